<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%! static String v(Object o) { return o == null ? "" : org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(o.toString()); } %>
<!DOCTYPE html>
<html>
<head><title><%= v(request.getAttribute("loginTitle")) %></title></head>
<body>
<h1><%= v(request.getAttribute("loginProductName")) %></h1>
<% if (request.getAttribute("afterLoginMsg") != null) { %><p id="afterLoginMsg"><%= v(request.getAttribute("afterLoginMsg")) %></p><% } %>
<% if ("true".equals(request.getAttribute("LAST_LOGIN_FAILED"))) { %><p id="loginFailed">Login failed.</p><% } %>
<form method="post" action="<%= request.getContextPath() %>/login">
  <label>User name <input type="text" name="username"/></label>
  <label>Password <input type="password" name="password"/></label>
  <input type="submit" value="Log In"/>
</form>
</body>
</html>
