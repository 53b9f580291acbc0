/*
 * Check-in request: guest identity, contact and fingerprint data, stay times and length, amount
 * paid, and the kind of door key to issue. adminId is primitive and reads 0 when absent, while
 * liveDay and payPrice stay null.
 */
package com.template.model.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * <p>
 * 办理入住参数（lockStatus 1:密码 2:卡片 3:指纹）
 * </p>
 */
@Data
public class CheckIdCardDto {

    private int adminId;

    private String adminMenuId;

    private String orderNumber;

    private String houseId;

    private String houseNumberId;

    private String liveName;

    private String phone;

    private String cardNumber;

    private String idCard;

    private String idCardInformation;

    private String fingerprint;

    private String liveTime;

    private String leaveTime;

    private Integer liveDay;

    private BigDecimal payPrice;

    private String lockStatus;
}
