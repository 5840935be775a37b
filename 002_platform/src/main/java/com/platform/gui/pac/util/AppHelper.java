package com.platform.gui.pac.util;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.job.model.JobActionGroup;
import com.platform.gui.pac.job.model.JobAffinityAllocation;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.job.model.ShareUserBean;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.model.PostProcess;
import com.platform.gui.pac.workload.model.BjobsPACAtt;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.xml.bind.JAXBContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Helpers the job, data and submission pages share: file operations done for a user, listings of
 * directories as FileItems, the job (data) action configuration, job permissions, and small
 * settings read from the configuration directory.
 */
public class AppHelper {

	private static Logger logger = Logger.getLogger(AppHelper.class);

	/** Job actions of the job list, kept in the configuration directory. */
	private static final String JOB_ACTION_CONF = "jobActions.json";
	/** Actions on job data, kept in the configuration directory. */
	private static final String JOB_DATA_ACTION_CONF = "jobDataActions.json";
	private static final String LAST_APP_FILE = "last_application_name.properties";
	private static final String FILE_MAPPING_CONF = "application" + File.separator + "filemapping.properties";
	private static final String POST_PROCESS_CONF = "application" + File.separator + "vnc" + File.separator
			+ "postprocess" + File.separator + "postprocess.xml";

	/** Extension of a data file to the submission form that opens it. */
	private static Map<String, String> fileMappings = new HashMap<String, String>();

	private static final ObjectMapper mapper = new ObjectMapper();

	/** A line of "ls -lnQ --time-style=full-iso". */
	private static final Pattern LS_LINE = Pattern.compile(
			"^([-dlcbps])([-rwxsStT]{9})\\S*\\s+\\d+\\s+(\\S+)\\s+(\\S+)\\s+(\\d+)\\s+"
			+ "(\\d{4}-\\d{2}-\\d{2})\\s+(\\d{2}:\\d{2}:\\d{2})\\S*\\s+\\S+\\s+\"(.*?)\"(\\s+->\\s+\"(.*)\")?\\s*$");
	/** A line of "dir" on Windows: date, time, <DIR> or size, name. */
	private static final Pattern DIR_LINE = Pattern.compile(
			"^(\\d{2}/\\d{2}/\\d{4})\\s+(\\d{2}:\\d{2}(?:\\s*[AP]M)?)\\s+(<DIR>|[\\d,]+)\\s+(.+)$");

	public static String createRandomChar(int length) {
		return com.platform.gui.common.util.AppHelper.createRandomChar(length);
	}

	public static String getClusterName() {
		try {
			return LSFService.getInstance().getClusterName();
		} catch (Throwable e) {
			logger.error("Cannot get the cluster name: " + e.getMessage());
			return null;
		}
	}

	// ---------------------------------------------------------------- files, done by the server

	private static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		int rc = p.waitFor();
		if (rc != 0) {
			throw new Exception(out.trim().length() > 0 ? out.trim() : String.join(" ", cmd) + " failed: " + rc);
		}
	}

	public static void chown(String path, String userName) throws Exception {
		run("chown", "-R", userName, path);
	}

	public static void chmod(String path, String mode) throws Exception {
		run("chmod", mode, path);
	}

	public static void mv(String src, String dest) throws Exception {
		run("mv", "-f", src, dest);
	}

	public static void mkdir(String path) throws Exception {
		run("mkdir", "-p", path);
	}

	public static void cpFileToDirectory(String src, String dest) throws Exception {
		run("cp", "-f", src, dest);
	}

	public static void cpDirectory(String src, String dest) throws Exception {
		run("cp", "-rf", src, dest);
	}

	public static void rmDirectory(String path) throws Exception {
		run("rm", "-rf", path);
	}

	/**
	 * Makes, as the user, a directory named path plus 5 random characters (plus a separator when
	 * asked). The success list holds the directory made, the failure list the reason it was not.
	 */
	public static TableMessage mkdirWithRandomChar(ShellHelper shellHelper, String path, String userName,
			boolean endWithSeparator) {
		TableMessage tm = new TableMessage();
		String dir = null;
		for (int i = 0; i < 10 && dir == null; i++) {
			String candidate = path + createRandomChar(5);
			if (!new File(candidate).exists()) {
				dir = candidate;
			}
		}
		if (dir == null) {
			tm.getFailure().add("Cannot find a free directory name under " + path);
			return tm;
		}
		int rc = shellHelper.executeLSFCommandAsUser("mkdir -p '" + dir.replace("'", "'\\''") + "'", userName);
		if (rc != 0) {
			String err = shellHelper.getStderr();
			tm.getFailure().add(err != null && err.trim().length() > 0 ? err.trim() : "Cannot create " + dir);
			return tm;
		}
		tm.getSuccess().add(endWithSeparator ? dir + File.separator : dir);
		return tm;
	}

	// ---------------------------------------------------------------- commands, done for a user

	/**
	 * Runs a command as the user, on the host when one is given. Returns null when it succeeded,
	 * else what it wrote (standard error first).
	 */
	public static String executeCommand(String command, String userName, String hostName) {
		ShellHelper shellHelper = new ShellHelper();
		int rc;
		if (hostName == null || hostName.trim().length() == 0) {
			rc = shellHelper.executeLSFCommandAsUser(command, userName);
		} else {
			rc = shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		}
		if (rc == 0) {
			return null;
		}
		String err = shellHelper.getStderr();
		if (err == null || err.trim().length() == 0) {
			err = shellHelper.getStdout();
		}
		return err == null || err.trim().length() == 0 ? "Command failed: " + rc : err.trim();
	}

	/** As executeCommand, on the repository's host when no host is given. */
	public static String executeCommand(String command, String userName, String hostName, RepositoryBean repos) {
		return executeCommand(command, userName, hostOf(hostName, repos));
	}

	public static String executeWinCommand(String command, String userName, String hostName) {
		return executeCommand("cmd /c " + command, userName, hostName);
	}

	public static String executeWinCommand(String command, String userName, String hostName, RepositoryBean repos) {
		return executeWinCommand(command, userName, hostOf(hostName, repos));
	}

	private static String hostOf(String hostName, RepositoryBean repos) {
		if ((hostName == null || hostName.trim().length() == 0) && repos != null) {
			return repos.getHost();
		}
		return hostName;
	}

	private static String output(String command, String userName, String hostName) throws Exception {
		ShellHelper shellHelper = new ShellHelper();
		int rc;
		if (hostName == null || hostName.trim().length() == 0) {
			rc = shellHelper.executeLSFCommandAsUser(command, userName);
		} else {
			rc = shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		}
		if (rc != 0) {
			String err = shellHelper.getStderr();
			throw new Exception(err == null || err.trim().length() == 0 ? shellHelper.getStdout() : err.trim());
		}
		return shellHelper.getStdout();
	}

	public static String getUserID(String hostName, String userName) throws Exception {
		return output("id -u", userName, hostName).trim();
	}

	public static String getUserGroupID(String hostName, String userName) throws Exception {
		return output("id -G", userName, hostName).trim();
	}

	// ---------------------------------------------------------------- directory listings

	/** params: command, user, host, listed path. */
	public static List<FileItem> getFileDataList(boolean windows, String[] params) throws Exception {
		if (windows) {
			return getWinFileDataList(params[1], params[0], params[2]);
		}
		return parseLs(output(params[0], params[1], params[2]), params.length > 3 ? params[3] : null, params[2]);
	}

	public static List<FileItem> getFileDataList(String userName, String command, String hostName) throws Exception {
		return parseLs(output(command, userName, hostName), null, hostName);
	}

	public static List<FileItem> getFileDataList(String userName, String command, String filePath, String hostName,
			RepositoryBean repos) throws Exception {
		String host = hostOf(hostName, repos);
		return parseLs(output(command, userName, host), filePath, host);
	}

	public static List<FileItem> getDataExplorerFileList(String userName, String command, String hostName,
			RepositoryBean repos) throws Exception {
		String host = hostOf(hostName, repos);
		return parseLs(output(command, userName, host), null, host);
	}

	public static List<FileItem> getWinFileDataList(String userName, String command, String hostName) throws Exception {
		return parseDir(output(command, userName, hostName), hostName);
	}

	public static List<FileItem> getWinFileDataList(String userName, String command, String hostName,
			RepositoryBean repos) throws Exception {
		String host = hostOf(hostName, repos);
		return parseDir(output(command, userName, host), host);
	}

	/**
	 * Reads "ls -lnQ --time-style=full-iso" output. Entries of a listed directory are under that
	 * directory (or under the directory a "-R" header names); an entry given with its full path
	 * keeps it. "." and ".." are left out.
	 */
	static List<FileItem> parseLs(String out, String path, String hostName) throws Exception {
		List<FileItem> items = new ArrayList<FileItem>();
		if (out == null) {
			return items;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dir = path;
		for (String line : out.split("\n")) {
			if (line.startsWith("\"") && line.endsWith("\":")) {
				dir = line.substring(1, line.length() - 2);
				continue;
			}
			Matcher m = LS_LINE.matcher(line);
			if (!m.matches()) {
				continue;
			}
			String name = m.group(8);
			if (".".equals(name) || "..".equals(name)) {
				continue;
			}
			FileItem item = new FileItem();
			String absolute;
			if (name.startsWith("/") || dir == null) {
				absolute = name;
			} else {
				absolute = dir.endsWith("/") ? dir + name : dir + "/" + name;
			}
			String simple = absolute.endsWith("/") && absolute.length() > 1 ? absolute.substring(0, absolute.length() - 1) : absolute;
			simple = simple.substring(simple.lastIndexOf('/') + 1);
			item.setName(simple.length() == 0 ? absolute : simple);
			item.setAbsolutePath(absolute);
			item.setescapeAbsolutePath(absolute.replace("'", "'\\''"));
			item.setDirectory("d".equals(m.group(1)));
			item.setLinkFile("l".equals(m.group(1)));
			item.setFilePermissionStr(m.group(2));
			item.setPermission(m.group(1) + m.group(2));
			item.setOwner(m.group(3));
			item.setGroup(m.group(4));
			item.setSize(Long.parseLong(m.group(5)));
			String modified = m.group(6) + " " + m.group(7);
			item.setLastModified(modified);
			item.setLastModifiedDate(df.parse(modified));
			int dot = item.getName().lastIndexOf('.');
			item.setExtName(item.isDirectory() || dot <= 0 ? "" : item.getName().substring(dot + 1));
			item.setLocation(hostName);
			items.add(item);
		}
		return items;
	}

	static List<FileItem> parseDir(String out, String hostName) throws Exception {
		List<FileItem> items = new ArrayList<FileItem>();
		if (out == null) {
			return items;
		}
		String dir = null;
		for (String line : out.split("\r?\n")) {
			String t = line.trim();
			if (t.startsWith("Directory of ")) {
				dir = t.substring("Directory of ".length()).trim();
				continue;
			}
			Matcher m = DIR_LINE.matcher(t);
			if (!m.matches()) {
				continue;
			}
			String name = m.group(4).trim();
			if (".".equals(name) || "..".equals(name)) {
				continue;
			}
			FileItem item = new FileItem();
			item.setName(name);
			String absolute = dir == null ? name : (dir.endsWith("\\") ? dir + name : dir + "\\" + name);
			item.setAbsolutePath(absolute);
			item.setescapeAbsolutePath(absolute);
			boolean isDir = "<DIR>".equals(m.group(3));
			item.setDirectory(isDir);
			item.setSize(isDir ? 0 : Long.parseLong(m.group(3).replace(",", "")));
			item.setLastModified(m.group(1) + " " + m.group(2));
			int dot = name.lastIndexOf('.');
			item.setExtName(isDir || dot <= 0 ? "" : name.substring(dot + 1));
			item.setLocation(hostName);
			items.add(item);
		}
		return items;
	}

	// ---------------------------------------------------------------- job (data) actions

	private static File confFile(String name) {
		return new File(GuiHelper.getInstance().getGuiConfDir(), name);
	}

	/**
	 * The job actions a user sees: userRole "1" (an administrator) gets every group, "0" the
	 * groups not kept for administrators.
	 */
	public static List<JobActionGroup> parseJobActionConf(String userRole) {
		List<JobActionGroup> result = new ArrayList<JobActionGroup>();
		File f = confFile(JOB_ACTION_CONF);
		if (!f.exists()) {
			return result;
		}
		try {
			List<JobActionGroup> groups = mapper.readValue(f, new TypeReference<List<JobActionGroup>>() {});
			for (JobActionGroup g : groups) {
				if ("1".equals(userRole) || !g.isAdminOnly()) {
					result.add(g);
				}
			}
		} catch (Exception e) {
			logger.error("Cannot read " + f + ": " + e.getMessage());
		}
		return result;
	}

	public static void saveJobActionConf(List<JobActionGroup> jobActionGroups) throws Exception {
		File f = confFile(JOB_ACTION_CONF);
		synchronized (AppHelper.class) {
			mapper.writerWithDefaultPrettyPrinter().writeValue(f, jobActionGroups);
		}
	}

	/** The job data action groups open to one of the roles, or to every role when none is named. */
	public static List<JobDataActionGroup> parseJobDataActionConf(Role[] userRoles) {
		List<JobDataActionGroup> result = new ArrayList<JobDataActionGroup>();
		File f = confFile(JOB_DATA_ACTION_CONF);
		if (!f.exists()) {
			return result;
		}
		try {
			List<JobDataActionGroup> groups = mapper.readValue(f, new TypeReference<List<JobDataActionGroup>>() {});
			for (JobDataActionGroup g : groups) {
				if (g.getRoles() == null || g.getRoles().isEmpty()) {
					result.add(g);
					continue;
				}
				if (userRoles != null) {
					for (Role r : userRoles) {
						if (g.getRoles().contains(r.getName())) {
							result.add(g);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("Cannot read " + f + ": " + e.getMessage());
		}
		return result;
	}

	// ---------------------------------------------------------------- job permissions

	private static WSJobsACLUtil jobsACL(String userName, ServletContext servletContext) {
		WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(servletContext);
		WSPermissionUtil wsPermissionUtil = (WSPermissionUtil) ctx.getBean("wsPermissionUtil");
		return new WSJobsACLUtil(userName, wsPermissionUtil);
	}

	/** Whether userName may control a job that jobUser submitted from application appName. */
	public static boolean getControlPermission(String userName, String jobUser, String appName,
			ServletContext servletContext) {
		return jobsACL(userName, servletContext).getJobsControlPermission(jobUser, appName);
	}

	public static boolean getViewPermission(String userName, String jobUser, String appName,
			ServletContext servletContext) {
		return jobsACL(userName, servletContext).getJobsViewPermission(jobUser, appName);
	}

	public static boolean getViewJobDetailPermission(String userName, String jobUser, String appName,
			ServletContext servletContext) {
		return jobsACL(userName, servletContext).getJobDetailsViewPermission(jobUser, appName);
	}

	/**
	 * Whether the name of the user logged on by certificate or by a pre-authenticating proxy is a
	 * user of this host: 0 when it is, else the failing exit code of "id".
	 */
	public static int checkX509AndPreAuthCNValueByOS() {
		return com.platform.gui.common.util.AppHelper.checkX509AndPreAuthCNValueByOS();
	}

	/** The user a pre-authenticating proxy names in the header the PrincipalRequestHeader property gives. */
	public static String populatePreAuthHeader(HttpServletRequest request) {
		return com.platform.gui.common.util.AppHelper.populatePreAuthHeader(request);
	}

	// ---------------------------------------------------------------- users

	/** The users named in the list (comma, semicolon or blank separated), each marked valid when this host knows it. */
	public static List<ShareUserBean> userVerify(String users) throws Exception {
		List<ShareUserBean> result = new ArrayList<ShareUserBean>();
		if (users == null) {
			return result;
		}
		for (String name : users.split("[,;\\s]+")) {
			if (name.length() == 0) {
				continue;
			}
			ShareUserBean bean = new ShareUserBean();
			bean.setName(name);
			Process p = new ProcessBuilder("id", "-u", name).redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			bean.setValid(p.waitFor() == 0);
			result.add(bean);
		}
		return result;
	}

	/** The invalid users of the list, comma separated; "" when all are valid. */
	public static String getInValidUser(List<ShareUserBean> shareUsers) {
		StringBuilder sb = new StringBuilder();
		if (shareUsers != null) {
			for (ShareUserBean u : shareUsers) {
				if (!u.isValid()) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(u.getName());
				}
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- settings

	public static String getJobNotificationEnableConfig() {
		return GuiHelper.getInstance().getConfigValue("ENABLE_JOB_NOTIFICATION");
	}

	public static String getHelpPrefix() {
		return GuiHelper.getInstance().getConfigValue("HELP_URL_PREFIX");
	}

	/** The form the user last submitted from ("appName&..."), "" when none is recorded. */
	public static String getLastAppForm(String userName) {
		File f = new File(GuiHelper.getInstance().getGuiWorkDir(), LAST_APP_FILE);
		if (!f.exists()) {
			return "";
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			props.load(in);
		} catch (Exception e) {
			logger.error("Cannot read " + f + ": " + e.getMessage());
		}
		return props.getProperty(userName, "");
	}

	/** Reads which submission form opens which kind of data file. */
	public static void loadFileMappings() {
		Map<String, String> mappings = new HashMap<String, String>();
		File f = confFile(FILE_MAPPING_CONF);
		if (f.exists()) {
			Properties props = new Properties();
			try (InputStream in = new FileInputStream(f)) {
				props.load(in);
				for (String key : props.stringPropertyNames()) {
					mappings.put(key.toLowerCase(), props.getProperty(key));
				}
			} catch (Exception e) {
				logger.error("Cannot read " + f + ": " + e.getMessage());
			}
		}
		fileMappings = mappings;
		if (logger.isDebugEnabled()) {
			logger.debug("Loaded " + fileMappings.size() + " file mappings");
		}
	}

	/** The remote desktop post-processing settings, empty when none are configured. */
	public static PostProcess generatePostProcess() {
		File f = confFile(POST_PROCESS_CONF);
		if (f.exists()) {
			try {
				return (PostProcess) JAXBContext.newInstance(PostProcess.class).createUnmarshaller().unmarshal(f);
			} catch (Exception e) {
				logger.error("Cannot read " + f + ": " + e.getMessage());
			}
		}
		return new PostProcess();
	}

	// ---------------------------------------------------------------- jobs

	/** The date seconds after the calendar's time; the calendar is moved there too. */
	public static Date getDeleteTime(Calendar cal, int seconds) {
		cal.add(Calendar.SECOND, seconds);
		return cal.getTime();
	}

	/** The status a just submitted job is recorded with: none for a job the batch system does not know yet. */
	public static String getJobCurrentStatusForSubmit(String status) {
		if (status == null || "NULL".equals(status) || "UNKWN".equals(status)) {
			return "";
		}
		return status;
	}

	/** Removes the job's data directory, as the job's user. */
	public static void removeJobDatainDisk(JobDataBean job, String userName) throws Exception {
		String path = job.getPath();
		if (path == null || path.trim().length() == 0 || "/".equals(path.trim())) {
			return;
		}
		String err = executeCommand("rm -rf '" + path.replace("'", "'\\''") + "'", userName, null);
		if (err != null) {
			throw new Exception(err);
		}
	}

	/**
	 * The CPU and memory binding of a job's tasks, from the AFFINITY part of "bjobs -l -aff": one
	 * allocation for each row of the HOST TYPE LEVEL EXCL IDS POL NUMA SIZE table; a row without
	 * a host name goes on with the host above.
	 */
	public static List<JobAffinityAllocation> parseBjobsAff(String jobId, String userName) {
		List<JobAffinityAllocation> list = new ArrayList<JobAffinityAllocation>();
		ShellHelper shellHelper = new ShellHelper();
		shellHelper.executeLSFCommandAsUser("bjobs -l -aff " + jobId, userName);
		String out = shellHelper.getStdout();
		if (out == null) {
			return list;
		}
		boolean inTable = false;
		String host = null;
		int task = 0;
		for (String line : out.split("\n")) {
			String t = line.trim();
			if (t.startsWith("HOST") && t.contains("TYPE") && t.contains("IDS")) {
				inTable = true;
				continue;
			}
			if (!inTable) {
				continue;
			}
			if (t.length() == 0) {
				inTable = false;
				continue;
			}
			String[] cols = t.split("\\s+");
			boolean continued = Character.isWhitespace(line.charAt(0)) && line.startsWith("                    ");
			JobAffinityAllocation a = new JobAffinityAllocation();
			if (continued && host != null) {
				a.setHost(host);
				a.setAllocateID(cols[0]);
				a.setNumaID(cols.length > 2 ? cols[cols.length - 2] : "-");
				a.setAllocateMem(cols.length > 1 ? cols[cols.length - 1] : "-");
			} else {
				if (cols.length < 5) {
					continue;
				}
				host = cols[0];
				a.setHost(host);
				a.setAllocateID(cols[4]);
				a.setNumaID(cols.length > 6 ? cols[6] : "-");
				a.setAllocateMem(cols.length > 7 ? cols[7] : "-");
			}
			a.setTask(task++);
			list.add(a);
		}
		return list;
	}

	/**
	 * The jobs of "bjobs -pac -l -UF" output: each "Job <id>" or "Job <id[index]>" line starts a
	 * job whose status, pending reason and priority come from its "Status <..>", "PENDING REASONS"
	 * and "Job Priority <..>" parts.
	 */
	public static List<BjobsPACAtt> parseBjobsPacOutput(String out) {
		List<BjobsPACAtt> list = new ArrayList<BjobsPACAtt>();
		if (out == null) {
			return list;
		}
		Pattern job = Pattern.compile("^Job <(\\d+)(?:\\[(\\d+)\\])?>");
		Pattern status = Pattern.compile("Status <([^>]*)>");
		Pattern priority = Pattern.compile("Job Priority <(\\d+)>");
		BjobsPACAtt cur = null;
		boolean pendReasons = false;
		for (String line : out.split("\n")) {
			Matcher m = job.matcher(line.trim());
			if (m.find()) {
				cur = new BjobsPACAtt();
				cur.setJobId(Integer.parseInt(m.group(1)));
				cur.setJobIdIndex(m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
				list.add(cur);
				pendReasons = false;
			}
			if (cur == null) {
				continue;
			}
			Matcher s = status.matcher(line);
			if (s.find()) {
				cur.setJobStatus(s.group(1));
			}
			Matcher p = priority.matcher(line);
			if (p.find()) {
				cur.setPriority(Integer.parseInt(p.group(1)));
			}
			if (line.trim().startsWith("PENDING REASONS")) {
				pendReasons = true;
				continue;
			}
			if (pendReasons) {
				if (line.trim().length() == 0) {
					pendReasons = false;
				} else {
					cur.setPendReason(cur.getPendReason() == null ? line.trim() : cur.getPendReason() + " " + line.trim());
				}
			}
		}
		return list;
	}

	/**
	 * Writes what the user submitted with the application (each field's value, the server files
	 * of each field and the data), so that the job can be submitted again the same way.
	 */
	public static void saveJobParams(Map<String, Application> appsMap, File paramsFile,
			Map<String, List<String>> serverFiles, String data, String appName, boolean userDefinedDir,
			String userName) throws Exception {
		Properties props = new Properties();
		Application app = appsMap == null ? null : appsMap.get(appName);
		if (app != null && app.getOptions() != null) {
			for (Option o : app.getOptions()) {
				if (o.getId() != null && o.getValue() != null) {
					props.setProperty(o.getId(), o.getValue());
				}
			}
		}
		if (serverFiles != null) {
			for (Map.Entry<String, List<String>> e : serverFiles.entrySet()) {
				props.setProperty(e.getKey(), String.join(";", e.getValue()));
			}
		}
		if (data != null) {
			props.setProperty("data", data);
		}
		props.setProperty("APP_NAME", appName == null ? "" : appName);
		props.setProperty("USER_DEFINED_DIR", String.valueOf(userDefinedDir));
		props.setProperty("USER", userName == null ? "" : userName);
		try (OutputStream out = new FileOutputStream(paramsFile)) {
			props.store(out, null);
		}
	}

	/**
	 * Whether a licence is free for the user: of the Standard or of the Express Edition.
	 */
	public static boolean checkEntitlementStatus(UserInfo userInfo) {
		return LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, false) > 0
				|| LicenseManager.getFreeLicenses(LicenseManager.FEATURE_EXPRESS_EDITION, false) > 0;
	}
}
