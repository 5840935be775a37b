/*
 * At web-application startup, checks the entitlement file in the directory named by GUI_CONFDIR.
 * The outcome goes into the servlet-context attribute "entitleState". A missing file gives MISSED,
 * and an unreadable or rejected file gives INVALID. A file that passes the check gives VALID.
 */
package com.platform.pws.listener;

import com.platform.entitlement.EntitlementManage;
import com.platform.entitlement.exception.EntitlementException;
import com.platform.entitlement.model.Entitlement;

import java.io.File;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class EntitlementListener implements ServletContextListener
{
	private static Logger logger = Logger.getLogger(EntitlementListener.class);

	private EntitlementManage entitleManage = new EntitlementManage();

	/**
	 * Holds the last entitlement loaded by checkEntitlement. No other method in this class reads
	 * it.
	 */
	private Entitlement entitle;

	public static final String APPLICATION_STANDARD_EDITION = "PWS_Standard";

	public static final String VERSION_STANDARD_EDITION = "8.3";

	/**
	 * Does nothing on shutdown; the state attribute is left in place.
	 */
	public void contextDestroyed(ServletContextEvent event)
	{
	}

	public void contextInitialized(ServletContextEvent contextEvent)
	{
		// If GUI_CONFDIR is unset, getenv returns null, and the path becomes the literal text
		// "null/pws.entitlement".
		String licfile = System.getenv("GUI_CONFDIR") + "/pws.entitlement";

		File licFileObj = new File(licfile);
		if (licFileObj.exists())
		{
			if (!licFileObj.canRead())
			{
				logger.warn("The entitlement file cannot be accessed.");
				contextEvent.getServletContext().setAttribute("entitleState", "INVALID");
			}
			else
			{
				int result = checkEntitlement(licfile, APPLICATION_STANDARD_EDITION, VERSION_STANDARD_EDITION);
				// checkEntitlement returns only 0 or -1, so one of these two branches always sets
				// the attribute.
				if (result == 0)
				{
					contextEvent.getServletContext().setAttribute("entitleState", "VALID");
				}
				else if (result == -1)
				{
					contextEvent.getServletContext().setAttribute("entitleState", "INVALID");
				}
			}
		}
		else
		{
			contextEvent.getServletContext().setAttribute("entitleState", "MISSED");
		}
	}

	/**
	 * Returns 0 when the entitlement loads and passes the check, and -1 on EntitlementException.
	 * Any other exception propagates to contextInitialized.
	 */
	private int checkEntitlement(String fileName, String appName, String version)
	{
		try
		{
			entitle = entitleManage.getEntitlement(fileName, appName, version);
			entitleManage.checkEntitlement(entitle);
		}
		catch (EntitlementException e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("There are no available entitlements for feature " + appName + " and version " + version);
			}
			return -1;
		}

		return 0;

	}

}
