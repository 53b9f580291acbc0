package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.HouseOrder;
import com.template.model.vo.PriceVo;

/**
 * <p>
 * 订单表 服务类
 * </p>
 *
 */
public interface HouseOrderService extends IService<HouseOrder> {

    /**
     * price 为房型日常房价；totalPrice 为入住日至离店日每晚房价之和，当晚有房价设置时按设置价。
     * 暂无会员价，cardNumber 不影响价格
     */
    PriceVo reservePrice(String houseId, String cardNumber, String liveTime, String leaveTime);
}
