package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * One row of relationship_constraint. The parent cache slots are app module 0, data field 1 and
 * relationship 2, matching the _OBJ constants in RelationshipConstraintFactoryBase.
 */
public class RelationshipConstraintBase extends BaseMetaObject {

    public String getID() {
        return (String)(row[RelationshipConstraintFactoryBase.RELATIONSHIP_CONSTRAINT_ID]);
    }

    public String getRelationshipConstraintId() {
        return (String)(row[RelationshipConstraintFactoryBase.RELATIONSHIP_CONSTRAINT_ID]);
    }

    public String getConstraintValue() {
        return (String)(row[RelationshipConstraintFactoryBase.CONSTRAINT_VALUE]);
    }

    /**
     * The cast relies on convert having stored the result of DBConvert.getInteger in slot 4.
     */
    public Integer getMaskedAttributes() {
        return (Integer)(row[RelationshipConstraintFactoryBase.MASKED_ATTRIBUTES]);
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {

        // Return null if there is no FK value
        if (row[RelationshipConstraintFactoryBase.APP_MODULE_ID] == null) {
            return null;
        }

        // Retrieve the parent object from the cache (possibly as a weak ref)
        Object retValue = parentObjs[RelationshipConstraintFactoryBase.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return null if the parent is marked as absent
        if (retValue == NULL_PARENT) {
            return null;
        }

        // If we don't have it cached, retrieve it from the DB
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById(
                       (String)(row[RelationshipConstraintFactoryBase.APP_MODULE_ID]));
            parentObjs[RelationshipConstraintFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }

        return (AppModule)retValue;
    }

    /**
     * The column index is 2 but the cache slot is 1. DATA_FIELD_ID and DATA_FIELD_OBJ are not
     * interchangeable.
     */
    public synchronized DataField getDataField() throws MetaLoadRuntimeException {

        // Return null if there is no FK value
        if (row[RelationshipConstraintFactoryBase.DATA_FIELD_ID] == null) {
            return null;
        }

        // Retrieve the parent object from the cache (possibly as a weak ref)
        Object retValue = parentObjs[RelationshipConstraintFactoryBase.DATA_FIELD_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return null if the parent is marked as absent
        if (retValue == NULL_PARENT) {
            return null;
        }

        // If we don't have it cached, retrieve it from the DB
        if (retValue == null) {
            retValue = getMetaFactory().getDataFieldFactory().getById(
                       (String)(row[RelationshipConstraintFactoryBase.DATA_FIELD_ID]));
            parentObjs[RelationshipConstraintFactoryBase.DATA_FIELD_OBJ] = wrapIfNeeded(retValue);
        }

        return (DataField)retValue;
    }

    /**
     * Loads the owning Relationship by the GUID string in column 1. Relationship reaches these
     * rows in the other direction through getRelationshipConstraintByRelationshipId.
     */
    public synchronized Relationship getRelationship() throws MetaLoadRuntimeException {

        // Return null if there is no FK value
        if (row[RelationshipConstraintFactoryBase.RELATIONSHIP_ID] == null) {
            return null;
        }

        // Retrieve the parent object from the cache (possibly as a weak ref)
        Object retValue = parentObjs[RelationshipConstraintFactoryBase.RELATIONSHIP_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return null if the parent is marked as absent
        if (retValue == NULL_PARENT) {
            return null;
        }

        // If we don't have it cached, retrieve it from the DB
        if (retValue == null) {
            retValue = getMetaFactory().getRelationshipFactory().getById(
                       (String)(row[RelationshipConstraintFactoryBase.RELATIONSHIP_ID]));
            parentObjs[RelationshipConstraintFactoryBase.RELATIONSHIP_OBJ] = wrapIfNeeded(retValue);
        }

        return (Relationship)retValue;
    }

    public void setup( BaseFactory myFactory, Object[] values ) {
        super.setup(myFactory, values);

        // Allocate the parent & child arrays
        parentObjs = new Object[3];
        childObjs = new Object[7];
    }

    public void init() {}
}
