package com.platform.gui.pac.dataexplore.action;

import com.platform.gui.pac.dataexplore.model.CustomSubmissionForm;
import com.platform.gui.pac.dataexplore.model.DataFile;
import com.platform.gui.pac.dataexplore.model.DataFileMapping;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;
import com.platform.gui.pac.dataexplore.model.SubmissionFormType;
import com.platform.gui.pac.dataexplore.service.IDataExploreService;
import com.platform.gui.pac.dataexplore.service.ISubmissionFormsService;
import com.platform.gui.pac.dataexplore.util.FileMappingUtil;
import com.platform.gui.pac.dataexplore.util.SubmissionActionUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SubmissionFormAction extends AbstractActionSupport {

	private static final long serialVersionUID = 1L;

	private ISubmissionFormsService formListService;
	
	private IDataExploreService dataExploreService;
	
	/** The submission forms returned to the page. */ 
	private List<SubmissionForm> formList;
	
	private Boolean hasPermission;
	
	private String host;
	
	private String path;
	
	private String fileName;
	
	private String sortBy;
	
	/** The list of sub includeFiles under the path directory. */
	private List<InputFile> includeFiles;
	
	private InputFile inputFile;

	// Form Type [default or custom]
	private SubmissionFormType formType;
	
	// If the formType is CUSTOM, give a owner 
	private String owner;
	
	// The application name
	private String appName;
	
	// The submission form name
	private String formName;
	
	// Whether the form can be submitted with the given input files
	private Boolean enableSubmit;
	
	private List<InputFile> inputFiles;
	
	private String submitResult;
	
	private String outputMessage;

	/*
	 * Begin SubmissionJobs Method
	 */
	public String toSubmissionJobs() throws Exception {
		
		return SUCCESS;
	}
	/*
	 * End SubmissionJobs Method
	 */
	
	
	/*
	 * Begin SubmissionForms Method
	 */
	public String toSubmissions() throws Exception {
		
		return SUCCESS;
	}

	public String doGetSubmissionForms() throws Exception {
		
		formList = formListService.getSubmissionForms();
		
		formList = filterSubmissionForms(formList, inputFiles);
		
		beforeResultOfSubmissionForms(formList, inputFiles);
		
		return SUCCESS;
	}
	
	/**
	 * Filter the submission forms when input files are given. A form is kept
	 * if the user has permission for it, its data file mapping covers all the
	 * input files and its weight is not zero.
	 * 
	 * @param formList
	 * @param inputFiles
	 * @return
	 * @throws Exception
	 */
	private List<SubmissionForm> filterSubmissionForms(
			List<SubmissionForm> formList, List<InputFile> inputFiles) 
					throws Exception {

		List<SubmissionForm> r = formList;
		// With no input files the full list is returned unfiltered, permission checks included.
		if(inputFiles != null && inputFiles.size() > 0) {
			r = new ArrayList<SubmissionForm>();
			for(SubmissionForm form : formList) {
				
				Boolean hasPermission = isFormHasPermission(form);
				if(!hasPermission) {
					continue;
				}
				
				int inputFileSize = inputFiles.size(); 
				
				Map<DataFile, DataFileMapping> fileMapping = 
						FileMappingUtil.getDataFileMapping(form, inputFiles);
				int dataSize = FileMappingUtil.getFileMappingScore(fileMapping);
				// Forms whose mapping score falls below the number of input files are dropped,
				// e.g. a score of 2 against 3 files.
				if( dataSize < inputFileSize) {
					continue;
				}
				
				// get weight 
				Double weight = FileMappingUtil.getFormWeight(form, inputFiles);
				form.setWeight(weight);
				// The weight is stored on the form even when the form is then dropped for a zero
				// weight.
				if(weight != 0.0D) {
					r.add(form);
				}
			}
		}
		return r;
	}
	
	
	
	/*
	 * Begin IncludeFiles Method
	 */
	public String toIncludeFiles() throws Exception {
		
		return SUCCESS;
	}
	
	
	public String doHasPermission() throws Exception {
		
		if(host != null && !host.equals("")) {
			hasPermission = dataExploreService.hasPermission(host, path);
		}
		
		return SUCCESS;
	}

	
	public String doGetIncludeFiles() throws Exception {
		
		includeFiles = new ArrayList<InputFile>();
		// Without a host the empty list is returned, and no sort or Content-Range header is set.
		if(host == null || host.equals("")) { 
			return SUCCESS;
		}
		
		includeFiles = dataExploreService.getIncludeFiles(host, path, fileName);
		Boolean reverse = false;
		String sortValue = "name";
		if(sortBy != null) {
			// sortBy carries a one-character prefix before the field name: "-size" sorts by size
			// in reverse, and "+size" sorts by size ascending. An empty sortBy throws here, since
			// substring(1) needs at least one character.
			sortValue = sortBy.substring(1);
			String reverValue = sortBy.substring(0, 1);
			if (reverValue.equals("-")) {
				reverse = true;
			}
		}
		beforeResultOfIncludeFiles(includeFiles, sortValue, reverse);
		
		return SUCCESS;
	}
	/*
	 * End IncludeFiles Method
	 */
	
	public String doGetInputFile() throws Exception {
		
		inputFile = dataExploreService.getInputFile(host, path);
		
		return SUCCESS;
	}
	
	
	/*
	 * Over write the sorting of submissionForm_table 
	 */
	private void beforeResultOfSubmissionForms(
			List<SubmissionForm> submissionForms, List<InputFile> inputFiles) {
		
		// sort, then set index (required for dojo)
		SubmissionActionUtil.sortSubmissionForms(formList, inputFiles);
		for (int i = 0; i < submissionForms.size(); i++) {
			SubmissionForm form = submissionForms.get(i);
			form.setId(i);
		}
		setResponseHeader(submissionForms);
	}
	
	
	/**
	 * Set the sort options for response data.
	 * 
	 * @param includeFiles List of InputFile object.
	 * @param sortBy Sort the responseFiles by name, size or time. 
	 * @param reverse Whether to sort in reverse order.
	 */
	private void beforeResultOfIncludeFiles(
			List<InputFile> includeFiles, String sortBy, Boolean reverse) throws Exception {
		
		SubmissionActionUtil.sortIncludeFiles(includeFiles, sortBy, reverse);

		// set favorite flag and index (required for dojo)
		Properties fProperties = dataExploreService.getFavorites();
		Properties iProperties = dataExploreService.getInputFiles();
		
		for (int i = 0; i < includeFiles.size(); i++) {
			InputFile file = includeFiles.get(i);
			// Favorites and input files are both keyed as "host:absolutePath", so the flags depend
			// on that exact form.
			String fId = file.getHost() + ":" + file.getAbsolutePath();
			// Ids follow the sorted order, so the sort has to run first.
			file.setId(i);
			file.setFavorite(false);
			if(fProperties != null && fProperties.getProperty(fId) != null) {
				file.setFavorite(true);
			}
			file.setInputFile(false);
			if(iProperties != null && iProperties.getProperty(fId) != null) {
				file.setInputFile(true);
			}
		}
		setResponseHeader(includeFiles);
	}
	
	private <T> void setResponseHeader(List<T> list) {
		// set response header on data explore table (required for dojo)
		String contentRange = "items 0-" + list.size() + "/" + list.size();
		servletResponse.setHeader("Content-Range", contentRange);
	}
	/*
	 * End SubmissionForms method
	 */
	
	/*
	 * Begin SubmissionForm Method
	 */
	public String toSubmissionForm() throws Exception {
	
		return SUCCESS;
	}

	
	/**
	 * Sets enableSubmit to false when a data file of the form uses an upload
	 * mapping, or when an input folder is not on the local host.
	 * 
	 * @return Always "success".
	 * @throws Exception
	 */
	public String doEnableSubmit() throws Exception {
		
		// default case
		enableSubmit = true;
		// Any type other than DEFAULT, null included, goes to the custom branch.
		if(formType == SubmissionFormType.DEFAULT) {
			SubmissionForm appForm = formListService.getDefaultSubmissionForm(appName);
			List<DataFile> dataFiles = appForm.getDataFiles();
			for (DataFile dataFile : dataFiles) {
				String value = dataFile.getDefaultValue();
				if(supportUpload(value)) {
					enableSubmit = false;
					break;
				}
			}
		
		// custom case
		} else {
			CustomSubmissionForm customForm = 
					formListService.getCustomSubmissionForm(owner, appName, formName);
			List<DataFile> dataFiles = customForm.getSubmissionForm().getDataFiles();
			Properties properties = customForm.getProperties();
			for (DataFile dataFile : dataFiles) {
				String fieldId = dataFile.getId();
				// Throws NullPointerException when the custom form has no property for a data file
				// id.
				String value = properties.get(fieldId).toString();
				if(supportUpload(value)) {
					enableSubmit = false;
					break;
				}
			}
		}
		
		// input files is host file or pac file
		String pacHostName = InetAddress.getLocalHost().getHostName();
		if(inputFiles != null) {
			for (InputFile inputFile : inputFiles) {
				// Only a folder on a host other than this server turns submission off; files on
				// remote hosts are allowed.
				if(! inputFile.getHost().equalsIgnoreCase(pacHostName)
						&& inputFile.getType().equalsIgnoreCase("folder")) {
					enableSubmit = false;
					break;
				}
			}
		}
		
		return SUCCESS;
	}

	/**
	 * The value is a ";"-separated list of comma entries; upload is supported when any entry's
	 * second field is "upload", e.g. "a,upload;b,local" yields true.
	 */
	private Boolean supportUpload(String value) {
		Boolean r = false;
		if(value != null) {
			String[] keyValues = value.split(";");
			for (int i = 0; i < keyValues.length; i++) {
				String[] pieces = keyValues[i].split(",");
				if(pieces.length >= 2) {
					String piece2 = pieces[1];
					if(piece2 != null) {
						if(piece2.equalsIgnoreCase("upload")) {
							r = true;
							break;
						}
					}
				}
			}
		}
		return r;
	}
	
	public String doGetSubmitResult() throws Exception {
		submitResult = (String)getSession().getAttribute(
				"SUBMISSION_FORM_SUBMIT_MESSAGE");
		return SUCCESS;
	}
	
	public String doGetOutputMessage() throws Exception {
		outputMessage = (String)getSession().getAttribute(
				"SUBMISSION_FORM_SUBMIT_OUTPUT");
		return SUCCESS;
	}
	/*
	 * End SubmissionForm Method
	 */
	
	
	/* Property Getter and Setter */
	public ISubmissionFormsService getFormListService() {
		return formListService;
	}

	public void setFormListService(ISubmissionFormsService formListService) {
		this.formListService = formListService;
	}

	public IDataExploreService getDataExploreService() {
		return dataExploreService;
	}

	public void setDataExploreService(IDataExploreService dataExploreService) {
		this.dataExploreService = dataExploreService;
	}

	public List<SubmissionForm> getFormList() {
		return formList;
	}

	public void setFormList(List<SubmissionForm> formList) {
		this.formList = formList;
	}

	public Boolean getHasPermission() {
		return hasPermission;
	}

	public void setHasPermission(Boolean hasPermission) {
		this.hasPermission = hasPermission;
	}
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public List<InputFile> getIncludeFiles() {
		return includeFiles;
	}

	public void setIncludeFiles(List<InputFile> includeFiles) {
		this.includeFiles = includeFiles;
	}

	public InputFile getInputFile() {
		return inputFile;
	}

	public void setInputFile(InputFile inputFile) {
		this.inputFile = inputFile;
	}

	public SubmissionFormType getFormType() {
		return formType;
	}

	public void setFormType(SubmissionFormType formType) {
		this.formType = formType;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public Boolean getEnableSubmit() {
		return enableSubmit;
	}

	public void setEnableSubmit(Boolean enableSubmit) {
		this.enableSubmit = enableSubmit;
	}

	public List<InputFile> getInputFiles() {
		return inputFiles;
	}

	public void setInputFiles(List<InputFile> inputFiles) {
		this.inputFiles = inputFiles;
	}

	public String getSubmitResult() {
		return submitResult;
	}

	public void setSubmitResult(String submitResult) {
		this.submitResult = submitResult;
	}

	public String getOutputMessage() {
		return outputMessage;
	}

	public void setOutputMessage(String outputMessage) {
		this.outputMessage = outputMessage;
	}
}
