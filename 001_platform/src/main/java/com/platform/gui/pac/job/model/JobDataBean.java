/*
 * Holds one job row for display. The result-set constructor maps the current JDBC row into fields:
 * it normalizes the status, reads the job name as text or as a CLOB depending on the data source
 * type, and turns the create and end times into strings ahead of time. The second constructor
 * builds a bean from plain values, with an empty status and a checkbox value of just the id. All
 * other members are getters and setters that each touch one field and never recompute the derived
 * strings.
 */
package com.platform.gui.pac.job.model;

import com.platform.gui.pac.job.db.DBHelper;
import com.platform.perf.commons.jdbc.DataSourceType;

import java.sql.Clob;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class JobDataBean {

    private int jobID;
    private String jobIdCheckbox; // used for job check box value, jobID + ',' + status
    /**
     * Read with getInt, so a SQL NULL in JOB_ARRAY_INDEX becomes 0.
     */
    private int jobArrayIndex;

    private String jobName;
    private String clusterName;

    /**
     * Epoch milliseconds wrapped in a Date; createTimeFormat holds its string form, and only the
     * constructors set the two together.
     */
    private Date createTimeStamp;
    private Date jobEndTime;
    /**
     * Set to "-" by the result-set constructor when END_TIME is NULL, and left null by the value
     * constructor.
     */
    private String endTimeFormat;
    private Date deleteTime;
    /**
     * Becomes "-" only when an end time exists and duration is exactly "-1"; otherwise it stays
     * null, and deleteTime is never given a non-null value here.
     */
    private String deleteTimeFormat;

    private String createTimeFormat;

    private String userName;
    /**
     * Kept as the raw column string; the only check made on it is an exact match against "-1".
     */
    private String duration;
    private String status;
    private int vncID;
    private String appType;
    private String vncHost;
    private String path;

    /**
     * The result-set constructor fills cwd and path from the same PATH column, while the value
     * constructor sets only path.
     */
    private String cwd;
    private String execCwd;
    private String execHosts;
    private String queue;
    /**
     * Neither constructor sets hasControlPermission, queue, submissionHost or pathRemovable, so
     * they keep their defaults (false, null, 0) until a setter runs.
     */
    private boolean hasControlPermission;

    private String alias;
    /**
     * These counts are read with getLong, so a NULL column gives 0.
     */
    private long run;
    private long pend;
    private long done;
    private long susp;
    private long exited;

    private int  pathRemovable;
    private String submissionHost;
    
    public String getSubmissionHost() {
    	return submissionHost;
    }public void setSubmissionHost(String submissionHost) {
		this.submissionHost=submissionHost;
	}
	public JobDataBean() {
    }

    /**
     * Reads the row the cursor is on, so the caller must already have advanced it, for example
     * with next(). Each column name goes through convertColumnName before lookup, and any SQL
     * failure propagates as the declared Exception.
     */
    public JobDataBean(ResultSet result) throws Exception {
        DBHelper dbHelper = DBHelper.getInstance();
        this.clusterName = result.getString(dbHelper.convertColumnName("CLUSTER_NAME"));
        this.jobID = result.getInt(dbHelper.convertColumnName("JOB_ID"));

        // A NULL status is stored as "", which keeps the status non-null for the later indexOf and
        // equals calls; a non-null value is read twice.
        this.status = result.getString(dbHelper.convertColumnName("JOB_STATUS_STR")) == null ? "" : result.getString(dbHelper.convertColumnName("JOB_STATUS_STR"));
        // Any status containing "DONE+" collapses to "DONE" (for example "DONE+" becomes "DONE"),
        // and "PERR" maps to "EXIT"; every other value is kept as read.
        if (this.status.indexOf("DONE+") != -1) {
            this.status = "DONE";
        } else if ("PERR".equals(this.status)) {
            this.status = "EXIT";
        }
        // Built after normalization, so job 1234 with status PERR yields "1234,EXIT".
        this.jobIdCheckbox = this.jobID + "," + this.status;
        this.jobArrayIndex = result.getInt(dbHelper.convertColumnName("JOB_ARRAY_INDEX"));

        // Under PostgreSQL the name is read as a plain string, and under any other type as a CLOB;
        // both paths store "" for NULL.
        if (DataSourceType.POSTGRESQL.equals(dbHelper.getDataSourceType())) {
            String str = result.getString(dbHelper.convertColumnName("JOB_NAME"));
            if (str != null) {
                long len = str.length();
                // substring(0, length) returns the whole string unchanged.
                this.jobName = str.substring(0, (int) len);
            } else {
                this.jobName = "";
            }
        } else {
            Clob clob = result.getClob(dbHelper.convertColumnName("JOB_NAME"));
            if (clob != null) {
                long len = clob.length();
                // Clob positions start at 1, so getSubString(1, len) returns the full text.
                this.jobName = clob.getSubString(1, (int) len);
            } else {
                this.jobName = "";
            }
        }

        this.userName = result.getString(dbHelper.convertColumnName("USER_NAME"));

        // getLong returns 0 for a NULL column, which gives the epoch start as the create time.
        long submitTime = result.getLong(dbHelper.convertColumnName("CREATE_TIME_GMT"));
        this.createTimeStamp = new Date(submitTime);

        // A new SimpleDateFormat is built on each call, using the JVM default time zone. With a
        // GMT default, 0 formats as "1970-01-01 00:00:00".
        this.createTimeFormat = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(this.createTimeStamp);
        this.duration = result.getString(dbHelper.convertColumnName("DURATION"));

        this.jobEndTime = result.getTimestamp(dbHelper.convertColumnName("END_TIME"));
        if (null == jobEndTime) {
            this.endTimeFormat = "-";
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(jobEndTime);
            // Changing the calendar's zone leaves the instant unchanged; only dropping the
            // milliseconds alters what getTime returns before it is formatted in the default zone.
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            cal.set(Calendar.MILLISECOND, 0);
            this.endTimeFormat = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(cal.getTime());

            // Checked only when an end time exists, so a NULL END_TIME leaves deleteTimeFormat
            // null even when duration is "-1".
            if ("-1".equals(this.duration)) {
                this.deleteTime = null;
                this.deleteTimeFormat = "-";
            }
        }

        this.path = result.getString(dbHelper.convertColumnName("PATH"));
        // A NULL GRAPHIC_SESSION_ID reads as 0.
        this.vncID = result.getInt(dbHelper.convertColumnName("GRAPHIC_SESSION_ID"));

        this.vncHost = result.getString(dbHelper.convertColumnName("GRAPHIC_HOST"));
        this.appType = result.getString(dbHelper.convertColumnName("APPLICATION_NAME"));

        this.cwd = result.getString(dbHelper.convertColumnName("PATH"));
        this.execHosts = result.getString(dbHelper.convertColumnName("EXEC_HOSTS"));
        this.execCwd = result.getString(dbHelper.convertColumnName("EXEC_CWD"));

        this.alias = result.getString(dbHelper.convertColumnName("PATH_ALIAS"));
        this.run = result.getLong(dbHelper.convertColumnName("RUN"));
        this.pend = result.getLong(dbHelper.convertColumnName("PEND"));
        this.susp = result.getLong(dbHelper.convertColumnName("SUSP"));
        this.done = result.getLong(dbHelper.convertColumnName("DONE"));
        this.exited = result.getLong(dbHelper.convertColumnName("EXITED"));
    }

    /**
     * Builds a bean without a database. gmt is epoch milliseconds, and the end time, delete time,
     * counts and host fields stay unset.
     */
    public JobDataBean(int jobId, int jobArrayIndex, String jobName, String clusterName, String userName, long gmt, String duration, String path) {
        this.jobArrayIndex = jobArrayIndex;
        this.jobID = jobId;
        // Only the id goes into the checkbox value here, for example "1234", with no status
        // suffix.
        this.jobIdCheckbox = String.valueOf(this.jobID);
        this.jobName = jobName;
        this.clusterName = clusterName;
        this.duration = duration;
        this.path = path;
        this.createTimeStamp = new Date(gmt);
        this.createTimeFormat = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(this.createTimeStamp);
        this.userName = userName;
        // Set to "" rather than null, which matches what setStatus and the result-set constructor
        // guarantee.
        this.status = "";
    }

    public int getJobID() {
        return jobID;
    }

    /**
     * Does not rebuild jobIdCheckbox, so the checkbox value keeps the old id.
     */
    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public int getJobArrayIndex() {
        return jobArrayIndex;
    }

    public void setJobArrayIndex(int jobArrayIndex) {
        this.jobArrayIndex = jobArrayIndex;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public Date getCreateTimeStamp() {
        return createTimeStamp;
    }

    /**
     * createTimeFormat is not refreshed; call setCreateTimeFormat if the displayed string must
     * change too.
     */
    public void setCreateTimeStamp(Date createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // Turns null into "", so getStatus never returns null after this call.
        if (null != status) {
            this.status = status;
        } else {
            this.status = "";
        }
    }

    public String getCreateTimeFormat() {
        return createTimeFormat;
    }

    /**
     * Stores the string as given, without parsing or checking it against createTimeStamp.
     */
    public void setCreateTimeFormat(String submitTimeFormat) {
        this.createTimeFormat = submitTimeFormat;
    }

    public String getJobIdCheckbox() {
        return jobIdCheckbox;
    }

    public void setJobIdCheckbox(String jobIdCheckbox) {
        this.jobIdCheckbox = jobIdCheckbox;
    }

    public int getVncID() {
        return vncID;
    }

    public void setVncID(int vncID) {
        this.vncID = vncID;
    }

    public Date getJobEndTime() {
        return jobEndTime;
    }

    /**
     * endTimeFormat keeps its previous value; set it separately to keep the two in step.
     */
    public void setJobEndTime(Date jobEndTime) {
        this.jobEndTime = jobEndTime;
    }

    public Date getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getEndTimeFormat() {
        return endTimeFormat;
    }

    public void setEndTimeFormat(String endTimeFormat) {
        this.endTimeFormat = endTimeFormat;
    }

    public String getDeleteTimeFormat() {
        return deleteTimeFormat;
    }

    public void setDeleteTimeFormat(String deleteTimeFormat) {
        this.deleteTimeFormat = deleteTimeFormat;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getVncHost() {
        return vncHost;
    }

    public void setVncHost(String vncHost) {
        this.vncHost = vncHost;
    }

    public String getCwd() {
        return cwd;
    }

    public void setCwd(String cwd) {
        this.cwd = cwd;
    }

    public String getExecCwd() {
        return execCwd;
    }

    public void setExecCwd(String execCwd) {
        this.execCwd = execCwd;
    }

    public String getExecHosts() {
        return execHosts;
    }

    public void setExecHosts(String execHosts) {
        this.execHosts = execHosts;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public boolean isHasControlPermission() {
        return hasControlPermission;
    }

    public void setHasControlPermission(boolean hasControlPermission) {
        this.hasControlPermission = hasControlPermission;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getRun() {
        return run;
    }

    public void setRun(long run) {
        this.run = run;
    }

    public long getPend() {
        return pend;
    }

    public void setPend(long pend) {
        this.pend = pend;
    }

    public long getDone() {
        return done;
    }

    public void setDone(long done) {
        this.done = done;
    }

    public long getSusp() {
        return susp;
    }

    public void setSusp(long susp) {
        this.susp = susp;
    }

    public long getExited() {
        return exited;
    }

    public void setExited(long exited) {
		this.exited = exited;
	}
    /**
     * Plain int flag, 0 unless set through the setter.
     */
    public int getPathRemovable() {
		return pathRemovable;
	}
	public void setPathRemovable(int pathRemovable) {
		this.pathRemovable = pathRemovable;
	}

	
}
