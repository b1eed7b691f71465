package com.quaretec.shr.ui.controller;

import com.quaretec.shr.aef.util.AEFJmsListenerEnabler;
import com.quaretec.shr.ecs.registration.JmsListenerEnabler;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.variables.ContextVariablesUtil;
import com.quaretec.shr.slm.CRBServerLicenseHelper;
import com.quaretec.shr.sm.config.AppServerRuntimePropertiesConfigSource;
import com.quaretec.shr.sso.client.HTTPUtils;
import com.quaretec.shr.ui.controller.field.Field;
import com.quaretec.shr.ui.controller.field.NoDefaultAppFoundException;
import com.quaretec.shr.ui.controller.field.RequestFields;
import com.quaretec.shr.ui.controller.mapping.UIBeanMapping;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyStateFactory;
import com.quaretec.shr.ui.state.SessionManager;
import com.quaretec.shr.ui.util.device.Device;
import com.quaretec.shr.ui.util.device.DeviceFactory;
import com.quaretec.shr.util.async.AsyncUtil;
import com.quaretec.shr.util.async.MonitoringTask;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.misc.RemoteHttpCommand;
import com.quaretec.shr.util.misc.RemoteHttpCommandStatus;
import com.quaretec.shr.util.profiling.PerfMonitor;
import com.quaretec.shr.util.startup.EpnyStartup;
import com.quaretec.shr.util.startup.ServerState;
import com.quaretec.shr.util.winservice.WindowsEpiServiceAck;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base front end servlet. It reads the request flags, dispatches each request
 * to the matching abstract handler and leaves the handling itself to the
 * application server specific subclasses.
 */
public abstract class EpnyServlet extends HttpServlet {

  // Logger.
  private static final ILoggerCategory _logger =
    LoggerFactory.getInstance(EpnyServlet.class);

  // default logout request.
  private static final String LOGOFF_REQUEST_VAR = "LOGOFF_REQUEST";

  // Default Ping request.
  public static final String PING_REQUEST_VAR = "PING_REQUEST";

  // default blank request.
  private static final String BLANK_REQUEST_VAR = "BLANK_REQUEST";
  // default command request.
  public static final String COMMAND_REQUEST_VAR = "COMMAND_REQUEST";
  // default push request.
  public static final String PUSH_REQUEST_VAR = "PUSH_REQUEST";
  public static final String PUSH_REQUEST_SSL_VAR = "PUSH_REQUEST_SSL";
  // DatePicker request.
  private static final String DATEPICKER_REQUEST_VAR = "DP_REQUEST";
  
  // Flag used to indicate if the client device is not recognized or not supported
  public static final String INVALID_DEVICE_VAR = "INVALID_DEVICE";
  
  public static final String JSP_REQUEST_VAR = "JSP_REQUEST";

  /**
   * Cache request coming in as a tag in the URI.
   */
  private static final String CACHE_REQUEST_VAR = "cache_";
  
 /**
   * Date Cache request coming in as a tag in the URI.
   */
  private static final String DATE_REQUEST_VAR = "date_";

  /**
   * Length of the cache tag.
   */
  private static final int CACHE_REQUEST_VAR_LEN = 6;
  
  /**
   * Length of the date cache tag.
   */
  private static final int DATE_REQUEST_VAR_LEN = 5;

  /**
   * Dot.
   */
  private static final String DOT = ".";
  
  /**
   * Slash.
   */
  private static final String SLASH = "/";

  // File upload request.
  private static final String FILEUPLOAD_REQUEST_VAR = "FILEUPLOAD_REQUEST";
  // File download request.
  private static final String FILEDOWNLOAD_REQUEST_VAR = "FILEDOWNLOAD_REQUEST";
  /**
   * Property for parameter to be passed in URL to download large amount of data
   * by breaking it into bits.
   */
  public static final String SLICEDOWNLOAD_REQUEST_VAR = "SLICE_REQUEST";
  // Allows to push out a file to the user.
  private static final String EXPORT_REQUEST_VAR = "EXPORT_REQUEST";
  // EmailLink request.
  public static final String EMAIL_LINK_REQUEST_VAR = "EMAIL_LINK_REQUEST";
  // URL request.
  public static final String URL_REQUEST_VAR = "URL_REQUEST";
  // LiveJs request.
  public static final String JS_REQUEST_VAR = "_JS_REQUEST";
  // NAV_MENU request.
  public static final String NAV_MENU_REQUEST_VAR = "NAV_MENU_REQUEST";
  // TF data feedback request.
  private static final String TF_FEEDBACK_REQUEST = "tfVerify";
  //Mobile request
  public static final String MOBILE_REQUEST_VAR = "MOBILE_REQUEST";
  //Connected session type
  public static final String MOBILE_CONNECTED_TYPE = "CONNECTED";
  //Disconnected session type
  public static final String MOBILE_DISCONNECTED_TYPE = "DISCONNECTED";
  //Connected and sync session type
  public static final String MOBILE_CONNECTED_AND_SYNC_TYPE = "CONNECTEDSYNC";
  //Connected with logout session type
  public static final String MOBILE_CONNECTED_LOGOUT_TYPE = "connectedLogout";
  //Mobile configure
  public static final String MOBILE_SHOW_SYNC_CONFIG_PAGE_VAR_NAME = "showSyncConfigPage";
  public static final String MOBILE_SHOW_SYNC_CONFIG_PAGE_VALUE = "showSyncConfigPageTrue";
  //Mobile cookie
  public static final String SESSION_TYPE_VAR = "sessionType";
  public static final String CONNECTED_TYPE_ON_MOBILE = "connectedOnMobile";
  public static final String CONNECTED_TYPE_ON_MASTER = "connectedOnMaster";
  public static final String DISCONNECTED_TYPE_ON_MOBILE = "disconnectedOnMobile";
  //Mobile option
  public static final String USER_NAME_COOKIE = "userNameCookie";
  // In the following group of strings, each string acts as a key to the email
  // link.
  public static final String EMAIL_LINK_FOCUS_VAR = "fo";
  public static final String EMAIL_LINK_SLOT_VAR = "sl";
  public static final String EMAIL_LINK_FORMNUMBER_VAR = "fn";
  // Form name.
  public static final String EMAIL_LINK_FORM_VAR = "f";
  public static final String EMAIL_LINK_SCREEN_VAR = "s";
  public static final String EMAIL_LINK_TYPE_VAR = "t";

  public static final String INVALID_USER_REQUEST = "/invalidRequest.jsp";

  // default locale request if the user chooses to switch locales.
  protected static final String LOCALE_REQUEST_VAR = "LOCALE";
  /**
   * url parameter used to identify the bean type to be shown inside of the
   * application URL
   */
  public static final String URL_PARAM_BIOTYPE = "biotype";
  /**
   * url parameter for the content of the business entity primary key to be
   * shown. It is used in conjunction with the [biotype] parameter.
   */
  public static final String URL_PARAM_BIOPK = "biopk";
  /**
   * url parameter for the name of bio type view type to be shown in the URL.
   * It is used in conjunction with the [biotype] parameter.
   */
  public static final String URL_PARAM_VIEWTYPE = "viewtype";

  /**
   * Property for the toggle between simple and advanced search QBEs in the URL
   */
  public static final String URL_PARAM_QBE = "qbe";
  
  /**
   * Property for the QueryExpression object XML representation.
   */
  public static final String URL_PARAM_QUERYEXP = "qe";
  
  /**
   * url parameter to place the new form using the supplied placement information.
   */
  public static final String URL_PARAM_FORM_PLACEMENT = "fp";
  
 /**
  * url parameter for the target form name.
  */
  public static final String URL_PARAM_TARGET_FORM_NAME = "targetformname";
  
 /**
  * url parameter for the source form path.
  */
  public static final String URL_PARAM_SOURCE_FORM_PATH = "sourceformpath";
  
 /**
  * url parameter for the event category.
  */
  public static final String URL_PARAM_EVENT_CATEGORY = "eventcategory";
  
 /**
  * url parameter for the event code.
  */
  public static final String URL_PARAM_EVENT_CODE = "eventcode";

  /**
   * url parameter to show detail screen
   */
  public static final String URL_VIEW_DETAIL = "detail";
  /**
   * url parameter to show list screen
   */
  public static final String URL_VIEW_LIST = "list";

  /**
   * HTTP request property name for the bucket of parameters submitted in the
   * URL.
   */
  public static final String URL_PARAMS_BUCKET_NAME = "urlParamsBucket";

  /**
   * HTTP request property name which indicates that the form placement
   * information is specified by the client as additional request parameter
   */
  public static final String URL_PROP_FORM_PLACEMENT = "url form placement";

  /**
   * Property for the form name supplied as part of the URL invocation.
   */
  public static final String URL_ACTION_INVOKER_FORM_NAME = "afname";
  
  /**
   * Property for the form event widget name supplied as part of the URL
   * invocation.
   */
  public static final String URL_ACTION_INVOKER_FORM_WIDGET_NAME = "afwname";

  /**
   * The default form name for the generic URL Action invocation.
   */
  public static final String URL_ACTION_INVOKER_DEFAULT_FORM_NAME =
    "URL Action Invoker";
  /**
   * The default form event widget name for the generic URL Action invocation.
   */
  public static final String URL_ACTION_INVOKER_DEFAULT_FORM_WIDGET_NAME =
    "URL Action Widget";

  /**
   * The default form name for the generic JS Action invocation.
   */
  public static final String JS_ACTION_INVOKER_DEFAULT_FORM_NAME =
    "JS Action Invoker";
  /**
   * The default form event widget name for the generic JS Action invocation.
   */
  public static final String JS_ACTION_INVOKER_DEFAULT_FORM_WIDGET_NAME =
    "JS Action Widget";

  public static final String URL_PARAM_MENUID = "menuid";

  /**
   * The default form name for the request message when user comes to the
   * application thru navmenu.
   */
  public static final String NAV_MENU_REQUEST_FORM_NAME =
    "NavMenu Request Form";
  /**
   * The default form event widget name for the request message when user comes
   * to the application thru navmenu.
   */
  public static final String NAV_MENU_REQUEST_WIDGET_NAME =
    "NavMenu Request Widget";

  public static final String FORM = "form";
  public static final String COOKIE = "cookie";
  public static final String FRONTEND = "FrontEnd";

  protected UIBeanMapping modelMapping = null;
  protected String devConfigFile = null;
  protected String modelFile = null;
  protected String modelLocation = null;
  private String incrementalChangesEnabled = null;
  private String sessionTimeOut = null;
  protected String stateServerClass = null;
  protected String agentsLocation = null;
  public static Integer ECS_SERVICE_TIMEOUT_MILLIS = new Integer(60000);
  private static boolean _bIsServletInit = false;

  protected String staticContentUrl;
  protected String staticSSLContentUrl;
  protected String dynamicContentUrl;
  protected String dynamicSSLContentUrl;
  protected static boolean useDynamicRendering;
  protected static boolean forceSSL = false;
  public static final String REQUEST_STATIC_CONTENT_URL =
    "com.quaretec.shr.ui.controller.StaticContentUrl";
  public static final String REQUEST_DYNAMIC_CONTENT_URL =
    "com.quaretec.shr.ui.controller.DynamicContentUrl";
  public static final String REQUEST_FORMATTER =
    "com.quaretec.shr.ui.util.BioAttributeFormatter";
  private String iFrameEnabled = "true";
  private static Timer _timer = null;

  /**
   * Number of seconds that a given cacheable object will be stored in Browser
   * caches, expressed in seconds. That is, 86400 would represent a lifetime of
   * 1 day.
   */
  public static final long CACHE_EXPIRATION_TIME = 604800L; // 7 * 24 * 60 *
  // 60
  // 7 days
  /**
   * Maps each lower-case application name to the locales for which help files
   * are installed.
   */
  protected Map _helpLocales = new HashMap();

  /**
   * Interface method which must be implemented by any subclass.
   * 
   * @param epnyState
   */
  protected abstract void process(EpnyControllerState epnyState);

  /**
   * Interface method meant to be implemented by subclasses. This is for
   * handling push requests.
   * 
   * @param epnyState
   *          epigate's state
   */
  protected abstract void processPush(EpnyControllerState epnyState);

  /**
   * Abstract method to be subclassed.
   * 
   * @param epnyState
   *          state
   * @param cacheRequestLocale
   *          locale
   */
  protected abstract void processCache(EpnyControllerState epnyState, 
    String cacheRequestLocale);

  /**
   * Abstract method to be subclassed.
   * 
   * @param epnyState
   *          state
   * @param dateRequestLocale
   *          locale
   */
  protected abstract void processDateCache(EpnyControllerState epnyState, 
    String dateRequestLocale);

  /**
   * Handle a file Upload.
   * 
   * @param epnyState
   *          epny state.
   */
  protected abstract void processFileUpload(EpnyControllerState epnyState);

  /**
   * Handle the file download request.
   * 
   * @param epnyState
   *          epnystate.
   */
  protected abstract void processFileDownload(EpnyControllerState epnyState);

  /**
   * Handle the user request to download a possibly large amount of data broken
   * into small bits.
   * 
   * @param epnyState
   *          epnystate.
   */
  protected abstract void processSliceDownload(EpnyControllerState epnyState);

  /**
   * Handle the export request to download the data.
   * 
   * @param epnyState
   *          epnyState.
   */
  protected abstract void processExport(EpnyControllerState epnyState);

  /**
   * Handle an email link request.
   * 
   * @param epnyState
   *          epnyStat
   */
  protected abstract void processEmailLink(EpnyControllerState epnyState);

  /**
   * Handle a url request.
   * 
   * @param epnyState
   *          epnyState
   */
  protected abstract void processUrl(EpnyControllerState epnyState);

  /**
   * Handle a Js request.
   * 
   * @param epnyState
   *          epnyState
   */
  protected abstract void processJs(EpnyControllerState epnyState);

  /**
   * Handle a navMenu request.
   * 
   * @param epnyState
   *          epnyState
   */
  protected abstract void processNavMenu(EpnyControllerState epnyState);

  /**
   * Handle a date picker request.
   * 
   * @param epnyState
   *          epnyst.
   */
  protected abstract void processDatePicker(EpnyControllerState epnyState);

  /**
   * Handle a JSP request.
   * 
   * @param epnyState
   *          state
   */
  protected abstract void processJsp(EpnyControllerState epnyState);

  /**
   * Handle a blank request.
   * 
   * @param epnyState
   *          state.
   */
  protected abstract void processBlank(EpnyControllerState epnyState);
  
  /**
   * TF data feedback
   * 
   * @param epnyState
   *          state.
   */
  protected abstract void processTFData(EpnyControllerState epnyState);
  
  
  /**
   * Handles a request from a device that is not recognized or not supported.
   */
  protected abstract void processInvalidDevice(EpnyControllerState epnyState,
      HttpServletRequest request, HttpServletResponse response);
  
  //Initialization method for the EpnyServlet.
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    ConfigService.addExtraConfigSource(new AppServerRuntimePropertiesConfigSource());
    initParameters();
    initMapping();

    // On JBoss, acknowledge the startup to the NT Service Manager when
    // running as a Windows service.
    if (PlatformType.JBOSS_TYPE == PlatformType.getCurrent()) {
      String s_isService = System.getProperty("server.windowsService");
      if (s_isService == null){
        s_isService = "true";
      }
      WindowsEpiServiceAck ack = null;
      try {
        if (s_isService
            .equals("true"))
        {
          ack = new WindowsEpiServiceAck();
          ack.start();
        }

        callEpnyStartupIfNeeded(false);

        if (s_isService
            .equals("true"))
        {
          ack.endNTServiceAcker(1);
        }
      } catch (EpiException ex) {
        if (ack != null) {
          ack.endNTServiceAcker(-1);
        }
        throw new ServletException(ex);
      }
    }

    // On WebSphere, WebLogic and the JBoss master, start up the application
    // after checking the license.
    if (PlatformType.WEBSPHERE_50_TYPE == PlatformType.getCurrent() ||
        PlatformType.WEBSPHERE_60_TYPE == PlatformType.getCurrent() ||
        PlatformType.WEBLOGIC_61_TYPE == PlatformType.getCurrent() ||
        PlatformType.WEBLOGIC_81_TYPE == PlatformType.getCurrent() ||
        PlatformType.WEBLOGIC_10_TYPE == PlatformType.getCurrent() ||
        PlatformType.JBOSS_MASTER_TYPE == PlatformType.getCurrent())
    {
      try {
        callEpnyStartupIfNeeded(true);
      } catch (Throwable ex) {
        throw new ServletException(ex);
      }
    }
    
    //Start up the timer that monitors, overall, the number of active threads.
    ConfigService configService = ConfigService.getInstance();
    short maxActiveThreads =
      (short) configService.safeGetInt("AsyncDataAccess", "max_active_servlet_threads");
    if (maxActiveThreads > 0) {
      AsyncUtil.setMaxNumActiveThreads(maxActiveThreads);
      //Start up the timer with the frequency found in the configuration.
      int monitoringFrequency = configService.getInt(
        "AsyncDataAccess", "monitoring_frequency");
      _timer = new Timer();
      _timer.scheduleAtFixedRate(new MonitoringTask(), monitoringFrequency, monitoringFrequency);
    }
  }

  private void callEpnyStartupIfNeeded(boolean checkLicense)
      throws com.quaretec.shr.util.exceptions.EpiException
  {
    if (_bIsServletInit == false)
    {
      if (checkLicense)
      {
        _logger.info("LOG_SERVLET_INIT_LICENSE", "Initializing servlet init - checking license", 
          SuggestedCategory.UI);

        CRBServerLicenseHelper.getInstance();
      }

      _logger.info("LOG_SERVLET_INIT", "Initializing servlet init", 
        SuggestedCategory.UI);

      EpnyStartup.startup();
      _bIsServletInit = true;
    }
    else
    {
      _logger.warn("LOG_SERVLET_INIT_TWICE", "Initializing servlet init TWICE",
        SuggestedCategory.UI);
    }
  }

  /**
   * Init destroy.
   */
  public void destroy() {
    // shutdown the listeners if on websphere
    if (PlatformType.WEBSPHERE_50_TYPE == PlatformType.getCurrent()) {
      JmsListenerEnabler.stopListeners();
      AEFJmsListenerEnabler.stopListeners();
    }
  }

  /**
   * @param request HttpServletRequest
   * 
   * Sets the request encoding to the platform file encoding, or UTF-8 if none
   * is set. This should happen before any method that reads the parameters
   * is called!!!
   */
  private void setCharacterEncoding(HttpServletRequest request) {
    String encoding = System.getProperty("file.encoding");
    
    if (encoding == null || encoding.equals("")) {
      encoding = "UTF-8";
    }
    try {
      request.setCharacterEncoding(encoding);
    } catch (UnsupportedEncodingException e) {
      _logger.warn("LOG_ERROR_ENCODING", "Error setting request encoding", e);
    }
  }
  
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    // set the character encoding
    setCharacterEncoding(request);
    // a "trace" parameter enables performance tracing for this request
    boolean traceThisRequest = "true".equals(request.getParameter("trace"));

    if (traceThisRequest) {
      PerfMonitor.enable(true);
    }

    int tthndl = (PerfMonitor.isEnabled())?PerfMonitor.startEvent(EpnyServlet.class, "doGet()")
      : -1;
    try {
      if (ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS
          && ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_ERRORS) {
        _logger.warn("LOG_MODEL_STILL_INITIALIZING", 
          "HTTP request not processed still initializing",
          SuggestedCategory.UI);
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        return;
      }

      // Cache request variables.
      String uri = request.getRequestURI();
      String cacheRequestLocale = null;
      String dateRequestLocale = null;

      if (uri != null) {
        int last = uri.lastIndexOf(SLASH);

        if (last != -1) {
          int cache = uri.indexOf(CACHE_REQUEST_VAR, last);

          if (cache != -1) {
            int dot = uri.indexOf(DOT, cache + CACHE_REQUEST_VAR_LEN);

            if (dot != -1) {
              cacheRequestLocale = uri.substring(cache
                + CACHE_REQUEST_VAR_LEN, dot);
            }
          } else {
            cache = uri.indexOf(DATE_REQUEST_VAR, last);

            if (cache != -1) {
              int dot = uri.indexOf(DOT, cache + DATE_REQUEST_VAR_LEN);

              if (dot != -1) {
                dateRequestLocale = uri.substring(cache
                  + DATE_REQUEST_VAR_LEN, dot);
              }
            }
          }
        }
      }

      // Remote command request.
      String isCommandString = request.getParameter(COMMAND_REQUEST_VAR);
      boolean isCommandReq = Boolean.valueOf(isCommandString).booleanValue();
      if (isCommandReq) {
        String rootDir = getServletContext().getRealPath("/");
        RemoteHttpCommandStatus cmdStatus =
          RemoteHttpCommand.doCommand(rootDir, request, response);

        if (cmdStatus.status != 0) {
          response.sendError(HttpServletResponse.SC_ACCEPTED, cmdStatus.error);
          return;
        } else {
          response.setStatus(HttpServletResponse.SC_OK);
          if (cmdStatus.retValue != null) {
            Writer out = response.getWriter();
            out.write("returnValue=" + cmdStatus.retValue);
            out.close();
          }
          return;
        }
      }

      boolean isPushRequest = false;
      boolean isBlankRequest = false;
      boolean isFileUploadRequest = false;
      boolean isFileDownloadRequest = false;
      boolean isDatePickerRequest = false;
      boolean isSliceDownloadRequest = false;
      boolean isTFFeedbackRequest = false;
      boolean isExportRequest = false;
      boolean isEmailLinkRequest = false;
      boolean isUrlRequest = false;
      boolean isNavMenuRequest = false;
      boolean isJspRequest = false;
      boolean isInvalidDeviceRequest = false;
      boolean isLogOffRequest = false;
      boolean isPingRequest = false;
      String boolval = null;

      boolval = request.getParameter(PUSH_REQUEST_VAR);
      isPushRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(BLANK_REQUEST_VAR);
      isBlankRequest = Boolean.valueOf(boolval).booleanValue();
      
      boolval = request.getParameter(LOGOFF_REQUEST_VAR);
      isLogOffRequest = Boolean.valueOf(boolval).booleanValue();
      
      boolval = request.getParameter(PING_REQUEST_VAR);
      isPingRequest = Boolean.valueOf(boolval).booleanValue();

      // Read special parameters.
      boolval = request.getParameter(FILEUPLOAD_REQUEST_VAR);
      isFileUploadRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(FILEDOWNLOAD_REQUEST_VAR);
      isFileDownloadRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(EXPORT_REQUEST_VAR);
      isExportRequest = Boolean.valueOf(boolval).booleanValue();
      
      boolval = request.getParameter(EMAIL_LINK_REQUEST_VAR);
      isEmailLinkRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(URL_REQUEST_VAR);
      isUrlRequest = Boolean.valueOf(boolval).booleanValue();
      
      boolval = request.getParameter(NAV_MENU_REQUEST_VAR);
      isNavMenuRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(JSP_REQUEST_VAR);
      isJspRequest = Boolean.valueOf(boolval).booleanValue();
      
      boolval = request.getParameter(INVALID_DEVICE_VAR);
      isInvalidDeviceRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(DATEPICKER_REQUEST_VAR);
      isDatePickerRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(SLICEDOWNLOAD_REQUEST_VAR);
      isSliceDownloadRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(TF_FEEDBACK_REQUEST);
      isTFFeedbackRequest = boolval != null ? Boolean.valueOf(boolval).booleanValue() : false; 

      String loginId = request.getParameter("S|G|loginRequest");
      this.doPost(request, response, isBlankRequest, isPushRequest,
                  cacheRequestLocale, dateRequestLocale, isFileUploadRequest, 
                  isFileDownloadRequest, isExportRequest, isEmailLinkRequest, isUrlRequest,
                  false, isNavMenuRequest, isDatePickerRequest, isJspRequest,
                  isInvalidDeviceRequest, isSliceDownloadRequest, isTFFeedbackRequest,
                  isLogOffRequest, isPingRequest, loginId, true);
    }
    finally {
      // stop tracing for this request if we had started it in this method
      PerfMonitor.stopEvent(tthndl, null, null);
      if (traceThisRequest) {
        PerfMonitor.enable(false);
        PerfMonitor.resetExceptThisThread();
      }
      EpnyServiceManagerServer.getInstance().resetUserContext();
      ContextVariablesUtil.getInstance().endRequest();
    }
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    // set the encoding
    setCharacterEncoding(request);
    if (ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS
        && ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_ERRORS) {
      _logger.warn("LOG_MODEL_STILL_INITIALIZING", 
        "HTTP request not processed still initializing",
        SuggestedCategory.UI);
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }
    // a "trace" parameter enables performance tracing for this request
    boolean traceThisRequest = "true".equals(request.getParameter("trace"));

    if (traceThisRequest) {
      PerfMonitor.enable(true);
    }

    int tthndl = (PerfMonitor.isEnabled())?PerfMonitor.startEvent(EpnyServlet.class, "doPost()")
      : -1;
    try {
      EpnyServiceManagerServer.getInstance().resetUserContext();
      String boolval = null;
      boolean isFileUploadRequest = false;
      boolean isFileDownloadRequest = false;
      boolean isExportRequest = false;
      boolean isJspRequest = false;
      boolean isInvalidDeviceRequest = false;
      boolean isJsRequest = false;
      boolean isSliceDownloadRequest = false;
      boolean isTFFeedbackRequest = false;
      
      // Read special parameters.
      boolval = request.getParameter(FILEUPLOAD_REQUEST_VAR);
      isFileUploadRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(FILEDOWNLOAD_REQUEST_VAR);
      isFileDownloadRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(EXPORT_REQUEST_VAR);
      isExportRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(JSP_REQUEST_VAR);
      isJspRequest = Boolean.valueOf(boolval).booleanValue();
      
      boolval = request.getParameter(INVALID_DEVICE_VAR);
      isInvalidDeviceRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(SLICEDOWNLOAD_REQUEST_VAR);
      isSliceDownloadRequest = Boolean.valueOf(boolval).booleanValue();
      
      boolval = request.getParameter(TF_FEEDBACK_REQUEST);
      isTFFeedbackRequest = Boolean.valueOf(boolval).booleanValue();

      boolval = request.getParameter(JS_REQUEST_VAR);
      isJsRequest = Boolean.valueOf(boolval).booleanValue();

      String loginId = request.getParameter("S|G|loginRequest");
      this.doPost(request, response, false, false, null, null, 
                  isFileUploadRequest, isFileDownloadRequest,
                  isExportRequest, false, false,
                  isJsRequest, false, false,
                  isJspRequest, isInvalidDeviceRequest, isSliceDownloadRequest,
                  isTFFeedbackRequest, false, false,
                  loginId, false);
    }
    finally {
      // stop tracing for this request if we had started it in this method
      PerfMonitor.stopEvent(tthndl, null, null);
      if (traceThisRequest) {
        PerfMonitor.enable(false);
        PerfMonitor.resetExceptThisThread();
      }
      EpnyServiceManagerServer.getInstance().resetUserContext();
      ContextVariablesUtil.getInstance().endRequest();
    }
  }

  protected void service(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException
  {
    super.service(req, resp);
  }
  
  protected void doPost(HttpServletRequest request, HttpServletResponse response,
                        boolean isBlankRequest, boolean isPushRequest,
                        String cacheRequestLocale, String dateRequestLocale,
                        boolean isFileUploadRequest, boolean isFileDownloadRequest,
                        boolean isExportRequest, boolean isEmailLinkRequest,
                        boolean isUrlRequest, boolean isJsRequest, 
                        boolean isNavMenuRequest, boolean isDatePickerRequest,
                        boolean isJspRequest, boolean isInvalidDeviceRequest,
                        boolean isSliceDownloadRequest, boolean isTFFeedbackRequest,
                        boolean isLogOffRequest, boolean isPingRequest,
                        String loginId, boolean isGetRequest)
  throws ServletException, IOException {
    if(_logger.isInfoEnabled()) {
          com.quaretec.shr.util.profiling.Timer.getInstance().resetTimer("UI_REQUEST");
          com.quaretec.shr.util.profiling.Timer.getInstance().startTimer("UI_REQUEST");
    }
    EpnyControllerState epnyState = null;
    try {
      Device clientDevice = DeviceFactory.getInstance().getDevice(request, response);
      try {
        epnyState = createEpnyState(request, response, clientDevice);
        request.setAttribute("modelFile", modelLocation);
        request.setAttribute("epnycontroller", this);
        epnyState.setController(this);
        
        if (isTFFeedbackRequest) {
          processTFData(epnyState);
          return;
        }
      } catch(RuntimeException re) {
        _logger.error("LOG_ERROR_CREATING_STATE", "Error Creating State", re);
        return;
      }

      epnyState.setIsGetRequest(isGetRequest);
      boolean normalProcessing = false;
      String threadId = AsyncUtil.processRequest();
      try {
        if (threadId != null) {
          synchronized (threadId) {
            try {
              threadId.wait();
            } catch (InterruptedException e) {
              _logger.warn("ASYNC_BLOCKING_INTERRUPTED", 
                "The blocking of servlet thread {0} was interrupted.", 
                SuggestedCategory.UI, new Object[] {threadId}, e);
            }
          }
        }
  
        // Push request.
        if (isPushRequest) {
          processPush(epnyState);
        }
    
        // Blank request.
        else if (isBlankRequest) {
          processBlank(epnyState);
        }
        // check for any specialized requests. These are ones that should not be processed further.
        // File upload request.
        else if (isFileUploadRequest) {
          processFileUpload(epnyState);
        }
  
        // File download request.
        else if (isFileDownloadRequest) {
          processFileDownload(epnyState);
        }
  
        // Export request.
        else if (isExportRequest) {
          processExport(epnyState);
        }
        // DP request.
        else if (isDatePickerRequest) {
          processDatePicker(epnyState);
        }
  
        // JSP request.
        else if (isJspRequest) {
          processJsp(epnyState);
        }
        // Invalid device recognized. Cannot proceed further
        else if (isInvalidDeviceRequest) {
          processInvalidDevice(epnyState, request, response);
        }
        // Cache request.
        else if (cacheRequestLocale != null) {
          processCache(epnyState, cacheRequestLocale);
        }
        // Date cache request.
        else if (dateRequestLocale != null) {
          processDateCache(epnyState, dateRequestLocale);
        }
        // EmailLink request.
        else if (isEmailLinkRequest) {
          processEmailLink(epnyState);
          normalProcessing = true;
        }
        else if (isUrlRequest) {
          processUrl(epnyState);
          normalProcessing = true;
        }
        //LiveJs request
        else if (isJsRequest) {
          processJs(epnyState);
          normalProcessing = true;
        }
        //NavMenu requests
        else if (isNavMenuRequest) {
          processNavMenu(epnyState);
        }
        // Slice (file) download requests.
        else if (isSliceDownloadRequest) {
          processSliceDownload(epnyState);
        }
        // Logout request.
        else if (isLogOffRequest) {
          epnyState.initializeJspRequest();
          epnyState.cleanupUserSession(true);
          writeResponseHeaders(epnyState, response);
        }
        // Ping screen request.
        else if (isPingRequest) {
          request.getSession().getLastAccessedTime();
          //set response header not to be cached
          response.addHeader("Cache-Control", "no-cache");
          response.getWriter().println("<root>ok</root>");
        }
        // Assume normal processing
        else {
          normalProcessing = true;
        }
        
        if (normalProcessing) {
          boolean invalidDevice = isInvalidDevice(clientDevice, request);
          if(invalidDevice) {
            // we cannot process the request, we have to send a redirect
            // to a JSP that explains to the user that there's a problem.
            redirectBrowserNotSupported(request, response);
          }
          else {
            // We cannot proceed with processing a request if the loginId param is missing
            if (loginId == null || loginId.equals("")) {
              if(_logger.isInfoEnabled())
                _logger.info("LOG_REDIRECT_NO_ID", 
                  "Sending a client side redirect as login id is null or empty",
                  SuggestedCategory.UI);
              // redirect to a URL that carries a login request id
              redirectRequest(request, response);
            } else {
              try {
                // Avoid initializing requests for email link, url or js.
                if (!isEmailLinkRequest && !isUrlRequest && !isJsRequest) {
                  epnyState.initializeRequest();
                }
              } catch (NoDefaultAppFoundException ex) {
                _logger.error(ex);
                Locale l = epnyState.getRequest().getLocale();
                String msg = StringDisplay.getText(l,
                  "TXT_NO_DEFAULT_APPLICATION_DEFINED",
                  "Unable to map the URL to a valid "
                    + "application. Check that you have entered a valid application URL");
                sendSystemMessage(response, msg);
                return;
              } catch(Throwable t) {
                // Report any other error to the user.
                _logger.error("LOG_ERROR_INIT_STATE", "Error initializing State", t);
                String msg = StringDisplay.getText(
                  epnyState.getRequest().getLocale(),
                  "TXT_ERROR_INIT_STATE", "Unhandled exception initializing state");
                sendSystemMessage(response, msg);
                return;
              }
              // Handle the regular request.
              process(epnyState);
              epnyState.finishResponse();
            }
          }
        }
      } finally {
        AsyncUtil.finishRequest();
      }
    }
    finally {
      if (epnyState != null) {
        epnyState.releaseResources(false);
      }
    }
    if(_logger.isInfoEnabled()) {
      String type = isGetRequest? "GET" : "POST";
      com.quaretec.shr.util.profiling.Timer.getInstance().stopTimer("UI_REQUEST");
      long time = com.quaretec.shr.util.profiling.Timer.getInstance().getElapsedTime("UI_REQUEST");
      
      _logger.info("LOG_FINISH_HTTP_REQ_PROC", 
        "Finished Processing {0} HTTP request in [{1}] ms", 
        SuggestedCategory.UI, 
        new Object[] {type, String.valueOf(time)});
          com.quaretec.shr.util.profiling.Timer.getInstance().resetTimer("UI_REQUEST");
    }

  }
  
  protected void sendSystemMessage(HttpServletResponse response,
    String localizedMsg)
  {
    try {
      PrintWriter writer = response.getWriter();
                writer.println("<script>top.alert('" +
                  localizedMsg + "')</script>");
    } catch (SocketException se) {
      _logger.warn("LOG_CONNECTION_DROPPED", "Connection dropped", se);
    } catch (IOException ioe) {
      _logger.warn("LOG_CONNECTION_DROPPED", "Connection dropped", ioe);
    }
  }

  /**
   * Sends back a 'Moved temporarily' response to the client; a client side
   * redirect will then be done to the application URL with a random login
   * request id added, keeping the original query string.
   */
  protected void redirectRequest(HttpServletRequest request,
      HttpServletResponse response) throws IOException
  {
    Random randGen = new Random(System.currentTimeMillis());
    // limit to prevent large random numbers:
    int rand = randGen.nextInt(32768);
    boolean ssl = isSecureRequest(request);

    StringBuffer sb = new StringBuffer(
        (ssl ? dynamicSSLContentUrl.length() : dynamicContentUrl.length()) + 10);

    sb.append(ssl ? dynamicSSLContentUrl : dynamicContentUrl);
    sb.append(RequestFields.getApplicationSuffixFromURI(request));
    sb.append("?").append("S|G|loginRequest").append('=').
    append(rand);

    String queryString = request.getQueryString();
    if (queryString != null) {
      sb.append("&").append(queryString);
    }
    String requestURL = sb.toString();
    // send a redirect to the client:
    response.sendRedirect(requestURL);
  }

  /**
   * Sends back a 'Moved temporarily' response to the client. In this case, the
   * client will be presented with a jsp page that explains why the current
   * client device is not supported.
   */
  protected void redirectBrowserNotSupported(HttpServletRequest request,
      HttpServletResponse response) throws IOException
  {
    boolean ssl = isSecureRequest(request);
    
    StringBuffer sb = new StringBuffer(
        (ssl ? dynamicSSLContentUrl.length() : dynamicContentUrl.length()) + 10);
    
    sb.append(ssl ? dynamicSSLContentUrl : dynamicContentUrl);
    sb.append(RequestFields.getApplicationSuffixFromURI(request));
    sb.append("?").append(INVALID_DEVICE_VAR).append("=true");
    sb.append("&FILE=browserNotSupported.jsp");
    String requestURL = sb.toString();
    
    response.sendRedirect(requestURL);
  }
  
  /**
   * if forceSSL flag is true, then just return true. Otherwise, returning
   * "isSecure" from server will depend on server configuration.
   */
  public static boolean isSecureRequest(HttpServletRequest request) {
    return (request.isSecure() || forceSSL);
  }

  protected EpnyControllerState createEpnyState(HttpServletRequest request,
                                                HttpServletResponse response, Device clientDevice)
    throws IOException {
    EpnyControllerState epnyState = EpnyStateFactory.getEpnyControllerState(stateServerClass);
    epnyState.setIncrementalChangesEnabled(incrementalChangesEnabled);
    epnyState.setIFrameEnabled(iFrameEnabled);
    epnyState.setStateServerClass(stateServerClass);
    if(clientDevice != null) {
      epnyState.setDevice(clientDevice);
    }
    return epnyState;
  }

  /**
   * Checks whether the client device is unknown, or is not supported for the
   * kind of application (portal or service) which the request is calling.
   * 
   * @param clientDevice
   *          the current client device
   * @param request
   *          The {@link HttpServletRequest} object
   * @return true if the device is unknown or not supported
   */
  private boolean isInvalidDevice(Device clientDevice, HttpServletRequest request) {
    boolean invalidDevice = false;
    request.getParameter("portalrequest");
    boolean isPortalRequest = isPortalRequest(request);
    if(clientDevice == null) {
      invalidDevice = true;
      _logger.error("LOG_DEVICE_NOT_RECOGNIZED", "This Device is not recognized\n", 
        SuggestedCategory.UI);
    }
    else {
      if((!isPortalRequest && !clientDevice.getType().isServiceAppSupported()) ||
            (isPortalRequest && !clientDevice.getType().isPortalAppSupported())){
        _logger.error("LOG_DEVICE_NOT_SUPPORTED", "This Device is not supported for this application\n", 
          SuggestedCategory.UI);
        invalidDevice = true;
    }
    }
    return invalidDevice;
  }
  
  private boolean isPortalRequest(HttpServletRequest request) {
    
    
    String portalRequestFlag = request.getParameter("portalrequest");
    boolean firstRequest = "true".equals(portalRequestFlag);
    portalRequestFlag = request.getParameter("S|G|Y");
    boolean nextRequest = "1".equals(portalRequestFlag);

    if (firstRequest || nextRequest) {
      return true;
    } else {
      String indexFile = RequestFields.getApplicationSuffixFromURI(request);
      if (indexFile != null && indexFile.length() > 0) {
        AppApplication app = Metadata.getInstance()
            .getApplicationForUrl(indexFile.toLowerCase());
        if (app != null) {
          return app.isPortal();
        }
      }
    }
    return false;
  }

  protected void initParameters() {
    ConfigService cfgService = ConfigService.getInstance();

    if (getServletConfig().getInitParameter("incremental-changes-enabled") != null) {
      incrementalChangesEnabled =
        getServletConfig().getInitParameter("incremental-changes-enabled");
    } else {
      incrementalChangesEnabled = cfgService.safeGetProperty(
        FRONTEND, "incremental-changes-enabled"); 
    }
    useDynamicRendering = cfgService.safeGetBoolean(
      FRONTEND, "useDynamicRendering");
    forceSSL = cfgService.safeGetBoolean(FRONTEND, "forceSSL");

    if (getServletConfig().getInitParameter("session-timeout") != null) {
      sessionTimeOut = getServletConfig().getInitParameter("session-timeout");
    } else {
      sessionTimeOut = cfgService.safeGetProperty(
        FRONTEND, "session-timeout");
    }

    if (sessionTimeOut != null) {
      try {
        SessionManager.getInstance().setSessionTimeout(
          Long.parseLong(sessionTimeOut));
      } catch (NumberFormatException nfe) {
        _logger.warn("LOG_SESSION_TIMEOUT_SHOULD_BE_LONG", 
          "Session Timeout should be a long. Using default timeout instead", 
          SuggestedCategory.UI);
    }
  }

    if (getServletConfig().getInitParameter("state-server") != null) {
      stateServerClass = getServletConfig().getInitParameter("state-server");
    } else {
      stateServerClass = cfgService.safeGetProperty(
        FRONTEND, "state-server");
  }

    if (getServletConfig().getInitParameter("use-iframe-enabled") != null) {
      iFrameEnabled = getServletConfig().getInitParameter("use-iframe-enabled");
    } else {
      iFrameEnabled = cfgService.safeGetProperty(
        FRONTEND, "use-iframe-enabled");
    }

    if (getServletConfig().getInitParameter("model-mapping-file") != null) {
      modelFile = getServletConfig().getInitParameter("model-mapping-file");
    } else {
      modelFile = cfgService.safeGetProperty(
        FRONTEND, "model-mapping-file");
    }
    
    if (getServletConfig().getInitParameter("agents-mapping-file") != null) {
      agentsLocation = getServletConfig().getInitParameter("agents-mapping-file");
    } else {
      agentsLocation = cfgService.safeGetProperty(
        FRONTEND, "agents-mapping-file");
    }

    String ecsTimeout = cfgService.safeGetProperty(FRONTEND,"ecs_timeout_millis");
    if (ecsTimeout != null){
      try {
        ECS_SERVICE_TIMEOUT_MILLIS = new Integer(Integer.parseInt(ecsTimeout));
      }
      catch (Exception e){
        _logger.warn("LOG_ECS_TIMEOUT_NOT_READ",
          "ECS Timeout could not be read. Default 1 min timeout will be used",
          SuggestedCategory.UI);
      }
    }
    
    // Build the static and dynamic content URLs.
    String webServer = System.getProperty("web.server");
    String webPort = System.getProperty("web.port");
    String webSSLPort = System.getProperty("web.sslport");
    String servletDir = getServletConfig().getServletName();
    String appUrl = System.getProperty("app.url");
    String staticContentDir;
    if (getServletConfig().getInitParameter("static-content-dir") != null) {
      staticContentDir =
        getServletConfig().getInitParameter("static-content-dir");
    } else {
      staticContentDir = cfgService.safeGetProperty(
        FRONTEND, "static-content-dir");
    }
    String staticContentSubdir = 
      getServletConfig().getInitParameter("static-content-subdir");

    if (staticContentSubdir == null) {
      staticContentSubdir = cfgService.safeGetProperty(
        FRONTEND, "static-content-subdir");
    }
    if (staticContentSubdir == null) {
      staticContentSubdir = "app";
    }
    if (webServer == null || webPort == null || servletDir == null
      || appUrl == null || staticContentDir == null
      || staticContentSubdir == null | staticContentDir.equals("")) {
      //use appUrl
      staticContentDir = (appUrl != null) ? appUrl : "";
    }
    if (staticContentDir.startsWith("http://") || 
        staticContentDir.startsWith("https://")) {
      //don't use server or port name - the whole URL is specified
      staticContentUrl = staticContentDir + "/" + staticContentSubdir + "/";
      staticSSLContentUrl = staticContentDir + "/" + staticContentSubdir + "/";
    } else {
      StringBuffer statSSLbuf = new StringBuffer("https://");
      StringBuffer statbuf = new StringBuffer("http://");
      
      StringBuffer tmpStatBuf = new StringBuffer();
      
      statbuf.append(webServer);
      statSSLbuf.append(webServer);
      
      if (webPort != null && !webPort.equals("80")) {
        statbuf.append(":");
        statbuf.append(webPort);
      }
      if (webSSLPort != null && !webSSLPort.equals("443")) {
        statSSLbuf.append(":");
        statSSLbuf.append(webSSLPort);
      }
      
      tmpStatBuf.append(SLASH);
      tmpStatBuf.append(staticContentDir);
      tmpStatBuf.append(SLASH);
      tmpStatBuf.append(staticContentSubdir);
      tmpStatBuf.append(SLASH);
      
      statbuf.append(tmpStatBuf.toString());
      statSSLbuf.append(tmpStatBuf.toString());
      
      staticContentUrl = statbuf.toString();
      staticSSLContentUrl = statSSLbuf.toString();
    }
    StringBuffer dynSSLbuf = new StringBuffer("https://");
    StringBuffer dynbuf = new StringBuffer("http://");
    
    StringBuffer tmpBuf = new StringBuffer();
    
    dynbuf.append(webServer);
    dynSSLbuf.append(webServer);
    
    if (webPort != null && !webPort.equals("80")) {
      dynbuf.append(":");
      dynbuf.append(webPort);
    }
    if (webSSLPort != null && !webSSLPort.equals("443")) {
      dynSSLbuf.append(":");
      dynSSLbuf.append(webSSLPort);
    }
    
    tmpBuf.append(SLASH);
    if (appUrl != null && !"".equals(appUrl)) {
      tmpBuf.append(appUrl);
      tmpBuf.append(SLASH);
    }
    tmpBuf.append(servletDir);
    tmpBuf.append(SLASH);
    
    dynbuf.append(tmpBuf.toString());
    dynSSLbuf.append(tmpBuf.toString());
    
    dynamicContentUrl = dynbuf.toString();
    dynamicSSLContentUrl = dynSSLbuf.toString();

    // Find, for each application, the locales that have help files installed
    // under <web.root>/<static-content-subdir>/help.
    try {
      StringBuffer helpDirBuf = new StringBuffer(System.getProperty("web.root"));
      helpDirBuf.append(File.separator).append(staticContentSubdir).
      append(File.separator).append("help");
      String helpDir = helpDirBuf.toString();
      File f = null;
      f = new File(helpDir);
      if(_logger.isInfoEnabled())
    	  _logger.info("LOG_SEARCH_HELP_FILES", 
    			  "Browsing help files in location {0}", 
    			  SuggestedCategory.UI,
    			  helpDir);
      
      // each subdirectory is an application, each of its subdirectories a locale
      if (f.exists() && f.isDirectory()) {
        String[] applications = f.list();
        for (int i = 0; i < applications.length; i++) {
          File app = new File(f, applications[i]);
          
          if (app.isDirectory()) {
            HashMap localesMap = new HashMap();
            
            _helpLocales.put(applications[i].toLowerCase(), localesMap);
            
            String[] locales = app.list();
            
            for (int j = 0; j < locales.length; j++) {
              File locale = new File(app, locales[j]);
              
              if (locale.isDirectory()) {
                // locales[j] is like en
                localesMap.put(locales[j], locales[j]);
                
                if(_logger.isInfoEnabled())
              	  _logger.info("LOG_FOUND_HELP_FILES_FOR_LOCALE", 
              			  "Found help files for application {0} in locale {1}", 
              			  SuggestedCategory.UI,
              			  applications[i].toLowerCase(), locales[j]);
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      _logger.error(
    	  "EXP_COULD_NOT_FIND_HELP_FILES", 
    	  "There was an error while determining installed locales for the help files", 
    	  SuggestedCategory.UI, 
    	  ex);
    }
  }

  protected void initMapping() {

    // create agents.xml file location.
    String agentsFile = new StringBuffer().append(
      System.getProperty("shared.root")).append(
      System.getProperty("file.separator")).append("etc").append(
      System.getProperty("file.separator")).append("agents.xml").toString();

    //Instantiate Device detection framework
    try {
      DeviceFactory.getInstance().init(agentsFile);
    } catch (EpiException efe) {
      _logger.error("LOG_AGENTS_INITIALIZATION_ERROR", 
        "Error during initializing agents.xml", efe);
    }

    // create model.xml file location.
    modelLocation = new StringBuffer().append(
      System.getProperty("shared.root")).append(
      System.getProperty("file.separator")).append("etc").append(
      System.getProperty("file.separator")).append("model.xml").toString();
    
    try {
      modelMapping = UIBeanMapping.getInstance(modelLocation);
    } catch (EpiException efe) {
      _logger.error("LOG_MODEL_INITIALIZATION_ERROR", 
        "Error during initializing model.xml", efe);
      System.exit(-1);
    }
  }

  public String getFileNameForResource(String resource) {
    String filename = null;
    URL url = null;

    try {
      url = this.getServletContext().getResource(resource);
      filename = url.getFile();
    } catch (MalformedURLException mue) {
      _logger.warn("LOG_WEB_APP_RESOURCE", 
        new StringBuffer().append(resource).append(" is not a web app resource").toString(), 
        SuggestedCategory.UI);
      filename = resource;
    } catch (NullPointerException npe) {
      _logger.warn("LOG_RESOURCE_NULL", 
        "Resource is null", 
        SuggestedCategory.UI);
      filename = resource;
    }
    return filename;
  }

  private InputStream getResourceAsStream(String resource) throws EpiException {
    InputStream is = null;
    getFileNameForResource(resource);
    is = getStream(resource);
    return is;
  }

  private InputStream getStream(String filename) throws EpiException {

    try {
      if (filename == null)
        return null;
      return new FileInputStream(filename);
    } catch (FileNotFoundException fnfe) {
      throw new EpiException("EXP_FILE_NOT_FOUND_EPNYSERVLET", 
        "file {1} not found", fnfe, new Object[] {filename});
    }
  }

  public UIBeanMapping getBeanMapping() {
    return modelMapping;
  }

  protected void setExpirationHeader(HttpServletResponse response, long secs) {
    response.setHeader("Cache-Control",
                       new StringBuffer().append("max-age = ").append(secs).
                         toString());
  }
  
  protected void writeResponseHeaders(EpnyControllerState epnyState,
      HttpServletResponse response)
  {
    String token = epnyState.getUserToken();
    String cookieDomain = SSOManager.getCookieDomain();
    
    if (!epnyState.isLoggedIn()) {
      // Clear the first license token cookie.
      HTTPUtils.setCookie(response, "license_token_0", "", cookieDomain, "/",
          -1);
    }
    else {
      String[] licensesAsStringArray = 
          (epnyState.getUserBean() != null)? 
              epnyState.getUserBean().getLicensesAsStringArray() : null;
      if (licensesAsStringArray != null) {
        for (int i = 0; i < licensesAsStringArray.length; i++){
          String licenseAsString = licensesAsStringArray[i]; 
          if (licenseAsString != null){
            HTTPUtils.setCookie(response, "license_token_" + i, licenseAsString, 
                cookieDomain, "/", -1);
          }
        }
        HTTPUtils.setCookie(response, "license_token_" + licensesAsStringArray.length, "", 
            cookieDomain, "/", -1);
      }
    }
    // Set the current user token thru cookie, or expire it if there is none.
    if(token != null) {
      HTTPUtils.setCookie(response, Field.FULL_USER_TOKEN_NAME, token,
          cookieDomain, "/", -1);
    } else {
      HTTPUtils.setCookie(response, Field.FULL_USER_TOKEN_NAME, "",
          cookieDomain, "/", 0);
    }
    
    // Pass the login request id back as a cookie.
    String loginRequestId = epnyState.getLoginRequestId();

    if (loginRequestId != null) {
      HTTPUtils.setCookie(response, "S|G|loginRequest", 
        loginRequestId,
        cookieDomain, "/", -1);
    }

    // On a mobile server, remember the user name of a login in a cookie.
    if(epnyState.fromLoginPage() && ConfigService.getInstance().isMobileServer()) {
      String userName = null;
      if(epnyState.getUserBean() != null) {
        userName = epnyState.getUserBean().getUserName();
      }
      
      if(userName != null) {
        StringBuffer cookie = new StringBuffer();
        cookie.append(USER_NAME_COOKIE); 
        cookie.append("=");
        cookie.append(userName);
        cookie.append("; path=/");
        if ((cookieDomain != null) && !cookieDomain.equals("localhost")) {
          cookie.append("; domain=");
          cookie.append(cookieDomain);
        }
        cookie.append("; expires=Fri, 01-Jan-2020 01:00:00 GMT");
        response.addHeader("Set-Cookie",cookie.toString());
      }
    }
    
  }
}
