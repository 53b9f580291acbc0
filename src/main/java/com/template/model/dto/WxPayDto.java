package com.template.model.dto;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * <p>
 * H5 微信支付参数（orderId 为订单号）
 * </p>
 */
@Data
public class WxPayDto {

    @NotBlank(message = "订单号不能为空")
    private String orderId;
}
