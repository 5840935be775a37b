package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.ConcurrencyFlag;

/**
 * Data access for ConcurrencyFlag rows.
 */
public interface ConcurrencyFlagDao extends BaseDao<ConcurrencyFlag, String> {

	void initiate();

	boolean lockedUpdateLSFConfigInProgress();

	void unlockLSFConfigInProgress();

	boolean lockedUpdateHaConfigInProgress();

	void unlockHaConfigInProgress();

	boolean isLSFConfigInProgress();

	boolean isHaConfigInProgress();
}
