/*
 * Water-meter service that keeps the generic CRUD of ServiceImpl and answers room cost records by
 * handing the call to the electric-meter service.
 */
package com.template.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.WaterEquipmentMapper;
import com.template.model.pojo.WaterEquipment;
import com.template.services.ElectricEquipmentService;
import com.template.services.WaterEquipmentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 水表设备表 服务实现类
 * </p>
 *
 */
@Service
public class WaterEquipmentServiceImpl extends ServiceImpl<WaterEquipmentMapper, WaterEquipment> implements WaterEquipmentService {
    /**
     * Only roomCostRecord uses this field, so the Spring context must hold an
     * ElectricEquipmentService bean.
     */
    @Autowired
    ElectricEquipmentService electricEquipmentService;

    /**
     * 水表与电表同在一个抄表云，按表编号查询
     */
    @Override
    public JSONObject roomCostRecord(String roomId, String start, String end) {
        // Returns the electric service's JSON as is, with the start and end strings passed on
        // unparsed.
        return electricEquipmentService.roomCostRecord(roomId, start, end);
    }
}
