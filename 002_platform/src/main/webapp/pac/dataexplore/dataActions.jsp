<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Data</title></head>
<body><div id="dataActions" data-user-name="<%= v(request.getAttribute("userName")) %>"></div></body></html>
