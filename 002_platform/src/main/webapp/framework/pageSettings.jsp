<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Page Settings</title></head>
<body><div id="pageSettings" data-heart-beat-interval="<%= request.getAttribute("heartBeatInterval") %>"></div></body></html>
