package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.BioTransformService;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Exchange Calendar, Custom Categories, Category, Contact, and Task Pim Sync Logic.
 *
 */

public class ExchangePIMSyncLogic extends PIMSyncLogicBase implements PIMSyncLogic {

   /**
    * Exchange Mailbox name user preference
    */
   public static final String PROP_MAILBOX = "mailbox";

   /**
    * Session properties prefix needed the folder href of the external device
    */
   public static final String PROP_FOLDER_HREF = "folderhref_";

   /**
    * Mapping of Exchange Calendar Bio importance attributes to SHR Enumeration
    */
   public static final Integer IMPORTANCE_LOW    = new Integer(0);
   public static final Integer IMPORTANCE_NORMAL = new Integer(1);
   public static final Integer IMPORTANCE_HIGH   = new Integer(2);

   private static ILoggerCategory _log = LoggerFactory.getInstance(
      ExchangePIMSyncLogic.class);
   
   /**
    * @see com.quaretec.shr.pimsync.pimsynclogic.PIMSyncLogic#beginPIMSync
    * <p>
    * In addition to the basic functionality provided by the super class,
    * default the external folder name from the external bio type.
    * </p>
    *
    * @param intUOW the current internal UOW
    * @param extUOW the current external UOW
    * @param sessionProperties the session properties
    *
    * @exception com.quaretec.shr.util.exceptions.EpiException
    */

   public void beginPIMSync(UnitOfWork intUOW, UnitOfWork extUOW, HashMap sessionProperties)
      throws EpiException {

      super.beginPIMSync(intUOW, extUOW, sessionProperties);
      String extBioType = getStringSessionProperty(PROP_EXT_BIO_TYPE);

      String folderDefaultName = getStringSessionProperty(PROP_FOLDER_DEFAULT_NAME);
      //Default the folder name 
      if (folderDefaultName == null || folderDefaultName.length() == 0) {
         if (extBioType.indexOf("appointment")!=-1) {         
             folderDefaultName = "calendar";
         }
         else if (extBioType.indexOf("contact")!=-1) {            
             folderDefaultName = "contacts";
         }
         else if (extBioType.indexOf("task")!=-1) {            
            folderDefaultName = "tasks";
         }
      }
      setSessionProperty(PROP_FOLDER_DEFAULT_NAME, folderDefaultName);

   }

   /**
    * Get the folder href on Exchange from where the bios will be fetched.
    *
    * @param extUOW the external unit of work
    *
    * @exception com.quaretec.shr.util.exceptions.EpiException
    * @return a string representing the folder href
    */

   protected String getFolderHRef(UnitOfWork extUOW)
      throws EpiException {

      String folderName = getStringSessionProperty(PROP_FOLDER_DEFAULT_NAME);
      return getFolderHRef(extUOW, folderName);
   }

   /**
    * Get the folder href on Exchange from where the bios will be fetched.
    *
    * @param extUOW the external unit of work
    * @param folderName external folder name
    *
    * @exception com.quaretec.shr.util.exceptions.EpiException
    * @return a string representing the folder href
    */
   protected String getFolderHRef (UnitOfWork extUOW, String folderName)
      throws EpiException {

      String  mailbox      = getUserPref("pimsync_exchange_mailbox");
      String  ecsConnectorURI  = getUserPref("pimsync_ecs_connector_uri");
      String propName = PROP_FOLDER_HREF + folderName;
      String folderHRef = getStringSessionProperty(propName);
      if (folderHRef != null)
         return folderHRef;

      String folderBioName = "exchange_webdav_folder";
      StringBuffer queryStringBuffer = new StringBuffer(100);
      queryStringBuffer.append(
         folderBioName + ".folder_name = '" + folderName + "'");
      queryStringBuffer.append(
         " and " +  folderBioName + ".href = '" + mailbox + "'");
      queryStringBuffer.append(
         " and " +  folderBioName + ".ecs_connector_uri = '" + ecsConnectorURI + "'");

      BioCollection coll = extUOW.findByQuery(
         new Query(folderBioName, queryStringBuffer.toString(), null));
      Bio folderBio = coll.elementAt(0);
      folderHRef = (String) folderBio.get("href");

      // Make a one time call to the Exchange Server to retrieve the clock skew between
      // the time on the Exchange Server and the clock on this server.
      if (getSessionProperty(PROP_CLOCK_SKEW) == null) {
         Calendar extCurrentTime = (Calendar) folderBio.get("currenttime");
         _log.info("LOG_PIMSYNC_EXCHANGE_CURRENT_TIME",
                   "Got Exchange Server time to be {0}",
                   0L,
                   extCurrentTime.getTime());
         setClockSkew(extCurrentTime);
      }
      setSessionProperty(propName, folderHRef);
      return folderHRef;

   }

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
      throws EpiException {

      String  category     = getUserPref("extdevice_category");
      String  ecsConnectorURI  = getUserPref("pimsync_ecs_connector_uri");
      StringBuffer queryStringBuffer = new StringBuffer(100);
      queryStringBuffer.append(
         _extBioType + ".folder_href = '" + getFolderHRef(extUOW) + "'");
      // Only look at items marked with the configured category.
      appendCategoryQueryString(queryStringBuffer, category);
      queryStringBuffer.append(
         " and " +  _extBioType + ".ecs_connector_uri  = '" + ecsConnectorURI + "'");

      appendQueryForIncrSync(queryStringBuffer);
      appendQueryFilter(queryStringBuffer, getStringSessionProperty(PROP_GET_EXT_BIOS_FILTER));
      _log.debug("LOG_EXCHANGE_GET_EXT_BIOS_QUERY",
                 "Query Ext Bios = {0}",
                 0L,
                 queryStringBuffer);
      BioCollection coll = extUOW.findByQuery(
         new Query(_extBioType, queryStringBuffer.toString(), null));

      return coll;
   }

   /**
    * Create an internal Bio for the passed external ecs Bio.
    * @param intUOW the internal unit of work
    * @param extBio the external ecs Bio.
    *
    * @return the newly created intermediate bio
    *
    * @exception com.quaretec.shr.util.exceptions.EpiException
    *      Thrown when an error occurs.
    */
   public Bio createIntFromExt(UnitOfWork intUOW, Bio extBio)
      throws EpiException {

      // Create references to the Internal Bio
      Bio intBio = intUOW.createBio(_intBioType);
      // Copy information from the external Bio to the internal Bio
      transformIntFromExt(null, intBio, extBio);
     return intBio;
   }

   /**
    * Create the external Bio from an internal bio
    *
    * @param intUserItemBio the internal user_item Bio
    * @param intBio the internal bio
    * @param extUOW the external unit of work
    *
    * @return the newly created external ecs bio
    * @exception com.quaretec.shr.util.exceptions.EpiException
    */
   public Bio createExtFromInt(Bio intUserItemBio, Bio intBio,
      UnitOfWork extUOW) throws EpiException {
      UnitOfWork intUOW = intBio.getUnitOfWork();
      String category = getUserPref("extdevice_category");
      String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
      getStringSessionProperty(PROP_EXT_AK_ATTRIBUTE);
      String apptFolderHRef =  getFolderHRef(extUOW);

      Bio extBio = extUOW.createBio(_extBioType);
      extBio.set("keywords", category);
      extBio.set("folder_href_insert", apptFolderHRef);
      extBio.set("ecs_connector_uri", ecsConnectorURI);
      privateTransformExtFromInt(null, intBio, extBio);
      return extBio;
   }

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
      throws EpiException {

     String ecsConnectorURI  = getUserPref("pimsync_ecs_connector_uri");
     String apptFolderHRef =  getFolderHRef(extUOW);
     String extAKAttribute = getStringSessionProperty(PROP_EXT_AK_ATTRIBUTE);
     // Match on folder, external key and connector uri.
     String queryString = _extBioType + ".folder_href = '" + apptFolderHRef +
        "'" + " and " + _extBioType + "." + extAKAttribute + " = '" + extID + "'" +
        " and " + _extBioType + ".ecs_connector_uri = '" + ecsConnectorURI + "'";
     BioCollection coll = extUOW.findByQuery(
        new Query(_extBioType, queryString, null));
     Bio extBio = coll.elementAt(0);
     return extBio;
   }

   /**
    * Perform the actual transformation of the external Bio fields using the defined map.
    * @param intUserItemBio the intermediate user item bio
    * @param intBio the intermediate Bio that is the source of data
    * @param extBio the external Bio that is the target of data
    *
    * @exception com.quaretec.shr.util.exceptions.EpiException
    */
   protected void privateTransformExtFromInt(Bio intUserItemBio, Bio intBio,
      Bio extBio) throws EpiException {
      UnitOfWork extUOW = extBio.getUnitOfWork();

      BioTransformService bioTransformService =
         (BioTransformService) getSessionProperty(PROP_BIO_TRANSFORM_SERVICE);
      String bioTransformMap = getStringSessionProperty(PROP_BIO_TRANSFORM_MAP);

      bioTransformService.transform(intBio, extBio, bioTransformMap);

   }

   /**
    * Transform the intermediate bio to the external bio.
    *
    * @param intUserItemBio the intermediate user item bio
    * @param intBio the intermediate bio that is the source of data
    * @param extBio the external bio that is the target of data
    *
    * @exception com.quaretec.shr.util.exceptions.EpiException
    *      Thrown when an error occurs.
    */
    public void transformExtFromInt(Bio intUserItemBio, Bio intBio, Bio extBio)
         throws EpiException {

         privateTransformExtFromInt(intUserItemBio, intBio, extBio);
         // If the transform changed anything, reassign the connector uri
         // on the external bio.
         if (!extBio.getUpdatedAttributes().isEmpty()) {
             String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
             extBio.set("ecs_connector_uri", ecsConnectorURI);

             // set time stamp on int user_data item for latest update from internal side.
             intUserItemBio.set("pimsync_modification_date", new GregorianCalendar());
         }
      }

   /**
    * Transform the external bio to the intermediate bio.
    *
    * @param intUserItemBio the intermediate user item bio
    * @param intBio the intermediate bio that is the target of data
    * @param extBio the external bio that is the source of data
    *
    * @exception com.quaretec.shr.util.exceptions.EpiException
    *      Thrown when an error occurs.
    */
    public void transformIntFromExt(Bio intUserItemBio, Bio intBio, Bio extBio)
      throws EpiException {
      BioTransformService bioTransformService =
         (BioTransformService) getSessionProperty(PROP_BIO_TRANSFORM_SERVICE);
      String bioTransformMap = getStringSessionProperty(PROP_BIO_TRANSFORM_MAP);

     extBio.getUnitOfWork();
     bioTransformService.transform(extBio, intBio, bioTransformMap);

      // Get clock skew set in getFolderHRef, this is used to adjust the last modification date.
      Integer clockSkew = (Integer) getSessionProperty(PROP_CLOCK_SKEW);

      // Take the last modification date returned from the external server,
      // add to it the clock skew between the external server and this server
      // and set the adjusted value as the last modification date of this bio.
      GeneralUtils.adjustIntLastModificationDateForSkew(intUserItemBio, intBio, extBio, clockSkew);

   }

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
   throws EpiException {

      if (extBio != null) {
         String ecsConnectorURI  = getUserPref("pimsync_ecs_connector_uri");
         extBio.set("ecs_connector_uri", ecsConnectorURI);
         extBio.delete();
      }
      if (intBio != null) {
         intBio.delete();
      }
      if (intUserItemBio != null) {
         intUserItemBio.delete();
      }

   }

   /**
    * Appends to the buffer a condition that the keywords of the external bio
    * contain the given category.
    *
    * @param queryStringBuffer StringBuffer containing bio query language
    *    string that is being modified.
    * @param category the category to search for
    */

   protected void appendCategoryQueryString (StringBuffer queryStringBuffer, String category) {

      if (category != null && category.length() > 0) {
         queryStringBuffer.append(
            " and (" + _extBioType + ".keywords = '" + category + "'");
         queryStringBuffer.append(
            " or " +  _extBioType + ".keywords ~= '" + category + ",'");
         queryStringBuffer.append(
            " or " +  _extBioType + ".keywords ~= ', " + category + "')");
      }
   }

}
