/*
 * One status entry for a room over a start-to-end span, optionally tied to an order number; times
 * are kept as strings.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 房屋状态表
 * </p>
 */
@Data
public class HouseNumberState {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String houseNumberId;

    private Integer status;

    private String startTime;

    private String endTime;

    private String orderNumber;
}
