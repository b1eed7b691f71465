package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.CssStyle;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotDef;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.internationalization.element.BasicNumberDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.message.MessageFormatWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class UseFormTag extends EpnyBodyTagSupport
{
  /**
   * Container style used when the enclosing slot is a screen slot.
   */
  public static final String SLOT_STYLE_SCREEN_SLOT = "SCREEN SLOT";
  /**
   * Container style used when there is no current form, or the container slot is neither a screen
   * nor a form slot.
   */
  public static final String SLOT_STYLE_NO_PARENT = "NO PARENT";
  
  /** if true turn off the encoding of the div on the top level items.
    * This is needed since for expand to work on a the top level tab that
    * was moved from the staging frame the onclick needs to not be encoded
    *  
    * */
  public static boolean G_TURN_OFF_ENCODING_ON_TOP_LEVEL_ITEMS = false;
  
  protected static ILoggerCategory _logger = LoggerFactory.getInstance(UseFormTag.class); 
  
  protected String slotId;
  protected String slotStyle;
  protected String[] formDefNames;
  protected String formType;
  
  /**
   * @param formType the form type
   */
  public void setformType(String formType)
  {
    this.formType = formType;
  }
  
  /**
   * @return the form type in the form of a String.
   */
  public String getformType()
  {
    return formType;
  }
 
  /**
   * @param slotStyle name of subslot type (ie. EMBEDDED, POPUP, etc)
   */
  public void setStyle(String slotStyle)
  {
    this.slotStyle = slotStyle;
  }

  /**
   * @param id id of subslot to include
   */
  public void setName(String id)
  {
    this.slotId = id;
  }

  /**
   * @return id of slot corresponding to this UseForm tag
   */
  public String getName()
  {
    return slotId;
  }
  
  /**
   * @return the special form names passed in from the tag
   */
  public String[] getformDefNames()
  {
    return formDefNames;
  }

  /**
   * @param formDefNames the special form names to use per tab
   */
  public void setformDefNames(String[] formDefNames)
  {
    this.formDefNames = formDefNames;
  }

  /**
   * Called after all parameters have been assigned via the setter methods.
   *
   * @return the tag execution parameter for the JSP container
   * @throws EpiTagException is the tag flow cannot be correctly handled.
   */
  protected int doEpnyStartTag() throws EpiTagException
  {
    // 2 is BodyTag.EVAL_BODY_BUFFERED, so the body is evaluated into a buffer.
    return 2;
  }
  
  /**
   * Set the currently selected tab that should be displayed.
   * 
   * @param val The identifier of the selected tab
   */
  public void setSelectedTabId(String val)
  {
    setValue("selectedTabId", val);
  }
  
  /**
   * Set the list of sections that is expanded
   * 
   * @param val The identifier of the expanded list
   */
  public void setExpandedListId(String val)
  {
    setValue("expandedListId", val);
  }


  /**
   * This is where all the work for this tag is done. If there is a current
   * form, the forms to include are determined from the subslot of that form.
   * Otherwise the slot is looked up on the current screen.
   *
   * Form names are localized at this point so that nested tabs can correctly substitute
   * parameters from their parent form.
   *
   * @return the constant indicating continue evaluation of current JSP page
   * @throws EpiTagException if required tag properties are missing.
   */
  protected int doEpnyEndTag() throws EpiTagException
  {
    // Works out the child forms for the subslot, picks the selected tab, then wraps each form in
    // worker pre/post include calls around controller.includeForm. Summary calls run before and
    // after the loop.
    EpnyState state = getState();
    Controller controller = getController();
    UseFormTagWorker worker = (UseFormTagWorker) super.getWorker();
    RuntimeForm currentForm = state.getCurrentForm();
    String currSlotId = null;
    int currFormNumber = -1;
    DataBean focus=null;
    Iterator childSlotDefs=null;
    int number=1;
    String currSlotStyle = SLOT_STYLE_NO_PARENT;
    boolean readOnly = false;
    boolean collapsed = false;
    String cssClass=null,cssStyle=null;
    boolean alwaysRedisplay = false;
    RuntimeSlot currRuntimeSlot=null;
    String currGuid = null;
    RuntimeSlot childRuntimeSlot = null;
    
    ArrayList expandedItemsArray = null;
    
    if(currentForm!=null)
    {
      currSlotId = currentForm.getContainingSlot().getSlotId();
      currRuntimeSlot = currentForm.getContainingSlot();
      currGuid = currRuntimeSlot.getRuntimeId();
      // determine what forms, if any, to include at this point
      currFormNumber = currentForm.getFormNumberInContainingSlot();
      focus=currentForm.getFocus();

      String bioClassType=null;
      if(focus!=null)
        bioClassType=focus.getDataType();

      FormSlot childSlot = currentForm.getSlot(slotId);
      
      // list forms get a generated toolbar slot
      if (childSlot == null && 
          currentForm.isListForm() && 
          slotId.equals("Dynamic Toolbar Slot"))
      {
        childSlot = currentForm.generateDynamicToolbarSlot();
        // The tag's slotId is replaced by the generated slot's ID, so the runtime slot lookup
        // below finds the generated toolbar slot.
        slotId = childSlot.getID().toString();
      }
      
      if(_logger.isEnabledFor(10000)){
        _logger.debug("LOG_PRE_INCLUDE_FORMS","Including forms in subslot [{0}] of parent form [{1}]",
                      SuggestedCategory.UI,
                      (childSlot!=null)? childSlot.getName() : "",
          currentForm.getFormMetadata().getName());
      }
    
      childRuntimeSlot =  currentForm.getRuntimeSlot(slotId);
      
      // From here on childSlot must exist: slotId has to name a subslot of the current form, or be
      // the dynamic toolbar name on a list form.
      readOnly = childSlot.getBooleanProperty("readonly", false);
      
      if ("TOOLBAR".equals(slotStyle))
      {
        Slot  parentSlot = currentForm.getContainingSlot().getSlotMD();
        if ( parentSlot instanceof FormSlot )
        {
          collapsed = ((FormSlot)parentSlot).getBooleanProperty("collapsed",false);
        }
        // Toolbars are collapsed if the parent slot or the current form says so. The collapsed
        // bucket can override this later.
        collapsed = collapsed || 
                    currentForm.getBooleanProperty("collapsed",false);
      }
      
      if (currentForm.getFormPlacementName() != null)
      {
        //Someone explicitly asked for this placement, so only ask for that one. 
        childSlotDefs = childSlot.getFormSlotDefs(currentForm.getFormPlacementName());
        number = childSlot.getFormSlotDefsCount(currentForm.getFormPlacementName());
      }
      else
      {
        childSlotDefs = childSlot.getFormSlotDefs(currSlotId,bioClassType);
        number = childSlot.getFormSlotDefsCount(currSlotId,bioClassType);
        
      }
      
      //If the toolbar is empty, the GUI renderer won't want there to be 
      //an empty toolbar unless a form tells it to use one.
      if (number == 0 && 
          ("TOOLBAR".equals(slotStyle) 
           || childSlot.getName().equals("Dynamic Toolbar Slot"))                  
         )
      {
        // An empty toolbar still gets one form. With the iterator cleared, the loop takes no slot
        // definition label, and a blank form is created so the renderer has something to draw.
        childSlotDefs = null;
        // this condition will cause an empty form to be created to keep the rendering
        // engine happy
        number++;  
      }

      // if multiple form slot definitions is not supported, 
      // count should be 1 or 0 at the most
      if ( ! RuntimeForm.supportMultipleForms(slotStyle) && number > 1)
      {
        // Only the first slot definition is used; the rest are left unread in the iterator.
        number = 1;

        _logger.warn("LOG_MULTIPLE_FORM_SLOT_DEFS",
          "There were multiple form slot definitions found in the form slot {0} "+
            "of type {1}. This type of slot supports only a single form."
            , SuggestedCategory.UI, 
            childSlot.getName(), slotStyle);
        
      }  
      // get the class and style for this subslot
      Object cssClassObj = childSlot.getProperty("slot class");
      Object cssStyleObj = childSlot.getProperty("slot style");
      
      // check property to determine whether or not the contents
      // of the subslot should always be redrawn
      alwaysRedisplay = Algorithms.getBooleanValueFromObjectValue(
          childSlot.getProperty("always refresh"),
          false);
      
      if ( cssClassObj != null )
        cssClass = ((CssClass) cssClassObj).getName();
      
      if ( cssStyleObj != null )
        cssStyle = ((CssStyle) cssStyleObj).getStyle();
      
      // determine the style of the container slot
      Slot currSlot = MetaDataAccess.getInstance().getSlot(currSlotId);
      
      // SCREEN SLOT for a screen container, the usage name for a form slot container, otherwise it
      // stays NO PARENT.
      if ( currSlot != null )
      {
        if ( currSlot instanceof ScreenSlot )
        {
          currSlotStyle = SLOT_STYLE_SCREEN_SLOT;
        }
        else if ( currSlot instanceof FormSlot )
        {
          FormSlot currFormSlot = (FormSlot) currSlot;
          currSlotStyle = currFormSlot.getFormSlotUsage().getName();
        }
      }
      
    }    
    else
    {
      // With no current form, the slot is taken from the current screen and exactly one form is
      // included. readOnly stays false, currFormNumber stays -1 and the container style stays NO
      // PARENT.
      childRuntimeSlot = ((EpnyControllerState) state).getRuntimeScreen(
          ((EpnyControllerState) state).getCurrentScreen()).getRuntimeSlot(
          slotId.toString());
      
      ScreenSlot ss = MetaDataAccess.getInstance().getScreenSlot(slotId);
      
      // check property to determine whether or not the contents
      // of the subslot should always be redrawn
      alwaysRedisplay = Algorithms.getBooleanValueFromObjectValue(
          ss.getProperty("always refresh"),
          false);
    }
    
    RuntimeForm [] childForms = new RuntimeForm[number];
    
    ArrayList childFormNames = null;
    if ( RuntimeForm.supportMultipleForms(slotStyle) )
      childFormNames = new ArrayList(number);
    
    Boolean tabFormRedisplay = Boolean.FALSE;
    
    String slotDefLabel = null;
    int selectedTab = -1;
    int firstNonBlankForm = -1;
    
    // Every branch in the loop adds exactly one entry at index i, so add(i, ...) appends and the
    // list ends with one entry per form. The later set(selectedTab, ...) relies on that size.
    ArrayList clientSideReset = new ArrayList(number);
    
    for(int i=0;i<number;i++)
    {
      // If a form is not in the context, it will be created at this point.
      
      // we are using the label on the form slot definition, if it exists
      if ( childSlotDefs != null )
      {
        FormSlotDef childSlotDef = (FormSlotDef)childSlotDefs.next();
        if (childSlotDef != null)
        {
          slotDefLabel = childSlotDef.getLabel( "title", (EpnyLocale) state.getLocale()); 
        }
      }
      
      if(_logger.isEnabledFor(10000))
      {
        _logger.debug("LOG_DETERMINE_INCLUDED_FORM",
            "Retrieving form for slot {0} and tab {1} from formcontext",
            SuggestedCategory.UI, 
            childRuntimeSlot.getName(), IntegerConstants.getInteger(i));
      }
      
      
      RuntimeForm childForm = state.getForm(childRuntimeSlot.getRuntimeId(), i);
      if (childForm==null)
      {
        // When formDefNames is set, it needs an entry for every tab index below the form count.
        if (formDefNames!=null && formDefNames[i] != null)
        {
          if(_logger.isEnabledFor(10000))
          {
            _logger.debug("LOG_USING_SFT",
                "Looking for form using special form {0} passed in from tag",
                SuggestedCategory.UI, formDefNames[i]);
          }
          
          childForm = MetaDataAccess.getInstance().getSpecialForm
            ((EpnyControllerState)state, formDefNames[i], childRuntimeSlot, i, false);
          
          // inherit focus from parent
          if(currentForm!=null) childForm.setFocus(currentForm.getFocus());
        }
        else if ( formType != null && formType.equals("LOGIN"))
        {
          if(_logger.isEnabledFor(10000))
          {
            _logger.debug("LOG_INCLUDE_LOGIN",
                "Retrieving login form",
                SuggestedCategory.UI);
          }
   
          // find the form from the form context first - if it's not there
          // get the form from the metadata
          childForm = getLoginForm(childRuntimeSlot, i);
          childForm.setFocus(state.getUserBean());
        }
        else
        {
          if (childRuntimeSlot != null && childRuntimeSlot.isScreenSlot())
          {
            //The user just brought up a blank screenSlot, quietly put in a dangling blank.
            childForm = MetaDataAccess.getInstance().getSpecialForm
              ((EpnyControllerState)state, "blank", childRuntimeSlot, 0, false);
            childForm.setCanViewForm(false);
          }
          else
          {
            Object[] params = {childRuntimeSlot.getName(), String.valueOf(i)};
            // no form could be found in the form context and the 
            // slot is not a screen slot
            throw new EpiRuntimeException("EXP_ERROR", 
              "There was no form found in the form context for slot {0} " +
              "and form tab number {1}. Please make sure you have " +
              "correctly specified the navigation definition for this slot.",
              SuggestedCategory.UI, params);
          }
        }
      }
      else
      {
        if(_logger.isEnabledFor(10000))
        {
          _logger.debug("LOG_FOUND_EXISTING_FORM",
              "Found a form in form context. Using existing form : {0}",
              SuggestedCategory.UI, childForm.getName());
        }
      }
      
      // "always refresh" is ignored during screen navigation and for forms sitting in a hidden tab
      // or linked item.
      if (alwaysRedisplay && !state.isScreenNavigation() 
          && !childForm.isFormInHiddenTabOrLinkedItem())
      {
        if (_logger.isDebugEnabled())
        {
          _logger.debug("LOG_SLOT_ALWAYS_REDISPLAY", 
              "The form [{0}] will be redisplayed since its " +
              "container slot [{1}] had the 'always refresh' " +
              "property enabled"
              , SuggestedCategory.UI
              , childForm.getName()
              , childForm.getContainingSlot().getName());
        }
        childForm.setRedisplay(true);
      }
      
      // The parent slot and numbers are set on every render, including forms reused from the form
      // context, so they match the current position.
      childForm.setParentSlot(currRuntimeSlot);
      childForm.setParentFormNumber(currFormNumber);
      childForm.setFormNumberInContainingSlot(i);
      
      if (childForm.shouldRedisplay())
      {
        // also need to make sure that if the form name is supposed to
        // be rendered, that it is in the selected tab...
        if (!RuntimeForm.supportMultipleForms(slotStyle) || 
            childForm.isSelectedInTabOrLink())
        {
          tabFormRedisplay = Boolean.TRUE;
          if (hasExtensionOnTabClick(childForm.getFormMetadata().getID()))
          {
            //do not redraw since custom javascript will determine when 
            //to redraw
            clientSideReset.add(i, Boolean.FALSE);
          }
          else
          {
            clientSideReset.add(i, Boolean.TRUE);
          }
        }
        else
          clientSideReset.add(i, Boolean.FALSE);
      }
      else
        clientSideReset.add(i, Boolean.FALSE);
      
      //For whatever reason, if a form was blank that shouldn't have been,
      // don't render it with a blank CSS style.
      if (childForm.isBlank()) cssClass = null;
      
      childForms[i] = childForm;
      
      if (childForm.isSelected())
      { 
        selectedTab = i;
      }
      
      // keep track of the first non blank tab form
      if (firstNonBlankForm == -1 && !childForm.isBlank())
      {
        firstNonBlankForm = i;
      }
      
      // if the subslot is read-only, then the forms should be read-only too
      if (readOnly)
        childForm.setProperty("readonly", 
            (readOnly ? Boolean.TRUE : Boolean.FALSE));
      
      // PERMISSION check for visible and active
      
      boolean isSlotHidden = childRuntimeSlot.getBooleanProperty("security_hidden", false);
      boolean isSlotReadOnly = childRuntimeSlot.getBooleanProperty("readonly", false);
      
      // Slot and tab permissions can only hide a form or make it readonly. A missing VIEW
      // permission on tab i hides it, and a missing ACTIVE permission makes it readonly.
      if (!isSlotHidden)
      {
        isSlotHidden = !childRuntimeSlot.getTabIdentifierPermission(i, "VIEW");
      }
      
      if (!isSlotReadOnly)
      {
        isSlotReadOnly = !childRuntimeSlot.getTabIdentifierPermission(i, "ACTIVE");
      }
      
      if (isSlotHidden)
      {
        childForm.setCanViewForm(false);
      }
      
      if (isSlotReadOnly)
      {
        childForm.setProperty("readonly", Boolean.TRUE);
      }

      if ( childFormNames != null ) 
      {
        String formTitle = getChildFormTitle(childForm,
            slotDefLabel);
        
        // Blank forms get a null title but are still added, so titles stay aligned with childForms
        // by index.
        if ( childForm.isBlank() ) formTitle = null;
        
        childFormNames.add(formTitle);
        
      }
    }  
    
    String guid = childRuntimeSlot.getRuntimeId();
    int selectedTabFromState = state.getSelectedFormNumber(childRuntimeSlot);
    
    // an empty subslot has no selected tab
    if (number > 0)
    {
      // set defaults for selected tab
      if (selectedTab == -1)
      {
        selectedTab = selectedTabFromState;
        if (selectedTab == -1 || childForms[selectedTab].isBlank() )
          selectedTab = (firstNonBlankForm != -1 ? firstNonBlankForm : 0);
      }
      ((EpnyControllerState) state).setSelectedFormNumber(childRuntimeSlot, selectedTab);
      
      //Mark the selected tab as redisplay.
      if (hasExtensionOnTabClick(childForms[selectedTab].getFormMetadata().getID()))
      {
        //do not redraw
        clientSideReset.set(selectedTab, Boolean.FALSE);
      }
      else
      {
          clientSideReset.set(selectedTab, Boolean.TRUE);
      }
    }
    
    Bucket expItemsBuck = state.getBucket("expandedListBucket");
    if ( expItemsBuck != null )
    {
      // The expanded list is keyed by the slot's runtime ID and holds tab indexes as strings,
      // matched below with String.valueOf(i).
      expandedItemsArray = (ArrayList)expItemsBuck.getValue(guid);
    }
    
    if ("TOOLBAR".equals(slotStyle))
    {
      Bucket collapsedBuck = state.getBucket("slotCollapsedBucket");
      
      if ( (collapsedBuck != null) && (collapsedBuck.getValue(guid) != null) )
      {
        // A stored "1" means collapsed and any other integer means expanded, overriding the
        // metadata value. A non-numeric value throws NumberFormatException.
        String collapsedStr = (String) collapsedBuck.getValue(guid);
        int coll  = Integer.parseInt(collapsedStr);
        if (coll == 1)
        {
          collapsed = true;
        }
        else
        {
          collapsed = false;
        }
      }
    }
    
    // With no current form, null is passed to shouldDisplay.
    Boolean currShouldDisplay = Boolean.TRUE;
    if (!state.shouldDisplay(currentForm))
    {
      currShouldDisplay = Boolean.FALSE;
    }
    
    HttpServletRequest request = state.getRequest();
    
    Boolean showExpandCollapseButton = (Boolean) request.getAttribute("_showExpandCollapseSectionContentButton");
    
    Boolean requiresSectionHeaderBool = (Boolean) request.getAttribute("_requiresSectionHeader");
    String sectionNumberStr = (String) request.getAttribute("_sectionNumber");
    boolean requiresSectionHeader = requiresSectionHeaderBool != null && requiresSectionHeaderBool;

    boolean alignWithTabGroup = getCurrentSlotStyle(currentForm, currSlotStyle, slotStyle);
    
    boolean isSlotHidden = childRuntimeSlot.getBooleanProperty("hidden", false);
    
    worker.preIncludes(requiresSectionHeader, sectionNumberStr, currSlotStyle, slotStyle, alignWithTabGroup,
        guid, currShouldDisplay,  tabFormRedisplay, clientSideReset, childFormNames, new Integer(selectedTab), 
        cssClass,cssStyle, isSlotHidden);
    
    for(int i=0;i<number;i++)
    {
 
      // A form already marked as visited is an ancestor being rendered, so including it again
      // would recurse without end.
      if ( childForms[i].isVisited() )
      {
        throwFormException("EXP_CYCLE_DETECTED",
            "There was a potential infinite loop detected while rendering the forms. "+
            "The form {0} in the slot {1} is identical to one of the ancestors " +
            "in the form tree. Please check the metadata to make sure that a form " +
            "does not include itself in one of its subslots." , 
            new String[]{childForms[i].getName(),childRuntimeSlot.getName()});
        

      }
      
      Boolean isLast;
      if (i== (number-1))
      {
        isLast = Boolean.TRUE;
      }
      else
      {
        isLast = Boolean.FALSE;
      }
      
      Boolean shouldDisplay;
      if (state.shouldDisplay(childForms[i]))
      {
        shouldDisplay = Boolean.TRUE;
      }
      else
      {
        shouldDisplay = Boolean.FALSE;
      }
      
      
      boolean isExpanded = ( (expandedItemsArray != null) && 
          expandedItemsArray.contains(String.valueOf(i)) );
      
      // In TAB GROUP and TOGGLE only the selected tab is displayed, and in LINKED ITEMS only
      // expanded items are. Other styles keep their display flag.
      if ( ( (selectedTab != i) && 
          ("TAB GROUP".equals(slotStyle) || 
           "TOGGLE".equals(slotStyle)) )
          || ("LINKED ITEMS".equals(slotStyle) && !isExpanded ) )
      {
        childForms[i].setSelectedInTabOrLink(false);
        shouldDisplay = Boolean.FALSE;
      }
      else if ( ( (selectedTab == i) && 
          ("TAB GROUP".equals(slotStyle) || 
              "TOGGLE".equals(slotStyle)) )
          || ("LINKED ITEMS".equals(slotStyle) && isExpanded ) )
      {
        childForms[i].setSelectedInTabOrLink(true);
      }
      
      String childFormName = null;
      if ( childFormNames != null ) 
        childFormName = (String) childFormNames.get(i);
    
      //If we are doing form redraw and the staging frame is on,
      // the div of the form on the top of the stack is resident in
      // the staging frame. We are copying this div to appear in the
      // main frame so we need to tell the PreInclude to not encode
      // the div that this top of the stack form was encoded in.
      
      Boolean isDivThatWillBeCopied = Boolean.FALSE;
      
        if ( ! G_TURN_OFF_ENCODING_ON_TOP_LEVEL_ITEMS)
        {
            String displayType = state.getDisplayType();
            if (state.isStagingFrameRequest() &&
                ("formRedraw".equals(displayType) && shouldDisplay.booleanValue()) && !currShouldDisplay.booleanValue())

            {
              // if a form has been clicked to appear in the staging frame, 
              // it will only be the selected form that will be copied.  
              // Therefore, we don't have to match a form ID, we just know
              // that if the current form is not displayed, the selected 
              // form's link was clicked on.
              isDivThatWillBeCopied = Boolean.TRUE;
              childForms[i].setDivThatWillBeCopied(true);
            }
        }
      
     worker._isDivThatWillBeCopied = isDivThatWillBeCopied;
      

      // pre-include the form when it could be displayed and its parent is displayed
      Boolean preShouldDisplay = shouldDisplay;
      EpnyControllerState epnyState = (EpnyControllerState) state;
      // A form hidden only by tab or link selection still gets its pre-include when it could
      // otherwise be displayed and its parent is displayed.
      if (!shouldDisplay && epnyState.shouldDisplay(childForms[i], false) && currentForm!= null & epnyState.shouldDisplay(currentForm)) 
      {
        preShouldDisplay = Boolean.TRUE;
      }
      
      // In order to get the correct form number rendered, we have to pass 
      // in the current tab and not the original input tab that was passed 
      // in the UseForm tag.
      worker.preInclude(requiresSectionHeader, sectionNumberStr, currSlotStyle, slotStyle,
                        guid, currShouldDisplay, preShouldDisplay, showExpandCollapseButton , 
                        childFormName, isLast, (i == selectedTab ? Boolean.TRUE : Boolean.FALSE), new Integer(i),
                        childForms[i], expandedItemsArray);
      
      //Need to align embedded forms with TAB GROUPS.
      if (currentForm!=null && currentForm.alignToolbarWithTabGroup() && (!currentForm.getFormMetadata().hasToolBarSlot()))
      {
        childForms[i].setAlignToolbarWithTabGroup();
      }
      if(_logger.isInfoEnabled()){
        _logger.info("LOG_PRE_INCLUDE_FORM", "PRE_INCLUDE form [{2}] in slot [{0}] and tab [{1}]", 
          SuggestedCategory.UI , new Object[]{ childRuntimeSlot.getName(),IntegerConstants.getInteger(i), childForms[i].getName()},
            childForms[i].getId());
      }
      
      controller.includeForm(state, childForms[i]);
      if(_logger.isInfoEnabled()){
        _logger.info("LOG_POST_INCLUDE_FORM", "POST_INCLUDE form [{2}] in slot [{0}] and tab [{1}]", 
          SuggestedCategory.UI , new Object[]{ childRuntimeSlot.getName(),IntegerConstants.getInteger(i), childForms[i].getName()},
            childForms[i].getId());
      }
      // The worker is read again after the nested include and the copy flag is set again, so
      // postInclude gets this form's flag and not one left behind by the tags rendered inside the
      // child form.
      worker = (UseFormTagWorker) super.getWorker();
      worker._isDivThatWillBeCopied = isDivThatWillBeCopied;

      worker.postInclude(currSlotStyle, currGuid, slotStyle, guid,
                         currShouldDisplay, preShouldDisplay, isLast);
    }
    
    // This writes back the section number read before the loop, so nested includes that change
    // "_sectionNumber" do not leak into the markup that follows this tag.
    request.setAttribute("_sectionNumber", sectionNumberStr);
    
    worker.postIncludes(currSlotStyle, slotStyle, guid, currShouldDisplay, 
                        showExpandCollapseButton, cssClass, cssStyle, collapsed, currSlotId);
    
    //Save the toggle id so the taglib can use it to synchronize back to client side
    HttpServletRequest req = getState().getRequest();
    req.setAttribute("_toggleId",guid);
    
    // keep track of collapsed state for toolbar
    if ( "TOOLBAR".equals(slotStyle) )
    {
      // The expand/collapse button attribute is reset after a toolbar so later sections do not
      // inherit it.
      req.setAttribute("_collapsed", new Boolean(collapsed));
      req.setAttribute("_showExpandCollapseSectionContentButton", Boolean.FALSE);
    }

    // 6 is Tag.EVAL_PAGE.
    return 6;
  }
  
  protected void reset()
  {
    super.reset();
    
    // The tag handler may be reused, so per-use attributes are cleared here.
    formDefNames = null;
    slotId = null;
    slotStyle = null;
  }
  
  /**
   * Builds a tab title from the slot definition label, or from the form's own title when there is
   * no label. {0} is filled with a collection count in parentheses, or with an empty string.
   */
  private String getChildFormTitle(RuntimeForm childForm, String slotDefLabel)
  {
    boolean userPrefCountRequired = false;
    // check for user preference
    try
    {
      String userPref = (String)getState().getUser().getPreference("epnyTabGroupBioCollectionCount");
      if(userPref!=null){
        // Any preference value ending in "true" turns counts on.
        userPrefCountRequired = userPref.endsWith("true");
      }
      
    }
    catch(DataBeanException ex)
    {
      _logger.warn(
          "EXP_GETTING_USER_PREF",
          "Exception getting user preference {0} while rendering form {1}",
          ex,
          new Object[]{"epnyTabGroupBioCollectionCount",getState().getCurrentForm().getName()});
    }

    EpnyState state= getState();

    // we are using the label on the form slot definition, if it exists
    String formTitle = slotDefLabel;
    DataBean db = childForm.getFocus();
    String bcCount = "0";
    Object[] arguments = new Object[]{""};
    
    // if there are OnSetFocusInFormOnInit or OnPreRenderOnInit 
    // extensions, do not display counts unless the form has the
    // always display count property
    
    boolean hasFilterExtension = 
      hasExtensionOnSetFocusInFormOnInit(childForm.getFormMetadata().getID());
    
    hasFilterExtension = hasFilterExtension || 
      hasExtensionOnPreRenderOnInit(childForm.getFormMetadata().getID());
    
    // Forms with on-init focus or pre-render extensions show no count unless "always display
    // count" is set.
    if (hasFilterExtension){
       hasFilterExtension = 
         ! Algorithms.getBooleanValueFromObjectValue(
         childForm.getProperty("always display count"),
         false);
    }
    
    if (userPrefCountRequired && ! hasFilterExtension){
      
      if(db != null && db.isBioCollection()){
        int count = ((BioCollectionBean)db).getSize(true);
        Locale loc = state.getUser().getLocale().getJavaLocale();
        bcCount = BasicNumberDisplay.formatNumber(count, loc);
      }

      // For example, a focus collection of size 12 turns "Orders {0}" into "Orders (12)". If the
      // focus is not a collection, the count stays "(0)".
      arguments[0] = new StringBuffer().append("(").
        append(bcCount).append(")").toString();
    }        
    
    if (slotDefLabel == null)
    {
      formTitle = childForm.getLabel("title", state.getLocale());
    }

    if ( formTitle != null )
      formTitle = MessageFormatWrapper.format(formTitle, arguments, true);
    
    return formTitle;
  }
  
  /**
   * Looks in the form context first, then the application's configured login form, then the
   * special "login" form, which is also used when there is no application name or no application
   * record.
   */
  private RuntimeForm getLoginForm(RuntimeSlot childRuntimeSlot, int i)
  {
    EpnyControllerState state = (EpnyControllerState) getState();
    RuntimeForm childForm = state.getLoginFormFromFormContext();
    if ( childForm == null )
    {
      String appName = state.getApplicationName();
      if ( appName != null && appName.length() > 0 )
      {
        
        AppApplication app = Metadata.
          getInstance().getAppApplication(appName);
        if ( app != null )
        {
          GUID formID = app.getLoginFormID();
          if ( formID != null )
          {
            Form loginForm = Metadata.getInstance().
            lookupForm(formID);
            childForm = MetaDataAccess.getInstance().getForm(
              state, loginForm, childRuntimeSlot, i);
          }
        }
      }
    }
    // no login form found for this app, so use the special login form
    if ( childForm == null )
      childForm = MetaDataAccess.getInstance().getSpecialForm(
        state, "login", childRuntimeSlot, i, false);
            
    return childForm;
  }
  
  /**
   * True only for a TOOLBAR style under a current form that aligns its toolbar with a tab group.
   */
  private boolean getCurrentSlotStyle (RuntimeForm currentForm, 
      String currSlotStyle, String slotStyle)
  {
  
    // toolbar aligned with a tab group
    if ( (currentForm != null) &&
        "TOOLBAR".equals(slotStyle) &&
         currentForm.alignToolbarWithTabGroup() ) 
    {
        return true;
    }
    return false;
  }
  
  /** Return true if there are extensions on-set-focus-in-form-on-init,
   * false otherwise.
   * 
   * @param formID the GUID of the form to search for extensions
   * @return true if extensions exist, false otherwise
   */
  private boolean hasExtensionOnSetFocusInFormOnInit(GUID formID)
  {
    // True when at least one extension instance is registered for the form; null and an empty
    // array both mean none.
    boolean retVal = false;
    
    GUID[] codeClickEvents =
      ExtensionManager.getExtensionInstanceGUIDs(
        formID,
        6,
        10);
    
        if (codeClickEvents != null && codeClickEvents.length > 0) 
        {
            retVal = true;
        }
        
    return retVal;
  }
  
  /** Return true if there are extensions on-pre-render-on-init,
   * false otherwise.
   * 
   * @param formID the GUID of the form to search for extensions
   * @return true if extensions exist, false otherwise
   */
  private boolean hasExtensionOnPreRenderOnInit(GUID formID) 
  {
    boolean retVal = false;
    
    GUID[] codeClickEvents = ExtensionManager.getExtensionInstanceGUIDs(
        formID, 
        6,
         4 );
    
    if (codeClickEvents != null && codeClickEvents.length > 0) 
    {
        retVal = true;
    }
        
    return retVal;
  }
  
  /** Return true if there are extensions on-tabclick, false otherwise.
   * 
   * @param formID the GUID of the form to search for extensions
   * @return true if extensions exist, false otherwise
   */
  private boolean hasExtensionOnTabClick(GUID formID) 
  {
    boolean retVal = false;
    
    GUID[] codeClickEvents = ExtensionManager.getExtensionInstanceGUIDs(
        formID, 
        2,
         19 );
    
    if (codeClickEvents != null && codeClickEvents.length > 0) 
    {
        retVal = true;
    }
        
    return retVal;
  }
}
