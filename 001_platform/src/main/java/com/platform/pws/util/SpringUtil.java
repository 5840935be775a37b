/*
 * Lets code that Spring does not create fetch beans by id. Spring calls setApplicationContext on
 * the bean instance, which stores the context in a static field that getObject then reads, so
 * lookups work only after that injection.
 */
package com.platform.pws.util;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 通过实现ApplicationContextAware接口的context注入进行,
 * 用以在Spring配置中定义bean依赖并实现普通函数直接
 * 获取applicationContext调用Spring bean.
 */

public class SpringUtil implements ApplicationContextAware{
	static Logger logger = Logger.getLogger(SpringUtil.class);
	
	private static ApplicationContext applicationContext; // Spring ApplicationContext.

	/**
	 * 实现ApplicationContextAware接口的context注入函数,将其存入静态变量.
	 */
	public void setApplicationContext(ApplicationContext ac) throws BeansException {
		applicationContext = ac;
	}
	
	/**
	 * 从存储在静态变量中的ApplicationContext取得Bean.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(String beanId) {
		// The cast is unchecked, so a wrong expected type shows up as a ClassCastException at the
		// caller's assignment, not here.
		return (T)applicationContext.getBean(beanId);
	}
}
