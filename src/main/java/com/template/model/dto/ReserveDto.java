/*
 * Admin booking request: room type and room, guest name, phone and card number, reserved times,
 * and amount paid as BigDecimal.
 */
package com.template.model.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * <p>
 * 管理端预定参数
 * </p>
 */
@Data
public class ReserveDto {

    private int adminId;

    private String houseId;

    private String houseNumberId;

    private String name;

    private String phone;

    private String cardNumber;

    private String reserveLiveTime;

    private String reserveLeaveTime;

    private BigDecimal payPrice;
}
