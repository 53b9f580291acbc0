/*
 * Joins a calendar room row with its list of per-day states.
 */
package com.template.model.vo;

import java.util.List;

import lombok.Data;

/**
 * <p>
 * 日历视图房间及其每日状态
 * </p>
 */
@Data
public class HouseNumberStatePageVo {

    private CalendarPageVo calendarPageVo;

    private List<HouseStustaVo> houseStustaVos;
}
