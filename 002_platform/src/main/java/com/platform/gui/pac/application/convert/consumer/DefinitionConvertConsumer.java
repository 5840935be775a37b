/*
 * Converts one flow definition file per call. accept reads the file, gets a converter chosen by
 * its XML root element, and skips any converter that is not a DefinitionConvert. It then runs
 * process and registers the result with the three injected services only when process left a
 * target document. DocumentException and SAXException are logged, not thrown, so a caller passing
 * many paths moves on to the next file.
 */
package com.platform.gui.pac.application.convert.consumer;

import com.platform.gui.pac.application.convert.AbstractConvert;
import com.platform.gui.pac.application.convert.DefinitionConvert;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;

import java.nio.file.Path;

import org.dom4j.DocumentException;
import org.xml.sax.SAXException;

public class DefinitionConvertConsumer extends IConvertConsumer {
	private String runner=null;
	private IEditorFlowDefinitionService definitionService=null;
	private CategoryFlowDefinitionService categoryDefinitionService=null;
	private CategoryFolderService folderService=null;
	
	public DefinitionConvertConsumer(String runner,IEditorFlowDefinitionService definitionService,
			CategoryFlowDefinitionService categoryDefinitionService,CategoryFolderService folderService) {
		this.runner = runner;
		this.definitionService = definitionService;
		this.categoryDefinitionService=categoryDefinitionService;
		this.folderService=folderService;
	}
	/**
	 * Leaves runner and all three services null, and convert passes them on unchanged.
	 */
	public DefinitionConvertConsumer() {

	}

	@Override
	public void accept(Path file) {
		try {
			convert(file);
		} catch (DocumentException | SAXException e) {
			logger.error("Failed to convert "+file, e);
		}
	}

	protected void convert(Path file)throws DocumentException, SAXException{
		AbstractConvert convert = getConvertObject(runner,file);
		// A null result from the factory also fails instanceof, so it is warned about and skipped
		// rather than dereferenced.
		if(!(convert instanceof DefinitionConvert)){
			logger.warn(file.getFileName()+" is not flow definition format.");
			return;
		}
		convert.process();
		// register is skipped when process produced no target document.
		if(convert.getTargetDoc()!=null){
			convert.register(definitionService,categoryDefinitionService,folderService);
		}
	}
}
