<%-- The "Root Screen": the screen a session starts from, with one slot ("Root Slot") for the forms navigation puts in it. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen><epny:useform name="0E160000000000000000000000002042" style="SCREEN SLOT"/></epny:screen>
