package com.platform.gui.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

/**
 * Encrypts the values the server hands out and reads back (cookies with the user name, session
 * tokens) with a DES key made when the server starts; the text is hex, safe in cookies and URLs.
 */
public class DesEncrypter {

	private static final Logger logger = Logger.getLogger(DesEncrypter.class);

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private static DesEncrypter instance;

	private final SecretKey key;

	private DesEncrypter() throws GeneralSecurityException {
		byte[] keyBytes = new byte[8];
		new SecureRandom().nextBytes(keyBytes);
		key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(keyBytes));
	}

	public static synchronized DesEncrypter getInstance() {
		if (instance == null) {
			try {
				instance = new DesEncrypter();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException("DES is not available", e);
			}
		}
		return instance;
	}

	/** The encrypted text of str; null for null. */
	public String encrypt(String str) {
		if (str == null) {
			return null;
		}
		try {
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.ENCRYPT_MODE, key);
			return Hex.encodeHexString(c.doFinal(str.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			logger.error("Cannot encrypt", e);
			return null;
		}
	}

	/** The plain text of an encrypt() result; null for null or text this server did not encrypt. */
	public String decrypt(String str) {
		if (str == null) {
			return null;
		}
		try {
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.DECRYPT_MODE, key);
			return new String(c.doFinal(Hex.decodeHex(str.trim())), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | DecoderException e) {
			logger.debug("Cannot decrypt the value: " + e.getMessage());
			return null;
		}
	}
}
