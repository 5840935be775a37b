package com.platform.gui.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

/**
 * Encrypts the values the server hands out and reads back (cookies with the user name, session
 * tokens) with an AES-GCM key made when the server starts; the text is hex, safe in cookies and URLs.
 */
public class DesEncrypter {

	private static final Logger logger = Logger.getLogger(DesEncrypter.class);

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	private static DesEncrypter instance;

	private final SecretKey key;

	private DesEncrypter() throws GeneralSecurityException {
		byte[] keyBytes = new byte[16];
		RANDOM.nextBytes(keyBytes);
		key = new SecretKeySpec(keyBytes, ALGORITHM);
	}

	public static synchronized DesEncrypter getInstance() {
		if (instance == null) {
			try {
				instance = new DesEncrypter();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException("AES is not available", e);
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
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
			return Hex.encodeHexString(iv) + Hex.encodeHexString(c.doFinal(str.getBytes(StandardCharsets.UTF_8)));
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
			byte[] data = Hex.decodeHex(str.trim());
			c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
			return new String(c.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | DecoderException | IllegalArgumentException e) {
			logger.debug("Cannot decrypt the value: " + e.getMessage());
			return null;
		}
	}
}
