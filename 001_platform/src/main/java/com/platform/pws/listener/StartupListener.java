/*
 * Startup and shutdown hook for the web application. On start, it reads PWS_USER_IMPERSONATION.
 * When impersonation is off, it stores the OS user that runs the process in the servlet context.
 * It then sets "pws.dummy.model" to true unless that user matches one of the cluster
 * administrators. In every case it finally initialises the shared executor service. On shutdown it
 * stops that service and logs an error unless shutdown reports success.
 */
package com.platform.pws.listener;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.batchservice.ClusterInfo;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.pws.executorservice.ExecutorServiceManager;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;

import java.util.Locale;
import java.util.Properties;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@ComponentScan({"com.platform.pws.config"})
@Configuration
public class StartupListener implements ServletContextListener
{
	private static final Logger logger = Logger.getLogger(StartupListener.class);
	public static final String startupuser = "startupUser";
	

	public void contextDestroyed(ServletContextEvent arg0)
	{
		// ret stays false when shutdown throws, so an exception also leads to the error log below.
		boolean ret = false;
		try
		{
			ret = ExecutorServiceManager.getInstance().shutdown();
		}
		catch (Exception e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(e.getMessage());
			}
		}
		if (!ret)
		{
			logger.error("ExecutorService can not be shutdown gracefully.");
		}
	}

	public void contextInitialized(ServletContextEvent contextEvent)
	{
		Properties props = GuiHelper.getInstance().getProps();
		// Impersonation is assumed on when no properties are loaded or the key is absent.
		String impersonationConfig = "Y";
		if (null != props)
		{
			impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION", "Y");
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Load Admin users. Parameter PWS_USER_IMPERSONATION=" + impersonationConfig);
		}
		Boolean changeUser = PWSUtil.toBooleanFromImpersonationConfig(impersonationConfig);
		if(!changeUser)
		{
			String startupUser = System.getProperty("user.name");
			String ostype = System.getProperty("os.name").toLowerCase();
			if(ostype.indexOf("win")!=-1)
			{
				String domainName =System.getenv("userdomain");
				String computerName =System.getenv("COMPUTERNAME");
				if(domainName.equalsIgnoreCase(computerName))
				{
					domainName = ".";
				}
				startupUser = domainName + "\\" + System.getProperty("user.name");
			}		
			contextEvent.getServletContext().setAttribute(startupuser, startupUser);
			// Dummy mode is the default and is cleared only when an administrator name matches the
			// startup user.
			Boolean dummyModel = Boolean.TRUE;
			try
			{
				NonShareHelper.getInstance(startupUser);		
				ClusterInfo clusterInfo = LSFService.getInstance().getClusterInfo();
				String[] admins = clusterInfo.getAdmins();
				for(String admin: admins)
				{
					if(ostype.indexOf("win")!=-1)
					{
						// Each admin is normalised the same way as startupUser, so that the
						// case-insensitive comparison can match. If an admin name has no
						// backslash, substring throws. The catch below logs it, and
						// "pws.dummy.model" is then left unset.
						String domainName =admin.substring(0, admin.indexOf("\\"));
						String computerName =System.getenv("COMPUTERNAME");
						if(domainName.equalsIgnoreCase(computerName))
						{
							domainName = ".";
						}	
						admin = domainName + "\\" + admin.substring(admin.indexOf("\\")+1);
					}		
					if(admin.equalsIgnoreCase(startupUser))
					{
						dummyModel = Boolean.FALSE;
						break;
					}
				}
				if(dummyModel)
				{
					// Backslashes in the user name are doubled before being passed into the
					// message text.
					logger.warn(PWSUtil.getMessage("warnning.dummy.modle", Locale.getDefault(), startupUser.replace("\\", "\\\\"), clusterInfo.getClusterName()));
				}
				else
				{
					logger.info(PWSUtil.getMessage("info.normal.modle", Locale.getDefault(), startupUser.replace("\\", "\\\\")));
				}
				contextEvent.getServletContext().setAttribute("pws.dummy.model", dummyModel);
			}catch(Exception e)
			{
				logger.error(e.getMessage(), e);
			}
		}
		// Runs whether or not the admin check succeeded or was skipped.
		ExecutorServiceManager.getInstance().initialized();
	}

}
