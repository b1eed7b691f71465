package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.AdminServiceBean.BioTypeCachedObject;
import com.quaretec.shr.eai.admin.AdminServiceBean.FileTypeCachedObject;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 *  DeploymentManifest class is responsible to parse the deployment unit file (jar)
 *  for the file type and associated actions (defined in the exported repository instance) from
 *  manifest/meta_export_definition.xml. Also it will parse the jar to get if the file type requires
 *  a server stop, shared in cluster , execution order and some other metadata.
 *
 */
public class DeploymentManifest {

  private HashMap deploymentManifestMap = null;
  private String deploymentName;
  private LinkedList deploymentManifestList = null;
  private boolean serverStopRequired = false;
  private boolean hasSharedInCluster = false;
  private boolean hasClusterNodeSpecific = false;
  private String deploymentUnitId = null;
  private static ILoggerCategory deploymentManifestLog = LoggerFactory.getInstance(DeploymentManifest.class);

  public DeploymentManifest() {
    super();
  }

  /**
   *   Parses the deployment unit which is associated with  deployment manifest file
   *
   *   @param  jarEntries  -  HashMap containing jar entry filepath and its content in byte array format
   */
  public DeploymentManifest(HashMap jarEntries) throws DeploymentException {
    this(null, jarEntries, false);
  }

  /**
   *   Parses the deployment unit supplied as a file
   *
   *   @param  deploymentUnitFile - Deployment Unit as a file
   */
  public DeploymentManifest(File deploymentUnitFile) throws DeploymentException {
    this(deploymentUnitFile, null, true);
  }

  /**
   *   Parses the deployment unit supplied either as hashmap with path and content
   *   in byte array format OR as single file
   *   @param  deploymentUnitFile        -   Deployment Unit as a file
   *   @param  jarEntries                -   HashMap containing jar entry filepath and its content in byte array format
   *   @param  isSliceDeploymentUnit     -   boolean parameter used to suppress the missing manifest error for slice deployment units
   */
  public DeploymentManifest(File deploymentUnitFile, HashMap jarEntries, boolean isSliceDeploymentUnit) throws DeploymentException {
    String definition = null;
    byte[] definitionBytes = null;
    Document definitionDocument = null;
    try {
      if (jarEntries != null) {
        if (deploymentUnitFile == null) {
          definitionBytes = (byte[])jarEntries.get("manifest/meta_export_definition.xml");
          if (definitionBytes != null) {
            definition = new String(definitionBytes, "UTF-8");
          }
        }
      }
      else if (deploymentUnitFile != null) {
        JarFile jarFile = null;
        try {
          jarFile =  JarUtil.getJarFile(deploymentUnitFile);
          definitionBytes = JarUtil.getJarEntryAsBytes(jarFile, "manifest/meta_export_definition.xml");
        } catch (IOException ioe) {
          deploymentManifestLog.error("EXP_FAILED_TO_RETRIVE_DEPLOYMENT_MANIFEST_BYTES_FROM_JAR", "Failed to retrive the deployment manifest bytes from deployment unit {0}", 0L, deploymentUnitFile != null ? new Object[]{deploymentUnitFile.getName()} : null, ioe);
        } // END: try-catch
        if (definitionBytes != null) {
          definition = new String(definitionBytes, "UTF-8");
        }
      } // END: if-else
    } catch(UnsupportedEncodingException uee) {
      deploymentManifestLog.error("EXP_RETRIVING_DEPLOYMENT_MANIFEST_FROM_JAR_FAILED", "Retriving deployment manifest from jar failed", uee);
      throw new DeploymentException("EXP_RETRIVING_DEPLOYMENT_MANIFEST_FROM_JAR_FAILED", "Retriving deployment manifest from jar failed", uee);
    } // END: try-catch

    if ((definition == null) && !isSliceDeploymentUnit) {
      deploymentManifestLog.error("EXP_DEPLOYMENT_UNIT_HAS_NO_MANIFEST", "The deployment unit does not have the following necessary file {0}", SuggestedCategory.DEPLOYMENT, new String[] {"manifest/meta_export_definition.xml"});
      throw new ImportDeploymentException("EXP_DEPLOYMENT_UNIT_HAS_NO_MANIFEST", "The deployment unit does not have the following necessary file {0}", new String[] {"manifest/meta_export_definition.xml"});
    } // END: if

    if (definition != null) {
        try {
          StringReader _importDefinitionReader;
          _importDefinitionReader = new StringReader(definition);
          SAXBuilder _saxBuilderNoValidation = new SAXBuilder();
          // Do not resolve external entities from the deployment unit
          _saxBuilderNoValidation.setFeature("http://xml.org/sax/features/external-general-entities", false);
          _saxBuilderNoValidation.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          definitionDocument = _saxBuilderNoValidation.build(_importDefinitionReader);
        } catch (JDOMException | IOException e) {
          DeploymentException de = new DeploymentException("EXP_CREATING_DEPLOYMENT_DEFINITION_DOM_DOCUMENT_FAILED", "Failed creating deployment definition DOM document", e);
          deploymentManifestLog.error(de);
          throw de;
        }
        parseDeploymentUnit(definitionDocument, jarEntries);
    } // END: if
  } // END: DeploymentManifest()

  /**
   *   Parses the deployment unit manifest document to retrieve the manifest element
   *
   */
  public void parseDeploymentUnit(Document definitionDocument, HashMap jarEntries) throws DeploymentException {
  Element exportDefinitionElement = null;
  Element exportElements = null;
  Element rootElement = null;
  AdminServiceBean adminServiceBean = AdminServiceBean.getInstance();
  List children = null;
  Element exportElement = null;
  Element exportFileElement = null;
  Element exportBioElement = null;
  Integer listOrder = null;
  byte[] associatedContent = null;
  Element exportFileElementActionCollection = null;
  Element exportFileElementAction = null;
  String exportFileElementActionId = null;
  String filePath = null;
  String fileName = null;
  String fileTypeId = null;
  String fileTypeName = null;
  String jarEntryfullPath = null;
  String bioEntryName = null;
  String bioTypeName = null;
  String exportBioInfoId = null;
  ArrayList exportActionNameList = null;
  ArrayList exportActionIDList = null;
  ArrayList exportFileElementActionIDList = null;
  String exportFileActionId  = null;
  HashMap fileGroupMap = null;
  HashMap bioTypeMap = null;
  Element exportFileAction  = null;
  HashMap actionNameMap = null;
  String exportActionName  = null;
  String exportActionId = null;
  FileTypeCachedObject obj = null;
  Element exportFileElementActionTemp = null;
  Element exportFileActionTemp = null;
  String exportActionIdTemp = null;
  String exportActionNameTemp = null;
  BioTypeCachedObject bioTypeObject = null;
  HashMap exportFileActionMap = new HashMap();
  UnitOfWork uow = null;

    exportDefinitionElement = definitionDocument.getRootElement();
    rootElement = exportDefinitionElement;

    // Getting the deployment unit id and name
    exportDefinitionElement = rootElement.getChild("meta_export_definition");
    if (exportDefinitionElement != null) {
      deploymentName = exportDefinitionElement.getChildText("name");
      deploymentUnitId = exportDefinitionElement.getChildText("export_definition_id");
    } // END: if

    if (rootElement.hasChildren()) {
      exportElements = exportDefinitionElement.getChild("export_elements__export_definition_id");
    } // END: if

    if ((exportElements != null) && exportElements.hasChildren()) {
      children = exportElements.getChildren();
      fileGroupMap = adminServiceBean.getFileTypeCache();
      bioTypeMap = adminServiceBean.getBioTypeCache();
      actionNameMap = adminServiceBean.getActionNameCache();
      try {
      // create a UnitOfWork for the XML Import process
        uow = DeploymentUtil.getUOWForSerialization(null);
        for (Iterator iter = children.iterator(); iter.hasNext();) {
          exportElement = (Element)iter.next();
          exportFileElement = exportElement.getChild("export_file_element__export_element_id");
          exportBioElement = exportElement.getChild("export_bio_element__export_element_id");
          listOrder = new Integer(exportElement.getChildText("list_order"));
          obj = null;
          if ((exportFileElement != null) && (exportFileElement.getContent().size() > 0)) {
            fileName = exportFileElement.getChildText("file_name");
            filePath = exportFileElement.getChildText("file_path");
            fileTypeId = exportFileElement.getChildText("export_file_type_id");
            // Collect the actions defined on the file element
            exportActionNameList = new ArrayList();
            exportActionIDList = new ArrayList();
            exportFileElementActionIDList = new ArrayList();
            exportFileElementActionCollection = exportFileElement.getChild("export_file_element_actions_export_file_action_id");
            if ((exportFileElementActionCollection != null) && (exportFileElementActionCollection.getContent().size() > 0)) {
              List exportFileElementActions = exportFileElementActionCollection.getChildren("meta_export_file_element_action");
              for (int m=0; m < exportFileElementActions.size(); m++) {
                exportFileElementAction = (Element)exportFileElementActions.get(m);
                exportFileElementActionId = exportFileElementAction.getChildText("export_file_element_action_id");
                exportFileElementActionIDList.add(exportFileElementActionId);
                exportFileActionId = exportFileElementAction.getChildText("export_file_action_id");
                exportActionIDList.add(exportFileActionId);
                exportFileAction = exportFileElementAction.getChild("export_file_action__export_file_action_id");
                if (exportFileAction != null) {
                  exportActionId = exportFileAction.getChildText("export_action_id");
                  if (exportActionId != null) {
                    exportActionName = (String)actionNameMap.get(exportActionId);
                    exportActionNameList.add(exportActionName);
                    exportFileActionMap.put(exportFileActionId , exportFileElementAction);
                  }
                  else if (exportFileActionId != null) {
                    exportFileElementActionTemp = (Element)exportFileActionMap.get(exportFileActionId);
                    exportFileActionTemp = null;
                    if (exportFileElementActionTemp != null) {
                      exportFileActionTemp = exportFileElementActionTemp.getChild("export_file_action__export_file_action_id");
                    }
                    if (exportFileActionTemp != null) {
                      exportActionIdTemp = exportFileActionTemp.getChildText("export_action_id");
                      if (exportActionIdTemp != null) {
                        exportActionNameTemp = (String)actionNameMap.get(exportActionIdTemp);
                        exportActionNameList.add(exportActionNameTemp);
                      } // END: if
                    } // END: if
                  }
                } // END: if
              } // END: for
             } // END: if
            fileTypeName = null;
            if (fileGroupMap.containsKey(fileTypeId)) {
              obj = (FileTypeCachedObject)fileGroupMap.get(fileTypeId);
            }
            else {
              throw new DeploymentException("EXP_FAILED_TO_RETRIVE_DEPLOYMENT_UTILITY_METADATA_FOR_FILE_TYPE", "Failed to retrive deployment utility metadata for file type {0}, Please export / import the new file types as an seperate module", new Object[] {fileTypeId});
            } // END: if-else
            if (obj != null) {
              fileTypeName = obj.fileTypeName;
              // If any one element requires server restart, then the component needs to be stopped
              if (!serverStopRequired) {
                serverStopRequired = obj.serverStoppingRequired;
              } // END: if
              if (!hasSharedInCluster) {
                hasSharedInCluster = obj.isSharedInCluster;
              } // END: if
              if (!hasClusterNodeSpecific) {
                hasClusterNodeSpecific = !obj.isSharedInCluster;
              } // END: if
            } // END: if
            jarEntryfullPath = "files/" + filePath + "/" + fileName;
            if (jarEntries != null) {
              associatedContent = (byte[])jarEntries.get(jarEntryfullPath);
            } // END: if
            ManifestElement manifestElement =  new ManifestElement( exportElement,
                                                                    fileName,
                                                                    filePath,
                                                                    jarEntryfullPath,
                                                                    fileTypeName,
                                                                    exportActionNameList,
                                                                    exportActionIDList,
                                                                    exportFileElementActionIDList,
                                                                    null,
                                                                    associatedContent,
                                                                    jarEntryfullPath,
                                                                    serverStopRequired,
                                                                    ((obj != null) ? obj.isSharedInCluster : false),
                                                                    listOrder,
                                                                    uow);
            if (deploymentManifestMap == null) {
              deploymentManifestMap = new HashMap(10);
            } // END: if
            deploymentManifestMap.put(jarEntryfullPath, exportElement);
            if (deploymentManifestList == null) {
              deploymentManifestList = new LinkedList();
            } // END: if
            deploymentManifestList.add(manifestElement);
          } // END: if

          // Handling the Bio export elements
          if ((exportBioElement != null) && (exportBioElement.getContent().size() > 0)) {
            bioEntryName = null;
            bioTypeName = null;
            exportBioInfoId = exportBioElement.getChildText("export_bio_info_id");
            if (exportBioInfoId != null) {
              bioTypeObject = (BioTypeCachedObject) bioTypeMap.get(exportBioInfoId);
              if (bioTypeObject != null) {
                if (bioTypeObject != null) {
                  bioTypeName = bioTypeObject.bioTypeName;
                  bioEntryName = "bios/" + bioTypeName + listOrder + ".xml";
                } // END: if
              } // END: if
            } // END: if
            if (deploymentManifestMap == null) {
              deploymentManifestMap = new HashMap(10);
            } // END: if
            deploymentManifestMap.put(bioEntryName, exportElement);
            if (!hasSharedInCluster) {
              hasSharedInCluster = true;
            } // END: if
            associatedContent = null;
            if (jarEntries != null) {
              associatedContent = (byte[])jarEntries.get(bioEntryName);
            } // END: if
            ManifestElement manifestElement =  new ManifestElement( exportElement,
                                                                    null,
                                                                    null,
                                                                    bioEntryName,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    bioEntryName,
                                                                    associatedContent,
                                                                    bioEntryName,
                                                                    false,
                                                                    true,
                                                                    listOrder,
                                                                    uow);
            if (deploymentManifestList == null) {
              deploymentManifestList = new LinkedList();
            } // END: if
            deploymentManifestList.add(manifestElement);
          } // END: if
        } // END: for
      } finally {
        if (uow != null) {
          uow.close();
        } // END: if
      } // END: try-finally
    } // END: if
  } // END: parseDeploymentUnit()


  public HashMap getManifestMap() {
  return deploymentManifestMap;
  }

  public LinkedList getManifestList() {
  return deploymentManifestList;
  }

  public String getDeploymentName() {
  return deploymentName;
  }

  public boolean hasSharedInCluster() {
  return hasSharedInCluster;
  }

  public boolean serverStopRequired() {
  return serverStopRequired;
  }

  public String getDeploymentUnitId() {
  return deploymentUnitId;
  }

  /**
   *  Method to find whether deployment unit has at least one node specific
   *  component.
   */
  public boolean hasClusterNodeSpecific() {
  return hasClusterNodeSpecific;
  }

  /**
   *  The ManifestElement class encapsulates the manifest element and the associated
   *  attributes for an element. It also provides methods to access the file attributes
   *  and the behaviours
   *
   */
  public class ManifestElement {

  private Element manifestElement;
  private String jarEntryFullFilePath;
  private String filePath;
  private String fileTypeName;
  private String fileName;
  private String fileFullPath;
  private String fileAbsolutePath;
  private String bioElementName;
  private Bio exportElementBio;
  private byte[] associatedContent = null;
  private boolean serverStopRequired;
  private boolean isSharedInCluster;
  private ArrayList targetEnvironments = new ArrayList();
  private Integer listOrder;
  private String associatedContentKey = null;
  private ArrayList serverEnvironments = new ArrayList();
  private ArrayList fileActionNames = new ArrayList();
  private ArrayList fileActionIds = new ArrayList();
  private ArrayList fileElementActionIds = new ArrayList();

  private HashMap parameterPropertyValueMap = new HashMap();

  private Bio parentElementBio = null;

   /**
    *  Constructor to create ManifestElement from the bio which
    *  manages is deployment manifest elements and associated attributes.
    */
    public ManifestElement(Bio exportElementBio) throws DeploymentException {
      this.exportElementBio = exportElementBio;
      try {
        parseManifestElementBio();
      } catch(DeploymentException de) {
        deploymentManifestLog.error(de);
        throw new DeploymentException("EXP_PARSING_THE_DEPLOYMENT_UNIT_MANIFEST_FAILED", "Parsing the deployment unit manifest failed", de);
      } // END: try-catch
    } // END: ManifestElement()

   /**
    *  Constructor to create ManifestElement from individual manifest element.
    *  This method avoids the ManifestElement Bio.
    *
    *  @param manifestElement          -  The current manifest element  as an Element
    *  @param fileName                 -  The name of the file as given in manifest
    *  @param filePath                 -  The path of the file as given in manifest
    *  @param jarEntryfileFullPath     -  The complete file full path of the file entry in jar
    *  @param fileTypeName             -  The file type name which is looked from registry.
    *  @param bioElementName           -  The complete file full path of the bio entry in jar
    *  @param associatedContent        -  The content in the byte array for the associated jar entry file
    *  @param associatedContentKey     -  The content key which maps to registry meta data
    *  @param serverStopRequired       -  Flag to indicate whether the file needs a server stop
    *  @param sharedInCluster          -  Flag to indicate whether the file is shared in cluster
    *  @param listOrder                -  List order of the element in the jar
    */
    public ManifestElement( Element  manifestElement,
                            String fileName,
                            String filePath,
                            String jarEntryfileFullPath,
                            String fileTypeName,
                            ArrayList fileActionNameList,
                            ArrayList fileActionIdList,
                            ArrayList fileElementActionIdList,
                            String bioElementName,
                            byte[] associatedContent,
                            String associatedContentKey,
                            boolean serverStopRequired,
                            boolean sharedInCluster,
                            Integer listOrder,
                            UnitOfWork uow) {

      this.jarEntryFullFilePath = jarEntryfileFullPath;
      this.fileTypeName = fileTypeName;
      this.filePath = filePath;
      this.fileName = fileName;
      this.fileFullPath = ((filePath!=null) && (fileName!=null) ) ? new StringBuffer(filePath).append("/").append(fileName).toString() : null;
      this.fileAbsolutePath = ((filePath!=null) && (fileName!=null) ) ? new StringBuffer().append(DeploymentUtil.filePathSubstitution(filePath)).append("/").append(fileName).toString() : null;
      this.manifestElement = manifestElement;
      this.bioElementName = bioElementName;
      this.associatedContent = associatedContent;
      this.serverStopRequired = serverStopRequired;
      this.isSharedInCluster = sharedInCluster;
      this.listOrder = listOrder;
      this.associatedContentKey = associatedContentKey;
      this.fileActionNames = fileActionNameList;
      this.fileActionIds = fileActionIdList;
      this.fileElementActionIds = fileElementActionIdList;

      // Create Map for Parameter property values
      if (fileElementActionIds != null) {
        Iterator iter = fileElementActionIds.iterator();
        while (iter.hasNext()) {
          String fileElementActionId = (String)iter.next();
          try {
            populateParameterPropertyValueMap(parameterPropertyValueMap, fileElementActionId, uow);
          } catch (DeploymentException de) {
            deploymentManifestLog.error(de);
          } // END: try-catch
        } // END: while
      } // END: if

    } // END: ManifestElement()

    private void parseManifestElementBio() throws DeploymentException {
    Bio bioElement = null;
    Bio fileElement = null;
    BioCollection exportFileElementActionCollection = null;
    Bio exportFileElementAction = null;
    Bio fileTypeBio = null;
    String exportBioInfoID = null;
    BioCollection targetMappings = null;
    Bio targetMapping = null;
    String targetType = null;

      try {
        bioElement = exportElementBio.getBio("export_bio_element__export_element_id");
        fileElement = exportElementBio.getBio("export_file_element__export_element_id");
        listOrder = (Integer)exportElementBio.get("list_order");
        if (bioElement != null) {
          exportBioInfoID = bioElement.getString("export_bio_info_id");
          if (exportBioInfoID != null) {
            BioTypeCachedObject bioInfoCachedObject = (BioTypeCachedObject) AdminServiceBean.getBioTypeCache().get(exportBioInfoID);
            String bioType = bioInfoCachedObject.bioTypeName;
            this.bioElementName = "bios/" + bioType + listOrder + ".xml";
          } // END: if
          // Bio element has to be processed in Cluster environment.. No server restart is required
          this.isSharedInCluster = true;
          this.serverStopRequired = false;

          // Prepare target and server mappings
          targetMappings = (BioCollection)exportElementBio.get("object_target_mapping__object_id");
          if ((targetMappings != null) && (targetMappings.size() > 0 )) {
            for (int i = 0; i < targetMappings.size(); i++) {
              targetMapping = targetMappings.elementAt(i);
              if (targetMapping != null) {
                targetType = (String)targetMapping.get("target_type");
                if (targetType != null) {
                  targetEnvironments.add(targetMapping.get("target_type"));
                } // END: if
                if (targetMapping.getString("server_environment_name") != null) {
                  serverEnvironments.add(targetMapping.getString("server_environment_name"));
                } // END: if
              } // END: if
            } // END: for
          } // END: if
        } // END: if
        else if (fileElement != null) {
          fileName = (String)fileElement.get("file_name");
          filePath = (String)fileElement.get("file_path");
          fileFullPath = ((filePath != null) && (fileName != null) ) ? new StringBuffer(filePath).append("/").append(fileName).toString() : null;
          fileAbsolutePath = ((filePath!=null) && (fileName!=null) ) ? new StringBuffer().append(DeploymentUtil.filePathSubstitution(filePath)).append("/").append(fileName).toString() : null;
          fileTypeBio = (Bio)fileElement.get("export_file_type__export_file_type_id");
          fileTypeName = (String)fileTypeBio.get("name");
          serverStopRequired = (((Boolean)fileTypeBio.get("server_stop_required")).booleanValue());
          isSharedInCluster = (((Boolean)fileTypeBio.get("is_shared")).booleanValue());
          parentElementBio = (Bio)fileElement.get("export_file_element__parent_export_file_element_id");

          // Get the file action names from the Bio
          exportFileElementActionCollection = (BioCollection)fileElement.get("export_file_element_actions_export_file_action_id");

          if ((exportFileElementActionCollection != null) && (exportFileElementActionCollection.size() > 0)) {
            for (int i=0; i < exportFileElementActionCollection.size(); i++) {
              exportFileElementAction = exportFileElementActionCollection.elementAt(i);
              // Get the action name from the file_action relationship name
              String fileActionName = (String) exportFileElementAction.get("export_file_action_name");
              String fileActionId = (String) exportFileElementAction.get("export_file_action_id");
              populateParameterPropertyValueMap(parameterPropertyValueMap, (String) exportFileElementAction.get("export_file_element_action_id"), fileElement.getUnitOfWork());
              fileActionNames.add(i, fileActionName);
              fileActionIds.add(i, fileActionId);

              // Prepare target and server mappings
              targetMapping = (Bio)exportFileElementAction.get("object_target_mapping__export_file_element_action_id");
              if (targetMapping != null ) {
                targetType = (String)targetMapping.get("target_type");
                if (targetType != null) {
                  targetEnvironments.add(targetMapping.get("target_type"));
                } // END: if
                if (targetMapping.getString("server_environment_name") != null) {
                  serverEnvironments.add(targetMapping.getString("server_environment_name"));
                } // END: if
              } // END: if
            } // END: for
          } // END: if
        } // END: if
      } // END: try
      catch (EpiDataException ede) {
        targetEnvironments = null;
        serverEnvironments = null;
        DeploymentException de = new DeploymentException("EXP_PARSING_MANIFEST_ELEMENT_FAILED", "Failed parsing manifest element", ede);
        throw de;
      } // END: try-catch
    } // END: parseManifestElementBio()

   /**
    *   Returns the file name specified
    *   @return     -    The file name as String
    */
    public String getFileName() {
    return fileName;
    }

   /**
    *   Returns the file path
    *   @return     -    The file path as String
    */
    public String getFilePath() {
    return filePath;
    }

   /**
    *   Returns the file full path
    *   @return     -    The file full path as String
    */
    public String getFileFullPath() {
    return fileFullPath;
    }

   /**
    *   Returns the file absolute full path
    *   @return     -    The file full path as String
    */
    public String getFileAbsoluteFullPath() {
    return fileAbsolutePath;
    }

    /**
     *   Returns the entry full path
     *   @return     -    The file full path as String
     */
    public String getJarEntryFilePath() {
    return jarEntryFullFilePath;
    }

   /**
    *   Returns the file type name
    *   @return     -    The file type name as String
    */
    public String getFileTypeName() {
    return fileTypeName;
    }

   /**
    *   Returns the manifest element
    *   @return     -    The manifest element as a JDOM Element object
    */
    public Element getManifestElement() {
    return manifestElement;
    }

   /**
    *   Returns the bio element name
    *   @return     -    The bio element name as String
    */
    public String getBioElementName() {
    return bioElementName;
    }

   /**
    *   Returns the associated content
    *   @return     -    The associated content as byte[]
    */
    public byte[] getAssociatedContent() {
    return associatedContent;
    }

    /**
     *   Retrives the associated content from the file
     *   @return     -    The associated content as byte
     */
    public byte[] getAssociatedContentFromFile(File deploymentUnitFile) {
    byte[] jarEntryContents = null;
    JarFile jarFile = null;

      if (deploymentUnitFile != null) {

        // Adding File permission - Unix fix
        DeploymentUtil.assignFullFilePermissionsOnUnix(deploymentUnitFile);

        try {
          jarFile =  JarUtil.getJarFile(deploymentUnitFile);
        }
        catch (IOException ioe) {
          deploymentManifestLog.error("EXP_FAILED_TO_RETRIVE_JAR_FROM_FILE", "Failed to retrive the jar from file  {0}", 0L, deploymentUnitFile != null ? new Object[]{deploymentUnitFile.getName()} : null, ioe);
        } // END: try-catch
        if (jarFile != null) {
          try {
            jarEntryContents = JarUtil.getJarEntryAsBytes(jarFile, jarEntryFullFilePath);
          } catch (IOException ioe) {
            deploymentManifestLog.error("EXP_FAILED_TO_RETRIVE_BYTES_FROM_FILE", "Failed to retrive the bytes from file  {0}", 0L, new Object[]{jarEntryFullFilePath}, ioe);
          } // END: try-catch
        } // END: if
      } // END: if
      return jarEntryContents;
    }

    /**
     *  Returns the associated content as file in the directory where the slice is unzipped
     *  @param      -   The full path of the directory where the slice is unzipped
     *  @return     -   The associated content as File
     */
    public File getAssociatedContentAsFileFromDirectory(String resultantFileDirectoryFullPath) {
    File associatedContentFile = null;
    String fileName = null;
      if ((resultantFileDirectoryFullPath != null) && (new File(resultantFileDirectoryFullPath).isDirectory())) {
        fileName = new StringBuffer(resultantFileDirectoryFullPath).append("/").append(jarEntryFullFilePath).toString();
        associatedContentFile = new File(fileName);
        if ((associatedContentFile != null) && associatedContentFile.exists()) {
          return associatedContentFile;
        } // END: if
      } // END: if
      return associatedContentFile;
    }

   /**
    *   Remove the associated content file from the deployment unit
    *   @return     -    (void)
    */
    public void removeAssociatedContentFromFile(File deploymentUnitFile) {
      if (deploymentUnitFile != null) {
        try {
          JarUtil.deleteJarEntry(deploymentUnitFile, jarEntryFullFilePath, JarOutputStream.DEFLATED);
        } catch (IOException ioe) {
          deploymentManifestLog.error("EXP_FAILED_TO_DELETE_ENTRY_FROM_JAR_FILE", "Failed to delete an entry {0} from jar file {1}", 0L, new Object[]{jarEntryFullFilePath, deploymentUnitFile != null ? deploymentUnitFile.getName() : null}, ioe);
        } // END: try-catch
      } // END: if
    }

   /**
    *   Returns an boolean value specifying a server stop is required for the current
    *   file type.
    *   @return     -    True or False
    */
    public boolean isServerStopRequired() {
    return serverStopRequired;
    }

    /**
     *  @return    -   ArrayList of target environments for deployment
     */
    public ArrayList getTargetEnvironments() {
    return targetEnvironments;
    }

   /**
    *   Returns the list order of the current file
    *   @return     -    The list order as integer
    */
    public Integer getListOrder() {
    return listOrder;
    }

    /**
     *   Accessor to get the server environments for deployment
     */
    public ArrayList getServerEnvironments() {
    return serverEnvironments;
    }

   /**
    *   Returns a boolean value saying if the current file needs to be
    *   processed in all nodes in cluster
    *   @return     -    True or False
    */
    public boolean isSharedInCluster() {
    return isSharedInCluster;
    }

   /**
    *   Returns the associated key which is needed for registry retrieval of meta data
    *   @return     -    The Associated content key as String
    */
    public String getAssociatedContentKey() {
    return associatedContentKey;
    }

    /**
     *   Returns the file action names on the current manifest element
     *   @return     -    Array list of action names on the current manifest element
     */
    public ArrayList getFileActionNames() {
      return fileActionNames;
    }

   /**
    *   Returns the file action Ids on the current manifest element
    *   @return     -    Array list of action Ids on the current manifest element
    */
    public ArrayList getFileActionIds() {
      return fileActionIds;
    }

    /**
    *   Returns the parent file element Bio of the manifest element.
    *   @return    -    Bio - parent file element
    */
    public Bio getParentElementBio() {
      return this.parentElementBio;
    }

   /**
    *    Accessor to get the property value for a specific parameter.
    *
    *    @return   -   The parameter property value
    */
    public String getElementActionPropertyValue(String parameterName) {
    String propertyValue = null;
    ArrayList tempList = (ArrayList)parameterPropertyValueMap.get(parameterName);

      if ((tempList != null) && (tempList.size() > 0)) {
        propertyValue = (String)tempList.get(0);
      } // END: if
      return propertyValue;
    }

    /**
     *   Accessor to get the parameter property value map
     *   @return     -    HashMap of parameter - property value pair
     */
    public HashMap getParameterPropertyValueMap() {
      return parameterPropertyValueMap;
    }

    /**
     *  Populate the property values for the current element action
     */
    public void populateParameterPropertyValueMap(HashMap fileActionPropertiesMap, String exportFileElementActionID) throws DeploymentException {
        populateParameterPropertyValueMap(fileActionPropertiesMap, exportFileElementActionID, null);
    }

    /**
     *  Populate the property values for the current element action
     */
    public void populateParameterPropertyValueMap(HashMap fileActionPropertiesMap, String exportFileElementActionID, UnitOfWork uow) throws DeploymentException {
      Bio parameterBio = null;
      String parameterName = null;
      BioCollection propertyValues = null;
      ArrayList propertyValue = null;
      Query query = new Query("meta_property_value", new StringBuffer("meta_property_value.object_id='").append(QueryHelper.escape(exportFileElementActionID)).append("'").toString(), null);
      Bio propertyValueBio = null;
      BioService bs = null;
      boolean createdHere = false;

      try {
        bs = DeploymentUtil.getBioService();
        if (uow == null) {
          uow = DeploymentUtil.getUOWForSerialization(bs);
          createdHere = true;
        }
        propertyValues = uow.findByQuery(query);
        if ((propertyValues != null) && (propertyValues.size() > 0)) {
          for (int i=0; i < propertyValues.size(); i++) {
            propertyValueBio = propertyValues.elementAt(i);
            if (propertyValueBio != null ) {
              parameterBio = propertyValueBio.getBio("parameter__parameter_id");
              if (parameterBio != null) {
                parameterName = parameterBio.getString("parameter_name");
                // Populate the property based on the context array list -- single element (if the value is instance specific)
                propertyValue = DeploymentUtil.getPropertyValue(parameterBio, propertyValueBio);
                // If the value is not available populate the property defaultValue -- single element
                if (propertyValue == null) {
                  propertyValue = DeploymentUtil.getDefaultValue(parameterBio);
                } // END: if
                if ((propertyValue != null ) && (parameterName != null)) {
                  fileActionPropertiesMap.put(parameterName, propertyValue);
                } // END: if
              } // END: if
            } // END: if
          } // END: for
        } // END: if
      }  catch  (EpiException ee) {
          // Lookup failures leave the map as populated so far
      } finally {
        if (bs != null) {
          bs.cleanup();
        }
        if ((createdHere) && (uow != null)) {
          uow.close();
        } // END: if
      } // END: try-catch
    }
  } // End of ManifestElement
}
