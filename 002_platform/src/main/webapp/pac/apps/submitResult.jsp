<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Submission</title></head>
<body><div id="submitResult" data-app-name="<%= v(request.getAttribute("appName")) %>" data-job-id="<%= v(request.getAttribute("jobId")) %>" data-flow-id="<%= v(request.getAttribute("flowId")) %>" data-path="<%= v(request.getAttribute("path")) %>"><% Object ms = request.getAttribute("actionMessages"); if (ms instanceof java.util.Collection) { for (Object m : (java.util.Collection<?>) ms) { %><p><%= v(m) %></p><% } } %></div></body></html>
