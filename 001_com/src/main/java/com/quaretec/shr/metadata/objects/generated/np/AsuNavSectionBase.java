/*
 * Wraps one asu_nav_section row and reads its columns by the slot constants of
 * AsuNavSectionFactoryBase. The parent chain and the two child lists are fetched on first use
 * through the shared MetaFactory and cached in parentObjs and childObjs, whose entries may be
 * WeakReferences that are unwrapped on each read. setup has to run before the getters, since it
 * sizes those caches.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuNavSectionBase extends BaseMetaObject {

	public String getID() {
		return ((String) row[AsuNavSectionFactoryBase.ASU_NAV_SECTION_KEY]);
	}

	public void setup(BaseFactory bf, Object[] tableRow) {
		super.setup(bf, tableRow);
		// One parent slot and two child slots, matching the single entry of parentNameToIndex and
		// the two entries of childNameToIndex in the factory.
		parentObjs = new Object[1];   // i.e. 'asu_chain'
		childObjs = new Object[2];
		
	}


	public String getAppModuleId() {
		return ((String) row[AsuNavSectionFactoryBase.APP_MODULE_ID]);
	}




	public synchronized AsuChain getAsuChainKey() throws MetaLoadRuntimeException {

		// A null foreign key means there is no parent, so no query is made.
		if (row[AsuNavSectionFactoryBase.ASU_CHAIN_KEY]==null) return null;
		Object parent = parentObjs[AsuNavSectionFactoryBase.ASU_CHAIN_KEY_OBJ];
		if ( parent instanceof WeakReference  ) {
			parent = ((WeakReference)parent).get();
		}
		// A slot holding the NULL_PARENT marker yields null without a query.
		if(parent == NULL_PARENT){
			return null;
		}
        // Null here means never loaded, or a WeakReference whose target was collected; either way
        // the chain is reloaded by ID and stored back through wrapIfNeeded.
        if (parent==null){
            parent = getMetaFactory().getAsuChainFactory().getById(((String) row[AsuNavSectionFactoryBase.ASU_CHAIN_KEY]));
            parentObjs[AsuNavSectionFactoryBase.ASU_CHAIN_KEY_OBJ] = wrapIfNeeded(parent);
        }
        return (AsuChain) parent;
	}


	public String getAsuNavSectionKey() {
		return((String) row[AsuNavSectionFactoryBase.ASU_NAV_SECTION_KEY]);
	}




	/**
	 * Synchronized, like the other lazy getters, so threads sharing this object read and fill a
	 * cache slot one at a time; labels are fetched by this section's ID through the label
	 * factory's non-unique key lookup.
	 */
	public synchronized AsuNavSectionLabel[] getAsuNavSectionLabelByAsuNavSectionKey() throws MetaLoadRuntimeException {

		
		Object children = childObjs[AsuNavSectionFactoryBase.ASU_NAV_SECTION_LABEL_BY_ASU_NAV_SECTION_KEY];
		if(children instanceof WeakReference)
		{
			children = ((WeakReference)children).get();  // de-reference
		}

		if (children == null){

			children = getMetaFactory().getAsuNavSectionLabelFactory().getByAsuNavSectionKey(getID());
			if (children==null){
				children = getMetaFactory().getAsuNavSectionLabelFactory().allocateEmptyArray(0);
				childObjs[AsuNavSectionFactoryBase.ASU_NAV_SECTION_LABEL_BY_ASU_NAV_SECTION_KEY] = wrapIfNeeded(children);
			}
		}

		return (AsuNavSectionLabel[]) children;
	}


	/**
	 * Same pattern for steps, using child slot 1 and the step factory's lookup by section key.
	 */
	public synchronized AsuNavStep[] getAsuNavStepByAsuNavSectionKey() throws MetaLoadRuntimeException {

		
		Object children = childObjs[AsuNavSectionFactoryBase.ASU_NAV_STEP_BY_ASU_NAV_SECTION_KEY];
		if(children instanceof WeakReference)
		{
			children = ((WeakReference)children).get();  // de-reference
		}

		if (children == null){

			children = getMetaFactory().getAsuNavStepFactory().getByAsuNavSectionKey(getID());
			if (children==null){
				children = getMetaFactory().getAsuNavStepFactory().allocateEmptyArray(0);
				childObjs[AsuNavSectionFactoryBase.ASU_NAV_STEP_BY_ASU_NAV_SECTION_KEY] = wrapIfNeeded(children);
			}
		}

		return (AsuNavStep[]) children;
	}


	public Integer getListorder() {
		return ((Integer) row[AsuNavSectionFactoryBase.LISTORDER]);
	}
	public void init() {}

}
