package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.extensions.INonReloadable;
import com.quaretec.shr.ui.action.ccf.SendAllWidgetsValuesExtensionBase;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Base for the CCF command extension; setProperty accepts any object and passes its string form to
 * the base.
 */
public class EpiCCFHelper extends SendAllWidgetsValuesExtensionBase implements INonReloadable
{
    
    /**
     * Sets a JavaScript property of a widget; we need to convert object to String before using base 
     *  
     * @param formWidget form widget
     * @param name javascript property name
     * @param value javascript property value
     */
    public void setProperty(RuntimeFormWidgetInterface formWidget, String name, Object value)
    {
      // A null value throws NullPointerException here, before the base is reached.
      super.setProperty(formWidget, name, value.toString());
    }
    /**
     * Sets a new value for a widget
     * 
     * @param formWidget the widget that needs a new value
     * @param value The value to set on the widget
     */
    public void setValue(RuntimeFormWidgetInterface formWidget, String value)
    {
        super.setValue(formWidget, value);
    }
    
    public static final ILoggerCategory _log = LoggerFactory.getInstance(EpiCCFHelper.class);

}
