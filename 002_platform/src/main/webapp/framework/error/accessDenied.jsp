<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Access denied</title></head>
<body><p id="accessDenied">You are not permitted to open this page.</p></body></html>
