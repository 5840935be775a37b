package com.platform.gui.ppm.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of records for a data table on the pages: the records, where the page starts, its size
 * and the total number of records; a titled table of run time attributes also keeps the type of
 * its items.
 */
public class FlowDataTable<T> {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private int pageSize;
    private int totleRecords;
    private int startIndex;
    private String title;
    private FlowRuntimeAttributeItemType attrItemType;
    private List<T> records = new ArrayList<T>();

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotleRecords() {
        return totleRecords;
    }

    public void setTotleRecords(int totleRecords) {
        this.totleRecords = totleRecords;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FlowRuntimeAttributeItemType getAttrItemType() {
        return attrItemType;
    }

    public void setAttrItemType(FlowRuntimeAttributeItemType attrItemType) {
        this.attrItemType = attrItemType;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    /** The table as JSON, for the data table widget of the pages. */
    public String toJson() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot write the data table as JSON", e);
        }
    }
}
