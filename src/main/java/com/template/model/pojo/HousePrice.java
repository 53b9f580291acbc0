/*
 * Price override for a room type; reservePrice splits setDate on its comma and uses price for
 * every night inside that range.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.math.BigDecimal;

import lombok.Data;

/**
 * <p>
 * 房价设置表（setDate 为 "开始日期,结束日期"）
 * </p>
 */
@Data
public class HousePrice {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String houseId;

    private String setDate;

    private BigDecimal price;
}
