/*
 * Room type row; reservePrice uses price both as the quoted daily rate and as the default nightly
 * price.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.math.BigDecimal;

import lombok.Data;

/**
 * <p>
 * 房型表（price 为日常房价）
 * </p>
 */
@Data
public class House {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String roomName;

    private String roomType;

    private BigDecimal price;
}
