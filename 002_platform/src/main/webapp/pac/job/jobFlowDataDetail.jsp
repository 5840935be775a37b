<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Flow Data</title></head>
<body><div id="jobFlowDataDetail" data-flow-id="<%= v(request.getAttribute("flowId")) %>" data-flow-name="<%= v(request.getAttribute("flowName")) %>" data-data-path="<%= v(request.getAttribute("dataPath")) %>" data-host-name="<%= v(request.getAttribute("hostName")) %>" data-error-msg="<%= v(request.getAttribute("errorMsg")) %>"></div></body></html>
