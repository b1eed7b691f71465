/*
 * Implements the search service as a service bean. The container supplies a context through
 * setServiceContext, then init reads configuration from it, and each public operation brackets its
 * work with the context's trace calls. put and remove pass the bio to Log and debug-log it. search
 * wraps the query in a SearchAction that runs it against the engine. Progress counts come from the
 * search engine service, with getProgressCount going through the service at the active server.
 */
package com.quaretec.shr.kms.search.service;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.search.query.Filter;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.service.engine.SearchEngineService;
import com.quaretec.shr.kms.search.service.log.Log;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Date;

/**
 * kms search service wrapper.
 */
public class SearchServiceBean implements EpnyServiceBean, SearchService
{
    /** 
     * logger.
     */
    protected static ILoggerCategory _log = LoggerFactory.getInstance(SearchService.class);
    /**
     * Set by setServiceContext; init and every traced method dereference it, so it must be set
     * before they run.
     */
    private EpnyServiceContext ctx;
    private String engineName;
    
    public void init()
        throws EpiException
    {
        // getServiceContext returns ctx directly, so this line fails if setServiceContext was not
        // called first; a null config handle just leaves engineName unset.
        EpnyServiceConfig config = getServiceContext().getConfigHandle();
        if( config != null )
        {
            engineName = config.getStringProperty( "search engine service name" );
        }

        // When the config has no entry, falls back to the same engine service name that
        // SearchAction and getLocalCSWsProgressCount use.
        if( engineName == null )
        {
            engineName = "KMSearchEngineService";
        }
    }

    private EpnyServiceContext getServiceContext() { return ctx; }

    public ArrayList getServiceMessages()
    {
        return new ArrayList();
    }

    
	public void cleanup() {
	}
	
    public void setServiceContext(EpnyServiceContext ctx)
    {
        this.ctx = ctx;
    }

    public void put( Bio bio )
        throws EpiDataException
    {
        Date startTime = ctx.traceMethodBefore( "put" );
        Log.put( bio );
        String title = null;
        // Any failure reading or casting km_title, such as a non-String value, is turned into the
        // exception's message text, so the debug log still gets a value and put never fails here.
        try
        {
            title = (String)bio.get("km_title");
        }
        catch(Exception e)
        {
            title = e.getMessage();
        }
        if (_log.isDebugEnabled())
            _log.debug("LOG_KMS_SEARCH_SERVICE_PUT","Bio marked for insert/update to the index. title = {0}",
                       SuggestedCategory.KMS, title);
        ctx.traceMethodAfter( "put", startTime );
    }
    
    public void remove( Bio bio )
        throws EpiDataException
    {
        Date startTime = ctx.traceMethodBefore( "remove" );
        Log.remove( bio );
        if (_log.isDebugEnabled())
            _log.debug("LOG_KMS_SEARCH_SERVICE_REMOVE","Bio {0} with primary key {1} marked for removing from the index.",
                       SuggestedCategory.KMS,
                       new String[]{bio.getBioRef().getBioTypeName(), bio.getBioRef().getKeyString()});
        ctx.traceMethodAfter( "remove", startTime );
    }
    
    public BioCollection search( KSQuery query, Filter filter, UnitOfWork uow )
        throws EpiException
    {
        Date startTime = ctx.traceMethodBefore( "search" );
        try
        {
            // SearchAction runs the query in its constructor, so engine errors surface here; the
            // finally block makes traceMethodAfter still close the trace when they do.
            return uow.fetchBioCollection( new SearchAction( query, filter ));
        }
        finally
        {
            ctx.traceMethodAfter( "search", startTime );
        }
    }

    //////////////////////////////////////////////////////////////////////
    //Method: getProgressCount
    /// <summary>
    /// Returns the number of Log entries that need to be processed by
    /// the SE indexing thread, asking the service at the active CWS server.
    /// </summary>
    //////////////////////////////////////////////////////////////////////
    public int getProgressCount()
        throws EpiException
    {
        EpnyServiceManager mngr = EpnyServiceManagerFactory.getInstance();
        // Asks the service instance at the active server for its local count, so the result
        // reflects that server's engine rather than this one's.
        SearchService searchService = (SearchService)
            mngr.getServiceAtActiveCWSServer(NAME, "KMSearchLog" );
        return searchService.getLocalCSWsProgressCount();
    }

    //////////////////////////////////////////////////////////////////////
    //Method: getLocalCSWsProgressCount
    /// <summary>
    /// Returns the number of Log entries that need to be processed by
    /// the SE indexing thread for the this CSWServer. 
    /// </summary>
    //////////////////////////////////////////////////////////////////////
    public int getLocalCSWsProgressCount() throws EpiException
    {
        EpnyServiceManager mngr = EpnyServiceManagerFactory.getInstance();
        SearchEngineService engine = (SearchEngineService)
            mngr.getStartupService( "KMSearchEngineService" );
        return engine.getProgressCount();
    }
}
