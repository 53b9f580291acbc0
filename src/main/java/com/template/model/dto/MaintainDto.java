/*
 * Holds the admin id, room id and the start and end of maintenance.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 维修参数
 * </p>
 */
@Data
public class MaintainDto {

    private int adminId;

    private String houseNumberId;

    private String startTime;

    private String endTime;
}
