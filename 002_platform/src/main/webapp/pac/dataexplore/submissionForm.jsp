<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Submission Forms</title></head>
<body><div id="submissionForm" data-user-name="<%= v(request.getAttribute("userName")) %>" data-host="<%= v(request.getAttribute("host")) %>" data-path="<%= v(request.getAttribute("path")) %>" data-app-name="<%= v(request.getAttribute("appName")) %>" data-form-name="<%= v(request.getAttribute("formName")) %>"></div></body></html>
