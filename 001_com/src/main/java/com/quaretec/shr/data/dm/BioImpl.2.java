package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataUserException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sync.ISyncableParameter;

public class BioImpl
    extends DMLogger
    implements Bio, IConstants, ISyncableParameter
{

    protected final UnitOfWorkImpl         _uow;
    protected final BioDescriptor _desc;
    protected RecordKey           _rkey     = null;
    protected Record[]            _records;

    /**
     * This is an internal marker for a related bio that is known not to exist.
     * getBioUsingRelationship never returns it.
     */
    protected static BioImpl    _nonExistentBio;

    /**
     * Starts as fetched and is set to false only when a lookup could not finish without a fetch it
     * was not allowed to make.
     */
    private static class FetchStatus {
        boolean _fetched = true;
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
                          524288L, getTypeName(), attrPath);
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
                          524288L, getTypeName(), attrPath);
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
                if ((mrecord.getRecordState() != 6)
                        && (mrecord.getRecordState() != 5)
                        && (mrecord.getRecordState() != 3)
                        && (mrecord.getRecordState() != 7)) {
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
                          524288L, getTypeName(),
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
        if (record.getRecordState() == 1) {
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
                          524288L, getTypeName(), bioType.getName());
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
                    addDependency(rst, _rkey, _desc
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
}
