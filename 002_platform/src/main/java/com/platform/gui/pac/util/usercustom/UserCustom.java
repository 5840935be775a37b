/*
 * Keeps one user's data-table preferences (filter, find and sort strings plus which of filter or
 * find was applied last) in a Java properties file and reads them back for the GUI. The
 * constructor checks the table ID, makes sure the config and per-user work directories exist, then
 * fixes the target file from the requested location: a per-user custom file or a shared default
 * file. Each save creates the file if needed, loads every stored key, overlays its own keys and
 * rewrites the whole file, so keys from earlier saves are kept. getCustomFilterList reads the same
 * keys back into a DataToJson.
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

public class UserCustom implements UserCustomInterFace {
	public String userName = null;

	public String filePath = null;
	
	public String defaultPrefPath = null;
	
	private Logger logger = Logger.getLogger(UserCustom.class);
	
	private String fileName = "";
	
	private boolean valid;

	public UserCustom(UserCustomInitParameter parameter) throws IOException,
			PreferenceException {
		userName = parameter.getUserName();
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class "
					+ "UserCustom"
					+ " in constructor "
					+ "UserCustom"
					+ " with parameters: parameter: "
					+ parameter);
		}
		// The result is stored so isValid can report it, and the check runs before getPathInfo so
		// a rejected ID throws before any directory is created or file name is built.
		valid = ParserUtil.validateDataTableID(parameter.getTableID());

		if (!valid) {
			throw new PreferenceException(
					"The parameter sent (dataTableID) contains invalid characters. It can only contain "
							+ "Alphanumeric characters or underscore");
		}

		getPathInfo();
		// getLocation must not be null here. Example: table ID "orders" with CUSTOM gives
		// <workDir>/<userName>/UserCustomConf_orders.properties, while DEFAULT gives
		// <confDir>/defalutCustom/orders_default.properties.
		if (parameter.getLocation().equals("CUSTOM")) {
			fileName = filePath + File.separator + "UserCustomConf" + "_"
					+ parameter.getTableID() + "."
					+ "PROPERTIES".toLowerCase();
		} else if (parameter.getLocation().equals("DEFAULT")) {
			fileName = defaultPrefPath + File.separator + parameter.getTableID()
				+ "_default.properties";
		}
	}

	/**
	 * Fills defaultPrefPath and filePath and creates each directory with mkdirs when missing. Any
	 * exception is only logged, so the constructor carries on and the fields may still be null.
	 */
	private void getPathInfo() {
		try {
			
			if (logger.isDebugEnabled()) {
				logger.debug("Start in class " + "UserCustom"
						+ " in method " + "getPathInfo"
						+ " with parameters: " + new Object[0]);
			}
			
			File path = null;
			
			this.defaultPrefPath = GuiHelper.getInstance().getGuiConfDir()+ File.separator + "defalutCustom";
			path = new File(defaultPrefPath);
			if (!path.exists()) {
				path.mkdirs();
			}
			
			this.filePath = GuiHelper.getInstance().getGuiWorkDir() + File.separator
					+ userName;
			path = new File(filePath);
			if (!path.exists()) {
				path.mkdirs();
			}

			if (logger.isDebugEnabled()) {
				logger.debug("End in class " + "UserCustom"
						+ " in method " + "getPathInfo" + " with return: void: "
						+ (path == null ? "null" : path.getAbsolutePath()));

			}
			path = null;
		} catch (Exception e) {
			logger.error("Exception: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Writes only when the file does not exist yet, so existing preferences are never overwritten
	 * by defaults. saveFilterData creates the file first and saveSortData then reloads it, so both
	 * values end up in one file.
	 */
	@Override
	public void saveDefaultCustomFile(FilterDataCustom filterdata,
				SortDataCustom sortData)
				throws Exception {
		
			File defaultFile = new File(fileName);			
			if(defaultFile.exists()){
				return;
			}else{
				saveFilterData(filterdata);			
				saveSortData(sortData);				
			}	
	}
	
	/**
	 * A null or empty filter string leaves the loaded keys unchanged, but the file is still
	 * rewritten. filterByKey records "filter" as the latest action while any earlier findList
	 * stays stored.
	 */
	public void saveFilterData(FilterDataCustom filterData)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class "
					+ "UserCustom"
					+ " in method "
					+ "saveFilterData"
					+ " with parameters: filterData"
					+ new Object[] { filterData });
		}
		checkFileExistAndCreate();
		Properties props = readAllFromFile();	
		String f = filterData.getFilterString();
		if(null!=f && !"".equals(f)){
			props.setProperty("filterByKey",
					"filter");
			props.setProperty("filterList",
					f);
		}
		
		writeToFile(props);
		if (logger.isDebugEnabled()) {
			logger.debug("End in class "
					+ "UserCustom"
					+ " in method "
					+ "saveFilterData"
					+ " with return: void: ");
		}
	}
	
	/**
	 * Unlike saveFilterData, nothing is written when the string is null or empty; otherwise
	 * filterByKey becomes "find" and an earlier filterList is kept.
	 */
	public void saveFindData(String findString)
			throws Exception {		
		checkFileExistAndCreate();
		Properties props = readAllFromFile();	
		
		if(null!=findString && !"".equals(findString)){
			props.setProperty("filterByKey",
					"find");
			props.setProperty("findList",
					findString);
			
			writeToFile(props);
		}
	}
	
	/**
	 * put stores a String value just as setProperty would; the file is rewritten even when the
	 * sort string is empty.
	 */
	public void saveSortData(SortDataCustom sortData)
			throws Exception {
			checkFileExistAndCreate();
			Properties props = readAllFromFile();
			
			String keyValue = sortData.getSortString();
			if(null!=keyValue && !"".equals(keyValue)){
				props.put("sortKeyList",
						keyValue);
			}
			writeToFile(props);
	}

	/**
	 * Returns whether the file existed before this call, not afterwards: false means it has just
	 * been created empty.
	 */
	@Override
	public boolean checkFileExistAndCreate() throws IOException {
		boolean r = checkFileExist();
		if (!r) {
			createConfigureFile();
		}
		return r;
	}

	private void createConfigureFile() throws IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom"
					+ " in method " + "createConfigureFile"
					+ " with parameters: " + new Object[0]);
		}
		File f = new File(fileName);
		// If createNewFile returns false, for example because the file appeared meanwhile, that is
		// turned into an IOException. Any cause is logged and replaced by a plain
		// "canNotCreateFile".
		if (!f.exists())
			try {
				if (!f.createNewFile()) {
					throw new IOException("canNotCreateFile");
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
				throw new IOException("canNotCreateFile");
			}
		if (logger.isDebugEnabled()) {
			logger.debug("End in class " + "UserCustom"
					+ " in method " + "createConfigureFile"
					+ " with return: void: ");
		}
	}

	@Override
	public boolean checkFileExist() throws IOException {
		boolean r = false;
		 File f = new File(fileName);
		  r = f.exists();	
		
		return r;
	}

	/**
	 * Read errors are logged and thrown as an IOException, so the caller never gets a partially
	 * loaded set.
	 */
	private Properties readAllFromFile() throws IOException {
		InputStream input = null;
		Properties props = null;
		try {
			// Creating the file on first read means a new user gets an empty Properties instead of
			// a FileNotFoundException.
			checkFileExistAndCreate();
			props = new Properties();
			input = new FileInputStream(fileName);
			if (input != null) {
				props.load(input);
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
				input = null;
			}
		}
		return props;
	}

	private void writeToFile(Properties props) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom"
					+ " in method " + "writeToFile" + " with : " + fileName);
		}
		OutputStream output = null;
		try {
			// FileOutputStream truncates the file, so props must already hold every key to keep.
			// The lock covers only opening and storing; the load in the save methods happens
			// before it.
			synchronized (this) {
				output = new FileOutputStream(fileName);
				props.store(output, null);

			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// The real cause is only logged; callers see just the message "canNotSaveFile".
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
			logger.debug("End in class " + "UserCustom"
					+ " in method " + "writeToFile"
					+ " with return: void: ");
		}
	}

	/**
	 * Goes through saveFilterData, so a null or empty string still rewrites the file without
	 * changing filter keys.
	 */
	@Override
	public void createCustomFilter(String filterString) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom"
					+ " in method " + "createCustomFilter"
					+ " with parameters: filterString: " + filterString);
		}
		
		FilterDataCustom fdc = new FilterDataCustom();
		fdc.setFilterString(filterString);
		saveFilterData(fdc);
		if (logger.isDebugEnabled()) {
			logger.debug("End in class " + "UserCustom"
					+ " in method " + "createCustomFilter"
					+ " with return: void: ");
		}
	}

	@Override
	public void createCustomSorting(String keyValue)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom"
					+ " in method " + "createCustomSorting"
					+ " with parameters: keyValue: " + keyValue);
		}
		SortDataCustom sdc = new SortDataCustom();
		sdc.setSortString(keyValue);
		saveSortData(sdc);

		if (logger.isDebugEnabled()) {
			logger.debug("End in class " + "UserCustom"
					+ " in method " + "createCustomSorting"
					+ " with return: void: ");
		}
	}
	
	/**
	 * Delegates directly, so a null or empty string writes nothing.
	 */
	@Override
	public void createCustomFinging(String findString)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class " + "UserCustom"
					+ " in method " + "createCustomFinging"
					+ " with parameters: findString: " + findString);
		}
		
		saveFindData(findString);

		if (logger.isDebugEnabled()) {
			logger.debug("End in class " + "UserCustom"
					+ " in method " + "createCustomFinging"
					+ " with return: void: ");
		}
	}
	
	/**
	 * Only keys present in the file are copied; absent ones leave DataToJson at its own defaults.
	 * Example: after createCustomFilter("a") then createCustomFinging("b"), the result has filter
	 * "a", find "b" and filterAction "find".
	 */
	@Override
	public DataToJson getCustomFilterList() throws IOException {
		DataToJson dt = new DataToJson();
		
		Properties props =  readAllFromFile();
		
		if(props.getProperty("filterList")!=null)
			dt.setFilter(props.getProperty("filterList"));
		if(props.getProperty("sortKeyList")!=null)
			dt.setSort(props.getProperty("sortKeyList"));
		if(props.getProperty("findList")!=null)
			dt.setFind(props.getProperty("findList"));
		if(props.getProperty("filterByKey")!=null)
			dt.setFilterAction(props.getProperty("filterByKey"));

		return dt;
	}
	
	public boolean isValid() {
		return this.valid;
	}

	/**
	 * Only overrides the flag; it does not rerun the ID check or change the chosen file name.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
