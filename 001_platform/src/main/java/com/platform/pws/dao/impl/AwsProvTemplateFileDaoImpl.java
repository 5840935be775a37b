/*
 * Gives AwsProvTemplateFile entities the generic Hibernate DAO operations, adding only an update
 * that delegates to saveOrUpdate, so new and existing objects are both accepted.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.AwsProvTemplateFileDao;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvTemplateFile;

public class AwsProvTemplateFileDaoImpl extends GenericBaseDao<AwsProvTemplateFile, String> implements AwsProvTemplateFileDao {
	@Override
	public void updateAwsProvTemplateFile(AwsProvTemplateFile awsProvTemplateFile) {
		this.saveOrUpdate(awsProvTemplateFile);
	}
}
