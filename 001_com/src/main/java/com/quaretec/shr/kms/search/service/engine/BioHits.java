package com.quaretec.shr.kms.search.service.engine;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.search.service.engine.lucene.SearchEpiException;

/**
 * Indexed view of search results. getScore and getBioRef take a zero-based index, so valid values
 * run from 0 to getSize() - 1. getChecksum summarises the whole hit set.
 */
public interface BioHits {

	/**
	 * Returns the score.
	 * 
	 * @param n the zero-based index of the matching document to retrieve.
	 * @return the score 
	 * @exception SearchEpiException if the hit cannot be read
	 */
	public float getScore(int n) throws SearchEpiException;

	/**
	 * @param n the zero-based index of the matching document to retrieve.
	 * @return the ref of the nth matching document.
	 * @exception SearchEpiException if the hit cannot be read
	 */
	public BioRef getBioRef(int n) throws SearchEpiException;

    /**
     * @return the number of hits
     */
    public int getSize();
    
    /**
     * Returns a checksum of these hits.
     * @return checksum of this
     */
    public int getChecksum();
}
