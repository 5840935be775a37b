/*
 * Converts XML files from one directory in one of two modes chosen by the TYPE system property:
 * templates by default, or flow definitions when TYPE is "DEF". main accepts at most one argument,
 * initializes JFConfigManager, builds a Spring context from classpath XML files, and loads the
 * running OS user's roles, which must include an admin role. It then chooses a source directory, a
 * target directory and a consumer for the mode. Each regular .xml file directly inside the source
 * directory goes to that consumer, and the summary reads the shared
 * AbstractConvert.NUM_OF_CONVERTED counter. Most failures end the JVM with status 255.
 */
package com.platform.gui.pac.application.convert;

import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.common.GuiHelper;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.convert.consumer.DefinitionConvertConsumer;
import com.platform.gui.pac.application.convert.consumer.IConvertConsumer;
import com.platform.gui.pac.application.convert.consumer.TemplateConvertConsumer;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.editor.service.EditorServiceFactory;
import com.platform.gui.ppm.editor.service.real.EditorFlowDefinitionService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MainConvert {

    private static Logger logger = Logger.getLogger(MainConvert.class);

    /**
     * The OS login name of the JVM process. It is the user whose roles are checked, and each
     * consumer receives it.
     */
    protected final static String runner = System.getProperty("user.name");

    /**
     * Template mode is on unless TYPE equals "DEF" exactly. The comparison is case-sensitive, so
     * -DTYPE=def still selects template mode.
     */
    public final static boolean isTemplate = (System.getProperty("TYPE") == null)
            || !System.getProperty("TYPE").equals("DEF");

    static final String PM = "LSF Process Manager";

    /**
     * Must run before the JFConfigManager.getConfig calls in main that pick the template
     * directory. On failure the process exits with status 255.
     */
    private static void initPPM() {
        try {
            JFConfigManager.init();
        } catch (JFException e) {
            logger.error("Failed to initialize " + PM, e);
            System.exit(255);
        }
    }

    /**
     * Finds the user by name, then collects that user's roles. Any exception during the lookup is
     * logged and the process exits with status 255, so the null return after System.exit is not
     * reached in normal runs.
     */
    private static UserInfo getUserInfo(ApplicationContext context, String userName, String password) {
        UserService userService = (UserService) context.getBean("userService");
        UserRoleService userRoleService = (UserRoleService) context.getBean("userRoleService");
        try {
            User user = userService.findByName(userName);

            // LinkedHashMap drops roles with a repeated name and keeps first-seen order. For
            // example, two UserRole rows that both carry role "X" produce one entry.
            Map<String, Role> roleMap = new LinkedHashMap<>();
            List<UserRole> userRoles = userRoleService.listByUserIds(user.getId());
            for (UserRole userRole : userRoles) {
                Role role = userRole.getRole();
                if (!roleMap.containsKey(role.getName())) {
                    roleMap.put(role.getName(), role);
                }
            }

            List<Role> roles = new ArrayList<>();
            roles.addAll(roleMap.values());
            // The roles array is sized to the deduplicated list, so its length equals the number
            // of distinct role names.
            return new UserInfo(userName, null, true, true, true, true, null, roles.toArray(new Role[roles.size()]));
        } catch (Exception e) {
            logger.error("Failed to get information for " + runner);
        }
        System.exit(255);
        return null;
    }

    private static void printHelp() {
        if (isTemplate) {
            System.out.println(String.format("Usage: %s", "convertTemplate.sh [-h] [-p | --publish]"));
            System.out
                    .println(String.format(
                            "       %s",
                            "Converts templates of the directory defined by JS_TEMPLATE_DIR in $JS_ENVDIR/js.conf"));
            System.out.println(String.format("  %s\t\t%s", "-p,--publish",
                    "Publishes converted templates in LSF Application Center."));
        } else {
            System.out.println(String.format("Usage: %s", "convertDefinition.sh [-h] [DIRECTORY]"));
            System.out.println(String.format("       %s",
                    "Converts flow definitions of the defined DIRECTORY (the current directory by default)."));
        }
    }

    public static void main(String[] args) throws LoginException {

        String srcLocation = null;
        String targetLocation = null;
        boolean publish = false;

        // Two or more arguments are rejected with status 255 before any mode-specific parsing.
        if (args.length > 1) {
            System.err.println("Invalid option");
            printHelp();
            System.exit(255);
        }

        if (isTemplate) {
            publish = false;
            // In template mode, -h and --help print usage and exit 0, and -p and --publish turn
            // publishing on. Any other argument also prints usage and exits with 0, not an error
            // status.
            if (args.length == 1) {
                switch (args[0]) {
                case "-h":
                case "--help":
                    printHelp();
                    System.exit(0);
                    break;
                case "-p":
                case "--publish":
                    publish = true;
                    break;
                default:
                    printHelp();
                    System.exit(0);
                }
            }
        } else {
            // Definition mode reads the current directory by default. -h and --help exit before
            // the fall-through to default can run, and any other single argument becomes the
            // source directory.
            srcLocation = Paths.get(".").toString();
            if (args.length == 1) {
                switch (args[0]) {
                case "-h":
                case "--help":
                    printHelp();
                    System.exit(0);
                default:
                    srcLocation = args[0];
                }
            }

        }

        if (isTemplate) {
            logger.info("Preparing to convert the PM templates to AC templates");
        } else {
            logger.info("Preparing to convert the PM Flow Definitions to use the converted templates");
        }

        // Configuration has to be loaded here, because the template branch below reads
        // JS_TEMPLATE_DIR and JS_WORK_DIR from it.
        initPPM();

        ApplicationContext context = new ClassPathXmlApplicationContext(new String[] { "classpath:spring.xml",
                "classpath:spring-dao.xml", "classpath:com/platform/gui/framework/security/spring.xml",
                "classpath:com/platform/gui/ppm/definition/spring.xml",
                "classpath:com/platform/gui/ppm/editor/spring.xml",
                "classpath:com/platform/gui/pac/category/spring-category-dao.xml" });
        EditorServiceFactory editorServiceFactory = (EditorServiceFactory) context.getBean("editorServiceFactory");

        CategoryFlowDefinitionService categoryDefinitionService = (CategoryFlowDefinitionService) context
                .getBean("categoryFlowDefinitionService");
        CategorySubmissionTemplateService templateService = (CategorySubmissionTemplateService) context
                .getBean("categorySubmissionTemplateService");
        CategoryFolderService folderService = (CategoryFolderService) context.getBean("categoryFolderService");

        UserInfo userInfo = getUserInfo(context, runner, null);
        if (userInfo == null) {
            logger.error("Failed to get information for " + runner);
            System.exit(255);
        }

        boolean isPACAdmin = false;

        // A role counts only if its name is exactly "Application Center Administrator" and
        // getAdminRole is true. The first match ends the loop.
        for (Role r : userInfo.getRoles()) {
            if ("Application Center Administrator".equals(r.getName()) && r.getAdminRole()) {
                isPACAdmin = true;
                break;
            }
        }

        if (!isPACAdmin) {
            logger.error("User <" + runner + "> is not LSF Application Center Administrator");
            System.exit(255);
        }

        // The factory needs the user info before it hands out the definition service.
        // getAdminManager is then called only to confirm that the manager can be set up; its
        // result is discarded.
        editorServiceFactory.setUserInfo(userInfo);
        EditorFlowDefinitionService definitionService = (EditorFlowDefinitionService) editorServiceFactory
                .getEditorFlowDefinitionService();

        try {
            definitionService.getAdminManager();
        } catch (PPMServiceException e) {
            logger.error("Failed to initialize " + PM, e);
            System.exit(255);
        }

        IConvertConsumer consumer = null;
        if (isTemplate) {
            // Uses JS_TEMPLATE_DIR if it is set, otherwise JS_WORK_DIR plus the separator plus
            // "templates". For example, JS_WORK_DIR=/work gives /work/templates. The target is
            // sdfPath and DRAFT_PATH joined with no separator added.
            srcLocation = JFConfigManager.getConfig("JS_TEMPLATE_DIR") == null ? JFConfigManager
                    .getConfig("JS_WORK_DIR") + File.separator + "templates" : JFConfigManager
                    .getConfig("JS_TEMPLATE_DIR");
            targetLocation = ApplicationHelper.sdfPath + AppManage.DRAFT_PATH;
            consumer = new TemplateConvertConsumer(runner, templateService, folderService, publish);

        } else {
            // This path is relative to the working directory. Only a single missing level is
            // created, so a failure here ends the run.
            Path target = Paths.get("temp_draft_definitions");
            targetLocation = target.toString();
            if (!target.toFile().exists()) {
                try {
                    Files.createDirectory(target);
                } catch (IOException e) {
                    logger.error("Failed to create temp directory " + target.toAbsolutePath(), e);
                    System.exit(255);
                }
            }

            // A failure to create this directory is only logged. The writability check below then
            // ends the run if the directory is still missing or read-only.
            Path draftFlowLocation = Paths.get(GuiHelper.getInstance().getGuiWorkDir() + "/pm_data/flow_drafts/");
            if (Files.notExists(draftFlowLocation)) {
                try {
                    Files.createDirectories(draftFlowLocation);
                } catch (IOException e) {
                    logger.error("Failed to create directory " + draftFlowLocation);
                }
            }

            if (!Files.isWritable(draftFlowLocation)) {
                logger.error("Permission denied. Cannot write to " + draftFlowLocation.toAbsolutePath());
                System.exit(255);
            }
            consumer = new DefinitionConvertConsumer(runner, definitionService, categoryDefinitionService, folderService);

        }

        // The source must exist and be readable. In template mode the target is not created here,
        // so a missing target fails the isWritable check and exits with status 255.
        Path abSrcPath = Paths.get(srcLocation).toAbsolutePath();
        if (!Files.exists(Paths.get(srcLocation))) {
            logger.error("Directory " + abSrcPath + " does not exist.");
            System.exit(255);
        }
        if (!Files.isReadable(Paths.get(srcLocation))) {
            logger.error("Permission denied. Cannot read " + abSrcPath);
            System.exit(255);
        }

        Path abTargetPath = Paths.get(targetLocation).toAbsolutePath();
        if (!Files.isWritable(Paths.get(targetLocation))) {
            logger.error("Permission denied, cannot write to " + abTargetPath);
            System.exit(255);
        }

        logger.info("Converting " + (isTemplate ? "templates" : "flow definitions") + " in directory "
                + abSrcPath.toString());

        try {
            // The directory is listed twice: first to count candidates and stop on an empty
            // directory, then to feed the consumer. Neither pass is recursive, and the ".xml"
            // suffix test is case-sensitive, so "a.XML" is skipped.
            long fc = Files.list(Paths.get(srcLocation)).filter(f -> Files.isRegularFile(f))
                    .filter(f -> f.toString().endsWith(".xml")).count();
            if (fc == 0) {
                logger.error("No any " + (isTemplate ? "template" : "flow definition") + " found in "
                        + abSrcPath.toString() + " need to be converted.");
                System.exit(255);

            }

            // forEach hands each absolute path to the consumer one at a time, after peek logs its
            // file name at debug level. Files.list makes no promise about the order of the files.
            Files.list(Paths.get(srcLocation)).filter(f -> Files.isRegularFile(f))
                    .filter(f -> f.toString().endsWith(".xml")).map(f -> f.toAbsolutePath())
                    .peek(f -> logger.debug("Reading " + f.getFileName())).forEach(consumer);
        } catch (IOException e) {
            logger.error("Failed to list XML files in " + srcLocation, e);
            System.exit(255);
        }

        // A count of 0 is printed as "no"; a count of 3 gives "Conversion complete, 3 template(s)
        // were converted." A publish reminder is added only when publishing was off and at least
        // one template was converted.
        if (isTemplate) {
            String msg = "Conversion complete, "
                    + (AbstractConvert.NUM_OF_CONVERTED == 0 ? "no" : AbstractConvert.NUM_OF_CONVERTED)
                    + " template(s) were converted.";
            if (!publish) {
                if (AbstractConvert.NUM_OF_CONVERTED == 0) {
                    logger.info(msg);
                } else {
                    logger.info(msg + " Templates must be published before inserting them into a flow definition.");
                }
            } else
                logger.info(msg);
        } else {
            logger.info("Conversion complete, "
                    + (AbstractConvert.NUM_OF_CONVERTED == 0 ? "no" : AbstractConvert.NUM_OF_CONVERTED)
                    + " flow definition(s) were converted.");
        }

        // Exit status 0 is returned whether or not any file was converted.
        System.exit(0);
    }
}
