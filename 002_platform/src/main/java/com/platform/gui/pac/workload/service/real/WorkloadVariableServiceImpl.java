/*
 * Resolves named variables per user by running each variable's command as that user and caching
 * the output, then substitutes the cached values into expressions. The first getInstance call
 * creates both the single instance and the per-user cache map, so getInstance must run before any
 * lookup touches the shared map. substituteVar and getVarValue both go through getVarHashMap,
 * which fetches only names not yet cached. Failed lookups are logged and left out of the cache, so
 * they are retried on the next call.
 */
package com.platform.gui.pac.workload.service.real;

import com.platform.gui.pac.util.OSType;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.model.Variable;
import com.platform.gui.pac.workload.service.WorkloadVariableService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.clapper.util.text.VariableSubstitutionException;

/**
 * 变量生成服务
 */
public class WorkloadVariableServiceImpl implements WorkloadVariableService {

    /**
     * logger
     */
    private static Logger logger = Logger.getLogger(WorkloadVariableServiceImpl.class);
    /**
     * 各用户的变量定义表
     */
    public static Map<String, Map<String, String>> variableHashMaps;
    /**
     * instance
     */
    private static WorkloadVariableService instance;

    /**
     * 取得变量生成服务实例
     * 
     * @return
     */
    public synchronized static WorkloadVariableService getInstance() {
        if (null == instance) {
            variableHashMaps = new ConcurrentHashMap<String, Map<String, String>>();
            instance = new WorkloadVariableServiceImpl();
        }
        return instance;
    }

    /*
     * (non-Javadoc)
     * @see com.platform.gui.pac.workload.service.WorkloadVariableService#substituteVar(java.lang.String,
     * java.lang.String, java.util.List)
     */
    @Override
    public String substituteVar(String src, String user, List<String> varNameList) {
        // Any missing argument or an empty name list yields null without running any command.
        if (null == src || null == user || null == varNameList || 0 == varNameList.size()) {
            return null;
        }

        // 取得变量值用表达式
        Map<String, String> varHashMap = getVarHashMap(user, varNameList);
        String dest = null;
        try {
            // A substitution failure is logged and the method returns null, the same result as
            // invalid input.
            dest = substitute(src, varHashMap);
        } catch (VariableSubstitutionException e) {
            logger.error(e.getMessage());
        }

        return dest;
    }

    @Override
    public String getVarValue(String user, String varName) {
        if (null == user || null == varName) {
            return null;
        }

        List<String> varNameList = new ArrayList<String>();
        varNameList.add(varName);
        // A one-name list goes through the same cache path; the value is null when the command for
        // that name failed.
        Map<String, String> varHashMap = getVarHashMap(user, varNameList);
        String value = null;
        if (null != varHashMap) {
            value = varHashMap.get(varName);
        }

        return value;
    }

    /**
     * 取得变量值用表达式
     * 
     * @param user
     * @param varNameList
     * @return
     */
    private Map<String, String> getVarHashMap(String user, List<String> varNameList) {
        // 取得变量值用表达式
        Map<String, String> varHashMap = variableHashMaps.get(user);
        // A user with no cached values gets a new map, which is published to the shared cache only
        // if at least one value is fetched below.
        if (null == varHashMap) {
            varHashMap = new ConcurrentHashMap<String, String>();
        }

        ShellHelper helper = new ShellHelper();
        String value = null;
        String cmd = null;
        int retCode = 0;
        boolean updateFlag = false;
        for (String varName : varNameList) {
            // 如果变量值已经缓存了，就直接取得，省去变量实际取得处理;
            value = varHashMap.get(varName);
            if (null != value) {
                continue;
            }
            // 从Variable定义中取得命令
            Variable var = Variable.valueOf(varName);
            cmd = var.getValue();
            // 执行命令以取得变量值
            retCode = helper.executeLSFCommandAsUser(cmd, user);
            // A nonzero exit code logs the command and its output and caches nothing, so that name
            // is retried on the next call; on success, newlines are stripped, so output "abc\n" is
            // cached as "abc".
            if (retCode != 0) {
                logger.error("Failed to get the variable value: varName=" + varName + "\n" + "cmd=" + cmd);
                logger.error(helper.getStderr() + helper.getStdout());
            } else {
                // 将变量值存入缓存
                varHashMap.put(varName, helper.getStdout().replaceAll("\n", ""));
                updateFlag = true;
            }
        }

        // 更新缓存
        if (updateFlag) {
            // Example: with names A and B, where A is already cached and B's command succeeds,
            // updateFlag becomes true and the map holding both is stored under the user; if every
            // name was cached or every command failed, the shared map is left untouched.
            variableHashMaps.put(user, varHashMap);
        }

        return varHashMap;
    }

    /**
     * 将变量值代入
     * 
     * @param src
     * @param varHashMap
     * @return
     * @throws VariableSubstitutionException
     */
    private String substitute(String src, Map<String, String> varHashMap) throws VariableSubstitutionException {
        // Substitution uses the Unix variable syntax as implemented by VariableHelper.
        return VariableHelper.getInstance().substitute(src, OSType.UNIX, varHashMap);
    }

    public static Map<String, Map<String, String>> getVariableHashMaps() {
        return variableHashMaps;
    }

    public static void setVariableHashMaps(Map<String, Map<String, String>> variableHashMaps) {
        WorkloadVariableServiceImpl.variableHashMaps = variableHashMaps;
    }

}
