package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.BioFormat;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.BioNotFoundException;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.view.RuntimeMenu;
import com.quaretec.shr.ui.view.RuntimeMenuElement;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements helper methods for building runtime menus.
 */
public class MenuTagHelper {

  /** The logger. */
  private static ILoggerCategory _logger = 
    LoggerFactory.getInstance(MenuTagHelper.class);

  /** The state used while building menus. */
  private EpnyState state;

  /**
   * Creates a new MenuTagHelper object.
   *
   * @param state 
   */
  public MenuTagHelper(EpnyState state) {
    this.state = state;
  }

  /**
   * <p>
   * Returns the state.
   * </p>
   *
   * @return the state as a EpnyState object.
   */
  private EpnyState getState() {
    return state;
  }

  /**
   * Recursively build a menu and its children.
   *
   * @param rMenuElement The menu element to build.
   * @param buildContext The build context.
   * 
   * @return The runtime menu element if one item was built, null if zero items were built, or an
   * ArrayList<RuntimeMenuElement> if multiple menus were built
   * 
   * @throws EpiTagException 
   */
  public Object buildRuntimeMenuElement(RuntimeMenuElement rMenuElement, Map buildContext)
    throws EpiTagException {
    if (rMenuElement == null) {
      return null;
    }
		
    //Do not build menu elements more than once.
    if (rMenuElement.getBooleanProperty("built", false)) {
      return rMenuElement;
    } else {
      rMenuElement.setProperty("built", Boolean.TRUE);
    }

    //Pass in URL key so that extension point can build URLS.
    rMenuElement.setProperty("appUrlKey", state.getApp().getUrl());

    //the extension code may have created this menu tree only to veto it
    if (rMenuElement.getBooleanProperty("hidden", false)) {
      return null;
    }

    /**
     * Customer filtering.
     *
     * If this menu element had metadata, ask the service manager
     * if the user has permission to view this menu element.
     */
    if (rMenuElement.hasMetadata()) {
      EpnyServiceManager serviceManager = getState().getServiceManager();
			
      if (!serviceManager.hasPermission(rMenuElement.getID(), "VIEW")) {
        return null;
      }
    }

    /**
     * Fire customization extensions on menu element.
     *
     * The menu element may have metadata directly or the menu element
     * is coming through menu extensions and the metadata is null.
     */
    if (rMenuElement.hasMetadata()) {
      fireExtensions(0, getState(), rMenuElement);

      // Extensions may hide the element. A null return makes the caller drop it from its parent's
      // list.
      if (rMenuElement.getBooleanProperty("hidden", false)) {
        return null;
      }
    }

    setMenuElementClickEvent(rMenuElement);        

    //Menus are built from their focus or from their sub menu elements
    if (rMenuElement.getType() == "menu") {
      RuntimeMenu rMenu = (RuntimeMenu) rMenuElement;

      //Check if this menu is dynamic
      if (rMenu.isDataDriven()) {
        // A null return drops the menu. A collection focus expands into one menu per bio and
        // returns an ArrayList. A focus that is neither bio nor collection keeps the menu without
        // building its children.
        try {
          DataBean focus = getFocusForDataDrivenMenu(rMenu, buildContext);
          if (focus == null) {
            return null;
          }
          rMenu.setFocus(focus);
          if (focus.isBioCollection()) {
            return buildFromBioCollection(rMenu, buildContext);
          } else if (!focus.isBio()) {
            return rMenuElement;
          } else {
            return buildFromBio(rMenu, buildContext);
          }			
        } catch (EpiException ee) {
          throwTagException(
            "EXP_TREE_EDA", "Data exception while drawing menu {0} for "
            +"form widget {1} in form: {2}", ee,
            new Object[] {
              rMenu.getName(), 
              rMenu.getWidget()
                   .getName(),
              getState().getCurrentForm()
              .getName()
            });
          // Never reached, because throwTagException always throws. Java still needs a return
          // here.
          return rMenuElement;
        }
      } else {
        buildSubMenuElements(rMenu,	buildContext);
      }
    }
    return rMenuElement;
  }
	
  /**
   * Fire extensions for one of the possible events
   *    0  preRenderMenuTree
   *    1  preRenderMenuElement.
   *
   * @param eventCode 
   * @param state 
   * @param menu 
   * 
   * @return The status returned by the extensions, or 2 if a form error was reported.
   * 
   * @throws EpiTagException 
   */
  private int fireExtensions(
    int eventCode,
    EpnyState state,
    RuntimeMenuElement menu)
    throws EpiTagException {
    try {
      return menu.fireExtensions(
        21,
        eventCode,
        new Object[] { state, menu });
    } catch (FormException ex) {
      // A form error does not abort the build. It is recorded on the state and reported as status
      // 2. The state has to be an EpnyControllerState here.
      String errorName = ex.getErrorName();
      Object[] errorArgs = ex.getErrorArguments();
      String errorMsg = ex.getErrorMessage();
      GUID objectId = ex.getObjectId();
			
      ((EpnyControllerState) state).setFormErrorMessage(
        objectId,
        errorName, 
        errorMsg,
        errorArgs);
      return 2;
    } catch (EpiException ex) {
      // Any other failure while firing extensions ends the tag.
      throw new EpiTagException(
        "EXP_CUSTOM_EXTENSIONS",
        "System exception while firing customization extensions", 
        ex,
        (Object[]) null,
        1);
    }
  }
	
  /**
   * Sets the event fired when the menu element is clicked.
   *
   * @param rMenuElement 
   */
  private void setMenuElementClickEvent(RuntimeMenuElement rMenuElement) {
    //Figure out what to do when this menu item is clicked.
    if (rMenuElement.hasMetadata()) {
      if ("menu".equals(rMenuElement.getType())) {
        rMenuElement.setProperty("menuElementClickEvent",
          MenuTag.MENU_MENU_CLICK_EVENT);
      } else {
        //Must be a menu item.
        rMenuElement.setProperty("menuElementClickEvent",
          MenuTag.MENU_ITEM_MENU_CLICK_EVENT);
      }			
    } else {
      //A dynamic menu item without metadata.
      rMenuElement.setProperty("menuElementClickEvent",
        MenuTag.MENU_DYNAMIC_MENU_CLICK_EVENT);				

      //Check if there are DynamicMenuClick extensions on the parent menu
      GUID[] codeClickEvents = ExtensionManager.getExtensionInstanceGUIDs(rMenuElement.getParentMenuID(),
        2, 18);
      if (codeClickEvents == null
          || codeClickEvents.length <= 0) {
        _logger.info(
          "LOG_DYNAMICMENU_EXTENSION",
          "Could not find any extensions on the dynamic menu click event." +
          "Looking for extensions on menuclick event instead.", 
          SuggestedCategory.UI);

        //Check for extensions on MenuClick
        codeClickEvents = 
          ExtensionManager.getExtensionInstanceGUIDs(rMenuElement.getParentMenuID(),
          2, 1);
        // The click event switches to the menu click event only when MenuClick extensions exist.
        // Otherwise the dynamic click event set above stays.
        if (codeClickEvents != null
            && codeClickEvents.length > 0) {
          _logger.info("LOG_MENUCLICK_EXTENSION",
            "Found extensions on menuclick event.",
            SuggestedCategory.UI);
          rMenuElement.setProperty(
            "menuElementClickEvent",
            MenuTag.MENU_MENU_CLICK_EVENT);
        }
      }
    }
  }

  /**
   * Based on the current focus and data driven data binding, return the new focus.
   *
   * @param rMenu The menu.  The data driven data binding is on the menu.
   * @param buildContext The build context information.  Contains a data driven flag, 'invalidated'
   * which tells if this is an invalidated menu.
   * @return The bio or bio coll to use as focus.
   * @throws BioNotFoundException If the DataBean could not be found while traversing the bio
   * reference.
   * @throws EpiTagException 
   */
  private DataBean getFocusForDataDrivenMenu(RuntimeMenu rMenu, Map buildContext)
    throws BioNotFoundException, EpiTagException {
    DataBean focus = rMenu.getFocus();      
    // A missing or temporary focus yields null, which removes the menu.
    if (focus == null || focus.isTempBio()) {
      return null; //temp bio
    }           
    // Invalidated menus and menus that ignore their bio reference keep the current focus
    // untraversed.
    if (Boolean.TRUE.equals(buildContext.get("invalidated"))
        || rMenu.getIgnoreBioReference()) {
      return focus;
    }    
    BioReference br = rMenu.getBioReference();
    if (br == null) {
      return focus;
    }
		
    try {
      // traverse the focus with bio reference
      focus = (DataBean) focus.get(br);
      if (focus.isTempBio()) {
        return null; //temp bio
      }
      return focus;
    } catch (ClassCastException cce) {
      // Raised when the bio reference ends on something that is not a DataBean.
      throwTagException(
        "EXP_TREE_BIOREF_CCE", "Invalid bio reference of menu {0} for "
        +
        "form widget {1} in form {2}: the terminal node in a bio "
        +
        "reference used for a menu has to be a bio or bio collection",
        cce, new Object[] {
          rMenu.getName(), 
          rMenu.getWidget().getName(),
          getState().getCurrentForm().getName()
        });
      return focus;
    }
  }

  /**
   * Build a menu with a bio used as focus.
   *
   * @param rMenu The menu to build.
   * @param buildContext The build context.
   * 
   * @return A menu with labels built from the bio.
   * 
   * @throws EpiException 
   */
  private RuntimeMenu buildFromBio(RuntimeMenu rMenu, Map buildContext)
    throws EpiException {
    LocaleInterface loc = getState().getLocale();
    BioAttributeFormatter bioAttributeFormatter = getState().getBioAttributeFormatter();

    BioFormat bf = rMenu.getBioFormat();

    //get title.
    String titleMenu = rMenu.getLabel("label", loc);
    String tooltipMenu = rMenu.getLabel("tooltip", loc);
		
    //first pass extensions	if any
    fireExtensions(1, getState(), rMenu);

    if (rMenu.getBooleanProperty("hidden", false)) {
      return null;
    }
    DataBean focus = rMenu.getFocus();
    if (!focus.isBio()) {
      // The extensions may replace the focus, and the label formatting below needs a single bio.
      throwTagException("EXP_BAD_FOCUS", "Your preRenderMenuElement "
        +"extension must set a focus of type BioBean on menu {0} "
        +"for form widget {1} in form: {2}",
        null, new Object[] {
          rMenu.getName(), rMenu.getWidget()
            .getName(),
          getState().getCurrentForm().getName()
        });
    }

    //If the extensions changed the label or tooltip, use the changed one
    String titleMenuElement = rMenu.getLabel("label", loc);
    String tooltipMenuElement = rMenu.getLabel("tooltip", loc);
    // A label the extension left null or unchanged keeps the original.
    if (titleMenuElement != null 
      && !titleMenuElement.equals(titleMenu)) {
        titleMenu = titleMenuElement;
      }
    if (tooltipMenuElement != null 
      && !tooltipMenuElement.equals(tooltipMenu)) {
        tooltipMenu = tooltipMenuElement;
      }
    // Format the label and tooltip with bio attrs.
    Map labels = bioAttributeFormatter.format(focus,
      bf, getState(), 1, titleMenu, tooltipMenu);
			
    String[] titles = (String[]) labels.get("label");
    String[] tooltips = (String[]) labels.get("tooltip");

    String title = null;
    String tooltip = null;
    if (titles != null) {
      title = titles[0];
    }
    if (tooltips != null) {
      tooltip = tooltips[0];
    }
      
    //set the new menu label & tooltip
    rMenu.setProperty("label", title);
    rMenu.setProperty("tooltip", tooltip);
		
    buildSubMenuElements(rMenu, buildContext);
    return rMenu;
  }

  /**
   * Build this menu element for each bio in the bio collection used as 
   * the focus.  Fire the pre render menu element extension point.
   *
   * @param rMenu 
   * @param buildContext 
   * 
   * @return The list of built menus.
   * 
   * @throws EpiException 
   */
  private ArrayList buildFromBioCollection(RuntimeMenu rMenu, Map buildContext)
    throws EpiException {
    ArrayList rMenus = new ArrayList();
    BioCollectionBean bcb = (BioCollectionBean) rMenu.getFocus();
    // determine the max number of menu elements to handle
    int size = bcb.size();
    // Clamps the count to the row limit and to zero. With 10 bios, a limit of 3 gives 3, a limit
    // of 20 gives 10, and a limit of -1 gives 0.
    Integer limitObj = (Integer) rMenu.getProperty("row limit");
    if (limitObj != null) {
      int limit = limitObj.intValue();
      size = (limit < size ? limit : size);
      if (size < 0) {
        size = 0;
      }
    }

    LocaleInterface loc = getState().getLocale();
    BioAttributeFormatter bioAttributeFormatter = getState().getBioAttributeFormatter();

    BioFormat bf = rMenu.getBioFormat();

    //get title.
    String titleMenu = rMenu.getLabel("label", loc);
    String tooltipMenu = rMenu.getLabel("tooltip", loc);
		
    //format the label and tooltip with bio attrs
    Map labels = bioAttributeFormatter.format(rMenu.getFocus(),
      bf, getState(), size, titleMenu, tooltipMenu);
			
    String[] titles = (String[]) labels.get("label");
    String[] tooltips = (String[]) labels.get("tooltip");

    // for each bio in the bio collection, create a runtime menu element
    for (int i = 0; i < size; i++) {
      BioBean bb = (BioBean) bcb.elementAt(i);

      String title = null;
      String tooltip = null;
      if (titles != null) {
        title = titles[i];
      }
      if (tooltips != null) {
        tooltip = tooltips[i];
      }

      // create a new runtime menu element and focus it
      // onto this particular bio
      RuntimeMenu bioMenu =
        new RuntimeMenu(rMenu.getMenu(), rMenu.getWidget());
      // The new menu takes the place of rMenu in its parent's list, so it shares rMenu's parent.
      bioMenu.setParentMenu(rMenu.getParentMenu());

      // cascade focus
      bioMenu.setFocus(bb);
      // Copied because these menus never pass through setMenuElementClickEvent.
      bioMenu.setProperty(
        "menuElementClickEvent",
        rMenu.getProperty("menuElementClickEvent"));

      // first pass extensions
      fireExtensions(1, getState(), bioMenu);

      if (bioMenu.getBooleanProperty("hidden", false)) {
        continue;
      }

      DataBean focus = bioMenu.getFocus();
      if (!focus.isBio()) {
        throwTagException("EXP_BAD_FOCUS", "Your preRenderMenuElement "
          +"extension must set a focus of type BioBean on menu {0} "
          +"for form widget {1} in form: {2}",
          null, new Object[] {
              bioMenu.getName(), bioMenu.getWidget()
              .getName(),
              getState().getCurrentForm().getName()
            });
      }

      //If the extensions set a label or tooltip on the menu element,
      //format it for this bio, falling back to the menu's one.
      String titleMenuElement = bioMenu.getLabel("label", loc);
      String tooltipMenuElement = bioMenu.getLabel("tooltip", loc);
      // Formats per bio only when an extension set a label or tooltip on this element. Otherwise
      // the collection-wide formatting for index i is kept.
      if (titleMenuElement != null || tooltipMenuElement != null) {
        if (titleMenuElement == null) {
          titleMenuElement = titleMenu;
        }
        if (tooltipMenuElement == null) {
          tooltipMenuElement = tooltipMenu;
        }

        // format the label and tooltip with bio attrs
        Map elementLabels
          = bioAttributeFormatter.format(bb, bf,
          getState(), 1, titleMenuElement, tooltipMenuElement);

        String[] elementTitles
          = (String[]) elementLabels.get("label");
        String[] elementTooltips
          = (String[]) elementLabels.get("tooltip");
        if (elementTitles != null) {
          title = elementTitles[0];
        }
        if (elementTooltips != null) {
          tooltip = elementTooltips[0];
        }
      }
      
      //set the new menu label & tooltip
      bioMenu.setProperty("label", title);
      bioMenu.setProperty("tooltip", tooltip);

      buildSubMenuElements(bioMenu, buildContext);
            
      rMenus.add(bioMenu);
    }
    return rMenus;
  }

  /**
   * Recursively build the children of a menu.
   *
   * @param rMenu 
   * @param buildContext 
   * 
   * @throws EpiTagException 
   */
  public void buildSubMenuElements(RuntimeMenu rMenu, Map buildContext)
    throws EpiTagException {
    // if this menu is marked NOT to show children, leave it alone
    boolean showChildren = rMenu.getBooleanProperty("show children", true);
    if (!showChildren) {
      return;
    }

    //The parent will not have this set but child should.
    Integer dda = (Integer) buildContext.get("dda");
    if (dda == null && rMenu.isDataDriven()) {
      dda = new Integer(0);
    }
        
    //A closed menu at the data driven depth limit does not build
    //data driven children; it only marks them as hidden.
    boolean opened = rMenu.getBooleanProperty("opened", false);
    // A closed menu whose budget is spent stops at its first data driven child and only sets the
    // hide flag. An opened menu keeps building, so the budget can go below zero.
    if (!opened
        && dda != null
        && dda.intValue() <= 0) {
      Iterator iter = rMenu.getAllMenuElements().iterator();
      while (iter.hasNext()) {
        RuntimeMenuElement rme =(RuntimeMenuElement)iter.next();
        if (rme.getType() == "menu"
            && ((RuntimeMenu)rme).isDataDriven()) {
          rMenu.setProperty("dda hide children", Boolean.TRUE);
          return;
        }
      }
    }

    if (dda != null) {
      buildContext.put("dda", new Integer(dda.intValue() - 1));
    }
    buildSubMenuElementsList(
      rMenu.getAllMenuElements(),
      buildContext);
    if (dda != null) {
      // Restores the caller's value so sibling menus see the same budget as this one.
      buildContext.put("dda", dda);
    }
  }

  /**
   * Builds each menu element of the list in place, removing elements that
   * were not built and expanding elements that were built into several menus.
   *
   * @param menuElements 
   * @param buildContext 
   * 
   * @throws EpiTagException 
   */
  private void buildSubMenuElementsList(ArrayList menuElements, Map buildContext)
    throws EpiTagException {
    // Builds the list in place, so the index is adjusted after every change. A null result removes
    // the element and steps back one, so the next element is not skipped. A List result replaces
    // the element with its contents and jumps past them. Those menus were already built with their
    // own bio focus, and passing them through again would reset that focus at the next line. An
    // empty list works out the same as a removal.
    for (int i = 0; i < menuElements.size(); i++) {
      RuntimeMenuElement sub = (RuntimeMenuElement)menuElements.get(i);
      // Every child takes its parent's focus before it is built, overwriting any focus it had.
      sub.setFocus(sub.getParentMenu().getFocus());
      Object obj = buildRuntimeMenuElement(sub, buildContext);
      if (obj == null ) {
        menuElements.remove(i);
        i--;
      } else if (obj != sub) {
        if (obj instanceof RuntimeMenuElement) {
          menuElements.set(i, obj);
        } else if (obj instanceof List) {
          List list = (List)obj;
          menuElements.remove(i);
          menuElements.addAll(i, list);
          i += (list.size() - 1);
        }        
      }
    }
  }
	
  /**
   * Throws a new EpiTagException telling the method to throw an exception that causes the tag API to
   * not write the tag body, and instead causes the exception jsp to be handled.
   *
   * @param errorName The tag exception error name.
   * @param errorMessage The tag exception error message.
   * @param t The cause of the tag exception.
   * @param args The tag exception args.
   * 
   * @throws EpiTagException Thrown as the "exit early and invoke the exception handler plumbing"
   * API.
   */
  private void throwTagException(
    String errorName,
    String errorMessage,
    Throwable t,
    Object[] args)
    throws EpiTagException {
    // Always throws. Callers that return after calling it do so only so the code compiles.
    throw new EpiTagException(
      errorName,
      errorMessage,
      t,
      args,
      0);

  }
}
