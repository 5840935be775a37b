/*
 * Static helpers for the GUI's Struts actions. They build environment-variable maps from the
 * process environment, the signed-in user and the request's form parameters, and run shell
 * commands as a user through ShellHelper. They copy saved form values into each application's
 * Option tree and write them back to a properties file; changeDefaultValue and saveUserFormValue
 * share the same property keys. They also scan input files for include keywords, mapping client
 * paths to server paths through the "local==server" entries of MAPPINGPATH. That scan shares two
 * static fields, so searchIncludeFile calls initCommonEnv before recursionSearch reads them.
 */
package com.platform.gui.pac.application.util;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.PMCConfig;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.alert.entity.AlertPolicyOption;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.CombinedRfbOption;
import com.platform.gui.pac.application.entity.JobNotificationOption;
import com.platform.gui.pac.application.entity.ListOption;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.entity.RadioOption;
import com.platform.gui.pac.application.entity.SimpleFileOption;
import com.platform.gui.pac.application.entity.TransferListOption;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.CmdVariable;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.util.AuthHelper;
import com.platform.gui.pac.util.OSType;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;
import com.platform.gui.ppm.instance.model.FlowInstance;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ActionContext;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.Parameter;
import org.clapper.util.text.VariableSubstitutionException;
import org.springframework.security.core.context.SecurityContextHolder;

public class ActionHelper {

    /**
     * Snapshot of the server process environment; every prepareEnvMap variant copies it into a new
     * HashMap first, so request-specific keys added later override variables of the same name.
     */
    private static final Map<String, String> systemEnv = System.getenv();

    /**
     * Separator for multi-value fields; it is also passed to String.split as a regex, which works
     * because ';' has no special meaning there.
     */
    private static final String SPLIT_STRING = ";";

    private static Logger logger = org.apache.log4j.Logger.getLogger(ActionHelper.class);

    /**
     * Size text returned by getFileSize and getFileSizeByShell when the file is missing or the
     * shell gives no size.
     */
    private static final String notfound = "notfound";

    /**
     * Marker returned by hasQuoteInPath for a path wrapped in double quotes; the two constants
     * below mark single quotes and no quotes.
     */
    public static final String doubleQuote = "doubleQuote";

    public static final String singleQuote = "singleQuote";

    public static final String noQuote = "noQuote";

    /**
     * Loaded once by initCommonEnv from the INCLUDE_RELATIVE_TARGET setting; when it equals
     * "parentfile", relative include paths resolve against the including file's directory,
     * otherwise against deckFilePath.
     */
    private static String relativeInclude = null;

    /**
     * Directory of the top-level file given to searchIncludeFile, ending in '/', and reset on
     * every search.
     */
    private static String deckFilePath = null;

    /**
     * Returns the process environment overlaid by the user, role, home, form-parameter and XDG
     * values that prepareAppKVEnv adds when a request is active.
     */
    public static Map<String, String> prepareEnvMap() throws VariableSubstitutionException {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.putAll(systemEnv);
        prepareAppKVEnv(paramMap);
        return paramMap;
    }

    /**
     * Adds values to the caller's map in place; if null is passed, the values go into a fresh
     * local map the caller never sees, so callers must pass a map.
     */
    public static void prepareAppKVEnv(Map<String, String> paramMap) throws VariableSubstitutionException {
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }
        HttpServletRequest request;
        // Outside a Struts request the lookup can throw a NullPointerException, which is treated
        // the same as having no request, so only non-request callers get an unchanged map.
        try {
            request = ServletActionContext.getRequest();
        } catch (NullPointerException e) {
            request = null;
        }

        if (request != null) {
            // USER comes from the Spring Security principal, not from the session or a form field.
            String userName = getUser();
            paramMap.put("USER", userName);
            paramMap.put("ROLE", AuthHelper.convertRoles(null));
            if (userName != null) {
                // HOME is replaced by the user's value from the workload variable service, so it
                // no longer reflects the server process's own HOME.
                paramMap.put("HOME", com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl.getInstance().getVarValue(userName, "HOME"));
            }

            ActionContext context = ActionContext.getContext();
            Map<String, Parameter> formParams = context.getParameters();
            // The loop walks the original parameter keys but reads the string form of each value
            // from the converted map.
            Map<String, String> tmpMap = ShellHelper.convertMap(formParams);
            for (Iterator<String> it = formParams.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                String str = tmpMap.get(key);
                // Each value is expanded against the map as built so far, so it can reference
                // environment variables, USER, HOME and any form parameter already put by this
                // loop, depending on the map's iteration order.
                str = VariableHelper.getInstance().substitute(str, OSType.UNIX, paramMap);
                // Removes empty segments from ';' lists: "a;;b;" splits to ["a","","b"] (split
                // drops the trailing empty piece), the filter leaves ["a","b"], and the join gives
                // "a;b".
                if (str != null && str.indexOf(SPLIT_STRING) != -1) {
                    str = String.join(SPLIT_STRING, Arrays.asList(str.split(SPLIT_STRING)).stream().filter(e -> !e.isEmpty()).collect(Collectors.toList()));
                }
                paramMap.put(key, str);
            }
            try {
                String XDG_RUNTIME_DIR = "XDG_RUNTIME_DIR";
                String XDG_DATA_DIRS = "XDG_DATA_DIRS";
                // When XDG_RUNTIME_DIR is absent or empty it is derived by running "id -u" as the
                // user; output "1000\n" becomes "/run/user/1000". performJobDataAction returns
                // stderr on a nonzero exit, and that text is used the same way.
                if (null == paramMap.get(XDG_RUNTIME_DIR) || paramMap.get(XDG_RUNTIME_DIR).isEmpty()) {
                    String uid = performJobDataAction(userName, "id -u " + userName);
                    paramMap.put(XDG_RUNTIME_DIR, "/run/user/" + uid.replace("\n", ""));
                }
                // XDG_DATA_DIRS is filled only when absent or empty, from the user's HOME followed
                // by the system-wide share directories.
                if (null == paramMap.get(XDG_DATA_DIRS) || paramMap.get(XDG_DATA_DIRS).isEmpty()) {
                    paramMap.put(XDG_DATA_DIRS,
                            paramMap.get("HOME") + "/.local/share/flatpak/exports/share/:/var/lib/flatpak/exports/share/:/usr/local/share/:/usr/share/");
                }
            } catch (Exception e) {
                // Any exception from the two XDG steps is only logged, leaving those keys as they
                // were so the rest of the map is still returned.
                logger.warn("User variables [XDG_RUNTIME_DIR] or [XDG_DATA_DIRS] not set correctly, job may not runs failed.");
            }
        }
    }

    /**
     * Replaces each $NAME or ${NAME} with that variable's value as seen by a shell run as the
     * given user; one shell runs per reference. Example: "${EXC_HOME}/bin" runs echo ${EXC_HOME},
     * whose output "/opt/exc\n" is trimmed, giving "/opt/exc/bin". A failed lookup yields "",
     * removing the reference.
     */
    public static String resolveEnvVars(String input, String user) throws Exception {
        if (null == input)
            return null;
        StringBuffer sb = new StringBuffer();

        // Group 1 holds a braced name and group 2 a bare one; names are word characters only, so a
        // '$' followed by anything else is left as text.
        Pattern p = Pattern.compile("\\$\\{(\\w+)\\}|\\$(\\w+)"); // $ {EXC_HOME} or $ EXC_HOME
        Matcher m = p.matcher(input); // get a matcher object
        while (m.find()) {
            String envVarName = null == m.group(1) ? m.group(2) : m.group(1);
            String envVarValue = getEnvironmentVariableAsUser(envVarName, user).trim();
            // quoteReplacement keeps '$' and '\' inside a value from being read as group
            // references by appendReplacement.
            m.appendReplacement(sb, null == envVarValue ? "" : Matcher.quoteReplacement(envVarValue));
        }
        // Copies the text after the last match; without it the tail of the input would be lost.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Returns the shell's stdout, trailing newline included, when echo exits 0, otherwise "". In
     * this class the name comes only from resolveEnvVars' \w+ pattern.
     */
    private static String getEnvironmentVariableAsUser(String envVarName, String user) {
        String dgInfo = "";
        ShellHelper sh = new ShellHelper();
        int exitValue = sh.executeLSFCommandAsUser("echo ${" + envVarName + "}", user);
        if (exitValue == 0) {
            dgInfo = sh.getStdout();
        }

        return dgInfo;
    }

    /**
     * Like the no-argument version but with the flow owner as USER. Form values are substituted
     * before USER, ROLE and HOME are set, so they can only reference those names if the process
     * environment has them; empty ';' segments are kept and no XDG values are added.
     */
    public static Map<String, String> prepareEnvMap(FlowInstance flowInstance) throws VariableSubstitutionException {
        Map<String, String> paramMap = new HashMap<String, String>();

        HttpServletRequest request = null;
        try {
            request = ServletActionContext.getRequest();
        } catch (NullPointerException e) {
            // The error is logged and request stays null, so only the process environment is
            // returned.
            logger.error("NullPointerException !");
        }
        paramMap.putAll(systemEnv);
        if (request != null) {

            ActionContext context = ActionContext.getContext();
            Map<String, Parameter> formParams = context.getParameters();
            Map<String, String> tmpMap = ShellHelper.convertMap(formParams);
            for (Iterator<String> it = formParams.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                String str = tmpMap.get(key);
                str = VariableHelper.getInstance().substitute(str, OSType.UNIX, paramMap);
                paramMap.put(key, str);
            }
            String userName = "";
            if (flowInstance != null) {
                // With a null flowInstance USER stays "" and HOME is still looked up for "".
                userName = flowInstance.getOwner();
            }
            paramMap.put("USER", userName);
            paramMap.put("ROLE", AuthHelper.convertRoles(null));

            if (userName != null) {
                paramMap.put("HOME", com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl.getInstance().getVarValue(userName, "HOME"));
            }
        }
        return paramMap;
    }

    /**
     * The request is only checked for null; form parameters are not read and USER comes from the
     * security context.
     */
    public static Map<String, String> prepareEnvMap(HttpServletRequest request) {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.putAll(systemEnv);
        if (request != null) {
            String userName = getUser();
            paramMap.put("USER", userName);
            paramMap.put("ROLE", AuthHelper.convertRoles(null));
            if (userName != null) {
                paramMap.put("HOME", com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl.getInstance().getVarValue(userName, "HOME"));
            }
        }
        return paramMap;
    }

    /**
     * Appends each ';' segment to the given list with a trailing '/' added when missing:
     * "/data;/tmp/" adds "/data/" and "/tmp/". An empty segment, as in "a;;b", makes charAt(-1)
     * throw.
     */
    public static List<String> splitString(String s, List<String> list) {
        String[] temp;
        temp = s.split(SPLIT_STRING);
        for (String o : temp) {
            if (o.charAt(o.length() - 1) != '/') {
                o = o + "/";
            }
            // The result of trim() is not assigned, so spaces around a segment stay in the stored
            // value.
            o.trim();
            list.add(o);
        }
        return list;
    }

    /**
     * Splits on ';' and trims each part: " u1 ; u2" gives ["u1","u2"]; empty parts in the middle
     * are kept and trailing ones dropped by split.
     */
    public static List<String> splitUser(String s) {
        String[] temp;
        temp = s.split(SPLIT_STRING);
        List<String> list = new ArrayList<String>();
        for (String o : temp) {
            o = o.trim();
            list.add(o);
        }
        return list;
    }

    /**
     * The sign is used as a regex, so a caller splitting on '|' or '.' must pass it escaped.
     */
    public static List<String> splitBySign(String s, String sign) {
        String[] temp;
        temp = s.split(sign);
        List<String> list = new ArrayList<String>();
        for (String o : temp) {
            o = o.trim();
            list.add(o);
        }
        return list;
    }

    /**
     * Same '/' suffixing as the list-filling overload but into a new list, split on a caller-given
     * regex and without trimming.
     */
    public static List<String> splitString(String s, String sign) {
        String[] temp;
        temp = s.split(sign);
        List<String> list = new ArrayList<String>();
        for (String o : temp) {
            if (o.charAt(o.length() - 1) != '/') {
                o = o + "/";
            }
            list.add(o);
        }
        return list;
    }

    /**
     * Same as the overload above with ';' as the separator.
     */
    public static List<String> splitString(String s) {
        String[] temp;
        temp = s.split(SPLIT_STRING);
        List<String> list = new ArrayList<String>();
        for (String o : temp) {
            if (o.charAt(o.length() - 1) != '/') {
                o = o + "/";
            }
            list.add(o);
        }
        return list;
    }

    /**
     * Returns false only when the session holds a "narelease" attribute whose text is not "true"
     * ignoring case; no request or no attribute both count as true.
     */
    public static boolean isNArelease() {
        HttpServletRequest request = ServletActionContext.getRequest();
        if (null == request)
            return true;
        HttpSession session = request.getSession();
        if (session.getAttribute("narelease") != null) {
            String flag = session.getAttribute("narelease").toString();
            if("true".equalsIgnoreCase(flag))
                return true;
            else
                return false;
        } else {
            return true;
        }
    }

    /**
     * getSession() creates a session if none exists; the result is null when the clusterName
     * attribute is missing.
     */
    public static String getClusterName() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        String clusterName = null;
        if (session.getAttribute("clusterName") != null) {
            clusterName = session.getAttribute("clusterName").toString();
        }
        return clusterName;
    }

    public static void setUser(HttpSession session, String user) {
        // Stored under the SESSION_USER attribute key.
        session.setAttribute("SESSION_USER", user);
    }

    /**
     * Invalidates the current session; if none existed, getSession() first creates one that is
     * then invalidated.
     */
    public static void cleanSession() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        session.invalidate();
    }

    /**
     * Runs the command as the user on the local cluster and returns stdout on exit 0 or stderr
     * otherwise, so the return value alone does not tell success from failure.
     */
    public static String performJobDataAction(String userName, String action) throws GuiException {

        ShellHelper shellHelper = new ShellHelper();
        int exitValue = shellHelper.executeLSFCommandAsUser(action, userName);
        if (exitValue != 0) {
            return shellHelper.getStderr();
        }
        return shellHelper.getStdout();
    }

    /**
     * Runs "id -ng user" from an argument array, without a shell command string, giving the user's
     * primary group name with newlines removed; a nonzero exit returns stderr text and an
     * IOException becomes a GuiException.
     */
    public static String performFileUserGroup(String userName) throws GuiException {
        ShellHelper shellHelper = new ShellHelper();
        String[] cmd = { "id", "-ng", userName };
        int exitValue = -1;
        try {
            exitValue = shellHelper.execute(cmd);
        } catch (IOException e) {
            throw new GuiException(null, e.getMessage());
        }
        if (exitValue != 0) {
            return shellHelper.getStderr();
        }
        return shellHelper.getStdout().replaceAll("\n", "");
    }

    /**
     * Runs the command as the user on the named host; a nonzero exit throws GuiException with code
     * "-1" and the stderr text, otherwise stdout is wrapped in a reader for line-by-line parsing.
     */
    public static BufferedReader performAppletDataAction(String userName, String action, String hostName) throws GuiException {

        ShellHelper shellHelper = new ShellHelper();
        int exitValue = shellHelper.executeRemoteLSFCommandAsUser(action, userName, hostName);
        if (exitValue != 0) {
            throw new GuiException("-1", shellHelper.getStderr());
        }
        String lines = shellHelper.getStdout();
        return new BufferedReader(new StringReader(lines));
    }

    /**
     * Same remote execution as performAppletDataAction but returns the raw stdout string.
     */
    public static String performFileAction(String userName, String action, String hostName) throws GuiException {

        ShellHelper shellHelper = new ShellHelper();
        int exitValue = shellHelper.executeRemoteLSFCommandAsUser(action, userName, hostName);
        if (exitValue != 0) {
            throw new GuiException("-1", shellHelper.getStderr());
        }
        String fileType = shellHelper.getStdout();
        return fileType;
    }

    /**
     * With a repository wrapper set, the wrapper script runs as the user with [action, repository
     * host or "localhost"] and hostName is ignored; otherwise the command runs remotely on
     * hostName.
     */
    public static String performFileAction(String userName, String action, String hostName, RepositoryBean repos) throws GuiException {
        ShellHelper shellHelper = new ShellHelper();
        int exitValue = 1;
        try {
            if (repos.getWrapper() != null && !"".equals(repos.getWrapper())) {
                String[] args = new String[2];
                args[0] = action;
                args[1] = repos.getHost();
                if (repos.getHost() == null || "".equals(repos.getHost())) {
                    args[1] = "localhost";
                }
                exitValue = shellHelper.executeShell(userName, repos.getWrapper(), args);
            } else {
                exitValue = shellHelper.executeRemoteLSFCommandAsUser(action, userName, hostName);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        if (exitValue != 0) {
            throw new GuiException("-1", shellHelper.getStderr());
        }
        String fileType = shellHelper.getStdout();
        return fileType;
    }

    /**
     * Turns a wildcard pattern into an anchored regex, using '#' as a placeholder: "*.log" becomes
     * "*#log", then "*\.log", then "#\.log", then ".*\.log", finally "^.*\.log$". Dots are escaped
     * first so the ".*" inserted later is not escaped. '?' maps to ".?" (zero or one character), a
     * '#' already in the input is rewritten too, and other regex characters pass through.
     */
    public static String getRegex(String s) {
        s = s.replace('.', '#');
        s = s.replaceAll("#", "\\\\.");
        s = s.replace('*', '#');
        s = s.replaceAll("#", ".*");
        s = s.replace('?', '#');
        s = s.replaceAll("#", ".?");
        s = "^" + s + "$";
        return s;
    }

    /**
     * Same conversion as getRegex with the inline (?i) flag after '^', so the match ignores case.
     */
    public static String getRegexIgnoreCase(String s) {
        s = s.replace('.', '#');
        s = s.replaceAll("#", "\\\\.");
        s = s.replace('*', '#');
        s = s.replaceAll("#", ".*");
        s = s.replace('?', '#');
        s = s.replaceAll("#", ".?");
        s = "^(?i)" + s + "$";
        return s;
    }

    // Add a comma to the thousands of numbers
    public static String formatSize(long value, String formatType) {
        // Converts bytes to whole KB, where 1 to 1023 bytes count as 1 and 0 returns "0" directly;
        // "*" as formatType uses '*' as the separator, anything else a comma.
        int tmp = 0;
        if (value >= 1024) {
            tmp = (int) (value / (long) 1024);
        } else {
            if ((int) (value) == 0) {
                return "0";
            } else {
                tmp = 1;
            }
        }
        String ret = String.valueOf(tmp);
        // Number of separators needed: ceil(digits / 3) - 1, so 4882 (4 digits) needs 1 and
        // 1234567 needs 2.
        int len = (int) Math.ceil(ret.length() / (float) 3) - 1;
        if (formatType != null && formatType.equals("*")) {
            while (len-- > 0) {
                // Each pass inserts one separator before the last ungrouped three digits, because
                // the greedy \d+ takes everything else: "1234567" becomes "1234*567", then
                // "1*234*567".
                ret = ret.replaceFirst("^(-?\\d+)(\\d{3})", "$1*$2");
            }
        } else {
            while (len-- > 0) {
                ret = ret.replaceFirst("^(-?\\d+)(\\d{3})", "$1,$2");
            }
        }
        return ret;
    }

    /**
     * @param str  instead of the string
     * @param regex regular expression
     * @return String  instance type
     * str is null then return null,
     * str does not match regular expression returns null,
     * otherwise the direct return of str.
     */
    public static String checkStrByRegex(String str, String regex) {
        if (str == null) {
            return null;
        }
        // The pattern is compiled on every call and must match the whole string; an invalid regex
        // throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(str);
        boolean rs = match.matches();
        if (rs == true) {
            return str;
        } else {
            return null;
        }

    }

    /**
     * Joins with sign (default ",") and removes one trailing character; a multi-character sign
     * leaves part of it at the end, so ["a","b"] with "; " gives "a; b;". An empty list gives ""
     * and a null list throws.
     */
    public static String convertListToString(List<String> list, String sign) {
        if (null == sign) {
            sign = ",";
        }
        StringBuffer result = new StringBuffer("");
        for (String s : list) {
            result.append(s).append(sign);
        }
        String s = "";
        if (list.size() > 0) {
            if (result.length() > 0) {
                s = result.substring(0, result.length() - 1);
            }
        }
        return s;
    }

    /**
     * Calls are serialized on the ActionHelper class lock and read through GuiHelper's
     * configuration.
     */
    public synchronized static String getPMCConfParameter(String para) throws Exception {
        return com.platform.gui.framework.GuiHelper.getInstance().getConfigValue(para);
    }

    /**
     * For each option with an id, applies the stored value minus one trailing ';'; options with no
     * stored value are skipped and keep their current state, unlike the map overload.
     */
    public static void changeDefaultValue(Agent agent, Map<String, String> varMap) {
        Iterator<Entry<String, Application>> _appIterator = agent.getApplicationMap().entrySet().iterator();
        while (_appIterator.hasNext()) {
            Entry<String, Application> appEntry = _appIterator.next();
            List<Option> appOpts = appEntry.getValue().getOptions();
            for (Option o : appOpts) {

                if (o.getId() != null) {
                    String value = varMap.get(o.getId());
                    if (value != null && value.endsWith(SPLIT_STRING)) {
                        value = value.substring(0, value.length() - 1);
                    }
                    if (null == value) {
                        continue;
                    }
                    setupOption(o, varMap, value);
                }
            }
        }

    }

    /**
     * Unlike the Agent overload, a missing value becomes "", so every option with an id is reset;
     * EXTRA_PARAMS values have double quotes turned into single quotes.
     */
    public static void changeDefaultValue(Map<String, Application> appsMap, Map<String, String> varMap) {

        Iterator<Entry<String, Application>> _appIterator = appsMap.entrySet().iterator();
        while (_appIterator.hasNext()) {
            Entry<String, Application> appEntry = _appIterator.next();
            List<Option> appOpts = appEntry.getValue().getOptions();
            for (Option o : appOpts) {

                if (o.getId() != null) {
                    String value = varMap.get(o.getId());
                    if (value == null) {
                        value = "";
                    } else {
                        if (value.endsWith(SPLIT_STRING)) {
                            value = value.substring(0, value.length() - 1);
                        }
                        if (o.getId().equals("EXTRA_PARAMS")) {
                            value = value.replaceAll("\"", "'");
                        }
                    }
                    setupOption(o, varMap, value);
                }
            }
        }
    }

    /**
     * Dispatches on the option type ignoring case and sets the option's inner state from value;
     * varMap supplies the extra keys saveUserFormValue writes for some types.
     */
    private static void setupOption(Option o, Map<String, String> varMap, String value) {
        String type = o.getType();
        if (type != null) {
            if (type.equalsIgnoreCase("text")) {
                o.setDefaultValue(value);
            } else if (type.equalsIgnoreCase("runCommand")) {
                // A runCommand value of the form "cmd": drops the opening quote and the last two
                // characters: `"ls -l":` (8 characters) becomes substring(1, 6), that is "ls -l".
                // A lone ":" becomes "".
                if ((!value.equals("")) && (value.charAt(0) == '\"') && (value.charAt(value.length() - 1) == ':')) {
                    value = value.substring(1, value.length() - 2);
                } else if (value.equals(":")) {
                    value = "";
                }
                o.setDefaultValue(value);
            } else if (type.equalsIgnoreCase("list")) {
                ListOption lo = ((ListOption) o);
                List<Option> optionss = lo.getOptions();
                if (null == optionss || optionss.isEmpty()) {
                    if (lo.getAction() != null) {
                        // A list with no fixed choices gets its action command rebuilt: CR-LF
                        // pairs are removed, the text up to the first space is kept and the value
                        // appended, so "getQueues.sh old" with "normal" becomes "getQueues.sh
                        // normal".
                        String sh = lo.getAction().getValue().replaceAll("\r\n", "").trim();
                        int i = sh.indexOf(" ");
                        String nv = "";
                        if (i != -1) {
                            nv = sh.substring(0, i);
                        } else {
                            nv = sh;
                        }
                        nv = nv + " " + value;
                        lo.getAction().setValue(nv);
                    }
                } else {
                    // Fixed choices are matched by id ignoring case: the match is selected and
                    // every other choice deselected; choices with a null id are left untouched.
                    if (optionss.size() > 0) {
                        for (Option oo : optionss) {
                            String listValue = oo.getId();
                            if (listValue != null) {
                                if (listValue.equalsIgnoreCase(value)) {
                                    oo.setSelected(true);
                                } else {
                                    oo.setSelected(false);
                                }
                            }
                        }
                    }
                }
            } else if (type.equalsIgnoreCase("dir")) {
                o.setDefaultValue(value);
            } else if (type.equalsIgnoreCase("checkbox")) {
                // checkbox options keep their current state
            } else if (type.equalsIgnoreCase("radio")) {
                // Radio choices are matched by their value, not their id, and use the checked flag
                // rather than selected.
                List<Option> optionss = ((RadioOption) o).getOptions();
                for (Option oo : optionss) {
                    String listValue = oo.getValue();
                    if (listValue != null && listValue.equalsIgnoreCase(value)) {
                        oo.setChecked(true);
                    } else {
                        oo.setChecked(false);
                    }
                }
            } else if (type.equalsIgnoreCase("JobNotification")) {
                // Notification choices are matched by value, like radio, but use the selected
                // flag.
                List<Option> optionss = ((JobNotificationOption) o).getOptions();
                for (Option oo : optionss) {
                    String listValue = oo.getValue();
                    if (listValue != null && listValue.equalsIgnoreCase(value)) {
                        oo.setSelected(true);
                    } else {
                        oo.setSelected(false);
                    }
                }
            } else if (type.equalsIgnoreCase("simpleFile")) {
                // The file option keeps the value as both default and current value;
                // USER_INPUT_<id> and REMOTE_SELECT_<id> restore the extra state written by
                // saveUserFormValue.
                o.setDefaultValue(value);
                o.setValue(value);
                String userInputFiles = varMap.get("USER_INPUT_" + o.getId());
                ((SimpleFileOption) o).setUserInputFiles(userInputFiles);
                String remoteSelectFiels = varMap.get("REMOTE_SELECT_" + o.getId());
                if (remoteSelectFiels != null && remoteSelectFiels.trim().length() > 0) {
                    // The saved remote list ends with ';', which split drops, so "a;b;" restores
                    // ["a","b"].
                    List<String> fs = Arrays.asList(remoteSelectFiels.split(SPLIT_STRING));
                    ((SimpleFileOption) o).setRemoteFiles(fs);
                }
            } else if (type.equalsIgnoreCase("combined")) {
                // A missing use_include_<id> key defaults the flag to "true".
                String use_include = varMap.get("use_include_" + o.getId());
                ((CombinedRfbOption) o).setUse_include(use_include == null ? "true" : use_include);
                o.setDefaultValue(value);
            } else if (type.equalsIgnoreCase("alertPolicy")) {
                AlertPolicyOption pto = (AlertPolicyOption) o;
                try {
                    // The alert option reads its custom keys from varMap through AlertUtil; any
                    // failure is only printed and processing continues.
                    pto = AlertUtil.updateCustomAlertEntity(pto, varMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("transferList")) {
                TransferListOption tro = (TransferListOption) o;
                try {
                    if (tro.getOptions() != null) {
                        // Each choice is selected when its value appears in the ';'-separated
                        // list, so "q1;q2" selects the choices valued q1 and q2 and deselects the
                        // rest.
                        List<String> selectedValues = Arrays.asList(value.trim().split(SPLIT_STRING));
                        for (Option opt : tro.getOptions()) {
                            opt.setSelected(opt.getValue() != null && selectedValues.contains(opt.getValue()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for every option, whatever its type, so even checkbox, list and radio options end
        // with value as their default.
        o.setDefaultValue(value);
    }

    /**
     * Reads a list of CmdVariable stored in the session under "MANDATORY_" plus the application
     * name and appends it to the .cmd file; appPath must end with a separator, as "/apps/" and
     * "blast" give "/apps/blast.cmd".
     */
    public static void saveMandatoryValues(String appPath, String appName, String userName) throws Exception {
        HttpSession session = ServletActionContext.getRequest().getSession();
        Object obj = session.getAttribute("MANDATORY_" + appName);
        if (obj != null) {
            List<CmdVariable> variables = (List<CmdVariable>) obj;
            String scriptPath = appPath + appName + ".cmd";
            AppManage.appendMandatory(scriptPath, variables, userName);
        }
    }

    public static String getUser() {
        // Expects an authenticated context whose principal is a UserInfo; without authentication
        // or with another principal type this line throws.
        UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        return userinfo.getUsername();
    }

    /**
     * Loads the existing properties from f (a missing or unreadable file is logged and an empty
     * set used), overlays each option's current value under its id, adds others, and writes the
     * whole set back, so keys not touched here keep their old values.
     */
    public static void saveUserFormValue(File f, Map<String, Application> appsMap, Map<String, String> others) throws Exception {
        Properties data = new Properties();
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(f);
            data.load(fin);
        } catch (Exception e1) {
            logger.error(e1.getMessage());
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e2) {
                    logger.error(e2.getMessage());
                }
            }
        }
        Iterator<Entry<String, Application>> ite = appsMap.entrySet().iterator();
        while (ite.hasNext()) {
            Application app = ite.next().getValue();
            List<Option> appList = app.getOptions();
            for (Option o : appList) {
                if (o.getId() != null) {

                    // A transfer list stores the ids of its selected choices joined with ';';
                    // without fixed choices it rebuilds the value from the action command instead.
                    if (o.getType().equals("transferList")) {
                        StringBuffer defaultValue = new StringBuffer("");
                        TransferListOption to = (TransferListOption) o;
                        if (to.getOptions() != null && to.getOptions().size() > 0) {
                            for (Option os : to.getOptions()) {
                                if (os.isSelected()) {
                                    defaultValue.append(os.getId()).append(SPLIT_STRING);
                                }
                            }
                        } else {
                            // Tokens after the first two words of the command are taken as the
                            // values: "list.sh -q a b" becomes "a;b;", which is also set as the
                            // option default.
                            String dValue = to.getAction().getValue().replaceAll("\n\r", "").trim();
                            String[] ds = dValue.split("\\s+");
                            if (ds != null && ds.length > 2) {
                                for (int i = 2; i < ds.length; i++) {
                                    defaultValue.append(ds[i]).append(SPLIT_STRING);
                                }
                            }
                            o.setDefaultValue(defaultValue.toString());
                        }
                        // If nothing was gathered, the option's existing default is saved instead,
                        // or nothing when that is null too.
                        if (defaultValue.toString().equals("")) {
                            if (o.getDefaultValue() != null) {
                                data.setProperty(o.getId(), o.getDefaultValue());
                            }
                        } else {
                            data.setProperty(o.getId(), defaultValue.toString());
                        }
                    } else if (o.getType().equals("simpleFile")) {
                        // A file option saves its current value, not its default, plus the
                        // typed-in file text under USER_INPUT_<id>.
                        StringBuffer defaultValue = new StringBuffer("");
                        defaultValue.append(o.getValue());
                        data.setProperty(o.getId(), defaultValue.toString());
                        String userInputFiles = ((SimpleFileOption) o).getUserInputFiles();
                        if (userInputFiles != null) {
                            data.setProperty("USER_INPUT_" + o.getId(), userInputFiles);
                        }
                        // The buffer is cleared before the remote list is built.
                        defaultValue.delete(0, defaultValue.length());
                        List<String> remoteSelectFiles = ((SimpleFileOption) o).getRemoteFiles();
                        if (null != remoteSelectFiles && !remoteSelectFiles.isEmpty()) {
                            for (String string : remoteSelectFiles) {
                                // Remote files are joined with a trailing ';', which setupOption's
                                // split drops on reload.
                                defaultValue.append(string + SPLIT_STRING);
                            }
                            data.setProperty("REMOTE_SELECT_" + o.getId(), defaultValue.toString());

                        }
                    } else if (o.getType().equalsIgnoreCase("combined")) {
                        // A combined option saves its default and, separately, its use_include
                        // flag under use_include_<id>.
                        if (o.getDefaultValue() != null) {
                            data.setProperty(o.getId(), o.getDefaultValue());
                        }

                        String useInclude = ((CombinedRfbOption) o).getUse_include();
                        if (null != useInclude) {
                            data.setProperty("use_include_" + o.getId(), useInclude);
                        }
                    } else if (o.getType().equalsIgnoreCase("alertPolicy")) {
                        AlertPolicyOption pto = (AlertPolicyOption) o;
                        // AlertUtil writes the alert option's own property keys into the same
                        // Properties object.
                        AlertUtil.setCustomProperty(o.getId(), data, pto.getAlertEntity());
                    } else {
                        if (o.getDefaultValue() != null) {
                            data.setProperty(o.getId(), o.getDefaultValue());
                        }
                    }
                }
            }
        }
        // 其它参数
        if (null != others) {
            // Written after the option values, so an entry with the same key as an option id
            // overwrites that option's value.
            Iterator<Entry<String, String>> it = others.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> e = it.next();
                data.setProperty(e.getKey(), e.getValue());
            }
        }

        FileOutputStream outputFile = null;
        try {
            // Opening the stream truncates the file and store rewrites every property; a write
            // failure is only logged, so callers get no exception.
            outputFile = new FileOutputStream(f);
            data.store(outputFile, null);
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            if (outputFile != null) {
                try {
                    outputFile.close();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
        }
    }

    // Checks which of the "|"-separated sub files are mapped to an existing server file.
    // The value returned: /local/subFile1,3KB|/local/subfile2,4KB|
    public static String checkSubFileMapping(String subfilelist) {
        // Each non-blank entry is mapped with the first matching MAPPINGPATH entry: with
        // "C:\data==/share/data", "C:\data\a.inc" becomes "/share/data/a.inc". Entries with no
        // mapping or no existing server file are dropped, and kept entries use the client path
        // with the server file's size.
        StringBuffer filelist = new StringBuffer("");
        String[] maps = GuiConfigurationManager.MAPPINGPATH.split("\\|");
        if (maps.length > 0) {
            String subeFiles[] = subfilelist.split("\\|");
            String[] mapping = new String[3];
            for (String f : subeFiles) {
                if (!"".equals(f.trim())) {
                    mapping = checkMappingPath(maps, f, true);
                    if ("true".equals(mapping[0])) {
                        String serverf = f.replace(mapping[1], mapping[2]);
                        serverf = serverf.replaceAll("\\\\", "/").trim();
                        File file = new File(serverf);
                        if (file.exists()) {
                            String fsize = getFileSize(file);
                            filelist.append(f).append(",").append(fsize).append("|");
                        } else {
                            continue;
                        }
                    }
                }
            }
            return filelist.toString();
        }
        return "";
    }

    // find the included file
    public static String searchIncludeFile(String keyword, String fileExtensions, String parentFile, String isMapping) {
        // Returns List.toString of a flat list holding four items per found file: path, size,
        // "true" when that file itself includes others, and the path of the first file that
        // included it. Example: "[/d/a.inc, 3KB, false, /d/main.deck]". isMapping "false" skips
        // mapping Windows paths.
        List<Object> filelist = new ArrayList<Object>();
        List<Object> deckfilelist = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> includedBy = new HashMap<String, String>();
        map.put("filelist", filelist);
        map.put("deckfilelist", deckfilelist);
        map.put("includedby", includedBy);
        List<String> files = new ArrayList<String>();

        // Must run before the scan: it sets deckFilePath from parentFile, which recursionSearch
        // uses as the base for relative paths.
        initCommonEnv(parentFile);
        map = recursionSearch(map, keyword, fileExtensions, parentFile, isMapping);
        deckfilelist = (List<Object>) map.get("deckfilelist");
        filelist = (List<Object>) map.get("filelist");
        includedBy = (Map<String, String>) map.get("includedby");
        for (int i = 0; i < filelist.size(); i++) {
            files.add(filelist.get(i).toString());
            String size = getFileSize(new File(filelist.get(i).toString()));
            files.add(size);
            if (isDeckfile((String) filelist.get(i), deckfilelist)) {
                files.add("true");
            } else {
                files.add("false");
            }
            files.add(includedBy.get(filelist.get(i).toString()));
        }
        return files.toString();
    }

    /**
     * Linear equality search over the list of files found to contain include lines.
     */
    private static boolean isDeckfile(String file, List<Object> deckfilelist) {
        for (int i = 0; i < deckfilelist.size(); i++) {
            if (file.equals(deckfilelist.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans one file and recurses into included files with a matching extension; the three
     * collections in map are mutated in place across the recursion and the same map is returned. A
     * missing or unreadable file returns the map unchanged.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> recursionSearch(Map<String, Object> map, String keyword, String extensions, String filePath, String isMapping) {
        List<Object> filelist = (List<Object>) map.get("filelist");
        List<Object> deckfilelist = (List<Object>) map.get("deckfilelist");
        Map<String, String> includedBy = (Map<String, String>) map.get("includedby");

        File parentfile = new File(filePath);
        if (!parentfile.exists()) {
            return map;
        }
        List<String> lines = null;
        try {
            lines = FileUtils.readLines(parentfile, "utf-8");
        } catch (IOException e) {
            logger.error("read file error:" + e.getMessage());
            return map;
        }

        String parentPath = "", relativeParentfile = "";
        // In "parentfile" mode relative paths resolve against the current file's directory, using
        // the last '/' or '\'; otherwise every level resolves against the top file's directory.
        if ("parentfile".equals(relativeInclude)) {
            parentPath = filePath.substring(0, Math.max(filePath.lastIndexOf("/"), filePath.lastIndexOf("\\")) + 1);
            relativeParentfile = filePath;
        } else {
            parentPath = deckFilePath;
            relativeParentfile = deckFilePath;
        }

        // "*.inc,*.data" becomes [".inc", ".data"]; an included file is scanned further only when
        // its path contains one of these.
        String[] fileExtensions = extensions.replaceAll("\\*", "").split(",");
        String[] maps = GuiConfigurationManager.MAPPINGPATH.split("\\|");
        String tempfilePath = "", tempfile = "", includeKeyword = "";
        // Matches a line whose remainder starts with whitespace, meaning the keyword was followed
        // by a path on the same line.
        Pattern p = Pattern.compile("^\\s");

        for (int i = 0; i < lines.size(); i++) {
            includeKeyword = checkIncludeKeyword(lines.get(i).toString(), keyword);
            if (!"".equals(includeKeyword)) {
                // replace removes every occurrence of the keyword text: "INCLUDE  'sub.inc' /"
                // becomes "  'sub.inc' /", and afterReplace becomes "'sub.inc' /".
                String line = lines.get(i).toString().replace(includeKeyword, "");
                String afterReplace = line.trim().replaceAll("\t", "");

                Matcher match = p.matcher(line);
                // The path follows the keyword on the same line, otherwise it is on the next line
                if (!"".equals(afterReplace) && match.find()) {
                    tempfilePath = afterReplace;
                } else {
                    // A keyword on the last line has no following line to read, so the scan of
                    // this file ends.
                    if ((i + 1) >= lines.size()) {
                        break;
                    }
                    line = lines.get(i + 1).toString();
                    tempfilePath = line.trim();
                }

                if (!"".equals(tempfilePath)) {
                    // Strips double quotes, a trailing '/' and surrounding single quotes, so
                    // "'sub.inc' /" becomes "sub.inc".
                    tempfilePath = cleanRedundantChar(tempfilePath);

                    // normalize separators unless this is a windows absolute path
                    if (!tempfilePath.contains(":\\")) {
                        tempfilePath = tempfilePath.replaceAll("\\\\", "/");
                    }

                    // Absolute path to judge, absolute path does not need to be converted, the direct use of this path
                    if (tempfilePath.indexOf("/") == 0) {
                        tempfile = tempfilePath;
                    } else if (tempfilePath.contains(":\\")) {// windows path absolute path

                        if ("false".equals(isMapping)) { // if the client has not established a mapping point directly to the specified path, otherwise it will be converted to the server to find the path
                            tempfile = tempfilePath;
                        } else {
                            // With "C:\data==/share/data", "C:\data\x.inc" becomes
                            // "/share/data\x.inc" and then "/share/data/x.inc"; an unmapped path
                            // is kept as Windows text.
                            String mappings[] = checkMappingPath(maps, tempfilePath, true);
                            if ("true".equals(mappings[0])) {
                                tempfile = tempfilePath.replace(mappings[1], mappings[2]);
                                tempfile = tempfile.replaceAll("\\\\", "/");
                            } else {
                                tempfile = tempfilePath;
                            }

                        }

                    } else {
                        if (tempfilePath.indexOf("../") == 0) {
                            // Leading "../" parts climb from relativeParentfile through
                            // getSubString; "./" is dropped before prefixing parentPath, and a
                            // bare name is simply prefixed.
                            tempfile = getSubString(tempfilePath, relativeParentfile, "../");
                        } else if (tempfilePath.indexOf("./") == 0) {
                            tempfile = parentPath + tempfilePath.substring(tempfilePath.indexOf("/") + 1);
                        } else {
                            tempfile = parentPath + tempfilePath;
                        }
                    }

                    // A trailing '/' is removed so the same file compares equal in the lists.
                    if (tempfile.lastIndexOf("/") == tempfile.length() - 1) {
                        tempfile = tempfile.substring(0, tempfile.lastIndexOf("/"));
                    }
                    // Avoid cycles
                    if (deckfilelist.contains(tempfile)) {
                        // A target that is already known as an including file ends the scan of the
                        // current file entirely; since a file is added to that list before
                        // recursing, A including B including A stops when B reaches A.
                        return map;
                    } else {
                        filelist.add(tempfile);
                        // The current file is recorded as an including file once, before any
                        // recursion.
                        if (!deckfilelist.contains(filePath)) {
                            deckfilelist.add(filePath);
                        }
                        // Only the first file to include a target is kept as its includer.
                        if (!includedBy.containsKey(tempfile)) {
                            includedBy.put(tempfile, filePath);
                        }

                        boolean supportExtensions = false;
                        for (int k = 0; k < fileExtensions.length; k++) {
                            // A position greater than 0 means the extension text appears anywhere
                            // after the first character, not necessarily at the end.
                            if (tempfile.indexOf(fileExtensions[k]) > 0) {
                                supportExtensions = true;
                                break;
                            }
                        }
                        if (supportExtensions) {
                            // The return value is ignored because the recursive call fills the
                            // same collections.
                            recursionSearch(map, keyword, extensions, tempfile, isMapping);
                        }

                    }
                }
            }
        }
        map.put("filelist", filelist);
        map.put("deckfilelist", deckfilelist);
        return map;
    }

    /**
     * relativeInclude is read only while still null, so a failed or empty lookup is retried on the
     * next search. deckFilePath keeps the text up to the last '/', giving "" for a path without
     * one.
     */
    private static void initCommonEnv(String dfpath) {
        if (null == relativeInclude) {
            try {
                relativeInclude = com.platform.gui.framework.PMCConfig.getInstance().getParamValueByName("INCLUDE_RELATIVE_TARGET");
            } catch (Exception e) {
                logger.warn("For include file, we will take deck file as reference");
            }
        }
        deckFilePath = dfpath.substring(0, dfpath.lastIndexOf("/") + 1);
    }

    /**
     * Removes every double quote, returns strings shorter than 2 as they are, then drops a
     * trailing '/' (and trims) and one pair of surrounding single quotes: "'a b.inc' /" becomes "a
     * b.inc".
     */
    public static String cleanRedundantChar(String temp) {
        temp = temp.replaceAll("\"", "");
        if (temp.length() < 2) {
            return temp;
        }
        if (temp.endsWith("/")) {
            temp = temp.substring(0, temp.length() - 1).trim();
            if (temp.indexOf("'") == 0 && temp.lastIndexOf("'") == temp.length() - 1) {
                temp = temp.substring(1, temp.length() - 1);
            }
        } else {
            if (temp.indexOf("'") == 0 && temp.lastIndexOf("'") == temp.length() - 1) {
                temp = temp.substring(1, temp.length() - 1);
            }
        }
        return temp;
    }

    /**
     * Resolves an include path against filePath's directory the same way as the non-Windows branch
     * of recursionSearch: ("./x.inc", "/d/main.deck") gives "/d/x.inc".
     */
    public static String getAbsolutePathForServer(String tempfilePath, String filePath) {
        String tempfile = "";
        String parentPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);

        // whether Absolute path
        if (tempfilePath.indexOf("/") == 0) { // Absolute path
            tempfile = tempfilePath;
        } else { // relative path
            if (tempfilePath.indexOf("../") == 0) {
                tempfile = getSubString(tempfilePath, filePath, "../");
            } else if (tempfilePath.indexOf("./") == 0) {
                tempfile = parentPath + tempfilePath.substring(tempfilePath.indexOf("/") + 1);
            } else {
                tempfile = parentPath + tempfilePath;
            }
        }

        if (tempfile.lastIndexOf("/") == tempfile.length() - 1) {
            tempfile = tempfile.substring(0, tempfile.lastIndexOf("/"));
        }
        return tempfile;
    }

    /**
     * Climbs one directory per leading omittedPath plus one for the last segment of parentPath,
     * which is a file name or, for deckFilePath, the empty text after the trailing '/'. Example:
     * "../../inc/a.inc" against "/d/e/f/main.deck" cuts three times, giving "/d/inc/a.inc".
     */
    private static String getSubString(String oriPath, String parentPath, String omittedPath) {
        String Objective = parentPath;
        String backslash = "";
        int replaceNum = 1;
        String tempPath = oriPath;
        if (omittedPath.contains("\\")) {
            backslash = "\\";
        } else {
            backslash = "/";
        }

        // Each pass strips one leading "../" and counts it, so replaceNum ends at one more than
        // the number of levels.
        while (oriPath.indexOf(omittedPath) == 0) {
            ++replaceNum;
            oriPath = oriPath.substring(oriPath.indexOf(backslash) + 1);
        }

        if (oriPath.lastIndexOf(backslash) == oriPath.length() - 1) {
            oriPath = oriPath.substring(0, oriPath.lastIndexOf(backslash));
        }
        for (int i = 0; i < replaceNum; i++) {

            // Climbing past the first '/' returns the original relative text unchanged.
            if (Objective.lastIndexOf("/") < 0) {
                return tempPath;
            }
            Objective = Objective.substring(0, Objective.lastIndexOf("/"));
        }
        Objective = Objective + "/" + oriPath;

        return Objective;
    }

    /**
     * keyword is a comma-separated list; a line matches when, after trimming and turning tabs into
     * spaces, it equals a keyword (path on the next line) or starts with one followed by
     * whitespace. The match is case-sensitive, and the trimmed keyword is returned, or "" when
     * none matches.
     */
    public static String checkIncludeKeyword(String line, String keyword) {
        line = line.trim().replaceAll("\t", " ");
        if ("".equals(line)) {
            return ("");
        }
        String[] keywords = keyword.trim().split(",");
        String k = "";
        for (int i = 0; i < keywords.length; i++) {
            k = keywords[i].trim();
            if (k.equals(line)) {
                return k;
            }
            // Only '*' is escaped, so "*INCLUDE" matches literally while other regex characters in
            // a keyword keep their regex meaning.
            k = k.replaceAll("\\*", "\\\\*");
            Pattern p = Pattern.compile("^" + k + "\\s{1,}");
            Matcher m = p.matcher(line);
            if (m.find()) {
                // The matched text includes the trailing whitespace, which trim removes before
                // returning.
                k = m.group();
                return k.trim();
            }
        }
        return "";
    }

    /**
     * Returns {"true"|"false", local prefix, server prefix}, both prefixes without a trailing
     * separator. The first entry whose local side (or server side when isLocalPath is false)
     * appears anywhere in path wins; entries that are empty or lack "==" are skipped, and with no
     * match the two prefixes stay null.
     */
    public static String[] checkMappingPath(String[] maps, String path, boolean isLocalPath) {
        String[] mapping = new String[3];
        mapping[0] = "false";
        for (String s : maps) {
            if (!"".equals(s) && s.contains("==")) {
                String temp[] = s.split("==");
                String localpath = temp[0].trim();
                String serverpath = temp[1].trim();
                if (isLocalPath) {
                    if (path.contains(localpath)) {
                        mapping[0] = "true";
                        mapping[1] = trimLast(localpath);
                        mapping[2] = trimLast(serverpath);
                        return mapping;
                    }
                } else {
                    if (path.contains(serverpath)) {
                        mapping[0] = "true";
                        mapping[1] = trimLast(localpath);
                        mapping[2] = trimLast(serverpath);
                        return mapping;
                    }
                }

            }
        }
        return mapping;
    }

    /**
     * Removes one trailing '/' or '\' so prefix replacement does not swallow the separator after
     * it.
     */
    private static String trimLast(String f) {
        if (f != null) {
            if (f.endsWith("/") || f.endsWith("\\")) {
                return f.substring(0, f.length() - 1);
            }
        }
        return f;

    }

    /**
     * according to the execution of command lsrun or ls
     *
     * @param file
     *            file absolute path
     * @param user
     *            user info
     * @return file size
     */
    public static String getFileSizeByShell(String file, String user) {
        // Any ':' sends the path to the remote branch, with the text before it taken as the host,
        // so "C:\x" is looked up on host "C".
        String fileSize = "";
        if (file == null || "".equals(file)) {
            return fileSize;
        }
        if (file.indexOf(":") > -1) {
            fileSize = getFileSizeByShellRemote(file, user);
        } else {
            fileSize = getFileSizeByShelllocal(file, user);
        }
        if (fileSize == null || "".equals(fileSize)) {
            fileSize = notfound;
        }

        return fileSize;
    }

    private static String getFileSizeByShellRemote(String file, String user) {
        String command = "";
        // The path splits at the first ':' into host and file; if lsrun gives no size, the whole
        // "host:path" string is retried locally.
        String hostName = file.substring(0, file.indexOf(":"));
        String realFile = file.substring(file.indexOf(":") + 1);

        command = "lsrun -m " + quoteShellArgument(hostName) + " ls -lhn " + quoteShellArgument(realFile);
        String fileSize = getFileSizeByRunCMD(command, user);
        if (fileSize == null || "".equals(fileSize)) {
            fileSize = getFileSizeByShelllocal(file, user);
        }
        return fileSize;
    }

    private static String getFileSizeByShelllocal(String file, String user) {
        String command = "ls -lhn " + quoteShellArgument(file);
        return getFileSizeByRunCMD(command, user);
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen): O'Neil becomes 'O'\''Neil'.
     */
    private static String quoteShellArgument(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private static String getFileSizeByRunCMD(String command, String user) {
        String fileSize = "";
        ShellHelper shellHelper = new ShellHelper();
        try {
            // The command runs as the user with a 30000 ms timeout; stdout is parsed whatever the
            // exit code, and an IOException gives "".
            int rcode = shellHelper.executeBatchByUser(user, command, null, 30000L);
            String stdStr = shellHelper.getStdout();
            String errStr = "";
            fileSize = getFileSizeStringFromOutput(rcode, stdStr, errStr);
        } catch (IOException e) {
            logger.error(e);
            fileSize = "";
        }
        return fileSize;
    }

    /**
     * Reads the size column from the first line of ls -l output, split on single spaces: more than
     * 5 columns takes column 4, exactly 2 takes column 1, and other counts give "0"; "B" is then
     * appended, so "3481308" becomes "3481308B" and a -h value like "3.4M" becomes "3.4MB".
     */
    public static String getFileSizeStringFromOutput(int rcode, String stdStr, String errStr) {
        String size = "";

        if (stdStr != null && !"".equals(stdStr)) {
            // -rw-r--r--. 1 user1 group1 3481308 Aug 30 16:11 main.xml

            String[] arrayStr = stdStr.split("\n");

            if (arrayStr.length == 0) {
                return size;
            }
            String sizeString = arrayStr[0];

            if (sizeString == null || "".equals(sizeString)) {
                return size;
            }
            String[] cols = sizeString.split(" ");

            if (cols.length == 0) {
                size = "0";
            } else if (cols.length == 2) {
                size = cols[1];
            } else if (cols.length > 5) {
                size = cols[4];
            } else {
                size = "0";
            }

            if (size != null && !"".equals(size)) {
                size = size + "B";
            }
            return size;
        } else {
            return size;
        }
    }

    /**
     * A directory's size is the recursive total of its files; both kinds are formatted by
     * FormetFileSize.
     */
    public static String getFileSize(File file) {
        String fileSize = "";
        if (!file.exists()) {
            fileSize = notfound;
        } else if (!file.isDirectory()) {
            fileSize = FormetFileSize(file.length());
        } else {
            fileSize = FormetFileSize(getSize(file));
        }

        return fileSize;
    }

    /**
     * Adds file lengths through every subdirectory level; directory entries themselves add
     * nothing.
     */
    public static long getSize(File folder) {
        long size = 0L;
        File[] filelist = folder.listFiles();
        for (int i = 0; i < filelist.length; i++) {
            if (filelist[i].isDirectory()) {
                size = size + getSize(filelist[i]);
            } else {
                size = size + filelist[i].length();
            }
        }
        return size;
    }

    /**
     * Uses 1024-based units and Math.round, so 1023 gives "1023B", 1536 gives 1.5, rounded to
     * "2KB", and 3 * 1048576 gives "3MB".
     */
    private static String FormetFileSize(long fileS) {

        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = Math.round((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = Math.round(fileS / 1024.00) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = Math.round(fileS / 1048576.00) + "MB";
        } else {
            fileSizeString = Math.round(fileS / 1073741824.00) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Returns "true" when any line of the file matches an include keyword; a missing file, a blank
     * keyword or a read error gives "false".
     */
    public static String checkeParentFile(File parentfile, String keyword) {
        BufferedReader reader = null;
        String tempchar = null;
        String isdeck = "false";
        if (!parentfile.exists()) {
            return isdeck;
        }
        if (keyword == null || "".equals(keyword.trim())) {
        } else {
            try {
                reader = new BufferedReader(new FileReader(parentfile));
                tempchar = null;
                while ((tempchar = com.platform.gui.common.util.cwe.SafeCodeHelper.safeReadLine(reader)) != null) {
                    if ("".equals(checkIncludeKeyword(tempchar, keyword))) {
                        continue;
                    } else {
                        isdeck = "true";
                        break;
                    }
                }
                reader.close();
            } catch (FileNotFoundException e) {
                logger.error("file not found!");
                return isdeck;
            } catch (IOException e) {
                logger.error("read file error:" + e.getMessage());
                return isdeck;
            } catch (Exception e) {
                logger.error(e.getMessage());
                return isdeck;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        logger.error("close reader error:" + e.getMessage());
                    }
                }
            }
        }
        return isdeck;
    }

    /**
     * Keeps entries whose second comma field is not "upload" and maps each path to its directory
     * relative to the shortest non-empty common prefix it shares with any other kept path.
     * Example: "/d/a/x.inc" and "/d/b/y.inc" share "/d/", giving "a" and "b". A single file or no
     * shared prefix maps to "".
     */
    public static HashMap<String, String> getTheCommonTop(List<String> fileList) {
        HashMap<String, String> filemap = new HashMap<String, String>();

        String relativePart = "";
        String commonPart = "";

        List<String> filelist = new ArrayList<String>();
        for (String f : fileList) {
            if (f.indexOf(",") != -1) {
                List<String> files = splitBySign(f, ",");
                String uploadType = files.get(1);
                if (!uploadType.equals("upload")) {
                    filelist.add(files.get(0));
                }
            }
        }

        for (int i = 0; i < filelist.size(); i++) {
            for (int j = 0; j < filelist.size(); j++) {
                if (i != j) {
                    String temp = CompareTwoPath(filelist.get(i).toString(), filelist.get(j).toString());
                    if ("".equals(commonPart)) {
                        commonPart = temp;
                    }
                    if (("".equals(temp)) || (temp.length() >= commonPart.length())) {
                        continue;
                    } else {
                        commonPart = temp;
                    }
                }
            }
            if (!"".equals(commonPart)) {
                // replace removes every occurrence of the prefix, then only the part before the
                // last '/' is kept as the directory.
                relativePart = filelist.get(i).toString().replace(commonPart, "");
                if (relativePart.indexOf("/") > 0) {
                    relativePart = relativePart.substring(0, relativePart.lastIndexOf("/"));
                    filemap.put(filelist.get(i).toString(), relativePart);
                } else {
                    filemap.put(filelist.get(i).toString(), "");
                }

                commonPart = "";
            } else {
                filemap.put(filelist.get(i).toString(), "");
            }

        }
        return filemap;
    }

    /**
     * Compares '/'-separated parts from the start and keeps matching ones with a '/' after each:
     * "/d/a/x" and "/d/b/y" give "/d/", since the empty first part also matches.
     */
    public static String CompareTwoPath(String p1, String p2) {
        String[] pathPart1 = p1.split("/");
        String[] pathPart2 = p2.split("/");
        StringBuilder commonPart = new StringBuilder();
        for (int i = 0; i < pathPart1.length && i < pathPart2.length; i++) {
            if (pathPart1[i].equals(pathPart2[i])) {
                commonPart.append(pathPart1[i] + "/");
            } else {
                break;
            }
        }
        return commonPart.toString();
    }

    /**
     * Returns the whitespace before the first non-blank character, as "\t  " for "\t  INCLUDE"; a
     * blank or unindented line gives a single space.
     */
    public static String getLeadSpace(String line) {
        String temp = line;
        String temp2 = line.trim();
        String leadSpace = " ";
        if ("".equals(temp2)) {
            return leadSpace;
        }
        char firstChar = temp2.charAt(0);
        if (temp.indexOf(firstChar) > 0) {
            leadSpace = temp.substring(0, temp.indexOf(firstChar));
        }
        return leadSpace;
    }

    public static String removeQuote(String path) {
        String temp = path;
        if (null != temp) {
            temp = temp.trim();
        }
        // clear '/path/to/input/settings.ini' to
        // /path/to/input/settings.ini
        if ((null != path) && (path.startsWith("\"") && path.endsWith("\""))) {
            temp = temp.substring(1, temp.lastIndexOf("\""));
        } else if ((null != path) && (path.startsWith("'") && path.endsWith("'"))) {
            temp = temp.substring(1, temp.lastIndexOf("'"));
        }
        return temp;
    }

    public static String hasQuoteInPath(String path) {
        // check whether a path such as "'/path/to/input/settings.ini'" has a quote
        // at the begin and end of the string
        // return double or single or not
        if ((null != path) && (path.startsWith("\"") && path.endsWith("\""))) {
            return doubleQuote;
        } else if ((null != path) && (path.startsWith("'") && path.endsWith("'"))) {
            return singleQuote;
        }
        return noQuote;
    }

    /**
     * Returns {"true", text} when the trimmed input ends in '/' and the rest, trimmed, is wrapped
     * in single or double quotes; the quotes stay in text. "'a.inc' /" gives {"true", "'a.inc'"};
     * otherwise {"false", null}.
     */
    public static String[] IsEclipseCase(String afterReplace) {
        String temp = afterReplace.trim();
        String[] IsEclipse = new String[2];
        IsEclipse[0] = "false";
        if (temp.length() < 2) {
            return IsEclipse;
        }
        if (temp.endsWith("/")) {
            temp = temp.substring(0, temp.length() - 1).trim();
            if (temp.indexOf("'") == 0 && temp.lastIndexOf("'") == temp.length() - 1) {
                IsEclipse[0] = "true";
                IsEclipse[1] = temp;
            } else {
                if (temp.indexOf("\"") == 0 && temp.lastIndexOf("\"") == temp.length() - 1) {
                    IsEclipse[0] = "true";
                    IsEclipse[1] = temp;
                }
            }
        }
        return IsEclipse;
    }

    /**
     * Builds one "../" for the path plus one per '/' after its first character, ignoring a
     * trailing '/': "a/b/" gives "../../". A leading '/' stops the loop at once, so "/a" gives
     * "../".
     */
    public static String getAboveRelativePath(String temp) {
        if ("".equals(temp)) {
            return temp;
        }
        String relativePath = temp;
        StringBuffer simpleR = new StringBuffer("../");
        if (relativePath.length() - 1 == relativePath.lastIndexOf("/")) {
            relativePath = relativePath.substring(0, relativePath.length() - 1);
        }
        while (relativePath.indexOf("/") > 0) {
            simpleR.append("../");
            relativePath = relativePath.replaceFirst("/", "");
        }
        return simpleR.toString();
    }

    /**
     * Maps the part before the first comma from server to client form and returns it as
     * "clientpath,upload,true,false": "/share/data/a.inc,x" with "C:\data==/share/data" gives
     * "C:/data/a.inc,upload,true,false". An unmapped path returns the input unchanged.
     */
    public static String updateParentPath(String filePath) {
        String f = filePath.substring(0, filePath.indexOf(","));
        String[] maps = GuiConfigurationManager.MAPPINGPATH.split("\\|");
        String[] mapping = checkMappingPath(maps, f, false);
        if ("true".equals(mapping[0])) {
            f = f.replace(mapping[2], mapping[1]);
            f = f.replaceAll("\\\\", "/");
        } else {
            return filePath;
        }
        return f + ",upload,true,false";
    }

    /**
     *
     * @param key the tag
     * @return true if the configured value (Y or N) differs from defaultValue; an invalid value falls back to defaultValue
     */
    public static boolean getConfigParamValueByYN(String key, String defaultValue) {
        // Any value other than Y or N, including none, falls back to defaultValue; with default
        // "N", a configured "y" gives true and a missing value gives false, and a null default
        // always gives false.
        boolean ret = false;
        String value = com.platform.gui.framework.GuiHelper.getInstance().getConfigValue(key);
        if ("Y".equalsIgnoreCase(value) || "N".equalsIgnoreCase(value)) {
        } else {
            logger.warn("The config ENABLE_INCLUDED_INPUT_FILES is invalid, and set default value to " + defaultValue);
            value = defaultValue;
        }
        if (defaultValue != null && (!defaultValue.equalsIgnoreCase(value))) {
            ret = true;
        }
        return ret;
    }

}
