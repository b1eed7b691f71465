<%-- The "Popup Screen": the screen of a modal dialog, with one slot ("PopupBodySlot", where a pushed popup shows). --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen type="popup"><epny:useform name="0E160000000000000000000000002052" style="SCREEN SLOT"/></epny:screen>
