/*
 * Spring Boot entry point that starts the hotel room-status and order service and registers every
 * @ConfigurationProperties class found by scanning.
 */
package com.template;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;

/**
 * 酒店房态与订单服务 启动类
 */
@SpringBootApplication
@ConfigurationPropertiesScan
public class HotelApplication {

    public static void main(String[] args) {
        SpringApplication.run(HotelApplication.class, args);
    }
}
