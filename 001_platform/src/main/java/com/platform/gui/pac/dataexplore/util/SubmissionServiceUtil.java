/*
 * Builds submission form models from the published application template directory, where default
 * forms are XML definitions and custom forms are .properties files placed in owner and application
 * folders. getDefaultSubmissionForm reads each application element's typed option children into
 * Parameter maps keyed by id. It then lets setDependencyValue run the dependency scripts, with the
 * depended-on parameter's default passed as an environment variable. Finally it turns combined and
 * simpleFile options into DataFile objects, whose defaults are looked up among those parameters by
 * the same id. getDataFiles overlays a custom form's property values onto the wrapped form's data
 * files. Lookups by name go through isWithinDirectory, and every XML read goes through
 * createReader.
 */
package com.platform.gui.pac.dataexplore.util;

import com.platform.gui.pac.dataexplore.model.ApplicationTemplateType;
import com.platform.gui.pac.dataexplore.model.CustomSubmissionForm;
import com.platform.gui.pac.dataexplore.model.DataFile;
import com.platform.gui.pac.dataexplore.model.DataFileExtension;
import com.platform.gui.pac.dataexplore.model.DependParameter;
import com.platform.gui.pac.dataexplore.model.ExtensionType;
import com.platform.gui.pac.dataexplore.model.Parameter;
import com.platform.gui.pac.dataexplore.model.ParameterRecord;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class SubmissionServiceUtil {
	private static Logger logger = Logger.getLogger(SubmissionServiceUtil.class);

	/**
	 * To get the data file array in the custom submission application
	 * 
	 * @param form
	 * @return dataFiles
	 */
	public static List<DataFile> getDataFiles(SubmissionForm form) {
		// For a CustomSubmissionForm the result is rebuilt from the wrapped form's data files,
		// each given the property whose key is its id; a missing key sets the default to null,
		// because Properties.getProperty returns null.
		List<DataFile> result = new ArrayList<DataFile>();
		
		if (form instanceof CustomSubmissionForm) {
			CustomSubmissionForm customForm = (CustomSubmissionForm) form;
			// From here on form is the wrapped form, so the data files read below belong to it,
			// and setDefaultValue is called on those same objects.
			form = customForm.getSubmissionForm();
			
			List<DataFile> dataFiles = form.getDataFiles();
			for (DataFile dataFile : dataFiles) {
				Properties properties = customForm.getProperties();
				String defaultValue = properties.getProperty(dataFile.getId());
				dataFile.setDefaultValue(defaultValue);
				
				result.add(dataFile);
			}
		} else {
			// Plain forms return their own list unchanged, not a copy.
			result = form.getDataFiles();
		}
		
		return result;
	}

	/**
	 * To get all the default styled submission application definition file (.xml)
	 * 
	 * @return Collection
	 */
	public static Collection<File> getDefaultSubmissionFormFiles() {
		String dataPath = TemplateDataUtil.getApplicationTemplateDataPath(ApplicationTemplateType.PUBLISHED);
		File filePath = new File(dataPath);
		
		// The third argument makes the listing recursive, so XML files nested in any owner or
		// application subfolder are included.
		Collection<File> files = FileUtils.listFiles(filePath, new String[]{"xml"}, true);
		
		return files;
	}

	/**
	 * To get the selected styled submission application definition file object (.xml)
	 * 
	 * @param appName
	 * @return
	 */
	public static File getDefaultSubmissionFormFile(String appName) {
		File result = null;
		
		String dataPath = TemplateDataUtil.getApplicationTemplateDataPath(ApplicationTemplateType.PUBLISHED);
		File filePath = new File(dataPath + File.separator + appName); 
		// Both paths are made absolute and normalized before the prefix test, so an appName such
		// as "../other" that climbs out of the data path gives null instead of a listing.
		if (!isWithinDirectory(new File(dataPath + File.separator), filePath)) {
			return result;
		}
		
		Collection<File> files = FileUtils.listFiles(filePath, new String[]{"xml"}, true);
		if (files != null && files.size() > 0) {
			logger.error("There get too much XML/properties file from the application[" + appName + "] directory.");
		}
		
		for (File file : files) {
			String fileName = file.getName();
			// Only the last extension is stripped and the match ignores case, so "Blast.xml"
			// matches appName "blast" and "a.b.xml" compares as "a.b"; the first match in listing
			// order wins.
			String fName = fileName.substring(0, fileName.lastIndexOf('.'));
			
			if (fName.equalsIgnoreCase(appName)) {
				result = file;
				break;
			}
		}
		
		return result;
	}

	/**
	 * To get all the styled submission application definition file (.properties)
	 * 
	 * @return Collection
	 */
	public static Collection<File> getCustomSubmissionFormFiles() {
		String dataPath = TemplateDataUtil.getApplicationTemplateDataPath(ApplicationTemplateType.PUBLISHED);
		File filePath = new File(dataPath);
		
		// Lists every .properties file at any depth under the published directory.
		Collection<File> files = FileUtils.listFiles(filePath, new String[]{"properties"}, true);
		
		return files;
	}

	/**
	 * To get the selected custom styled submission application definition file object (.properties)
	 * 
	 * @param file
	 * @return
	 */
	public static CustomSubmissionForm getCustomerSubmissionForm(File file) throws Exception {
		CustomSubmissionForm form = null;
		
		if(file != null) {
			form = new CustomSubmissionForm();
				
			// The name is the text before the first dot, so "job.v2.properties" gives "job". The
			// owner/appName/form.properties layout supplies the application from the parent folder
			// and the owner from the grandparent, so the file must sit at least two levels deep.
			String fileName = file.getName().substring(0, file.getName().indexOf('.'));
			form.setName(fileName);
			
			String appName = file.getParentFile().getName();
			form.setAppName(appName);
			
			String owner = file.getParentFile().getParentFile().getName();
			form.setOwner(owner);
			form.setPropertyFile(file.getAbsolutePath());
			
			Properties properties = new Properties();
			// try-with-resources closes the stream, and any read error propagates to the caller
			// with no form returned.
			try (FileInputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
			form.setProperties(properties);
		}
		
		return form;
	}
	
	/**
	 * To get the selected styled submission application definition file object (.properties)
	 * 
	 * @param appName
	 * @return
	 */
	public static File getCustomerSubmissionFormFile(String owner, String appName, String formName) {
		File result = null;
		
		String dataPath = TemplateDataUtil.getApplicationTemplateDataPath(ApplicationTemplateType.PUBLISHED);
		File filePath = new File(dataPath + File.separator + owner + File.separator + appName); 
		// Owner and appName are both joined into the path, so the same containment check guards
		// against either of them escaping the data path.
		if (!isWithinDirectory(new File(dataPath + File.separator), filePath)) {
			return result;
		}
		
		Collection<File> files = FileUtils.listFiles(filePath, new String[]{"properties"}, true);
		if (files != null && files.size() > 0) {
			logger.error("There get too much XML/properties file from the application[" + appName + "] directory.");
		}
		
		for (File file : files) {
			String fileName = file.getName();
			String fName = fileName.substring(0, fileName.lastIndexOf('.'));
			
			// Here the base name is matched against formName; appName only selects the folder.
			if (fName.equalsIgnoreCase(formName)) {
				result = file;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * To init the styled application definition object
	 * 
	 * @param appFile
	 * @param userName
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static SubmissionForm getDefaultSubmissionForm(File appFile, String userName) throws Exception {
		if (appFile == null) {
			throw new Exception("The application file object should not be null!");
		}
		
		SubmissionForm application = new SubmissionForm();
		
		String appFileName = appFile.getName();
		// The text before the first dot serves as both the form name and the application name.
		String appName = appFileName.substring(0, appFileName.indexOf("."));
		application.setName(appName);
		
		application.setAppName(appName);	//The application name
		// Default forms carry an empty owner, whereas getCustomerSubmissionForm takes the owner
		// from the folder layout.
		application.setOwner("");			//The application owner
		
		SAXReader reader = createReader();
		Document appDocument = reader.read(appFile);
		if (appDocument != null) {
			Element root = appDocument.getRootElement();
			
			Attribute attr = root.attribute("category");
			// A root whose category attribute is "application" (any case) makes the method return
			// null instead of a form, so callers have to handle null.
			if (attr != null && "application".equalsIgnoreCase(attr.getValue())) {
				return null;
			}
			
			Element infoNode = root.element("info");
			application.setDescription(infoNode != null ? infoNode.getTextTrim() : "");
			
			//Parse the parameters of each application node
			List<Element> appElements = (List) appDocument.selectNodes("//application");
			Map<String, ParameterRecord> paramRecords = new HashMap<String, ParameterRecord>();
			
			if (appElements != null) {
				for (Element appElement : appElements) {
					ParameterRecord paramRecord = new ParameterRecord();
					String appId = appElement.attributeValue("id");
					paramRecord.setId(appId);
					
					Map<String, Parameter> parameters = new HashMap<String, Parameter>();
					
					// Only direct option children are read, and options without a type attribute
					// are skipped entirely.
					Iterator<Element> options = appElement.elementIterator("option");
					while(options.hasNext()) {
						Element option = options.next();
						
						String type = option.attributeValue("type");
						if (type != null) {
							Parameter parameter = new Parameter();
							parameter.setId(option.attributeValue("id"));		//The parameter Id
							parameter.setName(option.attributeValue("label"));	//The parameter label
							
							// The flag is true only when the attribute equals "true" ignoring
							// case; if it is absent or holds any other text it is false.
							Boolean isRequired = false;
							String required = option.attributeValue("required");
							if (required != null) {
								isRequired = required.equalsIgnoreCase("true");
							}
							
							parameter.setRequired(isRequired);	//The parameter is required or not
							parameter.setType(type);			//The parameter type
							parameter.setDefaultFileType(option.attributeValue("defaultFileType"));
							String defaultValue = option.attributeValue("defaultValue");
							// An explicit defaultValue attribute wins. Selected options, action
							// scripts and dependency elements are only consulted when that
							// attribute is absent.
							if (defaultValue == null) {
								if (type.equalsIgnoreCase("list")
										|| type.equalsIgnoreCase("transferList")) { //from script
									// The first nested option, at any depth, whose selected
									// attribute is "true" supplies its trimmed text as the
									// default.
									List<Element> optionList = (List) option.selectNodes(".//option");
									for (Element op : optionList) {
										String selected = op.attributeValue("selected");
										if(selected != null && selected.equalsIgnoreCase("true")) {
											defaultValue = op.getTextTrim();
											break;
										}
									}
									
									Element action = option.element("action");
									if (action != null) {
										// The script result replaces any selected-option default;
										// when the script yields null, the default ends up empty
										// at the normalisation below.
										defaultValue = getActionValueFromShell(action.getText(), userName);
									}
								}
								
								if (type.equalsIgnoreCase("radio")) {
									List<Element> optionList = (List) option.selectNodes(".//option");
									for (Element op : optionList) {
										String selected = op.attributeValue("selected");
										if(selected != null && selected.equalsIgnoreCase("true")) {
											defaultValue = op.getTextTrim();
											break;
										}
									}
								}
								
								// The dependency element must contain id, linkType and script
								// children, because each is dereferenced directly.
								Element dependency = option.element("dependency");
							    if (dependency != null) {
							    	DependParameter dp = new DependParameter();
							    	Element dependId = dependency.element("id");
							    	dp.setId(dependId.getTextTrim());
							    	
							    	Element dependLink = dependency.element("linkType");
							    	dp.setType(dependLink.getTextTrim());
							    	
							    	Element dependScript = dependency.element("script");
							    	// The script path is resolved against the folder that holds
							    	// the XML definition file.
							    	dp.setScript(appFile.getParentFile().getAbsolutePath() + File.separator + dependScript.getTextTrim());
							    	
							    	parameter.setDependParameter(dp);
							    }
							}
							
							// Missing defaults become "", so later lookups and the host-prefix
							// check see an empty string rather than null.
							defaultValue = defaultValue == null ? "" : defaultValue;
							
							parameter.setDefaultValue(defaultValue); //The parameter default value
							
							// A repeated parameter id within one application keeps the last option
							// read.
							parameters.put(parameter.getId(), parameter);
						}
					}
					
					paramRecord.setParameters(parameters);
					paramRecords.put(appId, paramRecord);
				}
			}
			
			// This must run after every record is built, because a dependency may name a parameter
			// held in any application record.
			setDependencyValue(paramRecords, userName);
			application.setParameterRecords(paramRecords);
		}
		
		//set dataFiles
		List<DataFile> dataFiles = new ArrayList<DataFile>();
		if (appDocument != null) {
			// Returns combined options first, then simpleFile options, so the data file order
			// follows that grouping.
			List<Element> fileElements = getXMLFileElements(appDocument);
			if (fileElements != null) {
				//Parse the <option> node
				Iterator<Element> options = fileElements.iterator();
				while(options.hasNext()) {
					Element option = options.next();
					
					DataFile dataFile = new DataFile();
					
					dataFile.setId(option.attributeValue("id"));		//Set the dataFile Id
					String name = option.attributeValue("label");
					dataFile.setName(name == null ? "" : name);			//Set the dataFile label

					//Set the file extension
					DataFileExtension fileExtension = new DataFileExtension();
					// TYPE_ALL stays in place when defaultFileType is absent or empty.
					fileExtension.setType(ExtensionType.TYPE_ALL);

					String defaultFileType = option.attributeValue("defaultFileType");
					if (defaultFileType != null && !defaultFileType.equals("")) {
						//Supply the definite file type
						if (defaultFileType.equalsIgnoreCase("folder")) {
							fileExtension.setType(ExtensionType.TYPE_FOLDER);
						} else	if (defaultFileType.equalsIgnoreCase("any")) {
							fileExtension.setType(ExtensionType.TYPE_ALL);
						} else {
							fileExtension.setType(ExtensionType.TYPE_SPECIFY);
							List<String> expressions = new ArrayList<String>();
							
							// Each comma-separated entry keeps only the text after its first "*",
							// so "*.fa, *.fasta" gives [".fa", ".fasta"]; entries without a "*"
							// are dropped.
							String[] types = defaultFileType.split(",");
							for (int i = 0; i < types.length; i++) {
								String type = types[i];
								
								if (type != null && type.indexOf("*") != -1) {
									expressions.add(type.substring(type.indexOf("*") + 1));
								}
							}
							
							fileExtension.setExpressions(expressions);
						}
					}
					
					dataFile.setExtension(fileExtension);

					Boolean isRequired = false;
					String required = option.attributeValue("required");
					if (required != null) {
						isRequired = required.equalsIgnoreCase("true");
					}
					
					dataFile.setRequired(isRequired); //the dataFile is required or not
					String type = option.attributeValue("type");
					dataFile.setType(type);	//The dataFile type: simpleFile/combined
					
					Boolean forLocal = false;
					// The type is never null here, because getXMLFileElements only selects options
					// whose type is combined or simpleFile.
					if (type.equalsIgnoreCase("combined")) {
						String fromFileType = option.attributeValue("fromFileType");
						if (fromFileType != null && fromFileType.equalsIgnoreCase("local")) {
							forLocal = true;
						}
					}
					
					dataFile.setForLocal(forLocal); //the dataFile comes from the local file system or not
					
					//Prefix the local host name when the default value has no host part
					String defaultValue = getParameterDefaultValue(application.getParameterRecords(), dataFile.getId());
					defaultValue = defaultValue == null ? "" : defaultValue;
					if (!defaultValue.equals("") && defaultValue.indexOf(":") == -1) {
						String pacHost = InetAddress.getLocalHost().getHostName();
						defaultValue = pacHost + ":" + defaultValue;
					}
					
					dataFile.setDefaultValue(defaultValue); //the dataFile default value

					//the dataFile selected file item's limit
					Integer limit = -1;
					String lt = option.attributeValue("limit");
					if (lt != null) {
						limit = Integer.parseInt(lt);
					}
					
					dataFile.setLimit(limit);
					
					dataFiles.add(dataFile);
				}
			}
		}
		
		application.setDataFiles(dataFiles);

		return application;
	}
	
	/**
	 * To get the dependency parameter's default value from the dependency script
	 * 
	 * @param paramRecords
	 * @param userName
	 * @throws Exception
	 */
	private static void setDependencyValue(Map<String, ParameterRecord> paramRecords, String userName) throws Exception {
		// Visits every parameter of every record; a dependent parameter's default is replaced only
		// when its script returns a non-null value, otherwise the parsed default stays.
		Set<String> keySet = paramRecords.keySet();
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
			ParameterRecord parameterRecord = paramRecords.get(iterator.next());
			
			Map<String, Parameter> parameters = parameterRecord.getParameters();
			Set<String> paramKeySet = parameters.keySet();
			for (Iterator<String> paramIterator = paramKeySet.iterator(); paramIterator.hasNext();) {
				Parameter parameter = parameters.get(paramIterator.next());
				
				DependParameter dependParameter = parameter.getDependParameter();
				if (dependParameter != null) {
					String dependParamName = dependParameter.getId();
					String dependParamValue = getParameterDefaultValue(paramRecords, dependParamName);
					
					String dependValue = getDependencyValueFromShell(dependParameter.getScript(), dependParamName, dependParamValue, userName);
					
					if (dependValue != null) {
						parameter.setDefaultValue(dependValue);
					}
				}
			}
		}
	}
	
	/**
	 * To get the selected default value by the parameter id
	 * 
	 * @param paramRecords
	 * @param parameterId
	 * @return
	 */
	private static  String getParameterDefaultValue(Map<String, ParameterRecord> paramRecords, String parameterId) {
		// Searches the records in HashMap iteration order and returns the default of the first
		// record holding the id, or null when no record has it.
		String result = null;
		
		Set<String> keySet = paramRecords.keySet();
		Iterator<String> iterator = keySet.iterator();
		
		while (iterator.hasNext()) {
			ParameterRecord paramRecord = paramRecords.get(iterator.next());
			
			Map<String, Parameter> parameters = paramRecord.getParameters();
			Parameter parameter = parameters.get(parameterId);
			if (parameter != null) {
				result = parameter.getDefaultValue();
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * To get the selected parameter's default value from the parameter's script by the user name
	 * 
	 * @param scriptFile
	 * @param userName
	 * @return
	 * @throws Exception
	 */
	private static String getActionValueFromShell(String scriptFile, String userName) throws Exception {
		String result = null;
		
		ShellHelper shellHelper = new ShellHelper();
		
		// "$GUI_CONFDIR" in the action text is replaced by that environment variable. After
		// trimming, newlines are removed so that multi-line element text becomes one command line.
		String scriptFileName = scriptFile.replace("$GUI_CONFDIR", System.getenv("GUI_CONFDIR"));
		scriptFileName = scriptFileName.trim().replaceAll("\n","");
				
		// The command runs as the given user; only exit code 0 leads to parsing, and any other
		// code returns null.
		int exitValue = shellHelper.executeLSFCommandAsUser(scriptFileName, userName);
		if (exitValue == 0) {
			// Stdout is flattened and wrapped in an output root so that several sibling option
			// elements parse as one document. For example, "<option>a</option><option
			// selected=\"true\">b</option>" yields "b", taken from the option text.
			String output = shellHelper.getStdout().replaceAll("\n", "");
			if (output != null && !output.equals("")) {
				String text = "<output>" + output + "</output>";
				
				Document doc = createReader().read(new StringReader(text));
				Element root = doc.getRootElement();
				
				Iterator<Element> options = root.elementIterator("option");
				while(options.hasNext()) {
					Element option = options.next();
				    
					String selected = option.attributeValue("selected");
					if(selected != null && (selected.equalsIgnoreCase("true") || selected.equalsIgnoreCase("selected"))){
						result = option.getTextTrim();
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * To get the dependency parameter's default value from the dependency script
	 * 
	 * @param scriptFile
	 * @param dependParamName
	 * @param dependencyValue
	 * @param userName
	 * @return
	 * @throws Exception
	 */
	private static String getDependencyValueFromShell(String scriptFile, String dependParamName, String dependencyValue, String userName) throws Exception {
		String result = null;
		
		ShellHelper shellHelper = new ShellHelper();
		
		String[] env = new String[1];
		// The depended-on parameter is passed as one NAME=value variable, for example
		// "QUEUE=normal"; a null value is concatenated as the text "null".
		env[0] = dependParamName + "=" +  dependencyValue;
		int exitValue = shellHelper.executeBatch(scriptFile, env, userName, 30000L);
		
		// A non-zero exit leaves the result null, so setDependencyValue keeps the parsed default.
		if (exitValue != 0) {
			String err = shellHelper.getStderr().replaceAll("'", "").replaceAll("`", "");
			if (err.endsWith(";")) {
				err = err.substring(0, err.length() - 1);
			}
		} else {
			// Unlike action output, this stdout is parsed without a wrapper, so it must be a
			// single well-formed root element; the value attribute is returned rather than the
			// option text.
			String output = shellHelper.getStdout().replaceAll("\n", "");
			if (output != null && !output.equals("")) {
				String text = output;
				
				Document doc = createReader().read(new StringReader(text));
				Element root = doc.getRootElement();
				// Output may be returned even if no options are available
				Element firstOption =root.element("option");
				if ( firstOption!= null )
				{
					Iterator<Element> options = root.elementIterator("option");
					while(options.hasNext()) {
						Element option = options.next();
						
						String selected = option.attributeValue("selected");
						if (selected != null && (selected.equalsIgnoreCase("true") || selected.equalsIgnoreCase("selected"))) {
							result = option.attributeValue("value");
							break;
						}
					}
					
					//set the dependency parameter default selection as the first choice
					if (result == null) {
						// For example, "<list><option value=\"a\"/><option value=\"b\"/></list>"
						// with no selected option yields "a".
						result = firstOption.attributeValue("value");
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Get the style XML document's file items
	 * 
	 * @param document
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected static List<Element> getXMLFileElements(Document document) throws Exception {
		List<Element> result = new ArrayList<Element>();
		
		//Get combined file node
		List<Element> cFileNodes = (List) document.selectNodes("//option[@type='combined']");
		result.addAll(cFileNodes);
		
		//Get simple file node
		List<Element> rFileNodes = (List) document.selectNodes("//option[@type='simpleFile']");
		result.addAll(rFileNodes);
		
		return result;
	}

	/**
	 * Checks whether the given file lies inside the given base directory
	 * 
	 * @param baseDir
	 * @param file
	 * @return
	 */
	private static boolean isWithinDirectory(File baseDir, File file) {
		// Path.startsWith compares whole name elements, so "/data/pub2" does not count as inside
		// "/data/pub".
		Path basePath = baseDir.toPath().toAbsolutePath().normalize();
		Path filePath = file.toPath().toAbsolutePath().normalize();
		return filePath.startsWith(basePath);
	}

	/**
	 * Creates a SAX reader that does not resolve external entities or external DTDs
	 * 
	 * @return
	 * @throws Exception
	 */
	private static SAXReader createReader() throws Exception {
		// setFeature throws a SAXException if the parser does not support a feature, and that
		// exception propagates to every XML read in this class.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}
}
