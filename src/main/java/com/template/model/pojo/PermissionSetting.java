/*
 * Permission row whose id must be set by the caller before insert, because IdType.INPUT takes no
 * generated key.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 权限设置表（id 即管理员ID；houseStatusManagement 为 "0" 表示全部权限，否则为房态操作编号列表）
 * </p>
 */
@Data
public class PermissionSetting {

    @TableId(type = IdType.INPUT)
    private Integer id;

    private String houseStatusManagement;
}
