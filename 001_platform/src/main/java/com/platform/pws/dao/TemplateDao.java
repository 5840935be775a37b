package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.rc.aws.Template;

/**
 * Data access for Template rows.
 */
public interface TemplateDao extends BaseDao<Template, String> {

	void saveTemplate(Template template);
}
