package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPTransactionSupport;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.PermissionDeniedException;
import com.quaretec.shr.data.error.UnitOfWorkErrorAfterCommitException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.error.UoWUserException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.extensions.ILoggedExtension;
import com.quaretec.shr.extensions.SyncAfterBIOExtensionMarshaller;
import com.quaretec.shr.metadata.objects.VRule;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.variables.ContextVariablesImpl;
import com.quaretec.shr.sf.util.variables.Scope;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

public class UnitOfWorkImpl extends DMLogger implements UnitOfWork, IConstants, Observer {
    protected int                   _isolationLevel;
    protected boolean               _isPessimisticLockingLevel;
    protected LocalCache            _recordStore;
    protected Map                   _bioCache;
    /**
     * Replaced wholesale by savePre, so holding a reference to the old set misses later
     * registrations.
     */
    private Set           _registeredUpdates = Collections.synchronizedSet(new HashSet());
    private Map                     _restoredBios = Collections.synchronizedMap(new HashMap());
    protected                       UserInfo    _userInfo;
    protected EpnyServiceContext   _svcCtxt;
    ISyncTransactionManager        _syncMgr = null;

    /**
     * The single connection, its data source, and whether its transaction has begun, used in
     * pessimistic mode.
     */
    private class PessimisticConnection {
        DPConnection _conn;
        DataSource    _ds;
        boolean       _isTransactionOn = false;
    }

    private PessimisticConnection _pessimisticConnection = null;

    /**
     * Fires the second round of before-save events on read-only views, runs BIO and attribute
     * validation rules, then checks type, attribute and where-expression permissions.
     */
    private synchronized void saveValidate(HashMap newBios, HashMap updatedBios, HashMap deletedBios, EpnyServiceContext serviceContext, ContextVariablesImpl cv)
                throws UnitOfWorkException {

        ArrayList permFailedBios = new ArrayList();
        // Three passes in a fixed order: deletes (event 12, permission 3), then new (event 10,
        // permission 2), then updates (event 11, permission 1). Deletes must come first so that
        // line 169 drops deleted bios from updatedBios before the update pass iterates it.
        for (int i = 0; i < 3; i++) {
            HashMap currHash = (i == 0) ? deletedBios : ((i == 1) ? newBios : updatedBios);
            int eventCode = (i == 0) ? 12 : ((i == 1) ? 10 : 11);

            for (Iterator iter = currHash.keySet().iterator(); iter.hasNext(); ) {
                BioImpl bio = (BioImpl)iter.next();

                // The object scope is ended in finally so the context variables are restored even
                // when the extension cancels or throws.
                Scope prevObjScope = cv.beginObject(Scope.getInstance(bio.toString()));
                try {
                    if (bio.getExtension().fireEvent(1, eventCode, new Object[] {serviceContext, bio.getReadOnlyBio()}) == 1)
                        throw new UnitOfWorkException("EXP_DATA_UOW_EXTENSION_CANCEL", "One of the extensions cancelled the save");
                } catch(com.quaretec.shr.util.exceptions.EpiException ex) {
                    throw new UnitOfWorkException("EXP_DATA_UOW_EXTENSION_ERROR", "An extension for a BIO of type ''{0}'' returned an error.", new Object[] {bio.getTypeName()}, ex);
                } finally {
                    cv.endObject(prevObjScope);
                }

                // get users time zone
                String userTZStr = _svcCtxt.getUserContext().getPreference("time_zone");
                // A missing preference falls back to GMT. TimeZone.getTimeZone also returns GMT
                // for an unrecognised ID, so this never yields null.
                if (userTZStr == null){
                    userTZStr = "GMT";
                }
                TimeZone userTZ = TimeZone.getTimeZone(userTZStr);
                
                // validate
                if (i != 0){
                    BioDescriptor desc = bio.getBioDescriptor();
                    List rules = desc.getBioType().getValidationRules();
                    if (rules != null){
                        Object value = bio;
                        for (int k = 0; k < rules.size(); k++){
                            boolean isValid = false;
                            try {
                                isValid = ((VRule)rules.get(k)).isValid(value, userTZ);
                            } catch (EpiDataReadUninitializedException ex){
                                continue;
                            } catch (com.quaretec.shr.util.exceptions.EpiException ex){
                                throw new UoWUserException("EXP_VALIDATION_EVALUATION_FAILED", 
                                                           "Exception encountered while evaluating validation rule {0}. Inform your Exampleco administrator.", 
                                                           new Object[] {((VRule)rules.get(k)).getName()}, ex);
                            }
                            if (!isValid){
                                VRule rule = (VRule)rules.get(k);
                                throw new UoWUserException("EXP_VALIDATION_FAILED_BIO", 
                                                           "Validation rule {0} failed for BIO type ''{1}''",
                                                           new Object[] {rule.getName(), desc.getName()});
                            }
                        }
                    }

                    boolean [] attrUpdates = bio.getUpdatedAttributesArray();
                    int numAttrs = desc.getNumAttributes();
                    // attrUpdates is indexed by attribute position, so its length must equal the
                    // descriptor's attribute count.
                    Assert.assertCondition(attrUpdates == null || attrUpdates.length == numAttrs);
                    // New bios validate every attribute. Updated bios validate only the attributes
                    // flagged in attrUpdates. A null array means no attribute rules run on update.
                    for (int j=0; j < numAttrs; j++)
                        if ((i == 1) || ((attrUpdates != null) && attrUpdates[j]))
                            if ((rules = desc.getAttributeType(j).getValidationRules()) != null){
                                Object value = null;
                                try {
                                    value = bio.getAttribute(j,false,false,false);
                                } catch (EpiDataReadUninitializedException ex){
                                    // if can't get the value, assume it was not set
                                } catch (EpiDataException ex){
                                    throw new UoWUserException("EXP_VALIDATION_GET_FAILED_ATTR", "Exception encountered while trying to retreive the value of attribute ''{0}.{1}'' for validation",
                                                new Object[] {desc.getName(), desc.getAttributeType(j).getName()}, ex);
                                }

                                for (int k = 0; k < rules.size(); k++){
                                    boolean isValid = false;
                                    try {
                                        isValid = ((VRule)rules.get(k)).isValid(value, userTZ);
                                    } catch (com.quaretec.shr.util.exceptions.EpiException ex){
                                        throw new UoWUserException("EXP_VALIDATION_EVALUATION_FAILED", 
                                                                   "Exception encountered while evaluating validation rule {0}. Inform your Exampleco administrator.", 
                                                                   new Object[] {((VRule)rules.get(k)).getName()}, ex);
                                    }
                                    if (!isValid){
                                        VRule rule = (VRule)rules.get(k);
                                        throw new UoWUserException("EXP_VALIDATION_FAILED_ATTR", 
                                                                   "Validation rule {0} failed for bio attribute ''{1}.{2}'', value ''{3}''",
                                                                   new Object[] {rule.getName(), desc.getName(), 
                                                                                 desc.getAttributeType(j).getName(), 
                                                                                 getValueStringTruncated(value)});
                                    }
                                }
                            }
                }

                // permission types: 3 delete, 2 create, 1 update
                int permType = (i == 0) ? 3 : ((i == 1) ? 2 : 1);
                if (!havePermissions(permType, bio.getBioDescriptor())){
                    // Permission failures are collected, not thrown, so one
                    // PermissionDeniedException at the end lists every failing bio. Extension and
                    // validation errors still throw at once.
                    permFailedBios.add(bio.getPermRow(i, true));
                    continue;
                }
                if (permType == 1){
                    boolean [] attrUpdates = bio.getPermsAttributeUpdates();
                    if (attrUpdates != null){
                        boolean allowed = true;
                        // Stops at the first denied attribute, so the bio is added to
                        // permFailedBios only once.
                        for (int j = 0; j < attrUpdates.length && allowed; j++)
                            if (attrUpdates[j] && !havePermissions(permType, bio.getBioDescriptor(), j)){
                                permFailedBios.add(bio.getPermRow(i, true));
                                allowed = false;
                            }
                        if (!allowed) continue;
                    }
                }
                // Reached only when delete permissions passed, so a bio that is both updated and
                // deleted is checked once, as a delete. A bio whose delete was denied stays in
                // updatedBios and is checked again as an update.
                if (i == 0)
                    updatedBios.remove(bio);        // remove bios to be deleted from updates list

                if (i == 1) continue;   // no where expressions for new bios
                
                // check where expressions
                try {
                    IBioQueryExpression bqe = (i == 0) ? bio.getDeleteQE() : bio.getUpdateQE();
                    QueryExpression qe = (bqe != null) ? bqe.getQueryExpression(bio.getTypeName(), _svcCtxt) : null;
                    // A where expression that evaluates false is a permission failure, recorded
                    // with false as getPermRow's second argument. Type-level denials pass true.
                    if (qe != null && !qe.evaluateExpression(bio, true, false, _userInfo))
                        permFailedBios.add(bio.getPermRow(i, false));
                } catch (EpiDataException ex){
                    throw new UnitOfWorkException(ex);
                }
            }
        }
        if (permFailedBios.size() > 0)
            throw new PermissionDeniedException(permFailedBios, getUserName());
    }

    /**
     * Sorts registered bios into new, updated and deleted maps and fires the before-save events.
     * It repeats until events stop registering further updates.
     */
    private synchronized void savePre(HashMap newBios, HashMap updatedBios, HashMap deletedBios, HashMap postUpdates, EpnyServiceContext serviceContext, ContextVariablesImpl cv) 
                throws UnitOfWorkException {
        EpiException exception = null;

        // This cannot be done by a simple sorted iteration because events can modify the _registeredUpdates collection.
        // Essentially we get a snapshot of the bios we were supposed to fire events on and step through it.
        // Once done, another snapshot is obtained from the _registeredUpdates collection, until no more updates are registered.
        Object args[] = new Object [2];        // serviceContext and bio
        while (_registeredUpdates.size() > 0){
            BioImpl [] modifications = (BioImpl [])_registeredUpdates.toArray(new BioImpl[0]);
            // The set is replaced before any event fires. Bios registered by these events land in
            // the fresh set and form the next round.
            _registeredUpdates = Collections.synchronizedSet(new HashSet());
            for (int i=0; i < modifications.length; i++){

                BioImpl bio = modifications[i];
                BioImpl cachedBio = getFromBioCache(new BioKey(bio.getBioDescriptor(), bio.getRecordKey()));
                // Skips bios that are no longer the cached instance for their key. Only the live
                // instance gets events or is saved.
                if (!bio.equals(cachedBio)) continue;

                // A bio seen in an earlier round is already in postUpdates. If re-registered, it
                // keeps its extension state, its event fires again, and its postUpdates code is
                // overwritten with the latest one.
                if (!postUpdates.containsKey(bio))   // only reset the first time
                    bio.resetExtension();
                IExtension ext = bio.getExtension();
                int returnCode = 0;
                // args is one array reused for every bio and overwritten on each iteration.
                args[0] = serviceContext;
                args[1] = bio;

                // event codes: 2 delete, 0 create, 1 update
                int eventCode = -1;
                if (bio.isDeletedInThisUOW(1)){
                    try {
                        bio.cascadeDelete();
                    } catch (EpiDataException ex){
                        throw new UnitOfWorkException(ex);
                    }
                    // A bio created and deleted in the same unit of work still cascades its
                    // delete. It gets no event and is added to no map, so it also gets no
                    // after-save event.
                    if (bio.isNewBio())
                        continue;
                    
                    eventCode = 2;
                    deletedBios.put(bio, bio);
                } else if (bio.isNewBio()) {
                    eventCode = 0;
                    newBios.put(bio, bio);
                } else {
                    eventCode = 1;
                    updatedBios.put(bio, bio);
                }

                // add bio for post save events
                postUpdates.put(bio, IntegerConstants.getInteger(eventCode));

                Scope prevObjScope = cv.beginObject(Scope.getInstance(bio.toString()));
                try {
                    returnCode = ext.fireEvent(1, eventCode, args);
                } catch(com.quaretec.shr.util.exceptions.EpiException ex){
                    // Held until the scope is ended, then rethrown below wrapped in a
                    // UnitOfWorkException.
                    exception = ex;
                } finally {
                    cv.endObject(prevObjScope);
                }
                // return code 1 means the save was cancelled
                if (returnCode == 1 || exception != null){
                    // On cancel or error, the current bio and all later ones in the snapshot are
                    // re-registered so a retried save processes them again. Earlier bios in the
                    // snapshot already sit in the maps and postUpdates.
                    for (int j = i; j < modifications.length; j++)
                        _registeredUpdates.add(modifications[j]);
                    if (exception != null){
                        throw new UnitOfWorkException("EXP_DATA_UOW_EXTENSION_ERROR", "An extension for a BIO of type ''{0}'' returned an error.", new Object[] {bio.getTypeName()}, exception);
                    } else throw new UnitOfWorkException("EXP_DATA_UOW_EXTENSION_CANCEL", "One of the extensions cancelled the save");
                }
            }
        }

    }

    private synchronized void saveFixBios(HashMap newKeys) throws EpiDataException {
    // now update all objects
        ArrayList biosToRetain = new ArrayList();
        synchronized (_bioCache){
            for (Iterator bioIter = _bioCache.keySet().iterator(); bioIter.hasNext(); ){
                Object hashKey = bioIter.next();
                BioImpl bio = (BioImpl)_bioCache.get(hashKey);

                // Only bios that survive the save are kept. Deleted bios and bios whose primary
                // record no longer exists are dropped from the cache.
                if (!bio.isDeletedInThisUOW(1) && bio.primaryRecordExists()){
                    bio.afterSave(newKeys);
                    biosToRetain.add(bio);
                }
            }
        }
            // Abandon all previous bios
        _bioCache = Collections.synchronizedMap(new HashMap(biosToRetain.size()));

        // add all bios with valid value to the cache
        for (int i = 0; i < biosToRetain.size(); i++){
            BioImpl bio = (BioImpl)biosToRetain.get(i);
            _bioCache.put(new BioKey(bio.getBioDescriptor(), bio.getRecordKey()), bio);
        }

        // Modified records are gathered under the map lock first, so BioImpl.afterSave runs after
        // iteration ends. Every record reporting isModified must be a ModifiedRecord, or the cast
        // fails.
        ArrayList modifiedRecords = new ArrayList();
        Map map = _recordStore.primaryMap();
        //Synchronizing to ensure the map isn't modified while it is iterated.
        synchronized(map) {
            for (Iterator iter = map.values().iterator(); iter.hasNext();){
                Record record = (Record)iter.next();
                if (record.isModified())
                    modifiedRecords.add(record);
            }
        }
        for (int i = 0; i < modifiedRecords.size(); i++)
            BioImpl.afterSave((ModifiedRecord)modifiedRecords.get(i), this, newKeys);

        // clear all record collections
        clearRecordCollectionsOnSave(newKeys);
        clearNewBios();
        _restoredBios.clear();
    }


    /**
     * Runs after commit, so extension failures are collected and every bio still gets its
     * after-save event. The errors are reported together as UnitOfWorkErrorAfterCommitException.
     */
    private synchronized void savePost(HashMap postUpdates, EpnyServiceContext serviceContext, ContextVariablesImpl cv) throws UnitOfWorkErrorAfterCommitException {
        Object args[] = new Object [2];        // serviceContext and bio
        List exceptions = null;
  
        try{
            for (Iterator postUpdateIt = postUpdates.keySet().iterator(); postUpdateIt.hasNext(); ){
                BioImpl bioForEvents = (BioImpl)postUpdateIt.next();

                args[0] = serviceContext;
                args[1] = bioForEvents;
                Integer eventCodeI = (Integer)postUpdates.get(bioForEvents);
                // A missing code is treated as 0, a create.
                int eventCode = (eventCodeI != null) ? eventCodeI.intValue() : 0;
                // Before-save codes 0, 1 and 2 (create, update, delete) become 3, 4 and 5.
                eventCode += 3;         // switch to 'after-save' constants
                Scope prevObjScope = cv.beginObject(Scope.getInstance(bioForEvents.toString()));
                try {
                    if (_syncMgr == null){
                        bioForEvents.getExtension().fireEvent(1, eventCode, args);
                    } else {
                        // With a sync manager, the extension must be an ILoggedExtension or the
                        // cast fails.
                        ILoggedExtension ile = (ILoggedExtension)bioForEvents.getExtension();
                        List alignmentList = null; 
                        ile.fireEvent(_syncMgr, "AFTER_BIO_EXTENSION", new SyncAfterBIOExtensionMarshaller(), 1, eventCode, alignmentList, args);
                    }
                } catch(com.quaretec.shr.util.exceptions.EpiException ex){
                    if (exceptions == null) exceptions = new ArrayList();
                    exceptions.add(new UnitOfWorkErrorAfterCommitException("EXP_DATA_UOW_EXTENSION_ERROR", "An extension for a BIO of type ''{0}'' returned an error.", new Object[] {bioForEvents.getTypeName()}, ex));
                } finally {
                    cv.endObject(prevObjScope);
                }
            }
        } finally {
            // In finally so updated-attribute flags are cleared even if an unchecked exception
            // escapes the loop. Collected errors are thrown only after that.
            synchronized (_bioCache){
                for (Iterator iter = _bioCache.values().iterator(); iter.hasNext(); ){
                    BioImpl bio = (BioImpl)iter.next();
                    bio.clearUpdatedAttributesArray();
                }
            }
            if (exceptions != null)
                throw new UnitOfWorkErrorAfterCommitException("EXP_DATA_UOW_EXTENSION_ERRORS_COLLECTED", "Errors were encountered running extensions for {0} bio(s).", new Object[] {new Integer(exceptions.size())}, (Throwable[])exceptions.toArray(new Throwable[0]));
        }
    }

    /**
     * In pessimistic mode one connection serves the whole unit of work. It is opened lazily, its
     * transaction starts on first use, and any second data source is rejected.
     */
    protected DPConnection getConnection(DataSource ds) throws EpiDataException {
        if (_isPessimisticLockingLevel){
            if (_pessimisticConnection == null){
                _pessimisticConnection = new PessimisticConnection();
                _pessimisticConnection._conn = ds.getConnectionFactory().getConnection();
                _pessimisticConnection._ds = ds;

                beginTransaction(ds, _pessimisticConnection._conn);
            } else {
                if (!_pessimisticConnection._ds.equals(ds))
                    throw new EpiDataException("EXP_DATA_PESSIMISTIC_MULTI_DS", "Trying to get data from more than one data source ''{0}'' and ''{1}'' in pessimistic locking mode",
                                                                   new Object [] {_pessimisticConnection._ds.getDataSourceName(), ds.getDataSourceName()});
            }

            return _pessimisticConnection._conn;
        } else
            return ds.getConnectionFactory().getConnection();
    }

    /**
     * In pessimistic mode this does nothing, keeping the shared connection and its transaction
     * open. Close failures are only logged.
     */
    public void closeConnection(DPConnection conn){
        if (!_isPessimisticLockingLevel && conn != null)
            try {
                conn.close();
            } catch (DPException ex){
                _logger.warn(ex);
            }
    }

    private void validatePessimisticConnection(DataSource ds, DPConnection conn){
        Assert.assertCondition(_pessimisticConnection != null);
        Assert.assertCondition(_pessimisticConnection._ds.equals(ds));
        Assert.assertCondition(_pessimisticConnection._conn.equals(conn));
    }

    private void beginTransaction(DataSource ds, DPConnection conn) throws DPException, EpiDataException{
        // isolation levels 6 and 7 need no transaction
        if (_isolationLevel == 6 || _isolationLevel == 7) return;

        boolean needTr = false;
        if (_isPessimisticLockingLevel){
            validatePessimisticConnection(ds, conn);
            // The transaction on the shared connection is begun only once.
            if (!_pessimisticConnection._isTransactionOn){
                _pessimisticConnection._isTransactionOn = true;
                needTr = true;
            }
        } else needTr = true;

        // Without a transactions implementation class, no transaction is started even when one is
        // needed.
        if (ds.hasTransactionsImplClass() && needTr){
            DPTransactionSupport trClass = (DPTransactionSupport)ds.getTransactionMethodsClass().getInstance();
            int level = 5;
            DPProperties props = trClass.getProperties(ds);

            // pick the first supported level in the order given for this isolation setting
            if (_isolationLevel == 1){
                if (props.get(38))
                    level = 3;
                else if (props.get(37))
                    level = 2;
                else if (props.get(39))
                    level = 4;
                else if (props.get(40))
                    level = 5;

                else throw new EpiDataException("EXP_DATA_BAD_TRANSACTION_DP", 
                                "Transactions impl class for data source ''{0}'' does not support any isolation level",
                                new Object[] {ds.getDataSourceName()});
            } else if (_isolationLevel == 0){
                // For setting 0, level 2 is preferred only when properties 43 and 37 are both
                // supported. Otherwise the order is 4, 5, 2, 3.
                if (props.get(43) && props.get(37)){
                    level = 2;
                } else if (props.get(39))
                    level = 4;
                else if (props.get(40))
                    level = 5;
                else if (props.get(37))
                    level = 2;
                else if (props.get(38))
                    level = 3;

                else throw new EpiDataException("EXP_DATA_BAD_TRANSACTION_DP", 
                            "Transactions impl class for data source ''{0}'' does not support any isolation level",
                            new Object[] {ds.getDataSourceName()});
                
            } else {
                // Other settings are used as the level directly and must be supported. A value
                // outside 2 to 5 passes this check and is handed to beginTransaction unchanged.
                if ( (_isolationLevel == 5 && !props.get(40)) ||
                     (_isolationLevel == 4 && !props.get(39)) ||
                     (_isolationLevel == 2 && !props.get(37)) ||
                     (_isolationLevel == 3 && !props.get(38)) )
                    throw new EpiDataException("EXP_DATA_UNSUPPORTED_ISOLATION_DP", 
                            "Transactions impl class for data source ''{0}'' does not support the required isolation level {1}",
                            new Object[] {ds.getDataSourceName(), IntegerConstants.getInteger(_isolationLevel)});

                level = _isolationLevel;
            }

            trClass.beginTransaction(conn, level);
        }
    }

    
}
