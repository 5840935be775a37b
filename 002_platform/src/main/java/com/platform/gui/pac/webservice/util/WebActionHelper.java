/*
 * Provides static helpers for the web service layer: parsing a file name out of a Content-Type
 * style header, building an application's parameter list, checking out a standard-edition license,
 * and recording per-token activity times. The parameter list comes from an application id of the
 * form type:name. The helper checks that the paths it builds stay under the published directory,
 * loads the user's saved property values, and overlays them on the option defaults from the
 * application's xml definition. The activity-time map is static, so every caller shares it.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.pac.webservice.Exception.NotFoundException;
import com.platform.gui.pac.webservice.Exception.ServiceUnavailableException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class WebActionHelper {
	private static Logger logger = Logger.getLogger(WebActionHelper.class);
	
	private static String YES = "yes";
	/**
	 * Keyed by session token; values are stored and returned exactly as the caller gives them.
	 */
	private static Map<String, Object> wsActivityTime = new HashMap<String, Object>();
	/**
	 * Returns the value of the first ';'-separated parameter starting with "filename", with quotes
	 * removed, or null when there is no such parameter.
	 */
	public static String getFilenameFromContentType(String ct) {
		if (ct != null && ct.contains("filename")) {
			String[] params = ct.split(";");
			for (int i = 0; i < params.length; i++) {
				String v = params[i].trim();
				if (v.startsWith("filename")) {
					String[] parts = v.split("=");
					// For example, attachment; filename="a.txt" gives a.txt. A value that itself
					// contains '=' splits into more than two parts and yields null.
					return parts.length == 2 ? parts[1].trim().replace("\"", "").replace("'", "") : null;
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Merge application parameter with default value
	 * @param String userName
	 * @param String application Id
	 * @return List<AppParam>
	 */
	public static List<AppParam> mergeAppParam(String userName, String applicationId) throws Exception {
		// Delegates with an English locale.
		return mergeAppParam(userName, applicationId, new Locale("en"));
	}
	
	/**
	 * Merge application parameter with default value
	 * @param String userName
	 * @param String application Id
	 * @return List<AppParam>
	 */
	private static List<AppParam> mergeAppParam(String userName, String applicationId, Locale locale) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Merge application paramter with default value. User:"+userName + ",application: "+applicationId);
		List<AppParam> confParams = new ArrayList<AppParam>();
		
		FileInputStream fin = null;
		String appType = null;
		String appName = null;
		// For example, "sas:job1" gives type sas and name job1, while "sas" makes both sas. Only
		// an id that split returns as an empty array, such as ":", falls to the empty-string
		// branch.
		String[] tn = applicationId.split(":");
		/**
		 * If only one name exists in application, then appType is equal to the name.
		 */
		if(tn.length == 1){
			appType = tn[0];
			appName = tn[0];
		}else if (tn.length >= 2) {
			appType = tn[0];
			appName = tn[1];
		} else {
			appType="";
			appName="";
		}
		try {
			Properties p = new Properties();
			File publishedDir = new File(ApplicationHelper.sdfPath + "published/");
			// Saved values are read only when type and name differ. Otherwise p stays empty and
			// every value comes from the option defaults.
			if(!appType.equals(appName)){
				// Comparing canonical paths rejects ids whose parts climb out of the published
				// directory, for example with "..". The IllegalArgumentException is caught below
				// and reported as NotFoundException.
				if (!isInsideDir(publishedDir, new File(ApplicationHelper.sdfPath + "published/" + userName + "/" + appType + "/" + appName + ".properties"))) {
					throw new IllegalArgumentException(applicationId);
				}
				CWESafeFile f = new CWESafeFile(ApplicationHelper.sdfPath + "published/" + userName + "/" + appType + "/" + appName + ".properties");
				if (f.exists()){
					fin = new FileInputStream(ApplicationHelper.sdfPath + "published/" + userName + "/" + appType + "/" + appName + ".properties");
					p.load(fin);
				}
			}
			
			String id = null;
			String label = null;
			String defaultValue = null;
			String type = null;
			// A result of 1 means some subdirectory of published or draft holds an xml file, so
			// the definition is looked up in published/<type>/ rather than directly in published/.
			int check = checkAppDir(ApplicationHelper.sdfPath);
			// applications live in per-type directories once such directories exist
			String relativePath = null;
									
			if( check != 0 )
			{
				relativePath = "published"+File.separator+appType+File.separator;				
			}
			else{
				relativePath = "published"+File.separator;
			}
			if (!isInsideDir(publishedDir, new File(ApplicationHelper.sdfPath + relativePath + appType + ".xml"))) {
				throw new IllegalArgumentException(applicationId);
			}
			com.platform.gui.pac.application.ApplicationHelper applicationHelper = ApplicationHelper.getInstance(appType+".xml",relativePath);
			Agent agent = applicationHelper.getAgent(new Locale("en"));
							
			for(String s:agent.getApplicationMap().keySet()){
				Application app = agent.getApplicationMap().get(s);
				List<Option> options = app.getOptions();
				for(Option o:options){
					label =o.getLabel();
					id = o.getId();
					type = o.getType();
					// A saved property wins over the option's default value.
					if(p.getProperty(id)==null){
						defaultValue = o.getDefaultValue();
					}else{
						defaultValue = p.getProperty(id);
					}
					// This option is left out of the result even though its value has already been
					// computed.
					if("JobNotification".equals(id))
						continue;
					AppParam appParam = new AppParam();
					// Mandatory is set only for required options; otherwise AppParam keeps
					// whatever its own default is.
					if(o.getRequired())
					{						
						appParam.setMandatory(YES);
					}
					appParam.setId(id);
					appParam.setLabel(label);
					if (type!=null && !type.equals("")){
						appParam.setType(type);
					} else {
						appParam.setType("-");
					}
					if (defaultValue != null && !defaultValue.equals("")){
						// SPAN keeps only the text between the last '[' and the last ']'. For
						// example, "n[4]" gives "4". "[]" or "]a[" give "-" because index1+1 is
						// not less than index2. If either bracket is missing, the value is kept
						// unchanged.
						if("SPAN".equals(id)){
							int index1 = defaultValue.lastIndexOf("[");
							int index2 = defaultValue.lastIndexOf("]");
							
							if(index1 != -1 && index2 != -1){
								if(index1+1 < index2){
									defaultValue = defaultValue.substring(index1+1, index2);
								}else{
									defaultValue = "-";
								}
							}
						}
						appParam.setDefaultValue(defaultValue);
					} else {
						appParam.setDefaultValue("-");
					}				
					
					confParams.add(appParam);
				}
			}
		
		}  catch(Exception e) {
			logger.error("The specified application does not exist or is not published or format error in xml:" + applicationId);
			throw new NotFoundException(CommonUtil.getMessage("pacwebservice.clientwebservice.util.wsutil.app.notexist", applicationId));
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
		}
		return confParams;
	}
	
	/**
	 * The trailing separator stops a sibling such as /x/published2 from matching base
	 * /x/published. Canonical paths resolve ".." and links before the prefix test.
	 */
	private static boolean isInsideDir(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Checks whether an application directory with an xml file exists,
	 * under published first, then under draft.
	 * @param path
	 * @return 1 if found, otherwise 0
	 */
	private static int checkAppDir(String path){
		int exitValue = 0;
	
		// The draft directory is checked only when published gives 0.
		exitValue = checkAppDirResult(path+"published"+File.separator);
		if(exitValue == 0)
			exitValue = checkAppDirResult(path+"draft"+File.separator);
		
		return exitValue;
	}
	
	/**
	 * Returns 1 if any subdirectory of path contains an xml file, otherwise 0.
	 * @param path
	 * @return
	 */
	private static int checkAppDirResult(String path){
		File f = new File(path);
		// listFiles returns null when the directory is missing or a subdirectory cannot be read;
		// such entries are treated as holding no xml file.
		File[] all = f.listFiles();
		// A missing or empty directory returns 0 without running the filter.
		if(all!=null && all.length>0)
		{
			File[] fs = f.listFiles(new FileFilter(){

				@Override
				public boolean accept(File pathname) {
					if(pathname.isDirectory()){
						File[] _fs = pathname.listFiles();
						if(_fs == null)
							return false;
						for(File f:_fs){
							if(f.getName().endsWith(".xml"))
								return true;
						}
					}
					return false;
				}
				
			});
			if(fs!=null && fs.length>0)
				return 1;
			else
				return 0;
		}
		else{
			return 0;
		}
	}
	
	public static void checkOutLicense(String token) throws Exception{
		// The free-license count and the checkout are separate calls. When the count is zero or
		// less, a ServiceUnavailableException is thrown and nothing is checked out.
		int free_enterprise = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION,true);
		
		if(free_enterprise>0){
			LicenseManager.checkout(token,LicenseManager.FEATURE_STANDARD_EDITION);
		}else{
			throw new ServiceUnavailableException(CommonUtil.getMessage("pacwebservice.clientwebservice.util.wsutil.feature.unavail"));
		}
	}
	
	public static Object getWsActivityTime(String token){
		// A null token returns null without looking up the map.
		if(token == null)
			return null;
		
		return wsActivityTime.get(token);
	}
	
	/**
	 * Synchronized on the class, so concurrent writers do not corrupt the shared map.
	 */
	public static synchronized void setWsActivityTime(String token, Object activityTime){
		wsActivityTime.put(token, activityTime);
	}
}
