/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the list of alarms
 * raised, as a user may see them. The server is a host that is not here; see JFStore for where
 * this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JFAlarmView {
    private final JFFilter filter;

    public JFAlarmView(JFFilter filter) {
        this.filter = filter;
    }

    /** Alarms raised so far (jobflow/alarms/*.xml), those of the filter's user. */
    public JFAlarmInfo[] getAlarmList() throws JFException {
        List<JFAlarmInfo> list = new ArrayList<JFAlarmInfo>();
        for (File f : JFStore.list("alarms")) {
            JFAlarmInfo a = (JFAlarmInfo) JFStore.read(f);
            if (filter == null || filter.accepts(a.getAttribute("User"))) {
                list.add(a);
            }
        }
        return list.toArray(new JFAlarmInfo[0]);
    }
}
