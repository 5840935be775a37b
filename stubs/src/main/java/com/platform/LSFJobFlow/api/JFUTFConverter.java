/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): conversion of \\uXXXX
 * escapes in variable values. The server is a host that is not here; see JFStore for where this
 * stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFUTFConverter extends JFElement {
    private static final long serialVersionUID = 1L;
    /** Turns "\\uXXXX" escapes back into the characters. */
    public static String fromUnicodeEscape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() + 0 && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 5;
                    continue;
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    // not an escape: keep the text
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
