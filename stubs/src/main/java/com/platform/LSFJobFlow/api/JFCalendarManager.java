/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the calendar manager:
 * the calendars kept under jobflow/calendars. The server is a host that is not here; see JFStore
 * for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.io.IOException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JFCalendarManager {

    public JFCalendarManager() throws JFException {
    }
    /** The calendar of that name (jobflow/calendars/<name>.xml). */
    public JFCalendar getCalendar(String name) throws JFException, IOException {
        File f = new File(JFStore.dir("calendars"), JFStore.fileName(name) + ".xml");
        if (!f.exists()) {
            throw new JFException("Calendar " + name + " does not exist.");
        }
        return (JFCalendar) JFStore.read(f);
    }

    public String[] getAllCalendarNames() throws JFException, IOException {
        List<String> names = new ArrayList<String>();
        for (File f : JFStore.list("calendars")) {
            names.add(JFStore.nameOf(f));
        }
        return names.toArray(new String[0]);
    }
}
