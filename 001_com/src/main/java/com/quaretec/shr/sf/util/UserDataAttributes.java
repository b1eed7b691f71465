package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.BioDescriptor;
import com.quaretec.shr.data.dm.CachedValueBioAttributes;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.Cache;
import com.quaretec.shr.metadata.Metadata;

/**
 * Cache implementation that stores data about the user_data business object.
 */
public class UserDataAttributes extends CachedValueBioAttributes {
   /**
    * Cache name.
    */
   public static final String USER_DATA_CACHE_NAME = "SF.UserData";

   // Bio and Attribute names
   private static final String USER_DATA_USER_NAME = "user_name";
   /**
    * Attribute names are used to find each key's position in the bio's attribute array.
    */
   private static final String USER_DATA_ID = "user_data_id";

   // We need to keep track of the key numbers and values cached for this Bio
   private static final int NUM_KEYS = 3;         // The number of keys

   // Static numbers for referencing the key values
   private static final int USER_NAME_KEY_NUM = 0;
   /**
    * Each key number is a slot in _keyValues and also the key index passed to the cache lookups
    * below. The slots must stay within 0..NUM_KEYS-1.
    */
   private static final int USER_DATA_ID_KEY_NUM = 1;
   private static final int BIOREF_KEY_NUM = 2;

   //Name of the preference to determine whether user data cache is disabled for a particular attribute.
   private static final String DISABLE_USER_DATA_CACHE_PREF = "Cache.SF.disableUserDataCache";
   
   // Whether caching of the agent_user attribute is disabled
   private static final boolean DISABLE_AGENT_CACHE = Boolean.getBoolean("Cache.SF.disableAgentCache");
   
   private static final boolean DISABLE_USER_DATA_CACHE = Boolean.getBoolean("Cache.SF.disableUserDataCache");
 
   /**
    * User data cache.
    */
   private static final Cache _userDataCache = 
     CacheHelper.getRegisteredConfigurableCache(UserDataAttributes.USER_DATA_CACHE_NAME,
                                           1800,
                                           10000,
                                           1, 1, NUM_KEYS);


   /**
    * UserDataAttributes Constructor.
    *
    * @param userDataBio Bio for the user_data business object.
    *
    * @exception EpiDataException Thrown if a problem accessing Bio data occurs.
    */
   public UserDataAttributes(Bio userDataBio) throws EpiDataException {

      // _attributes and _bioRef, which are read below, are inherited, so the superclass
      // constructor must run first.
      super(userDataBio);

      // Retrieve the BioDescriptor for this bio type.
      UnitOfWork uow = userDataBio.getUnitOfWork();
      // The descriptor maps attribute names to their positions in _attributes for this bio type.
      BioDescriptor desc =
         Metadata.getInstance(uow.getApplicationName()).getBioType(
            userDataBio.getTypeName()).getBioDescriptor();

      // Initialize the value of the key and search name
      _keyValues = new Object[NUM_KEYS];
      // Filling all three slots lets one cached entry be found by user name, by user data ID or by
      // BioRef.
      _keyValues[USER_DATA_ID_KEY_NUM] =
         _attributes[desc.getAttributeIndex(USER_DATA_ID)];
      _keyValues[USER_NAME_KEY_NUM] =  _attributes[desc.getAttributeIndex(USER_DATA_USER_NAME)];
      _keyValues[BIOREF_KEY_NUM] = _bioRef;
 
      for (int i = 0; i < _attributes.length;i++) {
         // Only mapping types 4 and 6 are cached, plus type 8 when its location is not -1. All
         // other attributes are left out.
         final int mappingType = desc.getAttributeMapping(i);
         // Mapping type 8 is only cached when the attribute has a foreign key location.
         if(mappingType == 4 ||
               mappingType == 6 ||
               (mappingType == 8 &&
                     desc.getAttributeLocation(i) != -1)) { // foreign key
            // If the preference property for turning off specific attributes is turned on
            // for this attribute, then do not cache.
            String attributeName = desc.getAttributeName(i);

            // Setting the system property "Cache.SF.disableUserDataCache.agent_user" to true skips
            // that one attribute. agent_user is also skipped whenever Cache.SF.disableAgentCache
            // is true.
            if(Boolean.getBoolean(DISABLE_USER_DATA_CACHE_PREF + "." + attributeName)
                  || DISABLE_AGENT_CACHE && attributeName.equals("agent_user"))
               continue;
               
            setCacheRelatedAttribute(i);
         }
      }

   }


   /**
    * Returns the user data cache.
    *
    * @return cache
    */
   public static Cache getUserDataCache() {

      return _userDataCache;

   }


   /**
    * Gets user data object out of cache using user name.
    *
    * @param userName The unique identifying string for the user.
    * @return User data object or null.
    */
   public static UserDataAttributes getUserData(final String userName) {

      // A miss returns null, and the caller is expected to load the data itself.
      return (UserDataAttributes)_userDataCache.get(USER_NAME_KEY_NUM, userName);

   }


   /**
    * Gets user data object out of cache using user data ID.
    *
    * @param userDataID The unique identifying ID for the userData.
    * @return User data object or null.
    */
   public static UserDataAttributes getUserDataByID(final String userDataID) {

      return (UserDataAttributes)_userDataCache.get(USER_DATA_ID_KEY_NUM, userDataID);

   }
   
   /**
    * Gets user data object out of cache using user data BioRef.
    *
    * @param bioRef The unique identifying BioRef for the userData.
    * @return User data object or null.
    */
   public static UserDataAttributes getUserDataByBioRef(final BioRef bioRef) {

     // BioRef keys must be equal to the _bioRef stored at construction for a lookup to hit.
     return (UserDataAttributes)_userDataCache.get(BIOREF_KEY_NUM, bioRef);

   }


   /**
    * Remove the UserDataAttributes from the cache
    *
    * @param ref The user data reference.
    */
   public static void removeUserData(final BioRef ref) {

     // Removal is by BioRef key, the form used by the user_data refresh extension.
     _userDataCache.removeKey(BIOREF_KEY_NUM,ref);

   }


   /**
    * Remove a user data object from the cache.
    *
    * @param userName The user to remove from the cache.
    */
   public static void removeUserData(final String userName) {

     _userDataCache.removeKey(USER_NAME_KEY_NUM,userName);

   }


   /**
    * Add or update a user data object in the cache.
    *
    * @param userDataBio The user data bio to add to cache.
    */
   public static void addToCache (Bio userDataBio)
     throws EpiDataException {
     
     UnitOfWork uow = userDataBio.getUnitOfWork();

     // Update the user data cache
     UserDataAttributes cachedUserDataAttributes =
       new UserDataAttributes(userDataBio);
     // The new entry is registered under all three keys, so any of the three lookups finds it.
     _userDataCache.add(cachedUserDataAttributes);
   }

}
