/*
 * Service for house-price rows that inherits generic CRUD from ServiceImpl and adds one date-range
 * lookup handed to its mapper.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.HousePriceMapper;
import com.template.model.pojo.HousePrice;
import com.template.services.HousePriceService;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 房价设置表 服务实现类
 * </p>
 *
 */
@Service
public class HousePriceServiceImpl extends ServiceImpl<HousePriceMapper, HousePrice> implements HousePriceService {

    @Override
    public List<HousePrice> housePrice(LocalDateTime start, LocalDateTime end, String houseIds) {
        // The range and the house-id string go to the mapper query unchanged; no parsing or
        // checking happens here.
        return baseMapper.housePrice(start, end, houseIds);
    }
}
