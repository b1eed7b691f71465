/*
 * Builds a web link that opens one Bio record in its detail form, for use as a message token
 * value. get picks a base URL by link type through one of the three getWebURL methods, then adds
 * the web application context, the application URL and query parameters that name the Bio type,
 * its key and its form. The form comes from the UI handler registered for the Bio type under the
 * "detail view" perspective. The AppLinkParser supplies the application name, port and secure
 * flag, and system properties supply the rest.
 */
package com.quaretec.shr.util.message;

import com.quaretec.shr.alerts.util.AppLinkParser;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.UiHandler;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

   /**
    * 
    * This is a message context designed specifically for building Bio links.
    *
    */
public class  BioLinkMessageUtilContextImpl implements MessageUtilContext {
                /**
                 * The record the link points to: its type name selects the metadata, and its key
                 * string goes into the fo parameter.
                 */
                private BioRef _bioInstanceRef;
                /**
                 * Selects which base-URL method get calls; get compares it against the three
                 * WEB_URL constants below.
                 */
                private int _linkType;//0-standalone, 1-master, 2-mobile
                /**
                 * get and getWebURLStandalone call this without a null check, so it must be
                 * non-null before get is called.
                 */
                private AppLinkParser _alParser;
                private static ILoggerCategory _log = LoggerFactory.getInstance(BioLinkMessageUtilContextImpl.class);

                public static final int WEB_URL_STANDALONE = 0;
                public static final int WEB_URL_MASTER = 1;
                public static final int WEB_URL_MOBILE = 2;
               
                /**
                 * Constructor.
                 * @param linkType - The type of the link (int).  This will use one of the vars in this class.
                 * @param bioInstanceRef - The BioRef of the BIO to be put in the link.
                 * @param appLinkParser - An object that has the server name, port and secure flag.  This will override
                 * system properties.
                 */
                public BioLinkMessageUtilContextImpl(int linkType, BioRef bioInstanceRef, AppLinkParser appLinkParser) {

                                // The constructor only stores references and checks nothing, so a
                                // null reference only shows up when get runs.
                                _bioInstanceRef = bioInstanceRef;
                                _linkType = linkType;
                                _alParser = appLinkParser;
                }

                /**
                 * The token argument is never read, so every call returns the same link for this
                 * context's Bio.
                 */
                public String get(String token) throws EpiException {

                                String tokenValue= null;
                                String webApplicationName;
                                // Defaults to "app", so when the property is not set the context
                                // becomes "app/".
                                webApplicationName= System.getProperty("webApp.name","app");
                                if(webApplicationName != null)
                                {
                                                //Context must end with a forward slash
                                               webApplicationName = webApplicationName + "/";
                                }
                                               
                                else
                                {
                                                webApplicationName= "";
                                }
                                // Used when the parser has no application name or the metadata has
                                // no application of that name.
                                String applicationURL="sales.ctrl";
                                if(_alParser.getAppname() != null && _alParser.getAppname().length()> 0)
                                {
                                                // A non-empty application name that metadata cannot
                                                // find keeps the default URL rather than failing.
                                                AppApplication app = Metadata.getInstance().getAppApplication(_alParser.getAppname());
                                                if (app != null)
                                                {
                                                                applicationURL = app.getUrl();
                                                }
                                               
                                }
                               
                                // Fixed widget id placed into the A parameter below.
                                String formLinkWidgetId = "4283B2BD51FE4ACD94580696D5EB2589";
                                GUID formId;
                                String bioClassName;
                                UiHandler uiHandler;
                                BioType bioClass;
                                Perspective perspective;
                                Metadata metadata;

                                bioClassName = _bioInstanceRef.getBioTypeName();

                                metadata = Metadata.getInstance();
                                // bioClass and perspective are used without a null check, so an
                                // unknown Bio type name throws here.
                                perspective = metadata.getPerspective("detail view");
                                bioClass = metadata.getBioType(bioClassName);
                                uiHandler = metadata.getUiHandler(bioClass.getName(), perspective.getName());

                                // Without a handler no link is built; tokenValue stays null and is
                                // turned into an empty string below.
                                if (uiHandler != null) {

                                                // This form ID becomes the f parameter.
                                                formId = uiHandler.getForm().getID();

                                                if (_linkType == WEB_URL_STANDALONE) {
                                                                tokenValue = getWebURLStandalone();
                                                } else if (_linkType == WEB_URL_MASTER) {
                                                                tokenValue = getWebURLMaster();
                                                } else if (_linkType == WEB_URL_MOBILE) {
                                                                tokenValue = getWebURLMobile();
                                                }
                                                                               
                                                tokenValue +=webApplicationName+applicationURL;
                                                tokenValue +="?EMAIL_LINK_REQUEST=true";
                                                // The A parameter joins the slot name, two zeros and
                                                // the widget id with pipes, followed by "|0=0".
                                                tokenValue += "&" + "A" + "|" + "MAINSLOT:0" + "|" + "0" + "|" + formLinkWidgetId + "|0=0";
                                                tokenValue += "&" + "t" + "=" + "bio";
                                                // Example: a Bio of type account with key string K1
                                                // gives fo=0@account@K1.
                                                tokenValue += "&" + "fo" + "=" + "0@" + bioClassName + "@" + _bioInstanceRef.getKeyString();
                                                tokenValue += "&" + "sl" + "=" + "MAINSLOT";
                                                tokenValue += "&" + "f" + "=" + formId;
                                }

                                // Callers get an empty string instead of null when no handler was
                                // found.
                                if (tokenValue == null) {
                                                tokenValue = "";
                                }

                                return tokenValue;
                }

                public String getWebURLStandalone() throws EpiException
                {
                                String webServer = System.getProperty("web.server");
                                // The parser's port, when set, wins over the web.port property;
                                // the server name always comes from web.server.
                                String webPort = _alParser.getPort() != null ? _alParser.getPort().toString() : System.getProperty("web.port");
                                String applicationURL = System.getProperty("app.url");


                                // The trailing slash lets get append the web application context
                                // as the next path segment; if app.url is unset, nothing is added.
                                if(applicationURL != null)
                                {
                                                //Context must end with a forward slash
                                               applicationURL = applicationURL + "/";
                                }
                               
                                else
                                {
                                                applicationURL = "";
                                }
                               
                                // Only a non-null true secure flag gives https; a null flag counts
                                // as plain http.
                                String url = (_alParser.isSecured() != null && _alParser.isSecured().booleanValue()) ? "https://" : "http://";
                                url += webServer + ":" +  webPort + "/" + applicationURL;
                                _log.debug("LOG_ALERTS_EMAIL_URL",
                                               "Email URL for {0} is {1}",
                                               0L,
                                               new Object[]{"STANDALONE", url});
                                return url;
                }

                public String getWebURLMaster() throws EpiException
                {
                                SyncMetadataManager smm = SyncMetadataUtils.getSyncMetadataManager();
                                // The base is the URL of the current replica's master replica,
                                // taken from the sync metadata, plus a slash so get can append the
                                // context path.
                                String url = smm.getCurrentReplica().getMasterReplica().getUrl() + "/";
                                _log.debug("LOG_ALERTS_EMAIL_URL",
                                               "Email URL for {0} is {1}",
                                               0L,
                                               new Object[]{"MASTER", url});
                                return url;
                }

                public String getWebURLMobile() throws EpiException
                {
                                String webServer = "localhost";
                                String webPort = "8080";
                                String applicationURL = "";
                                String url = "http://" + webServer + ":" +  webPort + "/" + applicationURL;
                                _log.debug("LOG_ALERTS_EMAIL_URL",
                                               "Email URL for {0} is {1}",
                                               0L,
                                               new Object[]{"MOBILE", url});
                                return url;
                }
}
