<%-- The "Portal Screen": the start screen of a portal request, with one slot ("Portal Slot") that holds the portal's login form. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen type="login"><epny:useform name="0E160000000000000000000000002062" formType="LOGIN" style="SCREEN SLOT"/></epny:screen>
