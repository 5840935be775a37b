/*
 * Receives files posted by a browser upload client into a per-user temporary directory under the
 * service's spooler server path, and joins files that arrive in numbered chunks. Struts fills the
 * upload and chunk fields through the setters before execute runs. execute resolves the service
 * and reuses the directory stored in the session attribute JFILEUPLOAD_SDK_TMP_PATH, or builds a
 * new timestamped one. It then adds any folder part of relativefilename, creates the directory
 * with mkdir -p as the user, stores the files and calls handleChunkUpload. deleteTmpPathForApplet
 * removes the directory named in that same session attribute, and every shell argument goes
 * through shellQuote.
 */
package com.platform.gui.pac.service.action;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.service.ServiceHelper;
import com.platform.gui.pac.service.data.upload.UploadFiles;
import com.platform.gui.pac.service.entity.Service;
import com.platform.gui.pac.service.helper.ActionHelper;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class JSDKBatchUploadAction extends PACBaseAction {

	private static final long serialVersionUID = -8087621307010327208L;
	private Logger logger = Logger.getLogger(getClass());
	private static VariableHelper varHelper = VariableHelper.getInstance();

	/**
	 * Identifies the service, which is looked up together with the request locale.
	 */
	public String serviceId;

	// Plain file upload
	private List<File> upload;
	/**
	 * Each file list is paired by position with its name list: upload with uploadFileName, and
	 * uploadfile with uploadfileFileName.
	 */
	private List<File> uploadfile;
	private List<String> uploadFileName;
	private List<String> uploadfileFileName; 
	
	// Folder hierarchy and chunked upload
	private String relativefilename;
	/**
	 * The chunk fields stay 0 or null on a request that is not chunked, and handleChunkUpload then
	 * does nothing.
	 */
	private int chunkid;
	private int chunkamount;
	private String chunkbase;


	/**
	 * Always returns null, so no Struts result is rendered and errors reach the client only as
	 * status codes: 402 for an unknown service, 403 for no spooler, no server path or a bad
	 * folder, and 404 when mkdir or storing fails.
	 */
	public String execute() throws Exception {
		Map<String, String> varMap = ActionHelper.prepareEnvMap();
		String userName = getUserInfo().getUsername();

		Service service = null;

		if (logger.isDebugEnabled()) {
			logger.debug("JFileUpload Applet invokes. SDK Upload the file....");
		}
		try {
			service = ServiceHelper.getInstance()
					.getService(serviceId, getLocale());
			if (service == null) {
				// The empty exception only routes a null service into the same catch and 402
				// response as a lookup failure.
				throw new Exception("");
			}
		} catch (Exception ex) {
			logger.error("Service <{" + serviceId + "}> cannot found. ");
			ServletActionContext.getResponse().sendError(402);
			return null;
		}

		HttpServletRequest request = ServletActionContext.getRequest();
		HttpSession session = request.getSession();

		String dirName = "";
		// ttl is set only when a new directory is built, so on a request that reuses the session
		// path it stays empty and the upload proceeds.
		String ttl = "";
		// The session path lets later chunks of the same upload land in the same directory instead
		// of a fresh timestamped one.
		dirName = (String) SafeCodeHelper.getSafeSessionAttribute(session, "JFILEUPLOAD_SDK_TMP_PATH");

		// Some file is split into smaller pieces. the session path has been created
		// at the first time .	   
		if (null == dirName) {
			Date date = new Date();
			DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			// The timestamp is 14 digits with second resolution.
			String time = format.format(date);

			if (service.getSpooler() == null) {
				ServletActionContext.getResponse().sendError(403);
				return null;
			}

			try {
				dirName = service.getSpooler().getServer();
				// Variables in the server path are replaced from the environment map, and an empty
				// result is treated the same as a missing configuration.
				dirName = varHelper.substitute(dirName, varMap);
				if (null == dirName || "".equals(dirName)) {
					throw new Exception("");
				}

				// With a server path of /spool and user user1, this gives /spool/user1/tmp
				// followed by the 14-digit timestamp.
				dirName = dirName + File.separator + userName + File.separator
						+ "tmp" + time;
				ttl = service.getSpooler().getTtl();
			} catch (Exception e) {
				logger.error("You do not have a job repository defined in the global repository file or application definition file. You must be an administrator to configure job repositories.");
				ServletActionContext.getResponse().sendError(403);
				return null;
			}
		}

		//If ttl is -1, then do not create the tmp file for the upload file.
		if (!ttl.equals("-1")) {
			
			// Ends with a separator so that a folder or file name can be appended directly.
			String dataPath = dirName + File.separator;

			//Check the need for new directory								
			if (relativefilename != null) {
				// relativefilename ends with the file name, so cutting off the name and one
				// separator leaves the folder. For example, docs/sub/a.txt (14 chars) with the
				// name a.txt (5) gives substring(0, 8), which is docs/sub.
				int relativeLength = relativefilename.length();
				// Only the first name in a list is used. With no name list, nameLength stays -1
				// and the whole relativefilename becomes the folder.
				int nameLength = -1;
				if (uploadfileFileName != null) {
					nameLength = uploadfileFileName.get(0).length();
				} else if (uploadFileName != null){
					nameLength = uploadFileName.get(0).length();
				}

				if (relativeLength > nameLength) {
					String folder = relativefilename.substring(0, relativeLength
							- nameLength - 1);
					// Both slash kinds become the platform separator before the folder is
					// appended.
					folder = folder.replace('\\', '/').replace('/',
							File.separatorChar);
					dataPath = dataPath + folder + File.separator;
				}				
			}

			// The normalized comparison rejects folder parts containing .. that would climb out of
			// dirName.
			if (!isInsideDirectory(dirName, dataPath)) {
				logger.error("Applet upload failed: invalid relative file name.");
				ServletActionContext.getResponse().sendError(403);
				return null;
			}

			CWESafeFile dir = new CWESafeFile(dataPath);
			ShellHelper shellHelper = new ShellHelper();
			int exitValue = 0;
			// The directory is created as the uploading user. When it already exists this step is
			// skipped and exitValue stays 0.
			if (!dir.isDirectory()) {
				exitValue = shellHelper
						.executeLSFCommandAsUser("mkdir -p " + shellQuote(dataPath), userName);			    		    
			}

			if (exitValue != 0) {
				logger.error("Applet upload failed: " + shellHelper.getStderr());
				ServletActionContext.getResponse().sendError(404);
				return null;
			} 
			// The path is stored only after the directory exists, so a failed first request leaves
			// no path in the session.
			session.setAttribute("JFILEUPLOAD_SDK_TMP_PATH", dirName);


			try {
				// upload takes priority over uploadfile. When neither is set, nothing is stored
				// here, but the chunk step still runs.
				if (upload != null) { // handle case where applet didn't encode the folder hierarchy				
					UploadFiles.upLoad(upload, uploadFileName, dataPath);
				} else if (uploadfile != null) { // handle case where multifile/batch encoded the folder hierarchy		
					UploadFiles.upLoad(uploadfile, uploadfileFileName, dataPath);
				}
			} catch (Exception e) {
				logger.error("Applet upload failed: " + e.getMessage());
				ServletActionContext.getResponse().sendError(404);
			}

			// Concat the chunk into the file
			// and Reassemble the chunks 
			handleChunkUpload(dataPath);			    
		}

		return null;
	}

	/**
	 * Removes the whole session directory recursively as the user. Failure is only logged, and the
	 * session attribute is left in place.
	 */
	public void deleteTmpPathForApplet() {
		String userName = getUserInfo().getUsername();
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpSession session = request.getSession();
		String dirName = (String) session.getAttribute("JFILEUPLOAD_SDK_TMP_PATH");

		if (dirName != null && !"".equals(dirName)) {		
			ShellHelper shellHelper = new ShellHelper();
			int exitValue = shellHelper
					.executeLSFCommandAsUser("rm -rf " + shellQuote(dirName), userName);

			if (exitValue != 0) {
				logger.error(shellHelper.getStderr());		
			} 
		}		
	}

	// Concat the chunk into the file  and Reassemble the chunk files 
	private void handleChunkUpload(String dataPath) {		    	    
		// dataPath from execute already ends in File.separator, so a '/' is added only on
		// platforms whose separator differs.
		char lastChar = dataPath.charAt(dataPath.length() - 1);
		if (lastChar != '/') 
			dataPath += '/';

		try {
			// Each chunk is stored as chunkbase.chunkid and appended to the hidden .chunkbase.part
			// file. Because chunk 1 truncates with > and later chunks append with >>, chunks must
			// come in order 1..chunkamount. For example, big.iso.1, big.iso.2 and big.iso.3 build
			// .big.iso.part, which is renamed to big.iso on chunk 3.
			if (chunkid != 0 && chunkamount != 0 && chunkbase != null)
			{
				// chunkbase is joined into paths under the upload directory, so it must
				// be a single name.
				if (!isPlainFileName(chunkbase)) {
					// The 403 is sent before the throw, because the catch below only logs the
					// exception.
					ServletActionContext.getResponse().sendError(403);
					throw new Exception("JFileUpload Applet invokes. invalid chunk name.");
				}
				String fname = dataPath + "." + chunkbase + ".part";

				ShellHelper shellHelper = new ShellHelper();
				String cmd = "";
				int exitValue = 0;
				String userName = getUserInfo().getUsername();

				// Concat the chunk into the tmp file
				cmd = " cat " + shellQuote(dataPath + chunkbase + "." + chunkid) + (chunkid == 1 ? " > " : " >> ") + shellQuote(fname);
				exitValue = shellHelper.executeLSFCommandAsUser( cmd, userName);
				if (exitValue != 0) {
					ServletActionContext.getResponse().sendError(403);
					throw new Exception("JFileUpload Applet invokes. chunk upload failed.");
				}

				// Delete the chunk file
				cmd = " rm -rf " + shellQuote(dataPath + chunkbase + "." + chunkid);
				// A chunk file that cannot be deleted is only a warning, since the append already
				// succeeded.
				exitValue = shellHelper.executeLSFCommandAsUser( cmd, userName);
				if (exitValue != 0)
				{                                 
			         logger.warn(  "JFileUpload Applet invokes. Cannot delete the chunk files." );
				}

				// If the last chunk is in this server , we can copy the tmp file to the upload dir
				if ( chunkid == chunkamount )
				{
					// On the last chunk the part file is renamed to the final name, and mv
					// replaces any file already there.
					cmd = "mv " + shellQuote(fname) + " " + shellQuote(dataPath + chunkbase);
					exitValue = shellHelper.executeLSFCommandAsUser( cmd, userName);
					if (exitValue != 0)
					{                                 
				         logger.warn(  "JFileUpload Applet invokes. Cannot copy the upload file from /tmp." );
					}

			        CWESafeFile tmpFile = new CWESafeFile(fname);
					tmpFile.delete();
				}
			}
		} catch (Exception e) {
			// Every failure, including the 403 cases, ends here, and the caller is not told.
			logger.error(e.getMessage());
		}		
	}

	// Checks that the given path resolves to the base directory or a location below it
	private static boolean isInsideDirectory(String base, String path) {
		// toAbsolutePath resolves relative paths against the working directory, and normalize
		// removes . and .. before startsWith. startsWith compares whole name elements, so /a/tmp1x
		// is not inside /a/tmp1.
		Path basePath = Paths.get(base).toAbsolutePath().normalize();
		Path targetPath = Paths.get(path).toAbsolutePath().normalize();
		return targetPath.startsWith(basePath);
	}

	// Checks that the given name is a single file name without directory components
	private static boolean isPlainFileName(String name) {
		// Rejects empty, current-directory and parent-directory names, then any forward slash,
		// backslash or platform separator.
		if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
			return false;
		}
		return name.indexOf('/') == -1 && name.indexOf('\\') == -1
				&& name.indexOf(File.separatorChar) == -1;
	}

	// Wraps a value in single quotes for the shell, escaping embedded single quotes
	private static String shellQuote(String value) {
		// For example, it's becomes 'it'\''s': close the quote, add an escaped quote, then reopen,
		// since nothing can be escaped inside single quotes.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setUploadfile(List<File> uploadfile) {
		this.uploadfile = uploadfile;
	}

	public void setUploadfileFileName(List<String> uploadfileFileName) {
		this.uploadfileFileName = uploadfileFileName;
	}

	public void setRelativefilename(String relativefilename) {
		this.relativefilename = relativefilename;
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
	
	public void setUpload (List<File> upload) {
		this.upload = upload;
	}

	public void setUploadFileName (List<String> uploadFileName) {
		this.uploadFileName = uploadFileName;
	}	
}
