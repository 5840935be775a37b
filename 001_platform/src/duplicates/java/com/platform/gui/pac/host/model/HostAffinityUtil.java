/*
 * Turns the text printed by bhosts -aff into HostAffinity entries for display. One pass reads the
 * output line by line and holds the latest NUMA node, socket and core in locals. Each Socket line
 * therefore attaches to the last NUMA line before it, and each core line to the last Socket line.
 * Memory sizes are converted to megabytes and formatted through the locale's message bundle.
 */
package com.platform.gui.pac.host.model;

import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HostAffinityUtil
{
    /**
     * Returns null when stdout is null, when the output reports no affinity, when no entry was
     * recognised, or when any line fails to parse; otherwise the list holds at least one entry.
     */
    public static List<HostAffinity> parseHostAffOuput(String stdout, Locale locale)
    {
        if (null == stdout)
        {
            return null;
        }
        List<HostAffinity> hostAffList = new ArrayList<HostAffinity>();
        MessageUtil msgUtil = new MessageUtil("com.platform.gui.pac.host.package", locale);
        BufferedReader reader = new BufferedReader(new StringReader(stdout));
        try
        {
            String line = null;
            HostAffinity hostAffinity = null;
            NUMAHierarchy numaHierarchy = null;
            Socket socket = null;
            Core core = null;
            String unit = null;
            int memValue = 0;
            String memStr = null;

            while((line = SafeCodeHelper.safeReadLine(reader)) != null)
            {
                // Trimming first lets the prefix checks below ignore indentation; lines matching
                // none of the prefixes are skipped.
                line = line.trim();
                // no affinity information for the host
                if(line.startsWith("Host[-]"))
                {
                    // Returning here discards anything already parsed from earlier lines.
                    return null;
                }
                if(line.startsWith("NUMA"))
                {
                    hostAffinity = new HostAffinity();
                    numaHierarchy = new NUMAHierarchy();
                    //"NUMA[0: 25.0G / 49G]"
                    String affinfo = line.substring(5, line.length() - 1);
                    // The substring drops "NUMA[" and the closing bracket, so "NUMA[0: 25.0G /
                    // 49G]" leaves "0: 25.0G / 49G", which splits into id "0" and the memory pair.
                    String[] numaArray = affinfo.split(":");
                    if(numaArray.length > 1)
                    {
                        hostAffinity.setNumaId(Integer.valueOf(numaArray[0].trim()));
                        numaHierarchy.setId(hostAffinity.getNumaId());
                        numaHierarchy.setSocketList(new ArrayList<Socket>());
                        
                        hostAffinity.setNumaHierarchy(numaHierarchy);
                        String[] memArray = numaArray[1].split("/");
                        
                        //If unit of mem is "M", then only display the integer value, if mem unit is G, turn G to M, the value like 3.4G
                        memStr = memArray[0].trim();
                        // The last character is taken as the unit; G values are scaled by 1024, so
                        // "25.0G" becomes 25600 and the total "49G" becomes 50176, while any other
                        // unit keeps the truncated number, so "512M" becomes 512.
                        unit = memStr.substring(memStr.length() -1);
                        if(unit != null && unit.equalsIgnoreCase("G")) {
                            memValue = (int)(Float.valueOf(memStr.substring(0, memStr.length() -1)) * 1024);
                        } else {
                            memValue = Float.valueOf(memStr.substring(0, memStr.length() -1)).intValue();
                        }
                        hostAffinity.setRequestMem(msgUtil.getString("pac.host.summary.unit.mb", memValue));
                        
                        memStr = memArray[1].trim();
                        unit = memStr.substring(memStr.length() -1);
                        if(unit != null && unit.equalsIgnoreCase("G")) {
                            memValue = (int)(Float.valueOf(memStr.substring(0, memStr.length() -1)) * 1024);
                        } else {
                            memValue = Float.valueOf(memStr.substring(0, memStr.length() -1)).intValue();
                        }
                        
                        hostAffinity.setTotalMem(msgUtil.getString("pac.host.summary.unit.mb", memValue));
                    }
                    
                    // The entry is added even when the line has no colon, in which case its memory
                    // fields stay unset.
                    hostAffList.add(hostAffinity);
                }
                else if(line.startsWith("Socket"))
                {
                    socket = new Socket();
                    socket.setCoreList(new ArrayList<Core>());
                    // Skips the six letters of "Socket", so "Socket0" gives id 0.
                    String id = line.substring(6).trim();
                    socket.setId(Integer.valueOf(id));
                    // Sockets that appear before any NUMA line go under a placeholder hierarchy
                    // and entry with id -1 and "-" memory, created once and reused for later
                    // sockets until a NUMA line replaces it.
                    if(numaHierarchy == null)
                    {
                        numaHierarchy = new NUMAHierarchy();
                        numaHierarchy.setId(-1);
                        numaHierarchy.setSocketList(new ArrayList<Socket>());
                        if(hostAffinity == null)
                        {
                            hostAffinity = new HostAffinity();
                            hostAffinity.setNumaId(-1);
                            hostAffinity.setRequestMem("-");
                            hostAffinity.setTotalMem("-");
                        }
                        hostAffinity.setNumaHierarchy(numaHierarchy);
                        hostAffList.add(hostAffinity);
                    }
                    numaHierarchy.getSocketList().add(socket);
                }
                else if(line.startsWith("core"))
                {
                    // A core before any socket gets a socket that is never added to a hierarchy,
                    // so such cores do not appear in the result.
                    if(socket == null)
                    {
                        socket = new Socket();
                        socket.setCoreList(new ArrayList<Core>());
                    }
                    core = new Core();
                    //"core0(0)"
                    String[] coreArray = line.split("\\(");
                    // For "core0(0)" the split gives "core0" and "0)", so the id is 0 and the
                    // threads are "0"; for "core1(1 9)" the space becomes ", " and the threads are
                    // "1, 9".
                    String id = coreArray[0].substring(4).trim();
                    core.setId(Integer.valueOf(id));
                    if(coreArray.length > 1)
                    {
                        String thread = coreArray[1];
                        if(thread.contains(" "))
                        {
                            thread = thread.replaceAll(" ", ", ");
                        }
                        core.setThreads(thread.substring(0, thread.length() -1));
                    }
                    socket.getCoreList().add(core);
                }
            }
            if(hostAffList.size() <= 0)
            {
                return null;
            }
        }
        catch (Exception e)
        {
            // Any parse error, such as a non-numeric id or a line too short for its substring,
            // discards everything read so far and returns null.
            return null;
        }
        return hostAffList;
    }

}
