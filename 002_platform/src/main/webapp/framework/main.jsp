<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title><s:property value="brand.brandItem.mainTitle"/></title></head>
<body>
<div id="user"><s:property value="#request.userInfo.username"/></div>
<div id="logout"><a href="<%= request.getContextPath() %>/framework/logout.action">Log Out</a></div>
<script id="navigationDataSource" type="application/json">${jsonDataSource}</script>
</body>
</html>
