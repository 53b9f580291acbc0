/*
 * Holds the openId and order number sent to check a guest out.
 */
package com.template.model.dto;

import lombok.Data;

/**
 * <p>
 * 小程序退房参数
 * </p>
 */
@Data
public class CheckOutAppletDto {

    private String openId;

    private String orderNumber;
}
