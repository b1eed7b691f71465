package com.quaretec.shr.bioapp.service;

import com.quaretec.shr.bioapp.exceptions.EpiBioAppException;
import com.quaretec.shr.bioapp.util.BioAppHelperUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

/**
 * This is the Bio Application Service implementation. It is a Epiphany 
 * Service (it implements the EpnyServiceBean interface).
 */
public class BioAppServiceBean implements EpnyServiceBean, BioAppService {
    
   /**
    *  Standard logging category.
    */
   private static ILoggerCategory _log = LoggerFactory.getInstance(BioAppServiceBean.class);
   
   /**"." for attribute paths
    */
   private static final String ATTRIBUTE_PATH_SEPARATOR = ".";
   
   /**
    * Set only through setServiceContext. Every public method reads the application name from it to
    * obtain a bio service, so it must be set before the first call. Otherwise a
    * NullPointerException escapes uncaught by the EpiException handlers, and no cleanup runs
    * because no service was obtained.
    */
   private EpnyServiceContext _serviceContext;
   
   /**
    * Interface method to initialize any resources related to this manager
    */
   public void init()  throws EpiException {
   }
   
   /**
    * Interface method to cleanup any allocated resources.
    */
   public void cleanup() {
   }
   
   /**
    * Set the service context to be used by this Bio App Service bean.
    * @param serviceContext the service context
    */
   public void setServiceContext(EpnyServiceContext serviceContext) {
      // No null check is made here; a null context is stored and only fails once a service method
      // runs.
      _serviceContext = serviceContext;
   }
   
 
   /**
    * This method deletes the bios of the given bio type that match the query
    * built from the given attribute paths and values.
    * @param bioTypeName the bio type name
    * @param queryAttributePaths array of attribute paths for the query
    * @param queryAttributeValues array of attribute values for the query
    * @param deleteTypeFlag the delete mode; values other than 1 or 2 are treated as 0
    * @param convertQueryLabelsToLookups specify whether to convert query label attributes of a Lookup type to Lookup value
    */
   public void delete(String bioTypeName, String[] queryAttributePaths, Object[] queryAttributeValues, int deleteTypeFlag, boolean convertQueryLabelsToLookups) throws EpiBioAppException {
      // startTime is set only when debug logging is on at entry. The closing log repeats the same
      // check before computing the elapsed time from it.
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_DELETE_BIOS_FOR_GIVEN_QUERY",
                    "Bio App Service: Deleting all bios of type {0} for the given query.", 0L,
                    new Object[]{bioTypeName});
         startTime = System.currentTimeMillis();
      }
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         // Each call obtains its own bio service and unit of work and releases the service in the
         // finally block, so no unit of work is ever shared between calls.
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // Get the query for the helper bio.
         Query query = getQuery(uow, bioTypeName, queryAttributePaths, queryAttributeValues, convertQueryLabelsToLookups);
         // Deletions are only staged in the unit of work until the save below; a failure while
         // finding or deleting bios skips the save, so nothing is committed.
         deleteInternal(uow, query, deleteTypeFlag);
         // Save the unit of work.
         uow.save();
      }
      catch(EpiException e) {
         // Failures from obtaining the service, building the query, deleting or saving all surface
         // under this one message code, with the original exception kept as the cause.
         throw new EpiBioAppException("EXP_BIO_APP_DELETE_BIOS_FOR_GIVEN_QUERY_FAILED",
              "Bio App Service: Exception when deleting all bios of type {0} for the given query.", 0L,
              e, new Object[]{bioTypeName});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            // Runs after the rethrow from the catch block as well as after a successful save.
            bioService.cleanup();
         }
      }
      // Reached only on success; a failure leaves through the rethrow above, so no finished
      // message is logged for it.
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_DELETE_BIOS_FOR_GIVEN_QUERY_FINISHED",
                    "Bio App Service: Finished deleting all bios of type {0} for the given query in {1} ms.", 0L,
                    new Object[]{bioTypeName, new Long(time)});
      }
   }   
   
   /**
    * This method deletes bios for the given query.
    * @param query the query to be used
    * @param deleteTypeFlag the delete mode; values other than 1 or 2 are treated as 0
    */
   public void delete(Query query, int deleteTypeFlag) throws EpiBioAppException {
      // The query must not be null: it is dereferenced for the debug message and again in the
      // catch block.
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_DELETE_BIOS_FOR_GIVEN_QUERY",
                    "Bio App Service: Deleting all bios of type {0} for the given query.", 0L,
                    new Object[]{query.getBioTypeName()});
         startTime = System.currentTimeMillis();
      }
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // The caller-built query runs against a unit of work created here, and the same mode rule
         // as the other overload applies: only 1 and 2 pass through, anything else becomes 0.
         deleteInternal(uow, query, deleteTypeFlag);
         // Save the unit of work.
         uow.save();
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_DELETE_BIOS_FOR_GIVEN_QUERY_FAILED",
              "Bio App Service: Exception when deleting all bios of type {0} for the given query.", 0L,
              e, new Object[]{query.getBioTypeName()});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_DELETE_BIOS_FOR_GIVEN_QUERY_FINISHED",
                    "Bio App Service: Finished deleting all bios of type {0} for the given query in {1} ms.", 0L,
                    new Object[]{query.getBioTypeName(), new Long(time)});
      }
   }
   
   /**
    * This method fetches attribute values for the given query and parameters.
    * @param bioTypeName the bio type name
    * @param queryAttributePaths array of attribute paths for the query
    * @param queryAttributeValues array of attribute values for the query
    * @param attributePaths the attribute path of the bio attribute
    * @param maxFetched the maximum number of bios to fetch
    * @param convertQueryLabelsToLookups specify whether to convert query label attributes of a Lookup type to Lookup value
    * @param convertFetchedLookupsToLabels tells whether to convert fetched Lookup type attributes to label value
    * @return array of bio attribute values, an array Objects for each Biofetched, along with its attribute values
    */
   public Object[] fetch(String bioTypeName, String[] queryAttributePaths, Object[] queryAttributeValues, String[] attributePaths, int maxFetched, boolean convertQueryLabelsToLookups, boolean convertFetchedLookupsToLabels)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_FETCH_BIOS_FOR_GIVEN_QUERY",
                    "Bio App Service: Fetching array of {0} bios of type {1} for the given query, each an array of attribute values.", 0L,
                    new Object[]{String.valueOf(maxFetched), bioTypeName});
         startTime = System.currentTimeMillis();
      }
      
      // Stays null only on paths that throw, so any returned value always comes from
      // fetchInternal.
      Object[] attributeValues = null;
      
      // Create a new bio service.
      BioService bioService = null;
      // Read-only: this unit of work is never saved; it exists only to find bios and read their
      // attributes.
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // Get the query for the helper bio.
         Query query = getQuery(uow, bioTypeName, queryAttributePaths, queryAttributeValues, convertQueryLabelsToLookups);
         // Fetch the bios for the given query.
         attributeValues = fetchInternal(uow, query, attributePaths, maxFetched, convertFetchedLookupsToLabels);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_FETCH_BIOS_FOR_GIVEN_QUERY_FAILED",
              "Bio App Service: Exception when fetching {0} bios of type {1} for the given query.", 0L,
              e, new Object[]{String.valueOf(maxFetched), bioTypeName});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_FETCH_BIOS_FOR_GIVEN_QUERY_FINISHED",
                    "Bio App Service: Finished fetching array of {0} bios of type {1} for the given query, each an array of attribute values in {2} ms.", 0L,
                    new Object[]{String.valueOf(maxFetched), bioTypeName, new Long(time)});
         startTime = System.currentTimeMillis();
      }
      
      return attributeValues;
   }
   
   /**
    * This method fetches attribute values for the given query and parameters.
    * @param query the query to be used
    * @param attributePaths the attribute path of the bio attribute
    * @param maxFetched the maximum number of bios to fetch
    * @param convertFetchedLookupsToLabels tells whether to convert fetched Lookup type attributes to label value
    * @return array of bio attribute values, an array Objects for each Biofetched, along with its attribute values
    */
   public Object[] fetch(Query query, String[] attributePaths, int maxFetched, boolean convertFetchedLookupsToLabels)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_FETCH_BIOS_FOR_GIVEN_QUERY",
                    "Bio App Service: Fetching array of {0} bios of type {1} for the given query, each an array of attribute values.", 0L,
                    new Object[]{String.valueOf(maxFetched), query.getBioTypeName()});
         startTime = System.currentTimeMillis();
      }
      
      Object[] attributeValues = null;
      
      // Create a new bio service.
      BioService bioService = null;
      // Same pattern as the other fetch overload, except that the caller supplies the query, so no
      // helper bio is created.
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // Fetch the bios for the given query.
         attributeValues = fetchInternal(uow, query, attributePaths, maxFetched, convertFetchedLookupsToLabels);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_FETCH_BIOS_FOR_GIVEN_QUERY_FAILED",
              "Bio App Service: Exception when fetching {0} bios of type {1} for the given query.", 0L,
              e, new Object[]{String.valueOf(maxFetched), query.getBioTypeName()});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_FETCH_BIOS_FOR_GIVEN_QUERY_FINISHED",
                    "Bio App Service: Finished fetching array of {0} bios of type {1} for the given query, each an array of attribute values in {2} ms.", 0L,
                    new Object[]{String.valueOf(maxFetched), query.getBioTypeName(), new Long(time)});
         startTime = System.currentTimeMillis();
      }
      
      return attributeValues;
   }
   
   /**
    * This method is used to insert a Bio. It creates a new bio and sets the given attribute values on it. 
    * @param bioTypeName the bio type name of the new Bio
    * @param attributePaths array of attribute paths for new Bio
    * @param attributeValues array of attribute values for the attribute
    * @param convertInsertLabelsToLookups specify whether to convert insert label attributes of a Lookup type to Lookup value
    */
   public void insert(String bioTypeName, String[] attributePaths, Object[] attributeValues, boolean convertInsertLabelsToLookups)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_INSERT_NEW_BIO",
                    "Bio App Service: Inserting a new bio of type {0}.", 0L,
                    new Object[]{bioTypeName});
         startTime = System.currentTimeMillis();
      }
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // The new bio is created in this unit of work and persists only at the save below; if
         // setting its values fails, the save is skipped and nothing is inserted.
         Bio bio = uow.createBio(bioTypeName);
         BioAppHelperUtil.getBioHelper().set(bio, attributePaths, attributeValues, true, convertInsertLabelsToLookups);
         uow.save();
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_INSERT_NEW_BIO_FAILED",
              "Bio App Service: Exception when inserting a new bio of type {0}.", 0L,
              e, new Object[]{bioTypeName});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_INSERT_NEW_BIO_FINISHED",
                    "Bio App Service: Finished inserting a new bio of type {0} in {1} ms.", 0L,
                    new Object[]{bioTypeName, new Long(time)});
         startTime = System.currentTimeMillis();
      }
   }
   
   /**
    * This method is used to update the existing Bios.
    * @param bioTypeName the bio type name of the Bios to be updated
    * @param queryAttributePaths array of attribute paths for query
    * @param queryAttributeValues array of attribute values for query
    * @param attributePaths array of attribute paths for update
    * @param attributeValues array of attribute values for the update
    * @param convertQueryLabelsToLookups specify whether to convert query label attributes of a Lookup type to Lookup value
    * @param convertUpdateLabelsToLookups specify whether to convert update label attributes of a Lookup type to Lookup value
    */
   public void update(String bioTypeName, String[] queryAttributePaths, Object[] queryAttributeValues, String[] attributePaths, Object[] attributeValues, boolean convertQueryLabelsToLookups, boolean convertUpdateLabelsToLookups)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_UPDATE_EXISTING_BIOS_FOR_GIVEN_QUERY",
                    "Bio App Service: Updating existing bios of type {0} for the given query.", 0L,
                    new Object[]{bioTypeName});
         startTime = System.currentTimeMillis();
      }
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // Get the query for the helper bio.
         Query query = getQuery(uow, bioTypeName, queryAttributePaths, queryAttributeValues, convertQueryLabelsToLookups);
         // The query values and the update values are converted under separate flags:
         // convertQueryLabelsToLookups while building the query above,
         // convertUpdateLabelsToLookups while setting the new values here.
         updateInternal(uow, query, attributePaths, attributeValues, convertUpdateLabelsToLookups);
         // Save the unit of work
         uow.save();
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_UPDATE_EXISTING_BIOS_FOR_GIVEN_QUERY_FAILED",
              "Bio App Service: Exception when updating existing bios of type {0} for the given query.", 0L,
              e, new Object[]{bioTypeName});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_UPDATE_EXISTING_BIOS_FOR_GIVEN_QUERY_FINISHED",
                    "Bio App Service: Finished updating existing bios of type {0} for the given query in {1} ms.", 0L,
                    new Object[]{bioTypeName, new Long(time)});
         startTime = System.currentTimeMillis();
      }
   }
   
   /**
    * This method is used to update the existing Bios.
    * @param query the query for data of Bios to be updated
    * @param attributePaths array of attribute paths for update
    * @param attributeValues array of attribute values for the update
    * @param convertUpdateLabelsToLookups specify whether to convert update label attributes of a Lookup type to Lookup value
    */
   public void update(Query query, String[] attributePaths, Object[] attributeValues, boolean convertUpdateLabelsToLookups)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_UPDATE_EXISTING_BIOS_FOR_GIVEN_QUERY",
                    "Bio App Service: Updating existing bios of type {0} for the given query.", 0L,
                    new Object[]{query.getBioTypeName()});
         startTime = System.currentTimeMillis();
      }
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // The caller-built query is used as given; only the update values go through label
         // conversion, and only when convertUpdateLabelsToLookups is true.
         updateInternal(uow, query, attributePaths, attributeValues, convertUpdateLabelsToLookups);
         // Save the unit of work
         uow.save();
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_UPDATE_EXISTING_BIOS_FOR_GIVEN_QUERY_FAILED",
              "Bio App Service: Exception when updating existing bios of type {0} for the given query.", 0L,
              e, new Object[]{query.getBioTypeName()});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_UPDATE_EXISTING_BIOS_FOR_GIVEN_QUERY_FINISHED",
                    "Bio App Service: Finished updating existing bios of type {0} for the given query in {1} ms.", 0L,
                    new Object[]{query.getBioTypeName(), new Long(time)});
         startTime = System.currentTimeMillis();
      }
   }

      
   /**
    * Gets the bio type names. 
    * @return The bio types names
    */
   public String[] getBioTypeNames()
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_GET_BIO_TYPE_NAMES",
                    "Bio App Service: Getting bio type names.", 0L);
         startTime = System.currentTimeMillis();
      }
      
      String[] bioTypeNames = null;
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // Read-only lookup; the unit of work is never saved here.
         bioTypeNames = uow.getBioTypeNames();
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_GET_BIO_TYPE_NAMES_FAILED",
              "Bio App Service: Exception when getting bio type names.", 0L,
              e);
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_GET_BIO_TYPE_NAMES_FINISHED",
                    "Bio App Service: Finished getting bio type names in {0} ms.", 0L,
                    new Object[]{new Long(time)});
         startTime = System.currentTimeMillis();
      }
      
      return bioTypeNames;
   }
   
   /**
    * This method fetches attribute paths of a bio type.
    * @param bioTypeName the bio type name
    * @param depth the maximum depth of the atribute paths to retrieve
    * @return array of attribute paths of a bio
    */
   public String[] getAttributePaths(String bioTypeName, int depth)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_GET_ATTRIBUTE_PATHS_FOR_BIO_TYPE",
                    "Bio App Service: Getting attribute paths for bio type {0}.", 0L,
                    new Object[]{bioTypeName});
         startTime = System.currentTimeMillis();
      }
      
      String[] attributePaths = null;
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         ArrayList attributePathsList = new ArrayList();
         // depth goes to the helper unchanged and caps how deep the returned attribute paths
         // reach.
         attributePaths = BioAppHelperUtil.getUnitOfWorkHelper().getAttributePaths(uow, bioTypeName, depth);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_GET_ATTRIBUTE_PATHS_FOR_BIO_TYPE_FAILED",
              "Bio App Service: Exception when getting attribute paths for bio type {0}.", 0L,
              e, new Object[]{bioTypeName});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_GET_ATTRIBUTE_PATHS_FOR_BIO_TYPE_FINISHED",
                    "Bio App Service: Finished getting attribute paths for bio type {0} in {1} ms.", 0L,
                    new Object[]{bioTypeName, new Long(time)});
         startTime = System.currentTimeMillis();
      }
      
      return attributePaths;
   }
   
   /**
    * This method returns BioMetadata for the given bio type.
    * @param bioTypeName the bio type name
    * @return BioMetadata for the given bio type
    */
   public BioMetadata getBioMetadata(String bioTypeName)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_GET_SINGLE_BIO_TYPE_METADATA",
                    "Bio App Service: Getting single bio type metadata for bio type {0}.", 0L,
                    new Object[]{bioTypeName});
         startTime = System.currentTimeMillis();
      }
      
      BioMetadata bioTypeMetadata = null;
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // Single-type lookup goes straight to the unit of work; the array overload below goes
         // through the helper instead.
         bioTypeMetadata = uow.getBioMetadata(bioTypeName);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_GET_SINGLE_BIO_TYPE_METADATA_FAILED",
              "Bio App Service: Exception when getting single bio type metadata for bio type {0}.", 0L,
              e, new Object[]{bioTypeName});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_GET_SINGLE_BIO_TYPE_METADATA_FINISHED",
                    "Bio App Service: Finished getting single bio type metadata for bio type {0} in {1} ms.", 0L,
                    new Object[]{bioTypeName, new Long(time)});
         startTime = System.currentTimeMillis();
      }
      
      return bioTypeMetadata;
   }
   
   /**
    * This method returns BioMetadata for the given bio types.
    * @param bioTypeNames the array of bio type names
    * @return array of BioMetadata for the given bio types
    */
   public BioMetadata[] getBioMetadata(String[] bioTypeNames)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_GET_BIO_TYPE_METADATA",
                    "Bio App Service: Getting bio type metadata for a given set of bio types.", 0L);
         startTime = System.currentTimeMillis();
      }
      
      BioMetadata[] bioTypeMetadatas = null;
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // The whole name array goes to the helper in one call under a single unit of work. The
         // log messages for this overload do not name the types involved.
         bioTypeMetadatas = BioAppHelperUtil.getUnitOfWorkHelper().getBioMetadata(uow, bioTypeNames);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_GET_BIO_TYPE_METADATA_FAILED",
              "Bio App Service: Exception when getting bio type metadata for a given set of bio types.", 0L,
              e);
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_GET_BIO_TYPE_METADATA_FINISHED",
                    "Bio App Service: Finished getting bio type metadata for a given set of bio types in {0} ms.", 0L,
                    new Object[]{new Long(time)});
         startTime = System.currentTimeMillis();
      }
      
      return bioTypeMetadatas;
   }
   
   /**
    * This method returns an array of BioAttributeMetadata for the given bio type.
    * @param bioTypeName the bio type name
    * @return array of BioAttributeMetadata for the given bio type
    */
   public BioAttributeMetadata[] getBioAttributeMetadata(String bioTypeName)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_GET_BIO_TYPE_ATTRIBUTE_METADATA",
                    "Bio App Service: Getting bio type attrbibute metadata for bio type {0}.", 0L,
                    new Object[]{bioTypeName});
         startTime = System.currentTimeMillis();
      }
      
      BioAttributeMetadata[] bioAttributeMetadatas = null;
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         bioAttributeMetadatas = uow.getBioAttributeMetadata(bioTypeName);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_GET_BIO_TYPE_ATTRIBUTE_METADATA_FAILED",
              "Bio App Service: Exception when getting bio type attribute metadata for bio type {0}.", 0L,
              e, new Object[]{bioTypeName});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_GET_BIO_TYPE_ATTRIBUTE_METADATA_FINISHED",
                    "Bio App Service: Finished getting bio type attribute metadata for bio type {0} in {1} ms.", 0L,
                    new Object[]{bioTypeName, new Long(time)});
         startTime = System.currentTimeMillis();
      }
      
      return bioAttributeMetadatas;
   }
   
   /**
    * This method returns an array of BioAttributeMetadata for the given bio type and attribute paths.
    * @param bioTypeName the bio type name
    * @param attributePaths array of attribute paths of a bio
    * @return  array of BioAttributeMetadata for the given bio type and attribute paths
    */
   public BioAttributeMetadata[] getBioAttributeMetadata(String bioTypeName, String[] attributePaths)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_GET_SELECTED_BIO_TYPE_ATTRIBUTE_METADATA",
                    "Bio App Service: Getting selected bio type attrbibute metadata for bio type {0}.", 0L,
                    new Object[]{bioTypeName});
         startTime = System.currentTimeMillis();
      }
      
      BioAttributeMetadata[] bioAttributeMetadatas = null;
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // The selected paths go to the helper together with the type name; the single-path
         // overload below asks the unit of work directly.
         bioAttributeMetadatas = BioAppHelperUtil.getUnitOfWorkHelper().getBioAttributeMetadata(uow, bioTypeName, attributePaths);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_GET_SELECTED_BIO_TYPE_ATTRIBUTE_METADATA_FAILED",
              "Bio App Service: Exception when getting selected bio type attribute metadata for bio type {0}.", 0L,
              e, new Object[]{bioTypeName});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_GET_SELECTED_BIO_TYPE_ATTRIBUTE_METADATA_FINISHED",
                    "Bio App Service: Finished getting selected bio type attribute metadata for bio type {0} in {1} ms.", 0L,
                    new Object[]{bioTypeName, new Long(time)});
         startTime = System.currentTimeMillis();
      }
      
      return bioAttributeMetadatas;
   }
   
   /**
    * This method returns BioAttributeMetadata for the given bio type and attribute path.
    * @param bioTypeName the bio type name
    * @param attributePath the attribute path of the bio attribute
    * @return BioAttributeMetadata for the given bio type and attribute path
    */
   public BioAttributeMetadata getBioAttributeMetadata(String bioTypeName, String attributePath)
      throws EpiBioAppException {
      long startTime = 0;
      if (_log.isDebugEnabled()) {
         _log.debug("LOG_BIO_APP_GET_SINGLE_BIO_TYPE_ATTRIBUTE_METADATA",
                    "Bio App Service: Getting single bio type attrbibute metadata for bio type {0}.", 0L,
                    new Object[]{bioTypeName});
         startTime = System.currentTimeMillis();
      }
      
      BioAttributeMetadata bioAttributeMetadata = null;
      
      // Create a new bio service.
      BioService bioService = null;
      try {
         bioService = BioServiceUtil.getBioService(_serviceContext.getAppName());
         // Create a new unit of work.
         UnitOfWork uow = bioService.getUnitOfWork();
         // Read-only: one attribute's metadata for one type, with no save on this unit of work.
         bioAttributeMetadata = uow.getBioAttributeMetadata(bioTypeName, attributePath);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_GET_SINGLE_BIO_TYPE_ATTRIBUTE_METADATA_FAILED",
              "Bio App Service: Exception when getting single bio type attribute metadata for bio type {0}.", 0L,
              e, new Object[]{bioTypeName});
      }
      finally {
         // Make sure we cleanup the bio service, even if
         // there was an exception encountered.
         if(bioService != null) {
            bioService.cleanup();
         }
      }
      if (_log.isDebugEnabled()) {
         long time = System.currentTimeMillis() - startTime;
         _log.debug("LOG_BIO_APP_GET_SINGLE_BIO_TYPE_ATTRIBUTE_METADATA_FINISHED",
                    "Bio App Service: Finished getting single bio type attribute metadata for bio type {0} in {1} ms.", 0L,
                    new Object[]{bioTypeName, new Long(time)});
         startTime = System.currentTimeMillis();
      }
      
      return bioAttributeMetadata;
   }
   
   /**
    * Deletes every bio the query matches, one at a time, inside the caller's unit of work. Nothing
    * is persisted here; the caller's uow.save() commits the deletions, and if this method throws,
    * that save is never reached.
    */
   private void deleteInternal(UnitOfWork uow, Query query, int deleteTypeFlag) throws EpiBioAppException {
      try {
         // Find the bios for the given query.
         BioCollection bioCollection = uow.findByQuery(query);
         // Only delete modes 1 and 2 are passed through; anything else uses 0.
         int deleteFlag = 0;
         // Only delete modes 1 and 2 pass through unchanged; every other value, including
         // negatives, becomes 0. For example 2 stays 2, while 3 or -1 are both sent as 0.
         if ((deleteTypeFlag == 1) || (deleteTypeFlag == 2)) {
            deleteFlag = deleteTypeFlag;
         }
         // The size is read once, before any bio is deleted, and elements are then fetched by
         // index. An empty result runs no iterations, so the caller still saves an unchanged unit
         // of work without error.
         int bioCollectionSize = bioCollection.size();
         for (int index = 0; index < bioCollectionSize; index++) {
            Bio bio = bioCollection.elementAt(index);
            // Each bio receives the normalized deleteFlag, never the raw deleteTypeFlag the caller
            // passed in.
            bio.delete(deleteFlag);
         }
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_DELETE_BIOS_FOR_GIVEN_QUERY_FAILED",
              "Bio App Service: Exception when deleting all bios of type {0} for the given query.", 0L,
              e, new Object[]{query.getBioTypeName()});
      }
   }   
   
   /**
    * maxFetched and the lookup-to-label flag go to the collection helper unchanged; any limit or
    * conversion happens there. Each element of the result is an array of attribute values for one
    * fetched bio.
    */
   private Object[] fetchInternal(UnitOfWork uow, Query query, String[] attributePaths, int maxFetched, boolean convertFetchedLookupsToLabels) throws EpiBioAppException {
      Object[] attributeValues = null;
      try {
         // Get the Bios for the given query.
         BioCollection bioCollection = uow.findByQuery(query);
         // Now fetch the attribute values for each Bio.
         attributeValues = BioAppHelperUtil.getBioCollectionHelper().getAttributes(uow, bioCollection, attributePaths, maxFetched, convertFetchedLookupsToLabels);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_FETCH_BIOS_FOR_GIVEN_QUERY_FAILED",
              "Bio App Service: Exception when fetching {0} bios of type {1} for the given query.", 0L,
              e, new Object[]{String.valueOf(maxFetched), query.getBioTypeName()});
      }
      return attributeValues;
   }
   
   /**
    * Hands the whole found collection to the helper with one set of paths and values. The changes
    * stay staged until the caller saves; an empty result leaves the unit of work unchanged.
    */
   private void updateInternal(UnitOfWork uow, Query query, String[] attributePaths, Object[] attributeValues, boolean convertUpdateLabelsToLookups) throws EpiBioAppException {
      try {
         // Get the Bios for the given query.
         BioCollection bioCollection = uow.findByQuery(query);
         // Now set the given attribute values on the found Bios.
         BioAppHelperUtil.getBioCollectionHelper().set(bioCollection, attributePaths, attributeValues, convertUpdateLabelsToLookups);
      }
      catch(EpiException e) {
         throw new EpiBioAppException("EXP_BIO_APP_UPDATE_EXISTING_BIOS_FOR_GIVEN_QUERY_FAILED",
              "Bio App Service: Exception when updating existing bios of type {0} for the given query.", 0L,
              e, new Object[]{query.getBioTypeName()});
      }
   }   
   
   /**
    * Builds a query from path and value pairs by filling a helper bio of the given type and
    * reading its query back. Labels in the values are turned into lookup values only when
    * convertQueryLabelsToLookups is true.
    */
   private Query getQuery(UnitOfWork uow, String bioTypeName, String[] attributePaths, Object[] attributeValues, boolean convertQueryLabelsToLookups)
      throws EpiBioAppException {
      Query query = null;
      try {
         // Create the helper bio for the query.
         HelperBio helperBio = uow.createHelperBio(bioTypeName);
         // The helper bio is switched with useForQBE before any value is set on it. Keep that
         // order, since the query read back below is built from the values set after this call.
         helperBio.useForQBE();
         // Set the passed attribute values in the helper Bio.
         BioAppHelperUtil.getHelperBioHelper().set(uow, helperBio, attributePaths, attributeValues, convertQueryLabelsToLookups);
         // Now get the query.
         query = helperBio.getQuery();
      }
      catch(EpiException e) {
         // Query-building failures get their own message code, distinct from the code of the
         // operation that asked for the query.
         throw new EpiBioAppException("EXP_BIO_APP_CREATE_QUERY_FAILED",
              "Bio App Service: Exception when creating query for bio of type {0}.", 0L,
              e, new Object[]{bioTypeName});
      }
      return query;
   }
}
