package com.quaretec.shr.kms.testing.simulator;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.kms.classification.BioUtil;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.QueryUtils;
import com.quaretec.shr.kms.search.service.SearchService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Random;

/**
 * This class is a worker thread that executes a given number of operations. Every
 * operation starts with a query containing random words from the given term set,
 * optionally followed by a randomly picked fetch, insert, update or delete.
 * Sleeps a random time between operations.
 * 
 *
 */
public class UserSimulationThread extends WorkerThread {
    
    //Operation identifiers, also used as indexes into _bounds and _stats.
    protected static final int QUERY_OP = 0;
    protected static final int FETCH_OP = 1;
    protected static final int INSERT_OP = 2;
    protected static final int UPDATE_OP = 3;
    protected static final int DELETE_OP = 4;
    /**
     * Number of operations; used as the loop bound and as the length _bounds and _stats must have.
     */
    protected static final int OP_BOUND = 5;
    //TODO: Change these values if needed.
    protected double[][] _bounds = {
        {0.0, 0.5},        //probability of query
        {0.5, 0.75},       //probability of fetch
        {0.75, 0.85},      //probability of insert
        {0.85, 0.95},      //probability of update
        {0.95, 1.0}        //probability of delete
    };
    
    //Maximum number of seconds to sleep between operations.
    protected static final long MAX_NUMBER_OF_SECONDS_TO_SLEEP = 5;
    
    //Maximum number of terms per query
    protected static final int MAX_NUMBER_OF_TERMS_PER_QUERY = 5;
    
    //Number of operations to execute
    protected int _numOfOpps;
    
    //Number of words per document for updating and inserting
    protected int _numWordsPerDoc;
    
    //Random generator, shared by multiple threads
    protected static Random _rand = new Random();
    
    //Statistics
    protected int[] _stats = {0, 0, 0, 0, 0};

    /**
     * numOfOpps caps the loop in run(); numWordsPerDoc sets the size of every inserted or updated
     * document.
     */
    public UserSimulationThread(String name, Terms terms, ILoggerCategory logger, int numOfOpps, int numWordsPerDoc) {
        super(name, terms, logger);

        _numOfOpps = numOfOpps;
        _numWordsPerDoc = numWordsPerDoc;
    }
    
    /**
     * Builds a single line in operation-id order, e.g. "Executed operations: 3 queries, 1 fetch, 0
     * inserts, 2 updates, 1 delete."
     */
    protected void logStats() {
        StringBuffer buf = new StringBuffer();
        buf.append("Executed operations: ");
        for (int i = 0; i < OP_BOUND; i++) {
            int numOps = _stats[i];
            buf.append(numOps).append(" ");
            
            switch(i) {
                case QUERY_OP:
                    buf.append((numOps == 1) ? "query" : "queries"); break;
                case FETCH_OP:
                    buf.append((numOps == 1) ? "fetch" : "fetches"); break;
                case INSERT_OP:
                    buf.append((numOps == 1) ? "insert" : "inserts"); break;
                case UPDATE_OP:
                    buf.append((numOps == 1) ? "update" : "updates"); break;
                case DELETE_OP:
                    buf.append((numOps == 1) ? "delete" : "deletes"); break;
            }
            
            // Separator between entries; the last entry ends with a period instead.
            if (i < OP_BOUND - 1) buf.append(", ");
            else buf.append(".");
        }
        
        log(buf.toString());
    }
    
    //Sleep a random time up to the bound value.
    //Return true if sleeping was interrupted, false otherwise
    protected boolean sleep() {
        try {
            //Pick a random time to sleep, but no more than MAX_NUMBER_OF_SECONDS_TO_SLEEP
            long sleepTime = (long)(_rand.nextFloat() * MAX_NUMBER_OF_SECONDS_TO_SLEEP * 1000);
            // nextFloat() is in [0, 1), so the sleep is 0 to 4999 ms; e.g. 0.37 gives 1850 ms.
            log("Sleeping for " + sleepTime + " miliseconds.");
            Thread.sleep(sleepTime);
            return false;
        }
        catch (InterruptedException ex) {
            // The interrupt status is cleared when this exception is thrown, so this return value
            // is the caller's only sign of the interrupt.
            return true;
        }
    }

    /**
     * For the num of operations:
     * query for a random set of words, then possibly
     * execute a randomly picked operation on one of the results.
     */
    public void run() {
        try {
            //Log the report
            log("UserSimulationThread is about to execute " + _numOfOpps + " operations.");
            for (int i = 0; i < _numOfOpps; i++) {
                // Every pass starts with a query, and the query is always counted, even when it
                // finds nothing.
                BioRef bioRef = doQuery(); _stats[QUERY_OP]++;
                
                if (i >= _numOfOpps) break;
                // An interrupt ends the thread at once, with no further logging.
                if (sleep()) return;
                
                //Pick a random operation
                int op = QUERY_OP;
                // nextDouble() is in [0, 1) and the _bounds intervals are half-open and cover that
                // range, so exactly one matches; e.g. 0.8 gives INSERT_OP. A value in [0, 0.5)
                // means no second operation.
                double randomOp = _rand.nextDouble();
                for (int j = 0; j < OP_BOUND; j++) {
                    if (_bounds[j][0] <= randomOp && randomOp < _bounds[j][1]) {
                        op = j; break;
                    }
                }
                
                if (op != QUERY_OP) {
                    
                    //QUERY is done above in the op-independent way
                    if (op == INSERT_OP) {
                        // Insert is the only operation that needs no query result.
                        insertBio(); _stats[op]++;
                    }
                    //The other operations need a bio found by the query
                    else if (bioRef != null) {
                        // Fetch, update and delete run only when the query returned a bio;
                        // otherwise the op is skipped and not counted.
                        if (op == FETCH_OP) {
                            fetchBioFields(bioRef);
                        }
                        else if (op == UPDATE_OP) {
                            updateBio(bioRef);
                        }
                        else if (op == DELETE_OP) {
                            deleteBio(bioRef);
                        }
                        _stats[op]++;
                    }
                    
                    // A non-query pass uses two of _numOfOpps, even when the op was skipped for
                    // lack of a bio.
                    if (sleep()) return;
                    
                    //Operations of non-query ops count twice!!
                    i++;
                }
                
                log("Finished op " + (i+1) + " out of " + _numOfOpps);
            }
        }
        catch (Exception ex) {
            // Any exception ends all remaining operations of this thread.
            System.out.println("Error during population.");
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Executes a query for a random number of terms.
     * @return reference to a randomly picked result, or null if nothing was found
     * @throws java.lang.Exception
     */
    public BioRef doQuery()
                    throws Exception {
        // Opens its own service and unit of work and always releases them in the finally block.
        log("Executing query.");
        
        BioService bioService = null;
        UnitOfWork uow = null;

        try {
            bioService = BioUtil.getBioService();
            uow = BioUtil.getUOW(bioService);

            //Assemble the query terms
            int numPersInQuery = _rand.nextInt(MAX_NUMBER_OF_TERMS_PER_QUERY) + 1;
            // numPersInQuery is 1 to 5, since nextInt(5) gives 0 to 4. Terms are joined by single
            // spaces with no trailing space.
            StringBuffer queryWordsBuf = new StringBuffer();
            for (int i = 0; i < numPersInQuery; i++) {
                String term = _terms.getRandomTerm();
                queryWordsBuf.append(term);
                if (i < numPersInQuery - 1) {
                    queryWordsBuf.append(" ");
                }
            }
            String queryWords = queryWordsBuf.toString();

            log("Query: " + queryWords);

            // Execute the query
            EpnyServiceManager mngr = 
                EpnyServiceManagerFactory.getInstance();
            
            SearchService searchSrvc = 
                (SearchService)mngr.getLocalService("KMSearchService");
            
            // The query is built from the space-joined terms and runs across all text fields.
            KSQuery query = QueryUtils.queryAcrossAllTextFields(queryWords, null, null);
            
            BioCollection coll = searchSrvc.search(query, null, uow);

            // Expand the collection. If there are any results,
            // log them, otherwise also log that 
            Bio[] docs = BioUtil.expandBioCollection(coll);

            if (docs != null && docs.length > 0) {
                log(docs.length + " documents found for terms: " + queryWords);
                // The index comes from docs.length but is applied to coll, so coll must hold its
                // results in the same order as the expanded array.
                Bio doc = coll.elementAt(_rand.nextInt(docs.length));
                // Only the BioRef leaves this method; the bio belongs to a unit of work that is
                // closed below, so later operations fetch it again in their own unit of work.
                return doc.getBioRef();
            }
            else {
                log("No documents found for terms: " + queryWords);
                return null;
            }
        }
        finally {
            // Closes the unit of work before cleaning up the service. The null checks cover a
            // failure while acquiring either one.
            if (uow != null) uow.close();
            if (bioService != null) bioService.cleanup();
        }
    }
    
    /**
     * bioRef must be non-null; it is dereferenced while logging.
     */
    public void fetchBioFields(BioRef bioRef)
                            throws Exception {
        log("Executing fetch for bio " + bioRef.getBioRefString() + ".");
        
        BioService bioService = null;
        UnitOfWork uow = null;
        
        try {
            bioService = BioUtil.getBioService();
            uow = BioUtil.getUOW(bioService);
            Bio bio = uow.fetchBio(bioRef);
            
            //Touch the bio and all of its children
            GeneratedDocument.touchBio(bio);
        }
        finally {
            if (uow != null) uow.close();
            if (bioService != null) bioService.cleanup();
        }
    }

    public void updateBio(BioRef bioRef) throws Exception {
        log("Executing update for bio " + bioRef.getBioRefString() + ".");
        
        BioService bioService = null;
        UnitOfWork uow = null;
        
        try {
            bioService = BioUtil.getBioService();
            uow = BioUtil.getUOW(bioService);
            Bio bio = uow.fetchBio(bioRef);
            
            // The replacement text is a new random document of _numWordsPerDoc words.
            GeneratedDocument doc = new GeneratedDocument(_terms, _numWordsPerDoc);
            doc.updateBioText(bio);
            // Persists the changed text before the unit of work is closed.
            uow.save();
        }
        finally {
            if (uow != null) uow.close();
            if (bioService != null) bioService.cleanup();
        }
    }
    
    public void deleteBio(BioRef bioRef)
                        throws Exception {
        
        log("Executing delete for bio " + bioRef.getBioRefString() + ".");
        
        BioService bioService = null;
        UnitOfWork uow = null;
        
        try {
            bioService = BioUtil.getBioService();
            uow = BioUtil.getUOW(bioService);
            Bio bio = uow.fetchBio(bioRef);

            // The deletion takes effect through the following save.
            bio.delete();
            
            uow.save();
        }
        finally {
            if (uow != null) uow.close();
            if (bioService != null) bioService.cleanup();
        }
    }
    
    //Executes an insert operation and saves the new bio
    public void insertBio()
                        throws Exception {
        
        log("Executing insert.");
        
        BioService bioService = null;
        UnitOfWork uow = null;
        
        try {
            bioService = BioUtil.getBioService();
            uow = BioUtil.getUOW(bioService);

            // createBio registers the new bio with uow; the save below stores it.
            GeneratedDocument doc = new GeneratedDocument(_terms, _numWordsPerDoc);
            doc.createBio(uow);

            uow.save();
        }
        finally {
            if (uow != null) uow.close();
            if (bioService != null) bioService.cleanup();
        }
    }
}
