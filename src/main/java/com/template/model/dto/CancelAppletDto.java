/*
 * Holds the openId and order number sent to cancel an order.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 小程序订单取消参数
 * </p>
 */
@Data
public class CancelAppletDto {

    private String openId;

    private String orderNumber;
}
