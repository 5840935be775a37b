/*
 * Builds the application desktop view and serves application icons. toAppIconView reads Citrix
 * connection settings from a config file and loads the apps published to the current user through
 * AppManage. It keeps the apps whose data does not name a .properties file and replaces each kept
 * app's data with a shortened description read from its published text file. It also collects the
 * ids of Citrix-named apps into appList. getAppIconByName writes an app's image straight to the
 * response, falling back to a default image. appMgr and permissionService must be set before
 * toAppIconView runs.
 */
package com.platform.gui.pac.application.action;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ApplicationIconAction extends PACBaseAction {
    private static final long serialVersionUID = 1L;

    private Logger logger = Logger.getLogger(this.getClass());
    
    private PermissionService permissionService;
    private AppManage appMgr;
    /**
     * Stays null until toAppIconView runs, and each call rebuilds it from scratch.
     */
    private List<AppFormTemplate> appData = null;
    
    private String appName;
    
    /**
     * xen application user name
     */
    private String xenUserName = "";
    
    /**
     * xen application user pwd
     */
    private String xenUserpwd = "";
    
    private String xenDomain;
    
    private String serviceAddress;
    
    private String servicePort;
    
    private String webSite;
    /**
     * Starts as a single quote. toAppIconView appends ",id" for each Citrix app and closes the
     * list with ",'". For ids A and B this gives "',A,B,'", and it stays "'" when no apps load.
     */
    private String appList = "'";
    
    
    /**
     * show desktop icon
     */
    public String toAppIconView() {
        appData = new ArrayList<AppFormTemplate>();
        try {
            String contextPath = this.getRequest().getContextPath();
            List<AppFormTemplate> appTemp = null;
            InputStream input = null;
            Properties props = null;
            // Resolves to <gui conf dir>/application/citrix/citrix.conf.
            File lastAppPro = new File(GuiHelper.getInstance().getGuiConfDir() + File.separator
                    + "application" + File.separator + "citrix" + File.separator
                    + "citrix.conf");
            try {
                props = new Properties();
                input = new FileInputStream(lastAppPro);
                props.load(input);
            } catch (Exception e) {
                logger.info("The configuration of Citrix does not exsits.");
                props = null;
            } finally {
                if (input != null) {
                    input.close();
                    input = null;
                }
            }
            // Each of the four keys must be present. A missing key yields null and trim throws,
            // and the outer catch then logs the error and skips the app loading, leaving appData
            // empty.
            if (null != props) {
                xenDomain = props.getProperty("Xendomain").trim();
                serviceAddress = props.getProperty("ServiceAddress").trim();
                servicePort = props.getProperty("ServicePort").trim();
                webSite = props.getProperty("WebSite").trim(); 
            }
            // The manager is given the user and session id before loadPublishedAppsByUser is
            // called.
            appMgr.setUser(this.getUserInfo().getUsername());
            appMgr.setSessionId(this.getRequest().getSession().getId());
            xenUserName = this.getUserInfo().getUsername();
            xenUserpwd = this.getUserInfo().getPassword();
            appTemp = appMgr.loadPublishedAppsByUser("", permissionService,
                    contextPath, true);
            if (appTemp != null && appTemp.size() > 0) {
                for (AppFormTemplate appForm : appTemp) {
                    // skip applications whose data points to a .properties file
                    if(appForm.getData()==null||appForm.getData().equals("")||(!appForm.getData().endsWith(".properties"))) {
                         // The app whose id is exactly "Citrix" is never listed. Every app kept by
                         // the data check is added to appData whether or not it is Citrix.
                         if (appForm != null
                            && appForm.getDisplayName().trim().equals("Citrix")
                            && !appForm.getId().trim().equals("Citrix")) {
                        appList = appList
                                + ","
                                + appForm.getId().toString().trim();
                    }
                    appData.add(appForm);
                    }
                }
                appList = appList + ",\'".trim();
            }
            // Descriptions are read from <name>.txt files.
            String extName = ".txt";
            if(!this.getLocale().equals(Locale.getDefault())) {
            }
            String txtFileName = "";
            String txtTemp = "";
            if(appData!=null && appData.size()>0) {
               for(AppFormTemplate appForm : appData) {
                   // For an app named foo this is sdfPath + PUBLISHED_PATH + "foo" + separator +
                   // "foo.txt".
                   txtFileName = ApplicationHelper.sdfPath+AppManage.PUBLISHED_PATH +appForm.getName()
                   +File.separator+appForm.getName()+extName;
                   txtTemp = getSingleAppText(txtFileName);
                   // The app's data is overwritten with its description, or with "" when no text
                   // file exists.
                   appForm.setData(txtTemp);
               }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the action still returns "success" with whatever
            // appData holds.
            logger.error(e);
        }
        return "success";
    }
    
    
    /**
     * Writes the image to the response itself and returns null, so no view is rendered.
     */
    public String getAppIconByName() {
        String[] extArray = {"jpg","png"};
        // appName must be a bare file name. Null, "..", or a value such as "a/b" (whose getName is
        // "b") empties the extension list, so only the default icon can be served.
        if(appName == null || appName.equals("..") || !new File(appName).getName().equals(appName)) {
            extArray = new String[0];
        }
        String realExtName = "";
        String img = "";
        // jpg is tried before png, and the loop stops at the first file that exists. If neither
        // exists, img ends on the png path.
        for(String extName : extArray) {
            realExtName = extName;
            img = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH + appName
            +File.separator+appName+"."+realExtName;
            if(new File(img).exists()) {
                break;
            }
        }
        // Falls back to sdfPath/defaultapp.png whenever the chosen file is missing.
        if(!new File(img).exists()){
            realExtName = "png";
            img = ApplicationHelper.sdfPath + "defaultapp."+realExtName;
        }
        // The content type follows the extension, for example image/jpg or image/png.
        this.getResponse().setContentType("image/"+realExtName);
        this.getResponse().setDateHeader("expries", -1);
        this.getResponse().setHeader("Cache-Control", "no-cache");
        this.getResponse().setHeader("Prama", "no-cache");
        File imgFile = new File(img);
        // If even the default icon is missing, the headers are set but no body is written.
        if (!imgFile.exists()) return null; 
        try {
            // The image is decoded and re-encoded in the same format straight into the response
            // stream. An IOException is only logged.
            ImageIO.write(ImageIO.read(imgFile), realExtName, this.getResponse().getOutputStream());
        } catch (IOException e) {
            logger.error(e);
        }
        return null;
    }
    
    /**
     * Returns the text of fileName shortened for display, or "" when the file does not exist.
     */
    private String getSingleAppText(String fileName) {
        String appText = "";
        File f = new File(fileName);
        if(!f.exists()) return appText;
        BufferedReader in = null;
        String charsetName = "ISO-8859-1";
        // The file is always decoded as UTF-8; the earlier assignment is overwritten.
        charsetName = "UTF-8";
        try {
           in = new BufferedReader(new InputStreamReader(
                   new FileInputStream(f),charsetName));
            String line = null;
            // Lines are joined with no separator, so "ab" and "cd" on two lines become "abcd".
            while((line = SafeCodeHelper.safeReadLine(in))!=null) {
                appText += line;
            }
        } catch(Exception e) {
           logger.error(e);
        }finally {
           if(in!=null) {
               try {
                   in.close();
               } catch (IOException e) {}
           }
        }
        // multi-byte text is cut shorter than single-byte text
        if(appText.length()==appText.getBytes().length) {
            if(appText.length()>200) {
                appText = appText.substring(0,200) + " ...";
            }
        }else {
            if(appText.length()>100) {
                appText = appText.substring(0,100) + " ...";
            }
        }
        return appText;
    }
    
    /**
     * Reads the first four bytes and compares them with the listed byte-order markers, returning
     * GBK when none matches. A file shorter than four bytes, or a read failure, also keeps GBK.
     */
    private String checkFileCharset(File f) {
        String charset = "GBK";
        byte[] first3Bytes = new byte[4];
        FileInputStream fin = null;
        try {
           fin = new FileInputStream(f);
            int n = fin.read(first3Bytes);
            if(n == 4) {
               if(first3Bytes[0] == 0xEF && first3Bytes[1] == 0xBB && first3Bytes[2] == 0xBF){
                   charset = "UTF-8";
               }else if(first3Bytes[0] == 0xFE && first3Bytes[1] == 0xFF) {
                   charset = "UTF-16";
               }else if(first3Bytes[0] == 0xFF && first3Bytes[1] == 0xFE) {
                   charset = "UTF-16";
               } else if(first3Bytes[0] == 0xFF && first3Bytes[1] == 0xFE && first3Bytes[2] == 0x00 && first3Bytes[3] == 0x00) {
                   charset = "UTF-32";
               } else if(first3Bytes[0] == 0x00 && first3Bytes[1] == 0x00 && first3Bytes[2] == 0xFE && first3Bytes[3] == 0xFF) {
                   charset = "UTF-32";
               }     
            }  
        } catch (Exception e) {
           logger.error(e);
        } finally {
           if (fin != null) {
              try {
                   fin.close();
               } catch (IOException e) {
               }
           }
        }
        return charset ;
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }


    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }


    public AppManage getAppMgr() {
        return appMgr;
    }


    public void setAppMgr(AppManage appMgr) {
        this.appMgr = appMgr;
    }


    public List<AppFormTemplate> getAppData() {
        return appData;
    }


    public void setAppData(List<AppFormTemplate> appData) {
        this.appData = appData;
    }


    public String getAppName() {
        return appName;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    
    public String getXenUserName() {
        return xenUserName;
    }

    
    public void setXenUserName(String xenUserName) {
        this.xenUserName = xenUserName;
    }

    
    public String getXenUserpwd() {
        return xenUserpwd;
    }

    
    public void setXenUserpwd(String xenUserpwd) {
        this.xenUserpwd = xenUserpwd;
    }


    
    public String getXenDomain() {
        return xenDomain;
    }


    
    public void setXenDomain(String xenDomain) {
        this.xenDomain = xenDomain;
    }


    
    public String getServiceAddress() {
        return serviceAddress;
    }


    
    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }


    
    public String getWebSite() {
        return webSite;
    }


    
    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }


    
    public String getServicePort() {
        return servicePort;
    }


    
    public void setServicePort(String servicePort) {
        this.servicePort = servicePort;
    }


	/**
	 * Returns the quote-wrapped, comma-separated Citrix id list built by toAppIconView.
	 */
	public String getAppList() {
		return appList;
	}


	public void setAppList(String appList) {
		this.appList = appList;
	}
    
   
    
}
