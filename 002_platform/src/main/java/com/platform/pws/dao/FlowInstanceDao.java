/*
 * Declares lookups of PseudoFlowInstance records on top of the generic String-keyed BaseDao. Each
 * finder returns a list, so callers must handle zero or several matches.
 */
package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.flow.PseudoFlowInstance;

import java.util.List;

public interface FlowInstanceDao extends BaseDao<PseudoFlowInstance, String> {

	List<PseudoFlowInstance> findAll();

	/**
	 * Takes an int even though the key type is String; the implementation turns it into text
	 * before matching.
	 */
	List<PseudoFlowInstance> findById(int id);

	List<PseudoFlowInstance> findByName(String displayName);

	List<PseudoFlowInstance> findByFullName(String fullName);

	List<PseudoFlowInstance> findByUser(String user);

        List<PseudoFlowInstance> findByState(String state);
}
