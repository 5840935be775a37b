package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.exception.GuiException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.RoleDescriptor;
import org.opensaml.saml2.metadata.SPSSODescriptor;
import org.opensaml.saml2.metadata.provider.MetadataProvider;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.xml.io.MarshallingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.security.saml.key.JKSKeyManager;
import org.springframework.security.saml.key.KeyManager;
import org.springframework.security.saml.metadata.ExtendedMetadata;
import org.springframework.security.saml.metadata.ExtendedMetadataDelegate;
import org.springframework.security.saml.metadata.MetadataGenerator;
import org.springframework.security.saml.metadata.MetadataGeneratorFilter;
import org.springframework.security.saml.metadata.MetadataManager;
import org.springframework.security.saml.metadata.MetadataMemoryProvider;
import org.springframework.security.saml.util.SAMLUtil;
import org.springframework.util.StringUtils;

/**
 * This class is used to wrap the Metadata generation service to make certain
 * customizations to the EntityID element in the metadata.
 */
public class CustomizedMetadataGeneratorFilter extends MetadataGeneratorFilter {

	/**
	 * This is the constant used for retrieving the entityID parameter from the
	 * URL
	 */
	private static final String SAML_ENTITY_ID = "entityID";

	/**
	 * This is the constant used for retrieving the deployment scheme from the
	 * URL
	 */
	private static final String HA_SCHEME = "scheme";

	/**
	 * This is the constant used for retrieving the deployment domain from the
	 * URL
	 */
	private static final String HA_DOMAIN = "hadomain";
	
	/**
	 * This is the reconfiguration deployment scheme from the URL
	 */
	private static final String RECONFIG_SCHEME = "scheme";
	
	/**
	 * This is the re-configuration port from the URL
	 */
	private static final String RECONFIG_PORT = "port";

	private static final String HA_PROFILE = "HA";

	/**
	 * This is the logger of the class
	 */
	private static Logger logger = Logger
			.getLogger(CustomizedMetadataGeneratorFilter.class);

	@Autowired
	Environment env;

	/**
	 * The keymanager Object.
	 */
	KeyManager keyManager;

	/**
	 * The entity descriptor
	 */
	private EntityDescriptor entityDescriptor;

	/**
	 * The extended metadata object
	 */
	private ExtendedMetadata extendedMetadata;

	/**
	 * The key used for retrieving the Host name from the environment
	 */
	protected String HOST_NAME_KEY = "HOSTNAME";

	/**
	 * The keymanager password
	 */
	protected String keyManagerPassword;

	/**
	 * The keymanager Alias
	 */
	protected String keyManagerAlias;

	public CustomizedMetadataGeneratorFilter(MetadataGenerator generator) {
		super(generator);
	}

	/**
	 * This method is used to process the metadata initialization with the
	 * required changes in the Generator filter.
	 * 
	 * @param request
	 *            the received request.
	 * @throws ServletException
	 */
	protected void processMetadataInitialization(HttpServletRequest request)
			throws ServletException {
		try{
			String uniqueID = retrieveUniqueID(request);
	
			handleBaseURLinHACase(request);
			handleBaseURLinReconfigCase(request);
	
			// reset generator entity id
			generator.setEntityId(uniqueID);
			// set the uniqueID as the ID property of the generator in order to
			// reflect it client-side
			generator.setId(SAMLUtil.getNCNameString(uniqueID));
			generator.setKeyManager(keyManager);
	
			logger.debug("The unique ID is: " + generator.getId());
			logger.debug("The entity base URL after reflecting the new info: "
					+ generator.getEntityBaseURL());
	
			// Initialize manager
			synchronized (MetadataManager.class) {
				try {
	
					String baseURL = getDefaultBaseURL(request);
					if (generator.getEntityBaseURL() == null) {
						this.logger
								.warn("Generated default entity base URL {} based on values in the first server request. Please set property entityBaseURL on MetadataGenerator bean to fixate the value."
										+ baseURL);
						generator.setEntityBaseURL(baseURL);
					} else {
						baseURL = generator.getEntityBaseURL();
					}
	
					this.entityDescriptor = generator.generateMetadata();
					this.printAssertionDetails(entityDescriptor);
					this.extendedMetadata = generator.generateExtendedMetadata();
	
					this.logger
							.info("Created default metadata for system with entityID: "
									+ entityDescriptor.getEntityID());
	
					MetadataMemoryProvider memoryProvider = new MetadataMemoryProvider(
							this.entityDescriptor);
					memoryProvider.initialize();
					MetadataProvider metadataProvider = new ExtendedMetadataDelegate(
							memoryProvider, this.extendedMetadata);
					this.manager.addMetadataProvider(metadataProvider);
					this.manager.setHostedSPName(this.entityDescriptor
							.getEntityID());
					this.manager.setRefreshRequired(true);
					this.manager.refreshMetadata();
				} catch (MetadataProviderException e) {
					logger.error("Error generating system metadata", e);
					throw new ServletException("Error generating system metadata", e);
				}
			}
		}
		catch(Exception e) {
			logger.error("Exception occurred: ", e);
			throw new ServletException("Error generating system metadata", e);
		}
	}

	/**
	 * This method prints the URIs used for the Assertion Consumer Services for
	 * the SPs
	 * 
	 * @param descriptor
	 */
	private void printAssertionDetails(EntityDescriptor descriptor) {
		// retrieve the role descriptors of the SPSSODescriptor
		QName DEFAULT_ELEMENT_NAME = new QName(
				"urn:oasis:names:tc:SAML:2.0:metadata", "SPSSODescriptor", "md");
		List<RoleDescriptor> roleDecriptors = descriptor
				.getRoleDescriptors(DEFAULT_ELEMENT_NAME);

		if (roleDecriptors != null) {
			for (RoleDescriptor roledesc : roleDecriptors) {
				if (roledesc instanceof SPSSODescriptor) {
					SPSSODescriptor spssodesc = (SPSSODescriptor) roledesc;
					List<AssertionConsumerService> assertionConsumerServices = spssodesc
							.getAssertionConsumerServices();
					if (assertionConsumerServices != null) {
						for (AssertionConsumerService assertionConsumerService : assertionConsumerServices) {
							logger.info("The assertion consumer service: "
									+ assertionConsumerService.getLocation());
						}
					}
				}
			}
		}
	}
	
	private void handleBaseURLinReconfigCase(HttpServletRequest request) {
		if (StringUtils.hasText(request.getParameter(RECONFIG_SCHEME))
				&& StringUtils.hasText(request.getParameter(RECONFIG_PORT))) {
			String scheme = request.getParameter(RECONFIG_SCHEME)
					.equalsIgnoreCase("https") ? "https" : "http";
			String port = request.getParameter(RECONFIG_PORT);
			String domainName = retrieveDomainNameFromURL(request.getRequestURL()+"");
			String entityBaseURL = scheme + "://" + domainName + ":"
					+ port + "/"
					+ GuiHelper.getInstance().getServerName();
			logger.debug("Setting the entity base URL with : "
					+ entityBaseURL);
			generator.setEntityBaseURL(entityBaseURL);
		}
	}


	private void handleBaseURLinHACase(HttpServletRequest request) {
		boolean haProfile = false;

		if (env.getActiveProfiles() != null) {
			List<String> activeProfiles = Arrays.asList(env.getActiveProfiles());
			if (activeProfiles
					.contains(HA_PROFILE)) {
				haProfile = true;
			}
		}

		if (haProfile && StringUtils.hasText(request.getParameter(HA_SCHEME))
				&& StringUtils.hasText(request.getParameter(HA_DOMAIN))) {
			String scheme = request.getParameter(HA_SCHEME)
					.equalsIgnoreCase("https") ? "https" : "http";
			String domain = request.getParameter(HA_DOMAIN);
			String oldEntityBaseURL = generator.getEntityBaseURL();
			if (oldEntityBaseURL == null) {
				oldEntityBaseURL = getDefaultBaseURL(request);
			}
			String entityBaseURL = scheme
					+ "://"
					+ domain
					+ oldEntityBaseURL.substring(oldEntityBaseURL
							.lastIndexOf("/"));
			logger.debug("Setting the entity base URL with : "
					+ entityBaseURL + " INSTEAD OF : " + oldEntityBaseURL);
			generator.setEntityBaseURL(entityBaseURL);
		}
	}

	/**
	 * This method is used to retrieve the unique ID that should be used for
	 * this platform instance. This ID is either fetched from the request or
	 * from the environment variables.
	 * 
	 * @param request
	 * @return the unique ID that is used for this SP
	 */
	private String retrieveUniqueID(HttpServletRequest request) {
		String samlEntityID = request.getParameter(SAML_ENTITY_ID);
		if (!StringUtils.hasText(samlEntityID)) {
			samlEntityID = System.getenv(HOST_NAME_KEY);
			if (!StringUtils.hasText(samlEntityID)) {
				samlEntityID = Calendar.getInstance().getTimeInMillis() + ""; // Unique
																			// ID
			}
		}
		return samlEntityID;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		boolean generateMetadata = false;
		boolean errorOccurred = false;

		// Decide whether generation is required or not
		try {
			generateMetadata = checkIfGenerationNeeded(request);
			// if generation is not needed, pass to the next filter
			if (!generateMetadata) {
				logger.debug("Going to the next filter....");
				chain.doFilter(request, response);
				return;
			}
		} catch (GuiException e1) {
			logger.warn("Metadata already generated.. "
					+ "To enforce regeneration, a regeneration request is required.");
			HttpServletResponse httpResponse = (HttpServletResponse) response;
			httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN,
					e1.getMessage());
			return;
		}

		this.keyManager = createKeyManager();

		Integer returnStatusCode = null;
		String returnStatusMessage = null;
		String absolutePath = null;

		logger.debug("Generating SAML SP metadata....");
		try {

			processMetadataInitialization((HttpServletRequest) request);

			String generated = SAMLUtil.getMetadataAsString(manager,
					keyManager, entityDescriptor, extendedMetadata);
			if (logger.isDebugEnabled()) {
				logger.debug("Generated metadata: \n" + generated);
			}

			String path = retrieveMetadataPath();
			String fileName = retrieveFileName();
			absolutePath = path + fileName;

			logger.debug("Creating generated metadata under file : "
					+ absolutePath);

			File file = new File(absolutePath);
			if (!file.exists()) {
				logger.debug("File is created for the first time");
				file.createNewFile();
			}

			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(generated);
			bw.close();

			returnStatusCode = 201;
			returnStatusMessage = "Metadata file generated successfully";

			// set the status code of the response
			HttpServletResponse httpResponse = (HttpServletResponse) response;
			httpResponse.setStatus(returnStatusCode);

		} catch (IOException e) {
			logger.error("IOException occurred: ", e);
			returnStatusCode = 401;
			returnStatusMessage = "Problem in creating file:  "
					+ absolutePath
					+ ". Check if the directory exists or you have the write permission";
			errorOccurred = true;
			return;
		} catch (ServletException e) {
			logger.error("ServletException occurred: ", e);
			returnStatusCode = 503;
			returnStatusMessage = "Problem in generating the Metadata with the following error: "
					+ e.getMessage();
			errorOccurred = true;
			return;
		} catch (MarshallingException e) {
			logger.error("MarshallingException occurred: ", e);
			returnStatusCode = 503;
			returnStatusMessage = "Problem in generating the Metadata with the following error: "
					+ e.getMessage();
			errorOccurred = true;
		} finally {
			if (returnStatusCode == null) {
				returnStatusCode = 500;
				returnStatusMessage = "Unexpected exception has occurred. Please contact the administrator.";
				errorOccurred = true;

			}
			if (errorOccurred) {
				HttpServletResponse httpResponse = (HttpServletResponse) response;
				httpResponse.sendError(returnStatusCode, returnStatusMessage);
			}
		}
	}

	/**
	 * This method creates the keymanager
	 * 
	 * @return keyManager
	 */
	private KeyManager createKeyManager() {
		String jksPath = GuiHelper.getInstance().getTop()
				+ "/temp/keystore.jks";
		Resource resource = new FileSystemResource(jksPath);

		Map<String, String> keyMap = new HashMap<String, String>();
		keyMap.put(this.keyManagerAlias, this.keyManagerPassword);

		this.keyManager = new JKSKeyManager(resource,
				getKeyManagerPassword(), keyMap, getKeyManagerAlias());

		return keyManager;
	}

	/**
	 * This method checks whether the metadata generation is needed in the
	 * particular request
	 * 
	 * @param request
	 * @return true if generation is needed, false otherwise
	 * @throws GuiException
	 */
	private boolean checkIfGenerationNeeded(ServletRequest request)
			throws GuiException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String requestURI = httpRequest.getRequestURL().toString();
		logger.trace("Checking the URI: " + requestURI);

		// Trying to retrieve the parameters for LocalSP login in order to set
		// the activeNavTabId
		String jName = httpRequest.getParameter("j_username");
		String jPass = httpRequest.getParameter("j_password");
		String activeNavTabId = httpRequest.getParameter("j_ActiveNavTabId");

		if (StringUtils.hasText(jName) && StringUtils.hasText(jPass)
				&& StringUtils.hasText(activeNavTabId)) {
			httpRequest.getSession().setAttribute("activeNavTabId", "jobs");
		}

		boolean generateRequest = requestURI.contains("/generateMetadata");
		boolean regenerateRequest = requestURI.contains("/regenerateMetadata");

		if (generateRequest || regenerateRequest) {
			return true; // return true if a generation or a regeneration is
							// requested
		}
		return false;
	}

	/**
	 * This method is used to retrieve the file name of the metadata.
	 * 
	 * @return the file name of the metadata.
	 */
	private String retrieveFileName() {
		String fileName = "sp_metadata.xml";
		return fileName;
	}

	/**
	 * This method is used to retrieve the directory path of the metadata.
	 * 
	 * @return the path of the metadata.
	 */
	private String retrieveMetadataPath() {
		String path = GuiHelper.getInstance().getGuiConfDir()
				+ "/saml/metadata/";
		return path;
	}

	/**
	 * @return the keyManager
	 */
	public KeyManager getKeyManager() {
		return keyManager;
	}

	/**
	 * @param keyManager
	 *            the keyManager to set
	 */
	public void setKeyManager(KeyManager keyManager) {
		this.keyManager = keyManager;
	}

	/**
	 * @return the keyManagerPassword
	 */
	public String getKeyManagerPassword() {
		return keyManagerPassword;
	}

	/**
	 * @param keyManagerPassword
	 *            the keyManagerPassword to set
	 */
	public void setKeyManagerPassword(String keyManagerPassword) {
		this.keyManagerPassword = keyManagerPassword;
	}

	/**
	 * @return the keyManagerAlias
	 */
	public String getKeyManagerAlias() {
		return keyManagerAlias;
	}

	/**
	 * @param keyManagerAlias
	 *            the keyManagerAlias to set
	 */
	public void setKeyManagerAlias(String keyManagerAlias) {
		this.keyManagerAlias = keyManagerAlias;
	}
	
	public static String retrieveDomainNameFromURL(String URL){
		String domainName = null;
		int start = URL.indexOf("://") + 3;
		// the host part ends at the first "/" after the scheme; a port may precede it
		int end = URL.indexOf("/", start);
		if (end < 0) {
			end = URL.length();
		}
		int portIndex = URL.lastIndexOf(":", end);
		if (portIndex >= start) {
			end = portIndex;
		}
		domainName = URL.substring(start, end);
		return domainName;
	}

}
