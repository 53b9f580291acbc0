/*
 * Lombok @Data holder pairing an admin ID with a list of house IDs.
 */
package com.template.model.vo;

import java.util.List;

import lombok.Data;

@Data
public class DirtyRoomDtos {
    private  int adminId;

    private List<String> houseNumberIds;
}
