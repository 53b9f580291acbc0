/*
 * Card key request; addCardInfo posts card and cardType as text, along with the lock id and times.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 门锁卡片钥匙参数
 * </p>
 */
@Data
public class CardInfoDto {

    private String luid;

    private String card;

    private Integer cardType;

    private String startTime;

    private String endTime;

    private String houseNumberId;

    private String orderNumber;
}
