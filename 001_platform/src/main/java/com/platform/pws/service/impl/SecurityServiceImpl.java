/*
 * Keeps an in-memory table of logged-on users, keyed by a random token. logon rejects a second
 * logon while a matching session is still active, checks the credentials against the operating
 * system and stores a new User under a fresh token. validToken refreshes a session on each use and
 * drops it once timed out, and logout removes it. isLSFAdminUser matches a user name against the
 * LSF cluster's administrator list.
 */
package com.platform.pws.service.impl;

import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.pac.batchservice.ClusterInfo;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.model.security.User;
import com.platform.pws.service.SecurityService;
import com.platform.pws.util.PWSUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * {@linkplain SecurityService} 的一个实现。主要实现用户登录、登出、登录信息验证。
 * <p>
 *
 */
public class SecurityServiceImpl implements SecurityService {
    private Logger logger = Logger.getLogger(this.getClass());
    /** 生成token时附加的固定串 */
    private static final String TOKEN_PADDING = "pws_sas_token";
    /** 生成token时附加的随机数来源 */
    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();
    /** 当前已登录的用户列表，KEY为token */
    private final ConcurrentHashMap<String, User> currentUsers = new ConcurrentHashMap<String, User>();
    /** Get the os type. */
    private static final String ostype = System.getProperty("os.name").toLowerCase();
    

    /**
     * {@inheritDoc}
     * 
     * 验证用户名和密码，如果正确则创建token并返回客户端，
     * 如果该用户已经登录且登录没超时，则抛出异常。
     */
    public String logon(String userName, String password, Locale locale)
            throws Exception {
        // A null name or password is rejected with the localized logon-failure message before the
        // session map is searched.
        if (userName == null || password == null) {
            throw new IllegalArgumentException(PWSUtil.getMessage(
                    "error.logon.failed", locale));
        }
        String token = null;
        
        // 判定该用户是否已经登录了
        for (Map.Entry <String, User> entry : currentUsers.entrySet()) {
            User user = entry.getValue();
            // A session matches only when both name and password equal the stored values. An
            // active match blocks the logon, while a timed-out one is removed during the loop,
            // which the weakly consistent ConcurrentHashMap iterator allows without a
            // ConcurrentModificationException.
            if (user.getName().equals(userName)
                    && user.getPassword().equals(password)) {
                if (!user.isTimeout()) {
                    throw new Exception(PWSUtil.getMessage(
                            "exception.have.logoned", locale, user.getName()));
                } else {
                    // 登录超时，清除登录数据
                    currentUsers.remove(entry.getKey());
                }
            }
        }
        
        // Wrong credentials, or any exception from OSAuth or createToken, leave token null, so
        // callers receive null instead of an exception; only the already-logged-on case throws.
        try {
			// 验证用户名和密码
			if(OSAuth.getInstance().authUser(userName, password)){
			// 创建token
			token = createToken(userName, locale);
			currentUsers.put(token, new User(userName, password));
			}
		} catch (Exception e) {
			logger.error(
					"User(" + userName + ") log on failed,", e);
		}

        return token;
    }

    /**
     * {@inheritDoc}
     * 
     * 清除用户登录信息
     */
    public boolean logout(String token) {
        boolean result = true;
        
        // remove returns the previous User, so false means the token was unknown or already
        // cleared by a timeout check.
        User user = this.currentUsers.remove(token);
        if (user == null) {
            result = false;
        }
        
        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * 
     */
    public boolean validToken(String token) {
        boolean result = false;

        User user = this.currentUsers.get(token);
        if (user != null) {
            // A live session has its last access time set to now on every successful check; an
            // expired token is removed so later checks return false.
            if (!user.isTimeout()) {
                user.updateLastTime(System.currentTimeMillis());
                result = true;
            } else {
                // 登录超时，清除登录数据
                currentUsers.remove(token);
            }
        }
        
        return result;
    }

    /**
     * 根据用户名和当前时间生成MD5摘要作为token。
     * 
     * @param userName 用户名
     * @param locale 错误信息的语言
     * @return token
     * @throws Exception 无法生成token
     */
    private String createToken(String userName, Locale locale) throws Exception {
        String token = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The digest input is the name, a fixed padding string and the current millisecond,
            // plus 16 random bytes, so two logons by one user in the same millisecond still get
            // different tokens.
            md5.update((userName + TOKEN_PADDING + System.currentTimeMillis())
                    .getBytes());
            byte[] salt = new byte[16];
            TOKEN_RANDOM.nextBytes(salt);
            md5.update(salt);

            StringBuffer sb = new StringBuffer();
            byte[] key = md5.digest();
            // Each digest byte is appended as a signed decimal from -128 to 127, and minus signs
            // are stripped afterwards, so the token is a digit string of varying length; for
            // example, bytes 12 and -5 give "125".
            for (byte b : key) {
                sb.append(b);
            }
            token = sb.toString().replace("-", "");
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(PWSUtil.getMessage(
                    "exception.create.token.failed", locale));
        }
        
        return token;
    }

    /**
     * {@inheritDoc}
     */
    public String getCurrentUserName(String token) {
        String userName = null;
        User user = currentUsers.get(token);
        if (user != null) {
            userName = user.getName();
        }
        return userName;
    }

    public boolean isLSFAdminUser(String userName) throws Exception{
    	boolean result = false;
    	int domainLoc = -1;
    	String domain="";
    	String domainLower="";
		String userNameLower=userName;
		if(userName !=null)
		{
			if(ostype.indexOf("win")>=0)
			{
				domainLoc = userName.indexOf('\\');
				if(domainLoc >=0)
				{
					domain = userName.substring(0,domainLoc);
					domainLower = domain.toLowerCase();
					userNameLower = userNameLower.replaceFirst(domain, domainLower);
				}
			}
			// The admin list is fetched from the LSF service on every call. A null list or no
			// match gives false, and a null user name returns false without contacting LSF.
			ClusterInfo clusterInfo= LSFServiceProxy.getInstance().getService().getClusterInfo();
			String[]admins = clusterInfo.getAdmins();
			if(admins !=null)
			{
			 for(String admin:admins)
			 {
				 if((userName.equals(admin))||(userNameLower.equals(admin)))
				 {
					 result = true;
					 break;
				 }
			}
		  }
		}
    	return result;
    }
}
