/*
 * Gives read access to a sync action type row by literal cell positions: 0 is the id (also
 * returned by getID), 1 the description and 2 the app module id; setup gives the object one-slot
 * parent and child caches.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

public class SyncActionTypeBase extends BaseMetaObject {

    public String getID() {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object row[]) {
        super.setup(myFactory, row);
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    public String getAppModuleId() {
        return (String) row[2];
    }

    public String getSyncActionTypeDesc() {
        return (String) row[1];
    }

    public String getSyncActionTypeId() {
        return (String) row[0];
    }

    public void init() {

    }

}
