package com.platform.gui.pac.license.service;

/**
 * The concurrent user sampling task under the name the PAC start-up uses: the framework's task
 * (initParam() reads the sampling settings; run() records the number of logged-on users).
 */
public class ConcurrentUserTask extends com.platform.gui.framework.user.service.ConcurrentUserTask {
}
