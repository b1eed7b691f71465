package com.quaretec.shr.kms.search.query;

import java.io.Serializable;

/**
 * A Query to be used in searching KS.
 * 
 * Queries are not supposed to be thread safe and should only be used by one thread.
 * 
 */
public interface KSQuery extends Serializable {
    
	/**
	 * This method allows to retrieve enough state from the KSQuery to reproduce it
     * (make a deep copy) in another thread
     * 
	 * It doesn't have to be thread safe 
	 *  
	 */
	public abstract String passivate();

	/**
	 * This method allows to restore the KSQuery in the "deep copy" state
	 * (to be used from different thread) - thereby producing a deep copy of the query  
	 * 
	 * It doesn't have to be thread-safe, but it must be deterministic
	 *
	 */
	public abstract void activate(String state);

	
	/**
	 * Determines if this query has non-numeric fields - e.g. text fields that can be analyzed 
	 * by an Analyzer
	 * 
	 */
	public abstract boolean hasKeywords();

}
