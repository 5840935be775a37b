/*
 * Contract for consuming one process output stream; CommandWrapper calls read on a separate
 * thread.
 */
package com.platform.gui.framework.util.shell;

import java.io.IOException;
import java.io.InputStream;

/**
 * stream reader interface
 */
public interface ICommandOutputReader {

    public void read(InputStream input) throws IOException;
}
