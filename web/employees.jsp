<% if (request.getParameter("disconnect") == null) { %>
<%@ include file="/WEB-INF/connect.jspf" %>
<%-- A submitted form narrows the current step into a new server view. --%>
<% if (request.getParameter("query") != null) { %><selberix:pushview table="Sample.Employee"/><% } %>
<html>
<head><title>Employees</title></head>
<body>
<h2>Employees: <selberix:count table="Sample.Employee" useHistory="true"/></h2>
<form action="employees.jsp" method="get">
Name <selberix:list table="Sample.Employee" property="Name" name="Name" useHistory="true" multiple="true" none="false"/>
Company <selberix:crosslist table="Sample.Employee" property="Company" name="Company" useHistory="true" multiple="true"
    none="false"/>
<button type="submit" name="query" value="1">Narrow</button>
</form>
<p>Steps: <selberix:historylist table="Sample.Employee"/></p>
<form action="view.jsp" method="get">
<input type="hidden" name="classname" value="Sample.Employee">
<selberix:list table="Sample.Employee" property="ID" name="id" useHistory="true" none="false"/>
<button type="submit">View</button>
</form>
<p><a href="new.jsp?classname=Sample.Employee">New employee</a> | <a href="employees.jsp?disconnect=true">Disconnect</a></p>
</body>
</html>
<% } else { %>
<selberix:disconnect/>
<html>
<head><title>Disconnected</title></head>
<body><p>Disconnected. <a href="employees.jsp">Connect again</a></p></body>
</html>
<% } %>
