/*
 * Tells whether a template is stored as published, as draft, or either. Each check tests for
 * fileName.xml inside a directory built from the sdf root, that state's path constant and
 * fileName.
 */
package com.platform.gui.pac.application.convert.util;

import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.manage.AppManage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class TemplateUtil {
	
	private static Path publishedPath(String fileName){
		// Plain string concatenation, so separators come only from the constants; for name t,
		// isPublished then looks for t.xml inside this path.
		return Paths.get(ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH + fileName);
	}
	
	private static Path draftPath(String fileName){
		return Paths.get(ApplicationHelper.sdfPath + AppManage.DRAFT_PATH + fileName);
	}
	
	public static boolean isPublished(String fileName){
		return Files.exists(publishedPath(fileName).resolve(fileName+".xml"));
	}
	
	public static boolean isDraft(String fileName){
		return Files.exists(draftPath(fileName).resolve(fileName + ".xml"));
	}
	
	public static boolean exists(String fileName){
		// Published is checked first; draft is looked up only when no published copy exists.
		return isPublished(fileName) || isDraft(fileName);
	}
	
}
