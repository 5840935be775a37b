<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Page Settings</title></head>
<body><div id="pageSettings"></div></body></html>
