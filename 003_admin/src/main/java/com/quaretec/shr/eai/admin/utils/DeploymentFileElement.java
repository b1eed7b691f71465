/*
 * Wraps one export file element record and runs the file actions attached to it, for both
 * deployment export and deployment import. For each action row, it loads that action's parameter
 * values into fileActionPropertiesMap. It then finds the extension registered under the action's
 * export_action_id and fires event 36, passing a deployment unit, this element, the log bio and
 * the action name; the extension can read its parameters back through getFileActionPropertyValue.
 * Export fires subtype 0. Import fires subtype 1, runs the actions in list order and splits them
 * into a server-stopped phase and a running-server phase. Action failures set sticky flags instead
 * of throwing, and getAbsolutePath turns bracketed root tokens in file_path into concrete
 * directories.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.metadata.xml.ObjectDeserializer;
import com.quaretec.shr.metadata.xml.ObjectSerializer;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

/**
 * Wrapper for export_file_element
 */
public class DeploymentFileElement implements IDeploymentFileElement
{
    /**
     * The export_file_element record that every getter reads from; it is the only field set by all
     * three constructors.
     */
    protected Bio exportFileElement;
    /**
     * Passed to populateParameterPropertyValueMap by both process methods; when it is null, as
     * with the one-argument constructor, that method opens and closes its own unit of work.
     */
    protected UnitOfWork uow;
    /**
     * Log record that receives DeploymentLogging entries and is handed to each extension as
     * argument 2.
     */
    protected Bio logBio;
    protected ObjectSerializer serializer;

    //This holds a collection of IBR bio objects to serialize structures bios.
    protected HashMap ibrToSerialize = null;

    //Jar output stream to hold the output of the deployment export
    protected JarOutputStream jarStream = null;

    private ObjectDeserializer deserializer;
    /**
     * Shared jar stream for export; processExportFileElement wraps it in a fresh DeploymentUnit
     * for every action it fires.
     */
    private JarOutputStream jarOutputStream = null;
    private JarInputStream jarInputStream = null;

    /**
     * Supplied only by the import constructor and passed unchanged to each import extension as
     * argument 0; export builds its own unit instead.
     */
    private IDeploymentUnit deploymentUnit = null;
    private ArrayList forms;
    /**
     * Set by processImportFileElement to "files/<file_path>/<file_name>"; it stays null until that
     * method runs.
     */
    private String jarEntry;
    private DeploymentManifest.ManifestElement manifestElement;

    /**
     * Sticky import failure flag: once true, later zero success codes never reset it within this
     * object.
     */
    public boolean didImportOfFileFail = false;
    /**
     * When true, import returns early for file types marked is_shared, so shared files are not
     * applied a second time.
     */
    private boolean sharedInClusterApplied = false;
    public boolean didExportOfFileFail = false;

    public DeploymentFileElement parentDeploymentFileElement = null;

    /**
     * Maps parameter name to an ArrayList of values and is filled by
     * populateParameterPropertyValueMap. Nothing in this class clears it, so values loaded for an
     * earlier action stay visible to later actions unless a later action loads the same parameter
     * name.
     */
    public HashMap fileActionPropertiesMap = new HashMap();
    /**
     * Handed to each DeploymentUnit created during export.
     */
    private String exportDefinitionId = null;


    private static ILoggerCategory fileElementLogging = LoggerFactory.getInstance(DeploymentBioElement.class);

    /**
     * Constructor to be used for export services
     * @param exportFileElement
     * @param uow
     * @param logBio
     */
    public DeploymentFileElement(Bio exportFileElement, UnitOfWork uow, Bio logBio, ObjectSerializer serializer,
                                 JarOutputStream jarOutputStream, String exportDefinitionId)
    {
        this.exportFileElement = exportFileElement;
        this.uow = uow;
        this.logBio = logBio;
        this.serializer = serializer;
        this.jarOutputStream = jarOutputStream;
        this.exportDefinitionId = exportDefinitionId;
    }

    /**
     * Constructor to be used for import services
     * @param exportFileElement
     * @param uow
     * @param logBio
     */
    public DeploymentFileElement(Bio exportFileElement, UnitOfWork uow, Bio logBio, ObjectDeserializer deserializer,
                                 IDeploymentUnit deploymentUnit, DeploymentManifest.ManifestElement manifestElement, boolean sharedInClusterApplied)
    {
        this.exportFileElement = exportFileElement;
        this.uow = uow;
        this.logBio = logBio;
        this.deserializer = deserializer;
        this.deploymentUnit = deploymentUnit;
        this.manifestElement = manifestElement;
        this.sharedInClusterApplied = sharedInClusterApplied;

    }
    /**
     * Lightweight wrapper holding only the record, used by getParentElement; uow, logBio and the
     * streams stay null, so only the record-reading getters are meaningful on it.
     */
    public DeploymentFileElement(Bio exportFileElement)
    {
        this.exportFileElement = exportFileElement;
    }

    /**
     * Runs every attached action with event subtype 0 in the order the collection returns them,
     * without sorting. A non-zero return code marks the export as failed but does not stop the
     * loop. Data errors are logged and rethrown as ExportDeploymentException.
     */
    public void processExportFileElement()throws DeploymentException
    {
        String entryType = null;
        try
        {
            entryType = "File";

            Bio exportElement = (Bio)exportFileElement.get("export_element__export_element_id");

            Bio exportFileType = (Bio) exportFileElement.get("export_file_type__export_file_type_id");
            BioCollection exportFileElementActions = (BioCollection)exportFileElement.get("export_file_element_actions_export_file_action_id");

            // A null or empty action collection is logged as a failure against the resolved
            // absolute path, and the flag is set; the loop below then does nothing.
            if(exportFileElementActions == null || exportFileElementActions.size() <= 0)
            {
                //If there are no File Element Action then we should log that too.
                DeploymentLogging.writeToLog(logBio, getAbsolutePath(), entryType,
                    "Failure", "LOG_NO_FILE_ACTION_FOUND_FOR_THE_FILE_ELEMENT", "No file Action found for the file element {0} ",
                    new Object[]{getFileName()}, null,
                    Metadata.getInstance().getCurrentEnvironment(), null);

                didExportOfFileFail = true;
            }

            for(int i=0; exportFileElementActions != null && i<exportFileElementActions.size(); i++)
            {
                Bio exportFileElementAction = exportFileElementActions.elementAt(i);
                Bio exportFileAction = (Bio)exportFileElementAction.get("export_file_action__export_file_action_id");
                Bio actionBio = (Bio)exportFileAction.get("export_action__export_action_id");
                String actionName = (String)actionBio.get("action_name");

                String exportFileElementActionIDString = (String)exportFileElementAction.get("export_file_element_action_id");

                // Parameters must be loaded before the event fires so the extension can read them
                // from fileActionPropertiesMap.
                populateParameterPropertyValueMap(exportFileElementActionIDString, uow);

                String objectIDString = (String)exportFileAction.get("export_action_id");
                GUID objectID = new GUID(objectIDString);
                // The action's export_action_id is parsed as a GUID and used as the key to look up
                // the extension that carries out this action.
                IExtension iExtension = ExtensionManager.getExtensions(objectID,true);

                Object[] extensionArguments = new Object[4];
                // A new unit is built per action, but every unit wraps the same jar stream and
                // export definition id.
                IDeploymentUnit deploymentUnit = new DeploymentUnit(this.jarOutputStream,exportDefinitionId);

                extensionArguments[0] = deploymentUnit;
                IDeploymentFileElement deploymentFileElement = this;
                extensionArguments[1] = deploymentFileElement;
                extensionArguments[2] = this.logBio;
                extensionArguments[3] = actionName;

                // Event 36 with subtype 0 is the export call; its arguments are unit, this
                // element, log bio and action name.
                int successCode = iExtension.fireEvent(36, 0, extensionArguments);

                // Only the first failure changes the flag. For example, return codes 0, 3, 0 leave
                // it false, then true, then still true.
                if (!didExportOfFileFail)
                {
                    didExportOfFileFail = successCode != 0;
                }

            }
        }
        catch(EpiDataException ede)
        {
            fileElementLogging.error("EXP_EXPORTING_FILE_ELEMENT_FAILED", "Exporting File Element Failed", ede);
            throw new ExportDeploymentException("EXP_EXPORTING_FILE_ELEMENT_FAILED", "Exporting File Element Failed", ede);
        }
        catch(EpiException ee)
        {
            fileElementLogging.error("EXP_EXPORTING_FILE_ELEMENT_FAILED", "Exporting File Element Failed", ee);
            throw new ExportDeploymentException("EXP_EXPORTING_FILE_ELEMENT_FAILED", "Exporting File Element Failed", ee);
        }
    }

    /**
     * Convenience form that passes a null unit of work, so the two-argument overload opens and
     * closes one internally.
     */
    public void populateParameterPropertyValueMap(String exportFileElementActionID) throws DeploymentException
    {
        populateParameterPropertyValueMap(exportFileElementActionID, null);
    }

    public void populateParameterPropertyValueMap(String exportFileElementActionID, UnitOfWork uow) throws DeploymentException
    {
        // Selects the meta_property_value rows whose object_id equals the element action id; the
        // id is escaped with QueryHelper.escape before it is placed in the filter string.
        Query query = new Query("meta_property_value", "meta_property_value.object_id='" + QueryHelper.escape(exportFileElementActionID) + "'",null);
        BioService bs = null;
        boolean createdHere =false;
        try
        {
            bs = DeploymentUtil.getBioService();
            // A unit of work is created only when the caller supplied none, and createdHere
            // records that, so the finally block closes only units opened here and leaves a
            // caller's unit open.
            if(null == uow)
            {
                uow = DeploymentUtil.getUOWForSerialization(bs );
                createdHere = true;
            }
            BioCollection propertyValues = uow.findByQuery(query);
            if(propertyValues != null && propertyValues.size() > 0  )
            {
                for(int i=0; i < propertyValues.size(); i++)
                {
                    Bio propertyValueBio = propertyValues.elementAt(i);
                    if(propertyValueBio != null)
                    {
                        Bio parameter = propertyValueBio.getBio("parameter__parameter_id");
                        if(parameter != null)
                        {
                            String parameterName = parameter.getString("parameter_name");
                            // An empty value list falls back to the parameter's default, while a
                            // null list is skipped. For example, a parameter with no stored values
                            // but a default of ["x"] is stored as ["x"].
                            ArrayList propertyValue = DeploymentUtil.getPropertyValue(parameter, propertyValueBio);
                            if(propertyValue != null && propertyValue.size() <= 0)
                            {
                                propertyValue = DeploymentUtil.getDefaultValue(parameter);
                            }
                            // put replaces any earlier entry with the same name, so the last
                            // matching row or action wins.
                            if(propertyValue != null && parameterName != null)
                                fileActionPropertiesMap.put(parameterName , propertyValue);
                        }
                    }
                }
            }
        }
        catch(EpiException ee)
        {
            // property values are optional; failures leave the map as it is
            return;
        }
        finally
        {
            // The bio service is always cleaned up, including when the query fails and the catch
            // returns early.
            if(bs != null)
                bs.cleanup();

            if (createdHere && uow != null)
                uow.close();
        }
    }

    /**
     * Yields a value only when exactly one is stored for the name. For example, ["a"] gives "a",
     * while [] or ["a","b"] give null; callers that need multiple values must use the array
     * variant.
     */
    public String getFileActionPropertyValue(String parameterName)
    {
        String propertyValue = null;
        if(fileActionPropertiesMap.get(parameterName) != null)
        {
            ArrayList list = (ArrayList) fileActionPropertiesMap.get(parameterName);
            if(list != null && list.size() == 1)
                propertyValue = (String) list.get(0);
        }
        return propertyValue;
    }

    /**
     * Never returns null. A non-empty stored list is returned as the same object, so changes to it
     * affect the map; otherwise a new empty list is returned.
     */
    public ArrayList getFileActionPropertyValueAsArray(String parameterName)
    {
        ArrayList propertyValues = new ArrayList();
        if(fileActionPropertiesMap.get(parameterName) != null)
        {
            ArrayList list = (ArrayList) fileActionPropertiesMap.get(parameterName);
            if(list != null && list.size() > 0)
                propertyValues = list;
        }
        return propertyValues;
    }

    /**
     * A caller selects one phase per call. A true argument runs only actions of file types that
     * need a server stop, and false runs only the others, so both calls are needed to apply every
     * action.
     */
    public void processImportFileElement(boolean onlyServerStoppedFiles)throws DeploymentException
    {
        String entryType = null;
        try
        {
            entryType = "File";
            // Built first so that the no-action log entry below can reference the jar location of
            // the file.
            jarEntry = "files/" +  getFilePath() + "/" + getFileName(); // this is the path to the element in the jar

            Bio exportElement = (Bio)exportFileElement.get("export_element__export_element_id");

            Bio exportFileType = (Bio) exportFileElement.get("export_file_type__export_file_type_id");
            String exportFileTypeName = (String) exportFileType.get("name");

            // Both flags are unboxed from Boolean, so the file type record must carry non-null
            // values for them.
            boolean serverStoppingRequired =  (Boolean) exportFileType.get("server_stop_required");
            boolean elementIsSharedInCluster = (Boolean) exportFileType.get("is_shared");
            // Returns without logging, running actions or touching the failure flag.
            if(elementIsSharedInCluster && sharedInClusterApplied)
            {
                return;
            }

            BioCollection exportFileElementActions = (BioCollection)exportFileElement.get("export_file_element_actions_export_file_action_id");
            // Import sorts the actions by list_order ascending, so they run in their configured
            // sequence.
            if(exportFileElementActions != null)
                exportFileElementActions = exportFileElementActions.filter(new Query("meta_export_file_element_action", null, "meta_export_file_element_action.list_order ASC"));

            if(exportFileElementActions == null || exportFileElementActions.size() <= 0)
            {
                DeploymentLogging.writeToLog(logBio, jarEntry, entryType,
                    "Failure", "LOG_NO_FILE_ACTION_FOUND_FOR_THE_FILE_ELEMENT", "No file Action found for the file element {0} ",
                    new Object[]{getFileName()}, null,
                    Metadata.getInstance().getCurrentEnvironment(), null);

                // An element with no actions counts as a failed import for every phase call.
                if (!didImportOfFileFail)
                    didImportOfFileFail = true;

            }

            for(int i=0; exportFileElementActions != null && i<exportFileElementActions.size(); i++)
            {
                Bio exportFileElementAction = exportFileElementActions.elementAt(i);
                Bio exportFileAction = (Bio) exportFileElementAction.get("export_file_action__export_file_action_id");
                Bio actionBio = (Bio)exportFileAction.get("export_action__export_action_id");
                String actionName = (String)actionBio.get("action_name");

                String objectIDString = (String)exportFileAction.get("export_action_id");
                GUID objectID = new GUID(objectIDString);

                String exportFileElementActionIDString = (String)exportFileElementAction.get("export_file_element_action_id");

                // Parameters load before the phase check below, so the map is filled even for
                // actions that this phase then skips.
                populateParameterPropertyValueMap(exportFileElementActionIDString, uow);

                IExtension iExtension = ExtensionManager.getExtensions(objectID,true);

                // Import passes a fifth argument, the failure state so far as a Boolean, so an
                // action can see whether an earlier action of this element failed.
                Object[] extensionArguments = new Object[5];
                extensionArguments[0] = deploymentUnit;
                extensionArguments[1] = this;
                extensionArguments[2] = this.logBio;
                extensionArguments[3] = actionName;
                extensionArguments[4] = new Boolean(didImportOfFileFail);

                // Phase filter. For example, with server_stop_required true, a call with
                // onlyServerStoppedFiles false loads the parameters and finds the extension but
                // fires nothing.
                if(onlyServerStoppedFiles)
                {
                        if(serverStoppingRequired)
                        {
                            // Event 36 with subtype 1 is the import call; only the first non-zero
                            // code sets the failure flag.
                            int successCode = iExtension.fireEvent(36, 1, extensionArguments);
                            if (!didImportOfFileFail)
                            {
                                didImportOfFileFail = successCode != 0;
                            }
                        }
                }
                else
                {
                        if(!serverStoppingRequired)
                        {
                            int successCode = iExtension.fireEvent(36, 1, extensionArguments);
                            if (!didImportOfFileFail)
                            {
                                didImportOfFileFail = successCode != 0;
                            }
                        }
                }

            }
        }
        catch(EpiDataException ede)
        {
            // Import data errors are logged and rethrown wrapped in ExportDeploymentException with
            // import message codes.
            fileElementLogging.error("EXP_IMPORTING_FILE_ELEMENT_FAILED", "Importing File Element Failed", ede);
            throw new ExportDeploymentException("EXP_IMPORTING_FILE_ELEMENT_FAILED", "Importing File Element Failed", ede);
        }
        catch(EpiException ee)
        {
            fileElementLogging.error("EXP_IMPORTING_FILE_ELEMENT_FAILED", "Importing File Element Failed", ee);
            throw new ExportDeploymentException("EXP_IMPORTING_FILE_ELEMENT_FAILED", "Importing File Element Failed", ee);
        }
    }

    /**
     * Returns the raw file_path, which may begin with a bracketed root token that getAbsolutePath
     * resolves.
     */
    public String getFilePath() throws DeploymentException
    {
        try
        {
            return (String)exportFileElement.get("file_path");
        }
        catch(EpiDataException ede)
        {
            fileElementLogging.error("EXP_RETRIVING_FILE_PATH_FROM_EXPORT_FILE_ELEMENT_FAILED", "Retriving file path from export file element failed", ede);
             throw new DeploymentException("EXP_RETRIVING_FILE_PATH_FROM_EXPORT_FILE_ELEMENT_FAILED", "Retriving file path from export file element failed", ede);
        }
    }

    public String getFileName() throws DeploymentException
    {
        try
        {
            return (String)exportFileElement.get("file_name");
        }
        catch(EpiDataException ede)
        {
            fileElementLogging.error("EXP_RETRIVING_FILE_NAME_FROM_EXPORT_FILE_ELEMENT_FAILED", "Retriving file name from export file element failed", ede);
            throw new DeploymentException("EXP_RETRIVING_FILE_NAME_FROM_EXPORT_FILE_ELEMENT_FAILED", "Retriving file name from export file element failed", ede);
        }
    }

    /**
     * Null until processImportFileElement has run on this object.
     */
    public String getJarEntryName()
    {
        return jarEntry;
    }


    /**
     * Returns null when the record has no parent. Otherwise it returns a one-argument wrapper
     * around the parent record, which can read paths and names but cannot run actions.
     */
    public IDeploymentFileElement getParentElement() throws DeploymentException
    {

        Bio exportParentFileBio = null;
        IDeploymentFileElement parentDeploymentElement = null;

        try
        {
            exportParentFileBio = (Bio)exportFileElement.get("export_file_element__parent_export_file_element_id");
        }
        catch(EpiDataException ede)
        {
            fileElementLogging.error(ede);
            // The message argument rebuilds the jar path, so getFilePath or getFileName can throw
            // from inside this handler.
            throw new DeploymentException("EXP_FAILED_TO_RETRIVE_THE_PARENT_ELEMENT", "Failed to retrive the parent element for element name {0} ", ede, new Object[]{"files/" +  getFilePath() + "/" + getFileName()});
        }

        if(exportParentFileBio != null)
        {
            parentDeploymentElement = new DeploymentFileElement(exportParentFileBio);
        }
        return parentDeploymentElement;
    }


    /**
     * Replaces the leading token with its root and appends "/" and the file name. For example,
     * file_path "[$shared_root]/conf" with name "a.xml" gives SHARED_ROOT + "/conf/a.xml".
     * file_path must be non-null, because startsWith is called on it directly.
     */
    public String getAbsolutePath() throws DeploymentException
    {
        String fileRelativePath = getFilePath();
        String fileName           = getFileName();
        String fileAbsolutePath = null;

        if (fileRelativePath.startsWith("[$shared_root]"))
        {
            String substring = fileRelativePath.substring("[$shared_root]".length());
            fileAbsolutePath = AdminServiceConstants.SHARED_ROOT + substring + "/" + fileName;
        }
        else if (fileRelativePath.startsWith("[$install_root]"))
        {
            String substring = fileRelativePath.substring("[$install_root]".length());
            fileAbsolutePath = AdminServiceConstants.INSTALL_ROOT + substring + "/" + fileName;
        }
        else if (fileRelativePath.startsWith("[$dialog_root]"))
        {
            String substring = fileRelativePath.substring("[$dialog_root]".length());
            fileAbsolutePath = AdminServiceConstants.DIALOGS_ROOT + substring + "/" + fileName;
        }
        else if (fileRelativePath.startsWith("[$advisors_root]"))
        {
            String substring = fileRelativePath.substring("[$advisors_root]".length());
            fileAbsolutePath = AdminServiceConstants.ADVISORS_ROOT + substring + "/" + fileName;
        }
        else if (fileRelativePath.startsWith("[$base_root]"))
        {
            String substring = fileRelativePath.substring("[$base_root]".length());
            fileAbsolutePath = AdminServiceConstants.BASE_ROOT + substring + "/" + fileName;
        }
        else if (fileRelativePath.startsWith("[$source_control_root]"))
        {
            // The source-control root comes from the "path:source_root" property of the
            // DeploymentService instance; if the service, its config or the property is missing,
            // the code logs at info level and uses INSTALL_ROOT instead.
            String substring = fileRelativePath.substring("[$source_control_root]".length());
            ServiceInstance deploymentService = Metadata.getInstance().getServiceInstanceByName("DeploymentService");
            EpnyServiceConfig serviceConfig = null;
            String sourceRoot = null;
            if(deploymentService != null)
            {
                serviceConfig = deploymentService.getServiceConfig();
            }
            if(serviceConfig != null)
            {
                sourceRoot = serviceConfig.getStringProperty("path:source_root");
            }
            if(sourceRoot != null)
                fileAbsolutePath = sourceRoot + substring + "/" + fileName;
            else
            {
                fileElementLogging.info("TXT_DEFAULTING_TO_INSTALL_ROOT_AS_SOURCE_CONTROL_ROOT_NOT_SET",
                        "Defaulting to install root as source control root is not set for file Name {0}, please set thethe source control root using studio configuration property : Source Root Path",
                        null, new Object[]{fileName});
                fileAbsolutePath = AdminServiceConstants.INSTALL_ROOT + substring + "/" + fileName;
            }

        }
        else
        {
            // Any path that begins with none of the recognised tokens is rejected rather than
            // treated as relative.
            throw new DeploymentException("EXP_DEPLOYMENT_BAD_FILE_PATH",
                                          "A Deployment Unit File Path does not begin with [$dialog_root] " +
                                          "or [$shared_root] or [$install_root] or [$source_control_root]: {0}",
                                          new String[] {fileRelativePath});
        }
        return fileAbsolutePath;
    }

    /**
     * Collects one target_type for each action that has an object target mapping, in collection
     * order. Actions without a mapping are skipped, duplicates are kept, and the result is empty
     * rather than null when nothing matches.
     */
    public ArrayList getTargetEnvironments() throws DeploymentException
    {
        ArrayList targetEnvironmentsList = new ArrayList();
        try
        {
            BioCollection exportFileElementActions = (BioCollection)exportFileElement.get("export_file_element_actions_export_file_action_id");
            if(exportFileElementActions != null && exportFileElementActions.size() > 0)
            {
                for(int i=0; i < exportFileElementActions.size(); i++)
                {
                    Bio exportFileElementAction = exportFileElementActions.elementAt(i);
                    Bio objectTargetMappingBio = (Bio) exportFileElementAction.get("object_target_mapping__export_file_element_action_id");
                    if(objectTargetMappingBio != null)
                    {
                        targetEnvironmentsList.add(objectTargetMappingBio.get("target_type"));
                    }
                }
            }
        }
        catch(EpiException ee)
        {
            fileElementLogging.error(ee);
            throw new DeploymentException(  "EXP_FAILED_GETTING_TARGET_ENVIRONMENTS", "Faield getting target environments", ee);
        }
        return targetEnvironmentsList;
    }

    /**
     * Reports the sticky flag set during import, for example by a caller checking the result after
     * both phase calls.
     */
    public boolean didImportOfFileFail ()
    {
        return didImportOfFileFail;
    }

    /**
     * Reports the sticky flag set during processExportFileElement.
     */
    public boolean didExportOfFileFail ()
    {
        return didExportOfFileFail;
    }


}
