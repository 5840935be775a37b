<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Group Data</title></head>
<body><div id="jobGroupData" data-job-name="<%= v(request.getAttribute("jobName")) %>" data-data-path="<%= v(request.getAttribute("dataPath")) %>" data-host-name="<%= v(request.getAttribute("hostName")) %>" data-host-location="<%= v(request.getAttribute("hostLocation")) %>" data-multi-path="<%= v(request.getAttribute("multiPath")) %>" data-error-msg="<%= v(request.getAttribute("errorMsg")) %>"></div></body></html>
