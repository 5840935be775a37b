/*
 * Struts action behind a file-transfer client that either runs a file command (list, mkdir, del,
 * move, download) on a user's files or stores uploaded files under the account directory. execute
 * picks the path: a non-null cmd goes to appletOperation, which acts only when the request has a
 * "filesystem" header and writes its own response; otherwise the target folder is worked out from
 * relativefilename, created if listing it fails, and the files go to UploadFiles.upLoad. For
 * chunked uploads each stored part name gets the per-request randomChar suffix, and
 * handleChunkUpload then appends that part to the target file and removes it. Request values reach
 * the shared fields through setters and withUploadedFiles before any action method runs.
 * searchServerFileByShell, searchServerFile and checkSubFileMapping only fill includefiles for the
 * view through ActionHelper.
 */
package com.platform.gui.pac.application.action;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.action.UploadedFilesAware;
import org.apache.struts2.dispatcher.multipart.UploadedFile;

/**
 * Implements UploadedFilesAware so Struts passes the multipart parts to withUploadedFiles, which
 * sorts them into the two file/name list pairs read by execute.
 */
public class MultiFileUploadAction extends PACBaseAction implements UploadedFilesAware
{
    private static final long serialVersionUID = 1L;
    private Logger logger = Logger.getLogger(MultiFileUploadAction.class);
    public String serviceId;
    /**
     * Files from any multipart field other than "uploadfile"; index i matches index i of
     * uploadFileName, and execute uploads this list in preference to uploadfile.
     */
    private List<File> upload;

    /**
     * Files from the "uploadfile" field, paired by index with uploadfileFileName; used only when
     * upload is null.
     */
    private List<File> uploadfile;
    private List<String> uploadFileName;
    private List<String> uploadfileFileName;
    /**
     * Client-side path that ends with the uploaded file's name; the part before that name becomes
     * a subfolder under the account directory.
     */
    private String relativefilename;
    private String cmd;
    /**
     * val1 is the source path and val2 the destination for move; val3 is the host that list and
     * download act on.
     */
    private String val1;
    private String val2;
    private String val3;
    private String path;
    private String errorMsg;
    private String account;
    private String execHostName;
    /**
     * Chunk mode is on only when chunkid and chunkamount are both nonzero and chunkbase is
     * non-null; chunkid 1 marks the part that replaces any existing target file.
     */
    private int chunkid;
    private int chunkamount;
    private String chunkbase;
    /**
     * Result handed to the view: either the string from ActionHelper or a List.toString() such as
     * "[path, size, check]".
     */
    private String includefiles;
    private String parentFilePath;
    private String partailWord;
    private String extensions;
    /**
     * The exact string "false" selects the include-file search; any other value, null included,
     * builds the parent-file details list.
     */
    private String getDeckFileSize;
    private String isMapping;
    private String subFileList;
    /**
     * Set in execute from the account path and read later by handleChunkUpload to choose Windows
     * or POSIX commands and separators.
     */
    private boolean winPath;
    /**
     * Five characters from AppHelper.createRandomChar, made once per upload request and appended
     * to a chunk's stored name, so execute and handleChunkUpload must see the same value.
     */
    private String randomChar;

    public void setAccount(String account)
    {
        this.account = account;
    }

    /**
     * With cmd set, delegates to appletOperation, which writes the response itself, and returns
     * null so no view is rendered; all exceptions from it are only logged.
     */
    public String execute()
    {
        if (cmd != null)
        {
            if (logger.isDebugEnabled()) {
                logger.debug("JFileUpload Applet invokes. Execute the operation: " + cmd);
            }

            try
            {
                appletOperation(val1, val2, cmd);
            }
            catch (IOException e) {
                logger.error("Failed to execute the applet request operation: " + cmd + ". Return " + e);
                return null;
            } catch (GuiException e) {
                logger.error(e);
            }
            catch (Exception e) {
                logger.error(e);
            }
            return null;
        }
        // The account parameter is the upload root directory, and dataPath grows from it into the
        // final target folder.
        String dataPath = account;
        String userName = getUserInfo().getUsername();

        if (logger.isDebugEnabled()) {
            logger.debug("JFileUpload Applet invokes. Execute the upload operation in the path " + account + " with user: " + userName + "\n" + "relativefilename: " + relativefilename + "\n");
        }

        int exitValue = 0;
        HttpServletResponse response = ServletActionContext.getResponse();

        DataOperationFactory factory = DataOperationFactory.getInstance();
        String fileSeparator = File.separator;
        // Decided once from the root path; the separator choice below and handleChunkUpload both
        // depend on it.
        this.winPath = DataOperationFactory.checkWindowsPath(dataPath);

        if (relativefilename != null) {
          int relativeLength = relativefilename.length();

          // When neither name list is present the length stays -1, so the substring below keeps
          // the whole relativefilename as the folder.
          int fileNameLength = -1;
          if (uploadfileFileName != null) {
            fileNameLength = uploadfileFileName.get(0).length();
          }
          else if (uploadFileName != null) {
            fileNameLength = uploadFileName.get(0).length();
          }
          if (relativeLength > fileNameLength) {
            // Cuts off the file name and the separator before it: "a/b/x.txt" (9 chars) with name
            // "x.txt" (5) gives substring(0, 9 - 5 - 1) = "a/b". Only the first uploaded name is
            // used.
            String folder = relativefilename.substring(0, relativeLength - fileNameLength - 1);
            // On non-Windows paths both slash kinds become the local separator; on Windows paths
            // the folder is kept as sent and the separator is forced to a backslash.
            if (!(winPath)) {
              folder = folder.replace('\\', File.separatorChar).replace('/', File.separatorChar);
            }
            else {
              fileSeparator = "\\";
            }
            // Example: root "/home/u" and folder "a/b" give "/home/u/a/b/", always with a trailing
            // separator.
            dataPath = dataPath + fileSeparator + folder + fileSeparator;
          }
        }
        IDataOperation dataOperation = factory.getDataOperationObj(dataPath);
        try
        {
          // The listing only tests whether the folder exists; any exception counts as missing and
          // leads to the mkdir below.
          dataOperation.fileListItems(userName, dataPath, this.execHostName, true);
        } catch (Exception e1) {
          exitValue = 1;
        }

        if (exitValue != 0) {
          if (logger.isDebugEnabled()) {
            logger.debug("JFileUpload Applet invokes. Execute mkdir operation for path " + dataPath);
          }

          // A non-null result from newMultiFolder means the folder could not be made, which ends
          // the request with 403 and "error".
          String output = dataOperation.newMultiFolder(userName, dataPath, this.execHostName);

          if (output != null)
          {
            try
            {
              response.sendError(403);
            } catch (IOException e) {
              logger.error("JFileUpload Applet invokes. Cannot do mkdir operation on the path " + dataPath + " on the host: " + this.execHostName);
            }

            return "error";
          }
        }
        try
        {
          // Generated before the rename below because handleChunkUpload rebuilds the same stored
          // part name from this field.
          this.randomChar = AppHelper.createRandomChar(5);
          if (upload != null)
          {
            if (logger.isDebugEnabled()) {
              logger.debug("JFileUpload Applet invokes. Upload the files: " + uploadFileName.toString());
            }
            // handleChunkUpload reads dataPath + chunkbase + "." + chunkid + randomChar, so a part
            // is found only when its original name is chunkbase + "." + chunkid.
            if ((this.chunkid != 0) && (this.chunkamount != 0) && (this.chunkbase != null))
            {
              String upFileName = uploadFileName.get(0) + this.randomChar;
              // Clearing and re-adding leaves a one-element list, so in chunk mode any names after
              // the first are dropped.
              uploadFileName.clear();
              uploadFileName.add(upFileName);
            }
            UploadFiles.upLoad(upload, uploadFileName, dataPath, userName, this.execHostName, this.winPath);
          }
          else if (uploadfile != null)
          {
            if (logger.isDebugEnabled()) {
              logger.debug("JFileUpload Applet invokes. Upload the files: " + uploadfileFileName.toString());
            }
            if ((this.chunkid != 0) && (this.chunkamount != 0) && (this.chunkbase != null))
            {
              String upFileName = uploadfileFileName.get(0) + this.randomChar;
              uploadfileFileName.clear();
              uploadfileFileName.add(upFileName);
            }
            // Only this branch widens read permission on the temporary files before they are
            // handed to upLoad.
            for (File tf : uploadfile) {
              AppHelper.chmod(tf.getPath(), "a+r");
            }
            UploadFiles.upLoad(uploadfile, uploadfileFileName, dataPath, userName, this.execHostName, this.winPath);
          }
        }
        catch (Exception e) {
          logger.error("JFileUpload Applet invokes. Uploading files failed.");
          try {
            response.sendError(403);
          } catch (IOException ioe) {
            logger.error("JFileUpload Applet invokes. IO exception for response");
          }
          addActionError(e.getMessage());
          return "error";
        }

        // Runs for every upload that got this far; for non-chunked requests its own chunk test
        // makes it do nothing.
        handleChunkUpload(dataPath);

        return "error";
    }

    /**
     * Wraps a value in single quotes for a POSIX shell, escaping any embedded single quotes.
     */
    private static String quoteForShell(String value)
    {
        // String.valueOf turns null into "null", so a null value is quoted as 'null'. Example:
        // it's becomes 'it'\''s', which closes the quote, adds an escaped quote and reopens it.
        String text = String.valueOf(value);
        return "'" + text.replace("'", "'\\''") + "'";
    }

    /**
     * Acts only when the request has a "filesystem" header and cmd is non-empty; otherwise it
     * returns without touching the response. The command name is matched case-insensitively, and
     * each branch reports success with 204 or output, and failure with 403.
     */
    public void appletOperation (String val1, String val2, String cmd)
            throws IOException, GuiException, Exception
    {
        boolean allowabsolute = true;
        boolean allowrecursivedelete = true;
        boolean keepalive = false;

        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        String filesystem = request.getHeader("filesystem");
        ShellHelper shellHelper = new ShellHelper();

        String userName = getUserInfo().getUsername();

        if ("download".equalsIgnoreCase(cmd)) {
          // For download the host comes from the execHostName request header and replaces any val3
          // parameter.
          this.val3 = ServletActionContext.getRequest().getHeader("execHostName");
        }

        String cmdStr = cmd;
        if (this.path == null)
          this.path = "";
        if (filesystem != null)
          if ((cmdStr != null) && (cmdStr.length() > 0))
          {
            if ((val1 != null) && (val1.length() > 0))
            {
              if (!allowabsolute) {
                if ((val1.indexOf("/..") < 0) && (val1.indexOf("\\..") < 0))
                  val1 = this.path + val1;
                else {
                  response.sendError(403);
                  return;
                }
              }
            }
            if ((val2 != null) && (val2.length() > 0))
            {
              if (!allowabsolute) {
                if ((val1.indexOf("/..") < 0) && (val1.indexOf("\\..") < 0))
                  val2 = this.path + val2;
                else {
                  response.sendError(403);
                  return;
                }
              }
            }

            String actionCmd = null;
            // Writes one line per entry inside <pre>, as "type*modified*size*name<br>", with type
            // "file" or "dir" and modified time in epoch milliseconds.
            if (cmdStr.equalsIgnoreCase("list"))
            {
              response.reset();
              response.setCharacterEncoding("UTF-8");
              response.setContentType("text/html;charset=UTF-8");

              // The literal $USER in the requested path is replaced with the login name before
              // listing.
              val1 = val1.replace("$USER", getUserInfo().getUsername());

              String dirStr = val1;
              PrintWriter out = null;
              try {
                out = response.getWriter();
              } catch (Exception e) {
                logger.error(e);
              }

              if ((dirStr != null) && (dirStr.length() > 0))
              {
                out.println("<pre>");
                DataOperationFactory factory = DataOperationFactory.getInstance();
                // Windows paths are listed through IDataOperation on host val3; all other paths
                // are listed by running ls on that host.
                boolean winPath = DataOperationFactory.checkWindowsPath(dirStr);

                BufferedReader reader = null;
                if (winPath) {
                  IDataOperation dataOperation = factory.getDataOperationObj(dirStr);
                  try {
                    List<FileItem> fileItems = dataOperation.fileListItems(userName, dirStr, this.val3, false);
                    // A null or empty listing is turned into an exception so that it ends in 403
                    // just like a failed listing.
                    if ((fileItems != null) && (fileItems.size() > 0))
                      for (FileItem item : fileItems) {
                        String type = "file";
                        if (item.isDirectory()) {
                          type = "dir";
                        }
                        out.println(type + "*" + item.getLastModified() + "*" + item.getSize() + 
                          "*" + item.getName() + "<br>");
                      }
                    else {
                      throw new Exception();
                    }
                  }
                  catch (Exception e)
                  {
                    response.sendError(403);
                    return;
                  }
                }
                else {
                  // -ln prints numeric owner and group, and long-iso prints the time as
                  // "YYYY-MM-DD HH:MM", so the tokens are: 0 mode, 1 links, 2 uid, 3 gid, 4 size,
                  // 5 date, 6 time, 7 onward name.
                  actionCmd = "ls -ln --time-style=long-iso " + quoteForShell(dirStr);
                  reader = ActionHelper.performAppletDataAction(userName, actionCmd, this.val3);
                  String line = null;
                  if (reader != null)
                  {
                    while ((line = SafeCodeHelper.safeReadLine(reader)) != null)
                    {
                      // Skips the "total" summary line and lines that start with "?".
                      if ((line.startsWith("total")) || 
                        (line.startsWith("?")))
                      {
                        continue;
                      }

                      // collapse the space-separated "ls" columns, skipping empty tokens
                      String[] fileAttributeSplit = line.split(" ");
                      // Has as many slots as the raw split, so the slots after the last real token
                      // stay null, which is how the name loop below finds the end.
                      String[] fileAttribute = new String[fileAttributeSplit.length];
                      int i = 0; int j = 0;
                      while (i < fileAttributeSplit.length)
                      {
                        if (fileAttributeSplit[i].equals("")) {
                          i++;
                          continue;
                        }
                        fileAttribute[j] = fileAttributeSplit[i];
                        i++; j++;
                      }

                      String type = "file";
                      // Only a mode string starting with 'd' counts as a directory; symlinks and
                      // every other type are reported as "file".
                      if (fileAttribute[0].charAt(0) == 'd') {
                        type = "dir";
                      }
                      String size = fileAttribute[4];

                      String[] dateParts = fileAttribute[5].split("-");
                      String[] timeParts = fileAttribute[6].split(":");
                      // The deprecated Date constructor takes year minus 1900 and a zero-based
                      // month, so month "03" becomes 2, and it reads the fields in the server's
                      // default time zone.
                      Date time = new Date(Integer.parseInt(dateParts[0]) - 1900, Integer.parseInt(dateParts[1]) - 1, 
                        Integer.parseInt(dateParts[2]), Integer.parseInt(timeParts[0]), 
                        Integer.parseInt(timeParts[1]));
                      String date = String.valueOf(time.getTime());

                      // the name runs until the end of the columns or a symlink arrow
                      StringBuffer name = new StringBuffer("");
                      // Joins tokens from index 7 with single spaces and stops after a token
                      // followed by a null slot or by "->". Example: tokens "my", "file", "->",
                      // "t" give "my file". Runs of spaces inside a name collapse to one.
                      for (i = 7; i < fileAttribute.length; i++) {
                        name.append(fileAttribute[i]).append(" ");
                        if (((i + 1 >= fileAttribute.length) || (fileAttribute[(i + 1)] != null)) && 
                          ((i + 1 >= fileAttribute.length) || (!("->".equals(fileAttribute[(i + 1)])))))
                        {
                          continue;
                        }
                        break;
                      }

                      out.println(type + "*" + date + "*" + size + "*" + name.toString().trim() + "<br>");
                    }

                  }

                }

                out.println("</pre>");
                // The writer and the ls reader are closed only after the closing </pre> has been
                // written.
                out.close();
                if (reader != null)
                  reader.close();
                return;
              }
              return;
            }

            // newFolder returns null on success, which gives 204; any other result gives 403. A
            // null or empty val1 returns without setting any status.
            if (cmdStr.equalsIgnoreCase("mkdir"))
            {
              String mkdirStr = val1;

              DataOperationFactory factory = DataOperationFactory.getInstance();
              IDataOperation dataoperation = factory.getDataOperationObj(mkdirStr);

              if ((mkdirStr != null) && (mkdirStr.length() > 0))
              {
                String output = dataoperation.newFolder(userName, mkdirStr, this.val3);

                if (output == null)
                {
                  response.setStatus(204);
                }
                else
                {
                  logger.warn("JFileUpload Applet invokes. Cannot mkdir in the path: " + this.val3);
                  response.sendError(403);
                }

                return;
              }
              return;
            }

            if (cmdStr.equalsIgnoreCase("del")) {
              String delStr = val1;

              // Removes recursively, as the user, the quoted val1 path; exit code 0 gives 204 and
              // anything else gives 403.
              int exitValue = shellHelper.executeLSFCommandAsUser("rm -rf " + quoteForShell(delStr), userName);
              if (exitValue == 0)
              {
                response.setStatus(204);
              }
              else
              {
                logger.warn("JFileUpload Applet invokes. Cannot delete the files: " + delStr);
                response.sendError(403);
              }

            }
            else if (cmdStr.equalsIgnoreCase("move"))
            {
              String fromStr = val1;
              String toStr = val2;

              if ((fromStr != null) && (fromStr.length() > 0) && (toStr != null) && (toStr.length() > 0)) {
                // "--" ends mv's options, so a quoted name that starts with '-' is still read as a
                // path.
                boolean renamed = shellHelper.executeLSFCommandAsUser("mv -- " + quoteForShell(fromStr) + " " + quoteForShell(toStr), userName) == 0;

                if (renamed)
                {
                  response.setStatus(204);
                }
                else
                {
                  logger.warn("JFileUpload Applet invokes. Cannot rename or move the files: " + val1);
                  response.sendError(403);
                }

                return;
              }
              return;
            }
            // Windows paths are first copied with lsrcp from host val3 into a temporary file on
            // the server and streamed from there; other paths are streamed directly with cat on
            // val3.
            if (cmdStr.equalsIgnoreCase("download"))
            {
              if (!keepalive) {
                response.setHeader("Connection", "close");
              }
              String fileStr = val1;

              if ((fileStr != null) && (fileStr.length() > 0))
              {
                InputStream fin = null;

                DataOperationFactory.getInstance();
                boolean winPath = DataOperationFactory.checkWindowsPath(fileStr);

                String targetFile = null;
                if (winPath) {
                  try {
                    // The temporary copy is "/tmp/" plus five random characters, and it is deleted
                    // after streaming finishes.
                    targetFile = "/tmp/" + AppHelper.createRandomChar(5);

                    actionCmd = "lsrcp " + quoteForShell("@" + this.val3 + ":" + fileStr) + " " + targetFile;

                    if (logger.isDebugEnabled()) {
                      logger.debug("Upload file " + fileStr + " command: " + actionCmd);
                    }

                    int exitValue = shellHelper.executeLSFCommandAsUser(actionCmd, userName);
                    if (exitValue != 0) {
                      logger.warn("JFileUpload Applet invokes. Cannot download the files: " + fileStr);
                      response.sendError(403);

                      return;
                    }
                    fileStr = targetFile;

                    // After the copy, val3 is set to the fixed name "PAC Server", so the cat below
                    // targets that host and not the remote one.
                    this.val3 = "PAC Server";
                  } catch (Exception e) {
                    logger.error(e);
                  }
                }
                actionCmd = " cat " + quoteForShell(fileStr);

                // A null stream means the command could not be started, which gives 403.
                fin = shellHelper.executeRemoteLSFCommandAsUser(actionCmd, userName, null, this.val3);

                if (null == fin) {
                  response.sendError(403);
                  return;
                }
                OutputStream outstream = response.getOutputStream();

                // Uses a buffer of 102400 bytes (100 × 1024) and flushes after each write, so data
                // reaches the client as it is read.
                byte[] buffer = new byte[102400];
                int read = -1;

                while ((read = fin.read(buffer)) != -1) {
                  outstream.write(buffer, 0, read);
                  outstream.flush();
                }

                outstream.close();
                fin.close();

                if (targetFile != null) {
                  new File(targetFile).delete();
                }
              }
              else
              {
                // A null or empty file path gives 403 and a warning.
                logger.warn("JFileUpload Applet invokes. Cannot download the files: " + fileStr);
                response.sendError(403);
              }
            }
          }
    }

    /**
     * Appends the current part, stored as chunkbase.chunkid plus randomChar in dataPath, to
     * dataPath + chunkbase and then deletes the part. Because each call appends with >> and part 1
     * first removes any existing target, the result follows the order in which parts arrive.
     * chunkamount is only tested for nonzero.
     */
    private void handleChunkUpload(String dataPath)
    {
        // This happens before the try block, so dataPath must be non-empty here; the step adds the
        // trailing separator that matches winPath.
        char c = dataPath.charAt(dataPath.length() - 1);
        if ((this.winPath) && (c != '\\'))
          dataPath = dataPath + "\\";
        else if ((!(this.winPath)) && (c != '/')) {
          dataPath = dataPath + "/";
        }
        try {
          if ((this.chunkid != 0) && (this.chunkamount != 0) && (this.chunkbase != null)) {
            int exitValue = 0;
            ShellHelper shellHelper = new ShellHelper();
            String cmd = "";
            String userName = getUserInfo().getUsername();
            String fname = dataPath + this.chunkbase;
            // The Windows commands below wrap names in double quotes, so a chunkbase that contains
            // '"' is refused with 403 before any command runs.
            if ((this.winPath) && (this.chunkbase.indexOf('"') >= 0)) {
              ServletActionContext.getResponse().sendError(403);
              throw new Exception("JFileUpload Applet invokes. Invalid chunk file name.");
            }

            // the first chunk replaces any existing target file
            if (1 == this.chunkid) {
              DataOperationFactory factory = DataOperationFactory.getInstance();
              IDataOperation dataOperation = factory.getDataOperationObj(fname);
              List<FileItem> filelist = null;
              try {
                // The listing only tests whether the target exists; an exception is taken to mean
                // it does not.
                filelist = dataOperation.fileListItems(userName, fname, this.execHostName, false);
              }
              catch (Exception fileE) {
                logger.debug("File doesn't exist: " + fname);
              }
              if ((filelist != null) && (filelist.size() > 0))
              {
                if (this.winPath)
                  cmd = " del /s/q/f \"" + fname + "\"";
                else {
                  cmd = " rm -rf " + quoteForShell(fname);
                }
                if (logger.isDebugEnabled()) {
                  logger.debug("JFileUpload Applet invokes. cmd=" + cmd + "\nexecHostName=" + this.execHostName);
                }

                exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, this.execHostName);
                // If the old target cannot be deleted, the failure is only logged and the append
                // still runs.
                if (exitValue != 0) {
                  logger.warn("JFileUpload Applet invokes. Cannot delete original file: " + fname);
                }
              }
            }
            // Example: dataPath "/d/", chunkbase "big.iso", chunkid 2 and suffix "k3p9z" give cat
            // '/d/big.iso.2k3p9z' >> '/d/big.iso'.
            if (this.winPath)
              cmd = " type \"" + dataPath + this.chunkbase + "." + this.chunkid + this.randomChar + "\"" + " >> \"" + fname + "\"";
            else {
              cmd = " cat " + quoteForShell(dataPath + this.chunkbase + "." + this.chunkid + this.randomChar) + " >> " + quoteForShell(fname);
            }
            if (logger.isDebugEnabled()) {
              logger.debug("JFileUpload Applet invokes. cmd=" + cmd + "\nexecHostName=" + this.execHostName);
            }

            exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, this.execHostName);
            // A failed append sends 403 and throws; the catch below only logs it, and the part
            // file is left in place.
            if (exitValue != 0) {
              ServletActionContext.getResponse().sendError(403);
              throw new Exception("JFileUpload Applet invokes. chunk upload failed.");
            }
            if (this.winPath)
              cmd = " del /s/q/f \"" + dataPath + this.chunkbase + "." + this.chunkid + this.randomChar + "\"";
            else
              cmd = " rm -rf " + quoteForShell(dataPath + this.chunkbase + "." + this.chunkid + this.randomChar);
            if (logger.isDebugEnabled()) {
              logger.debug("JFileUpload Applet invokes. cmd=" + cmd + "\nexecHostName=" + this.execHostName);
            }

            // A part that cannot be deleted only causes a warning and does not fail the request.
            exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, this.execHostName);
            if (exitValue != 0)
              logger.warn("JFileUpload Applet invokes. Cannot delete the chunk files.");
          }
        }
        catch (Exception e) {
          logger.error(e.getMessage());
        }
    }

    /**
     * Turns parentFilePath into an absolute path, keeping any "host:" prefix, then either runs the
     * include-file search or builds [path, shell size, parent check, isFile]. Exceptions are
     * logged and it still returns "success", with includefiles keeping its earlier value.
     */
    public String searchServerFileByShell()
    {
        String userName = getUserInfo().getUsername();
        try {
          CWESafeFile cweSafeFile = null;
          // A colon that is not preceded by a leading '/' marks "host:path": only the part after
          // the first colon is made absolute, and the host is put back in front of it.
          if ((this.parentFilePath.indexOf(":") != -1) && ('/' != this.parentFilePath.charAt(0))) {
            String hostName = this.parentFilePath.substring(0, this.parentFilePath.indexOf(":"));
            String pathName = this.parentFilePath.substring(this.parentFilePath.indexOf(":") + 1);
            cweSafeFile = new CWESafeFile(pathName);
            this.parentFilePath = (hostName + ":" + cweSafeFile.getAbsolutePath());
          } else {
            cweSafeFile = new CWESafeFile(this.parentFilePath);
            this.parentFilePath = cweSafeFile.getAbsolutePath();
          }if ("false".equals(this.getDeckFileSize))
            this.includefiles = ActionHelper.searchIncludeFile(this.partailWord, this.extensions, this.parentFilePath, this.isMapping);
          else {
            ArrayList<String> parentFile = new ArrayList<>();
            parentFile.add(this.parentFilePath);

            // The size is taken by a shell command run as the user, unlike searchServerFile, which
            // reads the local File.
            parentFile.add(ActionHelper.getFileSizeByShell(this.parentFilePath, userName));
            parentFile.add(ActionHelper.checkeParentFile(new File(this.parentFilePath), this.partailWord));
            if (cweSafeFile != null) {
              // The fourth element is the text "true" or "false", telling whether the resolved
              // path is a regular file.
              parentFile.add(cweSafeFile.isFile() + "");
            }
            this.includefiles = parentFile.toString();
          }
        } catch (Exception e) {
          logger.error(e.getMessage());
        }
        return "success";
    }

    /**
     * Same two modes as searchServerFileByShell, but it uses parentFilePath as given, takes the
     * size from the local File and builds a three-element list.
     */
    public String searchServerFile() {
        if ("false".equals(this.getDeckFileSize))
          this.includefiles = ActionHelper.searchIncludeFile(this.partailWord, this.extensions, this.parentFilePath, this.isMapping);
        else {
          ArrayList<String> parentFile = new ArrayList<>();
          parentFile.add(this.parentFilePath);
          parentFile.add(ActionHelper.getFileSize(new File(this.parentFilePath)));
          parentFile.add(ActionHelper.checkeParentFile(new File(this.parentFilePath), this.partailWord));
          this.includefiles = parentFile.toString();
        }
        return "success";
    }

    public String checkSubFileMapping() {
        // The result of ActionHelper.checkSubFileMapping for subFileList is passed straight to the
        // view through includefiles.
        this.includefiles = ActionHelper.checkSubFileMapping(this.subFileList);
        return "success";
    }

    public void setCmd(String cmd) {
      this.cmd = cmd;
    }

    public void setServiceId(String serviceId) {
      this.serviceId = serviceId;
    }

    public void setUpload(List<File> upload) {
      this.upload = upload;
    }

    public void setUploadFileName(List<String> uploadFileName) {
      this.uploadFileName = uploadFileName;
    }

    public void setRelativefilename(String relativefilename) {
      this.relativefilename = relativefilename;
    }

    public String getErrorMsg() {
      return this.errorMsg;
    }

    public void setPath(String path) {
      this.path = path;
    }

    public void setVal1(String val1) {
      this.val1 = val1;
    }

    public void setVal2(String val2) {
      this.val2 = val2;
    }

    public void setUploadfile(List<File> uploadfile) {
      this.uploadfile = uploadfile;
    }

    public void setUploadfileFileName(List<String> uploadfileFileName) {
      this.uploadfileFileName = uploadfileFileName;
    }

    /**
     * The files of a multipart upload (Struts hands them here), by the field they came in:
     * "uploadfile" to uploadfile/uploadfileFileName, any other to upload/uploadFileName.
     */
    public void withUploadedFiles(List<UploadedFile> uploadedFiles) {
      // Each list pair is created when the first part of its kind arrives, and names are added in
      // the same order as files, so index i of a name list matches index i of its file list.
      for (UploadedFile file : uploadedFiles) {
        if ("uploadfile".equals(file.getInputName())) {
          if (this.uploadfile == null) {
            this.uploadfile = new ArrayList<File>();
            this.uploadfileFileName = new ArrayList<String>();
          }
          this.uploadfile.add(new File(file.getAbsolutePath()));
          this.uploadfileFileName.add(file.getOriginalName());
        } else {
          if (this.upload == null) {
            this.upload = new ArrayList<File>();
            this.uploadFileName = new ArrayList<String>();
          }
          this.upload.add(new File(file.getAbsolutePath()));
          this.uploadFileName.add(file.getOriginalName());
        }
      }
    }

    public void setExecHostName(String execHostName) {
      this.execHostName = execHostName;
    }

    public void setVal3(String val3) {
      this.val3 = val3;
    }

    public void setChunkid(int chunkid) {
      this.chunkid = chunkid;
    }

    public void setChunkamount(int chunkamount) {
      this.chunkamount = chunkamount;
    }

    public void setChunkbase(String chunkbase) {
      this.chunkbase = chunkbase;
    }

    public String getParentFilePath() {
      return this.parentFilePath;
    }

    public void setParentFilePath(String parentFilePath) {
      this.parentFilePath = parentFilePath;
    }

    public String getIncludefiles() {
      return this.includefiles;
    }

    public void setIncludefiles(String includefiles) {
      this.includefiles = includefiles;
    }

    public String getExtensions() {
      return this.extensions;
    }

    public void setExtensions(String extensions) {
      this.extensions = extensions;
    }

    public String getGetDeckFileSize() {
      return this.getDeckFileSize;
    }

    public void setGetDeckFileSize(String getDeckFileSize) {
      this.getDeckFileSize = getDeckFileSize;
    }

    public String getIsMapping() {
      return this.isMapping;
    }

    public void setIsMapping(String isMapping) {
      this.isMapping = isMapping;
    }

    public String getSubFileList() {
      return this.subFileList;
    }

    public void setSubFileList(String subFileList) {
      this.subFileList = subFileList;
    }

    /**
     * Exposes the chunk suffix created in execute; it is null until an upload request has reached
     * that step.
     */
    public String getRandomChar() {
      return this.randomChar;
    }

    public void setRandomChar(String randomChar) {
      this.randomChar = randomChar;
    }
}
