package com.platform.gui.pac.vnc.api;

import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.vnc.model.VNCSession;
import com.platform.gui.pac.vnc.util.VNCSessionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads and writes remote desktop session files ("vnc.session"): a properties file with the
 * session id (sid), the desktop host, the access token, the desktop type, the start date and,
 * for a job's desktop, the job id. A job's session file lies in its job directory under
 * .spooler_action; a user's own desktop has one under the desktop directory, in a folder named
 * after the user.
 */
public class VNCSessionHelper {

	private static Logger logger = Logger.getLogger(VNCSessionHelper.class);

	private static final VNCSessionHelper instance = new VNCSessionHelper();

	public static final String SESSION_FILE = "vnc.session";

	private VNCSessionHelper() {
	}

	public static VNCSessionHelper getInstance() {
		return instance;
	}

	public VNCSession getSessionFromFile(File file) throws Exception {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		String sid = props.getProperty("sid");
		if (sid == null || sid.trim().length() == 0) {
			throw new Exception("No session id in " + file);
		}
		VNCSession s = new VNCSession();
		s.setSid(sid.trim());
		s.setHost(props.getProperty("host"));
		s.setToken(props.getProperty("token"));
		s.setType(props.getProperty("type", "vnc"));
		s.setDate(props.getProperty("date"));
		s.setJobId(props.getProperty("jobid"));
		return s;
	}

	/**
	 * The session of the file, for the user; a session id asked for that is not the file's is an
	 * error.
	 */
	public VNCSession getVNCSessionObj(File file, String userName, String sid) throws Exception {
		VNCSession s = getSessionFromFile(file);
		if (sid != null && sid.trim().length() > 0 && !sid.trim().equals(s.getSid())) {
			throw new Exception("Session " + sid + " of user " + userName + " is not in " + file);
		}
		return s;
	}

	/**
	 * Records the desktop the user started on host with id vncID in vncDir/user/vnc.session, with
	 * a web access token when asked, and returns it.
	 */
	public VNCSession getVncSession(String vncDir, String userName, String host, String vncID, boolean withToken)
			throws Exception {
		String sid = vncID == null ? "" : vncID.trim();
		VNCSession s = new VNCSession();
		s.setSid(sid);
		s.setHost(host);
		s.setType("vnc");
		s.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (withToken) {
			s.setToken(VNCSessionUtil.createNoVNCTokenAndFile(Integer.parseInt(sid), host, userName));
		}
		File dir = new File(vncDir, userName);
		dir.mkdirs();
		write(new File(dir, SESSION_FILE), s);
		return s;
	}

	private void write(File file, VNCSession s) throws Exception {
		Properties props = new Properties();
		props.setProperty("sid", s.getSid());
		if (s.getHost() != null) props.setProperty("host", s.getHost());
		if (s.getToken() != null) props.setProperty("token", s.getToken());
		if (s.getType() != null) props.setProperty("type", s.getType());
		if (s.getDate() != null) props.setProperty("date", s.getDate());
		if (s.getJobId() != null) props.setProperty("jobid", s.getJobId());
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
	}

	/** The desktop session of the job whose directory is jobDir. */
	public VNCSession updateVNCInformation(String jobDir) throws Exception {
		return getSessionFromFile(new File(jobDir, GuiConfigurationManager.REAL_VNC_SESSION_FILE));
	}

	/**
	 * The desktop session of job id in path, stored with the job's data; null when the job has
	 * no session file (yet).
	 */
	public VNCSession updateVNCInformationForJob(String path, int id) {
		File f = new File(path, GuiConfigurationManager.REAL_VNC_SESSION_FILE);
		if (!f.exists()) {
			return null;
		}
		try {
			VNCSession s = getSessionFromFile(f);
			JobDataDBManage.getInstance().updateGraphicInfo(path, s.getHost(), Long.parseLong(s.getSid()), id);
			return s;
		} catch (Exception e) {
			logger.error("Cannot update the desktop session of job " + id + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Stores the desktop sessions that the graphic jobs of the user (of every user when null)
	 * have started since they were recorded.
	 */
	public void updateUserVNCInfo(String userName, String clusterName) throws Exception {
		List<String> paths = JobDataDBManage.getInstance().getVNCUpdateListByUser(userName, clusterName);
		for (String path : paths) {
			File f = new File(path, GuiConfigurationManager.REAL_VNC_SESSION_FILE);
			if (!f.exists()) {
				continue;
			}
			try {
				VNCSession s = getSessionFromFile(f);
				if (s.getJobId() == null) {
					continue;
				}
				JobDataDBManage.getInstance().updateGraphicInfo(path, s.getHost(), Long.parseLong(s.getSid()),
						Integer.parseInt(s.getJobId().trim()));
			} catch (Exception e) {
				logger.warn("Cannot read the desktop session of " + path + ": " + e.getMessage());
			}
		}
	}
}
