/*
 * Keeps a reference only when it has the given bio type and also passes a categorization filter
 * built from the given categories. Its state string is the two inner states joined by '|', bio
 * type first.
 */
package com.quaretec.shr.kms.search.filters;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.categorization.CategorizationFilter;
import com.quaretec.shr.kms.search.query.Filter;

/**
 * Removes references of unsupported bio types from Category Search result 
 *   Not thread safe - expected paramaters to be constant to save time   
 * 
 * BioType is checked before category 
 * 
 */
public class CategoryAndBioTypeFilter implements Filter {

	private BioTypeFilter bioFilter;
	private CategorizationFilter catFilter;
	
	public CategoryAndBioTypeFilter(String bioType, BioRef[] km_categories, boolean recursive) {
		catFilter  = new CategorizationFilter(km_categories, recursive); 
		bioFilter  = new BioTypeFilter(bioType);    
	}
	
	public CategoryAndBioTypeFilter() {}
	
	public void activate(String serialized) {
		// Splits at the first '|': the text before it goes to the bio type filter and everything
		// after it to the categorization filter, in the order passivate writes them.
		int marker = serialized.indexOf('|');  
		String bioFilterStr = serialized.substring(0, marker);
		String catFilterStr = serialized.substring(marker + 1);
		
		bioFilter = new BioTypeFilter();
		bioFilter.activate(bioFilterStr);
		catFilter = new CategorizationFilter();
		catFilter.activate(catFilterStr);
	}
	
	public String passivate() {
		return (new StringBuffer()).append(bioFilter.passivate()).append('|').append(catFilter.passivate()).toString();  
	}
	
	public boolean shouldKeep(BioRef ref) {
		
		// The && stops after the bio type check, so the category filter only sees references whose
		// type already matches.
		return bioFilter.shouldKeep(ref) && catFilter.shouldKeep(ref); 
	}

    public boolean isFilteringOnBioType() {
        return true;
    }

    public String getFilteredBioTypeName() {
        return bioFilter.getFilteredBioTypeName();
    }

}
