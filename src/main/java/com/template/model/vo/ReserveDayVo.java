/*
 * Pairs a date string with its occupancy status for a booking span.
 */
package com.template.model.vo;

import lombok.Data;

/**
 * <p>
 * 预定日期段占用状态
 * </p>
 */
@Data
public class ReserveDayVo {

    private String date;

    private String status;
}
