/*
 * Declares the query that reservePrice uses to fetch price settings for a room type between two
 * start-of-day times.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.HousePrice;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 房价设置表 服务类
 * </p>
 *
 */
public interface HousePriceService extends IService<HousePrice> {

    List<HousePrice> housePrice(LocalDateTime start, LocalDateTime end, String houseIds);
}
