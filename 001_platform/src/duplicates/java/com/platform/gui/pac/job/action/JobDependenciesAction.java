/*
 * Prepares the job dependency and job detail pages, and keeps a per-user trail of visited page
 * URLs in the session so the user can step back. toViewJobDependencies starts a new trail,
 * toJobDependencies and toJobDetail append to it, doGetPrePath reads the previous entry and
 * toPrePath reads it and pops the last one. Dependency checks, dependency graphs and job records
 * come from a JDDependenciesUtil built on each call from the injected workloadDao, the locale and
 * the user name. Each handler stores its result in a field for the page to read through the
 * getters and returns "success".
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.job.api.JDDependenciesUtil;
import com.platform.gui.pac.job.model.JDDependencies;
import com.platform.gui.pac.workload.db.IWorkloadDao;

import java.util.LinkedList;
import java.util.List;

public class JobDependenciesAction extends PACBaseAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Session key is computed once, when the action object is built, from the user name at that
	 * moment, so each user keeps a separate trail (user "u1" gives "jd_u1_path").
	 */
	private String SESSION_PATH_NAME = "jd_" + this.getUserName() + "_path";
	
	private String path;
	private List<String> paths;
	private Job job;
	private String jobId;
	private JDDependencies jobDependencies;
	private Boolean hasDependencies;
	private IWorkloadDao workloadDao;
	
	public String toViewJobDependencies() throws Exception{
		//init path
		savePath("/toJobDependencies.action?jobId=" + jobId, true);
		return "success";
	}
	public String toJobDependencies() throws Exception{
		savePath("/toJobDependencies.action?jobId=" + jobId, false);
		return "success";
	}
	public String doCheckJobDependencies() throws Exception{
		// workloadDao must be injected before this runs, because the util reads the database
		// through it.
		JDDependenciesUtil util = new JDDependenciesUtil(workloadDao, getLocale(), getUserName(), this);
		hasDependencies = util.checkDependencies(jobId);
		return "success";
	}
	public String doGetJobDependencies() throws Exception{
		JDDependenciesUtil util = new JDDependenciesUtil(workloadDao, getLocale(), getUserName(), this);
		jobDependencies = util.getJDDependencies(jobId);
		return "success";
	}
	public String toJobDetail() throws Exception{
		savePath("/toJobDetail.action?jobId=" + jobId, false);
		JDDependenciesUtil util = new JDDependenciesUtil(workloadDao, getLocale(), getUserName(), this);
		this.job = util.getJobFromDB(jobId);
		return "success";
	}
	/**
	 * Reads the second-to-last entry without changing the trail; with fewer than two entries, path
	 * keeps whatever value it already had.
	 */
	public String doGetPrePath() throws Exception{
		List<String> paths = getPathsFromSession();
		if(paths != null && paths.size() > 1){
			path = paths.get(paths.size() - 2);
		}
		return "success";
	}
	/**
	 * Moves one step back: with trail [A, B, C], path becomes B and the trail becomes [A, B].
	 */
	public String toPrePath() throws Exception{
		List<String> paths = getPathsFromSession();
		if(paths != null && paths.size() > 1){
			path = paths.get(paths.size() - 2);
		}
		//delete the last path
		if(paths != null && paths.size() > 0){
			paths.remove(paths.size() - 1);
		}
		// Writes the list back under the same key, which stores null when no trail existed.
		savePathsIntoSession(paths);
		return "success";
	}
	public String doGetPaths() throws Exception{
		paths = getPathsFromSession();
		return "success";
	}
	private List<String> getPathsFromSession(){
		// Returns whatever object is stored under the key, cast to a list of URL strings.
		return (List<String>)getSession().get(SESSION_PATH_NAME);
	}
	private void savePathsIntoSession(List<String> paths){
		getSession().put(SESSION_PATH_NAME, paths);
	}
	@SuppressWarnings("unchecked")
	private void savePath(String path, Boolean initial){
		List<String> pathList = getPathsFromSession();
		if(pathList == null || initial){
			pathList = new LinkedList<String>();
		}
		String lastPath = "";
		if(pathList.size() >= 1){
			lastPath = pathList.get(pathList.size() - 1);
		}
		if (!lastPath.equals(path)){
			pathList.add(path);
		}
		// Saving is needed because a fresh list replaces the session one when none existed or when
		// initial is true.
		savePathsIntoSession(pathList);
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public Boolean getHasDependencies() {
		return hasDependencies;
	}
	public void setHasDependencies(Boolean hasDependencies) {
		this.hasDependencies = hasDependencies;
	}
	public JDDependencies getJobDependencies() {
		return jobDependencies;
	}
	public void setJobDependencies(JDDependencies jobDependencies) {
		this.jobDependencies = jobDependencies;
	}
	public IWorkloadDao getWorkloadDao() {
		return workloadDao;
	}
	public void setWorkloadDao(IWorkloadDao workloadDao) {
		this.workloadDao = workloadDao;
	}
	public Job getJob() {
		return job;
	}
	public void setJob(Job job) {
		this.job = job;
	}
	public void setPaths(List<String> paths) {
		this.paths = paths;
	}
	public List<String> getPaths() {
		return paths;
	}
}
