package com.platform.pws.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理操作。
 * <p>
 *
 */
public class ConcurrentDateUtil {
	/** 默认的格式 */
	public static String dateTimeFormatString = "yyyy-MM-dd'T'HH:mm:ssZ";
    /** 具体格式化工 */
    private static DateFormat stdDateFormat = null;
    
    static {
        // A single shared SimpleDateFormat is used; it is not thread-safe, so every use below
        // locks on it.
        stdDateFormat = new SimpleDateFormat(dateTimeFormatString);
    }

    /**
     * 格式化为一个{@code String}。
     * 
     * @param date 输入{@code Date}
     * @return 输出{@code String}
     */
    public static String format(Date date) {
        // Locking on the formatter serialises all format and parse calls across threads.
        synchronized (stdDateFormat) {
            return stdDateFormat.format(date);
        }
    }

    /**
     * 将{@code String}转换为{@code Date}。
     * 
     * @param strDate 输入{@code String}
     * @return 输出{@code Date}
     * @throws ParseException 解析失败
     */
    public static Date parse(String strDate) throws ParseException {
        synchronized (stdDateFormat) {
            return stdDateFormat.parse(strDate);
        }
    }
}
