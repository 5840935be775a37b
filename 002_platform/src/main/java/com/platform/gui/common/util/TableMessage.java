/*
 * Serves as the JAXB root element TableMessage and holds two string lists, success and failure.
 * The getters create an empty list on first access, so callers can add to them directly and never
 * get null unless a setter stored null.
 */
package com.platform.gui.common.util;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "TableMessage")
public class TableMessage {

    private List<String> success;

    private List<String> failure;


    public java.util.List<String> getSuccess() {
        if (null == success) {
            success = new ArrayList<String>();
        }

        return this.success;
    }



    public java.util.List<String> getFailure() {
        if (null == failure) {
            failure = new ArrayList<String>();
        }

        return this.failure;
    }

    public void setSuccess(java.util.List<String> success) {
        this.success = success;
    }

    public void setFailure(java.util.List<String> failure) {
        this.failure = failure;
    }

}
