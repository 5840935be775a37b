<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>File Download</title></head>
<body><div id="appletDownload" data-host="<%= v(request.getAttribute("hostName")) %>" data-port="<%= v(request.getAttribute("portNum")) %>" data-exec-host="<%= v(request.getAttribute("execHostName")) %>" data-http-mode="<%= v(request.getAttribute("httpMode")) %>" data-language="<%= v(request.getAttribute("language")) %>"></div></body></html>
