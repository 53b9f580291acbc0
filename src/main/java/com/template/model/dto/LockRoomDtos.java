/*
 * Lombok @Data holder pairing a list of house IDs with an admin ID.
 */
package com.template.model.dto;

import java.util.List;

import lombok.Data;

@Data
public class LockRoomDtos {

    private List<String> houseNumberId;

    private int adminId;

}
