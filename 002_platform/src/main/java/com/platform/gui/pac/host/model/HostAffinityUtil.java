/*
 * Parses the text output of a host affinity command into a list of HostAffinity rows, each holding
 * a NUMAHierarchy of Socket and Core objects. A single pass reads the lines in order and keeps the
 * current row, hierarchy and socket in local variables, so each Socket line attaches to the latest
 * hierarchy and each core line attaches to the latest socket. The second line decides the layout:
 * V1 output starts a new row at each NUMA line, and V2 output starts a new row at each Socket
 * line. Memory sizes are turned into localized megabyte strings.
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
	 * Returns null when the input is null, when a line starts with Host[-], when no rows result,
	 * or when any line fails to parse. The locale only selects the language of the megabyte
	 * strings.
	 */
	public static List<HostAffinity> parseHostAffOuput(String stdout,Locale locale)
	{	
		if(null == stdout)
			return null;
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
			int lineNumber = 0;
			String type = null;
			while ((line = SafeCodeHelper.safeReadLine(reader)) != null)
			{
				line = line.trim();
				if (line.startsWith("Host[-]"))
				{
					return null;
				}
				// the line after the header tells the output layout
				if(lineNumber == 1)
				{
					if(line.startsWith("NUMA"))
					{
						type = "V1";
					}
					else if(line.startsWith("Socket"))
					{
						type = "V2";
					}
				}
				lineNumber++;
				// In V1 each NUMA line opens a new row. In V2 a NUMA line fills in the id and
				// memory of the row that the latest Socket line opened.
				if (line.startsWith("NUMA"))
				{
					if(type == "V1")
					{
						hostAffinity = new HostAffinity();
						numaHierarchy = new NUMAHierarchy();
						hostAffinity.setType(type);
						hostAffList.add(hostAffinity);
					}
					// Drops the first five characters and the last one, then splits the id from
					// the memory on the colon. The memory part holds the requested and total
					// sizes, separated by a slash.
					String affinfo = line.substring(5, line.length() - 1);
					String[] numaArray = affinfo.split(":");
					if (numaArray.length > 1)
					{
						hostAffinity.setNumaId(Integer.valueOf(numaArray[0].trim()));
						numaHierarchy.setId(hostAffinity.getNumaId());
						
						if(type == "V1")
						{
							numaHierarchy.setSocketList(new java.util.ArrayList<Socket>());
							hostAffinity.setNumaHierarchy(numaHierarchy);
						}

						String[] memArray = numaArray[1].split("/");
						memStr = memArray[0].trim();
						// The last character is the unit. A G value is multiplied by 1024 to give
						// megabytes, and any other value has its unit dropped and is truncated, so
						// 1.5G gives 1536 and 512M gives 512.
						unit = memStr.substring(memStr.length() - 1);
						if(null != unit && unit.equalsIgnoreCase("G"))
							memValue = (int)(Float.valueOf(memStr.substring(0, memStr.length() - 1)) * 1024);
						else
							memValue = Float.valueOf(memStr.substring(0, memStr.length() - 1)).intValue();
						hostAffinity.setRequestMem(msgUtil.getString("pac.host.summary.unit.mb",memValue));
						
						memStr = memArray[1].trim();
						unit = memStr.substring(memStr.length() - 1);
						if(null != unit && unit.equalsIgnoreCase("G"))
							memValue = (int)(Float.valueOf(memStr.substring(0, memStr.length() - 1)) * 1024);
						else
							memValue = Float.valueOf(memStr.substring(0, memStr.length() - 1)).intValue();
						hostAffinity.setTotalMem(msgUtil.getString("pac.host.summary.unit.mb",memValue));
						
					}					
				}
				else if (line.startsWith("Socket")) 
				{
					socket = new Socket();
					socket.setCoreList(new java.util.ArrayList<Core>());
					// Everything after the six-character word is the socket id, so Socket 0 gives
					// 0.
					String id = line.substring(6).trim();
					socket.setId(Integer.valueOf(id));
					
					if(type == "V1")
					{
						// A V1 socket seen before any NUMA line gets a placeholder row and
						// hierarchy with id -1 and memory shown as a dash, so the socket still
						// appears in the list.
						if(numaHierarchy == null)
						{
							numaHierarchy = new NUMAHierarchy();
							numaHierarchy.setId(-1);						
							numaHierarchy.setSocketList(new java.util.ArrayList<Socket>());
							if (hostAffinity == null)
							{
								hostAffinity = new HostAffinity();
								hostAffinity.setNumaId(-1);
								hostAffinity.setRequestMem("-");
								hostAffinity.setTotalMem("-");
							}
							hostAffinity.setNumaHierarchy(numaHierarchy);
							hostAffList.add(hostAffinity);
						}
					}
					else if(type == "V2")
					{
						hostAffinity = new HostAffinity(); //add fake numaId that will not display in ui page
						numaHierarchy = new NUMAHierarchy(); //add socket list to NUMAHierarchy
						// Each V2 socket gets its own row, whose hierarchy has id -1 and holds
						// only that socket. A later NUMA line fills in this row's id and memory.
						numaHierarchy.setId(-1);						
						numaHierarchy.setSocketList(new java.util.ArrayList<Socket>());											
						hostAffinity.setNumaHierarchy(numaHierarchy);						
						hostAffList.add(hostAffinity); //add fake

						hostAffinity.setType(type);
					}
					numaHierarchy.getSocketList().add(socket);
				} 
				else if (line.startsWith("core"))
				{
					// A core line that comes before any Socket line gets a socket that is never
					// added to a hierarchy, so its cores do not reach the result.
					if(socket == null)
					{
						socket = new Socket();
						socket.setCoreList(new java.util.ArrayList<Core>());
					}
					core = new Core();//add core to socket
					
					// The text before the parenthesis, minus the four-character word, is the core
					// id, and the rest lists the threads. For core 3 (0 8) the id is 3, and the
					// threads become 0, 8 once each space turns into a comma and space and the
					// closing parenthesis is cut.
					String[] coreArray = line.split("\\(");
					String id = coreArray[0].substring(4).trim();
					core.setId(Integer.valueOf(id));
					
					if(coreArray.length >1)
					{
						String thread = coreArray[1];
						if(thread.contains(" "))
						{
							thread = thread.replaceAll(" ", ", ");	
						}

						core.setThreads(thread.substring(0, thread.length() - 1));
					}
					socket.getCoreList().add(core);
				}
			}
			
			if(hostAffList.size() <= 0)
			{
				return null;
			}
			else
			{
				return hostAffList;
			}			
		}
		catch (Exception e)
		{
			// Any parse error, such as a non-numeric id or a memory part without a slash, discards
			// the whole result.
			return null;
		}		
	}
}
