/*
 * Static helpers for the REST layer: a cached cluster-name lookup through LSFService, localized
 * messages from the webservice resource bundle, date, time and size formatting, random strings,
 * small string checks, and the mapping of exceptions to JAX-RS Responses. FormatetUnit depends on
 * getMessage for its unit labels. The exception mapping gives BadRequest 400, Forbidden 403,
 * NotFound 404, ServiceUnavailable 503 and anything else 500.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.webservice.Exception.BadRequestException;
import com.platform.gui.pac.webservice.Exception.ForbiddenException;
import com.platform.gui.pac.webservice.Exception.NotFoundException;
import com.platform.gui.pac.webservice.Exception.ServiceUnavailableException;
import com.platform.pws.model.ErrorMessage;

import jakarta.ws.rs.core.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class CommonUtil {
	
	/**
	 * Cached after the first non-null lookup; access is unsynchronized, so concurrent first calls
	 * may each query LSF.
	 */
	private static String clusterName = null;
	
	private static final String RESOURCE_NAME = "com.platform.gui.pac.webservice.webservice";
	
	/**
	 * If the lookup throws, the exception propagates and the cache stays null, so the next call
	 * retries.
	 */
	public static String getClusterName () throws Exception {
		if(clusterName == null) {
			LSFService lsf = LSFService.getInstance();
			clusterName = lsf.getClusterName();
		}
		return clusterName;
	}
	
	public static String getMessage(String key,Object... arguments) {
		return getMessage(key, null, arguments);
	}
	
	public static String getMessage(String key,Locale locale,Object... arguments){
		ResourceBundle rb;
		
		// A null locale falls back to the JVM default locale.
		if(locale == null){
			rb = ResourceBundle.getBundle(RESOURCE_NAME,Locale.getDefault());
		} else {
			rb = ResourceBundle.getBundle(RESOURCE_NAME,locale);
		}
		return MessageUtil.getMessage(rb, key, arguments);
	}
	
	/**
	 * Only the first locale is used; with none, the default locale applies.
	 */
	public static ResourceBundle getWSResourceBundle(Locale... locale) {
		if(locale == null || locale.length == 0) {
			return ResourceBundle.getBundle(RESOURCE_NAME,Locale.getDefault());
		} else {
			return ResourceBundle.getBundle(RESOURCE_NAME,locale[0]);
		}
	}
	
	/**
	 * gmt is epoch milliseconds, formatted in the JVM default time zone, e.g. 0 in UTC gives
	 * "1970-01-01".
	 */
	public static String getFormatDate(long gmt) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return formatter.format(Long.valueOf(gmt));
		} catch (Exception e) {
			e.getMessage();
		}
		return null;

	}

	/**
	 * 24-hour clock, e.g. 3661000 in UTC gives "01:01:01".
	 */
	public static String getFormatTime(long gmt) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		try {
			return formatter.format(Long.valueOf(gmt));
		} catch (Exception e) {
			e.getMessage();
		}
		return null;
	}
	
	
	/**
	 * Draws each character with java.util.Random from a 39-character alphabet; a length of zero or
	 * less yields "".
	 */
	public static String getRandomString(int length){
		String base = "abcdefghijklmnopqrstuvwxyz0123456789=+/";
        Random random = new Random();
        StringBuffer sb = new StringBuffer(64);
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
	}
	
	/**
	 * Returns "-" for null, otherwise "yyyy-MM-dd HH:mm:ss" in the default time zone.
	 */
	public static String formatDate(Date d) {
		String date = "-";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(null == d){
			 return "-";
		}
		date = formatter.format(Long.valueOf(d.getTime()));

		return date;
	}
	
	/**
	 * Only zero maps to "-"; negative values go on to FormatetUnit.
	 */
	public static String getUnit(long value) {
		if(0 == value) {
			return "-";
		}
		
		return FormatetUnit(value);
	}
	
	/**
	 * Below 1024 the value is used as is with the kbytes label, below 1048576 it is divided by
	 * 1024, and above that by 1048576, rounding to the nearest whole number, e.g. 1500 becomes
	 * 1.46 and shows as 1, while 1536 becomes 1.5 and shows as 2.
	 */
	public static String FormatetUnit(long fileS){
        String fileSizeString="";
        if (fileS < 1024) {
        	fileSizeString = CommonUtil.getMessage("pacwebservice.clientwebservice.service.kbytes", Math.round((double) (fileS)));
        } else if (fileS < 1048576) {
        	fileSizeString = CommonUtil.getMessage("pacwebservice.clientwebservice.service.mbytes",Math.round(fileS/1024.0));
        } else {
        	fileSizeString = CommonUtil.getMessage("pacwebservice.clientwebservice.service.gbytes",Math.round(fileS/(1024.0*1024.0)));
        }
        return fileSizeString;
    }
	

	/**
	 * Splits on single spaces, drops empty pieces and joins with commas, e.g. "a  b c" splits into
	 * ["a","","b","c"] and yields "a,b,c"; null yields "-".
	 */
	public static String array2String(String tmp){
		if(null == tmp){
			return "-";
		}
		String[] temp = tmp.split(" ");

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < temp.length; i++) {
			if(!"".equals(temp[i].trim())){
				if (i < temp.length - 1) {
					sb.append(temp[i] + ",");
				} else {
					sb.append(temp[i]);
				}
			}	
		}
		
		return sb.toString();
	}
	
	public static Response findResponse(Exception e){
		// The exception's message becomes the ErrorMessage body.
		ErrorMessage error = new ErrorMessage(e.getMessage());
		Response response;
		if(e instanceof BadRequestException){
			response = Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		} 
		else if(e instanceof ForbiddenException){
			response = Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
		else if(e instanceof NotFoundException){
			response = Response.status(Response.Status.NOT_FOUND).entity(error).build();
		}
		else if(e instanceof ServiceUnavailableException){
			response = Response.status(Response.Status.SERVICE_UNAVAILABLE).entity(error).build();
		}
		else{
			response = Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		return response;
	}
	
	public static Response buildResponse(String errMsg, Response.Status status){
		ErrorMessage error = new ErrorMessage(errMsg);
		return Response.status(status).entity(error).build();
	}
	
	
	/**
	 * Same status mapping as findResponse, but with no body.
	 */
	public static Response findResponseWithoutMessage(Exception e){
		
		Response response;
		if(e instanceof BadRequestException){
			response = Response.status(Response.Status.BAD_REQUEST).build();
		} 
		else if(e instanceof ForbiddenException){
			response = Response.status(Response.Status.FORBIDDEN).build();
		}
		else if(e instanceof NotFoundException){
			response = Response.status(Response.Status.NOT_FOUND).build();
		}
		else if(e instanceof ServiceUnavailableException){
			response = Response.status(Response.Status.SERVICE_UNAVAILABLE).build();
		}
		else{
			response = Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
		return response;
	}
	
	public static boolean isVaildJobId(String str) {
		// Accepts one or more digits with no leading zero, so "0" and "012" fail; a null str makes
		// matcher throw NullPointerException.
		Pattern pattern = Pattern.compile("[1-9]\\d*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
	}

	public static boolean isWindowsFilePathFormat(String file) {
	    //  UNC or drive-letter path validation
	    String regEx = "\"(^(//|\\\\\\\\\\\\\\\\)[0-9a-zA-Z]|^[a-zA-Z]:[\\\\\\\\/])\"";
	    Pattern pattern = Pattern.compile(regEx);
	    Matcher matcher = pattern.matcher(file);
	    if ( matcher.find() ) {
	        return true;
	    }
	    return false;
	}
	
	public static String toFirstCharUpper(String str) {
		// Null or empty input is returned unchanged.
		if(StringUtils.isNotEmpty(str)) {
			return str.replaceFirst(str.substring(0,1), str.substring(0, 1).toUpperCase());
		}
		return str;
	}
	
}
