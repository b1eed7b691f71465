package com.quaretec.shr.kms.categorization;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.search.query.Filter;
import com.quaretec.shr.kms.search.util.StringTokenizer;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.Iterator;

/**
 * A given filter implmentation keeps an item if that item is present under any of the categories its seeded with
 */

public class CategorizationFilter implements Filter {

	private BioRef[] cats;
	private boolean recursive;
	private transient CategoriesService catService; 
	
	public CategorizationFilter(BioRef[] km_categories, boolean recursive) {
		cats = km_categories;	
		this.recursive = recursive;
	}

	public CategorizationFilter() {
	}

	/**
	 *    Deserialize the filter.
	 */
	public void activate(String serialized) {
		Iterator iter = StringTokenizer.tokenize(serialized);
		recursive = (Boolean.valueOf((String) iter.next())).booleanValue();
		int size = Integer.parseInt(((String) iter.next()));
		cats = new BioRef[size];
		for (int i = 0; i < cats.length; i++) {
			cats[i] = BioRef.createBioRefFromString((String) iter.next());
		}
	}

	/**
	 *    Serialize the filter.
	 */
	public String passivate() {
		String[] tmp = new String[cats.length + 2];
		tmp[0] = (new Boolean(recursive)).toString();
		tmp[1] = Integer.toString(cats.length);
		for (int i = 2; i < tmp.length; i++) {
			tmp[i] = cats[i - 2].getBioRefString();
		}
		return StringTokenizer.concatenate(tmp);
	}

	/**
	 *    Determine whether the item should be kept in the filtered collection.
	 * Method will return false in the event of cache miss.
	 */
	public boolean shouldKeep(BioRef item) {

		if (catService == null){
			EpnyServiceManager mngr = EpnyServiceManagerFactory.getInstance();
			try {
				catService = (CategoriesService)mngr.getStartupService(CategoriesService.NAME);				
			} catch (EpiException e) {
				throw new EpiRuntimeException("EXP_KM_CATEGORY_FILTER_CANNOT_FIND_SERVICE", 
					"Cannot retrieve categorization service. See stack trace below",e);
			}				
		}

		for (int i=0; i<cats.length; i++){
			if (catService.belongsToCategoryCached(cats[i], item, recursive)){
				return true;
			}
		}
		
		return false;

		
	}
	
	/**
	 * Method to determine if this is a filter on bio type, in which case BioRefs passed into shouldKeep are of the bio type returned by getFilteredBioTypeName
	 */
	public boolean isFilteringOnBioType() {
		return false;
	}
	
	/**
	 * If isFilteringOnBioType is true, returns the BioTypename of the bio refs passed into the shouldKeep method.
	 */
	public String getFilteredBioTypeName() {
		return null;
	}


}
