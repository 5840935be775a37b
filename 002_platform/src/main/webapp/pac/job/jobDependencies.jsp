<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Dependencies</title></head>
<body><div id="jobDependencies" data-job-id="<%= v(request.getAttribute("jobId")) %>" data-job-name="<%= v(request.getAttribute("jobName")) %>" data-job-type="<%= v(request.getAttribute("jobType")) %>" data-job-status="<%= v(request.getAttribute("jobStatus")) %>"></div></body></html>
