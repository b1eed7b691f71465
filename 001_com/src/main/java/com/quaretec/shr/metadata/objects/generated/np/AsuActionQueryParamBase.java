/*
 * Wraps one asu_action_query_param row held in the inherited row array and exposes its eight
 * columns through typed getters. Four foreign-key columns each resolve lazily to their parent
 * object. The getter reads its cached slot in parentObjs and unwraps a WeakReference. Only on a
 * miss does it ask the matching factory from getMetaFactory() by id, then it stores the result
 * back through wrapIfNeeded. setup must run before any parent getter, because it allocates those
 * slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuActionQueryParamBase extends BaseMetaObject {
    public String getID() {
        return (String)row[0];
    }

    /**
     * Sizes parentObjs to four, one slot per parent getter, at the positions named by the
     * factory's *_OBJ constants (node var 0, chain param 1, session var 2, action query 3).
     * Calling it again discards any parents already resolved.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[4];
        childObjs = new Object[1];
    }


    public String getAppModuleId() {
        return (String)row[7];
    }

    /**
     * Reads foreign key column 4 and caches in slot 3. A null key returns null before the cache is
     * touched, and a slot holding NULL_PARENT also returns null. A cleared WeakReference reads as
     * null and triggers a fresh getById, so a parent may be loaded more than once. synchronized
     * keeps the check and the store on one instance from interleaving.
     */
    public synchronized AsuActionQuery getAsuActionQueryKey() throws MetaLoadRuntimeException {
        if (row[4] == null)
            return null;
        Object retValue = parentObjs[3];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference<?>)retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
        	retValue = getMetaFactory().getAsuActionQueryFactory().getById((String)row[4]);
            parentObjs[3] = wrapIfNeeded(retValue);
        }
        return (AsuActionQuery)retValue;
    }


    /**
     * Same value as getID; both read primary key column 0.
     */
    public String getAsuActionQueryParamKey() {
        return (String)row[0];
    }

    /**
     * Same steps as getAsuActionQueryKey, with key column 2 and slot 1.
     */
    public synchronized AsuChainParam getAsuChainParamKey() throws MetaLoadRuntimeException {
        if (row[2] == null)
            return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference<?>)retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
        	retValue = getMetaFactory().getAsuChainParamFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (AsuChainParam)retValue;
    }


    /**
     * Same steps, with key column 3 and slot 0.
     */
    public synchronized AsuNodeVar getAsuNodeVarKey() throws MetaLoadRuntimeException {
        if (row[3] == null)
            return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference<?>)retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
        	retValue = getMetaFactory().getAsuNodeVarFactory().getById((String)row[3]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AsuNodeVar)retValue;
    }


    /**
     * Key column 1 and slot 2. Slot and column numbers differ for each parent, so both must agree
     * with the factory's parentNameToIndex entry.
     */
    public synchronized AsuSessionVar getAsuSessionVarKey() throws MetaLoadRuntimeException {
        if (row[1] == null)
            return null;
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference<?>)retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
        	retValue = getMetaFactory().getAsuSessionVarFactory().getById((String)row[1]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (AsuSessionVar)retValue;
    }


    /**
     * Column 5, cast to Integer; a null column gives null.
     */
    public Integer getListorder() {
        return (Integer)row[5];
    }

    public String getTheConstant() {
        return (String)row[6];
    }
    public void init() {}
}
