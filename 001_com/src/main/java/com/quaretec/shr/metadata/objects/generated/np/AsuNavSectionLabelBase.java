/*
 * Wraps one asu_nav_section_label row, reading its key, locale, label text and module id by the
 * slot constants of AsuNavSectionLabelFactoryBase. Its one parent, the owning nav section, is
 * loaded on the first call to getAsuNavSectionKey and cached in parentObjs slot 0, unwrapping a
 * WeakReference when one is present.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuNavSectionLabelBase extends BaseMetaObject {

	public String getID() {
		return ((String) row[AsuNavSectionLabelFactoryBase.ASU_NAV_SECTION_LABEL_KEY]);
	}

	public void setup(BaseFactory bf, Object[] tableRow) {
		super.setup(bf, tableRow);
		parentObjs = new Object[1];   // i.e. 'asu_nav_section'
		childObjs = new Object[2];
		
	}


	public String getAppModuleId() {
		return ((String) row[AsuNavSectionLabelFactoryBase.APP_MODULE_ID]);
	}




	public synchronized AsuNavSection getAsuNavSectionKey() throws MetaLoadRuntimeException {

		// A null foreign key returns null without a query; a cleared or empty slot reloads the
		// section by ID, and a NULL_PARENT marker returns null.
		if (row[AsuNavSectionLabelFactoryBase.ASU_NAV_SECTION_KEY]==null) return null;
		Object parent = parentObjs[AsuNavSectionLabelFactoryBase.ASU_NAV_SECTION_KEY_OBJ];
		if ( parent instanceof WeakReference  ) {
			parent = ((WeakReference)parent).get();
		}
		if(parent == NULL_PARENT){
			return null;
		}
        if (parent==null){
            parent = getMetaFactory().getAsuNavSectionFactory().getById(((String) row[AsuNavSectionLabelFactoryBase.ASU_NAV_SECTION_KEY]));
            parentObjs[AsuNavSectionLabelFactoryBase.ASU_NAV_SECTION_KEY_OBJ] = wrapIfNeeded(parent);
        }
        return (AsuNavSection) parent;
	}


	public String getAsuNavSectionLabel() {
		return ((String) row[AsuNavSectionLabelFactoryBase.ASU_NAV_SECTION_LABEL]);
	}


	public String getAsuNavSectionLabelKey() {
		return((String) row[AsuNavSectionLabelFactoryBase.ASU_NAV_SECTION_LABEL_KEY]);
	}


	public String getLocale() {
		return ((String) row[AsuNavSectionLabelFactoryBase.LOCALE]);
	}
	public void init() {}

}
