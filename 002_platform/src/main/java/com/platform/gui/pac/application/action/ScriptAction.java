/*
 * Edits the draft command script of an application and checks its variables. toScript reads the
 * draft file into the script property and compares it with the option ids of every application in
 * the session's APPLICATIONS map. saveScript writes an edited script back to the same draft file.
 * A second flow handles mandatory variables: checkMandatoryVars reads them from a .cmd file under
 * sdfPath and parks them in the session, toMandatoryCmd takes them out once and sets their display
 * names, and doHoldMandatoryValues or appendMandatory check the submitted values before storing
 * them in the session or appending them to the file.
 */
package com.platform.gui.pac.application.action;

import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.CmdVariable;
import com.platform.gui.pac.util.ExceptionHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * <pre>
 * ScriptAction:定义Pac模板脚本的操作
 * </pre>
 */
public class ScriptAction extends PACBaseAction
{
    private Logger logger = Logger.getLogger(ScriptAction.class);
    private static final long serialVersionUID = 1L;

    /**
     * Session key that checkMandatoryVars writes the variable list under and toMandatoryCmd reads
     * and removes, so the list is handed across exactly one later request.
     */
    private static final String VARKEY = "VARKEY";
    private String script;
    private String scriptPath;
    private String appName;
    private String appType;
    private String xml;
    private String saveAs;
    private String relativePath;
    /**
     * Mandatory variables, either bound from the request or taken from the session by
     * toMandatoryCmd.
     */
    private List<CmdVariable> variable;
    private String entrance = null;
    private boolean modifyApp;

    /**
     * action invoker to get the script content
     * @return
     */
    public String toScript()
    {
        // A save-as onto a name whose XML already exists only records an action error; the method
        // does not stop here and still loads the script.
        if("true".equals(saveAs) && isExistApp())
        {
            addActionError("The application has existed.");
        }
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        FileReader fr = null;
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Go to application script page. \nappName:"+appName+"\nsaveAs:"+saveAs);
            }
            // Without an agent in the session nothing is read and ERROR is returned.
            Agent agent = (Agent) session.getAttribute("agent");
            if (agent == null)
            {
                logger.error("The session is not valid. Log in again.");
                addActionError(getText("session.invalidate"));
                return ERROR;
            }

            Map<String, Application> appsMap = (Map<String, Application>) session
                    .getAttribute("APPLICATIONS");
            scriptPath = AppManage.getDraftCmdFile(appName,false,false);
            StringBuffer sb = new StringBuffer();
            fr = new FileReader(scriptPath);
            // Reads in chunks of 10240 chars and appends only the first len chars of each chunk,
            // so a short last read carries no stale chars from the previous chunk.
            char[] buffered = new char[1024 * 10];
            int len;
            while ((len = fr.read(buffered)) != -1)
            {
                sb.append(new String(buffered, 0, len));
            }

            this.script = sb.toString();
            // Both checks match against this.script rather than taking the text as an argument, so
            // it must be set first. msg1 lists option ids the script never references; msg2 lists
            // script variables that no option defines.
            String msg1 = verifyFieldInScript(appsMap, agent);
            String msg2 = verifyScriptInField(appsMap, agent);

            // Mismatches are only warnings added as action errors; the method still returns
            // SUCCESS.
            if (msg1 != null)
            {
                addActionError(getText("mytemplate.fieldinscript.warning", new String[] { msg1 }));
            }
            if (msg2 != null)
            {
                addActionError(getText("mytemplate.scriptinfield.warning", new String[] { msg2 }));
            }
        }
        catch (Exception e)
        {

            // Any failure, such as a missing draft file or an exception from either check, ends in
            // ERROR with the exception message shown.
            logger.error("Failed to get the script for application form: " + appName + ". Return "+ExceptionHelper.getStackTrace(e));
            addActionError(e.getMessage());
            return ERROR;
        }
        finally
        {
            // Closing here releases the reader on both the success and the error path.
            if (fr != null)
            {
                try
                {
                    fr.close();
                }
                catch (IOException e)
                {
                    logger.error(e.getMessage());
                }
            }
        }

        return SUCCESS;
    }

    /**
     * 检查脚本中是否包含必填变量
     *
     * @return
     * @throws Exception
     */
    public String checkMandatoryVars() throws Exception
    {
        // Ajax endpoint that writes a plain-text body and returns null, so no result page is
        // rendered. The path is joined with no separators added, e.g. relativePath "dir/" and
        // appName "app" give sdfPath + "dir/app.cmd", so relativePath must carry its own slashes.
        scriptPath = ApplicationHelper.sdfPath + relativePath + appName + ".cmd";
        if (logger.isDebugEnabled())
        {
            logger.debug("Ajax invokes. Check the mandatory variable in the script: "+scriptPath);
        }
        HttpServletResponse response = ServletActionContext.getResponse();
        response.setContentType("text/plain;charset=UTF-8");
        PrintWriter out = response.getWriter();

        try
        {
            // The canonical-path check rejects any path that resolves outside the sdf directory,
            // e.g. through "../" in relativePath; such a path is reported the same way as a
            // missing file.
            if (!isUnderSdfPath(scriptPath))
            {
                throw new FileNotFoundException(scriptPath);
            }
            List<CmdVariable> vars = AppManage.getMandatoryVars(scriptPath);
            // When there are no mandatory variables the body stays empty and nothing is put in the
            // session.
            if(vars != null && vars.size() > 0)
            {
                HttpSession session = ServletActionContext.getRequest().getSession();
                // The list is not sent in the response; it reaches toMandatoryCmd through the
                // session.
                session.setAttribute(VARKEY, vars);

                out.write(String.valueOf(vars.size()));
            }

        }
        catch (Exception e)
        {
            logger.error("Failed to check the mandatory variable in the script file. Return " + e.getMessage());
            // Only a missing or rejected file produces a body ("404"); other failures leave it
            // empty, which looks the same to the caller as having no mandatory variables.
            if(e instanceof FileNotFoundException)
            {
                out.write("404");
            }
        }
        finally
        {
            out.close();
        }
        return null;
    }


    /**
     * 跳转到脚本配置界面
     *
     * @return
     */
    public String toMandatoryCmd()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Go to the mandatory page");
        }

        HttpSession session = ServletActionContext.getRequest().getSession();
        // A list left in the session by checkMandatoryVars replaces any bound variable property,
        // and is removed so that a reload does not reuse it.
        if( session.getAttribute(VARKEY) != null)
        {
            variable = (List<CmdVariable>)session.getAttribute(VARKEY);
            session.removeAttribute(VARKEY);
        }
        if (variable != null)
        {
            for (CmdVariable cmdV : variable)
            {
                // Display names are turned into message keys: spaces become dots and the text is
                // lower-cased, e.g. "Output File" looks up "output.file", and the text found
                // replaces the display name.
                String displayName = cmdV.getDisplayName().replaceAll(" ", ".").toLowerCase();

                cmdV.setDisplayName(getText(displayName));
            }
        }

        return SUCCESS;
    }

    /**
     * 加载必填的参数
     * @return
     * @throws Exception
     */
    public String doHoldMandatoryValues() throws Exception
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Do hold mandatory values. variable=" + variable);
        }
        // Stores the list in the session under "MANDATORY_" plus appName, but only when every
        // value is filled in.
        HttpSession session = ServletActionContext.getRequest().getSession();
        StringBuffer error = new StringBuffer("");
        if (variable != null)
        {
            for (CmdVariable cmdVar : variable)
            {
                // Both null and empty count as missing; unlike appendMandatory, the value is not
                // trimmed, so whitespace passes here.
                if (cmdVar.getValue() == null || "".equals(cmdVar.getValue()))
                {
                    error.append(cmdVar.getName()).append(", ");
                }
            }
        }

        // Print out the error message, if the mandatory fields are empty
        if (!"".equals(error.toString()))
        {
            logger.error("You must specify the following: " + error);
            // The trailing ", " is cut off, e.g. "a, b, " becomes "a, b".
            addActionError(getText("mandatory.variable.empty.error", new String[]
            { error.substring(0, error.length() - 2) }));
            return INPUT;
        }

        session.setAttribute("MANDATORY_" + appName, variable);
        return SUCCESS;
    }


    /***
     * 追加变量
     * @return
     * @throws Exception
     */
    public String appendMandatory() throws Exception
    {
        // Checks every value, then appends the variables to the .cmd file under sdfPath together
        // with the current user's name; with a null list nothing is checked or written and SUCCESS
        // is returned.
        String err = "";
        StringBuffer errBuf = new StringBuffer();
        if (logger.isDebugEnabled())
        {
            logger.debug("Append the mandatory parameters into script file. variable=" + variable);
        }

        if (variable != null)
        {
            for (Iterator<CmdVariable> it = variable.iterator(); it.hasNext();)
            {
                CmdVariable var = it.next();

                // Values are trimmed, so a whitespace-only entry counts as missing.
                if (var.getValue().trim().equals(""))
                {
                    errBuf.append(var.getName()).append(",");
                }

            }
            // For missing names "a" and "b" the buffer holds "a,b,", and dropping the last comma
            // gives "a,b".
            if (errBuf.toString().endsWith(","))
            {
                err =errBuf.toString().substring(0,errBuf.length()-1);
            }
            if (!"".equals(err))
            {
                logger.error("You must specify the following: " + err);
                addActionError(getText("mandatory.variable.empty.error", new String[]
                { err }));

                return INPUT;
            }
            // Same path rule as checkMandatoryVars: the parts are joined with no separators added.
            scriptPath = ApplicationHelper.sdfPath + relativePath + appName + ".cmd";
            // The file is only written after the path is confirmed to lie under sdfPath.
            if (!isUnderSdfPath(scriptPath))
            {
                logger.error("The script file is not valid: " + scriptPath);
                addActionError("The script file is not valid.");
                return INPUT;
            }
            AppManage.appendMandatory(scriptPath, variable,getUserInfo().getUsername());
        }

        return SUCCESS;
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes ".." steps, and adds a trailing
     * separator to the base so that a sibling such as "sdf2" does not pass as being under "sdf";
     * the base directory itself also fails the test.
     */
    static boolean isUnderSdfPath(String path) throws IOException
    {
        String base = new File(ApplicationHelper.sdfPath).getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }

    public boolean isExistApp()
    {
        //配置文件存在
        String path = ApplicationHelper.sdfPath;
        File file = new File(path);
        File[] files = file.listFiles();
        for (File f : files)
        {
            // Exact, case-sensitive match on appName plus ".xml" among the entries of the sdf
            // directory.
            if (f.getName().equals(appName + ".xml"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * verify the field which include in the script
     *
     * @param appsMap
     * @param agent
     * @return
     */
    private String verifyFieldInScript(Map<String, Application> appsMap, Agent agent)
    {
        // Collects the id of every option, across all applications in the map, that the script
        // never mentions right after a "$" or "{"; returns them comma-joined, or null when every
        // id appears.
        StringBuffer msg = new StringBuffer("");
        for (Iterator<Application> it = appsMap.values().iterator(); it.hasNext();)
        {
            Application app = it.next();

            List<Option> optionList = app.getOptions();
            for (Option o : optionList)
            {
                // The id is inserted into the regex as it is and with no end boundary, so a prefix
                // match is enough: id PATH counts as found in "$PATHS".
                Pattern p = Pattern.compile("(\\$|\\{)" + o.getId());
                Matcher m = p.matcher(this.script);
                if (!m.find())
                {
                    // An id that several applications share is listed once for each of them.
                    msg.append(o.getId()).append(",");
                }
            }
        }
        if (msg.toString().endsWith(","))
        {
            return msg.substring(0, msg.length() - 1);
        }
        return null;
    }

    /**
     * verify the variable which include in the script
     *
     * @param appsMap
     * @param agent
     * @return
     */
    private String verifyScriptInField(Map<String, Application> appsMap, Agent agent)
    {
        StringBuffer msg = new StringBuffer();

        // Matches one or more "$", an optional "{", then a name that must be followed by a quote,
        // "}", whitespace, "/", backslash or backtick; e.g. "${HOME}/x" and "$OUT " give HOME and
        // OUT, but a name at the very end of the script has no terminator and is not captured.
        Pattern pattern = Pattern.compile("\\$+\\{?([^\"\\}\\s\\/\\\\`]+)(\"|\\}|\\s|\\/|\\\\|`)");

        Matcher matcher = pattern.matcher(this.script);
        // The set removes repeated names before they are checked.
        HashSet<String> set = new HashSet<String>();
        while (matcher.find())
        {
            set.add(matcher.group(1));
        }
        ArrayList<String> al = new ArrayList<String>(set);

        //实际指向的值如果存在于环境变量(Linux下export,已经export的值可以作为环境变量)
        //则删除al中的元素，只检查剩余的元素
        for (int i = al.size() - 1; i >= 0; i--)
        {
            // The loop runs backwards so that remove(i) does not shift the entries that are still
            // to be visited.
            if (System.getenv(al.get(i)) != null)
            {
                al.remove(i);
            }
            else
            {
                // Only the first occurrence of the name is looked at: if the char just before it
                // is neither "$" nor "{", the name is dropped, e.g. plain text "OUT" earlier in
                // the script drops OUT even if "$OUT" follows later.
                int index = this.script.indexOf(al.get(i));
                char c = this.script.charAt(index - 1);
                if (c != '$' && c != '{')
                {
                    al.remove(i);
                }

            }
        }

        for (Iterator<Application> it = appsMap.values().iterator(); it.hasNext();)
        {
            Application app = it.next();

            List<Option> optionList = app.getOptions();
            for (Option o : optionList)
            {
                // Each option removes at most one matching name, and the break moves on to the
                // next option.
                for (int i = al.size() - 1; i >= 0; i--)
                {
                    if (o.getId().equals(al.get(i)))
                    {
                        al.remove(i);
                        break;
                    }
                }
            }
        }

        for (String ss : al)
        {
            msg.append(ss).append(",");
        }

        if (msg.length() > 0)
        {
            String m = msg.toString();
            if (m.endsWith(","))
            {
                // Drops the trailing comma, so names OUT and TMP give "OUT,TMP".
                m = msg.substring(0, m.length() - 1);
            }
            return m;
        }

        return null;
    }

    public String saveScript()
    {
        // Overwrites the draft file with the posted script and returns "none"; unknown variables
        // are only reported as an action error and do not stop the save.
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        if (logger.isDebugEnabled())
        {
            logger.debug("Ajax invokes. Save script file for application: " + appName);
        }
        FileWriter fw = null;
        try
        {
            Agent agent = (Agent) session.getAttribute("agent");
            if (agent == null)
            {
                addActionError(getText("session.invalidate"));
                return ERROR;
            }

            Map<String, Application> appsMap = (Map<String, Application>) session
                    .getAttribute("APPLICATIONS");

            String msg = verifyScriptInField(appsMap, agent);
            if (msg != null)
            {
                addActionError(msg);
            }

            String path = AppManage.getDraftCmdFile(appName,false,false);
            File file = new File(path);
            fw = new FileWriter(file);
            // Every carriage return becomes a space, so a CRLF line end is stored as " \n".
            fw.write(this.script.replaceAll("\r", " "));
            fw.flush();
            // Closed here as well as in finally; a second close of a FileWriter has no effect.
            fw.close();
            addActionMessage("Save successfully.");
            request.setAttribute("result", true);
        }
        catch (Exception e)
        {
            logger.error("Failed to save the script file. Return "+ExceptionHelper.getStackTrace(e));
            addActionError(e.getMessage());
            return ERROR;
        }
        finally
        {
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException e)
                {
                    logger.error(e.getMessage());
                }
            }
        }
        return "none";
    }

    public String transferString(String path)
    {
        // In each "/"-separated part, the text after the first "$" is taken as an environment
        // variable name and replaced by its value, e.g. "$HOME/bin" with HOME=/home/u gives
        // "/home/u/bin". Newlines and tabs are then removed and the ends trimmed.
        String[] ss = path.split("/");
        for(String s : ss)
        {
            if(s.indexOf("$") >= 0)
            {
                String variable = s.substring(s.indexOf("$")+1);
                String absolutely = System.getenv(variable);
                path = path.replaceFirst("\\$"+variable, absolutely);
            }
        }
        return path.replaceAll("(\n|\t)", "").trim();
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getScript()
    {
        return script;
    }

    public void setScript(String script)
    {
        this.script = script;
    }

    public String getScriptPath()
    {
        return scriptPath;
    }

    public void setScriptPath(String scriptPath)
    {
        this.scriptPath = scriptPath;
    }

    public String getXml()
    {
        return xml;
    }

    public void setXml(String xml)
    {
        this.xml = xml;
    }

    public String getSaveAs()
    {
        return saveAs;
    }

    public void setSaveAs(String saveAs)
    {
        this.saveAs = saveAs;
    }

    public List<CmdVariable> getVariable()
    {
        return variable;
    }

    public void setVariable(List<CmdVariable> variable)
    {
        this.variable = variable;
    }

    public String getEntrance()
    {
        return entrance;
    }

    public void setEntrance(String entrance)
    {
        this.entrance = entrance;
    }

    public String getRelativePath()
    {
        return relativePath;
    }

    public void setRelativePath(String relativePath)
    {
        this.relativePath = relativePath;
    }

    public String getAppType()
    {
        return appType;
    }

    public void setAppType(String appType)
    {
        this.appType = appType;
    }

    public boolean isModifyApp()
    {
        return modifyApp;
    }

    public void setModifyApp(boolean modifyApp)
    {
        this.modifyApp = modifyApp;
    }
}
