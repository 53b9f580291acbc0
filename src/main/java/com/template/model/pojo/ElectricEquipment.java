/*
 * Electric meter row; meterControl looks it up by id and sends its roomId to the meter cloud.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 电表设备表（roomId 为电表在抄表云中的编号）
 * </p>
 */
@Data
public class ElectricEquipment {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String roomId;
}
