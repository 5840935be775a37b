/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the client configuration (JS_HOST, JS_PORT, JS_LIMIT_USER_VIEW...), read from jobflow.conf under the work directory, with values added at run time.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JFConfigManager {
    private static Properties config;

    /** (Re)reads the configuration; an unreadable jobflow.conf is an error. */
    public static synchronized void init() throws JFException {
        try {
            load();
        } catch (IOException e) {
            throw new JFException("Cannot read the job flow client configuration: " + e.getMessage());
        }
    }

    private static void load() throws IOException {
        config = new Properties();
        config.setProperty("JS_HOST", "localhost");
        config.setProperty("JS_PORT", "1966");
        File f = new File(JFStore.root(), "jobflow.conf");
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                config.load(in);
            }
        }
    }

    private static void loadOrDefaults() {
        try {
            load();
        } catch (IOException e) {
            // keep the defaults
        }
    }

    public static synchronized String getConfig(String key) {
        if (config == null) {
            loadOrDefaults();
        }
        return config.getProperty(key);
    }

    public static synchronized void addConfig(String key, String value) {
        if (config == null) {
            loadOrDefaults();
        }
        config.setProperty(key, value);
    }
}
