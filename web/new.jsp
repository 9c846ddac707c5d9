<%@ include file="/WEB-INF/connect.jspf" %>
<html>
<head><title>New</title></head>
<body>
<selberix:new/>
<p><a href="query.jsp">Query</a></p>
</body>
</html>
