/*
 * Static helpers for the web service layer. They cover a lazily cached cluster name taken from
 * LSFService, localized messages looked up in one resource bundle and filled in by MessageUtil,
 * display formatting for dates, times and sizes, random strings, mapping of exceptions to JAX-RS
 * responses with HTTP statuses, and small input checks. The cached cluster name is the only
 * mutable state. The message and size helpers depend on keys in the bundle named by RESOURCE_NAME.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.webservice.Exception.BadRequestException;
import com.platform.gui.pac.webservice.Exception.ForbiddenException;
import com.platform.gui.pac.webservice.Exception.NotFoundException;
import com.platform.gui.pac.webservice.Exception.ServiceUnavailableException;
import com.platform.pws.model.ErrorMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.commons.lang.StringUtils;

public class CommonUtil {

	/**
	 * Filled by the first getClusterName call that returns a non-null name, then reused. There is
	 * no lock, so concurrent first calls may each query LSF.
	 */
	private static String clusterName = null;

	private static final String RESOURCE_NAME = "com.platform.gui.pac.webservice.webservice";

    public static String getClusterName() throws Exception {
        // If lsf.getClusterName throws or returns null, nothing is cached and the next call
        // queries again.
        if (clusterName == null) {
            LSFService lsf = LSFService.getInstance();
            clusterName = lsf.getClusterName();
        }
        return clusterName;
    }

	/**
	 * getMessage describe: get localized message
	 * 
	 * @param key
	 *            message keyword
	 * @param arguments
	 *            message arguments
	 * 
	 * @return localized message
	 */
	public static String getMessage(String key, Object... arguments) {
		// Passing a null locale makes the Locale overload fall back to the JVM default locale.
		return getMessage(key, null, arguments);
	}

	/**
	 * getMessage describe: get message accroding keyword
	 * 
	 * @param key
	 *            message keyword
	 * @param locale
	 *            Locale
	 * @param arguments
	 *            message parameter
	 * 
	 * @return message content
	 */
	public static String getMessage(String key, Locale locale, Object... arguments) {
		ResourceBundle rb;
		if (locale == null) {
			rb = ResourceBundle.getBundle(RESOURCE_NAME, Locale.getDefault());
		} else {
			rb = ResourceBundle.getBundle(RESOURCE_NAME, locale);
		}
		return MessageUtil.getMessage(rb, key, arguments);
	}

	public static ResourceBundle getWSResourceBundle(Locale... locale) {
		// Only the first locale is used, and a null or empty array means the default locale.
		if (locale == null || locale.length == 0) {
			return ResourceBundle.getBundle(RESOURCE_NAME, Locale.getDefault());
		} else {
			return ResourceBundle.getBundle(RESOURCE_NAME, locale[0]);
		}
	}

	/**
	 * get Format Date describe:
	 * 
	 * @param gmt
	 * 
	 * @return String
	 */
	public static String getFormatDate(long gmt) {
		String getFormatDate = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// format(Object) takes the long boxed as epoch milliseconds in the JVM default time
			// zone. For example, 0 gives 1970-01-01 when the zone is UTC.
			getFormatDate = formatter.format(gmt);
		} catch (Exception e) {
			String errmsg = e.getMessage();
			getFormatDate = null;
		}
		return getFormatDate;
	}

	/**
	 * get Format Time describe:
	 * 
	 * @param gmt
	 * 
	 * @return String
	 */
	public static String getFormatTime(long gmt) {
		String getFormatTime = null;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		try {
			getFormatTime = formatter.format(gmt);
		} catch (Exception e) {
			String errmsg = e.getMessage();
			getFormatTime = null;
		}
		return getFormatTime;
	}

	// get random string whose length is specified
	/**
	 * getRandomString describe: get random string whose length is specified
	 * 
	 * @param length
	 * 
	 * @return randomStr
	 */
	public static String getRandomString(int length) { // length表示生成字符串的长度
		// Each character is drawn from these 39 symbols, so a length of zero or less gives an
		// empty string.
		String base = "abcdefghijklmnopqrstuvwxyz0123456789=+/";
		Random random = new Random();
		StringBuffer sb = new StringBuffer(64);
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	// transform a Date object to string format
	/**
	 * formatDate describe: transform a Date object to string fornat
	 * 
	 * @param d
	 * 
	 * @return date
	 */
	public static String formatDate(Date d) {
		String date = "-";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A null date yields "-" instead of a formatted value.
		if (null == d) {
			return "-";
		}
		date = formatter.format(d.getTime());
		return date;
	}

	public static String getUnit(long value) {
		// Only zero becomes "-"; every other value, negatives included, goes to FormatetUnit.
		if (0 == value) {
			return "-";
		}
		return FormatetUnit(value);
	}

	// transform the unit to Kbytes/Mbytes/Gbytes dynamic
	public static String FormatetUnit(long fileS) {
		String fileSizeString = "";
		// The bands treat the input as kilobytes. Below 1024 it is shown unchanged with the kbytes
		// key, and 2048 becomes 2048/1024 = 2 with the mbytes key. 1572864 becomes 1572864/1048576
		// = 1.5, which rounds to 2 with the gbytes key. Negative values fall into the first band.
		if (fileS < 1024) {
			fileSizeString = getMessage("pacwebservice.clientwebservice.service.kbytes",
					Math.round((double) fileS));
		} else if (fileS < 1048576) {
			fileSizeString = getMessage("pacwebservice.clientwebservice.service.mbytes",
					Math.round(fileS / (double) 1024));
		} else {
			fileSizeString = getMessage("pacwebservice.clientwebservice.service.gbytes",
					Math.round(fileS / (double) (1024 * 1024)));
		}
		return fileSizeString;
	}

	public static String array2String(String tmp) {
		if (null == tmp) {
			return "-";
		}
		// Splitting on single spaces leaves empty tokens for runs of spaces, and these are
		// skipped. For example, "a  b" splits to ["a","","b"] and gives "a,b".
		String[] temp = tmp.split(" ");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < temp.length; i++) {
			if(!("".equals(temp[i].trim()))){
				if (i < temp.length - 1) {
					sb.append(temp[i] + ",");
				} else {
					sb.append(temp[i]);
				}
			}			
		}
		return sb.toString();
	}

	public static Response findResponse(Exception e)
	{
		// The exception message, which may be null, becomes the body. Any exception type not
		// tested below maps to 500.
		ErrorMessage error = new ErrorMessage(e.getMessage());
    	if(e instanceof BadRequestException)
    		return Response.status(Status.BAD_REQUEST).entity(error).build();
    	else if(e instanceof ForbiddenException)
    		return Response.status(Status.FORBIDDEN).entity(error).build();
    	else if(e instanceof NotFoundException)
    		return Response.status(Status.NOT_FOUND).entity(error).build();
    	else if(e instanceof ServiceUnavailableException)
    		return Response.status(Status.SERVICE_UNAVAILABLE).entity(error).build();
    	else
    		return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();	
	}
	
	public static Response buildResponse(String errMsg, Status status)
	{
		ErrorMessage error = new ErrorMessage(errMsg);
    	return Response.status(status).entity(error).build();
	}
	
	public static Response findResponseWithoutMessage(Exception e)
	{
    	if(e instanceof BadRequestException)
    		return Response.status(Status.BAD_REQUEST).build();
    	else if(e instanceof ForbiddenException)
    		return Response.status(Status.FORBIDDEN).build();
    	else if(e instanceof NotFoundException)
    		return Response.status(Status.NOT_FOUND).build();
    	else if(e instanceof ServiceUnavailableException)
    		return Response.status(Status.SERVICE_UNAVAILABLE).build();
    	else
    		return Response.status(Status.INTERNAL_SERVER_ERROR).build();	
    	
	}
	
	/**
	 * Verify if it is a vaild JobId
	 * @param str
	 */
	public static boolean isVaildJobId(String str) {
        // matches() needs the whole string to be a positive integer without leading zeros, so "12"
        // passes and "0" and "012" fail.
        return Pattern.compile("[1-9]\\d*").matcher(str).matches();  

	}

	/**
	 * Verify if it is a vaild Windows file path format
	 * @param file
	 */
	public static boolean isWindowsFilePathFormat(String file){
		
		  // Because find() accepts a match anywhere, any letter followed by a colon, or a
		  // backslash followed by a letter or digit, counts. For example, "dir\a" returns true.
		  String regEx ="([a-zA-Z]:)|(\\\\[0-9a-zA-Z])";
		  Pattern pattern = Pattern.compile(regEx);
		  Matcher matcher = pattern.matcher(file);
		  if(matcher.find()){
			  return true;
		  }
		  return false;
	}
	
	/**
	 * Set first letter to upper case	 
	 * @param str
	 */
	public static String toFirstCharUpper(String str){
		// Null and empty strings are returned unchanged.
		if(! StringUtils.isNotEmpty(str)){
			return str;
		}
		// replaceFirst uses the first character as a regex. For a letter its first match is at
		// index 0, so "job" becomes "Job".
		return str.replaceFirst(str.substring(0, 1),str.substring(0, 1).toUpperCase());
	}
	
}
