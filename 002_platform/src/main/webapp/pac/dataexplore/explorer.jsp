<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Files</title></head>
<body><div id="fileExplorer" data-job-repository="<%= v(request.getAttribute("jobRepository")) %>" data-tree-hosts="<%= v(request.getAttribute("treeHosts")) %>" data-current-host="<%= v(request.getAttribute("currentHost")) %>" data-standard-edition="<%= v(request.getAttribute("isStandardEdition")) %>" data-job-data-action-groups="<%= v(request.getAttribute("jobDataActionGroups")) %>" data-error-msg="<%= v(request.getAttribute("errorMsg")) %>"></div></body></html>
