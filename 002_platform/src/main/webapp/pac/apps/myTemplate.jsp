<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Application Template</title></head>
<body><div id="myTemplate" data-app-name="<%= v(request.getAttribute("appName")) %>" data-state="<%= v(request.getAttribute("state")) %>" data-relative-path="<%= v(request.getAttribute("relativePath")) %>"></div></body></html>
