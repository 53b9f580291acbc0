/*
 * Binds the door-lock cloud platform's URL and client id from properties under the door-lock
 * prefix. Lombok generates the accessors.
 */
package com.template.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p>
 * 门锁云平台配置：接口地址与客户端标识
 * </p>
 */
@Data
@ConfigurationProperties(prefix = "door-lock")
public class DoorLockConfig {

    private String url;

    private String clientId;
}
