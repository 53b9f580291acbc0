/*
 * End-to-end tests of the house-number-state endpoints under B, run against the rows seeded by
 * ApiTestBase. Most tests call the controller through MockMvc as admin 901. They then check the
 * answer's code, message or data, and the rows it left in house_order, house_number_state,
 * unlocking and house_number. The helpers checkIn and reserve create an order through the API and
 * return its order number, which later steps use. Check-out and clean-room tests first post
 * readings or switch meters on the meter-cloud server, then call the endpoint and compare.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.template.model.result.PageUtils;
import com.template.model.vo.houseLockListVo;
import com.template.services.HouseNumberService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.ConnectionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

class HouseNumberStateControllerTest extends ApiTestBase {
    /**
     * Base path of every endpoint tested here; houseLockPage is the exception and calls the
     * service directly.
     */
    static final String B = "/auto/house-number-state";

    /**
     * Used only by houseLockPageListsRoomsWithTheirLocks, to call houseLockPage without HTTP.
     */
    @Autowired
    HouseNumberService houseNumberService;

    /**
     * Checks a guest into the room through checkIdCard as admin 901 with menu 901, and fails the
     * test unless the code is 200. Returns the order number with the highest id for that room, so
     * after repeated check-ins it gives the latest one.
     */
    String checkIn(String room, String live, String leave, int payPrice) throws Exception {
        JSONObject answer = post(B + "/checkIdCard", "adminId", 901, "adminMenuId", "901", "houseId", "901", "houseNumberId", room,
                "liveName", "张三", "phone", "13800000000", "cardNumber", "C901", "liveTime", live, "leaveTime", leave,
                "liveDay", 1, "payPrice", payPrice, "lockStatus", "1");
        // Passing the whole answer as the message shows the server's reply when the assertion
        // fails.
        assertEquals(200, answer.getIntValue("code"), answer.toJSONString());
        return jdbc.queryForObject("SELECT order_number FROM house_order WHERE house_number_id = ? ORDER BY id DESC LIMIT 1", String.class, room);
    }

    void assertOk(JSONObject answer) {
        assertEquals(200, answer.getIntValue("code"), answer.toJSONString());
    }

    @Test
    void dayListGroupsRoomsUnderTheirType() throws Exception {
        // The houseType filter T901 is the room_type seeded for house 901.
        JSONArray types = get(B + "/dayList", "houseType", "T901").getJSONArray("data");
        // Other house types may be in the database, so the seeded one is picked by id 901; get()
        // throws NoSuchElementException if it is absent.
        JSONObject type = types.stream().map(JSONObject.class::cast).filter(t -> t.getIntValue("id") == 901).findFirst().get();
        // Both seeded rooms are expected, R901 before R902.
        assertEquals(Arrays.asList("R901", "R902"), type.getJSONArray("vos").stream().map(v -> ((JSONObject) v).getString("roomNumber")).toList());
    }

    @Test
    void calendarListPagesRoomsOverTwentyOneDays() throws Exception {
        // set_date holds a from,to pair of bare dates. day(n, "") ends in a space, so trim is
        // needed. This row prices days 1 and 2 at 150.
        jdbc.update("INSERT INTO house_price (house_id, set_date, price) VALUES (901, ?, 150)", day(1, "").trim() + "," + day(2, "").trim());
        // A one-day range: day 4 costs 250.
        jdbc.update("INSERT INTO house_price (house_id, set_date, price) VALUES (901, ?, 250)", day(4, "").trim() + "," + day(4, "").trim());
        // A status-5 period from 23:59 on day 20 to noon on day 21.
        jdbc.update("INSERT INTO house_number_state (house_number_id, status, start_time, end_time) VALUES (901, 5, ?, ?)", day(20, "23:59:00"), day(21, "12:00:00"));
        // Size 1 puts one room on each page, while total still counts both rooms.
        JSONObject data = get(B + "/calendarList", "houseType", "T901", "page", "1", "size", "1").getJSONObject("data");
        JSONArray counts = data.getJSONArray("dateTime");
        assertEquals(21, counts.size());
        // Index i is today plus i days, so index 20 is day 20. The period starting there at 23:59
        // must lower that day's count by one against day 19.
        assertEquals(counts.getJSONObject(19).getIntValue("count") - 1, counts.getJSONObject(20).getIntValue("count"));
        JSONObject page = data.getJSONObject("page");
        assertEquals(2, page.getIntValue("total"));
        JSONArray days = page.getJSONArray("records").getJSONObject(0).getJSONArray("houseStustaVos");
        assertEquals(21, days.size());
        // compareTo rather than equals, because BigDecimal.equals also compares scale, so 100 and
        // 100.00 would differ.
        assertEquals(0, new BigDecimal("100").compareTo(days.getJSONObject(0).getBigDecimal("price")));
        assertEquals(0, new BigDecimal("150").compareTo(days.getJSONObject(1).getBigDecimal("price")));
        // Index 0 keeps the base price 100 and index 1 falls in the 150 range; index 4 takes the
        // one-day 250 price.
        assertEquals(0, new BigDecimal("250").compareTo(days.getJSONObject(4).getBigDecimal("price")));
        // The last column, day 20, carries the status 5 of the inserted period.
        assertEquals(5, days.getJSONObject(20).getIntValue("status"));
    }

    @Test
    void particularOfAFreeRoomOffersEveryAction() throws Exception {
        // Noon today for room 901, which has no state rows.
        JSONObject vo = get(B + "/particular", "houseNumberId", "901", "dateTime", day(0, "12:00:00")).getJSONObject("data");
        assertEquals("R901", vo.getString("houseNumber"));
        assertEquals(1, vo.getIntValue("houseStatus"));
        // A free room is expected to list exactly these action codes, comma-joined in this order.
        assertEquals("1,2,3,4,11,13", vo.getString("statusBar"));
        // Electric quantity comes back as digits and a percent sign, whatever value the meter
        // holds.
        assertTrue(vo.getString("electricQuantity").matches("\\d+%"));
    }

    @Test
    void reserveDayMarksBusyPeriods() throws Exception {
        // A status-6 period covering day 1 from midnight to 23:00.
        jdbc.update("INSERT INTO house_number_state (house_number_id, status, start_time, end_time) VALUES (901, 6, ?, ?)", day(1, "00:00:00"), day(1, "23:00:00"));
        JSONArray days = get(B + "/reserveDay", "houseNumberId", "901", "startTime", day(1, "14:00:00"), "endTime", day(2, "12:00:00"), "adminId", "901").getJSONArray("data");
        // Nine entries for the span from 14:00 on day 1 to noon on day 2. Only the first two are
        // checked: the first is expected as 不可用 and the second as 可用.
        assertEquals(9, days.size());
        assertEquals("不可用", days.getJSONObject(0).getString("status"));
        assertEquals("可用", days.getJSONObject(1).getString("status"));
    }

    @Test
    void reservePriceSumsNightsAndTakesHousePriceOverrides() throws Exception {
        // Days 2 to 5 cost 150; the base price of house 901 is 100.
        jdbc.update("INSERT INTO house_price (house_id, set_date, price) VALUES (901, ?, 150)", day(2, "").trim() + "," + day(5, "").trim());
        JSONObject price = get(B + "/reservePrice", "houseId", "901", "liveTime", day(1, "14:00:00"), "leaveTime", day(3, "12:00:00")).getJSONObject("data");
        // Nights of day 1 and day 2 are charged, 100 + 150 = 250; the leave day, day 3, is not.
        assertEquals(0, new BigDecimal("250").compareTo(price.getBigDecimal("totalPrice")));
        // price stays the house's base price, not an override.
        assertEquals(0, new BigDecimal("100").compareTo(price.getBigDecimal("price")));
    }

    @Test
    void reserveSavesOrderAndRefusesWrongAmountAndBookedPeriod() throws Exception {
        // From 14:00 on day 1 to noon on day 3 is two nights at 100, so 200 is due and 150 is
        // refused.
        Object[] reserve = {"adminId", 901, "houseId", "901", "houseNumberId", "901", "name", "李四", "phone", "13900000000",
                "reserveLiveTime", day(1, "14:00:00"), "reserveLeaveTime", day(3, "12:00:00"), "payPrice", 150};
        assertEquals("需付金额异常", post(B + "/reserve", reserve).getString("message"));
        // Replaces the trailing payPrice value in place; the same array is reused for the repeat
        // booking below.
        reserve[reserve.length - 1] = 200;
        assertOk(post(B + "/reserve", reserve));
        Map<String, Object> order = row("SELECT * FROM house_order WHERE house_number_id = 901");
        // A new reservation is stored with order_status '1' and exactly one state row under its
        // order number.
        assertEquals("1", order.get("order_status"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM house_number_state WHERE order_number = ?", Integer.class, order.get("order_number")));
        // The same room and period again is refused, since the first reservation now holds them.
        assertEquals("该时间段无法预定", post(B + "/reserve", reserve).getString("message"));
        // From 30 December next year for three nights, so the stay crosses into a new year and
        // must still count 3 nights, 3 × 100 = 300.
        LocalDate yearEnd = LocalDate.now().plusYears(1).withMonth(12).withDayOfMonth(30);
        assertOk(post(B + "/reserve", "adminId", 901, "houseId", "901", "houseNumberId", "902", "name", "李四", "phone", "13900000000",
                "reserveLiveTime", yearEnd + " 14:00:00", "reserveLeaveTime", yearEnd.plusDays(3) + " 12:00:00", "payPrice", 300));
        // live_day is compared with the string "3", so the column comes back as text.
        assertEquals("3", row("SELECT live_day FROM house_order WHERE house_number_id = 902").get("live_day"));
    }

    @Test
    void permissionChecksRefuseUnknownAndLimitedAdmins() throws Exception {
        // Admin 999 has no rows and gets 非法进入; admin 902 is expected to be refused maintain,
        // dirtyRoom and checkIdCard.
        assertEquals("非法进入", post(B + "/maintain", "adminId", 999, "houseNumberId", "901").getString("message"));
        assertEquals("此账号暂无该权限", post(B + "/maintain", "adminId", 902, "houseNumberId", "901").getString("message"));
        assertEquals("此账号暂无该权限", post(B + "/dirtyRoom", "adminId", 902, "houseNumberId", "901").getString("message"));
        // Only adminMenuId is sent, so the refusal has to come before any other field is read.
        assertEquals("此账号暂无该权限", post(B + "/checkIdCard", "adminMenuId", "902").getString("message"));
        // Rows 903 and 904 hold comma-separated lists; 903 is expected to be refused reserveDay
        // and 904 allowed dirtyRoom.
        jdbc.update("INSERT INTO permission_setting (id, house_status_management) VALUES (903, '11,12'), (904, '9,11')");
        assertEquals("此账号暂无该权限", get(B + "/reserveDay", "houseNumberId", "901", "startTime", day(1, "14:00:00"), "endTime", day(2, "12:00:00"), "adminId", "903").getString("message"));
        assertOk(post(B + "/dirtyRoom", "adminId", 904, "houseNumberId", "901"));
    }

    @Test
    void checkIdCardIssuesPasswordKeyAndNotifiesGuest() throws Exception {
        // A stay from 08:00 today to noon tomorrow at the one-night price of 100.
        String orderNumber = checkIn("901", day(0, "08:00:00"), day(1, "12:00:00"), 100);
        // Check-in moves the order to status '4'.
        assertEquals("4", row("SELECT order_status FROM house_order WHERE order_number = ?", orderNumber).get("order_status"));
        String password = (String) row("SELECT pass_word FROM unlocking WHERE order_number = ?", orderNumber).get("pass_word");
        assertNotNull(password);
        // The guest notice sent to the server must contain the unlocking password stored for the
        // order.
        assertTrue(notices().stream().anyMatch(n -> ((JSONObject) n).getString("content").contains("密码是:" + password)));
        // Checking in is expected to switch room 901's electric meter on.
        assertTrue(meterOn(electricMeter));
        // Room 902 loses its lock row, so the check-in below must answer fail.
        jdbc.update("DELETE FROM house_lock WHERE house_number_id = 902");
        assertEquals("fail", post(B + "/checkIdCard", "adminId", 901, "adminMenuId", "901", "houseId", "901", "houseNumberId", "902", "liveName", "王五",
                "phone", "13700000000", "liveTime", day(0, "08:00:00"), "leaveTime", day(1, "12:00:00"), "payPrice", 100, "lockStatus", "1").getString("message"));
        // The failed check-in is expected to mark the test's transaction rollback-only; the
        // ConnectionHolder bound to the data source shows this.
        assertTrue(((ConnectionHolder) TransactionSynchronizationManager.getResource(jdbc.getDataSource())).isRollbackOnly());
    }

    @Test
    void roomChangePageListsOnlyFreeRoomsOfTheType() throws Exception {
        // Room 901 is occupied from 08:00 today.
        checkIn("901", day(0, "08:00:00"), day(1, "12:00:00"), 100);
        // Asks for rooms of 901's type that are free from 09:00 today to noon tomorrow.
        JSONArray rooms = get(B + "/roomChangePage", "liveTime", day(0, "09:00:00"), "leaveTime", day(1, "12:00:00"), "houseNumberId", "901", "adminId", "901").getJSONArray("data");
        // Only 902 is left, since 901 is occupied for that span.
        assertEquals(1, rooms.size());
        assertEquals("R902", rooms.getJSONObject(0).getString("roomNumber"));
    }

    @Test
    void roomChangeMovesOrderAndReissuesKey() throws Exception {
        String orderNumber = checkIn("901", day(0, "08:00:00"), day(1, "12:00:00"), 100);
        // Moves the order from room 901 to room 902.
        assertOk(post(B + "/roomChange", "adminId", 901, "adminMenuId", 901, "orderNumber", orderNumber, "initialHouseNumberId", "901", "houseNumberId", "902"));
        assertEquals(902, row("SELECT house_number_id FROM house_order WHERE order_number = ?", orderNumber).get("house_number_id"));
        // The order gets an unlocking row for room 902 with lock_status '1'.
        assertEquals("1", row("SELECT lock_status FROM unlocking WHERE order_number = ? AND house_number_id = 902", orderNumber).get("lock_status"));
        // The vacated room 901 gets house_status 2, the same value dirtyRoom sets.
        assertEquals(2, row("SELECT house_status FROM house_number WHERE id = 901").get("house_status"));
    }

    @Test
    void roomChangeOfAnOrderWithoutAKeyStillMovesIt() throws Exception {
        String orderNumber = checkIn("901", day(0, "08:00:00"), day(1, "12:00:00"), 100);
        // With the key row deleted, roomChange has to work for an order that has no unlocking row.
        jdbc.update("DELETE FROM unlocking WHERE order_number = ?", orderNumber);
        assertOk(post(B + "/roomChange", "adminId", 901, "adminMenuId", 901, "orderNumber", orderNumber, "initialHouseNumberId", "901", "houseNumberId", "902"));
        assertEquals(902, row("SELECT house_number_id FROM house_order WHERE order_number = ?", orderNumber).get("house_number_id"));
    }

    @Test
    void checkOutAddsMeterReadingsToTheOrder() throws Exception {
        // A two-night stay from 08:00 yesterday to noon tomorrow at 200.
        String orderNumber = checkIn("901", day(-1, "08:00:00"), day(1, "12:00:00"), 200);
        // Readings inside the stay: electricity costs 7.50 and water 6.00.
        reading(electricMeter, day(-1, "20:00:00"), "12.5", "7.50");
        reading(waterMeter, day(-1, "21:00:00"), "2", "6.00");
        // A reading from the day before check-in; its 99 must not be added to the order.
        reading(electricMeter, day(-2, "20:00:00"), "99", "99");
        assertOk(post(B + "/checkOut", "adminId", 901, "houseNumberId", "901", "orderNumber", orderNumber));
        Map<String, Object> order = row("SELECT * FROM house_order WHERE order_number = ?", orderNumber);
        // Check-out sets order_status '8', stores only the in-stay costs, and leaves the room at
        // house_status 2.
        assertEquals("8", order.get("order_status"));
        assertEquals(0, new BigDecimal("7.50").compareTo((BigDecimal) order.get("electric_cost")));
        assertEquals(0, new BigDecimal("6.00").compareTo((BigDecimal) order.get("water_cost")));
        assertEquals(2, row("SELECT house_status FROM house_number WHERE id = 901").get("house_status"));
    }

    @Test
    void checkOutPastLeaveTimeOnlyClosesTheOrder() throws Exception {
        // The stay ended at noon yesterday, so check-out only closes the order and answers this
        // text as data.
        String orderNumber = checkIn("901", day(-3, "08:00:00"), day(-1, "12:00:00"), 200);
        JSONObject answer = post(B + "/checkOut", "adminId", 901, "houseNumberId", "901", "orderNumber", orderNumber);
        assertEquals("该时间段已超过退房时间，已修改其订单状态", answer.getString("data"));
        assertEquals("8", row("SELECT order_status FROM house_order WHERE order_number = ?", orderNumber).get("order_status"));
    }

    @Test
    void maintainAndLockRoomBlockThePeriod() throws Exception {
        // Maintenance blocks room 901 from midnight of day 1 to midnight of day 2.
        assertOk(post(B + "/maintain", "adminId", 901, "houseNumberId", "901", "startTime", day(1, "00:00:00"), "endTime", day(2, "00:00:00")));
        // Noon on day 1 to day 3 overlaps it and is refused; the message must match exactly.
        assertEquals("该时间断内已有其他状态", post(B + "/lockRoom", "adminId", 901, "houseNumberId", "901", "startTime", day(1, "12:00:00"), "endTime", day(3, "00:00:00")).getString("message"));
        // Starting exactly at midnight of day 2, where maintenance ends, is accepted, so ends that
        // only touch do not count as overlap.
        assertOk(post(B + "/lockRoom", "adminId", 901, "houseNumberId", "901", "startTime", day(2, "00:00:00"), "endTime", day(3, "00:00:00")));
        // Rows in insertion order: maintain wrote status 6, then lockRoom wrote status 5.
        assertEquals(Arrays.asList(6, 5), jdbc.queryForList("SELECT status FROM house_number_state WHERE house_number_id = 901 ORDER BY id", Integer.class));
    }

    @Test
    void dirtyAndCleanRoomSwitchHouseStatusAndMeter() throws Exception {
        // dirtyRoom sets house_status 2.
        assertOk(post(B + "/dirtyRoom", "adminId", 901, "houseNumberId", "901"));
        assertEquals(2, row("SELECT house_status FROM house_number WHERE id = 901").get("house_status"));
        // A zero reading and a direct switch-on leave the meter on before cleanRoom runs.
        reading(electricMeter, day(0, "00:00:00"), "0", "0");
        stub.postForObject(STUB + "/meter/switch?roomId=" + electricMeter + "&on=true", null, String.class);
        assertOk(post(B + "/cleanRoom", "adminId", 901, "houseNumberId", "901"));
        assertEquals(1, row("SELECT house_status FROM house_number WHERE id = 901").get("house_status"));
        // cleanRoom sets house_status back to 1 and is expected to turn the room's electric meter
        // off.
        assertFalse(meterOn(electricMeter));
    }

    @Test
    void dirtyRoomsAndCleanRoomsWorkInBatch() throws Exception {
        // Batch endpoints take the room ids as a JSON array.
        assertOk(post(B + "/dirtyRooms", "adminId", 901, "houseNumberIds", Arrays.asList("901", "902")));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM house_number WHERE house_id = 901 AND house_status = 2", Integer.class));
        // One unknown id (999) in the list makes the batch answer 房间异常.
        assertEquals("房间异常", post(B + "/cleanRooms", "adminId", 901, "houseNumberIds", Arrays.asList("901", "999")).getString("message"));
        assertOk(post(B + "/cleanRooms", "adminId", 901, "houseNumberIds", Arrays.asList("901", "902")));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM house_number WHERE house_id = 901 AND house_status = 1", Integer.class));
    }

    @Test
    void lockRoomsLocksEveryRoomFromNow() throws Exception {
        // In lockRooms the list field is named houseNumberId, while dirtyRooms, cleanRooms and
        // openRooms use houseNumberIds.
        assertOk(post(B + "/lockRooms", "adminId", 901, "houseNumberId", Arrays.asList("901", "902")));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM house_number_state WHERE house_number_id IN (901, 902) AND status = 5", Integer.class));
        // Locking 901 again while its open-ended lock stands is refused.
        assertEquals("所选房间已有其他状态", post(B + "/lockRooms", "adminId", 901, "houseNumberId", Arrays.asList("901")).getString("message"));
    }

    /**
     * Reserves room 901 as admin 901 at 100 and returns the order number. queryForObject throws if
     * the room has more than one order, so each test may call this only once.
     */
    String reserve(String live, String leave) throws Exception {
        assertOk(post(B + "/reserve", "adminId", 901, "houseId", "901", "houseNumberId", "901", "name", "李四", "phone", "13900000000",
                "reserveLiveTime", live, "reserveLeaveTime", leave, "payPrice", 100));
        return jdbc.queryForObject("SELECT order_number FROM house_order WHERE house_number_id = 901", String.class);
    }

    @Test
    void particularOfAReservedRoomNamesTheReserver() throws Exception {
        reserve(day(1, "14:00:00"), day(2, "12:00:00"));
        // 18:00 on day 1 falls inside the stay that starts at 14:00.
        JSONObject vo = get(B + "/particular", "houseNumberId", "901", "dateTime", day(1, "18:00:00")).getJSONObject("data");
        // A reserved room reports houseStatus 2 and the reserver's name.
        assertEquals(2, vo.getIntValue("houseStatus"));
        assertEquals("李四", vo.getString("name"));
    }

    @Test
    void checkIdCardOfAReservationChecksInTheSameOrder() throws Exception {
        String orderNumber = reserve(day(0, "08:00:00"), day(1, "12:00:00"));
        // Passing orderNumber checks the existing reservation in instead of making a new order;
        // lockStatus here is '2'.
        assertOk(post(B + "/checkIdCard", "adminId", 901, "adminMenuId", "901", "orderNumber", orderNumber, "houseId", "901", "houseNumberId", "901",
                "liveName", "李四", "phone", "13900000000", "liveTime", day(0, "09:00:00"), "leaveTime", day(1, "12:00:00"), "payPrice", 100, "lockStatus", "2"));
        // row() would throw if check-in had made a second order; the one order is now at status
        // '4' and its state row at status 3.
        assertEquals("4", row("SELECT order_status FROM house_order WHERE house_number_id = 901").get("order_status"));
        assertEquals(3, row("SELECT status FROM house_number_state WHERE order_number = ?", orderNumber).get("status"));
    }

    @Test
    void openRoomsEndsTheLocks() throws Exception {
        assertOk(post(B + "/lockRooms", "adminId", 901, "houseNumberId", Arrays.asList("901")));
        // After lockRooms and openRooms, room 901 reads houseStatus 1 again at noon tomorrow.
        assertOk(post(B + "/openRooms", "adminId", 901, "houseNumberIds", Arrays.asList("901")));
        assertEquals(1, get(B + "/particular", "houseNumberId", "901", "dateTime", day(1, "12:00:00")).getJSONObject("data").getIntValue("houseStatus"));
    }

    @Test
    void houseLockPageListsRoomsWithTheirLocks() {
        // Page 1 of size 1: the total counts both seeded rooms, and the one listed room carries
        // lock state L901.
        PageUtils<houseLockListVo> page = houseNumberService.houseLockPage("R90", "901", 1, 1);
        assertEquals(2, page.getTotalCount());
        assertEquals("L901", page.getList().get(0).getEquipmentState());
    }
}
