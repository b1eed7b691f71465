package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers that record deployment progress both in the logger and as export log rows in the
 * caller's unit of work.
 */
public class DeploymentLogging
{
  
  /**
   * The category is registered under AdminServiceBean, so these entries follow that service's
   * logging settings.
   */
  private static ILoggerCategory deploymentLoggingLog = LoggerFactory.getInstance(com.quaretec.shr.eai.admin.AdminServiceBean.class);
  
  /**
   * Writes an entry into the detail log.
   * 
   * @param logBio 		Export log BIO the detail entry belongs to.
   * @param elementName	Name of the processed element
   * @param elementType	Type of the processed element
   * @param status		Status of the processing operation
   * @param messageId	Message id, used to localize the message when arguments are given
   * @param messageString	The message text
   * @param messageArgs	Arguments for the message (may be null)
   * @param stackTrace	Stack trace of the exception that occured (if any)
   * @param targetEnvironment	The target environment
   * @param description	A string describing the operation that occured
   */
  public static void writeToLog( Bio logBio, String elementName, String elementType, String status,  String messageId, String messageString, Object[] messageArgs, String stackTrace, String targetEnvironment, String description) throws DeploymentException
  {
    // With arguments, messageString is replaced by the text StringDisplay returns for messageId in
    // the JVM default locale. Without arguments it is stored as given.
    if (messageArgs != null)
    {
    	messageString = StringDisplay.getText(Locale.getDefault(), messageId, messageString, messageArgs);
    }
    
    // The guard skips building the argument array when info logging is off.
    if (deploymentLoggingLog.isInfoEnabled())
    {
      deploymentLoggingLog.info("LOG_CREATING_DETAIL_LOGS", "Processed Deployment Unit Element -- Type: {0}, Name: {1}, Status: {2}, Action: {3}, Message: {4}, Exception Stack Trace: {5}", 
                                SuggestedCategory.DEPLOYMENT,new Object[] { elementType, elementName, status, description, messageString, stackTrace });
    }
    
    try
    {
      // The detail row is created in the log BIO's own unit of work, so it is stored only when
      // that unit of work is saved. This method never saves.
      Bio newBio = logBio.getUnitOfWork().createBio("e_export_log_detail");
      // Every call inserts a new row under a fresh GUID, so repeated calls for one element give
      // several detail rows.
      newBio.set("e_export_log_detail_id", GUID.getRandomGuidAsStringForInsert());
      newBio.set("e_export_log", logBio);
      newBio.set("element_name", elementName);
      newBio.set("element_type", elementType);
      newBio.set("status", status);
      newBio.set("exception_id", messageId);

      
      newBio.set("exception_msg", messageString);
      newBio.set("exception_stack_trace", stackTrace);
      
      newBio.set("create_date", Calendar.getInstance());
      newBio.set("description", description);
      newBio.set("target_environment", targetEnvironment);
    }
    catch (EpiDataException ede)
    {
    	// Data errors are logged here and then wrapped, so callers only have to handle
    	// DeploymentException.
    	deploymentLoggingLog.error(ede);
      throw new DeploymentException("EXP_WRITING_DETAIL_LOG_FAILED", "Writing detail log failed", ede);
    }
  }
  
  
  /***
   * Writes a failure entry into the detail log for an exception.
   * @param logBio
   * @param elementName
   * @param elementType
   * @param exception
   * @param targetEnvironment
   * @param description
   * @throws EpiException
   */
  public static void writeToLog( Bio logBio, String elementName, String elementType, EpiException exception, String targetEnvironment, String description) throws EpiException
  {
  	// Status is always "Failure". No arguments are passed, so the error message is stored as it
  	// is, without localizing. The exception must not be null.
  	writeToLog(logBio, elementName, elementType, "Failure", exception.getErrorName(), exception.getErrorMessage(), null,  exception.getStackTraceAsString(), targetEnvironment, description);
  }
  
  /**
   * Creates an export log in the "Export Log" table for the object type being processed.
   * 
   * @param uow			UOW to attach to
   * @param logBioTypeCategory  Lookup table name
   * @param logBioTypeName     Type of the object
   */
  public static Bio createLog( Bio eDeploymentUnitBio, Bio logBio, UnitOfWork uow, String logBioTypeCategory, String logBioTypeName, String logBioStatusCategory, String logBioStatusName, String deploymentName, int elementsSize) throws DeploymentException
  {
    try
    {
      // An existing logBio is updated in place. Only a null one gets a new row with a new GUID.
      if (logBio == null)
      {
        logBio = uow.createBio("e_export_log");
        logBio.set("e_export_log_id", GUID.getRandomGuidAsStringForInsert());
      }
      
      Bio lookupBio = null;
      Bio statusBio = null;
      
      // A lookup is resolved only when both category and name are given. Otherwise null is
      // written, which clears any earlier link on a reused logBio.
      if (logBioTypeCategory != null && logBioTypeName != null)
      {
        lookupBio  = DeploymentUtil.getLogBioLookup(uow, logBioTypeCategory, logBioTypeName);
      }
      
      if (logBioStatusCategory != null && logBioStatusName != null)
      {
        statusBio  = DeploymentUtil.getLogBioLookup(uow, logBioStatusCategory, logBioStatusName);
      }
      
      // create_date is reset on every call, including for an existing log.
      logBio.set("create_date", Calendar.getInstance());
      logBio.set("deployment_name", deploymentName);
      logBio.set("machine_name", AdminServiceConstants.MACHINE_NAME);
      logBio.set("elements_size", new Integer(elementsSize));
      logBio.set("e_lookup__logtype_lkp", lookupBio);
      logBio.set("e_lookup__status_lkp", statusBio);
      
      // Only the id value is copied, not a reference to the deployment unit BIO.
      if (eDeploymentUnitBio != null)
      {
        logBio.set("e_deployment_unit_id", eDeploymentUnitBio.get("e_deployment_unit_id"));
      }
    }
    catch (EpiDataException ede)
    {
    	deploymentLoggingLog.error(ede);
      throw new DeploymentException("EXP_CREATNG_EXPORT_LOG_FAILED", "Creating an export log for deployment unit : {0} of  type : {1} failed", ede, new Object[] {deploymentName, logBioTypeName});  
    }
    
    // Returns the new or updated BIO unsaved.
    return logBio;
  }
}
