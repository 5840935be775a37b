/*
 * Holds one queue name and one float average pend time. One constructor parses that time from the
 * string form of any object.
 */
package com.platform.pws.model.queue;

public class QueueTime {
	private String queue;
	private float avgPendTime;

	public QueueTime() {
		super();
	}

	public QueueTime(String queue, float avgPendtime) {
		super();
		this.queue = queue;
		this.avgPendTime = avgPendtime;
	}
	
	/**
	 * Parses String.valueOf of the argument, so a Double 2.5 or the string "2.5" both give 2.5f.
	 * Null leaves the time at 0.0, and text that is not a number throws NumberFormatException.
	 */
	public QueueTime(String queue, Object avgPendtime) {
		super();
		this.queue = queue;
		if(null!=avgPendtime) {
			this.avgPendTime = Float.parseFloat(String.valueOf(avgPendtime));
		}
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public float getAvgPendTime() {
		return avgPendTime;
	}

	public void setAvgPendTime(float avgPendTime) {
		this.avgPendTime = avgPendTime;
	}

	@Override
	public String toString() {
		// For a queue q1 with time 2.5, this prints ReportQueueTimes [queue=q1, avgPendTime=2.5].
		final StringBuilder builder = new StringBuilder();
		builder.append("ReportQueueTimes [queue=");
		builder.append(queue);
		builder.append(", avgPendTime=");
		builder.append(avgPendTime);
		builder.append("]");
		return builder.toString();
	}

	
}
