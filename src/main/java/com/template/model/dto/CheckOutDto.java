/*
 * Holds the admin id, room id and order number for a check-out.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 退房参数
 * </p>
 */
@Data
public class CheckOutDto {

    private int adminId;

    private String houseNumberId;

    private String orderNumber;
}
