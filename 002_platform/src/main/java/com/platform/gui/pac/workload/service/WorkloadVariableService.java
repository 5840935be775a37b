package com.platform.gui.pac.workload.service;

import java.util.List;

/**
 * 变量生成服务
 */
public interface WorkloadVariableService {

    /**
     * 将值代入到表达式中
     * 
     * @param src
     * @param user
     * @param varNameList
     * @return
     */
    String substituteVar(String src, String user, List<String> varNameList);

    /**
     * 取得变量的值
     * 
     * @param user
     * @param varName
     * @return
     */
    String getVarValue(String user, String varName);

}
