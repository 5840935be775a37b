/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the variables a job (or each element of a job array) ran with: user, global and environment variables, by element index (0 for a plain job).
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class JFVarsInfo {
    private final Map<Long, Properties> usrVars = new LinkedHashMap<Long, Properties>();
    private final Map<Long, Properties> globalVars = new LinkedHashMap<Long, Properties>();
    private final Map<Long, Properties> envVars = new LinkedHashMap<Long, Properties>();

    JFVarsInfo() {
    }

    void put(long index, Properties usr, Properties global, Properties env) {
        usrVars.put(index, usr);
        globalVars.put(index, global);
        envVars.put(index, env);
    }

    public Map<Long, Properties> getUsrVarsInfoMap() {
        return usrVars;
    }

    public Map<Long, Properties> getGlobalVarsInfoMap() {
        return globalVars;
    }

    public Map<Long, Properties> getEnvVarsInfoMap() {
        return envVars;
    }
}
