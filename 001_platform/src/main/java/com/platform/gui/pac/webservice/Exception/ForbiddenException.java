/*
 * Checked exception holding nothing but the message passed in.
 */
package com.platform.gui.pac.webservice.Exception;

public class ForbiddenException extends Exception {
    static final long serialVersionUID = 1L;
    public ForbiddenException(String message) {
        super(message);
    }

}
