package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.Element;

/**
 * Data access for Element rows.
 */
public interface ElementDao extends BaseDao<Element, String> {
}
