/*
 * Date helpers that work on whole calendar days. One parses the leading yyyy-MM-dd of a string to
 * midnight, and the other tests an inclusive day range in the system time zone.
 */
package com.template.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * <p>
 * 日期工具类
 * </p>
 */
public class DateUtil {

    /**
     * "yyyy-MM-dd[ HH:mm:ss]" 文本所在日期的 00:00，无法解析时返回 null
     */
    public static Date parseDateOnly(String text) {
        // Any text shorter than ten characters cannot hold the yyyy-MM-dd part, so it yields null
        // without trying to parse.
        if (text == null || text.length() < 10) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Strict parsing rejects impossible days such as month 13 instead of rolling them into
            // the next year.
            format.setLenient(false);
            return format.parse(text.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * date 所在日期是否在 start 所在日期与 end 所在日期之间（含两端）
     */
    public static boolean isEffectiveDate(Date date, Date start, Date end) {
        LocalDate day = toLocalDate(date);
        return !day.isBefore(toLocalDate(start)) && !day.isAfter(toLocalDate(end));
    }

    private static LocalDate toLocalDate(Date date) {
        // Times of day are dropped here, so a date late on the end day still counts as inside the
        // range.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
