package com.platform.gui.framework.security.sync;

/**
 * Service class for synchronizing resources.
 *
 */
public interface SynchronizeService {

    /**
     * Failures are reported only through SynchronizeException, so callers can catch one checked
     * type.
     */
    void synchronize() throws SynchronizeException;

}
