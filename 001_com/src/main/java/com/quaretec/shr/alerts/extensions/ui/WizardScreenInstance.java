package com.quaretec.shr.alerts.extensions.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents an instance of a screen that will be 
 * used in showing the wizard navigation.  The widgets values
 * need to be stored and re-instantiated during navigation.
 *
 */
public class WizardScreenInstance implements Serializable {

    // The name of the screen
    private String _name;

    // List of widgets on this screen that need to remembered
    private ArrayList _widgets;
    
    // The name of the last screen in this instance for navigation back
    private String _lastScreenName;
    
    // List of properties for this screen instance
    private HashMap _properties;
    
    /**
     * Constructs a new <code>WizardScreenInstance</code>
     *
     * @param name the name of the screen
     * @param widgets a list of widgets whose values need to be preserved
     */
    public WizardScreenInstance(String name, ArrayList widgets) {
        // The list is stored as passed, without copying. A null list means no widgets.
        _name = name;
        _widgets = widgets;
        _lastScreenName = null;
        _properties = null;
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
     * Returns the number of widgets 
     *
     * @return the number of widgets 
     */
    public int getNumberOfWidgets() {
        // A null widget list counts as zero widgets.
        return (_widgets == null) ? 0 : _widgets.size();
    }

    /**
     * Returns the widget
     *
     * @param index the index of the widget to return
     * @return the widget
     */
    public WizardScreenWidget getWidget(int index) {
        return (WizardScreenWidget)_widgets.get(index);
    }

    /**
     * Replaces the widget at the given index
     *
     * @param index the index of the widget to replace
     * @param widget the widget to replace the current widget
     */
    public void setWidget(int index, WizardScreenWidget widget) {
        // Replaces in place; the index must lie within the existing list.
        _widgets.set(index, widget);
    }

    /**
     * Sets the last screen name 
     *
     * @param lastScreenName the name of the last screen to return to
     */
    public void setLastScreenName(String lastScreenName) {
        // The advance branch sets this to the name of the screen being left, and 'BACK' reads it.
        _lastScreenName = lastScreenName;
    }
    
    /**
     * Returns the last screen name
     *
     * @return the last screen name
     */
    public String getLastScreenName() {
        return _lastScreenName;
    }

    /**
     * Sets a property for the screen instance
     *
     * @param name the property name
     * @param value the property value
     */
    public void setProperty(String name, Object value) {
        // Create the HashMap of properties if it does not already exist.
        if (_properties == null) {
            // The map is created on first use, and the getters below treat its absence as empty.
            _properties = new HashMap();
        }
        
        _properties.put(name, value);
    }    

    /**
     * Gets a property for the screen instance
     *
     * @param name the property name
     */
    public Object getProperty(String name) {
        return (_properties == null) ? null : _properties.get(name);
    }    

    /**
     * Gets the number of properties defined
     *
     * @return number of properties defined
     */
    public int getNumberOfProperties() {
        return (_properties == null) ? 0 : _properties.size();
    }
}
