/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): rules on flow variables. A name is a letter or '_' then letters, digits or '_'; a user variable is referenced as #{name}; names starting with JS_ are built in.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JFCommon {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Pattern REF = Pattern.compile("#\\{([^}]*)\\}");

    public static boolean isBuiltInVariableName(String name) {
        return name != null && name.startsWith("JS_");
    }

    public static boolean isValidVarName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /** The text without its #{...} user variable references. */
    public static String removeUserVar(String text) {
        return text == null ? null : REF.matcher(text).replaceAll("").trim();
    }

    /** A value may hold no ';' (it separates variables) and no line break. */
    public static boolean isValidVarValue(String value) {
        return value != null && value.indexOf(';') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0;
    }

    public static boolean containsValidVarRef(String text) {
        if (text == null) {
            return false;
        }
        Matcher m = REF.matcher(text);
        while (m.find()) {
            if (isValidVarName(m.group(1))) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsInvalidVarRef(String text) {
        if (text == null) {
            return false;
        }
        Matcher m = REF.matcher(text);
        while (m.find()) {
            if (!isValidVarName(m.group(1))) {
                return true;
            }
        }
        return text.replaceAll("#\\{[^}]*\\}", "").contains("#{");
    }

    /** "a=1 b=2" or "a=1;b=2" in the form variables are kept in: "a=1;b=2". */
    public static String fromVarList_withequal(String list) {
        StringBuilder sb = new StringBuilder();
        for (String pair : list.trim().split("[;\\s]+")) {
            if (pair.indexOf('=') > 0) {
                sb.append(sb.length() == 0 ? "" : ";").append(pair);
            }
        }
        return sb.toString();
    }

    public static boolean containNonASCIIChar(String text) {
        if (text != null) {
            for (char c : text.toCharArray()) {
                if (c > 127) {
                    return true;
                }
            }
        }
        return false;
    }
}
