<%-- The form "blank" (special form type "blank"): what a screen slot without a form shows. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<epny:form>
</epny:form>
