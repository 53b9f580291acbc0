/*
 * Runs the room-status side of a hotel back office. It provides list and calendar views of rooms,
 * reservations, check-in with door-lock keys, room changes, checkout with water and electricity
 * metering, refunds, maintenance, locking and cleaning. Occupancy over time is kept as
 * HouseNumberState rows, each linking a room id to start and end time strings, a status code and
 * sometimes an order number. Most writes first ask houseNumberStateService.beBooked for
 * overlapping rows and refuse if any come back. Most endpoints first load a PermissionSetting and
 * check its houseStatusManagement code list, where "0" passes every check. Check-in and room
 * change issue keys through PasswordIssController, store them as Unlocking rows and log an
 * OperatingRecord; transactional methods catch exceptions and mark the transaction rollback-only,
 * so a failure returns a fail result and still undoes database writes.
 */
package com.template.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.template.api.HouseNumberStateAPI;
import com.template.common.utils.DateUtil;
import com.template.component.WeiXiaoComponent;
import com.template.component.WxPayComponent;
import com.template.config.DoorLockConfig;
import com.template.model.dto.CardInfoDto;
import com.template.model.dto.CheckIdCardDto;
import com.template.model.dto.CheckOutDto;
import com.template.model.dto.CleanRoomDto;
import com.template.model.dto.DirtyRoomDto;
import com.template.model.dto.FingerprintDataDto;
import com.template.model.dto.LockRoomDtos;
import com.template.model.dto.MaintainDto;
import com.template.model.dto.OpenRoomsDto;
import com.template.model.dto.PasswordDto;
import com.template.model.dto.ReserveDto;
import com.template.model.dto.RoomChangeDto;
import com.template.model.pojo.Admin;
import com.template.model.pojo.ElectricEquipment;
import com.template.model.pojo.House;
import com.template.model.pojo.HouseLock;
import com.template.model.pojo.HouseNumber;
import com.template.model.pojo.HouseNumberState;
import com.template.model.pojo.HouseOrder;
import com.template.model.pojo.HouseOrderBill;
import com.template.model.pojo.HousePrice;
import com.template.model.pojo.LockRoomDto;
import com.template.model.pojo.OperatingRecord;
import com.template.model.pojo.PermissionSetting;
import com.template.model.pojo.Unlocking;
import com.template.model.pojo.Users;
import com.template.model.pojo.WaterEquipment;
import com.template.model.result.CommonResult;
import com.template.model.result.PageUtils;
import com.template.model.vo.CalendarPageVo;
import com.template.model.vo.CleanRoomDtos;
import com.template.model.vo.DirtyRoomDtos;
import com.template.model.vo.HouseNumberStateDateVo;
import com.template.model.vo.HouseNumberStatePageVo;
import com.template.model.vo.HouseStateManagementVo;
import com.template.model.vo.HouseStateVo;
import com.template.model.vo.HouseStustaVo;
import com.template.model.vo.ParticularHouseNumberStatusVo;
import com.template.model.vo.PriceVo;
import com.template.model.vo.ReserveDayVo;
import com.template.services.AdminService;
import com.template.services.ElectricEquipmentService;
import com.template.services.HouseLockService;
import com.template.services.HouseNumberService;
import com.template.services.HouseNumberStateService;
import com.template.services.HouseOrderBillService;
import com.template.services.HouseOrderService;
import com.template.services.HousePriceService;
import com.template.services.HouseService;
import com.template.services.OperatingRecordService;
import com.template.services.PermissionSettingService;
import com.template.services.UnlockingService;
import com.template.services.UsersService;
import com.template.services.WaterEquipmentService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RestController;

/**
 * Request mappings come from HouseNumberStateAPI, which this class implements; endpoints report
 * problems as CommonResult.fail messages and do not throw them to the caller.
 */
@RestController
public class HouseNumberStateController implements HouseNumberStateAPI {
    @Autowired
    HouseNumberStateService houseNumberStateService;
    @Autowired
    HouseService houseService;
    @Autowired
    HouseNumberService houseNumberService;
    @Autowired
    HousePriceService housePriceService;
    @Autowired
    HouseOrderService houseOrderService;
    @Autowired
    HouseLockService houseLockService;
    @Autowired
    HouseOrderBillService houseOrderBillService;
    @Autowired
    DoorLockConfig doorLockConfig;
    @Autowired
    PermissionSettingService permissionSettingService;
    @Autowired
    UnlockingService unlockingService;
    /**
     * Another controller, injected and called directly as the lock gateway: battery reading,
     * issuing password, card and fingerprint keys, and deleting a lock user.
     */
    @Autowired
    PasswordIssController passwordIssController;
    /**
     * Used only by sendPasswordNotice to push the check-in notice.
     */
    @Autowired
    private WeiXiaoComponent weiXiaoComponent;
    /**
     * Used only by refund, once per refundable order.
     */
    @Autowired
    private WxPayComponent wxPayComponent;
    @Autowired
    UsersService usersService;
    @Autowired
    OperatingRecordService operatingRecordService;
    @Autowired
    AdminService adminService;
    @Autowired
    WaterEquipmentService waterEquipmentService;
    @Autowired
    ElectricEquipmentService electricEquipmentService;

    /**
     * 客房状态管理
     * @param keyWord
     * @param houseType
     * @return
     */
    @Override
    public CommonResult page(String keyWord, String houseType) {
        // Builds one entry per house type (House), with the room states that houseStatePage
        // reports for the current moment. All houses load without a filter, so keyWord and
        // houseType only narrow the attached room states, not the list of house types; a house
        // with no matching rooms is still returned, with vos left unset.
        Date date = new Date();
        List<House> list = houseService.list(new LambdaQueryWrapper<>());
        List<HouseStateVo> pageVo = houseNumberService.houseStatePage(keyWord, houseType, date);
        ArrayList<HouseStateManagementVo> vos = new ArrayList<>();
        for (House house : list) {
            HouseStateManagementVo vo = new HouseStateManagementVo();
            vo.setId(house.getId());
            vo.setName(house.getRoomName());
            vo.setRoomType(house.getRoomType());
            // getHouseId on the VO is compared with String.equals, so the house id is turned into
            // text first.
            List<HouseStateVo> houseStateVos = pageVo.stream().filter(e -> e.getHouseId().equals(house.getId()+"")).collect(Collectors.toList());
            if (houseStateVos !=null && houseStateVos.size() > 0) {
                vo.setVos(houseStateVos);
            }
            vos.add(vo);
        }
        return CommonResult.ok(vos);
    }

    /**
     * 日历视图状态管理
     * @param dateTime
     * @param keyWord
     * @param houseType
     * @param page
     * @param size
     * @return
     */
    @Override
    public CommonResult calendarPage(String dateTime, String keyWord, String houseType, int page, int size) {
        // Non-positive paging inputs fall back to page 1 and 10 rows per page.
        if (page <=0) {
            page = 1;
        }
        if (size <=0) {
            size = 10;
        }
        HashMap<String, Object> map = new HashMap<>();
        // 开始时间
        LocalDateTime localDateTime;
        DateTimeFormatter dateTimeFormatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // With no dateTime the window starts now and keeps the current time of day; a supplied
        // value must match yyyy-MM-dd HH:mm:ss exactly or LocalDateTime.parse throws
        // DateTimeParseException.
        if (ObjectUtils.isEmpty(dateTime)) {
            localDateTime = LocalDateTime.now();
        }else {
            localDateTime = LocalDateTime.parse(dateTime, dateTimeFormatter1);
        }
        // 结束时间
        LocalDateTime endLocalDateTime = localDateTime.plusDays(20);
        // The window covers 21 days inclusive, day 0 through day 20 after the start, which matches
        // the two loops below that run i from 0 to 20.
        List<HouseNumber> houseNumberList = houseNumberService.list(new LambdaQueryWrapper<>());
        String houseNumberIds="";
        // All room ids are joined with commas for the state query, e.g. ids 3, 5 and 9 give
        // "3,5,9"; only the first id is written without a leading comma.
        for(int i=0; i<houseNumberList.size(); i++){
            String houseNumber = houseNumberList.get(i).getId()+"";
            if (i == 0){
                houseNumberIds = houseNumberIds + houseNumber;
            }else {
                houseNumberIds = houseNumberIds + "," + houseNumber;
            }
        }
        System.out.println("houseNumberIds = " + houseNumberIds);
        // One query fetches the states overlapping the window for every room; the loops below
        // filter this list in memory for each day and each room rather than querying again.
        List<HouseNumberState> houseNumberStates = houseNumberStateService.houseNumberStateList(localDateTime, endLocalDateTime, houseNumberIds);
        int totalCount = houseNumberList.size();
        ArrayList<HouseNumberStateDateVo> list = new ArrayList<>();
        // Per-day availability starts from the count of all rooms, whatever the filters, and
        // subtracts one for each state with a status other than 1 whose range covers the day.
        // Example: 10 rooms and 3 such states covering a day give a count of 7.
        for (int i = 0; i < 21; i++) {
            LocalDateTime localDate1 = localDateTime.plusDays(i);
            String format = localDate1.format(dateTimeFormatter1);
            HouseNumberStateDateVo houseNumberStateDateVo = new HouseNumberStateDateVo();
            houseNumberStateDateVo.setDate(format);
            int count =  totalCount;
            for (HouseNumberState houseNumberState : houseNumberStates) {
                if(houseNumberState.getStatus() != 1) {
                    String startTime = houseNumberState.getStartTime();
                    String endTime = houseNumberState.getEndTime();
                    // Start and end strings are parsed with DateUtil.parseDateOnly and tested by
                    // isEffectiveDate against the day, converted to a Date in the system time
                    // zone.
                    Date startDate = DateUtil.parseDateOnly(startTime);
                    Date endDate = DateUtil.parseDateOnly(endTime);
                    Date date1 = Date.from(localDate1.atZone(ZoneId.systemDefault()).toInstant());
                    boolean effectiveDate = DateUtil.isEffectiveDate(date1, startDate, endDate);
                    if (effectiveDate) {
                        count--;
                    }
                }
            }
            houseNumberStateDateVo.setCount(count);
            list.add(houseNumberStateDateVo);
        }
        // Day counts go under the key dateTime and the paged room grid under the key page of the
        // returned map.
        map.put("dateTime", list);
        //分页展示
        PageUtils<CalendarPageVo> pageVo = houseNumberService.houseStateCalendarPage(keyWord, houseType, page, size);
        // houseStateCalendarPage pages the room grid on its own, with keyWord and houseType
        // applied, separately from the day counts above.
        List<CalendarPageVo> listVo = pageVo.getList();
        // An empty page is returned as it is, without the price and state lookups.
        if (ObjectUtils.isEmpty(listVo) && listVo.size() <= 0) {
            map.put("page", pageVo);
            return CommonResult.ok(map);
        }
        // 房型条件 房间号条件 状态变化条件 时间变化条件  房价变化条件
        String houseIds = "";
        // House ids of the rows on this page are comma-joined the same way as the room ids, so the
        // price query only covers the house types shown.
        for(int i=0; i<listVo.size(); i++){
            String id = listVo.get(i).getHouseId();
            if (i == 0){
                houseIds = houseIds + id;
            }else {
                houseIds = houseIds + "," + id;
            }
        }
        System.out.println("houseIds = " + houseIds);
        // Special prices for the window; each row's setDate holds a start date and an end date
        // separated by a comma.
        List<HousePrice> housePrices = housePriceService.housePrice(localDateTime, endLocalDateTime, houseIds);
        ArrayList<HouseNumberStatePageVo> pageVos = new ArrayList<>();
        for (CalendarPageVo calendarPageVo : listVo) {
            HouseNumberStatePageVo houseNumberStatePageVo = new HouseNumberStatePageVo();
            houseNumberStatePageVo.setCalendarPageVo(calendarPageVo);
            ArrayList<HouseStustaVo> houseStustaVos = new ArrayList<>();
            // Each room row gets 21 cells, one per day of the window, each with a date, a price
            // and a status.
            for (int i = 0; i < 21; i++) {
                HouseStustaVo houseStustaVo = new HouseStustaVo();
                // 设置状态时间
                LocalDateTime localDate1 = localDateTime.plusDays(i);
                String format = localDate1.format(dateTimeFormatter1);
                houseStustaVo.setDate(format);
                //默认房价  房间对应房型房价
                houseStustaVo.setPrice(calendarPageVo.getPrice());
                // The house type's base price stays unless a special price for the same house
                // covers the day. When several cover it, the last one in list order wins, because
                // each match overwrites the cell's price.
                for (HousePrice housePrice : housePrices) {
                    if(housePrice.getHouseId().equals(calendarPageVo.getHouseId())) {
                        String setDate = housePrice.getSetDate();
                        // setDate must hold both parts, start first and end second.
                        String[] split = setDate.split(",");
                        Date startDate = DateUtil.parseDateOnly(split[0]);
                        Date endDate = DateUtil.parseDateOnly(split[1]);
                        Date date1 = Date.from(localDate1.atZone(ZoneId.systemDefault()).toInstant());
                        // The assert is only checked when the JVM runs with assertions enabled
                        // (-ea); otherwise the line has no effect.
                        assert startDate != null;
                        boolean effectiveDate = DateUtil.isEffectiveDate(date1, startDate, endDate);
                        if (effectiveDate) {
                            houseStustaVo.setPrice(housePrice.getPrice());
                        }
                    }
                }
                // 默认状态
                houseStustaVo.setStatus(calendarPageVo.getHouseStatus());
                // 设置状态
                for (HouseNumberState houseNumberState : houseNumberStates) {
                    // A state of this room that covers the day replaces the room's default status
                    // with the state's status and id; unlike the day counts above, states with
                    // status 1 are applied here too.
                    if (houseNumberState.getHouseNumberId().equals(calendarPageVo.getHouseNumberId())) {
                        String startTime = houseNumberState.getStartTime();
                        String endTime = houseNumberState.getEndTime();
                        Date startDate = DateUtil.parseDateOnly(startTime);
                        Date endDate = DateUtil.parseDateOnly(endTime);
                        Date date1 = Date.from(localDate1.atZone(ZoneId.systemDefault()).toInstant());
                        boolean effectiveDate = DateUtil.isEffectiveDate(date1, startDate, endDate);
                        if(effectiveDate){
                            houseStustaVo.setStatus(houseNumberState.getStatus());
                            houseStustaVo.setHouseNumberStateId(houseNumberState.getId());
                            // 得到触发事件中后面需要传的值（name  预定入住时间   预订离店时间）
                            String orderNumber = houseNumberState.getOrderNumber();
                            // Only states tied to an order carry guest details. The order is
                            // looked up by number so the cell can show reservation name and
                            // reserved stay times to the click handler.
                            if(ObjectUtils.isNotEmpty(orderNumber)) {
                                LambdaQueryWrapper<HouseOrder> wrapperHo = new LambdaQueryWrapper<>();
                                wrapperHo.eq(HouseOrder::getOrderNumber, orderNumber);
                                HouseOrder houseOrder = houseOrderService.getOne(wrapperHo);
                                houseStustaVo.setReserveLiveTime(houseOrder.getReserveLiveTime());
                                houseStustaVo.setReserveLeaveTime(houseOrder.getReserveLeaveTime());
                                houseStustaVo.setReserveName(houseOrder.getReserveName());
                                houseStustaVo.setOrderNumber(orderNumber);
                            }
                        }
                    }
                }
                houseStustaVos.add(houseStustaVo);
            }
            houseNumberStatePageVo.setHouseStustaVos(houseStustaVos);
            pageVos.add(houseNumberStatePageVo);
        }
        // The service's PageUtils is turned into a MyBatis-Plus Page: matching properties are
        // copied, then total, page count and records are set from the PageUtils getters and the
        // rows built above.
        Page<HouseNumberStatePageVo> houseNumberStatePageVoPage = new Page<>();
        BeanUtils.copyProperties(pageVo, houseNumberStatePageVoPage );
        houseNumberStatePageVoPage.setTotal(pageVo.getTotalCount());
        houseNumberStatePageVoPage.setPages(pageVo.getTotalPage());
        houseNumberStatePageVoPage.setRecords(pageVos);
        map.put("page", houseNumberStatePageVoPage);
        return CommonResult.ok(map);
    }

    /**
     * 具体状态
     * @param houseNumberId
     * @param dateTime
     * @return
     */
    @Override
    public CommonResult particular(String houseNumberId, String dateTime) {
        // Returns one room's detail at dateTime: room number, house name and type, the status in
        // effect then, the status codes offered next as statusBar, and the lock battery.
        if (ObjectUtils.isEmpty(houseNumberId)) {
            return CommonResult.fail("参数异常");
        }
        // houseNumberId must name an existing room; the room, and the house fetched next, are
        // dereferenced without a check.
        HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
        ParticularHouseNumberStatusVo vo = new ParticularHouseNumberStatusVo();
        vo.setHouseNumber(houseNumber.getRoomNumber());
        House house = houseService.getById(houseNumber.getHouseId());
        vo.setHouseName(house.getRoomName());
        vo.setHouseType(house.getRoomType());
        //设置房间状态和房间可流转的状态
        LambdaQueryWrapper<HouseNumberState> wrapperHNS = new LambdaQueryWrapper<>();
        // A state matches when start <= dateTime <= end. The times are stored as yyyy-MM-dd
        // HH:mm:ss strings, whose text order equals time order, so dateTime must use that same
        // format. MyBatis-Plus getOne throws when the wrapper matches more than one row.
        wrapperHNS.eq(HouseNumberState::getHouseNumberId, houseNumberId)
                .le(HouseNumberState::getStartTime,dateTime)
                .ge(HouseNumberState::getEndTime,dateTime);
        HouseNumberState houseNumberState = houseNumberStateService.getOne(wrapperHNS);
        //房间不处于任何状态时，即属于可用状态
        if (ObjectUtils.isNotEmpty(houseNumberState)) {
            // status is an Integer; the == tests below unbox it against int literals.
            Integer status = houseNumberState.getStatus();
            String bookingId = houseNumberState.getOrderNumber();
            vo.setHouseStatus(status);
            // Status 2 is what reserve writes; statusBar lists the codes the front end may offer
            // next, here 2, 5 and 11, and the reserver's name comes from the linked order.
            if (status == 2) {
                vo.setStatusBar("2,5,11");
                //预订人名称
                if (ObjectUtils.isNotEmpty(bookingId)) {
                    LambdaQueryWrapper<HouseOrder> wrapperHo = new LambdaQueryWrapper<>();
                    wrapperHo.eq(HouseOrder::getOrderNumber, bookingId);
                    HouseOrder houseOrder = houseOrderService.getOne(wrapperHo);
                    String reserveName = houseOrder.getReserveName();
                    vo.setName(reserveName);
                }
            }else if (status == 3) {
                // Status 3 is what check-in and room change write. When the state carries an order
                // number, the method shows the guest, check-in time, amount paid, time stayed so
                // far and the starting water and electricity readings, and sets statusBar.
                if(ObjectUtils.isNotEmpty(bookingId)) {
                    LambdaQueryWrapper<HouseOrder> wrapperHo = new LambdaQueryWrapper<>();
                    wrapperHo.eq(HouseOrder::getOrderNumber, bookingId);
                    HouseOrder houseOrder = houseOrderService.getOne(wrapperHo);
                    String liveName = houseOrder.getLiveName();
                    vo.setName(liveName);
                    vo.setStatusBar("7,8,9,10,11");
                    vo.setLiveTime(houseOrder.getLiveTime());
                    vo.setPayPrice(houseOrder.getPayPrice());
                    //设置已入住时长 = 当前时间 - 进店时间   （精确到分）
                    Date liveTime = houseOrder.getLiveTime();
                    LocalDateTime end = LocalDateTime.now();
                    LocalDateTime start = LocalDateTime.ofInstant(liveTime.toInstant(), ZoneId.systemDefault());
                    // 计算时间差
                    Duration duration = Duration.between(start, end);
                    // 将时间差转换为分钟
                    long totalMinutes = duration.toMinutes();
                    // 计算天、小时和分钟的部分
                    Double m =(double) totalMinutes;
                    // Stay length comes from whole minutes m: days = m / 1440, hours = m / 60 -
                    // days * 24, minutes = the rest. Example: 1530 minutes give 1 day, 25.5 - 24 =
                    // 1.5 truncated to 1 hour, and 1530 - 60 - 1440 = 30 minutes, shown as
                    // 1天1小时30分钟.
                    Integer days = (int) (m / (24 * 60));
                    Integer hours = (int) ((m / 60) - days * 24);
                    Integer minutes = (int) (m - hours * 60 - days * 24 * 60);
                    // 构建结果字符串
                    String checkTime = days + "天" + hours + "小时" + minutes + "分钟";
                    vo.setCheckTime(checkTime);
                    //水表 电表起始读数
                    LambdaQueryWrapper<HouseOrderBill> wrapperHOB = new LambdaQueryWrapper<>();
                    // Starting readings come from the bill row linked by the order id; with no
                    // such row the reading fields stay unset.
                    wrapperHOB.eq(HouseOrderBill::getHotelOrderId, houseOrder.getId());
                    HouseOrderBill houseOrderBill = houseOrderBillService.getOne(wrapperHOB);
                    if (ObjectUtils.isNotEmpty(houseOrderBill)) {
                        //起始读数
                        String startOfWater = houseOrderBill.getStartOfWater();
                        vo.setStartWater(startOfWater);
                        String startOfElectric = houseOrderBill.getStartOfElectric();
                        vo.setStartElectric(startOfElectric);
                    }
                }
            }else if (status == 4) {
                // Statuses 4, 5 and 6 each set their own follow-up codes. 5 is what lockRoom
                // writes and 6 what maintain writes, and only 6 also reports the state's start and
                // end strings.
                vo.setStatusBar("11,12");
            }else if (status == 5) {
                vo.setStatusBar("6,11");
            }else if (status == 6) {
                vo.setStatusBar("5,11");
                //设置开始时间 和结束时间
                String startTime = houseNumberState.getStartTime();
                String endTime = houseNumberState.getEndTime();
                vo.setStateTime(startTime);
                vo.setEndTime(endTime);
            }
        }else {
            // A room with no state covering dateTime counts as available: status 1, with the
            // widest set of follow-up codes.
            vo.setStatusBar("1,2,3,4,11,13");
            vo.setHouseStatus(1);
        }

        //设置 电量
        LambdaQueryWrapper<HouseLock> wrapperHL = new LambdaQueryWrapper<>();
        // Battery level comes from PasswordIssController.getDeviceInfo called with the lock's
        // equipmentType; for a room without a lock row, no reading comes before the percent sign.
        wrapperHL.eq(HouseLock::getHouseNumberId, houseNumberId);
        HouseLock houseLock = houseLockService.getOne(wrapperHL);
        String battery = "";
        if (ObjectUtils.isNotEmpty(houseLock)) {
            String equipmentType = houseLock.getEquipmentType();
            battery = passwordIssController.getDeviceInfo(equipmentType);
        }
        vo.setElectricQuantity(battery + "%");

        return CommonResult.ok(vo);
    }

    /**
     * 预订天数选择
     * @param houseNumberId
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public CommonResult reserveDay(String houseNumberId, String startTime,String endTime,int adminId) {
        // Shows availability of the same stay moved forward by 0 to 8 days, nine windows in all.
        if (ObjectUtils.isEmpty(houseNumberId) || ObjectUtils.isEmpty(startTime) || ObjectUtils.isEmpty(endTime)) {
            return CommonResult.fail();
        }
        //验证权限
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!Arrays.asList(houseStatusManagement.split(",")).contains("1")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }

        DateTimeFormatter dateTimeFormatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Both times must be yyyy-MM-dd HH:mm:ss, or parse throws.
        LocalDateTime start = LocalDateTime.parse(startTime, dateTimeFormatter1);
        LocalDateTime end = LocalDateTime.parse(endTime, dateTimeFormatter1);
        ArrayList<ReserveDayVo> reserveDayVos = new ArrayList<>();
        // Window i moves start and end by i days together, so the stay length stays the same: for
        // a stay from S to S+2 days, window 3 runs S+3 to S+5. A window is 不可用 when beBooked
        // returns any overlapping state and 可用 otherwise.
        for (int i = 0; i <= 8; i++) {
            ReserveDayVo reserveDayVo = new ReserveDayVo();
            LocalDateTime localDateTime = start.plusDays(i);
            LocalDateTime localDateTime1 = end.plusDays(i);
            String format = localDateTime.format(dateTimeFormatter1);
            String format1 = localDateTime1.format(dateTimeFormatter1);
            reserveDayVo.setDate(format + "至" +format1);
            List<HouseNumberState> houseNumberStateList = houseNumberStateService.beBooked(houseNumberId, format, format1);
            if (ObjectUtils.isNotEmpty(houseNumberStateList) && houseNumberStateList.size() > 0) {
                reserveDayVo.setStatus("不可用");
            }else {
                reserveDayVo.setStatus("可用");
            }
            reserveDayVos.add(reserveDayVo);
        }
        return CommonResult.ok(reserveDayVos);
    }

    /**
     *订房价格
     * @param houseId
     * @param cardNumber
     * @param liveTime
     * @param leaveTime
     * @return
     */
    @Override
    public CommonResult reservePrice(String houseId, String cardNumber, String liveTime, String leaveTime) {
        // cardNumber may be empty; it goes with the house type and stay times to
        // houseOrderService.reservePrice. This method checks only that the house type exists.
        if (ObjectUtils.isEmpty(houseId) || ObjectUtils.isEmpty(liveTime) || ObjectUtils.isEmpty(leaveTime)) {
            return CommonResult.fail();
        }
        House house = houseService.getById(houseId);
        if (ObjectUtils.isEmpty(house)) {
            return CommonResult.fail("无该房型");
        }
        PriceVo priceVo = houseOrderService.reservePrice(houseId, cardNumber,liveTime,leaveTime);
            return CommonResult.ok(priceVo);
    }

    /**
     * 预售点击确定
     * @param reserveDto
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult reserve(ReserveDto reserveDto) {
        // Creates a reservation. It checks permission code 1, recomputes the price, rejects any
        // overlapping state, then stores a new order and a status-2 state for the room over the
        // reserved interval.
        if (ObjectUtils.isEmpty(reserveDto)) {
            return CommonResult.fail();
        }
        //验证权限
        int adminId = reserveDto.getAdminId();
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!Arrays.asList(houseStatusManagement.split(",")).contains("1")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }


        String cardNumber = reserveDto.getCardNumber();
        String reserveLiveTime = reserveDto.getReserveLiveTime();
        String reserveLeaveTime = reserveDto.getReserveLeaveTime();
        String houseId = reserveDto.getHouseId();
        // The client's payPrice must equal the server-side total. BigDecimal.compareTo ignores
        // scale, so 100.0 and 100.00 match, where equals would not.
        PriceVo priceVo = houseOrderService.reservePrice(houseId, cardNumber,reserveLiveTime,reserveLeaveTime);
        BigDecimal totalPrice = priceVo.getTotalPrice();
        BigDecimal payPrice = reserveDto.getPayPrice();
        if(payPrice.compareTo(totalPrice) != 0){
           return CommonResult.fail("需付金额异常");
        }
        String houseNumberId = reserveDto.getHouseNumberId();
        // A state of any status that overlaps the reserved interval blocks the reservation.
        List<HouseNumberState> houseNumberStateList = houseNumberStateService.beBooked(houseNumberId, reserveLiveTime, reserveLeaveTime);
        if (ObjectUtils.isNotEmpty(houseNumberStateList) && houseNumberStateList.size() > 0) {
            return CommonResult.fail("该时间段无法预定");
        }else {
            try {
                HouseOrder houseOrder = new HouseOrder();
                String name = reserveDto.getName();
                String phone = reserveDto.getPhone();
                LambdaQueryWrapper<Users> wrapperU = new LambdaQueryWrapper<>();
                // A guest is matched on name and phone, and on card number only when one is given.
                // With no match, a new user is created with userMenuId "1", and its generated id
                // is read back after save for the order.
                wrapperU.eq(Users::getUserName, name)
                        .eq(Users::getPhone, phone)
                        .eq(ObjectUtils.isNotEmpty(cardNumber), Users::getCardNumber, cardNumber);
                Users users = usersService.getOne(wrapperU);
                if (ObjectUtils.isEmpty(users)) {
                    Users users1 = new Users();
                    users1.setUserName(name);
                    users1.setPhone(phone);
                    users1.setCardNumber(cardNumber);
                    users1.setUserMenuId("1");
                    usersService.save(users1);
                    houseOrder.setLiveUsersId(users1.getId() + "");
                }else {
                    houseOrder.setLiveUsersId(users.getId() + "");
                }
                // Order numbers are random UUIDs with the hyphens removed, 32 hex characters; the
                // same number links the order to its state row and, later, its key.
                String orderNumber = UUID.randomUUID().toString();
                orderNumber = orderNumber.replace("-","");
                houseOrder.setOrderNumber(orderNumber);
                // Order status "1" and channel "2" come from the code table in the checkIdCard
                // Javadoc.
                houseOrder.setOrderStatus("1");
                houseOrder.setHouseId(houseId);
                houseOrder.setHouseNumberId(houseNumberId);
                houseOrder.setReserveName(reserveDto.getName());
                houseOrder.setReservePhone(reserveDto.getPhone());
                houseOrder.setReserveLiveTime(reserveLiveTime);
                houseOrder.setReserveLeaveTime(reserveLeaveTime);
                houseOrder.setHouseOrderNumber(1);
                // TODO 实收房价
                houseOrder.setPayPrice(payPrice);
                // 计算天数
                DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                // LiveDay counts calendar dates between the two times and ignores the clock: 14:00
                // on day D to 12:00 on day D+2 gives 2.
                LocalDateTime start = LocalDateTime.parse(reserveLiveTime, dateTimeFormatter);
                LocalDateTime end = LocalDateTime.parse(reserveLeaveTime, dateTimeFormatter);
                long diff = ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate());
                houseOrder.setLiveDay(String.valueOf(diff));

                // 设置天数单价
                houseOrder.setPrice(priceVo.getPrice());
                houseOrder.setOrderChannel("2");
                HouseNumberState houseNumberState = new HouseNumberState();
                houseNumberState.setOrderNumber(orderNumber);
                houseNumberState.setHouseNumberId(houseNumberId);
                houseNumberState.setStatus(2);
                houseNumberState.setStartTime(reserveLiveTime);
                houseNumberState.setEndTime(reserveLeaveTime);
                // The order is saved before its state row; both writes share the method's
                // transaction.
                houseOrderService.save(houseOrder);
                houseNumberStateService.save(houseNumberState);
                return CommonResult.ok();
            }catch (Exception e){
                e.printStackTrace();
                // The exception is caught and a fail result returned, so Spring would otherwise
                // commit; marking the transaction rollback-only undoes the user, order and state
                // writes made so far.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return CommonResult.fail();
            }
        }
    }

    /**
     * 办理入住
     * @param checkIdCardDto
     * @return
     *
     * ORDER_CHANNEL 下单渠道:1微信公众号、2扫码房、3Web后台、4携程、5平台(根据自己情况调整)
     * ORDER_STATUS  订单状态:1新订单、2已支付、3取消、4办理入住已入住、5已结算、6已完结、7已退款、8办理退房已离店(根据自己情况调整)
     * LIVE_USERS_ID 入住用户ID
     * PAY_PRICE     实际支付费用
     * LIVE_DAY      入住时长天数
     * PRICE         天单价
     *
     * LOCK_STATUS 1:密码锁 2：卡片 3：指纹
     *
     */

    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult checkIdCard(CheckIdCardDto checkIdCardDto) {
        // Checks a guest in. It verifies permission, re-prices the stay, lets only the guest's own
        // reservation overlap, creates or reuses the order and room state, turns the room's
        // electricity meter on, issues a door key of the requested kind and logs the operation.
        if (ObjectUtils.isEmpty(checkIdCardDto)) {
            return CommonResult.fail();
        }
        //验证权限
        String adminMenuId = checkIdCardDto.getAdminMenuId();
        // Here the permission row is fetched by adminMenuId, and code 8 is tested with contains on
        // the whole houseStatusManagement string, not on its split entries.
        PermissionSetting permissionSetting = permissionSettingService.getById(adminMenuId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!houseStatusManagement.contains("8")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }


        String houseNumberId = checkIdCardDto.getHouseNumberId();
        String cardNumber = checkIdCardDto.getCardNumber();
        String houseId = checkIdCardDto.getHouseId();
        String liveTime = checkIdCardDto.getLiveTime();
        String leaveTime = checkIdCardDto.getLeaveTime();
        PriceVo priceVo = houseOrderService.reservePrice(houseId, cardNumber, liveTime, leaveTime);
        BigDecimal totalPrice = priceVo.getTotalPrice();
        BigDecimal payPrice = checkIdCardDto.getPayPrice();
        if(payPrice.compareTo(totalPrice) != 0){
            return CommonResult.fail("需付金额异常");
        }
        // removeIf then changes the list that beBooked returned, so the service must return a
        // mutable list.
        List<HouseNumberState> houseNumberStateList = houseNumberStateService.beBooked(houseNumberId, liveTime, leaveTime);
        //该订单自己的预订状态不算冲突
        houseNumberStateList.removeIf(state -> ObjectUtils.isNotEmpty(state.getOrderNumber()) && state.getOrderNumber().equals(checkIdCardDto.getOrderNumber()));
        if (ObjectUtils.isNotEmpty(houseNumberStateList) && houseNumberStateList.size() > 0) {
            return CommonResult.fail("该时间段无法预定");
        } else {
            String liveName = checkIdCardDto.getLiveName();
            String phone = checkIdCardDto.getPhone();
            String fingerprint = checkIdCardDto.getFingerprint();
            String idCard = checkIdCardDto.getIdCard();
            String idCardInformation = checkIdCardDto.getIdCardInformation();
            try {
                LambdaQueryWrapper<Users> wrapperU = new LambdaQueryWrapper<>();
                wrapperU.eq(Users::getUserName, liveName)
                        .eq(Users::getPhone, phone)
                        .eq(ObjectUtils.isNotEmpty(cardNumber),Users::getCardNumber,cardNumber);
                // As in reserve, the guest is matched on name, phone and, when given, card number;
                // the match is updated below or a new user is created.
                Users users = usersService.getOne(wrapperU);
                String orderNumber = checkIdCardDto.getOrderNumber();
                LambdaQueryWrapper<HouseOrder> wrapperHo = new LambdaQueryWrapper<>();
                wrapperHo.eq(HouseOrder::getOrderNumber, orderNumber);
                HouseOrder houseOrder1 = houseOrderService.getOne(wrapperHo);
                HouseOrder houseOrder = new HouseOrder();
                //是否已有订单
                if (ObjectUtils.isEmpty(houseOrder1)) {
                    // A walk-in with no existing order gets a fresh order, numbered as in reserve;
                    // its paid amount is the computed total and liveDay comes from the request.
                    String orderNumber1 = UUID.randomUUID().toString();
                    orderNumber1 = orderNumber1.replace("-","");
                    houseOrder.setOrderNumber(orderNumber1);
                    houseOrder.setHouseId(houseId);
                    houseOrder.setHouseNumberId(houseNumberId);
                    houseOrder.setReserveName(liveName);
                    houseOrder.setReservePhone(phone);
                    houseOrder.setReserveLiveTime(liveTime);
                    houseOrder.setReserveLeaveTime(leaveTime);
                    //设置天单价
                    houseOrder.setPrice(priceVo.getPrice());
                    //设置房费
                    houseOrder.setPayPrice(priceVo.getTotalPrice());
                    houseOrder.setHouseOrderNumber(1);
                    houseOrder.setLiveDay(checkIdCardDto.getLiveDay()+"");
                    houseOrder.setOrderChannel("2");
                }else{
                    //如果由预订状态转为入住状态 则会有该订单，直接赋值还原数据
                    BeanUtils.copyProperties(houseOrder1,houseOrder);
                }

                // For a reserved guest, the existing order was copied with its id, so saveOrUpdate
                // at the end updates that row instead of inserting one; a new order has no id and
                // is inserted.
                if (ObjectUtils.isEmpty(users)) {
                    Users users1 = new Users();
                    users1.setUserName(liveName);
                    users1.setPhone(phone);
                    users1.setCardNumber(cardNumber);
                    users1.setFingerprint(fingerprint);
                    users1.setIdCard(idCard);
                    users1.setIdCardInformation(idCardInformation);
                    users1.setUserMenuId("1");
                    usersService.save(users1);
                    houseOrder.setLiveUsersId(users1.getId() + "");
                }else {
                    // An existing user has the card number, fingerprint and ID card data from this
                    // check-in written over the stored values.
                    users.setCardNumber(cardNumber);
                    users.setFingerprint(fingerprint);
                    users.setIdCard(idCard);
                    users.setIdCardInformation(idCardInformation);
                    usersService.updateById(users);
                    houseOrder.setLiveUsersId(users.getId() + "");
                }
                //设置入住时间 和离店时间
                DateTimeFormatter dateTimeFormatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                // Stay times are read in the system time zone; their millisecond values are what
                // the key requests receive as start and end.
                Date liveDate = Date.from(LocalDateTime.parse(liveTime, dateTimeFormatter1).atZone(ZoneId.systemDefault()).toInstant());
                Date leaveDate = Date.from(LocalDateTime.parse(leaveTime, dateTimeFormatter1).atZone(ZoneId.systemDefault()).toInstant());
                // 入住状态
                houseOrder.setOrderStatus("4");
                // Order status "4" marks checked in; actual stay times and guest name are written
                // whether the order is new or reused.
                houseOrder.setLiveTime(liveDate);
                houseOrder.setLeaveTime(leaveDate);
                houseOrder.setLiveName(liveName);

                LambdaQueryWrapper<HouseNumberState> wrapperHns = new LambdaQueryWrapper<>();
                wrapperHns.eq(HouseNumberState::getOrderNumber, houseOrder.getOrderNumber())
                        .eq(HouseNumberState::getHouseNumberId,houseNumberId);
                // The state is found by order number and room. A reserved room has one from
                // reserve, copied with its id so saveOrUpdate updates it and its reserved end time
                // stays. Without it, a new state ends at leaveTime. Either way it becomes status
                // 3, starting at the check-in time.
                HouseNumberState houseNumberState1 = houseNumberStateService.getOne(wrapperHns);
                HouseNumberState houseNumberState = new HouseNumberState();
                if (ObjectUtils.isEmpty(houseNumberState1)){
                    houseNumberState.setHouseNumberId(houseNumberId);
                    houseNumberState.setEndTime(leaveTime);
                    houseNumberState.setOrderNumber(houseOrder.getOrderNumber());

                }else {
                    //预订多天入住一天
                    BeanUtils.copyProperties(houseNumberState1,houseNumberState);
                }
                houseNumberState.setStatus(3);
                houseNumberState.setStartTime(liveTime);

                //查询房间门锁
                LambdaQueryWrapper<HouseLock> wrapperHl = new LambdaQueryWrapper<>();
                wrapperHl.eq(HouseLock::getHouseNumberId,houseNumberId);
                // The room must have a lock row; its equipmentState is passed as the luid for
                // every key type here.
                HouseLock houseLock = houseLockService.getOne(wrapperHl);
                String equipmentState = houseLock.getEquipmentState();
                // The room's electricity meter is switched on and electricType set to "1" before
                // the key is issued; the room row itself is saved after the order and the state.
                HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
                //开启电表
                electricEquipmentService.openMeterControl(houseNumber.getElectricEquipmentId());
                houseNumber.setElectricType("1");
                //根据开锁方式生成钥匙 存库 密码钥匙并通知用户
                String roomNumber = houseNumber.getRoomNumber();
                String start = String.valueOf(liveDate.getTime());
                String end = String.valueOf(leaveDate.getTime());
                String lockStatus = checkIdCardDto.getLockStatus();
                // The admin is loaded by adminId, not the adminMenuId used for the permission
                // check, and gives the operator name for the log.
                Admin admin = adminService.getById(checkIdCardDto.getAdminId());
                OperatingRecord operatingRecord = new OperatingRecord();
                operatingRecord.setRoomNumber(roomNumber);
                operatingRecord.setOperatorName(admin.getName());
                operatingRecord.setDataTime(LocalDateTime.now().format(dateTimeFormatter1));
                operatingRecord.setContent("姓名:"+liveName);
                // lockStatus picks the key: "1" password, "2" card, "3" fingerprint. Each path
                // gets an Unlocking from PasswordIssController, stores it and sets the log type;
                // only the password path sends the notice that carries the password. Any other
                // value issues no key, and the log row is saved without a type.
                if ("1".equals(lockStatus)) {
                    PasswordDto pr = new PasswordDto();
                    pr.setLuid(equipmentState);
                    pr.setStartTime(start);
                    pr.setEndTime(end);
                    pr.setHouseNumberId(houseNumberId);
                    pr.setOrderNumber(houseOrder.getOrderNumber());
                    Unlocking  unlocking =  passwordIssController.addPassword(pr);
                    operatingRecord.setType("添加密码钥匙");
                    //钥匙存到unlocking表
                    unlockingService.save(unlocking);
                    //发成功通知给用户
                    sendPasswordNotice(cardNumber, roomNumber, unlocking.getPassWord(), leaveTime);
               }else if ("2".equals(lockStatus)) {
                    CardInfoDto cid = new CardInfoDto();
                    // The card path sends the ID card information as the card data, with card type
                    // 1.
                    cid.setCard(idCardInformation);
                    cid.setLuid(equipmentState);
                    cid.setCardType(1);
                    cid.setStartTime(start);
                    cid.setEndTime(end);
                    cid.setHouseNumberId(houseNumberId);
                    cid.setOrderNumber(houseOrder.getOrderNumber());
                    Unlocking  unlocking = passwordIssController.addCardInfo(cid);
                   //卡存到unlocking表
                   unlockingService.save(unlocking);
                    operatingRecord.setType("添加卡片钥匙");
               }else if ("3".equals(lockStatus)) {
                    FingerprintDataDto fd = new FingerprintDataDto();
                    fd.setLuid(equipmentState);
                    fd.setHouseNumberId(houseNumberId);
                    fd.setOrderNumber(houseOrder.getOrderNumber());
                    fd.setStartTime(start);
                    fd.setEndTime(end);
                    fd.setFingerprintData(fingerprint);
                    Unlocking  unlocking = passwordIssController.addFingerprintData(fd);
                   //钥匙存到unlocking表
                   unlockingService.save(unlocking);
                   operatingRecord.setType("添加指纹钥匙");
               }
                // Order, state, room and log are written last, after the lock calls, all inside
                // the transaction.
                houseOrderService.saveOrUpdate(houseOrder);
                houseNumberStateService.saveOrUpdate(houseNumberState);
                houseNumberService.updateById(houseNumber);
                operatingRecordService.save(operatingRecord);
                return CommonResult.ok();
            }catch (Exception e){
                e.printStackTrace();
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return CommonResult.fail();
            }
        }
    }

    /**
     * 密码钥匙 入住成功通知
     */
    public void sendPasswordNotice(String cardNumber, String roomNumber, String passWord, String leaveTime) {
        // Sends a WeiXiao notice to one recipient, named by the guest's card number, with a title,
        // a summary and a body giving the room number, password and leave time; the last argument
        // is passed as null.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(cardNumber);
        weiXiaoComponent.sendNotice(strings, "公寓办理入住成功", "办理入住成功",
                "您的房间号为:" + roomNumber + ",密码是:" + passWord + "离店时间为:" + leaveTime + ",欢迎您入住陈晓华酒店，我们全体员工很荣幸能为您服务，如有任何需要请致电陈晓华，期待为你服务。祝你生活愉快！",
                null);
    }

    /**
     * 换房 页面(找到的是该房间同房型下房间状态为可用即 1 且该时间段内未被占用的房间)
     * @param liveTime
     * @param leaveTime
     * @param houseNumberId
     * @return
     */
    @Override
    public CommonResult roomChangePage(String liveTime, String leaveTime, String houseNumberId,int adminId) {
        // Lists rooms that could replace houseNumberId for the given stay: same house type,
        // houseStatus 1 and no state overlapping liveTime to leaveTime. Code 11 is tested with
        // contains on the whole permission string.
        if (ObjectUtils.isEmpty(liveTime) || ObjectUtils.isEmpty(leaveTime) || ObjectUtils.isEmpty(houseNumberId)) {
            return CommonResult.fail();
        }
        //验证权限
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!houseStatusManagement.contains("11")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }

        HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
        if (ObjectUtils.isEmpty(houseNumber)) {
            return CommonResult.fail("该房间不存在");
        }
        LambdaQueryWrapper<HouseNumber> wrapperHn = new LambdaQueryWrapper<>();
        // The current room is among the candidates when its houseStatus is 1; it drops out only if
        // it has an overlapping state.
        wrapperHn.eq(HouseNumber::getHouseId, houseNumber.getHouseId());
        wrapperHn.eq(HouseNumber::getHouseStatus,1);
        List<HouseNumber> houseNumberList = houseNumberService.list(wrapperHn);
        //将所有满足条件的houseNumberId 拼接成字符串
        String houseNumberIds = "";
        // Candidate ids are comma-joined, e.g. "4,7,12", so a single beBooked call covers them
        // all.
        for (int i = 0; i < houseNumberList.size(); i++) {
            HouseNumber number = houseNumberList.get(i);
            String id = number.getId() + "";
            if (i == 0) {
                houseNumberIds = id;
            }else {
                houseNumberIds = houseNumberIds + "," + id;
            }
        }
        List<HouseNumberState> houseNumberStateList = houseNumberStateService.beBooked(houseNumberIds, liveTime, leaveTime);
        //得到重复的酒店房间号 然后取反显示
        ArrayList<HouseNumber> list = new ArrayList<>();
        // A room stays in the result only when no returned state carries its id; ids are compared
        // as strings.
        for (HouseNumber houseNumber2 : houseNumberList) {
            String id = houseNumber2.getId() + "";
            boolean anyMatch = houseNumberStateList.stream().anyMatch(houseNumberState -> houseNumberState.getHouseNumberId().equals(id));
            if (!anyMatch) {
                list.add(houseNumber2);
            }
        }
        return CommonResult.ok(list);
    }

    /**
     * 换房 点击确认
     * @param roomChangeDto
     * @return
     * houseOrder 中的  orderStatus roomName 除开房间状态修改之后还需修改
     * 改变的费用
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public CommonResult roomChange(RoomChangeDto roomChangeDto) {
        // Moves a checked-in order to another room. It re-checks the target for overlaps, settles
        // the old room's meters into the order, starts a status-3 state on the new room, ends the
        // old state, turns the new meter on, marks the old room for cleaning and moves the door
        // key.
        if (ObjectUtils.isEmpty(roomChangeDto)) {
            return CommonResult.fail();
        }
        //验证权限
        int adminMenuId = roomChangeDto.getAdminMenuId();
        PermissionSetting permissionSetting = permissionSettingService.getById(adminMenuId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!houseStatusManagement.contains("11")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }

        String initialHouseNumberId = roomChangeDto.getInitialHouseNumberId();
        String houseNumberId = roomChangeDto.getHouseNumberId();
        String orderNumber = roomChangeDto.getOrderNumber();
        LambdaQueryWrapper<HouseOrder> wrapperHo = new LambdaQueryWrapper<>();
        wrapperHo.eq(HouseOrder::getOrderNumber,orderNumber);
        HouseOrder houseOrder = houseOrderService.getOne(wrapperHo);
        if (ObjectUtils.isEmpty(houseOrder)) {
            return CommonResult.fail("无该订单");
        }
        // The overlap check runs from the actual check-in time to the reserved leave time, both as
        // yyyy-MM-dd HH:mm:ss strings; the new state below uses the same interval.
        Date liveTime = houseOrder.getLiveTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = sdf.format(liveTime);
        List<HouseNumberState> houseNumberStateList = houseNumberStateService.beBooked(houseNumberId, format, houseOrder.getReserveLeaveTime());
        if (ObjectUtils.isNotEmpty(houseNumberStateList) && houseNumberStateList.size() > 0) {
            return CommonResult.fail("此时间段内，该房间已被使用");
        }else {
            try {
                //修改订单表中的 房间ID
                houseOrder.setHouseNumberId(houseNumberId);
                //计算该房间换房之前的水电费 并且修改订单表中的水电费用和总用水量 总用电量
                HouseNumber initialHouseNumber = houseNumberService.getById(initialHouseNumberId);
                String electricEquipmentId = initialHouseNumber.getElectricEquipmentId();
                String waterEquipmentId = initialHouseNumber.getWaterEquipmentId();
                ElectricEquipment electricEquipment = electricEquipmentService.getById(electricEquipmentId);
                WaterEquipment waterEquipment = waterEquipmentService.getById(waterEquipmentId);
                if (ObjectUtils.isNotEmpty(electricEquipment) && ObjectUtils.isNotEmpty(waterEquipment)) {
                    String electricEquipmentRoomId = electricEquipment.getRoomId();
                    String waterEquipmentRoomId = waterEquipment.getRoomId();
                    //得到入住时间和当前时间（范围查询）
                    String live = sdf.format(liveTime);
                    String leave = sdf.format(new Date());
                    // roomCostRecord returns JSON with cost and consume fields. Each is added to
                    // the order's prior value only when the order holds one, so a first settlement
                    // stores the reported figures as they are.
                    JSONObject jsonObjectElectric = electricEquipmentService.roomCostRecord(electricEquipmentRoomId, live, leave);
                    //分别拿到两个值 现有的电费 + 中间发生过的电费
                    BigDecimal costElectric = jsonObjectElectric.getBigDecimal("cost");
                    BigDecimal consumeElectric = jsonObjectElectric.getBigDecimal("consume");
                    BigDecimal electricCost = houseOrder.getElectricCost();
                    if (ObjectUtils.isNotEmpty(electricCost)) {
                        costElectric = costElectric.add(electricCost);
                    }
                    BigDecimal electricConsume = houseOrder.getElectricConsume();
                    if (ObjectUtils.isNotEmpty(electricConsume)) {
                        consumeElectric = consumeElectric.add(electricConsume);
                    }
                    houseOrder.setElectricCost(costElectric);
                    houseOrder.setElectricConsume(consumeElectric);

                    JSONObject jsonObjectWater = waterEquipmentService.roomCostRecord(waterEquipmentRoomId, live, leave);
                    BigDecimal costWater = jsonObjectWater.getBigDecimal("cost");
                    BigDecimal consumeWater = jsonObjectWater.getBigDecimal("consume");
                    BigDecimal waterCost = houseOrder.getWaterCost();
                    if (ObjectUtils.isNotEmpty(waterCost)) {
                        costWater = costWater.add(waterCost);
                    }
                    BigDecimal waterConsume = houseOrder.getWaterConsume();
                    if (ObjectUtils.isNotEmpty(waterConsume)) {
                        consumeWater = consumeWater.add(waterConsume);
                    }
                    houseOrder.setWaterCost(costWater);
                    houseOrder.setWaterConsume(consumeWater);

                }
                // The order is updated with the new room id and meter totals before any state rows
                // change.
                houseOrderService.updateById(houseOrder);
                //新插入一条 新房间的houseNumberState
                HouseNumberState houseNumberState = new HouseNumberState();
                // The new state keeps the original check-in time as its start, so its interval is
                // the one just checked for overlaps.
                houseNumberState.setStatus(3);
                houseNumberState.setHouseNumberId(houseNumberId);
                houseNumberState.setStartTime(format);
                houseNumberState.setEndTime(houseOrder.getReserveLeaveTime());
                houseNumberState.setOrderNumber(orderNumber);
                houseNumberStateService.save(houseNumberState);
                //更新以前房间的房间状态表
                LambdaQueryWrapper<HouseNumberState> wrapperHns = new LambdaQueryWrapper<>();
                wrapperHns.eq(HouseNumberState::getOrderNumber,orderNumber)
                        .eq(HouseNumberState::getHouseNumberId,initialHouseNumberId);
                // The old room's state for this order must exist; cutting its end to now frees the
                // rest of the old booking.
                HouseNumberState initialHouseNumberState = houseNumberStateService.getOne(wrapperHns);
                initialHouseNumberState.setEndTime(sdf.format(new Date()));
                houseNumberStateService.updateById(initialHouseNumberState);
                //开启电表
                HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
                electricEquipmentService.openMeterControl(houseNumber.getElectricEquipmentId());
                houseNumber.setElectricType("1");
                houseNumberService.updateById(houseNumber);
                //更新该订单原房间的房间状态（待清洁）
                HouseNumber houseNumber1 = houseNumberService.getById(initialHouseNumberId);
                //待清洁
                houseNumber1.setHouseStatus(2);
                houseNumberService.updateById(houseNumber1);

                //删除原房间门锁的钥匙
                //先查询用户信息  钥匙信息
                Admin admin = adminService.getById(roomChangeDto.getAdminId());
                LambdaQueryWrapper<Unlocking> wrapperU = new LambdaQueryWrapper<>();
                wrapperU.eq(Unlocking::getOrderNumber,orderNumber).eq(Unlocking::getHouseNumberId,initialHouseNumberId);
                Unlocking unlocking = unlockingService.getOne(wrapperU);
                if(ObjectUtils.isNotEmpty(unlocking)){
                    //先把以前的钥匙删除
                    passwordIssController.deleteLockUser(unlocking.getLuid(),unlocking.getLockUserId());
                    //记录删除
                    OperatingRecord operatingRecord1 = new OperatingRecord();
                    operatingRecord1.setRoomNumber(houseNumber1.getRoomNumber());
                    operatingRecord1.setOperatorName(admin.getName());
                    DateTimeFormatter dateTimeFormatter2 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                    operatingRecord1.setDataTime(LocalDateTime.now().format(dateTimeFormatter2));
                    operatingRecord1.setContent("姓名:"+houseOrder.getLiveName());
                    operatingRecord1.setType("删除锁钥匙");
                    operatingRecordService.save(operatingRecord1);
                }

                LambdaQueryWrapper<HouseLock> wrapperHl = new LambdaQueryWrapper<>();
                wrapperHl.eq(HouseLock::getHouseNumberId,houseNumberId);
                // The new room must have a lock row; its equipmentState is the luid for card and
                // fingerprint keys, while the password path below passes equipmentType.
                HouseLock houseLock = houseLockService.getOne(wrapperHl);
                String equipmentState = houseLock.getEquipmentState();
                //密码钥匙需通知用户  因此要查询该订单的入住用户
                String liveUsersId = houseOrder.getLiveUsersId();
                // The guest is loaded for key and notice data: card number for the notice, ID card
                // information for a card key, the stored fingerprint for a fingerprint key.
                Users users = usersService.getById(liveUsersId);
                // A new key is issued only when the old room had one, with the same lockStatus. It
                // is valid from the original check-in time to the reserved leave time, both sent
                // as epoch milliseconds in the system zone.
                if (ObjectUtils.isNotEmpty(unlocking)) {
                    //换房到新房，按原开锁方式新增钥匙
                    String lockStatus = unlocking.getLockStatus();

                    OperatingRecord operatingRecord = new OperatingRecord();
                    operatingRecord.setRoomNumber(houseNumber.getRoomNumber());
                    operatingRecord.setOperatorName(admin.getName());
                    DateTimeFormatter dateTimeFormatter2 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                    operatingRecord.setDataTime(LocalDateTime.now().format(dateTimeFormatter2));
                    operatingRecord.setContent("姓名:" + houseOrder.getLiveName());

                    if ("1".equals(lockStatus)) {
                        PasswordDto pr = new PasswordDto();
                        pr.setLuid(houseLock.getEquipmentType());
                        pr.setStartTime(String.valueOf(liveTime.getTime()));
                        String reserveLeaveTime = houseOrder.getReserveLeaveTime();
                        Date leaveTime = Date.from(LocalDateTime.parse(reserveLeaveTime, dateTimeFormatter2).atZone(ZoneId.systemDefault()).toInstant());
                        pr.setEndTime(String.valueOf(leaveTime.getTime()));
                        pr.setHouseNumberId(houseNumberId);
                        pr.setOrderNumber(orderNumber);
                        Unlocking unlocking1 = passwordIssController.addPassword(pr);
                        //钥匙存到unlocking表
                        unlockingService.save(unlocking1);
                        //发成功通知给用户
                        sendPasswordNotice(users.getCardNumber(), houseNumber.getRoomNumber(), unlocking1.getPassWord(), reserveLeaveTime);
                        operatingRecord.setType("添加密码钥匙");
                    } else if ("2".equals(lockStatus)) {
                        CardInfoDto cid = new CardInfoDto();
                        cid.setCard(users.getIdCardInformation());
                        cid.setLuid(equipmentState);
                        cid.setCardType(1);
                        cid.setStartTime(String.valueOf(liveTime.getTime()));
                        String reserveLeaveTime = houseOrder.getReserveLeaveTime();
                        Date leaveTime = Date.from(LocalDateTime.parse(reserveLeaveTime, dateTimeFormatter2).atZone(ZoneId.systemDefault()).toInstant());
                        cid.setEndTime(String.valueOf(leaveTime.getTime()));
                        cid.setHouseNumberId(houseNumberId);
                        cid.setOrderNumber(houseOrder.getOrderNumber());
                        Unlocking unlocking1 = passwordIssController.addCardInfo(cid);
                        //卡存到unlocking表
                        unlockingService.save(unlocking1);
                        operatingRecord.setType("添加卡片钥匙");
                    } else if ("3".equals(lockStatus)) {
                        FingerprintDataDto fd = new FingerprintDataDto();
                        fd.setLuid(equipmentState);
                        fd.setHouseNumberId(houseNumberId);
                        fd.setOrderNumber(houseOrder.getOrderNumber());
                        fd.setStartTime(String.valueOf(liveTime.getTime()));
                        String reserveLeaveTime = houseOrder.getReserveLeaveTime();
                        Date leaveTime = Date.from(LocalDateTime.parse(reserveLeaveTime, dateTimeFormatter2).atZone(ZoneId.systemDefault()).toInstant());
                        fd.setEndTime(String.valueOf(leaveTime.getTime()));
                        fd.setFingerprintData(users.getFingerprint());
                        Unlocking unlocking1 = passwordIssController.addFingerprintData(fd);
                        //钥匙存到unlocking表
                        unlockingService.save(unlocking1);
                        operatingRecord.setType("添加指纹钥匙");
                    }
                    // The log row for the new key is saved only in this branch.
                    operatingRecordService.save(operatingRecord);
                }
                return CommonResult.ok();
            }catch (Exception e){
                e.printStackTrace();
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return CommonResult.fail();
            }
        }

    }

    /**
     * 退房
     * 计算水电费用，修改订单、房间状态
     *
     * orderStatus  5已结算、8办理退房已离店
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult checkOut(CheckOutDto checkOutDto) {
        //验证权限
        int adminId = checkOutDto.getAdminId();
        // Split-entry code 2 gates checkout; the rest is done by checkOutOrder.
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!Arrays.asList(houseStatusManagement.split(",")).contains("2")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }
        return checkOutOrder(checkOutDto.getHouseNumberId(), checkOutDto.getOrderNumber());
    }

    /**
     * 退房 权限校验之后的步骤（小程序退房共用）
     */
    @Transactional(rollbackFor = Exception.class)
    public CommonResult checkOutOrder(String houseNumberId, String orderNumber) {
        // Fails early only when both ids are empty; if one is given, the order lookup by number
        // decides whether to go on.
        if (ObjectUtils.isEmpty(houseNumberId) && ObjectUtils.isEmpty(orderNumber)) {
            return CommonResult.fail();
        }
        LambdaQueryWrapper<HouseOrder> wrapperHo = new LambdaQueryWrapper<>();
        wrapperHo.eq(HouseOrder::getOrderNumber, orderNumber);
        HouseOrder houseOrder = houseOrderService.getOne(wrapperHo);
        if (ObjectUtils.isEmpty(houseOrder)) {
            return CommonResult.fail("无该订单");
        }
        try {
            // Status "8" is set first, so it is also what the early-return branch below saves.
            houseOrder.setOrderStatus("8");
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String reserveLeaveTime = houseOrder.getReserveLeaveTime();
            // TODO 需要获取后台设置管理元素最晚退房时间
            // TODO 续住逻辑没写  不能一边续住一边退房 只能退房后查询在创建一个订单
            HouseNumberState houseNumberStateData = houseNumberStateService.getData(new Date(), houseNumberId);
            // When getData returns a record for this room at the current time, the method only
            // records the reserved leave time as the leave time, saves the order and returns the
            // message shown. Meter settlement and state and room changes are skipped.
            if (ObjectUtils.isNotEmpty(houseNumberStateData)) {
                // 离店时间按预订离店时间设置
                houseOrder.setLeaveTime(Date.from(LocalDateTime.parse(reserveLeaveTime, dateTimeFormatter).atZone(ZoneId.systemDefault()).toInstant()));
                houseOrderService.updateById(houseOrder);
                return CommonResult.ok("该时间段已超过退房时间，已修改其订单状态");
            }
            //查询该住户房间 计算入住至今的电表 水表用量以及费用
            HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
            String electricEquipmentId = houseNumber.getElectricEquipmentId();
            String waterEquipmentId = houseNumber.getWaterEquipmentId();
            ElectricEquipment electricEquipment = electricEquipmentService.getById(electricEquipmentId);
            WaterEquipment waterEquipment = waterEquipmentService.getById(waterEquipmentId);
            if (ObjectUtils.isNotEmpty(electricEquipment) && ObjectUtils.isNotEmpty(waterEquipment)) {
                String electricEquipmentRoomId = electricEquipment.getRoomId();
                String waterEquipmentRoomId = waterEquipment.getRoomId();
                //得到入住时间和当前时间（范围查询）
                Date liveTime = houseOrder.getLiveTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String live = sdf.format(liveTime);
                String leave = sdf.format(new Date());
                JSONObject jsonObjectElectric = electricEquipmentService.roomCostRecord(electricEquipmentRoomId, live, leave);
                //分别拿到两个值 现有的电费 + 中间发生过的电费
                BigDecimal costElectric = jsonObjectElectric.getBigDecimal("cost");
                BigDecimal consumeElectric = jsonObjectElectric.getBigDecimal("consume");
                BigDecimal electricCost = houseOrder.getElectricCost();
                if (ObjectUtils.isNotEmpty(electricCost)) {
                    costElectric = costElectric.add(electricCost);
                }
                BigDecimal electricConsume = houseOrder.getElectricConsume();
                if (ObjectUtils.isNotEmpty(electricConsume)) {
                    consumeElectric = consumeElectric.add(electricConsume);
                }
                houseOrder.setElectricCost(costElectric);
                houseOrder.setElectricConsume(consumeElectric);

                JSONObject jsonObjectWater = waterEquipmentService.roomCostRecord(waterEquipmentRoomId, live, leave);
                BigDecimal costWater = jsonObjectWater.getBigDecimal("cost");
                BigDecimal consumeWater = jsonObjectWater.getBigDecimal("consume");
                BigDecimal waterCost = houseOrder.getWaterCost();
                if (ObjectUtils.isNotEmpty(waterCost)) {
                    costWater = costWater.add(waterCost);
                }
                BigDecimal waterConsume = houseOrder.getWaterConsume();
                if (ObjectUtils.isNotEmpty(waterConsume)) {
                    consumeWater = consumeWater.add(waterConsume);
                }
                houseOrder.setWaterCost(costWater);
                houseOrder.setWaterConsume(consumeWater);

            }
            // Actual leave time is now.
            houseOrder.setLeaveTime(new Date());
            // 得到离店时间   修改该订单房间状态
            LambdaQueryWrapper<HouseNumberState> wrapperHns = new LambdaQueryWrapper<>();
            wrapperHns.eq(HouseNumberState::getOrderNumber, orderNumber);
            wrapperHns.eq(HouseNumberState::getHouseNumberId, houseNumberId);
            // The order's state on this room must exist; otherwise the method fails with 房间号有误 and
            // nothing is saved.
            HouseNumberState houseNumberState = houseNumberStateService.getOne(wrapperHns);
            if (ObjectUtils.isEmpty(houseNumberState)) {
                return CommonResult.fail("房间号有误");
            }
            // Cutting the state's end to now frees the room for bookings from this moment.
            houseNumberState.setEndTime(LocalDateTime.now().format(dateTimeFormatter));

            // The room goes to houseStatus 2, waiting for cleaning.
            houseNumber.setHouseStatus(2);
            //实付金额不大于0时 以水电费合计作为实付金额
            BigDecimal payPrice1 = houseOrder.getPayPrice();
            // An order whose payPrice is zero or less is settled here: status becomes "5" and
            // payPrice the sum of electricity and water cost. Example: payPrice 0, electricity
            // 12.50 and water 3.20 give a payPrice of 15.70. A positive payPrice leaves status
            // "8".
            if (ObjectUtils.isNotEmpty(payPrice1)) {
                if(payPrice1.doubleValue() <=0){
                    houseOrder.setOrderStatus("5");
                    BigDecimal electricCost = houseOrder.getElectricCost();
                    BigDecimal waterCost = houseOrder.getWaterCost();
                    BigDecimal total = electricCost.add(waterCost);
                    houseOrder.setPayPrice(total);
                }
            }
            // Order, state and room are saved together; the catch marks the transaction
            // rollback-only, so a failure in any save undoes all three.
            houseOrderService.updateById(houseOrder);
            houseNumberStateService.updateById(houseNumberState);
            houseNumberService.updateById(houseNumber);
            return CommonResult.ok();
        }catch (Exception e){
            e.printStackTrace();
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return CommonResult.fail();
        }
    }

    /**
     * 退款：已取消且已支付的订单向微信支付申请退款，返回申请数
     */
    @Override
    public CommonResult refund() {
        // Asks for a refund on every order with status "3" that has a payment type, passing order
        // number and paid amount to WxPayComponent. Order rows are not changed here; the result is
        // how many orders were sent.
        LambdaQueryWrapper<HouseOrder> wrapperHo = new LambdaQueryWrapper<>();
        wrapperHo.eq(HouseOrder::getOrderStatus, "3").isNotNull(HouseOrder::getPayType);
        List<HouseOrder> houseOrders = houseOrderService.list(wrapperHo);
        for (HouseOrder houseOrder : houseOrders) {
            wxPayComponent.refund(houseOrder.getOrderNumber(), houseOrder.getPayPrice());
        }
        return CommonResult.ok(houseOrders.size());
    }


    /**
     * 维修  创建维修请求
     *
     *houseStatus  1可用 2待清扫
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult maintain(MaintainDto maintainDto) {
        //验证权限
        int adminId = maintainDto.getAdminId();
        // Split-entry code 3 gates maintenance. The period is stored as a status-6 state once
        // beBooked finds no overlap; the room's houseStatus is not changed.
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!Arrays.asList(houseStatusManagement.split(",")).contains("3")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }
        String startTime = maintainDto.getStartTime();
        String endTime = maintainDto.getEndTime();
        String houseNumberId = maintainDto.getHouseNumberId();
        if (ObjectUtils.isEmpty(startTime) || ObjectUtils.isEmpty(endTime) || ObjectUtils.isEmpty(houseNumberId)) {
            return CommonResult.fail();
        }
        List<HouseNumberState> houseNumberStates = houseNumberStateService.beBooked(houseNumberId, startTime, endTime);
        if (ObjectUtils.isNotEmpty(houseNumberStates) && houseNumberStates.size() > 0) {
            return CommonResult.fail("该时间断内已有其他状态");
        } else {
            HouseNumberState houseNumberState = new HouseNumberState();
            houseNumberState.setHouseNumberId(houseNumberId);
            houseNumberState.setStartTime(startTime);
            houseNumberState.setEndTime(endTime);
            //维修
            houseNumberState.setStatus(6);
            houseNumberStateService.save(houseNumberState);
            return CommonResult.ok();
        }
    }

    /**
     * 锁房
     * @param lockRoomDto
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult lockRoom(LockRoomDto lockRoomDto) {
        //验证权限
        int adminId = lockRoomDto.getAdminId();
        // Locks one room for a given period as a status-5 state, after the same overlap check as
        // maintain; code 9 is tested with contains on the whole permission string.
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!houseStatusManagement.contains("9")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }
        String startTime = lockRoomDto.getStartTime();
        String endTime = lockRoomDto.getEndTime();
        String houseNumberId = lockRoomDto.getHouseNumberId();
        if (ObjectUtils.isEmpty(startTime) || ObjectUtils.isEmpty(endTime) || ObjectUtils.isEmpty(houseNumberId)) {
            return CommonResult.fail();
        }
        List<HouseNumberState> houseNumberStates = houseNumberStateService.beBooked(houseNumberId, startTime, endTime);
        if (ObjectUtils.isNotEmpty(houseNumberStates) && houseNumberStates.size() > 0) {
            return CommonResult.fail("该时间断内已有其他状态");
        }else {
            HouseNumberState houseNumberState = new HouseNumberState();
            houseNumberState.setHouseNumberId(houseNumberId);
            houseNumberState.setStartTime(startTime);
            houseNumberState.setEndTime(endTime);
            houseNumberState.setStatus(5);
            houseNumberStateService.save(houseNumberState);
            return CommonResult.ok();
        }
    }

    /**
     * 房型改为待清洁
     * @param dirtyRoomDto
     * @return
     */
    @Override
    public CommonResult dirtyRoom(DirtyRoomDto dirtyRoomDto) {
        //验证权限
        int adminId = dirtyRoomDto.getAdminId();
        // Sets houseStatus 2 on the room row only; no state row is written and the meter is left
        // as it is.
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!Arrays.asList(houseStatusManagement.split(",")).contains("9")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }

        String houseNumberId = dirtyRoomDto.getHouseNumberId();
        HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
        if (ObjectUtils.isEmpty(houseNumber)) {
            return CommonResult.fail("无该房间");
        }else {
           //2.待清扫
            houseNumber.setHouseStatus(2);
            houseNumberService.updateById(houseNumber);
            return CommonResult.ok();
        }
    }

    /**
     * 房型改为可用
     * @param cleanRoomDto
     * @return
     */
    @Override
    public CommonResult cleanRoom(CleanRoomDto cleanRoomDto) {

        //验证权限
        int adminId = cleanRoomDto.getAdminId();
        // Returns a room to houseStatus 1 and switches its electricity meter off with electricType
        // "2", the reverse of what check-in and room change set.
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!houseStatusManagement.contains("9")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }

        String houseNumberId = cleanRoomDto.getHouseNumberId();
        HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
        if (ObjectUtils.isEmpty(houseNumber)) {
            return CommonResult.fail("无该房间");
        }else {
            //1.可用状态
            houseNumber.setHouseStatus(1);
            houseNumber.setElectricType("2");
            //关闭电表
            electricEquipmentService.closeMeterControl(houseNumber.getElectricEquipmentId());
            houseNumberService.updateById(houseNumber);
            return CommonResult.ok();
        }
    }

    /**
     * 批量改为待清洁
     * @param dirtyRoomDtos
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult dirtyRooms(DirtyRoomDtos dirtyRoomDtos) {

        //验证权限
        int adminId = dirtyRoomDtos.getAdminId();
        // Bulk form of dirtyRoom: rooms are set to houseStatus 2 in list order, and the loop stops
        // at the first missing room or failed update.
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!Arrays.asList(houseStatusManagement.split(",")).contains("9")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }

        List<String> list = dirtyRoomDtos.getHouseNumberIds();
        try {
            for (String houseNumberId : list) {
                HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
                if (ObjectUtils.isEmpty(houseNumber)){
                    return CommonResult.fail("房间异常");
                }else {
                    houseNumber.setHouseStatus(2);
                    boolean updated = houseNumberService.updateById(houseNumber);
                    if (!updated) {
                        return CommonResult.fail();
                    }
                }
            }
            return CommonResult.ok();
        }catch (Exception e){
            e.printStackTrace();
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return CommonResult.fail();
        }
    }

    /**
     * 批量改为可用
     * @param cleanRoomDtos
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult cleanRooms(CleanRoomDtos cleanRoomDtos) {
        //验证权限
        int adminId = cleanRoomDtos.getAdminId();
        // Bulk form of cleanRoom: each room's meter is switched off before its row is updated, and
        // processing stops at the first missing room or failed update.
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!houseStatusManagement.contains("9")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }

        List<String> houseNumberIds = cleanRoomDtos.getHouseNumberIds();
        try {
            for (String houseNumberId : houseNumberIds) {
                HouseNumber houseNumber = houseNumberService.getById(houseNumberId);
                if (ObjectUtils.isEmpty(houseNumber)){
                    return CommonResult.fail("房间异常");
                }else {
                    houseNumber.setHouseStatus(1);
                    houseNumber.setElectricType("2");
                    //关闭电表
                    electricEquipmentService.closeMeterControl(houseNumber.getElectricEquipmentId());
                    boolean updated = houseNumberService.updateById(houseNumber);
                    if (!updated) {
                        return CommonResult.fail();
                    }
                }
            }
            return CommonResult.ok();
        }catch (Exception e){
            e.printStackTrace();
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return CommonResult.fail();
        }
    }

    /**
     * 批量锁房
     * @param lockRoomDtos
     * @return
     */
    @Override
    public CommonResult lockRoom(LockRoomDtos lockRoomDtos) {
        //验证权限
        int adminId = lockRoomDtos.getAdminId();
        // Overload for several rooms; each is locked from now for 100 years, so the lock has no
        // practical end and only openRooms can shorten it by cutting its end time.
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!houseStatusManagement.contains("9")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }
        List<String> houseNumberIds = lockRoomDtos.getHouseNumberId();
        LocalDateTime start = LocalDateTime.now();
        LocalDateTime end = start.plusYears(100);
        DateTimeFormatter dateTimeFormatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String startTime = start.format(dateTimeFormatter1);
        String endTime = end.format(dateTimeFormatter1);
        ArrayList<HouseNumberState> list = new ArrayList<>();
        // Every room is checked before anything is written; the states are saved in one saveBatch
        // only after all rooms pass, so a conflict on any room stores none of them.
        for (String houseNumberId : houseNumberIds) {
            List<HouseNumberState> houseNumberStates = houseNumberStateService.beBooked(houseNumberId, startTime, endTime);
            if (ObjectUtils.isNotEmpty(houseNumberStates) && houseNumberStates.size() > 0) {
                return CommonResult.fail("所选房间已有其他状态");
            }else {
                HouseNumberState houseNumberState = new HouseNumberState();
                houseNumberState.setHouseNumberId(houseNumberId);
                houseNumberState.setStartTime(startTime);
                houseNumberState.setEndTime(endTime);
                houseNumberState.setStatus(5);
                list.add(houseNumberState);
            }
        }
        houseNumberStateService.saveBatch(list);
        return CommonResult.ok();
    }

    /**
     * 批量解锁房间
     * @param openRoomsDto
     * @return
     */
    @Override
    public CommonResult openRooms(OpenRoomsDto openRoomsDto) {
        //验证权限
        int adminId = openRoomsDto.getAdminId();
        PermissionSetting permissionSetting = permissionSettingService.getById(adminId);
        if (ObjectUtils.isEmpty(permissionSetting)) {
            return CommonResult.fail("非法进入");
        }
        String houseStatusManagement = permissionSetting.getHouseStatusManagement();
        if (!"0".equals(houseStatusManagement)) {
            if (!houseStatusManagement.contains("12")) {
                return CommonResult.fail("此账号暂无该权限");
            }
        }

        List<String> houseNumberIds = openRoomsDto.getHouseNumberIds();
        // One timestamp serves all rooms. getLockHouseNumberState looks up each room's lock state
        // at that moment; when one is found, its end is cut to now, which ends the lock and keeps
        // the row. Rooms with none are skipped.
        LocalDateTime now = LocalDateTime.now();
        for (String houseNumberId : houseNumberIds) {
            HouseNumberState lockState = houseNumberStateService.getLockHouseNumberState(houseNumberId, now);
            if (ObjectUtils.isNotEmpty(lockState)) {
                lockState.setEndTime(now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                houseNumberStateService.updateById(lockState);
            }
        }
        return CommonResult.ok();
    }
}
