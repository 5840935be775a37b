package com.platform.gui.pac.service.spooler;

import java.io.Serializable;

/**
 * 返回SPOOLER的信息
 *
 */
public interface ISpoolerInfo extends Serializable {
	
	/**
	 * 返回SPOOLER所属的系统用户名
	 * 
	 * @return 系统用户名
	 */
	public String getUserName();
	
	/**
	 * 返回SPOOLER目录的全路径名
	 * 
	 * @return SPOOLER目录
	 */
	public String getSpoolerDir();
	
	/**
	 * 返回SPOOLER别名
	 * 
	 * @return SPOOLER别名
	 */
	public String getAlias();
	
	/**
	 * 返回SPOOLER REPOSITORY文件
	 * 
	 * @return SPOOLER REPOSITORY文件
	 */
	public String getRepository();
	
	/**
	 * 返回SPOOLER REPOSITORY文件本文路径
	 * 
	 * @return SPOOLER REPOSITORY文件
	 */
	public String getRepositoryDir();
	
	/**
	 * 返回SPOOLER REPOSITORY文件最后修改时间
	 * 
	 * @return SPOOLER REPOSITORY文件最后修改时间
	 */
	public long getLastModified();
	
	/**
	 * 返回SPOOLER生命周期
	 * 
	 * @return SPOOLER生命周期
	 */
	public String getTtl();
}
