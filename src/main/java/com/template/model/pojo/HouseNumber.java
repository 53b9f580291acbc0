/*
 * Room row: its room type id, room number, status code, electric type, and the ids of its electric
 * and water meter records as strings.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 房屋表（房间）
 * </p>
 */
@Data
public class HouseNumber {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String houseId;

    private String roomNumber;

    private Integer houseStatus;

    private String electricType;

    private String electricEquipmentId;

    private String waterEquipmentId;
}
