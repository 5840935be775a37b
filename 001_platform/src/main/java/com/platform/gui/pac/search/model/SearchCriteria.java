/*
 * Carries one search request: the raw query, the matching type, the columns to search, a list of
 * terms derived from the query, and flags for validity and term highlighting. Both column lists
 * are created on the first get and stored. Callers can therefore add to the returned list, and the
 * additions stay in this object.
 */
package com.platform.gui.pac.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Search criteria.
 */
public class SearchCriteria {

	private String searchQuery;

	private List<String> calculatedSearchTermsList;

	private SearchMatchingTypeEnum matchingType;

	private List<ColumnProperties> searchableColumns;

	private List<ColumnProperties> specialHandlingSearchableColumns;

	private boolean valid;

	private boolean highlightMatchedTerms;

	/**
	 * Leaves valid and highlightMatchedTerms false and matchingType null; the two-argument
	 * constructor sets both flags to true.
	 */
	public SearchCriteria() {

		super();

	}

	public SearchCriteria(final String searchQuery, final SearchMatchingTypeEnum matchingType) {

		this.searchQuery = searchQuery;
		this.matchingType = matchingType;
		valid = true;
		highlightMatchedTerms = true;

	}

	public String getSearchQuery() {

		return searchQuery;

	}

	public void setSearchQuery(final String searchTerms) {

		searchQuery = searchTerms;

	}

	public SearchMatchingTypeEnum getMatchingType() {

		return matchingType;

	}

	public void setMatchingType(final SearchMatchingTypeEnum matchingType) {

		this.matchingType = matchingType;

	}

	public List<ColumnProperties> getSearchableColumns() {

		// A null list, whether never set or set to null, is replaced by a new empty list and
		// stored, so this getter never returns null.
		if (searchableColumns == null) {
			searchableColumns = new ArrayList<ColumnProperties>();
		}

		return searchableColumns;

	}

	public void setSearchableColumns(final List<ColumnProperties> searchableColumns) {

		this.searchableColumns = searchableColumns;

	}

	public boolean isValid() {

		return valid;

	}

	public void setValid(final boolean valid) {

		this.valid = valid;

	}

	public List<String> getCalculatedSearchTermsList() {

		// Unlike the column getters, this one creates nothing and returns null until the setter is
		// called.
		return calculatedSearchTermsList;

	}

	public void setCalculatedSearchTermsList(final List<String> searchTermsList) {

		calculatedSearchTermsList = searchTermsList;

	}

	@Override
	public String toString() {

		return "SearchCriteria [searchQuery=" + searchQuery + ", searchTermsList=" + calculatedSearchTermsList
				+ ", matchingType=" + matchingType + ", searchableColumns=" + searchableColumns + ", valid=" + valid
				+ "]";

	}

	public List<ColumnProperties> getSpecialHandlingSearchableColumns() {

		if (specialHandlingSearchableColumns == null) {
			specialHandlingSearchableColumns = new ArrayList<ColumnProperties>();
		}

		return specialHandlingSearchableColumns;

	}

	public void setSpecialHandlingSearchableColumns(final List<ColumnProperties> specialHandlingSearchableColumns) {

		this.specialHandlingSearchableColumns = specialHandlingSearchableColumns;

	}

	public boolean isHighlightMatchedTerms() {

		// While valid is true this returns true whatever highlightMatchedTerms holds; the stored
		// flag only takes effect once valid is false.
		if (valid) {
			return true;
		} else {
			return highlightMatchedTerms;
		}

	}

	public void setHighlightMatchedTerms(final boolean highlightMatchedTerms) {

		this.highlightMatchedTerms = highlightMatchedTerms;

	}

}
