package com.quaretec.shr.alerts.extensions.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents a screen that will be 
 * used in showing the wizard navigation.  A mapping is created between this
 * screen and possibly several "next" screens.
 *
 */
public class WizardScreen implements Serializable {

    // The name of the screen
    private String _name;

    // The name of the next screen for direct navigation
    private String _nextScreenName;

    // The name of the widget whose value is used to determine
    // the next screen for conditional navigation
    private String _widgetName;

    // The mapping between widget value and the next screen
    private HashMap _nextScreenNames;

    // List of widgets on this screen that need to remembered
    private ArrayList _widgets;
    
    // List of widgets that are on the parent form, but the _name screen
    // specifies their visible property
    private ArrayList _visibleParentWidgetNames;
    
    /**
     * Constructs a new <code>WizardScreen</code>
     *
     * @param name the name of the screen
     */
    public WizardScreen(String name) {
        // All lists start unset and are created on first add. The count getters treat an unset
        // list as zero.
        _name = name;
        _nextScreenName = null;
        _widgetName = null;
        _nextScreenNames = null;
        _widgets = null;
    }

    /**
     * Constructs a new <code>WizardScreen</code>
     *
     * @param name the name of the screen
     * @param widgetName the name of the widget whose value is used
     *        to determine the next screen in conditional navigation
     */
    public WizardScreen(String name, String widgetName) {
        _name = name;
        _nextScreenName = null;
        _widgetName = widgetName;
        _nextScreenNames = null;
        _widgets = null;
    }

    /**
     * Adds direct navigation to next screen
     *
     * @param nextScreenName the next screen name in direct navigation
     */
    public void addNavigation(String nextScreenName) {
        // Setting a direct next screen makes isDirectNavigation true. A later call replaces the
        // earlier name.
        _nextScreenName = nextScreenName;
    }

    /**
     * Adds a possible navigation to the next screen
     *
     * @param widgetValue the widget value that selects the next screen
     * @param nextScreenName the next screen name in conditional navigation
     */
    public void addNavigation(String widgetValue, String nextScreenName) {
        if (_nextScreenNames == null)
            _nextScreenNames = new HashMap();
        // A repeated widget value replaces the earlier next screen for that value.
        _nextScreenNames.put(widgetValue, nextScreenName);
    }

    /**
     * Adds the widget 
     *
     * @param widgetName the name of the widget to add
     * @param defaultValue the default String value for the field
     */
    public void addWidget(String widgetName, String defaultValue) {
        if (_widgets == null)
            _widgets = new ArrayList();
        // Widgets keep insertion order, and screen instances index their widgets in the same
        // order.
        _widgets.add(new WizardScreenWidget(widgetName, defaultValue));
    }

    /**
     * Adds the widget 
     *
     * @param widgetName the name of the widget to add
     */
    public void addWidget(String widgetName) {
        if (_widgets == null)
            _widgets = new ArrayList();
        _widgets.add(new WizardScreenWidget(widgetName));
    }

    /**
     * Adds the visible parent widget 
     *
     * @param widgetName the name of the visible parent widget to add
     * @param isVisible The default visibility value to show or hide the
     *                  widget
     */
    public void addVisibleParentWidget(String widgetName, Boolean isVisible) {
        if (_visibleParentWidgetNames == null)
            _visibleParentWidgetNames = new ArrayList();
        // The visibility Boolean is stored as the widget's value; the navigation and render code
        // negate it into "hidden".
        _visibleParentWidgetNames.add(new WizardScreenWidget(widgetName, isVisible));
    }
    
    /**
     * Returns true if this screen uses direct navigation (i.e. the next
     * screen does not depend on a widget value).
     *
     * @return true if uses direct navigation to the next screen
     */
    public boolean isDirectNavigation() {
        // Direct only when a direct next screen was set; a screen with only conditional entries is
        // treated as conditional.
        return _nextScreenName != null;
    }

    /**
     * Returns the widget name
     *
     * @return the widget name
     */
    public String getWidgetName() {
        return _widgetName;
    }

    /**
     * Returns the next screen name
     *
     * @return the next screen name
     */
    public String getNextScreenName() {
        return _nextScreenName;
    }

    /**
     * Returns the next screen name for a given widget value
     *
     * @param widgetValue the String value of the conditional widget
     * @return the next screen name
     */
    public String getNextScreenName(String widgetValue) {
    	if (widgetValue == null) {
    		// A null value is looked up under the key "blank", so an empty choice needs a
    		// "<screen>.<widget>.blank=<next>" entry. A value with no entry gives null.
    		widgetValue = "blank";
    	}
        // The map exists only after a conditional entry was added for this screen.
        return (String)_nextScreenNames.get(widgetValue);
    }

    /**
     * Returns number of widgets 
     *
     * @return number of widgets 
     */
    public int getNumberOfWidgets() {
        return (_widgets == null) ? 0 : _widgets.size();
    }

    /**
     * Returns number of visible parent widgets 
     *
     * @return number of visible parent widgets 
     */
    public int getNumberOfVisibleParentWidgets() {
        return (_visibleParentWidgetNames == null) ? 0 : _visibleParentWidgetNames.size();
    }

    /**
     * Returns a widget 
     *
     * @param index the index of the widget to return
     * @return the widget
     */
    public WizardScreenWidget getWidget(int index) {
        return (WizardScreenWidget)_widgets.get(index);
    }

    /**
     * Returns a visible parent widget 
     *
     * @param index the index of the visible parent widget to return
     * @return the visible parent widget
     */
    public WizardScreenWidget getVisibleParentWidget(int index) {
        return (WizardScreenWidget)_visibleParentWidgetNames.get(index);
    }
    
    /**
     * Returns the screen name
     *
     * @return the screen name
     */
    public String getName() {
        return _name;
    }

    /**
     * Returns a WizardScreenInstance object of this screen
     *
     * @return WizardScreenInstance object of this screen
     */
    public WizardScreenInstance getScreenInstance() {
        // Each configured widget passes through clone() before going into the new instance. With
        // no widgets configured, the instance gets a null list, and its count reports zero.
        ArrayList widgets = null;
        
        // If there is a list of widgets
        if (_widgets != null) {
            // Create the list of widget copies
            widgets = new ArrayList(); 
            
            // Iterate through all the widgets
            for (int index=0; index < _widgets.size(); index++) {
                // Get the next widget
                WizardScreenWidget widget = (WizardScreenWidget)_widgets.get(index);
                
                // Add an instance of the widget to the new screen instance
                widgets.add(widget.clone());
            }
        }
        
        // Return a WizardScreenInstance
        return new WizardScreenInstance(_name, widgets);
    }
}
