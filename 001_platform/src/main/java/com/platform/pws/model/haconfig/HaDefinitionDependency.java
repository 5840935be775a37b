/*
 * Models one dependency entry of an HA definition bound from XML: the element text lists
 * antecedent application names separated by commas, and the attributes give the dependency type
 * plus, for conditional dependencies, the states that satisfy and keep it and an autoStart flag.
 * Callers run validate to check values and clear attributes that only conditional dependencies
 * use, and may call format to fill in defaults. dependencyXML then writes one sc:Dependency
 * element per antecedent, turning AppState names into the names returned by getEgoState. equals
 * and hashCode count a missing autoStart as TRUE and ignore spaces in keep and satisfy.
 */
package com.platform.pws.model.haconfig;

import com.platform.pws.util.PWSUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * FIELD access binds the fields directly, and each getter is marked XmlTransient so no property is
 * bound a second time.
 */
@XmlRootElement(name = "dependency")
@XmlAccessorType(XmlAccessType.FIELD)
public class HaDefinitionDependency {

	/**
	 * The names are split on commas by antecedentAppArray without trimming, so "a, b" gives "a"
	 * and " b".
	 */
	@XmlValue
	private String antecedentApp;
	
	@XmlTransient
	public enum Type{
		/**
		 * Constants are spelled exactly as the type attribute must appear, because validate and
		 * dependencyXML compare strings case-sensitively against them.
		 */
		OnStart, conditional
	}
	@XmlAttribute
	private String type = Type.OnStart.toString();
	
	/**
	 * satisfy and keep hold comma-separated AppState names; autoStart holds "TRUE" or "FALSE".
	 */
	@XmlAttribute
	private String satisfy; 
	
	@XmlAttribute
	private String keep;
	
	@XmlAttribute
	private String autoStart;
	
	// application states and their EGO equivalents
	@XmlEnum(String.class)
	private enum AppState{
		/**
		 * Declaration order matters because getXMLString emits states in this order, not in input
		 * order: "ACTIVE,STARTING" becomes "ALLOCATING,STARTED".
		 */
		INACTIVE, STARTING, TENTATIVE, ACTIVE, FROZEN, ERROR, STOPPING, HANG;
		
		/**
		 * INACTIVE has no case of its own and falls through to the default.
		 */
		public String getEgoState(){
			switch ( this ) {
        	case STARTING:
        		return	"ALLOCATING";
        	case TENTATIVE:
            	return "TENTATIVE";
        	case ACTIVE:
        		return	"STARTED";
            case FROZEN:
            	return "FROZEN";
            case ERROR:
            	return "ERROR";
            case STOPPING:
            	return "DEALLOCATING";
            case HANG:
            	return "HANG";
            default:
            	return "DEFINED";
        	}
		}
	}
	
	/**
	 * Converts a comma-separated list of AppState names into the matching EGO state names.
	 * @param raw
	 * @return
	 */
	private String getXMLString(String raw) {
		if( null == raw) {
			return null;
		}
		// Spaces are removed before splitting so that "TENTATIVE, ACTIVE" still matches both
		// names.
		String[] states = raw.replace(" ", "").split(",");
		List<String> statesList = Arrays.asList(states);
		StringBuffer sb = new StringBuffer();
		// Walking the enum rather than the input drops unknown names and writes each state at most
		// once.
		for (AppState as : AppState.values()) {
			if(statesList.contains(as.toString())){
				sb.append(as.getEgoState()).append(",");
			}
		}
		// Cuts off the comma left after the last appended state.
		return sb.substring(0,sb.length()-1);
	}
	
	@XmlTransient
	private final String DEPENDENCY_PREFIX_START = "<sc:Dependency ";
	@XmlTransient
	private final String DEPENDENCY_PREFIX_END = " >";
	@XmlTransient
	private final String DEPENDENCY_SUFFIX = "</sc:Dependency>";
	
	
	/**
	 * Returns null when antecedentApp is unset.
	 */
	public String[] antecedentAppArray(){
		String[] antecedentAppArray = null; 
		if(null != antecedentApp){
			antecedentAppArray = antecedentApp.split(",");
		}
		return antecedentAppArray ;
		
	}
	/**
	 * 
	<sc:Dependency type="OnStart" >abc_1</sc:Dependency> 
	<sc:Dependency type="OnStart" >efg_2</sc:Dependency>
	<sc:Dependency type="conditional" satisfy="STARTED" keep="TENTATIVE,STARTED" autoStart="TRUE" >ttt_1</sc:Dependency>
	<sc:Dependency type="conditional" satisfy="STARTED" keep="TENTATIVE,STARTED" autoStart="TRUE" >qqq_1</sc:Dependency>
	 */
	public String dependencyXML(){
		
		String[] antecedentAppArray = this.antecedentAppArray();
		StringBuffer dependencyXML = new StringBuffer();
		// Each element ends with the platform line separator, and the final trim removes the last
		// one.
		String lineSep = System.getProperty("line.separator");
		// valueOf needs the exact constant name, so type must already match a Type constant.
		switch (Type.valueOf(type)) {
    	case OnStart:
    		for (String item : antecedentAppArray){
    			dependencyXML.append(DEPENDENCY_PREFIX_START +"type=\"" +type+"\"" + DEPENDENCY_PREFIX_END + item+ DEPENDENCY_SUFFIX+lineSep);
    		}
    		return dependencyXML.toString().trim();
    	case conditional:
    		for (String item : antecedentAppArray){
    			// Unset attributes fall back to satisfy STARTED, keep TENTATIVE,STARTED and
    			// autoStart TRUE; for example satisfy="ACTIVE" with keep unset writes
    			// satisfy="STARTED" keep="TENTATIVE,STARTED".
    			dependencyXML.append("<sc:Dependency type=\"" + type +"\" satisfy=\""+ (satisfy == null ? AppState.ACTIVE.getEgoState() :getXMLString(satisfy))
    					+ "\" keep=\""
    					+ (keep == null ?AppState.TENTATIVE.getEgoState()+"," + AppState.ACTIVE.getEgoState() : getXMLString(keep))
    					+ "\" autoStart=\"" + (autoStart == null ? "TRUE" : autoStart) + "\" >"
    					+ item + DEPENDENCY_SUFFIX + System.getProperty("line.separator"));
    		}
    		return dependencyXML.toString().trim();
    	default:
    		return null;
		}
		
	}
	
	/**
	 * Checks that antecedent names are present, that the type is known, and for conditional
	 * dependencies that every state name and the autoStart flag are valid.
	 */
	public void validate(Locale requestLocale) throws PWSUtil.ValidateException {
		if(null==antecedentApp ||antecedentApp.isEmpty()){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.dependency.antecedentApp.failed", requestLocale));
		}
		// A null type passes this check.
		if(null!=type &&!Type.OnStart.toString().equals(type) && !Type.conditional.toString().equals(type)){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.dependency.type.failed", requestLocale, type));
		}
		if("conditional".equals(type)){
			if(!validateAppState(satisfy)){
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.dependency.satisfy.failed", requestLocale, satisfy));
			}
			if(!validateAppState(keep)){
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.dependency.keep.failed", requestLocale, keep));
			}
			if(null!=autoStart && !"TRUE".equals(autoStart) && !"FALSE".equals(autoStart)){
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.dependency.autoStart.failed", requestLocale, autoStart));
			}
		}else{
			// Only conditional dependencies keep these attributes, so an OnStart dependency
			// carrying stray satisfy, keep or autoStart values compares equal to one without them.
			satisfy=null;
			keep=null;
			autoStart=null;
		}
		
	}
	
	@Override
	public String toString() {
		String output = "{antecedentApp : " + antecedentApp + " type : " + type + " satisfy : " + satisfy + " keep : "
				+ keep + " autoStart : " + autoStart + "}";
		return output;
		
	}
	
	/**
	 * A null expression counts as valid because dependencyXML and format supply defaults; unlike
	 * getXMLString, items are trimmed here rather than stripped of all spaces.
	 */
	private boolean validateAppState(String expression) {
		if (null == expression) {
			return true;
		}
		String[] states = expression.split(",");
		boolean valid = false;
		for (String s : states) {
			valid = false;
			for (AppState validState : AppState.values()) {
				if (s.trim().equals(validState.toString())) {
					valid = true;
					break;
				}
			}
			if (!valid) {
				// Stops at the first name that matches no AppState.
				return valid;
			}
		}
		return true;
	}
	@XmlTransient
	public String getAntecedentApp() {
		return antecedentApp;
	}

	public void setAntecedentApp(String antecedentApp) {
		this.antecedentApp = antecedentApp;
	}

	@XmlTransient
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	@XmlTransient
	public String getAutoStart() {
		return autoStart;
	}

	public void setAutoStart(String autoStart) {
		this.autoStart = autoStart;
	}

	@XmlTransient
	public String getSatisfy() {
		return satisfy;
	}

	public void setSatisfy(String satisfy) {
		this.satisfy = satisfy;
	}

	@XmlTransient
	public String getKeep() {
		return keep;
	}

	public void setKeep(String keep) {
		this.keep = keep;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((antecedentApp == null) ? 0 : antecedentApp.hashCode());
		// A null autoStart hashes like "TRUE" so that it agrees with equals.
		result = prime * result + ((autoStart == null) ? "TRUE".hashCode() : autoStart.hashCode());
		// Spaces are removed so that "TENTATIVE, ACTIVE" and "TENTATIVE,ACTIVE" hash alike,
		// matching equals.
		result = prime * result + ((keep == null) ? 0 : keep.replaceAll(" ", "").hashCode() );
		result = prime * result + ((satisfy == null) ? 0 : satisfy.replaceAll(" ", "").hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj){
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		HaDefinitionDependency other = (HaDefinitionDependency) obj;
		if (antecedentApp == null) {
			if (other.antecedentApp != null)
				return false;
		} else if (!antecedentApp.equals(other.antecedentApp)) {
			return false;
		}
		
		if (autoStart == null) {
			// A null autoStart equals either a null or "TRUE" on the other side.
			if(null != other.autoStart && !"TRUE".equals(other.autoStart)) {
				return false;
			}
		} else {
			// a missing autoStart stands for TRUE, so any other value differs from a missing one
			if(null != autoStart && !"TRUE".equals(autoStart) && null == other.autoStart ) {
				return false;
			}
			// A null autoStart on the other side is compared as "TRUE".
			if (!autoStart.equals(other.autoStart == null ? "TRUE" : other.autoStart)) {
				return false;
			}
		}
		
		if (keep == null) {
			if (other.keep != null)
				return false;
		} else{
			// The comparison strips spaces on both sides and stores the stripped values back into
			// both objects' keep fields.
			keep = keep.replaceAll(" ", "");
			if(other.keep == null)
				return false;
			other.keep = other.keep.replaceAll(" ", "");
			if (!keep.equals(other.keep)) {
				return false;
			}
		}
		
		if (satisfy == null) {
			if (other.satisfy != null)
				return false;
		} else{
			// satisfy is handled the same way as keep, and the stripped values are also written
			// back.
			satisfy = satisfy.replaceAll(" ", "");
			if(other.satisfy == null)
				return false;
			other.satisfy = other.satisfy.replaceAll(" ", "");
			if (!satisfy.equals(other.satisfy)) {
				return false;
			}
		}
		
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * fills in default values for unset attributes and trims antecedentApp
	 */
	public void format(){
		// Defaults use AppState names, which validateAppState accepts and getXMLString turns into
		// the same STARTED and TENTATIVE,STARTED that dependencyXML uses for null; they are set
		// whatever the type.
		if(null==satisfy){
			satisfy=AppState.ACTIVE.toString();
		}
		if(null==keep){
			keep=AppState.TENTATIVE.toString()+ ","+AppState.ACTIVE.toString();
		}
		if(null==autoStart){
			autoStart="TRUE";
		}
		if(null!=antecedentApp){
			antecedentApp=antecedentApp.trim();
		}
	}
	
	public boolean containsConditonalType(){
		boolean isConditionalType = false;
		// Matching is exact and case-sensitive, and a null type gives false.
		if(Type.conditional.toString().equals(type)){
			isConditionalType = true;
		}
		return isConditionalType;
	}

}
