package com.quaretec.shr.mi.slurping;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;

/**
 * This abstract class provides an interface definition 
 * for those classes converting method signature 
 * information obtained from various separate sources to
 * the XML format desired in this module. 
 * 
 */
public abstract class MethodToXMLConvertor {

	public static String WSDL_COMMAND = "-wsdl";
	public static String DEBUG_COMMAND = "-debug";

	/**
	 * Appended after the service name, so a service "Foo" gives "Foo/Foo_ServiceDefinition.xml".
	 */
	public static String SERVICE_DEFINITION_FILE_NAME_PREFIX = 
		"_ServiceDefinition.xml";
	
	protected String[] _inputArgs;
	protected boolean _debugEnabled = false;
	protected String _wsdlFileUrl; 
	protected String _methodDefinitionsFileName = null;
	
	protected Document _xmlDoc = null;
	
	public MethodToXMLConvertor() {
	}
		
	public abstract void init(String[] args);
	public abstract void convertToXML(String[] args) throws Exception;
	public abstract String getMethodDefinitionFileName();
	
	/**
	 * Exits the JVM with status 1, so callers never continue past this call.
	 */
	public static void printUsage() {
		System.out.println(
		"\n\nUsage: wsdlConverter " + 
		WSDL_COMMAND + " <WsdlFileName" +
			" | WsdlEndPointUrl> [" + DEBUG_COMMAND + "]" +"\n\n");
		System.exit(1);
	}
	
	public void parseArguments(String args[]) {
		if (args.length == 0)
			printUsage();
			
		// Fewer than two arguments cannot hold both the -wsdl flag and its value.
		if (args.length < 2) 
			printUsage();
			
		_inputArgs = args;
		for (int idx = 0; idx < args.length; idx++) {
			if (args[idx].equals(WSDL_COMMAND)) {
				// Steps over the URL so it is not tested as a flag. A -wsdl in last position makes
				// args[idx] throw ArrayIndexOutOfBoundsException.
				idx ++;
				_wsdlFileUrl = args[idx];
			}
			if (args[idx].equals(DEBUG_COMMAND)) {
				_debugEnabled = true;
			}
		}
	}
	
	public boolean isDebugEnabled() {
		return _debugEnabled;
	}
	
	public String getWsdlFileUrl() {
		return _wsdlFileUrl;
	}
	
	/**
	 * Generates a file containing the xml which defines the methods exposed by a service.
	 * Any middleware generation tools utilize the methods defined in this file to generate the
	 * artefacts.
	 * @throws IOException
	 */
	public void generateMethodDefinitionFile() throws IOException {
		// _xmlDoc must already be built, as processWsdlFile does before calling this.
		FileOutputStream 
			outputStream = new FileOutputStream(getMethodDefinitionFileName());
		XMLUtils.PrettyDocumentToStream(_xmlDoc, outputStream);
		outputStream.close();
	}

}
