/*
 * Implements the house-state service as a thin pass-through. Each method forwards its arguments
 * unchanged to the matching mapper query and returns that result, while generic CRUD comes from
 * ServiceImpl. No validation, conversion or transaction handling is added here, so nulls and
 * malformed date strings reach the SQL exactly as given.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.HouseNumberStateMapper;
import com.template.model.pojo.HouseNumberState;
import com.template.services.HouseNumberStateService;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 房屋状态表 服务实现类
 * </p>
 *
 */
@Service
public class HouseNumberStateServiceImpl extends ServiceImpl<HouseNumberStateMapper, HouseNumberState> implements HouseNumberStateService {
    @Autowired
    HouseNumberStateMapper houseNumberStateMapper;

    @Override
    public List<HouseNumberState> houseNumberStateList(LocalDateTime localDate, LocalDateTime endLocalDate, String houseNumberIds){
        return houseNumberStateMapper.houseNumberStateList(localDate,endLocalDate,houseNumberIds);
    }

    @Override
    public List<HouseNumberState> beBooked(String ids,String reserveLiveTime,String reserveLeaveTime) {
        // The reservation times stay strings here; any parsing or comparison happens inside the
        // mapped query.
        return houseNumberStateMapper.beBooked(ids, reserveLiveTime, reserveLeaveTime);
    }

    @Override
    public HouseNumberState getData(Date date, String houseNumberId) {
        return houseNumberStateMapper.getData( date,houseNumberId);
    }

    @Override
    public HouseNumberState getLockHouseNumberState(String houseNumberId, LocalDateTime now) {
        return houseNumberStateMapper.getLockHouseNumberState(houseNumberId,now);
    }
}
