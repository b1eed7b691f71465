package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioState;
import com.quaretec.shr.data.bio.impl.DeletedBioStateImpl;
import com.quaretec.shr.data.bio.impl.ModifiedBioStateImpl;
import com.quaretec.shr.data.bio.impl.NewBioStateImpl;
import com.quaretec.shr.data.bio.impl.RecordedReference;
import com.quaretec.shr.data.bio.impl.SavedBioStateImpl;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.PermissionDeniedException;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.data.util.ListSortedSet;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioQueryExpressionList;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedIfcAttributeType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.sync.ISyncableParameter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class BioImpl extends DMLogger
        implements Bio, IConstants, ISyncableParameter {



    protected final UnitOfWorkImpl _uow;
    protected final BioDescriptor _desc;
    protected RecordKey _rkey = null;
    protected Record[] _records;

    // A recorded reference is any outgoing reference from this BIO
    // that needs to be saved when the BIO is saved.
    protected Set _recordedReferences = new HashSet();

    // Set of attribute names that are accessed when a new BIO is
    // committed to the database.
    // One of the things we do when saving a new BIO is to fetch the
    // values for its accessed attributes.
    protected SortedSet _attributeReferences = new ListSortedSet();

    protected boolean _accessed = true;


    private IExtension _extension;

    private Perms _permissions = null;

    private boolean[] _attributesUpdated = null;

    protected boolean _isPreserved = false;

    protected static BioImpl _nonExistentBio;
    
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

    private final ReadOnlyBio _readOnlyWrapper;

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
                                return coll.avg((String)aggAttr);
                            case 4:
                                return coll.sum((String)aggAttr);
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

}
