<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Remote Console</title></head>
<body><div id="vncConsole" data-vnc-session="<%= v(request.getAttribute("vncSession")) %>" data-vnc-session-file="<%= v(request.getAttribute("vncSessionFile")) %>"></div></body></html>
