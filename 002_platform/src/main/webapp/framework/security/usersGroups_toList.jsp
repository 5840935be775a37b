<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Users and Groups</title></head>
<body><div id="usersGroups_toList"></div></body></html>
