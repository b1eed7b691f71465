/*
 * Lazily resolves the objects linked to one dbl_action_type_lookup row, which is held in the
 * inherited row array: the owning AppModule and the DblAction array for this type. Column
 * positions and cache slot indexes come from the constants of DblActionTypeLookupFactory. setup
 * has to run before either getter, because it creates the slot arrays that both getters read and
 * fill.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DblActionTypeLookupBase extends BaseMetaObject {

    public DblActionTypeLookupBase() {
        super();
    }

    /**
     * The primary key of this table is the dbl_action_type column, so the id is the same value
     * that getDblActionType returns.
     */
    public String getID() {
        return (String) row[DblActionTypeLookupFactory.DBL_ACTION_TYPE];
    }

    public String getDblActionType() {
        return (String) row[DblActionTypeLookupFactory.DBL_ACTION_TYPE];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // One slot each, matching APP_MODULE_OBJ and DBL_ACTION_BY_DBL_ACTION_TYPE, which are both
        // 0; a new slot index would need a larger array here.
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    public void init() {
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[DblActionTypeLookupFactory.APP_MODULE_ID] == null)
        {
            return null;
        }
        Object retValue = parentObjs[DblActionTypeLookupFactory.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[DblActionTypeLookupFactory.APP_MODULE_ID]);
            parentObjs[DblActionTypeLookupFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    public synchronized DblAction [] getDblActionByDblActionType() throws MetaLoadRuntimeException {
        Object retValue = childObjs[DblActionTypeLookupFactory.DBL_ACTION_BY_DBL_ACTION_TYPE];
        if (retValue instanceof WeakReference){
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
             // Searches the DblAction factory with this object's id, which is its dbl_action_type
             // value.
             retValue = getMetaFactory().getDblActionFactory().getByDblActionType(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getDblActionFactory().allocateEmptyArray(0);
                childObjs[DblActionTypeLookupFactory.DBL_ACTION_BY_DBL_ACTION_TYPE] = wrapIfNeeded(retValue);
            }
        }
        return (DblAction[]) retValue;
    }
}
