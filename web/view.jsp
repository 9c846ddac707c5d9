<%@ include file="/WEB-INF/connect.jspf" %>
<html>
<head><title>View</title></head>
<body>
<selberix:dump/>
<%-- An object made by new.jsp is edited unsaved; set.jsp without a field saves it. --%>
<% if ("false".equals(request.getParameter("save"))) { %>
<p><a href="set.jsp?classname=<%= java.net.URLEncoder.encode(request.getParameter("classname"), "UTF-8") %>&id=<%= java.net.URLEncoder.encode(request.getParameter("id"), "UTF-8") %>">Save</a></p>
<% } %>
<p><a href="query.jsp">Query</a></p>
</body>
</html>
