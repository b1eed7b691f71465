package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioState;
import com.quaretec.shr.data.bio.SavedBioState;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.data.util.ListSortedSet;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sync.ISyncableParameter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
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
protected static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");
private static final DateFormat DATE_FMT;
protected static final BigDecimal MAXINT_BIG_DECIMAL;
protected static final BigDecimal MININT_BIG_DECIMAL;
protected final UnitOfWorkImpl _uow;
protected final BioDescriptor _desc;
protected RecordKey _rkey = null;
protected Record _records[];
protected Object _otherAttributes[];
protected Set _recordedReferences = new HashSet();
protected SortedSet _attributeReferences = new ListSortedSet();
/**
 * Set to false only by the constructor that builds a bio from stored keys and revisions without
 * loading its records.
 */
protected boolean _accessed = true; // is the bio accessed?
private IExtension _extension;
private Perms _permissions = null;
private boolean _attributesUpdated[] = null;
private final ReadOnlyBio _readOnlyWrapper;

private Boolean _isReadAllowedByRowPerms = null;	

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
            524288L, bioTypeName);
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
			_logger.debug("LOG_BIO_GET_ATTR", "Get called for ''{0}.{1}''", 524288L,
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
					524288L, getTypeName(), attrPath, value,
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
            524288L, getTypeName(), attrPath, bio.getTypeName());
    }
    processAttrPath(attrPath, isOldValue, true, TYPE_OBJECT, OP_MODIFYBC, 2, bio, false, remove, manyToManyRole);
  }

    public void addToBioCollection(String attrPath, Bio bio, Object roleName) throws EpiDataException {

      if (_logger.isDebugEnabled()) {
        _logger.debug(
            "LOG_DATA_BIO_ADDTOCOLL",
            "Add to collection called on ''{0}.{1}'' (key={2}) for role ''{3}'', value is of type {4} (key={5})",
            524288L,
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
            524288L,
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
