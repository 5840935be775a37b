/*
 * Stores fetched jobs as report records tagged with a cluster name, deletes records whose submit
 * time is older than a fixed cutoff, and reports each queue's average pending time over several
 * lookback windows. The pending-time method builds one HQL prefix and then runs it once per window
 * with a different submit-time cutoff. The clean period is read from the user's parameter text and
 * cached on the instance.
 */
package com.platform.pws.service.impl;

import com.platform.gui.pac.batchservice.Job;
import com.platform.pws.dao.ReportDao;
import com.platform.pws.model.job.PWSReportJob;
import com.platform.pws.model.job.PagedJobs;
import com.platform.pws.model.queue.QueuePendTimes;
import com.platform.pws.model.queue.QueueTime;
import com.platform.pws.service.ReportService;
import com.platform.pws.util.PWSConsts;
import com.platform.pws.util.PWSUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ReportServiceImpl implements ReportService {
	
	private static final Logger log = Logger.getLogger(ReportServiceImpl.class);
	
	private Integer cleanPeriod = null;
	
	private ReportDao jobDao;


	public void setJobDao(ReportDao jobDao) {
		this.jobDao = jobDao;
	}

	@Override
	public void saveJobs(PagedJobs jobs, String clusterName) {
		// The total count is checked, not the list size, so a list with total below 1 is ignored.
		if (null == jobs || null == jobs.getJobs() || jobs.getTotal() < 1) {
			log.debug("No job data.");
			return;
		}
		List<PWSReportJob> dbJobs = new ArrayList<PWSReportJob>();
        // Null entries are skipped, and the remaining jobs are saved together in one DAO call.
        for (Job job : jobs.getJobs()) {
        	if (null == job)
        		log.debug("Null job data.");
			else {
        		PWSReportJob dbJob = new PWSReportJob(job);
        		dbJob.setClusterName(clusterName);
        		dbJobs.add(dbJob);
        	}
        }
        
		jobDao.save(dbJobs);
	}

	@Override
	public void deleteJobs() {
		StringBuilder hqlBuf = new StringBuilder();
		// The cutoff is inserted as a quoted "yyyy-MM-dd HH:mm:ss" string literal, not as a bound
		// parameter.
		hqlBuf.append("FROM ").append(PWSReportJob.class.getName()).append(" job WHERE job.submitTime <= '");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(new Date(System.currentTimeMillis() - PWSConsts.TWO_DAYS)); //two days
		hqlBuf.append(time).append("'");
		
		List<PWSReportJob> jobs = (List) jobDao.findJobs(hqlBuf.toString());
		if (CollectionUtils.isEmpty(jobs))
			return;

		log.debug("Deleted old job data size: " + jobs.size());
		jobDao.deleteAll(jobs);
	}

	@Override
	public List<QueuePendTimes> getQueuePendTimes(List<Integer> periods, List<String> queueNames) {
		// build hql
		StringBuilder hqlBuf = new StringBuilder();
		hqlBuf.append("SELECT new com.platform.pws.model.queue.QueueTime(job.queue, AVG(EXTRACT(EPOCH FROM (job.startTime-job.submitTime))) AS avgPendTime) FROM ").append(PWSReportJob.class.getName())
			.append(" job WHERE job.stat IN ('DONE', 'EXIT', 'RUNNING') AND job.queue IN ");
		// escape quotes inside each queue name before quoting it
		hqlBuf.append("(");
		// An empty name list becomes IN (''), which keeps the HQL valid.
		if (queueNames.isEmpty()) {
			hqlBuf.append("''");
		} else {
			boolean first = true;
			for (String name : queueNames) {
				if (!first)
					hqlBuf.append(",");
				// Embedded quotes are doubled, so O'Neil becomes 'O''Neil'; a null name becomes
				// the text null.
				hqlBuf.append("'").append(StringUtils.replace(String.valueOf(name), "'", "''")).append("'");
				first = false;
			}
		}
		hqlBuf.append(")");
		// The prefix ends at ">=" so that each period can append its own cutoff literal and GROUP
		// BY.
		hqlBuf.append(" AND job.submitTime >= ");
		String hqlStr = hqlBuf.toString();
		
		// Prefilling makes every requested queue report 0.0 for each period with no matching jobs;
		// duplicate names collapse into one entry.
		Map<String, QueuePendTimes> pendTimeMap = new LinkedHashMap<String, QueuePendTimes>();
		for (String name : queueNames) {
			Map<String, Float> timeMap = new LinkedHashMap<String, Float>();
			for (Integer period : periods) {
				timeMap.put(String.valueOf(period), 0.0f);
			}
			pendTimeMap.put(name, new QueuePendTimes(name, timeMap));
		}
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Integer period : periods) {
			// Periods are in minutes, so 30 gives now minus 1,800,000 ms; 60L keeps the product in
			// long arithmetic.
			String time = df.format(new Date(System.currentTimeMillis() - period * 60L * 1000));
			List<QueueTime> qtimes = (List) jobDao.findQueuePendTimes(hqlStr + "'" + time + "' GROUP BY job.queue");
			if (CollectionUtils.isEmpty(qtimes))
				continue;
			for (QueueTime qt : qtimes) {
				if (null == qt)
					continue;
				QueuePendTimes qpt = pendTimeMap.get(qt.getQueue());
				// The period's string form is the key, matching the prefilled key, so the default
				// 0.0 is replaced.
				qpt.getAvgPendTimes().put(String.valueOf(period), qt.getAvgPendTime());
			}
		}
		
		return new ArrayList<QueuePendTimes>(pendTimeMap.values());
	}
	
	@Override
	public int getCleanPeriod(String userName) {
		// The cached value is returned whatever userName is passed; a failed parse is not cached,
		// so it is retried on the next call.
		if (null != cleanPeriod)
			return cleanPeriod;
		
		String paramText = PWSUtil.getLSFParams(userName);
		// Takes the text between "CLEAN_PERIOD =" and the next newline, so " 30 " trims to "30"
		// and parses to 30; isNumeric rejects signs and decimals.
		String periodStr = StringUtils.substringBetween(paramText, "CLEAN_PERIOD =", "\n");
		periodStr = StringUtils.trim(periodStr);
		if (StringUtils.isNotEmpty(periodStr) && StringUtils.isNumeric(periodStr)) {
			cleanPeriod = Integer.parseInt(periodStr);
		}

		if (null != cleanPeriod)
			return cleanPeriod;
		else
			return PWSConsts.DEFAULT_CLEAN_PERIOD; //one hour by default
	}
	
}
