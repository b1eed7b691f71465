package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.slm.CRBUserLicenseHelper;
import com.quaretec.shr.slm.exception.CRBLicenseManagerException;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.exceptions.FieldException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.exceptions.ScreenException;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.exceptions.UserExceptionInterface;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * The logical UI control that mediates between the view and model, and is wired
 * up by widgets.
 */
public class Action extends BaseAction {

    public static HashMap windowTypes = new HashMap();

    /**
     * These values are indexes into WINDOW_TYPES and are the Integer values stored in windowTypes,
     * so all three must keep the same order.
     */
    public static final int NORMAL = 0;
    public static final int POPUP = 1;
    public static final int MODAL = 2;
    public static final int PARENT = 3;
    public static final int INTERACTION = 4;
    public static final int NULL = 5;

    /**
     * Return code of {@link #execute(EpnyControllerState, IExtension, int, int, Object[])}
     * when an extension threw a user exception.
     */
    public static final int USER_EXCEPTION_THROWN = 100;

    public static final String WINDOW_TYPES[] = { "normal", "popup", "modal",
            "parent", "interaction", "null" };

    protected int _target;

    static {
        // Each name maps to its own array index, e.g. "modal" maps to 2, which equals MODAL. A
        // HashMap keeps no order, so the order of these puts does not matter.
        windowTypes.put(WINDOW_TYPES[0], new Integer(0));
        windowTypes.put(WINDOW_TYPES[2], new Integer(2));
        windowTypes.put(WINDOW_TYPES[1], new Integer(1));
        windowTypes.put(WINDOW_TYPES[3], new Integer(3));
        windowTypes.put(WINDOW_TYPES[4], new Integer(4));
        windowTypes.put(WINDOW_TYPES[5], new Integer(5));
    }

    /**
     * Messages are logged under the BaseAction class, not Action.
     */
    protected static final ILoggerCategory _logger = LoggerFactory
            .getInstance(BaseAction.class);

    /**
     * <p>
     * Constructor for Action.
     * </p>
     *
     * @param id
     *            a {@link com.quaretec.shr.util.GUID} object.
     * @param category
     *            a int.
     * @param evtcd
     *            a int.
     */
    public Action(GUID id, int category, int evtcd) {
        super(id, category, evtcd);
    }

    /**
     * <p>
     * performMethod.
     * </p>
     *
     * @param state
     *            a {@link com.quaretec.shr.ui.state.EpnyControllerState} object.
     *            the state of the controller
     *
     */
    public void performMethod(EpnyControllerState state) throws EpiException {
        RuntimeForm form = state.getCurrentForm();
        boolean isFirstTimeLogin = false;

        // This is a local copy because doLogin may replace the code with the login successful or
        // unsuccessful code; the _eventCode field itself is never changed.
        int eventCode = _eventCode;
        String eventName = null;
        // category 2 is a UI action; -1 is the login event
        if (_eventCategory == 2 &&
            eventCode > 0 &&
            eventCode < ActionExtensionBase.EVENT_CODE_STRINGS.length) {

            // Index 0 is never used as a name, since the check requires eventCode > 0. Any code
            // outside the table falls back to its decimal string.
            eventName = ActionExtensionBase.EVENT_CODE_STRINGS[eventCode];
        } else if (eventCode == -1) {
            eventName = "loginEvent";
        } else {
            eventName = String.valueOf(eventCode);
        }

        // Process Action by firing Action extension, persisting data, and
        // navigating on success.
        if (_logger.isInfoEnabled()) {
            _logger.info("LOG_PROCESSINGACTION", "Processing user request: UIAction event {1} fired on object {0}",
                SuggestedCategory.UI, state.getActionContext().getActionObject().getName(), eventName);
        }
        ActionContextImpl actionContext = (ActionContextImpl) (state.getActionContext());
        // The default navigation is set here and again once login has settled the final event
        // code, so navigation always matches that final code.
        actionContext.setDefaultNavigation();

        ActionResult result = null;
        DataBean focus = form.getFocus();

        result = new ActionResult(focus, null);

        // First log in if needed; this may turn the event into a login
        // successful or login unsuccessful event.

        if (_logger.isEnabledFor(10000)) {
            _logger.debug("LOG_CHECKCREDENTIALS", "Check if login successful event needs to be fired", SuggestedCategory.UI);
        }
        try {
            // Login failures that doLogin handles come back as the unsuccessful event code. Any
            // other EpiException lands here: it forces the login screen and ends the request
            // without firing extensions.
            eventCode = doLogin(state, _objectId, eventCode);
        } catch (EpiException ex) {
            state.setCurrentScreen(state.getLoginScreen());

            state.setRedisplayAll(true);
            isFirstTimeLogin = isThisFirstTime();

            // On a mobile server, a message is set only when no sso_user exists yet; otherwise the
            // request returns with no login message.
            if (ConfigService.getInstance().isMobileServer()) {
                if (isFirstTimeLogin) {
                    state.setLoginFormErrorMessage("EXP_LOGIN_FAILED_FIRST_TIME_MOBILE", null);
                }
            } else {
                state.setLoginFormErrorMessage("EXP_LOGIN_FAILED", null);
            }
            return;
        }

        int loginUnsuccessfulEventCode = MetaDataAccess.getInstance().getLoginUnsuccessfulEventCode();
        int loginsuccessfulEventCode = MetaDataAccess.getInstance().getLoginSuccessEventCode();
        if (_logger.isEnabledFor(10000)) {
            if (eventCode == loginUnsuccessfulEventCode) {
                _logger.info("LOG_LOGIN_FAIL", "Firing Login unsuccessful event", SuggestedCategory.UI);
            } else if (eventCode == loginsuccessfulEventCode) {
                _logger.info("LOG_LOGIN_SUCCESS", "Firing login successful event", SuggestedCategory.UI);
            } else {
                _logger.info("LOG_SKIP_LOGIN", "Already logged in. Processing UI Action event {0}.", SuggestedCategory.UI,
                    eventName);
            }
        }


        if (eventCode == loginUnsuccessfulEventCode) {
            // Redisplay the screen with the login unsuccessful message
            state.setRedisplayAll(true);
            // login is not successful.
            isFirstTimeLogin = isThisFirstTime();

            // A message is set only if none exists, so a specific message already set by doLogin
            // (unknown user, no license) is kept.
            if (ConfigService.getInstance().isMobileServer() && isFirstTimeLogin) {
                state.setLoginFormErrorMessage("EXP_LOGIN_FAILED_FIRST_TIME_MOBILE", null);
            } else if (state.getLoginFormFromFormContext().getError() == null) {
                state.setLoginFormErrorMessage("EXP_LOGIN_FAILED", null);
            }

            //allow extensions to fire to handle loginUnsuccessful
        }

        // Extensions and navigation below read the event code from the context, so it must be the
        // final code before they run.
        actionContext.setEventCode(eventCode);

        // Set the default navigation again now that the event code is final
        actionContext.setDefaultNavigation();

        // The login event needs no further processing
        if ( eventCode == -1 ){
            return;
        }

        //If there's a confirm event waiting, process it first.
        if ( !processSaveActionIfNecessary(state, result) ){
        	//The save event returned false - returning now.
        	return;
        }

        // URL and JS request setup is skipped after a failed login. If setupUrlRequest returns
        // false, the request ends without firing extensions.
        if( eventCode != loginUnsuccessfulEventCode &&
            (state.isUrlRequest() || state.isJsRequest()) ){
            if ( !state.setupUrlRequest() ) {
                return;
            }
        }

        // Fire action extensions. The action may be cancelled if any return
        // false.
        if(!fireExtensions(_objectId, state, _eventCategory, eventCode, actionContext, result)) {
            //if login fails, we need to reset the loggedin status so that
            //it would be reattempted with the next request
            if(eventCode == loginsuccessfulEventCode) {
                state.getUserBean().clear();
                state.setUserToken(null);
                state.setLoggedIn(false);
            }
            // isFirstTimeLogin is true only if the failure branch above computed it. The message
            // is again set only when no error is present.
            if (eventCode == loginUnsuccessfulEventCode) {
                // login is not successful.
                if( ConfigService.getInstance().isMobileServer() && isFirstTimeLogin) {
                    state.setLoginFormErrorMessage("EXP_LOGIN_FAILED_FIRST_TIME_MOBILE", null);
                } else if (state.getLoginFormFromFormContext().getError() == null) {
                    state.setLoginFormErrorMessage("EXP_LOGIN_FAILED", null);
                }
            }

            return;
        }

        // Navigation in the application.
        BaseNavigator navigator = null;

        // A screen-flow back request uses its own navigator, and neither navigate() nor
        // populateScreen() is called for it below.
        if (actionContext.isScreenflowBack()) {
            //used for going back in a screen flow
            navigator = new ScreenflowBackNavigator(state.getActionContext(), result);
        } else if (actionContext.getNavigation() == null) {
            navigator = new NullNavigator(state.getActionContext(), result);
            if (_logger.isInfoEnabled()) {
                _logger.info("LOG_FOUND_NULLNAVIGATOR", "Using navigation: NullNavigator", SuggestedCategory.UI);
            }
        } else {
            navigator = NavigatorFactory.getInstance().getNavigator(actionContext, result);
            if (_logger.isInfoEnabled()) {
                _logger.info("LOG_FOUND_NAVIGATIOR", "Using navigation [{1}] : a {0} type navigation", SuggestedCategory.UI,
                    new Object[] {actionContext.getNavType(), actionContext.getNavigation().getName()},
                        actionContext.getNavigation().getID().toString());
            }
        }

        // A NullNavigator does not navigate; it only repopulates the current screen, and it skips
        // even that for logout.
        if (navigator instanceof NullNavigator) {
            //if this was a logout event (code 9),
            //do not repopulate the screen
            if (!ActionExtensionBase.EVENT_CODE_STRINGS[9].equals(eventName))
                navigator.populateScreen();
        } else if (!(navigator instanceof ScreenflowBackNavigator)) {
            navigator.navigate();
        }
        if ((_logger.isInfoEnabled()) && (actionContext.getNavigation() != null)) {
            _logger.info("LOG_POST_NAVIGATION", "Navigation successful", SuggestedCategory.UI, (Object[]) null,
                    actionContext.getNavigation().getID().toString());
        }
        boolean redisplay = navigator.isRedisplay();
        state.setDisplayTarget(navigator.getDisplayTarget());
        if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_REDISPLAY_ALL_VAL", "Value of RedisplayAll flag after navigation = {0}", SuggestedCategory.UI,
                    redisplay ? "TRUE" : "FALSE");
        }
        // This overrides any redisplay flag set earlier in the request, including the one set
        // after a failed login.
        state.setRedisplayAll(redisplay);
    }

    /**
     * Checks whether this is the first login attempt, i.e. no SSO users
     * exist yet.
     * @return true if no SSO users already exist
     */
    private boolean isThisFirstTime() {
        // The query runs as super user. The caller's context is restored in finally on every path,
        // including returns and errors.
        BioService service = null;
        EpnyUserContext userContext = EpnyServiceManagerServer.getInstance().getUserContext();
        EpnyServiceManagerServer.getInstance().setSuperUserContext();
        try {
            String appName = System.getProperty("application.name");
            service = BioServiceUtil.getBioService(appName);
            UnitOfWork uow = service.getUnitOfWork();
            Query userQuery = new Query("sso_user", "", null);
            BioCollection bc_user_data = uow.findByQuery(userQuery);
            // Both a null and an empty result count as the first attempt.
            if (bc_user_data == null || bc_user_data.size() == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            _logger.error("EXP_ERROR_WHILE_CHECKING_IF_FIRST_TIME", "Error while checking if login has been attempted for the first time", e);
            // If the check itself fails, this is treated as not the first attempt.
            return false;
        } finally {
            if (service != null) {
                service.cleanup();
            }
            EpnyServiceManagerServer.getInstance().setUserContext(userContext);
        }
    }

    /**
     * Calls the extensions fireEvent method. This is where the application
     * creates an exception on failure, if necessary.
     *
     * @param state
     *            Controller state context.
     * @param extensions
     *            Registered event extensions.
     * @param eventCategory
     *            Event category - EVENT, UIACTION
     * @param eventCode
     *            Event code identifying the specific action.
     * @param args
     *            Array of event-specific arguments.
     * @return int the extensions' return code or {@link
     *         #USER_EXCEPTION_THROWN}.
     */
    protected int execute(EpnyControllerState state, IExtension extensions, int eventCategory, int eventCode,
            Object[] args) throws EpiException {
        try {
            int retval = extensions.fireEvent(eventCategory, eventCode, args);
            // On success, any error flagged on the current form by an earlier user exception is
            // cleared and the form is redisplayed.
            clearUserExceptionIfNecessary(state);
            return retval;
        } catch (UserException ex) {
            handleUserException(state, ex);
        } catch (EpiException ex) {
            // If a UserException is wrapped inside... retrieve it.
            UserException embeddedUserEx = getUserException(ex);
            // Only a UserException found somewhere in the chain is turned into a form, screen or
            // field error; any other EpiException reaches the caller unchanged.
            if (embeddedUserEx == null) {
                // If no embedded UserException, let's re-throw this
                // Exception as-is
                throw ex;
            }
            // else ... let's log and handle the UserException
            _logger.error(ex);
            handleUserException(state, embeddedUserEx);
        }

        // If a UserException is thrown, we don't want to continue, so just
        // return USER_EXCEPTION_THROWN (100)
        return USER_EXCEPTION_THROWN;
    }

    /**
     * Returns null unless t is a UserException or a UserExceptionInterface that is also an
     * EpiException or EpiRuntimeException. In the latter case only the error name, message and
     * arguments are copied into a new UserException.
     */
    private static UserException getUserExceptionFromThrowable(Throwable t) {
        UserException res = null;
        if (t instanceof UserException) {
            res = (UserException) t;
        } else if (t instanceof UserExceptionInterface) {
            if (t instanceof EpiException) {
                EpiException ex = (EpiException) t;
                res = new UserException(ex.getErrorName(), ex.getErrorMessage(), ex.getErrorArguments());
            } else if (t instanceof EpiRuntimeException) {
                EpiRuntimeException ex = (EpiRuntimeException) t;
                res = new UserException(ex.getErrorName(), ex.getErrorMessage(), ex.getErrorArguments());
            }
        }
        return res;
    }

    /**
     * @param t the throwable to search
     * @return UserException embedded in Throwable, or null if not found.
     */
    public static UserException getUserException(Throwable t) {
        // Check for the UserException at the top level
        UserException res = getUserExceptionFromThrowable(t);

        // Check for UserExceptions that are wrapped inside EpiExceptions
        // or EpiRuntimeExceptions; the last one found wins.
        if (t instanceof EpiException) {
            // Only the direct elements are checked, with no recursion into their own elements. The
            // exception itself is skipped if it appears in its own list.
            Enumeration e = ((EpiException) t).elements();
            while (e.hasMoreElements()) {
                Throwable innerT = (Throwable) e.nextElement();
                if (innerT != t) {
                    UserException ue = getUserExceptionFromThrowable(innerT);
                    if (ue != null) {
                        res = ue;
                    }
                }
            }
        } else if (t instanceof EpiRuntimeException) {
            Enumeration e = ((EpiRuntimeException) t).elements();
            while (e.hasMoreElements()) {
                Throwable innerT = (Throwable) e.nextElement();
                if (innerT != t) {
                    UserException ue = getUserExceptionFromThrowable(innerT);
                    if (ue != null) {
                        res = ue;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Form and plain user errors set the form's error flag. Screen and field errors do not set it,
     * so clearUserExceptionIfNecessary does not clear them. Every branch forces a redisplay of the
     * current form.
     */
    protected void handleUserException(EpnyControllerState state, UserException ex) {
        String errorName = ex.getErrorName();
        String errorMsg = ex.getErrorMessage();
        Object[] errorArgs = ex.getErrorArguments();
        GUID objectId = ex.getObjectId();

        if (ex instanceof FormException) {
            setFormErrorMessageAndFlag(state, objectId, errorName, errorMsg, errorArgs);
        } else if (ex instanceof ScreenException) {
            state.setScreenErrorMessage(objectId, errorName, errorMsg, errorArgs);
        } else if (ex instanceof FieldException) {
            //Field error message needs redisplay of the form..
            //Since form focus is not changed. Marking this as a
            //redisplay of the entity screen.
            ((FieldException) ex).setRedisplay();
            // Field error mode is switched on before the message is stored under the "_focus" key.
            state.setFieldErrorMode();
            state.setFieldErrorMessage((FieldException) ex, "_focus");
        } else {
            //UserException does exactly the same as the FormException now
            setFormErrorMessageAndFlag(state, objectId, errorName, errorMsg, errorArgs);
        }
        //Setting up force redisplay of the form which will in turn cause re-render
        //of the form and display the latest errors.
        state.getCurrentForm().setRedisplay(true);
    }

    private void setFormErrorMessageAndFlag(EpnyControllerState state, GUID objectId, String errorName,
            String errorMsg, Object[] errorArgs) {
        state.setFormErrorMessage(objectId, errorName, errorMsg, errorArgs);
        // This flag is what clearUserExceptionIfNecessary checks after the next successful
        // fireEvent.
        state.getCurrentForm().setCurrentlyShowingError(true);
    }

    /**
     * Clears the error flag set by handleUserException on the current form and
     * forces a redisplay so the previous error is no longer shown.
     */
    private void clearUserExceptionIfNecessary(EpnyControllerState state) {
        RuntimeForm currentForm = state.getCurrentForm();
        if (currentForm.isCurrentlyShowingError()) {
            currentForm.setRedisplay(true);
            currentForm.setCurrentlyShowingError(false);
        }
    }

    /**
     * Returns the incoming code for a continuing session, the login successful code for a new one,
     * and the login unsuccessful code when validation, permission or licensing fails.
     */
    private int doLogin(EpnyControllerState state, GUID objectId, int eventCode) throws EpiException {
        int loginsuccessfulEventCode = MetaDataAccess.getInstance().getLoginSuccessEventCode();
        UserBean user = state.getUserBean();
        String productName = (state.getApp() != null) ? state.getApp().getUrl() : null;

        boolean justLoggedIn = false;
        if (!state.isLoggedIn()) {
            try {
                _logger.info("LOG_NOT_LOGGED_IN", "User not logged in. Checking for login credentials", SuggestedCategory.UI);
                // This runs only when the state is not yet logged in; the permission and license
                // checks below run on every request.
                String token = SSOManager.validate(user.getUserName(), user.getPassword(), false, state.isPortalRequest());
                _logger.info("LOG_SSO_VALIDATE_PASS", "User [{0}] validated by SSO", SuggestedCategory.UI, user.getUserName());
                state.setUserToken(token);
                // The SSO subject is copied only when the context map holds an entry for this user
                // name.
                if (user != null && user.getUserName() != null && SSOManager.sso_context_map.get(user.getUserName()) != null) {
                    user.setSubject((String)SSOManager.sso_context_map.get(user.getUserName()));
                }

                // Checking if user has at least one role defined in CRB security roles
                state.getServiceManager().hasValidUserRole();

                // The state is marked logged in only after SSO validation and the role check have
                // both passed without throwing.
                state.setLoggedIn(true);
                justLoggedIn = true;
            } catch (PasswordInvalidException pie) {
                return handleLoginFailure(state, pie, true);
            } catch (UserDoesNotExistException udnee) {
                logUserInfo(state, user);
                // The message is set before handleLoginFailure, which leaves it in place.
                // performMethod's "no error yet" check then keeps this message.
                state.setLoginFormErrorMessage("EXP_PROCESS_REQUEST_FAILED_AS_AUTH_USER_DOES_NOT_EXIST_IN_UMS",
                    "Authenticated User does not exist in User Management System. Please contact your administrator.", null);
                return handleLoginFailure(state, udnee, true);
            }
        }

        try {
            user.setUserAttributeMap();

            // The application name is put on the user context before the permission and license
            // checks run.
            setApplicationInContext(state);
            checkApplicationPermission(state);
            // requiring CRB license
            if((ConfigService.getInstance().isMobileServer() == false)
                    && !( (state.isPortalRequest())&&(state.isGetRequest())
                    		&&(state.getUserBean().isGuestUser())) )
            		{
            	 //load the license for the user
               if (!CRBUserLicenseHelper.getInstance().checkLicense(state, productName)) {
                 throw new CRBLicenseManagerException("EXP_ACTION_10",
                        "Failed to retrieve valid license for user {0} and product {1}",
                        new Object[] { user.getName(), productName });
               }
            }

        } catch (UserDoesNotExistException udnee) {
            logUserInfo(state, user);
            return handleLoginFailure(state, udnee, false);
        } catch (CRBLicenseManagerException crblme) {
           state.setLoginFormErrorMessage("EXP_PROCESS_REQUEST_FAILED_AS_USERS_LICENSE_EXPIRED_AND_HAS_NO_MORE_LICENSE",
             "Failed to process the request as the user does not have a valid license.",null);
           return handleLoginFailure(state, crblme, true);
	    }

        boolean continuingSession = isContinuingSession(state, objectId, justLoggedIn);

        if (!continuingSession) {
            eventCode = loginsuccessfulEventCode;
        }

        // The home interaction tab is restored for a new session or a fresh login, but not for an
        // ordinary continuing request.
        if (!continuingSession || justLoggedIn) {
            //reset the interaction tab to the home tab
            state.setInteractionTab(InteractionTab.getHomeInteractionTab());
        }

        return eventCode;
    }

    /**
     * @param state
     * @param ex the cause of the failure
     * @param setLoginScreen whether to switch to the login screen
     * @return the login unsuccessful event code
     */
    private int handleLoginFailure(EpnyControllerState state, Exception ex, boolean setLoginScreen) {
        int loginUnsuccessfulEventCode = MetaDataAccess.getInstance().getLoginUnsuccessfulEventCode();
        UserBean user = state.getUserBean();
        _logger.error("EXP_HANDLE_LOGIN_FAILURE", "Failed to login or license the user {0} for product {1}", ex, new Object[] {user.getName(), state.getApplicationName()});

        state.setUserToken(null);
        user.clear();
        //if this is portal, make the user a guest. Portal does not
        //challenge user for login.
        if (state.isPortalRequest()) {
            state.loginAsGuest();
        } else {
            state.setLoggedIn(false);
        }

        if (setLoginScreen) {
            state.setCurrentScreen(state.getLoginScreen());
        }
        return loginUnsuccessfulEventCode;
    }

    /**
     * Without an action field the session never continues. A fresh login continues only when it
     * came from an object other than the action field. A new state whose action field needs state
     * never continues.
     */
    private boolean isContinuingSession(EpnyControllerState state, GUID objectId, boolean justLoggedIn) {
        boolean continuingSession = !justLoggedIn;

        ActionField actionField = state.getActionField();
        if (actionField != null) {
            //Just logged in from an object other than the action field:
            //the session continues
            if (justLoggedIn && !objectId.equals(actionField.getObjectId())) {
                continuingSession = true;
            }

            //A new session whose action field needs state goes to the HOME screen
            if(state.isNew() && actionField.needsState(state)){
                  continuingSession = false;
            }
        } else {
            continuingSession = false;
        }
        return continuingSession;
    }

    private void setApplicationInContext(EpnyControllerState state) {
        EpnyUserContext ctx = state.getUserBean().getUserContext();

        ctx.setApplication(state.getApplicationName());
    }

    /**
     * A portal guest without LOGIN permission is let through. Any other user without it gets
     * UserDoesNotExistException.
     */
    private void checkApplicationPermission(EpnyControllerState state) throws UserDoesNotExistException {
        AppApplication app = state.getApp();
        if (_logger.isInfoEnabled()) {
            _logger.info("LOG_CHECK_APP_PERMISSION",
                "Checking if user has LOGIN (access) permission for application {0}", SuggestedCategory.UI, app.getName());
        }
        // LOGIN is the application access permission
        if (!state.getServiceManager().hasPermission(app.getID(), "LOGIN")) {
            if ( ! (state.isPortalRequest() && state.getUserBean().isGuestUser()) ){
                String userName = (String) state.getUserBean().getValue("userName");
                _logger.info("LOG_APP_LOGIN_001",
                "The user {0} does not have login permission on the application {1}. Check that the user is a member of atleast one user profile that has login permission on the application {1}",
                0L, new String[] { userName, app.getName() });
                throw new UserDoesNotExistException();
            }
        }
    }

    /**
     * Mapped roles are derived from the SSO roles; SSO roles with no matching user role are
     * skipped.
     */
    private void logUserInfo(EpnyControllerState state, UserBean user) {
        String[] ssoRoles = state.getServiceManager().getAllRolesForCurrentUser();
        _logger.info("LOG_USER_SSO_ROLES", "The user {0} has the following SSO roles", SuggestedCategory.UI, user.getUserName());
        if (ssoRoles != null) {
            for (int i = 0; i < ssoRoles.length; i++) {
                _logger.info("LOG_USER_SSO_ROLE", "SSO Role Name: {0}", SuggestedCategory.UI, ssoRoles[i]);
            }
        }
        _logger.info("LOG_EPNY_USER_ROLES", "The user {0} has the following user roles", SuggestedCategory.UI, user.getUserName());
        if (ssoRoles != null) {
            for (int i = 0; i < ssoRoles.length; i++) {
                UserRole role = state.getMetadata().getUserRoleForSSORole(ssoRoles[i]);
                if (role != null)
                    _logger.info("LOG_USER_EPNY_ROLE", "{0}", SuggestedCategory.UI, role.getName());
            }
        }
    }


    /**
     * Returns false only for return code 1 or USER_EXCEPTION_THROWN; every other code lets
     * processing go on. Extensions receive the context and the result, in that order.
     */
    protected boolean fireExtensions(GUID objectId, EpnyControllerState state, int eventCategory, int eventCode, ActionContextImpl actionContext, ActionResult result)
            throws EpiException {
        IExtension extensions = ExtensionManager.getExtensions(objectId, false);
        if (_logger.isInfoEnabled()) {
            _logger.info("LOG_PRE_FIRE_EXTENSIONS",
                "About to fire UIAction extensions", SuggestedCategory.UI, (Object[]) null, objectId.toString());
        }

        int retCode = execute(state, extensions, eventCategory, eventCode, new Object[] { actionContext, result });
        // 1 is RET_CANCEL
        if (retCode == 1) {
            _logger.info("LOG_UIACT_EXTENSION_RET_CANCEL",
                "One of the UIAction extensions returned a code of RET_CANCEL. This will stop the processing of the request",
                SuggestedCategory.UI);
            return false;
        }

        if (retCode == USER_EXCEPTION_THROWN) {
            _logger.info(
                "LOG_UIACT_EXTENSION_USER_EX",
                "One of the UIAction extensions returned threw an user exception. This will stop the processing of the request",
                SuggestedCategory.UI);
            return false;
        }

        if (_logger.isInfoEnabled()) {
            _logger.info("LOG_POST_FIRE_EXTENSIONS",
                "UIAction Extensions fired successfully", SuggestedCategory.UI, (Object[]) null, objectId.toString());
        }

        return true;
    }

    /**
     * Fires the extensions of a save action waiting for confirmation, if any.
     */
    protected boolean processSaveActionIfNecessary(EpnyControllerState state, ActionResult result) throws EpiException {

        // Without a pending confirm-save there is nothing to fire, and processing continues.
        ActionField actionField = state.getSaveActionIfConfirmSaveRequest();
        if ( actionField == null ){
        	return true;
        }

        GUID saveButtonGuid = actionField.getObjectId();
        int saveEventCode = actionField.getEventCode();
        int saveEventCategory = actionField.getEventCategory();

        DataBean oldFocus = result.getFocus();
        String slotId = actionField.getSlotId();

        RuntimeSlot slot = RuntimeSlot.getRuntimeSlot(slotId);

        RuntimeFormInterface runtimeForm = state.getRuntimeForm(slot, actionField.getFormNumber());

        // The save button's form and focus are made current so its extensions act on that form.
        // Both are restored after the extensions return.
        result.setFocus(runtimeForm.getFocus());

        state.pushForm((RuntimeForm) runtimeForm);

        ActionObjectImpl actionObject = new ActionObjectImpl(state, saveButtonGuid);
        ActionContextImpl actionCtx = new ActionContextImpl(state, actionObject, saveEventCategory, saveEventCode, slot.getSlotMD(),(RuntimeWidget)(runtimeForm.getFormWidgetByName(actionObject.getName())));
        boolean extensionsSucceeded = fireExtensions(saveButtonGuid, state, saveEventCategory, saveEventCode, actionCtx, result);

        state.popForm();
        result.setFocus(oldFocus);
        return extensionsSucceeded;
    }


}
