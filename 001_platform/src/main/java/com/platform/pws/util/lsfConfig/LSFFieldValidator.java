/*
 * Checks the content of LSF and EGO configuration files, held as Section, Element and Attribute
 * objects, before it is accepted. The two structure methods walk from sections to elements to
 * attributes and report empty or null parts. The per-section methods each cover one configuration
 * file: they match every attribute key in lower case and pass its value to the boolean field
 * checkers defined first. Each String-returning method gives an empty string on success and
 * otherwise the first failure's message from PWSUtil.getMessage for the caller's locale, so
 * callers test the result for emptiness. All members are static, and nothing but the shared logger
 * outlives a call.
 */
package com.platform.pws.util.lsfConfig;

import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSBHostsFile;
import com.platform.pws.model.lsfconfig.LSBParamsFile;
import com.platform.pws.model.lsfconfig.LSBQueuesFile;
import com.platform.pws.model.lsfconfig.LSBResourcesFile;
import com.platform.pws.model.lsfconfig.LSBUsersFile;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigResource;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * All members are static and every method works only from its arguments and a few outside lookups,
 * so the class is used without an instance and its methods can be called in any order.
 */
public class LSFFieldValidator {

	/**
	 * Shared log4j logger. The debug calls below sit inside isDebugEnabled checks, so their
	 * concatenated strings are only built when debug logging is on.
	 */
	static Logger logger = Logger.getLogger(LSFFieldValidator.class);
	
	/**
	 * Characters allowed in an lsb.hosts GROUP_MEMBER value: letters, digits, underscore,
	 * parentheses, space, dot, square brackets, tilde, asterisk, hyphen and comma. The pattern is
	 * anchored at both ends, so every character must be in the set, and the star lets the empty
	 * string match. Only the character set is tested, not bracket pairing, so 'hostA hostB~hostC'
	 * and 'host[1-4]' both pass.
	 */
	private static final String REGEX_HOSTGROUP_MEMBER = "^[a-zA-Z0-9_() .\\[\\]~\\*\\-,]*$";
	private static final String REGEX_USER_NAME = "^[a-zA-Z0-9@.\\\\]*$";
	/**
	 * Characters allowed in an lsb.users group GROUP_MEMBER: letters, digits, underscore,
	 * parentheses, space, exclamation mark, dot and backslash. For example '(user1 user2)' passes
	 * and 'user1,user2' fails on the comma.
	 */
	private static final String REGEX_USER_GROUP_MEMBER = "^[a-zA-Z0-9_() !.\\\\]*$";
	/**
	 * Characters allowed in GROUP_ADMIN: the same set as members, but with square brackets in
	 * place of the exclamation mark, so '(user1 user2[full])' passes the character test.
	 */
	private static final String REGEX_USER_GROUP_ADMIN = "^[a-zA-Z0-9_() \\[\\].\\\\]*$";
	/**
	 * Characters allowed in USER_SHARES values such as '[user1,4] [default,1]': letters, digits,
	 * underscore, parentheses, space, comma, square brackets, at-sign and backslash. Share numbers
	 * are not range-checked; only the characters are.
	 */
	private static final String REGEX_USER_SHARES = "^[a-zA-Z0-9_() ,\\[\\]@\\\\]*$";
	/**
	 * This pattern is not anchored and is used with find(). A RESOURCES value passes when a
	 * parenthesised run of letters, spaces, underscores, digits, '!' or '=' appears anywhere in
	 * it. So '(linux !bigmem)' passes, 'x (a) y' passes too, and 'linux' without parentheses
	 * fails.
	 */
	private static final String REGEX_CLUSTER_HOST_RESOURCE = "\\([a-zA-Z _0-9!=]*\\)";
	/**
	 * Also unanchored: an lsf.shared Description passes if it holds an opening parenthesis
	 * followed later by a closing one, e.g. '(priority testing Shared resource)'; 'no parens'
	 * fails.
	 */
	private static final String REGEX_LSF_SHARED_DESC = "\\(.*\\)";
	
	/**
	 * Accepts one or more windows written start-end. Each end is an optional weekday 0-6 with a
	 * colon, then an hour 0-23 with an optional leading zero, then optional ':mm' minutes; windows
	 * are separated by an optional single space. The word 'else' in any case is also accepted.
	 * Examples: '8:30-18:30' passes, because 8 is not a weekday digit and so is read as the hour;
	 * '5:18:00-1:8:00' passes with days; '24-6' fails on the hour and '8:60-9' fails on the
	 * minutes.
	 */
	public static boolean validateTimeWindow(String timeWindow) {
		
		// The ^ and $ anchors around the repeated group make find() act as a whole-string match.
		// Each repetition is one window plus an optional trailing space, so '8-12 13-17' counts as
		// two windows.
		String regexPattern = "^(([0-6]:)?([0-9]|0[0-9]|1[0-9]|2[0-3]){1}(:[0-5][0-9])?-([0-6]:)?([0-9]|0[0-9]|1[0-9]|2[0-3]){1}(:[0-5][0-9])?( )?)+$";
		Pattern p=Pattern.compile(regexPattern);
		// A failed pattern match is not final here, because the value may still be the catch-all
		// keyword tested next.
		if(!p.matcher(timeWindow).find())
		{
			// Use "else" to identify else case in time windows
			if(!timeWindow.toLowerCase().equals("else")){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Generic check used with the REGEX_ constants. The pattern is compiled on every call and
	 * find() is used, so anchored patterns must match the whole value, while the unanchored
	 * resource and description patterns only need a matching substring.
	 */
	public static boolean validate(String regexPattern, Attribute configAttr)
	{
		Pattern p=Pattern.compile(regexPattern);
		return p.matcher(configAttr.getValue()).find();
	}
	
	/**
	 * Letters and digits only. The star lets an empty value pass, so a caller that needs a value
	 * present must test emptiness separately.
	 */
	public static boolean validateAlphaNumeric(Attribute configAttr)
	{
		String regexPattern = "^[a-zA-Z0-9]*$";
		Pattern p=Pattern.compile(regexPattern);
		return p.matcher(configAttr.getValue()).find();
	}
	
	/**
	 * Used for queue, limit and group names: letters, digits and underscore. 'queue_1' passes,
	 * 'queue-1' fails, and an empty value passes here.
	 */
	public static boolean validateAlphaNumericWithUnderscore(Attribute configAttr)
	{
		String regexPattern = "^[a-zA-Z0-9_]*$";
		Pattern p=Pattern.compile(regexPattern);
		return p.matcher(configAttr.getValue()).find();
	}
	
 	/**
 	 * Letters, digits, underscore, parentheses, space, comma, square brackets and '!'. For example
 	 * '(hostA hostB) [h1,2] !x' passes the character test; a semicolon or a dot fails it.
 	 */
 	public static boolean validateAlphaNumericWithUnderscoreBrackets(Attribute configAttr)
	{
		String regexPattern = "^[a-zA-Z0-9_() ,\\[\\]!]*$";
		Pattern p=Pattern.compile(regexPattern);
		return p.matcher(configAttr.getValue()).find();
	}
	
	/**
	 * Used for HOSTNAME in lsf.cluster: letters, digits, dot, hyphen, square brackets, colon and
	 * comma. 'hostA.dom', 'host-[1-3]' and 'fe80::1' pass, while underscore and space fail. An
	 * empty value passes this test.
	 */
	public static boolean validateAlphaNumericWithDot(Attribute configAttr)
	{
		String regexPattern = "^[a-zA-Z0-9.\\-\\[\\]:,]*$";
		Pattern p=Pattern.compile(regexPattern);
		return p.matcher(configAttr.getValue()).find();
	}
	
	/**
	 * Letters only, and the empty string is accepted.
	 */
	public static boolean validateAlphabet(Attribute configAttr)
	{
		String regexPattern = "^[a-zA-Z]*$";
		Pattern p=Pattern.compile(regexPattern);
		return p.matcher(configAttr.getValue()).find();
	}

	/**
	 * Numeric test used throughout: digits and dots, optionally followed by '/' and more digits
	 * and dots. It checks characters, not number syntax. '10', '1.5', '4/2' and '1..2' pass, '-1'
	 * and '1e3' fail, and the empty string passes. Callers that need an integer add
	 * Integer.parseInt afterwards, as validatePriority and the SLOTS check do.
	 */
	public static boolean validateNumeric(Attribute configAttr)
	{
		String regexPattern = "^[0-9.]*(/[0-9.]*)?$";
		Pattern p=Pattern.compile(regexPattern);
		return p.matcher(configAttr.getValue()).find();
	}
	
	/**
	 * A value counts as quoted when its first and last characters are both double quotes, as in
	 * "hostA hostB". An empty value fails the length test. A single double quote passes, because
	 * it is both the first and the last character.
	 */
	public static boolean validateString(Attribute configAttr)
	{
		String attrValue = configAttr.getValue();
		if( (attrValue.length() > 0) && (attrValue.charAt(0) == '\"') && (attrValue.charAt(attrValue.length()-1) == '\"') ){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks only the shape of a parsed file, not its values. The file, its section set and each
	 * section must be present. A section needs elements unless it is named resourceMap or
	 * parameters, in any case. An element needs a non-empty attribute set, and each attribute must
	 * be non-null with a non-null key. The first problem found is returned as a message naming the
	 * file, section and element. An empty string means the structure can be handed to the
	 * per-section validators.
	 */
	public static String validateLSFConfigFileStruct(LSFConfigFile inputFile, Locale locale)
	{
		Set<Section> sectionSet = null;
		Set<Element> elementSet = null;
		Set<Attribute> attributeSet = null;
		Section section = null;
		Element element = null;
		Attribute attr = null;
		
		// Getters on null entries deep in the walk, for example a null element inside an element
		// set, raise NullPointerException. The catch at the end turns this into the file-level
		// missing-items message instead of letting it propagate.
		try {
			// Ensure the LSFConfigFile is not null;
			if(inputFile == null){
				return PWSUtil.getMessage("error.lsf.configuration.update.missing.body", locale);
			}
	
			sectionSet = inputFile.getSections();
			// If sectionSet is null or empty, return an error message.
			if( (sectionSet == null) || (sectionSet.size() <= 0) ) {
				return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale, inputFile.getName());
			}
			else {
				Iterator<Section> iterator = sectionSet.iterator();
				while(iterator.hasNext()){
					section = iterator.next();
					// A null entry inside the section set is reported with the same message as a
					// missing or empty section set.
					if( section == null ){
						return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale, inputFile.getName());
					}
					
					// Now for each Section, validate the Elements.
					elementSet = section.getElements();
					// Return an error if the ElementSet is null or empty...but for the case of "resourceMap" & "parameters" section of LSFConf
					if( (elementSet == null) || (elementSet.size() <= 0) ) {
						// Because equalsIgnoreCase is used, 'ResourceMap' and 'PARAMETERS' are
						// also exempt. Any other empty section ends the walk with the
						// missing-elements message.
						if("resourceMap".equalsIgnoreCase(section.getName()) || "parameters".equalsIgnoreCase(section.getName()))
							continue;
						else
							return PWSUtil.getMessage("error.lsf.configuration.update.missing.elements", locale, inputFile.getName(), section.getName());
					}
					else {
						// For this section, ensure all of the Elements have attributes.
						Iterator<Element> iter = elementSet.iterator();
						while (iter.hasNext()){
							element = iter.next();
							attributeSet = element.getAttributes();
							// Outside a parameters section, an element with no attributes is an
							// error. Inside one, the element is accepted and the loop moves to the
							// next element. In the message a null element name is shown as
							// 'blank'.
							if( (attributeSet == null) || (attributeSet.size() <= 0)){
								if(! "parameters".equalsIgnoreCase(section.getName())){
									return PWSUtil.getMessage("error.lsf.configuration.update.missing.attributes", 
																			locale, inputFile.getName(), section.getName(), (element.getName()==null ? "blank" : element.getName()));
								}
							}
							else{
								Iterator<Attribute> iteratorAttr = attributeSet.iterator();
								while(iteratorAttr.hasNext()){
									attr = iteratorAttr.next();
									// Null attribute entries are skipped only in a parameters
									// section. Elsewhere they give the same missing-attributes
									// message as an empty set.
									if( attr == null ){
										if("parameters".equalsIgnoreCase(section.getName())){
											continue;
										}
										return PWSUtil.getMessage("error.lsf.configuration.update.missing.attributes", 
																				locale, inputFile.getName(), section.getName(), (element.getName()==null ? "blank" : element.getName()));
									}
									
									// Also check the key of each Attribute.
									if( attr.getKey() == null){
										return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
												locale, section.getName(), (element.getName()==null ? "blank" : element.getName()));
									}
								}
							}
						}
					}
				}
			}
		} catch(NullPointerException npe){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.items", locale, inputFile.getName());
		}
		
		// If no error is found, return an empty string.
		return "";
	}

	/**
	 * Serves callers that hold an LSFConfigResource. It copies the resource's name and section set
	 * into a new LSFConfigFile and runs validateLSFConfigFileStruct on it, so both kinds of input
	 * get the same structural rules and messages.
	 */
	public static String validateLSFConfigResourceStruct(LSFConfigResource inputResource, Locale locale)
	{
		Set<Section> sectionSet = null;
		
		// Ensure the LSFConfigResource is not null.
		if( inputResource == null ){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.body", locale);
		}
		
		// Create a LSFConfigFile object then call the validateLSFConfigFileStruct method.
		LSFConfigFile tempConfigFile = new LSFConfigFile();
		// Only the name and the sections are set on the temporary file, and they are the only two
		// things the delegate reads.
		tempConfigFile.setName(inputResource.getName());
		
		sectionSet = inputResource.getSections();
		// The empty-section check is repeated here so that the message names the resource before
		// any delegation. A non-empty set is then passed on to the full structural walk.
		if( (sectionSet == null) || (sectionSet.size() <= 0) ){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale, inputResource.getName());
		}
		else{
			tempConfigFile.setSections(inputResource.getSections());
			return validateLSFConfigFileStruct(tempConfigFile, locale);
		}
	}
	
	/*** Start of LSF Configuration Files Validation Methods ***/
	
	public static boolean validateQueueName(Attribute attr){
		// Queue names must pass the letters, digits and underscore set, be at most 59 characters
		// long and start with a letter. 'normal' and 'night_2' pass, '2night' fails on the first
		// character, and a 60-character name fails on length. An empty name passes the character
		// test but fails the isEmpty check below.
		if (attr == null)
			return false;
		
		if( ! validateAlphaNumericWithUnderscore(attr))
			return false;
		
		// since the name already passed the validateAlphaNumericWithUnderscore, we can assume all characters are alphanumeric except "_".  Thus, no need to validate any characters here.
		
		// If it isn't within 59 characters return false.
		if (attr.getValue() != null && attr.getValue().length() > 59)
			return false;

		// If it doesn't start with a letter return false
		if (attr.getValue().isEmpty() || Character.isLetter(attr.getValue().charAt(0)) == false)
			return false;
		
		return true;
	}
	
	/**
	 * Takes no input and returns true. Queue window syntax is instead checked through
	 * validateTimeWindow in validateQueuesSection.
	 */
	public static boolean validateDispatchWindow(){
		return true;
	}
	
	/**
	 * PRIORITY must be an integer of at least 1. validateNumeric first rejects signs and letters,
	 * and parseInt then rejects what the character test lets through. '5' passes and '0' fails the
	 * range. '1.5' and '' pass the character test but throw NumberFormatException, which is logged
	 * and ends in false.
	 */
	public static boolean validatePriority(Attribute attr){
		if (attr == null)
			return false;
		if (! validateNumeric(attr))
			return false;
		try {
			if (Integer.parseInt(attr.getValue()) >= 1)
				return true;
		} catch (NumberFormatException exception) {
			logger.error("Priority value is invalid during parsing of the input: " + attr.getValue() + ". It must be an Integer.");
		}
		
		return false;
	}
	
	/**
	 * NICE must parse as a whole integer within inclusive bounds. Unlike validatePriority there is
	 * no character pre-check: '-5' and '+5' pass, while '21', 'x' and '1.0' fail.
	 */
	public static boolean validateNice(Attribute attr){
		// nice is between -20 and 20
		if (attr == null)
			return false;
		
		// The -999 start value is outside the range but is never tested. The parse either
		// overwrites it, or the catch returns false first.
		int niceValue = -999;
		try {
			niceValue = Integer.parseInt(attr.getValue());			
		} catch (NumberFormatException exception) {
			logger.error("Nice value is invalid during parsing of the input: " + attr.getValue() + ". It must be an Integer.");
			return false;
		}
		
		if (niceValue >= -20 && niceValue <= 20)
			return true;
		return false;
	}
	
	/**
	 * Accepts any non-null pre- or post-exec command text of up to 4096 characters. The empty
	 * string passes and a 4097-character command fails.
	 */
	public static boolean validatePrePostExec(Attribute attr){
		if (attr == null)
			return false;
		String value = attr.getValue();
		if (value != null && value.length() <= 4096)
			return true;
		
		return false;
	}
	/*** End of LSF Configuration Files Validation Methods ***/
	
	/*** Start of all sections for LSF Configuration Files Validation   ***/
	// For ego.conf
	public static String validateEgoConfFile(Section section,Locale locale){
		// For ego.conf, each attribute key must begin with 'ego' in any case, and no element may
		// carry a time setting. A key that matches an EGOParam constant by name, ignoring case, is
		// refused with its own message. Null elements and null attributes are skipped. For
		// example, 'lsf_log_mask' fails the prefix test with the egoconf message.
		if(section==null){
			return PWSUtil.getMessage("error.lsf.configuration.validation.section.null", locale);
		}
		
		for (Element e : section.getElements()) {
			if(e == null) {
				continue;
			}
			// Time-based blocks are not supported in this file. Any non-empty element time is
			// rejected outright instead of being checked as a window.
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, section.getName(), e.getName());
				}
				String lowerCaseKey = attr.getKey().toLowerCase();
				// indexOf not being 0 means the key does not start with 'ego'. A key containing
				// 'ego' further in, such as 'my_ego_x', still fails.
				if(lowerCaseKey.indexOf("ego")!=0) { 
					return PWSUtil.getMessage("error.lsf.configuration.validation.egoconf", 
								locale, attr.getKey());
				} else { // Begins with ego, then check it is not one of the special parameters
					// The key passed the prefix test, so it is compared with every EGOParam
					// constant. For EGO_MASTER_LIST the message's second argument is
					// LSF_MASTER_LIST; for any other match it repeats the key itself.
					for (EGOParam egoParam : EGOParam.values()) {
						if (egoParam.toString().equalsIgnoreCase(lowerCaseKey)) {
							return PWSUtil.getMessage("error.lsf.configuration.validation.egoconf.special", 
									locale, attr.getKey(), attr.getKey().equalsIgnoreCase("EGO_MASTER_LIST")?"LSF_MASTER_LIST":attr.getKey());
						}
					}
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Only a few lsf.conf keys are checked, and each is compared in lower case. EGO_DEFINE_NCPUS
	 * must be cores, procs or threads. Any key containing 'timeout', and
	 * LSF_DYNAMIC_HOST_WAIT_TIME, must pass validateNumeric. LSF_MASTER_LIST must start with the
	 * running master host, and LSF_SERVER_HOSTS must be quoted. Other keys pass unchecked. A null
	 * element set, null elements and null attribute sets are all accepted.
	 */
	public static String validateLSFConfFile(Section section,Locale locale) { 
		/* LSF Common properties Validation
		 * 
		 * The key name of LSF common properties can be any case.
		 * <string value>                       -> string
		 * <numeric value>                      -> numeric
		 */
		if(section==null){
			return PWSUtil.getMessage("error.lsf.configuration.validation.section.null", locale);
		}
		if(section.getElements()==null){
			return "";
		}
		for (Element e : section.getElements()) {
			if(e == null) {
				continue;
			}
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
			if(e.getAttributes() == null){
				continue;
			}
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, section.getName(), e.getName());
				}
				String lowerCaseKey = attr.getKey().toLowerCase();
				// The value is lowercased before the comparison as well, so 'Cores' and 'THREADS'
				// are accepted and 'sockets' is not.
				if("ego_define_ncpus".equals(lowerCaseKey)) {
					String ncpusValue = attr.getValue();
					if(!"cores".equals(ncpusValue.toLowerCase()) && !"procs".equals(ncpusValue.toLowerCase()) && !"threads".equals(ncpusValue.toLowerCase())) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsfconf.ego_define_ncpus", 
									locale, attr.getValue());
					}
				}else if(lowerCaseKey.contains("timeout")){ // e.g. LSF_ASYNC_REQ_TIMEOUT, LSB_SUB_COMMIT_TIMEOUT, LSB_SIGSTOP_REQUEUE_TIMEOUT
					if(! validateNumeric(attr)) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
									locale, attr.getKey(), attr.getValue());
					}
				}else if("lsf_dynamic_host_wait_time".equals(lowerCaseKey)){
					if(! validateNumeric(attr)) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
									locale, attr.getKey(), attr.getValue());
					}
				}else if("lsf_master_list".equals(lowerCaseKey)){ // Compare the current master host with the first host of LSF_MASTER_LIST
					// The running master host is read through NonShareHelper. The first entry of
					// the new list is taken after removing double quotes and splitting on single
					// spaces. With master 'hostA.dom', the value '"hostA hostB"' yields 'hostA'.
					// 'hostA.dom' starts with 'hostA.', so it passes; '"hostB hostA"' fails.
					try {
						String masterHost = NonShareHelper.getInstance().getMasterHostFromLSFConf(null);
						if(logger.isDebugEnabled()){
							logger.debug("Real Master Host:" + masterHost);
							logger.debug("Check Master Host:" +attr.getValue().replace("\"", "").split(" ")[0]);
						}
						String primaryMaster = attr.getValue().replace("\"", "").split(" ")[0];
						// The entry is accepted if it equals the master or if either name is the
						// other plus a dotted suffix. Appending '.' before the startsWith tests
						// stops a master 'hostA' from matching 'hostAB'.
						if(!masterHost.equals(primaryMaster) 
								&& !masterHost.startsWith(primaryMaster + ".") 
								&& !primaryMaster.startsWith(masterHost + ".")){
							return PWSUtil.getMessage("error.lsf.configuration.validation.lsfconf.masterhost", 
									locale, masterHost, attr.getValue());
						}
					} catch (PWSUtil.FileException fileException) {
						// A FileException from the master lookup gives the parse-master message.
						// Any other exception gives the generic validation message, naming
						// lsf.conf and the exception text.
						logger.error("PWSFileValidation: Failed with NonShareHelper.FileException when parsing the master");
						return PWSUtil.getMessage("exception.nonshare.parse.master", 
								locale);
					} catch (Exception exception) {
						logger.error("PWSFileValidation: Failed with Exception when parsing the master: " + exception.toString());
						return PWSUtil.getMessage("exception.lsf.configuration.validation", 
								locale, "lsf.conf", exception.getMessage());
					}
				}else if("lsf_server_hosts".equals(lowerCaseKey)){ // lsf_server_hosts must be a quoted string
					if(! validateString(attr)) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.string", 
									locale, attr.getKey(), attr.getValue());
					}
				}
			}
		}
		return "";
	}

	// For lsf.cluster.<cluster_name>
	public static String validatePrimaryAdmin(Section adminSection,Locale locale) throws Exception {
		// In the lsf.cluster admin section the only key accepted is ADMINISTRATORS, in any case.
		// The first space-separated name of its value must equal PWSUtil.getPrimaryAdmin(), so the
		// first listed administrator cannot be changed here. With primary 'admin1', 'admin1
		// admin2' passes and 'admin2 admin1' fails. Any other key fails as not supported under
		// clusterAdmins.
		if(adminSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		} 
		
		for (Element e : adminSection.getElements()) {
			if(e == null) {
				continue;
			}
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				// administrators -> the first name must be the primary admin
				if("administrators".equals(attr.getKey().toLowerCase())) {
					if(attr.getValue() == null){ 
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.value.null", 
								locale, adminSection.getName(), e.getName(), attr.getKey());
					}	
					// split(" ") splits on single spaces, so a value that starts with a space
					// yields an empty first name and fails the comparison.
					if (!PWSUtil.getPrimaryAdmin().equals(attr.getValue().split(" ")[0])) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsfcluster.administrator.primary.changed", 
								locale, attr.getValue(), PWSUtil.getPrimaryAdmin());
				   }
				}else{
					return PWSUtil.getMessage("error.lsf.configuration.validation.other.not.supported", 
								locale, "clusterAdmins", attr.getKey());
				}
			}
		}
		
		return "";
	}
	
	// For lsf.cluster.<cluster_name>
	public static String validateClusterHosts(Section hostSection,Locale locale) {
		/*	HOST_NAME          MXJ             r15s           r1m           pg   ls    	tmp    DISPATCH_WINDOW
		 * 	hostA  0               ()   ()   ()   ()    ()   ()   ()		
		 */
		if(hostSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		
		// Each lsf.cluster host row needs a name and no time setting. SERVER must be exactly 0 or
		// 1, and RESOURCES must contain a parenthesised resource list. HOSTNAME must be non-empty
		// and use the dotted-name character set. The load thresholds r15s, r1m, r15m, ut, pg, io,
		// it, tmp, swp and mem must be '()', '-' or pass validateNumeric. Keys not listed pass
		// unchecked.
		for (Element e : hostSection.getElements()) {
			if(e == null) {
				continue;
			}
			// StringUtils.isEmpty treats both null and '' as a missing name; a name made only of
			// spaces is accepted.
			if(StringUtils.isEmpty(e.getName())) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.name.null", 
							locale, hostSection.getName());
			}else if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}else{
				for (Attribute attr : e.getAttributes()) {
					if(attr == null) {
						continue;
					}
					String lowerCaseKey = attr.getKey().toLowerCase();
					if("server".equals(lowerCaseKey)) {
						// SERVER is compared as an exact string: '0' and '1' pass, while ' 1' and
						// '01' fail.
						if( (!attr.getValue().equals("0")) && (!attr.getValue().equals("1")) ){
							return PWSUtil.getMessage("error.lsf.configuration.validation.lsfcluster.hosts.server", 
										locale, attr.getValue());
						}
					}else if("resources".equals(lowerCaseKey)) {
						if(!validate(REGEX_CLUSTER_HOST_RESOURCE, attr)){
							return PWSUtil.getMessage("error.lsf.configuration.validation.lsfcluster.resources", 
										locale, attr.getValue(), hostSection.getName());
						}
					}else if("hostname".equals(lowerCaseKey)) {
						if(! validateAlphaNumericWithDot(attr)){
							return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.alphanumeric.dot.hyphen", 
										locale, attr.getKey(), attr.getValue());
						}
						// The character check above accepts the empty string, so this test is what
						// rejects a blank HOSTNAME.
						if(StringUtils.isEmpty(attr.getValue())) { // hostname cannot be null
							return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.value.null", 
										locale, hostSection.getName(), e.getName(), attr.getKey());
						}
					}else if( ("r15s".equals(lowerCaseKey)) || ("r1m".equals(lowerCaseKey)) || ("r15m".equals(lowerCaseKey)) 
							|| ("ut".equals(lowerCaseKey)) || ("pg".equals(lowerCaseKey)) || ("io".equals(lowerCaseKey)) 
							|| ("it".equals(lowerCaseKey)) || ("tmp".equals(lowerCaseKey)) 
							|| ("swp".equals(lowerCaseKey)) || ("mem".equals(lowerCaseKey))) {	// validate ()
						// '()' and '-' mean no threshold and skip the numeric test. Any other
						// value, such as '0.5', must pass validateNumeric; 'high' fails.
						if ( (!("()".equals(attr.getValue()))) && (!("-".equals(attr.getValue()))) ){ // Type: non-Float
							if (! validateNumeric(attr)) { // validate Float
								return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
										locale, attr.getKey(), attr.getValue());
							}
						}
					}
				}
			}
		}
		return "";
	}
	
	// For lsf.cluster.<cluster_name>
	public static String validateClusterParamSection(Section paramSection,Locale locale) {
		/* 
		 * Begin Parameters
		 * MASTER_HOSTNAME  LS_ACTIVE_PORT  NRS_ACTIVE_PORT  PRO_ACTIVE_PORT
		 * (hostA hostB)    -               -               -
		 * End  Parameters
		 */
		String lowerCaseKey = null;
		// In the lsf.cluster Parameters section only FLOAT_CLIENTS is checked, with
		// validateNumeric. LSF_HOST_ADDR_RANGE and every other key pass as given. Null element or
		// attribute sets are accepted, and time-based elements are rejected.
		if(paramSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		
		if(paramSection.getElements()==null){
			return "";
		}
		
		for (Element e : paramSection.getElements()) {
			if(e == null) {
				continue;
			}
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
			if(e.getAttributes() == null){
				continue;
			}
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				lowerCaseKey = attr.getKey().toLowerCase();
				if("float_clients".equals(lowerCaseKey)){
					 if(! validateNumeric(attr)) { 
						 return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
										locale, attr.getKey(), attr.getValue());
					}
				}else if("lsf_host_addr_range".equals(lowerCaseKey)){
				}
			} 
		}
		
		return "";
	}
	
	// For lsf.shared
	public static String validateResourcesSection(Section resourceSection,Locale locale) {
	
		/* ResourceName    Type	     Interval   Increasing      Release  Description
		 * priority          ()       ()         N        Y              (priority testing Shared resource)
		 */

		if(resourceSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		// Holds the Type seen so far for the current element: -1 means not seen yet, 0 is '()', 1
		// Boolean, 2 Numeric and 3 String. Only 2 turns on the Interval, Increasing, Release and
		// Consumable checks.
		int resourceType = -1;
		
		// In lsf.shared Resource rows, each element needs a name and no time setting, and each
		// attribute a non-null key. Only the seven listed column keys are accepted; any other key
		// is refused as not supported.
		for (Element e : resourceSection.getElements()) {
			if(e == null) {
				continue;
			}
			if(StringUtils.isEmpty(e.getName())) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.name.null", 
						locale, resourceSection.getName());
			}
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
		    
		    // The checks depend on attribute iteration order. If Type is visited after Interval or
		    // the y/n keys, resourceType is still -1 when they are reached, and they are skipped
		    // for that element.
		    resourceType = -1; // For each element with different name, reset the resourceType to invalid one. 
		    for (Attribute attr : e.getAttributes()) {
		    	if(attr == null) {
					continue;
				}
		    	if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, resourceSection.getName(), e.getName());
				}
		    	// 1. ResourceName -> can't start with number, and no more than 39 characters 
				String lowerCaseKey = attr.getKey().toLowerCase();
				// ResourceName must be non-empty, at most 39 characters long and must not start
				// with a digit. 'gpu2' passes, '2gpu' fails, and a 40-character name fails the
				// length test.
				if("resourcename".equals(lowerCaseKey)) {
					if(StringUtils.isEmpty(attr.getValue())){ 
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.value.null", 
								locale, resourceSection.getName(), e.getName(), attr.getKey());
					}
					if(logger.isDebugEnabled()) {
						logger.debug("LSFShared Validation - parsed attribute name: " + attr.getKey());
					}
					
					// check the length 
					if(attr.getValue().length() > 39) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsfshared.resource.length", 
									locale, attr.getValue(), resourceSection.getName());
					}
					
					// must not start with a digit
					char c = attr.getValue().charAt(0);
					if(c >= '0' && c <= '9') {
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsfshared.resource.start.char", 
									locale, attr.getValue());
					}
				}
				// 2. Type -> Boolean, Numeric, String
				else if("type".equals(lowerCaseKey)) {
					// Type values are compared ignoring case, so 'NUMERIC' and 'boolean' are
					// accepted. Any value outside the four forms ends validation with the
					// resource-type message.
					if ("boolean".equalsIgnoreCase(attr.getValue())) {
						resourceType = 1;
					} else if ("numeric".equalsIgnoreCase(attr.getValue())) {
						resourceType = 2;
					} else if("string".equalsIgnoreCase(attr.getValue())) {
						resourceType = 3;
					} else if("()".equalsIgnoreCase(attr.getValue())){ // Type: ()
						resourceType = 0;
					} else {
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsfshared.resource.type", 
									locale, attr.getValue());
					}
				}
				// 3. Interval -> if Numeric, then number
				// For the value: () or -
				else if("interval".equals(lowerCaseKey)) {
					// For a Numeric resource, Interval may be '()', '-' or a validateNumeric value
					// such as '60'. For other types Interval is not checked.
					if (resourceType == 2) { // Type: Numeric
						if ( (!("()".equals(attr.getValue()))) && (!("-".equals(attr.getValue()))) ){ // Interval
							if (! validateNumeric(attr)) {
								return PWSUtil.getMessage("error.lsf.configuration.validation.lsfshared.resource.interval", 
											locale, attr.getValue());
							}
						}
					}
				}
				// 4. Increasing -> y/n
				else if("increasing".equals(lowerCaseKey)) {
					// Increasing, Release and Consumable share one rule for Numeric resources: y
					// or n in any case, or '()'. Unlike the y/n checks in the lsb files, 'yes' and
					// 'no' are rejected here.
					if (resourceType == 2) {
						if (!("y".equalsIgnoreCase(attr.getValue())) && 
								!("n".equalsIgnoreCase(attr.getValue())) && !("()".equals(attr.getValue()))) {
							return PWSUtil.getMessage("error.lsf.configuration.validation.y.n", locale, attr.getKey(), attr.getValue());
						}
					}
				}
				// 5. Release -> y/n
				else if("release".equals(lowerCaseKey)) {
					if (resourceType == 2) {
						if (!("y".equalsIgnoreCase(attr.getValue())) && 
								!("n".equalsIgnoreCase(attr.getValue())) && !("()".equals(attr.getValue()))) {
							return PWSUtil.getMessage("error.lsf.configuration.validation.y.n", locale, attr.getKey(), attr.getValue());
						}
					}
				}
				// 6. Consumable -> y/n
				else if("consumable".equals(lowerCaseKey)) {
					if (resourceType == 2) {
						if (!("y".equalsIgnoreCase(attr.getValue())) && 
								!("n".equalsIgnoreCase(attr.getValue())) && !("()".equals(attr.getValue()))) {
							return PWSUtil.getMessage("error.lsf.configuration.validation.y.n", locale, attr.getKey(), attr.getValue());
						}
					}
				}
				// 7. Description -> ()
				else if("description".equals(lowerCaseKey)) {
					// Description is checked whatever the Type is, including when no Type has been
					// seen.
					if(!validate(REGEX_LSF_SHARED_DESC, attr)){
						return PWSUtil.getMessage("error.lsf.configuration.validation.desc", 
									locale, attr.getKey(), attr.getValue());
					}
				}
				else{
					// Any key other than ResourceName, Type, Interval, Increasing, Release,
					// Consumable and Description stops validation with the not-supported message.
					return PWSUtil.getMessage("error.lsf.configuration.validation.other.not.supported", 
								locale, resourceSection.getName(), attr.getKey());
				}
			}
		}
		
		return "";
	}
	
	// For lsb.queues
	public static String validateQueuesSection(Section queueSection,Locale locale) {
		/*
		 * QUEUE_NAME	PRIORITY	NICE	JOB_LIMIT	PJOB_LIMIT	h_vmem	h_data	rnc_h_rss
			fault	5		20	1	        1.00				1024MB			96MB
		*/
		if(queueSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}

		// Each lsb.queues element needs a non-empty name and no element time. Attributes that
		// carry a time are checked as windows only when their key is in
		// LSBQueuesFile.TIME_BASED_CONFIGS; other timed keys pass through. After the attributes,
		// QUEUE_NAME must have been present and must equal the element name, ignoring case.
		for (Element e : queueSection.getElements()) {
			if(e == null) {
				continue;
			}
			if(null==e.getName() || e.getName().isEmpty()){
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.name.null", 
						locale, queueSection.getName());
			}
			if(logger.isDebugEnabled()) {
				logger.debug("LSBQueues Validation - parsed element name: " + e.getName());
			}			
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
			// Reset for each element, so a QUEUE_NAME seen in an earlier queue cannot satisfy the
			// check for a later one.
			String queueName = null;
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, queueSection.getName(), e.getName());
					
				}
				if(attr.getTime() != null && ! attr.getTime().equals("")) {
					String attrName = attr.getKey();
					if(attrName == null) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
									locale, e.getName(), "'null'");
					}
					// The lookup uses the upper-case form of the key. A timed key that is not in
					// the list is neither checked nor rejected.
					if( Arrays.asList(LSBQueuesFile.TIME_BASED_CONFIGS).contains(attrName.toUpperCase())){
						if(! validateTimeWindow(attr.getTime())) {
							return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
										locale, attrName, attr.getTime());
						}
					}
				}
				String lowerCaseKey = attr.getKey().toLowerCase();
				if("queue_name".equals(lowerCaseKey)){
					if(!validateQueueName(attr)){
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsbqueues.queue.name", 
									locale, attr.getValue());
					}
					// Kept for the name-match check after the loop; it is set only once the value
					// has passed validateQueueName.
					queueName = attr.getValue();
				}else if ("qjob_limit".equals(lowerCaseKey)
						|| "ujob_limit".equals(lowerCaseKey)){
					// job limit should be non negative number 
					if(! validateNumeric(attr)){
						return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
									locale, attr.getKey(), attr.getValue());
					}
			    }else if ("nice".equals(lowerCaseKey)) {
			    	if(! validateNice(attr)){
						return PWSUtil.getMessage("error.lsf.configuration.validation.nice", 
									locale, attr.getValue());
					}
				} else if ("priority".equals(lowerCaseKey)) {
					if(! validatePriority(attr)){
						return PWSUtil.getMessage("error.lsf.configuration.validation.priority", 
									locale, attr.getValue());
					}
				} else if ("rerunnable".equals(lowerCaseKey)) {
					// RERUNNABLE accepts y, n, yes or no in any case.
					if(! ("y".equalsIgnoreCase(attr.getValue()) || "n".equalsIgnoreCase(attr.getValue()) || "yes".equalsIgnoreCase(attr.getValue()) || "no".equalsIgnoreCase(attr.getValue()))){
						return PWSUtil.getMessage("error.lsf.configuration.validation.y.n", locale, attr.getKey(), attr.getValue());
					}
				}else if ("dispatch_window".equals(lowerCaseKey) 
						|| "run_window".equals(lowerCaseKey)){
					
					// A null window value is accepted. Otherwise it must pass validateTimeWindow,
					// e.g. '8:00-18:00 20:00-22:00' or 'else'.
					if(attr.getValue() != null){
						if(!validateTimeWindow(attr.getValue())){
							return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
										locale, attr.getKey(), attr.getValue());
						}
				    }
				}else if( ("r15s".equals(lowerCaseKey)) || ("r1m".equals(lowerCaseKey)) || ("r15m".equals(lowerCaseKey)) || ("ut".equals(lowerCaseKey))
					|| ("pg".equals(lowerCaseKey)) || ("io".equals(lowerCaseKey)) || ("it".equals(lowerCaseKey)) || ("tmp".equals(lowerCaseKey)) || ("swp".equals(lowerCaseKey)) || ("mem".equals(lowerCaseKey))) { 
					
					// '()' and '-' skip to the next attribute; any other threshold must pass
					// validateNumeric.
					if((attr.getValue().equals("()")) || ("-".equals(attr.getValue()))){ // Type: ()
						continue;
					} else if(!validateNumeric(attr)){
						return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
									locale, attr.getKey(), attr.getValue());
					}
				}
			}
			
			// Element 'normal' with QUEUE_NAME 'NORMAL' passes. A missing QUEUE_NAME, or 'night'
			// under element 'normal', fails with the queue-name message.
			if(null==queueName || !queueName.equalsIgnoreCase(e.getName())){
				return PWSUtil.getMessage("error.lsf.configuration.validation.lsbqueues.queue.name.null", 
							locale, e.getName());
			}
		}
		return "";
	}
	
	// For lsb.hosts 
	public static String validateHostsFile(Section hostSection,Locale locale) 
	{
		/*Host_NAME       MXJ     JL/U    MAX    NJOBS    RUN   SSUSP   USUSP     RSV    pg   ls   tmp    DISPATCH_WINDOWdefault ()            ()        ()   ()            1      0.0      0.0     0.0-      3        0      0      0.0        ()   ()   ()      ()
		hostC         ()      ()      ()      ()-       ()        ()               

		or 

		Begin Host
		HOST_NAME     MXJ   JL/P   SLOTS GPU    AFFINITY# keyword line
		hostA         1     (mg)    4          (type=T10)     ()	
		hostB         1     -       4              -       
		default-host  ()    ()      ()             ()
		End Host
		-> We need to found whether user is using lsb.hosts or lsb.hosts_map to define the host. and it shall be consistent, that is, either lsb.hosts or lsb.hosts_map
		*/

		if(hostSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		
		// A section without an element set is allowed only when its name is exactly 'hostGroup',
		// case-sensitive. Any other section reports missing elements under the 'hosts' label.
		if(null==hostSection.getElements()){
			if("hostGroup".equals(hostSection.getName())){
				return "";
			}else{
				return PWSUtil.getMessage("error.lsf.configuration.update.missing.elements", locale, "hosts", hostSection.getName());
			}
		}
		
		for (Element e : hostSection.getElements()) {
			if(e == null) {
				continue;
			}
			if(StringUtils.isEmpty(e.getName())) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.name.null", 
							locale, hostSection.getName());
			}
			// Unlike most sections, lsb.hosts elements may be time-based, but the element time
			// must itself be a valid window.
			if(e.getTime() != null && ! e.getTime().equals("")) {
                String elementName = e.getName();
                if(elementName == null) {
                    return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", 
                                locale, "'null'");
                }
				if(! validateTimeWindow(e.getTime())) {
                    return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
                                locale, elementName, e.getTime());
                }
			}					
			if(null==e.getAttributes()){
				return PWSUtil.getMessage("error.lsf.configuration.update.missing.attributes", 
							locale, "hosts", hostSection.getName(), e.getName());
			}
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, hostSection.getName(), e.getName());
				}
				if(attr.getTime() != null && ! attr.getTime().equals("")) {
                    String attrName = attr.getKey();
                    if(attrName == null) {
                        return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
                                    locale, e.getName(), "'null'");
                    }
                    // Keys are upper-cased before the lookup, and a listed key still needs a valid
                    // window in its time. This is stricter than lsb.queues, where unlisted timed
                    // keys are let through.
                    if( Arrays.asList(LSBHostsFile.TIME_BASED_CONFIGS).contains(attrName.toUpperCase())){
                        if(! validateTimeWindow(attr.getTime())) {
                            return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
                                        locale, attrName, attr.getTime());
                        }
                    } else { // Time based grouping not allowed for non-config attributes.
                        return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
                                    locale, e.getName(), attrName);
                    }                    
                }
				
				String lowerCaseKey = attr.getKey().toLowerCase();
				// Host group checks: GROUP_NAME uses letters, digits and underscore, GROUP_MEMBER
				// uses the host-member set, and CONDENSE takes y, n, yes or no in any case. MXJ,
				// JL/U and the other host columns pass unchecked.
				if("group_name".equals(lowerCaseKey)) {
					if( ! validateAlphaNumericWithUnderscore(attr) ){
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.alphanumeric", 
									locale, attr.getKey(), attr.getValue());
					}
				} else if("group_member".equals(lowerCaseKey)) {
					// '(hostA hostB)' and 'all ~hostC' pass; 'hostA;hostB' fails on the semicolon.
					if( !validate(REGEX_HOSTGROUP_MEMBER, attr) ){
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.alphanumeric.underscore.brackets", 
									locale, attr.getKey(), attr.getValue());
					}
				}else if("condense".equals(lowerCaseKey)){
					if(! ("y".equalsIgnoreCase(attr.getValue()) || "n".equalsIgnoreCase(attr.getValue()) 
							|| "yes".equalsIgnoreCase(attr.getValue()) || "no".equalsIgnoreCase(attr.getValue()))){
						return PWSUtil.getMessage("error.lsf.configuration.validation.y.n", locale, attr.getKey(), attr.getValue());
					}
				}   
			}
		}
		
		return "";
	}
	
	// For lsb.resources
	public static String validateLimitSection(Section limitSection,Locale locale) {
		/*Begin Limit
		 * NAME       SLOTS   SWP
		   limit3    20  ()	20
		   limit4    25  23
		 *End Limit
		 *  
		 * or 
		 *  Begin   Limit
		 *  NAME    USERS       QUEUES                   SLOTS    MEM      TMP     GPU
		    Limit1  user1       selesim,regression       ()       3        ()     (num=1,mode=shared)
		    Limit2  user1/      short                    200      ()       ()	 (num=5,mode=shared)
			Limit3	user2 	    normal	                 2	  	  ()	   ()		 (num=3,mode=exclusive)
			Limit4	user1	    owners	      			 3	 	  ()	   ()		 (num=2,mode=shared)
			Limit5	user2	    priority					 1		  ()	   ()		 (num=1,mode=exclusive)
			Limit6	user2	    phase2				 2		  ()	   ()		 ( num=1,j_exclusive=yes)
			Limit7	user2	    test				 2		  ()	   ()		 ( num=1,mode=shared, j_exclusive=yes)
			Limit8	user3	    production				 1		  ()	   ()		 ()
		 *  End     Limit
		 */
		
		
		if(limitSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		// Each lsb.resources Limit element needs a non-empty name, no element time and a non-null
		// attribute set. Timed attributes are checked as windows only for keys in
		// LSBResourcesFile.TIME_BASED_CONFIGS. NAME must match the element name ignoring case, and
		// SLOTS and SLOTS_PER_PROCESSOR must be whole numbers of 0 or more. Columns such as USERS,
		// QUEUES, MEM or GPU pass unchecked.
		for (Element e : limitSection.getElements()) {
			if(e == null) {
				continue;
			}
			
			if(null==e.getName() || e.getName().isEmpty()){
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.name.null", 
						locale, limitSection.getName());
			}
			if(logger.isDebugEnabled()) {
				logger.debug("LSBQueues Validation - parsed element name: " + e.getName());
			}					
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
			
			// Return an error if the attribute set is null
			if(null==e.getAttributes()){ 
				return PWSUtil.getMessage("error.lsf.configuration.update.missing.attributes", 
							locale, "resourcelimits", limitSection.getName(), e.getName());
			}
			String limitName = null;
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, limitSection.getName(), e.getName());
				}
				if(attr.getTime() != null && ! attr.getTime().equals("")) {
                    String attrName = attr.getKey();
                    if(attrName == null) {
                        return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
                                    locale, e.getName(), "'null'");
                    }
                    if( Arrays.asList(LSBResourcesFile.TIME_BASED_CONFIGS).contains(attrName.toUpperCase())){
                        if(! validateTimeWindow(attr.getTime())) {
                            return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
                                        locale, attrName, attr.getTime());
                        }
                    }
                }
				String lowerCaseKey = attr.getKey().toLowerCase();
				// NAME uses letters, digits and underscore and is at most 40 characters long.
				// 'limit_3' passes; 'limit-3' and a 41-character name both fail with the same
				// limit-name message.
				if("name".equals(lowerCaseKey)){
					
					// Only alphanumeric, underscore can be used
					if(! validateAlphaNumericWithUnderscore(attr)){
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsbresources.limit.name", 
									locale, attr.getValue());
					}
					
					// It can be at most 40 characters long
					if(attr.getValue() != null && attr.getValue().length() > 40){
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsbresources.limit.name", 
									locale, attr.getValue());
					}
					limitName = attr.getValue();
				}
			    // For key "SLOTS": integer >=0
				else if("slots".equals(lowerCaseKey) || 
							"slots_per_processor".equals(lowerCaseKey)){
					
					if(! validateNumeric(attr)){
						return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
									locale, attr.getKey(), attr.getValue());
					}
					// validateNumeric lets '2.5', '4/2' and '' through, so parseInt decides here.
					// '20' and '0' pass, while those three throw and return the slots message.
					try {
						if(Integer.parseInt(attr.getValue()) < 0){
							return PWSUtil.getMessage("error.lsf.configuration.validation.lsbresources.limit.slots", 
										locale, attr.getValue());
						}
					} catch(Exception exception){
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsbresources.limit.slots", 
									locale, attr.getValue());
					}
				}
			}
			
			// The NAME attribute must match the element name.
			if(null==limitName || !limitName.equalsIgnoreCase(e.getName())){
				return PWSUtil.getMessage("error.lsf.configuration.validation.lsbresources.name.null", 
							locale, e.getName());
			}
		}
		return "";
	}
	// For lsb.resources
	public static String validateReservationSection(Section reservationSection,Locale locale) { 
		/*  Begin ReservationUsage
		 * RESOURCE  METHOD    RESERVE
		 * r1m       Per_SLOT  N 
		 * mem       Per_SLOT  N
		 * ostree3   -         N
		 * End ReservationUsage

		 *  Begin HostExport 
		 * NAME HOST   TO
		 * Host1e Host2 Host3 Host4
		 * End HostExport  
		 * 
		 * OR
		 * 
		 * Begin Reservation #keyword
		     NAME         = dayuser1 
		     USERS        = user1 user2        #optional
		     HOSTS        = hostA hostB       #optional
		     TIME_WINDOW  = 8:30-18:30     #optional
		   End Reservation 
		 */
		
		if(reservationSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		// Reservation elements need a name, no element time and a non-null attribute set. A
		// TIME_WINDOW value must be a valid window when present. NAME, USERS and HOSTS may not
		// carry any time at all, even an empty string, because the test is only for non-null.
		// Other keys are refused, and NAME must equal the element name ignoring case.
		for (Element e : reservationSection.getElements()) {
			if(e == null) {
				continue;
			}
			
			if(null==e.getName() || e.getName().isEmpty()){
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.name.null", 
						locale, reservationSection.getName());
			}
			if(logger.isDebugEnabled()) {
				logger.debug("LSB Resources Validation - parsed element name: " + e.getName());
			}
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
			// Reset for each element, so that one reservation's NAME cannot satisfy the match for
			// the next.
			String reservationName = null;
			// Return an error if the attribute set is null
			if(null==e.getAttributes()){ 
				return PWSUtil.getMessage("error.lsf.configuration.update.missing.attributes", 
							locale, "resourcereservation", reservationSection.getName(), e.getName());
			}					
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, reservationSection.getName(), e.getName());
				}
				String lowerCaseKey = attr.getKey().toLowerCase();
				// A null TIME_WINDOW value is skipped; '8:30-18:30' passes and '8:30-25:00' fails.
				if("time_window".equals(lowerCaseKey)){ 
					if(attr.getValue() != null){
						if(! validateTimeWindow(attr.getValue())){
							return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
										locale, attr.getKey(), attr.getValue());
						}
				    }
				}
				else if("name".equals(lowerCaseKey)){
					reservationName = attr.getValue();
					// NAME can't be time based
					if(attr.getTime() != null){
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
									locale, e.getName(), attr.getKey());
                    }
				}
				// For key "USERS", "HOSTS"
				else if("users".equals(lowerCaseKey) || 
						"hosts".equals(lowerCaseKey)){
					if(attr.getTime() != null){
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
									locale, e.getName(), attr.getKey());
                    }
				// Invalid attribute
				}else{  
					return PWSUtil.getMessage("error.lsf.configuration.validation.other.not.supported", 
								locale, reservationSection.getName(), attr.getKey());
				}
			}
			
			// The NAME attribute must match the element name.
			if(null==reservationName || !reservationName.equalsIgnoreCase(e.getName())){
				return PWSUtil.getMessage("error.lsf.configuration.validation.lsbresources.name.null", 
							locale, e.getName());
			}
		}
		return "";
	}
	
	// For lsb.resources
	public static String validateReservationUsageSection(Section usageSection,Locale locale) { 
		/*  Begin ReservationUsage
		 * RESOURCE  METHOD    RESERVE
		 * r1m       Per_SLOT  N 
		 * mem       Per_SLOT  N
		 * ostree3   -         N
		 * End ReservationUsage

		 *  Begin HostExport 
		 * NAME HOST   TO
		 * Host1e Host2 Host3 Host4
		 * End HostExport  
		 * 
		 * OR
		 * 
		 * Begin Reservation #keyword
		     NAME         = dayuser1 
		     USERS        = user1 user2        #optional
		     HOSTS        = hostA hostB        #optional
		     TIME_WINDOW  = 8:30-18:30 #optional
		   End Reservation 
		 */
		
		if(usageSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		// In ReservationUsage rows an element name is not required, unlike the other lsb.resources
		// sections. METHOD must be PER_JOB, PER_SLOT, PER_HOST or '-' in any case. RESERVE must be
		// y, n, yes or no, RESOURCE is taken as given, and any other key is refused.
		for (Element e : usageSection.getElements()) {
			if(e == null) {
				continue;
			}
			
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
			// Return an error if the attribute set is null
			if(null==e.getAttributes()){ 
				return PWSUtil.getMessage("error.lsf.configuration.update.missing.attributes", 
							locale, "resourcereservation", usageSection.getName(), e.getName());
			}					

			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, usageSection.getName(), e.getName());
				}
				String lowerCaseKey = attr.getKey().toLowerCase();
		    	 // For key "METHOD": 
				if("method".equals(lowerCaseKey)){
					// The null guard comes first, so a missing METHOD value passes, while
					// 'per_core' fails.
					if(attr.getValue() != null && (!attr.getValue().equalsIgnoreCase("per_job")
					&& !attr.getValue().equalsIgnoreCase("per_slot") 
					&& !attr.getValue().equalsIgnoreCase("per_host") && !attr.getValue().equalsIgnoreCase("-"))){
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsbresources.method", 
									locale, attr.getValue());
					}
				}
				// For key "RESERVE": Y/N
				else if("reserve".equals(lowerCaseKey)){
					if( ! ("y".equalsIgnoreCase(attr.getValue()) || "n".equalsIgnoreCase(attr.getValue()) 
								|| "yes".equalsIgnoreCase(attr.getValue()) || "no".equalsIgnoreCase(attr.getValue()))){
						return PWSUtil.getMessage("error.lsf.configuration.validation.y.n", locale, attr.getKey(), attr.getValue());
					}
				}
				else if("resource".equals(lowerCaseKey)) {
					// RESOURCE is accepted without further validation.
				}else{
					return PWSUtil.getMessage("error.lsf.configuration.validation.other.not.supported", 
								locale, usageSection.getName(), attr.getKey());
				}
			}
		}
		return "";
	}
	
	// For lsb.users
	public static String validateUserSection(Section userSection,Locale locale){
		/* USER        MAX_JOBS  JL/P  MAX_PEND_JOBS  ()
			user1	()	10	-	()
			user2	5	()	-	()
		*/
		
		if(userSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		// lsb.users User rows may be time-based with a valid window, and timed attributes must be
		// in LSBUsersFile.TIME_BASED_CONFIGS. Only USER_NAME, MAX_JOBS, JL/P and MAX_PEND_JOBS are
		// accepted. USER_NAME uses the user-name character set, and the limits take '()', '-' or a
		// validateNumeric value such as '10'. Any other key is refused and reported under the
		// label USER.
		for (Element e : userSection.getElements()) {
			if(e == null) {
				continue;
			}
			
			if(StringUtils.isEmpty(e.getName())) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.name.null", 
							locale, userSection.getName());
			}
			if(e.getTime() != null && ! e.getTime().equals("")) {
                String elementName = e.getName();
                if(elementName == null) {
                    return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", 
                                locale, "'null'");
                }
                if( ! validateTimeWindow(e.getTime()) ){
                    return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
                                locale, elementName, e.getTime());
                }
			}					
			if(null==e.getAttributes()){
				return PWSUtil.getMessage("error.lsf.configuration.update.missing.attributes", 
							locale, "users", userSection.getName(), e.getName());
			}
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, userSection.getName(), e.getName());
				}
				if(attr.getTime() != null && ! attr.getTime().equals("")) {
                    String attrName = attr.getKey();
                    if(attrName == null) {
                        return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
                                    locale, e.getName(), "'null'");
                    }
                    if( Arrays.asList(LSBUsersFile.TIME_BASED_CONFIGS).contains(attrName.toUpperCase())){
                        if(! validateTimeWindow(attr.getTime())) {
                            return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
                                        locale, attrName, attr.getTime());
                        }
                    } else { // Time based grouping not allowed for non-config attributes.
                        return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
                                    locale, e.getName(), attrName);
                    }                    
                }
				String lowerCaseKey = attr.getKey().toLowerCase();
				if("user_name".equals(lowerCaseKey)) {
					if(!validate(REGEX_USER_NAME, attr)) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.alphanumeric", 
									locale, attr.getKey(), attr.getValue());
					}
				}
				else if( ("max_jobs".equals(lowerCaseKey)) 
						|| ("jl/p".equals(lowerCaseKey)) 
						|| ("max_pend_jobs").equals(lowerCaseKey)){
					// "()" and "-" mean no limit and skip the numeric check. Anything else must
					// be a number.
					if ( (!("()".equals(attr.getValue()))) && (!("-".equals(attr.getValue()))) && !validateNumeric(attr)) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
									locale, attr.getKey(), attr.getValue());
					}
				}else{
					return PWSUtil.getMessage("error.lsf.configuration.validation.other.not.supported", 
								locale, "user".toUpperCase(), attr.getKey());
				}
			}
			
		}
		return "";
	}
	
	// For lsb.users
	public static String validateUserGroupSection(Section userGroupSection,Locale locale){
		/*
			Begin   UserGroup
			GROUP_NAME       GROUP_MEMBER        USER_SHARES
			group1	(user1 user2)	[user1,4] [user2,3] 
			group2	(user3 user4)	[default,1]
		End     UserGroup
		*/
		
		if(userGroupSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		// lsb.users UserGroup rows follow the same element and timed-attribute rules as the User
		// section, also using LSBUsersFile.TIME_BASED_CONFIGS. GROUP_NAME must be letters, digits
		// and underscore. GROUP_MEMBER, GROUP_ADMIN and USER_SHARES must each use their own
		// character set, and other keys are refused under USER. For example, group1 with '(user1
		// user2)' and '[user1,4] [user2,3]' passes, while 'group-1' fails on GROUP_NAME.
		for (Element e : userGroupSection.getElements()) {
			if(e == null) {
				continue;
			}
			
			if(StringUtils.isEmpty(e.getName())) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.name.null", 
							locale, userGroupSection.getName());
			}
			if(e.getTime() != null && ! e.getTime().equals("")) {
				String elementName = e.getName();
				if(elementName == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", 
								locale, "'null'");
				}
				if( ! validateTimeWindow(e.getTime()) ){
					return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
								locale, elementName, e.getTime());
				}
			}					
			if(null==e.getAttributes()){
				return PWSUtil.getMessage("error.lsf.configuration.update.missing.attributes", 
							locale, "usergroups", userGroupSection.getName(), e.getName());
			}
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, userGroupSection.getName(), e.getName());
				}
				if(attr.getTime() != null && ! attr.getTime().equals("")) {
                    String attrName = attr.getKey();
                    if(attrName == null) {
                        return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
                                    locale, e.getName(), "'null'");
                    }
                    if( Arrays.asList(LSBUsersFile.TIME_BASED_CONFIGS).contains(attrName.toUpperCase())){
                        if(! validateTimeWindow(attr.getTime())) {
                            return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
                                        locale, attrName, attr.getTime());
                        }
                    } else { // Time based grouping not allowed for non-config attributes.
                        return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
                                    locale, e.getName(), attrName);
                    }                    
                }
				String lowerCaseKey = attr.getKey().toLowerCase();
				if("group_name".equals(lowerCaseKey)) {
					if( ! validateAlphaNumericWithUnderscore(attr) ){
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.alphanumeric", 
									locale, attr.getKey(), attr.getValue());
					}
				} else if("group_member".equals(lowerCaseKey)) {
					if( !validate(REGEX_USER_GROUP_MEMBER, attr) ){
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.alphanumeric.underscore.brackets", 
									locale, attr.getKey(), attr.getValue());
					}
				} else if("group_admin".equals(lowerCaseKey)){
					if(!validate(REGEX_USER_GROUP_ADMIN, attr)) { 
						return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.alphanumeric.underscore.brackets", 
									locale, attr.getKey(), attr.getValue());
					}
				} else if("user_shares".equals(lowerCaseKey)){
					// e.g. [default,1] [group1,1] [group4,12]
					if(!validate(REGEX_USER_SHARES, attr)) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsbuser.shares", 
									locale, attr.getValue());
					}
				}else{
					return PWSUtil.getMessage("error.lsf.configuration.validation.other.not.supported", 
								locale, "user".toUpperCase(), attr.getKey());
				}
			}
			
		}
		return "";
	}
	
	// For lsb.params
	public static String validateParamsSection(Section paramsSection,Locale locale){
		/*
			Begin Parameters
			ENFORCE_UJOB_LIMIT=n
			ENFORCE_ONE_UG_LIMITS=N
			DISABLE_UG_DYNAMIC_LIMITS=N
			MBD_SLEEP_TIME=10
			SBD_SLEEP_TIME=10
			JOB_SCHEDULING_INTERVAL=1
			ENABLE_HIST_RUN_TIME=N
			JOB_SCHEDULING_INTERVAL=10
			MAX_SBD_FAIL=3
			MAX_JOB_NUM=1000
			JOB_ACCEPT_INTERVAL=1
			NQS_QUEUES=default
			MBD_REFRESH_TIME=15
			MAX_RETRY=1
			REMOTE_MAX_RETRY=1
			DEFAULT_JOB_CWD=/tmp
			JOB_DEP_LAST_SUB=1
			MAX_EVENT_STREAM_FILE_NUMBER=20
			NEWJOB_REFRESH=N
			SYSTEM_MAPPING_ACCOUNT=lsfadmin
			PRIVATE_QUEUE_USERS=""
			PRIVATE_QUEUE_GROUPS=""
			MAX_INFO_DIRS=0
			MLS_ERRORLOG_REPLICA_DIR=/tmp
			SYS_ERR_INTERVAL=3600
			HIST_USERS=user1,user2     #IBM bhist command only can query job run by users in this list
			MAX_USER_PRIORITY=100   #IBM
			MAX_USER_PRIO=50      #IBM
		End Parameters
		*/
		
		if(paramsSection==null){
			return PWSUtil.getMessage("error.lsf.configuration.update.missing.sections", locale);
		}
		
		if(paramsSection.getElements()==null){
			return "";
		}
		// In the lsb.params Parameters section, null element and attribute sets are accepted and
		// elements may not be time-based. Timed attributes must be in
		// LSBParamsFile.TIME_BASED_CONFIGS and carry a valid window. MAX_USER_PRIORITY must be a
		// whole integer. MBD_SLEEP_TIME, SBD_SLEEP_TIME, CLEAN_PERIOD and MAX_JOB_NUM must pass
		// validateNumeric, and every other parameter, such as DEFAULT_JOB_CWD, passes unchecked.
		for (Element e : paramsSection.getElements()) {
			if(e == null) {
				continue;
			}
			
			if(e.getTime() != null && ! e.getTime().equals("")) {
				return PWSUtil.getMessage("error.lsf.configuration.validation.element.time.based", locale, e.getName());
			}
			if(e.getAttributes() == null){
				continue;
			}
			for (Attribute attr : e.getAttributes()) {
				if(attr == null) {
					continue;
				}
				if(attr.getKey() == null) {
					return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.key.null", 
								locale, paramsSection.getName(), e.getName());
				}
				if(attr.getTime() != null && ! attr.getTime().equals("")) {
                    String attrName = attr.getKey();
                    if(attrName == null) {
                        return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
                                    locale, e.getName(), "'null'");
                    }
                    if( Arrays.asList(LSBParamsFile.TIME_BASED_CONFIGS).contains(attrName.toUpperCase())){
                        if(! validateTimeWindow(attr.getTime())) {
                            return PWSUtil.getMessage("error.lsf.configuration.validation.time.based", 
                                        locale, attrName, attr.getTime());
                        }
                    } else { // Time based grouping not allowed for non-config attributes.
                        return PWSUtil.getMessage("error.lsf.configuration.validation.attribute.time.based", 
                                    locale, e.getName(), attrName);
                    }                    
                }
				String lowerCaseKey = attr.getKey().toLowerCase();
				if("max_user_priority".equals(lowerCaseKey)){
					if (! validateNumeric(attr)) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
									locale, attr.getKey(), attr.getValue());
					}
					try {
						// The parsed number is discarded; parsing only proves the value is a whole
						// int. '100' passes, while '1.5', '' and a value beyond int range such as
						// '3000000000' fail with the max-user-priority message.
						Integer.parseInt(attr.getValue());
					} catch (NumberFormatException exception) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.lsbparams.max.user.priority", 
									locale, attr.getValue());
					} 
				} else if( ("mbd_sleep_time").equals(lowerCaseKey)
						|| ("sbd_sleep_time").equals(lowerCaseKey) 
						|| ("clean_period").equals(lowerCaseKey) 
						|| ("max_job_num").equals(lowerCaseKey)){
					
					// Only validateNumeric is applied here, so fractions such as '10.5' or forms
					// like '4/2' pass, while '-1' and '10s' fail.
					if ( ! validateNumeric(attr)) {
						return PWSUtil.getMessage("error.lsf.configuration.validation.numeric", 
									locale, attr.getKey(), attr.getValue());
					}
				}
				
			}
			
		}
		return "";
	}
	
	/*** End of all sections for LSF Configuration Files Validation ***/
}
