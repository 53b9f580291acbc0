/*
 * End-to-end tests of the house-order endpoints under O. The guest path runs establishOrder, pay,
 * the returnPay and returnRefund notices, checkIn and checkOutApplet. The admin path runs cancel,
 * checkIdCard, roomChange and checkOut, and further tests cover listings, CSV export and reports.
 * establish creates an order for an openId and returns its number; later steps pass that number on
 * and read order_status back through status. Payment and refund results reach the app through
 * returnPay and returnRefund, posted here with the fields a notice carries.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class HouseOrderControllerTest extends ApiTestBase {
    /**
     * Base path of the order endpoints; a few tests also call /auto/house-number-state directly.
     */
    static final String O = "/auto/house-order";

    /**
     * Books house 901 from midnight today to noon on day nights for the openId, without choosing a
     * room, and fails the test unless the code is 200.
     */
    String establish(String openId, String name, int nights) throws Exception {
        JSONObject answer = post(O + "/establishOrder", "openId", openId, "houseId", "901", "reserveName", name, "reservePhone", "13700000000",
                "reserveLiveTime", day(0, "00:00:00"), "reserveLeaveTime", day(nights, "12:00:00"));
        assertEquals(200, answer.getIntValue("code"), answer.toJSONString());
        return answer.getJSONObject("data").getString("orderNumber");
    }

    String status(String orderNumber) {
        return (String) row("SELECT order_status FROM house_order WHERE order_number = ?", orderNumber).get("order_status");
    }

    /**
     * Posts a successful JSAPI payment notice for the order; the app must answer with code
     * SUCCESS.
     */
    void payNotice(String orderNumber) throws Exception {
        assertEquals("SUCCESS", post(O + "/returnPay", "out_trade_no", orderNumber, "trade_state", "SUCCESS", "trade_type", "JSAPI").getString("code"));
    }

    /**
     * Sends orderId as a request parameter, not a JSON body, for queryOrderById and closeOrder.
     */
    JSONObject postParam(String path, String orderId) throws Exception {
        return call(MockMvcRequestBuilders.post(O + path).param("orderId", orderId));
    }

    @Test
    void houseOrderPriceCountsDaysAndTakesOffAmountPaid() throws Exception {
        // Two days at 100 less 30 already paid: 2 × 100 − 30 = 170.
        JSONObject price = get(O + "/houseOrderPrice", "days", "2", "roomType", "901", "startDate", day(1, "14:00:00"), "amountPaid", "30").getJSONObject("data");
        assertEquals(0, new BigDecimal("170").compareTo(price.getBigDecimal("totalPrice")));
    }

    @Test
    void establishOrderTakesTheFirstFreeRoom() throws Exception {
        // The same user books the same night twice: the first order gets room 901 and the second
        // the next free room, 902.
        String first = establish("open-a", "王五", 1);
        String second = establish("open-a", "王五", 1);
        assertEquals(901, row("SELECT house_number_id FROM house_order WHERE order_number = ?", first).get("house_number_id"));
        assertEquals(902, row("SELECT house_number_id FROM house_order WHERE order_number = ?", second).get("house_number_id"));
        // Orders made through establishOrder are stored with order_channel '1'.
        assertEquals("1", row("SELECT order_channel FROM house_order WHERE order_number = ?", first).get("order_channel"));
        // Repeated orders reuse one users row per openId.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM users WHERE open_id = 'open-a'", Integer.class));
        // Both rooms are now booked for that night, so a third overlapping request is refused.
        assertEquals("该时间段无法预定", post(O + "/establishOrder", "openId", "open-a", "houseId", "901",
                "reserveLiveTime", day(0, "12:00:00"), "reserveLeaveTime", day(1, "10:00:00")).getString("message"));
    }

    @Test
    void payOrderPreparesJsapiPaymentForItsOwnUserOnly() throws Exception {
        String orderNumber = establish("open-a", "王五", 1);
        establish("open-b", "赵六", 1);
        // The owner gets JSAPI parameters whose package starts with prepay_id=; another openId
        // asking for the same order gets 无该订单.
        assertTrue(get(O + "/pay", "openId", "open-a", "orderId", orderNumber).getJSONObject("data").getString("package").startsWith("prepay_id="));
        assertEquals("无该订单", get(O + "/pay", "openId", "open-b", "orderId", orderNumber).getString("message"));
    }

    @Test
    void h5PayAnswersPayUrlAndRefusesBlankOrderId() throws Exception {
        String orderNumber = establish("open-a", "王五", 1);
        // POST to /pay without an openId answers a pay string containing prepay_id=; an empty
        // orderId is refused.
        assertTrue(post(O + "/pay", "orderId", orderNumber).getString("data").contains("prepay_id="));
        assertEquals("订单号不能为空", post(O + "/pay", "orderId", "").getString("message"));
    }

    @Test
    void queryOrderByIdAnswersUnpaidAndCloseOrderCancels() throws Exception {
        String orderNumber = establish("open-a", "王五", 1);
        // An unpaid order reads NOTPAY remotely and '1' locally.
        assertEquals("NOTPAY", postParam("/queryOrderById", orderNumber).getString("data"));
        assertEquals("1", status(orderNumber));
        // closeOrder cancels the order to '3' and removes its state rows, after which the remote
        // state reads CLOSED.
        postParam("/closeOrder", orderNumber);
        assertEquals("3", status(orderNumber));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM house_number_state WHERE order_number = ?", Integer.class, orderNumber));
        assertEquals("CLOSED", postParam("/queryOrderById", orderNumber).getString("data"));
    }

    @Test
    void payAndRefundNoticesMoveTheOrder() throws Exception {
        String orderNumber = establish("open-a", "王五", 1);
        payNotice(orderNumber);
        assertEquals("2", status(orderNumber));
        // The notice's trade_type is stored as pay_type.
        assertEquals("JSAPI", row("SELECT pay_type FROM house_order WHERE order_number = ?", orderNumber).get("pay_type"));
        // An admin cancel of a paid order is followed by one order handled by each refund
        // endpoint.
        assertEquals(200, post(O + "/cancel", "adminId", 901, "orderNumber", orderNumber).getIntValue("code"));
        assertEquals(1, post(O + "/refund").getIntValue("data"));
        assertEquals(1, post("/auto/house-number-state/refund").getIntValue("data"));
        // The refund notice moves the order to '7', after which /refund finds nothing and answers
        // 0.
        assertEquals("SUCCESS", post(O + "/returnRefund", "out_trade_no", orderNumber, "refund_status", "SUCCESS").getString("code"));
        assertEquals("7", status(orderNumber));
        assertEquals(0, post(O + "/refund").getIntValue("data"));
    }

    @Test
    void checkInOfAPaidOrderIssuesPasswordAndNotice() throws Exception {
        String orderNumber = establish("open-a", "王五", 1);
        // checkIn is refused before payment; after it the order reaches '4', the state row 3, the
        // notice carries the password and the meter is on.
        assertEquals("订单未支付", get(O + "/checkIn", "openId", "open-a", "orderId", orderNumber).getString("message"));
        payNotice(orderNumber);
        assertEquals(200, get(O + "/checkIn", "openId", "open-a", "orderId", orderNumber).getIntValue("code"));
        assertEquals("4", status(orderNumber));
        assertEquals(3, row("SELECT status FROM house_number_state WHERE order_number = ?", orderNumber).get("status"));
        String password = (String) row("SELECT pass_word FROM unlocking WHERE order_number = ?", orderNumber).get("pass_word");
        assertTrue(notices().stream().anyMatch(n -> ((JSONObject) n).getString("content").contains("密码是:" + password)));
        assertTrue(meterOn(electricMeter));
    }

    @Test
    void pageListFiltersAndSorts() throws Exception {
        // A one-night and a three-night order, both still at status '1'.
        String shortStay = establish("open-a", "王五", 1);
        String longStay = establish("open-b", "赵六", 3);
        // Sorting by payPrice is expected to put the three-night order, 300, ahead of the
        // one-night order, 100.
        JSONObject page = get(O + "/pageList", "pageNum", "1", "pageSize", "10", "status", "1", "hotelName", "测试房", "sortField", "payPrice").getJSONObject("data");
        assertEquals(2, page.getIntValue("totalCount"));
        assertEquals(longStay, page.getJSONArray("list").getJSONObject(0).getString("orderNumber"));
        // With status '0', guest name 王五 and room 901 narrow the list to the one-night order.
        page = get(O + "/pageList", "pageNum", "1", "pageSize", "10", "status", "0", "guestName", "王五", "roomId", "901").getJSONObject("data");
        assertEquals(shortStay, page.getJSONArray("list").getJSONObject(0).getString("orderNumber"));
        assertEquals(1, page.getIntValue("totalCount"));
        // No order has been paid, so none is at status '2'.
        assertEquals(0, get(O + "/pageList", "pageNum", "1", "pageSize", "10", "status", "2", "hotelName", "测试房").getJSONObject("data").getIntValue("totalCount"));
    }

    @Test
    void queryExportWritesTheFilteredOrdersAsCsv() throws Exception {
        String kept = establish("open-a", "王五", 1);
        String left = establish("open-b", "赵六", 1);
        // Export takes plain request parameters, not JSON, and answers an attachment.
        MockHttpServletResponse response = mvc.perform(MockMvcRequestBuilders.get(O + "/queryExport").param("status", "0").param("name", "王五")).andReturn().getResponse();
        assertTrue(response.getHeader("Content-Disposition").contains("attachment"));
        String csv = response.getContentAsString(StandardCharsets.UTF_8);
        // Only the order of 王五 is written to the CSV.
        assertTrue(csv.contains(kept));
        assertFalse(csv.contains(left));
    }

    @Test
    void cancelAndCancelAppletCancelNewOrders() throws Exception {
        String byAdmin = establish("open-a", "王五", 1);
        String byUser = establish("open-a", "王五", 1);
        // Unknown admin 999 is refused; admin 901's cancel records the admin's name in update_by,
        // and a second cancel hits 订单状态异常.
        assertEquals("非法进入", post(O + "/cancel", "adminId", 999, "orderNumber", byAdmin).getString("message"));
        assertEquals(200, post(O + "/cancel", "adminId", 901, "orderNumber", byAdmin).getIntValue("code"));
        assertEquals("管理员901", row("SELECT update_by FROM house_order WHERE order_number = ?", byAdmin).get("update_by"));
        assertEquals("订单状态异常", post(O + "/cancel", "adminId", 901, "orderNumber", byAdmin).getString("message"));
        // cancelApplet checks that the openId owns the order.
        assertEquals("无该订单", post(O + "/cancelApplet", "openId", "open-b", "orderNumber", byUser).getString("message"));
        assertEquals(200, post(O + "/cancelApplet", "openId", "open-a", "orderNumber", byUser).getIntValue("code"));
        assertEquals("3", status(byUser));
        // With both orders cancelled, neither room has any state rows left.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM house_number_state WHERE house_number_id IN (901, 902)", Integer.class));
    }

    @Test
    void adminRoutesCheckInChangeRoomCheckOutAndShowParticulars() throws Exception {
        // An admin check-in of room 901 with no earlier reservation creates the order read back
        // below.
        assertEquals(200, post(O + "/checkIdCard", "adminId", 901, "adminMenuId", "901", "houseId", "901", "houseNumberId", "901", "liveName", "张三",
                "phone", "13800000000", "cardNumber", "C901", "liveTime", day(0, "00:00:00"), "leaveTime", day(1, "12:00:00"),
                "payPrice", 100, "lockStatus", "1").getIntValue("code"));
        String orderNumber = jdbc.queryForObject("SELECT order_number FROM house_order WHERE house_number_id = 901", String.class);
        assertEquals(200, post(O + "/roomChange", "adminId", 901, "adminMenuId", 901, "orderNumber", orderNumber,
                "initialHouseNumberId", "901", "houseNumberId", "902").getIntValue("code"));
        // After the move, the particulars show room R902, the house's room name and one record.
        JSONObject particulars = get(O + "/particulars", "orderId", orderNumber, "pageNum", "1").getJSONObject("data");
        assertEquals("R902", particulars.getString("roomNumber"));
        assertEquals("测试房型", particulars.getString("roomName"));
        assertEquals(1, particulars.getJSONObject("records").getIntValue("totalCount"));
        // Check-out must name room 902, the room the order was moved to.
        assertEquals(200, post(O + "/checkOut", "adminId", 901, "houseNumberId", "902", "orderNumber", orderNumber).getIntValue("code"));
        assertEquals("8", status(orderNumber));
    }

    @Test
    void checkOutAppletChecksOutTheUsersOwnStay() throws Exception {
        String orderNumber = establish("open-a", "王五", 1);
        payNotice(orderNumber);
        get(O + "/checkIn", "openId", "open-a", "orderId", orderNumber);
        // Another openId cannot check out this stay; the owner can, which sets the order to '8'
        // and the room to house_status 2.
        assertEquals("无该订单", post(O + "/checkOutApplet", "openId", "open-b", "orderNumber", orderNumber).getString("message"));
        assertEquals(200, post(O + "/checkOutApplet", "openId", "open-a", "orderNumber", orderNumber).getIntValue("code"));
        assertEquals("8", status(orderNumber));
        assertEquals(2, row("SELECT house_status FROM house_number WHERE id = 901").get("house_status"));
    }

    @Test
    void reportStatisticsCountsAndSumsTheRange() throws Exception {
        establish("open-a", "王五", 1);
        establish("open-b", "赵六", 2);
        // Both orders were made today, so a today-only range counts 2, with pay prices 100 + 200 =
        // 300; page size 1 lists one row.
        JSONObject report = get(O + "/reportStatistics", "startDate", day(0, "00:00:00"), "endDate", day(0, "23:59:59"), "roomType", "901",
                "pageNum", "1", "pageSize", "1").getJSONObject("data");
        assertEquals(2, report.getIntValue("orderCount"));
        assertEquals(0, new BigDecimal("300").compareTo(report.getBigDecimal("payPrice")));
        assertEquals(1, report.getJSONObject("page").getJSONArray("list").size());
    }

    @Test
    void orderPageAndGetHouseOrderShowTheUsersOrders() throws Exception {
        String orderNumber = establish("open-a", "王五", 1);
        establish("open-b", "赵六", 1);
        // open-a with orderStatus '1' sees only its own order.
        JSONObject page = get(O + "/orderPage", "openId", "open-a", "pageNum", "1", "pageSize", "10", "orderStatus", "1").getJSONObject("data");
        assertEquals(1, page.getIntValue("totalCount"));
        assertEquals(orderNumber, get(O + "/getHouseOrder", "orderId", orderNumber).getJSONObject("data").getString("orderNumber"));
        // An unknown order number answers 无该订单.
        assertEquals("无该订单", get(O + "/getHouseOrder", "orderId", "none").getString("message"));
    }
}
