package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.ElectricEquipment;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 电表设备表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface ElectricEquipmentMapper extends BaseMapper<ElectricEquipment> {

}
