/*
 * Keeps string values in a properties file in the GUI configuration directory, each one encrypted
 * with AES/CBC and Base64-encoded. One instance, created when the class loads, reads the file in
 * its constructor and creates the file empty if it is absent. A load failure throws
 * RuntimeException, which fails class initialization. Each read reloads the file before
 * decrypting, while save and remove change the in-memory Properties and then rewrite the whole
 * file.
 */
package com.platform.gui.pac.util;

import com.platform.gui.common.GuiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class SecurityUtil {

  // Placeholder AES key (16 bytes)
  private static final byte[] key =
      new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0};

  public static final String PAC_USER_AUTHORITY_FILE =
      ".pac_user_authority.properties";

  private static final SecurityUtil instance = new SecurityUtil();

  private Properties prop;

  private static Logger logger = Logger.getLogger(MessageUtil.class);


  private SecurityUtil() {
    loadUserPasswdFromFile();
  }

  private void loadUserPasswdFromFile() {
    // The existing Properties is reused, and load only adds or overwrites keys. So a key removed
    // from the file but still held in memory survives a reload.
    prop = (prop != null) ? prop : new Properties();
    
    try {
      File file = new File(getSecurityFile());
      
      if (!file.exists()) {
        // Lets the first load succeed with no entries. It throws IOException when the directory is
        // missing.
        file.createNewFile();
      }
      
      FileInputStream input = new FileInputStream(file);
      try {
        prop.load(input);
      } finally {
        input.close();
      }
      
    } catch (IOException e) {
      logger.error("Cannot load security file:" + prop);
      throw new RuntimeException(e);
    } 
  }

  public static SecurityUtil getInstance() {
    return instance;
  }

  public String getSecurityFile() {
    return GuiHelper.getInstance().getGuiConfDir() + File.separator
        + PAC_USER_AUTHORITY_FILE;
  }

  public String getSecurityProperty(String key) {
    loadUserPasswdFromFile();
    String value = prop.getProperty(key);
    // A missing key returns null without a decryption attempt, and a decryption failure also
    // returns null after logging.
    return decryptData(value);
  }

  public void saveSecurityProperty(String key, String value) {
    // A null value makes encryptData return null, and Properties then rejects the null value with
    // NullPointerException.
    String encrypted = encryptData(value);
    prop.setProperty(key, encrypted);
    writeToFile(prop);
  }

  public void removeSecurityProperty(String key) {
    prop.remove(key);
    writeToFile(prop);
  }

  /**
   * store replaces the file contents with every entry plus a timestamp header. Failures are only
   * logged, so the caller is not told.
   */
  private void writeToFile(Properties props) {

    String propsFile = getSecurityFile();

    if (logger.isDebugEnabled()) {
      logger.debug("Start in class SecurityUtil in method writeToFile with : "
          + propsFile);
    }
    OutputStream output = null;
    try {
      // Locks on the instance while the file is opened and written, so two writes from this class
      // do not interleave in the file.
      synchronized (this) {
        output = new FileOutputStream(propsFile);
        props.store(output, null);
      }
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    } finally {
      if (output != null) {
        try {
          output.close();
        } catch (IOException e) {
          logger.error(e.getMessage());
        }
        output = null;
      }
    }

    if (logger.isDebugEnabled()) {
      logger
          .debug("End in class SecurityUtil in method writeToFile with return: void: ");
    }
  }

  private String encryptData(String value) {
    try {
      Key skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

      // An array of block size (16 bytes for AES) is built the same way in decryptData, so no IV
      // is stored with the ciphertext.
      byte[] iv = new byte[cipher.getBlockSize()];
      IvParameterSpec ivParams = new IvParameterSpec(iv);
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
      byte[] encrypted = cipher.doFinal((value).getBytes("utf-8"));
      // For example, a 5-byte UTF-8 value pads to one 16-byte block, which encodes to 24 Base64
      // characters.
      return new Base64().encodeToString(encrypted);

    } catch (Exception e) {
      logger.error(e.getMessage());
      return null;
    }
  }

  private String decryptData(String value) {
    if (value == null) {
      return null;
    }

    try {
      Key skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

      byte[] iv = new byte[cipher.getBlockSize()];
      IvParameterSpec ivParams = new IvParameterSpec(iv);
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
      byte[] encrypted = new Base64().decode(value);
      byte[] decrypted = cipher.doFinal(encrypted);
      // Bad Base64, a wrong padding or a cipher error makes this method return null after logging.
      return new String(decrypted, "utf-8");

    } catch (Exception e) {
      logger.error(e.getMessage());
      return null;
    }
  }
}
