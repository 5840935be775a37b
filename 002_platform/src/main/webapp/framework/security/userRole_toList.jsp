<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>Roles</title></head>
<body><div id="userRole_toList">
<s:if test="errorMessage != null && errorMessage != ''"><p class="error"><s:property value="errorMessage"/></p></s:if>
</div></body></html>
