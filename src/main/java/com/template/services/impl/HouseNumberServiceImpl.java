/*
 * Implements the house service by delegating each custom query to the injected mapper, while the
 * inherited CRUD methods use the mapper held by ServiceImpl. The paged methods build a Page from
 * the caller's page and size and hand it to the mapper. They then wrap the returned IPage in
 * PageUtils for the caller.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.HouseNumberMapper;
import com.template.model.pojo.HouseNumber;
import com.template.model.result.PageUtils;
import com.template.model.vo.CalendarPageVo;
import com.template.model.vo.HouseStateVo;
import com.template.model.vo.houseLockListVo;
import com.template.services.HouseNumberService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 房屋表 服务实现类
 * </p>
 *
 *
 */
@Service
public class HouseNumberServiceImpl extends ServiceImpl<HouseNumberMapper, HouseNumber> implements HouseNumberService {

    /**
     * A second reference to the mapper type that ServiceImpl already holds, injected by Spring.
     */
    @Autowired
    HouseNumberMapper houseNumberMapper;

    @Override
    public List<HouseStateVo> houseStatePage(String keyWord, String houseType,Date date) {
        return houseNumberMapper.houseStatePage(keyWord,houseType,date);
    }

    @Override
    public PageUtils<CalendarPageVo> houseStateCalendarPage(String keyWord, String houseType,int page, int size) {
        // MyBatis-Plus page numbers start at 1, so page 2 with size 10 asks for rows 11 to 20.
        Page<CalendarPageVo> pageVo = new Page<>(page,size);
         IPage<CalendarPageVo> result = houseNumberMapper.houseStateCalendarPage(pageVo,keyWord,houseType);
        return new PageUtils<>(result);
    }

    @Override
    public PageUtils<houseLockListVo> houseLockPage(String roomNumber, String houseIds, int page, int size) {
        Page<houseLockListVo> pageVo = new Page<>(page,size);
        // roomNumber and houseIds are passed through as single strings without any parsing here.
        IPage<houseLockListVo> result = houseNumberMapper.houseLockListDto(pageVo,roomNumber,houseIds);
        return new PageUtils<>(result);
    }
}
