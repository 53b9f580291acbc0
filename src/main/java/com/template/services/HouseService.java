package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.House;

/**
 * <p>
 * 房型表 服务类
 * </p>
 *
 */
public interface HouseService extends IService<House> {

}
