package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This class represents an object of type - <font class="code">data_binding_variable</font> - <b>data binding variable</b>
 * db table.
 * <p/>
 * The direct columns of this table object are:
 * <ul>
 * 	<li>[0] data_binding_variable_id - String </li>
 * 	<li>[1] data_binding_variable_name - String </li>
 * 	<li>[2] object - reference to Extension </li>
 * 	<li>[3] object_type - reference to ObjectType </li>
 * 	<li>[4] masked_attribute - Integer </li>
 * 	<li>[5] bio_attribute_type - reference to BioAttributeTypeLookup </li>
 * 	<li>[6] bio_class - reference to BioClass </li>
 * 	<li>[7] default_value - reference to DefaultValue </li>
 * 	<li>[8] app_module_id - reference to AppModule </li>
 * </ul>.
 */
public  class DataBindingVariableBase extends BaseMetaObject
{

    public DataBindingVariableBase()
     {
        super();
     }



        /**
     * This method allows you to set some default variables.
     * You must call this method if you override it, like so
     * <code>super.setup(myfactory,values);</code>.
     */
    public void setup(BaseFactory factory, Object[] values) {
           super.setup(factory,values);

        // Setup parents and children arrays.
        parentObjs = new Object[6];
        // Slot 0 holds mappings found by left variable, and slot 1 holds those found by right
        // variable.
        childObjs = new Object[2];

    }

  public String getID() {
         // Returns the data_binding_variable_id column, which also serves as the foreign key value
         // in the child lookups below.
         return (String)row[0];
    }

    /**
     * <p/>
     * This is a one-to-many access method. It enables the developer to fetch the array of - <b>data binding mapping</b> record
     * identified by the string attribute of the <b>data_binding_variable</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is LEFT_DATA_BINDING_VARIABLE  </li> </ul>.
     * @return DataBindingMapping[] can be an empty array and will never be null
     */

    public synchronized DataBindingMapping[] getDataBindingMappingByLeftDataBindingVariable() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
     {
    	Object retValue = childObjs[0];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }

    	if ( retValue == null )
    	{
    		// Finds every mapping whose left_data_binding_variable equals this variable's id. That
    		// factory method already turns a null query result into an empty array.
    		retValue = getMetaFactory().getDataBindingMappingFactory().getByLeftDataBindingVariable(getID());
                if ( retValue == null )
                {
                    // A zero-length array keeps the documented promise that this method never
                    // returns null.
                    retValue = getMetaFactory().getDataBindingMappingFactory().allocateEmptyArray(0);
                    childObjs[0] = wrapIfNeeded(retValue);
                }
    	}
        return (DataBindingMapping[])retValue;
    }

    /**
     * <p/>
     * This is a one-to-many access method. It enables the developer to fetch the array of - <b>data binding mapping</b> record
     * identified by the string attribute of the <b>data_binding_variable</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is RIGHT_DATA_BINDING_VARIABLE  </li> </ul>.
     * @return DataBindingMapping[] can be an empty array and will never be null
     */

    public synchronized DataBindingMapping[] getDataBindingMappingByRightDataBindingVariable() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
     {
    	Object retValue = childObjs[1];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }

    	if ( retValue == null )
    	{
    		// Same as the left variant, but it matches the right_data_binding_variable column and
    		// uses child slot 1.
    		retValue = getMetaFactory().getDataBindingMappingFactory().getByRightDataBindingVariable(getID());
                if ( retValue == null )
                {
                    retValue = getMetaFactory().getDataBindingMappingFactory().allocateEmptyArray(0);
                    childObjs[1] = wrapIfNeeded(retValue);
                }
    	}
        return (DataBindingMapping[])retValue;
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>app module</b> record
     * identified by the string attribute of the <b>data_binding_variable</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is APP_MODULE_ID  </li> </ul>.
     * @return AppModule can return null
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
     {
    	// The app module key is column 8 and is cached in parent slot 4.
    	if ( row[8] == null )
    		return null;
    	Object retValue = parentObjs[4];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		retValue = getMetaFactory().getAppModuleFactory().getById((String)row[8]);
    		parentObjs[4] = wrapIfNeeded(retValue);
    	}
          return (AppModule)retValue;
    }

    public String getDataBindingVariableId()
    {
        return (String) row[0];
    }

    public String getDataBindingVariableName()
    {
        return (String) row[1];
    }

    public Integer getMaskedAttribute()
    {
        // Returns null when the column is null. A non-Integer value throws ClassCastException.
        return (Integer) row[4];
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>default value</b> record
     * identified by the string attribute of the <b>data_binding_variable</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is DEFAULT_VALUE  </li> </ul>.
     * @return DefaultValue can return null
     */
    public synchronized DefaultValue getDefaultValue() throws MetaLoadRuntimeException
     {
    	if ( row[7] == null )
    		return null;
    	// The default value key is column 7 and is cached in slot 3.
    	Object retValue = parentObjs[3];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		retValue = getMetaFactory().getDefaultValueFactory().getById((String)row[7]);
    		parentObjs[3] = wrapIfNeeded(retValue);
    	}
          return (DefaultValue)retValue;
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>bio attribute type lookup</b> record
     * identified by the string attribute of the <b>data_binding_variable</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is BIO_ATTRIBUTE_TYPE  </li> </ul>.
     * @return BioAttributeTypeLookup can return null
     */
    public synchronized BioAttributeTypeLookup getBioAttributeType() throws MetaLoadRuntimeException
     {
    	if ( row[5] == null )
    		return null;
    	// Column 5 is resolved through the lookup factory and cached in slot 0.
    	Object retValue = parentObjs[0];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		retValue = getMetaFactory().getBioAttributeTypeLookupFactory().getById((String)row[5]);
    		parentObjs[0] = wrapIfNeeded(retValue);
    	}
          return (BioAttributeTypeLookup)retValue;
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>bio class</b> record
     * identified by the string attribute of the <b>data_binding_variable</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is BIO_CLASS  </li> </ul>.
     * @return BioClass can return null
     */
    public synchronized BioClass getBioClass() throws MetaLoadRuntimeException
     {
    	if ( row[6] == null )
    		return null;
    	// The bio class key is column 6 and is cached in slot 2.
    	Object retValue = parentObjs[2];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		retValue = getMetaFactory().getBioClassFactory().getById((String)row[6]);
    		parentObjs[2] = wrapIfNeeded(retValue);
    	}
          return (BioClass)retValue;
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>extension</b> record
     * identified by the string attribute of the <b>data_binding_variable</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is OBJECT  </li> </ul>.
     * @return Extension can return null
     */
    public synchronized Extension getObject() throws MetaLoadRuntimeException
     {
    	if ( row[2] == null )
    		return null;
    	// The "object" column (2) refers to an Extension row, so it goes through the Extension
    	// factory and is cached in slot 1.
    	Object retValue = parentObjs[1];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		retValue = getMetaFactory().getExtensionFactory().getById((String)row[2]);
    		parentObjs[1] = wrapIfNeeded(retValue);
    	}
          return (Extension)retValue;
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>object type</b> record
     * identified by the string attribute of the <b>data_binding_variable</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is OBJECT_TYPE  </li> </ul>.
     * @return ObjectType can return null
     */
    public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException
     {
    	if ( row[3] == null )
    		return null;
    	// The object type key is column 3 but is cached in the last slot, 5. Changing either index
    	// breaks this pairing.
    	Object retValue = parentObjs[5];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[3]);
    		parentObjs[5] = wrapIfNeeded(retValue);
    	}
          return (ObjectType)retValue;
    }

    /**
     * The initialize method can be called by the developer to do any one time initialization of this class.
     * In most cases this method won't do anything.
     */

    public void init()
    {
        // User can override this method if there is something to be initialized in their custom object
    }
}
