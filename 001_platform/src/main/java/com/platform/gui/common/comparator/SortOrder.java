/*
 * Sort direction whose string form is "ascending" or "descending".
 */
package com.platform.gui.common.comparator;

/**
 * Enumeration representing the sort order
 */
public enum SortOrder {
    ASC("ascending"),
    DESC("descending");

    private static final String SORT_DIR_ASC = "ascending";
    private static final String SORT_DIR_DESC = "descending";
    private final String sortDir;

    SortOrder(String dir) {
        sortDir = dir;
    }

    public String toString() {
        return sortDir;
    }

    /**
     * Matches on that text, not on the constant name: "ascending" gives ASC, while "ASC" or null
     * give null.
     */
    public static SortOrder getSortOrder(String s) {
        for (SortOrder so : values()) {
            if (so.sortDir.toString().equals(s)) {
                return so;
            }
        }
        return null;
    }
}
