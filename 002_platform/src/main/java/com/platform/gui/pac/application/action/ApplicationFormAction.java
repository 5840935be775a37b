/*
 * Drives the job submission form of an application and submits it. loadApplicationForm gets a
 * cached ApplicationHelper, clones its Agent, trims options by license and access rules, and
 * copies each section into applications. It then merges saved or cached values and stores the
 * agent, the section map ("APPLICATIONS") and the remote-file variable list in the HTTP session.
 * doSubmitApplicationJob reads those session entries back, builds varMap, creates a job directory
 * and stages input files as the user. It then runs the action command and turns the XML it prints
 * into job or flow records. publishApp and unpublishApp move definitions between the draft and
 * published folders.
 */
package com.platform.gui.pac.application.action;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.PMCConfig;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.security.xss.XSS;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.entity.AlertPolicyOption;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.applet.action.JAppBatchUploadAction;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.auth.AuthMode;
import com.platform.gui.pac.application.entity.Action;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.ApplyAcl;
import com.platform.gui.pac.application.entity.CheckBoxOption;
import com.platform.gui.pac.application.entity.CombinedRfbOption;
import com.platform.gui.pac.application.entity.Dependency;
import com.platform.gui.pac.application.entity.FieldControl;
import com.platform.gui.pac.application.entity.HelpDoc;
import com.platform.gui.pac.application.entity.ListOption;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.entity.OptionFactory;
import com.platform.gui.pac.application.entity.RadioOption;
import com.platform.gui.pac.application.entity.RunCommandOption;
import com.platform.gui.pac.application.entity.SimpleFileOption;
import com.platform.gui.pac.application.entity.TextOption;
import com.platform.gui.pac.application.entity.TransferListOption;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.application.model.CacheData;
import com.platform.gui.pac.application.model.CmdVariable;
import com.platform.gui.pac.application.result.ApplicationRedirectResult;
import com.platform.gui.pac.application.result.ApplicationResult;
import com.platform.gui.pac.application.result.ApplicationResultFactory;
import com.platform.gui.pac.application.result.JobFlowSubResult;
import com.platform.gui.pac.application.result.JobSubResult;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.DynamicScriptUtil;
import com.platform.gui.pac.application.util.NotificationUtil;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.application.util.Xml2HtmlUtil;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.dataexplore.model.DataFile;
import com.platform.gui.pac.dataexplore.model.DataFileMapping;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;
import com.platform.gui.pac.dataexplore.model.SubmissionFormType;
import com.platform.gui.pac.dataexplore.service.IDataExploreService;
import com.platform.gui.pac.dataexplore.service.ISubmissionFormsService;
import com.platform.gui.pac.dataexplore.util.ApplicationFormUtil;
import com.platform.gui.pac.dataexplore.util.DataExploreServiceUtil;
import com.platform.gui.pac.dataexplore.util.FileMappingUtil;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.job.model.ShareUserBean;
import com.platform.gui.pac.jobnotification.api.JobMonitorData;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.notification.service.NotificationPolicyService;
import com.platform.gui.pac.notification.util.NotificationPolicyUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.DCVHelper;
import com.platform.gui.pac.util.ExceedHelper;
import com.platform.gui.pac.util.ExceptionHelper;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.OSType;
import com.platform.gui.pac.util.RepositoryHelper;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ActionContext;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.action.UploadedFilesAware;
import org.apache.struts2.dispatcher.Parameter;
import org.apache.struts2.dispatcher.multipart.UploadedFile;
import org.clapper.util.text.VariableSubstitutionException;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * The class suppresses rawtypes and unchecked warnings because it keeps raw lists (actionMsgs,
 * actionErrs, the iterator in mergeData) and casts session attributes to generic maps and lists.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ApplicationFormAction extends PACBaseAction implements UploadedFilesAware {

    private static final long serialVersionUID = 2511626725429949932L;

    // This is a folder under the GUI configuration directory, resolved once when the class loads;
    // tranferToPrintText passes it to AlertUtil to load the current user's notification
    // properties.
    public static final String ALERTSETTINGFILE = GuiHelper.getInstance().getGuiConfDir() + "/notification/";

    // This shared substitution helper expands variable references in request parameters, the
    // spooler path and file paths against varMap.
    private static VariableHelper varHelper = VariableHelper.getInstance();

    // This session key holds the file names of a form section; loadApplicationForm writes it once
    // per section inside its loop, so after loading it holds the names of the last non-null
    // section visited.
    private static String SESSION_LOCAL_FILE = "fileNames";

    // This session key holds the variable names of remote-file fields gathered from every section;
    // doSubmitApplicationJob walks this list to decide which varMap entries need files copied,
    // linked or checked.
    private static String SESSION_RFB_FILE = "rfbNames";

    // The map of environment and form variables is built lazily by getVarMap. It stays null until
    // the first call, and every later step reads and edits the same instance: JOB_NAME,
    // REPOSITORY, file variables and VNC settings.
    private Map<String, String> varMap = null;

    // This field caches the environment array that getEnvp builds from varMap on its first call.
    private String[] envp = null;

    // This result name is returned when the job was submitted from the jobs list or when the user
    // may not view job details; it is also stored in resultType after an ordinary job submission.
    public static final String JOB_SUBMIT = "job-submit";

    // updateJobFlow stores this value in resultType after a flow submission that does not come
    // from the flow list or the jobs list.
    public static final String FLOW_SUBMIT = "flow-submit";

    // updateJobFlow returns this result when fromFlowList is "true", skipping the success message.
    public static final String FLOW_SUBMIT_FROM_FLOW = "flow-submit_from_flow";

    // processResult returns this result when the printed XML is a redirect result rather than a
    // job or flow result.
    public static final String SERVICE_TYPE = "service";

    public static final String SPOOLER_TOKEN = "REPOSITORY";

    // This is the varMap key under which getVarMap stores the application's top directory for the
    // command environment.
    public static final String APPLICATION_TOP = "APPLICATION_TOP";

    // This request parameter carries the action timeout; a missing or non-numeric value leaves the
    // timeout at -1.
    private static final String ACTION_TIMEOUT = "__ACTION_TIMEOUT__";

    // The command output is parsed as a result only when the action's result type equals this
    // value; with any other result type a successful command still ends in ERROR.
    private static final String RESULT_XML = "text/xml";

    // One shell helper serves the whole request, and its stdout and stderr hold only the latest
    // command's output. Each command's output must therefore be read before the next command runs.
    private ShellHelper shellHelper = new ShellHelper();

    private Logger logger = Logger.getLogger(ApplicationFormAction.class);

    // This list holds per-request copies of the form sections; mergeData, doFileMapping and
    // addJobName change these copies and the page renders them.
    private List<Application> applications = new ArrayList<>();

    private HelpDoc helpDoc = new HelpDoc();

    private Agent agent;

    private String scriptFile;

    private String stderr;

    private String stdout = "";

    private String sessionId;

    private String hostName;

    private String portNum;

    private String language;

    private String appName;

    private String appType;

    private String application;

    private String description;

    private String icon;

    private String userName = "";

    private String path;

    // loadApplicationForm turns the value "zero" into the localized empty-upload message.
    private String errorMsg = null;

    // This field starts as the output folder the user typed in the form. A non-empty value
    // switches submission to user-defined directory mode, and the field is later overwritten with
    // the final job directory.
    private String OUTPUT_FILE_LOCATION;

    // This is the repository root for the user and application; doSubmitApplicationJob substitutes
    // variables into it and makes sure it ends with a separator before the job folder name is
    // appended.
    private String spooler = "";

    // This list lines up by index with uploadFileName and uploadContentTypes; the empty-file check
    // pairs each file with the name at the same position.
    private List<File> upload;

    private List<String> uploadFileName;

    private List<String> uploadContentTypes;

    private String jobId;

    private String jobType;

    private String resultType;

    private boolean editable = false;

    private boolean toEdit;

    private String sdfPath;

    private String relativePath;

    private String state;

    private boolean seed;

    private String newAppName;

    private boolean newForm;

    private String data;

    private String dataName;

    private boolean result;

    private boolean internal;

    private String ttl;

    private boolean isNARelease;

    private boolean canView = false;

    private String breadcrumb;

    // This per-instance cache of helpers is keyed by application name; getApplicationHelper fills
    // it and publishApp reads it before loading from disk.
    private Map<String, ApplicationHelper> applicationHelpers = new HashMap<String, ApplicationHelper>();

    private ApplicationHelper applicationHelper;

    // Holds "yes" or "no" once normalized. When the global notification setting is not "yes", it
    // keeps whatever that setting returned.
    private String jobNotification;

    private boolean fromJobs = false;

    private boolean fromIconView = false;

    private boolean refreshTree = false;

    private boolean refreshJobList = false;

    private boolean modifyApp = false;

    private boolean readonly = false;

    private String treeNodeID;

    private String saveAs = "";

    private String scriptPath = "";

    private String script = "";

    private String templateType = "job";

    private PermissionService permissionService;

    private GroupUserService groupUserService;

    private UserService userService;

    // This flag is set by the permission checks in loadApplicationForm for the submit or edit
    // control; psecControlSave is set by the matching save checks.
    private boolean psecControl = false;

    private boolean psecControlSave = false;

    private String fromFlowList = "";

    // The configured way server files are added to a job: "copy", "link" or "path"; any other
    // value falls back to "copy".
    private String addServerFileType = "";

    private boolean isResubmit = false;

    private String contentChanged = "";

    // This flag is true when the form named an existing output folder. The job then runs there, no
    // new directory is created, staged files are moved into it, and the folder is never removed on
    // failure.
    private boolean isUserDefinedDir = false;

    // This flag is true when JOB_NAME was blank and a name was generated; updateJob then clears
    // JOB_NAME again before saving defaults, so the generated name is not offered as the next
    // default.
    private boolean isEmptyJobName;

    private IFlowInstanceService service;

    private FlowInstance flowInstance;

    private String insId;

    private String flowId;

    // This is the job folder of a job being resubmitted; its ".submit" properties hold the saved
    // form values and the form path.
    private String baseFolder;

    private String httpMode;

    private String defaultIndex = "0";

    // This map holds, for each file variable, the raw entries kept for the job;
    // AppHelper.saveJobParams writes it into the job's ".submit" file so a resubmit can restore
    // the files.
    private Map<String, List<String>> serverFilesResubmit;

    private AppManage appMgr;

    private List<AppFormTemplate> appList;

    private String mappingPath;

    private String titleName;

    private String selectionMode;

    private String relativeInclude;

    private String cookieSessionId;

    private String actionMsg;

    private String actionErr;

    private List actionMsgs = new ArrayList();

    private List actionErrs = new ArrayList();

    private int heartBeatInterval;

    private CategorySubmissionTemplateService templateService;

    private String folderId;

    private boolean fromDataExplore = false;

    private SubmissionFormType formType;

    private String owner;

    private String formName;

    private ISubmissionFormsService formListService;

    private IDataExploreService dataExploreService;

    private boolean fromPPM = false;

    private boolean ppmReadonly = false;

    private String jobFormName;

    private String jobFlowName;

    private String jobFlowOwner;

    private String jobFlowVersion;

    private boolean enableIncludedFiles;

    private String category;

    private boolean flowBasedForm;

    private String formTargetFlowName;

    private String formTargetFlowVersion;

    private String mandatoryVars;

    private String remoteSelectionBasePath;

    private WSPermissionUtil wsPermissionUtil;

    private NotificationPolicyService notificationPolicyService;

    // Builds the form. It settles state and seed from relativePath or the resubmit name, loads and
    // clones the agent, trims options by license and ACL, and copies the sections while filling
    // request values. It then merges saved values, resolves the spooler, remembers the last
    // application per user and sets the permission flags. The method returns "error" for a missing
    // definition, the toScript result when modifyApp is set, SUCCESS otherwise, and ERROR with the
    // message or stack trace on any other exception.
    public String loadApplicationForm() {
        try {
            // This config flag defaults to "N" when unset and is exposed to the page through
            // isEnableIncludedFiles.
            enableIncludedFiles = ActionHelper.getConfigParamValueByYN("ENABLE_APPLET_FOR_LOCAL_FILE_JOB_SUBMISSION", "N");
            HttpServletRequest request = this.getRequest();
            HttpSession session = request.getSession();
            if (request.getRequestURL().toString().toLowerCase().startsWith("https")) {
                httpMode = "https";
            } else {
                httpMode = "http";
            }
            // Any failure while reading the logged-in user is reported as an invalidated session,
            // not as the underlying error.
            try {
                this.userName = this.getUserInfo().getUsername();
            } catch (Exception e) {
                throw new Exception(this.getText("session.invalidate"));
            }
            this.sessionId = request.getRequestedSessionId();
            this.hostName = request.getServerName();
            this.portNum = String.valueOf(request.getServerPort());
            // Combines language and country with an underscore, for example en and US give
            // "en_US".
            Locale __locale = LocaleUtil.getLocale(this.getLocale().toString());
            this.language = __locale.getLanguage() + "_" + __locale.getCountry();

            // A relativePath inside the published folder marks the form Published. seed is true
            // when no data file is named, meaning the application's own defaults, and false when
            // data points to a saved form's values.
            if (this.relativePath != null && this.relativePath.indexOf(AppManage.PUBLISHED_PATH) != -1) {
                this.state = "Published";
                if (this.data != null && !this.data.equalsIgnoreCase("")) {
                    this.seed = false;
                } else {
                    //for old app
                    this.seed = true;
                }
            } else {
                // A resubmit names the form as "app:form". Equal parts, such as "fluent:fluent",
                // mean the default form, which stays seeded. Different parts, such as
                // "fluent:run1", load the job's ".submit" properties and take the form path from
                // FORM_PROPERTIES_FILE_PATH.
                if (this.isResubmit) {
                    if (this.appName.indexOf(":") != -1) {
                        String[] _str = this.appName.split(":");
                        // The application must still be published; if it is gone, the resubmit
                        // stops with the not-found message for the form part.
                        boolean published = AppManage.isExistApp(_str[0]);
                        if (!published) {
                            this.errorMsg = this.getText("mytemplate.application.notfound.error", new String[]{_str[1]});
                            logger.error("Cannot find the application form: " + _str[1]);
                            this.addActionError(this.errorMsg);
                            return "error";
                        }
                        this.appName = _str[0];
                        this.relativePath = AppManage.PUBLISHED_PATH + this.appName + "/";
                        this.seed = true;
                        this.state = "Published";
                        //for data
                        if (!_str[0].equals(_str[1])) {
                            // The properties are read from baseFolder with ".submit" appended; a
                            // null result means the saved job parameters are missing.
                            Properties p = AppManage.readProperties(this.baseFolder + ".submit");
                            if (null == p) {
                                this.errorMsg = this.getText("mytemplate.application.notfound.error", new String[]{_str[1]});
                                logger.error("Cannot find the application form: " + _str[1]);
                                this.addActionError(this.errorMsg);
                                return "error";
                            }
                            this.data = p.getProperty("FORM_PROPERTIES_FILE_PATH");
                            this.seed = false;
                        }
                    }
                } else {
                    // Without a published path and without a resubmit, the form is treated as an
                    // unpublished draft using its own defaults.
                    this.state = "Draft";
                    this.seed = true;
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Open application form: " + this.appName
                        + "\nfromJobs:" + this.fromJobs + "\nrelativePath:" + this.relativePath
                        + "\nstate:" + this.state + "\ndata:" + this.data + "\nmodifyApp:" + this.modifyApp);
            }
            try {
                this.sdfPath = ApplicationHelper.sdfPath;
                this.applicationHelper = getApplicationHelper();
                __locale = this.getLocale();
                // The application top path is set on the helper's agent for this locale, and the
                // request then works on a clone of that agent.
                this.applicationHelper.getAgent(__locale).setAppTopPath(this.applicationHelper.getApplicationTop());
                this.agent = (Agent) this.applicationHelper.getAgent(__locale).clone();

            } catch (Exception e) {
                logger.error(e.getMessage());
                // A missing definition file, thrown directly or as the cause, shows the
                // forms-unavailable message. A NullPointerException, which getApplicationHelper
                // throws when nothing is found, shows not-found, and any other error shows the
                // generic message.
                if (e.getCause() instanceof FileNotFoundException || e instanceof FileNotFoundException) {
                    this.errorMsg = this.getText("app.forms.unavailable");
                    this.addActionError(this.errorMsg);
                    actionErrs.add(this.errorMsg);
                } else if (e instanceof NullPointerException) {
                    this.errorMsg = this.getText("mytemplate.application.notfound.error", new String[]{this.appName});
                    this.addActionError(this.errorMsg);
                    actionErrs.add(errorMsg);
                } else {
                    this.errorMsg = this.getText("mytemplate.application.error", new String[]{this.appName});
                    this.addActionError(this.errorMsg);
                    actionErrs.add(errorMsg);
                }
                if (null != this.actionErr) {
                    actionErrs.add(this.actionErr);
                }
                return "error";
            }

            if (this.agent == null) {
                this.errorMsg = this.getText("mytemplate.application.notfound.error", new String[]{this.appName});
                logger.error("Cannot find the application form: " + this.appName);
                this.addActionError(this.errorMsg);
                if (null != this.actionErr) {
                    actionErrs.add(this.actionErr);
                }
                actionErrs.add(errorMsg);
                return "error";
            }
            this.appType = this.agent.getId();

            // Notification needs the global setting to be "yes". The PMC JobNotification value is
            // then normalized: "y" or "yes" give "yes", "n" or "no" give "no", and anything else
            // gives "yes" with a warning. For example "Y" gives "yes" and "maybe" gives "yes".
            this.jobNotification = AppHelper.getJobNotificationEnableConfig();
            if ("yes".equalsIgnoreCase(jobNotification)) {
                this.jobNotification = ActionHelper.getPMCConfParameter("JobNotification");
                if (!"yes".equalsIgnoreCase(jobNotification) &&
                        !"no".equalsIgnoreCase(jobNotification) &&
                        !"y".equalsIgnoreCase(jobNotification) &&
                        !"n".equalsIgnoreCase(jobNotification)) {
                    logger.warn("The config JobNotification is invalid, and set default JobNotification is yes");
                    this.jobNotification = "yes";
                }
                if (this.jobNotification.equalsIgnoreCase("yes") || this.jobNotification.equalsIgnoreCase("y")) {
                    this.jobNotification = "yes";
                } else {
                    this.jobNotification = "no";
                }
            }
            //check application license
            filterOptionsByLicense(session.getId());
            // These values are read after filterOptionsByLicense has run; carriage returns in the
            // action script become spaces, so a CRLF-edited command turns into one line.
            this.templateType = this.agent.getType();
            this.category = this.agent.getCategory();
            this.scriptFile = this.agent.getAction().getValue().replace('\r', ' ').trim();
            // The agent is stored under "agent", which toScript reads, and under "agent" plus the
            // application name. The option-change keys, file lists, dependencies and the previous
            // "APPLICATIONS" map are cleared so nothing from an earlier form survives.
            session.setAttribute("agent", this.agent);
            session.setAttribute("agent" + this.appName, this.agent);
            session.removeAttribute("addoptions");
            session.removeAttribute("removeoptions");
            session.removeAttribute("changedoptions");
            session.removeAttribute(SESSION_LOCAL_FILE);
            session.removeAttribute(SESSION_RFB_FILE);
            session.removeAttribute("option_dependencies");
            session.removeAttribute("option_windependencies");
            session.removeAttribute("APPLICATIONS");
            List<String> rfbList = new ArrayList<String>();

            // The section map cloned here goes into the session as "APPLICATIONS" for the submit
            // step. A "notification" section is added only when job notification is enabled, the
            // form is Published and it is not opened for editing.
            Map<String, Application> appsMap = this.agent.cloneMap();
            String JOB_NOTIFICATION = GuiHelper.getInstance().getConfigValue("ENABLE_JOB_NOTIFICATION");
            if ("Y".equalsIgnoreCase(JOB_NOTIFICATION) && this.state.equalsIgnoreCase("Published") && !this.toEdit) {
                appsMap.put("notification",
                        AlertUtil.setNotificationApp(this.getText("pac.notification.alert.section")));
            }
            Set<String> set = appsMap.keySet();
            Application tempApplication = null;
            Application app = null;
            // Each non-null section is copied into a new Application that takes the category from
            // the agent. Its options then go through evalOptions, which drops options the fixed
            // role may not run and fills values from the request.
            for (String s : set) {
                app = appsMap.get(s);
                if (app != null) {
                    tempApplication = new Application();
                    tempApplication.setAction(app.getAction());
                    tempApplication.setApplyAcl(app.getApplyAcl());
                    tempApplication.setAuthority(app.getAuthority());
                    tempApplication.setFolder(app.getFolder());
                    tempApplication.setHelpText(app.getHelpText());
                    tempApplication.setHideAttributes(app.getOptionFor());
                    tempApplication.setCategory(category);
                    tempApplication.setHidden(app.isHidden());
                    tempApplication.setId(app.getId());
                    tempApplication.setInfo(app.getInfo());
                    tempApplication.setName(app.getName());
                    tempApplication.setOptions(app.getOptions());
                    tempApplication.setSpooler(app.getSpooler());
                    tempApplication.setTtl(app.getTtl());
                    tempApplication.setState(app.getState());
                    tempApplication.setOptionFor(app.getOptionFor());
                    tempApplication.setLocale(app.getLocale());
                    this.evalOptions(tempApplication.getOptions());
                    // The remote-file variable names of all sections are pooled into one list;
                    // doSubmitApplicationJob uses that list to decide which variables name files
                    // to stage.
                    if (app.getRfbNames().size() > 0) {
                        rfbList.addAll(app.getRfbNames());
                    }
                    session.setAttribute(SESSION_LOCAL_FILE, app.getFileNames());
                    this.applications.add(tempApplication);
                    app = null;
                    tempApplication = null;
                }
            }
            this.application = this.agent.getApplication();
            this.description = this.agent.getDescription();
            this.icon = this.agent.getIcon();
            this.helpDoc = this.agent.getHelpDoc();
            session.setAttribute(SESSION_RFB_FILE, rfbList);
            // Spaces in the application name become hyphens before the internal-app check, so "My
            // App" is checked as "My-App".
            this.internal = AppManage.isInternalApp(this.appName.replace(" ", "-"));
            // Only the "application" section is scanned for flow identity. JS_JOBFLOW_OWNER,
            // JS_JOBFLOW_NAME and JS_JOBFLOW_VERSION defaults fill the flow fields, and an empty
            // version becomes "default".
            Application applicationNode = this.agent.getApplicationMap().get("application");
            if (applicationNode != null) {
                if (applicationNode.getOptions() != null) {
                    for (Option option : applicationNode.getOptions()) {
                        if ("JS_JOBFLOW_OWNER".equals(option.getId())) {
                            this.jobFlowOwner = option.getDefaultValue();
                        }
                        if ("JS_JOBFLOW_NAME".equals(option.getId())) {
                            this.jobFlowName = option.getDefaultValue();
                        }
                        if ("JS_JOBFLOW_VERSION".equals(option.getId())) {
                            this.jobFlowVersion = option.getDefaultValue();
                            if (this.jobFlowVersion == null || this.jobFlowVersion.length() == 0) {
                                this.jobFlowVersion = "default";
                            }
                        }
                    }
                }
            }
            //merge the data back
            mergeData();
            // In data-explore mode, mapped input files are written into the file options of the
            // section copies after saved values were merged, so the mapping replaces their remote
            // file lists.
            if (this.fromDataExplore) {
                doFileMapping(this.applications);
            }
            // The map is stored after mergeData, so the submit step receives the same section
            // objects that were built here.
            session.setAttribute("APPLICATIONS", appsMap);

            if (this.errorMsg != null && this.errorMsg.equals("zero")) {
                this.errorMsg = this.getText("data.manage.errorMsg.zero");
            }

            // A missing repository only adds an error; the form still loads. An exception's
            // message loses its single quotes and backticks before it is shown.
            RepositoryHelper helper = RepositoryHelper.getInstance();
            try {
                this.spooler = helper.getSpoolerPath(
                        this.userName, this.appName);
                if (this.spooler == null) {
                    logger.error("You do not have a job repository "
                            + "defined in the global repository file or application "
                            + "definition file. You must"
                            + "be an administrator to configure job repositories.");
                    this.errorMsg = this
                            .getText("job.repository.not.configure.msg");
                    this.addActionError(this.errorMsg);
                }
            } catch (Exception e) {
                this.errorMsg = e.getMessage();
                this.errorMsg = this.errorMsg.replaceAll("'", "");
                this.errorMsg = this.errorMsg.replaceAll("`", "");
                this.addActionError(this.errorMsg);
            }

            // Called from the jobs list, the page also lists the other published forms the user
            // may pick. The current form, matched by dataName or otherwise appName, is removed.
            // Non-default entries are renamed "display:name", for example "Fluent" and "run1" give
            // "Fluent:run1", the colon form that getApplicationHelper splits.
            if (this.fromJobs) {
                appMgr.setUser(this.userName);
                appMgr.setSessionId(this.sessionId);
                String contextPath = this.getRequest().getContextPath();
                this.appList = appMgr.loadPublishedAppsByUser(null, permissionService, contextPath);
                if (null != this.dataName && !"".equals(this.dataName)) {
                    Iterator<AppFormTemplate> it = this.appList.iterator();
                    while (it.hasNext()) {
                        AppFormTemplate aft = it.next();
                        if (dataName.equals(aft.getName())) {
                            it.remove();
                        } else {
                            if (!aft.getIsDefault()) {
                                aft.setName(aft.getDisplayName() + ":" + aft.getName());
                            }
                        }
                    }
                } else {
                    Iterator<AppFormTemplate> it = this.appList.iterator();
                    while (it.hasNext()) {
                        AppFormTemplate aft = it.next();
                        if (this.appName.equals(aft.getName())) {
                            it.remove();
                        } else {
                            if (!aft.getIsDefault()) {
                                aft.setName(aft.getDisplayName() + ":" + aft.getName());
                            }
                        }
                    }
                }
            }

            // Outside editing and resubmits, the last opened form URL fragment is remembered per
            // user in last_application_name.properties in the GUI work folder. For appName
            // "fluent" without data the stored value is "fluent&relativePath=" plus the published
            // path and "fluent/"; the file is rewritten only when this value changed.
            if (!this.toEdit && !this.isResubmit) {
                //Remember the application
                InputStream input = null;
                OutputStream output = null;
                Properties props = null;
                File lastAppPro = new File(
                        GuiHelper.getInstance().getGuiWorkDir() + File.separator
                                + "last_application_name.properties");
                try {
                    props = new Properties();
                    // A missing file is normal on first use and only logged; props was created
                    // before opening the stream, so the lookup below returns null rather than
                    // failing.
                    input = new FileInputStream(lastAppPro);
                    props.load(input);
                } catch (Exception e) {
                    logger.info("The last visited application does not exsits.");
                } finally {
                    if (input != null) {
                        input.close();
                        input = null;
                    }
                }
                String lastAppName = null;
                if (null != props) {
                    lastAppName = props.getProperty(this.userName);
                }
                String appUrl = null;
                String relativePath = AppManage.PUBLISHED_PATH + this.appName
                        + File.separator;
                // Applications stored in the old flat layout live directly in the published
                // folder, so no per-application subfolder is added.
                if (AppManage.isOldStructureInPublish(appName)) {
                    relativePath = AppManage.PUBLISHED_PATH;
                }
                if (lastAppName != null) {
                    appUrl = this.appName + "&relativePath=" + relativePath;
                    if (this.data != null) {
                        appUrl = this.appName + "&relativePath=" + relativePath + "&data=" + this.data;
                    }
                }
                if (lastAppName == null || !lastAppName.trim().equals(appUrl)) {
                    if (appUrl == null) {
                        appUrl = this.appName + "&relativePath=" + relativePath;
                        if (this.data != null) {
                            appUrl = this.appName + "&relativePath=" + relativePath + "&data=" + this.data;
                        }
                    }
                    try {
                        props.setProperty(this.userName, appUrl);
                        synchronized (this) {
                            output = new FileOutputStream(lastAppPro);
                            props.store(output, null);
                        }
                        if (logger.isDebugEnabled()) {
                            logger.debug("Remembered the visited application url: " + appUrl);
                        }
                    } catch (Exception e) {
                        logger.error("Cannot remember the last visited application. Return " + e.getMessage());
                    } finally {
                        if (output != null) {
                            output.close();
                            output = null;
                        }
                    }
                }
            }

            // For a seeded form that is not being edited, both flags need permission level 5 on
            // the all-templates resource, or level 5 or 3 on this application's template resource.
            if (this.seed && !this.toEdit) {
                if (permissionService.hasPermission("APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", 5)
                        || permissionService.hasPermission("APP_TEMPLATE_" + this.appName, 5)
                        || permissionService.hasPermission("APP_TEMPLATE_" + this.appName, 3)) {
                    this.psecControl = true;
                    this.psecControlSave = true;
                }
            } else if (this.seed && this.toEdit) {
                if (permissionService.hasPermission("APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", 5)
                        || permissionService.hasPermission("APP_TEMPLATE_" + this.appName, 5)
                        || permissionService.hasPermission("APP_TEMPLATE_" + this.appName, 3)) {
                    this.psecControl = true;
                }
                if (permissionService.hasPermission("APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", 3)
                        || permissionService.hasPermission("APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", 7)
                        || permissionService.hasPermission("APP_TEMPLATE_" + this.appName, 7)
                        || permissionService.hasPermission("APP_TEMPLATE_" + this.appName, 3)) {
                    this.psecControlSave = true;
                }
            } else if (this.isResubmit) {
                if (permissionService.hasPermission("APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", 5)
                        || permissionService.hasPermission("APP_TEMPLATE_" + this.appName, 5)) {
                    this.psecControl = true;
                    this.psecControlSave = true;
                }
            } else {
                // For a saved custom form, the owner is the second "/" segment of data:
                // "/user1/run1.properties" gives "user1". An unknown owner falls back to the
                // current user for the group lookup.
                String formOwner = this.data.split("/")[1];
                User user = userService.findByName(formOwner);
                if (user == null) {
                    logger.warn("Form owner <"+formOwner + "> does not exist, change to current user <"+this.userName+">");
                    user = userService.findByName(this.userName);
                }
                List<GroupUser> relatedGroupList = groupUserService.listByUsers(user);
                // Control needs level 3 or 5 on all custom forms, or the same levels on own forms
                // when the owner is the current user. Saving needs level 2 on all forms, or level
                // 2 on own forms for the owner.
                if (permissionService.hasPermission("CUSTOM_SUBMISSION_FORM_All Custom Submission Forms", 3) ||
                        permissionService.hasPermission("CUSTOM_SUBMISSION_FORM_All Custom Submission Forms", 5) ||
                        (formOwner.equals(this.userName) && (permissionService.hasPermission("CUSTOM_SUBMISSION_FORM_Own Submission Forms", 3) ||
                        permissionService.hasPermission("CUSTOM_SUBMISSION_FORM_Own Submission Forms", 5)))) {
                    this.psecControl = true;
                }
                if (permissionService.hasPermission("CUSTOM_SUBMISSION_FORM_All Custom Submission Forms", 2) ||
                        (formOwner.equals(this.userName) && permissionService.hasPermission("CUSTOM_SUBMISSION_FORM_Own Submission Forms", 2))) {
                    this.psecControlSave = true;
                }
                // When either flag is still false, the owner's user groups are checked: level 3 on
                // "Forms of users in User Group: <group>" grants control, and level 2 grants
                // saving.
                if (this.psecControl==false || this.psecControlSave == false) {
                    for (GroupUser gu : relatedGroupList) {
                        String groupName = gu.getGroup().getName();
                        String formPermission = "CUSTOM_SUBMISSION_FORM_Forms of users in User Group: " + groupName;
                        if (permissionService.hasPermission(formPermission, 3)) {
                            this.psecControl = true;
                        }
                        if (permissionService.hasPermission(formPermission, 2)) {
                            this.psecControlSave = true;
                        }

                    }
                }
            }
            //load the add server file type
            this.addServerFileType = GuiHelper.getInstance().getConfigValue("ADD_SERVER_FILE_TYPE");
            // Only copy, link and path are accepted for adding server files; any other value,
            // including null, falls back to copy.
            if (!"copy".equalsIgnoreCase(this.addServerFileType) && !"link".equalsIgnoreCase(this.addServerFileType) && !"path".equalsIgnoreCase(this.addServerFileType)) {
                logger.warn("The config ADD_SERVER_FILE_TYPE is invalid, and set default ADD_SERVER_FILE_TYPE is copy");
                this.addServerFileType = "copy";
            }
            if (logger.isDebugEnabled()) {
                logger.debug("The add server file type when submit jobs: ADD_SERVER_FILE_TYPE=" + this.addServerFileType);
            }
            // modifyApp switches to the script view only after the agent is in the session,
            // because toScript reads it from there.
            if (this.modifyApp) {
                return this.toScript();
            }
            if (null != this.actionMsg) {
                this.actionMsgs.add(this.actionMsg);
            }

            // Forms opened from the flow designer get a required JOB_NAME field whose default is
            // jobFormName.
            if (fromPPM) {
                addJobName(this.applications);
            }

            return SUCCESS;
        } catch (Exception ex) {
            // Any unexpected failure ends in ERROR. The exception message is shown, or the full
            // stack trace when the message is null, and any incoming actionErr is kept.
            this.errorMsg = ex.getMessage();

            if (null == this.errorMsg) {
                this.addActionError(ExceptionHelper.getStackTrace(ex));
                this.actionErrs.add(ExceptionHelper.getStackTrace(ex));
            } else {
                this.addActionError(this.errorMsg);
                this.actionErrs.add(this.errorMsg);
            }
            logger.error(ExceptionHelper.getStackTrace(ex));
            if (null != this.actionErr) {
                this.actionErrs.add(this.actionErr);
            }
            return ERROR;
        }
    }

    // Runs the same form loading; only the action method name differs, so another Struts result
    // can render it.
    public String loadApplicationFormJson() {
        return loadApplicationForm();
    }

    // Only the first section with id "application" is used. An existing JOB_NAME option becomes
    // required with jobFormName as its default; otherwise a required text option with that default
    // is inserted first. Nothing happens when the form has no such section.
    private void addJobName(List<Application> applications) {
        Application appParams = null;
        boolean hasJobName = false;
        for (Application app : applications) {
            if ("application".equals(app.getId())) {
                appParams = app;
                for (Option option : appParams.getOptions()) {
                    if ("JOB_NAME".equals(option.getId())) {
                        option.setRequired("true");
                        option.setDefaultValue(jobFormName);
                        hasJobName = true;
                        break;
                    }
                }
                break;
            }
        }
        if (!hasJobName && appParams != null) {
            List<Option> options = appParams.getOptions();
            if (options == null) {
                options = new ArrayList<Option>();
                appParams.setOptions(options);
            }
            TextOption option = new TextOption();
            option.setId("JOB_NAME");
            option.setLabel("Job Name");
            option.setRequired("true");
            option.setType("text");
            option.setDefaultValue(this.jobFormName);
            options.add(0, option);
        }
    }

    // Submits the form as a job. It needs the "APPLICATIONS" map and remote-file list that
    // loadApplicationForm put in the session, and it fills varMap and checks the database. It
    // creates the job directory, moves staged uploads, copies or links server files and runs the
    // action command as the user. Exit status and XML output decide the result; on failure the
    // directory is removed unless user-defined and the form values are cached for redisplay.
    public String doSubmitApplicationJob() throws Exception {
        HttpServletRequest request = this.getRequest();
        HttpSession session = request.getSession();
        this.sessionId = session.getId();
        // getApplicationHelper throws a NullPointerException when no definition can be found; that
        // case ends the request with the not-found message.
        try {
            this.applicationHelper = getApplicationHelper();
        } catch (Exception e) {
            if (e instanceof NullPointerException) {
                this.addActionError(this.getText("mytemplate.application.notfound.error",
                        new String[]{this.appName}));
                return "error";
            }
        }
        String appTop = this.applicationHelper.getApplicationTop();
        // A new clone is taken for this request, so the checks below work on the submitted
        // application's current definition.
        this.agent = (Agent) this.applicationHelper.getAgent(this.getLocale()).clone();

        //File Mapping Mode
        Map<String, String> varMap = getVarMap();
        // In data-explore mode, empty variables are filled from the submission form's file mapping
        // before any value is read.
        if (this.fromDataExplore) {
            doFileMapping(varMap);
        }
        this.userName = this.getUserInfo().getUsername();
        varMap.put("EXECUTIONUSER", this.userName);
        boolean isTest = false;
        if (this.resultType != null
                && this.resultType.equalsIgnoreCase("test")) {
            isTest = true;
        }

        // The VNC size must be two integers split on x or X. "1280X1024" sets VNC_WIDTH 1280 and
        // VNC_HEIGHT 1024, while null, "1280", "1x2x3" or "axb" fall back to 1024x768 with a
        // warning.
        String VncGeo = ActionHelper.getPMCConfParameter("VNCGeomerty");
        if (VncGeo == null) {
            VncGeo = "1024x768";
        }
        if (VncGeo.split("[xX]").length < 2 || VncGeo.split("[xX]").length > 2) {
            logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
            VncGeo = "1024x768";
        } else {
            try {
                Integer.parseInt(VncGeo.split("[xX]")[0]);
                Integer.parseInt(VncGeo.split("[xX]")[1]);
            } catch (Exception e) {
                logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
                VncGeo = "1024x768";
            }
        }
        String[] vncGeomerty = VncGeo.split("[xX]");

        varMap.put("VNC_WIDTH", vncGeomerty[0]);
        varMap.put("VNC_HEIGHT", vncGeomerty[1]);

        // Only the exact values "User" and "Job" are kept; anything else, including a missing
        // value, becomes "User".
        String vncSession = ActionHelper.getPMCConfParameter("VNCSession");
        if (!"User".equals(vncSession)
                && !"Job".equals(vncSession)) {
            logger.warn("The config VNCSession is invalid, and set default VNCSession is User");
            vncSession = "User";
        }
        if (null == vncSession) {
            vncSession = "User";
        }
        varMap.put("VNCSession", vncSession);

        // VNCServer is passed to the command only when it is configured with a non-empty value.
        String VNCServer = ActionHelper.getPMCConfParameter("VNCServer");
        if (null != VNCServer && !"".equals(VNCServer)) {
            varMap.put("VNCServer", VNCServer);
        }

        // A non-empty OUTPUT_FILE_LOCATION from the form switches to user-defined directory mode
        // for everything below.
        this.OUTPUT_FILE_LOCATION = varMap.get("OUTPUT_FILE_LOCATION");
        setIsUserDefinedDir((null != this.OUTPUT_FILE_LOCATION && !this.OUTPUT_FILE_LOCATION.equals("")));

        if (logger.isDebugEnabled()) {
            logger.debug("submit a job: " + this.appName
                    + " by user: " + this.userName
                    + "\nVNCGeomerty:" + VncGeo);
        }

        // When notification is enabled globally, the submitted JobNotification value decides:
        // "true" in any case gives "yes", and anything else, including a missing value, gives
        // "no".
        this.jobNotification = AppHelper.getJobNotificationEnableConfig();
        if ("yes".equalsIgnoreCase(jobNotification)) {
            this.jobNotification = getVarMap().get("JobNotification");
            if ("true".equalsIgnoreCase(this.jobNotification)) {
                this.jobNotification = "yes";
            } else {
                this.jobNotification = "no";
            }
        }
        try {
            // The database must be active before any directory is created or command is run,
            // because job records are written after submission.
            boolean isDBReady = JobNotificationBroker.isDBActive();
            if (!isDBReady) {
                this.errorMsg = this.getText("job.submit.database.notready");
                this.addActionError(this.errorMsg);
                logger.error("Database is not ready.");
                return "error";
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            this.errorMsg = e.getMessage();
            this.addActionError(this.errorMsg);
            return "error";
        }

        try {
            // The repository TTL is kept for processResult, which turns it into the record's time
            // to live.
            this.ttl = this.agent.getRepository().getTtl();
            // These session entries come from loadApplicationForm; a missing remote-file list is
            // treated as empty, so no file variable is staged.
            Map<String, Application> appsMap = (Map<String, Application>) session
                    .getAttribute("APPLICATIONS");
            List<String> fileVariable = (List<String>) session
                    .getAttribute(SESSION_RFB_FILE);
            if (null == fileVariable) {
                fileVariable = new ArrayList<String>();
            }
            // Each string-array request parameter is copied with every value expanded against
            // varMap using Unix-style references. Empty arrays and non-string values are left out;
            // these formParams later supply the timeout, alert settings and the cached values
            // after a failure.
            ActionContext context = ActionContext.getContext();
            Map<String, Parameter> httpformParams = context.getParameters();
            Map<String, Parameter> formParams = new HashMap<String, Parameter>();
            for (Map.Entry<String, Parameter> it : httpformParams.entrySet()) {
                String key = it.getKey();
                Object obj = it.getValue().getMultipleValues();

                if (obj != null && obj instanceof String[]) {
                    String[] params = (String[]) obj;
                    if (params.length > 0) {
                        for (int i = 0; i < params.length; i++) {
                            String param = params[i];
                            String str = varHelper.substitute(param,
                                    OSType.UNIX, varMap);
                            params[i] = str;
                        }
                        Parameter.Request newParam = new Parameter.Request(key,
                                params);
                        formParams.put(key, newParam);
                    }
                }
            }

            // When the form was opened from a saved ".properties" data file, the submitted values
            // are written back into that file as its new defaults.
            if (this.data != null) {
                if (this.data.endsWith(".properties") && appsMap != null) {
                    this.saveDefaultValueForApp(appsMap, varMap);
                }

            }

            // For VNC and DCV jobs a share list is checked. It may not contain the submitter,
            // tested as a substring of the raw list, and every listed user must exist. The "xxx"
            // in the message is replaced by the quoted name; in test mode the message is also
            // copied to stdout.
            if ("VNC".equalsIgnoreCase(this.agent.getType()) || "DCV".equalsIgnoreCase(this.agent.getType())) {
                String shareUsersList = varMap.get("SHARE_USER_LIST");
                if (null != shareUsersList && !"".equals(shareUsersList)) {
                    String message_invalid_user = null;
                    if (shareUsersList.contains(userName)) {
                        message_invalid_user = getText("job.detail.message.dcv.shareself");
                        message_invalid_user = message_invalid_user.replaceFirst("xxx", "'" + userName + "'");
                        addActionError(message_invalid_user);
                        return "error";
                    }
                    List<ShareUserBean> shareUsers = AppHelper.userVerify(shareUsersList);
                    String invalidUser = AppHelper.getInValidUser(shareUsers);
                    if (!"".equals(invalidUser)) {
                        message_invalid_user = getText("job.detail.message.dcv.sharenonexist");
                        message_invalid_user = message_invalid_user.replaceFirst("xxx", "'" + invalidUser + "'");
                        addActionError(message_invalid_user);
                        if (this.resultType != null && this.resultType.equalsIgnoreCase("test")) {
                            this.stdout = message_invalid_user;
                            return ERROR;
                        }
                        return "error";
                    }
                }
            }

            // DCV jobs other than DCVonLinux need the user's Windows password registered; if that
            // fails the submission stops before any directory is made.
            if ("DCV".equals(this.agent.getType()) && !"DCVonLinux".equals(agent.getApplication())) {
                UserInfo DCVUserInfo = this.getUserInfo();
                DCVHelper helper = new DCVHelper();
                boolean DCVStatus = helper.registerWinPasswd(
                        this.userName, DCVUserInfo.getPassword());
                if (!DCVStatus) {
                    if (this.resultType != null && this.resultType.equalsIgnoreCase("test")) {
                        this.errorMsg = "Failed to register Windows password to LSF";
                    }
                    this.addActionError("Failed to register Windows password to LSF");
                    return "error";
                }
            }

            // Exceed application types get the user's encrypted password in EOD_USER_PWD for the
            // command environment.
            if ("EXCEED".equals(this.agent.getType()) || "EXCEED_E".equals(this.agent.getType())) {
                UserInfo userInfo = this.getUserInfo();
                varMap.put("EOD_USER_PWD", ExceedHelper.getEodUserEncryptPassword(userInfo.getUsername(), userInfo.getPassword()));
            }

            String appType = this.agent.getId();
            // The spooler is resolved only when no output folder was given. It is substituted
            // against varMap and given a trailing separator, so the job folder name can be
            // appended directly.
            if (!isUserDefinedDir()) {
                RepositoryHelper helper = RepositoryHelper.getInstance();
                try {
                    this.spooler = helper.getSpoolerPath(
                            this.userName, this.appName);
                } catch (Exception e) {
                    logger.error("You do not have a job repository "
                            + "defined in the global repository file or application "
                            + "definition file. You must be an administrator "
                            + "to configure job repositories.");
                    this.errorMsg = e.getMessage();
                    this.addActionError(this.errorMsg);
                    return "error";
                }
                this.spooler = varHelper.substitute(this.spooler, varMap);
                if (this.spooler == null) {
                    return "error";
                }
                if (!this.spooler.endsWith(File.separator)) {
                    this.spooler = this.spooler + File.separator;
                }
            }

            // The job folder is named after the job. Without a JOB_NAME, appName "My App" and time
            // 1700000000000 give "My_App_1700000000000", which also becomes JOB_NAME. With a name,
            // quotes become "_" in varMap, and the folder uses the name cut to 50 characters with
            // whitespace replaced: `run "a"` gives `run__a__` plus the timestamp.
            int exitValue = 0;
            Date current = new Date();
            String timestamp = Long.toString(current.getTime());
            String jobName = getVarMap().get("JOB_NAME");
            if (null == jobName
                    || "".equals(jobName.trim())) {
                if (isUserDefinedDir()) {
                    this.path = this.OUTPUT_FILE_LOCATION;
                } else {
                    this.path = this.spooler + this.appName.replaceAll("\\s", "_") + "_" + timestamp;
                }
                jobName = this.appName.replaceAll("\\s", "_") + "_" + timestamp;
                getVarMap().remove("JOB_NAME");
                getVarMap().put("JOB_NAME", jobName);
                setEmptyJobName(true);
            } else {
                jobName = jobName.replaceAll("\"", "_"); // user cannot input " as job name
                jobName = jobName.replaceAll("'", "_"); // user cannot input ' as job name
                getVarMap().remove("JOB_NAME");
                getVarMap().put("JOB_NAME", jobName);
                if (jobName.length() > 50) {
                    jobName = jobName.substring(0, 50);
                }
                jobName = jobName.replaceAll("\\s", "_");
                if (isUserDefinedDir()) {
                    this.path = this.OUTPUT_FILE_LOCATION;
                } else {
                    this.path = this.spooler + jobName + "_" + timestamp;
                }
                setEmptyJobName(false);
            }
            // Parentheses, square brackets and semicolons in the path become "_", so "/spool/a(1)"
            // becomes "/spool/a_1_".
            this.path = this.path.replaceAll("\\(", "_");
            this.path = this.path.replaceAll("\\)", "_");
            this.path = this.path.replaceAll("\\[", "_");
            this.path = this.path.replaceAll("\\]", "_");
            this.path = this.path.replaceAll("\\;", "_");

            if (!"".equals(path)) {
                boolean flag = false;
                // Files sent through the applet are staged in a folder whose path is kept in the
                // session under this key plus the optional upload token. The key is removed as
                // soon as it is read, so the staged folder is used by one submission only.
                String fileUploadTmpPathKey = "JFILEUPLOAD_APP_TMP_PATH";
                //append the uploadToken to fileUploadTmpPathKey
                String uploadToken = request.getParameter("uploadToken");
                if (null != uploadToken && 0 < uploadToken.length()) {
                    fileUploadTmpPathKey += uploadToken;
                }
                String tmpAppletPath = (String) session.getAttribute(fileUploadTmpPathKey);
                session.removeAttribute(fileUploadTmpPathKey);

                if (tmpAppletPath != null && !"".equals(tmpAppletPath)) {
                    File tmpAppletPathFile = new File(tmpAppletPath);
                    // Without an output folder, the job directory is created as the user through
                    // mkdirWithRandomChar. Its first success entry replaces path, since the
                    // created name can differ, and its first failure returns INPUT.
                    if (!isUserDefinedDir()) {

                        TableMessage tm = AppHelper.mkdirWithRandomChar(shellHelper, this.path, this.userName, false);
                        if (!tm.getFailure().isEmpty()) {
                            this.addActionError(tm.getFailure().get(0));
                            return INPUT;
                        }
                        this.path = tm.getSuccess().get(0);
                    } else {
                        File file = new File(this.path);
                        if (!file.exists()) {
                            this.addActionError("cannot access " + this.path + ": No such file or directory");
                            return INPUT;
                        }
                        if (!file.isDirectory()) {
                            this.addActionError(this.path + ": Not a directory");
                            return INPUT;
                        }
                        flag = true;
                    }
                    //check tmpAppletPath not empty before leverage it to execute lsf command,
                    //waiting up to about 5 seconds for the uploaded files to show in it
                    int waits = 0;
                    // The loop polls up to 500 times with 10 ms pauses, about five seconds, for
                    // the staged folder to contain files. Then it moves the folder's entries into
                    // a user-defined folder, keeping the glob outside the quotes so the shell
                    // expands it, or moves the staged folder itself to path.
                    while (true) {
                        if (tmpAppletPathFile.exists() && tmpAppletPathFile.isDirectory() && 0 < tmpAppletPathFile.listFiles().length) {
                            if (flag) {
                                exitValue = shellHelper.executeLSFCommandAsUser("mv  " + shellQuote(tmpAppletPath) + "* " + shellQuote(path), this.userName);
                            } else {
                                exitValue = shellHelper.executeLSFCommandAsUser("mv  " + shellQuote(tmpAppletPath) + " " + shellQuote(path), this.userName);
                            }
                            break;
                        } else if (++waits > 500) {
                            this.addActionError("The uploaded files are not in " + tmpAppletPath);
                            return INPUT;
                        } else {
                            logger.info("tmpAppletPath is empty, wait a while for the file is ready, " + tmpAppletPath);
                            Thread.sleep(10L);
                        }
                    }
                } else {
                    //for the remote file, create the directory
                    if (!isUserDefinedDir()) {
                        // Without staged uploads, the job directory is still created (or the user
                        // folder checked) so server files can be copied into it.
                        TableMessage tm = AppHelper.mkdirWithRandomChar(shellHelper, this.path, this.userName, true);
                        if (!tm.getFailure().isEmpty()) {
                            this.addActionError(tm.getFailure().get(0));
                            return INPUT;
                        }
                        this.path = tm.getSuccess().get(0);
                    } else {
                        File file = new File(this.path);
                        if (!file.exists()) {
                            this.addActionError("cannot access " + this.path + ": No such file or directory");
                            return INPUT;
                        }
                        if (!file.isDirectory()) {
                            this.addActionError(this.path + ": Not a directory");
                            return INPUT;
                        }
                    }
                }
                // A failed move reports stderr followed by stdout, with quotes and backticks
                // removed and a trailing semicolon cut, and sends the user back to the form.
                if (exitValue != 0) {
                    this.errorMsg = shellHelper.getStderr() + shellHelper.getStdout();
                    this.errorMsg = this.errorMsg.replaceAll("'", "");
                    this.errorMsg = this.errorMsg.replaceAll("`", "");
                    if (this.errorMsg.endsWith(";")) {
                        this.errorMsg = this.errorMsg.substring(0, this.errorMsg.length() - 1);
                    }
                    this.addActionError(this.errorMsg);
                    return INPUT;
                }
            }
            // A trailing separator is removed unless the path is just the root, so "/spool/job1/"
            // becomes "/spool/job1".
            if (this.path.endsWith(File.separator) && this.path.length() > 1) {
                this.path = this.path.substring(0, this.path.length() - 1);
            }

            // A zero-length upload that has a non-blank file name stops the submission;
            // zero-length entries with blank names, from empty file inputs, are ignored.
            if (this.upload != null) {
                //check whether any uploaded file is empty
                boolean uploadZeroflag = false;
                int size = upload.size();
                for (int i = 0; i < size; i++) {
                    File file = upload.get(i);
                    if (file.length() == 0) {
                        if (!(uploadFileName.get(i)).trim().equals("")) {
                            uploadZeroflag = true;
                            break;
                        }
                        uploadZeroflag = false;
                    }
                }
                if (uploadZeroflag) {
                    String errorMsg = this.getText("data.manage.errorMsg.zero");
                    this.addActionError(errorMsg);
                    return ERROR;
                }

            }

            if (this.upload != null) {
                UploadFiles.upLoad(this.upload, this.uploadFileName, this.path,
                        this.userName);
            }

            // Each remote-file variable with a value is rewritten into the files the job will use.
            // Multi-entry values, those containing ";" or ",", are split on ";", and each entry
            // lists a source path, an upload type and optional deck and mapping fields separated
            // by commas. Single values are checked, or their folder is created, and left as they
            // are.
            serverFilesResubmit = new HashMap<String, List<String>>();
            for (String s : fileVariable) {
                String variable = "";
                String filePath = varMap.get(s);
                if (filePath != null && !filePath.equals("")) {
                    boolean pathOnly = false;
                    String use_include = varMap.get("use_include_" + s);
                    String filePathOnly = varMap.get("filePathOnly_" + s);
                    // With filePathOnly set, nothing is copied and the variable becomes a
                    // bracketed path list, for example "[/a/x, /b/y]". Server entries use their
                    // first field; others use their fifth field when there are at least five
                    // fields and it is not "mapping", and the first field otherwise.
                    if (null != filePathOnly && !filePathOnly.isEmpty()) {
                        pathOnly = Boolean.parseBoolean(filePathOnly);
                    }
                    List<String> _files = new ArrayList<String>();
                    filePath = varHelper.substitute(filePath, varMap);
                    if (filePath.indexOf(";") != -1 || filePath.indexOf(",") != -1) {
                        List<String> files = ActionHelper.splitBySign(filePath, ";");

                        // The page may send the origin of the selected files per variable; a
                        // missing value is treated as "any".
                        String fileFromType = request.getParameter("fromFileType_" + s);
                        if (null == fileFromType || fileFromType.isEmpty()) {
                            fileFromType = "any";
                        }
                        if (pathOnly) {
                            List<String> fPath = new ArrayList<String>();
                            for (String f : files) {
                                String[] fval = f.split(",");
                                if (fileFromType.equalsIgnoreCase("server")) {
                                    fPath.add(fval[0]);
                                } else {
                                    if (fval.length >= 5) {
                                        fPath.add(fval[4].equals("mapping") ? fval[0] : fval[4]);
                                    } else {
                                        fPath.add(fval[0]);
                                    }
                                }
                            }
                            varMap.remove(s);
                            varMap.put(s, Arrays.toString(fPath.toArray(new String[0])));
                            continue;
                        }

                        HashMap<String, String> relativepath = null;
                        String searchKeyword = varMap.get("keyword_" + s);
                        if (null == searchKeyword) {
                            searchKeyword = "";
                        }

                        String localFileVar = null;
                        for (String f : files) {

                            // An entry with a comma is a staged file description; an entry without
                            // one is kept as given and quoted, so /data/in.dat is added to the
                            // variable as "/data/in.dat" in quotes.
                            if (f.indexOf(",") != -1) {
                                List<String> copyLink = ActionHelper.splitBySign(f, ",");
                                String localFile = "\"" + copyLink.get(0) + "\"";
                                String sourceFile = copyLink.get(0).replaceAll("\\\\", File.separator);
                                String uploadType = copyLink.get(1);
                                String isDeck = "false";
                                if (copyLink.size() > 2) {
                                    isDeck = copyLink.get(2);
                                    // A mapping entry whose fourth field is "false" has its parent
                                    // path rewritten by updateParentPath before it is stored for
                                    // resubmit.
                                    if (copyLink.size() > 4 && "mapping".equals(copyLink.get(4)) && "false".equals(copyLink.get(3))) {
                                        f = ActionHelper.updateParentPath(f);
                                    }
                                }

                                StringBuffer cmdEnv = new StringBuffer();
                                String destFile = "";
                                if (sourceFile.endsWith(File.separator)) {
                                    sourceFile = sourceFile.substring(0, sourceFile.length() - 1);
                                }
                                String sourceFileName = sourceFile;
                                String sourceHostName = "";
                                // A "host:path" source, one that does not start with a separator,
                                // is split and the host cut at its first dot: "nodeA.lab:/d/f"
                                // gives host "nodeA" and file "/d/f".
                                int indexOf = sourceFile.indexOf(":");
                                if (indexOf != -1 && !(sourceFile.substring(0, 1)).equals(File.separator)) {
                                    sourceFileName = sourceFile.substring(indexOf + 1);
                                    sourceHostName = sourceFile.substring(0, indexOf);
                                    if (sourceHostName.indexOf(".") != -1) {
                                        sourceHostName = sourceHostName.substring(0, sourceHostName.indexOf("."));
                                    }
                                }

                                // Only uploads and absolute source names are staged; any other
                                // entry adds nothing to the variable. The destination is the job
                                // folder plus the source's last name, so "/d/in.dat" gives path
                                // plus "/in.dat".
                                if (uploadType.equals("upload") || sourceFileName.charAt(0) == File.separatorChar) {
                                    destFile = this.path + File.separator
                                            + sourceFileName.substring(sourceFileName.lastIndexOf(File.separator) + 1, sourceFileName.length());

                                    // Uploaded files are already in the job folder. They are only
                                    // collected for the "_LOCAL_FILE" variable, as quoted client
                                    // names joined by ";", and recorded for resubmit.
                                    if (uploadType.equals("upload")) {

                                        if (null == localFileVar) {
                                            localFileVar = localFile;
                                        } else {
                                            localFileVar += ";" + localFile;
                                        }

                                        // Uploaded content
                                        // Local
                                        _files.add(f);
                                    }

                                    String relativeFolder = "";
                                    if (!uploadType.equals("upload")) {

                                        // With use_include "true", the common top folder of all
                                        // entries is computed once. Each file's folder relative to
                                        // it is created under the job folder, so the source tree
                                        // layout is kept.
                                        if ("true".equals(use_include)) {
                                            if (null == relativepath) {
                                                relativepath = ActionHelper.getTheCommonTop(files);
                                            }
                                            if (null != relativepath && null != relativepath.get(sourceFileName) && !"".equals(relativepath.get(sourceFileName))) {
                                                relativeFolder = relativepath.get(sourceFileName);
                                                String relativefp = this.path + "/" + relativeFolder;
                                                //make relative folder
                                                String cmdenv = "mkdir -p " + shellQuote(relativefp);
                                                exitValue = shellHelper.executeLSFCommandAsUser(cmdenv.toString(), this.userName);
                                                if (exitValue != 0) {
                                                    this.errorMsg = shellHelper.getStderr() + shellHelper.getStdout();
                                                    if (this.errorMsg != null && this.errorMsg.endsWith(";")) this.errorMsg = this.errorMsg.substring(0, this.errorMsg.length() - 1);
                                                    this.errorMsg = this.errorMsg.replaceAll("`", "").replaceAll("'", "");
                                                    this.addActionError(this.errorMsg);
                                                    return ERROR;
                                                }
                                            }
                                        }
                                        // Nothing is copied when the source already is the job
                                        // folder, or its relative subfolder, or sits directly
                                        // inside one of them; this keeps a file from being copied
                                        // onto itself.
                                        String parentFolder = sourceFileName.substring(0, sourceFileName.lastIndexOf(File.separator));
                                        if (!(sourceFileName.equals(this.path) || parentFolder.equals(this.path)
                                                || sourceFileName.equals(this.path + File.separator + relativeFolder)
                                                || parentFolder.equals(this.path + File.separator + relativeFolder))) {

                                            // Copy, or any deck file, uses cp -rfp so decks can be
                                            // edited in the job folder. Link uses ln -s and path
                                            // runs no command. Any other upload type skips the
                                            // entry entirely, so it is neither recorded nor added
                                            // to the variable.
                                            if (uploadType.equalsIgnoreCase("copy") || "true".equalsIgnoreCase(isDeck)) {
                                                cmdEnv.append("cp -rfp ");
                                                // Copy
                                                // Local
                                                _files.add(f);
                                            } else if (uploadType.equalsIgnoreCase("link")) {
                                                cmdEnv.append("ln -s ");
                                                // Link
                                                // Local
                                                _files.add(f);
                                            } else if (uploadType.equalsIgnoreCase("path")) {
                                                // Path
                                                // Local
                                                _files.add(f);
                                            } else {
                                                continue;
                                            }
                                            cmdEnv.append(shellQuote(sourceFileName))
                                                    .append(" ").append(shellQuote(this.path + "/" + relativeFolder));

                                            // A source on a host other than this server, compared
                                            // by short name ignoring case, is fetched with lsrcp
                                            // as the user into the target folder, even for the
                                            // link type; local sources run the cp or ln command
                                            // built above.
                                            if (!uploadType.equalsIgnoreCase("path")) {
                                                String pacHostName = InetAddress.getLocalHost().getHostName();
                                                if (!"".equals(sourceHostName) && !sourceHostName.equalsIgnoreCase(pacHostName)) {
                                                    String strPath = sourceFile.substring(0, sourceFile.lastIndexOf("/"));
                                                    String fileName = sourceFile.substring(sourceFile.lastIndexOf("/") + 1);
                                                    String targetFile = this.path + "/" + ("".equals(relativeFolder) ? "" : relativeFolder + "/") + fileName;
                                                    String cmd = "lsrcp " + shellQuote(this.userName + "@" + sourceHostName + ":" + sourceFileName) + " " + shellQuote(targetFile);
                                                    exitValue = shellHelper.executeLSFCommandAsUser(cmd, this.userName);
                                                } else {
                                                    exitValue = shellHelper.executeLSFCommandAsUser(cmdEnv.toString(), this.userName);
                                                }
                                                if (exitValue != 0) {
                                                    this.errorMsg = shellHelper.getStderr() + shellHelper.getStdout();
                                                    if (this.errorMsg != null && this.errorMsg.endsWith(";")) {
                                                        this.errorMsg = this.errorMsg.substring(0, this.errorMsg.length() - 1);
                                                    }
                                                    this.errorMsg = this.errorMsg.replaceAll("`", "").replaceAll("'", "");
                                                    this.addActionError(this.errorMsg);
                                                    return ERROR;
                                                }
                                            }
                                        }
                                    }

                                    // Copied and linked files are referenced at their job-folder
                                    // location and path-type files at their source. Each is quoted
                                    // and joined with ";": two copies become "/job/a" and
                                    // "/job/b", each quoted, separated by ";".
                                    if (!uploadType.equalsIgnoreCase("path")) {
                                        destFile = "\"" + destFile + "\"";
                                    } else {
                                        destFile = "\"" + sourceFile + "\"";
                                    }
                                    if (variable.equals("")) {
                                        variable += destFile;
                                    } else {
                                        variable += ";" + destFile;
                                    }

                                    // A deck file is rewritten after it is staged so its include
                                    // references point into the job folder. The applet's
                                    // relative-path map is used when the session has one, and an
                                    // empty map otherwise.
                                    if ("true".equals(isDeck)) {
                                        String spoolerpath = this.path + "/";
                                        HashMap<String, String> fileRelativePath;
                                        if (session.getAttribute(JAppBatchUploadAction.fileRelativePathName) != null) {
                                            fileRelativePath = (HashMap<String, String>) session.getAttribute(JAppBatchUploadAction.fileRelativePathName);
                                        } else {
                                            fileRelativePath = new HashMap<String, String>();
                                        }
                                        editDeckFile(sourceFile, spoolerpath, searchKeyword, files, uploadType, relativepath, fileRelativePath);
                                    }
                                }
                            } else {
                                _files.add(f);
                                f = "\"" + f + "\"";
                                if (variable.equals("")) {
                                    variable += f;
                                } else {
                                    variable += ";" + f;
                                }
                            }
                        }

                        // The variable now holds the staged list, the raw entries are kept for
                        // resubmit, and uploads also get a "<variable>_LOCAL_FILE" entry.
                        serverFilesResubmit.put(s, _files);
                        varMap.remove(s);
                        varMap.put(s, variable);
                        if (localFileVar != null) {
                            varMap.put(s + "_LOCAL_FILE", localFileVar);
                        }

                    } else {
                        //check whether relative host, if it is the same to pac server, remove the host name
                        int hostIndex = filePath.indexOf(":");
                        // A single value carrying this server's own short host name loses the host
                        // part, so "srvA.lab:/d/f" on srvA becomes "/d/f" in varMap.
                        if (hostIndex != -1) {
                            String hostName = filePath.substring(0, hostIndex);
                            if (hostName.indexOf(".") != -1) {
                                hostName = hostName.substring(0, hostName.indexOf("."));
                            }
                            String pacHostName = InetAddress.getLocalHost().getHostName();
                            if (hostName.equals(pacHostName)) {
                                filePath = filePath.substring(hostIndex + 1);
                                varMap.put(s, filePath);
                            }
                        }
                        // A relative single value with a folder part, such as "sub/in.dat", has
                        // that folder created under the job folder as the user; one without a
                        // folder part is only recorded for resubmit.
                        if (filePath.charAt(0) != File.separatorChar) {
                            String cPath = "";
                            if (filePath.indexOf(File.separator) != -1) {
                                filePath = filePath.substring(0, filePath
                                        .lastIndexOf(File.separator));
                                cPath = this.path + File.separator + filePath;
                                exitValue = shellHelper.executeLSFCommandAsUser(
                                        "mkdir -p " + shellQuote(cPath), this.userName);
                                if (exitValue != 0) {
                                    this.errorMsg = shellHelper.getStderr()
                                            + shellHelper.getStdout();
                                    if (this.errorMsg != null && this.errorMsg.endsWith(";")) {
                                        this.errorMsg = this.errorMsg.substring(0, this.errorMsg.length() - 1);
                                    }
                                    this.errorMsg = this.errorMsg.replaceAll("'", "");
                                    this.addActionError(this.errorMsg);
                                    return ERROR;
                                }
                            } else {
                                _files.add(filePath);
                                serverFilesResubmit.put(s, _files);
                            }
                        } else {
                            // For an absolute single value, the user must be able to list its
                            // parent folder. A path with only one separator is listed itself, so
                            // "/data" checks "/data" and "/data/in/x" checks "/data/in".
                            int x = StringUtils.countMatches(filePath, File.separator);
                            String tf = x == 1 ? filePath : filePath.substring(0, filePath.lastIndexOf(File.separator));
                            exitValue = shellHelper.executeLSFCommandAsUser("ls " + shellQuote(tf), this.userName);
                            if (exitValue != 0) {
                                this.errorMsg = this.getText("job.submit.add.to.list.remotefile", new String[]{tf});
                                this.addActionError(this.errorMsg);
                                return ERROR;
                            }

                            _files.add(filePath);
                            serverFilesResubmit.put(s, _files);
                        }
                    }
                }
            }
            // The applet's relative-path map belongs to this submission only and is dropped once
            // all deck files are handled.
            session.removeAttribute(JAppBatchUploadAction.fileRelativePathName);
            // From here on the output location is the final job folder; both REPOSITORY and
            // OUTPUT_FILE_LOCATION carry it into the command environment.
            this.OUTPUT_FILE_LOCATION = this.path;

            varMap.put("REPOSITORY", this.OUTPUT_FILE_LOCATION);
            varMap.put("OUTPUT_FILE_LOCATION", this.OUTPUT_FILE_LOCATION);
            //Mandatory variables when running interactive test
            if (resultType != null && resultType.equalsIgnoreCase("test") && session.getAttribute("MANDATORY_" + this.appName) != null) {
                // In a test run, the mandatory values stored by toTestApplicationJson override the
                // submitted ones.
                List<CmdVariable> variable = (List<CmdVariable>) session.getAttribute("MANDATORY_" + this.appName);
                for (CmdVariable v : variable) {
                    varMap.put(v.getName(), v.getValue());
                }
            }
            // A token made of the current milliseconds and the user name, for example
            // "1700000000000:user1", is passed to FlowUtil.addEnvParam with varMap.
            String param = System.currentTimeMillis() + ":"
                    + this.userName;
            FlowUtil.addEnvParam(param, varMap);

            // A missing action command raises an exception, which the outer catch turns into ERROR
            // after removing the new job folder.
            String cmd = agent.getAction().getValue();
            if (cmd == null) {
                String msg = this.getText("service.invalidActionValue",
                        new String[]{"null", this.appName});
                throw new RuntimeException(msg);
            }
            // Line breaks are removed and the command is wrapped in single quotes before it goes
            // to the shell helper with the environment built from varMap.
            cmd = cmd.replaceAll("\r\n", "").trim();
            cmd = "'" + cmd + "'";
            long timeout = -1;
            // An ACTION_TIMEOUT parameter is parsed as a long; a missing or non-numeric value
            // leaves -1.
            if (null != formParams.get(ACTION_TIMEOUT)) {
                Object tmpValue = formParams.get(ACTION_TIMEOUT).getValue();
                if (null != tmpValue) {
                    try {
                        timeout = Long.parseLong(tmpValue.toString());
                    } catch (Exception ex) {
                        timeout = -1;
                    }
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("start submit job: " + getTime());
            }
            exitValue = 0;
            // A test run uses the test runner with the job folder and application top. A real run
            // cleans the output folder name of the same characters removed from path and runs the
            // command in that folder.
            if (resultType != null
                    && resultType.equalsIgnoreCase("test")) {// execute test
                exitValue = shellHelper.executeBatchAsUserTest(this.userName,
                        cmd, ShellHelper.mapToEnvParams(varMap), timeout,
                        this.OUTPUT_FILE_LOCATION, appTop);
            } else {
                // Replace special characters in the output folder name
                this.OUTPUT_FILE_LOCATION = this.OUTPUT_FILE_LOCATION.replaceAll("\\(", "_");
                this.OUTPUT_FILE_LOCATION = this.OUTPUT_FILE_LOCATION.replaceAll("\\)", "_");
                this.OUTPUT_FILE_LOCATION = this.OUTPUT_FILE_LOCATION.replaceAll("\\[", "_");
                this.OUTPUT_FILE_LOCATION = this.OUTPUT_FILE_LOCATION.replaceAll("\\]", "_");
                this.OUTPUT_FILE_LOCATION = this.OUTPUT_FILE_LOCATION.replaceAll("\\;", "_");
                exitValue = shellHelper.executeBatchAsUserWithCWD(this.userName, cmd,
                        ShellHelper.mapToEnvParams(varMap), timeout,
                        this.OUTPUT_FILE_LOCATION, appTop, isUserDefinedDir());
            }

            if (logger.isDebugEnabled()) {
                if (shellHelper.getStdout() != null && !"".equals(shellHelper.getStdout())) {
                    logger.debug("stdout: " + shellHelper.getStdout());
                }
                if (shellHelper.getStderr() != null && !"".equals(shellHelper.getStderr())) {
                    logger.debug("stderr: " + shellHelper.getStderr());
                }
            }

            // A failed real run builds its message from stderr split at newlines, skipping blank
            // parts and those starting with "JVM". "JVM warning\nBad queue\n" gives "Bad queue",
            // and the whole stderr is used if nothing is left. The job folder is then removed
            // unless user-defined, and the form parameters are cached so mergeData can show them
            // again.
            if (exitValue != 0 && !"test".equalsIgnoreCase(resultType)) {
                String msg = shellHelper.getStderr();
                this.stderr = msg.replace("\n", ";").replace("'", "\\'");
                this.stdout = shellHelper.getStdout().replace("\n", ";");
                String[] errors = this.stderr.split(";");
                if (errors.length > 0) {
                    this.errorMsg = "";
                    for (String e : errors) {
                        if (e.length() > 0 && !e.startsWith("JVM")) {
                            this.errorMsg += e + ";";
                        }
                    }
                    if (this.errorMsg.length() == 0) {
                        this.errorMsg = this.stderr;
                    }
                }
                if (null != this.errorMsg && this.errorMsg.endsWith(";")) {
                    this.errorMsg = this.errorMsg.substring(0, this.errorMsg.length() - 1);
                }
                this.addActionError(this.errorMsg);
                logger.error(msg);
                File f = new File(this.path);
                if (f.exists() && !isUserDefinedDir()) {
                    shellHelper.executeLSFCommandAsUser("rm -rf "
                            + shellQuote(this.path), this.userName);
                }
                CacheData.getInstance(this.sessionId).pushData(this.agent,
                        formParams);
                return ERROR;
            } else {
                // On success the session records "host:path" of the output under
                // SUBMISSION_FORM_SUBMIT_OUTPUT, and any stderr text is shown as a message.
                String msg = shellHelper.getStderr();
                String pacHostName = InetAddress.getLocalHost().getHostName();
                this.getSession().put("SUBMISSION_FORM_SUBMIT_OUTPUT", pacHostName+":"+this.path);
                if (null != msg && !msg.isEmpty()) {
                    addActionMessage(msg);
                }
                // Only an XML-result action is parsed. The record's application value is
                // "id:application:type:form", with the form taken from the data file's name
                // without extension ("/u/forms/run1.properties" gives "run1"). Empty stdout leaves
                // the result at ERROR.
                if (RESULT_XML.equals(this.agent.getAction().getResult())) {
                    String realAppName = this.agent.getApplication();
                    if (null == realAppName || "".equals(realAppName.trim())) {
                        realAppName = appType;
                    }
                    String formName = appType;
                    if (this.data != null && !"".equals(this.data)) {
                        int i = this.data.lastIndexOf("/");
                        formName = this.data.substring(i + 1, this.data.length());
                        formName = formName.substring(0, formName.lastIndexOf("."));
                    }
                    String stdOut = shellHelper.getStdout();
                    String result = ERROR;
                    if (null != stdOut && !"".equals(stdOut)) {
                        String applicationColumnValue = appType + ":" + realAppName + ":"
                                + this.agent.getType() + ":" + formName;
                        result = processResult(this.OUTPUT_FILE_LOCATION, shellHelper
                                .getStdout(), applicationColumnValue, formParams);
                    }
                    // Users without permission to view job details are sent to the job-submitted
                    // page instead of the detail view.
                    this.setCanView(AppHelper.getViewJobDetailPermission(this.userName, this.userName,
                            this.appName, ServletActionContext.getServletContext()));
                    if (!this.isCanView()) {
                        //Change the action to js_job
                        result = JOB_SUBMIT;
                    }
                    // In a test run the page shows stderr with line breaks turned into <br>, and
                    // ERROR is the result used to show it.
                    if (resultType != null
                            && resultType.equalsIgnoreCase("test")) {
                        this.stdout = shellHelper.getStderr().replace("\n", "<br>");
                        return ERROR;
                    } else if (isTest && resultType.equalsIgnoreCase("flow-submit")) {
                        this.stdout = shellHelper.getStderr().replace("\n", "<br>");
                        return ERROR;
                    } else {
                        return result;
                    }
                } else {
                    // Commands whose result type is not XML end in ERROR even when they succeed.
                    return ERROR;
                }
            }
        } catch (Exception ex) {
            // On any exception the new job folder is removed, unless it is user-defined. A missing
            // definition shows the not-found message, and any other error shows the exception
            // text.
            File f = new File(this.path);
            if (f.exists() && !isUserDefinedDir()) {
                shellHelper.executeLSFCommandAsUser("rm -rf "
                        + shellQuote(this.path), this.userName);
            }
            if (ex.getCause() instanceof FileNotFoundException) {
                this.errorMsg = this.getText("mytemplate.application.notfound.error",
                        new String[]{this.appName});
            } else {
                this.errorMsg = ex.getMessage();
            }
            this.addActionError(this.errorMsg);
            logger.error(ExceptionHelper.getStackTrace(ex));
            if (resultType != null
                    && resultType.equalsIgnoreCase("test")) {
                return ERROR;
            } else {
                return ERROR;
            }
        }
    }

    // Runs the same submission, so a JSON-rendering result can be mapped to this method name.
    public String doSubmitApplicationJobJson() throws Exception {
        return doSubmitApplicationJob();
    }

    // A test submission runs the same code path; resultType "test" in the request selects the test
    // runner.
    public String testSubmissionJson() throws Exception {
        return doSubmitApplicationJob();
    }

    // Rewrites include references in a staged deck file so they point into the job folder. The
    // file is read from the spooler path plus its relative folder and name. Each line holding the
    // keyword is rewritten by editLine when the keyword is followed by whitespace or the line is
    // empty; when nothing follows the keyword, the next line is rewritten instead. Read or write
    // errors are only logged.
    private void editDeckFile(String filepath, String spooler, String keyword, List<String> files, String uploadtype, HashMap<String, String> relativepath, HashMap<String, String> fileRelativePathFromApplet) {
        try {
            //remove prefix and leave file name only
            String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
            String orip = "";
            String relativePathTemp = "";
            // Uploaded decks take their relative folder from the applet's map, keyed by the client
            // path. A Windows path (one containing ":\") has its "/" turned back into "\" first so
            // it matches the stored key.
            if (uploadtype.equals("upload")) {
                if (filepath.contains(":\\")) {
                    orip = filepath.replaceAll("/", "\\\\");
                } else {
                    orip = filepath;
                }
                relativePathTemp = fileRelativePathFromApplet.get(orip);
            } else {
                if (relativepath != null) {
                    relativePathTemp = relativepath.get(filepath);
                }
            }
            if (relativePathTemp == null) {
                relativePathTemp = "";
            } else {
                relativePathTemp = relativePathTemp.replaceAll("\\\\", "/");
            }
            // This pattern tests that text remains after the keyword and starts with whitespace,
            // so a keyword that is only part of a longer word is not treated as an include.
            Pattern p = Pattern.compile("^\\s");

            String newpath = spooler + relativePathTemp + "/" + filename;
            File desFile = new File(newpath);
            // The configured path mappings are split on "|" and passed to editLine to translate
            // client drive paths to server paths.
            String[] maps = GuiConfigurationManager.MAPPINGPATH.split("\\|");
            List<String> lines = FileUtils.readLines(desFile, "utf-8");

            for (int i = 0; i < lines.size(); i++) {
                String includeKeyword = ActionHelper.checkIncludeKeyword(lines.get(i).toString(), keyword);
                if (!"".equals(includeKeyword)) {//contain keyword in the line

                    String line = lines.get(i);
                    Matcher match = p.matcher(line.replace(includeKeyword, ""));
                    if ("".equals(line) || match.find()) {
                        String afterReplace = line.replace(includeKeyword, "").replaceAll("\t", "");
                        String newline = "";
                        if (!"".equals(afterReplace.trim())) {// need to edit
                            newline = editLine(filepath, afterReplace, relativepath,
                                    line, maps, includeKeyword, relativePathTemp, uploadtype, fileRelativePathFromApplet);
                            // The line is replaced at the same index, so the list keeps its size
                            // and the loop index stays valid.
                            lines.remove(i);
                            lines.add(i, newline);
                        } else {
                            if ((i + 1) < lines.size()) { // edit the next line
                                String afterReplace1 = lines.get(i + 1);
                                afterReplace = afterReplace1;
                                if (!"".equals(afterReplace.trim())) {
                                    newline = editLine(filepath, afterReplace, relativepath,
                                            afterReplace1, maps, "", relativePathTemp, uploadtype, fileRelativePathFromApplet);
                                    lines.remove(i + 1);
                                    lines.add(i + 1, newline);
                                }
                            } else {
                                // A keyword on the last line with nothing after it has no
                                // following line to edit, so scanning stops.
                                break;
                            }
                        }
                    }
                }
            }

            FileUtils.writeLines(desFile, lines);
        } catch (IOException e) {
            logger.error(e.getMessage());
        }

    }

    // Returns the include line with its path replaced by the staged location, choosing by the
    // path's shape. A Windows path (containing ":\") or an absolute Unix path becomes path plus
    // any relative folder plus the file name; "C:\data\mesh.dat" with path "/spool/job1" gives
    // "/spool/job1/mesh.dat". A relative path is rebuilt against the deck's own relative folder.
    private String editLine(String filepath, String afterReplace, HashMap<String, String> relativepath,
                            String line, String[] maps, String includeKeyword, String relativePathTemp, String uploadtype, HashMap<String, String> fileRelativePathFromApplet) {

        String newline = "";
        String oriLine = line;
        String relativePath = "";
        // When the first element of this check is "true", its second element replaces the text
        // used as the path.
        String[] checkEclipseCase = ActionHelper.IsEclipseCase(afterReplace);
        String hasQuoteInPath = "";
        afterReplace = afterReplace.trim();
        if ("true".equals(checkEclipseCase[0])) {
            afterReplace = checkEclipseCase[1];
        }
        hasQuoteInPath = ActionHelper.hasQuoteInPath(afterReplace);
        afterReplace = ActionHelper.cleanRedundantChar(afterReplace);
        String needReplace = afterReplace;
        if (afterReplace.contains(":\\")) {

            // A Windows path takes its relative folder from the applet map when present. Otherwise
            // it is translated through the mappings, with the mapped prefix swapped and
            // backslashes turned into "/", and looked up in the common-top map; a missing entry
            // leaves no folder.
            if (fileRelativePathFromApplet.get(afterReplace) != null) {
                relativePath = fileRelativePathFromApplet.get(afterReplace) + "/";
                relativePath = relativePath.replaceAll("\\\\", "/");
            } else if (null != relativepath) {
                //set relative path
                String[] mapping = ActionHelper.checkMappingPath(maps, afterReplace, true);
                String serverf = "";
                if ("true".equals(mapping[0])) {
                    serverf = afterReplace.replace(mapping[1], mapping[2]).replaceAll("\\\\", "/").trim();
                }
                relativePath = relativepath.get(serverf);
                if (null != relativePath && !"".equals(relativePath)) {
                    relativePath = relativePath + "/";
                } else {
                    relativePath = "";
                }
            }

            // construct local file path
            String fileNameString = "";
            // A trailing backslash marks a folder, so its last segment is the name:
            // "C:\data\meshes\" gives "meshes", and the applet map may supply its relative folder.
            if ((afterReplace.length() - 1) == afterReplace.lastIndexOf("\\")) {
                String subStr = line.substring(0, line.lastIndexOf("\\"));
                fileNameString = subStr.substring(subStr.lastIndexOf("\\") + 1);
                if ("".equals(relativePath) && fileRelativePathFromApplet.get(subStr.trim()) != null) {
                    relativePath = fileRelativePathFromApplet.get(subStr.trim()) + "/";
                }
            } else if ("doubleQuote".equals(hasQuoteInPath)) { //double quote
                fileNameString = line.substring(line.lastIndexOf("\\") + 1, line.lastIndexOf("\""));
            } else if ("singleQuote".equals(hasQuoteInPath)) { //single quote
                fileNameString = line.substring(line.lastIndexOf("\\") + 1, line.lastIndexOf("'"));
            } else {
                fileNameString = line.substring(line.lastIndexOf("\\") + 1);
            }
            String newfilePath = path + "/" + relativePath + fileNameString;

            newline = oriLine.replace(needReplace, newfilePath);
        } else if ('/' == afterReplace.charAt(0)) {
            // construct local file path
            String fileNameString = "";
            if ((afterReplace.length() - 1) == afterReplace.lastIndexOf("/")) {
                String subStr = line.substring(0, line.lastIndexOf("/"));
                fileNameString = subStr.substring(subStr.lastIndexOf("/") + 1);
                if ("".equals(relativePath) && fileRelativePathFromApplet.get(subStr.trim()) != null) {
                    relativePath = fileRelativePathFromApplet.get(subStr.trim()) + "/";
                }
            } else if ("doubleQuote".equals(hasQuoteInPath)) { //double quote
                fileNameString = line.substring(line.lastIndexOf("/") + 1, line.lastIndexOf("\""));
            } else if ("singleQuote".equals(hasQuoteInPath)) { //single quote
                fileNameString = line.substring(line.lastIndexOf("/") + 1, line.lastIndexOf("'"));
            } else {
                fileNameString = line.substring(line.lastIndexOf("/") + 1);
            }
            String newfilePath = path + "/" + relativePath + fileNameString;
            newline = oriLine.replace(needReplace, newfilePath);
        } else {
            // For server files, the folder relative to the common top is adjusted to the deck's
            // own folder. With deck folder "a", "a/b" becomes "b" and "a" becomes empty, so
            // "/x/a/b/f.dat" is written as "b/f.dat". Folders outside the deck's folder get the
            // prefix from getAboveRelativePath.
            if (!uploadtype.equals("upload") && relativepath != null) {
                String absolutePath = ActionHelper.getAbsolutePathForServer(afterReplace, filepath);
                if (afterReplace.lastIndexOf("/") == (afterReplace.length() - 1)) {
                    afterReplace = afterReplace.substring(0, afterReplace.lastIndexOf("/"));
                }
                String relativeP = relativepath.get(absolutePath);
                afterReplace = afterReplace.substring(afterReplace.lastIndexOf("/") + 1);
                if (null == relativeP || "".equals(relativeP)) {
                    relativeP = "";
                } // if relative folder is the same, or relative folder is direct one child folder, remove it
                if (!"".equals(relativePathTemp)) {
                    if (relativeP.indexOf(relativePathTemp) >= 0) {
                        if (relativeP.contains("/")) {
                            relativeP = relativeP.replace(relativePathTemp + "/", "");
                        } else {
                            relativeP = relativeP.replace(relativePathTemp, "");
                        }
                    } else {
                        // get the number of folders in the relative path
                        String relativep = ActionHelper.getAboveRelativePath(relativePathTemp);
                        relativeP = relativep + relativeP;
                    }
                }
                if (relativeP.contains("/") && relativeP.lastIndexOf("/") == (relativeP.length() - 1)) {
                    relativeP = relativeP.substring(0, relativeP.lastIndexOf("/"));
                }
                if (!"".equals(relativeP)) {
                    afterReplace = relativeP + "/" + afterReplace;
                }
            } else if (afterReplace.indexOf("\\") > 0) {
                afterReplace = afterReplace.replaceAll("\\\\", "/");
            }
            afterReplace = ActionHelper.removeQuote(afterReplace);
            newline = oriLine.replace(needReplace, afterReplace);
        }
        return newline;
    }

    // Copies the submitted values into the section defaults and writes them to the saved form file
    // named by data under the form definition folder.
    private void saveDefaultValueForApp(Map<String, Application> appsMap,
                                        Map<String, String> varMap) throws Exception {
        ActionHelper.changeDefaultValue(appsMap, varMap);
        String destPath = ApplicationHelper.sdfPath;
        saveUserData(appsMap, destPath);
    }

    private void saveUserData(Map<String, Application> appsMap, String destPath)
            throws Exception {
        File f = new File(destPath + this.data);
        // The data file must resolve, after canonicalization, to a path inside the form definition
        // folder; a data value such as "../x" is rejected with an exception.
        if (!f.getCanonicalPath().startsWith(new File(destPath).getCanonicalPath() + File.separator)) {
            throw new Exception("Invalid form data path: " + this.data);
        }
        // A missing form data file is created empty before the values are written into it.
        if (!f.exists()) {
            f.createNewFile();
        }
        ActionHelper.saveUserFormValue(f, appsMap, null);
    }

    // Finds the flow instance for insId, ignoring any ":" suffix, so "12:flow" looks up "12".
    // flowId is built as "owner:definition:id". Lookup failures are only logged, so the result is
    // SUCCESS in every case.
    public String doSubmitFlowJob() throws Exception {
        try {
            if (this.insId.indexOf(':') != -1) {
                this.insId = this.insId.split(":")[0];
            }
            this.flowInstance = this.service.getInstance(this.insId);
            this.flowId = this.flowInstance.getOwner() + ":"
                    + this.flowInstance.getDefId() + ":"
                    + this.flowInstance.getId();
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }
        return SUCCESS;
    }

    // Publishes a draft application. It moves it into the published folder, saves mandatory
    // values, makes HTML help from the XML and opens write access. It zips the "win_" files, the
    // HTML page and the icon into "<app>.zip", marks the template published and sends a publish
    // notification. The fields set at the end reopen the form in edit mode.
    public String publishApp() throws Exception {
        String srcPath = ApplicationHelper.sdfPath + AppManage.DRAFT_PATH;
        String destPath = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;
        String user = this.getUserInfo().getUsername();
        //move the app to published folder
        moveAppByCli(srcPath, destPath);
        // save mandatory values
        String appPath = destPath + appName + File.separator;
        ActionHelper.saveMandatoryValues(appPath, this.appName, user);
        addActionMessage("Post successfully.");
        Xml2HtmlUtil.convert(appPath + this.appName + ".xml");
        AppHelper.chmod(destPath + this.appName, "a+w");
        this.applicationHelper = this.applicationHelpers.get(this.appName);
        // The helper comes from this action's cache when present, and otherwise is loaded from the
        // new published location and cached.
        if (this.applicationHelper == null) {
            this.applicationHelper = ApplicationHelper
                    .getInstance(this.appName + ".xml",
                            AppManage.PUBLISHED_PATH + this.appName);
            this.applicationHelpers.put(this.appName, this.applicationHelper);
        }
        Agent agent = this.applicationHelper.getAgent(this.getLocale());
        String iconFile = agent.getIcon();
        File srcdir = new File(appPath);
        File[] files = srcdir.listFiles();
        StringBuffer sb = new StringBuffer();
        // Any old zip is deleted first, then the names of files to pack are gathered, each one
        // shell-quoted.
        for (File sf : files) {
            if (!sf.isDirectory()) {
                String fname = sf.getName();
                if (fname.equalsIgnoreCase(this.appName + ".zip")) {
                    sf.delete();
                }
                if (fname.startsWith("win_")
                        || fname.equalsIgnoreCase(this.appName + ".html")) {
                    sb.append(shellQuote(fname)).append(" ");
                }
                if (iconFile != null && iconFile.length() > 0
                        && fname.equals(iconFile)) {
                    sb.append(shellQuote(fname)).append(" ");
                }
            }
        }
        String names = sb.toString().trim();
        if (!"".equals(names)) {
            // The zip runs as the user in a bash subshell that first changes into the application
            // folder, so the archive holds bare file names; a failure is only logged.
            String command = "/bin/bash -c \"cd " + shellQuote(appPath)
                    + ";zip -r " + shellQuote(this.appName + ".zip") + " " + names
                    + "\"";
            try {
                ShellHelper shellHelper = new ShellHelper();
                int exitValue = shellHelper.executeCommandAsUser(command, user);
                if (exitValue != 0) {
                    logger.error("Fail to execute compress command: "
                            + command);
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }

        //the below is for template management page(new category and submission template)

        SubmissionTemplate templatePO = this.templateService.find(this.appName);

        // If a template record exists it is marked active with the current time; applications
        // without a record are published without one.
        if (templatePO != null) {
            templatePO.setStatus(true);
            templatePO.setLastModified(new Date());
            this.templateService.update(templatePO);
        }

        NotificationUtil.sendNotification("publish", this.appName);

        this.relativePath = AppManage.PUBLISHED_PATH + this.appName + File.separator;
        this.state = AppManage.PUBLISHED_PATH;
        this.editable = true;
        this.toEdit = true;
        this.result = true;
        return "success";
    }

    // Moves a published application back to drafts. It deletes the HTML page and zip that
    // publishApp made, marks any template record inactive, sends an unpublish notification and
    // reopens the form as a Draft that cannot be edited.
    public String unpublishApp() throws Exception {
        String destPath = ApplicationHelper.sdfPath + AppManage.DRAFT_PATH;
        String srcPath = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;
        //move the app to draft folder
        moveAppByCli(srcPath, destPath);
        File htmlFile = new File(destPath + this.appName + File.separator + this.appName + ".html");
        if (htmlFile.exists()) {
            htmlFile.delete();
        }
        File zipFile = new File(destPath + this.appName + File.separator + this.appName + ".zip");
        if (zipFile.exists()) {
            zipFile.delete();
        }
        addActionMessage("Unpost successfully.");

        //the below is for template management page(new category and submission template)

        SubmissionTemplate templatePO = this.templateService.find(this.appName);

        if (templatePO != null) {
            templatePO.setStatus(false);
            this.templateService.update(templatePO);
        }

        NotificationUtil.sendNotification("unpublish", this.appName);

        this.relativePath = AppManage.DRAFT_PATH + this.appName + File.separator;
        this.state = "Draft";
        this.editable = false;
        this.result = true;
        return "success";
    }

    // Moves one application between the draft and published folders and gives ownership to
    // ActionHelper.getUser(). An old-layout application, whose XML sits directly in the source
    // folder, gets a new folder holding its XML and ".cmd" files; a new-layout folder is moved
    // whole. For "fluent", old layout moves "fluent.xml" and "fluent.cmd" into "<dest>fluent/".
    private void moveAppByCli(String srcPath, String destPath) throws Exception {
        String _srcXmlPath = srcPath + this.appName + ".xml";
        String _destPath = destPath + this.appName;
        File f = new File(_srcXmlPath);
        //Check old or new structure
        if (f.exists() && f.isFile()) {
            String _srcCmdPath = srcPath + this.appName + ".cmd";
            AppHelper.mkdir(_destPath);
            AppHelper.mv(_srcXmlPath, _destPath + File.separator);
            AppHelper.mv(_srcCmdPath, _destPath + File.separator);
        } else {
            AppHelper.mv(srcPath + this.appName + File.separator, _destPath);
        }
        AppHelper.chown(_destPath, ActionHelper.getUser());
    }

    // Returns the helper for appName, caching it per action. On a cache miss it loads
    // "<appName>.xml" under relativePath. If that fails it treats appName as "app:form" and loads
    // the application from the published folder, checking the form through formListService. From
    // the jobs list it falls back to the first published application. Finding nothing raises a
    // NullPointerException, which callers report as not found.
    public ApplicationHelper getApplicationHelper() throws Exception {
        this.applicationHelper = this.applicationHelpers.get(this.appName);
        // get app according to sub-folder name
        if (this.applicationHelper == null) {
            try {
                this.applicationHelper = ApplicationHelper
                        .getInstance(this.appName + ".xml",
                                this.relativePath);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
            if (this.applicationHelper == null) {
                // A composite name "fluent:run1" gives form "run1" and application "fluent" under
                // the published folder.
                String formName = appName.substring(appName.indexOf(":") + 1);
                appName = appName.substring(0, appName.indexOf(":"));
                this.relativePath = AppManage.PUBLISHED_PATH + this.appName + "/";
                this.applicationHelper = ApplicationHelper
                        .getInstance(this.appName + ".xml",
                                this.relativePath);
                //check the form
                formListService.getCustomSubmissionForm(this.getUserName(), this.appName, formName);
            }
            //try to find one
            if (this.applicationHelper == null && this.fromJobs) {
                // From the jobs list, the first published application the user may use is opened
                // instead, with its name, path and data replacing the requested ones; no such
                // application raises FileNotFoundException.
                AppManage manager = new AppManage(this.getUserInfo().getUsername(), this.getRequest().getSession()
                        .getId());
                String contextPath = this.getRequest().getContextPath();
                List<AppFormTemplate> _apps = manager
                        .loadPublishedAppsByUser("", permissionService, contextPath);
                if (_apps == null || _apps.isEmpty()) {
                    throw new FileNotFoundException("Application configuration file not found.");
                }
                AppFormTemplate _at = _apps.get(0);
                this.appName = _at.getDisplayName();
                this.relativePath = _at.getRelativePath();
                this.data = _at.getData();
                this.seed = true;
                this.applicationHelper = ApplicationHelper.getInstance(this.appName + ".xml", this.relativePath);
            }
            if (this.applicationHelper == null) {
                throw new NullPointerException("Application configuration file not found.");
            }
            // The helper is cached under the possibly rewritten appName, so later calls in this
            // request find it directly.
            this.applicationHelpers.put(this.appName, this.applicationHelper);
        }
        return this.applicationHelper;
    }

    // Loads the application's command script for viewing or editing. The agent that
    // loadApplicationForm stored in the session must be present, otherwise it fails with
    // session-invalidated. A Published state makes the page read-only, and state must be set. With
    // saveAs "true", an existing application only adds an error and loading continues.
    public String toScript() {
        if ("true".equals(this.saveAs)) {
            if (this.isExistApp()) {
                this.errorMsg = "The application has existed.";
                logger.error(this.errorMsg);
                this.addActionError(this.errorMsg);
            }

        }
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        FileReader fr = null;
        try {
            Agent agent = (Agent) session.getAttribute("agent");
            if (agent == null) {
                logger.warn("Session has been invalidate");
                this.errorMsg = this.getText("session.invalidate");
                this.addActionError(this.errorMsg);
                if (null != this.actionErr) {
                    this.actionErrs.add(this.actionErr);
                }
                actionErrs.add(this.errorMsg);
                return ERROR;
            }

            this.setReadonly(this.state.equals("Published"));
            this.setEditable(!this.state.equals("Published"));
            this.scriptPath = AppManage.getDraftCmdFile(this.appName, true, this.state.equals("Published"));
            StringBuffer sb = new StringBuffer();
            fr = new FileReader(this.scriptPath);
            // The script is read in chunks of 10240 characters until end of file, so scripts of
            // any length load whole.
            char[] buffered = new char[10240];
            int len;
            while ((len = fr.read(buffered)) != -1) {
                sb.append(new String(buffered, 0, len));
            }
            this.script = sb.toString();
        } catch (Exception e) {
            logger.error(e);
            this.errorMsg = e.getMessage();
            this.addActionError(this.errorMsg);
            if (null != this.actionErr) {
                this.actionErrs.add(this.actionErr);
            }
            actionErrs.add(this.errorMsg);
            return ERROR;
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
        if (null != this.actionMsg) {
            this.actionMsgs.add(this.actionMsg);
        }
        return SUCCESS;
    }

    // Scans only the top level of the form definition folder for "<appName>.xml", so applications
    // stored in their own subfolder are not found here.
    public boolean isExistApp() {
        String path = ApplicationHelper.sdfPath;
        File file = new File(path);
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.getName().equals(this.appName + ".xml")) {
                return true;
            }

        }
        return false;
    }

    // Test result pages show "JOBFLOW" as the title instead of any title containing
    // "JOBFLOW_TEMPLATE".
    public String toTestApplication() {
        // show title:JOBFLOW Job Flow instead of JOBFLOW_TEMPLATE job flow in test submission result page
        if (this.titleName != null && !"".equals(this.titleName) && this.titleName.contains("JOBFLOW_TEMPLATE")) {
            this.setTitleName("JOBFLOW");
        }
        return SUCCESS;
    }

    // Parses mandatoryVars as a JSON array whose elements are JSON strings, each turned into a
    // CmdVariable. A parse error is only logged, keeping the variables read so far. The list is
    // stored as "MANDATORY_<appName>" for the next test submission.
    public String toTestApplicationJson() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        ArrayList<CmdVariable> mandatoryVarList = new ArrayList<CmdVariable>();
        try {
            JSONArray jsonArray = new JSONArray(this.mandatoryVars);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cmdVariableString = JSONUtil.fromObjectToJSONObject(jsonArray.getString(i));
                CmdVariable cmdVariable = (CmdVariable) JSONUtil.JSONObjectToBean(cmdVariableString, CmdVariable.class.getName());
                mandatoryVarList.add(cmdVariable);
            }
        } catch (Exception e) {
            logger.info("The json string format error!");
        }
        session.setAttribute("MANDATORY_" + this.appName, mandatoryVarList);
        return toTestApplication();
    }

    // Prepares options in place for display. It removes those not executable for the fixed role
    // "1", gives remote-file options the JSON list of repositories the user may view, and runs
    // list actions and alert settings. With ppmReadonly it locks the inputs, and it fills values
    // from the request.
    public void evalOptions(List<Option> options) throws Exception {
        Set<String> roles = new HashSet<String>();
        roles.add("1");
        ActionContext context = ActionContext.getContext();
        Map<String, Parameter> formParams = context.getParameters();
        int size = options.size();
        int index = 0;
        AuthMode authMode;
        Option option;
        List<RepositoryBean> reposList = wsPermissionUtil.getReposByPermission(this.userName, Permission.VIEW);
        String value = UploadFiles.buildReposListJson(reposList, this.userName);
        // The index advances only when an option is kept, because a removed option shifts the next
        // one into the current index.
        while (index < size) {
            option = options.get(index);
            if (option.getType().equals("combined") || option.getType().equals("runCommand") || option.getType().equals("simpleFile") || option.getType().equals("rfb")) {
                option.setBase(value);
            }
            this.remoteSelectionBasePath = value;
            // Access is decided by the option's ACL against the fixed role set {"1"}, not by the
            // user's own roles.
            authMode = ApplyAcl.getAuthMode(option.getApplyAcl(), roles);
            if (!authMode.isExecutable()) {
                options.remove(index);
                size--;
            } else {
                index++;
                if (option instanceof ListOption) {
                    ListOption listOption = (ListOption) option;
                    evalSubAction(listOption);
                    evalPrivilege(listOption, roles);
                }
                if (option instanceof AlertPolicyOption) {
                    AlertPolicyOption ptOption = (AlertPolicyOption) option;
                    this.tranferToPrintText(ptOption);
                }
                if (option instanceof TextOption) {
                    if (this.ppmReadonly) {
                        ((TextOption) option).setReadonly(true);
                    }
                }
                if (option instanceof SimpleFileOption) {
                    if (this.ppmReadonly) {
                        ((SimpleFileOption) option).setReadonly(true);
                    }
                }
                if (option instanceof ListOption) {
                    if (this.ppmReadonly) {
                        ((ListOption) option).setDisabled(true);
                    }
                }
                if (option instanceof CombinedRfbOption) {
                    if (this.ppmReadonly) {
                        ((CombinedRfbOption) option).setDisabled(true);
                    }
                }
                if (option instanceof RunCommandOption) {
                    if (this.ppmReadonly) {
                        ((RunCommandOption) option).setDisabled(true);
                    }
                }
                if (option instanceof CheckBoxOption) {
                    if (this.ppmReadonly) {
                        ((CheckBoxOption) option).setDisabled(true);
                    }
                }
                if (option instanceof RadioOption) {
                    if (this.ppmReadonly) {
                        ((RadioOption) option).setDisabled(true);
                    }
                }
                // Request values are applied last, after list actions ran, so a submitted value
                // can select one of the generated list entries.
                setDefaultValue(option, formParams);
            }
        }
    }

    // Enforces the license edition on the current agent. Express edition rejects applications
    // listed in expressFilterApp and removes CONSOLE_SUPPORT options. Basic edition accepts only
    // "generic" and removes JobNotification options. Other editions remove JobNotification options
    // when notification is "no". jobNotification must already be set, which is why
    // loadApplicationForm computes it first.
    private void filterOptionsByLicense(String token) throws Exception {
        if (LicenseManager.isExpressEdition(token)) {
            if (AppManage.expressFilterApp != null && AppManage.expressFilterApp.containsKey(this.appName)) {
                throw new Exception(this.getText("license.unlicensed.error"));
            } else {
                Map<String, Application> m = this.agent.getApplicationMap();
                for (Application app : m.values()) {
                    Iterator<Option> it = app.getOptions().iterator();
                    while (it.hasNext()) {
                        Option o = it.next();
                        if (o.getId().equals("CONSOLE_SUPPORT")) {
                            it.remove();
                        }
                    }
                }
            }
        } else if (LicenseManager.isBasicEdition(token)) {// Basic
            if (!this.appName.equals("generic")) {
                throw new Exception(this.getText("license.unlicensed.error"));
            } else {
                Map<String, Application> m = this.agent.getApplicationMap();
                for (Application app : m.values()) {
                    Iterator<Option> it = app.getOptions().iterator();
                    while (it.hasNext()) {
                        Option o = it.next();
                        if (o.getType().equals("JobNotification")) {
                            it.remove();
                        }
                    }
                }
            }
        }
        // Remove the JobNotification Alert setting if PMC config set to no
        if (!LicenseManager.isBasicEdition(token)) {
            if (this.jobNotification.equalsIgnoreCase("no")) {
                Map<String, Application> m = this.agent.getApplicationMap();
                for (Application app : m.values()) {
                    Iterator<Option> it = app.getOptions().iterator();
                    while (it.hasNext()) {
                        Option o = it.next();
                        if (o.getType().equals("JobNotification")) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    // Runs dependency scripts with the form's merged values. The first pass gathers every
    // non-empty default by option id; a duplicate id keeps the last section's value. The second
    // pass runs the script, under the application top, of each enabled dependency with linked
    // fields, passing the linked values, and applies the returned field control. Script or XML
    // errors are only logged.
    private void mergeDenpencyData() {
        Iterator<Application> iterator = this.applications.iterator();
        Map<String, String> optionValues = new HashMap<String, String>();
        while (iterator.hasNext()) {
            Application entry = iterator.next();
            for (Option op : entry.getOptions()) {
                if (null != op.getDefaultValue() && !"".equals(op.getDefaultValue())) {
                    optionValues.put(op.getId(), op.getDefaultValue());
                }
            }
        }
        Iterator<Application> iterator2 = this.applications.iterator();
        while (iterator2.hasNext()) {
            Application entry2 = iterator2.next();
            for (Option o : entry2.getOptions()) {
                Dependency dep = o.getDependency();
                if (null != o.getDependency()) {
                    if (dep.isEnabled()) {
                        if (dep.getLinkedFieldID() != null) {
                            String _script = this.applicationHelper.getApplicationTop()
                                    + File.separator + dep.getScript();
                            Map<String, String> linkvalues = new HashMap<String, String>();
                            for (String field : dep.getLinkedFieldID().split(",")) {
                                String _linkFieldVal = optionValues.get(field);
                                linkvalues.put(field, _linkFieldVal);
                            }
                            try {
                                FieldControl fc = DynamicScriptUtil
                                        .executeParseXMlFromScript(this.shellHelper, linkvalues, _script, this
                                                .getUserName());
                                OptionFactory.setOptionInitValueFromDependency(o, o.getDefaultValue(), fc);
                            } catch (IOException e) {
                                logger.error("Error occurred: The dynamic field "
                                        + o.getId() + " of application " + o.getId());
                                logger.error("The script file does not exisits :"
                                        + dep.getScript());
                            } catch (DocumentException e) {
                                logger.error("Error occurred: The dynamic field "
                                        + o.getId()
                                        + " of application "
                                        + o.getId()
                                        + ". The format of xml returned by script is invalid: "
                                        + dep.getScript());
                            }
                        }
                    }
                }
            }
        }
    }

    private List<InputFile> getInputFiles() throws Exception {
        Properties properties = this.dataExploreService.getInputFiles();
        return getInputFiles(properties);
    }

    // Turns each property value into an InputFile; keys are ignored, and null properties give an
    // empty list.
    private List<InputFile> getInputFiles(Properties properties) throws Exception {
        List<InputFile> r = new ArrayList<InputFile>();
        if ((properties) != null) {
            Set<String> keySet = properties.stringPropertyNames();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = properties.getProperty(key);
                InputFile item = DataExploreServiceUtil.transferTo(value);
                r.add(item);
            }
        }
        return r;
    }

    // Fills varMap from the data-explore file mapping. The session is first reset to the plain
    // template so no earlier user data remains. Only missing or empty variables are set: INPUT=""
    // with mapping "/d/a.dat" becomes "/d/a.dat", while a non-empty INPUT is kept. Dependencies
    // are then resolved with the result.
    private void doFileMapping(Map<String, String> varMap) throws Exception {
        // set session for fetching input file that will be used in the File Mapping Mode
        HttpSession session = this.getRequest().getSession();
        this.initSessionValue(session);
        List<InputFile> inputFiles = getInputFiles();
        SubmissionForm form = this.formListService.getSubmissionForm(this.formType, this.owner, this.appName, this.formName);
        Map<String, String> parameterValues = ApplicationFormUtil.getParameterValues(form, inputFiles);
        Set<String> keySet = parameterValues.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String pValue = parameterValues.get(key);
            String value = varMap.get(key);
            if (value == null || value.equals("")) {
                String v = pValue != null ? pValue : "";
                varMap.put(key, v);
            }
        }
        // Resolve dependency fields from the mapped values
        this.setInitValueForDependency(varMap);
    }

    //Deal with the dependencyField referred from File Mapping
    private void setInitValueForDependency(Map<String, String> varMap) {
        // Works like mergeDenpencyData but takes linked values from varMap. Each non-blank default
        // produced by the script is written back into varMap under the option id, so the command
        // receives it.
        Iterator<Application> iterator2 = this.agent.getApplicationMap().values().iterator();
        while (iterator2.hasNext()) {
            Application entry2 = iterator2.next();
            for (Option o : entry2.getOptions()) {
                Dependency dep = o.getDependency();
                if (null != o.getDependency()) {
                    if (dep.isEnabled()) {
                        if (dep.getLinkedFieldID() != null) {
                            String _script = this.applicationHelper.getApplicationTop()
                                    + File.separator + dep.getScript();
                            Map<String, String> linkvalues = new HashMap<String, String>();
                            for (String field : dep.getLinkedFieldID().split(",")) {
                                String _linkFieldVal = varMap.get(field);
                                linkvalues.put(field, _linkFieldVal);
                            }
                            try {
                                FieldControl fc = DynamicScriptUtil
                                        .executeParseXMlFromScript(this.shellHelper, linkvalues, _script, this
                                                .getUserName());
                                OptionFactory.setOptionInitValueFromDependency(o, o.getDefaultValue(), fc);
                            } catch (IOException e) {
                                logger.error("Error occurred: The dynamic field "
                                        + o.getId() + " of application " + o.getId());
                                logger.error("The script file does not exisits :"
                                        + dep.getScript());
                            } catch (DocumentException e) {
                                logger.error("Error occurred: The dynamic field "
                                        + o.getId()
                                        + " of application "
                                        + o.getId()
                                        + ". The format of xml returned by script is invalid: "
                                        + dep.getScript());
                            }
                            String value = o.getDefaultValue();
                            if (value != null && !value.trim().equals("")) {
                                varMap.put(o.getId(), value);
                            }
                        }
                    }
                }
            }
        }
    }

    //Remove user define value and set it as a template.
    private void initSessionValue(HttpSession session) {
        // Rebuilds the session's remote-file list and "APPLICATIONS" map from a fresh clone of the
        // agent. Unlike loadApplicationForm, it adds the notification section whenever the config
        // enables it, whatever the form state.
        List<String> rfbList = new ArrayList<String>();
        Map<String, Application> appsMap = this.agent.cloneMap();
        Set<String> set = appsMap.keySet();
        for (String s : set) {
            Application application = appsMap.get(s);
            if (application != null) {
                if (application.getRfbNames().size() > 0) {
                    rfbList.addAll(application.getRfbNames());
                }
            }
        }
        session.setAttribute(SESSION_RFB_FILE, rfbList);
        // Add Job Notification option
        String JOB_NOTIFICATION = GuiHelper.getInstance().getConfigValue("ENABLE_JOB_NOTIFICATION");
        if ("Y".equalsIgnoreCase(JOB_NOTIFICATION)) {
            appsMap.put("notification",
                    AlertUtil.setNotificationApp(this.getText("pac.notification.alert.section")));
        }
        session.setAttribute("APPLICATIONS", appsMap);
    }

    // Puts mapped input files into combined and simple file options. Combined options get
    // "host:path/name|false" or "path/name|false" entries and skip "local" origin options; simple
    // file options get the same paths without the suffix. Options without a mapping are left
    // untouched.
    private void doFileMapping(List<Application> applications) throws Exception {
        List<InputFile> inputFiles = this.getInputFiles();
        SubmissionForm form = this.formListService.getSubmissionForm(this.formType, this.owner, this.appName, this.formName);
        Map<DataFile, DataFileMapping> fileMapping = FileMappingUtil.getDataFileMapping(form, inputFiles);
        for (Application application : applications) {
            List<Option> options = application.getOptions();
            for (Option option : options) {
                if (option instanceof CombinedRfbOption
                        || option instanceof SimpleFileOption) {
                    List<String> remoteFiles = new ArrayList<String>();
                    String id = option.getId();
                    List<InputFile> infs = FileMappingUtil.getMappingInputFiles(fileMapping, id);
                    if (null == infs) {
                        continue;
                    }
                    for (InputFile inf : infs) {
                        if (option instanceof CombinedRfbOption) {
                            CombinedRfbOption optionRfb = (CombinedRfbOption) option;
                            if (optionRfb.getFromFileType() != null
                                    && optionRfb.getFromFileType().equals("local")) {
                                continue;
                            }
                            if (inf.getHost() != null) {
                                remoteFiles.add(inf.getHost() + ":" + inf.getPath()
                                        + File.separator + inf.getName() + "|false");
                            } else {
                                remoteFiles.add(inf.getPath() + File.separator + inf.getName()
                                        + "|false");
                            }
                        } else if (option instanceof SimpleFileOption) {
                            if (inf.getHost() != null) {
                                remoteFiles.add(inf.getHost()
                                        + ":"
                                        + inf.getPath()
                                        + File.separator + inf.getName());
                            } else {
                                remoteFiles.add(inf.getPath() + File.separator + inf.getName());
                            }
                        }
                    }
                    if (option instanceof CombinedRfbOption) {
                        CombinedRfbOption opt = (CombinedRfbOption) option;
                        opt.setRemoteFiles(remoteFiles);
                    } else if (option instanceof SimpleFileOption) {
                        ((SimpleFileOption) option).setRemoteFiles(remoteFiles);
                    }
                }
            }
        }
    }

    // Restores saved values into the section copies. After an error, the values are the ones
    // cached for this session by a failed submit, and the cache is cleared. Otherwise they come
    // from the data file under the definition folder, or the job's ".submit" on resubmit; a
    // missing file leaves the defaults. Each option is updated according to its type.
    private void mergeData() throws Exception, IOException {
        this.mergeDenpencyData();
        Properties p = null;
        if (this.getActionErrors().size() > 0
                || StringUtils.isNotEmpty(this.errorMsg)) {
            CacheData cd = CacheData.getInstance(this.sessionId);
            p = cd.getData();
            cd.removeData();
        } else {
            p = new Properties();
            FileInputStream fis = null;
            if (this.data != null && !"".equals(this.data)) {
                // dataName is the data file's name without extension, so
                // "/u/forms/run1.properties" gives "run1".
                int i = this.data.lastIndexOf("/");
                int j = this.data.lastIndexOf(".");
                this.dataName = this.data.substring(i + 1, j);
            }

            String dataFile = ApplicationHelper.sdfPath + this.data;
            if (this.isResubmit) {
                dataFile = this.baseFolder + File.separator + ".submit";
            }

            File f = new File(dataFile);
            if (!f.exists()) {
                return;
            }

            try {
                // The marker text is replaced by two backslashes before parsing, which Properties
                // reads back as one literal backslash.
                p.load(new StringReader(FileUtils.readFileToString(f).replace("^W^P^R^","\\\\")));
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to load job properties file: "
                            + e.getMessage());
                }
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }

        if (p == null) {
            return;
        }
        HashMap<String, String> stateMap = new HashMap<String, String>();
        // SectionState lists "section:state" pairs joined by ";", for example "sec1:x;sec2:y", and
        // each listed section gets its state back.
        if (null != p.getProperty("SectionState")) {
            String secState = p.getProperty("SectionState");
            String[] stateArray = secState.split(";");
            for (String s : stateArray) {
                String[] _ns = s.split(":");
                stateMap.put(_ns[0], _ns[1]);
            }
        }
        Iterator ite = this.applications.iterator();
        while (ite.hasNext()) {
            Application app = (Application) ite.next();
            if (stateMap.get(app.getId()) != null) {
                app.setState(stateMap.get(app.getId()));
            }
            List<Option> options = app.getOptions();
            if (null == options) {
                options = new ArrayList<Option>();
            }
            for (Option o : options) {
                String type = o.getType();
                if (p.getProperty(o.getId()) != null) {
                    String value = p.getProperty(o.getId());
                    if (!value.equalsIgnoreCase("") && value.length() > 0) {
                        if (value.indexOf("\\") != -1) {
                        }
                        if (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("time")) {
                            o.setDefaultValue(value);
                            o.setValue(value);
                        } else if (type.equalsIgnoreCase("simpleFile")) {
                            o.setDefaultValue(value);
                            o.setValue(value);
                            String userInputFiles = p.getProperty("USER_INPUT_" + o.getId());
                            ((SimpleFileOption) o).setUserInputFiles(userInputFiles);
                            String remoteSelectFiels = p.getProperty("REMOTE_SELECT_" + o.getId());
                            if (remoteSelectFiels != null && remoteSelectFiels.trim().length() > 0) {
                                List<String> fs = new ArrayList<String>();
                                String[] _strFiles = remoteSelectFiels.split(";");
                                for (int i = 0; i < _strFiles.length; i++) {
                                    if (!_strFiles[i].equals(userInputFiles)) {
                                        fs.add(_strFiles[i]);
                                    }
                                }
                                ((SimpleFileOption) o).setRemoteFiles(fs);
                            }
                        } else if (type.equalsIgnoreCase("runCommand")) {
                            // A runCommand value in the form `"abc":` keeps `abc` as its default
                            // with quotes escaped, and the escaped whole as its value. Any other
                            // value keeps the raw text as default and an empty value.
                            String s = "";
                            if (!value.equals("") && value.charAt(0) == '"' && value.charAt(value.length() - 1) == ':') {
                                s = value.replace("\"", "\\\"");
                                value = value.substring(1, value.length() - 2);
                                value = value.replace("\"", "\\\"");
                            }
                            o.setDefaultValue(value);
                            o.setValue(s);
                        } else if (type.equalsIgnoreCase("list")) {
                            ListOption lo = (ListOption) o;
                            List<Option> optionss = lo.getOptions();
                            if (optionss != null && optionss.size() > 0) {
                                for (Option oo : optionss) {
                                    String listValue = oo.getId();
                                    if (listValue != null) {
                                        if ("true".equals(lo.getMulti())) {
                                            String[] v = value.split(";");
                                            for (String s : v) {
                                                if (listValue.equalsIgnoreCase(s)) {
                                                    oo.setSelected(true);
                                                    break;
                                                }
                                            }
                                        } else {
                                            if (listValue.equalsIgnoreCase(value)) {
                                                oo.setSelected(true);
                                            } else {
                                                //reset value
                                                oo.setSelected(false);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (null != lo.getAction() && null != lo.getAction().getValue()) {
                                    String sh = lo.getAction().getValue().replaceAll("\r\n", "").trim();
                                    int i = sh.indexOf(" ");
                                    String nv = sh;
                                    if (i != -1) {
                                        nv = sh.substring(0, i);
                                    }
                                    nv = nv + " " + value;
                                    lo.getAction().setValue(nv);
                                    lo.setValue(nv);
                                    this.evalSubAction(lo);
                                }
                            }
                            this.setOptionsFromDependency(o, value, p);
                        } else if (type.equalsIgnoreCase("dir")) {
                            o.setDefaultValue(value);
                        } else if (type.equalsIgnoreCase("checkbox")) {
                            o.setDefaultValue(value);
                            List<Option> optionss = ((CheckBoxOption) o).getOptions();
                            for (Option oo : optionss) {
                                String listValue = oo.getValue();
                                String[] checkedValue = value.split(";");
                                int i = 0;
                                if (listValue != null && checkedValue != null) {
                                    for (String ss : checkedValue) {
                                        if (listValue.equalsIgnoreCase(ss)) {
                                            oo.setChecked(true);
                                            i = 1;
                                        } else if (i == 0) {
                                            oo.setChecked(false);
                                        }
                                    }
                                }
                            }
                            this.setOptionsFromDependency(o, value, p);
                        } else if (type.equalsIgnoreCase("radio")) {
                            o.setDefaultValue(value);
                            List<Option> optionss = ((RadioOption) o).getOptions();
                            for (Option oo : optionss) {
                                String listValue = oo.getValue();
                                if (listValue != null && listValue.equalsIgnoreCase(value)) {
                                    oo.setChecked(true);
                                } else {
                                    oo.setChecked(false);
                                }
                            }
                            this.setOptionsFromDependency(o, value, p);
                        } else if (type.equalsIgnoreCase("JobNotification")) {
                            if (this.isResubmit || (null != value && !"".equals(value.trim()))) {
                                this.jobNotification = value.equals("true") ? "yes" : "no";
                                o.setValue(value);
                                o.setDefaultValue(value);
                            } else if (!"yes".equalsIgnoreCase(this.jobNotification) && !"y".equalsIgnoreCase(this.jobNotification)) {
                                o.setValue("false");
                                o.setDefaultValue("false");
                            } else {
                                o.setValue("true");
                                o.setDefaultValue("true");
                            }
                        } else if (type.equalsIgnoreCase("transferList")) {
                            TransferListOption lo = (TransferListOption) o;
                            List<Option> optionss = lo.getOptions();
                            String[] v = value.split(";");
                            if (v != null) {
                                if (optionss != null && optionss.size() > 0) {
                                    for (Option oo : optionss) {
                                        oo.setSelected(false);
                                        for (String s : v) {
                                            if (s.equalsIgnoreCase(oo.getId())) {
                                                oo.setSelected(true);
                                                oo.setChecked(true);
                                            }
                                        }
                                    }
                                }
                                this.setOptionsFromDependency(o, value, p);
                            }
                        } else if (type.equalsIgnoreCase("combined")) {
                            String[] _path = value.split(";");
                            List<String> remoteFile = new ArrayList<String>();
                            List<String> localFile = new ArrayList<String>();
                            CombinedRfbOption cro = (CombinedRfbOption) o;
                            if (_path.length > 0) {
                                for (String s : _path) {
                                    String uploadtype;
                                    String selectedfile;
                                    int pathData = s.split(",").length;
                                    if (pathData == 4) {
                                        uploadtype = s.split(",")[s.split(",").length - 3];
                                        selectedfile = s.substring(0, s.indexOf(","))
                                                + "|" + s.substring(s.lastIndexOf(",") + 1);
                                    } else if (pathData == 5) {
                                        if ("mapping".equals(s.split(",")[4]) && "false".equals(s.split(",")[3])) {
                                            s = ActionHelper.updateParentPath(s);
                                        }
                                        uploadtype = s.split(",")[1];
                                        selectedfile = s.substring(0, s.indexOf(","))
                                                + "|" + s.split(",")[3];
                                    } else {
                                        uploadtype = s;
                                        selectedfile = s.substring(0, (s.indexOf(",") != -1) ? s.indexOf(",") : s.length());
                                    }
                                    if (!uploadtype.endsWith("upload")) {
                                        remoteFile.add(selectedfile);
                                    } else {
                                        localFile.add(selectedfile);
                                    }
                                }
                            }

                            cro.setRemoteFiles(remoteFile);
                            cro.setLocalFiles(localFile);
                            String useIncluded = p.getProperty("use_include_" + o.getId());
                            if (null == useIncluded || "".equals(useIncluded))
                                ;
                            else {
                                cro.setUse_include(useIncluded);
                            }

                        } else if (type.equalsIgnoreCase("alertPolicy")) {

                        }
                    } else {
                        //In case value is none for special option
                        if (type.equalsIgnoreCase("list")) {
                            // With an empty saved value, single-select lists keep only a
                            // sub-option whose id is empty, and a dynamic list reruns its action
                            // with no argument and gets a null value.
                            ListOption lo = (ListOption) o;
                            List<Option> optionss = lo.getOptions();
                            if (optionss != null && optionss.size() > 0) {
                                for (Option oo : optionss) {
                                    String listValue = oo.getId();
                                    if (listValue != null) {
                                        if ("true".equals(lo.getMulti())) {
                                            String[] v = value.split(";");
                                            for (String s : v) {
                                                if (listValue.equalsIgnoreCase(s)) {
                                                    oo.setSelected(true);
                                                    break;
                                                }
                                            }
                                        } else {
                                            if (listValue.equalsIgnoreCase(value)) {
                                                oo.setSelected(true);
                                            } else {
                                                //reset value
                                                oo.setSelected(false);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (null != lo.getAction() && null != lo.getAction().getValue()) {
                                    String sh = lo.getAction().getValue().replaceAll("\r\n", "").trim();
                                    int i = sh.indexOf(" ");
                                    String nv = sh;
                                    if (i != -1) {
                                        nv = sh.substring(0, i);
                                    }
                                    nv = nv + " " + value;
                                    lo.getAction().setValue(nv);
                                    lo.setValue(value.isEmpty() ? null : nv);
                                    this.evalSubAction(lo);
                                }
                            }
                        } else if (type.equalsIgnoreCase("transferList")) {
                            // An empty saved transfer list clears every selection.
                            List<Option> optionss = ((TransferListOption) o).getOptions();
                            if (optionss != null && optionss.size() > 0) {
                                for (Option oo : optionss) {
                                    oo.setSelected(false);
                                }
                            }
                        } else if (type.equalsIgnoreCase("combined")) {
                            String useInclude = p.getProperty("use_include_" + o.getId());
                            if (!("".equals(useInclude) || null == useInclude) && type.equalsIgnoreCase("combined")) {
                                CombinedRfbOption cro = (CombinedRfbOption) o;
                                cro.setUse_include(useInclude);
                            }
                        }
                    }
                }
                // in case cannot get useInclude and no value found in data
                else if (p.getProperty("use_include_" + o.getId()) != null) {
                    // When an option has no saved value at all, a saved use_include flag still
                    // restores the include setting of a combined option.
                    String value = p.getProperty("use_include_" + o.getId());
                    if (!"".equals(value) && type.equalsIgnoreCase("combined")) {
                        CombinedRfbOption cro = (CombinedRfbOption) o;
                        cro.setUse_include(value);
                    }
                }
            }
        }
    }

    // Runs the dependency script for one option and applies its field control. This happens only
    // when the script file exists under the application top and linked fields are set; otherwise
    // the option is left unchanged.
    public void setOptionVal(Option opt, Dependency dep, String value, Map<String, String> envValues) throws IOException, DocumentException {
        String _script = this.applicationHelper.getApplicationTop()
                + File.separator + dep.getScript();
        File _sfile = new File(_script);
        if (_sfile.exists() && dep.getLinkedFieldID() != null) {
            FieldControl fc = DynamicScriptUtil.executeParseXMlFromScript(
                    this.shellHelper, envValues, _script, this.getUserName());
            OptionFactory.setOptionInitValueFromDependency(opt, value, fc);
        }

    }

    // Collects the linked fields' saved values, skipping missing or empty ones, and reruns the
    // option's enabled dependency with them.
    public void setOptionsFromDependency(Option opt, String value, Properties pro) throws IOException, DocumentException {
        if (null != opt.getDependency()) {
            Dependency dep = opt.getDependency();
            if (dep.isEnabled()) {
                if (dep.getLinkedFieldID() != null) {
                    Map<String, String> linkvalues = new HashMap<String, String>();
                    for (String field : dep.getLinkedFieldID().split(",")) {
                        if (null != pro.get(field)) {
                            String _linkedValue = pro.getProperty(field);
                            if (!_linkedValue.equalsIgnoreCase("") && _linkedValue.length() > 0) {
                                linkvalues.put(field, _linkedValue);
                            }
                        }
                    }
                    this.setOptionVal(opt, dep, value, linkvalues);
                }
            }
        }
    }

    // The variable map is created once per action from ActionHelper.prepareEnvMap with
    // APPLICATION_TOP added; later calls return the same map with all changes made since.
    private Map<String, String> getVarMap() throws VariableSubstitutionException {
        if (this.varMap == null) {
            this.varMap = ActionHelper.prepareEnvMap();
            this.varMap.put(APPLICATION_TOP, getApplicationTop());
        }
        return this.varMap;
    }

    // A helper lookup failure is only logged and gives null, so APPLICATION_TOP may be null in the
    // environment.
    private String getApplicationTop() {
        try {
            return this.getApplicationHelper().getApplicationTop();
        } catch (Exception e) {
            logger.error(e);
        }
        return null;
    }

    // Loads the user's notification settings, adds the user's email as ALERT_EMAIL when one is
    // known, and gives the option the global alert entity built from them.
    private void tranferToPrintText(AlertPolicyOption ptOption) throws Exception {
        Properties p = AlertUtil.loadNotificationPropety(this.getUserName(), ALERTSETTINGFILE);
        User user = userService.findByName(this.getUserName());
        if (user != null && user.getEmail() != null) {
            p.put("ALERT_EMAIL", user.getEmail());
        }
        ptOption.setAlertEntity(AlertUtil.getGlobalAlertEntity(p));
    }

    private void evalSubAction(ListOption option) throws Exception {
        this.evalSubAction(option, null);
    }

    // Runs a list option's action as the user and stores the output. Arguments are added with
    // spaces. A transfer list also gets its saved value, with ";" turned into spaces ("q1;q2"
    // gives "cmd q1 q2"), from the data properties or the job's ".submit". A non-zero exit
    // collects stderr and stdout as an action error.
    private void evalSubAction(ListOption option, String[] args) throws IOException, VariableSubstitutionException {
        Action subAction = option.getAction();
        if (subAction != null) {
            ShellHelper helper = new ShellHelper();
            String value = subAction.getValue().trim();
            if (args != null && args.length > 0) {
                StringBuffer ar = new StringBuffer("");
                for (String arg : args) {
                    ar.append(" ").append(arg);
                }
                value += ar;
            }
            if(option.getType().equalsIgnoreCase("transferList")){
                String dValue ="";
                //If this is from resubmit
                String dataFile=ApplicationHelper.sdfPath +this.data+".properties";
                if(this.isResubmit){
                    dataFile = baseFolder + File.separator +".submit";
                }
                File f = new File(dataFile);
                if (f.exists()) {
                    Properties p = new Properties();
                    FileInputStream fin = null;
                    try {
                        fin = new FileInputStream(dataFile);
                        p.load(fin);
                        if (p.get(option.getId()) != null && !p.get(option.getId()).equals("")) {
                            dValue = p.getProperty(option.getId());
                            value += " " + dValue.replaceAll(";", " ");
                            option.getAction().setValue(value);
                            option.setDefaultValue(dValue);
                        }
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    } finally {
                        if (fin != null) {
                            try {
                                fin.close();
                            } catch (Exception e) {
                                logger.error(e.getMessage());
                            }
                        }
                    }
                }
            }
            int exitValue = helper.executeLSFCommandAsUser(value, this.getUserInfo().getUsername());
            if (exitValue != 0) {
                this.errorMsg = "";
                String tmp = helper.getStderr().trim();
                if (tmp.length() > 0) {
                    this.errorMsg += tmp + "\n";
                }
                tmp = helper.getStdout().trim();
                if (tmp.length() > 0) {
                    this.errorMsg += tmp;
                }
                this.addActionError(this.errorMsg);
                logger.error("Parse field " + option.getId() + " error.\n" + this.errorMsg);
            }
            String stdout = helper.getStdout();
            // Transfer-list output with option elements is wrapped in a root element and parsed as
            // XML. Each option's value becomes its id, values already present are skipped, and
            // saved defaults are reselected; a parse error empties the list.
            if (stdout.indexOf("<option ") != -1 && option.getType().equalsIgnoreCase("transferList")) {
                Option opt = null;
                boolean dupFlag = false;
                try {
                    Document doc = DocumentHelper.parseText("<mock>" + stdout + "</mock>");
                    List<Node> optionList = doc.selectNodes("/mock/option");
                    Iterator<Node> it = optionList.iterator();
                    String[] defaultValueArray = null;
                    if (option.getDefaultValue() != null) {
                        defaultValueArray = option.getDefaultValue().split(";");
                    }
                    while (it.hasNext()) {
                        Element element = (Element) it.next();
                        dupFlag = false;
                        opt = new Option(element, null);
                        opt.setId(opt.getValue());
                        if (null == option.getOptions()) {
                            option.setOptions(new ArrayList<Option>());
                        }
                        for (Option o : option.getOptions()) {
                            if (o.getValue() != null && o.getValue().equals(opt.getValue())) {//action has duplicate input
                                dupFlag = true;
                                break;
                            }
                        }
                        if (!dupFlag) {
                            option.getOptions().add(opt);
                            if (defaultValueArray != null) {
                                for (String dv : defaultValueArray) {
                                    if (opt.getValue().equals(dv)) {
                                        opt.setSelected(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (DocumentException e) {
                    option.setOptions(new ArrayList<Option>());
                    logger.error(e.getMessage());
                }
            } //deal with hpc console service, two parts
            else if (stdout.indexOf("</tr>") >= 0) {
                String[] s = value.split("\\s+");
                String[] ss = stdout.split("</tr>");
                StringBuffer g = new StringBuffer();
                StringBuffer t = new StringBuffer();
                for (int i = 0; i < ss.length; i++) {
                    if (i < s.length - 2) {
                        g.append(ss[i]).append("</tr>");
                    } else {
                        t.append(ss[i]).append("</tr>");
                    }
                }
                subAction.setResult(g.toString());
                subAction.setContext(t.toString());
            } else {
                subAction.setResult(stdout);
            }
        }
    }

    // Removes in place every sub-option whose ACL is not executable for the given roles, advancing
    // only past kept entries, and returns the same option.
    private ListOption evalPrivilege(ListOption option, Set<String> roles) {
        AuthMode authMode;
        List<Option> subOptions = option.getOptions();
        if (subOptions != null) {
            Option subOption;
            int subSize = subOptions.size();
            int subIndex = 0;
            while (subIndex < subSize) {
                subOption = subOptions.get(subIndex);
                authMode = ApplyAcl.getAuthMode(subOption.getApplyAcl(), roles);
                if (!authMode.isExecutable()) {
                    subOptions.remove(subIndex);
                    subSize--;
                } else {
                    subIndex++;
                }
            }
        }
        return option;
    }

    // Applies the request value to one option. A JobNotification option uses the current setting
    // when it is yes, no, y or n. The first value of an array is passed through
    // SafeCodeHelper.getSafeCommand and XSS.encodeString before use. Lists only add selections for
    // equal values. Other options take it as their value, and as their default only when that is
    // blank.
    private Option setDefaultValue(Option option,
                                   Map<String, Parameter> formParams) {
        option.setEditable(this.isEditable());
        String name = option.getId();
        String value = null;
        boolean isJN = false;
        Object tmpValue = null;
        if (formParams.get(name) != null) {
            tmpValue = formParams.get(name).getValue();
        }
        if (name.equals("JobNotification") && jobNotification != null) {
            if (jobNotification.equalsIgnoreCase("yes")
                    || jobNotification.equalsIgnoreCase("no")
                    || jobNotification.equalsIgnoreCase("y")
                    || jobNotification.equalsIgnoreCase("n")) {
                tmpValue = jobNotification;
            }
            isJN = true;
        }
        if (tmpValue == null) {
            return option;
        }
        if (tmpValue instanceof String[]) {
            value = ((String[]) tmpValue)[0];
        } else {
            value = tmpValue.toString();
        }
        if (value != null) {
            value = SafeCodeHelper.getSafeCommand(value);
            value = XSS.encodeString(null, value, null);
        }
        if (option instanceof ListOption) {
            List<Option> subOptions = ((ListOption) option).getOptions();
            if (subOptions == null) {
                return option;
            }
            for (Option subOption : subOptions) {
                if (value.equals(subOption.getValue())) {
                    subOption.setSelected(true);
                }
            }
        } else {
            // For the notification option, the option's own non-blank default decides the setting:
            // "true" gives "yes" and anything else gives "no".
            if (isJN) {
                if (null != option.getDefaultValue() && !option.getDefaultValue().trim().equals("")) {
                    this.jobNotification = ("true"
                            .equalsIgnoreCase(option.getDefaultValue())) ? "yes"
                            : "no";
                }
            } else {
                option.setValue(value);
                if (null == option.getDefaultValue() || option.getDefaultValue().trim().equals("")) {
                    option.setDefaultValue(value);
                }
            }
        }
        return option;
    }

    // Quotes a value for a POSIX shell by wrapping it in single quotes and writing each inner
    // quote as '\''; "it's" becomes 'it'\''s'.
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    // Formats the current local time for debug logs, creating a new formatter on every call.
    public String getTime() {
        Date date = new Date(); // this object contains the current date value
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    // Turns the command's XML into records and picks the result. Empty XML reports a database
    // update failure. A redirect returns SERVICE_TYPE. A job result inserts job rows, an optional
    // alert policy and a ".submit" file. A flow result strips "JOBFLOW:" and records the flow. Any
    // other result throws with the XML text.
    private String processResult(String output_file_location,
                                 String xml, String appType, Map<String, Parameter> formParams)
            throws Exception {
        if (StringUtils.isEmpty(xml)) {
            logger
                    .error("Cannot update job data. Cannot connect to the database.");
            this.errorMsg = this.getText("jobsubmit.update.database.failed");
            this.addActionError(this.errorMsg);
            return ERROR;
        }
        ApplicationResult applicationResult = ApplicationResultFactory.createResult(xml);

        String jobName = getVarMap().get("JOB_NAME");
        if (applicationResult == null) {
            throw new RuntimeException(xml);
        }
        String clusterName = JobNotificationBroker.getClusterName();
        int duration = 0;
        String downConf = "";

        Parameter downFlag = formParams.get("AUTO_DOWNLOAD");

        // With AUTO_DOWNLOAD "yes", the download setting is "::format:=pattern", with format
        // defaulting to zip and pattern to "*.*": tar and "*.log" give "::tar:=*.log", and no
        // values give "::zip:=*.*".
        if (downFlag != null && "yes".equalsIgnoreCase(downFlag.getValue())) {
            Parameter downFile = formParams.get("DOWNLOAD_MATCH");
            Parameter downZip = formParams.get("DOWNLOAD_FORMAT");
            downConf = "::";
            if (downZip != null && !"".equals(downZip.getValue())) {
                downConf += downZip.getValue() + ":=";
            } else {
                downConf += "zip:=";
            }

            if (downFile != null && !"".equals(downFile.getValue())) {
                downConf += downFile.getValue();
            } else {
                downConf += "*.*";
            }

        }
        // The time to live is in seconds. No TTL uses the configured days times 86400, or 14 days
        // (1209600) when unset. "-1" gives -1, digits give days such as "3" for 259200, and
        // anything else uses the configured value.
        if (null == this.ttl) {
            try {
                duration = Integer.valueOf(GuiHelper.getInstance().getConfigValue("FINISH_JOB_TIME_TO_LIVE")).intValue() * 24 * 3600;
            } catch (Exception e) {
                duration = 14 * 24 * 3600;
            }
        } else if (!this.ttl.trim().equals("-1")) {
            String ttlStr = ActionHelper.checkStrByRegex(this.ttl, "^[0-9]+$");
            if (ttlStr == null) {
                try {
                    duration = Integer.valueOf(GuiHelper.getInstance().getConfigValue("FINISH_JOB_TIME_TO_LIVE")).intValue() * 24 * 3600;
                } catch (Exception e) {
                    duration = 14 * 24 * 3600;
                }
            } else {
                duration = Integer.valueOf(ttlStr).intValue() * 24 * 3600;
            }
        } else {
            duration = -1;
        }
        if (applicationResult instanceof ApplicationRedirectResult) {

            return SERVICE_TYPE;
        } else if (applicationResult instanceof JobSubResult) {
            Job[] jobArray = null;
            try {
                this.jobId = ((JobSubResult) applicationResult).getId();
                String vncSid = ((JobSubResult) applicationResult).getVncSid();
                // The VNC id stays -99 when the result names no VNC session.
                int vncID = -99;
                if (null != vncSid && !"".equals(vncSid)) {
                    vncID = Integer.parseInt(vncSid);
                }
                JobId jobKey = new JobId(this.jobId);
                jobArray = LSFService.getInstance().getJobList(jobKey, null, "all",
                        null, null, 1);
                // The submitted job must be visible to the batch system; an empty lookup reports a
                // warning with the job id.
                if (jobArray == null || jobArray.length <= 0) {
                    this.errorMsg = this.getText("app.submit.action.warning",
                            new String[]{this.jobId});
                    this.addActionError(this.errorMsg);
                    return ERROR;
                }
                Map<String, List<String>> fParamsMap = AlertUtil.transfer(formParams);
                String hasNotify = AlertUtil.isCheckedNotification(fParamsMap) ? "yes" : "no";
                // Cleanup is flagged (1) only for spooler folders with a finite TTL; user-defined
                // folders and TTL -1 are never flagged.
                int delPath = (!this.isUserDefinedDir && -1 != duration) ? 1 : 0;
                String agentType = this.agent.getType();
                String shareUsersList = null;
                // VNC and DCV records store the share list with a control flag. Users "u1,u2" with
                // a view setting containing "control" give "u1,u2|false"; no list gives "|true".
                if ("VNC".equalsIgnoreCase(agentType) || "DCV".equalsIgnoreCase(agentType)) {
                    shareUsersList = this.varMap.get("SHARE_USER_LIST");
                    // Append the SHARE_USER_VIEW_ONLY value to the share user list
                    String shareUserViewOnlyStr = this.varMap.get("SHARE_USER_VIEW_ONLY");
                    String shareUserViewOnly = "true";
                    if (null != shareUserViewOnlyStr && shareUserViewOnlyStr.contains("control")) {
                        shareUserViewOnly = "false";
                    }
                    if (null == shareUsersList) {
                        shareUsersList = "|" + shareUserViewOnly;
                    } else {
                        shareUsersList = shareUsersList + "|" + shareUserViewOnly;
                    }
                }
                long now = System.currentTimeMillis();
                if (this.jobId != null) {
                    JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
                    jobDataMgr.insertJobArray(this.jobId,
                            jobArray, clusterName, this.userName, appType,
                            duration, output_file_location, vncID, delPath, shareUsersList, hasNotify);
                    // A job name containing "[" marks an array job; otherwise the record is an
                    // ordinary job.
                    if (jobArray[0].getJobName().indexOf("[") != -1) {
                        this.jobType = WorkloadType.ARRAY.toString();
                    } else {
                        this.jobType = WorkloadType.JOB.toString();
                    }
                }
                logger.debug("insert array time = "
                        + (System.currentTimeMillis() - now));
            } catch (Exception e) {
                logger.error(e);
                this.errorMsg = this.getText("jobsubmit.update.database.failed");
                this.addActionError(this.errorMsg);
                return ERROR;
            }

            // Alert rules are added after the records. The user's email and the download setting
            // are attached, and a failure is only logged, so the submission still succeeds.
            try {
                AlertEntity entity = AlertUtil.transferToAlertEntity(formParams);
                if (entity != null && entity.isRule_notify()) {
                    User user = userService.findByName(this.userName);
                    if (user != null && user.getEmail() != null) {
                        entity.setEmail(user.getEmail());
                    }

                    entity.setRule_download_conf(downConf);
                    String base_url = NotificationPolicyUtil.getBaseUrl(this.getRequest());
                    entity.setBase_url(base_url);
                    this.notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_JOB,
                            this.jobId, jobArray.length, this.userName, jobName, entity, NotificationPolicyUtil.SENDER_BROWSER);
                }
            } catch (Exception e) {
                logger.error(e);
            }
            return this.updateJob(jobArray);
        } else if (applicationResult instanceof JobFlowSubResult) {
            try {
                appType = appType.replaceAll("JOBFLOW:", "");
                this.recordJobFlowData((JobFlowSubResult) applicationResult,
                        clusterName, "" + duration, output_file_location, jobName, appType);
            } catch (Exception e) {
                logger
                        .error("Cannot update job data. Cannot connect to the database.");
                this.errorMsg = this.getText("jobsubmit.update.database.failed");
                this.addActionError(this.errorMsg);
                return ERROR;
            }

            try {
                AlertEntity entity = AlertUtil.transferToAlertEntity(formParams);
                if (entity != null && entity.isRule_notify()) {
                    User user = userService.findByName(this.userName);
                    if (user != null && user.getEmail() != null) {
                        entity.setEmail(user.getEmail());
                    }

                    entity.setRule_download_conf(downConf);
                    String base_url = NotificationPolicyUtil.getBaseUrl(this.getRequest());
                    entity.setBase_url(base_url);
                    JobFlowSubResult jobFlowResult = (JobFlowSubResult) applicationResult;
                    this.notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_FLOW, jobFlowResult.getId(),
                            0, this.userName, jobName, entity, NotificationPolicyUtil.SENDER_BROWSER);
                }
            } catch (Exception e) {
                logger.error(e);
            }

            return this.updateJobFlow((JobFlowSubResult) applicationResult, jobName);
        } else {
            throw new RuntimeException(this.getText(
                    "application.invalidResult", new String[]{xml}));
        }
    }

    // Writes the flow records for a submitted flow. The record name is "id:owner:name" from the
    // JS_JOBFLOW_* variables, and the id must parse as an integer. Nothing is written when the
    // result has no id.
    private void recordJobFlowData(JobFlowSubResult serviceResult,
                                   String cluster, String duration, String outputDir, String jobName, String appType)
            throws Exception {
        JobDataDBManage jobDataMgr = JobDataDBManage.getInstance();
        this.jobId = serviceResult.getId();
        int vncID = -99;
        if (this.jobId != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("start insert data to database: " + this.getTime());
            }
            String flowName = getVarMap().get("JS_JOBFLOW_NAME");
            String flowOwner = getVarMap().get("JS_JOBFLOW_OWNER");
            String _jobName = this.jobId + ":" + flowOwner + ":" + flowName;
            jobDataMgr.insertJobFlow(Integer.parseInt(this.jobId), _jobName,
                    cluster, this.userName, new Date(), duration, outputDir, vncID, null);
            jobDataMgr.insertFlow(this.jobId, flowName, _jobName, this.userName,
                    new Date(), outputDir, appType);
        }
    }

    // Finishes a flow submission. It adds a monitor entry when JobNotification is "true", then
    // returns FLOW_SUBMIT_FROM_FLOW for the flow list, or JOB_SUBMIT with a refresh for the jobs
    // list. Otherwise it sets resultType to FLOW_SUBMIT and returns SUCCESS; a missing id gives
    // ERROR.
    private String updateJobFlow(JobFlowSubResult serviceResult, String jobName)
            throws Exception {
        this.jobId = serviceResult.getId();
        if (this.jobId != null) {
            if (getVarMap().get("JobNotification") != null
                    && "true".equalsIgnoreCase(getVarMap().get("JobNotification"))) {
                String clusterName = JobNotificationBroker.getClusterName();
                Date current = new Date();
                Timestamp lastEventTime = new Timestamp(current.getTime());
                JobMonitorData jobData = new JobMonitorData(clusterName, Long
                        .parseLong(this.jobId), 0L, this.userName, 1L, lastEventTime,
                        0L, "true");
                JobNotificationBroker.insertJobtoMonitor(jobData);
            }

            if ("true".equalsIgnoreCase(this.fromFlowList)) {
                return FLOW_SUBMIT_FROM_FLOW;
            }

            this.addActionMessage(this.getText("jobflow.submit.success.message",
                    new String[]{this.jobId}));
            if (this.fromJobs) {
                this.setRefreshJobList(true);
                return JOB_SUBMIT;
            }
            this.resultType = FLOW_SUBMIT;
            return SUCCESS;
        }

        return ERROR;
    }

    // Finishes a job submission. With notification "yes", every array element gets a monitor
    // entry. Outside tests, a listable output folder gets a fresh empty ".submit", the session
    // defaults are updated and the job parameters are saved there and per user. It returns
    // JOB_SUBMIT from the jobs list and SUCCESS otherwise.
    private String updateJob(Job[] jobArray) throws Exception {

        if (this.jobId != null) {
            if (this.jobNotification.equalsIgnoreCase("yes")) {
                String clusterName = JobNotificationBroker.getClusterName();
                Date current = new Date();
                Timestamp lastEventTime = new Timestamp(current.getTime());
                String jobnotification = getVarMap().get("JobNotification");
                for (Job job : jobArray) {
                    JobMonitorData jobData = new JobMonitorData(clusterName, Long
                            .parseLong(this.jobId), job.getJobId().jobArrayIndex,
                            this.userName, job.getStatus(), lastEventTime,
                            0L, jobnotification);
                    JobNotificationBroker.insertJobtoMonitor(jobData);
                }
            }
            if (null == this.resultType || !this.resultType.equals("test")) {
                int ret = 0;
                ret = shellHelper.executeLSFCommandAsUser("ls "
                        + shellQuote(this.OUTPUT_FILE_LOCATION), this.userName);
                if (0 == ret) {
                    File jobParam = new File(this.OUTPUT_FILE_LOCATION + File.separator
                            + ".submit");
                    // An existing ".submit" is removed and touched again as the user, so the file
                    // starts empty before the parameters are saved into it.
                    if (!jobParam.exists()) {
                        shellHelper.executeLSFCommandAsUser("touch " + shellQuote(jobParam.getAbsolutePath()), this.userName);
                    } else {
                        ret = shellHelper.executeLSFCommandAsUser("rm " + shellQuote(jobParam.getAbsolutePath()), this.userName);
                        if (ret == 0) {
                            shellHelper.executeLSFCommandAsUser("touch " + shellQuote(jobParam.getAbsolutePath()), this.userName);
                        }
                    }
                    //Keep the job name as default
                    if (this.isEmptyJobName) {
                        this.varMap.put("JOB_NAME", "");
                    }
                    HttpServletRequest request = this.getRequest();
                    HttpSession session = request.getSession();
                    Map<String, Application> appsMap = (Map<String, Application>) session.getAttribute("APPLICATIONS");
                    if (appsMap != null) {
                        ActionHelper.changeDefaultValue(appsMap, this.varMap);
                    }
                    // The ".submit" file written here is what loadApplicationForm and mergeData
                    // read on a resubmit; a failure to write it is only debug-logged.
                    try {
                        AppHelper.saveJobParams(appsMap, jobParam, this.serverFilesResubmit,
                                this.data, this.appName, this.isUserDefinedDir(), this.userName);
                        this.recordUserJobParams(appsMap);
                    } catch (Exception e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Failed to create job params properties: "
                                    + e.getMessage());
                        }
                    }
                }
            }
            if (this.fromJobs) {
                this.setRefreshJobList(true);
                return JOB_SUBMIT;
            } else {
                if (!"test".equals(this.resultType)) {
                    this.resultType = JOB_SUBMIT;
                }
                return SUCCESS;
            }
        } else {
            return ERROR;
        }

    }

    // Saves the submitted parameters to "<appName>.properties" in the user's folder under the GUI
    // work folder. The folder is created one level deep if missing, and the file is created if
    // absent; a creation failure skips saving.
    public void recordUserJobParams(Map<String, Application> appsMap) throws Exception {
        String workDir = GuiHelper.getInstance().getGuiWorkDir();
        String userWorkDir = workDir + File.separator + this.getUserName();
        File userWD = new File(userWorkDir);
        boolean created = false;
        if (userWD.exists() && userWD.isDirectory()) {
            created = true;
        } else {
            created = userWD.mkdir();
        }
        if (created) {
            String userAppParams = userWorkDir + File.separator + this.appName + ".properties";
            File userAppParamsFile = new File(userAppParams);
            if (!userAppParamsFile.exists()) {
                try {
                    userAppParamsFile.createNewFile();
                } catch (IOException e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Failed to create user application job params properties." + e.getMessage());
                    }
                    return;
                }
            }
            AppHelper.saveJobParams(appsMap, userAppParamsFile, this.serverFilesResubmit,
                    this.data, this.appName, this.isUserDefinedDir(), this.userName);
        }
    }

    public String getJobDetail() {
        return SUCCESS;
    }

    // The environment array is built from varMap on the first call and reused, so later changes to
    // varMap do not reach it.
    public String[] getEnvp() throws VariableSubstitutionException {
        if (this.envp == null) {
            this.envp = ShellHelper.mapToEnvParams(this.getVarMap());
        }
        return this.envp;
    }

    // Returns true when any of the user's roles is an admin role.
    private boolean isAdminRole() {
        Role[] roles = this.getUserInfo().getRoles();
        boolean isAdmin = false;
        for (Role role : roles) {
            if (role.getAdminRole()) {
                isAdmin = true;
            }
        }
        return isAdmin;
    }

    public ShellHelper getShellHelper() {
        return this.shellHelper;
    }

    public Logger getLogger() {
        return this.logger;
    }

    public List<Application> getApplications() {
        return this.applications;
    }

    public Agent getAgent() {
        return this.agent;
    }

    public String getScriptFile() {
        return this.scriptFile;
    }

    public String getStderr() {
        return this.stderr;
    }

    public String getStdout() {
        return this.stdout;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getHostName() {
        return this.hostName;
    }

    public String getPortNum() {
        return this.portNum;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppType() {
        return this.appType;
    }

    public String getApplication() {
        return this.application;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIcon() {
        return this.icon;
    }

    // Returns this action's field, which is empty until loading or submitting sets it. Methods
    // that run scripts as the user through getUserName depend on that order.
    @Override
    public String getUserName() {
        return this.userName;
    }

    public String getPath() {
        return this.path;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getOUTPUT_FILE_LOCATION() {
        return this.OUTPUT_FILE_LOCATION;
    }

    public String getSpooler() {
        return this.spooler;
    }

    public List<File> getUpload() {
        return this.upload;
    }

    public List<String> getUploadFileName() {
        return this.uploadFileName;
    }

    public List<String> getUploadContentTypes() {
        return this.uploadContentTypes;
    }

    public String getJobId() {
        return this.jobId;
    }

    public String getResultType() {
        return this.resultType;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean isToEdit() {
        return this.toEdit;
    }

    public String getSdfPath() {
        return this.sdfPath;
    }

    public String getRelativePath() {
        return this.relativePath;
    }

    public String getState() {
        return this.state;
    }

    public boolean isSeed() {
        return this.seed;
    }

    public String getNewAppName() {
        return this.newAppName;
    }

    public boolean isNewForm() {
        return this.newForm;
    }

    public String getData() {
        return this.data;
    }

    public String getDataName() {
        return this.dataName;
    }

    public boolean isResult() {
        return this.result;
    }

    public boolean isInternal() {
        return this.internal;
    }

    public String getTtl() {
        return this.ttl;
    }

    public boolean isNARelease() {
        return this.isNARelease;
    }

    public Map<String, ApplicationHelper> getApplicationHelpers() {
        return this.applicationHelpers;
    }

    public String getJobNotification() {
        return this.jobNotification;
    }

    public void setVarMap(Map<String, String> varMap) {
        this.varMap = varMap;
    }

    // Stores a copy of the given array; a null argument fails.
    public void setEnvp(String[] envp) {
        this.envp = new String[envp.length];
        System.arraycopy(envp, 0, this.envp, 0, envp.length);
    }

    public void setShellHelper(ShellHelper shellHelper) {
        this.shellHelper = shellHelper;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setApplications(List<Application> applications) {
        this.applications = applications;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public void setScriptFile(String scriptFile) {
        this.scriptFile = scriptFile;
    }

    public void setStderr(String stderr) {
        this.stderr = stderr;
    }

    public void setStdout(String stdout) {
        this.stdout = stdout;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setPortNum(String portNum) {
        this.portNum = portNum;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setOUTPUT_FILE_LOCATION(String oUTPUT_FILE_LOCATION) {
        this.OUTPUT_FILE_LOCATION = oUTPUT_FILE_LOCATION;
    }

    public void setSpooler(String spooler) {
        this.spooler = spooler;
    }

    public void setUpload(List<File> upload) {
        this.upload = upload;
    }

    public void setUploadFileName(List<String> uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    public void setUploadContentTypes(List<String> uploadContentTypes) {
        this.uploadContentTypes = uploadContentTypes;
    }

    /**
     * The files of a multipart submission (Struts hands them here): upload, uploadFileName and
     * uploadContentTypes, as the submission reads them.
     */
    public void withUploadedFiles(List<UploadedFile> uploadedFiles) {
        // The three lists are rebuilt in the same order, so each uploaded file lines up by index
        // with its original name and content type.
        this.upload = new ArrayList<File>();
        this.uploadFileName = new ArrayList<String>();
        this.uploadContentTypes = new ArrayList<String>();
        for (UploadedFile file : uploadedFiles) {
            this.upload.add(new File(file.getAbsolutePath()));
            this.uploadFileName.add(file.getOriginalName());
            this.uploadContentTypes.add(file.getContentType());
        }
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setToEdit(boolean toEdit) {
        this.toEdit = toEdit;
    }

    public void setSdfPath(String sdfPath) {
        this.sdfPath = sdfPath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSeed(boolean seed) {
        this.seed = seed;
    }

    public void setNewAppName(String newAppName) {
        this.newAppName = newAppName;
    }

    public void setNewForm(boolean newForm) {
        this.newForm = newForm;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public void setNARelease(boolean isNARelease) {
        this.isNARelease = isNARelease;
    }

    public void setApplicationHelpers(
            Map<String, ApplicationHelper> applicationHelpers) {
        this.applicationHelpers = applicationHelpers;
    }

    public void setApplicationHelper(ApplicationHelper applicationHelper) {
        this.applicationHelper = applicationHelper;
    }

    public void setJobNotification(String jobNotification) {
        this.jobNotification = jobNotification;
    }

    public boolean isFromJobs() {
        return this.fromJobs;
    }

    public void setFromJobs(boolean fromJobs) {
        this.fromJobs = fromJobs;
    }

    public boolean isFromIconView() {
        return this.fromIconView;
    }

    public void setFromIconView(boolean fromIconView) {
        this.fromIconView = fromIconView;
    }

    public boolean isRefreshTree() {
        return this.refreshTree;
    }

    public void setRefreshTree(boolean refreshTree) {
        this.refreshTree = refreshTree;
    }

    public boolean isRefreshJobList() {
        return this.refreshJobList;
    }

    public void setRefreshJobList(boolean refreshJobList) {
        this.refreshJobList = refreshJobList;
    }

    public String getTreeNodeID() {
        return this.treeNodeID;
    }

    public void setTreeNodeID(String treeNodeID) {
        this.treeNodeID = treeNodeID;
    }

    public boolean isModifyApp() {
        return this.modifyApp;
    }

    public void setModifyApp(boolean modifyApp) {
        this.modifyApp = modifyApp;
    }

    public String getSaveAs() {
        return this.saveAs;
    }

    public String getScriptPath() {
        return this.scriptPath;
    }

    public String getScript() {
        return this.script;
    }

    public void setSaveAs(String saveAs) {
        this.saveAs = saveAs;
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public boolean isReadonly() {
        return this.readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public String getTemplateType() {
        return this.templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public PermissionService getPermissionService() {
        return this.permissionService;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public boolean isPsecControl() {
        return psecControl;
    }

    public void setPsecControl(boolean psecControl) {
        this.psecControl = psecControl;
    }

    public GroupUserService getGroupUserService() {
        return groupUserService;
    }

    public void setGroupUserService(GroupUserService groupUserService) {
        this.groupUserService = groupUserService;
    }

    public UserService getUserService() {
        return userService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public String getFromFlowList() {
        return this.fromFlowList;
    }

    public void setFromFlowList(String fromFlowList) {
        this.fromFlowList = fromFlowList;
    }

    public boolean isPsecControlSave() {
        return psecControlSave;
    }

    public void setPsecControlSave(boolean psecControlSave) {
        this.psecControlSave = psecControlSave;
    }

    public String getAddServerFileType() {
        return addServerFileType;
    }

    public IFlowInstanceService getService() {
        return this.service;
    }

    public void setService(IFlowInstanceService service) {
        this.service = service;
    }

    public FlowInstance getFlowInstance() {
        return this.flowInstance;
    }

    public void setFlowInstance(FlowInstance flowInstance) {
        this.flowInstance = flowInstance;
    }

    public String getInsId() {
        return this.insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public String getFlowId() {
        return this.flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public boolean getIsResubmit() {
        return isResubmit;
    }

    // Two setters bind the same flag, so a request can send it as either "resubmit" or
    // "isResubmit".
    public void setResubmit(boolean isResubmit) {
        this.isResubmit = isResubmit;
    }

    public void setIsResubmit(boolean isResubmit) {
        this.isResubmit = isResubmit;
    }

    public String getBaseFolder() {
        return baseFolder;
    }

    public void setBaseFolder(String baseFolder) {
        this.baseFolder = baseFolder;
    }

    public Map<String, List<String>> getServerFilesResubmit() {
        return serverFilesResubmit;
    }

    public void setServerFilesResubmit(Map<String, List<String>> serverFilesResubmit) {
        this.serverFilesResubmit = serverFilesResubmit;
    }

    public boolean isEmptyJobName() {
        return isEmptyJobName;
    }

    public void setEmptyJobName(boolean isEmptyJobName) {
        this.isEmptyJobName = isEmptyJobName;
    }

    public String getHttpMode() {
        return httpMode;
    }

    public String getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(String defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public String getContentChanged() {
        return contentChanged;
    }

    public void setContentChanged(String contentChanged) {
        this.contentChanged = contentChanged;
    }

    public List<AppFormTemplate> getAppList() {
        return appList;
    }

    public void setAppList(List<AppFormTemplate> appList) {
        this.appList = appList;
    }

    public AppManage getAppMgr() {
        return appMgr;
    }

    public void setAppMgr(AppManage appMgr) {
        this.appMgr = appMgr;
    }

    public HelpDoc getHelpDoc() {
        return helpDoc;
    }

    public void setHelpDoc(HelpDoc helpDoc) {
        this.helpDoc = helpDoc;
    }

    public boolean isCanView() {
        return canView;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    public boolean isUserDefinedDir() {
        return isUserDefinedDir;
    }

    public void setIsUserDefinedDir(boolean isUserDefinedDir) {
        this.isUserDefinedDir = isUserDefinedDir;
    }

    // Rereads the configured mappings on every call, trimmed and with backslashes turned into "/":
    // "C:\data|/data" gives "C:/data|/data".
    public String getMappingPath() {
        mappingPath = GuiConfigurationManager.MAPPINGPATH;
        mappingPath = mappingPath.trim().replaceAll("\\\\", "/");
        return mappingPath;
    }

    public void setMappingPath(String mappingPath) {
        this.mappingPath = mappingPath;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getActionMsg() {
        return actionMsg;
    }

    public void setActionMsg(String actionMsg) {
        this.actionMsg = actionMsg;
    }

    public String getActionErr() {
        return actionErr;
    }

    public void setActionErr(String actionErr) {
        this.actionErr = actionErr;
    }

    public List getActionMsgs() {
        return actionMsgs;
    }

    public void setActionMsgs(List actionMsgs) {
        this.actionMsgs = actionMsgs;
    }

    public void setTemplateService(CategorySubmissionTemplateService templateService) {
        this.templateService = templateService;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public List getActionErrs() {
        return actionErrs;
    }

    public void setActionErrs(List actionErrs) {
        this.actionErrs = actionErrs;
    }

    // Rereads LOCAL_FILE_SELECTION on each call: "files" becomes "filesonly", "dir" becomes
    // "directoriesonly", and other values are only trimmed. On an error the previous value is
    // returned.
    public String getSelectionMode() {
        try {
            this.selectionMode = PMCConfig.getInstance().getParamValueByName("LOCAL_FILE_SELECTION");
            //File selection mode
            if (null != this.selectionMode) {
                this.selectionMode = this.selectionMode.trim();
                if ("files".equalsIgnoreCase(this.selectionMode)) {
                    this.selectionMode = "filesonly";
                }
                if ("dir".equalsIgnoreCase(this.selectionMode)) {
                    this.selectionMode = "directoriesonly";
                }
            }
        } catch (Exception e) {
            logger.error("Error to get parameter selectionMode: " + e.getMessage());
        }
        return this.selectionMode;
    }

    public void setSelectionMode(String selectionMode) {
        this.selectionMode = selectionMode;
    }

    // Rereads INCLUDE_RELATIVE_TARGET on each call; on an error the previous value is returned.
    public String getRelativeInclude() {
        try {
            this.relativeInclude = PMCConfig.getInstance().getParamValueByName("INCLUDE_RELATIVE_TARGET");
        } catch (Exception e) {
            logger.error("Error to get parameter relativeInclude: " + e.getMessage());
        }
        return this.relativeInclude;

    }

    public void setRelativeInclude(String relativeInclude) {
        this.relativeInclude = relativeInclude;
    }

    // Returns the JSESSIONID cookie value, matched ignoring case, and the stored field only when
    // no such cookie exists.
    public String getCookieSessionId() {
        Cookie[] cookies = this.getRequest().getCookies();
        if (null != cookies) {
            for (Cookie cookie : cookies) {
                if ("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        return cookieSessionId;
    }

    public void setCookieSessionId(String cookieSessionId) {
        this.cookieSessionId = cookieSessionId;
    }

    // The configured interval is in seconds and returned in milliseconds: "30" gives 30000, while
    // unset or non-numeric gives 60000.
    public int getHeartBeatInterval() {
        try {
            String interval = PMCConfig.getInstance().getParamValueByName("HeartBeatInterval");
            if (null == interval)
                interval = "60";
            this.heartBeatInterval = Integer.valueOf(interval);
            this.heartBeatInterval = this.heartBeatInterval * 1000;
        } catch (Exception e) {
            this.heartBeatInterval = 60 * 1000;
        }
        return this.heartBeatInterval;
    }

    public void setHeartBeatInterval(int heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    public SubmissionFormType getFormType() {
        return formType;
    }

    public void setFormType(SubmissionFormType formType) {
        this.formType = formType;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public ISubmissionFormsService getFormListService() {
        return formListService;
    }

    public void setFormListService(ISubmissionFormsService formListService) {
        this.formListService = formListService;
    }

    public boolean isFromDataExplore() {
        return fromDataExplore;
    }

    public void setFromDataExplore(boolean fromDataExplore) {
        this.fromDataExplore = fromDataExplore;
    }

    public IDataExploreService getDataExploreService() {
        return dataExploreService;
    }

    public void setDataExploreService(IDataExploreService dataExploreService) {
        this.dataExploreService = dataExploreService;
    }

    public String getBreadcrumb() {
        return this.breadcrumb;
    }

    public void setBreadcrumb(String breadcrumb) {
        this.breadcrumb = breadcrumb;
    }

    public boolean isFromPPM() {
        return fromPPM;
    }

    public void setFromPPM(boolean fromPPM) {
        this.fromPPM = fromPPM;
    }

    public String getJobFormName() {
        return jobFormName;
    }

    public void setJobFormName(String jobFormName) {
        this.jobFormName = jobFormName;
    }

    public String getJobFlowName() {
        return jobFlowName;
    }

    public void setJobFlowName(String jobFlowName) {
        this.jobFlowName = jobFlowName;
    }

    public String getJobFlowOwner() {
        return jobFlowOwner;
    }

    public void setJobFlowOwner(String jobFlowOwner) {
        this.jobFlowOwner = jobFlowOwner;
    }

    public String getJobFlowVersion() {
        return jobFlowVersion;
    }

    public void setJobFlowVersion(String jobFlowVersion) {
        this.jobFlowVersion = jobFlowVersion;
    }

    public boolean getPpmReadonly() {
        return ppmReadonly;
    }

    public void setPpmReadonly(boolean ppmReadonly) {
        this.ppmReadonly = ppmReadonly;
    }

    public boolean isEnableIncludedFiles() {
        return enableIncludedFiles;
    }

    public void setEnableIncludedFiles(boolean enableIncludedFiles) {
        this.enableIncludedFiles = enableIncludedFiles;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isFlowBasedForm() {
        return flowBasedForm;
    }

    public void setFlowBasedForm(boolean flowBasedForm) {
        this.flowBasedForm = flowBasedForm;
    }

    public String getFormTargetFlowName() {
        return formTargetFlowName;
    }

    public void setFormTargetFlowName(String formTargetFlowName) {
        this.formTargetFlowName = formTargetFlowName;
    }

    public String getFormTargetFlowVersion() {
        return formTargetFlowVersion;
    }

    public void setFormTargetFlowVersion(String formTargetFlowVersion) {
        this.formTargetFlowVersion = formTargetFlowVersion;
    }

    public String getMandatoryVars() {
        return mandatoryVars;
    }

    public void setMandatoryVars(String mandatoryVars) {
        this.mandatoryVars = mandatoryVars;
    }

    public String getRemoteSelectionBasePath() {
        return remoteSelectionBasePath;
    }

    public void setRemoteSelectionBasePath(String remoteSelectionBasePath) {
        this.remoteSelectionBasePath = remoteSelectionBasePath;
    }

    public String getJobType() {
        return this.jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public WSPermissionUtil getWsPermissionUtil() {
        return wsPermissionUtil;
    }

    public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
        this.wsPermissionUtil = wsPermissionUtil;
    }

    public void setNotificationPolicyService(NotificationPolicyService notificationPolicyService) {
        this.notificationPolicyService = notificationPolicyService;
    }
}
