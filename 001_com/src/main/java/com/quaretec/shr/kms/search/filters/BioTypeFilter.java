package com.quaretec.shr.kms.search.filters;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.search.query.Filter;

/** 
 * Removes references of unsupported bio types from Category Search result 
 *   Not thread safe - expected paramaters to be constant to save time   
 * 
 */
public class BioTypeFilter implements Filter {
	
	private String type; 
 	  
	/**
	 * The type is compared with equals in shouldKeep, so matching is exact and case-sensitive.
	 */
	public BioTypeFilter(String type) {
		this.type = type;
	}
	
	/**
	 * Used by FilterUtils.activateFilter through reflection; type stays null until activate runs.
	 */
	public BioTypeFilter() {}
    
    /**
     * Determines if ref should be further analyzed by subsequent Filters and 
     * if records with this ref should appear in search results
     */
	
	public boolean shouldKeep(BioRef ref) {
		
		return ref.getBioTypeName().equals(type); 
	}

    /**
     * The whole state is the bio type name, so activate(passivate()) restores an equal filter.
     */
    public String passivate() {
        return type;
    }

    public void activate(String state) {
        type = state;
    }

    public boolean isFilteringOnBioType() {
        return true;
    }

    public String getFilteredBioTypeName() {
        return type;
    }
}
