/*
 * Administrator row with a database auto-increment id and a name, mapped through AdminMapper.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 管理员表
 * </p>
 */
@Data
public class Admin {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;
}
