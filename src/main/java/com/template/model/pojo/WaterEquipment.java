/*
 * Water meter row whose roomId identifies the meter in the meter cloud.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 水表设备表（roomId 为水表在抄表云中的编号）
 * </p>
 */
@Data
public class WaterEquipment {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String roomId;
}
