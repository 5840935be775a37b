/*
 * Notified with the limit in milliseconds when a timeout expires.
 */
package com.platform.gui.pac.util.shell;

public interface ITimeoutListener {
    public void fireTimeout(long timeOut);
}
