<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Service Result</title></head>
<body><div id="serviceResult" data-service-id="<%= v(request.getAttribute("serviceId")) %>" data-stdout="<%= v(request.getAttribute("stdout")) %>"></div></body></html>
