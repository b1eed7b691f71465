<%-- The "Start Screen" (the navigation on the sign-on's loginSuccessfulEvent): the start menu
     ("Start Menu Slot") and the screen's content ("Start Content Slot"), side by side. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen>
<table class="startScreen" width="100%"><tr>
<td valign="top" width="20%"><epny:useform name="0E170000000000000000000000000553" style="SCREEN SLOT"/></td>
<td valign="top"><epny:useform name="0E170000000000000000000000000554" style="SCREEN SLOT"/></td>
</tr></table>
</epny:screen>
