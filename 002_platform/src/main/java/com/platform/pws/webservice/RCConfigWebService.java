/*
 * Declares the JAX-RS contract for reading and changing resource connector configuration under
 * /lsfconfig/{configId}/rc: the host provider and policy files, per-provider AWS config and
 * template files, the provider, template and policy entries, queue policies and a general config
 * object. Every method returns a raw Response, so status codes and bodies are set by the
 * implementing class. PUT methods take a model object bound from the request body alongside the
 * path parameters. Several operations share one path template and differ only by HTTP method, as
 * GET, PUT and DELETE do on /{configId}/rc/policies/{policyName}.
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

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

/**
 * Responses are JSON or XML, chosen by the runtime from the request's Accept header. Because
 * configId is an int path parameter, a non-numeric segment such as /lsfconfig/abc/rc/config cannot
 * be converted, and JAX-RS answers that with 404 before any method runs. Literal segments decide
 * between close templates: /5/rc/policies/queue/q1 matches getQueuePolicy because {policyName}
 * spans only one segment, yet /5/rc/policies/queue on its own reaches getPolicy with policyName
 * set to queue. Likewise /5/rc/providers/aws/templates goes to getTemplates and not to
 * getProvider.
 */
@Produces({"application/json", "application/xml"})
@Path("/lsfconfig")
public interface RCConfigWebService {
    /**
     * GET /configid/rc/hostProvider
     */
    @GET
    @Path("/{configId}/rc/hostProvider")
    public Response getHostProviderFile(@PathParam("configId") int configId);

    /**
     * GET /configid/rc/policy_config
     */
    @GET
    @Path("/{configId}/rc/policy_config")
    public Response getPolicyFile(@PathParam("configId") int configId);

    /**
     * GET /configid/rc/providers/[provider_name]/awsprov_config
     */
    @GET
    @Path("/{configId}/rc/providers/{providerName}/awsprov_config")
    public Response getAwsProvConfigFile(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName
    );

    /**
     * GET /configid/rc/providers/[provider_name]/awsprov_template
     */
    @GET
    @Path("/{configId}/rc/providers/{providerName}/awsprov_template")
    public Response getAwsProvTemplateFile(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName
    );

    /**
     * PUT /configid/rc/policy_config
     */
    @PUT
    @Path("/{configId}/rc/policy_config")
    public Response updatePolicyFile(
            @PathParam("configId") int configId,
            PolicyFile policyFile
    );

    /**
     * PUT /configid/rc/providers/[provider_name]/awsprov_config
     */
    @PUT
    @Path("/{configId}/rc/providers/{providerName}/awsprov_config")
    public Response updateAwsProvConfigFile(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName,
            AwsProvConfigFile awsProvConfigFile
    );

    /**
     * PUT /configid/rc/providers/[provider_name]/awsprov_template
     */
    @PUT
    @Path("/{configId}/rc/providers/{providerName}/awsprov_template")
    public Response updateAwsProvTemplateFile(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName,
            AwsProvTemplateFile awsProvTemplateFile
    );

    /**
     * GET  /configid/rc/providers
     */
    @GET
    @Path("/{configId}/rc/providers")
    public Response getProviders(
            @PathParam("configId") int configId
    );

    /**
     * GET /configid/rc/providers/{providerName}/templates
     *
     * @return List of Templates
     */
    @GET
    @Path("/{configId}/rc/providers/{providerName}/templates")
    public Response getTemplates(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName
    );

    /**
     * GET /configid/rc/policies
     *
     * @return list of Policies
     */
    @GET
    @Path("/{configId}/rc/policies")
    public Response getPolicies(
            @PathParam("configId") int configId
    );

    /**
     * GET /configid/rc/config
     */
    @GET
    @Path("/{configId}/rc/config")
    public Response getConfig(
            @PathParam("configId") int configId
    );

    /**
     * PUT /configid/rc/config
     */
    @PUT
    @Path("/{configId}/rc/config")
    public Response updateConfig(
            @PathParam("configId") int configId,
            Config config
    );

    /**
     * GET /configid/rc/policies/queue/{queue_name}
     */
    @GET
    @Path("/{configId}/rc/policies/queue/{queueName}")
    public Response getQueuePolicy(
            @PathParam("configId") int configId,
            @PathParam("queueName") String queueName
    );

    /**
     * PUT /configid/rc/policies/queue/{queue_name}
     */
    @PUT
    @Path("/{configId}/rc/policies/queue/{queueName}")
    public Response updateQueuePolicy(
            @PathParam("configId") int configId,
            @PathParam("queueName") String queueName,
            QueuePolicy queuePolicy
    );

    /**
     * GET /configid/rc/providers/{providerName}/templates/{templateId}
     *
     * @return Template
     */
    @GET
    @Path("/{configId}/rc/providers/{providerName}/templates/{templateId}")
    public Response getTemplate(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName,
            @PathParam("templateId") String templateId
    );

    /**
     * PUT /configid/rc/providers/{providerName}/templates/{templateId}
     */
    @PUT
    @Path("/{configId}/rc/providers/{providerName}/templates/{templateId}")
    public Response updateTemplate(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName,
            @PathParam("templateId") String templateId,
            Template template
    );

    /**
     * DELETE /configid/rc/providers/{providerName}/templates/{templateId}
     */
    @DELETE
    @Path("/{configId}/rc/providers/{providerName}/templates/{templateId}")
    public Response deleteTemplate(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName,
            @PathParam("templateId") String templateId
    );

    /**
     * GET
     * /configid/rc/policies/policy_name
     */
    @GET
    @Path("/{configId}/rc/policies/{policyName}")
    public Response getPolicy(
            @PathParam("configId") int configId,
            @PathParam("policyName") String policyName
    );

    /**
     * PUT  /configid/rc/policies/policy_name
     */
    @PUT
    @Path("/{configId}/rc/policies/{policyName}")
    public Response updatePolicy(
            @PathParam("configId") int configId,
            @PathParam("policyName") String policyName,
            PseudoPolicy pseudoPolicy
    );

    /**
     * DELETE  /configid/rc/policies/policy_name
     */
    @DELETE
    @Path("/{configId}/rc/policies/{policyName}")
    public Response deletePolicy(
            @PathParam("configId") int configId,
            @PathParam("policyName") String policyName
    );

    /**
     * GET /configid/rc/providers/provider_name
     */
    @GET
    @Path("/{configId}/rc/providers/{providerName}")
    public Response getProvider(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName
    );

    /**
     * PUT /configid/rc/providers/provider_name
     */
    @PUT
    @Path("/{configId}/rc/providers/{providerName}")
    public Response updateProvider(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName,
            HostProvider hostProvider
    );

    /**
     * DELETE /configid/rc/providers/provider_name
     */
    @DELETE
    @Path("/{configId}/rc/providers/{providerName}")
    public Response deleteProvider(
            @PathParam("configId") int configId,
            @PathParam("providerName") String providerName
    );
}
