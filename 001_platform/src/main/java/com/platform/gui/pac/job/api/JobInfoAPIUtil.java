/*
 * Builds lists of execution hosts for a job in two separate ways. getExecuteHostsFromFile reads
 * the ".rspooler" file in the job's working directory through shell commands run as the given
 * user, and parses each "host:location" line. getExecHostsFromParam expands variables in the job's
 * working and execution directories, then lists the job's space-separated exec hosts only when the
 * two directories differ. Both return an empty list rather than failing when the file is missing,
 * unreadable or the directories match.
 */
package com.platform.gui.pac.job.api;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.job.model.JobDataBean;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class JobInfoAPIUtil {
    
    private static Logger logger = Logger.getLogger(JobInfoAPIUtil.class);
    
    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell sees
     * the whole path as one literal word; for example, a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
    
    public static List<JobExecHostVO> getExecuteHostsFromFile(JobDataBean job,String userName) throws Exception {
        String jobPath = job.getCwd();
        List<JobExecHostVO> execHosts = new ArrayList<JobExecHostVO>();
        
        String path = jobPath + "/.rspooler";
        // The -d listing describes the file itself rather than directory contents, so exactly one
        // resulting item means the path exists.
        String command = " ls -lnQd --time-style=full-iso " + shellQuote(path);
        List<FileItem> fileDataList = null;
        try {
            fileDataList = AppHelper.getFileDataList(userName, command, null);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("loading fileDataList error occured, see following messages:");
                e.printStackTrace();
            }
            // Any error while listing gives an empty host list instead of an exception.
            return execHosts;
        }

        // Any item count other than one skips reading, and the empty list is returned.
        if (fileDataList.size() == 1) {
            command = "cat " + shellQuote(path);
            ShellHelper shellHelper = new ShellHelper();
            InputStream stream = shellHelper.executeLSFCommandAsUser(command, userName, null);
            if (null == stream) {
                logger.debug("Nothing returned from file: " + path);
                return execHosts;
            }

            InputStreamReader in = null;
            BufferedReader br = null;
            List<String> sb = new ArrayList<String>();
            try {
                in = new InputStreamReader(stream);
                br = new BufferedReader(in);
                String nextLine = "";
                // Blank lines are dropped before parsing.
                while ((nextLine = SafeCodeHelper.safeReadLine(br)) != null) {
                    if(!nextLine.equals(""))
                    sb.add(nextLine);
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                }
            }

            for (int i = 0; i < sb.size(); i++) {
                String strLine = sb.get(i);
                
                // each line has the form host:location
                String[] segs = strLine.split(":");
                // split drops trailing empty strings, so "hostA:" gives one segment and is logged
                // as unparseable. The location is cut after the first colon, which keeps later
                // colons. For example, "2*hostA:/tmp/a:b" yields host "hostA" and location
                // "/tmp/a:b".
                if (segs.length >= 2) {
                    String host = segs[0].trim();
                    int idx = strLine.indexOf(":");
                    String location = strLine.substring(idx + 1, strLine.length());
                    // Drops everything up to and including the first '*'; for example, "4*hostA"
                    // becomes "hostA".
                    if (host.indexOf("*") != -1){
                        host = host.substring(host.indexOf("*")+1);
                    }
                    // Duplicate host names keep only the first line's location.
                    boolean hostExist = false;
                    for(JobExecHostVO checkExecHost : execHosts){
                        if(checkExecHost.getName().equals(host))
                            hostExist = true;
                    }
                    if(!hostExist){
                        JobExecHostVO execHost= new JobExecHostVO();
                        execHost.setName(host);
                        execHost.setDisplayName(host);
                        execHost.setLocation(location);
                        execHosts.add(execHost);
                    }
                } else {
                    logger.info("failed to find host name and file path from " + path + ". File content: " + strLine);
                }
            }
        }
        return execHosts;
    }
    
    public static List<JobExecHostVO>  getExecHostsFromParam(JobDataBean job,
            HttpServletRequest request) throws Exception {
        return getExecHostsFromParam(job, request, null);
    }

    /**
     * A null request builds the variable map without it, filling HOME from the user's workload
     * variables when userName is given.
     */
    public static List<JobExecHostVO>  getExecHostsFromParam(JobDataBean job,
            HttpServletRequest request, String userName) throws Exception {
        List<JobExecHostVO> execHosts = new ArrayList<JobExecHostVO>();
        Map<String, String> varMap = null;
        if(request == null){
            varMap = ActionHelper.prepareEnvMap();
            if(null != userName)
                varMap.put("HOME", WorkloadVariableServiceImpl.getInstance().getVarValue(userName, "HOME"));
        }else{
            varMap = ActionHelper.prepareEnvMap(request);
        }
        String cwd = job.getCwd();
        String execCwd = job.getExecCwd();
        // Both paths are expanded before comparing, so paths that differ only in variable spelling
        // compare equal.
        cwd = VariableHelper.getInstance().substitute(cwd, varMap);
        execCwd = VariableHelper.getInstance().substitute(execCwd, varMap);
        // Hosts are listed only when execCwd is non-empty and differs from cwd; otherwise the list
        // is empty. Unlike the file path, duplicates are not removed here.
        if (execCwd != null && !execCwd.equals("") && cwd != null && !cwd.equals(execCwd)) {
            // not empty and not same/belong
            String exs = job.getExecHosts();
            if (exs != null) {
                String[] exArrays = exs.split(" ");
                for (int i = 0; i < exArrays.length; i++) {
                    JobExecHostVO execHost = new JobExecHostVO();
                    String host = exArrays[i];
                    if(host.indexOf("*") != -1)
                        host = host.substring(host.indexOf("*")+1);
                    // The local name is cut at its first dot, so "node1.x" compares as "node1"; a
                    // match marks the host as local.
                    String hostName = InetAddress.getLocalHost().getHostName().split("\\.")[0];
                    if(hostName.equals(host)){
                        execHost.setIsRemote(false);
                    }else{
                        execHost.setIsRemote(true);
                    }
                    execHost.setName(host);
                    execHost.setDisplayName(host);
                    execHost.setLocation(execCwd);
                    execHosts.add(execHost);
                }
            }
        }
        return execHosts;
    }

}
