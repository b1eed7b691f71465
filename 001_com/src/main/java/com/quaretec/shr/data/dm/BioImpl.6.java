package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.impl.RecordedReference;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.EpiDataUserException;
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
import com.quaretec.shr.data.util.ListSortedSet;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.sync.ISyncableParameter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;

public class BioImpl extends DMLogger implements Bio, IConstants, ISyncableParameter {

    /**
     * The shared date format is set to GMT.
     */
    protected static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");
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

    protected final UnitOfWorkImpl      _uow;
    protected final BioDescriptor       _desc;

    protected RecordKey                 _rkey = null;
    protected Record[]                  _records;
    protected Set                       _recordedReferences = new HashSet();
    protected SortedSet                 _attributeReferences = new ListSortedSet();
    private boolean[]                   _attributesUpdated = null;

    /**
     * The second constructor restates a key-field failure in terms of the bio attribute that
     * caused it, shown as "null" when the value is null.
     */
    private static class SetKeyFieldException extends EpiDataUserException {
        private String _rstName;
        private String _fieldName;
        private SetKeyFieldException(String rstName, String fieldName) {
            super("EXP_DATA_KEY_FIELD_NULL",
                  "Trying to set an PK field ''{0}.{1}'' to null.",
                  new Object[] { rstName, fieldName });
            _rstName = rstName;
            _fieldName = fieldName;
        }
        private SetKeyFieldException(SetKeyFieldException ex,
                                     String bioName,
                                     String attrName,
                                     Object value) {
            super("EXP_DATA_KEY_FIELD_NULL_BIO",
                  "Trying to set the BIO attribute ''{0}.{1}'' to {2} will result in setting a primary key field ''{3}.{4}'' to null.",
                  new Object[] { bioName, attrName, (value != null ? value : "null"), ex._rstName, ex._fieldName });
        }
    }

    /**
     *  Attempt to redo any recorded references (i.e. bio relationships) that have been undone prior to
     *  this point within a UnitOfWork.
     */
    protected void redoRecordedReferences(Collection recordedReferences, boolean recordRelationships) throws EpiDataException {
        _logger.debug("LOG_DATA_REDO_RECORDED_REFS",
                      "Redoing recorded references for bio of type {0}.",
                      524288L,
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
                          524288L,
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
                      524288L,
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
                          524288L,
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

    // Placeholder bio instance.
    protected static BioImpl        _nonExistentBio = new BioImpl();

    /**
     * The modified records leave the local cache while the bio is preserved. unpreserveBio puts
     * the same records back.
     */
    protected void preserveBio() throws EpiDataException {
        _logger.debug("LOG_DATA_PRESERVE_BIO",
                      "Preserving bio of type {0}.",
                      524288L,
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
                      524288L,
                      new Object[] { getActualTypeName() });
    }

    protected void unpreserveBio() throws EpiDataException {
        _logger.debug("LOG_DATA_UNPRESERVE_BIO",
                      "Unpreserving bio of type {0}.",
                      524288L,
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
                            case 3:
                            case 5:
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
                            case 6:
                                uow.removeRecordFromLocalCacheOnly(oldRec);
                            case 7:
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
			_logger.debug("LOG_QUERY_FROM_DIRTY_BIO", "getQuery() called from a dirty BIO of type ''{0}''", 524288L, this.getTypeName());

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
			if (attrType.isPsuedo())
			    continue;

			Object attrVal = getAttribute(i, false, false, false);
			// skip null values, as well as artificial key values
            if (attrVal == null || attrVal instanceof ArtificialKeyField)
                continue;

			String attrName = _desc.getAttributeName(i);
			// Bio-valued attributes are matched by bio reference; all other attributes are matched
			// by their constant value.
			QueryElement attrValueElem = !attrType.isBio() ?
			    (QueryElement) new ConstantElement(attrVal) :
			    (QueryElement) new StaticAttributeElement(((Bio) attrVal).getBioRef(), null, null);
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
		            (QueryExpression) new AndQueryExpression(queryExpressions));

		Query query = new Query(_uow, application.getMetadata(), _desc.getBioType(), queryExpression);
		return query.getBioQuery();
	}
}
