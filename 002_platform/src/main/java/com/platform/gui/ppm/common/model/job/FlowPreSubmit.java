package com.platform.gui.ppm.common.model.job;

import java.util.List;

/**
 * The pre-submission settings of a job: the jobs selected to run before it, those available, and options.
 */
public class FlowPreSubmit {
    protected List<String> selectedJobs;
    protected String options;
    protected List<String> availableJobs;

    public List<String> getSelectedJobs() {
        return selectedJobs;
    }

    public String getOptions() {
        return options;
    }

    public List<String> getAvailableJobs() {
        return availableJobs;
    }

    public void setOptions(String value) {
        this.options = value;
    }

    public void setAvailableJobs(List<String> value) {
        this.availableJobs = value;
    }

    public void setSelectedJobs(List<String> value) {
        this.selectedJobs = value;
    }
}
