<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Shared Directories</title></head>
<body><div id="sharedDirectory" data-default-path="<%= v(request.getAttribute("defaultPath")) %>" data-multi-path="<%= v(request.getAttribute("multiPath")) %>" data-file-selection-json="<%= v(request.getAttribute("fileSelectionJson")) %>" data-error-msg="<%= v(request.getAttribute("errorMsg")) %>"></div></body></html>
