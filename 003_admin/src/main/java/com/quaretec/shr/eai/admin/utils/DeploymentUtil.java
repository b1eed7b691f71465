/*
 * Stores and reads deployment units for the admin service and carries out the file and server work
 * around them. It gets a BioService or a local UnitOfWork, reads the manifest from a deployment
 * jar (either from an in-memory entry map or from the jar file), and writes linked
 * e_deployment_unit, content and e_deployment_server bios. Other helpers edit text and XML files
 * in place through a temporary .original file, replace [$...] path tokens, copy and delete file
 * trees, and run platform shell scripts that clear caches or build and deploy the web archive.
 * They also build and read a JSP manifest kept at one fixed temp path. The nested PatchUtil keeps
 * a static map from version pairs to patch unit locations, and createPatchInstallerMap must fill
 * it before getDULocation can find anything. Many methods log a failure and return null, false or
 * an empty list instead of throwing, so callers have to check what comes back.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.service.CMService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.BioServiceBean;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.PerfUtil;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.extensions.imports.patch.PatchConstants;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.metadata.xml.ObjectDeserializer;
import com.quaretec.shr.metadata.xml.XMLDeserializerContext;
import com.quaretec.shr.metadata.xml.XMLException;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyProxyFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.ui.gen.StreamRedirector;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility functions for deployment units: storage bios, manifests,
 * file manipulation and server deployment.
 */


public class DeploymentUtil {
	
	/**
	 * One logger shared by every static and instance method here and by PatchUtil's callers of
	 * these helpers.
	 */
	private static ILoggerCategory deploymentUtilLog = LoggerFactory.getInstance(DeploymentUtil.class);
	
	/**
	 * Any exception from the lookup is swallowed and turns into null, so callers pass that null on
	 * to getUOW, which then builds a local unit of work.
	 */
	public static BioService getBioService() {
		BioService bioService = null;
		try {
			// The service is looked up by the application name held in Metadata, not by the
			// application.name system property that the local variant uses.
			bioService = BioServiceUtil.getBioService(Metadata.getInstance().getApplicationName());
		} catch (Exception ee) {
			return null;
		}
		return bioService;
	}

	/**
	 * With local false this is plain getBioService(). Otherwise it takes the server's local bean,
	 * wraps it in a proxy built from the bean's own service context, and initialises the bean. An
	 * EpiException is logged and gives null.
	 */
	public static BioService getBioService(boolean local) {
		BioService bioService = null;
		
		if (!local)
			return getBioService();
		
		try {
			BioServiceBean bean = EpnyServiceManagerServer.getInstance().getLocalBioService();
			bioService = (BioService)EpnyProxyFactory.getProxy(bean, bean.getServiceContext());
			// init runs after the proxy is built, so the returned proxy refers to a bean that is
			// already initialised by the time the caller uses it.
			bean.init(System.getProperty("application.name"));
			return bioService;
		} catch (EpiException ee) {
			deploymentUtilLog.error(ee);
		}
		
		return null;
	}

	/*
	 * Returns a unit of work from the given BioService, or a local unit of work
	 * with all permissions enabled when no BioService is given.
	 */
	public static UnitOfWork getUOW(BioService bioService) {
		UnitOfWork uow;
		
		if (bioService != null) {
			// With a service, its unit of work is used as is, and the transaction mode below does
			// not apply.
			uow = bioService.getUnitOfWork();
		}
		else {
			// These static flags turn off EJB use and mark the server status as already checked;
			// they stay set for every later caller in the JVM, not only for this unit of work.
			PerfUtil._useEjbs = false;

			DBFactory._serverStatusChecked = true;
			
			DMTestCase.DummyContext dummyContext = new DMTestCase.DummyContext("dummy", new String [] {"dummy_role"});

			// sets the user context to all permissions
			dummyContext.enableAllPerms();

			// The local unit of work runs under the all-permission dummy context with optimistic
			// transactions; getUOWForSerialization differs only in using
			// TRANSACTION_READ_COMMITTED.
			uow = new UnitOfWorkImpl(AdminServiceConstants.applicationName,
					UnitOfWork.TRANSACTION_OPTIMISTIC, dummyContext);
		}
		
		return uow;
	}

	/*
	 * Like getUOW, but the local unit of work is created in the mode used
	 * for serialization.
	 */
	public static UnitOfWork getUOWForSerialization(BioService bioService) {
		UnitOfWork uow;
		
		if (bioService != null) {
			// Same two paths as getUOW, so a caller choosing between them only changes the
			// transaction mode of the locally built unit of work.
			uow = bioService.getUnitOfWork();
		}
		else {
			PerfUtil._useEjbs = false;

			DBFactory._serverStatusChecked = true;
			
			DMTestCase.DummyContext dummyContext = new DMTestCase.DummyContext("dummy", new String [] {"dummy_role"});

			// sets the user context to all permissions
			dummyContext.enableAllPerms();

			uow = new UnitOfWorkImpl(AdminServiceConstants.applicationName,
					UnitOfWork.TRANSACTION_READ_COMMITTED, dummyContext);
		}
		
		return uow;
	}
	
	// wrapper to bridge down to SyncMetadataUtils.isTargetedToCurrentEnvironment()
	public static boolean checkifTargetedToCurrentEnvironment(ArrayList targetEnvironments, 
															  ArrayList serverEnvironments) {
		
		// Both values come from global constants. A null ReplicaType or a null target list makes
		// the whole check false before any target is looked at.
		String currentEnvironmentType = getCurrentEnvironmentType();
		String currentServerEnvironment = getServerCurrentEnvironment();
		
		if ((currentEnvironmentType == null) || (targetEnvironments == null))
			return false;

		Iterator iter = targetEnvironments.iterator();
		while (iter.hasNext()) {
			// Targets are tested in list order and the first match returns true; the list must
			// hold only Strings because of the cast.
			String targetEnvironment = (String)iter.next();
			
			// A target named server_environment (any case) is matched against the configured
			// ServerEnvironmentName; serverEnvironments is read only here, so it may be null only
			// when no target has that name.
			if (targetEnvironment.equalsIgnoreCase("server_environment")) {
				// match against the configured server environment name
				Iterator iterSE = serverEnvironments.iterator();
				while (iterSE.hasNext()) {
					String serverEnvironment = (String)iterSE.next();
					if (serverEnvironment.equalsIgnoreCase(currentServerEnvironment))
						return true;
				}
			}
			// Every target, including a server_environment entry with no match, is also passed to
			// SyncMetadataUtils. An EpiException for one target is logged and the loop goes on to
			// the next. Example: targets [server_environment, X] with no server match return
			// whatever SyncMetadataUtils says for server_environment, then for X.
			try {
			if (SyncMetadataUtils.isTargetedToCurrentEnvironment(targetEnvironment))
				return true;
			} catch(EpiException ee) {
				deploymentUtilLog.error(ee);
			}
		}
		return false;
	}
	public static String getCurrentEnvironmentType() {
		// The result of getInstance is not used; the call comes before the static constant lookup,
		// which may give null when ReplicaType is not configured.
		Metadata.getInstance();
		return Metadata.getGlobalConstantString("ReplicaType");
	}
	
	public static String getServerCurrentEnvironment() {
		// Same pattern as getCurrentEnvironmentType, reading ServerEnvironmentName.
		Metadata.getInstance();
		return Metadata.getGlobalConstantString("ServerEnvironmentName");
	}
	
	public static Bio saveDeploymentUnit(UnitOfWork uow, Bio logBio, UnitOfWork loguow, Bio contentBio, String metaDeploymentUnitId, String deploymentName, 
			InputStream deploymentUnitBytes, IDeploymentUnit deploymentUnit, String targetName, Calendar createdDate, boolean serverStoppingRequired, boolean isServerStoppedApplied, 
			boolean hasSharedInCluster, boolean isReadOnly, boolean isClusterNodeSpecific, boolean isSharedApplied, boolean isSuccess, boolean apply, boolean committedToSync,boolean serverStopped) throws DeploymentException
	{
		
		// Builds one new e_deployment_unit bio in uow, links it to a content bio and then to this
		// machine's e_deployment_server row. An existing contentBio is kept. Otherwise a raw
		// stream is stored in preference to deploymentUnit. When all three are null, the content
		// link is set to null.
		Bio deploymentUnitStorageBio = null;
		
		//Save the content of the zip  in the database. 
		if ( contentBio == null && deploymentUnitBytes != null ) {
			// serverStopped decides in saveContentBio whether content goes through the CM service
			// or is written straight into uow.
			contentBio = saveContentBio(uow, deploymentUnitBytes, null, deploymentName,serverStopped);
		}
		else if ( contentBio == null && deploymentUnit != null) {
			contentBio = saveContentBio(uow, null, deploymentUnit, deploymentName,serverStopped);
		}
		try {
			// No commit is issued here; the new bios stay in the caller's unit of work until the
			// caller commits it.
			deploymentUnitStorageBio = uow.createBio("e_deployment_unit");
			// Every call creates a new row with a fresh GUID, even when a unit with the same
			// meta_deployment_unit_id already exists.
			deploymentUnitStorageBio.set("e_deployment_unit_id", GUID.getRandomGuidAsStringForInsert());
			deploymentUnitStorageBio.set("deployment_name" , deploymentName);
			deploymentUnitStorageBio.set("meta_deployment_unit_id",metaDeploymentUnitId);
			deploymentUnitStorageBio.set("is_read_only",new Boolean(isReadOnly));
			deploymentUnitStorageBio.set("is_cluster_node_specific",new Boolean(isClusterNodeSpecific));
			deploymentUnitStorageBio.set("deployment_target",targetName);
			deploymentUnitStorageBio.set("create_date",createdDate);
			deploymentUnitStorageBio.set("server_stopping_required",new Boolean(serverStoppingRequired));
			deploymentUnitStorageBio.set("has_shared_in_cluster",new Boolean(hasSharedInCluster));
			deploymentUnitStorageBio.set("shared_in_cluster_applied",new Boolean(isSharedApplied));
			deploymentUnitStorageBio.set("apply_deployment_unit",new Boolean(apply));
			deploymentUnitStorageBio.set("is_committed_to_sync",new Boolean(committedToSync));
			deploymentUnitStorageBio.set("content__e_deployment_content_id", contentBio);

		} catch (EpiDataException ede) {
			deploymentUtilLog.error(ede);
			// The deployment name is passed as argument {0} of the message so the log shows which
			// unit failed.
			throw new DeploymentException("EXP_SAVING_DEPLOYMENT_UNIT_FAILED_WITH_NAME",
					"Saving deployment unit {0} failed",ede, new Object[] {deploymentName});
		}
		
		// This has to run after the unit bio exists because the server row points to it and is
		// looked up by it. isSuccess and isServerStoppedApplied are stored only on that server
		// row.
		saveDeploymentServer(uow, logBio, deploymentUnitStorageBio, isServerStoppedApplied, isSuccess, deploymentName);

		return deploymentUnitStorageBio;
	}
	
	public static HashMap parseDeploymentUnit(JarInputStream jarStream) throws DeploymentException {
		// Returns a map from each entry name to its full uncompressed bytes. JarInputStream
		// handles META-INF/MANIFEST.MF itself, so that file is not among the keys.
		HashMap jarEntries = new HashMap();
		JarEntry entry = null;
		int BUFSIZE = 16384;
		try {
			// Retrieve all the jar entries from the jar.
			while ((entry = jarStream.getNextJarEntry()) != null) {
				// The inner loop stops when read returns -1 at the end of the current entry, so
				// each pass copies exactly one entry, and a directory entry gives an empty array.
				int entrySize = (int) entry.getSize();

				byte[] content = null;
				
				// We have no other way to know the length of the decompressed data in advance.
				ByteArrayOutputStream manualBuffer = new ByteArrayOutputStream();

				// Fill this with data from the jar input stream.
				byte[] transferBuffer = new byte[BUFSIZE];

				int read;
				int j = 1;

				// read jar contents into buffer 
				while ((read = jarStream.read(transferBuffer, 0, BUFSIZE)) != -1) {
					manualBuffer.write(transferBuffer, 0, read);
				}

				content = manualBuffer.toByteArray();

				transferBuffer = null;

				manualBuffer.close();

				// A later entry with the same name replaces the earlier bytes in the map.
				jarEntries.put(entry.getName(), content);
			}
		} catch(IOException ioe) {
			deploymentUtilLog.error("EXP_PARSING_THE_DEPLOYMENT_INPUT_STREAM_JAR_INTO_JAR_ENTRIES_FAILED",
					             	 "Failed parsing the deployment input stream jar into jar entries",ioe);
			// Any IOException drops the map built so far; the caller gets only the
			// DeploymentException.
			throw new DeploymentException("EXP_PARSING_THE_DEPLOYMENT_INPUT_STREAM_JAR_INTO_JAR_ENTRIES_FAILED",
     	                                   "Failed parsing the deployment input stream jar into jar entries",ioe);
		}
		return jarEntries;
	}
	
	public static Bio getLogBioLookup(UnitOfWork uow, String logBioCategory, String logBioTypeName) throws DeploymentException {
		BioCollection lookupCollection;
		Bio lookupBio = null;
		
		// Both arguments are put inside quoted literals in the query text. The result is the first
		// matching e_lookup row, or null when nothing matches; a data error becomes a
		// DeploymentException naming both arguments.
		Query lookupQuery = new Query("e_lookup",
				"e_lookup.lookup_category_name='" + logBioCategory + "' AND "
				+ "e_lookup" + "." + "code_string" + "='"
				+ logBioTypeName + "'", null);

		
		try {
			lookupCollection = uow.findByQuery(lookupQuery);
			if (lookupCollection != null && lookupCollection.size() > 0) {
				lookupBio = lookupCollection.elementAt(0);
			}
		} catch (EpiDataException ede) {
			deploymentUtilLog.error(ede);
			throw new DeploymentException("EXP_RETRIVING_LOOKUP_BIO_FAILED",
					                  "Failed to retrive the lookup bio for Category : {0} and Name : {1} ", ede,
					                  new Object[] { logBioCategory, logBioTypeName });	
		}
		return lookupBio;
	}
	
	public static String importManifest(HashMap jarEntries, ObjectDeserializer deserializer, 
			XMLDeserializerContext xmlDeserContext,boolean serverStopped ) throws ImportDeploymentException {
		// Passing a null file makes the other overload take the jarEntries branch.
		return importManifest(jarEntries, null, deserializer, xmlDeserContext,serverStopped);
	}

	public static String importManifest(HashMap jarEntries, File deploymentUnitFile,
			ObjectDeserializer deserializer, XMLDeserializerContext xmlDeserContext,boolean serverStopped) throws ImportDeploymentException {
		// Exactly one source may be given. If both or neither are non-null, no bytes are read and
		// the missing-manifest exception below is thrown.
		String definition = null;
		byte[] definitionAsBytes = null;
		//retrieve the manifest from the jar entries or the jar file and then
		//deserialize it
		try {
			if (jarEntries != null && deploymentUnitFile == null) {
				// The key is the entry path inside the jar, as parseDeploymentUnit stores it.
				definitionAsBytes = (byte[]) jarEntries.get("manifest/meta_export_definition.xml");
			} else if (jarEntries == null && deploymentUnitFile != null) {			
				try {
					// The jar file is opened only to read this one entry.
					definitionAsBytes = JarUtil.getJarEntryAsBytes(JarUtil.getJarFile(deploymentUnitFile), "manifest/meta_export_definition.xml");
				} catch (IOException ioe) {
					throw new ImportDeploymentException("EXP_RET_DEP_MANIFEST_FROM_DEPLOYMENT_FILE_FAILED",
							"Retriving deployment manifest from the deploymentunit File {0} failed", ioe, new Object[] { deploymentUnitFile.getName() });
				}
			}
			if (definitionAsBytes != null) {
				try {
					// Java requires every platform to support UTF-8, so this decoding is not
					// expected to fail.
					definition = new String(definitionAsBytes, "UTF-8");
				} catch (UnsupportedEncodingException uee) {
					throw new ImportDeploymentException("EXP_RETRIVING_DEPLOYMENT_MANIFEST_FAILED",
							 "Retriving deployment manifest from jar File or jarEntries failed", uee);
				}
			}
			if (definition == null) {
				throw new ImportDeploymentException("EXP_DEPLOYMENT_UNIT_HAS_NO_MANIFEST",
						"The deployment unit does not have the following necessary file {0}",
						new String[] { "manifest/meta_export_definition.xml" });
			}
			// The deserializer fills xmlDeserContext from the manifest XML; the same XML text is
			// returned so the caller can keep it.
			deserializer.deserialize(definition, xmlDeserContext, serverStopped);
		} catch (XMLException xmle) {
			deploymentUtilLog.error(xmle);
			throw new ImportDeploymentException("EXP_DEPLOYMENT_MANIFEST_IMPORT_FAILED", "Deployment manifest import failed", xmle);
		}
		return definition;
	}
	
	public static void deployWarElement() {
		// Only on the two PlatformType values tested here is the cache-clearing script run first.
		// If it fails, an operator message with manual steps is logged and the deployment still
		// goes ahead.
		if (PlatformType.getCurrent() == PlatformType.WEBLOGIC_81_TYPE ||
			PlatformType.getCurrent() == PlatformType.WEBLOGIC_61_TYPE){
			try {
				//delete the caches directories.
				deleteServerCaches();
			}
			catch (IOException ioe) {
				EpnyCriticalMessage.log("TXT_WEBLOGIC_CACHES_NOT_DELETED" ,
						"Unable to delete the weblogic server caches, you need check the following : \n" +
						"1  : Check if the .wlnotDelete directories exists : \n" +
						"           for weblogic 6.1 : located under  <bea.home>/config/<weblogicdomain.name>/application/  \n" +
						"           for weblogic 6.1 : located under  <bea.home>/config/<weblogicdomain.name>/<servername>/  \n" +
						"           for weblogic 8.1 sp1 : located under  <bea.home>/userprojects/<weblogicdomain.name>/application/  \n" +
						"           for weblogic 8.1 sp1 : located under  <bea.home>/userprojects/<weblogicdomain.name>/<servername>/  \n" +
						"           for weblogic 8.1 sp2 : located under <bea.home>/userprojects/domains/<weblogicdomain.name>/application/  \n" +
						"           for weblogic 8.1 sp2 : located under <bea.home>/userprojects/domains/<weblogicdomain.name>/<servername>/  \n" +
						"2  : If it exists, manually delete the  .wlnotdelete directory. "						
				);
				deploymentUtilLog.warn("TXT_WEBLOGIC_CACHES_NOT_DELETED_1",
						                            	"Underlying exception for failure to delete weblogic cache.", ioe);
			}
		}
		try {
			// Runs on every platform. createEarAndDeploy does nothing for a platform it does not
			// recognise, and failures are only logged, so the caller never sees an exception from
			// this method.
			createEarAndDeploy();
		}
		catch (IOException ioe) {
			EpnyCriticalMessage.log("EXP_FAILED_CREATING_EAR_AND_DEPLOYING_IT_ON_WEBSPHERE_AND_WEBLOGIC",
					    "Failed creating the ear and  and deploying it : \n" +
						"1   : If websphere 5.X, please run servicegen.bat/sh  then run admindeploy <no arguments> \n" +
						"2   : If websphere 4.X, please run servicegen and manually deploy the war using the websphere admin console. \n" +
						" 3   : If weblogic 8.1 or weblogic 6.1 , please run servicegen");
			deploymentUtilLog.warn("EXP_FAILED_CREATING_EAR_AND_DEPLOYING_IT_ON_WEBSPHERE_AND_WEBLOGIC_2",
					             	"Underlying exception for failure to deploy in weblogic or websphere.", ioe);
		}					
	}
	
	public static boolean deleteRecurse(File directory) {
		// Deletes depth-first, children before their directory, and stops at the first failure.
		// Anything already removed stays removed.
		if (directory.isDirectory()) {
			File[] children = directory.listFiles();
			for (int i = 0; i < children.length; i++) {
				if (!deleteRecurse(children[i])) {
					return false;
				}	
			}	
			if (!directory.delete()) {
				deploymentUtilLog.error("EXP_CANNOT_DELETE", "Unable to delete {0}", SuggestedCategory.DEPLOYMENT, new Object[] { directory.getAbsolutePath() });
				return false;
			}	
		}	
		else {
			// A path that does not exist counts as a failure (false), logged at info level.
			if (!directory.exists()) {
				deploymentUtilLog.info("LOG_FILE_OR_DIRECTORY_DOES_NOT_EXIST", "{0} : File or directory does not exist.", SuggestedCategory.DEPLOYMENT, new Object[] { directory.getAbsolutePath() });
				return false;
			}
			if (!directory.delete()) {	
				deploymentUtilLog.error("EXP_CANNOT_DELETE", "Unable to delete {0}", SuggestedCategory.DEPLOYMENT, new Object[] { directory.getAbsolutePath() });
				return false;
			}	
		}
		return true;
	}

	public static String filePathSubstitution(String filePath) {
		// Null or empty input comes back unchanged. Each token is assumed to start the path, since
		// only its length is cut from the front. Example: "[$install_root]/deploymentunits"
		// becomes INSTALL_ROOT + "/deploymentunits".
		if (filePath != null && !filePath.equals("")) {
			String substring;

			// The checks run in this fixed order on the already changed path, so a root constant
			// that itself starts with a later token is expanded again.
			if (filePath.indexOf("[$shared_root]") != -1) {
				substring = filePath.substring("[$shared_root]".length());
				filePath = AdminServiceConstants.SHARED_ROOT + substring;
			}

			if (filePath.indexOf("[$install_root]") != -1) {
				substring = filePath.substring("[$install_root]".length());
				filePath = AdminServiceConstants.INSTALL_ROOT + substring;
			}

			if (filePath.indexOf("[$dialog_root]") != -1) {
				substring = filePath.substring("[$dialog_root]".length());
				filePath = AdminServiceConstants.DIALOGS_ROOT + substring;
			}

			if (filePath.indexOf("[$advisors_root]") != -1) {
				substring = filePath.substring("[$advisors_root]".length());
				filePath = AdminServiceConstants.ADVISORS_ROOT + substring;
			}

			if (filePath.indexOf("[$base_root]") != -1) {
				substring = filePath.substring("[$base_root]".length());
				filePath = AdminServiceConstants.BASE_ROOT + substring;
			}

			// The source control root is not a constant; it comes from the path:source_root
			// property of the DeploymentService instance in Metadata.
			if (filePath.indexOf("[$source_control_root]") != -1) {
				substring = filePath.substring("[$source_control_root]".length());
				ServiceInstance deploymentService = Metadata.getInstance().getServiceInstanceByName("DeploymentService");
				EpnyServiceConfig serviceConfig = null;
				String sourceRoot = null;
				
				if (deploymentService != null)
					serviceConfig = deploymentService.getServiceConfig();
				
				if (serviceConfig != null)
					sourceRoot = serviceConfig.getStringProperty("path:source_root");
				
				filePath = sourceRoot + substring;
			}
		}

		return filePath;
	}
	
	/**
	 * @param filePath
	 * @return filePath after replacing placeholder consts w/ APPROPRIATE BASE/CHILD NAMES
	 */
	public static String filePathPseudoSubstitution(String filePath) {
		// Same token rules as filePathSubstitution, but each token becomes a fixed relative folder
		// name. [$base_root] is simply dropped. Example: "[$dialog_root]/a.xml" becomes
		// "Dialogs/a.xml". [$source_control_root] has no case here and is left as it is.
		if (filePath != null && !filePath.equals("")) {
			String substring;

			if (filePath.indexOf("[$shared_root]") != -1) {
				substring = filePath.substring("[$shared_root]".length());
				filePath = "shared" + substring;
			}

			if (filePath.indexOf("[$install_root]") != -1) {
				substring = filePath.substring("[$install_root]".length());
				filePath = "service" + substring;
			}

			if (filePath.indexOf("[$dialog_root]") != -1) {
				substring = filePath.substring("[$dialog_root]".length());
				filePath = "Dialogs" + substring;
			}

			if (filePath.indexOf("[$advisors_root]") != -1) {
				substring = filePath.substring("[$advisors_root]".length());
				filePath = "advisors" + substring;
			}

			if (filePath.indexOf("[$base_root]") != -1) {
				substring = filePath.substring("[$base_root]".length());
				filePath = substring;
			}
		}

		return filePath;
	}
	
	public static ArrayList getDefaultValue(Bio parameter) {
		// Follows parameter, then default-value bio, then property-value bio. It returns null when
		// either link is missing or a data error occurs, and otherwise the list from
		// getPropertyValue.
		Bio parameterDefaultValueBio;
		ArrayList defaultPropertyValue = null;
		
		try {
			parameterDefaultValueBio = parameter.getBio("parameter__parameter_default_value");
			if (parameterDefaultValueBio != null) {
				Bio defaultPropertyValueBio = parameterDefaultValueBio.getBio("property_value__property_value_id");
				if (defaultPropertyValueBio != null)
					defaultPropertyValue = getPropertyValue(parameter, defaultPropertyValueBio);
			}
		} catch (EpiDataException ede) {
			deploymentUtilLog.error(ede);
		}
		
		return defaultPropertyValue;
	}

	public static ArrayList getPropertyValue(Bio parameter, Bio propertyValueBio) {
		// The parameter's property_value_type_name chooses the column to read. Scalar types give a
		// one-element list and numbers come back as strings. An unknown type name gives an empty
		// list.
		String propertyValueType;
		ArrayList propertyValueList = new ArrayList();
		
		try {
			propertyValueType = parameter.getString("property_value_type_name");
			if (propertyValueType.equals("STRING")) {
				propertyValueList.add(propertyValueBio.getString("string_value"));
			}
			else if (propertyValueType.equals("INTEGER")) {
				propertyValueList.add(propertyValueBio.getString("int_value"));
			}
			else if (propertyValueType.equals("DECIMAL")) {
				propertyValueList.add(propertyValueBio.getString("decimal_value"));
			}
			else if (propertyValueType.equals("BOOLEAN")) {
				// A BOOLEAN is stored as an enumerated value id. Only BOOLEAN_true, in any case,
				// gives "true"; any other id gives "false".
				propertyValueList.add((propertyValueBio.getString("enumerated_value_id").equalsIgnoreCase("BOOLEAN_true") ? 
						new String("true") : new String("false")));
			}
			else if (propertyValueType.equals(PropertyValueType.makeVectorName("STRING"))) {
				// The vector-of-STRING type keeps its items as child bios. Each child's
				// string_value is added in collection order, and null children are skipped.
				BioCollection bioCollection = (BioCollection)propertyValueBio.get("property_values__object_id");
				if (bioCollection != null && bioCollection.size() > 0) {
					for (int i = 0; i < bioCollection.size(); i++) {
						Bio propertyValueBioTemp = bioCollection.elementAt(i);
						if (propertyValueBioTemp != null) {
							propertyValueList.add((String)propertyValueBioTemp.get("string_value"));
						}
					}
				}
			}
		}
		catch (EpiDataException ede) {
			deploymentUtilLog.error(ede);
		}	

		return propertyValueList;
	}
	
	public static void manipulateLine(String inFile, String existingUpdatableString,
									  String newUpdateString, String addString, String deleteString, String propertyName) throws DeploymentException {
		// Writes the edited text into inFile + ".original" and then replaces inFile with it, but
		// only when something changed. Example: with propertyName "port" and newUpdateString
		// "8080", the line "port=80" becomes "port=8080". A missing input file, or one that is a
		// directory, is ignored without any message.
		int pos = 0;
		boolean found = false;
		
		File inFileObj = new File(inFile);
		File outFileObj = new File(inFile + ".original");

		
		if (inFileObj != null && inFileObj.isFile()) {
			//write the manipulated content into the .original file
			BufferedReader in = null;
			PrintWriter out = null;
			String line;
			
			try {
				in = new BufferedReader(new FileReader(inFileObj));
				out = new PrintWriter(new FileWriter(outFileObj));
				
				if ((propertyName != null) && (newUpdateString != null)) {
					while ((line = in.readLine()) != null) {
						// The property name may appear anywhere in the line, and the value is cut
						// at the first '='. So "a.port=1" also matches "port", and "x=y port"
						// becomes "x=8080".
						pos = line.indexOf(propertyName);
						int posequals = line.indexOf("=");
						if (pos != -1 && posequals != -1) {
							String beforeSearchString = line.substring(0,posequals);
							String manipulatedNewUpdateString = beforeSearchString + "=" + newUpdateString;
							out.println(manipulatedNewUpdateString);
							found = true;
						}
						else 
							out.println(line);
					}
					if (!found) {
						deploymentUtilLog.info("TXT_DID_NOT_FIND_PROPERTY_NAME_TO_REPLACE", "Did not find the propertyName {0} in file {1}", null, new Object[] { propertyName, inFile });
					}
				}
				
				// This mode replaces the first occurrence in each line. Example: "x OLD y" with
				// OLD changed to NEW becomes "x NEW y". Because of the else-if chain, the add and
				// delete modes run only when this pair is not fully given.
				if ((existingUpdatableString != null) && (newUpdateString != null)) {
					while ((line = in.readLine()) != null) {
						pos = line.indexOf(existingUpdatableString);
						if (pos != -1) {
							String beforeSearchString = line.substring(0,pos);
							String afterSearchString = line.substring((pos + existingUpdatableString.length()), line.length());
							String manipulatedNewUpdateString = beforeSearchString + newUpdateString + afterSearchString;

							out.println(manipulatedNewUpdateString);
							found = true;
						}
						else
							out.println(line);
					}
					if (!found) {
						deploymentUtilLog.info("TXT_DID_NOT_FIND_STRING_TO_REPLACE", "Did not find the string {0} in file {1}", null, new Object[] { existingUpdatableString, inFile });
					}
				}
				else if (addString != null && !addString.equals("")) {
					while ((line = in.readLine()) != null) {
						out.println(line);
					}
					// The add mode copies every line and puts addString as the new last line.
					// found is set with no check, so the file is always replaced.
					out.println(addString);
					found = true;
				}
				else if (deleteString != null && !deleteString.equals("")) {
					while ((line = in.readLine()) != null) {
					// Only the first occurrence of deleteString in each line is removed; the rest
					// of the line is kept.
					pos = line.indexOf(deleteString);
					if (pos != -1) {
							String beforeSearchString = line.substring(0,pos);
							String afterSearchString = line.substring((pos + deleteString.length()), line.length()) ;
							String manipulatedNewUpdateString = beforeSearchString + afterSearchString;
							out.println(manipulatedNewUpdateString);
							found = true;
						}
						else
						out.println(line);
					}
				}

				
			} 
			catch (IOException e) {
				deploymentUtilLog.error("EXP_FAILED_TO_REPLACE_STRING", "Failed to replace string {0} in the file {1}", e, new Object[] { newUpdateString, inFile });
				throw new DeploymentException("EXP_FAILED_TO_REPLACE_STRING", "Failed to replace string {0} in the file {1}", e, new Object[] { newUpdateString, inFile });
			} 
			finally {
				// Both streams are closed here, before the swap, so the .original file is fully
				// written before it is renamed.
				if (in != null) {
					try {
						in.close();
					}
					catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				if (out != null) {
					out.flush();
					out.close();
				}

			}

			//replace inFile with the .original file.
		
			if (found) {
				try {
					// The input file is deleted first, because File.renameTo may refuse to
					// overwrite an existing target on some platforms.
					String renameFileName = inFileObj.getAbsolutePath();
					/*
					 * Delete the original inFileObj.
					 */
					inFileObj.delete();
					inFileObj = new File(renameFileName);
					/*
					 * Make the outFileObj the inFileObj.
					 */
					if (!DeploymentUtil.renameFile(outFileObj, inFileObj)) {
						throw new IOException("Unable to rename " + outFileObj.getAbsolutePath() + " to " + renameFileName);
					}
					// After a successful rename the .original path no longer exists, so this
					// delete normally prints false.
					System.out.println(" has it been deleted " 
					+outFileObj.delete());
				}
				catch (Throwable e) {
					deploymentUtilLog.error("EXP_FAILED_TO_RENAME_FILE", "Failed to rename file {0} with {1}",
										    e, new Object[] { outFileObj.getName(), inFileObj.getName() });
					throw new DeploymentException("EXP_FAILED_TO_RENAME_FILE", "Failed to rename file {0} with {1}", e,
											      new Object[] { outFileObj.getName(), inFileObj.getName() });		
				}
			}
			else {
				// When nothing matched, the temporary copy is removed and the input file is left
				// as it was.
				outFileObj.delete();
			}
		}
	}
	
	
	public static void manipulateXMLFile(String inFile, String existingUpdatableString,
				  String newUpdateString, String addString, String deleteString, String xpath, String elementAction) throws DeploymentException 
	{
		// Parses the file with DOM, optionally removes the first node the XPath selects, then
		// converts the tree to JDOM and rewrites the file. Parse errors are logged, not thrown.
		File xmlFile = new File(inFile);
		Document document = null;
		try { 
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// External entities are resolved to empty content.
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// Returning empty input for every external entity means no DTD or entity file
					// is fetched while parsing.
					return new InputSource(new StringReader(""));
				}
			});
			document = builder.parse(xmlFile);	
		}
		catch (ParserConfigurationException spe) {
			deploymentUtilLog.error("DU1_FAILED_PARSING_XML_DOC","Failed parsing xml Document {0}", spe, new Object[] { xmlFile });
		}
		catch (SAXException saxe) {
			deploymentUtilLog.error("DU2_FAILED_PARSING_XML_DOC","Failed parsing xml Document {0}", saxe, new Object[] { xmlFile });
		}
		catch (IOException ioe) {
			deploymentUtilLog.error("DU3_FAILED_PARSING_XML_DOC","Failed parsing xml Document {0}", ioe, new Object[] { xmlFile });
		}
		
		Node xpathNode = null;
		xmlFile = null;

		if (document != null)
		document.getDocumentElement().normalize();
	
		if (xpath != null) {
			try {
				// selectSingleNode returns the first match in document order, or null, and then
				// nothing is removed.
				xpathNode = XPathAPI.selectSingleNode(document,xpath);
			} catch (TransformerException te) {
				deploymentUtilLog.error("DU4_FAILED_FINDING_XPATH_ELEMENT_IN_XML_DOC","Failed trying to find the xpath element {0} in the  xml Document",te,new Object[] {xpath});
			}
		}
		
		// elementAction is compared only with deleteElement. Any other value leaves the tree as it
		// is, but the file is still rewritten below.
		if ((xpathNode != null)  &&  (elementAction.equalsIgnoreCase("deleteElement")))  {
				Node parentNode = xpathNode.getParentNode();
				parentNode.removeChild(xpathNode);	
		}

		// The file is written back from the converted tree, so its layout after the call is
		// whatever JDOMUtils.createStringForm produces.
		writeDocumentToFile(JDOMUtils.convertDomToJdom(document),new File(inFile));
	}
		
	public static boolean renameFile(File from, File to) {
		// Returns only success or failure; File.renameTo gives no reason.
		return from.renameTo(to);
	}
	
	public static boolean copyDirectory(File fromDir, File toDir) {
		// Recurses over the tree. mkdir creates only one level, so each target directory's parent
		// must already exist. A directory returns true once its children have been visited; only a
		// call on a single file reports copyFile's result.
		if (fromDir.isDirectory()) {
			if(!toDir.exists()) {
				toDir.mkdir();
			}
			String[] children = fromDir.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(fromDir, children[i]), new File(toDir, children[i]));
			}
			return true;
		}
		else {
			return copyFile(fromDir, toDir);
		}
	}

	public static boolean copyFile(File fromFile, File toFile) {
		InputStream in;
		OutputStream out;
		try {
			// The parent directories are created only when the target does not exist yet; an
			// existing target is overwritten.
			if (!toFile.exists() && !createParentDirs(toFile)) {
				return false;
			}
			in = new  BufferedInputStream(new FileInputStream(fromFile));
			out = new BufferedOutputStream(new FileOutputStream(toFile));
			byte[] buf = new byte[1024];
			int len = 0;
			// Copies in 1024-byte chunks until read returns -1. An IOException is logged and gives
			// false.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException ioe) {
			deploymentUtilLog.error("EXP_FAILED_TO_COPY_THE_FILE", "Failed to copy the file {0}", ioe, new Object[] { fromFile.getAbsoluteFile() });
		}
		return false;
	}
	
	public static void setDeploymentMode(EpnyServiceContext ctx, UnitOfWork uow, boolean serverStopped) {
		// Turns on service mode 8 for one user context, chosen by serverStopped. With the server
		// stopped it is the unit of work's context, and only for UnitOfWorkImpl. Otherwise it is
		// ctx. When any link is missing, nothing is done.
		if (serverStopped) {
			if (uow != null && uow instanceof UnitOfWorkImpl &&
				((UnitOfWorkImpl)uow).getServiceContext() != null &&
				((UnitOfWorkImpl)uow).getServiceContext().getUserContext() != null)
					((UnitOfWorkImpl)uow).getServiceContext().getUserContext().setServiceMode(8, true); 
		}
		else {
			if (ctx != null && ctx.getUserContext() != null)
				ctx.getUserContext().setServiceMode(8, true); 
		}
	}

	public static void clearDeploymentMode(EpnyServiceContext ctx, UnitOfWork uow, boolean serverStopped) {
		// Mirror of setDeploymentMode: it turns off the same mode on the context chosen by the
		// same rule, so callers should pass the same arguments to both.
		if (serverStopped) {
			if (uow != null && uow instanceof UnitOfWorkImpl &&
				((UnitOfWorkImpl)uow).getServiceContext() != null &&
				((UnitOfWorkImpl)uow).getServiceContext().getUserContext() != null)
					((UnitOfWorkImpl)uow).getServiceContext().getUserContext().setServiceMode(8, false); 
		}
		else {
			if (ctx != null && ctx.getUserContext() != null)
				ctx.getUserContext().setServiceMode(8, false); 
		}
	}

	public static String substituteDeploymentUnitName(String filePath, String deploymentName) {
		
		// Only the first [$DU_NAME] is replaced. Example: "deploymentunits/[$DU_NAME]/backup" with
		// "Sales" gives "deploymentunits/Sales/backup". Null or empty input comes back unchanged.
		if (filePath != null && !filePath.equals("")) {
			if (filePath.indexOf("[$DU_NAME]") != -1)
			{
				int pos = filePath.indexOf("[$DU_NAME]");
				String beforeSubString = filePath.substring(0,pos);
				String afterSubString = filePath.substring(pos + "[$DU_NAME]".length(), filePath.length());
				filePath = beforeSubString + deploymentName + afterSubString;
			}
			
		}
		return filePath;
	}
	
	public static String getBackupFilePath(String deploymentUnitName) throws DeploymentException {
		String duName = null;
		// Example: with INSTALL_ROOT "/opt/app" and unit "Sales", the result is
		// "/opt/app/deploymentunits/Sales/backup". filePathSubstitution changes the root only if
		// it begins with a token.
		duName = filePathSubstitution(AdminServiceConstants.INSTALL_ROOT) + "/" + substituteDeploymentUnitName
			                    ("deploymentunits/[$DU_NAME]/backup", deploymentUnitName);
		return duName;
	}

	public static boolean createParentDirs(File file) {
		
		// Cuts the file name off the absolute path and keeps the trailing separator. For example,
		// "/tmp/a/b.txt" gives "/tmp/a/", and mkdirs then creates every missing level.
		int nameLen = file.getName().length();
		int pathLen = file.getAbsolutePath().length();
				
		File dir = new File(file.getAbsolutePath().substring(0, pathLen - nameLen));
		
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return false;
			}
		}
		return true;
	}

	public static String getStringValue(File file, String searchString) {
			
		// Reads the whole file, and the last line containing searchString wins. The result is the
		// text after that line's first '='. Example: "host=db1" gives "db1". A null file or no
		// match gives null.
		String result = null;
		if (file != null) {
			String line;
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(file));
				while ((line = in.readLine()) != null) {
					int posString = line.indexOf(searchString);
					if (posString != -1) {
						int posEquals = line.indexOf("=");
						result = line.substring(posEquals + 1);
					}
				}
			}
			catch (IOException e) {
				deploymentUtilLog.error("EXP_FAILED_TO_GET_THE_STRING_VALUE_FROM_THE_FILE", "Failed to get the string value from the file {0}", e, new Object[] { file.getAbsoluteFile() });
			}
			finally {
				if (in != null) {
					try {
						in.close();
					}
					catch (IOException ioe) {
						deploymentUtilLog.error("EXP_FAILED_TO_GET_THE_STRING_VALUE_FROM_THE_FILE", "Failed to get the string value from the file {0}", ioe, new Object[] { file.getAbsoluteFile() });
					}
				}
			}
		}
		return result;
	}	

	public static void saveDeploymentServer(UnitOfWork uow, Bio logBio, Bio deploymentUnitStorageBio, boolean isServerStoppedApplied, boolean isSuccess, String deploymentName) throws DeploymentException {
		// Reuses this machine's existing server row for the unit if the lookup finds one, and
		// otherwise creates one with a fresh GUID. Then it links the row to the unit and sets the
		// machine name and both flags.
		Bio deploymentServerBio = null;
		deploymentServerBio = getDeploymentServerIfExistsInDB(uow, deploymentUnitStorageBio);
			
		try {
			if (deploymentServerBio == null) {
				deploymentServerBio = uow.createBio("e_deployment_server");
				deploymentServerBio.set("e_deployment_server_id", GUID.getRandomGuidAsStringForInsert());
			}
			deploymentServerBio.set("e_deployment_unit__e_deployment_unit_id", deploymentUnitStorageBio);
			deploymentServerBio.set("machine_name", AdminServiceConstants.MACHINE_NAME);
			deploymentServerBio.set("server_stopping_applied", new Boolean(isServerStoppedApplied));
			deploymentServerBio.set("is_success", new Boolean(isSuccess));
		} catch (EpiDataException ede) {
			deploymentUtilLog.error(ede);
			
			// Creating deployment status log for the failure.
			DeploymentLogging.createLog(deploymentUnitStorageBio, logBio, uow, "deployment_log_type", "Import", "deployment_log_status", "Failure", deploymentName, -1);
			throw new DeploymentException("EXP_SAVING_DEPLOYMENT_SERVER_INFO", "Saving deployment server info failed for machine {0} ",
					                 ede, new Object[] {System.getProperty("machine.name") });
		}
	}

	private static Bio saveContentBio(UnitOfWork uow, InputStream deploymentUnitContent, 
			IDeploymentUnit deploymentUnit, String deploymentUnitName,boolean serverStopped) throws DeploymentException {
		
		// With the server running, the content goes to the local CMService, which returns a
		// reference; that reference is then fetched into uow. With the server stopped, CMSHandle
		// creates the content bios straight in uow. If neither input is given, the result is null.
		Bio contentBio		=  null;
		BioRef contentBioRef = null;
		try {
			if (!serverStopped) {
				EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
				CMService cmService = (CMService)mgr.getLocalService("CMService");
				if (deploymentUnitContent != null) {
					contentBioRef = cmService.insert(deploymentUnitName, deploymentUnitContent, null, null, null);
				} else if (deploymentUnit != null) {
					contentBioRef = cmService.insert(deploymentUnitName, deploymentUnit.getDeploymentUnitAsStream(), null, null, null);
				}
				if (contentBioRef != null) {
					contentBio = uow.fetchBio(contentBioRef);
				}
			} else {
				// dm.noejbs is a JVM-wide system property. It is true only while the
				// stopped-server path runs, and the finally block sets it back to false on both
				// paths.
				System.setProperty("dm.noejbs", new Boolean(true).toString());
				if (deploymentUnitContent != null) {
					contentBio = CMSHandle.createCMSBios(uow, deploymentUnitName, null, "DU Content", "Epiphany", deploymentUnitContent, 0, false);
				} else if (deploymentUnit != null) {
					contentBio = CMSHandle.createCMSBios(uow, deploymentUnitName, null, "DU Content", "Epiphany", deploymentUnit.getDeploymentUnitAsStream(), 0, false);
				}
			}
		} catch (EpiException ede) {
			deploymentUtilLog.error(ede);
			throw new DeploymentException("EXP_CREATION_OF_DEPLOYMENT_CONTENT_FAILED", "Failed creating deployment content", ede);
		} finally {
			System.setProperty("dm.noejbs", new Boolean(false).toString());
		}
		return contentBio;
	}

	private static Bio getDeploymentUnitIfExistsInDB(UnitOfWork uow, String deploymentUnitMetaId, boolean isSlice) {
		// Returns the first unit whose meta id matches, or null. With isSlice true, the match is
		// limited to the unit named SLICER DEPLOYMENT UNIT. Data errors are logged and give null.
		BioCollection deploymentUnitStorageCollection = null;
		Bio deploymentUnitStorageBio = null;

		String sliceSubQuery = "";
		if (isSlice) {
			sliceSubQuery = " AND e_deployment_unit.deployment_name='SLICER DEPLOYMENT UNIT'";
		}
		
		Query deploymentUnitQuery = new Query("e_deployment_unit",
				"e_deployment_unit.meta_deployment_unit_id='" + deploymentUnitMetaId + "'"
				+sliceSubQuery, null);
		
		try {
			deploymentUnitStorageCollection = uow.findByQuery(deploymentUnitQuery);
			if (deploymentUnitStorageCollection != null && deploymentUnitStorageCollection.size() > 0) {
				deploymentUnitStorageBio = deploymentUnitStorageCollection.elementAt(0);
			}
		} catch (EpiDataException ede) {
			deploymentUtilLog.error(ede);
		}
		
		return deploymentUnitStorageBio;	
	}

	public static Bio getDeploymentServerIfExistsInDB(UnitOfWork uow, Bio deploymentUnit) {

		BioCollection deploymentServerCollection = null;
		Bio deploymentServerBio = null;

		try {
			Query deploymentServerQuery = new Query("e_deployment_server",
				"e_deployment_server.e_deployment_unit__e_deployment_unit_id="+QueryHelper.getBioString(deploymentUnit) +
				" AND " + "e_deployment_server" + "."+"machine_name" + "='" + AdminServiceConstants.MACHINE_NAME + "'", null);

 			deploymentServerCollection = uow.findByQuery(deploymentServerQuery);
			if (deploymentServerCollection != null && deploymentServerCollection.size() > 0) 
				deploymentServerBio = deploymentServerCollection.elementAt(0);
		} catch (EpiDataException ede) {
			deploymentUtilLog.error(ede);
		}
		return deploymentServerBio;
	}
	
	private static void deleteServerCaches() throws IOException {
		// With "/" as separator the .sh script is run as it is. Otherwise the .bat path is put in
		// quotes, so spaces in SHARED_ROOT stay within a single command argument.
		String fileExt = File.separator.equals("/") ? "sh" : "bat";
				
		String batchFileDir = AdminServiceConstants.SHARED_ROOT + "/" + 
							  "bin"  + "/";
		Process clearCacheProcess = null;
							 
		if (File.separator.equalsIgnoreCase("/")) {
			clearCacheProcess = Runtime.getRuntime().exec(batchFileDir + "ClearWeblogicCache." + fileExt);
		} else {
			clearCacheProcess = Runtime.getRuntime().exec("\"" + batchFileDir + "ClearWeblogicCache." + fileExt + "\"");
		}
		
		// Re-direct process output stream to console.
		StreamRedirector stdout = new StreamRedirector(clearCacheProcess.getInputStream(), "stdout", System.out);
		StreamRedirector stderr = new StreamRedirector(clearCacheProcess.getErrorStream(), "stderr", System.err);
					 	
		stdout.start();
		stderr.start();
	}	
	
	private static void createEarAndDeploy() throws IOException {
		String fileExt = File.separator.equals("/") ? "sh" : "bat";
				
		String batchFileDir = AdminServiceConstants.SHARED_ROOT + "/" + "bin"  + "/";
		
		// On the two newer platform types, servicegen runs and is waited for, and then
		// admin_deploy from bin/websphere/ starts without a wait. On the three types in the
		// else-if, only servicegen starts, with no wait. Any other platform runs nothing.
		if (PlatformType.getCurrent() == PlatformType.WEBSPHERE_50_TYPE|| PlatformType.getCurrent() == PlatformType.WEBSPHERE_60_TYPE){
			String websphereBatchFileDir = batchFileDir + "websphere" + "/";
			Process serviceGenProcess = null;
			if (File.separator.equals("/")) {
				serviceGenProcess = Runtime.getRuntime().exec(batchFileDir + "servicegen." + fileExt);
			}	
			else {
				serviceGenProcess = Runtime.getRuntime().exec("\"" + batchFileDir + "servicegen." + fileExt + "\"");
			}
			
			// Re-direct process output stream to service gen console.
			StreamRedirector stdout = new StreamRedirector(serviceGenProcess.getInputStream(), "stdout", System.out);
			StreamRedirector stderr = new StreamRedirector(serviceGenProcess.getErrorStream(), "stderr", System.err);
			
			stdout.start();
			stderr.start();
			int code = 0;
			try {
				// Waiting here makes admin_deploy start only after servicegen exits. If the wait
				// is interrupted, code stays 0 and the deploy still runs.
				code = serviceGenProcess.waitFor();
			}
			catch (InterruptedException e) {
				deploymentUtilLog.error("EXP_FAILED_RUNNING_SERVICE_GEN", "ServiceGen failed", e);
			}
			// A nonzero exit code is only logged; admin_deploy is started anyway.
			if (code != 0) {
				deploymentUtilLog.error("EXP_FAILED_RUNNING_SERVICE_GEN", "ServiceGen failed", 0L);
			}
			
			Process adminDeployProcess = null;
			if (File.separator.equals("/")) {
				adminDeployProcess = Runtime.getRuntime().exec(websphereBatchFileDir + "admin_deploy." + fileExt);
			}	
			else {
				adminDeployProcess = Runtime.getRuntime().exec("\"" + websphereBatchFileDir + "admin_deploy." + fileExt + "\"");
			}
								
			stdout = new StreamRedirector(adminDeployProcess.getInputStream(), "stdout", System.out);
			stderr = new StreamRedirector(adminDeployProcess.getErrorStream(), "stderr", System.err);
					 
			stdout.start();
			stderr.start();
		}
		else if (PlatformType.getCurrent() == PlatformType.WEBSPHERE_45_TYPE || PlatformType.getCurrent() == PlatformType.WEBLOGIC_81_TYPE || PlatformType.getCurrent() == PlatformType.WEBLOGIC_61_TYPE){
			Process serviceGenProcess = null;
			if (File.separator.equals("/")) {
				serviceGenProcess = Runtime.getRuntime().exec(batchFileDir + "servicegen." + fileExt);
			}	
			else {
				serviceGenProcess = Runtime.getRuntime().exec("\"" + batchFileDir + "servicegen." + fileExt + "\"");
			}
			// Re-direct process output stream to service gen console.
			StreamRedirector stdout = new StreamRedirector(serviceGenProcess.getInputStream(), "stdout", System.out);
			StreamRedirector stderr = new StreamRedirector(serviceGenProcess.getErrorStream(), "stderr", System.err);
					 	
			stdout.start();
			stderr.start();
		} 
	}
	
	public static org.jdom.Document addElementToJSPManifest(org.jdom.Document domDocument, String elem) {
		// Appends a child element such as <compiledjsp name="a.jsp"/> under the root and returns
		// the same document. A null document, or one with no root, comes back unchanged.
		Element rootDomElement = null;
		// retrieve the rootElement
		if (domDocument != null) {
			rootDomElement = domDocument.getRootElement();
		}
		if (rootDomElement != null) {
			Element newElement = JDOMUtils.createJdomElement("compiledjsp");
			newElement.setAttribute("name",elem);
			JDOMUtils.appendNewJdomElement(rootDomElement, newElement);
			domDocument.setRootElement(rootDomElement);
		}
		
		return domDocument;
	}
	
	public ArrayList getJSPElementsFromDeploymentFile(File deploymentFile) {
		// Copies manifest/jspmanifest.xml from the jar to TEMP_FILE_DIRECTORY/jspmanifest.xml and
		// reads the compiled JSP names from it. That is the same fixed path createJSPManifest
		// writes, so calls share one file.
		File jspManifestFile = null;
		BufferedOutputStream bufStream = null;
		byte[] jspManifestContent = null;
		
		if(deploymentFile != null) {
			try {
				JarFile jspDeploymentJarFile = JarUtil.getJarFile(deploymentFile);
			
				// write the jsp manifest from the deployment file into the temp dir.
			 	jspManifestFile = new File(AdminServiceConstants.TEMP_FILE_DIRECTORY + "/"+ "jspmanifest.xml");
			 	
			 	assignFullFilePermissionsOnUnix(jspManifestFile);
				// The temp file is opened, and so created or emptied, even when the jar has no JSP
				// manifest entry.
				bufStream = new BufferedOutputStream(new FileOutputStream(jspManifestFile));
				
				jspManifestContent = JarUtil.getJarEntryAsBytes(jspDeploymentJarFile, "manifest/jspmanifest.xml");
				if (jspManifestContent != null) {
					bufStream.write(jspManifestContent);
				}
			} catch(IOException ioe) {
				deploymentUtilLog.error("EXP_FAILED_GETTING_JSP_ELEMENT_FROM_DEPLOYMENT_FILE_1",
                                        "Failed getting jsp element {0} from deployment file {1}", 0L,
                                        new Object[] {"manifest/jspmanifest.xml", deploymentFile.getAbsolutePath()},ioe);
			} finally {				   						
				if (bufStream != null) {
					try {
						bufStream.flush();
						bufStream.close();	
					} catch(IOException ioe) {
						deploymentUtilLog.error("EXP_FAILED_CLOSING_STREAM", "Failed closing stream for file {0}", 0L,
                                                new Object[] {jspManifestFile},ioe);
					}
				}
			}
			
			// With no manifest bytes, whether missing or lost to an IO error, the result is an
			// empty list, not null.
			if (jspManifestContent != null) {
				return  getElementsFromJSPManifest(jspManifestFile);
			}
		}
		return new ArrayList();
	}
	
	public ArrayList getElementsFromJSPManifest(String jspManifestContent) {
		// Unlike the file-based caller, this gives null, not an empty list, for null input.
		if (jspManifestContent != null) {
			org.jdom.Document domDocument = JDOMUtils.getJdomDoc(jspManifestContent);
			return getElementsFromJSPManifestHelper(domDocument);
		}
		return null;
	}
	
	// Get the compiled jsp names from the jsp manifest file.
	public ArrayList getElementsFromJSPManifest(File jspManifestFile) {
		if (jspManifestFile != null) {
			// The false flag is passed through to JDOMUtils.getJdomDoc unchanged.
			org.jdom.Document domDocument = JDOMUtils.getJdomDoc(jspManifestFile, false);
			return getElementsFromJSPManifestHelper(domDocument);
		}
		return null;
	}
	
	private ArrayList getElementsFromJSPManifestHelper(org.jdom.Document domDocument) {
		 // Collects the name attribute of each compiledjsp child in document order and skips
		 // elements with no name. Example: <compiledjsps><compiledjsp
		 // name="a.jsp"/><compiledjsp/></compiledjsps> gives ["a.jsp"]. A null document gives
		 // null.
		 if(domDocument != null) {
			 Element rootDomElement = null;
			 ArrayList jspNames = null;
			 Element jspElement = null;
			// retrieve the rootElement
			rootDomElement = domDocument.getRootElement();
			
			if (rootDomElement != null) {
				
				jspNames = new ArrayList();
				
				List compileJspElements = JDOMUtils.getChildren(rootDomElement, "compiledjsp");
			
				if (compileJspElements != null && compileJspElements.size() > 0) {
					Iterator iter = compileJspElements.iterator();
					
					while (iter.hasNext()) {
						Element elem = (Element)iter.next();
						String elementName = elem.getAttributeValue("name");
						if (elementName != null) {
							jspNames.add(elementName);
						}
					}
				}
			}
			return jspNames;
		}
		return null;
	}
 
	
	public static File createJSPManifest() {
		// Writes an XML declaration and an empty compiledjsps root to the shared temp path,
		// replacing any earlier content. The File is returned even if writing failed, and the
		// failure is only logged.
		BufferedWriter outStream = null;
  		File jspManifestFile =  new File(AdminServiceConstants.TEMP_FILE_DIRECTORY +"/"
																+ "jspmanifest.xml");
 		// On Unix the file gets mode 777 before it is written, so later processes can rewrite the
 		// shared temp manifest.
 		assignFullFilePermissionsOnUnix(jspManifestFile);

		try {
		 outStream = new BufferedWriter(new FileWriter(jspManifestFile));
		 outStream.write("<?xml version = \"1.0\" encoding = \"UTF-8\"?>");
		 outStream.newLine();
	     outStream.write("<compiledjsps>");
	     outStream.newLine();
	     outStream.write("</compiledjsps>");
		} catch (IOException ioe) {
			deploymentUtilLog.error("EXP_FAILED_CREATING_JSP_MANIFEST_2","Failed creating jsp manifest {0}", 0L,
                                    new Object[] { jspManifestFile.getAbsolutePath() },ioe);
 		} finally {
			if (outStream != null) {
				try {
					 outStream.flush();
					 outStream.close();
			    } catch (IOException ioe) {
					deploymentUtilLog.error("EXP_FAILED_CLOSING_STREAM","Failed closing stream for file {0}", 0L,
                                            new Object[] { jspManifestFile.getAbsolutePath() },ioe);
				}
			}
		}
		return jspManifestFile;
	}
	
	public static ArrayList writeCompiledJSPFilesToDiskForMobile(File deploymentUnitFile, ArrayList jbossCompiledJSPEntryNames ) {
		// Each entry is written to INSTALL_ROOT/Web/<entry name>. For example, "jsp/a.class" goes
		// to INSTALL_ROOT + "/Web/jsp/a.class". The jar is opened again for every entry.
		ArrayList jbossCompiledJSPFileList = new ArrayList();
		
		if (jbossCompiledJSPEntryNames != null && jbossCompiledJSPEntryNames.size() > 0) {
		
			Iterator iter = jbossCompiledJSPEntryNames.iterator();
		
			while (iter.hasNext()) {
				String entryName = (String) iter.next();
				String fileName = AdminServiceConstants.INSTALL_ROOT + "/" + "Web" + "/" +
								  entryName;
				// The target path is recorded before reading and writing, so the returned list
				// also names files whose read or insert failed and was only logged.
				jbossCompiledJSPFileList.add(fileName);
				byte[] fileContent = null;
				try { 
					fileContent = JarUtil.getJarEntryAsBytes(JarUtil.getJarFile(deploymentUnitFile), entryName);
				} catch (IOException ioe) {
					deploymentUtilLog.error("EXP_WRITING_COMPILEDJSPS_TO_DISK_FOR_MOBILE_3","Failed writing compiled jsp {0} to disk for mobile in deployment unit {1}", 0L,
                                            new Object[] {entryName,deploymentUnitFile.getAbsolutePath()},ioe);
				}
				try {
					DeploymentExtensionHelper.insertFile(fileName, fileContent, false);
				} catch (DeploymentExtensionException de) {
					deploymentUtilLog.error(de);
				} 
			}
		}
		return jbossCompiledJSPFileList;
	}
	
	public static void writeDocumentToFile(org.jdom.Document jDomDocument, File jspManifestFile) {
		OutputStream outStream = null;
		
		if (jspManifestFile != null && jDomDocument != null) {
			// The whole document is turned into one string first. getBytes() below encodes it in
			// the platform default charset.
			String jDomDocumentContent = JDOMUtils.createStringForm(jDomDocument);
			
			try {
				// Re-write the file with the document content.
				try {
					// This method is also used by manipulateXMLFile for any XML file, not only the
					// JSP manifest. A file that cannot be opened is logged and nothing is written.
					outStream = new BufferedOutputStream(new FileOutputStream(jspManifestFile));
				} catch (FileNotFoundException fnfe) {
					deploymentUtilLog.error("EXP_FAILED_WRITING_DOCUMENT_TO_FILE","Failed writing document {0} to file {1}", 0L,
                                            new Object[] {(jDomDocument.getRootElement() != null ? jDomDocument.getRootElement().getName() : null),jspManifestFile.getAbsolutePath()},fnfe);
				}
				
				if(outStream != null && jDomDocumentContent != null) {
					outStream.write(jDomDocumentContent.getBytes());
				}
			} catch (IOException ioe) {
				deploymentUtilLog.error("EXP_FAILED_WRITING_DOM_CONTNET_TO_FILE","Failed writing DOM {0} contents to file {1}}", 0L,
                                        new Object[] {jDomDocumentContent,jspManifestFile},ioe);
			} finally {
				if (outStream != null) {
					try {
						outStream.close();	
					} catch (IOException ioe) {
						deploymentUtilLog.error("EXP_FAILED_CLOSING_STREAM","Failed closing stream for file {0}", 0L,
                                                new Object[] {jspManifestFile},ioe);
					}
				}
			}
		}
	}
	
	public static byte[] getBytesFromStream(InputStream inStream) throws IOException {
		// Reads one byte at a time until -1 and returns everything read. The stream is not closed
		// here; null gives null.
		if (inStream != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int val;
			while ((val = inStream.read()) != -1) {
				baos.write(val);
			}
			return baos.toByteArray();
		}
		return null;
	}
	
	public ArrayList getDirectoryManifestListFromDeploymentFile(File deploymentFile) {
		// Returns the names of jar entries that have a '/'-separated part equal to $MANIFEST$, in
		// any case. Example: "a/$MANIFEST$/list.txt" is included and "manifest/x.xml" is not. A
		// jar that cannot be opened gives an empty list.
		JarFile jspDeploymentJarFile = null;
		ArrayList directoryListNames = new ArrayList();
		
		if(deploymentFile != null) {
			try {
				jspDeploymentJarFile = JarUtil.getJarFile(deploymentFile);
			}catch(IOException ioe) {
				deploymentUtilLog.error("EXP_FAILED_GETTING_JAR_FILE_5","Failed getting jar file from deployment file {0}", 0L,
                                        new Object[] {deploymentFile.getAbsolutePath()},ioe);
			}
			if (jspDeploymentJarFile != null) {
				for (Enumeration en = jspDeploymentJarFile.entries(); en.hasMoreElements(); ) {
					JarEntry jarEntry = (JarEntry) en.nextElement();
					if (jarEntry != null) {
						    String jarEntryName = jarEntry.getName();
							if (jarEntryName != null && containsToken(jarEntryName, "/")) {
								directoryListNames.add(jarEntryName);
							}
					}
				}
			}
		}
		
		return directoryListNames;
	}
	
	public static void assignFullFilePermissionsOnUnix(File file) {
		try {
			// Runs only when the separator is "/". It waits for chmod to finish, and failures are
			// logged as critical without throwing.
			if (File.separator.equalsIgnoreCase("/")) {
				Runtime.getRuntime().exec("chmod 777 " + file.getAbsolutePath()).waitFor();
			}
		} catch (IOException | InterruptedException ioe) {
			EpnyCriticalMessage.log("LOG_FAILED_ASSIGNING_FULL_PERMISSIONS",
				                    "Failed assigning full permission to {0} on unix", new Object[]{file.getAbsolutePath()});
		}
	}
	
	public static void main(String[] args) throws Exception {
		// Edits a fixed development file three times. The second call replaces the service line
		// with text that no longer contains the search string, so the third, identical call finds
		// no match and leaves the file as it is.
		manipulateLine("S:\\Shared\\Services\\src\\Web\\ecs\\WEB-INF\\server-config.wsdd", "S:\\Shared\\Services\\src\\Web\\ecs\\BioWebService.wsdl",
			"[$install_root]\\sample\\Web\\ecs\\BioAccessService.wsdl", null, null, null);

		manipulateLine("S:\\Shared\\Services\\src\\Web\\ecs\\WEB-INF\\server-config.wsdd", 
			"<service name=\"Version\" provider=\"java:RPC\">", "<service namesample=\"Version\" provider=\"java:RPC\">",
			null, null, null);

		manipulateLine("S:\\Shared\\Services\\src\\Web\\ecs\\WEB-INF\\server-config.wsdd", 
			"<service name=\"Version\" provider=\"java:RPC\">", "<service namesample=\"Version\" provider=\"java:RPC\">",
			null, null, null);
	}

	public boolean containsToken(String stringToSearch, String tokenizerString) {
		// StringTokenizer treats each character of tokenizerString as a delimiter. The method
		// looks for the fixed token $MANIFEST$ in any case, not for tokenizerString itself.
		if (stringToSearch != null && tokenizerString != null) {
			StringTokenizer token = new StringTokenizer(stringToSearch, tokenizerString);
			while (token.hasMoreTokens()) {
				String tokenValue = token.nextToken();
				if (tokenValue.equalsIgnoreCase("$MANIFEST$")) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Helpers for patch deployment units. Paths are built under PatchConstants.INSTALL_ROOT, and
	 * the static map filled by createPatchInstallerMap is shared by the whole JVM.
	 */
	public static class PatchUtil {
		
		// Maps "sourceversion:destversion" to the location of the patch deployment unit.
		private static HashMap patchInstallerMap = new HashMap();
		
		public static String getPatchBackupFilePath(IDeploymentUnit du) {
			// Example: unit "P1" gives <patch install root>/patches/P1/backup, where the root
			// first goes through filePathSubstitution.
			return filePathSubstitution(PatchConstants.INSTALL_ROOT) + "/" + 
				   substitutePatchDeploymentUnitName("patches/[$PATCH_DU_NAME]/backup", du.getDeploymentUnitName());
		}
		
		public static String getApplicationSpecificPath(IDeploymentFileElement exportElement, String deploymentUnitName) throws DeploymentException  {
			// Example: unit "P1" with an element whose path is "conf" and whose name is "a.xml"
			// gives <root>/patches/P1/applicationspecificfiles/conf/a.xml.
			return filePathSubstitution(PatchConstants.INSTALL_ROOT) + "/" + substitutePatchDeploymentUnitName
				   ("patches/[$PATCH_DU_NAME]/applicationspecificfiles", deploymentUnitName) + "/" + exportElement.getFilePath()
				   + "/" + exportElement.getFileName();
		}
		
		public static String substitutePatchDeploymentUnitName(String filePath, String deploymentName) {
			
			// Same rule as substituteDeploymentUnitName, but for [$PATCH_DU_NAME]: only the first
			// occurrence is replaced.
			if (filePath != null && !filePath.equals("")) {
				if (filePath.indexOf("[$PATCH_DU_NAME]") != -1)
				{
					int pos = filePath.indexOf("[$PATCH_DU_NAME]");
					String beforeSubString = filePath.substring(0,pos);
					String afterSubString = filePath.substring(pos + "[$PATCH_DU_NAME]".length(), filePath.length());
					filePath = beforeSubString + deploymentName + afterSubString;
				}
				
			}
			return filePath;
		}
		
		
		public static void createPatchInstallerMap() throws DeploymentException {
			// Reads patches/PatchInstaller.xml under the patch install root. For each root child
			// it maps "sourceversion:destversion" to its location with tokens expanded. Example:
			// sourceversion "1", destversion "2", location "[$shared_root]/p.jar" gives key "1:2"
			// and value SHARED_ROOT + "/p.jar". A missing file throws DeploymentException.
			InputStream fileInputStream = null;
			
			String patchInstallerFilePath = PatchConstants.INSTALL_ROOT + "/" + "patches/PatchInstaller.xml";

			try {
				fileInputStream = new BufferedInputStream(new FileInputStream(patchInstallerFilePath));
			} catch( FileNotFoundException fnfe) {
				throw new DeploymentException("EXP_PATCH_INSTALLER_FILE_NOT_FOUND", "Patch installer file {0} not found", 
											  fnfe, new Object[] {patchInstallerFilePath});
			}
			
			
			if (fileInputStream != null) {
				org.jdom.Document patchInstallerDocument = JDOMUtils.getJdomDoc(fileInputStream, false);
				
				Element patchInstallerRootElement = patchInstallerDocument.getRootElement();
				List duFileElements = patchInstallerRootElement.getChildren();
				if (duFileElements != null && duFileElements.size() > 0) {
					Iterator iter = duFileElements.iterator();
					while (iter.hasNext()) {
						Element fileElement = (Element)iter.next();
						String duLocation = fileElement.getAttributeValue("location");
						String sourceVersion = fileElement.getAttributeValue("sourceversion");
						String destVersion = fileElement.getAttributeValue("destversion");
						
						// form the key to be used with the map
						String keyForMap = sourceVersion + ":" + destVersion;
						
						// Children without a location attribute are skipped and add no key.
						if (duLocation != null) {
							String substituteLocation = filePathSubstitution(duLocation);
							patchInstallerMap.put(keyForMap, substituteLocation);
						}
					}
				}
			}
		}
		
		public static String getDULocation(String sourceVersion, String destVersion) {
			// Builds the same "source:dest" key as createPatchInstallerMap. It gives null when
			// either version is null, when the pair is unknown, or when the map has not been
			// filled yet.
			if ((sourceVersion != null) && (destVersion != null)) {
				String keyForMap = sourceVersion + ":" + destVersion;
				return (String)patchInstallerMap.get(keyForMap);
			}
			return null;
		}
		
		/**
		 * This method retrives the deployment unit bio ref id from the patch install shield state file.
		 * 
 		 */
		public static String  getDeploymentUnitBioRefFromState(String deploymentName) {
			// Reads patches/<unit>/etc/SanityCheckLog.xml and returns the text of
			// state/deploymentunitbioid under the root. It gives null when the document, the root,
			// or the state element cannot be read.
			String deploymentUnitBioRefAsString = null;
			
			String patchInstallShieldStateFile = PatchConstants.INSTALL_ROOT + "/" + substitutePatchDeploymentUnitName(
					                             "patches/[$PATCH_DU_NAME]/etc/SanityCheckLog.xml", deploymentName);
			
			org.jdom.Document installShieldStateDocument = JDOMUtils.getJdomDoc(new File(patchInstallShieldStateFile), false);
			if (installShieldStateDocument != null) {
				Element rootElement = installShieldStateDocument.getRootElement();
				if (rootElement != null) {
					Element stateElement = rootElement.getChild("state");
					if (stateElement != null) {
						deploymentUnitBioRefAsString = stateElement.getChildText("deploymentunitbioid");
					}
				}
			}		
			return deploymentUnitBioRefAsString;	
		}
	}
}
