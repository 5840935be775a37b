<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Workload</title></head>
<body><div id="workload" data-workload-id="<%= v(request.getAttribute("workloadId")) %>" data-ins-id="<%= v(request.getAttribute("insId")) %>" data-flow-id="<%= v(request.getAttribute("flowId")) %>" data-job-name="<%= v(request.getAttribute("jobName")) %>" data-job-type="<%= v(request.getAttribute("jobType")) %>"></div></body></html>
