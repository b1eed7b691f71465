/*
 * Holds one synchronization component's definition and keeps it in step with the sync_component
 * and sync_component_dependency tables. Static LoadMetadata builds one instance per stored row and
 * registers it with the SyncMetadataManager. loadFilters and LoadDependencies then link filters
 * and child components by looking them up in that manager, so components must be registered before
 * either runs. The update, add and remove methods run their SQL first and change the in-memory
 * field or list only once that call returns. createSyncComponent and deleteSyncComponent go
 * through a UnitOfWork and then register or unregister the instance, while canReplay and canFire
 * decide from the replay limitation code and the current replica whether a change applies here.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * The class represents an Synchronization Component Definition
 *  
 *
 */
public class SyncComponent extends Table implements SyncMetadataConstants {

  private static final ILoggerCategory _log = LoggerFactory.getInstance(SyncMetadataManager.class);
  
  private SyncComponentType     _componentType;
  private String    _componentRoot;
  private String    _componentDesc;
  private String    _componentInfo;
  private boolean   _mandatoryFlag;
  private boolean   _readOnlyFlag;
  private Date      _lastModified;
  /**
   * Stays null when no error action type is given, and always null for instances built by the
   * constructor that takes sync, restart and replay arguments.
   */
  private SyncErrorActionType _errorActionType;
  private boolean   _syncedFlag;
  /**
   * Set from an int in one constructor (only 1 counts as true) and from the loaded row's integer
   * in LoadMetadata; otherwise false.
   */
  private boolean   _serverRestartFlag = false;
  private boolean   _propertySyncedFlag;
  private boolean   _disableConflResolutionFlag;
  
  // sync direction and replay limitation; -1 means not set
  private int       _direction = -1;
  /**
   * Replay limitation code read by the switch statements in canReplay and canFire; -1 and 0 both
   * mean no limitation there, and codes above 5 make both methods return false.
   */
  private int       _replayLimitation = -1;
  /**
   * Only consulted by code 5 in canReplay and canFire, and written to the table by
   * createSyncComponent when not null.
   */
  private GUID      _replayReplicaId;

  // dependent sync components that should also be included as part of the sync set
  private ArrayList _dependents = null;

  // filters associated with this sync component
  private ArrayList _filters = null;
  
  /**
   * Resolves the type name (and the optional error type name) to objects through the manager tied
   * to the given metadata, so those types must already be known to that manager; direction and
   * replay fields keep their -1 defaults until the package setters run.
   */
  public SyncComponent(Metadata metadata, GUID compId, String compName, 
                       String compDesc, String compType, String compRoot, String compInfo,
                       boolean mandatory, boolean readOnly, Date lastModified, String errorType) 
  {
    super(metadata, compId, compName);
    
    SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
  
    _componentType = mgr.lookupSyncComponentType(compType);
    _componentRoot = compRoot;
    // the error action type is optional
    if (errorType != null) {
      _errorActionType = mgr.lookupSyncErrorActionType(errorType);
    }
    _componentDesc = compDesc;
    _componentInfo = compInfo;
    _mandatoryFlag = mandatory;
    _readOnlyFlag = readOnly;
    _lastModified = lastModified; 
  }
  
  /**
   * Same as the full constructor with no error action type, so getSyncErrorActionType returns
   * null.
   */
  public SyncComponent(Metadata metadata, GUID compId, String compName, 
                       String compDesc, String compType, String compRoot, String compInfo,
                       boolean mandatory, boolean readOnly, Date lastModified) 
  {
    this(metadata, compId, compName, compDesc, compType, compRoot, compInfo,
         mandatory, readOnly, lastModified, null);
  }
  
  /**
   * Unlike the first constructor, this one sets the sync, restart, property, conflict and replay
   * fields directly, never looks up an error action type, and leaves the direction at -1.
   */
  public SyncComponent(Metadata metadata, GUID compId, String compName, 
      String compDesc, String compType, String compRoot, String compInfo,
      boolean mandatory, boolean readOnly, Date lastModified, 
      boolean syncFlag, int serverRestart, boolean propertySync, 
      boolean disableConflictResolution, int replayLimit, GUID replayReplicaGUID) 
{
super(metadata, compId, compName);

SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);

_componentType = mgr.lookupSyncComponentType(compType);
_componentRoot = compRoot;
_componentDesc = compDesc;
_componentInfo = compInfo;
_mandatoryFlag = mandatory;
_readOnlyFlag = readOnly;
_lastModified = lastModified; 
_syncedFlag = syncFlag;
// Any value other than 1 (for example 0 or 2) gives false.
_serverRestartFlag = (serverRestart == 1);
_propertySyncedFlag = propertySync;
_disableConflResolutionFlag = disableConflictResolution;
_replayLimitation = replayLimit;
_replayReplicaId = replayReplicaGUID;
  }

  public SyncComponentType getSyncComponentType() { return _componentType; }
  
  public String getSyncComponentRoot() { return _componentRoot; }

  public String getComponentDesc() {return _componentDesc;}

  public String getComponentInfo() {return _componentInfo;}
  
  public boolean isMandatory() { return _mandatoryFlag; }

  public boolean isReadOnly() { return _readOnlyFlag; }

  public Date getLastModified() { return _lastModified; }

  public SyncErrorActionType getSyncErrorActionType() {return _errorActionType; }
  
  public boolean isSynced() { return _syncedFlag; }
  
  public boolean shouldServerRestart() { return _serverRestartFlag; }
  
  public boolean isPropertySynced() { return _propertySyncedFlag; }
  
  public boolean isConflResolutionDisabled() { return _disableConflResolutionFlag; }
  
  public int getDirectionOfSync() { return _direction; }
  
  public int getSyncReplayLimitation() { return _replayLimitation; }
  
  public GUID getReplayReplicaId() { return _replayReplicaId; }
  
  /**
   * Resolves the stored replica id through the default manager; a null id or any exception from
   * the lookup gives null, so callers cannot tell a missing replica from a failed lookup.
   */
  public Replica getReplayReplica() 
  {
    if( _replayReplicaId != null )
    {
      try
      {
        return SyncMetadataUtils.getSyncMetadataManager().lookupReplica(_replayReplicaId);
      }
      catch( Exception e)
      {
        return null;
      }
    }
    
    return null;
  }
  
  /**
   * Decides whether a change from the replica with id orig, travelling in the given direction, may
   * be replayed on the current replica. A missing manager or an exception while getting it gives
   * false, a manager with no current replica gives true, and a current replica object with no
   * replica gives false.
   */
  public boolean canReplay(GUID orig, int direction)
  {
    SyncMetadataManager mgr = null;
    try
    {
      mgr = SyncMetadataUtils.getSyncMetadataManager();
      if( mgr == null )
        return false;
    }
    catch( Exception e)
    {
      return false;
    }
    
    CurrentReplica curr = mgr.getCurrentReplica();
    
    // if no current replica, see below case for no limitation (true).
    if( curr == null )
      return true;

    Replica replica = curr.getCurrentReplica();
    
    if( replica == null )
      return false;
    
    // direction check...
    // a change whose direction is opposite to this component's sync 
    // direction is not replayed
    if( direction != -1 && _direction != -1 )
    {
      // Direction 1 and 2 are treated as opposites: with this component set to 1, a change with
      // direction 2 is rejected, and vice versa; a -1 on either side skips the check.
      if( ((_direction == 1) && (direction == 2)) ||
          ((_direction == 2) && (direction == 1)) )
      {
        return false;
      }
    }
    
    // if no replay limitation, just return true
    switch( _replayLimitation )
    {
      // Codes -1 and 0 both allow replay without looking at the replica.
      case -1:
        // no replay limitation set
        return true;
      case 0:           
      {
        return true;
      }
      // Code 1 returns true only when the current replica's type says master; a null type falls
      // through to false.
      case 1:  // only to master
      { 
        ReplicaType repType = replica.getReplicaType();
        if( repType != null && repType.isMaster() )
          return true;
        
        break;
      }
      case 2:  // only to specific replica
      { 
        // Code 2 ignores the current replica's type: it needs the origin id to be known to the
        // manager and to equal the id of one of the manager's child replicas.
        Replica origReplica = mgr.getReplica(orig);
        
        if( origReplica != null )
        {
          // A null iterator means no children, so the method ends with false.
          Iterator children = mgr.getChildReplicas();
          
          if( children != null )
          {
            while( children.hasNext() )
            {
              ChildReplica child = (ChildReplica)children.next();
              
              // did the change originate from one of the child replicas?
              if( orig.equals(child.getReplica().getID()))
                return true;
            }
          }
        }
        
        break;
      }
      // Code 3 allows replay only on a mobile replica; code 4 below is its opposite and allows
      // only non-mobile ones.
      case 3:  // only to mobile replica
      { 
        ReplicaType repType = replica.getReplicaType();
        
        if( repType != null && repType.isMobile())
          return true;
        
        break;
      }
      case 4:
      {
        //
        // replay to non-mobile replicas
        //
        ReplicaType repType = replica.getReplicaType();
        
        if( repType != null && !repType.isMobile() )
          return true;
        
        break;
      }
      // Code 5 compares the stored replay replica id with the current replica's id, whatever the
      // origin; with a null stored id it is false.
      case 5:  // only to specified replica (regardless of orig)
      { 
        if( _replayReplicaId != null && _replayReplicaId.equals(replica.getID()) )
          return true;

        break;
      }
      // Any code outside -1 to 5, for example 7, returns false.
      default:
      {
        //if we got here, default should be false (this is an unknown case).
        return false;      
      }
    }

    return false;
  }

  /**
   * Same gate as canReplay but with no direction or origin check, so it depends only on the
   * limitation code and the current replica. The same null cases apply: no manager or a failure
   * gives false, no current replica gives true.
   */
  public boolean canFire()
  {
    SyncMetadataManager mgr = null;
    try
    {
      mgr = SyncMetadataUtils.getSyncMetadataManager();
      if( mgr == null )
        return false;
    }
    catch( Exception e)
    {
      return false;
    }
    
    CurrentReplica curr = mgr.getCurrentReplica();
    
    // if no current replica, see below case for no limitation (true).
    if( curr == null )
      return true;

    Replica replica = curr.getCurrentReplica();
    
    if( replica == null )
      return false;

    // if no replay limitation, just return true
    switch( _replayLimitation )
    {
      case -1:
      {
        return true;
      }
      case 0:
      {
        return true;
      }
      case 1:  // only to master
      { 
        ReplicaType repType = replica.getReplicaType();
        if( repType != null && repType.isMaster() )
          return true;
        
        break;
      }
      // Here code 2 tests for a non-mobile replica, so codes 2 and 4 give the same answer in this
      // method, while in canReplay code 2 checks the change's origin.
      case 2:  // only to non-mobile replica
      { 
        //
        // fire on non-mobile replicas
        //
        ReplicaType repType = replica.getReplicaType();
        
        if( repType != null && !repType.isMobile() )
          return true;
        
        break;
      }
      case 3:  // only to mobile replica
      { 
        ReplicaType repType = replica.getReplicaType();
        
        if( repType != null && repType.isMobile())
          return true;
        
        break;
      }
      case 4:  // only to non-mobile replica
      { 
        ReplicaType repType = replica.getReplicaType();
        
        if( repType != null && !repType.isMobile() )
          return true;
        
        break;
      }
      case 5:  // only to specified replica
      { 
        if( _replayReplicaId != null && _replayReplicaId.equals(replica.getID()) )
          return true;
        
        break;
      }
      default:
      {
        // if we got here, default should be false (this is an unknown case).
        return false;
      }
    }

    return false;
  }

  /**
   * These package-level setters change only the in-memory field; LoadMetadata uses them after
   * construction and nothing here writes the change to the table.
   */
  void setSynced(boolean p_synced) { _syncedFlag = p_synced; }

  void setServerRestart(boolean p_restart) { _serverRestartFlag = p_restart; }
  
  void setPropertySynced(boolean p_psync) { _propertySyncedFlag = p_psync; }
  
  void setConflResolutionDisabled(boolean p_disable) { _disableConflResolutionFlag = p_disable; }
  
  void setDirectionOfSync(int p_direction) 
  {
    _direction = p_direction;
  }
  
  void setSyncReplayLimitation(int p_limitation) 
  {
    _replayLimitation = p_limitation;
  }
  
  void setReplayReplicaId(GUID p_replicaId) {
    _replayReplicaId =p_replicaId;
  }
  
  /**
   * Returns an Iterator of SyncComponent instances representing the dependent 
   * components that should also be included as part of the sync set. 
   */
  public Iterator getDependents() 
  {
    // Returns null, not an empty iterator, when no dependent was ever loaded or added, so callers
    // must check for null.
    return (_dependents == null ? null : _dependents.iterator());
  }

  /**
   * Returns an Iterator of SyncFilter instances representing the filters 
   * currently associated with this sync component.
   */
  public Iterator getFilters() 
  {
    // Returns null when no filter has been added.
    return (_filters == null ? null : _filters.iterator());
  }

  /**
   * Creates the list on the first filter, and the same filter may be added twice.
   */
  void addFilter(SyncFilter filter) {

    if (_filters == null)
      _filters = new ArrayList();
    _filters.add(filter);
  }

  /**
   * Reads every component/filter pair from sync_component_filter in one call and attaches each
   * filter to its component. Both must already be registered in the manager for this metadata,
   * because a pair whose lookup returns null for either side is skipped without notice.
   */
  public static void loadFilters(MetadataLoader loader, Metadata metadata) 
    throws EpiException 
  {
    checkLoaderNotNull(loader);
    // The two column names and the two entries of columnTypes go by position, and row.get(0) and
    // row.get(1) below rely on that same order.
    String[] columns = { "sync_component_id", "sync_filter_id" };
    int[] columnTypes = { 6, 6 };
    ArrayList rows = loader.loadMetadata(columns, columnTypes,
                                         "sync_component_filter", 
                                         new String[] {"sync_component_id"});
    int len = rows.size();
    SyncMetadataManager mgr = 
      SyncMetadataUtils.getSyncMetadataManager(metadata);

    for (int i = 0; i < len; i++) {
      ArrayList row = (ArrayList) rows.get(i);
      GUID compId = (GUID) row.get(0);
      GUID filterId = (GUID) row.get(1);
      SyncFilter filter = mgr.lookupSyncFilter(filterId);
      SyncComponent comp = mgr.lookupSyncComponent(compId);
      if (filter != null && comp != null)
        comp.addFilter(filter);
    }
  }

  /**
   * Loads the child ids stored for this component as parent and appends each child that the
   * manager already knows; ids it cannot resolve are skipped.
   */
  void loadDependents(MetadataLoader loader, Metadata metadata)
    throws EpiException
  {
    checkLoaderNotNull(loader);
    String[] columns = { "child_id" };
    int[] columnTypes = { 6 };
    // Builds a condition such as parent_id= 'id-text' from getID(), so the result depends on the
    // GUID's string form.
    String where = new StringBuffer()
      .append("parent_id")
      .append("= '")
      .append(getID())
      .append("'")
      .toString();
    ArrayList rows =
      loader.loadMetadata(columns, columnTypes,
                          "sync_component_dependency", where);
    int len = rows.size();
    // The list is only created when at least one row came back; with zero rows getDependents keeps
    // returning null.
    if (len > 0 && _dependents==null)
      _dependents = new ArrayList();
    // Uses the manager from the no-argument lookup, not the one bound to the metadata passed in.
    SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
    for (int i = 0; i < len; i++) {
      ArrayList row = (ArrayList) rows.get(i);
      GUID childId = (GUID) row.get(0);
      SyncComponent child = mgr.lookupSyncComponent(childId);
      if (child != null)
      {
        _dependents.add(child);
      }
    }
  }
  
  /**
   * Writes the new timestamp to this component's row first; the field changes only if executeDML
   * returns normally, so a thrown EpiException leaves the old value in memory.
   */
  public void updateLastModified(Date lastModified) 
    throws EpiException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("update ");
    sql.append("sync_component");
    sql.append(" ");
    sql.append("set ");
    sql.append("last_modified")
      .append("=")
      .append(SyncMetadataUtils.getSQLString(lastModified));
    sql.append(" where ");
    sql.append("sync_component_id")
      .append("= ")
      .append(SyncMetadataUtils.getSQLString(getID()));
    SyncMetadataUtils.executeDML(getMetadata(), sql.toString());
    _lastModified = lastModified;
  }

  /**
   * Same order as updateLastModified: the mandatory_flag column is updated, and only then the
   * in-memory flag.
   */
  public void updateMandatoryFlag(boolean mandatory) 
    throws EpiException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("update ");
    sql.append("sync_component");
    sql.append(" ");
    sql.append("set ");
    sql.append("mandatory_flag")
      .append("=")
      .append(getIntValue(mandatory));
    sql.append(" where ");
    sql.append("sync_component_id")
      .append("= ")
      .append(SyncMetadataUtils.getSQLString(getID()));
    SyncMetadataUtils.executeDML(getMetadata(), sql.toString());
    _mandatoryFlag = mandatory;
  }

  /**
   * Updates read_only_flag in the table, then the cached flag if the statement returned normally.
   */
  public void updateReadOnly(boolean readOnly) 
    throws EpiException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("update ");
    sql.append("sync_component");
    sql.append(" ");
    sql.append("set ");
    sql.append("read_only_flag")
      .append("=")
      .append(getIntValue(readOnly));
    sql.append(" where ");
    sql.append("sync_component_id").append("= ")
      .append(SyncMetadataUtils.getSQLString(getID()));
    SyncMetadataUtils.executeDML(getMetadata(), sql.toString());
    _readOnlyFlag = readOnly;
  }
  
  /*
   * An EpiException will be thrown if the child is null, is this sync 
   * component itself, or has already been added as a child of this 
   * sync component.
   */
  public void addChildComponent(SyncComponent child) 
    throws EpiException
  {
    // Validation happens before any SQL, so each of the three rejected cases leaves both the table
    // and the list untouched.
    if( child == null )
    {
      throw new EpiException("EXP_ERROR_ADDING_DEPENDENCY1", 
                             "SYNC COMPONENT IS NULL");
    }
    
    // IDs are compared through their insert-string form rather than by object, so two GUID objects
    // with the same value count as equal.
    if( child.getID().getStringForInsert().equals(getID().getStringForInsert()) )
    {
      throw new EpiException("EXP_ERROR_ADDING_DEPENDENCY2", 
                             "CANNOT ADD SYNC COMPONENT AS A CHILD OF ITSELF");
    }
    
    // Only direct children are checked; a child that would create a longer cycle (A to B to A) is
    // not detected here.
    if( _dependents != null )
    {
      Iterator iter = _dependents.iterator();
      
      while( iter.hasNext() )
      {
        SyncComponent chld = (SyncComponent)iter.next();
        
        if( child.getID().getStringForInsert().equals(chld.getID().getStringForInsert()) )
        {
          throw new EpiException("EXP_ERROR_ADDING_DEPENDENCY3", 
                                 "SYNC COMPONENT ALREADY ADDED AS A CHILD");
        }
      }
    }
    else
    {
      // First child for this component, so the list is created before the insert.
      _dependents = new ArrayList();
    }
    
    StringBuffer sql = new StringBuffer();

    sql.append("insert into ");
    sql.append("sync_component_dependency");
    sql.append(" (");
    sql.append("parent_id").append(",");
    sql.append("child_id").append(") values ( ");
    sql.append(SyncMetadataUtils.getSQLString(getID())).append(", ");
    sql.append(SyncMetadataUtils.getSQLString(child.getID())).append(")");

    // The child joins the list only after the insert row was written; if executeDML throws, memory
    // and table stay as they were.
    SyncMetadataUtils.executeDML(getMetadata(), sql.toString());
    _dependents.add(child);
  }
  
  /**
   * Deletes the parent/child row, then drops every list entry whose id matches; a child that was
   * never added just runs a delete that affects no rows.
   */
  public void removeChildComponent(SyncComponent child) 
    throws EpiException
  {
    if( child == null )
    {
      throw new EpiException("EXP_ERROR_ADDING_DEPENDENCY", 
                             "SYNC COMPONENT IS NULL");
    }
    
    StringBuffer sql = new StringBuffer();

    sql.append("delete from ");
    sql.append("sync_component_dependency").append(" where ");
    sql.append("parent_id").append("=");
    sql.append(SyncMetadataUtils.getSQLString(getID())).append(" and ");
    sql.append("child_id").append("=");
    sql.append(SyncMetadataUtils.getSQLString(child.getID()));

    SyncMetadataUtils.executeDML(getMetadata(), sql.toString());
    
    // Removal goes through the iterator so the list is not changed under a running loop; all
    // matching entries are removed, not only the first.
    if( _dependents != null )
    {
      Iterator iter = _dependents.iterator();
      
      while( iter.hasNext() )
      {
        SyncComponent chld = (SyncComponent)iter.next();
        
        if( child.getID().getStringForInsert().equals(chld.getID().getStringForInsert()) )
        {
          iter.remove();
        }
      }
    }
  }
  
  /**
   * Copies this instance into a new sync_component Bio, saves the unit of work, and only then
   * registers the instance with the manager, so a failed save leaves the manager unchanged.
   */
  public void createSyncComponent(UnitOfWork p_uow) 
    throws EpiDataException
  {
    // Optional text and id columns below are set only when non-null, while the type id is always
    // set, so _componentType must not be null.
    Bio scBio = p_uow.createBio("sync_component");
    scBio.set("sync_component_id", getID());
    scBio.set("sync_component_name", getName());
    if( _componentDesc != null )
    {
      scBio.set("sync_component_desc", _componentDesc);
    }
    if( _componentInfo != null )
    {
      scBio.set("sync_component_location", _componentInfo);
    }
    scBio.set("sync_component_type_id", _componentType.getID());
    if( _errorActionType != null )
    {
      scBio.set("sync_error_action_type_id", _errorActionType.getID());
    }
    if( _componentRoot != null )
    {
      scBio.set("sync_component_loc_root", _componentRoot);
    }
    // Boolean flags are stored as Boolean objects, and the replay code as an Integer, even when it
    // is -1.
    scBio.set("mandatory_flag", new Boolean(_mandatoryFlag));
    scBio.set("read_only_flag", new Boolean(_readOnlyFlag));
    if( _lastModified != null )
    {
      scBio.set("last_modified", _lastModified);
    }
    scBio.set("synced_flag", new Boolean(_syncedFlag));
    scBio.set("server_restart_flag", new Boolean(_serverRestartFlag));
    scBio.set("property_synced_flag", new Boolean(_propertySyncedFlag));
    scBio.set("disable_conflict_res_flag", new Boolean(_disableConflResolutionFlag));
    
    //set the replay information
    scBio.set("sync_replay_limitation_id",new Integer(_replayLimitation));
    if (_replayReplicaId != null)
      scBio.set("replay_replica_id",_replayReplicaId);
    
    // save() commits everything pending in the caller's unit of work, not just this Bio.
    p_uow.save();
    
    SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(
        this.getMetadata());
    mgr.addSyncComponent(this);
  }
  
  /**
   * Finds the sync_component rows whose id matches this component, deletes each one, saves the
   * unit of work and then removes the instance from the manager.
   */
  public void deleteSyncComponent(UnitOfWork p_uow) 
    throws EpiDataException
  {
    BioCollection bioCollection = null;
    StringBuffer query = new StringBuffer();

    // Produces a condition of the form sync_component.sync_component_id= 'id-text', matched as a
    // string.
    query.append("sync_component").append(".").append("sync_component_id"); 
    query.append("= '").append(getID()).append("'");
    bioCollection = p_uow.findByQuery(new Query("sync_component", query.toString() ,null));
     
    if( bioCollection != null && bioCollection.size() > 0 )
    {
      for( int i = 0; i < bioCollection.size(); i++ )
      {
        Bio b = bioCollection.elementAt(i);
        b.delete();
      }
    }
    
    // save() runs even when no row was found, and the manager entry is removed in either case.
    p_uow.save();
    SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(
        this.getMetadata());
    mgr.removeSyncComponent(this);
  }

   /**
    * Builds the text of an INSERT for the ten columns listed; values are appended in that same
    * order, so adding a column means adding its value at the same position.
    */
   public String getStringForInsert() 
    throws EpiException
  {
    StringBuffer sql = new StringBuffer();

    sql.append("insert into ");
    sql.append("sync_component");
    sql.append(" (");
    sql.append("sync_component_id").append(",");
    sql.append("sync_component_name").append(",");
    sql.append("sync_component_desc").append(",");
    sql.append("sync_component_location").append(",");
    sql.append("sync_component_type_id").append(",");
    sql.append("sync_error_action_type_id").append(",");
    sql.append("sync_component_loc_root").append(",");
    sql.append("mandatory_flag").append(",");
    sql.append("read_only_flag").append(",");
    sql.append("last_modified").append(") values (");
    sql.append("'").append(getID()).append("',");
    sql.append("'").append(getName()).append("',");
    sql.append("'").append(_componentDesc).append("',");
    sql.append("'").append(_componentInfo).append("',");
    sql.append("'").append(_componentType.getID()).append("',");
    // The error action type and the root are written as SQL NULL when absent; the flags come from
    // getIntValue and the date from getSQLString.
    if (_errorActionType == null) {
      sql.append(" NULL,");
    } else {
      sql.append(SyncMetadataUtils.getSQLString(_errorActionType.getID())).append(",");
    }
    if (_componentRoot == null) {
      sql.append(" NULL,");
    } else {
      sql.append("'").append(_componentRoot).append("',");
    }
    sql.append(getIntValue(_mandatoryFlag)).append(",");
    sql.append(getIntValue(_readOnlyFlag)).append(",");
    sql.append(SyncMetadataUtils.getSQLString(_lastModified)).append(")");
    return sql.toString();
  }

  /**
   * Reads all sync_component rows, turns each into a SyncComponent with defaults for missing
   * values, and registers each one with the manager for this metadata.
   */
  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) 
    throws EpiException, MetadataException 
  {
    checkLoaderNotNull(loader);
    String[] columns = { "sync_component_id", "sync_component_name",
                         "sync_component_desc", "sync_component_location",  
                         "sync_component_type_id", "sync_component_loc_root",
                         "mandatory_flag", "read_only_flag", "last_modified",
                         "sync_error_action_type_id", "synced_flag", 
                         "server_restart_flag", "property_synced_flag", 
                         "disable_conflict_res_flag", "sync_direction_id", 
                         "sync_replay_limitation_id", "replay_replica_id",
                         "object_type_id", "object_id"};
    // One type code per column, by position; the 19 entries must stay aligned with the 19 names
    // above and with the j-indexed reads below.
    int[] columnTypes = { 6, 1, 
                          129, 
                          129, 
                          1, 129, 
                          131, 131, 
                          133, 129,
                          131, 130, 
                          131, 
                          131, 129,
                          129, 134,
                          129, 129 };

    ArrayList rows = 
      loader.loadMetadata(columns, columnTypes, "sync_component");

    // Rows are lists whose values follow the columns order, and each is read with a running index
    // j.
    int len = rows.size();

    // look up the sync metadata manager
    SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
    for (int i = 0; i < len; i++) {
      ArrayList row = (ArrayList) rows.get(i);
      // j advances through the first 17 columns for every row; the last two, object_type_id and
      // object_id, are read further down only for extension types.
      int j = 0;
      GUID compId = (GUID) row.get(j++);
      String compName = (String) row.get(j++);
      String compDesc = (String) row.get(j++);
      String compInfo = (String) row.get(j++);
      String compTypeId = (String) row.get(j++);
      String compRootKey = (String) row.get(j++);
      Boolean mandatory = (Boolean) row.get(j++);
      Boolean readOnly = (Boolean) row.get(j++);
      Date lastMod = (Date) row.get(j++);
      String errorActionType = (String) row.get(j++);
      Boolean sync = (Boolean) row.get(j++);
      Integer serverRestart = (Integer) row.get(j++); 
      Boolean propSync = (Boolean) row.get(j++);
      Boolean disableConfl = (Boolean) row.get(j++);
      String directionStr = (String) row.get(j++);
      String replayLimitationStr = (String) row.get(j++);
      GUID replayRepl = (GUID)row.get(j++);
      
      // defaults when no value is stored
      int direction = -1;
      int replayLimitation = -1;
      
      // Both parses share one try, so a bad direction text such as "x" also skips the limitation
      // parse: both stay -1 even if the limitation text was "2".
      try
      {
        if( directionStr != null )
        {
          direction = Integer.parseInt(directionStr);
        }

        if( replayLimitationStr != null )
        {
          replayLimitation = Integer.parseInt(replayLimitationStr);
        }
      }
      catch( Throwable t )
      {
        // just use defaults
      }
      
      // for extension components, swap the component name with the 
      // extension instance's name
      
      if ("EXTENSION".equalsIgnoreCase(compTypeId) ||
         ("EXTENSION_INSTANCE".equalsIgnoreCase(compTypeId))
         )
      {
        // Only for EXTENSION or EXTENSION_INSTANCE components, the object type and id decide a
        // replacement name.
        String objType = (String)row.get(j++);
        String objId = (String)row.get(j++);
        String swappedName = null;
        if ("extension_instance_event".equals(objType))
        {
          ExtensionInstanceEvent iev = null;
          try 
          {
            iev = metadata.getExtensionInstanceEvent(new GUID(objId));
            if (iev != null)
            {
              // For an extension instance event, the name becomes the id of its extension
              // instance; a failed lookup only logs a warning and keeps the stored name.
              swappedName = iev.getExtensionInstanceID().getStringForInsert();
            }
          }
          catch (Exception e)
          {
            _log.warn("LOG_SYNC_EXT_INST_EVT",
              "Error looking up extension instance event from meta: {0}",
               SuggestedCategory.METADATA, new Object[] 
               { e.getMessage() });
          }
        }
        else if ("extension_instance".equals(objType))
        {
          swappedName = objId;
        }

        // The swap happens only when the new name differs from the stored one, ignoring case.
        if (swappedName != null && !swappedName.equalsIgnoreCase(compName))
        {
          _log.debug("LOG_SYNC_COMP_NAME_SWAP", 
            "Swapping sync component name, name from db: {0}, swapped name: {1}",
             SuggestedCategory.METADATA, new Object[] 
           { compName, swappedName });
          compName = swappedName;
        }
      }
      
      // Null mandatory or read-only values become false.
      SyncComponent comp = new SyncComponent(metadata, compId, compName, 
                                                   compDesc, compTypeId, 
                                                   compRootKey, compInfo, 
                                                   mandatory==null?false:mandatory.booleanValue(), 
                                                   readOnly==null?false:readOnly.booleanValue(), 
                                                   lastMod, errorActionType);
      // Null property-synced and synced values default to true, and a null conflict flag to false.
      comp.setPropertySynced(propSync == null?true:propSync.booleanValue());
    
      // A null restart value leaves the field at its default false; only the value 1 gives true.
      if (serverRestart != null)
        comp.setServerRestart(serverRestart.intValue() == 1);
      comp.setSynced(sync == null?true:sync.booleanValue());
      comp.setConflResolutionDisabled(disableConfl == null?false:disableConfl.booleanValue());  
      comp.setDirectionOfSync(direction);
      comp.setSyncReplayLimitation(replayLimitation);
      comp.setReplayReplicaId(replayRepl);
      
      mgr.addSyncComponent(comp);
    }
  }

  /**
   * Loads dependents for each component the iterator returns. Only the given loader is checked for
   * null; each component reads through the loader that metadata.getMetadataLoader() returns.
   */
  public static void LoadDependencies(MetadataLoader loader, Metadata metadata,
                                      Iterator syncComponents)
    throws EpiException, MetadataException
  {
    checkLoaderNotNull(loader);
    // The whole loop sits in one try, so the first exception is logged as a warning and the
    // remaining components get no dependents loaded.
    try {
      while (syncComponents.hasNext()) {
        SyncComponent sc = (SyncComponent) syncComponents.next();
        sc.loadDependents(metadata.getMetadataLoader(), metadata);
      }
    } catch (Exception e)
    {
      _log.warn("LOG_SYNC_LOAD_ERROR", "Error loading Sync component dependencies: {0}", 
        SuggestedCategory.METADATA, new Object[] 
        { e.getMessage() });
    }
  }
}
