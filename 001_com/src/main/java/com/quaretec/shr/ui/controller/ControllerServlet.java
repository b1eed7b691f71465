/*
 * Serves each kind of request through an EpnyControllerState. Most handlers first call a matching
 * initialize method on the state and check login where needed. They then either write bytes, XML
 * or script to the response, or set request attributes and include a JSP through includePage.
 * process uses the logged-in and new-state flags to decide whether input fields are autoset and
 * which action fields run, handles the mobile and master sign-on handshake, and renders the
 * current screen. It then finalizes the state and posts the outcome to the testing framework
 * adapter. Label and date script data is built once per Locale into two static caches.
 */
package com.quaretec.shr.ui.controller;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.cm.service.CMService;
import com.quaretec.shr.cm.util.CMSFile;
import com.quaretec.shr.cm.util.CMSUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.push.InternalPushTask;
import com.quaretec.shr.push.PushSubscription;
import com.quaretec.shr.push.PushSubscriptionManager;
import com.quaretec.shr.push.useraction.SimulatedUserAction;
import com.quaretec.shr.push.useraction.SimulatedUserActionTask;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.slice.SliceDownload;
import com.quaretec.shr.slm.CRBServerLicenseHelper;
import com.quaretec.shr.slm.CRBUserLicenseHelper;
import com.quaretec.shr.slm.License;
import com.quaretec.shr.slm.exception.CRBLicenseManagerException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.tf.adapters.ui.UIAdapter;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.ui.action.Action;
import com.quaretec.shr.ui.action.ActionContextImpl;
import com.quaretec.shr.ui.action.MobileControllerHelper;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.controller.field.DynamicMenuActionField;
import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.controller.field.InputField;
import com.quaretec.shr.ui.controller.field.MultiValueInputField;
import com.quaretec.shr.ui.controller.field.NoDefaultAppFoundException;
import com.quaretec.shr.ui.controller.field.SingleValueInputField;
import com.quaretec.shr.ui.element.ArrayBucket;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketAssignment;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.render.FormRenderer;
import com.quaretec.shr.ui.render.ListFormRenderer;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateServerException;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.util.UserShellPreferences;
import com.quaretec.shr.ui.util.export.ExportHandler;
import com.quaretec.shr.ui.util.export.ExportHelper;
import com.quaretec.shr.ui.util.export.ExportInfo;
import com.quaretec.shr.ui.util.fileupload.FileUpload;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeMenu;
import com.quaretec.shr.ui.view.RuntimeMenuSerializer;
import com.quaretec.shr.ui.view.RuntimeScreen;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.ui.view.tags.MenuTagHelper;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.algorithm.JavaScriptUtil;
import com.quaretec.shr.util.algorithm.TimeZoneDaylightFinder;
import com.quaretec.shr.util.algorithm.URIDecoder;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserDoesNotHavePermissionException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.exceptions.UserRuntimeException;
import com.quaretec.shr.util.internationalization.LocaleUtils;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.internationalization.element.LocaleElementsCache;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

/**
 * Web tier servlet responsible for getting the request, creating the State
 * object and calling the View and Logic handling ActionFields
 */

public class ControllerServlet extends EpnyServlet implements Controller 
{
      /**
       * Maps a Locale to the finished gEpnyCache script built by getCacheString. Entries are added
       * once and never removed. Only that synchronized static method touches the map, so threads
       * sharing this plain HashMap do not interleave their check and store.
       */
      private static HashMap cacheStrings = new HashMap();

      /**
       * Uses the same per-Locale scheme as cacheStrings, but holds the gEpnyDateCache script from
       * getDateCacheString. The daylight start and end values computed for the current year
       * therefore stay as they were on first build for as long as the class is loaded.
       */
      private static HashMap dateCacheStrings = new HashMap();

      /**
       * Name of the system property that isThisSliceOwner reads to choose the application for its
       * bio service; if the property is unset, that lookup receives null.
       */
      public static final String APPLICATION_NAME_PROPERTY = "application.name";
      public static final String SSO_USER_BIO_NAME = "sso_user";
      public static final String SSO_ROLE_BIO_NAME = "sso_role";
      public static final String SSO_USER_ROLE_REL_BIO_NAME = "sso_user_role_rel";
      public static final String WEBSERVICE_REQUEST_VALIDATE_USER = "validateUser";
      public static final String WEBSERVICE_REQUEST_GET_ROLES_FOR_USER = "getRolesForUser";
      
      // special query params used by slice download
      private static final String SLICE_ID_VAR = "epnySliceId";
      /**
       * Together with SLICE_ID_VAR, these name the query parameters that processSliceDownload
       * reads. The file name goes into the Content-Disposition header as given. The agent name may
       * be absent, in which case the logged-in user's name is used.
       */
      private static final String SLICE_FILENAME_VAR = "epnySliceFileName";
      private static final String SLICE_AGENT_NAME_VAR = "epnyUserName";

      /**
       * Same text as the replicaId parameter that redirectToMaster appends to the master URL and
       * that process copies into the user context; both places use the literal string.
       */
      public static final String REPLICA_ID_VAR = "replicaId";
      /**
       * Message keys that process passes to setLoginFormErrorMessage. The first is used when the
       * mobile server cannot get a sign-on token from the master. The second is used when a user
       * who does not own the local slice logs in on a mobile server. The third is used after a
       * failed DISCONNECTED login from the login page.
       */
      public static final String EXP_LOGIN_FAILED_ON_MASTER = "EXP_LOGIN_FAILED_ON_MASTER"; 
      public static final String EXP_LOGIN_FAILED_SYNC_NOT_YOURS = "EXP_LOGIN_FAILED_SYNC_NOT_YOURS"; 
      public static final String EXP_MAKESURE_YOU_TRIED_CONNECTED = "EXP_MAKESURE_YOU_TRIED_CONNECTED"; 
      /**
       * Request parameter read by processFileUpload. When it carries a bio ref string, the upload
       * overwrites the data of that existing content_data bio instead of creating a new one.
       */
      private static final String EXISTING_CONTENT_BIOREF = "EXISTING_CONTENT_REF";

      // Logger for the ControllerServlet.
      private static final ILoggerCategory _logger = LoggerFactory
                  .getInstance(ControllerServlet.class);

      /**
       * Testing framework service that postDataToTFAdapter looks up lazily. It stays null until a
       * lookup succeeds, and it is looked up again whenever posting throws.
       */
      private TestingFrameworkService _tfService;
      /**
       * Remaining lookup attempts on the normal path of postDataToTFAdapter. Each attempt
       * decrements it, so after ten failed lookups that path stops asking the service manager. The
       * retry inside its catch block does not consult this counter.
       */
      private int _iGetTfService = 10;

      // bytes of "<html>", written before inline html text downloads
      private static final byte[] HTML = {60, 104, 116, 109, 108, 62};

      /**
       * Reports the static flag that includeForm and includeListFilterForm use to choose between
       * the Java renderers and the form's JSP resource.
       */
      public static boolean useDynamicRendering() {
                  return useDynamicRendering;
      }

      /**
       * Because the flag is static, changing it affects every instance and every request thread at
       * once.
       */
      public static void setDynamicRendering(boolean value) {
                  useDynamicRendering = value;
      }

      /**
       * Turns a throwable's full stack trace into a string, so the form and page error paths can
       * print it into the response body.
       */
      private static String exceptionDescription(Throwable ex) {
                  StringWriter sw = new StringWriter();
                  PrintWriter pw = new PrintWriter(sw);
                  ex.printStackTrace(pw);
                  pw.flush();
                  return sw.toString();
      }

      /**
       * Process Request from Email Link.
       * 
       * @param state
       *                            state.
       */
      protected void processEmailLink(EpnyControllerState state) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_EMAIL_LINK_REQ",
                                                      "Processing request from Email link",
                                                      SuggestedCategory.UI);
                  }
                  // Email-link requests need only the state initialized here. On
                  // NoDefaultAppFoundException the user gets a localized message. Any other
                  // failure is only logged, and this method writes nothing further.
                  try {
                              state.initializeEmailLinkRequest();
                  } catch (NoDefaultAppFoundException ex) {
                              _logger.error(ex);
                              // A Java locale is taken from the state only when the request
                              // reports a locale; otherwise null is passed to StringDisplay along
                              // with the English fallback text.
                              Locale l = state.getRequest().getLocale() != null ? state
                                                      .getLocale().getJavaLocale()
                                                      : null;
                              String msg = StringDisplay
                                                      .getText(
                                                                              l,
                                                                              "TXT_NO_DEFAULT_APPLICATION_DEFINED",
                                                                              "Unable to map the URL to a valid application. Check that you have entered a valid application URL");
                              sendSystemMessage(state.getResponse(), msg);
                              return;
                  } catch (Throwable t) {
                              // Any other throwable, including runtime errors from the
                              // initializer, is logged under LOG_ERROR_INIT_STATE_1, and the
                              // method returns without writing a body itself.
                              _logger.error("LOG_ERROR_INIT_STATE_1",
                                                      "Error initializing State", t);
                              return;
                  }

      }

      /**
       * Process Request from a Hot URL.
       * 
       * @param state
       *                            state.
       */
      protected void processUrl(EpnyControllerState state) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_URL_REQ", "Processing URL request",
                                                      SuggestedCategory.UI);
                  }
                  try {
                              // Same pattern as processEmailLink, but the state is prepared for a
                              // hot URL request. A URL that maps to no default application
                              // produces the localized system message.
                              state.initializeUrlRequest();
                  } catch (NoDefaultAppFoundException ex) {
                              _logger.error(ex);
                              Locale l = state.getRequest().getLocale() != null ? state
                                                      .getLocale().getJavaLocale()
                                                      : null;
                              String msg = StringDisplay
                                                      .getText(
                                                                              l,
                                                                              "TXT_NO_DEFAULT_APPLICATION_DEFINED",
                                                                              "Unable to map the URL to a valid application. Check that you have entered a valid application URL");
                              sendSystemMessage(state.getResponse(), msg);
                              return;
                  } catch (Throwable t) {
                              // This key is shared with processJs, so the log key alone does not
                              // show which of the two handlers failed.
                              _logger.error("LOG_ERROR_INIT_STATE_2",
                                                      "Error initializing State", t);
                              return;
                  }

      }

      /**
       * Process request for the JS file
       * 
       * @param state
       *                            state.
       */
      protected void processJs(EpnyControllerState state) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_JS_REQ", "Processing JS request",
                                                      SuggestedCategory.UI);
                  }
                  try {
                              // Prepares the state for a script request. Error handling matches
                              // processUrl, including the message sent when no default application
                              // is found.
                              state.initializeJsRequest();
                  } catch (NoDefaultAppFoundException ex) {
                              _logger.error(ex);
                              Locale l = state.getRequest().getLocale() != null ? state
                                                      .getLocale().getJavaLocale()
                                                      : null;
                              String msg = StringDisplay
                                                      .getText(
                                                                              l,
                                                                              "TXT_NO_DEFAULT_APPLICATION_DEFINED",
                                                                              "Unable to map the URL to a valid application. Check that you have entered a valid application URL");
                              sendSystemMessage(state.getResponse(), msg);
                              return;
                  } catch (Throwable t) {
                              _logger.error("LOG_ERROR_INIT_STATE_2",
                                                      "Error initializing State", t);
                              return;
                  }

      }

      /**
       * Answers a menu request with XML. The state is initialized, then the user is checked for a
       * valid role, LOGIN permission and a product license, in that order. Only after that is the
       * menu named by menuid built and serialized. Any throwable in this chain is logged at info
       * level. If the user already holds a license for the product, that license is then released
       * from the user bean and the license helper.
       */
      protected void processNavMenu(EpnyControllerState state) {
                              if (_logger.isInfoEnabled()) {
                                          _logger.info("LOG_PROC_NAV_MENU_REQ",
                                                                  "Processing NAV_MENU request",
                                                                  SuggestedCategory.UI);
                              }
                              
                              // Declared outside the try so the catch block knows which product's
                              // license to release. It stays null if initialization fails before
                              // the app is read, and the product lookup in the catch then receives
                              // null.
                              String productName = null;
                              try {
                              
                                          state.initializeRequest();                            
                                          EpnyUserContext ctx = state.getUserBean().getUserContext();
                                          // The application name goes into the user context before
                                          // the role, permission and license checks run.
                                          ctx.setApplication(state.getApplicationName());
                                          // Save product for later, once we have license.
                                          AppApplication app = state.getApp();
                                          // The product name used for licensing is the
                                          // application's URL value, and the application id feeds
                                          // the LOGIN permission check. Both are null when the
                                          // state has no app.
                                          productName = (app!=null)?app.getUrl():null;
                                          GUID appId = (app!=null)?app.getID():null;
                                          
                                         // Check user role
                                          _logger.debug("LOG_PROC_NAV_MENU_ROLE_CHECK",
                                                                  "Checking if the user has a valid role",
                                                                  SuggestedCategory.UI);
                                          // The return value is not used; only an exception thrown
                                          // from this call stops the request at this point.
                                          state.getServiceManager().hasValidUserRole();
                                       
                                          // Check for login permission
                                          _logger.debug("LOG_PROC_NAV_MENU_PERM_CHECK",
                                                                  "Checking if the role has permission to log into this application",
                                                                  SuggestedCategory.UI);
                                         // A missing LOGIN permission becomes a
                                         // UserDoesNotHavePermissionException, which the catch
                                         // below treats like any other failure.
                                         if (!state.getServiceManager().hasPermission(appId, "LOGIN"))
                                              throw new UserDoesNotHavePermissionException();
                                         
                                              //  Check for user license
                                              _logger.debug("LOG_PROC_NAV_MENU_LICENSE_CHECK",
                                                                  "Checking if the user has a license for this application",
                                                                  SuggestedCategory.UI);
                                              
                                              // A failed license check throws with the user name
                                              // and product name as message arguments. The catch
                                              // then tries to release any license already recorded
                                              // for that product.
                                              if(!CRBUserLicenseHelper.getInstance().checkLicense(state,productName))
                                                  throw new CRBLicenseManagerException("EXP_CS_1",
                                                                                                                              "Failed to retrive valid license for user {0} and product {1}",
                                                                                                                              new Object[] { state.getUserBean().getName(),productName});
                             
                                          
                                          HttpServletRequest request = state.getRequest();
                                          HttpServletResponse response = state.getResponse();
                                          Metadata metadata = Metadata.getInstance();
                                          
                                          String menuId = request.getParameter("menuid");
                                          Menu menuMD = metadata.lookupMenu(menuId);
                                          
                                          // The fixed form named NavMenu Request Form, placed in a
                                          // RuntimeSlot named NAVSLOT with id 0, supplies the
                                          // widget that the runtime menu is attached to.
                                          Form formMD = metadata.getForm("NavMenu Request Form");
                                          RuntimeSlot slot = new RuntimeSlot("NAVSLOT",0L);
                                          RuntimeForm form = MetaDataAccess.getInstance().getForm(state, formMD, slot, 0);
                                          RuntimeWidget widget= (RuntimeWidget)form.getFormWidgetByName("NavMenu Request Widget");
                                          
                                          // The form is pushed onto the state, and the current
                                          // screen is set to Root Screen, before MenuTagHelper is
                                          // built from this state to expand the menu.
                                          state.pushForm(form);                                       
                                          state.setCurrentScreen("Root Screen");
                                          
                                          RuntimeMenu menu = new RuntimeMenu(menuMD,widget);                           
                                          // buildRuntimeMenuElement receives an empty attribute
                                          // map, and its result replaces the unexpanded menu.
                                          menu = (RuntimeMenu)(new MenuTagHelper(state)).buildRuntimeMenuElement(menu,new HashMap());
                                                                                                                          
                                          String xml = new RuntimeMenuSerializer(state).serializeMenu(menu);
                                          // Headers are written before the content type is set and
                                          // the XML is printed. finalizeRequest runs only when
                                          // every step before it succeeded.
                                          writeResponseHeaders(state,state.getResponse());
                                          response.setContentType("text/xml");
                                          PrintWriter writer = response.getWriter();                                                   
                                          writer.println(xml);
                                          state.finalizeRequest();
                              }   
                              catch (Throwable t) {                             
                                          _logger.info("LOG_ERROR_PROC_NAV_MENU",
                                                                  "Error processing the Nav Menu", t);   
                                          // The saved product name is mapped to a product id. When
                                          // the user bean holds a license for that id, the license
                                          // is removed from the bean and then returned to the
                                          // license helper. A CRBLicenseManagerException from
                                          // either step is ignored.
                                          Long productId = CRBServerLicenseHelper.getInstance().getProductIdByProductName(productName);
                                          if (productId != null) {
                                                 License license = state.getUserBean().getLicense(productId);
                                                 if (license != null) {
                                                           try{
                                                                       state.getUserBean().removeLicense(productId);
                                                                       CRBUserLicenseHelper.getInstance().releaseUserLicense(license);
                                                           }catch(CRBLicenseManagerException crblme){
                                                           }                                           
                                                 }      
                                          }
                              }   

      }

      /**
       * Called by process on a mobile server after a CONNECTED or CONNECTEDSYNC login. A
       * twelve-hour token is obtained from the current mobile token and the stored temporary
       * password. The token, a random login request id, the mobile base URL and the replica id are
       * then appended to the masterUrl kept in the user context. The result is handed to
       * extensions through event 34/2. Any exception produces one fixed log entry and nothing
       * else.
       */
      protected void redirectToMaster(EpnyControllerState state)
      {
                              try
                              {

                                          HttpServletResponse response = state.getResponse();
                                          UserBean ub = state.getUserBean();
                                          EpnyUserContext userCtxt = ub.getUserContext();
                                          if (userCtxt != null)
                                          {
                                                   // get master url out of user context
                                                      String masterUrl = (String)userCtxt.get("masterUrl");
                                                      // masterUrl and tempPassword are read from the user
                                                      // context; process puts tempPassword there whenever
                                                      // the user bean holds a non-blank password.
                                                      String currentMobileToken = ub.getToken();
                                                      // 43200 seconds times 1000 gives milliseconds, so
                                                      // the new token expires twelve hours after now.
                                                      java.util.Date twelveHrsFromNow = new Date(System.currentTimeMillis() + 43200L * 1000L); 
                                                      String name = ub.getUserName();
                                                      String password = (String)userCtxt.get("tempPassword");
                                                      // The session helper exchanges the current mobile
                                                      // token, user name and password for a token that
                                                      // expires at that time. A null result skips the URL
                                                      // building below.
                                                      String mobile12HrToken = SSOManager.getComponentRegistry().getUserAuthSessionHelper().reAuthenticateExpiredSession(currentMobileToken, name ,password , twelveHrsFromNow);
                                                      // The single-argument URLEncoder.encode uses the
                                                      // platform default charset. The token itself never
                                                      // appears in the two log entries, which record only
                                                      // that it was created.
                                                      String encodedMobile12HrToken = URLEncoder.encode(mobile12HrToken);
                                                      _logger.info("LOG_UNENCODED_TOKEN",
                                                                              "Un-encoded mobile12HrToken created",
                                                                              SuggestedCategory.SYNCHRONIZATION);
                                                      _logger.info("LOG_ENCODED_TOKEN",
                                                                              "Encoded mobile12HrToken created",
                                                                              SuggestedCategory.SYNCHRONIZATION);   
                                                      // The mobile base URL sent to the master is this
                                                      // servlet's non-SSL dynamic content URL, passed
                                                      // through HTMLEncoder.encode with the flag true.
                                                      String encodedAppUrl = HTMLEncoder.encode(dynamicContentUrl, true);
                                                      String FQID = ub.getName();
                                                      // Agent name derived from the user bean's full name;
                                                      // it becomes the fifth event argument.
                                                      String agentName = MobileControllerHelper.getAgentName(FQID);
                                                      

                                                      // Both a master URL and a new token are required.
                                                      // Otherwise the user context is left unchanged and
                                                      // no event fires.
                                                      if (masterUrl != null && mobile12HrToken != null)
                                                      {
                                                                  // update cntxt
                                                                  GUID replicaIdGuid = SyncMetadataUtils.getCurrentReplicaId(Metadata.getInstance());
                                                                  // When metadata has no current replica, the replica
                                                                  // id is sent as an empty string, so the parameter is
                                                                  // always present in the URL.
                                                                  String replicaId = "";
                                                                  if (replicaIdGuid != null)
                                                                  {
                                                                              replicaId=replicaIdGuid.toString();
                                                                  }
                                                                  // The generator is seeded with the current time, and
                                                                  // nextInt(32768) yields a value from 0 to 32767,
                                                                  // used as the S|G|loginRequest value.
                                                                  Random randGen = new Random(System.currentTimeMillis());
                                                                  int rand = randGen.nextInt(32768);
                                                                  // Every value is appended after an ampersand, so
                                                                  // masterUrl must already contain a query part.
                                                                  // Example: masterUrl B?x=1, encoded token T, random
                                                                  // 42, app URL A and replica R give
                                                                  // B?x=1&mobileToken=T&S|G|loginRequest=42&mobileBaseUrl=A&replicaId=R.
                                                                  masterUrl = masterUrl + "&" + "mobileToken" + "=" + encodedMobile12HrToken + "&" + "S|G|loginRequest" + "=" + Integer.toString(rand) + "&" + "mobileBaseUrl" + "=" + encodedAppUrl + "&" + "replicaId" + "=" + replicaId;
                                                                  // The extended URL is written back under masterUrl,
                                                                  // so any later read of that key sees the appended
                                                                  // parameters.
                                                                  userCtxt.put("masterUrl", masterUrl);  
                                                                  // Extensions are fetched for a fixed application
                                                                  // looked up by name in metadata, regardless of the
                                                                  // application this request came in on.
                                                                  AppApplication application = Metadata.getInstance().getAppApplication("Sales");
                                                                  GUID applicationId = application.getID();
                                                                  IExtension extensions  =  ExtensionManager.getExtensions(applicationId, true);
                                                                                                                                    
                                                                  String responseString = masterUrl;
                                                                  // The argument order is positional and must match
                                                                  // the event 34/2 handler: the response, the full
                                                                  // URL, the masterToken from the user context, the
                                                                  // full user id, the agent name, and the state.
                                                                  Object[] args = new Object[6];
                                                                  args[0] = response;                                                                        
                                                                  args[1] = responseString; 
                                                                  args[2] = (String)ub.getUserContext().get("masterToken");
                                                                  args[3] = FQID;
                                                                  args[4] = agentName;
                                                                  args[5] = state;                                                                      
                                                                  extensions.fireEvent(34,2,args);                        
                                                      }

                                          }
                              }
                              catch(Exception e)
                              {
                                          // Every failure in this method, such as a missing
                                          // application or a failed re-authentication, ends here
                                          // with the same log entry and no message to the browser.
                                          _logger.error("EXP_SSO_TOKEN_OF_MASTER_NULL","sso token of the master server is null. Play down sequence from master to mobile may be affected",0L);               
                              }

      }
      /**
       * Handles a connected logout on a mobile server. SSOManager turns the masterToken parameter
       * into a user id, an agent name is derived from that id, and extensions are notified through
       * event 34/3. A missing token or any exception is only logged.
       */
      protected void processMoblileConnectedLogout(EpnyControllerState state)
      {
                  try
                  {

                                          HttpServletRequest request = state.getRequest();
                                          // When masterToken is absent, control goes to the else
                                          // branch, which logs EXP_SSO_TOKEN_OF_MASTER_NULL and
                                          // fires no event.
                                          String masterToken = request.getParameter("masterToken");


                                          EpnyUserContext ctx = state.getUserBean().getUserContext();
                                          // The user context is tied to this request's application
                                          // before extensions are notified.
                                          ctx.setApplication(state.getApplicationName());

                                           
                                          if (masterToken != null)
                                          {
                                                      AppApplication application = Metadata.getInstance().getAppApplication("Sales");
                                                      GUID applicationId = application.getID();
                                                      IExtension extensions  =  ExtensionManager.getExtensions(applicationId, true);
                                                     
                                                      String FQID = null;
                  
                                                      try
                                                      {
                                                                  // If the token cannot be resolved, the error is
                                                                  // logged and FQID stays null; the agent lookup and
                                                                  // the event below still run with that null.
                                                                  FQID = SSOManager.getUserID(masterToken);
                                                                  _logger.debug("LOG_MASTER_TOKEN","Controller: masterToken received",SuggestedCategory.SYNCHRONIZATION);
                                                                  _logger.debug("LOG_MASTER_FQID","Controller: FQID : {0}",SuggestedCategory.SYNCHRONIZATION,FQID);
                                                      }
                                                      catch(Exception ex)
                                                      {
                                                                  _logger.error("EXP_COULD_NOT_GET_FQID","Error while extracting the Fqid from the sso token. Play down sequence from master to mobile may be affected",0L);
                                                      }

                                                      String agentName = null;

                                                      // getAgentName receives whatever FQID holds,
                                                      // including null.
                                                      agentName = MobileControllerHelper.getAgentName(FQID);
                                                      

                                                      // Event 34/3 receives four arguments in this order:
                                                      // the master token, the user id, the state, and the
                                                      // agent name. This order differs from the 34/2 array
                                                      // in redirectToMaster.
                                                      Object[] args = new Object[4];
                                                      args[0] = masterToken;                                                                      
                                                      args[1] = FQID;
                                                      args[2] = state;
                                                      args[3] = agentName;
                                                      extensions.fireEvent(34,3,args);
                                          }
                                          else
                                          {
                                                      _logger.error("EXP_SSO_TOKEN_OF_MASTER_NULL","sso token of the master server is null. Play down sequence from master to mobile may be affected",0L);                         
                                          }



                  }
                              catch(Exception e)
                              {
                                          _logger.error("EXP_ERROR_WHILE_DOING_LOGOUT_ON_MOBILE_PLAYDOWN_ERROR_POSSIBLE","Error occurred while logging out from mobile server. Play down sequence from master to mobile may be affected",e);    
                              }

      }

      /**
       * Streams a slice file to the caller. After initialization, a user who is not logged in gets
       * status 403; otherwise SliceDownload writes the slice for the requested agent straight to
       * the response output stream. An EpiException becomes a small HTML page whose script reports
       * status 0, with the encoded stack trace, to the parent staging frame manager.
       */
      protected void processSliceDownload(EpnyControllerState state) {
                  // process a slice download request
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_SD_REQ",
                                                      "Processing slice download request",
                                                      SuggestedCategory.UI);
                  }
                  // The state is initialized first because the login status and the response are
                  // both read from it below.
                  state.initializeSliceDownloadRequest();
                  HttpServletResponse response = state.getResponse();
                  // send failure if user isn't logged in
                  if (!state.isLoggedIn()) {
                              // Sets 403 and returns without writing a body.
                              response.setStatus(HttpServletResponse.SC_FORBIDDEN,
                                                      "Forbidden");
                              return;
                  }
                  String errmsg = null;
                  PrintWriter w = null;
                  OutputStream os = null;
                  try {
                              // Error text and the binary slice share one output stream. The
                              // PrintWriter flushes on every println, so each error line is pushed
                              // out at once.
                              os = response.getOutputStream();
                              // create a PrintWriter and allow it to autoflush text
                              w = new PrintWriter(os, true);
                  } catch (IOException ioe) {
                              // A failure to obtain the stream is only logged, and processing
                              // continues with os and w still null.
                              _logger.error("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", ioe);
                  }
                  try {
                              HttpServletRequest request = state.getRequest();
                              // read the query
                              String sliceId = request.getParameter(SLICE_ID_VAR);
                              String agentName = request.getParameter(SLICE_AGENT_NAME_VAR);
                              String sliceFileName = request
                                                      .getParameter(SLICE_FILENAME_VAR);
                              if (_logger.isInfoEnabled()) {
                                          _logger
                                                                  .info(
                                                                                          "LOG_SD_REQ_DETAILS",
                                                                                          "Request slice [{0}] for agent [{1}] and filename [{2}]",
                                                                                          SuggestedCategory.UI,
                                                                                          sliceId, agentName, sliceFileName);

                              }
                              // The attachment disposition tells the browser to save the bytes,
                              // using the epnySliceFileName value unchanged as the file name.
                              response.addHeader("Content-Disposition",
                                                      "attachment; filename=" + sliceFileName);
                              response.setContentType("application/octet-stream");

                              // The slice belongs to the agent named in the request or, when that
                              // parameter is missing, to the logged-in user's name.
                              SliceDownload.getInstance().processSliceRequest(
                                                      (agentName != null) ? agentName : state.getUser()
                                                                              .getName(), sliceId, os);
                  } catch (EpiException e) {
                              // Only EpiException is caught here, and its full stack trace becomes
                              // the message shown in the staging frame.
                              errmsg = e.getStackTraceAsString();
                  } finally {
                              // The finally block writes the error page only when errmsg was set;
                              // after a successful download nothing is added after the slice
                              // bytes.
                              if (errmsg != null) {
                                          // send the error message to the staging frame
                                          try {
                                                      w.println("<html><head><script>");
                                                      w.println("function init() {");
                                                      w.println("var response = new Object;");
                                                      w.println("response.status = 0;");
                                                      // The message is escaped for a single-quoted
                                                      // JavaScript string inside a script element before
                                                      // it is embedded.
                                                      w
                                                                              .println("response.errorMessage = '"
                                                                                                      + HTMLEncoder
                                                                                                                              .encodeJavaScriptStringInScript(errmsg)
                                                                                                      + "';");

                                                      w
                                                                              .println("parent.gEpnyStagingFrameManager.fileSliceRequestResponse(response);");
                                                      w.println("}");
                                                      w.println("</script>");
                                                      w.println("<body onload=\"init()\">");
                                                      w.println("</body></html>");
                                          } catch (Throwable ee) {
                                                      // A failure while writing the error page is logged
                                                      // and otherwise ignored.
                                                      _logger
                                                                              .error(
                                                                                                      "LOG_SLICE_DOWNLOAD_ERROR2",
                                                                                                      "Can't send slice download error to browser",
                                                                                                      ee);
                                          }

                              }
                  }
      }

      /**
       * _helpLocales maps a lower-cased application name to a map keyed by locale name. Help
       * counts as installed when that inner map has a non-null entry for the exact locale name.
       * Example: MyApp with en_US looks up myapp, then en_US. A missing application entry gives
       * false.
       */
      @SuppressWarnings("unchecked")
      public boolean isHelpInstalled(String applicationName, String localeName) {
                  if (_helpLocales
                                          .get(applicationName.toLowerCase()) != null) {
                              return ((Map) _helpLocales
                                                      .get(applicationName.toLowerCase()))
                                                      .get(localeName) != null ? true : false;
                  }
                  return false;
      }

      /**
       * Produces the HTML for a pushed popup or interaction. After the push state is initialized,
       * request parameters supply the agent, interaction, subscription and task type. A
       * SimulatedUserActionTask replays the posted user actions into an Event, and the Event's
       * interactionHTML property is written to the response. Failures are logged with every
       * tracked id and recorded on the subscription. finalizePushRequest always runs and is told
       * whether output was sent.
       */
      protected void processPush(EpnyControllerState state) {
                  // process a push request
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_PUSH_REQ",
                                                      "Processing Push request",
                                                      SuggestedCategory.UI);
                  }
                  // Declared outside the try so the catch block can name them in the error and
                  // mark the subscription; psId stays -1 when the id was never parsed.
                  boolean fSuccess = false;
                  PushSubscription ps = null;
                  // keep track in case of error
                  String interactionId = null;
                  String agentId = null;
                  String taskType = null;
                  int psId = -1;
                  try {
                              // Attribute T is set to TRUE on the device's request before the push
                              // state is initialized.
                              state.getDevice().getRequest().setAttribute(
                                                      "T", Boolean.TRUE);
                              // homeInteractionId and true are passed to the initializer; login
                              // status is checked only later.
                              state.initializePushRequest(
                                                      "homeInteractionId", true);
                              HttpServletRequest request = state.getRequest();
                              interactionId = request.getParameter("interactionID");
                              agentId = request.getParameter("agent");
                              if (_logger
                                                      .isEnabledFor(10000)) {
                                          _logger.debug("LOG_SIMULATEDUSERTASKGETTINGOUTPUT",
                                                                  "Getting dialog html for interaction {0} and agent {1}",
                                                                  SuggestedCategory.PUSH,
                                                                  interactionId, agentId);
                              }
                              // get the push subscription id from the request
                              psId = Integer.parseInt(request
                                                      .getParameter("push_subscription_id"));
                              // push_subscription_id must parse as an int. A missing or
                              // non-numeric value throws before ps is assigned, so the catch has
                              // no subscription to mark.
                              ps = PushSubscriptionManager.getInstance().getSubscription(psId);
                              taskType = request.getParameter("type");
                              // set the state in the request
                              request.setAttribute(
                                                      "com.quaretec.shr.ui.state.EpnyViewState", state);

                              // set the url for the static and dynamic content
                              boolean ssl = isSecureRequest(request);
                              // SSL is chosen if the request itself is secure or if
                              // PUSH_REQUEST_SSL parses as true. The parameter can switch SSL on
                              // but never off.
                              String sslString = request
                                                      .getParameter("PUSH_REQUEST_SSL");
                              if (sslString != null) {
                                          ssl = ssl || Boolean.valueOf(sslString).booleanValue();
                              }
                              // Included pages read the state and the content URL roots from these
                              // attributes, which hold the SSL variants when ssl is set.
                              request
                                                      .setAttribute(
                                                                              "com.quaretec.shr.ui.controller.StaticContentUrl",
                                                                              ssl ? staticSSLContentUrl
                                                                                                      : staticContentUrl);
                              request
                                                      .setAttribute(
                                                                              "com.quaretec.shr.ui.controller.DynamicContentUrl",
                                                                              ssl ? dynamicSSLContentUrl
                                                                                                      : dynamicContentUrl);

                              // A push back-connection whose user is not logged in fails with an
                              // EpiException, which the catch below wraps and logs.
                              if (!state.isLoggedIn()) {
                                          throw new EpiException(
                                                                  "EXP_PUSH_BACK_CONNECTION_NOT_LOGGED_IN",
                                                                  "User could not be logged in to the Push back-connection.",
                                                                  SuggestedCategory.PUSH);
                              } else {
                                          Event event = null;

                                          // create an event object with the agent and interaction id parameter
                                          event = new Event();
                                          // The event carries the agent, interaction id and type
                                          // as properties, plus the USER_ACTION array set below,
                                          // so the task can read all of them from the event.
                                          event.setEventProperty(
                                                                  "agent",
                                                                  agentId);
                                          event.setEventProperty(
                                                                  "interactionID",
                                                                  interactionId);
                                          event.setEventProperty("type", taskType);

                                          // get the simulated actions:
                                          ArrayList userActionsList = getSimulatedUserActions(
                                                                  request);
                                          // The list from getSimulatedUserActions is copied into a
                                          // typed array; since that list always has at least one
                                          // entry, the array is never empty.
                                          SimulatedUserAction[] userActions = new SimulatedUserAction[userActionsList
                                                                  .size()];
                                          for (int i = 0; i < userActionsList.size(); i++) {
                                                      userActions[i] = (SimulatedUserAction) userActionsList
                                                                              .get(i);
                                          }
                                          event.setEventProperty(
                                                                  "USER_ACTION",
                                                                  userActions);

                                          // starts up the simulated user action task to perform the actions
                                          InternalPushTask pushTask = null;
                                          // INTERACTION_ASK, INTERACTION_NEW and POPUP are the
                                          // types that create a SimulatedUserActionTask. An ASK
                                          // push is also recorded on the state before the task
                                          // runs.
                                          if (taskType
                                                                  .equals("INTERACTION_ASK")
                                                                  || taskType
                                                                                          .equals("INTERACTION_NEW")
                                                                  || taskType
                                                                                          .equals("POPUP")) {
                                                      pushTask = new SimulatedUserActionTask();
                                          }
                                          if (taskType.equals("INTERACTION_ASK")){
                                                      state.setAskInteractionPushed();
                                          }
                                          // The task fills interactionHTML on the event; printing
                                          // and flushing it is the entire response body.
                                          pushTask.doTask(event, interactionId, state);
                                          // get the HTML from the event and write it out - that is all we do
                                          PrintWriter out = state.getResponse().getWriter();
                                          out.print(event
                                                                  .getEventProperty("interactionHTML"));
                                          out.flush();
                                          // fSuccess becomes true only after the flush, so any
                                          // exception up to this point makes finalizePushRequest
                                          // report failure.
                                          fSuccess = true;
                              }
                  } catch (Exception e) {
                              // The original exception is wrapped with the agent, subscription id,
                              // interaction and type as message arguments; the id shows as -1 when
                              // it was never parsed.
                              EpiException ex = new EpiException(
                                                      "EXP_PUSH_PROCESS_BACK_CONNECTION",
                                                      "Could not generate HTML for Push popup or interaction for agent <{0}>,push subscription <{1}>, interaction <{2}>, push type <{3}>",
                                                      e, new Object[] { agentId, new Integer(psId),
                                                                              interactionId, taskType });
                              _logger.error(ex);
                              try {
                                          // The error is attached to the subscription under the
                                          // interaction id, and any exception from doing so is
                                          // swallowed.
                                          if (ps != null) {
                                                      // set the error in the subscription
                                                      ps.setError(interactionId, e);
                                          }
                              } catch (Exception e2) {
                              } // ignore
                  } finally {
                              // Runs on success and failure alike, passing whether HTML was
                              // written.
                              state.finalizePushRequest(fSuccess);
                  }
      }

      /**
       * Collects numbered action parameters, push_formName0, push_slotName0 and so on, until a
       * form name is missing. Index 0 is always added, even when all of its parameters are absent,
       * so the list has at least one entry. Example: form names for indexes 0 and 1 but not 2 give
       * two actions, and the loop stops at i = 2.
       */
      private ArrayList getSimulatedUserActions(HttpServletRequest request) {
                              ArrayList retval = new ArrayList();
                              boolean noMoreActionsFound = false;
                              int i = 0;
                              while (noMoreActionsFound == false) {
                                          String formName = request.getParameter("push_formName" + i);
                                          String slotName = request.getParameter("push_slotName" + i);
                                          String formWidgetName = request
                                                                  .getParameter("push_formWidgetName" + i);
                                          String eventName = request.getParameter("push_eventName" + i);
                                          String bioRefString = request.getParameter("push_bioRef" + i);
                                          BioRef bioRef=null;
                                          // A bio ref is built only from a non-empty push_bioRef
                                          // value; otherwise the action carries null.
                                          if(null != bioRefString && !"".equals(bioRefString))
                                              bioRef =  BioRef.createBioRefFromString(bioRefString);
                                          
                                          // The stop test looks only at the form name, so an index
                                          // whose form name exists but whose other fields are
                                          // missing still becomes an action with nulls.
                                          if (formName == null && i != 0) {
                                                      noMoreActionsFound = true;
                                          } else {
                                                      retval.add(new SimulatedUserAction(formName,
                                                                              slotName, formWidgetName, eventName,bioRef));
                                          }
                                          i++;
                              }
                              return retval;
      }

      /**
       * Process a Cache request.
       * 
       * @param state
       *                            The controller state.
       * @param localeVar
       *                            The locale string.
       */
      protected void processCache(EpnyControllerState state, String localeVar) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_CACHE_REQ",
                                                      "Processing Cache (of labels/text messages) request",
                                                      SuggestedCategory.UI);
                  }
                  // Serves the script that defines gEpnyCache for one locale. A matching build tag
                  // in If-None-Match gives 304 with no body. A recognised locale gives the cached
                  // script plus an expiry header. An unknown locale is only logged, leaving the
                  // body empty.
                  state.initializeCacheRequest();
                  try {
                              HttpServletRequest request = state.getRequest();
                              HttpServletResponse response = state.getResponse();
                              // answer with 304 when the client sent the current build info
                              boolean notModified = false;

                              // Build info is ap.buildversion and ap.buildnumber joined by a dash;
                              // for example, 7 and 123 give 7-123. If either property is unset, no
                              // 304 is ever sent and the body is always produced.
                              String buildNumber = System
                                                      .getProperty("ap.buildnumber");
                              String buildVersion = System
                                                      .getProperty("ap.buildversion");
                              String buildInfo = null;
                              if (buildNumber != null && buildVersion != null) {
                                          buildInfo = buildVersion + "-" + buildNumber;
                                          String buildInfoHeader = request
                                                                  .getHeader("If-None-Match");
                                          if (buildInfo.equals(buildInfoHeader)) {
                                                      notModified = true;
                                          }
                              }
                              // Returning before any write keeps the 304 response empty.
                              if (notModified) {
                                          response.setStatus(HttpServletResponse.SC_NOT_MODIFIED,
                                                                  "Not Modified");
                                          return;
                              }

                              boolean fromIframe = false;
                              // A locale string containing _iframe asks for output wrapped in a
                              // script element. The suffix and anything after it are cut off, so
                              // en_US_iframe becomes en_US.
                              int index = localeVar.indexOf("_iframe");
                              if (index != -1) {
                                          fromIframe = true;
                                          localeVar = localeVar.substring(0, index);
                              }
                              // A string that gives no Locale falls through to the else branch,
                              // which only logs.
                              Locale loc = LocaleUtils.getLocaleFromString(localeVar);
                              if (loc != null) {
                                          // set expiration header to 1 week
                                          setExpirationHeader(response, 604800L);

                                          // getCacheString returns the cached script, building it
                                          // on first use for this locale.
                                          String data = getCacheString(loc);
                                          PrintWriter writer = response.getWriter();
                                          // Plain script output copies gEpnyCache into gEpnyTop in
                                          // the requesting window. Framed output is wrapped in a
                                          // script element and copies it into parent.gEpnyTop
                                          // instead.
                                          if (!fromIframe) {
                                                      writer.println(data);
                                                      writer
                                                                              .println("if(gEpnyTop!=null)gEpnyTop.gEpnyCache=gEpnyCache;");
                                          } else {
                                                      writer.println("<script>");
                                                      writer.println(data);
                                                      writer
                                                                              .println("if(parent.gEpnyTop!=null)parent.gEpnyTop.gEpnyCache=gEpnyCache;");
                                                      writer.println("</script>");
                                          }
                              } else {
                                          _logger.error("LOG_BAD_CACHE_REQUEST",
                                                                  "bad locale in cache request",
                                                                  SuggestedCategory.UI);
                              }
                  } catch (SocketException se) {
                              // A socket error is logged as a warning, matching a client that went
                              // away; other I/O errors are logged as errors.
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", se);

                  } catch (IOException ioe) {
                              _logger.error("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", ioe);
                  }
      }

      /**
       * Process a date Cache request.
       * 
       * @param state
       *                            The state
       * @param localeVar
       *                            The locale
       */
      protected void processDateCache(EpnyControllerState state, String localeVar) {

                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_DATE_CACHE_REQ",
                                                      "Processing Cache request",
                                                      SuggestedCategory.UI);
                  }
                  // Same flow as processCache, including the build-tag 304 check and the _iframe
                  // suffix, but the body is the gEpnyDateCache script from getDateCacheString.
                  state.initializeCacheRequest();
                  try {
                              HttpServletRequest request = state.getRequest();
                              HttpServletResponse response = state.getResponse();
                              // answer with 304 when the client sent the current build info
                              boolean notModified = false;
                              String buildNumber = System
                                                      .getProperty("ap.buildnumber");
                              String buildVersion = System
                                                      .getProperty("ap.buildversion");
                              String buildInfo = null;
                              if (buildNumber != null && buildVersion != null) {
                                          buildInfo = buildVersion + "-" + buildNumber;
                                          String buildInfoHeader = request
                                                                  .getHeader("If-None-Match");
                                          if (buildInfo.equals(buildInfoHeader)) {
                                                      notModified = true;
                                          }
                              }
                              if (notModified) {
                                          response.setStatus(HttpServletResponse.SC_NOT_MODIFIED,
                                                                  "Not Modified");
                                          return;
                              }

                              boolean fromIframe = false;
                              int index = localeVar.indexOf("_iframe");
                              if (index != -1) {
                                          fromIframe = true;
                                          localeVar = localeVar.substring(0, index);
                              }
                              Locale loc = LocaleUtils.getLocaleFromString(localeVar);
                              if (loc != null) {
                                          // Uses the same expiry value that processCache passes.
                                          setExpirationHeader(response, 604800L);
                                          String data = getDateCacheString(loc);
                                          PrintWriter writer = response.getWriter();
                                          if (!fromIframe) {
                                                      writer.println(data);
                                                      // The copied global is gEpnyDateCache, so the label
                                                      // cache and the date cache are installed on gEpnyTop
                                                      // independently.
                                                      writer
                                                                              .println("if(gEpnyTop!=null)gEpnyTop.gEpnyDateCache=gEpnyDateCache;");
                                          } else {
                                                      writer.println("<script>");
                                                      writer.println(data);
                                                      writer
                                                                              .println("if(parent.gEpnyTop!=null)parent.gEpnyTop.gEpnyDateCache=gEpnyDateCache;");
                                                      writer.println("</script>");
                                          }
                              } else {
                                          _logger.error("LOG_BAD_DATE_CACHE_REQUEST",
                                                                  "bad locale in date cache request",
                                                                  SuggestedCategory.UI);
                              }
                  } catch (SocketException se) {
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", se);
                  } catch (IOException ioe) {
                              _logger.error("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", ioe);
                  }
      }

      /**
       * Process a date picker request.
       */
      protected void processDatePicker(EpnyControllerState state) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_DP_REQ",
                                                      "Processing date picker request",
                                                      SuggestedCategory.UI);
                  }
                  // Renders datetimepicker.jsp with the state and the content URL roots in request
                  // attributes, then calls sendOutputToResponse to deliver the result. An expiry
                  // header is added only on the listed platform types.
                  state.initializeDatePickerRequest();
                  HttpServletRequest request = state.getRequest();
                  HttpServletResponse response = state.getResponse();

                  PlatformType currentPlatformType = PlatformType.getCurrent();
                  // On any platform type not in this list, this method sets no expiry header.
                  if (currentPlatformType == PlatformType.WEBLOGIC_61_TYPE
                                          || currentPlatformType == PlatformType.WEBLOGIC_81_TYPE
                                          || currentPlatformType == PlatformType.WEBSPHERE_60_TYPE
                                          || currentPlatformType == PlatformType.WEBSPHERE_50_TYPE) {
                              setExpirationHeader(response, 604800L);
                  }

                  request.setAttribute(
                                          "com.quaretec.shr.ui.state.EpnyViewState", state);
                  boolean ssl = isSecureRequest(request);
                  request
                                          .setAttribute(
                                                                  "com.quaretec.shr.ui.controller.StaticContentUrl",
                                                                  ssl ? staticSSLContentUrl
                                                                                          : staticContentUrl);
                  request
                                          .setAttribute(
                                                                  "com.quaretec.shr.ui.controller.DynamicContentUrl",
                                                                  ssl ? dynamicSSLContentUrl
                                                                                          : dynamicContentUrl);

                  // includePage logs include failures itself, so this method goes on to the send
                  // step even when the include failed.
                  includePage(state, "/datetimepicker.jsp");
                  try {
                              // Sending may fail after the client disconnects; both kinds of I/O
                              // failure are logged only as warnings.
                              state.sendOutputToResponse();

                  } catch (SocketException se) {
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", se);
                  } catch (IOException ioe) {
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", ioe);
                  }
      }
      
      
      /**
       * Renders the JSP named by the FILE parameter for a logged-in user. The name must pass
       * isIncludablePage, and PARAM is appended as a query string before the include. A rejected
       * name gives 404, and the state's output is sent in every case once the login check has
       * passed.
       */
      protected void processJsp(EpnyControllerState state) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_JSP_REQ",
                                                      "Processing request for a jsp page",
                                                      SuggestedCategory.UI);
                  }
                  // Unlike processDatePicker, a user who is not logged in gets 403 before anything
                  // is included.
                  state.initializeJspRequest();
                  if(!state.isLoggedIn()) {
                              state.getResponse().setStatus(HttpServletResponse.SC_FORBIDDEN,
                                                      "Forbidden"); 
                              return;
                  }
                              
                  HttpServletRequest request = state.getRequest();
                  HttpServletResponse response = state.getResponse();
                  // This check lists three platform types, one fewer than processDatePicker, so on
                  // the omitted type these responses get no expiry header here.
                  PlatformType currentPlatformType = PlatformType.getCurrent();
                  if (currentPlatformType == PlatformType.WEBLOGIC_61_TYPE
                                          || currentPlatformType == PlatformType.WEBLOGIC_81_TYPE
                                          || currentPlatformType == PlatformType.WEBSPHERE_50_TYPE) {
                              setExpirationHeader(response, 604800L);
                  }
                  boolean ssl = isSecureRequest(request);
                  request.setAttribute(
                                          "com.quaretec.shr.ui.state.EpnyViewState", state);
                  request
                                          .setAttribute(
                                                                  "com.quaretec.shr.ui.controller.StaticContentUrl",
                                                                  ssl ? staticSSLContentUrl
                                                                                          : staticContentUrl);
                  request
                                          .setAttribute(
                                                                  "com.quaretec.shr.ui.controller.DynamicContentUrl",
                                                                  ssl ? dynamicSSLContentUrl
                                                                                          : dynamicContentUrl);
                  String page = request.getParameter("FILE");
                  String param = request.getParameter("PARAM");
                  if (isIncludablePage(page)) {
                              // The check covers only FILE, and PARAM is appended afterwards as
                              // given. Example: FILE x.jsp with PARAM 5 includes /x.jsp?PARAM=5;
                              // with PARAM absent, the concatenation yields PARAM=null.
                              page = page + "?"+"PARAM="+param;
                              if(_logger.isInfoEnabled())
                                          _logger.info("LOG_REQUEST_JSP","Requesting page : {0}",SuggestedCategory.UI,page);
                              includePage(state, "/"+page);
                  } else {
                              // A rejected name sets 404, but the send step below still runs.
                              response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                  }
                  try{
                              state.sendOutputToResponse();                            
                  }
                  catch(SocketException se) {
                              _logger.warn("LOG_CONNECTION_DROPPED","Connection dropped", se);
                  }
                  catch (IOException ioe) {
                              _logger.warn("LOG_CONNECTION_DROPPED", "Connection dropped", ioe);
                  }
      }
      
      
      /**
       * Process a Blank request.
       */
      protected void processBlank(EpnyControllerState state) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_BLANK_REQ",
                                                      "Processing request for blank page",
                                                      SuggestedCategory.UI);
                  }

                  // The blank page always gets the expiry header, with no platform check, and is
                  // rendered from blank.jsp.
                  state.initializeBlankRequest();
                  HttpServletRequest request = state.getRequest();
                  HttpServletResponse response = state.getResponse();
                  setExpirationHeader(response, 604800L);
                  request.setAttribute(
                                          "com.quaretec.shr.ui.state.EpnyViewState", state);
                  boolean ssl = isSecureRequest(request);
                  request
                                          .setAttribute(
                                                                  "com.quaretec.shr.ui.controller.StaticContentUrl",
                                                                  ssl ? staticSSLContentUrl
                                                                                          : staticContentUrl);
                  request
                                          .setAttribute(
                                                                  "com.quaretec.shr.ui.controller.DynamicContentUrl",
                                                                  ssl ? dynamicSSLContentUrl
                                                                                          : dynamicContentUrl);

                  includePage(state, "/blank.jsp");
                  try {
                              state.sendOutputToResponse();

                  } catch (SocketException se) {
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", se);
                  } catch (IOException ioe) {
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", ioe);
                  }
      }

      /**
       * Process invalid device request
       */
      protected void processInvalidDevice(EpnyControllerState state,
                                      HttpServletRequest request, HttpServletResponse response) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_INVALID_DEV_REQ",
                                                      "Processing request from invalid(unsupported) device",
                                                      SuggestedCategory.UI);
                  }
                  // This handler receives the request and response as arguments and initializes
                  // the state from them before setting the usual attributes.
                  state.initializeInvalidDeviceRequest(request, response);
                  // set the state in the request
                  
                  request.setAttribute(
                                          "com.quaretec.shr.ui.state.EpnyViewState", state);

                  // set the url for the static and dynamic content
                  boolean ssl = isSecureRequest(request);
                  request
                                          .setAttribute(
                                                                  "com.quaretec.shr.ui.controller.StaticContentUrl",
                                                                  ssl ? staticSSLContentUrl
                                                                                          : staticContentUrl);
                  request
                                          .setAttribute(
                                                                  "com.quaretec.shr.ui.controller.DynamicContentUrl",
                                                                  ssl ? dynamicSSLContentUrl
                                                                                          : dynamicContentUrl);

                  // FILE is checked as in processJsp, but no PARAM is appended; a rejected name
                  // gives 404.
                  String page = request.getParameter("FILE");
                  if (isIncludablePage(page)) {
                              includePage(state, "/" + page);
                  } else {
                              response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                  }
                  try {
                              state.sendOutputToResponse();

                  } catch (SocketException se) {
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", se);
                  } catch (IOException ioe) {
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", ioe);
                  }
      }

      /**
       * Process a file upload request.
       * 
       * @param state
       *                            The controller state.
       */

      protected void processFileUpload(EpnyControllerState state) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_FU_REQ",
                                                      "Processing File Upload request",
                                                      SuggestedCategory.UI);
                  }
                  // Stores an uploaded file and reports the result to the parent staging frame
                  // through a small HTML page. On success its init script calls fileUploadResponse
                  // with status 1 and the file's details; on failure it sends status 0 and a
                  // localized error.
                  state.initializeFileUploadRequest();

                  HttpServletResponse response = state.getResponse();
                  // send failure if user isn't logged in
                  if (!state.isLoggedIn()) {
                              // An upload from a user who is not logged in gets 403 with no body,
                              // and nothing is stored.
                              response.setStatus(HttpServletResponse.SC_FORBIDDEN,
                                                      "Forbidden");
                              return;
                  }
                  PrintWriter w = null;
                  String errmsg = null;

                  try {
                              w = response.getWriter();
                              FileUpload upload = new FileUpload();
                              // FileUpload parses the request and returns a CMSFile holding the
                              // temporary file, the byte size, both MIME types and the original
                              // name.
                              CMSFile cmsFile = upload.uploadFile(state.getRequest(), state
                                                      .getResponse(), this.getServletContext());

                              String byteSize = Long.toString(cmsFile.getByteSize());
                              CMService cmservice = CMSUtil.getCMService();
                              // getParameter yields either a String or null, so the instanceof
                              // test works as a null check for EXISTING_CONTENT_REF.
                              Object existingBioRef= state.getRequest().getParameter(EXISTING_CONTENT_BIOREF);
                              BioRef contentDataBioRef;
                              if(existingBioRef instanceof String){
                                          // replace the data of the existing content_data bio
                                          contentDataBioRef=BioRef.createBioRefFromString((String) existingBioRef);
                                          BioService bs = null;
                                          try {
                                              bs = CMSUtil.getBioService();
                                              // Within one unit of work, the existing content_data
                                              // bio is fetched, its data field is set to the
                                              // serialized uploaded file, and the bio is saved.
                                              // The service is cleaned up in the finally block.
                                              UnitOfWork uow = bs.getUnitOfWork();
                                              Bio contentDataBio = uow.fetchBio(contentDataBioRef);
                                              contentDataBio.set("data", CMSUtil
                                                      .serializeFileObject(cmsFile.getUploadedFile()));
                                              uow.save();
                                          } finally {
                                              bs.cleanup();
                                          }
                              }
                              else{
                                          // Without an existing ref, CMService creates a new
                                          // content_data bio from the file and returns its ref.
                                          contentDataBioRef = cmservice.createContentDataBio(cmsFile.getUploadedFile());
                              }
                          
                              // Delete temporary file that is created on upload
                              cmsFile.getUploadedFile().delete();
                              
                              // The temporary file has already been deleted after either branch
                              // stored its content. This ref string is sent to the client as
                              // response.bioref.
                              String contentDataBioRefStr = contentDataBioRef.getBioRefString();
                              w.println("<html><head><script>");
                              w.println("function init() {");
                              w.println("var response = new Object;");
                              w.println("response.status = 1;"); //success code
                              w.println("response.bioref = '" + contentDataBioRefStr + "';");
                              String val = cmsFile.getMimeType();
                              if (val != null)
                                          w.println("response.mimetype = '" + HTMLEncoder.encodeJavaScriptStringInScript(val) + "';");
                              // val is reused and now holds the IFrame MIME type, so the text/
                              // test below checks that type, not the plain MIME type.
                              val = cmsFile.getIFrameMimeType();
                              if (val != null)
                                          w.println("response.iframemimetype = '" + HTMLEncoder.encodeJavaScriptStringInScript(val) + "';");
                              // For a text IFrame type, the localized DEFAULT_TEXT_FILE_CHARSET
                              // message supplies the reported charset; when it is null, no charset
                              // line is written.
                              if(val!=null&&(val.substring(0,5).equalsIgnoreCase("text/"))){
                                          String  def = MetaDataAccess.getInstance().getLocalizedTextMessage("DEFAULT_TEXT_FILE_CHARSET",(Object[])null,state.getLocale());
                                          if (def != null)
                                                      w.println("response.charset = '" + def + "';");
                              }
                              val = cmsFile.getOriginalFileName();
                              w.println("response.filename = '" + HTMLEncoder.encodeJavaScriptStringInScript(val)
                                                      + "';");
                              // The byte size is emitted as a bare number taken from Long.toString
                              // above.
                              w.println("response.bytesize = " + byteSize + ";");

                              // Calling the parent's staging frame manager hands the response
                              // object to the page that holds this frame.
                              w.println("parent.gEpnyStagingFrameManager.fileUploadResponse(response);");

                              w.println("}");
                              w.println("</script>");
                              w.println("<body onload=\"init()\">");
                              w.println("</body></html>");
                  } catch (EpiException ex) {
                              // Checked and runtime platform errors both become a localized
                              // message built from their error name and arguments. A non-null
                              // errmsg is what makes the finally block write the status 0 page.
                              errmsg = MetaDataAccess.getInstance()
                                                      .getLocalizedErrorMessage(null,
                                                                              ex.getErrorName(),
                                                                              ex.getErrorArguments(),
                                                                              state.getLocale());
                              _logger.error("LOG_FILE_UPLOAD_ERROR", "File upload error", ex);
                  } catch (EpiRuntimeException ex) {
                              errmsg = MetaDataAccess.getInstance()
                                                      .getLocalizedErrorMessage(null,
                                                                              ex.getErrorName(),
                                                                              ex.getErrorArguments(),
                                                                              state.getLocale());
                              _logger.error("LOG_FILE_UPLOAD_ERROR", "File upload error", ex);
                  } catch (SocketException se) {
                              // A dropped connection leaves errmsg null, so no error page is
                              // attempted on a socket that is gone.
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", se);
                  } catch (Throwable t) {
                              // Any other throwable is logged as EXP_CCF_UNCAUGHT_EXCEPTION, while
                              // the user sees the generic localized text.
                              Locale l = state.getLocale() != null ? state.getLocale()
                                                      .getJavaLocale() : null;

                              errmsg = StringDisplay
                                                      .getText(
                                                                              l,
                                                                              "TXT_CCF_UNCAUGHT_EXCEPTION",
                                                                              "There was an unhandled exception. This was probably caused by an application programming error.",
                                                                              null);
                              EpiException exp = new EpiException(
                                                      "EXP_CCF_UNCAUGHT_EXCEPTION",
                                                      "There was an unhandled exception. This was probably caused by an application programming error.",
                                                      t);
                              _logger.error(exp);
                  } finally
                  {
                              // The error page mirrors the success page, with status 0 and
                              // errorMessage escaped for a script string; failures while writing
                              // it are only logged.
                              if (errmsg != null) {
                                          // send the error message to the staging frame
                                          try {
                                                      w.println("<html><head><script>");
                                                      w.println("function init() {");

                                                      w.println("var response = new Object;");
                                                      w.println("response.status = 0;"); //error code
                                                      w
                                                                              .println("response.errorMessage = '"
                                                                                                      + HTMLEncoder
                                                                                                                              .encodeJavaScriptStringInScript(errmsg)
                                                                                                      + "';");

                                                      w
                                                                              .println("parent.gEpnyStagingFrameManager.fileUploadResponse(response);");
                                                      w.println("}");
                                                      w.println("</script>");
                                                      w.println("<body onload=\"init()\">");
                                                      w.println("</body></html>");
                                          } catch (Throwable ee) {
                                                      _logger
                                                                              .error(
                                                                                                      "LOG_FILE_UPLOAD_ERROR2",
                                                                                                      "Can't send file upload error to browser",
                                                                                                      ee);
                                          }
                              }
                  }
      }

      /**
       * Process a file download request. Only logged in users are served.
       * 
       * @param state
       *                            The controller state.
       */
      protected void processFileDownload(EpnyControllerState state) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_FD_REQ",
                                                      "Processing FileDownload request",
                                                      SuggestedCategory.UI);
                  }
                  // Sends stored content inline or as an attachment. The bytes come either from a
                  // content bio through its CMS handle or directly from a content_data bio. Inline
                  // text is recoded to UTF-8 and checked for signs of a wrong source charset.
                  // Headers are then set and the bytes are copied to the response. Users who are
                  // not logged in get 403.
                  state.initializeFileDownloadRequest();
                  HttpServletResponse response = state.getResponse();

                  // send failure if user isn't logged in
                  if (!state.isLoggedIn()) {
                              // The response is null-checked before 403 is set; either way the
                              // method returns at once.
                              if (response != null)
                                          response.setStatus(HttpServletResponse.SC_FORBIDDEN,
                                                                  "Forbidden");
                              return;
                  }

                  InputStream is = null;
                  BioService bio_service = null;
                  try {
                              HttpServletRequest request = state.getRequest();
                              String type = request
                                                      .getParameter("TYPE");
                              boolean isLink = false;
                              // TYPE=link selects attachment disposition and turns off charset
                              // handling; any other value, or none, means inline.
                              if ("link".equals(type))
                                          isLink = true;
                              String contentBioRefString = request
                                                      .getParameter("CONTENT_BIO_REF");
                              String content_dataBioRefString = request
                                                      .getParameter("CONTENT_DATA_BIO_REF");
                              // A CONTENT_BIO_REF value that starts with content_data is moved
                              // into content_dataBioRefString and the content ref is cleared, so
                              // the direct-fetch branch below serves it.
                              if (contentBioRefString != null
                                                      && contentBioRefString.startsWith("content_data")) {
                                          // the content_data ref was passed in as contentBioRefString
                                          content_dataBioRefString = request
                                                                  .getParameter("CONTENT_BIO_REF");
                                          contentBioRefString = null;
                              }
                              CMService cmservice = CMSUtil.getCMService();
                              CMSHandle cmsHandle = null;
                              String mimeType = null;
                              String fileName = null;
                              String charset = null;
                              byte[] databytes = null;
                              if(_logger.isInfoEnabled()){
                                          _logger.info("LOG_FD_CONTENT_BIO_VALUES","The value of contentBioRefString is [{0}] and the value of the contentdatabioref string = [{1}]",SuggestedCategory.UI,contentBioRefString,content_dataBioRefString);
                              }
                              // When neither ref is given, the EpiException thrown here is caught
                              // by the final Throwable catch, which only logs it.
                              if (contentBioRefString == null || contentBioRefString.equals("")) {
                                          if (content_dataBioRefString == null
                                                                  || content_dataBioRefString.equals("")) {
                                                      throw new EpiException(
                                                                              "EXP_FILE_DOWNLOAD_NO_BIOREFS_SPECIFIED",
                                                                              "Neither "
                                                                                                      + "CONTENT_BIO_REF"
                                                                                                      + " nor "
                                                                                                      + "CONTENT_DATA_BIO_REF"
                                                                                                      + " was specified in the url");
                                          } else {
                                                        // Directly fetch data from content_data BIO

                                                      mimeType = request
                                                                              .getParameter("CONTENT_DATA_MIME_TYPE");
                                                      // The direct branch has no handle to supply
                                                      // metadata, so the MIME type and file name must come
                                                      // from CONTENT_DATA_MIME_TYPE and FILE_NAME; if
                                                      // either is missing, the request aborts with an
                                                      // EpiException.
                                                      if (mimeType == null) {
                                                                  throw new EpiException(
                                                                                          "EXP_FILE_CONTENT_DATA_DOWNLOAD_NO_MIMETYPE_SPECIFIED",
                                                                                          "CONTENT_DATA_MIME_TYPE"
                                                                                                                  + " not specified in the url");
                                                      }
                                                      fileName = request
                                                                              .getParameter("FILE_NAME");
                                                      if (fileName == null) {
                                                                  throw new EpiException(
                                                                                          "EXP_FILE_CONTENT_DATA_DOWNLOAD_NO_FILENAME_SPECIFIED",
                                                                                          "FILE_NAME"
                                                                                                                  + " not specified in the url");
                                                      }
                                                      // CHARSET is read only for inline output; for links,
                                                      // charset stays null.
                                                      if (!isLink)
                                                                  charset = request
                                                                                          .getParameter("CHARSET");
                                                      // The bio is read with TRANSACTION_NONE. The service
                                                      // is kept in bio_service so the outer finally block
                                                      // can clean it up.
                                                      bio_service = BioServiceUtil.getBioService(CMSUtil.getCMSApplicationName(), UnitOfWork.TRANSACTION_NONE);
                                                      UnitOfWork uow = bio_service.getUnitOfWork();
                                                      Bio contentData = uow.fetchBio(BioRef.createBioRefFromString(content_dataBioRefString));
                                                      // A null data field is replaced by an empty array,
                                                      // which later skips the copy loop so only headers
                                                      // are sent.
                                                      databytes = (byte[]) contentData.get("data");
                                                      if (databytes == null)
                                                      {
                                                        databytes = new byte[0];
                                                      } 

                                          }
                              }
                              else // Content biref was specified
                              {
                                          // The handle supplies the charset, file name, MIME type
                                          // and bytes, and the finally block closes it even when
                                          // reading failed.
                                          try {
                                                      cmsHandle = cmservice.getContentHandle(BioRef
                                                                              .createBioRefFromString(contentBioRefString));
                                                      charset = cmsHandle.getCharsetId();
                                                      // With a file name and inline output, the IFrame
                                                      // MIME type is used; links and nameless content use
                                                      // the plain MIME type.
                                                      fileName = cmsHandle.getFileName();
                                                        
                                                      // default to the IFrame mime type if it is available
                                                      if (fileName != null && !isLink) 
                                                                  mimeType = cmsHandle.getIFrameMimeType();
                                                      else
                                                                  mimeType = cmsHandle.getMimeType();
                                                      
                                                      databytes = cmsHandle.get();
                                          } catch (CMSException ie) {
                                                      // Missing content is not fatal: the localized
                                                      // EXP_CMS_CONTENT_MISSING text replaces the bytes.
                                                      // It is encoded with whatever charset was already
                                                      // read, which is null when the handle itself could
                                                      // not be obtained.
                                                      String temp = StringDisplay.getText(
                                                                              getLocaleForErrorMessage(state), "EXP_CMS_CONTENT_MISSING",
                                                                              "The content you have requested is not available. It has probably not been synchronized yet to the client"
                                                                              );
                                                      databytes = insertErrorMessage(temp, charset, databytes);
                                          } finally {

                                                      if (cmsHandle != null)
                                                                  cmsHandle.close();

                                          }
                              }

                              // The text test compares the first five characters of the MIME type
                              // with text/, ignoring case.
                              boolean isText = false;
                              //If the incoming type is a text type, then we need to handle specially (e.g. charsets)
                              if (mimeType != null
                                                      && (mimeType.substring(0, 5).equalsIgnoreCase("text/"))) {
                                          isText = true;
                              }
                              //Convert to UTF-8 for text types and we don't do this for links
                              if (!isLink && isText && databytes != null && charset != null
                                                      && !"UTF-8".equalsIgnoreCase(charset)) {
                                          // The bytes are decoded with the stored charset,
                                          // re-encoded as UTF-8, and charset becomes UTF-8. If
                                          // non-empty input turns into nothing, or the result
                                          // holds a zero byte, the content is replaced by the
                                          // localized wrong-charset text. Example: UTF-16 bytes 00
                                          // 41 stored as ISO-8859-1 decode to NUL and A, the UTF-8
                                          // result has a zero byte, and the error text is sent.
                                          try {
                                                      int oldlen = databytes.length;
                                                      String temp = new String(databytes, charset);
                                                      charset = "UTF-8";
                                                      databytes = temp.getBytes(charset);
                                                      temp = null;
                                                      if ((databytes != null)) {
                                                                  int newlen = databytes.length;
                                                                  if ((newlen == 0) && (oldlen != 0)) {
                                                                              Locale l = state.getLocale() != null ? state.getLocale()
                                                                                                      .getJavaLocale() : null;
                                                                              temp = StringDisplay.getText(l, "TXT_WRONG_CHARSET",
                                                                                                      "Error: wrong charset");
                                                                              databytes = temp.getBytes(charset);
                                                                  } else {
                                                                              // Only the first zero byte matters; the loop breaks
                                                                              // right after the content is replaced.
                                                                              for (int i = 0; i < newlen; i++) {
                                                                                          if (databytes[i] == 0) {
                                                                                                      Locale l = state.getLocale() != null ? state
                                                                                                                              .getLocale()
                                                                                                                              .getJavaLocale()
                                                                                                                              : null;
                                                                                                      temp = StringDisplay.getText(l,
                                                                                                                              "TXT_WRONG_CHARSET", "Error: wrong charset");
                                                                                                      databytes = temp.getBytes(charset);
                                                                                                      break;
                                                                                          }
                                                                              }
                                                                  }
                                                      }

                                          } catch (UnsupportedEncodingException enc) {
                                                      // An unsupported charset name is logged with that
                                                      // name, and the user sees TXT_BAD_CHARSET encoded as
                                                      // UTF-8. charset is set to UTF-8 so that the
                                                      // Content-Type built below matches those bytes.
                                                      _logger
                                                                              .error(
                                                                                                      "LOG_BAD_CHARSET",
                                                                                                      "Error: the server does not support charset {0} defined in charset source table",
                                                                                                      enc, new Object[] { charset });
                                                      Locale l = getLocaleForErrorMessage(state);
                                                      String temp = StringDisplay.getText(l,
                                                                              "TXT_BAD_CHARSET", "Error: the server does not support charset {0}",new Object[]{charset});
                                                      charset = "UTF-8";
                                                      databytes = insertErrorMessage(temp, charset, databytes);
                                          }
                              }

                              // Links download as attachments; everything else is shown inline.
                              String contentDisposition = isLink ? "attachment" : "inline";
                              // A missing name becomes unknown.att; any other name passes through
                              // CMSUtil.getLegalFileName before it goes into the header.
                              fileName = fileName == null ? "unknown.att" : CMSUtil
                                                      .getLegalFileName(fileName);
                              response.addHeader("Content-Disposition", contentDisposition
                                                      + "; filename=" + fileName);
                              boolean addHtmlTag = false;
                              // Only return charset if this is an inline text file
                              if (!isLink && mimeType != null && isText) {
                                          // Only inline text gets a charset parameter, and only
                                          // inline text/html gets the prefix. Example: inline
                                          // text/plain stored as ISO-8859-1 ends up as text/plain;
                                          // charset=UTF-8 after recoding.
                                          if (mimeType.equalsIgnoreCase("text/html")) {
                                                      addHtmlTag = true;
                                          }
                                          if (charset != null)
                                                      if (isText)
                                                                  mimeType = mimeType + "; charset=" + charset;
                              }
                              if (mimeType != null) {
                                          response.setContentType(mimeType);
                              }

                              // prepend an html tag for inline html text
                              if (addHtmlTag) {
                                          // The HTML constant's bytes go out ahead of the first
                                          // content chunk; no other type gets this prefix.
                                          response.getOutputStream().write(HTML);
                              }

                              // Bytes are copied through an 8192-byte buffer, so a 20000-byte file
                              // goes out in chunks of 8192, 8192 and 3616. An empty array sends
                              // headers only.
                              if (databytes != null && databytes.length > 0) {
                                          is = new ByteArrayInputStream(databytes);
                                          byte[] b = new byte[8192];
                                          int count = 0;
                                          while ((count = is.read(b, 0, b.length)) > 0) {
                                                      response.getOutputStream().write(b, 0, count);
                                          }
                              }
                  } catch (SocketException se) {
                              // A socket error during the copy matches a cancelled download and is
                              // only a warning. Other failures, including missing parameters, are
                              // logged without any message to the browser.
                              _logger.warn("LOG_CONNECTION_DROPPED_OR_CANCELLED",
                                                      "Connection dropped."
                                                                              + "This could be because either the user cancelled the download or the connection was dropped",
                                                      se);
                  } catch (IOException ioe) {
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", ioe);
                  } catch (Throwable e) {
                              _logger.error("LOG_FILE_DOWNLOAD_ERROR",
                                                      "File download error", e);
                  } finally {

                              // The in-memory stream is closed and the bio service released
                              // whether or not the copy succeeded; a failure while closing is
                              // ignored.
                              try {
                                          if (is != null) {
                                                      is.close();
                                          }
                              } catch (Exception e) {
                              }
                              if (bio_service != null) {
                                          bio_service.cleanup();
                              }
                  }

      }

      /**
       * A page path is accepted only when both the raw text and its URI-decoded form pass
       * hasIncludableSegments, so an encoded parent segment is caught after decoding. Null and
       * empty names are rejected.
       */
      private static boolean isIncludablePage(String page) {
                  if (page == null || page.length() == 0) {
                              return false;
                  }
                  // Example: %2e%2e/a.jsp passes the raw check but decodes to ../a.jsp, which
                  // fails.
                  return hasIncludableSegments(page)
                                          && hasIncludableSegments(URIDecoder.decode(page));
      }

      /**
       * Turns backslashes into slashes, splits on slashes, and strips any ;parameter and
       * surrounding spaces from each segment. The path is rejected if any segment is .. or is
       * WEB-INF or META-INF in any letter case. Example: a/ web-inf ;x/b.jsp yields the segment
       * web-inf and returns false. Null returns false, while an empty path passes.
       */
      private static boolean hasIncludableSegments(String path) {
                  if (path == null) {
                              return false;
                  }
                  String[] segments = path.replace('\\', '/').split("/");
                  for (int i = 0; i < segments.length; i++) {
                              String segment = segments[i];
                              int semi = segment.indexOf(';');
                              if (semi != -1) {
                                          segment = segment.substring(0, semi);
                              }
                              segment = segment.trim();
                              if ("..".equals(segment) || "WEB-INF".equalsIgnoreCase(segment)
                                                      || "META-INF".equalsIgnoreCase(segment)) {
                                          return false;
                              }
                  }
                  return true;
      }

      /**
       * Returns the state's Java locale, or null when the state has none, for choosing the
       * language of error texts.
       */
      private Locale getLocaleForErrorMessage(EpnyControllerState state) {
                  return state.getLocale() != null ? state.getLocale()
                                          .getJavaLocale() : null;
      }

      /**
       * Encodes the message with charset, or with the platform default when charset is null. If
       * the charset name is unsupported, the original databytes are returned unchanged.
       */
      private byte[] insertErrorMessage(String temp, String charset,
                                      byte[] databytes) {
                  try {
                              // the charset is not known yet when the content handle could not be read
                              databytes = charset != null ? temp.getBytes(charset) : temp.getBytes();
                  } catch (UnsupportedEncodingException enc2) {
                  }
                  return databytes;
      }

      /**
       * Builds, at most once per Locale, a script that constructs gEpnyCache with two entries.
       * strings holds an unmodifiable copy of the locale's message map for 1. isProd holds the
       * isProductionDeployment global constant. Because the method is synchronized, the check and
       * store on the shared map happen together, at the cost of making every caller wait in turn.
       */
      public static synchronized String getCacheString(Locale loc) {
                  String cached = (String)cacheStrings.get(loc);
                  if (cached == null) {
                              HashMap cache = new HashMap();
                              // The metadata locale is looked up by the Locale's string form, for
                              // example en_US.
                              EpnyLocale epnyLoc = MetaDataAccess.getInstance().getLocale(loc.toString());
                              Map msgMap = epnyLoc.getMessageMapForBit(1);
                              // copy the strings from the metadata locale
                              Iterator iKeyset = msgMap.keySet().iterator();
                              // Entries are copied one by one into a new map, so the cache holds
                              // that copy rather than the metadata's own map.
                              HashMap jsStrings = new HashMap();
                              Object key;
                              while (iKeyset.hasNext()) {
                                          key = iKeyset.next();
                                          jsStrings.put(key, msgMap.get(key));
                              }
                              cache.put("strings", Collections.unmodifiableMap(jsStrings));

                              // The returned instance is discarded; the next line reads the
                              // constant through a static method.
                              Metadata.getInstance();
                              cache.put("isProd", (Metadata
                                                      .getGlobalConstantBoolean("isProductionDeployment")) ? Boolean.TRUE : Boolean.FALSE);

                              // The script text, not the map, is cached, so later calls return the
                              // same string without touching metadata.
                              cached = JavaScriptUtil.javaObjectToJavaScriptConstructorInScript(
                                                      "gEpnyCache", cache, true);
                              cacheStrings.put(loc, cached);
                  }
                  return cached;
      }

      /**
       * Get the cache string for dates.
       * 
       * @param loc
       *                            The Locale.
       * @return the JavaScript constructor of the date cache
       */
      public static synchronized String getDateCacheString(Locale loc) {
                  // Builds, at most once per Locale, the gEpnyDateCache script. It holds the
                  // locale name, month and weekday names and AM/PM strings from DateFormatSymbols,
                  // the first day of the week, date-time patterns, a time zone table, QBE operator
                  // labels, and date separators.
                  String cached = (String)dateCacheStrings.get(loc);
                  if (cached == null) {

                              HashMap cache = new HashMap();
                              cache.put("dateLocale", loc.toString());

                              // get the strings for the Date
                              DateFormatSymbols symbols = new DateFormatSymbols(loc);
                              cache.put("months", symbols.getMonths());
                              cache.put("shortMonths", symbols.getShortMonths());
                              cache.put("weekdays", symbols.getWeekdays());
                              cache.put("shortWeekdays", symbols.getShortWeekdays());
                              cache.put("amPmStrings", symbols.getAmPmStrings());

                              // get the first day of the week
                              Calendar cal = Calendar.getInstance(loc);
                              // The first day of the week follows Calendar's numbering, where
                              // SUNDAY is 1 and MONDAY is 2.
                              cache.put("firstDayOfWeek", IntegerConstants
                                                      .getInteger(cal.getFirstDayOfWeek()));

                              // get the date and time patterns
                              String[][] patterns = LocaleElementsCache
                                                      .getCache(loc);
                              // Only the first row of the LocaleElementsCache patterns goes to the
                              // client.
                              cache.put("dateTimePatterns", patterns[0]);

                              // The first time zone is always GMT.
                              Iterator iter = Metadata.getInstance()
                                                      .getTimeZoneInMetaIterator();
                              // res maps a zone name to its info map. The first loop pass adds GMT
                              // without advancing the iterator, and a GMT entry from metadata is
                              // later skipped so the added entry is not replaced. With no zones in
                              // metadata, the loop never runs and GMT is missing too.
                              HashMap res = new HashMap();
                              // Daylight start and end are computed for the year at build time and
                              // then stay in the cache.
                              int thisYear = cal.get(Calendar.YEAR);
                              boolean first = true;
                              while (iter.hasNext()) {
                                          String tzName;
                                          TimeZone tz;
                                          if (first) {
                                                      // add TimeZone GMT information
                                                      tzName = "GMT";
                                                      tz = TimeZone.getTimeZone(tzName);
                                                      first = false;
                                          } else {
                                                      TimeZoneInMeta tzMeta = (TimeZoneInMeta) iter.next();
                                                      tzName = tzMeta.getName();
                                                      if (tzName.equals("GMT"))
                                                                  continue;
                                                      tz = tzMeta.getTimeZone();
                                          }
                                          HashMap tzInfo = new HashMap();
                                          // Offsets are stored in minutes with the sign flipped: a
                                          // raw offset of minus five hours, -18000000 ms, becomes
                                          // 300.
                                          int offset = (-tz.getRawOffset()) / 60000;
                                          tzInfo.put("off", new Integer(offset));
                                          // s and l hold the short and long standard names, and
                                          // sdl and ldl the daylight names, all in the requested
                                          // locale.
                                          tzInfo.put("s", tz.getDisplayName(false, TimeZone.SHORT,
                                                                  loc));
                                          tzInfo.put("sdl", tz.getDisplayName(true, TimeZone.SHORT,
                                                                  loc));
                                          tzInfo.put("l", tz
                                                                  .getDisplayName(false, TimeZone.LONG, loc));
                                          tzInfo.put("ldl", tz
                                                                  .getDisplayName(true, TimeZone.LONG, loc));
                                          boolean useDaylightTime = tz.useDaylightTime();
                                          tzInfo.put("dl",
                                                                  (useDaylightTime) ? Boolean.TRUE
                                                                                          : Boolean.FALSE);
                                          if (useDaylightTime) {
                                                      // For zones with daylight time, start and end hold
                                                      // the epoch milliseconds of the interval that
                                                      // TimeZoneDaylightFinder returns for this year.
                                                      Calendar[] interval = TimeZoneDaylightFinder
                                                                              .getDaylightDaysInterval(tzName, thisYear);

                                                      tzInfo
                                                                              .put("start", new Long(interval[0].getTime()
                                                                                                      .getTime()));
                                                      tzInfo.put("end", new Long(interval[1].getTime()
                                                                              .getTime()));
                                                      // use the larger of the July and January offsets
                                                      int julOffset = tz.getOffset(GregorianCalendar.AD,
                                                                              2000, Calendar.JULY, 1, Calendar.SUNDAY, 0) / 60000;
                                                      // Example: offsets of minus four and minus five
                                                      // hours give -240 and -300; the larger is -240,
                                                      // stored as 240. A zone whose summer falls in
                                                      // January gets its summer offset the same way,
                                                      // because the larger value is still chosen.
                                                      int janOffset = tz.getOffset(GregorianCalendar.AD,
                                                                              2000, Calendar.JANUARY, 1, Calendar.SUNDAY, 0) / 60000;
                                                      int offsetdl = -Math.max(julOffset, janOffset);
                                                      tzInfo.put("offdl", new Integer(offsetdl));
                                          }
                                          res.put(tzName, tzInfo);
                              }
                              cache.put("tz", res);

                              // **** QBE Operators ****
                              // Get the QBE operators map from metadata
                              EpnyLocale eloc = Metadata.getInstance().getLocale(loc.toString());
                              // QBE operator labels come from the locale's message map for 6,
                              // falling back to the default locale's map when that is null. The
                              // values go to the client as an array in the map's iteration order.
                              Map msgMap = eloc.getMessageMapForBit(6);
                              // guarantee there is a map for operators
                              if (msgMap == null) {
                                          EpnyLocale defLoc = Metadata.getInstance()
                                                                  .getDefaultLocale();
                                          msgMap = defLoc
                                                                  .getMessageMapForBit(6);
                              }
                              cache.put("qbeOperators", msgMap.values().toArray());

                              // get the date separators
                              String separators = StringDisplay.getText(loc,
                                                      "TXT_DATE_SEPARATORS",
                                                      ". -/_:,");
                              // The separators are localized through TXT_DATE_SEPARATORS, with the
                              // listed punctuation as fallback text, and sent as a single string.
                              cache.put("dateSeparators", separators);

                              cached = JavaScriptUtil.javaObjectToJavaScriptConstructorInScript(
                                                      "gEpnyDateCache", cache, true);
                              dateCacheStrings.put(loc, cached);
                  }
                  return cached;
      }

      /**
       * Sends data prepared earlier and stored in the HTTP session under EXPORT_INFO_ID. Byte
       * arrays are written directly. Otherwise the ExportInfo's handler, given the column infos,
       * streams a bio ref list or a bio collection ref. After a successful write, the state is
       * marked committed.
       */
      protected void processExport(EpnyControllerState state) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_EXPORT", "Processing Export request",
                                                      SuggestedCategory.UI);
                  }
                  state.initializeExportRequest();
                  HttpServletRequest request = state.getRequest();

                  HttpServletResponse response = state.getResponse();

                  // send failure if user isn't logged in
                  if (!state.isLoggedIn()) {
                              if (response != null)
                                          response.setStatus(HttpServletResponse.SC_FORBIDDEN,
                                                                  "Forbidden");
                              return;
                  }

                  InputStream is = null;
                  BioService bio_service = null;
                  long start = System.currentTimeMillis();
                  try {
                              String exportInfoId = request
                                                      .getParameter("EXPORT_INFO_ID");

                              ExportInfo exportInfo = (ExportInfo) request.getSession()
                                                      .getAttribute(exportInfoId);
                              // The attribute is removed right after it is read, so each export id
                              // works once; a second request with the same id gets an empty
                              // response.
                              request.getSession().removeAttribute(exportInfoId);

                              // Missing info or data produces no body, but the state is still
                              // marked committed below.
                              if (exportInfo == null || exportInfo.getData() == null) {
                                          // nothing to export, send back an empty response

                              } else {
                                          // Set headers
                                          if (exportInfo.getContentType() != null) {
                                                      response.setContentType(exportInfo.getContentType());
                                          }
                                          if (exportInfo.getContentDisposition() != null) {
                                                      response.addHeader("Content-Disposition", exportInfo
                                                                              .getContentDisposition());
                                          }

                                          // write data
                                          Object data = exportInfo.getData();

                                          // Data that is not a byte array, with no handler or of a
                                          // type other than List or BioCollectionRef, writes
                                          // nothing.
                                          if (data instanceof byte[]) {
                                                      response.getOutputStream().write((byte[]) data);
                                          } else {
                                                      // The handler writes straight to the response output
                                                      // stream, driven by an ExportHelper built on this
                                                      // state.
                                                      if (exportInfo.getExportHandler() != null) {
                                                                  ExportHandler exportHandler = exportInfo
                                                                                          .getExportHandler();
                                                                  exportHandler.setOutputStream(response
                                                                                          .getOutputStream());
                                                                  ExportHelper exportHelper = new ExportHelper(
                                                                                          state);
                                                                  exportHelper.setColumnInfos(exportInfo
                                                                                          .getColumnInfos());
                                                                  exportHelper.setExportHandler(exportHandler);
                                                                  if (data instanceof List) {
                                                                              exportHelper.exportBioRefList((List) data);
                                                                  } else if (data instanceof BioCollectionRef) {
                                                                              exportHelper
                                                                                                      .exportBioCollectionRef((BioCollectionRef) data);
                                                                  }
                                                      }
                                          }
                                          // Flush buffer
                                          response.getOutputStream().flush();
                              }
                              // Tell controller that response has been committed
                              state.setCommitted();
                  } catch (IOException ioe) {
                              // I/O and other failures return before setCommitted; the finally
                              // block still logs the elapsed time.
                              _logger.warn("LOG_CONNECTION_DROPPED",
                                                      "Connection dropped", ioe);
                              // Don't want to carry on here.. we've failed.
                              return;
                  } catch (Throwable e) {
                              _logger.error("LOG_EXPORT_ERROR", "Export error", e);
                              // Don't want to carry on here.. we've failed.
                              return;
                  } finally {
                              // Elapsed milliseconds since the start of the try are logged at
                              // debug level on every path.
                              long end = System.currentTimeMillis();
                              _logger.debug("LOG_EXPORT_SEND_TIME",
                                                      "Time for sending response: {0}",
                                                      SuggestedCategory.UI, new Long(
                                                                              end - start));
                              try {
                                          if (is != null) {
                                                      is.close();
                                          }
                              } catch (Exception e) {
                              }
                              if (bio_service != null) {
                                          bio_service.cleanup();
                              }
                  }

      }

      /**
       * Entry point for requests gets request,creates state object, and handles the different actions.
       * 
       * @param state
       *                            The controller state.
       */
      protected void process(EpnyControllerState state) {

                  // Main action cycle. Four cases, split by the login and new-state flags, decide
                  // whether input fields are autoset and which of the login action field and the
                  // action field may run; an expired session shows the login screen instead. After
                  // autoset, the mobile or master handshake, the login action and the action
                  // field, headers are written and the current screen is included. The finally
                  // block always clears field names, finalizes the state and posts to the testing
                  // framework adapter.
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_PROC_UI_HTTP_REQ",
                                                      "Processing UIAction request",
                                                      SuggestedCategory.UI);
                  }
                  // Cleared just before the normal header write. A return or throw before that
                  // point leaves it true, so the finally block writes the headers instead; either
                  // way they are written at most once.
                  boolean writeResponseHeadersInFinally = true; // unless all processing is OK..
                  // Becomes false when any input field fails to take its value. It then stops the
                  // action fields and makes the action field build its action context.
                  boolean autosetSuccess = true;
                  // False in the login-screen cases, after a failed autoset, or after a failed
                  // master token on a mobile server; it gates both the login action field and the
                  // action field.
                  boolean processAction = true;
                  try {
                              ActionField actionField = null;
                              try {
                                          HttpServletRequest request = state.getRequest();
                                          // The state and content URL roots go onto the request
                                          // before any include, as in the other handlers.
                                          request.setAttribute("com.quaretec.shr.ui.state.EpnyViewState",
                                                                          state);
                                          boolean ssl = isSecureRequest(request);
                                          request
                                                                  .setAttribute(
                                                                                          "com.quaretec.shr.ui.controller.StaticContentUrl",
                                                                                          ssl ? staticSSLContentUrl
                                                                                                                  : staticContentUrl);
                                          request.setAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl",
                                                                          ssl ? dynamicSSLContentUrl : dynamicContentUrl);

                                          // Set only where the request comes from the login page
                                          // or where the action field needs existing state; when
                                          // both are set it runs before actionField.
                                          ActionField loginActionField = null;
                                          // Input fields are autoset only in the not-logged-in
                                          // case from the login page and in the normal logged-in
                                          // case.
                                          boolean processInputFields = false;
                                          
                                          //Check if this is coming from the login page.
                                          if(state.fromLoginPage())
                                              state.setLoggedIn(false);
                              
                                          // Logged in and state is new
                                          if (state.isLoggedIn() && state.isNew()) {

                                                      // Logged in with a new state. An action field that
                                                      // needs existing state cannot run, so it is dropped
                                                      // and the login action field is used; with no action
                                                      // field, the login action field is used as well.
                                                      if (state.fromLoginPage()) {
                                                                  actionField = state.getActionField();
                                                                  if (actionField == null) {
                                                                              loginActionField = state
                                                                                                      .getLoginActionField();
                                                                  } else {
                                                                              if (actionField.needsState(state)) {
                                                                                          actionField = null;
                                                                                          loginActionField = state
                                                                                                                  .getLoginActionField();
                                                                              }
                                                                  }
                                                                  if (_logger.isDebugEnabled()) {
                                                                              _logger
                                                                                                      .debug(
                                                                                                                              "LOG_LOGIN_STATE_NEW_FROM_LOGIN",
                                                                                                                              "Logged In and state is new and from login page",
                                                                                                                              SuggestedCategory.UI);
                                                                  }
                                                      } else {
                                                                  // A non-portal GET whose S|G|loginRequest cookie
                                                                  // equals the state's login request id just shows
                                                                  // Empty Screen and does not persist the state. Any
                                                                  // other request picks action fields as in the
                                                                  // login-page case.
                                                                  if (!state.isPortalRequest() && state.isGetRequest() && state.getLoginRequestId().equals(getLoginRequestId(request))) {
                                                                              // cookie same as cookie from login html - just render screen except for portal..
                                                                              state.setCurrentScreen("Empty Screen");
                                                                              // Make sure we don't write a new state out
                                                                              state.noPersistState();
                                                                  } else {
                                                                              actionField = state.getActionField();
                                                                              if (actionField == null) {
                                                                                          loginActionField = state
                                                                                                                  .getLoginActionField();
                                                                              } else {
                                                                                          if (actionField.needsState(state)) {
                                                                                                      actionField = null;
                                                                                                      loginActionField = state
                                                                                                                              .getLoginActionField();
                                                                                          }
                                                                              }
                                                                  }
                                                                  if (_logger.isDebugEnabled()) {
                                                                              _logger
                                                                                                      .debug(
                                                                                                                              "LOG_LOGIN_STATE_NEW_FROM_APP",
                                                                                                                              "Logged In and state is new and from app page",
                                                                                                                              SuggestedCategory.UI);
                                                                  }
                                                      }
                                                      // State is new but not logged in and state is new
                                          } else if (!state.isLoggedIn() && state.isNew()) {
                                                      // Session has expired so show the login page
                                                      String loginScreen = state.getLoginScreen();
                                                      // A new state without a login means the session
                                                      // expired. The login screen is fully redisplayed, no
                                                      // action runs, the user session is cleaned up, and a
                                                      // non-GET request also gets the session-expired
                                                      // message.
                                                      state.setCurrentScreen(loginScreen);         
                                                      state.setRedisplayAll(true);
                                                      processAction = false;
                                                      state.cleanupUserSession(true);
                                                      if (!state.isGetRequest()) {
                                                                  state
                                                                                          .setLoginFormErrorMessage(
                                                                                                                  "ERROR_LOGIN_SESSION_EXPIRED",
                                                                                                                  null);
                                                      }
                                                      if (_logger.isDebugEnabled()) {
                                                                  _logger
                                                                                          .debug(
                                                                                                                  "LOG_NOT_LOGIN_STATE_NEW_FROM_APP",
                                                                                                                  "Not Logged In and state is new but from app",
                                                                                                                  SuggestedCategory.UI);
                                                      }
                                                      // State is not new and user is not logged in
                                          } else if (!state.isLoggedIn() && !state.isNew()) {

                                                      // Not logged in, with an existing state. A request
                                                      // from the login page sets the login action field
                                                      // and turns on autoset whether or not an action
                                                      // field exists; anything else redisplays the login
                                                      // screen as for an expired session.
                                                      if (state.fromLoginPage()) {
                                                                  actionField = state.getActionField();
                                                                  if (actionField == null) {
                                                                              loginActionField = state
                                                                                                      .getLoginActionField();
                                                                              processInputFields = true;
                                                                  } else {
                                                                              loginActionField = state
                                                                                                      .getLoginActionField();
                                                                              processInputFields = true;
                                                                  }
                                                                  if (_logger.isDebugEnabled()) {
                                                                              _logger
                                                                                                      .debug(
                                                                                                                              "LOG_NOT_LOGIN_STATE_NOT_NEW_FROM_LOGIN",
                                                                                                                              "Not Logged In and state is not new but from login page",
                                                                                                                              SuggestedCategory.UI);
                                                                  }
                                                      } else {
                                                                  // render the login page again
                                                                  String loginScreen = state.getLoginScreen();
                                                                  state.setCurrentScreen(loginScreen);    
                                                                  state.setRedisplayAll(true);
                                                                  processAction = false;
                                                                  if (_logger.isDebugEnabled()) {
                                                                              _logger
                                                                                                      .debug(
                                                                                                                              "LOG_NOT_LOGIN_STATE_NOT_NEW_FROM_APP",
                                                                                                                              "Not Logged In and state is not new but from app",
                                                                                                                              SuggestedCategory.UI);
                                                                  }
                                                                  state.cleanupUserSession(true);
                                                                  if (!state.isGetRequest()) {
                                                                              state
                                                                                                      .setLoginFormErrorMessage(
                                                                                                                              "ERROR_LOGIN_SESSION_EXPIRED",
                                                                                                                              null);
                                                                  }
                                                      }
                                                      // State is not new and user is logged in .. this will happen in most circumstamces
                                          } else {

                                                      // Main normal processing where actions are performed
                                                      processInputFields = true;
                                                      // Normal path: logged in with an existing state.
                                                      // Input fields are autoset and the action field is
                                                      // taken; a request from the login page also takes
                                                      // the login action field.
                                                      actionField = state.getActionField();
                                                      if (state.fromLoginPage()) {
                                                                  loginActionField = state.getLoginActionField();
                                                                  if (_logger.isDebugEnabled()) {
                                                                              _logger
                                                                                                      .debug(
                                                                                                                              "LOG_LOGIN_STATE_NOT_NEW_FROM_LOGIN",
                                                                                                                              "Logged In and state is not new but from login page",
                                                                                                                              SuggestedCategory.UI);
                                                                  }
                                                      } else {
                                                                  if (_logger.isDebugEnabled()) {
                                                                              _logger
                                                                                                      .debug(
                                                                                                                              "LOG_LOGIN_STATE_NOT_NEW_FROM_APP",
                                                                                                                              "Logged In and state is not new but from app",
                                                                                                                              SuggestedCategory.UI);
                                                                  }
                                                      }
                                          }

                                          // read the browser time zone cookie into the user bean
                                          readRequestHeaders(state, request);

                                          UserBean ub = state.getUserBean();

                                          // Single-value fields are set first, then multi-value
                                          // fields. A field failure that maps to a UserException
                                          // marks autoset as failed and stores the localized
                                          // message on that field, and the loop continues. Any
                                          // other failure propagates to the catches below, which
                                          // store an exception and return.
                                          if (processInputFields) {
                                                      if (_logger.isInfoEnabled()) {
                                                                  _logger.info("LOG_START_PROC_INPUT_FIELDS",
                                                                                          "Processing input fields",
                                                                                          SuggestedCategory.UI);
                                                      }

                                                      try {
                                                                  // Autoset any Input Field values
                                                                  FieldArray inputFields = state.getSingleValueInputFields();
                                                                  if (inputFields != null) {
                                                                              SingleValueInputField svif = null;
                                                                              Iterator iterator = inputFields.iterator();
                                                                              while (iterator.hasNext()) {
                                                                                          svif = (SingleValueInputField) iterator.next();
                                                                                          try {
                                                                                                      if (_logger.isDebugEnabled()) {
                                                                                                                  _logger
                                                                                                                                          .debug(
                                                                                                                                                                  "LOG_PROCESSING_PARAMETER_SVINPUT",
                                                                                                                                                                  "Setting single value input field {0} with a value of {1}",
                                                                                                                                                                  SuggestedCategory.UI,
                                                                                                                                                                  new Object[] {
                                                                                                                                                                                          svif.getName(),
                                                                                                                                                                                          svif.getValue() });
                                                                                                      }
                                                                                                      svif.setValue(state);
                                                                                          } catch (UserRuntimeException dataException) {
                                                                                                      autosetSuccess = false;
                                                                                                      UserException userEx = Action
                                                                                                                              .getUserException(dataException);
                                                                                                      if (userEx != null) {

                                                                                                                  svif
                                                                                                                                          .setErrorMessage(
                                                                                                                                                                  state,
                                                                                                                                                                  userEx
                                                                                                                                                                                          .getLocalizedMessage(getLocale(state)));
                                                                                                      } else {
                                                                                                                  throw dataException;
                                                                                                      }
                                                                                          }
                                                                              }
                                                                  }

                                                                  inputFields = state.getMultiValueInputFields();
                                                                  if (inputFields != null) {
                                                                              MultiValueInputField mvif = null;
                                                                              Iterator iterator = inputFields.iterator();
                                                                              while (iterator.hasNext()) {
                                                                                          mvif = (MultiValueInputField) iterator.next();
                                                                                          try {
                                                                                                      if (_logger.isDebugEnabled()) {
                                                                                                                  _logger
                                                                                                                                          .debug(
                                                                                                                                                                  "LOG_PROCESSING_PARAMETER_MVINPUT",
                                                                                                                                                                  "Setting multi value input field {0} with a value of {1}",
                                                                                                                                                                  SuggestedCategory.UI,
                                                                                                                                                                  new Object[] {
                                                                                                                                                                                          mvif.getName(),
                                                                                                                                                                                          mvif.getValue() });
                                                                                                      }
                                                                                                      mvif.setValues(state);
                                                                                                      
                                                                                                      // Shell preferences held in buckets are saved after
                                                                                                      // each multi-value field, so a failed preference
                                                                                                      // save also counts as a field failure.
                                                                                                      UserShellPreferences usp = new UserShellPreferences(state);
                                                                                                      usp.savePreferenceFromBucket();
                                                                                                      
                                                                                          } catch (Exception dataException) {
                                                                                                      // Unlike the single-value loop, every Exception is
                                                                                                      // caught here and logged with the field's name and
                                                                                                      // value before the UserException test.
                                                                                                      autosetSuccess = false;
                                                                                                      if (mvif != null)
                                                                                                                  _logger
                                                                                                                                          .error(
                                                                                                                                                                  "EXP_UI_MVIF_PROCESSING",
                                                                                                                                                                  "Error while setting multi-value input field <{0}> with value <{1}>.",
                                                                                                                                                                  dataException,
                                                                                                                                                                  new String[] {
                                                                                                                                                                                          mvif
                                                                                                                                                                                                                  .getName(),
                                                                                                                                                                                          mvif
                                                                                                                                                                                                                  .getValue() });
                                                                                                      UserException userEx = Action
                                                                                                                              .getUserException(dataException);
                                                                                                      if (userEx != null && mvif != null) {

                                                                                                                  mvif
                                                                                                                                          .setErrorMessage(
                                                                                                                                                                  state,
                                                                                                                                                                  userEx
                                                                                                                                                                                          .getLocalizedMessage(getLocale(state)));
                                                                                                      } else {
                                                                                                                  throw dataException;
                                                                                                      }
                                                                                          }
                                                                              }
                                                                  }

                                                      } catch (EpiRuntimeException epiEx) {
                                                                  // something like a class cast exception occured..treat as unrecoverable
                                                                  autosetSuccess = false;
                                                                  // The runtime exception is copied into a checked
                                                                  // EpiException with the same name, message and
                                                                  // arguments and stored as the request's exception.
                                                                  // Returning skips the actions and the screen
                                                                  // rendering, and the finally block finishes the
                                                                  // response.
                                                                  _logger.error(epiEx);
                                                                  request
                                                                                          .setAttribute("exception", new EpiException(epiEx
                                                                                                                  .getErrorName(), epiEx.getMessage(), epiEx
                                                                                                                  .getErrorArguments()));
                                                                  return;
                                                      } catch (Throwable t) {
                                                                  autosetSuccess = false;
                                                                  // Other failures are logged with request details,
                                                                  // and collectRequestDataAndLogError also stores the
                                                                  // exception attribute.
                                                                  collectRequestDataAndLogError(
                                                                                          "EXP_UNKNOWN_ERROR_FIELDS",
                                                                                          "Unknown error while processing input fields.",
                                                                                          actionField, state, t);
                                                                  return;
                                                      }
                                          }
                                          if (!autosetSuccess) {
                                                      // skip the action fields when autoset failed
                                                      if (_logger.isInfoEnabled()) {
                                                                  _logger.info("LOG_AUTOSET_FAIED",
                                                                                          "Autoset of input fields failed",
                                                                                          SuggestedCategory.UI);
                                                      }
                                                      processAction = false;
                                          }
                                          // A non-blank password from the user bean is copied into
                                          // the user context as tempPassword, which
                                          // redirectToMaster later uses to re-authenticate.
                                          String clearTextPassword = ub.getPassword();
                                          if( clearTextPassword != null && clearTextPassword.trim().length()>0) {
                                              ub.getUserContext().put("tempPassword", clearTextPassword);
                                          }

                              		// On a mobile server, a CONNECTED or CONNECTEDSYNC login from
                              		// the login page needs a sign-on token from the master.
                              		// CONNECTEDSYNC also flags the sync configuration page in the
                              		// context.
                              		if(ConfigService.getInstance().isMobileServer())
                                          {   
                                                                  String mobileRequestType = ub.getMobileLoginType();
                                                                  if (mobileRequestType != null) 
                                                                  {
                                                                              if((mobileRequestType.equals("CONNECTED") || mobileRequestType.equals("CONNECTEDSYNC")) && state.fromLoginPage())
                                                                              {
                                                                                          if(mobileRequestType.equals("CONNECTEDSYNC"))
                                                                                          {
                                                                                                      ub.getUserContext().put("showSyncConfigPage", "showSyncConfigPageTrue");
                                                                                          }
                                                                                          // PopulateSSOToken is called with true. A null
                                                                                          // result logs the user out, blocks all actions and
                                                                                          // sets EXP_LOGIN_FAILED_ON_MASTER.
                                                                                          String[] ssoTokenAndFqid = MobileControllerHelper.PopulateSSOToken(state, true);
                                                    
                                                                                          if (ssoTokenAndFqid == null) 
                                                                                          {
                                                                                                      state.setLoggedIn(false);
                                                                                                      processAction = false;
                                                                                                      state.setLoginFormErrorMessage(EXP_LOGIN_FAILED_ON_MASTER, null);
                                                                                          }
                                                                              }
                                                                  }   
                                                                  // MOBILE_REQUEST=connectedLogout records the logout
                                                                  // type on the user bean and notifies extensions
                                                                  // through processMoblileConnectedLogout.
                                                                  if("connectedLogout".equals(request.getParameter("MOBILE_REQUEST")))
                                                                  {
                                                                              ub.setMobileLogoutType("connectedLogout");
                                                                              processMoblileConnectedLogout(state);
                                                                  }
                                          }
                                          else
                           {   
                           
                           
                           // On the master side, a request carrying both mobileToken and
                           // mobileBaseUrl comes from a connected mobile. The session type is
                           // marked and a logout URL back to the mobile server is stored as
                           // mobileFullUrl.
                           String mobile12HrToken = request.getParameter("mobileToken");
                           String encodedMobile12HrToken = null;
                           EpnyUserContext ctxt = ub.getUserContext();
          
                           if( mobile12HrToken != null)
                           {
                              encodedMobile12HrToken = URLEncoder.encode(mobile12HrToken);
                           }
          
                           String mobileBaseUrl = request.getParameter("mobileBaseUrl");
          
                           String replicaIdVal = request.getParameter("replicaId");
                           // replicaId is stored whenever present, even without the two mobile
                           // parameters.
                           if (replicaIdVal != null && ctxt != null)
                           {
                                       ctxt.put("replicaId", replicaIdVal);
                           } 
                           // request coming from a connected mobile
                           if (mobile12HrToken != null && mobileBaseUrl != null)
                           {
                           
          
                                       if(ctxt != null)
                                       {
                                                   ctxt.put("sessionType", "connectedOnMaster");
                                       }
                                       //Build up the logout request to be put into user context for use later  
                                       StringBuffer sb = new StringBuffer(mobileBaseUrl);
                                       // The URL is built from the base URL, the request URI
                                       // suffix, the user token parameter with the encoded token,
                                       // MOBILE_REQUEST=connectedLogout, and a trailing
                                       // masterToken= with no value. Example: base B, suffix S,
                                       // token name N and encoded token T give
                                       // BS?N=T&MOBILE_REQUEST=connectedLogout&masterToken=.
                                       sb.append(state.getRequestURISuffix());
                                       sb.append("?");
                                       sb.append(SSOManager.getUserTokenName());
                                       sb.append("=");
                                       sb.append(encodedMobile12HrToken);
                                       sb.append("&");
                                       sb.append("MOBILE_REQUEST");
                                       sb.append("=");
                                       sb.append("connectedLogout");
                                       sb.append("&");
                                       sb.append("masterToken");
                                       sb.append("=");
          
                                       String fullMobileUrl = sb.toString();
                                       ub.getUserContext().put("mobileFullUrl", fullMobileUrl);
                                        
          
                                        
                           }
                           }
                                          // The login action field runs after the mobile checks,
                                          // so a failed master token blocks it. An EpiException is
                                          // stored for the error page and the method returns.
                                          if (processAction && loginActionField != null) {
                                                      // execute any login action field
                                                      try {
                                                                  if (_logger.isInfoEnabled()) {
                                                                              _logger
                                                                                                      .info(
                                                                                                                              "LOG_PROC_LOGIN_ACTION_FIELD",
                                                                                                                              "Processing Login Action Field",
                                                                                                                              SuggestedCategory.UI);
                                                                  }
                                                                  loginActionField.processAction(state);
                                                      } catch (EpiException efe) {
                                                                  _logger.error(efe);
                                                                  request.setAttribute("exception", efe);
                                                                  return;
                                                      }
                                          }


                                          // Check after login on a mobile server. The user context
                                          // gets the application name. A user who just logged in
                                          // from the login page but does not own the local slice
                                          // is logged out, shown the login screen, and given
                                          // EXP_LOGIN_FAILED_SYNC_NOT_YOURS.
                                          if (ConfigService.getInstance().isMobileServer())
                                          {
                                                      EpnyUserContext ctx = state.getUserBean().getUserContext();
                                                      ctx.setApplication(state.getApplicationName());  
                                                      // on mobile only the owner of the local slice may log in
                                                      if (state.isLoggedIn() && state.fromLoginPage() && !(isThisSliceOwner(ub.getName())) ) 
                                                      {
                                                                  state.setLoggedIn(false);
                                                                  //Ask the user to force the mobile to try CONNTECTEDSYNC
                                                                  String loginScreen = state.getLoginScreen();
                                                                  state.setCurrentScreen(loginScreen);
                                                                  state.setLoginFormErrorMessage(EXP_LOGIN_FAILED_SYNC_NOT_YOURS, null);
                                                      }
                                                      else
                                                      {
                                                                              // A successful CONNECTED or CONNECTEDSYNC login from
                                                                              // the login page then calls redirectToMaster. A
                                                                              // failed DISCONNECTED login from the login page gets
                                                                              // EXP_MAKESURE_YOU_TRIED_CONNECTED.
                                                                              String mobileRequestType = ub.getMobileLoginType();
                                                                              if (mobileRequestType != null)
                                                                              {
                                                                                          if(state.isLoggedIn())
                                                                                          {
                                                                                                      if((mobileRequestType.equals("CONNECTED") || mobileRequestType.equals("CONNECTEDSYNC")) && state.fromLoginPage())
                                                                                                      {
                                                                                                                  redirectToMaster(state);
                                                    
                                                                                                      }
                                                                                          }
                                                                                          // not logged in
                                                                                          else
                                                                                          {
                                                                                                      if(state.fromLoginPage() && mobileRequestType.equals("DISCONNECTED"))
                                                                                                      {
                                                                                                                  state.setLoginFormErrorMessage(EXP_MAKESURE_YOU_TRIED_CONNECTED, null);                                        
                                                                                                      }                                       
                                                                                          }
                                                                              }                            
                                                      }
                                          } 



                                          // next call any action fields
                                          if (processAction && actionField != null && state.isLoggedIn()) {
                                                      if (_logger.isInfoEnabled()) {
                                                                  _logger
                                                                                          .info(
                                                                                                                  "LOG_START_PROC_ACTION_FIELD",
                                                                                                                  "Processing Action Field {0}",
                                                                                                                  SuggestedCategory.UI,
                                                                                                                  actionField.toString());
                                                      }
                                                      try {                           
                                                                  // The action field runs last and only while the user
                                                                  // is still logged in, so the slice-owner check above
                                                                  // can stop it. Checked platform exceptions are
                                                                  // stored as the request's exception; runtime ones
                                                                  // are converted to EpiException first.
                                                                  actionField.processAction(state);
                                                      } catch (EpiException efe) {
                                                                  _logger.error(efe);
                                                                  request.setAttribute("exception", efe);
                                                                  return;
                                                      } catch (EpiRuntimeException ere) {
                                                                  _logger.error(ere);
                                                                  request.setAttribute("exception", new EpiException(
                                                                                          ere.getErrorName(), ere.getMessage(), ere
                                                                                                                  .getErrorArguments()));
                                                                  return;
                                                      } 

                                          }
                              }

                              catch (Throwable t) {
                                          // Any other throwable from the stages above is logged
                                          // with the collected request data, and the request ends
                                          // here.
                                          collectRequestDataAndLogError(
                                                                  "EXP_UNKNOWN_ERROR_ACTION",
                                                                  "Unknown error while processing action",
                                                                  actionField, state, t);
                                          return;
                              }

                              // process the next screen
                              // note that the current screen could have changed so get the name again
                              String currentScreen = state.getCurrentScreen();
                              // From here headers are written on this path; clearing the flag
                              // first keeps the finally block from writing them again.
                              writeResponseHeadersInFinally = false;
                              writeResponseHeaders(state, state.getResponse());

                              // When autoset failed, the action field builds its action context
                              // here. A state that still has none gets a default ActionContextImpl
                              // with the fixed arguments shown.
                              if (!autosetSuccess) {
                                          ActionField af = state.getActionField();
                                          if (af != null) {
                                                      af.createActionContext(state);
                                          }
                              }
                              if (state.getActionContext() == null) {
                                          state.setActionContext(new ActionContextImpl(state, null,
                                                                  2, 0, null, null));
                              }
                              // A committed response is not rendered over. Otherwise the super
                              // user context may be set for the login screen, and it is removed in
                              // finally even when the include throws.
                              if (!state.isCommitted()) {
                                          boolean isSuperUser = false;
                                          try {
                                                      isSuperUser = setSuperUserContext(state);
                                                      includeScreen(state, currentScreen);
                                          } finally {
                                                      if (isSuperUser) {
                                                                  resetSuperUserContext(state);
                                                      }
                                          }
                              }
                              // any execptions thrown here are handled at the top level

                  } catch (Throwable t) {
                              // Failures outside the inner try, such as during rendering, are
                              // wrapped as EXP_UNKNOWN_ERROR_PROC_REQUEST and stored as the
                              // exception attribute; the finally block still runs.
                              _logger.error("LOG_UNKNOWN_ERROR_REQUEST",
                                                      "This exception should not have happened...Please FIX immediately",
                                                      t);
                              HttpServletRequest request = state.getRequest();
                              // just stuff the exception in the request, proceed as normal
                              // at any time here any exception is unrecoverable so just pass it on
                              EpiException ex = new EpiException(
                                                      "EXP_UNKNOWN_ERROR_PROC_REQUEST",
                                                      "Unknown error while processing request", t);
                              request.setAttribute("exception", ex);
                              return;
                  } finally {
                              // The action context is built again here after a failed autoset, so
                              // on the normal path createActionContext runs twice in that case.
                              if (!autosetSuccess) {
                                          ActionField af = state.getActionField();
                                          if (af != null) {
                                                      af.createActionContext(state);
                                          }
                              }
                              if (writeResponseHeadersInFinally) {
                                          writeResponseHeaders(state, state.getResponse());
                              }
                              // clear the registered field names
                              state.clearFieldNames();
                              // abend stays null on success and becomes dropped or unavailable on
                              // failure; it is the outcome label sent to the testing framework
                              // adapter.
                              String abend = null;
                              // The PerfMonitor handle is -1 when monitoring is off, and stopEvent
                              // in the inner finally receives it either way.
                              int ppmhndl = PerfMonitor.isEnabled() ? PerfMonitor
                                                      .startEvent(ControllerServlet.class,
                                                                              "sending output to socket") : -1;
                              try {

                                          // A state server failure or an unexpected error sends
                                          // the localized system-unavailable message; a dropped
                                          // connection is only logged.
                                          state.finalizeRequest(); 
                              }
                              catch (StateServerException ex) {
                                	  _logger.error(ex);
                                      sendSystemUnavailableMessage(state.getResponse(), getLocale(state));                                                  
                                      abend = "unavailable";
                              }
                              catch (SocketException se) {
                                          //Normal in the case of the user cancelling a long request
                                          // or in some cases the response header was written out..
                                          _logger.warn("LOG_CONNECTION_DROPPED",
                                                                  "Connection dropped", se);
							abend = "dropped";
                              }
                              catch (IOException ioe) {
                                          // Don't issue error to browser ... basically just BAIL!
                                          _logger.warn("LOG_CONNECTION_DROPPED",
                                                                  "Connection dropped", ioe);
                                          abend = "dropped";
                              }
                              catch (Throwable t) {
                                          _logger.error(
                                                                  "LOG_CANNOT_SEND_RESPONSE_002",
                                                                  "Error while sending html output to browser",
                                                                  t);
                                          sendSystemUnavailableMessage(state.getResponse(), getLocale(state));                  
								abend = "unavailable";
                              }
                              finally {

                                          PerfMonitor
                                                                  .stopEvent(ppmhndl,
                                                                                          null, null);
                              }

							// Posting follows finalization on every path through process and
							// carries the abend label.
							postDataToTFAdapter(state,abend);

                  }

      }

	// sends the ui feedback data to the TF adapter
	protected void processTFData(EpnyControllerState state) {
		if (_logger.isInfoEnabled()) {
			_logger.info("LOG_PROC_TFDATA_REQ", "Processing request for tfData", SuggestedCategory.UI);
		}
		// A feedback-only request initializes its own kind of state and posts with the label
		// uiFeedback instead of an abend value.
		state.initializeTFFeedbackRequest();

		postDataToTFAdapter(state,"uiFeedback");
	}
	
	/**
	 * Posts the request outcome to the UI adapter when the testing framework service exists and
	 * reports itself active for client-side use. The service is looked up lazily under the super
	 * user context, with the counter checked again inside synchronized(this). If posting throws,
	 * the service is looked up again and the post retried once. An exception from that retry
	 * propagates to the caller.
	 */
	private void postDataToTFAdapter(EpnyControllerState state,String abend)
	{
		if (_tfService == null) {
			if (_iGetTfService > 0) {
				synchronized(this){
					// Checking the counter again inside the lock keeps threads that passed the
					// outer test from taking it below zero.
					if (_iGetTfService > 0) {
						_iGetTfService--;
						EpnyServiceManager serviceMgr = EpnyServiceManagerServer.getInstance();
						((EpnyServiceManagerServer) serviceMgr).setSuperUserContext();
						try {
							_tfService = (TestingFrameworkService) serviceMgr.getLocalService("TestingFrameworkService");
						} catch (Exception ee) {
						}
					}
				}
			}
		}

		try {
			if (_tfService != null && _tfService.isActive(null, "Client", "clientSide")) {
				// Post to the adapter synchronously
				UIAdapter.post(state, abend, _tfService);
			}
		} catch (Exception e) {
			// Retry getting a tf service in case it went down
			EpnyServiceManager serviceMgr = EpnyServiceManagerServer.getInstance();
			((EpnyServiceManagerServer) serviceMgr).setSuperUserContext();
			try {
				_tfService = (TestingFrameworkService) serviceMgr.getLocalService("TestingFrameworkService");
			} catch (Exception ee) {
			}
			if (_tfService != null && _tfService.isActive(null, "Client", "clientSide")) {
				// Post to the adapter synchronously
				UIAdapter.post(state, abend, _tfService);
			}
		}
	}

      /**
       * Builds an EpiException for an unexpected failure. Its arguments are the action field name,
       * the HTTP method, the query string and a header dump capped at 700 characters. The
       * exception is logged and stored as the request's exception.
       */
      private void collectRequestDataAndLogError(String exceptionKey,
                                      String errorPrefix, ActionField actionField,
                                      EpnyControllerState state, Throwable t) {


                  HttpServletRequest request = state.getRequest();
                  String actionFieldData = null;
                  if (actionField != null) {
                              actionFieldData = actionField.getName();
                  }
                  String requestMethod = null;
                  String requestString = null;
                  StringBuffer headerList = new StringBuffer();

                  if (request != null) {
                              requestMethod = request.getMethod();
                              requestString = request.getQueryString();

                              // Headers are joined as name: value; pairs in the order the
                              // container returns their names.
                              Enumeration headerNames = request.getHeaderNames();

                              while (headerNames.hasMoreElements()) {
                                          String thisName = (String)(headerNames.nextElement());
                                          headerList.append(thisName).append(": ").append(request.getHeader(thisName)).append("; ");
                              }
                  }


                  String errorMessage = new StringBuffer() 
                              .append(errorPrefix)
                              .append(" Action Field ID, Slot ID, Form Number, Insert String, Event Code, Form Widget Name are: {0}. Request header information is as follows: Request Method is {1}, Query String is {2} and the headers are {3}.")
                              .toString();

                  // Put a cap on the length of the headers.
                  String headers = headerList.toString();
                  // Example: a 1000-character header dump is cut to its first 700 characters plus
                  // three dots, 703 characters in total.
                  if (headers.length() > 700) {
                              headers = new StringBuffer().append(headers.substring(0, 700)).append("...").toString();
                  }

                  // The array order fills placeholders {0} to {3} of the message built above.
                  Object[] errorArguments = { actionFieldData, 
                                          requestMethod, 
                                          requestString, 
                                          headers };

                  EpiException ex = new EpiException(exceptionKey, errorMessage, t, errorArguments);
                  _logger.error(ex);
                  request.setAttribute("exception", ex);
      }

      
      
      /**
       * Decides whether the given user owns the local slice. It follows the user_data row matched
       * on user name to its agent and compares that agent id with the agent_id of the first
       * e_slice row. The queries run under the super user context, and the caller's context is
       * restored in finally. A missing row, a missing id or an exception gives false.
       */
      private boolean isThisSliceOwner(String fqid)
      {

      	    BioService service = null ;
      	    
      	    
			// The caller's context is saved before the switch to the super user, so the finally
			// block can put it back.
			EpnyUserContext userContext = EpnyServiceManagerServer.getInstance().getUserContext();
			EpnyServiceManagerServer.getInstance().setSuperUserContext();
			try {

						String appName = System.getProperty(APPLICATION_NAME_PROPERTY);	
						service = BioServiceUtil.getBioService(appName);
						UnitOfWork uow = service.getUnitOfWork();

						// The user name is escaped by QueryHelper before it is placed inside the
						// quoted filter.
						Query uq = new Query("user_data", 
						"user_data.user_name" + 
						" = '" + QueryHelper.escape(fqid) + "'"
						,"");  


						BioCollection bc_user_data = uow.findByQuery(uq);
						if (null == bc_user_data || bc_user_data.size() == 0) 
						{
							return false;
						}

						String agentId = null;
						Bio userData = bc_user_data.elementAt(0);
						// Only the first matching user_data row is used, and its user_data_id
						// selects the agent.
						String userDataID = userData.getString("user_data_id");

						Query aq = new Query("agent", "agent.user_data_id = '" + userDataID + "'", "");
						BioCollection bc_agent = uow.findByQuery(aq);
						if(null != bc_agent && bc_agent.size() > 0) {
							agentId = bc_agent.elementAt(0).getString("agent_id");
						}
						if(null == agentId)
							return false;


						String slice_agent_id=null;                               
						// The e_slice query has no filter and no order, so whichever row comes
						// first decides ownership.
						Query sliceQuery = new Query("e_slice",null,null);
						BioCollection slice_agents = uow.findByQuery(sliceQuery);
						if (slice_agents==null || slice_agents.size()<=0)
						{
							return false;
						}
						Bio slice_agent = slice_agents.elementAt(0);
						slice_agent_id = (String)slice_agent.get("agent_id");

						if(null == slice_agent_id)
							return false;
                       else
                       {
                         // A matching agent id is the only path that returns true; every other
                         // case falls through to false.
                         if(slice_agent_id.equals(agentId))
                         	return true;
                       }
                       
                } catch (EpiException e) {
							
							if (null != service) {
								service.cleanup();
							}
						_logger.error("EXP_ERROR_WHILE_CHECKING_SLICE_OWNER", 
									"Error while checking if the current user is the slilce owner for Mobile", 
									SuggestedCategory.SLICER, 
									e);
						return false;
				} catch (Exception ee) {
					if (null != service) {
								service.cleanup();
							}
					_logger.error("EXP_ERROR_WHILE_CHECKING_SLICE_OWNER", 
									"Error while checking if the current user is the slilce owner for Mobile", 
									ee);
					return false;
				}
				finally {
							service.cleanup();		   				
							EpnyServiceManagerServer.getInstance().setUserContext(userContext); 
					}
		return false;
      }

      /**
       * The bucket methods pass straight through to the state, so the controller holds no bucket
       * data itself. bucketExists treats a stored null the same as a missing bucket.
       */
      public void setBucketAssignment(EpnyState state, String bucketName,
                                      BucketAssignment bucketAssignmentValue) {
                  state.setBucketAssignment(bucketName, bucketAssignmentValue);
      }

      public BucketAssignment getBucketAssignment(EpnyState state,
                                      String bucketName) {
                  return state.getBucketAssignment(bucketName);
      }

      public void setBucket(EpnyState state, String bucketName,
                                      Bucket bucketValue) {
                  state.setBucket(bucketName, bucketValue);
      }
      public Bucket getBucket(EpnyState state, String bucketName) {
                  return state.getBucket(bucketName);
      }

      public boolean bucketExists(EpnyState state, String bucketName) {
                  return state.getBucket(bucketName) != null;
      }

      /**
       * Resolves the screen metadata to its JSP resource, records the screen as current, then
       * includes it; includeErrorPage relies on this for the error screens.
       */
      public void includeScreen(EpnyControllerState state, String screenName) {
                  if (_logger.isInfoEnabled()) {
                              _logger.info("LOG_INCLUDE_SCREEN",
                                                      "Rendering screen {0}",
                                                      SuggestedCategory.UI, screenName);
                  }
                  RuntimeScreen screen = MetaDataAccess.getInstance().getScreen(screenName, state);
                  String page = screen.getResource();
                  state.setCurrentScreen(screenName);
                  includePage(state, page);
      }

      /**
       * The form is pushed onto the state while it renders and marked visited for that time. The
       * finally block pops it and resets the flag only for a non-null form, matching the earlier
       * push.
       */
      public void includeForm(EpnyState epnyState, RuntimeForm form) {
                  EpnyControllerState state = (EpnyControllerState) epnyState;
                  try {
                              if (form != null) {
                                          form.setVisitedFlag();
                              }
                              state.includeForm(form); // Will be taken off after form renders
                              // With dynamic rendering on, FormRenderer draws the form; otherwise
                              // the form's JSP resource is included.
                              if (useDynamicRendering) {
                                          renderForm(state, form);
                              } else {
                                          String page = form.getResource();
                                          includePage(state, page);
                              }
                  } finally {
                              if (form != null) {
                                          state.popForm();
                                          form.resetVisitedFlag();
                              }
                  }
      }

      /**
       * Renders a form's metadata with FormRenderer through a JspFactory page context built on
       * this servlet, with no session, a 1024-byte buffer and autoflush. A render failure is
       * logged, and the message and full stack trace are printed into the response body.
       */
      public void renderForm(EpnyState state, RuntimeForm form) {
                  int tthndl = PerfMonitor.isEnabled() ? PerfMonitor.startEvent(
                                          ControllerServlet.class, "Rendering form " + form.getName())
                                          : -1;

                  JspFactory factory = JspFactory.getDefaultFactory();
                  PageContext pageContext = factory.getPageContext(this, state
                                                          .getRequest(), state.getResponse(), null,
                                                          false, 1024, true);
                  boolean error = false;
                  Throwable t = null;
                  try {
                              FormRenderer.render(pageContext, form.getFormMetadata(),
                                                      new HashMap());
                  } catch (IOException ex) {
                              error = true;
                              t = ex;
                  } catch (Throwable th) {
                              error = true;
                              t = th;
                  } finally {
                              // Timing stops in finally, so failed renders are measured too.
                              PerfMonitor.stopEvent(tthndl, null, null);
                  }
                  if (error) {
                              _logger
                                                      .error(
                                                                              "LOG_WHILE_TRYING_TO_RENDER_FORM",
                                                                              "Exception while trying to include Form {0} ",
                                                                              t, new Object[] { form.getName() });
                              try {
                                          PrintWriter writer = state.getResponse().getWriter();
                                          writer.println("Exception while trying to render form -  "
                                                                  + form.getName());
                                          writer.println(exceptionDescription(t));
                              } catch (SocketException se) {
                                          _logger.warn("LOG_CONNECTION_DROPPED",
                                                                  "Connection dropped", se);
                              } catch (IOException ioe) {
                                          _logger.warn("LOG_CONNECTION_DROPPED",
                                                                  "Connection dropped", ioe);
                              }
                  }

      }

      /**
       * Same approach as renderForm, but for the current form's filter view: ListFormRenderer
       * under dynamic rendering, otherwise the filter form JSP. Errors are printed into the
       * response together with the stack trace.
       */
      public void includeListFilterForm(EpnyState epnyState, QBEBioBean filterBio) {
                  EpnyControllerState state = (EpnyControllerState) epnyState;

                  boolean error = false;
                  Throwable t = null;
                  try {
                              if (useDynamicRendering) {
                                          JspFactory factory = JspFactory.getDefaultFactory();
                                          PageContext pageContext = factory.getPageContext(
                                                                  this, epnyState.getRequest(),
                                                                  epnyState.getResponse(), null,
                                                                  false, 1024,
                                                                  true);
                                          ListFormRenderer.renderListFilterForm(pageContext, state
                                                                  .getCurrentForm().getFormMetadata());
                              } else {
                                          includePage(state, state.getCurrentForm().getFormMetadata()
                                                                  .getFilterFormResource());
                              }
                  } catch (IOException ex) {
                              error = true;
                              t = ex;
                  } catch (Throwable th) {
                              error = true;
                              t = th;
                  }
                  if (error) {
                              _logger
                                                      .error(
                                                                              "LOG_WHILE_TRYING_TO_RENDER_FORM",
                                                                              "Exception while trying to include Form {0} ",
                                                                              t,
                                                                              new Object[] { state.getCurrentForm()
                                                                                                      .getName() });
                              try {
                                          PrintWriter writer = state.getResponse().getWriter();
                                          writer.println("Exception while trying to render form -  "
                                                                  + state.getCurrentForm().getName());
                                          writer.println(exceptionDescription(t));
                              } catch (SocketException se) {
                                          _logger.warn("LOG_CONNECTION_DROPPED",
                                                                  "Connection dropped", se);
                              } catch (IOException ioe) {
                                          _logger.warn("LOG_CONNECTION_DROPPED",
                                                                  "Connection dropped", ioe);
                              }
                  }

      }

      /**
       * Shows the error screen, or the portal variant for portal requests, using the EpiException
       * stored in the exception request attribute.
       */
      public void includeErrorPage(EpnyControllerState state) {
                  // Clearing the form rendering error first is needed, because includePage does
                  // nothing while that error is set.
                  state.setFormRenderingError(null);
                  state.setRedisplayAll(true);
                  if (!state.isPortalRequest()) {
                              state.setCurrentScreen("Error Screen");
                  } else {
                              state.setCurrentScreen("Portal Error Screen");
                  }
                  String stackTrace = null;
                  ArrayList userMessages = null;
                  String defaultMessage = null;

                  // Every place in this class that sets the exception attribute stores an
                  // EpiException, which this cast relies on. Without the attribute, the three
                  // buckets hold null.
                  EpiException rootException = (EpiException) state.getRequest()
                                          .getAttribute("exception");
                  if (rootException != null) {
                              stackTrace = rootException.getStackTraceAsString();

                              // define message and user messages accordingly
                              defaultMessage = rootException.getMessage();
                              // User messages are localized with the state's locale and turned
                              // from an array into a list for the array bucket.
                              userMessages = ArrayBucket
                                                      .getArrayListFromPrimitiveArray(rootException
                                                                              .getUserMessages(state.getLocale().getJavaLocale()));
                  }
                  // The errorMessage, errorMessages and errorStackTrace buckets are set on the
                  // screen before it is included.
                  Bucket sab = BucketFactory.getBucket(new BucketAssignment(userMessages,
                                                       null, 1028,
                                          1));
                  Bucket sb = BucketFactory.getBucket(defaultMessage);
                  state.setScreenBucket("errorMessage", sb);
                  state.setScreenBucket("errorMessages", sab);
                  sb = BucketFactory.getBucket(stackTrace);
                  state.setScreenBucket("errorStackTrace", sb);
                  includeScreen(state, state.getCurrentScreen());

      }

      /**
       * Includes a JSP through the servlet context's request dispatcher. Nothing happens once a
       * form rendering error is recorded on the state. An I/O failure writes a hint and the stack
       * trace into the response. Servlet and other failures are only logged, so callers carry on
       * as if the include had finished.
       */
      private void includePage(EpnyState state, String page) {
                  // Record how long it took to include a page.
                  int tthndl = PerfMonitor.isEnabled() ? PerfMonitor.startEvent(
                                          ControllerServlet.class, "processin page " + page) : -1;

                  try {
                              // nothing is included once a form rendering error occurred
                              if (state.getFormRenderingError() != null)
                                          return;

                              boolean error = false;
                              Throwable t = null;
                              // do the include

                              try {
                                          RequestDispatcher dispatcher = getServletContext()
                                                                  .getRequestDispatcher(page);
                                          // Debug output is guarded by isEnabledFor with 10000,
                                          // the same check processPush uses.
                                          if (_logger
                                                                  .isEnabledFor(10000)) {
                                                      _logger.debug("LOG_PREINCLUDEJSPPAGE",
                                                                              "Begin: Including jsp page {0}",
                                                                              SuggestedCategory.UI,
                                                                              new String[]{page}, page);
                                          }

                                          dispatcher.include(state.getRequest(), state.getResponse());

                                          if (_logger
                                                                  .isEnabledFor(10000)) {
                                                      _logger.debug("LOG_POSTINCLUDEJSPPAGE",
                                                                              "End: Included jsp page {0}",
                                                                              SuggestedCategory.UI,
                                                                              new String[]{page}, page);
                                          }
                              } catch (SocketException se) {
                                          _logger.warn("LOG_CONNECTION_DROPPED",
                                                                  "Connection dropped", se);
                              } catch (IOException ioe) {
                                          // An IOException other than a socket error is reported
                                          // as a missing JSP, and the page name and stack trace
                                          // are printed to the response.
                                          _logger.warn("LOG_CONNECTION_DROPPED",
                                                                  "Connection dropped", ioe);

                                          try {
                                                      PrintWriter writer = state.getResponse()
                                                                              .getWriter();
                                                      writer
                                                                              .println("Failed to find the JSP associted with this "
                                                                                                      + page + " , Please run MakeJSP");
                                                      writer.println(exceptionDescription(ioe));
                                          } catch (IOException io) {

                                                      _logger.warn("LOG_CONNECTION_DROPPED",
                                                                              "Connection dropped", io);

                                          }
                              } catch (ServletException se) {
                                          error = true;
                                          t = se;
                              } catch (Throwable th) {
                                          error = true;
                                          t = th;
                              }
                              if (error) {
                                          _logger
                                                                  .error(
                                                                                          "LOG_WHILE_TRYING_TO_INCLUDE_PAGE",
                                                                                          "Exception while trying to include "
                                                                                                                  + page, t);
                              }
                  } finally {
                              // Record how long it took to include a page.
                              PerfMonitor.stopEvent(tthndl, null, null);
                  }
      }

      /**
       * saveState, getField and the registerAction overloads pass straight through to the state,
       * which owns field and action registration.
       */
      public FieldArray saveState(EpnyState state) {
                  return state.saveState();
      }

      public InputField getField(EpnyState state, String bucketName,
                                      String attribute, boolean forceMultiple) {
                  InputField inpf = state.getField(bucketName, attribute,
                                          forceMultiple);

                  return inpf;

      }

      public ActionField registerAction(EpnyState state, GUID objectId,
                                      int eventCategory, int eventCode, String formWidgetName) {
                  return state.registerAction(objectId, eventCategory, eventCode,
                                          formWidgetName);
      }

      /**
       * This overload registers a dynamic menu entry identified by name and index and returns its
       * DynamicMenuActionField.
       */
      public DynamicMenuActionField registerAction(EpnyState state, GUID objectId, 
                    int eventCode, String formWidgetName, String name, int index) {
          return state.registerAction(objectId, eventCode, formWidgetName,
                                                  name, index);
        }

      /**
       * Same result as getLocaleForErrorMessage: the state's Java locale, or null.
       */
      private Locale getLocale(EpnyControllerState state) 
      {
                  LocaleInterface loc = state.getLocale();
                  if (loc != null) {
                              return loc.getJavaLocale();
                  }
                  return null;

      }

      /**
       * Returns the URI-decoded value of the first S|G|loginRequest cookie, or null when there are
       * no cookies or none with that name. process compares it with the state's login request id.
       */
      public static String getLoginRequestId(HttpServletRequest request) {
                  Cookie[] cookies = request.getCookies();
                  if (cookies != null) {
                              for (int i = 0; i < cookies.length; i++) {
                                          if ("S|G|loginRequest"
                                                                  .equals(cookies[i].getName())) {
                                                      String loginId = URIDecoder
                                                                              .decode(cookies[i].getValue());
                                                      return loginId;
                                          }
                              }
                  }
                  return null;
      }

      /**
       * Read the browser time zone cookie and stuff it into the UserBean's request attribute
       * bucket.
       * 
       * @param state
       *                            The controller state.
       * @param request
       *                            HttpServletRequest.
       */
      protected void readRequestHeaders(EpnyControllerState state,
                                      HttpServletRequest request) {

                  // Copies the URI-decoded EPNYBTZ cookie into the user bean's request attributes
                  // under browser time zone. With no cookies, or no such cookie, the bean is left
                  // unchanged; only the first match is used.
                  UserBean ub = state.getUserBean();
                  Cookie[] cookies = request.getCookies();
                  if (cookies == null) {
                              return;
                  }

                  // look for the browser time zone cookie
                  for (int i = 0; i < cookies.length; i++) {
                              if ("EPNYBTZ"
                                                      .equals(cookies[i].getName())) {
                                          String tz = URIDecoder.decode(cookies[i].getValue());
                                          ub.setRequestAttribute("browser time zone",
                                                                          tz);
                                          break;
                              }
                  }
      }

      /**
       * Send the localized system unavailable message.
       * 
       * @param response
       *                            the response to write to
       * @param javaLocale
       *                            the locale of the message
       */
      private void sendSystemUnavailableMessage(HttpServletResponse response, Locale javaLocale)  {
                  // Localizes TXT_SYSTEM_UNAVAILABLE, falling back to the English text, and writes
                  // it with sendSystemMessage; process uses it when finalizing the request fails.
                  String msg = StringDisplay.getText(javaLocale, "TXT_SYSTEM_UNAVAILABLE" , "System unavailable. Please try again later. If this persists, contact your system administrator.");
                  sendSystemMessage(response, msg);
      }


      /**
       * Grants super user rights while rendering the login screen to a user who is not logged in
       * or did not arrive from the login page. Portal apps and contexts that already have super
       * user rights are skipped. Returns true only when it actually switched, so the caller resets
       * only what it set.
       */
      private boolean setSuperUserContext(EpnyControllerState state){
    	  	if((state.getApp() != null) && state.getApp().isPortal())
    	  		return false;
            // use the super user context for the following:
            //		1) Rendering the login screen for a user that is not logged in (exp sess)
            //		2) Rendering the login screen for a user that did not successfully log in
            if (state.getLoginScreen().equals(state.getCurrentScreen())) 
            {
                              if ((!state.fromLoginPage() || !state.isLoggedIn())  &&  !EpnyServiceManagerServer.getInstance().isSuperUser(state.getUserBean().getUserContext()))               
                              {
                                          EpnyServiceManagerServer.getInstance().setSuperUserContext(
                                                                  (EpnyUserContextImpl) state.getUserBean().getUserContext());
                                          return true;
                              }
             } 

                
         return false;
      }

      /**
       * Removes super user rights from the user's own context; process calls it only when
       * setSuperUserContext returned true.
       */
      private void resetSuperUserContext(EpnyControllerState state){
    		 EpnyServiceManagerServer.getInstance().removeSuperUserContext(
                 (EpnyUserContextImpl) state.getUserBean().getUserContext());
      }
      
      
}
