<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Process Manager</title></head>
<body><div id="ppm" data-flow-id="<%= v(request.getAttribute("flowId")) %>" data-flow-name="<%= v(request.getAttribute("flowName")) %>">
<pre id="flowDiagram"><%= v(request.getAttribute("flowDiagramJSONStr")) %></pre>
</div></body></html>
