<%-- The "CCF Open Menu Screen": the screen an opened CCF menu shows in, with one slot ("CCF Open Menu Slot"). --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen><epny:useform name="0E160000000000000000000000002072" style="SCREEN SLOT"/></epny:screen>
