package com.platform.gui.pac.util;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * A simple utility class for date time operations.
 */
public class DateHelper {
  /**
   * Adds an amount of the given unit to the given date.
   * @param baseDate
   * @param interval
   * @param unit y:year, M:month, d:day, 
   *              H: hour, m:minute, s:second, S:millisecond
   * @return
   */
  public static Date addDate(Date baseDate, int interval, String unit) {
    // A null baseDate means the current time is used.
    Calendar cal = Calendar.getInstance();
    if(baseDate != null) {
      cal.setTime(baseDate);
    }
    if(unit == null || unit.length() == 0) {
      throw new IllegalArgumentException("Invalid unit :" + unit);
    }
    // Only the first character of unit counts, so "Month" acts as 'M'.
    int field = getCalendarFieldByUnit(unit.charAt(0));
    // An unknown unit leaves the date unchanged instead of failing.
    if(field != -1) {
      cal.add(field, interval);
    }
    return cal.getTime();
  }
  
  /**
   * Get the corresponding field of <code>Calendar</code> by unit.
   * Available unit can be:
   * y, M, d, H, m, s, S
   * @param unit
   * @return
   */
  public static int getCalendarFieldByUnit(char unit) {
    int field = -1;
    switch(unit) {
      case 'y':
        field = Calendar.YEAR;
        break;
      case 'M':
        field = Calendar.MONTH;
        break;
      case 'd':
        field = Calendar.DATE;
        break;
      case 'H':
        field = Calendar.HOUR_OF_DAY;
        break;
      case 'm':
        field = Calendar.MINUTE;
        break;
      case 's':
        field = Calendar.SECOND;
        break;
      case 'S':
        field = Calendar.MILLISECOND;
        break;
    }
    return field;
  }
  
  /**
   * Get the maximum date
   * @param d1
   * @param d2
   * @return
   */
  public static Date max(Date d1, Date d2) {
    if(d1 == null || d2 == null) {
      return d1 == null ? d2 : d1;
    }else {
      // Dates are compared only to the second, so dates that differ only in milliseconds count as
      // equal.
      int result = DateUtils.truncatedCompareTo(d1, d2, Calendar.SECOND);
      // When the two are equal, d2 is returned.
      return result > 0 ? d1 : d2;
    }
  }
  
  public static Date min(Date d1, Date d2) {
    // If one date is null, the other is returned; if both are null, the result is null.
    if(d1 == null || d2 == null) {
      return d1 == null ? d2 : d1;
    }else {
      int result = DateUtils.truncatedCompareTo(d1, d2, Calendar.SECOND);
      return result < 0 ? d1 : d2;
    }
  }
}
