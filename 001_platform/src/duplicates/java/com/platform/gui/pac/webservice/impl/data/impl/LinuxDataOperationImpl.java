/*
 * Builds Linux shell commands to list, view, create, delete and rename remote files, and passes
 * them to AppHelper or ShellHelper to run as the given user on the given host. Every path is
 * escaped with escapeQuotes and then wrapped in single quotes, so spaces and shell metacharacters
 * reach the command as literal text. The only instance state is the hidden-file flag:
 * showHiddenFile sets it and later non-folder listings from fileListItems read it.
 */
package com.platform.gui.pac.webservice.impl.data.impl;

import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.impl.data.IDataOperation;

import java.util.List;

import org.apache.log4j.Logger;

public class LinuxDataOperationImpl implements IDataOperation {
    static Logger logger = Logger.getLogger(LinuxDataOperationImpl.class);

    /**
     * Set only through showHiddenFile and false until then; when true, non-folder listings add ls
     * -a so dot entries appear.
     */
    private boolean showHiddenFile;

    // Escapes single quotes so the value stays inside a single-quoted shell argument.
    private static String escapeQuotes(String value) {
        // Each quote becomes close-quote, backslash-quote, reopen-quote: it's becomes it'\''s, so
        // the quoted 'it'\''s' reaches the shell as the single word it's.
        return value == null ? null : value.replace("'", "'\\''");
    }

    @Override
    public List<com.platform.gui.pac.pacwebservice.data.FileItem> fileListItems(String userName, String filePath, String hostName, boolean folder) throws Exception {

        String command = null;
        // With folder set, -d lists the directory entry itself instead of its contents; otherwise
        // -a is added only when the hidden-file flag is on. All three forms use -n for numeric
        // owner ids, -Q for double-quoted names and full-iso timestamps, and getFileDataList
        // receives output in that format.
        if (folder)
            command = " ls -ldnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
        else if (showHiddenFile)
            command = " ls -alnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
        else
            command = " ls -lnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
        if (logger.isDebugEnabled()) {
            logger.debug("Execute the command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
        List<FileItem> fileDataList = AppHelper.getFileDataList(userName, command, filePath, hostName);

        return fileDataList;
    }

    @Override
    public ShellHelper viewFile(String userName, String filePath, String hostName) {
        String command = "cat '" + escapeQuotes(filePath) + "'";
        ShellHelper shellHelper = new ShellHelper();
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute cat command: ["
                    + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
        // Unlike the other operations, this one returns the ShellHelper that ran cat rather than a
        // result string.
        shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
        return shellHelper;
    }

    @Override
    public String newFolder(String userName, String newDirPath, String hostName) {
        // Plain mkdir fails if the parent is missing or the target already exists; newMultiFolder
        // uses -p for the nested case.
        String command = "mkdir '" + escapeQuotes(newDirPath) + "'";
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute mkdir command: ["
                    + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
        return AppHelper.executeCommand(command, userName, hostName);
    }

    @Override
    public String newMultiFolder(String userName, String newDirPath, String hostName) {
        // -p creates each missing parent and does not fail on an existing directory; for example,
        // a/b/c with only a present creates b and c.
        String command = "mkdir -p '" + escapeQuotes(newDirPath) + "'";
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute mkdir command: ["
                    + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
                    return AppHelper.executeCommand(command, userName, hostName);
    }

    @Override
    public String deleteFile(String userName, String directories, String files, String hostName) {
        StringBuffer sb = new StringBuffer();
        if (directories != null && directories.length() > 0) {
            // Both lists are split on commas without trimming, so a name containing a comma
            // becomes two operands, and a space after a comma stays part of the next name.
            String[] path = directories.split(",");
            for (String s : path) {
                sb.append("'").append(escapeQuotes(s)).append("' ");
            }
        }
        if (files != null && files.length() > 0) {
            String[] fileArray = files.split(",");
            for (String s : fileArray) {
                sb.append("'").append(escapeQuotes(s)).append("' ");
            }
        }
        // Directories and files share one rm -rf because -r removes either kind; directories "a,b"
        // and files "c.txt" give rm -rf 'a' 'b' 'c.txt' with a trailing space, and two empty lists
        // leave rm with no operands.
        String command = "rm -rf ";
        command += sb.toString();
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute 'rm -rf' command: [ "
                    + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
        return AppHelper.executeCommand(command, userName, hostName);
    }

    @Override
    public String renameFile(String userName, String oldFilePath, String newFilePath, String hostName) {
        // Each path is quoted on its own, so mv can move the file to another directory as well as
        // rename it in place.
        String command = "mv '" + escapeQuotes(oldFilePath) + "' '" + escapeQuotes(newFilePath) + "'";
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute cat command: ["
                    + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
                return AppHelper.executeCommand(command, userName, hostName);

    }

    @Override
    public String moveTo(String userName, String selectedFiles, String destPath, String hostName) {
        return null;
    }

    @Override
    public String copyTo(String userName, String selectedFiles, String destPath, String hostName) {
        return null;
    }

    @Override
    public String copyFrom(String userName, String selectedFiles, String destPath, String hostName) {
        return null;
    }

    @Override
    public String compress(String userName, String compressType, String archiveName, String selectedFiles, String dataPath, String hostName) {
        return null;
    }

    @Override
    public String uncompress(String userName, String commands, String hostName) {
        return null;
    }

    @Override
    public void showHiddenFile(boolean flag) {
        // Affects only fileListItems calls made afterwards on this instance.
        this.showHiddenFile = flag;

    }
}
