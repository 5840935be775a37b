/*
 * Writes a login event line to this class's log4j logger only when the ENABLE_LOGIN_LOG config
 * value is Y in any case. The line holds the host, the fixed product tag with _Login, the process
 * id in brackets, then the message. The level string picks the logger method.
 */
package com.platform.gui.common.util;

import com.platform.gui.common.GuiHelper;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;

import org.apache.log4j.Logger;

public class SysLog
{
	private static Logger logger = Logger.getLogger(SysLog.class);
	
	public static void logMesg(String msg, String level)
	{
		//login is only logged when ENABLE_LOGIN_LOG is Y
		String enableLoginLog = GuiHelper.getInstance().getConfigValue("ENABLE_LOGIN_LOG");
		
		// Calling equalsIgnoreCase on the literal means a null config value just disables logging.
		if("Y".equalsIgnoreCase(enableLoginLog))
		{
			String hostName = getHostNanme();
			String pId = getPId();
			
			String productName = "PAC";
			
			if(level.equalsIgnoreCase("error"))
			{
				logger.error(hostName + " " + productName + "_Login " + "[" + pId + "]" + ":" + msg);
			}else if(level.equalsIgnoreCase("warn"))
			{
				logger.warn(hostName + " " + productName + "_Login " + "[" + pId + "]" + ":" + msg);
			}else if (level.equalsIgnoreCase("info"))
			{
				logger.info(hostName + " " + productName + "_Login " + "[" + pId + "]" + ":" + msg);
			}else if (level.equalsIgnoreCase("debug"))
			{
				logger.debug(hostName + " " + productName + "_Login " + "[" + pId + "]" + ":" + msg);
			}else
			{
				// Any unrecognised level lands here at FATAL; a null level throws
				// NullPointerException at the first check.
				logger.fatal(hostName + " " + productName + "_Login " + "[" + pId + "]" + ":" + msg);
			}
		}
	}

	private static String getHostNanme() {
		// Stays empty when the host lookup fails, after the stack trace is printed.
		String hostName = "";
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
			hostName = addr.getHostName().toString();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return hostName;
	}

	private static String getPId() {
		String name = ManagementFactory.getRuntimeMXBean().getName();
		// Keeps the text before the first @ of the runtime name, or the whole name if it has none.
		String pId = name.split("@")[0];
		
		return pId;
	}
}
