/*
 * Checks the outcome of an admin deployment test step against a named action and writes pass/fail
 * lines to a PrintStream. A constructor fixes the action, the paths (each put through
 * DeploymentUtil.filePathSubstitution) and the comparison flags; the caller then invokes check
 * methods, most of which act only when the stored action matches their own name, ignoring case.
 * Jar checks match entry names case-insensitively. The export actions first produce a deployment
 * jar at filelocation, then compare it with importedDuJar as the golden jar. Only isValidAction
 * asserts; every other check reports failures as text lines.
 */
package com.quaretec.shr.eai.admin.test.resultverifiers;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.tools.ExportDeployment;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;
import java.util.zip.GZIPOutputStream;

import junit.framework.Assert;

public class ActionVerifier {

	/**
	 * Receives every result and report line; the export methods print their progress banners to
	 * System.out instead.
	 */
	PrintStream outStreamWriter = null;

	/**
	 * Path of the imported deployment jar; the export checks use it as the golden jar for the
	 * freshly exported file.
	 */
	String importedDuJar = null;

	/**
	 * Name of the unit to export; both export methods print a failure when it is null.
	 */
	String deploymentName = null;

	/**
	 * Action name, compared ignoring case, that decides which check methods act; isValidAction
	 * lists the accepted values.
	 */
	String action = null;

	/**
	 * File under test: checked for existence, compared with the golden file, used as the older
	 * file for timestamps, and the target the export actions write to.
	 */
	String filelocation = null;

	/**
	 * Used only by the timestamp check, as the file expected to be newer.
	 */
	String filelocation2 = null;

	String goldfilelocation = null;

	/**
	 * For golden jar checks compares entry counts, for DU jar checks each matched entry's size,
	 * for plain files byte lengths.
	 */
	boolean compareSize = false;

	/**
	 * Turns on the entry-by-entry name matching in the jar comparisons.
	 */
	boolean compareContent = false;

	String name = null;

	// meta_app_module name
	String moduleName = null;

	/**
	 * Fixed markers printed as, or ahead of, result lines to flag pass and fail.
	 */
	private static String msgSuccessful = "############ successful"; //$NON-NLS-1$

	private static String msgFailed = "############ failed"; //$NON-NLS-1$

	/**
	 * For file, jar, export and timestamp actions; a null path skips substitution and stays null,
	 * so the later checks report or skip it. moduleName stays null here.
	 */
	public ActionVerifier(PrintStream outStreamWriter, String importedDuJar,
			String deploymentName, String action, String filelocation,
			String filelocation2, String goldfilelocation,
			boolean compareSize, boolean compareContent) {
		this.outStreamWriter = outStreamWriter;
		this.importedDuJar = importedDuJar;
		this.deploymentName = deploymentName;

		this.action = action;
		this.compareSize = compareSize;

		this.compareContent = compareContent;
		if (filelocation != null)
			this.filelocation = DeploymentUtil
					.filePathSubstitution(filelocation);
		if (filelocation2 != null) {
			this.filelocation2 = DeploymentUtil
					.filePathSubstitution(filelocation2);
		}
		
		if (goldfilelocation != null)
			this.goldfilelocation = DeploymentUtil
					.filePathSubstitution(goldfilelocation);

	}

	/**
	 * For the ModuleExists action; all paths stay null and both comparison flags stay false.
	 */
	public ActionVerifier(PrintStream outStreamWriter, String action,String moduleName) {
		this.outStreamWriter = outStreamWriter;
		this.action = action;
		this.moduleName = moduleName;
	}

	/**
	 * A null action passes with no assertion. Any other value must equal a listed name ignoring
	 * case, e.g. "goldenfile" passes and "GoldFile" fails; the failure line is printed before the
	 * assertion throws, so it reaches the report even though the test stops.
	 */
	public void isValidAction() {
		if (action != null) {

			boolean validAction = (action.equalsIgnoreCase("FileExists")
					|| action.equalsIgnoreCase("FileNotExists")
					|| action.equalsIgnoreCase("GoldenJarFile")
					|| action.equalsIgnoreCase("GoldenDUJarFile")
					|| action.equalsIgnoreCase("GoldenFile")
					|| action.equalsIgnoreCase("ExportDU")
					|| action.equalsIgnoreCase("ExportDUStopped")
					|| action.equalsIgnoreCase("ExportDUStarted")
                    || action.equalsIgnoreCase("timestamp")
					|| action.equalsIgnoreCase("ModuleExists"));
			String msg = "Imported File Name : " + filelocation;
			if (!validAction)
				outStreamWriter.println(msg + "  Invalid action: " + action
						+ " " + msgFailed);
			Assert.assertTrue("ERROR: Test failure-  Invalid action " + action,
					validAction);
		}
	}

	/**
	 * Only checks that filelocation exists, and only for action FileExists; any other non-null
	 * action leaves the report untouched.
	 */
	public void insertFile() {
		if (action == null) {
			outStreamWriter
					.println(msgFailed + " ** action is null **");
			return;
		}
		if (action.equalsIgnoreCase("FileExists")) {
			if (filelocation == null) {
				outStreamWriter.println(msgFailed + " **  " + "FileExists"
						+ " filelocation is null **");
				return;
			}
			File tempFile = new File(filelocation);
			if (tempFile == null || !tempFile.exists())
				outStreamWriter.println(msgFailed);
			else
				outStreamWriter.println(msgSuccessful);
		}
	}

	/**
	 * Counterpart of insertFile for action FileNotExists: success means filelocation is absent
	 * from disk.
	 */
	public void deleteFile() {
		if (action == null) {
			outStreamWriter
					.println(msgFailed + " ** action is null **");
			return;
		}
		if (action.equalsIgnoreCase("FileNotExists")) {
			if (filelocation == null) {
				outStreamWriter.println(msgFailed + " **  " + "FileNotExists"
						+ " filelocation is null **");
				return;
			}
			File tempFile = new File(filelocation);
			if (tempFile == null || tempFile.exists())
				outStreamWriter.println(msgFailed);
			else
				outStreamWriter.println(msgSuccessful);
		}
	}

	public void compareWithGoldenJarFile() {
		compareWithGoldenJarFile(action, "GoldenJarFile", goldfilelocation);
	}

	/**
	 * Each entry of the current jar is looked up in the golden jar by name, so golden entries with
	 * no counterpart go unreported. With compareSize, JarFile.size() compares entry counts, e.g. 3
	 * against 4 prints a failure. The trailing blank line is printed whenever the action matches,
	 * even when a path is null or empty and nothing was compared.
	 */
	public void compareWithGoldenJarFile(String action, String actionValue,
			String goldfilelocation) {
		if (action != null && action.equalsIgnoreCase(actionValue)) {
			if (filelocation != null && goldfilelocation != null
					&& !filelocation.equalsIgnoreCase("")
					&& !goldfilelocation.equalsIgnoreCase("")) {
				JarFile currentJar = null;
				JarFile goldenJar = null;

				try {
					currentJar = JarUtil.getJarFile(filelocation);
				} catch (IOException e) {
					outStreamWriter.println(msgFailed);
					e.printStackTrace(outStreamWriter);
					return;
				}

				try {
					goldenJar = JarUtil.getJarFile(goldfilelocation);
				} catch (IOException e) {
					outStreamWriter.println(msgFailed);
					e.printStackTrace(outStreamWriter);
					return;
				}

				if (currentJar == null || goldenJar == null) {
					outStreamWriter.println(msgFailed);
					outStreamWriter
							.println("ERROR: Test failure-  The Imported Deployment unit is Null");
					return;
				}

				// Comparing Size
				if (compareSize) {
					if (currentJar.size() == goldenJar.size())
						outStreamWriter
								.println("COMPARING SIZE     :  Successful ");
					else {
						outStreamWriter.println(msgFailed);
						outStreamWriter
								.println("COMPARING SIZE     :  Failed ");
					}

				}

				// Comparing Content
				if (compareContent) {
					outStreamWriter.println("COMPARING CONTENT  :");
					Enumeration currentEnum = currentJar.entries();
					// The golden jar's entries are enumerated anew for each current entry, giving
					// current × golden comparisons; every match, including names that differ only
					// in case, prints its own success line.
					while (currentEnum.hasMoreElements()) {
						JarEntry currentEntry = (JarEntry) currentEnum
								.nextElement();

						if (currentEntry != null) {
							boolean success = false;
							Enumeration goldenEnum = goldenJar.entries();
							while (goldenEnum.hasMoreElements()) {
								JarEntry goldenEntry = (JarEntry) goldenEnum
										.nextElement();
								if (currentEntry.getName().equalsIgnoreCase(
										goldenEntry.getName())) {
									success = true;
									outStreamWriter.println("Element   "
											+ currentEntry.getName()
											+ " exists in the Imported Jar  :  Successful ");
								}
							}

							if (!success) {
								outStreamWriter.println("Element   "
										+ currentEntry.getName()
										+ " does on exist in the Imported Jar  :  Failed ");
							}
						}
					}

				}

			}
			outStreamWriter.println(" ");
		}
	}

	public void compareDUGoldenJarFile() {
		compareDUGoldenJarFile(action, "GoldenDUJarFile", goldfilelocation);
	}

	/**
	 * Walks the golden jar and looks each entry up in the current jar, so entries missing from the
	 * export are reported; sizes are compared per matched entry, and all of it runs only when
	 * compareContent is set. actionValue lets the export methods reuse this check under their own
	 * action names.
	 */
	public void compareDUGoldenJarFile(String action, String actionValue,
			String goldfilelocation) {
		if (action != null && action.equalsIgnoreCase(actionValue)) {
			if (filelocation != null && goldfilelocation != null
					&& !filelocation.equalsIgnoreCase("")
					&& !goldfilelocation.equalsIgnoreCase("")) {
				JarFile currentJar = null;
				JarFile goldenJar = null;

				try {
					currentJar = JarUtil.getJarFile(filelocation);
				} catch (IOException e) {
					outStreamWriter.println(msgFailed);
					e.printStackTrace(outStreamWriter);
					return;
				}

				try {
					goldenJar = JarUtil.getJarFile(goldfilelocation);
				} catch (IOException e) {
					outStreamWriter.println(msgFailed);
					e.printStackTrace(outStreamWriter);
					return;
				}

				if (currentJar == null || goldenJar == null) {
					outStreamWriter.println(msgFailed);
					outStreamWriter
							.println("ERROR: Test failure-  The Imported Deployment unit is Null");
					return;
				}

				// Comparing Content
				if (compareContent) {
					outStreamWriter.println("COMPARING CONTENT  :");
					Enumeration goldenEnum = goldenJar.entries();
					while (goldenEnum.hasMoreElements()) {
						JarEntry goldenEntry = (JarEntry) goldenEnum
								.nextElement();

						if (goldenEntry != null) {
							boolean success = false;
							Enumeration currentEnum = currentJar.entries();
							while (currentEnum.hasMoreElements()) {
								JarEntry currentEntry = (JarEntry) currentEnum
										.nextElement();
								if (goldenEntry.getName().equalsIgnoreCase(
										currentEntry.getName())) {
									success = true;
									outStreamWriter
											.println("Element   "
													+ goldenEntry.getName()
													+ " exists in the Exported Jar  :  Successful ");
									// Comparing Size
									if (compareSize) {
										compareDUSizeElements(currentEntry,
												goldenEntry);
									}

								}
							}

							if (!success) {
								outStreamWriter
										.println("Element   "
												+ goldenEntry.getName()
												+ " does on exist in the Exported Jar  :  Failed ");
							}
						}
					}
					// Comparing number of elements
					int countGoldenEnum = 0;
					// Totals are counted because name matching alone misses entries found only in
					// the current jar, e.g. golden 5, current 6 with all 5 matched prints the
					// mismatch line.
					Enumeration goldenEnum1 = goldenJar.entries();
					while (goldenEnum1.hasMoreElements()) {
						goldenEnum1.nextElement();
						countGoldenEnum++;
					}
					int countCurrentEnum = 0;
					Enumeration currentEnum = currentJar.entries();
					while (currentEnum.hasMoreElements()) {
						currentEnum.nextElement();
						countCurrentEnum++;
					}
					if (countGoldenEnum != countCurrentEnum) {
						outStreamWriter
								.println("The number of elements does not match in the Imported Jar  :  Failed ");
					}
				}
			}
			outStreamWriter.println(" ");
		}
	}

	// checks the size of a jar element, skipping manifest entries
	public void compareDUSizeElements(JarEntry currentEntry, JarEntry goldenEntry) {
		// Only currentEntry's name, ignoring case, decides the skip; the compareSize guard below
		// repeats the caller's, so direct calls behave the same.
		if (currentEntry.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")
				|| currentEntry.getName().equalsIgnoreCase(
						"manifest/meta_export_definition.xml")
				|| currentEntry.getName().equalsIgnoreCase(
						"manifest/e_export_log.xml")) {
			return;
		}
		if (compareSize) {
			if (currentEntry.getSize() == goldenEntry.getSize())
				outStreamWriter.println("COMPARING SIZE for "
						+ currentEntry.getName() + "=> Successful");
			else {
				outStreamWriter.println(msgFailed);
				outStreamWriter.println("COMPARING SIZE for "
						+ currentEntry.getName() + "=> Failed");
			}
		}
	}

	// for a single/plain files
	public void compareWithGoldenFile() {
		// Returns with no report line when either path is null or empty, and does not consult
		// action. File.length() gives 0 for a missing file, so two missing files report a size
		// match.
		if (filelocation == null || goldfilelocation == null
				|| filelocation.equalsIgnoreCase("")
				|| goldfilelocation.equalsIgnoreCase(""))
			return;

		File currentFile = new File(filelocation);
		File goldenFile = new File(goldfilelocation);

		// Comparing SIZE
		if (compareSize) {
			if (currentFile.length() == goldenFile.length())
				outStreamWriter.println("Comparing Size    :  Successful ");
			else
				outStreamWriter.println("Comparing Size    :  Failed ");
		}

		if (compareContent) {
		}
	}

	/**
	 * Export while the server runs: does nothing on a mobile server or unless action is
	 * ExportDUStarted. ExportDeployment writes the unit named deploymentName to filelocation
	 * through url; the banner masks the password. Only a DeploymentException returns early, so
	 * with a null deploymentName the comparison still runs on whatever filelocation holds.
	 */
	public void exportDeployment(String url, String user, String password) {
		if (ConfigService.getInstance().isMobileServer())
			return;

		if (action != null && action.equalsIgnoreCase("ExportDUStarted")) {

			System.out
					.println(" **************VERIFY WITH EXPORT DEPLOYMENT****************");
			System.out.println(" **************URL     : " + url);
			System.out.println(" **************USER    : " + user);
			System.out.println(" **************PASSWORD: ********");

			try {
				if (deploymentName == null) {
					outStreamWriter.println("EXPORTING FILE     :  Failed ");
					outStreamWriter.println("ERROR: null deploymentname");
				} else {
					ExportDeployment.exportDeployment(url, filelocation,
							deploymentName, user, password);
					outStreamWriter.println("EXPORTING FILE     :  Successful ");
				}
			} catch (DeploymentException de) {
				outStreamWriter.println("EXPORTING FILE     :  Failed ");
				de.printStackTrace(outStreamWriter);
				return;
			}

			// The exported file is the current jar and importedDuJar the golden one; passing
			// ExportDUStarted makes the action test inside match.
			compareDUGoldenJarFile(action, "ExportDUStarted", importedDuJar);
		}
	}

	/**
	 * Export while the server is stopped, for action ExportDUStopped: the bytes come from
	 * AdminServiceBean in-process, after the metadata cache is loaded, and writeDeployment stores
	 * them at filelocation.
	 */
	public void exportDeployment() {
		byte[] returnValue = null;

		if (action != null && action.equalsIgnoreCase("ExportDUStopped")) {

			try {
				System.out
						.println(" **************VERIFY WITH EXPORT DEPLOYMENT****************");
				System.out.println(" **************DU NAME     : "
						+ deploymentName);
				System.out.println(" **************LOCATION    : "
						+ filelocation);

				if (deploymentName == null) {
					outStreamWriter.println("EXPORTING FILE     :  Failed ");
					outStreamWriter.println("ERROR: null deploymentname");
				} else {

					System.out
							.println("Exporting Deployment Unit while server is stopped");
					AdminService instance = AdminServiceBean
							.getInstance();
					instance
							.loadDeploymentMetadataCache();
					returnValue = AdminServiceBean
							.getInstance()
							.exportDeployment(deploymentName);
					writeDeployment(returnValue);
				}
				
			} catch (DeploymentException de) {
				outStreamWriter.println("EXPORTING FILE     :  Failed ");
				de.printStackTrace(outStreamWriter);
				return;
			} 
			
			// Runs after a written file, a failed write and a null deploymentName alike, since
			// only a DeploymentException returns early.
			compareDUGoldenJarFile(action, "ExportDUStopped", importedDuJar);			
		}
	}

	/**
	 * Looks for a meta_app_module row whose app_module_name equals moduleName, only for action
	 * ModuleExists; a null action or module name prints a failure with no lookup.
	 */
	public void moduleExists() {
	    String failed = "MODULE NAME EXISTS:  Failed ";
		if (action == null) {
			outStreamWriter.println(failed + " ** action is null **");
			return;
		}

		if (!action.equalsIgnoreCase("ModuleExists"))
			return;

		if (moduleName == null) {
			outStreamWriter.println(failed + "** modulename is null **");
			return;
		}

		BioService bs = null;
		UnitOfWork uow = null;
		BioCollection collection = null;

		try {
			// 1. Obtain Business Object Service EJB Session.
			bs = BioServiceUtil.getBioService();

			// 2. Obtain business data access unit of work (transaction).
			uow = bs.getUnitOfWork();

			// Look up the module by name.
			String expression = "meta_app_module.app_module_name= '"
					+ moduleName + "'";

			Query query = new Query("meta_app_module", expression, null);

			// Any non-empty result counts as success, e.g. two matching rows still print one
			// success line; an empty collection prints a failure.
			collection = uow.findByQuery(query);
			if (collection == null) {
                outStreamWriter.println(" ");
				outStreamWriter.println("MODULE NAME EXISTS:  Failed"
						+ " => collection is null for query **");

				outStreamWriter.println("MODULE NAME       : "
						+ "meta_app_module");
				outStreamWriter.println("EXPRESSION        : " + expression);

			} else if (collection.size() > 0) {
                outStreamWriter.println(" ");
				outStreamWriter.println("MODULE NAME EXISTS :  Successful ");
			} else {
                outStreamWriter.println(" ");
				outStreamWriter.println("MODULE NAME EXISTS:  Failed ");
			}

		} catch (EpiException e) {
			outStreamWriter.println("MODULE NAME EXISTS:  Failed ");
			e.printStackTrace(outStreamWriter);
			return;
		} finally {
			// Runs on success, failure and the EpiException return alike; the unit of work is
			// closed before the BioService that supplied it is cleaned up.
			if (uow != null) {
				uow.close();
				uow = null;
			}
			if (bs != null) {
				bs.cleanup();
				bs = null;
			}
		}

	}

	/**
	 * For action timestamp, passes only when filelocation was modified strictly before
	 * filelocation2, e.g. 1000 against 2000 ms passes while equal times fail. Null or empty paths
	 * and missing files print a failure without comparing; after a comparison both timestamps are
	 * echoed.
	 */
	public void compareTimeStamp() { 

	    String failed = "Comparing Timestamp    :  Failed ";

        if (action == null) {
            outStreamWriter.println(failed + " ** action is null **");
            return;
        }


        if (!action.equalsIgnoreCase("timestamp"))
            return;

        if (filelocation == null || filelocation2 == null
                || filelocation.equalsIgnoreCase("")
                || filelocation2.equalsIgnoreCase(""))
        {
            outStreamWriter.println(failed);

            if (filelocation == null) 
                outStreamWriter.println("filocation is null");

            if (filelocation2 == null) 
                outStreamWriter.println("filocation2 is null");
    
            if (filelocation != null && filelocation.equalsIgnoreCase("")) 
                outStreamWriter.println("filocation2 is a null");

            if (filelocation2 != null && filelocation2.equalsIgnoreCase("")) 
                outStreamWriter.println("filocation2 is a null");
            else
                outStreamWriter.println("Other failure");

            return;
        }

        File olderFile = new File(filelocation);
        File newerFile = new File(filelocation2);

        // Comparing timestamps
        if (!olderFile.exists())
        {
            outStreamWriter.println(failed);
            outStreamWriter.println("filename: "+olderFile.getName()+"does not exist");
        } 
        else if (!newerFile.exists())
        {
            outStreamWriter.println(failed);
            outStreamWriter.println("filename2: "+newerFile.getName()+"does not exist");
        }
        else 
        {
            if (olderFile.lastModified() < newerFile.lastModified())
                outStreamWriter.println("Comparing Timestamp    :  Successful ");
            else 
            {
                outStreamWriter.println(failed);
                outStreamWriter.println("EXPECTED: filname timestamp (older file) < filename2 timestamp (newer file)");
            }
            outStreamWriter.println("filename  :"+olderFile.getName()
                    +" ( Older ) timestamp= "+olderFile.lastModified());
            outStreamWriter.println("filename2 :"+newerFile.getName()
                    +" ( Newer ) timestamp= "+newerFile.lastModified());
        }
    }

	/**
	 * @return 1 if the two computed checksums match, otherwise 0
	 */
	private int compareChecksum() {
		try {
			Checksum check = new Adler32();

			File tempFile = new File(goldfilelocation);
			FileOutputStream fos = new FileOutputStream(tempFile);
			GZIPOutputStream gzos = new GZIPOutputStream(fos);
			CheckedOutputStream cos = new CheckedOutputStream(gzos, check);
			cos.close();

			// derive checksum
			long goldFileSum = check.getValue();

			tempFile = new File(filelocation);
			fos = new FileOutputStream(tempFile);
			gzos = new GZIPOutputStream(fos);
			cos = new CheckedOutputStream(gzos, check);
			cos.close();

			// derive checksum
			long tempFileSum = check.getValue();

			if (tempFileSum != goldFileSum)
				return 0;
			return 1;

		} catch (IOException e) {
			e.printStackTrace(outStreamWriter);
		}
		return 0;
	}

	/**
	 * Echoes the inputs ahead of the results; paths and module name appear only when set, the
	 * flags only when true.
	 */
	public void write() {
		outStreamWriter.println(" ");
		outStreamWriter.println("<-----INPUT VALUES----->");
		outStreamWriter.println("ACTION         : " + action);
		if (filelocation != null) {
			outStreamWriter.println("RESULT FILE    : " + filelocation);
		}
		if (filelocation2 != null) {
			outStreamWriter.println("      FILE2    : " + filelocation2);
		}
		
		if (moduleName != null) {
			outStreamWriter.println("MODULE NAME    : " + moduleName);
		}

		if (goldfilelocation != null) {
			outStreamWriter.println("GOLDEN FILE    : " + goldfilelocation);
		}
		if (compareSize) {
			outStreamWriter.println("COMPARESIZE    : " + compareSize);
		}
		if (compareContent) {
			outStreamWriter.println("COMPARECONTENT : " + compareContent);
		}

	}

	/**
	 * Writes the exported bytes to filelocation, replacing any existing file; a null array, a path
	 * that cannot be opened or a write error prints a failure, and success is printed only after
	 * close returns.
	 */
	void writeDeployment(byte[] returnValue) { // non-public method
		if (returnValue == null) {
			outStreamWriter.println("EXPORTING FILE     :  Failed ");
			return;
		}

		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filelocation);

			stream.write(returnValue);
			stream.close();
		} catch (FileNotFoundException e) {
			outStreamWriter.println("EXPORTING FILE     :  Failed ");
			e.printStackTrace(outStreamWriter);
			return;
		} catch (IOException e) {
			outStreamWriter.println("EXPORTING FILE     :  Failed ");
			e.printStackTrace(outStreamWriter);
			return;
		}

		outStreamWriter.println("EXPORTING FILE     :  Successful ");
	}
}
