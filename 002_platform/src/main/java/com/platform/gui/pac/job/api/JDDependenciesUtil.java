/*
 * Builds a dependency model of a batch job for display: the job itself, a tree of its parent jobs
 * joined by "and"/"or" nodes, and its child jobs grouped by job array. Parent and child lists come
 * from running bjdepinfo as the configured user and splitting its fixed-width column output. The
 * dependency condition text comes from the -l form of the same command; JDExpressionParser parses
 * it, and the result is matched against the parent list by job id, array index, index range or
 * name. Job names, types and counts are read through the workload DAO, with names cached per
 * instance in jobNames. Array status comes from per-state element counts under one precedence
 * rule, and labels are localized through the Struts action.
 */
package com.platform.gui.pac.job.api;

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

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.IntRange;
import org.apache.struts2.ActionSupport;

public class JDDependenciesUtil {

	/**
	 * Collaborators fixed at construction: the DAO answers job lookups, and userName both scopes
	 * those queries and is the user every bjdepinfo command runs as.
	 */
	private IWorkloadDao workloadDao;
	private Locale locale;
	private String userName;
	/**
	 * Source of localized status labels through getText, used when building the HTML count
	 * summaries.
	 */
	private ActionSupport action;
	public JDDependenciesUtil(IWorkloadDao workloadDao,Locale locale,String userName,ActionSupport action){
		this.workloadDao = workloadDao;
		this.locale=locale;
		this.userName=userName;
		this.action=action;
	}
	
	/**
	 * @param jobId 
	 * @return true if a parent job or child job exists, else false
	 * @throws Exception
	 * Runs the bjdepinfo command (LSF command)
	 */
	public Boolean  checkDependencies(String jobId) throws Exception{
		// Runs bjdepinfo twice, once for parents and once for children, and returns false only
		// when both lists come back empty.
		Boolean r=true;
		List<JDJobItem> parentItems = getParentJDItems(jobId);
		List<JDJobItem> subItems = getSubJDItems(jobId);
		if(parentItems.size()==0&&subItems.size()==0){
			r=false;
		}
		return r;
	}
		
	/**
	 * @param jobId ,bjobid
	 * @return
	 * @throws Exception
	 * Runs the bjdepinfo command (LSF command)
	 * */
	public JDDependencies getJDDependencies(String jobId) throws Exception{
		// A call with a single String argument resolves to this fixed-arity overload rather than
		// the varargs one, so the current job's name, type and status are read from the database
		// here.
		JDDependencies r =new JDDependencies();
		r.setItem(getCurrentItem(jobId));
		// Only the first line of "bjdepinfo -l" output after its first colon is used; the parser's
		// result expression is then resolved against the flat parent list to build the tree.
		String expression=getDependencyExpression(jobId);
		JDExpressionParser parser = new JDExpressionParser(expression);
		List<JDJobItem> parentItems = getParentJDItems(jobId);
		r.setParentItem(getParentItem(parentItems, parser, parser.getResultExpression()));
		List<JDJobItem> subItems = getSubJDItems(jobId);
		r.setSubItems(transferJobItems(subItems));
		return r;
	}
	
	/**
	 * @param jobParams 0-job id, 1-job name, 2-job type, 3-job status
	 * @return
	 * @throws Exception
	 * Runs the bjdepinfo command (LSF command)
	 * */
	public JDDependencies getJDDependencies(String... jobParams) throws Exception{
		// Same flow as the single-id overload, but the current item is built from the caller's
		// values instead of a database lookup; jobParams needs at least four entries.
		JDDependencies r =new JDDependencies();
		r.setItem(getCurrentItem(jobParams));
		String expression=getDependencyExpression(jobParams[0]);
		JDExpressionParser parser = new JDExpressionParser(expression);
		List<JDJobItem> parentItems = getParentJDItems(jobParams);
		r.setParentItem(getParentItem(parentItems, parser, parser.getResultExpression()));
		List<JDJobItem> subItems = getSubJDItems(jobParams);
		r.setSubItems(transferJobItems(subItems,jobParams));
		return r;
	}
	
	
	public JDItem getCurrentItem (String... jobParams) throws Exception{
		JDItem r=null;
		getArrayId(jobParams[0]);
		String arrayIndex=getArrayIndex(jobParams[0]);
		String jobName=jobParams[1];
		String jobType=jobParams[2];
		// A whole array is an id without a bracketed index whose type is ARRAY; an element such as
		// "12[3]" or any other type falls to the plain-item branch, which copies jobParams[3] as
		// the status.
		if(arrayIndex.equals("")&&jobType.equals("ARRAY")){
			JDJobArrayItem jdItem = new JDJobArrayItem();
			jdItem.setId(jobParams[0]);
			jdItem.setName(jobName);
			// per-state element counts, separated by ';'
			String[] statuses=jobParams[3].split(";");
			// The regex strips a leading word-and-bracket prefix and any closing bracket, so a
			// field such as "x[3]" becomes "3" before parsing.
			int nRunning = Integer.parseInt(statuses[0].replaceAll("\\w*\\[|\\]?",""));
			int nPending = Integer.parseInt(statuses[1].replaceAll("\\w*\\[|\\]?",""));
			int nDone = Integer.parseInt(statuses[2].replaceAll("\\w*\\[|\\]?",""));
			int nExited = Integer.parseInt(statuses[3].replaceAll("\\w*\\[|\\]?",""));
			int nSuspended = Integer.parseInt(statuses[4].replaceAll("\\w*\\[|\\]?",""));
			int nTotal = nRunning + nPending + nDone + nExited + nSuspended;
			// Precedence: all pending, then all done, then any exited, any suspended, any running.
			// Example: running 0, pending 2, done 3 gives total 5, which matches none of these, so
			// PENDING stays. A total of zero also yields PENDING, because 0 equals 0.
			String s = "PENDING";
			if (nPending == nTotal) {
				s = "PENDING";
			} else if (nDone == nTotal) {
				s = "DONE";
			} else if (nExited > 0) {
				s = "EXIT";
			} else if (nSuspended > 0) {
				s = "SUSPENDED";
			} else if (nRunning > 0) {
				s = "RUNNING";
			}
			jdItem.setStatus(s);
			// Builds an HTML summary, one localized label and count per state joined by <br>, in
			// the same layout as getJobArrayItemsStatus.
			StringBuilder t = new StringBuilder();
			t.append(action.getText("job.status.RUNNING") + ": " + nRunning+"<br>");
			t.append(action.getText("job.status.PENDING")+": "+ nPending+"<br>");
			t.append(action.getText("job.status.DONE")+": " + nDone+"<br>");
			t.append(action.getText("job.status.EXIT")+": " + nExited+"<br>");
			t.append(action.getText("job.status.SUSPENDED")+": " + nSuspended);
			jdItem.setItemsStatus(t.toString());
			r=jdItem;
		}else{
			JDJobItem jdItem = new JDJobItem();
			jdItem.setId(jobParams[0]);
			jdItem.setName(jobParams[1]);
			jdItem.setStatus(jobParams[3]);
			r=jdItem;
		}
		return r;
	}
	
	/**
	 * @param jobId ,bjobid
	 * @return
	 * @throws Exception
	 * Job details are read from the database
	 * */
	public JDItem getCurrentItem (String jobId) throws Exception{
		JDItem r=null;
		String arrayId=getArrayId(jobId);
		String arrayIndex=getArrayIndex(jobId);
		// The database lookup uses the full id, so an element such as "12[3]" takes its name,
		// type and status from its own record.
		Job job=getJobFromDB(jobId);
		String jobName=job.getJobName();
		String jobType=job.getJobType();
		String jobStatus=getJobStatus(job);
		// For a whole array, status comes from the record's element counts through getJobStatus,
		// and the count summary through getJobArrayItemsStatus.
		if(arrayIndex.equals("")&&jobType.equals("ARRAY")){
			JDJobArrayItem jdItem = new JDJobArrayItem();
			jdItem.setId(jobId);
			jdItem.setName(jobName);
			jdItem.setStatus(jobStatus);
			String itemStatus=getJobArrayItemsStatus(job);
			jdItem.setItemsStatus(itemStatus);
			r=jdItem;
		}else{
			JDJobItem jdItem = new JDJobItem();
			jdItem.setId(jobId);
			jdItem.setName(jobName);
			jdItem.setStatus(jobStatus);
			r=jdItem;
		}
		return r;
	}

	/**
	 * @param parentItems, parsed jobItems
	 * @param parser , job dependency expression parser
	 * @param expression , every expression
	 * @return
	 * @throws Exception
	 * @Description  main function for building job dependency expression model
	 */
	public JDItem getParentItem(List<JDJobItem> parentItems,JDExpressionParser parser,String expression) throws Exception{
		JDItem r=null;
		// An empty or missing expression means the job has no parent condition, so the tree is
		// null.
		if(expression==null||expression.equals("")){
			return r;
		}
		// Any && or || sends the text to the logical splitter; otherwise it is a single condition
		// or a key for a sub-expression held by the parser.
		if(expression.indexOf("&&")!=-1||expression.indexOf("||")!=-1){
			 r = parserLogicalItem(parentItems,parser,expression);
		}else{
			 r = parserItem(parentItems,parser,expression);
		}
		return r;
	}
	
	/**
	 * @param parentItems
	 * @param parser
	 * @param expression
	 * @return
	 * @throws Exception
	 * @Description A specific child of the parent expression分支子表达式通用方法
	 */
	private JDItem parserItem(List<JDJobItem> parentItems,JDExpressionParser parser,String expression) throws Exception{
		JDItem r=null;
		Map<String,String> eMap = parser.getExpressionMap();
		// If the trimmed text is a key in the parser's expression map, its mapped text is parsed
		// recursively in its place, which is how nested sub-expressions expand.
		String eValue=eMap.get(expression.trim());
		if(eValue!=null){
			r = getParentItem(parentItems,parser, eValue);
		}else{
			Map<String,String> cMap = parser.getConditionMap();
			// When the condition map has no entry, the text itself is treated as a condition such
			// as "ended(45[1-3])".
			String cValue=cMap.get(expression.trim());
			if(cValue==null){
				cValue=expression.trim();
			}
			String itemId = getItemId(cValue);
			String itemName = getItemName(cValue);
			String itemCondition = getItemCondition(cValue);
			JDLogicalItem logicalItem = new JDLogicalItem();
			logicalItem.setType("and");
			List<JDJobItem> items = new ArrayList<JDJobItem>();
			List<JDJobItem> jdItems=null;
			// An unquoted operand whose part before "[" is numeric is matched as a job id.
			// Example: "45[1-3]" gives array id "45", so getItemWithJobId runs. Anything else, and
			// every quoted operand, is matched by name, where getItemName strips the quotes.
			if(itemId.indexOf("\"")==-1&&itemId.indexOf("\'")==-1){
				String arrayId = getArrayId(itemId);
				if(StringUtils.isNumeric(arrayId)){
					jdItems = getItemWithJobId(parentItems,itemId);
				}else{
					jdItems = getItemListWithName(parentItems,itemId);
				}
			}else{
				jdItems = getItemListWithName(parentItems,itemName);
			}
			for(int i=0;i<jdItems.size();i++){
				// Each match is cloned before its condition is set, so the same parent appearing
				// in several operands with different conditions never changes the shared
				// parentItems entry.
				JDJobItem item = (JDJobItem)BeanUtils.cloneBean(jdItems.get(i));
				item.setCondition(itemCondition);
				items.add(item);
			}
			List<JDItem> jItems = transferJobItems(items);
			logicalItem.setItems(jItems);
			r=logicalItem;
			// One resulting item is returned bare instead of wrapped; with no match an empty "and"
			// node is returned.
			if(jItems.size()==1){
				r=jItems.get(0);
			}
		}
		return r;
	}
	
	
	/**
	 * @param parentItems
	 * @param parser
	 * @param expression
	 * @return
	 * @throws Exception
	 * @Description A specific logical expression
	 */
	private JDLogicalItem parserLogicalItem(List<JDJobItem> parentItems,JDExpressionParser parser,String expression) throws Exception{
		JDLogicalItem r=null;
		// || is split first, so it binds looser than &&. Example: "A && B || C" splits into "A &&
		// B" and "C", and the first operand recurses into an "and" node, giving or[and[A,B], C].
		if(expression.indexOf("||")!=-1){
			r =new JDLogicalItem();
			r.setType("or");
			List<JDItem> items = new ArrayList<JDItem>();
			String[] orSplits = expression.split("\\|\\|");
			for(int i=0;i<orSplits.length;i++){
				String orStr=orSplits[i];
				JDItem orItem= getParentItem(parentItems,parser,orStr);
				items.add(orItem);
			}
			r.setItems(items);
		}else{
			r =new JDLogicalItem();
			r.setType("and");
			List<JDItem> items = new ArrayList<JDItem>();
			String[] andSplits = expression.split("\\&\\&");
			for(int i=0;i<andSplits.length;i++){
				String andStr=andSplits[i];
				JDItem andItem= getParentItem(parentItems,parser,andStr);
				items.add(andItem);
			}
			r.setItems(items);
		}
		return r;
	}
	
	
	private List<JDJobItem> getItemWithJobId(List<JDJobItem> jdItems,String jobId) throws Exception{
		List<JDJobItem> r=new ArrayList<JDJobItem>();
		if(jdItems!=null){
			for(int i=0;i<jdItems.size();i++){
				JDJobItem jdItem = jdItems.get(i);
				String jdArrayId = getArrayId(jdItem.getId());
				String arrayId = getArrayId(jobId);
				// Matching rules: "*" takes every parent; an id with brackets needs the same array
				// id and then takes all elements for "[*]", elements inside an "a-b" range, or the
				// first exact index match; a bare id takes every item whose part before "[" equals
				// it, which covers the whole array.
				if(!jobId.equals("*")){
					if(jobId.indexOf("[")!=-1){
						if(jdArrayId.equals(arrayId)){
							String arrayIndex = getArrayIndex(jobId);
							String jArrayIndex= getArrayIndex(jdItem.getId());
							if(!arrayIndex.equals("*")){
								IntRange arrayIndexRange = getArrayIndexRange(jobId);
								if(arrayIndexRange!=null){
									// Parsing the candidate's index assumes it has one; an
									// exact-index match breaks out because an id names one
									// element.
									if(arrayIndexRange.containsInteger(Integer.parseInt(jArrayIndex))){
										r.add(jdItem);
									}
								}else{
									if(jArrayIndex.equals(arrayIndex)){
										r.add(jdItem);
										break;
									}
								}
							}else{
								r.add(jdItem);
							}
						}
					}else{
						if(jdArrayId.equals(jobId)){
							r.add(jdItem);
						}
					}
				}else{
					r.add(jdItem);
				}

				
			}
		}
		return r;
	}
	
	private List<JDJobItem> getItemListWithName(List<JDJobItem> jdItems,String jobName) throws Exception{
		List<JDJobItem> r=new ArrayList<JDJobItem>();
		if(jdItems!=null){
			
			for(int i=0;i<jdItems.size();i++){
				JDJobItem jdItem = jdItems.get(i);

				// Same rules as getItemWithJobId applied to names, except that a name without
				// brackets matches by prefix.
				String arrayName=getArrayId(jobName);
				String jArrayName=getArrayId(jdItem.getName());
				if(!jobName.equals("*")){
					if(jobName.indexOf("[")!=-1){
						if(jArrayName.equals(arrayName)){
							String arrayIndex = getArrayIndex(jobName);
							String jArrayIndex= getArrayIndex(jdItem.getName());
							if(!arrayIndex.equals("*")){
								IntRange arrayIndexRange = getArrayIndexRange(jobName);
								if(arrayIndexRange!=null){
									if(arrayIndexRange.containsInteger(Integer.parseInt(jArrayIndex))){
										r.add(jdItem);
									}
								}else{
									if(jArrayIndex.equals(arrayIndex)){
										r.add(jdItem);
										break;
									}
								}
							}else{
								r.add(jdItem);
							}
						}
					}else{
						// A "*" cuts the pattern down to the text before it, so "job*" matches
						// "job1" and "jobX"; without a "*" the pattern is still used as a prefix.
						if(jobName.indexOf("*")!=-1){
							jobName=jobName.substring(0,jobName.indexOf("*"));
						}
						if(jdItem.getName().startsWith(jobName)){
							r.add(jdItem);
						}
					}
				}else{
					r.add(jdItem);
				}
				
			}
		}
		return r;
	}
	
	/**
	 * @param jdItems
	 * @return
	 * @throws Exception
	 */
	private List<JDItem> transferJobItems(List<JDJobItem> jdItems,String... jobParams) throws Exception{
		// Groups items by array id: the first element of an array creates a JDJobArrayItem with
		// its name from the database, and later elements join it; a plain job is stored as it is.
		// If a plain job is stored first under an id, elements with that id are not added.
		List<JDItem> r=new LinkedList<JDItem>();
		Map<String,JDJobItem> map=new HashMap<String,JDJobItem>();
		for(int i=0;i<jdItems.size();i++){
			JDJobItem jdItem = jdItems.get(i);
			String jdArrayId=getArrayId(jdItem.getId());
			String jdArrayIndex=getArrayIndex(jdItem.getId());
			JDItem jItem = map.get(jdArrayId);
			if(jItem!=null){
				if(jItem instanceof JDJobArrayItem){
					JDJobArrayItem jArrayItem = (JDJobArrayItem)jItem;
					List<JDJobItem> jArrayItems = jArrayItem.getItems();
					jArrayItems.add(jdItem);
				}
			}else{
				if(!jdArrayIndex.equals("")){
					JDJobArrayItem jArrayItem = new JDJobArrayItem();
					jArrayItem.setId(jdArrayId);
					// The array's display name is read from the database by its array id.
					jArrayItem.setName(getJobNameFromDB(jdArrayId));
					List<JDJobItem> jItems=new ArrayList<JDJobItem>();
					jItems.add(jdItem);
					jArrayItem.setItems(jItems);
					map.put(jdArrayId,jArrayItem);
				}else{
					map.put(jdArrayId,jdItem);
				}
			}
		}
		// Result order follows HashMap iteration, not input order. An array wrapper that holds
		// only one element is replaced by that element, and status for each wrapper is computed
		// from its element map.
		Set<String> keySet = map.keySet();
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			JDJobItem jobItem = map.get(key);
			if(jobItem instanceof JDJobArrayItem){
				JDJobArrayItem jArrayItem = (JDJobArrayItem)jobItem;
				List<JDJobItem> jArrayItems = jArrayItem.getItems();
				jArrayItem.setItemsStatus(getJobArrayItemsStatus(jArrayItem));
				jArrayItem.setStatus(getJobArrayStatus(jArrayItem));
				if(jArrayItems.size()==1){
					r.add(jArrayItems.get(0));
				}else{
					r.add(jobItem);
				}
			}else{
				r.add(jobItem);
			}
		}
		return r;
	}
	
	
	/**
	 * Returns the text before "[", or the whole id; "12[3]" gives "12".
	 */
	private String getArrayId(String itemId){
		String r=itemId;
		if(itemId.indexOf("[")!=-1){
			r=itemId.substring(0, itemId.indexOf("["));
		}
		return r;
	}
	
	// a job id is a numeric id, optionally followed by a numeric array index in brackets
	private String checkJobId(String jobId){
		if(StringUtils.isEmpty(jobId)){
			throw new IllegalArgumentException("Invalid job id");
		}
		String arrayId=getArrayId(jobId);
		String arrayIndex=getArrayIndex(jobId);
		String expected=arrayIndex.equals("")?arrayId:arrayId+"["+arrayIndex+"]";
		if(arrayId.length()==0||!StringUtils.isNumeric(arrayId)||!StringUtils.isNumeric(arrayIndex)||!jobId.equals(expected)){
			throw new IllegalArgumentException("Invalid job id: "+jobId);
		}
		return jobId;
	}
	
	/**
	 * Returns the text between the first "[" and the first "]", or "" when there is no bracket;
	 * "12[1-5]" gives "1-5".
	 */
	private String getArrayIndex(String itemId){
		String r="";
		if(itemId.indexOf("[")!=-1){
			r=itemId.substring(itemId.indexOf("[")+1, itemId.indexOf("]"));
		}
		return r;
	}
	
	
	/**
	 * Only an index with a dash forms a range: "12[1-5]" gives the inclusive range 1 to 5, and
	 * "12[3]" or "12" give null.
	 */
	private IntRange getArrayIndexRange(String itemId){
		IntRange r=null;
		String itemIndex=getArrayIndex(itemId);
		if(!itemIndex.equals("")&&itemIndex.indexOf("-")!=-1){
			Integer min=Integer.parseInt(itemIndex.substring(0,itemIndex.indexOf("-")));
			Integer max=Integer.parseInt(itemIndex.substring(itemIndex.indexOf("-")+1));
			r = new IntRange(min,max);
		}
		return r;
	}
	/**
	 * Takes the first argument inside the parentheses; "done(123, x)" gives "123". Without
	 * parentheses the whole text is returned.
	 */
	private String getItemId(String expression){
		String r=expression;
		int sIndexOf = expression.indexOf("(");
		int eIndexOf = expression.indexOf(")");
		if(expression!=null&&sIndexOf!=-1){
			r=expression.substring(sIndexOf+1, eIndexOf);
			if(r.indexOf(",")!=-1){
				r=r.substring(0,r.indexOf(","));
			}
			r= r.trim();
		}
		return r;
	}
	/**
	 * Like getItemId, but removes surrounding double or single quotes first; "done(\"myjob\")"
	 * gives myjob.
	 */
	private String getItemName(String expression){
		String r=expression;
		int sIndexOf = expression.indexOf("(");
		int eIndexOf = expression.indexOf(")");
		if(expression!=null&&sIndexOf!=-1){
			r=expression.substring(sIndexOf+1, eIndexOf);
			if(r.indexOf("\"")!=-1){
				r=r.substring(r.indexOf("\"")+1, r.lastIndexOf("\""));
			}
			if(r.indexOf("\'")!=-1){
				r=r.substring(r.indexOf("\'")+1, r.lastIndexOf("\'"));
			}
			if(r.indexOf(",")!=-1){
				r=r.substring(0,r.indexOf(","));
			}
			r= r.trim();
		}
		return r;
	}
	/**
	 * The condition is the text before "(" plus any text after the first comma inside the
	 * parentheses, joined by a space and trimmed; "ended(45)" gives "ended". Text without
	 * parentheses defaults to "done".
	 */
	private String getItemCondition(String expression){
		String r="done";
		int sIndexOf = expression.indexOf("(");
		int eIndexOf = expression.indexOf(")");
		if(expression!=null&&sIndexOf!=-1){
			String state=expression.substring(0, sIndexOf);
			String action="";
			String content=expression.substring(sIndexOf+1, eIndexOf);
			if(content.indexOf(",")!=-1){
				action=content.substring(content.indexOf(",")+1);
			}
			r=state+" "+action;
			r= r.trim();
		}
		return r;
	}
	/**
	 * @param jobId
	 * @return
	 * @throws Exception
	 */
	private String getDependencyExpression(String jobId) throws Exception{
		String r="";
		ShellHelper helper = new ShellHelper();
		String command = "bjdepinfo -l "+ checkJobId(jobId);
		helper.executeLSFCommandAsUser(command, userName);
		String lines = helper.getStdout();
		// Only the first output line is read; no output or no colon leaves the expression empty,
		// which getParentItem turns into a null tree.
		BufferedReader reader = new BufferedReader(new StringReader(lines));
		if (reader != null) {
			String line = SafeCodeHelper.safeReadLine(reader);
			if (line != null && line.indexOf(":") != -1) {
			r= line.substring(line.indexOf(":")+1);
			}
		}
		return r;
	}
	
	/**
	 * @param jobPramas 0-job id, 1-job name
	 * @return
	 * @throws Exception
	 */
	private List<JDJobItem> getParentJDItems(String... jobPramas) throws Exception {
		Map<String,JDJobItem> m=new HashMap<String,JDJobItem>();
		// Header and rows are cut into 13-character columns here and 12 in the child listing; the
		// header line supplies the keys PARENT and PARENT_STATUS, and each row must yield at least
		// as many values as the header has keys.
		double COLUMN_MAX_WIDTH=13;
		ShellHelper helper = new ShellHelper();
		String command = "bjdepinfo "+ checkJobId(jobPramas[0]);
		helper.executeLSFCommandAsUser(command, userName);
		String lines = helper.getStdout();
		BufferedReader reader = new BufferedReader(new StringReader(lines));
		if (reader != null) {
			String line =SafeCodeHelper.safeReadLine(reader);
			if(line!=null){
				String kLine = line.trim();
				String[] keys=getElements(kLine,COLUMN_MAX_WIDTH);
				String vLine =null;
				while ((vLine=SafeCodeHelper.safeReadLine(reader)) != null) {
					String[] values=getElements(vLine,COLUMN_MAX_WIDTH);
					Map<String, String> element = toMap(keys, values);
					JDJobItem item = new JDJobItem();
					item.setId(element.get("PARENT"));
					item.setStatus(element.get("PARENT_STATUS"));
					getArrayId(item.getId());
					getArrayIndex(item.getId());
					// A parent not found in the database keeps its id as its name.
					item.setName(StringUtils.defaultString(getJobNameFromDB(item.getId()), item.getId()));
					// Keying by id collapses duplicate rows, with the last row winning; returned
					// order follows HashMap iteration.
					m.put(item.getId(), item);
				}
			}
		}
		return new ArrayList<JDJobItem>(m.values());
	}
	
	/**
	 * @param jobParams 0-job id, 1-job name
	 * @return
	 * @throws Exception
	 */
	public List<JDJobItem> getSubJDItems(String... jobParams) throws Exception {
		Map<String,JDJobItem> m=new HashMap<String,JDJobItem>();
		double COLUMN_MAX_WIDTH=12;
		ShellHelper helper = new ShellHelper();
		// Same parsing as getParentJDItems with -c output, reading the CHILD and CHILD_STATUS
		// columns.
		String command = "bjdepinfo -c "+ checkJobId(jobParams[0]);
		helper.executeLSFCommandAsUser(command, userName);
		String lines = helper.getStdout();
		BufferedReader reader = new BufferedReader(new StringReader(lines));
		if (reader != null) {
			String line = SafeCodeHelper.safeReadLine(reader);
			if(line!=null){
				String kLine = line.trim();
				String[] keys=getElements(kLine,COLUMN_MAX_WIDTH);
				String vLine =null;
				while ((vLine= SafeCodeHelper.safeReadLine(reader)) != null) {
					String[] values=getElements(vLine,COLUMN_MAX_WIDTH);
					Map<String, String> element = toMap(keys, values);
					JDJobItem item = new JDJobItem();
					item.setId(element.get("CHILD"));
					item.setStatus(element.get("CHILD_STATUS"));
					getArrayId(item.getId());
					getArrayIndex(item.getId());
					item.setName(StringUtils.defaultString(getJobNameFromDB(item.getId()), item.getId()));
					m.put(item.getId(), item);
				}
			}
		}
		return new ArrayList<JDJobItem>(m.values());
	}
	
	
	/**
	 * Per-instance cache of job names by full id; only non-null names are stored, so a job that is
	 * not found is queried again on each call.
	 */
	private Map<String,String> jobNames = new HashMap<String,String>();

	/**
	 * @param jobId
	 * @return the job name, cached per job id
	 * @throws Exception
	 */
	public String getJobNameFromDB(String jobId)
			throws Exception {
			String r=jobNames.get(jobId);
			if(r==null){
				Job job = getJobFromDB(jobId);
				if(job!=null){
					r=job.getJobName();
					jobNames.put(jobId, r);
				}
			}
			return r;
	}
	
	/**
	 * The id is split by JobId into array id and index, and the lookup runs as the current login
	 * user with no workload type and the finish-table flag set.
	 */
	public Job getJobFromDB(String jobId)throws Exception{
		WorkloadListParam wlParam = new WorkloadListParam();
		JobId jobIdObj = new JobId(jobId);
		wlParam.setCurrentLoginUser(this.userName);
		wlParam.setJobId(String.valueOf(jobIdObj.jobArrayId));
		wlParam.setJobArrayIndex(jobIdObj.jobArrayIndex);
		wlParam.setWorkloadType(null);
		wlParam.setLocale(this.locale);
		wlParam.setQueryFinishTable(true);
		return workloadDao.getWorkloadDetailObj(wlParam);
	}
	
	// splits a line of command output into fixed-width columns
	private String[] getElements(String line,double COLUMN_MAX_WIDTH){
		List<String> r = new ArrayList<String>();
		int columns = (int)Math.ceil(line.length()/COLUMN_MAX_WIDTH);
		for(int i=0;i<columns;i++){
			line=line.trim();
			int end=line.length()<(int)COLUMN_MAX_WIDTH?line.length():(int)COLUMN_MAX_WIDTH;
			String value=line.substring(0, end);
			line=line.substring(end);
			if(value!=null&&value.length()>0){
				r.add(value.trim());
			}
		}
		return r.toArray(new String[r.size()]);
		
	}

	/**
	 * Pairs keys with values by position, so it expects values to be at least as long as keys.
	 */
	private Map<String,String> toMap(String[] keys,String[] values){
		Map<String,String> r=new HashMap<String,String>();
		for(int i=0;i<keys.length;i++){
			r.put(keys[i], values[i]);
		}
		return r;
	}
	
	
	public String getJobArrayItemsStatus(JDJobArrayItem jobArrayItem) {
		String r="";
		Map<String,Integer> itemsStatus = jobArrayItem.getItemsStatusMap();
		r+=action.getText("job.status.RUNNING")+": "+String.valueOf(itemsStatus.get("RUNNING"))+"<br>";
		r+=action.getText("job.status.PENDING")+": "+String.valueOf(itemsStatus.get("PENDING"))+"<br>";
		r+=action.getText("job.status.DONE")+": "+String.valueOf(itemsStatus.get("DONE"))+"<br>";
		r+=action.getText("job.status.EXIT")+": "+String.valueOf(itemsStatus.get("EXIT"))+"<br>";
		r+=action.getText("job.status.SUSPENDED")+": "+String.valueOf(itemsStatus.get("SUSPENDED"));
		return r;
	}

	/**
	 * Unboxes all five counts from the item's status map, so each state key must be present; it
	 * uses the same precedence as getJobStatus.
	 */
	public String getJobArrayStatus(JDJobArrayItem jobArrayItem) {
		String r="PENDING";
		Map<String,Integer> itemsStatus = jobArrayItem.getItemsStatusMap();
		Integer numRunning = itemsStatus.get("RUNNING");
		Integer numPending = itemsStatus.get("PENDING");
		Integer numDone = itemsStatus.get("DONE");
		Integer numExit = itemsStatus.get("EXIT");
		Integer numSuspended = itemsStatus.get("SUSPENDED");
		Integer numTotal = numRunning+numPending+numDone+numExit+numSuspended;
		if (numPending.intValue() == numTotal.intValue()) {
			r = "PENDING";
		} else if (numDone.intValue() == numTotal.intValue()) {
			r = "DONE";
		} else if (numExit > 0) {
			r = "EXIT";
		} else if (numSuspended > 0) {
			r = "SUSPENDED";
		} else if (numRunning > 0) {
			r = "RUNNING";
		}
		return r;
	}
	
	public String getJobArrayItemsStatus(Job job) {
		String r="";
		// Non-array jobs get an empty summary.
		if(job.getJobType().equals("ARRAY")){
			int nRunning = job.getRun();
			int nPending = job.getPend();
			int nDone = job.getDone();
			int nExited = job.getExited();
			int nSuspended = job.getSusp();
			r+=action.getText("job.status.RUNNING")+": "+nRunning+"<br>";
			r+=action.getText("job.status.PENDING")+": "+nPending+"<br>";
			r+=action.getText("job.status.DONE")+": "+nDone+"<br>";
			r+=action.getText("job.status.EXIT")+": "+nExited+"<br>";
			r+=action.getText("job.status.SUSPENDED")+": "+nSuspended;
		}
		return r;
	}
	
	

	public String getJobStatus(Job job){
		String r="PENDING";
		// Array status is derived from the record's element counts; any other job type reports its
		// own stored status.
		if(job.getJobType().equals("ARRAY")){
			int nRunning = job.getRun();
			int nPending = job.getPend();
			int nDone = job.getDone();
			int nExited = job.getExited();
			int nSuspended = job.getSusp();
			int nTotal = nRunning + nPending + nDone + nExited + nSuspended;
			if (nPending == nTotal) {
				r = "PENDING";
			} else if (nDone == nTotal) {
				r = "DONE";
			} else if (nExited > 0) {
				r = "EXIT";
			} else if (nSuspended > 0) {
				r = "SUSPENDED";
			} else if (nRunning > 0) {
				r = "RUNNING";
			}
		}else{
			r=job.getJobStatus();
		}
		
		return r;
	}
}
