package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.util.algorithm.URIDecoder;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class RequestFields {
    /**
     * Used only by logMessages to record messages sent by the client.
     */
    private static ILoggerCategory _logger = LoggerFactory.getInstance("HTTP_LOG_MESSAGES");
    
    // Model file location in the requests
    public static final String  MODEL_FILE_LOCATION = "modelFile";	
    public static final String  LOGIN_SCREEN        = "login-screen";
    
    /**
     * SLASH and PARAM_START bound the suffix that getApplicationSuffixFromURI cuts out of the URI.
     */
    private  static final String SLASH                = "/";
    private  static final char   PARAM_START          = '?';
    
	/**
	 * getActiveInteractionId searches for this bare prefix, so it matches both the _1 and _0
	 * suffixes.
	 */
	private static final String CTRL_CLICK = "ctrl_click";
	
	/**
	 * The string appended to the interactionId to flag a request as a CTRL click one.
	 */
	public static final String CTRL_CLICK_TRUE = CTRL_CLICK + "_1";
	
	/**
	 * The string appended to the interactionId to flag a request as NON-CTRL click one.
	 */
	public static final String CTRL_CLICK_FALSE = CTRL_CLICK + "_0";
	/**
	 * Returned as the suffix when the request has no URI at all.
	 */
	private static final String DEFAULT_INDEX_FILE = "a.ctrl";
	
	/**
	 * the filename for an application that needs to have a url with the context and 
	 * the name of the application included. 
	 */
	public static final String MARKER_INDEX_FILE = "index.ctrl";
    // Raw request
    private HttpServletRequest request     = null;

    // Untyped fields
    private FieldArray         stateFields = null;
    
    // Untyped Input Fields
    private FieldArray         singleValueInputFields = null;
    /**
     * Both input field arrays are created on the first matching parameter, so they stay null, not
     * empty, when the request has none.
     */
    private FieldArray         multiValueInputFields  = null;
    
    // The action fields
    private ActionField        actionField = null;
    
    /**
     * Set by a T parameter equal to "1" or by a true Boolean request attribute named T; neither
     * source can clear the other.
     */
    private boolean            isStagingFrame = false;
    private String             pageId;
    private String             screenName;
    /**
     * Taken from the application's login screen when metadata has it, otherwise a portal or login
     * default chosen after the loop.
     */
    private String             startScreenName;
    private boolean          loginClicked;         
    private boolean	         portalLoginPage;
    /**
     * Keyed by each field's getName, so single-value and multi-value fields share one lookup and a
     * later duplicate name replaces an earlier one.
     */
    private HashMap            inputFieldMap      = new HashMap();
    private String 			   sessionId;
    private String             requestWindowType;
    private String             interactionId;
    private String             interactionName;
    private String             oldInteractionId;
    private String			   oldRequestFlag;
    private String			   portalRequestFlag;
    private String             guestLoginFlag;
    private String             confirmSaveFlag;
    private String             loginRequestId;
    private String             level;
    private String             activeEditingFlag;
    private String             logLevel;
    private String             logMessage;
    
    /**
     * True when the URI maps to no application; this gates the portalrequest and S|G|Y parameters
     * and the call to setDefaultApp.
     */
    private boolean            useDefaultApp = false;
    /**
     * Built from S|G|Z and S|G|VI in either order with the same result: Z "12" with VI
     * "ctrl_click_1" gives "12ctrl_click_1" whether VI arrives first (then Z prepends) or last
     * (then VI appends to interactionId).
     */
    private String             newInteractionFlag;
    /**
     * stickyTab and pushTab count as set only when they equal "1".
     */
    private String             stickyTab = null;
    private String             pushTab = null;
    private AppApplication   app = null;
    private String			urlRequestFlag;
    
    public RequestFields(HttpServletRequest request) {
        this.request = request;
        Enumeration paramNames = request.getParameterNames();
        String paramName = null;
        String fieldValue = null;
        
        // Determine if default app needs to be set
        // determine if portal Login 
        app = getApplicationFromRequest(request);
        if (app == null) {
        	useDefaultApp = true;
        } else {
        	if (app.isPortal()) {
        		// A portal application marks the request as portal regardless of any parameter.
        		portalRequestFlag="1";
        	}
        }
        Field field = null;
        while (paramNames.hasMoreElements()) {
            paramName  = (String)paramNames.nextElement();
            fieldValue =  request.getParameter(paramName);
            // Only the value "1" sets the flag; any other value clears it.
            if (paramName.equals("loginTriggerClicked")) {
                if (fieldValue.equals("1")) {
                    loginClicked = true;
                }
                else {
                    loginClicked = false;
                }
            }
            else if (paramName.equals("portalrequest") && useDefaultApp) {
            
	                 portalLoginPage = true;
 	         
            }
            else if (paramName.equals("guestLogin")) {
                // Presence alone sets the flag; an S|G|GL parameter overwrites it with its own
                // value if it is enumerated later.
                guestLoginFlag = "1";
            }
            else if (paramName.startsWith("I")) {
                Object value = fieldValue;
                // A field carrying the unchanged marker is dropped entirely, so it appears neither
                // in the array nor in the map.
                if (value.equals("__epnyUnchanged")) {
                	continue;
                }
                // An empty value is passed on as null, which SingleValueInputField.initialize
                // treats as having no value at all.
                if (value.equals("")) {
                    fieldValue = null;
                }
            	field      = new SingleValueInputField();
            	field.initialize(paramName, fieldValue);
            	if (singleValueInputFields == null) {
            		singleValueInputFields = new FieldArray();
            	}
            	singleValueInputFields.add(field);
            	inputFieldMap.put(field.getName(), field);
            }
            else if (paramName.startsWith("J")) {
            	if (fieldValue.equals ( "__epnyUnchanged" ) )
            	   continue;
            	field = new MultiValueInputField();
            	// The value is pipe-separated, and each non-empty token is passed through
            	// URIDecoder.decode; "x||y" yields the two values x and y.
            	StringTokenizer st = new StringTokenizer(fieldValue, "|");
            	ArrayList values = null;
            	while(st.hasMoreTokens()) {
            		String next = st.nextToken();
            		if ( next == null || next.length() <= 0 ) {
            			// empty values are skipped
            			continue;
            		}
            		if (values == null) {
            			values = new ArrayList();
            		}
            		values.add(URIDecoder.decode(next));
            	}
            	// values is still null when the parameter held no tokens.
            	field.initialize(paramName, values);
            	if (multiValueInputFields == null) {
            		multiValueInputFields = new FieldArray();
            	}
            	multiValueInputFields.add(field);
            	inputFieldMap.put(field.getName(), field);
            }
            else if (paramName.startsWith("S")) {
            	// Each S|G| name fills exactly one field; S names that match none of them are
            	// ignored here.
            	if (paramName.equals("S|G|P")) {
            		pageId = fieldValue;
            	}
            	else if (paramName.equals("S|G|E")) {
            		sessionId = fieldValue;
            	}
            	else if (paramName.equals("S|G|N")) {
            		screenName = fieldValue;
            	}
            	else if (paramName.equals("S|G|W")) {
            		requestWindowType = fieldValue;
            	}
            	else if (paramName.equals("S|G|Z")) {
                    // An empty Z value becomes null and leaves newInteractionFlag as it was.
                    interactionId = "".equals(fieldValue) ? null : fieldValue;
                    if (newInteractionFlag == null) {
                        newInteractionFlag = interactionId;
                    }
                    else if (interactionId != null) {
                        newInteractionFlag = new StringBuffer().append(interactionId).append(newInteractionFlag).toString();
                    }
            	}
            	else if (paramName.equals("S|G|O")) {
            		oldRequestFlag = fieldValue;
            	}
            	else if (paramName.equals("S|G|urlrequest")) {
            		urlRequestFlag = fieldValue;
            	}
            	else if (paramName.equals("S|G|Y") && useDefaultApp) {
            		portalRequestFlag = fieldValue;
            	}
            	else if (paramName.equals("S|G|GL")) {
            		guestLoginFlag = fieldValue;
            	}
            	else if (paramName.equals("S|G|CS")) {
            		confirmSaveFlag = fieldValue;
            	}
            	else if (paramName.equals("S|G|loginRequest")) {
            		loginRequestId = fieldValue;
            	}
            	else if (paramName.equals("S|G|L")) {
            		level = fieldValue;
            	}
            	else if (paramName.equals("S|G|AE")) {
            		activeEditingFlag = fieldValue;
            	} 
            	else if (paramName.equals("S|G|IN")) {
            		interactionName = fieldValue;
            	}
            	else if (paramName.equals("S|G|OIN")) {
            		oldInteractionId = fieldValue;
            	}
            	else if (paramName.equals("S|G|ST")) {
            		stickyTab = fieldValue;
            	}
            	else if (paramName.equals("S|G|TN")) {
            		pushTab = fieldValue;
            	}
                else if (paramName.equals("S|G|logLevel")) {
                    logLevel = fieldValue;
                }
                else if (paramName.equals("S|G|logMsg")) {
                    logMessage = fieldValue;
                }
            	else if (paramName.equals("S|G|VI")) {
                    if (interactionId == null) {
                        newInteractionFlag = fieldValue;
                    }
                    else {
                        newInteractionFlag = new StringBuffer().append(interactionId).append(fieldValue).toString();
                    }
            	}
      	}
            else if (paramName.startsWith("A")) {
            	actionField = new ActionField();
            	actionField.initialize(paramName, null);
            }
            else if (paramName.startsWith("K")) {
            	actionField = new DynamicMenuActionField();
            	actionField.initialize(paramName, null);
            }
            else if (paramName.startsWith("C")) {
            	actionField = new CCFActionField();
            	actionField.initialize(paramName, null);
            }
            else if (paramName.startsWith("D")) {
            	actionField = new TabActionField();
            	actionField.initialize(paramName, null);
            }
            else if (paramName.startsWith("X")) {
            	actionField = new CloseScreenTabActionField();
            	actionField.initialize(paramName, null);
            }
            else if (paramName.equals("H")) {
            	// H carries the action name in its value, dispatched on the value's first letter;
            	// the V history action can only be requested this way.
            	if (fieldValue.startsWith("A")) {
            		actionField = new ActionField();
            	}
            	else if (fieldValue.startsWith("K")) {
            		actionField = new DynamicMenuActionField();
            	}
            	else if (fieldValue.startsWith("C")) {
            		actionField = new CCFActionField();
            	}
            	else if (fieldValue.startsWith("D")) {
            		actionField = new TabActionField();
            	}
            	else if (fieldValue.startsWith("V")) {
            		actionField = new HistoryActionField();
            	}
            	else if (fieldValue.startsWith("X")) {
            		actionField = new CloseScreenTabActionField();
            		actionField.initialize(fieldValue, null);
            	}
            	
            	if (actionField != null) {
            		actionField.initialize(fieldValue, null);
            	}
            }
            else if (paramName.equals("T") && "1".equals (fieldValue)) {
                isStagingFrame = true;
            }
        }
        //checking for default app after the loop is executed, so that the portal parameters of the request are known
        if ( useDefaultApp ) {
        	setDefaultApp();
        }
        // NoDefaultAppFoundException is thrown from a constructor without a throws clause, so it
        // is unchecked and reaches the caller directly.
        if ( app == null ) {
        	// no application could be found for the request
        	throw new NoDefaultAppFoundException();
        
        }

        //start screen could have been overridden in the application.      
        Screen scrn = (Screen) Metadata.getInstance().lookup(app.getLoginScreenID());
        
        if ( scrn != null ) {
        	startScreenName = scrn.getName();
        }
        else if ( startScreenName == null ) {
        	//default should be decided by whether it is the portal or not.
            if (isPortalRequest()) {
                startScreenName = "Portal Screen";
            }
            else {
                startScreenName = "Login Screen";
            }
        }
       
        
        // A request without S|G|N is treated as being on the start screen.
        if (screenName == null) {
        	screenName = startScreenName;
        }
        
        Boolean stagingAttr = (Boolean) request.getAttribute("T");
        if (stagingAttr != null) {
            isStagingFrame = isStagingFrame || stagingAttr.booleanValue();
        }

        // log any message passed to the server
        logMessages();
    }
    
	/**
	 * Reads S|M directly from the request and replaces stateFields with a one-element array;
	 * stateFields stays null when the parameter is absent.
	 */
	public void initBeanField() {
		// This needs to be called from the factory.
		// Must initialize stateField first
		String val = request.getParameter ("S|M");
		if (val != null) {
	       	Field field = new BeansField();
	       	field.initialize("S|M", val);
	       	stateFields = new FieldArray();
	       	stateFields.add(field);					
		}
	}
	
	public FieldArray getStateFields() {
		return stateFields;
	}    
	
	public boolean isStagingFrame() {
		return isStagingFrame;
	}
	
	public FieldArray getSingleValueInputFields() {
		return singleValueInputFields;
	}  
	
	public FieldArray  getMultiValueInputFields() {
		return multiValueInputFields;
	}
	
	public ActionField getActionField() {
		return actionField;
	}
	
    public String getPageId() {
    	return pageId;
    }
    
    public String getSessionId() {
    	return sessionId;
    }
    
    public String getStartScreenName() {
    	return startScreenName;
    }
    
    public String getScreenName() {
    	return screenName;
    }
    
    public boolean isLoginTriggerClicked() {
        return loginClicked;
    }
    
    /**
     * Returns either kind of input field; null for unknown names and for fields skipped because
     * they carried the unchanged marker.
     */
    public InputField getInputField(String name) {
        return (InputField)inputFieldMap.get(name); 
    }
    
    public String getRequestWindowType() {
    	return requestWindowType;
    }
    
    public String getInteractionId() {
    	return interactionId;
    }
    
    public String getInteractionName() {
    	return interactionName;
    }
    
    public String getOldInteractionId() {
    	return oldInteractionId;
    }
    
    /**
     * This and the similar flag getters below return true only for the exact string "1", so null
     * and any other value read as false.
     */
    public boolean isInteractionSticky() {
    	if (stickyTab == null) {
    		return false;
    	}
    	else if (stickyTab.equals("1")) {
    		return true;
    	}
    	return false;
    }
    
    public boolean isInteractionPushed() {
    	if (pushTab == null) {
    		return false;
    	}
    	else if (pushTab.equals("1")) {
    		return true;
    	}
    	return false;
    }

    public boolean isOldRequest() {
    	if (oldRequestFlag == null) {
    		return false;
    	}
    	else if (oldRequestFlag.equals("1")) {
    		return true;
    	}
    	return false;
    }
    
    public boolean isUrlRequest() {
    	if (urlRequestFlag == null) {
    		return false;
    	}
    	else if (urlRequestFlag.equals("1")) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Active editing defaults to on: it is off only when the parameter is present with a value
     * other than "1"; isActiveEditingFieldDefined tells these two cases apart.
     */
    public boolean isActiveEditingOn() {
    	if (activeEditingFlag == null || activeEditingFlag.equals("1")) {
    		return true;
    	}
    	return false;
    }
    
    public boolean isActiveEditingFieldDefined() {
    	if (activeEditingFlag == null) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * True when portalrequest was sent without a URL application, or when the flag was set to "1"
     * by a portal application or by S|G|Y.
     */
    public boolean isPortalRequest() {
    	if (portalLoginPage || (portalRequestFlag != null && portalRequestFlag.equals("1"))) {
    		return true;
    	}
    	return false;
    }
    

    public String getLoginRequestId() {
    	return loginRequestId;
    }
    
    public String getOpenerSlotLevel() {
    	return level;
    }    
    
    public boolean isGuestLogin() {
        if (guestLoginFlag != null && guestLoginFlag.equals("1")) {
            return true;
        }
        else return false;
    }
    
    /**
     * The confirm-save value, unless it is "0", is itself parsed as an action name, and a fresh
     * ActionField is built on each call.
     */
    public ActionField getSaveActionIfConfirmSaveRequest() {
        if (confirmSaveFlag != null && !"0".equals(confirmSaveFlag)) {
        	ActionField actionField = new ActionField();
        	actionField.initialize(confirmSaveFlag, null);
        	return actionField;
        }
        return null;
    }

    public boolean isNewInteractionRequest() {
        // For example, "12ctrl_click_1" counts as a new interaction, while "12ctrl_click_0" does
        // not.
        if (newInteractionFlag != null && newInteractionFlag.endsWith(CTRL_CLICK_TRUE)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Expects newInteractionFlag to have been set by S|G|Z or S|G|VI; "12ctrl_click_1" yields
     * "12", and a flag without the marker falls back to interactionId.
     */
    public String getActiveInteractionId() {
        int indx = newInteractionFlag.lastIndexOf(CTRL_CLICK);
        return indx != -1 ? newInteractionFlag.substring(0, indx) : interactionId;
    }
    	
	public AppApplication getApplication() {
		return app;
	}
	/**
	 * Portal requests skip the metadata default application and go straight to the portal-specific
	 * named application; other requests use the default first and fall back to a named application
	 * only when no default exists.
	 */
	private void setDefaultApp() {
		//no default app is set in case of portal request
		if ( !isPortalRequest() ) {	
			app = Metadata.getInstance().getDefaultApplication();
		}
		if ( app == null ) {
			if ( isPortalRequest() ) {
    			app =  Metadata.getInstance().getAppApplication ( "Web Self-Service" );
    		} 
    		else {
    			app =  Metadata.getInstance().getAppApplication ( "Contact Center");
    		}
		}
	 
	}
	
    /**
     * Returns the URL suffix of the request URI, that is the part after
     * the last slash and before any parameters. The suffix is lowercased,
     * so urls differing only in the case of the suffix are treated alike.
     * Without a request URI the default index file is returned.
     */
    public static String getApplicationSuffixFromURI( HttpServletRequest request ) {
        // For example, "/ctx/Main.CTRL" gives "main.ctrl"; a URI with no slash falls through to
        // the default index file.
        String uri = request.getRequestURI();
        if ( uri != null ) {
            int last = uri.lastIndexOf( SLASH );
            int paramSt = uri.indexOf( PARAM_START );
            if ( last != -1 )
                if ( paramSt == -1 ){
                    return uri.substring( last + 1 ).toLowerCase();
                } else {
                    return uri.substring( last + 1, paramSt ).toLowerCase();
                }
        }
        return DEFAULT_INDEX_FILE;
    }
    
    /**
     * The URL key is mapped to an application through metadata; null means that no application is
     * registered for it.
     */
    private static AppApplication getApplicationFromRequest( HttpServletRequest request ){
        String appUrlKey = getAppUrlKeyFromRequest(request);
        return Metadata.getInstance().getApplicationForUrl(appUrlKey);
        
    }

    /*
     * Determine the url key that specifies the application.
     * In the case the index file of the request is the marker index file,
     * the last part of the context path is used, otherwise the file
     * after the last slash.
     */
    public static String getAppUrlKeyFromRequest( HttpServletRequest request ) {
        // With a URI ending in index.ctrl and context path "/shop/web", the key becomes "web"; any
        // other suffix is used unchanged as the key.
        String appUrlKey = getApplicationSuffixFromURI( request );
        if ( MARKER_INDEX_FILE.equals( appUrlKey ) ) {
                String context = request.getContextPath();
                int ndx = context.lastIndexOf( '/' );
                if ( ndx == -1){
                	appUrlKey = context;
                } else {
                	appUrlKey = context.substring( ndx + 1 );
                }
        }
        return appUrlKey;
    }
    
    /**
     * The level is matched case-insensitively, and a missing or unrecognised level is logged at
     * info.
     */
    private void logMessages() {
        if (logMessage != null) {
            String message = escapeLineBreaks(logMessage);
            if ("DEBUG".equalsIgnoreCase(logLevel)) {
                _logger.debug("LOG_HTTP_MSG", "{0}", SuggestedCategory.UI, message);
            }
            else if ("INFO".equalsIgnoreCase(logLevel)) {
                _logger.info("LOG_HTTP_MSG", "{0}", SuggestedCategory.UI, message);
            }
            else if ("WARN".equalsIgnoreCase(logLevel)) {
                _logger.warn("LOG_HTTP_MSG", "{0}", SuggestedCategory.UI, message);
            }
            else if ("ERROR".equalsIgnoreCase(logLevel)) {
                _logger.error("LOG_HTTP_MSG", "{0}", SuggestedCategory.UI, message);
            }
            else if ("FATAL".equalsIgnoreCase(logLevel)) {
                _logger.fatal("LOG_HTTP_MSG", "{0}", SuggestedCategory.UI, message);
            }
            else {
                _logger.info("LOG_HTTP_MSG", "{0}", SuggestedCategory.UI, message);
            }
        }
    }

    /**
     * CR and LF are written as the two-character sequences \r and \n, so a message from the client
     * stays on a single log line.
     */
    private static String escapeLineBreaks(String msg) {
        StringBuffer sb = new StringBuffer(msg.length());
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            if (c == '\r') {
                sb.append("\\r");
            }
            else if (c == '\n') {
                sb.append("\\n");
            }
            else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
