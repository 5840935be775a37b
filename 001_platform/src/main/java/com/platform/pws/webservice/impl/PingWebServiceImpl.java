package com.platform.pws.webservice.impl;

import com.platform.pws.webservice.PingWebService;

public class PingWebServiceImpl implements PingWebService {

	/**
	 * Answers 0 for both POST and GET, with no checks, so clients can probe liveness.
	 */
	@Override
	public int pingPost() {
		// just return 0 for the request
		return 0;
	}

	@Override
	public int pingGet() {
		// just return 0 for the request
		return 0;
	}

}
