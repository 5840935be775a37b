package com.platform.gui.pac.search.job;

import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.search.AbstractPACListSearchHandler;
import com.platform.gui.pac.search.model.ColumnProperties;
import com.platform.gui.pac.search.model.SearchCriteria;
import com.platform.gui.pac.workload.util.WorkloadConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * This class is responsible for handling the job searches.
 * 
 * The Class JobListSearchHandler.
 */
public class JobListSearchHandler extends AbstractPACListSearchHandler {

	/** The SQL wildcard. */
	private static final String EXCLAMATION_MARK = "%";

	/** The colon. */
	private static final String COLON = ":";

	/** The logger. */
	private static Logger logger = Logger.getLogger(JobListSearchHandler.class);



	/**
	 * Instantiates a new job list search handler.
	 */
	public JobListSearchHandler() {
		super();
	}

	@Override
	/**
	 * Retrieve list of searchable columns. These are the columns that should be searched with the regular search parsing technique.
	 *
	 * @return the list of strings
	 */
	public List<ColumnProperties> retrieveListOfNormalCaseSearchableColumns() {
		// Some display columns share one database column (name, execution hosts, requested hosts
		// each have a default variant). The concatenation code relies on these pairs when it
		// counts handled columns.
		final ColumnProperties[] searchableColumns = {
				new ColumnProperties(WorkloadConstants.COLUMN_ID, WorkloadConstants.DB_COLUMN_ID, Integer.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_NAME, WorkloadConstants.DB_COLUMN_NAME, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_NAME_DEFAULT, WorkloadConstants.DB_COLUMN_NAME, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_USER, WorkloadConstants.DB_COLUMN_USER, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_PATH, WorkloadConstants.DB_COLUMN_PATH, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_DESCRIPTION, WorkloadConstants.DB_COLUMN_DESCRIPTION,
						String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_QUEUE, WorkloadConstants.DB_COLUMN_QUEUE, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_COMMAND, WorkloadConstants.DB_COLUMN_COMMAND, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_INFILE, WorkloadConstants.DB_COLUMN_INFILE, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_OUTFILE, WorkloadConstants.DB_COLUMN_OUTFILE, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_PROJECTNAME, WorkloadConstants.DB_COLUMN_PROJECTNAME,
						String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_CURRENT_DIRECTORY,
						WorkloadConstants.DB_COLUMN_EXECUTION_CURRENT_DIRECTORY, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_EXTERNAL_STATUS, WorkloadConstants.DB_COLUMN_EXTERNAL_STATUS,
						String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_FROM_HOST, WorkloadConstants.DB_COLUMN_FROM_HOST, String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_HOSTS_DEFAULT, WorkloadConstants.DB_COLUMN_EXECUTION_HOSTS,
						String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_HOSTS, WorkloadConstants.DB_COLUMN_EXECUTION_HOSTS,
						String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_REQUESTED_HOSTS_DEFAULT, WorkloadConstants.DB_COLUMN_REQUESTED_HOSTS,
						String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_REQUESTED_HOSTS, WorkloadConstants.DB_COLUMN_REQUESTED_HOSTS,
						String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_PROFILE_NAME, WorkloadConstants.DB_COLUMN_PROFILE_NAME,
						String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_CWD, WorkloadConstants.DB_COLUMN_CWD, String.class.toString()) };
		logger.debug(
				"End in class JobListSearchHandler in method retrieveFullListOfSearchableColumns with return: List<String>: "
						+ searchableColumns);
		// The returned list is fixed-size, backed by a new array on each call, so callers cannot
		// add or remove entries.
		return Arrays.asList(searchableColumns);
	}

	/**
	 * Highlight matching terms for all jobs.
	 *
	 * @param searchResults
	 *            the search results
	 * @param searchList
	 *            the search list
	 * @return the list
	 */
	public List<Job> highlightMatchingTerms(final List<Job> searchResults, final List<String> searchList) {
		logger.debug("Start in class JobListSearchHandler in method highlightMatchingTerms with parameters: searchResults: "
				+ searchResults + ", searchList: " + searchList);
		// Jobs are changed in place; the same list is returned, not a copy.
		for (final Job job : searchResults) {
			logger.debug("The current job: " + job);
			highlightMatchingTermsForJob(job, searchList);
			logger.debug("The current job after marking: " + job);
		}
		return searchResults;
	}

	/**
	 * Highlight matching terms for one job.
	 *
	 * @param job
	 *            the job
	 * @param searchList
	 *            the search list
	 */
	public void highlightMatchingTermsForJob(final Job job, final List<String> searchList) {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class JobListSearchHandler in method highlightMatchingTermsForJob with parameters: job: " + job
					+ ", searchList: " + searchList);
		}
		// The full column list is read once per job and checked for each term and each field.
		List<ColumnProperties> searchableColumnList = getFullListOfSearchableColumns();

		// Terms are applied one after another to the already-marked value, so markers added for an
		// earlier term are part of the text the later terms search.
		for (final String tempSearchQuery : searchList) {
			logger.debug("Checking term: " + tempSearchQuery);

			// The ID is marked even when empty, unlike the other fields, which are skipped when
			// null or empty.
			if (searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_ID))) {
				job.setIdString(markMatchedQuery(job.getIdString(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getJobName())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_NAME))) {
				job.setJobName(markMatchedQuery(job.getJobName(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getApplication())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_APPLICATION))) {
				job.setApplication(markMatchedQuery(job.getApplication(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getUser())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_USER))) {
				job.setUser(markMatchedQuery(job.getUser(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getPath())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_PATH))) {
				job.setPath(markMatchedQuery(job.getPath(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getDescription())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_DESCRIPTION))) {
				job.setDescription(markMatchedQuery(job.getDescription(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getQueue())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_QUEUE))) {
				job.setQueue(markMatchedQuery(job.getQueue(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getCommand())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_COMMAND))) {
				job.setCommand(markMatchedQuery(job.getCommand(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getInfile())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_INFILE))) {
				job.setInfile(markMatchedQuery(job.getInfile(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getOutfile())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_OUTFILE))) {
				job.setOutfile(markMatchedQuery(job.getOutfile(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getProjectName())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_PROJECTNAME))) {
				job.setProjectName(markMatchedQuery(job.getProjectName(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getCwd())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_CWD))) {
				job.setCwd(markMatchedQuery(job.getCwd(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getexeHostClusterName()) && searchableColumnList
					.contains(new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_CLUSTER))) {
				job.setexeHostClusterName(markMatchedQuery(job.getexeHostClusterName(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getExecCwd()) && searchableColumnList
					.contains(new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_CURRENT_DIRECTORY))) {
				job.setExecCwd(markMatchedQuery(job.getExecCwd(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getExHostsStr())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_HOSTS))) {
				job.setExHostsStr(markMatchedQuery(job.getExHostsStr(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getExtStatus())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_EXTERNAL_STATUS))) {
				job.setExtStatus(markMatchedQuery(job.getExtStatus(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getFromHost())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_FROM_HOST))) {
				job.setFromHost(markMatchedQuery(job.getFromHost(), tempSearchQuery));
			}
			// The profile-name column marks the app field, and the requested-hosts check marks
			// getAskedHostsStr.
			if (!StringUtils.isEmpty(job.getApp())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_PROFILE_NAME))) {
				job.setApp(markMatchedQuery(job.getApp(), tempSearchQuery));
			}
			if (!StringUtils.isEmpty(job.getAskedHostsStr())
					&& searchableColumnList.contains(new ColumnProperties(WorkloadConstants.COLUMN_REQUESTED_HOSTS))) {
				job.setAskedHostsStr(markMatchedQuery(job.getAskedHostsStr(), tempSearchQuery));
			}

		}
		if (logger.isDebugEnabled()) {
			logger.debug("End in class JobListSearchHandler in method highlightMatchingTermsForJob with return: void: " + job);
		}
	}

	/**
	 * This method returns the marked query based on the query it will be wrapped between 2 distinct markers substitutes.
	 * 
	 * @param fullString
	 *            the full string on which the searchKeyword will be marked.
	 * @param searchKeyword
	 *            the keyword that will be searched to be highlighted in fullString.
	 * @return the marked query with the 2 marker substitutes.
	 */
	public static String markMatchedQuery(final String fullString, final String searchKeyword) {
		// The start marker is two double quotes and the end marker is one. They differ in length
		// so that the two ends of a match can be told apart in the marked output.
		final String startMarkUniqueSubstitute = "\"\"";
		final String endMarkUniqueSubstitute = "\"";
		return AbstractPACListSearchHandler.markMatchedQuery(fullString, searchKeyword, startMarkUniqueSubstitute,
				endMarkUniqueSubstitute);
	}

	@Override
	/**
	 * This method will return the list of the searchable columns that need special handling.
	 * 
	 * @return the list of special case columns that need special handling.
	 */
	public List<ColumnProperties> retrieveListOfSpecialCaseSearchableColumns() {
		// "appType" maps to the same database column as application and acts as its alias in the
		// special handling.
		final ColumnProperties[] searchableColumns = {
				new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_CLUSTER, WorkloadConstants.DB_COLUMN_EXECUTION_CLUSTER,
						String.class.toString()),
				new ColumnProperties(WorkloadConstants.COLUMN_APPLICATION, WorkloadConstants.DB_COLUMN_APPLICATION,
						String.class.toString()),
				new ColumnProperties("appType", WorkloadConstants.DB_COLUMN_APPLICATION, String.class.toString()) };
		return Arrays.asList(searchableColumns);
	}

	@Override
	/**
	 * Adds extra handling per search term.
	 *
	 * @param searchTerm
	 *            the search term
	 * @param searchCriteria
	 *            the search criteria
	 * @return the string
	 */
	protected String addExtraHandlingPerSearchTerm(final String searchTerm, final SearchCriteria searchCriteria) {
		// The guard avoids building the concatenated message when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class JobListSearchHandler in method addExtraHandlingPerSearchTerm with parameters: searchTerm: "
					+ searchTerm + ", searchCriteria: " + searchCriteria);
		}
		String specialHandling = super.addExtraHandlingPerSearchTerm(searchTerm, searchCriteria);
		// Special columns only add SQL when the criteria carries them; otherwise the text from the
		// superclass is returned unchanged.
		if (searchCriteria.getSpecialHandlingSearchableColumns() != null
				&& !searchCriteria.getSpecialHandlingSearchableColumns().isEmpty()) {
			List<ColumnProperties> specialCaseSearchableColumns = searchCriteria.getSpecialHandlingSearchableColumns();
			// Check for Application
			if ((specialCaseSearchableColumns.contains(new ColumnProperties(WorkloadConstants.COLUMN_APPLICATION))
					|| specialCaseSearchableColumns.contains(new ColumnProperties("appType")))
					&& searchTermValidForMatchingAgainstApplicationColumn(searchTerm)) {
				List<String> likeValue = new ArrayList<String>();
				// One colon splitting into exactly two non-empty parts is read as the outer pieces
				// of a three-colon value, so the middle two segments become wildcards. Example:
				// "a:b" gives "%a:%:%:b%". A term such as "a:" also has one colon but splits into
				// one part, so it falls through to the endsWith branch.
				if (StringUtils.countOccurrencesOf(searchTerm, COLON) == 1 && searchTerm.split(COLON).length == 2) {
					// THE SEARCHTERM CONTAINS ONE COLON, WE SUPPOSE THAT THE USER ENTERED 2 COLONS ON HIS ORIGINAL QUERY
					String[] applicationName = searchTerm.split(COLON);
					likeValue.add(EXCLAMATION_MARK + applicationName[0] + COLON + EXCLAMATION_MARK + COLON + EXCLAMATION_MARK + COLON
							+ applicationName[1] + EXCLAMATION_MARK);
				} else if (searchTerm.startsWith(COLON)) {
					// THE SEARCHTERM STARTS WITH A COLON THAT MEANS THE USER WANTS ONE APPLICATION
					likeValue.add(EXCLAMATION_MARK + COLON + EXCLAMATION_MARK + COLON + EXCLAMATION_MARK + searchTerm
							+ EXCLAMATION_MARK);
				} else if (searchTerm.endsWith(COLON)) {
					// THE SEARCHTERM ENDS WITH A COLON
					likeValue.add(EXCLAMATION_MARK + searchTerm + EXCLAMATION_MARK + COLON + EXCLAMATION_MARK + COLON
							+ EXCLAMATION_MARK);
				} else {
					// THE USER EITHER SEARCHED FOR THE PROFILE OF THE APPLICATION OR THE
					// FULL APPLICATION
					likeValue.add(EXCLAMATION_MARK + searchTerm + EXCLAMATION_MARK + COLON + EXCLAMATION_MARK + COLON
							+ EXCLAMATION_MARK);
					likeValue.add(EXCLAMATION_MARK + COLON + EXCLAMATION_MARK + COLON + EXCLAMATION_MARK + COLON
							+ EXCLAMATION_MARK + searchTerm + EXCLAMATION_MARK);
				}
				// Each pattern becomes a case-insensitive LIKE on the application column. All of
				// them sit in one parenthesised group that is OR-ed onto the base text, e.g. " or
				// (( LOWER (col) like ( LOWER ('%x%:%:%')) ) or ( ... ))".
				if (!likeValue.isEmpty()) {
					logger.debug("Adding the special query for column Application.");
					// This text is appended, so it relies on the base condition from the
					// superclass coming first.
					specialHandling += " or (";
					boolean firstItem = true;
					for (String likeValueItem : likeValue) {
						if (!firstItem) {
							specialHandling += " or ";
						}
						firstItem = false;
						// Only the built pattern is escaped, so its wildcard characters stay
						// active while quotes typed by the user cannot end the literal.
						specialHandling += "( LOWER (" + WorkloadConstants.DB_COLUMN_APPLICATION + ")" + " like " + "("
								+ " LOWER " + "(" + "'" + escapeSqlLiteral(likeValueItem) + "'" + ")" + ")" + " ) ";
					}
					specialHandling += ")";
				}
			}
			// Check for Execution Cluster
			if (specialCaseSearchableColumns.contains(new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_CLUSTER))) {
				// The cluster clause also requires workload_type = 'JOB', so a match on cluster
				// name alone is not enough. The term is escaped before the wildcards are added
				// around it.
				String clusterNameCondition = "workload_type = 'JOB'  and " + WorkloadConstants.DB_COLUMN_EXECUTION_CLUSTER
						+ " like " + "'" + EXCLAMATION_MARK + escapeSqlLiteral(searchTerm) + EXCLAMATION_MARK + "'";
				specialHandling += " or (" + clusterNameCondition + ")";
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("End in class JobListSearchHandler in method addExtraHandlingPerSearchTerm with return: String: "
					+ specialHandling);
		}
		return specialHandling;
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 * 
	 * @param value
	 *            the value to escape, may be null.
	 * @return the escaped value, or null if the value was null.
	 */
	private static String escapeSqlLiteral(final String value) {
		// Null is passed through rather than turned into "null", so callers concatenating the
		// result must handle it themselves.
		if (value == null) {
			return null;
		}
		// Doubling a quote keeps it inside a single-quoted SQL literal: O'Brien becomes O''Brien.
		return value.replace("'", "''");
	}

	/**
	 * Check if the searchTerm is worth querying against the application column.
	 * 
	 * @param searchTerm
	 *            the current searchTerm.
	 * @return false if the searchTerm is null or blank, starts and ends with a colon or contains more than 2 colons, true
	 *         otherwise.
	 */
	private boolean searchTermValidForMatchingAgainstApplicationColumn(final String searchTerm) {
		if (!StringUtils.hasText(searchTerm)) {
			// THE SEARCHTERM IS NULL OR EMPTY
			return false;
		}
		// A term such as ":" or ":x:" starts and ends with a colon and is rejected here. A single
		// ":" is rejected by this check before any branch above could see it.
		if (searchTerm.startsWith(COLON) && searchTerm.endsWith(COLON)) {
			// THE SEARCHTERM STARTS AND ENDS WITH A COLON AND IT DOESN'T MEAN ANYTHING FOR THE APPLICATION COLUMN
			return false;
		}
		// Three or more colons can never fit the patterns built for the application column, so
		// such terms skip it. Exactly two colons still pass, and they reach the no-colon fallback
		// branch because countOccurrencesOf is not 1.
		if (StringUtils.countOccurrencesOf(searchTerm, COLON) > 2) {
			// THE SEARCHTERM CONTAINS MORE THAN 2 COLONS
			return false;
		}
		return true;
	}

	@Override
	/**
	 * This method concatenates the object properties returned by the searchable columns of a job.
	 * In the case of job, it will take object properties of the job table that are fetched and concatenate them for later
	 * reference.
	 * 
	 * @param obj
	 *            the object to concatenate (must be a job)
	 * @param searchableColumns
	 *            a list of the searchable columns for the method to concatenate them.
	 * @return the concatenated field of all object properties returned by the query separated by space.
	 */
	protected String concatenateSearchableColumnsForObject(final Object obj, final List<ColumnProperties> searchableColumns) {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class JobListSearchHandler in method concatenateSearchableColumnsForObject with parameters: obj: "
					+ obj + ", searchableColumns" + searchableColumns);
		}

		String concatenatedJob = "";
		// A non-Job argument gives an empty string and no warning.
		if (obj instanceof Job) {

			Job job = (Job) obj;
			ColumnProperties columnProperties, defaultColumnProperties = null;

			// THE SUBSTRACTION IS A FLAG TO CHECK IF WE HANDLED ALL COLUMNS AS STATED IN EXTRA COLUMNS EXTRA_SIZE AND FOR COLUMNS
			// THAT ARENT RETURNING A VALUE
			List<ColumnProperties> fullListOfSearchableColumns = new ArrayList<ColumnProperties>();
			// A copy is made because entries are removed as they are handled; removing from the
			// list returned by the getter could change the handler's column set.
			fullListOfSearchableColumns.addAll(getFullListOfSearchableColumns());
			// extraColumns starts as the number of full-list entries the caller did not ask for.
			// Each paired block below removes two entries but counts as one column, so it also
			// lowers extraColumns by one. When every requested column is handled, the leftover
			// size equals extraColumns, and any gap triggers the warning.
			int extraColumns = fullListOfSearchableColumns.size() - searchableColumns.size();
			int searchableColumnSize = fullListOfSearchableColumns.size();

			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_ID);
			// A column is handled only if it is both known and requested. Removing it means a
			// later duplicate check cannot count it twice.
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				// Each value ends with a space, so the result has a trailing space. Null fields
				// appear as the text "null".
				concatenatedJob += job.getId() + " ";
			}
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_USER);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getUser() + " ";
			}
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_PATH);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getPath() + " ";
			}
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_DESCRIPTION);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getDescription() + " ";
			}
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_QUEUE);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getQueue() + " ";
			}
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_COMMAND);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getCommand() + " ";
			}
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_INFILE);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getInfile() + " ";
			}
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_OUTFILE);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getOutfile() + " ";
			}
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_PROJECTNAME);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getProjectName() + " ";
			}

			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_CWD);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getCwd() + " ";
			}

			// Two columns (name, default name) map to one value; handle the case when the user wants either the name + default
			// or only the default name
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_NAME);
			defaultColumnProperties = new ColumnProperties(WorkloadConstants.COLUMN_NAME_DEFAULT);
			// Name and its default variant share one job field, so either one being requested
			// appends the name once and consumes both entries.
			if ((fullListOfSearchableColumns.contains(columnProperties)
					|| fullListOfSearchableColumns.contains(defaultColumnProperties))
					&& (searchableColumns.contains(columnProperties) || searchableColumns.contains(defaultColumnProperties))) {
				fullListOfSearchableColumns.remove(columnProperties);
				fullListOfSearchableColumns.remove(defaultColumnProperties);
				// This subtracts 2 even when only one of the pair is in the full list. The final
				// size check then depends on both entries being present, which the normal-case
				// list provides.
				searchableColumnSize -= 2;
				--extraColumns;
				concatenatedJob += job.getJobName() + " ";
			}
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_APPLICATION);
			// "appType" is the alias for the application column in the special-case list and is
			// paired with it here the same way.
			defaultColumnProperties = new ColumnProperties("appType");
			if ((fullListOfSearchableColumns.contains(columnProperties)
					|| fullListOfSearchableColumns.contains(defaultColumnProperties))
					&& (searchableColumns.contains(columnProperties) || searchableColumns.contains(defaultColumnProperties))) {
				fullListOfSearchableColumns.remove(columnProperties);
				fullListOfSearchableColumns.remove(defaultColumnProperties);
				searchableColumnSize -= 2;
				--extraColumns;
				concatenatedJob += job.getApplication() + " ";
			}

			// This column is consumed for the size check but adds no text to the result.
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_CLUSTER);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				logger.debug("No need to handle column: " + WorkloadConstants.COLUMN_EXECUTION_CLUSTER);
			}

			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_CURRENT_DIRECTORY);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				logger.debug("No need to handle column: " + WorkloadConstants.COLUMN_EXECUTION_CURRENT_DIRECTORY);
			}

			// Two columns (Execution Hosts, Execution Hosts Default) map to one value; handle the case when the user wants
			// either the Execution Hosts + Exe Hosts Default or only Exe Hosts Default
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_HOSTS);
			defaultColumnProperties = new ColumnProperties(WorkloadConstants.COLUMN_EXECUTION_HOSTS_DEFAULT);
			if ((fullListOfSearchableColumns.contains(columnProperties)
					|| fullListOfSearchableColumns.contains(defaultColumnProperties))
					&& (searchableColumns.contains(columnProperties) || searchableColumns.contains(defaultColumnProperties))) {
				fullListOfSearchableColumns.remove(columnProperties);
				fullListOfSearchableColumns.remove(defaultColumnProperties);
				searchableColumnSize -= 2;
				--extraColumns;
				logger.debug("No need to handle column: " + WorkloadConstants.COLUMN_EXECUTION_HOSTS);
			}

			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_EXTERNAL_STATUS);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				concatenatedJob += job.getExtStatus() + " ";
			}

			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_FROM_HOST);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				logger.debug("No need to handle column: " + WorkloadConstants.COLUMN_FROM_HOST);
			}

			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_PROFILE_NAME);
			if (fullListOfSearchableColumns.contains(columnProperties) && searchableColumns.contains(columnProperties)) {
				fullListOfSearchableColumns.remove(columnProperties);
				--searchableColumnSize;
				logger.debug("No need to handle column: " + WorkloadConstants.COLUMN_PROFILE_NAME);
			}

			// Two columns (Requested Hosts, Requested Hosts Default) map to one value; handle the case when the user wants
			// either the Requested Hosts + Requested Hosts Default or Requested Hosts Default
			columnProperties = new ColumnProperties(WorkloadConstants.COLUMN_REQUESTED_HOSTS);
			defaultColumnProperties = new ColumnProperties(WorkloadConstants.COLUMN_REQUESTED_HOSTS_DEFAULT);
			if ((fullListOfSearchableColumns.contains(columnProperties)
					|| fullListOfSearchableColumns.contains(defaultColumnProperties))
					&& (searchableColumns.contains(columnProperties) || searchableColumns.contains(defaultColumnProperties))) {
				fullListOfSearchableColumns.remove(columnProperties);
				fullListOfSearchableColumns.remove(defaultColumnProperties);
				searchableColumnSize -= 2;
				--extraColumns;
				logger.debug("No need to handle column: " + WorkloadConstants.COLUMN_REQUESTED_HOSTS);
			}
			// This only logs. The string built so far is still returned, with fields in the fixed
			// order of the blocks above, not the order of searchableColumns.
			if (extraColumns < 0 || searchableColumnSize != extraColumns) {
				logger.warn("Concatenation is not implemented for all searchable columns");
			}

		}

		if (logger.isDebugEnabled()) {
			logger.debug("End in class JobListSearchHandler in method concatenateSearchableColumnsForObject with return: String: "
					+ concatenatedJob);
		}
		return concatenatedJob;
	}
}
