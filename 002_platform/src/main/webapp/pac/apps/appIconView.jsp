<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Applications</title></head>
<body><div id="appIconView" data-app-list="<%= v(request.getAttribute("appList")) %>" data-service-address="<%= v(request.getAttribute("serviceAddress")) %>"></div></body></html>
