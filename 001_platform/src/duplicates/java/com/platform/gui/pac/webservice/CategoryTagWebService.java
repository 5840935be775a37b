/*
 * Adds and removes favour tags on templates, folders, flow definitions and forms under
 * /category/tag, with an add path and a remove path for each target. All eight operations,
 * including those that change state, are plain GETs taking query parameters.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/category/tag")
public interface CategoryTagWebService {
    /**
     * A missing query parameter reaches the method as null; the binding layer does not reject the
     * request.
     */
    @GET
    @Path("/template/add")
    Response addFavorTagToTemplate(@QueryParam("templateName") String templateName, @QueryParam("tagName") String tagName);
    
    @GET
    @Path("/template/remove")
    Response removeFavorTagFromTemplate(@QueryParam("templateName") String templateName, @QueryParam("tagName") String tagName);
    
    @GET
    @Path("/folder/add")
    Response addFavorTagToFolder(@QueryParam("folderId") String folderId, @QueryParam("tagName") String tagName);
    
    @GET
    @Path("/folder/remove")
    Response removeFavorTagFromFolder(@QueryParam("folderId") String folderId, @QueryParam("tagName") String tagName);
    
    @GET
    @Path("/flow/add")
    Response addFavorTagToFlowDefinition(@QueryParam("flowId") String flowId, @QueryParam("tagName") String tagName);
    
    @GET
    @Path("/flow/remove")
    Response removeFavorTagFromFlowDefinition(@QueryParam("flowId") String flowId, @QueryParam("tagName") String tagName);
    
    /**
     * The form variants take no tagName; a form is identified by the triple of template name, form
     * name and form owner.
     */
    @GET
    @Path("/form/add")
    Response addFavorTagFromForm(@QueryParam("templateName") String templateName, @QueryParam("formName") String formName, @QueryParam("formOwner") String formOwner);
    
    @GET
    @Path("/form/remove")
    Response removeFavorTagFromForm(@QueryParam("templateName") String templateName, @QueryParam("formName") String formName, @QueryParam("formOwner") String formOwner);
}
