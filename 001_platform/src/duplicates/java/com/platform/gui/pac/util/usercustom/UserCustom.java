/*
 * Keeps one data table's saved filter, find and sort settings for a user in a Java properties
 * file, choosing the file from the table ID and a location of CUSTOM or DEFAULT. The constructor
 * validates the table ID, creates the config and per-user directories, and then fixes fileName;
 * every later call reads or writes that one file. Each save method creates the file if needed,
 * loads all existing keys, sets its own keys and rewrites the whole file, so values saved by the
 * other methods are kept. getCustomFilterList reads the same keys back into a DataToJson.
 */
package com.platform.gui.pac.util.usercustom;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.navigation.parser.ParserUtil;
import com.platform.gui.widget.datatable.preference.exception.PreferenceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 功能说明:保存用户自定义配置文件
 */
public class UserCustom implements UserCustomInterFace {

	/**
	 * Names the per-user subdirectory under the GUI work directory; it must be set before
	 * getPathInfo runs, because filePath is built from it.
	 */
	public String userName =null;
	
	public String filePath = null; //用户自定义目录
	
	public String defaultPrefPath = null; //默认系统配置文件目录
	
	private Logger logger = Logger.getLogger(UserCustom.class);
	
	private String fileName="";  //完整的文件名称

	/**
	 * Result of the table ID check; the constructor throws when it is false, so a fully built
	 * instance starts with true.
	 */
	private boolean valid;
	
	/**
	 * Location matching is exact and case-sensitive; a location other than CUSTOM or DEFAULT
	 * leaves fileName at its initial value.
	 */
	public UserCustom(UserCustomInitParameter parameter) throws IOException,PreferenceException{
		this.userName = parameter.getUserName();
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom"
					+ " in constructor " + "UserCustom" + " with parameters: " + "parameter: " + parameter);
		}
		// Runs before any directory is created, so an invalid ID leaves the file system untouched.
		valid = ParserUtil.validateDataTableID(parameter.getTableID());
		if (!valid) {
			throw new PreferenceException("The parameter sent (dataTableID) contains invalid characters. It can only contain Alphanumeric characters or underscore");
		}
		getPathInfo();
		if(parameter.getLocation().equals(UserCustomBase.userCustomLocationCustom)){//如果是自定义的形式则	UserCustomConf_dataTableID.properties存放用户自定义默认
			// With table ID T1 this gives filePath/UserCustomConf_T1.properties; the extension
			// comes from lowercasing the PROPERTIES constant.
			fileName=filePath+File.separator+UserCustomBase.fileNamePrefix+UserCustomBase.separateChar+parameter.getTableID()+"."+UserCustomBase.fileTypeProperty.toLowerCase();
		}else if(parameter.getLocation().equals(UserCustomBase.userCustomLocationDefault)){
			// With table ID T1 this gives defaultPrefPath/T1_default.properties, a path that does
			// not depend on userName and so is shared by all users.
			fileName=defaultPrefPath+File.separator+parameter.getTableID()+UserCustomBase.separateChar+UserCustomBase.defaultFileNamePrefix;
		}
	}
	

	
	/**
	 * Sets both directory fields and creates whichever directories are missing; any exception is
	 * logged and not rethrown, so construction carries on.
	 */
	private void getPathInfo(){
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Start in class " + "UserCustom"
						+ " in method " + "getPathInfo" + " with parameters: "
						+ new Object[0]);
			}
			File path=null;
			//初始化默认路径
			defaultPrefPath = GuiHelper.getInstance().getGuiConfDir()+ File.separator + UserCustomBase.CHILDFOLDERNAME ;
			path = new File(defaultPrefPath);   
			if(!path.exists()){
				path.mkdirs();
			}
			// Both directories are made whatever the location, since fileName is chosen only after
			// this method returns.
			filePath = GuiHelper.getInstance().getGuiWorkDir()+File.separator+userName;
			path = new File(filePath);
			if(!path.exists()){
				path.mkdirs();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("End in class "+ "UserCustom" + " in method "+ "getPathInfo" + " with return: "
						+ "void" +": "+ (path == null ? "null" : path.getAbsolutePath()));
			}
			path = null;
		} catch (Exception e) {
			logger.error("Exception: "+e.getMessage(),e);
		}
	}
	
	
	/**
	 * <p>Title: saveDefaultCustomFile</p>
	 * <p>Description: 如果过没有文件的话保存默认的文件</p> 
	 * @param filterdata void
	 */
	@Override
	public void saveDefaultCustomFile(FilterDataCustom filterdata,SortDataCustom sortData)throws Exception{
		//首先判断用户文件是否存在，如果不存在则保存
		File f = new File(this.fileName);
		// An existing file is left as is, so these defaults never overwrite a user's saved
		// settings.
		if(f.exists())return;//如果文件存在直接返回
		// saveFilterData creates the file first; saveSortData then reloads it, so the sort key
		// ends up next to the filter keys.
		this.saveFilterData(filterdata);
		this.saveSortData(sortData);
	}
	/**
	 * 
	 * <p>Title: saveFilterData</p>
	 * <p>Description:  保存过滤信息</p> 
	 * @param filterData void
	 * @throws Exception 
	 */
	public void saveFilterData(FilterDataCustom filterData)throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom" + " in method " + "saveFilterData" + " with parameters: " + "filterData" + new Object[] { filterData });
		}
		// Makes sure the file exists so readAllFromFile has something to load.
		this.checkFileExistAndCreate();
		Properties props = this.readAllFromFile();
		String f = filterData.getFilterString();
		// A null or empty filter leaves the stored keys as they were, but the file is still
		// rewritten. Saving a filter marks filterByKey as filter while any stored find string
		// stays in the file.
		if(f != null&&!"".equals(f)){
			props.setProperty(UserCustomBase.filterActionByKey, UserCustomBase.filterAction);//设置key值
			props.setProperty(UserCustomBase.filterKey, f);
		}
		this.writeToFile(props);
		if (logger.isDebugEnabled()) {
			logger.debug("End in class "+"UserCustom" + " in method "+"saveFilterData" + " with return: "+ "void" +": ");
		}
	}
	
	/**
	 * 保存查找信息
	 * @param findString
	 * @throws Exception
	 */

	public void saveFindData(String findString)throws Exception{
		this.checkFileExistAndCreate();
		Properties props = this.readAllFromFile();
		String f = findString;
		// Unlike saveFilterData, nothing is written when the find string is null or empty. A find
		// sets filterByKey to find, so that key tells which of the two was saved last.
		if(f != null&&!"".equals(f)){
			props.setProperty(UserCustomBase.filterActionByKey, UserCustomBase.findAction);//设置key值
			props.setProperty(UserCustomBase.findkey, f);
			this.writeToFile(props);
		}
	}
	
	
	/**
	 * 
	 * <p>
	 * Title: saveSortData
	 * </p>
	 * 
	 * @param sortData
	 *            void
	 */
	public void saveSortData(SortDataCustom sortData)throws Exception {
		this.checkFileExistAndCreate();
		Properties props = this.readAllFromFile();
		String keyValue = sortData.getSortString();
		// Uses put rather than setProperty; with a String value the stored entry is the same.
		if (keyValue != null && !"".equals(keyValue)) {
			props.put(UserCustomBase.sortKey, keyValue);
		}
		this.writeToFile(props);
	}
	
	/**
	 * <p>Title: checkFileExistAndCreate</p>
	 * <p>Description: 文件不存在而且创建文件</p> 
	 * @return boolean
	 * @throws IOException 
	 * @see com.platform.gui.pac.util.usercustom.UserCustomInterFace#checkFileExistAndCreate()
	 */
	@Override
	public boolean checkFileExistAndCreate() throws IOException {
		// Returns whether the file existed before the call: false means it was just created, not
		// that it is still missing.
		boolean r = checkFileExist();
		if(!r){//如果文件不存在则创建
			createConfigureFile();
		}
		return r;
	}
	
	private void createConfigureFile()throws IOException{//创建用户配置文件，创建失败则抛出异常
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom" + " in method " + "createConfigureFile" + " with parameters: " + new Object[0] );
		}
		File f = new File(this.fileName);
		if (!f.exists()){ //if file isn't exists,should create new file
			try{
				// A false result from createNewFile and an IOException from it both end as an
				// IOException with the message canNotCreateFile, after the cause is logged.
				if(!f.createNewFile()){
					throw new IOException("canNotCreateFile");
				}
			}catch(IOException e){
				logger.error(e.getMessage(),e);
				throw new IOException("canNotCreateFile");
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("End in class "+"UserCustom" + " in method "+"createConfigureFile" + " with return: "+ "void" +": ");
		}
	}

	/**
	 * <p>Title: checkFileExist</p>
	 * <p>Description: 检测文件是否存在</p> 
	 * @return boolean
	 * @throws IOException
	 * @see com.platform.gui.pac.util.usercustom.UserCustomInterFace#checkFileExist()
	 */
	@Override
	public boolean checkFileExist() throws IOException {
		boolean r = false;
		File f = new File(this.fileName);
		r = f.exists();
		return r;
	}
	
	/**
	 * 读取文件内容
	 * @return Properties
	 */
	private Properties readAllFromFile()throws IOException{
		// Loads every key of the file into a fresh Properties, creating an empty file first if
		// none exists. Errors from creating, opening or loading are logged, not rethrown, so
		// callers go on with whatever props holds.
		InputStream input = null;
		Properties props = null;
		try {
			checkFileExistAndCreate();
			props = new Properties();
			input = new FileInputStream(fileName);
			// load a properties file
			if(input!=null){
				props.load(input);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(),e); 
		}finally{
			// Closing in finally releases the file handle whether or not loading failed.
			if(input!=null){
				try{
					input.close();
				}catch(Exception e){
					logger.error(e.getMessage());
				}
				input = null;
			}
		}
		return props;
	}

    /**
     * 将内容写到指定文件
     * @param props
     * @throws Exception
     */
	private void writeToFile(Properties props) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom" + " in method " + "writeToFile" + " with : " + fileName);
		}
		// FileOutputStream truncates the file, so props must already hold every key to keep; each
		// caller gets it from readAllFromFile first.
		OutputStream output = null;
		try {
			// The lock on this instance keeps two writes through the same object from
			// interleaving.
			synchronized (this){  
			    output = new FileOutputStream(fileName);
			    // save properties to the configuration file
			    props.store(output,null);
			}
		} catch (Exception io) {
			logger.error(io.getMessage(), io);
			// Any failure, including an IOException from store, reaches callers as a plain
			// Exception with the message canNotSaveFile; the cause is only logged.
			throw new Exception("canNotSaveFile");
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					logger.error(e.getMessage());
				}
				output = null;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("End in class "+"UserCustom" + " in method "+"writeToFile" + " with return: "+ "void" +": ");
		}
	}



	/**
	 * <p>Title: createCustomFilter</p>
	 * @param filterString void
	 * @throws Exception
	 * @see com.platform.gui.pac.util.usercustom.UserCustomInterFace#createCustomFilter(java.lang.String)
	 */
	@Override
	public void createCustomFilter(String filterString) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom" + " in method " + "createCustomFilter" + " with parameters: " + "filterString: " + filterString);
		}
		// Wraps the string so it goes through the same read, merge and write path as
		// saveFilterData.
		FilterDataCustom fdc = new FilterDataCustom();
		fdc.setFilterString(filterString);
		this.saveFilterData(fdc);
		if (logger.isDebugEnabled()) {
			logger.debug("End in class "+"UserCustom" + " in method "+"createCustomFilter" + " with return: "+ "void" +": ");
		}
	}



	/**
	 * <p>Title: createCustomSorting</p>
	 * @param keyValue void
	 * @throws Exception
	 * @see com.platform.gui.pac.util.usercustom.UserCustomInterFace#createCustomSorting(java.lang.String)
	 */
	@Override
	public void createCustomSorting(String keyValue) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom" + " in method " + "createCustomSorting" + " with parameters: " + "keyValue: " + keyValue);
		}
		// A null or empty keyValue leaves the stored sort key unchanged, though the file is
		// rewritten.
		SortDataCustom sdc = new SortDataCustom();
		sdc.setSortString(keyValue);
		this.saveSortData(sdc);
		if (logger.isDebugEnabled()) {
			logger.debug("End in class "+"UserCustom" + " in method "+"createCustomSorting" + " with return: "+ "void" +": ");
		}
	}
	
	
	

	/**
	 * <p>Title: createCustomFinging</p>
	 * @param findString void
	 * @throws Exception
	 * @see com.platform.gui.pac.util.usercustom.UserCustomInterFace#createCustomFinging(java.lang.String)
	 */
	@Override
	public void createCustomFinging(String findString) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom" + " in method " + "createCustomFinging" + " with parameters: " + "findString: " + findString);
		}
		// Goes straight to saveFindData, so an empty find string writes nothing.
		this.saveFindData(findString);
		if (logger.isDebugEnabled()) {
			logger.debug("End in class "+"UserCustom" + " in method "+"createCustomFinging" + " with return: "+ "void" +": ");
		}
	}
	
	
	/**
	 * <p>Title: getCustomFilterList</p>
	 * @return DataToJson
	 * @see com.platform.gui.pac.util.usercustom.UserCustomInterFace#getCustomFilterList()
	 */
	@Override
	public DataToJson getCustomFilterList()throws IOException {
		DataToJson dt = new DataToJson();
		// Creates the file when it is missing, so reading settings for a new table leaves an empty
		// file behind.
		Properties props = this.readAllFromFile();
		// Only keys present in the file are copied; absent ones leave the matching DataToJson
		// fields unset.
		if(props.getProperty(UserCustomBase.filterKey)!= null){
			dt.setFilter(props.getProperty(UserCustomBase.filterKey));
		}
		if(props.getProperty(UserCustomBase.sortKey)!=null){
			dt.setSort(props.getProperty(UserCustomBase.sortKey));
		}
		if(props.getProperty(UserCustomBase.findkey)!=null){
			dt.setFind(props.getProperty(UserCustomBase.findkey));
		}
		
		// filterByKey holds find or filter, whichever of saveFindData and saveFilterData stored a
		// value last.
		if(props.getProperty(UserCustomBase.filterActionByKey) !=null){
			dt.setFilterAction(props.getProperty(UserCustomBase.filterActionByKey));
		}

		return dt;
	}



	public boolean isValid() {
		return valid;
	}



	/**
	 * Changing valid after construction does not rerun the table ID check or change fileName.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	
	
	

	
}
