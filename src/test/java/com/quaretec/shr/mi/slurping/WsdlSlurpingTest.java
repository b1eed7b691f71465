/*
 * Writes a WSDL into a fresh temporary directory, runs GenerateMethodRepresentationInXML in a
 * separate JVM with that directory as its working directory, reads the service definition it
 * wrote, and removes the directory afterwards. The tests check XML fragments for a
 * request-response operation and for a one-way operation. Whitespace before each tag is collapsed
 * so each fragment can be matched as one string.
 */
package com.quaretec.shr.mi.slurping;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import com.quaretec.shr.testing.ProgramJvm;

import junit.framework.TestCase;

/**
 * The WSDL slurping tool (GenerateMethodRepresentationInXML -wsdl file), run as the command it
 * is, in a scratch working directory: it writes <service>/<service>_ServiceDefinition.xml with
 * one signature per operation, its input parts in parameter order and its output parts, each
 * with the Java class Axis maps its type to, simple types as such and other types as complex.
 */
public class WsdlSlurpingTest extends TestCase
{
   /**
    * An rpc/encoded service with one operation: the input message lists symbol (string) then days
    * (int), parameterOrder reverses them, and the output is one part of the complex type Quote.
    * The service name QuoteService sets the folder and file name that slurp reads.
    */
   private static final String WSDL = "<?xml version='1.0' encoding='UTF-8'?>"
      + "<definitions name='QuoteService' targetNamespace='urn:quotes' xmlns:tns='urn:quotes'"
      + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns='http://schemas.xmlsoap.org/wsdl/'>"
      + "<types><xsd:schema targetNamespace='urn:quotes'><xsd:complexType name='Quote'><xsd:sequence>"
      + "<xsd:element name='symbol' type='xsd:string'/><xsd:element name='price' type='xsd:double'/></xsd:sequence></xsd:complexType></xsd:schema></types>"
      + "<message name='getQuoteRequest'><part name='symbol' type='xsd:string'/><part name='days' type='xsd:int'/></message>"
      + "<message name='getQuoteResponse'><part name='quote' type='tns:Quote'/></message>"
      + "<portType name='QuotePort'><operation name='getQuote' parameterOrder='days symbol'><input message='tns:getQuoteRequest'/>"
      + "<output message='tns:getQuoteResponse'/></operation></portType>"
      + "<binding name='QuoteBinding' type='tns:QuotePort'><soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
      + "<operation name='getQuote'><soap:operation soapAction=''/>"
      + "<input><soap:body use='encoded' namespace='urn:quotes' encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'/></input>"
      + "<output><soap:body use='encoded' namespace='urn:quotes' encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'/></output></operation></binding>"
      + "<service name='QuoteService'><port name='QuotePort' binding='tns:QuoteBinding'><soap:address location='http://localhost/quotes'/></port></service>"
      + "</definitions>";

   /**
    * Children are deleted first because File.delete does not remove a directory that still has
    * entries; listFiles returns null for a plain file, which ends the recursion.
    */
   private static void delete(File f)
   {
      File[] children = f.listFiles();
      for (int i = 0; children != null && i < children.length; i++)
         delete(children[i]);
      f.delete();
   }

   /** Runs the tool on the given WSDL in a scratch directory and answers the service definition it wrote. */
   private static String slurp(String wsdl) throws Exception
   {
      // The same temp-name step as in other tests: reserve a unique file name, delete it, and make
      // it a directory.
      File dir = File.createTempFile("slurp", "");
      dir.delete();
      dir.mkdir();
      try
      {
         FileWriter fw = new FileWriter(new File(dir, "quotes.wsdl"));
         fw.write(wsdl);
         fw.close();
         // The relative "quotes.wsdl" resolves against dir, which is passed as the child's working
         // directory.
         ProgramJvm p = ProgramJvm.run(new String[] { GenerateMethodRepresentationInXML.class.getName(), "-wsdl", "quotes.wsdl" }, dir);
         assertEquals(p.output, 0, p.exit);

         File definition = new File(dir, "QuoteService" + File.separator + "QuoteService_ServiceDefinition.xml");
         byte[] bytes = new byte[(int) definition.length()];
         FileInputStream fis = new FileInputStream(definition);
         fis.read(bytes);
         fis.close();
         // Removing the whitespace before each '<' lets indented output match the compact expected
         // strings.
         return new String(bytes, "UTF-8").replaceAll("\\s+<", "<");
      }
      finally
      {
         // Runs whether the tool or the assertions fail, so no scratch directory is left behind.
         delete(dir);
      }
   }

   public void testServiceDefinitionIsWrittenForEachOperation() throws Exception
   {
      String xml = slurp(WSDL);
      // days takes position 1 and symbol position 2 from parameterOrder, not message order, and
      // output positions start again at 1. A match at index 0 is impossible because the document
      // starts with other markup, so > 0 works as the found test.
      assertTrue(xml, xml.indexOf("<method:signature name=\"getQuote\">"
         + "<params complex=\"false\" javaClassDefinitionName=\"int\" multipleOccurrences=\"false\" name=\"days\" position=\"1\" type=\"input\"/>"
         + "<params complex=\"false\" javaClassDefinitionName=\"java.lang.String\" multipleOccurrences=\"false\" name=\"symbol\" position=\"2\" type=\"input\"/>"
         + "<params complex=\"true\" javaClassDefinitionName=\"quotes.Quote\" multipleOccurrences=\"false\" name=\"quote\" position=\"1\" type=\"output\">"
         + "<complexType name=\"quotes.Quote\"/></params></method:signature>") > 0);
   }

   public void testOneWayOperationGetsItsInputParamsOnly() throws Exception
   {
      // a one-way operation: an input and no output
      String xml = slurp(WSDL.replace("</portType>", "<operation name='watch'><input message='tns:getQuoteRequest'/></operation></portType>")
         .replace("</binding>", "<operation name='watch'><soap:operation soapAction=''/><input><soap:body use='literal'/></input></operation></binding>"));
      // watch has no parameterOrder, so its inputs keep message order (symbol 1, days 2), and the
      // signature closes with no output params.
      assertTrue(xml, xml.indexOf("<method:signature name=\"watch\">"
         + "<params complex=\"false\" javaClassDefinitionName=\"java.lang.String\" multipleOccurrences=\"false\" name=\"symbol\" position=\"1\" type=\"input\"/>"
         + "<params complex=\"false\" javaClassDefinitionName=\"int\" multipleOccurrences=\"false\" name=\"days\" position=\"2\" type=\"input\"/>"
         + "</method:signature>") > 0);
   }
}
