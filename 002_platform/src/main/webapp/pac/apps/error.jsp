<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Error</title></head>
<body><ul id="errors"><% if (request.getAttribute("errormessage") != null) { %><li><%= v(request.getAttribute("errormessage")) %></li><% } %><% Object errs = request.getAttribute("actionErrors"); if (errs instanceof java.util.Collection) { for (Object e : (java.util.Collection<?>) errs) { %><li><%= v(e) %></li><% } } %></ul></body></html>
