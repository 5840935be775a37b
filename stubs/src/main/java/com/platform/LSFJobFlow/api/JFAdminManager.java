/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): JFAdminManager. The
 * server is a host that is not here; see JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.ArrayList;
import java.io.IOException;
import java.io.File;
import java.util.List;
import java.util.Properties;

public class JFAdminManager {

    /** The server settings (admins, view limits, queues...), kept in jobflow/admin.xml. */
    private final JFElement settings;

    public JFAdminManager() throws JFException {
        File f = new File(JFStore.root(), "admin.xml");
        settings = f.exists() ? JFStore.read(f) : new JFPseudoFlow();
    }

    private String str(String name) {
        return settings.str(name);
    }

    private int num(String name) {
        return settings.num(name);
    }

    private java.util.List<String> strs(String name) {
        return settings.strs(name);
    }

    private boolean flag(String name) {
        return settings.flag(name);
    }

    private <T extends JFElement> T kid(Class<T> type, String role) {
        return settings.kid(type, role);
    }
    /** The other batch system configurations, one file each under jobflow/otherbatch. */
    public List<JFOtherBatchCfg> getAllOtherBatchCfg() throws JFException, IOException {
        List<JFOtherBatchCfg> list = new ArrayList<JFOtherBatchCfg>();
        for (File f : JFStore.list("otherbatch")) {
            list.add((JFOtherBatchCfg) JFStore.read(f));
        }
        return list;
    }

    public boolean isLimitUserView() {
        return flag("LimitUserView");
    }

    /** Admin user names, from the setting "Admins" (one a line). */
    public String[] getAdmins() throws JFException, IOException {
        return strs("Admins").toArray(new String[0]);
    }

    public String[] getControlAdmins() throws JFException, IOException {
        return strs("ControlAdmins").toArray(new String[0]);
    }

    public boolean isGroupAdmin() throws JFException, IOException {
        return flag("GroupAdmin");
    }

    public boolean isLimitFlowChartView() {
        return flag("LimitFlowChartView");
    }

    /** Whether the caller administers a group the user belongs to ("GroupAdminFor", one user a line). */
    public boolean isGroupAdminFor(String user) throws JFException, IOException {
        return isGroupAdmin() && strs("GroupAdminFor").contains(user);
    }

    /** Form tokens are made by the server with its own key; the stand-in holds no key and refuses. */
    public String decodeToken(String token) throws JFException {
        throw new JFException("This job flow server cannot decode tokens.");
    }

    /** The server's version: the "JIDInfo" setting, else this stand-in's own (a current one, 10.2.0). */
    public JFJIDInfo getJIDInfo() throws JFException, IOException {
        JFJIDInfo info = kid(JFJIDInfo.class, "JIDInfo");
        if (info == null) {
            info = new JFJIDInfo();
            info.set("VersionInfo", "Job flow server stand-in 10.2.0");
        }
        return info;
    }

    public boolean isAdmin() throws JFException, IOException {
        return flag("Admin");
    }

    public String[] getQueuesCached() throws JFException, IOException {
        return strs("QueuesCached").toArray(new String[0]);
    }

    public String[] getAppProfileCached() throws JFException, IOException {
        return strs("AppProfileCached").toArray(new String[0]);
    }

    public String[] getServiceClassCached() throws JFException, IOException {
        return strs("ServiceClassCached").toArray(new String[0]);
    }

    /** The description kept under "QueueInfo.<name>", null for an unknown one. */
    public String getQueueInfo(String name) throws JFException, IOException {
        return str("QueueInfo." + name);
    }

    /** The description kept under "AppProfileInfo.<name>", null for an unknown one. */
    public String getAppProfileInfo(String name) throws JFException, IOException {
        return str("AppProfileInfo." + name);
    }

    /** The description kept under "ServiceClassInfo.<name>", null for an unknown one. */
    public String getServiceClassInfo(String name) throws JFException, IOException {
        return str("ServiceClassInfo." + name);
    }

    public String[] getAgentHostsCached() throws JFException, IOException {
        return strs("AgentHostsCached").toArray(new String[0]);
    }

    public int getMaxUserPriority() throws JFException, IOException {
        return num("MaxUserPriority");
    }

    /** A host the setting "AgentHostsCached" lists, else null. */
    public JFHost getHostInfo(String name) throws JFException, IOException {
        if (!strs("AgentHostsCached").contains(name)) {
            return null;
        }
        JFHost host = new JFHost();
        host.setAttribute("Name", name);
        return host;
    }

    public String[] getAgentHostModelsCached() throws JFException, IOException {
        return strs("AgentHostModelsCached").toArray(new String[0]);
    }

    public JFAlarmDef[] getAlarmDefinitions() throws JFException, IOException {
        return settings.kids(JFAlarmDef.class, "AlarmDefinitions").toArray(new JFAlarmDef[0]);
    }

    /** Global variables, "name=value" pairs split by ';' under "GlobalVariables". */
    public Properties getGlobalVariables() throws JFException, IOException {
        return settings.props("GlobalVariables");
    }

    /** Removes the named variables (split by ';'). */
    public void removeGlobalVariables(String names) throws JFException, IOException {
        Properties p = getGlobalVariables();
        for (String n : names.split(";")) {
            p.remove(n.trim());
        }
        StringBuilder sb = new StringBuilder();
        for (String n : p.stringPropertyNames()) {
            sb.append(n).append('=').append(p.getProperty(n)).append(';');
        }
        settings.set("GlobalVariables", sb.toString());
        JFStore.write(new File(JFStore.root(), "admin.xml"), settings);
    }

    public void setGlobalVariables(String value) throws JFException, IOException {
        settings.set("GlobalVariables", value);
        JFStore.write(new File(JFStore.root(), "admin.xml"), settings);
    }

    public Properties getLocalVariables(long value) throws JFException, IOException {
        return new JFFlowManager().getInstance(value).getLocalVariables();
    }

    /** Removes the named variables (split by ';') from the instance. */
    public void removeLocalVariables(long id, String names) throws JFException, IOException {
        synchronized (JFStore.class) {
            JFFlowInstance inst = new JFFlowManager().getInstance(id);
            Properties p = inst.getLocalVariables();
            for (String n : names.split(";")) {
                p.remove(n.trim());
            }
            StringBuilder sb = new StringBuilder();
            for (String n : p.stringPropertyNames()) {
                sb.append(n).append('=').append(p.getProperty(n)).append(';');
            }
            inst.set("Variables", null);
            inst.set("LocalVariables", sb.toString());
            JFStore.write(JFFlowManager.file(id), inst);
        }
    }

    /** Sets "name=value" pairs split by ';' on the instance; false when none is well formed. */
    public boolean setVariableValues(long id, String variables) throws JFException, IOException {
        boolean any = false;
        synchronized (JFStore.class) {
            JFFlowInstance inst = new JFFlowManager().getInstance(id);
            StringBuilder sb = new StringBuilder(inst.str("LocalVariables") == null ? "" : inst.str("LocalVariables"));
            for (String pair : variables.split(";")) {
                if (pair.indexOf('=') > 0) {
                    sb.append(pair.trim()).append(';');
                    any = true;
                }
            }
            inst.set("LocalVariables", sb.toString());
            JFStore.write(JFFlowManager.file(id), inst);
        }
        return any;
    }

    /** Variables of one subflow of an instance, as "name=value". */
    public Properties getItemLocalVariables(long id, String item) throws JFException, IOException {
        return new JFFlowManager().getInstance(id).props("Vars." + item);
    }

    public void removeItemLocalVariables(long id, String item, String names) throws JFException, IOException {
        synchronized (JFStore.class) {
            JFFlowInstance inst = new JFFlowManager().getInstance(id);
            Properties p = inst.props("Vars." + item);
            for (String n : names.split(";")) {
                p.remove(n.trim());
            }
            StringBuilder sb = new StringBuilder();
            for (String n : p.stringPropertyNames()) {
                sb.append(n).append('=').append(p.getProperty(n)).append(';');
            }
            inst.set("Vars." + item, sb.toString());
            JFStore.write(JFFlowManager.file(id), inst);
        }
    }

    /** Adds "name=value" pairs split by ';' to the item's variables; false when none is well formed. */
    public boolean setItemVariableValues(long id, String item, String variables) throws JFException, IOException {
        if (variables == null || !variables.contains("=")) {
            return false;
        }
        synchronized (JFStore.class) {
            JFFlowInstance inst = new JFFlowManager().getInstance(id);
            String old = inst.str("Vars." + item);
            inst.set("Vars." + item, (old == null ? "" : old) + variables + ";");
            JFStore.write(JFFlowManager.file(id), inst);
        }
        return true;
    }

    public boolean isEnableGroupAdminCached() throws JFException, IOException {
        return flag("EnableGroupAdminCached");
    }
}
