<%-- The "Empty Screen": a screen with one slot and nothing in it. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen><epny:useform name="0E160000000000000000000000002032" style="SCREEN SLOT"/></epny:screen>
