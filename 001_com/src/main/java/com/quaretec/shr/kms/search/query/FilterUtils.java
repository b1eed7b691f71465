/*
 * Builds the standard filters and turns any Filter into a self-describing string and back.
 * passivateFilter prefixes the filter's own state with its class name and "@". activateFilter
 * loads that class, creates it through its no-arg constructor and hands it the rest of the string.
 * The restrictTo factories check their arguments with Assert before building a filter.
 */
package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.categorization.CategorizationFilter;
import com.quaretec.shr.kms.search.filters.BioTypeFilter;
import com.quaretec.shr.kms.search.filters.CategoryAndBioTypeFilter;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public abstract class FilterUtils {
	
	private static final String DELIM = "@"; 
	
	public static String passivateFilter(Filter filter) {
		return (new StringBuffer()).append(filter.getClass().getName()).
		append(DELIM).append(filter.passivate()).toString(); 
	}
	
	/**
	 * This method is supposed to decode the result of passivateFilter method
	 */
	public static Filter activateFilter(String state) {
		// Only the first "@" is used as the split, so the inner state may itself contain "@"
		// characters.
		int delimIndex = state.indexOf(DELIM);
		Assert.assertCondition(delimIndex != -1);
		String className = state.substring(0, delimIndex);
		String innerState = state.substring(delimIndex + DELIM.length()); 
		
		try {
			Class c = Class.forName(className);
			// Needs an accessible no-arg constructor; BioTypeFilter and CategoryAndBioTypeFilter
			// each declare a public one.
			Filter f = (Filter) c.newInstance();
			f.activate(innerState); 
			return f;
			
		} catch(Exception ex) {
			// Any failure, from an unknown class name to a bad inner state, is rethrown unchecked
			// with the class name and inner state attached.
			throw new EpiRuntimeException("EXP_KMSEARCH_DATA_BAD_FILTER_CLASS",
					"Error while trying to initialize a Filter from a state string " + 
					"with class {0}, internal state string {1}. Details in the chained exception", 
					ex, new Object[]{className, innerState});   
		}
		
	}
	
		public static Filter restrictToCategory(BioRef km_category, boolean recursive) {
		
			Assert.assertCondition(km_category != null);
			return new CategorizationFilter(new BioRef[]{km_category}, recursive);  
	 	
	}
        
    public static Filter restrictToCategory(BioRef[] km_categories, boolean recursive) {
		
			// Only the first element of the array is checked for null.
			Assert.assertCondition(km_categories != null && km_categories[0] != null);
			return new CategorizationFilter(km_categories, recursive);  
	 	
	}
    
    public static Filter restrictToBioType(String bioType) {
		
			Assert.assertCondition(bioType != null);
			return new BioTypeFilter(bioType);      	
	}
	
	public static Filter restrictToBioTypeAndCategory(String bioType, BioRef km_category, boolean recursive) {
		
			Assert.assertCondition(bioType != null);
			Assert.assertCondition(km_category != null);
			return new CategoryAndBioTypeFilter(bioType, new BioRef[]{km_category}, recursive);
		
	} 
    
    public static Filter restrictToBioTypeAndCategory(String bioType, BioRef[] km_categories, boolean recursive) {
		
			Assert.assertCondition(bioType != null);
			Assert.assertCondition(km_categories != null && km_categories[0] != null);
			return new CategoryAndBioTypeFilter(bioType, km_categories, recursive);
		
	} 
}
