/*
 * Holds the table from user name to session count that SessionCounter updates, with an optional
 * GMT timestamp that has plain accessors.
 */
package com.platform.gui.framework.util;

import java.util.Hashtable;

public class SessionStatistic {
	private  Hashtable<String,Integer> concurrentUser ;
	private Long currentTimeStampGMT;
	
	public SessionStatistic(){
		concurrentUser = new Hashtable<String,Integer>();
	}
	
	public Hashtable<String,Integer> getConcurrentUser() {
		return concurrentUser;
	}
	
	/**
	 * SessionCounter fetches the table through the getter on every call, so it uses any table set
	 * here.
	 */
	public void setConcurrentUser(Hashtable<String,Integer> concurrentUser) {
		this.concurrentUser = concurrentUser;
	}
	
	public Long getCurrentTimeStampGMT() {
		return currentTimeStampGMT;
	}
	
	public void setCurrentTimeStampGMT(Long currentTimeStampGMT) {
		this.currentTimeStampGMT = currentTimeStampGMT;
	}

}
