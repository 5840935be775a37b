<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Output</title></head>
<body><div id="jobOutput" data-job-id="<%= v(request.getAttribute("jobId")) %>"></div></body></html>
