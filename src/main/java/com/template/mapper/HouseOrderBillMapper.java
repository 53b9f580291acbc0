package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.HouseOrderBill;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 订单账单表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface HouseOrderBillMapper extends BaseMapper<HouseOrderBill> {

}
