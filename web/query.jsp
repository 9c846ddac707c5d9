<% if (request.getParameter("disconnect") == null) { %>
<%@ include file="/WEB-INF/connect.jspf" %>
<%-- A submitted form narrows the current step into a new server view. --%>
<% if (request.getParameter("query") != null) { %><selberix:pushview table="Sample.Person"/><% } %>
<html>
<head><title>Query</title></head>
<body>
<h2>People: <selberix:count table="Sample.Person" useHistory="true"/></h2>
<form action="query.jsp" method="get">
Name <selberix:list table="Sample.Person" property="Name" name="Name" useHistory="true" multiple="true" none="false"/>
Age <selberix:list table="Sample.Person" property="Age" name="Age" useHistory="true" multiple="true" none="false"/>
Favorite color <selberix:childlist table="Sample.Person" property="FavoriteColors" name="FavoriteColors"
    useHistory="true" multiple="true" none="false"/>
<button type="submit" name="query" value="1">Narrow</button>
</form>
<p>Steps: <selberix:historylist table="Sample.Person"/></p>
<form action="view.jsp" method="get">
<input type="hidden" name="classname" value="Sample.Person">
<selberix:list table="Sample.Person" property="ID" name="id" useHistory="true" none="false"/>
<button type="submit">View</button>
</form>
<p><a href="new.jsp?classname=Sample.Person">New person</a> | <a href="query.jsp?disconnect=true">Disconnect</a></p>
</body>
</html>
<% } else { %>
<selberix:disconnect/>
<html>
<head><title>Disconnected</title></head>
<body><p>Disconnected. <a href="query.jsp">Connect again</a></p></body>
</html>
<% } %>
