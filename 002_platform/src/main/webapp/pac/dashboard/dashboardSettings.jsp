<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Dashboard Settings</title></head>
<body><div id="dashboardSettings"></div></body></html>
