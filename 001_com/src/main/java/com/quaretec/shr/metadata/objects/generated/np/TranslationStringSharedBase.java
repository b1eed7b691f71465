/*
 * Wraps one translation_string_shared row and resolves its related objects on demand. Column
 * values are read from the inherited row array at positions defined as constants in
 * TranslationStringSharedFactory, so the layout must match that factory's convert step. The App
 * Module parent and the Translation Actual Shared child are each cached in a one-slot array made
 * by setup. The getters fetch through MetaFactory on first use, or after a weakly held value has
 * been cleared, and are synchronized so callers on different threads share those slots under the
 * object's lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

/**
 * Retrieves String values which have been translated (into other languages).
 *
 */
public class TranslationStringSharedBase extends BaseMetaObject {
	/**
	* translation_string_shared_id
	*
	*/
	public String getID() {
		return (String) row[TranslationStringSharedFactory.TRANSLATION_STRING_SHARED_ID];
	}

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Both arrays get one slot at index 0, the APP_MODULE_OBJ and
		// TRANSLATION_ACTUAL_SHARED_BY_TRANSLATION_STRING_SHARED_ID positions. The getters index
		// these arrays, so setup must run before either getter.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/**
	 * Returns the parent App Module.
	 *
	*/
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
		// A null foreign key means no parent, so the cache is not read or filled.
		if (row[TranslationStringSharedFactory.APP_MODULE_ID] == null) {
			return null;
		}
		Object retValue = parentObjs[TranslationStringSharedFactory.APP_MODULE_OBJ];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		// Null here means either nothing was loaded yet or a weak reference was cleared, and both
		// cases reload by key.
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().
				getById((String) row[TranslationStringSharedFactory.APP_MODULE_ID]);
			parentObjs[TranslationStringSharedFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
	}

	/**
	 * macro_name
	 *
	*/
	public String getMacroName() {
		return (String) row[TranslationStringSharedFactory.MACRO_NAME];
	}

	/**
	 * Returns the related Translation Actual Shared object whose value for translation_string_shared_id is this object's value.
	 *
	*/
	public synchronized com.quaretec.shr.metadata.objects.generated.np.TranslationActualShared getTranslationActualSharedByTranslationStringSharedId() {
		Object retValue = childObjs[TranslationStringSharedFactory.TRANSLATION_ACTUAL_SHARED_BY_TRANSLATION_STRING_SHARED_ID];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getTranslationActualSharedFactory().
				getByTranslationStringSharedId(getID());
			childObjs[TranslationStringSharedFactory.TRANSLATION_ACTUAL_SHARED_BY_TRANSLATION_STRING_SHARED_ID] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.TranslationActualShared) retValue;
	}

	/**
	* translation_string_shared_id
	*
	*/
	public String getTranslationStringSharedId() {
		// Reads the same slot as getID.
		return (String) row[TranslationStringSharedFactory.TRANSLATION_STRING_SHARED_ID];
	}

	public void init() {
	}

}
