package com.platform.gui.pac.application.entity;

import com.platform.gui.pac.application.auth.AuthMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.dom4j.Element;

/**
 * Access control list read from an "apply-acl" element.
 */

public class ApplyAcl extends BaseEntity {
	/**
	 * Map that contains select, authMode
	 */
	private Map<String, AuthMode> select;

	/**
	 * Attribute specifies the type of selection that should be used while
	 * retrieving the roles of the users.
	 */
	private String selectorType;

	/**
	 * The value "deny" makes getAuthMode invert the merged result. Any other value, or none, keeps
	 * the result as is.
	 */
	private String priority;

	/* Constant used for tag <apply-acl> */
	public static final String NODE_NAME = "apply-acl";

	private static final String SELECT_DELIMITER = ";";

	private static final String AUTH_MODE_DELIM = ":";

	private static final String AUTH_DELIMITER = ",";

	/**
	 * Constructor
	 */
	protected ApplyAcl() {
	}

	/**
	 * Constructor to initialize select,selectorType and priority using xml element
	 * 
	 * @param element
	 */
	public ApplyAcl(Element element) {
		this.setSelect(element.attributeValue("select"));
		this.selectorType = element.attributeValue("selector-type");
		this.priority = element.attributeValue("priority");
	}

	/**
	 * @return the select
	 */
	public Map<String, AuthMode> getSelect() {
		return this.select;
	}

	/**
	 * Static method to parse the select String
	 * 
	 * @param select
	 * @return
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
	 * Static method to parse token to update the authmode map
	 * 
	 * @param token
	 * @param set
	 */
	private static void parseAuthMode(String token, Map<String, AuthMode> set) {
		// A role with no ':' gets full access. Unknown permission words are ignored, and anything
		// after a second ':' is dropped. When a role appears twice, the later entry replaces the
		// earlier one.
		String[] tokens = token.split(AUTH_MODE_DELIM, -1);

		if (tokens.length == 1) {
			set.put(tokens[0].trim(), new AuthMode(true, true, true));
			return;
		}

		String role = tokens[0].trim();
		String authStr = tokens[1].trim();

		String[] auths = authStr.split(AUTH_DELIMITER);
		AuthMode authMode = new AuthMode(false, false, false);

		for (int k = 0; k < auths.length; k++) {
			String authToken = auths[k].trim();
			if ("read".equals(authToken)) {
				authMode.setReadable(true);
			} else if ("execute".equals(authToken)) {
				authMode.setExecutable(true);
			} else if ("write".equals(authToken)) {
				authMode.setWritable(true);
			}
		}
		set.put(role, authMode);
	}

	/**
	 * @param select the select to set
	 */
	public void setSelect(String select) {
		this.select = parseSelect(select);
	}

	/**
	 * @return the selectorType
	 */
	public String getSelectorType() {
		return selectorType;
	}

	/**
	 * @param selectorType the selectorType to set
	 */
	public void setSelectorType(String selectorType) {
		this.selectorType = selectorType;
	}

	/**
	 * @return the priority
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}


    @Override
    public  Object clone() {
        ApplyAcl applyAcl = null;

        applyAcl = (ApplyAcl) super.clone();
        applyAcl.priority = this.priority;
        // The parsed select map is shared with the clone.
        applyAcl.select = this.select;
        applyAcl.selectorType = this.selectorType;
        return applyAcl;
    }
    
    /*
     * static method to parse the acl strings
     */
    public static final AuthMode getAuthMode(String select, String selectType,
    		String priority, Set<String> roles) {

    	ApplyAcl acl = new ApplyAcl();
    	acl.setSelect(select);
    	acl.setSelectorType(selectType);
    	acl.setPriority(priority);

    	return ApplyAcl.getAuthMode(acl, roles);
    }

    /**
     * static method to parse the acl strings
     * 
     * @param acl
     * @param roles
     * @return
     */
    public static final AuthMode getAuthMode(ApplyAcl acl, Set<String> roles) {

    	/* no acl: full access */
    	if (acl == null) {
    		return new AuthMode(true, true, true);
    	}

    	if (roles == null) {
    		return new AuthMode(false, false, false);
    	}

    	/* signifies processed user authority */
    	AuthMode authMode = new AuthMode(false, false, false);
    	boolean deny = "deny".equals(acl.getPriority());

    	Map<String, AuthMode> select = acl.getSelect();

    	for (String role : roles) {
    		if (select != null && select.containsKey(role))
    			authMode.merge(select.get(role));
    	}

    	if (!deny)
    		return authMode;
    	return authMode.reverse();
    }
}
