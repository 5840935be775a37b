package com.platform.gui.common.factory;

/**
 * Custom exception when system failed to find an implementation for a service interface
 */
public class InvalidateServiceException extends Exception{

	private static final long serialVersionUID = 1L;

    public InvalidateServiceException() {
        super();
    }

    /**
     * @param message
     */
    public InvalidateServiceException(String message) {
        super(message);
    }

    /**
     * @param cause
     */
    public InvalidateServiceException(Throwable cause) {
        super(cause);
    }

    /**
     * @param message
     * @param cause
     */
    public InvalidateServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
