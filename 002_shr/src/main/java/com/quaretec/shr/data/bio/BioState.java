package com.quaretec.shr.data.bio;

/**
 * Interface encapsulating knowledge about a Bio regardless of its persistence state 
 * in the database.
 */
public interface BioState {
    
    /** 
     * @return The persisted name of the type of Bio 
     */
    public String getBioTypeName();

}
