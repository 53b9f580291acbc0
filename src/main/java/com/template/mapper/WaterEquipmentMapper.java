package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.WaterEquipment;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 水表设备表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface WaterEquipmentMapper extends BaseMapper<WaterEquipment> {

}
