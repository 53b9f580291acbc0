/*
 * Door key row built by addLockUser from the cloud's reply; lockUserId is what deleting the key
 * later needs.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 开锁钥匙表（lockStatus 1:密码 2:卡片 3:指纹）
 * </p>
 */
@Data
public class Unlocking {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String lockUserId;

    private String lockStatus;

    private String luid;

    private String orderNumber;

    private String houseNumberId;

    private String startTime;

    private String endTime;

    private String passWord;
}
