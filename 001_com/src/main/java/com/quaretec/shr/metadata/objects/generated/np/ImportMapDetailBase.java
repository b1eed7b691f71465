/*
 * Holds one import_map_detail row and resolves its five parent objects only when asked. Unlike
 * ImportMapBase, it reads row columns and parent slots through the ImportMapDetailFactoryBase
 * index constants, so the layout is defined in one place. Each parent getter runs the same steps
 * under the object's lock. A null foreign key gives null, and a cached WeakReference is unwrapped.
 * The NULL_PARENT marker gives null; otherwise the parent is fetched by id and stored back.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ImportMapDetailBase extends BaseMetaObject {

    /**
     * parentObjs needs five slots because the factory's parent slot constants run from 0
     * (APP_MODULE_OBJ) to 4 (IMPORT_MAP_OBJ).
     */
    public void setup( BaseFactory myFactory, Object[] row ){
        super.setup(myFactory, row);
        // one slot per parent reference and per child collection
        parentObjs = new Object[5];
        childObjs = new Object[1];
    }

    /**
     * Returns the same value as getImportMapDetailId: column 0, the primary key.
     */
    public String getID(){
        return (String)row[ImportMapDetailFactoryBase.IMPORT_MAP_DETAIL_ID];
    }

    /**
     * Foreign-key column 6 feeds parent slot 0.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {

        if (row[ImportMapDetailFactoryBase.APP_MODULE_ID]==null) return null;

        Object retValue= parentObjs[ImportMapDetailFactoryBase.APP_MODULE_OBJ];
        // If the weakly held parent has been collected, get() returns null and the code below
        // loads it again by id.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        // was never referenced, get it.
        if (retValue == null) {
            // The fetched object goes through wrapIfNeeded before it is cached, so the slot may
            // later hold a WeakReference rather than the object itself.
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[ImportMapDetailFactoryBase.APP_MODULE_ID]);
            parentObjs[ImportMapDetailFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded( retValue );
        }

        return (AppModule)retValue;
    }

    /**
     * Column 3 feeds parent slot 1.
     */
    public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException {

        if (row[ImportMapDetailFactoryBase.BIO_ATTRIBUTE_ID]==null) return null;

        Object retValue= parentObjs[ImportMapDetailFactoryBase.BIO_ATTRIBUTE_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        // was never referenced, get it.
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[ImportMapDetailFactoryBase.BIO_ATTRIBUTE_ID]);
            parentObjs[ImportMapDetailFactoryBase.BIO_ATTRIBUTE_OBJ] = wrapIfNeeded( retValue );
        }

        return (BioAttribute)retValue;
    }

    /**
     * Column 1 feeds parent slot 2. Slot and column numbers differ, so each *_ID constant must be
     * used with its matching *_OBJ constant.
     */
    public synchronized BioClass getBioClass() throws MetaLoadRuntimeException {

        if (row[ImportMapDetailFactoryBase.BIO_CLASS_ID]==null) return null;

        Object retValue= parentObjs[ImportMapDetailFactoryBase.BIO_CLASS_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        // was never referenced, get it.
        if (retValue == null) {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[ImportMapDetailFactoryBase.BIO_CLASS_ID]);
            parentObjs[ImportMapDetailFactoryBase.BIO_CLASS_OBJ] = wrapIfNeeded( retValue );
        }

        return (BioClass)retValue;
    }

    /**
     * Column 5, already turned into a string by the factory's convert.
     */
    public String getImportDefault(){
        return (String)row[ImportMapDetailFactoryBase.IMPORT_DEFAULT];
    }

    /**
     * Column 2 feeds parent slot 4, the last slot that setup allocates.
     */
    public synchronized ImportMap getImportMap() throws MetaLoadRuntimeException {

        if (row[ImportMapDetailFactoryBase.IMPORT_MAP_ID]==null) return null;

        Object retValue= parentObjs[ImportMapDetailFactoryBase.IMPORT_MAP_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        // was never referenced, get it.
        if (retValue == null) {
            retValue = getMetaFactory().getImportMapFactory().getById((String) row[ImportMapDetailFactoryBase.IMPORT_MAP_ID]);
            parentObjs[ImportMapDetailFactoryBase.IMPORT_MAP_OBJ] = wrapIfNeeded( retValue );
        }

        return (ImportMap)retValue;
    }

    public String getImportMapDetailId(){
        return (String)row[ImportMapDetailFactoryBase.IMPORT_MAP_DETAIL_ID];
    }

    /**
     * Column 4 feeds parent slot 3.
     */
    public synchronized StreammapTag getStreammapTag() throws MetaLoadRuntimeException {

        if (row[ImportMapDetailFactoryBase.STREAMMAP_TAG_ID]==null) return null;

        Object retValue= parentObjs[ImportMapDetailFactoryBase.STREAMMAP_TAG_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        // was never referenced, get it.
        if (retValue == null) {
            retValue = getMetaFactory().getStreammapTagFactory().getById((String) row[ImportMapDetailFactoryBase.STREAMMAP_TAG_ID]);
            parentObjs[ImportMapDetailFactoryBase.STREAMMAP_TAG_OBJ] = wrapIfNeeded( retValue );
        }

        return (StreammapTag)retValue;
    }

    public void init(){}

}
