/*
 * Builds draft application templates from XML files stored one directory level below the draft
 * template data path. Both public lookups scan that path with getFilesByPath. The list lookup
 * parses each file with the private getApplicationTemplate(File), which reads the root's
 * application attribute and turns every combined or simpleFile option into a DataFile with an
 * extension filter. The by-name lookup instead hands the matching file to SubmissionServiceUtil
 * together with the current user's name, so userInfo must be set before that call.
 */
package com.platform.gui.pac.dataexplore.service.impl;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.dataexplore.model.ApplicationTemplate;
import com.platform.gui.pac.dataexplore.model.ApplicationTemplateType;
import com.platform.gui.pac.dataexplore.model.DataFile;
import com.platform.gui.pac.dataexplore.model.DataFileExtension;
import com.platform.gui.pac.dataexplore.model.ExtensionType;
import com.platform.gui.pac.dataexplore.service.IApplicationTemplateService;
import com.platform.gui.pac.dataexplore.util.SubmissionServiceUtil;
import com.platform.gui.pac.dataexplore.util.TemplateDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ApplicationTemplateServiceImpl implements IApplicationTemplateService {

    /**
     * Supplies the user name for getApplicationTemplate(String); it stays null with the
     * no-argument constructor until setUserInfo is called.
     */
    private UserInfo userInfo;

    public ApplicationTemplateServiceImpl() {
    }

    public ApplicationTemplateServiceImpl(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public List<ApplicationTemplate> getApplicationTemplates() throws Exception {
        List<ApplicationTemplate> r = new ArrayList<ApplicationTemplate>();

        String dataPath = TemplateDataUtil.getApplicationTemplateDataPath(ApplicationTemplateType.DRAFT);

        List<File> files = getFilesByPath(dataPath);
        // Each XML file found yields one template, in the order the directory listings return
        // them; an exception while parsing any file propagates and aborts the whole list.
        for (File file : files) {
            ApplicationTemplate application = getApplicationTemplate(file);

            r.add(application);
        }

        return r;
    }


    @Override
    public ApplicationTemplate getApplicationTemplate(String appName) throws Exception {
        ApplicationTemplate r = null;

        String dataPath = TemplateDataUtil.getApplicationTemplateDataPath(ApplicationTemplateType.DRAFT);

        List<File> files = getFilesByPath(dataPath);
        for (File file : files) {
            String fileName = file.getName();
            // The comparison uses the full file name, extension included, so a caller passing
            // "job" does not match "job.xml". The first match wins, and null is returned when
            // nothing matches. The matched file is parsed by SubmissionServiceUtil, not by the
            // local XML reading used for the list.
            if (fileName.equals(appName)) {
                r = SubmissionServiceUtil.getDefaultSubmissionForm(file,
                        getUserInfo().getUsername());
                break;
            }

        }

        return r;
    }

    private ApplicationTemplate getApplicationTemplate(File appFile) throws Exception {
        if (appFile == null) {
            throw new Exception("The application file object should not be null!");
        }

        SAXReader reader = new SAXReader();
        // do not resolve external entities
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document appDocument = reader.read(appFile);

        String appFileName = appFile.getName();
        // The template name defaults to the file name up to its first dot, e.g. "solver.v2.xml"
        // gives "solver"; a non-empty application attribute on the root element overrides it just
        // below.
        String appName = appFileName.substring(0, appFileName.indexOf("."));

        ApplicationTemplate data = new ApplicationTemplate(appName);

        List<DataFile> dataFiles = new ArrayList<DataFile>();

        if (appDocument != null) {
            Element root = appDocument.getRootElement();
            String appValue = root.attributeValue("application");
            if (appValue != null && !appValue.equals("")) {
                data.setAppName(appValue);
            }

            // Combined options come first in the list, followed by simpleFile options, each group
            // in document order.
            List<Element> fileElements = getXMLFileElements(appDocument);
            if (fileElements != null) {
                Iterator<Element> options = fileElements.iterator();
                while (options.hasNext()) {
                    Element option = options.next();

                    DataFile dataFile = new DataFile();
                    dataFile.setId(option.attributeValue("id"));
                    String name = option.attributeValue("label");
                    dataFile.setName(name == null? "" : name);

                    DataFileExtension fileExtension = new DataFileExtension();
                    // Without a non-empty defaultFileType attribute the data file accepts all
                    // types.
                    fileExtension.setType(ExtensionType.TYPE_ALL);

                    String defaultFileType = option.attributeValue("defaultFileType");
                    if (defaultFileType != null && !defaultFileType.equals("")) {
                        // A value of folder, in any letter case, restricts selection to folders;
                        // anything else is treated as a comma-separated list of patterns.
                        if (defaultFileType.equalsIgnoreCase("folder")) {
                            fileExtension.setType(ExtensionType.TYPE_FOLDER);
                        } else {
                            fileExtension.setType(ExtensionType.TYPE_SPECIFY);

                            List<String> expressions = new ArrayList<String>();
                            String[] types = defaultFileType.split(",");
                            for (int i = 0; i < types.length; i++) {
                                String type = types[i];
                                // Only entries containing an asterisk contribute, each keeping the
                                // text after its first asterisk: "*.inp,*.dat,readme" yields
                                // [".inp", ".dat"], and "readme" is dropped.
                                if (type != null && type.indexOf("*") != -1) {
                                    expressions.add(type.substring(type.indexOf("*") + 1));
                                }
                            }

                            fileExtension.setExpressions(expressions);
                        }

                    }

                    dataFile.setExtension(fileExtension);
                    dataFiles.add(dataFile);
                }

            }

        }

        data.setDataFiles(dataFiles);

        return data;
    }

    /**
     * Collects .xml files exactly one level deep: files lying directly in dataPath and files in
     * deeper subdirectories are ignored. A path that is not a directory yields an empty list.
     */
    private List<File> getFilesByPath(String dataPath) throws Exception {
        ArrayList<File> files = new ArrayList<File>();
        File appPath = new File(dataPath);

        if (appPath.isDirectory()) {
            File[] appDirs = appPath.listFiles();
            for (File appDir : appDirs) {
                if (appDir.isDirectory()) {
                    File[] appFiles = appDir.listFiles();

                    for (File appFile : appFiles) {
                        String appFileName = appFile.getName();

                        if (appFileName != null
                                & appFileName.endsWith(".xml")) {
                            files.add(appFile);
                        }
                    }
                }

            }

        }

        return files;
    }

    /**
     * Both XPath queries search the whole document, so option elements are found at any depth.
     */
    private List<Element> getXMLFileElements(Document document) throws Exception {
        List<Element> r = new ArrayList<Element>();

        List<Element> cFileNodes = (List) document.selectNodes("//option[@type='combined']");
        r.addAll(cFileNodes);

        List<Element> rFileNodes = (List) document.selectNodes("//option[@type='simpleFile']");
        r.addAll(rFileNodes);

        return r;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
