package com.quaretec.shr.ui.util;

import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.ui.login.SSOManager;

/**
 * The DocumentDomainSetter class will inject javascript/HTML code to enable the tricky area of setting the document.domain.
 */
public class DocumentDomainSetter
{

    private static String SHOULD_SET_DOCUMENT_DOMAIN_PROPERTY = "document.domain.setter";
    private static String pushURL = null;

    /**
     * Runs once at class load, so pushURL is fixed for the life of the JVM. The lookup runs as
     * super user, then the previous context is restored, or reset if there was none.
     */
    static
    {
        // look up the push service as super user, keeping the current user context
        EpnyUserContext userContext = EpnyServiceManagerServer.getInstance().getUserContext();
        PushService pushClient = null;
        try
        {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            pushClient = (PushService)mgr.getLocalService("PushService");
            if(pushClient != null)
                pushURL = pushClient.getPushURL();
        }
        catch(Exception exc)
        {
        }

        // put the user context back
        if(userContext != null)
            EpnyServiceManagerServer.getInstance().setUserContext(userContext);
        else
            EpnyServiceManagerServer.getInstance().resetUserContext();
    }

    /**
     * Tells whether the document domain should be set.
     * @return true if the document.domain.setter system property is true and a push URL is available
     */
    public static boolean shouldSetDocumentDomain()
    {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        if(Boolean.getBoolean(SHOULD_SET_DOCUMENT_DOMAIN_PROPERTY) && pushURL != null)
            return true;
        else
            return false;
    }

    public static String getDocumentDomain()
    {
        // The web.domain system property takes precedence over the cookie domain.
        String webDomain = System.getProperty("web.domain");

        // fall back to the cookie domain if the web.domain property is not set
        if (webDomain == null)
            webDomain = SSOManager.getCookieDomain();

        // trim out the . if it's the 1st char (.example.com -> example.com)
        if(webDomain.charAt(0) == '.')
            webDomain = webDomain.substring(1);

        return webDomain;
    }


    /**
     * This function will return the html/javascript code that will set the document domain. If no push URL
     * is available then an empty string is returned.
     *
     * @return The html/javascript code that will set the document domain.
     */
    public static String getDocumentDomainSetter()
    {
        // Checks only pushURL. The document.domain.setter property is consulted only by
        // shouldSetDocumentDomain.
        if(pushURL == null)
            return "";
        StringBuffer tag = new StringBuffer("<script>");
        // The domain is inserted unescaped inside single quotes.
        tag.append("document.domain='").append(getDocumentDomain()).append("';");
        tag.append("</script>");
        return tag.toString();
    }

}
