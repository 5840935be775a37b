<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Application Templates</title></head>
<body><div id="appTemplates" data-user-name="<%= v(request.getAttribute("userName")) %>" data-category="<%= v(request.getAttribute("category")) %>"></div></body></html>
