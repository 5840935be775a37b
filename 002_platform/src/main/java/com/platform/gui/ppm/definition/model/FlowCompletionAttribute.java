/*
 * Holds the settings that decide when a flow counts as complete and which exit code it reports,
 * plus two lists of flow names, as a plain mutable bean with no checks or logic. Each field starts
 * from a set default, so a new instance can be used before any setter runs.
 */
package com.platform.gui.ppm.definition.model;

import com.platform.gui.ppm.common.model.FlowDetermineCondition;
import com.platform.gui.ppm.common.model.FlowDetermineExecCondition;
import com.platform.gui.ppm.common.model.FlowDetermineExitCodeRule;

import java.util.LinkedList;
import java.util.List;

public class FlowCompletionAttribute
{

    /**
     * These defaults apply until a setter replaces them, and the setters accept null, so code
     * reading these enums should not assume a value is present.
     */
    private FlowDetermineCondition determinCondition = FlowDetermineCondition.ALL_WORK_COMPLETE;
    private boolean determineIgnoreWaiting = true;
    private FlowDetermineExecCondition determinExecCondition = FlowDetermineExecCondition.COMPLETE_ANY_WORK;
    private FlowDetermineExitCodeRule determineExitCodeRule = FlowDetermineExitCodeRule.FROM_SUM;
    /**
     * Both lists start empty rather than null, and the getters return the stored list itself, so
     * adding to it changes this object; the setters also keep the caller's list by reference
     * rather than copying it.
     */
    private List<String> avaliableFlows = new LinkedList<String>();
    private List<String> selectedFlows = new LinkedList<String>();

    public FlowDetermineExitCodeRule getDetermineExitCodeRule()
    {
        return determineExitCodeRule;
    }

    public void setDetermineExitCodeRule(FlowDetermineExitCodeRule determineExitCodeRule)
    {
        this.determineExitCodeRule = determineExitCodeRule;
    }

    public FlowDetermineCondition getDeterminCondition()
    {
        return determinCondition;
    }

    public void setDeterminCondition(FlowDetermineCondition determinCondition)
    {
        this.determinCondition = determinCondition;
    }

    public boolean getDetermineIgnoreWaiting()
    {
        return determineIgnoreWaiting;
    }

    public void setDetermineIgnoreWaiting(boolean determineIgnoreWaiting)
    {
        this.determineIgnoreWaiting = determineIgnoreWaiting;
    }

    public FlowDetermineExecCondition getDeterminExecCondition()
    {
        return determinExecCondition;
    }

    public void setDeterminExecCondition(FlowDetermineExecCondition determinExecCondition)
    {
        this.determinExecCondition = determinExecCondition;
    }

    public List<String> getAvaliableFlows()
    {
        return avaliableFlows;
    }

    public void setAvaliableFlows(List<String> avaliableFlows)
    {
        this.avaliableFlows = avaliableFlows;
    }

    public List<String> getSelectedFlows()
    {
        return selectedFlows;
    }

    public void setSelectedFlows(List<String> selectedFlows)
    {
        this.selectedFlows = selectedFlows;
    }

}
