/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the history manager: each action on a flow or instance is kept as one record file.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.io.IOException;
import java.io.File;
import java.util.Date;

public class JFHistoryManager {

    public JFHistoryManager() throws JFException {
    }

    static void record(String key, String action, String data) throws JFException, IOException {
        JFHistoryRecord r = new JFHistoryRecord();
        r.set("Key", key);
        r.set("User", JFLoginManager.currentUser());
        r.set("Time", new Date());
        r.set("Action", action);
        r.set("ActionData", data);
        int n = JFStore.next("history");
        JFStore.write(new File(JFStore.dir("history"), String.format("%09d.xml", n)), r);
    }

    /** The records whose key (flow name or instance id) matches the query, oldest first. */
    public JFHistory getHistoryObject(String query) throws JFException, IOException {
        JFHistory h = new JFHistory();
        for (File f : JFStore.list("history")) {
            JFHistoryRecord r = (JFHistoryRecord) JFStore.read(f);
            if (query == null || query.isEmpty() || query.equals(r.getKey())) {
                h.addKid("Records", r);
            }
        }
        return h;
    }
}
