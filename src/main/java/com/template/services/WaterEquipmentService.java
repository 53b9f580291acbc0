package com.template.services;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.WaterEquipment;

/**
 * <p>
 * 水表设备表 服务类
 * </p>
 *
 */
public interface WaterEquipmentService extends IService<WaterEquipment> {

    /**
     * 抄表云中该水表在 [start, end] 内的用量 consume 与费用 cost
     */
    JSONObject roomCostRecord(String roomId, String start, String end);
}
