<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Directories</title></head>
<body><div id="jobDirectoryList" data-user-name="<%= v(request.getAttribute("userName")) %>" data-selected-columns="<%= v(request.getAttribute("selectedColumns")) %>" data-un-selected-columns="<%= v(request.getAttribute("unSelectedColumns")) %>" data-page-size="<%= v(request.getAttribute("pageSize")) %>" data-cluster-admin="<%= v(request.getAttribute("clusterAdmin")) %>" data-error-msg="<%= v(request.getAttribute("errorMsg")) %>"></div></body></html>
