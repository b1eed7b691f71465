/*
 * Command-line tool that rewrites the machine_name recorded in a deployment unit jar's export log.
 * replaceMachineNameInDU opens the jar, loads the admin deployment metadata cache and builds a
 * DeploymentUnit from the stream. It then reads the "manifest/e_export_log.xml" entry as UTF-8 and
 * parses it with JDOM. parseLogElement sets the e_export_log/machine_name text, and the XML is
 * written back to the same entry of the same jar file through JarUtil.updateJarEntry. main parses
 * -resultantname, -file and -compressionfactor and calls it. IOException and EpiException failures
 * are logged rather than thrown.
 */
package com.quaretec.shr.eai.admin.tools;

import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.utils.DeploymentUnit;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.jar.JarInputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ReplaceMachineNameInDU {

	private static ILoggerCategory _log = LoggerFactory.getInstance(ReplaceMachineNameInDU.class);

	public static String SERVICE_URI = "AdminService";

	public static String IMPORT_DEPLOYMENT_SERVICE_METHOD = "importDeployment";

	/**
	 * Prints help; with exitTheJVM true it exits with status 2, otherwise it returns.
	 */
	public static void displayUsage(boolean exitTheJVM) {
		System.out.println("");
		System.out.println("Command Line :");
		System.out.println("=============");
		System.out.println("ReplaceMachineNameInDU -currentname <existing machine name> ");
		System.out.println("-resultantname  <resultant machine name> -file <deployment unit location -compressionfactor <int value for existing jar compression>");
		System.out.println("");
		System.out.println("Options :");
		System.out.println("========");
		System.out.println("-resultantname A generic name which need to be given to the machine name in the deployment unit ");
		System.out.println("-file absolute location of the deployment unit which need to be reformatted ");
		System.out.println("-compressionfactor the compression factor with which the jar was compresses <optional> ");
		System.out.println("");

		if (exitTheJVM) {
			System.exit(2);
		}
	}

	/**
	 * compressionLevel is parsed as an int when given and defaults to 8 when null; a non-numeric
	 * value makes new Integer throw NumberFormatException, which is not caught here.
	 */
	public static void replaceMachineNameInDU(String resultantMachineName, String deploymentUnitLocation,
			String compressionLevel) throws DeploymentException {
		boolean serverStopped = true;
		JarInputStream jarInStream = null;
		DeploymentUnit deploymentUnit = null;

		ConfigService cfgService = ConfigService.getInstance();

		// without new machine name and deployment file name we cannot proceed
		if (resultantMachineName == null && deploymentUnitLocation == null) {
			// Exits only when both arguments are null; if just one is given, processing continues.
			displayUsage(true);
		}

		try {
			// The inner finally closes the jar stream once the DeploymentUnit is built, even if
			// loading the cache or reading the jar throws; the outer catch then logs any
			// IOException.
			try {
				jarInStream = new JarInputStream(new FileInputStream(deploymentUnitLocation));
				AdminServiceBean adminService = AdminServiceBean.getInstance();
				// The metadata cache is loaded before the DeploymentUnit is constructed from the
				// stream.
				adminService.loadDeploymentMetadataCache();
				deploymentUnit = new DeploymentUnit(jarInStream);
			} finally {
				if (jarInStream != null) {
					jarInStream.close();
				}
			}

			// from the deployment unit jar get the log file contents
			HashMap deploymentContents = deploymentUnit.getDeploymentJarContents();
			Document logDocument = null;
			String logData = null;
			try {
				// Entries are keyed by their path inside the jar with byte arrays as values; if
				// the log entry is absent, logData stays null and nothing is written back.
				byte[] logDataAsBytes = (byte[]) deploymentContents.get("manifest/e_export_log.xml");
				if (logDataAsBytes != null) {
					// UTF-8 is a charset every Java platform must support, so the catch below is
					// not expected to run.
					logData = new String(logDataAsBytes, "UTF-8"); // $JL-I18N$
				}
			} catch (UnsupportedEncodingException uee) {
				_log.error("EXP_RETRIVING_DEPLOYMENT_LOG_FROM_JAR_FAILED", "Retriving deployment log from jar failed", uee);
			}

			if (logData != null) {
				try {
					// convert the logData into log document
					StringReader reader = new StringReader(logData);
					// A fresh builder is made per call, without DTD validation.
					SAXBuilder _saxBuilderNoValidation = new SAXBuilder();
					// never resolve external entities or DTDs
					_saxBuilderNoValidation.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId, String systemId) {
							// Every external entity or DTD lookup is answered with an empty input,
							// so parsing reads nothing outside the string.
							return new InputSource(new StringReader(""));
						}
					});
					// If parsing throws JDOMException the error is logged and logDocument stays
					// null.
					logDocument = _saxBuilderNoValidation.build(reader);
				} catch (JDOMException e) {
					_log.error(new DeploymentException("EXP_CREATING_DEPLOYMENT_LOG_DOM_DOCUMENT_FAILED", "Failed creating deployment log DOM document", e));
				}

				//Change the machine name tag value from log document
				parseLogElement(logDocument, resultantMachineName);

				// now write back the logDocument into the DeploymentJar
				InputStream logDocumentStream = new ByteArrayInputStream(
						(new XMLOutputter("  ", true, "UTF-8")).outputString(logDocument).getBytes("UTF-8"));
								
				// Rewrites the entry inside the jar file on disk. Example: "-compressionfactor 9"
				// uses level 9, and leaving it out uses 8.
				JarUtil.updateJarEntry(new File(deploymentUnitLocation),logDocumentStream,"manifest/e_export_log.xml",compressionLevel != null ? (new Integer(compressionLevel)).intValue():8);
			}
		} catch (IOException ioe) {
			// Failures reading, serialising or updating the jar are logged here and the method
			// returns normally.
			_log.error("EXP_FAILED_TO_PARSE_THE_DELOYMENT_UNIT", "Failed to parse the deployment unit", ioe);
		} catch (EpiException ee) {
			_log.error("EXP_FAILED_TO_ADD_THE_MODIFIED_LOG_ELEMENT", "Failed to add the modified log element", ee);
		}
	}

	/**
	 * Sets the machine_name of the e_export_log element to the resultant machine name
	 */
	private static void parseLogElement(Document logDocument, String resultantMachineName) {
		// Only the path root, then e_export_log, then machine_name is touched, taking the first
		// child of each name; a missing element or a null name leaves the document as it was.
		Element rootElement = logDocument.getRootElement();

		if (rootElement != null) {
			Element exportLogElement = rootElement.getChild("e_export_log");
			if (exportLogElement != null) {
				Element machineNameElement = exportLogElement.getChild("machine_name");
				if (machineNameElement != null && resultantMachineName != null) {
					// set the machine name to the resultant machine name
					machineNameElement.setText(resultantMachineName);
				}
			}
		}
	}

	public static void main(String args[]) throws Exception, EpiException {

		String resultantMachineName = null;
		String deploymentUnitLocation = null;
		String compressionfactor = null;

		if (args != null) {
			// parse arguments
			for (int i = 0; i < args.length; i++) {
				// Each value flag consumes the next element; a value flag given last makes
				// args[++i] throw ArrayIndexOutOfBoundsException.
				if (args[i].equalsIgnoreCase("-resultantname")) {
					resultantMachineName = args[++i];
				} else if (args[i].equalsIgnoreCase("-file")) {
					deploymentUnitLocation = args[++i];
				} else if (args[i].equalsIgnoreCase("-compressionfactor")) {
					compressionfactor = args[++i];
				} else if (args[i].equalsIgnoreCase("-help")) {
					// -help and any unrecognised flag both exit with status 2 before the rewrite
					// runs.
					displayUsage(true);
				} else {
					System.out.println("Unsupported argument:" + args[i]);
					displayUsage(true);
				}
			}
		}
		// Arguments not supplied reach the method as null.
		replaceMachineNameInDU(resultantMachineName, deploymentUnitLocation, compressionfactor);
	}

}
