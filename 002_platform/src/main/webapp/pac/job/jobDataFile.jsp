<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Data</title></head>
<body><div id="jobDataFile" data-job-id="<%= v(request.getAttribute("jobId")) %>" data-job-name="<%= v(request.getAttribute("jobName")) %>" data-job-status-string="<%= v(request.getAttribute("jobStatusString")) %>" data-user-name="<%= v(request.getAttribute("userName")) %>" data-data-path="<%= v(request.getAttribute("dataPath")) %>" data-host-name="<%= v(request.getAttribute("hostName")) %>" data-host-location="<%= v(request.getAttribute("hostLocation")) %>" data-job-dir="<%= v(request.getAttribute("jobDir")) %>" data-multi-path="<%= v(request.getAttribute("multiPath")) %>" data-success-msg="<%= v(request.getAttribute("successMsg")) %>" data-error-msg="<%= v(request.getAttribute("errorMsg")) %>"></div></body></html>
