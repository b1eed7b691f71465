/*
 * Fills template contexts and merges the page header and footer templates of a rendered screen,
 * driven by the screen type string the caller passes in. getPageHeader adds build paths, custom
 * application template paths and, for main screens, locale, escaped user name and date locale;
 * getPageFooter merges the footer, then for non-JSP, non-popup screens writes per-slot form field
 * names and the saved field list, and finally merges the footer end. Both calls run
 * setCommonVariables on their fresh context just before merging, so both templates see the same
 * flags. All request data comes from the inherited state, and widget header templates are cached
 * once in a static list.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.eai.admin.tools.patch.IntrospectEnvironment;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.generated.np.WidgetType;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.controller.ControllerServlet;
import com.quaretec.shr.ui.controller.EpnyServlet;
import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.taggen.WidgetGen;
import com.quaretec.shr.ui.util.DocumentDomainSetter;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.algorithm.JavaScriptUtil;
import com.quaretec.shr.util.algorithm.Pair;
import com.quaretec.shr.util.template.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relies on members it does not declare (state, merge, getBasicTagsContext, getController,
 * getWriter, throwFormException), so they come from EpnyTagWorker or its ancestors; each public
 * call builds its own context and merges into the inherited writer.
 */
public class ScreenTagWorker extends EpnyTagWorker {

   /*
    * String constants  
    */
   
   public static final String LOGIN_SCREEN_TYPE = "login";  
   /**
    * Screen type values compared against the type argument; any other value, including null, takes
    * the main-screen path in getPageHeader, getPageFooter and setCommonVariables.
    */
   public static final String JSP_SCREEN_TYPE = "jsp";  
   public static final String JSPBLANK_SCREEN_TYPE = "jspBlank";
   public static final String JSPMAIN_SCREEN_TYPE = "jspMain";
   /**
    * The two popup types; isPopup matches exactly these, and in getPageHeader the matched value
    * itself is stored as popupType.
    */
   public static final String MODAL_POPUP_SCREEN_TYPE = "popup";
   public static final String NONMODAL_POPUP_SCREEN_TYPE = "nonmodalpopup";  
   
   // template parameter name that identifies type of popup (modal, non-modal) 
   public static final String TEMPLATE_POPUPTYPE_VARNAME = "popupType";
   
   // template file names
   private static final String TEMPLATE_TAG_HEADER_FILE = "ScreenTagWorkerHeader.vm";
   /**
    * Footer templates are merged in this order: footer, then the optional field-name templates
    * below, then footer end, so field-name output lands between them.
    */
   private static final String TEMPLATE_TAG_FOOTER_FILE = "ScreenTagWorkerFooter.vm";
   private static final String TEMPLATE_TAG_FOOTEREND_FILE = "ScreenTagWorkerFooterEnd.vm";
   /**
    * Merged for a root slot whose field-name map is empty; it carries the slot's display action
    * instead of a name list.
    */
   private static final String TEMPLATE_TAG_RETAIN_FIELDNAME = "EmptyFormFieldNames.vm";
   /**
    * Start and end templates bracket one slot; nested slots are merged recursively between them,
    * so their output nests inside the parent's.
    */
   private static final String TEMPLATE_TAG_FIELDNAMESTART_FILE = "FormFieldNamesStart.vm";
   private static final String TEMPLATE_TAG_FIELDNAMEEND_FILE = "FormFieldNamesEnd.vm";

   // template parameter names
   private static final String TEMPLATE_CUSTOM_TITLE_VARNAME = "customTitle";
   /**
    * File names only; the static initializer prefixes them with the template path to form the
    * public customTitle, customHeader and customBody values.
    */
   private static final String TEMPLATE_CUSTOM_TITLE_FILE = "customTitle.vm";
   private static final String TEMPLATE_CUSTOM_HEADER_VARNAME = "customHeader";
   private static final String TEMPLATE_CUSTOM_HEADER_FILE = "customHeader.vm";
   private static final String TEMPLATE_CUSTOM_BODY_VARNAME = "customBody";
   private static final String TEMPLATE_CUSTOM_BODY_FILE = "customBody.vm";
   private static final String TEMPLATE_USEHIDDENIFRAME_VARNAME = "useHiddenIFrame";
   private static final String TEMPLATE_USEPUSHFRAME_VARNAME = "usePushIFrame";
   private static final String TEMPLATE_AGENT_VARNAME = "agent";
   private static final String TEMPLATE_DEBUGPUSH_VARNAME = "debugPush";
   private static final String TEMPLATE_TFENABLED_VARNAME = "tfEnabled";
   private static final String TEMPLATE_SESSION_ID_VAR = "sessionVar";
   private static final String TEMPLATE_SESSION_ID = "sessionId";
   private static final String TEMPLATE_LOGIN_REQUEST_ID_VAR = "loginRequestIdVar";
   private static final String TEMPLATE_LOGIN_REQUEST_ID = "loginRequestId";
   private static final String TEMPLATE_USEDHTMLSHELL_VARNAME = "useDhtmlShell";
   private static final String TEMPLATE_ISINCCHANGES_VARNAME = "isIncChanges";
   private static final String TEMPLATE_ISLOGIN_VARNAME = "isLogin";
   private static final String TEMPLATE_ISJSP_VARNAME = "isJsp";
   private static final String TEMPLATE_ISBLANK_VARNAME = "isBlank";
   private static final String TEMPLATE_ISJSPMAIN_VARNAME = "isJspMain";
   private static final String TEMPLATE_ISPOPUP_VARNAME = "isPopup";
   private static final String TEMPLATE_IS_STATE_NEW_VARNAME = "isStateNew";
   /**
    * Context key read by templates under the name "stingTestMode", whatever the constant is
    * called.
    */
   private static final String TEMPLATE_IS_TEST_MODE_ON = "stingTestMode";
   private static final String TEMPLATE_LOCALE_VARNAME = "locale";
   private static final String TEMPLATE_DATELOCALE_VARNAME = "dateLocale";
   private static final String TEMPLATE_FIELDNAMELIST_VARNAME = "fieldNameList";

   /**
    * slotId and formNumber are overwritten on every writeOutNames call, so each merge sees only
    * the slot currently being written.
    */
   private static final String TEMPLATE_SLOTID_VARNAME = "slotId";
   private static final String TEMPLATE_FORMNUMBER_VARNAME = "formNumber";
   protected static final String TEMPLATE_FIELDLIST_VARNAME = "fieldList";
   protected static final String TEMPLATE_STATIC_URL_VARNAME = "staticUrl";
   protected static final String TEMPLATE_DYNAMIC_URL_VARNAME = "dynamicUrl";
   private static final String TEMPLATE_DISPLAY_TYPE_VARNAME = "displayType";
   private static final String TEMPLATE_INTERACTION_NAME_VARNAME = "interactionName";
   private static final String TEMPLATE_INTERACTION_ID_VARNAME = "interactionId";
   private static final String TEMPLATE_INTERACTION_DIRTY_VARNAME = "interactionDirty";
   private static final String TEMPLATE_NOTIFY_PARENT_ID_VARNAME = "notifyParent";
   private static final String TEMPLATE_DISPLAY_ACTION_VARNAME = "displayAction";
   private static final String TEMPLATE_MODAL_ARGUMENTS = "modalArguments";
   /**
    * Variable name handed to the JavaScript serializer for modal dialog arguments;
    * setCommonVariables drops a "var " prefix from the generated text.
    */
   private static final String MODAL_ARGUMENTS = "gModalStagingArguments";
   /**
    * Protected keys are visible to subclasses, which may add to the same context.
    */
   protected static final String TEMPLATE_GET_REQUEST_VARNAME = "isGetRequest";
   protected static final String TEMPLATE_STAGE_REQUEST_VARNAME = "isStagingFrameRequest";
   protected static final String TEMPLATE_PORTAL_REQUEST_VARNAME = "isPortalRequest";
   protected static final String TEMPLATE_STATE_EXPIRED = "hasStateExpired";
   protected static final String TEMPLATE_PAGE_ID = "pageId";
   protected static final String TEMPLATE_MD = "md";
   protected static final String TEMPLATE_LOC = "loc";
   protected static final String TEMPLATE_USER_ID = "user_id";
   protected static final String TEMPLATE_CLOSE_INTERACTION_VARNAME = "closeInteraction";
   protected static final String TEMPLATE_APP_URL_SUFFIX_VARNAME = "appURLSuffix";

   /**
    * Used both as the global constant name looked up on the service manager and as the context key
    * holding its value as a string.
    */
   private static final String CONFIRM_SCREEN_TAB_CLOSE = "confirmScreenTabClose";
   private static final String TEMPLATE_APP_URL_KEY_VARNAME = "appUrlKey";
   /**
    * Public so the request attribute name and the context key stay the same string.
    */
   public static final String APPLICATION_URLS = "applicationUrls";
    
   // default maximum length of the tab title; overridable by a user preference
   private static final int INTERACTION_TAB_MAX_LENGTH = 30;
   
   // Custom title of the application.
   public static String customTitle;
   
   // Custom header for the application
   public static String customHeader;
   
   // Custom body for application
   public static String customBody;

   // List of widget specific header templates
   private static volatile List widgetHeaders;
   
   // Static block initializer
   static {
      // Initialize template names
      String appSpecificTemplatePath = Template.getPath() + System.getProperty("file.separator");
      // Runs once at class load: each path is Template.getPath() plus the platform separator plus
      // the file name, e.g. a template path "/tpl" on Unix gives "/tpl/customTitle.vm". The fields
      // are public and non-final, so later assignment changes what every subsequent header
      // receives.
      customTitle = appSpecificTemplatePath + TEMPLATE_CUSTOM_TITLE_FILE;
      customHeader = appSpecificTemplatePath + TEMPLATE_CUSTOM_HEADER_FILE;
      customBody = appSpecificTemplatePath + TEMPLATE_CUSTOM_BODY_FILE;
   }
   
   /**
    * Builds the header context in three cases (jspBlank, jsp, everything else), where only
    * non-popup screens of the last case get locale, user and date settings, then adds common
    * variables and merges the header template.
    */
   public void getPageHeader(String type) throws EpiTagException {
      TagsTemplateContext context = getBasicTagsContext();

      // jspath is put only when both system properties exist; version "5.2" with number "100"
      // gives "/5.2-100", otherwise the key is absent.
      String buildNumber = System.getProperty("ap.buildnumber");
      String buildVersion = System.getProperty("ap.buildversion");
      String buildInfo = null;
      if (buildNumber != null && buildVersion != null) {
         buildInfo = "/" + buildVersion + "-" + buildNumber;
         context.put("jspath", buildInfo);
      }

      // If either application build value is missing, both are replaced by the platform values, so
      // a mixed pair is never used and appjspath can equal jspath.
      String appbuildNumber = IntrospectEnvironment.getCurrentApplicationBuild();
      String appbuildVersion = IntrospectEnvironment.getCurrentApplicationVersion();
      if(appbuildNumber==null || appbuildVersion==null){
         appbuildNumber = buildNumber;
         appbuildVersion = buildVersion;
      }
      String appbuildInfo = null;
      if (appbuildNumber != null && appbuildVersion != null) {
         appbuildInfo = "/" + appbuildVersion + "-" + appbuildNumber;
         context.put("appjspath", appbuildInfo);
      }
      // custom title, header and body - provided by application
      context.put(TEMPLATE_CUSTOM_TITLE_VARNAME, customTitle);
      context.put(TEMPLATE_CUSTOM_HEADER_VARNAME, customHeader);
      context.put(TEMPLATE_CUSTOM_BODY_VARNAME, customBody);
      // Default so templates always find user_id, even for JSP or popup screens and empty user
      // names; replaced below with the escaped name.
      context.put(TEMPLATE_USER_ID, Boolean.FALSE);

      if (JSPBLANK_SCREEN_TYPE.equals(type)) {
         context.put(TEMPLATE_ISJSP_VARNAME, Boolean.TRUE);
         context.put(TEMPLATE_ISBLANK_VARNAME, Boolean.TRUE);
      } else if (JSP_SCREEN_TYPE.equals(type)) {
         context.put(TEMPLATE_ISJSP_VARNAME, Boolean.TRUE);
         context.put(TEMPLATE_ISBLANK_VARNAME, Boolean.FALSE);
      } else {
         context.put(TEMPLATE_ISJSP_VARNAME, Boolean.FALSE);
         context.put(TEMPLATE_ISBLANK_VARNAME, Boolean.FALSE);
         // Popups get no locale, metadata or user entries, only the popup type.
         if (isPopup(type)) {
            context.put(TEMPLATE_ISJSPMAIN_VARNAME, Boolean.FALSE);
            // for popups, tag has different parameter telling whether it is modal or non-modal popup 
            context.put(TEMPLATE_POPUPTYPE_VARNAME, type);
         } else {
            context.put(TEMPLATE_MD, MetaDataAccess.getInstance());
            // The locale name is read without a null check, so the state must supply a locale on
            // this path.
            LocaleInterface locale = this.state.getLocale();
            context.put(TEMPLATE_LOC, locale);
            String localeStr = locale.getName();
            context.put(TEMPLATE_LOCALE_VARNAME, localeStr);

            UserInterface user = state.getUser();
            String userName = user.getName();
            if (userName != null && userName.length() > 0) {
               // Prefixes double quote, backslash and single quote with a backslash so the name
               // can sit inside a quoted JavaScript string, e.g. O'Neil becomes O\'Neil; doubling
               // the capacity covers a name made only of such characters.
               StringBuffer sb = new StringBuffer(userName.length() * 2);
               for (int i = 0; i < userName.length(); i++) {
                  char c = userName.charAt(i);
                  switch (c) {
                  case '"':
                  case '\\':
                  case '\'':
                     sb.append('\\').append(c);
                     break;
                  default:
                     sb.append(c);
                     break;
                  }
               }
               context.put(TEMPLATE_USER_ID, sb.toString());
            }

            String dateTimeLocale = null;
            try {
               // A failed preference read goes to throwFormException; a preference that is simply
               // null falls back to the locale name below.
               dateTimeLocale = user.getPreferenceString("language_dates");
            } catch (DataBeanException e) {
               throwFormException("EXP_GETUSERPREFSTW",
                     "Exception while getting a user preference", e, null);
            }
            if (dateTimeLocale == null) {
               dateTimeLocale = localeStr;
            }
            context.put(TEMPLATE_DATELOCALE_VARNAME, dateTimeLocale);

            // isJspMain is true only for the jspMain type; every other main-path type gets false.
            if (!JSPMAIN_SCREEN_TYPE.equals(type)) {
               context.put(TEMPLATE_ISJSPMAIN_VARNAME, Boolean.FALSE);
            } else {
               context.put(TEMPLATE_ISJSPMAIN_VARNAME, Boolean.TRUE);
            }
         }
      }

      // Called after the type-specific entries and before the merge, because the header template
      // reads both sets of keys.
      setCommonVariables(context, type);

      merge(TEMPLATE_TAG_HEADER_FILE, context);
   }	

   /**
    * The footer uses a new context, so nothing put by getPageHeader carries over; common variables
    * are rebuilt here.
    */
   public void getPageFooter(String type) throws EpiTagException {
      Controller controller = this.getController();
      TagsTemplateContext context = getBasicTagsContext();

      // Common variables are set before saveState below, so the string-encoding flag it stores on
      // the state is already present when the controller saves.
      setCommonVariables(context, type);
        
      // Merge footer template
      merge(TEMPLATE_TAG_FOOTER_FILE, context);

      // Merge form tags and send JavaScript to client via template merge
      // Value object saved for each slot. Send to client and reintialize forms.
      // Save state forms
      if ((!JSP_SCREEN_TYPE.equals(type)) && (!JSPBLANK_SCREEN_TYPE.equals(type)) && (!isPopup(type))) 
      {
         // Reached only for non-JSP, non-popup types; field names are merged before the field list
         // is put, so their output comes before the footer end.
         if (state.isIncrementalChangesEnabled()) {
            HashMap fieldNames = state.getFieldNames();
            HashMap displayActions = state.getDisplayActions();
            writeOutFieldNames(context, fieldNames, displayActions);
         }

         // The controller saves the forms of this state; only an iterator is placed in the
         // context, so the footer end template can walk the fields only once.
         FieldArray fields = controller.saveState(state);
         context.put(TEMPLATE_FIELDLIST_VARNAME, fields.iterator());
         
         // formSlotRefresh is set only while top-level encoding is on; when
         // G_TURN_OFF_ENCODING_ON_TOP_LEVEL_ITEMS is true the key is absent from the context.
         if(!UseFormTag.G_TURN_OFF_ENCODING_ON_TOP_LEVEL_ITEMS){
            String displayType = state.getDisplayType();
            if(state.isStagingFrameRequest() && "formRedraw".equals(displayType)){
               context.put("formSlotRefresh", Boolean.TRUE);
            }
            else{
               context.put("formSlotRefresh", Boolean.FALSE);
            }
         }
         
      }

      // Merge footer end
      merge(TEMPLATE_TAG_FOOTEREND_FILE, context);
   }
    
   /**
    * Keys of fieldNames are Pair(slotId, formNumber) for each root slot, each mapped to that
    * slot's field-name map; an empty map means the display-action template is merged instead.
    * HashMap order decides the order slots are written.
    */
   private void writeOutFieldNames(TagsTemplateContext context, HashMap fieldNames, HashMap displayActions) throws EpiTagException {
      Iterator rootSlots = fieldNames.keySet().iterator();
      while (rootSlots.hasNext()) {
         Pair rootSlotPair = (Pair) rootSlots.next();
         
         // get the field names
         HashMap rootSlotFieldNames = (HashMap) fieldNames.get(rootSlotPair);
         if (!rootSlotFieldNames.isEmpty()) {
            writeOutNames(context, rootSlotPair, rootSlotFieldNames);
         } else {
            String displayAction = (String) displayActions.get(rootSlotPair);
            writeOutNames(context, rootSlotPair, displayAction);
         }
      }
   }     

   /**
    * Writes a root slot that has no field names: only slot id, form number, display action and the
    * copy flag reach the template.
    */
   private void writeOutNames(TagsTemplateContext context, Pair rootSlotPair, String displayAction) throws EpiTagException {
      boolean isDivThatWillBeCopied = false;

      // The copy flag is read from the form only on a staging-frame formRedraw while encoding is
      // on; otherwise it stays false. The pair must hold a String slot id and an Integer form
      // number, and state.getForm must find that form.
      if(!UseFormTag.G_TURN_OFF_ENCODING_ON_TOP_LEVEL_ITEMS){
         String displayType = state.getDisplayType();
         if(state.isStagingFrameRequest() && "formRedraw".equals(displayType)){
            String slotId = (String)rootSlotPair.car();
            int formNumber = ((Integer)rootSlotPair.cdr()).intValue();
            RuntimeForm currForm = state.getForm(slotId, formNumber);
            isDivThatWillBeCopied = currForm.isDivThatWillBeCopied();
         }
      }
      
      context.put(TEMPLATE_SLOTID_VARNAME, rootSlotPair.car());
      context.put(TEMPLATE_FORMNUMBER_VARNAME, rootSlotPair.cdr());
      context.put(TEMPLATE_DISPLAY_ACTION_VARNAME, displayAction);
      context.put("isDivThatWillBeCopied", isDivThatWillBeCopied ? Boolean.TRUE : Boolean.FALSE); 

      merge(TEMPLATE_TAG_RETAIN_FIELDNAME, context);
   }

   /**
    * Each slot map holds, under the slot's own Pair, a HashSet of its field names, and under every
    * other Pair a nested map of the same shape. The start template is merged, nested slots
    * recurse, then the end template closes the slot.
    */
   private void writeOutNames(TagsTemplateContext context, Pair rootSlotPair, HashMap rootSlotFieldNames) throws EpiTagException {
      HashSet fieldNameSet = (HashSet)rootSlotFieldNames.get(rootSlotPair);

      boolean isDivThatWillBeCopied = false;

      if(!UseFormTag.G_TURN_OFF_ENCODING_ON_TOP_LEVEL_ITEMS){
         String displayType = state.getDisplayType();
         if(state.isStagingFrameRequest() && "formRedraw".equals(displayType)){
            String slotId = (String)rootSlotPair.car();
            int formNumber = ((Integer)rootSlotPair.cdr()).intValue();
            RuntimeForm currForm = state.getForm(slotId, formNumber);
            isDivThatWillBeCopied = currForm.isDivThatWillBeCopied();
         }
      }

      context.put(TEMPLATE_SLOTID_VARNAME, rootSlotPair.car());
      context.put(TEMPLATE_FORMNUMBER_VARNAME, rootSlotPair.cdr());
      context.put(TEMPLATE_FIELDNAMELIST_VARNAME, fieldNameSet);
      context.put("isDivThatWillBeCopied", isDivThatWillBeCopied ? Boolean.TRUE : Boolean.FALSE); 
      
      merge(TEMPLATE_TAG_FIELDNAMESTART_FILE, context);
        
      // The slot's own key maps to its name set rather than a nested map, so it is skipped; every
      // other key is a sub-slot written by recursion.
      Iterator subSlots = rootSlotFieldNames.keySet().iterator();
      while (subSlots.hasNext()) {
         Pair subSlotPair = (Pair) subSlots.next();
         if (subSlotPair.equals(rootSlotPair))
            continue;
            
         HashMap subSlotFieldNames = (HashMap) rootSlotFieldNames.get(subSlotPair);
         HashSet subNameSet = (HashSet) subSlotFieldNames.get(subSlotPair);
            
         // Write nested form field names
         writeOutNames(context, subSlotPair, subSlotFieldNames);
      }
        
      // Recursive calls overwrite isDivThatWillBeCopied with a nested slot's flag, so this slot's
      // value is put back before its end template is merged.
      context.put("isDivThatWillBeCopied", isDivThatWillBeCopied ? Boolean.TRUE : Boolean.FALSE);
      merge(TEMPLATE_TAG_FIELDNAMEEND_FILE, context);
   }      
       
   /**
    * Determines whether hidden frame communication with server should be used.
    * 
    * @return true if the hidden iframe is enabled for the current state
    */
   protected boolean useHiddenIFrame() {
      return state.isIFrameEnabled();
   }

   /**
    * Detects a browser refresh right after login: for a logged-in, new, normal request, a
    * non-portal GET whose login request id equals the one on the request counts as a refresh. The
    * state's login request id must be non-null, since equals is called on it.
    */
   protected boolean useHiddenPushFrame(String templateType) {
      boolean refresh = false;
      // Do not place hidden iframe when refresh occurs
      if (state.isLoggedIn()
            && ((EpnyControllerState) state).isNew()
            && ((EpnyControllerState) state).isNormalRequest()) {
         // If request from login page and refresh just occurred do not place hidden iframe
         String loginRequestId =  ControllerServlet
         .getLoginRequestId(state.getRequest());
         refresh = (!state.isPortalRequest() && state.isGetRequest() && ((EpnyControllerState) state).getLoginRequestId().equals(loginRequestId));
      }
      // With && binding tighter than ||, this is true when there is no refresh, the display target
      // is 0, and either the user is logged in from the login page or the state is not recreated,
      // is logged in and is a normal request.
      return (!refresh && ((state.isLoggedIn() && state.fromLoginPage()) || !state.isRecreated()
         && (state.isLoggedIn()) && ((EpnyControllerState) state).isNormalRequest()) && state.getDisplayTarget() == 0);
   }
   
   /**
    * Sets every variable shared by the header and footer templates; the state must be an
    * EpnyControllerState, because it is cast several times below.
    */
   protected void setCommonVariables(TagsTemplateContext context, String templateType) {
      // Document domain settings for the page
      context.put("webdomain", DocumentDomainSetter.getDocumentDomain());
      context.put("documentDomainSetter", DocumentDomainSetter.getDocumentDomainSetter());
      context.put("shouldSetDocumentDomain", DocumentDomainSetter.shouldSetDocumentDomain()? Boolean.TRUE : Boolean.FALSE);

      if (useHiddenIFrame())
         context.put(TEMPLATE_USEHIDDENIFRAME_VARNAME, Boolean.TRUE);
      else
         context.put(TEMPLATE_USEHIDDENIFRAME_VARNAME, Boolean.FALSE);
      // whether state has expired before this request
      if (state.hasExpired()) {
    	  // Tells the template whether the state had expired before this request.
    	  context.put(TEMPLATE_STATE_EXPIRED, Boolean.TRUE);
      } else {
    	  context.put(TEMPLATE_STATE_EXPIRED, Boolean.FALSE);
      }
      if (useHiddenPushFrame(templateType)) {
         // Boolean.getBoolean is true only when the system property is "true"; push.enable counts
         // as on unless it equals "false" ignoring case, so an unset property enables push.
         boolean debugPush = Boolean.getBoolean("push.debug");
         boolean tfEnabled = Boolean.getBoolean("tf.enabled");
         boolean enablePush = !"false".equalsIgnoreCase(System.getProperty("push.enable"));

         // Build JavaScript parameter variable mapping.
         context.put(TEMPLATE_LOGIN_REQUEST_ID_VAR, HTMLEncoder
               .encodeJavaScriptStringInScript("S|G|loginRequest"));
         // Each ...Var entry is paired with the value sent under it; values are encoded for safe
         // placement inside a script string.
         context.put(TEMPLATE_LOGIN_REQUEST_ID, HTMLEncoder
               .encodeJavaScriptStringInScript(((EpnyControllerState) state)
                     .getLoginRequestId()));
         context.put(TEMPLATE_SESSION_ID, HTMLEncoder
               .encodeJavaScriptStringInScript(state.getSessionId()));
         context.put(TEMPLATE_SESSION_ID_VAR, HTMLEncoder
               .encodeJavaScriptStringInScript("S|G|E"));
         context
               .put(TEMPLATE_DEBUGPUSH_VARNAME,
                     ((debugPush) ? Boolean.TRUE : Boolean.FALSE));

         context.put(TEMPLATE_TFENABLED_VARNAME, ((tfEnabled) ? Boolean.TRUE
               : Boolean.FALSE));
         
         // Additional push parameters
         context.put("activeEditVar", "S|G|AE");
         // Active editing is passed as the integer 1 or 0 rather than a boolean.
         context.put("activeEditValue", state.isActiveEditingOn() ? new Integer(1) : new Integer(0));
         context.put("stateServerClassVar", "ssc");
         context.put("stateServerClassValue", ((EpnyControllerState)state).getStateServerClass());
         context.put("staticContentURLVar", "static");
         context.put("dynamicContentURLVar", "dynamic");
         context.put("requestURIVar", "sru");
         context.put("requestURIValue", (state.getRequest()).getRequestURI());
         // Pass application name as a parameter
         context.put("appVar", "appName");
         context.put("appValue", state.getApplicationName());
         String pushURL = null;
         PushService pushClient = null;
         try {
            // Any lookup failure leaves pushClient null, which turns off the push frame and leaves
            // pushURL null.
            EpnyServiceManager mgr = EpnyServiceManagerFactory
                  .getInstance();
            pushClient = (PushService) mgr
                  .getLocalService("PushService");
         } catch (Exception exc) {
            // push service unavailable; push frame is disabled below
         }
         
         // The push frame needs both the enable switch and a found service; keep-alive and URL are
         // still computed whenever the service exists.
         if (enablePush && pushClient != null) {
            context.put(TEMPLATE_USEPUSHFRAME_VARNAME, Boolean.TRUE);
         } else {
            context.put(TEMPLATE_USEPUSHFRAME_VARNAME, Boolean.FALSE);
         }
         
         if (pushClient != null) {
            pushURL = pushClient.getPushURL();
            int keepAliveFrequency = pushClient.getKeepAliveFrequency();
            context.put("keepAliveFrequency", String.valueOf(keepAliveFrequency));

            if (pushURL == null || "DEFAULT_PUSH_URL".equals(pushURL)) {
               StringBuffer sb = new StringBuffer(256);
               sb.append(EpnyServlet.isSecureRequest(state.getRequest())? "https://" : "http://");
               sb.append(System.getProperty("web.server")).append(":");
               sb.append(!EpnyServlet.isSecureRequest(state.getRequest())?
                     pushClient.getPushWebserverPort() : 
                     pushClient.getPushWebserverSSLPort());
               pushURL = sb.toString();
            }
         }
         
         context.put("pushURL", pushURL);
      } else {
         // Without the push frame only the flag is set; pushURL, session and other push keys stay
         // absent.
         context.put(TEMPLATE_USEPUSHFRAME_VARNAME, Boolean.FALSE);
      }
	
      if (state.isIncrementalChangesEnabled()) {
         context.put(TEMPLATE_ISINCCHANGES_VARNAME, Boolean.TRUE);
      } else {
         context.put(TEMPLATE_ISINCCHANGES_VARNAME, Boolean.FALSE);
      }
      
      // Login screens get no DHTML shell and no isPopup key; all other types get the shell and an
      // isPopup flag.
      if (LOGIN_SCREEN_TYPE.equals(templateType)) {
         context.put(TEMPLATE_ISLOGIN_VARNAME, Boolean.TRUE);
         context.put(TEMPLATE_USEDHTMLSHELL_VARNAME, Boolean.FALSE);
      } else {
         context.put(TEMPLATE_ISLOGIN_VARNAME, Boolean.FALSE);
         context.put(TEMPLATE_USEDHTMLSHELL_VARNAME, Boolean.TRUE);
         if (isPopup(templateType)) {
            context.put(TEMPLATE_ISPOPUP_VARNAME, Boolean.TRUE);
         } else {
            context.put(TEMPLATE_ISPOPUP_VARNAME, Boolean.FALSE);
         }
      }

      if (((EpnyControllerState) state).isNew()) {
         context.put(TEMPLATE_IS_STATE_NEW_VARNAME, Boolean.TRUE);
      } else {
         context.put(TEMPLATE_IS_STATE_NEW_VARNAME, Boolean.FALSE);
      }

      if (state.isTestModeOn()) {
         context.put(TEMPLATE_IS_TEST_MODE_ON, Boolean.TRUE);
      } else {
         context.put(TEMPLATE_IS_TEST_MODE_ON, Boolean.FALSE);
      }
      
      // Set static content url
      String staticUrl = (String) state.getRequest().getAttribute("com.quaretec.shr.ui.controller.StaticContentUrl");
      // Both content URLs come from request attributes and are put as found, so they are null when
      // not set on the request.
      context.put(TEMPLATE_STATIC_URL_VARNAME, staticUrl);
      
      // Set Dynamic content url
      String dynamicUrl = (String) state.getRequest().getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
      context.put(TEMPLATE_DYNAMIC_URL_VARNAME, dynamicUrl);
      
      // Set application URL suffix
      String appURLSuffix = state.getRequestURISuffix();
      context.put(TEMPLATE_APP_URL_SUFFIX_VARNAME, appURLSuffix);
      
      // set application urls
      Map applicationUrls = (Map) state.getRequest().getAttribute(APPLICATION_URLS);
      context.put(APPLICATION_URLS, applicationUrls);

      // set modal arguments for modal dialogs
      int displayTarget = state.getDisplayTarget();
      // For display targets 1 and 2 the modal arguments are serialized to JavaScript; when the
      // text contains "var ", its first four characters are removed before it is put in the
      // context.
      if (displayTarget == 2 ||
    	  displayTarget == 1) {
         // Retrieve modal argument and place on web page to be used by child modal dialog
         HashMap dialogArguments = state.getModalDialogArguments();
         String jsInit = JavaScriptUtil.javaObjectToJavaScriptConstructorInScript(MODAL_ARGUMENTS, dialogArguments);
         // Chop off var
         if (jsInit != null && jsInit.indexOf("var ") >= 0) {
            jsInit = jsInit.substring(4);
         }
         context.put(TEMPLATE_MODAL_ARGUMENTS, jsInit);
      } else if (displayTarget == 4) {
         // Target 4 with interaction arguments passes the originating object id, the argument
         // string and the tab-close confirmation flag as "true" or "false".
         HashMap interactionArguments = state.getInteractionArguments();
         if (interactionArguments != null) {
            String originatingObjectId = (String) interactionArguments.get("targetTriggerValue");
            String interactionArgs = (String) interactionArguments.get("targetTriggerArguments");
            context.put("originatingObjectId", originatingObjectId);
            context.put("interactionArguments", interactionArgs);
            
            boolean confirmClose = EpnyServiceManagerServer
                  .getInstance().getGlobalConstantBoolean(
                        CONFIRM_SCREEN_TAB_CLOSE);
            context.put(CONFIRM_SCREEN_TAB_CLOSE, String.valueOf(confirmClose));
         }
         
      }

      // set history arguments if applicable to be used by tab history implementation
      if (state.isHistoryLabelSet()) {
         // History arguments are added only when a history label is set and the map is non-null.
         HashMap historyArguments = state.getHistoryArguments();
         if (historyArguments != null) {
              context.put("historyArguments", historyArguments);
         }
      }
      
      // Set the page id
      context.put(TEMPLATE_PAGE_ID, ((EpnyControllerState) state).getResponsePageId());
      
      // displayType stays null for JSP, jspBlank and popup types; the stringEncodeAllForm test
      // below then treats it as not formRedraw.
      String displayType = null;
      // Default for every type; only a doNothing display type below replaces it with the state's
      // decision.
      context.put(TEMPLATE_CLOSE_INTERACTION_VARNAME, Boolean.FALSE);

      if (!JSP_SCREEN_TYPE.equals(templateType)
            && (!JSPBLANK_SCREEN_TYPE.equals(templateType))
              && (!isPopup(templateType))) {
        
         // Determine how the content should be displayed.
         displayType = state.getDisplayType();
         context.put(TEMPLATE_DISPLAY_TYPE_VARNAME, displayType);
         // displayType is dereferenced without a null check, so the state must return one for main
         // screens.
         if (displayType.equalsIgnoreCase("doNothing")) {
            context.put(TEMPLATE_CLOSE_INTERACTION_VARNAME, ((EpnyControllerState)state).shouldCloseInteraction());
         }
         // Place the interaction id on the page
         String interactionId = state.getInteractionId();
         context.put(TEMPLATE_INTERACTION_ID_VARNAME, interactionId);

         // place the interaction name on the page to name the tabs
         String interactionName = state.getInteractionName();
         // The limit defaults to 30 and any exception reading the preference restores 30; a
         // 40-character name with limit 30 becomes its first 30 characters plus "...", 33 in all.
         int tabTitleMaxLength = 30;
          
         try 
         {
         // user preference for the tab title length
           tabTitleMaxLength = state.getUser().getPreferenceInteger("mainslotTabLabelMaxLength");
         } catch (Exception ex) { // preference is not set
            tabTitleMaxLength = 30;
         }
        if (interactionName != null && interactionName.length() > tabTitleMaxLength) {
           interactionName = interactionName.substring(0, tabTitleMaxLength) + "...";
        }
        context.put(TEMPLATE_INTERACTION_NAME_VARNAME, interactionName);        
        
         // In tab mode mark tabs to notify user that tab is "dirty"
         if (state.wasUncommitedSaveDone()) {
            context.put(TEMPLATE_INTERACTION_DIRTY_VARNAME, Boolean.TRUE);
         } else {
            context.put(TEMPLATE_INTERACTION_DIRTY_VARNAME, Boolean.FALSE);
         }
        
         // Refresh the parent window if the action is that the dialog can be closed.
         boolean notifyParent = state.notifyModalParent();
         // Passed as a string rather than a boolean
        context.put(TEMPLATE_NOTIFY_PARENT_ID_VARNAME, 
            notifyParent ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        
        // Only main screens receive the application URL key.
        context.put(TEMPLATE_APP_URL_KEY_VARNAME, state.getApp().getUrl());
      }
        
      if (state.isGetRequest()) {
         context.put(TEMPLATE_GET_REQUEST_VARNAME, Boolean.TRUE);
      } else {
         context.put(TEMPLATE_GET_REQUEST_VARNAME, Boolean.FALSE);
      }

      // This variable specifies if the current response is for an async client 
      // request
      if (state.isStagingFrameRequest()) {
         context.put(TEMPLATE_STAGE_REQUEST_VARNAME, Boolean.TRUE);
      } else {
         context.put(TEMPLATE_STAGE_REQUEST_VARNAME, Boolean.FALSE);
      }           

      // This variable specifies if the current response is for a portal app
      // request
      if (state.isPortalRequest()) {
         context.put(TEMPLATE_PORTAL_REQUEST_VARNAME, Boolean.TRUE);
      } else {
         context.put(TEMPLATE_PORTAL_REQUEST_VARNAME, Boolean.FALSE);
      }           

      // partialRefresh has the same value as the staging-frame flag above, under a second key.
      boolean partialRefresh = state.isStagingFrameRequest();
      context.put("partialRefresh", partialRefresh ? Boolean.TRUE : Boolean.FALSE); 

      // True only for a staging-frame request with top-level encoding on and a display type other
      // than formRedraw (null counts as other). It is also stored on the state so later rendering
      // in the same request sees the same setting.
      boolean stringEncodeAllForm = partialRefresh && !UseFormTag.G_TURN_OFF_ENCODING_ON_TOP_LEVEL_ITEMS && !"formRedraw".equals(displayType); 
      ((EpnyControllerState)state).setStringEncoded(stringEncodeAllForm);
      context.put("stringEncodeAllForm", stringEncodeAllForm ? Boolean.TRUE : Boolean.FALSE);
      
      // Widget headers come from the shared static cache; the writer lets templates write straight
      // to the response.
      context.put("widgetHeaders", getWidgetHeaders());
      context.put("writer", getWriter());
   }
   
   /**
    * Comparison is made on the constants, so a null type returns false.
    */
   private boolean isPopup(String templateType) {
      return MODAL_POPUP_SCREEN_TYPE.equals(templateType) || 
      NONMODAL_POPUP_SCREEN_TYPE.equals(templateType);
   }
   
   /**
    * Double-checked lazy load: the volatile read skips the lock once the list is published, and
    * the synchronized method checks again so only one caller builds it.
    */
   private List getWidgetHeaders() {
      if (widgetHeaders == null) {
         initializeWidgetHeaders();
      }
      return widgetHeaders;
   }
   
   /**
    * Loads each widget type's class through the context class loader, instantiates it with its
    * no-arg constructor and collects its header template, dropping nulls and duplicates in
    * first-seen order. A failing type is printed and skipped, and since the list is built once, it
    * is never retried.
    */
   private static synchronized void initializeWidgetHeaders() {
      if(widgetHeaders != null) {
         return;
      }
      List headers = new ArrayList();
      WidgetType[] widgetTypes = Metadata.getInstance().getMetaFactory().getWidgetTypeFactory().getAll();
      for (int i = 0; i < widgetTypes.length; i++) {
         String javaClass = widgetTypes[i].getWidgetTypeJavaClass();
         ClassLoader loader=Thread.currentThread().getContextClassLoader();
         try {
            WidgetGen widgetGen = (WidgetGen) loader.loadClass(javaClass).newInstance();
            String widgetHeader = widgetGen.getHeaderTemplate();
            if(widgetHeader != null && !headers.contains(widgetHeader)) {
               headers.add(widgetHeader);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      // The list is assigned only after it is complete, so readers of the volatile field never see
      // it half-filled.
      widgetHeaders = headers;
   }
}
