package com.quaretec.shr.ui.state;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.ui.action.ActionObjectInterface;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Client-visible interface to SessionState.
 *
 */
public interface StateInterface
{
  /**
   * Returns the current locale associated with the session
   * @return current session Locale
   */
  public LocaleInterface getLocale();

  /**
   * Returns the user associated with the session.
   * @return this session's user
   */
  public UserInterface getUser();

  /**
   * Returns the string associated with the given bucket.
   * @param bucketName String name of the bucket to be searched.
   * @return String value associated with the given bucketName @ getActionObject().getCurrentFormName() or in global session state
   */
  public String getBucketValueString(String bucketName);

  /**
   * Returns the string array associated with the given bucket.
   * @param bucketName String name of the bucket to be searched.
   * @return ArrayList of String values
   */
  public ArrayList getBucketValueStringArray(String bucketName);

  /**
   * Returns the Bean Object associated with the given bucket.
   * @param bucketName String of the bucket to be searched.
   * @return DataBean object stored in the bucket
   */
  public DataBean getBucketValueDataBean(String bucketName);

  /**
   * Returns the int associated with the given bucket.
   * @param bucketName String of the bucket to be searched.
   */
  public int getBucketValueInt(String bucketName);
  
  /**
   * store the given value in bucket name given under current screen name else current page in the  session state
   * @param bucketName String of the bucket to be searched.
   * @param valueInt int value to put into bucket
   */
  public void setBucketValue(String bucketName, int valueInt);
    /**
     * store the given value in bucket name given under current screen name else current page in the session state
     *  @param bucketName String of the bucket to be searched.
     *  @param valueStr String value to put into bucket
     */
  public void setBucketValue(String bucketName, String valueStr);

  /**
   * Returns the temporary UnitOfWork associated with the session
   * @return temporary unit of work
   */
  public UnitOfWorkBean getTempUnitOfWork();

  /**
   * Returns the default UnitOfWork associated with the session
   * @return default unit of work
   */
  public UnitOfWorkBean getDefaultUnitOfWork();

  /** return the Bean Object in display as well as in edit view from selected form
   * @return DataBean from the selected form
   */
  public DataBean getFocus();

  /** Retrieve the currently associated Request object
   * @return The current request object
   */
  public HttpServletRequest getRequest();

  /** Retrieve the currently associated Response object
   * @return The current response object
   */
  public HttpServletResponse getResponse();

  /** Store the interaction name.
   * @param interactionName  Interaction Name (Usually processObjectId for State Modeling )
   */
  public void setInteractionName(String interactionName);

  /** Retrieve the name of the interaction currently associated with the session.
   *  Note:  This does not always have to be a processObjectId.
   * @return Interaction name
   */
  public String getInteractionName();

  /**
   * Return the id attribute for the current interaction
   */

  public String getInteractionId();
    /** Set the interaction id for the current interaction
     *
     * @param interactionId
     */
  public void setInteractionId(String interactionId);

  /** Tells the session that the current interaction is being canceled.
   *  This is called if the back button is pressed or a cancel button is pressed in any popup menu.
   */
  public void cancelInteraction();

  /**
   *Signals that the currently open modal window should be closed.
   *@param bClear_singlereturnvalue if true, clears any value in the singleReturnValue field
   */
  public void closeModal(boolean bClear_singlereturnvalue);

  /**
   * Return the focus object of this bean's ancestor by the specified number of levels or generations.
   * For example you may want to get the focus object of the grandparent (two levels up), which would
   * be passed in as level 2.
   * This is for getting a specific focus rather than the current focus.
   */
  public DataBean getAncestorFocus(int generations);

  /**
   * Return the currently active action object.  will return null if an action object has not been instantiated.
   */
  public ActionObjectInterface getActionObject();
  /** Returns the currentRuntimeForm. 
   */
 public RuntimeFormInterface getCurrentRuntimeForm();
  /** Returns a RuntimeForm found in the list of a runtime form for the specified GroupInfoBeanView 
     * defined as a slot of another runtime form. This is intended to be called by a visualization to 
     * retrieve the runtime form for a contained slot.
     * @param groupInfoSlot the slot to search
     * @param formNumber specific known index into the list of runtime forms if known or -1 for
     *         the runtime form currently selected.      
     */
  public RuntimeFormInterface getRuntimeForm(SlotInterface groupInfoSlot,int formNumber);
    /** Returns a RuntimeForm found in the list of a runtime form for the specified GroupInfoBeanView 
     * defined as a slot of another runtime form. This is intended to be called by a visualization to 
     * retrieve the runtime form for a contained slot.
     * @param groupInfoSlot the slot
     * @param formType Type of the form to retrieve.     
     */
  public RuntimeFormInterface getRuntimeForm(SlotInterface groupInfoSlot,String formType);

  /**
   * Returns the index of a GroupInfo View that is currently selected.
   * @param groupInfoSlot GroupInfoBeanView defined as a slot.
   */
  public int getSelectedFormNumber(SlotInterface groupInfoSlot);

  /**
   * Returns the EpnyServiceManager.
   */
  public EpnyServiceManager getServiceManager();
  
  /** 
   * Retrieve a PageContext variable stored at a specified screen index
   * @param key String attribute key
   * @return DataBean found at the specified key
   */
  public DataBean getDataBeanFromScreenTabContext(String key);
  
  /**
   * Retrieve the value for the specified URL parameter
   * @param parmName String name of the parameter to retrieve.
   */
  public String getURLParameter(String parmName);
  
  /**
   * Set the title for any modal window that may be open.
   * @param title The title to display in the window when it opens.
   */
   public void setModalWindowTitle(String title);
   /**
    * Retrieve the title for any modal window that is open
    * @return The title for the window.
    */
   public String getModalWindowTitle();
   
   /**
    * Returns the ScreenFlowStep stack used by screen flow for recursive screen flow calls.
    */
   public Stack getScreenFlowStepStack();
   
   /**
    * Returns the name of the screen flow currently running in the ui shell.  Returns null if there
    * is no screen flow running.
    */
   public String getScreenFlowName();
   
   /**
    * Returns the RuntimeFormInterface found who's name matches the specified name
    * @param parent the runtime form to short circuit if it is the target form
    * @param targetFormName the name of the form to search for.
    * @return the form matching the name or null if not found.
    */
   public RuntimeFormInterface findForm(RuntimeFormInterface parent, String targetFormName);
   
   /**
    * Returns all of the RuntimeFormInterfaces found who's name matches the specified name
    * @param parent the runtime form to short circuit if it is the target form
    * @param targetFormName the name of the forms to search for.
    * @return the list of forms matching the name or null if not found.
    */
   public RuntimeFormInterface[] findForms(RuntimeFormInterface parent, String targetFormName);

   /**
    * Get the value of a variable that exists in the state at the form level.  A "form context variable" is
    * either an EpiBoolean, EpiInteger, EpiString.  There is no concept of an array of form context variables
    * because we have full support for arrays as attributes (complex, instance, and slots) 
    */
   public Object getFormContextVar(String varName);
   
   /**
    * Return a value into the form's context variable map.  The value passed can be an EpiString, an
    * EpiBoolean, or an EpiInteger.  There is no concept of an array of form context variables
    * because we have full support for arrays as attributes (complex, instance, and slots) 
    */
   public void setFormContextVar(String varName, Object value) throws EpiException;
   
   /**
    * Remove a variable that exists in the state at the form level.  A "form context variable" is
    * either an EpiBoolean, EpiInteger, EpiString.  There is no concept of an array of form context variables
    * because we have full support for arrays as attributes (complex, instance, and slots) 
    */
   public void removeFormContextVar(String varName) throws EpiException;
   
}
