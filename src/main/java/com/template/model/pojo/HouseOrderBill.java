/*
 * Stores, for one order, the water and electric meter readings taken at the start of the stay, as
 * strings.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 订单账单表（水电起始读数）
 * </p>
 */
@Data
public class HouseOrderBill {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String hotelOrderId;

    private String startOfWater;

    private String startOfElectric;
}
