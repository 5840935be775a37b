<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Workload</title></head>
<body><div id="workloadList" data-table-id="<%= v(request.getAttribute("dataTableId")) %>" data-user-name="<%= v(request.getAttribute("userName")) %>" data-queue-list="<%= v(request.getAttribute("queueList")) %>" data-error-msg="<%= v(request.getAttribute("errorMsg")) %>" data-preference="<%= v(request.getAttribute("preference_json")) %>" data-appforms="<%= v(request.getAttribute("appform_json")) %>"></div></body></html>
