package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * This interface contains common utility methods used by the PIM Synchronization
 * back-end logic. It is the business logic that determines which bios to
 * synchronize and how to resolve synchronization conflicts.
 *
 */

public interface PIMSyncLogic {

    /**
    *  User context
    */
    public static final String PROP_USER_CTX = "ctx";

    /**
    *  Internal Bio type
    */
    public static final String PROP_INT_BIO_TYPE = "int_bio_type";

    /**
    *  External Bio type
    */
    public static final String PROP_EXT_BIO_TYPE = "ext_bio_type";

    /**
    *  User name
    */
    public static final String PROP_USER_NAME = "username";

    /**
    *  User ID
    */
    public static final String PROP_PIMSYNC_USER_ID = "PIMSyncUserID";

    /**
    *  User data ID
    */
    public static final String PROP_USER_DATA_ID = "user_data_id";

    /**
    *  External Alternative Key Attribute
    */
    public static final String PROP_EXT_AK_ATTRIBUTE = "ext_ak_attribute";

    /**
    *  Bio Transform Service
    */
    public static final String PROP_BIO_TRANSFORM_SERVICE = "bio_transform_service";

    /**
    *  Bio Transform Map
    */
    public static final String PROP_BIO_TRANSFORM_MAP = "bio_transform_map";

    /**
    *  Bio Transform Attendee Map
    */
    public static final String PROP_BIO_TRANSFORM_ATTENDEE_MAP = "bio_transform_attendee_map";

    /**
    *  Sync Window Low Date
    *  Used in fetching Exchange Calendar items. 
    *  This is stored as a Calendar object.
    */
    public static final String PROP_SYNC_WINDOW_LOW = "sync_window_low";

    /**
    *  Sync Timestamp
    *  Used in fetching Exchange Calendar items. 
    *  This is stored as a Calendar object.
    */
    public static final String PROP_SYNC_TIMESTAMP = "sync_timestamp";

    /**
    *  Long term Incremental Sync Timestamp
    *  Used in fetching Exchange webdav items. 
    *  This is stored as a Calendar object.
    */
    public static final String PROP_LAST_INCR_SYNC_TIMESTAMP = "incr_sync_timestamp";

    /**
    *  Helper class for fetching and updating user data
    */
    public static final String PROP_USER_DATA_HELPER = "user_data_helper";

    /** User get Ext Bios data bio transform filter
    *  Fetch Bios of the specified external type only after applying a filter.
    */
    public static final String PROP_GET_EXT_BIOS_FILTER = "get_ext_bios_filter";

    /** User get Int Bios data bio transform filter
    *  Fetch Bios of the specified internal type only after applying a filter.
    */
    public static final String PROP_GET_INT_BIOS_FILTER = "get_int_bios_filter";

    /**
    *  Clock skew in milliseconds between server and the external store, if any
    *  This value in milliseconds plus the last modification date on the external
    *  store would give the last modification date on the server.
    */
    public static final String PROP_CLOCK_SKEW = "clock_skew";

    /** Folder Name that we are interested in syncing such apppointments, contacts, tasks
    *  This property is used to differentiate between public and private and all the
    *  other user folders on the external device
    */
    public static final String PROP_FOLDER_DEFAULT_NAME = "folder_default_name";

    /**
     * Startup activities are encapsulated in this single method to implify the
     * implementation of the ExchangePIMSyncLogic object. This method should be
     * called immediately after creating the ExchangePIMSyncLogic object.
     *
     * <ul>
     *
     * <li>Given a PIMSync Session PRoperties, the properties should be stored
     * so that the synclogic object has access to them. Common properties are:
     *
     * <li>User info
     * <li>External connection attribute
     * <li>Database connect info where the synclogic can store/retrieve information.
     * <li>Bio Transform Group
     * <li>A default shared UOW with which the synclogic should do it's work on
     * the internal side.
     *
     * @param sessionProperties Properties used by the synclogic for the sync
     *    session.
     *
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */

   public void beginPIMSync(UnitOfWork intUOW, UnitOfWork extUOW,  HashMap sessionProperties)
      throws EpiException;

    /**
     * Return the value associated with the session property specifed.
     *
     * @param name the name of the property whose value is to be returned.
     */

    public Object getSessionProperty(String name);
      
    /**
     * Set the session property to the value specified
     *
     * @param name the name of the property to set
     * @param value the value to be associated with the property
     */

    public void setSessionProperty(String name, Object value);      
      
    /**
     * Gets the external or """auxiliary""" BioCollection using the Bio Query Language.
     *
     * @param extUOW The external unit of work from which to fetch the Bios.
     *
     * @return a BioCollection containing the external bios that are of interest.
     *
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */

    public BioCollection getExtBios(UnitOfWork extUOW)
         throws EpiException;

    /**
     * Gets the internal BioCollection using the Bio Query Language.
     *
     * @param intUOW The internal unit of work from which to fetch the Bios.
     *
     * @return a BioCollection containing the internal bios that are of interest.
     *
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */

    public BioCollection getIntBios(UnitOfWork intUOW)
         throws EpiException;

    /**
     * Fetches the internal user_data bio which co-relates to the passed in
     * external bio.
     *
     * @param extBio the external bio
     * @param intUOW The internal unit of work from which to fetch the UserDataBio
     *
     * @return The user_data bio that co-relates to this external bio (i.e.
     * user_data.auxiliary_object_id == externalBio.id)
     *
     * @exception com.quaretec.shr.util.exceptions.EpiException
     *    Thrown when an error occurs.
     */
    public Bio fetchIntUserItemFromExt(UnitOfWork intUOW, Bio extBio) throws EpiException;

    /**
    * Create an internal Bio for the passed external Bio.
     * @param intUOW the internal unit of work
    * @param extBio the external bio.
    *
    * @return the newly created intermediate bio
    *
    * @exception com.quaretec.shr.util.exceptions.EpiException
    *      Thrown when an error occurs.
    */

    public Bio createIntFromExt(UnitOfWork intUOW,
       Bio extBio) throws EpiException;

    /**
    * Create the external bio from an internal bio
     *
    * @param intUserItemBio the internal user_item Bio
    * @param intBio the internal bio
    * @param extUOW the external unit of work
    *
    * @return the newly created external bio
     * @exception com.quaretec.shr.util.exceptions.EpiException
    */

    public Bio createExtFromInt(Bio intUserItemBio, Bio intBio,
       UnitOfWork extUOW) throws EpiException;

    /**
     * Transform the external bio to the intermediate bio. The caller is
     * responsible for transforming the intermediate bio to the external bio and
     * maintaining the external id.
     *
     * @param intUserItemBio the intermediate user item bio
     * @param intBio the intermediate bio that is the target of data
     * @param extBio the external bio that is the source of data
     *
     * @exception com.quaretec.shr.util.exceptions.EpiException
     *      Thrown when an error occurs.
     */

    public void transformIntFromExt(Bio intUserItemBio, Bio intBio, Bio extBio)
         throws EpiException;

    /**
     * Transform the intermediate bio to the external bio. The caller is
     * responsible for transforming the external bio to the intermediate bio and
     * maintaining the intermediate   id.
     *
     * @param intUserItemBio the intermediate user item bio
     * @param intBio the intermediate bio that is the source of data
     * @param extBio the external bio that is the target of data
     *
     * @exception com.quaretec.shr.util.exceptions.EpiException
     *      Thrown when an error occurs.
     */

    public void transformExtFromInt(Bio intUserItemBio,
       Bio intBio, Bio extBio)
         throws EpiException;

    /**
     * Resolve a sync conflict between the internal  auxiliary object and the 
     * external auxiliary object passed in. This method  deletes the
     * bios that "lose" and returns the "winning" external auxiliary object. This
     * method returns null in the case irrepreconcilable differences.

     * @param intUserItemBio the user item intermediate bio
     * @param intBio the intermediate bio
     * @param extBio the external bio to be reconciled

     *
     * @return the winning bio or null if there is a conflict
     *
     * @exception com.quaretec.shr.util.exceptions.EpiException
     *      Thrown when an error occurs.
     */

    public Bio conflictResolution(Bio intUserItemBio, Bio intBio,
       Bio extBio) throws EpiException;

    /**
     * Delete the bios passed.
      *
     * @param intUserItemBio the user item intermediate bio
     * @param intBio the intermediate bio
     * @param extBio the external bio that is the target of data
      *
      * @exception com.quaretec.shr.util.exceptions.EpiException
      *      Thrown when an error occurs.
      */

    public void delete(Bio intUserItemBio, Bio intBio, Bio extBio)
      throws EpiException;

    /** Wind down PIM sync session.
     * Cleans up session
     * 
     * @param intUOW Internal unit of work.
     * @param extUOW External unit of work.
     */

    public void endPIMSync(UnitOfWork intUOW, UnitOfWork extUOW)
         throws EpiException;

    /**
     * Fetch an external Bio for the passed external ID.
     * @param extUOW the external unit of work
     * @param extID the external item id.
     *
     * @return the external bio
     *
     * @exception com.quaretec.shr.util.exceptions.EpiException
     *      Thrown when an error occurs.
     */
    public Bio fetchExt(UnitOfWork extUOW, String extID)
       throws EpiException;

    /**
     * Check if the external object represents an auxiliary object
     * @param extBio the external bio
     *
     * @exception com.quaretec.shr.util.exceptions.EpiException
     *    Thrown when an error occurs.
     */
    public boolean isAuxiliaryExternalObject (Bio extBio) throws EpiException;

}
