<%-- The "Login Form" (form type LOGIN, the special forms "login" and "portalLogin"): the form's
     error (a failed sign-on's message), the user name and the password of the focus bucket and
     the sign-on trigger. The tags write to the screen's output in their order: text between
     them would be held in the form tag's body until its end, so the labels are tags too. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<%! static final String[] FIELD = { "Bucket", "BioAttributeName" }; %>
<epny:form><epny:error type="form"/><epny:localizedmessage messageKey="User Name"/>
<epny:text bucketName="_focus" attribute="userName" clientSidePropertyNames="<%= FIELD %>" clientSidePropertyValues='<%= new String[] { "_focus", "userName" } %>'/>
<epny:localizedmessage messageKey="Password"/>
<epny:password bucketName="_focus" attribute="password" clientSidePropertyNames="<%= FIELD %>" clientSidePropertyValues='<%= new String[] { "_focus", "password" } %>'/>
<epny:logintrigger type="login button" label="Log In" objectId="0E160000000000000000000000002101"/>
</epny:form>
