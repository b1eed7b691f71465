/*
 * Merges pairs of deployment units, each a jar with a manifest list and content entries, so that
 * the later unit's elements replace or extend the earlier one's. This is done for mobile sync
 * transaction logs and for the slicer deployment unit. aggregateSyncDeploymentUnits writes each
 * logged unit to a temp jar, folds the units in key order through the file-based helper, then
 * saves and applies the result; aggregateSliceDeploymentUnit folds the stored slice unit with a
 * new one and saves it back. The file-based helper copies the earlier jar's entries into
 * RESULTING_FILE_DIRECTORY and then deletes and inserts files there with the static *JarFileEntry
 * methods, whose paths go through resolveEntryFile; compiled JBoss JSPs and directory manifest
 * files are first staged in temp subdirectories. The shared instance carries a server-stop flag
 * from that helper into DeploymentUnit.createResultingDeploymentUnit, and the sync loop removes
 * RESULTING_FILE_DIRECTORY after every merge.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.xml.ObjectDeserializer;
import com.quaretec.shr.metadata.xml.XMLDeserializerContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import org.jdom.Document;

/**
 * Implements IDeploymentUnitAggregation through one shared instance obtained from getInstance; the
 * public flag below is the only state that lives between a merge and the call that builds its
 * result.
 */
public class DeploymentUnitAggregation implements IDeploymentUnitAggregation {

    /**
     * Set back to FALSE when the file-based helper starts, and to TRUE by it when compiled JBoss
     * JSPs are involved. Because the instance is shared, the byte-array helper passes on the value
     * the last file-based call left.
     */
    public Boolean containsServerStoppedRequiredElements = Boolean.FALSE;
	/**
	 * Holds the shared instance; it stays null until the first getInstance call.
	 */
	private static IDeploymentUnitAggregation instance = null;
	private static ILoggerCategory deploymentUnitAggregationLog = LoggerFactory.getInstance( DeploymentUnitAggregation.class );
	
	/**
	 * Protected so that callers go through getInstance while subclasses can still be constructed.
	 */
	protected DeploymentUnitAggregation()
	{
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static IDeploymentUnitAggregation getInstance()
	{
		if(instance == null)
		{
			instance = new DeploymentUnitAggregation();
		}
		
		return instance;
	}
	
	/**
	 * This method is responsible for aggregating meta data deployments from the sync transaction
	 * log 
	 * 
	 * @param uow Unit of Work
	 * @param loguow Unit of Work for the deployment transaction logs
	 * @param target The target
	 * @param transactionDeploymentUnitsMap the deployment unit contents keyed by their sequence number
	 * @return 3 when the server has to be stopped, 2 when the import failed, 1 otherwise
	 */
	public int aggregateSyncDeploymentUnits(UnitOfWork uow, UnitOfWork loguow,String target, HashMap transactionDeploymentUnitsMap) throws DeploymentException
	{
		Bio deploymentUnitBio = null;
		boolean serverStoppingRequired = false;
		DeploymentUnit syncAggregatedDeploymentUnit = null;
		DeploymentUnit syncOriginalDeploymentUnit = null;
		DeploymentUnit syncComparingDeploymentUnit = null;
		byte[] deploymentUnit = null;
		File syncDeploymentUnitTempFile = null;
		OutputStream deploymentUnitOutputStream = null;
		
		// A null or empty map skips all work and falls through to return 1.
		if(transactionDeploymentUnitsMap != null && transactionDeploymentUnitsMap.size() > 0)
		{
			deploymentUnitAggregationLog.info("TXT_NO_OF_TRANSACTIONS", "No of transaction are {0}", 0L, new Object[]{new Integer(transactionDeploymentUnitsMap.size())});
			// Only the mobile target is aggregated; any other target also ends with return 1.
			// target must not be null, since equalsIgnoreCase is called on it.
			if(target.equalsIgnoreCase("mobile"))
			{
				// With more than one unit the map is folded pairwise; with exactly one, key 1 is
				// used as it is after its manifest has been serialized.
				if(transactionDeploymentUnitsMap.size() > 1)
				{
					// the deployment units are aggregated in sequence so that
					// the later deployment takes precedence
					for(int i=1; i<transactionDeploymentUnitsMap.size(); i++)
					{
						// Keys run from 1 to size. With three units, pass i=1 merges keys 1 and 2,
						// and pass i=2 merges that result with key 3, so each later unit overrides
						// the merge of all earlier ones.
						int indexOriginal = 0;
						int indexComparing = 0;
						
						// Only the first pass builds the original from the map; every later pass
						// reuses the previous pass's result as its original.
						if(i==1)
						{					
							 indexOriginal = i;
							 indexComparing = i+1;
							 
							 // Map values are raw jar bytes keyed by Integer sequence numbers
							 // starting at 1.
							 deploymentUnit = (byte[])transactionDeploymentUnitsMap.get(new Integer(indexOriginal));
	                 		 File syncOriginalDeploymentFile = null;
							
	                 		 try
	                 		 {
	                 			// Each unit gets its own temp jar in TEMP_FILE_DIRECTORY, named
	                 			// from syncdu_ and its sequence number.
	                 			syncOriginalDeploymentFile = File.createTempFile(("syncdu_" + indexOriginal),".jar", new File(AdminServiceConstants.TEMP_FILE_DIRECTORY));
	                 		 }
	                 		 catch(IOException ioe)
	                 		 {
	                 			// A creation failure is only logged, and processing continues with
	                 			// the file reference still null.
	                 			deploymentUnitAggregationLog.error("EXP_FAILED_CREATING_DU_1","Failed creating original sync du {0} ", ioe, new String[]{ "syncdu_" + indexOriginal + ".jar"} );
	                 		 }
	                 		 try
	                 		 {
	                 			 // The bytes are written and flushed before the manifest is
	                 			 // serialized, because serializeSyncDeploymentUnitManifest is
	                 			 // handed the file and not the bytes.
	                 			 deploymentUnitOutputStream = new BufferedOutputStream(new FileOutputStream(syncOriginalDeploymentFile));
	                 			 deploymentUnitOutputStream.write(deploymentUnit);
	                 			 deploymentUnitOutputStream.flush();
	     						
	                 				
	     						 DeploymentUtil.assignFullFilePermissionsOnUnix(syncOriginalDeploymentFile);
	     						// serialize the manifest of the deployment unit
	     						if(syncOriginalDeploymentFile != null)
	     						{
		     						// The unit's manifest is imported through its own unit of work
		     						// before the file is wrapped as a DeploymentUnit for merging.
		     						serializeSyncDeploymentUnitManifest(syncOriginalDeploymentFile);

	     							syncOriginalDeploymentUnit = new DeploymentUnit(null,syncOriginalDeploymentFile, null);
	     						}
	     						
	                 		 }
	                 		 catch(IOException ioe)
	                 		 {
	                 			// A write failure aborts the whole aggregation with a logged
	                 			// DeploymentException.
	                 			DeploymentException de = new DeploymentException("EXP_DUA1_FAILED_CREATING_ORIGINAL_SYNC_DU","Failed creating original sync du {0}", ioe,new Object[]{syncOriginalDeploymentFile.getAbsolutePath()} );
	                 			deploymentUnitAggregationLog.error(de);
	                 			throw de;
	                 		 }
	                 		 finally
	                 		 {
	                 			 // The stream is closed here on every path; a failure to flush or
	                 			 // close it is logged, not thrown.
	                 			 if(deploymentUnitOutputStream != null)
	                 			 {
	                 				 try
	                 				 {
	                 					 deploymentUnitOutputStream.flush();
	                 					deploymentUnitOutputStream.close();
	                 				 }
	                 				 catch(IOException ioe)
	                 				 {
	                 					 deploymentUnitAggregationLog.error("EXP_DUA2_CLOSING_STREAM_ORIGINAL_SYNC_DU","Failed closing  original sync du file  {0}",ioe, new Object[]{syncOriginalDeploymentFile.getAbsolutePath()});
	                 				 }

	                 			 }
	                 		 } // ends the finally block

						}
						else
						{
							// we need to aggregate the aggregated sync deployment unit with the next
							// in the sequence
							indexComparing = i+1;
							// On later passes the previous merge result becomes the original for
							// this pass.
							syncOriginalDeploymentUnit = syncAggregatedDeploymentUnit;
						}
						// This value is only a placeholder until the helper's result overwrites it
						// below.
						syncAggregatedDeploymentUnit = syncOriginalDeploymentUnit;
                 		// The comparing unit is always the next key, i+1.
                 		deploymentUnit = (byte[])transactionDeploymentUnitsMap.get(new Integer(indexComparing));

                 		File syncComparingDeploymentFile = null;
						
                 		 try
                 		 {
                 			// The comparing jar is written, given permissions and serialized in
                 			// the same way as the original above.
                 			syncComparingDeploymentFile = File.createTempFile(("syncdu_" + indexComparing),".jar", new File(AdminServiceConstants.TEMP_FILE_DIRECTORY));
                 		 }
                 		 catch(IOException ioe)
                 		 {
                 			deploymentUnitAggregationLog.error("EXP_FAILED_CREATING_DU_2","Failed creating comparing sync du {0} ", ioe,new String[]{ "syncdu_" + indexComparing + ".jar"} );
                 		 }
                 		 
                 		 try
                 		 {
                 			 deploymentUnitOutputStream = new BufferedOutputStream(new FileOutputStream(syncComparingDeploymentFile));
                 			 deploymentUnitOutputStream.write(deploymentUnit);
                 			 deploymentUnitOutputStream.flush();
     						
                 				
     						 DeploymentUtil.assignFullFilePermissionsOnUnix(syncComparingDeploymentFile);

     						// serialize the manifest of the deployment unit
     						if(syncComparingDeploymentFile != null)
     						{
	     						serializeSyncDeploymentUnitManifest(syncComparingDeploymentFile);

	     						syncComparingDeploymentUnit = new DeploymentUnit(null,syncComparingDeploymentFile, null);
     						}
     						
                 		 }
                 		 catch(IOException ioe)
                 		 {
                 			// As with the original, a failure to write the comparing unit aborts
                 			// the aggregation.
                 			DeploymentException de = new DeploymentException("EXP_DUA3_FAILED_CREATING_COMPARING_SYNC_DU","Failed creating original sync du {0}", ioe,new Object[]{syncComparingDeploymentFile.getAbsolutePath()} );
                 			deploymentUnitAggregationLog.error(de);
                 			throw de;
                 		 }
                 		 finally
                 		 {
                 			 if(deploymentUnitOutputStream != null)
                 			 {
                 				 try
                 				 {
                 					 deploymentUnitOutputStream.flush();
                 					deploymentUnitOutputStream.close();
                 				 }
                 				 catch(IOException ioe)
                 				 {
                 					 deploymentUnitAggregationLog.error("EXP_DUA4_CLOSING_STREAM_COMPARING_SYNC_DU","Failed closing  original sync du file  {0}",ioe, new Object[]{syncComparingDeploymentFile.getAbsolutePath()});
                 				 }

                 			 }
                 		 }

                 		 // Both arguments are DeploymentUnit objects, so the file-based overload
                 		 // runs; it resets the shared server-stop flag, lets the comparing unit
                 		 // win on matching file paths, and builds the result for the mobile target
                 		 // under the name UPTODATE_SYNC.
                 		 syncAggregatedDeploymentUnit = (DeploymentUnit)aggregateDeploymentUnitHelper(syncOriginalDeploymentUnit,
				    				 														syncComparingDeploymentUnit,
				    				 														uow,
				    				 														"mobile",
				    				 														"UPTODATE_SYNC");

			    				// this removes the working directory of the aggregated deployment unit
	                    		File aggregatedTempDirectory = new File(AdminServiceConstants.RESULTING_FILE_DIRECTORY);
	                    		// The helper assembles merged entries in RESULTING_FILE_DIRECTORY
	                    		// via introspectDeploymentUnit, so the directory is removed after
	                    		// each pass to keep one pass's files out of the next.
	                    		if(aggregatedTempDirectory != null && aggregatedTempDirectory.isDirectory())
	                    		{
	                    			DeploymentUtil.deleteRecurse(aggregatedTempDirectory);
	                    		}
					}					
				}
				else
				{					
					// Single-unit case: key 1 is written to one temp jar and becomes the
					// aggregated unit without any merge.
					deploymentUnit = (byte[])transactionDeploymentUnitsMap.get(new Integer(1));
					 try
                 	{
						 syncDeploymentUnitTempFile = File.createTempFile("syncdup1",".jar", new File(AdminServiceConstants.TEMP_FILE_DIRECTORY));
						 DeploymentUtil.assignFullFilePermissionsOnUnix(syncDeploymentUnitTempFile);
                 		 deploymentUnitOutputStream = new BufferedOutputStream(new FileOutputStream(syncDeploymentUnitTempFile));
                 		deploymentUnitOutputStream.write(deploymentUnit);
                 		deploymentUnitOutputStream.flush();
                 		// serialize the manifest of the deployment unit
 	    				if(syncDeploymentUnitTempFile != null)
 						{
 							serializeSyncDeploymentUnitManifest(syncDeploymentUnitTempFile);
 	    					
 	    					syncAggregatedDeploymentUnit = new DeploymentUnit(null,syncDeploymentUnitTempFile, null);
 						}
                 	}
					 catch(IOException ioe)
					 {
						 // Any I/O failure while writing the single unit aborts with a logged
						 // DeploymentException.
						 DeploymentException de = new DeploymentException("EXP_FAILED_WRITING_THE_SYNC_DEPLOYMENT_UNITS_TO_FILE_SYSTEM_1",
				                 	"Failed writing deployment unit syncdu1 from the sync transaction logs to the file system for aggregation",ioe);
						 deploymentUnitAggregationLog.error(de);
		                	
						 throw de;  
					 }
                	 finally
                	 {
                		 // Close failures are logged only.
                		 try
                		 {
                			 if(deploymentUnitOutputStream != null)
                			 {
                				 deploymentUnitOutputStream.flush();
         						deploymentUnitOutputStream.close();
                			 }                			 
                		 }
                		 catch(IOException ioe)
                		 {
                			 deploymentUnitAggregationLog.error("EXP_FAILED_CLOSING_DU_OUTPUT_STREAM_1","Failed closing deployment unit output stream for deployment unit  {0} ", ioe, new Object[]{"syncdu1", ".jar"});
                		 }
                	 }
					
					
				}
				// Both paths meet here: the aggregated unit is stored and applied through
				// AdminServiceBean, which returns the stored deployment unit bio.
				deploymentUnitBio = AdminServiceBean.getInstance().saveAndApplyDeploymentUnit(uow,loguow,null, syncAggregatedDeploymentUnit);
				try
				{
					// server_stopping_required is read as an Integer where 1 means a restart is
					// needed; the attribute must be present for the cast and intValue call, and a
					// data error becomes a DeploymentException.
					serverStoppingRequired = ((Integer)deploymentUnitBio.get("server_stopping_required")).intValue() == 1;
				}
				catch(EpiDataException ede)
				{
					deploymentUnitAggregationLog.error(ede);
					throw new DeploymentException("EXP_RETRIVING_SERVER_STOPPING_REQUIRED_ATTRIBUTE_FROM_DEPLOYMENT_UNIT_BIO_FAILED", "Retriving server stopping required attribute from deployment unit bio failed",ede);
				}

				// When a restart is needed, the deployment service is flagged to spawn a new JVM
				// and 3 is returned without importing.
				if(serverStoppingRequired == true)
				{
					try
					{
						// The local DeploymentService is looked up through the service manager; a
						// failure to get it becomes a DeploymentException.
						EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

						AdminService instance = (AdminService)mgr.getLocalService (
	                	                 	"DeploymentService" );
						instance.setDeploymentJVMSpawnFlag();
						

						return 3;

					}
					catch(EpiException ee)
					{
						deploymentUnitAggregationLog.error(ee);
						throw new DeploymentException("EXP_FAILED_TO_RETRIVE_DEPLOYMENT_SERVICE","Failed to retrive deployment service", ee);
					}
				
				}
				
				// Without a restart the sync unit is imported now; an ImportDeploymentException is
				// swallowed and reported as the return value 2.
				try
				{			
					AdminServiceBean.getInstance().importSyncDeploymentUnit();
				}
				catch(ImportDeploymentException ide)
				{
					return 2;
				}
			}

		}
		// Reached for empty input, for non-mobile targets, and after a successful import.
		return 1;
	}
	
	/**
	 * This method is responsible for deleting successful aggregated sync deployment units from
	 * the deployment service table
	 * 
	 * @param uow
	 */
	public void deleteSuccessfulAggregatedDeploymentUnits(UnitOfWork uow, String aggregatedDeploymentUnitName) throws DeploymentException
	{
		BioCollection deploymentServerCollection = null;
		// Selects deployment server rows for this machine (MACHINE_NAME) whose import succeeded
		// and whose linked deployment unit has the given name.
		Query deploymentServerQuery = new Query("e_deployment_server", "e_deployment_server.machine_name='" + AdminServiceConstants.MACHINE_NAME + "' AND e_deployment_server.is_success=1 AND e_deployment_server.e_deployment_unit__e_deployment_unit_id.deployment_name='" + aggregatedDeploymentUnitName + "'" , null);
		
		try
		{
			// For each matching row, the linked deployment unit bio is deleted; no matching rows
			// leaves everything unchanged.
			deploymentServerCollection = uow.findByQuery(deploymentServerQuery);
			if(deploymentServerCollection !=null && deploymentServerCollection.size() > 0)
			{
				Bio deploymentServerBio = null;
				Bio deploymentUnitBio = null;
				for(int i=0; i<deploymentServerCollection.size(); i++)
				{
					deploymentServerBio = deploymentServerCollection.elementAt(i);
					deploymentUnitBio =  (Bio)deploymentServerBio.get("e_deployment_unit__e_deployment_unit_id");
					deploymentUnitBio.delete();
				}
			}
		}
		catch(EpiDataException ede)
		{
			 // Data errors are logged and rethrown as DeploymentException.
			 deploymentUnitAggregationLog.error(ede);
     		throw new DeploymentException("EXP_DELETING_SUCCESSFUL_AGGREGATED_DEPLOYMENT_UNITS_FAILED","Failed deleting aggregated deployment units",ede);
		}	
		
	}
	
	
	/**
	 * This is a helper method used for aggregating sync and slice deployment units
	 * 
	 * @param deploymentUnitOriginal
	 * @param deploymentUnitComparing
	 * @param uow
	 * @return the aggregated deployment unit
	 * @throws DeploymentException
	 */
	private byte[] aggregateDeploymentUnitHelper(byte[] deploymentUnitContentOriginal, byte[] deploymentUnitContentComparing, UnitOfWork uow, String target,String deploymentUnitName) throws DeploymentException
	{
		// The slice rules apply only when the name equals SLICER DEPLOYMENT UNIT, ignoring case; a
		// null name is treated as not a slice.
		boolean isSlice = false;
		if(deploymentUnitName != null)
		{
			isSlice = deploymentUnitName.equalsIgnoreCase("SLICER DEPLOYMENT UNIT") ? true : false;
		}
		JarInputStream jarStreamOriginal = null;
		JarInputStream jarStreamComparing = null;
		
		DeploymentUnit deploymentUnitOriginal = null;
		DeploymentUnit deploymentUnitComparing = null;
		
		DeploymentManifest deploymentManifestOriginal = null;
		DeploymentManifest deploymentManifestComparing = null;
		
		LinkedList manifestListOriginal = null;
		LinkedList manifestListComparing = null;
		
		HashMap deploymentUnitElementsOriginal = null;
		HashMap deploymentUnitElementsComparing = null;
		
		HashMap deploymentUnitOriginalJarContents = null;
		HashMap deploymentUnitComparingJarContents = null;
		
		// While reading, entry names are sorted per side into compiled JBoss JSPs and JSP sources,
		// so that the later unit can override the earlier one name by name.
		ArrayList<String> jbossSpecificOriginalCompiledJSP = new ArrayList<String>();
		ArrayList<String> jbossSpecificOriginalJSP = new ArrayList<String>();
		
		ArrayList<String> jbossSpecificComparingCompiledJSP = new ArrayList<String>();
		ArrayList<String> jbossSpecificComparingJSP = new ArrayList<String>();
		
		// These maps hold the final name-to-bytes choice for each JSP kind and are handed to
		// createResultingDeploymentUnit.
		HashMap jbossFinalCompiledJSPMap = new HashMap();
		HashMap jbossFinalJSPMap = new HashMap();
		
		try
		{
			if(deploymentUnitContentOriginal != null)
			{
				
				// The original unit is parsed from its bytes; a null array leaves every original
				// variable null.
				jarStreamOriginal = new JarInputStream(new ByteArrayInputStream(deploymentUnitContentOriginal));
				
				deploymentUnitOriginal = jarStreamOriginal == null ? null : new DeploymentUnit(jarStreamOriginal);
				 
				deploymentUnitOriginalJarContents = deploymentUnitOriginal == null ? null : deploymentUnitOriginal.getDeploymentJarContents();
				 
				deploymentManifestOriginal = deploymentUnitOriginal == null ? null : deploymentUnitOriginal.getDeploymentManifest();
				
				manifestListOriginal = deploymentManifestOriginal == null ? null : deploymentManifestOriginal.getManifestList();
				
				if(manifestListOriginal != null)
				{
					// Both manifest lists are sorted with DeploymentUnit.ManifestComparator before
					// merging, so positions in the merged list follow that order rather than the
					// archive order.
					Collections.sort(manifestListOriginal,new DeploymentUnit.ManifestComparator());
				}
				
				deploymentUnitElementsOriginal = deploymentUnitOriginal.getDeploymentJarContents();
				
				if(deploymentUnitOriginalJarContents != null)
				{
					Iterator iter = deploymentUnitOriginalJarContents.keySet().iterator();
		
					while(iter.hasNext())
					{
						String entryName = (String)iter.next();
						
						// Names under jsps that contain jboss count as compiled JSPs and names
						// that contain [$install_root] count as sources; for example
						// jsps/jboss/a.class is only a compiled JSP, while a name containing both
						// markers lands in both lists.
						if(entryName.startsWith("jsps") && entryName.indexOf("jboss") != -1)
						{
							jbossSpecificOriginalCompiledJSP.add(entryName); 
						}						 
						if(entryName.startsWith("jsps") && entryName.indexOf("[$install_root]") != -1)
						{
							jbossSpecificOriginalJSP.add(entryName);
						}

					}
	
				}
			}
			// The comparing side is read the same way, but its contents map is iterated without a
			// null check, so it must exist whenever comparing bytes are given.
			if(deploymentUnitContentComparing != null)
			{
				
				jarStreamComparing = new JarInputStream(new ByteArrayInputStream(deploymentUnitContentComparing));
				
				deploymentUnitComparing = jarStreamComparing == null ? null : new DeploymentUnit(jarStreamComparing);
				deploymentUnitComparingJarContents = deploymentUnitComparing == null ? null : deploymentUnitComparing.getDeploymentJarContents();
				
				deploymentManifestComparing = deploymentUnitComparing == null ? null : deploymentUnitComparing.getDeploymentManifest();
	
				manifestListComparing = deploymentManifestComparing == null ? null : deploymentManifestComparing.getManifestList();

				if(manifestListComparing != null)
				{
					Collections.sort(manifestListComparing,new DeploymentUnit.ManifestComparator());
				}
				
				deploymentUnitElementsComparing = deploymentUnitComparing.getDeploymentJarContents();
				
				Iterator iter = deploymentUnitComparingJarContents.keySet().iterator();
	
				while(iter.hasNext())
				{
					String entryName = (String)iter.next();
					
					if(entryName.startsWith("jsps") && entryName.indexOf("jboss") != -1)
					{
						jbossSpecificComparingCompiledJSP.add(entryName); 
						
					}						 
					if(entryName.startsWith("jsps") && entryName.indexOf("[$install_root]") != -1)
					{
						jbossSpecificComparingJSP.add(entryName);
					}

				}

			}

		}
		catch(IOException ioe)
		{
			// Any failure to parse either archive ends the merge with a DeploymentException.
			deploymentUnitAggregationLog.error("EXP_CREATING_JAR_STREAM_FAILED","Jar Stream creation failed",ioe);
			throw new DeploymentException("EXP_CREATING_JAR_STREAM_FAILED","Jar Stream creation failed",ioe);
		}
		
		// when we have manifests in both the cases
		if(manifestListComparing != null && manifestListOriginal != null)
		{

			// The clone lets shared elements be removed without shifting the indexes of the loop
			// over the original list.
			LinkedList cloneManifestListOriginal = (LinkedList)manifestListOriginal.clone();
			// if the deployment unit is a slice then we should not propagate the shared element
			// to the final deployment unit
			if(isSlice)
			{
				// For a slice, elements marked shared in cluster are dropped from the original
				// list, and their content from the original map, before merging.
				for(int i=0; i<manifestListOriginal.size(); i++)
				{

					DeploymentManifest.ManifestElement manifestElementOriginal = (DeploymentManifest.ManifestElement)manifestListOriginal.get(i);

					boolean isSharedInCluster = manifestElementOriginal.isSharedInCluster();
					if(isSharedInCluster)
					{
						cloneManifestListOriginal.remove(manifestElementOriginal);
						deploymentUnitElementsOriginal.remove(manifestElementOriginal.getAssociatedContentKey());

					}
				
				}
				manifestListOriginal = cloneManifestListOriginal;

			}
			// Each comparing element either replaces the original element with the same file path,
			// ignoring case, at that element's position, or is appended at the end. For example
			// original [a.xml, b.xml] and comparing [B.XML, c.xml] give [a.xml, B.XML, c.xml].
			for(int i=0; i<manifestListComparing.size(); i++)
			{

				DeploymentManifest.ManifestElement manifestElementComparing = (DeploymentManifest.ManifestElement)manifestListComparing.get(i);
				
				// This is to differentiate between the various classes of Bios
				String bioEntryNameComparing = manifestElementComparing.getBioElementName();
				
				// this is to differentiate between the different file entries
				String filePathComparing = manifestElementComparing.getFileFullPath();
				
				boolean elementExists = false;
				boolean isSharedInCluster = false;
	
				for(int j=0; j<manifestListOriginal.size(); j++)
				{

					DeploymentManifest.ManifestElement manifestElementOriginal = (DeploymentManifest.ManifestElement)manifestListOriginal.get(j);
										
					String filePathOriginal = manifestElementOriginal.getFileFullPath();
					
					// This flag is overwritten on every inner pass; the slice branch below rereads
					// it from the comparing element itself.
					isSharedInCluster = manifestElementOriginal.isSharedInCluster();
					
					// only elements with a file path on both sides are compared by path
                    if(filePathComparing != null && filePathOriginal != null)
                    {
						// the case where the path of the two elements is not equal then we just add the new element
						if(filePathComparing.equalsIgnoreCase(filePathOriginal))
						{
	
							// The replaced element's content key is removed before the new key is
							// put, because the two elements may store the same path under
							// different keys.
							manifestListOriginal.remove(j);
							deploymentUnitElementsOriginal.remove(manifestElementOriginal.getAssociatedContentKey());
	
							//adding the manifest element and the deployment unit element into the arraylist
							manifestListOriginal.add(j, manifestElementComparing);
							deploymentUnitElementsOriginal.put(manifestElementComparing.getAssociatedContentKey(),manifestElementComparing.getAssociatedContent());
	
							elementExists = true;
							break;
	                                        }

                    }
					else if(bioEntryNameComparing != null)
					{
						// When the two paths cannot be compared and the comparing element names a
						// bio, the scan stops without a match, so the element is appended below
						// unless the slice rule drops it.
						elementExists = false;
						isSharedInCluster = true;
						break;
					}
				}
				if(isSlice)
				{
					// In a slice merge the comparing element's own shared-in-cluster flag decides:
					// shared elements are never added, even when they are new.
					isSharedInCluster = manifestElementComparing.isSharedInCluster();
					if(!elementExists && !isSharedInCluster)
					{
						manifestListOriginal.add(manifestElementComparing);
						// adding the deployment Unit element to the HashMap
						deploymentUnitElementsOriginal.put(manifestElementComparing.getAssociatedContentKey(),manifestElementComparing.getAssociatedContent());
					}
				}
				else
				{
					// Outside slices every unmatched comparing element is appended, whatever its
					// shared flag.
					if(!elementExists)
					{
						// If the element does not exist then we just add the new element to the list
						manifestListOriginal.add(manifestElementComparing);
	
						// adding the deployment Unit element to the HashMap
						deploymentUnitElementsOriginal.put(manifestElementComparing.getAssociatedContentKey(),manifestElementComparing.getAssociatedContent());
					}
				}
			}
		}
		// when we just have the manifest on deploymentUnitComparing
		else if(manifestListComparing != null && manifestListOriginal == null)
		{
			// Only the comparing unit has a manifest: its list and content map become the result,
			// filtered of shared elements for a slice.
			if(isSlice)
			{
				LinkedList manifestListComparingClone = (LinkedList)manifestListComparing.clone();
				for(int i=0; i<manifestListComparing.size(); i++)
				{

					DeploymentManifest.ManifestElement manifestElementComparing = (DeploymentManifest.ManifestElement)manifestListComparing.get(i);

					boolean isSharedInCluster = manifestElementComparing.isSharedInCluster();
					if(isSharedInCluster)
					{
						manifestListComparingClone.remove(manifestElementComparing);
						deploymentUnitElementsComparing.remove(manifestElementComparing.getAssociatedContentKey());

					}
				
				}
				manifestListComparing = manifestListComparingClone;
				// From here on the original variables refer to the comparing unit's list and map,
				// which the final call reads.
				manifestListOriginal = manifestListComparing;
				deploymentUnitElementsOriginal = deploymentUnitElementsComparing;
			}
			else
			{
				manifestListOriginal = manifestListComparing;

				deploymentUnitElementsOriginal = deploymentUnitElementsComparing;
			}
		}
		// when we just have the manifest in deploymentUnitOriginal
		// but we do not have the manifest in deploymentUnitComparing
		else if(manifestListComparing == null && manifestListOriginal != null && isSlice)
		{
			// if the deployment unit is a slice then we should not propagate the shared element
			// to the final deployment unit
			LinkedList manifestListOriginalClone = (LinkedList)manifestListOriginal.clone();
			// Only the original has a manifest and this is a slice: the original minus its shared
			// elements is the result. A non-slice original with no comparing manifest falls
			// through unchanged.
			for(int i=0; i<manifestListOriginal.size(); i++)
			{

				DeploymentManifest.ManifestElement manifestElementOriginal = (DeploymentManifest.ManifestElement)manifestListOriginal.get(i);

				boolean isSharedInCluster = manifestElementOriginal.isSharedInCluster();
				if(isSharedInCluster)
				{
					manifestListOriginalClone.remove(manifestElementOriginal);
					deploymentUnitElementsOriginal.remove(manifestElementOriginal.getAssociatedContentKey());

				}
			
			}
			manifestListOriginal = manifestListOriginalClone;

		}
		byte[] compiledJSPFinalContent = null;
		byte[] JSPFinalContent = null;
		// JSPs are merged only in three cases: all four lists are non-empty, only the comparing
		// side has both kinds, or only the original side has both kinds; any other mix leaves both
		// JSP maps empty.
		if(jbossSpecificOriginalCompiledJSP.size() > 0 && jbossSpecificOriginalJSP.size() > 0 &&
		   jbossSpecificComparingCompiledJSP.size() > 0 && jbossSpecificComparingJSP.size() > 0)
		{
			// When both sides have JSPs, every comparing entry is taken first, then each original
			// entry whose exact, case-sensitive name the comparing list lacks. For example
			// original {x, y} and comparing {y, z} keep x from the original and y, z from the
			// comparing unit.
			Iterator iterComparingCompiledJSPInFinal = jbossSpecificComparingCompiledJSP.iterator();
			while (iterComparingCompiledJSPInFinal.hasNext()) 
			{
				String nextElement = (String) iterComparingCompiledJSPInFinal.next();
				compiledJSPFinalContent = (byte[])deploymentUnitComparingJarContents.get(nextElement);
				if(compiledJSPFinalContent != null)
				{
					jbossFinalCompiledJSPMap.put(nextElement, compiledJSPFinalContent);
				}
			}
			
			Iterator iterOriginalCompiledJSP = jbossSpecificOriginalCompiledJSP.iterator();
			
			while (iterOriginalCompiledJSP.hasNext()) 
			{
				String entryOriginalCompiledJSPName = (String) iterOriginalCompiledJSP.next();
				boolean compiledJSPElementExists = false;
				
				Iterator iterComparingCompiledJSP = jbossSpecificComparingCompiledJSP.iterator();
				
				while (iterComparingCompiledJSP.hasNext()) 
				{
					String entryComparingCompiledJSPName = (String) iterComparingCompiledJSP.next();
					if(entryOriginalCompiledJSPName.equals(entryComparingCompiledJSPName))
					{
						compiledJSPElementExists = true;
						break;
					}
				}
				if(!compiledJSPElementExists)
				{
					compiledJSPFinalContent = (byte[])deploymentUnitOriginalJarContents.get(entryOriginalCompiledJSPName);
					if(compiledJSPFinalContent != null)
					{
						jbossFinalCompiledJSPMap.put(entryOriginalCompiledJSPName, compiledJSPFinalContent);
					}
				}
			}
			// JSP sources follow the same rule as compiled JSPs.
			Iterator iterComparingJSPInFinal = jbossSpecificComparingJSP.iterator();
			
			while (iterComparingJSPInFinal.hasNext()) 
			{
				String nextElement = (String) iterComparingJSPInFinal.next();
				JSPFinalContent = (byte[])deploymentUnitComparingJarContents.get(nextElement);
				if(JSPFinalContent != null)
				{
					jbossFinalJSPMap.put(nextElement, JSPFinalContent);
				}
			}
			
			Iterator iterOriginalJSP = jbossSpecificOriginalJSP.iterator();
			while (iterOriginalJSP.hasNext()) 
			{
				String entryOriginalJSPName = (String) iterOriginalJSP.next();
				boolean jSPElementExists = false;
				
				Iterator iterComparingJSP = jbossSpecificComparingJSP.iterator();
				
				while (iterComparingJSP.hasNext()) 
				{
					String entryComparingJSPName = (String) iterComparingJSP.next();
					if(entryOriginalJSPName.equals(entryComparingJSPName))
					{
						jSPElementExists = true;
						break;
					}
				}
				if(!jSPElementExists)
				{
					JSPFinalContent = (byte[])deploymentUnitOriginalJarContents.get(entryOriginalJSPName);
					if(JSPFinalContent != null)
					{
						jbossFinalJSPMap.put(entryOriginalJSPName, JSPFinalContent);
					}
				}
			}
			
		}
		else if(jbossSpecificOriginalCompiledJSP.size() <= 0 && jbossSpecificOriginalJSP.size() <= 0 &&
		   jbossSpecificComparingCompiledJSP.size() > 0 && jbossSpecificComparingJSP.size() > 0)
		{
			// Only the comparing side has JSPs: all of them are copied.
			Iterator iterComparingCompiledJSP = jbossSpecificComparingCompiledJSP.iterator();
			while (iterComparingCompiledJSP.hasNext()) 
			{
				String entryComparingCompiledJSPName = (String) iterComparingCompiledJSP.next();
				compiledJSPFinalContent = (byte[])deploymentUnitComparingJarContents.get(entryComparingCompiledJSPName);
				if(compiledJSPFinalContent != null)
				{
					jbossFinalCompiledJSPMap.put(entryComparingCompiledJSPName, compiledJSPFinalContent);
				}
			}
			Iterator iterComparingJSP = jbossSpecificComparingJSP.iterator();
			
			while (iterComparingJSP.hasNext()) 
			{
				String entryComparingJSPName = (String) iterComparingJSP.next();
				JSPFinalContent = (byte[])deploymentUnitComparingJarContents.get(entryComparingJSPName);
				if(JSPFinalContent != null)
				{
					jbossFinalJSPMap.put(entryComparingJSPName, JSPFinalContent);
				}
			}
		}
		else if(jbossSpecificOriginalCompiledJSP.size() > 0 && jbossSpecificOriginalJSP.size() > 0 &&
				jbossSpecificComparingCompiledJSP.size() <= 0 && jbossSpecificComparingJSP.size() <= 0)
		{
			// Only the original side has JSPs: all of them are kept.
			Iterator iterOriginalCompiledJSP = jbossSpecificOriginalCompiledJSP.iterator();
			while (iterOriginalCompiledJSP.hasNext()) 
			{
				String entryOriginalCompiledJSPName = (String) iterOriginalCompiledJSP.next();
				compiledJSPFinalContent = (byte[])deploymentUnitOriginalJarContents.get(entryOriginalCompiledJSPName);
				if(compiledJSPFinalContent != null)
				{
					jbossFinalCompiledJSPMap.put(entryOriginalCompiledJSPName, compiledJSPFinalContent);
				}
			}
			Iterator iterOriginalJSP = jbossSpecificOriginalJSP.iterator();
			
			while (iterOriginalJSP.hasNext()) 
			{
				String entryOriginalJSPName = (String) iterOriginalJSP.next();
				JSPFinalContent = (byte[])deploymentUnitOriginalJarContents.get(entryOriginalJSPName);
				if(JSPFinalContent != null)
				{
					jbossFinalJSPMap.put(entryOriginalJSPName, JSPFinalContent);
				}
			}

		}
		
		
		// The filename is null
		File resultantDeploymentUnitFile = null;
                                                            
		// The result is built in memory with a null file. The shared flag goes in as the last
		// file-based merge left it, because this overload never sets it.
		return DeploymentUnit.createResultingDeploymentUnit(resultantDeploymentUnitFile,manifestListOriginal,deploymentUnitElementsOriginal,uow,target,deploymentUnitName, containsServerStoppedRequiredElements, jbossFinalJSPMap,jbossFinalCompiledJSPMap);
	}

        /**
         * This method is responsible for aggregating the already existing deployment unit
         * from the database and the deployment unit from the transaction log
         *
         * @param deploymentUnitOriginal
         * @param deploymentUnitComparing
         * @param uow
         * @return DeploymentUnit from the aggregated elements from both the deployment units
         */
    private IDeploymentUnit aggregateDeploymentUnitHelper(IDeploymentUnit deploymentUnitOriginal, IDeploymentUnit deploymentUnitComparing, UnitOfWork uow, String target,String deploymentUnitName) throws DeploymentException
    {
		// The shared flag is reset at the start of every file-based merge and set to TRUE below
		// whenever compiled JBoss JSPs are involved, so it reflects only this merge.
		containsServerStoppedRequiredElements = Boolean.FALSE;
		boolean isSlice = false;
		if(deploymentUnitName != null)
		{
			isSlice = deploymentUnitName.equalsIgnoreCase("SLICER DEPLOYMENT UNIT") ? true : false;
		}
        
        DeploymentManifest deploymentManifestOriginal = null;
        
        LinkedList manifestListOriginal = null;
        
        File deploymentUnitFileOriginal = null;
        
        JarFile deploymentUnitJarFileOriginal = null;
		
        // Per-side facts gathered before merging: compiled JBoss JSP names and directory manifest
        // entry names read from each jar file, whether the unit has deployment-level properties,
        // and its unit id.
        ArrayList jbossSpecificOriginalCompiledJSP = new ArrayList();
        
        ArrayList directoryOriginalList = new ArrayList();
		
		boolean hasOriginalDeploymentLevelProperties = false;

		String originalDeploymentUnitID = null;
		
		boolean originalContainsCompileAllJSPsJBoss = false;
        
   		// comparing deployment unit
   		ArrayList jbossSpecificComparingJSP = new ArrayList();
           
        DeploymentManifest deploymentManifestComparing = null;
        
        LinkedList manifestListComparing = null;
        
        File deploymentUnitFileComparing = null;
        
        JarFile deploymentUnitJarFileComparing = null;
		
        ArrayList jbossSpecificComparingCompiledJSP = new ArrayList();
        
        ArrayList directoryComparingList = new ArrayList();
		
		boolean hasComparingDeploymentLevelProperties = false;

		String comparingDeploymentUnitID = null;
		
		boolean comparingContainsCompiledAllJSPsJBoss = false;

		ArrayList jbossSpecificComparingCompiledJSPFiles = new ArrayList();

		String aggregatedFileAbsolutePath = null;

		File deploymentUnitFileResultant = null;

        // A null original unit leaves every original fact at its default;
        // aggregateSliceDeploymentUnit relies on this when no stored slice unit is used.
        if(deploymentUnitOriginal != null)
        {
	        deploymentManifestOriginal =  deploymentUnitOriginal == null ? null : deploymentUnitOriginal.getDeploymentManifest();
	        
	        manifestListOriginal = deploymentManifestOriginal == null ? null : deploymentManifestOriginal.getManifestList();
			
			hasOriginalDeploymentLevelProperties = deploymentUnitOriginal.hasDeploymentLevelProperties();
			
			originalDeploymentUnitID = deploymentUnitOriginal.getDeploymentUnitId();
	        
	        deploymentUnitFileOriginal = deploymentUnitOriginal.getDeploymentUnitFile();

	        if(manifestListOriginal != null)
	        {
	               Collections.sort(manifestListOriginal,new DeploymentUnit.ManifestComparator());
	        }
			// Only when the original has a real file is its jar opened and copied into
			// RESULTING_FILE_DIRECTORY. That step also sets aggregatedFileAbsolutePath, and
			// without that path every later entry update is skipped.
			if(deploymentUnitFileOriginal != null && deploymentUnitFileOriginal.isFile())
			{
				try
				{
					deploymentUnitJarFileOriginal = JarUtil.getJarFile(deploymentUnitFileOriginal);
				}
				catch(IOException ioe)
				{
					// Failing to open the original jar aborts the merge.
					DeploymentException de = new DeploymentException("EXP_FAILED_OPENING_ORIGINAL_DU","Failed opening original deployment unit {0}", ioe,new Object[]{deploymentUnitFileOriginal.getAbsolutePath()} );
					deploymentUnitAggregationLog.error(de);
					throw de;
				}
				// The original jar has been opened at this point, so its entries are copied.
				introspectDeploymentUnit(deploymentUnitJarFileOriginal);            	
				// From here on, the merge edits the copied files in this directory rather than any
				// jar.
				aggregatedFileAbsolutePath = AdminServiceConstants.RESULTING_FILE_DIRECTORY;
				// The JSP and directory lists are read from the original file on disk, not from
				// the copied directory.
				jbossSpecificOriginalCompiledJSP = new DeploymentUtil().getJSPElementsFromDeploymentFile(deploymentUnitFileOriginal);
				directoryOriginalList = new DeploymentUtil().getDirectoryManifestListFromDeploymentFile(deploymentUnitFileOriginal);
			}
        }
        if(deploymentUnitComparing != null)
        {
           deploymentManifestComparing = deploymentUnitComparing == null ? null : deploymentUnitComparing.getDeploymentManifest();
           
           manifestListComparing = deploymentManifestComparing == null ? null : deploymentManifestComparing.getManifestList();
           
			hasComparingDeploymentLevelProperties = deploymentUnitComparing.hasDeploymentLevelProperties();
			
			comparingDeploymentUnitID = deploymentUnitComparing.getDeploymentUnitId();

           deploymentUnitFileComparing = deploymentUnitComparing.getDeploymentUnitFile();
           
           if(manifestListComparing != null)
           {
        	   Collections.sort(manifestListComparing,new DeploymentUnit.ManifestComparator());
           } 
		   
		   // The comparing jar is opened but not copied yet; it is copied only in the
		   // comparing-only branch below. An open failure is only printed and leaves the JarFile
		   // null.
		   if(deploymentUnitFileComparing != null && deploymentUnitFileComparing.isFile())
		   {
				try
				{
					deploymentUnitJarFileComparing = JarUtil.getJarFile(deploymentUnitFileComparing);
				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
				jbossSpecificComparingCompiledJSP = new DeploymentUtil().getJSPElementsFromDeploymentFile(deploymentUnitFileComparing);
				directoryComparingList = new DeploymentUtil().getDirectoryManifestListFromDeploymentFile(deploymentUnitFileComparing);
		   }
        }

        // This is the final array list
        LinkedList aggregatedList = null;
		JarOutputStream resultantJarOutputStream = null;
		String resultantPropertyValueDeploymentUnitId = null;

        
        // when we have manifests in both the cases
        if(manifestListComparing != null && manifestListOriginal != null)
        {
            // Replacements keep positions and additions go to the end, so index j in the original
            // list always names the same slot in aggregatedList.
            aggregatedList =  (LinkedList)manifestListOriginal.clone();

            
            for(int i=0; i<manifestListComparing.size(); i++)
            {
                   DeploymentManifest.ManifestElement manifestElementComparing = (DeploymentManifest.ManifestElement)manifestListComparing.get(i);
                   
                   // This is to differentiate between the various classes of Bios
                   String bioEntryNameComparing = manifestElementComparing.getBioElementName();
                   
                   // this is to differentiate between the different file entries
                   String filePathComparing = manifestElementComparing.getFileFullPath(); 
				   			
				   // This is to differentiate the directory from the file
				   String fileTypeNameComparing = manifestElementComparing.getFileTypeName();                
                   
                   boolean elementExists = false;
                   boolean isSharedInCluster = false;
                   
                   // An original element matches only when it is a file element with no bio name,
                   // both paths are present and equal ignoring case, and both file type names are
                   // equal ignoring case; so a directory and a file with the same path stay
                   // separate.
                   for(int j=0; j<manifestListOriginal.size(); j++)
                   {
                		   DeploymentManifest.ManifestElement manifestElementOriginal = (DeploymentManifest.ManifestElement)manifestListOriginal.get(j);
                            
                           String filePathOriginal = manifestElementOriginal.getFileFullPath();
                           
                           isSharedInCluster = manifestElementOriginal.isSharedInCluster();
                		   
						   String bioEntryNameOriginal = manifestElementOriginal.getBioElementName();
                           
                           // only file elements with a file path on both sides are compared by path
                           if(filePathComparing != null && filePathOriginal != null && bioEntryNameOriginal == null)
                           {
                        	   String fileTypeNameOriginal = manifestElementOriginal.getFileTypeName();
                                // the case where the path of the two elements is not equal then we just add the new element
                                if(filePathComparing.equalsIgnoreCase(filePathOriginal) && fileTypeNameComparing.equalsIgnoreCase(fileTypeNameOriginal))
                                {
                                	// On a match the original's content file is deleted from the
                                	// result directory, the comparing element takes its slot, and
                                	// its content is written under its own content key.
                                	aggregatedList.remove(j);
                           			if(aggregatedFileAbsolutePath != null)
									{
										deleteJarFileEntry(aggregatedFileAbsolutePath,manifestElementOriginal.getAssociatedContentKey());
									}
                                   
									//adding the manifest element and the deployment unit element into the arraylist
                                   	aggregatedList.add(j, manifestElementComparing);
									if(aggregatedFileAbsolutePath != null)
									{
                                   		// updateJarFileEntry reads the element's content from the
                                   		// comparing unit's file.
                                   		updateJarFileEntry(aggregatedFileAbsolutePath,deploymentUnitComparing,null,null,null,manifestElementComparing,null);
									}
                                   
                                   elementExists = true;
                                   break;
                                }
								else
								{
									elementExists = false;
								}
                           }
						   else if(bioEntryNameComparing != null)
						   {
							   // As in the byte-array merge, a bio element whose path cannot be
							   // compared stops the scan without a match.
							   elementExists = false;
							   isSharedInCluster = true;
							   break;
						   }
                   }
                   
                   if(isSlice)
                   {
                	   // For a slice, shared comparing elements are never added, matched or not.
                	   isSharedInCluster = manifestElementComparing.isSharedInCluster();
                       if(!elementExists && !isSharedInCluster)
                       {
                               aggregatedList.add(manifestElementComparing);
							   if(aggregatedFileAbsolutePath != null)
							   {
                       				updateJarFileEntry(aggregatedFileAbsolutePath,deploymentUnitComparing,null,null,null,manifestElementComparing,null);
							   }
                       }
                   }
                   else
                   {
                	   // Outside slices every unmatched comparing element is appended and its
                	   // content written into the result directory.
                	   if(!elementExists)
                       {
                                // If the element does not exist then we just add the new element to the list
                               aggregatedList.add(manifestElementComparing);
							   if(aggregatedFileAbsolutePath != null)
							   {
							   		updateJarFileEntry(aggregatedFileAbsolutePath,deploymentUnitComparing,null,null,null,manifestElementComparing,null);
							   }
                            }
                   }
            }
            // manifestListOriginal now points at the merged list.
            manifestListOriginal = aggregatedList;
        }
        // when we just have the manifest on deploymentUnitComparing
        else if(manifestListComparing !=  null && manifestListOriginal == null)
        {
			// Only the comparing unit has a manifest: its jar is copied in full to
			// RESULTING_FILE_DIRECTORY, then for a slice the shared elements are removed from both
			// the list and the copied files.
			if(deploymentUnitFileComparing != null && deploymentUnitFileComparing.isFile())
			{
				introspectDeploymentUnit(deploymentUnitJarFileComparing);            	
				aggregatedFileAbsolutePath = AdminServiceConstants.RESULTING_FILE_DIRECTORY;
			}
			if(isSlice)
			{
				LinkedList manifestListComparingClone = (LinkedList)manifestListComparing.clone();
				for(int i=0; i<manifestListComparing.size(); i++)
				{

					DeploymentManifest.ManifestElement manifestElementComparing = (DeploymentManifest.ManifestElement)manifestListComparing.get(i);

					boolean isSharedInCluster = manifestElementComparing.isSharedInCluster();
					if(isSharedInCluster)
					{
						manifestListComparingClone.remove(manifestElementComparing);
						// With no comparing file the directory path is null, and this delete then
						// returns false without touching anything.
						deleteJarFileEntry(aggregatedFileAbsolutePath,manifestElementComparing.getAssociatedContentKey());
					}
				
				}
				manifestListComparing = manifestListComparingClone;
				aggregatedList = manifestListComparing;
			}
			else
			{
				aggregatedList = manifestListComparing;
			}
        }
        // when we just have the manifest in deploymentUnitOriginal
		// but we do not have the manifest in deploymentUnitComparing
		else if(manifestListComparing == null && manifestListOriginal != null && isSlice)
		{
			// if the deployment unit is a slice then we should not propagate the shared element
			// to the final deployment unit
			aggregatedList = (LinkedList)manifestListOriginal.clone();
			// Original-only slice: shared elements are removed from a copy of the list and from
			// the directory copied earlier.
			for(int i=0; i<manifestListOriginal.size(); i++)
			{

				DeploymentManifest.ManifestElement manifestElementOriginal = (DeploymentManifest.ManifestElement)manifestListOriginal.get(i);

				boolean isSharedInCluster = manifestElementOriginal.isSharedInCluster();
				if(isSharedInCluster)
				{
					aggregatedList.remove(manifestElementOriginal);
					deleteJarFileEntry(aggregatedFileAbsolutePath,manifestElementOriginal.getAssociatedContentKey());

				}
			
			}
			
			manifestListOriginal = aggregatedList;

		}
		
		byte[] compiledJSPFinalContent = null;
		File resultantJSPManifest = null;
		Document resultantJSPDocument = null;

		// Both sides have compiled JBoss JSPs. A fresh JSP manifest is built, and all comparing
		// JSPs are staged in the temp jbossjsps directory and written into the result. Original
		// JSPs whose exact names the comparing side lacks are then staged, recorded in the
		// manifest and written too.
		if(jbossSpecificOriginalCompiledJSP.size() > 0 && jbossSpecificComparingCompiledJSP.size() > 0)
		{
			containsServerStoppedRequiredElements = Boolean.TRUE;
			resultantJSPManifest = DeploymentUtil.createJSPManifest();
			if(resultantJSPManifest != null)
			{
				resultantJSPDocument = JDOMUtils.getJdomDoc(resultantJSPManifest,false);
			}
			
			// The returned files keep the order of the names, with null for any that could not be
			// written, which keeps the positional pairing in writeCompiledJBossJSPsToResultantFile
			// intact.
			jbossSpecificComparingCompiledJSPFiles = writeCompiledJBossJSPsToFile(deploymentUnitJarFileComparing, resultantJSPDocument, jbossSpecificComparingCompiledJSP);
			writeCompiledJBossJSPsToResultantFile(aggregatedFileAbsolutePath,jbossSpecificComparingCompiledJSPFiles,jbossSpecificComparingCompiledJSP);

			ArrayList tempjbossSpecificOriginalCompiledJSPFiles = new ArrayList();
			ArrayList tempjbossSpecificOriginalCompiledJSPNames = new ArrayList();
			Iterator iterOriginalCompiledJSP = jbossSpecificOriginalCompiledJSP.iterator();

			while (iterOriginalCompiledJSP.hasNext()) 
			{
				String entryOriginalCompiledJSPName = (String) iterOriginalCompiledJSP.next();
				boolean compiledJSPElementExists = false;

				Iterator iterComparingCompiledJSP = jbossSpecificComparingCompiledJSP.iterator();

				while (iterComparingCompiledJSP.hasNext()) 
				{
					String entryComparingCompiledJSPName = (String) iterComparingCompiledJSP.next();
					// Equality here is exact; for example original {p, q} and comparing {q} stage
					// only p from the original.
					if(entryOriginalCompiledJSPName.equals(entryComparingCompiledJSPName))
					{
						compiledJSPElementExists = true;
					}
				}
				if(!compiledJSPElementExists)
				{
					tempjbossSpecificOriginalCompiledJSPFiles.add(writeCompiledJBossJSPToFile(deploymentUnitJarFileOriginal, resultantJSPDocument, entryOriginalCompiledJSPName));
					tempjbossSpecificOriginalCompiledJSPNames.add(entryOriginalCompiledJSPName);
				}
			}
			if(tempjbossSpecificOriginalCompiledJSPFiles != null && tempjbossSpecificOriginalCompiledJSPNames != null)
			{
				writeCompiledJBossJSPsToResultantFile(aggregatedFileAbsolutePath,tempjbossSpecificOriginalCompiledJSPFiles,tempjbossSpecificOriginalCompiledJSPNames);
			}

		}
		else if(jbossSpecificOriginalCompiledJSP.size() <= 0 && jbossSpecificComparingCompiledJSP.size() > 0)
		{
			// Only the comparing side has compiled JSPs. With an original unit present, the
			// comparing jspmanifest.xml is copied into the result and each comparing JSP is staged
			// without a manifest document and written in; with no original unit, only the staging
			// directory is removed.
			if(deploymentUnitOriginal != null)
			{
				containsServerStoppedRequiredElements = Boolean.TRUE;
				// carry the jsp manifest of the comparing deployment unit over to the result
				try
				{
					// A failure to read the comparing manifest is printed and the JSPs are still
					// written.
					byte[] jspManifestContentComparing = JarUtil.getJarEntryAsBytes(deploymentUnitJarFileComparing, "manifest/jspmanifest.xml");
					if(jspManifestContentComparing != null)
					{
						updateJarFileEntry(aggregatedFileAbsolutePath,null,jspManifestContentComparing,null,null,null,"manifest/jspmanifest.xml");
					}

				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
				finally
				{
					deploymentUnitFileResultant = null;
				}

				Iterator iterComparing = jbossSpecificComparingCompiledJSP.iterator();

				while (iterComparing.hasNext()) 
				{
					String comparingCompiledJSPEntryName = (String) iterComparing.next();
					jbossSpecificComparingCompiledJSPFiles.add(writeCompiledJBossJSPToFile(deploymentUnitJarFileComparing, null, comparingCompiledJSPEntryName));
				}
				writeCompiledJBossJSPsToResultantFile(aggregatedFileAbsolutePath,jbossSpecificComparingCompiledJSPFiles,jbossSpecificComparingCompiledJSP);
			}
			
			// The staging directory is removed in this branch whether or not anything was staged.
			deleteJBossJSPDir();
		}
		else if(jbossSpecificOriginalCompiledJSP.size() > 0 && jbossSpecificComparingCompiledJSP.size() <= 0)
		{
			// Only the original has compiled JSPs: they are already in the copied directory, so
			// only the server-stop flag is set.
			containsServerStoppedRequiredElements = Boolean.TRUE;
		}

		// Only the both-sides branch creates resultantJSPManifest, so only then is the document
		// saved to its file and used to replace manifest/jspmanifest.xml in the result.
		if(resultantJSPManifest != null && resultantJSPDocument != null)
		{
			DeploymentUtil.writeDocumentToFile(resultantJSPDocument, resultantJSPManifest);
			containsServerStoppedRequiredElements = Boolean.TRUE;
			if(aggregatedFileAbsolutePath != null)
			{
				deleteJarFileEntry(aggregatedFileAbsolutePath,"manifest/jspmanifest.xml");
			}
			if(aggregatedFileAbsolutePath != null)
			{
				updateJarFileEntry(aggregatedFileAbsolutePath,null,null,null,resultantJSPManifest,null,"manifest/jspmanifest.xml");
			}
		}
		// The unit id passed on comes from the original when it has deployment-level properties,
		// otherwise from the comparing unit when it has them, otherwise it stays null.
		if(hasOriginalDeploymentLevelProperties)
		{
			resultantPropertyValueDeploymentUnitId = originalDeploymentUnitID;
		}
		else if(hasComparingDeploymentLevelProperties)
		{
			resultantPropertyValueDeploymentUnitId = comparingDeploymentUnitID;
		}
		// Each comparing directory entry is matched by name, ignoring case, against the
		// original's. A match deletes from the result every file the original's directory manifest
		// lists, plus the entry itself, then writes the files the comparing manifest lists and its
		// entry. An unmatched entry only has the comparing files and entry written.
		if(directoryOriginalList != null && directoryComparingList != null)
		{
			Iterator iterDirComparing = directoryComparingList.iterator();
			while (iterDirComparing.hasNext()) 
			{
				String dirComparingJarEntryName = (String) iterDirComparing.next();
				boolean foundDirEntry = false;

				Iterator iterDirOriginal = directoryOriginalList.iterator();

				// The inner scan stops at the first matching name.
				while (iterDirOriginal.hasNext() && !foundDirEntry) 
				{	
					String dirOriginalJarEntryName = (String) iterDirOriginal.next();
					if(dirComparingJarEntryName != null && dirOriginalJarEntryName != null &&
							dirComparingJarEntryName.equalsIgnoreCase(dirOriginalJarEntryName))
					{							
						try
						{
							// Each directory manifest is parsed from raw jar bytes; a null
							// manifest skips its file list, but the directory entry itself is
							// still replaced.
							byte[] dirNameContentOriginal = JarUtil.getJarEntryAsBytes(deploymentUnitJarFileOriginal, dirOriginalJarEntryName);

							DeploymentExtensionHelper.FileExtensionManifest dirOriginalFileExtensionManifest = DeploymentExtensionHelper.getFileExtensionManifest(null,null,dirNameContentOriginal);
	
							if(dirOriginalFileExtensionManifest != null)
							{
								for(Iterator iter = dirOriginalFileExtensionManifest.getFileElements(); iter.hasNext();)
								{
									String fileEntryName = (String)iter.next();
									if(fileEntryName != null)
									{
										deleteJarFileEntry(aggregatedFileAbsolutePath,fileEntryName);
									}					
								}					
							}
							deleteJarFileEntry(aggregatedFileAbsolutePath,dirOriginalJarEntryName);
							
							byte[] dirNameContentComparing = JarUtil.getJarEntryAsBytes(deploymentUnitJarFileComparing, dirComparingJarEntryName);

							DeploymentExtensionHelper.FileExtensionManifest dirComparingFileExtensionManifest = DeploymentExtensionHelper.getFileExtensionManifest(null,null,dirNameContentComparing);
	
							if(dirComparingFileExtensionManifest != null)
							{
								for(Iterator iter = dirComparingFileExtensionManifest.getFileElements(); iter.hasNext();)
								{
									String fileEntryName = (String)iter.next();
									if(fileEntryName != null)
									{
										byte[] content = JarUtil.getJarEntryAsBytes(deploymentUnitJarFileComparing, fileEntryName);
										// File contents come from the comparing jar as byte
										// streams; an I/O failure ends the work on this directory,
										// is printed, and the outer loop moves on to the next
										// entry.
										updateJarFileEntry(aggregatedFileAbsolutePath,null,null,new ByteArrayInputStream(content),null,null,fileEntryName);
									}					
								}					
							}
							updateJarFileEntry(aggregatedFileAbsolutePath,null,null,new ByteArrayInputStream(dirNameContentComparing),null,null,dirComparingJarEntryName);

						}
						catch(IOException ioe)
						{
							ioe.printStackTrace();
						}
						finally
						{
							if (resultantJarOutputStream != null) 
							{
								try
								{
									resultantJarOutputStream.flush();
									resultantJarOutputStream.close();
									deploymentUnitFileResultant = null;
								}
								catch(IOException ioe)
								{
									deploymentUnitAggregationLog.error("EXP_FAILED_CLOSING_STREAM", "Failed closing stream for file {0}", 0L, new Object[]{deploymentUnitFileResultant != null ? deploymentUnitFileResultant.getAbsolutePath() : null}, ioe);
								}
							}
						}
						//If we get to this point, we found the name of the directory.
						foundDirEntry = true;
					}
				}
				// An unmatched directory entry only adds the comparing unit's listed files and the
				// entry itself.
				if(!foundDirEntry)
				{
					try
					{
						byte[] dirNameContentComparing = JarUtil.getJarEntryAsBytes(deploymentUnitJarFileComparing, dirComparingJarEntryName);
						
						DeploymentExtensionHelper.FileExtensionManifest dirComparingFileExtensionManifest = DeploymentExtensionHelper.getFileExtensionManifest(null,null,dirNameContentComparing);
						if(dirComparingFileExtensionManifest != null)
						{
							for(Iterator iter = dirComparingFileExtensionManifest.getFileElements(); iter.hasNext();)
							{
								String fileEntryName = (String)iter.next();
								if(fileEntryName != null)
								{
									byte[] content = JarUtil.getJarEntryAsBytes(deploymentUnitJarFileComparing, fileEntryName);
									updateJarFileEntry(aggregatedFileAbsolutePath,null,null,new ByteArrayInputStream(content),null,null,fileEntryName);
								}					
							}					
						}
						updateJarFileEntry(aggregatedFileAbsolutePath,null,null,new ByteArrayInputStream(dirNameContentComparing),null,null,dirComparingJarEntryName);
					}
					catch(IOException ioe)
					{
						ioe.printStackTrace();
					}
					finally
					{
						if (resultantJarOutputStream != null) 
						{
							try
							{
								resultantJarOutputStream.flush();
								resultantJarOutputStream.close();
								deploymentUnitFileResultant = null;
							}
							catch(IOException ioe)
							{
								deploymentUnitAggregationLog.error("EXP_FAILED_CLOSING_STREAM", "Failed closing stream for file {0}", 0L, new Object[]{deploymentUnitFileResultant != null ? deploymentUnitFileResultant.getAbsolutePath() : null}, ioe);
							}
						}
					}
				}
			}
		}
		else if(directoryOriginalList == null && directoryComparingList != null)
		{
			// With no original directory list, each comparing directory entry is written, and its
			// listed files are staged under the temp dirwildcardfiles directory before being
			// written into the result.
			try
			{
				for(Iterator iter = directoryComparingList.iterator(); iter.hasNext();)
				{
					String dirComparingJarEntryName = (String)iter.next();
					ArrayList wildCardDirFilesList = new ArrayList();
					ArrayList wildCardDirFileNamesList = directoryComparingList;
					byte[] dirNameContentComparing = JarUtil.getJarEntryAsBytes(deploymentUnitJarFileComparing, dirComparingJarEntryName);
					if(dirNameContentComparing != null)
					{
						updateJarFileEntry(aggregatedFileAbsolutePath,null,null,new ByteArrayInputStream(dirNameContentComparing),null,null,dirComparingJarEntryName);
					}
					DeploymentExtensionHelper.FileExtensionManifest dirComparingFileExtensionManifest = DeploymentExtensionHelper.getFileExtensionManifest(null,null,dirNameContentComparing);
					if(dirComparingFileExtensionManifest != null)
					{
						for(Iterator iterator = dirComparingFileExtensionManifest.getFileElements(); iterator.hasNext();)
						{
							String fileEntryName = (String)iterator.next();
							if(fileEntryName != null)
							{
								try
								{
									byte[] dirFileComparing = JarUtil.getJarEntryAsBytes(deploymentUnitJarFileComparing, fileEntryName);
									if(dirFileComparing != null)
									{
										// resolveEntryFile rejects file names that would land
										// outside the staging directory; the resulting IOException
										// is caught for that file alone.
										File tempDirFile = resolveEntryFile(AdminServiceConstants.TEMP_FILE_DIRECTORY + "/" + "dirwildcardfiles", fileEntryName);
										DeploymentUtil.createParentDirs(tempDirFile);
										tempDirFile.createNewFile();
										DeploymentUtil.assignFullFilePermissionsOnUnix(tempDirFile);
	
										OutputStream tempOutStream = null;
	
										try
										{
											tempOutStream = new BufferedOutputStream(new FileOutputStream(tempDirFile));
											tempOutStream.write(dirFileComparing);
											wildCardDirFilesList.add(tempDirFile);
	
										}
										catch(IOException ioe)
										{
											ioe.printStackTrace();
	
										}
										finally
										{ 
											if(tempOutStream != null)
											{
												tempOutStream.flush();
												tempOutStream.close();
											}
											
										}
									}
								}
								catch(IOException ioe)
								{
									ioe.printStackTrace();
								}
								finally
								{
									if (resultantJarOutputStream != null) 
									{
										try
										{
											resultantJarOutputStream.flush();
											resultantJarOutputStream.close();
											deploymentUnitFileResultant = null;
										}
										catch(IOException ioe)
										{
											deploymentUnitAggregationLog.error("EXP_FAILED_CLOSING_STREAM", "Failed closing stream for file {0}", 0L, new Object[]{deploymentUnitFileResultant != null ? deploymentUnitFileResultant.getAbsolutePath() : null}, ioe);
										}
									}
								}
							}
							writeCompiledJBossJSPsToResultantFile(aggregatedFileAbsolutePath,wildCardDirFilesList,wildCardDirFileNamesList);
						}
						// The staging directory is removed after each directory entry's files have
						// been handled.
						String wildCardDirLocation = AdminServiceConstants.TEMP_FILE_DIRECTORY + "/" + "dirwildcardfiles";
						File wildCardDir = new File(wildCardDirLocation);
						if(wildCardDir.exists() && wildCardDir.isDirectory())
						{
							DeploymentUtil.deleteRecurse(wildCardDir);
						}
					}

				}
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
				
			}		
		}
		// The result directory, merged list, unit id and flag build the resulting unit;
		// aggregatedList is null unless one of the three manifest branches ran.
		IDeploymentUnit deploymentUnitResultant = DeploymentUnit.createResultingDeploymentUnit(aggregatedFileAbsolutePath,aggregatedList,uow, deploymentUnitName,resultantPropertyValueDeploymentUnitId, containsServerStoppedRequiredElements);
		return deploymentUnitResultant;
        
    }
    
   /**
    * Looks up deployment server rows for the named unit with the requested import status (true
    * maps to is_success=1, false to 0). Returns the row whose unit was created first, or null when
    * none match.
    */
   public Bio getAggregatedDeploymentUnit(UnitOfWork uow,String aggregatedDeploymentUnitName,boolean importStatus) throws ImportDeploymentException
   {
	   Bio deploymentServerBio = null;
	   int successStatusInteger = importStatus == true ? 1 : 0;
	   // the oldest deployment unit comes first
	   Query deploymentServerQuery = new Query("e_deployment_server", "e_deployment_server.is_success=" + successStatusInteger + " AND e_deployment_server.e_deployment_unit__e_deployment_unit_id.deployment_name='"+ aggregatedDeploymentUnitName + "'","e_deployment_server.e_deployment_unit__e_deployment_unit_id.create_date ASC");

	   try
	   {
		   BioCollection deploymentServerCollection = uow.findByQuery(deploymentServerQuery);

		   if(deploymentServerCollection != null && deploymentServerCollection.size() > 0)
		   {
			   deploymentServerBio = deploymentServerCollection.elementAt(0); 
		   }


	   }
	   catch(EpiDataException ede)
	   {
		   deploymentUnitAggregationLog.error(ede);
		   // Query failures become ImportDeploymentException.
		   throw new ImportDeploymentException("EXP_FAILED_RETRIVING_DEPLOYMENT_SERVER_COLLECTION_FOR_SYNC_DEPLOYMENT_UNIT", "Failed to get Sync deployment unit for import",ede);
	   }
	   return deploymentServerBio;
   }
    
	/**
	 * 
	 * @param uow
	 * @param deploymentUnit
	 * @throws DeploymentException
	 */
	public void aggregateSliceDeploymentUnit(UnitOfWork uow, UnitOfWork loguow, IDeploymentUnit deploymentUnit) throws DeploymentException
	{
		BioCollection sliceDeploymentUnitCollection = null;
		BioCollection exportDefinitionCollection = null;
		BioService sliceManifestbs =  null;
		Bio logBio = null;
		// The stored slice unit and the slice export definition are both found by the fixed name
		// SLICER DEPLOYMENT UNIT.
		Query upToDateSliceDeploymentUnitQuery = new Query("e_deployment_unit","e_deployment_unit.deployment_name= 'SLICER DEPLOYMENT UNIT'",null);

		Query exportDefinitionQuery = new Query("meta_export_definition","meta_export_definition.name= 'SLICER DEPLOYMENT UNIT'",null);

		try
		{
			sliceDeploymentUnitCollection = uow.findByQuery(upToDateSliceDeploymentUnitQuery);
			exportDefinitionCollection = uow.findByQuery(exportDefinitionQuery);
			// Every existing slice export definition is deleted first, whatever then happens to
			// the units.
			if(exportDefinitionCollection != null && exportDefinitionCollection.size() > 0)
			{
				for(int i=0; i<exportDefinitionCollection.size(); i++)
				{
					// existing slice export definitions are deleted
					Bio existingSliceDeploymentDefinition = exportDefinitionCollection.elementAt(i);
					existingSliceDeploymentDefinition.delete();
				}
			
			}
			Bio existingSliceDeploymentUnitBio = null;
			// if we have an existing slice deployment unit from the database
			// then it is aggregated with the new one and deleted from the deployment unit table
			IDeploymentUnit aggregatedDeploymentUnit = null;
			// Only when exactly one stored slice unit exists is it read from its content stream
			// and used as the original. With zero or several, the new unit is merged against null,
			// so a new unit that has a manifest comes back without its shared-in-cluster elements.
			if(sliceDeploymentUnitCollection != null && sliceDeploymentUnitCollection.size() > 0 && sliceDeploymentUnitCollection.size() == 1)
			{
				existingSliceDeploymentUnitBio = sliceDeploymentUnitCollection.elementAt(0);
				InputStream existingSliceDeploymentUnitStream = (InputStream) existingSliceDeploymentUnitBio.get("e_content_data_stream__deployment_content");
				String deploymentUnitName = (String)existingSliceDeploymentUnitBio.get("deployment_name");
				IDeploymentUnit existingSliceDeploymentUnit = new DeploymentUnit(existingSliceDeploymentUnitStream, null,deploymentUnitName);
				aggregatedDeploymentUnit = existingSliceDeploymentUnit;
			}
			
			// The new unit is the comparing side, so its elements override the stored ones on
			// matching file paths.
			aggregatedDeploymentUnit = aggregateDeploymentUnitHelper(aggregatedDeploymentUnit,deploymentUnit,uow,"mobile","SLICER DEPLOYMENT UNIT");
			if(existingSliceDeploymentUnitBio != null)
			{
				// The old unit bio is deleted before the merged unit is saved under the same name.
				existingSliceDeploymentUnitBio.delete();
			}	

			// The merged unit is saved for the mobile target with the current time. Its id, stream
			// and its server-stop, shared-in-cluster and cluster-node-specific flags come from the
			// merged unit; the other booleans are fixed values passed through.
			DeploymentUtil.saveDeploymentUnit(uow, logBio, loguow, null, aggregatedDeploymentUnit.getDeploymentUnitId(), "SLICER DEPLOYMENT UNIT",aggregatedDeploymentUnit.getDeploymentUnitAsStream(), aggregatedDeploymentUnit, "mobile", Calendar.getInstance(), aggregatedDeploymentUnit.isServerStoppingRequired(),false,aggregatedDeploymentUnit.hasSharedInCluster(),true,aggregatedDeploymentUnit.hasClusterNodeSpecific(),false,false,true,false,false);
			
			File finalAggregateFileDu = aggregatedDeploymentUnit.getDeploymentUnitFile();
			if(finalAggregateFileDu !=null && finalAggregateFileDu.isFile())
			{
				// The merged unit's file is deleted once it has been saved.
				finalAggregateFileDu.delete();
			}


		}
		catch(EpiException ee)
		{
			// Any EpiException, including data errors, is wrapped in a DeploymentException.
			throw new DeploymentException("EXP_FAILED_RETRIVING_SLICE_DEPLOYMENT_UNIT","Failed retriving slice deployment unit",ee);
		}
		finally
		{
			if(sliceManifestbs != null)
			{
				sliceManifestbs.cleanup();
			}
		}
	}

		/**
		 * Copies every entry of the jar into RESULTING_FILE_DIRECTORY under its entry name, except
		 * META-INF/MANIFEST.MF written with either separator; a null jar does nothing. The first
		 * I/O failure, including an entry name that resolves outside the directory, is logged and
		 * stops the copy of the remaining entries.
		 */
		public	static void introspectDeploymentUnit(JarFile deploymentUnitJarFile)
		{
                try
				{
                	// copy all the entries of the jar file into the resulting directory
                	if(deploymentUnitJarFile != null)
                	{
                		Enumeration en = deploymentUnitJarFile.entries();
                		
                		while (en.hasMoreElements()) 
                		{
                            JarEntry originalJarEntry = (JarEntry) en.nextElement();
                            InputStream originalJarEntryStream = null;
                            if(originalJarEntry != null)
							{
                            	// For a target that is not an existing directory,
                            	// insertJarFileEntry closes this entry stream after copying it.
                            	originalJarEntryStream = deploymentUnitJarFile.getInputStream(originalJarEntry);
							}
                            if(originalJarEntryStream != null)
							{
                            System.out.println(" *** size is " + originalJarEntry.getSize());                                
                            
                            if(originalJarEntry != null)
							{
                            	if(!originalJarEntry.getName().equalsIgnoreCase("META-INF/MANIFEST.MF") && !originalJarEntry.getName().equalsIgnoreCase("META-INF\\MANIFEST.MF"))
                            	{
                            		insertJarFileEntry(AdminServiceConstants.RESULTING_FILE_DIRECTORY, originalJarEntry.getName(), originalJarEntryStream,null,null);
							}
							}

						}
                	}
				}
                }
                catch(IOException ioe)
                {
                	deploymentUnitAggregationLog.error("EXP_FAILED_CREATING_RESULTANT_DU_ON_FILE_SYSTEM", "Failed to create a resultant deployment unit on the file System from the deployment file original {0}", ioe, new Object[]{deploymentUnitJarFile.getName()} );
                }
		}
		/**
		 * Unlike deleteJarFileEntry, this removes an entry from a jar file at the given path
		 * through JarUtil rather than from the unpacked directory; failures are printed.
		 */
		private void deleteJarEntry(String aggregatedFileAbsolutePath,String entryToBeDeleted)
		{
				
			File aggregatedFileResultant = null;
			if(aggregatedFileAbsolutePath != null)
			{
				aggregatedFileResultant = new File(aggregatedFileAbsolutePath);
			}
			if(aggregatedFileResultant != null)
			{
				try
				{
					JarUtil.deleteJarEntry(aggregatedFileResultant,entryToBeDeleted , 8);
				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}        
		/**
		 * Jar-file counterpart of updateJarFileEntry: reads the element's content from the unit's
		 * file and, when there is any, writes it into the jar under the element's content key.
		 * deploymentUnit and manifestElement must not be null.
		 */
		public void updateJarEntry(String aggregatedFileAbsolutePath,IDeploymentUnit deploymentUnit, DeploymentManifest.ManifestElement manifestElement)
		{

			File aggregatedFileResultant = null;
			if(aggregatedFileAbsolutePath != null)
			{
				aggregatedFileResultant = new File(aggregatedFileAbsolutePath);
			}
			if(aggregatedFileResultant != null)
			{
				try
				{
					byte[] content = manifestElement.getAssociatedContentFromFile(deploymentUnit.getDeploymentUnitFile());
					if(content != null)
					{
						JarUtil.updateJarEntry(aggregatedFileResultant,new ByteArrayInputStream(content), manifestElement.getAssociatedContentKey());
					}

				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
			
		}
		/**
		 * Stages each named compiled JSP from the jar into temp jbossjsps and returns the files in
		 * name order. A null sits in the slot of any entry that was missing or failed, so the list
		 * can be paired with the names by position.
		 */
		public ArrayList writeCompiledJBossJSPsToFile(JarFile deploymentUnitJarFile, Document resultantJSPDocument, ArrayList jbossCompiledJSPNameList)
		{
			ArrayList jbossSpecificCompiledJSPFiles = new ArrayList();
			Iterator iterCompiledJSP = jbossCompiledJSPNameList.iterator();

			while (iterCompiledJSP.hasNext()) 
			{
				String entryComparingCompiledJSPName = (String) iterCompiledJSP.next();
				
				jbossSpecificCompiledJSPFiles.add(writeCompiledJBossJSPToFile(deploymentUnitJarFile, resultantJSPDocument, entryComparingCompiledJSPName));
				
			}
			return jbossSpecificCompiledJSPFiles;
		}


		
		/**
		 * Reads the named entry and, when it has bytes, writes them to
		 * TEMP_FILE_DIRECTORY/jbossjsps/<name>, creating parent directories, and returns that
		 * file; otherwise it returns null. The name is added to the JSP manifest document when one
		 * is given, even if the entry had no bytes. I/O failures are printed and give null.
		 */
		public File writeCompiledJBossJSPToFile(JarFile deploymentUnitJarFile, Document resultantJSPDocument, String jbossCompiledJSPName)
		{
			File tempJSPFileLocation = null;
			byte[] compiledJSPFinalContent = null;
			try
			{
				compiledJSPFinalContent = JarUtil.getJarEntryAsBytes(deploymentUnitJarFile, jbossCompiledJSPName);
				
				if(compiledJSPFinalContent != null)
				{
					// resolveEntryFile refuses names that would resolve outside the staging
					// directory.
					File tempJSPFile= resolveEntryFile(AdminServiceConstants.TEMP_FILE_DIRECTORY + "/" + "jbossjsps", jbossCompiledJSPName);

					DeploymentUtil.createParentDirs(tempJSPFile); 
					tempJSPFile.createNewFile();
					DeploymentUtil.assignFullFilePermissionsOnUnix(tempJSPFile);
					
					OutputStream tempOutStream = null;
					
					try
					{
						tempOutStream = new BufferedOutputStream(new FileOutputStream(tempJSPFile));
						tempOutStream.write(compiledJSPFinalContent);
						
						tempJSPFileLocation = tempJSPFile;
					}
					catch(IOException ioe)
					{
						ioe.printStackTrace();
						
					}
					finally
					{ 
						if(tempOutStream != null)
						{
							tempOutStream.flush();
							tempOutStream.close();
						}
						
					}
				}
				if(resultantJSPDocument != null)
				{
					resultantJSPDocument = DeploymentUtil.addElementToJSPManifest(resultantJSPDocument,jbossCompiledJSPName);
				}
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
			return tempJSPFileLocation;
		}
		/**
		 * Removes the jbossjsps staging directory and everything in it, if it exists.
		 */
		public void deleteJBossJSPDir()
		{
			String jbossjspDirLocation = AdminServiceConstants.TEMP_FILE_DIRECTORY + "/" + "jbossjsps";
			File jbossjspDir = new File(jbossjspDirLocation);
			if(jbossjspDir.exists() && jbossjspDir.isDirectory())
			{
				DeploymentUtil.deleteRecurse(jbossjspDir);
			}

		}

	/**
	 * Imports the manifest of the given deployment jar file through a dedicated serialization unit
	 * of work and saves it; the bio service and unit of work are released on every path. A save
	 * failure is rethrown as ImportDeploymentException carrying the deepest nested cause.
	 */
	public void serializeSyncDeploymentUnitManifest(File syncDeploymentFile) throws ImportDeploymentException
	{
		ObjectDeserializer deserializer = new ObjectDeserializer();

		BioService bs = DeploymentUtil.getBioService();
		UnitOfWork uow = DeploymentUtil.getUOWForSerialization(bs);
		try
		{  
			XMLDeserializerContext xmlDeserContext = new XMLDeserializerContext(uow);
			DeploymentUtil.importManifest(null,syncDeploymentFile,deserializer, xmlDeserContext,false);
			//commit after the deployment unit has been applied
			uow.save();
		}
		catch(UnitOfWorkException uowe)
		{
			throw new ImportDeploymentException(uowe.getFullErrorName(),uowe.getErrorMessage(),uowe.findDeepestNestedException()) ;
		}
		finally
		{
			if(bs != null)
			{
				bs.cleanup();
			}
			if(uow != null)
			{
				uow.close();
			}                                                
			
		}

	
	}
	/**
	 * Joins the entry name to the directory and compares canonical paths, throwing IOException
	 * unless the result is the directory itself or lies beneath it.
	 */
	private static File resolveEntryFile(String directoryFullPath, String entryName) throws IOException
	{
		File entryFile = new File(directoryFullPath + "/" + entryName);
		String directoryPath = new File(directoryFullPath).getCanonicalPath();
		String entryPath = entryFile.getCanonicalPath();
		// The separator is added before the prefix test so that a sibling such as /tmp/resultx is
		// not taken as inside /tmp/result; for example entry ../x under /tmp/result resolves to
		// /tmp/x and is rejected.
		String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
		if(!entryPath.equals(directoryPath) && !entryPath.startsWith(prefix))
		{
			throw new IOException("Entry " + entryName + " lies outside of " + directoryFullPath);
		}
		return entryFile;
	}
	/**
	 * Writes one entry into the unpacked directory at its resolved path, taking data from the
	 * stream, else the byte array, else the file; one of the three must be given. Missing parent
	 * directories are created, nothing is written when the path is an existing directory, and both
	 * streams are closed in finally.
	 */
	public static void insertJarFileEntry(String directoryFullPath, String fileFullPathWhichIsToBeWritten, InputStream dataStreamForTheFile, byte[] dataForTheFile, File fileToBeInserted) throws IOException
	{
		File fileToBeWritten = resolveEntryFile(directoryFullPath, fileFullPathWhichIsToBeWritten);
		BufferedInputStream bufInputStream = null;
		
		if(!fileToBeWritten.isDirectory())
		{
			
			if(dataStreamForTheFile != null)
			{
				bufInputStream = new BufferedInputStream(dataStreamForTheFile);
			}
			else if(dataForTheFile != null)
			{
				bufInputStream = new BufferedInputStream(new ByteArrayInputStream(dataForTheFile));
			}
			else if(fileToBeInserted != null)
			{
				bufInputStream = new BufferedInputStream(new FileInputStream(fileToBeInserted));
			}
			if(!fileToBeWritten.exists())
			{
				DeploymentUtil.createParentDirs(fileToBeWritten);
				fileToBeWritten.createNewFile();
			}
			
			BufferedOutputStream bufOutputStream = new BufferedOutputStream(new FileOutputStream(fileToBeWritten));
			
			int read;
			try
			{
				// Data is copied in chunks of up to 5120 bytes until read returns -1.
				byte[] b = new byte[5120];
				while((read = bufInputStream.read(b)) != -1)
				{
					bufOutputStream.write(b, 0, read);
				}
			}
			finally
			{
		        if (bufOutputStream != null) 
		        {
		        	bufOutputStream.flush();
		        	bufOutputStream.close();
		        }
		        if (bufInputStream != null) 
		        {
		        	bufInputStream.close();
		        }

			}
		}
	}
	/**
	 * Deletes one file from the unpacked directory. It returns true only when the directory
	 * exists, the name resolves inside it, the file exists and File.delete succeeds; every other
	 * case, including a null directory path, returns false without throwing.
	 */
	public static boolean deleteJarFileEntry(String resultingFileDirectoryAbsolutePath,String fileFullPathToBeDeleted)
	{
		if(resultingFileDirectoryAbsolutePath != null)
		{
			if(new File(resultingFileDirectoryAbsolutePath).isDirectory())
			{
				File containedFileToBeDeleted = null;
				try
				{
					containedFileToBeDeleted = resolveEntryFile(resultingFileDirectoryAbsolutePath, fileFullPathToBeDeleted);
				}
				catch(IOException ioe)
				{
					return false;
				}
				if(containedFileToBeDeleted.exists())
				{
					return containedFileToBeDeleted.delete();
				}
			}
		} 
		return false;
	}	
	/**
	 * Replaces one entry in the unpacked directory, named by the element's content key when an
	 * element with a key is given, else by jarEntryFileName. The old file is deleted and new data
	 * written, preferring bytes (given, or read through the element from deploymentUnit's file),
	 * then a file, then a stream. With no name, or a directory path that is null or not a
	 * directory, nothing happens.
	 */
	public static void updateJarFileEntry(String resultingFileDirectoryAbsolutePath, IDeploymentUnit deploymentUnit, byte[] content , InputStream steamOfFileToBeUpdated, File fileToBeUpdated, DeploymentManifest.ManifestElement manifestElement,String jarEntryFileName)
	{

		String updatedFileEntryName = null;
		
		if(resultingFileDirectoryAbsolutePath != null)
		{
			if(new File(resultingFileDirectoryAbsolutePath).isDirectory())
			{
				try
				{
					if(content == null && manifestElement != null)
					{
						// deploymentUnit is used only here, so it may be null whenever content is
						// supplied or no element is given.
						content = manifestElement.getAssociatedContentFromFile(deploymentUnit.getDeploymentUnitFile());
					}

					if(manifestElement != null && manifestElement.getAssociatedContentKey() != null)
					{
						updatedFileEntryName = manifestElement.getAssociatedContentKey();
					}
					else if(jarEntryFileName != null)
					{
						updatedFileEntryName = jarEntryFileName;
					}
					if(updatedFileEntryName != null)
					{
						// If no data source is set, the old file is still deleted and nothing
						// replaces it.
						deleteJarFileEntry(resultingFileDirectoryAbsolutePath, updatedFileEntryName);
						if(content != null)
						{
							insertJarFileEntry(resultingFileDirectoryAbsolutePath, updatedFileEntryName, null, content, null);
						}
						else if(fileToBeUpdated != null)
						{
							insertJarFileEntry(resultingFileDirectoryAbsolutePath, updatedFileEntryName, null, null,fileToBeUpdated);
						}
						else if(steamOfFileToBeUpdated != null)
						{
							insertJarFileEntry(resultingFileDirectoryAbsolutePath, updatedFileEntryName, steamOfFileToBeUpdated, null,null);
						}

					}

				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		} 
	}
	/**
	 * Writes staged files into the unpacked directory under the matching names, pairing the two
	 * lists by position so the n-th name gets the n-th file. A name whose file is null, or that
	 * has no file left, is skipped; files beyond the last name are ignored.
	 */
	public static void writeCompiledJBossJSPsToResultantFile(String resultingFileDirectoryAbsolutePath, ArrayList jbossSpecificCompiledJSPFiles,ArrayList jbossSpecificCompiledJSPNames)
	{
		if(resultingFileDirectoryAbsolutePath != null)
		{
			if(new File(resultingFileDirectoryAbsolutePath).isDirectory())
			{
				if(jbossSpecificCompiledJSPNames != null && jbossSpecificCompiledJSPFiles != null)
				{
					Iterator iterCompiledJSPFile = jbossSpecificCompiledJSPFiles.iterator();
					Iterator iter = jbossSpecificCompiledJSPNames.iterator();
					// names without a matching file are skipped
					while(iter.hasNext())
					{
						String jbossSpecificCompiledJSPName = (String)iter.next();
						File jbossSpecificCompiledJSPFile = null;

						if(iterCompiledJSPFile.hasNext())
						{
							jbossSpecificCompiledJSPFile = (File)iterCompiledJSPFile.next();
						}
						if(jbossSpecificCompiledJSPFile != null && jbossSpecificCompiledJSPName != null)
						{
							// The existing entry is deleted before insertion so the staged file
							// fully replaces it.
							deleteJarFileEntry(resultingFileDirectoryAbsolutePath,jbossSpecificCompiledJSPName);
							try
							{
								insertJarFileEntry(resultingFileDirectoryAbsolutePath,jbossSpecificCompiledJSPName, null, null,jbossSpecificCompiledJSPFile);
							}
							catch(IOException ioe)
							{
								ioe.printStackTrace();
							}
						}

					}

				}
			}
		} 
	}
	/**
	 * Packs the unpacked result into a new temp jar. An empty jar named finalaggregateddu*.jar is
	 * created in TEMP_FILE_DIRECTORY and closed, then every file found recursively under the
	 * directory is added under its path relative to RESULTING_FILE_DIRECTORY. Returns null when
	 * the directory is null or not a directory, or on failure, though the empty temp jar has
	 * already been created.
	 */
	public static File jarUpFileContents(String directoryWhichNeedsToBeJared)
	{
		JarOutputStream jarStream = null;
		
		HashMap attributes = new HashMap();
        File[] listOfFiles = null;
        File directoryToBeJared = null;
        File finalAggregatedFile = null;
		try
		{
			File finalAggregatedJar = File.createTempFile("finalaggregateddu", ".jar" , new File(AdminServiceConstants.TEMP_FILE_DIRECTORY));
            jarStream = JarUtil.createJar(finalAggregatedJar, attributes, 8);
            jarStream.flush();
            jarStream.close();
			String finalAggregatedJarName = finalAggregatedJar.getAbsolutePath();
			if(directoryWhichNeedsToBeJared != null)
			{
				directoryToBeJared = new File(directoryWhichNeedsToBeJared);
				if(directoryToBeJared.isDirectory())
				{
					ArrayList listArray = listOfAllFilesInADirectory(directoryWhichNeedsToBeJared,null);
					if(listArray != null)
					{
						listOfFiles = (File[])listArray.toArray(new File[listArray.size()]);
						if(listOfFiles != null)
						{

							String[] listOfFilesNames = new String[listOfFiles.length];
							for(int i=0; i<listOfFiles.length; i++)
							{
								// Names are cut at the length of RESULTING_FILE_DIRECTORY plus one
								// separator, not at the argument's length, so the argument must be
								// that directory; for example with /tmp/result, the file
								// /tmp/result/manifest/a.xml becomes manifest/a.xml.
								int startIndex = AdminServiceConstants.RESULTING_FILE_DIRECTORY.length();
								String absoluteFullPath = listOfFiles[i].getAbsolutePath();
								if(startIndex != -1 && absoluteFullPath != null)
								{
									listOfFilesNames[i] = absoluteFullPath.substring(startIndex+1);
								}
								// Separators are normalised to the Unix form for the jar entry
								// names.
								listOfFilesNames[i] = JarUtil.getUnixSeparatorTypeString(listOfFilesNames[i]);
							}
							
							finalAggregatedFile = new File(finalAggregatedJarName);
							JarUtil.updateJarEntries(finalAggregatedFile, listOfFiles, listOfFilesNames);
						}
					}
				}
			} 
		}
        catch(IOException ioe)
        {
                ioe.printStackTrace();
        }
		catch(EpiException ee)
		{
			ee.printStackTrace();
		}
		
		return finalAggregatedFile;
	
	}
	
	/**
	 * Returns every regular file under the directory, descending into subdirectories depth first;
	 * directories themselves are not listed, and a null, missing or non-directory path gives an
	 * empty list.
	 */
	public static ArrayList listOfAllFilesInADirectory(String directoryFullPath, ArrayList fileListOfDirectories)
	{
		ArrayList listArray = new ArrayList();
		if(directoryFullPath != null)
		{
        	if(new File(directoryFullPath).exists() && new File(directoryFullPath).isDirectory())
			{
				File[] list = new File(directoryFullPath).listFiles();
				if(list != null)
				{
					for(int i=0; i<list.length; i++)
					{
						if(list[i] != null && list[i].isDirectory())
						{
							listArray.addAll(listOfAllFilesInADirectory(list[i].getAbsolutePath(),listArray));
						}
						else if(list[i] != null && list[i].isFile())
						{
							listArray.add(list[i]);
						}
					}
				}
			}
		}
		return listArray;
	}
	
}
