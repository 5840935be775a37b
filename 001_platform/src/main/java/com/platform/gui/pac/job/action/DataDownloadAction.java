/*
 * Streams a file from a cluster host to the browser as an attachment. A Windows path is first
 * copied with lsrcp to a temporary file on this server, and the path and host are then redirected
 * to that copy. The file is read by running cat as the logged-in user, and its output is copied to
 * the response. The action always returns NONE because the body is written directly; on error the
 * message is written into the response instead.
 */
package com.platform.gui.pac.job.action;

import org.apache.struts2.action.Action;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DataDownloadAction extends PACBaseAction {

    private static final long serialVersionUID = -3945928278049652447L;

    private static Logger logger = Logger.getLogger(DataDownloadAction.class);

    private String filePath;

    private String hostName;

    private ShellHelper shellHelper = new ShellHelper();

    public String doDownLoad() throws Exception {
        InputStream fis = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        String targetFile = null;
        try {
            // Runs before any Windows path is swapped for the temp copy, so the attachment keeps
            // the requested file's name.
            setResponseHeader();

            String userName = getUserInfo().getUsername();

            boolean winPath = DataOperationFactory.getInstance().checkWindowsPath(filePath);
            if (winPath) {
                try {
                    // Named /tmp/ plus five characters from AppHelper.createRandomChar; finally
                    // deletes it once the request ends.
                    targetFile = "/tmp/" + AppHelper.createRandomChar(5);

                    String actionCmd = "lsrcp @" + hostName + ":\"" + filePath + "\" " + targetFile;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Upload file " + filePath + " command: " + actionCmd);
                    }
                    int exitValue = shellHelper.executeLSFCommandAsUser(actionCmd, userName);
                    if (exitValue != 0) {
                        logger.warn("JFileUpload Applet invokes. Cannot download the files: " + filePath);
                        // A failed copy ends the request with no body; finally still deletes the
                        // temp name.
                        return Action.NONE;
                    }
                    // From here on the copy is read from this server, addressed by the literal
                    // "PAC Server" host.
                    filePath = targetFile;
                    hostName = "PAC Server";
                } catch (Exception e) {
                    // If the copy throws, the error is only logged, and cat below uses the
                    // original path and host.
                    logger.error(e);
                }
            }

            String command = " cat '" + filePath + "'";
            if (logger.isDebugEnabled()) {
                logger.debug("Download the file " + filePath + ", and execute the command get the outputstream: " + command);
            }

            // The command output arrives as a stream and is copied to the response 5 KB at a time
            // until read returns -1.
            fis = shellHelper.executeRemoteLSFCommandAsUser(command, userName, null, hostName);
            bis = new BufferedInputStream(fis);
            bos = new BufferedOutputStream(this.getResponse().getOutputStream());
            int bytesRead = 0;
            byte[] buffer = new byte[5 * 1024];

            while ((bytesRead = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            bos.flush();
            return Action.NONE;
        } catch (Exception e) {
            logger.error("Failed to download the file " + filePath + ". Return " + e.getMessage());
            PrintWriter writer = this.getResponse().getWriter();
            // The message is HTML-escaped before being written; a null or empty message writes
            // nothing.
            writer.write(StringEscapeUtils.escapeHtml(StringUtils.isNotEmpty(e.getMessage()) ? e.getMessage() : ""));
            return Action.NONE;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
            try {
                // Closing the buffered stream also closes the command stream it wraps.
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
            if (targetFile != null) {
                new File(targetFile).delete();
            }
        }

    }

    private void setResponseHeader() throws Exception {
        this.getResponse().setHeader("Cache-Control", "max-age=0");
        this.getResponse().setHeader("Pragma", "-");
        this.getResponse().setHeader("Content-Type", "application/octet-stream");
        // Takes the text after the last File.separator, e.g. "/data/run 1.out" gives "run 1.out",
        // which URL-encoding turns into "run+1.out".
        String fileName = this.filePath.substring(this.filePath.lastIndexOf(File.separator) + 1, this.filePath.length());
        String attachFileName = URLEncoder.encode(fileName, "utf-8");

        String agent = this.getRequest().getHeader("USER-AGENT");
        // indexOf greater than 0 requires "firefox" after the first character of the lowercased
        // agent; such agents get the name as an RFC 2047 UTF-8 Base64 word instead.
        if (agent != null && agent.toLowerCase().indexOf("firefox") > 0) {
            attachFileName = "=?UTF-8?B?" + (new String(Base64.encodeBase64(fileName.getBytes("UTF-8")))) + "?=";
        }
        this.getResponse().setHeader("Content-disposition", "attachment;filename=" + attachFileName);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = SafeCodeHelper.getSafeCommand(filePath);
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = SafeCodeHelper.getSafeCommand(hostName);
    }

}
