package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * This interface represents either a control or label within a form.
 */
public interface RuntimeFormWidgetInterface extends RenderableObject {


    // widget properties
	public final static String   PERM_VIEW                  = "VIEW";
	public final static String   PERM_ACTIVE                = "ACTIVE";
	                                                        
	/**
	 * TYPE_* values are compared as exact strings and several contain spaces, e.g. "date picker",
	 * so compare against the constant rather than a hand-typed name.
	 */
	public final static String   TYPE_BUTTON                = "button";	
	public final static String   TYPE_CAPTION               = "caption";
	public final static String   TYPE_CHECKBOX              = "checkbox";
	public final static String   TYPE_COMBOBOX              = "combobox";
	public final static String   TYPE_CHOOSER               = "chooser";
	public final static String   TYPE_DATEPICKER			= "date picker";
	public final static String   TYPE_DATETIMEPICKER        = "datetime picker";
	public final static String   TYPE_DROPDOWN              = "dropdown";
	public final static String   TYPE_DROPDOWNMENU          = "dropdown menu";
	public final static String   TYPE_FILEUPLOAD            = "fileupload";
	public final static String   TYPE_HTML                  = "html";
	public final static String   TYPE_HTMLEDITOR            = "html editor";
	public final static String   TYPE_IFRAME                = "iframe";
	public final static String   TYPE_IMAGE                 = "image";
	public final static String   TYPE_IMAGEBUTTON           = "image button";
	public final static String   TYPE_CANCELBUTTON          = "cancel button";
	public final static String   TYPE_LABEL                 = "label";
	public final static String   TYPE_LINK                  = "link";
	public final static String   TYPE_LOGINBUTTON           = "login button";
	public final static String   TYPE_LOOKUP                = "lookup";
	/**
	 * Same text as RuntimeListFormInterface.MULTI_SELECT, so either constant matches a "multi
	 * select" value.
	 */
	public final static String   TYPE_MULTISELECT           = "multi select";
	public final static String   TYPE_NAVIGATIONMENU        = "navigation menu";
	public final static String   TYPE_PASSWORD              = "password";
	public final static String   TYPE_POPUP                 = "popup";
	public final static String   TYPE_RADIO                 = "radio";
	public final static String   TYPE_TEXT                  = "text";
	public final static String   TYPE_TEXTAREA              = "textarea";
	public final static String   TYPE_TIMEPICKER            = "time picker";
	public final static String   TYPE_TIMER                 = "timer";
	public final static String   TYPE_TOOLBARBUTTON         = "toolbar button";
	public final static String   TYPE_TREEMENU              = "tree menu";
	public final static String   TYPE_FILEBROWSER           = "file browser";
	public final static String   TYPE_BREADCRUMB            = "breadcrumb";
	public final static String   TYPE_SUGGEST               = "suggest";
	                                                        
	/**
	 * PROP_HIDDEN and PROP_READONLY have the same text as the RuntimeMenuElementInterface
	 * constants. RuntimeListRowInterface.PROP_READONLY is "readOnly", which differs only by case.
	 */
	public final static String   PROP_HIDDEN                = "hidden";
	public final static String   PROP_READONLY              = "readonly";
	public static final String   PROP_ROW                   = "row";
	public static final String   PROP_ROWSPAN               = "rowSpan";
	public static final String   PROP_COL                   = "col";
	public static final String   PROP_COLSPAN               = "colSpan";	
	public static final String   PROP_LABEL_POS             = "labelPos";
	public static final String   PROP_LABEL_COLSPAN         = "labelColSpan";
	public static final String   PROP_LABEL_ALIGN           = "labelAlign";
	public static final String   PROP_MENU_ID               = "menuID";
	public static final String   PROP_ATTRIBUTE_DOMAIN      = "attribute domain";
	public static final String   PROP_CHECKED               = "checked";
	public static final String   PROP_UNCHECKED             = "unchecked";
	/**
	 * Same text as TYPE_IMAGE. One is a property name and the other a type value, so a bare
	 * "image" string does not say which is meant.
	 */
	public static final String   PROP_IMAGE                 = "image";
	public static final String   PROP_BASE                  = "base";
	public static final String   PROP_SRC                   = "src";
	public static final String   PROP_HEIGHT                = "height";
	public static final String   PROP_WIDTH                 = "width";
	public static final String   PROP_BORDER                = "border";
	public static final String   PROP_TEXTAREA_NUMROWS      = "textarea_numrows";
	public static final String   PROP_LABEL_POPUP           = "label popup";

	public final static String   PROP_NEVER_DIRTY    		    = "never dirty";
	/**
	 * These two equal RuntimeMenuElementInterface.PROP_CLICKABLE_ON_READONLY_FORMS and
	 * PROP_OPENABLE_ON_READONLY_FORMS, so a widget and a menu use the same key text for these
	 * settings.
	 */
	public final static String   PROP_TRIGGER_CLICKABLE_ON_READONLY_FORMS = "clickable on readonly forms";
	public final static String   PROP_MENU_OPENABLE_ON_READONLY_FORMS = "openable on readonly forms";

	public static final String   LABEL_ALT              	= "alt";
	public static final String   LABEL_VALUE                = "value";
	public static final String   LABEL_LABEL                = "label";
	public static final String   LABEL_HEADER               = "header";
	public static final String   LABEL_CONTENT              = "content";
	public static final String   LABEL_TOOLTIP              = "tooltip";
	public static final String   LABEL_ACCESSKEY           = "access key";

	public static final String   SET_VALUE_FROM_CCF         = "setValueFromCCF";
    

    
    /**
     * @return the read-only ID of this widget.
     */
    public String getId();
    
    /**
     * @return the read-only Name of this widget.
     */
    public String  getName();
    
    /**
     * @return Returns the widgetName.
     */
    public String getWidgetName();

    /**
     * @return The entity code corresponding to the entity the attribute represented by 
     * this widget is bound to (for instance Entities.Person.firstName)
     */
    public String getAttribute();
    
    /**
     * @return The type of the attribute represented by 
     * this widget if it is bound to an attribute.
     */
    public int getAttributeType();
    
     
	public int fireExtensions(int ext_category, int extension, Object[] args) throws EpiException;

    
    /** 
     * @return the read-only type of this widget. The value will be equal to one of the TYPE_* constants.
     * @see #TYPE_BUTTON
     * @see #TYPE_CAPTION
     * @see #TYPE_CHECKBOX
     * @see #TYPE_COMBOBOX
     * @see #TYPE_DROPDOWN
     * @see #TYPE_DROPDOWNMENU
     * @see #TYPE_IMAGE
     * @see #TYPE_LABEL
     * @see #TYPE_LOOKUP
     * @see #TYPE_MULTISELECT
     * @see #TYPE_PASSWORD
     * @see #TYPE_RADIO
     * @see #TYPE_TEXT
     */
    public String getType();

	/**
	 *
	 * @return The form this widget belongs to
	 */
	public RuntimeFormInterface getForm();
    
    /**
	 * @param lc the locale for which these values should be used
     * @return The header to use for this widget.
     */
    public String getHeader(LocaleInterface lc);
	
    /**
     * @return The display value of this widget.
     */
    public String getDisplayValue();

    /**
     * @return The actual value of this widget.
     */
    public Object getValue();
        
    /**
     * @return The value of this widget as a calendar instance. 
     */
    public Calendar getCalendarValue();

    /**
     * Set the display value of this widget.
     */
    public void setDisplayValue(String displayValue);
        
    /**
     * Set the actual value of this widget.
     */
    public void setValue(String value);
    
    /**
     * Set the value of this widget with the given Calendar value.
     */
    public void setCalendarValue(Calendar calendarValue);

    /**
     * Get the overridden display value of this widget.
     */
    public String getOverriddenDisplayValue();
    
    /**
     * @return The TimeZone of this widget. 
     */
    public TimeZone getTimeZone();     
    /**
     * @return The DropdownContents to use for this widget (only relevant for dropdown widgets).
     */
    public DropdownContents getDropdownContents() throws EpiException;

    /**
     * 
     * @return The DropdownContentsContext to use for this widget (only relevant for dropdown widgets).
     * @throws EpiException
     */
    public DropdownContentsContext getDropdownContext() throws EpiException;

    public List[] getDropdownContentsLabelsAndValues(List context) throws EpiException;
    
    /**
	* Called at the pre-selection level for combobox, rich list textbars and the like.
	*/
	public void setArrayValue(ArrayList arr);

      

}
