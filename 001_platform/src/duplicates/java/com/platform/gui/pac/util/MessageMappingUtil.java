package com.platform.gui.pac.util;

import com.opensymphony.xwork2.ActionContext;

import java.io.Serializable;
import java.util.Locale;

public class MessageMappingUtil implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private MessageUtil messageUtil;
	private Locale locale;
	
	public MessageMappingUtil(String resource) {
		//get the locale from the action context, so "messageUtil" gets messages in that locale.
		ActionContext ctx = ActionContext.getContext();
		if (ctx != null) {
			locale = ctx.getLocale();
			String language = locale.getLanguage();
			String country = locale.getCountry();
			//for example: zh|CN
			if (language != null && language.indexOf("_") != -1){
				String[] langArr = language.split("_");
				language = langArr[0];
				if (langArr.length == 2) {
					country = langArr[1];
				}
			} else {
				if(country == null) {
					country = "";
				}
			}
			// The country is upper-cased so a resource bundle such as "_zh_CN" matches.
			locale = new Locale(language, country.toUpperCase());
		} else {
			locale = Locale.getDefault();
		}
		messageUtil = new MessageUtil(resource, locale);
		return;
	}
	
	public MessageMappingUtil(String resource, Locale locale) {
		messageUtil = new MessageUtil(resource, locale);
		this.locale = locale;
		return;
	}
	
	/** 
	 *  For the prefix of the value will be replaced with an initial key,
	 *  after the former individuals lower case and replace the "=:," from the key,
	 *  use "." replace " "
	 *   
	 *  For XML file which in the directory---WEB-INFO,
	 *  An ideographic space translate "\u3000".When the GB2312 character which in the UTF-8
	 *  resource file was in two bytes,its results to unable to resolve the use of "."
	 *  partition under the "." again to take out the string was replaced by a single byte,
	 *  So XML file which in the directory---WEB-INFO will not connect them one by one.
	 * @param msg
	 * @return
	 */
	public String getDisplayMessage(String msg) {
		String preMsg = msg;
		String key = msg;
		
		if(preMsg == null || "".equals(preMsg)){
			return null;
		}
		/*
		 * Will be the next character before val.
		 * Array elements occur then replaced 1 or more array elements occur the '.'
		 */
		key  = key.trim().replaceAll("[:=,]{1,}", " ").replaceAll("\\s{1,}", " ").replaceAll(" ", ".").toLowerCase();
		String postMsg = messageUtil.getMessage(key);
		
		// A result equal to the key is taken to mean the key was not found.
		if (postMsg.equals(key)) {
			return messageUtil.getMessage(preMsg);
		} else {
			return postMsg;
		}
	}
	
	public Locale getLocale() {
		return locale;
	}
	
}
