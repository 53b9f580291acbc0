/*
 * Password key request; only the lock id and validity times are posted, so no password field
 * exists.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 门锁密码钥匙参数
 * </p>
 */
@Data
public class PasswordDto {

    private String luid;

    private String startTime;

    private String endTime;

    private String houseNumberId;

    private String orderNumber;
}
