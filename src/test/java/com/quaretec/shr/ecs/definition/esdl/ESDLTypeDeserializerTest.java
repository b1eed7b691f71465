/*
 * Writes a small ESDL description into a temporary file, loads it with ESDLServiceDefinition, and
 * resolves a binding name from a service name and a port name. The binding name is then the key
 * for reading an operation's input and output part types. The first test maps each part type
 * through TypeManager to an Apache SOAP deserializer class name and instantiates the response
 * deserializer the way MSSOAPPort does. The second test overwrites the same file with a one-way
 * operation. Each test calls load() before asking for a binding or a type.
 */
package com.quaretec.shr.ecs.definition.esdl;

import com.quaretec.shr.ecs.components.type.TypeManager;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * An MS SOAP service description is read the way MSSOAPHandle and MSSOAPPort read it: the part
 * types of an operation come from the ESDL document, and TypeManager names the Apache SOAP
 * deserializer each type is decoded with; the port instantiates it by class name.
 */
public class ESDLTypeDeserializerTest extends TestCase
{
   private File _file;

   protected void setUp() throws Exception
   {
      // A new temporary file is created for each test, and tearDown deletes it.
      _file = File.createTempFile("QuoteService", ".xml");
      FileWriter fw = new FileWriter(_file);
      // Input parts appear in the order string, int, dateTime, and the single response part is a
      // double. The xsd prefix is bound to the 2000/10 schema namespace that these type names are
      // looked up with.
      fw.write("<?xml version='1.0' encoding='UTF-8' ?>"
         + "<definitions name='QuoteService' targetNamespace='http://tempuri.org/wsdl/' xmlns:wsdlns='http://tempuri.org/wsdl/'"
         + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2000/10/XMLSchema' xmlns='http://schemas.xmlsoap.org/wsdl/'>"
         + "<message name='QuoteService.getQuote'><part name='symbol' type='xsd:string'/><part name='days' type='xsd:int'/><part name='when' type='xsd:dateTime'/></message>"
         + "<message name='QuoteService.getQuoteResponse'><part name='wsdl:Result' type='xsd:double'/></message>"
         + "<portType name='QuoteServiceSoapPort'><operation name='getQuote'><input message='wsdlns:QuoteService.getQuote'/>"
         + "<output message='wsdlns:QuoteService.getQuoteResponse'/></operation></portType>"
         + "<binding name='QuoteServiceSoapBinding' type='wsdlns:QuoteServiceSoapPort'><soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
         + "<operation name='getQuote'><soap:operation soapAction='http://tempuri.org/action/QuoteService.getQuote'/>"
         + "<input><soap:body use='encoded' namespace='http://tempuri.org/message/' encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'/></input>"
         + "<output><soap:body use='encoded' namespace='http://tempuri.org/message/' encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'/></output></operation></binding>"
         + "<service name='QuoteService'><port name='QuoteServiceSoapPort' binding='wsdlns:QuoteServiceSoapBinding'>"
         + "<soap:address location='http://localhost/soap/QuoteService.ASP'/></port></service></definitions>\n");
      fw.close();
   }

   protected void tearDown()
   {
      _file.delete();
   }

   public void testEachPartTypeGetsItsSoapDeserializer() throws Exception
   {
      ESDLServiceDefinition definition = new ESDLServiceDefinition(_file.toURI().toURL());
      // load() must run before any getter is called, since the getters read the parsed document.
      definition.load();
      // The binding is reached through service QuoteService and port QuoteServiceSoapPort, which
      // leads to QuoteServiceSoapBinding.
      String binding = definition.getBindingName("QuoteService", "QuoteServiceSoapPort");

      String[] inputTypes = definition.getInputTypes(binding, "getQuote");
      // One entry for each part of the input message, in document order.
      assertEquals(3, inputTypes.length);
      assertEquals("org.apache.soap.encoding.soapenc.StringDeserializer", TypeManager.getXMLDeserializer(inputTypes[0]));
      assertEquals("org.apache.soap.encoding.soapenc.IntDeserializer", TypeManager.getXMLDeserializer(inputTypes[1]));
      // Integer.TYPE is the primitive int class, so xsd:int maps to int and not to Integer.
      assertEquals(Integer.TYPE, TypeManager.getJavaClass(inputTypes[1]));
      // For xsd:dateTime the expected class name is DateSerializer.
      assertEquals("org.apache.soap.encoding.soapenc.DateSerializer", TypeManager.getXMLDeserializer(inputTypes[2]));

      // MSSOAPPort builds the response deserializer by reflection, so the named class must be one.
      String responseDeserializer = TypeManager.getXMLDeserializer(definition.getOutputType(binding, "getQuote"));
      // newInstance needs a public no-argument constructor, and the cast check below makes sure
      // the named class really is an Apache SOAP Deserializer.
      Object ds = Class.forName(responseDeserializer).newInstance();
      assertTrue(ds instanceof org.apache.soap.util.xml.Deserializer);

      // A type the registry does not know has no deserializer.
      assertNull(TypeManager.getXMLDeserializer("typens:Quote"));
   }

   /** A one-way operation (an input, no output) has no output part and leaves its binding readable. */
   public void testOneWayOperationHasNoOutputPart() throws Exception
   {
      // FileWriter truncates the temporary file. The new document has no targetNamespace, and its
      // binding has no soap:binding element.
      FileWriter fw = new FileWriter(_file);
      fw.write("<definitions name='AlertService' xmlns:wsdlns='http://tempuri.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
         + " xmlns:xsd='http://www.w3.org/2000/10/XMLSchema' xmlns='http://schemas.xmlsoap.org/wsdl/'>"
         + "<message name='AlertService.raise'><part name='text' type='xsd:string'/></message>"
         + "<portType name='AlertServiceSoapPort'><operation name='raise'><input message='wsdlns:AlertService.raise'/></operation></portType>"
         + "<binding name='AlertServiceSoapBinding' type='wsdlns:AlertServiceSoapPort'><operation name='raise'>"
         + "<soap:operation soapAction='http://tempuri.org/action/AlertService.raise'/><input><soap:body use='encoded'/></input></operation></binding>"
         + "<service name='AlertService'><port name='AlertServiceSoapPort' binding='wsdlns:AlertServiceSoapBinding'>"
         + "<soap:address location='http://localhost/soap/AlertService.ASP'/></port></service></definitions>\n");
      fw.close();
      ESDLServiceDefinition definition = new ESDLServiceDefinition(_file.toURI().toURL());
      definition.load();
      String binding = definition.getBindingName("AlertService", "AlertServiceSoapPort");
      // The action is read from the soapAction attribute of the binding operation's soap:operation
      // element.
      assertEquals("http://tempuri.org/action/AlertService.raise", definition.getAction(binding, "raise"));
      assertEquals("xsd:string", definition.getInputTypes(binding, "raise")[0]);
      // With no output message there is no output part, so the output type is null and no
      // exception is thrown.
      assertNull(definition.getOutputType(binding, "raise"));
   }
}
