package com.quaretec.shr.data.bio;

/**
 * BioState interface representing the state of a saved Bio that has been modified.
 */
public interface ModifiedBioState extends SavedBioState {

    /**
     * Accessor for method retrieving names of attributes for the Bio type.
     * @return array of names of attributes
     */
    public String[] getAttributeNames();
    
    /**
     * Accessor for attribute values being hosted by the bio in this transaction.
     *
     * Note - this function should be used only for inspecting the values, they should
     * not be manipulated in any way
     *
     * @return Array of objects containing bio's attribute values that had been 
     * hosted by the bio in the latest unit of work.
     *
     */
    public Object[] getAttributeValues();

    /**
     * @return the references recorded for this Bio
     */
    public Object[] getRecordedReferences();
}
