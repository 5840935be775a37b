<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title><s:property value="loginTitle"/></title></head>
<body>
<h1><s:property value="loginProductName"/></h1>
<s:if test="afterLoginMsg != null"><p id="afterLoginMsg"><s:property value="afterLoginMsg"/></p></s:if>
<s:if test="#request.LAST_LOGIN_FAILED == 'true'"><p id="loginFailed">Login failed.</p></s:if>
<form method="post" action="<%= request.getContextPath() %>/login">
  <label>User name <input type="text" name="username"/></label>
  <label>Password <input type="password" name="password"/></label>
  <input type="submit" value="Log In"/>
</form>
</body>
</html>
