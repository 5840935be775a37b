/*
 * Converts job template files one path at a time. The factory's converter must be a
 * TemplateConvert; process runs, and a produced target document is registered with the template
 * and folder services together with the publish flag fixed at construction. Parse errors are
 * logged per file and not rethrown.
 */
package com.platform.gui.pac.application.convert.consumer;

import com.platform.gui.pac.application.convert.AbstractConvert;
import com.platform.gui.pac.application.convert.TemplateConvert;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;

import java.nio.file.Path;

import org.dom4j.DocumentException;
import org.xml.sax.SAXException;

public class TemplateConvertConsumer extends IConvertConsumer {
	private String runner;
	private CategorySubmissionTemplateService templateService;
	private CategoryFolderService folderService;
	/**
	 * Chosen once per consumer, so every file this instance accepts is registered with the same
	 * value.
	 */
	private boolean publish;
	
	public TemplateConvertConsumer(String runner,CategorySubmissionTemplateService templateService,
			CategoryFolderService folderService,boolean publish) {
		this.runner=runner;
		this.templateService=templateService;
		this.folderService=folderService;
		this.publish=publish;
	}
	
	public TemplateConvertConsumer() {

	}

	@Override
	public void accept(Path srcFile) {
		try {
			convert(srcFile);
		} catch (DocumentException | SAXException e) {
			logger.error("Failed to convert "+srcFile, e);
		}
	}

	private void convert(Path srcFile)  throws DocumentException, SAXException{
		AbstractConvert convert = getConvertObject(runner,srcFile);
		
		// A null or non-template converter is warned about and skipped; this message logs the full
		// path, where the definition consumer logs only the file name.
		if(!(convert instanceof TemplateConvert)){
			logger.warn(srcFile+" is not job template format.");
			return;
		}
		
		convert.process();
		if(convert.getTargetDoc()!=null){
			convert.register(templateService,folderService,publish);
		}
	}

}
