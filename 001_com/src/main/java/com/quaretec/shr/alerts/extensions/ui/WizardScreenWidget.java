package com.quaretec.shr.alerts.extensions.ui;

import java.io.Serializable;

/**
 * A widget of a wizard screen whose value is kept while the user navigates
 * between screens: the name of the form widget and its value (a String for
 * field widgets, a Boolean visibility for visible parent widgets). Each
 * screen instance works on clones of the screen's widgets, so the configured
 * default values stay untouched.
 */
public class WizardScreenWidget implements Serializable, Cloneable {

    // The name of the widget on the form
    private String _name;

    // The value of the widget
    private Object _value;

    /**
     * Constructs a widget with no value
     *
     * @param name the name of the widget
     */
    public WizardScreenWidget(String name) {
        this(name, null);
    }

    /**
     * Constructs a widget with a default value
     *
     * @param name the name of the widget
     * @param value the default value
     */
    public WizardScreenWidget(String name, Object value) {
        _name = name;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public Object getValue() {
        return _value;
    }

    public void setValue(Object value) {
        _value = value;
    }

    /**
     * @return a copy of this widget with the same name and value
     */
    public Object clone() {
        return new WizardScreenWidget(_name, _value);
    }
}
