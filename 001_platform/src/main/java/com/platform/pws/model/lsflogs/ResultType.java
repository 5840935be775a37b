/*
 * Four lowercase constants, so name() and valueOf work with text such as ok.
 */
package com.platform.pws.model.lsflogs;

public enum ResultType {
	none, ok, not_support, not_found

}
