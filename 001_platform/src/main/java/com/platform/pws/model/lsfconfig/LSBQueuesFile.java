/*
 * Builds the lsb_queues config file model: a single queue section, flagged to allow other
 * sections, seeded with one element whose attributes are the QUEUE_SECTION keys in array order,
 * with no values.
 */
package com.platform.pws.model.lsfconfig;

import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lsfConfigFile")
public class LSBQueuesFile extends LSFConfigFile {
	private static final long serialVersionUID = 2054313015316729647L;
	public static final String QUEUE_SECTION_NAME = "queue";
	public static final String[] QUEUE_SECTION = new String[]{"QUEUE_NAME","QJOB_LIMIT","UJOB_LIMIT","USERS","HOSTS","load_index","PREEMPTION","DISPATCH_WINDOW","RUN_WINDOW","PRIORITY","NICE","RERUNNABLE","RES_REQ","JOB_STARTER","PRE_EXEC","POST_EXEC","REQUEUE_EXIT_VALUES"};
	/**
	 * Kept apart from QUEUE_SECTION; only QUEUE_SECTION supplies the keys of the seeded section.
	 */
	public static final String[] TIME_BASED_CONFIGS = {"QJOB_LIMIT", "UJOB_LIMIT", "USERS", "HOSTS", "LOAD_INDEX", "PREEMPTION", "DISPATCH_WINDOW", "RUN_WINDOW", "PRIORITY", "NICE", "RERUNNABLE", "RES_REQ", "JOB_STARTER", "PRE_EXEC", "POST_EXEC"};
	
	public LSBQueuesFile() {
		super();
		Set<Section> sectionSet = new LinkedHashSet<Section>();
		Section queuesSection = new Section(QUEUE_SECTION_NAME);
		queuesSection.setAllowOtherSection(true);
		this.setSectionAttributes(queuesSection, QUEUE_SECTION);
		sectionSet.add(queuesSection);
		this.setName("lsb_queues");
		this.setSections(sectionSet);
	}
}
