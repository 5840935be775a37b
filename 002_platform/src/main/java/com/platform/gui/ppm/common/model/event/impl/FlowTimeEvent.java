/*
 * Holds the settings of a time-based trigger as mutable properties: hours and minutes as strings,
 * a duration, an end-after flag with an occurrence count, last and next event strings, a time
 * zone, and a calendar given both by name and as a FlowCalendarDetail. Nothing here parses or
 * cross-checks these fields. The calendar name and the calendar object are set separately, so
 * callers must keep them consistent.
 */
package com.platform.gui.ppm.common.model.event.impl;

import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.type.FlowEventTimeZoneType;

public class FlowTimeEvent extends FlowTriggerEvent {


    private String hours;
    private String minutes;
    /**
     * Defaults to 1 rather than null, so a new event reports a duration of 1 until setDuration
     * changes it. setDuration(null) is still accepted.
     */
    private Integer duration =1;
    /**
     * A Boolean wrapper, so it can be null as well as true or false. Nothing here ties it to
     * occurrences.
     */
    private Boolean endAfter;
    private Integer occurrences;
    private String lastEvent;
    private String nextEvent;
    /**
     * Created here so the constructor can set its type straight away.
     */
    private FlowEventTimeZone timeZone = new FlowEventTimeZone();
    private String calendarName;
    private FlowCalendarDetail calendar;

    /**
     * Every new FlowTimeEvent therefore starts with a zone whose type is TIME_ZONE_HOST.
     */
    public FlowTimeEvent() {
        this.timeZone.setType(FlowEventTimeZoneType.TIME_ZONE_HOST);
    }

    public FlowCalendarDetail getCalendar() {
        return calendar;
    }

    public void setCalendar(FlowCalendarDetail calendar) {
        this.calendar = calendar;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public void setLastEvent(String lastEvent) {
        this.lastEvent = lastEvent;
    }

    public String getNextEvent() {
        return nextEvent;
    }

    public void setNextEvent(String nextEvent) {
        this.nextEvent = nextEvent;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public FlowEventTimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Replaces the whole zone object, so the host default from the constructor is lost. Passing
     * null makes getTimeZone return null.
     */
    public void setTimeZone(FlowEventTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(Integer occurrences) {
        this.occurrences = occurrences;
    }

    public Boolean getEndAfter() {
        return endAfter;
    }

    public void setEndAfter(Boolean endAfter) {
        this.endAfter = endAfter;
    }



}
