package com.platform.gui.pac.alert.entity;

import java.util.List;

/**
 * A plain holder with no validation. Rules and action start as null, not empty, so callers must
 * check before iterating or dereferencing them.
 */
public class AlertPolicy {
	private String policyName;
	private String notificationLevel;
	private String targetCategory;
	private String targetScopeName;
	private String targetScopeValue;
	private String condition;
	private String description;
	/**
	 * A primitive int defaults to 0 when never set, so an unset interval cannot be told apart from
	 * an explicit zero. The unit is not fixed by this class.
	 */
	private int timeInterval;
	/**
	 * Separate from notificationLevel. This class sets no rule that relates the two.
	 */
	private String level;
	/**
	 * Package-private, so code in this package can change the field without the setter. setRules
	 * keeps the caller's list, with no defensive copy.
	 */
	List<AlertRule> rules;
	AlertAction action;

	/**
	 * @return the policyName
	 */
	public String getPolicyName() {
		return policyName;
	}

	/**
	 * @param policyName
	 *            the policyName to set
	 */
	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	/**
	 * @return the notificationLevel
	 */
	public String getNotificationLevel() {
		return notificationLevel;
	}

	/**
	 * @param notificationLevel
	 *            the notificationLevel to set
	 */
	public void setNotificationLevel(String notificationLevel) {
		this.notificationLevel = notificationLevel;
	}

	/**
	 * @return the targetCategory
	 */
	public String getTargetCategory() {
		return targetCategory;
	}

	/**
	 * @param targetCategory
	 *            the targetCategory to set
	 */
	public void setTargetCategory(String targetCategory) {
		this.targetCategory = targetCategory;
	}

	/**
	 * @return the targetScopeName
	 */
	public String getTargetScopeName() {
		return targetScopeName;
	}

	/**
	 * @param targetScopeName
	 *            the targetScopeName to set
	 */
	public void setTargetScopeName(String targetScopeName) {
		this.targetScopeName = targetScopeName;
	}

	/**
	 * @return the targetScopeValue
	 */
	public String getTargetScopeValue() {
		return targetScopeValue;
	}

	/**
	 * @param targetScopeValue
	 *            the targetScopeValue to set
	 */
	public void setTargetScopeValue(String targetScopeValue) {
		this.targetScopeValue = targetScopeValue;
	}

	/**
	 * @return the condition
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * @param condition
	 *            the condition to set
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the rules
	 */
	public List<AlertRule> getRules() {
		return rules;
	}

	/**
	 * @param rules
	 *            the rules to set
	 */
	public void setRules(List<AlertRule> rules) {
		this.rules = rules;
	}

	/**
	 * @return the action
	 */
	public AlertAction getAction() {
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(AlertAction action) {
		this.action = action;
	}

	/**
	 * @return the timeInterval
	 */
	public int getTimeInterval() {
		return timeInterval;
	}

	/**
	 * @param timeInterval
	 *            the timeInterval to set
	 */
	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}

}
