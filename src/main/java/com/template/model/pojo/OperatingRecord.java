/*
 * Audit row recording room number, operator name, time as text, operation type and free-text
 * content.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * <p>
 * 操作记录表
 * </p>
 */
@Data
public class OperatingRecord {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String roomNumber;

    private String operatorName;

    private String dataTime;

    private String type;

    private String content;
}
