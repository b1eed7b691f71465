package com.quaretec.shr.kms.categorization;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Collection;

public interface CategoriesService {
    public static final String NAME = "KMCategoryService";
    
    public void refreshCache() throws EpiDataException, EpiException; 
    
    /**
     * Returns true if the given kmdoc belongs to the given category, false otherwise. 
     * Ignores security permissions.
     * @param categoryId Category Bio Reference
     * @param kmdocId KMDoc Bio reference
     * @param subcategories If true search will include also subcategories of given category
     * @return True if membership exitst, false otherwise
     */
    public boolean belongsToCategoryCached(BioRef categoryId, BioRef kmdocId, boolean subcategories);

    /**
     * Returns array with GUIDs of categories in which given document belongs.
     * Object at position 0 in array is the the highest category in hierarchy
     * Object at (array.length-1) is immediate parent category 
     * @param kmdocId KMDoc Bio reference
     * @return Array with guids of categories, or null if the kmdoc is not in the cache
     */
    public GUID[] getPath(BioRef kmdocId);

    /**
     * Return read only view into the category tree collection.
     * @return Collection of Node objects
     */
    public Collection getNodesInCache();

}
