<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Service</title></head>
<body><div id="service" data-service-id="<%= v(request.getAttribute("serviceId")) %>" data-spooler="<%= v(request.getAttribute("spooler")) %>"></div></body></html>
