/*
 * Collects every bean of the given type from a Spring ApplicationContext into a new list, in the
 * key order of the map that getBeansOfType returns, with debug logging on entry and exit.
 */
package com.platform.gui.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class SpringWiringByTypeUtil {

	private static Logger logger = Logger.getLogger(SpringWiringByTypeUtil.class);
	/**
	 * Read once when the class loads, so later logger level changes do not switch these debug
	 * messages on or off.
	 */
	private static boolean debugMode = logger.isDebugEnabled();
	
	@SuppressWarnings("unchecked")
	public static<T> List<T> retrieveListOfType(ApplicationContext appContext,
			Class<T> clazz) {
		
		T entity = null;
		
		if(debugMode){
			logger.debug("Start in class SpringWiringByTypeUtil in method " +
			"retrieveList with parameters: appContext, clazz" + appContext + "," +clazz);
		}
		
		List<T> list = null;
		if (appContext != null) {
			Map<String, T> beans = appContext
					.getBeansOfType(clazz);
			if (beans != null && !beans.isEmpty()) {
				Set<String> mapKeySet = beans.keySet();
				Iterator<String> it = mapKeySet.iterator();
				list = new ArrayList<T>();
				while (it.hasNext()) {
					entity = (beans).get(it.next());
					list.add(entity);
				}
			}
		}
		if (debugMode) {
			logger.debug("End in class SpringWiringByTypeUtil in method "
					+ "retrieveList with return: List: " + list);
		}
		
		// Null, not an empty list, when the context is null or holds no bean of the type.
		return list;
	}
}
