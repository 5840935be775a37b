package com.platform.gui.ppm.common.model;

import com.platform.gui.ppm.common.util.FlowUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * A point in time as the pages show it: the date and its text with the server's GMT offset
 * (see FlowUtil.toGMTString). No date (e.g. an instance that has not finished) gives no text.
 */
public class FlowDateType implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date date;
    private String dateStr;

    public FlowDateType() {
    }

    public FlowDateType(Date date) {
        this.date = date;
        if (date != null) {
            this.dateStr = FlowUtil.toGMTString(date);
        }
    }

    public Date getDate() {
        return date;
    }

    public String getDateStr() {
        return dateStr;
    }

    /** Text kept as the server gave it, e.g. a history record's time. */
    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
