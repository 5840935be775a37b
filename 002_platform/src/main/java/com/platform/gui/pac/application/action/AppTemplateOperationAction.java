/*
 * Struts action for the application pages that checks the VNC viewer jar on disk and finds which
 * users have published given applications. doCheckVNC writes any warning text straight into the
 * HTTP response it gets from PACBaseAction and returns "none", while toDeleteAppForm scans the
 * published-applications folder and passes a set of user folder names to the view as a request
 * attribute. appName comes from the request as a comma-separated list; editable, relativePath and
 * folderId are only carried through their getters and setters here.
 */
package com.platform.gui.pac.application.action;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.manage.AppManage;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class AppTemplateOperationAction extends PACBaseAction {
	
	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 *this field is used to show application can be edit or not.
	 */
	private boolean editable;
	
	/**
	 *this field is used to receive appName from jsp.
	 */
	private String appName;
	/**
	 *this field is used to get the application relative path.
	 */
	private String relativePath;
	private String folderId;
	
	/**
	 * Perform check for VNC viewer jar.
	 * If the required VNC viewer jar does not exist or is not signed, a warning message is written to the response.
	 * @return --String
	 */
	public String doCheckVNC(){
		// The path starts at the install top directory, passes through the current server name,
		// and ends at pac/vnc/lib/VncViewer.jar inside platform.war in that server's apps folder.
		StringBuilder vncPath = new StringBuilder();
		vncPath.append(GuiHelper.getInstance().getTop());
		vncPath.append(File.separator);
		vncPath.append("3.0");
		vncPath.append(File.separator);
		vncPath.append("wlp");
		vncPath.append(File.separator);
		vncPath.append("usr");
		vncPath.append(File.separator);
		vncPath.append("servers");
		vncPath.append(File.separator);
		vncPath.append(GuiHelper.getInstance().getServerName());
		vncPath.append(File.separator);
		vncPath.append("apps");
		vncPath.append(File.separator);
		vncPath.append("platform.war");
		vncPath.append(File.separator);
		vncPath.append("pac");
		vncPath.append(File.separator);
		vncPath.append("vnc");
		vncPath.append(File.separator);
		vncPath.append("lib");
		vncPath.append(File.separator);
		vncPath.append("VncViewer.jar");
		String vnc =vncPath.toString();
		File file = new File(vnc);		
	
		if(logger.isDebugEnabled()){
			logger.debug("Check the VNC jar file: "+ vncPath);
		}

		try {
			getResponse().setHeader("Content-Type", "text/html;charset=UTF-8");
			PrintWriter out = getResponse().getWriter();
			
			// A user counts as admin if at least one of their roles is an admin role; userType
			// fills a placeholder in both warning texts.
			Role[] roles = getUserInfo().getRoles();
			boolean isAdmin = false;
			String userType = "user";
			for (Role role : roles) {
				if(role.getAdminRole()){
					isAdmin = true;
				}
			
			}
			if(isAdmin){
			    userType = "admin";
			}
			
			// A missing jar gets the not-exist warning with the top directory and user type, and
			// the signature check is skipped.
			if (! file.exists()){
				out.write(getText("application.vnc.not.exist",new String[] {GuiHelper.getInstance().getTop(),userType}));
				logger.warn("Cannot find the required VNC jar file in " + vnc);
			}
			else{
				///check jar files is signed
				Boolean isSigned=false;
				JarFile jar=null;
				try {
					jar = new JarFile(vnc);
					Enumeration<JarEntry> enumeration = jar.entries();
					String name = null;
					while (enumeration.hasMoreElements()) {
						JarEntry entry = enumeration.nextElement();
						name = entry.getName();
						// An entry whose name contains both META-INF and .SF marks the jar as
						// signed, and the scan stops at the first such entry.
						if(name.indexOf("META-INF")!=-1 && name.indexOf(".SF")!=-1){
							isSigned=true;
							break;
						}
					}
				} catch (Exception e) {
					// A jar that cannot be read leaves isSigned false, so the not-signed warning
					// is still written below.
					if(logger.isDebugEnabled()){
					logger.debug("Failed to read jar: " + e.getMessage());
					}
				}finally{
					if (jar!=null)
					  jar.close();
				}
				if(!isSigned){					
					out.write(getText("application.vnc.not.signed",new String[] {userType}));	
					logger.warn("The VNC jar file has not been signed.");
				}
			}
		} catch (Exception e) {
			// Any failure here, including getting the writer, is only logged; the action still
			// returns "none", the Struts result that renders no view.
			logger.error("Cannot check the VNC jar.");
		}
		
		return "none";
	}
	
	/**
	 *Collects the users that have published any of the given applications
	 *and passes them to the delete application form.
	 */
	public String toDeleteAppForm(){
		if(logger.isDebugEnabled()){
			logger.debug("Delete the application forms: " + appName);
		}
		HttpServletRequest request = ServletActionContext.getRequest();
		Set<String> users = new HashSet<String>();
		final String publishPath = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;
		final File f = new File(publishPath);
		// Only subdirectories of the published path are kept, and each one is treated as one
		// user's folder.
		File[] fs = f.listFiles(new FileFilter(){
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		// For appName "a,b", if folder u1 holds a and folder u2 holds both a and b, users ends as
		// {u1, u2}. The set drops the repeat, and the inner break stops at the first match in a
		// folder.
		final String [] appNames = appName.split(",");
		for (int i= 0;i<appNames.length;i++){
			for (File d:fs){
				String name = d.getName();
				// publishPath is joined to the folder name with no separator, so it must already
				// end with one for this to name the folder.
				String userPath = publishPath + name;
				File uf = new File(userPath);
				if(uf.exists()){
					File[] ufs =  uf.listFiles();
					for (File u:ufs){
						if(u.getName().equals(appNames[i])){
							users.add(uf.getName());
							break;
						}
					}
				}
			}
		}
		request.setAttribute("users", users);
		return "success";		
	}
	
    public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public String getAppName() {
		return appName;
	}
	
	public String getRelativePath() {
		return relativePath;
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
