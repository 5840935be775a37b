/*
 * Checked exception for failures during AJAX calls; each constructor only passes its message and
 * cause on to Exception, with no extra state.
 */
package com.platform.gui.common.ajax;

public class AjaxInvokeException extends Exception {

    public AjaxInvokeException() {
        super();
    }

    /**
     * 
     * @param message
     */
    public AjaxInvokeException(String message) {
        super(message);
    }

    /**
     * 
     * @param cause
     */
    public AjaxInvokeException(Throwable cause) {
        super(cause);
    }

    /**
     * 
     * @param message
     * @param cause
     */
    public AjaxInvokeException(String message, Throwable cause) {
        super(message, cause);
    }

}
