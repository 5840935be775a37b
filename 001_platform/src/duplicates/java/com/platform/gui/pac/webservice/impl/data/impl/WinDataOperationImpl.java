/*
 * Builds Windows cmd commands (dir, type, md, rd, del, ren) for the same file operations and runs
 * them as the given user on the given host through AppHelper or ShellHelper. Each path first has
 * its forward slashes turned into backslashes and is then wrapped by quote. quote throws
 * IllegalArgumentException for a double quote, CR or LF, before that path's command runs. The
 * object holds no state, so showHiddenFile has nothing to set and listings never depend on it.
 */
package com.platform.gui.pac.webservice.impl.data.impl;

import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.impl.data.IDataOperation;

import java.util.List;

import org.apache.log4j.Logger;

public class WinDataOperationImpl implements IDataOperation{
    static Logger logger = Logger.getLogger(WinDataOperationImpl.class);

    // Wraps a path in double quotes; characters that cannot occur in a Windows path are rejected.
    private static String quote(String value) {
        // A null value throws NullPointerException here. In deleteFile, a rejected entry in the
        // file list aborts only after the rd command for the directories has already run.
        if (value.indexOf('"') >= 0 || value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0) {
            throw new IllegalArgumentException("Invalid path");
        }
        return "\"" + value + "\"";
    }


    @Override
    public List<FileItem> fileListItems(String userName, String filePath, String hostName, boolean folder) throws Exception {
        // The Java literal holds four backslashes, which replacement syntax reads as two literal
        // ones, so each slash becomes a doubled backslash: C:/data/run becomes C:\\data\\run.
        filePath = filePath.replaceAll("/", "\\\\\\\\");
        // /Q adds the owner, /N selects the long-name format, /O sorts the entries and /-C drops
        // thousands separators from sizes; the folder argument does not change this command.
        String command = " dir /Q/N/O/-C " + quote(filePath);
        if (logger.isDebugEnabled()) {
            logger.debug("Execute the command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
        // Unlike the Linux listing, only the command is passed to the parsing helper, not the
        // path.
        List<FileItem> fileDataList = AppHelper.getWinFileDataList(userName, command, hostName);

        return fileDataList;
    }

    @Override
    public ShellHelper viewFile(String userName, String filePath, String hostName) {
        filePath = filePath.replaceAll("/", "\\\\\\\\");
        String command = "type " + quote(filePath);
        ShellHelper shellHelper = new ShellHelper();
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute type command: ["
                    + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
        shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
        return shellHelper;
    }

    @Override
    public String newFolder(String userName, String newDirPath, String hostName) {
        newDirPath = newDirPath.replaceAll("/", "\\\\\\\\");
        String command = "md " + quote(newDirPath);
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute md command: " + command + "with user: " + userName + ", hostName=" + hostName);
        }
        return AppHelper.executeWinCommand(command, userName, hostName);
    }

    @Override
    public String newMultiFolder(String userName, String newDirPath, String hostName) {
        // md builds missing intermediate directories when cmd command extensions are on, which is
        // the default, so the single-level call serves both cases.
        return newFolder(userName, newDirPath, hostName);
    }

    @Override
    public String deleteFile(String userName, String directories, String files, String hostName) {
        StringBuffer sb = new StringBuffer();
        // Directories and files need different commands: rd /s/q removes a whole tree quietly, and
        // del /q/f deletes files quietly, read-only ones included. Each command runs only when its
        // list is non-empty.
        String command = "rd /s/q ";
        String returnMsg = null;
        if (directories != null && directories.length() > 0) {
            String[] path = directories.split(",");
            for (String s : path) {
                s = s.replaceAll("/", "\\\\\\\\");
                sb.append(quote(s)).append(" ");
            }
            command += sb.toString();
            returnMsg = AppHelper.executeWinCommand(command, userName, hostName);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute rd  command: [ "
                    + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
        if (files != null && files.length() > 0) {
            command = "del /q/f ";
            // Clears the buffer so the directory operands are not repeated in the del command.
            sb.setLength(0);
            String[] fileArray = files.split(",");
            for (String s : fileArray) {
                s = s.replaceAll("/", "\\\\\\\\");
                sb.append(quote(s)).append(" ");
            }
            command += sb.toString();
            String output = AppHelper.executeWinCommand(command, userName, hostName);
            // Outputs are joined with ". ": rd output x and del output y give "x. y". If only one
            // produced text, that text alone is returned; if neither did, the result is null.
            if (returnMsg != null && output != null)
                returnMsg += ". " + output;
            else if (output != null)
                returnMsg = output;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute del command: [ "
                    + command + "]. with user: " + userName + ", hostName=" + hostName);
        }
        return returnMsg;
    }

    @Override
    public String renameFile(String userName, String oldFilePath, String newFilePath, String hostName) {
        newFilePath = newFilePath.replaceAll("/", "\\\\\\\\");
        oldFilePath = oldFilePath.replaceAll("/", "\\\\\\\\");
        // ren accepts only a bare new name, so the text after the last backslash is used:
        // C:/d/new.txt gives new.txt. With no backslash, lastIndexOf returns -1 and the whole
        // string is used; either way the file stays in its original directory.
        String newFilename = newFilePath.substring(newFilePath.lastIndexOf("\\") + 1);
        String command = "ren " + quote(oldFilePath) + " " + quote(newFilename);
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to execute rename command: ["
                    + command + "]. with user: " + userName + ", hostName=" + hostName);
        }

        return AppHelper.executeWinCommand(command, userName, hostName);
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

    }
}
