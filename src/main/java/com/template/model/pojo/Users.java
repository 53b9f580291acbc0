/*
 * Guest row holding name, phone, card number, fingerprint, identity card data and openId; the id
 * is auto-increment.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 用户表
 * </p>
 */
@Data
public class Users {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String userName;

    private String phone;

    private String cardNumber;

    private String userMenuId;

    private String fingerprint;

    private String idCard;

    private String idCardInformation;

    private String openId;
}
