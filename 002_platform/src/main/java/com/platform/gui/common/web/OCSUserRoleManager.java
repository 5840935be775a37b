/*
 * Keeps a record of which operating-system accounts act as administrators and which as users,
 * stored as comma-joined lists under the ADMIN and USER keys of a properties file in the security
 * directory. Account names come from the native GuiCommonJniLoader API, sorted without regard to
 * case, and "root" in any case is dropped both from that list and from the lists read back. Saving
 * copies the current file to a .bak file, rewrites the properties and then deletes the backup.
 * Both file paths are resolved through SecurityUtil when an instance is built, so SecurityUtil
 * must be usable before construction.
 */
package com.platform.gui.common.web;

import com.platform.gui.common.jni.GuiCommonJniLoader;
import com.platform.gui.common.security.SecurityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class OCSUserRoleManager {

    /**
     * Resolved once per instance by the field initializer; getList reads from this path.
     */
    private String confFileFullName = getConfFile();

    private String backupFileFullName = getBakupFile();

    private static final String TEMP_BAK = ".bak";

    private static final String ADMIN_FIELD = "ADMIN";

    private static final String USER_FIELD = "USER";

    private static final String SPLIT_CHAR = ",";

    private static final String ROOT_USER = "root";

    public List<String> getOSUserList() {
        List<String> list = new ArrayList<String>();
        String[] users = GuiCommonJniLoader.api.getOSaccounts();
        if (null != users) {
            // Orders null entries first and everything else case-insensitively, so {"bob",
            // "Alice"} sorts to Alice, bob.
            Arrays.sort(users, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (o1 == null && o2 != null) {
                        return -1;
                    } else if (o1 != null && o2 == null) {
                        return 1;
                    } else if (o1 == null && o2 == null) {
                        return 0;
                    }

                    String sa = (String) o1;

                    String sb = (String) o2;
                    return String.CASE_INSENSITIVE_ORDER.compare(sa, sb);
                }
            });
            // Matches "root" case-insensitively, so "ROOT" is excluded as well.
            for (String str : users) {
                if (str.equalsIgnoreCase(ROOT_USER)) {
                    continue;
                }
                list.add(str);
            }
        }
        return list;
    }

    public List<String> getAdminList() throws IOException {
        return getList(ADMIN_FIELD);
    }

    public List<String> getUserList() throws IOException {
        return getList(USER_FIELD);
    }

    /**
     * Copies the current file to the backup before writing, so FileUtils.copyFile throws an
     * IOException if the configuration file does not exist yet. The backup is deleted only after
     * store returns, so a failed write leaves the .bak copy in place. With null comments, store
     * still writes its timestamp comment line.
     */
    public void saveUserList(List<String> admins, List<String> users) throws IOException {
        Properties props = new Properties();
        props.setProperty(ADMIN_FIELD, listToString(admins, SPLIT_CHAR));
        props.setProperty(USER_FIELD, listToString(users, SPLIT_CHAR));
        File backupFile = new File(this.backupFileFullName);
        File confFile = new File(this.confFileFullName);
        FileUtils.copyFile(confFile, backupFile);
        props.store(new FileOutputStream(getConfFile()), null);
        if (backupFile.exists()) {
            backupFile.delete();
        }
    }

    /**
     * Joins with the separator and no trailing one; ["a","b","c"] gives "a,b,c", and an empty list
     * gives "" so the property is still written.
     */
    private String listToString(List<String> list, String split) {
        String val = null;
        for (String str : list) {
            if (val == null) {
                val = str;
                continue;
            }
            val = val + split + str;
        }
        return val == null ? "" : val;
    }

    /**
     * Reloads the file on every call, so a missing file throws FileNotFoundException. A blank
     * value gives an empty list. Entries are split on commas without trimming, so "a, b" yields
     * "a" and " b".
     */
    private List<String> getList(String key) throws IOException {
        List<String> list = new ArrayList<String>();
        Properties props = new Properties();
        FileInputStream fis = new FileInputStream(confFileFullName);
        props.load(fis);
        fis.close();
        String value = props.getProperty(key);
        if (StringUtils.isNotBlank(value)) {
            String[] arr = value.split(SPLIT_CHAR);
            for (String str : arr) {
                if (str.equalsIgnoreCase(ROOT_USER)) {
                    continue;
                }
                list.add(str);
            }
        }
        return list;
    }

    private String getConfFile() {
        return SecurityUtil.getInstance().getSecurityDir() + File.separator + "ocs_authority.properties";
    }

    private String getBakupFile() {
        String file = SecurityUtil.getInstance().getSecurityDir() + File.separator
            + "ocs_authority.properties.bak";
        return file;
    }
}
