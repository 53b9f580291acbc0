/*
 * Lombok @Data holder pairing a list of house IDs with an admin ID.
 */
package com.template.model.dto;

import java.util.List;

import lombok.Data;

@Data
public class OpenRoomsDto {

    private List<String> houseNumberIds;

    private int adminId;

}
