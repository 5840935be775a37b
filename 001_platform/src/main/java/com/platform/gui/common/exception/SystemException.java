package com.platform.gui.common.exception;

/**
 * Without a key, the error code falls back to the general system code.
 */
public class SystemException extends BaseException {
  
	private static final long serialVersionUID = 1L;

	private static final String ERROR_CODE = "com.platform.exception.system";

  /**
   * Default Constructor
   */
  public SystemException() {
    super();
    setErrorCode(ERROR_CODE);
  }
  
  /**
   * Constructor which takes a Throwable
   */
  public SystemException(Throwable cause) {
    super(cause);
    setErrorCode(ERROR_CODE);
  }
  
  /**
   * Pass in the key of the message in the Resource Bundle
   */
  public SystemException(String key) {
    // Here the key sets the error code, so the default system code isn't applied.
    super(key);
  }
  
  /**
   * Passing in a key and a Throwable
   */
  public SystemException(String key, Throwable cause) {
    super(key, cause);
  }
  
  /**
   * Constructor that takes a key for the properties file, args for the error message and the 
   * exception that caused this problem
   */
  public SystemException(String key, Object[] args, Throwable cause) {
    super(key, args, cause);
  }

}
