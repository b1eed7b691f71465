/*
 * Wraps one form_slot_def row and lazily resolves its eight parent records and one child list,
 * caching them on the instance. Row positions follow the column constants in
 * FormSlotDefFactoryBase, and each parent getter's parentObjs slot follows the matching *_OBJ
 * constant; for example, getFormSlot reads its key from row[2] (FORM_SLOT_ID) and caches the
 * result in parentObjs[7] (FORM_SLOT_OBJ). Each getter checks its slot and unwraps a WeakReference
 * if one is present. Only on a miss does it call getById or getByFormSlotDefId on the matching
 * factory. setup must run first to allocate the caches, and the getters synchronize on the
 * instance.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FormSlotDefBase extends BaseMetaObject {

public String getID() {
	return (String)row[0];
}

/**
 * Sizes are tied to FormSlotDefFactoryBase: eight parent slots (TAB_IDENTIFIER_OBJ 0 through
 * FORM_SLOT_OBJ 7) and one child slot (DATA_BINDING_MAPPING_BY_FORM_SLOT_DEF_ID 0). Adding a
 * relation means growing these arrays as well.
 */
public void setup(BaseFactory myFactory, Object[] values) {
	super.setup(myFactory, values);
	this.parentObjs = new Object[8];
	this.childObjs = new Object[1];
}


public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
	// row[10] is APP_MODULE_ID; when it is null the method returns null without touching
	// parentObjs[3] or the factory.
	if (row[10] == null) return null;

	Object retValue = parentObjs[3];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	// A miss covers both a slot that was never filled and a weak referent that has been collected.
	// The fetched value, even when getById returned null, is written back through wrapIfNeeded.
	if (retValue == null) {
		retValue = getMetaFactory().getAppModuleFactory().getById((String) row[10]);

		// save the retValue for later use
		parentObjs[3] = wrapIfNeeded(retValue);
	}

	return (AppModule) retValue;
}


public synchronized BioReference getBioReference() throws MetaLoadRuntimeException {
	if (row[5] == null) return null;

	Object retValue = parentObjs[6];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getBioReferenceFactory().getById((String) row[5]);

		// save the retValue for later use
		parentObjs[6] = wrapIfNeeded(retValue);
	}

	return (BioReference) retValue;
}


public synchronized DataBindingMapping[] getDataBindingMappingByFormSlotDefId() throws MetaLoadRuntimeException {
	Object retValue = childObjs[0];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == null) {
		retValue = getMetaFactory().getDataBindingMappingFactory().getByFormSlotDefId(getID());
		// If the lookup by this definition's id returns null, an empty DataBindingMapping array
		// from allocateEmptyArray(0) is cached and returned, so callers never get null.
		if (retValue == null) {
			retValue = getMetaFactory().getDataBindingMappingFactory().allocateEmptyArray(0);
			childObjs[0] = wrapIfNeeded(retValue);
		}
	}

	return (DataBindingMapping[]) retValue;
}


public synchronized FormPlacement getFormPlacement() throws MetaLoadRuntimeException {
	if (row[3] == null) return null;

	Object retValue = parentObjs[2];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getFormPlacementFactory().getById((String) row[3]);

		// save the retValue for later use
		parentObjs[2] = wrapIfNeeded(retValue);
	}

	return (FormPlacement) retValue;
}


public synchronized FormSlot getFormSlot() throws MetaLoadRuntimeException {
	if (row[2] == null) return null;

	Object retValue = parentObjs[7];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getFormSlotFactory().getById((String) row[2]);

		// save the retValue for later use
		parentObjs[7] = wrapIfNeeded(retValue);
	}

	return (FormSlot) retValue;
}


public String getFormSlotDefId() {
	return (String)row[0];
}


/**
 * The factory's convert turns this column into an Integer with DBConvert.getInteger, and this cast
 * relies on that conversion having run.
 */
public Integer getFormSlotDefListorder() {
	return (Integer)row[9];
}


public String getFormSlotDefName() {
	return (String)row[4];
}


public synchronized Perspective getPerspective() throws MetaLoadRuntimeException {
	if (row[6] == null) return null;

	Object retValue = parentObjs[5];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getPerspectiveFactory().getById((String) row[6]);

		// save the retValue for later use
		parentObjs[5] = wrapIfNeeded(retValue);
	}

	return (Perspective) retValue;
}


public synchronized SpecialFormType getSpecialFormType() throws MetaLoadRuntimeException {
	if (row[7] == null) return null;

	Object retValue = parentObjs[4];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getSpecialFormTypeFactory().getById((String) row[7]);

		// save the retValue for later use
		parentObjs[4] = wrapIfNeeded(retValue);
	}

	return (SpecialFormType) retValue;
}


/**
 * Slot 0 of parentObjs belongs to the tab identifier, whose key is read from column 8. Slot order
 * differs from column order, so both indexes must be kept in step with the factory constants.
 */
public synchronized TabIdentifier getTabIdentifier() throws MetaLoadRuntimeException {
	if (row[8] == null) return null;

	Object retValue = parentObjs[0];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getTabIdentifierFactory().getById((String) row[8]);

		// save the retValue for later use
		parentObjs[0] = wrapIfNeeded(retValue);
	}

	return (TabIdentifier) retValue;
}


public synchronized UiHandler getUiHandler() throws MetaLoadRuntimeException {
	if (row[1] == null) return null;

	Object retValue = parentObjs[1];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getUiHandlerFactory().getById((String) row[1]);

		// save the retValue for later use
		parentObjs[1] = wrapIfNeeded(retValue);
	}

	return (UiHandler) retValue;
}

public void init() {
}

}
