package com.quaretec.shr.sync.objects;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of a sync package is maintained in this class.  If any classes change
 * the state of the package, it can be done through here.
 * 
 * Each package can have global pre and post instructions.  In addition, pre and post
 * transactions can be added for the package.
 */
public class SyncPackageState implements SyncConstants
{
  public static final String MINI_SLICE_INSTR_KEYS = "mslice";
  public static final String IMPLICIT_RELATIONSHIP_KEYS = "ikeys";
  public static final String OBJECTS_INSERTED_IN_THIS_SYNC_PKG = "objectInsert";  
  public static final String ROW_COUNT_KEYS = "rowcnt";

  /**
   * Header of the package.
   */
  private SyncPackageHeader _hdr = null;
  private Exception _e = null;
  private EpnyServiceContext _ectx = null;
  private SyncContext _syncCtx = null;

  /**
   * Lists of pre and post transactions.
   */
  private ArrayList _preAllAdditionalTransactions = null;
  private ArrayList _preAdditionalTransactions = null;
  private ArrayList _postAdditionalTransactions = null;
  private ArrayList _postAllAdditionalTransactions = null;

  /**
   * values for certain properties which may be accessed by commands.
   */
  private HashMap _props = new HashMap(5);
  private List _agentDownline = null;   // Should be retrieved only once for a package
  private HashMap mainTxns = new HashMap();

  public SyncPackageState(EpnyServiceContext ctx, SyncContext syncCtx, SyncPackageHeader hdr) throws SyncException
  {
    _ectx = ctx;
    _hdr = hdr;
    _syncCtx = syncCtx;
  }

  /**
   * Add this transaction, which is added to process preRequisite commands.  It is appended to the end of the list
   *
   * @param txn
   */
  public void addPreAllTransaction(SyncTransaction txn)
  {
    if (_preAllAdditionalTransactions == null)
      _preAllAdditionalTransactions = new ArrayList(5);

    _preAllAdditionalTransactions.add(txn);
  }

  public void addPreTransaction(SyncTransaction txn)
  {
    if (_preAdditionalTransactions == null)
      _preAdditionalTransactions = new ArrayList(5);

    _preAdditionalTransactions.add(txn);
  }

  public void addPostAllTransaction(SyncTransaction txn)
  {
    if (_postAllAdditionalTransactions == null)
      _postAllAdditionalTransactions = new ArrayList(5);

    _postAllAdditionalTransactions.add(txn);
  }

  public void addToInsertedObjectList(String bioName, GUID idGUID, int idInt, String idString) {
      Map list = (Map)_props.get(OBJECTS_INSERTED_IN_THIS_SYNC_PKG);
      if(list == null){
          list = new HashMap();
          _props.put(OBJECTS_INSERTED_IN_THIS_SYNC_PKG, list);
      }
      Set typeList = (Set)list.get(bioName);
      if(typeList == null){
          typeList = new HashSet();
          list.put(bioName, typeList);
      }
      if (idGUID != null){
          typeList.add(idGUID.getStringForInsert());          
      }else if(idInt != -1){
          typeList.add(new StringBuffer().append(idInt).toString());          
      }else if(idString != null){
          typeList.add(idString);          
      }
  }
  /**
   * Return true if the object to which these keys were passed was inserted during
   * this sync package, so its ACL delta can be ignored.
   * This method is not strict and checks for existence of the object in the list
   * based on any of the keys that were passed in.
   */
  public boolean shouldIgnoreACLDeltaForObject(String bioName, String idGUID, String idInt, String idString) {
      Map list = (Map)_props.get(OBJECTS_INSERTED_IN_THIS_SYNC_PKG);
      if(list == null)
          return false;
      Set typeList = (Set)list.get(bioName);
      if(typeList == null)
          return false;
      
      return  ( idGUID != null && typeList.contains(idGUID) ) 
           || ( idInt  != null && typeList.contains(idInt) ) 
           || ( idString  != null && typeList.contains(idString) ) 
           ;
  }
  
  public void addPostTransaction(SyncTransaction txn)
  {
    if (_postAdditionalTransactions == null)
      _postAdditionalTransactions = new ArrayList(5);

    _postAdditionalTransactions.add(txn);
  }

  /**
   * Add this to the property list.  Will overwrite.
   */
  public void addStateValue(Object name, Object value)
  {
    if (name == null && value == null)
      return;
    _props.put(name, value);
  }

  public EpnyServiceContext getServiceContext()
  {
    return _ectx;
  }

  public SyncContext getSyncContext()
  {
    return _syncCtx;
  }

  public String getPackageId()
  {
    if (_hdr != null)
      return _hdr.getPackageId();
    else
      return null;
  }

  public String getRequestReplicaId()
  {
    if (_hdr != null)
      return _hdr.getRequestReplicaId();
    else
      return null;
  }

  public Replica getRequestReplica()
  {
    String reqReplica = getRequestReplicaId();

    try
    {
      SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
      if(reqReplica == null)
        return null;
      else
        return mgr.getReplica(new GUID(reqReplica));
    }
    catch(Exception e)
    {
      return null;
    }

  }

  public String getTargetReplicaId()
  {
    if (_hdr != null)
      return _hdr.getTargetReplicaId();
    else
      return null;
  }

  public Replica getTargetReplica()
  {
    String trgReplica = getTargetReplicaId();

    try
    {
      SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
      if (trgReplica == null)
        return null;
      else
        return mgr.getReplica(new GUID(trgReplica));
    }
    catch(Exception e)
    {
      return null;
    }
  }

  public boolean isMobile()
  {
    Replica r = getRequestReplica();
    return (r==null) ? false :  r.getReplicaType().isMobile();
  }

  public boolean isTargetMobile()
  {
    Replica r = getTargetReplica();
    return (r==null) ? false :  r.getReplicaType().isMobile();
  }
  
  public String getAgentUserId()
  {
    if (_hdr != null)
      return _hdr.getAgentUserId();
    else
      return null;
  }

  /**
   * Returns true if the userId is in the downline of the package's agent.
   */
  public boolean isAgentInDownline(String agent, UnitOfWork uow)
  {
    if (_agentDownline == null && _hdr != null)
      _agentDownline = SyncPackageUtils.safeGetAgentDownline(getAgentUserId(), uow);

    if (_agentDownline == null)
      return false;
    else
      return _agentDownline.contains(agent);
  }

  /**
   * @return List of pre transactions added for this package
   * Should not modify this list
   */
  public List getPreCurrentTransactions()
  {
    return _preAdditionalTransactions;
  }

  /**
   * @return List of post transactions added for this package
   * Should not modify this list
   */
  public List getPostCurrentTransactions()
  {
    return _postAdditionalTransactions;
  }

  /**
   * @return List of pre transactions added for all
   * Should not modify this list
   */
  public List getPreAllTransactions()
  {
    return _preAllAdditionalTransactions;
  }

  /**
   * @return List of post transactions added for all
   * Should not modify this list
   */
  public List getPostAllTransactions()
  {
    return _postAllAdditionalTransactions;
  }

  /**
   * Exceptions can be set here so that we know what happened.
   *
   * @param e
   */
  public void setException(Exception e)
  {
    _e = e;
  }

  public Exception getException()
  {
    return _e;
  }

  public Map getPreInstructions()
  {
    if (_hdr != null)
      return _hdr.getPreInstructions();
    else
      return null;
  }

  public Map getPostInstructions()
  {
    if (_hdr != null)
      return _hdr.getPostInstructions();
    else
      return null;
  }

  /**
   * Gets all stateValues
   */
  public Map getStateValues()
  {
    return _props;
  }

  /**
   * Get the state value with this key.
   * @param key
   * @return Object value
   */
  public Object getStateValue(Object key)
  {
    if (_props != null)
      return _props.get(key);
    else
      return null;
  }

  public void addMainTxn(String key, String guid){
      if(key == null || guid == null || key.trim().equals(""))
          return;
          
      HashSet hsTemp = (HashSet)mainTxns.get(key); 
      if(hsTemp!=null)
          hsTemp.add(guid);
      else {
          HashSet hs = new HashSet();
          hs.add(guid);
          mainTxns.put(key,hs);
      }  
  }
     
  public HashMap getMainTxns(){
      return mainTxns;
  }
  
  public void clearPre()
  {
    if(_preAdditionalTransactions != null)
      _preAdditionalTransactions.clear();
  }
  
  public void clearPost()
  {
    if(_postAdditionalTransactions != null)
      _postAdditionalTransactions.clear();
  }
  
  public void clear()
  {
    _hdr = null;
    _ectx = null;
    _postAdditionalTransactions = null;
    _preAdditionalTransactions = null;
    _postAllAdditionalTransactions = null;
    _preAllAdditionalTransactions = null;
    _props.clear();
  }

}
