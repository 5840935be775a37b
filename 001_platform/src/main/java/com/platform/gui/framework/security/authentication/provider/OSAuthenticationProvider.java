/*
 * Authenticates a username and password against the operating system through OSAuth, then loads
 * the account details and returns an authenticated token. When AccountMappingUtil reports a
 * mapping file, a successful OS login is mapped to another account name that must pass
 * checkUserByOS, and that mapped name replaces the login name for loading details. Details come
 * from the injected UserDetailsService, which must be set before authenticate is called. Each OS
 * or mapping rejection is logged through log4j and SysLog and surfaces as
 * AuthenticationServiceException; a failed details lookup surfaces as UsernameNotFoundException.
 */
package com.platform.gui.framework.security.authentication.provider;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.SysLog;
import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.AccountMappingUtil;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class OSAuthenticationProvider implements AuthenticationProvider {
    private static Logger logger = Logger.getLogger(OSAuthenticationProvider.class);
    // to load user name and other info from DB.
    private UserDetailsService userDetailsService;

    public Authentication authenticate(Authentication authentication ) throws AuthenticationException {
        String name = authentication.getName();
        Object principal = authentication.getPrincipal();
        Object password = authentication.getCredentials();
        if (logger.isDebugEnabled()) {
            logger.debug("name: " + name);
            logger.debug("principal: " + principal);
            Collection<? extends GrantedAuthority> grantedAuthorities = authentication.getAuthorities();
            if (grantedAuthorities != null) {
                for (GrantedAuthority grantedAuthority : grantedAuthorities) {
                    logger.debug("grantedAuthority: " + grantedAuthority);
                }
            }
        }

        // Stays false unless a branch below confirms the user; the check after the try turns false
        // into the same exception as a thrown error.
        boolean bln = false;
        // String.valueOf turns null credentials into the text null instead of failing.
        String uPassword = String.valueOf(password);

        try {
            if( AccountMappingUtil.getInstance().isConfiguredMappingFile() ){
                // Here the credentials are cast rather than converted; a non-String value throws
                // ClassCastException, which the catch below reports as a failed login.
                bln= OSAuth.getInstance().authUser(name, (String)password);
                // The OS password must succeed for the login name before any mapping is looked up.
                if( bln ) {
                    String uName = AccountMappingUtil.getInstance().getMappingAcount(name,uPassword);
                    // error, permission and file are failure markers, not account names: a missing
                    // script, missing root read and execute rights on it, or no entry for this
                    // user, each with its own warning naming the USER_MAP_SCRIPT setting.
                    if( "error".equals(uName)|| "permission".equals(uName) ||"file".equals(uName) ){
                        bln=false;
                        String mappingFile = GuiHelper.getInstance().getConfigValue("USER_MAP_SCRIPT");
                        if( "file".equals(uName) ){
                            logger.warn(new StringBuffer("Failed to map user ").append(uName).append(". ").append("The script file ")
                                    .append(mappingFile).append(" does not exist.").toString());
                            SysLog.logMesg("Failed to map user " + uName, "error");
                        } else if( "permission".equals(uName) ){
                            logger.warn(new StringBuffer("Failed to map user ").append(name).append(". ")
                                    .append("The root user account does not have read and execute permissions for the script file ").append(mappingFile).append(".").toString());
                            SysLog.logMesg("Failed to map user " + name, "error");
                        } else {
                            logger.warn(new StringBuffer("Failed to map user ").append(name).append(". ").append("The script file ")
                                    .append(mappingFile).append(" does not contain user mapping information for this user.").toString());
                            SysLog.logMesg("Failed to map user " + name, "error");
                        }
                    } else {
                        // A blank mapping means the user maps to itself: a result of spaces only
                        // becomes the login name.
                        if( "".equals(uName.trim()) ){
                            uName = name;
                        }
                        int returnValue = AccountMappingUtil.getInstance().checkUserByOS(uName);
                        // Only a return of 0 accepts the mapped account; any other value rejects
                        // the login.
                        if( returnValue == 0 ){
                            AccountMappingUtil.getInstance().setOriginalUser(uName,authentication.getName());//the key is the mapped user
                            AccountMappingUtil.getInstance().setOriginalUser("originalUser",authentication.getName());//the original user by auth
                            SysLog.logMesg(name + " logged in successful who mapping to " + uName, "info");
                            // From here on the mapped name is used, so the loaded details and the
                            // returned principal belong to the mapped account.
                            name = uName;
                            bln=true;
                        } else{
                            bln=false;
                            logger.error(new StringBuffer("Failed to map user ").append(name).append(" to user ").append(uName).append(". ")
                                    .append("The mapped user ").append(uName).append(" is not an operating system account on the IBM Spectrum LSF Application Center server.").toString());
                            SysLog.logMesg("Failed to map user " + name +" to user " + uName +".", "error");
                        }
                    }
                }
            }else {
                bln= OSAuth.getInstance().authUser(name, uPassword);
                SysLog.logMesg(name + " successfully logged in", "info");
            }

        } catch (Exception e) {
            logger.error("Cannot login with given user name: " + name + " and password.");
            SysLog.logMesg("Cannot login with given user name: " + name + " and password.", "error");
            throw new AuthenticationServiceException("Cannot login with given user name and password.");
        }

        if (!bln) {
            logger.error("Cannot login with given user name: " + name + " and password.");
            SysLog.logMesg("Cannot login with given user name: " + name + " and password.", "error");
            throw new AuthenticationServiceException("Cannot login with given user name and password.");
        }

        UserDetails user = null;
        try {
            user = userDetailsService.loadUserByUsername(name);
        } catch (Exception e) {
            String msg = e.getMessage().toString();
            // A message containing do not allow unknown users is logged as an error, any other as
            // a fatal database or access problem; both are rethrown as UsernameNotFoundException
            // carrying the original message.
            if (msg.indexOf("do not allow unknown users") >= 0) {
                logger.error(e.getMessage().toString());
            } else {
                logger.fatal("Cannot connect with DB or the user account access may be restricted by the Administrator.");
            }
            throw new UsernameNotFoundException(e.getMessage().toString());
        }
        if (user == null) {
            throw new UsernameNotFoundException("Cannot load user info from UserDetailsService!");
        }

        // Only UserInfo details get the submitted password copied in; other UserDetails types keep
        // theirs.
        if (user instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) user;
            userInfo.setPassword(password.toString());
        }

        // The three-argument constructor marks the token authenticated; the principal is the
        // loaded details, the credentials the submitted ones, and the authorities come from the
        // details.
        authentication = new UsernamePasswordAuthenticationToken(user, authentication.getCredentials(), user.getAuthorities());

        return authentication;
    }

    /**
     * Takes a raw Class; true for UsernamePasswordAuthenticationToken and its subclasses, so a
     * ProviderManager offers this provider only those tokens.
     */
    public boolean supports(Class authentication) {
        return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
    }

    /**
     * @return the userDetailsService
     */
    public UserDetailsService getUserDetailsService() {
        return userDetailsService;
    }

    /**
     * @param userDetailsService the userDetailsService to set
     */
    public void setUserDetailsService(UserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }

}
