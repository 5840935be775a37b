/*
 * Consumes a process output stream, either in full or up to a line limit.
 */
package com.platform.gui.pac.util.shell;

import java.io.IOException;
import java.io.InputStream;

public interface ICommandOutputReader {
    public void read(InputStream input) throws IOException;
    public void read(InputStream input, int maxLine) throws IOException;
}
