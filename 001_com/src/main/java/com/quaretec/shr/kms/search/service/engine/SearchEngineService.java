package com.quaretec.shr.kms.search.service.engine;

import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.KSQueryParseException;
import com.quaretec.shr.kms.search.service.engine.lucene.SearchEpiException;
import com.quaretec.shr.kms.search.service.log.LogReader;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;

/** This service is the Knowledge Management Search Engine.
 */
public interface SearchEngineService extends EpnyService {
    /**
     * Constant name identifying the engine service. Code that refers to the engine by this string
     * must use exactly this value, so changing it affects every lookup made by name.
     */
    public static final String NAME = "KMSearchEngineService";

    /**
     * Search.
     * 
     * @param queryObj KSQuery
     * @return BioHits
     * @throws KSQueryParseException
     */
    public BioHits search(KSQuery queryObj) throws EpiException, SearchEpiException, KSQueryParseException;

    /**
     * Update.
     * 
     * @param logReader LogReader
     */
    public void update(LogReader logReader) throws EpiException, SearchEpiException;

    /**
     * Reindex.
     * 
     * @param iter the items to reindex
     */
    public void reindex(Iterator iter) throws EpiException, SearchEpiException;

    /**
     * Get progress - number of records done so far
     */
	public int getProgressCount();

}
