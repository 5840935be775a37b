package com.platform.gui.framework.util.shell;

/**
 * time out listener interface
 * 
 */
public interface ITimeoutListener {

    /**
     * on time out
     * 
     * @param timeOut interval
     */
    public void fireTimeout(long timeOut);
}
