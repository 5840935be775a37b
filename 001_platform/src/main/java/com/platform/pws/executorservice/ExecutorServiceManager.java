/*
 * Lazily builds one process-wide holder of two thread pools: a single-thread executor that runs
 * submitted tasks one at a time in submission order, and a cached pool that adds threads as tasks
 * arrive. getInstance creates it under double-checked locking, and shutdown stops both pools.
 */
package com.platform.pws.executorservice;

import com.platform.pws.util.PWSUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ExecutorServiceManager {
	private static Logger logger = Logger.getLogger(ExecutorServiceManager.class);
	private ExecutorService lsfServiceExecutor;
	private ExecutorService taskExecutor;
	/**
	 * Volatile, so a thread that reads a non-null instance also sees the executor fields set
	 * before it was published.
	 */
	private static volatile ExecutorServiceManager instance = null;

	private ExecutorServiceManager() {
	}

	public static ExecutorServiceManager getInstance() {
		if (instance == null) {
			synchronized (ExecutorServiceManager.class) {
				if (instance == null) {
					ExecutorServiceManager manager = new ExecutorServiceManager();
					// Runs inside the lock and before the instance is published, so the executors
					// are created once and are set for every caller.
					manager.initialized();
					instance = manager;
				}
			}
		}
		return instance;
	}

	public void initialized() {
		if (logger.isDebugEnabled()) {
			logger.debug("Begin to startup Executor services.");
		}
		lsfServiceExecutor = Executors.newSingleThreadExecutor();
		taskExecutor = Executors.newCachedThreadPool();
		if (logger.isDebugEnabled()) {
			logger.debug("Executor services have been started successfully.");
		}
	}

	/**
	 * Queued tasks are dropped and running ones interrupted; each wait may use the full timeout,
	 * so the call can block for twice that long. It returns false if either pool has not
	 * terminated.
	 */
	public boolean shutdown() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Begin to shutdown Executor services.");
		}
		lsfServiceExecutor.shutdownNow();
		taskExecutor.shutdownNow();
		boolean isShutdown1 = lsfServiceExecutor.awaitTermination(PWSUtil.getTimeout(), TimeUnit.SECONDS);
		boolean isShutdown2 = taskExecutor.awaitTermination(PWSUtil.getTimeout(), TimeUnit.SECONDS);
		if (isShutdown1 && isShutdown2 && logger.isDebugEnabled()) {
			logger.debug("Executor services have been stopped successfully.");
		}
		return isShutdown1 && isShutdown2;
	}

	public ExecutorService getLsfServiceExecutor() {
		return lsfServiceExecutor;
	}

	public ExecutorService getTaskExecutor() {
		return taskExecutor;
	}

}
