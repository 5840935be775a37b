package com.platform.gui.pac.batchservice;

/**
 * A workload-manager job id: the job (array) id and the array index, 0 for a job that is not an
 * array element. Written as "123" or "123[4]"; no id (null or empty) stands for every job. The
 * native batch service reads the two fields by name.
 */
public class JobId {
	public int jobArrayId;
	public int jobArrayIndex;

	public JobId() {
	}

	public JobId(String jobId) {
		if (jobId == null || jobId.trim().length() == 0) {
			return;
		}
		String id = jobId.trim();
		int open = id.indexOf('[');
		if (open > 0 && id.endsWith("]")) {
			jobArrayId = Integer.parseInt(id.substring(0, open));
			jobArrayIndex = Integer.parseInt(id.substring(open + 1, id.length() - 1));
		} else {
			jobArrayId = Integer.parseInt(id);
		}
	}

	@Override
	public String toString() {
		return jobArrayIndex == 0 ? String.valueOf(jobArrayId) : jobArrayId + "[" + jobArrayIndex + "]";
	}
}
