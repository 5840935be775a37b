package com.platform.gui.pac.util;

/**
 * Escapes text to go inside a JavaScript string literal of a page or a JSON answer.
 */
public class JavaScriptUtil {

	public static String javaScriptEscape(String input) {
		if (input == null) {
			return input;
		}
		StringBuilder sb = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\\': sb.append("\\\\"); break;
			case '/': sb.append("\\/"); break;
			case '\t': sb.append("\\t"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\f': sb.append("\\f"); break;
			case '\b': sb.append("\\b"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
