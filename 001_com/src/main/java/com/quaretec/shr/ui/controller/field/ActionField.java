/*
 * Represents a triggerable action tied to a slot, a form number, an object id, an event category
 * and code, and an optional form widget. getName packs these into a pipe-separated name and
 * initialize parses such a name back, so the field can be rebuilt from a submitted parameter. The
 * navigation getters ask the action object's navigator for a Navigation keyed by event category,
 * code, slot metadata id and the form's bio class id. getProperties turns the answers into request
 * properties. processAction pushes the field's form, builds the Action and its context, performs
 * it, and pops the form in a finally block.
 */
package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.Navigator;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.ui.action.Action;
import com.quaretec.shr.ui.action.ActionContextImpl;
import com.quaretec.shr.ui.action.ActionObjectImpl;
import com.quaretec.shr.ui.action.ActionObjectInterface;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.GenericEpnyStateImpl;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.algorithm.URIDecoder;
import com.quaretec.shr.util.algorithm.URIEncoder;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;

public class ActionField
    extends Field
{
  private static final ILoggerCategory _log = LoggerFactory.getInstance(ActionField.class);

  /**
   * Type codes; getType returns ACTION for this class.
   */
  public static final int CCF = 0;
  public static final int ACTION = 1;

  public static final String PARAM_SLOT_ID = "SlotId";
  public static final String PARAM_FORM_NUMBER = "FormNumber";
  public static final String CHAINED_FIELD = "ChainedField";
  public static final String PARAM_NAVIGATION_TYPE = "NavigationType";
  public static final String PARAM_STATE_HANDLING = "StateHandling";
  public static final String PARAM_CTRL_CLICK_DISCARD_STATE_HANDLING = "Ctrl click discard";
  public static final String PARAM_TARGET = "target";
  //properties

  protected String slotId;
  protected int formNumber;
  protected GUID objectId;
  protected int eventCategory;
  protected int eventCode;
  protected String formWidgetName;
  protected RuntimeSlot slot;
  /**
   * Created lazily by getActionObject and then reused for every later call on this field.
   */
  private ActionObjectInterface actionObject;
  /**
   * Built once by setCurrentAction and read by callActionMethod.
   */
  protected Action currentAction = null;

  /**
   * Set only by setChained; when true, getProperties adds CHAINED_FIELD with value "1".
   */
  protected boolean chained;

  public ActionField(){}

  /**
   * Delegates with the event category fixed at 2.
   */
  public ActionField(RuntimeSlot slot,
                     int formNumber, GUID objectId, int eventCode, String formWidgetName)
  {
    this(slot, formNumber, objectId, 2,
         eventCode, formWidgetName);
  }

  public ActionField(RuntimeSlot slot,
                     int formNumber, GUID objectId, int eventCategory,
                     int eventCode, String formWidgetName)
  {
    // The slot must be non-null, because its runtime id becomes the slot id written into the name.
    this.slotId = slot.getRuntimeId();
    this.formNumber = formNumber;
    this.objectId = objectId;
    this.eventCategory = eventCategory;
    this.eventCode = eventCode;
    this.formWidgetName = formWidgetName;
    this.slot=slot;
  }

  /**
   * Token 0 is the id letter written by getName and is skipped; tokens 1 to 5 must be present. For
   * example, "A|s1|0|<guid>|2|5|btn" gives slot s1, form 0, category 2, code 5 and widget "btn". A
   * non-numeric token throws NumberFormatException.
   */
  protected void initialize(String name, Object value)
  {
    String tokens[] = Algorithms.split(name, "|", null);
    int len=tokens.length;

    this.slotId = tokens[1];
    this.formNumber = Integer.parseInt(tokens[2]);
    objectId = new GUID(tokens[3]);
    eventCategory = Integer.parseInt(tokens[4]);
    eventCode = Integer.parseInt(tokens[5]);
    // The widget token is optional; when it is absent the widget name stays null.
    this.formWidgetName = len > 6 ? URIDecoder.decode(tokens[6]) : null;
    // Re-resolves the live slot from its runtime id, because only the id travels in the name.
    slot=RuntimeSlot.getRuntimeSlot(slotId);
  }

  /**
   * The token order here must match the indices read by initialize. The widget name is encoded
   * here and decoded there.
   */
  public String getName()
  {
    StringBuffer sb = new StringBuffer(64);

    sb.append(getActionFieldId());
    sb.append("|");
    sb.append(slotId);
    sb.append("|");
    sb.append(formNumber);
    sb.append("|");
    sb.append(objectId == null ? "" : objectId.getStringForInsert());
    sb.append("|");
    sb.append(eventCategory);
    sb.append("|");
    sb.append(eventCode);
    sb.append("|");
    sb.append(formWidgetName == null ? "" :
              URIEncoder.encodeURIComponent(formWidgetName));

    return sb.toString();
  }

  /**
   * Joins the same values as getName but without the id letter, then replaces them with the
   * absolute hash in base 36 behind the id letter. For example, a hash of -1295 becomes 1295,
   * which is "zz", so the result is "Azz". The result cannot be parsed back by initialize.
   */
  public String getShortName()
  {
    StringBuffer sb = new StringBuffer(64);

    sb.append(slotId);
    sb.append("|");
    sb.append(formNumber);
    sb.append("|");
    sb.append(objectId == null ? "" : objectId.getStringForInsert());
    sb.append("|");
    sb.append(eventCategory);
    sb.append("|");
    sb.append(eventCode);
    sb.append("|");
    sb.append(formWidgetName == null ? "" :
              URIEncoder.encodeURIComponent(formWidgetName));

    int val = sb.toString().hashCode(); // Ignore the case where the hashCode is -2147483648

    return getActionFieldId() +
        Integer.toString( (val < 0) ? -val : val, Character.MAX_RADIX);
  }

  public String getValue()
  {
    return null;
  }

  public final String getSlotId()
  {
    return slotId;
  }

  public final int getFormNumber()
  {
    return this.formNumber;
  }

  public final GUID getObjectId()
  {
    return objectId;
  }

  public final int getEventCategory()
  {
    return eventCategory;
  }

  public final int getEventCode()
  {
    return eventCode;
  }

  public final String getFormWidgetName()
  {
    return formWidgetName;
  }

  /**
   * Subclasses override this to change the leading letter used by getName and getShortName.
   */
  protected String getActionFieldId()
  {
    return "A";
  }

  /**
   * processFormType is ignored here; the parameter exists so subclasses can use it.
   */
  public HashMap getProperties(EpnyState controllerState, String processFormType)
  {
    return getProperties(controllerState);
  }

  /**
   * Looking up state handling and navigation type throws EpiRuntimeException when the navigation
   * or either value is missing.
   */
  public HashMap getProperties(EpnyState controllerState)
  {
    HashMap h = new HashMap();

    h.put(PARAM_SLOT_ID, slotId);
    h.put(PARAM_FORM_NUMBER, IntegerConstants.getInteger(formNumber));

    //navigation parameters
    h.put(PARAM_STATE_HANDLING, getStateHandling(controllerState));
    h.put(PARAM_NAVIGATION_TYPE, getNavigationType(controllerState));

    // The key is written only when discarding is off, with value "0"; its absence means the
    // default of true.
    if (!getCtrlClickDiscardStateHandling(controllerState))
      h.put(PARAM_CTRL_CLICK_DISCARD_STATE_HANDLING, "0");

    if (this.chained)
      h.put(this.CHAINED_FIELD, "1");
    return h;
  }


  /**
   * currentAction must already be set by setCurrentAction; processAction calls the two in that
   * order.
   */
  protected final void callActionMethod(EpnyControllerState controllerState) throws
      EpiException
  {
    currentAction.performMethod(controllerState);
  }

  /**
   * The form lookup only makes a missing form fail early with a descriptive error; the Action
   * itself is built from the object id and event codes.
   */
  protected void setCurrentAction(EpnyControllerState cs)
  {
    if (currentAction == null)
    {
      RuntimeForm form = getForm(cs);
      if (form == null)
      {
        if(_log.isDebugEnabled())
        {
          ( (GenericEpnyStateImpl) cs).getFormContext().printFormContext();
        }
        throw new EpiRuntimeException(
            "EXP_NO_FORM_FOR_AF",
            "There was no form found in the form context for " +
            "the slot {0} and the form number {1}. The action field was " +
            "{2}", 0L,
            new String[]{slotId, String.valueOf(formNumber), this.toString()});
      }
      currentAction = new Action(objectId, eventCategory, eventCode);
    }
  }


  public boolean needsState(EpnyControllerState ctlState)
  {
    return true;
  }

  /**
   * Returns true when the navigation has no such property, because true is passed as the default.
   */
  public boolean getCtrlClickDiscardStateHandling(EpnyState controllerState)
  {
    Navigation nav = getNavigation( (EpnyControllerState) controllerState);
    boolean discard = Algorithms.getBooleanValueFromObjectValue(nav.getProperty(this.PARAM_CTRL_CLICK_DISCARD_STATE_HANDLING), true);
    return discard;

  }
  private Navigation getNavigation(EpnyControllerState controllerState)
  {
    return getNavigation(controllerState, false);

  }
  /**
   * With suppressException true, a missing navigation returns null instead of throwing;
   * hasNavigation relies on this.
   */
  private Navigation getNavigation(EpnyControllerState controllerState, boolean suppressException)
  {
    // A list's dynamic toolbar slot has no slot metadata: its navigations are the default ones.
    Navigation nav = getNavigator(controllerState).getNavigation(eventCategory,
        eventCode, slot.getSlotMD() == null ? null : slot.getSlotMD().getID(), getBioClassID(controllerState));
    if (nav == null && !suppressException)
    {
      Object args[] =
          new Object[]
          {
          objectId, slotId, String.valueOf(eventCode),
          getActionObject(controllerState).getName()};
      throw new EpiRuntimeException("EXP_MISSING_NAV_FOR_ACTION_FIELD",
                                    "There is no navigation defined for the " +
                                    "object with id =  {0} " +
                                    "in the slot with id = {1} and event code {2}. " +
                                    "The form widget name is {3}. " +
                                    "Navigation should be defined for every " +
                                    "trigger field (UIAction extension). You may also be getting this error if " +
                                    "you are using a Dynamic Menu, and are using the \"menuClickEvent\" " +
                                    "instead of the \"dynamicMenuClickEvent\". Please be sure to use the latter in " +
                                    "this case.", args);
    }
    return nav;
  }

  public String getStateHandling(EpnyState controllerState)
  {
    Navigation nav = getNavigation( (EpnyControllerState) controllerState);
    String res = nav.getStateHandling();

    if (res == null)
    {
      Object[] args = new Object[]{nav.getName()};
      throw new EpiRuntimeException("EXP_MISSING_STATE_NAV",
                                    "There is no state handling defined for navigation" +
                                    " {0}, It is a required parameter for a navigation.", args);
    }

    return res;
  }

  public final boolean hasNavigation(EpnyState controllerState)
  {
    Navigation nav = getNavigation( (EpnyControllerState) controllerState, true);
    return nav != null;
  }

  protected String getNavigationType(EpnyState controllerState)
  {
    Navigation nav = getNavigation( (EpnyControllerState) controllerState);
    String res = nav.getNavigationType();
    if (res == null)
    {
      Object[] args = new Object[]{nav.getName()};
      throw new EpiRuntimeException("EXP_MISSING_TYPE_NAV",
                                    "There is no navigation type defined for navigation " +
                                    "{0}, It is a required parameter for a navigation.", args);
    }
    return res;
  }

  /**
   * Must be paired with popForm, so the state's form stack stays balanced.
   */
  protected final void pushForm(EpnyControllerState controllerState)
  {
    RuntimeForm form = getForm(controllerState);
    if (form == null)
    {
      if(_log.isDebugEnabled())
      {
        ( (GenericEpnyStateImpl) controllerState).getFormContext().printFormContext();
      }
      throw new EpiRuntimeException("EXP_NO_FORM_FOR_AF",
                                    "There was no form found in the form context for " +
                                    "the slot {0} and the form number {1}. The action field was " +
                                    "{2}", 0L,
                                    new String[]{slotId, String.valueOf(formNumber), this.toString()});
    }

    controllerState.pushForm(form);
  }

  protected final void popForm(EpnyControllerState controllerState)
  {
    controllerState.popForm();
  }


  /**
   * The pop sits in finally so the stack is restored even when the action throws. A failure while
   * popping is only logged, so it does not replace the original exception.
   */
  public void processAction(EpnyControllerState cs) throws EpiException
  {
    pushForm(cs);
    try
    {
      setCurrentAction(cs);
      createActionContext(cs);
      callActionMethod(cs);
    } finally
    {
      try
      {
        popForm(cs);
      } catch (Exception ex)
      {
        // We are already in the finally block.  Let's just report
        // this in the log file.
        this._log.error("EXP_ACTIONFIELD_PROCESS", "Unexpected error popping form", ex);
      }
    }
  }

  /**
   * Returns null when the state has no form for this slot and form number.
   */
  public RuntimeWidget getFormWidget(EpnyControllerState controllerState)
  {
    RuntimeForm f = getForm(controllerState);
    if (f == null)
      return null;
    return f.getFormWidget(formWidgetName);
  }

  public final RuntimeForm getForm(EpnyState controllerState)
  {
    return controllerState.getForm(slotId, formNumber);
  }

  public int getType()
  {
    return ActionField.ACTION;
  }

  //****************************** END Field Implementation *******************************


  public void createActionContext(EpnyControllerState controllerState)
  {
    Slot slot = this.slot.getSlotMD();
    RuntimeWidget w = getFormWidget(controllerState);
    ActionContextImpl actionContext = new ActionContextImpl(controllerState,
        this.getActionObject(controllerState),
        eventCategory,
        eventCode,
        slot,
        w);
    controllerState.setActionContext(actionContext);

  }

  /**
   * Yields null when no form is found; that null is then passed to the navigator lookup.
   */
  private GUID getBioClassID(EpnyState epnyState)
  {
    RuntimeForm f = epnyState.getForm(slotId, formNumber);
    if (f != null)
      return f.getBioClassID();
    return null;
  }

  public void setChained()
  {
    this.chained = true;
  }

  /**
   * Because && binds tighter than ||, this returns false when the state is new and needs state, or
   * when the navigation type is not "SHELL". For example, a non-new state with type "SHELL"
   * chains. The base needsState is always true, so a new state never chains here.
   */
  public boolean shouldChain(EpnyControllerState controllerState)
  {
    if ( (controllerState.isNew()) &&
        (this.needsState(controllerState)) ||
        (!"SHELL".equals(getNavigationType(controllerState))))
      return false;
    return true;
  }

  /**
   * Falls back to the default toString if building the name throws, for example when the slot id
   * is missing.
   */
  public String toString()
  {
    try
    {
      return getName();
    } catch (Exception ex)
    {
      return super.toString();
    }
  }

  public boolean shouldPersistState()
  {
    return true;
  }

  /**
   * The state passed on the first call is the one captured; later calls reuse that object whatever
   * state they pass.
   */
  protected ActionObjectInterface getActionObject(EpnyControllerState controllerState)
  {
    if (actionObject == null)
      actionObject = new ActionObjectImpl(controllerState, objectId);
    return actionObject;
  }

  protected Navigator getNavigator(EpnyControllerState cs)
  {
    return this.getActionObject(cs).getNavigator();
  }


}
