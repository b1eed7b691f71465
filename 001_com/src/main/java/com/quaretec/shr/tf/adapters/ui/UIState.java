/*
 * Turns the state of a controller request into a HashMap and posts it to the testing-framework
 * service under a routing key built from the user id, or, for the "uiFeedback" abend, passes on
 * client feedback read from the "tfData" request parameter. post collects screen, page id, locale
 * and interaction id, and setForms/setForm add a "Form" map. That map leaves out forms in hidden
 * slots and toolbars shadowed by an ancestor's visible toolbar, and it records hidden and
 * read-only widget and menu paths. getState and setTopScreen work on a state map kept as an Info
 * extension. They fill placeholder screen and page values from the previous state and track the
 * screen beneath a popup.
 */
package com.quaretec.shr.tf.adapters.ui;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.tf.adapters.metadata.MetaLoader;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionObjectInterface;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeMenu;
import com.quaretec.shr.ui.view.RuntimeMenuElement;
import com.quaretec.shr.ui.view.RuntimeMenuInterface;
import com.quaretec.shr.ui.view.RuntimeMenuItemInterface;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.ui.view.RuntimeWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class UIState extends UIMeta
{

  /**
   * Shared logger from Reporter, handed to Info.reportWarning when no response name is found.
   */
  protected static Object _log = Reporter.getLog(UIState.class);

  /**
   * Returns true on every path; a non-"uiFeedback" abend, including null, takes the full state
   * path.
   */
  public static boolean post(EpnyControllerState inState, String abend, TestingFrameworkService tfService)
  {
    HashMap state = new HashMap();

    if ((abend != null) && (abend.equals("uiFeedback")))
    {
      ArrayList feedbackData = new ArrayList();
      String userId = null;
      String routingKey = "";

      // When tfData held a "userId" token, parseClientResponse inserts that id at index 0, ahead
      // of the grouped lists.
      UIState.parseClientResponse(inState.getRequest(), feedbackData);

      if ((feedbackData.get(0) != null) && ((feedbackData.get(0) instanceof String)))
      {
        userId = (String)feedbackData.get(0);
        // For user id "7" the key is "user7"; with no id, userId stays null and the key stays
        // empty.
        routingKey = new StringBuffer().append("user").append(userId).toString();
        feedbackData.remove(0);
      }
      state.put("uiFeedback", feedbackData);

      tfService.post(null, "Client", "_uiActionResponse_Feedback", userId, routingKey, state);

      return true;
    }

    String userId = inState.getUser().getName();
    String routingKey = new StringBuffer().append("user").append(userId).toString();

    String screen = inState.getCurrentScreen();

    // Nothing is posted for this screen.
    if ("CCF Screen".equals(screen)) {
      return true;
    }
    state.put("application", inState.getApplicationName());

    if ("CCF Open Menu Screen".equals(screen))
    {
      // Literal placeholders, which setTopScreen later replaces with the previous state's real
      // screen and page id.
      state.put("Screen", "Screen");
      state.put("PageId", "PageId");
    }
    else
    {
      state.put("Screen", screen);
      state.put("PageId", inState.getResponsePageId());

      // May overwrite the PageId just stored with "0".
      closedInteraction_Workaround(inState, state);
    }
    EpnyLocale locale = (EpnyLocale)inState.getLocale();
    if (locale != null) {
      state.put("locale", locale.getName());
    }
    String interactionId = inState.getInteractionId();
    if (interactionId != null) {
      state.put("InteractionId", interactionId);
    }
    ActionObjectInterface actionObject = null;
    ActionContext actionContext = inState.getActionContext();
    if (actionContext != null) {
      actionObject = inState.getActionContext().getActionObject();
    }
    UIState.setForms(inState, state);

    if ((inState.isErrorMode()) || (inState.hasFieldErrors()) || (inState.hasSaveFailed()))
    {
      // The error post comes first and shares the same state map with the response post that
      // follows.
      tfService.post(null, "Client", "_isError", userId, routingKey, state);
    }
    tfService.post(null, "Client", UIState.getResponse(actionObject), userId, routingKey, state);

    return true;
  }

  /**
   * Splits tfData on "|" and groups the tokens. Each "InteractionId", "TFPASS", "TFERROR" or
   * "TFWARNING" closes the current group and opens a new one headed by that marker. "userId" takes
   * the next token as the id. Trace "userId|7|TFPASS|a|TFERROR|b" gives data ["7", [userId],
   * [TFPASS, a], [TFERROR, b]] and returns false, because a TFERROR was seen.
   */
  private static boolean parseClientResponse(HttpServletRequest request, ArrayList data)
  {
    boolean isOk = true;
    String tfdata = request.getParameter("tfData");
    StringTokenizer strTok = new StringTokenizer(tfdata, "|");

    String userId = null;
    ArrayList value = new ArrayList();

    while (strTok.hasMoreTokens()) {
      String next = strTok.nextToken();

      if (next.equals("userId"))
      {
        userId = strTok.nextToken();
      }
      else if ((next.equals("InteractionId")) || (next.equals("TFPASS")) || (next.equals("TFERROR")) || (next.equals("TFWARNING")))
      {
        if (next.equals("TFERROR")) {
          isOk = false;
        }
        if (value.size() > 0) {
          data.add(value);
        }
        value = new ArrayList();
      }

      // Runs for markers and for "userId" too, so each marker heads its group; the consumed id
      // token itself is not added.
      value.add(next);
    }

    if (value.size() > 0) {
      data.add(value);
    }
    if (userId != null) {
      // Placed at index 0 after all groups, where post expects the id.
      data.add(0, userId);
    }
    return isOk;
  }

  /**
   * getAllForms is read as a list of lists of RuntimeForm, and the "Form" map is keyed by form
   * name. One form under a name is stored as its Object[]; a second form with the same name turns
   * the entry into an ArrayList of arrays.
   */
  private static void setForms(EpnyControllerState inState, HashMap state)
  {
    ArrayList allForms = inState.getAllForms();
    HashMap forms = new HashMap();
    state.put("Form", forms);

    Iterator all = allForms.iterator();
    while (all.hasNext()) {
      Iterator iter = ((ArrayList)all.next()).iterator();

      while (iter.hasNext()) {
        RuntimeForm form = (RuntimeForm)iter.next();
        Object[] theForm = UIState.setForm(form, allForms);

        if (theForm == null)
        {
          continue;
        }
        Object sameNameForms = forms.get((String)theForm[2]);

        if (sameNameForms == null)
        {
          forms.put((String)theForm[2], theForm);
        }
        else if ((sameNameForms instanceof Object[])) {
          ArrayList sameNameFormsAL = new ArrayList();
          sameNameFormsAL.add(sameNameForms);
          sameNameFormsAL.add(theForm);
          forms.put((String)theForm[2], sameNameFormsAL);
        }
        else {
          ((ArrayList)sameNameForms).add(theForm);
        }
      }
    }
  }

  /**
   * Returns null for a form whose slot is hidden, or for a toolbar shadowed by an ancestor;
   * setForms skips those.
   */
  private static Object[] setForm(RuntimeForm form, ArrayList forms)
  {
    Object[] theForm = null;

    RuntimeForm parentForm = form.getParentForm();
    RuntimeSlot slot = form.getContainingSlot();

    boolean slotHidden = isSlotHidden(slot);

    if ((slotHidden) || ((form.getFormType().equals("TOOLBAR")) && (UIState.isToolbarOverriddenByAncestor(form, forms))))
    {
      return null;
    }

    HashSet[] widgetSets = UIState.getWidgetSets(form);

    // Array layout: 0 hidden paths, 1 read-only paths, 2 name, 3 form type, 4 form number, 5
    // "_uiSelected"/"_uiLoaded"/null, 6 parent name, 7 parent number, 8 "#%" plus slot runtime id,
    // 9 slot name, 10 and 11 null, 12 focus reference, 13 type, 14 localized error message.
    theForm = new Object[] { widgetSets[0], widgetSets[1], form.getName(), form.getFormType(), UIState.getFormNumber(form, slot), form.isSelectedInTabOrLink() ? "_uiSelected" : form.hasBeenDisplayedPreviously() ? "_uiLoaded" : null, parentForm != null ? parentForm.getName() : null, parentForm != null ? Integer.toString(parentForm.getFormNumber()) : null, slot != null ? new StringBuffer().append("#%").append(slot.getRuntimeId()).toString() : null, slot != null ? slot.getName() : null, null, null, UIState.getFormFocusRef(form), form.getType(), form.getLocalizedErrorMessage() };

    return theForm;
  }

  /**
   * Form number "0" becomes "+0" when the containing slot's metadata is a FormSlot whose usage
   * supports multiple tabs; other numbers pass through unchanged.
   */
  private static String getFormNumber(RuntimeForm form, RuntimeSlot parentSlot) {
    String formNumber = Integer.toString(form.getFormNumber());
    if ("0".equals(formNumber)) {
      Slot slot = (parentSlot != null) ? parentSlot.getSlotMD() : null;
      if (slot instanceof FormSlot) {
        if (((FormSlot)slot).getFormSlotUsage().supportMultipleTabs())
        {
          formNumber = "+0";
        }
      }
    }
    return formNumber;
  }

  /**
   * A toolbar is suppressed only if it has a grandparent form, its name is not exempt, and
   * formContainsToolbar finds a visible toolbar from the grandparent upward.
   */
  private static boolean isToolbarOverriddenByAncestor(RuntimeForm toolbar, ArrayList forms) {
    RuntimeForm parentForm = toolbar.getParentForm();
    RuntimeForm grandParentForm = null;

    boolean isOk = false;

    if ((!UIState.isToolbarOverrideExemption_Workaround(toolbar.getName())) && (parentForm != null)) {
      grandParentForm = parentForm.getParentForm();

      if (grandParentForm != null) {
        isOk = UIState.formContainsToolbar(grandParentForm, toolbar, forms);
      }
    }

    return isOk;
  }

  /**
   * A slot is hidden only if it exists and its "hidden" property is Boolean true.
   */
  private static boolean isSlotHidden(RuntimeSlot slot)
  {
    Object hiddenProp = (slot != null) ? slot.getProperty("hidden") : null;
    return (hiddenProp instanceof Boolean) && ((Boolean)hiddenProp).booleanValue();
  }

  /**
   * Scans every form for a TOOLBAR child of form (matched by id) whose slot is not hidden. If
   * none, it climbs to the parent form, stopping with false at the root or at a "LINKED ITEMS"
   * form.
   */
  private static boolean formContainsToolbar(RuntimeForm form, RuntimeForm originalToolbar, ArrayList forms)
  {
    RuntimeForm parentForm = null;
    RuntimeForm tform = null;
    RuntimeSlot slot = null;
    RuntimeForm formParentForm = null;
    boolean slotHidden = false;
    Iterator iter1 = forms.iterator();

    while (iter1.hasNext()) {
      Iterator iter = ((ArrayList)iter1.next()).iterator();

      while (iter.hasNext()) {
        tform = (RuntimeForm)iter.next();

        slot = tform.getContainingSlot();
        parentForm = tform.getParentForm();

        if (parentForm == null) {
          continue;
        }

        if (!parentForm.getId().equals(form.getId())) 
          continue;
        slotHidden = isSlotHidden(slot);
        if (tform.getFormType().equals("TOOLBAR")) {
          if (!slotHidden)
            return true;
        }
      }
    }
    formParentForm = form.getParentForm();

    if (formParentForm != null)
    {
      if (form.getFormType().equals("LINKED ITEMS"))
      {
        return false;
      }
      return UIState.formContainsToolbar(formParentForm, originalToolbar, forms);
    }
    return false;
  }

  /**
   * Set 0 collects hidden widget and menu paths, set 1 read-only widget names. A widget counts as
   * hidden if its "hidden" property is true or it sits at row 0, col 0 with listCol absent or 0.
   * Read-only applies only to non-hidden widgets. Menu trees are walked only for visible, writable
   * menu widgets. The row, col and listCol properties are cast to Integer.
   */
  private static HashSet[] getWidgetSets(RuntimeForm form)
  {
    HashSet[] sets = new HashSet[2];
    sets[0] = new HashSet();
    sets[1] = new HashSet();

    String formName = form.getName();

    Iterator it = form.getFormWidgetsUnrestricted();

    while (it.hasNext()) {
      RuntimeWidget widget = (RuntimeWidget)it.next();
      if (widget == null)
      {
        continue;
      }
      // For example, row 0, col 0 and listCol 3 is not hidden by position, while row 0, col 0 and
      // no listCol is.
      boolean bHidden = (widget.getBooleanProperty("hidden", false)) || ((widget.getProperty("row") != null) && (((Integer)widget.getProperty("row")).intValue() == 0) && (widget.getProperty("col") != null) && (((Integer)widget.getProperty("col")).intValue() == 0) && ((widget.getProperty("listCol") == null) || (((Integer)widget.getProperty("listCol")).intValue() == 0)));

      boolean bReadOnly = (!bHidden) && (widget.getBooleanProperty("readonly", false));

      if ((bHidden) || (bReadOnly))
      {
        UIState.addToSet(sets, formName, widget.getName(), bReadOnly);
      }
      else
      {
        String widgetType = widget.getType();

        if ((widgetType.equals("navigation menu")) || (widgetType.equals("dropdown menu")) || (widgetType.equals("tree menu")))
        {
          UIState.addMenuElementToSet(sets, formName, new RuntimeMenu((Menu)widget.getProperty("menuID"), widget), widget.getName(), 0);
        }
      }
    }

    return sets;
  }

  /**
   * Walks a menu tree, adding hidden menus and menu items to the hidden set. The root uses the
   * widget name as its path; each deeper element appends "$$$" plus its ID, e.g. "nav$$$m1$$$i2".
   * Depths 0 to 5 are visited and deeper elements are ignored.
   */
  private static void addMenuElementToSet(HashSet[] sets, String formName, RuntimeMenuElement rme, String pathName, int depth)
  {
    if ((depth >= 6) || (rme == null)) {
      return;
    }
    boolean isHidden = false;

    if (depth != 0) {
      pathName = new StringBuffer().append(pathName).append("$$$").append(rme.getID()).toString();
    }

    if ("menu".equals(rme.getType())) {
      // A hidden menu is recorded as one path, and its children are not visited.
      if (((RuntimeMenuInterface)rme).getBooleanProperty("hidden", false)) {
        isHidden = true;
      }
      else
      {
        Iterator it = ((RuntimeMenu)rme).getElements();

        while (it.hasNext())
          UIState.addMenuElementToSet(sets, formName, (RuntimeMenuElement)it.next(), pathName, depth + 1);
      }
    }
    else if (("menu_item".equals(rme.getType())) && 
      (((RuntimeMenuItemInterface)rme).getBooleanProperty("hidden", false))) {
      isHidden = true;
    }

    if (isHidden)
      UIState.addToSet(sets, formName, pathName, false);
  }

  /**
   * Index 1 holds read-only names and index 0 hidden ones; menu elements always go to index 0.
   */
  private static void addToSet(HashSet[] sets, String formName, String pathName, boolean bReadonly)
  {
    sets[(bReadonly ? 1 : 0)].add(pathName);
  }

  /**
   * Returns the bio ref for a bio focus or the collection ref for a bio-collection focus. If
   * getting the collection ref throws, it prints the stack trace and returns null.
   */
  private static Object getFormFocusRef(RuntimeForm form) {
    DataBean focus = form.getFocus();
    if (focus != null) {
      if (focus.isBio())
      {
        return ((BioBean)focus).getBioRef();
      }
      if (focus.isBioCollection())
        try {
          return ((BioCollection)focus).getBioCollectionRef();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
    return null;
  }

  /**
   * A response from the list workaround wins; otherwise the name is looked up in MetaLoader by
   * action id. If both yield null, "_uiActionResponse_none" is used, with a warning only when
   * metadata is loaded.
   */
  private static String getResponse(ActionObjectInterface actionObject)
  {
    String response = null;
    String widgetId = null;

    if (actionObject != null) {
      response = UIHelper.getResponseType_ListWorkaround(actionObject);

      if (response == null)
      {
        response = MetaLoader.getResponse(actionObject.getID().toString());
      }

    }

    if (response == null) {
      response = "_uiActionResponse_none";

      if (MetaLoader.getMeta() != null) {
        Info.reportWarning("TF_LOG_NO_UI_RESPONSE", Reporter.compose(actionObject != null ? actionObject.getName() : null, widgetId, null, response, null), _log);
      }

    }

    return response;
  }

  /**
   * Returns the HashMap stored as the extension of the user's "uiState" link, or null when there
   * is no user or no such link.
   */
  public static HashMap getState(Info instance, int level, Processor processor)
  {
    Info user = Info.getUser(instance, level, processor);
    if (user != null)
    {
      Info stateInfo = user.findLink("uiState");
      if (stateInfo != null)
      {
        return (HashMap)stateInfo.getExtension();
      }

    }

    return null;
  }

  /**
   * Replaces the "PageId"/"Screen" placeholders with the old state's values. For a popup, it
   * records the screen underneath: the old screen when it was not a popup, otherwise the old
   * state's stored top. Screen A, then popup P1, then popup P2 gives P1 and P2 both topScreen A.
   */
  public static void setTopScreen(Info stateInfo, HashMap oldState) {
    if ((stateInfo == null) || (oldState == null)) {
      return;
    }
    HashMap state = (HashMap)stateInfo.getExtension();
    if (state == null)
    {
      return;
    }
    if ("PageId".equals((String)state.get("PageId")))
    {
      state.put("PageId", (String)oldState.get("PageId"));
    }

    if ("Screen".equals((String)state.get("Screen")))
    {
      state.put("Screen", (String)oldState.get("Screen"));
    }

    String screen = (String)state.get("Screen");

    if ("Popup Screen".equals(screen))
    {
      String topScreen = null;
      String topPageId = null;

      String oldScreen = (String)oldState.get("Screen");

      if (!"Popup Screen".equals(oldScreen)) {
        topScreen = oldScreen;
        topPageId = (String)oldState.get("PageId");
      }
      else {
        topScreen = (String)oldState.get("topScreen");
        topPageId = (String)oldState.get("topPageId");
      }

      if (topScreen != null) {
        state.put("topScreen", topScreen);
      }
      if (topPageId != null)
        state.put("topPageId", topPageId);
    }
  }

  /**
   * An action field name starting with "X" forces PageId to "0". If getting the action field
   * throws, the exception is ignored and PageId keeps its value.
   */
  private static void closedInteraction_Workaround(EpnyControllerState inState, HashMap state)
  {
    String actionFieldName = null;

    try
    {
      ActionField actionField = inState.getActionField();

      if (actionField != null) {
        actionFieldName = actionField.getName();
      }
    }
    catch (Exception e)
    {
    }
    if ((actionFieldName != null) && (actionFieldName.startsWith("X")))
    {
      state.put("PageId", "0");
    }
  }

  /**
   * These five toolbar names are never suppressed, even when an ancestor shows a visible toolbar.
   */
  private static boolean isToolbarOverrideExemption_Workaround(String toolbarName)
  {
    if (("e_alert_action_log_homescreen_list Toolbar".equals(toolbarName)) || ("knowledge_category_admin_lists Toolbar".equals(toolbarName)) || ("knowledge_category_detail Toolbar".equals(toolbarName)) || ("knowledge_document_tree_detail Toolbar".equals(toolbarName)) || ("email_template_tree_detail Toolbar".equals(toolbarName)))
    {
      return true;
    }
    return false;
  }

}
