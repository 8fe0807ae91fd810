/*
 * Formats millisecond timestamps into display strings, with a precision that depends on how close
 * the timestamp is to the current local date, and parses a few string forms back into
 * milliseconds. The string overloads parse their input and then use the same rules as
 * compareTimeForGroup, which compareTime(long) also forwards to. A refresh-time label lives in the
 * private preferences file uptate_time: setUptateTime writes it, and getUptateTime creates it on
 * first read. Both go through the static mSharePre field, which each call reassigns. All
 * formatting uses SimpleDateFormat in the device's default time zone.
 */
package com.belnevia.smcp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnevia.smcp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Time {
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * Shared pattern for the refresh label: month.day and 24-hour time, with no year.
     */
    private static SimpleDateFormat mDATE = new SimpleDateFormat("MM.dd HH:mm");
    private static SharedPreferences mSharePre;

    /**
     * 比较时间
     *
     * @param timestamp
     * @return
     */
    public static String compareTime(long timestamp) {
        return compareTimeForGroup(timestamp);
    }

    /**
     * 比较时间 -- 群聊
     *
     * @param timestamp
     * @return
     */
    public static String compareTimeForGroup(long timestamp) {
        String result;
        Date now = new Date();
        Date date = new Date(timestamp);
        // Date.getYear counts from 1900, but only equality is tested here, so the offset does not
        // matter; a timestamp from any other year, earlier or later, gets the full date.
        if (date.getYear() != now.getYear()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            result = formatter.format(timestamp);
        } else {
            // Equal year, month and day of month mean today; the today resource text is prefixed
            // only when BaseApplication has an instance, otherwise the bare HH:mm is returned.
            if (date.getDate() == now.getDate() && date.getMonth() == now.getMonth()) {
                //看看app是否存在于后台
                BaseApplication application = BaseApplication.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                if (application == null) {
                    result = formatter.format(timestamp);
                } else {
                    result = application.getString(R.string.today) + formatter.format(timestamp);
                }
            } else {
                // Any other day of the current year drops the year from the output.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                result = formatter.format(timestamp);
            }
        }
        return result;
    }

    /**
     * 按规则比较时间（精确到秒）
     *
     * @param timestamp
     * @return String
     */
    public static String compareTimeForSecond(long timestamp) {
        // Same three-way choice as compareTimeForGroup, with seconds added to each pattern.
        String result;
        Date now = new Date();
        Date date = new Date(timestamp);
        if (date.getYear() != now.getYear()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = formatter.format(timestamp);
        } else {
            if (date.getDate() == now.getDate() && date.getMonth() == now.getMonth()) {
                //看看app是否存在于后台
                BaseApplication application = BaseApplication.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                if (application == null) {
                    result = formatter.format(timestamp);
                } else {
                    result = application.getString(R.string.today) + formatter.format(timestamp);
                }

            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
                result = formatter.format(timestamp);
            }
        }
        return result;
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     *
     * @param timestamp
     * @return String
     */
    public static String compareTimeForData(long timestamp) {

        // Always prints the full date and time, however recent the timestamp is; the empty string
        // is returned only if formatting throws.
        String result = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = formatter.format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * 按规则比较时间
     *
     * @param timestamp
     * @return
     */
    public static String compareTime(String timestamp) {
        // Long.parseLong throws NumberFormatException for null as well as non-numeric text, so
        // both cases return an empty string instead of a time.
        long sTimestamp = 0;
        try {
            sTimestamp = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return compareTimeForGroup(sTimestamp);
    }

    /**
     * 比较公告的日期 yyyy-MM-dd
     *
     * @param timestamp
     * @return
     */
    public static String compareNoticeTime(String timestamp) {
        long sTimestamp = 0;
        try {
            sTimestamp = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        // Prints the day only, with no relative rule for the current year or day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(sTimestamp);
    }

    /***
     * 按规则比较时间(好友列表)
     *
     * @param timestamp
     * @return
     */
    public static String compareFriendTime(String timestamp) {
        // When the text is not a plain long, it falls back in steps: an empty string gives 0, and
        // a string longer than 13 characters is cut to its first 13 and parsed, so
        // 12345678901234567 becomes 1234567890123. Anything else leaves 0, and so does null, whose
        // length() call throws inside the inner try. A 0 is the epoch, which lies in a past year,
        // so it prints with the full yyyy-MM-dd HH:mm pattern.
        long sTimestamp = 0;
        try {
            sTimestamp = Long.parseLong(timestamp);
        } catch (Exception e) {
            try {
                if (timestamp.length() == 0) {
                    sTimestamp = 0;
                } else {
                    if (timestamp.length() > 13) {
                        System.out.println("timestamp.substring(0, 13)="
                                + timestamp.substring(0, 13));
                        sTimestamp = Long.parseLong(timestamp.substring(0, 13));
                    } else
                        e.printStackTrace();
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        return compareTime(sTimestamp);
    }

    /**
     * 比较开始时间是否不早于结束时间
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean comparedDateForMinute(String startTime, String endTime) {
        // Returns false only when start is strictly earlier than end; equal instants and any parse
        // failure (null or non-numeric text) keep the initial true. For example, start 1000 and
        // end 2000 give false, while start 2000 and end 1000 give true.
        boolean compared = true;
        try {
            LogUtil.getLogger().d("----startTime=" + startTime + "------------endTime=" + endTime);
            Date d1 = new Date(Long.valueOf(startTime));
            Date d2 = new Date(Long.valueOf(endTime));
            LogUtil.getLogger().d("--d1.getYear()==" + d1.getYear() + "-" + (d1.getMonth() + 1) + "-" + d1.getDate() + " d1.getHours()" + d1.getHours() + ":" + d1.getMinutes());
            LogUtil.getLogger().d("--d2.getYear()==" + d2.getYear() + "-" + (d2.getMonth() + 1) + "-" + d2.getDate() + " " + d2.getHours() + ":" + d2.getMinutes());
            if (d1.before(d2)) {
                compared = false;
            } else {
                if (d1.after(d2))
                    compared = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compared;
    }

    /**
     * 比较此刻的年份
     *
     * @return
     */
    public static int comparedYear() {
        java.text.SimpleDateFormat formatYMD = new java.text.SimpleDateFormat("yyyy");
        String mTime;
        // 1970 is returned if formatting or parsing the year throws.
        int year = 1970;
        try {
            Date d1 = new Date();
            mTime = formatYMD.format(d1);
            LogUtil.getLogger().d("--------mTime====" + mTime);
            year = Integer.parseInt(mTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * 设置更新时间
     *
     * @param mContext
     * @return
     */
    public static String setUptateTime(Context mContext) {
        // A null context returns null without touching preferences.
        if (mContext == null) {
            return null;
        }
        mSharePre = mContext.getSharedPreferences("uptate_time",
                Context.MODE_PRIVATE);
        // The label is the date_bottom resource text followed by the current time as MM.dd HH:mm.
        String ctime = mContext.getResources().getString(R.string.date_bottom)
                .toString()
                + mDATE.format(new Date());
        // commit writes the value synchronously before returning, unlike apply.
        mSharePre.edit().putString("uptateTime", ctime).commit();
        return ctime;
    }

    /**
     * 获取更新时间
     *
     * @param mContext
     * @return
     */
    public static String getUptateTime(Context mContext) {
        mSharePre = mContext.getSharedPreferences("uptate_time",
                Context.MODE_PRIVATE);
        // ctime only serves as the getString default; when the key is missing, setUptateTime
        // stores a freshly built label first, so the first call returns that stored label.
        String ctime = mContext.getResources().getString(R.string.date_bottom)
                .toString()
                + mDATE.format(new Date());
        if (!mSharePre.contains("uptateTime")) {
            setUptateTime(mContext);
        }

        return mSharePre.getString("uptateTime", ctime);
    }

    /**
     * 获取此刻long类型的时间
     *
     * @return
     */
    public static long getTimeForLong() {
        // Same value as System.currentTimeMillis: milliseconds since the epoch.
        Date date = new Date();
        return date.getTime();

    }

    /**
     * 把 12月16日 14:51 这样的日期转换为毫秒时间戳，失败时返回 0
     */
    public static long dataToTime(String data) {
        long dataTime = 0;
        try {

            Date d = new Date();
            // Date.getYear is years since 1900, so a value of 1NN becomes 20NN; a value of 99 or
            // less is used as is.
            int y = d.getYear();
            if (y > 99) {
                y = 2000 + y % 100;
            }
            String year = String.valueOf(y) + "-";
            String day = data.split(" ")[0];
            // Drops the last two characters of the date part before the 月/日 replacement below.
            day = day.substring(0, day.length() - 2);
            // Input without a space makes this index throw, and the catch turns that into a result
            // of 0.
            String time = data.split(" ")[1];
            // When the text contains 今天, the date part is rebuilt from the current month and day
            // plus a trailing space, so 今天 14:51 in month 5, day 3 becomes 5-3 14:51 after the
            // year prefix.
            if (data.indexOf("今天") != -1) {
                day = String.valueOf(d.getMonth() + 1) + "-"
                        + String.valueOf(d.getDate()) + " ";
            } else {
                day = day.replace("月", "-").replace("日", " ");
            }
            String mData = year + day + time;
            System.out.println("mData=======" + mData);
            java.text.SimpleDateFormat formatYMD = new java.text.SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            // Any parse failure lands in the catch and the method returns 0; on success the result
            // is the parsed local time in milliseconds.
            Date d2 = formatYMD.parse(mData);

            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // newDate is only printed; the return value comes from d2.
            String newDate = sdf.format(d2);
            System.out.println("newDate=======" + newDate);
            dataTime = d2.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataTime;
    }
}
