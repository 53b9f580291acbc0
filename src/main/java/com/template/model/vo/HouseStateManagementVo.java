/*
 * One room type for a single day's view, with id, name, type and the list of its rooms.
 */
package com.template.model.vo;

import java.util.List;

import lombok.Data;

/**
 * <p>
 * 单日房态：房型及其房间
 * </p>
 */
@Data
public class HouseStateManagementVo {

    private Integer id;

    private String name;

    private String roomType;

    private List<HouseStateVo> vos;
}
