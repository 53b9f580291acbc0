/*
 * Sends a notification to a list of card numbers by posting a form to the configured notice
 * endpoint. The remote reply is read as a string and not checked.
 */
package com.template.component;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * <p>
 * 微校平台：向指定卡号的用户推送通知
 * </p>
 */
@Component
public class WeiXiaoComponent {

    @Value("${weixiao.url}")
    private String weiXiaoUrl;

    private final RestTemplate restTemplate = new RestTemplate();

    public void sendNotice(List<String> cardNumbers, String title, String subTitle, String content, String url) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // All card numbers travel in one comma-joined field, so a list of "A1" and "B2" is sent as
        // "A1,B2".
        form.add("cardNumbers", String.join(",", cardNumbers));
        form.add("title", title);
        form.add("subTitle", subTitle);
        form.add("content", content);
        form.add("url", url);
        restTemplate.postForObject(weiXiaoUrl + "/weixiao/notice", form, String.class);
    }
}
