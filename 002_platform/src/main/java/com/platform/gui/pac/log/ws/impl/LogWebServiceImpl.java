/*
 * Serves log records over a REST-style interface. Each method builds a LogDaoImpl from the
 * datasource.xml file in the performance configuration directory that PerfHelper reports. Reads
 * return the whole list, a single entry, or a sorted page wrapped in a JsonDataTableModel. create
 * builds a LogInfo from its arguments and returns the new id, and the dao field is reassigned on
 * every call rather than set once.
 */
package com.platform.gui.pac.log.ws.impl;

import com.platform.gui.pac.log.dao.LogDao;
import com.platform.gui.pac.log.dao.impl.LogDaoImpl;
import com.platform.gui.pac.log.model.LogInfo;
import com.platform.gui.pac.log.ws.LogWebService;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.perf.commons.PerfHelper;

import jakarta.ws.rs.core.GenericEntity;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;

public class LogWebServiceImpl implements LogWebService {

	private LogDao dao;

	public Response getLogs() throws Exception {
		
		String perfConfPath = PerfHelper.getInstance().getPerfConf();
		String configFile = perfConfPath + File.separator + "datasource.xml";		
		
		dao = new LogDaoImpl(configFile);
		List<LogInfo> logs = dao.getLogs();
		// The anonymous GenericEntity subclass keeps the List<LogInfo> type argument so the JAX-RS
		// runtime can pick a writer for the list.
		return Response.ok().entity(new GenericEntity<List<LogInfo>>(logs){}).build();
	}

	public JsonDataTableModel getLogs(String filters, String startIndex,
			String sort, String dir, String results) throws Exception {

		// Both paging values are parsed first, so a null or non-numeric string throws
		// NumberFormatException before any data is read.
		Integer pageSize = Integer.parseInt(results);
		Integer stIndex = Integer.parseInt(startIndex);
				
		String perfConfPath = PerfHelper.getInstance().getPerfConf();
		String configFile = perfConfPath + File.separator + "datasource.xml";		
		
		dao = new LogDaoImpl(configFile);
		JsonDataTableModel jsonData = new JsonDataTableModel();		
		jsonData.setDir(dir);
		jsonData.setSort(sort);
		jsonData.setPageSize(pageSize);
		jsonData.setStartIndex(stIndex);		
		
		List<LogInfo> logs = dao.getLogs();
		if (sort != null && !sort.isEmpty()) {
			// BeanComparator reads the LogInfo property named by sort and orders nulls first; any
			// dir other than "desc", in any case, gives ascending order.
			Comparator<LogInfo> bySort = new BeanComparator<LogInfo>(sort, Comparator.nullsFirst(Comparator.naturalOrder()));
			Collections.sort(logs, "desc".equalsIgnoreCase(dir) ? bySort.reversed() : bySort);
		}
				
		jsonData.setTotalRecords(logs.size());
		// Both bounds are clamped to the list size, so a start past the end gives an empty page:
		// with 25 logs, startIndex 20 and results 10 give subList(20, 25), five records, while
		// totalRecords stays 25.
		jsonData.setRecords(logs.subList(Math.min(stIndex, logs.size()), Math.min(stIndex + pageSize, logs.size())));
				
		return jsonData;
	}
	
	public Response getLog(Integer logId) throws Exception {
		
		String perfConfPath = PerfHelper.getInstance().getPerfConf();
		String configFile = perfConfPath + File.separator + "datasource.xml";		
		
		dao = new LogDaoImpl(configFile);
		LogInfo log = dao.getLog(logId);
		return Response.ok().entity(log).build();
	}

	public Response create(String userName, String userIp, String logType, String logLevel, String logData) throws Exception {
		
		dao = this.getLogDao();
		LogInfo logInfo = new LogInfo(userName, userIp, logType, logLevel, logData);
		Integer logId = dao.createLog(logInfo);
		return Response.ok().entity(logId).build();
	}
	
	private LogDao getLogDao(){
		
		String perfConfPath = PerfHelper.getInstance().getPerfConf();
		String configFile = perfConfPath + File.separator + "datasource.xml";		
		
		return new LogDaoImpl(configFile);
				
	}
	
	
}
