package com.quaretec.shr.data.bio;

/**
 * Interface representing the state of a Bio object saved state in the database.
 */
public interface SavedBioState extends BioState {

    /**
     * Identifies the object in the database.  Composite keys will be stored as multiple values in the bio saved state.
     *
     * @return Array containing key of bio as persisted to the database 
     *               (if this is not a new bio)
     */
    public Object[] getKeys();
    

    /**
     * Returns the revision values recorded with this saved state; the interface fixes neither
     * their count nor their order.
     */
    public int[] getRevs();
     
    
    /**
     * Returns true if permissions have been checked.
     */
    public boolean permissionsChecked();

}
