/*
 * Holds instance statistics for a flow: a FlowInstancePolicy, life and total count as nullable
 * Integers, and instances grouped by FlowState.
 */
package com.platform.gui.ppm.common.model;

import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowInstancePolicy;

import java.util.List;
import java.util.Map;

public class FlowStatistic {
	private FlowInstancePolicy policy;
	private Integer life;
	private Integer totalCount;
	/**
	 * Maps each state to its instances; totalCount is set separately and is not computed from this
	 * map, and all fields start null.
	 */
	private Map<FlowState, List<FlowInstance> > instances;
	
	public FlowInstancePolicy getPolicy() {
		return policy;
	}
	
	public void setPolicy(FlowInstancePolicy policy) {
		this.policy = policy;
	}
	public Integer getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
	public Integer getLife() {
		return life;
	}
	public void setLife(Integer life) {
		this.life = life;
	}
	public Map<FlowState, List<FlowInstance>> getInstances() {
		return instances;
	}
	public void setInstances(Map<FlowState, List<FlowInstance>> instances) {
		this.instances = instances;
	}
}
