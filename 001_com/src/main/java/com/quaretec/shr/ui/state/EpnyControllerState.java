/*
 * Declares the contract for a per-request UI controller state, on top of EpnyState. It starts with
 * one initializer for each kind of incoming request. It then covers the current screen, the form
 * stack and the selected forms, and records form, screen, field and login error messages. It also
 * handles login, the user token and logout, holds the action and interaction context, and builds
 * and sends the response output. The interface holds no code of its own, and its string constants
 * are fixed values that implementers and callers share.
 */
package com.quaretec.shr.ui.state;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.InteractionTab;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.exceptions.FieldException;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.util.device.Device;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeScreen;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementers must supply every method below as well as those inherited from EpnyState; since all
 * members are abstract, adding a method here breaks each implementing class until it is added
 * there too.
 */
public interface EpnyControllerState extends EpnyState
{
    /**
     * Redraw names are plain string values that every reader and writer must spell identically,
     * since nothing here checks them.
     */
    public final static String BACK_REDRAW = "backRedraw";
    public final static String SHELL_REDRAW = "shellRedraw";
    public final static String SCREEN_REDRAW = "screenRedraw";
    public final static String FORM_REDRAW = "formRedraw";
    public final static String MODAL_REDRAW = "modalRedraw";
    public final static String POPUP_REDRAW = "popupRedraw";
    
    /**
     * Action names are compared as plain strings, so renaming a value changes what any code
     * matching on it sees.
     */
    public final static String CANCEL_INTERACTION = "cancelInteraction";
    public final static String NEW_INTERACTION = "newInteraction";
    public final static String CLOSE_MODAL = "closeModal";
    public final static String DO_NOTHING = "doNothing";

    /**
     * ERROR_HEADER's value differs from its constant name, so search by the value as well when
     * tracing where it is read or written.
     */
    public final static String ERROR_PAGE = "errorPage";
    public final static String ERROR_HEADER = "epnyError";
    public final static String ERROR_MESSAGE = "errorMessage";
    public final static String ERROR_MESSAGES = "errorMessages";
    public final static String ERROR_STACK_TRACE = "errorStackTrace";
    
    /**
     * These values are spelled like boolean getters but are keys only; this interface stores no
     * flag values.
     */
    public final static String GUEST_ACCESS_ALWAYS_ENABLED = "isGuestAccessAlwaysEnabledForPortal";
    public final static String HISTORY_ENABLED = "isHistoryEnabled";
    
    /**
     * None of the initializers takes arguments apart from the push and invalid-device variants.
     */
    public void initializeRequest();
    /**
     * The same pushId and reset pair is also taken by resetPushFormContext.
     */
    public void initializePushRequest(String pushId, boolean reset);
    public void initializeCacheRequest();
    public void initializeDatePickerRequest();
    public void initializeJspRequest();
    public void initializeBlankRequest();
    public void initializeFileUploadRequest();
    public void initializeFileDownloadRequest();
    public void initializeExportRequest();
    public void initializeEmailLinkRequest();
    public void initializeUrlRequest();
    public void initializeJsRequest();
    public void initializeTFFeedbackRequest();
    /**
     * This is the only initializer that is given the servlet request and response directly.
     */
    public void initializeInvalidDeviceRequest(HttpServletRequest request, HttpServletResponse response);

    /**
     * This is one of three methods here that declare IOException, with sendOutputToResponse and
     * sendURLRedirectToClient, so callers must catch or rethrow it.
     */
    public void finalizeRequest() throws IOException;
    public String getRequestPageId();
    public String getResponsePageId();
    public void setDevice(Device device);
    public boolean isNormalRequest();
    public FieldArray getSingleValueInputFields();
    public FieldArray getMultiValueInputFields();
    public void setLoggedIn(boolean loggedIn);
    public String getLoginScreen();
    public boolean isNew();
    public void setUserToken(String userToken);
    public String getUserToken();
    /**
     * Each error-message setter comes as a pair: the shorter form omits defaultMessage and the
     * longer adds it, while messageKey and args appear in both.
     */
    public void setFormErrorMessage(GUID formId, String messageKey, Object[] args);
    public void setFormErrorMessage(GUID formId, String messageKey, String defaultMessage, Object[] args);
    public void setScreenErrorMessage(GUID screenId, String messageKey, Object[] args);
    public void setScreenErrorMessage(GUID screenId, String messageKey, String defaultMessage, Object[] args);
    public void setFieldErrorMessage(FieldException exception, String message);
    public String getBioFieldErrorMessage(Object bio, String attributeName);
    public void setCurrentScreen(String screenName);
    /**
     * The one-argument overload leaves the navigation flag to the implementation.
     */
    public void setCurrentScreen(String screenName, boolean navigation);
    public String getCurrentScreen();
    public RuntimeScreen getRuntimeScreen(String screenName);
    public void setSelectedFormNumber(SlotInterface slot, int formNumber);
    public void setIncrementalChangesEnabled(String enabled);
    public void includeForm(RuntimeForm form);
    public void popForm();
    public void setIFrameEnabled(String enabled);
    public void setStateServerClass(String className);
    public String getStateServerClass();
    public boolean isRequestRefresh();
    public Controller getController();
    public void setForm(String slotName, int index, RuntimeForm form, boolean display);
    public void pushForm(RuntimeForm form);
    public ActionField getLoginActionField();
    public void setRedisplayAll(boolean redisplayAll);
    public void setScreenNavigation(boolean screenNavigation);
    public void prepareResponse();
    public void finishResponse();
    public void sendOutputToResponse() throws IOException;
    public Metadata getMetadata();
    /**
     * The hidden-fields state implementation in this package treats display target 2 as the modal
     * window when it builds its state field.
     */
    public void setDisplayTarget(int displayTarget);
    public int getRequestWindowType();
    public void addModalDialogArgument(String name, Object value);
    public void addInteractionArgument(String name, Object value);
    public void setRequestWindowType(int windowType);
    public boolean isErrorMode();
    public void setActionField(ActionField actionField);
    public String getOutput();
    public void setController(Object controller);
    public void resetPushFormContext(String pushId, boolean reset);
    public void finalizePushRequest(boolean persist);
    public String getLoginRequestId();
    public void setActionContext(ActionContext actionContext);
    public ActionContext getActionContext();
    public ActionField getSaveActionIfConfirmSaveRequest();
    public boolean isNewInteractionRequest();
    public boolean hasInteractionIdChanged();
    /**
     * Collection here, HashMap at getFieldErrorMap and Stack at getFormStack are raw types, so
     * callers must cast the elements they read.
     */
    public Collection getRuntimeIds(String id);
    public HashMap getFieldErrorMap(DataBean bean);
    public void setFieldErrorMode();
    public boolean hasFieldErrors();
    public String getOpenerWindowSlotLevel();
    public void setOpenerWindowSlotLevel(String slotLevel);
    public void doLogout(boolean invalidateSession);
    public void refreshPushSSOToken();
    public void setLoginFormErrorMessage(String messageKey, Object[] args);
    public void setLoginFormErrorMessage(String messageKey, String defaultMessage, Object[] args);
    public boolean shouldDisplay(RuntimeForm form, boolean checkVisibility);
    public void noPersistState();
    public void loginAsGuest();
    public void releaseResources(boolean releaseAll);
    /**
     * This uses the Boolean wrapper, so shouldCloseInteraction may return null besides true and
     * false, and callers that unbox it must allow for that.
     */
    public void setCloseInteraction(Boolean closeInteraction);
    public Boolean shouldCloseInteraction();
    public RuntimeSlot getRuntimeScreenSlot(String screenName, String slotName);
    public Stack getFormStack();
    public void initializeSliceDownloadRequest();
    public void setInteractionTab(InteractionTab interactionTab);
    public InteractionTab getInteractionTab();
    public void setAskInteractionPushed();
    public void cleanupUserSession(boolean invalidateSession);
    /**
     * This is the only method here declaring EpiException, so callers must catch or rethrow it.
     */
    public void deleteClosedInteraction() throws EpiException;
    public void setCommitted();
    public boolean isCommitted();
    public String getNewInteractionName();
    
    public void initializeStateWithoutUser();
    public String getHelpLocale();
    public boolean setupUrlRequest();
    public void setStringEncoded(boolean stringEncoded);

    public ScreenflowContext getScreenFlowState();
    
    public void sendURLRedirectToClient(String url) throws IOException;
    public void setContentType();
    
}
