package com.platform.pws.model.jobhistory;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "jobHistory")
public class PagedJobHistory {

	private int total;
	private List<JobHistory> jobHistorys;

	@XmlAttribute
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@XmlElement(name = "history")
	public List<JobHistory> getJobHistorys() {
		return jobHistorys;
	}

	public void setJobHistorys(List<JobHistory> jobHistorys) {
		this.jobHistorys = jobHistorys;
	}

	/**
	 * Creates the list lazily and keeps total in step with it; setJobHistorys does not update
	 * total.
	 */
	public void addJobHistory(JobHistory jh) {
		if (this.jobHistorys == null)
			this.jobHistorys = new ArrayList<JobHistory>();
		this.jobHistorys.add(jh);
		total++;
	}

	/**
	 * Returns a view of one page. start is 1-based and pageSize 0 means "to the end"; negative
	 * input or no entries gives null.
	 */
	public PagedJobHistory pagedJobHistories(int start, int pageSize) {
		if (this.jobHistorys == null)
			return null;
		PagedJobHistory pjh = new PagedJobHistory();
		if (start < 0 || pageSize < 0)
			return null;
		// Both zero asks for every entry. With 5 entries this gives start 1 and pageSize 5.
		if (start == 0 && pageSize == 0) {
			start = 1;
			pageSize = this.total;
		}
		// start is 1-based; 0 is treated as the first entry
		if (start == 0)
			start = 1;
		// a start past the last entry gives an empty page
		if (start > this.total + 1)
			start = this.total + 1;
		// Clamps the page to the entries left. With total 5, start 4 and pageSize 10, pageSize
		// becomes 2 (entries 4 and 5).
		if (pageSize == 0 || pageSize > this.total - start + 1)
			pageSize = this.total - start + 1;
		// subList shares storage with this list, so the page reflects later changes to it.
		pjh.setJobHistorys(this.jobHistorys.subList(start - 1, start + pageSize - 1));
		// Total stays the full count, not the page size, so a client can work out how many pages
		// exist.
		pjh.setTotal(this.total);
		return pjh;
	}
}
