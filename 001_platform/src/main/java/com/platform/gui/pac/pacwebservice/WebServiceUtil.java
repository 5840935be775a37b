package com.platform.gui.pac.pacwebservice;

import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.framework.db.util.DataSourceFactory;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.security.resource.FlowInsResourceGroupProvider;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.comparators.ComparatorChain;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class WebServiceUtil {
	
	/**
	 * Log message write
	 */
	private static Logger logger = Logger.getLogger(WebServiceUtil.class);
	
	/**
	 * data source object
	 */
	private static BasicDataSource dataSource;	
	
	static{
		// The data source is created once when the class loads. If the factory fails, the error is
		// only logged and dataSource stays null, so every later getDBName call fails when it asks
		// for a connection.
		DataSourceFactory factory = new DataSourceFactory();
		try {
			dataSource = factory.getDefaultDataSource();
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Get database name of Application.
	 * 
	 * @throws Exception database operation exception
	 * @return dataBaseName name of database
	 */
	public static String getDBName() throws Exception{
		// Connection object
        Connection conn = null;

        // Database relation information database metadata.
        DatabaseMetaData dbMeta = null;
		
		//database name
		String dbName = "";
        
        //Add exception capture code, make sure connection is close.
        try{
	        //Get data source by using dataSource.getConnection(), and set value to conn object.
	        conn = dataSource.getConnection();
	
	        // Get database metadata.
	        dbMeta = conn.getMetaData();
	        
	        // Get database product name.
	        dbName = dbMeta.getDatabaseProductName();
        } catch (Exception e) {
    		// The message is logged and the same exception is rethrown. The finally block still
    		// closes the connection.
    		logger.error(e.getMessage());
    		throw e;
        } finally {
            if (conn != null) {
                try {
                    // Close connection to resource recovery.
                    conn.close();
                    conn = null;
                } catch (Exception e) {
                	// A failure while closing is only logged, so it never hides the result or the
                	// original exception.
                	logger.error(e.getMessage());
                }
            } //if
        } //finally
        
        // This is the product name reported by the JDBC driver metadata, not a schema or catalog
        // name.
        return dbName;
	} //getDBName() method end
	
	/**
     * Check VIEW permission for a app's jobs for a specific user.
     * 
     * @param user current user name.
     * @param appName appName
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has VIEW permission, return true; else return false.
     */
    public static boolean checkViewPermissionOnApplication(String user, String appName, WSPermissionUtil wsPermissionUtil) {
    	// Only the part before the first ':' names the application template, so "app:1" and "app"
    	// check the same ACL. If the name starts with ':', the template part is empty.
    	String application = appName.split(":")[0];
        // The ACL name must match the permission entry exactly, including spaces and case.
        String appACL = "JOBS_Jobs of Application Template: "+application;
    	return wsPermissionUtil.checkPermission(user, appACL, Permission.VIEW);
    }
	
    /**
     * Check VIEW permission for a user group's jobs for a specific user.
     * 
     * @param user current user name.
     * @param userGroup user group name
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has VIEW permission, return true; else return false.
     */
    public static boolean checkViewPermissionOnUserGroup(String user, String userGroup, WSPermissionUtil wsPermissionUtil) {
    	String appACL = "JOBS_Jobs of Users in "+userGroup;
    	return wsPermissionUtil.checkPermission(user, appACL, Permission.VIEW);
    }
    
    /**
     * Check VIEW permission for all jobs.
     * 
     * @param user current user name.
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has VIEW permission, return true; else return false.
     */
    public static boolean checkViewPermissionOnAllJobs(String user, WSPermissionUtil wsPermissionUtil) {
        return wsPermissionUtil.checkPermission(user, "JOBS_ALL_JOBS", Permission.VIEW);
    }
    
    /**
     * Check VIEW permission for own jobs.
     * 
     * @param user current user name.
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has VIEW permission, return true; else return false.
     */
    public static boolean checkViewPermissionOnOwnJobs(String user, WSPermissionUtil wsPermissionUtil) {
        return wsPermissionUtil.checkPermission(user, "JOBS_OWN_JOBS", Permission.VIEW);
    }

    /**
     * Check VIEW permission for all jobs' details.
     * 
     * @param user current user name.
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has VIEW permission, return true; else return false.
     */
    public static boolean checkViewPermissionOnAllJobDetails(String user, WSPermissionUtil wsPermissionUtil) {
        return wsPermissionUtil.checkPermission(user, "JOBS_ALL_JOBS_DETAIL", Permission.VIEW);
    }
    
    /**
     * 
     * Check VIEW permission for own jobs' details.
     * 
     * @param user current user name.
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has VIEW permission, return true; else return false.
     */
    public static boolean checkViewPermissionOnOwnJobDetails(String user, WSPermissionUtil wsPermissionUtil) {
        return wsPermissionUtil.checkPermission(user, "JOBS_OWN_JOBS_DETAIL", Permission.VIEW);
    }
    
    /**
	 * check view permission
	 * @param currentUser current user
	 * @param wsPermissionUtil WSPermissionUtil instance.
	 * @return boolean
	 */
    public static boolean checkViewOnAllJobs(String currentUser, WSPermissionUtil wsPermissionUtil) {
		boolean canJobsView = false;
		canJobsView = WebServiceUtil.checkViewPermissionOnAllJobs(currentUser, wsPermissionUtil);
    	return canJobsView;
	}

    /**
	 * check view permission
	 * @param currentUser current user
	 * @param wsPermissionUtil WSPermissionUtil instance.
	 * @return boolean
	 */
    public static boolean checkViewOnOwnJobs(String currentUser, WSPermissionUtil wsPermissionUtil) {
		boolean canJobsView = false;
		canJobsView = WebServiceUtil.checkViewPermissionOnOwnJobs(currentUser, wsPermissionUtil);	
    	return canJobsView;
	}
    
    /**
	 * check view permission on the flows of all users
	 * @param currentUser current user
	 * @param wsPermissionUtil WSPermissionUtil instance.
	 * @return boolean
	 */
    public static boolean checkViewOnAllFlows(String currentUser, WSPermissionUtil wsPermissionUtil) {
    	return wsPermissionUtil.checkPermission(currentUser, FlowInsResourceGroupProvider.RESOURCE_ALL_INST_NAME, Permission.VIEW);
	}

    /**
	 * check view permission on the user's own flows
	 * @param currentUser current user
	 * @param wsPermissionUtil WSPermissionUtil instance.
	 * @return boolean
	 */
    public static boolean checkViewOnOwnFlows(String currentUser, WSPermissionUtil wsPermissionUtil) {
    	return wsPermissionUtil.checkPermission(currentUser, FlowInsResourceGroupProvider.RESOURCE_OWN_INST_NAME, Permission.VIEW);
	}

    /**
	 * check view permission
	 * @param currentUser current user
	 * @param wsPermissionUtil WSPermissionUtil instance.
	 * @return boolean
	 */
    public static boolean checkViewOnAllJobDetails(String currentUser, WSPermissionUtil wsPermissionUtil) {
		boolean canJobDetailsView = false;
		canJobDetailsView = WebServiceUtil.checkViewPermissionOnAllJobDetails(currentUser, wsPermissionUtil);
    	return canJobDetailsView;
	}
    

    /**
	 * check view permission
	 * @param currentUser current user
	 * @param wsPermissionUtil WSPermissionUtil instance.
	 * @return boolean
	 */
    public static boolean checkViewOnOwnJobDetails(String currentUser, WSPermissionUtil wsPermissionUtil) {
		boolean canJobDetailsView = false;
		canJobDetailsView = WebServiceUtil.checkViewPermissionOnOwnJobDetails(currentUser, wsPermissionUtil);
    	return canJobDetailsView;
	}
    
    /**
     * check whether current user has VIEW permission on a job,
     * through the job user's groups or the job's application.
     * 
     * @param currentUser session user name.
     * @param jobUser job user
     * @param wsPermissionUtil WSPermissionUtil object.
     * @param appName app name 
     * @return boolean
     */
    public static boolean canViewOnJobs(String currentUser, String jobUser, WSPermissionUtil wsPermissionUtil, String appName){
    	
    	//check view permission for user groups that the job user belongs to.
    	boolean canGroupView = false;
    	
    	GroupUserService groupUserService = wsPermissionUtil.getGroupUserService();
		UserService userService = wsPermissionUtil.getUserService();		

		//check if there has related users.
		if(userService.findByName(jobUser) != null){
			//find related groups and user.
			List<GroupUser> relatedGroupList = groupUserService.listByUsers(userService.findByName(jobUser));
			
	    	if (relatedGroupList != null){
	    		//check view permission for each group.
	    		for(GroupUser group : relatedGroupList){
	    			// Stops at the first group that grants VIEW, so the order of the group list
	    			// only affects how many checks run.
	    			String groupName = group.getGroup().getName();
	        		
	        		canGroupView = WebServiceUtil.checkViewPermissionOnUserGroup(currentUser, groupName,wsPermissionUtil);
	        		if(canGroupView){
	        			return true;        			
	        		}
	    		}
				
	    	}
		}

		//check view permission for the application.
		boolean canAppView = false;
		// A null or blank appName never grants access. Only groups can grant it then.
		if(appName != null && !appName.trim().equals("")){
			canAppView = WebServiceUtil.checkViewPermissionOnApplication(currentUser, appName,wsPermissionUtil);
			if(canAppView){
				return true;        			
			}
		}
		
		return false;
    }
    
    /**
     * Check CONTROL permission for a app's jobs for a specific user.
     * 
     * @param user current user name.
     * @param appName application name
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has CONTROL permission, return true; else return false.
     */
    public static boolean checkControlPermissionOnApplication(String user, String appName, WSPermissionUtil wsPermissionUtil) {
    	// Same template extraction as the VIEW check, so both permissions resolve to the same ACL
    	// name.
    	String application = appName.split(":")[0];
		String appACL =  "JOBS_Jobs of Application Template: "+application;
    	return wsPermissionUtil.checkPermission(user, appACL, Permission.CONTROL);
    }
    
    /**
     * Check CONTROL permission for a user group's jobs for a specific user.
     * 
     * @param user current user name.
     * @param userGroup user group name.
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has CONTROL permission, return true; else return false.
     */
    public static boolean checkControlPermissionOnUserGroup(String user, String userGroup, WSPermissionUtil wsPermissionUtil) {
    	String appACL =  "JOBS_Jobs of Users in "+userGroup;
    	return wsPermissionUtil.checkPermission(user, appACL, Permission.CONTROL);
    }
    
    /**
     * Check CONTROL permission for all jobs.
     * 
     * @param user current user name.
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has CONTROL permission, return true; else return false.
     */
    public static boolean checkControlPermissionOnAllJobs(String user, WSPermissionUtil wsPermissionUtil) {
        return wsPermissionUtil.checkPermission(user, "JOBS_ALL_JOBS", Permission.CONTROL);
    }
    
    /**
     * Check CONTROL permission for own jobs.
     * 
     * @param user current user name.
     * @param wsPermissionUtil WSPermissionUtil instance.
     * @return boolean if has CONTROL permission, return true; else return false.
     */
    public static boolean checkControlPermissionOnOwnJobs(String user, WSPermissionUtil wsPermissionUtil) {
        return wsPermissionUtil.checkPermission(user, "JOBS_OWN_JOBS", Permission.CONTROL);
    }
    
    /**
	 * check control permission
	 * @param currentUser current user
	 * @param wsPermissionUtil WSPermissionUtil instance.
	 * @return boolean
	 */
    public static boolean checkControlOnAllJobs(String currentUser, WSPermissionUtil wsPermissionUtil) {
		boolean canJobsControl = false;
		canJobsControl = WebServiceUtil.checkControlPermissionOnAllJobs(currentUser, wsPermissionUtil);
    	return canJobsControl;
	}

    /**
	 * check control permission
	 * @param currentUser current user
	 * @param wsPermissionUtil WSPermissionUtil instance.
	 * @return boolean
	 */
    public static boolean checkControlOnOwnJobs(String currentUser, WSPermissionUtil wsPermissionUtil) {
		boolean canJobsControl = false;
		canJobsControl = WebServiceUtil.checkControlPermissionOnOwnJobs(currentUser, wsPermissionUtil);
    	return canJobsControl;
	}
    
    /**
     * check whether current user has CONTROL permission on a job,
     * through the job user's groups or the job's application.
     * 
     * @param currentUser session user name.
     * @param jobUser job user
     * @param wsPermissionUtil WSPermissionUtil object.
     * @param appName application name
     * @return boolean
     */
    public static boolean canControlOnJobs(String currentUser, String jobUser, WSPermissionUtil wsPermissionUtil, String appName){
    	//check control permission for user groups that the job user belongs to.
    	boolean canGroupControl = false;		
    	
    	GroupUserService groupUserService = wsPermissionUtil.getGroupUserService();
    	UserService userService = wsPermissionUtil.getUserService();		
    	
    	// check if there has related users.
    	if (userService.findByName(jobUser) != null) {
    		//find related groups and user.
    		List<GroupUser> relatedGroupList = groupUserService.listByUsers(userService.findByName(jobUser));
    		
    		if (relatedGroupList != null){
    			//check control permission for each group.
    			for(GroupUser group : relatedGroupList){
    				String groupName = group.getGroup().getName();
    				
    				canGroupControl = WebServiceUtil.checkControlPermissionOnUserGroup(currentUser, groupName,wsPermissionUtil);
    				if(canGroupControl){
    					return true;        			
    				}
    			}	    		
    		}
    	}
    	
    	// check control permission for the application.
    	boolean canAppControl = false;
    	// A blank application name means there is no application ACL to check, so only groups can
    	// grant CONTROL.
    	if(appName != null && !appName.trim().equals("")) {
    		canAppControl = WebServiceUtil.checkControlPermissionOnApplication(currentUser, appName,wsPermissionUtil);
    		if (canAppControl) {
    			return true;        			
    		}
    	}
    	return false;
    }
    
    
    /**
     * Sort a list of file items by name or directory. 
     * sorting should be directory first and then according to "orderBy" asc or desc. 
     * 
     * @param items list of file items to be sorted
     * @param sortBy sort by which field (name, size, date)
     * @param sortDir sort direction
     */
    @SuppressWarnings("unchecked")
    public static void sortFilesByDirSep(List<FileItem> items, String sortBy, SortOrder sortDir) {
        // A null list is ignored. An empty list sorts to itself.
        if (items == null) {
            return;
        }

        ComparatorChain chain = new ComparatorChain();
        //BeanComparator(property) directly where property is a property name of the objects to be compared,
        //has the same effect as BeanComparator(property, new ComparableComparator()).
        //To sort by a property in reverse order, use BeanComparator(property, new ReverseComparator(new ComparableComparator())).
        BeanComparator typeComparator =new BeanComparator("directory");
        // true means invert the sort, reverse the sort order
        chain.addComparator(typeComparator,!isAscending(sortDir));
        
        // Used for better comparison of the string
        if (sortBy.equals("name")) {
            chain.addComparator(
                new Comparator<FileItem>() {
                    // Only ASCII '0' to '9' count as digits. Other Unicode digits are treated as
                    // text.
                    private final boolean isDigit(char ch) {
                        return ch >= 48 && ch <= 57;
                    }
                    // Returns the maximal run starting at marker that is all digits or all
                    // non-digits. The run has at least one char, so the caller's marker always
                    // advances and the loop ends.
                    private final String getChunk(String s, int slength, int marker) {
                        StringBuilder chunk = new StringBuilder();
                        char c = s.charAt(marker);
                        chunk.append(c);
                        marker++;
                        if (isDigit(c)) {
                            while (marker < slength) {
                                c = s.charAt(marker);
                                if (!isDigit(c)) {
                                    break;
                                }
                                chunk.append(c);
                                marker++;
                            }
                        } 
                        else {
                            while (marker < slength) {
                                c = s.charAt(marker);
                                if (isDigit(c)) {
                                    break;
                                }
                                chunk.append(c);
                                marker++;
                            }
                        }
                        return chunk.toString();
                    }
    
                    @Override
                    public int compare(FileItem s1, FileItem s2) {
                        // A null item compares equal to anything, so nulls stay wherever the
                        // stable sort leaves them.
                        if (s1 == null || s2 == null) {
                            return 0;
                        }
    
                        int thisMarker = 0;
                        int thatMarker = 0;
                        int s1Length = s1.getName().length();
                        int s2Length = s2.getName().length();
    
                        // The names are walked chunk by chunk, where a chunk is a run of digits or
                        // a run of non-digits. Digit chunks compare as numbers and text chunks
                        // compare ignoring case. For example, "file9" sorts before "file10": the
                        // "file" chunks tie, then "9" is shorter than "10".
                        while (thisMarker < s1Length && thatMarker < s2Length) {
                            String thisChunk = getChunk(s1.getName(), s1Length, thisMarker);
                            thisMarker += thisChunk.length();
    
                            String thatChunk = getChunk(s2.getName(), s2Length, thatMarker);
                            thatMarker += thatChunk.length();
    
                            // If both chunks contain numeric characters, sort them numerically
                            int result = 0;
                            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                                // Simple chunk comparison by length.
                                int thisChunkLength = thisChunk.length();
                                // A longer digit run counts as the larger number, so this only
                                // works without leading zeros. "007" has three digits and sorts
                                // after "10", which has two.
                                result = thisChunkLength - thatChunk.length();
                                // If equal, the first different number counts
                                if (result == 0) {
                                    for (int i = 0; i < thisChunkLength; i++) {
                                        // With equal lengths, the first differing digit decides.
                                        // Digits are in code order, so the char difference has the
                                        // same sign as the numeric difference.
                                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                                        if (result != 0) {
                                            return result;
                                        }
                                    }
                                }
                            } else {
                                result = thisChunk.compareToIgnoreCase(thatChunk);
                            }
    
                            if (result != 0) {
                                return result;
                            }
                        }
                        // All chunks compared so far were equal, so the shorter name sorts first.
                        // "ab" comes before "ab1".
                        return s1Length - s2Length;
                    }
                }
                , !isAscending(sortDir)
            );
        } else {
            // "last modify time", or file "size"
            chain.addComparator(new BeanComparator(sortBy), !isAscending(sortDir));
        }
        // Collections.sort is stable, so items that tie on every key keep their input order. The
        // list is sorted in place.
        Collections.sort(items, chain);
    }
	
    /**
     * Whether the sort direction is ascending.
     * 
     * @param sortDir sort direction
     * @return boolean
     */
    private static boolean isAscending(SortOrder sortDir) {
        return sortDir != null && sortDir.name().regionMatches(true, 0, "asc", 0, 3);
    }
	
    /**
     * Get startIndex for paging(0-based).
     * If startIndex is beyond totalSize, move it back so that a full page
     * (or the whole list, when smaller than a page) is shown.
     * 
     * @param startIndex parameter startIndex
     * @param totalSize query result total size
     * @param pageSize parameter pageSize
     * @return start index for paging
     */
    public static int getTableListPageStart(int startIndex, int totalSize, int pageSize){
    	// The log line shows the arguments as passed, before the 1-based shift.
    	logger.debug("Start in class WebServiceUtil in method getTableListPageStart with parameters: startIndex: "
    			+startIndex+", totalSize: "+totalSize+", pageSize"+pageSize);
    	
    	// The method works in 1-based positions here and converts back to 0-based before
    	// returning.
    	startIndex++;
    	//check if startIndex is larger than totalSize
    	if(startIndex > totalSize){
    		//case1: pageSize <= totalSize, after delete some rows,
    		//should turn to last PAGESIZE rows;
    		if(pageSize <= totalSize){
    			// Past the end with at least a page of rows, it jumps to the last full page. For
    			// example, startIndex 40, totalSize 35, pageSize 10 gives 41, then 26, and returns
    			// 25, so rows 25 to 34 are shown.
    			startIndex = totalSize-pageSize+1;
    		}
    		//case2: pageSize > totalSize, like TOTALSIZE < PAGESIZE, after delete some rows,
    		//TOTALSIZE still < PAGESIZE;
    		else{
    			// Fewer rows than a page, so the whole list is shown from the start.
    			startIndex = 1;
    		}
    	}
    	startIndex--;
    	logger.debug("End in class WebServiceUtil in method getTableListPageStart with return: int: "+startIndex);
    	return startIndex;    	
    }

    /**
     * Get pageLength for paging
     * 
     * @param startIndex parameter startIndex
     * @param totalSize query result total size
     * @param pageSize parameter pageSize
     * @return pageLength for paging
     */
    public static int getTableListPageLength(int startIndex, int totalSize, int pageSize){
    	int pageLength = 0;
    	startIndex++;
    	//step1 calculate pageLength
    	//case1: when startIndex <= totalSize
    	if(startIndex <= totalSize){
    		//case1-1: left rows without current page is enough for a page
    		if(startIndex-1+pageSize < totalSize){
    			pageLength = pageSize;
    		}
    		//case1-2: left rows without current page is not enough for a page
    		else{
    			pageLength = totalSize - startIndex+1;
    		}
    	}
    	//case2: startIndex > totalSize
    	else{
    		//case2-1: pageSize <= totalSize
    		if(pageSize <= totalSize){
    			pageLength = pageSize;
    		}
    		//case2-2: pageSize > totalSize
    		else{
    			pageLength = totalSize;
    		}
    	}
    	return pageLength;    	
    }
    
    /**
     * Check if have cluster admin role.
     * 
     * @param roles Roles list Role of user
     * @return boolean
     */
    public static boolean isClusterAdmin(Role[] roles){
    	
    	boolean clusterAdmin = false;
    	
    	// True if any role is an admin role. An empty array gives false, and a null element fails
    	// on the call.
    	for (Role r : roles) {
    		if (r.isAdminRole()) {
    			clusterAdmin = true;
    			break;
    		}
    	}
    	
    	return clusterAdmin;
    }
    
    /**
     * Check if the role is "Normal User".
     * 
     * @param role Role of user
     * @return boolean
     */
    public static boolean isNormalUser(Role role){
    	boolean normalUser = false;
    	
		// The name must match exactly, including case and the space.
		if (role.getName().equals("Normal User")) {
			normalUser = true;
		}
    	
    	return normalUser;
    }
    
    /**
     * Check if the role is "Application Center Administrator", the admin role of the PAC administrators.
     * 
     * @param role role
     * @return boolean
     */
    public static boolean isPACAdmin(Role role){
    	return "Application Center Administrator".equals(role.getName()) && role.getAdminRole();
    }
    
	/**
     * Prefix the sortable fields of each item so that folders sort before files.
     * 
     * @param  fileItemList file list
     */
	public static void folderSortOrderFormat(List<FileItem> fileItemList) {
		boolean dir = false;
		String prefix = "file_";
		// Items are changed in place, and calling this twice stacks the prefixes. The name,
		// extension and time get a prefix where "a_folder_" sorts before "b_file_" under plain
		// string order. So any later sort on these fields keeps folders ahead of files in
		// ascending order.
		for (FileItem item : fileItemList) {
			dir = item.isDirectory();
			if(dir) {
				prefix = "a_folder_";
				// A size of -1 is below any real file size, so an ascending size sort also lists
				// folders first.
				item.setSize(-1L);
			} else {
				prefix = "b_file_";
			}
			item.setName(prefix + item.getName());
			item.setExtName(prefix + item.getExtName());
			item.setLastModified(prefix + item.getLastModified());
		} //for
	} //method end
}
