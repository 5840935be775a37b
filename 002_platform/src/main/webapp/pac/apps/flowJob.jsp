<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Flow</title></head>
<body><div id="flowJob" data-ins-id="<%= v(request.getAttribute("insId")) %>" data-flow-id="<%= v(request.getAttribute("flowId")) %>"></div></body></html>
