package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.ui.gen.CompiledJSP;
import com.quaretec.shr.ui.gen.JSPGen;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.jar.JarOutputStream;

import org.apache.regexp.RE;
import org.jdom.Document;

/**
 * Class to handle the forms related deployment
 * 
 */
public class DeploymentFormElement {
	
   /**
    * This will contain the module names selected to be exported 
    */
   private ArrayList _modules;
	
   /**
    * This will contain the module names which needs to be Batch Loaded during Import to optimize deletion.
    */
   private ArrayList _moduleNamesForBatchLoad;
   
   /**
    * The JAR stream the deployment unit is written to 
    */
   private JarOutputStream _jarStream;
   
   /**
    * The unit of work used to look up the export definition 
    */
   private UnitOfWork _uow;   
   
   /**
    * This will contain the deployment name  
    */
   private String _deploymentName;      
   
   /**
    * Set by every export and import step; stays true once a failure is recorded and is never reset
    * here, so one failure marks the whole element.
    */
   private boolean jspCompileFailed = false;
   
   private final ILoggerCategory _log = LoggerFactory.getInstance(DeploymentFormElement.class);
  
   /**
    * This is part of a list of classes that populate the JAR file for a deployment
    * 
    * @param modules Contains the modules names selected to be exported  
    * @param jarStream Contains deployment related data
    * @param deploymentName Deployment Name this is for.
    */
   public DeploymentFormElement(String deploymentName, UnitOfWork uow,ArrayList modules, ArrayList moduleNamesForBatchLoad, JarOutputStream jarStream) {
      _modules = modules;
      _jarStream = jarStream;
      _uow = uow;
      _deploymentName = deploymentName;      
      _moduleNamesForBatchLoad = moduleNamesForBatchLoad;
   }
	
   /**
    * This method will export all the modules selected by the user,
    * merge in the export elements for a deployment.  
    * @param exportDefinitionId
    * @throws ExportDeploymentException
    */
   public void processExportFormElements(String exportDefinitionId) throws ExportDeploymentException {
	   // Each module name is compiled into JSPs. Any JSP not already listed among the definition's
	   // export elements and built for the jboss target gets a jar entry and a line in the JSP
	   // manifest.
	   try {	
               // Create a container of JSPs.
               // Package up the container of jsps, putting them in an 
               // array of CompiledJSPs so they can be saved into the 
               // deployment unit.
               
               String[] f = new String[_modules.size()];
               Iterator iter = _modules.iterator();

               // Copies the module names in list order into the array JSPGen expects. An empty
               // list gives an empty array.
               int i = 0;
               while (iter.hasNext()) {
               	   String fullModName = (String) iter.next();
                   f[i] = fullModName;
                   i++;
               }

               // create the jsps for deployment
               PlatformType[] platforms = null;
               // When this server is not itself the mobile platform, JSPs are built for the mobile
               // platform only. Otherwise platforms stays null and the choice is left to JSPGen.
               if (PlatformType.getCurrent() != PlatformType.getMobilePlatform())
               {
               	platforms = new PlatformType[1];
               	platforms[0] = PlatformType.getMobilePlatform();
               }
               JSPGen.JSPContainer allJsps = JSPGen.compileModules(f, platforms, true);
                    
               CompiledJSP[] compiledJsps = allJsps.getCompiledJSPs();
               // statusCode is a static field of JSPGen, read straight after the call, and a value
               // of 1 counts as a failed compile. The export still goes on and packages whatever
               // JSPs were returned.
               jspCompileFailed = (JSPGen.statusCode == 1);
				
                // Add the jsp class files into the deploymentunit file
                DeploymentUnit du = new DeploymentUnit(_jarStream,exportDefinitionId);

                /**
                 * Fetch the export_elements__export_definition_id list.
                 * JSPs already present in the export element list are skipped;
                 * the remaining jboss jsps get an entry in the manifest file.
                 */
                       Bio exportDefBio = createExportDefBio(exportDefinitionId);
                       // Export elements already in the definition; matching JSPs are skipped
                       // below so the jar gets no duplicate entry.
                       BioCollection elements = exportDefBio.getBioCollection("export_elements__export_definition_id");
                       
           	   	     /*
           	   	      * Create the jsp manifest file.
           	   	      */
           	   	    File manifestFile = DeploymentUtil.createJSPManifest();
           	   	    // Stays null when no manifest file was created. The final write and the
           	   	    // manifest jar entry are then skipped.
           	   	    Document domDocument = null;
           	   	    if(manifestFile!=null)
           	   	    {
           	   	    	domDocument = JDOMUtils.getJdomDoc(manifestFile,false);
           	   	    }
                        for (int j = 0; j < compiledJsps.length; j++) {
                             CompiledJSP jsp = compiledJsps[j];

                             /* Get jsp info to see if this element exists in the export elements */
                            
                              File jspFile = jsp.getJSPClassFile();
                              String jspFileName = jspFile.getName();
                              String jspFilePath = jsp.getRelativePath();
          	   	    	    String target = jsp.getPlatformType().getPlatformTypeName();
                                 
                              // Names and paths go through QueryHelper.escape because they are
                              // quoted inside the filter text.
                              String filter = "meta_export_element" + "." + "export_file_element__export_element_id" + "."  + 
                              "file_name" + "='" + QueryHelper.escape(jspFileName) + "' AND " +
          					"meta_export_element" + "." + "export_file_element__export_element_id" + "."  + 
          					"file_path" + "='" + QueryHelper.escape(jspFilePath) + "'";
                          /*
                           * If CompiledJSP is found in the exportdefinitionBio we will not make a duplicate entry in the 
                           * jar file again.
                           */
								if(elements.filter(new Query("meta_export_element",filter,null)).size()<=0){
									/*
									 * Only jsps for jboss are added to the jsp manifest
									 */
	           	   	    	    	if(target.equalsIgnoreCase("jboss")){
									/* Add the jsp into the jspmanifest file
                                             * use RegEx to change path separator "\" to "/" for jar entry. Using backquote to escape "\"
                                             */
       	   	                        	  String jarEntry = "jsps/" + target + "/" +  AdminServiceConstants.JSP_JAR_ENTRY_RELATIVE_PATH + jsp.getRelativePath() + "/" + jspFile.getName();
       	   		                        // The Java literal is the regex \\, which matches one
       	   		                        // backslash, so a Windows relative path such as a\b gives
       	   		                        // the jar entry .../a/b/X.class.
       	   		                        RE replacedRE = new RE("\\\\");
       	   		                        jarEntry = replacedRE.subst(jarEntry, "/");
       	   		                        System.out.println("jar entry is " + jarEntry);
       	   		                      domDocument = 
       	   	                        	DeploymentUtil.addElementToJSPManifest( domDocument, jarEntry);
       	   		                        du.addFileEntry(jspFile,jarEntry);                                         
									}
                               }                                        
                        
          
                        }
                        // The manifest is written and added once, after all JSPs, even when no
                        // jboss entry was added.
                        if(manifestFile!=null && domDocument!=null){
                        	DeploymentUtil.writeDocumentToFile(domDocument,manifestFile);
							du.addFileEntry(manifestFile,"manifest/jspmanifest.xml");
                        }
         } catch (EpiDataException e) {
        	 // The flag is set before rethrowing so didCompileOfJSPFail reports the failure. A
        	 // wrong count of export definitions lands here too.
        	 jspCompileFailed = true;
        	 throw new ExportDeploymentException("EXP_FAILED_EXPORTING_THE_FORM","Failed exporting the form",e);       	 
         }catch(Exception e) {
        	 jspCompileFailed = true;
        	 throw new ExportDeploymentException("EXP_COMPILING_THE_JSPS_FAILED_DURING_EXPORT","Failed compiling the jsp during export",e);
         }
   }
   
   /**
    * This function is used to create a 'meta_export_definition' bio from the uow provided.
    * @param defId
    * @return
    * @throws EpiDataException
    */
   private Bio createExportDefBio(String defId) throws EpiDataException{
	   	String bioName = "meta_export_definition";
	   	String attr = "export_definition_id";
        Query q = new Query(bioName,bioName + "." + attr + "='" + QueryHelper.escape(defId)+ "'",null);
        BioCollection exportDefBios = _uow.findByQuery(q);
        // Exactly one definition must match the id. Zero or several matches mark the compile as
        // failed and throw with the count found.
        if(exportDefBios.size()!=1){
    	 jspCompileFailed = true;	
        	throw new EpiDataException("EXP_FOUND_WRONG_NUMBER_OF_EXPORT_DEFINITION_BIOS","Found {0} export_definition_bios, expected 1",new Object[] {new Integer(exportDefBios.size())});
        }
		return exportDefBios.elementAt(0);
   }
   /**
    * Returns whether or not the JSP compilation failed so an import
    * will not be attempted. If JSP compilation failed
    * then this should return true otherwise false.
    * @return boolean
    */
   public boolean didCompileOfJSPFail(){
   	return jspCompileFailed;
   }
   
   
   /**
    * This method will import all the modules selected by the user  
    *  
	* @throws ImportDeploymentException
	*/
   public void processImportFormElements() throws ImportDeploymentException {
           
           // Batch Load the modules listed for batch loading
           if(_moduleNamesForBatchLoad!=null && _moduleNamesForBatchLoad.size()>0)
		   {
           	    // Old modules are replaced before the JSPs are compiled, so the compile sees the
           	    // newly loaded modules.
           	    loadModuleInBatch();	
		   }
           
           String[] f = new String[_modules.size()];
           Iterator iter = _modules.iterator();

           int i = 0;
           while (iter.hasNext()) {
           	   String fullModName = (String) iter.next();
               f[i] = fullModName;
               i++;
           }
           // create the jsps for deployment
           PlatformType[] platforms = null;
           // On the mobile platform no compile runs and the flag keeps whatever value it already
           // had.
           if (PlatformType.getCurrent() != PlatformType.getMobilePlatform())
           {
           	platforms = new PlatformType[1];
           	// Import compiles for the current platform, while export targets the mobile platform.
           	platforms[0] = PlatformType.getCurrent();
           	try	{
           		JSPGen.compileModules(f, platforms, false);
                jspCompileFailed = (JSPGen.statusCode == 1);
           	}catch (Throwable e) {
           		jspCompileFailed = true;
           		throw new ImportDeploymentException("EXP_COMPILING_THE_JSPS_DURING_IMPORT","Failed compiling the jsp during import",e);
           	}
           }
   }	
   
   /**
    * The function hits at metadata through new connection and uses the ModuleLoad.deleteExisting to delete the existing modules.
    * Then we use ModuleLoad.loadModule to Batch load all the modules.
    * @throws ImportDeploymentException
    */
   public void loadModuleInBatch() throws ImportDeploymentException{
	     
	     
   		// The application name comes from a system property and selects both the module loader and
   		// the metadata connection.
   		String appName = System.getProperty("application.name");
	    ModuleLoad ml = new ModuleLoad(appName);  

		Connection conn=null;
  		try {
  			// One connection is shared by all deletions and is closed in the finally block before
  			// any module is loaded.
  			conn = DBFactory.getInstance().getConnectionForApplication(appName);
  		   	Iterator iter = _moduleNamesForBatchLoad.iterator();
  		   	while (iter.hasNext()) {
  		   		String fullModName = (String) iter.next();
  		   		// Strip the last four characters of the name before deleting
  		   		fullModName = fullModName.substring(0,fullModName.length()-4);
  		   		// Delete the existing module
  		   		try {	   		  
  		   			// The first delete failure stops the loop. Modules already deleted stay
  		   			// deleted and none is loaded.
  		   			ml.deleteExisting(fullModName, conn , 0);
	   			} catch (EpiException ee){
	   			_log.error(ee);
			    throw new ImportDeploymentException("EXP_UNABLE_TO_DELETE_MODULES_IN_BATCH","Unable to delete the modules in batch",ee);	    				
		    	}
  		   	}
  		}catch (Exception sqle) {
  		throw new ImportDeploymentException("EXP_FAILED_TO_GET_METADATA_CONNECTION","Failed getting a metadata connection",sqle);
  		}finally{
  			SQLFactory.safeClose(conn);
  		}
  		
	   	// Batch Load the modules
		Iterator iter = _moduleNamesForBatchLoad.iterator();
		while (iter.hasNext()) {
   			String fullModName = (String) iter.next();
   			
   			// Load the module in Batch
   			try {
   				ml.loadModule(fullModName);
   			} catch (EpiException ee){
   			_log.error(ee);
		    throw new ImportDeploymentException("EXP_UNABLE_TO_LOAD_MODULES_IN_BATCH","Unable to load modules in batch",ee);	    				
	    	}
	    }
   }	      
}
