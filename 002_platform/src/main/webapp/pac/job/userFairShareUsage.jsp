<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Fairshare Usage</title></head>
<body><div id="userFairShareUsage" data-user-name="<%= v(request.getAttribute("userName")) %>" data-current-queue-name="<%= v(request.getAttribute("currentQueueName")) %>" data-current-share-acct-path="<%= v(request.getAttribute("currentShareAcctPath")) %>"></div></body></html>
