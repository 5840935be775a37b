package com.platform.gui.pac.security.sync;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.pac.cluster.util.ClusterHelper;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * A "mixed" synchronize service implementation which combines together
 * operation of all synchronize services specified for the system
 * in spring configuration xml file. 
 */
public class MixedSynchronizeServiceImpl implements SynchronizeService {
	/* System logger */
	private static Logger logger = Logger.getLogger(MixedSynchronizeServiceImpl.class);
	
	/* List of all synchronize services providing information for the system */
	private List<SynchronizeService> synchronizeServices;
	
	/**
	 * Override the method of the interface to do synchronization for all 
	 * referred synchronize service implementations.
	 * 
	 * @throw SynchronizeException if any exception is raised
	 */
	public void synchronize() throws SynchronizeException {

        // When the configuration is not read from the database,
        // only do the synchronization on the master host
        if (!GuiHelper.getInstance().isReadConfFromDB()) {
          // A failure while checking the master role is swallowed, so this host then synchronizes
          // as if it were master.
          try {
            if (!ClusterHelper.isMasterHost()) {
              return;
            }
          } catch (Exception e) {
          }
        }
		
		// The timing covers only the delegated services, not the master check.
		long cur = System.currentTimeMillis();
		
		// Invoke each synchronize service one by one
		for (SynchronizeService synchronizeService : synchronizeServices) {
			// Services run in list order; the first SynchronizeException stops the loop and the
			// remaining services are skipped.
			synchronizeService.synchronize();
		}

		long dur = System.currentTimeMillis() - cur;

		logger.debug("System synchronize time (millisecond) = " + dur);
	}

	/**
	 * Must be set before synchronize is called, or the loop throws NullPointerException.
	 */
	public void setSynchronizeServices(
			List<SynchronizeService> synchronizeServices) {
		this.synchronizeServices = synchronizeServices;
	}
}
