package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioState;
import com.quaretec.shr.data.bio.SavedBioState;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.impl.DeletedBioStateImpl;
import com.quaretec.shr.data.bio.impl.ModifiedBioStateImpl;
import com.quaretec.shr.data.bio.impl.NewBioStateImpl;
import com.quaretec.shr.data.bio.impl.Range;
import com.quaretec.shr.data.bio.impl.RecordedReference;
import com.quaretec.shr.data.bio.impl.SavedBioStateImpl;
import com.quaretec.shr.data.bio.util.BioStreamWrapper;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataReadOnlyAttrException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.EpiDataUserException;
import com.quaretec.shr.data.error.PermissionDeniedException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.StaticAttributeElement;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.data.util.ListSortedSet;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioQueryExpressionList;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ComputedAttributeType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedIfcAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.CodePage;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sync.ISyncableParameter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;

/**
 * Business object backed by one or more records in a unit of work. Record 0 is the primary record,
 * and _rkey holds its independent key. Attribute access and collection changes all go through
 * processAttrPath with one of the OP_ codes.
 */
public class BioImpl extends DMLogger implements Bio, IConstants, ISyncableParameter {
private static final int TYPE_OBJECT = 0;
private static final int TYPE_STRING = 1;
private static final int TYPE_BIO = 2;
private static final int TYPE_BIOCOLLECTION = 3;
private static final int OP_GET = 0;
private static final int OP_SET = 1;
private static final int OP_GETLABEL = 2;
private static final int OP_SETLABEL = 3;
private static final int OP_MODIFYBC = 4;

    /**
     * The shared date format is set to GMT.
     */
    protected static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");
    /** Date format used when converting Dates to Strings */
    private static final DateFormat DATE_FMT;
    static {
        DateFormat df = DateFormat.getDateTimeInstance();
        df.setTimeZone(GMT_TZ);
        DATE_FMT = df;
    }

    /**
     * These are the int bounds 2147483647 and -2147483648 as BigDecimal, for range checks against
     * decimal values.
     */
    protected static final BigDecimal MAXINT_BIG_DECIMAL = new BigDecimal((new java.lang.Integer(java.lang.Integer.MAX_VALUE)).toString());
    protected static final BigDecimal MININT_BIG_DECIMAL = new BigDecimal((new java.lang.Integer(java.lang.Integer.MIN_VALUE)).toString());
    /** The UnitOfWork object that the BIO belongs to */
    protected final UnitOfWorkImpl _uow;
    /** The BIO descriptor for the BIO described by the BIO */
    protected final BioDescriptor _desc;

    // Key of this bio.
    protected RecordKey _rkey = null;
    /** The Records that comprise all the attributes for a BIO */
    protected Record[] _records;

    // Placeholder bio instance.
    protected static BioImpl        _nonExistentBio = new BioImpl();
    
    private void registerUpdate(String attrName) {
        // Unknown attribute names are ignored here, while hasBeenUpdated(String) throws for them.
        int attrIndex = _desc.getAttributeIndex(attrName);

        if (attrIndex == -1)
            return;
        // The flag array is created lazily and sized to the descriptor's attribute count. A null
        // array means no attribute has been flagged.
        if (_attributesUpdated == null) {
            synchronized (this) {
                if (_attributesUpdated == null) {
                    _attributesUpdated =
                            new boolean[_desc.getNumAttributes()];
    
                    for (int i = 0; i < _attributesUpdated.length; i++)
                        _attributesUpdated[i] = false;
                }
            }
        }

        _attributesUpdated[attrIndex] = true;
    }

    public boolean hasBeenUpdated(String attrName) throws EpiDataInvalidAttrException {
        int attrIndex = _desc.getAttributeIndex(attrName);

        if (attrIndex == -1) {
            throw new EpiDataInvalidAttrException(attrName, getTypeName());
        } else if (_attributesUpdated == null) {
            return false;
        } else {
            return _attributesUpdated[attrIndex];
        }
    }

    protected boolean hasBeenUpdated() {
        boolean attributesUpdated = (_attributesUpdated != null);
        boolean referencesUpdated = (_recordedReferences != null);
  
        return (attributesUpdated || referencesUpdated);
    }

    public List getUpdatedAttributes() {
        return getUpdatedAttributeNames();
    }

    protected ArrayList getUpdatedAttributeNames() {
        ArrayList attrs = new ArrayList();

        if (_attributesUpdated == null)
            return attrs;

        for (int i = 0; i < _attributesUpdated.length; i++) {
            if (_attributesUpdated[i]) {
                String attrName = _desc.getAttributeName(i);

                // The attribute named "superclass" is never reported, whatever its case.
                if (!attrName.equalsIgnoreCase("superclass")) {
                	// skip attributes that this bio's own type does not define
                	if (_desc.getBioType().hasAttribute(attrName))
                		attrs.add(attrName);
                }
            }
        }

        return attrs;
    }

    protected boolean[] getUpdatedAttributesArray() {
        return _attributesUpdated;
    }

    protected void clearUpdatedAttributesArray() {
        _attributesUpdated = null;
    }

    protected void registerDeleteWithUOW() {
        _uow.registerUpdate(this);
    }

    protected void registerUpdateWithUOW(int attrIndex) throws EpiDataException {
        // New bios are not tracked here, and no per-attribute flags are set for them.
        if (isNewBio()) {
            return;
        }

        String attrName = _desc.getAttributeName(attrIndex);
        BioImpl bio = this;

        // register the update on this bio and on each subclass bio below it
        while (true) {
            _uow.registerUpdate(bio);
            bio.registerUpdate(attrName);

            if (!bio.getType().isSuperclass()) {
                break;
            }

            BioImpl subclassBio = bio.getSubclassBio();
            if (subclassBio.getType().equals(bio.getType())) {
                break;
            } else {
                bio = subclassBio;
            }
        }

    }

    public IExtension getExtension() {
        // The extension is looked up once per bio type GUID and cached. resetExtension forces a
        // new lookup on the next call.
        if (_extension == null) {
            GUID guid = _desc.getBioType().getGUID();
            _extension = ExtensionManager.getExtensions(guid, false);
        }

        return _extension;
    }

    public void resetExtension() {
        _extension = null;
    }

    protected void setExtension(IExtension ext) {
        _extension = ext;
    }

    protected void setAccessed() {
        _accessed = true;
    }

    /**
     * This constructor leaves the descriptor and UOW null. Only the read-only wrapper is set up.
     */
    public BioImpl() {
        _desc = null;
        _uow = null;
        _readOnlyWrapper = new ReadOnlyBio(this);
    }

    /**
     * The modified records leave the local cache while the bio is preserved. unpreserveBio puts
     * the same records back.
     */
    protected void preserveBio() throws EpiDataException {
        _logger.debug("LOG_DATA_PRESERVE_BIO",
                      "Preserving bio of type {0}.",
                      SuggestedCategory.DATA_MAPPING,
                      new Object[] { getActualTypeName() });

        // Remove all ModifiedRecords of this bio from the local cache.
        for (int i = 0; i < _records.length; i++) {
            Record r = _records[i];
            if (r != null && r instanceof ModifiedRecord) {
                _uow.removeModifiedRecordFromLocalCache((ModifiedRecord) r);
            }
        }

        // This bio is now preserved.
        _isPreserved = true;
    }

    protected void saveBioState() throws EpiDataException {
        _logger.debug("LOG_DATA_SAVE_BIO_STATE",
                      "Saving bio state for preserved bio of type {0}.",
                      SuggestedCategory.DATA_MAPPING,
                      new Object[] { getActualTypeName() });
    }

    protected void unpreserveBio() throws EpiDataException {
        _logger.debug("LOG_DATA_UNPRESERVE_BIO",
                      "Unpreserving bio of type {0}.",
                      SuggestedCategory.DATA_MAPPING,
                      new Object[] { getActualTypeName() });

        // The flag is cleared before the records return to the cache, so afterSave handles this
        // bio normally again.
        _isPreserved = false;

        // The records have been preserved, so add them back to the local cache.
        for (int i = 0; i < _records.length; i++) {
            Record r = _records[i];
            if (r != null && r instanceof ModifiedRecord)
                _uow.addRecordToLocalCacheOnly((ModifiedRecord) r);
        }

    }

    protected ModifiedRecord createNewSecondaryRecord(RecordSetType rst) {
        // A new secondary record starts with a fresh artificial key and is registered in the local
        // cache at once.
        ModifiedRecord mrecord = new ModifiedRecord(rst, _uow.getNewArtificialKeyField());
        _uow.addNewRecordToLocalCache(mrecord);
        return mrecord;
    }

    /**
     * This is the instance entry point, synchronized on this bio, with both auto-key and
     * dependency handling switched on.
     */
    private synchronized ModifiedRecord modifyRecordField(Record record, int fieldNum, Object value) throws EpiDataIllegalTypeException, EpiDataException {
        return modifyRecordField(record, fieldNum, value, _uow, true, true);
    }
    /**
     * A null value for a primary key field throws before anything is touched. The record and the
     * caches stay unchanged.
     */
    protected static ModifiedRecord modifyRecordField(Record record, int fieldNum, Object value, UnitOfWorkImpl uow, boolean handleAutoKeyDeps, boolean handleDeps) throws EpiDataIllegalTypeException, EpiDataException {
        Field field = record.getRecordSetType().getField(fieldNum);
        if (field.isPartOfPrimaryKey() && value == null)
            throw new SetKeyFieldException(field.getRecordSetType().getRecordSetName(), field.getName());
        RecordKey oldKey = null;

        // even though technically you are _modifying_ a record this method
        // must always "create" a new modified record.
        ModifiedRecord mrecord = null;
        // An unmodified record is never changed in place; a ModifiedRecord is created through the
        // unit of work instead. Callers must use the returned record, as modifyRecordFieldSet does
        // by reassigning it.
        if (record.isModified() == false)
            mrecord = uow.createModifiedRecord(record);
        else
            mrecord = (ModifiedRecord) record;

        // If the value is the same as what's already been set (modified into the record object), via "=="
        // or .equals(), then don't do anything
        Object valueBeforeUpdate = mrecord.getField(fieldNum);
        // An equal value returns early with no cache, dependency or key bookkeeping at all. The
        // wrapper may still have been created just above.
        if (valueBeforeUpdate == value || (valueBeforeUpdate != null && valueBeforeUpdate.equals(value)))
           return mrecord;
        else {
            // if we are modifying a field that is a part of a primary or alternate key we need to remove the record
            // from the local cache; it is added back below after the field is modified.
            if (field.isPartOfPrimaryOrAlternateKey()) {
                // The local cache finds records by key, so the record must leave the cache before
                // its key field changes. Otherwise it would stay filed under the old key. It is
                // added back further down once the new key is set.
                uow.removeRecordFromLocalCacheOnly(mrecord);
                if (!mrecord.isNewOrNewDeleted()) {
                    uow.createEntriesInOldValueCache(mrecord, field);
                }
                // The old primary key is captured before the field changes, because it is needed
                // later to move auto-key dependencies from the old key to the new one.
                if (field.isPartOfPrimaryKey())
                    oldKey = mrecord.getRecordKey(0);
            }

            mrecord.modifyField(fieldNum, value);

            // Propagate key field changes to dependencies.
            if (field.isPartOfAnyKey()) {
                if (handleDeps) {
                    uow.handleDependencies(record.getRecordSetType(), record.getRecordKey(0).getIndependentKey(),
                                      fieldNum);
                    uow.handleRelDependencies(mrecord, fieldNum, valueBeforeUpdate, value);
                }
                // need to handle case where this is an artificial key and it's being replaced.
                if (valueBeforeUpdate instanceof ArtificialKeyField && (handleAutoKeyDeps )) {
                    uow.replaceArtificialField((ArtificialKeyField) valueBeforeUpdate, field, value, false);
                }
            }

            // if the field we were modifying was a part of a primary or alternate key we can now add the modified
            // record back to the local cache since it was removed earlier in the method.
            if (field.isPartOfPrimaryOrAlternateKey()) {
                if (field.isPartOfPrimaryKey()) {
                    RecordKey key = mrecord.getRecordKey(0);
                    Record oldRec = uow.getRecordFromLocalCache(mrecord.getRecordSetType(), key, 0);
                    if (oldRec != null) {
                        // The numeric record states are handled as follows. States 3 and 5 drop
                        // the cached record and turn a new record into an update of it. State 6
                        // drops the cached record and falls through to the break of state 7. State
                        // 7 leaves the cached record as it is. Any other state means the key is
                        // already taken and raises an error.
                        switch (oldRec.getRecordState()) {
                            case Record.RECORD_STATE_OBSOLETED:
                            case Record.RECORD_STATE_DELETED:
                                uow.removeRecordFromLocalCacheOnly(oldRec);
                                // A new record that takes the PK of a deleted record is
                                // converted to an update of that record.
                                if (mrecord.isNew()) {
                                    mrecord.convertNewToUpdate(oldRec.getOriginalRecord());
                                } else {
                                    // an existing record can not take the PK value of a
                                    // deleted record in the same UOW.
                                    throw new EpiDataException("EXP_DATA_MODIFY_PK_TO_DELETE",
                                                               "Trying to delete a record of recordset type {0} " +
                                                               "with PK {1} and modifying the PK of another record " +
                                                               "with original PK {2} to that of the deleted record " +
                                                               "in the same UOW. Please try to separate this in two UOWs.",
                                                               new Object[] { mrecord.getRecordSetType(), oldRec.getRecordKey(0), key });
                                }
                                break;
                            // There is no break here on purpose; state 6 removes the cached record
                            // and then shares the break of state 7.
                            case Record.RECORD_STATE_NEW_DELETED:
                                uow.removeRecordFromLocalCacheOnly(oldRec);
                            case Record.RECORD_STATE_NOT_FOUND:
                                break;
                            default:
                                throw new EpiDataException("EXP_DATA_DUP_PK_ASSIGN",
                                                           "Trying to change the PK of one record to an already existing " +
                                                           "PK value {0} for recordset type {1}",
                                                           new Object[] { key, mrecord.getRecordSetType() });
                        }
                    }

                    // need to also handle PK status change when handling dependencies
                    if (valueBeforeUpdate instanceof ArtificialKeyField && handleDeps) {
                        uow.handleAutoKeyRelDependencies(mrecord.getRecordSetType(), oldKey, key);
                    }
                }
                // put ourselves back in the local cache since we are not deleting ourselves, we are just modifying our key field
                uow.addRecordToLocalCacheOnly(mrecord);
            }

            // If we're modifying a primary key field (we already trapped null above), ensure the BIO cache
            // still contains this record.
            if (field.isPartOfPrimaryKey()) {
                // get the key.  Retrieve its key values and the pk field set of
                // the record set type.  We'll then find the location within the composite pk for
                // this field as well as the old value
                RecordKey pk = mrecord.getRecordKey(0).getIndependentKey();
                Object[] keyValues = pk.getKeyValues();
                RecordSetType rst = record.getRecordSetType();
                FieldSet pkFS = rst.getPrimaryKeyFieldSet();
                int fieldPos = pkFS.getFieldPosition(field);
                // Backup and replace the key value for the pk change
                Object[] oldKeyValues = new Object[keyValues.length];
                for (int i = 0; i < keyValues.length; i++) {
                    oldKeyValues[i] = (i == fieldPos ? valueBeforeUpdate : keyValues[i]);
                }
                // reorganize previous values
                uow.reorganizeBios(
                    new RecordKey(oldKeyValues, pkFS), // old key
                    pk, // new key
                    mrecord.getRecordSetType());
            }
            return mrecord;
        }
    }

    /**
     * Nothing is recorded when either record is missing or the child is deleted. Nothing is
     * recorded for a new child without an indirect attribute, or a new parent with one. Nothing is
     * recorded either when the record sets are not both synced and from the same data source.
     */
    private void recordRelationshipChangeForSync(Record parent, Record child, IndirectFieldMappedAttributeType ifmat) {
        if (child == null || parent == null)
            return;
        if (child.isNewDeleted() || child.isMarkedDeleted(true))
            return;

        // Nothing to record for a new child without an ifmat, or for a new parent with an ifmat.
        if (child.isNew() && ifmat == null) {
            return;
        }
        if (parent.isNew() && ifmat != null) {
            return;
        }
        // If either is not synced data, then nothing to do.
        if (!child.getRecordSetType().isSynced() || !parent.getRecordSetType().isSynced())
            return;


        // Nothing to record if child (destination record) and parent (source record)
        // belong to different data sources.
        if (child.getRecordSetType().getDataSource() != parent.getRecordSetType().getDataSource())
            return;

        _uow.recordRelationshipChangeForSync(parent, child, ifmat);
    }

	/**
	 * Modifies the value of a foreign key field set in a record, typically because a bio
	 * relationship has changed (i.e. a new bio has been set to that relationship).  The
	 * foreign key values here use the value resulting from the related record's primary
	 * key value; a null related record sets the fields to null.
	 */
    protected synchronized Record modifyRecordFieldSet(Record record, RelationshipTypeElement rte, Record relatedRecord, boolean isOldValue, boolean setConstraints) throws EpiDataIllegalTypeException, EpiDataException {

        // Sync changes are recorded only for current values. Setting old values records nothing.
        if (!isOldValue) {
            if (rte.areSyncPermsInheritedByDestinationRecord())
                recordRelationshipChangeForSync(record, relatedRecord, null);
            if (rte.areSyncPermsInheritedBySourceRecord())
                recordRelationshipChangeForSync(relatedRecord, record, null);
            IndirectFieldMappedAttributeType[] indAttrs = rte.getRelationshipType().getIndirectAttrsSyncPerms();
            for (int i = 0; i < indAttrs.length; i++)
                recordRelationshipChangeForSync(relatedRecord, record, indAttrs[i]);
        }

        FieldSet recordFS = rte.getSourceFieldSet();
        FieldSet relatedRecordFS = rte.getDestinationFieldSet();
        ImmutableRecord originalRecord = record.getOriginalRecord();
        RecordKey fkKey = relatedRecord != null ?
            BioDescriptor.getFK(relatedRecord, relatedRecordFS, null, _uow, true) : null;
        Iterator e1 = recordFS.getFields();
        Iterator e2 = relatedRecordFS.getFields();
        int e2i = 0;
        while (e1.hasNext()) {
            Field f1 = (Field) e1.next();
            Field f2 = (Field) e2.next();
            int fieldIndex = f1.getFieldIndex();
            // The source and destination field sets are walked in parallel, with e2i counting
            // destination positions. The destination set must have at least as many fields as the
            // source set. A null related record sets every source field to null.
            Object value = relatedRecord != null ? fkKey.getValueForField(e2i++) : null;
            if (!isOldValue) {
                // modifyRecordField may return a new ModifiedRecord, so later fields and
                // constraints must use the reassigned record.
                record = modifyRecordField(record, fieldIndex, value);

                // Keep track of the auto-key dependency (value) and the fields in record
                // and relatedRecord that can refer to it.
                if (value instanceof ArtificialKeyField) {
                    _uow.addAutoKeyDependency((ModifiedRecord) record, fieldIndex, (ArtificialKeyField) value, f2);
                    // The reverse dependency is added only when the source fields form a primary
                    // or alternate key. In that case the related record can also come to refer to
                    // the artificial key.
                    if (recordFS.isPrimaryKey() || recordFS.isAlternateKey())
                        _uow.addAutoKeyDependency((ModifiedRecord) relatedRecord, f2.getFieldIndex(), (ArtificialKeyField) value, f1);
                }
            } else {
                // In old-value mode only the original record's old values are written. No modified
                // record is created.
                originalRecord.setFieldOldValue(fieldIndex, value);
            }
        }
        // render additional constraints by the Relationship
        if (setConstraints) {
            List constraints = rte.getAllConstraints();
            for (int i = 0; i < constraints.size(); i++) {
                RelationshipConstraint updateConstraint = (RelationshipConstraint) (constraints.get(i));
                Field field = updateConstraint.getField();
                // The constraint field is resolved by name on the current record. That record may
                // by now be the modified copy.
                int fieldIndex = record.getFieldIndex(field.getName());
                Object value = updateConstraint.getValue();
                // Add this field modification under the same criteria as above
                record = modifyRecordField(record, fieldIndex, value);
            }
        }
        return record;
    }

    /**
     * Returns the primary RecordKey associated with this Bio.
     * <p>
     * A primary RecordKey is defined as the RecordKey associated with the
     * primary Record.
     *
     * @return the primary RecordKey
     */
    public RecordKey getRecordKey() {
        return _rkey;
    }

    /**
     * This method allows the Bio cache to synchronize the primary record key
     * the Bio wrapper with that of the primary record.
     */
    void synchronizePrimaryRecordKey() {
        // The primary record is always at index 0, and its key 0 is the primary key.
        _rkey = _records[0].getRecordKey(0);
    }


    /**
     * Returns the RecordKey associated with the FieldSet parameter.
     * <p>
     * This method resolves a RecordKey instance given a FieldSet parameter.
     * The Field of the parameter may be either a primary or alternate key
     * (PAK) field set or a Foreign Key (FK) field set.
     *
     * @param fieldSet FieldSet containing the list of fields that comprise the RecordKey.
     * @return RecordKey formed from the fields of the given fieldSet.
     */
    public RecordKey getRecordKey(FieldSet fieldSet, boolean fetchIfNotInCache) throws EpiDataException {
        // A primary key field set answers from the cached primary key. Any other field set derives
        // a foreign key from the primary record.
        return
            fieldSet.isPrimaryKey() ?
                getRecordKey() :
                BioDescriptor.getFK(getPrimaryRecord(), fieldSet, null, _uow, fetchIfNotInCache);
    }

    /**
     * A preserved bio keeps its records untouched. A new bio forgets its recorded and attribute
     * references after saving. Each modified record is then swapped for its saved form, and the
     * key is read again because a translated key may have changed it.
     */
    void afterSave(HashMap newKeys) throws EpiDataIllegalTypeException {
        // assign new modified records so that the bio points to immutable record now
        // from cache.  (unless we are a preserved bio)
        if (_isPreserved)
            return;
        if (isNewBio()) {
            _recordedReferences.clear(); 
            _attributeReferences.clear();

        }
        int numRecords = _desc.getNumRecords();
        for (int i = 0; i < numRecords; i++) {
            Record record = _records[i];
            if (record != null && record.isModified()) {
                if (record.isModified()) {
                    assignRecord(i, afterSave((ModifiedRecord) record, _uow, newKeys));
                }
            }
        }

        synchronizePrimaryRecordKey();
    }

    /**
     * Replaces a modified record with an ImmutableRecord in cache,
     * built from that ModifiedRecord.
     *
     * @param mrecord the ModifiedRecord to replace
     * @param uow reference to the UOW
     * @param keyTranslations the translations of synthetic keys to generated keys
     * @return newly created ImmutableRecord, or the record found in the local cache
     */
    static Record afterSave(ModifiedRecord mrecord, UnitOfWorkImpl uow, HashMap keyTranslations) throws EpiDataIllegalTypeException {

        RecordSetType rst = mrecord.getRecordSetType();
        FieldSet pkFS = rst.getPrimaryKeyFieldSet();
        mrecord.getRecordKey(0).getValueForField(0);
        boolean isTranslatedKey = false;
        RecordKey newKey = mrecord.getRecordKey(0);
        // The first artificial key field found makes the whole key translated. The full generated
        // key is taken from keyTranslations, keyed by that field.
        for (int i = 0; i < newKey.getNumFields(); i++) {
            Object keyField = newKey.getValueForField(i);
            if (keyField instanceof ArtificialKeyField) {
                isTranslatedKey = true;
                // Must replace the key now to find the immutable record
                newKey = (RecordKey) keyTranslations.get(keyField);
                break;
            }
        }
        Record newRecord = uow.getRecordFromLocalCache(rst, newKey, 0);
        // Unless an unmodified record for the key is already in the local cache,
        // replace the modified record with a new immutable one.
        if (newRecord == null || newRecord.isModified()) {
            uow.removeModifiedRecordFromLocalCache(mrecord);
            newRecord = null;
            // A record marked deleted gets no immutable replacement, so the method returns null
            // for it.
            if (!mrecord.isMarkedDeleted(mrecord.getRecordSetType().allowsLogicalDelete())) {
                // If this was a translated key then ensure we set all keys into the record
                // before using
                if (isTranslatedKey) {
                    // The generated key values are written into the primary key fields so that the
                    // immutable record carries the real key.
                    for (int j = 0; j < pkFS.getNumFields(); j++) {
                        mrecord.modifyField(pkFS.getFieldAt(j).getFieldIndex(), newKey.getValueForField(j));
                    }
                }
                newRecord = new ImmutableRecord(mrecord);
                // The modified record is passed along only when its key was not translated.
                uow.addConvertedRecordToLocalCache(newRecord, (isTranslatedKey == true ? null : mrecord));
            }
        }
        return newRecord;
    }


	/**
	 * Creates a ComparisonExpression-based Query for this Bio.
	 * Creates a ANDed expression, including each queryable attribute
	 * value in the Bio with non-null values.
	 */
	public com.quaretec.shr.data.bio.Query getQuery() throws EpiDataException {

		// A non-null _attributesUpdated is treated as a dirty bio. The query is then built from
		// its current, unsaved values.
		if (_attributesUpdated != null && _logger.isDebugEnabled())
			_logger.debug("LOG_QUERY_FROM_DIRTY_BIO", "getQuery() called from a dirty BIO of type ''{0}''", SuggestedCategory.DATA_MAPPING, this.getTypeName());

		Application application = _uow.getApplication();

		// Valid expressions for a query include any non-null attr values
		// excluding bio collections and artificial key fields.
		ArrayList queryExpressions = new ArrayList();
		for (int i = 0; i < _desc.getNumAttributes(); i++) {
            AttributeType attrType = _desc.getAttributeType(i);
			// exclude non queryable elements
			if (!attrType.isQueryable())
				continue;
			// skip bio collections
			if (attrType.isBioCollection())
				continue;
			// skip pseudo attributes
			if (attrType.isPseudo())
			    continue;

			Object attrVal = getAttribute(i, false, false, false);
			// skip null values, as well as artificial key values
            if (attrVal == null || attrVal instanceof ArtificialKeyField)
                continue;

			String attrName = _desc.getAttributeName(i);
			// Bio-valued attributes are matched by bio reference; all other attributes are matched
			// by their constant value.
			QueryElement attrValueElem = !attrType.isBio() ?
			    new ConstantElement(attrVal) :
			    new StaticAttributeElement(((Bio) attrVal).getBioRef(), null, null);
			queryExpressions.add(new ComparisonExpression(
				new AttributeElement(getTypeName() + "." + attrName),
				BooleanOperator.EQUALS,
				attrValueElem));
		}

		// With no usable attributes there is no expression, so the query has no condition. One
		// attribute is used directly, and three attributes become an AND of three comparisons.
		QueryExpression queryExpression =
		    queryExpressions.size() == 0 ? null :
		        (queryExpressions.size() == 1 ? (QueryExpression) queryExpressions.get(0) :
		            new AndQueryExpression(queryExpressions));

		Query query = new Query(_uow, application.getMetadata(), _desc.getBioType(), queryExpression);
		return query.getBioQuery();
	}

    /**
     * Adds bio to, or removes it from, the collection attribute at attrIndex. Only the four
     * mapping codes accepted below are allowed. Codes 5 and 7 are applied by setting the reverse
     * relationship on the target. Codes 11 and 12 create or delete relationship bios instead.
     */
    protected void modifyBioCollection(int attrIndex, BioImpl bio, boolean remove, boolean isOldValue, boolean recordReferences, String manyToManyRole) throws EpiDataException {
        // Superclass attributes are modified on the superclass instance
        if (_desc.isSuperclassAttribute(attrIndex)) {
            BioImpl superclass = castToBioImpl(getAttribute("superclass", true, isOldValue, false));
            if (superclass == null) {
                Object[] args = {getTypeName()};
                throw new EpiDataUserException("EXP_DATA_BAD_SUPERCLASS_DATA",
                                           "An instance of a BIO type ''{0}'' does not have a corresponding superclass instance." +
                                           " This error is caused by bad data in the data source." +
                                           " Please inform your Examplesoft administrator about this error",
                                           args);
            }
            // The index belongs to this bio's descriptor, so the superclass is addressed by
            // attribute name.
            superclass.modifyBioCollection(_desc.getAttributeName(attrIndex), bio, remove, isOldValue, manyToManyRole);
            return;
        }

        // Raise an error if the attr is read only and this is not an old value update
        if (!isOldValue && !_desc.isModifiable(attrIndex)) {
            throw new EpiDataReadOnlyAttrException("EXP_DATA_SET_READONLY", "Cannot modify the readonly attribute ''{0}.{1}''", new Object[] { getTypeName(), _desc.getAttributeName(attrIndex) });
        }
        registerUpdateWithUOW(attrIndex);

        // Register a perms modification as needed
        registerPermsAttributeUpdate(attrIndex);

        // Register a backreference as needed
        if (!isOldValue) {
            String attrName = _desc.getAttributeName(attrIndex);
            // A new or updated target records the reference on itself as an external reference.
            // Otherwise, including when bio is null, the reference is recorded on this bio.
            if (bio != null && (bio.isNewBio() || bio.hasBeenUpdated())) {
                bio.addRecordedReference(this, attrName, true, true, remove);
            } else {
                addRecordedReference(bio, attrName, true, false, remove);
            }
        }

        // Only relationship-mapped collections can be modified
        int mapping = _desc.getAttributeMapping(attrIndex);
        switch (mapping) {
            case 5:
            case 7:
            case 12:
            case 11:
                break;
            default:
                throw new EpiDataException("EXP_DATA_MODIFY_BC_NOT_RM", "Trying to modify a BIO Collection ''{0}.{1}'' that is not relationship mapped", new Object[] { getTypeName(), _desc.getAttributeName(attrIndex) });
        }

        // Now do the work
        String attrName = _desc.getAttributeName(attrIndex);
        RelationshipTypeElement rte = null;
        BioType targetBioSuperclassType = null;

        switch (mapping) {
            case 5:
                rte = _desc.getRelationshipTypeElement(attrIndex).getReverseElement();
                targetBioSuperclassType = _desc.getTargetBioType(attrIndex).getBioType();
                if (!bio.getType().isSuperclassType(targetBioSuperclassType)) {
                    throw new EpiDataException("EXP_DATA_SETBC_INVALID_TYPE",
                        "For modify collection on ''{0}.{1}'', target BIO instance is invalid."
                            + "\n\tExpected type ''{2}'' or a subclass" + "\n\tActual ''{3}''",
                        new Object[] { getTypeName(), attrName,
                            targetBioSuperclassType.getName(),
                            bio.getTypeName() });
                }
                break;
            case 7:
                int[] rmIndexes = _desc.getRMIndexes(attrIndex);
                boolean found = false;
                // The first definition whose target type is a supertype of bio wins. Its rte and
                // target type are kept for the call at the end of the method.
                for (int i = 0; i < rmIndexes.length && !found; i++) {
                    rte = _desc.getRelationshipTypeElement(rmIndexes[i]).getReverseElement();
                    targetBioSuperclassType = _desc.getTargetBioType(rmIndexes[i]).getBioType();
                    found = bio.getType().isSuperclassType(targetBioSuperclassType);
                }
                if (!found) {
                    throw new EpiDataException("EXP_DATA_SETBC_INVALID_IFC_TYPE",
                        "For modify collection on ''{0}.{1}'',"
                            + " target BIO is invalid.\nTarget BIO type is ''{2}''",
                        new Object[] { getTypeName(), attrName,
                            bio.getTypeName() });
                }
                break;
            case 11:
            case 12:
                // Old value updates are not applied to many-to-many attributes
                if (isOldValue)
                    return;
                ManyToManyRelationshipTypeElement relElem = _desc.getManyToManyRelationshipElement(attrIndex);
                AttributeType roleAttrType = relElem.getRoleAttributeType();
                ManyToManyRelationshipRole role = relElem.getRole();
                ManyToManyRelationshipRole effectiveRole = null;
                // With an explicit role name there must be a role attribute. If the attribute has
                // its own role, the name must be one of that role's child roles. Otherwise the
                // name is looked up on the relationship.
                if (manyToManyRole != null) {
                    if (roleAttrType == null) {
                        throw new EpiDataException("EXP_BIO_M2M_NO_ROLE_ATTRIBUTE",
                            "An attempt was made to modify a many-to-many bio attribute {0} using specific role name {1}, "
                                + "but the many-to-many relationship bio {2} does not specify a role attribute.",
                            new String[] { _desc.getAttributeName(attrIndex),
                                manyToManyRole,
                                relElem.getRelationshipBioType().getName() });
                    }
                    if (role != null) {
                        List childRoleNames = role.getChildRoleNames();
                        List childRoles = role.getChildRoles();
                        int index = childRoleNames.indexOf(manyToManyRole);
                        // indexOf returns -1 when the name is not a child role; that leaves
                        // effectiveRole null, which raises the error below.
                        effectiveRole = index != -1 ? (ManyToManyRelationshipRole) childRoles.get(index)
                                : null;
                    } else {
                        effectiveRole = relElem.getRelationship().getRole(manyToManyRole);
                    }
                    if (effectiveRole == null) {
                        throw new EpiDataException("EXP_BIO_M2M_INVALID_ROLE",
                            "An attempt was made to modify a many-to-many bio attribute {0} on biotype {1} using specific role name {2}, "
                                + "but that role is not a child role of bio attributes role {3}.",
                            new String[] { _desc.getAttributeName(attrIndex),
                                getType().getName(),
                                manyToManyRole,
                                (role != null ? role.getName() : null) });
                    }
                } else {
                    effectiveRole = role;
                    // An abstract role can only be used without a name if it has a reciprocal
                    // distinct from itself.
                    if (role != null && role.isAbstract()) {
                        ManyToManyRelationshipRole otherRole = role.getReciprocalRole();
                        if (otherRole == null || role.equals(otherRole)) {
                            throw new EpiDataException(
                                "EXP_BIO_M2M_NO_ROLE_SPECIFIED",
                                "An attempt was made to modify a many-to-many bio attribute {0} on biotype {1} without specifying any role name.",
                                new String[] { _desc.getAttributeName(attrIndex),
                                    getType().getName() });
                        }
                    }
                }

                ManyToManyRelationshipRole reciprocal = effectiveRole != null ? effectiveRole.getReciprocalRole() : null;

                if (remove) {
                    // A null role deletes all relationship bios between the two ends, whatever
                    // their role. An abstract role never has forward relationship bios of its own.
                    if (effectiveRole == null || !effectiveRole.isAbstract()) {
                        // If either are null, then all must be deleted
                        deleteExistingRelationshipBios(relElem, effectiveRole, this, bio, isOldValue);
                    }
                    if (reciprocal != null && !reciprocal.isAbstract()) {
                        deleteExistingRelationshipBios(relElem, reciprocal, bio, this, isOldValue);
                    }
                } else {
                    String relBioTypeName = relElem.getRelationshipBioType().getName();
                    String roleBioAttrName = roleAttrType != null ? roleAttrType.getName() : null;

                    Bio forwardBio = null;
                    // The forward relationship bio has this bio as source and bio as destination.
                    // It is written only for a null or concrete role.
                    if (effectiveRole == null || !effectiveRole.isAbstract()) {
                        forwardBio = _uow.createBio(relBioTypeName);
                        if (effectiveRole != null) {
                            // A singleton role keeps at most one relationship bio per end. The
                            // existing ones for this bio, or for bio when the relationship runs
                            // right to left, are deleted first.
                            if (effectiveRole.isSingleton()) {
                                if (relElem.isLeftToRight()) {
                                    deleteExistingRelationshipBios(relElem, effectiveRole, this, null, isOldValue);
                                } else {
                                    deleteExistingRelationshipBios(relElem, effectiveRole, null, bio, isOldValue);
                                }
                            }
                            forwardBio.set(roleBioAttrName, effectiveRole.getValue());
                        } else {
                            // check for 1-1
                            if (relElem.getSourceRelationshipTypeElement(getType()).isOneToOne()) {
                                deleteExistingRelationshipBios(relElem, null, this, null, isOldValue);
                            }
                            if (relElem.getDestinationRelationshipTypeElement(bio.getType()).isOneToOne()) {
                                deleteExistingRelationshipBios(relElem, null, null, bio, isOldValue);
                            }
                        }
                        forwardBio.set(relElem.getSourceAttributeType().getName(),
                            this,
                            isOldValue);
                        forwardBio.set(relElem.getDestinationAttributeType().getName(),
                            bio,
                            isOldValue);
                    }

                    Bio reverseBio = null;
                    // The reverse relationship bio swaps source and destination and carries the
                    // reciprocal role value. It is written only for a concrete reciprocal.
                    if (reciprocal != null && !reciprocal.isAbstract()) {
                        reverseBio = _uow.createBio(relBioTypeName);
                        if (reciprocal.isSingleton()) {
                            if (relElem.isLeftToRight()) {
                                deleteExistingRelationshipBios(relElem, reciprocal, bio, null, isOldValue);
                            } else {
                                deleteExistingRelationshipBios(relElem, reciprocal, null, this, isOldValue);
                            }
                        }

                        reverseBio.set(relElem.getSourceAttributeType().getName(),
                            bio,
                            isOldValue);
                        reverseBio.set(relElem.getDestinationAttributeType().getName(),
                            this,
                            isOldValue);
                        reverseBio.set(roleBioAttrName,
                            reciprocal.getValue());
                    }
                }
                return; // will NOT get to targetBio.setRelationship below
            default:
                Assert.assertCondition(false); // neither rel mapped nor an interface
        }
        // Do a "set relationship" on the target bio side
        BioImpl targetBio = bio.castTo(targetBioSuperclassType);
        // Passing null on remove clears the reference from the target back to this bio.
        targetBio.setRelationship(remove ? null : this,
            _desc.getBioType(),
            rte,
            isOldValue,
            "RELMAPPEDCOLL");
    }

    private void deleteExistingRelationshipBios(ManyToManyRelationshipTypeElement relElem, ManyToManyRelationshipRole effectiveRole, BioImpl bioA, BioImpl bioB, boolean isOldValue)
        throws EpiDataException {
        // Every match is deleted; a null result deletes nothing.
        List existingRels = findExistingRelationshipBios(relElem, effectiveRole, bioA, bioB);

        if (existingRels != null) {
            for (int i = 0; i < existingRels.size(); i++) {
                Bio rel = (Bio) existingRels.get(i);
                rel.delete();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List findExistingRelationshipBios(ManyToManyRelationshipTypeElement relElem, ManyToManyRelationshipRole effectiveRole, Bio srcBio, Bio destBio) throws EpiDataException {
        String relBioTypeName = relElem.getRelationshipBioType().getName();
        ArrayList comparisons = new ArrayList(2);
        // At least one end is required, since the key below is taken from whichever end is
        // non-null.
        if (srcBio == null && destBio == null)
            Assert.assertCondition(false, "src is null and dest is null");

        BioImpl srcBioImpl = castToBioImpl(srcBio);
        BioImpl destBioImpl = castToBioImpl(destBio);

        List relBios = new ArrayList();
        boolean isEitherBioNew = (srcBioImpl != null && srcBioImpl.isNewBio()) || (destBioImpl != null && destBioImpl.isNewBio());
        if (isEitherBioNew) {
            // Each end is passed to the cache lookup only if it is new; a non-new end is passed as
            // null. When either end is new, no query is run.
            relBios.addAll(_uow.getExistingRelationshipBiosFromCache(relElem, effectiveRole, (srcBioImpl != null && srcBioImpl.isNewBio()) ? srcBio : null, (destBioImpl != null && destBioImpl.isNewBio()) ? destBio : null));
        }

        // If either bio is new, the matches come from the cache only;
        // otherwise query the existing relationship bios
        if (!isEitherBioNew) {
            if (srcBio != null) {
                comparisons.add(new ComparisonExpression(new AttributeElement(relBioTypeName + "." + relElem.getSourceAttributeType().getName()), BooleanOperator.EQUALS, new StaticAttributeElement(srcBio.getBioRef())));
            }
            if (destBio != null) {
                comparisons.add(new ComparisonExpression(new AttributeElement(relBioTypeName + "." + relElem.getDestinationAttributeType().getName()), BooleanOperator.EQUALS, new StaticAttributeElement(destBio.getBioRef())));
            }
            if (effectiveRole != null) {
                comparisons.add(new ComparisonExpression(new AttributeElement(relBioTypeName + "." + relElem.getRoleAttributeType().getName()), BooleanOperator.EQUALS, new ConstantElement(effectiveRole.getValue())));
            }
            QueryExpression and = new AndQueryExpression(comparisons);

            // The collection is loaded through the key of the source end when one is given,
            // otherwise through the destination end. It is then filtered by the AND of the end and
            // role comparisons.
            RelationshipTypeElement rte;
            RecordKey rkey;
            if (srcBioImpl != null) {
                rte = relElem.getSourceRelationshipTypeElement(srcBioImpl.getType()).getReverseElement();
                FieldSet fkFieldSet = rte.getSourceFieldSet();
                rkey = srcBioImpl._desc.getKeyForRelMappedBio(fkFieldSet, srcBioImpl, true, false);
            } else {
                rte = relElem.getDestinationRelationshipTypeElement(destBioImpl.getType()).getReverseElement();
                FieldSet fkFieldSet = rte.getSourceFieldSet();
                rkey = destBioImpl._desc.getKeyForRelMappedBio(fkFieldSet, destBioImpl, true, false);
            }

            // A missing key, or one with any null field, returns null rather than an empty list.
            // Callers must treat null as "no existing relationship bios".
            if (rkey == null) {
                return null;
            }

            // can't use record key if null values for any of the fields
            for (int i = 0; i < rkey.getNumFields(); i++) {
                if (rkey.getValueForField(i) == null)
                    return null;
            }
            BioDescriptor relBioDesc = relElem.getRelationshipBioType().getBioDescriptor();
            BioCollectionInternal existingRels = _uow.getBioCollection(relBioDesc, rte, rkey, true);
            Query query = new Query(_uow, _uow.getApplication().getMetadata(), relElem.getRelationshipBioType(), and, null);
            BioCollection bc = existingRels.filter(query);
            // Each row holds a single column, so row[0] is the relationship bio itself.
            Object[] rows = bc.getAttributes(new String[] { "Bio" });

            for (int i = 0; i < rows.length; i++) {
                Object[] row = (Object[]) rows[i];
                relBios.add(row[0]);
            }
        }
        return relBios;
    }

    private void setRelationship(int attrIndex, BioImpl bio, boolean isOldValue) throws EpiDataException {
        setRelationship(attrIndex, bio, isOldValue, true);
    }

    private void setRelationship(int attrIndex, BioImpl bio, boolean isOldValue, boolean recordRelationship) throws EpiDataException {
        final int mapping = _desc.getAttributeMapping(attrIndex);

        // Warn if the bio belongs to another unit of work
        if (bio != null && bio._uow != _uow)
            _logger.warn("EXP_DATA_WRONG_UOW_BIO_IMPL",
                         "Attempt to use bio in the wrong unit of work. " +
                            "Check that the bios involved in this operation are all from the same unit of work object.",
                         new RuntimeException());

        if (recordRelationship) {

            // Update recorded references as needed:
            // remove references to the current value, then record the new value (might be null)
            Object currValue = getAttribute(attrIndex, false, false, false);
            // References to the current value are dropped only where they could have been
            // recorded: on the current bio if it is new, and on this bio if this is new.
            if (currValue instanceof Bio) {
                BioImpl currBio = castToBioImpl(currValue);
                if (currBio.isNewBio()) {
                    currBio.removeRecordedReference(this, _desc.getAttributeName(attrIndex), false, true, false);
                }
                if (isNewBio()) {
                    removeRecordedReference(currBio, _desc.getAttributeName(attrIndex), false, false, false);
                }
            }

            // Register a backreference as needed
            if (bio != null && (bio.isNewBio() || bio.hasBeenUpdated())) {
                bio.addRecordedReference(this, _desc.getAttributeName(attrIndex), false, true, false);
            } else {
                addRecordedReference(bio, _desc.getAttributeName(attrIndex), false, false, false);
            }
        }

        switch (mapping) {
            case 4:
                setRelationship(bio, _desc.getTargetBioType(attrIndex).getBioType(), _desc.getRelationshipTypeElement(attrIndex), isOldValue, _desc.getAttributeName(attrIndex));
                break;

            case 6:

                int implClassAttrIndex = _desc.getImplClassAttributeIndex(attrIndex);

                // See if we can set a valid implementation class
                int defNum = -1;
                // The first definition whose target type is a supertype of bio is used. A non-null
                // bio matching none throws before anything is changed.
                if (bio != null) {
                    for (int i = 0; i < _desc.getNumDefs(attrIndex); i++) {
                        BioDescriptor targetBioDesc = _desc.getTargetBioDesc(attrIndex, i);
                        if (bio.getType().isSuperclassType(targetBioDesc.getBioType())) {
                            defNum = i;
                            break;
                        }
                    }
                }

                if (defNum == -1 && bio != null) {
                    throw new EpiDataException("EXP_DATA_SET_INVALID_IFC_TYPE", "For set relationship on ''{0}.{1}'', target BIO is of invalid type ''{2}''.", new Object[] { getTypeName(), _desc.getAttributeName(attrIndex), bio.getTypeName() });
                }

                // Null out all non-matching attributes
                for (int i = 0; i < _desc.getNumDefs(attrIndex); i++) {
                    if (i != defNum) {
                        setRelationship(null,
                            _desc.getTargetBioDesc(attrIndex, i).getBioType(),
                            _desc.getRelationshipTypeElement(attrIndex, i),
                            isOldValue,
                            _desc.getAttributeName(attrIndex));
                    }
                }

                // Set the impl class attr value if we have a valid one
                if (implClassAttrIndex != -1) {
                    setAttribute(implClassAttrIndex,
                        bio != null ? _desc.getImplClassAttributeValue(attrIndex, defNum) : null,
                        isOldValue);
                }

                // Now set the relationship for the matching definition
                if (bio != null) {
                    // The matching definition is set last, after the others have been cleared.
                    setRelationship(bio,
                        _desc.getTargetBioDesc(attrIndex, defNum).getBioType(),
                        _desc.getRelationshipTypeElement(attrIndex, defNum),
                        isOldValue,
                        _desc.getAttributeName(attrIndex));
                }

                break;
            default:
                throw new EpiDataException("EXP_DATA_SET_REL_NOT_BIO", "Calling set relationship on attribute ''{0}.{1}'' which is not rel-mapped to a single BIO or interface", new Object[] { getTypeName(), _desc.getAttributeName(attrIndex) });
        }

        // Store value in regular attributes, if cached
        int loc = _desc.getAttributeLocation(attrIndex);
        // A null slot here means the value is not cached, so a relationship cleared to null is
        // stored as _nonExistentBio instead. Old-value updates only fill an empty slot or replace
        // a bio that does not exist; they never overwrite a cached existing bio.
        if (loc != -1 && (!isOldValue || _otherAttributes[loc] == null || !castToBioImpl(_otherAttributes[loc]).exists())) {
            _otherAttributes[loc] = (bio != null) ? bio : _nonExistentBio;
        }
    }

    private void setRelationship(BioImpl bio, BioType targetBioType, RelationshipTypeElement rte, boolean isOldValue, String attrName) throws EpiDataException {
        // Step 1: Do some checks
        if (bio != null) {
            if (!bio.getType().isSuperclassType(targetBioType)) {
                throw new EpiDataException("EXP_DATA_SET_INVALID_BIO_TYPE",
                    "For set relationship on ''{0}.{1}'', target BIO is invalid."
                        + "\n\tExpected type ''{2}'' or a subclass" + "\n\tActual ''{3}''",
                    new Object[] { getTypeName(), attrName,
                        targetBioType.getName(), bio.getTypeName() });
            }
            // The check above guarantees that the cast to the target type succeeds.
            bio = bio.castTo(targetBioType);
        }

        // Get the records on both side
        Record otherRecord = bio != null ? bio.getPrimaryRecord() : null;

        // Step 2: Do constraint checking
        QueryExpression constraintExp = rte.getFilter();
        // The filter is checked against this bio's primary record when the relationship runs left
        // to right, otherwise against the target's. A null record or a null filter counts as
        // satisfied.
        Record constrainedRecord = rte.isLeftToRight() ? getPrimaryRecord() : otherRecord;
        boolean constraintsSatisfied = constrainedRecord == null
                || constraintExp == null
                || constraintExp.evaluateExpression(_uow, constrainedRecord, isOldValue, true, _uow.getUserInfo());

        // Step 3: Modify fieldset as needed
        if (rte.isLeftToRight()) {
            // The returned record replaces the primary record of whichever side holds the field
            // set. In the right-to-left case with a null target, nothing is modified.
            _records[0] = constrainedRecord = modifyRecordFieldSet(constrainedRecord, rte, otherRecord, isOldValue, !constraintsSatisfied);
        } else if (otherRecord != null) {
            bio._records[0] = constrainedRecord = modifyRecordFieldSet(constrainedRecord, rte.getReverseElement(), getPrimaryRecord(), isOldValue, !constraintsSatisfied);
        }

        // Step 4: Sanity check for post conditions
        if (!constraintsSatisfied) {
            // Reached only when constraints failed. That implies constraintExp is non-null and
            // constrainedRecord was non-null, so one of the branches above replaced it with the
            // modified record. The modified record must now satisfy the filter.
            Assert.assertCondition(constraintExp.evaluateExpression(_uow, constrainedRecord, isOldValue, true, _uow.getUserInfo()), "Constraints still violated!");
        }
    }

    private void removeRecordedReference(BioImpl bioImpl, String attrName, boolean isBioCollection, boolean isExternal, boolean isRemove) throws EpiDataException {
        _logger.debug("LOG_DATA_REMOVE_RECORDED_REF", "Removing recorded reference for bio of type {0}.", SuggestedCategory.DATA_MAPPING, new Object[] { getActualTypeName() });
        // References live on the instance of the actual type, so adds and removes made through a
        // superclass or subclass view share one set.
        BioImpl actualBioImpl = castTo(getActualType());
        // Removal builds a reference from the same five values that were used when it was added.
        actualBioImpl._recordedReferences.remove(new RecordedReference(bioImpl, attrName, isBioCollection, isExternal, isRemove));
    }

    private void addRecordedReference(BioImpl bioImpl, String attrName, boolean isBioCollection, boolean isExternal, boolean isRemove) throws EpiDataException {
        _logger.debug("LOG_DATA_ADD_RECORDED_REF", "Adding recorded reference for bio of type {0}.", SuggestedCategory.DATA_MAPPING, new Object[] { getActualTypeName() });
        BioImpl actualBioImpl = castTo(getActualType());
        actualBioImpl._recordedReferences.add(new RecordedReference(bioImpl, attrName, isBioCollection, isExternal, isRemove));
    }

    protected void redoRecordedReferences() throws EpiDataException {
        redoRecordedReferences(_recordedReferences, false);
    }

    /**
     * Class holding the fetch status of data fetched from the database.
     */
    private static class FetchStatus {
        /** <code>true</code> upon a successful fetch from the database */
        boolean _fetched = true;
    }

  /**
   * The BioService is cleaned up even if parsing the ref string or fetching the bio throws.
   */
  public Object constructFromString(String arg) throws Exception {
    BioService bs = null;
    try {
      bs = BioServiceUtil.getBioService();
      UnitOfWork uow = bs.getUnitOfWork();
      BioRef bioRef = BioRef.createBioRefFromString(arg);
      return uow.fetchBio(bioRef);
    } finally {
      if (bs != null) {
        bs.cleanup();
      }
    }
  }

  public Object constructFromString(UnitOfWork uow, String arg) throws Exception {
    BioRef bioRef = BioRef.createBioRefFromString(arg);
    return uow.fetchBio(bioRef);
  }

  public String deconstructToString() throws Exception {
    return getBioRef().getBioRefString();
  }

  /**
   * Null passes through unchanged. A ValueBioImpl is resolved in this bio's unit of work. Any
   * other Bio class is rejected.
   */
  final BioImpl castToBioImpl(Object bio) throws EpiDataException {
    if (bio == null) {
      return null;
    } else if (bio instanceof BioImpl) {
      return (BioImpl)bio;
    } else if (bio instanceof ValueBioImpl) {
      ValueBioImpl vBio = (ValueBioImpl)bio;
      return (BioImpl)vBio.getBio(_uow);
    }

    throw new EpiDataException("EXP_BIOIMPL_CLASS_CAST",
                               "Class cast exception when trying to cast to BioImpl for Bio with class={0}",
                               new Object[] {bio.getClass().getName()});
  }

    /**
     * Performs a cast on a value, from its BioType to the BioType
     *   of its destination, such as from an attribute or a Field type to
     *   another attribute or another field type.
     *
     * @param value The value to cast to the BioType
     * @param type The type code to cast the value to
     * @param aType The AttributeType of the attribute to which the value is destined to.
     *   May be null if the value is destined to a Field instead
     * @param field The Field to which the value is destined. May be null if the value
     *   is destined to an AttributeType instead
     *
     * @return An Object of the type of the <code>type</code> parameter.
     *
     * @exception com.quaretec.shr.data.error.EpiDataIllegalTypeException
     *   an invalid cast.
     */
    public static Object typeCast(Object value, int type, AttributeType aType, Field field)
            throws EpiDataIllegalTypeException {
        // Null and ArtificialKeyField values are returned as is for every type code.
        if (value == null || value instanceof ArtificialKeyField) {
            return value;
        }

        // Values not yet fetched pass through unchanged when not destined to an attribute
        if ((aType == null) && (value instanceof NotFetchedObject)) {
            // Values destined to a Field (or nowhere) that were not fetched are left as
            // NotFetchedObject markers.
            return value;
        }

        // cast required
        Throwable rte = null;
        String otherClassName = null;
        boolean illegalType = false;
        try {
            switch (type) {
                case 1:
                    // Under type code 1, a Bio or BioCollection is not turned into text; the break
                    // makes the cast fail.
                    if ((value instanceof Bio) || (value instanceof BioCollection)) {
                        break;
                    }
                    // when converting byte[] to String we need to check codePage of the data source
                    if (value instanceof byte[]) {
                        String encoding = null;
                        if (field != null) {
                            DataSource dataSource = field.getRecordSetType().getDataSource();
                            CodePage codePage = dataSource.getCodePage();
                            if (codePage != null) {
                                encoding = codePage.getJavaName();
                            }
                        }
                        // The bytes are decoded with the Java name of the data source code page,
                        // or with UTF-8 when there is no field or no code page.
                        value = new String((byte[]) value, (encoding != null) ? encoding : "UTF-8"); //$NON-NLS-1$
                    }
                    if (value instanceof Calendar) {
                        value = ((Calendar) value).getTime();
                    }
                    if (value instanceof Date) {
                        synchronized (DATE_FMT) {
                            return DATE_FMT.format((Date) value);
                        }
                    } else {
                        return value.toString();
                    }
                case 2:
                    if (value instanceof Integer) {
                        return value;
                    }
                    if (value instanceof BigDecimal) {
                        BigDecimal bd = (BigDecimal) value;
                        // The range is checked first because intValue() silently drops high-order
                        // bits. Without the check, 2147483648 would come back as -2147483648.
                        if ((bd.compareTo(MAXINT_BIG_DECIMAL) <= 0)
                                && (bd.compareTo(MININT_BIG_DECIMAL) >= 0)) {
                            return new Integer(bd.intValue());
                        }
                        if (aType != null) {
                            throw new EpiDataUserException(
                                    "EXP_DATA_INTEGER_MAX_MIN_VALUE_EXCEEDED_ATTR", //$NON-NLS-1$
                                    "Attribute {0}.{1} - trying to set value {2} which is " //$NON-NLS-1$
                                    + "outside the range of allowed values [{3}, {4}] for " //$NON-NLS-1$
                                    + "conversion to type integer.", //$NON-NLS-1$
                                    new Object[]{aType.getBioType().getName(), aType.getName(), bd,
                                                 MININT_BIG_DECIMAL, MAXINT_BIG_DECIMAL});
                        } else if (field != null) {
                            throw new EpiDataUserException(
                                    "EXP_DATA_INTEGER_MAX_MIN_VALUE_EXCEEDED_FIELD", //$NON-NLS-1$
                                    "Field {0}.{1} - trying to set value {2} which is outside " //$NON-NLS-1$
                                    + "the range of allowed values [{3}, {4}] for conversion to " //$NON-NLS-1$
                                    + "type integer.", //$NON-NLS-1$
                                    new Object[]{field.getRecordSetType().getName(),
                                                 field.getName(), bd, MININT_BIG_DECIMAL,
                                                 MAXINT_BIG_DECIMAL});
                        } else {
                            throw new EpiDataUserException("EXP_DATA_INTEGER_MAX_MIN_VALUE_EXCEEDED", //$NON-NLS-1$
                                                           "The value {0} is outside the range of allowed values [{1}, {2}] for conversion to type integer.", //$NON-NLS-1$
                                                           new Object[]{bd, MININT_BIG_DECIMAL, MAXINT_BIG_DECIMAL});
                        }
                    }
                    if (value instanceof Boolean) {
                        return IntegerConstants.getInteger(((Boolean) value)
                                .booleanValue() ? 1 : 0);
                    }
                    if (value instanceof Float) {
                        // Narrowing truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. NaN
                        // becomes 0, and out-of-range values saturate at the int limits.
                        return new Integer(((Float) value).intValue());
                    }
                    if (value instanceof Double) {
                        return new Integer(((Double) value).intValue());
                    }

                    if (value instanceof String) {
                        // A malformed string throws NumberFormatException, which the catch below
                        // keeps as the cause of the failed cast.
                        return new Integer((String) value);
                    }
                    if (value instanceof byte[]) {
                        byte[] bytes = (byte[]) value;
                        // An empty byte array converts to null rather than to zero.
                        if (bytes.length == 0) {
                            return null;
                        }
                        byte[] tempBytes = bytes;
                        bytes = new byte[4];
                        // Only the last four bytes are kept, and shorter arrays are right-aligned
                        // over zeros. Example: a 5-byte array copies from index 1 to index 0, and
                        // a 2-byte array copies from index 0 to index 2.
                        int srcPos = tempBytes.length - 4;
                        int destPos = 4 - tempBytes.length;
                        System.arraycopy(tempBytes, (srcPos > 0) ? srcPos : 0,
                                         bytes, (destPos > 0) ? destPos : 0,
                                         (tempBytes.length > 4) ? 4 : tempBytes.length);
                        // Packs the four bytes big-endian and masks each byte, so no sign
                        // extension happens. Example: {0x01, 0x02} is padded to {0, 0, 1, 2} and
                        // gives 258. {0xFF, 0xFF} gives 65535, while four 0xFF bytes give -1.
                        return new Integer((bytes[0] & 0x000000FF) << 24
                                           | (bytes[1] & 0x000000FF) << 16
                                           | (bytes[2] & 0x000000FF) << 8
                                           | (bytes[3] & 0x000000FF));
                    }
                    break;
                case 3:
                    if (value instanceof Double) {
                        return value;
                    }
                    if (value instanceof Float) {
                        return new Double(((Float) value).doubleValue());
                    }
                    if (value instanceof BigDecimal) {
                        return new Double(((BigDecimal) value).doubleValue());
                    }
                    if (value instanceof Integer) {
                        return new Double(((Integer) value).intValue());
                    }
                    if (value instanceof String) {
                        return new Double((String) value);
                    }
                    break;
                case 4:
                    if (value instanceof BigDecimal) {
                        return value;
                    }
                    if (value instanceof String) {
                        return new BigDecimal((String) value);
                    }
                    if (value instanceof Double) {
                        // new BigDecimal(double) keeps the full binary expansion of the double.
                        // For example, 0.1 becomes
                        // 0.1000000000000000055511151231257827021181583404541015625.
                        return new BigDecimal(((Double) value).doubleValue());
                    }
                    if (value instanceof Float) {
                        return new BigDecimal(((Float) value).doubleValue());
                    }
                    if (value instanceof Integer) {
                        // Going through double is exact here, since every int is representable as
                        // a double.
                        return new BigDecimal((double) ((Integer) value).intValue());
                    }
                    break;
                case 5:
                    if (value instanceof byte[]) {
                        return value;
                    }
                    // The try block is the whole body of this if. A stream that is read
                    // successfully returns from inside it, and an IOException ends the cast as a
                    // failure with that exception as the cause. Only non-stream values reach the
                    // checks below.
                    if (value instanceof InputStream)
                        try {
                            if (value instanceof BioStreamWrapper) {
                                BioStreamWrapper bsw = (BioStreamWrapper) value;
                                return bsw.toByteArray();
                            }
                            InputStream in = (InputStream) value;
                            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                            byte[] mybyte = new byte[25600];
                            int b = 0;
                            // Copies the stream in chunks of up to 25600 bytes until read()
                            // reports -1, so the result holds the entire remaining stream.
                            while (b > -1) {
                                b = in.read(mybyte);
                                if (b > -1) {
                                    bOut.write(mybyte, 0, b);
                                }
                            }

                            byte[] databytes = bOut.toByteArray();
                            bOut.close();
                            return databytes;
                        } catch (IOException ex) {
                            rte = ex;
                            break;
                        }
                    // when converting String to byte[] we need to check codePage of the data source
                    if (value instanceof String) {
                        String encoding = null;
                        if (field != null) {
                            DataSource dataSource = field.getRecordSetType().getDataSource();
                            CodePage codePage = dataSource.getCodePage();
                            if (codePage != null) {
                                encoding = codePage.getJavaName();
                            }
                        }
                        // Encoding follows the data source code page of the field, and falls back
                        // to UTF-8 when either is absent.
                        return ((String) value).getBytes((encoding != null) ? encoding : "UTF-8"); //$NON-NLS-1$
                    } else if (value instanceof Integer) {
                        int numBytes = 4;
                        byte[] bytes = new byte[numBytes];
                        for (int i = 0, intValue = ((Integer) value).intValue(); i < numBytes; i++) {
                            // Writes the int big-endian, most significant byte first, the reverse
                            // of the byte[]-to-Integer branch of type code 2. Example: 258 becomes
                            // {0, 0, 1, 2}.
                            bytes[i] = (byte) (intValue >> (((numBytes - (i + 1)) * 8)) & 0xFF);

                        }
                        return bytes;
                    } else if (value instanceof GUID) {
                        try {
                            byte[] byteValueOfGuid = ((GUID) value).getByteValueOfGuid();
                            return byteValueOfGuid;
                        } catch (EpiException ex) {
                            rte = ex;
                        }

                    }
                    break;
                case 8:
                    if (value instanceof byte[]) {
                        return value;
                    } else if (value instanceof InputStream) {
                        // Unlike type code 5, a stream passes through here unread.
                        return value;
                    } else if (value instanceof String) {
                        // when converting String to byte[] we need to check codePage of the data source
                        String encoding = null;
                        if (field != null) {
                            DataSource dataSource = field.getRecordSetType().getDataSource();
                            CodePage codePage = dataSource.getCodePage();
                            if (codePage != null) {
                                encoding = codePage.getJavaName();
                            }
                        }
                        return ((String) value).getBytes((encoding != null) ? encoding : "UTF-8"); //$NON-NLS-1$

                    } else if (value instanceof Integer) {
                        int numBytes = 4;
                        byte[] bytes = new byte[numBytes];
                        for (int i = 0, intValue = ((Integer) value).intValue(); i < numBytes; i++) {
                            // Same big-endian layout as type code 5. Example: 258 becomes {0, 0,
                            // 1, 2}.
                            bytes[i] = (byte) (intValue >> (((numBytes - (i + 1)) * 8)) & 0xFF);

                        }
                        return bytes;
                    } else if (value instanceof GUID) {
                        try {
                            byte[] byteValueOfGuid = ((GUID) value).getByteValueOfGuid();
                            return byteValueOfGuid;
                        } catch (EpiException ex) {
                            rte = ex;
                        }

                    }
                    break;
                case 9:
                    if (value instanceof GUID) {
                        return value;
                    }
                    if (value instanceof String) {
                        return new GUID((String) value);
                    }
                    if (value instanceof byte[]) {
                        // The bytes are first turned into text with Algorithms.binHex, and that
                        // text is parsed as a GUID.
                        return new GUID(new String(Algorithms.binHex((byte[]) value)));
                    }
                    break;
                case 7:
                    if (value instanceof Boolean) {
                        return value;
                    }
                    if (value instanceof Integer) {
                        // Any nonzero Integer converts to true.
                        return new Boolean(0 != ((Integer) value).intValue());
                    }
                    if (value instanceof String) {
                        // Yields true only for "true" in any letter case. Every other string,
                        // including malformed ones, yields false rather than failing.
                        return new Boolean((String) value);
                    }
                    break;
                case 6: {
                    Calendar cal = null;
                    // if value is Range, take its Start (or else its End) Calendar,
                    //   set the TimeZone to GMT and return it
                    if (value instanceof Calendar) {
                        cal = (Calendar) value;
                    } else if (value instanceof Range) {
                        Range range = (Range) value;
                        // The start of the Range is preferred, and its end is used only when the
                        // start is null.
                        cal = (Calendar) range.getStart();
                        if (cal == null) {
                            cal = (Calendar) range.getEnd();
                        }
                    }
                    if (cal != null) {
                        // The Calendar is switched to GMT in place, so the caller's own Calendar
                        // object (or the Range's) now carries the GMT zone; its time is computed
                        // first, so fields set in its own zone keep their instant.
                        cal.getTimeInMillis();
                        cal.setTimeZone(GMT_TZ);
                        return cal;
                    }
                }
                    // Reached when the value is neither a Calendar nor a Range with a non-null
                    // end, so the cast fails.
                    break;
                case 12:
                    if (value instanceof BioRef) {
                        return value;
                    }
                    break;
                case 10:
                    if (value instanceof Bio) {
                        return value;
                    }
                    break;
                case 11:
                    if (value instanceof BioCollection) {
                        return value;
                    }
                    break;
                case 13:
                    // Return the value if it is an instance of the class specified by the
                    //   attribute, or if no class was given
                    if (!(aType instanceof ComputedAttributeType)) {
                        return value;
                    }
                    Class c = ((ComputedAttributeType) aType).getClassForOtherType();
                    if ((c == null) || (c.isInstance(value))) {
                        return value;
                    }
                    // The expected class name is kept so the failure can report it.
                    otherClassName = c.getName();
                    break;
                default:
                    illegalType = true;
                    break;
            }
        } catch (Throwable ex) {
            // Any Throwable from a conversion, such as a parse or encoding failure, is kept as the
            // cause of the failed cast.
            rte = ex;
        }

        // if we have reached here we could not do it
        if (illegalType) {
            // An unknown type code is an internal error rather than a bad value.
            Assert.assertCondition(false, "Illegal type " + type);
        }
        // If we were casting the value to an attribute of the BIO
        if (aType != null) {
            // value cannot be null here because null returns at the top, so getClass() is safe to
            // call.
            throw new EpiDataIllegalTypeException(aType.getBioType().getName(), aType.getName(),
                                                  value, value.getClass().getName(), type,
                                                  otherClassName, rte);
        }
        // Else, we were casting the value to a field of the BIO
        else if (field != null) {
            throw new EpiDataIllegalTypeException(field.getRecordSetType().getRecordSetName(),
                                                  field.getName(), value,
                                                  value.getClass().getName(), type, rte);
        }

        // No attribute or field to report the failed cast against
        return null;
    }

    /**
     * Sets the value of the specified attribute.
     *
     * @param symbolicName The name of the attribute whose value is to be set. Must
     *   represent an unqualified attribute name.
     * @param value The new value of the attribute. It is cast to the type of the
     *   attribute. Null may be legally passed to this method.
     *   This attribute must not be a collection.
     * @param isOldValue <code>true</code> if the method should set the old value rather
     *   than the new value
     * @param recordAttributeRefs - <code>true</code> to set the attribute references, which lists
     *                the attributes set during an insertion of a new BIO, so that default RSTs
     *                will not override the attributes that were explicitly set
     *
     * @exception com.quaretec.shr.data.error.EpiDataException attributeName does not
     *   represent a valid attribute of the business object, or value is the wrong type,
     *   or if the attribute is a collection.
     */
    private void setAttribute(String symbolicName, Object value, boolean isOldValue,
                              boolean recordAttributeRefs) throws EpiDataException {
        // Resolves the name to an index in this BIO's descriptor.
        setAttribute(_desc.getAttributeIndex(symbolicName), value, isOldValue,
                     recordAttributeRefs);
    }

    private void setAttribute(int attrIndex, Object value, boolean isOldValue)
            throws EpiDataException {
        // Attribute references are recorded by default.
        setAttribute(attrIndex, value, isOldValue, true);
    }

    /*
     * @param attrIndex The index for the attribute being set
     * @param value The new value to set to the attribute
     * @param isOldValue true to set the old value rather than the new value
     * @param recordAttributeRefs true to record the attribute as set on a new BIO
     * @throws com.quaretec.shr.data.error.EpiDataUserException
     * @throws com.quaretec.shr.data.error.EpiDataReadOnlyAttrException
     * @throws com.quaretec.shr.data.error.EpiDataException
     */
    private void setAttribute(int attrIndex, Object value, boolean isOldValue,
                              boolean recordAttributeRefs) throws EpiDataException {

        // If the attribute is from a superclass, set the value on the superclass
        if (_desc.isSuperclassAttribute(attrIndex)) {
            // Superclass attributes are forwarded by name, so the superclass resolves the index in
            // its own descriptor and applies its own read-only check and cast.
            BioImpl superclass = castToBioImpl(getAttribute("superclass", true, isOldValue, false)); //$NON-NLS-1$
            // The superclass should not be null, if it is, throw an exception
            if (superclass == null) {
                throw new EpiDataUserException(
                        "EXP_DATA_BAD_SUPERCLASS_DATA", //$NON-NLS-1$
                        "An instance of a BIO type ''{0}'' does not have a corresponding superclass instance. This error is caused by bad data in the data source. Please inform your E.piphany administrator about this error", //$NON-NLS-1$
                        new Object[]{getTypeName()});
            }

            // Set the attribute on the superclass
            superclass.setAttribute(_desc.getAttributeName(attrIndex), value, isOldValue,
                                    recordAttributeRefs);
            return;
        }

        // Check the modifiable attribute list for non-secondary attributes
        if (!isNewBio() && !isOldValue && !_desc.isModifiable(attrIndex)) {
            // The read-only check applies only to new values on existing BIOs. New BIOs and
            // old-value sets bypass it.
            throw new EpiDataReadOnlyAttrException("EXP_DATA_SET_READONLY", //$NON-NLS-1$
                                                   "Cannot modify the readonly attribute ''{0}.{1}''", //$NON-NLS-1$
                                                   new Object[]{getTypeName(),
                                                                _desc.getAttributeName(
                                                                        attrIndex)});
        }

        AttributeType aType = _desc.getAttributeType(attrIndex);

        // cast the value if required
        value = typeCast(value, aType.getAttributeType(), aType, null);

        // based on the mapping type...
        int mapping = _desc.getAttributeMapping(attrIndex);
        // Change detection and update registration apply only to new values and are skipped for
        // mapping 10.
        if (!isOldValue && (mapping != 10)) {

            // see if the value is different.
            FetchStatus fetchStatus = new FetchStatus();
            Object currValue = getAttribute(attrIndex, false, fetchStatus, false, false);
            // Treats the set as a change when the current value is null but was never fetched, or
            // when it differs by reference and by equals(). Setting null over a fetched null is
            // not a change, yet it still goes on to the set below.
            if (((currValue == null) && !fetchStatus._fetched)
                || ((currValue != value)
                    && ((value == null) || !value.equals(currValue)))) {
                registerUpdateWithUOW(attrIndex);

                // Mark the attribute as being "set"
                registerPermsAttributeUpdate(attrIndex);

                // If this is a new BIO attribute, and we are recording them,
                //   save the attribute as being set, so that we do not have to use default RSTs
                //   which will modify the attribute
                if (isNewBio() && recordAttributeRefs) {
                    // "This" class may be a superclass. If so, go down the chain of subclasses
                    //   to find the actual this
                    BioImpl actualBioImpl = (getActualType().equals(getType()))
                                            ? this : castTo(getActualType());
                    // The name is recorded on the most derived BIO of the chain, because a
                    // superclass BIO may be the one handling the set.
                    actualBioImpl._attributeReferences.add(_desc.getAttributeName(attrIndex));
                }
            } else
                // The attribute is being set to its same non-null value. Don't do anything
                if (value != null) {
                    // Setting an attribute to its current non-null value returns without
                    // registering an update or touching any record.
                    return;
                }
        }

        try {
            switch (mapping) {
                case 1:
                case 2: {
                    int fieldNum = _desc.getFieldIndex(attrIndex);
                    int recordNum = _desc.getRecordIndex(attrIndex);
                    Record record = _records[recordNum];
                    // Lookup on update applies only to mapping 2. Insert on update is a property
                    // of the record, not of the attribute.
                    boolean lookupOnUpdate = ((mapping == 2)
                                              && _desc.getIsLookupOnUpdate(attrIndex));
                    boolean insertOnUpdate = ((mapping == 2)
                                              && _desc.getIsInsertOnUpdate(recordNum));

                    // This flag is set when the last record in a multi-element attribute does
                    //   not exist, and we need to create it even if the type that the record
                    //   represents is not lookup on update
                    boolean newRecordOnNonLookupUpdate = false;

                    // "Destination" record is the record to which the value is being assigned
                    // (in payto.basicsalary, destination is the salary record with field basicsalary)
                    Record destRecord = null;

                    // See if we are doing a lookup-on-update
                    if (lookupOnUpdate) {
                        RecordSetType destRST = _desc.getRecordSetType(recordNum);
                        // Setting null through a lookup leaves no destination record, so the
                        // relationship below is cleared.
                        if (value == null) {
                            destRecord = null;
                        } else {
                            // Try to retrieve the destination record
                            destRecord = _uow.fetchSingleRecordFromQuery(destRST,
                                                                         _uow.getQuery(value,
                                                                                       destRST.getField(
                                                                                               fieldNum)),
                                                                         true, false, null);

                            // If the record does not exist
                            //   (this means that the record does not currently
                            //   exist in the database)
                            if (destRecord == null) {
                                // If an insertion is possible, create a new
                                //   destination record holding the value
                                if (insertOnUpdate && !isOldValue) {
                                    destRecord = createNewSecondaryRecord(destRST);
                                    // A newly created record gets the value in its field before it
                                    // is linked below.
                                    destRecord = modifyRecordField(destRecord, fieldNum, value);
                                }
                                // no insertion possible, throw an exception
                                else {
                                    throw new EpiDataUserException(
                                            "EXP_DATA_SET_INDIRECT_DEST_NOT_EXISTS", //$NON-NLS-1$
                                            "Cannot set attribute ''{0}.{1}'', key = {2}, destination record does not exist, and the attribute does not allow inserting records during an update", //$NON-NLS-1$
                                            new Object[]{getTypeName(),
                                                         _desc.getAttributeName(attrIndex),
                                                         getRecordKey()});
                                }
                            }
                        }
                    }

                    // We are not doing a lookup on update, try to get a record
                    //   for the attribute
                    else {
                        // If we have not already retrieved the record, get it now
                        if (record == null) {
                            try {
                                record = getRecordForAttribute(attrIndex, true, isOldValue);
                            }
                            // If the getRecordForAttribute call failed because of an uninitialized record,
                            //   just create an instance of a non-existing record
                            //   as if it was retrieved from the db
                            catch (EpiDataReadUninitializedException ex) {
                                // An uninitialized record is treated like one that does not exist,
                                // so the insert-on-update path below can still create it.
                                record = ImmutableRecord.getNonExistentRecordInstance();
                            }
                        }

                        // If the retrieved record does not exist...
                        if (!record.exists()) {
                            // If the attribute allows insert-on-update and we are not setting the
                            //   old value, set the value on the attribute, creating a new record
                            if (insertOnUpdate && !isOldValue) {
                                // No value being set, don't create a record
                                if (value != null) {
                                    record = destRecord = createNewSecondaryRecord(
                                            _desc.getRecordSetType(recordNum));
                                    newRecordOnNonLookupUpdate = true;
                                } else {
                                    // A null value on a missing record needs no new record; the
                                    // break leaves the switch without changing anything.
                                    break;
                                }
                            }

                            // Else, we cannot insert, including if we are setting the old value,
                            //   so throw an exception
                            else {
                                throw new EpiDataUserException(
                                        "EXP_DATA_SET_INDIRECT_NOT_EXISTS", //$NON-NLS-1$
                                        "Cannot set attribute ''{0}.{1}'', key = {2}, some record in the path does not exist", //$NON-NLS-1$
                                        new Object[]{getTypeName(), _desc.getAttributeName(attrIndex),
                                                     getRecordKey()});
                            }
                        }
                    }

                    // Both a looked-up destination and a newly created last record have to be
                    // linked to the record before them.
                    if (lookupOnUpdate || newRecordOnNonLookupUpdate) {
                        Record srcRecord;
                        int srcRecNum = -1;
                        int numRTE = _desc.getNumRTE(recordNum);
                        RelationshipTypeElement rte = _desc.getLastRTE(recordNum);

                        // Chain of relationships contain 1 or more element
                        //   (more than 1 is a multi-record attribute)
                        Assert.assertCondition(!lookupOnUpdate || rte.isLeftToRight());

                        // The attribute spans a chain of records; retrieve the
                        //   record before the last one
                        if (numRTE > 1) {
                            // Remove existing dependencies when a destination record has
                            //   been retrieved
                            if (!isOldValue) {
                                // Dependencies on the old destination are dropped before
                                // relinking. The new one is added after the link is made.
                                _uow.removeDependencies(this, _desc.getRefNum(1, recordNum));
                            }
                            // Get the penultimate record
                            srcRecord = _desc.getPenultimateRecordForAttribute(attrIndex, isOldValue,
                                                                               this, insertOnUpdate);

                            // If none of the intermediate records exists, throw an exception
                            if (!srcRecord.exists()) {
                                throw new EpiDataUserException(
                                        "EXP_DATA_SET_INDIRECT_NOT_EXISTS", //$NON-NLS-1$
                                        "Cannot set attribute ''{0}.{1}'', key = {2}, some record in the path does not exist", //$NON-NLS-1$
                                        new Object[]{getTypeName(), _desc.getAttributeName(attrIndex),
                                                     getRecordKey()});
                            }

                            // We need to determine whether the source record was retrieved
                            //   from the _records array
                            for (int i = 1; i < _desc.getNumRecords(); i++) {
                                // Compared by identity. The search starts at 1 because index 0
                                // holds the primary record, and it leaves srcRecNum at -1 when the
                                // source record is not in _records.
                                if (srcRecord == _records[i]) {
                                    srcRecNum = i;
                                    break;
                                }
                            }
                        } else {
                            // A single-element chain starts at the primary record.
                            srcRecord = getPrimaryRecord();
                            srcRecNum = 0;
                        }
                        // the last element in the chain is of the form x->y
                        // so we need to "set" the y field
                        if (rte.isLeftToRight()) {
                            // modify the srcRecord so that x->y is changed
                            srcRecord = modifyRecordFieldSet(srcRecord, rte, destRecord,
                                                             isOldValue, true);

                            // Re-assign the source record if it came from _records array
                            if (srcRecNum > 0) {
                                // The modified source record replaces the copy in _records, but
                                // only when it came from that array.
                                assignRecord(srcRecNum, srcRecord);
                            }
                        }

                        // else (y<-x), the destination record is modified to point
                        //   back to the source record
                        else {
                            // The reverse direction can only occur for a newly created record,
                            // never for a lookup.
                            Assert.assertCondition(!lookupOnUpdate);

                            // modify the destRecord so that y->x is changed
                            destRecord = modifyRecordFieldSet(destRecord, rte.getReverseElement(),
                                                              srcRecord, isOldValue, true);
                        }

                        // Assign the destination Record if it is a new value
                        if (!isOldValue) {
                            // Add a dependency on the new destination record
                            if (destRecord != null) {
                                // The dependency is keyed by the independent key of the
                                // destination record.
                                _uow.addDependency(destRecord.getRecordSetType(),
                                                   destRecord.getRecordKey(0).getIndependentKey(),
                                                   this, _desc.getRefNum(1, recordNum));
                            }
                            // Assigned even when destRecord is null, which clears the record slot.
                            assignRecord(recordNum, destRecord);
                        }
                    }

                    // A lookup on update attribute is set through the relationship above;
                    //   otherwise the field of the record is set directly
                    if (!lookupOnUpdate) {
                        // Set the old value on the field
                        if (isOldValue) {
                            // Old values are written to the original record, not to the current
                            // one.
                            ImmutableRecord oldRec = record.getOriginalRecord();
                            oldRec.setFieldOldValue(fieldNum, value);
                        }

                        // Else, do the set on the new value
                        else {
                            // If the record has been marked as deleted, ignore the
                            //   attribute set request
                            if (record.isModified()) {
                                // Sets on a record marked deleted are ignored silently.
                                if (((ModifiedRecord) record).isMarkedDeleted()) {
                                    break;
                                }
                            }

                            // Modify the destination record for the field
                            //   replacing the one in the _records array
                            _records[recordNum] = modifyRecordField(record, fieldNum, value);
                        }
                    }
                    break;
                }
                case 3:
                    throw new EpiDataReadOnlyAttrException("EXP_DATA_PATHMAP_SET", //$NON-NLS-1$
                                                           "Calling set on a path mapped attribute ''{0}.{1}''", //$NON-NLS-1$
                                                           new Object[]{getTypeName(),
                                                                        _desc.getAttributeName(
                                                                                attrIndex)});

                case 4:
                case 6:
                    // Relationship attributes are set through setRelationship with the value cast
                    // to a BioImpl.
                    setRelationship(attrIndex, castToBioImpl(value), isOldValue);
                    break;

                case 5:
                case 7:
                case 12:
                    throw new EpiDataException("EXP_DATA_BIOCOLL_SET", //$NON-NLS-1$
                                               "Calling set on BioCollection type attribute ''{0}.{1}''", //$NON-NLS-1$
                                               new Object[]{getTypeName(),
                                                            _desc.getAttributeName(attrIndex)});
                case 8:
                    int loc = _desc.getAttributeLocation(attrIndex);
                    // Computed attributes go through the descriptor. The result is also cached in
                    // _otherAttributes when the attribute has a slot there (-1 means none) and
                    // this is a new value.
                    _desc.setComputedAttributeValue(attrIndex, this, value, isOldValue);
                    if ((loc != -1) && !isOldValue) {
                        _otherAttributes[loc] = value;
                    }
                    break;
                case 9:
                    throw new EpiDataReadOnlyAttrException("EXP_DATA_QUERY_SET", //$NON-NLS-1$
                                                           "Calling set on query mapped attribute ''{0}.{1}''", //$NON-NLS-1$
                                                           new Object[]{getTypeName(),
                                                                        _desc.getAttributeName(
                                                                                attrIndex)});
                case 10:
                    if (!isOldValue) {
                        // Only new values are stored, and an attribute with this mapping must have
                        // a slot in _otherAttributes.
                        loc = _desc.getAttributeLocation(attrIndex);
                        Assert.assertCondition(loc != -1);
                        _otherAttributes[loc] = value;
                    }
                    break;
                case 11:
                    // A null value is passed to modifyBioCollection as a removal.
                    modifyBioCollection(attrIndex, castToBioImpl(value), ((value == null)),
                                        isOldValue, null);
                    break;
                default:
                    throw new EpiDataError("EXP_DATA_INVALID_MAPPING", //$NON-NLS-1$
                                           "Unknown attribute type {0} for attribute ''{1}.{2}''", //$NON-NLS-1$
                                           new Object[]{IntegerConstants.getInteger(mapping),
                                                        getTypeName(), _desc.getAttributeName(
                                                   attrIndex)});
            }
        }
        // Caught when attempting to set a null to a field that belongs to the PK
        catch (SetKeyFieldException ex) {
            // Rethrown with the BIO type, attribute name and value, so the error names both the
            // attribute and the key field it would null.
            throw new SetKeyFieldException(ex, getTypeName(), _desc.getAttributeName(attrIndex),
                                           value);
        }

    }

    /**
     * modifyBioCollection() that also records the associated references
     *
     * @param attrIndex       The "numeric name" of the attribute. This needs to have been previously
     *                        resolved to an integer, so that this method does not need to
     *                        repeatedly look up the symbolic name.
     * @param bio             The Business Object to remove, add or replace
     * @param remove          TRUE if (bio) is to be removed; FALSE to add
     * @param isOldValue      TRUE if the old value should be modified otherwise FALSE
     * @param manyToManyRole  The role used to traverse the relationship
     *
     */
    protected void modifyBioCollection(int attrIndex, BioImpl bio, boolean remove, boolean isOldValue,
                                       String manyToManyRole) throws EpiDataException {
        // This overload always records the references.
        modifyBioCollection(attrIndex, bio, remove, isOldValue, true, manyToManyRole);
    }

    void addDependency(RecordSetType rst, RecordKey key, int refNum)
    {
        // Registers this bio with the unit of work, so handleDependency can later be called back
        // with refNum.
        _uow.addDependency(rst, key, this, refNum);
    }

    /**
     * Fetches when needed, returns the current value and checks permissions.
     */
    public Object getAttribute(int index) throws EpiDataException
    {
        return getAttribute(index, true, false);
    }

    // Convenience method for calling the next one.
    private Object getAttribute(String attrName, boolean fetchIfNotInCache,
                                boolean isOldValue) throws EpiDataException
    {
        return getAttribute(_desc.getAttributeIndex(attrName), fetchIfNotInCache, isOldValue);
    }

    // Convenience method for calling the next one.
    private Object getAttribute(String attrName, boolean fetchIfNotInCache,
                                boolean isOldValue, boolean checkPermissions) throws EpiDataException
    {
        return getAttribute(_desc.getAttributeIndex(attrName), fetchIfNotInCache, isOldValue, checkPermissions);
    }

    // Convenience method for calling the next one.
    private Object getAttribute(String attrName, boolean fetchIfNotInCache, FetchStatus fetchStatus,
                                boolean isOldValue, boolean checkPermissions) throws EpiDataException
    {
        return getAttribute(_desc.getAttributeIndex(attrName), fetchIfNotInCache, fetchStatus, isOldValue, checkPermissions);
    }

    // Convenience method for calling the next one.
    private Object getAttribute(int index, boolean fetchIfNotInCache,
                                boolean isOldValue) throws EpiDataException
    {
        // Permissions are checked unless a caller opts out.
        return getAttribute(index, fetchIfNotInCache, isOldValue, true);
    }

    // Convenience method for calling the next one.
    protected Object getAttribute(int index, boolean fetchIfNotInCache,
                                  boolean isOldValue, boolean checkPermissions) throws EpiDataException
    {
        // A null FetchStatus means the caller does not track whether a fetch was needed.
        return getAttribute(index, fetchIfNotInCache, null, isOldValue, checkPermissions);
    }

    /**
     * Get the value associated with an attribute with a specific index.
     * If a fetch status is given, it is set to false when the value could
     * not be had without fetching it.
     */
    private Object getAttribute(int index, boolean fetchIfNotInCache,
                                FetchStatus fetchStatus, boolean isOldValue,
                                boolean checkPermissions) throws EpiDataException
    {
        // Checked before the index is validated, so even a bad index on a new bio reports this
        // error.
        if (isNewBio() && isOldValue)
        {
            throw new EpiDataException("EXP_DATA_GET_OLDVAL_NEWBIO",
                                       "Asking for old value from a new bio ''{0}.{1}''",
                                       new Object[] { getTypeName(), _desc.getAttributeName(index) });
        }

        // Any EpiDataReadUninitializedException raised below is rethrown naming this attribute and
        // type. When the read goes through the superclass, a path or collections, each level
        // rethrows with its own name, so the message names the outermost attribute asked for.
        try
        {
            Assert.assertCondition(index >= 0);

            // Does this attribute belong to the superclass?
            if (_desc.isSuperclassAttribute(index))
            {
                // The hop to "superclass" skips permission checks. The caller's checkPermissions
                // is applied to the attribute on the superclass bio instead.
                BioImpl superclass = castToBioImpl(getAttribute("superclass",
                                                   fetchIfNotInCache, fetchStatus, isOldValue, false));

                // If parent does not exist, return null.
                if (superclass == null)
                    return null;

                return superclass.getAttribute(_desc.getAttributeName(index),
                                               fetchIfNotInCache, fetchStatus, isOldValue, checkPermissions);
            }

            // Ensure that permissions check out.
            if (checkPermissions)
            {
                // Two separate checks: first the permission from the unit of work, then this bio's
                // read permission. Each failure reports a different permission row.
                if (!_uow.havePermissions(0, _desc, index))
                {
                    throw new PermissionDeniedException(getPermRow(3, true),
                                                        _uow.getUserName());
                }

                if (!haveReadPermissions(index))
                {
                    throw new PermissionDeniedException(getPermRow(3, false),
                                                        _uow.getUserName());
                }
            }

            int mapping = _desc.getAttributeMapping(index);

            switch(mapping)
            {
                case 1:
                case 2:
                {
                    // Locate the position of the field within the record.
                    int fieldNum = _desc.getFieldIndex(index);

                    Record record = getRecordForAttribute(index, fetchIfNotInCache, isOldValue);

                    // When fetching is allowed, a missing record must have raised an exception
                    // rather than returning null.
                    Assert.assertCondition(!fetchIfNotInCache || (record != null));

                    // If record not found, then return null if fetchIfNotInCache is
                    // false else exception will be thrown.
                    if (record == null)
                    {
                        if (fetchStatus != null)
                            fetchStatus._fetched = false;

                        return null;
                    }

                    // Return null, if mapping is a secured one.
                    if (!record.exists())
                    {
                        // Codes 1 and 2 differ only here: code 1 treats a missing record as an
                        // error, while code 2 yields null.
                        if (mapping == 1)
                            throw new RecordNotFoundException(_desc.getPrimaryRecordSetType().getName(),
                                                              _rkey.toString());
                        else
                            return null;
                    }

                    // Get the original record if the old value is desired.
                    Record attrRecord = isOldValue ? record.getOriginalRecord() : record;

                    // The fetched state is tested on the record actually read (the original for
                    // old values), but the fetch itself goes through the current record.
                    if ( !attrRecord.fieldFetched(fieldNum) )
                    {
                        // If the attribute is not cached, then obviously not fetched.
                        if (!fetchIfNotInCache)
                        {
                            if (fetchStatus != null)
                                fetchStatus._fetched = false;

                            return null;
                        }

                        // A new record has nothing in the database to fetch, so an unset field is
                        // an uninitialized read.
                        if (record.isNewOrNewDeleted())
                            throw new EpiDataReadUninitializedException();

                        // Otherwise, fetch it from the database.
                        Record fetchedRecord = _desc.fetch(index, record, this);

                        // The record vanished from the database: cache its absence before
                        // reporting it.
                        if (!fetchedRecord.exists())
                        {
                            // Flush record from cache.
                            purgeFromCache(record, _desc.getRecordIndex(index));

                            throw new RecordNotFoundException(record.getRecordSetType().getRecordSetName(),
                                                              record.getRecordKey(0).toString());
                        }
                    }

                    // And return the resulting fetched record field.
                    AttributeType aType = _desc.getAttributeType(index);
                    Object retValue = attrRecord.getField(fieldNum);

                    // An ArtificialKeyField is a placeholder, not a value. With fetching allowed
                    // it counts as an uninitialized read; otherwise it is reported as not fetched.
                    if (retValue instanceof ArtificialKeyField)
                    {
                        if (fetchIfNotInCache)
                        {
                            throw new EpiDataReadUninitializedException();
                        }
                        else
                        {
                            if (fetchStatus != null)
                                fetchStatus._fetched = false;

                            return null;
                        }
                    }

                    return typeCast(retValue, aType.getAttributeType(), aType, null);
                }

                case 3:
                {
                    // Retrieve the values on the path first.
                    int[] path = _desc.getAttributePath(index);

                    BioImpl bio = this;

                    // Each hop uses the same flags. A null at any hop ends the walk with null,
                    // e.g. path [a, b] with a null yields null without reading b.
                    for (int i=0; i < path.length; i++)
                    {
                        bio = castToBioImpl(bio.getAttribute(path[i],
                                                             fetchIfNotInCache, fetchStatus, isOldValue, checkPermissions));

                        // Have to exit right here if fetchIfNotInCache is false
                        // and for the current path bio is null. This is because
                        // for a 1-1 relationship between bios, if fetchIfNotInCache is
                        // false then we have a possibility that connections on the path
                        // might not have been fetched and we can't throw an exception.
                        if (bio == null)
                            return null;
                    }

                    // Now, fetch the value on the final attribute.
                    return bio.getAttribute(_desc.getFinalAttribute(index),
                                            fetchIfNotInCache, fetchStatus, isOldValue, checkPermissions);
                }

                case 4:
                case 6:
                {
                    int loc = _desc.getAttributeLocation(index);

                    // A location of -1 means the attribute has no cache slot. Old values always
                    // bypass the cache and are never stored in it.
                    BioImpl relMappedBio = ((loc != -1) && !isOldValue) ?
                        castToBioImpl(_otherAttributes[loc]) : null;

                    if (relMappedBio == null)
                    {
                        if (mapping == 4)
                        {
                            RelationshipTypeElement rte =
                                    _desc.getRelationshipTypeElement(index);

                            BioDescriptor targetBioDesc =
                                    _desc.getTargetBioType(index);

                            relMappedBio = getBioUsingRelationship(targetBioDesc,
                                                           rte, fetchIfNotInCache, fetchStatus, isOldValue, loc, checkPermissions);
                        }
                        else
                        {
                            // Get the value for impl class.
                            int implClassAttrIndex = _desc.getImplClassAttributeIndex(index);
                            Object implClassAttrValue = (implClassAttrIndex != -1) ?
                                getAttribute(implClassAttrIndex, fetchIfNotInCache, fetchStatus, isOldValue, checkPermissions) :
                                null;

                            for (int i=0; i<_desc.getNumDefs(index); i++)
                            {
                                // If implClassAttrValue is null, then ignore the
                                // implClassAttributeValue. Else, break out once
                                // a bio is found.
                                if (relMappedBio != null && relMappedBio != _nonExistentBio)
                                    break;

                                // With a known implementation class value, only the definitions
                                // whose value matches are tried. With a null value, each
                                // definition is tried in order until one yields a real bio.
                                if (implClassAttrValue != null &&
                                    !implClassAttrValue.equals(_desc.getImplClassAttributeValue(index, i)))
                                {
                                    continue;
                                }

                                RelationshipTypeElement rte =
                                        _desc.getRelationshipTypeElement(index, i);

                                BioDescriptor targetBioDesc =
                                        _desc.getTargetBioDesc(index, i);

                                relMappedBio = getBioUsingRelationship(targetBioDesc,
                                                               rte, fetchIfNotInCache, fetchStatus, isOldValue, loc, checkPermissions);

                                // If the value was determined using implementation attribute value,
                                // then break out since we have found the bio at
                                // least once.
                                if (implClassAttrValue != null)
                                    break;
                            }

                            // Fetch implementation class attribute.
                            if (implClassAttrIndex != -1)
                            {
                                // The implementation attribute must be mapped to a record field.
                                int attrMapping = _desc.getAttributeMapping(implClassAttrIndex);

                                // The implementation class attribute must be a record field, code
                                // 1 or 2.
                                Assert.assertCondition(attrMapping == 1 ||
                                                       attrMapping == 2);

                                // No ImplClass attribute caching for Old values.
                                if (!isOldValue) // get the Attribute Value for implAttr.
                                {
                                    // The returned record is not used here.
                                    _desc.getRecordUsingRecordNum(_desc.getRecordIndex(implClassAttrIndex),
                                                                  -1, false, isOldValue, this, false,
                                                                  _desc.getRefNum(0, loc));
                                }
                            }
                        }

                        // _nonExistentBio marks "looked up and found absent", so a cached miss is
                        // not retried. A null slot still means "not looked up yet".
                        if (relMappedBio == null)
                            relMappedBio = _nonExistentBio;

                        if (loc != -1 && !isOldValue)
                            _otherAttributes[loc] = relMappedBio;
                    }

                    // The sentinel never leaves this method; callers see null for a missing
                    // related bio.
                    return (relMappedBio != _nonExistentBio) ? relMappedBio : null;
                }

                case 5:
                {
                    // Old values of this collection are refused only when permissions are checked.
                    // Internal reads with checkPermissions false may still ask for them.
                    if (isOldValue && checkPermissions)
                    {
                        throw new EpiDataException("EXP_DATA_BIOCOLL_OLD_VALUE",
                                                   "Cannot ask for old value for BioCollection type attribute ''{0}.{1}''",
                                                   new Object[] { getTypeName(), _desc.getAttributeName(index) });
                    }

                    BioCollectionInternal coll =
                            getBioCollectionUsingRelationship(
                                (RelMappedAttributeType) _desc.getAttributeType(index),
                                fetchIfNotInCache, isOldValue);

                    return coll;
                }

                case 7:
                {
                    if (isOldValue)
                    {
                        throw new EpiDataException("EXP_DATA_BIOCOLL_OLD_VALUE",
                                                   "Cannot ask for old value for BioCollection type attribute ''{0}.{1}''",
                                                   new Object[] { getTypeName(), _desc.getAttributeName(index) });
                    }

                    IfcCollectionImpl retval = null;

                    // Get the record mapped bio collections for this
                    // interface mapped attribute.
                    int[] rmIndices = _desc.getRMIndexes(index);
                    // All parts must be found; a single null part makes the whole interface
                    // collection null.
                    BioCollectionImpl[] colls = new BioCollectionImpl[rmIndices.length];

                    Assert.assertCondition(rmIndices.length > 0);

                    for (int i=0; i<rmIndices.length; i++)
                    {
                        colls[i] = (BioCollectionImpl)
                                getAttribute(rmIndices[i],
                                             fetchIfNotInCache, fetchStatus, isOldValue, checkPermissions);

                        // If either of the collections is not found, then return null for now.
                        if (colls[i] == null)
                        {
                            return null;
                        }
                    }

                    // Create a new instance of Ifc Collection Impl.
                    retval = new IfcCollectionImpl(this, _desc.getAttributeType(index), colls);

                    return retval;
                }

                case 8:
                {
                    int loc = _desc.getAttributeLocation(index);

                    // Only non-null computed values count as cached. A computed null is recomputed
                    // on each read.
                    if ((loc != -1) && (_otherAttributes[loc] != null) && !isOldValue)
                        return _otherAttributes[loc];

                    // Computing the value may require fetching, so it is skipped when fetching is
                    // not allowed.
                    if (fetchIfNotInCache)
                    {
                        Object o = _desc.getComputedAttributeValue(index, this, isOldValue);

                        // No caching of computed attribute values of old values.
                        if (loc != -1 && !isOldValue)
                            _otherAttributes[loc] = o;
                        return o;
                    }
                    else
                    {
                        if (fetchStatus != null)
                            fetchStatus._fetched = false;
                        return null;
                    }
                }

                case 9:
                {
                    // The query runs on every read; its result is never cached.
                    if (fetchIfNotInCache)
                    {
                        BioType targetBioType = _desc.getTargetBioType(index).getBioType();
                        String qeStr = _desc.getQueryExpressionStr(index);
                        String soStr = _desc.getSortOrderStr(index);

                        com.quaretec.shr.data.bio.Query query = new com.quaretec.shr.data.bio.Query(targetBioType.getName(),
                                qeStr, soStr, false, checkPermissions);

                        BioCollection coll = _uow.findByQuery(query, this);

                        // A single-valued attribute gets the first element, or null when the query
                        // finds nothing.
                        return _desc.isAttributeTypeBioCollection(index) ?
                            coll :
                            ((coll.size() == 0) ? null : coll.elementAt(0));
                    }
                    else
                    {
                        return null;
                    }
                }

                case 10:
                {
                    int loc = _desc.getAttributeLocation(index);

                    // This kind of attribute always has a slot. A value stored there takes
                    // precedence over the default.
                    Assert.assertCondition(loc != -1);

                    if (_otherAttributes[loc] != null)
                        return _otherAttributes[loc];

                    // Evaluate default value.
                    AttributeType aType = _desc.getAttributeType(index);
                    try
                    {
                        // The default is evaluated on each read while the slot is null; the result
                        // is not stored.
                        return aType.getDefaultValue(DefaultEvaluatorFactory.getInstance().
                                                       getDefaultEvaluatorContext(_uow,
                                                                                  _uow.getServiceContext(),
                                                                                  aType,
                                                                                  1));
                    }
                    catch (EpiException e)
                    {
                        throw new EpiDataException("EXP_DATA_BIO_ATTR_DEFAULT_ERROR",
                                                   "An error was encountered while evaluating default value for attribute {0}, biotype {1}.",
                                                   new Object[] { aType.getName(), getType().getName() }, e);
                    }
                }

                case 11:
                case 12:
                {
                    RecordKey rkey = _desc.getKeyForManyToManyRelMappedBio(index, this,
                            fetchIfNotInCache, isOldValue);

                    // When fetching is allowed, the key must be available.
                    Assert.assertCondition(rkey != null || !fetchIfNotInCache);

                    // If we cannot get the key, then do not fetch return null.
                    if (rkey == null)
                        return null;

                    // Check the validity of the key. If any of the key fields are null
                    // then return.
                    for (int i=0; i<rkey.getNumFields(); i++)
                    {
                        if (rkey.getValueForField(i) == null)
                            return null;
                    }

                    ManyToManyRelationshipTypeElement relElem = _desc.getManyToManyRelationshipElement(index);
                    // The collection is reached through the reverse of the relationship element
                    // whose source is this bio's type.
                    RelationshipTypeElement[] rtes = new RelationshipTypeElement[] {
                        relElem.getSourceRelationshipTypeElement(getType()).getReverseElement()
                    };

                    BioCollection retval = _uow.getBioCollection(relElem,
                            new RecordKey[] { rkey }, rtes, fetchIfNotInCache, isOldValue);

                    // Code 12 returns the whole collection. Code 11 returns the first element, or
                    // null when the collection is null or empty.
                    return (mapping == 12) ?
                        retval :
                        ((retval == null || retval.size() <= 0) ? null :
                         retval.elementAt(0));
                }

                default:
                    // Any other mapping code is a metadata inconsistency and raises an error, not
                    // a data exception.
                    throw new EpiDataError("EXP_DATA_INVALID_MAPPING",
                                           "Unknown attribute type {0} for attribute ''{1}.{2}''",
                                           new Object[] { IntegerConstants.getInteger(mapping), getTypeName(), _desc.getAttributeName(index) });
            }
        }
        catch (EpiDataReadUninitializedException ex)
        {
            // Add name of attribute to message.
            throw new EpiDataReadUninitializedException(
                _desc.getAttributeName(index), getTypeName());
        }
    }

    /**
     * Set the record for the attribute to be a non existent one. This will
     * in turn flush a record out of the cache.
     */
    private void purgeFromCache(Record record, int recordNum)
    {
        // This acts only on an existing record. It drops the record from the cache, caches a
        // non-existent entry under the original key, and marks the original not found. It then
        // removes this bio's dependencies for the slot and puts the non-existent record in the
        // slot.
        Record neRecord = ImmutableRecord.getNonExistentRecordInstance();

        // The non existent record is cached as well.
        if (record.exists())
        {
            _uow.removeRecordFromCache(record);
            _uow.addNonExistentRecordToLocalCache(
                                    record.getRecordSetType(),
                                    neRecord,
                                    record.getOriginalRecord().getRecordKey(0), 0
                                    );
            record.getOriginalRecord().setNotFound();
            _uow.removeDependencies(this,
                                    _desc.getRefNum(1, recordNum));
            assignRecord(recordNum, neRecord);
        }
    }

    /**
     * Handle the non existence of the record. This needs to flush out the
     * dependencies for the record number that failed to do so. No need to do
     * anything about the UOW record cache since they would have been
     * flushed out automatically.
     */
    public synchronized void handleDependency(int refNum, RecordSetType rtype, int fieldPosition)
    {
        // Only a dependency registered for this refNum, record set type and field position has any
        // effect. Reference type 0 clears a cache slot and type 1 clears a record slot, forcing a
        // reload on the next read. The dependency is then removed.
        if (_desc.existsDependency(refNum, rtype, fieldPosition))
        {
            int refType = _desc.getRefType(refNum);
            int refLocation = _desc.getRefLocation(refNum);
            switch(refType)
            {
                case 0:
                    _otherAttributes[refLocation] = null;
                    break;

                case 1:
                    _records[refLocation] = null;
                    break;

                default:
                    break;
            }
            _uow.removeDependencies(this, refNum);
            return;
        }
    }

    /**
     * A modification dependency occurs when a copy of the record whose field
     * was fetched by this bio was modified. The dependency should reflect the
     * current state of the record. Do not delete the dependency.
     */
    public synchronized void handleModificationDependency(int refNum,
                                                          Record modifiedRecord)
    {
        // Only record references carry modification dependencies. The slot is pointed at the
        // modified copy, and the dependency stays so later changes are also seen.
        if (_desc.existsModificationDependency(refNum, modifiedRecord.getRecordSetType()))
        {
            int refType = _desc.getRefType(refNum);
            int refLocation = _desc.getRefLocation(refNum);

            Assert.assertCondition(refType == 1);

            // Refnum points to a record reference. Now, get the corresponding
            // record number from the record at which that reference is.
            _records[refLocation] = modifiedRecord;
            return;
        }
    }

    /**
     * Return the appropriate record for index. This will find the record that the
     * attribute at the attribute index is mapped to. If the record hasn't been
     * fetched, then it will take action based on boolean field for fetching the
     * record.
     */
    private final Record getRecordForAttribute(int attrIndex,
                                               boolean fetchIfNotInCache,
                                               boolean isOldValue) throws EpiDataException
    {
        int recNum = _desc.getRecordIndex(attrIndex);

        // Old values are looked up every time and never stored in _records.
        if (isOldValue)
        {
            return _desc.getRecordForAttribute(attrIndex, fetchIfNotInCache, isOldValue, this);
        }

        // A null slot is loaded and stored; a slot already holding a non-existent record is
        // returned as is.
        if (_records[recNum] == null)
        {
            assignRecord(recNum, _desc.getRecordForAttribute(attrIndex, fetchIfNotInCache, isOldValue, this));
        }

        return _records[recNum];
    }

    /**
     * Get the primary record, retrieving it if it is not cached. If
     * ensureExistence is true, a missing record causes an exception.
     */
    final Record getPrimaryRecord(boolean ensureExistence) throws RecordNotFoundException
    {
        // Slot 0 always holds the primary record.
        Record retval = _records[0];

        if (retval == null)
        {
            try
            {
                // Any fetch failure is reported as the primary record not being found, keyed by
                // _rkey.
                retval = _uow.fetchRecord(_desc.getPrimaryRecordSetType(),
                                          getRecordKey(), ensureExistence, null);
            }
            catch (EpiDataException ex)
            {
                // "Wrap" the EpiDataException in a RecordNotFoundException.
                throw new RecordNotFoundException( _desc.getPrimaryRecordSetType().getRecordSetName(),
                                                   _rkey.toString(), ex);
            }

            assignRecord(0, retval);
        }

        // A cached non-existent record also fails when existence is required.
        if (ensureExistence && !retval.exists())
            throw new RecordNotFoundException( _desc.getPrimaryRecordSetType().getRecordSetName(),
                                               _rkey.toString());

        return retval;
    }

    protected void assignRecord(int recordPos, Record record)
    {
        // Set the _records reference.
        _records[recordPos] = record;

        // Only existing, unmodified records register a modification dependency. The primary slot
        // registers under the bio's key; other slots register under the independent part of the
        // record's first key. A null record just clears the slot.
        if (record != null && record.exists() && !record.isModified())
        {
            _uow.addModificationDependency(record.getRecordSetType(),
                                           ((recordPos == 0) ? _rkey :
                                            record.getRecordKey(0).getIndependentKey()), this,
                                           _desc.getRefNum(1, recordPos));
        }
    }

    /**
     * Directly return the primary record for this bio. Do not take any
     * action on the bio.
     */
    final Record getPrimaryRecord()
    {
        try
        {
            // Existence is not enforced, so no RecordNotFoundException is expected from this call.
            return getPrimaryRecord(false);
        }
        catch (RecordNotFoundException ex)
        {
            // Not expected, since existence is not enforced here.
            _logger.error(ex);
            Assert.assertCondition(false, "Unexpected exception " + ex.getMessage());
            return null;
        }
    }

    /**
     * Static accessor to the primary record of another bio.
     */
    protected static Record getPrimaryRecord(BioImpl bio)
    {
        return bio.getPrimaryRecord();
    }

    public BioCollection getRelationships(final String attrPath, final Bio bio)
        throws EpiDataException
    {
        final AttributeType attrType = _desc.getLastAttributeType(attrPath);
        if (!(attrType instanceof ManyToManyRelMappedAttributeType)) {
            throw new EpiDataException(
                                       "EXP_DATA_ATTR_NOT_MANY_TO_MANY",
                                       "getRelationship called for an attribute path ''{0}'' that does not resolve to a many-to-many bio collection.",
                                       new Object[] { attrPath });
        }
        final ManyToManyRelMappedAttributeType m2mat = (ManyToManyRelMappedAttributeType) attrType;
        final ManyToManyRelationshipTypeElement relElem = m2mat
                .getRelationshipElement();
        // A bio that is not a BioImpl fails in castToBioImpl before any key is built.
        final BioImpl bioImpl = castToBioImpl(bio);
        final RelationshipTypeElement[] rtes = new RelationshipTypeElement[] {
                relElem.getSourceRelationshipTypeElement(getType()),
                relElem.getDestinationRelationshipTypeElement(bioImpl
                        .getType()), };
        // Both keys are built from the forward elements. Index 0 is this bio's side and index 1 is
        // the given bio's side, and the same order is kept in rtes.
        final RecordKey[] recordKeys = new RecordKey[2];
        recordKeys[0] = _desc.getKeyForRelMappedBio(rtes[0]
                .getDestinationFieldSet(), this, true, false);
        recordKeys[1] = _desc.getKeyForRelMappedBio(rtes[1]
                .getDestinationFieldSet(), bioImpl, true, false);

        // Reverse the elements only after both keys are built, because each key was taken from the
        // destination field set of the forward element. The collection query then uses the
        // elements in the reverse direction.
        for (int i = 0; i < rtes.length; i++) {
            rtes[i] = rtes[i].getReverseElement();
        }
        return _uow.getBioCollection(relElem, recordKeys, rtes, true, true,
                                     false);
    }

    /**
     * This is equivalent to calling "getLabel(attrPath, false)".
     * 
     * @param attrPath
     *            the attribute path to get the label for
     * @return the label value for the bio attribute
     * @exception EpiDataException
     *                thrown if the attribute path is invalid, the attribute has no attribute
     *                domain, or the label cannot be retrieved.
     */
    public Object getLabel(final String attrPath) throws EpiDataException {
        return getLabel(attrPath, false);
    }

    /**
     * This is equivalent to calling "getLabel(attrPath, isOldValue, 2)", where label type 2
     * takes the label from the dropdown contents of the attribute domain.
     * 
     * @param attrPath
     *            the attribute path to get the label for
     * @param isOldValue
     *            set to true to use the old value, or false to use the current (new) value of
     *            the attribute.
     * @return the label value for the bio attribute
     * @exception EpiDataException
     *                thrown if the attribute path is invalid, the attribute has no attribute
     *                domain, or the label cannot be retrieved.
     */
    public Object getLabel(final String attrPath, final boolean isOldValue)
        throws EpiDataException
    {
        return getLabel(attrPath, isOldValue, 2);
    }

    /**
     * Gets the label value for an attribute through its attribute domain.
     * <P>
     * Label type 2 takes the label from the dropdown contents of the attribute domain; any
     * other label type is translated and requires a lookup attribute domain.
     * @param attrPath
     *            the attribute path to get the label for
     * @param isOldValue
     *            set to true to use the old value, or false to use the current (new) value of
     *            the attribute.
     * @param labelType
     *            the label type to get, as described above
     * @return the label value for the attribute
     * @exception EpiDataException
     *                thrown if the attribute path is invalid, the attribute has no attribute
     *                domain, the label type needs a lookup attribute domain the attribute does
     *                not have, or the label cannot be retrieved.
     */
    public Object getLabel(final String attrPath, final boolean isOldValue,
            final int labelType) throws EpiDataException
    {
        if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_BIO_GET_ATTRLABEL",
                          "Get label called for ''{0}.{1}''",
                          SuggestedCategory.DATA_MAPPING, getTypeName(), attrPath);
        }

        // operation 2: get label
        return processAttrPath(attrPath, isOldValue, true, 0, 2,
                               labelType, null, false, false, null);
    }

    private Object getLabel(final int attrIndex, final boolean isOldValue,
            int labelType) throws EpiDataException
    {
        // The value is read before the attribute domain is checked. A null value is passed to the
        // dropdown or lookup as a null string.
        final Object value = getAttribute(attrIndex, true, isOldValue, true);
        final AttributeDomain ad = getBioDescriptor().getAttributeType(
                                                                       attrIndex)
                .getAttributeDomain();
        if (ad == null) {
            throw new EpiDataException(
                                       "EXP_DATA_LABEL_ON_NULL_ATTRDOM",
                                       "Calling get/setLabel on attribute ''{0}.{1}'' which has a null attribute domain",
                                       new Object[] { getTypeName(),
                                               _desc.getAttributeName(attrIndex)
                                                });
        }

        Object o = null;
        try {
            if (labelType == 2) {
                o = ad.getDropdownContents().getLabel(
                                                      new DropdownContentsContextImpl(
                                                              _uow,
                                                              _uow.getUserLocale()),
                                                      (value != null) ? value
                                                              .toString()
                                                              : null);
            } else {
                // Every label type except 2 is translated before use. Only a lookup attribute
                // domain can serve it.
                labelType = ValueBioImpl.translateLabelType(labelType);

                if (!(ad instanceof LookupAttributeDomain)) {
                    throw new EpiDataException(
                                               "EXP_DATA_LABEL_NOT_LOOKUP_BASED",
                                               "Calling get/setLabel with a lookup-based label type on attribute ''{0}.{1}'' which is not based on a lookup attribute domain.",
                                               new Object[] {
                                                       getTypeName(),
                                                       _desc
                                                               .getAttributeName(attrIndex)
                                                        });
                }
                final LookupAttributeDomain lad = (LookupAttributeDomain) ad;
                o = lad.getLookupValue((value != null) ? value.toString()
                                               : null,
                                       lad.getDataType(), labelType);
            }
        } catch (final EpiException ex) {
            throw new EpiDataException(
                                       "EXP_RETRIEVE_LABEL_FROM_VALUE",
                                       "Error retrieving label for value in attribute domain",
                                       null, ex);
        }
        return o;
    }

    /**
     * Sets the given label for an attribute by converting it to the corresponding data value
     * using the attribute's attribute domain.
     * <P>
     * This is equivalent to calling "setLabel(attrPath, labelValue, isOldValue, 2)"
     * 
     * @param attrPath
     *            the attribute path to set the label for
     * @param labelValue
     *            the label value to set for the attribute
     * @param isOldValue
     *            set to true to use the old value, or false to use the current (new) value of
     *            the attribute.
     * @exception EpiDataException
     *                thrown if the attribute path is invalid, the attribute has no attribute
     *                domain, or the value cannot be retrieved for the label.
     */
    public void setLabel(final String attrPath, final Object labelValue,
            final boolean isOldValue) throws EpiDataException
    {
        setLabel(attrPath, labelValue, isOldValue, 2);
    }

    /**
     * Sets the given label for an attribute by converting it to the corresponding data value
     * using the attribute's attribute domain.
     * <p>
     * Label type 2 converts the label through the dropdown contents of the attribute domain;
     * any other label type is translated and requires a lookup attribute domain.
     * @param attrPath
     *            the attribute path to set the label for
     * @param labelValue
     *            the label value to set for the attribute path
     * @param isOldValue
     *            set to true to use the old value, or false to use the current (new) value of
     *            the attribute.
     * @param labelType
     *            the label type to set, as described above
     * @exception EpiDataException
     *                thrown if the attribute path is invalid, the attribute has no attribute
     *                domain, the label type needs a lookup attribute domain the attribute does
     *                not have, or the value cannot be retrieved for the label.
     */
    public void setLabel(final String attrPath, final Object labelValue,
            final boolean isOldValue, final int labelType)
        throws EpiDataException
    {
        if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_BIO_SET_ATTRLABEL",
                          "Set label called for ''{0}.{1}''",
                          SuggestedCategory.DATA_MAPPING, getTypeName(), attrPath);
        }
        // operation 3: set label
        processAttrPath(attrPath, isOldValue, true, 0, 3,
                        labelType, labelValue, false, false, null);
    }

    /**
     * Sets the given label for an attribute by converting it to the corresponding data value
     * using the attribute's attribute domain.
     * <P>
     * This is equivalent to calling "setLabel(attrPath, labelValue, false)"
     * @param attrPath
     *            the attribute path to set the label for
     * @param value
     *            the label value to set for the attribute
     * @exception EpiDataException
     *                thrown if the attribute path is invalid, the attribute has no attribute
     *                domain, or the value cannot be retrieved for the label.
     */
    public void setLabel(final String attrPath, final Object value)
        throws EpiDataException
    {
        setLabel(attrPath, value, false);
    }

    private void setLabel(final int attrIndex, final Object labelValue,
            final boolean isOldValue, final int labelType)
        throws EpiDataException
    {
        final AttributeDomain ad = _desc.getAttributeType(attrIndex)
                .getAttributeDomain();
        if (ad == null) {
            throw new EpiDataException("EXP_DATA_LABEL_ON_NULL_ATTRDOM",
                         "Calling get/setLabel on attribute ''{0}.{1}'' which has a null attribute domain",
                          new Object[] { getTypeName(),
                          _desc.getAttributeName(attrIndex) });
        }

        try {
            Object value = null;
            // A null label becomes a null value without consulting the dropdown contents.
            if (labelType == 2) {
                value = ((labelValue == null) ? null : ad
                        .getDropdownContents().getValue(
                                                     new DropdownContentsContextImpl(
                                                            _uow,
                                                            _uow.getUserLocale()),
                                                     labelValue.toString()));
            } else {
                final int translatedLabelType = ValueBioImpl
                        .translateLabelType(labelType);
                if (!(ad instanceof LookupAttributeDomain)) {
                    throw new EpiDataException(
                                    "EXP_DATA_LABEL_NOT_LOOKUP_BASED",
                                    "Calling get/setLabel with a lookup-based label type on attribute ''{0}.{1}'' which is not based on a lookup attribute domain.",
                                    new Object[] { getTypeName(),
                                                   _desc.getAttributeName(attrIndex) });
                }
                final LookupAttributeDomain lad = (LookupAttributeDomain) ad;

                value = lad.getLookupValue(
                                           (labelValue != null) ? labelValue
                                                   .toString() : null,
                                           translatedLabelType, lad
                                                   .getDataType());
            }

            // setAttribute runs inside the try, so its EpiException is also reported as a failure
            // to get the value for the label.
            setAttribute(attrIndex, value, isOldValue);

        } catch (final EpiException ex) {
            throw new EpiDataException(
                                       "EXP_RETRIEVE_VALUE_FROM_LABEL",
                                       "Error retrieving value for label in attribute domain",
                                       null, ex);
        }
    }

    /**
     * Only records flagged delete-on-bio-delete are touched. Index 0 is the primary record and is
     * used as loaded. Secondary records are loaded on demand and skipped if they do not exist in
     * the source.
     */
    private void internalDelete(final int obsoleteFlag) throws EpiDataException {
        for (int i = 0; i < _desc.getNumRecords(); i++) {
            if (_desc.getIsDeleteOnBioDelete(i)) {
                if (i > 0) {
                    if (_records[i] == null) {
                        assignRecord(i, _desc.getRecordUsingRecordNum(i, -1,
                                                                      true,
                                                                      false, this));
                    }
                    // a secondary record that does not exist has nothing to delete
                    if (!_records[i].exists()) continue;
                }
                Record record = _records[i];
                final RecordSetType rst = record.getRecordSetType();
                ModifiedRecord mrecord;
                // An unmodified record is first copied into a modified record in the unit of work.
                // Only the modified copy can be marked deleted.
                if (!record.isModified()) {
                    mrecord = _uow.createModifiedRecord(record);
                } else {
                    mrecord = (ModifiedRecord) record;
                }
                // This check comes after the modified record is created and after earlier records
                // in the loop may already be marked. An exception here can therefore leave some
                // records of this bio marked deleted.
                if (!rst.allowsLogicalDelete()
                        && (obsoleteFlag == 1)) {
                    throw new EpiDataException(
                                       "EXP_DATA_CANNOT_OBSOLETE_EXCEPTION",
                                       "Bio of type '{0}' cannot be obsoleted",
                                       new Object[] { getTypeName() });
                }
                // skip records that are already in one of the deleted states
                if ((mrecord.getRecordState() != Record.RECORD_STATE_NEW_DELETED)
                        && (mrecord.getRecordState() != Record.RECORD_STATE_DELETED)
                        && (mrecord.getRecordState() != Record.RECORD_STATE_OBSOLETED)
                        && (mrecord.getRecordState() != Record.RECORD_STATE_NOT_FOUND)) {
                    // Dependencies are handled only for records that this call actually marks. A
                    // record that is already in a deleted state triggers neither step again.
                    mrecord.markDeleted(needLogicalDelete(rst, obsoleteFlag));
                    _uow.handleRelDependencies(mrecord);
                }
            }
        }
        // The delete is registered even if every record was skipped.
        registerDeleteWithUOW();
    }

    /**
     * Marks the BioImpl, starting from its actual (most derived) type and going up through
     * its superclass instances, as logically or physically deleted.
     * <p>
     * The obsoleteFlag argument can be set to one of the following values:
     * <ul>
     * <li>0 - use the record set default to decide whether to mark the records logically
     *          or physically deleted</li>
     * <li>1 - mark the records logically deleted; record set types that do not allow
     *          logical deletes cause an exception</li>
     * <li>2 - mark the records physically deleted</li>
     * </ul>
     * <p>
     * @param obsoleteFlag
     *            specifies the obsoleteFlag (see above) to use when deleting this bio
     * @exception EpiDataException
     *                thrown if a problem occurred marking the BioImpl for deletion
     */
    public void delete(final int obsoleteFlag) throws EpiDataException {
        if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_BIO_DELETE",
                          "Delete called for ''{0}'', obsolete flag = {1}",
                          SuggestedCategory.DATA_MAPPING, getTypeName(),
                          IntegerConstants.getInteger(obsoleteFlag));
        }

        // Deletion starts at the most derived subclass instance. It then walks up the "superclass"
        // attribute, so subclass records are marked before the records of their superclasses.
        final BioType type = getActualType();
        BioImpl bio = castTo(type);
        do {
            bio.internalDelete(obsoleteFlag);
            // The walk stops at the first type that is not a subclass. That type is the root of
            // the hierarchy.
            bio = bio.getType().isSubclass() ? castToBioImpl(bio.getAttribute(bio._desc.getAttributeIndex("superclass"),
                                       true, false, false)) : null;
        } while (bio != null);
    }

    /**
     * Marks the BioImpl, and its superclass instances if any, as deleted, using the record
     * set default to decide between a logical and a physical delete.
     * <p>
     * This is equivalent to calling "delete(0)"
     * <p>
     * @exception EpiDataException
     *                thrown if a problem occurred marking the BioImpl for deletion
     */
    public void delete() throws EpiDataException {
        delete(0);
    }

    public boolean isDeleted(final int obsoleteFlag) {
        return isDeleted(obsoleteFlag, false);
    }

    public boolean isDeleted(final int obsoleteFlag, final boolean oldValue)
    {
        Record record = getPrimaryRecord();

        final boolean needLogicalDelete = needLogicalDelete(record
                .getRecordSetType(), obsoleteFlag);
        // A pending delete in this unit of work counts only for the current value. With oldValue
        // set, it is ignored and the original record decides.
        if (!oldValue && record.isMarkedDeleted(needLogicalDelete)) { return true; }
        // A new record was never in the source, so it cannot be deleted there.
        if (record.isNew()) { return false; }

        record = record.getOriginalRecord();
        if (record.isMarkedDeleted(needLogicalDelete)) {
            return true;
        }
        RecordSetType rst = record.getRecordSetType();
        Record fetchedRecord = record;

        // the record state is unknown, so fetch the key and logical delete fields
        if (record.getRecordState() == Record.RECORD_STATE_HOLLOW) {
            Assert.assertCondition(rst.hasPrimaryKey());
            // Only the first primary key field is fetched, plus the logical delete field when the
            // record set has one. That is enough to learn whether the row exists and whether it is
            // marked.
            final Field[] fields = new Field[rst.allowsLogicalDelete() ? 2 : 1];
            fields[0] = rst.getPrimaryKeyFieldSet().getFieldAt(0);
            if (rst.allowsLogicalDelete()) {
                fields[1] = rst.getField(rst.getLogicalDeleteFieldIndex());
            }

            // Try to get the record from the source
            try {
                record.fetchFields(fields, _uow);
            } catch (final RecordNotFoundException ex) {
                final Throwable ex2 = ex.findDeepestNestedException();
                // A not-found error with a nested cause is a real failure, not a missing row. It
                // is rethrown as an unchecked EpiDataError because this method declares no checked
                // exceptions.
                if (ex2 != ex) { throw new EpiDataError(ex) ; }
                // no record; so it is deleted
                fetchedRecord = ImmutableRecord
                        .getNonExistentRecordInstance();
            } catch (final EpiDataException ex) {
                throw new EpiDataError(ex);
            }
        }

        // A row missing from the source is purged from the cache and reported as deleted, whatever
        // the obsoleteFlag.
        if (!fetchedRecord.exists()) {
            purgeFromCache(record, 0);
            return true;
        }
        return fetchedRecord.isMarkedDeleted(needLogicalDelete);
    }

    public boolean isDeleted() {
        return isDeleted(0);
    }

    protected boolean isDeletedInThisUOW(final int obsoleteFlag) {
        Record record = getPrimaryRecord();
        boolean needLogicalDelete = needLogicalDelete(record
                .getRecordSetType(), obsoleteFlag);
        // This is only true when the delete was marked in this unit of work. If the local cache
        // holds a different record for the same primary key, that record must also be marked
        // deleted.
        if (record.isModified() && record.isMarkedDeleted(needLogicalDelete)) {
            final Record otherRec = _uow.getRecordFromLocalCache(
                                                record.getRecordSetType(),
                                                record.getRecordKey(0),
                                                0);
            if (otherRec == null) { return true; }
            if (record.equals(otherRec)) { return true; }
            record = otherRec;
            if (record.isModified()
                    && record.isMarkedDeleted(needLogicalDelete)) { return true; }
        }
        return false;
    }

    protected boolean primaryRecordExists() {
        // Both the bio and the source version of its primary record must exist.
        return (exists() && getPrimaryRecord().getOriginalRecord().exists());
    }

    protected void cascadeDelete() throws EpiDataException {
        // A bio that is physically deleted removes its cascaded bios physically too. Otherwise
        // each cascaded bio uses its own record set default (flag 0).
        final boolean isRemoved = isDeleted(2);

        final int[] attrsToDelete = _desc.getCascadeDeleteIndexes();
        for (int i = 0; i < attrsToDelete.length; i++) {
            if (_desc.isAttributeTypeBio(attrsToDelete[i])) {
                final BioImpl bio = castToBioImpl(getAttribute(
                                                       attrsToDelete[i],
                                                       true,
                                                       false,
                                                       false));
                if (bio != null) {
                    bio.delete(isRemoved ? 2 : 
                        0);
                }
            } else {
                // bio collection
                final BioCollection bc = (BioCollection) getAttribute(
                                                           attrsToDelete[i],
                                                           true,
                                                           false,
                                                           false);

                // Each row is an Object[] whose element 0 is the bio for the requested "Bio"
                // attribute.
                final Object[] bios = bc.getAttributes(new String[] { "Bio" });
                for (int j = 0; j < bios.length; j++) {
                    final BioImpl bio = castToBioImpl(((Object[]) bios[j])[0]);
                    bio.delete(isRemoved ? 2 : 
                        0);
                }
            }
        }
    }

    public Bio cast(final String bioTypeName) throws BioClassCastException,
            EpiDataException
    {
        return castTo(bioTypeName);
    }
    
    protected BioImpl castTo(final String bioTypeName) throws BioClassCastException,
            EpiDataException
    {
        BioType bioType = getBioTypeFromName(bioTypeName, _uow);
        return castTo(bioType);
    }

    private BioImpl castTo(final BioType bioType) throws BioClassCastException,
            EpiDataException
    {
        if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_BIO_CASTTO",
                          "Casting BIO of type ''{0}'' to type ''{1}''",
                          SuggestedCategory.DATA_MAPPING, getTypeName(), bioType.getName());
        }

        if (getType().isSuperclassType(bioType)) {
            BioImpl superClassBio = this;
            // Go up the tree to find the target bio type.
            while (superClassBio != null
                    && !superClassBio.getType().equals(bioType)) {
                superClassBio = castToBioImpl(superClassBio.getBio("superclass"));
            }
            // A null while walking up means a subclass row has no superclass row. This is treated
            // as bad source data, not as a cast failure.
            if (superClassBio == null) { throw new EpiDataUserException(
                                                "EXP_DATA_BAD_SUPERCLASS_DATA",
                                                "An instance of a BIO type ''{0}'' does not have a corresponding superclass instance. This error is caused by bad data in the data source. Please inform your E.piphany administrator about this error",
                                                new Object[] { getTypeName() }); }
            return superClassBio;
        }

        // Go down the chain of subclasses until one of them has the target Bio type.
        BioImpl subClassBio = this;
        // Each step first checks that the current actual type still descends from the target. A
        // cast to an unrelated type therefore fails with BioClassCastException instead of walking
        // on.
        while (true) {
            final BioType type = subClassBio.getActualType();
            if (!type.isSuperclassType(bioType)) {
                throw new BioClassCastException(type.getName(), bioType
                        .getName());
            }

            final BioImpl bio = subClassBio.getSubclassBio();
            if (bio.getType().equals(bioType)) return bio;
            subClassBio = bio;
        }
    }

    public String getActualTypeName() throws EpiDataException {
        return getActualType().getName();
    }

    private BioType getActualType() throws EpiDataException {
        if (!getType().isSuperclass()) { return getType(); }
        // Get the deepest subclass in the chain
        BioImpl subClassBio = this;
        BioType subClassType;
        while (true) {
            subClassType = subClassBio.getSubclassBioType();
            // The walk stops when the subclass type has no subclasses of its own. It also stops
            // when the discriminator resolves to the current type, meaning the instance belongs to
            // that intermediate type itself.
            if (!subClassType.isSuperclass()
                    || subClassType.equals(subClassBio.getType())) { return subClassType; }
            subClassBio = subClassBio.getSubclassBio();
        }
    }

    public boolean isSuperclass(final String bioTypeName)
            throws EpiDataException
    {
        BioType bioType = getBioTypeFromName(bioTypeName, _uow);
        return getType().isSuperclassType(bioType);
    }

    protected final static BioType getBioTypeFromName(final String bioTypeName,
            final UnitOfWorkImpl uow)
        throws EpiDataException
    {
        // An unknown name is reported as an exception, so callers never get a null type.
        final BioType bioType = uow.getApplication().getMetadata().getBioType(
                                                           bioTypeName);
        if (bioType == null) {
            throw new EpiDataException(
                                        "EXP_DATA_INVALID_BIO_TYPE",
                                        "No BIO definition with the name ''{0}'' exists.",
                                        new Object[] { bioTypeName });
        }

        return bioType;
    }
    
    private BioType getSubclassBioType() throws
            EpiDataException
    {
        final String attrName = getType().getSubclassAttributeType().getName();
        final int index = _desc.getAttributeIndex(attrName);
        final Object attrValue = getAttribute(index, true, false, false);
        BioType subclassType = getType().getSubclassType(attrValue);
        // If no subclass matches the discriminator value, an abstract type cannot have instances
        // of its own, so the data is reported as bad. A concrete type is taken as the instance's
        // own type.
        if (subclassType == null) {
            if (getType().isAbstract()) { throw new EpiDataUserException(
                                                "EXP_DATA_INVALID_SUBCLASS_DATA",
                                                "An instance of the BIO type ''{0}'' has an invalid value [{1}] for the subclass identification attribute ''{2}''. This error is caused by bad data in the data source. Please inform your E.piphany administrator about this error",
                                                new Object[] {
                                                        getTypeName(),
                                                        attrValue, attrName }); }
            subclassType = getType();
        }
        return subclassType;
    }
    
    
    private BioImpl getBioUsingRelationship(final BioDescriptor targetBioDesc,
            final RelationshipTypeElement rte, final boolean fetchIfNotInCache,
            final FetchStatus fetchStatus, final boolean isOldValue,
            final int loc, final boolean checkPermissions)
        throws EpiDataException
    {
        BioImpl relMappedBio = null;

        final Record primaryRecord = getPrimaryRecord();

        // Phase 1. Get the foreign key from this related BIO
        final BioDescriptor descriptor = _desc;
        RecordKey rkey = descriptor.getFK(
                isOldValue ? primaryRecord.getOriginalRecord() : primaryRecord,
                               null, rte, null, _uow, fetchIfNotInCache);

        // assert that we don't have a state of; fetchIfNotInCache = true and
        // rkey
        // is null.
        Assert.assertCondition(rkey != null || !fetchIfNotInCache);

        // A null key is allowed only when fetching was not requested. A null key means the key
        // could not be found without a fetch, so the caller is told through fetchStatus that
        // nothing was fetched.
        if (rkey == null) {
            if (fetchStatus != null) {
                fetchStatus._fetched = false;
                return null;
            } else {
                return null;
            }
        }

        // A key with any null field means the relationship is empty, so null is returned.
        // fetchStatus is left as fetched, because the lookup is complete and found nothing.
        for (int i = 0; i < rkey.getNumFields(); i++) {
            if (rkey.getValueForField(i) == null) return null;
        }

        // Phase 2. Now retrieve the Bio using the key
        
        // lazy fetching is allowed only if the source rows cannot be unjoined
        final boolean lazyFetchOK = !rte.areSourceUnjoinedRowsAllowed();
        final RecordSetType rst = targetBioDesc
                .getPrimaryRecordSetType();
        boolean needToQuery = false;

        // Without a relationship type the bio cannot be found from the record key in hand,
        // so it has to be found by a query
        if (rte.getRelationshipType() == null) {
            needToQuery = true;
        } else {
            final FieldSet destFieldSet = rte.getDestinationFieldSet();
            boolean isKeyPK = destFieldSet.isPrimaryKey();
            // An alternate key is turned into the primary key only when the target record is
            // already in the local cache. Otherwise isKeyPK stays false and the bio is found by a
            // query below.
            if (destFieldSet.isAlternateKey()) {
                final Record r = _uow.getRecordFromLocalCache(rst, rkey,
                                                destFieldSet.getKeyNum());
                if (r != null) {
                    rkey = r.getRecordKey(0);
                    isKeyPK = true;
                }
            }
            if (isKeyPK) {
                // Find the related row
                try {
                    final boolean keyHasArtificialFields = rkey
                            .hasArtificialFields();
                    relMappedBio = _uow.getBioByKey(rkey, targetBioDesc,
                                                    fetchIfNotInCache, lazyFetchOK,
                                                    checkPermissions);
                    // If the key has artificial fields and no bio is found, the result counts as a
                    // known absence and not an unfetched one. This holds even when fetching was
                    // not requested.
                    if (keyHasArtificialFields && (relMappedBio == null)) {
                        relMappedBio = _nonExistentBio;
                    } else if (!lazyFetchOK && (relMappedBio != null)
                            && (relMappedBio != _nonExistentBio)) {
                        // When lazy fetching is not allowed, a related bio that is logically
                        // deleted (flag 1) is treated as absent. The check uses the old or current
                        // state to match isOldValue.
                        if (relMappedBio.isDeleted(1, isOldValue)) {
                            relMappedBio = _nonExistentBio;
                        }
                    }
                } catch (final BioNotFoundException ex) {
                    // A not-found error counts as absence only when its deepest cause is a record
                    // or bio not-found error. Any other cause is rethrown unchanged.
                    final Throwable ex2 = ex.findDeepestNestedException();
                    if ((ex2 instanceof RecordNotFoundException)
                            || (ex2 instanceof BioNotFoundException)) {
                        relMappedBio = _nonExistentBio;
                    } else {
                        throw ex;
                    }
                }
                Assert.assertCondition(relMappedBio != null
                        || !fetchIfNotInCache);
                if ((relMappedBio == null) && (fetchStatus != null)) {
                    fetchStatus._fetched = false;
                }
                // loc -1 means no dependency is recorded, as in the subclass lookup. Old values
                // never record dependencies either.
                if ((relMappedBio != null) && (loc != -1) && !isOldValue) {
                    //make record in which a rel mapped bio was found dependent on the primary record of this and the
                    //primary record of the bio that was found
                    addDependency(_desc
                            .getPrimaryRecordSetType(), _rkey,
                                  _desc.getRefNum(0, loc));
                    if (relMappedBio != _nonExistentBio) {
                        addDependency(rte.getDestinationFieldSet()
                                .getRecordSetType(), rkey.getIndependentKey(),
                                      _desc.getRefNum(0, loc));
                    }
                }
            } else {
                needToQuery = true;
            }
        }
        if (needToQuery) {
            final BioCollection coll = _uow.getBioCollection(targetBioDesc,
                    rte, rkey, fetchIfNotInCache, isOldValue);
            Assert.assertCondition(coll != null || !fetchIfNotInCache);
            if ((coll == null) && (fetchStatus != null)) {
                fetchStatus._fetched = false;
            }
            if (coll != null) {
                // Zero matches is a known absence, and one match is the related bio. Two or more
                // matches mean duplicate source data, which is reported as a user error, since a
                // bio-mapped attribute can hold only one bio.
                if (coll.size() == 0) {
                    relMappedBio = _nonExistentBio;
                } else if (coll.size() == 1) {
                    relMappedBio =  castToBioImpl(coll.elementAt(0));
                } else {
                    // If the collection size is > 1, then throw an exception
                    throw new EpiDataUserException(
                                           "EXP_DATA_DUPLICATE_DATA",
                                           "Found multiple bios for a BIO mapped attribute ''{0}.{1}'', key = {2}. This error is caused by bad data in the data source. Please inform your E.piphany administrator of this error",
                                           new Object[] { getTypeName(),
                                                   targetBioDesc
                                                           .getBioType().getName(),
                                                   getRecordKey() });
                }
                //make record in which a rel mapped bio was found dependent on
                //the primary record of this
                if (loc != -1 && !isOldValue) {
                    addDependency(_desc.getPrimaryRecordSetType(), _rkey, _desc
                                    .getRefNum(0, loc));
                    if (relMappedBio != _nonExistentBio) {
                        addDependency(rte.getDestinationFieldSet()
                                .getRecordSetType(), relMappedBio.getRecordKey()
                                .getIndependentKey(), _desc
                                .getRefNum(0, loc));
                    }
                }
            }
        }
        // _nonExistentBio marks a lookup that ran and found no row, so fetchStatus stays true.
        // This differs from null, which means the lookup was not done. Callers get null in both
        // cases and must check fetchStatus to tell them apart.
        return (relMappedBio != _nonExistentBio) ? relMappedBio : null;
    }
    
    private BioImpl getSubclassBio() throws
            EpiDataException
    {
        final BioType subclassType = getSubclassBioType();
        // An instance of the type itself has no subclass row to follow.
        if (subclassType.equals(getType())) { return this; }
        final RelationshipTypeElement rte = ((RelMappedAttributeType) subclassType
                .getAttributeType("superclass"))
                .getRelationshipTypeElement();
        final RelationshipTypeElement reverseRTE = rte.getReverseElement();
        // The subclass's "superclass" relationship is followed in reverse, from this row to the
        // subclass row. Fetching is forced and permissions are not checked, so a null result can
        // only mean missing data.
        final BioImpl subclassBio = getBioUsingRelationship(subclassType
                .getBioDescriptor(), reverseRTE, true, null, false, -1, false);
        if (subclassBio != null) {
            return subclassBio;
        } else {
            throw new EpiDataUserException(
                                   "EXP_DATA_NO_SUBCLASS_INSTANCE",
                                   "An instance of the BIO type ''{0}'' with key = {1} has no related subclass instance for subclass type {2}. This error is caused by bad data in the data source. Please inform your E.piphany administrator about this error.",
                                   new Object[] { getTypeName(),
                                           getRecordKey(), subclassType.getName() });
        }
    }

    /**
     * Flag 1 is always logical and flag 2 is always physical. Any other flag is logical only if
     * the record set allows logical deletes and makes them the default. For example, flag 0 on a
     * record set that does not allow logical deletes gives a physical delete.
     */
    public boolean needLogicalDelete(final RecordSetType rst,
            final int obsoleteFlag)
    {
        // 1: logical, 2: physical, otherwise the record set default
        return ((obsoleteFlag == 1) ? true : 
            ((obsoleteFlag == 2) ? false :
             (rst.allowsLogicalDelete()
                && rst.isLogicalDeleteDefault())));
    }

    public boolean isNewBio() {
        // A record that was created and then deleted in this unit of work still counts as new.
        return getPrimaryRecord().isNewOrNewDeleted();
    }

    // Attributes that are not mapped to records are stored here.
    protected Object[] _otherAttributes;

    /** References made from this bio instance to other bio instances */
    protected Set _recordedReferences = new HashSet();
    /**
     * Names of the attributes which have values set upon them.
     * Relevant only if <code>isNewBio()</code> is <code>true</code>.
     */
    protected SortedSet _attributeReferences = new ListSortedSet();

    /**
     * Signals an attempt to set the value of a key field to null.
     */
    private static class SetKeyFieldException extends EpiDataUserException {
        /** The RecordSetType which the field belongs to */
        private String _rstName;
        /** The field name */
        private String _fieldName;

        /**
         * Constructor for SetKeyFieldException
         *
         * @param rstName The RecordSetType name that the field belongs to
         * @param fieldName The field name
         */
        private SetKeyFieldException(String rstName, String fieldName) {
            super("EXP_DATA_KEY_FIELD_NULL", //$NON-NLS-1$
                  "Trying to set an PK field ''{0}.{1}'' to null.", //$NON-NLS-1$
                  new Object[]{rstName, fieldName});
            // Kept so the wrapping constructor can name the key field in its own message.
            _rstName = rstName;
            _fieldName = fieldName;
        }

        /**
         * Constructor for SetKeyFieldException which reports the BIO attribute
         *   whose set caused a primary key field to be set to null.
         *
         * @param ex The SetKeyFieldException that occurred when trying to set a PK field
         * @param bioName The BIO type name of the BIO being set
         * @param attrName The name of the attribute being set
         * @param value The value that was being set
         */
        private SetKeyFieldException(SetKeyFieldException ex, String bioName, String attrName,
                                     Object value) {
            // Reports the BIO attribute whose set led to the null key field. A null value is shown
            // as the text "null".
            super("EXP_DATA_KEY_FIELD_NULL_BIO", //$NON-NLS-1$
                  "Trying to set the BIO attribute ''{0}.{1}'' to {2} "
                  + "will result in setting a primary key field ''{3}.{4}'' to null.", //$NON-NLS-1$
                  new Object[]{bioName, attrName, value != null ? value : "null", //$NON-NLS-1$
                               ex._rstName, ex._fieldName});
        }
    }

    /**
     *  Attempt to redo any recorded references (i.e. bio relationships) that have been undone prior to
     *  this point within a UnitOfWork.
     */
    protected void redoRecordedReferences(Collection recordedReferences, boolean recordRelationships) throws EpiDataException {
        _logger.debug("LOG_DATA_REDO_RECORDED_REFS",
                      "Redoing recorded references for bio of type {0}.",
                      SuggestedCategory.DATA_MAPPING,
                      new Object[] { getActualTypeName() });
        // iterate over a copy; the original collection is restored with the same references afterwards
        List backupRecordedReferences = new ArrayList(recordedReferences);
        Iterator i = backupRecordedReferences.iterator();
        while (i.hasNext()) {
            RecordedReference ref = (RecordedReference) i.next();
            // extract the bios and make sure they are not null
            BioImpl referredBio;
            BioImpl referringBio;
            // For an external reference this bio is the target and the other bio holds the
            // attribute. If that bio is not in memory, it is fetched by its reference.
            if (ref.isExternal()) {
                referredBio = this;
                referringBio = castToBioImpl(ref.getBio());
                if (referringBio == null)
                    referringBio = castToBioImpl(_uow.fetchBio(ref.getBioRef()));
            } else {
                referredBio = (BioImpl) ref.getBio();
                if (referredBio == null)
                    referredBio = castToBioImpl(_uow.fetchBio(ref.getBioRef()));
                referringBio = this;
            }
            // find the index of the attribute for which this is a reference
            String attrName = ref.getAttributeName();
            int attrIndex = referringBio._desc.getAttributeIndex(attrName);
            // if the attribute belongs to a superclass, walk up to the
            // superclass bio that holds this attribute
            while (referringBio._desc.isSuperclassAttribute(attrIndex)) {
                referringBio = castToBioImpl(referringBio.getAttribute("superclass", true, false, false));
                attrIndex = referringBio._desc.getAttributeIndex(attrName);
            }
            boolean isBioCollection = ref.isBioCollection();
            _logger.debug("LOG_DATA_REDO_RECORDED_REF",
                          "Redoing recorded ref: {0}, {1}",
                          SuggestedCategory.DATA_MAPPING,
                          referredBio.getActualTypeName(), attrName);
            if (!isBioCollection) {
                // set the relationship, don't check to see if we are already related
                referringBio.setRelationship(attrIndex, referredBio, false, recordRelationships);
            } else {
                referringBio.modifyBioCollection(attrIndex, referredBio, ref.isRemove(), false, recordRelationships, null);
            }
        }
        // add the redone references back in. (keep order)
        recordedReferences.clear();
        recordedReferences.addAll(backupRecordedReferences);
    }


    /**
     *  Go through each recorded reference on this BIO and undo it.
     *  Only the references that were actually undone are kept as the
     *  recorded references of this BIO.
     */
    protected void undoRecordedReferences() throws EpiDataException {
        _logger.debug("LOG_DATA_UNDO_RECORDED_REFS",
                      "Undoing recorded references for bio of type {0}.",
                      SuggestedCategory.DATA_MAPPING,
                      new Object[] { getActualTypeName() });
        // work on a copy of our recorded references; references that were not undone are removed from the copy,
        // which then replaces _recordedReferences.
        Set recordedReferences = new HashSet(_recordedReferences);
        Iterator i = recordedReferences.iterator();
        while (i.hasNext()) {
            RecordedReference ref = (RecordedReference) i.next();
            BioImpl referredBio;
            BioImpl referringBio;
            if (ref.isExternal()) {
                referredBio = this;
                referringBio = castToBioImpl(ref.getBio());
            } else {
                referredBio = castToBioImpl(ref.getBio());
                referringBio = this;
            }
            // find the index of the attribute for which this is a reference
            String attrName = ref.getAttributeName();
            int attrIndex = referringBio._desc.getAttributeIndex(attrName);
            // if the attribute belongs to a superclass, walk up to the
            // superclass bio that holds this attribute
            while (referringBio._desc.isSuperclassAttribute(attrIndex)) {
                referringBio = castToBioImpl(referringBio.getAttribute("superclass", true, false, false));
                attrIndex = referringBio._desc.getAttributeIndex(attrName);
            }
            boolean isBioCollection = ref.isBioCollection();
            _logger.debug("LOG_DATA_UNDO_RECORDED_REF",
                          "Undoing recorded ref: {0}, {1}",
                          SuggestedCategory.DATA_MAPPING,
                          referredBio.getActualTypeName(), attrName);
            boolean undidRelationship = false;
            // if we updated a reference to an object, then just replace it w/ the old value, otherwise remove it
            if (!isBioCollection) {
                Object oldValue;
                // A new bio has no stored old value, so undoing leaves the relationship null.
                if (referringBio.isNewBio()) {
                    oldValue = null;
                } else {
                    oldValue = referringBio.getAttribute(attrName, true, true);
                }
                Object currValue = referringBio.getAttribute(attrName, false, false);
                // only roll this back if it has not already been reverted for some other reason
                if (currValue == referredBio) {
                    referringBio.setRelationship(attrIndex, castToBioImpl(oldValue), false, false);
                    undidRelationship = true;
                }
            } else {
                // For a collection, the reverse element is followed from the referred bio. The
                // membership is only removed if it still leads back to the referring bio.
                BioImpl currValue = referredBio.getBioUsingRelationship(referringBio._desc,
                                                                        referringBio._desc.getRelationshipTypeElement(attrIndex).getReverseElement(),
                                                                        false, null, false, -1, false);
                if (currValue == referringBio) {
                    // only roll this back if it has not already been reverted for some other reason
                    referringBio.modifyBioCollection(attrIndex, referredBio, true, false, false, null);
                    undidRelationship = true;
                }
            }
            // If the relationship is right to left, reset the destination fields of the referred record
            RelationshipTypeElement rte = referringBio._desc.getRelationshipTypeElement(attrIndex);
            // Only for right-to-left relationships, and only when something was undone, do the
            // destination fields get their old values back.
            if (!rte.isLeftToRight() && undidRelationship) {
                // Unset the dependent field.
                ModifiedRecord destRecord = (ModifiedRecord) referredBio.getPrimaryRecord();
                FieldSet destFieldSet = rte.getDestinationFieldSet();
                boolean valueHasChanged = false;

                // restore the old value of each destination field
                if (!valueHasChanged) {
                    Iterator fields = destFieldSet.getFields();
                    while (fields.hasNext()) {
                        Field field = (Field) (fields.next());
                        int pos = field.getFieldIndex();
                        Assert.assertCondition(destRecord.getRecordSetType().equals(destFieldSet.getRecordSetType()));
                        Object oldValue = destRecord.getFieldOldValue(pos);
                        // Do modification
                        destRecord.modifyField(pos, oldValue);
                    }
                }
            }
            if (!undidRelationship) {
                i.remove();
            }
        }
        _recordedReferences = recordedReferences;
    }


    // True while this BIO is preserved; afterSave() then leaves its records alone.
    protected boolean                   _isPreserved = false;
/**
 * Set to false only by the constructor that builds a bio from stored keys and revisions without
 * loading its records.
 */
protected boolean _accessed = true; // is the bio accessed?
private IExtension _extension;
private Perms _permissions = null;
private boolean _attributesUpdated[] = null;
private final ReadOnlyBio _readOnlyWrapper;

  private Object processAttrPath(String attrPath, List pathList, boolean isOldValue,
                                 boolean checkPermissions, int typeToCast, int operation,
                                 // set operations
                                 int labelType, Object attrValue, boolean recordAttributeRefs,
                                 // collection
                                 boolean remove, String manyToManyRole) throws EpiDataException {
    // b walks the path, starting at this bio; errors still report this bio's type name with the
    // full path, so messages stay relative to where the call began.
    BioImpl b = this;
    // process all items in the path except the last one.
    int pathListSize = pathList != null ? pathList.size() : 1;
    for (int i = 0; i < pathListSize - 1; i++) {
      AttributePathParser.AttributeItem item = (AttributePathParser.AttributeItem)pathList.get(i);
      Object obj = b.processAttrPathElem(item.getItemType(), item.getAttributeName(), item,
        isOldValue, checkPermissions, labelType, attrPath, this.getTypeName());
      // A null intermediate bio ends the walk. Get operations (0 and 2) return null, but every
      // other operation has nothing to write into, so it throws.
      if (obj == null) {
        // get operations (0 and 2) simply yield null
        if (operation == 0 || operation == 2) {
          return null;
        }
        throw new EpiDataException("EXP_DATA_BIO_SET_PATH_NULL",
                                   "Cannot get to attribute ''{0}.{1}'', one of the BIOs in the path is null",
                                   new Object[] {this.getTypeName(), attrPath});
      }
      // Only the last item may be a non-bio value; every earlier item must lead to another bio.
      if (!(obj instanceof Bio)) {
        throw new EpiDataInvalidAttrException(attrPath, this.getTypeName());
      }

      // cast to BioImpl
      b = castToBioImpl(obj);
    }

    AttributePathParser.AttributeItem lastItem = null;
    int lastItemType;
    String lastAttrName;
    if (pathList != null) {
      lastItem = (AttributePathParser.AttributeItem)pathList.get(pathList.size() - 1);
      lastItemType = lastItem.getItemType();
      lastAttrName = lastItem.getAttributeName();
    } else {
      // A plain name is treated as item type 0.
      lastItemType = 0;
      lastAttrName = attrPath;
    }

    // check that the operation is valid for the last item
    if (!isOperationValid(lastItemType, operation)) {
      throw new EpiDataInvalidAttrException("EXP_DATA_INV_ATTR_LASTOP",
                                            "The last element in the attribute path ''{0}'' for bio type ''{1}'' is invalid for the current operation",
                                            new Object[] {attrPath, this.getTypeName()}, null);
    }

    // process the last item (item type 6 is a reverse relation)
    int attrIndex = b._desc.getAttributeIndex(lastAttrName);
    // A reverse relation (type 6) is not a stored attribute of b, so an index of -1 is expected
    // for it. Any other item type must name a real attribute.
    if ((attrIndex == -1) && (lastItemType != 6)) {
      throw new EpiDataInvalidAttrException(attrPath, this.getTypeName());
    }

    switch (operation) {
      case 0:
        // check that the attribute types of get methods are valid

        switch (typeToCast) {
        case 1:
          // verify that the type is stringable
          if (lastItemType == 6 || !b._desc.isAttributeTypeStringable(attrIndex)) {
            throw new EpiDataException("EXP_DATA_GET_STRING",
                                       "getString() called on attribute ''{0}.{1}'', type {1}\n\tCan call getString() only on attribute types that can be cast to string",
                                       new Object[] {getTypeName(), attrPath, lastAttrName});
          }
          break;
        case 2:
          {
            boolean ok = true;
            if (lastItemType == 6) {
              AttributePathParser.RevRelItem rri = (AttributePathParser.RevRelItem) lastItem;
              // For a reverse relation, the declared relation attribute decides whether the result
              // is a single bio.
              RelMappedAttributeType rma = getRMAttrForRevRel(b.getBioDescriptor().getBioType(),
                                                              rri.getBioTypeName(),
                                                              rri.getAttributeName());
              if (!rma.isBio()) {
                ok = false;
              }
            } else if (!b._desc.isAttributeTypeBio(attrIndex)) {
              ok = false;
            }
            if (!ok) {
              throw new EpiDataException("EXP_DATA_GET_BIO",
                                         "getBio() called on attribute ''{0}.{1}'', type {1}\n\tCan call getBio() only on attributes of type BIO",
                                         new Object[] {getTypeName(), attrPath,
                                                       _desc.getAttributeName(attrIndex)});
            }
            break;
          }
        case 3:
          {
            boolean ok = true;
            if (lastItemType == 6) {
              AttributePathParser.RevRelItem rri = (AttributePathParser.RevRelItem) lastItem;
              RelMappedAttributeType rma = getRMAttrForRevRel(b.getBioDescriptor().getBioType(),
                                                              rri.getBioTypeName(),
                                                              rri.getAttributeName());
              if (!rma.isBioCollection()) {
                ok = false;
              }
            } else if (!b._desc.isAttributeTypeBioCollection(attrIndex)) {
              ok = false;
            }
            if (!ok) {
              throw new EpiDataException("EXP_DATA_GET_BC",
                                         "getBioCollection() called on attribute ''{0}.{1}'', type {1}\n\tCan call getBioCollection() only on attributes of type BIOCOLLECTION",
                                         new Object[] {getTypeName(), attrPath,
                                                       _desc.getAttributeName(attrIndex)});
            }
            break;
          }
        }
        // Any typeToCast other than 1, 2 or 3 skips the type check and reads the value as it is.
        return b.processAttrPathElem(lastItemType, lastAttrName, lastItem, isOldValue,
                                     checkPermissions, labelType, attrPath, this.getTypeName());
      // A set on a label item (type 1) sets the label, not the attribute value.
      case 1:
        // item type 1 is a label
        if (lastItemType != 1) {
          b.setAttribute(attrIndex, attrValue, isOldValue, recordAttributeRefs);
          break;
        }
        // else, fall through to set the label
      case 3:
        b.setLabel(attrIndex, attrValue, isOldValue, labelType);
        break;
      case 2:
        {
          // Operation 2 always reads the label of the last attribute, whatever item type the path
          // ended with.
          AttributePathParser.LabelItem labelItem = new AttributePathParser.LabelItem(lastAttrName);
          return b.processAttrPathElem(1, lastAttrName, labelItem, isOldValue,
                                       checkPermissions, labelType, attrPath, this.getTypeName());
        }
      case 4:
        // The collection member goes through castToBioImpl, so a value bio joins this unit of work
        // and null stays null.
        b.modifyBioCollection(attrIndex, castToBioImpl(attrValue), remove, isOldValue,
                              manyToManyRole);
        break;
    }

    // Set and collection operations always return null.
    return null;
  }

  public BioAttributeMetadata[] getBioAttributeMetadata() throws EpiDataException {
    return _uow.getBioAttributeMetadata(this.getType());
  }

  public BioAttributeMetadata getBioAttributeMetadata(String attrPath) throws EpiDataException {
    return _uow.getBioAttributeMetadata(this.getType(), attrPath);
  }

  public BioMetadata getBioMetadata() {
    return _uow.getBioMetadata(this.getType());
  }

  public Bio getReadOnlyBio() {
    return _readOnlyWrapper;
  }

  public boolean havePermissions(int permType) throws EpiDataException {
    return _uow.havePermissions(permType, _desc);
  }

  public boolean havePermissions(String attributeName, int permType) throws EpiDataException {
    return _uow.havePermissions(permType, _desc, _desc.getAttributeIndex(attributeName));
  }

  public boolean haveDynamicPermissions(int permType, String userID) throws EpiDataException {
    BioType bioType = this.getType();
    IBioQueryExpression ibqe = null;
    // Codes 100, 101 and 102 select the read, update and delete filters. Any other code is an
    // error, not a denial.
    switch (permType) {
      case 100:
        ibqe = bioType.getReadPermissionsFilter();
        break;
      case 101:
        ibqe = bioType.getUpdatePermissionsFilter();
        break;
      case 102:
        ibqe = bioType.getDeletePermissionsFilter();
        break;
      default:
        throw new EpiDataError("EXP_INVALID_DYNAMIC_PERM_TYPE", "Invalid dynamic perm type specified {0}", new Object[] { new Integer(permType) });
    }
    // A type with no filter for this permission grants it to everyone.
    if (ibqe == null) {
      return true;
    } else {
      // create a new uow
      UnitOfWorkImpl uow = null;
      try {
        // The check runs in a separate unit of work, so delegating the user does not change this
        // bio's own unit of work. If the constructor throws, uow stays null and nothing is closed.
        uow = new UnitOfWorkImpl(_uow.getApplicationName(), UnitOfWork.TRANSACTION_TEMP, _uow.getUserInfo().getUserContext());
        // set the delegate id
        EpnyUserContextImpl ctxt = (EpnyUserContextImpl) uow.getUserInfo().getUserContext().getUserContext();
        ctxt.setDelegatedUserId(userID);
        // The delegated id is cleared in the inner finally, before the outer finally closes uow.
        // Both steps run even when the query throws.
        try {
          BioRef bioRef = this.getBioRef();
          QueryExpression permQE = ibqe.getQueryExpression(bioType.getName(), uow.getUserInfo().getUserContext());
          // A filter that yields no expression for this user grants the permission.
          if (permQE == null) {
            return true;
          } else {
            // add a statement to test for this bio
            QueryExpression bioQE = new ComparisonExpression(new AttributeElement(bioType.getName()), BooleanOperator.EQUALS, new StaticAttributeElement(bioRef));
            // ANDing the filter with equality on this bio's ref means the query finds at most this
            // bio. A non-empty result means the user passes the filter.
            QueryExpression qe = new AndQueryExpression(new QueryExpression[] { permQE, bioQE });
            // create the query
            Query query = new Query(uow, uow.getMetadata(), bioType, qe);
            // Permission checks are turned off on the query because the filter is already part of
            // qe.
            query.setCheckStaticPermissions(false);
            query.setCheckDynamicPermissions(false);
            // run the query
            return uow.findByQuery(query).size() > 0;
          }
        } finally {
          ctxt.setDelegatedUserId(null);
        }
      } finally {
        if (uow != null) {
          uow.close();
        }
      }
    }
  }

    public static BioImpl getNonExistentInstance() {
        return _nonExistentBio;
    }

private Boolean _isReadAllowedByRowPerms = null;	

    /**
     * 
     * @return true if the bio exists, false otherwise
     */
    public boolean exists() {
        // A bio exists only once it has a record key.
        return _rkey != null;
    }

    protected void addBioState(UnitOfWorkStateImpl uows,
                               boolean keepUncommittedData) throws EpiDataException {
        BioState bs = getBioState(keepUncommittedData);

        if (bs == null) {
            return;
        }

        uows.addBioState(bs);
    }


    protected BioState getBioState(boolean keepUncommittedData) throws EpiDataException {
        // An unaccessed bio contributes no state unless uncommitted data is kept.
        if (!_accessed && (!keepUncommittedData)) {
            return null;
        }
        
        // If subclass of interest is not same as that of the bio passed in, 
        // this can't be a part of the BioState object.
        if (!getActualType().equals(getType())) {
            return null;
        }

        if (!isNewBio()) {
            int numRecords = _desc.getNumRecords();
            Object[] rkeys = new Object[numRecords];
            int[] revs = new int[numRecords];
            boolean hasState = false;

            for (int i = 0; i < numRecords; i++) {
                Record record = _records[i];
                if ((record == null) || !record.exists()) {
                    rkeys[i] = null;
                    revs[i] = -1;
                } else {
                    // Each record slot carries its key values and revision, and a missing record
                    // gets null and -1. Example: with two records and the second absent, rkeys is
                    // [k0, null] and revs is [r0, -1].
                    rkeys[i] = record.getRecordKey(0).getKeyValues();
                    revs[i] = record.getRevisionNum();
                    // hasState ends up true only if some existing record has a revision other than
                    // -1. Without that, and without keepUncommittedData, no state is returned.
                    hasState = hasState || (revs[i] != -1);
                }
            }

            boolean readAllowedByRowPerms = 
                (_isReadAllowedByRowPerms == null) ? false : _isReadAllowedByRowPerms;

            // Delete flag 1 is tested before delete flag 2, and both come before the update check,
            // so a bio deleted in this UOW is never reported as modified.
            if (keepUncommittedData && isDeletedInThisUOW(1)) { 
                return new DeletedBioStateImpl(getTypeName(), rkeys, revs,
                                           readAllowedByRowPerms, 1);
            }

            if (keepUncommittedData && isDeletedInThisUOW(2)) { 
                return new DeletedBioStateImpl(getTypeName(), rkeys, revs,
                                           readAllowedByRowPerms, 2);
            }
            
            if (keepUncommittedData && hasBeenUpdated()) {
                int numAttrUpdated =
                        (_attributesUpdated == null) ? 0
                                                     : _attributesUpdated.length;
                List attrNames = new ArrayList(numAttrUpdated);
                List attrValues = new ArrayList(numAttrUpdated);

                for (int i = 0; i < numAttrUpdated; i++) {
                    if (_attributesUpdated[i]) {
                        String attrName = _desc.getAttributeName(i);

                        BioType bioType = _desc.getBioType();
                        AttributeType attrType = null;
                        boolean doneSearching = false;
                        // look the attribute up on the type, then on its superclasses
                        while (attrType == null && !doneSearching) {
                            attrType = bioType.getAttributeType(attrName);
                            if (bioType.isSubclass()) {
                                bioType = bioType.getSuperclass();
                            }
                            else {
                                doneSearching = true;
                            }
                        }
                        Assert.assertCondition ((attrType != null), "Attribute type not found for attribute name "+attrName);
                        int mappingType = attrType.getMappingType();

                        // Only updateable attributes with mapping type 1 or 2 are captured. Their
                        // values are read through get(), not taken from the flags.
                        if (attrType.isUpdateable() &&
                                ((mappingType == 1) ||
                                (mappingType == 2))) {
                            attrNames.add(attrName);
                            attrValues.add(get(attrName));
                        }
                    }
                }

                // Replace each referenced BIO with its BIO reference.

                for (Iterator iter = _recordedReferences.iterator();
                     iter.hasNext(); ) {
                    RecordedReference ref = (RecordedReference) iter.next();
                    BioImpl bio = castToBioImpl(ref.getBio());
                    // This changes the entries of _recordedReferences in place. After the call
                    // each reference holds only its bio ref and its bio is null.
                    ref.setBioRef(bio.getBioRef());
                    ref.setBio(null);

                }

                // If nothing was captured, this falls through and the bio is reported as saved
                // rather than modified.
                if (attrNames.size() > 0 || _recordedReferences.size() > 0) {

                      return new ModifiedBioStateImpl(getTypeName(), rkeys, revs,
                                                    readAllowedByRowPerms, _recordedReferences.toArray(), 
                                                    (String[]) attrNames.toArray(new String[0]),
                                                    attrValues.toArray());
              }
            }
            if (!hasState && !keepUncommittedData) {
                return null;
            }
            return new SavedBioStateImpl(getTypeName(), rkeys, revs,
                                         readAllowedByRowPerms);
        } else {
            // A new bio reports the attributes it accessed, not its update flags.
            int numAttrRefs = _attributeReferences.size();
            List attrNames = new ArrayList(numAttrRefs);
            List attrValues = new ArrayList(numAttrRefs);

            for (Iterator iter = _attributeReferences.iterator();
                 iter.hasNext(); ) {
                String attrName = (String) iter.next();

                BioType bioType = _desc.getBioType();
                AttributeType attrType = null;
                boolean doneSearching = false;
                // look the attribute up on the type, then on its superclasses
                while (attrType == null && !doneSearching) {
                    attrType = bioType.getAttributeType(attrName);
                    if (bioType.isSubclass()) {
                        bioType = bioType.getSuperclass();
                    }
                    else {
                        doneSearching = true;
                    }
                }
                Assert.assertCondition ((attrType != null), "Attribute type not found for attribute name "+attrName);
                int mappingType = attrType.getMappingType();

                if (attrType.isUpdateable() &&
                        ((mappingType == 1) ||
                        (mappingType == 2))) {
                    attrNames.add(attrName);
                    attrValues.add(get(attrName));
                }
            }

            // Replace each referenced BIO with a BIO reference;
            // new target BIOs are referenced through the UOW.

            for (Iterator iter = _recordedReferences.iterator();
                 iter.hasNext(); ) {
                RecordedReference ref = (RecordedReference) iter.next();
                BioImpl bio = castToBioImpl(ref.getBio());

                if (!bio.isNewBio()) {
                    ref.setBioRef(bio.getBioRef());
                    ref.setBio(null);
                } else {
                    // A target bio that is itself new has no persistent ref yet, so its ref comes
                    // from the UOW's registration of that bio.
                    ref.setBioRef(_uow.getBioRefForRegisteredNewBio(bio));
                    ref.setBio(null);
                }
            }

            int internalKey = _uow.getInternalKeyForRegisteredNewBio(this);

            return new NewBioStateImpl(getTypeName(), _recordedReferences.toArray(),
                                       (String[]) attrNames.toArray(new String[0]),
                                       attrValues.toArray(),
                                       internalKey, _isPreserved);
        }

    }

    protected boolean haveReadPermissions() throws EpiDataException {
        return haveReadPermissions(-1);
    }

    private boolean haveReadPermissions(int index) throws EpiDataException {
        if (isNewBio()) {
            return true;
        }

        // The UOW check with permission type 0 runs first. A denial there wins over any row- or
        // attribute-level result.
        if (!_uow.havePermissions(0, _desc,
                                  index)) {
            return false;
        }
        
        if (index == -1) {
            // The row-level result is computed once and cached for the life of this bio.
            // setReadAllowed can also set it without evaluation.
            if (_isReadAllowedByRowPerms == null) {
                // With no read query expression the row is readable. Otherwise the expression is
                // evaluated against this bio for the current user.
                if (_desc.getReadQE() == null) {
                    _isReadAllowedByRowPerms = true;
                } 
                else  {

                    IBioQueryExpression bqe = _desc.getReadQE();
                    QueryExpression qe = null;
                    qe = (bqe != null) ? bqe.getQueryExpression(getType().getName(), 
                                                            _uow.getUserInfo().getUserContext())
                                   : null;
                    _isReadAllowedByRowPerms = ((qe == null) || 
                                            qe.evaluateExpression(this, true, false, 
                                            _uow.getUserInfo())) ?  true : false;

                }
            }
            return _isReadAllowedByRowPerms;

        } else {
            // attribute-level read permission: only checked when the
            // attribute has its own read query expression.

            if (_desc.getReadQE(index) == null) {
                return true;
            } 
            else {
                return getPermsObject().isReadAllowed(index);
            }
        }
    }

    protected void setReadAllowed() {
        setReadAllowed(-1);
    }

    protected void setReadAllowed(int index) {
        if (index == -1) {
            _isReadAllowedByRowPerms = true;
        }
        else {
            getPermsObject().setReadAllowed(index);
        }
    }
    
    private void registerPermsAttributeUpdate(int index) throws EpiDataException {
        if (isNewBio()) {
            return;
        }

        // Only attributes that have their own update query expression are recorded, and new bios
        // are skipped.
        if (_desc.getUpdateQE(index) == null) {
            return;
        }
        
        getPermsObject().registerUpdate(index);
    }    

    /**
     * Synchronized so that concurrent callers share one Perms instance.
     */
    private synchronized Perms getPermsObject() {
        if (_permissions == null) {
            _permissions = new Perms();
        }
        return _permissions;
    }

    protected boolean[] getPermsAttributeUpdates() {
        return _permissions == null ? null : _permissions._permsAttributeUpdates;
    }


    protected IBioQueryExpression getUpdateQE() throws EpiDataException {
        IBioQueryExpression bioQE = _desc.getUpdateQE();
        boolean permsAttributeUpdates[] = getPermsAttributeUpdates();
        // Returns null when there is neither a bio-level expression nor any flagged attribute.
        // Example: a bio-level expression plus flagged attributes 2 and 5 give a list of three
        // expressions.
        if (bioQE == null && permsAttributeUpdates == null) {
            return null;
        }
        ArrayList qes = new ArrayList();
        if (bioQE != null) qes.add(bioQE);
        if (permsAttributeUpdates != null) {
            for (int i = 0; i < permsAttributeUpdates.length; i++) {
                if (permsAttributeUpdates[i])  qes.add (_desc.getUpdateQE(i));
            }
        }
        
        return new BioQueryExpressionList(qes);
    }

    protected IBioQueryExpression getDeleteQE() {
        return _desc.getDeleteQE();
    }

    protected PermissionDeniedException.PermissionDeniedElement getPermRow(int permType, boolean isStatic) {
        PermissionDeniedException.PermissionDeniedElement row = new PermissionDeniedException.PermissionDeniedElement();
        
        row._bioTypeName = getTypeName();
        // A new bio has no record key, so "NEW" is used as its key string.
        row._keyString = isNewBio() ? "NEW" : _rkey.toString();
        row._permType = permType;
        row._isStatic = isStatic;
        return row;
    }
    
    protected int hasRecord(Record record) {
        for (int i = 0; i < _records.length; i++) {
            if (record.equals(_records[i])) {
                // Returns 1 for a match in the first slot, 2 for a match in any later slot, and 0
                // for no match. The argument must be non-null, because equals is called on it.
                return (i == 0) ? 1 : 2;
            }
        }
        return 0;
    }


    // get the rmat that is the reverse of the rmat represented by bioTypeName and the attr name
    // the bioTypeName passed must be the name of the targetBio of the rmat.
    // the attrName passed must be the name of the reverse of the rmat.
    private RelMappedAttributeType getRMAttrForRevRel(BioType prevBioType, String bioTypeName, String attrName) throws EpiDataException {
        BioType bt = getBioTypeFromName(bioTypeName, _uow);
        AttributeType at = bt.getAttributeType(attrName);  
        if (at != null) {
            if (at instanceof RelMappedAttributeType) {
                return ((RelMappedAttributeType)at).getReverseAttributeType();
            }
            else if (at instanceof RelMappedIfcAttributeType) {
                // An interface-mapped attribute needs the type the path came from to choose its
                // reverse.
                return ((RelMappedIfcAttributeType)at).getReverseAttributeType(prevBioType);
            }
        } 
        // Reached both when the attribute is missing and when it is not rel-mapped.
        throw new EpiDataException("EXP_DATA_BAD_REVREL", "Bad @REV_REL() construct used in query, BIO ''{0}'' does not have rel mapped attribute ''{1}''",
                new Object[]{bioTypeName, attrName});
    }

    private Object processAttrPathElem(int itemType, String attrName,
        AttributePathParser.AttributeItem item, boolean isOldValue,
        boolean checkPermissions, int labelType, String attrPath,
        String topBioType) throws EpiDataException {
        int attrIndex = _desc.getAttributeIndex(attrName);
        // A reverse relationship item names an attribute of another type, so it skips the index
        // check and the value fetch.
        if (attrIndex == -1 &&
            (itemType != 6)) { // only a reverse relationship item may name an attribute this bio lacks
            throw new EpiDataInvalidAttrException(attrPath,topBioType);
        }
        Object val = null;
        if (itemType != 6) {
            val = getAttribute(attrIndex, true, isOldValue, checkPermissions);
        }
        switch (itemType) {
            case 0:
                return val;
            case 1:
                return getLabel(attrIndex, isOldValue, labelType);
            case 2:
                if (_desc.isAttributeTypeBio(attrIndex)) {
                    try {
                        return castToBioImpl(val)
                            .cast(((AttributePathParser.CastItem)item).
                            getBioTypeName());
                    } catch (BioClassCastException ex) {
                        return null;
                    }
                } else {
                    throw new EpiDataInvalidAttrException(attrPath,topBioType);
                }
            case 3:
            case 4:
            case 5:
                // Filter, index and aggregate items are valid only on a bio collection attribute.
                if (_desc.isAttributeTypeBioCollection(attrIndex)) {
                    BioCollection coll = (BioCollection)val;
                    if (itemType == 3) {
                        AttributePathParser.FilterItem fItem = (AttributePathParser.FilterItem)item;
                        BioCollection filteredColl = coll.filter(new com.quaretec.shr.data.bio.Query(coll.getBioTypeName(),
                                fItem.getQExpr(), fItem.getSortOrder()));
                        switch (fItem.getFilterType()) {
                            case 0: {
                                // At most one row is requested. The row's first column is the bio,
                                // so this yields the first element of the filtered collection, or
                                // null.
                                Object[] vals = filteredColl.getAttributes(new
                                    String[] { "Bio" }, 0, 1);
                                return (vals.length > 0) ? ((Object[])
                                    vals[0])[0] : null;
                            }
                            case 1: {
                                int size = filteredColl.size();
                                // Filter type 1 yields the last element. Filter type 2 asserts
                                // that at most one element matched.
                                return size > 0 ?
                                    filteredColl.elementAt(size - 1) : null;
                            }
                            case 2: {
                                int size = filteredColl.size();
                                Assert.assertCondition(size <= 1);
                                return (size > 0 ? filteredColl.elementAt(0) :
                                        null);
                            }
                                //no default block... 
                        }
                    } else if (itemType == 4) {
                        AttributePathParser.IndexItem indexItem = (AttributePathParser.
                            IndexItem)item;
                        Object[] vals = coll.getAttributes(new String[] {
                            "Bio" }, indexItem.getIndex(), 1);
                        return (vals.length > 0) ? ((Object[])vals[0])[0] :
                            null;
                    } else if (itemType == 5) {
                        AttributePathParser.AggItem aggItem = (AttributePathParser.
                            AggItem)item;
                        int aggOp = aggItem.getAggOp();
                        String aggAttr = aggItem.getAggAttr();
                        // Every aggregate except count (op 0) needs an attribute to aggregate on.
                        if (aggOp != 0 &&
                            aggAttr == null) {
                            throw new EpiDataInvalidAttrException(attrPath,topBioType);
                        }
                        switch (aggOp) {
                            case 0:
                                // Count returns coll.size(false), wrapped as an Integer.
                                return IntegerConstants.getInteger(coll.size(
                                    false));
                            case 1:
                                return coll.min(aggAttr);
                            case 2:
                                return coll.max(aggAttr);
                            case 3:
                                return coll.avg(aggAttr);
                            case 4:
                                return coll.sum(aggAttr);
                                //no default block...
                        }
                    }
                    Assert.assertCondition(false, "Unreachable code");
                    return null;
                } else {
                    throw new EpiDataInvalidAttrException(attrPath,topBioType);
                }
                            case 6: {
                        // @REV_REL(bioTypeName attrName): follow the reverse of the named
                        // rel mapped attribute back from this bio; yields a bio or a collection.
                        AttributePathParser.RevRelItem rri = (AttributePathParser.RevRelItem)item;

                        RelMappedAttributeType rma = getRMAttrForRevRel(getBioDescriptor().getBioType(), rri.getBioTypeName(), rri.getAttributeName());
                        // A single-valued reverse yields zero or one bio. Any other reverse yields
                        // a collection.
                        if (rma.isBio()) {
                            
                            // zero or one target bio, fetched through the relationship
                            return getBioUsingRelationship(rma.getTargetBioType().getBioDescriptor(),
                                    rma.getRelationshipTypeElement(), true, null, isOldValue, -1, checkPermissions);
                        }
                        else {
                            return getBioCollectionUsingRelationship(rma, true, isOldValue);
                        }
                    }

                default:
                    Assert.assertCondition(false, "Unreachable code");
                    return null;
        }
    }

    private BioCollectionInternal getBioCollectionUsingRelationship(RelMappedAttributeType rma,
            boolean fetchIfNotInCache, boolean isOldValue) throws EpiDataException {

        RecordKey rkey = _desc.getKeyForRelMappedBio(rma.getRelationshipTypeElement().getSourceFieldSet(), this,
                fetchIfNotInCache, isOldValue);

        // A null key is accepted only when fetching was not requested.
        Assert.assertCondition(rkey != null || !fetchIfNotInCache);
        if (rkey == null) return null;
        // a record key with any null field value yields no collection
        for (int i = 0; i < rkey.getNumFields(); i++) {
            // Any null key field means there is nothing to relate to, so null is returned without
            // a lookup.
            if (rkey.getValueForField(i) == null) return null;
        }

        return _uow.getBioCollection(rma.getTargetBioType().getBioDescriptor(),
                    rma.getRelationshipTypeElement(), rkey, fetchIfNotInCache, isOldValue);
    }

    private boolean isOperationValid(int itemType, int operation) {
        switch (operation) {
            case 0:
                return true;
            case 1:
                // Operation 0 is valid on any item. Operation 1 is valid on a plain attribute or a
                // label. Operations 2 to 4 are valid only on a plain attribute.
                return ((itemType == 0) ||
                        (itemType == 1));
            case 2:
            case 3:
            case 4:
                return (itemType == 0);
            default:
                Assert.assertCondition(false, "Unreachable code");
                return false;
        }
    }

    private Object processAttrPath(String attrPath, boolean isOldValue,
                                   boolean checkPermissions, int typeToCast,
                                   int operation, int labelType,
                                   Object attrValue, boolean recordAttributeRefs, boolean remove,
                                   String manyToManyRole) throws EpiDataException {
        try {
            return processAttrPath(attrPath,
                                   AttributePathParser.parsePath(attrPath),
                                   isOldValue, checkPermissions,
                                   typeToCast, operation, labelType, attrValue,
                                   recordAttributeRefs, remove, manyToManyRole);
        } catch (ParseException ex) {
            // Both kinds of parser failure become an invalid-attribute error for this bio's type,
            // keeping the cause.
            throw new EpiDataInvalidAttrException(attrPath,getTypeName(),ex);
        } catch (TokenMgrError tme) {
            throw new EpiDataInvalidAttrException(attrPath,getTypeName(),tme);
        }
    }

/**
 * Per-bio cache of read permissions. Each attribute's read query expression is evaluated at most
 * once per bio, and the result is kept until the bio is discarded.
 */
private class Perms {
	private boolean _permsAttributeUpdates[] = null;
	private boolean _readPerms[] = null;
	private boolean _readPermsComputed[] = null;

	/**
	 * Both arrays are allocated together under the lock, so a non-null _readPerms always has a
	 * matching _readPermsComputed of the same length.
	 */
	private synchronized void initReadPerms() {
		if (_readPerms == null) {
			_readPermsComputed = new boolean[_desc.getNumAttributes()];
			_readPerms = new boolean[_desc.getNumAttributes()];
		}
	}
	private boolean isReadAllowed(int attrIndex) throws EpiDataException {
		if (_readPerms == null) {
			initReadPerms();
		}
		// Index -1 carries no per-attribute rule and is always readable.
		if (attrIndex == -1)
			return true;
		int index = attrIndex;
		if (!_readPermsComputed[index]) {
			IBioQueryExpression bqe = _desc.getReadQE(index);
			// An attribute with no read expression, or one whose expression resolves to null, is
			// readable. Otherwise the expression is evaluated against this bio for the current
			// user.
			QueryExpression qe = bqe != null ? bqe.getQueryExpression(getType().getName(), _uow.getUserInfo().getUserContext()) : null;
			_readPerms[index] = qe == null ? true :
					qe.evaluateExpression(BioImpl.this, true, false, _uow.getUserInfo());
			_readPermsComputed[index] = true;
		}
		return _readPerms[index];
	}

	/**
	 * Marks the attribute readable and computed, so a later isReadAllowed does not evaluate the
	 * expression for it.
	 */
	private void setReadAllowed(int attrIndex) {
		if (_readPerms == null) {
			initReadPerms();
		}
		_readPerms[attrIndex] = true;
		_readPermsComputed[attrIndex] = true;
	}

    /**
     * The flag array is allocated once, on the first update, and sized to the descriptor's
     * attribute count. The index must lie within that range.
     */
    private void registerUpdate(int index){
      if ( _permsAttributeUpdates == null ) {
        synchronized (this) {
          if ( _permsAttributeUpdates == null ) {
            _permsAttributeUpdates = new boolean[_desc.getNumAttributes()];
            for ( int i = 0; i < _permsAttributeUpdates.length; i++ ) {
              _permsAttributeUpdates[i] = false;
            }
          }
        }
      }
      _permsAttributeUpdates[index] = true;
    }
}
/**
 * Wraps an existing record set. The stored key is the independent form of rkey. Both a missing
 * primary record and a RecordNotFoundException surface as BioNotFoundException, which reports the
 * key as passed in.
 */
protected BioImpl(UnitOfWorkImpl uow, BioDescriptor desc, RecordKey rkey, boolean ensureExistence)
      throws BioNotFoundException {
    _uow = uow;
    _desc = desc;
    _rkey = rkey.getIndependentKey();
    init(desc);
    _readOnlyWrapper = new ReadOnlyBio(this);
    try {
	    Record r = getPrimaryRecord(ensureExistence);
	    if (!r.exists()) {
				throw new BioNotFoundException(getTypeName(), rkey.toString(), null);
	    }
    }
    catch (RecordNotFoundException ex) {
    	throw new BioNotFoundException(getTypeName(), rkey.toString(), ex);
    }
  }

  /**
   * Builds a brand-new bio. Its primary record gets an artificial key from the unit of work, so
   * getBioRef refuses it until that key is replaced.
   */
  protected BioImpl(UnitOfWorkImpl uow, BioDescriptor desc) throws EpiDataException {
    _uow = uow;
    _desc = desc;
    init(_desc);
    RecordSetType rst = _desc.getPrimaryRecordSetType();
    ModifiedRecord mrecord = new ModifiedRecord(rst, uow.getNewArtificialKeyField());
    _records[0] = mrecord;
    List rtes = rst.getSessionCachedOneToManyRTEs();
	// A new record cannot yet have children, so each session-cached one-to-many collection is
	// registered as complete and empty from the start.
	for (int i=0; i < rtes.size(); ++i) {
		RelationshipTypeElement rte = (RelationshipTypeElement) rtes.get(i);
		Relationship rel = new Relationship(uow,new RelationshipTypeElement[]{rte},
			new RecordKey[] {mrecord.getRecordKey(0)}, 
			rte.getDestinationFieldSet().getRecordSetType(), 0, null, null);
		rel.setIsComplete();
		uow.addToRecordCollection(rte,mrecord.getRecordKey(0),null,rel);
	}
    _uow.addNewRecordToLocalCache(mrecord);
    // The key is read only after the record is in the local cache, so _rkey matches the cached
    // record's key.
    _rkey = mrecord.getRecordKey(0).getIndependentKey();
    _readOnlyWrapper = new ReadOnlyBio(this);
  }

  /**
   * Builds a bio lazily from stored keys. rkeys and revs are indexed by record number, and rkeys
   * must have one entry per record. Only the primary key is required; a null secondary key leaves
   * that record unassigned.
   */
  protected BioImpl(UnitOfWorkImpl uow, BioDescriptor desc, RecordKey rkeys[], int revs[]) {
    _uow = uow;
    _desc = desc;
    init(desc);
    _accessed = false;
    _rkey = rkeys[0];
    Assert.assertCondition(_desc.getNumRecords() == rkeys.length);
    if (_rkey == null) {
      throw new EpiDataError("EXP_DATA_BIOREF_NO_PKEY",
            "Trying to create a BIO of type ''{0}'' using a BIORef with no key for the primary record", new Object[] { _desc
                  .getName() });
    }
    for (int i = 0; i < _desc.getNumRecords(); i++) {
      RecordKey rkey = rkeys[i];
      if (rkey != null) {
        RecordSetType rst = _desc.getRecordSetType(i);
        // Reuses a record already cached in the unit of work, so that all bios share one instance
        // per key. Otherwise an immutable record is created and cached.
        Record record = _uow.getRecordFromLocalCache(rst, rkey, 0);
        if (record == null) {
          record = new ImmutableRecord(rst, rkey);
          _uow.addRecordToLocalCache(rst, record);
        }
        assignRecord(i, record);
        // Each secondary record is tied to the primary through the descriptor's reference number,
        // in both directions.
        if (i > 0) {
          addDependency(_desc.getPrimaryRecordSetType(), _rkey, _desc.getRefNum(1, i));
          addDependency(rst, rkey.getIndependentKey(), _desc
                .getRefNum(1, i));
        }
        // revs[i] becomes the original record's old revision number. It is read only for non-null
        // keys, but revs must still cover every such index.
        _records[i].getOriginalRecord().setOldRevisionNum(revs[i]);
      }
    }
    _readOnlyWrapper = new ReadOnlyBio(this);
  }

public UnitOfWork getUnitOfWork() {
    return _uow;
  }

  public UnitOfWorkImpl getUnitOfWorkImpl() {
    return _uow;
  }

  public BioType getType() {
    return _desc.getBioType();
  }

  public String getTypeName() {
    return getType().getName();
  }

  BioDescriptor getBioDescriptor() {
    return _desc;
  }

  /**
   * Create a bio, initializing attributes to their mapping metadata context default values, and
   * recursively creating/initializing superclasses as needed
   *
   * @param uow unit of work
   * @param bioTypeName bio type name
   * @return an array of BioImpl objects, with the subclass instance first
   * @throws EpiDataException
   */
  protected static BioImpl[] createBioWithDefaults(UnitOfWorkImpl uow, String bioTypeName)
        throws EpiDataException {

    // Defaults are applied only after the whole subclass and superclass chain exists and is
    // linked. This way, a default set through a path can reach the superclass bios.
    BioImpl[] bios = createBio(uow, bioTypeName);

    for (int i=0; i< bios.length; i++){
      BioImpl bio = bios[i];
      bio.initDefaults();
    }

    return bios;
  }

  /**
   *
   * @param uow unit of work
   * @param bioTypeName bio type name
   * @return an array of BioImpl objects, with the subclass instance first
   * @throws EpiDataException
   */
  private static BioImpl[] createBio(UnitOfWorkImpl uow, String bioTypeName)
        throws EpiDataException {

    if (_logger.isDebugEnabled()) {
      _logger.debug("LOG_CREATE_BIO", "Create a new BIO of type ''{0}''", 
            SuggestedCategory.DATA_MAPPING, bioTypeName);
    }
    BioType bioType = getBioTypeFromName(bioTypeName, uow);
    BioDescriptor desc = bioType.getBioDescriptor();
    // Both checks run before any record is created, so a rejected type leaves nothing in the unit
    // of work.
    if (!desc.getBioType().isCreateable()) {
      throw new EpiDataException("EXP_DATA_NOT_CREATEABLE_BIO_CREATE",
            "Trying to create an instance of a BIO which is marked as not createable - ''{0}''",
            new Object[] { bioTypeName });
    }

    if (desc.getBioType().isAbstract()) {
      throw new EpiDataException("EXP_DATA_ABSTRACT_BIO_CREATE",
            "Trying to create an instance of an abstract BIO type - ''{0}''",
            new Object[] { bioTypeName });
    }
    BioImpl bio = new BioImpl(uow, desc);
    BioImpl bioOrig = bio;

    // if this class is not a subclass, return a Bio that
    // wraps the newly created biorecord
    if (!bioType.isSubclass()) {
      // if this is a superclass, set initial value of the subclass attribute
      if (bioType.isSuperclass()) {
        String subclassTypeAttributeName =
              bioType.getSubclassAttributeType().getName();
        // For a root type that has subclasses, creating it directly gives the subclass attribute
        // an initial value of null.
        bio.set(subclassTypeAttributeName, null, false, false);
      }
      return new BioImpl[] { bio };
    }

    // If we get here, then we are constructing a bio which is a subclass, and
    // thus also is composed of
    // superclass bios, and their superclass bios, etc.
    ArrayList bios = new ArrayList();
    bios.add(bio);

    // in this loop we create the superclass bios and link each bio to its superclass
    while (bio !=null && bio.getType().isSubclass()) {
      BioType superclassType =bio.getType().getSuperclass();
      BioImpl superclassBio =null;

      // Is this relationship back to anywhere except itself
      int superclassAttrIndex =
        bio.getBioDescriptor().getAttributeIndex(
              "superclass");
      RelMappedAttributeType rmat =
            (RelMappedAttributeType) bio.getBioDescriptor().getAttributeType(
                  superclassAttrIndex);

      // With a self relationship, the superclass bio shares the subclass's record key.
      // ensureExistence is false because that record is new and still only in the cache.
      if (rmat.getRelationshipTypeElement().getRelationshipType().isSelfRelationship()) {
        // we are sharing records so we use the same key
        superclassBio =
              new BioImpl(uow, superclassType.getBioDescriptor(), bio
                    .getRecordKey(), false);
      }
      else {
        // create new, tie back later, when at right level
        superclassBio =
              new BioImpl(bio.getUnitOfWorkImpl(), superclassType
                    .getBioDescriptor());

        // set parent's superclass relationship
        bio.setRelationship(superclassAttrIndex, superclassBio, false,
              false);
      }

      bio =superclassBio;
      bios.add(bio);
    }

    // Set the initial value of the subclass attribute on the original bio
    // through the descriptor rather than through a relationship
    if (bioType.isSuperclass()) {
      String subclassTypeAttributeName =
            bioType.getSubclassAttributeType().getName();
      bioOrig.set(subclassTypeAttributeName, null, false, false);
    }

    // Walk the chain and set each superclass bio's subclass type attribute
    for (int i=0; i<bios.size()-1; i++) {
      bio =(BioImpl)bios.get(i);
      BioImpl superclassBio =(BioImpl)bios.get(i + 1);

      String subclassTypeAttributeName =
            superclassBio.getType()
                  .getSubclassAttributeType().getName();
      Object subclassTypeAttributeValue =
            bio.getType().getSubclassAttributeValue();
      superclassBio.set(subclassTypeAttributeName,
            subclassTypeAttributeValue, false, false);
    }

    // return the newly created bios, subclass first
    return (BioImpl[])bios.toArray(new BioImpl[0]);
  }

  /**
   * Arrays are sized from the descriptor: one slot per record and one per non-record attribute.
   */
  private void init(BioDescriptor desc) {
    _records = new Record[desc.getNumRecords()];
    _otherAttributes = new Object[desc.getNumNonRecordAttributes()];
    for (int i = 0; i < _records.length; i++) {
      _records[i] = null;
    }
    for (int i = 0; i < _otherAttributes.length; i++) {
      _otherAttributes[i] = null;
    }
  }

    private void initDefaults()
      throws EpiDataException {
      DefaultEvaluatorFactory fac
                  = DefaultEvaluatorFactory.getInstance();
      EpnyServiceContext ctxt
                  = _uow.getServiceContext();
      // A null default leaves the attribute untouched. Any evaluation failure aborts the whole
      // loop, so later attributes receive no defaults.
      for (Iterator attrs = getType().getAttributeTypes().iterator(); attrs.hasNext(); ){
        AttributeType attrType = (AttributeType)(attrs.next());
        try {
          Object defaultValue =
            attrType.getDefaultValue(
              fac.getDefaultEvaluatorContext(_uow, ctxt, attrType, 1));

          if (defaultValue != null) {
          	set(attrType.getName(), defaultValue);
          }
        }
        catch(EpiException e){
          // The cause is wrapped with the attribute and type names, so the failing default can be
          // identified.
          throw new EpiDataException(
                      "EXP_DATA_BIO_ATTR_DEFAULT_ERROR",
                      "An error was encountered while evaluating default value for attribute {0}, biotype {1}.",
                      new Object[]{
                          attrType.getName(),
                          getType().getName()
                      },
                      e
                  );

        }
      }
    }

  public BioRef getBioRef() throws EpiDataRefOnUnsavedBioException {
    return getBioRef(false);
  }

  public BioRef getBioRef(boolean withState) throws EpiDataRefOnUnsavedBioException{

    // Types whose primary record set has no primary key can never be referenced. This is raised as
    // an unchecked error rather than the declared exception.
    if (!_desc.getPrimaryRecordSetType().hasPrimaryKey()){
      throw new EpiDataError(
        "EXP_DATA_REF_ON_PKLESS_BIO",
        "getBioRef() called on a BIO of type ''{0}'' with primary record set type ''{1}'' which does not have a primary key.",
        new Object[]{
            getTypeName(),
            _desc.getPrimaryRecordSetType().getName()
        }
      );
    }

   // A new bio can get a ref once none of its key values is still an artificial key field.
   if (isNewBio()) {
      Object[] keyValues = _rkey.getKeyValues();
      for (int i=0; i<keyValues.length; i++){
         if(keyValues[i] instanceof ArtificialKeyField) {
         	throw new EpiDataRefOnUnsavedBioException(getTypeName(), isNewBio());
        }
      }
   }

    SavedBioState sbs = null;
    // Only a SavedBioState is attached to the ref. Any other state, or null, leaves the ref
    // without state.
    if (withState){
    	try {
    		BioState bs = getBioState(false);
	    	if(bs != null && bs instanceof SavedBioState){
	    		sbs = (SavedBioState) bs;
	    	}
    	} catch (EpiDataException e) {
    		// Failures while reading state are converted to an unchecked error.
    		throw new EpiDataError("EXP_BIO_REF_WITH_STATE", "Error Creating Bio State for BioRefWithState", null, e);
    		
    	}
    }
    
    return BioRefImpl.createBioRef(getTypeName(), _rkey, _uow
          .getApplication().getMetadata(), sbs);
  }

  public int getType(String attrPath) throws EpiDataException {
    return ValueBioImpl.getType(attrPath, _desc);
  }

  public Object get(String attrPath, boolean isOldValue, boolean checkPermissions)
        throws EpiDataException {
	return get(attrPath, isOldValue, checkPermissions, TYPE_OBJECT);
  }

  public Object get(String attrPath, boolean isOldValue) throws EpiDataException {
    return get(attrPath, isOldValue, true);
  }

  public Object get(String attrPath) throws EpiDataException {
    return get(attrPath, false);
  }

  protected Object[] get(String attrPaths[], boolean isOldValue, boolean computeHints)
        throws EpiDataException {
    return get(attrPaths, isOldValue, computeHints, true);
  }

  protected Object[] get(String attrPaths[], boolean isOldValue, boolean computeHints, boolean checkPermissions)
        throws EpiDataException {
    // Hints are set before any value is read, so that the reads below can use them for all paths
    // in the batch.
    if (computeHints) {
      _uow.setHints(_desc, attrPaths); // sets query hints
    }
    Object retval[] = new Object[attrPaths.length];
    for (int i = 0; i < attrPaths.length; i++) {
      retval[i] = get(attrPaths[i], isOldValue, checkPermissions);
    }
    return retval;
  }

  public Object[] get(String attrPaths[], boolean isOldValue) throws EpiDataException {
    return get(attrPaths, isOldValue, true); // compute hints
  }

  public Object[] get(String attrPaths[]) throws EpiDataException {
    return get(attrPaths, false); // isOldValue = false
  }

	private Object get(String attrPath, boolean isOldValue, boolean checkPermissions, int typeToCast) throws EpiDataException {
		if (_logger.isDebugEnabled()) {
			_logger.debug("LOG_BIO_GET_ATTR", "Get called for ''{0}.{1}''", SuggestedCategory.DATA_MAPPING,
					getTypeName(), attrPath);
		}
		return processAttrPath(attrPath, isOldValue, checkPermissions, typeToCast, OP_GET, OP_GETLABEL, null, false, false, null);
	}

	/**
	 * null stays null instead of becoming the string "null".
	 */
	public String getString(String attrPath) throws EpiDataException {
		Object attr = get(attrPath, false, true, TYPE_STRING);
		return attr != null ? attr.toString() : null;
	}

	public Bio getBio(String attrPath) throws EpiDataException {
		return (Bio) get(attrPath, false, true, TYPE_BIO);
	}

	public BioCollection getBioCollection(String attrPath) throws EpiDataException {
		return (BioCollection) get(attrPath, false, true, TYPE_BIOCOLLECTION);
	}

	public Object[] getCollectionAttributes(String collectionPath, String[] attrPaths) throws EpiDataException {
		BioCollection coll = getBioCollection(collectionPath);
		return coll.getAttributes(attrPaths);
	}
		
	public void set(String attrPath, Object value, boolean isOldValue, boolean recordAttributeRefs) throws EpiDataException {
		if (_logger.isDebugEnabled()) {
			_logger.debug("LOG_BIO_SET_ATTR", "Set called for ''{0}.{1}'', value {2}, class {3}",
					SuggestedCategory.DATA_MAPPING, getTypeName(), attrPath, value,
					value != null ? value.getClass().getName() : null);
		}		
		processAttrPath(attrPath, isOldValue, true, TYPE_OBJECT, OP_SET, 2, value, recordAttributeRefs, false, null);
	}

  public void set(String attrPath, Object value, boolean isOldValue) throws EpiDataException {
    set(attrPath, value, isOldValue, true);
  }

  public void set(String attrPath, Object value) throws EpiDataException {
    set(attrPath, value, false);
  }

  public void set(String attrPaths[], Object values[], boolean isOldValue)
        throws EpiDataException {
    // Sizes are checked before any value is set, so a mismatch changes nothing. A failure partway
    // through the loop keeps the values already set.
    if (attrPaths.length != values.length){
      throw new EpiDataException(
            "EXP_DATA_BIO_SET_SIZE_MISMATCH",
            "Sizes of attribute and value array should be the same."
            + "Attribute array size is {0} and value array size is {1}",
            new Object[]{
                IntegerConstants.getInteger(attrPaths.length),
                IntegerConstants.getInteger(values.length)});
    }

    for (int i = 0; i < attrPaths.length; i++) {
      set(attrPaths[i], values[i], isOldValue);
    }
  }

  public void set(String attrPaths[], Object values[]) throws EpiDataException {
    set(attrPaths, values, false);
  }

  public void addToBioCollection(String attrPath, Bio bio) throws EpiDataException {
    addToBioCollection(attrPath, bio, null);
  }

  public void removeFromBioCollection(String attrPath, Bio bio) throws EpiDataException {
    removeFromBioCollection(attrPath, bio, null);
  }

  protected void modifyBioCollection(String attrPath, Bio bio, boolean remove,
        boolean isOldValue, String manyToManyRole) throws EpiDataException {
    // A null bio is silently ignored, and nothing is logged.
    if (bio == null)
      return;

    if (_logger.isDebugEnabled()) {
      _logger.debug("LOG_BIO_MODIFY_COLL_ATTR", "Modify called for ''{0}.{1}'', argument BIO of type {2}",
            SuggestedCategory.DATA_MAPPING, getTypeName(), attrPath, bio.getTypeName());
    }
    processAttrPath(attrPath, isOldValue, true, TYPE_OBJECT, OP_MODIFYBC, 2, bio, false, remove, manyToManyRole);
  }

    public void addToBioCollection(String attrPath, Bio bio, Object roleName) throws EpiDataException {

      if (_logger.isDebugEnabled()) {
        _logger.debug(
            "LOG_DATA_BIO_ADDTOCOLL",
            "Add to collection called on ''{0}.{1}'' (key={2}) for role ''{3}'', value is of type {4} (key={5})",
            SuggestedCategory.DATA_MAPPING,
            new Object[]{
                    getTypeName(),
                    attrPath,
                    _rkey.toString(),
                    roleName,
                    (bio != null
                      ? bio.getTypeName()
                      : null),
                    (bio instanceof BioImpl
                      ? ((BioImpl)bio)._rkey
                      : null)
              }
            );
      }

      // roleName must be a String or null; any other type fails the cast.
      modifyBioCollection(attrPath, bio, false, false, (String) roleName);
    }

    public void removeFromBioCollection(String attrPath, Bio bio, Object roleName) throws EpiDataException {

      if (_logger.isDebugEnabled()) {
        _logger.debug(
            "LOG_DATA_BIO_REMOVEFROMCOLL",
            "Remove from bio collection called on ''{0}.{1}'' (key={2}) for role ''{3}'', value is of type {4} (key={5})",
            SuggestedCategory.DATA_MAPPING,
            new Object[]{
              getTypeName(),
              attrPath,
              _rkey.toString(),
              roleName,
              (bio != null ? bio.getTypeName():null),
              (bio instanceof BioImpl ? ((BioImpl)bio)._rkey:null)
            });
       }

      modifyBioCollection(attrPath, bio, true, false, (String) roleName);
    }
    
    /**
     * This method is used to interrogate the m2m junction table, and if the attribute path resolves to
     * a biocollection that is a m2m relationship, and the role name argument is a valid role attribute,
     * then it finds the m2m rel junction record corresponding to the role between this bio instance and
     * the passed bio object, and returns that junction bio instance.
     *
     * If the role name does not resolve to a role, and assuming that the relationship is still a m2m
     * relationship, the first junction object found is returned regardless of role.
     *
     * This method should be used with caution as the junction bio instances
     * are considered extraneous bios that are there to store some extra data. They should not need to
     * be accessed by users under normal circumstances, and if need be should be accessible via regular
     * bio collection access.
     *
     * @param attrPath Path to m2m relationship biocollection
     * @param bio BIO @ other end of m2m relationship
     * @param roleName Role name attached to bio @ other end of m2m relationship
     *
     * @return the first junction Bio for the role, or null if there is none
     *
     * @throws EpiDataException
     */
    public Bio getRelationship(String attrPath, Bio bio, Object roleName) throws com.quaretec.shr.data.error.EpiDataException {
      // get attributetype for last element in path
      AttributeType attrType = _desc.getLastAttributeType(attrPath);
      if (!(attrType instanceof ManyToManyRelMappedAttributeType)) {
        throw new EpiDataException("EXP_DATA_ATTR_NOT_MANY_TO_MANY",
              "getRelationship called for an attribute path ''{0}'' that does not resolve to a many-to-many"
              + " bio collection.",
              new Object[]{
                attrPath
              }
        );
      }

      // Now ... find the m2m junction but filter by role
      ManyToManyRelMappedAttributeType m2mat =
            (ManyToManyRelMappedAttributeType) attrType;
      ManyToManyRelationshipTypeElement relElem =
            m2mat.getRelationshipElement();
      ManyToManyRelationshipRole role =
            relElem.getRelationship().getRole((String) roleName);
      BioCollectionInternal bc = (BioCollectionInternal) getRelationships(attrPath, bio);

      // With no matching role, the collection is left unfiltered, and the first junction bio of
      // any role is returned. Otherwise only junctions whose role attribute equals the role's
      // value are kept.
      if (role != null) {
        QueryExpression exp = new ComparisonExpression(new AttributeElement(
              relElem.getRelationshipBioType().getName() + "."
              + relElem.getRoleAttributeType().getName()),
              com.quaretec.shr.data.query.BooleanOperator.EQUALS,
              new ConstantElement(role.getValue())
        );

        bc = (BioCollectionInternal) bc.filter(new Query(_uow, _uow.getApplication().getMetadata(),
              relElem.getRelationshipBioType(), exp));
      }
      // Only the first match is returned, even if there are several.
      return (bc.size() > 0 ? bc.elementAt(0):null);
    }

}
