package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The <code>WizardSetupRender</code> parses and stores the navigation
 * and screen-to-field mapping for all the screens.  This is done in a preRenderForm.
 */
public class WizardSetupRender extends FormExtensionBase {

    // Get the reference to the logger
    protected static ILoggerCategory _log = LoggerFactory.getInstance(
        WizardSetupRender.class);

    /**
     * @see FormExtensionBase#preRenderForm
     */   
    protected int preRenderForm(UIRenderContext context, 
            RuntimeNormalFormInterface form) throws EpiException {
        // Each run merges the configured definitions into any existing "screens" map, keeps the
        // existing instance list and resets current_screen to 0.
        try {
            // Get the parameters
            ArrayList screenNavigations = 
                (ArrayList)getParameter("screen_navigations");
            ArrayList screenWidgets = 
                (ArrayList)getParameter("screen_widgets");
            ArrayList screenVisibleParentWidgets = 
                (ArrayList)getParameter("screen_visible_parent_widgets");
            String screenSlotName = 
                (String)getParameter("screen_slot_name");

                // Get the existing screens and screen instances
            HashMap wizardScreens =  
                    (HashMap)form.getProperty("screens");
            ArrayList screenInstances = 
                    (ArrayList)form.getProperty("screen_instances");
            // Parsers add to this map in place, so definitions from all three parameters meet in
            // one screen per name.
            if (wizardScreens == null) {
                wizardScreens = new HashMap();
            }
            if (screenInstances == null) {
                    screenInstances = new ArrayList();
            }

            // If there are navigations to be processed
            if (screenNavigations != null) {
                // Navigations are parsed first because only this parser records a screen's
                // conditional widget name. The other parsers reuse an existing screen or create a
                // bare one.
                Iterator iterator = screenNavigations.iterator();
                while (iterator.hasNext()) {
                    String navigation = (String)iterator.next();
                    
                    // Parse and save off the navigation for later use
                    parseScreenNavigation(navigation, wizardScreens);
                }
            }

            // If there are widgets to be processed            
            if (screenWidgets != null) {
                Iterator iterator = screenWidgets.iterator();
                while (iterator.hasNext()) {
                    String widget = (String)iterator.next();
                    
                    // Parse and save off the widgets for later use
                    parseScreenWidget(widget, wizardScreens);
                }
            }

            // If there are visible parent widgets that need to be
            // processed            
            if (screenVisibleParentWidgets != null) {
                Iterator iterator = screenVisibleParentWidgets.iterator();
                while (iterator.hasNext()) {
                    String visibleWidget = (String)iterator.next();
                    parseVisibleParentScreenWidget(visibleWidget, wizardScreens);
                }
            }
         
            // Add the wizardScreens structure to the 
            // form for later use
            form.setProperty("screens", wizardScreens);
            
            // current_screen is reset to 0 while earlier instances are kept.
            form.setProperty("screen_instances", screenInstances);
            form.setProperty("current_screen", new Integer(0));

            // The navigate action uses this subslot to find the runtime form that holds the
            // screens.
            form.setProperty("screen_slot_name", screenSlotName);

            return 0;
        } catch (Exception e) {
            // Log the exception
            _log.error(new EpiException("EXP_ALERTS_WZRDSETUPRENDER", 
                "Unexpected exception in preRenderForm()", 
                    SuggestedCategory.ALERTS, 
                    e));
            return 1;
        }
    }

    /**
     * Parses the navigation definitions and stores them into the screens list.
     * The syntax of a screen_navigation is:
     * 
     * <screen_name>.<conditional_widget>.<widget_value>=<next_screen_name>
     *
     * <screen_name>=<next_screen_name>
     * 
     * @param navigation the next navigation record from the configuration
     * @param wizardScreens the mapping of screens
     * @throws Exception
     */
    private void parseScreenNavigation(String navigation, HashMap wizardScreens)
            throws Exception {
       String screenName = null;
       String widgetName = null;
       String widgetValue = null;
       String nextScreenName = null;
       
       // Get the = characters and .
       int equalsIndex = navigation.indexOf('=', 0);
       // Any dot, even one after '=', selects the conditional syntax, so screen names and widget
       // names must not contain dots.
       int firstDotIndex = navigation.indexOf('.', 0);

       // Parse the screen name, widget name, and widget value if applicable
       if (firstDotIndex != -1) {
           screenName = navigation.substring(0, firstDotIndex);

           int secondDotIndex = navigation.indexOf('.', firstDotIndex+1);
           // Example: "Start.choice.yes=Details" has dots at 5 and 12 and '=' at 16, giving screen
           // "Start", widget "choice", value "yes" and next "Details".
           widgetName = navigation.substring(firstDotIndex+1, secondDotIndex);
           widgetValue = navigation.substring(secondDotIndex+1, equalsIndex);
       } else {
           // Example: "Start=Details" gives screen "Start" with direct next "Details".
           screenName = navigation.substring(0, equalsIndex);
       }
       
       // Get the next screen name after the =
       nextScreenName = navigation.substring(equalsIndex+1);
       
       // Get the screen from the map if it's already present
       WizardScreen screen = (WizardScreen)wizardScreens.remove(screenName);
       
       // If the screen is not present, construct a screen
       if (screen == null) {
           // The widget name comes only from the entry that creates the screen; later entries for
           // the same screen add navigations but never change it.
           if (widgetName != null) {
               // Create the screen with the conditional navigation widget
               screen = new WizardScreen(screenName, widgetName);
           } else {
               // Create the screen for direct navigation
               screen = new WizardScreen(screenName);
           }
       }

       // Add the navigation to the screen
       if (widgetName != null) {
           screen.addNavigation(widgetValue, nextScreenName);
       } else {
           screen.addNavigation(nextScreenName);
       }

       // Add the screen into the map
       wizardScreens.put(screenName, screen);
    }
    
    /**
     * Parses the screen widget definitions and stores them into the screens list.
     * The syntax of a screen_widget is:
     * 
     * <screen_name>.<widget_name>
     *
     * <screen_name>.<widget_name>=<default_value>
     * 
     * @param widget the next screen widget from the configuration
     * @param wizardScreens the mapping of screens
     * @throws Exception
     */
    private void parseScreenWidget(String widget, HashMap wizardScreens)
            throws Exception {
       String screenName = null;
       String widgetName = null;
       String defaultValue = null;
       
       // Determine the index of . and =
       int dotIndex = widget.indexOf('.', 0);
       // Only the first '=' splits, so a default value may itself contain '='.
       int equalsIndex = widget.indexOf('=', 0);
       
       // Get the screenName
       screenName = widget.substring(0, dotIndex);
       
       // Get the widgetName and the default value if applicable
       if (equalsIndex != -1) {
           // Example: "Start.name=Bob" has the dot at 5 and '=' at 10, giving widget "name" with
           // default "Bob".
           widgetName = widget.substring(dotIndex+1, equalsIndex);
           defaultValue = widget.substring(equalsIndex+1);
       } else {
           // Example: "Start.name" gives widget "name" with no default.
           widgetName = widget.substring(dotIndex+1);
       }

       // Get the screen from the map if it's already present
       WizardScreen screen = (WizardScreen)wizardScreens.remove(screenName);
       
       // If the screen is not present, construct a screen
       if (screen == null) {
           // Create the screen for direct navigation
           screen = new WizardScreen(screenName);
       }

       // Add the widget to the screen
       if (defaultValue != null) {
           screen.addWidget(widgetName, defaultValue);
       } else {
           screen.addWidget(widgetName);
       }

       // Add the screen into the map
       wizardScreens.put(screenName, screen);
    }
    
    /**
     * Parses the visible parent widget definitions and stores them into the 
     * screens list.
     * The syntax of a screen_visible_parent_widget is:
     * 
     * <screen_name>=<widget_name>=<is_visible>
     * 
     * @param visibleWidget the next visible parent widget from the configuration
     * @param wizardScreens the mapping of screens
     * @throws Exception
     */
    private void parseVisibleParentScreenWidget(String visibleWidget, HashMap wizardScreens)
            throws Exception {

       String screenName = null;
       String visibleParentWidgetName = null;
       String isVisible = null;

       // Determine the index of = characters
       int firstEqualsIndex = visibleWidget.indexOf('=', 0);
       // Example: "Start=banner=true" has '=' at 5 and 12, giving screen "Start", widget "banner"
       // and value "true".
       int secondEqualsIndex = visibleWidget.indexOf('=', firstEqualsIndex+1);

       // Get the screenName
       screenName = visibleWidget.substring(0, firstEqualsIndex);
       
       // Get the widgetName and the is_visible value
       visibleParentWidgetName = visibleWidget.substring(firstEqualsIndex+1, secondEqualsIndex);
       // The Boolean(String) constructor is true only for "true", ignoring case; any other text
       // gives false, so the widget is hidden.
       isVisible = visibleWidget.substring(secondEqualsIndex+1);
       
       // Get the screen from the map if it's already present
       WizardScreen screen = (WizardScreen)wizardScreens.remove(screenName);
       
       // If the screen is not present, construct a screen
       if (screen == null) {
           // Create the screen for direct navigation
           screen = new WizardScreen(screenName);
       }
       
       // Add the visible parent widget to the screen
       screen.addVisibleParentWidget(visibleParentWidgetName, new Boolean(isVisible));
       
       // Add the screen into the map
       wizardScreens.put(screenName, screen);    }
}
