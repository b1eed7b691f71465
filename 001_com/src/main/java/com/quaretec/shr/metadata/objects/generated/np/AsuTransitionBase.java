/*
 * Holds one row of transition values and loads related records on demand. Plain getters cast a
 * slot of the row array, positioned by the AsuTransitionFactoryBase column constants. The
 * synchronized relation getters look up the source and destination AsuNode and the arc point and
 * handler children through the factories from getMetaFactory(), and keep the results in parentObjs
 * and childObjs. setup must run before any relation getter because it allocates those slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuTransitionBase extends BaseMetaObject {

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Two parent slots, DST_NODE_KEY_OBJ (0) and SRC_NODE_KEY_OBJ (1), and one child slot per
		// child index constant; a new relation needs these sizes raised.
		parentObjs = new Object[2];
		childObjs = new Object[2];
	}

	/**
	 * The asu_transition_key value serves as the ID, and the child getters pass it to the
	 * factories as the foreign key.
	 */
	public String getID() {
		return (String) row[AsuTransitionFactoryBase.ASU_TRANSITION_KEY];
	}

	public String getAsuTransitionKey() {
		return (String) row[AsuTransitionFactoryBase.ASU_TRANSITION_KEY];
	}

	/**
	 * A null src_node_key returns null with no lookup. Otherwise the slot is read, and a
	 * WeakReference found there is unwrapped, so a cleared one reads as null. The NULL_PARENT
	 * marker yields null, and a miss calls getById on the node factory and stores the result via
	 * wrapIfNeeded. Synchronized so concurrent calls on one instance do not interleave the read
	 * and fill of the slot.
	 */
	public synchronized AsuNode getSrcNodeKey() throws MetaLoadRuntimeException {
		if (row[AsuTransitionFactoryBase.SRC_NODE_KEY] == null) {
			return null;
		}
		Object retValue = parentObjs[AsuTransitionFactoryBase.SRC_NODE_KEY_OBJ];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAsuNodeFactory().getById((String) row[AsuTransitionFactoryBase.SRC_NODE_KEY]);
			parentObjs[AsuTransitionFactoryBase.SRC_NODE_KEY_OBJ] = wrapIfNeeded(retValue);
		}
		return (AsuNode) retValue;
	}

	/**
	 * Same steps as getSrcNodeKey, applied to the dst_node_key column and the DST_NODE_KEY_OBJ
	 * slot.
	 */
	public synchronized AsuNode getDstNodeKey() throws MetaLoadRuntimeException {
		if (row[AsuTransitionFactoryBase.DST_NODE_KEY] == null) {
			return null;
		}
		Object retValue = parentObjs[AsuTransitionFactoryBase.DST_NODE_KEY_OBJ];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAsuNodeFactory().getById((String) row[AsuTransitionFactoryBase.DST_NODE_KEY]);
			parentObjs[AsuTransitionFactoryBase.DST_NODE_KEY_OBJ] = wrapIfNeeded(retValue);
		}
		return (AsuNode) retValue;
	}

	public Integer getListorder() {
		return (Integer) row[AsuTransitionFactoryBase.LISTORDER];
	}

	public String getDblExpressionId() {
		return (String) row[AsuTransitionFactoryBase.DBL_EXPRESSION_ID];
	}

	public String getLocale() {
		return (String) row[AsuTransitionFactoryBase.LOCALE];
	}

	public String getAppModuleId() {
		return (String) row[AsuTransitionFactoryBase.APP_MODULE_ID];
	}

	/**
	 * Reads the child slot the same way as the parent getters. On a miss it asks the arc point
	 * factory for rows keyed by getID(), and a null answer is replaced by a zero-length array that
	 * is stored in the slot.
	 */
	public synchronized AsuTransitionArcPoint[] getAsuTransitionArcPointByAsuTransitionKey() throws MetaLoadRuntimeException {
		Object retValue = childObjs[AsuTransitionFactoryBase.ASU_TRANSITION_ARC_POINT_BY_ASU_TRANSITION_KEY];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAsuTransitionArcPointFactory().getByAsuTransitionKey(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getAsuTransitionArcPointFactory().allocateEmptyArray(0);
				childObjs[AsuTransitionFactoryBase.ASU_TRANSITION_ARC_POINT_BY_ASU_TRANSITION_KEY] = wrapIfNeeded(retValue);
			}
		}
		return (AsuTransitionArcPoint[]) retValue;
	}

	public synchronized AsuTransitionHandler[] getAsuTransitionHandlerByAsuTransitionKey() throws MetaLoadRuntimeException {
		Object retValue = childObjs[AsuTransitionFactoryBase.ASU_TRANSITION_HANDLER_BY_ASU_TRANSITION_KEY];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAsuTransitionHandlerFactory().getByAsuTransitionKey(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getAsuTransitionHandlerFactory().allocateEmptyArray(0);
				childObjs[AsuTransitionFactoryBase.ASU_TRANSITION_HANDLER_BY_ASU_TRANSITION_KEY] = wrapIfNeeded(retValue);
			}
		}
		return (AsuTransitionHandler[]) retValue;
	}
	public void init(){}
}
