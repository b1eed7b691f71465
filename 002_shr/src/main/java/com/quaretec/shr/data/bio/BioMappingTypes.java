/*
 * Defines fourteen int codes, numbered 0 through 13 without gaps or repeats, each naming one kind
 * of Bio attribute mapping.
 */
package com.quaretec.shr.data.bio;

public interface BioMappingTypes {
    
    /**
     * Zero marks the unmapped case, so an int left at its Java default value reads as unmapped.
     */
    public static final int MAP_UNMAPPED = 0;
    public static final int MAP_DIRECT = 1;
    public static final int MAP_INDIRECT = 2;
    public static final int MAP_PATH = 3;
    public static final int MAP_REL_SINGLE_BIO = 4; 
    public static final int MAP_REL_BIO_COLLECTION = 5;
    public static final int MAP_REL_SINGLE_IFC = 6; 
    public static final int MAP_REL_IFC_COLLECTION = 7;
    public static final int MAP_COMPUTED = 8;
    public static final int MAP_QUERY = 9;
    public static final int MAP_TEMP = 10;
    public static final int MAP_M2M_REL_SINGLE_BIO = 11;
    public static final int MAP_M2M_REL_BIO_COLLECTION = 12;
    public static final int MAP_REV_REL_COLL = 13;
    
}
