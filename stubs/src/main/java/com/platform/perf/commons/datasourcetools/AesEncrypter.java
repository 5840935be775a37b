/*
 * Stand-in for the outside reporting library's AesEncrypter
 * (com.platform.perf.commons.datasourcetools): AES-GCM encryption of configuration secrets such
 * as passwords, as Base64 text. The key is this installation's own, kept in the file aes.key of
 * the perf conf directory and made at random the first time one is needed.
 */
package com.platform.perf.commons.datasourcetools;

import com.platform.perf.commons.PerfHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncrypter {
	private static final String KEY_FILE = "aes.key";
	private static final int IV_LENGTH = 12;
	private static AesEncrypter instance;
	private final SecretKey key;
	private final SecureRandom random = new SecureRandom();

	private AesEncrypter(SecretKey key) {
		this.key = key;
	}

	public static synchronized AesEncrypter getInstance() throws Exception {
		if (instance == null) {
			File file = new File(PerfHelper.getInstance().getPerfConf(), KEY_FILE);
			byte[] raw;
			if (file.exists()) {
				raw = Base64.getDecoder().decode(Files.readAllBytes(file.toPath()));
			} else {
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(128);
				raw = generator.generateKey().getEncoded();
				Files.write(file.toPath(), Base64.getEncoder().encode(raw));
			}
			instance = new AesEncrypter(new SecretKeySpec(raw, "AES"));
		}
		return instance;
	}

	public String encrypt(String plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
	}

	public String decrypt(String encrypted) throws Exception {
		byte[] all = Base64.getDecoder().decode(encrypted);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, all, 0, IV_LENGTH));
		return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
