package com.quaretec.shr.pimsync.util;

import java.util.HashMap;

/**
 * Utility class to map lookup codes.
 */
public abstract class LookupMapper
{
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Populates a HashMap containing the contents of the input array. The
     * resulting HashMap maps the first element of each array pair to the
     * corresponding second element of said array pair.
     *
     * @param extCodeStringArray The input array containing mapping
     * information. The pairs of elements in this array map from external
     * handle to lookup ids.
     * @returns HashMap of keys to values
     */
    ////////////////////////////////////////////////////////////////////////////
    public static HashMap populateExtToCodeStringMap(String extCodeStringArray[][])
    {
        // Each row must have at least two elements, or the indexing below throws
        // ArrayIndexOutOfBoundsException. Only the first two elements of a row are read.
        HashMap extToCodeStringMap = new HashMap(extCodeStringArray.length);

        for (int i = 0; i < extCodeStringArray.length; i++)
        {
            String key = extCodeStringArray[i][0];
            String value = extCodeStringArray[i][1];
            // When keys repeat, a later pair overwrites an earlier one, so the last mapping wins.
            // The reverse map below keeps the first instead.
            extToCodeStringMap.put(key, value);
        }
        return extToCodeStringMap;
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Populates a HashMap containing the contents of the input array. The
     * resulting HashMap maps the second element of each array pair to the
     * corresponding first element of said array pair.
     *
     * @param extCodeStringArray The input array containing mapping
     * information. The pairs of elements in this array map from external
     * handle to lookup ids.
     * @returns HashMap of keys to values
     */
    ////////////////////////////////////////////////////////////////////////////
    public static HashMap populateCodeStringToExtMap(String extCodeStringArray[][])
    {
    	// attempt to only populate valid external handles->code strings
        HashMap codeStringToExtMap = new HashMap(extCodeStringArray.length);

        for (int i = 0; i < extCodeStringArray.length; i++)
        {
        	// get the value from the array
            String key = extCodeStringArray[i][1];
            // A row whose code string is null still qualifies. HashMap accepts null as a key, so
            // it maps null to the first non-null handle.
            String value = extCodeStringArray[i][0];
            
            // if we have a valid external handle, and a non-duplicated code string, add it
            // we want to only map a single external handle to a single codestring
            // that is, the first pairing in the list of mappings.
    		if (value != null && null == codeStringToExtMap.get(key))
				codeStringToExtMap.put(key, value);
        }
        return codeStringToExtMap;
    }
}
