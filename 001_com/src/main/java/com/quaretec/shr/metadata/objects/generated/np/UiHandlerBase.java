/*
 * Wraps one ui_handler row and resolves its foreign-key columns to related metadata objects only
 * when asked. Each parent getter first checks its key column, then a slot in parentObjs, and only
 * on a miss asks the matching factory from getMetaFactory() by ID. Child getters work the same way
 * with childObjs and a query by this handler's ID. setup must run before any relationship getter,
 * because it allocates both slot arrays. The relationship getters are synchronized on the
 * instance, so concurrent callers see one slot update.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Generated object UiHandler
 */
public class UiHandlerBase extends BaseMetaObject {


	/**
	 * Return a Key for this object.
	 * Keys are set in a Factory.
	 */
	public String getID() {
		// Column 0 is the primary key ui_handler_id; getUiHandlerId reads the same cell.
		return (String) row[0];
	}

	/*
	* Used by the MetaFactory to set up the class, before any user code is executed.
	*/
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Seven slots, one for each parent getter; slot numbers follow the *_OBJ constants in
		// UiHandlerFactoryBase, not the row column numbers.
		parentObjs = new Object[7];
		// Three slots for the child arrays, numbered like the *_BY_UI_HANDLER_ID constants.
		childObjs = new Object[3];
	}

	public String getAcpIcId() {
		// acp_ic_id is kept as plain text, and this class has no getter that resolves it to an
		// object.
		return (String) row[3];
	}

	/**
	* Name of local function: getAppModule
	*/
	public synchronized AppModule getAppModule()
	throws MetaLoadRuntimeException {
		// A null app_module_id means there is no parent, so null comes back without touching the
		// slot or the factory.
		if (row[8] == null) {
			return null;
		}
		// Row column and cache slot differ: APP_MODULE_ID is 8 but APP_MODULE_OBJ is 1, and every
		// other parent getter pairs its two numbers the same way from the factory constants.
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference) {
			// The slot may hold a WeakReference; once its target is collected, get() yields null
			// and the lookup below runs again.
			retValue = ((WeakReference) retValue).get();
		}
		// A NULL_PARENT marker stored in the slot ends the call with null, so the factory lookup
		// is not repeated.
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			// On a cache miss the AppModule factory resolves the ID, and the result is stored back
			// through wrapIfNeeded so the next call can reuse it.
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[8]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	/**
	* Name of local function: getBioClass
	*/
	public synchronized BioClass getBioClass()
	throws MetaLoadRuntimeException {
		if (row[2] == null) {
			return null;
		}
		Object retValue = parentObjs[3];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getBioClassFactory().getById((String)row[2]);
			parentObjs[3] = wrapIfNeeded(retValue);
		}
		return (BioClass) retValue;
	}

	/**
	* Name of local function: getForm
	*/
	public synchronized Form getForm()
	throws MetaLoadRuntimeException {
		if (row[6] == null) {
			return null;
		}
		Object retValue = parentObjs[5];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getFormFactory().getById((String)row[6]);
			parentObjs[5] = wrapIfNeeded(retValue);
		}
		return (Form) retValue;
	}

	/**
	* Name of local function: getFormSlotDefByUiHandlerId
	*/
	public synchronized FormSlotDef[] getFormSlotDefByUiHandlerId()
	throws MetaLoadRuntimeException {
		// Unlike the parent getters, no key column guards this lookup, because children are found
		// by this handler's own ID.
		Object retValue = childObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().getFormSlotDefFactory().getByUiHandlerId(getID());
			if (retValue == null) {
				// When the factory returns null, a zero-length FormSlotDef array stands in and is
				// kept in slot 0, so this getter never returns null and later calls can skip the
				// query.
				retValue = getMetaFactory().getFormSlotDefFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (FormSlotDef[]) retValue;
	}

	/**
	* Name of local function: getMenu
	*/
	public synchronized Menu getMenu()
	throws MetaLoadRuntimeException {
		if (row[7] == null) {
			return null;
		}
		Object retValue = parentObjs[4];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getMenuFactory().getById((String)row[7]);
			parentObjs[4] = wrapIfNeeded(retValue);
		}
		return (Menu) retValue;
	}

	/**
	* Name of local function: getNavigationDefByUiHandlerId
	*/
	public synchronized NavigationDef[] getNavigationDefByUiHandlerId()
	throws MetaLoadRuntimeException {
		Object retValue = childObjs[1];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			// Slot 1 holds the NavigationDef children, whose ui_handler_id equals getID().
			retValue = getMetaFactory().getNavigationDefFactory().getByUiHandlerId(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getNavigationDefFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}
		return (NavigationDef[]) retValue;
	}

	/**
	* Name of local function: getPerspective
	*/
	public synchronized Perspective getPerspective()
	throws MetaLoadRuntimeException {
		if (row[4] == null) {
			return null;
		}
		Object retValue = parentObjs[6];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			// Perspective comes from column 4 but is cached in slot 6.
			retValue = getMetaFactory().getPerspectiveFactory().getById((String)row[4]);
			parentObjs[6] = wrapIfNeeded(retValue);
		}
		return (Perspective) retValue;
	}

	/**
	* Name of local function: getScreenflow
	*/
	public synchronized Screenflow getScreenflow()
	throws MetaLoadRuntimeException {
		if (row[1] == null) {
			return null;
		}
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			// Screenflow comes from column 1 and is cached in slot 0.
			retValue = getMetaFactory().getScreenflowFactory().getById((String)row[1]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (Screenflow) retValue;
	}

	/**
	* Name of local function: getScreenflowStepByUiHandlerId
	*/
	public synchronized ScreenflowStep[] getScreenflowStepByUiHandlerId()
	throws MetaLoadRuntimeException {
		Object retValue = childObjs[2];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			// Slot 2 holds the ScreenflowStep children, also looked up by this handler's ID.
			retValue = getMetaFactory().getScreenflowStepFactory().getByUiHandlerId(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getScreenflowStepFactory().allocateEmptyArray(0);
				childObjs[2] = wrapIfNeeded(retValue);
			}
		}
		return (ScreenflowStep[]) retValue;
	}

	/**
	* Name of local function: getSpecialFormType
	*/
	public synchronized SpecialFormType getSpecialFormType()
	throws MetaLoadRuntimeException {
		if (row[5] == null) {
			return null;
		}
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			// SpecialFormType comes from column 5 and is cached in slot 2.
			retValue = getMetaFactory().getSpecialFormTypeFactory().getById((String)row[5]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (SpecialFormType) retValue;
	}

	/**
	 * This returns the same key as getID(), since both read column 0.
	 */
	public String getUiHandlerId() {
		return (String) row[0];
	}

	/**
	 * This method can be overriden by the auto-generated class to perform any
	 * additional initialization on the class.
	 */
	public void init() {

	}


}
