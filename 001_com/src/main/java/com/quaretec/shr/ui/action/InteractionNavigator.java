package com.quaretec.shr.ui.action;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Navigates to interactions.
 * 
 * 
 */
public class InteractionNavigator extends ScreenNavigator {

    /**
     * Create an interaction navigation
     *
     */
    public InteractionNavigator(ActionContext context, ActionResult result) {
        super(context, result);
    }

    /** Popup Windows are handled specially.
      */
    protected boolean isNavigationAllowed() {
        // Window types 0 and 2 allow navigation and 1 blocks it. Any other type fails an assertion
        // and also blocks.
        switch (state.getRequestWindowType()) {
        case 0:
        case 2:
            return true;
        case 1:
            return false;
        default:
            Assert.assertCondition(false,
                "Unrecognized window type: Only Normal, Popup and Modal are supported for now");
            return false;
        }
    }

    public int getDisplayTarget()
    {
        return 4;
    }

    public void changeRequestWindowType() {
        state.setRequestWindowType(0);
    }

    public boolean preserveScreenContextDefault() {
        // Screen tab context is preserved only when the navigation sets preserveScreenTabContext;
        // the default is false.
        return Algorithms.getBooleanValueFromObjectValue(navInfo.getProperty("preserveScreenTabContext") , false);
    }

    public boolean shouldPreserveScreenContext() {
       return super.shouldPreserveScreenContext();
    }

    protected void populateScreen() throws EpiException {

        //if the interaction state has changed then create a new interaction history entry
        boolean hasInteractionIdChanged = state.hasInteractionIdChanged();
        boolean hasInteractionNameChanged = (state.getNewInteractionName() != null );

        // The interaction tab is chosen and stored on the state before the common screen setup
        // runs.
        InteractionTab tab = getInteractionTab(navInfo,state,hasInteractionIdChanged,hasInteractionNameChanged);
        state.setInteractionTab(tab);
        state.setOpenerWindowSlotLevel(null);

        //continue with the common screen initialization
        super.populateScreen();

        // The target is form 0 of MainSlot in the current screen, read after the common setup has
        // populated it.
        ScreenSlot metaSlot = state.getMetadata().getScreenSlot("MainSlot");
        RuntimeSlot mainSlot = state.getRuntimeScreenSlot(state.getCurrentScreen(),metaSlot.getID().toString());
        RuntimeForm targetForm = state.getForm(mainSlot.getRuntimeId(), 0);
  
        //set the history label of the new interaction
        if (state.isHistoryEnabled())
        {
            setHistoryLabel(targetForm, state);
        }
       
        // Set the interaction name based upon the form label if:
        //    There is no interaction name
        //   We don't have a new interaction name
        //   We are not coming back to the home interaction
        //   It is not about to be set so it doesn't matter
        if (( !tab.isHome() && !hasInteractionIdChanged && !hasInteractionNameChanged)
                                 || 
            ( state.getInteractionName() == null)  )
       {
           // The name also comes from the form label whenever the state has no interaction name,
           // even for the home tab or a changed interaction.
           setInteractionNameFromFormMD(targetForm, state);
       }
    
        // add the close interaction trigger to the Main Slot
        addCloseInteractionTrigger(mainSlot);

    }

    /**
     * If the name and or id have been changed then create a new interaction history entry
     * @param navInfo
     * @param state
     * @param hasInteractionIdChanged
     * @param hasInteractionNameChanged
     * @return the interaction tab to use
     */
    public static InteractionTab getInteractionTab(Navigation navInfo,
                                                   EpnyControllerState state,
                                                   boolean hasInteractionIdChanged,
                                                   boolean hasInteractionNameChanged)
    {
        //check if is a "home" interaction
        boolean isHomeInteraction = Algorithms
                .getBooleanValueFromObjectValue(navInfo.getProperty("isHomeTab"),
                                                false);
        // The home interaction short-circuits everything. Pinned, new-tab and name properties are
        // ignored, and the shared home tab is returned.
        if (isHomeInteraction) { return InteractionTab
                .getHomeInteractionTab(); }

        //should we try and make the interaction sticky
        boolean isStickyInteraction = Algorithms
                .getBooleanValueFromObjectValue(navInfo.getProperty("isPinnedTab"),
                                                false);

        //should we open a new interaction
        boolean openNewTab = Algorithms.getBooleanValueFromObjectValue(navInfo
                .getProperty("open new screen tab"), false);

        String navInfoInteractionName = navInfo.getLabel("interaction name",
                                                         (EpnyLocale) state.getLocale());
        // An empty label is treated the same as no name.
        if ("".equals(navInfoInteractionName)) navInfoInteractionName = null;

        InteractionTab tab = state.getInteractionTab();
        // When the interaction id changed, the current tab is kept. A new tab is created only for
        // an explicit new-tab request, a sticky current tab, or a new-interaction request.
        if (!hasInteractionIdChanged) {
            if (openNewTab || state.getInteractionTab().isSticky() || state.isNewInteractionRequest() ) {
                // An old request reuses its earlier interaction id; otherwise a fresh GUID is
                // used. Without a new name, the id doubles as the label.
                String id = state.isOldRequest() ? state.getOldInteractionId() :
                   GUID.getRandomGuidAsStringForInsert();
                String label = hasInteractionNameChanged ?
                                 state.getNewInteractionName() :
                                 id;
                tab = new InteractionTab(
                        id,
                        null,
                        label,
                        isStickyInteraction);
            } else if (isStickyInteraction) {
                // Stickiness is only ever added to the existing tab here, never removed.
                tab.setSticky();
            }
        }

        //apply the navigation's interaction name
        if ( !hasInteractionNameChanged &&
                navInfoInteractionName != null) {
            // The navigation's name never overrides an explicitly requested name. After an id
            // change it only fills a missing label or applies to an old request.
            if ( !hasInteractionIdChanged || tab.getLabelValue(state.getLocale()) == null ||
            		 state.isOldRequest() ) {
                tab.setLabelValue(navInfoInteractionName);
            }
        }
        return tab;
    }

    /*
     * add the close interaction trigger to the Main Slot
     */
    private void addCloseInteractionTrigger(RuntimeSlot mainSlot) {
        // The current action context must have an action object. Its id and name identify the
        // close trigger.
        ActionObjectInterface actionObject = state.getActionContext().getActionObject();
        ActionField af = new ActionField (mainSlot, 0, actionObject.getID(),
                                          2,
                                          15,
                                          actionObject.getName());
        state.addInteractionArgument("targetTriggerValue", af.getName() ); //$NON-NLS-1$
        StringBuffer actionArgs = new StringBuffer();
        // Builds a quoted name/value list. For example: 'SlotId','<runtime
        // id>','FormNumber','0','StateHandling','Discard','ExtensionsPresent','true'.
        actionArgs.append("'SlotId','").append(mainSlot.getRuntimeId()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
        actionArgs.append(",'FormNumber','").append(0).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
        actionArgs.append(",'StateHandling','").append("Discard").append("'"); //$NON-NLS-1$ //$NON-NLS-2$
        //we dont known if the field has extensions attached, just if the action object does.
        GUID[] ext = ExtensionManager.getExtensionInstanceGUIDs(
                state.getActionContext().getActionObject().getID(),
                2,
                15);
        // The value is "true" when at least one extension instance is registered for the action
        // object.
        actionArgs.append(",'ExtensionsPresent','").append( (ext.length > 0) ).append("'"); //$NON-NLS-1$ //$NON-NLS-2$

        AppApplication app = state.getApp();
        // appUrlKey is appended only when the state has an application.
        if (app != null)
        {
            actionArgs.append(",'appUrlKey','").append(app.getUrl()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        state.addInteractionArgument("targetTriggerArguments", actionArgs.toString() ); //$NON-NLS-1$

    }

}
