/*
 * Keeps a count of open sessions for each user in one shared table. setSessionBean with "plus"
 * adds one to the user's count, and any other flag takes one away, removing the user once the
 * count reaches zero. getInstance creates the shared counter on first use.
 */
package com.platform.gui.framework.util;

/**
 * Access to login session statistics
 */
public class SessionCounter {
	private static SessionCounter instance;
	static private SessionStatistic statistic ;
	public final static String	PLUS="plus";	
	public final static String	DECREASE="decrease";	
	public SessionCounter(){
		// The statistic field is static, so each new instance replaces the table that every
		// instance reads.
		statistic  = new SessionStatistic();
	}
	
	public static SessionCounter getInstance() {
		if (null==instance){
			instance = new SessionCounter();
		}
		return instance;
	}	
	
	public void setSessionBean(String user,String flag){
		// The match ignores case, and a null flag throws a NullPointerException here.
		if (flag.equalsIgnoreCase(PLUS)){
			if (!statistic.getConcurrentUser().containsKey(user)){
				statistic.getConcurrentUser().put(user,1);
				
			}else{
				statistic.getConcurrentUser().put(user,statistic.getConcurrentUser().get(user)+1);;
			}
		}else{
			if (null==statistic.getConcurrentUser().get(user)){
				return;
			}
			// For example, a count of 1 minus 1 gives 0 and removes the key, so a user stays in
			// the table only while its count is at least 1.
			if (statistic.getConcurrentUser().get(user)-1<=0){
				statistic.getConcurrentUser().remove(user);
			}
			else{				
				statistic.getConcurrentUser().put(user,statistic.getConcurrentUser().get(user)-1);
			}
		}		
	}
	
	public SessionStatistic getSessionBean(){
		return statistic;
	}

}
