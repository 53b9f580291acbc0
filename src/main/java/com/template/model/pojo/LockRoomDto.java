/*
 * Holds the admin id, room id and the start and end of a room lock.
 */
package com.template.model.pojo;

import lombok.Data;

/**
 * <p>
 * 锁房参数
 * </p>
 */
@Data
public class LockRoomDto {

    private int adminId;

    private String houseNumberId;

    private String startTime;

    private String endTime;
}
