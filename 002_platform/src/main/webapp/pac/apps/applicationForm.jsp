<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Submission Form</title></head>
<body><form id="applicationForm" method="post" action="doSubmitApplicationJob.action" data-app-name="<%= v(request.getAttribute("appName")) %>" data-app-type="<%= v(request.getAttribute("appType")) %>" data-state="<%= v(request.getAttribute("state")) %>" data-spooler="<%= v(request.getAttribute("spooler")) %>"><input type="hidden" name="csrftoken" value="<%= v(session.getAttribute("csrftoken")) %>"/>
<input type="hidden" name="appName" value="<%= v(request.getAttribute("appName")) %>"/><input type="hidden" name="relativePath" value="<%= v(request.getAttribute("relativePath")) %>"/>
<% Object apps = request.getAttribute("applications"); if (apps instanceof java.util.List) { for (Object o : (java.util.List<?>) apps) { com.platform.gui.pac.application.entity.Application app = (com.platform.gui.pac.application.entity.Application) o; %><fieldset id="<%= v(app.getId()) %>"><% if (app.getOptions() != null) { for (com.platform.gui.pac.application.entity.Option op : app.getOptions()) { %><label><%= v(op.getLabel()) %> <input name="<%= v(op.getId()) %>" data-type="<%= v(op.getType()) %>" value="<%= v(op.getDefaultValue()) %>"/></label><% } } %></fieldset><% } } %>
</form></body></html>
