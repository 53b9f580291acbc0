/*
 * Client for a payment gateway reached at the configured URL. It covers JSAPI and H5 prepay, order
 * query, close and refund. Every form-posting call starts from order(), which puts in the app id
 * and order number and adds the amount in fen when given. Each reply body is parsed as a fastjson
 * object, and callers read fields such as prepay_id, h5_url or trade_state from it.
 */
package com.template.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URI;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * <p>
 * 微信支付：下单、查单、关单、退款（金额以分提交）
 * </p>
 */
@Component
public class WxPayComponent {

    @Value("${wxpay.url}")
    private String wxPayUrl;

    @Value("${wxpay.app-id}")
    private String appId;

    private final RestTemplate restTemplate = new RestTemplate();

    /**
     * JSAPI 下单，返回小程序调起支付的参数
     */
    public JSONObject jsapiPrepay(String orderNumber, BigDecimal amount, String openId) {
        MultiValueMap<String, String> form = order(orderNumber, amount);
        form.add("openId", openId);
        String prepayId = post("/pay/jsapi", form).getString("prepay_id");
        // An ordered JSONObject keeps the keys in insertion order in the JSON returned to the mini
        // program.
        JSONObject params = new JSONObject(true);
        params.put("appId", appId);
        // The timestamp is in whole seconds, and the nonce is a random UUID with its dashes
        // removed, which gives 32 hex characters.
        params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        params.put("package", "prepay_id=" + prepayId);
        return params;
    }

    /**
     * H5 下单，返回支付页地址
     */
    public String h5Prepay(String orderNumber, BigDecimal amount, String clientIp) {
        MultiValueMap<String, String> form = order(orderNumber, amount);
        form.add("clientIp", clientIp);
        return post("/pay/h5", form).getString("h5_url");
    }

    /**
     * 交易状态：SUCCESS 已支付、NOTPAY 未支付、CLOSED 已关闭等
     */
    public JSONObject queryOrder(String orderNumber) {
        // The query string is built and encoded rather than concatenated, so the order number is
        // URL-encoded.
        URI uri = UriComponentsBuilder.fromHttpUrl(wxPayUrl + "/pay/query").queryParam("orderNumber", orderNumber).build().encode().toUri();
        return JSON.parseObject(restTemplate.getForObject(uri, String.class));
    }

    public void closeOrder(String orderNumber) {
        // Passing a null amount leaves the total field out of the close request.
        post("/pay/close", order(orderNumber, null));
    }

    public void refund(String orderNumber, BigDecimal amount) {
        post("/pay/refund", order(orderNumber, amount));
    }

    private MultiValueMap<String, String> order(String orderNumber, BigDecimal amount) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("appId", appId);
        form.add("orderNumber", orderNumber);
        if (amount != null) {
            // Yuan are converted to fen by moving the decimal point two places, and intValue drops
            // any fraction of a fen: 199.99 becomes 19999, and 12.345 becomes 1234.
            form.add("total", String.valueOf(amount.movePointRight(2).intValue()));
        }
        return form;
    }

    private JSONObject post(String path, MultiValueMap<String, String> form) {
        return JSON.parseObject(restTemplate.postForObject(wxPayUrl + path, form, String.class));
    }
}
