package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.element.ArrayBucket;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A Runtime Widget encapsulates a form widget. It has the attributes of the widget
 * that can be changed at runtime such as the its bio display attribute (this is the
 * attribute on the bio bound to the widget), the label, errors etc.
 */
public class RuntimeWidget implements RuntimeFormWidgetInterface
{
	/**
	 * Used when serializing null objects into  properties or labels map.
	 */
	private static final String NULL_OBJ = new String("_____EPNY_NULL");

	/**
	 * Indicates calendar bucket should be used to store value corresponding to this widget on the form.
	 */
	public static final int CALENDAR_BUCKET = 0;

	/**
	 * Indicates simple bucket should be used to store value corresponding to this widget on the form.
	 */
	public static final int SIMPLE_BUCKET = 1;
	
	/**
	 * Indicates array bucket should be used to store value corresponding to this widget on the form.
	 */
	public static final int ARRAY_BUCKET = 2;

	/**
	 * Indicates no bucket should be used to store value corresponding to this widget on the form.
	 */
	public static final int NO_BUCKET = 3;
	
	/**
	 * The key for an error message.
	 */
	private String _errorKey;

	/**
	 * The arguments for the error message.
	 */
	private Object[] _errorArgs;

	/**
	 * The localized error message.
	 */
	private String _errorMsg;
	
	/**
	 * If the display value is changed using the setDisplayValue method, then
	 * it will return this value. Otherwise the displayValue is based off the value.
	 */
	private String _displayValue = null;

	/**
	 * Has the overridden display value been set.
	 */
	private boolean _displayValueWasSet = false;


	/**
	 * The form widget that this runtime widget encapsulates.
	 */
	private final FormWidget _fw;

	/**
	 * The form that contains this widget.
	 */
	private final RuntimeForm _containerForm;


	/**
	 * Overridden properties.
	 */
	private final Map _overrideProperties = new HashMap();

	/**
	 * Labels whose values are to be overridden.
	 */
	private final Map _overrideLabels  = new HashMap();

	/**
	 * The PropertySerializer to use to support serializing of the properties in the runtime widget.
	 */
	private PropertyMapSerializer _propertySerializer = new PropertyMapSerializer();

	/**
	 * Used to access the service manager and other services associated with the thread.
	 */
	protected transient EpnyControllerState _state = null;

	/**
	 * This will be set to true if a default value has been specified
	 * and the function was evaluated.
	 */
	private boolean _hasDefaultVal = false;
	
	/**
	 * It is true if this widget object corresponds to a widget in the filter row of a list form
	 */
	private boolean _inFilterRow = false;

	/**
	 * Created a runtime widget for the specified form widget.
	 * @param fw The form widget
	 * @param state The epnycontrollerstate
	 * @param form The container form.
	 */
	public RuntimeWidget(FormWidget fw, RuntimeForm form, EpnyControllerState state)
	{
		_fw = fw;
		_containerForm = form;
		_state = state;
	}
	
	/**
	 * Retrieve the name associated with this widget.
	 */
	public String getName()
	{
	  return _fw.getName();
	}

	/**
	 * Retrieve the name of the widget definition associated with this widget.
	 */
	public String getWidgetName()
	{
		return _fw.getWidget().getName();
	}

    /**
     * Retrieve the property with the given name.
     * @param propertyName The name of the property.
     * @param overrideFlag  If true, then the overridden properties are used to get the property
     *                     otherwise the properties that were defined in the metadata system are used.
     * @param getInheritedVal If true and the property has been defined in the runtime form
     *                        and it is a boolean property that has been set to true
     *                        then the inherited value of the property is returned.
     */
    public Object getProperty(String propertyName, boolean overrideFlag, boolean getInheritedVal)
    {
		// A form-level value only wins when it reads as true. A false or missing value at form
		// level falls through to this widget's own setting, so a form can force a boolean on but
		// never force it off.
		if (getInheritedVal &&
		    _containerForm != null && _containerForm.isPropertyInherited(propertyName))
		{
			Object parentValue = _containerForm.getOverrideProperty(propertyName);
			if (Algorithms.getBooleanValueFromObjectValue(parentValue, false))
				return parentValue;
		}

		// Overrides are consulted first. An absent key falls back to the metadata value, while the
		// NULL_OBJ sentinel means an explicit null that must not fall back. The check is by string
		// content, so a stored value equal to that text also reads as null.
		Object retValue = null;
		if (overrideFlag)
    		retValue = _overrideProperties.get(propertyName);
        if (retValue == null)
        {
            retValue = _fw.getProperty(propertyName);
        }
        else if (RuntimeWidget.NULL_OBJ.equals(retValue))
        {
            retValue = null;
        }

        return retValue;
    }

    /**
	 * Retrieve the property with the given name.
	 * @param propertyName The name of the property.
	 */
	public Object getProperty( String propertyName )
	{
	    return getProperty(propertyName, true, true);
	}

	/**
	 * Returns whether this widget is readonly or not. This depends on the readonly property;
	 * when the widget is clickable on readonly forms, the value inherited from the form is ignored.
	 */
	public boolean isReadOnly()
	{
	  // A widget clickable on readonly forms ignores a readonly flag inherited from the form and
	  // honours only its own setting.
	  if (this.getBooleanProperty("clickable on readonly forms", false))
	  return this.getBooleanProperty("readonly", false, true, false);
	  else
	  return this.getBooleanProperty("readonly", false);

	}


	public void addOverrideLabels(Map labels)
	{
	    // Labels are merged as given, and existing keys are replaced. A NULL_OBJ value stays an
	    // explicit null.
	    if (labels != null)
	        _overrideLabels.putAll(labels);
	}

	public void addOverrideProperties(Map props)
	{
		// Incoming props are deserialized and merged into the overrides, and keys already present
		// are replaced. getOverrideProperties produces the serialized form again.
		if (props != null)
		    _propertySerializer.deserializeProperties(_state, props, _overrideProperties);
	}


//-------------------------------------------------------------------------------//
//             Methods to support access to properties associated with the widget
//-------------------------------------------------------------------------------//

	/**
	 * Retrieve a property that is associated with this form widget whose type is boolean.
	 * The property optionally be overridden by a property of the same name that is
	 * associated with this runtime form widget, determined by the override flag setting.
	 * @param name the name of the property to retrieve
	 * @param def The default value to return if the property could not be determined.
	 */
	public boolean getBooleanProperty( String name, boolean def, boolean overrideFlag )
	{
		return Algorithms.getBooleanValueFromObjectValue(getProperty(name, overrideFlag, true), def);
	}

	/**
	 * Retrieve a property that is associated with this form widget whose type is boolean.
	 * The property may be overridden by a property of the same name that is associated with
	 * this runtime form widget.
	 * @param name The name of the property to retrieve
	 * @param def The default value to return if the property could not be determined.
	 */
	public boolean getBooleanProperty( String name, boolean def)
	{
		return getBooleanProperty(name, def, true, true);
	}

	/**
	 * Retrieve a property that is associated with this form widget whose type is boolean.
	 * If the override flag is true, then the property is first retrieved from the runtime
	 * form widget. If not found there, then it is retrieved from this object.
	 * @param name The name of the property to retrieve
	 * @param def The default value to return if the property could not be determined.
	 * @param overrideFlag Indicates whether to retrieved the property from the metadata
	 *    system or runtime metadata.
	 * @param getInheritedVal If this is a boolean property we may want to get the value
	 * of the property at the form level instead of the widget level. This will happen if
	 * the property is set on the runtime form and it is set to 1.
	 */
	public boolean getBooleanProperty( String name, boolean def, boolean overrideFlag, boolean getInheritedVal)
	{
		return Algorithms.getBooleanValueFromObjectValue(getProperty(name, overrideFlag, getInheritedVal), def);
	}

	/**
	 * Set the new value of the boolean property.
	 */
	public void setBooleanProperty( String name, boolean newValue)
	{
		// Booleans are stored as the form's ONE/ZERO values, so getBooleanValueFromObjectValue and
		// form-level inheritance read them back in the same way as metadata values.
		setProperty(name, newValue ? RuntimeForm.ONE : RuntimeForm.ZERO);
	}

	public void setProperty( String propertyName, Object value)
	{
		// A null is stored as the sentinel rather than removed, so getProperty returns null
		// instead of the metadata value.
		if (value == null)
			_overrideProperties.put(propertyName, RuntimeWidget.NULL_OBJ);
        else
            _overrideProperties.put(propertyName, value);
	}


	public Iterator iterateDefinedProperties()
	{
	    return _fw.iterateDefinedProperties();
	}

	public Iterator iterateAllProperties()
	{
	    return _fw.iterateAllProperties();
	}

	public String getLabel( String labelTypeName, LocaleInterface locale)
	{
	    // An override label is passed to localization together with the widget id. If localization
	    // yields null, the metadata label is used. An override set to null returns null without
	    // falling back.
	    String retValue = (String) _overrideLabels.get(labelTypeName);

	    if (RuntimeWidget.NULL_OBJ.equals(retValue))
	        retValue = null;
	    else
	    {
	        if (retValue != null)
	            retValue = MetaDataAccess.getInstance().getLocalizedUserDefinedText(
	                _fw.getID(), retValue, null, locale);
	        if (retValue == null)
	            retValue = _fw.getLabel(labelTypeName, (EpnyLocale)locale);
	    }

	    return retValue;
	}

	public String getHeader(LocaleInterface locale)
	{
	    String retValue = null;

	    // "header" is preferred. When it is null, including when it has been explicitly nulled,
	    // the "label" text is used.
	    retValue = getLabel("header", locale);
	    if (retValue == null)
	    	retValue = getLabel("label", locale);

	    return retValue;
	}

	public void setLabel( String labelTypeName, String newLabel)
	{
	    if (newLabel == null)
	        _overrideLabels.put(labelTypeName, RuntimeWidget.NULL_OBJ);
	    else
	        _overrideLabels.put(labelTypeName, newLabel);
	}

	/**
	 * Retrieve the attribute name that this widget maps to. Null is returned if this
	 * widget does not map an attribute.
	 */
	public String getAttribute()
	{
		// Returns null for a widget that has no bio display attribute. Several methods use that
		// null to choose between the "_focus" bucket and a bucket named after the widget.
		BioDisplayAttribute bda = _fw.getBioDisplayAttribute();
		if (bda == null)
		  return null;
		else
		  return bda.getAttributeType().getName();
	}

	/**
	 * Retrieve the type code of the attribute this widget maps to. -1 is returned if this
	 * widget does not map an attribute.
	 */
	public int getAttributeType()
	{
		BioDisplayAttribute bda = _fw.getBioDisplayAttribute();
		if (bda == null)
		  return -1;
		else
		  return bda.getAttributeType().getAttributeType();
	}
	/**
	 * Retrieves the underlying Parameterized object referenced by the property name.
	 * @param propertyName the name of the property.
	 * @return an instance of a Parameterized object.
	 */
	public Parameterized getParameterInfo(String propertyName)
	{
	  throw new UnsupportedOperationException("Not supported");
	}

	   /**
	   * Fires an event with the given catcode and eventcode with the specified argument
	   * list. This will initiate the firing of all extensions that have been registered
	   * for the specified event along with any other extensions for the object that may
	   * have been registered to include all events for a category.
	   */
	 public int fireExtensions(int catCode, int eventCode, Object[] args)
	    throws EpiException
	{
	  // Extensions are looked up by the form widget's id, not the runtime widget.
	  IExtension extensions = ExtensionManager.getExtensions(
	        _fw.getID(), true );
	   return extensions.fireEvent( catCode, eventCode, args );
	}


	/**
	 * Returns the error key that was set by the last call to setError.
	 */
	public String getError()
	{
		return _errorKey;
	}


	/**
	 * Returns the localized message for the error that was raised in the
	 * last call to setError.
	 */
	public String getLocalizedErrorMessage()
	{
		// With no message set, it is fetched lazily from the form by the widget's attribute name
		// and kept until the next setError or setLocalizedErrorMessage.
		if (_errorMsg == null) {
			_errorMsg = _containerForm.getErrorMessage(getAttribute());
		}
		return _errorMsg;
	}

	/**
	 * Sets the error message for the error that was raised.
	 */
	public void setLocalizedErrorMessage(String errorMsg)
	{
		_errorMsg = errorMsg;
	}

	/**
	 * Set the error on this widget. The key specified is used by the error mechanism
	 * to distinguish the error. Processing code can check this return value to determine
	 * what error occurred.
	 */
	public void setError(String errorKey)
	{
		setError(errorKey, null);
	}

	/**
	 * Set the error on this widget. The key specified is used by the error mechanism
	 * to distinguish the error. Processing code can check this return value to determine
	 * what error occurred. The error args will be injected into the error message.
	 * @param errorKey
	 * @param errorArgs
	 */
	public void setError(String errorKey, Object[] errorArgs)
	{
		_errorKey = errorKey;
	    _errorArgs = errorArgs;

		// The message is localized at once in the container form's locale. Null args are passed
		// through.
		_errorMsg = MetaDataAccess.getInstance().getLocalizedErrorMessage(
			null, _errorKey, _errorArgs,
			_containerForm.getLocale()
		);
	}

	/**
	 * Retrieve the type name of this runtime widget.
	 * For a runtime widget, this is the type of the widget definition
	 */
	public String getType()
	{
	    return _fw.getWidget().getName();
	}

	/**
	 * Retrieve the id of this form widget object.
	 */
	public GUID getID()
	{
	    return _fw.getID();
	}


    /**
     * Retrieve the id of this form widget object as a string.
     */
    public String getId()
    {
        return _fw.getID().toString();
    }

    /**
     * Retrieve the form that contains this runtime widget.
     * @return The container page.
     */
    public RuntimeFormInterface getForm()
    {
        return _containerForm;
    }


	/**
	 * Return the overridden display value for this widget.
	 * @return The display value or null if it has not been overridden.
	 * To get the displayValue that could have been overridden call the <code>getDisplayValue</code>.
	 */
	public String getOverriddenDisplayValue()
	{
		// getDisplayValue also writes _displayValue, so the flag is what separates an explicit
		// override from a computed, cached value.
		if (_displayValueWasSet)
			return _displayValue;
		else
			return null;
	}



	/**
	 * Retrieve the value of the display attribute that this form widget corresponds to. If there is
	 * no field associated with the runtime form widget then null is returned.
	 * @return The display value or null if there is no display value.
	 */
	public String getDisplayValue()
	{
		// The computed text is cached in _displayValue and reused until releaseResources or
		// setDisplayValue(null) clears it. A result of null is not cached, so it is recomputed on
		// every call.
		if (_displayValue == null)
		{

	    	Object value = null;
       		String bucketName = getBucketName();
       		if (bucketName == null)
       			bucketName = getName();

    		Bucket b = _containerForm.getBucket(bucketName);

     	    Object valueObj = getValue();

    		String widgetName = getWidgetName();

    		if (valueObj instanceof java.util.Calendar)
    		{

    			// This has a side effect. A Calendar value shown by any widget other than the
    			// three pickers marks the widget readonly through an override property.
    			if (!"date picker".equals(widgetName) &&
    					!"datetime picker".equals(widgetName) &&
    					!"time picker".equals(widgetName)
    			   )
    			{
    					setBooleanProperty("readonly", true);
    			}
    		}
    		else if (valueObj instanceof DataBean ||
    				 valueObj instanceof BioRef ||
    				 valueObj instanceof HelperBio)
    		{

     				// A popup bound to a bio shows the value of its "display attribute" property,
     				// not the bean itself. valueObj is replaced by that attribute value before
     				// formatting.
     				if ("popup".equals(widgetName))
    			{
    				AttributeType displayAttrib = (AttributeType)getProperty("display attribute");
    				if (displayAttrib == null)
    				{
    					Assert.assertCondition(
    						false, 
    						"The display attribute should be specified for a popup widget mapped to a bio");
    				}
    				String attribName = displayAttrib.getName();
    				if (valueObj instanceof BioBean)
    					value = ((DataBean)valueObj).getValue(attribName);
    				else if (valueObj instanceof BioRef)
    				{
         			}
    				else if (valueObj instanceof QBEBioBean)
    					value = ((QBEBioBean)valueObj).getValue(attribName);
    					
    				valueObj = value;
    			}
     			else if ("iframe".equals(widgetName) || "fileupload".equals(widgetName))
     			{
     			}
    		}

    		if (valueObj != null) 
    		{
    			// Bucket type 5 holds the id of a bean, type 10 holds a date/time value
    			if (b != null && b.getType() == BucketFactory.UIBEAN) 
    			{
    				
    				// The bucket holds a bean id that is resolved through the bean manager. A
    				// missing bean or a UserBean falls back to the raw value's toString.
    				String beanId = (String) b.getValue();
    				DataBean bean = (DataBean)_state.getBeanManager().getBeanFromId(beanId);
    				if (bean == null || (bean instanceof UserBean)) 
    				{
						value = valueObj.toString();
    				}
    				else 
    				{
    					String bioType = bean.getDataType();
    					String ldtat = BioAttributeFormatter.getLocalizedDataTypeAttributeTypeName(bioType, getAttribute());
    					BioAttributeFormatter bioAttributeFormatter = _state.getBioAttributeFormatter();
    					Object ldt = b.getValue(ldtat);
    					// An EpiException from the formatter leaves value null, so the widget
    					// shows no text.
    					try 
    					{
    						value = bioAttributeFormatter.format(valueObj, bioType, getAttribute(), this, _state, ldt);
    					} 
    					catch (EpiException e) 
    					{
    					}
    				}
    			}
    			else if (b != null && b.getType() == BucketFactory.CALENDAR) 
    			{
    				BioAttributeFormatter bioAttributeFormatter = _state.getBioAttributeFormatter();
    				try 
    				{
    					// A date/time bucket is formatted through the formatter with the type code
    					// 6.
    					value = bioAttributeFormatter.format(valueObj, 6, this, _state);
    				} 
    				catch (EpiException e) 
    				{
    				}
    			}
    			else 
    			{
    				value = valueObj.toString();
    			}
    		}
     			
    		// When an attribute domain is set, the stored value is mapped to its domain label. An
    		// EpiException keeps the value from the step before.
    		if (getProperty("attribute domain") != null)
    		{
    			try 
    			{
	    			value = MetaDataAccess.getInstance().getAttributeDomainLabel(this,
	  						       (String) value , _state);
    			} 
    			catch (EpiException e) {		}
    		}
    		
   			_displayValue = (String) value;

   			// A checkbox with no value reads as "false" rather than null. That text is then
   			// cached.
   			if (_displayValue == null && "checkbox".equalsIgnoreCase(widgetName)) 
   				_displayValue = "false";
		}
		return _displayValue;

	}

	/**
	 * Retrieve the value that the contents of this widget maps to.
	 * @return The value.
	 */
	public Object getValue()
	{
		// Widgets in a LIST form have no single value, so this is refused for them.
		if (_containerForm.getFormType().equals("LIST"))
	           throw new EpiRuntimeException("EXP_NOTSUPPORTEDFORLISTS", "getValue() on a form widget in a list is not supported");

	               // Widgets bound to a bio attribute read from the shared "_focus" bucket, keyed
	               // by attribute name.
	               if (getAttribute() != null)
		{
	                   Bucket b = _containerForm.getBucket("_focus");
		   Object valueObj = b.getValue(getAttribute());
		   return valueObj;
	               }

		if (getBucketType() != RuntimeWidget.NO_BUCKET)
		{
		    Bucket b = _containerForm.getBucket(getName());
	            /* A date/time bucket's calendar is returned formatted
                       with the UI date format.
	            */
	            if (b.getType() == BucketFactory.CALENDAR)
			{

		       // The bucket is read by the widget's name. A date/time bucket yields a String in
		       // the UI date format, not the Calendar; use getCalendarValue for the Calendar.
		       Calendar cal = (Calendar) b.getValue();

	               if (cal == null)
		          return null;

		       DateFormat df = BioAttributeFormatter.getUIDateFormat();

		       return df.format(cal.getTime());
	            }
	            else
	            {
	                return b.getValue();
	            }

		}

		return null;
	}

   /**
   * Retrieve the calendar value held in the bucket of this widget.
   * @return The calendar value of the bucket.
   */
    public Calendar getCalendarValue()
   {
	  if (_containerForm.getFormType().equals("LIST"))
        throw new EpiRuntimeException("EXP_NOTSUPPORTEDFORLISTS2", "getCalendarValue() on a form widget in a list is not supported");

     // The Calendar is read from the widget's own bucket, which attribute-bound widgets do not
     // have. The bucket value must be a Calendar, or the cast fails.
     if (getAttribute() != null)
		throw new EpiRuntimeException("EXP_WRONGMETHODCALLED", "getCalendarValue() on a form widget that has a bio attrbiute is not supported");

		Bucket b = _containerForm.getBucket(getName());
     return (Calendar) b.getValue();
  }


   /**
   * Set a display value for this runtime widget.
   * @param value The value to set to.
   */
    public void setDisplayValue(String value)
	{
		// The flag marks this as an explicit override. getDisplayValue returns it as is until
		// releaseResources runs, and a null value makes getDisplayValue compute again.
		_displayValue = value;
		_displayValueWasSet = true;
	}

	/**
   * Set a new value. This will set the value on a bucket that
   * is a GenericBucket or CalendarBucket and that is currently in scope
   * for this form.
   * @param value The value to be set.
   */
    public void setValue(String value)
   {

		// A null bucket means none is in scope under this widget's name. This is the case for
		// widgets bound to a bio attribute.
		Bucket b = _containerForm.getBucket(getName());

	    if (b == null)
		    throw new EpiRuntimeException(
		        "EXP_SETVALUENOTSUPPORTED",
		        "Set value is not supported for widgets that correspond to a bio attribute"
		    );

	    b.setValue(value);
  }

   /**
   * Set a new array value. 
   * @param value The value to be set.
   */
 
   public void setArrayValue(ArrayList value)
   {

	Bucket b = _containerForm.getBucket(getName());

    if (b == null)
	    throw new EpiRuntimeException(
	        "EXP_SETVALUENOTSUPPORTED",
	        "Set value is not supported for widgets that correspond to a bio attribute"
	    );
	// Only an ArrayBucket accepts a list. Any other bucket kind is rejected.
	if (b instanceof ArrayBucket) {
		b.setValue(value);
	}
	else throw new EpiRuntimeException(
	        "EXP_SETARRAYNOTSUPPORTED",
	        "Set value is not supported for widgets that correspond to a bio attribute"
	    );
  }


   /**
   * Set a new calendar value. This will set the value on a bucket that
   * is a CalendarBucket and that is currently in scope
   * for this form.
   */
    public void setCalendarValue(Calendar value)
   {

		Bucket b = _containerForm.getBucket(getName());

	    if (b == null)
		    throw new EpiRuntimeException(
		        "EXP_SETVALUENOTSUPPORTED",
		        "Set value is not supported for widgets that correspond to a bio attribute"
		    );

	    b.setValue(value);
  }


  
  public TimeZone getTimeZone()
  {
  	// This requires a focus bean on the form. When no localized data-type attribute exists, ldt
  	// stays null. TimeZone.getTimeZone gives GMT for an unrecognized id.
  	DataBean bean = getForm().getFocus(); 
  	String bioType = bean.getDataType();
  	String attribute = getAttribute();
  	BioAttributeFormatter bioAttributeFormatter = _state.getBioAttributeFormatter();
  	String ldtat = BioAttributeFormatter.getLocalizedDataTypeAttributeTypeName(bioType, attribute);
  	Object ldt = null;
  	if (ldtat != null)
  		ldt = bean.getValue(ldtat);
  	
  	TimeZone tz = TimeZone.getTimeZone(
  			bioAttributeFormatter.getTimeZone(this, bioType, attribute, _state, null, ldt));
  	return tz;
  }


  


/**
     * Returns the contents of an override property as an object.
     *
     * @return Map The set of properties that have been overridden.
     */
    public Map getOverrideProperties()
    {
        return _propertySerializer.serializeProperties(_state, _overrideProperties);
    }

    /**
     * Return the labels that have overridden values.
     *
     * @return Map The map containing the labels that have an overridden value.
     */
    public Map getOverrideLabels()
    {
        // This returns the live map, so changes made by callers change this widget's labels.
        return _overrideLabels;
    }

    /**
     * Retrieve the dropdown contents of the attribute domain associated with this widget.
     *
     * @return The dropdown contents, or null if no attribute domain is set.
     * @throws EpiException If there was an error retrieving the contents.
     */
    public DropdownContents getDropdownContents() throws EpiException
	{
		DropdownContents contents = null;
	    // The property must hold an AttributeDomain, or the cast fails. Without one, the method
	    // returns null.
	    AttributeDomain attributeDomain = (AttributeDomain)getProperty("attribute domain");

	    if (attributeDomain != null) {
	    		contents = attributeDomain.getDropdownContents();
	    }
	    return contents;
	}
    
    public DropdownContentsContext getDropdownContext() throws EpiException
	{
		
		return new DropdownContentsContextImpl(_state, this);
		
	}

    /**
     * Retrieve labels and values to be displayed for the associated select option.
     *
     * @param depVal The dependent values passed on to the dropdown contents lookup.
     * @return Array with two members, a lis of labels and a list of values.
     * @throws EpiException If there was an error retrieving the contents.
     */
    public List[] getDropdownContentsLabelsAndValues(List depVal) throws EpiException
	{
		return MetaDataAccess.getInstance().getDropdownContents(this, depVal, _state);
	}

    /**
     * Retrieve the underlying form widget.
     */
    public FormWidget getFormWidget()
    {
        return _fw;
    }

    /**
     * Clears the cached and overridden display value, so the next getDisplayValue recomputes it
     * from the bucket.
     */
    public void releaseResources()
    {
        _displayValue = null;
        _displayValueWasSet = false;
    }
    
    public boolean isInQBEForm() 
    {
    	
    	// A form focused on a temporary bio counts as QBE. In a list form, so does a widget with
    	// no positive "listCol" or one in the filter row.
    	boolean retValue = false;
    	DataBean d = _containerForm.getFocus();
    	if (d != null && d.isTempBio()) 
    	{
    		retValue = true;
    	}
    	if (_containerForm.isListForm()) 
    	{
    		Integer listColProp = (Integer)_fw.getProperty("listCol");
    		if (listColProp == null || listColProp.intValue() <= 0
                 || inFilterRow())
                  retValue = true;
    	}
        
      	return retValue;
    } 

    public Object getDefaultValue() throws EpiException
    {
		 // The default is evaluated anew on each call. This does not set the flag behind
		 // hasDefaultValue; the runtime form sets it through setHasDefaultValue.
		 UnitOfWork uow = _state.getDefaultUnitOfWork().getUOW();
	  		

        // Evaluate the default value of the form widget.

        EpnyServiceContext svcCtx = new EpnyServiceContextImpl((EpnyServiceManagerServer)_state.getServiceManager());

        DefaultEvaluatorContext ctx =
             DefaultEvaluatorFactory.getInstance().getDefaultEvaluatorContext(
                 uow,
                 svcCtx,
                 _fw,
                 1
             );

        return _fw.getDefaultValue(ctx);
                       
    	
    }

	/**
	 * This will be set to true if a default value has been specified
	 * and the function was evaluated.
	 */
	public boolean hasDefaultValue() 
	{
		return _hasDefaultVal;
	}
	
	/**
	 * This affects isInQBEForm for widgets in list forms.
	 */
	public void setInFilterRow(boolean value)
	{
		_inFilterRow = value;
	}
	
	public boolean inFilterRow()
	{
		return _inFilterRow;
	}
	/**
	 * This must be called by the runtime form when the default value 
	 * was set on the widget.
	 * 
	 */
	public void setHasDefaultValue() 
	{
		// The flag is never cleared once it is set.
		_hasDefaultVal = true;
	}

	/**
	 * The bits are tested in the order calendar, array, simple. When more than one is set, the
	 * first match decides the bucket kind.
	 */
	public int getBucketType() 
	{
		// Bits 6, 5 and 4 of the widget's masked attributes select the bucket kind
		if (Algorithms.isBitSet(getFormWidget().getWidget().getMaskedAttributes(), 6))
			return RuntimeWidget.CALENDAR_BUCKET;
		else if (Algorithms.isBitSet(getFormWidget().getWidget().getMaskedAttributes(), 5))
			return RuntimeWidget.ARRAY_BUCKET;
		else if (Algorithms.isBitSet(getFormWidget().getWidget().getMaskedAttributes(), 4))
			return RuntimeWidget.SIMPLE_BUCKET;
		else return RuntimeWidget.NO_BUCKET;
	}
	
	public String getBucketName() 
	{
		// Every attribute-bound widget shares the "_focus" bucket. A null result makes callers
		// look up the bucket by widget name.
		if (getAttribute() != null)
			return "_focus";
		else return null;
 	}

}
