/*
 * Gives Element entities the inherited GenericBaseDao operations, adding no methods of its own.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.ElementDao;
import com.platform.pws.model.lsfconfig.Element;

public class ElementDaoImpl extends GenericBaseDao<Element, String> implements ElementDao {
	
}
