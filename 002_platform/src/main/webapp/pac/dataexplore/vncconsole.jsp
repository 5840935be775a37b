<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<% com.platform.gui.pac.vnc.model.VNCSession s = (com.platform.gui.pac.vnc.model.VNCSession) request.getAttribute("vncSession"); %>
<!DOCTYPE html>
<html><head><title>Remote Console</title></head>
<body><div id="vncConsole" data-sid="<%= v(s == null ? null : s.getSid()) %>" data-host="<%= v(s == null ? null : s.getHost()) %>" data-vnc-session-file="<%= v(request.getAttribute("vncSessionFile")) %>"></div></body></html>
