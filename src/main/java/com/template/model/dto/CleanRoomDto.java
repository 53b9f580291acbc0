/*
 * Holds the admin id and the room id to mark clean.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 置净参数
 * </p>
 */
@Data
public class CleanRoomDto {

    private int adminId;

    private String houseNumberId;
}
