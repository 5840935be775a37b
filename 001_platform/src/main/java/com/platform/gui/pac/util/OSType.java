package com.platform.gui.pac.util;

/**
 * Represents different operating system types.
 */
public enum OSType
{
    WINDOWS, LINUX, SOLARIS, UNIX
};
