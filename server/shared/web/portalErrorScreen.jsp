<%-- The "Portal Error Screen" (ControllerServlet.includeErrorPage for a portal request): the screen's error and the error of
     the request, from the screen buckets errorMessage (the message), errorMessages (the user
     messages) and errorStackTrace (the stack trace), and its one slot ("Portal Error Slot"). Outside a
     form a bucket's value comes to the page under its codeId (a tag that draws a field is named
     after its form's slot). --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" import="com.quaretec.shr.util.algorithm.HTMLEncoder" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen><epny:error type="screen"/><epny:bucketvalue bucketName="errorMessage" attrib="value" codeId="errorMessage"/><epny:bucketvalue bucketName="errorStackTrace" attrib="value" codeId="errorStackTrace"/>
<div class="errorMessage"><%= HTMLEncoder.encode(String.valueOf(errorMessage)) %></div>
<pre class="errorStackTrace"><%= HTMLEncoder.encode(String.valueOf(errorStackTrace)) %></pre>
<epny:useform name="0E160000000000000000000000002022" style="SCREEN SLOT"/></epny:screen>
