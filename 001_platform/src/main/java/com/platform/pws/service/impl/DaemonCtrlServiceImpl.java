/*
 * Runs startup, shutdown, restart and reconfig actions for the LSF lim, res and mbd daemons.
 * doAction first turns the action and daemon name into an lsadmin or badmin command using the
 * private builders. It then finds the master host and decides whether this host is the master. On
 * the master the command runs through PWSUtil.doAction. Otherwise it runs remotely: over SSH after
 * sourcing the master's profile.lsf on non-Windows systems, or through sc service commands on
 * Windows. The two static prefixes end in a space so the builders can append sub-commands
 * directly.
 */
package com.platform.pws.service.impl;

import com.platform.pws.model.daemonctrl.DaemonAction;
import com.platform.pws.service.DaemonCtrlService;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

public class DaemonCtrlServiceImpl implements DaemonCtrlService {
    static Logger logger = Logger.getLogger(DaemonCtrlServiceImpl.class);
    static String strBadmin = "badmin ";
    static String strLsadmin = "lsadmin ";
    
	/**
	 * Returns the entry from the last PWSUtil call made; the action must match a DaemonAction
	 * constant exactly, since valueOf throws IllegalArgumentException otherwise.
	 */
	@Override
	public Map.Entry<Boolean, String> doAction(String action, String daemonName,
			String userName, int startWaitTime, Locale locale) throws Exception{
	    Map.Entry<Boolean, String> result = null;
		String command = null;
		// Marks actions whose local run gets a timeout scaled by the number of server hosts:
		// shutdown and restart of lim or res, and reconfig of lim.
		boolean isHostNumRelated = false;
		// Set only for a lim startup, the one case allowed to continue when the master-host lookup
		// below times out.
		boolean isStartupLim = false;
		
		switch(DaemonAction.valueOf(action)) {
            case startup:
                // The builders return null for daemon names they don't recognise, so command can
                // stay null, e.g. reconfig knows only lim and mbd.
                command = getStartUpCmd(daemonName);               
                if (daemonName.equalsIgnoreCase("lim")) {
                    isStartupLim = true;
                }                      
                break;
            case shutdown:
                command = getShutdownCmd(daemonName, userName); 
                if (daemonName.equalsIgnoreCase("lim") || daemonName.equalsIgnoreCase("res")) {
                    isHostNumRelated = true;
                }
                break;
            case restart:
                command = getRestartCmd(daemonName);   
                if (daemonName.equalsIgnoreCase("lim") || daemonName.equalsIgnoreCase("res")) {
                    isHostNumRelated = true;
                }
                break;
            case reconfig:
            	command = getReconfigCmd(daemonName);
            	if(daemonName.equalsIgnoreCase("lim")){
            		isHostNumRelated = true;
            	}
                break;
            // Any DaemonAction constant other than the four handled above is rejected here with a
            // localized message.
            default:
                throw new IllegalArgumentException(PWSUtil.getMessage("exception.unknown.action", locale, action.toString()));
        }
		
		if (logger.isDebugEnabled()) {
		    logger.debug("command =  " + command);
		}
		String masterHost = null;
		try{
		    masterHost = PWSUtil.getMasterHost();
		}catch(TimeoutException e){
		    // Every other action rethrows the timeout; a lim startup logs a warning and reads the
		    // master host from NonShareHelper instead.
		    if(!isStartupLim){
		        throw e; 
		    }
		    logger.warn(PWSUtil.getMessage("exception.lsf.timeout", locale, 
                    PWSUtil.getTimeoutToString()));
		    masterHost = NonShareHelper.getInstance().getMasterHost();
		}
		// Whichever source supplied it, a null master host is reported as a timeout.
		if (masterHost == null) {
			throw new TimeoutException();
		}

		String pwsHostName = InetAddress.getLocalHost().getHostName();

		if(logger.isDebugEnabled()) {
			logger.debug("The master host name is "+ masterHost);
			logger.debug("The PWS host name is "+ pwsHostName);
		}

		List<String> cmdArgs = new ArrayList<String>();
		String ostype = System.getProperty("os.name").toLowerCase();
		
		// Decide whether the master host is this host, allowing one name to be
		// the short form of the other's fully qualified name.
		Boolean onPWSHost = Boolean.FALSE;
		// A match is either an exact name or one name being the other's first label. For example,
		// this host "node1" matches master "node1.lab.local", while "node10" does not, because the
		// test needs the trailing dot. On Windows every comparison ignores case; elsewhere case
		// must agree.
		if (null != pwsHostName) {
			if (ostype.indexOf("win") != -1) {
				if (pwsHostName.equalsIgnoreCase(masterHost)) {
					onPWSHost = Boolean.TRUE;
				}

				if (null != masterHost && masterHost.contains(".") && !pwsHostName.contains(".")) {
					if (masterHost.toLowerCase().startsWith(pwsHostName.toLowerCase() + ".")) {
						onPWSHost = Boolean.TRUE;
					}
				}
				if (null != masterHost && pwsHostName.contains(".") && !masterHost.contains(".")) {
					if (pwsHostName.toLowerCase().startsWith(masterHost.toLowerCase() + ".")) {
						onPWSHost = Boolean.TRUE;
					}
				}
			} else {
				if (pwsHostName.equals(masterHost)) {
					onPWSHost = Boolean.TRUE;
				}
				if (null != masterHost && masterHost.contains(".") && !pwsHostName.contains(".")) {
					if (masterHost.startsWith(pwsHostName + ".")) {
						onPWSHost = Boolean.TRUE;
					}
				}
				if (null != masterHost && pwsHostName.contains(".") && !masterHost.contains(".")) {
					if (pwsHostName.startsWith(masterHost + ".")) {
						onPWSHost = Boolean.TRUE;
					}
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("onPWSHost is " + onPWSHost);
		}
		if (Boolean.TRUE.equals(onPWSHost)) {
			if (logger.isDebugEnabled()) {
				logger.debug("PWS will execute the daemon control on the PWS host: " + pwsHostName);
				logger.debug("PWS will execute the command: " + command);
			}
			// The local command gets a single-space argument list; the Windows remote branch below
			// builds the same list.
			cmdArgs.add(" ");
			// Host-count-related actions pass server host count times PWSUtil.getTimeoutMill(),
			// e.g. 5 and 30000 give 150000; every other action passes null.
			if(isHostNumRelated){
			    result = PWSUtil.doAction(command, cmdArgs, userName,
                        PWSUtil.getServerHostNum() * PWSUtil.getTimeoutMill()); 
			}else{
			    result = PWSUtil.doAction(command, cmdArgs, userName, 
	                    null);
			}
			
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("PWS will execute the daemon control on the remote master host: " + masterHost);
			}
			if (ostype.indexOf("win") != -1) {
				cmdArgs.add(" ");
				// A Windows restart is issued as a separate stop and start with a pause between
				// them; the stop's result is overwritten, so only the start's result is returned.
				if (action.toString().equalsIgnoreCase(DaemonAction.restart.toString())) {
					String rshWinShutdownCmd = getWinRemoteCmd(DaemonAction.shutdown.toString(), daemonName, masterHost);
					String rshWinStartCmd = getWinRemoteCmd(DaemonAction.startup.toString(), daemonName, masterHost);
					if (logger.isDebugEnabled()) {
						logger.debug("Windows restart command: " + rshWinShutdownCmd + ";" + rshWinStartCmd);		
					}
			        result = PWSUtil.doAction(rshWinShutdownCmd, cmdArgs, masterHost, 
			                null);
			        // startWaitTime is in seconds, e.g. 10 gives a 10000 ms sleep before the start
			        // command.
			        Thread.sleep(startWaitTime * 1000);
			        if (logger.isDebugEnabled()) {
						logger.debug("Windows restart startWaitTime = " + startWaitTime);		
					}
			        result = PWSUtil.doAction(rshWinStartCmd, cmdArgs, masterHost, 
			                null);			
				} else {
					String rshWinCmd = getWinRemoteCmd(action.toString(), daemonName, masterHost);
					result = PWSUtil.doAction(rshWinCmd, cmdArgs, masterHost, 
			                null);
				}	
			} else {
				// The prebuilt command is used unchanged, prefixed so that the master's LSF
				// environment is loaded first.
				String rshUnixCmd = getUnixRemoteCmd(command);
				result = PWSUtil.doSSHAction(rshUnixCmd, userName, masterHost);
			}
		}
		
		return result;
	}

	/**
	 * For conf directory D and command C the result is ". D/profile.lsf && C", so C runs only if
	 * sourcing the profile succeeds.
	 */
	private String getUnixRemoteCmd(String command) throws PWSUtil.FileException, Exception {
		String lsfConfEnv = NonShareHelper.getInstance().getMasterLsfConf();
		String rshUnixCmd = ". " + lsfConfEnv + "/profile.lsf" + " && " + command;
		return rshUnixCmd;
	}

	/**
	 * Builds sc commands addressed to the master host and maps mbd to the sbd service name, e.g.
	 * startup of mbd on host m gives "sc \\m start sbd". Reconfig returns the plain lsadmin or
	 * badmin command instead, and an unknown action gives null.
	 */
	private String getWinRemoteCmd(String actionName, String daemonName, String masterHost) {
		String rshCmd = null;
		String rshDaemonName = daemonName;
		if (rshDaemonName.equalsIgnoreCase("mbd")) {
			rshDaemonName = "sbd";
		}
		
		String rshStartCmd = "sc \\\\" + masterHost + " start " + rshDaemonName;
		String rshShutdownCmd = "sc \\\\" + masterHost + " stop " + rshDaemonName;
		
		if (actionName.equalsIgnoreCase(DaemonAction.startup.toString())) {
			rshCmd = rshStartCmd;
		} else if (actionName.equalsIgnoreCase(DaemonAction.shutdown.toString())) {
			rshCmd = rshShutdownCmd;
		} else if (actionName.equalsIgnoreCase(DaemonAction.restart.toString())) {		
			rshCmd = rshShutdownCmd + " & " + rshStartCmd;
		} else if(actionName.equalsIgnoreCase(DaemonAction.reconfig.toString())){
		    rshCmd = getReconfigCmd(daemonName);
		}

		return rshCmd;
	}

	/**
	 * Only lim and mbd have a reconfig command, e.g. lim gives "lsadmin reconfig -f"; any other
	 * name gives null.
	 */
	private String getReconfigCmd(String daemonName) {
		String cmd = null;
		if(daemonName.equalsIgnoreCase("lim")){
			cmd = strLsadmin + "reconfig -f";		
		}else if(daemonName.equalsIgnoreCase("mbd")){
			cmd = strBadmin + "reconfig -f";
		}
		return cmd;
	}

	/**
	 * lim and res are restarted on all hosts through the "all" argument, and mbd through badmin;
	 * any other name gives null.
	 */
	private String getRestartCmd(String daemonName) {
        String cmd = null;
        if(daemonName.equalsIgnoreCase("lim")){
            cmd = strLsadmin + "limrestart -f all";     
        }
        else if(daemonName.equalsIgnoreCase("res")){
            cmd = strLsadmin + "resrestart -f all";
        }
        else if(daemonName.equalsIgnoreCase("mbd")){
           cmd = strBadmin + "mbdrestart -f";           
        }
        return cmd;
	}
	
	/**
	 * mbd shutdown chains hshutdown and mbdrestart with &&, so the restart runs only after
	 * hshutdown succeeds. From numeric LSF version 10.1 upward the -s flag is added, giving
	 * "badmin hshutdown -f && badmin mbdrestart -s -f"; a lower version omits -s.
	 */
	private String getShutdownCmd(String daemonName, String userName) {
        String cmd = null;
        if(daemonName.equalsIgnoreCase("lim")){
            cmd = strLsadmin + "limshutdown -f all";                  
        }
        else if(daemonName.equalsIgnoreCase("res")){
            cmd = strLsadmin + "resshutdown -f all";
        }
        else if(daemonName.equalsIgnoreCase("mbd")){
        	double numLSFVersion = PWSUtil.getLSFNumVersion(userName);
        	if(numLSFVersion >= 10.1) {
        		cmd = strBadmin + "hshutdown -f" + " && " + strBadmin + "mbdrestart -s -f";
        	} else {
        		cmd = strBadmin + "hshutdown -f" + " && " + strBadmin + "mbdrestart -f";
        	}          
        }

        return cmd;
	}

	/**
	 * lim and res start on all hosts, while mbd uses "badmin hstartup -f"; any other name gives
	 * null.
	 */
	private String getStartUpCmd(String daemonName) {
		String cmd = null;
		if(daemonName.equalsIgnoreCase("lim")){
			cmd = strLsadmin + "limstartup -f all";			
		}
		else if(daemonName.equalsIgnoreCase("res")){
			cmd = strLsadmin + "resstartup -f all";
		}
		else if(daemonName.equalsIgnoreCase("mbd")){
		   cmd = strBadmin + "hstartup -f";
		}
		return cmd;
	}

}
