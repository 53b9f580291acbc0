/*
 * Service contract for house records. It inherits MyBatis-Plus generic CRUD and adds a date-based
 * state listing. It also adds two paged queries that take a page number and size and return
 * PageUtils wrappers.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.HouseNumber;
import com.template.model.result.PageUtils;
import com.template.model.vo.CalendarPageVo;
import com.template.model.vo.HouseStateVo;
import com.template.model.vo.houseLockListVo;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * 房屋表 服务类
 * </p>
 *
 */
public interface HouseNumberService extends IService<HouseNumber> {

    List<HouseStateVo> houseStatePage(String keyWord, String houseType,Date date);

    PageUtils<CalendarPageVo> houseStateCalendarPage(String keyWord, String houseType,int page, int size);

    PageUtils<houseLockListVo> houseLockPage(String roomNumber, String houseIds, int page, int size);
}
