<%@ include file="/WEB-INF/connect.jspf" %>
<html>
<head><title>Set</title></head>
<body>
<selberix:set/>
</body>
</html>
