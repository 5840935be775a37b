/*
 * Serves REST reads and writes for resource-connector configuration: the host provider file, the
 * policy file, per-provider AWS config and template files, single providers, templates and
 * policies, the "lsf_conf" file seen as a Config, and queue policies. Every handler first calls
 * checkConfigRBACError and returns its response unchanged when it is not null, so no data is
 * touched for a denied caller. Reads fetch through rcConfigDBService or the inherited
 * lsfConfigDBService and then go through checkIfModifiedSinceHeader. Writes load the stored
 * object, pass its last-modified time to checkIfUnmodifiedSinceHeader, validate, persist, and
 * answer 303 See Other or 201 Created. Create-or-update handlers create when no
 * If-Unmodified-Since header is present. Exceptions map to HTTP statuses: ValidateException to
 * 422, NotSupportedVersionException to 501, TimeoutException and anything else to 500.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.rc.Config;
import com.platform.pws.model.lsfconfig.rc.Consumer;
import com.platform.pws.model.lsfconfig.rc.HostProvider;
import com.platform.pws.model.lsfconfig.rc.HostProviderFile;
import com.platform.pws.model.lsfconfig.rc.Policies;
import com.platform.pws.model.lsfconfig.rc.Policy;
import com.platform.pws.model.lsfconfig.rc.PolicyFile;
import com.platform.pws.model.lsfconfig.rc.Providers;
import com.platform.pws.model.lsfconfig.rc.PseudoPolicy;
import com.platform.pws.model.lsfconfig.rc.QueuePolicy;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;
import com.platform.pws.model.lsfconfig.rc.RCConfigFilesPerProvider;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvConfigFile;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvTemplateFile;
import com.platform.pws.model.lsfconfig.rc.aws.RCConfigFilesForAws;
import com.platform.pws.model.lsfconfig.rc.aws.Template;
import com.platform.pws.model.lsfconfig.rc.aws.Templates;
import com.platform.pws.service.RCConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.RCConfigWebService;

import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.core.Response;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;

public class RCConfigWebServiceImpl extends LSFConfigWebServiceImpl implements
		RCConfigWebService {
	private static final Logger logger = Logger
			.getLogger(RCConfigWebServiceImpl.class);
	/**
	 * Property name passed to BeanUtils.copyProperties as the ignore list, so a copy from a
	 * request body never overwrites the id already held by the stored target object.
	 */
	private static final String FILE_NOT_COPY_PROPERTY = "id";
	/**
	 * Set only through setRcConfigDBService. Until that setter runs, each handler that uses it
	 * throws NullPointerException, and the generic catch turns that into a 500.
	 */
	private RCConfigDBService rcConfigDBService;

	/**
	 * Returns the whole host provider file for a configuration. The RBAC check comes before the
	 * database read, so a denied caller never causes a lookup. A missing file reaches
	 * checkIfModifiedSinceHeader as null, and that method answers 404.
	 */
	@Override
	public Response getHostProviderFile(int configId) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			HostProviderFile hostProviderFile = this.rcConfigDBService
					.getHostProviderFile(configId);
			return checkIfModifiedSinceHeader(hostProviderFile, configId);
		} catch (TimeoutException e) {
			// A TimeoutException from the service becomes a 500 whose localized message carries
			// PWSUtil.getTimeoutToString(). Its body is an ErrorMessage, unlike the generic
			// handler below.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			// In the read handlers the generic failure body is the raw e.getMessage() string, not
			// an ErrorMessage. For exceptions without a message that string is null.
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * Shared conditional-GET helper for every read handler except getQueuePolicy. It answers 404
	 * for a null resource, 304 when the client copy is newer than the server's last-modified time,
	 * 412 for an unparseable If-Modified-Since value, and 200 with the resource as entity
	 * otherwise.
	 */
	@Override
	public Response checkIfModifiedSinceHeader(
			LastModifiedTime serverConfigResource, int configId) {
		Locale requestLocale = this.msgContext.getHttpServletRequest()
				.getLocale();
		// The 404 message names only configId, even when a caller also looked the resource up by
		// provider, template or policy name.
		if (null == serverConfigResource) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"error.rcConfig.configuration.get.none", requestLocale,
					Integer.toString(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();
		}
		// determine If-Modified-Since header exists or not.
		String ifModifiedSince = this.msgContext.getHttpServletRequest()
				.getHeader("If-Modified-Since");
		// With no If-Modified-Since header the check is skipped, and the resource is always
		// returned with 200.
		if (ifModifiedSince != null) {
			try {
				// DateUtils.parseDate tries each pattern from getHeaderDatePattern in turn and
				// throws ParseException when none matches the whole string. The catch below turns
				// that into 412.
				Date ifModifiedSinceDate = DateUtils.parseDate(
						ifModifiedSince, PWSUtil
								.getHeaderDatePattern());
				// Date.after is strict. A header of 10:00:00 against a stored time of 10:00:00.000
				// gives false, so the client gets a full 200 and not a 304. A stored time of
				// 10:00:00.500 against that header also gives 200, because HTTP dates carry only
				// whole seconds. A null stored time makes after throw NullPointerException, which
				// becomes a 500.
				Date serverConfigLastModifiedTime = serverConfigResource
						.getLastModifiedTime();
				// not modified
				if (ifModifiedSinceDate.after(serverConfigLastModifiedTime)) {
					return Response.status(Response.Status.NOT_MODIFIED).build();
				}
			} catch (ParseException e) {
				// 412 Precondition Failed, with the parser's own message as the ErrorMessage text.
				ErrorMessage error = new ErrorMessage(e.getMessage());
				return Response.status(Response.Status.PRECONDITION_FAILED)
						.entity(error).build();
			} catch (Exception e) {
				// Any other failure during the comparison becomes a 500 whose body holds only the
				// exception class name.
				ErrorMessage error = new ErrorMessage(e.getClass().getName());
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
						.entity(error).build();
			}
		}
		return Response.ok().entity(serverConfigResource).build();
	}

	/**
	 * Returns the whole policy file, using the same RBAC, lookup and conditional-GET sequence as
	 * getHostProviderFile.
	 */
	@Override
	public Response getPolicyFile(int configId) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			PolicyFile policyFile = this.rcConfigDBService
					.getPolicyFile(configId);
			return checkIfModifiedSinceHeader(policyFile, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * Looks up the AWS provider config file by configuration and provider name. The helper's 404
	 * mentions only configId, not providerName.
	 */
	@Override
	public Response getAwsProvConfigFile(int configId, String providerName) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			AwsProvConfigFile awsProvConfigFile = this.rcConfigDBService
					.getAwsProvConfigFile(configId, providerName);
			return checkIfModifiedSinceHeader(awsProvConfigFile, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * Looks up the AWS provider template file by configuration and provider name. This handler
	 * returns the stored file object directly, while getTemplates wraps the same file in a
	 * Templates view.
	 */
	@Override
	public Response getAwsProvTemplateFile(int configId, String providerName) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			AwsProvTemplateFile awsProvTemplateFile = this.rcConfigDBService
					.getAwsProvTemplateFile(configId, providerName);
			return checkIfModifiedSinceHeader(awsProvTemplateFile, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * Replaces the host provider part of a configuration's RCConfigFiles bundle. The whole bundle
	 * is loaded and written back, because updateRCConfigFiles stores it as one unit. Writing needs
	 * VIEW_CONFIGURE, not VIEW.
	 */
	public Response updateHostProviderFile(int configId,
			HostProviderFile newHostProviderFile) {
		Locale requestLocale = this.msgContext.getHttpServletRequest()
				.getLocale();
		try {
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// A null bundle and a bundle without a host provider file both give the same 404
			// below.
			RCConfigFiles rcConfigFiles = this.rcConfigDBService
					.getRCConfigFiles(configId);
			if (rcConfigFiles == null
					|| rcConfigFiles.getHostProviderFile() == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.rc.configuration.get.none", requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			HostProviderFile hostProviderFile = rcConfigFiles
					.getHostProviderFile();
			// Concurrent Modification Check
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(
					configId, "hostProvider",
					hostProviderFile.getLastModifiedTime());
			// A non-null response means the client's If-Unmodified-Since precondition failed.
			// Returning here comes before any change to the bundle or the store.
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// validate runs before the time stamp. A rejected body throws ValidateException,
			// becomes a 422, and is neither stamped nor stored.
			if (newHostProviderFile != null) {
				newHostProviderFile.validate(requestLocale);
				// The server clock, not the client, sets the new last-modified time. Later
				// conditional requests compare against this value.
				newHostProviderFile.setLastModifiedTime(new Date());
			}
			rcConfigFiles.setHostProviderFile(newHostProviderFile);
			// The write covers the full bundle, so the other files it holds are saved back as they
			// were loaded.
			this.rcConfigDBService
					.updateRCConfigFiles(configId, rcConfigFiles);
			// The 303 Location is the action URL from PWSUtil.getActionURLBy with "/hostProvider"
			// appended, which points the client back at the read form of this resource.
			String url = PWSUtil.getActionURLBy(this.msgContext
					.getHttpServletRequest());
			return Response.seeOther(
					new URI(url + "/hostProvider"))
					.build();
		} catch (PWSUtil.ValidateException e) {
			// 422 Unprocessable Entity. The message joins the configId and the validator's text
			// into the localized save-failed template.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					this.msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId), e.getMessage()));
			return Response.status(422).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			// Unexpected write failures are logged with toString. The client gets a 500 that names
			// only the exception class.
			logger.error("Exception occured with details:"
					+ e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale, Integer.toString(configId), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Replaces the policy file inside the RCConfigFiles bundle. Validation depends on the numeric
	 * LSF version that PWSUtil.getLSFNumVersion derives for the current user.
	 */
	@Override
	public Response updatePolicyFile(int configId, PolicyFile newPolicyFile) {
		Locale requestLocale = this.msgContext.getHttpServletRequest()
				.getLocale();
		try {
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			RCConfigFiles rcConfigFiles = this.rcConfigDBService
					.getRCConfigFiles(configId);
			if (rcConfigFiles == null || rcConfigFiles.getPolicyFile() == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.rc.configuration.get.none", requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			PolicyFile policyFile = rcConfigFiles.getPolicyFile();
			// Concurrent Modification Check
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(
					configId, "policy_config",
					policyFile.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Validation comes before the time stamp and before the write, so a version or content
			// error leaves the stored bundle untouched.
			if (newPolicyFile != null) {
				newPolicyFile.validate(requestLocale, PWSUtil
						.getLSFNumVersion(this.currentUserName));
				newPolicyFile.setLastModifiedTime(new Date());
			}
			rcConfigFiles.setPolicyFile(newPolicyFile);
			this.rcConfigDBService
					.updateRCConfigFiles(configId, rcConfigFiles);
			String url = PWSUtil.getActionURLBy(this.msgContext
					.getHttpServletRequest());
			return Response.seeOther(
					new URI(url + "/policy_config"))
					.build();
		} catch (PWSUtil.NotSupportedVersionException e) {
			// NotSupportedVersionException is caught before ValidateException and answers 501 Not
			// Implemented, not 422.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					this.msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId), e.getMessage()));
			return Response.status(Response.Status.NOT_IMPLEMENTED).entity(error)
					.build();
		} catch (PWSUtil.ValidateException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					this.msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId), e.getMessage()));
			return Response.status(422).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:"
					+ e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale, Integer.toString(configId), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Updates an AWS provider config file in place. The body's properties are copied onto the
	 * stored object, id excluded, and that stored object is saved. No new last-modified time is
	 * stamped in this method.
	 */
	@Override
	public Response updateAwsProvConfigFile(int configId, String providerName,
			AwsProvConfigFile newAwsProvConfigFile) {
		Locale requestLocale = this.msgContext.getHttpServletRequest()
				.getLocale();
		try {
			// RBAC control
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			AwsProvConfigFile awsProvConfigFile = this.rcConfigDBService
					.getAwsProvConfigFile(configId, providerName);
			// The 404 here covers both a missing configuration and a provider without this file,
			// since the service returns null in either case.
			if (awsProvConfigFile == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.rc.configuration.get.none", requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			// Concurrent Modification Check
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(
					configId, "awsprov_config",
					awsProvConfigFile.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// The copy runs before validate, so the stored object already holds the new values
			// during validation. A ValidateException still blocks persistence, because
			// updateAwsProvConfigFile is only reached afterwards. With a null body the unchanged
			// stored file is written back.
			if (newAwsProvConfigFile != null) {
				BeanUtils.copyProperties(newAwsProvConfigFile,
						awsProvConfigFile, new String[] { FILE_NOT_COPY_PROPERTY });
				newAwsProvConfigFile.validate(requestLocale);
			}
			this.rcConfigDBService.updateAwsProvConfigFile(configId,
					providerName, awsProvConfigFile);
			String url = PWSUtil.getActionURLBy(this.msgContext
					.getHttpServletRequest());
			return Response.seeOther(
					new URI(url + "/awsprov_config"))
					.build();
		} catch (PWSUtil.ValidateException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					this.msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId), e.getMessage()));
			return Response.status(422).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:"
					+ e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale, Integer.toString(configId), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Replaces the AWS template file inside a provider's per-provider bundle. Only a bundle of
	 * type RCConfigFilesForAws carries such a file. Any other bundle type, or no bundle, gives
	 * 404.
	 */
	@Override
	public Response updateAwsProvTemplateFile(int configId,
			String providerName,
			AwsProvTemplateFile newAwsProvTemplateFile) {
		Locale requestLocale = this.msgContext.getHttpServletRequest()
				.getLocale();
		try {
			// RBAC control
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			AwsProvTemplateFile awsProvTemplateFile = null;
			RCConfigFilesPerProvider rcConfigFilesPerProvider = this.rcConfigDBService
					.getRCConfigFilesPerProvider(configId, providerName);
			if (null != rcConfigFilesPerProvider
					&& rcConfigFilesPerProvider instanceof RCConfigFilesForAws) {
				awsProvTemplateFile = ((RCConfigFilesForAws) rcConfigFilesPerProvider)
						.getAwsProvTemplateFile();
			}
			if (awsProvTemplateFile == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.rc.configuration.get.none", requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			// Concurrent Modification Check
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(
					configId, "awsprov_template",
					awsProvTemplateFile.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// The cast on the following lines cannot fail. Execution only reaches here with a
			// non-null awsProvTemplateFile, and that happens only when the bundle passed the
			// instanceof test above.
			if (newAwsProvTemplateFile != null) {
				newAwsProvTemplateFile.validate(requestLocale, PWSUtil
						.getLSFNumVersion(this.currentUserName));
				newAwsProvTemplateFile.setLastModifiedTime(new Date());
				((RCConfigFilesForAws) rcConfigFilesPerProvider).setAwsProvTemplateFile(newAwsProvTemplateFile);
			}
			// The whole per-provider bundle is persisted. With a null body it is written back
			// unchanged.
			this.rcConfigDBService.updateRCConfigFilesPerProvider(
					configId, rcConfigFilesPerProvider);
			String url = PWSUtil.getActionURLBy(this.msgContext
					.getHttpServletRequest());
			return Response.seeOther(
					new URI(url + "/awsprov_template"))
					.build();

		} catch (PWSUtil.NotSupportedVersionException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					this.msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId), e.getMessage()));
			return Response.status(Response.Status.NOT_IMPLEMENTED).entity(error)
					.build();
		} catch (PWSUtil.ValidateException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					this.msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId), e.getMessage()));
			return Response.status(422).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:"
					+ e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale, Integer.toString(configId), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Builds a Providers view from the host provider file. The null test comes first because the
	 * view is built from the file, and a null file is sent to the helper for its 404.
	 */
	@Override
	public Response getProviders(int configId) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			HostProviderFile hostProviderFile = this.rcConfigDBService
					.getHostProviderFile(configId);
			if (null == hostProviderFile) {
				return checkIfModifiedSinceHeader(null, configId);
			}
			Providers providers = new Providers(hostProviderFile);

			return checkIfModifiedSinceHeader(providers, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * Builds a Templates view from the AWS template file. Like getProviders, a missing file goes
	 * straight to the helper's 404 path.
	 */
	@Override
	public Response getTemplates(int configId, String providerName) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			AwsProvTemplateFile awsProvTemplateFile = this.rcConfigDBService
					.getAwsProvTemplateFile(configId, providerName);
			if (null == awsProvTemplateFile) {
				return checkIfModifiedSinceHeader(null, configId);
			}
			Templates templates = new Templates(awsProvTemplateFile);
			return checkIfModifiedSinceHeader(templates, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * Fills a stored Policy from the client-facing PseudoPolicy. Matching bean properties are
	 * copied except id, and rcAccounts is then moved into the policy's Consumer. getName is read
	 * after the copy, so it reflects whatever the copy wrote. A policy with no name always gets a
	 * fresh Consumer. A named one keeps its existing Consumer, or gets a new one if it has none.
	 */
	private void translateToPolicy(PseudoPolicy pseudoPolicy, Policy policy) {
		BeanUtils.copyProperties(pseudoPolicy, policy,
				new String[] { FILE_NOT_COPY_PROPERTY });

		Consumer consumer = null;
		if (null == policy.getName()) {
			consumer = new Consumer();
		} else {
			consumer = policy.getConsumer();
			if (null == consumer) {
				consumer = new Consumer();
			}
		}
		// The account is set even when pseudoPolicy.getRcAccounts() is null, replacing whatever
		// the consumer held before.
		consumer.setRcAccount(pseudoPolicy.getRcAccounts());
		policy.setConsumer(consumer);
	}

	/**
	 * Builds the client-facing view of a Policy: last-modified time, name, maxNumber and
	 * stepValue, plus rcAccounts taken from the Consumer. A null policy gives null, which
	 * checkIfModifiedSinceHeader turns into 404.
	 */
	private PseudoPolicy translateToPseudoPolicy(int configId, Policy policy) {
		if (null == policy) {
			return null;
		}
		PseudoPolicy pPolicy = new PseudoPolicy();
		pPolicy.setLastModifiedTime(policy.getLastModifiedTime());
		pPolicy.setName(policy.getName());
		pPolicy.setMaxNumber(policy.getMaxNumber());
		pPolicy.setStepValue(policy.getStepValue());
		// rcAccounts is copied only when both the consumer and its account exist. Otherwise the
		// PseudoPolicy keeps its default for that field.
		if (null != policy.getConsumer()
				&& null != policy.getConsumer().getRcAccount()) {
			pPolicy.setRcAccounts(policy.getConsumer().getRcAccount());
		}
		return pPolicy;
	}

	/**
	 * Maps every Policy in the file to a PseudoPolicy and keeps their order. A null file gives
	 * null and so a 404. A file with a null policy list gives an empty Policies object, which is
	 * served with 200.
	 */
	private Policies translateToPolicies(int configId, PolicyFile policyFile) {
		if (null == policyFile) {
			return null;
		}
		Policies policiesObj = new Policies();
		if (null == policyFile.getPolicies()) {
			return policiesObj;
		}
		List<PseudoPolicy> policies = new ArrayList<PseudoPolicy>();
		for (Policy policy : policyFile.getPolicies()) {
			policies.add(translateToPseudoPolicy(configId, policy));
		}
		policiesObj.setPolicies(policies);
		return policiesObj;
	}

	@Override
	public Response getPolicies(int configId) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			PolicyFile policyFile = this.rcConfigDBService
					.getPolicyFile(configId);
			// The view is built before the conditional check, so the last-modified time compared
			// there is the one Policies reports, not the PolicyFile's own.
			Policies policies = translateToPolicies(configId, policyFile);
			return checkIfModifiedSinceHeader(policies, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * Reads the LSF file stored under the name "lsf_conf" through the inherited lsfConfigDBService
	 * and presents it as a Config.
	 */
	@Override
	public Response getConfig(int configId) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			LSFConfigFile lsfConf = this.lsfConfigDBService.getLSFConfigFile(
					configId, "lsf_conf");
			if (null == lsfConf) {
				return checkIfModifiedSinceHeader(null, configId);
			}
			Config config = new Config(lsfConf);
			return checkIfModifiedSinceHeader(config, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * Applies a Config onto the stored "lsf_conf" file. There is no ValidateException handler
	 * here, so every failure other than TimeoutException becomes a 500 save-failed response.
	 */
	@Override
	public Response updateConfig(int configId, Config config) {
		Locale requestLocale = this.msgContext.getHttpServletRequest()
				.getLocale();
		try {
			// RBAC control
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			LSFConfigFile lsfConf = this.lsfConfigDBService.getLSFConfigFile(
					configId, "lsf_conf");
			if (lsfConf == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.rc.configuration.get.none", requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			// Concurrent Modification Check
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(
					configId, "Config",
					lsfConf.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// updataLsfConfByConfig changes the loaded lsfConf in place, and the whole file is
			// then written back. A null config body fails here with NullPointerException, which
			// becomes a 500.
			config.updataLsfConfByConfig(lsfConf);
			this.lsfConfigDBService.updateLSFConfigFile(configId, lsfConf);
			String url = PWSUtil.getActionURLBy(this.msgContext
					.getHttpServletRequest());
			return Response.seeOther(
					new URI(url + "/config"))
					.build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:"
					+ e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale, Integer.toString(configId), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Returns a queue's policy view built from the queue Element. Unlike the other reads it skips
	 * checkIfModifiedSinceHeader, so it never answers 304 and always sends 200 when the queue
	 * exists.
	 */
	@Override
	public Response getQueuePolicy(int configId, String queueName) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			Element queue = this.lsfConfigDBService.getQueueElementByName(
					configId, queueName);
			if (null == queue) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.lsf.configuration.queue.get.none",
						this.msgContext.getHttpServletRequest().getLocale(),
						queueName, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			QueuePolicy qPolicy = new QueuePolicy(queue);
			return Response.ok().entity(qPolicy).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * Applies a QueuePolicy onto a stored queue Element and saves that single element. The
	 * precondition check uses the queue element's own last-modified time, under the label
	 * "Config".
	 */
	@Override
	public Response updateQueuePolicy(int configId, String queueName,
			QueuePolicy queuePolicy) {
		Locale requestLocale = this.msgContext.getHttpServletRequest()
				.getLocale();
		try {
			// RBAC control
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			Element queue = this.lsfConfigDBService.getQueueElementByName(
					configId, queueName);
			if (null == queue) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.lsf.configuration.queue.get.none",
						this.msgContext.getHttpServletRequest().getLocale(),
						queueName, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			// Concurrent Modification Check
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(
					configId, "Config",
					queue.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// updataQueue changes the loaded element in place, and updateElement persists it.
			queuePolicy.updataQueue(queue);
			this.lsfConfigDBService.updateElement(configId, queue);
			// queueName is appended to the URL as is. A name that is not valid in a URI makes new
			// URI throw, and the generic handler turns that into a 500 after updateElement has
			// already run.
			String url = PWSUtil.getActionURLBy(this.msgContext
					.getHttpServletRequest());
			return Response.seeOther(new URI(url + "/" + queueName)).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:"
					+ e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale, Integer.toString(configId), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Fetches one template by provider and template id. A null result from getTemplateById goes to
	 * the helper's 404.
	 */
	@Override
	public Response getTemplate(int configId, String providerName,
			String templateId) {
		Response rbacResult = null;
		try {
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			Template template = this.rcConfigDBService.getTemplateById(
					configId, providerName, templateId);
			return checkIfModifiedSinceHeader(template, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * PUT-style create-or-update for a template. With no If-Unmodified-Since header it creates:
	 * 403 if the id already exists, otherwise validate, save, and 201 with the request URL as
	 * Location. With the header it modifies: 404 if the id is absent, otherwise check the
	 * precondition, validate, copy, save, and 303.
	 */
	@Override
	public Response updateTemplate(int configId, String providerName,
			String templateId, Template templateNew) {
		try {
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// The id in the path must equal the id in the body. A mismatch throws
			// ValidateException and so gives 422. A null templateNew fails here with
			// NullPointerException, which becomes a 500.
			if (!templateId.equals(templateNew.getTemplateId())) {
				throw new PWSUtil.ValidateException(
						PWSUtil
								.getMessage(
										"exception.rc.configuration.template.validate.name.url.failed",
										this.msgContext
												.getHttpServletRequest()
												.getLocale()));
			}
			Template template = this.rcConfigDBService.getTemplateById(
					configId, providerName, templateId);
			String ifUnModifiedSince = this.msgContext
					.getHttpServletRequest().getHeader(
							"If-Unmodified-Since");
			// Creating
			if (null == ifUnModifiedSince) {
				// An existing template on the create path is refused with 403 Forbidden, not 409.
				// Repeating an unconditional PUT therefore never overwrites.
				if (null != template) {
					ErrorMessage error = new ErrorMessage(
							PWSUtil
									.getMessage(
											"exception.rc.configuration.template.validate.name.create.exists",
											this.msgContext
													.getHttpServletRequest()
													.getLocale(), templateId,
											Integer.toString(configId)));
					return Response.status(Response.Status.FORBIDDEN).entity(
							error).build();
				}
				templateNew.validate(this.msgContext.getHttpServletRequest()
						.getLocale(), PWSUtil
						.getLSFNumVersion(this.currentUserName));
				if (logger.isDebugEnabled()) {
					logger.debug("updateTemplate(...) The IF_UNMODIFIED_SINCE time in header is null, creating template");
				}
				// saveTemplate returning false is reported with the configuration-not-found
				// message and a 404.
				if (!this.rcConfigDBService.saveTemplate(configId,
						providerName, templateNew)) {
					ErrorMessage error = new ErrorMessage(
							PWSUtil
									.getMessage(
											"error.rc.configuration.get.none",
											this.msgContext
													.getHttpServletRequest()
													.getLocale(), Integer
													.toString(configId)));
					return Response.status(Response.Status.NOT_FOUND).entity(
							error).build();
				}
				// The Location is the exact request URL, which already ends with the new
				// template's id.
				return Response
						.created(
								new URI(this.msgContext
										.getHttpServletRequest()
										.getRequestURL().toString())).build();
			}
			// Modifying
			if (null != template) {
				// Sending the header while the template is missing does not fall back to create.
				// Execution skips this block and the code below answers 404.
				Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(
						configId, "template",
						template.getLastModifiedTime());
				if (checkIfUnmodifiedSinceResponse != null) {
					return checkIfUnmodifiedSinceResponse;
				}
				templateNew.validate(this.msgContext.getHttpServletRequest()
						.getLocale(), PWSUtil
						.getLSFNumVersion(this.currentUserName));
				// The body's properties overwrite the stored template except id. The stored object
				// is then passed to updateTemplate.
				BeanUtils.copyProperties(templateNew, template, new String[] {
						FILE_NOT_COPY_PROPERTY });
				this.rcConfigDBService.updateTemplate(configId, providerName,
						template);
				return Response.seeOther(
						new URI(this.msgContext.getHttpServletRequest()
								.getRequestURL().toString())).build();
			}
			ErrorMessage error = new ErrorMessage(
					PWSUtil
							.getMessage(
									"exception.rc.configuration.template.validate.name.update.none",
									this.msgContext.getHttpServletRequest()
											.getLocale(), templateId,
									String.valueOf(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();
		} catch (PWSUtil.NotSupportedVersionException e) {
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage(
							"exception.lsf.config.save.failed",
							this.msgContext.getHttpServletRequest()
									.getLocale(), Integer.toString(configId),
							e.getMessage()));
			return Response.status(Response.Status.NOT_IMPLEMENTED)
					.entity(error).build();
		} catch (PWSUtil.ValidateException e) {
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage(
							"exception.lsf.config.save.failed",
							this.msgContext.getHttpServletRequest()
									.getLocale(), Integer.toString(configId),
							e.getMessage()));
			return Response.status(422).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage(
							"exception.lsf.config.save.failed",
							this.msgContext.getHttpServletRequest()
									.getLocale(), Integer.toString(configId),
							e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Deletes a template by id. The boolean from deleteTemplateById picks the status: false gives
	 * 404 and true gives 204 No Content. No precondition header is checked.
	 */
	@Override
	public Response deleteTemplate(int configId, String providerName,
			String templateId) {
		try {
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			if (!this.rcConfigDBService.deleteTemplateById(configId,
					providerName, templateId)) {
				String message = PWSUtil
						.getMessage(
								"exception.rc.configuration.template.delete.none",
								this.msgContext.getHttpServletRequest()
										.getLocale(), templateId,
								Integer.toString(configId));
				ErrorMessage error = new ErrorMessage(message);
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			return Response.status(Response.Status.NO_CONTENT).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:"
					+ e.toString());
			ErrorMessage error = new ErrorMessage(
					PWSUtil
							.getMessage(
									"exception.rc.configuration.template.delete.failed",
									this.msgContext.getHttpServletRequest()
											.getLocale(), templateId,
									Integer.toString(configId), e.getClass()
											.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Looks up a policy by name and returns its PseudoPolicy view. A missing policy becomes null
	 * through translateToPseudoPolicy and then a 404.
	 */
	@Override
	public Response getPolicy(int configId, String policyName) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			Policy policy = this.rcConfigDBService.getPolicyByName(configId,
					policyName);
			PseudoPolicy pseudoPolicy = translateToPseudoPolicy(configId,
					policy);
			return checkIfModifiedSinceHeader(pseudoPolicy, configId);

		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * PUT-style create-or-update for a policy, using the same header-driven choice as
	 * updateTemplate. For example, no If-Unmodified-Since header and no stored "p1" creates "p1"
	 * and returns 201. The same request when "p1" exists returns 403. A request with the header
	 * and no "p1" returns 404.
	 */
	@Override
	public Response updatePolicy(int configId, String policyName,
			PseudoPolicy policyNew) {
		Locale requestLocale = this.msgContext.getHttpServletRequest()
				.getLocale();
		try {
			// RBAC control
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			if (!policyName.equals(policyNew.getName())) {
				throw new PWSUtil.ValidateException(
						PWSUtil
								.getMessage(
										"exception.rc.configuration.policy.validate.name.url.failed",
										requestLocale));
			}
			Policy policy = this.rcConfigDBService.getPolicyByName(configId,
					policyName);
			String ifUnModifiedSince = this.msgContext
					.getHttpServletRequest().getHeader(
							"If-Unmodified-Since");
			// Creating
			if (null == ifUnModifiedSince) {
				if (null != policy) {
					ErrorMessage error = new ErrorMessage(
							PWSUtil
									.getMessage(
											"exception.rc.configuration.policy.validate.name.create.exists",
											requestLocale, policyName,
											Integer.toString(configId)));
					return Response.status(Response.Status.FORBIDDEN).entity(
							error).build();
				}
				if (logger.isDebugEnabled()) {
					logger.debug("updatePolicy(...) The IF_UNMODIFIED_SINCE time in header is null, creating policy");
				}
				// A fresh Policy is filled from the request, so translateToPolicy sees a policy
				// without a prior Consumer. Validation runs on the translated Policy, not on the
				// PseudoPolicy.
				policy = new Policy();
				translateToPolicy(policyNew, policy);
				policy.validate(requestLocale, PWSUtil
						.getLSFNumVersion(this.currentUserName));
				// A false result from savePolicy is reported as the configuration-not-found 404.
				if (!this.rcConfigDBService.savePolicy(configId, policy)) {
					ErrorMessage error = new ErrorMessage(
							PWSUtil
									.getMessage(
											"error.rc.configuration.get.none",
											this.msgContext
													.getHttpServletRequest()
													.getLocale(), Integer
													.toString(configId)));
					return Response.status(Response.Status.NOT_FOUND).entity(
							error).build();
				}
				return Response
						.created(
								new URI(this.msgContext
										.getHttpServletRequest()
										.getRequestURL().toString())).build();
			}
			// Modifying
			if (null != policy) {
				// The stored time is captured before translateToPolicy. The copy may overwrite the
				// policy's last-modified time with the value from the request body, and the
				// precondition must be judged against the stored value.
				Date recentModifiedDate = policy.getLastModifiedTime();
				// The translation changes the loaded policy before the precondition check. When
				// the check fails the method returns without calling updatePolicy, so nothing is
				// persisted.
				translateToPolicy(policyNew, policy);
				// Concurrent Modification Check
				Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(
						configId, "policy", recentModifiedDate);
				if (checkIfUnmodifiedSinceResponse != null) {
					return checkIfUnmodifiedSinceResponse;
				}
				policy.validate(requestLocale, PWSUtil
						.getLSFNumVersion(this.currentUserName));
				this.rcConfigDBService.updatePolicy(configId, policy);
				return Response.seeOther(
						new URI(this.msgContext.getHttpServletRequest()
								.getRequestURL().toString())).build();
			}
			ErrorMessage error = new ErrorMessage(
					PWSUtil
							.getMessage(
									"exception.rc.configuration.policy.validate.name.update.none",
									requestLocale, policyName, String
											.valueOf(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();
		} catch (PWSUtil.NotSupportedVersionException e) {
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage(
							"exception.lsf.config.save.failed",
							this.msgContext.getHttpServletRequest()
									.getLocale(), Integer.toString(configId),
							e.getMessage()));
			return Response.status(Response.Status.NOT_IMPLEMENTED)
					.entity(error).build();
		} catch (PWSUtil.ValidateException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale, Integer.toString(configId), e.getMessage()));
			return Response.status(422).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", requestLocale, PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale, Integer.toString(configId), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Deletes a policy by name. A false result from deletePolicyByName gives 404, and success
	 * gives 204 with no body.
	 */
	@Override
	public Response deletePolicy(int configId, String policyName) {
		try {
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			if (!this.rcConfigDBService.deletePolicyByName(configId, policyName)) {
				String message = PWSUtil
						.getMessage(
								"exception.rc.configuration.policy.delete.none",
								this.msgContext.getHttpServletRequest()
										.getLocale(), policyName,
								Integer.toString(configId));
				ErrorMessage error = new ErrorMessage(message);
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			return Response.status(Response.Status.NO_CONTENT).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger
					.error("Exception occured with details:"
							+ e.toString());
			ErrorMessage error = new ErrorMessage(
					PWSUtil
							.getMessage(
									"exception.rc.configuration.policy.delete.failed",
									this.msgContext.getHttpServletRequest()
											.getLocale(), policyName,
									Integer.toString(configId), e.getClass()
											.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Fetches a single host provider by name. A null result goes to the helper's 404.
	 */
	@Override
	public Response getProvider(int configId, String providerName) {
		Response rbacResult = null;
		try {
			// RBAC control
			rbacResult = this.checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			HostProvider hostProvider = this.rcConfigDBService
					.getProviderByName(configId, providerName);
			return checkIfModifiedSinceHeader(hostProvider, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();
		}
	}

	/**
	 * PUT-style create-or-update for a host provider, using the same header-driven choice as
	 * updateTemplate. Validation here takes only the locale, so no version check is made and no
	 * 501 path exists.
	 */
	@Override
	public Response updateProvider(int configId, String providerName,
			HostProvider providerNew) {
		try {
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// A name mismatch between path and body gives 422. A null providerNew fails here with
			// NullPointerException, which becomes a 500.
			if (!providerName.equals(providerNew.getName())) {
				throw new PWSUtil.ValidateException(
						PWSUtil
								.getMessage(
										"exception.rc.configuration.provider.validate.name.url.failed",
										this.msgContext
												.getHttpServletRequest()
												.getLocale()));
			}
			HostProvider provider = this.rcConfigDBService.getProviderByName(
					configId, providerName);
			String ifUnModifiedSince = this.msgContext
					.getHttpServletRequest().getHeader(
							"If-Unmodified-Since");
			// Creating
			if (null == ifUnModifiedSince) {
				if (null != provider) {
					ErrorMessage error = new ErrorMessage(
							PWSUtil
									.getMessage(
											"exception.rc.configuration.provider.validate.name.create.exists",
											this.msgContext
													.getHttpServletRequest()
													.getLocale(), providerName,
											Integer.toString(configId)));
					return Response.status(Response.Status.FORBIDDEN).entity(
							error).build();
				}
				providerNew.validate(this.msgContext.getHttpServletRequest()
						.getLocale());
				if (logger.isDebugEnabled()) {
					logger.debug("updateProvider(...) The IF_UNMODIFIED_SINCE time in header is null, creating provider");
				}
				// Only a provider whose type is exactly "awsProv" gets the default AWS
				// per-provider file bundle on creation. Other types are saved with whatever the
				// body holds for that property.
				if ("awsProv".equals(providerNew.getType())) {
					providerNew
							.setRcConfigFilesPerProvider(RCConfigFilesForAws
									.getDefaultRCConfigFilesForAws());
				}
				if (!this.rcConfigDBService.saveProvider(configId,
						providerNew)) {
					ErrorMessage error = new ErrorMessage(
							PWSUtil
									.getMessage(
											"error.rc.configuration.get.none",
											this.msgContext
													.getHttpServletRequest()
													.getLocale(), Integer
													.toString(configId)));
					return Response.status(Response.Status.NOT_FOUND).entity(
							error).build();
				}
				// 201 Created, with the request URL, which ends in the provider name, as Location.
				return Response
						.created(
								new URI(this.msgContext
										.getHttpServletRequest()
										.getRequestURL().toString())).build();
			}
			// Modifying
			if (null != provider) {
				Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(
						configId, "provider",
						provider.getLastModifiedTime());
				if (checkIfUnmodifiedSinceResponse != null) {
					return checkIfUnmodifiedSinceResponse;
				}
				providerNew.validate(this.msgContext.getHttpServletRequest()
						.getLocale());
				// rcConfigFilesPerProvider is left out of the copy along with id, so an update of
				// a provider's own fields keeps the files stored for it.
				BeanUtils.copyProperties(providerNew, provider, new String[] {
						FILE_NOT_COPY_PROPERTY, "rcConfigFilesPerProvider" });
				this.rcConfigDBService.updateProvider(configId, provider);
				return Response.seeOther(
						new URI(this.msgContext.getHttpServletRequest()
								.getRequestURL().toString())).build();
			}
			ErrorMessage error = new ErrorMessage(
					PWSUtil
							.getMessage(
									"exception.rc.configuration.provider.validate.name.update.none",
									this.msgContext.getHttpServletRequest()
											.getLocale(), providerName,
									String.valueOf(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();

		} catch (PWSUtil.ValidateException e) {
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage(
							"exception.lsf.config.save.failed",
							this.msgContext.getHttpServletRequest()
									.getLocale(), Integer.toString(configId),
							e.getMessage()));
			return Response.status(422).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage(
							"exception.lsf.config.save.failed",
							this.msgContext.getHttpServletRequest()
									.getLocale(), Integer.toString(configId),
							e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Deletes a provider by name. A false result from deleteProviderByName gives 404, and success
	 * gives 204.
	 */
	@Override
	public Response deleteProvider(int configId, String providerName) {
		try {
			Response rbacResult = this
					.checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			if (!this.rcConfigDBService.deleteProviderByName(configId,
					providerName)) {
				String message = PWSUtil
						.getMessage(
								"exception.rc.configuration.provider.delete.none",
								this.msgContext.getHttpServletRequest()
										.getLocale(), providerName,
								Integer.toString(configId));
				ErrorMessage error = new ErrorMessage(message);
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			return Response.status(Response.Status.NO_CONTENT).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", this.msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger
					.error("Exception occured with details:"
							+ e.toString());
			ErrorMessage error = new ErrorMessage(
					PWSUtil
							.getMessage(
									"exception.rc.configuration.provider.delete.failed",
									this.msgContext.getHttpServletRequest()
											.getLocale(), providerName,
									Integer.toString(configId), e.getClass()
											.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	/**
	 * Injection point for the RC configuration store. Every handler that reads or writes RC files
	 * depends on it being set before the first request.
	 */
	public void setRcConfigDBService(RCConfigDBService rcConfigDBService) {
		this.rcConfigDBService = rcConfigDBService;
	}

}
