/*
 * Door lock row tied to a room through houseNumberId, with its equipment type and state kept as
 * strings.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 房间门锁表
 * </p>
 */
@Data
public class HouseLock {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String houseNumberId;

    private String equipmentType;

    private String equipmentState;
}
