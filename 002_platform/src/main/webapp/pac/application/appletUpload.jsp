<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>File Upload</title></head>
<body><div id="appletUpload" data-account="<%= v(request.getAttribute("account")) %>" data-multi-path="<%= v(request.getAttribute("multiPath")) %>" data-element-id="<%= v(request.getAttribute("elementId")) %>" data-host="<%= v(request.getAttribute("hostName")) %>" data-port="<%= v(request.getAttribute("portNum")) %>" data-session-id="<%= v(request.getAttribute("cookieSessionId")) %>" data-http-mode="<%= v(request.getAttribute("httpMode")) %>" data-language="<%= v(request.getAttribute("language")) %>"></div></body></html>
