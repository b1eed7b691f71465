<%-- The page of a browser the UI does not support (INVALID_DEVICE=true&FILE=browserNotSupported.jsp):
     the UI was written for Internet Explorer. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Browser not supported</title>
</head>
<body>
<h1>Browser not supported</h1>
<p>This application runs in Microsoft Internet Explorer (version 6 or later). Please open this
page in that browser.</p>
</body>
</html>
