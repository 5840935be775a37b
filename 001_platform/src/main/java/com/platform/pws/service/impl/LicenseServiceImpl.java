/*
 * Runs the platform's licenseupdate tool from under GUI_LIBDIR, either to read license information
 * (-g) or to apply a license (-l), and stages uploaded license text in a temporary file. doAction
 * resolves the per-OS tool directory through getLibPath, then picks one of two paths. When
 * PWS_ENFORCE_SSH is on and the host is not Windows, it targets the master host as the primary
 * admin. Otherwise it runs locally, and only when LSF is on a shared file system. If neither path
 * runs, it returns null. uploadAction relies on createTmpLicenseDir to prepare the directory that
 * receives license.dat.
 */
package com.platform.pws.service.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.pws.model.license.LicenseAction;
import com.platform.pws.service.LicenseService;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class LicenseServiceImpl implements LicenseService {

    static Logger logger = Logger.getLogger(LicenseServiceImpl.class);

    @Override
    public Map.Entry<Boolean, String> doAction(String action, String cmdArg,
            String userName, Locale locale) throws Exception {
        Map.Entry<Boolean, String> result = null;
        String command = null;
        String firstArg = null;
        String primaryAdminName = null;
        Boolean PWS_ENFORCE_SSH = false;
        List<String> cmdArgs = new ArrayList<String>();
        // Lower-casing lets getLibPath match OS names such as "Windows" or "Linux" with plain
        // substring checks.
        String osType = System.getProperty("os.name").toLowerCase();
        
        String libPath = getLibPath(osType);                 
        // The path is quoted so that a library directory containing spaces stays a single token in
        // the command.
        command = "\"" + libPath + "licenseupdate\"";               
                  
        // valueOf throws IllegalArgumentException for any name that is not a LicenseAction
        // constant, so the default branch only catches constants other than these two.
        switch (LicenseAction.valueOf(action)) {
        case getlicenseinfo:
            // The trailing space lets the flag be joined directly to the options that follow it.
            firstArg = "-g ";
            break;
        case updatelicense:
            firstArg = "-l ";
            break;
        default:
            throw new IllegalArgumentException(PWSUtil.getMessage(
                    "exception.unknown.action", locale, action.toString()));
        }
        
        /**
         * Read PWS_ENFORCE_SSH ("y" or "yes" enables it).
         * <p>When enabled on a non-Windows host, the command is run against the
         *     master host as the primary admin, using the master's LSF conf dir.
         * */
        Properties props = GuiHelper.getInstance().getProps();
        if (null != props) {
        	// An unset property defaults to "N", which leaves SSH off; the check ignores case, so
        	// "Y" and "Yes" also enable it.
        	String pwsEnforceSSH = props.getProperty("PWS_ENFORCE_SSH", "N");
        	if (pwsEnforceSSH.equalsIgnoreCase("yes") || pwsEnforceSSH.equalsIgnoreCase("y")) {
        		PWS_ENFORCE_SSH = true;
        	}
        }
        
        if( System.getProperty("os.name").toLowerCase().indexOf("win") == -1 && PWS_ENFORCE_SSH) {	        
	        String masterHost = PWSUtil.getMasterHost();
	        primaryAdminName = PWSUtil.getPrimaryAdmin();
	        String masterLSFConf = NonShareHelper.getInstance().getMasterLsfConf();
	        // The whole option string is one list element, for example "-l -m admin@master -d
	        // /conf/dir <cmdArg>".
	        cmdArgs.add(firstArg + "-m " + primaryAdminName + "@" + masterHost + " -d " + masterLSFConf + " " + cmdArg);
            
	        result = PWSUtil.doAction(command, cmdArgs, userName, null);
	        
	        if (logger.isDebugEnabled()) {
	        	logger.debug("String masterLSFConf is: " + masterLSFConf);
	        	logger.debug("PWS will execute the command: " + command + cmdArgs.toString() + " on the PWS Server");
	        }
        } else {
        	// Only run locally on a shared file system.
        	Boolean isLSFShared = NonShareHelper.getInstance().isShared();
        	// Using equals treats a null isShared result as not shared, and in that case result
        	// stays null.
        	if(Boolean.TRUE.equals(isLSFShared)) {
	        	cmdArgs.add(firstArg + cmdArg);
	        	
		        result = PWSUtil.doAction(command, cmdArgs, userName, null);
		        
		        if (logger.isDebugEnabled()) {
		        	logger.debug("PWS will execute the command: " + command + cmdArgs.toString() + " on the PWS Server");
		        }
        	}
        }      
        
        return result;
    }
    
    /**
     * Returns the path of license.dat. Failures are only logged: the result is null if directory
     * creation failed, but the path is still returned if only the write failed.
     */
    @Override
    public String uploadAction(String fileString, String userName, Locale locale) throws Exception {
        String uploadFile = null;
        
        try {
            uploadFile = createTmpLicenseDir(userName, locale) + File.separator + "license.dat";
            
            File dstFile = new File(uploadFile);
            // This overload has no charset argument, so it writes in the platform default
            // encoding.
            FileUtils.writeStringToFile(dstFile, fileString);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        return uploadFile;
    }
   
    /**
     * Appends license_tools plus a platform directory to GUI_LIBDIR, and only the Windows branch
     * adds a missing separator. For example, "/opt/gui/lib/" on Linux becomes
     * "/opt/gui/lib/license_tools/linux-x86_64/". An OS that matches none of the checks gets
     * GUI_LIBDIR back unchanged.
     */
    private String getLibPath(String osType) {
        String osarch = System.getProperty("os.arch").toLowerCase();        
        String libPath = System.getenv("GUI_LIBDIR");
        String lsfToolPath = "license_tools" + File.separator;
     
        if (osType.indexOf("win") != -1) {
            if (!libPath.endsWith(File.separator)) {
                libPath += File.separator;
            }
            libPath += lsfToolPath + "win2003-x64" + File.separator;
        } else if (osType.indexOf("aix") != -1) {
            libPath += lsfToolPath + "aix5-64/";
        } else if (osType.indexOf("hp") != -1) {
            libPath += lsfToolPath + "hpuxia64/";
        } else if (osType.indexOf("sun") != -1) {
            // Solaris has two builds, chosen by os.arch: SPARC, or otherwise x86-64.
            if (osarch.startsWith("sparc")) {
                libPath += lsfToolPath + "sparc-sol10-64/";
            } else {
                libPath += lsfToolPath + "x86-64-sol10/";
            }
 
        } else if (osType.indexOf("nix") != -1 || osType.indexOf("nux") != -1) {
            libPath += lsfToolPath + "linux-x86_64/";
        }
        return libPath;
    }
    
    /**
     * Uses TEMP on Windows and /tmp elsewhere. It throws a localized error naming the user and the
     * local host if that directory is not writable. Otherwise it creates the .license_tmp
     * subdirectory when absent and returns its path without a trailing separator.
     */
    private String createTmpLicenseDir(String userName, Locale locale) throws Exception {
        String tmpDir = "/tmp";
        String osType = System.getProperty("os.name").toLowerCase();
        
        if (osType.indexOf("win") != -1) {
        	tmpDir = System.getenv("TEMP");
        } else {
        	tmpDir = "/tmp";
        }
        
        if (null != tmpDir && !tmpDir.endsWith(File.separator)) {
            tmpDir += File.separator;
        }
        
        String licenseDir = ".license_tmp";
        String tmpLicenseDir = tmpDir + licenseDir;
        File tmpDirFile = new File(tmpDir);
        if (!tmpDirFile.canWrite()) {
            String pwsHost = InetAddress.getLocalHost().getHostName();
            throw new Exception(PWSUtil.getMessage("error.creat.tmp.dir",
                    locale, userName, pwsHost));
        }
        File file = new File(tmpLicenseDir);
        
        if ( !file.exists()  ) {
            // mkdir creates only the last path level, and permissions are widened only when this
            // call created the directory.
            if (file.mkdir()) {
            	file.setReadable(Boolean.TRUE);
            	file.setWritable(Boolean.TRUE);
            }            
        }
       
        // Removal at JVM exit succeeds only if the directory is empty by then, because File.delete
        // does not remove non-empty directories.
        file.deleteOnExit();
        
        if (logger.isDebugEnabled()) {
            logger.debug("The system temp dir is: " + tmpDir);
            logger.debug("The temp License dir is: " + tmpLicenseDir);
        }

        return tmpLicenseDir;
    }
}
