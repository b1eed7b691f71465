package com.quaretec.shr.kms.categorization;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Categorization Service helper class.
 */
public class CategorizationServiceUtils {

	private final static ILoggerCategory _log = 
			LoggerFactory.getInstance(com.quaretec.shr.kms.categorization.CategorizationServiceUtils.class);
    
	
	/**
	 * Refreshes the categories cache when
	 * parentid or kid are changed
	 */
	public static void categoryToCategoryMembershipUpdated(final GUID parentId, final GUID kid) {
		updateCache();
	}
	public static void categoryToCategoryMembershipDeleted(final GUID kid) {
		updateCache();
	}


	/**
	 * Refreshes the categories cache when kmdocid or category membership category id are changed
	 */
	public static void categoryToKMDocMembershipUpdated(final GUID catId, final GUID kmdocId) {
		updateCache();
	}
	public static void categoryToKMDocMembershipDeleted(final GUID kmdocId) {
		updateCache();
	}

	
	public static void onUpdateCache(){
		
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();		
		CategoriesService catService = null;
		
		try {
			catService = (CategoriesService)mgr.getStartupService(CategoriesService.NAME);
		} catch (EpiException  ee) {
			// service not available; nothing to refresh
		}
		
		if (catService != null){
			try {
				catService.refreshCache();
			} catch (EpiException e) {
				_log.error("LOG_KMS_CATEGORIZATION_REFRESH_CACHE_FAILED",
					"refreshing categorization cache failed.",
					SuggestedCategory.KMS, e);
			}
		}
				
	}
	
	/**
	 * Utility method used to propagate update cache notification to the entire cluster.
	 * Implementation will schedule notification that will cause CategoriesService to 
	 * reread category relationship and kmdoc records.
	 */
	public static void updateCache(){
		String system = java.lang.System.getProperty("application.name"); 
		
		try {
			DistributedInvokerListener.globalCall(CategorizationServiceUtils.class, "onUpdateCache", new Object[]{},false);

			if (_log.isDebugEnabled()){
				_log.debug("LOG_KMS_CATEGORIZATION_REFRESH_CACHE_CALL",
					"Sendind refresh categorization cache notification. This will trigger categorization service on all machines in the cluster to read membership information from the database.",
					SuggestedCategory.KMS);			
			}
		} catch (EpiException e) {
			_log.info(e);
		}
	}
}
