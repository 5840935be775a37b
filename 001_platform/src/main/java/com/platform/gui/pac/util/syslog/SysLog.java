/*
 * Writes login-related messages to log4j only when the configuration value ENABLE_LOGIN_LOG is Y
 * in any letter case, prefixing each with the local host name, the tag PAC_Login and the process
 * id.
 */
package com.platform.gui.pac.util.syslog;

import com.platform.gui.framework.GuiHelper;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;

import org.apache.log4j.Logger;

public class SysLog {
	private static Logger logger = Logger.getLogger(SysLog.class);
	
	/**
	 * 
	 * @param msg
	 * @param level(error / info / warn / debug/fatal)
	 */
	public static void logMesg(String msg,String level){
		String enableLoginLog = GuiHelper.getInstance().getConfigValue("ENABLE_LOGIN_LOG");
		if("Y".equalsIgnoreCase(enableLoginLog)){  //如果配置ENABLE_LOGIN_LOG=Y，则记录
			String hostName = getHostNanme();
			String pId = getPId();
			String productName = "PAC";
			// Example: host web01, pid 4321 and msg ok give "web01 PAC_Login [4321]:ok". Any level
			// other than error, warn, info or debug is logged as fatal.
			if(level.equalsIgnoreCase("error")){
				logger.error(hostName + " " +productName + "_Login [" + pId + "]:" + msg);
			}else if(level.equalsIgnoreCase("warn")){
				logger.warn(hostName + " " +productName + "_Login [" + pId + "]:" + msg);
			}else if(level.equalsIgnoreCase("info")){
				logger.info(hostName + " " +productName + "_Login [" + pId + "]:" + msg);
			}else if(level.equalsIgnoreCase("debug")){
				logger.debug(hostName + " " +productName + "_Login [" + pId + "]:" + msg);
			}else{
				logger.fatal(hostName + " " +productName + "_Login [" + pId + "]:" + msg);
			}
		}
	}
	/**
	 * get host name
	 * @return
	 */
	private static String getHostNanme(){
		// Returns an empty host name when the local address cannot be resolved, so logging still
		// goes ahead.
		String hostName = "";
		InetAddress addr=null;
		try{
			addr = InetAddress.getLocalHost();
			hostName = addr.getHostName().toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return hostName;
	}
	/**
	 * get pid
	 * 
	 * @return
	 */
	private static String getPId(){
		String name = ManagementFactory.getRuntimeMXBean().getName();
		// The runtime name is commonly pid@host, so 4321@web01 gives 4321; without an @ the whole
		// name is returned.
		String pId = name.split("@")[0];
		return pId;
	}
}
