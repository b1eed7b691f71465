/*
 * Wraps one converted merge_detail_relationship row, which links a parent MergeDetail to a child
 * MergeDetail. Both ends are resolved lazily through the MergeDetail factory and cached in
 * parentObjs. Column and slot numbers come from MergeDetailRelationshipFactoryBase and do not line
 * up: the child id is in column 1 but slot 1, while the parent id is in column 2 but slot 0.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MergeDetailRelationshipBase extends BaseMetaObject {
	public String getID() { return (String) this.row[MergeDetailRelationshipFactoryBase.MERGE_DETAIL_RELATIONSHIP_ID]; }

	/**
	 * Allocates two parent slots, PARENT_MERGE_DETAIL_OBJ 0 and CHILD_MERGE_DETAIL_OBJ 1, before
	 * any getter indexes them.
	 */
	public void setup(BaseFactory factory, Object[] row) {
			super.setup(factory, row);
			this.parentObjs = new Object[2];
			this.childObjs = new Object[5];
		}

	public String getAppModuleId() { return (String) row[MergeDetailRelationshipFactoryBase.APP_MODULE_ID]; }
	
	/**
	 * Reads column 1 and caches in slot 1. A null id and the NULL_PARENT marker both yield null,
	 * and a cleared WeakReference or an empty slot triggers getById on the MergeDetail factory,
	 * with the result stored back.
	 */
	public synchronized MergeDetail getChildMergeDetail() throws MetaLoadRuntimeException {
		    if (row[MergeDetailRelationshipFactoryBase.CHILD_MERGE_DETAIL_ID] == null) return null;
		    Object retValue = parentObjs[MergeDetailRelationshipFactoryBase.CHILD_MERGE_DETAIL_OBJ];
		    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		    if (retValue == NULL_PARENT) return null;
		    if (retValue == null) {
		      	retValue = this.getMetaFactory().getMergeDetailFactory().getById((String)row[MergeDetailRelationshipFactoryBase.CHILD_MERGE_DETAIL_ID]);
		    	parentObjs[MergeDetailRelationshipFactoryBase.CHILD_MERGE_DETAIL_OBJ] = wrapIfNeeded(retValue);
		    }
		    return ((MergeDetail) retValue);
		}

	/**
	 * The Boolean cast holds because convert stores this slot through DBConvert.getBoolean.
	 */
	public Boolean getDisplayable() { return (Boolean) row[MergeDetailRelationshipFactoryBase.DISPLAYABLE]; }

	public String getMergeDetailRelationshipId() { return (String) row[MergeDetailRelationshipFactoryBase.MERGE_DETAIL_RELATIONSHIP_ID]; }
	
	/**
	 * Same steps as getChildMergeDetail, but reads column 2 (parent_merge_detail_id) and caches in
	 * slot 0.
	 */
	public synchronized MergeDetail getParentMergeDetail() throws MetaLoadRuntimeException {
		    if (row[MergeDetailRelationshipFactoryBase.PARENT_MERGE_DETAIL_ID] == null) return null;
		    Object retValue = parentObjs[MergeDetailRelationshipFactoryBase.PARENT_MERGE_DETAIL_OBJ];
		    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		    if (retValue == NULL_PARENT) return null;
		    if (retValue == null) {
		      	retValue = this.getMetaFactory().getMergeDetailFactory().getById((String)row[MergeDetailRelationshipFactoryBase.PARENT_MERGE_DETAIL_ID]);
		    	parentObjs[MergeDetailRelationshipFactoryBase.PARENT_MERGE_DETAIL_OBJ] = wrapIfNeeded(retValue);
		    }
		    return ((MergeDetail) retValue);
		}

	public void init() {
        ;
    }
    
	}
