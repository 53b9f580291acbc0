/*
 * Room change request: the order, the room it leaves and the room it moves to; both admin ids are
 * primitives.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 换房参数
 * </p>
 */
@Data
public class RoomChangeDto {

    private int adminId;

    private int adminMenuId;

    private String orderNumber;

    private String initialHouseNumberId;

    private String houseNumberId;
}
