/*
 * Declares the house-state table's queries beyond MyBatis-Plus generic CRUD. Two list state rows
 * for a group of houses over a time window or a reservation span. Two fetch a single row for one
 * house at a given date or moment.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.HouseNumberState;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 房屋状态表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface HouseNumberStateMapper extends BaseMapper<HouseNumberState> {

    public List<HouseNumberState> houseNumberStateList(@Param("localDate") LocalDateTime localDate, @Param("endLocalDate") LocalDateTime endLocalDate, @Param("houseNumberIds") String houseNumberIds);

    /**
     * Unlike houseNumberStateList, the reservation times arrive as strings and go to the SQL
     * unparsed.
     */
    List<HouseNumberState> beBooked(@Param("ids") String ids, @Param("reserveLiveTime") String reserveLiveTime, @Param("reserveLeaveTime") String reserveLeaveTime);

    HouseNumberState getData(@Param("date") Date date, @Param("houseNumberId") String houseNumberId);

    HouseNumberState getLockHouseNumberState(@Param("houseNumberId") String houseNumberId, @Param("now") LocalDateTime now);
}
