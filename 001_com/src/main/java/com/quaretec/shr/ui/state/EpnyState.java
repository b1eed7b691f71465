package com.quaretec.shr.ui.state;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.controller.field.DynamicMenuActionField;
import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.controller.field.InputField;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketAssignment;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.EscapingWriter;
import com.quaretec.shr.ui.util.device.Device;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.tags.EpiTagException;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Per-request state used while rendering forms and handling actions. It extends StateInterface, so
 * any EpnyState can be passed to ScreenflowContext.updateScreenflowContext.
 * ScreenflowStepFormContainer casts that argument to GenericEpnyStateImpl, so other
 * implementations fail there.
 */
public interface EpnyState extends StateInterface
{
  /**
   * Fixed key text for this state. It names EpnyViewState rather than this interface, so it does
   * not follow class renames. Readers and writers must share this constant; copying the text in
   * two places risks a mismatch.
   */
  public static final String REQUEST_VARNAME = "com.quaretec.shr.ui.state.EpnyViewState";
  /**
   * Shared key name. Code that stores an exception under it and code that reads it back must both
   * use this constant.
   */
  public static final String EXCEPTION = "exception";

  /**
   * @return device this form is targeted for
   */
  public Device getDevice();
  /**
   * @param screenName
   * @param assignment
   */
  public void setBucketAssignment(String screenName, BucketAssignment assignment);
  /**
   * @param formId
   * @return the bucket assignment
   */
  public BucketAssignment getBucketAssignment(String formId);
  /**
   * @param formId
   * @return the bucket
   */
  public Bucket getBucket(String formId);
  /**
   * @param formId
   * @param bucket
   */
  public void setBucket(String formId, Bucket bucket);
  /**
   * @return Collection of field names,values/Bucket references, into the request as a name to
   *         {@link com.quaretec.shr.ui.element.Bucket Bucket} or value map
   */
  public FieldArray saveState();
  /**
   * @param formId
   * @param actionTarget
   * @param actionLabel
   * @return action field registered for the parameters
   */
  public ActionField registerAction(GUID formId, int actionTarget, String actionLabel);
  /**
   * @param formId
   * @param actionTarget
   * @param screenFormNumber
   * @param actionLabel
   * @return action field modified according to the parameters
   */
  public ActionField registerAction(GUID formId, int actionTarget, int screenFormNumber, String actionLabel);
  /**
   * @param formId
   * @param actionTarget
   * @param actionLabel
   * @param dynamicFieldName
   * @param dynamicFieldValue
   * @return action field modified according to the parameters
   */
  public DynamicMenuActionField registerAction(GUID formId, int actionTarget, String actionLabel, String dynamicFieldName, int dynamicFieldValue);
  /**
   * @return form error message
   */
  public String getFormErrorMessage();
  /**
   * @return screen error message
   */
  public String getScreenErrorMessage();
  /**
   * @return chained action field
   */
  public ActionField getChainedActionField();
  /**
   * @param formSlotId
   * @param name
   * @param mandatory
   * @return the field within the specified form slot for the specified name
   */
  public InputField getField(String formSlotId, String name, boolean mandatory);
  /**
   * @return field names
   */
  public HashMap getFieldNames();
  /**
   * @return display actions
   */
  public HashMap getDisplayActions();
  /**
   * clears field names
   */
  public void clearFieldNames();
  /**
   * @return http servlet request
   */
  public HttpServletRequest getRequest();
  /**
   * @return http servlet response
   */
  public HttpServletResponse getResponse();
  /**
   * @return UI bean manager
   */
  public UIBeanManager getBeanManager();
  /**
   * @return value indicating whether incremental changes are enabled or not
   */
  public boolean isIncrementalChangesEnabled();
  /**
   * @param enabled
   */
  public void setIncrementalChangesEnabled(boolean enabled);
  /**
   * @return isIFrameEnabled
   */
  public boolean isIFrameEnabled();
  /**
   * @param slotId
   * @param formNumber
   * @return the form
   */
  public RuntimeForm getForm(String slotId, int formNumber);
  /**
   * @return all forms
   */
  public ArrayList getAllForms();
  /**
   * @param slotId
   * @return all forms for slot
   */
  public ArrayList getAllForms(String slotId);
  /**
   * @return the current form
   */
  public RuntimeForm getCurrentForm();
  /**
   * @return the current action field
   */
  public ActionField getActionField();
  /**
   * @return value indicating whether screen navigation
   */
  public boolean isScreenNavigation();
  /**
   * @return whether or not to redisplay all
   */
  public boolean shouldRedisplayAll();
  /**
   * @param form
   * @return value indicating whether or not the form should be displayed
   */
  public boolean shouldDisplay(RuntimeForm form);
  /**
   * @return the locale
   */
  public LocaleInterface getLocale();
  /**
   * @return the user bean
   */
  public UserBean getUserBean();
  /**
   * @param error
   */
  public void setFormRenderingError(EpiTagException error);
  /**
   * @return any form rendering error
   */
  public EpiTagException getFormRenderingError();
  /**
   * @param isGet
   */
  public void setIsGetRequest(boolean isGet);
  /**
   * @return value indicating whether the request is for a get
   */
  public boolean isGetRequest();
  /**
   * @return value indicating whether the request comes from the staging frame
   */
  public boolean isStagingFrameRequest();
  /**
   * @return value indicating whether the request comes from a portal
   */
  public boolean isPortalRequest();
  /**
   * @return value indicating whether request is in old format
   */
  public boolean isOldRequest();
  /**
   * @param isEmail
   */
  public void setIsEmailRequest(boolean isEmail);
  /**
   * @return value indicating whether request is an email
   */
  public boolean isEmailRequest();
  /**
   * @return value indicating whether request is a URL
   */
  public boolean isUrlRequest();
  /**
   * @return value indicating whether request is a JavaScript
   */
  public boolean isJsRequest();
  /**
   * @return old interation ID
   */
  public String getOldInteractionId();
  /**
   * @return value indicating whether the user is logged in
   */
  public boolean isLoggedIn();
  /**
   * @return value indicating whether request is from logged in page
   */
  public boolean fromLoginPage();
  /**
   * @return the display type
   */
  public String getDisplayType();
  /**
   * @return the display target
   */
  public int getDisplayTarget();
  /**
   * @return modal dialog arguments
   */
  public HashMap getModalDialogArguments();
  /**
   * @return interaction arguments
   */
  public HashMap getInteractionArguments();
  /**
   * @return history arguments
   */
  public HashMap getHistoryArguments();
  /**
   * @param historyArguments
   */
  public void setHistoryArguments(HashMap historyArguments);
  /**
   * @return value indicating whether the history label is set
   */
  public boolean isHistoryLabelSet();
  /**
   * @param historyLabelSet
   */
  public void setHistoryLabelSet(boolean historyLabelSet);
  /**
   * @return the escaping writer
   */
  public EscapingWriter getWriter();
  /**
   * @param field
   */
  public void setInputFieldReadonly(InputField field);
  /**
   * @return value which determines whether the parent should be notified on submit
   */
  public boolean notifyModalParent();
  /**
   * @return value determining whether history is enabled or not
   */
  public boolean isHistoryEnabled();
  /**
   * @param historyEnabled
   */
  public void setHistoryEnabled(boolean historyEnabled);
  /**
   * @param key
   * @param bucket
   */
  public void setScreenBucket(String key, Bucket bucket);
  /**
   * @param key
   * @return the value of the screen bucket
   */
  public Bucket getScreenBucket(String key);
  /**
   * @return value which tells if this is the top level EPNY interaction.
   *         This is the one that finishes the response to the browser.
   */
  public boolean isHomeInteraction();
  /**
   * @return url for this request
   */
  public String getRequestURL();
  /**
   * @return session ID
   */
  public String getSessionId();
  /**
   * @return value returning a window type for the incoming request
   */
  public int getIncomingRequestWindowType();
  /**
   * @return value indicating whether active editing is on
   */
  public boolean isActiveEditingOn();
  /**
   * @return value indicating whether recreating has been done or not
   */
  public boolean isRecreated();
  /**
   * @return value indicating whether save had been done
   */
  public boolean wasSaveDone();

  /**
   * @return value indicating whether editing was underway and the save was either not done yet or failed
   */
  public boolean wasUncommitedSaveDone();
  /**
   * @return value indicating whether the state has expired
   */
  public boolean hasExpired();
  /**
   * @return value indicating whether save has failed
   */
  public boolean hasSaveFailed();

  /**
   * The accessors from here down declare no null contract. Callers should not assume a non-null
   * result unless the implementation guarantees one.
   */
  public BioAttributeFormatter getBioAttributeFormatter();
  
  public boolean isTestModeOn();
  
  public String getApplicationName();
  
  /**
   * Can return null: PersistentStateImpl.getApplicationId checks for that before reading the ID.
   */
  public AppApplication getApp();

  public String getRequestURISuffix();
  
  public RuntimeForm getLoginFormFromFormContext();

}
