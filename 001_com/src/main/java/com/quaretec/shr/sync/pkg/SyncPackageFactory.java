/*
 * Builds and opens synchronization package files and the XML descriptors inside them, and runs the
 * full creation of packages sent down to a child replica or up to a parent replica. An integer
 * implementation type picks the package creator or reader, and only 0 is accepted. Both
 * directional builders follow the same order. They check the replicas and fire a pre-package
 * event, then set up a transaction handler and build a where clause. They prepare an open package
 * creator from the header, collect transactions and fire the post event. Next they merge
 * transactions queued by extensions, record the last real transaction in the header, and finish
 * the file through createSyncPackage(SyncPackageCreator). On success the replica's sent-down or
 * sent-up marker is updated; on failure the partly built package file is saved and deleted, and
 * one lazily created factory instance is shared by all callers.
 */
package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.extensions.SyncEventGenerator;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.objects.ISkippedTransactionListener;
import com.quaretec.shr.sync.objects.ITransactionHandler;
import com.quaretec.shr.sync.objects.SplitXMLSyncDescriptor;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncPackageState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.objects.XMLSyncDescriptor;
import com.quaretec.shr.sync.objects.impl.DefaultTransactionHandler;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.pkg.results.XMLSyncResults;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.syncserver.instructions.BootStrapReplica;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.Timer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Factory producing different elements for creating sync package, and also a Factory
 * for sync package
 */
public final class SyncPackageFactory implements SyncPackageConstants
{
  /**
   * Shared instance, null until the first getFactory call; the private constructor near the end
   * means this is the only place an instance is created.
   */
  private static SyncPackageFactory factory = null;
  
  /**
   * Returns the shared factory, checking once without a lock and again inside the class lock so
   * that creation itself happens only under the lock and only while the field is still null.
   */
  public static SyncPackageFactory getFactory ()
  {
    // Fast path: once the instance exists, callers return without entering the synchronized block.
    if( factory != null ) return factory;
    
    synchronized (SyncPackageFactory.class)
    {
      // Checked again because another thread may have created the instance while this one was
      // waiting for the lock.
      if( factory == null )
      {
        factory = new SyncPackageFactory();
      }
    }
    return factory;
  }

  // implementation type 0 selects the jar based package implementation
  public SyncPackageCreator getSyncPackageCreator (String dir, 
                                                   String packageId,
                                                   int loHandler)
    throws IOException, SyncException
  {
    // Any loHandler other than 0, negative values included, ends in a SyncException with this
    // overload's own key.
    switch(loHandler)
    {
      case 0:
        {
          return new JarSyncPackageCreator(dir, packageId);
        }
      default:
        {
          throw new SyncException (
              "EXP_INVALID_SYNC_PKG_CREATOR",
              "Package Creator of requested type is not implemented yet." );
        }
    }
  }

  /**
   * Same dispatch as the directory and package id overload, but wraps a package file that is
   * already chosen; createSyncPackage and getSyncPackageCreator(SyncPackageHeader) reach their
   * creator through this overload, always with type 0.
   */
  public SyncPackageCreator getSyncPackageCreator (
    File pkgFile,
    int loHandler )
    throws IOException, SyncException 
  {
    switch(loHandler)
    {
      case 0:
        {
          return new JarSyncPackageCreator(pkgFile);
        }
      default:
        {
          throw new SyncException (
              "EXP_INVALID_SYNC_PKG_CREATOR1",
              "Package Creator of requested type is not implemented yet." );
        }
    }
  }

  /**
   * Opens an existing package from a path string for reading; only type 0 yields a JarSyncPackage,
   * any other value throws with a key distinct from the creator overloads.
   */
  public ISyncPackage getSyncPackage (
    String pkgFile, 
    int loHandler ) 
    throws IOException, SyncException 
  {
    switch(loHandler)
    {
      case 0:
        {
          return new JarSyncPackage(pkgFile);
        }
      default:
        {
          throw new SyncException (
              "EXP_INVALID_SYNC_PKG_CREATOR2",
              "Package of requested type is not implemented yet." );
        }
    }
  }

  /**
   * File variant of the package reader, with the same single accepted type and its own error key.
   */
  public ISyncPackage getSyncPackage (
    File pkgFile, 
    int loHandler ) 
    throws IOException, SyncException 
  {
    switch(loHandler)
    {
      case 0:
        {
          return new JarSyncPackage(pkgFile);
        }
      default:
        {
          throw new SyncException (
              "EXP_INVALID_SYNC_PKG_CREATOR3",
              "Package of requested type is not implemented yet." );
        }
    }
  }

  /**
   * Only constructs a results object for the given package id; nothing is read or written here.
   */
  public ISyncResults createSyncResults (String packageId)
  {
    return new XMLSyncResults (packageId);
  }

  /**
   * Parses the reader into a SplitXMLSyncDescriptor. A SyncException passes through unchanged,
   * while any other exception, IOException included, is wrapped as EXP_INVALID_SYNC_DESC with the
   * original message as its parameter.
   */
  public ISyncDescriptor getSyncDescriptor (Reader syncDesc) throws IOException, SyncException
  {
    ISyncDescriptor sd = null;
    try 
    {
      sd = new SplitXMLSyncDescriptor (syncDesc);
      // The parsed descriptor object itself is the log parameter, so what appears depends on its
      // string form.
      _log.debug( "LOG_XML_SYNC_DESC", "XML Sync descriptor is: {0}", SuggestedCategory.SYNCHRONIZATION, sd);
    }
    catch (SyncException e)
    {
      // Rethrown as is so its own key and message are not buried under the generic descriptor
      // error.
      throw e;
    }
    catch (Exception e)
    {
      throw new SyncException ( 
        "EXP_INVALID_SYNC_DESC",
        "Error creating a sync descriptor: {0}", e,
        new String[] {e.getMessage()} );
    }
    return sd;
  }
  
  public boolean checkSyncDescriptor (Reader syncDesc) throws IOException, SyncException
  {
    // Validation is delegated to the static XMLSyncDescriptor check; no descriptor object is built
    // or returned.
    return XMLSyncDescriptor.validateDescriptor (syncDesc);
  }

  /**
   * Returns a new, empty descriptor creator; the same SplitXMLSyncDescriptor class serves both for
   * parsing and for building. Any constructor failure becomes EXP_INVALID_SYNC_DESC2.
   */
  public ISyncDescriptorCreator getSyncDescriptorCreator () throws IOException, SyncException
  {
    ISyncDescriptorCreator sd = null;
    try 
    {
      sd = new SplitXMLSyncDescriptor();
    }
    catch (Exception e)
    {
      throw new SyncException ( 
        "EXP_INVALID_SYNC_DESC2",
        "Error creating a sync descriptor: {0}", e,
        new String[] {e.getMessage()} );
    }
    return sd;
  }

  /**
   * One-shot build from a header and a transaction list, in a fixed order. The header goes into
   * the descriptor creator, and a ".sar" package file is made from the header's file name. The
   * package creator is created and linked into the descriptor creator, and the transactions are
   * added. The descriptor is then saved to a temporary XML file, added to the package, and the
   * package is saved.
   */
  public File createSyncPackage(SyncPackageHeader sph, List trans) 
    throws IOException, SyncException
  {
    ISyncDescriptorCreator cr = getSyncDescriptorCreator();
    cr.create(sph);
    File pkgFile = SyncPackageUtils.createPackageFile(sph.get_fileName(),
                                                      ".sar");
    SyncPackageCreator pcr = getSyncPackageCreator(pkgFile,
                                                   0);
    File f = null;
    try
    {
      pcr.create();
      // Both links are set before the first addTransaction call, so the descriptor creator already
      // has the package creator and its large-object handler while transactions are added.
      cr.setLargeObjectHandler( pcr.getLargeObjectHandler() );
      cr.setPackageCreator(pcr);
      Iterator iter = null;
      // A null list gives a package whose descriptor holds only what the header supplied, with no
      // transactions.
      if ( trans != null )
      {
        for ( Iterator iter1 = trans.iterator(); iter1.hasNext(); )
        {
          // Each element is cast to SyncTransaction; an element of another type raises
          // ClassCastException, which is not wrapped into a SyncException here.
          SyncTransaction st = (SyncTransaction)iter1.next();
          cr.addTransaction(st);
        }
      }
      // The descriptor is written to a temporary file first because addDescriptor takes it by
      // path.
      f = SyncPackageUtils.createTempFile("Sync","xml");
      cr.save(f);
      pcr.addDescriptor (f.getAbsolutePath ());
      pcr.save();
    }
    finally
    {
      // Runs whether or not saving succeeded, so the creator is closed on every exit from this
      // method.
      pcr.close();
      // Removing the temporary file is best effort; f stays null if creating it failed, and any
      // deletion error is ignored.
      try { if (f != null) f.delete(); } catch (Exception ee) {}
    }
    return pcr.getPackageFile();
  }

  /**
   * Prepares an open package without finishing it. It does the same setup as the one-shot build
   * and also stores the descriptor creator in the package creator, then returns that creator.
   * Callers or transaction handlers add content to it, and createSyncPackage(SyncPackageCreator)
   * later saves and closes it.
   */
  public SyncPackageCreator getSyncPackageCreator(SyncPackageHeader sph)
    throws IOException, SyncException
  {
    ISyncDescriptorCreator cr = getSyncDescriptorCreator();
    cr.create(sph);
    File pkgFile = SyncPackageUtils.createPackageFile(sph.get_fileName(),
                                                      ".sar");
    SyncPackageCreator pcr = getSyncPackageCreator(pkgFile,0);
    try
    {
      pcr.create();
      cr.setLargeObjectHandler( pcr.getLargeObjectHandler() );
      cr.setPackageCreator(pcr);
      // This back link is what createSyncPackage(SyncPackageCreator) and both directional builders
      // read through getDescriptorCreator to add and save transactions.
      pcr.setDescriptorCreator( cr );
    }
    finally
    {
    }
    _log.debug("LOG_SYNC_PKG_FILE", "Created Sync package file: {0}",
               SuggestedCategory.SYNCHRONIZATION, pkgFile.getAbsolutePath());
    return pcr;
  }
  
  // Writes the descriptor into the package and saves it; a null creator yields null.
  public File createSyncPackage(SyncPackageCreator pcr)
    throws IOException, SyncException 
  {
	if(pcr == null)
		return null;
    File f = null;
    // The descriptor creator comes from the link set in getSyncPackageCreator(SyncPackageHeader),
    // so the creator passed in needs to have been prepared that way.
    ISyncDescriptorCreator cr = pcr.getDescriptorCreator();
    try
    {
      f = SyncPackageUtils.createTempFile("Sync","xml");
      cr.save(f);
      pcr.addDescriptor (f.getAbsolutePath ());
      pcr.save();
    }
    finally
    {
      // Closed whether or not the save succeeded, so the caller is finished with this creator once
      // the method returns or throws.
      pcr.close();
      try { if (f != null) f.delete(); } catch (Exception ee) {}
    }
    return pcr.getPackageFile();
  }

  /**
   * Creates a sync package going down
   * @param fromReplica -- the replica the sync package would be created for (From--i.e., from replica at client)
   * @param toReplica -- the server replica info (to --i.e., to replica at server)
   * @param p_sph -- Sync Package header to be stored with the package (specified)
   * @param limit -- the # of Rows to pick
   * @param p_startingID -- the transaction id to start from
   * @param skippedTxns -- the list of transactions that were skipped in previous Sync packages
   * @param filters -- list of filters specified during sync
   * @param requestedObjs -- list of Original objects (rec) that are being created in the same play down sync
   * @return -- File containing the sync package specified.
   * @throws SyncException
   */
  public File createPlayDownSyncPackage(EpnyServiceContext ctx,
                                        SyncContext p_context,
                                        Replica fromReplica, 
                                        ChildReplica toReplica,
                                        SyncPackageHeader p_sph,
                                        int limit,
                                        int p_startingID,
                                        List skippedTxns,
                                        SyncFilter[] filters,
                                        Map requestedObjs,
                                        ISkippedTransactionListener skpListener) 
    throws SyncException
  {
    // Rejects a missing source, a missing target or target replica, and a target whose replica id
    // equals the source id, before anything is logged or created.
    if ( fromReplica == null || toReplica == null 
         || toReplica.getReplica() == null
         || fromReplica.getID() == toReplica.getReplica().getID() )
    {
      throw new SyncException ( "EXP_SYNC_PKG_PLAY_DOWN1", 
                                "Incorrect replica id(s) given as parameters" );
    }
    _log.info( "LOG_SYNC_PKG_DOWN_START", 
               "Sync (Down) package creation started for {0}", 
               SuggestedCategory.SYNCHRONIZATION, toReplica.getName() );
    // One timer keyed by this class; each stage logs a checkpoint value, and the finally block
    // clears it.
    Timer time = Timer.getInstance();
    time.startTimer(SyncPackageFactory.class);

    SyncEventGenerator syncEvent = new SyncEventGenerator();
    
    // The handler is created before the pre-event check; if that check throws, the try block has
    // not started, so no package creator exists yet to clean up.
    ITransactionHandler txn = getDefaultTransactionHandler (skpListener);
    SyncPackageState state = new SyncPackageState (ctx, p_context, p_sph);

    // A false result from the global pre-package extension stops the build with a SyncException
    // before any package file is created.
    if ( ! syncEvent.firePreSyncPackageEvent(state, null) )
    {
      throw new SyncException ( "EXP_SYNC_PKG_PLAY_DOWN_GLOBAL_EXT",
                                "Global Pre-Package extension prohibited construction of package.");      
    }
    SyncPackageCreator pcr=null;
    _log.debug("LOG_SYNC_PKG_DN_PRE_EVENT", "Finished pre-event for Sync (Down) package creation (took {0} ms)",
               SuggestedCategory.SYNCHRONIZATION, String.valueOf(time.ckpt(SyncPackageFactory.class)));
    boolean success = false;
    try
    {
      // The handler is keyed by the child replica's id, and direction 2 is used for sync down; the
      // up builder uses 1.
      txn.init(toReplica.getID ());
      txn.set_syncDirection (2);
      txn.set_agentUserId(state.getAgentUserId());
      txn.setRequestedObjects (requestedObjs);
      
      // The extra filter is built from the header's agent user id, the starting id and the target
      // replica, and is handed to getTransactions unchanged.
      String addlWhere = SyncPackageUtils.buildWhereClause (
                              ctx,
                              p_sph.getAgentUserId(),
                              p_startingID, 
                              toReplica.getReplica());

      // Stored in the header before getSyncPackageCreator passes that header to the descriptor
      // creator.
      p_sph.setStartingTxnId(p_startingID);
      
      pcr = getSyncPackageCreator(p_sph);
      // The handler gets the open package creator so the transactions it gathers go into this
      // package.
      txn.setPackageCreator(pcr);
          
      List txns = txn.getTransactions(p_startingID,
                                      limit, 
                                      skippedTxns,
                                      filters,
                                      addlWhere,
                                      state);
      // After finish the handler is set to null, so the finally block discards only a handler that
      // never reached this point.
      txn.finish();
      txn = null;
      _log.debug("LOG_SYNC_PKG_DN_TXNS", "Finished processing transactions for Sync (Dn) package creation (took {0} ms)",
                 SuggestedCategory.SYNCHRONIZATION, String.valueOf(time.ckpt(SyncPackageFactory.class)));
      // Extensions run after all handler transactions are gathered; any transactions they queue in
      // state are read just below.
      syncEvent.firePostSyncPackageEvent(state, null);
      
      List preList = state.getPreAllTransactions(); //get transactions that the extensions want prepended
      if ( preList != null && preList.size() > 0 )
      {
        // Extension pre transactions go through addPreTransactions, while post transactions below
        // go through addTransactions.
        pcr.getDescriptorCreator().addPreTransactions(preList);
        _log.debug( "LOG_SYNC_PKG_DN_PRE1", 
          "Added {0} more (pre) transactions (from extensions) to Sync (Down) package", 
          SuggestedCategory.SYNCHRONIZATION, new Integer (preList.size()));
      }
      preList = null;
      List postList = state.getPostAllTransactions();
      if ( postList != null && postList.size() > 0 )
      {
        pcr.getDescriptorCreator().addTransactions(postList);		
        _log.debug( "LOG_SYNC_PKG_DN_PRE2", 
          "Added {0} more (post) transactions (from extensions) to Sync (Down) package", 
         SuggestedCategory.SYNCHRONIZATION, new Integer (postList.size()));
      }
      postList = null;

      // The mini-slice limit is checked against the count of transactions in the descriptor, and
      // then against a "rowcnt" state value if one is present. A missing or non-Integer rowcnt
      // skips the second check.
      SyncTransaction.checkMiniSliceLimit(toReplica.getReplica(), 
                                          pcr.getDescriptorCreator().getNumTxnsCreated());
      SyncPackageState state1 = state;
      Object obj = state.getStateValue ( "rowcnt" );
      if ( obj != null && obj instanceof Integer )
      {
        SyncTransaction.checkMiniSliceLimit(toReplica.getReplica(), (Integer)obj);
      }
      // Walks backwards to the last transaction with a non-negative id. For ids [5, 8, -1, -2] the
      // header gets 8. If every id is negative or the list is empty, no last transaction is set
      // here.
      if (txns != null && txns.size () > 0)
      {
        for (int i = txns.size() - 1; i >= 0; i--)
        {
          SyncTransaction tx = (SyncTransaction)txns.get(i);
          //make sure the tx id is not negative which indicate 'filler' txns
          if(tx.getTxnId()>=0)
          {
            p_sph.setLastTxn (tx);
            break;
          }
        }
      }
      // success turns true only after the package file has been fully written and the creator
      // closed.
      File pkg = createSyncPackage (pcr);
      success = true;
      return pkg;
    }
    catch (SyncException se)
    {
      throw se;
    }
    catch (Exception e)
    {
      throw new SyncException ("EXP_SYNC_DOWN1", "Unable to create a package for sync down: {0}",
                               e, new String[] { e.getMessage() });
    }
    finally
    {
      // txn is still non-null only if an exception came before finish; discard errors are
      // swallowed so the original exception keeps propagating.
      try  
    { 
          if (txn != null)  
        txn.discard(); 
    } catch (Exception e) 
    {  }
      // On success the child replica records the last real transaction's id and guid with the
      // current time; if that update fails it is only logged, and the package is still returned.
      if ( success )
      {
        SyncTransaction tx = p_sph.getLastTxn();
        if (tx != null )
        {
          try 
          {
            toReplica.updateSentDn(tx.getTxnId(),tx.getTxnGuid(), new Date ());
          }
          catch (Exception e)
          {
            _log.warn ( "LOG_SYNC_SENT_DN_UPD_ERROR", "Error updating 'Sent down' information for replica: {0}",
                        SuggestedCategory.SYNCHRONIZATION, e.getMessage() );
          }
        }            
      }else if(pcr !=null)
      {
        // Failure path: the creator is saved and its file deleted so the partly built package is
        // not left on disk; errors here are logged and ignored.
        try
        {
          pcr.save();
          pcr.getPackageFile().delete();
          pcr = null;
        }
        catch(Exception f)
        {
          _log.warn("LOG_SYNC_PKG_CLEAN_ERROR", "Error cleaning up sync package: {0}. Ignoring...",
                    SuggestedCategory.SYNCHRONIZATION, f.getMessage());
        }
      }
      txn = null;
      syncEvent = null;
      pcr = null;
      // State is cleared on every exit path, after both success and failure handling.
      state.clear ();
      state = null;
      _log.info ( "LOG_SYNC_PKG_DOWN_END", 
                  "Sync (Down) package creation ended (took {0} ms)",
                  SuggestedCategory.SYNCHRONIZATION, String.valueOf(time.ckpt(SyncPackageFactory.class)) );
      time.clear();
      time = null;
    }
  }


  /**
   * Creates a sync package going up
   * @param fromReplica -- the replica the sync package would be created for (from --i.e., from replica at client)
   * @param p_sph -- Sync Package header to be stored with the package (specified)
   * @param limit -- Transaction set size
   * @param skippedTxns -- the list of transactions that were skipped in previous Sync packages
   * @param filters -- list of filters specified during sync
   * @param requestedObjs -- list of Original objects (rec) that are being created in the same play down sync
   * @param preInstr instructions to be injected into the package-creatio api to execute
   * at the parent replica, this will be executed right before applying changes.
   * @param postInstr instructions to be injected into the package-creation api to execute
   * at the parent replica, this will be executed right after applying changes.
   * @return -- File containing the sync package specified.
   * @throws SyncException
   */
  public File createPlayUpSyncPackage(EpnyServiceContext ctx,
                                      SyncContext p_context,
                                      CurrentReplica fromReplica, 
                                      SyncPackageHeader p_sph,
                                      int limit,
                                      List skippedTxns,
                                      SyncFilter[] filters,
                                      Map requestedObjs,
                                      Map preInstr,
                                      Map postInstr,
                                      ISkippedTransactionListener skpListener) 
    throws SyncException
  {
    // Delegates with starting id -1, meaning the replica's own last sync-up id is used, and with
    // no forced bootstrap.
    return createPlayUpSyncPackage (ctx,
                                    p_context,
                                    fromReplica, 
                                    p_sph,
                                    limit,
                                    skippedTxns,
                                    filters,
                                    requestedObjs,
                                    preInstr,
                                    postInstr,
                                    skpListener,
                                    -1,
                                    false);
    
  }

  /**
   * Creates a sync package going up
   * @param fromReplica -- the replica the sync package would be created for (from --i.e., from replica at client)
   * @param p_sph -- Sync Package header to be stored with the package (specified)
   * @param limit -- Transaction set size
   * @param skippedTxns -- the list of transactions that were skipped in previous Sync packages
   * @param filters -- list of filters specified during sync
   * @param requestedObjs -- list of Original objects (rec) that are being created in the same play down sync
   * @param preInstr instructions to be injected into the package-creatio api to execute
   * at the parent replica, this will be executed right before applying changes.
   * @param postInstr instructions to be injected into the package-creation api to execute
   * at the parent replica, this will be executed right after applying changes.
   * @return -- File containing the sync package specified.
   * @throws SyncException
   */
  public File createPlayUpSyncPackage(EpnyServiceContext ctx,
                                      SyncContext p_context,
                                      CurrentReplica fromReplica, 
                                      SyncPackageHeader p_sph,
                                      int limit,
                                      List skippedTxns,
                                      SyncFilter[] filters,
                                      Map requestedObjs,
                                      Map preInstr,
                                      Map postInstr,
                                      ISkippedTransactionListener skpListener,
                                      int p_startingTXID,
                                      boolean p_forceBootstrap) 
    throws SyncException
  {
    // The source must carry a current replica; the target is always that replica's parent.
    if ( fromReplica == null || fromReplica.getCurrentReplica() == null )
    {
      throw new SyncException ( "EXP_SYNC_PKG_PLAY_UP",
                                "Incorrect replica id(s) given as parameters");
    }
    Replica toReplica = fromReplica.getParentReplica();
    // A missing parent, or a parent whose id equals the current replica's id, is treated as
    // inconsistent metadata and stops the build.
    if ( toReplica == null || fromReplica.getCurrentReplica().getID() == toReplica.getID() )
    {
      throw new SyncException ( "EXP_SYNC_PKG_PLAY_DOWN2",
                                "Incorrect target replica id(s). Metadata Corrupt?" );
    }
    _log.info ( "LOG_SYNC_PKG_UP_START", 
                "Sync (Up) package creation started for {0}",
                SuggestedCategory.SYNCHRONIZATION, toReplica.getName() );
    Timer time = Timer.getInstance();
    time.startTimer(SyncPackageFactory.class);

    int startingId;

    // -1 means resume from the replica's last sync-up id; any other argument is used as given.
    if (p_startingTXID == -1)
    {
      startingId = fromReplica.getLastSyncUpId();
    }
    else
    {
      startingId = p_startingTXID;
    }
    
    // If it's a new replica establishment, send an additional instruction
    // to the parent.
    if ( (startingId == -1 && p_startingTXID == -1 )  || p_forceBootstrap)
    {
      // A bootstrap is added when no start was passed and the replica reports -1, or when it is
      // forced. With p_startingTXID 10 and no force, none is added; with both values -1, one is. A
      // null map is replaced, and a given map is changed in place.
      if ( preInstr == null )
      {
        preInstr = new HashMap();
      }
      try
      {
        // Serialized for the parent's module; a null result adds nothing and the build goes on,
        // while an EpiException becomes EXP_SYNC_BOOTSTRAP.
        String serBootstrap = BootStrapReplica.getSerializedBootstrapInfo(toReplica.getModule());
        if (serBootstrap != null)
        {
          preInstr.put("BootStrapReplica", serBootstrap);
          _log.debug ( "LOG_SYNC_PKG_UP_BS", 
            "Adding bootstrap instruction {0} to Sync (Up) package", 
            SuggestedCategory.SYNCHRONIZATION, serBootstrap );
        }
      }
      catch(EpiException ee)
      {
        throw new SyncException ( "EXP_SYNC_BOOTSTRAP",
                                  "Unable to create bootstrap info: {0}",
                                  ee, new String[] {ee.getMessage()} );
      }
    }
    
    SyncEventGenerator syncEvent = new SyncEventGenerator();
    SyncPackageState state = new SyncPackageState (ctx, p_context,p_sph);
    ITransactionHandler txn=getDefaultTransactionHandler (skpListener);
    
    // As in the down builder, a refusing global pre-package extension ends the build before the
    // try block and before any package creator exists.
    if ( ! syncEvent.firePreSyncPackageEvent(state, null)  )
    {
      throw new SyncException ( "EXP_SYNC_PKG_PLAY_UP_GLOBAL_EXT",
                                "Global Pre-Package extension prohibited construction of package." );
    }

    SyncPackageCreator pcr=null;
    _log.debug ( "LOG_SYNC_PKG_UP_PRE_EVENT", 
                 "Finished pre-event for Sync (Up) package creation (took {0} ms)",
                 SuggestedCategory.SYNCHRONIZATION, String.valueOf(time.ckpt(SyncPackageFactory.class)) );
    
    boolean success = false;
    try
    {
      // The handler is keyed by the source replica's id, with direction 1 for sync up.
      txn.init(fromReplica.getID ());
      txn.set_syncDirection (1);
      
      // The up filter uses the header's session object where the down builder uses the agent user
      // id.
      String addlWhere = SyncPackageUtils.buildWhereClause (
                              ctx,
                              p_sph.getSessionObject(),
                              startingId, toReplica);

      // Instructions are attached to the header before the package creator is built from it, so
      // they travel with this package.
      p_sph.addPreInstructions(preInstr);
      p_sph.addPostInstructions(postInstr);

      pcr = getSyncPackageCreator(p_sph);
      txn.setPackageCreator(pcr);

      List txns = txn.getTransactions(
                                      startingId,
                                      limit,
                                      skippedTxns,
                                      filters,
                                      addlWhere.toString(),
                                      state );
      _log.debug ( "LOG_SYNC_PKG_UP_TXNS", 
        "Finished processing transactions for Sync (Up) package creation (took {0} ms)",
        SuggestedCategory.SYNCHRONIZATION, String.valueOf(time.ckpt(SyncPackageFactory.class)) );

      txn.finish();
      txn = null;

      syncEvent.firePostSyncPackageEvent(state, null);

      List preList = state.getPreAllTransactions();

      if ( preList != null && preList.size() > 0 )
      {
        pcr.getDescriptorCreator().addPreTransactions(preList);
        _log.debug( "LOG_SYNC_PKG_UP_PRE1", 
          "Added {0} more (pre) transactions (from extensions) to Sync (Up) package", 
          SuggestedCategory.SYNCHRONIZATION, new Integer ( preList.size() ) );
      }
      preList = null;
      List postList = state.getPostAllTransactions();
      
      if ( postList != null && postList.size() > 0 )
      {
        pcr.getDescriptorCreator().addTransactions(postList);		
        _log.debug ( "LOG_SYNC_PKG_UP_PRE2", 
          "Added {0} more (post) transactions (from extensions) to Sync (Up) package", 
          SuggestedCategory.SYNCHRONIZATION, new Integer(postList.size()) );
      }
      postList = null;

      // Stays null when there is nothing to send, and that null is what the caller receives.
      File pkg = null;

      // Only create the file if we have bootstrapping info, or there are
      // packaged up txns.
      if ((txns != null && pcr.getDescriptorCreator().getNumTxnsCreated() > 0) ||
          (startingId == -1))
      {
        // Reached when the descriptor holds at least one transaction or startingId is -1, which
        // happens only when the replica reports -1. A forced bootstrap with startingId 10 and no
        // transactions makes no file.
        p_sph.setStartingTxnId(startingId); 
        if (txns != null)
        {
          // Same backwards scan as in the down builder: the last non-negative transaction id
          // becomes the header's last transaction.
          for (int i = txns.size() - 1; i >= 0; i--)
          {
            SyncTransaction tx = (SyncTransaction)txns.get(i);
            //make sure the tx id is not negative which indicate 'filler' txns
            if(tx.getTxnId()>=0)
            {
              p_sph.setLastTxn (tx);
              break;
            }
          }
        }
        
        pkg = createSyncPackage (pcr);
      }  
      else if(pcr !=null)
      {
        // Nothing to send: the empty package is saved and its file deleted, and the method returns
        // null while still counting as a success. No last transaction is set on this path.
        try
        {
          pcr.save();
          pcr.getPackageFile().delete();
          pcr = null;
        }
        catch(Exception f)
        {
          _log.warn( "LOG_SYNC_PKG_CLEAN_ERROR", 
            "Error cleaning up sync package: {0}. Ignoring...", 
            SuggestedCategory.SYNCHRONIZATION, f.getMessage());
        }
      }
      success = true;
      return  pkg;  
    }
    catch (SyncException se)
    {
      // Discarded before rethrow; since txn stays non-null, the finally block then also calls
      // finish on it, with any error there ignored.
      if (txn != null) txn.discard();
      throw se;
    }
    catch (Exception e)
    {
      // Any other failure is wrapped with the original message as its parameter, after the same
      // discard.
      if (txn != null) txn.discard();
      throw new SyncException ( "EXP_SYNC_DOWN2",
                                "Unable to create a package for sync up: {0}",
                                e, new String[] { e.getMessage()} );
    }
    finally 
    { 
      try 
      { 
        if (txn != null) txn.finish(); 
      } catch (Exception e) {}
      // On success the source replica records the last real transaction as sent up; an update
      // failure is only logged.
      if ( success && p_sph != null )
      {
        SyncTransaction tx = p_sph.getLastTxn();
        if (tx != null )
        {
          try 
          {
            fromReplica.updateSentUp(tx.getTxnId(),tx.getTxnGuid(),  new Date ());
          }
          catch (Exception e)
          {
            _log.warn ( "LOG_SYNC_SENT_UP_UPD_ERROR", 
              "Error tying to update 'sent up' information for replica: {0}",
              SuggestedCategory.SYNCHRONIZATION, e.getMessage());
          }
        }            
      }
      else if(pcr !=null)
      {
        // Failure path: the partly built package is saved and deleted, and errors are logged and
        // ignored; pcr is null here if the empty-package branch already removed it.
        try
        {
          pcr.save();
          pcr.getPackageFile().delete();
          pcr = null;
        }
        catch(Exception f)
        {
          _log.warn( "LOG_SYNC_PKG_CLEAN_ERROR", 
            "Error cleaning up sync package: {0}. Ignoring...", 
            SuggestedCategory.SYNCHRONIZATION, f.getMessage() );
        }
      }
      txn = null;
      // State is cleared on every exit, after success or failure handling.
      state.clear ();
      state = null;
      syncEvent = null;
      _log.info ( "LOG_SYNC_PKG_UP_END", 
        "Sync (Up) package creation ended (took {0} ms)",
        SuggestedCategory.SYNCHRONIZATION, String.valueOf(time.total(SyncPackageFactory.class)) );
      time.clear();
      time = null;
    }
  }

  /**
   * Each call creates a new handler wrapping the given skipped-transaction listener, so each
   * package build has its own handler.
   */
  public ITransactionHandler getDefaultTransactionHandler (ISkippedTransactionListener skpList) throws SyncException
  {
    return new DefaultTransactionHandler (skpList);
  }

  /**
   * Private so that getFactory is the only way to obtain an instance.
   */
  private SyncPackageFactory ()
  {
  }
  
  /**
   * Public, static logger shared by the factory's methods.
   */
  public static ILoggerCategory _log 
      = LoggerFactory.getInstance (SyncPackageFactory.class);

}
