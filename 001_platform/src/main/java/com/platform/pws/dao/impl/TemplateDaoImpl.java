/*
 * Saves a template through the inherited saveOrUpdate, which inserts or updates depending on the
 * entity's state.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.TemplateDao;
import com.platform.pws.model.lsfconfig.rc.aws.Template;

public class TemplateDaoImpl extends GenericBaseDao<Template, String> implements TemplateDao {

	@Override
	public void saveTemplate(Template template) {
		saveOrUpdate(template);
	}
}
