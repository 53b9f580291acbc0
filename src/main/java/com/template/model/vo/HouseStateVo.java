/*
 * One room in a single day's view, carrying both the room's houseStatus and a separate status.
 */
package com.template.model.vo;

import lombok.Data;

/**
 * <p>
 * 单日房态：房间
 * </p>
 */
@Data
public class HouseStateVo {

    private String houseId;

    private String houseNumberId;

    private String roomNumber;

    private Integer houseStatus;

    private Integer status;
}
