/*
 * Stores files that an upload applet posts for one service in a per-user temporary directory under
 * the service's job repository, and reassembles chunked uploads there. execute looks up the
 * service, then reuses the directory kept in the session attribute JFILEUPLOAD_SDK_TMP_PATH or
 * builds a new one from the repository server path, the user name and a timestamp. It creates any
 * subfolder named by relativefilename as the user through shell commands, copies the uploaded
 * files in and then appends any chunk. deleteTmpPathForApplet removes the session directory.
 * Struts fills the file lists and chunk fields through withUploadedFiles and the setters before
 * execute runs.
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

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.action.UploadedFilesAware;
import org.apache.struts2.dispatcher.multipart.UploadedFile;

/**
 * Receives files uploaded by the JFileUpload applet when the SDK is enabled.
 */
public class JSDKBatchUploadAction extends PACBaseAction implements UploadedFilesAware {

    private static final long serialVersionUID = -8087621307010327208L;

    private Logger logger = Logger.getLogger(this.getClass());

    private static VariableHelper     varHelper = VariableHelper.getInstance();
    public String serviceId;
    /**
     * Parallel lists: entry i of upload is the file whose client-side name is entry i of
     * uploadFileName, and uploadfile pairs with uploadfileFileName the same way.
     */
    private List<File> upload;
    private List<File> uploadfile;
    private List<String> uploadFileName;
    private List<String> uploadfileFileName;
    private String relativefilename;  // 文件的相对路径
    /**
     * Number of this request's chunk, counted from 1; 0 (the default when the parameter is absent)
     * means the request is not chunked.
     */
    private int chunkid;  // 切片id
    private int chunkamount;  // 切片数量
    private String chunkbase;  // 切片文件的基本名称

    private SDKEnable sdk = new SDKEnable();

    /**
     * Saves the files uploaded by the applet to a temporary directory in the
     * user's job repository.
     */
    @Override
    public String execute() throws Exception {
    	// When isSDKDisabled reports true, the request ends here with no response body and nothing
    	// is saved.
    	if (sdk.isSDKDisabled()) {
            return null;
        }
    	
        // Environment variables that are substituted into the repository server path further down.
        Map<String, String> varMap  = ActionHelper.prepareEnvMap();
        String userName  = getUserInfo().getUsername();
        Service service = null;
        if(logger.isDebugEnabled()) {
            logger.debug("JFileUpload Applet invokes. SDK Upload the file....");
        }

        try {
            service = ServiceHelper.getInstance().getService(serviceId,
                this.getLocale());
            if (service == null) {
                // The empty exception only jumps to the catch, so a null service and a failed
                // lookup both answer 402.
                throw new Exception("");
            }
        } catch (Exception ex) {
            logger.error("Service <{"+serviceId+"}> cannot found. ");
            ServletActionContext.getResponse().sendError(402);
            return null;
        }
        HttpServletRequest request = ServletActionContext.getRequest();

        HttpSession session = request.getSession();
        
        String dirName = "";
        String ttl = "";
        // A directory chosen by an earlier request in this session is reused, so a batch and its
        // later chunks land in one place; in that case ttl stays empty and the -1 check below does
        // not apply.
        dirName = (String) SafeCodeHelper.getSafeSessionAttribute(session, "JFILEUPLOAD_SDK_TMP_PATH");

        if(null == dirName) {
            Date date = new Date();
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = format.format(date);

           if (service.getSpooler() == null ) {
                ServletActionContext.getResponse().sendError(403);
                return null;
            }
            try {
                dirName = service.getSpooler().getServer();
                // The server string may contain variables resolved from varMap; a null or empty
                // result takes the catch and answers 403.
                dirName = varHelper.substitute(dirName, varMap);
                if (null == dirName || "".equals(dirName)) {
                    throw new Exception("");
                }
                // Gives <server>/<user>/tmp followed by a 14-digit yyyyMMddHHmmss stamp, so each
                // new session gets its own folder.
                dirName += File.separator + userName + File.separator + "tmp"
                + time;
                ttl = service.getSpooler().getTtl();
            } catch (Exception e) {
                logger.error("You do not have a job repository defined in the global repository file or application definition file. You must be an administrator to configure job repositories.");
                ServletActionContext.getResponse().sendError(403);
                return null;
            }
        }
        // A repository ttl of "-1" ends the request before any directory is created or any file is
        // saved.
        if(ttl.equals("-1")) {
            return null;
        }

        String dataPath = dirName+File.separator;
        // Strips the file name off the relative path to get its folder. Example: "a/b/x.txt" (9
        // chars) with the name "x.txt" (5) gives substring(0, 9-5-1 = 3), which is "a/b". Only the
        // first file's name length is used. If neither name list is set, intb stays -1 and the
        // whole relativefilename becomes the folder.
        if(relativefilename != null){
            int inta = relativefilename.length();
            int intb = -1;
            if(uploadfileFileName != null){
                intb = uploadfileFileName.get(0).length();
            }else if(uploadFileName != null){
                intb = uploadFileName.get(0).length();
            }
           
            if(inta > intb){
                String folder = relativefilename.substring(0, inta - intb -1);
                // Backslashes become '/' first, then every '/' becomes the platform separator.
                folder = folder.replace('\\', '/').replace('/', File.separatorChar);
                dataPath = dataPath + folder + File.separator;
            }
        }
        // Normalizing collapses ".." segments, so a folder such as "../../x" that resolves outside
        // dirName gets a 403 before anything is created.
        if (!isInsideDirectory(dirName, dataPath)) {
            logger.error("Applet upload failed: the relative file name is outside of the upload directory.");
            ServletActionContext.getResponse().sendError(403);
            return null;
        }
        CWESafeFile dir = new CWESafeFile(dataPath);
        
        // create the target folder as the user
        ShellHelper shellHelper = new ShellHelper(); 
        int exitValue = 0;
        if(!dir.isDirectory()){
            // mkdir runs as the uploading user so that the new folders belong to that user; -p
            // also creates every missing parent.
            exitValue=shellHelper.executeLSFCommandAsUser("mkdir -p "+quote(dataPath), userName); 
        }

        if (exitValue != 0) {
            logger.error("Applet upload failed: "+shellHelper.getStderr());
            ServletActionContext.getResponse().sendError(404);
            return null;
        }
        // The directory is stored only after it exists, so later requests in the session reuse it.
        session.setAttribute("JFILEUPLOAD_SDK_TMP_PATH", dirName);

        try {
            // Only one list is saved, and upload wins when both are set. A failure answers 404,
            // but chunk handling still runs afterwards.
            if (upload != null) {
                UploadFiles.upLoad(upload, uploadFileName, dataPath);
            } else if (uploadfile != null) {
                UploadFiles.upLoad(uploadfile, uploadfileFileName, dataPath);
            }
        } catch (Exception e) {
            logger.error("Applet upload failed: "+e.getMessage());
            ServletActionContext.getResponse().sendError(404);
        }
        
    	handleChunkUpload(dataPath);
        return null;
    }

    /**
     * Deletes the applet's temporary upload directory stored in the session.
     */
    public void deleteTmpPathForApplet() {
    	if (sdk.isSDKDisabled()) {
            return;
        }
        String userName  = getUserInfo().getUsername();
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        // Reads the same session attribute that execute sets; a missing or empty value means there
        // is nothing to remove.
        String dirName = (String) session
            .getAttribute("JFILEUPLOAD_SDK_TMP_PATH");
        if (dirName == null || "".equals(dirName)) {
            return;
        }
        ShellHelper shellHelper = new ShellHelper();
        // rm -rf as the user removes the whole tmp folder, including any subfolders made from
        // relative paths.
        int exitValue = shellHelper.executeLSFCommandAsUser("rm -rf " + quote(dirName),userName);
        if (exitValue != 0) {
            logger.error(shellHelper.getStderr());
        }
    }
    
    /**
     * Appends the uploaded chunk to a part file in the upload directory and moves the file
     * into place after the last chunk.
     */
    private void handleChunkUpload(String dataPath) {
    	// When called from execute, dataPath already ends in File.separator; a '/' is added only
    	// if it ends in any other character.
    	char c=dataPath.charAt(dataPath.length()-1);
    	if(c!='/') {
    		dataPath=dataPath+"/";
    	}
    	try {
    		// If chunkid or chunkamount is 0, or chunkbase is missing, the request is not chunked
    		// and nothing happens.
    		if(chunkid==0||chunkamount==0||chunkbase==null) {
    			return;
    		}
    		// chunkbase becomes part of a path under dataPath, so it must be a
    		// single name.
    		if(!isPlainFileName(chunkbase)) {
				ServletActionContext.getResponse().sendError(403);
    			throw new Exception("JFileUpload Applet invokes. chunk upload failed.");
    		}
    		
    		// For chunkbase "data.bin", the chunks arrive as data.bin.1, data.bin.2, … and are
    		// collected in the hidden file .data.bin.part.
    		String fname=dataPath+"."+chunkbase+".part";
    		ShellHelper shellHelper=new ShellHelper();
    		String cmd="";
    		int exitValue=0;
    		String userName  = getUserInfo().getUsername();
    		// Chunks must arrive in order 1..chunkamount; the first starts the part file anew and
    		// each later one is appended in the order requests come in.
    		cmd=" cat "+quote(dataPath+chunkbase+"."+chunkid)+(chunkid==1?" > ":" >> ")+quote(fname);
    		// Every command runs as the user. If cat fails, the request answers 403 and stops, and
    		// the chunk file stays in place.
    		exitValue=shellHelper.executeLSFCommandAsUser(cmd, userName);
    		if (exitValue != 0) { 
				ServletActionContext.getResponse().sendError(403);
    			throw new Exception("JFileUpload Applet invokes. chunk upload failed.");
    		}
    		// The chunk is deleted once its bytes are in the part file; a failure here is only
    		// logged.
    		cmd=" rm -rf "+quote(dataPath+chunkbase+"."+chunkid);    		
    		exitValue=shellHelper.executeLSFCommandAsUser(cmd, userName);
    		if (exitValue != 0) {
    			logger.warn("JFileUpload Applet invokes. Cannot delete the chunk files.");
    		}
    		// With chunkamount 3, the request carrying chunkid 3 renames .data.bin.part to
    		// data.bin.
    		if(chunkid==chunkamount){    			
    			cmd="mv "+quote(fname)+" "+quote(dataPath+chunkbase);
    			exitValue=shellHelper.executeLSFCommandAsUser(cmd, userName);
    			if (exitValue != 0) {
    				logger.warn("JFileUpload Applet invokes. Cannot copy the assembled upload file.");
    			}
    			// Deletes the part file if mv left it behind.
    			CWESafeFile ff=new CWESafeFile(fname);
        		ff.delete();
    		}
    	} catch(Exception e) {
    		// Every failure, including the 403 cases, is logged here and not rethrown, so execute
    		// still returns null.
    		logger.error(e.getMessage());
    	}
    }

    /**
     * Wraps a value in single quotes for the shell, escaping embedded single quotes.
     */
    private static String quote(String value) {
        // Example: it's becomes 'it'\''s'. This closes the quote, adds an escaped quote and
        // reopens it, so the shell reads the whole value as one literal word.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Tells whether the given path lies within the base directory.
     */
    private static boolean isInsideDirectory(String base, String path) {
        // Both paths are made absolute and normalized before the test. Path.startsWith compares
        // whole name elements, so /x/tmp10 does not count as inside /x/tmp1.
        Path basePath = Paths.get(base).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        return target.startsWith(basePath);
    }

    /**
     * Tells whether the given name is a single file name without directory parts.
     */
    private static boolean isPlainFileName(String name) {
        // Rejects empty, "." and "..", and any name holding '/', '\\' or the platform separator,
        // so chunkbase cannot leave dataPath.
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
            && name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && name.indexOf(File.separatorChar) < 0;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * The files of a multipart upload (Struts hands them here), by the field they came in:
     * "uploadfile" to uploadfile/uploadfileFileName, any other to upload/uploadFileName.
     */
    public void withUploadedFiles(List<UploadedFile> uploadedFiles) {
        // The lists are created lazily on the first file of each field, keeping each file and its
        // original name at the same index; repeated calls append.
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

    public void setUploadfile(List<File> uploadfile) {
        this.uploadfile = uploadfile;
    }
    
    public void setUploadfileFileName(List<String> uploadfileFileName) {
        this.uploadfileFileName = uploadfileFileName;
    }

    public void setRelativefilename(String relativefilename) {
        this.relativefilename = relativefilename;
    }
    
    public void setChunkid(int id) {
    	this.chunkid=id;
    }
    
    public void setChunkamount(int number) {
    	this.chunkamount=number;
    }
    
    public void setChunkbase(String chunkbase) {
    	this.chunkbase=chunkbase;
    }

	public void setUpload(List<File> upload) {
		this.upload = upload;
	}

	public void setUploadFileName(List<String> uploadFileName) {
		this.uploadFileName = uploadFileName;
	}
}
