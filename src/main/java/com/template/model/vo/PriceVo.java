/*
 * Result of reservePrice: the daily rate and the sum over all nights.
 */
package com.template.model.vo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * <p>
 * 预定价格：天单价与总价
 * </p>
 */
@Data
public class PriceVo {

    private BigDecimal price;

    private BigDecimal totalPrice;
}
