/*
 * Four constants, LOG_DEBUG through LOG_DEBUG3, with ordinals 0 to 3.
 */
package com.platform.pws.model.lsflogs;

public enum LogLevels {
	LOG_DEBUG, LOG_DEBUG1, LOG_DEBUG2, LOG_DEBUG3

}
