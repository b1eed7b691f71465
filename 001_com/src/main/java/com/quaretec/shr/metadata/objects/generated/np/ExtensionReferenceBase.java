/*
 * Wraps one extension_reference row, read through the column constants of
 * ExtensionReferenceFactory, and resolves the row's two foreign keys to parent objects on demand.
 * setup stores the row and gives each object fresh parent and child caches. The plain getters cast
 * row values directly, so the row is expected to have gone through the factory's convert. The
 * parent getters fetch through the matching factory from getMetaFactory() and keep the result in
 * parentObjs, possibly behind a WeakReference.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExtensionReferenceBase extends BaseMetaObject {



    /**
     * Reads the same column as getExtensionReferenceId, the primary key.
     */
    public String getID() {
        return (String)row[ExtensionReferenceFactory.EXTENSION_REFERENCE_ID];
    }

    /**
     * parentObjs needs one slot per *_OBJ constant (APP_MODULE_OBJ 0, OBJECT_TYPE_OBJ 1);
     * replacing the arrays here drops any parent cached for an earlier row.
     */
    public void setup(BaseFactory bf, Object[] row) {
        super.setup(bf, row);
        parentObjs = new Object[2];
        childObjs = new Object[2];
    }



    /**
     * A null foreign key returns null without a lookup. Otherwise the cached slot is unwrapped if
     * it is weak. NULL_PARENT means the parent is known to be absent, while null means the parent
     * was never loaded or has been collected, which triggers a fetch by id and a fresh cache
     * entry. synchronized keeps each object's slot read and write together.
     */
    public synchronized AppModule getAppModule()
            throws MetaLoadRuntimeException {
        if (row[ExtensionReferenceFactory.APP_MODULE_ID] == null)
            return null;

        Object retValue = parentObjs[ExtensionReferenceFactory.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();

        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            AppModuleFactory factory = getMetaFactory().getAppModuleFactory();

            retValue = factory.getById((String)row[ExtensionReferenceFactory.APP_MODULE_ID]);
            parentObjs[ExtensionReferenceFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }

        return (AppModule)retValue;
    }


    public String getCommentText() {
        return (String)row[ExtensionReferenceFactory.COMMENT_TEXT];
    }

    public String getExtensionName() {
        return (String)row[ExtensionReferenceFactory.EXTENSION_NAME];
    }

    public String getExtensionReferenceId() {
        return (String)row[ExtensionReferenceFactory.EXTENSION_REFERENCE_ID];
    }

    public String getFileName() {
        return (String)row[ExtensionReferenceFactory.FILE_NAME];
    }

    public Integer getMaskedAttributes() {
        return (Integer)row[ExtensionReferenceFactory.MASKED_ATTRIBUTES];
    }

    /**
     * Same lazy, cached lookup as getAppModule, using OBJECT_TYPE_ID and the OBJECT_TYPE_OBJ slot.
     */
    public synchronized ObjectType getObjectType()
            throws MetaLoadRuntimeException {
        if (row[ExtensionReferenceFactory.OBJECT_TYPE_ID] == null)
            return null;

        Object retValue = parentObjs[ExtensionReferenceFactory.OBJECT_TYPE_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();

        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            ObjectTypeFactory factory = getMetaFactory().getObjectTypeFactory();

            retValue = factory.getById((String)row[ExtensionReferenceFactory.OBJECT_TYPE_ID]);
            parentObjs[ExtensionReferenceFactory.OBJECT_TYPE_OBJ] = wrapIfNeeded(retValue);
        }

        return (ObjectType)retValue;
    }


    public String getPackageName() {
        return (String)row[ExtensionReferenceFactory.PACKAGE_NAME];
    }

    public String getReferenceName() {
        return (String)row[ExtensionReferenceFactory.REFERENCE_NAME];
    }

    public void init() {

    }



}
