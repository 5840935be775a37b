/*
 * Callback told when a command's time limit, in milliseconds, runs out.
 */
package com.platform.gui.common.util.shell;

public interface ITimeoutListener
{
    public void fireTimeout(long timeOut);
}
