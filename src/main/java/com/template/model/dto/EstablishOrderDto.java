/*
 * Booking request: user openId, room type, reserver's name and phone, and reserved arrival and
 * departure times.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 小程序创建订单参数
 * </p>
 */
@Data
public class EstablishOrderDto {

    private String openId;

    private String houseId;

    private String reserveName;

    private String reservePhone;

    private String reserveLiveTime;

    private String reserveLeaveTime;
}
