<%@ include file="/WEB-INF/connect.jspf" %>
<html>
<head><title>View</title></head>
<body>
<selberix:dump/>
<p><a href="query.jsp">Query</a></p>
</body>
</html>
