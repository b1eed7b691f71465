package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.FormPlacement;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.NavigationDef;
import com.quaretec.shr.metadata.objects.generated.np.Screenflow;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.BioNotFoundException;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provide base abstract navigator implementation. Every FW navigator does
 * something. That could be calling another action, moving to a specific screen,
 * launching a popup, launching a dialog etc. All the subclasses supposedly
 * accomplish any one of those tasks. So the constructor ensures populating the
 * context of what exactly to do and the logic of actual navigation happens in
 * the template method provided in this abstract class. The target slot
 * population functions are used in ScreenNavigator and its derivatives and
 * BasePopupNavigator and its derivatives.
 */
public abstract class BaseNavigator {

	public static final String TARGET_FORM_SLOT = "targetFormSlot";
	public static final String TARGET_SCREEN_SLOT = "targetScreenSlot";
	public static final String TARGET_FORM_NUMBER = "targetFormNumber";
	public static final String TARGET_NAVIGATION_TYPE = "targetNavigationType";
	public static final String TARGET_TRIGGER_VALUE = "targetTriggerValue";
	public static final String TARGET_TRIGGER_ARGS = "targetTriggerArguments";
	public static final String TARGET_TAB_IDENTIFIER = "targetTabIdentifier";

	private static final String SCREENFLOW_STEP_NAME = "label";

    /* The result information navigation will be based on */
    protected final ActionResult result;

    /* The generic navigation information */
    protected final Navigation navInfo;

    /* The state under which action is being interpreted */
    protected final EpnyControllerState state;

    /* The form that triggered the action */
    protected final RuntimeForm form;
    
    /* Maintain reference of the last processed form */
    private RuntimeForm navigateToForm;

    /* Default maximum length of a history label */
    private static final int HISTORY_ITEM_MAX_LENGTH = 60;

    /* Maximum number of history items per screen tab */
    private static final int HISTORY_ITEMS_MAX_COUNT = 25;

    protected static final ILoggerCategory _logger = LoggerFactory.getInstance(BaseNavigator.class);

    /**
     * Constructor will initialize various navigation related attributes from
     * context and result.
     * 
     * @param context
     * @param result
     */
    public BaseNavigator(ActionContext context, ActionResult result) {
        // The state is cast to EpnyControllerState, so a context holding any other state type
        // fails here with a ClassCastException.
        this.result = result;
        this.navInfo = context.getNavigation();
        this.state = (EpnyControllerState) context.getState();
        // This captures the form that was current when the navigator was built. Later navigation
        // steps read this value even if the state's current form changes afterwards.
        this.form = state.getCurrentForm();
    }

    /**
     * The navigate function does few checks about initial state and target
     * state and populates the target screen using the context and state. Also
     * calls a helper function to purge the buckets if required at the end.
     * 
     * @throws EpiException
     */
    public final void navigate() throws EpiException {
        String type = navInfo.getNavigationType();
        // When the navigation is not allowed, a failed assertion is raised. Both window type ints
        // are used as indexes into Action.WINDOW_TYPES, so they must fall within that array.
        if (!isNavigationAllowed()) {
            Assert.assertCondition(false, "The navigation type " + type
                    + " is not supported for the combination: Request Window = "
                    + Action.WINDOW_TYPES[state.getRequestWindowType()] + " Target = "
                    + Action.WINDOW_TYPES[getDisplayTarget()]);
        }

        // This must run before processScreenFlow, because setTargetSlot, called from
        // populateScreen, records the form that processScreenFlow reads.
        populateScreen();

        purgeBuckets();

        // This clears the screen tab context of the current screen only after the new forms are
        // populated, and only when shouldPreserveScreenContext is false.
        clearScreenTabContext();
        
        changeRequestWindowType();
        
        processScreenFlow();
    }

    /**
     * Updates the screenflow context for the form that was navigated to.
     * 
     * @throws EpiException
     */
    protected void processScreenFlow() throws EpiException {
    	
    	// This does nothing unless setTargetSlot recorded a form that has metadata. The screenflow
    	// and step passed on are always null here.
    	if(navigateToForm != null && navigateToForm.getFormMetadata() != null) {
    		Screenflow screenflow = null;
    		String flowStep = null;
    		navigateToForm.getFormMetadata().getBaseMetaObject();
    		state.getScreenFlowState().updateScreenflowContext(screenflow, flowStep, navigateToForm, state);
    	}
    }

    /**
     * This function is a hook for the concrete navigator implementations to
     * remove the buckets that are stored in state if they are no longer required
     * to be in state according to the navigation semantics. Stub
     */
    public void purgeBuckets() {
        // subclasses provide actual implementation
        return;
    }
    
    /**
     * @return true if the screen context should be preserved
     */
	protected boolean shouldPreserveScreenContext() {
		// A subclass sets the default, but an explicit override on the result always wins over it.
		boolean preserveScreenContext = preserveScreenContextDefault();  		
	    
		if(result.isScreenTabContextOverridden())
		{
			preserveScreenContext = result.shouldPreserveScreenTabContext();
		}
		
		return preserveScreenContext;
	}
	
	/**
	 * This hook lets subclasses choose whether the screen tab context is kept when the result
	 * gives no override.
	 */
	protected boolean preserveScreenContextDefault() {
		return true;
	}
	

	/**
	 * This function will clear the screen tab context for the currentScreen and will add any overridden
	 * buckets 
	 */
	public void clearScreenTabContext() {
		// After clearing, each entry of the result's screen context map is re-added by name. Every
		// value in that map must be a Bucket. A null map leaves the context empty.
		if(!shouldPreserveScreenContext()) {
			_logger.info("INFO_CLEAR_SCREEN_TAB_CONTEXT", "Clearing ScreenTabContext in Navigator : [{0}] ",
					SuggestedCategory.UI,getClass().getName());
			state.getRuntimeScreen(state.getCurrentScreen()).clearScreenTabContext();
			Map m = result.getScreenContextMap();
			
			if(m != null) {
				Iterator iter = m.keySet().iterator();
				while(iter.hasNext()) {
					String name = (String)iter.next();
					state.getRuntimeScreen(state.getCurrentScreen()).addToScreenTabContext(name, (Bucket) m.get(name));
				}
			}
		}
	}
    
    /**
     * This function is a hook for redisplay navigators to change the request
     * window type
     */
    public void changeRequestWindowType() {
        // This hook does nothing by default. Popup navigators override it to switch the request
        // window type.
        return;
    }
    
    /**
     * @return true if the form is being re-displayed and not completely change
     *         over
     */
    protected boolean isRedisplay() {
        return false;
    }

    /**
     * This abstract method is used to generate the target perspective and
     * populate the appropriate form in the show widget of the appropriate tab
     * slot of the appropriate screen slot as governed by the semantics of the
     * specific navigator implementation class.
     * 
     * @throws EpiException
     */
    protected abstract void populateScreen() throws EpiException;

    /**
     * This abstract method has is used to determine whether a navigator is
     * allowed for that state combination.
     */
    protected abstract boolean isNavigationAllowed();

    /**
     * @return the window in which the form will be displayed
     */
    public int getDisplayTarget() {
        // This value is the window index, used in the navigate error message and by popup
        // navigators as the new request window type.
        return 0;
    }
    
    /**
     * Returns a true value if we are reusing the form of the navDef else a false.
     * 
     * @return boolean
     */
    protected boolean shouldReuseForm(){
        return true;
    }

    /**
     * <em>Call this method for {@link #populateScreen()} implementation</em>.
     * This method accepts all needed arguments to set a target slot given all
     * the contexts of the navigation(Except for a slot name). The ui model is
     * from the form reference by the nav def which is being processed. A null
     * slot name is passed on.
     * 
     * @throws EpiException
     * 
     * @see #setTargetSlot(RuntimeSlot, String, NavigationDef, ActionResult,
     *      EpnyControllerState, RuntimeForm, int)
     */
    protected final RuntimeForm setTargetSlot(RuntimeSlot slot, NavigationDef navDef,
            ActionResult result, EpnyControllerState state, RuntimeForm form, int formNumber)
            throws EpiException {
        // A null slot name is passed on, so the result's focus and perspective are looked up with
        // a null key.
        return setTargetSlot(slot, null, navDef, result, state, form, formNumber);
    }

    /**
     * <em>Call this method for {@link #populateScreen()} implementation</em>.
     * Set a target slot given all the contexts of the navigation. The UI model
     * for the navigation def is from the target slot as specified by the nav
     * def.
     * 
     * @param slot
     *            the target slot. It cannot be null.
     * @param slotName
     *            the name of the target slot. This is only for result.getFocus
     *            and getPerspective.
     * @param navDef
     *            the navigation definition that guides us
     * @param result
     *            the result that has the focus and perspective
     * @param state
     * @param form
     *            the form that has the current focus
     * @param formNumber
     * @return the target form of {@code targetSlot}
     * @throws EpiException
     */
    protected final RuntimeForm setTargetSlot(RuntimeSlot slot, String slotName,
            NavigationDef navDef, ActionResult result, EpnyControllerState state,
            RuntimeForm form, final int formNumber)
            throws EpiException {
        // The slot must be non-null, because its runtime id keys the form lookup and the final
        // setForm call.
        final String slotId = slot.getRuntimeId();
        
        if(_logger.isInfoEnabled()) {
	        _logger.info("LOG_POPULATINGTARGETSLOT",
	        		"Populating target slot {0} and tab number {1}", SuggestedCategory.UI,
	        		new Object [] { slot.getName(), IntegerConstants.getInteger(formNumber) });
        }
        
        String targetPerspective = null;
        String targetType = null;
        DataBean targetFocus = null;
        String sft = null;
        boolean formError = false;

        // This selects where the focus comes from: 1 reads it from the result, 2 from the
        // triggering form, 3 from the form already in the target slot, and 4 from that form's
        // parent. 0 uses only the special form type.
        int referenceType = navDef.getFormReferenceType();

        // Form that is currently in the target slot
        RuntimeForm f = state.getForm(slotId, formNumber);

        boolean referenceFromForm = false;
        
        // The bio reference that may be available in navDef
        BioReference ref = navDef.getBioReference();

        FormPlacement fp = (FormPlacement) navDef.getProperty("form placement");
        String fpName = null;
		if (null != fp)
			fpName = fp.getName();
        // A special form type on the nav def overrides any bio reference source. The source is
        // forced to 0 after a warning that names the ignored source.
        if (navDef.getSpecialFormType() != null) {
        	if (referenceType != 0)
            {
        		_logger.warn("LOG_INVALID_NAV_DEF", "The navigation definition {0} in the navigation {1} has a " +
        				"non-null special form type but the bio reference source is set to {2}. The special form " +
        				"type {3} will be used for navigating to slot {4}.", 
        				0L,
        				new String [] 
        				        { 
        						navDef.getName(), 
        						navInfo.getName(),
        						NavigationDef.BIO_REFERENCE_SOURCE_TYPES [referenceType],
        						navDef.getSpecialFormType().getName(),
        						slotName});
            }
            //We have to use the special form type specified in the navigation definition
            sft = navDef.getSpecialFormType().getName();
            referenceType = 0;
        }

		if (_logger.isInfoEnabled()) {
	        Object [] args = { 
	        				NavigationDef.BIO_REFERENCE_SOURCE_TYPES[referenceType],
	        				(ref != null ? ref.toString() : ""),
	        				(navDef.getPerspective() != null ? navDef.getPerspective().getName() : ""),
	        				(navDef.getSpecialFormType() != null ? navDef.getSpecialFormType().getName() : ""),
	        				fpName};
	        _logger.info("LOG_NAVDEF_DETAILS", "Details of the navigation definition used: " +
	        		"Bio source : [{0}], Bio path : [{1}], Perspective: [{2}], Special Form Type: [{3}], " +
	        		"Form Placement: [{4}]", SuggestedCategory.UI, args);
		}
        switch (referenceType) {
        	case 0:
            if (navDef.getSpecialFormType() != null) {
                sft = (navDef.getSpecialFormType()).getName();
            }
            break;

        // The result's special form type wins. Otherwise the focus comes from the result for this
        // slot name, and a null focus together with a bio reference throws EpiException.
        case 1:
            sft = result.getSpecialFormType();
            if (sft == null) {
                targetFocus = result.getFocus(slotName);
                                
                if (ref != null) {
                    try {
                        if (targetFocus == null)    {
                            String objectName = state.getActionContext().getActionObject().getName();
                            throw new EpiException("EXP_FOCUS_NULL_BIOREF",
                                    "The navigation def on action object [{0}] is defined " +
                                    "such that the form's focus is obtained from an " +
                                    "extension and it has a valid bio reference but the " +
                                    "focus in the result object is null. Please check that " +
                                    "a valid databean is set in the result object by the " +
                                    "extension(s) attched to the object [{0}]",
                                    new String[] {objectName} );
                        }
                        
                        // The target focus obtained by traversing the bio path
                        // on the extension returned focus
                        targetFocus = (DataBean) targetFocus.get(ref);
                    } catch (BioNotFoundException bioEx) {
                        _logger.error(bioEx);
                        formError = true;
                    }
                }
                if (targetFocus != null) {
                    targetType = targetFocus.getDataType();
                    // The perspective is taken from the first source that has one: the result for
                    // this slot, then the nav def, then the triggering form.
                    targetPerspective = result.getPerspective(slotName);
                    if (targetPerspective == null) {
                        if (navDef.getPerspective() != null) {
                            targetPerspective = navDef.getPerspective().getName();
                        } else {
                            targetPerspective = form.getPerspective();
                        }
                    }
                } else {
                    // With no focus, the triggering form's special type is used, so a special form
                    // is shown in its place.
                    sft = form.getSpecialType();
                }
            }
            break;

        case 2:
            referenceFromForm = true;
            break;

        case 3:
            // Reassigning form here means that later reads (error, form type parameters, url form
            // placement) come from the form in the target slot, not the triggering one.
            form = f;
            referenceFromForm = true;
            break;

        case 4:
            // Here form becomes the parent of the form in the target slot. That parent then
            // supplies the focus and the later properties.
            form = (RuntimeForm) f.getParentForm(state);
            referenceFromForm = true;
            break;
        }

        /*
         * If referenceSourceType is set to RuntimeForm, then we get the focus
         * from the form
         */
        if (referenceFromForm) {
            DataBean focus = form.getFocus();
            if (ref == null) {
                targetFocus = focus;
            } else {
                try {
                    // The target focus obtained by traversing the bio path on
                    // the form
                    targetFocus = (DataBean) focus.get(ref);
                } catch (BioNotFoundException bioEx) {
                    _logger.error(bioEx);
                    formError = true;
                }
            }

            if (targetFocus != null) {
                targetType = targetFocus.getDataType();
                // Unlike source 1, this path never consults the result's perspective, only the nav
                // def and then the form.
                if (navDef.getPerspective() != null) {
                    targetPerspective = navDef.getPerspective().getName();
                } else {
                    targetPerspective = form.getPerspective();
                }
            } else {
                sft = form.getSpecialType();
            }
        }

        /**
         * If the clearSlots flag is true then set the form in the slot.
         */
        boolean clearSlots = true;
        
        // A normal form needs both a bio type and a perspective. If either is missing, a warning
        // is logged, the old form in the slot is kept, and clearSlots is set to false.
        if (sft == null) {
            if (targetType == null || targetPerspective == null) {
                String fwName = null;
                
                try
                {
                	// The action object name is used only in the warning, so any failure while
                	// reading it leaves the name null.
                	fwName = state.getActionContext().getActionObject().getName();
                }
                catch(Exception ex)
                {
                	//Here just for safety
                }
                Object [] args = {slot.getName(), IntegerConstants.getInteger(formNumber), navDef.getID(), navInfo.getName(), fwName, form.getName()};
                _logger.warn("LOG_NOFOCUSPERSPFORTARGETSLOT",
                        "Cannot find a form for the target slot [{0}] and tab number [{1}] " +
                        "using the navigation definition [{2}]. Will retain old form. Please fix " +
                        "the navigation definition [{2}] attached to the navigation [{3}] on the form " +
                        "widget [{4}] in form [{5}]",
                        SuggestedCategory.UI, args);
                clearSlots = false;
            } else {
                if(_logger.isDebugEnabled()) {
                    _logger.debug("LOG_TARGETSLOTDETAILS_001", "Target Form details:  Bio type: {0} and Perspective: {1} ", 
                            SuggestedCategory.UI, new Object[]{targetType,targetPerspective});
                }
                final Object urlFP = form.getProperty("url form placement");
				
				// A form is reused only if it has the same bio type, the same perspective, and a
				// focus with the same id. In that case only its focus is refreshed and its slots
				// are kept. Any mismatch builds a new form from metadata.
				if (shouldReuseForm() && f != null) {
					if (targetType.equals(f.getType())) {
						if (targetPerspective.equals(f.getPerspective())) {
							if (f.getFocus() != null
									&& f.getFocus().getId().equals(
											targetFocus.getId())) {
								f.setFocus(targetFocus);
								clearSlots = false;
							} else {
								f = MetaDataAccess.getInstance().getForm(state, targetFocus,
										targetPerspective, slot,
										formNumber, true);
								// The new form carries over the source form's error.
								f.setError(form.getError());
								//Copy the form type parameters set on the navigation definition
					        	Iterator iter = form.getFormMetadata().getFormType().iterateParameterNames();
					        	while (iter.hasNext()) {
					        		String paramName = (String) iter.next();
					        		Object propVal = navDef.getProperties().get(paramName);
					        		if (propVal != null)
					        			f.setProperty(paramName, propVal);
					        	}

								if (_logger.isEnabledFor(10000)) {
									_logger.debug("LOG_GETFROMFROMMD",
											"Retrieving form from metadata", SuggestedCategory.UI);
								}
							}
						} else {
							f = MetaDataAccess.getInstance().getForm(state, targetFocus,
									targetPerspective, slot,
									formNumber, true);
							f.setError(form.getError());
							//Copy the form type parameters set on the navigation definition
				        	Iterator iter = form.getFormMetadata().getFormType().iterateParameterNames();
				        	while (iter.hasNext()) {
				        		String paramName = (String) iter.next();
				        		Object propVal = navDef.getProperties().get(paramName);
				        		if (propVal != null)
				        			f.setProperty(paramName, propVal);
				        	}

							if (_logger.isEnabledFor(10000)) {
								_logger.debug("LOG_GETFROMFROMMD",
										"Retrieving form from metadata", SuggestedCategory.UI);
							}
						}
					} else {
						f = MetaDataAccess.getInstance().getForm(state, targetFocus,
								targetPerspective, slot, formNumber, true);
						f.setError(form.getError());
						//Copy the form type parameters set on the navigation definition
			        	Iterator iter = form.getFormMetadata().getFormType().iterateParameterNames();
			        	while (iter.hasNext()) {
			        		String paramName = (String) iter.next();
			        		Object propVal = navDef.getProperties().get(paramName);
			        		if (propVal != null)
			        			f.setProperty(paramName, propVal);
			        	}

						if (_logger.isEnabledFor(10000)) {
							_logger.debug("LOG_GETFROMFROMMD",
									"Retrieving form from metadata", SuggestedCategory.UI);
						}
					}
				} else {
					f = MetaDataAccess.getInstance().getForm(state, targetFocus,
							targetPerspective, slot, formNumber, true);		
					f.setError(form.getError());
					//Copy the form type parameters set on the navigation definition
		        	Iterator iter = form.getFormMetadata().getFormType().iterateParameterNames();
		        	while (iter.hasNext()) {
		        		String paramName = (String) iter.next();
		        		Object propVal = navDef.getProperties().get(paramName);
		        		if (propVal != null)
		        			f.setProperty(paramName, propVal);
		        	}
					if (_logger.isEnabledFor(10000)) {
						_logger.debug("LOG_GETFROMFROMMD",
								"Retrieving form from metadata", SuggestedCategory.UI);
					}
				}
             	// The url form placement overrides the navigation definition's form placement
             	if(urlFP != null)
					fpName = urlFP.toString();
				// The error message for a missing focus is raised only on this path. A failed path
				// on the special form path shows no message.
				if (formError) {
					Object [] args = { slot.getName() };
					state.setFormErrorMessage(null, "ERROR_NO_FOCUS_FOR_SLOT", null, args);
				}
            }
        }
        else
        {
            if (_logger.isDebugEnabled()) {
            	_logger.debug("LOG_TARGETSLOTDETAILS_002", "Target Form Details: Special form type: {0}",
                        SuggestedCategory.UI, new Object[]{sft});
            }
        	// When the slot already shows this special form it is kept. With source 0, though,
        	// clearSlots stays true, so the form is still reinitialised below.
        	if (f != null && sft.equals(f.getSpecialType())) {
        		if (referenceType != 0) {
                    clearSlots = false;
                }
			} else {
                f = MetaDataAccess.getInstance().getSpecialForm(state, sft,
                        slot, formNumber, true);
				if (_logger.isEnabledFor(10000)) {
					_logger.debug("LOG_GETFROMFROMMD",
							"Retrieving form from metadata", SuggestedCategory.UI);
				}
            }
        }

        // Every form that leaves this method is marked for redisplay, whether it is reused or new.
        f.setRedisplay(true);
        
        // Keep the current form placement if the form is retained but its slots are to be cleared
        if(fpName == null && !clearSlots && f.shouldClearSlots())
        {
        	fpName = f.getFormPlacementName();
        }
        if (clearSlots(clearSlots, f, fpName)) {
        	if (_logger.isInfoEnabled()) {
            	_logger.info("LOG_CLEAR_FORM",
                        "Initializing form {0} and setting form placement to {1}", SuggestedCategory.UI,
                        f.getName(), fpName);
        	}

        	// The form is stored in state before its slots are reset. The reset order is focus,
        	// then slots, then placement, then runtime slots.
        	state.setForm(slotId, formNumber, f, true);
  
        	// Special forms always start without a focus, even when an existing one is reused.
        	if (sft != null) //No need to set the focus if it is a special form. 			
        	    f.setFocus(null);
        	f.onResetSlots();//Ensure that we don't carry over from old form.
            f.setFormPlacementName(fpName);
            f.setupRuntimeSlots(false);
        }
    	
    	//Copy the form type parameters set on the navigation definition
    	Iterator iter = f.getFormMetadata().getFormType().iterateParameterNames();
    	while (iter.hasNext()) {
    		String paramName = (String) iter.next();
    		Object propVal = navDef.getProperties().get(paramName);
    		if (propVal != null)
    			f.setProperty(paramName, propVal);
    	}
        
    	if (_logger.isInfoEnabled()) {
        	_logger.info("LOG_SET_FORM_IN_TS",
                    "Setting form {0} in target slot {1} and tab number {2}", SuggestedCategory.UI,
                    f.getName(), slot.getName(), String.valueOf(formNumber));
    	}
        
    	// When populateScreen calls this method more than once, the last form set here is the one
    	// processScreenFlow uses.
    	navigateToForm = f;
        return f;
    }

	/**
	 * This returns true if the caller asked for a clear, the form requests one, or the placement
	 * changes. For example, with false, false, "A" and current placement "B", it returns true.
	 */
	private boolean clearSlots(boolean clearSlots, RuntimeForm f, String fpName) {
		return clearSlots || f.shouldClearSlots() || (fpName != null && !fpName.equals(f.getFormPlacementName()));
	}

    /**
     * Returns the run time slot while traversing the hierarchy of forms
     * 
     * @param form
     * @param slotId
     * @param state
     * @return the run time slot for the slot id
     */
    public final static RuntimeSlot getRuntimeSlot(RuntimeForm form, String slotId,
            StateInterface state) {
        // The search checks the form's own containing slot, then its child slots, then each
        // ancestor in the same order. It returns null if no form along the chain has the slot id.
        RuntimeSlot rs = null;
        if (form.getContainingSlot().getSlotId().equals(slotId)) {
            rs = form.getContainingSlot();
        }
        if (rs == null) {
            rs = form.getRuntimeSlot(slotId);
        }
        while (rs == null && form != null) {
            form = (RuntimeForm) form.getParentForm(state);
            if (form != null) {
                if (form.getContainingSlot().getSlotId().equals(slotId)) {
                    rs = form.getContainingSlot();
                } else {
                    rs = form.getRuntimeSlot(slotId);
                }
            }
        }
        return rs;
    }

    /**
     * This function return the top form that has the screen label slot defined.
     * @param form
     * @return the form that provides the history label
     */
    private RuntimeForm getLabelForm(RuntimeForm form) {    
    	// This follows each form's "screen label slot" to the form shown in that slot, recursing
    	// until a form has no such slot. That last form supplies the label.
    	FormSlot slot = (FormSlot) form.getProperty("screen label slot");//History cross product
    	while(slot != null)
        {
    		RuntimeSlot rs = getRuntimeSlot(form, slot.getID().toString(), state);

    		form = (RuntimeForm)state.getRuntimeForm(rs, null);
    		
    		if(form != null)
    		{
    			return getLabelForm(form);
    		}
    		else
    		{
    			_logger.warn("LOG_TARGET_FORM_NOT_FOUND_FOR_HISTORY_LABEL", "Target form is null." +
    					"Could not retrieve history label.", SuggestedCategory.UI);
    		}
        }
    	
    	return form;
    }

    public void setHistoryLabel(RuntimeForm form, EpnyControllerState state) throws EpiException {
    	
		// When the "show history" property is absent, history is shown. History is recorded as
		// disabled on the state before the early return.
		boolean showHistory = Algorithms.getBooleanValueFromObjectValue(navInfo.getProperty("show history"), true);
    	
		state.setHistoryEnabled(showHistory);
		
		if (!showHistory)
			return;
		
		boolean showInHistoryList = Algorithms.getBooleanValueFromObjectValue(navInfo.getProperty("show in history list"), true);
		
		if (!showInHistoryList || state.isHomeInteraction()) {
			//Cannot add to history if show in history is false or if it is
			// home interaction so we just return 
			if (_logger.isEnabledFor(10000)){
				_logger.debug("LOG_CANNOT_ADD_TO_HISTORY", "Will not add to history as the navigation property is set to false.",
						SuggestedCategory.UI);
			}
			return;
		}
		
        // The label and focus come from the label form, while the perspective, placement and form
        // id below come from the form that was passed in.
        RuntimeForm targetForm = getLabelForm(form);
        String historyLabel = targetForm.getHistoryLabel(state.getLocale());
        // A null label stores no history arguments and leaves the history-label flag unset.
        if (historyLabel == null) {
            return;
        } 
        HashMap historyArguments = new HashMap();        
        //Configure the length of History Item Title based on user preference
        Integer historyItemMaxLengthPref = getHistoryPreference(state,"historyItemMaxLength");
        int historyItemMaxLength = (historyItemMaxLengthPref != null)? historyItemMaxLengthPref.intValue():HISTORY_ITEM_MAX_LENGTH;
        
        // A user preference overrides the default of 60. For example, a 75-character label with
        // max 60 is stored as 60 characters plus "...", 63 in total.
        if (historyLabel.length() > historyItemMaxLength)
            historyLabel = new StringBuffer().append(historyLabel.substring(0, historyItemMaxLength)).append("...")
                    .toString();
        historyArguments.put("historyLabel",historyLabel);
        historyArguments.put("perspective",form.getPerspective());
        if(form.getFormPlacementName() != null)
            historyArguments.put("formPlacement", form.getFormPlacementName());
        historyArguments.put("formId", form.getId());
        historyArguments.put("appUrlKey",state.getApp().getUrl());
        
        // setInteractionNameFromFormMD reads this flag to reuse the truncated label stored below.
        state.setHistoryLabelSet(true);//setInteractionNameFromFormMD will reuse this label

        DataBean dataFocus = targetForm.getFocus();
        String focusBioType = null;     
        String focusBioName = null;
        String focusBioRef = null;
        if (dataFocus instanceof BioBean) {
            focusBioType = "bio";
            BioBean focus = (BioBean) dataFocus;
            focusBioName = focus.getBioRef().getBioTypeName();
            focusBioRef = focus.getBioRef().getBioRefString();
        } else if (dataFocus instanceof BioCollectionBean) {
            focusBioType = "biocollection";
            BioCollectionBean focus = (BioCollectionBean) dataFocus;
            focusBioName = focus.getBioCollectionRef().getBioTypeName();
            focusBioRef = focus.getBioCollectionRef().getBioCollectionRefString();
            historyArguments.put("showEmptyList", String.valueOf(focus.showEmptyList()));
        } else {
            // For now, only bio and biocollection focus are supported in
            // history
            historyArguments.put("specialFormType",form.getSpecialType());
        }
        
        historyArguments.put("focusBioType", focusBioType);
        historyArguments.put("focusBioName", focusBioName);
        historyArguments.put("focusBioRef", focusBioRef);
        
        /*
        * Try to retrieve the historyItemsCountPerScreenTab user preference. 
        * If not defined or if its value > HISTORY_ITEMS_MAX_COUNT, 
        * then set it to HISTORY_ITEMS_MAX_COUNT.
        */
        Integer historyItemsCountPerScreenTab = getHistoryPreference(state,"historyItemsCountPerScreenTab");
        // The count is capped at 25. For example, a preference of 40 becomes 25, a preference of
        // 10 is kept, and an unset preference also becomes 25 with a warning.
        if (historyItemsCountPerScreenTab == null || (historyItemsCountPerScreenTab != null && historyItemsCountPerScreenTab.intValue() > HISTORY_ITEMS_MAX_COUNT)) {
            historyItemsCountPerScreenTab = new Integer(HISTORY_ITEMS_MAX_COUNT);
            _logger.warn("LOG_USING_DEF_HISTORY_ITEM_COUNT",
                    "The historyItemsCountPerScreenTab preference was either NULL or greater than {0}." +
                    "Will set to default value of {0}.",SuggestedCategory.UI,new Object[]{historyItemsCountPerScreenTab});
        }
        historyArguments.put("historyItemsCountPerScreenTab",historyItemsCountPerScreenTab.toString());
        
        // When the action object or its id cannot be read, an empty id is stored.
        String actionObjectId = ""; 
        try {
            actionObjectId = state.getActionContext().getActionObject().getID().toString();
        } catch (Exception e) {
            //To avoid a NullPointerException.
        }
        historyArguments.put("actionObjectId",actionObjectId);
        
        state.setHistoryArguments(historyArguments);
        
    }

    /**
     * This function returns the history related preference from the user object.
     * @param state
     * @param preferenceName
     * @return Integer
     */
    private Integer getHistoryPreference(EpnyControllerState state, String preferenceName){
        // This returns null when the preference is missing or cannot be read, and callers then
        // apply their own defaults.
        Integer historyPreference = null;

        try {
            historyPreference = state.getUser().getPreferenceInteger(preferenceName);
        } catch (DataBeanException e) {
            _logger.warn("LOG_GETTING_HISTORY_USER_PREF",
                    "Exception getting history user preference - {0}.Will set to default value.",
                    SuggestedCategory.UI,
                    new Object[]{preferenceName});
        } catch (NumberFormatException ex) {
            _logger.warn("LOG_GETTING_HISTORY_USER_PREF",
                    "Exception getting history user preference - {0}.Will set to default value.",
                    SuggestedCategory.UI,
                    new Object[]{preferenceName});
        }
        return historyPreference;
    }

    protected void setInteractionNameFromFormMD(RuntimeForm form,
			EpnyControllerState state) throws EpiException {
        //if false then skip this step
		EpnyServiceManager _mgr = EpnyServiceManagerFactory.getInstance();
		// This only runs when the global constant is true. It prefers the label stored by
		// setHistoryLabel; otherwise it reads the full, untruncated label from the label form.
		if (_mgr.getGlobalConstantBoolean("dynamicTabLabelUsingFieldValue")) {
		    //If historyLabel was set earlier then use it else 
		    //get the History Label from the top of heirarchy form.
		    String historyLabel = null;

		    if(state.isHistoryLabelSet()){
		        HashMap historyArguments = state.getHistoryArguments();
            
		        //Avoiding a NullPointerException in case historyArguments is null
		        if(historyArguments != null){
		            historyLabel = (String)historyArguments.get("historyLabel");
                }
            }
		    
		    if(historyLabel == null){
		        RuntimeForm labelForm = getLabelForm(form);
		        historyLabel = labelForm.getHistoryLabel(state.getLocale());
            }
		    
		    if(historyLabel != null){
		        state.setInteractionName(historyLabel);
            }
        }
	}

}
