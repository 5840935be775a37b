package com.platform.gui.pac.service.entity;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * PacDescriptor's  file option.
 * 
 */
public class SimpleFileOption extends Option  {

	public static final String TYPE = "simpleFile";
	public static final String USERINPUT = "USER_INPUT_";
	public static final String REMOTESELECT = "REMOTE_SELECT_";
	
	
	private boolean readonly;
	private String extra;
	
	
	private String userInputFiles;
	private List<String> remoteFiles;
	
	public SimpleFileOption(Element element, ApplyAcl applyAcl) {
		// The default value is a ';'-separated list: the first part is the user input and the
		// remaining parts are remote files.
		super(element, applyAcl);
		this.readonly = Boolean.valueOf(element.attributeValue("readonly"));
		this.extra = element.attributeValue("extra");
		
		
		String remoteSelectFiels = getDefaultValue();
		// A null or blank default leaves remoteFiles null rather than empty.
		if(remoteSelectFiels !=null && remoteSelectFiels.trim().length()>0){
			List<String> fs = new ArrayList<String>();
			// For example, "a;b;a;c" gives input a and remote [b, c]. Remote parts equal to the
			// input are dropped, and a single part gives an empty remote list.
			String[] _strFiles = remoteSelectFiels.split(";");
			setUserInputFiles(_strFiles[0]);
			boolean flag = _strFiles.length == 1 ? true : false;
			if(!flag){
				for (int i = 1; i < _strFiles.length; i++) {
					if(!_strFiles[i].equals(userInputFiles)){
						fs.add(_strFiles[i]);
					}
				}
			}
			
			setRemoteFiles(fs);
		}
		
	}

	public SimpleFileOption() {
		
	}


	public boolean isReadonly() {
		return readonly;
	}


	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}


	public String getExtra() {
		return extra;
	}


	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	

	@Override
	public Object clone() {
		SimpleFileOption clone  = (SimpleFileOption)super.clone();
		clone.readonly = readonly;
		clone.extra = extra;
		
		// The remote file list is shared with the original, so changing it through either object
		// affects both.
		clone.remoteFiles = remoteFiles;
		clone.userInputFiles = userInputFiles;
		return clone;
	}

	public List<String> getRemoteFiles() {
		return remoteFiles;
	}

	public void setRemoteFiles(List<String> remoteFiles) {
		this.remoteFiles = remoteFiles;
	}

	public String getUserInputFiles() {
		return userInputFiles;
	}

	public void setUserInputFiles(String userInputFiles) {
		this.userInputFiles = userInputFiles;
	}



	
	
	

	
}
