/*
 * One day of a room in the calendar: price, status, the status row id, and the order and reserver
 * occupying it.
 */
package com.template.model.vo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * <p>
 * 日历视图房间某日的状态与房价
 * </p>
 */
@Data
public class HouseStustaVo {

    private String date;

    private BigDecimal price;

    private Integer status;

    private Integer houseNumberStateId;

    private String orderNumber;

    private String reserveName;

    private String reserveLiveTime;

    private String reserveLeaveTime;
}
