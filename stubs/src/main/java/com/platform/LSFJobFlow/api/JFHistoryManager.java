/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the history manager.
 * Each action on a flow definition (category FLOWDEF, field FLOWNAME), a flow instance (FLOW:
 * FLOWINSTANCEID, FLOWNAME) or a job (JOB: JOBNAME, FLOWINSTANCEID) is kept as one record file
 * under jobflow/history; queries have the server's form "SELECT * FROM <category> WHERE
 * <field>=<value>". The server is a host that is not here (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JFHistoryManager {
    private static final Pattern QUERY = Pattern.compile("\\s*SELECT\\s+\\*\\s+FROM\\s+(\\w+)\\s+WHERE\\s+(\\w+)\\s*=\\s*(.*?)\\s*",
            Pattern.CASE_INSENSITIVE);

    public JFHistoryManager() throws JFException {
    }

    /** Records an action; fields are name/value pairs, e.g. "FLOWNAME", "alice:f1". */
    static void record(String category, String action, String data, String... fields) throws JFException {
        JFHistoryRecord r = new JFHistoryRecord();
        r.set("Category", category);
        r.set("Key", fields.length > 1 ? fields[1] : "");
        for (int i = 0; i + 1 < fields.length; i += 2) {
            r.set("Field." + fields[i], fields[i + 1]);
        }
        r.set("User", JFLoginManager.currentUser());
        r.set("Time", new Date());
        r.set("Action", action);
        r.set("ActionData", data);
        int n = JFStore.next("history");
        JFStore.write(new File(JFStore.dir("history"), String.format("%09d.xml", n)), r);
    }

    /** The records the query selects, oldest first; a query of another form selects none. */
    public JFHistory getHistoryObject(String query) throws JFException, IOException {
        JFHistory h = new JFHistory();
        Matcher m = QUERY.matcher(query == null ? "" : query);
        if (!m.matches()) {
            return h;
        }
        for (File f : JFStore.list("history")) {
            JFHistoryRecord r = (JFHistoryRecord) JFStore.read(f);
            if (m.group(1).equalsIgnoreCase(r.getAttribute("Category"))
                    && m.group(3).equals(r.getAttribute("Field." + m.group(2).toUpperCase()))) {
                h.addKid("Records", r);
            }
        }
        return h;
    }
}
