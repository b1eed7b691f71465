package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.NavigationDef;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.element.StringArrayBucket;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class to perform popup navigations.
 * 
 *
 */
public class ModalNavigator extends BasePopupNavigator
{
  /**
   * The target form slot that is referenced by the navigation information
   * I.e. <code>"targetFormSlot"</code>
   *
   */
  public static final String TARGET_FORM_SLOT = "targetFormSlot";
  /**
   * The target screen slot that is referenced by the navigation information
   * I.e. <code>"targetScreenSlot"</code>
   */
  public static final String TARGET_SCREEN_SLOT = "targetScreenSlot";
  /**
   * The target form number that is referenced by the navigation information
   * I.e. <code>"targetFormNumber"</code>
   */
  public static final String TARGET_FORM_NUMBER = "targetFormNumber";
  /**
   * The source form number that is referenced by the navigation information
   * I.e. <code>"sourceFormNumber"</code>
   */
  public static final String SOURCE_FORM_NUMBER = "sourceFormNumber";
  /**
   * The tab identifier to be used within the target slot
   * I.e. <code>"targetTabIdentifier"</code>
   */
  public static final String TARGET_TAB_IDENTIFIER = "targetTabIdentifier";
  /**
   * The unique identifier of the target form slot <code>"targetSlotId"</code>
   */
  public static final String TARGET_SLOT_ID = "targetSlotId";
  /**
   * The unique identifier of the source form slot <code>"sourceSlotId"</code>
   */
  public static final String SOURCE_SLOT_ID = "sourceSlotId";
  /**
   * The name of the action field that triggered the navigation
   * I.e. <code>"targetActionField"</code>
   */
  public static final String TARGET_ACTION_FIELD = "targetActionField";
  /**
   * The target widget names if any that are specified in the navigation details
   * I.e. <code>"targetWidgetNames"</code>
   */
  public static final String TARGET_WIDGET_NAMES = "targetWidgetNames";
  /**
   * The source widget names of a form if any that are specified in the navigation details
   * I.e. <code>"sourceWidgetNames"</code>
   */
  public static final String SOURCE_WIDGET_NAMES = "sourceWidgetNames";
  /**
   * The call back that should be executed to update the widgets specified.
   * I.e. <code>"targetCallbacks"</code>
   */
  public static final String TARGET_CALLBACKS = "targetCallbacks";
  /**
   * The navigation type of the target form
   * I.e. <code>"targetNavigationType"</code>
   */
  public static final String TARGET_NAVIGATION_TYPE = "targetNavigationType";
  /**
   * The value that merits this navigation, i.e. the MenuChoice value
   * I.e. <code>"targetTriggerValue"</code>
   */
  public static final String TARGET_TRIGGER_VALUE = "targetTriggerValue";
  /**
   * The array of mappings between message and value that should be passed in upon return from the modal dialog
   * I.e. <code>"targetTriggerArguments"</code>
   */
  public static final String TARGET_TRIGGER_ARGS = "targetTriggerArguments";
  /**
   * The selected focus bucket
   */
  public static final String SELECTED_FOCUS = "selectedFocus";

  public ModalNavigator(ActionContext ctx, ActionResult result)
  {
    super(ctx, result);
  }

  public int getDisplayTarget()
  {
    return 2;
  }

  /**
   * Works out the target slot and form that receive the popup's data, passes them to the dialog as
   * arguments, populates the popup screen and stores the details in screen buckets.
   * ModalBaseAction reads those buckets back.
   */
  protected void populateScreen() throws EpiException
  {
	// save the screen slot level of the opener in the state
	state.setOpenerWindowSlotLevel(this.form.getContainingSlot().getSlotSuffix());
    // get information on the parameters that are needed to prepare the screen
    List targetWidgets = (List) navInfo.getProperty("targetWidgets");
    List srcWidgets = (List) navInfo.getProperty("sourceWidgets");
    String targetNavType = (String) navInfo.getProperty(TARGET_NAVIGATION_TYPE);
    Integer windowHeight = (Integer)navInfo.getProperty("Window Height");
    Integer windowWidth = (Integer)navInfo.getProperty("Window Width");
    String windowTitle = navInfo.getLabel("title", (EpnyLocale) state.getLocale());
    
    // With no navigation title, the localized product title is used instead: portal or service,
    // defaulting to an empty string.
    if(windowTitle == null)
    {
    	String windowTitleKey = "ServiceProductTitle";
    	
    	if ( state.isPortalRequest() )
    		windowTitleKey = "PortalProductTitle";
    	
    	windowTitle = StringDisplay.getText(state.getLocale().getJavaLocale(), windowTitleKey, "");
    }
    String targetSlotId = null;
    // Stays 0 unless PARENT, FORMSLOT or SELF resolution sets it; SCREENSLOT always targets form
    // 0.
    int formNumber = 0;
    if ("PARENT".equals(targetNavType))
    {
      targetSlotId = form.getParentSlot().getRuntimeId();
      formNumber = form.getParentFormNumber();
    }
    else if ("FORMSLOT".equals(targetNavType))
    {
      FormSlot fs = (FormSlot) navInfo.getProperty(TARGET_FORM_SLOT);
      String formSlotId = fs.getID().toString();
      RuntimeSlot targetSlot = BaseNavigator.getRuntimeSlot(form, formSlotId, state);
      targetSlotId = targetSlot.getRuntimeId();
      TabIdentifier tab = (TabIdentifier) navInfo.getProperty(TARGET_TAB_IDENTIFIER);
      // A tab identifier takes precedence over an explicit form number; with neither, form 0 is
      // used.
      if (tab != null)
      {
        formNumber = targetSlot.getFormNumber(tab.getName());
      }
      else
      {
        Integer targetFormNumber = (Integer) navInfo.getProperty(TARGET_FORM_NUMBER);
        if (targetFormNumber != null)
        {
          formNumber = targetFormNumber.intValue();
        }
      }
    }
    else if ("SCREENSLOT".equals(targetNavType))
    {
      ScreenSlot ss = (ScreenSlot) navInfo.getProperty(TARGET_SCREEN_SLOT);
      // Screen slots are addressed with suffix 0.
      RuntimeSlot rs = new RuntimeSlot(ss.getID().toString(), 0);
      targetSlotId = rs.getRuntimeId();
    }
    else
    {
      // A null type is handled as SELF: the target is the form's own slot and position.
      if (targetNavType != null && !"SELF".equals(targetNavType))
      {
        // Not supported
        Assert.assertCondition(false, "Unrecognized target navigation type: " + targetNavType);
      }
      targetSlotId = form.getContainingSlot().getRuntimeId();
      formNumber = form.getFormNumberInContainingSlot();
    }

    // prepare the navigation details for the target window's screen
    ArrayList targetWidgetNamesList = null;
    ArrayList srcWidgetNamesList = null;
    ArrayList targetCallbacksList = null;
    if (targetWidgets != null)
    {
      targetWidgetNamesList = new ArrayList(targetWidgets.size());
      targetCallbacksList = new ArrayList();
      for (Iterator it = targetWidgets.iterator(); it.hasNext();)
      {
        FormWidget fw = (FormWidget) it.next();
        targetWidgetNamesList.add(fw.getName());
        // One callback per target widget, so the callbacks list stays parallel to the names list.
        targetCallbacksList.add("setValueFromCCF");
      }
    }
    if (srcWidgets != null)
    {
      srcWidgetNamesList = new ArrayList(srcWidgets.size());
      for (Iterator it = srcWidgets.iterator(); it.hasNext();)
      {
        FormWidget fw = (FormWidget) it.next();
        srcWidgetNamesList.add(fw.getName());
      }
    }

    // The check runs only when source widgets are given; target widgets alone are allowed.
    // Example: 2 source widgets against 3 target widgets fail.
    if (srcWidgetNamesList != null && 
        (targetWidgetNamesList == null || srcWidgetNamesList.size() != targetWidgetNamesList.size()))
    {
      Assert.assertCondition(false, 
        "The sourceWidgets and targetWidgets are parallel arrays " +
        "and need to be of equal lenghth if any one of them is specified. " +
        "Fix this before re-trying this navigation.");
    }

    RuntimeForm targetForm = state.getForm(targetSlotId, formNumber);

    ActionObjectInterface actionObject = state.getActionContext().getActionObject();
    ActionField af = new ActionField(
      form.getContainingSlot(),
      form.getFormNumberInContainingSlot(),
      actionObject.getID(),
      2,
      9,
      actionObject.getName());
    // The argument list alternates key and value: SlotId, id, FormNumber, number as text,
    // StateHandling, value.
    if (af.hasNavigation(state))
    {
      ArrayList actionArgs = new ArrayList();
      actionArgs.add("SlotId");
      actionArgs.add(af.getSlotId());
      actionArgs.add("FormNumber");
      actionArgs.add(String.valueOf(af.getFormNumber()));
      actionArgs.add("StateHandling");
      actionArgs.add(af.getStateHandling(state));
      state.addModalDialogArgument(TARGET_TRIGGER_ARGS, actionArgs);
    }
    state.addModalDialogArgument(TARGET_SLOT_ID, targetSlotId);
    state.addModalDialogArgument(TARGET_FORM_NUMBER, String.valueOf(formNumber));
    state.addModalDialogArgument(TARGET_WIDGET_NAMES, targetWidgetNamesList);
    state.addModalDialogArgument(SOURCE_WIDGET_NAMES, srcWidgetNamesList);
    state.addModalDialogArgument(TARGET_CALLBACKS, targetCallbacksList);
    state.addModalDialogArgument(TARGET_TRIGGER_VALUE, af.getName());
    state.addModalDialogArgument("Window Width", windowWidth);
    state.addModalDialogArgument("Window Height", windowHeight);    
    // if no modal dialog title is set up then use the navigation title provided
    if(state.getModalWindowTitle() == null)
    	state.addModalDialogArgument("title", windowTitle);

    String targetScreen = navInfo.getScreenName();
    state.setCurrentScreen(targetScreen, true); // first set current screen
    state.setScreenNavigation(true); // then set the screen navigation

    // navigate to the screen providing the source data into the newly opened window
    Iterator iterator = navInfo.listNavigationDefs();
    DataBean mainFocus = null;
    // Pass one populates every slot and keeps the focus of the slot named PopupBodySlot, which may
    // come after other slots in the list.
    while (iterator.hasNext()) // we iterate twice to first populate the screen and then copy the body focus
    {
      NavigationDef nav = (NavigationDef) iterator.next();
      RuntimeSlot slot = state.getRuntimeScreen(targetScreen).getRuntimeSlot(nav.getScreenSlot().getID().toString());
      targetForm = setTargetSlot(slot, nav, result, state, form, 0);
      // If this is the body of the popup, save the focus 
      if(nav.getScreenSlot().getName().equals("PopupBodySlot"))
      {
    	  mainFocus = targetForm.getFocus();
      }
    }
    
    // In case there are more than one slot to be populated, the other slots would get the focus of the body
    // if they have thir focus set to null
    iterator = navInfo.listNavigationDefs();
    // Pass two runs only after all slots are populated, so the body focus is known; it fills only
    // forms at index 0 whose focus is still null.
    while (iterator.hasNext())
    {
      NavigationDef nav = (NavigationDef) iterator.next();
      RuntimeSlot slot = state.getRuntimeScreen(targetScreen).getRuntimeSlot(nav.getScreenSlot().getID().toString());
      if(state.getForm(slot.getRuntimeId(), 0).getFocus() == null && mainFocus != null)
      {
    	  // If we have more than one slot, the focus gets copied over after the screen
    	  // is finished activating the forms
    	  state.getForm(slot.getRuntimeId(), 0).setFocus(mainFocus);
      }
    }

    // Store the target and source details as screen buckets for the modal dialog extensions
    
    StringArrayBucket bucket = new StringArrayBucket(targetWidgetNamesList);
    state.setScreenBucket(TARGET_WIDGET_NAMES, bucket);
    
    StringBucket sb = new StringBucket(targetSlotId);
    state.setScreenBucket(TARGET_SLOT_ID, sb);
    
    sb = new StringBucket(af.getName());
    state.setScreenBucket(TARGET_ACTION_FIELD, sb);

    // The target form number is stored as an IntBucket here but sent to the dialog as a String
    // above; readers must use the matching form.
    IntBucket ib = new IntBucket(new Integer(formNumber));
    state.setScreenBucket(TARGET_FORM_NUMBER, ib);

    // Save off the information about the source form and slot
    sb = new StringBucket(form.getContainingSlot().getRuntimeId());
    state.setScreenBucket(SOURCE_SLOT_ID, sb);

    ib = new IntBucket(new Integer(form.getFormNumberInContainingSlot()));
    state.setScreenBucket(SOURCE_FORM_NUMBER, ib);

    // Starts empty; ModalBaseAction.selectTargetFocus later stores the chosen bean id.
    UIBeanBucket beanBucket = new UIBeanBucket(null, state.getBeanManager());
    state.setScreenBucket(SELECTED_FOCUS, beanBucket);
  }

  protected void processScreenFlow() throws EpiException
  {
    // no screen flow processing for modal navigation

  }

}
