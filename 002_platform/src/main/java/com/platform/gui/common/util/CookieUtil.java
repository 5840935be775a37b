/*
 * Resolves cookie names and paths from pmc.conf in the GUI conf directory, falling back to
 * defaults supplied by the caller. It also builds, adds and reads cookies, formats a Set-Cookie
 * style string, and formats the session's CSRF token. The configured values are read once when the
 * class is initialized, so later edits to the file are not seen.
 */
package com.platform.gui.common.util;

import com.platform.gui.common.GuiHelper;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

/**
 * 描述： 一个工具类操作HttpCookie相关函数
 */
public class CookieUtil {
	private static Log logger = LogFactory.getLog(CookieUtil.class);
	//工程所在的CONF目录下的配置文件路径
	private static String PMC_CONF_FILE = GuiHelper.getInstance().getGuiConfDir() + File.separator +"pmc.conf";
	
	//cookie中存储用户名的键值
	public static String COOKIE_USERNAME_CONF_KEY = "COOKIE_USERNAME";
	/**
	 * getCookieName treats a null or empty value here as not configured.
	 */
	public static String COOKIE_USERNAME_CONF_VALUE = PropertiesUtil.getPropertyVal(PMC_CONF_FILE, COOKIE_USERNAME_CONF_KEY);
	
	//cookie中存储用户准入登录时间戳的键值
	public static String COOKIE_SESSION_START_TIME_CONF_KEY = "COOKIE_SESSION_START_TIME";
	public static String COOKIE_SESSION_START_TIME_CONF_VALUE = PropertiesUtil.getPropertyVal(PMC_CONF_FILE, COOKIE_SESSION_START_TIME_CONF_KEY);
	
	//cookie中存储用户准入登录时间戳影响范围的键值
	public static String COOKIE_SESSION_START_TIME_CONF_PATH = "COOKIE_SESSION_START_TIME_PATH";
	public static String COOKIE_SESSION_START_TIME_CONF_PATH_VALUE = PropertiesUtil.getPropertyVal(PMC_CONF_FILE, COOKIE_SESSION_START_TIME_CONF_PATH);

	/**
	 * Only the two known keys consult the configuration; any other key, including null, gets
	 * defaultValue. E.g. getCookieName("COOKIE_USERNAME", "user") returns "user" unless pmc.conf
	 * gives a non-empty COOKIE_USERNAME.
	 */
	public static String getCookieName(String key, String defaultValue)
	{
		//配置文件中有值则使用配置的cookie名，否则使用默认值
		if(COOKIE_USERNAME_CONF_KEY.equals(key))
		{
			if(COOKIE_USERNAME_CONF_VALUE != null && !COOKIE_USERNAME_CONF_VALUE.isEmpty())
			{
				return COOKIE_USERNAME_CONF_VALUE;
			}
			return defaultValue;
		}
		else if(COOKIE_SESSION_START_TIME_CONF_KEY.equals(key))
		{
			if(COOKIE_SESSION_START_TIME_CONF_VALUE != null && !COOKIE_SESSION_START_TIME_CONF_VALUE.isEmpty())
			{
				return COOKIE_SESSION_START_TIME_CONF_VALUE;
			}
			return defaultValue;
		}
		return defaultValue;
	}
	
	/**
	 * Only the session-start-time path key is configurable; every other key returns defaultValue.
	 */
	public static String getCookiePath(String key, String defaultValue)
	{
		//配置文件中有值则使用配置的cookie路径，否则使用默认值
		if(COOKIE_SESSION_START_TIME_CONF_PATH.equals(key))
		{
			if(COOKIE_SESSION_START_TIME_CONF_PATH_VALUE != null && !COOKIE_SESSION_START_TIME_CONF_PATH_VALUE.isEmpty())
			{
				return COOKIE_SESSION_START_TIME_CONF_PATH_VALUE;
			}
			return defaultValue;
		}
		return defaultValue;
	}
	
	//初始化cookie
	public static Cookie initCookie(String name,String value,String path,int age) {
        // age follows servlet cookie rules: a negative value keeps the cookie only for the browser
        // session, and zero asks the browser to delete it.
        Cookie cookie = new Cookie(name, value);
        cookie.setMaxAge(age);
        cookie.setPath(path);
        return cookie;
    }
	
    //保存cookie
	public static void addCookie(HttpServletResponse response,Cookie cookie){ 
    	response.addCookie(cookie);
    	logger.debug("add a cookie!Cook name:"+cookie.getName()+"|path:"+cookie.getPath()+"|age:"+cookie.getMaxAge());
    }
	
	//获取cookie
    public static String getCookieValByName(HttpServletRequest request,String name) {
    	// getCookies gives null when the request carries no cookies; the method then returns null,
    	// as it also does when no name matches. When names repeat, the first match wins.
    	Cookie[] cookies = request.getCookies();
    	String value = null;
        if (cookies != null) {
            for(int i=0;i<cookies.length;i++){
            	if(cookies[i].getName().equals(name)){
            		 value = cookies[i].getValue();
            		 return value;
            	}
            }
            return value;
        }
        return value;
    }
    
    //设置及拼接security过滤cookie字符串
    public static String assembleSecurityCookieStr(String key, String value, String path, boolean isHttps)
    {
        // The value is wrapped in double quotes, e.g. ("k", "v", "/", true) gives k="v"; Path=/;
        // Secure; HttpOnly.
        if(isHttps)
        {
            return key+"=\""+value+"\"; Path="+path+"; Secure; HttpOnly";
        }
        return key+"=\""+value+"\"; Path="+path+"; HttpOnly";
    }
    
    //获取session中保存的csrf_token
    public static String getCSRFMessage(HttpSession httpSession) {
        // Returns an empty string when there is no session, no token, or an empty token; otherwise
        // it returns "csrftoken=" plus the token's string form.
        String csrfMessage = "";
        if (null != httpSession) {
            Object csrfToken = httpSession.getAttribute("csrftoken");
            if(null != csrfToken && !StringUtils.isEmpty(csrfToken)) {
                csrfMessage = "csrftoken="+csrfToken;
            }
        }
        return csrfMessage;
    }
}
