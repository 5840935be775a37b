<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Data</title></head>
<body><div id="dataManager" data-base="<%= v(request.getAttribute("base")) %>" data-sort="<%= v(request.getAttribute("sort")) %>" data-total="${dataTable.totalRecords}"></div></body></html>
