<%-- The blank page (BLANK_REQUEST): an empty document, e.g. for a frame before its content. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen type="jspBlank"></body>
</html>
</epny:screen>
