package com.platform.gui.pac.batchservice;

/**
 * Hands out the one batch service of the program, so callers that only need the workload
 * manager's answers don't each deal with how that service is started.
 */
public class LSFServiceProxy {
	private static final LSFServiceProxy instance = new LSFServiceProxy();

	private LSFServiceProxy() {
	}

	public static LSFServiceProxy getInstance() {
		return instance;
	}

	public LSFService getService() throws Exception {
		return LSFService.getInstance();
	}
}
