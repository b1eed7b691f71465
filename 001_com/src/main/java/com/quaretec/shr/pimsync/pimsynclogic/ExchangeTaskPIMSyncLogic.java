package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Exchange Category and Task Pim Sync Logic.
 */

public class ExchangeTaskPIMSyncLogic extends ExchangePIMSyncLogic {

   /**
    * Exchange task status values.
    */
    public final static int STATUS_OPEN        = 0;
    public final static int STATUS_IN_PROGRESS = 1;
    public final static int STATUS_COMPLETED   = 2;
    public final static int STATUS_WAITING     = 3;
    public final static int STATUS_DEFERRED    = 4;

   private static ILoggerCategory _log = LoggerFactory.getInstance(
      ExchangeTaskPIMSyncLogic.class);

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

      String  category       = getUserPref("extdevice_category");
      String  ecsConnectorURI    = getUserPref("pimsync_ecs_connector_uri");
      String  mailbox        = getUserPref("pimsync_exchange_mailbox");

      StringBuffer queryStringBuffer = new StringBuffer(100);
      queryStringBuffer.append(
         _extBioType + ".folder_href = '" + getFolderHRef(extUOW) + "'");
      // Only look at items marked with the configured category.
      appendCategoryQueryString(queryStringBuffer, category);
      queryStringBuffer.append(
         " and " +  _extBioType + ".ecs_connector_uri  = '" + ecsConnectorURI + "'");

      appendQueryForIncrSync(queryStringBuffer);
      appendQueryFilter(queryStringBuffer, getStringSessionProperty(PROP_GET_EXT_BIOS_FILTER));
      _log.debug("LOG_EXCHANGE_TASK_GET_EXT_BIOS_QUERY",
                 "Query Ext Bios = {0}",
                 0L,
                 queryStringBuffer);
      BioCollection coll = extUOW.findByQuery(
         new Query(_extBioType, queryStringBuffer.toString(), null));

      return coll;
   }

   /**
    * Create an internal Task Bio for the passed external task Bio.
    * @param intUOW the internal unit of work
    * @param extBio the external task Bio.
    *
    * @return the newly created intermediate bio
    *
    * @exception com.quaretec.shr.util.exceptions.EpiException
    *      Thrown when an error occurs.
    */

   public Bio createIntFromExt(UnitOfWork intUOW, Bio extBio)
      throws EpiException {

      String extAKAttribute = getStringSessionProperty(PROP_EXT_AK_ATTRIBUTE);
      String userDataID = getStringSessionProperty(PROP_USER_DATA_ID);

      // Create references to the Internal Bio
      Bio intBio = intUOW.createBio(_intBioType);
      // Look up the agent of the current user to get its routing reference code.
      String queryString = "agent.user_data_id = '" + userDataID + "'";
      BioCollection coll = intUOW.findByQuery(
         new Query("agent", queryString, null));
      Bio agentBio = coll.elementAt(0);
      String routingReferenceCode = (String) agentBio.get("reference_code");
      intBio.set("routing_reference_code", routingReferenceCode);
      intBio.set("bio_name", "task");
      // Copy information from the external Bio to the internal Bio
      transformIntFromExt(null, intBio, extBio);

      return intBio;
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

      if ( _log.isInfoEnabled() ) {
          Calendar startDateTime = (Calendar)extBio.get("startdate");
          if ( startDateTime == null ) {
              startDateTime = new GregorianCalendar();
          }
          _log.info("LOG_EXCHANGE_TASK_TRANSFORM_INT_FROM_EXT", "Transforming int from ext task with startdate=\"{0}\" subject=\"{1}\"", 0L, new Object[] {startDateTime.getTime().toString(), extBio.get("subject")});
      }
      super.transformIntFromExt(intUserItemBio, intBio,
                                extBio);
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
    protected void privateTransformExtFromInt(Bio intUserItemBio, Bio intBio,
         Bio extBio) throws EpiException {

      if ( _log.isInfoEnabled() ) {
          Calendar dateStarted = (Calendar)intBio.get("date_started");
          if ( dateStarted == null ) {
              dateStarted = new GregorianCalendar();
          }
          _log.info("LOG_EXCHANGE_TASK_TRANSFORM_EXT_FROM_INT", "Transforming ext from int task with date_started=\"{0}\" description=\"{1}\"", 0L, new Object[] {dateStarted.getTime().toString(), intBio.get("description")});
      }
      super.privateTransformExtFromInt(intUserItemBio, intBio, extBio);
     }
}
