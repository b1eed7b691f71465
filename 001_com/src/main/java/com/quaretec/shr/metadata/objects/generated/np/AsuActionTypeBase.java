/*
 * Wraps one asu_action_type row, with its name key in column 0 and its app module id in column 1.
 * On request it loads, through AsuActionFactory, the AsuAction rows that reference it by type
 * name.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuActionTypeBase extends BaseMetaObject {
    public String getID() {
        return (String)row[0];
    }

    /**
     * Allocates four parent slots and one child slot; childObjs[0] holds the AsuAction list.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[4];
        childObjs = new Object[1];
    }


    public String getAppModuleId() {
        return (String)row[1];
    }


    /**
     * Reads childObjs[0] and unwraps a WeakReference. On a miss it queries AsuActionFactory by
     * this row's ID. When that query returns null, a zero-length array is allocated and stored, so
     * later calls return it without querying.
     */
    public synchronized AsuAction[] getAsuActionByAsuActionTypeName()
            throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference<?>)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getAsuActionFactory().getByAsuActionTypeName(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuActionFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (AsuAction[])retValue;
    }



    public String getAsuActionTypeName() {
        return (String)row[0];
    }



    public void init() {}

}
