/*
 * Runs a self-checking pass of the service description classes against a small sample description
 * written to disk. main writes the sample file and loads it through ESDLServiceDefinition by a
 * file URL. It then reads the binding, location, action, namespace and output part details for one
 * service, port and method, walks the same path by hand from binding to port type, operation and
 * message, and asserts each value. setupTest must run first because loading reads the file it
 * writes.
 */
package com.quaretec.shr.ecs.definition.esdl;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

public class ESDLDocumentTest {
	
	private static final ILoggerCategory _logger = LoggerFactory
			.getInstance(ESDLDocumentTest.class);
	
	public static void main(String[] args) throws Exception
	{
	  ESDLDocumentTest.setupTest();
	  File f = new File("SampleService.xml");
	  // getCanonicalPath gives an absolute path, so the URL points at the file in the current
	  // working directory.
	  String url = "file:///"+ f.getCanonicalPath();
	  ESDLServiceDefinition wsdlDefinition = new ESDLServiceDefinition(new URL(url));
	  try {
	  	wsdlDefinition.load();
	  }catch(EpiRuntimeException ex) {
			// A runtime load failure is only logged, and the lookups below still run.
			_logger.error(ex);
	  }
	  

	  String serviceName   = "SampleService";
	  String portName      = "SampleServiceSoapPort";
	  String methodName    = "getMessage";
	
      // Each later lookup is keyed by the binding name found for this service and port, together
      // with the method name.
      String bindingName = wsdlDefinition.getBindingName(serviceName,portName);
      String soapLocation= wsdlDefinition.getLocation( serviceName, portName); 
      String targetObjectURI = wsdlDefinition.getInputTargetNameSpace( bindingName, methodName); 		
      String actionURI = wsdlDefinition.getAction(bindingName,methodName); 
      
      String responsePartName      = wsdlDefinition.getOutputPartName(bindingName, methodName); 		
	  String responsePartNameSpace = wsdlDefinition.getOutputNameSpace(bindingName,methodName) ;
      String responseType          = wsdlDefinition.getOutputType(bindingName,methodName) ;
	  
	
	  ESDLDefinitionsElement definitionElement = wsdlDefinition.getESDLDefinitionsElement();	
	  ESDLBindingElement bindingElement = definitionElement.getBindingElement(bindingName);
	  // getType returns the port type name with its prefix stripped, which is the key the
	  // definitions index uses for port types.
	  String portType = bindingElement.getType();
	  ESDLPortTypeElement portTypeElement = definitionElement.getPortTypeElement(portType) ;
	  ESDLOperationElement operationElement = portTypeElement.getOperationElement(methodName); 
	  // getMessage drops the namespace prefix through QName, which gives the message name used as
	  // the map key.
	  String message = operationElement.getOutputElement().getMessage();
	  ESDLMessageElement messageElement = definitionElement.getMessageElement(message);
	  ESDLPartElement []partElements = messageElement.getPartElements();
	  
	  
	  // The expected values match the sample written by setupTest, such as the binding's type
	  // attribute with its prefix removed.
	  Assert.assertCondition(portType.equals("SampleServiceSoapPort"),"Checking Port Type");
	  Assert.assertCondition(message.equals("SampleService.getMessageResponse"),"Checking message in Port Type");
	  Assert.assertCondition(partElements.length==1,"Checking parts size in message element");
	  Assert.assertCondition(bindingName.equals("SampleServiceSoapBinding"),"Binding Name Check");
	  Assert.assertCondition(actionURI.equals("http://tempuri.org/action/SampleService.getMessage"),"SOAP Action Element check");
	  Assert.assertCondition(targetObjectURI.equals("http://tempuri.org/message/"),
	     "Checking target namespace (soap:body namespace)");
	  Assert.assertCondition(soapLocation.equals("http://localhost/soap/wsdl/SampleService.ASP"),"Checking SOAP location URL");
	  Assert.assertCondition(responsePartName.equals("Result"),"Response name check");
	  // The sample part is named with a prefix; the expected part name is the text after it, and
	  // the expected namespace is the prefix itself.
	  Assert.assertCondition(responsePartNameSpace.equals("wsdl"),"Response Part Name space");
	  Assert.assertCondition(responseType.equals("xsd:string"),"Response Type check");
	  
	  // This line is reached only if nothing above has thrown; otherwise the sample file stays on
	  // disk.
	  ESDLDocumentTest.tearupTest();	  
	}
	
	public static void tearupTest() {
	 // remove sampleservice xml file	
	 File f = new File("SampleService.xml");	
	 // A missing file is not an error, and the result of delete is ignored.
	 if(f.exists())
	  f.delete();
	}

	public static void setupTest() {
	  // The sample holds one message with a single prefixed part, one port type, one binding with
	  // a single operation, and one service with one port whose address gives the location checked
	  // in main.
	  String xml = "<?xml version='1.0' encoding='UTF-8' ?>" +
      	"<!-- Generated 08/13/01 by Microsoft SOAP Toolkit WSDL File Generator, Version 1.00.501.1 -->" +
      	"<definitions  name ='SampleService'   targetNamespace = 'http://tempuri.org/wsdl/' xmlns:wsdlns='http://tempuri.org/wsdl/' xmlns:typens='http://tempuri.org/type' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2000/10/XMLSchema' xmlns:stk='http://schemas.microsoft.com/soap-toolkit/wsdl-extension' xmlns='http://schemas.xmlsoap.org/wsdl/'>" +
      	" <types><schema targetNamespace='http://tempuri.org/type' xmlns='http://www.w3.org/2000/10/XMLSchema' xmlns:SOAP-ENC='http://schemas.xmlsoap.org/soap/encoding/' xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' elementFormDefault='qualified'></schema></types>" +
      	"<message name='SampleService.getMessage'></message>" +
      	"<message name='SampleService.getMessageResponse'><part name='wsdl:Result' type='xsd:string'/></message>" +
      	"<portType name='SampleServiceSoapPort'>" +
      	"<operation name='getMessage' parameterOrder=''><input message='wsdlns:SampleService.getMessage' /><output message='wsdlns:SampleService.getMessageResponse' /></operation></portType>" +
      	"<binding name='SampleServiceSoapBinding' type='wsdlns:SampleServiceSoapPort' ><stk:binding preferredEncoding='UTF-8'/><soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http' />" +
      	"<operation name='getMessage' ><soap:operation soapAction='http://tempuri.org/action/SampleService.getMessage' /><input><soap:body use='encoded' namespace='http://tempuri.org/message/' encodingStyle='http://schemas.xmlsoap.org/soap/encoding/' /></input>" +
      	"<output><soap:body use='encoded' namespace='http://tempuri.org/message/' encodingStyle='http://schemas.xmlsoap.org/soap/encoding/' /></output></operation></binding>" +
      	"<service name='SampleService' ><port name='SampleServiceSoapPort' binding='wsdlns:SampleServiceSoapBinding' ><soap:address location='http://localhost/soap/wsdl/SampleService.ASP' /></port></service></definitions>";    	
    	
		try {
   			// The file is written to the current working directory under the same relative name
   			// that main and tearupTest use. A write failure is only printed, and main carries on.
   			FileWriter fw = new FileWriter("SampleService.xml");
   			fw.write(xml);
   			fw.write("\n");
   			fw.close();
  		}catch(IOException ioe) {
   			ioe.printStackTrace();
  		} 
	}

}
