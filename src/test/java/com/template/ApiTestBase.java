/*
 * Base class for the API tests. Each test runs in a Spring Boot context with MockMvc inside one
 * transaction, after seed has inserted a fixed set of rows. Subclasses use get, post and call to
 * reach controllers and parse the JSON answer, and row to read the database. They use reading,
 * notices and meterOn to talk over real HTTP to the meter-cloud and notice server at STUB. That
 * server lies outside the transaction, so its data is not rolled back; the random meter ids made
 * in seed keep each test's readings apart.
 */
package com.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Real context on MariaDB and the stand-in; each test's rows are rolled back. Seeds room type 901
 * (price 100) with rooms 901 and 902, each with a lock and fresh meters; admin 901 may do
 * everything, admin 902 holds only action "5".
 */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
public abstract class ApiTestBase {
    /**
     * Base URL of the meter-cloud and notice server used by reading, notices and meterOn.
     */
    protected static final String STUB = "http://localhost:8089";

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * A plain RestTemplate rather than MockMvc, because these calls leave the application and go
     * over HTTP to STUB.
     */
    protected final RestTemplate stub = new RestTemplate();
    /**
     * Set anew by seed before each test; names the electric meter of room 901 only, while room 902
     * gets an unnamed random id.
     */
    protected String electricMeter;
    protected String waterMeter;

    /**
     * Runs inside the test transaction, so every row inserted here is rolled back with the test.
     * Rows are inserted so that the house, meter and room ids exist before the rows that refer to
     * them.
     */
    @BeforeEach
    void seed() {
        // The E- and W- prefixes plus a UUID give each test meter ids that no earlier test has
        // posted readings for.
        electricMeter = "E-" + UUID.randomUUID();
        waterMeter = "W-" + UUID.randomUUID();
        jdbc.update("INSERT INTO house (id, room_name, room_type, price) VALUES (901, '测试房型', 'T901', 100)");
        for (int id : new int[] {901, 902}) {
            // Meter row ids equal the room id, so house_number 901 points at meter rows 901.
            jdbc.update("INSERT INTO electric_equipment (id, room_id) VALUES (?, ?)", id, id == 901 ? electricMeter : "E-" + UUID.randomUUID());
            jdbc.update("INSERT INTO water_equipment (id, room_id) VALUES (?, ?)", id, id == 901 ? waterMeter : "W-" + UUID.randomUUID());
            // Both rooms start with house_status 1 and electric_type '2'; room_number becomes R901
            // or R902.
            jdbc.update("INSERT INTO house_number (id, house_id, room_number, house_status, electric_type, electric_equipment_id, water_equipment_id)"
                    + " VALUES (?, 901, ?, 1, '2', ?, ?)", id, "R" + id, id, id);
            // Lock type and lock state both become L901 or L902, which the houseLockPage test
            // reads back.
            jdbc.update("INSERT INTO house_lock (house_number_id, equipment_type, equipment_state) VALUES (?, ?, ?)", id, "L" + id, "L" + id);
            // Admin names become 管理员901 and 管理员902; the cancel test expects that name in
            // update_by.
            jdbc.update("INSERT INTO admin (id, name) VALUES (?, ?)", id, "管理员" + id);
        }
        // Permission rows share their ids with the admins.
        jdbc.update("INSERT INTO permission_setting (id, house_status_management) VALUES (901, '0'), (902, '5')");
    }

    /** "yyyy-MM-dd HH:mm:ss" of today plus days, at the given time of day. */
    protected static String day(int days, String time) {
        // LocalDate prints as yyyy-MM-dd, so day(1, "14:00:00") gives tomorrow's date, a space and
        // 14:00:00. With time "" the result ends in a space, which callers trim to get a bare
        // date.
        return LocalDate.now().plusDays(days) + " " + time;
    }

    protected JSONObject get(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(path);
        // Params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException when
        // the last name is reached.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    protected JSONObject post(String path, Object... pairs) throws Exception {
        // new JSONObject(true) keeps insertion order, so the body lists its fields in the order
        // they were passed.
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            // Keys must be Strings; values keep their Java type, so 901 is sent as a JSON number
            // and "901" as a string.
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return call(MockMvcRequestBuilders.post(path).contentType(MediaType.APPLICATION_JSON).content(body.toJSONString()));
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // The body is decoded as UTF-8 so Chinese messages compare correctly. The HTTP status is
        // not checked here; tests read the code field of the JSON instead.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected Map<String, Object> row(String sql, Object... args) {
        // queryForMap needs exactly one row; zero rows or several throw.
        return jdbc.queryForMap(sql, args);
    }

    /** A meter reading as the meter itself would post it to the meter cloud. */
    protected void reading(String meter, String time, String consume, String cost) {
        // A MultiValueMap of strings is sent by RestTemplate as an
        // application/x-www-form-urlencoded form.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("roomId", meter);
        form.add("time", time);
        form.add("consume", consume);
        form.add("cost", cost);
        // The response body is ignored.
        stub.postForObject(STUB + "/meter/reading", form, String.class);
    }

    protected JSONArray notices() {
        // Returns every notice the server has recorded as a JSON array, which tests search by
        // content.
        return JSON.parseArray(stub.getForObject(STUB + "/weixiao/notices", String.class));
    }

    protected boolean meterOn(String meter) {
        // The meter id goes into the query unencoded; getBooleanValue gives false when the on
        // field is absent.
        return JSON.parseObject(stub.getForObject(STUB + "/meter/state?roomId=" + meter, String.class)).getBooleanValue("on");
    }
}
