package com.quaretec.shr.sync.objects;

import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * A Sync package header contains the type of sync to perform and the pre and post
 * processing instructions that should be applied to the package.
 * Auxiliary data about the package can be included in the header.
 */
public class SyncPackageHeader implements SyncConstants
{
  private String packageId = null;
  private int syncType;
  private boolean special = false;
  private SyncTransaction _lastTxn = null;

  private String requestReplicaId = null;
  private String targetReplicaId = null;

  private Date requestTime = null;
  private TimeZone requestTimeZone = null;
  private HashMap _preInstr = null;
  private HashMap _postInstr = null;
  private int _startingTxnId = -1;
  private String _fileName = null;
  private String sessionObject = null;
  private String _agentUserId = null;

  public SyncPackageHeader(String pkgId, int type, String reqRepId, String targRepId,
                           String ssoUserId, Date reqTime, boolean special) throws SyncException
  {
    this(pkgId, type, reqRepId, targRepId, ssoUserId, reqTime, SyncMetadataUtils.getCurrentTimeZone(), special);
  }

  public SyncPackageHeader(String pkgId, int type, String reqRepId, String targRepId,
                           String ssoSessionObject, Date reqTime, TimeZone tz, boolean special) throws SyncException
  {
    if (pkgId == null || reqRepId == null || targRepId == null || ssoSessionObject == null)
      throw new SyncException("SYNC_PACKAGE_ERROR", "Cannot construct header with null replica/user id");

    this.syncType = type;
    this.sessionObject = ssoSessionObject;
    this.requestReplicaId = reqRepId;
    this.targetReplicaId = targRepId;
    this.special = special;
    this.requestTime = reqTime;
    this.requestTimeZone = tz;
    this.packageId = pkgId;
    this._fileName = new StringBuffer().append(reqRepId).append("_").append(targRepId).append("_").toString();
  }

  public SyncPackageHeader(int type, String reqRepId, String targRepId, String ssoSessionObject, boolean schema) throws SyncException
  {
    if (reqRepId == null || targRepId == null || ssoSessionObject == null)
      throw new SyncException("SYNC_PACKAGE_ERROR", "Cannot construct header with null replica/user id");

    this.syncType = type;
    this.sessionObject = ssoSessionObject;
    this.requestReplicaId = reqRepId;
    this.targetReplicaId = targRepId;
    this.special = schema;
    this.requestTime = SyncMetadataUtils.getCurrentDateUTC();
    this.requestTimeZone = SyncMetadataUtils.getCurrentTimeZone();
    this.packageId = new GUID().getStringForInsert();
    this._fileName = new StringBuffer().append(reqRepId).append("_").append(targRepId).append("_").toString();
  }


  public SyncPackageHeader(String reqRepId, String targRepId, String ssoSessionObject) throws SyncException
  {
    this(1, reqRepId, targRepId, ssoSessionObject, false);
  }

  /**
   * This is the method which can be used to add instructions to the package.
   *
   * @param instr An instruction value
   * @throws IllegalArgumentException If the instruction is null.
   */
  public void addPreInstruction(String instr, String value)
  {
    if (instr == null)
      throw new IllegalArgumentException("SYNC_PACKAGE_ERROR: Cannot provide NULL instruction");

    if (_preInstr == null)
      _preInstr = new HashMap();

    _preInstr.put(instr, value);
  }

  public void addPreInstructions(Map instr)
  {
    if (instr == null)
      return;

    if (_preInstr == null)
      _preInstr = new HashMap(instr.size());

    _preInstr.putAll(instr);
  }

  public void addPostInstruction(String instr, String value)
  {
    if (instr == null)
      throw new IllegalArgumentException("SYNC_PACKAGE_ERROR: Cannot provide NULL instruction");

    if (_postInstr == null)
      _postInstr = new HashMap();

    _postInstr.put(instr, value);
  }

  public void addPostInstructions(Map instr)
  {
    if (instr == null)
      return;

    if (_postInstr == null)
      _postInstr = new HashMap(instr.size());

    _postInstr.putAll(instr);
  }

  public void setLastTxn(SyncTransaction txn)
  {
    if (txn != null)
      _lastTxn = txn;
  }

  public SyncTransaction getLastTxn()
  {
    return _lastTxn;
  }

  public String getPackageId()
  {
    return packageId;
  }

  public int getSyncType()
  {
    return syncType;
  }

  public boolean isSpecial()
  {
    return special;
  }

  public String getRequestReplicaId()
  {
    return requestReplicaId;
  }

  public String getTargetReplicaId()
  {
    return targetReplicaId;
  }

  public Date getRequestTime()
  {
    return requestTime;
  }

  public void setRequestTime()
  {
    this.requestTime = SyncMetadataUtils.getCurrentDateUTC();
  }

  public TimeZone getRequestTimeZone()
  {
    return requestTimeZone;
  }

  /**
   * Return a string representation of the TimeZone of the request host.
   *
   * @return String
   */
  public String getRequestTimeZoneString()
  {
    if (requestTimeZone != null)
      return requestTimeZone.getDisplayName();
    else
      return null;
  }

  public int getStartingTxnId()
  {
    return _startingTxnId;
  }

  /**
   * Get the session object of the user making this request
   */
  public String getSessionObject()
  {
    return sessionObject;
  }

  /**
   * Gets the Agent ID that this initiator wants to pretend to be
   */
  public String getAgentUserId()
  {
    return _agentUserId;
  }

  /**
   * Set the Agent ID that this initiator wants to pretend to be
   *
   * @param agentUserId
   * @throws SyncException if the Agent Id has already been defined
   */
  public void setAgentUserId(String agentUserId) throws SyncException
  {
    if (_agentUserId == null)
    {
      _agentUserId = agentUserId;
    }
    else
    {
      throw new SyncException("SYNC_PACKAGE_ERROR", "Agent Id has already been defined for the package");
    }
  }

  public void setSpecialFlag(boolean spl)
  {
    this.special = spl;
  }

  public void setStartingTxnId(int id)
  {
    _startingTxnId = id;
  }

  /**
   * @return Map of pre instructions.
   */
  public Map getPreInstructions()
  {
    return _preInstr;
  }

  /**
   * @return Map of post instructions.
   */
  public Map getPostInstructions()
  {
    return _postInstr;
  }

  public String get_fileName()
  {
    return _fileName;
  }
}
