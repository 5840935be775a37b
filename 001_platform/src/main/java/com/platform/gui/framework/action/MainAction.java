/*
 * Builds the data the main page needs after login: the brand settings, a JSON document of
 * navigation, tree, menu, tab and layout data, the user's admin flag, the user's home directory
 * and two login cookies. execute runs these steps in order and then lets each plugin main service
 * add request attributes. getNavigationDataSource rebuilds only the JSON. Brand, ACL flag, session
 * id and locale are kept in fields that both paths overwrite. The injected navigation and brand
 * services must be set before either entry point runs.
 */
package com.platform.gui.framework.action;

import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.brand.model.Brand;
import com.platform.gui.framework.brand.service.BrandService;
import com.platform.gui.framework.navigation.model.Layout;
import com.platform.gui.framework.navigation.model.Menu;
import com.platform.gui.framework.navigation.model.Navigation;
import com.platform.gui.framework.navigation.model.Tab;
import com.platform.gui.framework.navigation.model.Tree;
import com.platform.gui.framework.navigation.service.NavigationService;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.util.RolePermissionUtil;
import com.platform.gui.framework.service.PMCMainService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Locale;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class MainAction extends BaseAction {
    private static final long serialVersionUID = 1L;
    private Logger logger = Logger.getLogger(this.getClass());
    /**
     * JSON text from the last successful navigation build, or null if no build has succeeded on
     * this instance.
     */
    private String jsonDataSource;
    /**
     * The same JSON as jsonDataSource, as a byte stream for callers that read the result as a
     * stream.
     */
    private InputStream jsonDataSourceStream;
    // navigation service
    private NavigationService navigationService;
    private BrandService brandService;
    private Brand brand;

    // user home directory
    private String userHomeDir;
    /**
     * Set to true by execute if any of the user's roles is an admin role; nothing in this class
     * resets it to false.
     */
    private boolean admin;
    /**
     * Passed to the navigation, tree and menu lookups, but not to the tab or layout lookups.
     */
    private boolean useACL;

    @Override
    public String execute() throws Exception {
        brand = brandService.getBrandObj();

        // ACL stays on unless the brand's USE_ACL property is exactly "false". A missing key gives
        // true, and "FALSE" also gives true because equals is case-sensitive.
        useACL = null == brand.getPmcconfprops().get("USE_ACL")
                || !brand.getPmcconfprops().get("USE_ACL").equals("false");

        // Runs before the admin check, so any navigation failure is logged and the rest of execute
        // still runs.
        initNavigationJsonDataSource(useACL);

        Role[] roles = getUserInfo().getRoles();
        // Stops at the first admin role. An empty role array leaves admin unchanged.
        for (Role role : roles) {
            if (role.isAdminRole()) {
                admin = true;
                break;
            }
        }

        // Resolve the home directory of the logged-on user
        try {
            String username = getUserInfo().getUsername();
            // The lookup runs only where the file separator is not a backslash. Elsewhere
            // userHomeDir keeps whatever value it already had, null on a new instance.
            if (!System.getProperty("file.separator").equals("\\")) {
                // the user name is passed to a shell, so only plain names are accepted
                if (username == null || !username.matches("[A-Za-z0-9._@-]+")) {
                    throw new IllegalArgumentException("Unsupported user name for home directory lookup.");
                }
                // The shell expands "~name" to that user's home directory and echoes it. Only the
                // first line of output is kept.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(Runtime.getRuntime().exec(
                                new String[]{"sh", "-c", "echo ~" + username})
                                .getInputStream()));

                userHomeDir = SafeCodeHelper.safeReadLine(reader);
            }
        } catch (Exception e) {
            // Any failure, including a rejected name or a failed process start, leaves the home
            // directory as an empty string instead of failing the page.
            this.userHomeDir = "";
            logger.error("Failed to get user home directory.");
        }
        // Sets the cookies before the plugins run, so they are added to the response even if a
        // plugin changes request attributes.
        setCookie();

        beforeMainPage();

        return SUCCESS;
    }

    /**
     * allow plugin to set attribute
     *
     */
    public void beforeMainPage() {
        //set user info
        ServletActionContext.getRequest()
                .setAttribute("userInfo", getUserInfo());
        // A null plugin list is skipped. Otherwise every plugin runs in list order, after userInfo
        // is already on the request.
        if (null != brandService.getPmcMainService()) {
            for (PMCMainService mainService : brandService.getPmcMainService()) {
                mainService.beforeMainPage(ServletActionContext.getRequest());
            }
        }
    }

    /**
     * get navigation json data source
     *
     * @return String
     */
    public String getNavigationDataSource() {
        // Repeats the brand and ACL derivation from execute, so this entry point works on a fresh
        // action instance.
        brand = brandService.getBrandObj();
        useACL = null == brand.getPmcconfprops().get("USE_ACL")
                || !brand.getPmcconfprops().get("USE_ACL").equals("false");
        initNavigationJsonDataSource(useACL);
        return SUCCESS;
    }

    /**
     * Filled in by initNavigationJsonDataSource from the current HTTP session, and passed to every
     * navigation service call.
     */
    private String sessionId;
    private Locale locale;

    /**
     * init navigation json data source
     */
    private void initNavigationJsonDataSource(boolean useACL) {
        // getSession() with no argument creates a session if the request has none, so a session id
        // is always available here.
        HttpSession session = ServletActionContext.getRequest().getSession();
        sessionId = session.getId();
        locale = getLocale();
        try {

            // Empties the static role permission list before the navigation service calls below,
            // so the list only holds entries from this build.
            RolePermissionUtil.rolePermissionList.clear();

            Navigation navigation = navigationService.getNavigation(sessionId,
                    locale, useACL);

            Tree tree = navigationService.getTree(sessionId, locale, useACL);

            Menu menu = navigationService.getMenu(sessionId, locale, useACL);

            Tab tab = navigationService.getTab(sessionId, locale);

            Layout layout = navigationService.getLayout(sessionId, locale);

            // Called after all five pieces are fetched and before they are serialized, with the
            // tree, layout and tab it has just loaded.
            navigationService.mergeNavigation(tree, layout, tab, sessionId,
                    locale);

            // The client reads five keys: navigationSource and menuSource hold arrays, and
            // treeSource, tabSource and layoutSource hold objects.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("navigationSource", JSONUtil
                    .fromObjectToJSONArray(navigation.getNavigationTabs()));
            jsonObj.put("treeSource", JSONUtil.fromObjectToJSONObject(tree
                    .getTreeItems()));
            jsonObj.put("menuSource", JSONUtil.fromObjectToJSONArray(menu
                    .getMenuItems()));
            jsonObj.put("tabSource", JSONUtil.fromObjectToJSONObject(tab));
            jsonObj.put("layoutSource", JSONUtil.fromObjectToJSONObject(layout
                    .getLayoutItems()));

            this.jsonDataSource = jsonObj.toString();
            if (logger.isDebugEnabled()) {
                logger.debug("Get the navigation json data source: \n "
                        + this.jsonDataSource);
            }
            // Encodes the JSON with the platform default charset.
            this.jsonDataSourceStream = new ByteArrayInputStream(jsonObj
                    .toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            logger
                    .error("Failed to parser the navigation xml and get the json data source.... Return "
                            + e.getMessage());
        }
    }

    /**
     * Adds two Set-Cookie headers: the encrypted user name at path "/", and the session start time
     * at a configured path that defaults to "/platform". The cookie names also come from
     * configuration, with the defaults shown.
     */
    private void setCookie() {
        String scheme = ServletActionContext.getRequest().getScheme();
        HttpServletResponse response = ServletActionContext.getResponse();
        String key1 = CookieUtil.getCookieName(
                CookieUtil.COOKIE_USERNAME_CONF_KEY,
                "platform.username");
        // The user name is encrypted with the shared DES encrypter instead of being sent as plain
        // text.
        String value1 = DesEncrypter.getInstance().encrypt(getUserInfo().getUsername());

        String key2 = CookieUtil.getCookieName(
                CookieUtil.COOKIE_SESSION_START_TIME_CONF_KEY,
                "platform.sessionstarttime");
        // The start time is stored as milliseconds since the epoch in decimal, for example
        // "1700000000000".
        String value2 = new Date().getTime() + "";
        String cookiePath = CookieUtil.getCookiePath(
                CookieUtil.COOKIE_SESSION_START_TIME_CONF_PATH,
                "/platform");

        // The last argument of assembleSecurityCookieStr is true only for HTTPS requests; the
        // scheme match ignores case. Both branches otherwise build the same two cookies.
        if (scheme.equalsIgnoreCase("https")) {
            String cookies = CookieUtil.assembleSecurityCookieStr(key1, value1,
                    "/", true);
            response.addHeader("Set-Cookie", cookies);
            cookies = CookieUtil.assembleSecurityCookieStr(key2, value2,
                    cookiePath, true);
            response.addHeader("Set-Cookie", cookies);
        } else {
            String cookies = CookieUtil.assembleSecurityCookieStr(key1, value1,
                    "/", false);
            response.addHeader("Set-Cookie", cookies);
            cookies = CookieUtil.assembleSecurityCookieStr(key2, value2,
                    cookiePath, false);
            response.addHeader("Set-Cookie", cookies);
        }
    }

    // /////////////////////////////////////////////////////////////////
    // getter and setter
    // /////////////////////////////////////////////////////////////////

    public String getJsonDataSource() {
        return jsonDataSource;
    }

    public void setJsonDataSource(String jsonDataSource) {
        this.jsonDataSource = jsonDataSource;
    }

    public InputStream getJsonDataSourceStream() {
        return jsonDataSourceStream;
    }

    public void setJsonDataSourceStream(InputStream jsonDataSourceStream) {
        this.jsonDataSourceStream = jsonDataSourceStream;
    }

    public NavigationService getNavigationService() {
        return navigationService;
    }

    public void setNavigationService(NavigationService navigationService) {
        this.navigationService = navigationService;
    }

    public String getUserHomeDir() {
        return userHomeDir;
    }

    public void setUserHomeDir(String userHomeDir) {
        this.userHomeDir = userHomeDir;
    }

    public boolean getAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public BrandService getBrandService() {
        return brandService;
    }

    public void setBrandService(BrandService brandService) {
        this.brandService = brandService;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public boolean isUseACL() {
        return useACL;
    }

    public void setUseACL(boolean useACL) {
        this.useACL = useACL;
    }

    /**
     * Any value set here is replaced the next time the navigation JSON is built.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

}
