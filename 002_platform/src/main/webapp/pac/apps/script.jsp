<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Script</title></head>
<body><div id="script" data-app-name="<%= v(request.getAttribute("appName")) %>" data-state="<%= v(request.getAttribute("state")) %>" data-script-path="<%= v(request.getAttribute("scriptPath")) %>" data-script="<%= v(request.getAttribute("script")) %>"></div></body></html>
