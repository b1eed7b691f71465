package com.quaretec.shr.kms.search.service.engine.lucene;

import com.quaretec.shr.kms.search.KMException;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.KSQueryParseException;
import com.quaretec.shr.kms.search.service.engine.BioHits;

import java.io.IOException;

/**
 * Interface for document retrieval from given index.
 */
public interface IndexReader {

    /**
     * Retrieve the whole biodocument.
     */
    Record fetch(String primaryKey) throws KMException, IOException;

    /**
     * Performs query agains an index.
     */
    BioHits query(KSQuery query) throws KMException, IOException, KSQueryParseException;
    
    /**
     * Returns true if there is a document with given id in the index.
     *
     * @param pk primary key, not null
     * @return true is there is a document with such key in the index
     */
    boolean contains(String pk) throws IOException;

    /**
     * Close this whenever you are done.
     */
    public void close() throws IOException;

    /**
     * Returns true if index is ready for use.
     */
    boolean isReady();
}
