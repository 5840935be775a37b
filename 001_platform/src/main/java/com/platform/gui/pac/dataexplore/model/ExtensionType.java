/*
 * Kinds of extension rule used by DataFileExtension.isSupport.
 */
package com.platform.gui.pac.dataexplore.model;

public enum ExtensionType {
	TYPE_ALL, TYPE_FOLDER, TYPE_SPECIFY
}
