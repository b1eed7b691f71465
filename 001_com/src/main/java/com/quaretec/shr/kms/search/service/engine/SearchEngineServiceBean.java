package com.quaretec.shr.kms.search.service.engine;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.search.KMException;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.KSQueryParseException;
import com.quaretec.shr.kms.search.service.engine.lucene.IndexIsClosedException;
import com.quaretec.shr.kms.search.service.engine.lucene.IndexReader;
import com.quaretec.shr.kms.search.service.engine.lucene.Indexes;
import com.quaretec.shr.kms.search.service.engine.lucene.LogIndexMerger;
import com.quaretec.shr.kms.search.service.engine.lucene.LuceneIndexReader;
import com.quaretec.shr.kms.search.service.engine.lucene.SearchEpiException;
import com.quaretec.shr.kms.search.service.log.LogReader;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.ConfigServiceException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.StackObjectPoolFactory;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexWriter;

/**
 * This is the implementation of the search service interface. This class is a
 * wrapper around an index reader
 * (com.quaretec.shr.kms.search.service.engine.lucene.LuceneIndexReader) which
 * implements querying and basic index management.
 * This class handles initializing and setting up a pool of index readers in
 * which readers can be reused and pre-populated. Another advantage of having a
 * pool of index readers is that it allows to operate on several readers during
 * index switching without duplicating update logic.
 */

public class SearchEngineServiceBean implements SearchEngineService,
        EpnyStartupService {

    /**
     * The logger takes the interface's class, not this bean's, so log settings for
     * SearchEngineService cover this class too.
     */
    private static final ILoggerCategory _log = 
    	LoggerFactory.
    	getInstance(SearchEngineService.class);
    /**
     * Subdirectory name for the empty base index that reindex builds; it is never a value of the
     * "flag" field.
     */
    public static final String NO_INIT = "0";
    /**
     * KAPPA and ZET are the two subdirectory names the live index alternates between; the "flag"
     * field always names the current one.
     */
    public static final String KAPPA = "k";
    public static final String ZET = "z";
    /**
     * Key of the single km_search_log row whose "flag" field holds the current index name. It
     * keeps its own quotes because it is pasted straight into the query text in init.
     */
    public static final String STATE = "'53544154450000000000000000000000'";

    /**
     * Non-null only while update or reindex is merging, so getProgressCount can report on it from
     * another thread.
     */
    public volatile LogIndexMerger indexer;
    /**
     * Static and set by init, so every instance reads the same state row.
     */
    private static BioRef StateBioRef = null;
    /**
     * Volatile because searches read it without locking while a switch swaps in a new pool.
     */
    private volatile ObjectPool _indexPool;
    private static SearchEngineServiceBean singleton;
    private File _indexDirectory;
    private EpnyServiceContext _ctx;
    private boolean _firstTime = true;

    /**
     * Initialize search service. Here we locate index directory specified in
     * config files and try to open it
     * 
     * @throws EpiException
     * @throws SearchEpiException
     */
    public void init() throws EpiException, SearchEpiException {
        // The directory is resolved in order: ConfigService, then the system property only if
        // ConfigService throws, then the service metadata if still null or empty.
        String dir = null;
        try {
            dir = ConfigService.getInstance().getProperty("KMS", "index_dir");
        } catch (ConfigServiceException e) {
            // Fall back to the system property
            dir = System.getProperty("KMS.index_dir");
            if (dir == null)
                _log
                        .debug(
                                "LOG_KMS_SEARCH_ENGINE_CONFIG_DIRECTORY",
                                "KMS.index_dir property not found in the ConfigService (confg.xml etc), will look for default setting in the metadata",
                                SuggestedCategory.KMS);
        }
        if (dir == null || dir.equals("")) {
            EpnyServiceConfig config = getServiceContext().getConfigHandle();
            dir = config.getStringProperty("index_dir");
            _log
                    .debug(
                            "LOG_KMS_SEARCH_ENGINE_CONFIG_DIRECTORY_META",
                            "KMS.index_dir default property found: {0}",
                            SuggestedCategory.KMS, dir);
        }

        // The directory must already exist; init never creates it, although the per-state
        // subdirectories are created on demand.
        if (dir == null || !new File(dir).exists())
            throw new EpiException(
                    "EXP_KMS_SEARCH_BAD_CONFIGURATION_INDEX_DIR",
                    "Configuration parameter index_dir did not resolve to reachable directory or directory does not exist: {0}",
                    new String[] { dir });
        else
            _log
                    .debug(
                            "LOG_KMS_SEARCH_ENGINE_CONFIG_DIRECTORY_USING",
                            "Search will use the following directory to store index: {0}",
                            SuggestedCategory.KMS, dir);

        _indexDirectory = new File(dir);
        BioService bs = null;
        try {
            // This BioService is only used to find the state row and is released in the finally
            // block.
            bs = BioServiceUtil.getBioService(getServiceContext().getAppName(),
                    UnitOfWork.TRANSACTION_TEMP);
            UnitOfWork uow = bs.getUnitOfWork();
            BioCollection coll = uow.findByQuery(new Query("km_search_log",
                    "km_search_log.kmsearchlog_id = " + STATE, null));
            // Exactly one row must match; zero or several both stop initialisation.
            if (coll.size() != 1)
                throw new SearchEpiException(
                        "EXP_KMS_SEARCH_BAD_CONFIGURATION_LOG_BIO",
                        "Configuration error. Either bio of type km_search_log is not found or "
                                + "instance of bio with STATE key is not found", null);
            StateBioRef = coll.elementAt(0).getBioRef();
        } finally {
            if (bs != null)
                bs.cleanup();
        }

        // The first pool is built with no old pool to close, so init does not hit the 5 second
        // wait.
        createNewReadersPool();
        // Only one instance per server may initialise; onSwitchReaders and the singleton checks in
        // search, update and reindex all rely on this field.
        Assert
                .assertCondition(singleton == null,
                        "Cannot create another instance of SearchService. Only one instance of the SearchServiceBean can be initialized per application server.");
        singleton = this;
    }

    private EpnyServiceContext getServiceContext() {
        return _ctx;
    }

    /**
     * Cleans up search service
     */
    public void cleanup() {
        closeReadersPool(_indexPool);
    }

    /**
     * Sets the context.
     * 
     * @param ctx
     */
    public void setServiceContext(EpnyServiceContext ctx) {
        this._ctx = ctx;
    }

    /**
     * Close readers pool
     * 
     * @param pool
     */
    private void closeReadersPool(ObjectPool pool) {
        try {
            if (pool != null)
                pool.close();
        } catch (Exception e) {
            _log.error("EXP_KMS_SEARCH_ERROR_CLOSING_READER_POOL",
                    "Cannot close old pool of index readers."
                            + "  This may prevent newly updated documents from "
                            + "indexing.", e);
        }
    }

    /**
     * Construct new readers pool. This method will also close old pool
     */
    private void createNewReadersPool() {
        // The new pool is published before the old one is closed, so new searches never borrow
        // from a pool that is about to close.
        ObjectPool oldPool;
        // Readers are opened lazily by makeObject on borrow and closed by destroyObject when the
        // pool drops them.
        ObjectPool newPool = new StackObjectPoolFactory(new PoolableObjectFactory() {
            public void activateObject(Object o) {
            }

            public void destroyObject(Object o) {
                closeIndexReader((IndexReader) o);
            }

            public Object makeObject() throws EpiDataException, EpiException {
                return openIndexReader();
            }

            public void passivateObject(Object o) {
            }

            // Borrowed readers are never checked; a reader whose index was switched shows up as
            // IndexIsClosedException during the query instead.
            public boolean validateObject(Object o) {
                return true;
            }

        }, 5, 1).createPool();
        synchronized (this) {
            oldPool = _indexPool;
            _indexPool = newPool;
        }
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_KMS_SEARCH_ENGINE_NEW_POOL",
                    "Created new pool of readers. Will close old pool of readers",
                    SuggestedCategory.KMS);
        }
        if (oldPool != null) {
            // wait so that users of old readers can finish before the old
            // pool is closed
            try {
                // This blocks the calling thread, which can be a search running searchAgain or a
                // cluster switch notification. An interrupt only shortens the wait.
                Thread.sleep(5000);
            } catch (InterruptedException ie) {
            }
        }
        closeReadersPool(oldPool);
    }

    /**
     * Close search engine internal index reader
     */
    private void closeIndexReader(IndexReader indexReader) {
        try {
            if (indexReader != null)
                indexReader.close();
        } catch (IOException ioe) {
            _log.error("EXP_KMS_SEARCH_ERROR_CLOSING_READER",
                    "Cannot close Index Reader."
                            + " This may prevent newly updated documents from "
                            + "indexing.", ioe);
        }
    }

    /**
     * Open internal search engine index reader
     * @throws EpiException 
     * @throws SearchEpiException 
     */
    private IndexReader openIndexReader() throws SearchEpiException, EpiException {
        IndexReader ir;

        // Up to 3 attempts, because the helper returns null when the index is not ready or the
        // state changed while it was being opened.
        for (int i = 0; i < 3; ++i) {
            ir = openIndexReaderHelper();

            if (ir != null)
                return ir;
        }

        throw createCannotOpenIndexException(null);
    }
    
    private SearchEpiException createCannotOpenIndexException(Exception e) {
        // If the index directory existed at init but is gone now, a specific message is used
        // instead of the corruption hint.
        if (_indexDirectory != null && !_indexDirectory.exists()) {
            return new SearchEpiException(
                    "EXP_KMS_SEARCH_BAD_CONFIGURATION_INDEX_DIR2",
                    "Internal error while opening search index. Please try your search again"
                            + " and notify your administrator about this error.\n"
                            + "Index directory {0} could not accessed, but could be accessed before.",
                    e,
                    new Object[]{_indexDirectory.toString()});
        }
        return new SearchEpiException(
                "EXP_KMS_SEARCH_CANNOTOPENREADER",
                "Internal error while opening or reading search index."
                        + " Please try your search again and notify your administrator about this error\n"
                        + "Index directory could be corrupt. This could happen if files in the index directory were"
                        + " manually touched, locked, modified or moved. If this"
                        + " problem persists, please run reindexing job by clicking \n"
                        + "reindex button in the KMS Administration console.",
                e,
                new Object[]{_indexDirectory.toString()});
    }

    /**
     * This method is a helper used internally to open a new index reader.
     * 
     * @return an IndexReader or null if the index is not ready or the current
     *         index changed while opening it.
     */
    private IndexReader openIndexReaderHelper() throws SearchEpiException, EpiException {
        IndexReader result = null;
        boolean okay = false;
        try {
            // The state is read before and after opening. If it differs, the reader may point at
            // the index being replaced, so it is discarded and openIndexReader tries again.
            String currState1 = getState();
            try {
                File index = createIndexDirectory(currState1);
                // A directory that is not ready yet counts as a retry, not an error.
                if (!LogIndexMerger.checkReadyState(index))
                    return null;

                result = Indexes.failFast(new LuceneIndexReader((index)));
            }
            catch (KMException kme) {
                throw createCannotOpenIndexException(null);
            }
            catch (IOException ioe) {
                // An IOException is only treated as harmless when the state moved during the open;
                // otherwise the index is reported as unreadable.
                String currState2 = getState();
                if (!currState1.equals(currState2)) {
                    // the index was probably switched meanwhile
                    return null;
                } else {
                    throw createCannotOpenIndexException(null);
                }
            }
            String currState2 = getState();
            if (!currState1.equals(currState2)) {
                // the index was probably switched meanwhile
                return null;
            } else {
                okay = true;
                return result;
            }
        } finally {
            // Any reader not handed back to the caller (null return or exception) is closed here
            // so its files are not kept open.
            if (!okay) {
                closeIndexReader(result);
            }
        }
    }

    /**
     * Returns key of currently valid index
     */
    private String getState() throws EpiException {
        BioService bs = null;
        try {
            // A fresh BioService each call, so the flag is read from the store and not from a
            // cached unit of work.
            bs = BioServiceUtil.getBioService(getServiceContext().getAppName());
            UnitOfWork uow = bs.getUnitOfWork();
            Bio logState = uow.fetchBio(StateBioRef);
            return logState.getString("flag");
        } catch (BioNotFoundException bnfe) {
            throw new EpiException("EXP_KMS_SEARCH_BAD_CONFIGURATION_LOG_BIO",
                    "Configuration error. Either bio of type km_search_log is not found or "
                            + "instance of bio with STATE key is not found", bnfe);
        } catch (EpiDataException ede) {
            throw new EpiException("EXP_KMS_SEARCH_LOG_FIELD_MISSING",
                    "Field on bio km_search_log is missing", ede);
        } finally {
            if (bs != null)
                bs.cleanup();
        }
    }

    /**
     * Sets the key of current index
     */
    private void setState(String state) throws EpiException {
        BioService bs = null;
        try {
            bs = BioServiceUtil.getBioService(getServiceContext().getAppName());
            UnitOfWork uow = bs.getUnitOfWork();
            Bio logState = uow.fetchBio(StateBioRef);
            logState.set("flag", state);
            uow.save();
        } catch (BioNotFoundException bnfe) {
            throw new EpiException("EXP_KMS_SEARCH_BAD_CONFIGURATION_LOG_BIO",
                    "Configuration error. Either bio of type km_search_log is not found or "
                            + "instance of bio with STATE key is not found", bnfe);
        } catch (EpiDataException ede) {
            throw new EpiException("EXP_KMS_SEARCH_LOG_FIELD_MISSING",
                    "Field on bio km_search_log is missing", ede);
        } finally {
            if (bs != null)
                bs.cleanup();
        }
    }

    /**
     * Returns the index directory for the specified key, creating it if it
     * does not exist yet.
     * 
     * @param state
     *            Index key
     * @return File handle pointing to the index location with the key
     */
    private File createIndexDirectory(String state) {
        // The state key becomes a subdirectory name under the configured index directory, for
        // example index_dir/k.
        File dir = new File(_indexDirectory, state);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Search.
     * 
     * @param query
     *            KSQuery object containing parsed query
     * @return BioHits object containing Bio objects based on ranking
     */
    public BioHits search(KSQuery query) throws EpiException{
        if (query == null || !query.hasKeywords()) {
            throw new EpiException("EXP_KMS_SEARCH_QUERY_IS_EMPTY",
                    "Your query has no keywords.");
        }
        // Also rejects calls on an instance that was never initialised, since singleton is only
        // set at the end of init.
        if (singleton == null) {
            throw new EpiException("EXP_KMS_SEARCH_SERVICE_WAS_NOT_INTIALIZED",
                    "Service was not propery initialized");
        }
        try {
            // Only one retry: a second closed index inside searchAgain becomes a user-facing retry
            // message.
            return searchHelper1(query);
        } catch (IndexIsClosedException e) {
        	// the index was switched while searching, so try searching again
            return searchAgain(query);
        }
    }
    
    // Create new readers pool and try searching again
    private BioHits searchAgain(KSQuery query) throws EpiException {
		// Forces a fresh pool and waits about 5 seconds for the old one, so a retried search is
		// noticeably slower.
		createNewReadersPool();
		if (_indexPool == null) {
			throw new EpiException("EXP_KMS_SEARCH_STATE_NO_INIT",
					"Could not perform search because service is either suspended by administrator"
							+ " or service was never initilized");
		}
        try {
            return searchHelper1(query);
        } catch (IndexIsClosedException e) {
            throw new EpiException("EXP_KMS_SEARCH_PLEASE_RETRY_MERGE_INTRVAL_TOO_SHORT",
                    "Please re-try your search. If this problem persists ask your "
                            + "administrator to increase KMSearch CSW heartbeat.");
        }
	}

    private BioHits searchHelper1(KSQuery query) throws EpiException, IndexIsClosedException {
		IndexReader reader = null;
		// Kept in a local so the reader goes back to the pool it came from, even if _indexPool is
		// replaced during the query.
		ObjectPool pool = _indexPool;
		
		try {
			reader = (IndexReader)pool.borrowObject();
			return reader.query(query);
		} catch (IOException ioe) {
		    throw createCannotOpenIndexException(ioe);
		} catch (KMException kme) {
		    throw new EpiException("EXP_KMS_SEARCH_QUERY_ERROR",
		            "Either the syntax you used in the search query is not supported, "
		                    + "or an internal error occurred. Please review the query syntax and try searching again.", kme);
		} catch (KSQueryParseException e) {
		    throw e;
		} catch (EpiException e) {
		    throw e;
		} catch (Exception e) {
		    throw new EpiException("EXP_KMS_SEARCH_UNKNOWN_ERROR",
		            "Unknown error during search", e);
		}
		finally {
		    if (reader != null) {
		        try {
		            pool.returnObject(reader);
		        } catch (Exception e) {
	                _log.error("EXP_KMS_SEARCH_ERROR_WHILE_RETURNING_READER_TO_POOL",
	                        "Cannot return Index Reader to the pool of readers. This may prevent newly updated documents from indexing.", e);
		        }
		    }
		}
	}

    /**
     * Indicates that index file were switched. This method will create new
     * readers. The old pool of readers is closed after a short delay.
     */
    public static void onSwitchReaders() {
        // Runs on every node through callSwitchReaders, which finds it by name; renaming or
        // changing its signature breaks the cluster switch.
        singleton.createNewReadersPool();
        if (_log.isDebugEnabled())
            _log.debug("LOG_KMS_SEARCH_ENGINE_SWITCH_READERS_ACK",
                    "Received switching readers notification",
                    SuggestedCategory.KMS);
    }

    /**
     * Use CSW to call onSwitchReaders on each node of cluster.
     */
    public static void callSwitchReaders() {
        System.getProperty("application.name");
        try {
            // Failures are logged at info level and not thrown, so update and reindex finish even
            // if other nodes were not notified.
            DistributedInvokerListener.globalCall(
            		SearchEngineServiceBean.class, "onSwitchReaders",
                    new Object[] {}, false);
            if (_log.isDebugEnabled()) {
                _log.debug("LOG_KMS_SEARCH_ENGINE_SWITCH_READERS",
                        "Sendind switching readers notification",
                        SuggestedCategory.KMS);
            }
        } catch (EpiException e) {
            _log.info(e);
        }
    }

    /**
     * Returns the indexer progress (i.e. number of items in the log being
     * merged to the index)
     * 
     * @return number describing the progress, or 0 if no merge is running
     */
    public int getProgressCount() {
        // Any failure, including indexer being cleared between the null check and the call, yields
        // 0.
        if (indexer == null)
            return 0;
        try {
            return indexer.getProgress();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Update search indeces using data from the log reader specified. This
     * operation happens in several phases
     * <ol>
     * <li>Use LogIndexMerger to merge the currently valid index and data in the
     * log and store results in the index files of the currently invalid index</li>
     * <li>Update Bio instance with the name of the new valid index</li>
     * <li>Signal all nodes in the cluster that index files should be switched</li>
     * </ol>
     * 
     * @param logReader
     *            Logreader which will be passed to the LogIndexMerger for
     *            processing
     * @throws SearchEpiException
     * @throws EpiException
     */
    public void update(LogReader logReader) throws SearchEpiException, EpiException {
        if (singleton == null) {
            throw new EpiException("EXP_KMS_SEARCH_SERVICE_WAS_NOT_INTIALIZED",
                    "Service was not propery initialized");
        }
        String state = getState();
        // The live and target directories always alternate: with flag "k" the merge reads k and
        // writes z, then the flag becomes "z".
        String newState = (state.equals(KAPPA) ? ZET : KAPPA);
        try {
            indexer = new LogIndexMerger(createIndexDirectory(state),
                    logReader, createIndexDirectory(newState));
            // FileNotFoundException must be caught before IOException because it is a subclass.
            indexer.merge();
        } catch (FileNotFoundException fioe) {
            // If there are no index files yet, switch the state once
            if (_firstTime) {
                // Only the first FileNotFoundException per instance flips the flag here. Later
                // ones are swallowed, and execution still continues to the switch below.
                _firstTime = false;

                String state1 = getState();
                String newState1 = (state1.equals(KAPPA) ? ZET : KAPPA);
                setState(newState1);

                callSwitchReaders();
                _log.info("INFO_LUCENE_SWITCHING_PHASE",
                        "#############  Lucene switching phase",
                        SuggestedCategory.KMS);
            }
        } catch (IOException ioe) {
            throw new SearchEpiException(
                    "EXP_KMS_SEARCH_IO_COULDNOTUPDATEINDEX",
                    "Could not merge log to index because of "
                            + "error during reading or closing index files", ioe);
        } finally {
            // Cleared in every case so getProgressCount returns 0 once the merge ends.
            indexer = null;
        }
        // The flag is written only after a successful merge (or a swallowed
        // FileNotFoundException), so other nodes never switch to a half-written index.
        setState(newState);
        callSwitchReaders();
    }

    /**
     * Rebuilds the index from the Bio instances specified in the iterator.
     * Unlike a partial update, this method ignores whatever was in the index
     * files before.
     * 
     * @param recordIterator
     *            iterator of Bio instances to index.
     * @throws SearchEpiException
     * @throws EpiException
     */
    public void reindex(Iterator recordIterator) throws EpiException, SearchEpiException {
        if (singleton == null) {
            throw new EpiException("EXP_KMS_SEARCH_SERVICE_WAS_NOT_INTIALIZED",
                    "Service was not propery initialized");
        }
        
		// 1. Create an empty index in the NO_INIT directory
		// 2. Merge the records into the currently invalid index
		// 3. Set flag to switch index
		// 4. Notify searchers
        
        String state = getState();
        // The third argument true makes Lucene create the index, replacing whatever was in the
        // NO_INIT directory, so the merge starts from an empty base.
        try {
            (new IndexWriter(createIndexDirectory(NO_INIT),
                    new StandardAnalyzer(), true)).close();
        } catch (IOException e) {
            throw new EpiException(
                    "EXP_KMS_SEARCH_IO_COULDNOTCREATEINDEX",
                    "Could not create initial index. Make sure that this server(s) have read/write access to index directory specified in the configuration",
                    e);
        }
        // As in update, the rebuilt index is written to the directory that is not live, so
        // searches keep using the old one until the switch.
        String newState = (state.equals(KAPPA) ? ZET : KAPPA);
        try {
            indexer = new LogIndexMerger(createIndexDirectory(NO_INIT),
                    new LogReader() {
                        public void close() {
                        };

                        public void done() {
                        };

                        public Iterator getDeleted() {
                            return Collections.EMPTY_SET.iterator();
                        }

                        public Iterator getUpdated() {
                            return Collections.EMPTY_SET.iterator();
                        }

                        public Iterator getInserted() {
                            // The iterator is read once by the merge; recordIterator must not be
                            // reassigned because the anonymous class captures it.
                            return recordIterator;
                        }
                    }, createIndexDirectory(newState));
            indexer.merge();
        } catch (IOException ioe) {
            throw new SearchEpiException(
                    "EXP_KMS_SEARCH_IO_COULDNOTUPDATEINDEX",
                    "Could not merge log to index because of "
                            + "error during reading or closing index files", ioe);
        } finally {
            indexer = null;
        }
        setState(newState);
        
        callSwitchReaders();
    }

    /**
     * Return list of messages from the search service.
     * 
     * @return empty list
     */
    public ArrayList getServiceMessages()  {
        // Always a new empty list; callers may change it freely.
        return new ArrayList();
    }
    
}
