/*
 * Static helpers for submission forms and application template folders: toMap groups forms by
 * application, and the path methods build the draft or published template directory under a base
 * folder.
 */
package com.platform.gui.pac.dataexplore.util;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.dataexplore.model.ApplicationTemplateType;
import com.platform.gui.pac.dataexplore.model.CustomSubmissionForm;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateDataUtil {
	private static String APPLICATION_DRAFT = "draft";
	private static String APPLICATION_PUBLISHED = "published";
	/**
	 * When this is empty or null, the base folder falls back to the GUI config directory plus
	 * application.
	 */
	public static String APPLICATION_PATH = "";
	
	/**
	 * Default forms are keyed by getName and custom forms by getAppName; for example, two custom
	 * forms with app name X and one default form named Y give {X=[both], Y=[it]}, and each list
	 * keeps input order.
	 */
	public static Map<String,List<SubmissionForm> > toMap(List<SubmissionForm> appForms){
		Map<String,List<SubmissionForm>> map = new HashMap<String,List<SubmissionForm>>();
		for(SubmissionForm appForm: appForms){
		    String appName = appForm.getName();
            if(appForm instanceof CustomSubmissionForm){
                appName = appForm.getAppName();
            }
			List<SubmissionForm> appList = map.get(appName);
			if(appList == null){
				appList = new ArrayList<SubmissionForm>();
			}
			appList.add(appForm);
			map.put(appName, appList);
		}
		return map;
	}
	
	public static String getApplicationTemplateDataPath(ApplicationTemplateType appStatus){
		String r=getDraftApplicationTemplateDataPath();
		// Any status other than PUBLISHED, null included, yields the draft path.
		if(appStatus==ApplicationTemplateType.PUBLISHED){
			r=getPublishedApplicationTemplateDataPath();
		}
		return r;
	}
	public static String getDraftApplicationTemplateDataPath(){
		String appPath = TemplateDataUtil.APPLICATION_PATH;
		if(TemplateDataUtil.APPLICATION_PATH==null||TemplateDataUtil.APPLICATION_PATH.equals("")){
			appPath = GuiHelper.getInstance().getGuiConfDir()+File.separator+"application";
		}

		// For example, with APPLICATION_PATH empty and config dir C, this returns
		// C/application/draft, joined with the platform separator.
		return appPath+File.separator+TemplateDataUtil.APPLICATION_DRAFT;
	}
	public static String getPublishedApplicationTemplateDataPath(){
		String appPath = TemplateDataUtil.APPLICATION_PATH;
		if(TemplateDataUtil.APPLICATION_PATH==null||TemplateDataUtil.APPLICATION_PATH.equals("")){
			appPath = GuiHelper.getInstance().getGuiConfDir()+File.separator+"application";
		}
		return appPath+File.separator+TemplateDataUtil.APPLICATION_PUBLISHED;
	}
}
