/*
 * A template for import extensions that first copy a file into place and then act on it.
 * importObject, which subclasses cannot override, runs InsertFile on the element and calls the
 * subclass's executeMethod only when that insert returns 0. An element named "*.*" stands for a
 * whole set: the file names come from the deployment unit's file extension manifest, and
 * executeMethod runs once for each name, in manifest order. Any other element is handled as the
 * single file at its absolute path. Failures from executeMethod are printed and rethrown as
 * DeploymentExtensionException.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.util.Iterator;

public abstract class ExecuteExtensionBase extends DeploymentImportExtensionBase {
	public static String TEMP_DIR = "output";
	/**
	 * Each subclass implements this to act on one inserted file. importObject ignores the returned
	 * value and treats only an EpiException as failure.
	 */
	public abstract int executeMethod(File file, IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws EpiException;
	
	public final int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws DeploymentExtensionException {
	      
	      String actualAbsoluteFilePath = null;
	      String actualFileName = null;
	      String actualFilePath = null;
	      
	        // Read before the insert, so a failure to resolve the element's path or name ends the
	        // import before any file is copied.
	        try{
	            actualAbsoluteFilePath = exportElement.getAbsolutePath();
	            actualFileName = exportElement.getFileName();
	        }
	        catch(DeploymentException de){
	           throw new DeploymentExtensionException("EXP_FAILED_TO_GET_ABSOLUTE_PATH_AND_NAME", "Failed to get absolute path and name", de);
	        }
	        
	      InsertFile insertFile = new InsertFile();
	      
	          // Any non-zero result from the insert means nothing is executed, and the import
	          // fails with the scripts error.
	          if (0==insertFile.importObject(deploymentUnit,exportElement)){
                      
                      // An exact match on the literal "*.*" selects the manifest-driven path.
                      if ("*.*".equals(actualFileName)){
                          
                          com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper.FileExtensionManifest manifest = null;
                          
                          try{
                              manifest = DeploymentExtensionHelper.getFileExtensionManifest(deploymentUnit,exportElement);
                          }  
                          catch(DeploymentException e) {
                             e.printStackTrace();
                           } 
                        
                          Iterator iter = manifest.getFileElements();
                        
                          if (iter == null)
        throw new DeploymentExtensionException("EXP_NULL_ITERATOR", "Error the iterator returned FileExtensionManifest is null");
        
                          
                          // Manifest entry names begin with this prefix. Its length, 6, is what
                          // gets stripped from each entry below.
                          String fileDirPrefix = "files/";
                          
                          String pathPrefix= null;
                          try{
                          // pathPrefix is only written to the debug log.
                          pathPrefix = new StringBuffer().append(fileDirPrefix).append(exportElement.getFilePath()).toString();
                          }
                          catch(DeploymentException e) {
                              e.printStackTrace();
                          }
                          
                          _logger.debug("LOG_PATH_PREFIX","path prefix = {0}",SuggestedCategory.DEPLOYMENT,pathPrefix);
                        
                          //Getting rid of the prefixed "files/"
                        
                          int startIdx = fileDirPrefix.length();
                            
                          while (iter.hasNext()){
                            
                            String jarEntryName = (String) iter.next();
                            
                            _logger.debug("LOG_JAR_ENTRY","jar entry = {0}",SuggestedCategory.DEPLOYMENT,jarEntryName);
                              
                              // Removing the prefixed "files/"
                              
                              String genericFullFilePath = jarEntryName.substring(startIdx);
                            
                             // getAbsolutePath resolves a relative result of the substitution
                             // against the process working directory.
                             File tempFile = new File(DeploymentUtil.filePathSubstitution(genericFullFilePath));
                             String absFullPath = tempFile.getAbsolutePath();
                             
                             // An EpiException from one file is printed, and the deployment
                             // fails with an exception.
                             try{
                             // The first failing file ends the loop, so the files after it in the
                             // manifest are not run.
                             executeMethod(new File(absFullPath), deploymentUnit, exportElement);
                             }
                             catch(EpiException e) {
                                 e.printStackTrace();
                                 throw new DeploymentExtensionException("EXP_FAILED_TO_EXECUTE", "Failed to execute " + absFullPath + ": " + e.getMessage());
                             }  
                          
                          }
                          
                      }
                      else{
                          
                          // A single non-wildcard element is executed at the absolute path
                          // resolved before the insert.
                          File file = new File(actualAbsoluteFilePath);
                          
                          try{
                              // A failure here is printed, and an exception is thrown.
                              executeMethod(file, deploymentUnit, exportElement);
                          }
                             catch(EpiException e) {
                                 e.printStackTrace();
                                 throw new DeploymentExtensionException("EXP_FAILED_TO_EXECUTE", "Failed to execute " + actualAbsoluteFilePath + ": " + e.getMessage());
                             }
                      }
			// Reached only after every executeMethod call has completed without an exception.
			return 0;
	         }
	        else
	          throw new DeploymentExtensionException("EXP_ERROR_WHILE_INSERTING_SCRIPTS", "Error while inserting SQL scripts. Check deployment logs for details");
	      
	}
}
