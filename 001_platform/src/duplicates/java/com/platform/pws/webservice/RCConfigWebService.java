/*
 * Adds an rc subtree under /lsfconfig/{configId} for a host provider file, a policy file, a
 * general config, per-provider awsprov_config and awsprov_template files, and named providers,
 * templates, policies and queue policies. Whole files are read and written with GET and PUT at
 * fixed suffixes. Named templates, policies and providers take GET, PUT and DELETE under
 * collection paths such as providers/{providerName}/templates/{templateId}. Each update takes its
 * model type as the request body, and every method returns a Response whose status and entity the
 * implementation chooses.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.lsfconfig.rc.Config;
import com.platform.pws.model.lsfconfig.rc.HostProvider;
import com.platform.pws.model.lsfconfig.rc.PolicyFile;
import com.platform.pws.model.lsfconfig.rc.PseudoPolicy;
import com.platform.pws.model.lsfconfig.rc.QueuePolicy;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvConfigFile;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvTemplateFile;
import com.platform.pws.model.lsfconfig.rc.aws.Template;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * Shares the /lsfconfig root with LSFConfigWebService. Every path here has rc as the segment after
 * the config id, which no route there uses.
 */
@Produces({"application/json", "application/xml"})
@Path("/lsfconfig")
public interface RCConfigWebService {

	// The segment is camel-case hostProvider, unlike the snake_case policy_config. This interface
	// has no PUT for it, so here the file can only be read.
	@GET
	@Path("/{configId}/rc/hostProvider")
	public Response getHostProviderFile(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/rc/policy_config")
	public Response getPolicyFile(@PathParam("configId") int configId);

	// For each awsprov file, the GET and its PUT below share one path and differ only in HTTP
	// method. providerName is the decoded path segment.
	@GET
	@Path("/{configId}/rc/providers/{providerName}/awsprov_config")
	public Response getAwsProvConfigFile(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName);

	@GET
	@Path("/{configId}/rc/providers/{providerName}/awsprov_template")
	public Response getAwsProvTemplateFile(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName);

	@PUT
	@Path("/{configId}/rc/policy_config")
	Response updatePolicyFile(@PathParam("configId") int configId,
			PolicyFile policyFileObj);

	@PUT
	@Path("/{configId}/rc/providers/{providerName}/awsprov_config")
	Response updateAwsProvConfigFile(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName,
			AwsProvConfigFile awsProvFileObj);

	@PUT
	@Path("/{configId}/rc/providers/{providerName}/awsprov_template")
	Response updateAwsProvTemplateFile(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName,
			AwsProvTemplateFile awsProvTemplateFileObj);

	@GET
	@Path("/{configId}/rc/providers")
	public Response getProviders(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/rc/providers/{providerName}/templates")
	public Response getTemplates(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName);

	@GET
	@Path("/{configId}/rc/policies")
	public Response getPolicies(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/rc/config")
	public Response getConfig(@PathParam("configId") int configId);

	@PUT
	@Path("/{configId}/rc/config")
	Response updateConfig(@PathParam("configId") int configId, Config newValue);

	// This path is one segment deeper than /rc/policies/{policyName}. GET
	// /lsfconfig/3/rc/policies/queue/normal reaches here with queueName normal, while GET
	// /lsfconfig/3/rc/policies/queue matches only getPolicy, with policyName queue.
	@GET
	@Path("/{configId}/rc/policies/queue/{queueName}")
	public Response getQueuePolicy(@PathParam("configId") int configId,
			@PathParam("queueName") String queueName);

	@PUT
	@Path("/{configId}/rc/policies/queue/{queueName}")
	Response updateQueuePolicy(@PathParam("configId") int configId,
			@PathParam("queueName") String queueName,
			QueuePolicy queuePolicyObj);

	// templateId is a String, so any segment text reaches the method. By contrast, a non-numeric
	// configId such as abc is turned away with 404 before any method here runs.
	@GET
	@Path("/{configId}/rc/providers/{providerName}/templates/{templateId}")
	public Response getTemplate(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName,
			@PathParam("templateId") String templateId);

	// A single template travels as the aws Template type, while the whole awsprov_template file
	// uses AwsProvTemplateFile, so the two routes exchange different shapes.
	@PUT
	@Path("/{configId}/rc/providers/{providerName}/templates/{templateId}")
	Response updateTemplate(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName,
			@PathParam("templateId") String templateId,
			Template awsProvTempletsUpateObj);

	@DELETE
	@Path("/{configId}/rc/providers/{providerName}/templates/{templateId}")
	public Response deleteTemplate(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName,
			@PathParam("templateId") String templateId);

	@GET
	@Path("/{configId}/rc/policies/{policyName}")
	public Response getPolicy(@PathParam("configId") int configId,
			@PathParam("policyName") String policyName);

	@PUT
	@Path("/{configId}/rc/policies/{policyName}")
	public Response updatePolicy(@PathParam("configId") int configId,
			@PathParam("policyName") String policyName,
			PseudoPolicy pseudoPolicyObj);

	@DELETE
	@Path("/{configId}/rc/policies/{policyName}")
	public Response deletePolicy(@PathParam("configId") int configId,
			@PathParam("policyName") String policyName);

	@GET
	@Path("/{configId}/rc/providers/{providerName}")
	public Response getProvider(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName);

	@PUT
	@Path("/{configId}/rc/providers/{providerName}")
	Response updateProvider(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName,
			HostProvider hostProviderObj);

	@DELETE
	@Path("/{configId}/rc/providers/{providerName}")
	public Response deleteProvider(@PathParam("configId") int configId,
			@PathParam("providerName") String providerName);
}
