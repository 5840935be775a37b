<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Template Field</title></head>
<body><div id="field" data-app-name="<%= v(request.getAttribute("appName")) %>" data-type="<%= v(request.getAttribute("type")) %>" data-id="<%= v(request.getAttribute("id")) %>" data-label="<%= v(request.getAttribute("label")) %>"></div></body></html>
