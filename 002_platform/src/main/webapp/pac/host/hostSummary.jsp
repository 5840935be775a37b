<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Host</title></head>
<body><div id="hostSummary" data-host-name="<%= v(request.getAttribute("hostName")) %>" data-host-status="<%= v(request.getAttribute("hostStatus")) %>" data-lsf-status="<%= v(request.getAttribute("LSFStatus")) %>" data-type="<%= v(request.getAttribute("type")) %>" data-model="<%= v(request.getAttribute("model")) %>" data-ncpus="<%= v(request.getAttribute("ncpus")) %>" data-maxmem="<%= v(request.getAttribute("maxmem")) %>" data-n-jobs="<%= v(request.getAttribute("nJobs")) %>" data-error-msg="<%= v(request.getAttribute("errorMsg")) %>"></div></body></html>
