<%-- The "Login Screen": its one slot ("Login Slot") holds the login form. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen type="login">
<epny:useform name="0E160000000000000000000000002002" formType="LOGIN" style="SCREEN SLOT"/>
</epny:screen>
