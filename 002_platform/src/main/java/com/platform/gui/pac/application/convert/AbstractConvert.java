/*
 * Base for converters that turn a parsed dom4j document into a target XML document and store it.
 * process calls the subclass's convert. If that returns a document, process writes it
 * pretty-printed to file, copies an icon when srcIcon is set, and then calls the createCmd hook.
 * The register overloads and createCmd are empty hooks for subclasses. The VIRTUAL_FOLDER and
 * FORCE settings are read once from system properties when the class loads, and NUM_OF_CONVERTED
 * is a static counter that all instances share.
 */
package com.platform.gui.pac.application.convert;

import com.ibm.icu.text.SimpleDateFormat;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public abstract class AbstractConvert {
    protected static Logger logger = Logger.getLogger(AbstractConvert.class);
    protected static final String ROOT_FOLDER_ID = "00001";
    protected static final String VIRTUAL_FOLDER = System.getProperty("VIRTUAL_FOLDER");
    /**
     * FORCE is true only when the property equals "true", ignoring case; any other value, or no
     * value, gives false.
     */
    protected static final boolean FORCE = System.getProperty("FORCE") != null && System.getProperty("FORCE").equalsIgnoreCase("true");
    protected static final String XML_EXT = ".xml";
    protected static final String CMD_EXT = ".cmd";
    static int NUM_OF_CONVERTED = 0;

    protected String runner;
    /**
     * This is the output path; a subclass constructor may replace it after super runs.
     */
    protected Path file;
    protected Path srcIcon;
    protected Path icon;
    protected Document doc;
    protected Document targetDoc;

    public Document getTargetDoc() {
        return targetDoc;
    }

    protected String createTime = null;

    /**
     * createTime is fixed here as "yyyy-MM-dd HH:mm:ss" from _getCreateTime, which a subclass can
     * override to supply another date.
     */
    public AbstractConvert(String runner, Path file, Document doc) {
        this.runner = runner;
        this.file = file;
        this.doc = doc;
        createTime = getCreateTime();
    }

    protected abstract Document convert();

    protected void info(String msg) {
        logger.info(msg);
    }

    protected void debug(String msg) {
        logger.debug(msg);
    }

    protected void print(String msg) {
        System.out.println(msg);
    }

    protected void error(String msg) {
        System.err.println(msg);
    }

    protected void printw(String msg) {
        System.out.println(String.format("Warning: %s", msg));
    }

    public void process() {
        // A null result skips both the write and createCmd.
        targetDoc = convert();
        if (targetDoc != null) {
            create(file, targetDoc);
            createCmd();
        }
    }

    protected void createCmd() {
    }

    protected void create(Path file, Document document) {
        OutputFormat format = OutputFormat.createPrettyPrint();
        try {
            // Missing parent directories are created first, so the writer can open the file.
            if (!Files.exists(file.getParent())) {
                Files.createDirectories(file.getParent());
            }
            XMLWriter writer = new XMLWriter(new FileOutputStream(file.toFile()), format);
            writer.write(document);
            writer.close();
            // The icon is copied only after the document has been written, and it replaces any
            // existing icon file.
            if (srcIcon != null) {
                Files.copy(srcIcon, icon, StandardCopyOption.REPLACE_EXISTING);
            }

        } catch (IOException e) {
            // The failure is logged but not rethrown, so process still goes on to call createCmd.
            logger.error("Failed to create " + file.toAbsolutePath(), e);
        }
    }

    protected String getCreateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(_getCreateTime());
    }

    protected Date _getCreateTime() {
        return new Date();
    }

    public void register(CategorySubmissionTemplateService templateService, CategoryFolderService folderService,
                         boolean publish) {
    }

    public void register(IEditorFlowDefinitionService definitionService,
                         CategoryFlowDefinitionService categoryDefinitionService, CategoryFolderService folderService) {

    }
}
