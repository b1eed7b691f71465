package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Lazy metadata object for one row of the relationship table. row holds column values indexed by
 * the RelationshipFactoryBase column constants. parentObjs and childObjs cache related objects by
 * the _OBJ and child index constants.
 */
public class RelationshipBase extends BaseMetaObject {

    /**
     * Same value as getRelationshipId. The child getters pass this id as the key when they query
     * child tables.
     */
    public String getID() {
        return (String)(row[RelationshipFactoryBase.RELATIONSHIP_ID]);
    }

    public String getRelationshipId() {
        return (String)(row[RelationshipFactoryBase.RELATIONSHIP_ID]);
    }

    public String getRoleName() {
        return (String)(row[RelationshipFactoryBase.ROLE_NAME]);
    }

    /**
     * The cast relies on convert having stored a Boolean in slot 4. The same holds for the other
     * flag getters in slots 5 to 7.
     */
    public Boolean getLeftUnjoinedFlag() {
        return (Boolean)(row[RelationshipFactoryBase.LEFT_UNJOINED_FLAG]);
    }

    public Boolean getRightUnjoinedFlag() {
        return (Boolean)(row[RelationshipFactoryBase.RIGHT_UNJOINED_FLAG]);
    }

    public Boolean getEnforcedConstraintsFlag() {
        return (Boolean)(row[RelationshipFactoryBase.ENFORCED_CONSTRAINTS_FLAG]);
    }

    public Boolean getIsOneOneFlag() {
        return (Boolean)(row[RelationshipFactoryBase.IS_ONE_ONE_FLAG]);
    }

    /**
     * Synchronized because the check-then-store on parentObjs would otherwise let two threads load
     * and store the same parent at once. Returns null when the app_module_id column is empty.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {

        // Return null if there is no FK value
        if (row[RelationshipFactoryBase.APP_MODULE_ID] == null) {
            return null;
        }

        // Retrieve the parent object from the cache (possibly as a weak ref)
        Object retValue = parentObjs[RelationshipFactoryBase.APP_MODULE_OBJ];
        // A collected weak reference yields null here, which falls through to the reload below.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return null if the parent is marked as absent
        if (retValue == NULL_PARENT) {
            return null;
        }

        // If we don't have it cached, retrieve it from the DB
        if (retValue == null) {
            // The id passed is the GUID string that convert produced for column 8.
            retValue = getMetaFactory().getAppModuleFactory().getById(
                       (String)(row[RelationshipFactoryBase.APP_MODULE_ID]));
            parentObjs[RelationshipFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }

        return (AppModule)retValue;
    }

    /**
     * Both field-set getters load from the field_set table, but through different columns (right
     * uses 2, left uses 1) and different cache slots (right uses 1, left uses 2). Keep each pair
     * matched by name.
     */
    public synchronized FieldSet getRightSideFieldSet() throws MetaLoadRuntimeException {

        // Return null if there is no FK value
        if (row[RelationshipFactoryBase.RIGHT_SIDE_FIELD_SET_ID] == null) {
            return null;
        }

        // Retrieve the parent object from the cache (possibly as a weak ref)
        Object retValue = parentObjs[RelationshipFactoryBase.RIGHT_SIDE_FIELD_SET_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return null if the parent is marked as absent
        if (retValue == NULL_PARENT) {
            return null;
        }

        // If we don't have it cached, retrieve it from the DB
        if (retValue == null) {
            retValue = getMetaFactory().getFieldSetFactory().getById(
                       (String)(row[RelationshipFactoryBase.RIGHT_SIDE_FIELD_SET_ID]));
            parentObjs[RelationshipFactoryBase.RIGHT_SIDE_FIELD_SET_OBJ] = wrapIfNeeded(retValue);
        }

        return (FieldSet)retValue;
    }

    /**
     * Column and slot order are reversed here: LEFT_SIDE_FIELD_SET_ID is column 1 but
     * LEFT_SIDE_FIELD_SET_OBJ is slot 2.
     */
    public synchronized FieldSet getLeftSideFieldSet() throws MetaLoadRuntimeException {

        // Return null if there is no FK value
        if (row[RelationshipFactoryBase.LEFT_SIDE_FIELD_SET_ID] == null) {
            return null;
        }

        // Retrieve the parent object from the cache (possibly as a weak ref)
        Object retValue = parentObjs[RelationshipFactoryBase.LEFT_SIDE_FIELD_SET_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return null if the parent is marked as absent
        if (retValue == NULL_PARENT) {
            return null;
        }

        // If we don't have it cached, retrieve it from the DB
        if (retValue == null) {
            retValue = getMetaFactory().getFieldSetFactory().getById(
                       (String)(row[RelationshipFactoryBase.LEFT_SIDE_FIELD_SET_ID]));
            parentObjs[RelationshipFactoryBase.LEFT_SIDE_FIELD_SET_OBJ] = wrapIfNeeded(retValue);
        }

        return (FieldSet)retValue;
    }

    /**
     * Children are found by querying the child factory with this relationship's id. A null result
     * becomes a zero-length array, so callers never receive null.
     */
    public synchronized BioSubclass[] getBioSubclassByRelationshipId() throws MetaLoadRuntimeException {

        // Retrieve the children from the cache (possibly as weak refs)
        Object retValue = childObjs[RelationshipFactoryBase.BIO_SUBCLASS_BY_RELATIONSHIP_ID];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // If we don't have them cached, retrieve them from the DB; only an empty result is cached
        if (retValue == null) {
            retValue = getMetaFactory().getBioSubclassFactory().getByRelationshipId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getBioSubclassFactory().
                           allocateEmptyArray(0);
                childObjs[RelationshipFactoryBase.BIO_SUBCLASS_BY_RELATIONSHIP_ID] =
                    wrapIfNeeded(retValue);
            }
        }
        return (BioSubclass[])retValue;
    }

    /**
     * Matches children on their object_id column rather than a relationship_id column, still using
     * this relationship's id.
     */
    public synchronized DataSourceView[] getDataSourceViewByObjectId() throws MetaLoadRuntimeException {

        // Retrieve the children from the cache (possibly as weak refs)
        Object retValue = childObjs[RelationshipFactoryBase.DATA_SOURCE_VIEW_BY_OBJECT_ID];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // If we don't have them cached, retrieve them from the DB; only an empty result is cached
        if (retValue == null) {
            retValue = getMetaFactory().getDataSourceViewFactory().getByObjectId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getDataSourceViewFactory().
                           allocateEmptyArray(0);
                childObjs[RelationshipFactoryBase.DATA_SOURCE_VIEW_BY_OBJECT_ID] =
                    wrapIfNeeded(retValue);
            }
        }
        return (DataSourceView[])retValue;
    }

    public synchronized DataSourceViewRel[] getDataSourceViewRelByRelationshipId() throws MetaLoadRuntimeException {

        // Retrieve the children from the cache (possibly as weak refs)
        Object retValue = childObjs[RelationshipFactoryBase.DATA_SOURCE_VIEW_REL_BY_RELATIONSHIP_ID];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // If we don't have them cached, retrieve them from the DB; only an empty result is cached
        if (retValue == null) {
            retValue = getMetaFactory().getDataSourceViewRelFactory().getByRelationshipId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getDataSourceViewRelFactory().
                           allocateEmptyArray(0);
                childObjs[RelationshipFactoryBase.DATA_SOURCE_VIEW_REL_BY_RELATIONSHIP_ID] =
                    wrapIfNeeded(retValue);
            }
        }
        return (DataSourceViewRel[])retValue;
    }

    public synchronized IndirectFieldMad[] getIndirectFieldMadByRelationshipId() throws MetaLoadRuntimeException {

        // Retrieve the children from the cache (possibly as weak refs)
        Object retValue = childObjs[RelationshipFactoryBase.INDIRECT_FIELD_MAD_BY_RELATIONSHIP_ID];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // If we don't have them cached, retrieve them from the DB; only an empty result is cached
        if (retValue == null) {
            retValue = getMetaFactory().getIndirectFieldMadFactory().getByRelationshipId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getIndirectFieldMadFactory().
                           allocateEmptyArray(0);
                childObjs[RelationshipFactoryBase.INDIRECT_FIELD_MAD_BY_RELATIONSHIP_ID] =
                    wrapIfNeeded(retValue);
            }
        }
        return (IndirectFieldMad[])retValue;
    }

    public synchronized RelMappedBio[] getRelMappedBioByRelationshipId() throws MetaLoadRuntimeException {

        // Retrieve the children from the cache (possibly as weak refs)
        Object retValue = childObjs[RelationshipFactoryBase.REL_MAPPED_BIO_BY_RELATIONSHIP_ID];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // If we don't have them cached, retrieve them from the DB; only an empty result is cached
        if (retValue == null) {
            retValue = getMetaFactory().getRelMappedBioFactory().getByRelationshipId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getRelMappedBioFactory().
                           allocateEmptyArray(0);
                childObjs[RelationshipFactoryBase.REL_MAPPED_BIO_BY_RELATIONSHIP_ID] =
                    wrapIfNeeded(retValue);
            }
        }
        return (RelMappedBio[])retValue;
    }

    public synchronized RelMappedIfcDef[] getRelMappedIfcDefByRelationshipId() throws MetaLoadRuntimeException {

        // Retrieve the children from the cache (possibly as weak refs)
        Object retValue = childObjs[RelationshipFactoryBase.REL_MAPPED_IFC_DEF_BY_RELATIONSHIP_ID];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // If we don't have them cached, retrieve them from the DB; only an empty result is cached
        if (retValue == null) {
            retValue = getMetaFactory().getRelMappedIfcDefFactory().getByRelationshipId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getRelMappedIfcDefFactory().
                           allocateEmptyArray(0);
                childObjs[RelationshipFactoryBase.REL_MAPPED_IFC_DEF_BY_RELATIONSHIP_ID] =
                    wrapIfNeeded(retValue);
            }
        }
        return (RelMappedIfcDef[])retValue;
    }

    public synchronized RelationshipConstraint[] getRelationshipConstraintByRelationshipId() throws MetaLoadRuntimeException {

        // Retrieve the children from the cache (possibly as weak refs)
        Object retValue = childObjs[RelationshipFactoryBase.RELATIONSHIP_CONSTRAINT_BY_RELATIONSHIP_ID];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // If we don't have them cached, retrieve them from the DB; only an empty result is cached
        if (retValue == null) {
            retValue = getMetaFactory().getRelationshipConstraintFactory().getByRelationshipId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getRelationshipConstraintFactory().
                           allocateEmptyArray(0);
                childObjs[RelationshipFactoryBase.RELATIONSHIP_CONSTRAINT_BY_RELATIONSHIP_ID] =
                    wrapIfNeeded(retValue);
            }
        }
        return (RelationshipConstraint[])retValue;
    }

    /**
     * Array sizes must cover the index constants: 3 parent slots (0..2) and 7 child slots (0..6).
     * A new constant without a larger array throws ArrayIndexOutOfBoundsException in its getter.
     */
    public void setup( BaseFactory myFactory, Object[] values ) {
        super.setup(myFactory, values);

        // Allocate the parent & child arrays
        parentObjs = new Object[3];
        childObjs = new Object[7];
    }

    /**
     * No extra initialisation for this type.
     */
    public void init() {}
}
