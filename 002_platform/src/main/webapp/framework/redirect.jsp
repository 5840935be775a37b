<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>License expired</title></head>
<body><p id="licenseExpired">The license has expired or is not valid. Contact your administrator.</p></body></html>
