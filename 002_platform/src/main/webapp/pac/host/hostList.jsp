<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Hosts</title></head>
<body><div id="hostList" data-selected-columns="<%= v(request.getAttribute("selectedColumns")) %>" data-un-selected-columns="<%= v(request.getAttribute("unSelectedColumns")) %>" data-page-size="<%= v(request.getAttribute("pageSize")) %>" data-sort-by="<%= v(request.getAttribute("sortBy")) %>" data-order-by="<%= v(request.getAttribute("orderBy")) %>" data-host-types="<%= v(request.getAttribute("hostTypes")) %>" data-host-groups="<%= v(request.getAttribute("hostGroups")) %>" data-cluster-admin="<%= v(request.getAttribute("clusterAdmin")) %>"></div></body></html>
