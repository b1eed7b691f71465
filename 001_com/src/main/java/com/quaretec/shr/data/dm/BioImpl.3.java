package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.PermissionDeniedException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sync.ISyncableParameter;

/**
 * A bio is backed by the record slots in _records and the cache slots in _otherAttributes. A null
 * slot means "not yet loaded". The dependency handlers below reset slots to null so the next read
 * reloads them.
 */
public class BioImpl extends DMLogger implements Bio, IConstants, ISyncableParameter
{
    // UnitOfWorkImpl in which this is part of.
    protected final UnitOfWorkImpl _uow;

    // Description of this bio.
    protected final BioDescriptor _desc;

    // Key of this bio.
    protected RecordKey _rkey = null;

    // Records that this bio contains.
    protected Record[] _records;

    // Attributes that are not mapped to records are stored here.
    protected Object[] _otherAttributes;

    // Bio that represents that one does not exist.
    protected static BioImpl _nonExistentBio;

    // Tells callers up the chain whether the requested value could be had
    // without fetching it.
    private static class FetchStatus
    {
        // Initial value indicates it was fetched.
        boolean _fetched = true;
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
                        Object o = (Object) _desc.getComputedAttributeValue(index, this, isOldValue);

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
                            (Object)coll :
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
                        return (Object) aType.getDefaultValue(DefaultEvaluatorFactory.getInstance().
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
                        (Object)retval :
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
}
