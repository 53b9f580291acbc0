/*
 * One room row in the calendar view: type and room ids, room number, status, type name and price.
 */
package com.template.model.vo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * <p>
 * 日历视图房间行
 * </p>
 */
@Data
public class CalendarPageVo {

    private String houseId;

    private String houseNumberId;

    private String roomNumber;

    private Integer houseStatus;

    private String roomName;

    private BigDecimal price;
}
