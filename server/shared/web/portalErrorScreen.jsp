<%-- The "Portal Error Screen" (ControllerServlet.includeErrorPage for a portal request): the screen's error and the error of
     the request, from the screen buckets errorMessage (the message), errorMessages (the user
     messages) and errorStackTrace (the stack trace), and its one slot ("Portal Error Slot"). --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen><epny:error type="screen"/><epny:bucketvalue bucketName="errorMessage" objectId="0E160000000000000000000000002021" cssType="errorMessage"/>
<epny:bucketvalue bucketName="errorStackTrace" objectId="0E160000000000000000000000002021" cssType="errorStackTrace"/>
<epny:useform name="0E160000000000000000000000002022" style="SCREEN SLOT"/></epny:screen>
