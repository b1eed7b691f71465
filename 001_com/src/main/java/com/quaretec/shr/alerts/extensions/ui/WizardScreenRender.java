package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sets the value of widgets on the screen based on the saved values
 * stored in the current screen instance.
 *
 */
public class WizardScreenRender extends FormExtensionBase {

    // Get the reference to the logger
    protected static ILoggerCategory _log = LoggerFactory.getInstance(
        WizardScreenRender.class);

    /**
     * @see FormExtensionBase#preRenderForm
     */
    protected int preRenderForm(UIRenderContext context, 
            RuntimeNormalFormInterface form) throws EpiException {
        // Restores saved values into the current screen's widgets before rendering. Any exception
        // is logged and reported as 1 instead of propagating.
        try {
            // Get the parent form
            RuntimeFormInterface parentForm = null;
            
            // Determine how many levels up the parent form is
            Integer parentFormLevel = (Integer)getParameter("parent_form_level");
            // "parent_form_level" says how many levels up the wizard form is. Without it, the
            // immediate parent is used.
            if (parentFormLevel != null) {            
                parentForm = getParentForm(context.getState(), form, parentFormLevel);
            } else {
                parentForm = form.getParentForm(context.getState());
            }
            
            // Get the form properties
            ArrayList screenInstances = (ArrayList)parentForm.getProperty("screen_instances");
            Integer currentScreen = (Integer)parentForm.getProperty("current_screen");

            // Get the current screen instance which will only be
            // returned if the instance has already been "visited".
            WizardScreenInstance screenInstance = null;
            // An empty list means no step has been recorded yet. The screen is found by the form's
            // "title" label in the current locale, so that label must match a configured screen
            // name.
            if (screenInstances.size() == 0) {
                // Get the form's title
                String screenName = form.getLabel("title", 
                    context.getState().getLocale());
                    
                // Get the screen from the map
                HashMap wizardScreens = 
                    (HashMap)parentForm.getProperty("screens"); 
                WizardScreen screen = 
                    (WizardScreen)wizardScreens.get(screenName);
                    
                // Create the first instance
                screenInstance = screen.getScreenInstance();
                // Written back so that the navigate action finds this first instance at index 0.
                screenInstances.add(screenInstance);
                parentForm.setProperty("screen_instances", screenInstances);
                
                // If the first screen has any visible parent widgets
                int numberOfVisibleParentWidgets = 
                    screen.getNumberOfVisibleParentWidgets();
                for (int index=0; index < numberOfVisibleParentWidgets; index++) {
                    // Get the next visible parent widget
                    WizardScreenWidget parentScreenWidget = 
                        screen.getVisibleParentWidget(index);

                    // Get the widget in the parent form
                    RuntimeFormWidgetInterface parentWidget = 
                        parentForm.getFormWidgetByName(parentScreenWidget.getName());

                    // Show or hide the parent widget
                    Boolean isVisible = (Boolean)parentScreenWidget.getValue();
                    parentWidget.setBooleanProperty("hidden", !(isVisible.booleanValue()));

                    // Force the re-render of the form to insure
                    // that the widgets above have been rendered
                    ((RuntimeForm)parentForm).setRedisplay(true);
                }
            } else {
                // Otherwise, show the instance at current_screen as set by the navigate action.
                screenInstance = 
                    (WizardScreenInstance)screenInstances.get(currentScreen);
            }

            // Reset the field values into the widgets
            int numberOfWidgets = screenInstance.getNumberOfWidgets();
            for (int index=0; index < numberOfWidgets; index++) {
                // Get the next widget
                WizardScreenWidget screenWidget = 
                    screenInstance.getWidget(index);

                // Get the widget name used for the RW Framework
                RuntimeFormWidgetInterface widget = 
                    form.getFormWidgetByName(screenWidget.getName());

                // Set the value of the widget
                if (screenWidget.getValue() != null) {
                    // Only non-null saved values are written; a widget with no saved value keeps
                    // its own. Saved values must be Strings.
                    widget.setValue((String)screenWidget.getValue());
                }
            }
            
            return 0;
        } catch (Exception e) {
            // Log the exception
            _log.error(
                new EpiException(
                    "EXP_ALERTS_WZRDSCREENRENDER", 
                    "Unexpected exception in preRenderForm()",
                        SuggestedCategory.ALERTS, 
                        e));
                    return 1;
        }
    }

    /**
     * Returns the form the given number of levels above the current form.
     */
    public static RuntimeFormInterface getParentForm(StateInterface state, 
            RuntimeFormInterface currentForm, Integer parentFormLevel) {
        // The form level to navigate
        int level = parentFormLevel.intValue();
        
        // Get the parent form of the given form
        RuntimeFormInterface nextForm = currentForm;
        RuntimeFormInterface parentForm = null;
        // Walks up one parent per level, so level 2 returns the parent's parent. Level 0 returns
        // null, not currentForm.
        for (int index=0; index < level; index++) {
        	parentForm = nextForm.getParentForm(state);
            nextForm = parentForm;
        }
        
        return parentForm;
    }
    
}
