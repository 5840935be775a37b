/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): helpers of the client's pages: short instance names, variable substitution, XML entities.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.ui;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JFUtility {
    /** The id under which the flow management cache keeps the global view of all flows. */
    public static final int GLOBAL_VIEW = 0;

    private static final Pattern REF = Pattern.compile("#\\{([A-Za-z_][A-Za-z0-9_]*)\\}");

    /** The last part of a full instance name "owner:flow:id:item", the item's own name. */
    public static String getShortInstanceName(String fullName) {
        return fullName == null ? null : fullName.substring(fullName.lastIndexOf(':') + 1);
    }

    /** Replaces #{name} with the variable's value; an unknown one with the default, or left as it is when that is null. */
    public static String substituteVariables(String text, Properties vars, String defaultValue) {
        if (text == null) {
            return null;
        }
        Matcher m = REF.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = vars == null ? null : vars.getProperty(m.group(1));
            if (v == null) {
                v = defaultValue == null ? m.group() : defaultValue;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String decodeXML(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
