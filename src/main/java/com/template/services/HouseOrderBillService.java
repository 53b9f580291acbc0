package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.HouseOrderBill;

/**
 * <p>
 * 订单账单表 服务类
 * </p>
 *
 */
public interface HouseOrderBillService extends IService<HouseOrderBill> {

}
