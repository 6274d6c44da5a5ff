/*
 * Holds one Calendar and answers date questions about it: fields, timestamp, formatted text, and
 * shifting by milliseconds. Constructors fill that Calendar from now, a millisecond timestamp, a
 * parsed string, a Date or a given Calendar. The static helpers build new instances for yesterday
 * and for month, week and year boundaries around the current moment. Getters read the Calendar
 * directly, so any change made through onCalculation or toCalendar shows in later reads.
 */
package com.ice.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类名 : ICEDate 日期工具类
 */
public class ICEDate implements Serializable, Cloneable {
    private static final String TAG = "ICEDate";

    /**
     * Shared by every getter; with the Calendar constructor it is the caller's own object, not a
     * copy.
     */
    private Calendar cal;                                       //系统日历
    /**
     * Records the last formatter built by a string constructor or getDateToFormat; no method here
     * reads it.
     */
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * 构造函数 设置当前日期
     */
    public ICEDate() {
        this.cal = Calendar.getInstance();
    }

    /**
     * 构造函数 通过时间戳（毫秒）设置日期
     *
     * @param nTimestamp 时间戳（毫秒）
     */
    public ICEDate(long nTimestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(nTimestamp));
        this.cal = cal;
    }


    /**
     * 构造函数 通过字符串设置日期
     *
     * @param sDate 字符串（yyyy-MM-dd）
     */
    public ICEDate(String sDate) {
        Calendar cal = Calendar.getInstance();
        // The Calendar is stored before parsing, so an unparsable string leaves the date at the
        // current moment and only prints a stack trace.
        this.cal = cal;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.mSimpleDateFormat = sdf;
        try {
            cal.setTime(sdf.parse(sDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造函数 通过字符串设置日期
     *
     * @param sDate   字符串
     * @param sFormat 日期字符串格式
     */
    public ICEDate(String sDate, String sFormat) {
        Calendar cal = Calendar.getInstance();
        this.cal = cal;
        SimpleDateFormat sdf = new SimpleDateFormat(sFormat);

        this.mSimpleDateFormat = sdf;
        try {
            // Pattern letters follow SimpleDateFormat; a string that does not match keeps the
            // current moment, as in the constructor above.
            cal.setTime(sdf.parse(sDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造函数 通过Calendar对象设置日期
     *
     * @param cal 日历对象
     */
    public ICEDate(Calendar cal) {
        // Stores the given Calendar itself, so onCalculation on this object also moves the
        // caller's Calendar.
        this.cal = cal;
    }

    /**
     * 构造函数 通过Date对象设置日期
     *
     * @param date 系统日期（java.util.Date）
     */
    public ICEDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        this.cal = cal;
    }

    /**
     * 获取当前年份
     *
     * @return 年
     */
    public int getYear() {
        return cal.get(Calendar.YEAR);
    }

    /**
     * 获取当前月份
     *
     * @return 月
     */
    public int getMonth() {
        // Calendar counts months from 0, so January becomes 1.
        return (cal.get(Calendar.MONTH) + 1);
    }

    /**
     * 获取当前日期属于多少月内的第几天
     *
     * @return 天
     */
    public int getDayToMonth() {
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前所在月共有多少天
     *
     * @return 天
     */
    public int getMaxDayToMonth() {
        // Days in the held month, e.g. 29 for February of a leap year.
        return cal.getActualMaximum(Calendar.DATE);
    }

    /**
     * 当前日期属于周内的第几天
     *
     * @return 天
     */
    public int getDayToWeek() {
        // Calendar numbers Sunday 1 to Saturday 7; subtracting one gives Sunday 0, Monday 1 and
        // Saturday 6.
        return (cal.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * 获取当前日期是月内的第几周
     *
     * @return 周
     */
    public int getDayToWeekInMonth() {
        // Which occurrence of this weekday falls on this date in the month: days 1 to 7 give 1,
        // days 8 to 14 give 2.
        return (cal.get(Calendar.DAY_OF_WEEK_IN_MONTH));
    }

    /**
     * 获取当前日期是年内的第几天
     *
     * @return 天
     */
    public int getDayToYear() {
        return cal.get(Calendar.DAY_OF_YEAR);
    }
    /**
     * 获取当前日期小时
     * @return
     */
    public int getHour() {
        // 24-hour clock, 0 to 23.
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取当前日期分钟
     * @return
     */
    public int getMinute() {
        return cal.get(Calendar.MINUTE);
    }

    /**
     * 获取当前日期秒钟
     * @return
     */
    public int getSecond() {
        return cal.get(Calendar.SECOND);
    }

    /**
     * 获取当前日期时间戳（毫秒）
     *
     * @return 时间戳（毫秒）
     */
    public long getTimestamp() {
        return cal.getTimeInMillis();
    }

    /**
     * 获取日期字符串格式
     *
     * @param sFormat 日期字符串格式
     * @return 日期
     */
    public String getDateToFormat(String sFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(sFormat);
        this.mSimpleDateFormat = sdf;
        // Formats the Calendar's current instant; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        return sdf.format(cal.getTime());
    }

    /**
     * 获取Date格式数据
     *
     * @return 系统日期（java.util.Date）
     */
    public Date toDate() {
        return cal.getTime();
    }

    /**
     * 获取系统Calendar对象
     *
     * @return 系统Calendar对象
     */
    public Calendar toCalendar() {
        // Returns the held Calendar itself, so changes made to it change this object.
        return cal;
    }

    /**
     * 日期计算（毫秒）
     * 注：一天（1000毫秒 * 60秒 * 60分钟 * 24小时 = 86400000毫秒）
     *
     * @param dateMill — 计算毫秒
     */
    public void onCalculation(long dateMill) {
        // Adds to the instant, so a negative value moves back: -3600000 moves one hour earlier,
        // and crossing midnight carries into the date.
        cal.setTime(new Date(cal.getTime().getTime() + dateMill));
    }

    /**************************************扩展功能函数************************************************/
    /**
     * 获取 昨天【实例】
     *
     * @return 昨天日期对象实例
     */
    public static ICEDate getYestoday() {
        Calendar cal = Calendar.getInstance();
        // Adding a negative day rolls over months and years, so on March 1 the result is the last
        // day of February; the time of day is kept.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return new ICEDate(cal);
    }

    /**
     * 获取月初日期【实例】
     *
     * @return 月初日期对象实例
     */
    public static ICEDate getMonthStart() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 0);
        // Only the day changes, so the result keeps the current time of day rather than midnight.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return new ICEDate(cal);
    }

    /**
     * 获取月末日期【实例】
     *
     * @return 月末日期对象实例
     */
    public static ICEDate getMonthEnd() {
        Calendar cal = Calendar.getInstance();
        // The day is set to the current month's length, e.g. 30 in April; the time of day stays as
        // now.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new ICEDate(cal);
    }

    /**
     * 获取周初日期（周一）【实例】
     *
     * @return 周初日期对象实例
     */
    public static ICEDate getWeekStart() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH, 0);
        // Moves to Monday within the current week as the Calendar's locale defines it, keeping the
        // time of day.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return new ICEDate(cal);
    }

    /**
     * 获取周末日期（周日）【实例】
     *
     * @return 周末日期对象实例
     */
    public static ICEDate getWeekEnd() {
        Calendar cal = Calendar.getInstance();
        // The largest DAY_OF_WEEK is Saturday (7), so this moves to this week's Saturday, and the
        // add below gives the Sunday after it.
        cal.set(Calendar.DAY_OF_WEEK, cal.getActualMaximum(Calendar.DAY_OF_WEEK));
        cal.add(Calendar.DAY_OF_WEEK, 1);
        return new ICEDate(cal);
    }

    /**
     * 获取年末日期
     *
     * @return 当前年末
     */
    public static ICEDate getYearEnd() {
        Calendar cal = Calendar.getInstance();
        // The month is set first so the day maximum below is taken for that month; in the
        // Gregorian calendar this is December, which gives 31.
        cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new ICEDate(cal);
    }
}
