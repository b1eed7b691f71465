/*
 * Wraps one converted merge_detail_hier row and reads its columns by the position constants of
 * MergeDetailHierFactoryBase. Two parent getters turn the merge_detail_id and top_merge_detail_id
 * foreign keys into MergeDetail objects through the MergeDetail factory. Each stores its result in
 * its own parentObjs slot (0 and 1), so later calls can reuse it instead of querying again.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MergeDetailHierBase extends BaseMetaObject {
	public String getID() { return (String) this.row[MergeDetailHierFactoryBase.MERGE_DETAIL_HIER_ID]; }

	/**
	 * parentObjs needs one slot per parent constant (MERGE_DETAIL_OBJ 0, TOP_MERGE_DETAIL_OBJ 1).
	 * setup must run before either parent getter indexes it.
	 */
	public void setup(BaseFactory factory, Object[] row) {
			super.setup(factory, row);
			this.parentObjs = new Object[2];
			this.childObjs = new Object[5];
		}

	public String getAppModuleId() { return (String) row[MergeDetailHierFactoryBase.APP_MODULE_ID]; }

	/**
	 * The Integer cast holds because convert stores this slot through DBConvert.getInteger.
	 */
	public Integer getHierLevel() { return (Integer) row[MergeDetailHierFactoryBase.HIER_LEVEL]; }
	
	/**
	 * A null foreign key returns null without a lookup, and a slot holding the NULL_PARENT marker
	 * also yields null. A WeakReference in the slot is dereferenced; if it was cleared or the slot
	 * is empty, the parent is fetched by id and stored back through wrapIfNeeded. synchronized
	 * stops two threads from filling the slot at once.
	 */
	public synchronized MergeDetail getMergeDetail() throws MetaLoadRuntimeException {
		    if (row[MergeDetailHierFactoryBase.MERGE_DETAIL_ID] == null) return null;
		    Object retValue = parentObjs[MergeDetailHierFactoryBase.MERGE_DETAIL_OBJ];
		    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		    if (retValue == NULL_PARENT) return null;
		    if (retValue == null) {
		      	retValue = this.getMetaFactory().getMergeDetailFactory().getById((String)row[MergeDetailHierFactoryBase.MERGE_DETAIL_ID]);
		    	parentObjs[MergeDetailHierFactoryBase.MERGE_DETAIL_OBJ] = wrapIfNeeded(retValue);
		    }
		    return ((MergeDetail) retValue);
		}

	public String getMergeDetailHierId() { return (String) row[MergeDetailHierFactoryBase.MERGE_DETAIL_HIER_ID]; }

	public Integer getRowOrder() { return (Integer) row[MergeDetailHierFactoryBase.ROW_ORDER]; }
	
	/**
	 * Follows the same steps as getMergeDetail, but reads column 4 (top_merge_detail_id) and
	 * caches into slot 1.
	 */
	public synchronized MergeDetail getTopMergeDetail() throws MetaLoadRuntimeException {
		    if (row[MergeDetailHierFactoryBase.TOP_MERGE_DETAIL_ID] == null) return null;
		    Object retValue = parentObjs[MergeDetailHierFactoryBase.TOP_MERGE_DETAIL_OBJ];
		    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		    if (retValue == NULL_PARENT) return null;
		    if (retValue == null) {
		      	retValue = this.getMetaFactory().getMergeDetailFactory().getById((String)row[MergeDetailHierFactoryBase.TOP_MERGE_DETAIL_ID]);
		    	parentObjs[MergeDetailHierFactoryBase.TOP_MERGE_DETAIL_OBJ] = wrapIfNeeded(retValue);
		    }
		    return ((MergeDetail) retValue);
		}

	public void init() {
        ;
    }
    
	}
