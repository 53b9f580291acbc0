/*
 * Talks to the door-lock cloud over HTTP to read a lock's battery level, issue password, card and
 * fingerprint keys, and delete keys. Each add method builds a fresh form, puts its key-specific
 * fields in, and hands it to addLockUser. addLockUser appends the shared fields, posts to
 * /lock/user and copies the reply into an Unlocking. The base URL and client id come from the
 * injected DoorLockConfig, and every call on the instance shares one RestTemplate.
 */
package com.template.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.template.config.DoorLockConfig;
import com.template.model.dto.CardInfoDto;
import com.template.model.dto.FingerprintDataDto;
import com.template.model.dto.PasswordDto;
import com.template.model.pojo.Unlocking;

import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * <p>
 * 门锁云平台：下发、删除开锁钥匙，查询门锁电量
 * </p>
 */
@RestController
public class PasswordIssController {
    @Autowired
    DoorLockConfig doorLockConfig;

    private final RestTemplate restTemplate = new RestTemplate();

    /**
     * 门锁电量百分比
     */
    public String getDeviceInfo(String luid) {
        // Query values are percent-encoded by encode(), so a luid with reserved characters still
        // yields a valid URL.
        URI uri = UriComponentsBuilder.fromHttpUrl(doorLockConfig.getUrl() + "/lock/device")
                .queryParam("clientId", doorLockConfig.getClientId()).queryParam("luid", luid)
                .build().encode().toUri();
        // Only the battery field is returned, as text; the rest of the reply is dropped.
        return JSON.parseObject(restTemplate.getForObject(uri, String.class)).getString("battery");
    }

    /**
     * 添加密码钥匙，密码由门锁云生成
     */
    public Unlocking addPassword(PasswordDto passwordDto) {
        // Password keys need no extra fields, so the form starts empty and the password comes back
        // in the reply.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        return addLockUser("1", passwordDto.getLuid(), passwordDto.getStartTime(), passwordDto.getEndTime(),
                passwordDto.getHouseNumberId(), passwordDto.getOrderNumber(), form);
    }

    /**
     * 添加卡片钥匙
     */
    public Unlocking addCardInfo(CardInfoDto cardInfoDto) {
        // A fresh form per call matters because addLockUser appends with add; a reused map would
        // send duplicate clientId, type and luid values.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("card", cardInfoDto.getCard());
        form.add("cardType", String.valueOf(cardInfoDto.getCardType()));
        return addLockUser("2", cardInfoDto.getLuid(), cardInfoDto.getStartTime(), cardInfoDto.getEndTime(),
                cardInfoDto.getHouseNumberId(), cardInfoDto.getOrderNumber(), form);
    }

    /**
     * 添加指纹钥匙
     */
    public Unlocking addFingerprintData(FingerprintDataDto fingerprintDataDto) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("fingerprintData", fingerprintDataDto.getFingerprintData());
        return addLockUser("3", fingerprintDataDto.getLuid(), fingerprintDataDto.getStartTime(), fingerprintDataDto.getEndTime(),
                fingerprintDataDto.getHouseNumberId(), fingerprintDataDto.getOrderNumber(), form);
    }

    /**
     * 删除门锁上的钥匙
     */
    public void deleteLockUser(String luid, String lockUserId) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("clientId", doorLockConfig.getClientId());
        form.add("luid", luid);
        form.add("lockUserId", lockUserId);
        // The reply body is discarded; only an HTTP error status, which RestTemplate raises as an
        // exception, signals failure.
        restTemplate.postForObject(doorLockConfig.getUrl() + "/lock/user/delete", form, String.class);
    }

    /**
     * lockStatus 1:密码 2:卡片 3:指纹；startTime、endTime 为毫秒时间戳
     */
    private Unlocking addLockUser(String lockStatus, String luid, String startTime, String endTime,
                                  String houseNumberId, String orderNumber, MultiValueMap<String, String> form) {
        form.add("clientId", doorLockConfig.getClientId());
        form.add("type", lockStatus);
        form.add("luid", luid);
        form.add("startTime", startTime);
        form.add("endTime", endTime);
        // The reply is parsed as a JSON object, from which lockUserId and password are read.
        JSONObject answer = JSON.parseObject(restTemplate.postForObject(doorLockConfig.getUrl() + "/lock/user", form, String.class));
        Unlocking unlocking = new Unlocking();
        // lockUserId is the cloud's handle for this key and is what deleteLockUser takes later;
        // the entity is returned unsaved, with its id unset.
        unlocking.setLockUserId(answer.getString("lockUserId"));
        unlocking.setPassWord(answer.getString("password"));
        unlocking.setLockStatus(lockStatus);
        unlocking.setLuid(luid);
        unlocking.setStartTime(startTime);
        unlocking.setEndTime(endTime);
        unlocking.setHouseNumberId(houseNumberId);
        unlocking.setOrderNumber(orderNumber);
        return unlocking;
    }
}
