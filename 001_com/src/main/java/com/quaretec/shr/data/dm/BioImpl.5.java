package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.impl.RecordedReference;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadOnlyAttrException;
import com.quaretec.shr.data.error.EpiDataUserException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.StaticAttributeElement;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.sync.ISyncableParameter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BioImpl extends DMLogger implements Bio, IConstants, ISyncableParameter {

    /** Unit of work this bio belongs to */
    protected final UnitOfWorkImpl _uow;

    /** The bio descriptor describing this bio */
    protected final BioDescriptor _desc;

    /** Records backing this bio */
    protected Record[] _records;

    /** Cached attribute values of this bio */
    protected Object[] _otherAttributes;

    /** References made from this bio instance to other bio instances */
    protected Set _recordedReferences = new HashSet();

    /** A bio instance used as a surrogate for a non-existent bio */
    protected static BioImpl _nonExistentBio;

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
        _logger.debug("LOG_DATA_REMOVE_RECORDED_REF", "Removing recorded reference for bio of type {0}.", 524288L, new Object[] { getActualTypeName() });
        // References live on the instance of the actual type, so adds and removes made through a
        // superclass or subclass view share one set.
        BioImpl actualBioImpl = castTo(getActualType());
        // Removal builds a reference from the same five values that were used when it was added.
        actualBioImpl._recordedReferences.remove(new RecordedReference(bioImpl, attrName, isBioCollection, isExternal, isRemove));
    }

    private void addRecordedReference(BioImpl bioImpl, String attrName, boolean isBioCollection, boolean isExternal, boolean isRemove) throws EpiDataException {
        _logger.debug("LOG_DATA_ADD_RECORDED_REF", "Adding recorded reference for bio of type {0}.", 524288L, new Object[] { getActualTypeName() });
        BioImpl actualBioImpl = castTo(getActualType());
        actualBioImpl._recordedReferences.add(new RecordedReference(bioImpl, attrName, isBioCollection, isExternal, isRemove));
    }

    protected void redoRecordedReferences() throws EpiDataException {
        redoRecordedReferences(_recordedReferences, false);
    }

}
