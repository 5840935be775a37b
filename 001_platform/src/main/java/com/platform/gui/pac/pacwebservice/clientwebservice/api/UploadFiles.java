/*
 * Receives an uploaded multipart attachment and places it on disk at a destination chosen by one
 * of three public entry points: a plain directory, a directory on a named host, or a job's working
 * directory plus each of that job's execution-host locations. Each entry point first streams the
 * attachment into a uniquely named temporary file in the GUI work directory via upload_file_temp,
 * then creates the destination folder if it is missing, builds the target path with getFileName,
 * quotes it and runs a copy command as the requesting user. A nonzero exit aborts with a
 * GuiException carrying the shell output. The temporary file is deleted after all copies succeed.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.api;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.ClientWebService;
import com.platform.gui.pac.pacwebservice.clientwebservice.util.ClientWebServiceUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.util.ClusterInfo;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.db.IWorkloadDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Date;
import java.util.List;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.log4j.Logger;

/**
 * 
 * upload file. 
 *
 */
public class UploadFiles {
    
    /**
     * Shared by all static methods; every caught exception is logged here before it is rethrown.
     */
    private static Logger logger = Logger.getLogger(UploadFiles.class);
    
    
    /**
     * upload file to default directory. 
     * @param att attachment
     * @param user user name
     * @param dirName directory name to upload
     * @throws Exception exception
     */
    public static void upload_file(Attachment att,String user,String dirName)throws Exception{
    	File tempFile = upload_file_temp(att,user);
		String cmd=null;
		ShellHelper shellHelper = new ShellHelper();
		int exitValue=0;
		
		// mkdir -p also creates missing parents and exits 0 when the directory already exists, so
		// reuploading into the same folder is not an error.
		cmd = "mkdir -p " + doubleQuote(dirName);
		exitValue = shellHelper.executeLSFCommandAsUser(cmd, user);
		if(exitValue != 0){
			// The message joins stderr then stdout with no separator, so both streams reach the
			// caller in one string.
			throw new GuiException("-1", shellHelper.getStderr() + shellHelper.getStdout());
		}
		
		// cp file
		String target = getFileName(att,dirName);
		cmd = "cp -r " + tempFile + " " + doubleQuote(target);
		exitValue = shellHelper.executeLSFCommandAsUser(cmd, user);
		if(exitValue != 0){
			// Unlike the other copy failures, only stderr is reported here.
			throw new GuiException("-1", shellHelper.getStderr());
		}
    	
		// delete temp file.
		tempFile.delete();
    }
    
    /**
     * Upload file to the working directory of the job on the submission host,
     * and to the location on every execution host of the job.
     *  
     * @param att attachment 
     * @param user user name
     * @param id job id
     * @param dir directory name to upload
     * @param workloadDao workload database access object
     * @throws Exception exception
     */
	public static void upload_file_cluster(Attachment att,String user,String id, String dir, IWorkloadDao workloadDao)throws Exception{
		String clusterName = null;
		try {
		    // The cluster name is resolved before any file is written, so a failure here leaves no
		    // temporary file behind.
		    clusterName = ClusterInfo.getClusterName();
		}
		catch (Exception e) {
		    logger.error(e.getMessage());
		    throw e;
		}
		
		JobHelper jobHelper = new JobHelper();
		JobInfoVO jobInfoVO = null;
		List<Job> jobs = null;
		
		try {
	        jobHelper.setUserName(user);
            // A null or blank id skips the database lookup, leaves jobs null and so falls through
            // to the not-found exception below with the id in its message.
            if (id != null && !id.trim().equals("")) {
                jobs = ClientWebServiceUtil.getJobInfoFromDB(id, null, null, user, null, workloadDao);
            }
            if (jobs != null && jobs.size() > 0) {
                // Only the first matching job record is used, both here and for the path and host
                // values read later.
                jobInfoVO = jobHelper.getJobInfo(id, clusterName, jobs.get(0));
            }
            if (jobInfoVO == null) {
                throw new Exception(ClientWebService.getMessage("pacwebservice.clientwebservice.api.uploadfiles.jobid.notfound", id));
            }
	    }
	    catch (Exception e) {
	        logger.error(e.getMessage());
	        throw e;
	    }
	    
		//copy the file from client to pac server
		File tempFile = upload_file_temp(att,user);
		//get cwd
		String target = jobs.get(0).getPath();
		// The job's path is preferred and the current working directory is used only when path is
		// null.
		if(null == target){
		     target = jobs.get(0).getCwd();
		}
		// The trailing separator lets dir or the file name be appended directly.
		if(!target.endsWith(File.separator))
		    target += File.separator;
		
		// Backslashes become forward slashes, e.g. C:\work\ becomes C:/work/, before the Windows
		// check and before any further concatenation.
		target = target.replaceAll("\\\\", "/");
		
		String cmd=null;
		ShellHelper shellHelper = new ShellHelper();
		DataOperationFactory factory = DataOperationFactory.getInstance();
		
		boolean winPath = DataOperationFactory.checkWindowsPath(target);
		IDataOperation dataOperation = factory.getDataOperationObj(target);
		String hostName = jobs.get(0).getFromHost();
		// submission host with the same short name as this server is the PAC server itself
		String pacHost = InetAddress.getLocalHost().getHostName().split("\\.")[0];
		String submissionHost = hostName.split("\\.")[0];
		if(pacHost.equals(submissionHost)){
			// This literal marker is what the folder calls and the copy branch below treat as the
			// local machine.
			hostName = "PAC Server";
		}
		
		int exitValue=0;
		String output = null;
		// create dir
		if(!dir.equals("")){
			
			// An exception from listing the folder is taken to mean it does not exist, and
			// exitValue is used as that flag.
			target = target + dir;
			
			try {
                dataOperation.fileListItems(user, target,
                        hostName, true);
            }
			catch (Exception e) {
				exitValue = 1;
			}
			
			if (exitValue != 0) {
				// A non-null result from newFolder is treated as an error text and aborts the
				// upload.
				output = dataOperation.newFolder(user, target, hostName);
				if (output != null)
					throw new GuiException("-1", output);
			}
		}
		
		// cp file
		target = getFileName(att,target);
		String quotePath = null;
		// Non-Windows paths are single-quoted and Windows paths double-quoted; the remote copy
		// receives this quoted form.
		if(!winPath){
			quotePath = singleQuote(target);
		}
		else{
			quotePath = doubleQuote(target);
		}
		
		cmd = "cp -r " + tempFile + " " + doubleQuote(target);
		// A remote target is written as a single-quoted @host: prefix followed by the quoted path;
		// the local case passes only the quoted path.
		if(hostName != null && !hostName.equals("PAC Server")){
			cmd = "lsrcp " + tempFile + " " + singleQuote("@" + hostName + ":") + quotePath;
		}
		else{
			cmd = "lsrcp " + tempFile + " " + quotePath;//cp to the same machine
		}
		exitValue = shellHelper.executeLSFCommandAsUser(cmd, user);
		if(exitValue != 0){
			throw new GuiException("-1", shellHelper.getStderr() + shellHelper.getStdout());
		}
		
		// upload to the execution hosts
		List<JobExecHostVO> execHosts = null;
        // Each execution host gets its own copy, with the folder check, slash conversion and
        // quoting repeated against that host's location.
        execHosts = jobInfoVO.getExecHosts();
		for(JobExecHostVO execHost : execHosts){
			target = execHost.getLocation();
			hostName = execHost.getName();
			winPath = DataOperationFactory.checkWindowsPath(target);
			dataOperation = factory.getDataOperationObj(target);
			
			if(!target.endsWith(File.separator))
				target += File.separator;
			
			target = target.replaceAll("\\\\", "/");
			
			if(!dir.equals("")){
				target = target + dir;
				
				try {
					dataOperation.fileListItems(user, target, hostName, true);
				} catch (Exception e) {
					exitValue = 1;
				}
				
				if (exitValue != 0) {
					output = dataOperation.newFolder(user, target, hostName);
					if (output != null)
						throw new GuiException("-1", output);
				}
			}
			
			target = getFileName(att, target);
			if (!winPath) {
				quotePath = singleQuote(target);
			}
			else {
				quotePath = doubleQuote(target);
			}
			
			// For the local marker this branch copies with cp -r instead of the remote copy
			// command.
			if (!hostName.equals("PAC Server")) {
				cmd = "lsrcp " + tempFile + " " + singleQuote("@" + hostName + ":") + quotePath;
			}
			else {
				cmd = "cp -r " + tempFile + " " + quotePath;// cp to the same machine
			}
			
			// The first failing host stops the loop; copies already made to earlier hosts are
			// kept.
			exitValue = shellHelper.executeLSFCommandAsUser(cmd, user);
			if (exitValue != 0) {
				throw new GuiException("-1", shellHelper.getStderr() + shellHelper.getStdout());
			}
		}
		
		// delete temp file.
		tempFile.delete();
	}
	
	/**
	 * Upload file to a directory on the given host.
	 * @param att attachment
	 * @param user user name
	 * @param host host name
	 * @param dir directory to upload
	 * @throws Exception exception
	 */
	public static void upload_file_host(Attachment att,String user,String host, String dir)throws Exception{
		File tempFile = upload_file_temp(att,user);
		String cmd=null;
		ShellHelper shellHelper = new ShellHelper();
		int exitValue=0;
		
		DataOperationFactory factory = DataOperationFactory.getInstance();
		// Here the Windows check uses dir exactly as given, without slash conversion or an added
		// separator.
		boolean winPath = DataOperationFactory.checkWindowsPath(dir);
		IDataOperation dataOperation = factory.getDataOperationObj(dir);
		String output = null;
		
		try {
			dataOperation.fileListItems(user, dir, host, false);
		} catch (Exception e) {
			exitValue = 1;
		}
		
		if (exitValue != 0) {
			output = dataOperation.newFolder(user, dir, host);
			if (output != null)
				throw new GuiException("-1", output);
		}
		
		// cp file
		String target = getFileName(att,dir);
		
		//for windows path, file name needs to be quoted.
		String quotePath = null;
		if(!winPath){
			quotePath = singleQuote(target);
		}
		else{
			quotePath = doubleQuote(target);
		}
		
		// A null host is handled as the local machine.
		if(host != null && !host.equals("PAC Server")){
			cmd = "lsrcp " + tempFile + " " + singleQuote("@" + host + ":") + quotePath;
		}
		else{
			cmd = "cp -r " + tempFile + " " + quotePath;//cp to the same machine
		}
		
		exitValue = shellHelper.executeLSFCommandAsUser(cmd, user);
		if(exitValue != 0){
			throw new GuiException("-1", shellHelper.getStderr() + shellHelper.getStdout());
		}
		
		// delete temp file.
		tempFile.delete();
	}

    
    
    
    /**
     * Builds a name from the work directory, the current milliseconds, five random characters and
     * .apptmp, e.g. <workdir>/<millis>ab3Xz.apptmp, and creates it as the user. Up to 10 names are
     * tried; only the random part changes between tries. After 10 failures it returns null,
     * otherwise it writes the attachment into the file and returns it.
     */
    private static File upload_file_temp(Attachment att,String user)throws Exception{
    	Date current = new Date();
    	ShellHelper shellHelper = new ShellHelper();
    	
    	// file name on PAC server.
    	String timestamp = Long.toString(current.getTime());
    	String _guiTempDir = GuiHelper.getInstance().getGuiWorkDir()+File.separator;
    	int tryTimes = 0;
    	String tempFile = "";
    	int exitValue = 0;
        File target = null;
        
    	while(true){
			tempFile = _guiTempDir + timestamp + AppHelper.createRandomChar(5) + ".apptmp";
			target = new File(tempFile);
			// Every candidate is registered, so any file left behind is removed when the JVM
			// exits.
			target.deleteOnExit();
			
			// create the file as the user, retrying with another name on failure.
			exitValue = shellHelper.executeLSFCommandAsUser("touch '" + target.getAbsolutePath()+"'", user);
			if(logger.isDebugEnabled() && (exitValue != 0) )
				logger.debug("Failed touch temporary file: " + tempFile);

			tryTimes++;
			// The loop stops on the first success or after the tenth attempt.
			if(exitValue == 0 || tryTimes >= 10)
				break;
		}

		if (exitValue != 0) {
			logger.error("Failed to create temporary file: " + tempFile);
			return null;
		}
        
        // write the attachment into the temporary file.
		FileOutputStream fout = null;
		InputStream fin = null;
        try{
        	fout = new FileOutputStream(target);
			fin = att.getDataHandler().getInputStream();
			// A 100 KB buffer; read returns -1 at end of stream and each pass writes only the
			// bytes actually read.
			byte[] buffer = new byte[100 * 1024];
			int length = 0;
			
            while ((length = fin.read(buffer)) != -1) {
                fout.write(buffer, 0, length);
                fout.flush();   
            }
            fout.flush();
            
        }catch (Exception e) {
			logger.error(e.getMessage());
			throw e;
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// close; close errors are only logged.
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}

			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
		}
        
    	return target;
    }
    
    private static String singleQuote(String value){
    	// Each embedded quote becomes '\'' so the value stays one shell word, e.g. it's becomes
    	// 'it'\''s'.
    	return "'" + value.replace("'", "'\\''") + "'";
    }
    
    private static String doubleQuote(String value){
    	// Backslash, double quote, dollar and backtick each get a backslash prefix, e.g. a$b
    	// becomes "a\$b".
    	return "\"" + value.replaceAll("([\\\\\"$`])", "\\\\$1") + "\"";
    }
    
    private static String getFileName(Attachment att, String dirName){
    	String filename = null;
    	
    	// Null attachment or directory gives a null path, which callers then pass on to their
    	// commands.
    	if(att==null || dirName==null)
    	{
    		return null;
    	}
    	
    	// The name comes from the Content-Disposition filename parameter; when absent or empty,
    	// the first comma-separated part of the content id is used.
    	filename = att.getContentDisposition().getParameter("filename"); 
    	
    	if(filename == null || filename.length() < 1)  
    	{
			String[] split = att.getContentId().split(","); 
			if(split.length > 0){
				filename = split[0];
			} 
    	}
    	
    	// dirName must be non-empty, since its last character is read to decide whether a slash is
    	// appended.
    	char c = dirName.charAt(dirName.length()-1);
    	if(c!='/')
    	{
    		dirName = dirName + "/";
    	}
    	    	
    	Date current = new Date();   
    	String timestamp = Long.toString(current.getTime());
    	
		// With no usable name the file gets tempname_upload plus the current milliseconds, e.g.
		// /data/tempname_upload<millis>.
		if (filename != null && filename.length() >= 1) {
			filename = dirName + filename;
		}
		else {
			filename = dirName + "tempname_upload" + timestamp;
		}
		
		return filename; 	
    }
}
