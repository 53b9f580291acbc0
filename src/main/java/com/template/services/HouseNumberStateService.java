/*
 * Service contract for house-state records. It inherits MyBatis-Plus generic CRUD and adds the
 * same window, reservation and single-row lookups that the state mapper declares, with matching
 * parameters.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.HouseNumberState;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 房屋状态表 服务类
 * </p>
 *
 */
public interface HouseNumberStateService extends IService<HouseNumberState> {
      List<HouseNumberState> houseNumberStateList(LocalDateTime localDate, LocalDateTime endLocalDate, String houseNumberIds);

      List<HouseNumberState> beBooked(String ids, String reserveLiveTime, String reserveLeaveTime);

      HouseNumberState getData(Date date, String houseNumberId);

      HouseNumberState getLockHouseNumberState(String houseNumberId, LocalDateTime now);

}
