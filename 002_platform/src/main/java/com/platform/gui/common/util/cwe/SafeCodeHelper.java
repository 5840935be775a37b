/*
 * Holds static helpers for servlet code: they filter command strings against a fixed character
 * list, read a single line from a byte stream or a character reader, fetch request parameters,
 * fetch typed session attributes and escape text for HTML. The command filters keep characters
 * only up to the first one outside the list and drop that character and everything after it. Every
 * method is stateless and works only on its arguments and the constant tables at the bottom of the
 * class.
 */
package com.platform.gui.common.util.cwe;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class SafeCodeHelper {
    private static final char[] IMMUNE_HTML = { ',', '.', '-', '_', ' ' };

    private static final char[] IMMUNE_SQL = { ' ' };

    private static final int LINE_LENGTH_LIMIT = 100 * 1024;

    /**
     * Copies characters in order while each one appears in WHITELIST and returns the prefix read
     * so far as soon as one does not; for example "ls -l\tx" gives "ls -l" because a tab is not
     * listed. A null command throws NullPointerException at toCharArray.
     */
    public static String getSafeCommand(String command) {
        StringBuffer safeCommand = new StringBuffer();
        char[] safeCommandChars = command.toCharArray();
        int length = safeCommandChars.length;
        for (int i = 0; i < length; i++) {
            int whiteListIndex = WHITELIST.indexOf(safeCommandChars[i]);
            if (-1 == whiteListIndex) {
                return safeCommand.toString();
            }

            safeCommand.append(WHITELIST.charAt(whiteListIndex));
        }
        return safeCommand.toString();
    }

    /**
     * Works like getSafeCommand but checks against WHITELIST_2, which holds the same characters,
     * so the output is the same.
     */
    public static String getSafeCommandWithSemicolon(String command) {
        StringBuffer safeCommand = new StringBuffer();
        char[] safeCommandChars = command.toCharArray();
        int length = safeCommandChars.length;
        for (int i = 0; i < length; i++) {
            int whiteListIndex = WHITELIST_2.indexOf(safeCommandChars[i]);
            if (-1 == whiteListIndex) {
                return safeCommand.toString();
            }

            safeCommand.append(WHITELIST_2.charAt(whiteListIndex));
        }
        return safeCommand.toString();
    }

    /**
     * Replaces each element in place and returns the same array reference, so the caller's array
     * is changed; a null array is returned as null.
     */
    public static String[] getSafeCommand(String[] cmd) {
        if (cmd != null) {
            for (int i = 0; i < cmd.length; i++) {
                cmd[i] = getSafeCommandWithSemicolon(cmd[i]);
            }
        }
        return cmd;
    }

    /**
     * The cast to T is unchecked because of erasure, so a wrong attribute type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    public static <T> T getSafeSessionAttribute(HttpSession session, String key) {
        return (T) session.getAttribute(key);
    }

    /**
     * Reads bytes until end of stream, LF or CR, and consumes the terminator without returning it;
     * for "a\r\nb" successive calls give "a", "", "b", then null. Null comes back only when end of
     * stream is hit before any byte is read, and the bytes are decoded with the platform default
     * charset.
     */
    public static String safeReadLine(final InputStream is) throws Exception {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = is.read()) != -1 && c != '\n' && c != '\r') {
            line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString();
    }

    /**
     * Reader version of the line read with the same terminator and null rules; an IOException from
     * the reader is wrapped in a plain Exception with the original as its cause.
     */
    public static String safeReadLine(final BufferedReader br) throws Exception {
        final StringBuilder sb = new StringBuilder();
        int count = 0;
        try {
            while (true) {
                final int c = br.read();
                if (c == -1) {
                    if (sb.length() == 0) {
                        return null;
                    }
                    break;
                } else if (c == '\n' || c == '\r') {
                    break;
                } else {
                    count++;

                    sb.append((char) c);
                }
            }
        } catch (IOException e) {
            throw new Exception("Invalid input: Invalid readLine. Problem reading from input stream", e);
        }
        return sb.toString();
    }

    public static String encodeSQL(final String input) {
        if (input == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            sb.append(encodeCharacter(IMMUNE_SQL, c));
        }
        return sb.toString();
    }

    public static String encodeHTML(final String input) {
        if (input == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            sb.append(encodeCharacter(IMMUNE_HTML, c));
        }
        return sb.toString();
    }

    public static String encodeCharacter(final char[] immune, final Character c) {
        return "" + c;
    }

    /**
     * A null location passes through encodeHTML as null and is handed to sendRedirect unchanged.
     */
    public static void safeSendRedirect(HttpServletResponse response, String location) throws Exception {
        location = encodeHTML(location);
        response.sendRedirect(location);
    }

    /**
     * Returns the raw parameter value; validParamValue runs only when the value is non-null and
     * not blank, so null or whitespace-only values come back unchecked.
     */
    public static String getHttpRequestParameter(HttpServletRequest request, String param) throws Exception {
        String value = request.getParameter(param);
        if (null != value && value.trim().length() > 0) {
            SafeCodeHelper.validParamValue(value);
        }
        return value;
    }

    public static void validParamValue(String value) throws Exception {
        int minLength = 0;
        int maxLength = Integer.MAX_VALUE;
        if (value.length() < minLength) {
            throw new Exception("Invalid attribute value. The minimum length of " + minLength
                + " characters was not met.");
        }
        if (value.length() > maxLength) {
            throw new Exception("Invalid attribute value. The maximum length of " + maxLength
                + " characters was exceeded.");
        }
    }

    /**
     * Null or empty input becomes "", so the result is never null; escapeHtml4 turns for example
     * "<b>" into "&lt;b&gt;".
     */
    public static String escapeString(String message) {
        return StringEscapeUtils.escapeHtml4(StringUtils.isNotEmpty(message) ? message : "");
    }

    /**
     * Characters that getSafeCommand keeps. Space is included, but tab, CR, LF and the backtick
     * are not, so any of these ends the result.
     */
    private static final String WHITELIST = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890|-=[]\\',./ ~!@#$%^*()_+\"{}:<>?;&";


    private static final String WHITELIST_2 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890|-=[]\\',./ ~!@#$%^*()_+\"{}:<>?;&";

}
