package com.quaretec.shr.data.bio;

/**
 * BioState interface representing the state of Bio not yet persisted to the database.
 */
public interface NewBioState extends BioState{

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
    
    /**
     * Internal identifier for the instance in the current Unit Of Work.  Not persisted to the 
     * database.
     * @return an int which probably doesn't have global meaning
     */
    public int getInternalKey();

    /**
     * @return <code>true</code> if this Bio is marked as "preserved" and won't
     * be disposed of when the unit of work is committed.
     */
    public boolean isPreserved();
}
