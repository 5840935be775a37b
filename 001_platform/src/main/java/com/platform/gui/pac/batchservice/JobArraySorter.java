/*
 * Sorts a list of jobs in place by one named field, ascending or descending. sortArray first calls
 * setSorterType, which stores the field name and builds a comparator chosen by sortType: numeric,
 * time, job-array id, or locale-collated string. The jobs then go through a TreeSet built on that
 * comparator and are written back into the caller's list in forward or reverse order. Every
 * comparator returns -1 instead of 0 for equal keys, so the set keeps jobs with equal keys rather
 * than dropping them, and the list length does not change.
 */
package com.platform.gui.pac.batchservice;

import com.ibm.icu.text.Collator;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.util.LocaleUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeSet;

public class JobArraySorter {
	/**
	 * Raw comparator, rebuilt on each setSorterType call; it is null when no sort field is given,
	 * and then sortArray throws.
	 */
	private Comparator comparator;

	/**
	 * The comparators read this field at compare time instead of capturing it, so they always use
	 * the most recent field name set on this instance.
	 */
	private String staticSortBy = null;

	public void setSorterType(String sortBy, int sortType){
		staticSortBy = sortBy;
		if (sortBy != null){
			if (sortType == 1){
				this.comparator = new Comparator(){
					public int compare(Object o1, Object o2) {
						Job job1 = (Job) o1;
						Job job2 = (Job) o2;
						 
						// An unknown field name gives null here for every job, so all jobs share
						// one key. Null keys become Integer.MIN_VALUE, so jobs without a value
						// come first in ascending order.
						Long id1 = getIntegerForJob(job1, staticSortBy);
						Long id2 = getIntegerForJob(job2, staticSortBy);
						if (id1 == null || id1.toString().equals("-")){
							id1 = Long.valueOf(Integer.MIN_VALUE);
						}
						if (id2 == null || id2.toString().equals("-")){
							id2 = Long.valueOf(Integer.MIN_VALUE);
						}
						// Returning -1 on a tie puts a job being inserted before the equal jobs
						// already in the tree. For example, with jobs A then B of equal priority,
						// ascending gives B, A and descending gives A, B. The other comparators
						// break ties the same way.
						if (id1.equals(id2)){
							return -1;
						}
						return id1.compareTo(id2);
					}
 
					private Long getIntegerForJob(Job job, String sortBy){
						if (sortBy.equals("priority")){
							return job.getPriority() + 0L;
						}
						else if (sortBy.equals("mem")){
							return job.getMem();
						}
						else if (sortBy.equals("swap")){
							return job.getSwap();
						}
						else if (sortBy.equals("id")){
							return job.getId() + 0L;
						}
						else if (sortBy.equals("nthreads")){
							return job.getNthreads() + 0L;
						}
						else {
							return null;
						}
					}
				};
			}
			else if (sortType == 2){
				this.comparator = new Comparator(){
					public int compare(Object o1, Object o2) {
						Job job1 = (Job) o1;
						Job job2 = (Job) o2;
						Long date1 = null;
						Long date2 = null;
												
						date1 = getDateForJob(job1, staticSortBy);
						date2 = getDateForJob(job2, staticSortBy);
												
						try {
							// A missing time maps to Long.MAX_VALUE, so jobs without that time
							// sort last in ascending order; an unknown field name treats every job
							// this way.
							if (date1 == null || date1.toString().equals("-")){
								date1 = Long.MAX_VALUE;
							}
							if (date2 == null || date2.toString().equals("-")){
								date2 = Long.MAX_VALUE;
							}
						}
						catch (Exception e){
							comparator = null;
							return -2;
						}
												
						if (date1.equals(date2)){
							return -1;
						}
						return date1.compareTo(date2);
					}
					
					private Long getDateForJob(Job job, String sortBy){
						if (sortBy.equals("submitTime")){
							if (job.getSubmitTime() == null){
								return null;
							}
							return job.getSubmitTime().getTime();
						}
						else if (sortBy.equals("startTime")){
							if (job.getStartTime() == null){
								return null;
							}
							return job.getStartTime().getTime();
						}
						else if (sortBy.equals("endTime")){
							if (job.getEndTime() == null){
								return null;
							}
							return job.getEndTime().getTime();
						}
						else {
							return null;
						}
					}
				};
			}
			else if (sortType == 3){  //jobId
				this.comparator = new Comparator(){
					public int compare(Object o1, Object o2) {
						Job job1 = (Job) o1;
						Job job2 = (Job) o2;
						 
						// Orders by jobArrayId, then by jobArrayIndex. A null JobId counts as
						// Integer.MIN_VALUE for both, so it sorts first.
						JobId jobId1 = job1.getJobId();
						JobId jobId2 = job2.getJobId();
						Integer arrayId1, indexId1, arrayId2, indexId2;
						if (jobId1 != null){
							arrayId1 = jobId1.jobArrayId;
							indexId1 = jobId1.jobArrayIndex;
						}
						else {
							arrayId1 = Integer.MIN_VALUE;
							indexId1 = Integer.MIN_VALUE;
						}
						
						if (jobId2 != null && !jobId2.toString().equals("-")){
							arrayId2 = jobId2.jobArrayId;
							indexId2 = jobId2.jobArrayIndex;
						}
						else {
							arrayId2 = Integer.MIN_VALUE;
							indexId2 = Integer.MIN_VALUE;
						}
						if (arrayId1.equals(arrayId2)) {
							if (indexId1.equals(indexId2)) {
								return -1;
							}
							return indexId1.compareTo(indexId2);
						}
						return arrayId1.compareTo(arrayId2);
					}
				};
			}
			else {
				this.comparator = new Comparator(){
					public int compare(Object o1, Object o2) {
						Job job1 = (Job) o1;
						Job job2 = (Job) o2;
						 
						String str1 = getStringForJob(job1, staticSortBy);
						String str2 = getStringForJob(job2, staticSortBy);
						
						// Null values are compared as a single space.
						if (str1 == null){
							str1 = " ";
						}
						if (str2 == null){
							str2 = " ";
						}
						// The ICU collator follows the locale from LocaleUtil, so order follows
						// that language's rules rather than raw character codes. A new collator is
						// fetched on every comparison.
						Collator collator = Collator.getInstance(LocaleUtil.getLocale());
						int result = collator.compare(str1, str2);
						if (result == 0){
							return -1;
						}
						return result;
					}
 
					private String getStringForJob(Job job, String sortBy){
						if (sortBy.equals("jobName")){
							return job.getJobName();
						}
						else if (sortBy.equals("jobStatus")){
							return job.getJobStatus();
						}
						else if (sortBy.equals("queue")){
							return job.getQueue();
						}
						else if (sortBy.equals("fromHost")){
							return job.getFromHost();
						}
						else if (sortBy.equals("command")){
							return job.getCommand();
						}
						else if (sortBy.equals("projectName")){
							return job.getProjectName();
						}
						else if (sortBy.equals("pendReason")){
							return job.getPendReason();
						}
						else if (sortBy.equals("cwd")){
							return job.getCwd();
						}
						else if (sortBy.equals("execCwd")){
							return job.getExecCwd();
						}
						else if (sortBy.equals("jobNotification")){
							return job.getJobNotification();
						}
						else if (sortBy.equals("jobType")){
							return job.getJobType();
						}
						else if (sortBy.equals("pid")){
							// pid and pgid use the same string getters as pidStr and pgidStr.
							return job.getPidStr();
						}
						else if (sortBy.equals("pgid")){
							return job.getPgidStr();
						}
						else if (sortBy.equals("pidStr")){
							return job.getPidStr();
						}
						else if (sortBy.equals("pgidStr")){
							return job.getPgidStr();
						}
						else if (sortBy.equals("exHosts")){
							// Uses only the first host. A null or empty host array gives null.
							if (job.getExHosts() == null || job.getExHosts().length == 0){
								return null;
							}
							return job.getExHosts()[0];
						}
						else if (sortBy.equals("askedHosts")){
							return job.getAskedHosts()[0];
						}
						else if (sortBy.equals("exHostsStr")){
							return job.getExHostsStr();
						}
						else if (sortBy.equals("askedHostsStr")){
							return job.getAskedHostsStr();
						}
						else if (sortBy.equals("user")){
							return job.getUser();
						}
						else {
							// Unknown field: every job gets "", so all jobs compare as equal.
							return "";
						}
					}
				};
			}
		}
		else {
			comparator = null;
		}
	}
	
	/**
	 * sortArray: sort arrayList based on the sortby field
	 * @param jobArray: arraylist of Jobs to be sorted in place
	 * @param sortBy: name of the field, like jobStatus
	 * @param sortType: 1-int, 2-date, 3-jobId (jobArrayId, then jobArrayIndex), other-string
	 * @param sortOrder: asc, desc
	 * @throws GuiException: if no sort field is given
	 */
	public void sortArray(List<Job> jobArray, String sortBy, int sortType,String sortOrder) throws GuiException{		
		// set correct sorter
		this.setSorterType(sortBy, sortType);

		// A null comparator, which comes from a null sortBy, skips sorting and ends in the
		// GuiException below.
		if (comparator != null){
			// sort the jobs
			TreeSet mytree = new TreeSet(comparator);
			// length is taken before sorting and reused to rebuild the list. This holds only
			// because the comparators never return 0, so the TreeSet keeps every job.
			int length = jobArray.size();
			for (int i = 0; i < length; i ++){
				mytree.add(jobArray.get(i));
			}
			List<Job> jobs = new ArrayList<Job>();
			Iterator te = mytree.iterator();
			int i = 0;
			while (te.hasNext()){
				try {
					jobs.add((Job)te.next());
				} 
				catch (NoSuchElementException e){
					throw new GuiException(null, "No this element");	
				}
			}

			// The caller's list is cleared and refilled, so it must support clear and add.
			jobArray.clear();
			// Only "desc", in any letter case, reverses the order; any other value sorts
			// ascending, and a null sortOrder throws NullPointerException.
			if (sortOrder.equalsIgnoreCase("desc")){
				for (i = 0; i < length; i ++){
					jobArray.add(jobs.get(length - 1 - i));
				}
			}
			else {
				for (i = 0; i < length; i ++){
					jobArray.add(jobs.get(i));
				}
			}

			return;
		}

		throw new GuiException(null, "No this element");	

	}
}
