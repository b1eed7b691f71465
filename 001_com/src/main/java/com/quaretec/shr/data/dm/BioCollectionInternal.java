package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.Query;

/**
 * The internal extension of the BioCollection interface. 
 */
public interface BioCollectionInternal extends BioCollection {
	
    /**
     * Filters this collection based on the given query.
     * The resulting collection contains all the elements
     * in which the specified query applies to.
     * @param qe the query expression
     * @return the new filtered collection.
     * @throws EpiDataException if an error occurs.
     */
    public BioCollection filter(Query qe) throws EpiDataException;

    
    /**
     * Replaces the default size of this collection
     * @param size the new default size
     */
    public void replaceDefaultSize(int size);

    /**
     * Disables sorting if necessary.
     * 
     * @param level
     *            specifies which level to expand before disabling sorting
     */
    public void disableSortingIfNeeded(int level);

    /**
     * Gets a readonly view of this collection.
     * @return an instance of the readonly collection.
     */
	public BioCollection getReadOnlyBioCollection();
}
