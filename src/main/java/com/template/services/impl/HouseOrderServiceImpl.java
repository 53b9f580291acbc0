/*
 * Prices a stay for a room type night by night. reservePrice loads the type's base price and
 * fetches the price settings that HousePriceService returns for the stay window. For each night
 * from check-in up to, but not including, check-out, it uses a matching setting's price in place
 * of the base price, then sums the nights.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.common.utils.DateUtil;
import com.template.mapper.HouseOrderMapper;
import com.template.model.pojo.House;
import com.template.model.pojo.HouseOrder;
import com.template.model.pojo.HousePrice;
import com.template.model.vo.PriceVo;
import com.template.services.HouseOrderService;
import com.template.services.HousePriceService;
import com.template.services.HouseService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 订单表 服务实现类
 * </p>
 *
 */
@Service
public class HouseOrderServiceImpl extends ServiceImpl<HouseOrderMapper, HouseOrder> implements HouseOrderService {
    @Autowired
    HouseService houseService;
    @Autowired
    HousePriceService housePriceService;

    @Override
    public PriceVo reservePrice(String houseId, String cardNumber, String liveTime, String leaveTime) {
        House house = houseService.getById(houseId);
        PriceVo priceVo = new PriceVo();
        priceVo.setPrice(house.getPrice());
        // Only the first ten characters are parsed, as an ISO yyyy-MM-dd date, so any time part is
        // ignored; a shorter string throws.
        LocalDate liveDay = LocalDate.parse(liveTime.substring(0, 10));
        LocalDate leaveDay = LocalDate.parse(leaveTime.substring(0, 10));
        // The window runs from check-in midnight to check-out midnight, with the single houseId
        // passed as the id list.
        List<HousePrice> housePrices = housePriceService.housePrice(liveDay.atStartOfDay(), leaveDay.atStartOfDay(), houseId);
        BigDecimal totalPrice = BigDecimal.ZERO;
        // Check-in on day D and check-out on D+3 gives three nights; the same day for both gives a
        // total of zero.
        for (LocalDate day = liveDay; day.isBefore(leaveDay); day = day.plusDays(1)) {
            // Each night becomes a Date at midnight in the system zone, so it can be compared with
            // the parsed bounds of each setting.
            Date date = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
            BigDecimal dayPrice = house.getPrice();
            // If several settings match a night, the last in list order wins. For example, base
            // 100 over three nights with one night set to 150 totals 100 + 150 + 100 = 350.
            for (HousePrice housePrice : housePrices) {
                String[] split = housePrice.getSetDate().split(",");
                if (DateUtil.isEffectiveDate(date, DateUtil.parseDateOnly(split[0]), DateUtil.parseDateOnly(split[1]))) {
                    dayPrice = housePrice.getPrice();
                }
            }
            totalPrice = totalPrice.add(dayPrice);
        }
        priceVo.setTotalPrice(totalPrice);
        return priceVo;
    }
}
