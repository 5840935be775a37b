/*
 * Background sweeper that, once started, checks the repository files of all users about every
 * hour. It deletes each spooler whose computed delete time has come, together with its repository
 * file. initSpoolerThread starts at most one such thread, and run never leaves its loop.
 */
package com.platform.gui.pac.service.spooler;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.service.data.SpoolerItem;
import com.platform.gui.pac.service.util.Env;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Spooler清理线程，每小时清理过期的SPOOLER
 *
 */
public class SpoolerThread extends Thread {
    private static Logger logger = Logger.getLogger(SpoolerThread.class);
    private static final long HOUR = 3600 * 1000;

    private SpoolerInfoFactory si = null;
    private List<SpoolerItem> infos = null;

    private static SpoolerThread spoolerThread = null;

    public static synchronized void initSpoolerThread(UserInfo user) {
	if (spoolerThread == null) {
	    spoolerThread = new SpoolerThread(user);
	    spoolerThread.start();
	}
    }

    public SpoolerThread(UserInfo user) {
	si = new SpoolerInfoFactory(user);
	logger.info("Spooler thread start");
    }

    public void monitorSpooler() throws SpoolerInfoException {
	try {
	    // If reading fails, infos keeps the list from the previous pass, and that list is checked
	    // again.
	    infos = si.getAllSpoolerInfos();
	} catch (SpoolerInfoException e) {
	    logger.error("Get spooler infos failed");
	}
	if (infos == null) return;
	
	for (SpoolerItem info : infos) {
	    try {
		Date deleteTime = info.getDeleteTime();
		// A delete time at or before now clears the spooler; an error for one item is logged and
		// the remaining items are still checked.
		if(deleteTime.compareTo(new Date()) <= 0)  {
		    clearSpooler(info);
		}
	    } catch (Exception e) {
		logger.warn("Get delete time failed.");
	    }
	}
    }
    
    private void clearSpooler(SpoolerItem info) {
	String spooler = info.getSpoolerDir();
	File file = new File(spooler);
	try {
	    FileUtils.deleteDirectory(file);
	    logger.info("spooler " + spooler + " is cleared.");
	} catch (IOException e) {
	    logger.error("clear spooler " + spooler + " failed.");
	}
	// The repository file is removed even when deleting the directory failed.
	clearRepository(getRepositoryTop(info));
	logger.info("repository " + info.getRepository() + " is cleared.");
    }
    
    private void clearRepository(String repository) {
	File file = new File(repository);
	file.delete();
    }
    
    private String getRepositoryTop(SpoolerItem info) {
	return Env.REPOSITORY_WORKDIR + File.separator + info.getUserName() + File.separator + info.getRepository();
    }

    public void run() {
	while (true) {
	    try {
		monitorSpooler();
		// Errors are logged and the loop goes on; an interrupt only cuts one sleep short.
		sleep(HOUR);
	    } catch (SpoolerInfoException e) {
		logger.error(e);
	    } catch (InterruptedException e) {
		logger.error(e);
	    }
	}
    }
}
