/*
 * Command-line tool that writes a patch's PatchStatusLog.xml after installation. main reads
 * -destversion and -deploymentname, resolves the deployment unit's BioRef string from the
 * deployment name, and hands it to createPostInstallStatusLog, which fetches the unit record and
 * its 'Apply While Server Stopped' export log through one UnitOfWork. writePostInstallStatusLog
 * then merges two sources: the entries of the patch's SanityCheckLog.xml and a map from element
 * name to status built from that log's detail records. It writes one content element per sanity
 * entry plus an overall status on the root. The BioService is cleaned up when the work ends,
 * whether or not it failed.
 */
package com.quaretec.shr.eai.admin.tools.patch;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.extensions.imports.patch.PatchConstants;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class PostInstallStatusLog extends PatchConstants {
	static Class deploymentExportExtensionBaseClass;
	/**
	 * The logger category is taken from a class loaded by name rather than from this class; the
	 * null check caches it in the shared static field, and a missing class surfaces as
	 * NoClassDefFoundError while this class initializes.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(deploymentExportExtensionBaseClass == null ? (deploymentExportExtensionBaseClass = loadClass("com.quaretec.shr.eai.admin.extensions.DeploymentExportExtensionBase")) : deploymentExportExtensionBaseClass);

	public static void main(String[] args) {
		String destVersion = null;
		String deploymentName = null;
		// Each flag takes the following argument as its value; flags match case-insensitively and
		// unrecognised arguments are skipped.
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-destversion")) {
					i++;
					destVersion = args[i];
				} else if (args[i].equalsIgnoreCase("-deploymentname")) {
					i++;
					deploymentName = args[i];
				}

			}
		}

		// displayUsage ends with System.exit(2), so with either flag missing the lookup below
		// never runs.
		if (destVersion == null || deploymentName == null) {
			displayUsage();
		}

		//		look up the deployment unit by its name
		String deploymentUnitBioRefAsString = DeploymentUtil.PatchUtil.getDeploymentUnitBioRefFromState(deploymentName);

		//		write the post install status log
		createPostInstallStatusLog(deploymentUnitBioRefAsString);

	}

	/**
	 * displayUsage.
	 * Prints the command line usage and exits.
	 */
	public static void displayUsage() {
		System.out.println("");
		System.out.println("Command Line :");
		System.out.println("=============");
		System.out.println("patch_statuslog ");
		System.out.println("-destversion <destversion>");
		System.out.println("-deploymentname <deploymentunitname>");
		System.out.println("");
		System.out.println("Options :");
		System.out.println("========");
		System.out.println("-destversion   The resulting platform version after the patch is applied ( i.e. 6.5.2.1 ) ");
		System.out.println("-deploymentname   The deployment unit name associted with the patch (e.g. Patch_DU_6510_6511) ");
		System.out.println("");
		System.exit(2);
	}

	/**
	 * createPostInstallStatusLog.
	 * 
	 * @param deploymentUnitBioRefAsString String
	 */
	private static void createPostInstallStatusLog(String deploymentUnitBioRefAsString) {

		BioService bs = null;
		UnitOfWork uow = null;

		bs = DeploymentUtil.getBioService();
		uow = DeploymentUtil.getUOW(bs);

		try {
			// A null at any step of the chain (ref string, parsed ref, fetched record) ends the
			// method with nothing written and nothing saved.
			if (deploymentUnitBioRefAsString != null) {
				BioRef deploymentUnitBioRef = BioRef.createBioRefFromString(deploymentUnitBioRefAsString);
				if (deploymentUnitBioRef != null) {
					// Fetching the deployment record
					Bio deploymentUnitBio = uow.fetchBio(deploymentUnitBioRef);

					if (deploymentUnitBio != null) {
						// The unit name selects the patches/<name>/etc directory that both the
						// sanity log and the status log live in.
						String deploymentUnitName = (String) deploymentUnitBio.get("deployment_name");
						// Get the deployment server record
						Bio deploymentServerBio = DeploymentUtil.getDeploymentServerIfExistsInDB(uow, deploymentUnitBio);
						// Get the related deployment log bio
						Bio applyLogBio = getDeploymentLogBio(deploymentUnitBio);
						// save runs once the file step returns, whether it returned 0 or -1.
						writePostInstallStatusLog(deploymentServerBio, applyLogBio, deploymentUnitName);
						uow.save();
					}
				}
			}
		} catch (Exception ioe) {
			// Any exception from the fetch, the lookups or save is logged here and not rethrown,
			// and the finally still cleans up the BioService.
			_log.error("EXP_FAILED_WRITING_POST_INSTALL_STATUS_LOG", "Failed writing the post install status log", ioe);
			return;
		} finally {
			if (bs != null) bs.cleanup();
		}
	}

	/**
	 * getDeploymentLogBio
	 * gets the Bio of entity export_log of type apply 
	 * @param deploymentUnitBio Bio
	 * @return Bio 
	 */
	private static Bio getDeploymentLogBio(Bio deploymentUnitBio) throws Exception {
		Bio applyDeploymentLog = null;
		String deploymentUnitName = null;

		if (deploymentUnitBio != null) {
			deploymentUnitName = deploymentUnitBio.getString("deployment_name");

			// Export logs are reached through the relation from the unit; the filter keeps those
			// whose log_type_lkp_txt is 'Apply While Server Stopped', the first match is returned,
			// and null is returned when none match.
			BioCollection deploymentLogs = (BioCollection) deploymentUnitBio.get("e_export_log__e_deployment_unit_id");
			BioCollection applyDeploymentLogs = deploymentLogs.filter(new Query("e_export_log", "e_export_log.log_type_lkp_txt='Apply While Server Stopped'", null));
			if (applyDeploymentLogs != null && applyDeploymentLogs.size() > 0) {
				applyDeploymentLog = applyDeploymentLogs.elementAt(0);
			}

		}
		return applyDeploymentLog;
	}

	/**
	 * writePostInstallStatusLog.
	 * 
	 * @param deploymentServerBio Bio 
	 * @param applyLogBio Bio
	 * @param deploymentUnitName String
	 * @return int 0 on success, -1 on failure
	 */
	private static int writePostInstallStatusLog(Bio deploymentServerBio, Bio applyLogBio, String deploymentUnitName) {

		ArrayList sanityCheckList = new ArrayList();
		HashMap logStatusMap = new HashMap();

		//		retrieve sanity check log contents		
		String sanityCheckLogsLocation = new StringBuffer().append(INSTALL_ROOT).append("/").append(DeploymentUtil.PatchUtil.substitutePatchDeploymentUnitName("patches/[$PATCH_DU_NAME]/etc/SanityCheckLog.xml", deploymentUnitName)).toString();

		BufferedWriter outStream = null;
		try {
			if (sanityCheckLogsLocation != null) {
				Document sanityCheckLogsDocument = JDOMUtils.getJdomDoc(new FileInputStream(sanityCheckLogsLocation), false);
				if (sanityCheckLogsDocument != null) {
					Element rootElement = sanityCheckLogsDocument.getRootElement();
					if (rootElement != null) {
						// Every direct child of the root is read as one entry through its
						// filelocation, type and message attributes; the child's element name is
						// not checked.
						List contentElements = rootElement.getChildren();
						if (contentElements != null && contentElements.size() > 0) {
							Iterator iter = contentElements.iterator();
							while (iter.hasNext()) {
								Element contentElement = (Element) iter.next();
								if (contentElement != null) {
									// Each entry gets its own one-key map, so a filelocation that
									// repeats stays as separate list items instead of overwriting;
									// entries lacking message or filelocation are dropped.
									HashMap fileMessageMap = new HashMap();
									String fileLocation = contentElement.getAttributeValue("filelocation");
									String type = contentElement.getAttributeValue("type");
									String message = contentElement.getAttributeValue("message");
									fileMessageMap.put(fileLocation, new SanityCheckLogMapVO(type, message));
									if (message != null && fileLocation != null) sanityCheckList.add(fileMessageMap);
								}
							}
						}
					}
				}
			}
		} catch (FileNotFoundException fnfe) {
			// A missing sanity log leaves the list empty and processing continues, so the status
			// file is still written with only its root element and overall status.
			_log.error("EXP_SANITY_CHECK_LOG_FILE_NOT_FOUND", "Sanity check log file {0}  not found. ", fnfe, new Object[] { sanityCheckLogsLocation });
		}

		//		set the patch state based on the existence of "Failure" status message
		// The patch is marked Failed if the apply log details cannot be read or any has status
		// "Failure", compared case-insensitively. With no apply log or no details, the patch is Success.
		boolean isPatchSuccessful = constructionLogStatusList(logStatusMap, applyLogBio);
		// Statuses are never null here, because constructionLogStatusList stores only pairs with a
		// non-null status.
		if (logStatusMap != null && logStatusMap.size() > 0) {
			String key, status;
			Iterator iter = logStatusMap.keySet().iterator();
			while (iter.hasNext()) {
				key = (String) iter.next();
				if (key != null) {
					status = (String) logStatusMap.get(key);
					if (status.equalsIgnoreCase("Failure")) isPatchSuccessful = false;
				}
			}

		}

		// Written next to the sanity log in the same etc directory; FileWriter replaces any
		// existing content of the file.
		String statusLogLocation = new StringBuffer().append(INSTALL_ROOT).append("/").append(DeploymentUtil.PatchUtil.substitutePatchDeploymentUnitName("patches/[$PATCH_DU_NAME]/etc/PatchStatusLog.xml", deploymentUnitName)).toString();

		//		write to the log
		try {
			DeploymentExtensionHelper.insertFile(statusLogLocation, null, true);
			outStream = new BufferedWriter(new FileWriter(statusLogLocation));

			outStream.write("<?xml version = \"1.0\" encoding = \"UTF-8\"?>");
			outStream.newLine();

			outStream.write("<patchcontents");
			outStream.write(" status=\"");
			outStream.write(isPatchSuccessful?"Success":"Failed");
			outStream.write("\" >");
			outStream.newLine();

			if (sanityCheckList != null && sanityCheckList.size() > 0) {

				Iterator iter = sanityCheckList.iterator();
				while (iter.hasNext()) {

					HashMap fileMessageMap = (HashMap) iter.next();
					if (fileMessageMap != null) {
						Iterator iterFileMessage = fileMessageMap.keySet().iterator();

						while (iterFileMessage.hasNext()) {
							String fileLocation = (String) iterFileMessage.next();
							// These defaults are used only when no value object is found for the
							// key.
							String message = "no message";
							String type = "no type";

							SanityCheckLogMapVO sanityCheckLogVO = fileLocation != null?(SanityCheckLogMapVO) fileMessageMap.get(fileLocation):null;
							if (sanityCheckLogVO != null) {
								message = sanityCheckLogVO.message;
								type = sanityCheckLogVO.type;
							}
							// The sanity log's file location goes through filePathSubstitution so
							// it can match the element_name keys from the apply log details, and
							// no match yields 'Failed'. Example: a 'special' entry with no detail
							// record is written as Success, while an entry of any other type with
							// no record is written as Failed.
							String status = (String) logStatusMap.get(DeploymentUtil.filePathSubstitution(fileLocation));
							String finalStatus = status != null?status:"Failed";
							if ("special".equalsIgnoreCase(type)) {
								finalStatus = "Success";
							}
							// Attribute values from the sanity log are XML-escaped; finalStatus is
							// written as is.
							if (fileLocation != null && message != null && finalStatus != null) outStream.write(new StringBuffer().append("<content type=\"").append(XMLUtil.xmlEscape(type)).append("\" filelocation=\"").append(XMLUtil.xmlEscape(fileLocation)).append("\" message=\"").append(XMLUtil.xmlEscape(message)).append("\"  status=\"").append(finalStatus).append("\"  />").toString());
							outStream.newLine();

						}
					}
				}
			}

		} catch (IOException ioe) {
			_log.error("EXP_FAILED_WRITING_TO_THE_STATUS_LOG", "Failed writing to the status logs", ioe);
			return -1;
		} catch (DeploymentExtensionException dee) {
			_log.error(dee);
			return -1;
		} finally {
			// The closing tag is written here so the document is closed both after a full write
			// and after an IOException part way through; if the writer never opened nothing is
			// written, and an error while closing is ignored.
			try {
				if (outStream != null) {
					outStream.write("</patchcontents>");
					outStream.flush();
					outStream.close();
				}
			} catch (IOException ioe) {
			}
		}

		return 0;
	}

	/**
	 * constructionLogStatusList
	 * Generate a map of filelocation vs status for the messages in the post install status log
	 * @param logStatusMap HashMap
	 * @param applyLogBio Bio
	 * @return boolean false when the apply log details cannot be read
	 */

	private static boolean constructionLogStatusList(HashMap logStatusMap, Bio applyLogBio) {

		try {
			// With no apply log the map stays empty and true is returned, so the root status
			// becomes Success and every non-special entry is written as Failed.
			if (applyLogBio != null) {
				BioCollection logDetailCollection = applyLogBio.getBioCollection("e_export_log_details");
				// Details are sorted by create_date ascending so that, for an element_name logged
				// more than once, the latest status overwrites earlier ones: Failure then Success
				// for the same element leaves Success in the map.
				logDetailCollection = logDetailCollection.filter(new Query("e_export_log_details", null, "e_export_log_details.create_date ASC"));
				if (logDetailCollection != null && logDetailCollection.size() > 0) {

					for (int i = 0; i < logDetailCollection.size(); i++) {
						Bio logDetail = logDetailCollection.elementAt(i);
						String fileLocation = logDetail.getString("element_name");
						String status = logDetail.getString("status");
						if (fileLocation != null && status != null) logStatusMap.put(fileLocation, status);
					}
				}
			}
		} catch (EpiDataException ede) {
			// A data error keeps whatever was mapped so far and reports false, which marks the
			// whole patch Failed.
			_log.error(ede);
			return false;
		}
		return true;
	}

	/**
	 * loadClass
	 * dynamically load a class 
	 * @param className
	 * @return Class 
	 */
	static Class loadClass(String className) {
		try {
			// ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so handlers
			// that catch Exception do not intercept it.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 *<code>SanityCheckLogMapVO</code> holds the type and message of a sanity check log entry.
	 */
	public static class SanityCheckLogMapVO {
		/**
		 * Both values are copied straight from the sanity log attributes; message is non-null for
		 * any instance that is added to the list.
		 */
		public String type = null;
		public String message = null;

		public SanityCheckLogMapVO(String type, String message) {
			this.type = type;
			this.message = message;
		}
	}
}
