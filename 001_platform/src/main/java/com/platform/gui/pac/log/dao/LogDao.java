/*
 * Contract for reading, creating, deleting and updating log records; lookups take an Integer id,
 * while delete and update take the id as a String.
 */
package com.platform.gui.pac.log.dao;

import com.platform.gui.pac.log.model.LogInfo;

import java.util.List;

public interface LogDao {

    public List<LogInfo> getLogs() throws Exception;

    public LogInfo getLog(Integer logId) throws Exception;

    public Integer createLog(LogInfo log) throws Exception;

    public Boolean deleteLog(String logId) throws Exception;

    public Boolean updateLog(String logId, LogInfo log) throws Exception;

}
