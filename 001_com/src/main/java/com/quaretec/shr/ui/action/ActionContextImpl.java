/*
 * Gives an action extension its view of one UI event: the controller state, the action object, the
 * event category and code, the current slot and the widget that fired it. Navigation lookups run
 * through the action object's Navigator, and the result is cached in currNavigation until another
 * set call replaces it. Modal helpers read the source and target slot ids and form numbers from
 * named buckets in the controller state, so those buckets must be filled before any source or
 * target method is called. The screen-flow back flag can only be switched on, and it stays on for
 * the life of this context.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.Navigator;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.element.StringArrayBucket;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Implements the plain, modal and modal CCF context interfaces in one class, so a caller can cast
 * the same instance to whichever interface it expects.
 */
public class ActionContextImpl implements ModalActionContext,
    ModalUIRenderContext, ModalCCFActionContext {

    private EpnyControllerState state = null;
    private ActionObjectInterface actionObj = null;
    private int eventCategory = -1;
    private int eventCode = -1;
    /**
     * Only the slot's ID is kept. It is null when no slot was passed in, and the slot-based
     * navigation lookup then receives null.
     */
    private GUID currSlotID = null;
    private RuntimeFormWidgetInterface widget = null;
    /**
     * Stays null until setDefaultNavigation or setNavigation runs, and getNavigation and
     * getNavType report that state.
     */
    private Navigation currNavigation = null;

    public ActionContextImpl(EpnyControllerState state,
        ActionObjectInterface actionObject,
        int eventCategory,
        int eventCode,
        Slot currSlot,
        RuntimeWidget formWidget) {
        this.state = state;
        this.actionObj = actionObject;
        this.eventCategory = eventCategory;
        this.eventCode = eventCode;
        this.currSlotID = (currSlot == null) ? null : currSlot.getID();
        // A widget passed in explicitly is used first. Otherwise, for a form-widget action object,
        // the widget is looked up on the current form by the action object's name. It stays null
        // when there is no current form or the object is of another type.
        if (formWidget != null) {
            this.widget = formWidget;
        } else if ((actionObj != null) && (actionObj.getType() == ActionObjectInterface.FORM_WIDGET_TYPE) && (state.getCurrentForm() != null)) {
            this.widget = 
                    state.getCurrentForm().getFormWidget(actionObj.getName());
        }
    }

    public DataBean getAncestorFocus(int numLevels) {
        return state.getAncestorFocus(numLevels);
    }

    /**
     * Both the action object and the current form must be set. When the form has a placement name,
     * the lookup uses it. Only without one are the slot ID and the form's bio class ID used
     * instead.
     */
    public void setDefaultNavigation() {
        Navigator navObject = actionObj.getNavigator();

        String fpName = state.getCurrentForm().getFormPlacementName();
        if (fpName != null) {
            this.currNavigation =
                    navObject.getNavigation(this.eventCategory, this.eventCode,
                                            fpName);
        } else {
            GUID bioClassID = state.getCurrentForm().getBioClassID();
            this.currNavigation =
                    navObject.getNavigation(this.eventCategory, this.eventCode,
                                            this.currSlotID, bioClassID);
        }
    }

    /**
     * Makes the same choice as setDefaultNavigation, and passes navName as an extra key to pick a
     * named navigation.
     */
    public void setNavigation(String navName) {
        Navigator navObject = actionObj.getNavigator();

        String fpName = state.getCurrentForm().getFormPlacementName();
        if (fpName != null) {
            this.currNavigation =
                    navObject.getNavigation(this.eventCategory, this.eventCode,
                                            fpName, navName);
        } else {
            GUID bioClassID = state.getCurrentForm().getBioClassID();
            this.currNavigation =
                    navObject.getNavigation(this.eventCategory, this.eventCode,
                                            this.currSlotID, bioClassID,
                                            navName);
        }
    }

    public Navigation getNavigation() {
        return this.currNavigation;
    }

    /**
     * Returns null both before any navigation is set and when the lookup found none.
     */
    public String getNavType() {
        if (currNavigation == null)
            return null;
        else
            return currNavigation.getNavigationType();
    }

    public StateInterface getState() {
        return state;
    }

    public ActionObjectInterface getActionObject() {
        return actionObj;
    }

    public RuntimeFormWidgetInterface getSourceWidget() {
        return widget;
    }

    public EpnyServiceManager getServiceManager() throws EpiRuntimeException {
        return state.getServiceManager();
    }

    /**
     * Resolves the bio through the service manager's user context against the state's default unit
     * of work. getAppUserBio does the same and also passes the given application attribute name.
     */
    public Bio getAgentUserBio() {
        return getServiceManager().getUserContext().getAgentUserBio(state.getDefaultUnitOfWork().getUOW());
    }

    public Bio getAppUserBio(String appAttributeName) {
        return getServiceManager().getUserContext().getAppUserBio(state.getDefaultUnitOfWork().getUOW(),
                                                                  appAttributeName);
    }

    /**
     * Returns null when the state has no targetWidgetNames bucket.
     */
    public final String[] getTargetWidgetNames() {
        StringArrayBucket targetWidgetNamesBucket =
            (StringArrayBucket) state.getBucket("targetWidgetNames");
        if (targetWidgetNamesBucket != null) {
            String[] targetWidgetNames =
                (String[]) targetWidgetNamesBucket.getArrayValue();
            return targetWidgetNames;
        }
        return null;
    }

    public final DataBean getTargetFocus() {
        return getTargetForm().getFocus();
    }

    public final DataBean getSourceFocus() {
        return getSourceForm().getFocus();
    }

    /**
     * Reads the slot id and form number from the targetSlotId and targetFormNumber buckets, which
     * must be present in the state. getSourceForm does the same with the sourceSlotId and
     * sourceFormNumber buckets.
     */
    public final RuntimeFormInterface getTargetForm() {
        int formNumber = getTargetFormNumber();
        String slotId = getTargetSlotId();
        return state.getForm(slotId, formNumber);
    }

    public final RuntimeFormInterface getSourceForm() {
        int formNumber = getSourceFormNumber();
        String slotId = getSourceSlotId();
        return state.getForm(slotId, formNumber);
    }

    
    /**
     * The check is on the form's current focus, not on the argument. A target form that has no
     * focus yet makes this throw, while a null argument is accepted. After the focus is set, the
     * form is flagged for redisplay.
     */
    public final void changeTargetSlotFocus(DataBean focus) {
        int formNumber = getTargetFormNumber();
        String slotId = getTargetSlotId();   
        RuntimeForm form = state.getForm(slotId, formNumber);
        if (form.getFocus() == null) {
            throw new EpiRuntimeException("EXP_MODAL_BASE_001",
                                          "The focus of the target slot {0} and tab no {1} cannot be null",
                                          SuggestedCategory.UI,
                                          new String[] { slotId,
                                                         String.valueOf(formNumber) });
        }
        form.setFocus(focus);
        form.setRedisplay(true);
    }


    /**
     * Needs the selectedFocus bucket in the state. selectTargetFocus writes only the bean's id
     * into that same bucket.
     */
    public final DataBean getSelectedTargetFocus() {
        UIBeanBucket beanBucket =
            (UIBeanBucket) state.getBucket("selectedFocus");
        DataBean focus = (DataBean) beanBucket.getUIBean();
        return focus;
    }

    public final void selectTargetFocus(DataBean focus) {
        UIBeanBucket beanBucket  =
            (UIBeanBucket) state.getBucket("selectedFocus");
        beanBucket.setValue(null, focus.getId());
    }

    /**
     * DialogWindowHelper resolves the modal window's top, body and footer forms from the state.
     */
    public final RuntimeForm getModalTopForm() {
        return DialogWindowHelper.getWindowTopForm(state);
    }

    public final RuntimeForm getModalBodyForm(int formNumber) {
        return DialogWindowHelper.getWindowBodyForm(state, formNumber);
        
    }
    
    
    public final RuntimeForm getModalFooterForm() {
        return DialogWindowHelper.getWindowFooterForm(state);
    }
    
    private String getSourceSlotId() {
        StringBucket sourceSlotIdBucket =
            (StringBucket) state.getBucket("sourceSlotId");
        return sourceSlotIdBucket.getStringValue();
    }

    private int getSourceFormNumber() {
        IntBucket sourceFormNumberBucket =
            (IntBucket) state.getBucket("sourceFormNumber");
        return sourceFormNumberBucket.getIntValue();
    }

    private String getTargetSlotId() {
        StringBucket targetSlotIdBucket =
            (StringBucket) state.getBucket("targetSlotId");
        return targetSlotIdBucket.getStringValue();
    }

    private int getTargetFormNumber() {
        IntBucket targetFormNumberBucket =
            (IntBucket) state.getBucket("targetFormNumber");
        return targetFormNumberBucket.getIntValue();
    }
    
    /**
     * Changes the code that later setDefaultNavigation or setNavigation calls use. A navigation
     * that is already cached is not recomputed.
     */
    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }
    /**
     * Starts false and is never cleared once setScreenflowBackRequest has run on this context.
     */
    private boolean screenflowBackRequest = false;
    
    public boolean isScreenflowBack() {
        return screenflowBackRequest;
    }
    
    public void setScreenflowBackRequest() {
        screenflowBackRequest = true;
    }
}
