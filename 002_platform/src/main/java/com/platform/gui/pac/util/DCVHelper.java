/*
 * Registers a user's Windows password with lspasswd once for each user domain listed under
 * LSF_USER_DOMAIN in $LSF_ENVDIR/lsf.conf. registerWinPasswd builds the environment, the
 * four-argument executeRegisterPasswd walks the domain list, and the five-argument overload writes
 * and runs a one-off bash script for a single domain. The domain list falls back to "." when
 * lsf.conf cannot be read or names no domain. workingDir is an instance field that each per-domain
 * call overwrites with the GUI work directory.
 */
package com.platform.gui.pac.util;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.clapper.util.text.VariableSubstitutionException;

/**
 * Registers a user's Windows password with lspasswd for each LSF user domain.
 */
public class DCVHelper {
  private static Logger logger = Logger.getLogger(DCVHelper.class);
  private String workingDir = null;
  
  /**
   * Returns false only when lspasswd exits non-zero for some domain; a
   * VariableSubstitutionException while building the environment is logged and does not change the
   * result.
   */
  public boolean registerWinPasswd(String userName, String passWord) throws IOException
  {
    boolean DCVStatus = true;
    try {
      Map<String, String> varMap = ActionHelper.prepareEnvMap();
      String[] envp = ShellHelper.mapToEnvParams(varMap);
      java.lang.String userPasswd = passWord;
      int exitValue = executeRegisterPasswd(userName, userPasswd, envp, -1);
      if(exitValue != 0)
      {
        DCVStatus = false;
      }
    }
    catch(VariableSubstitutionException ex)
    {
      logger.error("Failed to get the system environments. Return "  + ex.getMessage());
    }
    return DCVStatus;
  }
  
  /**
   * Stops at the first domain whose exit code is non-zero and returns that code, so later domains
   * are not tried. An empty or null domain list gives -1, and success in every domain gives 0.
   */
  public int executeRegisterPasswd(String user, String passWord, String[] env, long timeout) throws IOException
  {
      int exitCodeInOneDomain = 0;
      int exitCode = 0;
      List<String> domainList = getLSFDomainList();
      if (null != domainList && domainList.size() > 0) {
          for (String domain : domainList) {              
              exitCodeInOneDomain = executeRegisterPasswd(user,passWord,env,timeout, domain);
              if (exitCodeInOneDomain != 0) {
                  return exitCodeInOneDomain;
              }
          }
      }
      else {
          return -1;
      }

      return exitCode;
  }

  /**
   * Writes a temporary script into the GUI work directory, runs it with sh under the given
   * environment and timeout, and deletes it in finally whether or not it ran. Any exception is
   * logged and leaves the result at -1.
   */
  public  int executeRegisterPasswd(String user, String passWord, String[] env, long timeout,String domain) throws IOException
  {
    File temp = null;
    BufferedWriter writer = null;
    int retValue = -1;
    GuiHelper appEnv = GuiHelper.getInstance();
    workingDir = appEnv.getGuiWorkDir();
    try {
      ShellHelper helper = new ShellHelper();
      temp = Files.createTempFile(new File(workingDir).toPath(), "tmp" + AppHelper.createRandomChar(8), ".sh").toFile();
      writer = new BufferedWriter(new FileWriter(temp));
      StringBuffer wr = new StringBuffer("#!/bin/bash");
      wr.append("\n");
      wr.append("export " + getPATH(env) + ";\n");
      // Both arguments are quoted as whole words; domain "." and user "bob" give -u '.\bob'.
      wr.append("lspasswd -u " + quoteShellArg(domain + "\\" + user) + " -p " + quoteShellArg(passWord));
      writer.write(wr.toString());
      writer.flush();
      writer.close();
      // Clearing the writer after a successful close keeps the finally block from closing it a
      // second time.
      writer = null;
      retValue = helper.execute(new String[] { "sh", temp.getAbsolutePath() }, env, timeout);
    } catch (Exception e) {
      logger.error(e);
    } finally {
      if (writer != null) {
        try {
          writer.close();
          writer = null;
        } catch (Exception th) {
          logger.error(th.getMessage(), th);
        }
      }
      if (temp != null) {
        temp.delete();
      }
    }
    return retValue;
  }

  /**
   * Wrap a value in single quotes so the shell takes it literally.
   */
  private static String quoteShellArg(String value) {
    // Closes the quote, inserts an escaped quote and reopens it, so it's becomes 'it'\''s'.
    return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
  }
  
  /**
   * get LSF domain List from lsf.conf
   * @return list of  LSF_USER_DOMAIN
   */
  private List<String> getLSFDomainList()
  {
      List<String> domainList = new ArrayList<String>();
      String lsfConfDir = System.getenv("LSF_ENVDIR");
      String lsfConfPath = lsfConfDir + File.separator + "lsf.conf";
      String lsfUserDomain = null;
      FileInputStream ifs = null;
      try 
      {
          ifs = new FileInputStream(new CWESafeFile(lsfConfPath));
          Properties p = new Properties();
          p.load(ifs);
          lsfUserDomain = p.getProperty("LSF_USER_DOMAIN");    
          // A missing key makes this replace throw, and the catch then falls back to "." just as a
          // blank value does.
          lsfUserDomain = lsfUserDomain.replace("\"", "");
          if ( lsfUserDomain == null || lsfUserDomain.trim().equals(""))
          {
              domainList.add(".");
          }
          else
          {
              // LSF_USER_DOMAIN="DOM1:DOM2" gives [DOM1, DOM2]; the list returned here is
              // fixed-size.
              domainList = Arrays.asList(lsfUserDomain.split(":"));
          }
      } 
      catch (Exception e) 
      {
          logger.error(e.getMessage());
          domainList.add(".");
      }
      finally 
      {
          if (ifs != null) 
          {
              try 
              {
                  ifs.close();
              } 
              catch (IOException e) 
              {
                  logger.error(e);
              }
          }
      }
      
      return domainList;
  }
  
  /**
   * Returns the whole "PATH=..." entry, so it can follow export directly; null when env is empty
   * or has no PATH entry.
   */
  public String getPATH(String[] env){
    String ret=null;
    if(null==env || env.length==0)return ret;
    for(String v :env){
      if(v.startsWith("PATH=")){
        ret=v;
        break;
      }
    }
    return ret;
  }
}
