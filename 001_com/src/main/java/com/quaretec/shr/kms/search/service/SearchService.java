/*
 * Defines the search service contract: callers hand bios over for indexing or removal, run a query
 * with an optional filter inside a unit of work to get a bio collection, and read two progress
 * counts.
 */
package com.quaretec.shr.kms.search.service;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.search.query.Filter;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.KSQueryParseException;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

public interface SearchService extends EpnyService
{
    /**
     * Name under which implementations are looked up, as the bean's getProgressCount does.
     */
    public static final String NAME = "KMSearchService";
    
    public void put( Bio bio )
        throws EpiDataException;

    public void remove( Bio bio )
        throws EpiDataException;

    public BioCollection search( KSQuery query, Filter filter, UnitOfWork uow )
        throws EpiException, KSQueryParseException;

    public int getProgressCount()
        throws EpiException;

    public int getLocalCSWsProgressCount()
        throws EpiException;
}
