package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.HousePrice;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 房价设置表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface HousePriceMapper extends BaseMapper<HousePrice> {

    /**
     * houseIds 为逗号拼接的房型ID，返回其 setDate 区间与时间段相交的房价设置
     */
    List<HousePrice> housePrice(@Param("start") LocalDateTime start, @Param("end") LocalDateTime end, @Param("houseIds") String houseIds);
}
