package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioState;
import com.quaretec.shr.data.bio.DeletedBioState;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.ModifiedBioState;
import com.quaretec.shr.data.bio.NewBioState;
import com.quaretec.shr.data.bio.SavedBioState;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.bio.impl.Attribute;
import com.quaretec.shr.data.bio.impl.HelperBioImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.TotalFailureEpnyServiceContext;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

/**
 * A unit of work that caches Bios and their records, tracks dependencies between them, and can be
 * captured as a UnitOfWorkState and rebuilt from one.
 */
public class UnitOfWorkImpl extends DMLogger implements UnitOfWork, IConstants, Observer {

  /** Embedded class to hold connection info when pessimistic locking
    is enabled. */
  private class PessimisticConnection {
      /** the DPConnection */
      DPConnection _conn;
      /** the data source for the connection */
      DataSource _ds;
      /** is the connection currently in a transaction? this allows
        us to keep the connection open across multiple UnitOfWork
        commits, but only begin a transaction for the first commit. */
      boolean _isTransactionOn = false;
  }

  
  /** Boolean property to indicate using query compression is NOT
      desired.  Defaults to <code>false</code> the default false is 
      desirable so that compression will be enabled by default.*/
  public static boolean QUERY_COMPRESSION_DISABLED = 
  		Boolean.getBoolean("disableBioQueryCompression");

  private boolean _saving;
  protected int _isolationLevel;
  protected boolean _isPessimisticLockingLevel; // to determine if we should do Pessimistic Locking
  protected LocalCache _recordStore;
  protected Map _oldKeysStore = null;
  protected Map _bioCache;
  protected Map _recordCollections;
  protected Map _staticPerms = Collections.synchronizedMap(new HashMap());
  protected DependencyList _dependencies;
  protected AutoKeyDependencyList _autoKeyDependencies;
  protected RelationshipDependencyList _relDependencies;
  /** Contains BioKeys corresponding to all Bios that have updates saved to the repository */
  private Set _registeredUpdates = Collections.synchronizedSet(new HashSet());
  /** list of RelationshipEntry objects representing updates for ui dependent
   * subclassed relationships 
   */
  private List _registeredSyncRelUpdates = new ArrayList();

  /**
   * Map from lower level bios being kept track of to registered bios created
   * for them.
   */
  private Map _registeredNewSuperclassBiosByLLBio = 
    Collections.synchronizedMap(new HashMap());
  /**
   * _restoredBios maps a BioRef either to a restored BioImpl or to the EpiDataException raised
   * while restoring it.
   */
  private List _registeredNewBiosList = Collections.synchronizedList(new ArrayList());
  private List _preservedNewBios = Collections.synchronizedList(new ArrayList());
  private Map _restoredBios = Collections.synchronizedMap(new HashMap());

  /** saves NEW stream attributes for this unit of work */
  private Map _managedStreams = Collections.synchronizedMap(new HashMap());
  
  /** Map containing BioRef -> Map (where the second map contains
      attribute name to attribute value hint mappings).
      The maps are nested so that the hints of a BIO are found with one
      lookup on the BioRef and then one lookup on the attribute name. */
  protected Map _attrHints = Collections.synchronizedMap(new HashMap());

  /** for managing the generation of unique artificial keys for instantiated bios */
  protected int _artificialKeySeed= 0;

  /**
   * The application associated with this unit of work
   */
  protected Application _application;
  
  /**
   * Whether this is a lightweight unit of work.
   */
  protected boolean _isLightWeight;
  
  /**
   * UserInfo attributes within EpnyServiceContext
   */
  protected UserInfo _userInfo;


  /**
   * The service context of this unit of work
   */
  protected EpnyServiceContext _svcCtxt;

  private UnitOfWork _readOnlyWrapper; // just a function wrapper to prevent modifications


  // RecordSetWriteTracker values
  protected static final int REC_NONE=0;  // record was not modified
  protected static final int REC_PRIMARY=1;  // record was changed, we need to use the PriDP
  protected static final int REC_SECONDARY=2;  // record was modified, but can be saved in secondary

  ISyncTransactionManager _syncMgr = null;

  private HashSet _dataProviders = new HashSet();
  private String _sessionId = null;
  private String _oldSessionId = null;
  /**
   * Boolean.getBoolean is true only when the system property is set to "true", ignoring case. An
   * unset property gives false.
   */
  private static final boolean DISABLE_SESSION_CACHE_QUERIES = Boolean.getBoolean("sessionCaching.query");
  private PessimisticConnection _pessimisticConnection = null;

  /**
   * A fake EpnyServiceContext instance which throws errors for all calls
   */
  private static final TotalFailureEpnyServiceContext _totalFailureContext = new TotalFailureEpnyServiceContext("The BIO layer was not passed a valid EpnyServiceContext.\n  this should only occur in testing cases.  Please inform the\n  core/service engineer responsible for the code that called the BIO layer.");

  private static final int SYNC_DELETE = 0;
  private static final int SYNC_INSERT = 1;
  private static final int SYNC_UPDATE = 2;


  /** Create a UnitOfWork for the given application name with the given transaction isolation level. 
   *  <p>
   *
   *  @param applicationName the name of the application
   *  @param transactionIsolationLevel the level of transaction isolation.
   *    Valid values are 0 to 7.
   *
   *  @throw EpiDataError if the application isn't found or the isolation level is invalid
   */
  public UnitOfWorkImpl(String applicationName,int transactionIsolationLevel,EpnyServiceContext ctxt)
  {
    Application app = ApplicationManager.getApplication(applicationName);
    if (app == null)
    {
      throw new EpiDataError("EXP_DATA_APP_NOT_FOUND",
           "Application ''{0}'' not found",
           new Object[]{applicationName});
    }

	// The read-only wrapper is created before init and wraps this same instance.
	_readOnlyWrapper = new ReadOnlyUnitOfWork(this);
    init(app,transactionIsolationLevel,ctxt);
  }


  /** Create new UnitOfWork and recreate UOW from persisted state.
   *  @param state Previous UOW state as a UnitOfWorkState instance.
   *  @param ctxt an EpnyServiceContext
   */
  public UnitOfWorkImpl(UnitOfWorkState state, int tranIsoFlag, EpnyServiceContext ctxt)
  {
    this( new UnitOfWorkStateImpl(state), tranIsoFlag, ctxt );
  }

  /** Recreate a UnitOfWork from a captured state */
  protected UnitOfWorkImpl( UnitOfWorkStateImpl uows, int tranIsoFlag, EpnyServiceContext ctxt )
  {
    // createRecordsFromSessionCache must run before initBios so that the records exist when the
    // Bios and their relationships are rebuilt from them.
    this( uows.getApplicationName(), tranIsoFlag, ctxt );

    // Deserialize Bio data into in memory persistent objects
    // Order of invocation of methods is important here, put new BIOs into UOW BIO cache,
    // then recreate relationships.
    createRecordsFromSessionCache(uows);
    initBios(uows);
  }


  protected void init(Application application,int transactionIsolationLevel, EpnyServiceContext svcCtxt)
  {
    setServiceContext(svcCtxt);

    _saving = false;
    _application = application;
    _recordStore = new LocalCache(this);
    _bioCache = Collections.synchronizedMap(new HashMap());
    _recordCollections = Collections.synchronizedMap(new HashMap());
    _dependencies = new DependencyList();
    _relDependencies = new RelationshipDependencyList();
    _autoKeyDependencies = new AutoKeyDependencyList();

    _isLightWeight = false;
    if (! _isLightWeight)
    {
      // Only levels 0 to 7 are accepted. Anything else, such as -1 or 8, throws EpiDataError
      // before any field is set from it.
      if ((transactionIsolationLevel < 0) || 
          (transactionIsolationLevel > 7))
      {
        throw new EpiDataError("EXP_DATA_UOW_INVALID_ISOLATION",
             "Invalid transaction isolation level {0}",
             new Object[]{IntegerConstants.getInteger(transactionIsolationLevel)});
      }
      _isolationLevel = transactionIsolationLevel;
      // Isolation levels 2 through 5 inclusive turn on pessimistic locking. For example, level 1
      // or 6 stays optimistic, and level 3 is pessimistic.
      _isPessimisticLockingLevel = 
      	_isolationLevel >= 2
        	&& _isolationLevel <= 5;
    }

    // If the sync manager service cannot be obtained, _syncMgr is left null, so code using it must
    // allow for null.
    try
    {
      _syncMgr = (SyncTransactionManagerProxyService)
                   svcCtxt.getStartupService("SyncTransactionManagerProxyService");
    }
    catch (Exception e)
    {
      _syncMgr = null;
    }
  }

  protected final GlobalCache getGlobalCache() {
    return GlobalCache.getInstance();
  }


  /**
   * Rebuilds the Bios from a captured state in a fixed order: saved Bios go into the cache first,
   * then new Bios are created and then populated, then deletes are replayed, then updates. A
   * failure for one Bio does not stop the rest; its EpiDataException is stored in _restoredBios
   * under its BioRef in place of the Bio.
   */
  private synchronized void initBios(UnitOfWorkStateImpl uows) {
    int numBios = uows.getNumBioStates();

    ArrayList newBioStates = new ArrayList();
    HashMap modifiedBioStates = new HashMap();
    HashMap deletedBioStates = new HashMap();
    
    // we need to process updates and deletes *after* inserts so
    // the relationships can have the latest set of data
    for (int i=0; i<numBios; i++) {
      BioState bioState = uows.getBioState(i);

      if (bioState instanceof SavedBioState) {
        SavedBioState savedBioState = (SavedBioState)bioState;

        String bioTypeName = savedBioState.getBioTypeName();
        Object[] keyValues = savedBioState.getKeys();
        int[] revs = savedBioState.getRevs();

        BioDescriptor desc =
            _application.getMetadata().getBioType(bioTypeName).getBioDescriptor();

        // Index 0 holds the primary record key and is the one used for the BioKey. A null entry in
        // keyValues gives a null RecordKey at that position.
        RecordKey rkeys []= new RecordKey[keyValues.length];

        for (int j=0; j<rkeys.length; j++) {
          rkeys[j] =
              keyValues[j] != null ? new RecordKey((Object[])keyValues[j], desc.getPrimaryKeyFieldSet())
                                   : null;
        }

        BioKey bkey = new BioKey(desc, rkeys[0]);

        // don't create BIOs that were deleted in the previous UOW
        BioRef bioRef = BioRefImpl.createBioRef(bioTypeName, rkeys[0], _application.getMetadata());
        // Bios removed in the captured state are not recreated, but their modify or delete state
        // is still recorded below.
        if (!uows.isRemoved(bioRef)) {
          initBio(bioTypeName, keyValues, revs, savedBioState.permissionsChecked());
        }

        if (bioState instanceof ModifiedBioState) {
          modifiedBioStates.put(bkey, bioState);
        }
        else if (bioState instanceof DeletedBioState) {
          deletedBioStates.put(bkey, bioState);
        }
      }
      else if (bioState instanceof NewBioState) {
        newBioStates.add(bioState);
      }
    } // for


    // first pass, create top level BIO for all new bios so the latest ones (in the superclass
    // hierarchy) can keep track of the BioRefs.
    _restoredBios.clear();
    Iterator it = newBioStates.iterator();
    while (it.hasNext()) {
      NewBioState newBioState = (NewBioState)it.next();
      BioRef newBioRef = getBioRefForRegisteredNewBio(newBioState.getBioTypeName(),
                                                      newBioState.getInternalKey());
      try {
        BioImpl newBio = (BioImpl)createBio(newBioState.getBioTypeName());
        _restoredBios.put(newBioRef, newBio);
      }
      catch (EpiDataException ede) {
        _restoredBios.put(newBioRef, ede);
      }
    }

    // after creating the BIOs, we need to repopulate values that could
    // reference BIOs that may not exist when the NewBioState is persisted.
    // this is why we have this second pass for all NewBioState
    //
    // we also have to readd all the recorded references because the root BIOs
    // keep track of them. tricky...
    Iterator it2 = newBioStates.iterator();
    while (it2.hasNext()) {
      NewBioState newBioState = (NewBioState)it2.next();
      BioRef newBioRef = getBioRefForRegisteredNewBio(newBioState.getBioTypeName(),
                                                      newBioState.getInternalKey());

      try {
        BioImpl newBio = (BioImpl)_restoredBios.get(newBioRef);
        // Entries with no Bio stored for this BioRef are skipped.
        if (newBio == null || !(newBio instanceof BioImpl)) {
          // do not try to repopulate values for missing BIOs
          continue;
        }
        
        String[] attrNames = newBioState.getAttributeNames();
        Object[] attrValues = newBioState.getAttributeValues();

        for (int attrIndex=0; attrIndex<attrNames.length; attrIndex++) {
          newBio.set(attrNames[attrIndex], attrValues[attrIndex]);
        }

        // The second pass sets attributes only after every new Bio exists, so values that refer to
        // other new Bios can resolve. The references are copied into an ArrayList because
        // Arrays.asList gives a fixed-size view.
        newBio.redoRecordedReferences(
            new ArrayList(Arrays.asList(newBioState.getRecordedReferences())),
            true);
      }
      catch (EpiDataException ede) {
        _restoredBios.put(newBioRef, ede);
      }
    } // for

    // deleted BIOs
    it = deletedBioStates.keySet().iterator();
    while (it.hasNext()) {
      BioKey bkey = (BioKey)it.next();
      DeletedBioState deletedBioState = (DeletedBioState)deletedBioStates.get(bkey);

      try {
        BioImpl bio = getFromBioCache(bkey);
        // Replaying a delete on a Bio that is already deleted is reported as an optimistic lock
        // failure. The exception is caught below and recorded for this Bio.
        if ( bio.isDeleted() ) {
          // Already deleted: report an optimistic lock failure
          OptimisticLockFailureException.BioInfo binfo = new OptimisticLockFailureException.BioInfo();
          binfo.addPrimaryRecordBio(bkey.getBioTypeName(), bkey.toString());
    
          throw new OptimisticLockFailureException(
                      bkey.getDescriptor().getPrimaryRecordSetType().getRecordSetName(),
                      bkey.getRecordKey().toString(), binfo);
        } 
    
        int obsoleteFlag = deletedBioState.getObsoleteFlag();
        // The obsolete flag captured with the delete is passed through unchanged.
        bio.delete(obsoleteFlag);
      }
      catch (EpiDataException ede) {
        BioRef bioRef = BioRefImpl.createBioRef(bkey.getBioTypeName(),
                                                bkey.getRecordKey(),
                                                _application.getMetadata());
        _restoredBios.put(bioRef, ede);
      }
    }
    
    // updated bios, do this last since relationships have been relinked
    // and deletes have been applied which might have effects on weak
    // relationships to the updated bios
    it = modifiedBioStates.keySet().iterator();
    // Updates are applied last, after relationships are relinked and deletes are applied, because
    // deletes can affect weak relationships to the updated Bios.
    while (it.hasNext()) {
      BioKey bkey = (BioKey)it.next();
      ModifiedBioState modifiedBioState = (ModifiedBioState)modifiedBioStates.get(bkey);
      try {

        String bioTypeName = modifiedBioState.getBioTypeName();
        Object[] keyValues = modifiedBioState.getKeys();
        int[] revs = modifiedBioState.getRevs();

        BioImpl bio = getFromBioCache(bkey);
        if ( bio.isDeleted() ) {
          // Already deleted: report an optimistic lock failure
          OptimisticLockFailureException.BioInfo binfo = new OptimisticLockFailureException.BioInfo();
          binfo.addPrimaryRecordBio(bkey.getBioTypeName(), bkey.toString());
    
          throw new OptimisticLockFailureException(
                      bkey.getDescriptor().getPrimaryRecordSetType().getRecordSetName(),
                      bkey.getRecordKey().toString(), binfo);
        } 
        
        String[] attrNames = modifiedBioState.getAttributeNames();
        Object[] attrValues = modifiedBioState.getAttributeValues();

        for (int attrIndex=0; attrIndex<attrNames.length; attrIndex++) {
          bio.set(attrNames[attrIndex], attrValues[attrIndex]);
        }

        bio.redoRecordedReferences(
            new ArrayList(Arrays.asList(modifiedBioState.getRecordedReferences())),
            true);
      }
      catch (EpiDataException ede) {
        BioRef bioRef = BioRefImpl.createBioRef(bkey.getBioTypeName(),
                                                bkey.getRecordKey(),
                                                _application.getMetadata());
        _restoredBios.put(bioRef, ede);
      }
    }
  }


  private void initBio(String bioTypeName, Object[] keyValues, int[] revs,
                       boolean permissionsChecked) {
    BioDescriptor desc =
        _application.getMetadata().getBioType(bioTypeName).getBioDescriptor();

    RecordKey rkeys []= new RecordKey[keyValues.length];

    for (int i=0; i<rkeys.length; i++) {
      rkeys[i] =
          keyValues[i] != null ? new RecordKey((Object[])keyValues[i], desc.getPrimaryKeyFieldSet())
                               : null;
    }

    BioKey bkey = new BioKey(desc, rkeys[0]);
    // An already cached Bio is reused rather than replaced. The permission flag below is applied
    // in either case.
    BioImpl bio = getFromBioCache(bkey);
    if (bio == null) {
      bio = new BioImpl(this, desc, rkeys, revs);
      storeInBioCache(bkey, bio);
    }

    // setReadAllowed is only ever called here, never cleared, so a later call with false leaves an
    // earlier grant in place.
    if (permissionsChecked) {
      // add the recorded permission checks that were executed
      // when the state was captured
      bio.setReadAllowed();
    }
  }



  void setServiceContext(EpnyServiceContext svcCtxt)
  {
    Assert.assertCondition( svcCtxt != null, "A unit of work may not be initialized with " +
            	"a null EpnyServiceContext" );
    _svcCtxt = svcCtxt;
    // If assertCondition does not stop a null context, _userInfo stays null instead of failing
    // here.
    _userInfo = svcCtxt != null ? new UserInfo( svcCtxt, this ) : null;
  }


  protected EpnyLocale getUserLocale() {
    // Returns null when there is no service context.
    return _svcCtxt != null 
      ? _application.getMetadata().getLocale(_svcCtxt.getUserContext().getLocale()) 
      : null;
  }

  /**
   * Create a new instance of the named Bio with its attribute defaults.
   *
   * @param bioTypeName  the bio-type to instantiate (e.g. shr.demographic.Person)
   * @return the newly created bio.
   */
  public Bio createBio(String bioTypeName) throws EpiDataException {
    // bios[0] is the Bio returned to the caller. Each Bio in the array is registered against it
    // and cached under its own descriptor and record key.
    BioImpl[] bios = BioImpl.createBioWithDefaults( this, bioTypeName );
    for (int i=0; i<bios.length; i++) {
      registerNewBio(bios[0], bios[i]);
      storeInBioCache(new BioKey(bios[i].getBioDescriptor(), bios[i].getRecordKey()), bios[i]);
    }

    return bios[0];
  }

  /**
   * Helper method for creating a Bio from a HelperBio.
   *
   * @param tempBio the HelperBio containing the attributes
   * @return the newly created Bio
   */
  public Bio createBio(HelperBio tempBio) throws EpiDataException {
    final Bio bio = createBio(tempBio.getTypeName());

    Attribute[] attrs = ((HelperBioImpl)tempBio).getAttributes();
    try {
      for (int i = 0; i < attrs.length; i++) {
        // Attributes never set on the HelperBio are skipped, so the new Bio keeps the defaults
        // from createBio.
        if (!attrs[i]._hasBeenSet) {
          continue;
        }
        Object value = attrs[i]._value;
        final int type = attrs[i]._type;

        // Only the first value of a multi-valued attribute is used, and an empty array becomes
        // null. For example, {a, b} sets a.
        if (attrs[i]._isMulti && (value != null)) {
          //Unwrap value
          Object[] v = (Object[]) value;
          value = (v.length == 0) ? null : v[0];
        }

        // 10 is the reference attribute type
        if (type == 10) {
          // A null value clears the reference, and a BioRef is fetched into this unit of work. A
          // non-empty HelperBio is created as a new Bio. An empty HelperBio or any other value
          // leaves the attribute unchanged.
          if (value == null) {
            bio.set(attrs[i]._attrName, null);
          } else if (value instanceof BioRef) {
            bio.set(attrs[i]._attrName, fetchBio((BioRef) value));
          } else {
            if ((value instanceof HelperBio) &&
                (!((HelperBio) value).isEmpty())) {
              bio.set(attrs[i]._attrName, createBio((HelperBio) value));
            }
          }
        } else {
          // Attributes marked as label-set are written through setLabel instead of set.
          if (attrs[i]._isLabelSet) {
            bio.setLabel(attrs[i]._attrName, value);
          } else {
            bio.set(attrs[i]._attrName, value);
          }
        }
      }
      return bio;
    } catch (EpiDataException ex) {
      bio.delete(2);  // delete this bio since it didn't initialize
      throw new EpiDataException("EXP_DATA_INIT_EXP", "Exception occurred while "
          + "trying to initialize the BIO of type {0} from HelperBIO",
          new Object[]{bio.getTypeName()}, ex);
    }
  }

  /**
   * Helper method for creating an array of Bios from a HelperBios.
   * If an Exception is thrown, any Bios that
   * have been created are removed from the UnitOfWork.
   *
   * @param tempBios the HelperBios containing the attributes
   * @return the newly created Bios
   */
  public Bio[] createBios(HelperBio[] tempBios) throws EpiDataException {
    Bio[] bios = new Bio[tempBios.length];
    try {
      for (int i = 0; i < tempBios.length; i++) {
        bios[i] = createBio(tempBios[i]);
      }
      return bios;
    } catch (EpiDataException ex) {
      // Bios already created in this call are deleted. The one that failed was already deleted
      // inside createBio(HelperBio). The original exception is rethrown unchanged.
      for (int i = 0; i < bios.length; i++) {
        if (bios[i] != null) {
          bios[i].delete(2);
        }
      }
      throw ex;
    }
  }

  /** Create a new instance of the named HelperBio with no attribute defaults on this UnitOfWork.
   *
   *  @param bioTypeName the BioType to instantiate (e.g. shr.demographic.Person)
   *  @return a new instance of the named HelperBio.
   *  @exception EpiDataException thrown if an error occurs
   */
  public HelperBio createHelperBio(String bioTypeName) throws EpiDataException {
    return createHelperBio(bioTypeName, false);
  } // end createHelperBio

  /** Create a new instance of the named HelperBio with attribute defaults on this UnitOfWork.
   *
   *  @param bioTypeName the BioType to instantiate (e.g. shr.demographic.Person)
   *  @return a new instance of the named HelperBio.
   *  @exception EpiDataException thrown if an error occurs
   */
  public HelperBio createHelperBioWithDefaults(String bioTypeName) throws EpiDataException {
    return createHelperBio(bioTypeName, true);
  } // end createHelperBioWithDefaults

  /**
   * Walks from the named type up through its superclasses, so the subtype's own attributes come
   * first. Names, types and defaults are parallel lists with one entry per attribute at the same
   * index. Defaults is null when populateDefaults is false.
   */
  protected HelperBio createHelperBio(String bioTypeName, boolean populateDefaults) throws EpiDataException {
    BioType bt = BioImpl.getBioTypeFromName(bioTypeName, this);
    ArrayList attrNames = new ArrayList(bt.getNumAllAttributes());
    ArrayList attrTypes = new ArrayList(bt.getNumAllAttributes());
    ArrayList defaults = populateDefaults ? new ArrayList(bt.getNumAllAttributes()) : null;
    while (bt != null) {
      AttributeType[] attrs = (AttributeType[])bt.getAttributeTypes().toArray( new AttributeType[0] );
      for (int i=0; i < attrs.length; i++) {
        int type = attrs[i].getAttributeType();
        attrNames.add(attrs[i].getName());
        attrTypes.add(IntegerConstants.getInteger(type));
        if (populateDefaults) {
          AttributeType attr = attrs[i];
          try {
            DefaultEvaluatorContext ctxt = DefaultEvaluatorFactory.getInstance().getDefaultEvaluatorContext(this,
                _svcCtxt, attr, 1);
            Object value = attr.getDefaultValue(ctxt);
            defaults.add(BioImpl.typeCast(value, type, attr, null));
          }
          catch (EpiException e) {
            // The first default that cannot be evaluated aborts the whole HelperBio.
            throw new EpiDataException("EXP_DATA_HELPER_BIO_DEFAULTS", "Unable to populate the default value for attribute"
          + " {0} for a helper bio of type {1}.", new Object[] {attr.getName(), bioTypeName}, e);
          }
        }
      }

      bt = bt.getSuperclass();
    }
    return new HelperBioImpl(bioTypeName, attrNames, attrTypes,
                             defaults);

  } // end createHelperBio


  /** Get my state() for this UnitOfWork.
   *  See UnitOfWorkState for details.
   */
  public UnitOfWorkState getState() throws EpiDataException {
    // Uncommitted Bios are left out, and the session cache is included.
    return getState( false, false );
  }

  /** Get my state() for this UnitOfWork. Allow state for all BIOs to be returned, including uncommitted BIOs
      See UnitOfWorkState for details.
   */
  public UnitOfWorkState getState( boolean keepUncommittedBios,
                                   boolean discardSessionCache )
      throws EpiDataException {
    // Serialize Bios into UOW state
    UnitOfWorkStateImpl uows = null;

    // Iterating a view of a synchronizedMap must hold the map's lock, or a concurrent change could
    // break the iteration.
    synchronized (_bioCache) {
      uows = new UnitOfWorkStateImpl(getApplicationName(), _bioCache.size());
      Iterator iter = _bioCache.values().iterator();
      while (iter.hasNext()) {
        BioImpl bio = (BioImpl)iter.next();
        bio.addBioState( uows, keepUncommittedBios );
      }
    }

    // The session cache is appended after all Bio states unless the caller discards it.
    if ( !discardSessionCache )
      addSessionCache( uows );

    return uows.getUOWState();
  }

}
