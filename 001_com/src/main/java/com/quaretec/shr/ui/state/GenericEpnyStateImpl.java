package com.quaretec.shr.ui.state;

import com.quaretec.shr.data.util.Cache;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.generated.np.Screenflow;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.push.util.PushServiceTraceByUsername;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.exceptions.EpiServiceAcquisitionException;
import com.quaretec.shr.sf.util.CacheHelper;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.slm.CRBUserLicenseHelper;
import com.quaretec.shr.slm.License;
import com.quaretec.shr.slm.exception.CRBLicenseManagerException;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionContextImpl;
import com.quaretec.shr.ui.action.ActionObjectImpl;
import com.quaretec.shr.ui.action.ActionObjectInterface;
import com.quaretec.shr.ui.action.InteractionTab;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.controller.field.DynamicMenuActionField;
import com.quaretec.shr.ui.controller.field.Field;
import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.controller.field.InputField;
import com.quaretec.shr.ui.controller.field.MultiValueInputField;
import com.quaretec.shr.ui.controller.field.RequestFields;
import com.quaretec.shr.ui.controller.field.SingleValueInputField;
import com.quaretec.shr.ui.controller.field.StateField;
import com.quaretec.shr.ui.controller.field.UserTokenField;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketAssignment;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.element.FormContext;
import com.quaretec.shr.ui.element.HashMapBucket;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.errors.StateUnavailableException;
import com.quaretec.shr.ui.exceptions.FieldException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.model.UIBeanAssignment;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.model.data.access.BioSvcHome;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.BufferedHoldingWriter;
import com.quaretec.shr.ui.util.EscapingWriter;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.util.device.Device;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeScreen;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.ui.view.tags.EpiTagException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.Pair;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.MDC;

/**
 * A GenericEpnyStateImpl keeps all state required for the device driver and singleton controller to make the end user interface
 * work.<p>
 * 
 * 
 */
public abstract class GenericEpnyStateImpl implements EpnyControllerState, StateInterface {
    /**
     * These are read from configuration once, when the class loads. Changing the configuration
     * later has no effect until the class is loaded again.
     */
    private static boolean IS_ACTIVE_EDITING_ENABLED = ConfigService.getInstance().safeGetBoolean("activeEditing.enabled");
    private static final boolean IS_TEST_MODE_ON = ConfigService.getInstance().safeGetBoolean("UIFrameworkTest","StingTestScript");
    
    protected static final String FIRST_PAGE_ID = "0";
    private static final int DEFAULT_STEPS_TO_SAVE = 20;

    protected FormContext formContext = null;
    protected HttpServletRequest request = null;
    protected HttpServletResponse response = null;
    private String requestPageId = null;
    private String responsePageId = null;
    private HashMap bucketAssignments = null;
    private RequestFields requestFields = null;
    private HashMap currentFieldNameMap = null;
    private Device device = null;
    private  boolean loggedIn = false;
    private  boolean isNew = false;
    private  boolean recreated = true;
    protected HttpSession session = null;
    protected String currentScreen = null;
    protected boolean shouldRedisplayAll;
    protected boolean screenNavigation;
    private HashMap fieldNames;
    private HashMap inputFields = new HashMap();
    private HashMap displayActions;
    private Stack fieldNameStack;
    private String userToken;

    private int displayTarget = 0;
    private int requestWindowType = 0;
    private int incomingRequestWindowType = 0;
    private String openerSlotLevel;

    private InteractionTab interactionTab;
    private ActionField actionField;
    private Object controller;
    private Boolean closeInteraction = Boolean.FALSE;
    private Stack formStack;
    private BioAttributeFormatter formatter;
    private boolean isGetRequest;
    private boolean isEmailRequest;
    private boolean isUrlRequest;
    private boolean isJsRequest;
    private boolean urlRequestDone;
    private HashMap modalDialogArguments;
    private HashMap interactionArguments;
    private HashMap historyArguments;
    private Boolean historyEnabled = null;
    private boolean incrementalChangesEnabled;
    private boolean iFrameEnabled = true;
    private int noStepsToSave = 20;
    private String stateServerClassName = null;
    protected String modelFileLocation;

    protected ActionContext actionContext;

    private boolean cancelInteraction;
    private boolean closeModal;
    private boolean notifyModalParent;

    private boolean normalRequest = false;
    

    private boolean fieldErrors;
    private EpiTagException formRenderingError;
    private BufferedHoldingWriter _writer;
    private EscapingWriter _escWriter;
    private HashMap fieldErrorMessages;

    private static final ILoggerCategory _logger = LoggerFactory.getInstance(GenericEpnyStateImpl.class);

    private boolean stateShouldPersist = true;

    private boolean isAskInteractionPushed;
    private boolean pushedInteractionRequest;

    private boolean shouldChain;
    private boolean setCommitted;

    private String _newInteractionName;
	private String _helpLocale;
    private PushServiceTraceByUsername _traceByUsername = new PushServiceTraceByUsername();

    private boolean stringEncoded;
    

    public GenericEpnyStateImpl() {
	super();
	bucketAssignments = new HashMap();
	fieldNameStack = new Stack();
	fieldNames = new HashMap();
	displayActions = new HashMap();
	fieldErrorMessages = new HashMap();
	formStack = new Stack();
	createWriters();
    }

    public void noPersistState() {
	stateShouldPersist = false;
    }

    private void createWriters() {
	_writer = new BufferedHoldingWriter();
	_escWriter = new EscapingWriter(_writer);
    }

    public void setLoggedIn(boolean login) {
	loggedIn = login;
    }

    public boolean isLoggedIn() {
	return loggedIn;
    }

    public boolean isNew() {
	return isNew;
    }

    public boolean isRecreated() {
	return recreated;
    }

    /**
     * @param displayTarget
     *            The displayTarget to set.
     */
    public void setDisplayTarget(int displayTarget) {
	this.displayTarget = displayTarget;
    }

    /**
     * @return interactionName. This method is meant to be used internally. Clients should use getInteractionTab().getLabel().
     */
    public String getInteractionName() {
	// interactionTab is null before an initializer runs and after releaseResources, so these
	// accessors fail then.
	return interactionTab.getLabelValue(getLocale());
    }

    public void setInteractionName(String name) {
	interactionTab.setLabelValue(name);
	_newInteractionName = name;
    }

    /**
     * @return newInteractionName. This method is meant to be used internally. Clients should use getInteractionTab().getLabel().
     */
    public String getNewInteractionName() {
	return _newInteractionName;
    }

    /**
     * @return interactionId. This method is meant to be used internally. Clients should use getInteractionTab().getId().
     */
    public String getInteractionId() {
	return interactionTab.getId();
    }

    /**
     * @param tab
     *            The interactionTab to set.
     */
    public void setInteractionTab(InteractionTab tab) {
	interactionTab = tab;
    }

    /**
     * @return interactionTab
     */
    public InteractionTab getInteractionTab() {
	return interactionTab;
    }

    public void cancelInteraction() {
	cancelInteraction = true;
    }

    public void closeModal(boolean notifyParent) {
	closeModal = true;
	notifyModalParent = notifyParent;
    }

    public boolean notifyModalParent() {
	return notifyModalParent;
    }

    public void setInteractionId(String interactionId) {
	// A new tab is made only when the id differs. It keeps the current label but is not sticky.
	// This requires a non-null interactionTab.
	if (!interactionTab.getId().equals(interactionId)) {
	    interactionTab = new InteractionTab(interactionId, null, interactionTab.getLabelValue(getLocale()), false);
	}
    }
    
    public boolean isStringEncoded(){
    	return stringEncoded;
    }
    
    public void setStringEncoded(boolean t){
    	stringEncoded = t;
    }

    /**
     * @return displayTarget
     */
    public int getDisplayTarget() {
	return displayTarget;
    }

    public ActionField getLoginActionField() {
	RuntimeForm loginForm = getLoginForm();
	// The login action uses form number 0, category 2 and code -1 on the login form's slot.
	return new ActionField(loginForm.getContainingSlot(), 0, loginForm.getFormMetadata().getID(),
		2, -1, null);
    }

    public void setDevice(Device theDevice) {
	device = theDevice;
	session = device.getSession();

	// A new HTTP session means the user is not logged in yet.
	if (session != null && session.isNew()) {
	    setLoggedIn(false);
	}
    }

    public void refreshPushSSOToken(){
    	userToken = validateUser(getUserToken());
    }

    /**
     * Initializes the state from the parameters of a new push request.
     *
     */
    public void initializePushRequest(final String interactionID,final boolean shouldCreateFormContext) {
	// This is paired with revertStoredUserContext in the finally block of finalizePushRequest.
	EpnyServiceManagerServer.getInstance().storeUserContext();

	request = device.getRequest();
	response = device.getResponse();
	modelFileLocation = (String) request.getAttribute("modelFile");
	requestFields = new RequestFields(request);

	setContentType();

	resetPushFormContext(interactionID, shouldCreateFormContext);

	// called for its side effect on the user bean
	getUserBean().getName();

	// With no token on this state, it is taken from the request, and the service manager is set
	// before the token is stored. With an existing token, the token is stored first and then the
	// service manager is set.
	if (userToken == null) {
	    String token = validateUser();
	    setServiceManager();
	    setUserToken(token);
	    parseLicenseCookies();
	} else {
	    setUserToken(userToken);
	    setServiceManager();
	}

	createWriters();
	calculateNextPageId();
	// "homeInteractionId" is the same literal that isHomeInteraction tests for.
	if ("homeInteractionId".equals(interactionID)){
	    setInteractionTab(InteractionTab.getHomeInteractionTab());    
	}else{
	    setInteractionTab(new InteractionTab(interactionID, null, null, true));    
	}
	
    }

    public void setAskInteractionPushed() {
	isAskInteractionPushed = true;
    }

    public void initializeCacheRequest() {
	initializeRequestWithNoState(false);
	setContentType();
    }

    public void initializeDatePickerRequest() {
	initializeRequestWithNoState(true);
	setContentType();
    }

    public void initializeBlankRequest() {
	initializeRequestWithNoState(false);
	setContentType();
    }

    public void initializeInvalidDeviceRequest(HttpServletRequest request, HttpServletResponse response) {
	// we don't want default device for invalid device
	initializeRequestWithNoState(false);
	// without a device, the page is sent through the request and response given
	this.request = request;
	this.response = response;
    }
    
    public void initializeJspRequest() {
	initializeRequestWithNoState(true);
	setContentType();
    }

    public void initializeFileUploadRequest() {
	initializeRequestWithNoState(true);
	setContentType();
    }

    public void initializeFileDownloadRequest() {
	initializeRequestWithNoState(true);
    }
    
    public void initializeSliceDownloadRequest() {
        initializeRequestWithNoState(true);
    }

    public void initializeExportRequest() {
	initializeRequestWithNoState(true);
    }

    public void initializeTFFeedbackRequest() {
	initializeRequestWithNoState(false);
    }

    public void initializeStateWithoutUser() {
	// The model is read from shared.root/etc/model.xml, built with the platform file separator.
	String theModelLocation = new StringBuffer().append(System.getProperty("shared.root"))
		.append(System.getProperty("file.separator")).append("etc").append(System.getProperty("file.separator")).append("model.xml")
		.toString();
	setFormContext(new FormContext(new UIBeanManager()));
	formContext.init(theModelLocation, this);
    }

    protected void initializeRequestWithNoState(boolean validateUser) {
	if (device == null) {
	    // With no device, only an error is logged and request and response stay null.
	    _logger.error("EXP_INVALID_DEVICE", "This request came from an unsupported device.",SuggestedCategory.UI);
	} else {
	    request = device.getRequest();
	    response = device.getResponse();
	    // Only when asked is the user validated. A fresh context is then built from the request's
	    // "modelFile" attribute before the token is stored.
	    if (validateUser) {
		modelFileLocation = (String) request.getAttribute("modelFile");
		String token = validateUser();
		setFormContext(new FormContext(new UIBeanManager()));
		formContext.init(modelFileLocation, this);
		setUserToken(token);
		parseLicenseCookies();
		
	    }
	}
    }

    public void initializeEmailLinkRequest() {
	initializeRequest();
	// The email link supplies "t", "fo", "sl" and "f". The form goes in as form 0 of slot "sl",
	// and "t" and "fo" are stored as buckets on it.
	String type  = request.getParameter("t");
	String focusString = request.getParameter("fo");
	
	String slotId = request.getParameter("sl");
	String formId = request.getParameter("f");
	Form formMD = getMetadata().lookupForm(formId);
	RuntimeSlot rs = new RuntimeSlot(slotId, 0L);
	
	setActionContext(new ActionContextImpl(this, null, 2, 0, null, null));
	RuntimeForm rf = MetaDataAccess.getInstance().getForm(this, formMD, rs, 0);
	Bucket typeBucket = BucketFactory.getBucket(type);
	Bucket focusStrBucket = BucketFactory.getBucket(focusString);
	rf.setBucket("t", typeBucket);
	rf.setBucket("fo", focusStrBucket);
	formContext.setForm(rs.getRuntimeId(),0,rf,false);
	// These flags let the action chain for a user who is not logged in, and treat the state as
	// existing rather than new.
	isNew = false;
	shouldChain = true;
	setInteractionTab(InteractionTab.getHomeInteractionTab());
	setIsEmailRequest(true);
    }
    
    /**
     * Purpose: handles url request for application framework
     * Assumptions: url request is of the type:
     * 
     * http://<servletpath>/<app>/URL.do?afname=<formname>&afwname=<formwidgetname>
     * &eventcode=<action.type>&eventcategory=<action.category>
     * 
     * <sourceformpath optional>&<any other request parameters>
     */
    public void initializeUrlRequest() {
	initializeRequest();
	
	// Without afname or afwname, the fixed invoker form and widget names are looked up in
	// metadata.
	String formName = request.getParameter("afname");
	if (formName == null) {
	    formName = "URL Action Invoker";
	}
	String fwName = request.getParameter("afwname");
	if (fwName == null) {
	    fwName = "URL Action Widget";
	}
	
	initializeActionWidget(formName, fwName);
	
	setIsUrlRequest(true);
	
	isNew = false;
	shouldChain = true;
	setInteractionTab(InteractionTab.getHomeInteractionTab());
    }

    /**
     * Purpose: Initializes a JS command request.
     * Assumptions:
     * 
     * http://<servletpath>/<app>/JS.do?afname=<formname>&afwname=<formwidgetname>
     * &eventcode=<action.type>&eventcategory=<action.category>
     * 
     * <sourceformpath optional>&<any other request parameters>
     */
    public void initializeJsRequest() {
	initializeRequest();
	
	String formName = request.getParameter("afname");
	if (formName == null) {
	    formName = "JS Action Invoker";
	}
	String fwName = request.getParameter("afwname");
	if (fwName == null) {
	    fwName = "JS Action Widget";
	}
	
	initializeActionWidget(formName, fwName);
	
	setIsJsRequest(true);
    }

    /**
     * Sets up the action field and action context for the named form widget and stores the
     * request parameters in the form's "urlParamsBucket".
     * 
     * @param afname
     * @param afwname
     */
    private void initializeActionWidget(String afname, String afwname) {
	RuntimeSlot rs = new RuntimeSlot("MAINSLOT", 0L);
	RuntimeForm rf = null;
	// Try to reuse runtime form if it is already present by finding it using the sourceformpath
	String sourceFormPath = request.getParameter("sourceformpath");
	// An existing form is reused only if the source path finds one in MAINSLOT and its name equals
	// afname. Otherwise a new form is built from metadata and set with reset.
	if (sourceFormPath != null) {
	    rf = formContext.getForm(rs.getId(), 0);
	    rf = (RuntimeForm) findForm(rf, sourceFormPath);
	    if (rf != null) {
		// Only reuse the form if it is the requested one
		if (!(afname.equals(rf.getName()))) {
		    rf = null;
		}
	    }
	}
	if (rf == null) {
	    Form formMD = getMetadata().getForm(afname);
	    if (formMD == null) {
		_logger.error("EXP_FORM_NOT_FOUND", "Cannot find a form by the name [{0}] in metadata. "
			+ "Make sure you have the form defined in metadata", SuggestedCategory.UI, new Object[] { afname });
		// When the form or widget is missing, the error is logged and the method returns without
		// setting an action field or action context.
		return;
	    }
	    
	    rf = MetaDataAccess.getInstance().getForm(this, formMD, rs, 1);	    
	    setForm(rs.getRuntimeId(), rf.getFormNumber(), rf, true); 
	}
	
	RuntimeWidget rw = (RuntimeWidget) rf.getFormWidgetByName(afwname);
	if (rw == null) {
	    _logger.error("EXP_FORM_WIDGET_NOT_FOUND", "Cannot find a widget by the name [{0}] in form [{1}] in metadata. "
		    + "Make sure you have the form and widget defined in metadata",
		     SuggestedCategory.UI, new Object[] { afwname, afname });
	    return;
	}
	
	// The defaults are category 2 and code 0. Integer.parseInt throws NumberFormatException on a
	// non-numeric parameter.
	int eventCategory = 2;
	String param = request.getParameter("eventcategory");
	if (param != null) {
	    eventCategory = Integer.parseInt(param);
	}
	int eventCode = 0;
	param = request.getParameter("eventcode");
	if (param != null) {
	    eventCode = Integer.parseInt(param);
	}
	
	ActionObjectImpl actionObject = new ActionObjectImpl(this, rw.getID(), 0);
	ActionField af = new ActionField(rf.getContainingSlot(), rf.getFormNumber(), rw.getID(), eventCategory, eventCode,
		afwname);
	setActionField(af);
	ActionContextImpl actionCtx = new ActionContextImpl(this, actionObject, eventCategory, eventCode, rf.getContainingSlot().getSlotMD(), rw);
	setActionContext(actionCtx);
	
	// Set any url parameters passed as bucket to current form just like any bucket.
	Map urlParams = request.getParameterMap();
	// The parameters are copied into a HashMap because the servlet parameter map is immutable. Its
	// values are String arrays, which getURLParameter relies on.
	HashMap hmap = new java.util.HashMap();
	hmap.putAll(urlParams);
	HashMapBucket hmBucket = (HashMapBucket) BucketFactory.getBucket(new BucketAssignment(hmap, null, BucketFactory.HASHMAP, BucketAssignment.VALUE));
	rf.setBucket("urlParamsBucket", hmBucket);	
    }

    /**
     * Resets the form context for a push, using the given interaction id.
     *
     */
    public void resetPushFormContext(final String interactionID, final boolean shouldCreateFormContext) {
	bucketAssignments.clear();
	createFreshPushFormContext(interactionID, shouldCreateFormContext); // this resets local form state
    }

    /**
     * Initializes the state from the parameters of a new request.
     *
     */
    public void initializeRequest() {
	normalRequest = true;
	request = device.getRequest();
	response = device.getResponse();
	modelFileLocation = (String) request.getAttribute("modelFile");
	String token = validateUser();
	requestFields = new RequestFields(request);
	setContentType();
	
	requestPageId = requestFields.getPageId();
	// A request without a page id is treated as the first page.
	if (requestPageId == null) {
	    requestPageId = FIRST_PAGE_ID;
	}

	String windowType = requestFields.getRequestWindowType();
	if (windowType != null) {
	    setRequestWindowTypeFromString(windowType);
	}
	openerSlotLevel = requestFields.getOpenerSlotLevel();

	// The window type as received is kept separately, since requestWindowType may be changed later
	// in the request.
	incomingRequestWindowType = requestWindowType;

	// If interaction id is null construct one with home interaction id
	if(requestFields.getInteractionId()==null || requestFields.getInteractionId().equals("")){
	    setInteractionTab(InteractionTab.getHomeInteractionTab());
	}else{
	    setInteractionTab(new InteractionTab(requestFields.getInteractionId(), null, requestFields.getInteractionName(), requestFields.isInteractionSticky()));
	}
	
	pushedInteractionRequest = requestFields.isInteractionPushed();

	calculateNextPageId();
	bucketAssignments.clear();
	String interactionId = getInteractionId();
	// loadFormContext must come before setUserToken, because setUserToken reaches the user bean
	// through the form context. validateUser runs earlier because it needs only the request.
	loadFormContext(interactionId);
	setServiceManager();
	setUserToken(token);
	parseLicenseCookies();
	if (currentScreen != null) {
	    String screenKey = getScreenKey(currentScreen);
	    formContext.setActiveScreen(screenKey);
	}

    // If uid is same as before,
    // but user is not in the session then the loggedIn being set
    // is not valid.
    validateState(getUserBean().getName(), token);
    }

	public void setContentType() {
		// Staging-frame requests get XML unless they come through the portal. All others get HTML,
		// and both use UTF-8.
		if (isStagingFrameRequest() && !isPortalRequest()) {
			response.setContentType("text/xml; charset=utf-8");	
		} else {
			response.setContentType("text/html; charset=utf-8");	
		}		
	}
    /**
     * Description : Validates the state during recreation. If the user is marked as logged in but the user id in the
     * state differs from the one expected, the user is set to not logged in.
     * 
     * @param uidFromState
     * @param token
     */ 
    private void validateState(String uidFromState, String token) {
	/*
	 * E.g. loggedIn will be true if state is recreated after it has expired, even if the session is new.
	 * 
	 * Check this. If loggedIn==true and if uid in request and uid in the state are different, then clear
	 * the state.
	 */
	if (isLoggedIn() && !isNew()) {
	    // For a state that is not new and is marked logged in: a guest user bean with a non-empty
	    // name, a token whose uid differs, or a failed token lookup all reset the login and drop
	    // the token.
	    if (getUserBean().isGuestUser()) {
		if (uidFromState != null && uidFromState.length() > 0) {
		    setLoggedIn(false);
		    setUserToken(null);

		}
	    } else {
		try {
		    String userIdFromToken = SSOManager.getUserID(token);
		    if (userIdFromToken == null || !userIdFromToken.equals(uidFromState)) {
			// uid in state is different from uid in token
			setLoggedIn(false);
			setUserToken(null);
		    }
		} catch (EpiException epiEx) {
		    _logger.error(epiEx);
		    setLoggedIn(false);
		    setUserToken(null);
		}
	    }
	}
    }

    public boolean isNormalRequest() {
	return this.normalRequest;
    }

    private void removePushSubscription() {
	UserInterface user = getUser();
	if (user != null) {
	    String agentId = user.getName();
	    if (agentId != null && agentId.length() > 0) {
		try {
		    // The push service is looked up under the super-user context, which is always reset in
		    // finally. An unavailable service is ignored silently.
		    EpnyServiceManagerServer.getInstance().setSuperUserContext();
		    PushService pushService = (PushService) EpnyServiceManagerServer.getInstance().getLocalService("PushService");
		    _traceByUsername.info(agentId,"LOG_PUSH_TRACE_WILL_CLEANUP_SUB_DURING_GENERIC_IMPL_REMOVE_SUB", 
		    	"GenericEpnyStateImpl will cleanup subscription for agent {0}", 
		    		SuggestedCategory.CTI, new String[]{agentId});
		    _logger.debug("LOG_REMOVE_PUSHSUB_FOR_UILOGOUT", "Removing push subscription during UI logout", SuggestedCategory.PUSH, new String[]{agentId});
		    pushService.removePushSubscription(agentId);
		} catch (EpiServiceAcquisitionException epiEx) {
		    // push service is not available
		} catch (EpiException epiEx) {
		    _logger.error("LOG_UILOGOUT_FAIL_PUSH_SVC", "Unable to retrieve a handle to push service during UI logout", epiEx);
		} finally {
		    EpnyServiceManagerServer.getInstance().resetUserContext();
		}
	    }
	}
    }

	public void cleanupUserSession(boolean doASMLogout){
	    // Close the unit of work before cleaning up the session.
	    UnitOfWorkBean.reset(getBeanManager());
	    UserBean userBean = getUserBean();
	    String userName = userBean.getName();
	    // remove AgentBean's role from role cache, so that changes to
	    // agent role assignment will take effect in next login
	    Cache roleCache = CacheHelper.getInstance().getRoleCache();            
	    if (userName != null && roleCache != null) {
                roleCache.removeKey(userName);
	    }
            // Return licenses on logout only when not running as a mobile server
            if (!ConfigService.getInstance().isMobileServer()) {
		// The license map is a copy, so removeLicense inside the loop does not change the map
		// being iterated.
		Map licenseMap = new HashMap();            
		licenseMap.putAll(userBean.getLicenseMap());
		// There may not be any licenses present in the user bean. We then release
		// all the licenses that are present in the cookies.
		if (licenseMap.isEmpty()) {
		    try {
			licenseMap.putAll(CRBUserLicenseHelper.getInstance().getLicenseMapFromCookie(request, userName));
		    } catch (CRBLicenseManagerException crblmre) {
			// An exception at this stage can happen if the user logs
			// out after the session timeout; it is ignored.
		    }			 
		}            
		for (Iterator iter = licenseMap.values().iterator(); iter.hasNext(); ) {
		    License license = (License)iter.next();
		    // Each license is released separately. A failure is logged and the loop moves on to
		    // the next license.
		    try {
			userBean.removeLicense(new Long(license.getProductId()));
			CRBUserLicenseHelper.getInstance().releaseUserLicense(license);
		    } catch (CRBLicenseManagerException crblmre) {
			_logger.error("LOG_ERROR_RELEASING_LICENSES", "Failed to release the license {0} for user {1}", crblmre, 
				new Object[] {new Long(license.getProductId()), userName});
		    }
		}
            }
	    
	    // A failure to delete saved states is logged and logout continues, so the user bean, token
	    // and session attributes are still cleared.
	    try {
		cleanupState();

		//this will delete both the closeSessionTable entry & actual persisted state of closed session
		deleteClosedSession();
	
	    } catch (EpiException ex) {
		_logger.error("LOG_ERROR_DELETING_STATES_SESS", "There was an exception thrown when deleting states for session id [{0}]", 
			ex, new Object[] {getSessionId()});
	    }
	    if (doASMLogout) {
		removePushSubscription();	
	    }
	    userBean.clear();
	    setUserToken(null);
	    
	    // Every attribute is removed from the HTTP session, but the session itself is not
	    // invalidated here.
	    HttpSession httpSession = request.getSession();
	    for (Enumeration en = httpSession.getAttributeNames(); en.hasMoreElements(); ) {
		httpSession.removeAttribute((String)en.nextElement());
	    }
	}
    
    
	protected abstract void deleteClosedSession() throws EpiException;
    

    public void doLogout(boolean doASMLogout) {
	setLoggedIn(false);
	EpnyUserContext ctxt = getUserBean().getUserContext();
	// The mobile URL and master token are read before cleanupUserSession, which clears the user
	// bean and the token.
	String mobileUrl = null;
	if(ctxt!=null && "connectedOnMaster".equals((String)ctxt.get("sessionType"))){
	    // mobile url contains mobile server host and port and context name
	    mobileUrl = (String)ctxt.get("mobileFullUrl");
	    String masterToken = getUserBean().getToken();
	    if(masterToken!=null){
		mobileUrl = new StringBuffer().append(mobileUrl).append(URLEncoder.encode(masterToken)).toString();
	    }
	}
	
	// Tell the SSOManager to log out
	try {
	    // A failed SSO logout is only logged, and the local cleanup still runs.
	    SSOManager.logout(userToken);
	} catch (EpiException ex) {
	    _logger.error(ex);
	}

	cleanupUserSession(doASMLogout);
	
	
	// if this is connected on master scenario, redirect user to mobile server 
	 if (mobileUrl!=null){
	     try{
	    	 sendURLRedirectToClient(mobileUrl);
	     }catch(Exception e){
	    	 _logger.error("EXP_ERROR_REDIRECTING_TO_MOBILE", "error occurred while redirecting from master server to the mobile server. Play down sequence from master to mobile may be affected",0L);
	     }
	 }	  
	 
		// Log in as guest after logout in portal when guest login applies.
		if (isPortalRequest() && isGuestLogin()) {
			loginAsGuest();
		}	   
	}
    
    public void sendURLRedirectToClient(String redirectURL) throws IOException {
		// Portal requests get a plain HTTP redirect. Other requests get an XML payload that sets
		// top.location on the client. Either way the response is marked committed.
		if (this.isPortalRequest()) {
			this.response.sendRedirect(redirectURL);
		} else {
			StringBuffer sb = new StringBuffer(
					"<root><div id=\"displayType\" value=\"other\"/><div id=\"clientJS\" mode=\"asXMLCData\"><![CDATA[ ");
			sb.append("top.location.href ='").append(redirectURL).append("';");
			sb.append("]]></div></root>");
			// the staging framework expects text/xml
			this.response.setContentType("text/xml; charset=utf-8");
			this.response.getWriter().println(sb.toString());
		}
    	this.setCommitted();
    }
    /**
     * @param interactionID
     */
    private void loadFormContext(final String interactionID) {
	currentScreen = requestFields.getScreenName();
	requestFields.initBeanField();
	try {
	    recreateFormContext(interactionID, requestFields.getStateFields());
	} catch (StateUnavailableException ex) {
	    // A missing state on a first request is expected and stays quiet. Otherwise, each chained
	    // cause is logged, skipping the exception itself. With no cause, a single warning is
	    // logged. Either way the request continues on a fresh context.
	    if (!ex.isExceptionBecauseItIsFirstRequest()) {
		// indicates some error occured. don't get rid of it.
		boolean loggedError = false;
		for (Enumeration e = ex.elements(); e.hasMoreElements();) {

		    Throwable next = (Throwable) e.nextElement();
		    if (next != ex) {
			_logger.error("EXP_GEPSI_ERRORGETTINGSTATE.", "Error getting state.  Will start with no state.", next);
			loggedError = true;
		    }		    
		}	
                // Give a warn level message if no state is found.
                if (!loggedError) {
                    _logger.warn("EXP_GEPSI_NOSTATEFOUND", "No state found.  The state probably expired", ex);
                }
	    }
	    createFreshFormContext();
	}
	// Remove from each uiBeans all dependent errors .
	formContext.clearErrorMessages();
	formContext.getBeanManager().setState(this);
    }

    /**
     * Recreates the form context for a push if shouldCreateFormContext is set to true, otherwise creates a fresh one.
     * 
     * @param interactionID
     * @param shouldCreateFormContext
     * 
     */
    private void createFreshPushFormContext(final String interactionID,final boolean shouldCreateFormContext) {
	// With shouldCreateFormContext false, the push gets an empty context from the model file
	// without trying to recover state.
	if (shouldCreateFormContext) {
	    requestFields.initBeanField();
	    try {
		recreateFormContext(interactionID, requestFields.getStateFields());
	    } catch (StateUnavailableException ex) {
		if (!ex.isExceptionBecauseItIsFirstRequest()) {
		    // indicates some error occured. don't get rid of it.
		    boolean loggedError = false;
		    for (Enumeration e = ex.elements(); e.hasMoreElements();) {

			Throwable next = (Throwable) e.nextElement();
			if (next != ex) {
			    _logger.error("EXP_GEPSI_ERRORGETTINGPUSHSTATE.", "Error getting state for push.  Will start with no state.", next);
			    loggedError = true;
			}
			
		    }
		    if (!loggedError) {
			_logger.warn("EXP_GEPSI_NOPUSHSTATEFOUND", "No state found for push.  The state probably expired", ex);
		    }
		}
		createFreshFormContext();
	    }
	} else {
	    setFormContext(new FormContext(new UIBeanManager()));
	    formContext.init(modelFileLocation, this);
	}
	// recreated is cleared even when the push state was recovered. hasExpired() therefore holds
	// for any logged-in push.
	currentScreen = null; // purposely set to null so that after push we
			      // get the screen
	recreated = false;
    }

    private void createFreshFormContext() {
	setFormContext(new FormContext(new UIBeanManager()));
	formContext.init(modelFileLocation, this);
	// A fresh context starts on the request's start screen and marks the state as new.
	currentScreen = requestFields.getStartScreenName();
	isNew = true;
	recreated = false;
    }

    /**
     * Saves the session beans of a logged-in user and the user context.
     * 
     * @param error
     *            passed on to the unit of work save.
     */
    private void saveSessionBeans(boolean error) {
	// Units of work and bio services are saved only for a logged-in user. The user context is
	// always saved.
	if (isLoggedIn()) {
	    UnitOfWorkBean.save(formContext.getBeanManager(), error);
	    BioSvcHome.save(formContext.getBeanManager());	    
	}
	getUserBean().saveUserContext();
    }

    public void finalizePushRequest(boolean shouldPersistState) {
	try {
	    if (!isErrorMode()) {
		if (shouldPersistState) {
		    saveSessionBeans(false);
		    persistState();
		}		
	    } else {
		// error handling. if there is an exception in the request.
		if (request.getAttribute("exception") == null) {
		    // isErrorMode was true, so with no exception attribute the rendering error is non-null
		    // and becomes the exception used below.
		    request.setAttribute("exception", formRenderingError);
		}
		Exception ex = (Exception) request.getAttribute("exception");
		String errorMessage = ex.getLocalizedMessage();
		response.setHeader("epnyError", errorMessage);
		// We do not want partial output when there is an exception
		createWriters(); // reset Writer
		// Clean up any previous output before doing the error render
		if(formContext != null){
		    formContext.clearForms();
		}
		getController().includeErrorPage(this);
		setInteractionId("epnyErrorInteractionId");
		saveSessionBeans(true);
		persistState();
	    }
	} finally {
	    // We are releasing resources irrespective of error mode and irrespective of why it occured.
	    releaseResources(true);
	    EpnyServiceManagerServer.getInstance().revertStoredUserContext();
	}	
    }

    public void finalizeRequest() throws IOException {

	// error handling. if there is an exception in the request.
	if (!isErrorMode()) {
	    if (stateShouldPersist) {
		saveSessionBeans(false);
		persistState();
	    }
	    prepareResponse();	    
	    sendOutputToResponse();
	} else {
	    if (request.getAttribute("exception") == null) {
		request.setAttribute("exception", formRenderingError);
	    }
	    Exception ex = (Exception) request.getAttribute("exception");
	    String errorMessage = ex.getLocalizedMessage();
	    response.setHeader("epnyError", errorMessage);
	    // The error page is rendered with an action context. One with no action object is supplied
	    // if the request never set one.
	    if (getActionContext() == null) {
		setActionContext(new ActionContextImpl(this, null, 2,0, null, null));
	    }
	    // We do not want partial output when there is an exception
	    createWriters(); // reset Writer
	    // Clean up any previous output before doing the error render
	    if(formContext != null){
		formContext.clearForms();
	    }
	    getController().includeErrorPage(this);
	    sendOutputToResponse();
	    // The error interaction id is set after the output is sent. It therefore changes only the
	    // state saved below, not the page already written, and it needs a non-null interactionTab.
	    setInteractionId("epnyErrorInteractionId");
	    if (stateShouldPersist) {
		saveSessionBeans(true);
		persistState();
	    }        
	}
	// This removes the value that setUserToken puts into the log context.
	MDC.remove("EPNY_THREAD_NAME");
    }    

    /**
     * Porpose: Releases the resources using for processing the request. This is called from finalizeRequest()/ finalizePushRequest() method. USe this
     * methods to add any resource releasing logic.
     * 
     * Assumptions:
     * 
     * @param isPushRequest
     *            - To identify if it is called from finalizePushRequest() or finalizeRequest().
     */
    public void releaseResources(boolean isPushRequest) {
	// Per-request collections are emptied in place because the instances are reused on the next
	// request. The formatter, error, action context, action field and tab are dropped and rebuilt
	// on demand.
	bucketAssignments.clear();

	fieldNames.clear();
	inputFields.clear();
	displayActions.clear();
	fieldNameStack.clear();
	formStack.clear();
	fieldErrorMessages.clear();

	if (currentFieldNameMap != null) {
	    currentFieldNameMap.clear();
	}
	if(modalDialogArguments!=null){
	    modalDialogArguments.clear();
	}
	if(interactionArguments!=null){
	    interactionArguments.clear();
	}
	
	// Make it null instead of calling clear()
	formatter = null;
	formRenderingError = null;
	actionContext = null;
	actionField = null;

	// This also clears the old form context through setFormContext. Afterwards, anything that goes
	// through getBeanManager, such as getUserBean or getLocale, has no bean manager to use.
	setFormContext(null);
	interactionTab = null;
	if (!isPushRequest) {
	    requestFields = null;
	    device = null;
	}
    }

    /**
     * Porpose: clears the formcontext
     * 
     */
    public void clearFormContext() {
	if (formContext != null) {
	    formContext.clear();
	}
    }

    public void sendOutputToResponse() throws IOException {
	// The escaping writer is flushed first, so nothing buffered in it is lost when the holding
	// writer is sent.
	_escWriter.flush();
	_writer.sendToWriter(response.getWriter());
    }

    public String getOutput() {
	try {
	    _escWriter.flush();
	    return _writer.sendToString();
	} catch (IOException ioe) {
	    _logger.error("LOG_IO_ERROR_WRITE_SOCKET_2","There was an error getting the output from the writer", ioe);
	    // An I/O failure returns an empty string rather than partial output.
	    return "";
	}
    }

    private void persistState() {
	ActionField ac = getActionField();
	if (ac != null) {
	    // With an action field, state is saved only when the session has expired or the action
	    // asks for it. Without one, it is always saved.
	    if (hasExpired() || ac.shouldPersistState()) {
		saveStateToStateServer();
	    }
	} else {
	    saveStateToStateServer();
	}
    }

    protected abstract void saveStateToStateServer();

    protected abstract void addStateServerFields(FieldArray arrFields);

    protected abstract void recreateFormContext(String interactionId, FieldArray arrStateFields) throws StateUnavailableException;

    protected abstract void cleanupState();

    public String getRequestPageId() {
	return requestPageId;
    }

    public String getResponsePageId() {
	return responsePageId;
    }

    public Device getDevice() {
	return device;
    }

    

    /**
     * The "_focus" bucket holds the focus bean's id rather than the bean itself. It is created on
     * first inclusion and later written only when the id changes.
     */
    public void includeForm(RuntimeForm f) {
	formContext.pushForm(f);

	String formDefId = f.getId();
	DataBean newFocusBean = f.getFocus();
	Bucket focusBucket = f.getBucket("_focus");
	String newFocusBeanId = null;
	if (newFocusBean != null)
	    newFocusBeanId = newFocusBean.getId();
	if (focusBucket == null) {
	    UIBeanAssignment uba = new UIBeanAssignment(newFocusBeanId, getBeanManager());
	    focusBucket = BucketFactory.getUIBeanBucket(uba);
	    f.setBucket("_focus", focusBucket);
	} else {
	    String oldFocusBeanId = (String) focusBucket.getValue();
	    if (oldFocusBeanId == null || !oldFocusBeanId.equals(newFocusBeanId)) {
		focusBucket.setValue(newFocusBeanId);
	    }
	}
	Bucket formDefIdBucket = BucketFactory.getBucket(formDefId);
	// "_formDefId" is set on the form context each time, so it always names the form included
	// last.
	formContext.setBucket("_formDefId", formDefIdBucket);

	// Typically only the top of the form tree gets redisplayed. If this
	// is the case, then the first condition fails. However, there are also
	// cases where intermediate forms in the form tree turn invisible and
	// we may want to generate html for their controls.  An example is the
	// a dialog appears, and we are still on the crmmain screen.  The dialog
	// has its own screen, and therefore the form on the top of the tree
	// changes.  the controls on the form it replaces should no longer be
	// active. The second condition below covers the case
	if ((shouldDisplay(f, false) && (f.getParentForm() != null && shouldDisplay(f.getParentForm()))) || shouldDisplay(f) ||
		(isScreenNavigation() && f.getParentSlot() == null)) {
	    HashMap newMap = new java.util.HashMap();
	    Pair slotPair = getSlotFormNumberPair(f);
	    // In a multiform slot we don't actually want to use new maps for each form.  We want
	    // to put the contents of the form in the existing map unless the existing set has
	    // been replaced in the displayActions object.
	    // For the top level slot we need to do a bit of a different thing, as we always want
	    // to place its form on the top of current field set.
	    if (currentFieldNameMap != null) { // multiform slot, no a top level form
		// Nested forms are keyed by their slot runtime id and form number pair inside the parent's
		// map. A form seen again in the same request reuses its earlier map instead of starting an
		// empty one.
		if (currentFieldNameMap.get(slotPair) == null) { // first time we see this form.
		    currentFieldNameMap.put(slotPair, newMap);// add that to current map
		    currentFieldNameMap = newMap; // and put that on top of stack.
		} else
		    currentFieldNameMap = (HashMap) currentFieldNameMap.get(slotPair);
	    } else { // top level form of a slot
		// A top-level form's map lives in fieldNames under its pair. This is the map returned to
		// callers by getFieldNames.
		if (fieldNames.get(slotPair) == null) { // first time this
							// slot is accessed
		    currentFieldNameMap = newMap; // this is where we add it.
		    fieldNames.put(slotPair, currentFieldNameMap);
		} else // slot is not accessed for the first time
		{
		    currentFieldNameMap = (HashMap) fieldNames.get(slotPair);
		}

		// Each top-level pair gets "retain" or "replace", so the caller can tell which slots'
		// controls are being redrawn.
		if (!shouldDisplay(f)) {
		    displayActions.put(slotPair, "retain");
		} else {
		    displayActions.put(slotPair, "replace");
		}
	    }

	    // The map pushed here is the one that getField fills for this form. popForm pops it again
	    // only when the form's pushed flag is set, so the flag must be set whenever a push
	    // happens. Otherwise the stack would drift out of step with the form stack.
	    fieldNameStack.push(currentFieldNameMap);
	    f.setFieldNameMapPushed(true);
	}
    }

    public void pushForm(RuntimeForm f) {
	formContext.pushForm(f);
    }

    public Collection getRuntimeIds(String slotId) {
	return formContext.getRuntimeIds(slotId);
    }

    public DataBean getFocus() {
	// This reads the current form's focus bucket. Without one, or with an unknown id, the result
	// is null.
	Bucket b = formContext.getCurrentForm().getBucket("_focus");
	if (b != null) {
	    String focusBeanId = (String) b.getValue();
	    return (DataBean) getBeanManager().getBeanFromId(focusBeanId);
	}
	return null;
    }

    public void popForm() {
	RuntimeForm f = getCurrentForm();
	formContext.popForm();
	bucketAssignments.clear();
	// The field-name stack is popped only for forms whose includeForm pushed a map. Forms that
	// were not displayed left the stack untouched, so popping for them would lose the parent's
	// map.
	if (f.isFieldNameMapPushed() && !fieldNameStack.isEmpty()) {
	    fieldNameStack.pop();
	    if (!fieldNameStack.isEmpty())
		currentFieldNameMap = (HashMap) fieldNameStack.peek();
	    else
		// This can only happen when the first form replaces an
		// existing empty slot.
		// We don't want to reset the pointer to the top-level map.
		currentFieldNameMap = null;
	}
    }

    /**
     * Porpose: Adds this bucketAssignmentValue bucketAssignments map.
     * 
     * @param bucketName
     *            - Name of the bucket where bind has to happen.
     * @param bucketAssignmentValue
     *            - Bucket assignment if any.
     */
    public void setBucketAssignment(String bucketName, BucketAssignment bucketAssignmentValue) {
	bucketAssignments.put(bucketName, bucketAssignmentValue);
    }

    /**
     * Porpose: try to get a bucket assignment for the given bucket name.
     * 
     * @param bucketName
     *            - Name of the bucket where we are looking for bucket assignment.
     * 
     * @return BucketAssignment for this bucketName is there is one.
     */
    public BucketAssignment getBucketAssignment(String bucketName) {
	return (BucketAssignment) bucketAssignments.get(bucketName);
    }

    public Bucket getBucket(String bucketName) {
	return formContext.getBucket(bucketName);
    }

    public String getBucketValueString(String bucketName) {
	Bucket b = getBucketAssertExists(bucketName);
	return (String) b.getValue();
    }

    public ArrayList getBucketValueStringArray(String bucketName) {
	Bucket b = getBucketAssertExists(bucketName);
	return (ArrayList) b.getValue();
    }

    public void setBucket(String bucketName, Bucket bucket) {
	formContext.setBucket(bucketName, bucket);
    }

    public Bucket getScreenBucket(String bucketName) {
	return formContext.getScreenBucket(bucketName);
    }

    public void setScreenBucket(String bucketName, Bucket bucket) {
	formContext.setScreenBucket(bucketName, bucket);
    }

    public DataBean getDataBeanFromScreenTabContext(String name) {
	RuntimeScreen rs = getRuntimeScreen(getCurrentScreen());
	if (rs != null) {
	    Bucket b = rs.getScreenTabContext(name);
	    if (b instanceof UIBeanBucket) {
		return (DataBean) ((UIBeanBucket) b).getUIBean();
	    }
	} else {
	    Assert.assertCondition(true, "Current RuntimeScreen cannot be null");
	}
	return null;
    }

    public String getSessionId() {
	// A session id carried in the request fields wins over the HTTP session's own id.
	String sessionId = null;
	if (requestFields != null) {
	    sessionId = requestFields.getSessionId();
	}
	if (sessionId == null && session != null) {
	    sessionId = session.getId();
	}
	return sessionId;
    }

    public HttpSession getHttpSession() {
	return session;
    }

    /**
     * Builds the fields that will be needed for retrieving the state; derived classes add their own fields.
     * 
     * @return arrFields
     */
    public FieldArray saveState() {
	// This needs requestFields and interactionTab, so it must run before releaseResources nulls
	// them. Fields are added in a fixed order, then the subclass adds its own at the end.
	String loginRequestId = getLoginRequestId();
	FieldArray fa = new FieldArray();

	StateField f = new StateField("G", "P", responsePageId);
	fa.add(f);

	String sessionId = getSessionId();
	f = new StateField("G", "E", sessionId);
	fa.add(f);

	// Reading the chained action field here has side effects: it pushes and pops a form and marks
	// the field as chained. When chaining applies, the saved screen is the one named in the
	// request rather than currentScreen.
	String screenName = currentScreen;
	if (getChainedActionField() != null) {
	    screenName = requestFields.getScreenName();
	}
	f = new StateField("G", "N", screenName);
	fa.add(f);

	f = new StateField("G", "W", String.valueOf(requestWindowType));
	fa.add(f);

	f = new StateField("G", "Z", getInteractionId());
	fa.add(f);

	if (getInteractionName() != null) {
	    f = new StateField("G", "IN", getInteractionName());
	    fa.add(f);
	}

	f = new StateField("G", "ST", interactionTab.isSticky() ? "1" : "0");
	fa.add(f);

	if (isAskInteractionPushed) {
	    f = new StateField("G", "TN", "1");
	    fa.add(f);
	}

	f = new StateField("G", "O", "0");
	fa.add(f);
	if (isUrlRequest && !urlRequestDone) {
	    f = new StateField("G", "urlrequest", "1");
	    fa.add(f);
	}
	
	f = new StateField("G", "OIN", "");
	fa.add(f);

	f = new StateField("G", "loginRequest", loginRequestId);
	fa.add(f);

	f = new StateField("G", "CS", "0");
	fa.add(f);

	f = new StateField("G", "VI", "0");
	fa.add(f);

	String portalRequest = "0";
	if (requestFields.isPortalRequest()) {
	    portalRequest = "1";
	}
	f = new StateField("G", "Y", portalRequest);
	fa.add(f);

	UserBean userBean = getUserBean();
	if (userBean.isGuestUser()) {
	    f = new StateField("G", "GL", "1");
	    fa.add(f);
	}

	// if there is an opener, preserve opener info
	if (openerSlotLevel != null) {
	    f = new StateField("G", "L", openerSlotLevel);
	    fa.add(f);
	}
	
	String activeEditingOn = null;
	if (requestFields.isActiveEditingFieldDefined()) {
	    activeEditingOn = requestFields.isActiveEditingOn() ? "1" : "0";
	} else {
	    activeEditingOn = "-1";
	}
	f = new StateField("G", "AE", activeEditingOn);
	fa.add(f);
	
	// The full user token is written into the state fields only when the application property is
	// set. The default is false.
	if (Algorithms.getBooleanValueFromObjectValue(
		getApp().getProperty("store session_id in response"), false)) {
	    // Controlled by the application property.
	    UserTokenField t = new UserTokenField(Field.FULL_USER_TOKEN_NAME, userToken);
	    fa.add(t);	    
	}	    

	addStateServerFields(fa);
	return fa;
    }

    /**
     * Returns the ActionField of this request if it should be chained, otherwise null.
     * 
     * @return the action field to chain, or null
     */
    public ActionField getChainedActionField() {
	ActionField af = getActionField();
	// A logged-in user never gets a chained action. Chaining also needs shouldChain, which only
	// the email-link and URL initializers set, and a form for the action field's slot.
	if (loggedIn) { // only chain when the user is not logged in
	    return null;
	}

	if (shouldChain && af != null && af.shouldChain(this)) {
	    RuntimeForm form = af.getForm(this);
	    if (form != null) {
		formContext.pushForm(form); // push it and pop it
		formContext.popForm();
		af.setChained();
		return af;
	    } else {
		_logger.warn("LOG_NO_FORM_FOR_AF", "Cannot chain action field {2}. There is no form found in the form context for the slot {0}"
			+" and form number {1}", SuggestedCategory.UI, new String[] {af.getSlotId(), String.valueOf(af.getFormNumber()), af.toString()});
	    }
	}
	return null;
    }

    public HttpServletRequest getRequest() {
	return request;
    }

    public HttpServletResponse getResponse() {
	return response;
    }

    public FieldArray getSingleValueInputFields() {
	return requestFields.getSingleValueInputFields();
    }

    public FieldArray getMultiValueInputFields() {
	return requestFields.getMultiValueInputFields();
    }   
    

    public ActionField getActionField() {
	// The action field is read from the request once and cached until releaseResources.
	// setActionField overrides it.
	if (actionField == null && requestFields != null) {
	    actionField = requestFields.getActionField();
	}

	return actionField;
    }

    public void setActionField(ActionField af) {
	actionField = af;
    }

    /**
     * To be used from the template code in the modal screen. This method will add an action field in the current form.
     * 
     * @param objectId
     *            id of the widget or button the action is attached to
     * @param eventCode
     *            the event code
     * @param formWidgetName
     *            form widget name or screen widget name, if object type is widget. for other types, use null.
     * @return the new action field
     */
    public ActionField registerAction(GUID objectId, int eventCode, String formWidgetName) {
	return registerAction(objectId, 2, eventCode, formWidgetName);
    }

    public ActionField registerAction(GUID objectId, int eventCategory, int eventCode, String formWidgetName) {
	RuntimeForm f = getCurrentForm();
	return new ActionField(f.getContainingSlot(), f.getFormNumberInContainingSlot(), objectId, eventCategory, eventCode, formWidgetName);
    }

    public DynamicMenuActionField registerAction(GUID objectId, int eventCode, String formWidgetName, String eventName, int eventCount) {
	RuntimeForm f = getCurrentForm();
	return new DynamicMenuActionField(f.getContainingSlot(), f.getFormNumberInContainingSlot(), objectId, eventCode, formWidgetName, eventName,
		eventCount);
    }

    public boolean fromLoginPage() {
	if (requestFields == null) {
	    return false;
	}
	// this can be a chained loginPage due to landing on a protected former page
	// yet as this is from request, we know the login came from page's login button
	return requestFields.isLoginTriggerClicked();
    }

    public String getLoginScreen() {
	return requestFields.getStartScreenName();
    }

    /**
     * Gets the form error message previously stored in the form context.
     */
    public String getFormErrorMessage() {
	return formContext.getFormErrorMessage();
    }

    /**
     * Gets the screen error message previously stored in the form context.
     */
    public String getScreenErrorMessage() {
	return formContext.getScreenErrorMessage();
    }

    /**
     * Stores the screen error message after retrieving and parsing the Error Message from resource bundles.
     * 
     * @param errorName
     *            The name of the error that will be retrieved from MetaData and parsed.
     * @param args
     *            Parameter list if errorMessage contains tokens.
     */
    public void setScreenErrorMessage(GUID objectId, String errorName, Object[] args) {
	setScreenErrorMessage(objectId, errorName, null, args);
    }

    /**
     * Stores the screen error message after retrieving and parsing the Error Message from resource bundles.
     * 
     * @param errorName
     *            The name of the error that will be retrieved from MetaData and parsed.
     * @param errorMsg
     *            The default error message to use if we cannot find this error in metadata.
     * @param args
     *            Parameter list if errorMessage contains tokens.
     */
    public void setScreenErrorMessage(GUID objectId, String errorName, String errorMsg, Object[] args) {
	String message = MetaDataAccess.getInstance().getLocalizedErrorMessage(objectId, errorName, args, getLocale());

	// A result equal to the error name (case ignored) counts as not localized. The default text is
	// then formatted only if it is non-empty.
	if (message.equalsIgnoreCase(errorName) && errorMsg != null && !errorMsg.equals("")) { // Cannot localize this message
	    message = MetaDataAccess.getInstance().getTextFormattedString(errorMsg, args, getLocale());
	}

	formContext.setScreenErrorMessage(message);
    }

    /**
     * Stores the error message after retrieving and parsing the Error Message from resource bundles.
     * 
     * @param errorName
     *            The name of the error that will be retrieved from MetaData and parsed.
     * @param args
     *            Parameter list if errorMessage containes tokens.
     */
    public void setFormErrorMessage(GUID objectId, String errorName, Object[] args) {
	setFormErrorMessage(objectId, errorName, null, args);
    }

    /**
     * Stores the error message after retrieving and parsing the Error Message from resource bundles.
     * 
     * @param errorName
     *            The name of the error that will be retrieved from MetaData and parsed.
     * @param errorMsg
     *            The default error message to use if we cannot find this error in metadata.
     * @param args
     *            Parameter list if errorMessage containes tokens.
     */
    public void setFormErrorMessage(GUID objectId, String errorName, String errorMsg, Object[] args) {
	String message = MetaDataAccess.getInstance().getLocalizedErrorMessage(objectId, errorName, args, getLocale());

	if (message.equalsIgnoreCase(errorName) && errorMsg != null && !errorMsg.equals("")) { // Cannot localize this message
	    message = MetaDataAccess.getInstance().getTextFormattedString(errorMsg, args, getLocale());
	}

	formContext.setFormErrorMessage(message);
    }

    /**
     * Stores the errors message for field in the EpnyState by first parsing the Error Message from resource bundles.
     * 
     * @param fieldEx
     *            Field Exception that indicates the errors content.
     */
    public void setFieldErrorMessage(FieldException fieldEx, String bucketName) {
	MetaDataAccess m = MetaDataAccess.getInstance();
	int numErrs = fieldEx.getNumErrors();
	GUID objectId = fieldEx.getObjectId();
	LocaleInterface locale = getLocale();
	for (int i = 0; i < numErrs; i++) {
	    // Parse the message first.
	    String message = m.getLocalizedErrorMessage(objectId, fieldEx.getErrorName(i), fieldEx.getErrorArguments(i), locale);

	    // When localization just returns the error name (case ignored), the exception's own
	    // message is used instead.
	    if (message.equalsIgnoreCase(fieldEx.getErrorName(i)) && fieldEx.getErrorMessage() != null) { // Cannot localize this message
		message = fieldEx.getErrorMessage();
	    }
	    // With a bio attribute, messages are keyed by the exception's key and then by attribute.
	    // getBioFieldErrorMessage and getFieldErrorMap read them back the same way. Without one,
	    // the message is set on the named widget.
	    if (fieldEx.isBioAttributeSpecified()) {
		// Errors are keyed by the data bean, no matter which bucket it is stored in.
		Object key = fieldEx.getKey();
		HashMap errorMap = (HashMap) fieldErrorMessages.get(key);
		if (errorMap == null) {
		    errorMap = new HashMap();
		    fieldErrorMessages.put(key, errorMap);
		}
		errorMap.put(fieldEx.getBioAttribute(i), message);
	    } else {
		RuntimeWidget widget = (RuntimeWidget) fieldEx.getFormWidget(fieldEx.getBioAttribute(i));
		if (widget != null) {
		    widget.setLocalizedErrorMessage(message);
		} else {
		    _logger.warn("LOG_CANNOT_FIND_WIDGET_IN_FIELD_EX","Cannot find form widget with name = {0} in the specified form {1} in the field exception", 
			    SuggestedCategory.UI, new String[]{fieldEx.getBioAttribute(i), fieldEx.getFormName()});
		}
	    }
	}
    }

    public String getBioFieldErrorMessage(Object bioKey, String attribName) {
	HashMap map = (HashMap) fieldErrorMessages.get(bioKey);
	if (map != null) {
	    return (String) map.get(attribName);
	}
	return null;
    }

    public HashMap getFieldErrorMap(DataBean dataBean) {
	Object bioKey = dataBean.getErrorKey();
	return (HashMap) fieldErrorMessages.get(bioKey);
    }

    private InputField getInputField(final String bucketName, final String attr, final boolean forceMultiple) {
	Bucket b = getBucket(bucketName);
	// An unknown bucket name fails at once instead of producing a field that can never be bound.
	if (b == null) {
	    // If the bucket name is invalid, there is most likely a tag containing
	    // an incorrect bucket attribute.
	    throw new RuntimeException("EpnyState.getField on invalid bucketname " + bucketName);
	}
	InputField f = null;
	RuntimeForm form = getCurrentForm();
	if (forceMultiple) {
	    // The name is built from the slot runtime id, form id, form number, bucket and attribute.
	    // The same bucket and attribute in two form instances therefore give different fields.
	    f = new MultiValueInputField(form.getContainingSlot().getRuntimeId(), form.getId(),
		    form.getFormNumberInContainingSlot(), bucketName, attr);
	} else {
	    f = new SingleValueInputField(form.getContainingSlot().getRuntimeId(), form.getId(),
		    form.getFormNumberInContainingSlot(), bucketName, attr);
	}
	// A field submitted with the request takes priority. Otherwise one instance per field name is
	// cached for the rest of the request. The first type created for a name, single or multi, is
	// the one that is kept.
	InputField inpF = requestFields.getInputField(f.getName());
	if (inpF == null) {
	    if (inputFields.get(f.getName()) == null) {
		inputFields.put(f.getName(), f);
	    } else {
		return (InputField) inputFields.get(f.getName());
	    }
	} else {
	    return inpF;
	}
	return f;
    }

    public InputField getField(String bucketName, String attr, boolean forceMultiple) {
	InputField f = getInputField(bucketName, attr, forceMultiple);

	// add field name to collection, this is needed for auto-save.
	Pair slotFormPair = getSlotFormNumberPair(getCurrentForm());

	// If not in the map, the controls will not be displayed.
	if (currentFieldNameMap != null) {
	    HashSet names = (HashSet) currentFieldNameMap.get(slotFormPair);
	    if (names == null) {
		names = new HashSet();
		currentFieldNameMap.put(slotFormPair, names);
	    }
	    names.add(f.getName());
	}
	return f;
    }

    public void setInputFieldReadonly(InputField f) {
	RuntimeForm form = getCurrentForm();
	Pair slotFormPair = getSlotFormNumberPair(form);
	HashSet names = (HashSet) currentFieldNameMap.get(slotFormPair);
	if (names != null) {
	    String name = f.getName();
	    names.remove(name);
	}
    }

    /***********************************************************************************************
     * returns a collection of fields - for use by autosave
     */
    public HashMap getFieldNames() {
	return fieldNames;
    }

    /***********************************************************************************************
     * returns the display actions per slot and form number
     */
    public HashMap getDisplayActions() {
	return displayActions;
    }

    /***********************************************************************************************
     * Clears the collected field names.
     */
    public void clearFieldNames() {
	fieldNames.clear();
    }

    public void setNoStepsToSave(String noStepsToSave) {
	// Integer.parseInt throws on a value that is not numeric.
	this.noStepsToSave = Integer.parseInt(noStepsToSave);
    }

    public void setIncrementalChangesEnabled(String changesEnabled) {
	this.incrementalChangesEnabled = Boolean.valueOf(changesEnabled).booleanValue();
    }

    public String getUserToken() {
	return userToken;
    }

    /**
     * This needs a form context, because the user bean is reached through it. The stored password
     * is always blanked. A null token in a portal guest setting logs in as guest, unless the
     * request came from the login button.
     */
    public void setUserToken(String token) {
	userToken = token;

	UserBean userBean = getUserBean();
	userBean.setToken(request, userToken, false, this.isPortalRequest());
	userBean.setPassword("");
	userBean.save();

	if (this.isPortalRequest() && token == null && this.isGuestLogin() && !fromLoginPage())
	    this.loginAsGuest();
	MDC.put("EPNY_THREAD_NAME", getUser().getName());
    }

    public void loginAsGuest() {
	UserBean userBean = this.getUserBean();
	userBean.setAnonymousUserContext(request);
	this.setLoggedIn(true);
    }    

    private boolean isGuestLogin() {
	return this.getServiceManager().getGlobalConstantBoolean("isGuestAccessAlwaysEnabledForPortal")
		|| requestFields.isGuestLogin();
    }

    /**
     * Set user preference if history is enabled or not.
     * @param historyEnabled
     */
    public void setHistoryEnabled(boolean historyEnabled) {
	this.historyEnabled = historyEnabled ? Boolean.TRUE: Boolean.FALSE;
    }

    /**
     * Returns user preference if history is enabled or not.
     * @return boolean
     */
    public boolean isHistoryEnabled() {
	try{
	    if(historyEnabled!=null) {
		return historyEnabled.booleanValue();
	    }
	    // An explicit setting wins. Otherwise the preference counts as enabled when it ends with
	    // "true". A missing preference or a lookup failure also counts as enabled.
	    String pref = (String)getUser().getPreference("isHistoryEnabled");
	    if(pref==null){
		return true;
	    }
	    return pref.endsWith("true");
	}
	catch(DataBeanException e){
	    _logger.warn("LOG_GETTING_HISTORY_USER_PREF", "Exception getting history user preference - {0}.Will set to default value.", 
		    SuggestedCategory.UI, new Object[]{"isHistoryEnabled"});
	}	
	//set it to enabled by default.
	return true; 
    }

    /**
     * This is the same as the request variant but validates an existing token. It backs
     * refreshPushSSOToken.
     */
    private String validateUser(String token) {
	String newToken = null;

	try {
	    newToken = SSOManager.validateToken(token);
	    loggedIn = true;
	} catch (EpiException exc) {
	    loggedIn = false;
	    //log it as debug only.
	    _logger.debug("EXP_GESI_VALIDATE_USER_TOKEN", "Error validating user using the token object", exc);
	}
	return newToken;
    }

    /**
     * On success the user is marked logged in. On failure the user is marked logged out, the error
     * is logged at debug only and null is returned.
     */
    private String validateUser() {
	String token = null;
	try {
	    checkUserTokenCookieLength();
	    token = SSOManager.validateSession(request);
	    loggedIn = true;
	} catch (EpiException exc) {
	    loggedIn = false;
	    //log it as debug only.
	    _logger.debug("EXP_GESI_VALIDATE_USER_REQ", "Error validating user using the request object", exc);
	}
	return token;
    }

    /**
     * This does nothing on a mobile server. A license cookie that cannot be parsed logs the user
     * out.
     */
    private void parseLicenseCookies() {
        // Do not do this check in the mobile mode. Just return - no parseLicenseCookies.
        if (!ConfigService.getInstance().isMobileServer()) {
            try {
                // Construct the license map
                UserBean user = getUserBean();
                Map licenseMap = CRBUserLicenseHelper.getInstance().getLicenseMapFromCookie(request, user.getName());
                for (Iterator iter = licenseMap.values().iterator(); iter.hasNext(); ) {
                    user.setLicense((License)iter.next());
                }
            } catch (CRBLicenseManagerException exc) {
                loggedIn = false;
        	_logger.debug("EXP_GESI_PARSE_LICENSE_COOKIES", "Error parsing license cookies", exc);
            }
        }
    }
    
    private void checkUserTokenCookieLength() {
	Cookie[] cookies = request.getCookies();
	if(cookies != null) {
	    for(int i=0; i < cookies.length; i++) {
		if(Field.FULL_USER_TOKEN_NAME.equals(cookies[i].getName())) {
		    String value = cookies[i].getValue();
		    // A token cookie whose trimmed value is empty or a single character has its value set
		    // to null before the session is validated.
		    if (value.trim().length() <= 1) {
			cookies[i].setValue(null);
		    }
		}
	    } 
	}
    }
    
    private void calculateNextPageId() {
	// Each response gets a new random page id.
	responsePageId = new GUID().toString();
    }

    public UIBeanManager getBeanManager() {
	if (formContext != null) {
	    return formContext.getBeanManager();
	}
	return null;
    }

    public void setIncrementalChangesEnabled(boolean flag){
	incrementalChangesEnabled = flag ;
    }

    /** @see com.quaretec.shr.ui.state.StateInterface#setStateServerClass(java.lang.String) */
    public void setStateServerClass(String className) {
	stateServerClassName = className;
    }

    /** @see com.quaretec.shr.ui.state.StateInterface#getStateServerClass() */
    public String getStateServerClass() {
	return stateServerClassName;
    }

    /** @see com.quaretec.shr.ui.state.StateInterface#setNoStepsToSave(int) */
    public void setNoStepsToSave(int noSteps) {
	noStepsToSave = noSteps;
    }

    /** @see com.quaretec.shr.ui.state.StateInterface#isIncrementalChangesEnabled() */
    public boolean isIncrementalChangesEnabled() {
	return incrementalChangesEnabled;
    }

    public boolean isIFrameEnabled() {
	// Portal requests and states without request fields never use iframes.
	return iFrameEnabled && requestFields != null && !requestFields.isPortalRequest();
    }

    public void setIFrameEnabled(String enabled) {
	this.iFrameEnabled = Boolean.valueOf(enabled).booleanValue();
    }

    public boolean isRequestRefresh() {
	return false;
    }

    public void setController(Object o) {
	controller = o;
    }

    public Controller getController() {
	return (Controller) controller;
    }

    public void setForm(String slotId, int formNumber, RuntimeForm f, boolean reset) {
	formContext.setForm(slotId, formNumber, f, reset);	
    }
    
    // If a sourceformpath is specified, then implicitly set currentform to the sourceform, so that all controls that are associated with the current form,
    // refer to correct bio through this sourceform.
    public boolean setupUrlRequest() {
	String sourceFormPath = getURLParameter("sourceformpath");
	if (sourceFormPath != null) {
	    int ndx = sourceFormPath.lastIndexOf(":");
	    // The form name is the last colon-separated segment, so "A:B:C" gives "C". A path without
	    // a colon is used whole.
	    String sourceFormName = ndx == -1 ? sourceFormPath : sourceFormPath.substring(ndx + 1);
	    RuntimeForm actionForm = getCurrentForm();
	    if (!sourceFormName.equals(actionForm.getName())) {
		RuntimeForm sourceForm = formContext.getForm("MAINSLOT:0", 0);
		sourceForm = (RuntimeForm) findForm(sourceForm, sourceFormPath);
		if (sourceForm != null) {	
		    // Need to remove the actionform and add the sourceform at the same level in the formContext.
		    HashMapBucket hmb = (HashMapBucket) actionForm.removeBucket("urlParamsBucket");
		    popForm();		    
		    pushForm(sourceForm);
		    sourceForm.setBucket("urlParamsBucket", hmb);
		}		
	    }
	}
	// The request is marked done even when no swap happened, so saveState no longer writes the
	// "urlrequest" field. The method always returns true.
	urlRequestDone = true;
	return true;
    }

    /**
     * Gets a form from a given slot.
     * 
     * @param slot
     *            slot id from which form need to be return.
     * @param formNumber
     *            form number within the slot.
     * @return runtime form
     */
    public RuntimeForm getForm(String slot, int formNumber) {
	return formContext.getForm(slot, formNumber);
    }

    /**
     * Gets all forms from all the slots.
     * 
     * @return form collection
     */
    public ArrayList getAllForms() {
	return formContext.getAllForms();
    }

    /**
     * Gets all forms from a slot.
     * 
     * @param slotId
     *            slot id from which forms need to be returned
     * @return form collection
     */
    public ArrayList getAllForms(String slotId) {
	return formContext.getForm(slotId);
    }

    /**
     * Returns the current form as a result of pushing and popping forms.
     * 
     * @return current form
     */
    public RuntimeForm getCurrentForm() {
	return formContext.getCurrentForm();
    }

    /**
     * Builds and returns the screen key for the given screenName
     * 
     * @param screenName
     * @return - the key
     */
    public String getScreenKey(String screenName) {
	String level = getOpenerWindowSlotLevel();
	// With an opener level, the key is "name:level", so "Main" with level "2" gives "Main:2".
	// Without a level, the key is just the name.
	String screenKey = level == null ? screenName : new StringBuffer().append(screenName).append(":").append(level).toString();
	return screenKey;
    }

    /**
     * Sets the current screen in the context. Also sets the active screen. A New Screen instance is created if one is not already present in the context.
     * 
     * @param screenName
     */
    public void setCurrentScreen(String screenName) {
	setCurrentScreen(screenName, false);
    }

    /**
     * Sets the current screen in the context. Also sets the active screen. A New Screen instance is created if one is not already present in the context
     * or if forceNew is true;
     * 
     * @param screenName
     * @param forceNew
     */
    public void setCurrentScreen(String screenName, boolean forceNew)
    {
	Screen screenMD = getMetadata().getScreen(screenName);
	// A screen missing from metadata is a runtime error, and "Portal Screen" gets its own message.
	// A runtime screen is built only when absent under this key or when forceNew is set.
	if (screenMD == null) {
	    if ("Portal Screen".equals(screenName)) {
		throw new EpiRuntimeException("EXP_NO_PORTAL_LOGIN",
			"You will need to define a new screen with name [{0}] and associate it with a"
				+ " valid screen jsp page since 'isGuestAccessAlwaysEnabledForPortal' setting is set"
				+ " to false. You may use login.jsp as a template for the screen page.",
			new Object[] { screenName });
	    } else {
		throw new EpiRuntimeException("EXP_NO_SCREEN", "The screen [{0}] should be defined in the meta."
			+ " To fix this, go to Studio, define a new screen with this"
			+ " name and associate a valid screen jsp page with it", 
			 SuggestedCategory.UI, 
			new Object[] { screenName });
	    }
	}
        
        if (formContext.getScreen(getScreenKey(screenName)) == null || forceNew) {
            RuntimeScreen screen = MetaDataAccess.getInstance().getScreen(screenName,this);
            formContext.addScreen(screen, true);
        }
	currentScreen = screenName;
	formContext.setActiveScreen(getScreenKey(currentScreen));
    }

    /**
     * Returns the name of the current screen.
     * 
     * @return screenName
     */
    public String getCurrentScreen() {
	return currentScreen;
    }

    public RuntimeScreen getRuntimeScreen(String screenName) {
	return formContext.getScreen(getScreenKey(screenName));
    }

    public RuntimeSlot getRuntimeScreenSlot(String screenName, String screenSlotId) {
	RuntimeScreen s = getRuntimeScreen(screenName);
	return s.getRuntimeSlot(screenSlotId);
    }

    public BioAttributeFormatter getBioAttributeFormatter() {
	if (formatter == null) {
	    // The formatter is created lazily for the current user and dropped by releaseResources.
	    formatter = new BioAttributeFormatter(getUserBean());
	}
	return formatter;
    }

    /**
     * @param flag
     */
    public void setRedisplayAll(boolean flag) {
	shouldRedisplayAll = flag;
    }
    
    public boolean isOldRequest(){
	return requestFields.isOldRequest();
    }

    /**
     * Returns true if shouldRedisplayAll is true. This indicate if all the forms inside all slots have to be redisplayed
     * 
     * @return shouldRedisplayAll
     */
    public boolean shouldRedisplayAll() {
	//For Portal, its an indicator that all dom have to be cleaned. 	    
	if (requestFields.isPortalRequest() || isEmailRequest() || isUrlRequest())
	    return true;
	else
	    return shouldRedisplayAll;
    }

    /**
     * @param flag
     */
    public void setScreenNavigation(boolean flag) {
	screenNavigation = flag;
    }

    /**
     * Returns true if screenNavigation is true. This indicate if this is a request of type screen navigation
     * 
     * @return screenNavigation
     */
    public boolean isScreenNavigation() {
	return screenNavigation;
    }

    /**
     * Returns true if the given form should be redisplayed for this request.
     * 
     * @param currentForm
     * @return boolean
     */
    public boolean shouldDisplay(RuntimeForm currentForm, boolean forMultiFormSlot) {
    	
    	// This block of code skips forms that are not displayed under layer-page scenario
    	if (forMultiFormSlot && isIFrameEnabled() && Metadata.getInstance().getGlobalConstantBoolean("OptimizeTabGroup")
    			&& (currentForm != null && !currentForm.isSelectedInTabOrLink())) {
    		return false;
    	}
    	
	// The checks run in this order: tab-group skip for multiform slots, redisplay-all for null or
	// viewable forms, forms that cannot be viewed, a missing id, login forms, and finally the
	// form's own redisplay flag.
	if (shouldRedisplayAll() && (currentForm == null || currentForm.canViewForm()))
	    return true;

	if (currentForm != null && !currentForm.canViewForm())
	    return false;

	String formId = null;
	if (currentForm != null)
	    formId = currentForm.getId();

	if (formId == null) {
	    return false;
	}

	if ("LOGIN".equals(currentForm.getFormType()))
	    return true;

	if (currentForm != null && currentForm.shouldRedisplay(true)) {
	    return true;
	}

	return false;
    }

    /**
     * @param currentForm
     * @return boolean
     */
    public boolean shouldDisplay(RuntimeForm currentForm) {
	return shouldDisplay(currentForm, true);
    }

    public void prepareResponse() {
	device.prepareResponse();
    }

    public void finishResponse() {
	device.finishResponse(this);
    }

    public Metadata getMetadata() {
	return Metadata.getInstance();
    }

    public LocaleInterface getLocale() {
	return getUserBean().getLocale();
    }

    public UserInterface getUser() {
	return getUserBean();
    }

    public UserBean getUserBean() {
	UIBeanManager ubm = getBeanManager();
	UserBean ub = (UserBean) ubm.getBeanOfType("UserBean");
	if (ub == null)
	    ub = (UserBean) ubm.getBeanOfType("UserBean",null);
	return ub;
    }

    public void setFormRenderingError(EpiTagException ex) {
	this.formRenderingError = ex;
    }

    public EpiTagException getFormRenderingError() {
	return formRenderingError;
    }

    public UnitOfWorkBean getDefaultUnitOfWork() {
	return UnitOfWorkBean.getDefaultUOW(getBeanManager());
    }
    
    public UnitOfWorkBean getTempUnitOfWork() {
	return UnitOfWorkBean.getTempUOW(getBeanManager());
    }

    public int getBucketValueInt(String bucketName) {
	return ((IntBucket) getBucketAssertExists(bucketName)).getIntValue();
    }

    public void setBucketValue(String bucketName, int value) {
	((IntBucket) getBucketAssertExists(bucketName)).setIntValue(value);
    }

    public void setBucketValue(String bucketName, String value) {
	getBucketAssertExists(bucketName).setValue(value);
    }
    
    public String getDisplayType() {
	String displayType = null;

	// Error mode wins over every display target. For targets 0 and 4 an old request returns
	// "screenRedraw" before the cancel or close flags are looked at. An unlisted target yields
	// null.
	if(isErrorMode()){
	    displayType = "errorPage";
	}
	else if (displayTarget == 0) {
	    // check if it is from old request
	    if(requestFields!=null && requestFields.isOldRequest()){
		return "screenRedraw";
	    }
	    else if (shouldRedisplayAll())
		displayType = "shellRedraw";
	    else if (isScreenNavigation())
		displayType = "screenRedraw";
	    else
		displayType = "formRedraw";
	    // cancelInteraction takes priority over closeModal.
	    if (cancelInteraction) {
		displayType = "cancelInteraction";
	    } else if (closeModal) {
		displayType = "closeModal";
	    }
	}
	else if (displayTarget == 2) {
	    displayType = "modalRedraw";
	} else if (displayTarget == 1) {
	    displayType = "popupRedraw";
	} else if (displayTarget == 4) {
	       // check if it is from old request
	    if(requestFields!=null && requestFields.isOldRequest()){
		return "screenRedraw";
	    }
	    else if (cancelInteraction) {
		displayType = "cancelInteraction";
	    } else {
		displayType = "newInteraction";
	    }
	} else if (displayTarget == 5) {
	    displayType = "doNothing";
	    if (cancelInteraction) {
		displayType = "cancelInteraction";
	    } else if (closeModal) {
		displayType = "closeModal";
	    }
	}
	return displayType;
    }

    public void setRequestWindowTypeFromString(String requestWindowType) {
	// The value is trimmed before parsing, so surrounding spaces are allowed. Any other non-digit
	// throws NumberFormatException.
	this.requestWindowType = Integer.parseInt(requestWindowType.trim());
    }

    public void setRequestWindowType(int requestWindowType) {
	this.requestWindowType = requestWindowType;
    }

    public int getRequestWindowType() {
	return requestWindowType;
    }

    public int getIncomingRequestWindowType() {
	return incomingRequestWindowType;
    }

    public HashMap getModalDialogArguments() {
	return modalDialogArguments;
    }

    public void addModalDialogArgument(String name, Object value) {
	if (modalDialogArguments == null) {
	    modalDialogArguments = new HashMap();
	}
	modalDialogArguments.put(name, value);
    }


    public HashMap getInteractionArguments() {
	return interactionArguments;
    }
    
    public String getOldInteractionId() {
	return requestFields.getOldInteractionId();
    }

    public HashMap getHistoryArguments() {
        return historyArguments;
    }

    public void setHistoryArguments(HashMap historyArguments) {
        this.historyArguments = historyArguments;
    } 
    
    private boolean historyLabelSet = false;
    public void setHistoryLabelSet(boolean ishistoryLabelSet) {
        this.historyLabelSet = ishistoryLabelSet;
    }
    public boolean isHistoryLabelSet() {
        return historyLabelSet;
    }

    public void addInteractionArgument(String name, Object value) {
	if (interactionArguments == null) {
	    interactionArguments = new HashMap();
	}
	interactionArguments.put(name, value);
    }

    public EscapingWriter getWriter() {
	return _escWriter;
    }

    public boolean isErrorMode() {
	// This requires a request. A rendering error counts as error mode even without an exception
	// attribute.
	if (request.getAttribute("exception") != null || formRenderingError != null) {
	    return true;
	}
	return false;
    }

    protected boolean cullState() {
	ActionField ac = getActionField();
	// Action type 0 and window types 1 and 2 keep the state. Every other request returns true.
	if (ac != null && ac.getType() == ActionField.CCF) {
	    _logger.info("LOG_CCF_CULLSTATE","CullState returning false since this is a CCF Request", SuggestedCategory.UI);
	    // The modal flag below could simply be the condition itself. The result is false exactly
	    // for window types 1 and 2.
	    return false;
	}
	boolean modal = false;
	if (getRequestWindowType() == 2 || getRequestWindowType() == 1) {
	    modal = true;
	}
	if (modal)
	    return false;
	else
	    return true;
    }

    private Bucket getBucketAssertExists(String bucketName) {
	Bucket b = getBucket(bucketName);
	Assert.assertCondition(b != null, "Bucket: " + bucketName + " does not exist");
	return b;
    }

    public boolean isHomeInteraction() {
	return "homeInteractionId".equals(this.getInteractionId());
    }

    public DataBean getBucketValueDataBean(String bucketName) {
	Bucket b = getBucketAssertExists(bucketName);
	String beanid = (String) b.getValue();
	DataBean db = (DataBean) getBeanManager().getBeanFromId(beanid);
	Assert.assertCondition(db != null, "Bucket: " + bucketName + " does not contain a data bean");
	return db;
    }

    public void setIsGetRequest(boolean isGetRequest) {
	this.isGetRequest = isGetRequest;
    }

    public boolean isGetRequest() {
	return isGetRequest;
    }

    /**
     * Marks the request as an email request.
     * 
     * @param isEmailRequest
     */
    public void setIsEmailRequest(boolean isEmailRequest) {
	this.isEmailRequest = isEmailRequest;
    }

    /**
     * Determine if its a Email request.
     * 
     * @return boolean
     */
    public boolean isEmailRequest() {
	return isEmailRequest;
    }

    /**
     * Mark the request as a URL request.
     * 
     * @param isUrlRequest
     */
    public void setIsUrlRequest(boolean isUrlRequest) {
	this.isUrlRequest = isUrlRequest;
    }

    /**
     * @return boolean
     */
    public boolean isUrlRequest() {
	return this.isUrlRequest || this.requestFields.isUrlRequest();
    }

    /**
     * Mark the request as a JS request.
     * 
     * @param isJsRequest
     */
    public void setIsJsRequest(boolean isJsRequest) {
	this.isJsRequest = isJsRequest;
    }

    /**
     * @return boolean
     */
    public boolean isJsRequest() {
	return this.isJsRequest;
    }
    
    public boolean isStagingFrameRequest() {
	if(this.requestFields == null) {
	    return false;
	}
	return this.requestFields.isStagingFrame();
    }
    
    public String getLoginRequestId() {
	if(this.requestFields == null) {
	    return null;
	}
	return this.requestFields.getLoginRequestId();
    }
    
    public boolean isPortalRequest() {
	if(this.requestFields == null) {
	    return false;
	}
	return this.requestFields.isPortalRequest();
    }
    
    public ActionField getSaveActionIfConfirmSaveRequest() {
	if(this.requestFields == null) {
	    return null;
	}
	return this.requestFields.getSaveActionIfConfirmSaveRequest();
    }

    public boolean isNewInteractionRequest() {
	if(this.requestFields == null) {
	    return false;
	}
	return this.requestFields.isNewInteractionRequest();
    }

    private String getActiveInteractionId() {
	if(this.requestFields == null) {
	    return "0";
	}
	return this.requestFields.getActiveInteractionId();
    }

    public boolean hasInteractionIdChanged() {
	// changed if the active id does not match or the request is pushed
	if(!this.getInteractionId().equalsIgnoreCase(this.getActiveInteractionId()) || pushedInteractionRequest) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * @param form
     * @return the slot runtime id and form number pair
     */
    private Pair getSlotFormNumberPair(RuntimeForm form) {
	String slotId = form.getContainingSlot().getRuntimeId();
	Integer formNumber = IntegerConstants.getInteger(form.getFormNumberInContainingSlot());
	return new Pair(slotId, formNumber);
    }

    /**
     * @param numLevels
     * @return the focus of the ancestor form
     */
    public DataBean getAncestorFocus(int numLevels) {
	RuntimeForm currForm = getCurrentForm();
	return getAncestorFocus(currForm, numLevels);
    }

    public DataBean getAncestorFocus(RuntimeFormInterface form, int numLevels) {
	RuntimeForm currForm = (RuntimeForm) form;

	// The walk goes up numLevels parent forms. A count of 0 gives the current form's focus, and
	// running out of parents gives null.
	while (numLevels > 0 && currForm != null) {
	    currForm = getParentForm(currForm);
	    --numLevels;
	}
	DataBean focus = null;
	if (currForm != null) {
	    focus = currForm.getFocus();
	}
	return focus;
    }

    /**
     * @param form
     * @return the parent form, or null
     */
    private RuntimeForm getParentForm(RuntimeForm form) {
	// The parent is found by the parent slot's runtime id and the parent form number. A form with
	// no parent slot has no parent.
	int formNumber = form.getParentFormNumber();
	RuntimeSlot parentSlot = form.getParentSlot();
	if (parentSlot != null) {
	    String slotId = parentSlot.getRuntimeId();
	    return getForm(slotId, formNumber);
	}
	return null;
    }

    public String getRequestURL() {
	String dynamicUrl = (String)  request.getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
	return new StringBuffer().append(dynamicUrl).append(getRequestURISuffix()).toString();
    }

     public String getURLParameter(String param) {
        HashMapBucket buck = (HashMapBucket) getBucket("urlParamsBucket");
        if (buck == null) {
            _logger.error("EXP_URL_PARAM_IS_NULL", "Cannot find the query parameters bucket", SuggestedCategory.UI);
            return null;
        }
        String value = null;
        Object objVal = buck.getValue(param);
        if (objVal != null) {
        	// Only the first value of a repeated parameter is returned.
        	value = ((String[])objVal)[0];            
        }
        return value;
	}

    public ActionObjectInterface getActionObject() {
	return actionContext.getActionObject();
    }

    public void setActionContext(ActionContext actionCtx) {
	this.actionContext = actionCtx;
    }

    public ActionContext getActionContext() {
	return actionContext;
    }

    public RuntimeFormInterface getCurrentRuntimeForm() {
	return getCurrentForm();
    }

    public RuntimeFormInterface getRuntimeForm(SlotInterface slot, int formNumber) {
	return getForm(slot.getId(),formNumber);
    }

    public RuntimeFormInterface getRuntimeForm(SlotInterface slot, String tabIdentifier) {
	int formNumber = 0;
	if (tabIdentifier != null ) {
	    formNumber = ((RuntimeSlot)slot).getFormNumber(tabIdentifier);
	}
	return getForm(slot.getId(),formNumber);
    }

    public int getSelectedFormNumber(SlotInterface slot) {
	// The value is -1 when no tab has been selected. Selections are stored as strings keyed by
	// slot id in "selectedTabBucket".
	int formNumber = -1;
	Bucket tabBuck = getBucket("selectedTabBucket");
	if (tabBuck != null) {
	    String strFormNumber = (String)tabBuck.getValue(slot.getId());
	    if (strFormNumber != null) {
		formNumber = Integer.parseInt(strFormNumber);
	    }
	}
	return formNumber;
    }

     public void setSelectedFormNumber(SlotInterface slot, int formNumber) {
	Bucket tabBuck = getBucket("selectedTabBucket");
	if (tabBuck != null) {
	    // Nothing is recorded when the tab bucket does not exist.
	    tabBuck.setValue(slot.getId(), String.valueOf(formNumber));
	}
    }
     
     public void setFieldErrorMode() {
    	 fieldErrors = true;
     }
     
     public boolean wasSaveDone() {
    	 return isLoggedIn() && getDefaultUnitOfWork().wasSaveDone();
     }

     public boolean hasSaveFailed() {
    	 return isLoggedIn() && getDefaultUnitOfWork().hasSaveFailed();
     }

     public boolean wasUncommitedSaveDone() {
    	 return isLoggedIn() && getDefaultUnitOfWork().wasUncommitedSaveDone();
     }

     public boolean hasFieldErrors() {
    	 return fieldErrors;
     }
 
    public EpnyServiceManager getServiceManager() {
        return EpnyServiceManagerServer.getInstance();
    }

    public void setServiceManager() {
        // The user context is always the internal user context
        EpnyUserContext userContext = getUserBean().getInternalUserContext();
        EpnyServiceManagerServer.getInstance().setUserContext(userContext);
        // a logged-in user's context is marked as pre-authenticated
        if (isLoggedIn() && userContext != null)
	    EpnyServiceManagerServer.getInstance().markUserContextPreAuthenticated((EpnyUserContextImpl)userContext); 
    }
    
    public String getOpenerWindowSlotLevel() {
	return this.openerSlotLevel;
    }
    
    public void setOpenerWindowSlotLevel(String level) {
	openerSlotLevel = level;
    }
    
    public boolean isActiveEditingOn () {
    	// The configuration flag, read once at class load, gates the per-request setting.
    	if(IS_ACTIVE_EDITING_ENABLED)
    		return requestFields.isActiveEditingOn();
    	else
    		return IS_ACTIVE_EDITING_ENABLED;
    }
    
    public boolean isTestModeOn(){
    	return IS_TEST_MODE_ON;
    }

    public void setLoginFormErrorMessage(String errorMessageKey, Object[] args) {
	if (this.formContext != null) {
	    RuntimeForm loginForm = this.getLoginForm();
	    loginForm.setError(errorMessageKey, args);
	} 
    }
    
    public void setLoginFormErrorMessage(String errorMessageKey, String errorMessage, Object[] args) {
	if (this.formContext != null) {
	    RuntimeForm loginForm = this.getLoginForm();
	    loginForm.setError(errorMessageKey, errorMessage, args);
	}
    }

    /*
     * Returns true if the UI session has expired: the user is logged in but the FormContext was not recreated.
     */
    public boolean hasExpired() {
	// This is true when the user is logged in but the form context was created fresh instead of
	// recovered from saved state. Push requests always clear recreated, so for a logged-in push
	// this is always true.
	return (!isRecreated() && isLoggedIn());
    }
    /* Do not use this method without a reason */
    public RuntimeForm getLoginFormFromFormContext() {
	return this.formContext.getLoginForm();
    }

    private RuntimeForm getLoginForm() {
	// The login form is created on first use with the user bean as its focus, and set as form 0 of
	// its slot with reset.
	RuntimeForm rf = formContext.getLoginForm();
	    if (rf == null) {
		rf = MetaDataAccess.getInstance().getLoginForm(this);
		rf.setFocus(this.getUserBean());
		formContext.setForm(rf.getContainingSlot().getRuntimeId(), 0, rf, true);
	    }
	return rf;
    }

    public Stack getFormStack() {
	return formStack;
    }
    
    public String getApplicationName() {
	String applicationName = null;
	if (requestFields != null) {
	    AppApplication app = requestFields.getApplication();
	    if (app != null) {
		applicationName = app.getName();
	    }
	}
	return applicationName;
    }

    public AppApplication getApp() {
	String applicationName = this.getApplicationName();
	if (applicationName != null) {
	    return this.getMetadata().getAppApplication(this.getApplicationName());
	}
	return null;
    }

    public String getRequestURISuffix() {
	return RequestFields.getApplicationSuffixFromURI(request); 
    }

    public void setCloseInteraction(Boolean flag) {
	closeInteraction = flag;
    }

    public Boolean shouldCloseInteraction() {
	return closeInteraction;
    }

    public void deleteClosedInteraction() throws EpiException {
	    RuntimeForm mainForm = formContext.getForm("MAINSLOT:0",0);
	    // The main form is reset in the context before the subclass deletes the closed
	    // interaction.
	    formContext.resetForm(mainForm); //clears out the form in the context
	    deleteClosedInteractionInternal();
	}   
	
	protected abstract void deleteClosedInteractionInternal() throws EpiException ; 

    public String getModalWindowTitle() {
	HashMap modalDialogArguments = getModalDialogArguments();
	if(modalDialogArguments == null){
	    return null;
	}
	return (String) modalDialogArguments.get("title");
    }

    public void setModalWindowTitle(String title) {
	addModalDialogArgument("title", title);
    }
    public void setCommitted() {
		this.setCommitted = true;
	}
    public boolean isCommitted() {
		return this.setCommitted;
	}
    
    /*
	 * A help locale is the best match amongst the locales for which help is installed, falling back to parent
	 * locales and finally the default locale.
	 */
	public String getHelpLocale() {
		// The help locale is worked out once and kept for the life of this state. releaseResources
		// does not reset it.
		if (_helpLocale == null) {
			_helpLocale = getLocale().getName();
			// - check if this is available in the custom help area- otherwise find a
			// parent locale that is installed.
			Controller controller = this.getController();
			if (!controller.isHelpInstalled(this.getApplicationName(), this._helpLocale)) {
				String parentLocale = _helpLocale;
				// look at increasingly smaller substrings - stop at the first _ found and
				// do not qualify for empty string locales so stop when index is zero.
				boolean found = false;
				// The last "_" segment is dropped on each pass, so "en_US_POSIX" tries "en_US" and
				// then "en". The loop stops before an index of 0, so an empty locale is never
				// tried.
				while (parentLocale.lastIndexOf('_') > 0) {
					parentLocale = parentLocale.substring(0, parentLocale.lastIndexOf('_'));
					if (controller.isHelpInstalled(this.getApplicationName(), parentLocale)) {
						_helpLocale = parentLocale;
						found = true;
						break;
					}
				}
				if (!found) {
					// Use the default locale if we can't find a parent.
					_helpLocale = MetaDataAccess.getInstance().getDefaultLocale().getName();
				}
			}
		}
		return _helpLocale;
	}
	
	public Stack getScreenFlowStepStack() {
	    return formContext.getScreenFlowState().getReadonlyStack();
	}
	
	public GUID getScreenFlowId() {
	    Screenflow screenflow = getCurrentScreenflow();
	    
	    if (screenflow != null) {
		return screenflow.getGUID();
	    }
	    
	    return null;
	}
	
	public Screenflow getCurrentScreenflow() {
	    return formContext.getScreenFlowState().getScreenflow();
	}
	
	public String getScreenFlowName() {
	    Screenflow screenflow = getCurrentScreenflow();
	    
	    if (screenflow != null) {
		return screenflow.getScreenflowName();
	    }
	    
	    return null;
	}
	
	/**
	 * Returns the screen flow info.
	 * <b>Warning: don't modify the returned object</b>.
	 */
	public ScreenflowContext getScreenFlowState() {
		return formContext.getScreenFlowState();
	}
	
	public FormContext getFormContext() {
	    return this.formContext;
	}
	
	/**
	 * Sets the formContext
	 * @param formContext The formContext to set.
	 */
	protected void setFormContext(final FormContext formContext) {
	    // Assigning the same instance again is a no-op. Assigning a different one, including null
	    // from releaseResources, first clears the old context.
	    if(this.formContext != formContext) {
		clearFormContext();
		this.formContext = formContext;
	    }
	}
	
	public RuntimeFormInterface findForm(RuntimeFormInterface baseForm, String expr)
	{
	    // A null base form means the current screen is searched. Without a current runtime screen
	    // the result is null.
	    if(baseForm == null) {	
		RuntimeScreen screen = getRuntimeScreen(getCurrentScreen());
		if (screen != null) {
		    return screen.findForm(expr);
		} else {
		    return null;
		}
	    } else {
		return ((RuntimeForm) baseForm).findForm(expr, new ArrayList());
	    }
	}
	
	public RuntimeFormInterface[] findForms(RuntimeFormInterface baseForm, String expr)
	{
	    if(baseForm == null) {
		RuntimeScreen screen = getRuntimeScreen(getCurrentScreen());
		return screen.findForms(expr);
	    } else {
		return ((RuntimeForm) baseForm).findForms(expr, new ArrayList(), new ArrayList());
	    }
	}
	
	private RuntimeFormInterface findFormFromContextExpr(String expr)
	{
	    String formExpr = null;
	    RuntimeFormInterface rf = null;
	    
	    int lastIndex = expr.lastIndexOf(":");
	    if(expr != null && lastIndex != -1) {
		formExpr = expr.substring(0, lastIndex);
		rf = findForm(null, formExpr);
	    } else {
		rf = getCurrentRuntimeForm();
	    }
	    
	    return rf;
	}
	
	private String findNameFromContextExpr(String expr) {
	    if(expr != null) {
		// In an expression the part after the last colon is the variable name and the part before
		// it is the form path. "a:b:c" names variable "c" on form "a:b", and an expression without
		// a colon names a variable on the current form.
		int lastIndex = expr.lastIndexOf(":");
		if(lastIndex != -1) {
		    return expr.substring(lastIndex + 1);		    
		}	
	    }
	    
	    return expr;
	}
	
	public Object getFormContextVar(String expr){
	    RuntimeFormInterface rf = findFormFromContextExpr(expr);	    
	    if(rf != null){		
		return rf.getContextVar(findNameFromContextExpr(expr));		
	    }	    
	    return null;
	}
	
	public void setFormContextVar(String expr, Object value) throws EpiException {
	    RuntimeFormInterface rf = findFormFromContextExpr(expr);	    
	    if(rf != null){		
		rf.setContextVar(findNameFromContextExpr(expr), value);		
	    }
	    else
	    {
		String formExpr = expr;
		if(expr != null) {
		    int lastIndex = expr.lastIndexOf(":");
		    if(lastIndex != -1) {
			formExpr = expr.substring(0, lastIndex);
		    }	
		}
		
		// Setting or removing a variable on a form that cannot be found throws, while
		// getFormContextVar returns null instead.
		throw new EpiException("EXP_NO_FORM_IN_TREE", "The form with expression {0} not found in the current screen {1}", new Object[] {formExpr, getCurrentScreen()});
	    }    	    
	}
	
	public void removeFormContextVar(String expr) throws EpiException {
	    RuntimeFormInterface rf = findFormFromContextExpr(expr);	    
	    if(rf != null){
		rf.removeContextVar(findNameFromContextExpr(expr));		
	    }
	    else
	    {
		String formExpr = expr;
		if(expr != null) {
		    int lastIndex = expr.lastIndexOf(":");
		    if(lastIndex != -1) {
			formExpr = expr.substring(0, lastIndex);
		    }	
		}
		
		throw new EpiException("EXP_NO_FORM_IN_TREE", "The form with expression {0} not found in the current screen {1}", new Object[] {formExpr, getCurrentScreen()});
	    }
	}

}
