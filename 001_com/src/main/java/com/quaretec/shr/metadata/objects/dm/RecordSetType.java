/*
 * Holds the metadata for one data record set: its physical name, data source, the provider
 * implementation class for each of fetch, query, update, insert and delete, primary-key flags,
 * logical-delete flags and locking strategy. Fields, field sets and relationship elements are
 * registered one at a time during loading, and key numbering, field indexes and relationship lists
 * build up from that order. Several views are computed on first use and cached: key and non-lazy
 * fields, bio arrays, sync status, alignment paths and session-cached relationships. Most caches
 * are never rebuilt, so later additions do not show in them. LoadMetadata creates and registers
 * one instance per row of data_recordset joined to data_source, and insert writes an instance back
 * as one row.
 */
package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.access.DPFetchSupport;
import com.quaretec.shr.data.dp.access.DPInsertSupport;
import com.quaretec.shr.data.dp.access.DPQuerySupport;
import com.quaretec.shr.data.dp.access.DPUpdateSupport;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.data.util.RecordGlobalCache;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.DataRecordset;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.DpImplClassType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Objects of class RecordSetType represent Data Record Set metadata
 * objects from metadata.
 */

public class RecordSetType extends PropertiedTable implements IConstants
{
  /**
   * Read once when the class loads. Boolean.getBoolean is true only when the system property
   * equals "true", ignoring case. When true, initAlignmentPaths ignores secondary bios: they add
   * no alignment paths and nothing to the no-path list.
   */
  private static boolean DISABLE_SECONDARY_BIOS_FOR_ALIGNMENT = Boolean.getBoolean("RecordSetType.disableSecondaryBiosForAlignment");

  /**
   * Text returned by lookupCachingStrategy for codes 0, 1 and 2 in that order.
   */
  public static final String CACHING_STRATEGY_STR_UOW = "uow";
  public static final String CACHING_STRATEGY_STR_GI = "global internal";
  public static final String CACHING_STRATEGY_STR_GE = "global external";

  /**
   * Matched case-insensitively to codes 0, 1 and 2 by calculateLockingStrategy and LoadMetadata.
   * lookupLockingStrategy maps the codes back, and insert stores that text.
   */
  public static final String LOCKING_STRATEGY_STR_NONE = "none";
  public static final String LOCKING_STRATEGY_STR_OPT_REV = "optimistic revision";
  public static final String LOCKING_STRATEGY_STR_OPT_EQUAL = "optimistic equality";

  public static final String SEQUENCE_NAME = "Sequence Name";
  public static final String ENFORCE_ROWLOCK = "EnforceRowLock";
  public static final String FIRSTROWS_HINT = "FirstRowsHint";
  public static final String QUERY_TIMEOUT = "queryTimeout";
  public static final String UPDATE_TIMEOUT = "updateTimeout";
  public static final String USE_HEXTORAW_FOR_GUID = "UseHexToRawForGUID";
  
  /**
   * Values for the secondaryBioType kept in each SecondaryBio. This class stores them but never
   * branches on them.
   */
  public static final int SECONDARYBIO_INDIRECT = 0;
  public static final int SECONDARYBIO_SUPERCLASS = 1;
  public static final int SECONDARYBIO_SUBCLASS = 2;
  

  protected String _physicalName;
  protected DataSource _dataSource;
  protected boolean _allowsLogicalDelete;
  protected boolean _isLogicalDeleteDefault;
  protected DpImplClassType _fetchImplClass;
  protected DpImplClassType _queryImplClass;
  protected DpImplClassType _updateImplClass;
  protected DpImplClassType _insertImplClass;
  protected DpImplClassType _deleteImplClass;
  protected boolean _isAutoPrimaryKey;
  protected boolean _isAutoPKDMGenerated;
  /**
   * 0 means none, 1 optimistic revision, 2 optimistic equality. setLockingStrategy can store any
   * int, and the isLocking methods recognise only 1 and 2.
   */
  protected int _lockingStrategy;
  

  /**
   * Created on the first getGlobalCache call, and only when _globalCacheDef is set. After that it
   * is never replaced.
   */
  protected RecordGlobalCache _globalCache = null;
  /**
   * A non-null value is the only thing that makes isGloballyCached true.
   */
  protected RecordCacheDef _globalCacheDef = null;
  /**
   * The four field collections are kept in step by addField. _fields position i holds the field
   * whose index is i. The two maps give name to Field and name to Integer index. A second field
   * with the same name overwrites the map entries, but it is still appended to _fields.
   */
  protected HashMap _fieldNameToField = new HashMap(5);
  protected HashMap _fieldIndex = new HashMap(5);
  /**
   * Keys are upper-cased both when stored and when looked up, so any case of a physical name finds
   * the same index.
   */
  protected HashMap _fieldIndexPhysical = new HashMap(5);       // index by physical names i.e., in UPPER case
  protected ArrayList _fields = new ArrayList(5);
  /**
   * addRTE fills these three lists by cardinality. The getters return the lists themselves, not
   * copies.
   */
  private List _oneToOneRTEs = new ArrayList(3);
  private List _oneToManyRTEs = new ArrayList(5);
  private List _manyToOneRTEs = new ArrayList(5);
  /**
   * Filled on the first getSessionCachedOneToManyRTEs call and kept from then on.
   */
  private List _sessionCachedOneToManyRTEs = null;

  /**
   * A set, so a bio added twice is stored once. _bios is an array snapshot of it.
   */
  protected HashSet _implementingBios = new HashSet(2);
  /**
   * Built on the first getImplementingBios call. addToImplementingBios does not clear it, so bios
   * added afterwards never appear in it.
   */
  protected BioType[] _bios = null;   // lazy load, for perf
  /**
   * Duplicates collapse through SecondaryBio.equals, which compares the bio and the reversed path.
   * _sbios is snapshotted the same way as _bios.
   */
  protected HashSet _secondaryBios = new HashSet(2);
  protected SecondaryBio[] _sbios = null;   // lazy load, for perf
  /**
   * Set to true once initAlignmentPaths has filled the three lists below. They are computed only
   * once.
   */
  protected boolean _alignmentPathsInitialized = false;
  protected List _alignmentPaths = null;
  protected List _noPermsAlignmentPaths = null;
  protected List _noSecPaths = null;  // list of RTE paths of secondary bio
  // classes that don't have alignment paths
  protected FieldSet _primaryKeyFieldSet;
  /**
   * The first and third constructors overwrite this default, while the metadata-and-name
   * constructor keeps it true.
   */
  protected boolean _hasPK = true;

  // TODO: Why is _fieldSets an ArrayList and _fieldNameToField a HashMap?
  protected ArrayList _fieldSets = new ArrayList(5);
  /**
   * Indexed by special field set id: slot 0 is the primary key and slots 1 and up are alternate
   * keys in the order they were added.
   */
  protected FieldSet[] _idFieldSets;
  /**
   * The value -1 means the record set has no such field. addField records the index of the last
   * matching field added.
   */
  protected int _logicalDeleteFieldIndex = -1;
  protected int _revisionFieldIndex = -1;
  /**
   * The value -1 means not yet assigned by setRelationshipTreeDepth.
   */
  protected int _relationshipTreeDepth = -1;
  /**
   * Last alternate-key id handed out. It is 0 until the first alternate key arrives, so it also
   * equals the number of alternate keys.
   */
  protected int _fieldSetId = 0;

  //Properties that we are interested in for caching, cached at this level
  protected boolean _sessionCachingEnabled = false;
  /**
   * Holds the Integer value of the sessionCacheTimeoutSecs property, or 600 when the property is
   * not an Integer. The value -1 makes getSessionCachingTimeout read the property again.
   */
  protected int _sessionCacheTimeoutMillis = -1;  // cache this to avoid properties access overhead


  /**
   * All three are filled together by initKeyFields on the first call to getKeyFields,
   * getNonLazyFields or hasLazyFields.
   */
  protected Field[] _idFields = null;
  protected Field[] _nonLazyFields = null;
  protected boolean _hasLazyFields = false;

  /**
   * Holds null until isSynced has computed the answer once.
   */
  private Boolean _isSynced = null;

  /**
   * Builds the record set from a generated DataRecordset. The logical name comes from
   * getDataRecordsetName and everything else is copied by init.
   */
  public RecordSetType(DataRecordset rst)
  {
    super(rst, rst.getDataRecordsetName());
    init(rst);
  }



  private void init(DataRecordset rst)
  {
    _physicalName = rst.getRecordsetPhysicalName();
    _dataSource = rst.getDataSource();
    _allowsLogicalDelete = rst.getSupportsLogicalDelete();
    _isLogicalDeleteDefault = rst.getIsLogicalDeleteDefault();
    _fetchImplClass = rst.getFetchMethodClass();
    _queryImplClass = rst.getQueryMethodClass();
    _updateImplClass = rst.getUpdateMethodClass();
    _insertImplClass = rst.getInsertMethodClass();
    _deleteImplClass = rst.getDeleteMethodClass();
    _isAutoPrimaryKey = rst.getPrimaryKeyAutoFlag();
    _isAutoPKDMGenerated = rst.getAutoPkDmGenFlag();
    // Data-mapping-generated keys are a kind of automatic key, so DM generation on with automatic
    // keys off is rejected.
    Assert.assertCondition((!_isAutoPKDMGenerated ||_isAutoPrimaryKey), "Cannot enable data mapping auto primary key and disable auto primary key.");
    // The stored text is turned into the numeric code. Unknown text goes to the assertion in
    // calculateLockingStrategy.
    String lockingStrategyStr = rst.getLockingStrategy().getLockingStrategy();
    _lockingStrategy = calculateLockingStrategy(lockingStrategyStr);
    _hasPK = rst.getHasPkFlag();
    // Runs after the superclass constructor, because it reads properties through getProperty.
    initCachingProperties();
  }

  private void initCachingProperties()
  {
    // A missing property counts as false. When the value is not an Integer, for example the String
    // "30", instanceof fails and the timeout becomes 600.
    _sessionCachingEnabled = Algorithms.getBooleanValueFromObjectValue(
        getProperty("sessionCachingEnabled"), false);
    Object prop = getProperty("sessionCacheTimeoutSecs");
    _sessionCacheTimeoutMillis = (prop instanceof Integer ? 
                                  ((Integer)prop).intValue() : 600);
  }

  /**
   * Compares without regard to case, so "Optimistic Revision" gives 1. Unknown or null text
   * reaches the assertion, and -1 is returned if that call returns.
   */
  public int calculateLockingStrategy(String lockingStrategyStr)
  {
    if (LOCKING_STRATEGY_STR_OPT_REV.equalsIgnoreCase(lockingStrategyStr))
    {
      return 1;
    }
    else if (LOCKING_STRATEGY_STR_OPT_EQUAL.equalsIgnoreCase(lockingStrategyStr))
    {
      return 2;
    }
    else if (LOCKING_STRATEGY_STR_NONE.equalsIgnoreCase(lockingStrategyStr))
    {
      return 0;
    }
    Assert.assertCondition(false, "Invalid locking strategy '" + lockingStrategyStr + "' for record set type '" + getRecordSetName() + "'");
    return -1;
  }

  public RecordSetType(Metadata metadata, String recordSetName, DataSource dataSource, 
                       DpImplClassType implClass)
  {
    // A record set defined in code: the physical name equals the logical name, one implementation
    // class serves all five operations, there is no logical delete and no automatic key, and
    // locking is none. _hasPK keeps its default of true and DM generation keeps false.
    super(metadata, recordSetName, metadata.getObjectType("DATA_RECORDSET"));
    _physicalName = recordSetName;
    _dataSource = dataSource;
    _allowsLogicalDelete = false;
    _isLogicalDeleteDefault = false;
    _fetchImplClass = implClass;
    _queryImplClass = implClass;
    _updateImplClass = implClass;
    _insertImplClass = implClass;
    _deleteImplClass = implClass;
    _isAutoPrimaryKey = false;
    _lockingStrategy = 0;
    _sessionCachingEnabled = Algorithms.getBooleanValueFromObjectValue(
        getProperty("sessionCachingEnabled"), false);
    initCachingProperties();
  }


  public RecordSetType(Metadata metadata, GUID recordSetKey, String recordSetName, String physicalName,
                       DataSource dataSource, boolean allowsLogicalDelete, boolean isLogicalDeleteDefault, 
                       DpImplClassType fetchImplClass, DpImplClassType queryImplClass, DpImplClassType updateImplClass,
                       DpImplClassType insertImplClass, DpImplClassType deleteImplClass, 
                       boolean isAutoPrimaryKey, boolean isAutoPKDMGenerated, int lockingStrategy, boolean hasPK)
  {
    // Takes every value explicitly; LoadMetadata uses it for each metadata row. It makes the same
    // automatic-key check as init.
    super(metadata, recordSetKey, recordSetName, metadata.getObjectType("DATA_RECORDSET"));
    _physicalName = physicalName;
    _dataSource = dataSource;
    _allowsLogicalDelete = allowsLogicalDelete;
    _isLogicalDeleteDefault = isLogicalDeleteDefault;
    _fetchImplClass = fetchImplClass;
    _queryImplClass = queryImplClass;
    _updateImplClass = updateImplClass;
    _insertImplClass = insertImplClass;
    _deleteImplClass = deleteImplClass;
    _isAutoPrimaryKey = isAutoPrimaryKey;
    _isAutoPKDMGenerated = isAutoPKDMGenerated;
    // Rejects DM-generated keys when automatic keys are off, for example isAutoPrimaryKey false
    // with isAutoPKDMGenerated true.
    Assert.assertCondition((!_isAutoPKDMGenerated ||_isAutoPrimaryKey), "Cannot enable data mapping auto primary key and disable auto primary key.");
    _lockingStrategy = lockingStrategy;
    _hasPK = hasPK;
    initCachingProperties();
  }


  public GUID getRecordSetKey()
  {
    return getID();
  }       // getRecordSetKey()


  public String getRecordSetName()
  {
    return getName();
  }       // getRecordSetName()


  public String getRecordSetPhysicalName()
  {
    return _physicalName;
  }       // getRecordSetPhysicalName()


  public DataSource getDataSource()
  {
    return _dataSource;
  }       // getDataSource()


  public boolean allowsLogicalDelete()
  {
    return _allowsLogicalDelete;
  }       // allowsLogicalDelete()


  public boolean isLogicalDeleteDefault()
  {
    return _isLogicalDeleteDefault;
  }       // isLogicalDeleteDefault()


  public DpImplClassType getFetchImplClass()
  {
    return _fetchImplClass;
  }       // getFetchImplClass()


  public DpImplClassType getQueryImplClass()
  {
    return _queryImplClass;
  }       // getQueryImplClass()


  public DpImplClassType getUpdateImplClass()
  {
    return _updateImplClass;
  }       // getUpdateImplClass()


  public DpImplClassType getInsertImplClass()
  {
    return _insertImplClass;
  }       // getInsertImplClass()


  public DpImplClassType getDeleteImplClass()
  {
    return _deleteImplClass;
  }       // getDeleteImplClass()


  public DPFetchSupport getFetchInstance()
  {
    // Gets the instance from DpImplClassType.getInstance and casts it to the fetch interface. It
    // is null when no class is configured, and the cast throws ClassCastException if the instance
    // does not implement the interface. The next four methods work the same way for their
    // operations.
    return _fetchImplClass != null ? (DPFetchSupport) _fetchImplClass.getInstance() : null;
  }       // getFetchInstance()



  public DPQuerySupport getQueryInstance()
  {
    return _queryImplClass != null ? (DPQuerySupport) _queryImplClass.getInstance() : null;
  }       // getQueryInstance()



  public DPUpdateSupport getUpdateInstance()
  {
    return _updateImplClass != null ? (DPUpdateSupport) _updateImplClass.getInstance() : null;
  }       // getUpdateInstance()



  public DPInsertSupport getInsertInstance()
  {
    return _insertImplClass != null ? (DPInsertSupport) _insertImplClass.getInstance() : null;
  }       // getInsertInstance()



  public DPDeleteSupport getDeleteInstance()
  {
    return _deleteImplClass != null ? (DPDeleteSupport) _deleteImplClass.getInstance() : null;
  }       // getDeleteInstance()


  public boolean isAutomaticPrimaryKey()
  {
    return _isAutoPrimaryKey;
  }       // isAutomaticPrimaryKey()

  
  /**
   * True only when keys are automatic and not generated by the data mapping layer. For example,
   * auto true with DM false gives true, while auto true with DM true gives false.
   */
  public boolean isDPAutomaticPrimaryKey() 
  {
    return (_isAutoPrimaryKey && !_isAutoPKDMGenerated);
  }
  
  public boolean isAutoPKGeneratedByDMLayer() 
  {
    return _isAutoPKDMGenerated;
  }

  public boolean globalCacheEnabled()
  {
    // Same answer as isGloballyCached: whether a cache definition has been set.
    return isGloballyCached();
  }       // globalCacheEnabled()


  public FieldSet getPrimaryKeyFieldSet()
  {
    return _primaryKeyFieldSet;
  }       // getPrimaryKeyFieldSet()
  
  
  public boolean hasPrimaryKey()
  {
    return _hasPK;
  }

  public int getLogicalDeleteFieldIndex()
  {
    return _logicalDeleteFieldIndex;
  }       // getLogicalDeleteFieldIndex()


  public int getRevisionFieldIndex()
  {
    return _revisionFieldIndex;
  }       // getRevisionFieldIndex()

  public int getLockingStrategy()
  {
    return _lockingStrategy;
  }       // getLockingStrategy()

  public boolean isLockingOptimistic()
  {
    // Both optimistic modes count, so codes 1 and 2 give true and 0 gives false.
    return _lockingStrategy == 1 
        || _lockingStrategy == 2;
  }

  public boolean isLockingRevisionBased()
  {
    return _lockingStrategy == 1;
  }

  public boolean isLockingEqualityBased()
  {
    return _lockingStrategy == 2;
  }


  public boolean isGloballyCached()
  {
    return (_globalCacheDef != null);
  }

  public boolean isSessionCachingEnabled()
  {
    return _sessionCachingEnabled;
  }

  public int getSessionCachingTimeout()
  {
    // The constructors already set the field, so this branch runs only while it is still -1. That
    // includes every call when the property itself holds -1.
    if (_sessionCacheTimeoutMillis == -1)
    {
      Object prop = getProperty("sessionCacheTimeoutSecs");
      _sessionCacheTimeoutMillis = (prop instanceof Integer ? 
                                    ((Integer)prop).intValue() : 600);
    }
    return _sessionCacheTimeoutMillis;
  }

  protected void setGlobalCacheDef(RecordCacheDef val)
  {
    // Turns global caching on. Once getGlobalCache has built a cache, a new definition does not
    // replace it.
    _globalCacheDef = val;
  }


  protected void addRTE(RelationshipTypeElement rte)
  {
    // Each element goes into the first list whose test matches. An element that is none of the
    // three kinds is not stored anywhere.
    if ( rte.isOneToOne() )
    {
      _oneToOneRTEs.add(rte);
    }
    else if ( rte.isOneToMany() )
    {
      _oneToManyRTEs.add(rte);
    }
    else if ( rte.isManyToOne() )
    {
      _manyToOneRTEs.add(rte);
    }
  }


  public List getOneToOneRTEs()
  {
    return _oneToOneRTEs;
  }

  
  public List getOneToManyRTEs()
  {
    return _oneToManyRTEs;
  }

  
  public List getManyToOneRTEs()
  {
    return _manyToOneRTEs;
  }

  public synchronized List getSessionCachedOneToManyRTEs()
  {
    if (_sessionCachedOneToManyRTEs == null)
    {
      // Keeps the one-to-many elements whose destination record set has session caching enabled.
      // The list is built once under this object's lock, so elements added later are left out.
      List newList = new ArrayList(_oneToManyRTEs.size());
      for (int i=0; i<_oneToManyRTEs.size(); i++)
      {
        RelationshipTypeElement rte = (RelationshipTypeElement) _oneToManyRTEs.get(i);
        if (rte.getDestinationFieldSet().getRecordSetType().isSessionCachingEnabled())
        {
          newList.add(rte);
        }
      }
      _sessionCachedOneToManyRTEs = newList;
    }
    return _sessionCachedOneToManyRTEs;
  }

  
  public int getRelationshipTreeDepth()
  {
    return _relationshipTreeDepth;
  }

  protected void setRelationshipTreeDepth(int value)
  {
    _relationshipTreeDepth = value;
  }

  public Set getFields()
  {
    // Returns a live key-set view of the name-to-index map, in no particular order.
    return _fieldIndex.keySet();
  }       // getFields()

  public Field[] getFieldsArray()
  {
    // Values come out in HashMap order, not by field index. Use getField(int) from 0 to
    // getNumFields()-1 for index order.
    return (Field[]) _fieldNameToField.values().toArray(new Field[0]);
  }

  public Field getField(String fieldName)
  {
    return (Field) _fieldNameToField.get(fieldName);
  }       // getField()


  public Field getField(int fieldIndex)
  {
    // Indexes into the list that addField appends to, so valid values run from 0 to
    // getNumFields()-1.
    return (Field) _fields.get(fieldIndex);
  }       // getField()


  public int getFieldIndex(String fieldName)
  {
    // Looks the field up by logical name. A missing name reaches the assertion, whose message
    // names the data source and the record set.
    Integer index = (Integer) _fieldIndex.get(fieldName);
    if (index == null)
    {
      Assert.assertCondition(false, "Recordset " + _dataSource.getDataSourceName() + ":"
      		+ getName() + " does not have field " + fieldName);
    }
    return index.intValue();
  }       // getFieldIndex()

  public final int getFieldIndexPhysical(String physicalName)
  {
    // The lookup key is upper-cased, so "cust_id" and "CUST_ID" find the same field. A miss throws
    // EpiRuntimeException with the EXP_FIELD_NOT_FOUND_IN_RST key.
    Integer index = (Integer) _fieldIndexPhysical.get(physicalName.toUpperCase());
    
    if (index == null)
    {
      throw new EpiRuntimeException("EXP_FIELD_NOT_FOUND_IN_RST", 
          "Recordset {0}:{1} does not have field with physical name {2}",
          new Object[] {_dataSource.getName(), getName(), physicalName});
    }
    
    return index.intValue();
  }

  public final int getFieldIndexPhysicalSafe(String physicalName)
  {
    // Same lookup as getFieldIndexPhysical, but a miss returns -1 instead of throwing.
    Integer index = (Integer) _fieldIndexPhysical.get(physicalName.toUpperCase());
    
    if (index == null)
    {
      return -1;
    }
    
    return index.intValue();
  }

  public int getNumFields()
  {
    return _fields.size();
  }       // getNumFields()


  public void addFieldSet(FieldSet fieldSet)
  {
    // Every field set is kept. The primary key gets id 0 and each alternate key gets the next id.
    // For example, adding PK, AK, a plain set, then AK gives ids 0, 1, none, 2, and three key
    // slots. Plain sets get no id here.
    _fieldSets.add(fieldSet);
    if (fieldSet.isPrimaryKey())
    {
      fieldSet.setSpecialFieldSetId(0);
      _primaryKeyFieldSet = fieldSet;
    }
    else if (fieldSet.isAlternateKey())
    {
      _fieldSetId++;
      fieldSet.setSpecialFieldSetId(_fieldSetId);
    }
  }       // addFieldSet()


  public ArrayList getFieldSets()
  {
    return _fieldSets;
  }


  public void createKeyFieldSetArray()
  {
    // The array is sized by the key count (alternate keys plus one). Each set with an id of 0 or
    // more goes into its slot, so with no primary key added slot 0 stays null.
    _idFieldSets = new FieldSet[getNumberOfKeyFieldSets()];
    for (int i = 0; i < _fieldSets.size(); i++)
    {
      FieldSet fs = (FieldSet) _fieldSets.get(i);
      int specialId = fs.getSpecialFieldSetId();
      if (specialId >= 0)
        _idFieldSets[specialId] = fs;
    }
  }


  public FieldSet getFieldSetForKey(int keyNum)
  {
    // Built on first use, and rebuilt when keyNum fits the current key count but not the old
    // array. Example: built with 2 slots, a third alternate key is added, then key 2 is asked for,
    // so the array is rebuilt. A keyNum at or beyond the length gives null.
    if (_idFieldSets == null || ( keyNum >= _idFieldSets.length && keyNum < getNumberOfKeyFieldSets()))
    {
      createKeyFieldSetArray();
    }

    return keyNum < _idFieldSets.length ? _idFieldSets[keyNum] : null;
  }       // getFieldSetForKey()


  public synchronized void addFieldAndShadow(Field f)
  {
    // Both adds run under one lock, so the shadow index comes right after the field's index, for
    // example 4 then 5.
    addField(f);
    addShadowField(f);
  }
  
  private void addShadowField(Field f)
  {
    // Makes a shadow only when the field has a shadow column and none has been made yet, so a
    // second call does not add another.
    String shadowColName = f.getShadowColumnPhysicalName();
    if (shadowColName != null && f.getShadowField() == null)
    {
      // Shadows are refused for logical-delete fields, revision fields and non-queryable fields.
      Assert.assertCondition( !f._isLogicalDeleteField && !f._isRevisionField && f._queryableFlag, 
                              "Shadow column for a revision or logical delete or a non queryable field '" +
                              f.getName() + "." + f.getName() + "'!!!");
      // The shadow gets a new GUID, the name "shadow_" followed by the field name, the shadow
      // column as its physical name, and the field's record set, type, length, flags and time
      // zone.
      Field shadowField = new Field(f.getMetadata(), new GUID(), "shadow_" + f.getName(), 
                                    shadowColName, f._recordSetType, 
                                    f._dataType, f._maxLength, false, false, 
                                    null,
                                    f._updateableFlag, 
                                    f._queryableFlag, 
                                    f._lazyLoadFlag,
                                    f._isLogicalDeleteField, f._isRevisionField, f._timeZone);
      
      shadowField.setIsShadowField(true);
      f.setShadowField(shadowField);
      // Registered like any other field, so it gets its own index and both name lookups.
      this.addField(shadowField);
    }
     
  }
  
  public synchronized void addField(Field field)
  {
    // The new index is the current count, so indexes stay dense and follow the order fields are
    // added.
    int fieldIndex = _fields.size();
    field.setFieldIndex(fieldIndex);
    _fieldNameToField.put(field.getName(), field);
    _fieldIndex.put(field.getName(), IntegerConstants.getInteger(fieldIndex));
    _fieldIndexPhysical.put(field.getPhysicalName().toUpperCase(), IntegerConstants.getInteger(fieldIndex));
    _fields.add(field);

    // A field marked both logical-delete and revision is recorded only as the logical-delete
    // field, because of the else-if.
    if (field.isLogicalDeleteField())
    {
      _logicalDeleteFieldIndex = fieldIndex;
    }
    else if (field.isRevisionField())
    {
      _revisionFieldIndex = fieldIndex;
    }
  }       // addField()


  public int getNumberOfKeyFieldSets()
  {
    // Counts the primary-key slot even when no primary key was added. With two alternate keys this
    // gives 3.
    return _fieldSetId + 1;
  }       // getNumberOfKeyFieldSets()


  public int getNumKeys()
  {
    return getNumberOfKeyFieldSets();
  }


  public Field[] getKeyFields()
  {
    // The arrays are computed on first use and kept, so fields added afterwards are missing from
    // them.
    initKeyFields();
    return _idFields;
  }


  public Field[] getNonLazyFields()
  {
    initKeyFields();
    return _nonLazyFields;
  }


  public boolean hasLazyFields()
  {
    initKeyFields();
    return _hasLazyFields;
  }


  public synchronized void addToImplementingBios(BioType bioType)
  {
    // Does not clear the _bios snapshot, so add every bio before the first getImplementingBios
    // call.
    _implementingBios.add(bioType);
  }


  public synchronized BioType[] getImplementingBios()
  {
    if (_bios == null)
    {
      _bios = (BioType[]) _implementingBios.toArray(new BioType[0]);
    }
    return _bios;
  }


  public synchronized void addSecondaryBio(List rtesToReachThisRecord, BioType bioType, int secondaryBioType)
  {
    // The path is stored reversed, pointing from this record set to the bio. An equal bio and path
    // pair is kept only once.
    _secondaryBios.add(new SecondaryBio(rtesToReachThisRecord, bioType, secondaryBioType));
  }


  public synchronized SecondaryBio[] getSecondaryBios()
  {
    if (_sbios == null)
    {
      _sbios = (SecondaryBio[]) _secondaryBios.toArray(new SecondaryBio[0]);
    }
    return _sbios;
  }


  public synchronized boolean isSynced()
  {
    // True when any implementing bio, or failing that any secondary bio, is reported synced for
    // type "BIO". Each loop stops at the first true. Lookup errors are logged at debug level and
    // count as not synced for that bio. The answer is then cached for good.
    if (_isSynced == null)
    {
      boolean isSynced = false;
  
      BioType[] bios = getImplementingBios();
      for (int i=0; i<bios.length && !isSynced; i++)
      {
        try
        {
          isSynced = SyncMetadataUtils.isSynced(bios[i].getName(), "BIO", getMetadata());
        }
        catch (MetadataException ex)
        {
          MetadataLoader.getLog().debug(ex);
        }
        catch (EpiException ex)
        {
          MetadataLoader.getLog().debug(ex);
        }
      }
      if (!isSynced)
      {
        SecondaryBio[] sbios = getSecondaryBios();
        for (int i=0; i<sbios.length && !isSynced; i++)
        {
          try
          {
            isSynced = SyncMetadataUtils.isSynced(sbios[i].getBioType().getName(), "BIO", getMetadata());
          }
          catch (MetadataException ex)
          {
            MetadataLoader.getLog().debug(ex);
          }
          catch (EpiException ex)
          {
            MetadataLoader.getLog().debug(ex);
          }
        }
      }
      _isSynced = (isSynced ? Boolean.TRUE : Boolean.FALSE);
    }

    return _isSynced.booleanValue();
  }

  
  public List getAlignmentPaths()
  {
    initAlignmentPaths();
    return _alignmentPaths;
  }

  
  public List getSecondaryBioNoAPathList()
  {
    initAlignmentPaths();
    return _noSecPaths;
  }

  
  public List getNoPermsAlignmentPaths()
  {
      initAlignmentPaths();
      return _noPermsAlignmentPaths;
  }


  //
  // Private methods
  //

  private synchronized void initAlignmentPaths()
  {
    // Implementing bios that are not synced, or whose check throws, are skipped with a warning.
    // The first synced bio with no alignment paths ends the loop, and then all results are null.
    // Otherwise every bio's paths and no-permission paths are collected.
    if (_alignmentPathsInitialized == false)
    {
      boolean noAPaths = false;
      ArrayList list = new ArrayList(2);
      ArrayList noPermsList = new ArrayList(2);

      BioType[] bios = getImplementingBios();
      for (int i=0; i<bios.length && !noAPaths; i++)
      {
        try
        {
          if (!SyncMetadataUtils.isSynced(bios[i].getName(), "BIO", getMetadata()))
          {
            continue;
          }
        }
        catch (EpiException ex)
        {
          MetadataLoader.getLog().warn(ex);
          continue;
        }
        List bioAPaths = bios[i].getAlignmentPaths();
        if (bioAPaths.size() == 0)
        {
          noAPaths = true;
        }
        else
        {
          list.addAll(bioAPaths);
          noPermsList.addAll(bios[i].getNoPermsAlignmentPaths());
        }
      }
      if (!noAPaths)   // if there was a bio with no APaths then secondary bios don't matter
      {
        // Created here only, so it is filled only when no implementing bio ended the search.
        _noSecPaths = new ArrayList(2);
        SecondaryBio[] sbios = getSecondaryBios();
        for (int i=0; i<sbios.length && !noAPaths; i++)
        {
          try
          {
            if (!SyncMetadataUtils.isSynced(sbios[i].getBioType().getName(), "BIO", getMetadata()))
            {
              continue;
            }
          }
          catch (EpiException ex)
          {
            MetadataLoader.getLog().warn(ex);
            continue;
          }
          // Secondary bios add only alignment paths. They add nothing to the no-permission list.
          List sbioRtes = sbios[i].getBioType().getAlignmentPaths();
          if (sbioRtes.size() == 0 && !DISABLE_SECONDARY_BIOS_FOR_ALIGNMENT)
          {
            // not an alignment path; record the path to this secondary bio
            // in the list of secondary bios that have no APaths
            _noSecPaths.add(sbios[i].getRtePathToBio().toArray(new RelationshipTypeElement[0]));
          }
          if (!DISABLE_SECONDARY_BIOS_FOR_ALIGNMENT)
          {
            // Each combined path is the reversed path to the secondary bio followed by one of that
            // bio's own alignment paths. For example, a prefix of 2 elements and a postfix of 3
            // give a 5-element path.
            RelationshipTypeElement[] prefix = (RelationshipTypeElement[]) sbios[i].getRtePathToBio().toArray(new RelationshipTypeElement[0]);
            for (int j=0; j<sbioRtes.size(); j++)
            {
              RelationshipTypeElement[] postfix = (RelationshipTypeElement[]) sbioRtes.get(j);
              RelationshipTypeElement[] path = new RelationshipTypeElement[prefix.length + postfix.length];
              System.arraycopy(prefix, 0, path, 0, prefix.length);
              System.arraycopy(postfix, 0, path, prefix.length, postfix.length);
              list.add(path);
            }
          }
        }
      }
      _alignmentPaths = (noAPaths ? null : list);
      _noPermsAlignmentPaths = (noAPaths ? null : noPermsList);
      // Set last, inside the lock, so later callers see the lists already filled.
      _alignmentPathsInitialized = true;
    }
  }





  private void initKeyFields()
  {
    if (_idFields == null)
    {
      // Fields that are part of a primary, alternate or foreign key are both key fields and
      // non-lazy. Other fields are non-lazy unless they are lazy-loaded and are neither the
      // logical-delete nor the revision field. For example, fields id (PK), name and notes (lazy)
      // give keys [id], non-lazy [id, name], and _hasLazyFields true.
      ArrayList keyFields = new ArrayList(getNumFields());
      ArrayList nonLazyFields = new ArrayList(getNumFields());
      Field f;
      for (int i=0; i<getNumFields(); i++)
      {
        f = getField(i);
        if (f.isPartOfPrimaryKey() || f.isPartOfAlternateKey() || f.isPartOfForeignKey())
        {
          keyFields.add(f);
          nonLazyFields.add(f);
        }
        else if (!f.isLazyLoaded() || f.isLogicalDeleteField() || f.isRevisionField())
        {
          nonLazyFields.add(f);
        }
        else
        {
          _hasLazyFields = true;
        }
      }
      _idFields = (Field[]) keyFields.toArray(new Field[0]);
      _nonLazyFields = (Field[]) nonLazyFields.toArray(new Field[0]);
    }
  }

  public void setIsAutomaticPrimaryKey(boolean isAutoPrimaryKey)
  {
    // Changes only the automatic flag; the DM-generated flag keeps its value.
    _isAutoPrimaryKey = isAutoPrimaryKey;
  }

  public void setIsAutomaticPrimaryKeyDMGenerated(boolean isAutoPKDMGenerated)
  {
    // Turning DM generation on also turns automatic keys on, which matches the constructor check.
    // Turning it off leaves automatic keys as they were.
    if (isAutoPKDMGenerated)
      setIsAutomaticPrimaryKey(true);
    
    _isAutoPKDMGenerated = isAutoPKDMGenerated;
  }

  public static String lookupLockingStrategy(int strategy)
  {
    // The inverse of calculateLockingStrategy: 0, 1 and 2 give their text. Other codes reach the
    // assertion, and null is returned if that call returns.
    switch(strategy)
    {
      case 0:
        return LOCKING_STRATEGY_STR_NONE;
      case 1:
        return LOCKING_STRATEGY_STR_OPT_REV;
      case 2:
        return LOCKING_STRATEGY_STR_OPT_EQUAL;
      default:
        Assert.assertCondition(false, "Unknown locking strategy: " + strategy);
    }
    return null;
  }

  public void setLockingStrategy(int lockingStrategy)
  {
    // Stored as given, with no range check.
    _lockingStrategy = lockingStrategy;
  }

  public static String lookupCachingStrategy(int strategy)
  {
    // Maps caching codes 0, 1 and 2 to text. This class does not store a caching code itself.
    switch(strategy)
    {
      case 0:
        return CACHING_STRATEGY_STR_UOW;
      case 1:
        return CACHING_STRATEGY_STR_GI;
      case 2:
        return CACHING_STRATEGY_STR_GE;
      default:
        Assert.assertCondition(false, "Unknown caching strategy: " + strategy);
    }
    return null;
  }

  public synchronized RecordGlobalCache getGlobalCache()
  {
    // Built once, when a definition is present. The cache is named "RSTGCache." followed by the
    // record set name, and it takes the TTL, maximum size, eviction policy, 2 when acks on
    // broadcast changes are on or 1 otherwise, and the key count at that moment. Returns null when
    // not globally cached.
    if (isGloballyCached() && _globalCache == null)
    {
      _globalCache = new RecordGlobalCache("RSTGCache." + getName(), _globalCacheDef.getTTLSeconds(),
                                           _globalCacheDef.getMaxSize(), 
                                           _globalCacheDef.getEvictionPolicy(),
                                           _globalCacheDef.getAcksOnBroadcastChanges() ? 2 : 1,
                                           getNumKeys());
    }
    return _globalCache;
  }


  private static final DpImplClassType lookupImplClass(Metadata meta, GUID implClassKey)
      	throws MetadataException
  {
    // A null key, as read for an unset column, gives null. Otherwise the class is found by the
    // key's string form through the metadata factory.
    if (implClassKey != null)
    {
          return meta.getMetaFactory().getDpImplClassTypeFactory().getById(implClassKey.toString());
    }
    return null;
  }


  //
  // Static methods
  //

  public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
  	throws MetadataException, EpiException
  {
    // Reads every record set row with its data source and builds and registers one instance per
    // row.
    Assert.assertCondition(loader != null && metadata != null);

    // The column names, in order, become row positions 0 to 15 below. The second array gives one
    // type code per column to the loader. The join keeps only record sets whose data source row
    // exists.
    ArrayList rows = loader.loadMetadata(
                       new String[] { 
                         "dr.data_recordset_id", 
                         "dr.data_recordset_name", 
                         "ds.data_source_name", 
                         "ds.data_source_id", 
                         "dr.supports_logical_delete", 
                         "dr.is_logical_delete_default", 
                         "dr.fetch_method_class_id", 
                         "dr.query_method_class_id",
                         "dr.update_method_class_id", 
                         "dr.insert_method_class_id", 
                         "dr.delete_method_class_id", 
                         "dr.primary_key_auto_flag", 
                         "dr.auto_pk_dm_gen_flag", 
                         "dr.locking_strategy",
                         "dr.recordset_physical_name",
                         "dr.has_pk_flag"
                       },
                       new int[] { 
                         6, 
                         1,
                         1,
                         6,
                         3,
                         3,
                         134,
                         134,
                         134,
                         134,
                         134,
                         3,
                         3,
                         1,
                         1,
                         3
                       }, 
                       "data_recordset dr, data_source ds", 
                       "ds.data_source_id=dr.data_source_id");

    int len = rows.size();
    RecordSetType recordSetType;
    for (int i = 0; i < len; i++)
    {
      ArrayList row = (ArrayList) rows.get(i);
      GUID recordSetKey = (GUID) row.get(0);
      String recordSetName = (String) row.get(1);
      String dataSourceName = (String) row.get(2);
      GUID dataSourceID = (GUID) row.get(3);
      Boolean allowsLogicalDelete = (Boolean) row.get(4);
      Boolean defaultLogicalDelete = (Boolean) row.get(5);
      GUID fetchImplClassKey = (GUID) row.get(6);
      GUID queryImplClassKey = (GUID) row.get(7);
      GUID updateImplClassKey = (GUID) row.get(8);
      GUID insertImplClassKey = (GUID) row.get(9);
      GUID deleteImplClassKey = (GUID) row.get(10);
      Boolean autoPrimaryKey = (Boolean) row.get(11);
      Boolean autoPKDMGen = (Boolean) row.get(12);
      String lockingStrategyStr = (String) row.get(13);
      String physicalName = (String) row.get(14);
      Boolean hasPK = (Boolean)row.get(15);

      // The data source is found by id; its name is used only in the assertion message.
      DataSource dataSource = 
           metadata.getMetaFactory().getDataSourceFactory().getById(dataSourceID.toString());
      Assert.assertCondition(dataSource != null, "Data source not found for :" + dataSourceName);

      // Null keys give null classes, which insert later writes back as NULL.
      DpImplClassType fetchImplClass = lookupImplClass(metadata, fetchImplClassKey);
      DpImplClassType updateImplClass = lookupImplClass(metadata, updateImplClassKey);
      DpImplClassType queryImplClass = lookupImplClass(metadata, queryImplClassKey);
      DpImplClassType insertImplClass = lookupImplClass(metadata, insertImplClassKey);
      DpImplClassType deleteImplClass = lookupImplClass(metadata, deleteImplClassKey);
      
      // Mark metadata not loaded properly 
      if(autoPKDMGen.booleanValue() && !autoPrimaryKey.booleanValue())
        Metadata.logMetdadataLoadError("data_recordset", "data_recordset_id", recordSetKey.toString());

      // Same mapping as calculateLockingStrategy, done inline because that method needs an
      // instance and the instance is created only afterwards. Unknown text reaches the assertion.
      int lockingStrategy = 0;
      if (LOCKING_STRATEGY_STR_OPT_REV.equalsIgnoreCase(lockingStrategyStr))
      {
        lockingStrategy = 1;
      }
      else if (LOCKING_STRATEGY_STR_OPT_EQUAL.equalsIgnoreCase(lockingStrategyStr))
      {
        lockingStrategy = 2;
      }
      else if (LOCKING_STRATEGY_STR_NONE.equalsIgnoreCase(lockingStrategyStr))
      {
        lockingStrategy = 0;
      }
      else
      {
        Assert.assertCondition(false, "Invalid locking strategy '" + lockingStrategyStr 
                                      + "' for record set type '" + recordSetName + "'");
      }

      // The constructor repeats the automatic-key check, so a row logged as a load error above
      // will also reach that assertion.
      recordSetType = new RecordSetType(metadata, recordSetKey, recordSetName, physicalName,
    		  							dataSource, allowsLogicalDelete.booleanValue(), defaultLogicalDelete.booleanValue(),
    		  							fetchImplClass, queryImplClass, updateImplClass, insertImplClass, deleteImplClass,
    		  							autoPrimaryKey.booleanValue(), autoPKDMGen.booleanValue(), lockingStrategy, hasPK.booleanValue());

      metadata.addRecordSetType(recordSetType);
    }
  }       // LoadMetadata()


  //
  // Object methods
  //
  public void insert()
  	throws EpiException
  {
    // Builds one INSERT listing 15 columns, with values in the same order. IDs are quoted, names
    // go through the inherited getStringForInsert, flags go through getIntValue, and the statement
    // runs through the metadata object.
    StringBuffer sql = new StringBuffer();

    sql.append("insert into data_recordset (data_recordset_id, data_source_id, data_recordset_name, recordset_physical_name, locking_strategy, supports_logical_delete, ");
    sql.append("\t\t\t\t\t\t\tis_logical_delete_default, fetch_method_class_id, query_method_class_id, ");
    sql.append("\t\t\t\t\t\t\tupdate_method_class_id, insert_method_class_id, delete_method_class_id, ");
    sql.append("                            primary_key_auto_flag, auto_pk_dm_gen_flag, has_pk_flag) values (");
    sql.append("'" + getID() + "',");
    sql.append("'" + _dataSource.getID() + "',");
    sql.append(getStringForInsert(getName()) + ",");
    sql.append(getStringForInsert(_physicalName) + ",");
    // Writes the locking code back as text, for example 2 becomes "optimistic equality", which
    // LoadMetadata can parse again.
    sql.append("'" + lookupLockingStrategy(_lockingStrategy) + "',");
    sql.append(getIntValue(_allowsLogicalDelete) + ",");
    sql.append(getIntValue(_isLogicalDeleteDefault) + ",");
    // Each implementation-class column holds the quoted class ID, or NULL when no class is set,
    // which LoadMetadata reads back as a null key.
    if (_fetchImplClass != null)
    {
      sql.append("'" + _fetchImplClass.getID() + "',");
    }
    else
    {
      sql.append("NULL,");
    }
    if (_queryImplClass != null)
    {
      sql.append("'" + _queryImplClass.getID() + "',");
    }
    else
    {
      sql.append("NULL,");
    }
    if (_updateImplClass != null)
    {
      sql.append("'" + _updateImplClass.getID() + "',");
    }
    else
    {
      sql.append("NULL,");
    }
    if (_insertImplClass != null)
    {
      sql.append("'" + _insertImplClass.getID() + "',");
    }
    else
    {
      sql.append("NULL,");
    }
    if (_deleteImplClass != null)
    {
      sql.append("'" + _deleteImplClass.getID() + "',");
    }
    else
    {
      sql.append("NULL,");
    }

    sql.append(getIntValue(_isAutoPrimaryKey) + ",");
    sql.append(getIntValue(_isAutoPKDMGenerated) + ",");
    sql.append(getIntValue(_hasPK) + ")");

    getMetadata().executeStatement(sql.toString());
  }       // insert()



  public int hashCode()
  {
    // Takes the name hash modulo 32749, multiplies it by 21763, adds the data source hash, then
    // takes modulo 32749 again. Java keeps the sign in remainders, so the result can be negative.
    return (getName().hashCode() % 32749 * 21763 + _dataSource.hashCode()) % 32749;
  }       // hashCode()

  public String getObjectTypeName()
  {
    // Same type name the constructors pass to getObjectType.
    return "DATA_RECORDSET";
  }

  //
  // Inner classes
  //

  public class SecondaryBio
  {
    /**
     * Runs from this record set to the bio, the reverse of the path passed in.
     */
    private List _rtesFromRecordToBio;
    private BioType _bioType;
    private int _secondaryBioType;

    /**
     * Reverses the path from bio to record set. For example, [e1, e2, e3] is stored as [reverse of
     * e3, reverse of e2, reverse of e1]. Only the enclosing class creates these, through
     * addSecondaryBio.
     */
    private SecondaryBio(List rtesFromBioToRecord, BioType bioType, int secondaryBioType)
    {
      _bioType = bioType;
      _secondaryBioType = secondaryBioType;
      // make an inverted list of rtes that will go from the current record set
      // to the global bio
      _rtesFromRecordToBio = new ArrayList(rtesFromBioToRecord.size());
      for (int i=rtesFromBioToRecord.size()-1; i>=0; i--)
      {
        RelationshipTypeElement rte = (RelationshipTypeElement) rtesFromBioToRecord.get(i);
        _rtesFromRecordToBio.add(rte.getReverseElement());
      }
    }


    public BioType getBioType()
    {
      return _bioType;
    }


    public int getSecondaryBioType()
    {
      return _secondaryBioType;
    }


    public List getRtePathToBio()
    {
      return _rtesFromRecordToBio;
    }


    public int hashCode()
    {
      // Combines the bio and the path, the same two values equals compares, so equal objects fall
      // into the same hash set bucket.
      return 31 * _bioType.hashCode() + _rtesFromRecordToBio.hashCode();
    }


    public boolean equals(Object o)
    {
      if (o instanceof SecondaryBio)
      {
        SecondaryBio sb = (SecondaryBio) o;
        // List.equals compares elements in order, so the same elements in another order count as a
        // different path.
        return _bioType.equals(sb._bioType) && _rtesFromRecordToBio.equals(sb._rtesFromRecordToBio);
      }
      return false;
    }
  }
}
