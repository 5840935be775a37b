/*
 * Lists three action kinds: LSF, ORACLE and ZOS.
 */
package com.platform.gui.pac.application.convert;

public enum ActionType {
    LSF,
    ORACLE,
    ZOS
}
