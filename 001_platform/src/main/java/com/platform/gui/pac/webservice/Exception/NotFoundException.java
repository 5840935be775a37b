/*
 * Checked exception whose only state is the supplied message.
 */
package com.platform.gui.pac.webservice.Exception;

public class NotFoundException extends Exception {
    static final long serialVersionUID = 1L;
    public NotFoundException(String message) {
        super(message);
    }

}
