/*
 * Formats and parses timestamps with SimpleDateFormat in the default locale and time zone, and
 * builds Chinese day-labelled arrival times for navigation. Both relative formatters reduce times
 * to local midnights by calling formatDate and then parseDateToMillis. They then compare the gap
 * against multiples of 24 hours to choose a prefix or a full month-day form. Each call builds its
 * own formatter, so no formatter instance is shared between calls or threads.
 */
package com.ellaza.android.manager;

import com.ellaza.android.util.DepartTimeOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

    // 时间格式-时间
    public final static String HOUR_MINUTE_FORMAT = "HH:mm";
    // 时间格式-日期+时间
    public final static String DATE_TIME_FORMAT = "yyyy/MM/dd  HH:mm:ss";
    // 中文时间格式-月-日 时间
    public final static String CHINESE_MONTH_DAY_TIME_FORMAT = "MM月dd日  HH:mm";
    // 时间格式-日期
    public final static String DATE_FORMAT = "yyyy/MM/dd";
    // 时间格式-日期＋分钟
    public final static String DATE_MINUTE_FORMAT = "yyyy/MM/dd HH:mm";
    // 中文时间格式-月-日 时间
    public final static String CHINESE_MONTH_DAY_HOUR_MINUTE_FORMAT = "M月d日  HH:mm";

    /**
     * Parses only the leading yyyy/MM/dd part, so a longer yyyy/MM/dd HH:mm string yields that
     * day's local midnight. Text that does not start with such a date logs the error and returns
     * -1.
     */
    public static long parseDateToMillis(String dateStr) {
        long timeInMillis = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            Date date = sdf.parse(dateStr);
            timeInMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMillis;
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String formatDate(Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 格式化转向点到达时间
     * 不超过两天则在时分前面拼接“今天”、“明天”，否则显示月日时分
     * 
     * @param millisUntilFinished 距离到达时间
     * @param startTime 开始导航的时间片
     * @return 格式化后的到达时间
     */
    public static String formatArrivalTime(long millisUntilFinished, long startTime) {
        // A negative remaining time is treated as arriving now.
        if (millisUntilFinished < 0) {
            millisUntilFinished = 0;
        }
        String currentDate = DateTimeUtil.formatDate(new Date(System.currentTimeMillis()), "yyyy/MM/dd");
        long currentSmileSeconds = 0;
        // Once DepartTimeOptions reports the late cutoff as passed, the base day becomes
        // tomorrow's midnight. An arrival tomorrow then measures 0 days and is labelled 今天.
        if (DepartTimeOptions.isAfterLateCutoff(0)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date nextDate = calendar.getTime();
            long nextDateMillis = nextDate.getTime();
            String nextDateText = DateTimeUtil.formatDate(new Date(nextDateMillis), "yyyy/MM/dd");
            currentSmileSeconds = DateTimeUtil.parseDateToMillis(nextDateText);
        } else {
            currentSmileSeconds = DateTimeUtil.parseDateToMillis(currentDate);
        }

        String endName;
        long endTimeMillis = startTime + millisUntilFinished;
        Date endDate = new Date(endTimeMillis);
        String endTime = DateTimeUtil.formatDate(endDate, "yyyy/MM/dd HH:mm");
        // endTime carries hours and minutes, but parseDateToMillis reads only the date, so this is
        // the arrival day's midnight.
        long nextSmileSeconds = DateTimeUtil.parseDateToMillis(endTime);
        long dayDifference = nextSmileSeconds - currentSmileSeconds;
        StringBuilder stringBuilder = new StringBuilder();
        // Both values are midnights, so the gap is whole days. Arrival on the base day gives 0 and
        // 今天, and the next day gives 86,400,000 and 明天. Later days fall to the month-day form, and
        // an arrival before the base day also gives 今天.
        if (dayDifference < 24 * 3600 * 1000) {
            endName = stringBuilder.append("今天 ").append(DateTimeUtil.formatDate(endDate, "HH:mm")).toString();
        } else if (dayDifference < 24 * 3600 * 1000 * 2) {
            endName = stringBuilder.append("明天 ").append(DateTimeUtil.formatDate(endDate, "HH:mm")).toString();
        } else {
            endName = stringBuilder.append(DateTimeUtil.formatDate(endDate, DateTimeUtil.CHINESE_MONTH_DAY_HOUR_MINUTE_FORMAT)).toString();
        }
        return endName;
    }

    /**
     * 按当前时间加上剩余时长格式化：今天只显示时分，明天、后天在时分前加前缀，其余显示月日时分
     */
    public static String formatRelativeTime(long millisUntilFinished) {
        if (millisUntilFinished < 0) {
            millisUntilFinished = 0;
        }
        Date time = new Date(System.currentTimeMillis() + millisUntilFinished);
        // Despite its name, nextDayMillis holds today's local midnight.
        long nextDayMillis = DateTimeUtil.parseDateToMillis(DateTimeUtil.formatDate(new Date(System.currentTimeMillis()),
                "yyyy/MM/dd"));
        // delta is the time elapsed since today's midnight, so delta plus the remaining time is
        // the arrival's offset from that midnight. Example: at 22:00 delta is 79,200,000, and with
        // 3 hours left the sum is 90,000,000, giving 明天01:00.
        long delta = System.currentTimeMillis() - nextDayMillis;
        StringBuilder builder = new StringBuilder();
        String relativeTime;
        // Bounds are inclusive, so an arrival exactly at the next midnight still shows as 00:00
        // with no prefix. 后天 covers the third day, and anything later uses the month-day form.
        if (delta + millisUntilFinished <= 24 * 3600 * 1000) {
            relativeTime = builder.append(DateTimeUtil.formatDate(time, HOUR_MINUTE_FORMAT)).toString();
        } else if (delta + millisUntilFinished <= 24 * 3600 * 1000 * 2) {
            relativeTime = builder.append("明天").append(DateTimeUtil.formatDate(time, HOUR_MINUTE_FORMAT)).toString();
        } else if (delta + millisUntilFinished <= 24 * 3600 * 1000 * 3) {
            relativeTime = builder.append("后天").append(DateTimeUtil.formatDate(time, HOUR_MINUTE_FORMAT)).toString();
        } else {
            relativeTime = builder.append(DateTimeUtil.formatDate(time, "MM月dd日  HH:mm")).toString();
        }
        return relativeTime;
    }
}
