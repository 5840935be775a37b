/*
 * Maps between HA actions and action types in both directions: start, stop, restart and migrate
 * pair with the matching application types, and any other value maps to null. Passing a null enum
 * to either switch throws NullPointerException.
 */
package com.platform.pws.util.action;

import com.platform.pws.model.action.ActionType;
import com.platform.pws.model.ha.HAAction;

public class ActionUtil {
	
	/**
	 * Convert HAAction to ActionType
	 */
	public static ActionType convertHAAction2ActionType(HAAction haAction){
		switch (haAction) {
			case start:
				return ActionType.start_application;
			case stop:
				return ActionType.stop_application;
			case restart:
				return ActionType.restart_application;
			case migrate:
				return ActionType.migrate_application;
			default:
				return null;
		}
	}
	
	public static ActionType convertHAAction2ActionType(String haAction){
		// HAAction.valueOf throws IllegalArgumentException for a name outside the enum and
		// NullPointerException for null.
		return convertHAAction2ActionType(HAAction.valueOf(haAction));
	}
	
	public static HAAction convertActionType2HAAction(ActionType actionType) {
		switch (actionType) {
			case start_application:
				return HAAction.start;
			case stop_application:
				return HAAction.stop;
			case restart_application:
				return HAAction.restart;
			case migrate_application:
				return HAAction.migrate;
			default:
				return null;
		}
	}
}
