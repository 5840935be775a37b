/*
 * Declares the per-table settings operations that UserCustom implements: saving filter, sort and
 * find strings, reading them back as a DataToJson, and checking or creating the backing file.
 */
package com.platform.gui.pac.util.usercustom;

import java.io.IOException;

public interface UserCustomInterFace {

	
	public void createCustomFilter(String filterString)throws Exception;
	
	public void createCustomSorting(String keyValue)throws Exception;
	
	public void createCustomFinging(String findString)throws Exception;

	public DataToJson getCustomFilterList()throws IOException;
	
	public void saveDefaultCustomFile(FilterDataCustom filterdata,SortDataCustom sortData)throws Exception;
	
	public boolean checkFileExistAndCreate() throws IOException;//如果不存在则创建文件
	
	public boolean checkFileExist() throws IOException;//检测文件是否存在
}
