/*
 * Gives AwsProvConfigFile entities the generic Hibernate DAO operations, adding only an update
 * that delegates to saveOrUpdate, so new and existing objects are both accepted.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.AwsProvConfigFileDao;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvConfigFile;

public class AwsProvConfigFileDaoImpl extends GenericBaseDao<AwsProvConfigFile, String> implements AwsProvConfigFileDao {
	@Override
	public void updateAwsProvConfigFile(AwsProvConfigFile awsProvConfigFile) {
		this.saveOrUpdate(awsProvConfigFile);
	}
}
