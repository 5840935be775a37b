/*
 * Job states, each translated to an integer status code by getLSFJobStatus.
 */
package com.platform.pws.model.job;

/*
 作业状态，通过LSF的作业状态决定
 */
public enum JobStatus
{
	ACTIVE, PENDING, SUSPENDED, RUNNING, DONE, EXIT, COMPLETE;
	/**
	 * DONE, EXIT and COMPLETE all map to 2, so a code cannot be mapped back to a single constant.
	 * Every constant has a case, so the -1 default is never returned.
	 */
	public int getLSFJobStatus()
	{
		int status = -1;
		switch (this)
		{
			case ACTIVE:
				status = 16;
				break;
			case COMPLETE:
				status = 2;
				break;
			case DONE:
				status = 2;
				break;
			case EXIT:
				status = 2;
				break;
			case PENDING:
				status = 4;
				break;
			case RUNNING:
				status = 64;
				break;
			case SUSPENDED:
				status = 8;
				break;
		}
		return status;
	}
}
