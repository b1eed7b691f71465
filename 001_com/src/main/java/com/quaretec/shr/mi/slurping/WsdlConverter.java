package com.quaretec.shr.mi.slurping;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.Constants;
import org.apache.axis.components.compiler.CompilerFactory;
import org.apache.axis.utils.XMLUtils;
import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.apache.axis.wsdl.symbolTable.Type;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.symbolTable.Utils;
import org.apache.axis.wsdl.toJava.Emitter;
import org.w3c.dom.Element;

/**
 * Converts a WSDL into the method-definition XML. jwsdl supplies the port types and operations,
 * and the Axis emitter's symbol table supplies the Java class for each part's type.
 */
public class WsdlConverter extends MethodToXMLConvertor {
	/**
	 * Select which message of an operation processParameters and processSingleParam read.
	 */
	public static final int INPUT_PARAMS = 0;
	public static final int OUTPUT_PARAMS = 1;
	
	private Emitter _toJavaEmitter;

	//The WSDL reader
	private WSDLReader _reader;

	//This holds the WSDL document information
	private Definition _def;
	
	//This holds the WSDL document besides other details.
	private SymbolTable _symbolTable;

	/**
	 * Local part of the first service in the WSDL. It is also the emitter's output directory and
	 * the base of the output file name.
	 */
	String _serviceName = null;
	List _generatedFileNames = null;
	
	public WsdlConverter() {
	}
	
	/**
	 * This method converts the java class represented by a QName to the   
	 * JavaClassType representation as present in this module.<br>
	 * This is done by querying the Axis Symbol table.
	 * @param elementQName  qualified name of the java class 
	 * @return JavaClassType representation of this java class
	 */
	private JavaClassType getJavaLangTypeFromSymbolTable (QName elementQName) {
		JavaClassType classType = new JavaClassType();
				
		// testing type node
		Type elemType = _symbolTable.getType(elementQName);
		String javaClassName = null;

		// A type node is preferred and the type entry is the fallback. A QName found in neither
		// throws RuntimeException, which ends the whole conversion.
		if (elemType != null) {
			javaClassName = elemType.getName();
		} else {
			TypeEntry elemTypeEntry = 
				_symbolTable.getTypeEntry(elementQName, true);
			if (elemTypeEntry == null) {
				throw new RuntimeException(
					"***** Unable to find type entry with name " + elementQName);
			}
			javaClassName = elemTypeEntry.getName();
		}
		
		// For example, "java.lang.String[]" becomes "java.lang.String" with multiple occurrences
		// set to true.
		boolean hasMultipleOccurrences = javaClassName.endsWith("[]");
		//Strip the array suffix from the class name
		if (hasMultipleOccurrences) {
			javaClassName = 
				javaClassName.substring(0, javaClassName.length() - 2);
		}

		classType.setJavaClassName(javaClassName);
		classType.setHasMultipleOccurrences(hasMultipleOccurrences);
		// Any name that PrimitiveTypes does not recognise is written as complex and gets a
		// complexType child.
		classType.setIsComplex(!PrimitiveTypes.isPrimitive(javaClassName));
		
		return classType;
	}

	/**
	 * Creates the representation of the complex data-type in the XML file being generated.
	 * @param javaClassType representation of java class defining the data-type
	 * @param parentParamNode node representing the param information of this method
	 */
	private void processComplexType(JavaClassType javaClassType, Element parentParamNode) {
		// Only the class name is recorded. The members of the type are not expanded here.
		Element
			complexType = _xmlDoc.createElement(
				GeneratedXMLElementNames.COMPLEX_TYPE);
		parentParamNode.appendChild(complexType);
		complexType.setAttributeNS(
			GeneratedXMLElementNames.METHOD_NAMESPACE_LOCAL_NAME,
			GeneratedXMLElementNames.COMPLEX_TYPE_ATTR_NAME,
			javaClassType.getJavaClassName());
	}
	
	/**
	 * This method processes one parameter of a method.
	 * It creates the representation of this single parameter in the XML file being generated.
	 * @param paramIdx index of the param to this method in order of appearance
	 * @param param WSDL part holding the representation of a single parameter
	 * @param paramType either one of INPUT or OUTPUT parameter
	 * @param methodSignatureNode DOM node holding the method being processed
	 */
	private void processSingleParam(int paramIdx, Part param, int paramType, Element methodSignatureNode) {
		String
			strMessage = null;
		
		Element
			params = _xmlDoc.createElement(GeneratedXMLElementNames.PARAMS);
		methodSignatureNode.appendChild(params);

		// Any other paramType leaves the type attribute unset and logs "Undefined".
		switch (paramType) {
			case INPUT_PARAMS:
				strMessage = "\tInput Param ";
				params.setAttributeNS(
					GeneratedXMLElementNames.METHOD_NAMESPACE_LOCAL_NAME, 
					GeneratedXMLElementNames.PARAMS_ATTR_TYPE, 
					GeneratedXMLElementNames.PARAMS_ATTR_TYPE_INPUT_VALUE);
				break;
			case OUTPUT_PARAMS:
				strMessage = "\tOutput Param ";
				params.setAttributeNS(
					GeneratedXMLElementNames.METHOD_NAMESPACE_LOCAL_NAME, 
					GeneratedXMLElementNames.PARAMS_ATTR_TYPE, 
					GeneratedXMLElementNames.PARAMS_ATTR_TYPE_OUTPUT_VALUE);
				break;
			default:
				strMessage = "Undefined";
				break;
		}

		QName paramTypeName = null;
		// Parts declared with a type use that type, and element-style parts fall back to the
		// element QName.
		if (param.getTypeName() != null) {
			paramTypeName = param.getTypeName();
		} else {
			paramTypeName = param.getElementName();
		}

		getNillableQName(paramTypeName);
		
		JavaClassType 
			// Create the type for the individual parameter
			javaClass = getJavaLangTypeFromSymbolTable(paramTypeName);
					
		if (isDebugEnabled()) {
			System.out.println(strMessage + paramIdx + ":\n" +
				"\t\tpart name = " + param.getName() + "\n" +
				"\t\tjava class name = " + javaClass.getJavaClassName());
			System.out.println("\n");
		}
		
		params.setAttributeNS(
			GeneratedXMLElementNames.METHOD_NAMESPACE_LOCAL_NAME, 
			GeneratedXMLElementNames.PARAMS_ATTR_NAME,
			param.getName());
		// Positions are 1-based in the XML, so paramIdx 0 is written as "1".
		params.setAttributeNS(
			GeneratedXMLElementNames.METHOD_NAMESPACE_LOCAL_NAME, 
			GeneratedXMLElementNames.PARAMS_ATTR_POSITION,
			Integer.toString(paramIdx + 1));
		// The "[]" has already been stripped from this name, and multipleOccurrences carries the
		// array form.
		params.setAttributeNS(
			GeneratedXMLElementNames.METHOD_NAMESPACE_LOCAL_NAME,
			GeneratedXMLElementNames.PARAMS_ATTR_JAVA_CLASS_DEFINITION ,
			javaClass.getJavaClassName());
		params.setAttributeNS(
			GeneratedXMLElementNames.METHOD_NAMESPACE_LOCAL_NAME,
			GeneratedXMLElementNames.PARAMS_ATTR_MULTIPLE_OCCURRENCE ,
			String.valueOf(javaClass.hasMultipleOccurrences()));
		params.setAttributeNS(
			GeneratedXMLElementNames.METHOD_NAMESPACE_LOCAL_NAME,
			GeneratedXMLElementNames.PARAMS_ATTR_COMPLEX,
			String.valueOf(javaClass.isComplex()));
		
		if (javaClass.isComplex()) {
			processComplexType(javaClass, params);
		}

	}

	/**
	 * This method returns a nillable version of primitive types
	 * @param qName input QName of the java class
	 * @return nillable QName corresponding to the input
	 */
	private QName getNillableQName(QName qName) {
		QName rc = qName;
		// Only XML Schema built-in types are remapped. For example, xsd:int becomes the
		// SOAP-encoding int and xsd:base64Binary becomes SOAP-encoding base64, while other names
		// keep their QName.
		if (Constants.isSchemaXSD(rc.getNamespaceURI())) {
			String localName = rc.getLocalPart();
			if (localName.equals("int") ||
				localName.equals("long") ||
			localName.equals("short") ||
			localName.equals("float") ||
			localName.equals("double") ||
			localName.equals("boolean") ||
			localName.equals("byte"))
			{
				// A temporary element from _xmlDoc is created only to build the QName and is never
				// appended.
				rc = Utils.getNodeQName(_xmlDoc.createElementNS(
					Constants.URI_DEFAULT_SOAP_ENC, qName.getLocalPart()));
			} else if (localName.equals("base64Binary")) {
				rc = Utils.getNodeQName(_xmlDoc.createElementNS(
				Constants.URI_DEFAULT_SOAP_ENC, "base64"));
			} else if (localName.equals("hexBinary")) {
				// hexBinary is normalised to the 2001 XML Schema namespace.
				rc = Utils.getNodeQName(_xmlDoc.createElementNS(
				"http://www.w3.org/2001/XMLSchema", "hexBinary"));
			}
		}
	
		return rc;
	}
	
	/**
	 * This method processes all the parameters of a method. 
	 * All the parameters can be either input or output. So those for 
	 * the relevant option will be processed. 
	 * @param portOperation  port operation on which the parameters have to be processed
	 * @param paramType  type of param either input or output
	 * @param methodSignatureNode DOM node holding the method being processed
	 */
	private void processParameters(Operation portOperation, int paramType, Element methodSignatureNode) {
		Input
			inputParams = null;
		
		// Inputs follow the operation's parameterOrder. Outputs come from the message's part map,
		// so their positions follow that map's iteration order.
		switch (paramType) {
			case INPUT_PARAMS:
				inputParams = portOperation.getInput();
				Message
					inputParamMessage = inputParams.getMessage();
				List 
					inputParts = inputParamMessage.getOrderedParts(
					portOperation.getParameterOrdering());
			
				// Based on the number of parameters, process each one
				for (int paramIdx = 0; paramIdx < inputParts.size(); paramIdx++) {
					Part
					param =  (Part)inputParts.get(paramIdx);
				
					processSingleParam(paramIdx, param, paramType, methodSignatureNode);
			
				}
				break;
			case OUTPUT_PARAMS:
				Output
					outputParams = portOperation.getOutput();
				// A one-way operation has no output message and so no output params.
				if (outputParams == null) {
					break;
				}
				Message
					outputParamMessage = outputParams.getMessage();
				Map 
					outputParts = outputParamMessage.getParts();
				Iterator outputItr = outputParts.values().iterator();
				
				int paramIdx = 0;
				while (outputItr.hasNext()) {
					Part
					param = (Part)outputItr.next();

					processSingleParam(paramIdx, param, paramType, methodSignatureNode);
					paramIdx ++;
				}
				break;
		}
	}

	/**
	 * This method processes each port operation gathered from the wsdl file and 
	 * creates their representations in the XML file being generated.
	 * @param methodDefsRootNode DOM node representing the root of the XML structure
	 *  being generated.In the format holding information about the methods exposed by a service.
	 */
	private void processOperations(Element methodDefsRootNode) {
		Map 
			portTypes = _def.getPortTypes();

		Iterator 
			portsIterator = portTypes.values().iterator();

		// Every operation of every port type becomes one signature element, so a name shared by
		// two port types is written twice.
		while (portsIterator.hasNext()) {
			PortType portType = (PortType)portsIterator.next();
			List portOperations = portType.getOperations();
			for (int i= 0; i < portOperations.size(); i++ ) {
				Operation portOperation = (Operation)portOperations.get(i);
				if (isDebugEnabled()) {
					System.out.println("Port Operation = " + portOperation.getName());
				}
				
				Element 
					methodSigns = _xmlDoc.createElement(GeneratedXMLElementNames.METHOD_SIGNATURE);
				methodDefsRootNode.appendChild(methodSigns);
				
				methodSigns.setAttributeNS(
					GeneratedXMLElementNames.METHOD_NAMESPACE_LOCAL_NAME, 
					GeneratedXMLElementNames.METHOD_SIGNATURE_ATTR_NAME,
					portOperation.getName());
				
				// Inputs are appended before outputs, which fixes the child order under each
				// signature.
				processParameters(portOperation, INPUT_PARAMS, methodSigns);
				processParameters(portOperation, OUTPUT_PARAMS, methodSigns);
			}
		}
	}

	/**
	 * The WSDL parsing code...
	 * This sets up the the jwsdl reader and reads in the wsdl to generate the internal model
	 */
	protected void setupJWsdlReader(String wsdlFileUrl) {
		// A WSDLException is only printed. _def then stays null, and processOperations later fails
		// at _def.getPortTypes().
		try {
			// create the factories first
			WSDLFactory factory = WSDLFactory.newInstance();
			if (isDebugEnabled()) {
				System.out.println("WSDLFactory class name is - " + factory.getClass().getName());
			}
			
			//Create the reader first
			_reader = factory.newWSDLReader();
			if (isDebugEnabled()) {
				System.out.println("WSDLReader class name is - " + _reader.getClass().getName());
			}

			//Enable the WSDL reader to be verbose in its details
			_reader.setFeature("javax.wsdl.verbose", true);
			//Do not import referenced documents
			_reader.setFeature("javax.wsdl.importDocuments", false);
			
			// read in the wsdl file here to create the internal model
			if (isDebugEnabled()) {
				System.out.println("Starting to read wsdl file ..." + wsdlFileUrl);
			}
			// this statement takes a url
			_def = _reader.readWSDL(null, wsdlFileUrl);
			
			// With no service in the WSDL, _serviceName stays null and the output file name
			// becomes "null/null_ServiceDefinition.xml".
			Map services = _def.getServices();
			Iterator servicesItr = services.values().iterator();
			if (servicesItr.hasNext()) {
				Service service = (Service) servicesItr.next();
				//Use the name of the first service
				_serviceName = service.getQName().getLocalPart();
			}
			if (isDebugEnabled()) {
				System.out.println("+========================== " + _serviceName);
			}
		} catch (WSDLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the Axis emitter on the wsdl and keeps the generated file names
	 * and the symbol table it builds.
	 */
	protected void setupAxisEmitter(String wsdlFileUrl) {
		_toJavaEmitter = new Emitter();
		try {
			if (isDebugEnabled()) {
				_toJavaEmitter.setVerbose (true);
			}
			
			// Must run after setupJWsdlReader, which sets _serviceName. Generated Java goes under
			// a directory named after the service.
			_toJavaEmitter.setOutputDir(_serviceName);
			// The emitter parses the WSDL a second time, separately from _def. The symbol table it
			// leaves behind serves all type lookups.
			_toJavaEmitter.run(wsdlFileUrl) ;
					
			_generatedFileNames = _toJavaEmitter.getGeneratedFileNames();

			_symbolTable = _toJavaEmitter.getSymbolTable();
			
			if (isDebugEnabled()) {
				System.out.println(" The symbol table is ******************");
				_symbolTable.dump(System.out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void compileGeneratedCode() {
		if (isDebugEnabled()) {
			System.setProperty(
				"org.apache.axis.components.compiler.Compiler",
				"org.apache.axis.components.compiler.Jikes");
		}
		
		String fileName = "C:\\software\\wsdl4j-1_4\\epnyExamples" + 
			(String) _generatedFileNames.get(0);
		if (isDebugEnabled()) {
			System.out.println("Compiling file ========= " + fileName);
		}
		
		org.apache.axis.components.compiler.Compiler jdec = 
			CompilerFactory.getCompiler();
		
		jdec.addFile(fileName);
		try {
			jdec.compile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Order matters: parsing sets the URL and debug flag, the reader sets the service name, and
	 * the emitter then uses that name.
	 */
	public void init(String[] args) {
		parseArguments(args);
		String wsdlFileUrl = getWsdlFileUrl();
		setupJWsdlReader(wsdlFileUrl);
		setupAxisEmitter(wsdlFileUrl);
	}
	
	public void processWsdlFile() throws Exception {
		_xmlDoc = null;
		try {
			_xmlDoc = XMLUtils.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw e;
		}
		
		// The root is created with createElementNS, while children are created with createElement
		// and carry "method:" only in their name.
		Element
			methodDefs = _xmlDoc.createElementNS(
				GeneratedXMLElementNames.METHOD_NAMESPACE_URI, 
				GeneratedXMLElementNames.METHOD_DEFINITION_ROOT_NODE);
				
		// adding the root node to the document
		_xmlDoc.appendChild(methodDefs);
		
		processOperations(methodDefs);
		
		if (isDebugEnabled()) {
			System.out.println("Completed processing the document. The generated" +
			" file is ======== ");
			
			XMLUtils.PrettyDocumentToStream(_xmlDoc, System.out);
		}
		
		// Writes to "<service>/<service>_ServiceDefinition.xml" relative to the working directory.
		generateMethodDefinitionFile();
		System.out.println("Completed processing the document. The generated " +
			"file is: " + getMethodDefinitionFileName());
	}
	
	/**
	 * The arguments were already parsed in init and are not read again here.
	 */
	public void convertToXML(String[] args) throws Exception {
		processWsdlFile();
	}
	
	public String getMethodDefinitionFileName() {
		// Computed once and cached, so _serviceName must be set before the first call, as init
		// does.
		if (_methodDefinitionsFileName == null) {
			_methodDefinitionsFileName = _serviceName + 
				"/" + _serviceName + SERVICE_DEFINITION_FILE_NAME_PREFIX;
		}
		
		return _methodDefinitionsFileName;
	}
	
}
