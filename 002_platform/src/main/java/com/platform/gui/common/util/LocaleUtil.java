package com.platform.gui.common.util;

import java.util.Locale;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts2.ActionContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The locale of the current user: the one set for this thread, else the Struts action's, else
 * the request's, else the default (English).
 */
public class LocaleUtil {

	public static final Locale DEFAULT_LOCALE = Locale.US;

	private static final ThreadLocal<Locale> threadLocale = new ThreadLocal<Locale>();

	public static Locale getLocale() {
		Locale locale = threadLocale.get();
		if (locale != null) {
			return locale;
		}
		ActionContext ctx = ActionContext.getContext();
		if (ctx != null && ctx.getLocale() != null) {
			return ctx.getLocale();
		}
		RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
		if (attrs instanceof ServletRequestAttributes) {
			HttpServletRequest request = ((ServletRequestAttributes) attrs).getRequest();
			if (request.getLocale() != null) {
				return request.getLocale();
			}
		}
		return DEFAULT_LOCALE;
	}

	/** Sets the locale of this thread (and of the running Struts action); null clears it. */
	public static void setLocale(Locale locale) {
		if (locale == null) {
			threadLocale.remove();
			return;
		}
		threadLocale.set(locale);
		ActionContext ctx = ActionContext.getContext();
		if (ctx != null) {
			ctx.withLocale(locale);
		}
	}
}
