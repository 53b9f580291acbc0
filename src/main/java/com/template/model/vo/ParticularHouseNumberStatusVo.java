/*
 * Detail view of one room: type, status, guest, check-in and payment, starting water and electric
 * readings, a status time span, and electricQuantity, all mixing Date and string times.
 */
package com.template.model.vo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 房间详情
 * </p>
 */
@Data
public class ParticularHouseNumberStatusVo {

    private String houseNumber;

    private String houseName;

    private String houseType;

    private Integer houseStatus;

    private String statusBar;

    private String name;

    private Date liveTime;

    private BigDecimal payPrice;

    private String checkTime;

    private String startWater;

    private String startElectric;

    private String stateTime;

    private String endTime;

    private String electricQuantity;
}
