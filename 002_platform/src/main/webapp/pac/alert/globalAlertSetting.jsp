<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Alert Settings</title></head>
<body><div id="globalAlertSetting" data-alert-json-object="<%= v(request.getAttribute("alertJsonObject")) %>"></div></body></html>
