/*
 * Builds a job's dependency view: the job itself, a tree of the parent jobs it waits on, and the
 * jobs that wait on it. getJDDependencies runs the bjdepinfo command three ways as the current
 * user. The "-l" form gives the dependency expression, the plain form lists parents and "-c" lists
 * children. Fixed-width output is split into columns, each id is resolved to a name through the
 * workload DAO, and the names are cached per instance in jobNames. Parent conditions become nested
 * JDLogicalItem groups through the mutually recursive getParentItem, parserItem and
 * parserLogicalItem. transferJobItems then folds array elements into array items whose status is
 * aggregated from element counts.
 */
package com.platform.gui.pac.job.api;

import com.opensymphony.xwork2.ActionSupport;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.job.model.JDDependencies;
import com.platform.gui.pac.job.model.JDExpressionParser;
import com.platform.gui.pac.job.model.JDItem;
import com.platform.gui.pac.job.model.JDJobArrayItem;
import com.platform.gui.pac.job.model.JDJobItem;
import com.platform.gui.pac.job.model.JDLogicalItem;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.model.WorkloadListParam;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.IntRange;

/**
 * Extracts the job dependencies from LSF.
 * 
 */
public class JDDependenciesUtil {

	/**
	 * Matches a plain job number or a number with one bracketed numeric index, such as "1234" or
	 * "1234[5]". Forms like "1234[1-3]" or "*" do not match, so checkJobId rejects them.
	 */
	private static final Pattern JOB_ID_PATTERN = Pattern.compile("\\d+(\\[\\d+\\])?");

	/**
	 * workloadDao and locale feed getJobFromDB queries. userName is both the query's login user
	 * and the account each command runs as, and action supplies the localized status labels.
	 */
	private IWorkloadDao  workloadDao;
	private Locale locale;
	private String userName;
	private ActionSupport action;
	
	public JDDependenciesUtil( IWorkloadDao workloadDao, Locale locale, String userName, ActionSupport action) {
		this.workloadDao = workloadDao;
		this.locale = locale;
		this.userName = userName;
		this.action= action;
	}

	/**
	 * Runs the parent and child listings, two commands, and returns false only when both are
	 * empty. Entries whose job is not found in the database are dropped, so a job whose only
	 * relations are unknown also yields false.
	 */
	public Boolean checkDependencies( String jobId ) throws Exception {
		Boolean result = true;
		List<JDJobItem> parentItems = getParentJDItems( jobId );
		List<JDJobItem> subItems = getSubJDItems( jobId );
		if (parentItems.size() == 0 && subItems.size() == 0) {
			result = false;
		}
		return result;
	}

	/**
	 * Each step runs its own command and database lookups. The parser's result expression is the
	 * top-level text handed to getParentItem, while its maps resolve the sub-expression and
	 * condition keys that this expression refers to.
	 */
	public JDDependencies getJDDependencies( String jobId) throws Exception {
		JDDependencies result = new JDDependencies();
		result.setItem( getCurrentItem(jobId) );
		
		String expression = getDependencyExpression(jobId);
		JDExpressionParser parser = new JDExpressionParser(expression);
		
		List<JDJobItem> parentItems = getParentJDItems( jobId );	
		result.setParentItem( getParentItem(parentItems, parser, parser.getResultExpression()) );
		
		List<JDJobItem> subItems = getSubJDItems( jobId );
		result.setSubItems( transferJobItems(subItems) );
		return result;
	}

	/**
	 * A whole array, meaning no index and type "ARRAY", becomes a JDJobArrayItem whose status and
	 * per-state summary come from the job's counters. "1234[2]" or a non-array job becomes a
	 * JDJobItem carrying the database status as it is.
	 */
	public JDItem getCurrentItem( String jobId) throws Exception {

		JDItem result = null;
		String arrayId = getArrayId(jobId);
		String arrayIndex = getArrayIndex(jobId);
		Job job = getJobFromDB(jobId);
		String jobName = job.getJobName();
		String jobType = job.getJobType();
		String jobStatus = getJobStatus( job );
		if (arrayIndex.equals("") && jobType.equals("ARRAY")	) {
			JDJobArrayItem jdItem = new JDJobArrayItem();
			jdItem.setId( jobId );
			jdItem.setName( jobName );
			jdItem.setStatus( jobStatus );
			String itemStatus = getJobArrayItemsStatus( job );
			jdItem.setItemsStatus( itemStatus );
			result = jdItem;
		} else {
			JDJobItem jdItem = new JDJobItem();
			jdItem.setId( jobId );
			jdItem.setName( jobName );
			jdItem.setStatus( job.getJobStatus() );
			result = jdItem;
		}
		return result;
	}

	/**
	 * A term with neither "&&" nor "||" is resolved as a single item, and anything else is split.
	 * Recursion through parserItem and parserLogicalItem ends when a term resolves to a concrete
	 * condition rather than a sub-expression key.
	 */
	public JDItem getParentItem( List<JDJobItem> parentItems, JDExpressionParser parser, String expression) throws Exception {
		JDItem result = null;
		if (expression == null || expression.equals("")) {
			// no expression: no parent item
		} else if (expression.indexOf("&&") == -1 && expression.indexOf("||") == -1) {
			result = parserItem(parentItems, parser, expression);
		} else {
			result = parserLogicalItem(parentItems, parser, expression);
		}
		return result;
	}

	/**
	 * The trimmed term is first looked up as a sub-expression key, whose value is parsed again.
	 * Otherwise its condition text, taken from the condition map or else the term itself, is split
	 * into id, name and condition and matched against the parents from bjdepinfo.
	 */
	private JDItem parserItem(List<JDJobItem> parentItems, JDExpressionParser parser, String expression) throws Exception {

		JDItem result = null;
		
		Map<String, String> eMap = parser.getExpressionMap();
		String eValue = eMap.get(expression.trim());
		if ( eValue != null) {
			result = getParentItem(parentItems, parser, eValue);
			
		} else {
		
			Map<String, String> cMap = parser.getConditionMap();
			String cValue = cMap.get(expression.trim());
			if ( cValue == null) {
				cValue = expression.trim();
			}
			String itemId = getItemId( cValue );
			String itemName = getItemName( cValue );
	
			String itemCondition = getItemCondition( cValue );
			
			JDLogicalItem logicalItem = new JDLogicalItem();
			logicalItem.setType("and");
			List<JDJobItem> items = new ArrayList<JDJobItem>();
	
			List<JDJobItem> jdItems = null;
			// A quoted argument is matched as a job name with its quotes removed. An unquoted
			// argument whose array id is all digits is matched as a job id, and any other unquoted
			// argument is matched as a name pattern. For example, done(10[1-2]) matches by id, and
			// done("jobA") matches the name jobA.
			if ( itemId.indexOf("\"") == -1 && itemId.indexOf("'") == -1 ) {
				String arrayId = getArrayId(itemId);
				if ( StringUtils.isNumeric(arrayId) ) {
					jdItems = getItemWithJobId( parentItems, itemId );
				} else {
					jdItems = getItemListWithName( parentItems, itemId );
				}
			} else {
				jdItems = getItemListWithName( parentItems, itemName );
			}
			for( int i=0; i<jdItems.size(); i++ ) {
				// The match is cloned before its condition is set, so the shared parent entry is
				// not changed when the same job appears in several terms with different
				// conditions.
				JDJobItem item = (JDJobItem) BeanUtils.cloneBean(jdItems.get(i));
				item.setCondition( itemCondition );
				items.add( item );
			}
			List<JDItem> jItems = transferJobItems( items );
			logicalItem.setItems( jItems );
			result = logicalItem;
			// A single resulting item is returned bare instead of inside an "and" group. No match
			// yields an empty "and" group.
			if (jItems.size() == 1) {
				result = jItems.get(0);
			}
		}
		return result;
	}

	/**
	 * "||" is split first, so it binds looser than "&&". For example, "a && b || c" splits into "a
	 * && b" and "c", and the first piece comes back here as an "and" group. Each piece re-enters
	 * getParentItem, so it may be a key, a term or another compound.
	 */
	private JDLogicalItem parserLogicalItem(List<JDJobItem> parentItems, JDExpressionParser parser, String expression) throws Exception {
		
		JDLogicalItem result = null;

		if (expression.indexOf("||") != -1 ) {
			result = new JDLogicalItem();
			result.setType("or");
			List<JDItem> items = new ArrayList<JDItem>();
			String[] orSplits = expression.split("\\|\\|");
			for( int i=0; i < orSplits.length; i++ ) {
				String orStr = orSplits[i];
				JDItem orItem = getParentItem( parentItems, parser, orStr );
				items.add(orItem);
			}
			result.setItems(items);
		} else {
			result = new JDLogicalItem();
			result.setType("and");
			List<JDItem> items = new ArrayList<JDItem>();
			String[] andSplits = expression.split("\\&\\&");
			for( int i=0; i < andSplits.length; i++ ) {
				String andStr = andSplits[i];
				JDItem andItem = getParentItem( parentItems, parser, andStr );
				items.add(andItem);
			}
			result.setItems(items);
		}
		return result;
	}
	
	/**
	 * "*" matches every parent. A bracketed id matches only elements with the same array id.
	 * Within those, index "*" takes all elements, a range takes each element inside it
	 * inclusively, and a single index takes the first equal element and stops. An id without
	 * brackets matches every entry with that array id. For example, parents 10[1], 10[2] and 10[5]
	 * with "10[1-2]" give 10[1] and 10[2].
	 */
	private List<JDJobItem> getItemWithJobId( List<JDJobItem> jdItems, String jobId ) throws Exception {
		
		List<JDJobItem> result = new ArrayList<JDJobItem>();
		
		if (jdItems == null ) {
			return result;
		}
		
		for(int i=0; i<jdItems.size(); i++ ) {
			JDJobItem jdItem = jdItems.get(i);
			
			String jdArrayId = getArrayId(jdItem.getId());
			String arrayId = getArrayId(jobId);
			
			if (!jobId.equals("*")) {
			
				if (jobId.indexOf("[") != -1 ) {
					if ( jdArrayId.equals(arrayId) ) {
						
						String arrayIndex = getArrayIndex(jobId);
						String jArrayIndex = getArrayIndex(jdItem.getId());
						if ( !arrayIndex.equals("*") ) {
			
							IntRange arrayIndexRange = getArrayIndexRange(jobId);
							if ( arrayIndexRange != null) {
								if ( arrayIndexRange.containsInteger( Integer.parseInt(jArrayIndex) ) ) {
									result.add(jdItem);
								}								
							} else if ( jArrayIndex.equals(arrayIndex) ) {
								result.add(jdItem);
								break;
							}
						} else {
							result.add(jdItem);
						}
					}
				} else {
					if ( jdArrayId.equals(jobId) ) {
						result.add(jdItem);
					}
				}
			} else {
				result.add(jdItem);
			}
		}
		return result;
	}

	/**
	 * Follows the same bracket rules as getItemWithJobId, but on names. Without brackets, text
	 * from the first "*" is cut off and the rest is used as a prefix, so "job*" and "job" both
	 * match "job1".
	 */
	private List<JDJobItem> getItemListWithName( List<JDJobItem> jdItems, String jobName ) throws Exception {
		
		List<JDJobItem> result = new ArrayList<JDJobItem>();
		
		if (jdItems == null ) {
			return result;
		}
		
		for(int i=0; i<jdItems.size(); i++ ) {
			JDJobItem jdItem = jdItems.get(i);
			
			String arrayName = getArrayId(jobName);
			String jArrayName = getArrayId(jdItem.getName());
			
			if (!jobName.equals("*")) {
			
				if (jobName.indexOf("[") != -1 ) {
					if ( jArrayName.equals(arrayName) ) {
						
						String arrayIndex = getArrayIndex(jobName);
						String jArrayIndex = getArrayIndex(jdItem.getName());
						if ( !arrayIndex.equals("*") ) {
			
							IntRange arrayIndexRange = getArrayIndexRange(jobName);
							if ( arrayIndexRange != null) {
								if ( arrayIndexRange.containsInteger( Integer.parseInt(jArrayIndex) ) ) {
									result.add(jdItem);
								}								
							} else if ( jArrayIndex.equals(arrayIndex) ) {
								result.add(jdItem);
								break;
							}
						} else {
							result.add(jdItem);
						}
					}
				} else {
					if (jobName.indexOf("*") != -1)	{
						jobName = jobName.substring(0, jobName.indexOf("*"));
					}
					if ( jdItem.getName().startsWith(jobName) ) {
						result.add(jdItem);
					}
				}
			} else {
				result.add(jdItem);
			}
		}
		return result;
	}

	/**
	 * In the first pass, entries are grouped by array id. The first indexed element creates a
	 * JDJobArrayItem named from the database, and later elements join it. A non-indexed entry is
	 * stored as it is, and later entries with its id are ignored. In the second pass, each array
	 * gets its status, and an array holding one element is replaced by that element. Output order
	 * follows the HashMap, not the input.
	 */
	private List<JDItem> transferJobItems( List<JDJobItem> jdItems ) throws Exception {
		
		List<JDItem> result = new LinkedList<JDItem>();
		Map<String, JDJobItem> map = new HashMap<String, JDJobItem>();
		for( int i=0; i<jdItems.size(); i++ ) {
			JDJobItem jdItem = jdItems.get( i );	
			String jdArrayId = getArrayId( jdItem.getId() );
			String jdArrayIndex = getArrayIndex( jdItem.getId() );
			JDItem jItem = map.get( jdArrayId );
			if ( jItem != null ) {
				if (jItem instanceof JDJobArrayItem) {
					JDJobArrayItem jArrayItem = (JDJobArrayItem)jItem;
					List<JDJobItem> jArrayItems = jArrayItem.getItems();
					jArrayItems.add( jdItem);					
				}
			} else {
				if ( !jdArrayIndex.equals("") ) {
					JDJobArrayItem jArrayItem = new JDJobArrayItem();
					jArrayItem.setId( jdArrayId );
					String jobName = getJobNameFromDB( jdArrayId);
					jArrayItem.setName( jobName );
					List<JDJobItem> jItems = new ArrayList<JDJobItem>();
					jItems.add( jdItem );
					jArrayItem.setItems( jItems );
					map.put( jdArrayId,  jArrayItem);
				} else {
					map.put( jdArrayId,  jdItem);					
				}
			}
		}
		Set<String> keySet = map.keySet();
		Iterator<String> iterator = keySet.iterator();
		while( iterator.hasNext() ) {
			String key = iterator.next();
			
			JDJobItem jobItem = map.get(key);
			if ( jobItem instanceof JDJobArrayItem) {
				JDJobArrayItem jArrayItem = (JDJobArrayItem)jobItem;
				List<JDJobItem> jArrayItems = jArrayItem.getItems();
				jArrayItem.setItemsStatus( getJobArrayItemsStatus( jArrayItem ) );
				jArrayItem.setStatus( getJobArrayStatus( jArrayItem ) );
				if ( jArrayItems.size() == 1 ) {
					result.add( jArrayItems.get(0) );
				} else {
					result.add( jobItem );
				}
			} else {
				result.add( jobItem );
			}
		}
		return result;
	}
	
	/**
	 * Returns the text before the first "[", or the whole string, so "10[3]" gives "10".
	 */
	private String getArrayId(String itemId) {
		String result = itemId;
		if ( itemId.indexOf("[") != -1) {
			result = itemId.substring( 0, itemId.indexOf("["));
		}
		return result;
	}

	/**
	 * Returns the text between the first "[" and the first "]", or "" when there is no bracket.
	 * For example, "10[1-3]" gives "1-3". A "[" must be followed by a "]".
	 */
	private String getArrayIndex(String itemId) {
		String result = "";
		if ( itemId.indexOf("[") != -1) {
			result = itemId.substring( itemId.indexOf("[") + 1, itemId.indexOf("]"));
		}
		return result;
	}

	/**
	 * Only an index of the form "a-b" gives a range, so "10[2-4]" gives 2..4. A single index or
	 * "*" gives null, and callers then compare the index text instead.
	 */
	private IntRange getArrayIndexRange( String itemId ) {
		
		IntRange result = null;
		String itemIndex = getArrayIndex(itemId);
		if (!itemIndex.equals("")) {
			if (itemIndex.indexOf("-") != -1) {
				Integer min = Integer.parseInt(itemIndex.substring(0, itemIndex.indexOf("-")));
				Integer max = Integer.parseInt(itemIndex.substring( itemIndex.indexOf("-") + 1 ));
				result = new IntRange( min, max );
			}
		}
		return result;
	}
	
	/**
	 * Takes the text inside the first parentheses, up to the first comma, trimmed. For example,
	 * "exit(123,2)" gives "123". Without "(", the input comes back unchanged.
	 */
	private String getItemId(String expression) {
		String result = expression;
		int sIndexOf = expression.indexOf("(") ;
		int eIndexOf = expression.indexOf(")");
		if (expression != null && sIndexOf != -1) {
			result = expression.substring( sIndexOf + 1, eIndexOf);
			if (result.indexOf(",") != -1 ) {
				result = result.substring(0, result.indexOf(","));
			}
			
			result = result.trim();
		}
		return result;
	}
	
	/**
	 * Like getItemId, but double quotes and then single quotes are stripped, so done("jobA") gives
	 * jobA.
	 */
	private String getItemName(String expression) {
		String result = expression;
		int sIndexOf = expression.indexOf("(") ;
		int eIndexOf = expression.indexOf(")");
		if (expression != null && sIndexOf != -1) {
			result = expression.substring( sIndexOf + 1, eIndexOf);
			if (result.indexOf("\"") != -1 ) {
				result = result.substring(result.indexOf("\"")+1, result.lastIndexOf("\""));
			}
			if (result.indexOf("'") != -1 ) {
				result = result.substring(result.indexOf("'")+1, result.lastIndexOf("'"));
			}
			if (result.indexOf(",") != -1 ) {
				result = result.substring(0, result.indexOf(","));
			}
			result = result.trim();
		}
		return result;
	}
	
	/**
	 * Joins the text before "(" with the text after the first comma. For example, "exit(123,2)"
	 * gives "exit 2" and "started(123)" gives "started". Without "(", the condition defaults to
	 * "done".
	 */
	private String getItemCondition(String expression) {
		String result = "done";
		int sIndexOf = expression.indexOf("(") ;
		int eIndexOf = expression.indexOf(")");
		if (expression != null && sIndexOf != -1) {
			String state = expression.substring( 0, sIndexOf);
			String action = "";
			String content = expression.substring(sIndexOf + 1, eIndexOf);
			if (content.indexOf(",") != -1 ) {
				action = content.substring( content.indexOf(",")+1 );
			}
			result = state + " "  + action;
			result = result.trim();
		}
		return result;
	}
	
	/**
	 * Reads only the first output line and keeps what follows its first colon. No output or no
	 * colon gives "", which getParentItem treats as having no parent item.
	 */
	private String getDependencyExpression(String jobId) throws Exception {
		
		String result = "";
		ShellHelper helper = new ShellHelper();
		// The id is validated before it is concatenated into the command, so a malformed id throws
		// IllegalArgumentException and no command runs.
		String command = "bjdepinfo -l " + checkJobId(jobId);
		helper.executeLSFCommandAsUser(command, userName);
		
		String lines = helper.getStdout();
		BufferedReader reader = new BufferedReader(new StringReader(lines));
		if (reader != null) {
			String line = SafeCodeHelper.safeReadLine( reader );
			if (line != null) {
				if ( line.indexOf(":") != -1 ) {
					result = line.substring( line.indexOf(":") + 1 );	
				}
			}
		}
		return result;
	}

	/**
	 * The first output line holds the column headers, and each later line is one parent read
	 * through the same column width. Results are keyed by parent id, so duplicate rows collapse to
	 * one entry. Jobs whose name cannot be found are left out.
	 */
	private List<JDJobItem> getParentJDItems( String jobId)
	throws Exception {
		
		Map<String,JDJobItem> itemMap = new HashMap<String,JDJobItem>();
		// Width of one output column in characters. The child listing uses 12 instead.
		double COLUMN_MAX_WIDTH = 13;
		ShellHelper helper = new ShellHelper();
		String command = "bjdepinfo " + checkJobId(jobId);
		helper.executeLSFCommandAsUser(command, userName);
		
		String lines = helper.getStdout();
		BufferedReader reader = new BufferedReader(new StringReader(lines));
		if (reader != null) {
			String line = SafeCodeHelper.safeReadLine( reader );
			if (line != null) {
				String kLine = line.trim();
				String[] keys = getElements(kLine, COLUMN_MAX_WIDTH);				
				String vLine = null;
				while ((vLine = SafeCodeHelper.safeReadLine( reader )) != null) {
					String[] values = getElements(vLine, COLUMN_MAX_WIDTH);
					Map<String, String> element = toMap(keys, values);
					
					JDJobItem item = new JDJobItem();
					item.setId( element.get("PARENT") );
					item.setStatus( element.get("PARENT_STATUS") );
					
					String arrayId = getArrayId( item.getId() );
					String arrayIndex = getArrayIndex( item.getId() );
					
					String itemName = getJobNameFromDB( arrayId );
					if ( itemName != null ) {
						if ( !arrayIndex.equals("") ) {
							// The stored array name carries a bracket suffix, which is replaced
							// with this element's index, so "arr[1-10]" with index 3 becomes
							// "arr[3]". The stored name must contain "[".
							itemName = itemName.substring( 0, itemName.indexOf("[") );
							itemName += "[" + arrayIndex + "]";
						}
						item.setName( itemName );
						itemMap.put(item.getId(), item);
					}
				}
			}
		}
		return new ArrayList<JDJobItem>(itemMap.values());
	}

	/**
	 * Mirrors getParentJDItems, but uses "-c", the CHILD and CHILD_STATUS columns, and a column
	 * width of 12.
	 */
	public List<JDJobItem> getSubJDItems(String jobId) throws Exception {
		
		Map<String,JDJobItem> itemMap = new HashMap<String,JDJobItem>();
		double COLUMN_MAX_WIDTH = 12;
		ShellHelper helper = new ShellHelper();
		String command = "bjdepinfo -c " + checkJobId(jobId);
		helper.executeLSFCommandAsUser(command, userName);
		
		String lines = helper.getStdout();
		BufferedReader reader = new BufferedReader(new StringReader(lines));
		if (reader != null) {
			String line = SafeCodeHelper.safeReadLine( reader );
			if (line != null) {
				String kLine = line.trim();
				String[] keys = getElements(kLine, COLUMN_MAX_WIDTH);
				String vLine = null;
				while ((vLine = SafeCodeHelper.safeReadLine( reader )) != null) {
					String[] values = getElements(vLine, COLUMN_MAX_WIDTH);					
					Map<String,String> element = toMap(keys, values);
					
					JDJobItem item = new JDJobItem();
					item.setId( element.get("CHILD") );
					item.setStatus( element.get("CHILD_STATUS") );
					
					String arrayId = getArrayId( item.getId() );
					String arrayIndex = getArrayIndex( item.getId() );

					String itemName = getJobNameFromDB( arrayId );
					// As in the parent listing, children whose job is not found in the database
					// are left out of the result.
					if ( itemName != null ) {
						if ( !arrayIndex.equals("") ) {
							itemName = itemName.substring( 0, itemName.indexOf("[") );
							itemName += "[" + arrayIndex + "]";
						}
						item.setName( itemName );
						itemMap.put(item.getId(), item);
					}
				}
			}
		}
		return new ArrayList<JDJobItem>(itemMap.values() );
		
	}

	
	/**
	 * Returns the id unchanged when it matches JOB_ID_PATTERN. Null or any other form throws
	 * IllegalArgumentException.
	 */
	private String checkJobId(String jobId) {
		if (jobId == null || !JOB_ID_PATTERN.matcher(jobId).matches()) {
			throw new IllegalArgumentException("Invalid job ID: " + jobId);
		}
		return jobId;
	}

	/**
	 * Cache keyed by the id passed in, which is an array id in every call here. Only names that
	 * were found are stored, so a missing job is queried again on each call.
	 */
	private Map<String, String> jobNames = new HashMap<String, String>();
	public String getJobNameFromDB( String jobId ) throws Exception {

		String result = jobNames.get( jobId );
		
		if ( result == null ) {
			Job job = getJobFromDB( jobId );
			if (job != null) {
				result = job.getJobName();
				jobNames.put( jobId, result );
			}
		}
		return result;
	}
	
	/**
	 * JobId splits the id into array id and index for the query. setQueryFinishTable(true) lets
	 * the lookup include finished jobs as well as active ones.
	 */
	public Job getJobFromDB( String jobId ) throws Exception {
		
		WorkloadListParam wlParam = new WorkloadListParam();
		JobId jobIdObj = new JobId( jobId );
		wlParam.setCurrentLoginUser(userName);
		wlParam.setJobId( ""+jobIdObj.jobArrayId );
		wlParam.setJobArrayIndex( jobIdObj.jobArrayIndex );
		wlParam.setWorkloadType(null);
		wlParam.setLocale(locale);
		wlParam.setQueryFinishTable(true);
		
		Job job = workloadDao.getWorkloadDetailObj( wlParam );		
		return job;
	}
	
	/**
	 * The chunk count is ceil(length / width). Each pass trims leading blanks and takes up to
	 * width characters, so a 26-character line with width 13 yields at most two values. Empty
	 * chunks are skipped, so a short row can yield fewer values than there are headers.
	 */
	private  String[] getElements(String line, double COLUMN_MAX_WIDTH) {
		
		List<String> result = new ArrayList<String>(); 
		int columns = (int) Math.ceil( line.length() / COLUMN_MAX_WIDTH );
		for(int i=0; i<columns; i++) {
			line = line.trim();
			int end = line.length() < (int)COLUMN_MAX_WIDTH ? line.length(): (int) COLUMN_MAX_WIDTH;
			String value = line.substring(0, end);
			line = line.substring(end);
			if ( value != null && value.length() > 0) {
				result.add( value.trim() );
			}
		}
		return result.toArray( new String[result.size()] );
	}

	/**
	 * Pairs keys and values by position, so values must have at least as many entries as keys.
	 */
	private Map<String,String> toMap( String keys[], String[] values ) {
		
		Map<String,String> result = new HashMap<String,String>();
		for(int i=0; i<keys.length; i++) {
			result.put( keys[i], values[i] );
		}
		return result;
	}

	/**
	 * Builds an HTML summary with "<br>" between the localized running, pending, done, exit and
	 * suspended counts, taken from the item's status map.
	 */
	public String getJobArrayItemsStatus( JDJobArrayItem jobArrayItem ) {
		
		String result = "";
		Map<String,Integer> itemsStatus = jobArrayItem.getItemsStatusMap();
		
		result += action.getText("job.status.RUNNING") + ": " + itemsStatus.get("RUNNING") + "<br>";
		result += action.getText("job.status.PENDING") + ": " + itemsStatus.get("PENDING") + "<br>";
		result += action.getText("job.status.DONE") + ": " + itemsStatus.get("DONE") + "<br>";
		result += action.getText("job.status.EXIT") + ": " + itemsStatus.get("EXIT") + "<br>";
		result += action.getText("job.status.SUSPENDED") + ": " + itemsStatus.get("SUSPENDED");
		
		return result;
	}
	
	/**
	 * Precedence: all pending gives PENDING, all done gives DONE, then any exit, any suspended,
	 * any running, and otherwise PENDING. For example, 2 done and 1 exit gives EXIT. The counts
	 * are unboxed, so all five keys must be present in the map.
	 */
	public String getJobArrayStatus( JDJobArrayItem jobArrayItem ) {
	
		String result = "PENDING";
		
		Map<String, Integer> itemsStatus = jobArrayItem.getItemsStatusMap();
		
		Integer numRunning = itemsStatus.get("RUNNING");
		Integer numPending = itemsStatus.get("PENDING");
		Integer numDone = itemsStatus.get("DONE");
		Integer numExit = itemsStatus.get("EXIT");
		Integer numSuspended = itemsStatus.get("SUSPENDED");
		
		Integer numTotal = numRunning + numPending + numDone + numExit + numSuspended;
		
		if ( numPending.intValue() == numTotal.intValue()) {
			result =  "PENDING";
		} else if ( numDone.intValue() == numTotal.intValue()) {
			result = "DONE";
		} else if ( numExit > 0 ) {
			result = "EXIT";
		} else if ( numSuspended > 0) {
			result = "SUSPENDED";
		} else if ( numRunning > 0 ) {
			result = "RUNNING";
		}
		return result;
	}

	/**
	 * Same summary as the JDJobArrayItem overload but read from the job's own counters. A
	 * non-array job gets "".
	 */
	public String getJobArrayItemsStatus( Job job ) {
		
		String result = "";
		
		if ( job.getJobType().equals("ARRAY") ) {
			int nRunning = job.getRun();
			int nPending = job.getPend();
			int nDone = job.getDone();
			int nExited = job.getExited();
			int nSuspended = job.getSusp();
			
	        result += action.getText("job.status.RUNNING") + ": " + nRunning + "<br>";
	        result += action.getText("job.status.PENDING") + ": " + nPending + "<br>";
	        result += action.getText("job.status.DONE") + ": " + nDone + "<br>";
	        result += action.getText("job.status.EXIT") + ": " + nExited + "<br>";
	        result += action.getText("job.status.SUSPENDED") + ": " + nSuspended;
		}  
		return result;
	}

	/**
	 * An array job uses the same precedence as getJobArrayStatus over its counters, so zero
	 * elements give PENDING because 0 equals the total. Any other job returns its database status.
	 */
	public String getJobStatus( Job job ) {
		String result = "PENDING";
		if ( job.getJobType().equals("ARRAY") ) {
			int nRunning = job.getRun();
			int nPending = job.getPend();
			int nDone = job.getDone();
			int nExited = job.getExited();
			int nSuspended = job.getSusp();
			
			int nTotal = nRunning + nPending + nDone + nExited + nSuspended;
			
			if ( nPending == nTotal) {
				result =  "PENDING";
			} else if ( nDone == nTotal) {
				result = "DONE";
			} else if ( nExited > 0 ) {
				result = "EXIT";
			} else if ( nSuspended > 0) {
				result = "SUSPENDED";
			} else if ( nRunning > 0 ) {
				result = "RUNNING";
			}
		}  else {
			result = job.getJobStatus();
		}
		return result;
	}

}
