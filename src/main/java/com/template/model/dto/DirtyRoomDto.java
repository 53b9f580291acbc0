/*
 * Holds the admin id and the room id to mark dirty.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 置脏参数
 * </p>
 */
@Data
public class DirtyRoomDto {

    private int adminId;

    private String houseNumberId;
}
