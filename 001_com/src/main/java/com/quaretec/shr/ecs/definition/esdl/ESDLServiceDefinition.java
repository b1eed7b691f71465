/*
 * Reads an ESDL service definition from a URL and answers questions about it: service and
 * port-type names, a port's binding and address, and each operation's SOAP action, body namespaces
 * and message parts. load must run first, because it fills the shared definitions field that every
 * query reads; until then that field is null. Queries chain lookups through the definitions
 * element, either service to port, or binding to its port type, operation, message and parts.
 * Parse failures and some missing services or ports surface as EEWSRuntimeException.
 */
package com.quaretec.shr.ecs.definition.esdl;

import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.QName;

import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ESDLServiceDefinition
{	
	private URL serviceDefinitionURL;
	/**
	 * Root of the parsed document; it stays null until load succeeds.
	 */
	private ESDLDefinitionsElement definitions = null;
	
	public ESDLServiceDefinition(URL serviceDefinitionURL)
	{
		this.serviceDefinitionURL = serviceDefinitionURL;
	}
	/**
	 * Parses the URL into an ESDLDocument and keeps its definitions element. Each checked parser
	 * or I/O exception is wrapped in an EEWSRuntimeException whose {0} argument is the URL text.
	 * Only the parser-configuration case is also logged as a warning before it is thrown.
	 */
	public void load()
	{
		ESDLDocument document = null;
		try
		{
			document = new ESDLDocument(serviceDefinitionURL);
		}
		catch (ParserConfigurationException error)
		{
			EEWSRuntimeException e = new EEWSRuntimeException("EXP_ECS_SOAP_CANNOT_PARSE_XML01", "XML parsing error when reading URL {0}", error,  new String[] {serviceDefinitionURL.toString()});
			LoggerFactory.getInstance(ESDLServiceDefinition.class).warn(e);			
			throw e;
		}
		catch (IOException ioe)
		{	  
			throw new EEWSRuntimeException("EXP_ECS_SOAP_INVALID_URL", "URL {0} unreachable. Please make sure this URL is valid", ioe, new String[] { serviceDefinitionURL.toString() } );
		}
		catch (SAXException sae) {
			throw new EEWSRuntimeException("EXP_ECS_SOAP_PARSING_EXCEPTION", "Parsing exception while reading from URL {0}.  Create a virtual directory to Shared/Services/deployment/soap to allow HTTP access to the WSDL files ", sae, new String[]{ serviceDefinitionURL.toString() });
		}
		if(document != null)
		{
			definitions = document.getDefinitionsElement();
		}
	}
	
	protected ESDLDefinitionsElement getESDLDefinitionsElement()
	{
		return definitions;
	}
	
	public String[] getServiceNames()
	{
		return definitions.getServiceNames();
	}
	
	public String[] getPortTypeNames()
	{
		return definitions.getPortTypeNames();
	}
	
	/**
	 * Resolves the service, then its port by name, and returns the port's binding name. A missing
	 * service and a missing port throw with separate message keys.
	 */
	public String getBindingName(String serviceName, String portName)
	{
		ESDLServiceElement serviceElement = definitions.getServiceElement(serviceName);
		if(serviceElement == null)
		{
			throw new EEWSRuntimeException("EXP_ECS_SERVICE_NOT_FOUND", "Service name not found in ESDL: {0}", new String[]{serviceName});
		}
		ESDLPortElement portElement = serviceElement.getPortElement(portName);
		if(portElement == null)
		{
			throw new EEWSRuntimeException("EXP_ECS_CANNOT_FIND_PORT", "Port name not found in ESDL {0}:{1}", new String[]{serviceName, portName});
		}
		return portElement.getBindingName();
	}
	
	/**
	 * Returns the SOAP address location of the named port; an unknown service throws
	 * EEWSRuntimeException.
	 */
	public String getLocation(String serviceName, String portName)
	{
		ESDLServiceElement serviceElement = definitions.getServiceElement(serviceName);
		if(serviceElement == null)
		{
			throw new EEWSRuntimeException("EXP_ECS_SERVICE_NAME_NOT_FOUND", "Service name not found in ESDL for {0}", new String[]{serviceName});
		}
		ESDLPortElement portElement = serviceElement.getPortElement(portName);
		return portElement.getSOAPAddressLocation();
	}
	
	/**
	 * Reads the SOAP body namespace of the operation's input as declared in the binding, not in
	 * the port type.
	 */
	public String getInputTargetNameSpace(String bindingName, String methodName)
	{
		ESDLBindingElement bindingElement = definitions.getBindingElement(bindingName);
		ESDLOperationElement operationElement = bindingElement.getOperationElement(methodName);
		ESDLInputElement inputElement = operationElement.getInputElement();
		return inputElement.getSOAPBodyNamespace();
	}
	
	/**
	 * Same lookup as getInputTargetNameSpace, but for the operation's output.
	 */
	public String getOutputTargetNameSpace(String bindingName, String methodName)
	{
		ESDLBindingElement bindingElement = definitions.getBindingElement(bindingName);
		ESDLOperationElement operationElement = bindingElement.getOperationElement(methodName);
		ESDLOutputElement outputElement = operationElement.getOutputElement();
		return outputElement.getSOAPBodyNamespace();
	}
	
	/**
	 * Returns the SOAP action declared on the binding's operation.
	 */
	public String getAction(String bindingName, String methodName)
	{
		ESDLBindingElement bindingElement = definitions.getBindingElement(bindingName);
		ESDLOperationElement operationElement = bindingElement.getOperationElement(methodName);
		return operationElement.getSOAPAction();
	}
	/**
	 * Follows the binding's type to its port type, takes the operation's output message and
	 * returns that message's first part. Returns null when the operation has no output or the
	 * message has no part array.
	 */
	private ESDLPartElement getOutputPartElement(String bindingName, String methodName)
	{
		ESDLBindingElement bindingElement = definitions.getBindingElement(bindingName);
		String portType = bindingElement.getType();
		ESDLPortTypeElement portTypeElement = definitions.getPortTypeElement(portType);
		ESDLOperationElement operationElement = portTypeElement.getOperationElement(methodName);
		// A one-way operation has no output element, and so no output part.
		if(operationElement.getOutputElement() == null)
		{
			return null;
		}
		String message = operationElement.getOutputElement().getMessage();
		ESDLMessageElement messageElement = definitions.getMessageElement(message);
		ESDLPartElement[] partElements = messageElement.getPartElements();
		if(partElements == null)
		{
			return null;
		}
		return partElements[0];
	}
	/**
	 * Lists the operation names of the binding.
	 */
	public String[] getOperations(String bindingName)
	{
		ESDLBindingElement bindingElement = definitions.getBindingElement(bindingName);
		return bindingElement.getOperations();
	}
	
	/**
	 * Returns the local part of the QName built from the first output part's name, or null when
	 * there is no output part.
	 */
	public String getOutputPartName(String bindingName, String methodName)
	{
		ESDLPartElement partElement = getOutputPartElement(bindingName, methodName);
		if(partElement != null)
		{
			QName name = new QName(partElement.getName());
			return name.getLocalPart();
		}
		return null;
	}
	
	/**
	 * Namespace URI from the same QName; null when there is no output part.
	 */
	public String getOutputNameSpace(String bindingName, String methodName)
	{
		ESDLPartElement partElement = getOutputPartElement(bindingName, methodName);
		if(partElement != null)
		{
			QName name = new QName(partElement.getName());
			return name.getNamespaceURI();
		}
		return null;
	}
	
	/**
	 * Type of the first output part as declared in the message, or null when there is no output
	 * part.
	 */
	public String getOutputType(String bindingName, String methodName)
	{
		ESDLPartElement partElement = getOutputPartElement(bindingName, methodName);
		if(partElement != null)
		{
			return partElement.getType();
		}
		return null;
	}
	
	/**
	 * Walks binding, port type and operation like getOutputPartElement, but returns every part of
	 * the input message. Returns null when the named message element is not found.
	 */
	private ESDLPartElement[] getInputPartElements(String bindingName, String methodName)
	{
		ESDLBindingElement bindingElement = definitions.getBindingElement(bindingName);
		String portType = bindingElement.getType();
		ESDLPortTypeElement portTypeElement = definitions.getPortTypeElement(portType);
		ESDLOperationElement operationElement = portTypeElement.getOperationElement(methodName);
		String inpMessage = operationElement.getInputElement().getMessage();
		// The input message reference is split on colons and only the second token is used, so
		// tns:GetQuoteRequest looks up GetQuoteRequest. A value without a colon has no second
		// token, and nextToken throws NoSuchElementException.
		StringTokenizer st = new StringTokenizer(inpMessage, ":");
		st.nextToken();
		String message = st.nextToken();
		ESDLMessageElement messageElement = definitions.getMessageElement(message);
		if(messageElement == null)
		{
			// Message element in the input could be an optional element is the message tag is
			// <input/>. Then not necessary to have message element. Return
			return null;
		}
		ESDLPartElement[] partElements = messageElement.getPartElements();
		return partElements;
	}
	
	/**
	 * Builds one local name per input part, walking the part array in order. Returns null rather
	 * than an empty array when no message element exists. getInputNameSpaces and getInputTypes
	 * walk the parts in the same order, so the three arrays line up index by index.
	 */
	public String[] getInputPartNames(String bindingName, String methodName)
	{
		ESDLPartElement[] partElements = getInputPartElements(bindingName, methodName);
		String[] inpPartNames = null;
		if(partElements != null)
		{
			inpPartNames = new String[partElements.length];
			QName name = null;
			for(int i=0; i < partElements.length; i++)
			{
				name = new QName(partElements[i].getName());
				inpPartNames[i] = name.getLocalPart();
			}
		}
		return inpPartNames;
	}
	
	/**
	 * Namespace URI of each input part's QName, aligned with getInputPartNames; null when there is
	 * no input message element.
	 */
	public String[] getInputNameSpaces(String bindingName, String methodName)
	{
		ESDLPartElement[] partElements = getInputPartElements(bindingName, methodName);
		String[] inpSpace = null;
		if(partElements != null)
		{
			inpSpace = new String[partElements.length];
			QName name = null;
			for(int i=0; i < partElements.length; i++)
			{
				name = new QName(partElements[i].getName());
				inpSpace[i] = name.getNamespaceURI();
			}
		}
		return inpSpace;
	}
	
	/**
	 * Type of each input part, aligned with getInputPartNames; null when there is no input message
	 * element.
	 */
	public String[] getInputTypes(String bindingName, String methodName)
	{
		ESDLPartElement[] partElements = getInputPartElements(bindingName, methodName);
		String[] inpTypes = null;
		if(partElements != null)
		{
			inpTypes = new String[partElements.length];
			for(int i=0; i < partElements.length; i++)
			{
				inpTypes[i] = partElements[i].getType();
			}
		}
		return inpTypes;
	}
}
