package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.HouseOrderBillMapper;
import com.template.model.pojo.HouseOrderBill;
import com.template.services.HouseOrderBillService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 订单账单表 服务实现类
 * </p>
 *
 */
@Service
public class HouseOrderBillServiceImpl extends ServiceImpl<HouseOrderBillMapper, HouseOrderBill> implements HouseOrderBillService {

}
