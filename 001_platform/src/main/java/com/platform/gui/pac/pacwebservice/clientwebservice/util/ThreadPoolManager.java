/*
 * Holds one process-wide ThreadPoolExecutor, built once in the static initializer and handed out
 * through a lazily created singleton. New tasks start threads until 32 are running; after that up
 * to 60 tasks wait in the queue, and then extra threads are added up to 128, each of which stops
 * after 30 idle minutes. Once all threads are busy and the queue is full, the thread that submits
 * a task runs it itself.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger
	.getLogger(ThreadPoolManager.class);
	
	private static ThreadPoolManager threadPool = null;
	
	private static ThreadPoolExecutor executor;
	
	/** Thread pool size settings */
    private static final int MAX_POOL_SIZE = 128;
    private static final int CORE_POOL_SIZE = 32;
    private static final int KEEP_ALIVE_TIME = 30;
    private static final int ARRAY_BLOCK_QUEUE_SIZE = 60;
	
	static {
		try {
			BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(
					ARRAY_BLOCK_QUEUE_SIZE);
			executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
					KEEP_ALIVE_TIME, TimeUnit.MINUTES, queue,
					new ThreadPoolExecutor.CallerRunsPolicy());
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}
    
	
	private ThreadPoolManager() {
		
	}
	
	public static ThreadPoolManager getInstance() {
		if (threadPool == null) {
			try {
				initInstance();
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
		return threadPool;
	}
	
	private static synchronized void initInstance() throws Exception {
		threadPool = new ThreadPoolManager();
	}
	
	public ThreadPoolExecutor getThreadPoolExecutor() {
		return executor;
	}
}
