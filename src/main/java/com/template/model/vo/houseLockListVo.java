/*
 * One room row joined with its lock: room and type ids, room number, lock id, lock type and state.
 */
package com.template.model.vo;

import lombok.Data;

/**
 * <p>
 * 房间门锁列表
 * </p>
 */
@Data
public class houseLockListVo {

    private String houseId;

    private String houseNumberId;

    private String roomNumber;

    private Integer houseLockId;

    private String equipmentType;

    private String equipmentState;
}
