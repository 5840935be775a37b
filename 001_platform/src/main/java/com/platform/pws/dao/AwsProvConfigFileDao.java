package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvConfigFile;

/**
 * Data access for AwsProvConfigFile rows.
 */
public interface AwsProvConfigFileDao extends BaseDao<AwsProvConfigFile, String> {

	void updateAwsProvConfigFile(AwsProvConfigFile awsProvConfigFile);
}
