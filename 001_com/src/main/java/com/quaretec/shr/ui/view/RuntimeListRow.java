package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of <code>RuntimeListRowInterface</code>
 */

public class RuntimeListRow implements RuntimeListRowInterface {

    // This member represents the properties that were set by the user through
    // the api.  These properties override the defined properties and add to them.
    private Map     properties              = new HashMap();
    /**
     * setProperty accepts only these names. isAccepted ignores case, so the widget constant
     * "readonly" also matches PROP_READONLY "readOnly".
     */
    private String[] acceptedRowProperties =  {PROP_READONLY, PROP_ROW_CLASS, PROP_ROW_STYLE};    
    //Holds the RuntimeFormWidget(fields) for this row
    private RuntimeWidgetWrapper[] widgetWrappers         = new RuntimeWidgetWrapper[0];
    protected static ILoggerCategory _logger = LoggerFactory.getInstance(RuntimeWidgetWrapper.class);
    //*************************************************
    // Public API
    //*************************************************
    
    public RuntimeListRow(RuntimeWidgetWrapper[] widgets) {
        // The array is stored as passed, without a copy. It must not be null, because
        // getFormWidgetByName reads its length.
        this.widgetWrappers = widgets;
    }
   
    
    /**
     * method for setting the FormWidgets(fields) for the row
     */
    public void setWidgets(RuntimeFormWidgetInterface[] widgets) {
        if (this.widgetWrappers != null)
            this.widgetWrappers = (RuntimeWidgetWrapper[]) widgets;
    }


    /**
     * method for getting the FormWidgets(fields) for the row
     */
    public RuntimeFormWidgetInterface[] getFormWidgets() {
        return this.widgetWrappers;
    }
    
     /**
     * Method for getting the FormWidgets(fields) for a particular field based on column name
     * @param columnName The name of the column for which the field(formWidget)
     * @return RuntimeFormWidgetInterface that shows the FormWidget for the row oxiginating
     *
     */
    public RuntimeFormWidgetInterface getFormWidgetByName(String columnName) {
        RuntimeFormWidgetInterface widget = null;
        // Names match ignoring case and the first match wins. A null name or no match returns
        // null.
        if (columnName != null && widgetWrappers.length != 0) {
            for (int i = 0; i < widgetWrappers.length; i++) {
                if (columnName.equalsIgnoreCase(widgetWrappers[i].getName())) {
                    widget = widgetWrappers[i];
                    break;
                }
            }
        }
        return widget;

    }
    
    
    //*************************************************
    // PROPERTIES
    //*************************************************

    /**
     * @see RuntimeMenuElementInterface#setProperty
     */
    public void setProperty(String propertyName, Object value) {
    	if (!isAccepted(propertyName, acceptedRowProperties)) {
			if (_logger.isInfoEnabled()) {
				String[] args = {propertyName};
				_logger.info("LOG_WARN_UNSUPPORTED_ROW_PROPERTY",
								"This property [{0}] setting is not accepted in list forms",
								SuggestedCategory.UI, args);
			}
			return;
		}
    	
        // A null name is never stored, so getProperty(null) always returns null.
        if (propertyName != null) 
            properties.put(propertyName, value);
               
    }

    /**
     * @see RuntimeMenuElementInterface#getProperty
     */
    public Object getProperty(String propertyName) {
        Object retValue = null;

        if (propertyName != null) {
            retValue = properties.get(propertyName);        
        }       
        return retValue;
    }

    /**
     * @see com.quaretec.shr.ui.view.RuntimeMenuElementInterface#setProperty(String, boolean)
     */
    public void setBooleanProperty(String name, boolean newValue) {
        // Stores the string "true" or "false". getBooleanProperty converts it back through
        // Algorithms.
        setProperty(name, String.valueOf(newValue));
    }

    /**
     * Returns the property set on this row as a boolean, or the default value
     * if it is not set.
     * 
     * @see RuntimeMenuElementInterface#getBooleanProperty
     */
    public boolean getBooleanProperty(String name, boolean defaultValue) {
        return Algorithms.getBooleanValueFromObjectValue(getProperty(name),
                defaultValue);

    }
    /**
     * Case-insensitive membership test. A null name matches nothing because equalsIgnoreCase(null)
     * is false.
     */
    private boolean isAccepted(String name, String[] names) {
		for (int i=0; i<names.length; i++) {
			if (names[i].equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

    
    
    //*************************************************
    // Methods not implemented
    //*************************************************
     
    public String getError() {        
        // The error, label and property-iteration methods are no-ops here: errors are not kept,
        // and labels and iterators are always null.
        return null;
    }
        
    public void setError(String msg) {
    }

    public void setError(String msg, Object[] args) {
    }    

   
    public Iterator iterateDefinedProperties() {       
        return null;
    }

    public Iterator iterateAllProperties() {       
        return null;
    }

    public void setLabel(String labelType, String labelKey) {
    }
           
    public String getLabel(String labelType, LocaleInterface locale) {
        return  null;
    }
    
}
