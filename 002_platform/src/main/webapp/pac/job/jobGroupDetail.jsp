<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Group</title></head>
<body><div id="jobGroupDetail" data-group-name="<%= v(request.getAttribute("groupName")) %>" data-data-path="<%= v(request.getAttribute("dataPath")) %>"></div></body></html>
