/*
 * Manual test driver that builds unit-of-measure requests as SOAP messages and runs them against a
 * fixed business component through the manager factory. Constructing the class runs the tests in
 * the order delete, create, change, list. Each test creates its own factory and manager, saves its
 * request and the server's response to XML files in the working directory, and prints progress and
 * the elapsed seconds. All four use the UOMCode RG1, so the order matters: change edits the
 * description of the record create adds, and list filters on the UOMType that create sets.
 */
package com.quaretec.shr.eai.test.tools;

import com.calravio.soap.java.IBdeManager;
import com.calravio.soap.java.ManagerException;
import com.calravio.soap.java.ManagerFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Invoke UOM 'bde' SOAP requests.
 * The following requests are currently supported: Create, Change, Delete and List
 */
public class UOMtestSOAP{

	/**
	 * Test Main
	 * 
	 */
	public static void main(String[] args) {
		// All work happens in the constructor; the instance is not kept.
		new UOMtestSOAP();
	}

	/**
	 * Test constructor for application class
	 */
	public UOMtestSOAP() {
		// Delete runs ahead of create for the same code RG1, and change and list run only after
		// create has been sent; a failing test prints its message and the next one still runs.
		testDelete();
		testCreate();
		testChange();
		testList();
	}
	/**
	 * Builds the request from the file <messageName>Request.xml and copies that parsed request
	 * into <messageName>Response.xml before executing it; for the name Get the files are
	 * GetRequest.xml and GetResponse.xml, and the result of execute is not kept.
	 */
	public void testSOAP(String messageName){
		try{
			System.out.println("Start  Test SOAP on method: " + messageName);
			MessageFactory msgFactory = MessageFactory.newInstance();
			MimeHeaders mimeHeaders = new MimeHeaders();
			mimeHeaders.addHeader("Content-type", "text/xml");
			SOAPMessage requestMessage = msgFactory.createMessage(mimeHeaders, new FileInputStream(messageName + "Request.xml"));
			requestMessage.writeTo(new FileOutputStream(messageName + "Response.xml"));
			//create manager factory    
			ManagerFactory mgrFactory = ManagerFactory.getManagerFactory();
			//create bde manager
			IBdeManager SOAPmgr = mgrFactory.createBdeManager("devhost1_jdoe");
			System.out.println(requestMessage.toString());
			//execute request
			SOAPmgr.execute(requestMessage);
			//close resources
			SOAPmgr.close();
			mgrFactory.close();
			System.out.println("Finish  Test SOAP");
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (SOAPException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (ManagerException e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Sends a ListRequest for UOM asking for the UOMCode, UOMType and description attributes of
	 * every record whose UOMType equals area, which matches the record testCreate adds.
	 */
	public void testList(){
		// start is an instance field overwritten by every test; the elapsed time is taken from the
		// local copy.
		start = System.currentTimeMillis();
		long starttest1 = start;
		try{
			System.out.println("START  - test1");
			// Both output files are created, truncating any earlier content, before anything can
			// fail, so a run that fails later leaves an empty response file.
			FileOutputStream fin = new FileOutputStream("soaprequestlist.xml");
			FileOutputStream fout = new FileOutputStream("soapresponselist.xml");
	
			MessageFactory msgFactory = MessageFactory.newInstance();
	
			ManagerFactory mgrFactory =
				ManagerFactory.getManagerFactory();
	
			//create ListRequest Element
			SOAPMessage reqSOAP = msgFactory.createMessage();
			
			SOAPElement lr_el = SOAPHelper.createBDESOAPHeader(reqSOAP,"ListRequest","UOM");
			SOAPElement ca_el = lr_el.addChildElement("ControlArea");
			SOAPElement sel_el = ca_el.addChildElement("Selection");
			// Filter is a sibling of Selection under ControlArea; addChildElement appends, so the
			// XML order is Selection then Filter no matter when the text nodes are added below.
			SOAPElement filter_element = ca_el.addChildElement("Filter");
			SOAPElement comparisonexpression_element = filter_element.addChildElement("ComparisonExpression");
			SOAPElement comparisonoperator_element = comparisonexpression_element.addChildElement("comparisonOperator");
			SOAPElement attributename_element = comparisonexpression_element.addChildElement("attributeName");
			SOAPElement instancevalue_element = comparisonexpression_element.addChildElement("instanceValue");
			// Reassigning sa_el adds three separate selectionAttribute elements under Selection
			// rather than replacing one.
			SOAPElement sa_el = sel_el.addChildElement("selectionAttribute");
			sa_el.addTextNode("UOMCode");
			sa_el = sel_el.addChildElement("selectionAttribute");
			sa_el.addTextNode("UOMType");
			sa_el = sel_el.addChildElement("selectionAttribute");
			sa_el.addTextNode("description");
			comparisonoperator_element.addTextNode("eq");
			attributename_element.addTextNode("UOMType");
			instancevalue_element.addTextNode("area");
			// The request is saved before the manager is created, so soaprequestlist.xml is
			// written even if connecting or executing fails.
			reqSOAP.writeTo(fin);
			fin.close();
			System.out.println("START  - creating IBdeManager");
			IBdeManager SOAPmgr = mgrFactory.createBdeManager("devhost1_jdoe");
			System.out.println("FINSIH - creating IBdeManager");
			System.out.println("START  - executing SOAP invocation");
			System.out.println(reqSOAP.toString());
			SOAPMessage respSOAP = SOAPmgr.execute(reqSOAP);
			System.out.println("FINISH - executing SOAP invocation");
			System.out.println("START  - writing response file");
			respSOAP.writeTo(fout);
			fout.close();
			System.out.println("FINISH - writing response file");
			System.out.println("START  - closing SOAP manager");
			SOAPmgr.close();
			System.out.println("FINISH - closing SOAP manager");
			System.out.println("START  - closing manager factory");
			mgrFactory.close();
			System.out.println("FINISH - closing manager factory");
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		long finishtest1 = System.currentTimeMillis();
		// Integer division truncates to whole seconds, so a run of 1999 ms prints 1 s.
		System.out.println("Finishing test in: " + ((finishtest1-starttest1)/1000) + " s");
	}	
	/**
	 * Sends a DeleteRequest whose DataArea names only the UOMCode RG1, with processingScope
	 * request in the ControlArea.
	 */
	public void testDelete(){
		start = System.currentTimeMillis();
		long starttest1 = start;
		try{
			System.out.println("START  - test1");
			FileOutputStream fin = new FileOutputStream("soaprequestdelete.xml");
			FileOutputStream fout = new FileOutputStream("soapresponsedelete.xml");
	
			MessageFactory msgFactory = MessageFactory.newInstance();
	
			ManagerFactory mgrFactory =
				ManagerFactory.getManagerFactory();
	
			//create DeleteRequest Element
			SOAPMessage reqSOAP = msgFactory.createMessage();
			
			SOAPElement lr_el = SOAPHelper.createBDESOAPHeader(reqSOAP, "DeleteRequest","UOM");
			SOAPElement ca_el = lr_el.addChildElement("ControlArea");
			SOAPElement processingscope_element = ca_el.addChildElement("processingScope");
			processingscope_element.addTextNode("request");
			
			SOAPElement data_area_el = lr_el.addChildElement("DataArea");
			SOAPElement UOM_element = data_area_el.addChildElement("UOM");
			SOAPElement UOM_code_element = UOM_element.addChildElement("UOMCode");
			UOM_code_element.addTextNode("RG1");
			reqSOAP.writeTo(fin);
			fin.close();
			System.out.println("START  - creating IBdeManager");
			IBdeManager SOAPmgr = mgrFactory.createBdeManager("devhost1_jdoe");
			System.out.println("FINSIH - creating IBdeManager");
			System.out.println("START  - executing SOAP invocation");
			// Unlike testList, the request XML itself is echoed to standard output through
			// writeTo.
			reqSOAP.writeTo(System.out);
			SOAPMessage respSOAP = SOAPmgr.execute(reqSOAP);
			System.out.println("FINISH - executing SOAP invocation");
			System.out.println("START  - writing response file");
			respSOAP.writeTo(fout);
			fout.close();
			System.out.println("FINISH - writing response file");
			System.out.println("START  - closing SOAP manager");
			SOAPmgr.close();
			System.out.println("FINISH - closing SOAP manager");
			System.out.println("START  - closing manager factory");
			mgrFactory.close();
			System.out.println("FINISH - closing manager factory");
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		long finishtest1 = System.currentTimeMillis();
		System.out.println("Finishing test in: " + ((finishtest1-starttest1)/1000) + " s");
	}	
	/**
	 * Sends a CreateRequest for RG1 with a description, roundingFactor 2 and UOMType area; the
	 * type value is what testList later filters on.
	 */
	public void testCreate(){
		start = System.currentTimeMillis();
		long starttest1 = start;
		try{
			System.out.println("START  - test1");
			FileOutputStream fin = new FileOutputStream("soaprequestcreate.xml");
			FileOutputStream fout = new FileOutputStream("soapresponsecreate.xml");
	
			MessageFactory msgFactory = MessageFactory.newInstance();
	
			ManagerFactory mgrFactory =
				ManagerFactory.getManagerFactory();
	
			//create CreateRequest Element
			SOAPMessage reqSOAP = msgFactory.createMessage();
			
			SOAPElement lr_el = SOAPHelper.createBDESOAPHeader(reqSOAP, "CreateRequest","UOM");
			SOAPElement ca_el = lr_el.addChildElement("ControlArea");
			SOAPElement processingscope_element = ca_el.addChildElement("processingScope");
			processingscope_element.addTextNode("request");
			
			SOAPElement data_area_el = lr_el.addChildElement("DataArea");
			SOAPElement UOM_element = data_area_el.addChildElement("UOM");
			SOAPElement UOM_code_element = UOM_element.addChildElement("UOMCode");
			UOM_code_element.addTextNode("RG1");
			SOAPElement UOM_description_element = UOM_element.addChildElement("description");
			UOM_description_element.addTextNode("Sam's first UOM");
			
			SOAPElement UOM_roundingfactor = UOM_element.addChildElement("roundingFactor");
			UOM_roundingfactor.addTextNode("2");
			SOAPElement UOM_UOMType = UOM_element.addChildElement("UOMType");
			UOM_UOMType.addTextNode("area");
			reqSOAP.writeTo(fin);
			fin.close();
			System.out.println("START  - creating IBdeManager");
			IBdeManager SOAPmgr = mgrFactory.createBdeManager("devhost1_jdoe");
			System.out.println("FINSIH - creating IBdeManager");
			System.out.println("START  - executing SOAP invocation");
			reqSOAP.writeTo(System.out);
			SOAPMessage respSOAP = SOAPmgr.execute(reqSOAP);
			System.out.println("FINISH - executing SOAP invocation");
			System.out.println("START  - writing response file");
			respSOAP.writeTo(fout);
			fout.close();
			System.out.println("FINISH - writing response file");
			System.out.println("START  - closing SOAP manager");
			SOAPmgr.close();
			System.out.println("FINISH - closing SOAP manager");
			System.out.println("START  - closing manager factory");
			mgrFactory.close();
			System.out.println("FINISH - closing manager factory");
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		long finishtest1 = System.currentTimeMillis();
		System.out.println("Finishing test in: " + ((finishtest1-starttest1)/1000) + " s");
	}	
	
	/**
	 * Sends a ChangeRequest carrying only the code and a new description, so roundingFactor and
	 * UOMType from testCreate are not in this message.
	 */
	public void testChange(){
		start = System.currentTimeMillis();
		long starttest1 = start;
		try{
			System.out.println("START  - test1");
			FileOutputStream fin = new FileOutputStream("soaprequestchange.xml");
			FileOutputStream fout = new FileOutputStream("soapresponsechange.xml");
	
			MessageFactory msgFactory = MessageFactory.newInstance();
	
			ManagerFactory mgrFactory =
				ManagerFactory.getManagerFactory();
	
			//create ChangeRequest Element
			SOAPMessage reqSOAP = msgFactory.createMessage();
			
			SOAPElement lr_el = SOAPHelper.createBDESOAPHeader(reqSOAP, "ChangeRequest","UOM");
			SOAPElement ca_el = lr_el.addChildElement("ControlArea");
			SOAPElement processingscope_element = ca_el.addChildElement("processingScope");
			processingscope_element.addTextNode("request");
			
			SOAPElement data_area_el = lr_el.addChildElement("DataArea");
			SOAPElement UOM_element = data_area_el.addChildElement("UOM");
			SOAPElement UOM_code_element = UOM_element.addChildElement("UOMCode");
			UOM_code_element.addTextNode("RG1");
			SOAPElement UOM_description_element = UOM_element.addChildElement("description");
			UOM_description_element.addTextNode("Sam's first changed UOM");
			
			// As in the other tests, the request file is closed before the manager is created, so
			// it is complete even if execution fails.
			reqSOAP.writeTo(fin);
			fin.close();
			System.out.println("START  - creating IBdeManager");
			IBdeManager SOAPmgr = mgrFactory.createBdeManager("devhost1_jdoe");
			System.out.println("FINSIH - creating IBdeManager");
			System.out.println("START  - executing SOAP invocation");
			reqSOAP.writeTo(System.out);
			SOAPMessage respSOAP = SOAPmgr.execute(reqSOAP);
			System.out.println("FINISH - executing SOAP invocation");
			System.out.println("START  - writing response file");
			respSOAP.writeTo(fout);
			fout.close();
			System.out.println("FINISH - writing response file");
			System.out.println("START  - closing SOAP manager");
			SOAPmgr.close();
			System.out.println("FINISH - closing SOAP manager");
			System.out.println("START  - closing manager factory");
			mgrFactory.close();
			System.out.println("FINISH - closing manager factory");
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		long finishtest1 = System.currentTimeMillis();
		System.out.println("Finishing test in: " + ((finishtest1-starttest1)/1000) + " s");
	}	
	/**
	 * Set at the start of every test and only read back into a local variable; a field may be
	 * declared after the methods that use it.
	 */
	long start;
}
