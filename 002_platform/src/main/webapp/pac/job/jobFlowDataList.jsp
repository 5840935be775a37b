<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Flow Data</title></head>
<body><div id="jobFlowDataList" data-user-name="<%= v(request.getAttribute("userName")) %>" data-checked-cols="<%= v(request.getAttribute("checkedCols")) %>" data-unchecked-cols="<%= v(request.getAttribute("uncheckedCols")) %>" data-page-size="<%= v(request.getAttribute("pageSize")) %>"></div></body></html>
