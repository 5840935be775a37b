<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(o.toString()); } %>
<!DOCTYPE html>
<html><head><title>Job Page Settings</title></head>
<body><div id="jobPageSettings" data-enterprise-license="<%= v(request.getAttribute("enterpriseLicense")) %>" data-basic-edition="<%= v(request.getAttribute("basicEdition")) %>" data-job-notification-enable="<%= v(request.getAttribute("jobNotificationEnable")) %>"></div></body></html>
