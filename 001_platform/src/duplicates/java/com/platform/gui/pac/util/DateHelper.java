package com.platform.gui.pac.util;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {
    /**
     * Add date object from the date to add a time, unit for the timer unit:
     * <ul>
     * <li><code>s</code> - second</li>
     * <li><code>m</code> - Minute</li>
     * <li><code>H</code> - Hour</li>
     * <li><code>d</code> - Days</li>
     * <li><code>M</code> - month</li>
     * <li><code>y</code> - Year</li>
     * @param baseDate Base date.
     * @param interval Time to add.
     * @param unit Date Unit.
     * @return After the add date.
     * @throws IllegalArgumentException When the unit is illegal
     */
    public static Date addDate(Date baseDate, int interval, String unit) {
        Calendar cal = Calendar.getInstance();
        
        // A null baseDate means the current time.
        if (baseDate != null) {
            cal.setTime(baseDate);
        }
        
        if (unit == null || unit.length() == 0) {
            throw new IllegalArgumentException("Invalid unit :" + unit);
        }
        
        // Only the first character counts, so "min" is read as minutes; an unknown unit leaves the
        // date as it is.
        int field = getCalendarFieldByUnit(unit.charAt(0));
        if(field != -1){
        	cal.add(field, interval);
        }
        return cal.getTime();
    }
    
    /**
     * Case-sensitive: 'm' is minute and 'M' is month, 's' is second and 'S' is millisecond;
     * anything else gives -1.
     */
    public static int getCalendarFieldByUnit(char unit){
        int field = -1;
        
        switch (unit) {
        case 's':
        	field = Calendar.SECOND;
            break;
        case 'm':
        	field = Calendar.MINUTE;
            break;
        case 'H':
        	field = Calendar.HOUR_OF_DAY;
            break;
        case 'd':
        	field = Calendar.DAY_OF_MONTH;
            break;
        case 'M':
        	field = Calendar.MONTH;
            break;
        case 'y':
        	field = Calendar.YEAR;
            break;
        case 'S':
        	field = Calendar.MILLISECOND;
            break;
        }
        
        return field;
    }
}
