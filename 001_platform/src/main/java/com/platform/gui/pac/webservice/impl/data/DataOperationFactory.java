package com.platform.gui.pac.webservice.impl.data;

import com.platform.gui.pac.webservice.impl.data.impl.LinuxDataOperationImpl;
import com.platform.gui.pac.webservice.impl.data.impl.WinDataOperationImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataOperationFactory {
	
	private static DataOperationFactory factory;
	
	public static synchronized DataOperationFactory getInstance(){
		if(null==factory){
			factory=new DataOperationFactory();
		}
		return factory;
	}
	
	/**
	 * return linux or windows data operation class;
	 * @param path path used to decide the platform
	 * @return the data operation for the path, or null if path is null
	 */
	public IDataOperation getDataOperationObj(String path){
		IDataOperation ido=null;
		if(null==path){
			return null;
		}
		if(checkWindowsPath(path)){
			ido=new WinDataOperationImpl();
		}else{
			ido=new LinuxDataOperationImpl();
		}
		return ido;
	}

	public boolean checkWindowsPath(String input){
		Pattern pattern = Pattern.compile("^[a-zA-Z]:[\\\\/]");
		Matcher matcher = pattern.matcher(input);
		if (matcher.find()) {
			return true;
		}
		return false;
	}
}
