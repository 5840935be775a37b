/*
 * Models an apply-acl element and turns it into permissions for a set of roles. The select
 * attribute is parsed into a map from role to AuthMode. Entries are separated by ";", and a role
 * may be followed by ":" and a comma list of read, execute and write. A bare role gets all three.
 * getAuthMode merges the modes of every role the user holds and, when priority is "deny", returns
 * the reversed result.
 */
package com.platform.gui.pac.service.entity;

import com.platform.gui.pac.application.auth.AuthMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.dom4j.Element;

public class ApplyAcl extends BaseEntity  {
	
	private Map<String, AuthMode> select;
	private String selectorType;
	private String priority;
		public static final String NODE_NAME="apply-acl";
		private static final String SELECT_DELIMITER = ";";
		private static final String AUTH_MODE_DELIM = ":";
		private static final String AUTH_DELIMITER = ",";
		
		protected ApplyAcl(){}
		public ApplyAcl(Element element){
			this.setSelect(element.attributeValue("select"));
			this.selectorType = element.attributeValue("selector-type");
			this.priority = element.attributeValue("priority");
		}

		public Map<String, AuthMode> getSelect() {
			return select;
		}		  
		/**
		 * Null input gives a null map, which getAuthMode treats as listing no roles.
		 */
		private static Map<String, AuthMode> parseSelect(String select) {
			if (select == null) {
				return null;
			}

			Map<String, AuthMode> set = new HashMap<String, AuthMode>();
		
			StringTokenizer tokenizer = new StringTokenizer(select, SELECT_DELIMITER);
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken().trim();
				if (token.length() > 0) { 
					parseAuthMode(token, set);
				}
			}
			return set;
		}
		
		/**
		 * 解析ACL中的角色
		 * @param token
		 * @param set
		 */
		private static void parseAuthMode(String token,Map<String, AuthMode> set){
			// Example: "admin:read,write" gives admin read and write only, and "guest" alone gives
			// all three; text after a second ":" is dropped and unknown words are ignored.
			String[] tokens =token.split(AUTH_MODE_DELIM);
			if(tokens.length==1){
				set.put(tokens[0].trim(),new AuthMode(true,true,true));
				return;
			}else{
				String role =tokens[0].trim();
				String authStr =tokens[1].trim();
				String[] auths =authStr.split(AUTH_DELIMITER);
				AuthMode authMode = new AuthMode(false,false,false);
				for(int k=0;k<auths.length;k++){
					String authToken = auths[k].trim();
					if("read".equals(authToken)){
						authMode.setReadable(true);
					}else if("execute".equals(authToken)){
						authMode.setExecutable(true);
					}else if("write".equals(authToken)){
						authMode.setWritable(true);
					}
				}
				// A role listed twice keeps only its last entry, since put replaces the earlier
				// mode.
				set.put(role, authMode);
			}
		}
		
		public void setSelect(String select) {
			this.select = parseSelect(select);
		}
		public String getSelectorType() {
			return selectorType;
		}
		public void setSelectorType(String selectorType) {
			this.selectorType = selectorType;
		}
		public String getPriority() {
			return priority;
		}
		public void setPriority(String priority) {
			this.priority = priority;
		}
		
		@Override	
		public Object clone() {
			ApplyAcl applyAcl = (ApplyAcl)super.clone();
			applyAcl.priority = this.priority;
			applyAcl.select = this.select;
			applyAcl.selectorType = this.selectorType;
			return applyAcl;
		}
		
	/**
	 * 根据select(:read:write:execute)判断该用户是否有权操作该配置项
	 * 
	 * @param select
	 * @param selectorType
	 * @param priority
	 * @param roles  ->checkedRole of current user
	 */
	public static final AuthMode getAuthMode(String select,String selectorType,String priority,Set<String> roles){
		// Builds a temporary ApplyAcl from raw strings so the same parsing and checks apply as for
		// one read from XML.
		ApplyAcl acl = new ApplyAcl();
		acl.setSelect(select);
		acl.setSelectorType(selectorType);
		acl.setPriority(priority);
		return getAuthMode(acl,roles);
	}
	
	public static final AuthMode getAuthMode(ApplyAcl acl,Set<String> roles){
		// No ACL means full access, while null roles means no access even under deny priority,
		// because that case returns before priority is read.
		if(acl==null){
			return new AuthMode(true,true,true);
		}
		if(roles==null){
			return new AuthMode(false,false,false);
		}
		AuthMode authMode = new AuthMode(false,false,false);
		boolean deny = "deny".equals(acl.getPriority());
		Map<String,AuthMode> select = acl.getSelect();
		
		
		// Roles missing from select, or a null select, add nothing; each matching role's mode is
		// merged into the result in turn.
		for(String role:roles){
			if(select != null && select.containsKey(role)){
				authMode.merge(select.get(role));
			}
		}
		if(!deny){
			return authMode;
		}
		return authMode.reverse();
	}
	
}
