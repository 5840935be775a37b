package com.platform.gui.pac.search;

import com.platform.gui.pac.search.model.ColumnProperties;

import java.util.List;

/**
 * A class that identifies the searchable columns and searches in them
 */
public interface ISearchableList {

    static final String startMark = "<mark>";
    static final String endMark = "</mark>";

    /**
     * Returns the columns that are searched in the normal way.
     */
    List<ColumnProperties> retrieveListOfNormalCaseSearchableColumns();

    /**
     * For some special cases maybe we also want to search in One/Many relationship columns
     */
    List<ColumnProperties> retrieveListOfSpecialCaseSearchableColumns();

    /**
     * Splits the string by white characters but bearing in mind double quotations. </br> e.g. a b c -> a, b, c </br> "a b" c -> "a b", c </br> "a b c -> "a, b, c
     */
    public List<String> retrieveSearchParts(String searchQuery);

}
