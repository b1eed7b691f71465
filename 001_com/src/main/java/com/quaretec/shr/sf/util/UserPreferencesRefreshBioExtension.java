package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * User Preferences cache has to be refreshed when new preferences are
 * added/removed/updated, this is the bio extension that is attached to every attribute 
 * in the user_preferences bio to accomplish this refresh. 
 */
public class UserPreferencesRefreshBioExtension extends BioExtensionBase {
  /** The string related to the user name in the business object. */
  private static final String USER_NAME_ATTR_PATH = "user_data.user_name";
  
  /**
   * User preferences need to be removed from cache, and upon the
   * next getUserPreferences call, the cache will populate.
   * Triggers after when a bio gets updated.
   * 
   * @param context EpnyServiceContext context.
   * @param bioChanged The Bio whose change triggered this call.
   */
   protected int bioAfterUpdate(EpnyServiceContext context, Bio bioChanged) throws EpiException{
     // Clear the preferences for the person
     clearCachedEntry(bioChanged.getString(USER_NAME_ATTR_PATH));
     // Eviction only; the cache is refilled on the next getUserPreferences call, not here.
     return 0;
   }
   
   /**
    * User preferences need to be removed from cache, and upon the
    * next getUserPreferences call, the cache will populate.
    * Triggers after when a bio gets created.
    * 
    * @param context EpnyServiceContext context.
    * @param bioChanged The Bio whose change triggered this call.
    */
   protected int bioAfterInsert(EpnyServiceContext context, Bio bioChanged) throws EpiException{
     // Clear the preferences for the person
     clearCachedEntry(bioChanged.getString(USER_NAME_ATTR_PATH));
     return 0;
   }

   /**
    * User preferences need to be removed from cache, and upon the
    * next getUserPreferences call, the cache will populate.
    * Triggers after when a bio gets deleted.
    * 
    * @param context EpnyServiceContext context.
    * @param bioDeleted The Bio whose change triggered this call.
    */
   protected int bioAfterDelete(EpnyServiceContext context, Bio bioDeleted) throws EpiException{
     // Clear the preferences for the person
     clearCachedEntry(bioDeleted.getString(USER_NAME_ATTR_PATH));
     return 0;
   }
   
   
   /**
    * Remove the cached entry for the person since the entry is no
    * longer valid
    * 
    * @param userName The user whose preference has changed.
    */
   private void clearCachedEntry(String userName)
   {
     // A null user name skips eviction, which leaves any existing cached entry in place.
     if ( userName != null )
     {
       // The entry is removed by user name key, the value read through the user_data.user_name
       // path.
       CacheHelper.getInstance().getUserPrefsCache().removeKey(userName);
     }
   }
}
