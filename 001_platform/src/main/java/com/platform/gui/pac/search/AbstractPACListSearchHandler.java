/*
 * Finds and marks search terms in text, splits a free-text query into search terms, and applies
 * those terms either as a SQL WHERE fragment or as an in-memory filter over objects. A query goes
 * through constructSearchCriteriaObject, which keeps the visible searchable columns, splits the
 * query with retrieveSearchParts (or keeps it whole for exact matching) and drops terms that
 * contain a double quote. The resulting SearchCriteria is then passed to
 * constructWhereClauseInSearch to build database-specific SQL, or to
 * checkIfObjectMatchesSearchCriteria to test single objects. Subclasses supply the normal-case
 * column list and the per-object concatenation, and may add special-case columns and an extra SQL
 * condition for each term.
 */
package com.platform.gui.pac.search;

import com.platform.gui.pac.search.model.ColumnProperties;
import com.platform.gui.pac.search.model.SearchCriteria;
import com.platform.gui.pac.search.model.SearchMatchingTypeEnum;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public abstract class AbstractPACListSearchHandler implements ISearchableList {

    /**
     * Cache of the normal-case columns followed by the special-case columns.
     * getFullListOfSearchableColumns fills it on first use and rebuilds it whenever it is null or
     * empty.
     */
    protected List<ColumnProperties> fullListOfSearchableColumns;
    private static Logger logger = Logger.getLogger(AbstractPACListSearchHandler.class);

    /**
     * Wraps every case-insensitive occurrence of searchKeyword in startMark and endMark, using a
     * default pair of backslash substitutes to protect marks already present in the text.
     */
    public static String markMatchedQuery(String fullString, String searchKeyword) {

        final String startMarkUniqueSubstitute = "\\\\";
        final String endMarkUniqueSubstitute = "\\";

        return markMatchedQuery(fullString, searchKeyword, startMarkUniqueSubstitute, endMarkUniqueSubstitute);

    }

    /**
     * Any existing startMark and endMark in the text are first swapped for the substitutes, so the
     * search and cursor arithmetic only see marks inserted here. The substitutes are swapped back
     * at the end. Example: text "abcab" with keyword "ab" has two matches and becomes
     * startMark+"ab"+endMark+"c"+startMark+"ab"+endMark. The original casing of each match is
     * kept.
     */
    public static String markMatchedQuery(String fullString, String searchKeyword, String startMarkUniqueSubstitute, String endMarkUniqueSubstitute) {

        if (logger.isDebugEnabled()) {
            logger.debug("Start in class AbstractPACListSearchHandler in method markMatchedQuery with parameters: fullString: " + fullString + ", searchKeyword: " + searchKeyword
                    + ", startMarkUniqueSubstitute: " + startMarkUniqueSubstitute + ", endMarkUniqueSubstitute: " + endMarkUniqueSubstitute);
        }

        fullString = fullString.replace(ISearchableList.startMark, startMarkUniqueSubstitute);
        fullString = fullString.replace(ISearchableList.endMark, endMarkUniqueSubstitute);
        // The occurrence count fixes how many passes the loop below makes. Each pass finds the
        // next match at or after the cursor, so matches are wrapped from left to right.
        int numOfOccurrences = StringUtils.countOccurrencesOf(fullString.toLowerCase(), searchKeyword.toLowerCase());
        if (numOfOccurrences > 0) {
            int cursorPosition = 0;
            int startMatchIndex = 0;
            int endMatchIndex = 0;
            boolean matchAtEnd = false;
            for (int i = 0; i < numOfOccurrences; i++) {
                startMatchIndex = fullString.toLowerCase().indexOf(searchKeyword.toLowerCase(), cursorPosition);
                endMatchIndex = startMatchIndex + searchKeyword.length();
                // A match that ends exactly at the end of the string has nothing after it, so no
                // tail substring is appended.
                if (endMatchIndex == fullString.length()) {
                    matchAtEnd = true;
                }
                fullString = fullString.substring(0, startMatchIndex) + startMark + fullString.substring(startMatchIndex, endMatchIndex) + endMark
                        + (matchAtEnd ? "" : fullString.substring(endMatchIndex));
                // Moves the cursor past the match and both inserted marks, so the next search
                // starts after the text just wrapped and never finds the same match again.
                cursorPosition = startMatchIndex + startMark.length() + searchKeyword.length() + endMark.length();
            }
        }
        fullString = fullString.replace(startMarkUniqueSubstitute, startMark);
        fullString = fullString.replace(endMarkUniqueSubstitute, endMark);

        return fullString;
    }

    /**
     * Splits a query into distinct, non-blank terms, ordered longest first. Quoted phrases stay as
     * single terms when the quotes are balanced and well placed. Example: foo "bar baz" Foo gives
     * ["bar baz", "foo"]. The phrase is kept whole, and Foo is dropped as a case-insensitive
     * duplicate of foo.
     */
    @Override
    public final List<String> retrieveSearchParts(String searchQuery) {
        logger.debug("Start in class AbstractPACSearchableList in method retrieveSearchParts with parameters: searchQuery: " + searchQuery);

        searchQuery = searchQuery.trim();

        List<String> doubleQuotationsLocation = new ArrayList<String>();
        String query = new String(searchQuery);
        List<String> queryParts = new ArrayList<String>();
        int numOfDoubleQuotationMarks = StringUtils.countOccurrencesOf(query, "\"");
        logger.debug("The number of double quotation marks in the search query is: " + numOfDoubleQuotationMarks);

        // Phrase handling needs a non-zero even number of quotes that each sit next to a space or
        // at an end of the query. Otherwise the query is split on every space and the quotes stay
        // inside the terms.
        boolean countInDoubleQuotations = numOfDoubleQuotationMarks != 0 && numOfDoubleQuotationMarks % 2 == 0 && hasDoubleQuotationsValidForComplexSearch(query);
        if (countInDoubleQuotations) {
            logger.trace("Counting in the double quotations for exact match queries");

            // This is the temp delimiter that's used to replace the spaces in the quotations
            String tempUniqueDelimter = retrieveUniqueDelimter(query);

            boolean start = false;
            int startIndex = 0;
            int endIndex = 0;
            int currentLocation = 0;

            // Walks the query one quote at a time, taking opening and closing quotes in turn.
            // query always holds the rest of searchQuery after currentLocation. Each closing quote
            // records the inner span as "start-end", end exclusive. For foo "bar baz" Foo this
            // records "5-12", the indexes of bar baz.
            while (currentLocation < searchQuery.length() && query.indexOf("\"") != -1) {
                start = !start;
                if (start) {
                    startIndex = query.indexOf("\"") + 1;
                    currentLocation += startIndex;
                    startIndex = currentLocation;
                    query = searchQuery.substring(currentLocation);
                } else {
                    endIndex = query.indexOf("\"");
                    // Adding 2 steps past the closing quote and the space expected after it.
                    // endIndex is then moved back to the index of the closing quote itself.
                    currentLocation += endIndex + 2;
                    endIndex = currentLocation - 2;
                    if (currentLocation < searchQuery.length()) {
                        query = searchQuery.substring(currentLocation);
                    }
                    doubleQuotationsLocation.add(startIndex + "-" + endIndex);
                }
            }
            logger.trace("Search query: " + searchQuery);
            // Replace spaces in quotations with tempUniqueDelimter
            int extraCharacters = 0;
            // Replacing spaces inside a phrase lengthens the query, so extraCharacters moves the
            // recorded spans of later phrases by the growth so far. Example: with a
            // three-character delimiter such as 3_7, bar baz becomes bar3_7baz and later spans
            // move right by 2.
            for (String currentDQLocation : doubleQuotationsLocation) {
                int first = extraCharacters + Integer.parseInt(currentDQLocation.split("-")[0]);
                int last = extraCharacters + Integer.parseInt(currentDQLocation.split("-")[1]);
                String firstLastSubstring = searchQuery.substring(first, last);
                if (firstLastSubstring.contains(" ")) {
                    String firstLastSubstringReplacement = firstLastSubstring.replaceAll(" ", tempUniqueDelimter);
                    // Both the pattern and the replacement are quoted, so regex metacharacters in
                    // the phrase or in the delimiter are matched and inserted literally.
                    searchQuery = searchQuery.replaceFirst(Pattern.quote(firstLastSubstring), Matcher.quoteReplacement(firstLastSubstringReplacement));
                    extraCharacters += firstLastSubstringReplacement.length() - firstLastSubstring.length();
                }
            }
            searchQuery = searchQuery.replaceAll("\"", "");
            logger.trace(searchQuery);

            // replace the temp dilimiter with spaces when generating the searchQueryParts
            String[] listOfQueries = searchQuery.split(" ");
            for (String queryPart : listOfQueries) {
                queryParts.add(queryPart.replaceAll(tempUniqueDelimter, " "));
            }
        } else {
            queryParts = Arrays.asList(searchQuery.split(" "));
        }
        // The case-insensitive TreeSet removes duplicates that differ only in case, keeping the
        // first spelling added, and yields the terms in alphabetical order.
        Set<String> set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        set.addAll(queryParts);
        queryParts = new ArrayList<String>();
        for (String queryTerm : set) {
            if (StringUtils.hasText(queryTerm)) {
                queryParts.add(queryTerm);
            }
        }
        // Sort the terms by length, longest first
        //Using Anonymous Inner Class
        Collections.sort(queryParts, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if ((o1 != null) && o2 == null) {
                    return -1;
                }
                if ((o2 != null) && o1 == null) {
                    return 1;
                }
                if ((o1 == null) && o2 == null) {
                    return 0;
                } else {
                    // Orders longer terms first. Collections.sort is stable, so terms of equal
                    // length keep the alphabetical order from the set.
                    return o2.length() - o1.length();
                }
            }
        });

        logger.debug("End in class AbstractPACSearchableList in method retrieveSearchParts with return: List<String>: " + queryParts);
        return queryParts;
    }

    /**
     * Quotes are taken as opening and closing in turn. An opening quote must be preceded by a
     * space and a closing quote followed by one, unless the quote is the first or last character.
     * Example: a"b c" fails at the first quote, which follows 'a'.
     */
    private boolean hasDoubleQuotationsValidForComplexSearch(String query) {
        String doubleQuotation = "\"";
        int numOfOccurrences = StringUtils.countOccurrencesOf(query, doubleQuotation);
        boolean startDblQuot = true;
        int position = -1;
        for (int i = 0; i < numOfOccurrences; i++) {
            position = query.indexOf(doubleQuotation, position + 1);

            // quotations at the very start or end need no neighbouring space
            if (position != 0 && position != query.length() - 1) {
                if (startDblQuot) {
                    char beforeChar = query.charAt(position - 1);
                    if ((' ' != beforeChar)) {
                        return false;
                    }
                } else {
                    char afterChar = query.charAt(position + 1);
                    if (' ' != afterChar) {
                        return false;
                    }
                }
            }

            // reverse the boolean
            startDblQuot = !startDblQuot;
        }
        return true;
    }

    /**
     * Builds a delimiter of the form digit, underscore, digit that does not occur in the query, so
     * spaces inside quoted phrases can be hidden during splitting and restored afterwards.
     */
    protected static final String retrieveUniqueDelimter(String query) {
        boolean traceLogEnabled = logger.isDebugEnabled();
        if (traceLogEnabled) {
            logger.debug("Start in class AbstractPACSearchableList in method retrieveUniqueDelimter with parameters: query: " + query);
        }

        String uniqueDelimiterOptionsPool = "0123456789";
        SecureRandom random = new SecureRandom();
        // nextInt is bounded by the pool length minus one, so each index falls between 0 and 8.
        int firstCharIndex = random.nextInt(uniqueDelimiterOptionsPool.length() - 1);
        int seoncdCharIndex = random.nextInt(uniqueDelimiterOptionsPool.length() - 1);

        String tempUniqueDelimiter = uniqueDelimiterOptionsPool.charAt(firstCharIndex) + "_";
        tempUniqueDelimiter = tempUniqueDelimiter + uniqueDelimiterOptionsPool.charAt(seoncdCharIndex) + "";
        // find a delimiter that does not exist in the queryString
        while (query.contains(tempUniqueDelimiter)) {
            firstCharIndex = random.nextInt(uniqueDelimiterOptionsPool.length() - 1);
            seoncdCharIndex = random.nextInt(uniqueDelimiterOptionsPool.length() - 1);
            tempUniqueDelimiter = uniqueDelimiterOptionsPool.charAt(firstCharIndex) + "_" + uniqueDelimiterOptionsPool.charAt(seoncdCharIndex);
            logger.trace("Current trial unique delimiter: " + tempUniqueDelimiter);
        }
        if (query.contains(tempUniqueDelimiter)) {
            logger.error("Cannot find appropriate delimiter. Search terms deduction will fail...");
        }

        if (traceLogEnabled) {
            logger.debug("End in class AbstractPACSearchableList in method retrieveUniqueDelimter with return: String: " + tempUniqueDelimiter);
        }
        return tempUniqueDelimiter;
    }

    // Narrows the full list of searchable columns down to the currently visible columns
    private List<ColumnProperties> deduceSearchableColumns(List<String> currentVisibleColumns) {
        logger.debug("Start in class AbstractPACListSearchHandler in method deduceSearchableColumns with parameters: currentVisibleColumns: " + currentVisibleColumns);

        List<ColumnProperties> fullSearchableList = getFullListOfSearchableColumns();
        List<ColumnProperties> searchablevisibleList = deduceSearchableColumns(currentVisibleColumns, fullSearchableList);

        logger.debug("End in class AbstractPACListSearchHandler in method deduceSearchableColumns with return: List<String>: " + searchablevisibleList);
        return searchablevisibleList;
    }

    /**
     * Keeps the columns whose UI name equals a visible column name, in visible-column order. The
     * result is empty when either list is empty or the column list is null. currentVisibleColumns
     * itself must not be null, because isEmpty is called on it.
     */
    private List<ColumnProperties> deduceSearchableColumns(List<String> currentVisibleColumns, List<ColumnProperties> searchColumnList) {
        logger.debug("Start in class AbstractPACListSearchHandler in method deduceSearchableColumns with parameters: currentVisibleColumns: " + currentVisibleColumns + ", searchColumnList: "
                + searchColumnList);

        List<ColumnProperties> searchablevisibleList = new ArrayList<ColumnProperties>();
        if (!currentVisibleColumns.isEmpty() && searchColumnList != null && !searchColumnList.isEmpty()) {
            for (String visibleColumn : currentVisibleColumns) {
                for (ColumnProperties searchableColumn : searchColumnList) {
                    if (searchableColumn.getUiColumnName().equals(visibleColumn)) {
                        searchablevisibleList.add(searchableColumn);
                    }
                }
            }
        }
        logger.debug("End in class AbstractPACListSearchHandler in method deduceSearchableColumns with return: List<String>: " + searchablevisibleList);
        return searchablevisibleList;
    }

    /**
     * Builds a parenthesised SQL condition that matches every term (all or exact) or any term
     * (any) against the lower-cased concatenation of all searchable columns. It returns null and
     * logs an error when terms, columns or the database name are missing. Oracle, MySQL and
     * PostgreSQL are recognised by name, ignoring case.
     */
    public final String constructWhereClauseInSearch(SearchCriteria searchCriteria, String dbName) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class AbstractPACListSearchHandler in method constructWhereClauseInSearch with parameters: dbName: " + dbName + "searchCriteria" + searchCriteria);
        }

        List<String> calculatedSearchTermsList = searchCriteria.getCalculatedSearchTermsList();
        if ((calculatedSearchTermsList == null || calculatedSearchTermsList.isEmpty()) && (searchCriteria.getSearchableColumns() != null && !searchCriteria.getSearchableColumns().isEmpty())) {
            logger.error("Mandatory Information is missing. There are no search terms to add to the SQL Query");
            return null;
        }
        if (!(calculatedSearchTermsList == null || calculatedSearchTermsList.isEmpty()) && (searchCriteria.getSearchableColumns() == null || searchCriteria.getSearchableColumns().isEmpty())) {
            logger.error("There are no searchable columns");
            return null;
        }
        // Returns null when either list is missing, including when both are missing, which the two
        // checks above do not cover.
        if (calculatedSearchTermsList == null || calculatedSearchTermsList.isEmpty() || searchCriteria.getSearchableColumns() == null || searchCriteria.getSearchableColumns().isEmpty()) {
            logger.error("Mandatory Information is missing. There are no search terms to add to the SQL Query");
            return null;
        }
        if (StringUtils.isEmpty(dbName)) {
            logger.error("Mandatory Information is missing. The Database name is missing.");
            return null;
        }

        String finalWhereCondition = "";
        boolean isDBOracle = dbName.equalsIgnoreCase("oracle");
        boolean isDBMySql = dbName.equalsIgnoreCase("mysql");
        boolean isDBPostgreSQL = dbName.equalsIgnoreCase("postgresql");

        // Oracle joins columns with the || operator. The other databases use CONCAT_WS, and its
        // leading '' argument is the separator. Example with columns NAME and CITY on MySQL: LOWER
        // ( CONCAT_WS('' , NAME, '     ', CITY, '     ')).
        String concatenateFunctionName = isDBOracle ? "" : " CONCAT_WS";
        String concatenateFunctionSeparator = isDBOracle ? " ||" : ",";
        List<ColumnProperties> searchableColumns = searchCriteria.getSearchableColumns();
        String partofWhereCondition = " LOWER (" + concatenateFunctionName + "(" + "'' ";
        for (ColumnProperties searchableColumnProperties : searchableColumns) {
            partofWhereCondition += concatenateFunctionSeparator + " ";

            // The data type is compared with the text of Integer.class.toString(). On MySQL and
            // PostgreSQL integer columns are converted to text before concatenation. Other
            // non-Oracle databases get only an error log, and no column text is appended for them.
            if (searchableColumnProperties.getDataType().equals(Integer.class.toString()) && !isDBOracle) {

                if (isDBMySql) {
                    partofWhereCondition += " CAST(" + searchableColumnProperties.getSqlColumnName() + " AS CHAR" + ")" + ", '     '";
                } else if (isDBPostgreSQL) {
                    partofWhereCondition += "quote_literal(" + searchableColumnProperties.getSqlColumnName() + ")" + ", '     '";
                } else {
                    logger.error("Database <" + dbName + "> is not supported.");
                }
            } else {
                // Each column value is followed by five spaces, so values of adjacent columns are
                // kept apart in the concatenated text.
                partofWhereCondition += searchableColumnProperties.getSqlColumnName() + concatenateFunctionSeparator + " '     '";
            }

        }
        partofWhereCondition = partofWhereCondition + "))";
        logger.debug("The Where condition: " + partofWhereCondition);

        String sqlOperand = " and ";
        // Only the any matching type joins terms with or. All other types, including exact, need
        // every term to match.
        if (SearchMatchingTypeEnum.any.equals(searchCriteria.getMatchingType())) {
            sqlOperand = " or ";
        }

        int counter = 0;
        finalWhereCondition = finalWhereCondition + " ( ";
        for (String searchTerm : calculatedSearchTermsList) {
            // Backslashes are escaped first, so the backslashes added for % and _ are not doubled
            // again. Single quotes are doubled for the SQL string literal. Example: 50%_o'k
            // becomes 50\%\_o''k. The escaped term is also what the subclass hook receives.
            searchTerm = searchTerm.replace("\\", "\\\\");
            searchTerm = searchTerm.replace("%", "\\%");
            searchTerm = searchTerm.replace("_", "\\_");
            searchTerm = searchTerm.replace("'", "''");

            // The operator goes before every term except the first.
            if (counter++ != 0) {
                finalWhereCondition = finalWhereCondition + sqlOperand;
            }
            // Each term becomes ( <concatenation> like ( LOWER ('%term%')) <hook text> ), which is
            // a case-insensitive substring match.
            finalWhereCondition = finalWhereCondition
                    + "(" + partofWhereCondition + " like " + "(" + " LOWER " + "(" + "'" + "%" + searchTerm + "%" + "'" + ")" + ")"
                    + addExtraHandlingPerSearchTerm(searchTerm, searchCriteria) + ")";
        }
        finalWhereCondition = finalWhereCondition + " ) ";

        if (logger.isDebugEnabled()) {
            logger.debug("End in class AbstractPACListSearchHandler in method constructWhereClauseInSearch with return: String: " + finalWhereCondition);
        }
        return finalWhereCondition;

    }

    /**
     * Hook for subclasses to append an extra SQL condition for a single search term.
     * Returns an empty string by default.
     */
    protected String addExtraHandlingPerSearchTerm(String searchTerm, SearchCriteria searchCriteria) {
        return "";
    }

    /**
     * Returns a criteria object that is marked valid only when both the query and the matching
     * type are present. Otherwise the object is returned with none of these fields set. Exact
     * matching uses the whole trimmed query as a single term. Other types split it with
     * retrieveSearchParts. Terms that contain a double quote are then filtered out.
     */
    public SearchCriteria constructSearchCriteriaObject(String searchQuery, SearchMatchingTypeEnum matchingType, List<String> selectedColumnList) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class AbstractPACListSearchHandler in method constructSearchCriteriaObject with parameters: searchQuery: " + searchQuery + ", matchingType: " + matchingType
                    + ", selectedColumnList" + selectedColumnList);
        }

        SearchCriteria searchCriteria = new SearchCriteria();

        // StringUtils.isEmpty is applied to the enum as an Object, so for matchingType it only
        // checks for null.
        if (!(StringUtils.isEmpty(searchQuery) || StringUtils.isEmpty(matchingType))) {// not empty search query
            searchCriteria.setMatchingType(matchingType);
            searchCriteria.setSearchQuery(searchQuery);
            searchCriteria.setValid(true);

            // Both lists have the same logic
            searchCriteria.setSearchableColumns(deduceSearchableColumns(selectedColumnList, retrieveListOfNormalCaseSearchableColumns()));
            // Both lists have the same logic 
            searchCriteria.setSpecialHandlingSearchableColumns(deduceSearchableColumns(selectedColumnList, retrieveListOfSpecialCaseSearchableColumns()));

            logger.debug("This is a valid search request: " + searchCriteria);

            if (SearchMatchingTypeEnum.exact.equals(searchCriteria.getMatchingType())) {
                searchCriteria.setCalculatedSearchTermsList(Arrays.asList(searchQuery.trim()));
            } else {
                searchCriteria.setCalculatedSearchTermsList(retrieveSearchParts(searchQuery));
            }

            // Refine the List if it contains any invalid characters 
            // Here, only the search terms that contain quotations are considered invalid 
            searchCriteria.setCalculatedSearchTermsList(refineSearchTermsFromInvalidCharacters(searchCriteria.getCalculatedSearchTermsList(), matchingType, new String[] { "\"" }));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("End in class AbstractPACListSearchHandler in method constructSearchCriteriaObject with return: SearchCriteria: " + searchCriteria);
        }

        return searchCriteria;
    }

    /**
     * By default there are no special-case columns. Subclasses override this to list them.
     */
    @Override
    public List<ColumnProperties> retrieveListOfSpecialCaseSearchableColumns() {
        return new ArrayList<ColumnProperties>();
    }

    /**
     * Returns the cached list. Because an empty cache counts as unset, a subclass that supplies no
     * columns at all makes every call rebuild the list.
     */
    protected final List<ColumnProperties> getFullListOfSearchableColumns() {
        if (this.fullListOfSearchableColumns == null || this.fullListOfSearchableColumns.isEmpty()) {
            this.fullListOfSearchableColumns = new ArrayList<ColumnProperties>();
            fullListOfSearchableColumns.addAll(retrieveListOfNormalCaseSearchableColumns());
            fullListOfSearchableColumns.addAll(retrieveListOfSpecialCaseSearchableColumns());
        }
        return this.fullListOfSearchableColumns;
    }

    /**
     * Joins the UI column names with commas, and returns an empty string for a null or empty list.
     * Example: columns Name and City give "Name,City".
     */
    public final String retrieveSearchableColumnsNames(List<ColumnProperties> searchableColumnsList) {
        String searchableColumns = "";
        if (!(searchableColumnsList == null || searchableColumnsList.isEmpty())) {
            for (ColumnProperties columnProperties : searchableColumnsList) {
                searchableColumns += columnProperties.getUiColumnName() + ",";
            }
            // Drops the comma that the loop leaves after the last name.
            searchableColumns = searchableColumns.substring(0, searchableColumns.length() - 1);
        }
        return searchableColumns;
    }

    /**
     * Tests one object in memory with the same rules as the SQL clause: each term is a
     * case-insensitive substring of the object's concatenated column text. For any, at least one
     * term must match. For every other type, all terms must match.
     */
    public boolean checkIfObjectMatchesSearchCriteria(Object obj, SearchCriteria searchCriteria) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class AbstractPACListSearchHandler in method checkIfObjectMatchesSearchCriteria with parameters: obj: " + obj + ", searchCriteria: " + searchCriteria);
        }

        // An invalid criteria object comes from an empty query or a missing matching type, so
        // every object passes.
        if (!searchCriteria.isValid()) {
            return true;// an empty search query will get all the values with no filter
        }

        List<ColumnProperties> searchableColumns = new ArrayList<ColumnProperties>();

        searchableColumns.addAll(searchCriteria.getSearchableColumns());
        searchableColumns.addAll(searchCriteria.getSpecialHandlingSearchableColumns());

        boolean matched = false;
        String objectConcatenatedBySearchableColumns = "";
        // A null object, or one whose concatenated text is blank, never matches.
        if (obj != null) {
            objectConcatenatedBySearchableColumns = concatenateSearchableColumnsForObject(obj, searchableColumns);
            if (StringUtils.hasText(objectConcatenatedBySearchableColumns)) {
                int matchedTerms = 0;
                for (String searchTerm : searchCriteria.getCalculatedSearchTermsList()) {
                    matched = false;
                    if (objectConcatenatedBySearchableColumns.toLowerCase().contains((searchTerm.toLowerCase()))) { // needs to be contains
                        matchedTerms++;
                    }
                }

                // With all or exact and an empty term list, matchedTerms and the list size are
                // both 0, so the object matches.
                if (searchCriteria.getMatchingType().equals(SearchMatchingTypeEnum.any)) {
                    if (matchedTerms > 0) {
                        matched = true;
                    }
                } else {
                    if (matchedTerms == searchCriteria.getCalculatedSearchTermsList().size()) {
                        matched = true;
                    }
                }

            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("End in class AbstractPACListSearchHandler in method checkIfObjectMatchesSearchCriteria with return: boolean: " + matched);
        }
        return matched;
    }

    /**
     * Subclasses must override this to join the object's values for the given columns. The base
     * version always throws.
     */
    protected String concatenateSearchableColumnsForObject(Object obj, List<ColumnProperties> searchableColumns) {
        throw new RuntimeException("Concrete class must implement method: concatenateSearchableColumns");
    }

    /**
     * Drops terms that contain any of the listed characters. For exact and all matching, one such
     * term instead makes the whole result empty, because the query can no longer be applied in
     * full. For any matching, the remaining terms are kept.
     */
    protected List<String> refineSearchTermsFromInvalidCharacters(List<String> terms, SearchMatchingTypeEnum searchMatchingtype, String[] invalidCharactersList) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class AbstractPACListSearchHandler in method refineSearchTermsFromInvalidCharacters with parameters: terms: " + terms + ", searchMatchingtype: " + searchMatchingtype
                    + ", invalidCharactersList: " + invalidCharactersList);
        }
        List<String> refinedSearchTerms = new ArrayList<String>();

        boolean isInvalidTerm;
        boolean ignoreSearchIfInValid = SearchMatchingTypeEnum.exact.equals(searchMatchingtype) || SearchMatchingTypeEnum.all.equals(searchMatchingtype);
        for (String term : terms) {
            isInvalidTerm = false;
            for (String invalidChar : invalidCharactersList) {
                if (term.contains(invalidChar)) {
                    isInvalidTerm = true;
                    break;
                }
            }
            // Returning early means the terms checked after this one are never looked at.
            if (isInvalidTerm && ignoreSearchIfInValid) {
                return new ArrayList<String>();
            }
            if (!isInvalidTerm) {
                refinedSearchTerms.add(term);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("End in class AbstractPACListSearchHandler in method refineSearchTermsFromInvalidCharacters with return: List<String>: " + refinedSearchTerms);
        }
        return refinedSearchTerms;
    }

}
