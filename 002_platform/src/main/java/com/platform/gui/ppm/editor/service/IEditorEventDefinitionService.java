/*
 * Declares one lookup that returns calendar names and may throw PPMServiceException.
 */
package com.platform.gui.ppm.editor.service;

import com.platform.gui.ppm.common.exception.PPMServiceException;

import java.util.List;

public interface IEditorEventDefinitionService {
	List<String> getCalendarNames() throws PPMServiceException;
}
