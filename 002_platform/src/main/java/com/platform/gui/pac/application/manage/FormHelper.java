package com.platform.gui.pac.application.manage;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.application.model.SubmitForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The utilities for the forms
 */
public class FormHelper {
	/**
	 * This method is use to sort the nodes list by display name.
	 */
	public static void sortNodesList(List<AppFormTemplate> anList){
		if(anList == null)
			return;
		
		Comparator<AppFormTemplate> comparator = new Comparator<AppFormTemplate>(){
			@Override
			public int compare(AppFormTemplate an1,AppFormTemplate an2) {
				// Throws if any display name is null, since compareTo is called on the first one.
				return an1.getDisplayName().compareTo(an2.getDisplayName());
			}};

		if(comparator!= null)
			Collections.sort(anList,comparator);
	}
	
	/**
	 * This method would generate the list of SubmitForm bean objects,
	 * one for every node and one for every sub node, the sub node forms
	 * being owned by the given user. Returns null for a null or empty list.
	 */
	public static List<SubmitForm> getSubmitForms(UserInfo user,List<AppFormTemplate> anList){
		// Callers must handle null rather than an empty list here.
		if(anList == null || anList.size() == 0)
				return null;

		List<SubmitForm> submitForms = new ArrayList<SubmitForm>();
		for(AppFormTemplate an:anList){
			SubmitForm sf = new SubmitForm();
			sf.setName(an.getName());
			// Top-level forms get no owner; only sub node forms are tagged with the user.
			sf.setApplication(an.getName());
			submitForms.add(sf);
			if(an.getSubNodes() != null){
				for(AppFormTemplate san:an.getSubNodes()){
					SubmitForm ssf = new SubmitForm();
					ssf.setName(san.getName());
					ssf.setApplication(an.getName());
					// user is only dereferenced when a sub node exists, so a null user fails only
					// then.
					ssf.setOwner(user.getUsername());
					submitForms.add(ssf);
				}
			}
		}
		
		return submitForms;
	}
	
}
