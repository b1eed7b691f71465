/*
 * Imports a patch deployment unit found from a source and destination version pair, saves and
 * applies it without a server, then scans the unit's manifest for entries that carry the
 * PreInstallSanityCheck action. For each such entry, the instruction file is written to disk when
 * it has a path, name and content, and an XML sanity check log is built under the install root's
 * patches directory. The log holds one content element per file action with a readable message,
 * then the special instructions, then a state block naming the deployment unit's bio. main drives
 * the flow: it reads the arguments, builds the patch installer map, reads the unit bytes, loads
 * the deployment metadata cache and calls doSanityCheck. Messages are looked up through
 * StringDisplay in the US locale, with a static map of default English texts keyed by text id as
 * the fallback.
 */
package com.quaretec.shr.eai.admin.tools.patch;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.extensions.imports.patch.PatchConstants;
import com.quaretec.shr.eai.admin.utils.DeploymentManifest;
import com.quaretec.shr.eai.admin.utils.DeploymentUnit;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.internationalization.MetadataTextLookup;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;

/**
 * INSTALL_ROOT, used to root the log path, is not declared here and so comes from PatchConstants
 * or one of its supertypes.
 */
public class ImportAndPreInstallSanityCheck extends PatchConstants {

	 /**
     * Category for logging issues from
     * <code>ImportAndPreInstallSanityCheck</code>
     */

	private static ILoggerCategory _log =
			LoggerFactory.getInstance(ImportAndPreInstallSanityCheck.class);
	
	/**
	 * Default English texts keyed by text id, filled once by the static initializer and read by
	 * getUserUnderstandableString as the fallback text for a key.
	 */
	private static HashMap stringDisplayMap = new HashMap();
		
	 /**
	  * Fetches the deployment unit bio in a fresh unit of work and rebuilds the DeploymentUnit
	  * from its stored content bytes. Each manifest element marked PreInstallSanityCheck triggers
	  * constructSanityCheckLog, which can throw DeploymentException out of this method;
	  * EpiException failures instead end the check silently.
	  */
	 private static void doSanityCheck(BioRef deploymentUnitBioRef) throws DeploymentException{
	    	boolean isSliceDeploymentUnit = false;
	    	
	    	BioService bs = null;
			UnitOfWork uow = null;
	    	
			DeploymentUnit du = null;
	    	Bio deploymentUnitBio = null;
			
	        try{
	        	bs = DeploymentUtil.getBioService();
				uow = DeploymentUtil.getUOW(bs);
				deploymentUnitBio = uow.fetchBio(deploymentUnitBioRef);
				// Deployment mode is switched on before the bio is read, and the finally block
				// switches it off on every exit path, including the silent returns.
				DeploymentUtil.setDeploymentMode(null,uow,true);
	    		byte[] deploymentUnit = (byte[])deploymentUnitBio.get("e_content_data__deployment_content");
	    		String deploymentUnitName = deploymentUnitBio.getString("deployment_name");
	    		
	    		if(deploymentUnitName != null) {
	    			// The name is compared ignoring case; a slicer unit skips the whole block, so
	    			// no instruction file and no log are written for it.
	    			isSliceDeploymentUnit = deploymentUnitName.equalsIgnoreCase("SLICER DEPLOYMENT UNIT");
	    		}
	    		
	    		//this is not a  Slice deployment unit.
	    		if(!isSliceDeploymentUnit) {	    			
	    		 	// The flag passed here is always false, because this branch runs only for
	    		 	// units that are not slicer units.
	    		 	du = new DeploymentUnit(deploymentUnit, isSliceDeploymentUnit);
	    		 	
	    		 	DeploymentManifest deploymentManifest = du.getDeploymentManifest();
	    		 	LinkedList manifestList = deploymentManifest.getManifestList();
	    		 	Iterator iter = manifestList.iterator();
	    		 	while(iter.hasNext()){
	    		 		DeploymentManifest.ManifestElement manElement = (DeploymentManifest.ManifestElement)iter.next();
	    		 		if(manElement != null){
	    		 			ArrayList fileActions = manElement.getFileActionNames();
	    		 			if(fileActions!=null && fileActions.size()>0){
	    		 				Iterator iterA = fileActions.iterator();
	    		 				while(iterA.hasNext()){
	    		 					String fileAction = (String)iterA.next();
	    		 					// The log path depends only on the unit name and FileWriter
	    		 					// truncates, so if several elements carry this action, each
	    		 					// later one rewrites the log built by the one before.
	    		 					if(fileAction.equalsIgnoreCase("PreInstallSanityCheck")){
	    		 					//import the instruction file to some location on the disk.
	    		 						
	    		 						String filePath = manElement.getFilePath();
	    		 						String fileName = manElement.getFileName();
	    		 						byte[] data = manElement.getAssociatedContent();
	    		 						if(filePath!= null && fileName != null){
	    		 							// Placeholders in the manifest path are substituted
	    		 							// before the path is joined with the file name.
	    		 							filePath = DeploymentUtil.filePathSubstitution(filePath);
	    		 							// Missing content skips the disk write, but the log
	    		 							// below is still built from this element.
	    		 							if(data != null)
	    		 							DeploymentExtensionHelper.insertFile(filePath+ "/" + fileName, data, true);
	    		 						}
	    		 						//prepare the log file for the user to see instructions.
	    		 						constructSanityCheckLog(deploymentUnitName, deploymentUnitBioRef, deploymentManifest, manElement);
	    		 					
	    		 					}

	    		 				}
	    		 			}
	    		 			
	    		 	
	    		 		}
	    		 	}
	    			
	    		}
	    		
	        }catch(EpiDataException ede){
	        	// Failures while fetching or reading the unit end the check without a log; the
	        	// finally block still cleans up.
	        	return;
	        }catch (EpiException ee) {

	        	return;
	        } finally {
				// bs stays null when getBioService itself failed, so cleanup is skipped in that
				// case.
				if(bs != null){
					bs.cleanup();
				}
				// This runs even when uow is still null, matching the setDeploymentMode call made
				// with the same first argument.
				DeploymentUtil.clearDeploymentMode(null,uow,true);
			} 
	 }
	 
	 /**
	  * Reads the instruction XML and, for each root child named actioninstructions,
	  * propertyinstructions, fileinstructions or specialinstructions (any case), stores a
	  * name-to-message map under the lower-case section name. Other children are ignored, and a
	  * repeated section replaces the earlier one. For example, <actioninstructions><x name="A"
	  * message="M"/></actioninstructions> yields {"actioninstructions": {"A": "M"}}. A null
	  * location yields an empty map.
	  */
	 private static HashMap parseInstructionFile(String instructionFileLocation)throws Exception{
		 HashMap instructionMap = new HashMap();
		 if(instructionFileLocation != null){
			 Document instructionDocument = JDOMUtils.getJdomDoc(new FileInputStream(instructionFileLocation),false);
			 if(instructionDocument != null){
				 Element rootElement = instructionDocument.getRootElement();
				 if(rootElement != null){
					 List childElements = rootElement.getChildren();
					 if(childElements != null && childElements.size() >0){
						 Iterator iter = childElements.iterator();
						 while(iter.hasNext()){
							 Element childElement = (Element)iter.next();
							 if(childElement.getName().equalsIgnoreCase("actioninstructions")){
								 HashMap childMap = parseInstructionElementHelper(childElement, new HashMap());
								 instructionMap.put("actioninstructions", childMap);
							 }else if(childElement.getName().equalsIgnoreCase("propertyinstructions")){
								 HashMap childMap = parseInstructionElementHelper(childElement, new HashMap());
								 instructionMap.put("propertyinstructions", childMap);
							 }else if(childElement.getName().equalsIgnoreCase("fileinstructions")){
								 HashMap childMap = parseInstructionElementHelper(childElement, new HashMap());
								 instructionMap.put("fileinstructions", childMap);
							 }else if(childElement.getName().equalsIgnoreCase("specialinstructions")){
								 HashMap childMap = parseInstructionElementHelper(childElement, new HashMap());
								 instructionMap.put("specialinstructions", childMap);
							 }

						 }
					 }
				 }
			 }
		 }
		
		 return instructionMap;
	 }
	 
	 /**
	  * Adds each child's name and message attributes to the given map and returns that same map.
	  * Child tag names are not checked, children lacking either attribute are skipped, and a
	  * repeated name keeps the last message.
	  */
	 private static HashMap parseInstructionElementHelper(Element childElement,HashMap instructionMap){
		 List namedElements = childElement.getChildren();
		 if(namedElements != null && namedElements.size() >0){
			 Iterator iter = namedElements.iterator();
			 while(iter.hasNext()){
				 Element namedElement = (Element)iter.next();
				 if(namedElement!=null){
					 String name = namedElement.getAttributeValue("name");
					 String message = namedElement.getAttributeValue("message");
					 if(name != null && message != null){
						 instructionMap.put(name, message);
					 }
				 }
			 }
		 }
		 return instructionMap;
		 
	 }
	 
	/**
	 * Writes the sanity check log for the whole manifest, using manElement as the instruction
	 * file. It returns 0 on success and -1 when writing or file creation fails, both logged. A
	 * failure to parse the instruction file is thrown as a DeploymentException instead. Nothing is
	 * written when manElement is null.
	 */
	private static int constructSanityCheckLog(String deploymentUnitName, BioRef deploymentUnitBioRef, DeploymentManifest deploymentManifest, DeploymentManifest.ManifestElement manElement) throws DeploymentException{
		int returnCode = 0;
		HashMap instructionMap = null;
		HashMap actionsInstructionMap = null;
		HashMap propertiesInstructionMap = null;
		HashMap specialInstructionMap = null;
		HashMap fileInstructionMap = null;

		BufferedWriter outStream = null;
		
		// The unit name is substituted into the path template, so each deployment unit gets its
		// own etc/SanityCheckLog.xml.
		String sanityCheckLogsLocation = INSTALL_ROOT + "/" + DeploymentUtil.PatchUtil.substitutePatchDeploymentUnitName("patches/[$PATCH_DU_NAME]/etc/SanityCheckLog.xml", deploymentUnitName);
		if(manElement != null){
			try{
				// Called with null content on the log path before the writer opens that same path.
				DeploymentExtensionHelper.insertFile(sanityCheckLogsLocation, null, true);
				outStream = new BufferedWriter(new FileWriter(sanityCheckLogsLocation));
				
				outStream.write("<?xml version = \"1.0\" encoding = \"UTF-8\"?>");
				outStream.newLine();
				List manifestElements = deploymentManifest.getManifestList();
				// The closing patchcontents tag is written in the finally block, so the root is
				// closed even when an exception stops the body once the writer is open.
				outStream.write("<patchcontents>");
				outStream.newLine();
				// The instruction file is the manifest element that carried PreInstallSanityCheck,
				// read back from its absolute path on disk.
				String instructionFileLocation = manElement.getFileAbsoluteFullPath();
				try{
					instructionMap = parseInstructionFile(instructionFileLocation);
					if(instructionMap != null){
						// A section missing from the instruction file leaves its map null here.
						actionsInstructionMap = (HashMap)instructionMap.get("actioninstructions");
						propertiesInstructionMap = (HashMap)instructionMap.get("propertyinstructions");
						specialInstructionMap = (HashMap)instructionMap.get("specialinstructions");
						fileInstructionMap = (HashMap)instructionMap.get("fileinstructions");
					}
					
				}catch(Exception e){
					throw new DeploymentException("EXP_FAILED_CREATING_INSTRUCTION_MAP","Failed creating an instruction map",e);
				}
				//writing the per-file actions to the sanity check log.
				Iterator iter = manifestElements.iterator();
				while(iter.hasNext()){
					DeploymentManifest.ManifestElement manifestElement = (DeploymentManifest.ManifestElement)iter.next();
					
					String fileFullPath = manifestElement.getFileAbsoluteFullPath();
					String fileRelativePath = manifestElement.getFileFullPath();
					String fileName = manifestElement.getFileName();
					String bioEntryName = manifestElement.getBioElementName();
					
					boolean includeInSanityLogs = true;
					ArrayList targetEnvironments = manifestElement.getTargetEnvironments();
					ArrayList serverEnvironments = manifestElement.getServerEnvironments();
					// The environment filter applies only when target environments are listed; a
					// null or empty list keeps the element.
					if(targetEnvironments!= null && targetEnvironments.size() >0){	
						includeInSanityLogs = DeploymentUtil.checkifTargetedToCurrentEnvironment(targetEnvironments, serverEnvironments);
						
					}
					// The exclude list is rebuilt for each element and matched by exact,
					// case-sensitive file name.
					ArrayList excludeList = getExcludeListOfFiles();
					if(excludeList != null){
						Iterator excludeIter = excludeList.iterator();
						while(excludeIter.hasNext()){
							String excludeFileName = (String)excludeIter.next();
							if(fileName !=null && fileName.equals(excludeFileName)){
								includeInSanityLogs = false;
							}
						}
					}
					// Any element naming a bio entry is dropped from the log, whatever the filters
					// above decided.
					if(bioEntryName != null){
						// load bio elements are left out of the sanity check log
						includeInSanityLogs = false;
					}
					if(includeInSanityLogs){
						boolean isApplicationSpecific = false;
						boolean includeMessage = true;
						boolean isPatchJarSpecific = false;
						ArrayList fileActions = manifestElement.getFileActionNames();
						// An element with no path, no name and no action list gets a single
						// synthetic "Load Bio" action.
						if(fileFullPath == null && fileName == null && fileActions == null){
							//This is the Bio Element.
							
							fileActions = new ArrayList();
							fileActions.add("Load Bio");
							fileRelativePath = bioEntryName;
						}
						if(fileActions != null){
							Iterator iterActions = fileActions.iterator();
							while(iterActions.hasNext()){
								String actionE = (String)iterActions.next();
								// certain actions are not meant for the patch installer
								// like checkinstallproperties, preinstallsanitycheck.
								if(actionE.equalsIgnoreCase("PreInstallSanityCheck") || actionE.equalsIgnoreCase("PostInstallStatusLog") || actionE.equalsIgnoreCase("ZipBackupFiles")|| actionE.equalsIgnoreCase("CheckInstallProperties")){
									includeMessage = false;
								}
								
							}
						}
						if(includeMessage){
							// The Boolean constructor gives true only for "true" in any case; any
							// other value leaves the element not application specific.
							if(manifestElement.getElementActionPropertyValue("ApplicationSpecific") != null){
								isApplicationSpecific = (new Boolean(manifestElement.getElementActionPropertyValue("ApplicationSpecific"))).booleanValue();
							}
							
							// The three special jar names are matched ignoring case.
							if(fileName != null && (fileName.equalsIgnoreCase("patch.jar") || fileName.equalsIgnoreCase("patch1.jar") || fileName.equalsIgnoreCase("patch2.jar"))){
								isPatchJarSpecific = true;
							}
							// One content element is written per action: the loop closes the
							// current element and opens a new one between actions, and the close
							// below ends the last one. With actions A and B this gives two lines;
							// with a null or empty action list it gives a single content element
							// with no attributes.
							outStream.write("<content ");
							
							if(fileActions != null && fileActions.size() > 0){
								Iterator faiter = fileActions.iterator();
								while(faiter.hasNext()){
									String fileAction = (String)faiter.next();
									// Application specific wins over patch jar. In both cases
									// every action is replaced by the same instruction key, so
									// each line for the element carries the same message, typed
									// manual or normal.
									if(isApplicationSpecific){
										
											fileAction = (String)propertiesInstructionMap.get("Application Specific");
											outStream.write(" type = \"manual\" ");
										
									}else if(isPatchJarSpecific){
										fileAction = (String)fileInstructionMap.get("PatchJar");
										outStream.write(" type = \"normal\" ");
									}
									else{
										// Otherwise the action name is mapped through the action
										// instructions; an unmapped action passes a null key to
										// the text lookup.
										fileAction = (actionsInstructionMap.get(fileAction) != null)? (String)actionsInstructionMap.get(fileAction): null;
										
										outStream.write(" type = \"normal\" ");
										
									}
									outStream.write(" filelocation = \"" + XMLUtil.xmlEscape(fileRelativePath) + "\" ");
									outStream.write(" message = \"");
	
									// The key is turned into display text first, then escaped so
									// quotes and markup cannot break the attribute.
									outStream.write(XMLUtil.xmlEscape(getUserUnderstandableString(fileAction)) + "\" ");
									if(faiter.hasNext()){
										outStream.write(" />");
										outStream.newLine();
										outStream.write("<content ");
									}
								}
							}
							outStream.write(" />");
							outStream.newLine();
						}
						
					}
				}
				// Keys are read from a HashMap, so the order of the special entries in the log is
				// not fixed.
				if(specialInstructionMap!= null && specialInstructionMap.size() >0){
					Iterator iter1 = specialInstructionMap.keySet().iterator();
					while(iter1.hasNext()){
						// The value serves both as the selector for the cases below and as the
						// text key for the message.
						String action = (String)specialInstructionMap.get(iter1.next());
						boolean showMessage = true;
						// The commit message is shown only in an environment named MASTER (any
						// case); if the lookup throws, the error is logged and the message is
						// still shown.
						if(action.equalsIgnoreCase("CommitPatch")){
							try{
								String currentEnvironment = Metadata.getInstance().getCurrentEnvironment();
								if(!currentEnvironment.equalsIgnoreCase("MASTER")){
									showMessage = false;
								}
							}catch(EpiException ee){
								_log.error(ee);
							}
							
						}else if(action.equalsIgnoreCase("SeperateAppandWebServer")){
							// The message is hidden only when both system properties are set and
							// equal ignoring case; a missing property keeps it.
							String appServerName = System.getProperty("app.server");
							String webServerName  = System.getProperty("web.server");
							if(appServerName != null && webServerName != null){
								if(appServerName.equalsIgnoreCase(webServerName)){
									showMessage  = false;
								}
							}
						}
						if(showMessage){
							outStream.write("<content ");
							outStream.write(" type = \"special\" ");
							// Special entries have no file, so the literal text null is written as
							// the location.
							outStream.write(" filelocation = \""+"null"+"\" ");
							outStream.write(" message = \"");
							outStream.write(XMLUtil.xmlEscape(getUserUnderstandableString(action)) + "\" ");
							outStream.write(" />");
							outStream.newLine();
						}
					}
				}
				
				//write the state
				outStream.write("<state>");
				outStream.newLine();
				outStream.write("<deploymentunitbioid>");
				outStream.write(deploymentUnitBioRef.getBioRefString());
				outStream.write("</deploymentunitbioid>");
				outStream.newLine();
				
				outStream.write("</state>");
				outStream.newLine();
				
			}catch(IOException ioe){
				// Write failures are logged rather than thrown, and are reported through the -1
				// return code.
				_log.error("EXP_FAILED_WRITING_TO_THE_SANITY_CHECK_LOG","Failed writing to the sanity check log",ioe);
				returnCode = -1;
			}catch(DeploymentExtensionException dee){
				_log.error(dee);
				returnCode = -1;
			}
			finally{
				// Closing the root, flushing and closing run even after a write failure; any
				// IOException here is dropped.
				try{			
					if(outStream != null){
						outStream.write("</patchcontents>");
						outStream.flush();
						outStream.close();
					}
				}catch(IOException ioe){
					
				}
				
			}
		}
		return returnCode;
	 }
	
	 /**
	  * Reads -sourceversion and -destversion (any case), each followed by its value; other
	  * arguments are ignored. If neither is given, usage is printed and the process exits; one
	  * alone is enough to continue.
	  */
	 public static void main(String[] args){
		 	String deploymentUnitLocation = null;
		 	BioRef deploymentUnitBioRef = null;
		 	String sourceVersion = null;
			String destVersion = null;
		 	byte[] deploymentUnit = null;
			if(args != null && args.length > 0){
				for(int i=0;i<args.length;i++){
					if(args[i].equalsIgnoreCase("-sourceversion")){
						i++;
						sourceVersion = args[i];
					}else if(args[i].equalsIgnoreCase("-destversion")){
						i++;
						destVersion = args[i];
					}
		        }
			}
			if(sourceVersion == null && destVersion == null){
				displayUsage();
			}
			try{
				// The patch installer map is built before the unit location is looked up; a
				// failure here is only logged and the run continues.
				DeploymentUtil.PatchUtil.createPatchInstallerMap();
				
			}catch(DeploymentException de){
				_log.error(de);
			}
		 	// A null location ends the run without importing anything.
		 	deploymentUnitLocation = DeploymentUtil.PatchUtil.getDULocation(sourceVersion,destVersion);
		 	if(deploymentUnitLocation!=null){
				File f= null;
				try{				
					f=new File(deploymentUnitLocation);
					FileInputStream fis=new FileInputStream(f);
					// The buffer is sized from the file length and filled by a single read call.
					deploymentUnit=new byte[(int)f.length()];
					fis.read(deploymentUnit);
					fis.close();
				} catch(IOException ioe){
					_log.error("EXP_RETRVING_THE_DEPLOYMENT_UNIT_FROM_FILE_PATH","Failed retriving deployment unit from file path {0}",ioe, new Object [] {f});
				}
				try{
					AdminService instance = AdminServiceBean.getInstance();
					// The deployment metadata cache is loaded before the unit is saved and
					// applied.
					instance.loadDeploymentMetadataCache();
					// The returned bio reference points at the stored unit, and doSanityCheck
					// fetches the unit again through it.
					deploymentUnitBioRef = AdminServiceBean.getInstance().saveAndApplyDeploymentNoServer(deploymentUnit);
					doSanityCheck(deploymentUnitBioRef);	
				}catch(DeploymentException de){
					_log.error(de);
				}

		 	}
		 
	 }
	 /**
	  * Prints the command line options and ends the process with exit status 2, so it never
	  * returns to its caller.
	  */
	 public static void displayUsage(){
			System.out.println("");
			System.out.println("Command Line :");
			System.out.println("=============");
			System.out.println("patch_importandsanitycheck ");
			System.out.println("-sourceversion <sourceversion>  -destversion <destversion>");
			System.out.println("");
			System.out.println("Options :");
			System.out.println("========");
			System.out.println("-sourceversion   The current platform version before the patch is applied ( i.e. 6.5.2.0 ) ");	
			System.out.println("-destversion   The resulting platform version after the patch is applied ( i.e. 6.5.2.1 ) ");
			System.out.println("");
			System.exit(2);		
			
		}
	 
	 static {
		 	// Runs once when the class loads, before any lookup uses the map; keys match the text
		 	// ids that the instruction file messages refer to.
		 	stringDisplayMap.put("TXT_INSERT_FILE_MSG","This file will be backedup up to '[$install_root]/patches/[$deployment_unit_name]/backup' directory before being replaced.");
		 	stringDisplayMap.put("TXT_DELETE_FILE_MSG","This file will be backedup up to '[$install_root]/patches/[$deployment_unit_name]/backup'  before being being deleted.");
			stringDisplayMap.put("TXT_INSERT_ARCHIVE_ELEMENT_MSG","This file will be updated into the parent after backing up the parent to '[$install_root]/patches/[$deployment_unit_name]/backup' directory.");
			stringDisplayMap.put("TXT_DELETE_ARCHIVE_ELEMENT_MSG","This file will be deleted from  the parent after backing up the parent to '[$install_root]/patches/[$deployment_unit_name]/backup' directory.");
			stringDisplayMap.put("TXT_UPDATE_WEB_APP_MSG","This file will be updated in the web application and the war will be generated and deployed.");
			stringDisplayMap.put("TXT_DELETE_WEB_APP_MSG","This file will be deleted from the web application and the war will be generated and deployed.");
			stringDisplayMap.put("TXT_EXECUTE_MODULE_MSG","This module will be backed up to '[$install_root]/patches/[$deployment_unit_name]/backup' before being replaced and being loaded. ");
			stringDisplayMap.put("TXT_EXECUTE_SCRIPT_MSG","This script will be executed but this process is very critical, please backup your meta and operational databases.");
			stringDisplayMap.put("TXT_EXECUTE_METADATA_SQL_MSG", "This script will be executed on your meta database, but this process is very critical, please backup your meta databases.");
			stringDisplayMap.put("TXT_EXECUTE_OPERATIONAL_DATA_SQL_MSG", "This script will be executed on your operational database, but this process is very critical, please backup your operational databases.");
			stringDisplayMap.put("TXT_UPDATE_ARCHIVE_MSG", "This file will be backedup up to '[$install_root]/patches/[$deployment_unit_name]/backup' directory before being updated. ");
			stringDisplayMap.put("TXT_UPDATE_DEPLOYMENT_METADATA_MSG", "Metdata will be reloaded after loading up the deployment metadata.");
			stringDisplayMap.put("TXT_MODIFY_CONFIGURATION_FILES_MSG", "One or more of these following files may be modified : installer.properties, installer_[server].properties, config.xml, deployment_config.xml. If they are modified the original file will be backed up in '[$install_root]/patches/[$deployment_unit_name]/backup' directory.");
			stringDisplayMap.put("TXT_REPLACE_DIRECTORY_MSG", "This directory will be backedup up to '[$install_root]/patches/[$deployment_unit_name]/backup' directory before being replaced.");
			stringDisplayMap.put("TXT_LOAD_BIO_MSG", "Bio instance will be loaded in the metadata or operational data, based on the datasource associated with the bio.");
			stringDisplayMap.put("TXT_APPLICATION_SPECIFIC_MSG", "This file is an application specific file which will be copied to '[$install_root]/patches/[deployment_unit_name]/applicationspecific' directory, you need to manually do the needful to apply the file.");
			stringDisplayMap.put("TXT_PATCH_JAR_MSG", "Patch.jar or patch1.jar or patch2.jar are very special file, check if  you have customized it, if yes, to be safe please manually backup the same to a safe location and migrate the changes back after application of the patch. How ever the patch installer will be backup the file to  '[$install_root]/patches/[$deployment_unit_name]/backup' directory. ");
			stringDisplayMap.put("TXT_BACKUP_DATABASE", "Before running the patch installer make sure you have backed up your meta and operational database.");
			stringDisplayMap.put("TXT_THE_SANITY_CHECK_FILE_IS_LOCATED_HERE", "This sanity check log file is location is  '[$install_root]/patches/[$deployment_unit_name]/etc/sanitychecklog.xml'");
			stringDisplayMap.put("TXT_THE_STATUS_LOG_FILE_IS_LOCATED_HERE", "This status log file is location is  '[$install_root]/patches/[$deployment_unit_name]/etc/patchstatuslog.xml'");
			stringDisplayMap.put("TXT_CLUSTER_MSG", "If the patch is being applied in a cluster, make sure all nodes are stopped in the cluster. After running the patch installer on one node, copy the 'shared/lib/deployment.jar' from the machine where the patch installer was run to all other nodes, then run the following command: ApplyDeployment [with no arguments] on all other nodes");
			stringDisplayMap.put("TXT_SEPERATE_WEB_APP_SERVER_MSG", "If the application server and the webserver are installed on different boxes please copy the static content from the application server machine to the web server machine.");
			// This text is split over concatenated literals but stored as one string.
			stringDisplayMap.put("TXT_BACKUP_FILE_ZIP_MSG", "The backup zip file is located at   '[$install_root]/patches/[$deployment_unit_name]/backup.zip' directory. If the patch install fails unzip it under the root ( ie ..\\epiphany\\). " +
					"If you have modules make sure you have loaded the modules again. Run servicegen, admindeploy(in case of websphere), clear you caches (in case of weblogic), makejsp. ");
			stringDisplayMap.put("TXT_PROPOGATE_PATCH_TO_MOBILE_MSG","As this is an master environment the patch need to be  committed on the master, using the admin console for it to be propogated to the " +
					"mobile environments. In order to propogate your customization to the mobile follow the following steps: \n" +
					"1) Create a new Deployment unit will all the customization included in them \n" +
					" 2) Import / Apply / commit on the Master Server \n" +
					" 3) During the subsequent sync or a slice created post commit the changes will be propogated to the mobile client."); 
	 
	 }
	 
	/**
	 * Sets the global text lookup helper on StringDisplay on every call, then looks up the key in
	 * the US locale. The map's default text is passed along, which is null for a key the map does
	 * not hold.
	 */
	private static String getUserUnderstandableString(String fileAction){
		Locale defaultLocale = Locale.US;
		//special step to set the text lookup helper.
		StringDisplay.setTextLookupHelper(new MetadataTextLookup(Metadata.getInstance()));
		return StringDisplay.getText(defaultLocale,fileAction,(String)stringDisplayMap.get(fileAction));
	}
	
	/**
	 * Returns a new list on each call with five fixed file names that are never written to the
	 * sanity check log.
	 */
	public static ArrayList getExcludeListOfFiles(){
		ArrayList al = new ArrayList();
		al.add("StartMobileServer.bat");
		al.add("dupatch.jar");
		al.add("deployment.jar");
		al.add("BootstrapMobileDeploymentCode.bat");
		al.add("jsps.jar");
		return al;
	}
}
