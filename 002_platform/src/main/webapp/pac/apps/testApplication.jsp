<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Test Submission</title></head>
<body><div id="testApplication" data-app-name="<%= v(request.getAttribute("appName")) %>" data-title-name="<%= v(request.getAttribute("titleName")) %>"></div></body></html>
