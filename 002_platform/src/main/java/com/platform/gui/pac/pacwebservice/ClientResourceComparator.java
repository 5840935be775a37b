package com.platform.gui.pac.pacwebservice;

import jakarta.ws.rs.core.MultivaluedMap;

import org.apache.cxf.jaxrs.ext.ResourceComparator;
import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.apache.cxf.jaxrs.model.ClassResourceInfo;
import org.apache.cxf.jaxrs.model.OperationResourceInfo;
import org.apache.cxf.jaxrs.model.URITemplate;
import org.apache.cxf.jaxrs.utils.HttpUtils;
import org.apache.cxf.message.Message;

/**
 * Orders the client web services whose path matches a request (ClientWebService at "/" and
 * JobService at "/jobs" both match /jobs/...): the one with a method for the request's path and
 * HTTP method comes first, so ClientWebService's GET /jobs and /jobs/{id} answer beside the paths
 * of JobService. Where both or neither have one, the JAX-RS order stands.
 */
public class ClientResourceComparator implements ResourceComparator {

    public int compare(ClassResourceInfo cri1, ClassResourceInfo cri2, Message message) {
        return Boolean.compare(answers(cri2, message), answers(cri1, message));
    }

    public int compare(OperationResourceInfo oper1, OperationResourceInfo oper2, Message message) {
        return 0;
    }

    private static boolean answers(ClassResourceInfo cri, Message message) {
        MultivaluedMap<String, String> values = new MetadataMap<String, String>();
        if (!cri.getURITemplate().match(HttpUtils.getPathToMatch(message, true), values)) {
            return false;
        }
        String path = values.getFirst(URITemplate.FINAL_MATCH_GROUP);
        for (OperationResourceInfo ori : cri.getMethodDispatcher().getOperationResourceInfos()) {
            MultivaluedMap<String, String> map = new MetadataMap<String, String>();
            if (ori.getHttpMethod() != null && ori.getHttpMethod().equals(message.get(Message.HTTP_REQUEST_METHOD))
                    && ori.getURITemplate().match(path == null ? "/" : path, map)) {
                String rest = map.getFirst(URITemplate.FINAL_MATCH_GROUP);
                if (rest == null || rest.isEmpty() || "/".equals(rest)) {
                    return true;
                }
            }
        }
        return false;
    }
}
