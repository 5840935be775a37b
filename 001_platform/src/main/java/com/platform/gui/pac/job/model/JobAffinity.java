/*
 * Turns an affinity resource requirement of the form affinity[...] into localized text ready for
 * display. The locale constructor loads the job message bundle and parses straight away. The text
 * inside the brackets is split on ":", and each part sets the CPU binding level, the memory
 * binding policy, or the allocation type together with its allocation and exclusive levels. Fields
 * that nothing matches stay null, and the setters replace values without parsing again.
 */
package com.platform.gui.pac.job.model;

import com.platform.gui.pac.util.MessageUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class JobAffinity {
    private String affResReq;
    private String allocateLevel;
    private String bindingLevel;
    private String exclusiveLevel;
    private String memoryBindPolicy;
    private String allocationType;
    private ResourceBundle bundle;

    public JobAffinity() {

    }

    public JobAffinity(String affResReq, Locale locale) {
        this.affResReq = affResReq;
        bundle = ResourceBundle.getBundle("com.platform.gui.pac.job.package", locale);
        parseAffResReq();
    }

    private void parseAffResReq() {
        // The prefix check runs before trim, so a string with leading whitespace is ignored
        // entirely. Trim then removes only trailing space before the brackets are cut off.
        if (null == affResReq || !affResReq.startsWith("affinity["))
            return;

        affResReq = affResReq.trim();

        // Index 9 skips "affinity[", and the last character is dropped:
        // "affinity[core(1):cpubind=core]" gives "core(1):cpubind=core".
        String resreqStr = affResReq.substring(9, affResReq.length() - 1);
        String resReqArray[] = resreqStr.split(":");
        parseCPUMemBind(resReqArray);

    }

    private void parseCPUMemBind(String[] resReqArray) {
        if (null == resReqArray || resReqArray.length <= 0)
            return;

        String bindType = null;
        String bindArray[] = null;
        String tempType = null;
        for (String s : resReqArray) {
            s = s.trim();
            // Parts starting with distribute are matched only so that they do not fall into the
            // allocation branch below.
            if (s.startsWith("distribute")) {

            } else if (s.startsWith("cpubind")) {
                // "cpubind=core" puts "cores" in place of {0} in the binding-level message. numa
                // uses the localized NUMA-node text instead of a plural.
                bindArray = s.split("=");
                if (bindArray.length > 1) {
                    tempType = bindArray[1].trim();
                    if (checkBindType(tempType)) {
                        if (tempType.equals("numa"))
                            bindType = MessageUtil.getMessage(bundle, "job.detail.job.cpu.memory.allocation.numa.node", new String[0]);
                        else
                            bindType = tempType + "s";
                        bindingLevel = MessageUtil.getMessage(bundle, "job.detail.job.cpu.binding.level.value", new String[0]).replace("{0}", bindType);
                    }
                }
            } else if (s.startsWith("membind")) {
                bindArray = s.split("=");
                if (bindArray.length > 1) {
                    // Only localonly and localprefer set a policy; any other value leaves it null.
                    if (bindArray[1].trim().equals("localonly")) {
                        memoryBindPolicy = MessageUtil.getMessage(bundle, "job.detail.job.memory.binding.localonly", new String[0]);
                    } else if (bindArray[1].trim().equals("localprefer")) {
                        memoryBindPolicy = MessageUtil.getMessage(bundle, "job.detail.job.memory.binding.localprefer", new String[0]);
                    }
                }
            } else {
                // Any other part that contains "(" is an allocation:
                // "core(1,exclusive=(socket,intask))" gives allocationType "core" and an
                // allocateLevel built with "cores".
                bindArray = s.split("\\(");
                if (bindArray.length > 1) {
                    tempType = bindArray[0].trim();
                    // An unknown unit leaves the allocation fields unset, but the exclusive
                    // setting below is still parsed.
                    if (checkBindType(tempType)) {
                        if (tempType.equals("numa")) {
                            bindType = MessageUtil.getMessage(bundle, "job.detail.job.cpu.memory.allocation.numa.node", new String[0]);
                            // For numa the allocation type is the localized text; for the other
                            // types it is the raw lowercase name.
                            allocationType = bindType;
                        } else  {
                            allocationType = tempType;
                            bindType = tempType + "s";
                        }
                          
                        allocateLevel = MessageUtil.getMessage(bundle, "job.detail.job.cpu.binding.allocation.level.value", new String[]{bindType});
                    }
                    // Takes the text between the first "(" and the last character,
                    // "1,exclusive=(socket,intask)". Splitting on "," gives "1",
                    // "exclusive=(socket" and "intask)".
                    String bindStr = s.substring(bindArray[0].length() + 1, s.length() - 1);
                    bindArray = bindStr.split(",");
                    if (bindArray != null && bindArray.length > 0) {
                        for (String bind : bindArray) {
                            if (bind != null && bind.trim().startsWith("exclusive")) {
                                String[] exclusiveArray = bind.trim().split("\\(");
                                if (exclusiveArray != null && exclusiveArray.length > 1) {
                                    // From "exclusive=(socket", the text after "(" up to any comma
                                    // is the unit "socket", which gives "sockets" for the
                                    // exclusive level.
                                    bindType = exclusiveArray[1].split(",")[0].trim();
                                    if (checkBindType(bindType)) {
                                        if (bindType.equals("numa"))
                                            bindType = MessageUtil.getMessage(bundle, "job.detail.job.cpu.memory.allocation.numa.node", new String[0]);
                                        else
                                            bindType = bindType + "s";
                                        exclusiveLevel = MessageUtil.getMessage(bundle, "job.detail.job.cpu.binding.exclusive.level.value", new String[]{bindType});
                                    }
                                }
                                // Only the first exclusive entry is read.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match against the JobAffinityType values, so "Core" is rejected.
     */
    private boolean checkBindType(String type) {
        if (null == type)
            return false;

        JobAffinityType[] affType = JobAffinityType.values();

        for (JobAffinityType t : affType) {
            if (type.equals(t.getValue()))
                return true;
        }

        return false;
    }

    public String getAffResReq() {
        return affResReq;
    }

    public String getAllocateLevel() {
        return allocateLevel;
    }

    public String getBindingLevel() {
        return bindingLevel;
    }

    public String getExclusiveLevel() {
        return exclusiveLevel;
    }

    public String getMemoryBindPolicy() {
        return memoryBindPolicy;
    }

    public String getAllocationType() {
        return allocationType;
    }

    public ResourceBundle getBundle() {
        return bundle;
    }

    public void setBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public void setAffResReq(String affResReq) {
        this.affResReq = affResReq;
    }

    public void setAllocateLevel(String allocateLevel) {
        this.allocateLevel = allocateLevel;
    }

    public void setBindingLevel(String bindingLevel) {
        this.bindingLevel = bindingLevel;
    }

    public void setExclusiveLevel(String exclusiveLevel) {
        this.exclusiveLevel = exclusiveLevel;
    }

    public void setMemoryBindPolicy(String memoryBindPolicy) {
        this.memoryBindPolicy = memoryBindPolicy;
    }

    public void setAllocationType(String allocationType) {
        this.allocationType = allocationType;
    }

}
