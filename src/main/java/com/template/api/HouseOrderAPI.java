/*
 * Declares the order endpoints used by the management console, the mini program and an H5 page,
 * covering pricing, creation, payment, check-in, check-out, cancellation, refunds, listing, export
 * and statistics. Like its sibling interface, it fixes only paths, HTTP methods and argument
 * binding; an implementing controller does the work. The WeChat payment flow spans several calls:
 * pay starts a payment, queryOrderById and closeOrder act on an existing order id, and returnPay
 * and returnRefund receive the payment and refund notifications. The export filters are named
 * name, phone and updateBy, while pageList uses guestName, guestPhone and createBy, so one query
 * string cannot serve both.
 */
package com.template.api;

import com.template.model.dto.CancelAppletDto;
import com.template.model.dto.CancelDto;
import com.template.model.dto.CheckIdCardDto;
import com.template.model.dto.CheckOutAppletDto;
import com.template.model.dto.CheckOutDto;
import com.template.model.dto.EstablishOrderDto;
import com.template.model.dto.RoomChangeDto;
import com.template.model.dto.WxPayDto;
import com.template.model.result.CommonResult;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Every path below is relative to this prefix. /checkIdCard, /checkOut, /refund and /roomChange
 * repeat names used under the sibling prefix /auto/house-number-state and
 * take the same DTO types. Moving either prefix would make the two sets collide.
 */
@RequestMapping("/auto/house-order")
public interface HouseOrderAPI {


    /**
     * Price lookup as a GET with no binding annotations, so days, roomType, the two dates and
     * amountPaid come from query parameters of the same names. Because days is a primitive int,
     * leaving it out fails the request instead of passing zero. amountPaid and both dates arrive
     * as raw strings, so any number or date parsing happens inside the implementation.
     */
    @GetMapping("/houseOrderPrice")
    @ApiOperation(value = "订单金额", notes = "订单金额", httpMethod = "GET")
    CommonResult getHouseOrderPrice(int days, String roomType, String startDate, String endDate, String amountPaid);

    @PostMapping("/establishOrder")
    @ApiOperation(value = "小程序——创建订单", notes = "小程序——创建订单", httpMethod = "POST")
    CommonResult establishOrder(@RequestBody EstablishOrderDto establishOrderDto);

    /**
     * This GET /pay and the POST /pay mapped to pay below share one path and are told apart only
     * by HTTP method. Making this one a POST, or that one a GET, would leave Spring with an
     * ambiguous mapping at startup. This form reads openId and orderId from the query string. The
     * POST form binds a validated WxPayDto, and because BindingResult sits directly after it,
     * validation errors are handed to the method instead of being thrown.
     */
    @GetMapping("/pay")
    @ApiOperation(value = "订单支付", notes = "订单支付", httpMethod = "GET")
    CommonResult payOrder(String openId, String orderId);

    /**
     * 移动端入住
     */
    @GetMapping("/checkIn")
    @ApiOperation(value = "移动端入住", notes = "移动端入住", httpMethod = "GET")
    CommonResult checkIn(String openId, String orderId);

    /**
     * 订单管理-订单页面展示
     */
    @GetMapping("/pageList")
    @ApiOperation(value = "订单管理-订单页面展示", notes = "订单管理-订单页面展示", httpMethod = "GET")
    CommonResult pageList(int pageNum, int pageSize, int status,
                          String orderNo, String hotelName, String roomType,
                          String roomId, String guestName, String guestPhone,
                          String startDate, String endDate, String channel,
                          String payType, String createBy, String remark,
                          String sortField);


    /**
     * 订单管理-订单取消
     */
    @PostMapping("/cancel")
    @ApiOperation(value = "订单管理-订单取消", notes = "订单管理-订单取消", httpMethod = "POST")
    CommonResult cancel(@RequestBody CancelDto cancelDto);

    /**
     * 订单管理-订单详情
     */
    @GetMapping("/particulars")
    @ApiOperation(value = "订单管理-订单详情", notes = "订单管理-订单详情", httpMethod = "GET")
    CommonResult particulars(String orderId, int pageNum);

    /**
     * 订单管理-入住
     */
    @PostMapping("/checkIdCard")
    @ApiOperation(value = "订单管理-入住", notes = "订单管理-入住", httpMethod = "POST")
    CommonResult checkIdCard(@RequestBody CheckIdCardDto checkIdCardDto);


    /**
     * 订单管理-退房
     */
    @PostMapping("/checkOut")
    @ApiOperation(value = "订单管理-退房", notes = "订单管理-退房", httpMethod = "POST")
    CommonResult checkOut(@RequestBody CheckOutDto checkOutDto);

    /**
     * 订单管理-退款
     */
    @PostMapping("/refund")
    @ApiOperation(value = "订单管理-退款", notes = "订单管理-退款", httpMethod = "POST")
    CommonResult refund();

    /**
     * 订单管理-换房
     */
    @PostMapping("/roomChange")
    @ApiOperation(value = "订单管理-换房", notes = "订单管理-换房", httpMethod = "POST")
    CommonResult roomChange(@RequestBody RoomChangeDto roomChangeDto);

    /**
     * 订单管理-导出接口
     */
    @GetMapping("/queryExport")
    @ApiOperation(value = "订单管理-订单导出", notes = "订单管理-订单导出", httpMethod = "GET")
    CommonResult queryExport(HttpServletResponse response, int status, String orderNo, String hotelName, String roomType,
                             String roomId, String name, String phone,
                             String startDate, String endDate, String channel,
                             String payType, String updateBy, String remark,
                             String sortField);

    /**
     * 统计报表
     */
    @GetMapping("/reportStatistics")
    @ApiOperation(value = "统计报表", notes = "统计报表", httpMethod = "GET")
    CommonResult reportStatistics(String startDate, String endDate, String roomType,
                                  String channel, String payType, int pageNum,
                                  int pageSize);


    /**
     * 小程序——订单页面展示
     */
    @GetMapping("/orderPage")
    @ApiOperation(value = "小程序——订单页面展示", notes = "小程序——订单页面展示", httpMethod = "GET")
    CommonResult orderPage(String openId, int pageNum, int pageSize, String orderStatus);

    /**
     * 小程序——订单详情
     */
    @GetMapping("/getHouseOrder")
    @ApiOperation(value = "小程序——订单详情", notes = "小程序——订单详情", httpMethod = "GET")
    CommonResult getHouseOrder(@RequestParam String orderId);

    /**
     * H5——微信支付
     *
     * @throws Exception
     */
    @PostMapping("/pay")
    @ApiOperation(value = "H5——微信支付", notes = "小程序——微信支付", httpMethod = "POST")
    CommonResult pay(@Validated @RequestBody WxPayDto wxPayDto, BindingResult error, HttpServletRequest request) throws Exception;

    /**
     * 查询订单
     *
     * @throws Exception
     */
    @PostMapping("/queryOrderById")
    @ApiOperation(value = "订单号查询订单", notes = "小程序——微信支付", httpMethod = "POST")
    CommonResult queryOrderById(@RequestParam String orderId) throws Exception;

    /**
     * 关闭订单
     *
     * @throws Exception
     */
    @PostMapping("/closeOrder")
    @ApiOperation(value = "关闭订单", notes = "小程序——微信支付", httpMethod = "POST")
    void closeOrder(@RequestParam String orderId) throws Exception;

    /**
     * H5——微信支付回调
     *
     * @throws Exception
     */
    @PostMapping("/returnPay")
    @ApiOperation(value = "H5——微信支付回调", notes = "小程序——微信支付回调", httpMethod = "POST")
    void returnPay(HttpServletRequest request, HttpServletResponse response) throws Exception;

    /**
     * 小程序-退房
     */
    @PostMapping("/checkOutApplet")
    @ApiOperation(value = "小程序-退房", notes = "小程序-退房", httpMethod = "POST")
    CommonResult checkOutApplet(@RequestBody CheckOutAppletDto checkOutAppletDto);

    /**
     * 订单管理-订单取消
     */
    @PostMapping("/cancelApplet")
    @ApiOperation(value = "订单管理-订单取消", notes = "订单管理-订单取消", httpMethod = "POST")
    CommonResult cancelApplet(@RequestBody CancelAppletDto cancelAppletDto);

    /**
     * Refund notification endpoint, the counterpart of returnPay for payment notifications. It
     * returns void and takes the raw servlet request and response, so Spring writes no body from a
     * return value. Whatever the notifier reads back has to be written to the response directly,
     * and the notification payload is read from the request rather than bound to a DTO.
     */
    @PostMapping("/returnRefund")
    @ApiOperation(value = "H5——微信退款回调", notes = "小程序——微信退款回调", httpMethod = "POST")
    void returnRefund(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
