/*
 * Builds the directory paths a user's jobs and shared files live in, from the Repository and
 * ShareDirectory entries of Repository.xml and from the location elements of an application's XML
 * definition, after substituting that user's environment variables. A static factory first makes
 * sure the shared varMap holds a variable map for the user, then hands out one cached instance
 * whose constructor flattens the XML into 'application,user:path' strings. The lookups read those
 * strings: getAllConfigPath joins the job directory and every shared directory with semicolons,
 * getSpoolerPath appends the user name and has that subdirectory created through shell commands,
 * and getSharedDirectoryList returns beans sorted by display name. A factory must have been called
 * for a user before getAllConfigPath is asked about that user without an application, because the
 * application name is then read from that user's map.
 */
package com.platform.gui.pac.job.api;

import org.apache.struts2.ActionSupport;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.util.IgnoreDTDEntityResolver;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Resolves job repository and shared directory paths from Repository.xml and the application definitions.
 * The shared instance is rebuilt whenever Repository.xml has been modified.
 */
public class ParserDirectoryHelper implements Serializable {
    private static final long serialVersionUID = -8699968836059754492L;
    private Logger logger=Logger.getLogger(ParserDirectoryHelper.class);
    /**
     * Last error key or message set by a lookup; it lives on the shared instance, so any caller
     * can overwrite it.
     */
    private String errorMsg;
    /**
     * Assigned by sortPathList on each call.
     */
    private Comparator comparator;
    /**
     * Replaces variable references in configured paths with values from the user's map in varMap.
     */
    private static VariableHelper varHelper = VariableHelper.getInstance();
    /**
     * Per-user variable maps keyed by user name, filled once by the factories from
     * ActionHelper.prepareEnvMap plus HOME, and passed to every path substitution for that user.
     */
    private static Map<String, Map<String, String>> varMap = new HashMap<String, Map<String, String>>();
    private ShellHelper shellHelper = new ShellHelper();
    /**
     * Repository.xml in the GUI configuration directory; the factories, getResources and the
     * rebuild check all read this file.
     */
    private static final String REPOS_CONF = GuiHelper.getInstance().getGuiConfDir() + File.separator
            + "Repository.xml";
    /**
     * parseJobDataXml appends the application name to these folders directly, without adding a
     * separator.
     */
    private static final String DRAFT_PATH = GuiHelper.getInstance().getGuiConfDir() + File.separator
            + "application" + File.separator + AppManage.DRAFT_PATH;
    private static final String PUBLISHED_PATH = GuiHelper.getInstance().getGuiConfDir()
            + File.separator + "application" + File.separator + AppManage.PUBLISHED_PATH;

    /**
     * Parsed application documents keyed by application name; parseJobDataXml adds entries and
     * reuses one on later calls instead of reading the file again.
     */
    private static Map<String, Document> appDocs = new HashMap<String, Document>();

    /**
     * The single shared instance, replaced by a factory when Repository.xml's timestamp changes.
     */
    private static ParserDirectoryHelper parserDH;
    /**
     * Flattened Repository entries in document order, each 'application,user:path' or 'user:path',
     * where the user defaults to 'all'.
     */
    private List<String> respositoryDirectoryList;
    /**
     * Flattened ShareDirectory entries in the same form.
     */
    private List<String> sharedDirectoryList;
    /**
     * Timestamp of Repository.xml when parserDH was built; it is compared with !=, so any change,
     * earlier or later, causes a rebuild.
     */
    private static long lastModifyTime = 0;

    /**
     * Parses Repository.xml twice, once per element name, so a new instance reflects the file as
     * it is now; throws if the file is missing.
     */
    public ParserDirectoryHelper() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Initial to parser the repository.xml....");
        }
        respositoryDirectoryList = getResources("Repository");
        sharedDirectoryList = getResources("ShareDirectory");
    }

    /**
     * Throws if Repository.xml is missing, registers the user's variable map on first sight, then
     * rebuilds the shared instance if needed.
     */
    public static synchronized ParserDirectoryHelper getInstatnce(String user) throws Exception {
        File repository = new File(REPOS_CONF);
        if(!repository.exists()){
        	String err = "The repository.xml don't exist, and please define it.";
        	throw new Exception(err);
        }
        // Only a user without a map gets one, so the environment and HOME are read once per user
        // for the life of the class.
        Map<String, String> userMap = varMap.get(user);
        if (null == userMap) {
            varMap.put(user, ActionHelper.prepareEnvMap());
            addUserVariable(user);
        }
        // Rebuilding here keeps the directory lists in step with edits to Repository.xml; the
        // per-user variable maps are not rebuilt.
        if ((parserDH == null) || (lastModifyTime != repository.lastModified())) {
            parserDH = new ParserDirectoryHelper();
            lastModifyTime = repository.lastModified();
        }
        return parserDH;
    }

    /**
     * Same steps as the user-taking factory, with the user name taken from ActionHelper.getUser().
     */
    public static synchronized ParserDirectoryHelper getInstatnce() throws Exception {
        File repository = new File(REPOS_CONF);
        if(!repository.exists()){
        	String err = "The repository.xml don't exist, and please define it.";
        	throw new Exception(err);
        }
        Map<String, String> userMap = varMap.get(ActionHelper.getUser());
        if (null == userMap) {
            varMap.put(ActionHelper.getUser(), ActionHelper.prepareEnvMap());
            addUserVariable(ActionHelper.getUser());
        }
        if ((parserDH == null) || (lastModifyTime != repository.lastModified())) {
            parserDH = new ParserDirectoryHelper();
            lastModifyTime = repository.lastModified();
        }
        return parserDH;
    }
    
    /**
     * Behaves the same as getInstatnce(String) for the given user name.
     */
    public static synchronized ParserDirectoryHelper getInstatnceForSDK(String userName) throws Exception {
    	File repository = new File(REPOS_CONF);
        if(!repository.exists()){
        	String err = "The repository.xml don't exist, and please define it.";
        	throw new Exception(err);
        }
        Map<String, String> userMap = varMap.get(userName);
        if (null == userMap) {
            varMap.put(userName, ActionHelper.prepareEnvMap());
            addUserVariable(userName);
        }
        if ((parserDH == null) || (lastModifyTime != repository.lastModified())) {
            parserDH = new ParserDirectoryHelper();
            lastModifyTime = repository.lastModified();
        }
        return parserDH;
    }

    /**
     * Parser Repository.xml
     */
    public List<String> getResources(String RepositoryStr) throws Exception {
        // Walks every Configuration element and each of its children named RepositoryStr, pairs
        // their Application, User and Path children by position, and returns one
        // 'application,user:path' string per pair.
        if (logger.isDebugEnabled()) {
            logger.debug("Parser the Repository node....");
        }
        File directoryFile = new File(REPOS_CONF);
        if (!directoryFile.exists()) {
            errorMsg = "data.manage.repository.file.error";
            logger.error("Could not found repository configuration file");
            throw new Exception(errorMsg);
        }
        List<String> directoryList = new ArrayList<String>(); // List result
        SAXReader reader = new SAXReader();
        reader.setEntityResolver(new IgnoreDTDEntityResolver());
        Document document = null;
        try {
            document = reader.read(directoryFile);
            List<Node> list = document.selectNodes("/ParamConfs/Configuration");
            for (Iterator it = list.iterator(); it.hasNext();) {
                // the Configuration element
                Element ConfiguarationElement = (Element) it.next();
                for (Iterator itParameter = ConfiguarationElement.elementIterator(RepositoryStr); itParameter
                        .hasNext();) {
                    Element parameterElement = (Element) itParameter.next();
                    Iterator itApplication = parameterElement.elementIterator("Application");
                    Iterator itUser = parameterElement.elementIterator("User");
                    Iterator itPath = parameterElement.elementIterator("Path");
                    // Runs while either a Path or a User remains; next() on the exhausted iterator
                    // throws NoSuchElementException, which the catches below swallow so the
                    // defaults stand. Example: two Paths and one User u1 give 'u1:/p1' then
                    // 'all:/p2'.
                    while (itPath.hasNext() || itUser.hasNext()) {
                        String appAndUser = "all"; // the default user is "all".
                        String path = "";
                        try {
                            Element pathElement = (Element) itPath.next();
                            path = pathElement.getTextTrim();
                        } catch (Exception e) {
                            logger.debug(e.getMessage());
                        }

                        try {
                            Element userElement = (Element) itUser.next();
                            appAndUser = userElement.getTextTrim();
                        } catch (Exception e) {
                            logger.debug(e.getMessage());
                        }
                        // NPE protection
                        if (itApplication != null && itApplication.hasNext()) {
                            Element appElement = (Element) itApplication.next();
                            // A present but blank Application aborts the whole parse; this
                            // Exception is not a DocumentException, so it reaches the caller.
                            if (appElement.getTextTrim().equals("")) {
                                errorMsg = "application.repository.path.config.notComplete";
                                throw new Exception(errorMsg);
                            }
                            // Example: Application app1, User bob and Path /jobs give
                            // 'app1,bob:/jobs'.
                            appAndUser = appElement.getTextTrim() + "," + appAndUser;
                        }
                        directoryList.add(appAndUser + ":" + path);
                    }

                }
            }
            if (logger.isDebugEnabled()) {
                for (int i = 0; i < directoryList.size(); i++) {
                    logger.debug("Parser the Repository results: " + directoryList.get(i));
                }
            }
        } catch (DocumentException e) {
            // A malformed file is only logged, so the caller gets an empty list instead of an
            // exception.
            logger.error(e);
        }
        return directoryList;
    }

    /**
     * Returns the job directory and all shared directories as one ';'-separated string. Example:
     * job directory /jobs and shared '/s1;/s2;' give '/jobs/;/s1;/s2;'; with no shared entries the
     * result is '/jobs/;', and with neither it is ''.
     */
    public String getAllConfigPath(String userName, String roles, String appName, ActionSupport action)
            throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Parser to get all path with user: " + userName);
        }
        // With no application given, the name comes from the user's variable map, which must
        // already exist.
        if (appName == null || "".equals(appName)) {
            appName = varMap.get(userName).get("appName");
        }

        String reposPath = null;
        // 'Shared Directory' counts as no application, so the lookup goes straight to
        // Repository.xml.
        if (appName != null && !"".equals(appName) && !"Shared Directory".equals(appName)) {
            reposPath = parseJobDataXml(userName, appName, action);
        }

        // If user has configured the application information and there's no
        // job information in the application personal repository, then will get job path by user name.
        if (reposPath == null) {
            // getRepositoryDirectory returns '' when no entry matches, and throws when a matching
            // entry has an invalid path.
            reposPath = getRepositoryDirectory(userName, roles, action);

        }

        String userPath = null;
        String multiPath = "";
        if (null != reposPath && !"".equals(reposPath)) {
            // Ensures one trailing separator, so '/jobs' and '/jobs/' both become '/jobs/'.
            if (!reposPath.endsWith(File.separator)) {
                reposPath += File.separator;
            }

            userPath = reposPath;

        }

        // Shared directories are added whatever the application or user fields of their entries
        // hold.
        String sharedPath = getSharedDirectory(userName, roles, action);
        if (null != sharedPath && !"".equals(sharedPath)) {
            if (userPath != null) {
                multiPath = userPath + ";" + sharedPath;
            } else {
                multiPath = sharedPath;
            }

        } else {
            if (userPath != null) {
                multiPath = userPath + ";";
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Parser to get all path, results: " + multiPath);
        }
        return multiPath;
    }

    /**
     * Substitutes the user's variables into each ShareDirectory path and joins them, each followed
     * by ';'. A blank or relative path is logged and throws only when action is given; without an
     * action it is still appended.
     */
    private String getSharedDirectory(String userName, String roles, ActionSupport action) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Parser to get shared directory path with user: " + userName);
        }

        String sharedDirectory = "";
        Iterator<String> entryIter = sharedDirectoryList.iterator();

        StringBuffer multiSharedDirectory = new StringBuffer("");
        String[] entry = null;
        while (entryIter.hasNext()) {
            // The first part is application/user, the second is the directory
            entry = entryIter.next().split(":");
            // split drops trailing empty strings, so an entry with no path, such as 'all:', yields
            // one element and this assignment is skipped.
            if (entry.length != 1) {
                sharedDirectory = entry[1];
            }

            sharedDirectory = varHelper.substitute(sharedDirectory, varMap.get(userName));

            // After substitution a path must start with the separator: '' and 'data/shared' fail,
            // '/data/shared' passes.
            if ("".equals(sharedDirectory.trim()) || !sharedDirectory.startsWith(File.separator)) {
                logger.error("The repository isn't configured completely");
                errorMsg = "application.repository.path.config.notComplete";
                if (action != null) {
                    throw new Exception(action.getText(errorMsg));
                }
            }
            multiSharedDirectory.append(sharedDirectory).append(";");

        }
        if (logger.isDebugEnabled()) {
            logger.debug("Shared directory path: " + multiSharedDirectory.toString());
        }

        return multiSharedDirectory.toString();
    }

    /**
     * Picks one job directory: an entry naming userName wins and ends the scan, otherwise the last
     * entry whose whole user field is 'all' is used. Example: entries 'all:/a' and 'bob:/b' give
     * '/b' for bob and '/a' for carol; with no match the result is ''.
     */
    private String getRepositoryDirectory(String userName, String roles, ActionSupport action) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Parser to get job directory path with user: " + userName);
        }

        String user = null;
        String respositoryDirectory = null;
        List<String> userList = null;
        Iterator<String> entryIter = respositoryDirectoryList.iterator();
        String multiRepositoryDirectory = "";
        while (entryIter.hasNext()) {
            // The first part is application/user, the second is the directory
            String[] entry = entryIter.next().split(":");

            user = entry[0];
            // The first part may be 'application,user', which is split on commas, so an entry
            // matches when any of its comma-separated names equals userName exactly.
            if (user != null && user.indexOf(",") != -1) {
                userList = ActionHelper.splitBySign(user, ",");
            } else {
                userList = new ArrayList<String>();
                userList.add(user);
            }

            // The 'all' test compares the whole field ignoring case, so a field such as 'app1,all'
            // can match only through its listed names.
            if (userList.contains(userName) || user.equalsIgnoreCase("all")) {
                if (entry.length != 1) {
                    respositoryDirectory = entry[1];
                }
                respositoryDirectory = varHelper.substitute(respositoryDirectory, varMap.get(userName));
                // Unlike the shared lookup, an invalid matching path always throws; the action
                // only supplies a localized message.
                if ("".equals(respositoryDirectory.trim()) || !respositoryDirectory.startsWith(File.separator)) {
                    logger.error("The repository isn't configured completely");
                    errorMsg = "You do not have a job repository defined in the global repository "
                            + "file or application definition file. You must be an administrator to configure job "
                            + "repositories.";
                    if (null != action) {
                        errorMsg = action.getText("application.repository.path.config.notComplete");
                    }
                    throw new Exception(errorMsg);
                }

                multiRepositoryDirectory = respositoryDirectory;

                // an entry for this user wins over "all"
                if (userList.contains(userName)) {
                    break;
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Job directory path: " + multiRepositoryDirectory);
        }

        return multiRepositoryDirectory;
    }

    /**
     * Finds the user's job directory in an application's definition, published copy first and
     * draft second; returns null when appName is null, empty or 'undefined', or when no location
     * applies.
     */
    private synchronized String parseJobDataXml(String username, String appName, ActionSupport action)
            throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to parser the application xml to get the job directory with user " + username);
        }
        String userDir = null;
        // Used only in the not-found log message; the file actually opened is chosen below.
        String fileName = PUBLISHED_PATH + appName + ".xml";
        if (null != appName && !"".equals(appName) && !appName.equals("undefined")) {
            try {
                SAXReader reader = new SAXReader();
                reader.setEntityResolver(new IgnoreDTDEntityResolver());

                String appPath = null;
                // AppManage decides whether the flat 'name.xml' or the 'name/name.xml' layout
                // applies, separately for published and draft.
                if (AppManage.isOldStructureInPublish(appName)) {
                    appPath = PUBLISHED_PATH + appName + ".xml";
                } else {
                    appPath = PUBLISHED_PATH + appName + File.separator + appName + ".xml";
                }
                File file = new File(appPath);
                // The draft is tried only when the published file is missing.
                if (!file.exists()) {
                    String appPath2 = null;
                    if (AppManage.isOldStructureInDraft(appName)) {
                        appPath2 = DRAFT_PATH + appName + ".xml";
                    } else {
                        appPath2 = DRAFT_PATH + appName + File.separator + appName + ".xml";
                    }
                    file = new File(appPath2);
                }

                if (!file.exists()) {
                    logger.error("Application does not exist: " + file.getAbsolutePath());
                    throw new FileNotFoundException();
                }

                Document doc = null;
                // A document found here by name is reused, so an application's file is read once
                // and later calls use the cached copy.
                if (!appDocs.isEmpty()) {
                    Set<Map.Entry<String, Document>> en = appDocs.entrySet();
                    for (Iterator<Map.Entry<String, Document>> it = en.iterator(); it.hasNext();) {
                        Map.Entry<String, Document> entry = it.next();
                        if (entry.getKey().equals(appName)) {
                            doc = entry.getValue();
                            break;
                        }
                    }
                }

                if (null == doc) {
                    doc = reader.read(file);
                    appDocs.put(appName, doc);
                }

                boolean flag = false;
                // use Xpath to get the "user" and "path" list
                List<Element> eles = (List) doc.getRootElement().selectNodes("/agent/repository/jobdata/location");
                for (Element ele : eles) {
                    String user = ele.attributeValue("user");
                    String path = ele.attributeValue("path");
                    if (path != null && !"".equals(path.trim())) {
                        path = path.trim();
                        // The first location whose user is blank or lists "all" becomes the
                        // default, but the loop continues so a later location matching this user
                        // can replace it and stop the search.
                        if (!flag && (user == null || "".equals(user.trim()) || listsUser(user, "all"))) {
                            userDir = path;
                            flag = true;
                        } else if (user != null && listsUser(user, username)) {
                            userDir = path;
                            flag = true;
                            break;
                        }
                    }

                }
            } catch (FileNotFoundException fe) {
                // fileName is the flat published path, which may differ from the file that was
                // looked for.
                logger.error("Could not found repository configuration file: " + fileName);
                throw fe;
            } catch (DocumentException de) {
                // Rethrown so callers decide: getAllConfigPath lets it propagate, while
                // getSpoolerPath catches it and falls back to Repository.xml.
                logger.error("Document is invalid.", de);
                throw de;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Job directory path from application xml: " + userDir);
            }
        }
        return userDir;
    }

    /**
     * Resolves the job directory like getAllConfigPath but tolerates failures in both lookups,
     * then returns '<directory><user>/' after making sure that directory exists. Example: /jobs
     * and bob give '/jobs/bob/'. An empty appName is not replaced from the variable map here.
     */
    public synchronized String getSpoolerPath(String userName, String roles, String appName, ActionSupport action)
            throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Parser to get spooler path with user: " + userName);
        }
        String spooler = null;
        // Cleared so the shared field carries nothing over from an earlier call.
        errorMsg = "";

        String reposPath = null;

        try {
            if (appName != null && !"".equals(appName)) {
                reposPath = parseJobDataXml(userName, appName, action);
            }
        } catch (Exception e) {
            // Any failure reading the application file, including a missing or malformed file, is
            // logged and treated as no application directory.
            logger.info("Failed to load Application repository.");
        }

        // If user has configured the application information and there's no
        // job information in the application personal repository, then will get job path by user name.
        if (reposPath == null || reposPath.isEmpty()) {
            try {
                reposPath = getRepositoryDirectory(userName, roles, action);
            } catch (Exception e) {
                // An invalid matching Repository.xml entry is swallowed too, which leads to the
                // not-configured error below.
                logger.info("No job repository defined in Repostory.xml for user[" + userName + "]");
            }
        }

        if (null != reposPath && !reposPath.equals("")) {
            if (!reposPath.endsWith(File.separator)) {
                reposPath += File.separator;
            }


            spooler = reposPath + userName + File.separator;
            // to create the unix user path
            int exitValue = createUserSpoolerPath(spooler, userName);
            // A nonzero value means the ls check failed and mkdir then failed as well, because
            // createUserSpoolerPath returns 0 when the path is listed.
            if (exitValue != 0) {
                logger.error("Cannot submit job because there is no directory <" + reposPath
                        + userName + "> for the login user.");
                if (null == action) {
                    throw new Exception("Cannot submit job because there is no directory <" + reposPath
                            + userName + "> for the login user.");
                }

                // Strips the trailing separator so the message shows '/jobs' rather than '/jobs/';
                // this line is reached only with a non-null action.
                reposPath = reposPath.substring(0, reposPath.length() - 1);
                throw new Exception(action.getText("application.repository.cannot.create.dir", new String[] {
                    reposPath, userName }));
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Parser to get spooler path: " + spooler);
            }

            return spooler;
        } else {
            // Reached when neither source produced a directory, including when both lookups threw.
            logger.error("Don't configure any job directory");
            logger.error("current user name: " + userName);
            if (null == action) {
                throw new Exception("You do not have a job repository defined in the global repository file or"
                        + " application definition file. You must be an administrator to configure job repositories.");
            } else {
                throw new Exception(action.getText("application.repository.noconfig.error.message"));
            }
        }
    }

    /**
     * Returns 0 when ls of the path succeeds, otherwise the exit code of the mkdir command; both
     * commands go through executeLSFCommandAsUser with userName.
     */
    private int createUserSpoolerPath(String userPath, String userName) throws GuiException {
        File spoolerFile = new File(userPath);
        // looking for whether the user spooler path exists or not.
        // if it doesn't exist, create it as the user with the configured umask.

        if (logger.isDebugEnabled()) {
            logger.debug("Create the user spooler path.");
        }

        // JOBDATA_UMASK overrides the default; an exception or a blank value leaves '022', which
        // clears group and other write bits on new directories.
        String umask = "022";
        try {
            umask = ActionHelper.getPMCConfParameter("JOBDATA_UMASK");
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        if (null == umask || "".equals(umask.trim())) {
            umask = "022";
        }

        // The path is quoted for the shell; the umask is inserted as read from configuration.
        String quotedPath = shellQuote(userPath);
        String fileExistsCommand = "ls " + quotedPath;
        int exitCode = shellHelper.executeLSFCommandAsUser(fileExistsCommand, userName);
        // Any ls failure, not only a missing path, leads to the mkdir attempt; mkdir -p also
        // creates missing parents and succeeds if the directory already exists.
        if (exitCode != 0) {
            String command = "umask " + umask + ";mkdir -p " + quotedPath;
            int exitValue = shellHelper.executeLSFCommandAsUser(command, userName);
            return exitValue;
        }
        return 0;
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so the shell reads one word. Example: a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Splits users on any run of commas, semicolons or whitespace and compares each name ignoring
     * case. Example: 'bob, Alice;carol' lists 'alice' but not 'al'. users must not be null.
     */
    public static boolean listsUser(String users, String username) {
        for (String u : users.trim().split("[,;\\s]+")) {
            if (u.equalsIgnoreCase(username)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one bean per ShareDirectory entry for userName, sorted by display name; unlike
     * getSharedDirectory, an invalid path always throws and needs a non-null action for its
     * message.
     */
    public List<RepositoryBean> getSharedDirectoryList(String userName, String roles, ActionSupport action)
            throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Get the shared directory list with user: " + userName);
        }
        List<RepositoryBean> repositoryBeanList = new ArrayList<RepositoryBean>();
        String sharedDirectory = "";
        Iterator<String> entryIter = sharedDirectoryList.iterator();

        while (entryIter.hasNext()) {
            RepositoryBean repositoryBean = new RepositoryBean();
            // The first part is application/user, the second is the directory
            String[] entry = entryIter.next().split(":");
            // split drops trailing empty strings, so 'all:' yields one element and counts as an
            // empty path, which the check below rejects.
            if (entry.length != 1) {
                sharedDirectory = entry[1];
            } else { // the shared directory path is empty
                sharedDirectory = "";
            }

            sharedDirectory = varHelper.substitute(sharedDirectory, varMap.get(userName));

            if ("".equals(sharedDirectory.trim()) || !sharedDirectory.startsWith(File.separator)) {
                logger.error("The repository isn't configured completely");
                errorMsg = "job.shared.directory.repository.path.config.notComplete";
                throw new Exception(action.getText(errorMsg));
            }

            repositoryBean.setUser(userName);
            repositoryBean.setPath(sharedDirectory);
            // The display name is the last path segment: '/data/shared/' and '/data/shared' both
            // show 'shared', while the root '/' keeps '/'.
            if (sharedDirectory.equals(File.separator)) {
                repositoryBean.setDisplayName(sharedDirectory);
            } else {
                if (sharedDirectory.endsWith(File.separator)) {
                    sharedDirectory = sharedDirectory.substring(0, sharedDirectory.length() - 1);
                }
                repositoryBean.setDisplayName(sharedDirectory.substring(sharedDirectory.lastIndexOf(File.separator)
                        + 1));
            }
            // Every shared directory gets control permission and the user flag; the entry's user
            // field is not checked.
            repositoryBean.setHasControlPermission(true);
            repositoryBean.setUserFlag(true);
            repositoryBeanList.add(repositoryBean);

        }
        sortPathList(repositoryBeanList);
        return repositoryBeanList;
    }

    /**
     * Sorts in place by display name; Collections.sort is stable, so equal names keep their
     * configuration order.
     */
    public void sortPathList(List<RepositoryBean> pathList) {
        comparator = new MyComparator();
        if (comparator != null) {
            Collections.sort(pathList, comparator);
        } else {
            try {
                throw new com.platform.gui.pac.exception.GuiException(
                        "guiException.undefinedComparator", "Undefined comparator!");
            } catch (com.platform.gui.pac.exception.GuiException e) {
                logger.error("Failed to sort the path list. Return " + e.getMessage());
            }
        }
    }

    /**
     * Orders repository beans by display name.
     */
    private class MyComparator implements Comparator<RepositoryBean>, java.io.Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(RepositoryBean o1, RepositoryBean o2) {
            // Natural String order, so case-sensitive: ASCII uppercase letters sort before
            // lowercase.
            return o1.getDisplayName().compareTo(o2.getDisplayName());
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Adds the user's HOME from the workload variable service to that user's map; the map must
     * already be in varMap, which the factories ensure by putting it first.
     */
    public static void addUserVariable(String userName) {
        if (userName != null && varMap != null) {
            varMap.get(userName).put("HOME", WorkloadVariableServiceImpl.getInstance().getVarValue(userName, "HOME"));
        }
    }

}
