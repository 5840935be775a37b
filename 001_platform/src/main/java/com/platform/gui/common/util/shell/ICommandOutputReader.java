/*
 * Callback that consumes one output stream of a running command.
 */
package com.platform.gui.common.util.shell;

import java.io.IOException;
import java.io.InputStream;

public interface ICommandOutputReader
{

    public void read(InputStream input) throws IOException;

}
