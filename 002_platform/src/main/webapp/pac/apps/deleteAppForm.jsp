<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Delete Application Forms</title></head>
<body><div id="deleteAppForm" data-app-name="<%= v(request.getParameter("appName")) %>" data-users="<%= v(request.getAttribute("users")) %>"></div></body></html>
