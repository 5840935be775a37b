/*
 * Implements the log contract over JDBC against the data source named ReportDB, which
 * getDataSource looks up after configuring the shared manager from configFile on every call. Each
 * operation opens its own connection with auto-commit off, runs one statement and commits. It then
 * hands the connection, statement and result set to DBHelper.freeDBResource in a finally block.
 * Rows map column by column into LogInfo objects, and createLog stamps the time itself and returns
 * the generated key.
 */
package com.platform.gui.pac.log.dao.impl;

import com.ibm.icu.util.Calendar;
import com.platform.gui.pac.job.db.DBHelper;
import com.platform.gui.pac.log.dao.LogDao;
import com.platform.gui.pac.log.model.LogInfo;
import com.platform.perf.commons.jdbc.DataSourceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

public class LogDaoImpl implements LogDao {

    /**
     * One manager per DAO instance, reconfigured by every getDataSource call before a lookup.
     */
    private DataSourceManager dsm = new DataSourceManager();
    /**
     * Stays null when the no-argument constructor is used, and is passed as is to configureByFile.
     */
    private String configFile = null;

    public LogDaoImpl() {
    }

    public LogDaoImpl(String configFile) {
        this.configFile = configFile;
    }


    @Override
    public List<LogInfo> getLogs() throws Exception {
        List<LogInfo> r = new ArrayList<LogInfo>();
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;

        try {
            DataSource ds = getDataSource();
            conn = ds.getConnection();
            conn.setAutoCommit(false);
            pStmt = conn.prepareStatement("SELECT * FROM LOG_INFO");
            rs = pStmt.executeQuery();
            conn.commit();

            while (rs.next()) {
                LogInfo log = new LogInfo();
                log.setTimeStamp(rs.getDate("TIME_STAMP"));
                // TIME_STAMP_GMT is read as text and parsed; a NULL or non-numeric value throws
                // NumberFormatException, which escapes getLogs after the finally block frees
                // resources.
                log.setTimeStampGMT(Long.parseLong(rs.getString("TIME_STAMP_GMT")));
                log.setUserName(rs.getString("USER_NAME"));
                log.setUserIp(rs.getString("USER_IP"));
                log.setLogLevel(rs.getString("LOG_LEVEL"));
                log.setLogType(rs.getString("LOG_TYPE"));
                log.setLogData(rs.getString("LOG_DATA"));
                log.setLogId(rs.getInt("LOG_ID"));
                r.add(log);
            }
        } finally {
            DBHelper.freeDBResource(conn, pStmt, rs);
        }
        return r;
    }

    @Override
    public LogInfo getLog(Integer logId) throws Exception {
        LogInfo log = null;
        String sql = "SELECT * FROM LOG_INFO WHERE LOG_ID = ?";
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;

        try {
            DataSource ds = getDataSource();
            conn = ds.getConnection();
            conn.setAutoCommit(false);
            pStmt = conn.prepareStatement(sql);
            pStmt.setInt(1, logId.intValue());
            rs = pStmt.executeQuery();
            conn.commit();

            // When no row matches, the method returns null rather than an empty LogInfo.
            if (rs.next()) {
                log = new LogInfo();
                log.setTimeStamp(rs.getDate("TIME_STAMP"));
                log.setTimeStampGMT(Long.parseLong(rs.getString("TIME_STAMP_GMT")));
                log.setUserName(rs.getString("USER_NAME"));
                log.setUserIp(rs.getString("USER_IP"));
                log.setLogLevel(rs.getString("LOG_LEVEL"));
                log.setLogType(rs.getString("LOG_TYPE"));
                log.setLogData(rs.getString("LOG_DATA"));
                log.setLogId(rs.getInt("LOG_ID"));
            }
        } finally {
            DBHelper.freeDBResource(conn, pStmt, rs);
        }
        return log;
    }

    @Override
    public Integer createLog(LogInfo log) throws Exception {
        // Returned unchanged when the driver reports no generated key.
        Integer r = -1;
        String sql = "INSERT INTO LOG_INFO(TIME_STAMP, TIME_STAMP_GMT, USER_NAME, USER_IP, LOG_LEVEL, LOG_TYPE, LOG_DATA) VALUES (?,?,?,?,?,?,?)";
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            DataSource ds = getDataSource();
            conn = ds.getConnection();
            conn.setAutoCommit(false);
            pStmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            // Both time columns come from the same instant: TIME_STAMP as a Timestamp and
            // TIME_STAMP_GMT as epoch milliseconds. Any time values already on the log argument
            // are ignored, and LOG_ID is left to the database.
            Date date = Calendar.getInstance().getTime();
            pStmt.setTimestamp(1, new Timestamp(date.getTime()));
            pStmt.setLong(2, date.getTime());
            pStmt.setString(3, log.getUserName());
            pStmt.setString(4, log.getUserIp());
            pStmt.setString(5, log.getLogLevel());
            pStmt.setString(6, log.getLogType());
            pStmt.setString(7, log.getLogData());
            pStmt.executeUpdate();
            conn.commit();
            // This key result set is separate from rs, which stays null, so it is closed here
            // instead of in freeDBResource.
            ResultSet rset = pStmt.getGeneratedKeys();

            if (rset.next()) {
                r = rset.getInt(1);
            }
            rset.close();

        } finally {
            DBHelper.freeDBResource(conn, pStmt, rs);
        }
        return r;
    }

    @Override
    public Boolean deleteLog(String logId) throws Exception {
        return null;
    }

    @Override
    public Boolean updateLog(String logId, LogInfo log) throws Exception {
        return null;
    }

    /**
     * Deletes every row in LOG_INFO in one committed statement. It returns true on success, and
     * any failure propagates as an exception rather than as false.
     */
    public Boolean clear() throws Exception {
        String sql = "DELETE FROM LOG_INFO";
        Connection conn = null;
        Statement pStmt = null;
        ResultSet rs = null;

        try {
            DataSource ds = getDataSource();
            conn = ds.getConnection();
            conn.setAutoCommit(false);
            pStmt = conn.createStatement();
            pStmt.executeUpdate(sql);
            conn.commit();
        } finally {
            DBHelper.freeDBResource(conn, pStmt, rs);
        }
        return true;
    }

    /**
     * Configures the manager from configFile on each call, then returns its ReportDB data source.
     */
    private DataSource getDataSource() throws Exception{
        dsm.configureByFile(configFile);
        return dsm.getDataSource("ReportDB");
    }
}
