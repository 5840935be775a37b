/*
 * Base for the per-file converter consumers. getConvertObject parses a path with dom4j and asks
 * ConvertFactory for the converter that matches the document's root element name. The subclasses
 * do the type check, processing and registering.
 */
package com.platform.gui.pac.application.convert.consumer;

import com.platform.gui.pac.application.convert.AbstractConvert;
import com.platform.gui.pac.application.convert.ConvertFactory;
import com.platform.gui.pac.util.IgnoreDTDEntityResolver;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public abstract class IConvertConsumer implements Consumer<Path> {

	protected static Logger logger = Logger.getLogger(IConvertConsumer.class);
	
	protected AbstractConvert getConvertObject(String runner,Path srcFile) throws DocumentException{
		SAXReader saxReader = new SAXReader();
		// Set before read, so any external entity or DOCTYPE reference in the file is resolved
		// through this resolver and not the parser's default lookup.
		saxReader.setEntityResolver(new IgnoreDTDEntityResolver());
		Document srcDoc = saxReader.read(srcFile.toFile());
		Element srcRoot = srcDoc.getRootElement();
		ConvertFactory factory = new ConvertFactory(runner,srcFile, srcDoc);
		return factory.getInstance(srcRoot.getName());
	}
}
