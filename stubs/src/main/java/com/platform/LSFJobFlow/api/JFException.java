/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the exception its calls
 * raise when the server refuses or fails a request.
 */
package com.platform.LSFJobFlow.api;

public class JFException extends Exception {
    private static final long serialVersionUID = 1L;

    public JFException(String message) {
        super(message);
    }

    public JFException(String message, Throwable cause) {
        super(message, cause);
    }
}
