package com.platform.gui.common.util;

import java.security.SecureRandom;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import com.platform.gui.framework.security.model.UserInfo;

/**
 * Helpers of the common code: random names for temporary files, and the checks of the
 * pre-authenticated (certificate or proxy header) sign-in.
 */
public class AppHelper {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	private static final SecureRandom random = new SecureRandom();

	private static final Logger logger = Logger.getLogger(AppHelper.class);

	/** length random lower-case letters and digits. */
	public static String createRandomChar(int length) {
		StringBuilder sb = new StringBuilder(Math.max(length, 0));
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Whether the user signed in by certificate or by a pre-authenticating proxy is an account
	 * of this host: 0 when "id USER" succeeds, else its exit code (1 when there is no such user).
	 */
	public static int checkX509AndPreAuthCNValueByOS() {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth == null || !(auth.getPrincipal() instanceof UserInfo)) {
			return 1;
		}
		String userName = ((UserInfo) auth.getPrincipal()).getUsername();
		if (userName == null || userName.trim().length() == 0) {
			return 1;
		}
		try {
			Process p = new ProcessBuilder("id", userName).redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			return p.waitFor();
		} catch (Exception e) {
			logger.error("Cannot check the user " + userName + ": " + e.getMessage());
			return 1;
		}
	}

	/**
	 * The user a pre-authenticating proxy names in the request header that pmc.conf
	 * PrincipalRequestHeader gives (the system property GuiHelper sets); null when absent.
	 */
	public static String populatePreAuthHeader(HttpServletRequest request) {
		String header = System.getProperty("PrincipalRequestHeader");
		if (header == null || header.trim().length() == 0) {
			return null;
		}
		String value = request.getHeader(header.trim());
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return value.trim();
	}
}
