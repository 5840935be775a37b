/*
 * Parses and combines spooler lifetime strings built from optional day, hour, minute and second
 * parts such as "2d3h30m", and parses and formats dates in one fixed pattern. Every unit is pulled
 * out through getRegEX, so unit letters match regardless of case and only the first match per unit
 * counts.
 */
package com.platform.gui.pac.service.spooler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * spooler helper
 * 
 *
 */
public class SpoolerHelper {

	private static final String formatePattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @param submitTime
	 *            任务提交时间
	 * @param ttl
	 *            Spooler文件存在时间。格式如 50d 50天
	 * @return 删除时间
	 * @throws Exception
	 */
	public static Date getDeleteTime(Date submitTime, String ttl) throws Exception {
		int day = 0;
		int hour = 0;
		int minute =0;
		int second =0;
		// An empty ttl means one day; otherwise missing units count as zero, so "2h30m" moves the
		// submit time forward by 2 hours 30 minutes.
		if ("".equals(ttl)) {
			day = 1;
		} else {
			day = getRegEX("[0-9]+d", ttl);
			hour = getRegEX("[0-9]+h", ttl);
			minute = getRegEX("[0-9]+m", ttl);
			second = getRegEX("[0-9]+s", ttl);
		}
		Calendar cd = Calendar.getInstance();
		cd.setTime(submitTime);
		cd.add(Calendar.DATE, day);
		cd.add(Calendar.HOUR_OF_DAY, hour);
		cd.add(Calendar.MINUTE,minute);
		cd.add(Calendar.SECOND, second);
		return cd.getTime();

	}

	/**
	 * 根据ttl取得生存周期
	 * 
	 * @param ttl Spooler文件存在时间。格式如 50d 50天
	 * @return 生存周期
	 * @throws Exception
	 */
	public static int getDurationByTTL(String ttl) throws Exception {
		int day = 0;
		int hour = 0;
		int minute =0;
		int second =0;
		if ("".equals(ttl)) {
			day = 1;
		} else {
			day = getRegEX("[0-9]+d", ttl);
			hour = getRegEX("[0-9]+h", ttl);
			minute = getRegEX("[0-9]+m", ttl);
			second = getRegEX("[0-9]+s", ttl);
		}
		// Converts all parts to seconds, e.g. "1d2h" gives 86400 + 7200 = 93600.
		return day * 24 * 3600 + hour * 3600 + minute*60+second;

	}
	
	/**
	 * 根据ttl获取天
	 * @param ttl 格式如 50d 50天
	 * @return 周期天
	 * @throws Exception
	 */
	public static int getDay(String ttl) throws Exception {
		// A null ttl returns -1, which keeps it apart from a ttl with no day part, which returns
		// 0.
		if(ttl == null) {
			return -1;
		} else 
			return getRegEX("[0-9]+d", ttl);
	}
	
	/**
	 * 两个ttl相加，格式(\\d+d\\d+h\\d+m\\d+s)
	 * @param ttl1 待叠加ttl
	 * @param ttl2 待叠加ttl
	 * @return 叠加后ttl
	 * @throws Exception
	 */
	public static String addTtl(String ttl1, String ttl2) throws Exception {
		int day = 0;
		int day2 = 0;
		int hour = 0;
		int hour2 = 0;
		int minute = 0;
		int minute2 = 0;
		int second = 0;
		int second2 = 0;
		String d = "";
		String h = "";
		String m = "";
		String s = "";
		
		// Each unit is summed separately with no carry into the next unit and left out when zero,
		// e.g. "1d20h" plus "10h30m" gives "1d30h30m".
		day = getRegEX("[0-9]+d", ttl1);
		day2 = getRegEX("[0-9]+d", ttl2);
		if(day + day2 > 0) {
			d = String.valueOf(day + day2) + "d";
		}
		hour = getRegEX("[0-9]+h", ttl1);
		hour2 = getRegEX("[0-9]+h", ttl2);
		if(hour + hour2 > 0) {
			h = String.valueOf(hour + hour2) + "h";
		}
		minute = getRegEX("[0-9]+m", ttl1);
		minute2 = getRegEX("[0-9]+m", ttl2);
		if(minute + minute2 > 0) {
			m = String.valueOf(minute + minute2) + "m";
		}
		second = getRegEX("[0-9]+s", ttl1);
		second2 = getRegEX("[0-9]+s", ttl2);
		if(second + second2 > 0) {
			s = String.valueOf(second + second2) + "s";
		}
		
		return d + h + m + s;
	}

	public static int getRegEX(String regEx, String ttl) throws Exception {
		int result = 0;
		Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(ttl);
		// Only the first match is used and its unit letter is stripped before parsing, so "50d"
		// yields 50; no match yields 0.
		boolean rs = matcher.find();
		if (rs) {
			String matchString = matcher.group();
			result = Integer.parseInt(matchString.substring(0, matchString.length() - 1));
		}
		return result;
	}

	public static Date parseDate(String time) throws Exception {
		// A new formatter on each call keeps callers from sharing one SimpleDateFormat, which is
		// not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatePattern);
		return dateFormat.parse(time);
	}

	public static String formatDate(Date date) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatePattern);
		return dateFormat.format(date);
	}
}
