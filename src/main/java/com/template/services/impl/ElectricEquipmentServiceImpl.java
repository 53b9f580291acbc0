/*
 * Switches electric meters on or off and fetches a meter's usage and cost through the meter cloud
 * at the meter.url property. Both open and close go through meterControl, which looks up the
 * ElectricEquipment row by id and posts its roomId with an on flag. roomCostRecord skips the
 * lookup and takes the cloud roomId directly, returning the parsed JSON reply.
 */
package com.template.services.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.ElectricEquipmentMapper;
import com.template.model.pojo.ElectricEquipment;
import com.template.services.ElectricEquipmentService;

import java.net.URI;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * <p>
 * 电表设备表 服务实现类，经抄表云开关电表、查询用量
 * </p>
 *
 */
@Service
public class ElectricEquipmentServiceImpl extends ServiceImpl<ElectricEquipmentMapper, ElectricEquipment> implements ElectricEquipmentService {

    @Value("${meter.url}")
    private String meterUrl;

    private final RestTemplate restTemplate = new RestTemplate();

    @Override
    public void openMeterControl(String id) {
        meterControl(id, true);
    }

    @Override
    public void closeMeterControl(String id) {
        meterControl(id, false);
    }

    /**
     * on is sent as the text "true" or "false"; a missing row ends the call silently, without
     * contacting the cloud.
     */
    private void meterControl(String id, boolean on) {
        ElectricEquipment electricEquipment = getById(id);
        //房间未配电表时无可开关
        if (electricEquipment == null) {
            return;
        }
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("roomId", electricEquipment.getRoomId());
        form.add("on", String.valueOf(on));
        // The reply body is ignored, so only an HTTP error status, which RestTemplate raises as an
        // exception, reports a failed switch.
        restTemplate.postForObject(meterUrl + "/meter/switch", form, String.class);
    }

    @Override
    public JSONObject roomCostRecord(String roomId, String start, String end) {
        // Query values are percent-encoded; start and end are neither parsed nor checked here.
        URI uri = UriComponentsBuilder.fromHttpUrl(meterUrl + "/meter/cost")
                .queryParam("roomId", roomId).queryParam("start", start).queryParam("end", end)
                .build().encode().toUri();
        return JSON.parseObject(restTemplate.getForObject(uri, String.class));
    }
}
