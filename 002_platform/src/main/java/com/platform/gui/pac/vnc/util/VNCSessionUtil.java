package com.platform.gui.pac.vnc.util;

import com.platform.gui.framework.GuiHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.security.SecureRandom;

/**
 * Web access to desktops: a token file in the proxy's token directory tells the web socket proxy
 * which desktop ("host:port", port 5900 plus the display number) a token opens.
 */
public class VNCSessionUtil {

	private static final SecureRandom random = new SecureRandom();

	public static String createNoVNCTokenAndFile(int sessionId, String host, String userName) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) {
			token.append(String.format("%02x", x));
		}
		File dir = new File(GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/noVNC/vnc_tokens");
		dir.mkdirs();
		try (Writer w = new FileWriter(new File(dir, token.toString()))) {
			w.write(token + ": " + host + ":" + (5900 + sessionId) + "\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return token.toString();
	}
}
