<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>File</title></head>
<body><div id="dataOperation" data-data-path="<%= v(request.getAttribute("dataPath")) %>" data-host-name="<%= v(request.getAttribute("hostName")) %>" data-file-name="<%= v(request.getAttribute("fileName")) %>" data-file-num="<%= v(request.getAttribute("fileNum")) %>" data-edit-mode="<%= v(request.getAttribute("editMode")) %>" data-enable-edit="<%= v(request.getAttribute("enableEdit")) %>" data-cur-base-path="<%= v(request.getAttribute("curBasePath")) %>" data-file-item-json="<%= v(request.getAttribute("fileItemJson")) %>" data-error-msg="<%= v(request.getAttribute("errorMsg")) %>" data-file-content="<%= v(request.getAttribute("fileContent")) %>"></div></body></html>
