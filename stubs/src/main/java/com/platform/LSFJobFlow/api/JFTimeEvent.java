/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a flow
 * definition on a time (see JFEvent). The server is a host that is not here; see JFStore for
 * where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.List;

public class JFTimeEvent extends JFEvent {
    private static final long serialVersionUID = 1L;
    public JFTimeEvent() {
    }

    public JFTimeEvent(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
        set("CalendarName", arg0);
        set("User", arg1);
        set("Hour", arg2);
        set("Minute", arg3);
        set("Duration", arg4);
        set("Occurrences", arg5);
        set("TimeZoneID", arg6);
        set("EventGeneratorType", "CalendarTime_v1");
        set("Expression", "Time(" + arg0 + (arg1 == null ? "" : "@" + arg1) + ") " + arg2 + ":" + arg3);
    }

    public String getCalendarName() {
        return str("CalendarName");
    }

    public String getUser() {
        return str("User");
    }

    public String getHour() {
        return str("Hour");
    }

    public String getMinute() {
        return str("Minute");
    }

    public String getDuration() {
        return str("Duration");
    }

    public String getOccurrences() {
        return str("Occurrences");
    }

    public String getTimeZoneID() {
        return str("TimeZoneID");
    }
}
