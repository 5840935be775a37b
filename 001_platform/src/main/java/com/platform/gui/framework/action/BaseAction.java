/*
 * Serves as the base for the GUI's Struts actions. It gives each action the logged-on user from
 * the Spring Security context and a lazily built map of localized messages, gathered from
 * package.properties bundles up the class's package tree. It also provides a per-session CSRF
 * token, shared with other actions through the "csrftoken" session attribute, so getCsrftoken and
 * generateCsrfToken need a current Struts request. CSRF_MODE is read once when the class loads,
 * and any value other than "off" in any case, including a missing one, keeps tokens on.
 */
package com.platform.gui.framework.action;

import org.apache.struts2.ActionSupport;
import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.UserInfo;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.springframework.security.core.context.SecurityContextHolder;

public abstract class BaseAction extends ActionSupport {
    private static Logger logger = Logger.getLogger(BaseAction.class);
    private static final long serialVersionUID = 1L;
    private static String CSRF_MODE = GuiHelper.getInstance().getConfigValue(
            "CSRF_MODE");

    /**
     * Returns the principal only when it is a UserInfo; a principal of any other type gives null.
     */
    protected UserInfo getUserInfo() {
        Object obj = SecurityContextHolder.getContext().getAuthentication()
                .getPrincipal();
        if (obj != null && obj instanceof UserInfo) {
            return (UserInfo) obj;
        }
        return null;
    }

    /**
     * Gives "" rather than null when there is no UserInfo principal.
     */
    public String getUserName() {
        String r = "";
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            r = userInfo.getUsername();
        }
        return r;
    }

    protected Map<String, String> messages;

    /**
     * The map is built once per action instance and cached, and setMessages can replace it.
     * Bundles are read one package level at a time: for an action in com.example.app.action the
     * names tried are com/example/app/action/package, com/example/app/package, com/example/package
     * and com/package. The loop then stops because "com" has no slash.
     */
    public Map<String, String> getMessages() {
        if (messages == null) {
            messages = new LinkedHashMap<String, String>();
            // find all i18n message in the class you called and it's super
            // package
            // e.g. the action in com.example.app.action
            // find the messages in
            // 1.com/example/app/action/package_**.properties
            // 2.com/example/app/package.properties
            // 3.com/example/package.properties
            // 4.com/package.properties
            // 5.package.properties
            String pkg = getClass().getPackage().getName();
            // Bundle base names use slashes, so the dots become path separators.
            pkg = pkg.replace(".", "/");
            ResourceBundle defaultRb = null;
            while (true) {
                String res = pkg.length() == 0 ? ("package")
                        : (pkg + "/package");
                try {
                    // This lookup uses the action's locale. Its values are put unconditionally, so
                    // a key found again at an outer package level replaces the value from an inner
                    // one.
                    ResourceBundle rb = ResourceBundle.getBundle(res,
                            getLocale());
                    Enumeration<String> e = rb.getKeys();
                    while (e.hasMoreElements()) {
                        String key = e.nextElement();
                        try {
                            messages.put(key,
                                    MessageUtil.getMessage(rb, key, new String[]{}));
                        } catch (Exception ex) {
                            logger
                                    .debug(MessageFormat
                                            .format(
                                                    "ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
                                                    pkg, key, ex, getLocale()));
                        }
                    }
                    // This lookup uses the JVM's default locale, and its keys only fill gaps left
                    // by the localized lookups; they never overwrite them.
                    defaultRb = ResourceBundle.getBundle(res);
                    e = defaultRb.getKeys();
                    while (e.hasMoreElements()) {
                        String key = e.nextElement();
                        if (!messages.containsKey(key)) {
                            try {
                                messages.put(key,
                                        MessageUtil.getMessage(defaultRb, key, new String[]{}));
                            } catch (Exception ex) {
                                logger
                                        .debug(MessageFormat
                                                .format(
                                                        "ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
                                                        pkg, key, ex,
                                                        getLocale()));
                            }
                        }
                    }
                } catch (MissingResourceException e) {
                    // do nothing
                }
                // A level with no bundle throws MissingResourceException, which skips both lookups
                // for that level but not the walk; the walk ends once the path has no slash left.
                if (pkg.indexOf("/") < 0) {
                    break;
                }
                // Drops the last segment, e.g. com/example/app becomes com/example.
                pkg = StringUtils.substringBeforeLast(pkg, "/");
            }
        }
        return messages;
    }

    public void setMessages(Map<String, String> messages) {
        this.messages = messages;
    }

    private String csrftoken;

    /**
     * When CSRF is on, the token comes from the field, else from the session attribute, else it is
     * freshly generated and stored in the session, so actions in one session return the same
     * value. When CSRF is off, the field is reset and "" is returned.
     */
    public String getCsrftoken() {
        if (!"off".equalsIgnoreCase(CSRF_MODE)) {
            if (StringUtils.isEmpty(csrftoken)) {
                Object cToken = ServletActionContext.getRequest().getSession().getAttribute("csrftoken");
                if (cToken != null) {
                    csrftoken = cToken.toString();
                }
                if (StringUtils.isEmpty(csrftoken)) {
                    csrftoken = generateCsrfToken();
                }
            }
        } else {
            csrftoken = "";
        }
        return csrftoken;
    }

    public void setCsrftoken(String csrftoken) {
        this.csrftoken = csrftoken;
    }

    /**
     * True for any CSRF_MODE except "off" in any case, including null.
     */
    protected boolean isCsrfEnabled() {
        if (!"off".equalsIgnoreCase(CSRF_MODE)) {
            return true;
        }
        return false;
    }

    /**
     * Creates a random UUID string and stores it in the session, replacing any earlier token
     * there.
     */
    protected String generateCsrfToken() {
        String csrftoken = UUID.randomUUID().toString();
        ServletActionContext.getRequest().getSession().setAttribute("csrftoken",
                csrftoken);
        return csrftoken;
    }
}
