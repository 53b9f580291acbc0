/*
 * Declares the room-status endpoints of a hotel back office as Spring MVC mappings on an
 * interface, so a controller that implements it serves each path under the class-level prefix and
 * supplies only the method bodies. Room lookups, the calendar view, and the price and availability
 * queries are GETs whose arguments are plain strings and ints. Each state change is a POST, and
 * all of them except refund carry one JSON body bound to a DTO. Single-room and batch operations
 * come in pairs with separate paths and DTO types: dirtyRoom and dirtyRooms, cleanRoom and
 * cleanRooms, lockRoom and lockRooms. Every method returns CommonResult, so callers always get the
 * same wrapper type back.
 */
package com.template.api;

import com.template.model.dto.CheckIdCardDto;
import com.template.model.dto.CheckOutDto;
import com.template.model.dto.CleanRoomDto;
import com.template.model.dto.DirtyRoomDto;
import com.template.model.dto.LockRoomDtos;
import com.template.model.dto.MaintainDto;
import com.template.model.dto.OpenRoomsDto;
import com.template.model.dto.ReserveDto;
import com.template.model.dto.RoomChangeDto;
import com.template.model.pojo.LockRoomDto;
import com.template.model.result.CommonResult;
import com.template.model.vo.CleanRoomDtos;
import com.template.model.vo.DirtyRoomDtos;

import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Every path below hangs off this prefix, so /dayList is served at
 * /auto/house-number-state/dayList. The GET methods carry no binding annotations. Under Spring
 * MVC's default resolution, each simple argument is therefore read from a query parameter of the
 * same name. A primitive int such as page, size or adminId cannot be set to null, so if that
 * parameter is absent the request fails before the method runs. The two lockRoom overloads are
 * told apart only by path and body type: /lockRoom takes LockRoomDto and /lockRooms takes
 * LockRoomDtos.
 */
@RequestMapping("/auto/house-number-state")
public interface HouseNumberStateAPI {


    /**
     * 房态管理-单日
     */
    @GetMapping("/dayList")
    @ApiOperation(value = "房态管理-单日", notes = "房态管理-单日", httpMethod = "GET")
    CommonResult page(String keyWord, String houseType);


    /**
     * 房态管理-日历
     */
    @GetMapping("/calendarList")
    @ApiOperation(value = "房态管理-日历", notes = "房态管理-日历", httpMethod = "GET")
    CommonResult calendarPage(String dateTime, String keyWord, String houseType,
                              int page, int size);

    /**
     * 房态管理-房间详情
     */
    @GetMapping("/particular")
    @ApiOperation(value = "房态管理-房间详情", notes = "房态管理-房间详情", httpMethod = "GET")
    CommonResult particular(String houseNumberId, String dateTime);

    /**
     * 房态管理-管理端预定未来8天占用状态
     */
    @GetMapping("/reserveDay")
    @ApiOperation(value = "房态管理-管理端预定未来8天占用状态", notes = "房态管理-管理端预定未来8天占用状态", httpMethod = "GET")
    CommonResult reserveDay(String houseNumberId, String startTime, String endTime, int adminId);

    /**
     * 房态管理-管理端预定需付总金额
     */
    @GetMapping("/reservePrice")
    @ApiOperation(value = "房态管理-管理端预定需付总金额", notes = "房态管理-管理端预定需付总金额", httpMethod = "GET")
    CommonResult reservePrice(String houseId, String cardNumber,
                              String liveTime, String leaveTime);

    /**
     * 房态管理-管理端预定
     */
    @PostMapping("/reserve")
    @ApiOperation(value = "房态管理-管理端预定", notes = "房态管理-管理端预定", httpMethod = "POST")
    CommonResult reserve(@RequestBody ReserveDto reserveDto);

    /**
     * 房态管理-管理端入住
     */
    @PostMapping("/checkIdCard")
    @ApiOperation(value = "房态管理-管理端入住", notes = "房态管理-管理端入住", httpMethod = "POST")
    CommonResult checkIdCard(@RequestBody CheckIdCardDto checkIdCardDto);

    /**
     * 房态管理-换房页面
     */
    @GetMapping("/roomChangePage")
    @ApiOperation(value = "房态管理-换房页面", notes = "房态管理-换房页面", httpMethod = "GET")
    CommonResult roomChangePage(String liveTime, String leaveTime,
                                String houseNumberId, int adminId);
    /**
     * 房态管理-换房
     */
    @PostMapping("/roomChange")
    @ApiOperation(value = "房态管理-换房", notes = "房态管理-换房", httpMethod = "POST")
    CommonResult roomChange(@RequestBody RoomChangeDto roomChangeDto);

    /**
     * 房态管理-退房
     */
    @PostMapping("/checkOut")
    @ApiOperation(value = "房态管理-退房", notes = "房态管理-退房", httpMethod = "POST")
    CommonResult checkOut(@RequestBody CheckOutDto checkOutDto);

    /**
     * 房态管理-退款
     */
    @PostMapping("/refund")
    @ApiOperation(value = "房态管理-退款", notes = "房态管理-退款", httpMethod = "POST")
    CommonResult refund();

    /**
     * 房态管理-维修
     */
    @PostMapping("/maintain")
    @ApiOperation(value = "房态管理-维修", notes = "房态管理-维修", httpMethod = "POST")
    CommonResult maintain(@RequestBody MaintainDto maintainDto);

    /**
     * 房态管理-锁房
     */
    @PostMapping("/lockRoom")
    @ApiOperation(value = "房态管理-锁房", notes = "房态管理-锁房", httpMethod = "POST")
    CommonResult lockRoom(@RequestBody LockRoomDto lockRoomDto);

    /**
     * 房态管理-置脏
     */
    @PostMapping("/dirtyRoom")
    @ApiOperation(value = "房态管理-置脏", notes = "房态管理-置脏", httpMethod = "POST")
    CommonResult dirtyRoom(@RequestBody DirtyRoomDto dirtyRoomDto);

    /**
     * 房态管理-置净
     */
    @PostMapping("/cleanRoom")
    @ApiOperation(value = "房态管理-置净", notes = "房态管理-置净", httpMethod = "POST")
    CommonResult cleanRoom(@RequestBody CleanRoomDto cleanRoomDto);

    /**
     *房态管理-批量置脏
     */
    @PostMapping("/dirtyRooms")
    @ApiOperation(value = "房态管理-批量置脏", notes = "房态管理-批量置脏", httpMethod = "POST")
    CommonResult dirtyRooms(@RequestBody DirtyRoomDtos dirtyRoomDtos);

    /**
     *房态管理-批量置净
     */
    @PostMapping("/cleanRooms")
    @ApiOperation(value = "房态管理-批量置净", notes = "房态管理-批量置净", httpMethod = "POST")
    CommonResult cleanRooms(@RequestBody CleanRoomDtos cleanRoomDtos);

    /**
     *房态管理-批量锁房
     */
    @PostMapping("/lockRooms")
    @ApiOperation(value = "房态管理-批量锁房", notes = "房态管理-批量锁房", httpMethod = "POST")
    CommonResult lockRoom(@RequestBody LockRoomDtos lockRoomDtos);

    /**
     *房态管理-批量开房
     */
    @PostMapping("/openRooms")
    @ApiOperation(value = "房态管理-批量开房", notes = "房态管理-批量开房", httpMethod = "POST")
    CommonResult openRooms(@RequestBody OpenRoomsDto openRoomsDto);


}
