/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the client's own texts, from com/platform/LSFJobFlow/ui/JFResourceBundle.properties on the class path; a missing key gives the key.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class JFResourceBundle {

    public static String getString(String key) {
        try {
            return ResourceBundle.getBundle("com.platform.LSFJobFlow.ui.JFResourceBundle").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
