/*
 * Holds the admin id and order number for a cancellation; adminId reads 0 when unset.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 订单取消参数
 * </p>
 */
@Data
public class CancelDto {

    private int adminId;

    private String orderNumber;
}
