package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.LSFConfig;

/**
 * Data access for LSFConfig rows.
 */
public interface LSFConfigDao extends BaseDao<LSFConfig, String> {

	LSFConfig getLSFConfig(int configInfoId);

	boolean deleteLSFConfigByConfigInfoId(int configInfoId);
}
