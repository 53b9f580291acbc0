/*
 * Pairs a date string with the number of rooms available on that date.
 */
package com.template.model.vo;

import lombok.Data;

/**
 * <p>
 * 日历视图每日可用房间数
 * </p>
 */
@Data
public class HouseNumberStateDateVo {

    private String date;

    private int count;
}
