<%-- The "Start Screen" (the navigation on the sign-on's loginSuccessfulEvent): the start menu
     ("Start Menu Slot") and the screen's content ("Start Content Slot"). --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:screen>
<%-- the screen's buckets of its slots' state: collapsed toolbars, selected tabs, expanded lists --%>
<epny:bucket name="slotCollapsedBucket" type="hashmap"/>
<epny:bucket name="selectedTabBucket" type="hashmap"/>
<epny:bucket name="expandedListBucket" type="hashmap"/>
<epny:useform name="0E170000000000000000000000000553" style="SCREEN SLOT"/>
<epny:useform name="0E170000000000000000000000000554" style="SCREEN SLOT"/>
</epny:screen>
