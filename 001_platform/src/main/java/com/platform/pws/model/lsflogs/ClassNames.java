/*
 * Enumeration of fifteen fixed constants, LC_NONE through LC_XDR, with no fields or methods.
 */
package com.platform.pws.model.lsflogs;

public enum ClassNames {
	LC_NONE, LC_AFS, LC_AUTH, LC_CHKPNT, LC_COMM, LC_DCE, LC_EXEC, 
	LC_FILE, LC_HANG, LC_LICENCE, LC_MULTI, LC_PIM, LC_SIGNAL, LC_TRACE, LC_XDR
}
