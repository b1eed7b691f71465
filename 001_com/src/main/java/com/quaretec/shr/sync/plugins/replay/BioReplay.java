/*
 * Base class for sync replay plugins that run each replay inside one bio unit of work and expose
 * it to a transaction manager as an XA resource. The calls must come in order: start fetches the
 * bio service and opens its unit of work, replay checks the argument types and hands them to a
 * subclass, then commit saves or rollback discards. Both commit and rollback close the unit of
 * work and clear the two shared fields, which end then requires. Timeouts, prepare, recovery and
 * the data source accessors return fixed values.
 */
package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.syncserver.IConflictResolver;
import com.quaretec.shr.sync.services.syncserver.SyncReplay;
import com.quaretec.shr.sync.services.syncserver.SyncReplayPluginFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public abstract class  BioReplay
  implements SyncReplay
{
  /**
   * Set by start and cleared by commit or rollback; while it is non-null, a transaction is open on
   * this instance.
   */
  protected UnitOfWork    _uow    = null;
  protected BioService    _bio    = null;
  protected static ILoggerCategory _log    = LoggerFactory.getInstance(BioReplay.class);
  protected IConflictResolver _resolver = null;
  
  public final void init(Object source, Object sct)
    throws SyncException
  { }
  
  public final void start(Xid xid, int flags)
    throws XAException
  {
    // Refuses a second start while a unit of work is still open, so each instance serves one
    // transaction at a time.
    if(_uow != null)
    {
      throw new XAException("Start error");
    }
    
    _bio = null;
    _uow = null;
    
    try
    {
      _bio = BioServiceUtil.getBioService();
    }
    catch(Exception e)
    {
      throw new XAException("Start error:" + e.getMessage());
    }
    
    try
    {
      // Depends on _bio from the step above; a failure here leaves _uow null, so start can be
      // called again.
      _uow = _bio.getUnitOfWork();
    }
    catch(Exception de)
    {
      throw new XAException(de.getMessage());
    }
  }
  
  public final void commit(Xid xid, boolean onePhase)
    throws XAException
  {
    // Only one-phase commit is accepted; a two-phase request fails before save, leaving the unit
    // of work open for rollback.
    if(!onePhase)
    {
      // Two phase commit has not been implemented yet...
      throw new XAException("Two-phase commit not implemented yet!!");
    }
    
    if(_uow == null)
    {
      throw new XAException("Commit error: No unit of work");
    }
    
    try
    {
      // A save failure becomes an XAException, but the finally block below still closes and clears
      // the unit of work.
      _uow.save();
    }
    catch(Exception e)
    {
      throw new XAException(e.getMessage());
    }
    finally
    {
      // Close and cleanup failures are only logged, so they don't hide the outcome of save; the
      // fields are cleared either way.
      try
      {
        _uow.close();
        _bio.cleanup();
      }
      catch(Exception e)
      {
        _log.warn("LOG_REPLAY_COMMIT", "Unable to close unitofwork() after commit...", SuggestedCategory.SYNCHRONIZATION);
      }
      
      _bio = null;
      _uow = null;
    }
  }
  
  public final void rollback(Xid xid)
    throws XAException
  {
    if(_uow == null)
    {
      throw new XAException("Rollback error: No unit of work");
    }
    
    try
    {
      // Rollback discards changes by closing the unit of work without calling save.
      _uow.close();
      _bio.cleanup();
    }
    catch(Exception e)
    {
      _log.warn("LOG_REPLAY_ROLLBACK", "Unable to close unitofwork() after rollback...", SuggestedCategory.SYNCHRONIZATION);
    }
    finally
    {
      _bio = null;
      _uow = null;
    }
  }
  
  public void end(Xid xid, int flags)
    throws XAException
  {
    // Commit or rollback must already have cleared the unit of work; otherwise end fails.
    if(_uow != null)
    {
      throw new XAException("End error");
    }
    
    _bio = null;
    _uow = null;
  }
  
  public SyncStatus replay(Xid action, Xid txn, Object bioType, Object options, SyncStatus status, SyncReplayState state)
    throws SyncException
  {
    // These checks turn a wrong argument type into IllegalArgumentException before the casts
    // below.
    if(action == null || !(action instanceof SyncAction))
    {
      throw new IllegalArgumentException("Must provide a 'SyncAction' Xid for data sync replay");
    }
    
    if(txn == null || !(txn instanceof SyncTransaction))
    {
      throw new IllegalArgumentException("Must provide a 'SyncTransaction' Xid for data sync replay");
    }
    
    if(bioType == null || !(bioType instanceof BioType))
    {
      throw new IllegalArgumentException("Expected BioType as argument to replay()");
    }
    
    SyncAction details = (SyncAction)action;
    SyncTransaction changes = (SyncTransaction)txn;
    BioType bioObjects = (BioType)bioType;
    
    // The subclass overload does the actual replay, using the unit of work opened by start.
    return replay(details, changes, bioObjects, status, state);
  }
  
  protected abstract SyncStatus replay(SyncAction aOption, SyncTransaction transaction, BioType bioObjects, SyncStatus status, SyncReplayState state)
    throws SyncException;
  
  public final DataSource getDataSource()
  {
    return null;
  }
  
  public final DPConnection getDPConnection()
  {
    return null;
  }
  
  public final int getTransactionTimeout()
    throws XAException
  {
    return 0;
  }
  
  public final boolean isSameRM(XAResource resource)
    throws XAException
  {
    // Returning false tells the transaction manager that no other resource shares this one's
    // resource manager.
    return false;
  }
  
  public final void forget(Xid xid)
    throws XAException
  {}
  
  public final int prepare(Xid xid)
    throws XAException
  {
    return 0;
  }
  
  public final Xid[] recover(int arg)
    throws XAException
  {
    return null;
  }
  
  public final boolean setTransactionTimeout(int arg)
    throws XAException
  {
    return false;
  }
  
  protected final IConflictResolver getResolverPlugin(SyncComponentType sct, SyncStatus actionStatus)
    throws SyncException, EpiException
  {
    // Gets the resolver plugin for the given component type from the shared plugin factory.
    return SyncReplayPluginFactory.getFactory().getResolverPlugin(null, sct);
  }
  
}
