package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Wrapper object for instances in table navigation_def.
 * 
 */
public class NavigationDefBase extends BaseMetaObject
{
	/**
	 * Gets the is_reference_from_result value for this navigation_def.
	 * 
	 * @return the is_reference_from_result
	 */
	public Integer getIsReferenceFromResult()
	{
		// Slot 10 holds an Integer once convert() in the factory has passed it through
		// DBConvert.getInteger; any other type makes this cast throw.
		return (Integer) row[NavigationDefFactory.IS_REFERENCE_FROM_RESULT];
	}

	/**
	 * Gets the navigation_def_id value for this navigation_def.
	 * 
	 * @return the navigation_def_id
	 */
	public String getID()
	{
		// Reads the same column, slot 0, as getNavigationDefId; the child lookup below keys on
		// this value.
		return (String) row[NavigationDefFactory.NAVIGATION_DEF_ID];
	}

	/**
	 * Gets the navigation_def_id value for this navigation_def.
	 * 
	 * @return the navigation_def_id
	 */
	public String getNavigationDefId()
	{
		// Same value as getID; both read slot 0.
		return (String) row[NavigationDefFactory.NAVIGATION_DEF_ID];
	}

	/**
	 * Ensures that data arrays are created for managing new parent and child
	 * relationships. When overriding this method, call up the class chain
	 * first.
	 * 
	 * @param myFactory
	 * @param values the vector of database field values
	 */
	@Override
	public void setup(BaseFactory myFactory, Object[] values)
	{
		// The base setup runs first, as the javadoc asks of overrides. The cache arrays are then
		// replaced, so any parent or child cached before is dropped.
		super.setup(myFactory, values);
		// Nine parent slots match the factory's *_OBJ indexes 0 to 8, and one child slot matches
		// DATA_BINDING_MAPPING_BY_NAVIGATION_DEF_ID 0. A new relation needs a larger size here, or
		// its getter throws ArrayIndexOutOfBoundsException.
		parentObjs = new Object[9];
		childObjs = new Object[1];
	}

	/**
	 * Gets the tab_listorder value for this navigation_def.
	 * 
	 * @return the tab_listorder
	 */
	public Integer getTabListorder()
	{
		// Slot 6 is an Integer after convert() and can be null.
		return (Integer) row[NavigationDefFactory.TAB_LISTORDER];
	}

	/**
	 * Gets the app_module_id value for this navigation_def.
	 * 
	 * @return the app_module_id
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		//if the app_module_id attribute is null, there's no parent to retrieve
		if (row[NavigationDefFactory.APP_MODULE_ID] == null)
			return null;

		//get our privately cached parent
		Object retValue = parentObjs[NavigationDefFactory.APP_MODULE_OBJ];
		// The slot may hold a WeakReference. Once its target is collected, get() yields null and
		// the parent is fetched again below, so a later call can trigger a new lookup.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//check whether parent has already been set, but is NULL
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;

		//retrieve parent
		if (retValue == null)
		{
			//if not already retrieved, get parent when needed (lazy loading)
			retValue = getMetaFactory().getAppModuleFactory().getById((String) row[NavigationDefFactory.APP_MODULE_ID]);
			//keep a copy of the parent
			parentObjs[NavigationDefFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		// A null from getById is passed straight through to the caller.
		return (AppModule) retValue;
	}

	/**
	 * Gets the bio_reference_id value for this navigation_def.
	 * 
	 * @return the bio_reference_id
	 */
	public synchronized BioReference getBioReference() throws MetaLoadRuntimeException
	{
		//if the bio_reference_id attribute is null, there's no parent to retrieve
		if (row[NavigationDefFactory.BIO_REFERENCE_ID] == null)
			return null;

		//get our privately cached parent
		Object retValue = parentObjs[NavigationDefFactory.BIO_REFERENCE_OBJ];
		// Same caching rules as getAppModule, using slot BIO_REFERENCE_OBJ 7 for column
		// BIO_REFERENCE_ID 7.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//check whether parent has already been set, but is NULL
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;

		//retrieve parent
		if (retValue == null)
		{
			//if not already retrieved, get parent when needed (lazy loading)
			retValue = getMetaFactory().getBioReferenceFactory().getById((String) row[NavigationDefFactory.BIO_REFERENCE_ID]);
			//keep a copy of the parent
			parentObjs[NavigationDefFactory.BIO_REFERENCE_OBJ] = wrapIfNeeded(retValue);
		}
		return (BioReference) retValue;
	}

	/**
	 * Returns DataBindingMapping instance(s) related to this object by
	 * DataBindingMapping.navigation_def_id
	 * 
	 * @return DataBindingMapping instance(s), or {empty array} if none found
	 */
	public synchronized DataBindingMapping[] getDataBindingMappingByNavigationDefId() throws MetaLoadRuntimeException
	{
		//get cached data if exists
		Object retValue = childObjs[NavigationDefFactory.DATA_BINDING_MAPPING_BY_NAVIGATION_DEF_ID];

		//use stored value if we contain a valid data, otherwise attempting retrieving
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//execute query if necessary
		if (retValue == null)
		{
			// Keyed by this row's primary key from getID().
			retValue = getMetaFactory().getDataBindingMappingFactory().getByNavigationDefId(getID());
			if (retValue == null)
			{
				// A null result is replaced by an empty typed array, so callers never get null and
				// the cast below holds. This empty array is what gets cached.
				retValue = getMetaFactory().getDataBindingMappingFactory().allocateEmptyArray(0);
				//store cache value into outer object
				childObjs[NavigationDefFactory.DATA_BINDING_MAPPING_BY_NAVIGATION_DEF_ID] = wrapIfNeeded(retValue);
			}
		}
		// The mapping factory must return a DataBindingMapping[], or this cast throws
		// ClassCastException.
		return (DataBindingMapping[]) retValue;
	}

	/**
	 * Gets the form_slot_id value for this navigation_def.
	 * 
	 * @return the form_slot_id
	 */
	public synchronized FormSlot getFormSlot() throws MetaLoadRuntimeException
	{
		//if the form_slot_id attribute is null, there's no parent to retrieve
		if (row[NavigationDefFactory.FORM_SLOT_ID] == null)
			return null;

		//get our privately cached parent
		Object retValue = parentObjs[NavigationDefFactory.FORM_SLOT_OBJ];
		// Slot FORM_SLOT_OBJ 4 caches the parent for column FORM_SLOT_ID 4; same rules as
		// getAppModule.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//check whether parent has already been set, but is NULL
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;

		//retrieve parent
		if (retValue == null)
		{
			//if not already retrieved, get parent when needed (lazy loading)
			retValue = getMetaFactory().getFormSlotFactory().getById((String) row[NavigationDefFactory.FORM_SLOT_ID]);
			//keep a copy of the parent
			parentObjs[NavigationDefFactory.FORM_SLOT_OBJ] = wrapIfNeeded(retValue);
		}
		return (FormSlot) retValue;
	}

	/**
	 * Gets the navigation_id value for this navigation_def.
	 * 
	 * @return the navigation_id
	 */
	public synchronized Navigation getNavigation() throws MetaLoadRuntimeException
	{
		//if the navigation_id attribute is null, there's no parent to retrieve
		if (row[NavigationDefFactory.NAVIGATION_ID] == null)
			return null;

		//get our privately cached parent
		Object retValue = parentObjs[NavigationDefFactory.NAVIGATION_OBJ];
		// Slot NAVIGATION_OBJ 5 caches the parent for column NAVIGATION_ID 2; the two index sets
		// differ.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//check whether parent has already been set, but is NULL
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;

		//retrieve parent
		if (retValue == null)
		{
			//if not already retrieved, get parent when needed (lazy loading)
			retValue = getMetaFactory().getNavigationFactory().getById((String) row[NavigationDefFactory.NAVIGATION_ID]);
			//keep a copy of the parent
			parentObjs[NavigationDefFactory.NAVIGATION_OBJ] = wrapIfNeeded(retValue);
		}
		return (Navigation) retValue;
	}

	/**
	 * Performs initialization after a NavigationDef is created.
	 */
	@Override
	public void init()
	{
		//EMPTY METHOD FOR USER AUGMENTATION
	}

	/**
	 * Gets the perspective_id value for this navigation_def.
	 * 
	 * @return the perspective_id
	 */
	public synchronized Perspective getPerspective() throws MetaLoadRuntimeException
	{
		//if the perspective_id attribute is null, there's no parent to retrieve
		if (row[NavigationDefFactory.PERSPECTIVE_ID] == null)
			return null;

		//get our privately cached parent
		Object retValue = parentObjs[NavigationDefFactory.PERSPECTIVE_OBJ];
		// Slot PERSPECTIVE_OBJ 6 caches the parent for column PERSPECTIVE_ID 8.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//check whether parent has already been set, but is NULL
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;

		//retrieve parent
		if (retValue == null)
		{
			//if not already retrieved, get parent when needed (lazy loading)
			retValue = getMetaFactory().getPerspectiveFactory().getById((String) row[NavigationDefFactory.PERSPECTIVE_ID]);
			//keep a copy of the parent
			parentObjs[NavigationDefFactory.PERSPECTIVE_OBJ] = wrapIfNeeded(retValue);
		}
		return (Perspective) retValue;
	}

	/**
	 * Gets the screen_slot_id value for this navigation_def.
	 * 
	 * @return the screen_slot_id
	 */
	public synchronized ScreenSlot getScreenSlot() throws MetaLoadRuntimeException
	{
		//if the screen_slot_id attribute is null, there's no parent to retrieve
		if (row[NavigationDefFactory.SCREEN_SLOT_ID] == null)
			return null;

		//get our privately cached parent
		Object retValue = parentObjs[NavigationDefFactory.SCREEN_SLOT_OBJ];
		// Slot SCREEN_SLOT_OBJ 8 caches the parent for column SCREEN_SLOT_ID 3.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//check whether parent has already been set, but is NULL
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;

		//retrieve parent
		if (retValue == null)
		{
			//if not already retrieved, get parent when needed (lazy loading)
			retValue = getMetaFactory().getScreenSlotFactory().getById((String) row[NavigationDefFactory.SCREEN_SLOT_ID]);
			//keep a copy of the parent
			parentObjs[NavigationDefFactory.SCREEN_SLOT_OBJ] = wrapIfNeeded(retValue);
		}
		return (ScreenSlot) retValue;
	}

	/**
	 * Gets the special_form_type_id value for this navigation_def.
	 * 
	 * @return the special_form_type_id
	 */
	public synchronized SpecialFormType getSpecialFormType() throws MetaLoadRuntimeException
	{
		//if the special_form_type_id attribute is null, there's no parent to retrieve
		if (row[NavigationDefFactory.SPECIAL_FORM_TYPE_ID] == null)
			return null;

		//get our privately cached parent
		Object retValue = parentObjs[NavigationDefFactory.SPECIAL_FORM_TYPE_OBJ];
		// Slot SPECIAL_FORM_TYPE_OBJ 3 caches the parent for column SPECIAL_FORM_TYPE_ID 9.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//check whether parent has already been set, but is NULL
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;

		//retrieve parent
		if (retValue == null)
		{
			//if not already retrieved, get parent when needed (lazy loading)
			retValue = getMetaFactory().getSpecialFormTypeFactory().getById((String) row[NavigationDefFactory.SPECIAL_FORM_TYPE_ID]);
			//keep a copy of the parent
			parentObjs[NavigationDefFactory.SPECIAL_FORM_TYPE_OBJ] = wrapIfNeeded(retValue);
		}
		return (SpecialFormType) retValue;
	}

	/**
	 * Gets the tab_identifier_id value for this navigation_def.
	 * 
	 * @return the tab_identifier_id
	 */
	public synchronized TabIdentifier getTabIdentifier() throws MetaLoadRuntimeException
	{
		//if the tab_identifier_id attribute is null, there's no parent to retrieve
		if (row[NavigationDefFactory.TAB_IDENTIFIER_ID] == null)
			return null;

		//get our privately cached parent
		Object retValue = parentObjs[NavigationDefFactory.TAB_IDENTIFIER_OBJ];
		// Slot TAB_IDENTIFIER_OBJ 0 caches the parent for column TAB_IDENTIFIER_ID 5.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//check whether parent has already been set, but is NULL
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;

		//retrieve parent
		if (retValue == null)
		{
			//if not already retrieved, get parent when needed (lazy loading)
			retValue = getMetaFactory().getTabIdentifierFactory().getById((String) row[NavigationDefFactory.TAB_IDENTIFIER_ID]);
			//keep a copy of the parent
			parentObjs[NavigationDefFactory.TAB_IDENTIFIER_OBJ] = wrapIfNeeded(retValue);
		}
		return (TabIdentifier) retValue;
	}

	/**
	 * Gets the ui_handler_id value for this navigation_def.
	 * 
	 * @return the ui_handler_id
	 */
	public synchronized UiHandler getUiHandler() throws MetaLoadRuntimeException
	{
		//if the ui_handler_id attribute is null, there's no parent to retrieve
		if (row[NavigationDefFactory.UI_HANDLER_ID] == null)
			return null;

		//get our privately cached parent
		Object retValue = parentObjs[NavigationDefFactory.UI_HANDLER_OBJ];
		// Slot UI_HANDLER_OBJ 1 caches the parent for column UI_HANDLER_ID 1.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();

		//check whether parent has already been set, but is NULL
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;

		//retrieve parent
		if (retValue == null)
		{
			//if not already retrieved, get parent when needed (lazy loading)
			retValue = getMetaFactory().getUiHandlerFactory().getById((String) row[NavigationDefFactory.UI_HANDLER_ID]);
			//keep a copy of the parent
			parentObjs[NavigationDefFactory.UI_HANDLER_OBJ] = wrapIfNeeded(retValue);
		}
		return (UiHandler) retValue;
	}
}
