/*
 * Handles deployment administration: it exports an export definition's elements into an in-memory
 * jar, stores uploaded deployment-unit jars as bios, applies stored units to this machine while
 * the server runs or while it is stopped, commits applied units to sync logging, and deletes
 * units. Public entry points that take a username and password or an SSO token validate them
 * first, then hand off to worker methods. Each worker opens its own BioService and UnitOfWork
 * pairs and releases them in finally blocks. An apply goes from a deployment server bio to its
 * deployment unit bio, then to the export definition named in the unit's jar manifest, whose
 * export elements are processed in list_order by DeploymentBioElement and DeploymentFileElement.
 * State shared across calls is the static DEPLOYMENT_MODE flag, the sync transaction manager set
 * by init, and three lookup caches filled by startup or loadDeploymentMetadataCache.
 */
package com.quaretec.shr.eai.admin;

import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.cm.service.CMService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.UOWIllegalSaveException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.eai.admin.exception.InstancesDeploymentException;
import com.quaretec.shr.eai.admin.utils.DeploymentBioElement;
import com.quaretec.shr.eai.admin.utils.DeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.DeploymentFormElement;
import com.quaretec.shr.eai.admin.utils.DeploymentLogging;
import com.quaretec.shr.eai.admin.utils.DeploymentManifest;
import com.quaretec.shr.eai.admin.utils.DeploymentModuleElement;
import com.quaretec.shr.eai.admin.utils.DeploymentUnit;
import com.quaretec.shr.eai.admin.utils.DeploymentUnitAggregation;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.eai.admin.utils.JBossServerStop;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.access.MetadataAccessManager;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.xml.BioXMLBridge;
import com.quaretec.shr.metadata.xml.ObjectDeserializer;
import com.quaretec.shr.metadata.xml.ObjectSerializer;
import com.quaretec.shr.metadata.xml.PrimaryKey;
import com.quaretec.shr.metadata.xml.XMLDeserializerContext;
import com.quaretec.shr.metadata.xml.XMLException;
import com.quaretec.shr.metadata.xml.XMLSerializerConfig;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.slm.CRBUserLicenseHelper;
import com.quaretec.shr.slm.exception.CRBLicenseManagerException;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiInvalidSessionException;
import com.quaretec.shr.util.exceptions.EpiSessionExpiredException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdminServiceBean implements EpnyServiceBean, AdminService, EpnyEJBServiceStartup {

    /**
     * Logger shared by every instance; error, warn and info calls pass message keys plus default
     * text and argument arrays.
     */
    private static ILoggerCategory adminServiceLog = LoggerFactory.getInstance(AdminServiceBean.class);
    /**
     * Holds the instance that getInstance creates on its first call and returns on every later
     * call.
     */
    private static AdminServiceBean adminServiceInstance = null;
    /**
     * Set by init from the service context and left null if that lookup fails. Apply, save and
     * delete paths test it for null before disabling or re-enabling sync logging for the current
     * thread. commitDeploymentUnit throws when it is null.
     */
    static ISyncTransactionManager syncMgr = null;

    /**
     * Assigned through setServiceContext. init reads it to find the sync service, so it must be
     * set before init runs. It is also passed to DeploymentUtil.setDeploymentMode and
     * clearDeploymentMode.
     */
    protected EpnyServiceContext ctx;
    /**
     * Cache keyed by export_file_type_id holding FileTypeCachedObject values; filled by
     * populateFileTypeMap and handed out as the live map by getFileTypeCache.
     */
    private static HashMap fileTypeMap = new HashMap();
    /**
     * Cache keyed by export_bio_info_id holding BioTypeCachedObject values; filled by
     * populateBioTypeMap.
     */
    private static HashMap bioTypeMap = new HashMap();
    /**
     * Cache from export_action_id to action_name; filled by populateActionNameMap.
     */
    private static HashMap actionNameMap = new HashMap();
    /**
     * When getInstanceDisplaysAndBioRefs receives exactly this string as its filter, the filter
     * becomes null and every instance of the bio type is serialized. A null filter instead selects
     * the filter stored on the export bio info.
     */
    private static final String SELECT_ALL = "TXT_FILTER_STRING_SELECT_ALL";
    /**
     * Set to true around cache loading, stopped-server applies and saveAndApplyDeploymentNoServer,
     * and set back to false when they finish.
     */
    public static boolean DEPLOYMENT_MODE = false;
    /**
     * Loads the three caches during service startup. A DeploymentException is logged and not
     * rethrown, so startup continues with whatever the caches held before the failure.
     */
    public void startup() {
        try {
            DEPLOYMENT_MODE = true;
            // The order is file types, then bio types, then action names. A failure in one skips
            // the later loads, but entries already put into earlier maps stay.
            populateFileTypeMap();
            populateBioTypeMap();
            populateActionNameMap();
            DEPLOYMENT_MODE = false;
        } catch (DeploymentException de) {
            //Catch the exception and resume.
            adminServiceLog.error(de);
            DEPLOYMENT_MODE = false;
        }
    }

    /**
     * Reloads the caches the same way as startup but rethrows a failure as
     * EXP_FAILED_LOADING_DEPLOYMENT_UTILITY_METADATA. The maps are not cleared first, so put
     * overwrites existing ids and ids that are no longer present keep their old entries.
     */
    public void loadDeploymentMetadataCache() throws DeploymentException {

        // Raised for the duration of the three loads and lowered on both the success and the
        // failure path.
        DEPLOYMENT_MODE = true;
		try {
	        populateFileTypeMap();
	        populateBioTypeMap();
	        populateActionNameMap();
	        DEPLOYMENT_MODE = false;
		} catch (DeploymentException de) {
			adminServiceLog.error(de);
			DEPLOYMENT_MODE = false;
			throw new DeploymentException("EXP_FAILED_LOADING_DEPLOYMENT_UTILITY_METADATA", "Failed loading deployment utility metadata", de);
		}

	}

    public void cleanup() {
    }

    /**
     * Looks up the sync transaction manager proxy through the service context. Any exception,
     * including a failed cast, leaves syncMgr null instead of failing init.
     */
    public void init() throws EpiException {

        try {
            syncMgr =
                (SyncTransactionManagerProxyService) this.ctx.getStartupService("SyncTransactionManagerProxyService");
        } catch (Exception e) {
            syncMgr = null;
        }

    }

    private EpnyServiceContext getServiceContext() {
        return ctx;
    }

    public void setServiceContext(EpnyServiceContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Lazily creates the shared instance on first use; later calls return the same object.
     */
    public static AdminServiceBean getInstance() {
        if (adminServiceInstance == null) {
            adminServiceInstance = new AdminServiceBean();
        }
        return adminServiceInstance;
    }

    /**
     * @param username  - The user name of the user intended to perform export
     * @param password  - The password of the user intended to perform export
     * @param deploymentName - The name of the deployment
     * @return The byte contents of the deployment jar file
     * @throws ExportDeploymentException
     */
    public byte[] exportDeployment(String username, String password, String deploymentName) throws ExportDeploymentException {

        // A failed check is logged with its original cause and replaced by an export exception
        // whose arguments carry the username and the masked text "****", never the password
        // itself.
        try {
            validateUser(username, password);
        } catch (DeploymentException de) {
            ExportDeploymentException ede =
                new ExportDeploymentException("EXP_VALIDATION_FAILED_DURING_EXPORT_FOR_USER_PASSWORD",
                                              "User Non Validated for Export for user {0} and password {1}",
                                              new Object[] {username, "****" });
            adminServiceLog.error(de);
            throw ede;
        }
        // Once the security handle is set by validateUser, the export runs under that identity.
        return exportDeployment(deploymentName);

    }


    /**
     * @param ssoToken - The ssoToken of the user intended to perform export
     * @param deploymentName - The name of the deployment
     * @return The byte contents of the deployment jar file
     * @throws ExportDeploymentException
     */
    public byte[] exportDeploymentWithToken(String ssoToken, String deploymentName) throws ExportDeploymentException {

        // The token is validated and installed as the security handle; on failure the raw token is
        // put into the exception arguments.
        try {
            validateUserWithToken(ssoToken);
        } catch (DeploymentException de) {
            ExportDeploymentException ede =
                new ExportDeploymentException("EXP_VALIDATION_FAILED_DURING_EXPORT_FOR_SSOTOKEN",
                                              "User Non Validated for Export for ssotoken {0}",
                                              new Object[] {ssoToken });
            adminServiceLog.error(de);
            throw ede;
        }
        return exportDeployment(deploymentName);

    }

    /**
     * @param deploymentName - The name of the deployment
     * @return The byte contents of the deployment jar file
     * @throws ExportDeploymentException
     */
    public byte[] exportDeployment(String deploymentName) throws ExportDeploymentException {
        // Builds the deployment jar in memory. It finds the export definition by name, reads the
        // "do not compile jsps" property, sorts the export elements by list_order, writes each
        // bio, module or file element into the jar stream, optionally compiles module JSPs into
        // it, and finally appends manifest/meta_export_definition.xml and
        // manifest/e_export_log.xml. The log bio lives in its own logbc/loguow pair, so the
        // finally block can save the log even after the main work fails.
        BioService bc = null;
        UnitOfWork uow = null;

        BioService logbc = null;
        UnitOfWork loguow = null;
        Bio logBio = null;
        // The Jar file to write the output to..
        JarOutputStream jarStream = null;

        // The final output would be a Jar file
        File jarFile = null;
        Bio exportDefinition  = null;
        // One map shared by every DeploymentBioElement in the loop below, so all bio elements of
        // the unit add to the same collection.
        HashMap  ibrToSerialize = new HashMap();
        // Sticky failure flag: it is only copied from a file element while still false, so once
        // any file or JSP step fails it stays true and the export ends with
        // EXP_EXPORT_DEPLOYMENT_FAILURE_LOG after the loop.
        boolean didExportOfFilesFail = false;
        boolean didCompileJspFail = false;
        // Defaults to true, so JSPs are compiled only when the export definition carries a "do not
        // compile jsps" property that parses to false.
        boolean doNotCompileJSPs = true;
        BioCollection export_elements = null;
        String entryName = null;
        String exportDefinitionId = null;
        // Collects "substituted path/file name" strings for Module and Patch_Module file elements;
        // the JSP compile step below works on this list.
        ArrayList modules = new ArrayList();
        HashMap deploymentPropertyMap = new HashMap();


        try {
            // Setup the UOWs and bio services to be used for this export process
            bc = DeploymentUtil.getBioService();
            uow = DeploymentUtil.getUOW(bc);
            logbc = DeploymentUtil.getBioService();
            loguow = DeploymentUtil.getUOW(logbc);

            // Now retrieve any bios corresponding to the method call that passes the deployment name.
            // These represent the Export Definitions used to create the deployment unit
            if ( isQuotableLiteral(deploymentName) ) {
                Query exportDefinitionQuery = new Query("meta_export_definition", "meta_export_definition.name='" + deploymentName + "'", null);

                BioCollection exportDefinitionCollection = uow.findByQuery(exportDefinitionQuery);
                // If several definitions share the name, the first element of the result is used.
                if ( exportDefinitionCollection.size() > 0 ){
                	exportDefinition = exportDefinitionCollection.elementAt(0);
                }
            }
            // No matching definition: a failure log with element count -1 is created and an entry
            // written before throwing, so the failure is recorded in the deployment log as well as
            // the exception.
            if (exportDefinition == null) {

                //Log this error in the log bio and write it to the log file
            	if( adminServiceLog.isInfoEnabled() )
            	{
            		adminServiceLog.info("LOG_EXPORT_DEPLOYMENT_START_LOG", "Beginning Deployment -- Type: {0},  Deployment Unit Name: {1}",
            							SuggestedCategory.DEPLOYMENT , new Object[] {"Export", deploymentName });
            	}

                // The returned bio is kept in logBio and passed to every later createLog and
                // writeToLog call for this export.
                logBio =
                    DeploymentLogging.createLog(null, logBio, loguow, "deployment_log_type", "Export",
                                                "deployment_log_status", "Failure", deploymentName, -1);

                DeploymentLogging.writeToLog(logBio, deploymentName, "Deployment",
                                             "Failure", "EXP_DEPLOYMENT_EXPORT_INVALID_DEPLOYMENT_NAME",
                                             "Error on Exporting Deployment Unit  {0} , does not have a  valid Export Definition",
                                             new Object[] {deploymentName },
                                             null, Metadata.getInstance().getCurrentEnvironment(), null);
                throw new ExportDeploymentException("EXP_DEPLOYMENT_EXPORT_INVALID_DEPLOYMENT_NAME",
                                                    "Error on Exporting Deployment Unit  {0} , does not have a  valid Export Definition",
                                                    new String[] {deploymentName});
            }


            exportDefinitionId = exportDefinition.getString("export_definition_id");
            // Built from meta_property_value bios whose object_id is this definition's id, keyed
            // by parameter name.
            deploymentPropertyMap = populateDeploymentPropertyMapInExport(exportDefinition);

            if( deploymentPropertyMap != null )
            {
            	Object tempPropValue = deploymentPropertyMap.get("do not compile jsps");
            	// Boolean(String) yields true only for "true" in any case. For example "TRUE"
            	// skips compilation, while "yes" or "false" turns compilation on; an absent
            	// property keeps the default true.
            	doNotCompileJSPs = (tempPropValue!=null)?new Boolean((String) tempPropValue).booleanValue():true;
            }

            // Now get the export elements associated with the export definition
            // The record of all the bios that make up the deployment unit
            export_elements = (BioCollection) exportDefinition.get("export_elements__export_definition_id");


            // Check if the export elements are defined or not
            if ( export_elements == null || export_elements.size() <= 0) {

                //Log this error in the log bio and write it to the log file

                //log the start of Export

                if ( adminServiceLog.isInfoEnabled() ) {
                    adminServiceLog.info("LOG_EXPORT_DEPLOYMENT_START_LOG",
                                         "Beginning Deployment -- Type: {0},  Deployment Unit Name: {1}", SuggestedCategory.DEPLOYMENT,
                                         new String[] {"Export",
                                                       deploymentName });
                }


                logBio =
                    DeploymentLogging.createLog(null, logBio, loguow, "deployment_log_type", "Export",
                                                "deployment_log_status", "Failure", deploymentName, export_elements != null ? export_elements.size() : -1);

                DeploymentLogging.writeToLog(logBio, deploymentName, "Deployment",
                                             "Failure", "EXP_DEPLOYMENT_EXPORT_CONTAINS_NO_ELEMENTS",
                                             "Error on Exporting Deployment Unit {0} , does not have any elements to export",
                                             new Object[] {deploymentName },
                                             null, Metadata.getInstance().getCurrentEnvironment(), null);

                throw new ExportDeploymentException("EXP_DEPLOYMENT_EXPORT_CONTAINS_NO_ELEMENTS",
                                                    "Error on Exporting Deployment Unit {0} , does not have any elements to export",
                                                    new String[] {deploymentName});

            }

            // Re-sorts the elements by list_order so processing follows it; elements stored in the
            // order 3, 1, 2 are handled as 1, 2, 3.
            export_elements = export_elements.filter(new Query("meta_export_element", null,"meta_export_element.list_order ASC"));

            // This is the Export Outputstream to which the jar would be written
            ByteArrayOutputStream inMemoryJar = new ByteArrayOutputStream();
            // This jar file should have a manifest to identify the different entries of the files
            // get the existing manifest and entry mapping to update or to create from scratch
            Map manifestEntriesMap = new HashMap();
            // create the jar file with the manifest
            jarStream = JarUtil.createJar(inMemoryJar, manifestEntriesMap, JarOutputStream.DEFLATED);

            // Serialize the export elements to the output stream
            //Create the serializer and serialize objects.
            ObjectSerializer serializer = new ObjectSerializer();
            // Applies the globally configured attribute suppression or inclusion to the serializer
            // before anything is serialized.
            XMLSerializerConfig.doGlobalSuppressionOrInclusion(uow, serializer);
            // The assumption here is that the bios are being arranged as per the list order
            serializer.setSortAttr("meta_export_element",new BioXMLBridge.BioComparator("list_order"));
            serializer.setSortAttr("export_elements__export_definition_id",new BioXMLBridge.BioComparator("list_order"));

            adminServiceLog.info("LOG_EXPORT_DEPLOYMENT_START_LOG",
                                 "Beginning Deployment -- Type: {0},  Deployment Unit Name: {1}", SuggestedCategory.DEPLOYMENT,
                                 new Object[] {"Export", deploymentName });

            // The log for the export now records how many elements are about to be processed.
            logBio = DeploymentLogging.createLog(null,logBio, loguow, "deployment_log_type", "Export", null, null, deploymentName, export_elements.size());
            try {
                // loop through the export elements and process them
                // Serialize the Bio and the file with the path
                for ( int i = 0; i < export_elements.size(); i++) {
                    // Each element is checked for a bio, a module and a file child in that order;
                    // only the first non-null one is processed, and an element with none of them
                    // is skipped without a log entry.
                    Bio element = export_elements.elementAt(i);
                    Bio exportBioElement = (Bio)element.get("export_bio_element__export_element_id");
                    Bio exportModuleElement = (Bio)element.get("export_module_element__export_element_id");
                    Bio exportFileElement = (Bio)element.get("export_file_element__export_element_id");
                    if ( exportBioElement != null ) {

                    	// The bio element serializes its bios straight into jarStream and adds to
                    	// the shared ibrToSerialize map.
                    	DeploymentBioElement dbe = new DeploymentBioElement( exportBioElement, uow, logBio,serializer, ibrToSerialize, jarStream);
                        dbe.processExportBioElement();

                    } else if ( exportModuleElement != null ) {

                    	// Built with no arguments, so this element receives neither the export
                    	// element, the unit of work nor the jar stream.
                    	DeploymentModuleElement dme = new DeploymentModuleElement();
                        dme.processExportModuleElement();

                    } else if ( exportFileElement != null ) {

                    	//Module files are collected so that their jsps can be compiled
                        Bio exportFileType = (Bio)exportFileElement.get("export_file_type__export_file_type_id");
                        String type = (String)exportFileType.get("name");
                        String moduleFileName = null;
                        String moduleFilePath = null;
                        // Module and Patch_Module are matched case-insensitively; the path goes
                        // through DeploymentUtil.filePathSubstitution before the file name is
                        // appended.
                        if("Module".equalsIgnoreCase(type) || "Patch_Module".equalsIgnoreCase(type)){
                        	moduleFileName = (String) exportFileElement.get("file_name");
							moduleFilePath = (String) exportFileElement.get("file_path");
							if ((moduleFilePath != null) && (moduleFileName != null)) {
								modules.add(DeploymentUtil.filePathSubstitution(moduleFilePath) + "/" + moduleFileName);
							}
                        }
                        // Writes the file into the jar; its action properties become readable
                        // through getFileActionPropertyValue once this has run.
                        DeploymentFileElement dfe = new DeploymentFileElement( exportFileElement, uow, logBio, serializer, jarStream, exportDefinitionId);
                        dfe.processExportFileElement();
                        // A missing "hasmobileclients" property counts as true. Any other value
                        // than "true" removes the module just added, so its JSPs are not compiled;
                        // for example "false" drops it from the list.
                        String hasMobileClientProperty = dfe.getFileActionPropertyValue("hasmobileclients");
                        boolean hasMobileClients = (hasMobileClientProperty!=null)?new Boolean(hasMobileClientProperty).booleanValue():true;
                        if(!hasMobileClients){
                            if ((moduleFileName != null) && (moduleFilePath != null)) {
                                modules.remove(DeploymentUtil.filePathSubstitution(moduleFilePath) + "/" + moduleFileName);
                            }
                        }
                        // Keeps the first failure; a later successful file does not clear it.
                        if ( !didExportOfFilesFail ) {
                        	didExportOfFilesFail = dfe.didExportOfFileFail();
                        }
                    }
                }
                // To create jsp jar and it also adds it into main jar
                 if(!modules.isEmpty() && !doNotCompileJSPs && !didCompileJspFail){
                		// The compiled output is written into the same jarStream as the other
                		// entries; no batch-load module list is passed on export.
                		DeploymentFormElement dfe = new DeploymentFormElement(deploymentName, uow, modules, null, jarStream);
                		try {
                		   dfe.processExportFormElements(exportDefinitionId);
                		} catch (ExportDeploymentException ede) {
                		   adminServiceLog.error( "EXP_FAILED_COMPILING_JSP_FOR_JBOSS_DURING_EXPORT", "Failed compiling jsp's for jboss during export", ede);
                   	       if(!doNotCompileJSPs){
                   	          didCompileJspFail = true;
                		   }
                   	       didExportOfFilesFail = true;
    		            }
                		// Without an exception the element's own compile status decides both
                		// flags.
                		if ( !didExportOfFilesFail ) {
                		   didExportOfFilesFail = dfe.didCompileOfJSPFail();
                		   if(!doNotCompileJSPs){
                		   	   didCompileJspFail = dfe.didCompileOfJSPFail();
                		   }
                		}

                   }
                // Now finally add the export Definition at the end
                // The manifest entry has to be prefixed with "manifest" to be put in the manifest directory
                entryName = "manifest/meta_export_definition.xml";
                // The definition is serialized as XML and stored as its UTF-8 bytes.
                JarUtil.addEntryAsBytes(jarStream, entryName, serializer.serializeThrowExceptions(exportDefinition).getBytes("UTF-8"));
            } catch ( ExportDeploymentException ede ) {
                // write to the log here to indicate that there is an error
                if ( adminServiceLog.isInfoEnabled() ) {
                   adminServiceLog.error("LOG_EXPORT_DEPLOYMENT_FAILURE_LOG",
                                         "Failed Exporting deployment unit, Please check deployment logs using Studio for more details--  Deployment Unit Name: {0}",
                                         SuggestedCategory.DEPLOYMENT, new String[] {deploymentName });
                }
                didExportOfFilesFail = true;
                throw new ExportDeploymentException("EXP_FAILED_EXPORTING_DEPLOYMENT_UNIT", "Failed exporting deployment unit -- Name: {0} ", ede, new Object[] { deploymentName });
            }
            // File or compile failures end the export here, after the jar is complete but before
            // the success status is recorded.
            if ( didExportOfFilesFail ) {
                throw new ExportDeploymentException("EXP_EXPORT_DEPLOYMENT_FAILURE_LOG", "Failed Exporting deployment unit, Please check deployment logs using Studio for more details  --  Deployment Unit Name: {0}", new String[] {deploymentName });
            }
            // Marks the export log as Success with the processed element count; the same log bio
            // is updated, so the returned value is not needed.
            DeploymentLogging.createLog(null,logBio,loguow, "deployment_log_type", "Export", "deployment_log_status", "Success",deploymentName, export_elements.size());
            if(!modules.isEmpty() && !doNotCompileJSPs && !didCompileJspFail){
              DeploymentLogging.writeToLog(logBio, deploymentName, "Deployment", "Success","LOG_MAKEJSP_DURING_EXPORT_ON_MAIN_SERVER_SUCCEEDED",
    	                   "Makejsp for modules included in deployment unit {0} during export process was successful", new Object[]{deploymentName}, null, Metadata.getInstance().getCurrentEnvironment(), null);
            }
            // Now log the ending of the Export
            if ( adminServiceLog.isInfoEnabled() ) {
                          adminServiceLog.info("LOG_EXPORT_DEPLOYMENT_SUCCESS_LOG",
                                               "Completed Export of Deployment Unit Successfully --  Deployment Unit Name: {0}",
                                               SuggestedCategory.DEPLOYMENT, new String[] {deploymentName });
            }
            // Saved before the log bio is serialized into manifest/e_export_log.xml, the entry
            // importLogs reads when the unit is imported.
            loguow.save();
            // The manifest entry has to be prefixed with "manifest" to be put in the manifest directory
            entryName = "manifest/e_export_log.xml";
            JarUtil.addEntryAsBytes(jarStream, entryName, serializer.serializeThrowExceptions(logBio).getBytes("UTF-8"));
            // Closing the jar stream writes the jar's final structures into inMemoryJar, so
            // toByteArray must come after close to return a complete archive.
            jarStream.flush();
            jarStream.close();
            byte[] jar=inMemoryJar.toByteArray();

            return jar;
        } catch (Exception t) {
            // An ExportDeploymentException is rethrown as it is; any other exception is wrapped as
            // EXP_ADMIN_EXPORT_ERROR.
            ExportDeploymentException e =
                    t instanceof ExportDeploymentException ? (ExportDeploymentException) t
                            : new ExportDeploymentException("EXP_ADMIN_EXPORT_ERROR",
                                    "Error on Export Deployment Service.", t);
            // If the log bio exists, the failure is written into it and its status set to Failure,
            // with a separate makejsp entry when compilation was the cause; if logging itself
            // fails, a generic export failure is thrown instead.
            if(logBio !=null)
            {
                try {
                    DeploymentLogging.writeToLog(logBio,deploymentName,"Deployment",e,Metadata.getInstance().getCurrentEnvironment(), null);
                    DeploymentLogging.createLog(null,logBio,loguow, "deployment_log_type", "Export", "deployment_log_status", "Failure",deploymentName, export_elements != null ? export_elements.size() : -1);
                    if( !modules.isEmpty() && !doNotCompileJSPs && didCompileJspFail ){
                       DeploymentLogging.writeToLog(logBio, deploymentName, "Deployment", "Failure",
          		               "LOG_MAKEJSP_DURING_EXPORT_ON_MAIN_SERVER_FAILED", "Makejsp for modules included in deployment unit {0} during export process failed, please check the epny.log4j file",
          			           new Object[] {deploymentName },
          			           null, Metadata.getInstance().getCurrentEnvironment(), null);
                    }
                    throw e;
                } catch(EpiException ee) {
                    adminServiceLog.error(ee);
                    if ( adminServiceLog.isInfoEnabled() ) {
                        adminServiceLog.info("LOG_EXPORT_DEPLOYMENT_FAILURE_LOG",
                                             "Failed Exporting deployment unit, Please check deployment logs using Studio for more details--  Deployment Unit Name: {0}",
                                             SuggestedCategory.DEPLOYMENT, new String[] {deploymentName });
                    }
                    throw new ExportDeploymentException("EXP_EXPORT_DEPLOYMENT_FAILURE_LOG", "Failed Exporting deployment unit, Please check deployment logs using Studio for more details  --  Deployment Unit Name: {0}", new String[] {deploymentName });
                }
            }
            throw e;
        } finally {
            // Runs on every path, so failure entries added in the catch block are persisted. A log
            // save failure here throws and replaces any exception already on its way out.
            if(logbc!= null) {
                if(loguow!=null) {
                    try {
                        loguow.save();
                    }
                    catch (EpiDataException e) {
                        adminServiceLog.error(e);
                        if ( adminServiceLog.isInfoEnabled() ) {
                            adminServiceLog.info("LOG_EXPORT_DEPLOYMENT_FAILURE_LOG",
                                                 "Failed Exporting deployment unit, Please check deployment logs using Studio for more details--  Deployment Unit Name: {0}",
                                                 SuggestedCategory.DEPLOYMENT, new String[] {deploymentName });
                        }
                        throw new ExportDeploymentException("EXP_EXPORT_DEPLOYMENT_FAILURE_LOG", "Failed Exporting deployment unit, Please check deployment logs using Studio for more details  --  Deployment Unit Name: {0}", new String[] {deploymentName });
                    }

                }
                // Each bio service is cleaned up after its unit of work has been saved.
                logbc.cleanup();
            }
            if(bc !=null)
                bc.cleanup();
            if ( jarFile != null ) {
                jarFile.delete();
            }
        }
    }

    /**
     * @param username  - The user name of the user intended to perform import
     * @param password  - The password of the user intended to perform import
     * @throws ImportDeploymentException
     */
    public void importDeployment(String username, String password) throws ImportDeploymentException {

        // Validates the credentials, then applies every pending deployment unit for this machine
        // with the server running.
        try {
            validateUser(username, password);
        } catch (DeploymentException de) {

            ImportDeploymentException ide =
                new ImportDeploymentException("EXP_VALIDATION_FAILED_DURING_IMPORT_FOR_USER_PASSWORD",
                                              "User Non Validated for Import for user {0} and password {1}",
                                              new Object[] {username, "****" });
            adminServiceLog.error(de);
            throw ide;
        }
        // false selects the running-server mode, where each pending server bio is applied through
        // importDeployment(Bio).
        importAppliedDeploymentUnits(false);

    }

    /**
     * @param ssoToken - The ssoToken of the user intended to perform import
     * @throws ImportDeploymentException
     */
    public void importDeployment(String ssoToken) throws ImportDeploymentException {

        // Same flow as the username variant but authenticated by SSO token.
        try {
            validateUserWithToken(ssoToken);
        } catch (DeploymentException de) {

            ImportDeploymentException ide =
                new ImportDeploymentException("EXP_VALIDATION_FAILED_DURING_IMPORT_FOR_SSOTOKEN",
                                              "User Non Validated for Import for ssotoken {0}",
                                              new Object[] {ssoToken});
            adminServiceLog.error(de);
            throw ide;
        }
        importAppliedDeploymentUnits(false);
    }
    /**
     * Picks, from the unit's deployment server collection, the server bio whose machine_name
     * equals this machine's name; the first match is returned.
     */
    public Bio getServerBio(Bio deploymentUnitBio) throws DeploymentException {
    	Query serverFilterQuery =
            new Query("e_deployment_server", "e_deployment_server.machine_name='" +
                      AdminServiceConstants.MACHINE_NAME + "'", null);
        Bio deploymentServerBio = null;
		try {
			BioCollection deploymentServerBioCollection =
			    (BioCollection)deploymentUnitBio.get("e_deployment_servers__e_deployment_unit_id");
			deploymentServerBio = deploymentServerBioCollection.filterFirst(serverFilterQuery);
			return deploymentServerBio;
        } catch(EpiDataException ede) {
			adminServiceLog.error(ede);
			throw new DeploymentException("EXP_FAILED_TO_RETRIVE_DEPLOYMENT_SERVER_BIO_FROM_DEPLOYMENT_UNIT_BIO", "Failed to retrive deployment server bio from deployment unit bio ", ede);
		}
    }
    /**
     * Fetches the unit bio in its own unit of work, finds this machine's server bio and applies
     * it. The bio service is cleaned up only after the apply returns.
     */
    public void importDeployment(BioRef deploymentUnitBioRef) throws ImportDeploymentException {
    	BioService bs = null;
    	UnitOfWork uow = null;
    	try {
    		bs = DeploymentUtil.getBioService();
    		uow = DeploymentUtil.getUOW(bs);

            Bio deploymentUnitBio = uow.fetchBio(deploymentUnitBioRef);

            Bio deploymentServerBio = getServerBio(deploymentUnitBio);

    	    importDeployment(deploymentServerBio);
    	} catch(EpiException ee) {
    		adminServiceLog.error(ee);
			throw new ImportDeploymentException("EXP_FAILED_TO_IMPORT_DEPLOYMENT_UNIT_WITH_REF", "Failed to import the deployment unit with BioRef : {0}", ee ,new Object[]{deploymentUnitBioRef});
    	} finally {
    		if( bs != null ) {
    			bs.cleanup();
    		}
    	}
    }

    /**
     * Applies one deployment unit while the server runs. It reads the unit's flags, imports the
     * manifest to get the export definition's key, and imports the export log. If the unit needs a
     * server stop that this server has not applied yet, it logs instructions and returns early.
     * Otherwise it processes the ordered export elements aimed at this environment, replays dbl/
     * entries into metadata, and records success or failure. Work is split across several units of
     * work: the server bio's own, serializeuow for manifest bios, serializeoperuow for logs,
     * logUow for the apply log, and exceptionuow for resetting the apply flag after a failure.
     */
    public void importDeployment(Bio deploymentServerBio) throws ImportDeploymentException {

        Connection conn = null;
        BioService logbs = null;
        BioService exceptionbs = null;
        UnitOfWork uow = null;
        UnitOfWork logUow = null;
        UnitOfWork exceptionuow = null;
        UnitOfWork serializeuow = null;
        UnitOfWork serializeoperuow = null;
        Bio logBio = null;
        File jarFile = null;
        MetadataForChanges writeMeta = null;
        HashMap jarEntries = null;
        // Shared by the manifest import and by the bio and file elements; getLastPK is read right
        // after the manifest import, before other deserializations change it.
        ObjectDeserializer deserializer = new ObjectDeserializer();
        // This object is used for the Deserialization of the logs obtained from the DeploymentUnit
        ObjectDeserializer logDeserializer = new ObjectDeserializer();
        Bio deploymentUnitStorageBio = null;
        Bio exceptionDeploymentUnitStorageBio = null;
        IDeploymentUnit du = null;
        boolean executeImport = false;
        boolean serverStoppingRequired = false;
        boolean hasSharedInCluster = false;
        boolean serverStoppingApplied = false;
        String deploymentName = null;
        boolean didImportOfFilesFail = false;
        boolean sharedInClusterApplied = false;
        byte[] deploymentUnit = null;
        InputStream deploymentUnitStream = null;
        BioRef deploymentUnitBioRef = null;
        boolean isSliceDeploymentUnit = false;
        boolean isSyncDeploymentUnit = false;
        File deploymentUnitFile = null;
        boolean isMobile = false;

		try {
			//disable Sync for this thread
			if(syncMgr != null ) {
			    ((SyncTransactionManagerProxyService)syncMgr).disableTransactionManagerForCurrentThread();
			}
            // Mobile servers take different branches below: they write the JVM spawn flag and pass
            // the unit file to bio elements.
            isMobile = SyncMetadataUtils.isMobile(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());

            DeploymentUtil.setDeploymentMode(ctx, uow,false);
			// The server bio's own unit of work; is_success and the unit's flags set below are
			// persisted through it.
			uow = deploymentServerBio.getUnitOfWork();
			XMLDeserializerContext bioXmlDeserContext = new XMLDeserializerContext(uow);

			//UnitOfWork used for deserializing bios that will never be cached
			//such as logs and deployment units - only the server settings must be
			//placed into the general cache so they can be cleaned up
			serializeuow = DeploymentUtil.getUOWForSerialization(null);
			serializeoperuow = DeploymentUtil.getUOWForSerialization(null);


			logbs = DeploymentUtil.getBioService();
			logUow = DeploymentUtil.getUOW(logbs);

			//UOW to be used for exception handling to avoid null pointer exceptions.
		    exceptionbs = DeploymentUtil.getBioService();
		    exceptionuow = DeploymentUtil.getUOW(exceptionbs);

		    // initialize the connection here
		    conn = DBFactory.getInstance().getConnectionForApplication(AdminServiceConstants.applicationName);
		    conn.setAutoCommit(false);

		    deploymentUnitStorageBio = (Bio)deploymentServerBio.get("e_deployment_unit__e_deployment_unit_id");

		    deploymentUnitBioRef = deploymentUnitStorageBio.getBioRef();

			// The copy is fetched before any changes so the catch block has a separate bio to
			// reset apply_deployment_unit on.
			exceptionDeploymentUnitStorageBio = (exceptionuow != null && deploymentUnitBioRef != null)? exceptionuow.fetchBio(deploymentUnitBioRef) : null;

		    deploymentName = deploymentUnitStorageBio.getString("deployment_name");
            if(deploymentName != null){
              // Case-insensitive match on the two special names: they are read as a stream into a
              // unit file instead of bytes, and jarEntries stays null for them, so log import, the
              // element count and the dbl/ replay are skipped.
              isSliceDeploymentUnit = deploymentName.equalsIgnoreCase("SLICER DEPLOYMENT UNIT");
              isSyncDeploymentUnit = deploymentName.equalsIgnoreCase("UPTODATE_SYNC");
            }
            if(!isSliceDeploymentUnit && !isSyncDeploymentUnit){
               deploymentUnit = (byte[]) deploymentUnitStorageBio.get("e_content_data__deployment_content");
               if (deploymentUnit != null) { 
                  // For byte content, jarEntries maps each jar entry name to its bytes.
                  du = new DeploymentUnit(deploymentUnit,false);
                  jarEntries = du.getDeploymentJarContents();
               }
            } else {
               deploymentUnitStream = (InputStream) deploymentUnitStorageBio.get("e_content_data_stream__deployment_content");
               du = new DeploymentUnit(deploymentUnitStream,null,deploymentName);
               deploymentUnitFile = du.getDeploymentUnitFile();
            }

	        // These flags are stored as integers with 1 meaning true; a null attribute fails the
	        // Integer unboxing with NullPointerException, which the catch block reports as an
	        // apply failure.
	        serverStoppingRequired = (((Integer)deploymentUnitStorageBio.get("server_stopping_required")).intValue() ==1);
		    hasSharedInCluster = ((Integer)deploymentUnitStorageBio.get("has_shared_in_cluster")).intValue() == 1;
		    serverStoppingApplied = ((Integer)deploymentServerBio.get("server_stopping_applied")).intValue() == 1;
		    sharedInClusterApplied = ((Integer)deploymentUnitStorageBio.get("shared_in_cluster_applied")).intValue() == 1;

		    //Use this XMLDeserializerContext in the new UOW
		    XMLDeserializerContext xmlDeserContext = new XMLDeserializerContext(serializeuow);
		    // Manifest bios go through serializeuow and log bios through serializeoperuow, so each
		    // set is saved by its own unit of work.
		    XMLDeserializerContext logXmlDeserContext = new XMLDeserializerContext(serializeoperuow);
            // Import the manifest that has the export definitions and program flow
            // This might be needing some validations as to whether this manifest has all the files or not
            //Error handling if the de-serialized bio cannot be imported
            //Import the manifest first which would result in the return of the Export Definition Primary Key
            if(!isSliceDeploymentUnit && !isSyncDeploymentUnit){
              DeploymentUtil.importManifest(jarEntries, deserializer, xmlDeserContext, false);
            } else {
              DeploymentUtil.importManifest(null,deploymentUnitFile, deserializer, xmlDeserContext, false);
            }
            // The manifest import ends with the export definition, so the last key deserialized is
            // the definition id; it must be read before any other deserialization.
            String definitionId = deserializer.getLastPK();

            //Now import the manifest that has the logs ..
            //One should read the top most log
            //log should be sorted by list order to get the error if any.
            if(jarEntries != null ){
                // Only units with in-memory jar entries carry an export log to import.
                importLogs(logUow,jarEntries, logDeserializer, logXmlDeserContext,false,du.getDeploymentUnitName(),deploymentUnitStorageBio);
            }

            // Retrieve the last PK added by the deserializer when deploying the export definition XML  files in the first entry of the import files
            PrimaryKey pk = new PrimaryKey("meta_export_definition");
            pk.addAttrValue("export_definition_id", definitionId);
            Bio exportDefinition =
                xmlDeserContext.getBioForPrimaryKey(pk);

			// First phase of a two-phase apply: a unit that needs a server stop, on a server where
			// that stop phase has not run, stops here. importDeploymentNoServer sets
			// server_stopping_applied when it succeeds, and a later call then gets past this
			// check. On mobile the spawn flag files are written first.
			if (serverStoppingRequired && !serverStoppingApplied) {
				if (isMobile) {
					setDeploymentJVMSpawnFlag();
				}
			    adminServiceLog.info(
	            	"LOG_APPLYING_DEPLOYMENT_UNIT_NEEDS_SERVER_RESTART",
	            	"*****************************************************************    To Applying the deployment unit : {0} do the following : 1) Stop the application server2) Run the command line utility - ApplyDeployment (with no arguments) *****************************************************************  ",
	            	null,
	            	new Object[] { deploymentName });
			    // Only the log unit of work and the log deserialization unit of work are saved
			    // before returning; uow and serializeuow are not saved on this path.
			    logUow.save();
			    serializeoperuow.save(); //Save these changes.
			    return;
			}

            // The processed-element count is the jar entry count minus 2, for example 12 entries
            // give 10; units without jar entries record 0.
            logBio = DeploymentLogging.createLog(deploymentUnitStorageBio, logBio, logUow, "deployment_log_type", "Apply", null, null, deploymentName,jarEntries!= null? jarEntries.size() - 2:0);
            if( adminServiceLog.isInfoEnabled() )
            {
                adminServiceLog.info("LOG_START_APPLYING_DEPLOYMENT",
                                     "Beginning Applying Deployment Unit  --  Deployment Unit Name: {0}",
                                     SuggestedCategory.DEPLOYMENT , new String[] {deploymentName});
            }
			/*
			Commit the changes made up to this point so we dont remove the Deployment Server Bio
			that determines whether we are allowed to import the DU.
			*/
            uow.save();
            serializeuow.save();
            // Only the streaming units read their parameter property values at this point.
            if(isSliceDeploymentUnit || isSyncDeploymentUnit){
              ((DeploymentUnit)du).populateParameterPropertyValueMap();
            }
            if ( exportDefinition != null ) {

                //The export definition needs to be queried out again to make sure that the changes are placed in the right cache uow
                //Otherwise there would be a stale cache. .. change this later so that the caching would use the same UOW instance
                String primaryKey =(String)pk.getAttrValue("export_definition_id");
                // The definition id is placed in quotes in the query text and elements are fetched
                // again through serializeuow.
                Query exportElements = new Query("meta_export_element", "meta_export_element.export_definition_id='" + primaryKey + "'", null);

                // Now get the export elements associated with the export definition
                // The record of all the bios that make up the deployment unit
                BioCollection elements = serializeuow.findByQuery(exportElements);
    			// Re-sorted by list_order so elements are applied in the order the export defined.
    			elements = elements.filter(new Query("meta_export_element", null,"meta_export_element.list_order ASC"));

                // Retrieve the export bios that refer to the deployment unit bios
                // loop through the export elements and process them
                // Serialize the Bio and the file with the path

                for ( int i = 0; i < elements.size(); i++) {
                    Bio element = elements.elementAt(i);
                    Bio bioElement = element.getBio("export_bio_element__export_element_id");
                    Bio fileElement = element.getBio("export_file_element__export_element_id");
                    // Passed to the bio element together with the element bio.
                    String listOrder = element.getString("list_order");
					DeploymentManifest manifest = new DeploymentManifest();
					DeploymentManifest.ManifestElement manifestElement = manifest.new ManifestElement(element);
                    ArrayList targetEnvironments = manifestElement.getTargetEnvironments();
                    ArrayList serverEnvironments = manifestElement.getServerEnvironments();
                    // An element with no target environments applies everywhere; otherwise
                    // checkifTargetedToCurrentEnvironment decides using its target and server
                    // environments. The flag is set again for every element.
                    if(targetEnvironments != null && targetEnvironments.size() > 0){
                      executeImport = DeploymentUtil.checkifTargetedToCurrentEnvironment(targetEnvironments,serverEnvironments);
                    } else {
					  executeImport = true;
					}
					if(executeImport){
					   // Bio elements are skipped once shared_in_cluster_applied is 1 on the unit,
					   // so a unit shared in a cluster imports its bios only on its first
					   // successful apply; file elements still run and receive that flag.
					   if ( bioElement != null && !sharedInClusterApplied){

							DeploymentBioElement dbe = new DeploymentBioElement(bioElement, serializeuow, logBio,deserializer,bioXmlDeserContext,listOrder);
						    // On mobile the bio element also receives the unit file in addition to
						    // the jar entries.
						    if (isMobile) {
								dbe.processImportBioElement(jarEntries, du.getDeploymentUnitFile());
							} else {
								dbe.processImportBioElement(jarEntries);
							}

					    } else if ( fileElement != null )  {
                            // false selects the running-server mode of the file element; the
                            // stopped-server apply passes true.
                            boolean onlyServerStoppedFiles=false;
							DeploymentFileElement deploymentFileElement = new DeploymentFileElement(fileElement, serializeuow, logBio, deserializer, du, manifestElement, sharedInClusterApplied);
							deploymentFileElement.processImportFileElement(onlyServerStoppedFiles);
							// Sticky failure flag, copied only while still false.
							if( !didImportOfFilesFail ){
	                          didImportOfFilesFail = deploymentFileElement.didImportOfFileFail();
							}
                        }
                    }

                }
            }
			// Entries under dbl/ carry expression XML. The metadata objects are created once, on
			// the first such entry: refreshed read metadata, a SYSTEMIBR module, and writeMeta
			// bound to conn. They are reused for every later entry and written by writeMeta.update
			// at the end.
			if(jarEntries != null) {
					//Save Bios from IBR.				
					XMLGUIDMapper xmlGuidMapper = null;
					Metadata readMeta = null;
					
					String dblDirectory = "dbl/";
					for (Iterator it = jarEntries.keySet().iterator(); it.hasNext();) {
							String jarEntry = (String) it.next();
							if (jarEntry.startsWith(dblDirectory)) {
								// Entry bytes are decoded as UTF-8 before being parsed into a DOM
								// document.
								String jarEntryContents = new String((byte[]) jarEntries.get(jarEntry), "UTF-8");
								if (xmlGuidMapper == null) {
										xmlGuidMapper = new XMLGUIDMapper();
										readMeta = Metadata.getRefreshedMetadata(AdminServiceConstants.applicationName, new Metadata.RefreshInfo(true, true, true, true));
										ApplicationModule appModule = new ApplicationModule(readMeta, "SYSTEMIBR", true);
										writeMeta = MetadataForChanges.getInstance(appModule, readMeta);
										writeMeta.setConnection(conn);
								} 
								Document document = XMLUtil.createDocumentFromString(jarEntryContents);
								Element root = document.getDocumentElement();
								// One XMLGUIDMapper instance is passed for every dbl/ entry of the
								// unit.
								DBLExpression.serializeFromExpressionXML( root, readMeta, writeMeta, xmlGuidMapper);
								DeploymentLogging.writeToLog(logBio, jarEntry, "IBR", "Success", "LOG_IMPORT_DEPLOYMENT_IBR_IMPORT_SUCCESS", "Import of IBR  Succeeded",  null, null,  Metadata.getInstance().getCurrentEnvironment(), null);
	                        }
                    }
                
			}
            // The two saves below persist the cleared apply flag and the failure log before the
            // throw; the catch block then resets the flag again through exceptionuow.
            if (didImportOfFilesFail) {
                //have the flag not set so that we can reapply the deployment unit
                deploymentUnitStorageBio.set("apply_deployment_unit", Boolean.FALSE);
                if ( adminServiceLog.isInfoEnabled() ) {
                    adminServiceLog.info("LOG_APPLY_DEPLOYMENT_FAILURE_LOG",
                                         "Failed to  Apply the Deployment Unit, Please check the logs using admin console for more details --  Deployment Unit Name: {0}",
                                         SuggestedCategory.DEPLOYMENT, new String[] {deploymentName});
                }
			    DeploymentLogging.createLog(deploymentUnitStorageBio, logBio, logUow, "deployment_log_type", "Apply", "deployment_log_status", "Failure",du.getDeploymentUnitName(),jarEntries!= null? jarEntries.size() - 2:0);
				uow.save();
				serializeuow.save();
                throw new ImportDeploymentException("EXP_APPLY_DEPLOYMENT_FAILURE_LOG", "Failed to  Apply the Deployment Unit, Please check the logs using admin console for more details --  Deployment Unit Name: {0}", new Object[] {deploymentName });
            }
			// Once recorded, later applies of this unit skip its bio elements because of the check
			// on sharedInClusterApplied above.
			if (hasSharedInCluster) {
			    deploymentUnitStorageBio.set("shared_in_cluster_applied", Boolean.TRUE);
			}

            if ( adminServiceLog.isInfoEnabled() ) {
                adminServiceLog.info("LOG_APPLY_DEPLOYMENT_SUCCESS_LOG",
                                     "Completed Applying the Deployment Unit Successfully --  Deployment Unit Name: {0}",
                                     SuggestedCategory.DEPLOYMENT, new String[] {deploymentName});
            }
            DeploymentLogging.createLog(deploymentUnitStorageBio,logBio,logUow,"deployment_log_type","Apply","deployment_log_status","Success",deploymentName, jarEntries != null?jarEntries.size() - 2:0);
            // The && is evaluated before the ||: a unit needing no stop is marked successful, and
            // one needing a stop only if the stopped phase already ran. The case where a stop is
            // required but not applied never gets here because it returned earlier.
            if (serverStoppingRequired && serverStoppingApplied || !serverStoppingRequired) {
                deploymentServerBio.set("is_success", Boolean.TRUE);
            }

			// Metadata changes exist only if at least one dbl/ entry was replayed.
			if(writeMeta != null) {

			    writeMeta.update();
			}

            // Both saves come last, so is_success and shared_in_cluster_applied are persisted only
            // when every earlier step completed.
            uow.save();
            serializeuow.save();
		} catch ( Exception e ) {

            try {
				// Uses the copy fetched in exceptionuow. The reset of apply_deployment_unit can
				// then be saved even when uow or serializeuow are in a failed state. Errors here
				// are swallowed so the original failure is the one reported.
				if (exceptionDeploymentUnitStorageBio != null) {
				    exceptionDeploymentUnitStorageBio.set("apply_deployment_unit", Boolean.FALSE);
					exceptionuow.save();
				}
			}
			catch (Exception ee) {}

		    // An ImportDeploymentException passes through unchanged; anything else becomes
		    // LOG_APPLY_DEPLOYMENT_FAILED with the deployment name.
		    ImportDeploymentException ide = e instanceof ImportDeploymentException? 
            (ImportDeploymentException) e: new ImportDeploymentException("LOG_APPLY_DEPLOYMENT_FAILED",
             "Failed Applying deployment unit, Please check the logs using admin console for more details --  Deployment Unit Name: {0}",
              e,new Object[] {deploymentName});

			if (ide != null) {
			    adminServiceLog.error(ide);
			}

			adminServiceLog.error(ide);
			if(logBio !=null) {
			    try {
				    DeploymentLogging.writeToLog(logBio,deploymentName,"Deployment",ide,Metadata.getInstance().getCurrentEnvironment(), null);
                    // The unit bio is fetched again through logUow before the Failure status is
                    // recorded, so the log is linked to a bio from the log's own unit of work.
                    deploymentUnitStorageBio = logUow.fetchBio(deploymentUnitBioRef);
					DeploymentLogging.createLog(deploymentUnitStorageBio, logBio, logUow, "deployment_log_type", "Apply", "deployment_log_status", "Failure",du.getDeploymentUnitName(),jarEntries!= null? jarEntries.size() - 2:0);
				} catch(EpiException ee) {
				    adminServiceLog.error(ee);
				}
			}
            throw ide;
        } finally {
            // Cleanup order: clear deployment mode, save and release the log service, switch sync
            // back on, clean up the exception service, close writeMeta before the connection, then
            // close the two serialization units of work.
            DeploymentUtil.clearDeploymentMode(ctx, uow,false);
            if(logbs!=null) {
                if(logUow != null)
                    try {
                        logUow.save();
                    } catch (EpiDataException e) {
                        adminServiceLog.error(e);
                    }
                logbs.cleanup();
				//re-enable the transaction manager for this thread
				if(syncMgr != null) {
				    ((SyncTransactionManagerProxyService)syncMgr).enableTransactionManagerForCurrentThread();
				}
			}
			if(exceptionbs !=null)
			    exceptionbs.cleanup();
            if (conn != null) {
                if (writeMeta != null) {
                    try {
                        writeMeta.close();
                    } catch (EpiException ee) {
                        adminServiceLog.error(ee);
                    }
                }
                SQLFactory.safeClose(conn);
            }

            if ( jarFile != null ) {
                jarFile.delete();
            }

			if(serializeuow!=null)
			    serializeuow.close();

			if(serializeoperuow!=null)
			    serializeoperuow.close();
        }
    }


    /**
     * Validates credentials, then returns the XML listing of instances of the given bio type.
     */
    public String getInstanceDisplaysAndBioRefs(String username, String password, String bioType, String filterString) throws InstancesDeploymentException
    {

        try {
            validateUser(username, password);
        } catch (DeploymentException de) {
            InstancesDeploymentException ide =
                new InstancesDeploymentException("EXP_VALIDATION_FAILED_DURING_IMPORT_FOR_USER_PASSWORD",
                                              "User Non Validated for Import for user {0} and password {1}",
                                              new Object[] {username, "****"});
            adminServiceLog.error(de);
            throw ide;
        }

        return getInstanceDisplaysAndBioRefs(bioType, filterString);

    }
    /**
     * Token variant of the instance listing; an invalid token is logged and rethrown as
     * InstancesDeploymentException.
     */
    public String getInstanceDisplaysAndBioRefsWithToken(String ssoToken, String bioType, String filterString) throws InstancesDeploymentException
    {

        try {
            validateUserWithToken(ssoToken);
        } catch (DeploymentException de) {
            InstancesDeploymentException ide =
                new InstancesDeploymentException("EXP_VALIDATION_FAILED_DURING_EXPORT_FOR_SSOTOKEN",
                                                 "User Non Validated for Export for ssotoken {0}",
                                                 new Object[] {ssoToken});
            adminServiceLog.error(de);
            throw ide;
        }

        return getInstanceDisplaysAndBioRefs(bioType, filterString);

    }
    /**
     * Finds the meta_bio_class by name and requires exactly one meta_export_bio_info for it. It
     * then serializes every instance matching the chosen filter, limited to the info's display
     * attribute, and returns that XML string.
     */
    public String getInstanceDisplaysAndBioRefs(String bioType, String filterString) throws InstancesDeploymentException
    {
        MetadataAccessManager accessMgr = null;
        BioService bs = null;
        UnitOfWork uow = null;
        try {
            bs = DeploymentUtil.getBioService();
            uow = DeploymentUtil.getUOW(bs);
            Bio bioClass = null;
            // The type name is spliced between single quotes, so a name with an apostrophe skips
            // the query and is reported as not found.
            if ( isQuotableLiteral(bioType) ) {
                Query bioClassQuery = new Query("meta_bio_class", "meta_bio_class.bio_class_name='" + bioType + "'", null);
                BioCollection bioClassCollection = uow.findByQuery(bioClassQuery);
                if ( bioClassCollection.size() > 0 ) {
                	bioClass = bioClassCollection.elementAt(0);
                }
            }
            if ( bioClass == null ) {
                throw new InstancesDeploymentException("EXP_BIO_TYPE_NOT_FOUND", "The requested bio type does not exist.");
            }

            String bioClassId = (String)bioClass.get("bio_class_id");
            Query exportBioInfoQuery = new Query("meta_export_bio_info", "meta_export_bio_info.bio_class_id='" + bioClassId + "'", null);
            BioCollection infos = uow.findByQuery(exportBioInfoQuery);
            // Zero infos and more than one are both rejected.
            if (infos ==null || infos.size() != 1)
            {
                throw new InstancesDeploymentException("EXP_BIO_TYPE_HAS_NO_EXPOR_INFO", "The requested bio type does not have Export Bio Info defined.");
            }
            Bio exportBioInfo = infos.elementAt(0);
            // A null filter uses the info's stored filter_string; SELECT_ALL clears the filter;
            // any other string is used as it is.
            if (filterString == null)
            {
                filterString = (String)exportBioInfo.get("filter_string");
            }
            else if (filterString.equals(SELECT_ALL))
            {
                filterString = null;
            }
            Bio displayAttribute = (Bio)exportBioInfo.get("display_attribute");
            String displayAttributeName = (String)displayAttribute.get("bio_attribute_name");


            //Create the serializer and serialize objects.
            ObjectSerializer serializer = new ObjectSerializer();
            // Limits serialization of this bio type to its display attribute only.
            serializer.setSerAttrList(bioType, new String[] {displayAttributeName});

            return serializer.serializeThrowExceptions(bioType, filterString);

        } catch ( InstancesDeploymentException e )
        {
            adminServiceLog.error(e);
            throw e;
        } catch ( Exception t ) {
            InstancesDeploymentException e =  new InstancesDeploymentException("EXP_BIO_ACCESS_ERROR", "Error on Bio Access Service.", t);
            adminServiceLog.error(e);
            throw e;
        } finally {
            if (accessMgr != null) {
                accessMgr.remove();
            }
            if (bs != null)
                bs.cleanup();
        }
    }


    /**
     * Rejects null or empty credentials, validates them with SSOManager and installs the returned
     * token as the service manager's security handle. The token is returned.
     */
    public String validateUser(String username, String password) throws DeploymentException
    {

        final String adminUsername = null;
        final String adminPassword = null;
        String newSSOToken = null;

        if ( username == null || password == null || username.equals("") || password.equals("") ) {
            DeploymentException de = new DeploymentException("EXP_INVALID_USER_PASSWORD", "Username or Password cannot be null");
            adminServiceLog.error(de);
            throw de;
        }
        // Both constants are null and the inputs are non-empty here, so this condition is true for
        // every call that reaches it and validation always goes through SSOManager.
        if (username == null || !username.equals(adminUsername) || password == null
                || !password.equals(adminPassword)) {
            try {
                newSSOToken = SSOManager.validate(username, password);
            } catch (UserDoesNotExistException udnee) {
                DeploymentException de =
                    new DeploymentException("EXP_INVALID_USER", "Invalid user name given",
                                            udnee);
                adminServiceLog.error(udnee);
                throw de;
            } catch (PasswordInvalidException pie) {
                DeploymentException de =
                    new DeploymentException("EXP_INVALID_PASSWORD", "Invalid user password given",
                                            pie);
                adminServiceLog.error(pie);
                throw de;
            }
            EpnyServiceManagerFactory.getInstance().setSecurityHandle(newSSOToken);
        }
        return newSSOToken;
    }

    /**
     * Like validateUser, but validates a system user and then checks that the user holds the
     * license at the fixed path below; a missing license becomes EXP_INVALID_USERLICENSE.
     */
    public String validateSystemUser(String username, String password) throws DeploymentException
    {

        final String adminUsername = null;
        final String adminPassword = null;
        String newSSOToken = null;

        if ( username == null || password == null || username.equals("") || password.equals("") ) {
          DeploymentException de = new DeploymentException("EXP_INVALID_USER_PASSWORD", "Username or Password cannot be null");
          adminServiceLog.error(de);
          throw de;
        }
        if (username == null || !username.equals(adminUsername) || password == null
                || !password.equals(adminPassword)) {

            try {
               newSSOToken = SSOManager.validateSystemUser(username, password,false,false);
            } catch (UserDoesNotExistException udnee) {
                DeploymentException de =
                    new DeploymentException("EXP_INVALID_USER", "Invalid user name given",
                                            udnee);
                adminServiceLog.error(udnee);
                throw de;
            } catch (PasswordInvalidException pie) {
                DeploymentException de =
                    new DeploymentException("EXP_INVALID_PASSWORD", "Invalid user password given",
                                            pie);
                adminServiceLog.error(pie);
                throw de;
            }
            try {
              String userName= null;
              try {
               userName = SSOManager.getUserID(newSSOToken);
              } catch (EpiInvalidSessionException ivse) {
              	  adminServiceLog.error(ivse);
                  // An invalid session is turned into a license exception so the single catch
                  // below reports both cases the same way.
                  throw new CRBLicenseManagerException(ivse);
              }
              CRBUserLicenseHelper ulh = CRBUserLicenseHelper.getInstance();
              String crbMobileLicense = "/solutions/CRBApps/CRBSalesMobile";
              ulh.getUserLicense(crbMobileLicense, userName);
          } catch (CRBLicenseManagerException boo) {
              DeploymentException de = new DeploymentException("EXP_INVALID_USERLICENSE", "The user does not have a license", boo, new Object[]{username});
              adminServiceLog.error(boo);
              throw de;
          }
            EpnyServiceManagerFactory.getInstance().setSecurityHandle(newSSOToken);
        }
        return newSSOToken;
    }
    /**
     * Returns every role of the user from the SSO role membership set; a null user id returns null
     * without a lookup.
     */
    public String[] getRolesForUser(String userId) throws DeploymentException {

        if (userId != null) {
            try {
                return   SSOManager.getComponentRegistry().getRoleMembershipSet().getAllRolesForUserID(userId);
            }
            catch (InvalidUser iu) {
                DeploymentException de = new DeploymentException("EXP_INVALID_USER", "Invalid user name given", iu);
                adminServiceLog.warn("EXP_INVALID_USER", "Invalid user name given", iu);
                throw de;
            }
            catch (RemoteException  re) {
                DeploymentException de = new DeploymentException("EXP_SERVER_SIDE_EXCEPTION", "Exception on the Server Side", re );
                adminServiceLog.error( "EXP_SERVER_SIDE_EXCEPTION", "Exception on the Server Side", re);
                throw de;
            }
        }
        return null;
    }


    /**
     * Validates the token, installs the validated token as the security handle, and asks the
     * service manager for the profile's users. Session errors surface as ExportDeploymentException
     * typed as DeploymentException.
     */
    public String[] getUsersForProfile(final String ssoToken, final String profileName, final boolean includeSSOUsers) throws DeploymentException {
        EpnyServiceManager mgr = null;
        String newSSOToken = null;
        if( ssoToken == null || profileName == null ) {
          DeploymentException de = new DeploymentException("EXP_INVALID_TOKEN_PROFILENAME", "Token or Profile Name cannot be null");
          adminServiceLog.error(de);
          throw de;
        }
        try {
            newSSOToken = SSOManager.validateToken(ssoToken);
            mgr = EpnyServiceManagerFactory.getInstance();
            mgr.setSecurityHandle(newSSOToken);
            return mgr.getUsersForProfile(profileName,includeSSOUsers);
        } catch ( EpiInvalidSessionException ee ) {
            DeploymentException de = new ExportDeploymentException("EXP_INVALID_TOKEN", "Invalid SSO token given", ee);
            adminServiceLog.warn(de);
            throw de;
        } catch( EpiSessionExpiredException ee ) {
            DeploymentException de = new ExportDeploymentException("EXP_INVALID_SESSION", "Invalid Session", ee);
            adminServiceLog.warn(de);
            throw de;
        }
    }

    /**
     * Same token check and handle setup as getUsersForProfile, then returns the profiles
     * associated with the user id.
     */
    public String[] getAssociatedUserProfilesForUserId(String ssoToken, String userId, boolean allowForOAUserOnly) throws DeploymentException {
        EpnyServiceManager mgr = null;
        String newSSOToken = null;
        if( ssoToken == null || userId == null ) {
            DeploymentException de = new DeploymentException("EXP_INVALID_TOKEN_USERID", "Token or userID cannot be null" );
            adminServiceLog.error( de );
            throw de;
        }
        try {
            newSSOToken = SSOManager.validateToken(ssoToken);
            mgr = EpnyServiceManagerFactory.getInstance();
            mgr.setSecurityHandle(newSSOToken);
            return mgr.getAssociatedUserProfilesForUserId(userId,allowForOAUserOnly);
        } catch ( EpiInvalidSessionException ee ) {
            DeploymentException de = new ExportDeploymentException("EXP_INVALID_TOKEN", "Invalid SSO token given", ee);
            adminServiceLog.warn(de);
            throw de;
        } catch( EpiSessionExpiredException ee ) {
            DeploymentException de = new ExportDeploymentException("EXP_INVALID_SESSION", "Invalid Session", ee);
            adminServiceLog.warn(de);
            throw de;
        }
    }
    /**
     * Same token check and handle setup, then returns the user's roles from the service manager.
     */
    public String[] getOAUserRolesForUserId(String ssoToken, String userId, boolean allowForOAUserOnly) throws DeploymentException {
        EpnyServiceManager mgr = null;
        String newSSOToken = null;
        if( ssoToken == null || userId == null ) {
            DeploymentException de = new DeploymentException("EXP_INVALID_TOKEN_USERID", "Token or userID cannot be null" );
            adminServiceLog.error( de );
            throw de;
        }
        try {
            newSSOToken = SSOManager.validateToken(ssoToken);
            mgr = EpnyServiceManagerFactory.getInstance();
            mgr.setSecurityHandle(newSSOToken);
            return mgr.getOAUserRolesForUserId(userId, allowForOAUserOnly);
        } catch ( EpiInvalidSessionException ee ) {
            DeploymentException de = new ExportDeploymentException("EXP_INVALID_TOKEN", "Invalid SSO token given", ee);
            adminServiceLog.warn(de);
            throw de;
        } catch( EpiSessionExpiredException ee ) {
            DeploymentException de = new ExportDeploymentException("EXP_INVALID_SESSION", "Invalid Session", ee);
            adminServiceLog.warn(de);
            throw de;
        }
    }
    /**
     * Requires only a token; after validation returns every profile known to the service manager.
     */
    public String[] getAllOAProfiles(String ssoToken) throws DeploymentException {
        EpnyServiceManager mgr = null;
        String newSSOToken = null;
        if( ssoToken == null ) {
            DeploymentException de = new DeploymentException("EXP_INVALID_TOKEN_USERID", "Token or userID cannot be null" );
            adminServiceLog.error( de );
            throw de;
        }
        try {
            newSSOToken = SSOManager.validateToken(ssoToken);
            mgr = EpnyServiceManagerFactory.getInstance();
            mgr.setSecurityHandle(newSSOToken);
            return mgr.getAllOAProfiles();
        } catch ( EpiInvalidSessionException ee ) {
            DeploymentException de = new ExportDeploymentException("EXP_INVALID_TOKEN", "Invalid SSO token given", ee);
            adminServiceLog.warn(de);
            throw de;
        } catch( EpiSessionExpiredException ee ) {
            DeploymentException de = new ExportDeploymentException("EXP_INVALID_SESSION", "Invalid Session", ee);
            adminServiceLog.warn(de);
            throw de;
        }
    }   
    /**
     * Returns every role in the SSO role set; an unavailable server is reported under the
     * EXP_INVALID_USER code.
     */
    public String[] getAllSSORoles() throws DeploymentException {
        try {
            return   SSOManager.getComponentRegistry().getRoleSet().getAllRoles(true);
        }
        catch (NoServerAvailableException nsae) {
            DeploymentException de = new DeploymentException("EXP_INVALID_USER", "Invalid user name given", nsae);
            adminServiceLog.warn("EXP_INVALID_USER", "Invalid user name given", nsae);
            throw de;
        }
        catch (RemoteException  re) {
            DeploymentException de = new DeploymentException("EXP_SERVER_SIDE_EXCEPTION", "Exception on the Server Side", re );
            adminServiceLog.error( "EXP_SERVER_SIDE_EXCEPTION", "Exception on the Server Side", re);
            throw de;
        }
    }

    /**
     * Returns the user id for a token, or null for a null token; lookup failures become
     * EXP_INVALID_SSO_TOKEN.
     */
    public String getUserIdFromToken(String ssoToken) throws DeploymentException {
      try {
        if (ssoToken != null) return SSOManager.getUserID(ssoToken);
      } catch (EpiException ee) {
          DeploymentException de = new DeploymentException("EXP_INVALID_SSO_TOKEN", "Invalid SSO Token", ee);
          adminServiceLog.error( "EXP_INVALID_SSO_TOKEN", "Invalid SSO Token", ee);
          throw de;
      }
      return null;
    }

    public String getSharedRoot(){
      return AdminServiceConstants.SHARED_ROOT;
    }

    public String getInstallRoot(){
      return AdminServiceConstants.INSTALL_ROOT;
    }
	/**
	 * Returns the single stored unit named SLICER DEPLOYMENT UNIT or UPTODATE_SYNC, or null if
	 * there is none; finding two or more raises
	 * EXP_TWO_UP_TO_DATE_DEPLOYMENT_UNITS_CANNOT_COEXIST.
	 */
	public Bio getUpToDateDeploymentUnit() throws DeploymentException {
		UnitOfWork uow = null;
		BioService bs = null;
		try {
			bs = DeploymentUtil.getBioService();
			uow = DeploymentUtil.getUOW(bs);
			BioCollection deploymentUnitStorageCollection = null;
			Query deploymentUnitQuery = new Query("e_deployment_unit","e_deployment_unit.deployment_name IN( 'SLICER DEPLOYMENT UNIT', 'UPTODATE_SYNC' ) ", null);
			if (uow != null ) {
				deploymentUnitStorageCollection = uow.findByQuery(deploymentUnitQuery);
			}
			if ( deploymentUnitStorageCollection != null && deploymentUnitStorageCollection.size() > 0 ) {
				if ( deploymentUnitStorageCollection.size() != 1 ) {
					DeploymentException de = new ExportDeploymentException("EXP_TWO_UP_TO_DATE_DEPLOYMENT_UNITS_CANNOT_COEXIST", "Two up-to-date deploymentunits cannot coexist");
					adminServiceLog.error(de);
					throw de;
				}
				return deploymentUnitStorageCollection.elementAt(0);
			} else {
				return null;
			}
		} catch ( EpiException ede ) {
			DeploymentException de = new ExportDeploymentException("EXP_FAILED_TO_GET_UP_TO_DATE_DEPLOYMENT_UNIT","Failed to get up-to-date deployment unit", ede);
			adminServiceLog.error(de);
			throw de;
		} finally {
			if ( bs != null ) {
				bs.cleanup();
			}
		}


	}	public void importDeploymentNoServer(BioRef deploymentUnitBioRef) throws ImportDeploymentException {
		BioService bs = null;
		UnitOfWork uow = null;
		try {
			bs = DeploymentUtil.getBioService();
			uow = DeploymentUtil.getUOW(bs);
			DeploymentUtil.setDeploymentMode(ctx,uow,true);
			Bio deploymentUnitBio = uow.fetchBio(deploymentUnitBioRef);
			Bio deploymentServerBio = getServerBio(deploymentUnitBio);
			importDeploymentNoServer(deploymentServerBio);

		} catch(EpiException ee) {
			adminServiceLog.error(ee);
			throw new ImportDeploymentException("EXP_FAILED_TO_APPLY_DEPLOYMENT_UNIT_WITH_REF", "Applying the deploymentunit failed -- Name: {0}", ee ,new Object[]{deploymentUnitBioRef});
		} finally {
			DeploymentUtil.clearDeploymentMode(ctx,uow,true);
			if( bs != null ) {
				bs.cleanup();
			}
		}
	}
	/**
	 * Applies a unit while the application server is stopped. It loads the jar from CMS (regular
	 * units) or from the content data stream (special units), deletes existing export definitions
	 * for UPTODATE_SYNC, and imports the manifest in stopped mode. It then processes targeted file
	 * elements, collects modules for makejsp and batch loading, installs precompiled JSPs on
	 * mobile, and runs makejsp on other platforms. On success it marks the server's stop phase as
	 * applied so the running-server apply can continue; on failure it resets the unit's flags. It
	 * then redeploys the web application if web content changed.
	 */
	public void importDeploymentNoServer(Bio deploymentServerBio) throws ImportDeploymentException {

		// Raised for the whole stopped apply and lowered after the finally block.
		DEPLOYMENT_MODE = true;
		BioService logbs = null;
		UnitOfWork uow = null;
		UnitOfWork logUow = null;
		Bio logBio = null;

		BioService exceptionbs = null;
		UnitOfWork exceptionuow = null;
		BioService serializebs = null;
		UnitOfWork serializeuow = null;
		BioService serializeoperbs = null;
		UnitOfWork serializeoperuow = null;
		BioService exportDefinitionDeletebs = null;
		UnitOfWork exportDefinitionDeleteuow = null;
		BioService mainbs = null;
		UnitOfWork mainuow = null;
		UnitOfWork updateuow = null;
		File jarFile = null;
		HashMap jarEntries = null;
		ObjectDeserializer deserializer = new ObjectDeserializer();
		Bio deploymentUnitStorageBio = null;
		IDeploymentUnit du = null;
		boolean executeImport = false;
		boolean didImportOfFilesFail = false;
		boolean didCompileOfJspFail = false;
		boolean sharedInClusterApplied = false;
		boolean isServerStoppingRequired = false;
		byte[] deploymentUnit = null;
		InputStream deploymentUnitStream = null;
		File deploymentUnitFile = null;
		String deploymentName = null;
		BioCollection elements = null;
		boolean hasWebApplicationElements = false;
		Bio exceptionDeploymentUnitStorageBio = null;
		Bio updateMainStorageBio = null;
		Bio updateMainServerBio = null;
	    boolean isSliceDeploymentUnit = false;
	    boolean isSyncDeploymentUnit = false;
	    BioRef deploymentUnitStorageBioRef = null;
		BioRef deploymentUnitServerBioRef = null;
		ArrayList modules = new ArrayList();
		ArrayList moduleNamesForBatchLoad = new ArrayList();
		boolean isMobile = false;
		boolean doNotCompileJSPs = true;
		boolean doNotDeployApplication = false;
        try {
            isMobile = SyncMetadataUtils.isMobile(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());
        } catch (EpiException ee) {
        	adminServiceLog.error(ee);
        }
		if (isMobile) {
		    // On mobile the flag file written by setDeploymentJVMSpawnFlag is removed first; a
		    // failed delete is only warned about.
		    File file = new File(AdminServiceConstants.DEPLOYMENT_JVM_FLAG_LOCATION);
			if (!file.delete()) {
				adminServiceLog.warn(
				    "EXP_CANNOT_DELETE_DEPLOYMENT_FLAG_FILE", "Cannot delete flag file {0}",
				    SuggestedCategory.DEPLOYMENT,
				    new Object[] { AdminServiceConstants.DEPLOYMENT_JVM_FLAG_LOCATION });
			}
		}
		try {

			uow = deploymentServerBio.getUnitOfWork();
			logbs = DeploymentUtil.getBioService();
			logUow = DeploymentUtil.getUOWForSerialization(logbs);

			//UOW to be used for exception handling to avoid null pointer exceptions.
			exceptionbs = DeploymentUtil.getBioService();
		    exceptionuow = DeploymentUtil.getUOW(exceptionbs);

			serializebs = DeploymentUtil.getBioService();
			serializeuow = DeploymentUtil.getUOWForSerialization(serializebs);

			mainbs = DeploymentUtil.getBioService();
			mainuow = DeploymentUtil.getUOWForSerialization(mainbs);

			serializeoperbs = DeploymentUtil.getBioService();
			serializeoperuow = DeploymentUtil.getUOWForSerialization(serializeoperbs);

			exportDefinitionDeletebs = DeploymentUtil.getBioService();
			exportDefinitionDeleteuow = DeploymentUtil.getUOWForSerialization(exportDefinitionDeletebs);

			// A unit of work without a bio service that holds fresh copies of the unit and server
			// bios, used only for the status flags set at the end and saved on its own.
			updateuow = DeploymentUtil.getUOWForSerialization(null);

		    deploymentUnitStorageBio = (Bio)deploymentServerBio.get("e_deployment_unit__e_deployment_unit_id");

			//Retrieve the deployment storage bio and the deployment unit server bio
			//that correspond to the server already to be shutdown.
		    deploymentUnitStorageBioRef = deploymentUnitStorageBio.getBioRef();
			deploymentUnitServerBioRef = deploymentServerBio.getBioRef();
			exceptionDeploymentUnitStorageBio = (exceptionuow != null && deploymentUnitStorageBioRef != null)? exceptionuow.fetchBio(deploymentUnitStorageBioRef) : null;
			// Copies of the unit and server bios fetched into updateuow, so status changes are
			// saved apart from the import work.
			updateMainStorageBio = (updateuow != null && deploymentUnitStorageBioRef != null)? updateuow.fetchBio(deploymentUnitStorageBioRef) : null;
			updateMainServerBio = (updateuow != null && deploymentUnitServerBioRef != null)? updateuow.fetchBio(deploymentUnitServerBioRef) : null;

		    deploymentName = deploymentUnitStorageBio.getString("deployment_name");
            if(deploymentName != null){
              isSliceDeploymentUnit = deploymentName.equalsIgnoreCase("SLICER DEPLOYMENT UNIT");
              isSyncDeploymentUnit = deploymentName.equalsIgnoreCase("UPTODATE_SYNC");
            }
			// check if server stopping has been applied
		    isServerStoppingRequired = (((Integer)deploymentUnitStorageBio.get("server_stopping_required")).intValue() == 1);
			sharedInClusterApplied = ((Integer)deploymentUnitStorageBio.get("shared_in_cluster_applied")).intValue() == 1;

			Bio contentBio = (Bio)deploymentUnitStorageBio.get("content__e_deployment_content_id");
			GUID contentDataId = (GUID)contentBio.get("content_data_id");
			// The content data id is placed in the query using its insert string form between
			// single quotes.
			Query contentDataQuery = new Query("e_content_data", "e_content_data.content_data_id='"+contentDataId.getStringForInsert()+"'", null);
            BioCollection contentDataCollection = uow.findByQuery(contentDataQuery);
            if(contentDataCollection != null && contentDataCollection.size() > 0){
            	Bio contentData = contentDataCollection.elementAt(0);
                // Regular units are read through a CMSHandle on the content bio; the special units
                // take the content data's raw stream and are written to a unit file.
                if(!isSliceDeploymentUnit && !isSyncDeploymentUnit){
	                CMSHandle cmsHandle = new CMSHandle(contentBio);
                    if(cmsHandle != null){
				        adminServiceLog.info( "LOG_START_APPLYING_DEPLOYMENT_WHEN_SERVER_STOPPED_GET_STREAM", "Getting stream from CMSHandle for --  Deployment Unit Name: {0}", SuggestedCategory.DEPLOYMENT, new String[] { deploymentName});
		                deploymentUnitStream = cmsHandle.getInputStream();
	                }
	                // isSliceDeploymentUnit is false on this branch, so the unit is built as a
	                // regular one.
	                du = new DeploymentUnit(deploymentUnitStream,isSliceDeploymentUnit);
	                if (du != null) { 
	                	jarEntries = du.getDeploymentJarContents();
	                }
                }else {
                    deploymentUnitStream = (InputStream) contentData.get("data_stream");
                    du = new DeploymentUnit(deploymentUnitStream,null,deploymentName);
		            deploymentUnitFile = du.getDeploymentUnitFile();
                }
            }
			if( adminServiceLog.isInfoEnabled() )
				adminServiceLog.info("LOG_START_APPLYING_DEPLOYMENT_WHEN_SERVER_STOPPED", "Beginning applying deployment unit when server is stopped --  Deployment Unit Name: {0}", SuggestedCategory.DEPLOYMENT, new String[] { deploymentName});

		    //Use this XMLDeserializerContext in the new UOW
		    XMLDeserializerContext xmlDeserContext = new XMLDeserializerContext(serializeuow);

		    //Remove the export definition if it's the up to date deployment unit
		    if(isSyncDeploymentUnit){
		      	Query definitionsQuery = new Query("meta_export_definition", null, null);
		      	BioCollection definitionsToDeleteCollection = exportDefinitionDeleteuow.findByQuery(definitionsQuery);
		      	if(definitionsToDeleteCollection != null && definitionsToDeleteCollection.size() > 0){
		      		for(int z = 0; z < definitionsToDeleteCollection.size(); z++){
		      			Bio deleteDefinition = definitionsToDeleteCollection.elementAt(z);
		      			deleteDefinition.delete(2);
		      		}
		      	    exportDefinitionDeleteuow.save();
		      	}
		    }

            // Import the manifest that has the export definitions and program flow
            // This might be needing some validations as to whether this manifest has all the files or not
            //Error handling if the de-serialized bio cannot be imported
            //Import the manifest first which would result in the return of the Export Definition Primary Key
            if(!isSliceDeploymentUnit && !isSyncDeploymentUnit){
               // true marks the manifest import as running with the server stopped.
               DeploymentUtil.importManifest(jarEntries, deserializer, xmlDeserContext, true);
            }else {
		       DeploymentUtil.importManifest(null,deploymentUnitFile, deserializer, xmlDeserContext, true);
            }
            // Read immediately because the log import below uses the same deserializer and would
            // change the last key.
            String definitionId = deserializer.getLastPK();

            // Retrieve the export definition Bio using the PK.
            // This would not be an expensive operation as the bios are placed in the thread.
            PrimaryKey pk = new PrimaryKey("meta_export_definition");
            pk.addAttrValue("export_definition_id", definitionId);
            Bio exportDefinition =
                xmlDeserContext.getBioForPrimaryKey(pk);
            //Use this XMLDeserializerContext in the new UOW for the serializaiton format
		    xmlDeserContext = new XMLDeserializerContext(serializeoperuow);
            // Now import the manifest files that has the logs ..
		    if(jarEntries != null ){
               importLogs(logUow,jarEntries, deserializer, xmlDeserContext,true,du.getDeploymentUnitName(),deploymentUnitStorageBio);
		    }
            // The log type "Apply While Server Stopped" separates these entries from
            // running-server "Apply" logs.
            logBio = DeploymentLogging.createLog(deploymentUnitStorageBio, logBio, logUow, "deployment_log_type", "Apply While Server Stopped", null, null, deploymentName, jarEntries != null ? jarEntries.size() - 2 : 0);

            if(serializeuow != null)
				serializeuow.save();
			if(serializeoperuow != null)
				serializeoperuow.save();
			if(uow != null)
				uow.save();
            ((DeploymentUnit)du).populateParameterPropertyValueMap();
            String tempPropValue = du.getDeploymentUnitPropertyValue("do not compile jsps");
            doNotCompileJSPs = (tempPropValue != null)?new Boolean(tempPropValue).booleanValue():true;

			if ( exportDefinition != null ) {

                //The export definition needs to be queried out again to make sure that the changes are placed in the right cache uow
				//Otherwise there would be a stale cache. .. change this later so that the caching would use the same UOW instance
				String primaryKey =(String)pk.getAttrValue("export_definition_id");
				// The definition id is placed in quotes, and the list_order ordering is requested
				// in the query and applied again by the filter below.
				Query exportElements = new Query("meta_export_element", "meta_export_element.export_definition_id='" + primaryKey + "'", "meta_export_element.list_order ASC");

                // Now get the export elements associated with the export definition
                // The record of all the bios that make up the deployment unit
                elements = serializeuow.findByQuery(exportElements);
    			elements = elements.filter(new Query("meta_export_element", null,"meta_export_element.list_order ASC"));

				// Retrieve the export bios that refer to the deployment unit bios
                // loop through the export elements and process them
                // Serialize the Bio and the file with the path

				//Check if any of the file element is under the web directory
                for ( int i = 0; i < elements.size(); i++) {
                    Bio element = elements.elementAt(i);
					//Retrieve the target and server environments
					DeploymentManifest manifest = new DeploymentManifest();
					DeploymentManifest.ManifestElement manifestElement = manifest.new ManifestElement(element);
					// Reset for each element. After the loop it keeps the value for the last
					// element, which the makejsp condition further down reads.
					executeImport = false;
					ArrayList targetEnvironments = manifestElement.getTargetEnvironments();
					ArrayList serverEnvironments = manifestElement.getServerEnvironments();
					if(targetEnvironments != null && targetEnvironments.size() > 0){
					  executeImport = DeploymentUtil.checkifTargetedToCurrentEnvironment(targetEnvironments,serverEnvironments);
					}else {
					  executeImport = true;
					}
					Bio fileElement = element.getBio("export_file_element__export_element_id");
					if(executeImport && fileElement != null) {
				        String filePath = fileElement.getString("file_path");
						String fileName = fileElement.getString("file_name");

		                // A file under a Web directory of either root, or any .war file, marks the
		                // unit as changing the web application, which triggers deployWarElement at
		                // the end.
		                if ( filePath.startsWith("[$install_root]/Web")
		                     || filePath.startsWith("[$dialog_root]/Web")) {
                            hasWebApplicationElements = true;
                        }
				        if (fileName.endsWith(".war")) {
			                    hasWebApplicationElements = true;
			            }
						// Here the type name is read from the element's export_file_type_name
						// attribute rather than through the file type relation the export uses.
						String type = (String)fileElement.get("export_file_type_name");
						String moduleFileName = null;
						if("Module".equalsIgnoreCase(type) || "Patch_Module".equalsIgnoreCase(type)) {
						   moduleFileName = (String)fileElement.get("file_name");
						   String moduleFilePath = (String)fileElement.get("file_path");
						   if((moduleFilePath != null) && (moduleFileName != null)) {
 						   	  modules.add(DeploymentUtil.filePathSubstitution(moduleFilePath) + "/" + moduleFileName);
						   }
						}
						DeploymentFileElement deploymentFileElement = new DeploymentFileElement(fileElement, mainuow, logBio, deserializer, du, manifestElement,sharedInClusterApplied);
						if(( "Module".equalsIgnoreCase(type) || "Patch_Module".equalsIgnoreCase(type))){
						  // Each action of a module element loads its parameters into the file
						  // element. When "LoadModuleInBatch" parses to true, the module's file
						  // name goes to the batch-load list and its substituted path is removed
						  // from the makejsp list. For example, file m.jar at [$install_root]/mods
						  // adds "m.jar" and removes "<substituted [$install_root]/mods>/m.jar".
						  try {
							BioCollection moduleFileElementActions = (BioCollection)fileElement.get("export_file_element_actions_export_file_action_id");

			                if( moduleFileElementActions != null && moduleFileElementActions.size() > 0) {
								for ( int j = 0; j < moduleFileElementActions.size(); j++ ) {

									Bio exportFileElementAction = moduleFileElementActions.elementAt(j);
									String exportFileElementActionId = (String)exportFileElementAction.get("export_file_element_action_id");
									if( exportFileElementActionId != null ) {
									    deploymentFileElement.populateParameterPropertyValueMap(exportFileElementActionId);
										String moduleLoadedInBatch = deploymentFileElement.getFileActionPropertyValue("LoadModuleInBatch");
										boolean isModuleLoadedInBatch = (moduleLoadedInBatch != null)?new Boolean(moduleLoadedInBatch).booleanValue():false;
										String moduleFilePath = (String)fileElement.get("file_path");
									    if(isModuleLoadedInBatch && moduleFileName != null) {
										    moduleNamesForBatchLoad.add(moduleFileName);
										    modules.remove(DeploymentUtil.filePathSubstitution(moduleFilePath) + "/" + moduleFileName);
									    }
									}
								}
			                }
						  } catch(EpiException ee) {
							adminServiceLog.error(ee);
							// Any data error while reading module actions stops the apply with
							// EXP_FAILED_GETTING_PROPERTIES_FOR_MODULE_ELEMENTS.
							throw new DeploymentException("EXP_FAILED_GETTING_PROPERTIES_FOR_MODULE_ELEMENTS","Faield getting properites for module elements", ee);
						  }

					    }

					    // true selects the stopped-server mode of the file element.
					    deploymentFileElement.processImportFileElement(true);
					    if (!didImportOfFilesFail) {
	                     didImportOfFilesFail = deploymentFileElement.didImportOfFileFail();
					    }
					    // The value logged is the running failure flag, so after one failure every
					    // later element is reported with true.
					    adminServiceLog.info("TXT_DID_IMPORT_FAIL_FOR_THIS_OBJECT", "Apply status for {0} is {1}",
						 0L, new Object[] { deploymentFileElement.getAbsolutePath(), new Boolean(didImportOfFilesFail)});
					}
				}
				String jspsDirectory = "jsps/";
				ArrayList compiledJspFilenames = new ArrayList();

                // Precompiled JSP names come from manifest/jspmanifest.xml, which is read only for
                // units that have a unit file. On mobile the files are written to disk and the
                // list is replaced by the written file names.
                if (deploymentUnitFile != null) {
                  String jspEntryManifest = JarUtil.getJarEntryAsText(JarUtil.getJarFile(deploymentUnitFile),"manifest/jspmanifest.xml");
                  if (jspEntryManifest != null) {
                     compiledJspFilenames = (new DeploymentUtil()).getElementsFromJSPManifest(jspEntryManifest);
                  }
                  if(PlatformType.getCurrent() == PlatformType.getMobilePlatform()){
                     compiledJspFilenames = DeploymentUtil.writeCompiledJSPFilesToDiskForMobile(deploymentUnitFile, compiledJspFilenames);
                  }
                }
				//Add the compiled jsp files into the main app war file
				//Initialize the array list of file names of the jsps
				if(compiledJspFilenames.size() > 0 ) {
				    hasWebApplicationElements = true;
                    Iterator jspFilesIter = compiledJspFilenames.iterator();
					File[] files = new File[compiledJspFilenames.size()];
					String[] jbossEntryNames = new String[compiledJspFilenames.size()];

					for(int j=0; j<compiledJspFilenames.size(); j++) {
						String filename = (String)jspFilesIter.next();
						// A file outside WEB_ROOT is only logged; it is still added to the arrays.
						if (!filename.startsWith(AdminServiceConstants.WEB_ROOT)) {
							adminServiceLog.error( "EXP_JSP_FILE_NOT_IN_WEB_DIR", "The jsp file {0} is not located in the web directory {1}", SuggestedCategory.DEPLOYMENT, new Object[] { filename, AdminServiceConstants.WEB_ROOT});
						}
						jbossEntryNames[j] = filename.substring(AdminServiceConstants.JBOSS_JSP_JAR_ELEMENT_LOCATION.length()+1);
						adminServiceLog.info("TXT_JBOSS_JSP_FILE_NAME", "JBOSS compiled file jsp name is {0}",0L,jbossEntryNames[j]);
						files[j] = new File(filename);
					}
					File warFile = null;
					// The war file is resolved only on the mobile platform. Elsewhere warFile
					// stays null and the update in the else branch is also limited to mobile, so
					// nothing is written.
					if(PlatformType.getCurrent() == PlatformType.getMobilePlatform()){
						warFile = new File(AdminServiceConstants.JBOSS_JAR_FILE);
					}
					if((warFile != null) && !warFile.exists()) {
						//log an error if that a particular war file is not found
						adminServiceLog.error( "EXP_WAR_FILE_DOES_NOT_EXIST", "The war file {0} does not exist", SuggestedCategory.DEPLOYMENT, new Object[] { AdminServiceConstants.JBOSS_JAR_FILE});
					}else {
						if(PlatformType.getCurrent() == PlatformType.getMobilePlatform()){
						   JarUtil.updateJarEntries(warFile, files, jbossEntryNames);
						}
					}
				}
				// makejsp runs on non-mobile platforms when modules remain after batch-load
				// removal and compilation is enabled; the batch-load names are passed along.
				if (executeImport && modules.size() > 0 && (PlatformType.getCurrent() != PlatformType.getMobilePlatform()) && !doNotCompileJSPs ){
						DeploymentFormElement dfe = new DeploymentFormElement(deploymentName, mainuow, modules, moduleNamesForBatchLoad, null);
						try {
						   dfe.processImportFormElements();
						} catch (ImportDeploymentException ide) {
							didCompileOfJspFail = true;
							didImportOfFilesFail = true;
							adminServiceLog.error( "EXP_FAILED_DOING_MAKEJSP_ON_WEBLOGIC_OR_WEBSPHERE_DURING_IMPORT", "MakeJSP failed during the import process while server stopped on the main server", ide);
						}
						if ( !didImportOfFilesFail ) {
							didImportOfFilesFail = dfe.didCompileOfJSPFail();
							didCompileOfJspFail = dfe.didCompileOfJSPFail();
						}
				 }
			}

			// Success: server_stopping_applied on the server copy lets the next running-server
			// apply get past its stop check; the log status is recorded only on non-mobile
			// servers.
			if (!didImportOfFilesFail) {
				if (isServerStoppingRequired) {
				    updateMainServerBio.set("server_stopping_applied", Boolean.TRUE);
				}
				if(modules.size() > 0 && !didCompileOfJspFail && !doNotCompileJSPs){
	              DeploymentLogging.writeToLog(logBio, du.getDeploymentUnitName(), "Deployment", "Success",
	    		               "LOG_MAKEJSP_DURING_IMPORT_ON_MAIN_SERVER_SUCCEEDED", "Makejsp for modules included in deployment unit {0} during import process was successful",
	    			              new Object[] {du.getDeploymentUnitName() }, null, Metadata.getInstance().getCurrentEnvironment(), null);
				}
				if ( !isMobile) {
					DeploymentLogging.createLog(deploymentUnitStorageBio,logBio,logUow,"deployment_log_type",
                        "Apply While Server Stopped","deployment_log_status","Success",deploymentName,jarEntries!= null?jarEntries.size() - 2:0);
				}
				System.out.println("***************************************************************************");
				System.out.println("IMPORTING DEPLOYMENT UNIT \"" + du.getDeploymentUnitName() + "'s\" FILE " +" ELEMENTS , NEEDING SERVER STOP EXECUTED SUCCESSFULLY");
				System.out.println("***************************************************************************");
			}
			else {
				adminServiceLog.error("LOG_APPLY_DEPLOYMENT_FAILED_WHILE_SERVER_IS_STOPPED",
            		 "Failed Applying deployment unit while server is stopped, Please check the logs using admin console for more details --  Deployment Unit Name: {0}",
                     SuggestedCategory.DEPLOYMENT, new String[] { deploymentName });
				//Set the apply deployment unit flag to false and is success to false
				if (isServerStoppingRequired) {
				    updateMainStorageBio.set("apply_deployment_unit", Boolean.FALSE);
				    updateMainStorageBio.set("server_stopping_required", Boolean.FALSE);
				    updateMainServerBio.set("server_stopping_applied", Boolean.FALSE);
				}
				if(modules.size() > 0 && didCompileOfJspFail && !doNotCompileJSPs && !isMobile){
	              DeploymentLogging.writeToLog(logBio, du.getDeploymentUnitName(), "Deployment", "Failure",
	    		               "LOG_MAKEJSP_DURING_IMPORT_ON_MAIN_SERVER_FAILED", "Makejsp for modules included in deployment unit {0} during import process failed, Please check the epny.log4j", new Object[] {
	    					       deploymentName },
	    			              null, Metadata.getInstance().getCurrentEnvironment(), null);
				}
				if ( !isMobile) {
					DeploymentLogging.createLog(deploymentUnitStorageBio,logBio,logUow,"deployment_log_type","Apply While Server Stopped","deployment_log_status","Failure",deploymentName,jarEntries!= null?jarEntries.size() - 2:0);

				}
				System.out.println("***************************************************************************");
				System.out.println("IMPORTING DEPLOYMENT UNIT \"" + du.getDeploymentUnitName() + "'s\" FILE "+" ELEMENTS , NEEDING SERVER STOP FAILED");
				System.out.println("***************************************************************************");

			}
			// Import data, logs and status flags are saved through their separate units of work
			// before any web redeploy.
			if(serializeuow != null)
				serializeuow.save();
			if(mainuow != null)
				mainuow.save();
			if(logUow!= null)
				logUow.save();
			if(updateuow!= null)
			    updateuow.save();
			// "do not deploy application" defaults to false, so the war is redeployed whenever web
			// elements were seen unless that property parses to true.
			tempPropValue  = du.getDeploymentUnitPropertyValue("do not deploy application");
			doNotDeployApplication = (tempPropValue != null)?new Boolean(tempPropValue).booleanValue():false;
			if(hasWebApplicationElements && !doNotDeployApplication) {
				DeploymentUtil.deployWarElement();
			}
		} catch ( Exception e ) {
		   // The nested tries make sure the apply flag is cleared through exceptionuow even if
		   // updateuow fails to save; every error inside is swallowed so the original failure is
		   // the one reported.
		   try {
        try {
          if (exceptionDeploymentUnitStorageBio != null) {
              DEPLOYMENT_MODE = false;
              exceptionDeploymentUnitStorageBio.set("apply_deployment_unit", Boolean.FALSE);
              exceptionuow.save();
            }
          }
          catch (Exception ee) {
          }
          if (updateuow != null)
              updateuow.save();
      }
      catch (Exception ee) {
          try {
            DEPLOYMENT_MODE = false;
            if (exceptionDeploymentUnitStorageBio != null) {
              exceptionDeploymentUnitStorageBio.set("apply_deployment_unit",
                                                    Boolean.FALSE);
              exceptionuow.save();
            }
          }
          catch (Exception eee) {
          }
      }
			// An ImportDeploymentException is logged first; the caller always receives a new
			// LOG_APPLY_DEPLOYMENT_FAILED_WHILE_SERVER_IS_STOPPED exception with the original as
			// cause.
			ImportDeploymentException ide = e instanceof ImportDeploymentException? 
                    (ImportDeploymentException) e:null;
			if (ide != null) {
				 adminServiceLog.error(ide);
			}
			ide = new ImportDeploymentException("LOG_APPLY_DEPLOYMENT_FAILED_WHILE_SERVER_IS_STOPPED",
			                                        "Failed Applying deployment unit while server is stopped, Please check the logs using admin console for more details --  Deployment Unit Name: {0}",
			                                        e,
			                                        new Object[] { deploymentName
			});
			adminServiceLog.error("LOG_APPLY_DEPLOYMENT_FAILED_WHILE_SERVER_IS_STOPPED",
                "Failed Applying deployment unit while server is stopped, Please check the logs using admin console for more details --  Deployment Unit Name: {0}", SuggestedCategory.DEPLOYMENT, new String[] { deploymentName });

			if(logBio !=null) {
			    try {
				    // On non-mobile servers the failure, its log status and any makejsp failure
				    // are written to the log bio; logging errors are only logged.
				    if( !isMobile ){
						DeploymentLogging.writeToLog(logBio,deploymentName,"Deployment",ide,Metadata.getInstance().getCurrentEnvironment(), null);

                        DeploymentLogging.createLog(deploymentUnitStorageBio,logBio, logUow, "deployment_log_type", "Apply While Server Stopped", "deployment_log_status", "Failure", deploymentName, jarEntries != null ? jarEntries.size() - 2 : 0);

						if(modules.size() > 0 && didCompileOfJspFail && !doNotCompileJSPs){
  	                      DeploymentLogging.writeToLog(logBio, du.getDeploymentUnitName(), "Deployment", "Failure",
  	    		               "LOG_MAKEJSP_DURING_IMPORT_ON_MAIN_SERVER_FAILED", "Makejsp for modules included in deployment unit {0} during import process failed, Please check the epny.log4j", new Object[] {
  	    					       deploymentName },
  	    			              null, Metadata.getInstance().getCurrentEnvironment(), null);
  					     }

					}

				} catch(EpiException ee) {
				    adminServiceLog.error(ee);

				}
			}
            throw ide;
		} finally {
			// Log save errors in cleanup are logged, not thrown, so they do not replace the
			// exception in flight; every service is cleaned up and every unit of work closed.
			if(logbs != null) {
				if( logUow != null) {
					try {
						logUow.save();
					} catch (UOWIllegalSaveException e) {
						adminServiceLog.error(e);
					} catch (UnitOfWorkException e) {
						adminServiceLog.error(e);
					} catch (EpiDataException e) {
						adminServiceLog.error(e);
					}
				}
				logbs.cleanup();
			}
			if(serializebs != null)
				serializebs.cleanup();
			if(serializeuow != null)
				serializeuow.close();
			if(serializeoperbs != null)
				serializeoperbs.cleanup();
			if(serializeoperuow != null)
				serializeoperuow.close();
			if(exportDefinitionDeletebs != null)
				exportDefinitionDeletebs.cleanup();
			if(exportDefinitionDeleteuow != null)
				exportDefinitionDeleteuow.close();
			if(exceptionbs != null)
				exceptionbs.cleanup();
			if(exceptionuow != null)
				exceptionuow.close();

			if ( jarFile != null ) {
				jarFile.delete();
			}
		    if(mainbs != null)
			   mainbs.cleanup();
		    if(mainuow!= null)
			   mainuow.close();
		    if(updateuow != null)
			    updateuow.close();
		}
		// Reached only when no exception leaves the try block.
		DEPLOYMENT_MODE = false;
	}

	/**
	 * Reads manifest/e_export_log.xml from the jar entries as UTF-8. Regular units must contain
	 * it; the two special units skip the log import. The log is deserialized, and the top log bio
	 * is then linked to the stored deployment unit.
	 */
	private void importLogs(UnitOfWork loguow, HashMap jarEntries, ObjectDeserializer deserializer, XMLDeserializerContext xmlDeserContext, boolean serverStopped,String deploymentUnitName,Bio deploymentUnitStorageBio) throws ImportDeploymentException, XMLException {
        String logs = null;
		try {
	        byte[] logBioContent = (byte[]) jarEntries.get("manifest/e_export_log.xml");
	        if (logBioContent != null)  {
			    logs = new String(logBioContent,"UTF-8");
			}
		} catch( UnsupportedEncodingException uee ){
			throw new ImportDeploymentException("EXP_RETRIVING_DEPLOYMENT_LOGS_FROM_JAR_FAILED","Retriving deployment logs from jar failed",uee);
		}
		if(deploymentUnitName != null){
		  // Units not named with either special name fail with EXP_DEPLOYMENT_UNIT_HAS_NO_MANIFEST
		  // when the log entry is missing.
		  if( !(deploymentUnitName.equalsIgnoreCase("SLICER DEPLOYMENT UNIT") | 
				deploymentUnitName.equalsIgnoreCase("UPTODATE_SYNC") )){  
           if ( !(deploymentUnitName.equalsIgnoreCase("uptodate_sync") | logs != null)) {
                throw new ImportDeploymentException("EXP_DEPLOYMENT_UNIT_HAS_NO_MANIFEST", "The deployment unit does not have the following necessary file {0}", new String[] {"manifest/e_export_log.xml"});
            }
		  }

          if ( deploymentUnitName != null && !(deploymentUnitName.equalsIgnoreCase("SLICER DEPLOYMENT UNIT") | deploymentUnitName.equalsIgnoreCase("UPTODATE_SYNC")) ) {
		    // The serverStopped flag is passed through to deserialization.
		    deserializer.deserialize(logs, xmlDeserContext, serverStopped);
            // Retrieve the last PK added by the deserializer when deploying the log XML file
            String pk = deserializer.getLastPK();
            // The last key deserialized is the top-level log, which is updated next.
            setDeploymentUnitInExportLogs(loguow, xmlDeserContext, deploymentUnitStorageBio, pk);
		   }
		}
	}

	/**
	 * Finds the imported top log by its key, sets the deployment unit id, a Success status and a
	 * null element count. If that fails, it tries to set a Failure status instead and then throws.
	 */
	private void setDeploymentUnitInExportLogs(UnitOfWork loguow, XMLDeserializerContext xmlDeserContext, Bio deploymentUnitStorageBio, String logPK ) throws ImportDeploymentException{

        // This is just a log Bio representing the top level log
        // There would be child log Bios that will have the deployment Unit association
        PrimaryKey pk = new PrimaryKey("e_export_log");
        pk.addAttrValue("e_export_log_id", logPK);
        Bio logBio = xmlDeserContext.getBioForPrimaryKey(pk);

		try {
			//Add deployment unit to the logbio
            String deploymentUnitId = (String) deploymentUnitStorageBio.get("e_deployment_unit_id");
            logBio.set("e_deployment_unit_id", deploymentUnitId);
			//Add status Success to the logbio
            Bio statusBio = DeploymentUtil.getLogBioLookup(loguow, "deployment_log_status", "Success");
            logBio.set("log_status_lkp_id", statusBio.get("lookup_id"));
			//Set the element size to null since that is not applicable here
			logBio.set("processed_elements_size", null);
		} catch(EpiException ee) {
			adminServiceLog.error(ee);
			try {
			   // The fallback status is best effort; its own failure is only logged before the
			   // original error is thrown.
			   Bio statusBio = DeploymentUtil.getLogBioLookup(loguow, "deployment_log_status", "Failure");
			   logBio.set("log_status_lkp_id", statusBio.get("lookup_id"));
			   //Set the element size to null since that is not applicable here
			   logBio.set("processed_elements_size", null);
			} catch(EpiException epe){
			  adminServiceLog.error(epe);
			}
			throw new ImportDeploymentException("EXP_SETTING_DEPLOYMENT_UNIT_IN_LOG_FAILED ", "Failed setting deployment unit in log", ee);
		}
	}

	/**
	 * Installs the validated token as the security handle. Any failure is thrown as
	 * ExportDeploymentException, including for import callers.
	 */
	private void validateUserWithToken(String ssoToken) throws DeploymentException
    {

        String newSSOToken = null;
        try {
            newSSOToken = SSOManager.validateToken(ssoToken);
            EpnyServiceManagerFactory.getInstance().setSecurityHandle(newSSOToken);
        } catch ( EpiException ee ) {

            DeploymentException de = new ExportDeploymentException("EXP_INVALID_TOKEN", "Invalid SSO token given", ee);
            adminServiceLog.warn(de);
            throw de;
        }
    }

    /**
     * True for null or for any string without an apostrophe: "Sales" passes, "O'Brien" fails.
     * Callers use it before placing a value between single quotes in query text.
     */
    private static boolean isQuotableLiteral(String value)
    {
        return value == null || value.indexOf('\'') < 0;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks; 10000 bytes take reads of 4096, 4096 and
     * 1808. The input stream is left open for the caller.
     */
    private byte[] getDeploymentUnitFromStream(InputStream inStream) throws DeploymentException
    {

        byte[] deploymentUnit = null;

        ByteArrayOutputStream manualBuffer = new ByteArrayOutputStream();
        byte[] transferBuffer = new byte[4096];

        int read;

        try {
            while ((read = inStream.read(transferBuffer)) != -1) {
                manualBuffer.write(transferBuffer, 0, read);
            }
            deploymentUnit = manualBuffer.toByteArray();
            manualBuffer.close();
            return deploymentUnit;
        } catch (IOException ioe) {
            adminServiceLog.error("EXP_FAILED_RETRIVING_DEPLOYMENT_UNIT_FROM_STREAM", "Failed retriving deployment unit from stream", ioe);
            throw new DeploymentException("EXP_FAILED_RETRIVING_DEPLOYMENT_UNIT_FROM_STREAM", "Failed retriving deployment unit from stream", ioe);
        }
    }

    /**
     * Buffers the whole stream, then stores it through the byte-array variant.
     */
    public BioRef saveDeploymentUnit(InputStream inStream) throws DeploymentException
    {

        byte[] deploymentUnit = getDeploymentUnitFromStream(inStream);

        // Then call the method to save the deployment unit
        return saveDeploymentUnit(deploymentUnit);

    }

    /**
     * Stores a unit whose content is already in CMS under contentBioRef; apply is false, so the
     * unit is saved but not marked for application.
     */
    public BioRef saveDeploymentUnit(BioRef contentBioRef) throws DeploymentException
    {
        BioRef deploymentUnitBioRef = null;
        BioService logbs = null;
        BioService bs = null;
        UnitOfWork uow = null;
        UnitOfWork loguow = null;
        Bio deploymentUnitBio;
        try {
            bs = DeploymentUtil.getBioService();
            uow = DeploymentUtil.getUOW(bs);
            logbs = DeploymentUtil.getBioService();
            loguow = DeploymentUtil.getUOW(logbs);
            DeploymentUtil.setDeploymentMode(ctx, uow,false);
            deploymentUnitBio = saveAndApplyDeploymentUnitHelper(uow, loguow, contentBioRef, null, null, false, false, false, false);
            deploymentUnitBioRef = deploymentUnitBio.getBioRef();
            uow.save();
        } catch (Exception e) {
            adminServiceLog.error("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
            throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
        } finally {
            DeploymentUtil.clearDeploymentMode(ctx, uow,false);
            if( bs != null )
                bs.cleanup();
            // A log save failure here throws from the finally block and replaces any exception
            // already being thrown.
            if (logbs != null) {
                try {
                    loguow.save();
                } catch (EpiException ee) {
                    adminServiceLog.error(ee);
                    throw new DeploymentException("EXP_FAILED_SAVING_LOGS_WHILE_SAVING_DEPLOYMENT_UNIT", "Failed saving logs for deployment unit with ref : {0} ", ee, new Object[] { deploymentUnitBioRef });
                }
                logbs.cleanup();
            }
        }
        return deploymentUnitBioRef;
    }
   
    /**
     * Stores raw jar bytes as a deployment unit in fresh units of work and returns its reference;
     * the log unit of work is saved in the finally block.
     */
    public BioRef saveDeploymentUnit(byte[] deploymentUnit) throws DeploymentException
    {

        BioRef deploymentUnitBioRef = null;
        Bio deploymentUnitBio = null;
        BioService bs = null;
        UnitOfWork uow = null;
        BioService logbs = null;
        UnitOfWork loguow = null;

        try {
        	bs = DeploymentUtil.getBioService();
        	uow = DeploymentUtil.getUOW(bs);
            DeploymentUtil.setDeploymentMode(ctx, uow,false);
        	logbs = DeploymentUtil.getBioService();
        	loguow = DeploymentUtil.getUOW(logbs);

        	deploymentUnitBio = saveDeploymentUnit(uow, loguow, deploymentUnit);
			uow.save();
			deploymentUnitBioRef = deploymentUnitBio.getBioRef();
        } catch (Exception e) {
            adminServiceLog.error("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
            throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
        } finally {
			try {
			    DeploymentUtil.clearDeploymentMode(ctx, uow,false);
				loguow.save();
			} catch (EpiException ee) {
            	adminServiceLog.error(ee);
				throw new DeploymentException("EXP_FAILED_SAVING_LOGS_WHILE_SAVING_DEPLOYMENT_UNIT", "Failed saving logs for deployment unit with ref : {0} ", ee, new Object[] { deploymentUnitBioRef });
			}
        	if( bs != null )
        		bs.cleanup();
			if(logbs != null) {

                logbs.cleanup();
            }
        }
        return deploymentUnitBioRef;
    }

    /**
     * Reads whether this server is mobile or a replica, treating lookup errors as false, then
     * saves the unit with apply false.
     */
    public Bio saveDeploymentUnit(UnitOfWork uow, UnitOfWork loguow, byte[] deploymentUnit) throws DeploymentException
    {
		boolean isMobile = false;
		boolean isReplica = false;

		try {
		  isMobile = SyncMetadataUtils.isMobile(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());
		  isReplica = SyncMetadataUtils.isReplica(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());
		  }catch (EpiException ee) {
			  adminServiceLog.error(ee);
		  }
        return saveAndApplyDeploymentUnitHelper(uow, loguow, null, deploymentUnit, null,false,isMobile,isReplica, false);
    }
	/**
	 * Shared by the save and save-and-apply paths. It obtains the unit from a CMS content
	 * reference, from raw bytes, or from an already built unit. It picks the target environment,
	 * creates an Import log, stores the unit bio through DeploymentUtil.saveDeploymentUnit and
	 * saves it. On non-mobile servers it then imports the unit's manifest into the same unit of
	 * work.
	 */
	private Bio saveAndApplyDeploymentUnitHelper( 
			UnitOfWork uow, 
			UnitOfWork loguow, 
			BioRef deploymentContentBioRef, 
			byte[] deploymentUnitBytes, 
			IDeploymentUnit deploymentUnit, 
			boolean apply,boolean isMobile, boolean isReplica, boolean serverStopped) throws DeploymentException 
	{

		Bio deploymentContentBio = null;
		Bio logBio = null;
		Bio deploymentUnitStorageBio = null;
		String deploymentUnitName = null;
		boolean isSliceDeploymentUnit = false;
		InputStream deploymentUnitStream = null;
         // Sync logging is switched off for this thread during the save and switched back on at
         // the end of the method body.
         if(syncMgr != null) {
            ((SyncTransactionManagerProxyService)syncMgr).disableTransactionManagerForCurrentThread();
         }

 		if(deploymentContentBioRef != null) {
 			CMService s = null;
 			try {
 				EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
 				s = (CMService) mgr.getLocalService("CMService");
 				// The CMS service is released in its own finally block right after the stream is
 				// obtained.
 				deploymentUnitStream = s.getContentAsInputStream(deploymentContentBioRef);
 			} catch (EpiException e) {
 				throw new DeploymentException("EXP_DEPLOY_INVALID_CONTENT_BIO", "Invalid content Bio provided.", e);
 			} finally {
 				if( s != null ) {
 					s.cleanup();
 				}
 			}
         	try {
 				deploymentContentBio = uow.fetchBio(deploymentContentBioRef);
 			} catch (EpiDataException e) {
 				throw new DeploymentException("EXP_DEPLOY_CANT_DESERIALIZE_DEP_BYTES",
 						"Cannot extract bytes from content data.", e);
 			}
 		}
 		if(deploymentContentBioRef != null) {
 			isSliceDeploymentUnit = false;
 		}
 		// A new unit is built only when exactly one raw source is given and no unit was passed in:
 		// a stream alone, or bytes alone.
 		if(deploymentUnitStream != null && deploymentUnitBytes == null && deploymentUnit == null){
 			deploymentUnit = new DeploymentUnit(deploymentUnitStream,"masterDU",isSliceDeploymentUnit);
 		} else if(deploymentUnitStream == null && deploymentUnitBytes != null && deploymentUnit == null) {
		    deploymentUnit = new DeploymentUnit(deploymentUnitBytes,isSliceDeploymentUnit);
		}
 		if(deploymentUnit != null){ 
 			deploymentUnitName = deploymentUnit.getDeploymentUnitName();
 		}
		String targetEnvironment = "master";
	    // Mobile servers always store the unit under the name UPTODATE_SYNC with target "mobile";
	    // replicas use "replica"; everything else uses "master".
	    if(isMobile){
		   targetEnvironment = "mobile"; 
		   deploymentUnitName = "UPTODATE_SYNC";
	    }else if(isReplica){
		   targetEnvironment = "replica"; 
	    }


        logBio  = DeploymentLogging.createLog(deploymentUnitStorageBio, logBio, loguow, "deployment_log_type", "Import",null, null,deploymentUnitName,-1);
        // Raw bytes are handed over again as a buffered stream. The stop, shared-in-cluster and
        // node-specific flags come from the unit, or false when there is none, and the apply flag
        // is passed through.
        deploymentUnitStorageBio=
                DeploymentUtil.saveDeploymentUnit( uow, logBio, loguow, deploymentContentBio,deploymentUnit != null? deploymentUnit.getDeploymentUnitId():null,deploymentUnitName,(deploymentUnitBytes != null)?new BufferedInputStream(new ByteArrayInputStream(deploymentUnitBytes)):null,deploymentUnit,targetEnvironment,Calendar.getInstance(),deploymentUnit != null?deploymentUnit.isServerStoppingRequired():false,
				                                  false,deploymentUnit != null?deploymentUnit.hasSharedInCluster():false,false,deploymentUnit != null?deploymentUnit.isClusterNodeSpecific():false,false,false,apply,false,serverStopped);
       try {

		   uow.save();
		   // The log is marked Success only after the unit of work saves without error; a save
		   // error marks it Failure and throws EXP_SAVING_SPECIFIC_DEPLOYMENT_UNIT_FAILED.
		   DeploymentLogging.createLog(deploymentUnitStorageBio,
									   logBio,loguow,
									   "deployment_log_type",
									   "Import","deployment_log_status","Success",deploymentUnitName,-1);
	   } catch (EpiException ee) {
			adminServiceLog.error(ee);
			DeploymentLogging.createLog(deploymentUnitStorageBio,
									   logBio,loguow,
									   "deployment_log_type",
									   "Import","deployment_log_status","Failure",deploymentUnitName,-1);
			throw new DeploymentException("EXP_SAVING_SPECIFIC_DEPLOYMENT_UNIT_FAILED", "Failed saving the deployment unit {0} ", ee, new Object[] { deploymentUnitName});
		}

        // Non-mobile servers import the manifest right away, so the export definition bios join
        // the same unit of work as the stored unit.
        if (!isMobile) {
			HashMap deploymentUnitJarContents =  deploymentUnit.getDeploymentJarContents();
			ObjectDeserializer deserializer = new ObjectDeserializer();
			XMLDeserializerContext xmlDeserContext = new XMLDeserializerContext(uow);
			DeploymentUtil.importManifest(deploymentUnitJarContents, deserializer, xmlDeserContext,true);
		}

        if(syncMgr != null ) {

            ((SyncTransactionManagerProxyService)syncMgr).enableTransactionManagerForCurrentThread();
        }
        return  deploymentUnitStorageBio;


    }



	/**
	 * Buffers the stream, stores the unit with the apply flag set, and returns its reference; logs
	 * are saved in the finally block.
	 */
	public BioRef saveAndApplyDeploymentUnit(InputStream inStream) throws DeploymentException
    {


        byte[] deploymentUnit = getDeploymentUnitFromStream(inStream);
		// Then call the method to save the deployment unit
		BioService bs = null;
		UnitOfWork uow = null;
		BioService logbs = null;
		UnitOfWork loguow = null;
        BioRef deploymentUnitBioRef = null;
		try {
			bs = DeploymentUtil.getBioService();
			uow = DeploymentUtil.getUOW(bs);
			logbs = DeploymentUtil.getBioService();
			loguow = DeploymentUtil.getUOW(logbs);
            DeploymentUtil.setDeploymentMode(ctx, uow,false);

			// Retrieve the primary key so that it can be converted into bio ref.
			Bio deploymentUnitBio = saveAndApplyDeploymentUnit(uow, loguow, deploymentUnit);
			deploymentUnitBioRef = deploymentUnitBio.getBioRef();

		}catch (Exception e) {
			adminServiceLog.error("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
			throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
		} finally {
			try {
			  DeploymentUtil.clearDeploymentMode(ctx, uow,false);
			  loguow.save();
			}
			catch(EpiException ee) {
				adminServiceLog.error(ee);
				throw new DeploymentException("EXP_FAILED_SAVING_LOGS_WHILE_SAVING_DEPLOYMENT_UNIT", "Failed saving logs for deployment unit with ref : {0} ", ee, new Object[] { deploymentUnitBioRef });
			}
			if( bs != null )
				bs.cleanup();
			if(logbs != null) {
				logbs.cleanup();
			}
		}
        return deploymentUnitBioRef;
    }
    /**
     * Expects both units of work ready. It reads the mobile and replica status and saves with
     * apply true. Every failure, including those flags, becomes EXP_SAVING_DEPLOYMENT_UNIT_FAILED.
     */
    public Bio saveAndApplyDeploymentUnit(UnitOfWork uow, UnitOfWork loguow, byte[] deploymentUnitContent, IDeploymentUnit deploymentUnit) throws DeploymentException
    {
        Bio deploymentUnitBio = null;
        //expects that the UOWs of the bio service have been initialized properly
        try {

             boolean isMobile = SyncMetadataUtils.isMobile(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());
			 boolean isReplica = SyncMetadataUtils.isReplica(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());
            deploymentUnitBio = saveAndApplyDeploymentUnitHelper(uow, loguow, null, deploymentUnitContent,deploymentUnit, true, isMobile, isReplica, false);

			uow.save();


        } catch (Exception e) {
            adminServiceLog.error("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
            throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
        }


        return deploymentUnitBio;
    }
    /**
     * Convenience form that lets the helper build the unit from the bytes.
     */
    public Bio saveAndApplyDeploymentUnit(UnitOfWork uow, UnitOfWork loguow, byte[] deploymentUnitContent) throws DeploymentException
    {
    	return saveAndApplyDeploymentUnit(uow,loguow,deploymentUnitContent,null);
    }

	/**
	 * Opens its own units of work, stores and marks the unit for application, saves it, and
	 * returns its reference.
	 */
	public BioRef saveAndApplyDeploymentUnit(byte[] deploymentUnit) throws DeploymentException
    {
		BioService bs = null;
		UnitOfWork uow = null;
		BioService logbs = null;
		UnitOfWork loguow = null;
        BioRef deploymentUnitBioRef = null;
        Bio deploymentUnitBio;

		try {
			bs = DeploymentUtil.getBioService();
			uow = DeploymentUtil.getUOW(bs);
			logbs = DeploymentUtil.getBioService();
            loguow = DeploymentUtil.getUOW(logbs);
            DeploymentUtil.setDeploymentMode(ctx, uow,false);

            deploymentUnitBio = saveAndApplyDeploymentUnit(uow, loguow, deploymentUnit);
			uow.save();

			deploymentUnitBioRef = deploymentUnitBio.getBioRef();
		} catch (Exception e) {
			adminServiceLog.error("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
			throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
		} finally {
			try {
			  DeploymentUtil.clearDeploymentMode(ctx, uow,false);
			  loguow.save();
			} catch(EpiException ee) {
				adminServiceLog.error(ee);
				throw new DeploymentException("EXP_FAILED_SAVING_LOGS_WHILE_SAVING_DEPLOYMENT_UNIT", "Failed saving logs for deployment unit with ref : {0} ", ee, new Object[] { deploymentUnitBioRef });
			}
			if( bs != null )
				bs.cleanup();
			if(logbs != null) {
				logbs.cleanup();
			}
		}
        return deploymentUnitBioRef;
    }

	/**
	 * Only sets apply_deployment_unit to true on the given bio; saving is left to the caller.
	 */
	public Bio applyDeploymentUnit(UnitOfWork uow, Bio deploymentUnitBio) throws DeploymentException {
		try {
			deploymentUnitBio.set("apply_deployment_unit", Boolean.TRUE);
			return deploymentUnitBio;
		} catch (EpiDataException ede) {
			throw new DeploymentException("EXP_APPLY_DEPLOYMENT_UNIT_FLAG_SETTING_FAILED", "Failed setting the apply deployment unit flag for bio {0} ", ede, new Object[] { deploymentUnitBio });
		} catch (EpiException ee) {
			throw new DeploymentException("EXP_UNIT_OF_WORK_CREATION_FAILED", "Unit of work creation failed", ee);
		}
	}

	/**
	 * Marks the unit for application, applies it at once through this machine's server bio, then
	 * saves the marking.
	 */
	public Bio applyDeploymentUnit(UnitOfWork uow, BioRef deploymentUnitBioRef) throws DeploymentException {
		Bio deploymentUnitBio = null;
		try {
			deploymentUnitBio = uow.fetchBio(deploymentUnitBioRef);
			deploymentUnitBio = applyDeploymentUnit(uow, deploymentUnitBio);
			Bio deploymentServerBio = getServerBio(deploymentUnitBio);
			importDeployment(deploymentServerBio);
			uow.save();
			return deploymentUnitBio;
		} catch (Exception e) {
			adminServiceLog.error("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
			throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
		}
	}

	/**
	 * Marks and saves without applying; the unit is applied later when
	 * importAppliedDeploymentUnits finds it through its apply flag.
	 */
	public Bio markDeploymentUnitForApplication(UnitOfWork uow, BioRef deploymentUnitBioRef) throws DeploymentException {
		Bio deploymentUnitBio = null;
		try {
			deploymentUnitBio = uow.fetchBio(deploymentUnitBioRef);
			deploymentUnitBio = applyDeploymentUnit(uow, deploymentUnitBio);
			uow.save();
			return deploymentUnitBio;
		} catch (Exception e) {
			adminServiceLog.error("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
			throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
		}
	}

	/**
	 * Publishes a successfully applied unit to sync logging. The bio is fetched again in a fresh
	 * unit of work. This machine's server must show is_success, and the deployment is logged in a
	 * sync transaction and marked is_committed_to_sync. The unit is then aggregated into the slice
	 * unit with sync switched off. Mobile servers do nothing after the checks.
	 */
	public void commitDeploymentUnit(Bio deploymentUnitBio) throws DeploymentException {
		String deploymentUnitName = null;
		BioRef committingDeploymentUnitBioRef = null;
		if(deploymentUnitBio != null) {
			try {
				committingDeploymentUnitBioRef = deploymentUnitBio.getBioRef();
			} catch (EpiDataRefOnUnsavedBioException e) {
				throw new DeploymentException(e);
			}
		}
		BioService bs = null;
		BioService logbs = null;
		UnitOfWork loguow = null;
		bs = DeploymentUtil.getBioService(true);
		UnitOfWork uow = DeploymentUtil.getUOW(bs);
		boolean isMobile = false;
		try {
			isMobile = SyncMetadataUtils.isMobile(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());
		} catch (EpiException ee) {
			adminServiceLog.error(ee);
		}
		// Checked before any work, so a commit without the sync service fails immediately.
		if(syncMgr == null) {
			throw new DeploymentException("EXP_SYNC__TRANSACTION_MANAGER_INSTANCE_NULL",
					"Sync transaction manager instance is null, check the \"SyncTransactionManagerProxyService\" is deployed");
		}
		if(!isMobile) {
			try {
				if(committingDeploymentUnitBioRef != null) {
					deploymentUnitBio = uow.fetchBio(committingDeploymentUnitBioRef);
					if(deploymentUnitBio != null) {
						// The server query matches the unit through QueryHelper.getBioString and
						// this machine's name.
						Query deploymentServerQuery = new Query("e_deployment_server", "e_deployment_server.e_deployment_unit__e_deployment_unit_id=" + QueryHelper.getBioString(deploymentUnitBio) + " AND " + "e_deployment_server" + "." + "machine_name" + "='" + AdminServiceConstants.MACHINE_NAME + "'", null);
						BioCollection deploymentServerCollection = null;
						logbs = DeploymentUtil.getBioService(true);
						loguow = DeploymentUtil.getUOW(logbs);
						deploymentServerCollection = uow.findByQuery(deploymentServerQuery);
						boolean isSuccess = false;
						if(deploymentServerCollection != null && deploymentServerCollection.size() > 0) {
							Bio deploymentServer = deploymentServerCollection.elementAt(0);
							isSuccess = ((Integer)deploymentServer.get("is_success")).intValue() == 1;
						}
						deploymentUnitName = (String)deploymentUnitBio.get("deployment_name");
						// A missing server bio counts as not successful, so the commit is refused
						// with a Failure log entry.
						if(!isSuccess) {
							DeploymentLogging.createLog(deploymentUnitBio, null, loguow, "deployment_log_type", "Commit", "deployment_log_status", "Failure", deploymentUnitName, -1);
							throw new DeploymentException("EXP_DEPLOYMENT_UNIT_NOT_APPLIED_SUCCESSFULLY", "Deployment unit : {0} has not been applied succcessfully", new Object[] { deploymentUnitName });
						}
						ISyncTransaction syncTransaction = syncMgr.beginTransaction();
						syncMgr.logDeployment(syncTransaction, uow, committingDeploymentUnitBioRef);
						try {
							// A failed sync commit is only recorded as a Failure log entry; the
							// unit is still marked committed and aggregated.
							syncMgr.commitTransaction(syncTransaction, null);
						} catch (DataSyncLoggingException dsle) {
							DeploymentLogging.createLog(deploymentUnitBio, null, loguow, "deployment_log_type", "Commit", "deployment_log_status", "Failure", deploymentUnitName, -1);
						}
						deploymentUnitBio.set("is_committed_to_sync", Boolean.TRUE);
						InputStream deploymentUnitContent = (InputStream)deploymentUnitBio.get("e_content_data_stream__deployment_content");
						DeploymentUnit du = new DeploymentUnit(deploymentUnitContent, null, deploymentUnitName);
						if(syncMgr != null) {
							((SyncTransactionManagerProxyService)syncMgr).disableTransactionManagerForCurrentThread();
						}
						try {
							// If aggregation fails, the sync transaction for this unit is removed
							// and the method returns after logging Failure; the finally block
							// still saves the logs.
							DeploymentUnitAggregation.getInstance().aggregateSliceDeploymentUnit(uow, loguow, du);
							uow.save();
						} catch (Exception e) {
							adminServiceLog.error("EXP_FAILED_AGGREGATING_A_SLICE_DEPLOYMENT_UNIT",
									"Failed aggregating a slice deployment unit for {0} deployment unit, this will remove the bio from being synced to the mobile client",
									e, new Object[] { deploymentUnitName });
							if(syncMgr != null && deploymentUnitBio != null) {
								((SyncTransactionManagerProxyService)syncMgr).removeTransactionByID((String)deploymentUnitBio.get("e_deployment_unit_id"));
							}
							DeploymentLogging.createLog(deploymentUnitBio, null, loguow, "deployment_log_type", "Commit", "deployment_log_status", "Failure", deploymentUnitName, -1);
							return;
						}
						if(syncMgr != null) {
							((SyncTransactionManagerProxyService)syncMgr).enableTransactionManagerForCurrentThread();
						}
						DeploymentLogging.createLog(deploymentUnitBio, null, loguow, "deployment_log_type", "Commit", "deployment_log_status", "Success", deploymentUnitName, -1);
					}
				}
				uow.save();
			} catch (EpiException ede) {
				adminServiceLog.error(ede);
				DeploymentLogging.createLog(deploymentUnitBio, null, loguow, "deployment_log_type", "Commit", "deployment_log_status", "Failure", deploymentUnitName, -1);
				throw new DeploymentException("EXP_DEPLOYMENT_UNIT_COMMIT_FAILED", "Failed to commit deployment unit {0}", new Object[] { deploymentUnitName });
			} finally {
				try {
					if(loguow != null) {
						loguow.save();
					}
				} catch (EpiException ee) {
					adminServiceLog.error(ee);
					throw new DeploymentException("EXP_FAILED_SAVING_LOGS_WHILE_SAVING_DEPLOYMENT_UNIT_WITH_NAME", "Failed saving logs for deployment unit : {0} ", ee, new Object[] { deploymentUnitName });
				}
				if(bs != null)
					bs.cleanup();
				if(logbs != null)
					logbs.cleanup();
			}
		}
	}

    /**
     * Runs in two phases. First, cluster-node-specific units already applied on other machines get
     * their deployment servers saved again, so this machine picks them up too; errors there are
     * only logged. Then the pending server bios for this machine are queried and each one is
     * applied, with the running or stopped path chosen by serverStopped.
     */
    private void importAppliedDeploymentUnits(boolean serverStopped) throws ImportDeploymentException{
        boolean isMobile = false;
		boolean isCluster = false;
        Query deploymentServerQuery = null;

		try {
			isMobile = SyncMetadataUtils.isMobile(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());
		} catch (EpiException ee) {
			adminServiceLog.error(ee);
		}

		BioService bsCluster = null;
		UnitOfWork uowCluster = null;
		//Deployment units that are specific to cluster nodes and were applied on other nodes
		//get their deployment servers saved again so that they are applied here too
		try{
			bsCluster = DeploymentUtil.getBioService();
			uowCluster = DeploymentUtil.getUOWForSerialization(bsCluster);
			BioCollectionRef unappliedDUBCRef = getUnAppliedDeploymentUnitsForNodesInACluster();
			BioCollection unappliedDUBC =uowCluster.fetchBioCollection(unappliedDUBCRef); 
			if (unappliedDUBC !=null && unappliedDUBC.size() >0 ) {
				for (int i =0; i< unappliedDUBC.size(); i++){
					Bio unappliedDUB = unappliedDUBC.elementAt(i);
					if (unappliedDUB != null ){
						DeploymentUtil.saveDeploymentServer(uowCluster, null, unappliedDUB, false, false, unappliedDUB.getString("deployment_name"));
					}
				}
			}				
		} catch (EpiDataException ede){
			adminServiceLog.error(ede);
		} catch (DeploymentException de){
			adminServiceLog.error(de);
		} finally {
			if (uowCluster != null ){
				try{
					uowCluster.save();
				} catch(Exception e) {
					adminServiceLog.error( "EXP_ADMIN_SERVICE_BEAN_IMPORT_DEPLOYMENT_UNIT_FAILED", "Importing the deployment unit Failed", e);						
				}
			}
			if (bsCluster != null ){
				bsCluster.cleanup();
			}
			if (uowCluster != null) {
				uowCluster.close();
			}
		}

		String deploymentUnitName = null;
		if ( !isMobile) {
			// Non-mobile: this machine's servers that are not yet successful, whose unit is marked
			// for application and is not one of the two special units.
			deploymentServerQuery = new Query("e_deployment_server", "e_deployment_server.machine_name='" + AdminServiceConstants.MACHINE_NAME + "'" + " AND " + "e_deployment_server" + "." + "is_success" + "=" + 0 + " AND NOT  " + "e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." + "deployment_name" + " IN ( '" + "UPTODATE_SYNC" + "' , '" + "SLICER DEPLOYMENT UNIT" + "' ) AND " + "e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." + "apply_deployment_unit" + "=1", null);
		} else {
		  // Mobile: only the two special units; when the PATCHING_DU_REQUIRED_FLAG file exists,
		  // the apply flag condition is dropped.
		  File file = new File(AdminServiceConstants.PATCHING_DU_REQUIRED_FLAG);
		  if(!file.exists()){
			deploymentServerQuery = new Query("e_deployment_server", "e_deployment_server.e_deployment_unit__e_deployment_unit_id.deployment_name IN ( 'UPTODATE_SYNC' , 'SLICER DEPLOYMENT UNIT' ) AND e_deployment_server.is_success=0 AND e_deployment_server.e_deployment_unit__e_deployment_unit_id.apply_deployment_unit=1", null);
		  } else {
		    deploymentServerQuery = new Query("e_deployment_server", "e_deployment_server.e_deployment_unit__e_deployment_unit_id.deployment_name IN ( 'UPTODATE_SYNC' , 'SLICER DEPLOYMENT UNIT' ) AND e_deployment_server.is_success=0", null);
		  }
     	}
        BioService bs = null;
        UnitOfWork uow = null;
	    try {
			    // Running mode applies the matching servers one by one in this unit of work; the
			    // first failure stops the loop and is rethrown.
			    if(!serverStopped){
					bs = DeploymentUtil.getBioService();
					uow = DeploymentUtil.getUOW(bs);
					BioCollection deploymentServerCollection = uow.findByQuery(deploymentServerQuery);

					if(deploymentServerCollection != null && deploymentServerCollection.size() > 0){
						for(int i = 0; i < deploymentServerCollection.size(); i++){
							Bio deploymentServerBio = deploymentServerCollection.elementAt(i);
		                    deploymentUnitName = (String)deploymentServerBio.get("e_deployment_unit__e_deployment_unit_id.deployment_name");
		                    importDeployment(deploymentServerBio);
		                }
					}
				} else if ( serverStopped) {
					bs = DeploymentUtil.getBioService();
					uow = DeploymentUtil.getUOWForSerialization(bs);
					BioCollection deploymentServerCollection = uow.findByQuery(deploymentServerQuery);
	                Object[] bioRefs = deploymentServerCollection.getAttributes(new String[] { "BioRef" });

					if(bioRefs != null && bioRefs.length > 0) {
						for(int i = 0; i < bioRefs.length; i++){
 							// getAttributes returns one row per bio, and the first column of each
 							// row is its BioRef.
 							BioRef deploymentServerBio = (BioRef)((Object[])bioRefs[i])[0];
							UnitOfWork uowSer = null;
							BioService bsSer = null;
							try {
								bsSer = DeploymentUtil.getBioService();
								uowSer = DeploymentUtil.getUOWForSerialization(bsSer);
								Bio deploymentServerBio1 = uowSer.fetchBio(deploymentServerBio);
		                        deploymentUnitName = (String)deploymentServerBio1.get("e_deployment_unit__e_deployment_unit_id.deployment_name");
								importDeploymentNoServer(deploymentServerBio1);
							} finally {
								if(bsSer != null)
									bsSer.cleanup();
								if(uowSer != null)
									uowSer.close();
							}
		                }
					}
				}
		    } catch(EpiException ede) {
 				adminServiceLog.error(ede);
				// The message names the last unit attempted, which is the one that failed.
				ImportDeploymentException e = ede instanceof ImportDeploymentException? (ImportDeploymentException) ede: new ImportDeploymentException("EXP_IMPORT_OF_DEPLOYMENT_UNITS_FAILED", "Failed importing deployment unit : {0}",ede,new Object[] {deploymentUnitName });
				throw e;
		    } finally {
				if( bs != null )
					bs.cleanup();
				if(uow != null)
					uow.close();
			}
    }

    /**
     * Applies every pending unit for this machine in stopped-server mode.
     */
    public void importDeploymentNoServer() throws ImportDeploymentException{

        importAppliedDeploymentUnits(true);
    }


	/**
	 * Stores and marks a unit for application while the server is stopped; the helper runs with
	 * serverStopped true, and the log uses a serialization unit of work.
	 */
	public BioRef saveAndApplyDeploymentNoServer(byte[] deploymentUnit) throws DeploymentException
    {

        DEPLOYMENT_MODE = true;
		BioRef deploymentUnitBioRef = null;
		BioService bs = null;
		UnitOfWork uow = null;
		BioService logbs = null;
		UnitOfWork loguow = null;
		try {
			bs = DeploymentUtil.getBioService();
			uow = DeploymentUtil.getUOW(bs);
			logbs = DeploymentUtil.getBioService();
            loguow = DeploymentUtil.getUOWForSerialization(logbs);
            DeploymentUtil.setDeploymentMode(ctx, uow,true);

			// Retrieve the primary key so that it can be converted into bio ref.
			Bio deploymentUnitBio = saveAndApplyDeploymentUnitHelper(uow, loguow, null, deploymentUnit, null, true, false, false, true);
			uow.save();
			deploymentUnitBioRef = deploymentUnitBio.getBioRef();
		} catch (Exception e) {
			adminServiceLog.error("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
			throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
		} finally {
            DEPLOYMENT_MODE = false;
			try {
			   DeploymentUtil.clearDeploymentMode(ctx, uow,true);
			   loguow.save();
			} catch(EpiException ee) {
				adminServiceLog.error(ee);
				throw new DeploymentException("EXP_FAILED_SAVING_LOGS_WHILE_SAVING_DEPLOYMENT_UNIT", "Failed saving logs for deployment unit with ref : {0} ", ee, new Object[] { deploymentUnitBioRef });
			}
			if( bs != null)
				bs.cleanup();
			if(logbs != null) {
				logbs.cleanup();
			}
		}

        return deploymentUnitBioRef;
    }



	public void setDeploymentServerWhenDeploymentStorageBioExists(Bio deploymentStorageBio){
	}

	/**
	 * Finds cluster-node-specific units that some other machine applied successfully, oldest
	 * first, and returns a reference to that collection.
	 */
	public BioCollectionRef getUnAppliedDeploymentUnitsForNodesInACluster() throws DeploymentException {

		BioCollectionRef deploymentUnitBioCollectionRef = null;

		Query deploymentStorageQuery = new Query("e_deployment_unit", "e_deployment_unit.is_cluster_node_specific= 1 AND EXISTS X IN e_deployment_unit.e_deployment_servers__e_deployment_unit_id: ( X.machine_name!='" + AdminServiceConstants.MACHINE_NAME + "'" + " AND "+ "X."+"is_success" + "= 1 )", "e_deployment_unit.create_date ASC");
		BioService bs = null;
		UnitOfWork uow = null;
        try {
			bs = DeploymentUtil.getBioService();
	        uow = DeploymentUtil.getUOW(bs);
			BioCollection deploymentUnitBioCollection = uow.findByQuery(deploymentStorageQuery);
		    deploymentUnitBioCollectionRef = deploymentUnitBioCollection.getBioCollectionRef();
        } catch (EpiException ede) {
            throw new DeploymentException("EXP_FAILED_RETRIVING_DEPLOYMENT_SERVER_BIO", "Failed retriving deployment server bio with query {0} ", ede, new Object[]{deploymentStorageQuery.toString()});
        } finally {
			if( bs != null )
				bs.cleanup();
		}
		return deploymentUnitBioCollectionRef;
	}
	/**
	 * Turns the sync transactions into a numbered map of unit bytes. Mobile servers aggregate them
	 * into the sync unit and other servers store them as replica units. The resulting status code
	 * is returned.
	 */
	public int executeSyncDeploymentUnits(List syncTransactionList, StringBuffer deploymentMessage) throws DeploymentException {

		UnitOfWork uow = null;
		BioService bs = null;
		UnitOfWork loguow = null;
		BioService logbs = null;
		int syncDeploymentUnitStatus = -1;

        try {
			bs = DeploymentUtil.getBioService();
			uow = DeploymentUtil.getUOW(bs);
			logbs = DeploymentUtil.getBioService();
			loguow = DeploymentUtil.getUOW(logbs);
			HashMap transactionDeploymentUnitMap = getDeploymentUnitFromSyncTransactions(syncTransactionList);
			try {
			   boolean isMobile = SyncMetadataUtils.isMobile(ApplicationManager.getApplication(AdminServiceConstants.applicationName).getMetadata());
			   if(isMobile ){
                 syncDeploymentUnitStatus = DeploymentUnitAggregation.getInstance().aggregateSyncDeploymentUnits(uow, loguow, "mobile", transactionDeploymentUnitMap);
			   }else {
				 syncDeploymentUnitStatus = importReplicaDeploymentUnits(uow,"replica",transactionDeploymentUnitMap);
			   }
			} catch (EpiException ee) {
				adminServiceLog.error(ee);
				throw new DeploymentException("EXP_RETRIVING_TYPE_OF_SERVER_FAILED","Retriving type of server failed",ee);
			}
			uow.save();
        } catch (Exception e) {
            adminServiceLog.error("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);
            throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", e);

        } finally {
			try {
				loguow.save();
			} catch (EpiException ee) {
            	adminServiceLog.error(ee);
				throw new DeploymentException("EXP_FAILED_SAVING_LOGS_WHILE_SAVING_DEPLOYMENT_UNIT_FROM_SYNC", "Failed saving logs for deployment unit from sync ", ee);
			}
        	if( bs != null )
        		bs.cleanup();
			if(logbs != null) {
                logbs.cleanup();
            }
        }
		return syncDeploymentUnitStatus;
	}

	/**
	 * Stores the unit bytes under keys 1 to n in order. The first failure returns 2 and skips the
	 * rest; otherwise, including an empty map or a target other than "replica", it returns 1.
	 */
	private int importReplicaDeploymentUnits(UnitOfWork uow, String target, HashMap transactionDeploymentUnitsMap){

		//Import of replica deployment units are straight forward
		if(transactionDeploymentUnitsMap != null && transactionDeploymentUnitsMap.size() > 0){
           if (target.equalsIgnoreCase("replica")) {
			 for(int i = 0; i < transactionDeploymentUnitsMap.size(); i++){
                // the map is keyed from 1 onwards
                byte[] deploymentUnit = (byte[])transactionDeploymentUnitsMap.get(new Integer(i + 1));
				try {
				   this.saveDeploymentUnit(deploymentUnit);
				} catch (DeploymentException de){
				   return 2;
				}
			}
		   }
		}
		return 1;
	}

	public void restartMobileServer() throws DeploymentException {
		new JBossServerStop("Jboss_new_vm_thread").start();
	}

	/**
	 * Creates or truncates two empty marker files, the JVM spawn flag and the mobile server
	 * starting flag; a file that cannot be opened raises EXP_DEPLOYMENT_JVM_SPAWN_FILE_NOT_FOUND.
	 */
	public void setDeploymentJVMSpawnFlag() throws DeploymentException {

		//Create the flag for spawning a new JVM
		FileOutputStream fos = null;
		FileOutputStream mobileServerStartingStream = null;

		try {
			fos = new FileOutputStream(AdminServiceConstants.DEPLOYMENT_JVM_FLAG_LOCATION);
			mobileServerStartingStream = new FileOutputStream(AdminServiceConstants.MOBILE_SERVER_STARTING_LOCATION);
		} catch ( FileNotFoundException fnfe ) {
			DeploymentException de = new DeploymentException("EXP_DEPLOYMENT_JVM_SPAWN_FILE_NOT_FOUND", "Deployment JVM Spawn , File not Found", fnfe);
			adminServiceLog.warn(de);
			throw de;
		}
		try {
			if ( fos != null ) {
				fos.flush();
				fos.close();
			}
			if ( mobileServerStartingStream != null ) {
				mobileServerStartingStream.flush();
				mobileServerStartingStream.close();
			}
		} catch (IOException ioe ) {
			DeploymentException de = new DeploymentException("EXP_DEPLOYMENT_JVM_SPAWN_FLAG_CREATION_FAILED", "Deployment JVM spawn flag creation failed", ioe);
			adminServiceLog.warn(de);
			throw de;
		}
	}

	/**
	 * Reads is_success from the aggregated UPTODATE_SYNC server bio; data errors are logged and
	 * give false.
	 */
	public boolean hasSyncDeploymentUnitAppliedSuccessfully(List syncTransactions, StringBuffer message) throws DeploymentException{
		Bio deploymentServerBio = null;
		UnitOfWork uow  = null;
		BioService bs = null;
        boolean syncDeploymentUnitApplicationSuccess = false;
		 try {
		 	bs = DeploymentUtil.getBioService();
	        uow = DeploymentUtil.getUOW(bs);
		    deploymentServerBio = DeploymentUnitAggregation.getInstance().getAggregatedDeploymentUnit(uow, "UPTODATE_SYNC", true);
			syncDeploymentUnitApplicationSuccess = ((Integer) deploymentServerBio.get("is_success")).intValue() == 1;
			uow.save();
		 } catch (EpiException ede ) {
		   	adminServiceLog.error(ede);
			new DeploymentException("EXP_FAILED_RETRIVING_IS_SUCCESS_ATTRIBUTE","failed retriving is success attribute from the deployment server bio",ede);
			return syncDeploymentUnitApplicationSuccess;
	     } finally {
			if( bs != null )
				bs.cleanup();
		 }
			return syncDeploymentUnitApplicationSuccess;
	}
	/**
	 * Deletes aggregated UPTODATE_SYNC units that applied successfully; returns false when that
	 * fails.
	 */
	public boolean purgeSyncedDeploymentUnits(List syncTransactions) throws DeploymentException{
       	UnitOfWork uow  = null;
		BioService bs = null;
		try {
			bs = DeploymentUtil.getBioService();
	        uow = DeploymentUtil.getUOW(bs);
			DeploymentUnitAggregation.getInstance().deleteSuccessfulAggregatedDeploymentUnits(uow, "UPTODATE_SYNC");
			uow.save();
		} catch (EpiException ee ) {
		   	adminServiceLog.error(ee);
			return false;
	    } finally {
			if(bs != null)
			   bs.cleanup();
	    }
		return true;
	}

	/**
	 * Builds a map from 1, 2, 3 and so on to unit bytes, taken from the first action and its first
	 * value in each transaction. The counter advances only when a value is found, so keys stay
	 * consecutive.
	 */
	private HashMap getDeploymentUnitFromSyncTransactions(List syncTransactions) throws DeploymentException{

		SyncTransaction syncTransaction = null;
		HashMap transactionDeploymentUnitMap = new HashMap();
		int counter = 1;
		for(Iterator it = syncTransactions.iterator(); it.hasNext();){
		    syncTransaction = (SyncTransaction)it.next();

			if(syncTransaction != null){

				ArrayList syncActions = syncTransaction.getActions();
				if(syncActions != null && syncActions.size() > 0){
					SyncAction syncAction = null;
					ArrayList actionValues = null;
					SyncActionValue actionValue = null;
					for(int i = 0; i < syncActions.size(); i++){
						syncAction = (SyncAction)syncActions.get(0);
					}
					if(syncAction != null){
						actionValues = syncAction.getActionValues();
						if(actionValues != null){
							for(int j = 0; j < actionValues.size(); j++){
								actionValue = (SyncActionValue)actionValues.get(0);
							}
						}
					}
					byte[] deploymentUnit = null;
					try{
					   if(actionValue != null){
						   deploymentUnit = (byte[])actionValue.getValue();
						   transactionDeploymentUnitMap.put(new Integer(counter++), deploymentUnit);
					   }
					}catch (SyncException se) {
						adminServiceLog.error(se);
						throw new DeploymentException("EXP_RETRIVING_DEPLOYMENT_UNIT_FROM_SYNC_TRANSACTION_FAILED","Retriving deployment unit from the sync transacton failed",se);
					}
				}
			}
		}
		return transactionDeploymentUnitMap;
	}
	/**
	 * Applies the aggregated slice unit through its server bio if one exists; otherwise does
	 * nothing.
	 */
	public void importSliceDeploymentUnit() throws ImportDeploymentException{
	   Bio deploymentServerBio = null;
	   UnitOfWork uow = null;
	   BioService bs = null;
		try {
			bs = DeploymentUtil.getBioService();
	        uow = DeploymentUtil.getUOW(bs);
	        deploymentServerBio = DeploymentUnitAggregation.getInstance().getAggregatedDeploymentUnit(uow, "SLICER DEPLOYMENT UNIT", false);
			if(deploymentServerBio != null){
				importDeployment(deploymentServerBio);
			}
		} catch(EpiException ee) {
			adminServiceLog.error(ee);
			throw new ImportDeploymentException("EXP_RETRIVING_UOW_FAILED","Failed retriving unit of work",ee);
		} finally {
		   	if(bs != null){
			   bs.cleanup();
		    }
		}
	}
	/**
	 * Same as importSliceDeploymentUnit, for the aggregated UPTODATE_SYNC unit.
	 */
	public void importSyncDeploymentUnit() throws ImportDeploymentException{
	   Bio deploymentServerBio = null;
	   UnitOfWork uow = null;
	   BioService bs = null;
       try {
       	bs = DeploymentUtil.getBioService();
	    uow = DeploymentUtil.getUOW(bs);
	    deploymentServerBio = DeploymentUnitAggregation.getInstance().getAggregatedDeploymentUnit(uow, "UPTODATE_SYNC", false);
		if(deploymentServerBio != null){
		  importDeployment(deploymentServerBio);
		}
	   } catch(EpiException ee) {
		 adminServiceLog.error(ee);
		 throw new ImportDeploymentException("EXP_RETRIVING_UOW_FAILED","Failed retriving unit of work",ee);

	   } finally {
		 if(bs != null){
		  bs.cleanup();
		 }
	   }
	}
	/**
	 * Returns the stored bytes of the first unit with the given name; a name with an apostrophe,
	 * no match, or a data error gives null.
	 */
	public byte[] extractDeploymentUnit(String deploymentUnitName) throws DeploymentException {

		BioService bs = null;
		UnitOfWork uow  = null;
		byte[] deploymentUnit = null;
		if (!isQuotableLiteral(deploymentUnitName)) {
			return deploymentUnit;
		}
		Query deploymentStorageQuery = new Query("e_deployment_unit", "e_deployment_unit.deployment_name='"+ deploymentUnitName + "'", null);

		try {

			bs = DeploymentUtil.getBioService();
		  	uow = DeploymentUtil.getUOW(bs);
			BioCollection deploymentStorageCollection = uow.findByQuery(deploymentStorageQuery);
			if(deploymentStorageCollection != null && deploymentStorageCollection.size() > 0) {
			  Bio deploymentStorageBio = deploymentStorageCollection.elementAt(0);
		      deploymentUnit = (byte[])deploymentStorageBio.get("e_content_data__deployment_content");
			}

		} catch(EpiException ede){
			ede.printStackTrace();
		}
		finally {
			if(bs != null){
				bs.cleanup();
			}
		}
		return deploymentUnit;

	}

	/**
	 * Loads every export file type into fileTypeMap with its name and its stop-required and shared
	 * flags; the unit of work is closed afterwards.
	 */
	private void populateFileTypeMap() throws DeploymentException {
		UnitOfWork uow = null;
		BioCollection exportFileTypeCollection = null;
		try {
			uow = DeploymentUtil.getUOWForSerialization(null);
			Query fileTypeQuery = new Query("meta_export_file_type", null, null);
			exportFileTypeCollection = uow.findByQuery(fileTypeQuery);
			if (exportFileTypeCollection != null && exportFileTypeCollection.size() > 0) {
			    for (int i = 0; i < exportFileTypeCollection.size(); i++) {
					Bio exportFileType = exportFileTypeCollection.elementAt(i);
					String fileTypeId = (String) exportFileType.get("export_file_type_id");
					String fileTypeName = (String) exportFileType.get("name");
					// These attributes are read as Boolean here, while unit flags elsewhere are
					// read as Integer.
					boolean serverStoppingRequired = ((Boolean) exportFileType.get("server_stop_required")).booleanValue();
					boolean sharedInCluster = ((Boolean) exportFileType.get("is_shared")).booleanValue();
					FileTypeCachedObject fileTypeObj = new FileTypeCachedObject(fileTypeName, serverStoppingRequired, sharedInCluster);
					fileTypeMap.put(fileTypeId,fileTypeObj);
			    }
			}
		} catch (EpiException ee) {
			adminServiceLog.error(ee);
			throw new DeploymentException("EXP_POPULATING_FILE_TYPE_CACHE_FAILED", "Failed populating the file type cache", ee);
		} finally {
			if (uow != null) {
			    uow.close();
			}
		}
	}

	/**
	 * Loads every export bio info into bioTypeMap with its bio class name; infos without a bio
	 * class are skipped.
	 */
	private void populateBioTypeMap() throws DeploymentException {
		UnitOfWork uow = null;
		BioCollection exportBioTypeCollection = null;
		try {
			uow = DeploymentUtil.getUOWForSerialization(null);
			Query bioTypeQuery = new Query("meta_export_bio_info", null, null);
			exportBioTypeCollection = uow.findByQuery(bioTypeQuery);
			if (exportBioTypeCollection != null && exportBioTypeCollection.size() > 0) {
				for (int i = 0; i < exportBioTypeCollection.size(); i++) {
				  Bio exportBioInfo = exportBioTypeCollection.elementAt(i);
				  String bioInfoId = (String)exportBioInfo.get("export_bio_info_id");
				  Bio exportBioClass = (Bio)exportBioInfo.get("bio_class__bio_class_id");
				  if(exportBioClass != null){
				     String bioType = exportBioClass.getString("bio_class_name");
			         bioTypeMap.put(bioInfoId,new BioTypeCachedObject(bioType));
				  }
			   }
			}
		} catch (EpiException ee) {
				adminServiceLog.error(ee);
				throw new DeploymentException("EXP_POPULATING_FILE_TYPE_CACHE_FAILED", "Failed populating the file type cache", ee);
		} finally {
				if (uow != null) {
					uow.close();
				}
		}
	}
	/**
	 * Loads export actions into actionNameMap; rows with a null id or name are skipped.
	 */
	private void populateActionNameMap() throws DeploymentException {
		UnitOfWork uow = null;
		BioCollection actionBioCollection = null;
		try {
			uow = DeploymentUtil.getUOWForSerialization(null);
			Query bioTypeQuery = new Query("meta_export_action", null, null);
			actionBioCollection = uow.findByQuery(bioTypeQuery);
			if(actionBioCollection != null && actionBioCollection.size() > 0){
    		   for(int i = 0; i < actionBioCollection.size(); i++) {
 				  Bio actionBio = actionBioCollection.elementAt(i);
				  String actionId = (String)actionBio.get("export_action_id");
				  String actionName = (String)actionBio.get("action_name");
				  if(actionId != null && actionName != null){
              	     actionNameMap.put(actionId,actionName);
				  }
				}
			}
		} catch (EpiException ee) {
			adminServiceLog.error(ee);
			throw new DeploymentException("EXP_POPULATING_ACTION_NAME_CACHE_FAILED", "Failed populating the action name cache", ee);
		} finally {
			 if(uow != null) {
				uow.close();
			 }
		}
	}

	/**
	 * Returns the static map itself, so callers see later reloads and any change they make affects
	 * every user.
	 */
	public static HashMap getBioTypeCache(){
	  return bioTypeMap;
	}

	public static HashMap getFileTypeCache(){
       return fileTypeMap;
	}
	public static HashMap getActionNameCache(){
	   return actionNameMap;
	}
	/**
	 * An inner class, so every instance is tied to an AdminServiceBean; the populate methods
	 * create them through the current instance.
	 */
	public class FileTypeCachedObject {

        public boolean serverStoppingRequired;
        public boolean isSharedInCluster;
        public String fileTypeName;
		public FileTypeCachedObject(String fileTypeName, boolean serverStoppingRequired, boolean isSharedInCluster){
		   this.serverStoppingRequired = serverStoppingRequired;
		   this.isSharedInCluster = isSharedInCluster;
		   this.fileTypeName = fileTypeName;
		}
	}
	/**
	 * Holds only the bio class name for one export bio info.
	 */
	public class BioTypeCachedObject {
       public String bioTypeName;

		public BioTypeCachedObject(String bioTypeName){
			this.bioTypeName = bioTypeName;
		}
	}
	/**
	 * Deletes one unit in its own unit of work, with deployment mode set for the duration; any
	 * failure is reported as EXP_SAVING_DEPLOYMENT_UNIT_FAILED.
	 */
	public void deleteDeploymentUnit(BioRef deploymentUnitBioRef) throws DeploymentException{


		BioService bs = null;
		UnitOfWork uow = null;
		try {
			bs = DeploymentUtil.getBioService();
			uow = DeploymentUtil.getUOW(bs);
            DeploymentUtil.setDeploymentMode(ctx, uow,false);

			deleteDeploymentUnitHelper(uow,deploymentUnitBioRef);
			uow.save();
		} catch( EpiException ee ) {
			adminServiceLog.error("EXP_DELETING_DEPLOYMENT_UNIT_FAILED", "Deleting the deployment unit Failed", ee);
			throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED", "Saving the deployment unit Failed", ee);
		} finally {
			 DeploymentUtil.clearDeploymentMode(ctx, uow,false);
        	 if(bs!=null)
        		bs.cleanup();
		}
	}
	/**
	 * The fetched collection is used only to list the units; each one is deleted through
	 * deleteDeploymentUnit in its own unit of work and saved separately.
	 */
	public void deleteDeploymentUnits(BioCollectionRef deploymentUnitBioCollectionRef) throws DeploymentException{
		 BioCollection deploymentUnitBioCollection = null;
		 BioService bs = null;
		 UnitOfWork uow = null;
		 if(deploymentUnitBioCollectionRef != null ){
			 try {
			 bs = DeploymentUtil.getBioService();
			 uow = DeploymentUtil.getUOW(bs);
			 try {
			 	deploymentUnitBioCollection = uow.fetchBioCollection(deploymentUnitBioCollectionRef);

			 } catch(EpiDataException e){
				throw new DeploymentException("EXP_FAILED_TO_FETCH_DEPLOYMENTUNITBIOCOLLECTION_FROM_REF", "Failed to fetch deployment unit bio collection from Reference {0}.", e, new Object[] { deploymentUnitBioCollectionRef.getBioCollectionRefString() });
			 }
			 try {

				 if(deploymentUnitBioCollection != null && deploymentUnitBioCollection.size() > 0) {
				   for(int i = 0; i < deploymentUnitBioCollection.size(); i++) {
					  Bio deploymentUnitBio = deploymentUnitBioCollection.elementAt(i);
					  if(deploymentUnitBio != null){
						deleteDeploymentUnit(deploymentUnitBio.getBioRef());
					  }
				    }
				 }
			 } catch(EpiException ee) {
 				adminServiceLog.error(ee);
				throw new DeploymentException("EXP_FAILED_DELETING_THE_DEPLOYMENT_UNITS", "Failed deleting the deployment unit associated with the bio collection ref : {0} ", ee, new Object[] { deploymentUnitBioCollectionRef.getBioCollectionRefString() });
			 }
			 } finally {

			    if( bs != null)
				 bs.cleanup();

		 	}
		 }
	}
	/**
	 * Deletes each reference in order through its own call; the first failure stops the loop.
	 */
	public void deleteDeploymentUnits(BioRef[] bioRefs) throws DeploymentException{
		 if(bioRefs != null && bioRefs.length > 0){
			for(int i = 0; i < bioRefs.length; i++){
				deleteDeploymentUnit(bioRefs[i]);
			}
		 }

	}

	/**
	 * A unit committed to sync is not deleted: its committed flag is cleared and its sync
	 * transactions removed. An uncommitted unit has its deployment servers, its CMS content and
	 * then the unit bio deleted. For example, a committed unit deleted twice is kept the first
	 * time and removed the second time, because the first call cleared the flag.
	 */
	private void deleteDeploymentUnitHelper(UnitOfWork uow,BioRef deploymentUnitBioRef ) throws DeploymentException{
		Bio deploymentUnitBio = null;
		Bio contentBio = null;
        CMService s = null;

        //disable the transaction manager
	    if(syncMgr != null) {
		  ((SyncTransactionManagerProxyService)syncMgr).disableTransactionManagerForCurrentThread();
		}
	    try {
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			s=(CMService)mgr.getLocalService("CMService");
		}catch (EpiException ee) {
	       adminServiceLog.error(ee);
        }
		if(deploymentUnitBioRef != null ){
			try {
			  deploymentUnitBio = uow.fetchBio(deploymentUnitBioRef);
			} catch(EpiDataException e) {
				throw new DeploymentException("EXP_FAILED_TO_FETCH_DEPLOYMENTUNITBIO_FROM_REF", "Failed to fetch deployment unit bio from Reference {0}.", e, new Object[] { deploymentUnitBioRef.getBioRefString() });
			}
			boolean isCommitted = false;
			if(deploymentUnitBio != null){
				try {
					// is_committed_to_sync is stored as an integer, 1 meaning committed.
					isCommitted = ((Integer)deploymentUnitBio.get("is_committed_to_sync")).intValue() == 1;
				    if(isCommitted){
						adminServiceLog.info("EXP_DEPLOYMENTUNIT_UNABLE_TO_BE_DELETED_AS_IT_IS_COMMITTED_FOR_SYNC","Deployment unit {0}  was not be deleted but the state will be changed to applied and the sync transaction logs will be deleted.",null,new Object[]{deploymentUnitBio.get("deployment_name")});
						deploymentUnitBio.set("is_committed_to_sync", Boolean.FALSE);
						if(syncMgr != null) {
							try {
							   //Remove the transactions
							   syncMgr.removeTransactionByID((String)deploymentUnitBio.get("e_deployment_unit_id"));
							} catch( DataSyncLoggingException dsle) {
							  throw new DeploymentException(dsle);
							}

						}
					}
					if(!isCommitted){
						BioCollection deploymentServerBioCollection = deploymentUnitBio.getBioCollection("e_deployment_servers__e_deployment_unit_id");
						//For every reference in the collection, delete the bio
						if( deploymentServerBioCollection != null && deploymentServerBioCollection.size() > 0  ){
							for ( int i = 0; i < deploymentServerBioCollection.size(); i++ ) {
							   Bio deploymentServerBio = deploymentServerBioCollection.elementAt(i);
							   deploymentServerBio.delete();
						    }
						}
					}
				} catch (EpiDataException e ) {
					throw new DeploymentException("EXP_FAILED_TO_FETCH_DEPLOYMENT_SERVER_BIO_COLLECTION", "Failed to fetch deployment server bio collection from bio with reference {0}", e, new Object[] { deploymentUnitBioRef.getBioRefString() });
			    }
				try {
					if(!isCommitted){
					  contentBio = deploymentUnitBio.getBio("content__e_deployment_content_id");
					  // Content deletion errors are only logged, so the unit bio is still deleted;
					  // the CMS service is cleaned up here.
					  s.delete(contentBio.getBioRef());
					}
			    } catch(EpiDataException e) {
					adminServiceLog.error(e);
				} catch (CMSException cmse) {
					adminServiceLog.error(cmse);
				} finally {
					if(s != null){
					   s.cleanup();
					}
				}
				try {
					//Delete the Deployment Unit Only if not committed to the sync transaction
					if(!isCommitted){
					   deploymentUnitBio.delete();
					}
				} catch(EpiDataException ede) {
					throw new DeploymentException("EXP_FAILED_TO_DELETE_THE_DEPLOYMENT_UNIT_BIO","Failed to delete deployment unit Bio with reference : {0}",ede,new Object[]{deploymentUnitBioRef.getBioRefString()});
				}
			}
			//enable the transaction manager ref here
	        if(syncMgr != null) {
				((SyncTransactionManagerProxyService)syncMgr).enableTransactionManagerForCurrentThread();
			}
		}

	}

	/**
	 * Builds a map from parameter name to the first value of each property value stored for the
	 * export definition, falling back to the parameter's default. A later value for the same
	 * parameter name overwrites an earlier one. Data errors are logged and the partly filled map
	 * is returned.
	 */
	private HashMap populateDeploymentPropertyMapInExport(
		Bio deploymentDefinition)
		throws EpiException {

        HashMap parameterPropertyValueMap = new HashMap();

        if (deploymentDefinition != null) {

        	// The definition id is placed in quotes as the object_id filter.
        	Query query = new Query("meta_property_value", "meta_property_value.object_id='"+deploymentDefinition.get("export_definition_id")+"'",null);
        	BioService bs = null;

	        try {
	        	bs = DeploymentUtil.getBioService();
	            UnitOfWork uow  = DeploymentUtil.getUOWForSerialization(bs);
				BioCollection propertyValuesBioCollection = uow.findByQuery(query);

				if(propertyValuesBioCollection != null && propertyValuesBioCollection.size() > 0){
				   for(int i = 0; i < propertyValuesBioCollection.size(); i++){
				       Bio propertyValueBio = propertyValuesBioCollection.elementAt(i);
					   if(propertyValueBio != null) {
                            Bio parameter = propertyValueBio.getBio("parameter__parameter_id");
                            if(parameter != null){
                               String parameterName = parameter.getString("parameter_name");
                               ArrayList  propertyValue = DeploymentUtil.getPropertyValue(parameter,propertyValueBio);
                               if(propertyValue == null){
                                  propertyValue = DeploymentUtil.getDefaultValue(parameter);
                               }
                               if(propertyValue != null && parameterName != null && propertyValue.size() > 0){
                                  String propertyValueAsString = (String)propertyValue.get(0);
                                  parameterPropertyValueMap.put(parameterName,propertyValueAsString);
                               }
                            }
	                   }
				   }
                }
			} catch (EpiException ee) {
				adminServiceLog.error("EXP_POPULATING_PROPERTY_VALUE_MAP_ADMINSERVICEBEAN", "Failed populating property value map in export", ee);
	        } finally {
	        	if (bs != null) {
	                bs.cleanup();
	            }
            }
        }
        return parameterPropertyValueMap;
    }
}
