/*
 * Contract for objects exposing a readable and writable last-modified Date.
 */
package com.platform.pws.model.interfaces;

import java.util.Date;

/**
 * 最后修改时间
 * 
 */
public interface LastModifiedTime
{

	public Date getLastModifiedTime();

	public void setLastModifiedTime(Date lastModifiedTime);

}
