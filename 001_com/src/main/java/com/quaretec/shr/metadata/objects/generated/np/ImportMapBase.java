/*
 * Holds one import_map row and loads the objects it refers to only when first asked. Column values
 * are read straight from row at fixed positions. Parent objects are cached in parentObjs slots 0
 * to 2, and the detail rows in childObjs slot 0. setup must run before any getter, because it
 * creates those slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ImportMapBase extends BaseMetaObject {

    /**
     * The slot counts here must cover the indices the getters use: parent slots 0, 1 and 2, and
     * child slot 0.
     */
    public void setup( BaseFactory myFactory, Object[] row ){
        super.setup(myFactory, row);
        // one slot per parent reference and per child collection
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    /**
     * Returns the same column as getImportMapId; position 0 holds the primary key.
     */
    public String getID(){
        return (String)row[0];
    }

    /**
     * synchronized, so checking and filling parentObjs[0] happen under this object's lock. Row
     * position 8 holds the app module id; a null id returns null without touching the cache.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {

        if (row[8]==null) return null;

        Object retValue= parentObjs[0];
        // A cached slot may hold a WeakReference. If its referent has been collected, get() yields
        // null and the parent is fetched again below.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        // The NULL_PARENT marker returns null without a new lookup.
        if (retValue == NULL_PARENT) {
            return null;
        }

        // was never referenced, get it.
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[8]);
            parentObjs[0] = wrapIfNeeded( retValue );
        }

        return (AppModule)retValue;
    }

    /**
     * Follows the same lazy steps as getAppModule, using row position 3 and parent slot 1.
     */
    public synchronized BioXformMap getBioXformMap() throws MetaLoadRuntimeException {

        if (row[3]==null) return null;

        Object retValue= parentObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        // was never referenced, get it.
        if (retValue == null) {
            retValue = getMetaFactory().getBioXformMapFactory().getById((String) row[3]);
            parentObjs[1] = wrapIfNeeded( retValue );
        }

        return (BioXformMap)retValue;
    }

    /**
     * Row positions: 4 is the column delimiter, 5 the next-record delimiter and 6 the field
     * qualifier; the getters are not in position order.
     */
    public String getCsvColumnDelimiter(){
        return (String)row[4];
    }

    public String getCsvFieldQualifier(){
        return (String)row[6];
    }

    public String getCsvNextRecordDelimiter(){
        return (String)row[5];
    }

    /**
     * Gives the import_map_detail rows whose import_map_id equals getID(). The slot is read from
     * childObjs[0] after unwrapping a WeakReference.
     */
    public synchronized ImportMapDetail[] getImportMapDetailByImportMapId() throws MetaLoadRuntimeException {

        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == null) {
            // getByImportMapId returns an empty array, not null, when no detail matches.
            retValue = getMetaFactory().getImportMapDetailFactory().getByImportMapId(getID());
            if (retValue == null) {
                // run under a lock so no worry to reflect changes if another thread did this first.
                retValue = getMetaFactory().getImportMapDetailFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded( retValue );
            }
        }
        return (ImportMapDetail[])retValue;
    }

    public String getImportMapId(){
        return (String)row[0];
    }

    public String getImportMapName(){
        return (String)row[1];
    }

    public String getImportType(){
        return (String)row[2];
    }

    /**
     * Follows the same lazy steps, using row position 7 and parent slot 2.
     */
    public synchronized StreammapTag getRootStreammapTag() throws MetaLoadRuntimeException {

        if (row[7]==null) return null;

        Object retValue= parentObjs[2];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        // was never referenced, get it.
        if (retValue == null) {
            retValue = getMetaFactory().getStreammapTagFactory().getById((String) row[7]);
            parentObjs[2] = wrapIfNeeded( retValue );
        }

        return (StreammapTag)retValue;
    }

    public void init(){}

}
