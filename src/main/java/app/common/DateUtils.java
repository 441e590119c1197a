/*
 * Formats epoch milliseconds as GMT+8 text and turns a past time into a short Chinese relative
 * label. formatRelativeTime takes seconds, minutes, hours and days from the gap to now. It also
 * formats both times with formatTime and passes those strings to the month-difference methods,
 * which parse them back into Calendars.
 */
package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 关于时间工具包的辅助
 */
public class DateUtils {

    private static final String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final int[] weekDayCodes = {7, 1, 2, 3, 4, 5, 6};
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);
    static long cachedTimeMillis = 0;
    public static final String[] mealNames = new String[]{"早餐", "中餐", "晚餐"};

    /**
     * 时间格式化展示
     */
    public static String formatTime(long date) {
        String time = "";
        // Zero is taken to mean no time and gives an empty string, not the 1970 epoch.
        if (date != 0) {
            Date d = new Date(date);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);//设置日期格式
            // The output ignores the device zone: 1000 ms gives "1970-01-01 08:00:01".
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//设置时间为东八区
            time = sdf.format(d);
        }
        return time;
    }

    /**
     * 求出两个时间相差几个月
     */
    public static int getMonthDiff(String date1, String date2) {
        // Parses "yyyy-MM-dd HH:mm:ss", as formatTime writes it.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(formatDate.parse(date1));
            c2.setTime(formatDate.parse(date2));
        } catch (ParseException e) {
            // If parsing fails, any calendar not yet set keeps the current time from getInstance,
            // and the count still runs.
            e.printStackTrace();
        }
        // Each year between counts twelve months: January 2023 against January 2024 gives 12,
        // December 2023 against January 2024 gives 1.
        int monthDiff = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        if (monthDiff == 0) {
            return 0;
        } else {
            // The sign is dropped, so the order of the two arguments does not matter.
            return Math.abs(monthDiff);
        }
    }

    /**
     * 相对时间展示；
     */
    public static String formatRelativeTime(Long date) {
        String time = "";
        // date is a boxed Long, so a null value throws NullPointerException when it is unboxed
        // here.
        if (date == 0) {
            return time;
        }

        StringBuffer timeBuffer = new StringBuffer();
        long delta = System.currentTimeMillis() - date;
        // Seconds use integer division, so floor changes nothing there; the other units divide by
        // a float, so 90000 ms gives minute 1 and hour 0.
        long second = (long) Math.floor(delta / 1000L);
        long minute = (long) Math.floor(delta / 60 / 1000.0f);
        long hour = (long) Math.floor(delta / 60 / 60 / 1000.0f);
        long day = (long) Math.floor(delta / 24 / 60 / 60 / 1000.0f);
        long nowTime = System.currentTimeMillis();
        String nowTimeTmp = formatTime(nowTime);
        String dateTmp = formatTime(date);
        int monthDiff = getMonthDifference(dateTmp, nowTimeTmp);
        // Whole years come from the month count, so 13 months gives 1 and 11 months gives 0.
        int yearDiff = getMonthDiff(dateTmp, nowTimeTmp) / 12;
        // Past one day, any change of calendar month selects months or years over days, so 30
        // hours ago in the previous month reads 1月前.
        if (second < 60) {
            timeBuffer.append("刚刚");
        } else if (minute < 60) {
            timeBuffer.append(minute + "分钟前");
        } else if (hour < 24) {
            timeBuffer.append(hour + "小时前");
        } else if (monthDiff > 0) {
            if (yearDiff > 0) {
                timeBuffer.append(yearDiff + "年前");
            } else {
                timeBuffer.append(monthDiff + "月前");
            }
        } else {
            timeBuffer.append(day + "天前");
        }
        return timeBuffer.toString();
    }

    /**
     * 求出两个时间相差几个月
     */
    public static int getMonthDifference(String date1, String date2) {
        // Same parsing and month count as getMonthDiff.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(formatDate.parse(date1));
            c2.setTime(formatDate.parse(date2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int monthDiff = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        if (monthDiff == 0) {
            return 0;
        } else {
            return Math.abs(monthDiff);
        }
    }
}
