/*
 * Joins role sets into one semicolon-separated string and forwards auth-mode lookups to ApplyAcl
 * with no roles. It also collects the ACL ids whose member entries name a given user, by walking a
 * dom4j element tree.
 */
package com.platform.gui.pac.util;

import com.platform.gui.pac.application.auth.AuthMode;
import com.platform.gui.pac.application.entity.ApplyAcl;

import java.util.Iterator;
import java.util.Set;

import org.dom4j.Element;

public class AuthHelper {

	/**
	 * Tokens for environment variables 
	 */
	public static final String ENV_TOKEN_USER = "USER";
	public static final String ENV_TOKEN_ROLE = "ROLE";
	
	/**
	 * Tokens for session variables 
	 */
	public static final String SESSION_TOKEN_USER = "SESSION_USER";
	public static final String SESSION_TOKEN_ROLE = "__USER_ROLE__";

	/**
	 * Separate for roles
	 */
	private static final String PARAMS_DELIMITER = ";";
	
	private static final String ACL_ACTOR = "AclActor";
	
	private static final String ACL_MEMBER = "AclMember";
	
	private static final String ID = "id";
	
	/**
	 * Convert a set of roles' string
	 * @param roles set of roles and groups
	 * @return string of roles and groups
	 */
	public static String convertRoles(Set<String> roles) {
		// Null gives null and an empty set gives an empty string. The set {a, b} gives a;b, in the
		// set's iteration order.
		if (roles == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (String role : roles) {
			if (!first) {
				sb.append(PARAMS_DELIMITER);
			} else {
				first = false;
			}
			sb.append(role);
		}
		return sb.toString();
	}
	
	public static AuthMode getAuthMode(String select, String selectorType, String priority){
		Set<String> roles = null;
		return ApplyAcl.getAuthMode(select, selectorType, priority, roles);
	}
	
	/**
	 * An AclActor node sets the id used for its own subtree and for later siblings and their
	 * subtrees. An AclMember whose text equals userName adds the id in force at that point to
	 * roles. Because id is a parameter, a change made inside a child's subtree never reaches the
	 * parent's later siblings.
	 */
	public static void parseAcl(String userName, Element element, Set<String> roles, String id) {
		String user = null;
		Iterator<Element> iterElem = element.elementIterator();
		while(iterElem.hasNext()){
			Element node = iterElem.next();
			if(node.getName().equals(ACL_ACTOR)){
				id = node.attributeValue(ID);
			}else if(node.getName().equals(ACL_MEMBER)){
				user = node.getText();
				if(user.equals(userName)){
					roles.add(id);
				}
			}
			parseAcl(userName, node, roles, id);
		}
	}
}
