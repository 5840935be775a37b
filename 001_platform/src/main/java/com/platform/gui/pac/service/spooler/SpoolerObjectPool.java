/*
 * Two-level cache keyed by user name, then by service id, holding the factory for each pair.
 */
package com.platform.gui.pac.service.spooler;

import java.util.HashMap;

public class SpoolerObjectPool extends HashMap<String, SpoolerObjectPool.ServiceSpooler> {
	private static final long serialVersionUID = 1L;
	
	public void save(String userName, ServiceSpooler ss) {
		put(userName, ss);
	}
	
	public void delete(String userName) {
		remove(userName);
	}
	
	/**
	 * Inner class, so each instance needs an enclosing pool; the constructor stores one pair
	 * without inserting it, and save() with no arguments puts it in.
	 */
	class ServiceSpooler extends HashMap<String, SpoolerFactory> {
		private static final long serialVersionUID = 1L;
		
		private String serviceId;
		private SpoolerFactory sf;
		
		public ServiceSpooler(String serviceId, SpoolerFactory sf) {
			this.serviceId = serviceId;
			this.sf = sf;
		}
		
		public void save(String serviceId, SpoolerFactory sf) {
			put(serviceId, sf);
		}
		
		public void save() {
			put(serviceId, sf);
		}
	}
}
