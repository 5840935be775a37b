/*
 * Reads every calendar name from the inherited calendar manager, copies the names into a list
 * sorted in natural String order and turns any failure into a PPMServiceException.
 */
package com.platform.gui.ppm.editor.service.real;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.editor.service.IEditorEventDefinitionService;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EditorEventDefinitionService extends RealAbstractFlowService
		implements IEditorEventDefinitionService {

	public EditorEventDefinitionService(UserInfo userInfo) {
		super(userInfo);
	}

	@Override
	public List<String> getCalendarNames() throws PPMServiceException {
		List<String> names = new LinkedList<String>();
		try {
			String[] calendarNamse = getCalendarManager().getAllCalendarNames();
			// A null array gives an empty list rather than an error.
			if(calendarNamse != null){
				for(String cname : calendarNamse)
					names.add(cname);
				
				// The sort is case-sensitive, so "B" comes before "a".
				Collections.sort(names);
			}
			return names;
		} catch (JFException e) {
			throw new PPMServiceException(e);
		} catch (IOException e) {
			throw new PPMServiceException(e);
		} catch (Exception e) {
			// Unchecked exceptions end up here as well, for example a NullPointerException from
			// the sort if the array holds a null name, so callers see only PPMServiceException.
			throw new PPMServiceException(e);
		}
	}

}
