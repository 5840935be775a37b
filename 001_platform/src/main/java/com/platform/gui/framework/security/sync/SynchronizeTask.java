/*
 * Runs a SynchronizeService from a timer: each run calls synchronize once and logs any exception
 * raised, so the failure does not leave run.
 */
package com.platform.gui.framework.security.sync;

import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.hibernate.exception.GenericJDBCException;

/**
 * Executed by scheduler
 */
public class SynchronizeTask extends TimerTask {
    private static Logger logger = Logger.getLogger(SynchronizeTask.class);

    private SynchronizeService synchronizeService;

    /**
     * Execute to synchronize
     */
    @Override
    public void run() {
        try {
            this.synchronizeService.synchronize();
        } catch (SynchronizeException se) {
            logger.error("Synchronized exception occured. " + se.getMessage());
        } catch (GenericJDBCException e) {
            logger.error("Synchronized exception occured. " + e.getMessage());
        } catch (Exception e) {
            logger.error("Synchronized exception occured. " + e.getMessage());
        }
    }

    /**
     * Must be called before the first run, because run calls the service without a null check.
     */
    public void setSynchronizeService(SynchronizeService synchronizeService) {
        this.synchronizeService = synchronizeService;
    }
}
