package com.template.services;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.ElectricEquipment;

/**
 * <p>
 * 电表设备表 服务类
 * </p>
 *
 */
public interface ElectricEquipmentService extends IService<ElectricEquipment> {

    /**
     * 打开该电表（id 为电表设备ID）
     */
    void openMeterControl(String id);

    /**
     * 关闭该电表（id 为电表设备ID）
     */
    void closeMeterControl(String id);

    /**
     * 抄表云中该表在 [start, end] 内的用量 consume 与费用 cost
     */
    JSONObject roomCostRecord(String roomId, String start, String end);
}
