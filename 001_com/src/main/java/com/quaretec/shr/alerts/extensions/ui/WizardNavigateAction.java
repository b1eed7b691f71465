package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This action is used to navigate the form to a different screen.
 */
public class WizardNavigateAction extends ActionExtensionBase {

    // Get the reference to the logger
    protected static ILoggerCategory _log = LoggerFactory.getInstance(
        WizardNavigateAction.class);

    /**
     * @see ActionExtensionBase#execute
     */
    protected int execute(ActionContext context, ActionResult result) 
        throws UserException {
        // Type codes: 0 returns to the first screen, 1 goes back one step, 2 advances, and 3 takes
        // the next screen from the source widget's value. Any other code changes no step but still
        // writes both properties back. Any exception, such as a missing property or an unknown
        // screen name, is logged and reported as 1 instead of propagating.
        try {
            // Get the current state
            StateInterface state = context.getState();
    
            // Get the current form for the user
            RuntimeFormInterface form = state.getCurrentRuntimeForm();

            // Get the navigation type parameter
            Integer type = (Integer)getParameter("type");
            
            // Get the form properties
            HashMap wizardScreens = (HashMap)form.getProperty("screens");
            // These properties come from WizardSetupRender. "screen_instances" holds one instance
            // per step taken, in order, and "current_screen" is the index of the step being shown.
            ArrayList screenInstances = 
                (ArrayList)form.getProperty("screen_instances");
            Integer currentScreen = (Integer)form.getProperty("current_screen");
            String screenSlotName = 
                (String)form.getProperty("screen_slot_name");
            
            // Get the subslot for the screenSlot
            SlotInterface screenSlot = form.getSubSlot(screenSlotName);
            
            // Get the run time form for the screen slot
            RuntimeFormInterface screenForm = state.getRuntimeForm(screenSlot, 
                0);

            // Get the screen name
            String screenName = screenForm.getLabel("title", 
                context.getState().getLocale());
             
            // If the next screen is chosen by the value of the source widget
            if (type.intValue() == 3) {
                // Get the current screen
                WizardScreen screen = (WizardScreen)wizardScreens.get(screenName);

                // Get the next screen name passed in via a calculation
                // widget
                RuntimeFormWidgetInterface widget = context.getSourceWidget(); 
                // The source widget's value is the key into the screen's conditional map; a null
                // value is looked up as "blank".
                String nextScreenName = screen.getNextScreenName(
                    (String)widget.getValue());

                // Write the next screen name back into the context
                // so that the router can continue routing to the next
                // screen
                context.setNavigation(nextScreenName);

                // Get the current screen instance which will only be
                // returned if the instance has already been "visited".
                WizardScreenInstance screenInstance = null;
                // Creates the current step's instance on its first visit. The add appends, so it
                // lands at current_screen only when the list is exactly current_screen long (e.g.
                // size 2, current 2).
                if (screenInstances.size()-1 < currentScreen.intValue()) {
                    screenInstance = screen.getScreenInstance();
                    screenInstances.add(screenInstance);
                }
                // Re-read from the list so that an instance kept from an earlier visit, with its
                // saved values, is the one updated.
                screenInstance = 
                    (WizardScreenInstance)screenInstances.get(currentScreen);

                // Store the field values into the widgets
                int numberOfWidgets = screenInstance.getNumberOfWidgets();
                // Capture what the user entered on the screen form so the values can be restored
                // when this step is shown again. Every widget named in the instance must exist on
                // the screen form.
                for (int index=0; index < numberOfWidgets; index++) {
                    // Get the next widget
                    WizardScreenWidget screenWidget = 
                        screenInstance.getWidget(index);

                    // Get the widget name used for the RW Framework
                    widget = screenForm.getFormWidgetByName(
                        screenWidget.getName());
    
                    // Save off the value of the widget
                    screenWidget.setValue(widget.getValue());
                    screenInstance.setWidget(index, screenWidget);
                }
                // This branch sets the navigation target but leaves current_screen unchanged.
                screenInstances.set(currentScreen, screenInstance);
            }
            // If this is a 'BACK' navigation request
            else if (type.intValue() == 1) {
                // Get the current screen instance which will only be
                // returned if the instance has already been "visited".
                WizardScreenInstance screenInstance = 
                    (WizardScreenInstance)screenInstances.get(currentScreen);

                // Get the last screen
                String lastScreenName = screenInstance.getLastScreenName();

                // Write the last screen name back into the context
                // so that the router can continue routing to the last
                // screen
                context.setNavigation(lastScreenName);
                
                // Get the previous screen
                WizardScreen lastScreen = 
                    (WizardScreen)wizardScreens.get(lastScreenName);

                // Update the current screen to point to the last screen
                currentScreen = new Integer(currentScreen.intValue() - 1);

                // If the new screen has any visible parent widgets
                int numberOfVisibleParentWidgets = 
                    lastScreen.getNumberOfVisibleParentWidgets();
                // Apply the configured visibility of parent-form widgets for the screen being
                // returned to. Later instances stay in the list; an advance to the same screen
                // reuses them.
                for (int index=0; index < numberOfVisibleParentWidgets; index++) {
                    // Get the next visible parent widget
                    WizardScreenWidget parentScreenWidget = 
                        lastScreen.getVisibleParentWidget(index);

                    // Get the widget in the parent form
                    RuntimeFormWidgetInterface widget = 
                        form.getFormWidgetByName(parentScreenWidget.getName());

                    // Show or hide the parent widget
                    Boolean isVisible = (Boolean)parentScreenWidget.getValue();
                    // "hidden" is the inverse of the configured visibility Boolean.
                    widget.setBooleanProperty("hidden", !(isVisible.booleanValue()));

                    // Force the re-render of the form to insure
                    // that the widgets above have been rendered
                    ((RuntimeForm)form).setRedisplay(true);
                }
            }
            // If this is a request to return to the first screen
            else if (type.intValue() == 0) {
                // Get the first screen to be used as the template
                WizardScreenInstance screenInstance = 
                    (WizardScreenInstance)screenInstances.get(0);
                // The first instance is kept as it is, so values saved for the first screen
                // survive the restart; every later instance is dropped.
                String firstScreenName = screenInstance.getName();
                
                // Write the first screen name back into the context
                // so that the router can continue routing to the first
                // screen
                context.setNavigation(firstScreenName);
                
                // Get the first screen
                WizardScreen firstScreen = 
                    (WizardScreen)wizardScreens.get(firstScreenName);

                // Clear the previous screen instances and set the first
                // screen instance
                screenInstances.clear();
                // After the clear this is the only entry, so index 0 below points to it.
                screenInstances.add(screenInstance);
                
                // Update the current screen to point to the first screen
                currentScreen = new Integer(0);

                // If the first screen has any visible parent widgets                
                int numberOfVisibleParentWidgets = 
                    firstScreen.getNumberOfVisibleParentWidgets();
                for (int index=0; index < numberOfVisibleParentWidgets; index++) {
                    // Get the next visible parent widget
                    WizardScreenWidget parentScreenWidget = 
                        firstScreen.getVisibleParentWidget(index);

                    // Get the widget in the parent form
                    RuntimeFormWidgetInterface widget = 
                        form.getFormWidgetByName(parentScreenWidget.getName());

                    // Show or hide the parent widget
                    Boolean isVisible = (Boolean)parentScreenWidget.getValue();
                    widget.setBooleanProperty("hidden", !(isVisible.booleanValue()));

                    // Force the re-render of the form to insure
                    // that the widgets above have been rendered
                    ((RuntimeForm)form).setRedisplay(true);
                }
            }
            // If this is a request to advance to the next screen
            else if (type.intValue() == 2) {
                
                // Get the current screen
                WizardScreen screen = (WizardScreen)wizardScreens.get(screenName);

                // Get the next screen name, either directly or from the
                // value of the conditional widget
                String nextScreenName = null;
                // A configured direct next screen always wins, even when conditional mappings also
                // exist.
                if (screen.isDirectNavigation()) {
                    nextScreenName = screen.getNextScreenName();
                } else {
                    // The screen's conditional widget is read from the screen form; its value
                    // selects the mapping.
                    RuntimeFormWidgetInterface widget = 
                        screenForm.getFormWidgetByName(screen.getWidgetName());
        
                    nextScreenName = 
                        screen.getNextScreenName((String)widget.getValue());
                }

                // Write the next screen name back into the context
                // so that the router can continue routing to the next
                // screen
                context.setNavigation(nextScreenName);

                // Get the next screen
                WizardScreen nextScreen = 
                    (WizardScreen)wizardScreens.get(nextScreenName);
                
            	// Get the current screen instance which will only be
                // returned if the instance has already been "visited".
                WizardScreenInstance screenInstance = null;
                WizardScreenInstance nextScreenInstance = null;
                // The current step's instance is created on its first visit, as in the type 3
                // branch.
                if (screenInstances.size()-1 < currentScreen.intValue()) {
                    screenInstance = screen.getScreenInstance();
                    screenInstances.add(screenInstance);
                }
                screenInstance = 
                    (WizardScreenInstance)screenInstances.get(currentScreen);

                // Get the next screen index
                int nextScreenIndex = currentScreen.intValue()+1;

                // If the next screen instance is present                     
                if (screenInstances.size() >= nextScreenIndex+1) {
                    // An instance already sits at the next index from an earlier visit. It is
                    // reused only if it belongs to the chosen screen. Otherwise the path has
                    // branched differently, and everything from that index on is dropped. Example:
                    // [A,B,C,D] at step 0 choosing E removes D, C and B, then adds E, giving
                    // [A,E].
                    nextScreenInstance = 
                        (WizardScreenInstance)screenInstances.get(nextScreenIndex);

                    // Insure the name of the next screen instance matches
                    // the name of the next screen
                    if (!nextScreenInstance.getName().equals(nextScreen.getName())) {
                    	// Trim off the rest of the instances
                    	while (nextScreenIndex+1 <= screenInstances.size()) {
                            // Removes from the end until the size equals nextScreenIndex.
                            screenInstances.remove(screenInstances.size()-1);
                    	}
                    	
                        // Get the new screen instance
                        nextScreenInstance = nextScreen.getScreenInstance();
                        screenInstances.add(nextScreenInstance);
                    }
                } else {
                    // No instance has been created yet, so generate one
                    nextScreenInstance = nextScreen.getScreenInstance();
                    // The current instance exists at currentScreen, so the list size equals
                    // nextScreenIndex here and the add lands at that index.
                    screenInstances.add(nextScreenInstance);
                }
                
                // Get the "real" instance of the next screen
                nextScreenInstance = 
                    (WizardScreenInstance)screenInstances.get(nextScreenIndex);
                
                // Store the last screen in the next instance for use in
                // later 'BACK' navigation requests
                nextScreenInstance.setLastScreenName(screenName);
                // The 'BACK' branch reads this name to find the screen to return to.
                screenInstances.set(nextScreenIndex, nextScreenInstance);
                
                // Store the field values into the widgets
                int numberOfWidgets = screenInstance.getNumberOfWidgets();
                // Values are captured before currentScreen is advanced, so they go into the
                // instance of the screen being left.
                for (int index=0; index < numberOfWidgets; index++) {
                    // Get the next widget
                    WizardScreenWidget screenWidget = 
                        screenInstance.getWidget(index);

                    // Get the widget name used for the RW Framework
                    RuntimeFormWidgetInterface widget = 
                        screenForm.getFormWidgetByName(screenWidget.getName());
    
                    // Save off the value of the widget
                    screenWidget.setValue(widget.getValue());
                    screenInstance.setWidget(index, screenWidget);
                }
                screenInstances.set(currentScreen, screenInstance);
                
                // Advance the current screen
                currentScreen = new Integer(currentScreen.intValue() + 1);
                
                // If the new screen has any visible parent widgets
                int numberOfVisibleParentWidgets = 
                    nextScreen.getNumberOfVisibleParentWidgets();
                // Apply the configured visibility of parent-form widgets for the screen being
                // entered.
                for (int index=0; index < numberOfVisibleParentWidgets; index++) {
                    // Get the next visible parent widget
                    WizardScreenWidget parentScreenWidget = 
                        nextScreen.getVisibleParentWidget(index);

                    // Get the widget in the parent form
                    RuntimeFormWidgetInterface widget = 
                        form.getFormWidgetByName(parentScreenWidget.getName());

                    // Show or hide the parent widget
                    Boolean isVisible = (Boolean)parentScreenWidget.getValue();
                    widget.setBooleanProperty("hidden", !(isVisible.booleanValue()));

                    // Force the re-render of the form to insure
                    // that the widgets above have been rendered
                    ((RuntimeForm)form).setRedisplay(true);
                }
            }

            // Store the updated screen instances and current screen back
            // into the form
            form.setProperty("screen_instances", screenInstances);
            // Both properties are written back on every successful path, including an unmatched
            // type code.
            form.setProperty("current_screen", currentScreen);

            // 0 reports success; the catch below reports 1.
            return 0;
        } catch (Exception e) {
            // Log the exception
            _log.error(
                new EpiException(
                    "EXP_ALERTS_WZRDNAVIGATEACTION", 
                    "Exception in execute()", 
                        SuggestedCategory.ALERTS, 
                        e));
                    return 1;
        }
    }
}
