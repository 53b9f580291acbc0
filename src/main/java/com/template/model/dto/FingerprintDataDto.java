/*
 * Fingerprint key request; addFingerprintData posts fingerprintData with the lock id and validity
 * times.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 门锁指纹钥匙参数
 * </p>
 */
@Data
public class FingerprintDataDto {

    private String luid;

    private String fingerprintData;

    private String startTime;

    private String endTime;

    private String houseNumberId;

    private String orderNumber;
}
