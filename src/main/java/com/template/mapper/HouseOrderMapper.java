package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.HouseOrder;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 订单表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface HouseOrderMapper extends BaseMapper<HouseOrder> {

}
