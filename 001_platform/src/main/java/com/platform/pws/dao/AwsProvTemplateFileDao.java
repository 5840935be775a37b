package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvTemplateFile;

/**
 * Data access for AwsProvTemplateFile rows.
 */
public interface AwsProvTemplateFileDao extends BaseDao<AwsProvTemplateFile, String> {

	void updateAwsProvTemplateFile(AwsProvTemplateFile awsProvTemplateFile);
}
