package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.House;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 房型表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface HouseMapper extends BaseMapper<House> {

}
