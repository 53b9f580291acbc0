/*
 * REST handlers for hotel orders. They cover pricing, creation on the first free room of a type,
 * payment, check-in, cancellation, admin listing, export and statistics. An order's status is a
 * string that moves from "1" (new) to "2" (paid) to "4" (checked in), or from "1" or "2" to "3"
 * (cancelled) and then to "7" (refunded). Room occupancy is kept in HouseNumberState rows keyed by
 * order number. Creation saves such a row with status 2 and check-in sets it to 3. Cancelling or
 * closing deletes it, so the room is no longer returned by beBooked. Several endpoints delegate to
 * HouseNumberStateController, and the admin list, export and report all build their queries
 * through orderFilter.
 */
package com.template.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.template.api.HouseOrderAPI;
import com.template.component.WxPayComponent;
import com.template.model.dto.CancelAppletDto;
import com.template.model.dto.CancelDto;
import com.template.model.dto.CheckIdCardDto;
import com.template.model.dto.CheckOutAppletDto;
import com.template.model.dto.CheckOutDto;
import com.template.model.dto.EstablishOrderDto;
import com.template.model.dto.PasswordDto;
import com.template.model.dto.RoomChangeDto;
import com.template.model.dto.WxPayDto;
import com.template.model.pojo.Admin;
import com.template.model.pojo.House;
import com.template.model.pojo.HouseLock;
import com.template.model.pojo.HouseNumber;
import com.template.model.pojo.HouseNumberState;
import com.template.model.pojo.HouseOrder;
import com.template.model.pojo.OperatingRecord;
import com.template.model.pojo.Unlocking;
import com.template.model.pojo.Users;
import com.template.model.result.CommonResult;
import com.template.model.result.PageUtils;
import com.template.model.vo.PriceVo;
import com.template.services.AdminService;
import com.template.services.ElectricEquipmentService;
import com.template.services.HouseLockService;
import com.template.services.HouseNumberService;
import com.template.services.HouseNumberStateService;
import com.template.services.HouseOrderService;
import com.template.services.HouseService;
import com.template.services.OperatingRecordService;
import com.template.services.UnlockingService;
import com.template.services.UsersService;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StreamUtils;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HouseOrderController implements HouseOrderAPI {
    /**
     * Another controller used as a bean. ID-card checks, admin check-out, refund, room change,
     * applet check-out and password notices are handed to it.
     */
    @Autowired
    HouseNumberStateController houseNumberStateController;
    @Autowired
    HouseOrderService houseOrderService;
    @Autowired
    HouseService houseService;
    @Autowired
    HouseNumberService houseNumberService;
    @Autowired
    HouseNumberStateService houseNumberStateService;
    @Autowired
    HouseLockService houseLockService;
    @Autowired
    UsersService usersService;
    @Autowired
    AdminService adminService;
    @Autowired
    UnlockingService unlockingService;
    @Autowired
    OperatingRecordService operatingRecordService;
    @Autowired
    ElectricEquipmentService electricEquipmentService;
    @Autowired
    PasswordIssController passwordIssController;
    @Autowired
    WxPayComponent wxPayComponent;

    /**
     * checkIn parses reserveLeaveTime with this pattern, so that string must be exactly
     * "yyyy-MM-dd HH:mm:ss" or parsing throws.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * 可排序的订单时间、金额字段
     */
    private static final Map<String, SFunction<HouseOrder, ?>> SORT_FIELDS = new HashMap<>();

    static {
        SORT_FIELDS.put("reserveLiveTime", HouseOrder::getReserveLiveTime);
        SORT_FIELDS.put("reserveLeaveTime", HouseOrder::getReserveLeaveTime);
        SORT_FIELDS.put("liveTime", HouseOrder::getLiveTime);
        SORT_FIELDS.put("leaveTime", HouseOrder::getLeaveTime);
        SORT_FIELDS.put("price", HouseOrder::getPrice);
        SORT_FIELDS.put("payPrice", HouseOrder::getPayPrice);
        SORT_FIELDS.put("electricCost", HouseOrder::getElectricCost);
        SORT_FIELDS.put("waterCost", HouseOrder::getWaterCost);
    }

    /**
     * 订单金额 endDate 为空时按 startDate 加 days 天
     */
    @Override
    public CommonResult getHouseOrderPrice(int days, String roomType, String startDate, String endDate, String amountPaid) {
        // Both values are required. days is used only when endDate is empty.
        if (ObjectUtils.isEmpty(roomType) || ObjectUtils.isEmpty(startDate)) {
            return CommonResult.fail("参数异常");
        }
        // roomType is looked up as a House id, so an unknown id fails before any price is
        // computed.
        if (ObjectUtils.isEmpty(houseService.getById(roomType))) {
            return CommonResult.fail("无该房型");
        }
        if (ObjectUtils.isEmpty(endDate)) {
            // Only the first ten characters are parsed as an ISO date, so a start of "yyyy-MM-dd
            // HH:mm:ss" with days 3 gives an end three calendar days later in yyyy-MM-dd form. A
            // start shorter than ten characters throws.
            endDate = LocalDate.parse(startDate.substring(0, 10)).plusDays(days).toString();
        }
        PriceVo priceVo = houseOrderService.reservePrice(roomType, null, startDate, endDate);
        if (ObjectUtils.isNotEmpty(amountPaid)) {
            // A prior payment is subtracted from the total: a total of 300 with amountPaid "120"
            // returns 180. Non-numeric amountPaid throws NumberFormatException.
            priceVo.setTotalPrice(priceVo.getTotalPrice().subtract(new BigDecimal(amountPaid)));
        }
        return CommonResult.ok(priceVo);
    }

    /**
     * 小程序创建订单：该房型下该时间段第一间未被占用的房间
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult establishOrder(EstablishOrderDto establishOrderDto) {
        // Everything below runs in one transaction rolled back on any exception, so a failure
        // after the user or order is saved also undoes those rows.
        String houseId = establishOrderDto.getHouseId();
        String liveTime = establishOrderDto.getReserveLiveTime();
        String leaveTime = establishOrderDto.getReserveLeaveTime();
        if (ObjectUtils.isEmpty(establishOrderDto.getOpenId()) || ObjectUtils.isEmpty(houseService.getById(houseId))) {
            return CommonResult.fail("参数异常");
        }
        List<HouseNumber> houseNumbers = houseNumberService.list(new LambdaQueryWrapper<HouseNumber>().eq(HouseNumber::getHouseId, houseId));
        // The room ids are joined as a comma string: rooms 5 and 7 give "5,7". A room type with no
        // rooms gives an empty string.
        String ids = houseNumbers.stream().map(houseNumber -> houseNumber.getId() + "").collect(Collectors.joining(","));
        List<HouseNumberState> booked = houseNumberStateService.beBooked(ids, liveTime, leaveTime);
        // A room is free when none of the state rows returned for the period carries its id. The
        // id is compared as a string because the state stores it that way. The first free room in
        // list order is taken, and the list query sets no order.
        HouseNumber free = houseNumbers.stream()
                .filter(houseNumber -> booked.stream().noneMatch(state -> state.getHouseNumberId().equals(houseNumber.getId() + "")))
                .findFirst().orElse(null);
        if (free == null) {
            return CommonResult.fail("该时间段无法预定");
        }
        // An unknown openId gets a new user built from the reservation name and phone, with
        // userMenuId "1".
        Users users = userByOpenId(establishOrderDto.getOpenId());
        if (ObjectUtils.isEmpty(users)) {
            users = new Users();
            users.setOpenId(establishOrderDto.getOpenId());
            users.setUserName(establishOrderDto.getReserveName());
            users.setPhone(establishOrderDto.getReservePhone());
            users.setUserMenuId("1");
            // liveUsersId below reads users.getId(), so this save must fill in the generated id.
            usersService.save(users);
        }
        PriceVo priceVo = houseOrderService.reservePrice(houseId, null, liveTime, leaveTime);
        HouseOrder houseOrder = new HouseOrder();
        // A dashless random UUID of 32 hex characters is used as the order number. It later keys
        // the state row, the payment calls and the callbacks.
        houseOrder.setOrderNumber(UUID.randomUUID().toString().replace("-", ""));
        houseOrder.setOrderStatus("1");
        houseOrder.setOrderChannel("1");
        houseOrder.setHouseOrderNumber(1);
        houseOrder.setHouseId(houseId);
        houseOrder.setHouseNumberId(free.getId() + "");
        houseOrder.setLiveUsersId(users.getId() + "");
        houseOrder.setReserveName(establishOrderDto.getReserveName());
        houseOrder.setReservePhone(establishOrderDto.getReservePhone());
        houseOrder.setReserveLiveTime(liveTime);
        houseOrder.setReserveLeaveTime(leaveTime);
        // Nights are counted from calendar days only, ignoring times: arriving at 14:00 on one day
        // and leaving at 12:00 two days later gives liveDay "2".
        houseOrder.setLiveDay(String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(liveTime.substring(0, 10)), LocalDate.parse(leaveTime.substring(0, 10)))));
        houseOrder.setPrice(priceVo.getPrice());
        // price and payPrice come from different PriceVo fields, and payPrice is the amount later
        // sent for payment.
        houseOrder.setPayPrice(priceVo.getTotalPrice());
        houseOrderService.save(houseOrder);
        HouseNumberState houseNumberState = new HouseNumberState();
        houseNumberState.setHouseNumberId(houseOrder.getHouseNumberId());
        houseNumberState.setOrderNumber(houseOrder.getOrderNumber());
        // The state row is saved with status 2 and the same period, so beBooked now treats this
        // room as taken. checkIn later changes it to 3.
        houseNumberState.setStatus(2);
        houseNumberState.setStartTime(liveTime);
        houseNumberState.setEndTime(leaveTime);
        houseNumberStateService.save(houseNumberState);
        return CommonResult.ok(houseOrder);
    }

    /**
     * 小程序支付：新订单向微信支付 JSAPI 下单
     */
    @Override
    public CommonResult payOrder(String openId, String orderId) {
        // userOrder returns null unless the order belongs to this openId, so users can only pay
        // for their own orders.
        HouseOrder houseOrder = userOrder(openId, orderId);
        if (ObjectUtils.isEmpty(houseOrder)) {
            return CommonResult.fail("无该订单");
        }
        // Only a new order, status "1", may be prepaid. A paid, cancelled or checked-in order is
        // refused.
        if (!"1".equals(houseOrder.getOrderStatus())) {
            return CommonResult.fail("订单状态异常");
        }
        // The order number becomes the payment order number, and payPrice is converted to fen
        // inside the payment component.
        return CommonResult.ok(wxPayComponent.jsapiPrepay(orderId, houseOrder.getPayPrice(), openId));
    }

    /**
     * 移动端入住：已支付订单入住、开电表、生成密码钥匙并通知用户
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult checkIn(String openId, String orderId) {
        // This runs in a transaction rolled back on any exception, so the database updates below
        // are undone if a later step throws.
        HouseOrder houseOrder = userOrder(openId, orderId);
        if (ObjectUtils.isEmpty(houseOrder)) {
            return CommonResult.fail("无该订单");
        }
        // Check-in requires status "2", set by paid() after a successful payment query or
        // callback.
        if (!"2".equals(houseOrder.getOrderStatus())) {
            return CommonResult.fail("订单未支付");
        }
        Date liveDate = new Date();
        // The status becomes "4" (checked in), the actual arrival time is now, and the guest name
        // is copied from the reservation name.
        houseOrder.setOrderStatus("4");
        houseOrder.setLiveTime(liveDate);
        houseOrder.setLiveName(houseOrder.getReserveName());
        houseOrderService.updateById(houseOrder);
        String houseNumberId = houseOrder.getHouseNumberId();
        HouseNumberState houseNumberState = houseNumberStateService.getOne(new LambdaQueryWrapper<HouseNumberState>()
                .eq(HouseNumberState::getOrderNumber, orderId).eq(HouseNumberState::getHouseNumberId, houseNumberId));
        // The room's state row for this order moves from 2 to 3.
        houseNumberState.setStatus(3);
        houseNumberStateService.updateById(houseNumberState);
        HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
        electricEquipmentService.openMeterControl(houseNumber.getElectricEquipmentId());
        // electricType "1" is recorded only after openMeterControl returns, so a failure there
        // leaves the room unmarked.
        houseNumber.setElectricType("1");
        houseNumberService.updateById(houseNumber);
        HouseLock houseLock = houseLockService.getOne(new LambdaQueryWrapper<HouseLock>().eq(HouseLock::getHouseNumberId, houseNumberId));
        // The reserved leave time is read in the system time zone and turned into an instant, so
        // the password's end matches the reservation's wall-clock time.
        Date leaveDate = Date.from(LocalDateTime.parse(houseOrder.getReserveLeaveTime(), FORMATTER).atZone(ZoneId.systemDefault()).toInstant());
        PasswordDto pr = new PasswordDto();
        pr.setLuid(houseLock.getEquipmentState());
        // The password's validity window is sent as epoch milliseconds from now until the reserved
        // leave time.
        pr.setStartTime(String.valueOf(liveDate.getTime()));
        pr.setEndTime(String.valueOf(leaveDate.getTime()));
        pr.setHouseNumberId(houseNumberId);
        pr.setOrderNumber(orderId);
        // addPassword returns the Unlocking record, which is saved here, and its password is sent
        // to the guest below.
        Unlocking unlocking = passwordIssController.addPassword(pr);
        unlockingService.save(unlocking);
        Users users = usersService.getById(houseOrder.getLiveUsersId());
        // The guest's card number receives the room number, the new password and the reserved
        // leave time.
        houseNumberStateController.sendPasswordNotice(users.getCardNumber(), houseNumber.getRoomNumber(), unlocking.getPassWord(), houseOrder.getReserveLeaveTime());
        return CommonResult.ok();
    }

    /**
     * 订单管理-订单页面展示
     */
    @Override
    public CommonResult pageList(int pageNum, int pageSize, int status, String orderNo, String hotelName, String roomType,
                                 String roomId, String guestName, String guestPhone, String startDate, String endDate,
                                 String channel, String payType, String createBy, String remark, String sortField) {
        // The shared filter is extended with an optional creator match and then paged.
        LambdaQueryWrapper<HouseOrder> wrapper = orderFilter(status, orderNo, hotelName, roomType, roomId, guestName, guestPhone,
                startDate, endDate, channel, payType, remark, sortField).eq(ObjectUtils.isNotEmpty(createBy), HouseOrder::getCreateBy, createBy);
        // The pagination interceptor turns this page() call into a limited query plus a total
        // count.
        return CommonResult.ok(new PageUtils<>(houseOrderService.page(new Page<>(pageNum, pageSize), wrapper)));
    }

    /**
     * 订单管理-订单取消
     */
    @Override
    public CommonResult cancel(CancelDto cancelDto) {
        // The admin must exist, and the admin's name is recorded as updateBy on the cancelled
        // order.
        Admin admin = adminService.getById(cancelDto.getAdminId());
        if (ObjectUtils.isEmpty(admin)) {
            return CommonResult.fail("非法进入");
        }
        return cancelOrder(orderByNumber(cancelDto.getOrderNumber()), admin.getName());
    }

    /**
     * 订单管理-订单详情：订单、房间号、房型名称及房间操作记录（每页10条）
     */
    @Override
    public CommonResult particulars(String orderId, int pageNum) {
        HouseOrder houseOrder = orderByNumber(orderId);
        if (ObjectUtils.isEmpty(houseOrder)) {
            return CommonResult.fail("无该订单");
        }
        // Operating records are matched by room number, not by order, so the history shows every
        // record for that room, newest first, 10 per page.
        HouseNumber houseNumber = houseNumberService.getById(houseOrder.getHouseNumberId());
        House house = houseService.getById(houseOrder.getHouseId());
        LambdaQueryWrapper<OperatingRecord> wrapperOr = new LambdaQueryWrapper<OperatingRecord>()
                .eq(OperatingRecord::getRoomNumber, houseNumber.getRoomNumber()).orderByDesc(OperatingRecord::getId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("order", houseOrder);
        map.put("roomNumber", houseNumber.getRoomNumber());
        map.put("roomName", house.getRoomName());
        map.put("records", new PageUtils<>(operatingRecordService.page(new Page<>(pageNum, 10), wrapperOr)));
        return CommonResult.ok(map);
    }

    @Override
    public CommonResult checkIdCard(CheckIdCardDto checkIdCardDto) {
        return houseNumberStateController.checkIdCard(checkIdCardDto);
    }

    @Override
    public CommonResult checkOut(CheckOutDto checkOutDto) {
        return houseNumberStateController.checkOut(checkOutDto);
    }

    @Override
    public CommonResult refund() {
        return houseNumberStateController.refund();
    }

    @Override
    public CommonResult roomChange(RoomChangeDto roomChangeDto) {
        return houseNumberStateController.roomChange(roomChangeDto);
    }

    /**
     * 订单管理-订单导出（CSV）
     */
    @Override
    public CommonResult queryExport(HttpServletResponse response, int status, String orderNo, String hotelName, String roomType,
                                    String roomId, String name, String phone, String startDate, String endDate, String channel,
                                    String payType, String updateBy, String remark, String sortField) {
        List<HouseOrder> houseOrders = houseOrderService.list(orderFilter(status, orderNo, hotelName, roomType, roomId, name, phone,
                startDate, endDate, channel, payType, remark, sortField).eq(ObjectUtils.isNotEmpty(updateBy), HouseOrder::getUpdateBy, updateBy));
        // The CSV is written straight to the servlet response with a UTF-8 content type and an
        // attachment header.
        response.setContentType("text/csv;charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=orders.csv");
        try {
            PrintWriter writer = response.getWriter();
            // The header columns must keep the same order as the values passed to csv() below.
            writer.println("订单号,房型ID,房间ID,预订人,预订电话,预订入住时间,预订离店时间,订单状态,下单渠道,支付方式,实付金额,电费,水费,备注");
            for (HouseOrder o : houseOrders) {
                writer.println(csv(o.getOrderNumber(), o.getHouseId(), o.getHouseNumberId(), o.getReserveName(), o.getReservePhone(),
                        o.getReserveLiveTime(), o.getReserveLeaveTime(), o.getOrderStatus(), o.getOrderChannel(), o.getPayType(),
                        o.getPayPrice(), o.getElectricCost(), o.getWaterCost(), o.getRemark()));
            }
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return CommonResult.fail();
        }
        // Returning null after the rows are written leaves the CSV as the whole response body.
        return null;
    }

    /**
     * 统计报表：预订入住时间在范围内的订单，分页并合计订单数、实付金额、电费、水费
     */
    @Override
    public CommonResult reportStatistics(String startDate, String endDate, String roomType, String channel, String payType,
                                         int pageNum, int pageSize) {
        // Status 0 disables the status filter. The dates bound reserveLiveTime, and no sort field
        // is given, so the order is newest id first.
        LambdaQueryWrapper<HouseOrder> wrapper = orderFilter(0, null, null, roomType, null, null, null,
                startDate, endDate, channel, payType, null, null);
        List<HouseOrder> houseOrders = houseOrderService.list(wrapper);
        HashMap<String, Object> map = new HashMap<>();
        // The count and the three sums cover every matching order, not just the requested page.
        map.put("orderCount", houseOrders.size());
        map.put("payPrice", sum(houseOrders, HouseOrder::getPayPrice));
        map.put("electricCost", sum(houseOrders, HouseOrder::getElectricCost));
        map.put("waterCost", sum(houseOrders, HouseOrder::getWaterCost));
        // The same wrapper is reused for the paged list, so the page and the totals use identical
        // conditions.
        map.put("page", new PageUtils<>(houseOrderService.page(new Page<>(pageNum, pageSize), wrapper)));
        return CommonResult.ok(map);
    }

    /**
     * 小程序——订单页面展示
     */
    @Override
    public CommonResult orderPage(String openId, int pageNum, int pageSize, String orderStatus) {
        Users users = userByOpenId(openId);
        if (ObjectUtils.isEmpty(users)) {
            return CommonResult.fail("无该用户");
        }
        // liveUsersId is stored as a string, so the numeric user id is turned into one. The status
        // filter applies only when orderStatus is given.
        LambdaQueryWrapper<HouseOrder> wrapper = new LambdaQueryWrapper<HouseOrder>().eq(HouseOrder::getLiveUsersId, users.getId() + "")
                .eq(ObjectUtils.isNotEmpty(orderStatus), HouseOrder::getOrderStatus, orderStatus).orderByDesc(HouseOrder::getId);
        return CommonResult.ok(new PageUtils<>(houseOrderService.page(new Page<>(pageNum, pageSize), wrapper)));
    }

    @Override
    public CommonResult getHouseOrder(String orderId) {
        HouseOrder houseOrder = orderByNumber(orderId);
        return ObjectUtils.isEmpty(houseOrder) ? CommonResult.fail("无该订单") : CommonResult.ok(houseOrder);
    }

    /**
     * H5 微信支付：返回支付页地址
     */
    @Override
    public CommonResult pay(WxPayDto wxPayDto, BindingResult error, HttpServletRequest request) throws Exception {
        // A validation failure returns the first field error's default message.
        if (error.hasErrors()) {
            return CommonResult.fail(error.getFieldError().getDefaultMessage());
        }
        HouseOrder houseOrder = orderByNumber(wxPayDto.getOrderId());
        if (ObjectUtils.isEmpty(houseOrder)) {
            return CommonResult.fail("无该订单");
        }
        // The client IP sent for H5 payment is the request's remote address.
        return CommonResult.ok(wxPayComponent.h5Prepay(houseOrder.getOrderNumber(), houseOrder.getPayPrice(), request.getRemoteAddr()));
    }

    /**
     * 查询订单：已支付的新订单改为已支付
     */
    @Override
    public CommonResult queryOrderById(String orderId) throws Exception {
        HouseOrder houseOrder = orderByNumber(orderId);
        if (ObjectUtils.isEmpty(houseOrder)) {
            return CommonResult.fail("无该订单");
        }
        // The payment gateway is queried, and a reply of SUCCESS turns a new order into a paid
        // one. The raw trade_state is returned either way.
        JSONObject answer = wxPayComponent.queryOrder(orderId);
        paid(houseOrder, answer);
        return CommonResult.ok(answer.getString("trade_state"));
    }

    /**
     * 关闭订单：订单取消并释放房间状态
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void closeOrder(String orderId) throws Exception {
        // The remote close comes first. If it throws, the local order and its state rows stay
        // unchanged.
        wxPayComponent.closeOrder(orderId);
        HouseOrder houseOrder = orderByNumber(orderId);
        if (ObjectUtils.isNotEmpty(houseOrder)) {
            // Any existing order becomes "3" here whatever its current status, and its state rows
            // are deleted to free the room.
            houseOrder.setOrderStatus("3");
            houseOrderService.updateById(houseOrder);
            houseNumberStateService.remove(new LambdaQueryWrapper<HouseNumberState>().eq(HouseNumberState::getOrderNumber, orderId));
        }
    }

    /**
     * 微信支付回调：支付成功的新订单改为已支付
     */
    @Override
    public void returnPay(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The callback body is parsed as JSON, and out_trade_no is matched against the order
        // number this service generated.
        JSONObject notice = readNotice(request);
        HouseOrder houseOrder = orderByNumber(notice.getString("out_trade_no"));
        if (ObjectUtils.isNotEmpty(houseOrder)) {
            paid(houseOrder, notice);
        }
        // Success is replied even when no order matches, so an unknown order's notification is
        // also acknowledged.
        replyNotice(response);
    }

    /**
     * 小程序退房：与管理端退房权限校验之后的步骤相同
     */
    @Override
    public CommonResult checkOutApplet(CheckOutAppletDto checkOutAppletDto) {
        HouseOrder houseOrder = userOrder(checkOutAppletDto.getOpenId(), checkOutAppletDto.getOrderNumber());
        if (ObjectUtils.isEmpty(houseOrder)) {
            return CommonResult.fail("无该订单");
        }
        // Only a checked-in order, status "4", may be checked out from the applet.
        if (!"4".equals(houseOrder.getOrderStatus())) {
            return CommonResult.fail("订单未入住");
        }
        return houseNumberStateController.checkOutOrder(houseOrder.getHouseNumberId(), houseOrder.getOrderNumber());
    }

    /**
     * 小程序订单取消
     */
    @Override
    public CommonResult cancelApplet(CancelAppletDto cancelAppletDto) {
        HouseOrder houseOrder = userOrder(cancelAppletDto.getOpenId(), cancelAppletDto.getOrderNumber());
        // A missing or foreign order passes null through, and cancelOrder then answers "无该订单".
        return cancelOrder(houseOrder, ObjectUtils.isEmpty(houseOrder) ? null : houseOrder.getReserveName());
    }

    /**
     * 微信退款回调：退款成功的已取消订单改为已退款
     */
    @Override
    public void returnRefund(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject notice = readNotice(request);
        HouseOrder houseOrder = orderByNumber(notice.getString("out_trade_no"));
        // Only an order already cancelled ("3") with refund_status SUCCESS becomes refunded ("7").
        // Repeated callbacks change nothing after the first.
        if (ObjectUtils.isNotEmpty(houseOrder) && "3".equals(houseOrder.getOrderStatus()) && "SUCCESS".equals(notice.getString("refund_status"))) {
            houseOrder.setOrderStatus("7");
            houseOrderService.updateById(houseOrder);
        }
        replyNotice(response);
    }

    private HouseOrder orderByNumber(String orderNumber) {
        return houseOrderService.getOne(new LambdaQueryWrapper<HouseOrder>().eq(HouseOrder::getOrderNumber, orderNumber));
    }

    private Users userByOpenId(String openId) {
        return usersService.getOne(new LambdaQueryWrapper<Users>().eq(Users::getOpenId, openId));
    }

    /**
     * 该 openId 用户自己的订单，否则为 null
     */
    private HouseOrder userOrder(String openId, String orderNumber) {
        Users users = userByOpenId(openId);
        if (ObjectUtils.isEmpty(users)) {
            return null;
        }
        // Both the order number and the owner must match, so another user's order number yields
        // null.
        return houseOrderService.getOne(new LambdaQueryWrapper<HouseOrder>()
                .eq(HouseOrder::getOrderNumber, orderNumber).eq(HouseOrder::getLiveUsersId, users.getId() + ""));
    }

    /**
     * 新订单或已支付订单取消，并删除其房间状态
     */
    private CommonResult cancelOrder(HouseOrder houseOrder, String updateBy) {
        if (ObjectUtils.isEmpty(houseOrder)) {
            return CommonResult.fail("无该订单");
        }
        // Only new ("1") or paid ("2") orders can be cancelled. A checked-in, cancelled or
        // refunded order is refused.
        if (!"1".equals(houseOrder.getOrderStatus()) && !"2".equals(houseOrder.getOrderStatus())) {
            return CommonResult.fail("订单状态异常");
        }
        houseOrder.setOrderStatus("3");
        houseOrder.setUpdateBy(updateBy);
        houseOrderService.updateById(houseOrder);
        // Deleting the order's state rows makes the room available again to beBooked in later
        // bookings.
        houseNumberStateService.remove(new LambdaQueryWrapper<HouseNumberState>().eq(HouseNumberState::getOrderNumber, houseOrder.getOrderNumber()));
        return CommonResult.ok();
    }

    /**
     * 微信支付答复支付成功时，新订单改为已支付并记下支付方式
     */
    private void paid(HouseOrder houseOrder, JSONObject answer) {
        // Requiring status "1" makes repeated queries and callbacks harmless: once the order is
        // "2", later SUCCESS answers change nothing.
        if ("1".equals(houseOrder.getOrderStatus()) && "SUCCESS".equals(answer.getString("trade_state"))) {
            houseOrder.setOrderStatus("2");
            // The gateway's trade_type is stored as the pay type, which the list, export and
            // report can filter on.
            houseOrder.setPayType(answer.getString("trade_type"));
            houseOrderService.updateById(houseOrder);
        }
    }

    private JSONObject readNotice(HttpServletRequest request) throws Exception {
        // The whole request body is read as UTF-8 before parsing, since the notification arrives
        // as raw JSON.
        return JSON.parseObject(StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * 答复微信支付：通知已处理
     */
    private void replyNotice(HttpServletResponse response) throws Exception {
        response.setContentType("application/json;charset=UTF-8");
        // A fixed SUCCESS body acknowledges the notification.
        response.getWriter().write("{\"code\":\"SUCCESS\",\"message\":\"成功\"}");
    }

    /**
     * 订单筛选：各条件有值时才生效，status 为 0 表示全部；sortField 为可排序字段时按其倒序，否则最新在前
     */
    private LambdaQueryWrapper<HouseOrder> orderFilter(int status, String orderNo, String hotelName, String roomType, String roomId,
                                                      String name, String phone, String startDate, String endDate, String channel,
                                                      String payType, String remark, String sortField) {
        // Each condition takes effect only when its flag is true, so empty arguments drop out. The
        // hotel name goes through a subquery on house.room_name, where {0} is bound as a parameter
        // rather than pasted into the SQL.
        LambdaQueryWrapper<HouseOrder> wrapper = new LambdaQueryWrapper<HouseOrder>()
                .eq(status != 0, HouseOrder::getOrderStatus, String.valueOf(status))
                .eq(ObjectUtils.isNotEmpty(orderNo), HouseOrder::getOrderNumber, orderNo)
                .apply(ObjectUtils.isNotEmpty(hotelName), "house_id IN (SELECT id FROM house WHERE room_name LIKE CONCAT('%', {0}, '%'))", hotelName)
                .eq(ObjectUtils.isNotEmpty(roomType), HouseOrder::getHouseId, roomType)
                .eq(ObjectUtils.isNotEmpty(roomId), HouseOrder::getHouseNumberId, roomId)
                .eq(ObjectUtils.isNotEmpty(name), HouseOrder::getReserveName, name)
                .eq(ObjectUtils.isNotEmpty(phone), HouseOrder::getReservePhone, phone)
                .ge(ObjectUtils.isNotEmpty(startDate), HouseOrder::getReserveLiveTime, startDate)
                .le(ObjectUtils.isNotEmpty(endDate), HouseOrder::getReserveLiveTime, endDate)
                .eq(ObjectUtils.isNotEmpty(channel), HouseOrder::getOrderChannel, channel)
                .eq(ObjectUtils.isNotEmpty(payType), HouseOrder::getPayType, payType)
                .eq(ObjectUtils.isNotEmpty(remark), HouseOrder::getRemark, remark);
        // A sortField that is null or not in SORT_FIELDS falls back to id. The sort is always
        // descending.
        return wrapper.orderByDesc(SORT_FIELDS.getOrDefault(sortField, HouseOrder::getId));
    }

    private static BigDecimal sum(List<HouseOrder> houseOrders, Function<HouseOrder, BigDecimal> field) {
        // Null amounts are skipped, and an empty list sums to BigDecimal.ZERO.
        return houseOrders.stream().map(field).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static String csv(Object... values) {
        // Each non-null value is quoted with inner quotes doubled, so He said "hi" becomes "He
        // said ""hi""". Nulls become empty fields without quotes.
        return Arrays.stream(values)
                .map(value -> value == null ? "" : "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"")
                .collect(Collectors.joining(","));
    }
}
