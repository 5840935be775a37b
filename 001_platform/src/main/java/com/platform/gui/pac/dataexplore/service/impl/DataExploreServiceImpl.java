/*
 * Backs the data explorer for one user. File listing and permission checks are delegated to
 * FileListUtils with the current user's name, and per-user favorites, selected input files and UI
 * context are kept in three properties files through the same helper. Hosts come from merging the
 * file_servers.lst configuration with the PAC server instances. Input-file entries are keyed as
 * host:path/name, so add and remove compute identical keys. Every user-scoped method reads
 * getUserInfo(), so userInfo must be set first.
 */
package com.platform.gui.pac.dataexplore.service.impl;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.dataexplore.model.DataExploreContext;
import com.platform.gui.pac.dataexplore.model.FileItem;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;
import com.platform.gui.pac.dataexplore.service.IDataExploreService;
import com.platform.gui.pac.dataexplore.util.DataExploreServiceUtil;
import com.platform.gui.pac.dataexplore.util.FileListUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class DataExploreServiceImpl implements IDataExploreService {

    private static final String  PROPERTIES_FILE_CONTEXT    = "UserContext.properties";
    private static final String  PROPERTIES_FILE_INPUTFILE  = "UserInputFiles.properties";
    private static final String  PROPERTIES_FILE_FAVORITE   = "UserFavorite.properties";
    /**
     * Resolved once, when the class is loaded, from the GUI configuration directory.
     */
    private static final String  USER_HOST_CONF             = GuiHelper.getInstance().getGuiConfDir()
                                                                    + File.separator + "file_servers.lst";

    private UserInfo             userInfo;

    public DataExploreServiceImpl() {
    }

    public DataExploreServiceImpl(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void submitJobs(SubmissionForm form) throws Exception {

    }

    @Override
    public Boolean hasPermission(String host, String path) throws Exception {
        // Permission is granted only when FileListUtils.check returns null; any non-null result,
        // whatever its content, yields false.
        Boolean r = true;
        String userName = getUserInfo().getUsername();
        String result = FileListUtils.check(host, path, userName);
        if (result != null) {
            r = false;
        }
        return r;
    }

    @Override
    public List<InputFile> getIncludeFiles(String host, String path, String fileName)
            throws Exception {
        String userName = getUserInfo().getUsername();
        return FileListUtils.listInData(host, path, fileName, userName);
    }

    @Override
    public InputFile getInputFile(String host, String path) throws Exception {
        String userName = getUserInfo().getUsername();
        return FileListUtils.get(host, path, userName);
    }

    @Override
    public List<FileItem> findItems(String host, String path) throws Exception {
        String userName = getUserInfo().getUsername();
        return FileListUtils.findItems(host, path, userName);
    }

    @Override
    public List<String> getHosts() throws Exception {
        // A set drops hosts listed in both sources or repeated in the file; because it is a
        // HashSet, the returned list has no fixed order.
        Set<String> set = new HashSet<String>();

        // from user configuration
        File hostConf = new File(USER_HOST_CONF);
        if (hostConf.exists()) {
            FileInputStream hostFile = new FileInputStream(hostConf);
            InputStreamReader read = new InputStreamReader(hostFile, "utf-8");

            BufferedReader buff = new BufferedReader(read);
            String lineTxt = null;

            //read the hosts
            while ((lineTxt = SafeCodeHelper.safeReadLine(buff)) != null) {
                // Blank lines and lines starting with # are skipped; a trailing # comment is cut
                // off and the rest trimmed, so "hostA  # backup" becomes "hostA".
                if (!lineTxt.isEmpty() && !lineTxt.startsWith("#")) {
                    if (lineTxt.indexOf('#') > -1) {// remove comment on one line.
                        lineTxt = lineTxt.substring(0, lineTxt.indexOf('#'));
                    }
                    set.add(lineTxt.trim());
                }
            }

            read.close();
        }

        // from PAC server instances.
        String[] pacHosts = ClusterHelper.getPACinstances();
        for (int i = 0; i < pacHosts.length; i++) {
            set.add(pacHosts[i]);
        }

        List<String> r = new ArrayList<String>(set);

        return r;
    }

    @Override
    public Properties getFavorites() throws Exception {
        return FileListUtils.getPropertieFile(getUserInfo().getUsername(), PROPERTIES_FILE_FAVORITE);
    }

    @Override
    public void addFavorite(String favorite) throws Exception {
        // The favorite is expected as host:path, and the stored value is the last path segment:
        // "h1:/data/run1" gives path "/data/run1" and value "run1". Without a colon indexOf
        // returns -1, so the whole string is treated as the path.
        String path = favorite.substring(favorite.indexOf(":") + 1);
        String value = path.substring(path.lastIndexOf("/") + 1);

        FileListUtils.addPropertie(getUserInfo().getUsername(), PROPERTIES_FILE_FAVORITE, favorite, value);
    }

    @Override
    public void removeFavorite(String favorite) throws Exception {
        FileListUtils.removePropertie(getUserInfo().getUsername(), PROPERTIES_FILE_FAVORITE, favorite);
    }

    @Override
    public Properties getInputFiles() throws Exception {
        return FileListUtils.getPropertieFile(getUserInfo().getUsername(), PROPERTIES_FILE_INPUTFILE);
    }

    @Override
    public void addInputFile(InputFile inputFile) throws Exception {
        // Files at the root get host:/name, which avoids a double slash; elsewhere the key is
        // host:path/name, e.g. host h1, path /data and name a.inp give "h1:/data/a.inp".
        String key = inputFile.getHost() + ":/" + inputFile.getName();
        if (!inputFile.getPath().equals("/")) {
            key = inputFile.getHost() + ":" + inputFile.getPath() + "/" + inputFile.getName();
        }
        // The stored value is the string form of the whole InputFile produced by
        // DataExploreServiceUtil.transferTo.
        String value = DataExploreServiceUtil.transferTo(inputFile);

        FileListUtils
                .addPropertie(getUserInfo().getUsername(), PROPERTIES_FILE_INPUTFILE, key, value);
    }

    @Override
    public void removeInputFile(InputFile inputFile) throws Exception {
        // The key must be built exactly as in addInputFile, or the stored entry is not found.
        String key = inputFile.getHost() + ":/" + inputFile.getName();
        if (!inputFile.getPath().equals("/")) {
            key = inputFile.getHost() + ":" + inputFile.getPath() + "/" + inputFile.getName();
        }

        FileListUtils.removePropertie(getUserInfo().getUsername(), PROPERTIES_FILE_INPUTFILE, key);
    }

    @Override
    public void saveContext(DataExploreContext context) throws Exception {

        String host = context.getHost();
        // Null values and the literal string "null" are both stored as empty strings, so the file
        // never holds the text "null" for these fields.
        host = (host != null && !host.equals("null")) ? host : "";

        String path = context.getPath();
        path = (path != null && !path.equals("null")) ? path : "";

        String splitterExpand = context.getSplitterExpand();
        splitterExpand = (splitterExpand != null && !splitterExpand.equals("null")) ? splitterExpand
                : "";

        String copyFromHost = context.getCopyFromHost();
        copyFromHost = (copyFromHost != null && !copyFromHost.equals("null")) ? copyFromHost : "";

        String copyFromPath = context.getCopyFromPath();
        copyFromPath = (copyFromPath != null && !copyFromPath.equals("null")) ? copyFromPath : "";

        // Each field is written by its own addPropertie call under the dataExploreContext. prefix
        // that setContextValues reads back.
        FileListUtils.addPropertie(getUserInfo().getUsername(), PROPERTIES_FILE_CONTEXT,
                "dataExploreContext.host", host);
        FileListUtils.addPropertie(getUserInfo().getUsername(), PROPERTIES_FILE_CONTEXT,
                "dataExploreContext.path", path);
        FileListUtils.addPropertie(getUserInfo().getUsername(), PROPERTIES_FILE_CONTEXT,
                "dataExploreContext.splitterExpand", splitterExpand);
        FileListUtils.addPropertie(getUserInfo().getUsername(), PROPERTIES_FILE_CONTEXT,
                "dataExploreContext.copyFromHost", copyFromHost);
        FileListUtils.addPropertie(getUserInfo().getUsername(), PROPERTIES_FILE_CONTEXT,
                "dataExploreContext.copyFromPath", copyFromPath);
    }

    @Override
    public Properties getContext() throws Exception {
        return FileListUtils.getPropertieFile(getUserInfo().getUsername(), PROPERTIES_FILE_CONTEXT);
    }

    @Override
    public DataExploreContext setContextValues(Properties properties, DataExploreContext context) {
        // With null properties the context is returned unchanged; keys absent from the properties
        // set the matching field to null, since getProperty returns null for them.
        if (properties != null) {
            context.setHost(properties.getProperty("dataExploreContext.host"));
            context.setPath(properties.getProperty("dataExploreContext.path"));
            context.setSplitterExpand(properties.getProperty("dataExploreContext.splitterExpand"));
            context.setCopyFromHost(properties.getProperty("dataExploreContext.copyFromHost"));
            context.setCopyFromPath(properties.getProperty("dataExploreContext.copyFromPath"));
        }
        return context;
    }

    @Override
    public void saveFavorites(Properties properties) throws Exception {
        // Writes the whole properties object in one call, whereas addFavorite and removeFavorite
        // each change a single key.
        FileListUtils.saveProperties(getUserInfo().getUsername(), PROPERTIES_FILE_FAVORITE,
                properties);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
