package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This is an internal class
 * This is a wrapper to all the widgets, It calls the  actual widget to
 * get values, labels and properties,
 * It keeps its own displayValue, labels and properties; overridden labels and
 * properties are returned in preference over the contained baseWidget, unless
 * the label or property override is not set
 *
 */
public class RuntimeWidgetWrapper implements RuntimeFormWidgetInterface  {

    // Consts
    private final String NULL_OBJ = new String("_____EPNY_NULL");

    // Members
    private RuntimeFormWidgetInterface baseWidget;

    /**
     * Held only by the wrapper: getDisplayValue never consults the base widget, so this stays null
     * until setDisplayValue is called.
     */
    private String displayValue;                                    // Override Display Value

    /**
     * Keys keep the caller's casing. Acceptance ignores case but map lookup does not, so "Hidden"
     * and "hidden" become separate entries. A null value is stored as NULL_OBJ so it can be told
     * apart from an absent key.
     */
    private Map overrideWrapperProperties = new HashMap();   // Override Wrapper Properties
    private Map overrideWrapperLabels = new HashMap();       // Override Wrapper Labels
    /**
     * Only these names may be overridden here, matched ignoring case; setProperty drops any other
     * name after a warning.
     */
    private String[] acceptedWrapperProperties =
                        {"hidden","readonly", "image","widget style","widget class"}; //List of accepted properties
    /**
     * Same rule for setLabel.
     */
    private String[] acceptedWrapperLabels =
                        {"tooltip", "access key","label", "confirmation message"}; //List of accepted labels


    /**
     *Type definition for logging
     */
    protected static ILoggerCategory _logger = LoggerFactory.getInstance(RuntimeWidgetWrapper.class);

    public RuntimeWidgetWrapper(RuntimeFormWidgetInterface fw){
        // Every call not answered from the override maps is forwarded to this widget, so it must
        // be non-null for those calls.
        this.baseWidget = fw;
    }

    /**
     * Sets an overriden property
     *
     * @param    propertyName    String the property name
     * @param    value        Object the property value
     * @return  void
     */
    public void setProperty(String propertyName, Object value){
        // An unaccepted name is not stored, so a later getProperty still returns the base widget's
        // value. A null name is rejected too, since equalsIgnoreCase(null) is false.
        if (!isAccepted(propertyName, acceptedWrapperProperties)){
            if (_logger.isWarnEnabled()){
                String[] args = {propertyName};
                _logger.warn("LOG_WARN_UNSUPPORTED_PROPERTY","This property [{0}] setting is not accepted in list forms", 0x10000000L, args);
            }
            return;
        }
        // Storing the sentinel, rather than leaving the key absent, makes an explicit null hide
        // the base widget's value. This class only replaces overrides; it never removes them.
        if (value == null){
            this.overrideWrapperProperties.put(propertyName,this.NULL_OBJ);
        }
        else
            this.overrideWrapperProperties.put(propertyName,value);
    }

    /**
     * Get the property value
     *
     * @param   propertyName    String the property name
     * @return  Object this is the property value
     */
    public Object getProperty(String propertyName){
        Object retValue = overrideWrapperProperties.get(propertyName);
        // No entry means not overridden, so fall back to the base widget. The sentinel means an
        // explicit null override and reads back as null.
        if (retValue == null)
            retValue = baseWidget.getProperty(propertyName);
        else{ if(this.NULL_OBJ.equals(retValue)) retValue = null;
        }
        return retValue;
    }

    /**
     * Sets the widget label
     * Example: the widget label can be "Tooltip" or "Title" of a button
     *
     * @param   labelTypeName    String header
     * @param   newLabel        String header
     * @return  void
     */
    public void setLabel(String labelTypeName, String newLabel){
        if (!isAccepted(labelTypeName, acceptedWrapperLabels)){
            if (_logger.isWarnEnabled()){
                String[] args = {labelTypeName};
                _logger.warn("LOG_WARN_UNSUPPORTED_LABEL","This label [{0}] setting is not accepted in list forms", 0x10000000L, args);
            }
            return;
        }
        // Same sentinel rule as setProperty: an explicit null label hides the base widget's label.
        if (newLabel == null){
            this.overrideWrapperLabels.put(labelTypeName,this.NULL_OBJ);
        }
        else
            this.overrideWrapperLabels.put(labelTypeName,newLabel);

    }

    /**
     * Get the value of an overriden label
     *
     * @param   labelTypeName    String header
     * @return  String header
     */
    public String getLabel(String labelTypeName, LocaleInterface locale){
        String retValue = (String)overrideWrapperLabels.get(labelTypeName);
        // Same lookup order as getProperty: the override first, the base widget when absent, null
        // for the sentinel.
        if (retValue == null){
            retValue = baseWidget.getLabel(labelTypeName, locale);
        }
        else
            if(this.NULL_OBJ.equals(retValue)) retValue = null;
        return retValue;
    }

    /**
     * Get the overridden value of a property, or null if it is not overridden
     *
     * @param   propertyName String the property name

     * @return  Object this is the property value
     */
    public Object getOverrideProperty(String propertyName){
        // Returns the raw map entry, so an explicit null override comes back as the NULL_OBJ
        // sentinel, not as null.
        return this.overrideWrapperProperties.get(propertyName);
    }

    /**
     * Get the overridden value of a label, or null if it is not overridden
     *
     * @param   labelTypeName    String header
     * @return  String header

     */
    public String getOverrideLabel(String labelTypeName){
        // An explicit null label override comes back as the sentinel text, not as null.
        return (String)this.overrideWrapperLabels.get(labelTypeName);
    }

    /**
     * Looks for the name in the list
     *
     * @param   name   String the Name we are looking for
     * @param   names  String[] the list of names we are searching in
     * @return  true if the name was found
     */
    private boolean isAccepted(String name, String[] names){

        // Linear scan; the accepted lists hold only four or five names.
        for (int i=0; i<names.length; i++){
            if (names[i].equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    /**
     * Set value to a boolean property
     *
     * @param   name    String the property name

     * @param   newValue boolean this is the property value
     */
    public void setBooleanProperty(String name, boolean newValue){
        // Goes through setProperty, so the name must be in the accepted list. For example,
        // setBooleanProperty("readonly", true) stores RuntimeForm.ONE as an override, while an
        // unaccepted name is dropped.
        this.setProperty(name, newValue ? RuntimeForm.ONE : RuntimeForm.ZERO);
    }

    /**
     * Get the value of a property value based on the property name
     *
     * @param   name   String
     * @param   def    boolean default value
     * @return  boolean this is the property value if not found then the default
     */
    public boolean getBooleanProperty(String name, boolean def){
        // Uses the override-aware lookup, so an explicit null override passes null here rather
        // than the base widget's value.
        Object retValue = this.getProperty(name);
        return Algorithms.getBooleanValueFromObjectValue(retValue, def);
    }

    /**
     * Gev an iterator of the defined properties
     *
     * @return Iterator the list of properties
     */
    public Iterator iterateDefinedProperties(){
        // Lists the base widget's properties only; overrides held by this wrapper are not added.
        return baseWidget.iterateDefinedProperties();
    }

    /**
     * @return Iterator the list of properties
     */
    public Iterator iterateAllProperties(){
        return baseWidget.iterateAllProperties();
    }

    /**
     * Get the error message
     *
     * @return String the error message
     */
    public String getError(){
        return baseWidget.getError();
    }

    /**
     * set the error message
     *
     * @param  msg the error message
     */
    public void setError(String msg) {
        baseWidget.setError(msg);
    }

    /**
    * set the error message with its arguments
    *
    * @param  msg the error message
    * @param  args the message arguments
    */
    public void setError(String msg, Object[] args) {
        baseWidget.setError( msg, args);
    }

    /**
     * Get the id of the widget
     *
     * @return String the id
     */
    public String getId(){
        return baseWidget.getId();
    }


    /**
     * Get the name of the widget
     *
     * @return String the widget name
     */
    public String getName(){
        return baseWidget.getName();
    }

    /**
     * Get the name of the widget
     *
     * @return String the widget name
     */
    public String getWidgetName(){
        return baseWidget.getWidgetName();
    }

    /**
     * Get the underlying composer attribute
     *
     * @return String the attribute that this widget's display value is tied to
     */
    public String getAttribute() {
        return  baseWidget.getAttribute();
    }

    /**
     * Get the attribute type
     *
     * @return int the attribute type
     */
    public int getAttributeType() {
        return  baseWidget.getAttributeType();
    }



    /** Fire the extensions based on give params
    *
    */
    public int fireExtensions(int catCode, int eventCode, Object[] args) throws EpiException {
        return baseWidget.fireExtensions(catCode,eventCode,args);
    }
    /**
     * Get the widget type
     *
     * @return String the type
     */
    public String getType(){
        return baseWidget.getType();
    }

    /**
     * get the form
     *
     * @return RuntimeFormInterface the form
     */
    public RuntimeFormInterface getForm(){
        return baseWidget.getForm();
    }

    /**
     * Gets the header of the widget
     *
     * @param   locale    LocaleInterface the locale object
     * @return  String the widget header
     */
    public String getHeader(LocaleInterface locale){
        return baseWidget.getHeader(locale);
    }

    /**
     * Get the display value of the widget
     *
     * @return String the display value
     */
    public String getDisplayValue(){
        return this.displayValue;
    }

    /**
     * Get the value of the widget
     *
     * @return Object the  value
     */
    public Object getValue(){
        return baseWidget.getValue();
    }

    /**
     * Get the calendar value of the widget
     *
     * @return Calendar the value
     */
    public java.util.Calendar getCalendarValue(){
        return baseWidget.getCalendarValue();
    }

    /**
     * Set the display value of the widget
     *
     * @param  displayValue String
     */
    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }


    /**
     * Set the value of the widget
     *
     * @param  value String
     */
    public void setValue(String value){
        // Changes only the base widget; a displayValue set on this wrapper is left as it was.
        baseWidget.setValue(value);
    }

    /**
     * set the calendar value of the widget
     *
     * @param  calendarValue java.util.Calendar
     */
    public void setCalendarValue(java.util.Calendar calendarValue){
        baseWidget.setCalendarValue(calendarValue);
    }

    /**
     * Get the display value that was set manually, performed in place of original
     * getDisplayValue
     *
     * @return String the display value
     */
    public String getOverriddenDisplayValue() {
        // Reads the base widget; the displayValue held by this wrapper is not consulted.
        return baseWidget.getOverriddenDisplayValue();
    }

    /**
     * Get the time zone
     *
     * @return TimeZone the time zone
     */
    public TimeZone getTimeZone(){
        return baseWidget.getTimeZone();
    }


    /**
     * To Access the updated dropdowncontents the objects before being rendered.
     *
     */
    public DropdownContents getDropdownContents()throws EpiException{
        return baseWidget.getDropdownContents();
    }
    /**
     * To Access the context object needed for the contained dropdown to perform pagination.
     *
     */
    public DropdownContentsContext getDropdownContext()throws EpiException{
        return baseWidget.getDropdownContext();
    }

    /**
     * To Access the updated dropdowncontents LABELS and VALUES objects before being rendered.
     */
    public List[] getDropdownContentsLabelsAndValues(List depVal) throws EpiException{
        return baseWidget.getDropdownContentsLabelsAndValues(depVal);
    }

   /**
     * Set the array value of the widget
     *
     * @param value ArrayList
     */
    public void setArrayValue(java.util.ArrayList value) {
        baseWidget.setArrayValue(value);
    }
}
