package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This class represents an object of type - <font class="code">data_binding_mapping</font> - <b>data binding mapping</b>
 * db table.
 * <p/>
 * The direct columns of this table object are:
 * <ul>
 * 	<li>[0] data_binding_mapping - String </li>
 * 	<li>[1] form_slot_def_id - reference to FormSlotDef </li>
 * 	<li>[2] navigation_def_id - reference to NavigationDef </li>
 * 	<li>[3] left_data_binding_variable - reference to DataBindingVariable </li>
 * 	<li>[4] right_data_binding_variable - reference to DataBindingVariable </li>
 * 	<li>[5] app_module_id - reference to AppModule </li>
 * </ul>.
 */
public  class DataBindingMappingBase extends BaseMetaObject
{

    public DataBindingMappingBase()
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
        parentObjs = new Object[5];
        childObjs = new Object[1];

    }

  public String getID() {
         // Column 0 is the primary key, so this returns the same value as getDataBindingMapping().
         return (String)row[0];
    }

    public String getDataBindingMapping()
    {
        return (String) row[0];
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>form slot def</b> record
     * identified by the string attribute of the <b>data_binding_mapping</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is FORM_SLOT_DEF_ID  </li> </ul>.
     * @return FormSlotDef can return null
     */
    public synchronized FormSlotDef getFormSlotDef() throws MetaLoadRuntimeException
     {
    	// A null foreign key returns null at once, without touching the cache or the factory.
    	if ( row[1] == null )
    		return null;
    	// A slot may hold the parent itself, a WeakReference to it, the NULL_PARENT marker, or
    	// null when nothing has been loaded yet.
    	Object retValue = parentObjs[0];
        if ( retValue instanceof WeakReference )
        {
        	// A cleared weak reference gives null, which causes the reload below.
        	retValue = ((WeakReference)retValue).get();
        }
        // NULL_PARENT in the slot means the result is null and no lookup runs.
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		retValue = getMetaFactory().getFormSlotDefFactory().getById((String)row[1]);
    		// The loaded parent is stored through wrapIfNeeded, so later calls reuse it until a
    		// weak reference is cleared.
    		parentObjs[0] = wrapIfNeeded(retValue);
    	}
          return (FormSlotDef)retValue;
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>navigation def</b> record
     * identified by the string attribute of the <b>data_binding_mapping</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is NAVIGATION_DEF_ID  </li> </ul>.
     * @return NavigationDef can return null
     */
    public synchronized NavigationDef getNavigationDef() throws MetaLoadRuntimeException
     {
    	if ( row[2] == null )
    		return null;
    	Object retValue = parentObjs[1];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		// The parent comes from column 2 (navigation_def_id) and is cached in slot 1.
    		retValue = getMetaFactory().getNavigationDefFactory().getById((String)row[2]);
    		parentObjs[1] = wrapIfNeeded(retValue);
    	}
          return (NavigationDef)retValue;
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>data binding variable</b> record
     * identified by the string attribute of the <b>data_binding_mapping</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is LEFT_DATA_BINDING_VARIABLE  </li> </ul>.
     * @return DataBindingVariable can return null
     */
    public synchronized DataBindingVariable getLeftDataBindingVariable() throws MetaLoadRuntimeException
     {
    	if ( row[3] == null )
    		return null;
    	Object retValue = parentObjs[2];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		// Left and right variables use the same factory. They are kept in separate slots (2
    		// and 3) so each is cached on its own.
    		retValue = getMetaFactory().getDataBindingVariableFactory().getById((String)row[3]);
    		parentObjs[2] = wrapIfNeeded(retValue);
    	}
          return (DataBindingVariable)retValue;
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>data binding variable</b> record
     * identified by the string attribute of the <b>data_binding_mapping</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is RIGHT_DATA_BINDING_VARIABLE  </li> </ul>.
     * @return DataBindingVariable can return null
     */
    public synchronized DataBindingVariable getRightDataBindingVariable() throws MetaLoadRuntimeException
     {
    	if ( row[4] == null )
    		return null;
    	Object retValue = parentObjs[3];
        if ( retValue instanceof WeakReference )
        {
        	retValue = ((WeakReference)retValue).get();
        }
        if ( retValue == NULL_PARENT )
            return null;
    	if ( retValue == null )
    	{
    		retValue = getMetaFactory().getDataBindingVariableFactory().getById((String)row[4]);
    		parentObjs[3] = wrapIfNeeded(retValue);
    	}
          return (DataBindingVariable)retValue;
    }

    /**
     * <p/>
     * This is a many-to-one access method. It enables the developer to fetch the single - <b>app module</b> record
     * identified by the string attribute of the <b>data_binding_mapping</b> object.
     * <p/>
     * <p/>
     * <ul> 	<li> Foreign Key Used is APP_MODULE_ID  </li> </ul>.
     * @return AppModule can return null
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
     {
    	if ( row[5] == null )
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
    		// Column 5 holds the app module key, but the cache slot is 4. Column index and slot
    		// number differ here.
    		retValue = getMetaFactory().getAppModuleFactory().getById((String)row[5]);
    		parentObjs[4] = wrapIfNeeded(retValue);
    	}
          return (AppModule)retValue;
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
