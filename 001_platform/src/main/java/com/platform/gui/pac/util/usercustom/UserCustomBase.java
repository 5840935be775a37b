/*
 * Holds the names UserCustom uses to build file paths and property keys. Filter, find and sort
 * values are stored under filterList, findList and sortKeyList, and filterByKey records whether
 * the last saved action was filter or find.
 */
package com.platform.gui.pac.util.usercustom;

/**
 * 功能说明: 常量
 */
public class UserCustomBase {
	
    /**
     * UserCustom lowercases this to get the properties extension for custom files.
     */
    public static final String fileTypeProperty = "PROPERTIES";
	
	public static final String fileTypeXML= "XML";
	
	public static final String userCustomLocationDefault= "DEFAULT";
	public static final String userCustomLocationCustom = "CUSTOM";
	
	public static final String fileNamePrefix = "UserCustomConf";//文件名称前缀

	public static final String defaultFileNamePrefix = "default.properties";//默认配置文件名称


	public static final String CHILDFOLDERNAME ="defalutCustom";//目录名称
	
	
	public static final String separateChar="_";//分隔符
	
	
	public static final String filterKey = "filterList";//过滤参数
	
	public static final String findkey="findList";//查找参数
	
	public static final String sortKey = "sortKeyList";//排序参数
	
	public static final String filterActionByKey= "filterByKey";//过滤方式
	
	public static final String findAction = "find";//查找方式
	
	public static final String filterAction = "filter";//过滤方式


}
