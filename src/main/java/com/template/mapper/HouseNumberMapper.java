/*
 * Declares the house table's custom queries on top of MyBatis-Plus generic CRUD. There is one
 * unpaged state listing for a given date and two paged listings. In the paged listings, the Page
 * argument is filled in and handed back as the IPage result. The other arguments are bound by
 * their @Param names in the mapped SQL.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.template.model.pojo.HouseNumber;
import com.template.model.vo.CalendarPageVo;
import com.template.model.vo.HouseStateVo;
import com.template.model.vo.houseLockListVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 房屋表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface HouseNumberMapper extends BaseMapper<HouseNumber> {

    List<HouseStateVo> houseStatePage(@Param("keyWord") String keyWord, @Param("houseType") String houseType, @Param("date") Date date);

    IPage<CalendarPageVo> houseStateCalendarPage(Page<CalendarPageVo> pageVo, @Param("keyWord") String keyWord, @Param("houseType") String houseType);

    IPage<houseLockListVo> houseLockListDto(Page<houseLockListVo> pageVo, @Param("roomNumber") String roomNumber, @Param("houseIds") String houseIds);
}
