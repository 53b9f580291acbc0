/*
 * Response wrapper: ok builds code 200 with message "success" and optional data, and fail builds
 * code 500 with a message. The no-argument forms pass null data or the message "fail".
 */
package com.template.model.result;

import lombok.Data;

/**
 * <p>
 * 统一返回结果
 * </p>
 */
@Data
public class CommonResult {

    private int code;

    private String message;

    private Object data;

    public static CommonResult ok() {
        return ok(null);
    }

    public static CommonResult ok(Object data) {
        CommonResult result = new CommonResult();
        result.setCode(200);
        result.setMessage("success");
        result.setData(data);
        return result;
    }

    public static CommonResult fail() {
        return fail("fail");
    }

    /**
     * data is never set here, so a failure always serializes with null data.
     */
    public static CommonResult fail(String message) {
        CommonResult result = new CommonResult();
        result.setCode(500);
        result.setMessage(message);
        return result;
    }
}
