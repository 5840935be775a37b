/*
 * Static helpers for the web service layer: they resolve the signed-in user, run cluster commands
 * as that user, convert batch-service objects to response models, probe the cluster version, and
 * map JSON and XML to and from objects. The static initializer reads the configuration properties
 * once when the class loads. It fills the flags and the timeout that the getters return and that
 * every command runner uses. getLoginUserName tries each login source in turn and hands the first
 * name it finds to initUserDetail. initUserDetail normalizes that name and registers the user if
 * the user is new. The command runners (doAction, doSSHAction, scpFileCommandUnix) each return a
 * ResultEntry whose key is success and whose value is stdout and stderr joined with semicolons.
 */
package com.platform.pws.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.pac.batchservice.ClusterInfo;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.Exception.ForbiddenException;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.webservice.util.UserAuthentication;
import com.platform.pws.model.cluster.LSFPseudoClusterInfo;
import com.platform.pws.model.host.LSFHost;
import com.platform.pws.model.host.LSFPseudoHost;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.model.job.LSFJob;
import com.platform.pws.model.job.LSFPseudoJob;
import com.platform.pws.service.ServiceFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Utilities that are commonly used within PWS classes.
 */
public class PWSUtil {
    /**
     * Read once when the class loads and lower-cased, so the substring test for "win" in
     * getLoginUserName and initUserDetail matches any Windows os.name value.
     */
    private static final String ostype = System.getProperty("os.name")
            .toLowerCase();

    /**
     * Shared by every helper here; many messages are built only after an isDebugEnabled check, to
     * avoid string concatenation when debug logging is off.
     */
    static Logger logger = Logger.getLogger(PWSUtil.class);

    /**
     * Two date layouts returned by getHeaderDatePattern: the HTTP-style form with a literal GMT
     * suffix, and an ISO-8601 form with a numeric zone offset such as +0000.
     */
    private static String[] headerDatePattern = new String[] { "EEE, d MMM yyyy HH:mm:ss 'GMT'", "yyyy-MM-dd'T'HH:mm:ssZ" };

    /**
     * The default timeout second for commands
     */
    private static final int PWS_DEFAULT_TIMEOUT = 60;

    /**
     * The upper limit timeout second for commands
     */
    public static final int PWS_DEFAULT_TIMEOUT_CAP = 10000;
    /**
     * The configurable timeout value for commands
     */
    // Timeout value in seconds
    private static int PWS_LSF_TIMEOUT;
    // Timeout value in milli-seconds
    private static int PWS_LSF_TIMEOUT_MILLISECOND;

    /**
     * Spring bean names looked up through SpringUtil: the plain mapper serves
     * SupportedContentType.JSON and writeJsonObjToString(obj, false).
     */
    private static final String BEAN_JSON_MAPPER = "jsonmapper";
    /**
     * The annotation-aware mapper serves JSONBYJACKSON, writeJsonObjToFile and
     * writeJsonObjToString(obj, true).
     */
    private static final String BEAN_JSON_MAPPER_BY_JACKSON_ANNOTATION = "jsonMapperByJacksonAnnotation";

    /**
     * Is SSH Enforced within the cluster
     */
    private static Boolean PWS_ENFORCE_SSH = false;

    /**
     * Should PWS use a short domain name?
     */
    private static Boolean PWS_USE_SHORT_USER_DOMAIN = false;

    /**
     * Should PWS use case insensitive usernames?
     */
    private static Boolean PWS_CASE_INSENSITIVE_USERNAME = false;
    /**
     * Set from PWS_LOWER_CASE_USERNAME in the static initializer and exposed through
     * isLowerCaseUsername; initUserDetail lowers the case only through the case-insensitive flag.
     */
    private static Boolean PWS_LOWER_CASE_USERNAME = false;

    /**
     * Volatile because request threads read it; getLoginUserName sets it to true the first time
     * DEBUG_USERNAME names an existing user, and nothing here sets it back to false.
     */
    private static volatile boolean DEBUG_MODE = false;

    /**
     * Reports whether a request has already been served under the DEBUG_USERNAME override since
     * the class loaded.
     */
    public static boolean isDEBUG_MODE() {
        return DEBUG_MODE;
    }

    /**
     * The version of a Pac LSF 10.1 patch 6 cluster
     */
    public static final double lsf10106VersionNum = 10.106;
    public static final String lsf10106VersionString = "10.1.0.6";

    /**
     * The valid maximum maxreturnlines is 10000
     */
    public static final int DEFAULT_MAX_RETURN_LINES = 1000;
    /**
     * Lower and upper bounds on a caller-supplied maxreturnlines value, with
     * DEFAULT_MAX_RETURN_LINES (1000) lying between them.
     */
    public static final int MIN_MAX_RETURN_LINES = 100;
    public static final int MAX_MAX_RETURN_LINES = 10000;

    /**
     * Getter for the upper bound on maxreturnlines, 10000.
     */
    public static int getMaxMaxReturnLines() {
        return MAX_MAX_RETURN_LINES;
    }

    /**
     * Getter for the lower bound on maxreturnlines, 100.
     */
    public static int getMinMaxReturnLines() {
        return MIN_MAX_RETURN_LINES;
    }

    /**
     * Getter for the default used when a caller supplies no maxreturnlines, 1000.
     */
    public static int getDefaultMaxReturnLines() {
        return DEFAULT_MAX_RETURN_LINES;
    }

    /**
     * Asks the batch service for the full host list, passing null and zero for every filter and
     * paging argument.
     */
    public static int getServerHostNum() throws Exception {
        List<LSFHost> hosts = LSFServiceProxy
                .getInstance()
                .getService()
                .getHostListC(null, 0, null, 0, 0);

        // Never returns less than 1, so a caller that divides by the host count can't divide by
        // zero when the list is null or empty.
        if (null == hosts || hosts.size() < 1)
            return 1;
        else
            return hosts.size();
    }

    /**
     * All three timeout getters return values fixed by the static initializer; the millisecond
     * value is always the seconds value times 1000.
     */
    public static String getTimeoutToString() {
        return String.valueOf(PWS_LSF_TIMEOUT);
    }

    public static int getTimeout() {
        return PWS_LSF_TIMEOUT;
    }

    public static int getTimeoutMill() {
        return PWS_LSF_TIMEOUT_MILLISECOND;
    }

    /**
     * Records which login source produced the user name; initUserDetail branches on it, with CAS
     * and OAuth2 getting special handling.
     */
    public static enum PWSAuthenticationType {
        OAuth2, CAS, CLI, X509;
    }

    /**
     * These four getters return the flags the static initializer set from configuration; each is
     * true only when its property is "yes" or "y", in any case.
     */
    public static boolean isSSHEnforced() {
        return PWS_ENFORCE_SSH;
    }

    public static boolean isUseShortDomain() {
        return PWS_USE_SHORT_USER_DOMAIN;
    }

    public static boolean isCaseInsensitiveUsername() {
        return PWS_CASE_INSENSITIVE_USERNAME;
    }

    public static boolean isLowerCaseUsername() {
        return PWS_LOWER_CASE_USERNAME;
    }

    static {
        // Runs once, when the class first loads, so changes to these properties take effect only
        // after a restart.
        Properties props = GuiHelper.getInstance().getProps();
        if (null != props) {
            // Each flag keeps its false default unless its property is exactly "yes" or "y",
            // ignoring case; values such as "true" or "1" leave it off.
            String pwsEnforceSSH = props.getProperty("PWS_ENFORCE_SSH", "N");
            if (pwsEnforceSSH.equalsIgnoreCase("yes") ||
                    pwsEnforceSSH.equalsIgnoreCase("y")) {
                PWS_ENFORCE_SSH = true;
            }
            String userCaseInsensitive = props.getProperty(
                    "PWS_CASE_INSENSITIVE_USERNAME", "N");
            if (userCaseInsensitive.equalsIgnoreCase("yes") ||
                    userCaseInsensitive.equalsIgnoreCase("y")) {
                PWS_CASE_INSENSITIVE_USERNAME = true;
            }
            String userLowerCase = props.getProperty(
                    "PWS_LOWER_CASE_USERNAME", "N");
            if (userLowerCase.equalsIgnoreCase("yes") ||
                    userLowerCase.equalsIgnoreCase("y")) {
                PWS_LOWER_CASE_USERNAME = true;
            }
            String shortDomain = props.getProperty("PWS_USE_SHORT_USER_DOMAIN",
                    "N");
            if (shortDomain.equalsIgnoreCase("yes") ||
                    shortDomain.equalsIgnoreCase("y")) {
                PWS_USE_SHORT_USER_DOMAIN = true;
            }
        }

        // If props is null, getProperty throws here and the catch applies the 60-second default;
        // the catch also covers a non-numeric value, which makes parseInt throw
        // NumberFormatException.
        try {
            // seconds
            String aTimeout = props.getProperty("PWS_COMMAND_TIMEOUT",
                    String.valueOf(PWS_DEFAULT_TIMEOUT));
            PWS_LSF_TIMEOUT = Integer.parseInt(aTimeout);
            // Values above the 10000 cap are taken to be milliseconds: a configured 30000 becomes
            // 30 seconds, while 9000 stays 9000 seconds.
            if (PWS_LSF_TIMEOUT > PWS_DEFAULT_TIMEOUT_CAP) {
                PWS_LSF_TIMEOUT = (PWS_LSF_TIMEOUT / 1000);
                logger.debug("INFO: PWS_COMMAND_TIMEOUT is bigger than "
                        + PWS_DEFAULT_TIMEOUT_CAP + " seconds "
                        + "which is likely an old value in ms, "
                        + "convert to seconds for user");
            }

        } catch (Exception e) {
            // Reached on any parse or lookup failure; the timeout then falls back to
            // PWS_DEFAULT_TIMEOUT before the millisecond value is derived below.
            logger.warn("INFO: Can not get the property PWS_COMMAND_TIMEOUT from DB, and use default value "
                    + PWS_DEFAULT_TIMEOUT + ".");
            PWS_LSF_TIMEOUT = PWS_DEFAULT_TIMEOUT;
        }
        // millisecond
        PWS_LSF_TIMEOUT_MILLISECOND = PWS_LSF_TIMEOUT * 1000;

    }

    /*
     * Whether or not the param is not null or empty.
     */
    public static boolean paramIsNotEmpty(String param) {
        // Also treats the literal "any" as empty, but only in lower case: "any" returns false,
        // while "ANY" and " any " return true, because only the blank check trims.
        return param != null && !"".equals(param.trim())
                && !"any".equals(param);
    }

    /*
     * Convert the comma separated format string to a string list.
     */
    public static List<String> toList(String param) {
        // Splits on raw commas without trimming, so "a, b" gives ["a", " b"] and "a,,b" keeps an
        // empty middle entry; split drops trailing empty strings, so "a,b," gives two entries.
        List<String> list = new ArrayList<String>();
        // Null, empty or blank input yields an empty, modifiable list, never null.
        if (param != null && !"".equals(param.trim())) {
            String[] ps = param.split(",");
            for (String t : ps) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Returns the default charset
     *
     * @return the Charset's encoding
     */
    public static String getDefaultCharset() {
        // Reflects the JVM's default charset, so the result can differ between hosts or launch
        // settings.
        String name = Charset.defaultCharset().name();
        if (logger.isDebugEnabled()) {
            logger.debug("Default charset in use is: " + name);
        }
        return name;
    }

    /*
     * Change job to short information job
     */
    public static LSFPseudoJob toLSFPseudoJob(Job job) {
        // Returns null for a null job, so callers must check the result; the submit time goes
        // through getTime(), so it must not be null.
        LSFPseudoJob lsfPseudoJob = null;
        if (job != null) {
            lsfPseudoJob = new LSFPseudoJob();
            lsfPseudoJob.setJobId(job.getId());
            lsfPseudoJob.setJobName(job.getJobName());
            lsfPseudoJob.setJobStatus(job.getStatusStr());
            lsfPseudoJob.setCommand(job.getCommand());
            lsfPseudoJob.setUser(job.getUser());
            lsfPseudoJob.setExHosts(job.getExHosts());
            lsfPseudoJob.setFromHost(job.getFromHost());
            lsfPseudoJob.setQueue(job.getQueue());
            // Submit time is stored as epoch milliseconds, while start and end times are passed
            // through in whatever form Job returns them.
            lsfPseudoJob.setSubmitTimeGMT(job.getSubmitTime().getTime());
            lsfPseudoJob.setStartTimeGMT(job.getStartTime());
            lsfPseudoJob.setEndTimeGMT(job.getEndTime());
        }
        return lsfPseudoJob;
    }

    /*
     * Change job to detail information job
     */
    public static LSFJob toLSFJob(Job job) {
        // Field-by-field copy into the detailed model; returns null for a null job, and the submit
        // time is read through getTime(), so it must be present.
        LSFJob lsfJob = null;
        if (job != null) {
            lsfJob = new LSFJob();
            lsfJob.setJobId(job.getId());
            lsfJob.setJobName(job.getJobName());
            lsfJob.setUser(job.getUser());
            lsfJob.setJobStatus(job.getJobStatus());
            lsfJob.setQueue(job.getQueue());
            lsfJob.setFromHost(job.getFromHost());
            lsfJob.setExHosts(job.getExHosts());
            lsfJob.setCommand(job.getCommand());
            // Like toLSFPseudoJob, the submit time becomes epoch milliseconds; the other fields
            // are copied as the getters return them.
            lsfJob.setSubmitTimeGMT(job.getSubmitTime().getTime());
            lsfJob.setRunTime(job.getRun());
            lsfJob.setPriority(job.getPriority());
            lsfJob.setInfile(job.getInfile());
            lsfJob.setOutfile(job.getOutfile());
            lsfJob.setStartTimeGMT(job.getStartTime());
            lsfJob.setEndTimeGMT(job.getEndTime());
            lsfJob.setProjectName(job.getProjectName());
            lsfJob.setCwd(job.getCwd());
            lsfJob.setExecCwd(job.getExecCwd());
            lsfJob.setAskedHostsStr(job.getAskedHostsStr());
            lsfJob.setApplication(job.getApplication());
            lsfJob.setDescription(job.getDescription());
            lsfJob.setJobGroup(job.getJobGroup());
            lsfJob.setExitStatus(job.getExitStatus());
            lsfJob.setPendReason(job.getPendReason());
            lsfJob.setMem(job.getMem());
            lsfJob.setSwap(job.getSwap());
            lsfJob.setNthreads(job.getNthreads());
            lsfJob.setPgidStr(job.getPgidStr());
            lsfJob.setPidStr(job.getPidStr());
            lsfJob.setNumProcessors(job.getNumProcessors());
            lsfJob.setMaxNumProcessors(job.getMaxNumProcessors());
            lsfJob.setCpuTime(job.getCpuTime());
            lsfJob.setuTime(job.getuTime());
            lsfJob.setsTime(job.getsTime());
            lsfJob.setRunLimit(job.getRunLimit());
            lsfJob.setExecUserName(job.getExecUserName());
            lsfJob.setExecHome(job.getExecHome());
            lsfJob.setResReq(job.getResReq());
            lsfJob.setUserGroup(job.getUserGroup());
        }
        return lsfJob;
    }

    /**
     * Loads the bundle for the JVM default locale and leaves placeholder filling to MessageUtil
     * with no arguments.
     */
    @Deprecated
    public static String getMessage(String key) {
        ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_NAME,
                Locale.getDefault());
        return MessageUtil.getMessage(rb, key, new String[0]);
    }

    /**
     * Same as above, but the given variables are handed to MessageUtil for substitution.
     */
    @Deprecated
    public static String getMessage(String key, String... variables) {
        ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_NAME,
                Locale.getDefault());
        return MessageUtil.getMessage(rb, key, variables);
    }

    /**
     * A null locale falls back to the JVM default; getString throws MissingResourceException when
     * the key is absent from the bundle.
     */
    public static String getMessage(String key, Locale locale,
            String... variables) {
        ResourceBundle rb;
        if (locale == null) {
            rb = ResourceBundle.getBundle(RESOURCE_NAME, Locale.getDefault());
        } else {
            rb = ResourceBundle.getBundle(RESOURCE_NAME, locale);
        }
        // Placeholders are replaced by literal text search: with value "Job {0} on {1}" and
        // variables ["7", "hostA"], the result is "Job 7 on hostA"; the same index may appear more
        // than once.
        String value = rb.getString(key);
        if (variables != null) {
            for (int i = 0; i < variables.length; i++) {
                // For HA messages, the word 'service' is shown as
                // 'application'.
                if (key.contains(".ha.")) {
                    // The caller's array is changed in place, because varargs passes the array
                    // itself, and a null variable here throws before the null check below.
                    variables[i] = variables[i].replaceAll("\\bservice\\b",
                            "application");
                }
                // A null variable leaves its {i} placeholder in the text instead of failing.
                if (value != null && variables[i] != null) {
                    value = value.replace("{" + i + "}", variables[i]);
                }
            }
        }
        return value;
    }

    public static String getURLBy(HttpServletRequest request) {
        // getRequestURL holds scheme, host and path but no query, so the query string is appended
        // again to rebuild the full request address.
        String url = request.getRequestURL().toString();
        String queryString = request.getQueryString();
        if (queryString != null && queryString.length() > 0) {
            url += "?" + queryString;
        }
        return url;
    }

    public static String getURLBy(HttpServletRequest request,
            int start,
            int pageSize) {
        // Rewrites or adds paging parameters: "/jobs?start=0&pagesize=10" with start 20 and
        // pageSize 50 becomes "/jobs?start=20&pagesize=50", and "/jobs" becomes
        // "/jobs?start=20&pagesize=50".
        String url = getURLBy(request);
        if (url.contains("?")) {
            // The patterns also match text that ends in "start=" inside a longer parameter name,
            // since they are not anchored at "?" or "&".
            url = url.replaceAll("start=[0-9]*", "start=" + start);
            url = url.replaceAll("pagesize=[0-9]*", "pagesize=" + pageSize);
            // Parameters absent from an existing query are appended with "&", never "?", because
            // the URL already contains a "?".
            if (!url.contains("start=")) {
                url += "&start=" + start;
            }
            if (!url.contains("pagesize=")) {
                url += "&pagesize=" + pageSize;
            }
        } else {
            url += "?start=" + start + "&pagesize=" + pageSize;
        }
        return url;
    }

    public static String getActionURL(HttpServletRequest request) {
        // Produces the resource base without format suffix: ".../ws/jobs.json/" loses its trailing
        // slash and then everything from ".json" on, leaving ".../ws/jobs".
        String requestURI = request.getRequestURL().toString();
        while (requestURI.endsWith("/"))
            requestURI = requestURI.substring(0, requestURI.length() - 1);
        // Each cut needs index greater than 0, so a marker at the very start is ignored; ".json"
        // is cut before ".xml" is checked.
        int point = requestURI.indexOf("?");
        if (point > 0)
            requestURI = requestURI.substring(0, point);
        point = requestURI.indexOf(".json");
        if (point > 0)
            requestURI = requestURI.substring(0, point);
        point = requestURI.indexOf(".xml");
        if (point > 0)
            requestURI = requestURI.substring(0, point);
        return requestURI;
    }

    public static String getActionURLBy(HttpServletRequest request) {
        // Drops the last path segment: a URL ending in "/jobs/123" yields the same URL ending in
        // "/jobs"; a URL with no "/" makes substring throw.
        String url = request.getRequestURL().toString();
        return url.substring(0, url.lastIndexOf("/"));
    }

    public static boolean isValidJobId(String str) {
        // Accepts only positive decimal integers without leading zeros: "15" passes, while "0",
        // "015", "-3" and "1a" fail; the length is not limited.
        Pattern p = Pattern.compile("[1-9]\\d*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Returns the normalized login name, or null when no source yields one; the sources are tried
     * in a fixed order, and the last one tried sets authType for initUserDetail.
     */
    public static String getLoginUserName(HttpServletRequest request,
            UserService userService, RoleService roleService)
            throws Exception,
            AuthenticationException {
        String loginUserName = null;
        PWSAuthenticationType authType = null;
        // The DEBUG_USERNAME environment variable overrides all other sources, but only for a name
        // already in the user store; that name is returned without going through initUserDetail.
        String debugUserName = System.getenv("DEBUG_USERNAME");
        if (!StringUtils.isEmpty(debugUserName)) {
            User user = userService.findByName(debugUserName);
            if (user == null) {
                String error = "Can not find the user name=[" + debugUserName +
                        "], please reconfigure DEBUG_USERNAME again.";
                logger.error(error);
                throw new AuthenticationException(error);
            }
            logger.debug("Platform Web Services is running as ["
                    + debugUserName + "] in DEBUG_MODE.");
            DEBUG_MODE = true;
            return debugUserName;
        }

        // Try OAuth2 first
        try {
            // Spring Security 6 gives requests nobody signed in to an anonymous principal
            if (!(SecurityContextHolder.getContext().getAuthentication() instanceof AnonymousAuthenticationToken)) {
                // The principal is cast to String; any other principal type throws
                // ClassCastException, which the catch below logs so the CAS, token and certificate
                // sources are then tried.
                loginUserName = (String) SecurityContextHolder.getContext()
                        .getAuthentication().getPrincipal();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Get user name from OAuth2 authentication returned=["
                        + loginUserName + "]");
            }

            // Set even when loginUserName is still null; a later source then replaces it.
            authType = PWSAuthenticationType.OAuth2;
            // On Windows a missing OAuth2 name throws, but the surrounding catch only logs it at
            // debug level, so lookup still continues with CAS.
            if (loginUserName == null && ostype.indexOf("win") >= 0) {
                throw new AuthenticationException(
                        getMessage("error.null.user.oauth2", Locale.getDefault()));
            }
        } catch (Exception e) {
            logger.debug("Getting the login username from spring security context causes an exception. The message is: "
                    + e.getMessage());
        }

        // CAS next
        if (null == loginUserName) {
            // CAS source: the container's authenticated remote user.
            loginUserName = request.getRemoteUser();
            if (logger.isDebugEnabled()) {
                logger.debug("getCASUser() getRemoteUser returned=["
                        + loginUserName + "]");
            }
            authType = PWSAuthenticationType.CAS;
        }

        if (null == loginUserName) {
            // CLI next
            try {
                // CLI source: a login token from a cookie or header; a missing or unknown token
                // throws, and the error is logged rather than returned to the caller.
                loginUserName = verifyUserToken(request);
                if (logger.isDebugEnabled()) {
                    logger.debug("Get user name from authentication token returned=["
                            + loginUserName + "]");
                }
                authType = PWSAuthenticationType.CLI;
            } catch (Exception e) {
                logger.error("Cannot get user name from token: "
                        + e.getMessage());
            }
        }

        // Finally, x509
        if (null == loginUserName) {
            // Last source: the Spring Security principal read through getSpringSecurityUserName,
            // which returns null on any failure.
            loginUserName = getSpringSecurityUserName();
            if (logger.isDebugEnabled()) {
                logger.debug("Get user name from spring security object returned=["
                        + loginUserName + "]");
            }
            authType = PWSAuthenticationType.X509;
        }

        if (loginUserName != null) {
            loginUserName = initUserDetail(loginUserName,
                    userService, roleService, authType);
        }

        return loginUserName;
    }

    public static String verifyUserToken(HttpServletRequest request)
            throws Exception {
        // The client address is bound into the verifier, so the final token check is tied to the
        // requesting machine.
        UserAuthentication ua = new UserAuthentication(request.getRemoteAddr());
        String token = getUserToken(request);

        boolean verifyToken = false;
        String startStr = "";
        // Sessions are indexed by at most the first 30 characters of the token; a shorter token is
        // used whole, and a null token looks up the empty key.
        if (token != null && token.length() > 30) {
            startStr = token.substring(0, 30);
        } else {
            startStr = token == null ? "" : token;
        }

        Object t = UserSessionsManage.getInstance().getToken(startStr);
        // A token with no registered session fails with ForbiddenException before its content is
        // checked, which limits logins to sessions that UserSessionsManage knows about.
        verifyToken = null != t;
        if (!verifyToken) {
            throw new ForbiddenException(
                    CommonUtil.getMessage("pacwebservice.clientwebservice.service.login.limit"));
        }

        // Returns the user name carried in the full token, as verified by UserAuthentication.
        String userName = ua.verifyToken(token, null);
        return userName;
    }

    private static String getUserToken(HttpServletRequest request)
            throws Exception {
        // Fails early only when there are no cookies and no platform_token header, so a request
        // with unrelated cookies still reaches the lookups below.
        Cookie[] cookies = request.getCookies();
        if ((cookies == null || cookies.length <= 0)
                && request.getHeader("platform_token") == null) {
            throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
        }

        Cookie ck = getCookie(cookies, "platform_token");
        Cookie webck = getCookie(cookies, "platform.username");
        String token = request.getHeader("platform_token");
        // Order of precedence: the platform_token cookie, then the platform.username cookie, then
        // the platform_token header; a blank platform_token cookie throws without falling back to
        // the header.
        if (null != ck) {
            // The cookie value stores double quotes as "#quote#", so they are restored before the
            // token is used.
            token = ck.getValue().replace("#quote#", "\"");
            if (null != token && !"".equals(token.trim())) {
                return token;
            } else {
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
            }
        } else if (null != webck) {
            token = webck.getValue();
            // The platform.username cookie holds a DesEncrypter-encrypted token, which is
            // decrypted before use.
            token = DesEncrypter.getInstance().decrypt(token);
            return token;
        } else if (null != token) {
            return token;
        } else {
            throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
        }

    }

    private static Cookie getCookie(Cookie[] cookies, String name) {
        // Returns the first cookie whose name matches exactly, or null when cookies or name is
        // null or nothing matches.
        Cookie selectCookie = null;
        if (null != cookies && cookies.length > 0) {
            for (Cookie cookie : cookies) {
                if (cookie.getName() != null && name != null
                        && name.equals(cookie.getName())) {
                    selectCookie = cookie;
                    break;
                }
            }
        }

        return selectCookie;
    }

    public static String getSpringSecurityUserName() {
        String userName = null;
        try {
            // A positive result from the X.509 and pre-authentication CN check means the
            // certificate name is invalid; the method then logs and returns null without reading
            // the security context.
            int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
            if (ret > 0) {
                logger.error(getMessage("pacwebservice.clientwebservice.service.invalid.cn",
                        Locale.getDefault()));
            } else {
                Object obj = SecurityContextHolder.getContext()
                        .getAuthentication().getPrincipal();
                if (obj != null) {
                    // The principal is expected to be a UserInfo; any other type, or a missing
                    // authentication, throws, and the catch turns that into a null result.
                    UserInfo user = (UserInfo) obj;
                    userName = user.getUsername();
                }
            }
        } catch (Exception e) {
            logger.error("Cannot get user name from spring security objects: "
                    + e.getMessage());
        }

        return userName;
    }

    /**
     * Looks the user up under each colon-separated domain in order and returns the first match, or
     * null when none matches; a null or empty domain list is an error.
     */
    private static User findValidUser(String windowsUserDomains,
            String userName,
            UserService userService) throws AuthenticationException {
        if (windowsUserDomains == null || windowsUserDomains.equals("")) {
            if (logger.isDebugEnabled()) {
                logger.debug("findValidUser(): PWS_VALID_USER_DOMAINS variable is not specified or is empty.");
            }
            throw new AuthenticationException(getMessage("error.empty.domain",
                    Locale.getDefault(), userName));
        }

        User user = null;
        String fullUserName = "";
        String[] ss = windowsUserDomains.split(":");
        for (String domain : ss) {
            // With domains "CORP:LAB" and user "bob", the lookups run "CORP\bob" and then
            // "LAB\bob", stopping at the first user found.
            fullUserName = domain.toUpperCase() + "\\" + userName;
            if (logger.isDebugEnabled()) {
                logger.debug("findValidUser(): Try finding username from DB["
                        + fullUserName
                        + "]");
            }
            user = userService.findByName(fullUserName);

            if (user == null) {
                if (domain.toUpperCase().equals(
                        System.getenv("COMPUTERNAME").toUpperCase())) {
                    fullUserName = ".\\" + userName;
                    user = userService.findByName(fullUserName);
                } else {
                    fullUserName = domain.toUpperCase() + "\\" + userName;
                    user = userService.findByName(fullUserName);
                }
                if (user != null) {
                    break;
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("findValidUser(): Found existing user["
                            + fullUserName
                            + "]");
                }
                break;
            }
        }

        return user;
    }

    private static String findValidWindowsDomain(String domains, String userName)
            throws Exception {
        // A single domain, containing no colon, is returned as is, with no external check.
        if (domains.indexOf(":") < 0) {
            return domains;
        }

        Properties props = GuiHelper.getInstance().getProps();
        String impersonationConfig = "Y";
        String libPath = System.getenv("PWS_TOP") + "\\" +
                System.getenv("PWS_VERSION");
        libPath = libPath
                + "\\wlp\\usr\\servers\\platform\\apps\\platform.war\\WEB-INF\\util\\win2003-x64\\";
        // A double quote in the name is rejected because the name is placed inside a double-quoted
        // argument of the command line below; a null name is rejected too.
        if (userName == null || userName.indexOf('"') >= 0) {
            throw new AuthenticationException(getMessage("error.no.domain.combination",
                    Locale.getDefault()));
        }
        String cmd = "\"" + libPath + "validateWindowsUser\" \"" + domains +
                "\\" + userName + "\"";
        if (null != props) {
            impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION",
                    "Y");
        }
        // Runs the validateWindowsUser helper as the user when impersonation is on, bounded by the
        // configured timeout in milliseconds.
        Boolean changeUser = toBooleanFromImpersonationConfig(impersonationConfig);
        ShellHelper execBinaryCmd = new ShellHelper(changeUser);
        int exitValue = execBinaryCmd.executeLSFCommandAsUser(cmd, userName,
                PWS_LSF_TIMEOUT_MILLISECOND);

        String out = execBinaryCmd.getStdout();
        String err = execBinaryCmd.getStderr();
        if (logger.isDebugEnabled()) {
            logger.debug("findValidWindowsDomain(): Call to validateWindowsUser command: \""
                    + cmd + "\" exitValue:" + exitValue);
        }
        if (exitValue == 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("findValidWindowsDomain(): Found valid user[" +
                        out + "]");
            }

            int backslashIndex = out.indexOf("\\");
            return out.substring(0, backslashIndex);

        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("findValidWindowsDomain(): ValidateWindowsDomain failed for \""
                        + cmd + "\" out:" + out + " error: " + err);
            }
            // A non-zero exit becomes an AuthenticationException whose message is the helper's
            // stderr.
            throw new AuthenticationException(err);
        }
    }

    private static String initUserDetail(String loginUserName,
            UserService userService, RoleService roleService,
            PWSAuthenticationType authType)
            throws Exception,
            AuthenticationException {
        // Splits the name into domain and user parts, normalizes it according to the login source
        // and platform, looks the user up, and registers a missing user; returns the final form of
        // the name.
        if (loginUserName != null) {
            User user = null;
            String domainName = null;
            String userName = null;
            int backslashIndex = -1;
            int atIndex = loginUserName.indexOf("@");
            if (atIndex >= 0) {
                domainName = loginUserName.substring(atIndex + 1);
                userName = loginUserName.substring(0, atIndex);
            } else {
                backslashIndex = loginUserName.indexOf('\\');
                if (backslashIndex >= 0) {
                    domainName = loginUserName.substring(0, backslashIndex);
                    userName = loginUserName.substring(backslashIndex + 1);
                } else {
                    // A bare name on Windows gets the local domain ".", so the Windows branches
                    // below always have a domain; elsewhere the domain stays null.
                    if (ostype.indexOf("win") >= 0) {
                        domainName = ".";
                    }
                    userName = loginUserName;
                }
            }
            // CAS names are normalized using the short-domain and case-insensitive flags and then
            // matched against the store in upper-case and lower-case domain forms.
            if (authType == PWSAuthenticationType.CAS) {
                // With PWS_USE_SHORT_USER_DOMAIN on, "corp.example.com" is cut to "corp"; "" and
                // "." are left alone.
                if (isUseShortDomain() &&
                        domainName != null &&
                        !domainName.equals("") &&
                        !domainName.equals(".") &&
                        domainName.indexOf(".") != -1) {
                    String[] domainNameParts = domainName.split("\\.");
                    if (logger.isDebugEnabled()) {
                        logger.debug("PWS_USE_SHORT_USER_DOMAIN is enabled. Forcing domain name to short form, changing [" +
                                domainName +
                                "] to [" +
                                domainNameParts[0] +
                                "]");
                    }
                    domainName = domainNameParts[0];
                }
                // Lower-casing needs a non-null, non-empty domain, so on non-Windows hosts a bare
                // CAS name such as "Bob" keeps its case.
                if (isCaseInsensitiveUsername() &&
                        domainName != null &&
                        !domainName.equals("")) {
                    if (userName == null) {
                        userName = loginUserName;
                    }
                    String lowercaseUserName = userName.toLowerCase();
                    if (logger.isDebugEnabled()) {
                        logger.debug("PWS_CASE_INSENSITIVE_USERNAME is enabled. Forcing the username to be lower case, converting from ["
                                + userName
                                + "] to ["
                                + lowercaseUserName
                                + "]");
                    }
                    userName = lowercaseUserName;
                }
                if (ostype.indexOf("win") >= 0) {
                    String computerName = System.getenv("COMPUTERNAME");
                    if (computerName != null &&
                            domainName.toUpperCase().equals(
                                    computerName.toUpperCase())) {
                        loginUserName = ".\\" + userName;
                        user = userService.findByName(loginUserName);
                    } else {
                        loginUserName = domainName.toUpperCase() + "\\" +
                                userName;
                        user = userService.findByName(loginUserName);
                        if (user == null) {
                            // Try lowercase
                            loginUserName = domainName.toLowerCase() + "\\" +
                                    userName;
                            user = userService.findByName(loginUserName);
                        }
                        if (user == null) {
                            // Else, use uppercase as a default
                            loginUserName = domainName.toUpperCase() + "\\" +
                                    userName;
                        }
                    }
                } else {
                    if (domainName != null) {
                        loginUserName = domainName.toUpperCase() + "\\" +
                                userName;
                        user = userService.findByName(loginUserName);
                        // Unlike the Windows path, a name found under neither case form stays in
                        // its lower-case domain form, which is the name registered below.
                        if (user == null) {
                            // Try lowercase
                            loginUserName = domainName.toLowerCase() + "\\" +
                                    userName;
                            user = userService.findByName(loginUserName);
                        }
                    } else {
                        // If domainName is not set, then simply use the
                        // userName as default
                        loginUserName = userName;
                        user = userService.findByName(loginUserName);
                    }
                }
            } else if (ostype.indexOf("win") >= 0) {
                // OAuth2 names with no domain, or in user@domain form, are resolved against
                // PWS_VALID_USER_DOMAINS: first in the store through findValidUser, then through
                // the external check in findValidWindowsDomain.
                if (authType == PWSAuthenticationType.OAuth2 &&
                        (backslashIndex < 0 || atIndex >= 0)) {
                    // Try other Windows domain name for OAuth2
                    String domains = System.getenv("PWS_VALID_USER_DOMAINS");
                    user = findValidUser(domains, userName, userService);

                    if (user == null) {
                        domainName = findValidWindowsDomain(domains, userName);
                        if (null == domainName || "".equals(domainName))
                            throw new AuthenticationException(
                                    getMessage("error.no.domain.combination",
                                            Locale.getDefault()));

                        // A domain that matches the local machine is rewritten to "." so the name
                        // matches local accounts; other domains are upper-cased.
                        if (domainName.toUpperCase().equals(
                                System.getenv("COMPUTERNAME").toUpperCase())) {
                            domainName = ".";
                            loginUserName = domainName + "\\" + userName;
                        } else {
                            loginUserName = domainName.toUpperCase() + "\\" +
                                    userName;
                        }
                    } else {
                        // A user already in the store keeps the exact name stored there, including
                        // its case.
                        loginUserName = user.getName();
                    }
                } else {
                    // Enforce username format
                    // domain\login
                    if (logger.isDebugEnabled()) {
                        logger.debug("initUserDetail() non-Oauth2. Enforce username format on Windows=["
                                + loginUserName
                                + "] to ["
                                + domainName
                                + "\\" + userName + "]");
                    }
                    loginUserName = domainName + "\\" + userName;
                    user = userService.findByName(loginUserName);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("initUserDetail() transformed userName returned=["
                            + loginUserName + "]");
                }
            } else {
                // Non-Windows, non-CAS names are looked up as received, so "bob@corp" is kept with
                // its domain part.
                user = userService.findByName(loginUserName);
            }

            if (user == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("initUserDetail(): User is not found, adding as Normal User["
                            + loginUserName + "]");
                }
                // New users are always given Normal User, plus Cluster Administrator when the
                // security service reports the name as a cluster admin.
                user = new User();
                user.setName(loginUserName);
                // Determine if the user is a cluster administrator.
                if (ServiceFactory.getSecurityService().isLSFAdminUser(
                        loginUserName)) {
                    userService.addAndAssignToRoles(user, roleService
                            .findByName("Cluster Administrator",
                                    Locale.getDefault()), roleService
                                    .findByName("Normal User",
                                            Locale.getDefault()));
                } else {
                    userService.addAndAssignToRoles(user, roleService
                            .findByName("Normal User", Locale.getDefault()));
                }
            }
        }
        return loginUserName;
    }

    public static LSFPseudoHost toLSFPseudoHost(LSFHost host) {
        // Copies the summary fields of a host; returns null for a null host.
        LSFPseudoHost lsfPseudoHost = null;
        if (host != null) {
            lsfPseudoHost = new LSFPseudoHost();
            lsfPseudoHost.setBaseStatus(host.getBaseStatus());
            lsfPseudoHost.setBatchStatus(host.getBatchStatus());
            lsfPseudoHost.setHostName(host.getHostName());
            lsfPseudoHost.setJlPerUser(host.getJlPerUser());
            lsfPseudoHost.setNumJobs(host.getNumJobs());
            lsfPseudoHost.setNumReserved(host.getNumReserved());
            lsfPseudoHost.setNumRun(host.getNumRun());
            lsfPseudoHost.setNumSlots(host.getNumSlots());
            lsfPseudoHost.setNumSsusp(host.getNumSsusp());
            lsfPseudoHost.setNumUsusp(host.getNumUsusp());
            lsfPseudoHost.setServerType(host.getServerType());
            lsfPseudoHost.setStaticResources(host.getStaticResources());
        }
        return lsfPseudoHost;
    }

    public static LSFPseudoClusterInfo toLSFPseudoClusterInfo(
            ClusterInfo clusterInfo,
            String lsfVersion) {
        // Returns null for null input; each array is joined with single spaces, so admins
        // ["lsfadmin", "ops"] becomes "lsfadmin ops", and a null array leaves that field unset.
        LSFPseudoClusterInfo pClusterInfo = null;
        if (clusterInfo != null) {
            pClusterInfo = new LSFPseudoClusterInfo();
            pClusterInfo.setClusterName(clusterInfo.getClusterName());
            pClusterInfo.setStatus(clusterInfo.getStatus());
            pClusterInfo.setMasterHost(clusterInfo.getMasterName());
            // admins
            String[] admins = clusterInfo.getAdmins();
            if (admins != null) {
                StringBuilder adminStringBuilder = new StringBuilder();
                adminStringBuilder.append(admins[0]);
                for (int i = 1; i < admins.length; i++) {
                    adminStringBuilder.append(" " + admins[i]);
                }
                pClusterInfo.setAdmins(adminStringBuilder.toString());
            }
            // host type
            String[] hostTypes = clusterInfo.getHostTypes();
            if (hostTypes != null) {
                StringBuilder hostTypeStringBuilder = new StringBuilder();
                hostTypeStringBuilder.append(hostTypes[0]);
                for (int i = 1; i < hostTypes.length; i++) {
                    hostTypeStringBuilder.append(" " + hostTypes[i]);
                }
                pClusterInfo.setHostType(hostTypeStringBuilder.toString());
            }
            // host model
            String[] hostModels = clusterInfo.getHostModels();
            if (hostModels != null) {
                StringBuilder hostModelStringBuilder = new StringBuilder();
                hostModelStringBuilder.append(hostModels[0]);
                for (int i = 1; i < hostModels.length; i++) {
                    hostModelStringBuilder.append(" " + hostModels[i]);
                }
                pClusterInfo.setHostModel(hostModelStringBuilder.toString());
            }
            pClusterInfo.setLsfVersion(lsfVersion);
        }
        return pClusterInfo;
    }

    /**
     * A minimal mutable pair used as the (success, output) result of the command helpers; it has
     * no equals or hashCode of its own.
     */
    public static class ResultEntry<K, V> implements java.util.Map.Entry<K, V> {
        private final K key;
        private V value;

        public ResultEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public V setValue(V value) {
            // Returns the value just stored, not the previous one.
            this.value = value;
            return this.value;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public K getKey() {
            return key;
        }
    }

    /**
     * Checked exception types for input validation, unsupported cluster versions and file errors;
     * each carries only a message.
     */
    public static class ValidateException extends Exception {
        private static final long serialVersionUID = 1L;

        public ValidateException(String msg) {
            super(msg);
        }
    }

    /**
     * Signals that the cluster version is below what an operation needs.
     */
    public static class NotSupportedVersionException extends Exception {
        private static final long serialVersionUID = 1L;

        public NotSupportedVersionException(String msg) {
            super(msg);
        }
    }

    /**
     * Thrown by readFileAsString for a missing file, and declared by doCreateRemoteFileUnix.
     */
    public static class FileException extends Exception {
        private static final long serialVersionUID = 1L;

        public FileException(String msg) {
            super(msg);
        }
    }

    /**
     * Runs the command once for each argument string, as userName, and joins all output; the
     * result key is false if any run exits non-zero, and an empty argument list gives (true, "").
     */
    public static Map.Entry<Boolean, String> doAction(String command,
            List<String> cmdArgs,
            String userName,
            Integer timeout) {
        Boolean execResult = Boolean.TRUE;
        StringBuilder sb = new StringBuilder();
        Properties props = GuiHelper.getInstance().getProps();
        String impersonationConfig = "Y";
        if (null != props) {
            impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION",
                    "Y");
        }
        // Impersonation is on unless PWS_USER_IMPERSONATION is "no" or "n", so a missing property
        // means commands run as the user.
        Boolean changeUser = toBooleanFromImpersonationConfig(impersonationConfig);
        ShellHelper execLSFcmd = new ShellHelper(changeUser);

        for (String strCmdArgs : cmdArgs) {
            String execCmd = command + " " + strCmdArgs;
            // An argument of exactly one space means run the command with no arguments, avoiding a
            // trailing space in the command line.
            if (strCmdArgs.equalsIgnoreCase(" ")) {
                execCmd = command;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("doAction execCmd = " + execCmd +
                        ";changeUser = " +
                        Boolean.toString(changeUser));
            }

            int exitValue = -1;
            // A caller-supplied timeout, in milliseconds as passed to ShellHelper, is capped at
            // 10000000; without one the configured timeout in milliseconds is used.
            if (null != timeout) {
                if (timeout > 10000000)
                    timeout = 10000000;
                exitValue = execLSFcmd.executeLSFCommandAsUser(execCmd,
                        userName,
                        timeout);
            } else {
                exitValue = execLSFcmd.executeLSFCommandAsUser(execCmd,
                        userName,
                        PWS_LSF_TIMEOUT_MILLISECOND);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("doAction exitValue = " + exitValue);
            }
            if (exitValue != 0) {
                execResult = Boolean.FALSE;
            }

            String out = execLSFcmd.getStdout();
            String err = execLSFcmd.getStderr();
            if (logger.isDebugEnabled()) {
                logger.debug("doAction err = " + err);
                logger.debug("doAction out = " + out);
            }
            // Non-blank stderr is appended after stdout with a ";" separator, so error text
            // reaches the caller in the same string.
            if (err != null && !err.trim().equals("")) {
                out = out + "" + ";" + err;
            }
            // Removes the "<< output from stdout >>" marker text from the combined output before
            // it is trimmed and split.
            out = out.replaceAll("<< output from stdout >>", "");

            out = out.trim();
            // Trimmed output has its remaining newlines turned into ";": "Job <5> is killed\nJob
            // <6> is killed\n" becomes "Job <5> is killed;Job <6> is killed;".
            if (out.equals("\n") || out.equals("")) {
                out = out.replaceAll("\n", "");
            } else {
                out = out.replaceAll("\n", ";");
            }

            if (out.startsWith(";")) {
                out = out.substring(1);
            }
            // Each non-empty command output ends in exactly one ";", so outputs from several
            // arguments stay separated in the joined string.
            if (!out.equals("") && !out.endsWith(";"))
                out += ";";
            sb.append(out);
        }
        String retOut = sb.toString();
        if (retOut.startsWith(";")) {
            retOut = retOut.substring(1);
        }
        Map.Entry<Boolean, String> result = new ResultEntry<Boolean, String>(
                execResult, retOut);
        return result;
    }

    public static String toStringWithComma(List<String> paramList) {
        // Relies on List.toString: ["a", "b"] gives "[a, b]" and then "a,b"; all spaces are
        // removed, so "my job" becomes "myjob"; an empty list gives "" and null gives null.
        String stringList = null;
        if (null != paramList) {
            stringList = paramList.toString();
            stringList = stringList.substring(1, stringList.length() - 1);
            stringList = stringList.replaceAll(" ", "");
        }
        return stringList;
    }

    public static Boolean toBooleanFromImpersonationConfig(String config) {
        // Only "no" or "n", in any case, disables impersonation; null and every other value enable
        // it.
        Boolean value = Boolean.TRUE;
        if (null != config) {
            if (config.equalsIgnoreCase("no") || config.equalsIgnoreCase("n"))
                value = Boolean.FALSE;
        }
        return value;
    }

    public static boolean checkPACViewPermission(String userName,
            String jobUser, WSPermissionUtil wsPermissionUtil) {
        // Builds a fresh ACL helper for each call and asks whether userName may view jobs owned by
        // jobUser.
        WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(userName, wsPermissionUtil);
        return wsJobsACL.getJobsViewPermission(jobUser, null);
    }

    public static boolean checkPACControlPermission(String userName,
            String jobUser, WSPermissionUtil wsPermissionUtil) {
        // Same as the view check, but for control actions such as killing or suspending jobs owned
        // by jobUser.
        WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(userName, wsPermissionUtil);
        return wsJobsACL.getJobsControlPermission(jobUser, null);
    }

    public static Map.Entry<Boolean, String> doSSHAction(String cmd,
            String userName,
            String hostName) {
        // Runs cmd on hostName through ssh as userName@hostName and returns (exit code was 0,
        // output joined with ";"); an IOException leaves the exit code at -1, so the result is
        // false.
        Boolean execResult = Boolean.FALSE;
        StringBuilder sb = new StringBuilder();
        Properties props = GuiHelper.getInstance().getProps();
        String impersonationConfig = "Y";
        if (null != props) {
            impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION",
                    "Y");
        }
        Boolean changeUser = toBooleanFromImpersonationConfig(impersonationConfig);
        // Carriage returns are turned into spaces before the command is wrapped for the remote
        // shell.
        cmd = cmd.replace('\r', ' ');

        String[] command = new String[3];
        command[0] = "ssh"; //$NON-NLS-1$
        command[1] = userName + "@" + hostName;
        // Single quotes inside the command are escaped so it stays one sh -c argument
        command[2] = "/bin/sh -c '" + cmd.replace("'", "'\\''") + "'";

        Map<String, String> runTimeEnv = System.getenv();
        List<String> sysEnv = new ArrayList<String>();
        // Passes the server's own environment to ssh, skipping entries whose key or value is
        // empty.
        for (Map.Entry<String, String> it : runTimeEnv.entrySet()) {
            if (!"".equals(it.getKey()) && !"".equals(it.getValue()))
                sysEnv.add(it.getKey() + "=" + it.getValue());
        }
        // LSB_NTRIES=1 is added to the environment passed to the child process.
        sysEnv.add("LSB_NTRIES=1");
        ShellHelper execLSFcmd = new ShellHelper(changeUser);

        int exitValue = -1;
        try {
            exitValue = execLSFcmd.execute(command, sysEnv.toArray(new String[sysEnv.size()]),
                    PWS_LSF_TIMEOUT_MILLISECOND);
        } catch (IOException e) {
            logger.error(e.getMessage());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("doSSHAction exitValue = " + exitValue);
        }
        if (exitValue == 0) {
            execResult = Boolean.TRUE;
        }

        String out = execLSFcmd.getStdout();
        String err = execLSFcmd.getStderr();
        if (logger.isDebugEnabled()) {
            logger.debug("doSSHAction err = " + err);
            logger.debug("doSSHAction out = " + out);
        }
        // Unlike doAction, nothing is trimmed here, so empty output still ends up as ";" and a
        // trailing newline becomes the closing ";".
        if (err != null && !err.trim().equals("")) {
            out = out + "" + ";" + err;
        }
        out = out.replaceAll("\n", ";");
        if (out.startsWith(";")) {
            out = out.substring(1);
        }
        if (!out.endsWith(";"))
            out += ";";
        sb.append(out);
        Map.Entry<Boolean, String> result = new ResultEntry<Boolean, String>(
                execResult, sb.toString());
        return result;
    }

    public static Map.Entry<Boolean, String> doSSHCatFile(String fullFilePath,
            String userName,
            String hostName) {
        // The path is single-quoted so spaces and shell characters in it reach cat as one
        // argument.
        return doSSHAction("cat " + shellQuote(fullFilePath), userName, hostName);
    }

    private static String shellQuote(String arg) {
        // Wraps the argument in single quotes and writes each embedded quote as '\'' : a'b becomes
        // 'a'\''b'; a null argument becomes 'null'.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    public static Map.Entry<Boolean, String> doSSHFileCopyUnix(String src,
            String dst,
            String userName,
            String hostName) {
        // Copies a file on the remote host using cp, with both paths single-quoted.
        return doSSHAction("cp " + shellQuote(src) + " " + shellQuote(dst), userName, hostName);
    }

    public static Map.Entry<Boolean, String> scpFileCommandUnix(String src,
            String dst,
            String userName,
            String hostName) {
        // Copies a local file to userName@hostName:dst with scp, passing the argument array with
        // no extra environment; the result pair follows the same rules as doSSHAction.
        Boolean execResult = Boolean.FALSE;
        StringBuilder sb = new StringBuilder();
        Properties props = GuiHelper.getInstance().getProps();
        String impersonationConfig = "Y";
        if (null != props) {
            impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION",
                    "Y");
        }
        Boolean changeUser = toBooleanFromImpersonationConfig(impersonationConfig);
        ShellHelper execCmd = new ShellHelper(changeUser);

        int retValue = -1;
        String[] command = new String[3];
        command[0] = "scp"; //$NON-NLS-1$
        command[1] = src;
        // dst is inserted without quoting into the remote target, where the remote side interprets
        // it.
        command[2] = userName + "@" + hostName + ":" + dst;
        try {
            retValue = execCmd.execute(command, null, PWS_LSF_TIMEOUT_MILLISECOND);
        } catch (IOException e) {
            logger.error(e.getMessage());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("doSCPLocalFileCommandUnix retValue = " + retValue);
        }
        if (retValue == 0) {
            execResult = Boolean.TRUE;
        }

        String out = execCmd.getStdout();
        String err = execCmd.getStderr();
        if (logger.isDebugEnabled()) {
            logger.debug("doSCPLocalFileCommandUnix err = " + err);
            logger.debug("doSCPLocalFileCommandUnix out = " + out);
        }
        if (err != null && !err.trim().equals("")) {
            out = out + "" + ";" + err;
        }
        out = out.replaceAll("\n", ";");
        if (out.startsWith(";")) {
            out = out.substring(1);
        }
        if (!out.endsWith(";"))
            out += ";";
        sb.append(out);

        Map.Entry<Boolean, String> result = new ResultEntry<Boolean, String>(
                execResult, sb.toString());
        return result;
    }

    public static Map.Entry<Boolean, String> doCreateRemoteFileUnix(String hostName,
            String userName,
            String path,
            String content,
            Locale locale)
            throws FileException,
            Exception {
        // Writes content to a local temporary file and copies it to path on the remote host
        // through scpFileCommandUnix; the scp result is returned as is.
        BufferedWriter outBuff = null;
        File fTemp = null;
        try {
            // The part of path from its last "/" on, slash included, serves as the temp file
            // prefix; for "/home/bob/run.sh" that is "/run.sh".
            String fileName = path.substring(path.lastIndexOf("/"));
            fTemp = File.createTempFile(fileName, ".tmp");
            outBuff = new BufferedWriter(new FileWriter(fTemp));
            outBuff.write(content);
            // Flushed before the copy starts so scp reads the full content; the writer itself is
            // closed only in the finally block after the copy.
            outBuff.flush();

            // scp file command
            return scpFileCommandUnix(fTemp.getAbsolutePath(), path, userName,
                    hostName);
        } finally {
            if (outBuff != null)
                outBuff.close();
            // The temporary file is removed only when the JVM exits, not right after the copy.
            if (fTemp != null) {
                if (fTemp != null) {
                    fTemp.deleteOnExit();
                }
            }
        }
    }

    /**
     * Bundle base name used by every getMessage overload; it is a compile-time constant, so
     * declaring it below its first use is legal.
     */
    private static final String RESOURCE_NAME = "com.platform.pws.pwsResource";
    // Seed for the AES key generator
    private static byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0,
            0, 0, 0 };

    /**
     * Reverses encrypt: it parses the hex text into bytes, derives the AES key in the same steps
     * as encrypt from the static seed, and decrypts; the text is decoded with the platform default
     * charset, while encrypt always writes UTF-8.
     */
    public static String decrypt(String content)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException,
            UnsupportedEncodingException,
            NoSuchProviderException {
        // Odd-length input loses its last character here, and empty input gives null rather than
        // an empty array.
        byte[] contentByte = parseHexStr2Byte(content);
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = null;
        secureRandom = SecureRandom.getInstance("SHA1PRNG");

        secureRandom.setSeed(key);
        // The 128-bit AES key comes from KeyGenerator fed by the seeded SHA1PRNG, and encrypt
        // repeats exactly these steps.
        kgen.init(128, secureRandom);
        SecretKey secretKey = kgen.generateKey();
        byte[] enCodeFormat = secretKey.getEncoded();
        SecretKeySpec aeskey = new SecretKeySpec(enCodeFormat, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, aeskey);
        byte[] result = cipher.doFinal(contentByte);
        return new String(result);
    }

    private static byte[] parseHexStr2Byte(String hexStr) {

        if (null == hexStr || hexStr.length() < 1) {
            return null;
        }
        // Two hex digits form one byte: "0AFF" becomes {10, -1}, since 0xFF wraps to -1 as a
        // signed byte; a non-hex digit makes parseInt throw NumberFormatException.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
                    16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    public static String encrypt(String content)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            UnsupportedEncodingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException,
            NoSuchProviderException {
        // Same key derivation as decrypt; the plain text is encoded as UTF-8 and the cipher text
        // is returned as upper-case hex.
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
        secureRandom.setSeed(key);
        kgen.init(128, secureRandom);
        SecretKey secretKey = kgen.generateKey();
        byte[] enCodeFormat = secretKey.getEncoded();
        SecretKeySpec aeskey = new SecretKeySpec(enCodeFormat, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        byte[] byteContent = content.getBytes("utf-8");
        cipher.init(Cipher.ENCRYPT_MODE, aeskey);
        byte[] result = cipher.doFinal(byteContent);
        // to hex
        return parseByte2HexStr(result);
    }

    private static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255 before formatting: byte -1
            // gives "ff", and byte 10 gives "a", which is padded to "0a".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            // Output is always two upper-case digits per byte, the form parseHexStr2Byte reads
            // back.
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static String getPrimaryAdmin() throws Exception {
        // Returns the first admin of the first cluster, or "" when the lookup fails or no admin is
        // listed.
        String primaryAdmin = "";
        java.util.List<ClusterInfo> clusterInfos = null;
        try {
            clusterInfos = LSFServiceProxy.getInstance().getService().getClusterInfoes();
        } catch (Exception e) {
            logger.error("PWSUtil: exception while getting primary Admin: " + e.toString());
            return primaryAdmin;
        }
        // The debug log below is reached only when no admin was found.
        if (clusterInfos.size() > 0) {
            String[] admins = clusterInfos.get(0).getAdmins();
            if (admins.length > 0)
                return admins[0];
        }
        if (logger.isDebugEnabled())
            logger.debug("PWSUtil: primary admin is  " + primaryAdmin);
        return primaryAdmin;
    }

    /**
     * get the lsf version
     */
    public static String getLSFVersion(String userName) {
        // Runs lsid as userName and parses a version from stdout and stderr combined; returns ""
        // when no number can be found.
        String version = "";
        Properties props = GuiHelper.getInstance().getProps();
        String impersonationConfig = "Y";
        if (null != props) {
            impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION",
                    "Y");
        }
        Boolean changeUser = toBooleanFromImpersonationConfig(impersonationConfig);
        ShellHelper execLSFcmd = new ShellHelper(changeUser);
        execLSFcmd.executeLSFCommandAsUser("lsid", userName,
                PWS_LSF_TIMEOUT_MILLISECOND);
        String out = execLSFcmd.getStdout() + execLSFcmd.getStderr();
        version = getParsedVersion(out);
        if (logger.isDebugEnabled()) {
            logger.debug("getLSFVersion() Raw Cluster Version output=[" + out
                    + "] Parsed=[" + version + "]");
        }
        return version;
    }

    public static String getParsedVersion(String input) {

        Pattern pattern = Pattern.compile("(\\d+\\.)*\\d+");
        Matcher matcher = pattern.matcher(input);
        String parsedVersion = "";
        if (matcher.find()) {
            parsedVersion = matcher.group();
            Pattern sub_pattern = Pattern.compile("\\.{1}\\d{3,}");
            Matcher sub_matcher = sub_pattern.matcher(parsedVersion);
            if (sub_matcher.find()) {
                String sub_version = sub_matcher.group();
                int pos = parsedVersion.indexOf(sub_version);
                parsedVersion = parsedVersion.subSequence(0, pos) + ".0";
            }

        }

        return parsedVersion;
    }

    /**
     * Returns a number version of LSF cluster
     *
     * @return the cluster's version number
     */
    public static double getLSFNumVersion(String userName) {
        // Returns 0 when no version string can be found.
        double numLSFVersion = 0;
        String realLSFVersion = getLSFVersion(userName);
        if (null != realLSFVersion && !realLSFVersion.isEmpty()) {
            String tmpLSFVersion = realLSFVersion.replaceFirst("\\.", "@");
            if (logger.isDebugEnabled()) {
                logger.debug("tmpLSFVersion0 = " + tmpLSFVersion);
            }
            tmpLSFVersion = tmpLSFVersion.replaceAll("\\.", "");
            if (logger.isDebugEnabled()) {
                logger.debug("tmpLSFVersion1 = " + tmpLSFVersion);
            }
            tmpLSFVersion = tmpLSFVersion.replaceFirst("@", "\\.");
            if (logger.isDebugEnabled()) {
                logger.debug("tmpLSFVersion2 = " + tmpLSFVersion);
            }
            numLSFVersion = Double.parseDouble(tmpLSFVersion);
        }
        return numLSFVersion;

    }

    /**
     * Gets the correct lsf lib path according to the version of LSF cluster
     *
     * @return the path
     */
    public static String getLSFLibSetPath(String userName) {
        String lsfLibSetPath = null;
        // Any number from 10.1 up selects the "lsf10.1" directory; older versions, and a version
        // of 0 when lsid gave nothing usable, select "lsf8.0.1".
        double numLSFVersion = getLSFNumVersion(userName);
        if (numLSFVersion >= 10.1) {
            lsfLibSetPath = "lsf10.1" + File.separator;
        } else {
            lsfLibSetPath = "lsf8.0.1" + File.separator;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("lsfLibSetPath = " + lsfLibSetPath);
        }
        return lsfLibSetPath;
    }

    /**
     * whether is supported version or not
     *
     * @return true or false
     */
    public static boolean isSupportedVersion(double requiredVersion,
            String userName) {
        // An empty user name fails at once, without running lsid.
        if (StringUtils.isEmpty(userName)) {
            logger.error("Cannot determine the LSF version because the user name is empty.");
            return false;
        }
        // Compares the number from getLSFNumVersion, so the required value must use the same form,
        // for example 10.106 for 10.1.0.6.
        double numLSFVersion = getLSFNumVersion(userName);
        if (numLSFVersion >= requiredVersion) {
            return true;
        }
        logger.error("The LSF version:" + numLSFVersion
                + " is not supported. The LSF version required is "
                + requiredVersion + " or higher.");
        return false;
    }

    public static int compareVersion(String verStr1, String verStr2) {
        String[] verArr1 = verStr1.split("\\.");
        String[] verArr2 = verStr2.split("\\.");
        int minLen = Math.min(verArr1.length, verArr2.length);
        int diff = 0;
        for (int i = 0; i < minLen; i++) {
            String v1 = verArr1[i];
            String v2 = verArr2[i];
            // Equal-length parts are compared as text, which matches numeric order only for digit
            // strings without leading zeros.
            diff = v1.length() - v2.length();
            if (diff == 0) {
                diff = v1.compareTo(v2);
            }
            if (diff != 0) {
                break;
            }
        }
        diff = diff != 0 ? diff : verArr1.length - verArr2.length;
        return diff;
    }

    public static boolean isSupportedVersion(String requiredVersion,
            String userName) {
        // Rejects an empty user name before running lsid; an unparseable version comes back as "",
        // which sorts below any non-empty requirement with more digits in its first part.
        if (StringUtils.isEmpty(userName)) {
            logger.error("Cannot determine the LSF version because the user name is empty.");
            return false;
        }
        String realLSFVersion = getLSFVersion(userName);
        if (compareVersion(realLSFVersion, requiredVersion) >= 0) {
            return true;
        }
        logger.error("The LSF version:" + realLSFVersion +
                " is not supported. The LSF version required is " +
                requiredVersion + " or higher.");
        return false;
    }

    /**
     * Selects how toObject(Class, String, SupportedContentType) parses content: JSON with the
     * plain mapper bean, XML with JAXB, and JSONBYJACKSON with the annotation-aware mapper bean.
     */
    public static enum SupportedContentType {
        JSON,
        XML,
        JSONBYJACKSON
    }

    private static <T> T toObjectByJackson(String json, Class<T> clas) {
        try {
            // The mapper is fetched from the Spring context on every call; a missing bean, or any
            // parse error, gives null.
            ObjectMapper mapper = (ObjectMapper) SpringUtil
                .getObject(BEAN_JSON_MAPPER_BY_JACKSON_ANNOTATION);
            if (null == mapper) {
                logger.error("Not found bean " +
                    BEAN_JSON_MAPPER_BY_JACKSON_ANNOTATION);
                return null;
            }
            T object = mapper.readValue(json, clas);
            // Objects that track modification time are stamped with the current time when they are
            // parsed.
            if (object instanceof LastModifiedTime) {
                ((LastModifiedTime) object).setLastModifiedTime(new Date());
            }
            return object;
        } catch (Exception e) {
            logger.error("Change json to object error.", e);
        }
        return null;
    }

    public static void writeJsonObjToFile(Object obj, File file)
            throws JsonGenerationException,
            JsonMappingException,
            IOException {
        // Writes obj as JSON to file using the annotation-aware mapper bean; the missing-bean case
        // is only logged here, and the write follows.
        ObjectMapper mapper = (ObjectMapper) SpringUtil
            .getObject(BEAN_JSON_MAPPER_BY_JACKSON_ANNOTATION);

        if (null == mapper) {
            logger.error("Not found bean "
                    + BEAN_JSON_MAPPER_BY_JACKSON_ANNOTATION);
        }
        mapper.writeValue(file, obj);
    }

    public static String writeJsonObjToString(Object obj, boolean byJacksonAnn)
            throws JsonProcessingException {
        ObjectMapper mapper = null;
        // byJacksonAnn picks the annotation-aware mapper bean; false picks the plain mapper bean.
        if (byJacksonAnn) {
            mapper = (ObjectMapper) SpringUtil.getObject(BEAN_JSON_MAPPER_BY_JACKSON_ANNOTATION);
        } else {
            mapper = (ObjectMapper) SpringUtil.getObject(BEAN_JSON_MAPPER);
        }

        if (null == mapper) {
            logger.error("Not found bean " +
                    (byJacksonAnn ? BEAN_JSON_MAPPER_BY_JACKSON_ANNOTATION
                            : BEAN_JSON_MAPPER));
        }

        return mapper.writeValueAsString(obj);
    }

    private static <T> T toObject(String json, Class<T> clas) {
        try {
            // Parses with the plain mapper bean; returns null if the bean is missing or parsing
            // fails, and logs the cause.
            ObjectMapper mapper = (ObjectMapper) SpringUtil.getObject(BEAN_JSON_MAPPER);
            if (null == mapper) {
                logger.error("Not found bean " + BEAN_JSON_MAPPER);
                return null;
            }
            return mapper.readValue(json, clas);
        } catch (Exception e) {
            logger.error("Change json to object error.", e);
        }
        return null;
    }

    private static Object toObject(Class<?> clazz, String content) {
        try {
            // A new JAXB context is created on every call; failures are logged and give null.
            JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            // DTD processing and external entities are turned off in the stream reader before the
            // content is read.
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xmlReader = xmlInputFactory
                    .createXMLStreamReader(new StringReader(content));
            // Unmarshalling with the declared type lets the root element name differ from the
            // class mapping; getValue unwraps the JAXBElement.
            return unmarshaller.unmarshal(xmlReader, clazz).getValue();
        } catch (Exception e) {
            logger.error("Change content to object error.", e);
        }
        return null;
    }

    public static String writeXmlObjToString(Object data) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(data.getClass());
            Marshaller marshaller = jaxbContext.createMarshaller();
            // Produces indented XML; ByteArrayOutputStream.toString decodes the bytes with the
            // platform default charset, and any failure gives null.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            marshaller.marshal(data, baos);
            return baos.toString();
        } catch (Exception e) {
            logger.error("Change object to xml string error.", e);
        }
        return null;
    }

    public static <T> T toObject(Class<T> clazz, String content,
            SupportedContentType type) {
        // JSON and JSONBYJACKSON call the mapper-based parsers; XML goes through the JAXB parser,
        // and its result is cast to T without a check.
        switch (type) {
        case JSON:
            return toObject(content, clazz);
        case XML:
            return (T) toObject(clazz, content);
        case JSONBYJACKSON:
            return toObjectByJackson(content, clazz);
        default:
            logger.error("Currently, Not support the content format.");
            return null;
        }
    }

    /**
     * the master host name
     *
     * @return the masterHost
     */
    public static String getMasterHost() throws Exception {
        // A null master name is reported as TimeoutException, so callers treat an unanswered query
        // as a timeout.
        String masterHost = LSFServiceProxy.getInstance().getService().getMasterName();
        if (null == masterHost)
            throw new TimeoutException();
        return masterHost;
    }

    /**
     * is windows?
     */
    public static boolean isWin() {
        // Reads os.name each time instead of using the cached ostype field; both use the same
        // "win" substring test.
        String ostype = System.getProperty("os.name").toLowerCase();
        if (ostype.indexOf("win") != -1)
            return true;
        return false;
    }

    public static String readFileAsString(String filePath)
            throws java.io.IOException,
            FileException {
        // A missing file raises FileException before any reading; the content is decoded with
        // FileReader's default charset.
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileException("File [" + filePath + "] does not exist.");
        }
        StringBuffer fileData = new StringBuffer();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        char[] buf = new char[1024];
        int numRead = 0;
        // Reads in 1024-character chunks until read returns -1, appending only the characters
        // actually read in each chunk.
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }

    public static String getLSFParams(String userName) {
        Properties props = GuiHelper.getInstance().getProps();
        String impersonation = "Y";
        if (null != props)
            impersonation = props.getProperty("PWS_USER_IMPERSONATION", "Y");
        Boolean changeUser = PWSUtil.toBooleanFromImpersonationConfig(impersonation);
        ShellHelper execLSFcmd = new ShellHelper(changeUser);
        // Runs "bparams -a" as userName using ShellHelper's two-argument overload, which takes no
        // timeout argument, unlike the other command helpers here.
        execLSFcmd.executeLSFCommandAsUser("bparams -a",
                userName);
        // stdout and stderr are joined with nothing between them, so an error message comes back
        // as part of the parameter text.
        String paramText = execLSFcmd.getStdout() + execLSFcmd.getStderr();
        logger.debug("Get LSF params [" + paramText + "]");
        return paramText;
    }

    public static String[] getHeaderDatePattern() {
        // Returns the shared static array itself, so changes a caller makes to it affect every
        // later caller.
        return headerDatePattern;
    }
}
