/*
 * Order row covering the whole stay. Reserved times are strings, while actual check-in and
 * check-out are Dates. Amounts, and the electric and water usage and cost for the stay, are
 * BigDecimal. liveDay is kept as text, and createBy and updateBy record who touched the order.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 订单表
 * </p>
 */
@Data
public class HouseOrder {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String orderNumber;

    private Integer houseOrderNumber;

    private String orderStatus;

    private String orderChannel;

    private String houseId;

    private String houseNumberId;

    private String liveUsersId;

    private String reserveName;

    private String reservePhone;

    private String reserveLiveTime;

    private String reserveLeaveTime;

    private String liveName;

    private Date liveTime;

    private Date leaveTime;

    private String liveDay;

    private BigDecimal price;

    private BigDecimal payPrice;

    private BigDecimal electricCost;

    private BigDecimal electricConsume;

    private BigDecimal waterCost;

    private BigDecimal waterConsume;

    private String payType;

    private String createBy;

    private String updateBy;

    private String remark;
}
