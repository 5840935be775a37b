<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job</title></head>
<body><div id="jobDependencyDetail" data-job-id="<%= v(request.getAttribute("jobId")) %>" data-job-job-name="<%= v(request.getAttribute("job.jobName")) %>" data-job-job-status="<%= v(request.getAttribute("job.jobStatus")) %>" data-job-user="<%= v(request.getAttribute("job.user")) %>"></div></body></html>
