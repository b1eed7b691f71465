/*
 * Runs a servlet that simulates a SOAP record service on top of the static BDEDataStore. A POST
 * body is parsed as XML and passed to requestProcessor, which picks a handler from the name of the
 * first Body child. Before the handler runs, requestProcessor loads that request's recordset from
 * disk the first time it is seen. Any failure while handling a POST comes back as a SOAP Fault
 * document. A GET with a "test" parameter replays a stored request file through the same
 * requestProcessor; without one, it shows a small HTML page.
 */
package com.quaretec.shr.eai.test.bdesimulator;

import com.quaretec.shr.eai.test.bdesimulator.handler.HandleChangeRequest;
import com.quaretec.shr.eai.test.bdesimulator.handler.HandleCreateRequest;
import com.quaretec.shr.eai.test.bdesimulator.handler.HandleDeleteRequest;
import com.quaretec.shr.eai.test.bdesimulator.handler.HandleLoadRequest;
import com.quaretec.shr.eai.test.bdesimulator.handler.HandleRequest;
import com.quaretec.shr.eai.test.bdesimulator.handler.HandleSelectRequest;
import com.quaretec.shr.eai.test.bdesimulator.util.JDOMUtils;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class BDESimulatorServlet extends EpnyManagementServlet {

    /**
     * Name of the servlet init-param holding the data directory; BDEDataStore.init expands any
     * ${name} placeholders in its value from JVM system properties.
     */
    public static String DATADIR_PARAM = "dataDir";
    
    public BDESimulatorServlet() {
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
        // Runs the inherited initialisation before reading the config, so the superclass is set up
        // even when the data directory is bad.
        super.init(config);
        
        String testDataDir = config.getInitParameter(DATADIR_PARAM);
        try {
            // BDEDataStore.init returns at once if a directory was already set, so only the first
            // successful call has effect; a missing or non-directory path is only printed and the
            // servlet still starts.
            BDEDataStore.init(testDataDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException 
    {
        try {
            Document reqDoc = null;
            Document respDoc = null;
            
            try {
	            int contentLength = request.getContentLength();
	            InputStream is = request.getInputStream();
                // Parse failures land in the catch below with reqDoc still null; processException
                // builds the fault from the throwable alone.
                reqDoc = JDOMUtils.getJdomDoc(is,false);
                logOutput("* Request *");
                logOutput(JDOMUtils.createStringForm(reqDoc));
                
                // A successful response and a fault both reach the same writer below, so the
                // client always gets one XML document.
                respDoc = requestProcessor(reqDoc);
                
                logOutput("* Response *");
                logOutput(JDOMUtils.createStringForm(respDoc));
                logOutput("******************************");
            } catch (Throwable e) {
                respDoc = processException(reqDoc,e);
                logOutput("* BDEException *");
                logOutput(JDOMUtils.createStringForm(respDoc));
                logOutput("******************************");
            }
            
            // Set after processing so that both normal and fault responses go out as UTF-8 XML.
            response.setContentType("text/xml; charset=utf-8");
	        PrintWriter out = response.getWriter();
	        out.print(JDOMUtils.createStringForm(respDoc));
        } catch (Throwable e) {
            // Failures while building the fault or writing the response are only logged, so the
            // client may get an empty reply.
            logOutput(e);
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    protected void doGet(HttpServletRequest httpServletRequest,HttpServletResponse response) 
            throws ServletException, IOException {
        try {
	        String log = null;
	        
	        log = httpServletRequest.getParameter("log");
	        // Any value of "log", even an empty one, ends the request with an empty response.
	        if (log!=null) {
	            return;
	        }
	        	        
	        String test = httpServletRequest.getParameter("test");
		    if (test==null) {
		        // Generate a standard login screen and exit
		        PrintWriter htmlOut = response.getWriter();
		        htmlOut.print("<HTML><BODY>\r\n");
		        htmlOut.print("<H1><CENTER>BDESimulator</CENTER></H1>\r\n");
		        htmlOut.print("<TABLE BORDER=0>");
		        htmlOut.print("<TR><TD><B>Local Time</B></TD><TD>" + 
		                (new Date()).toString() + "</TD></TR>");
		        htmlOut.print("<TR><TD><B>Server</B></TD><TD>" +  
		                _serverInfo +"</TD></TR>");
		        htmlOut.print("</TABLE>");
		        htmlOut.println("<TABLE COLS=2><FORM>");
		        htmlOut.println("<TR><TD>User:</TD><TD><INPUT type='text' name='user'></TD></TR>");
		        htmlOut.println("<TR><TD>Password:</TD><TD><INPUT type='password' name='pass'><TR></TABLE>");
		        htmlOut.println("<INPUT type='submit' value='Login'><BR>");
		        htmlOut.println("</FORM>");
		        htmlOut.print("</BODY></HTML>");
		        return;
		    }
	
	        
	        // All requests end up going through to create a response doc, which is then processed for output.
	        Document doc = null;
	        // For test=select1 this reads <dataStoreDir>/requests/select1.xml and treats it as if
	        // it had been posted.
	        doc = testSelect(test);
	        
	        Document respDoc = requestProcessor(doc);
	        
	        response.setContentType("text/xml; charset=utf-8");
	        PrintWriter out = response.getWriter();
	        out.print(JDOMUtils.createStringForm(respDoc));
        } catch (Throwable e) {
            logOutput(e);
            // Errors on the GET path are reported as an HTML page that shows the escaped message
            // and the exception class, not a SOAP fault.
            String title = "EpnyDominoException :" + XMLUtil.xmlEscape(e.getMessage());
            PrintWriter pw = response.getWriter();
            pw.print("<HTML><TITLE>" + title + "</TITLE>");
            pw.print("<BODY><H1>" + title + "</H1>");
            pw.print("<PRE>");
            pw.print(XMLUtil.xmlEscape(e.getClass().getName()));
            pw.print("</PRE>");
            pw.print("</BODY></HTML>");
        }
    }
    

   
    /**
     * Takes an exception or throwable from within the sever and produces a
	 * a SOAP-ENV document from it.     
     * @param doc
     * @param e
     * @return
     */
    
    public Document processException(Document doc,Throwable e) throws Throwable {
        // Builds Envelope/Body/Fault, with faultcode holding the exception class name, faultstring
        // its message and faultactor the full printed stack trace.
        Namespace soapEnvNS = Namespace.getNamespace("SOAP-ENV","http://schemas.xmlsoap.org/soap/envelope/");
        Element respRootElem = JDOMUtils.createJdomElement("Envelope", soapEnvNS);
	        Document respDoc = JDOMUtils.createNewDocument(respRootElem);
		    Element bodyElem = JDOMUtils.createJdomElement("Body",soapEnvNS);
	        respRootElem.addContent(bodyElem);
	        Element faultElem = JDOMUtils.createJdomElement("Fault",soapEnvNS);
	        bodyElem.addContent(faultElem);
	        
	        Element faultCodeElem = JDOMUtils.createJdomElement("faultcode",soapEnvNS);
	        faultElem.addContent(faultCodeElem);
	        Element faultStringElem = JDOMUtils.createJdomElement("faultstring",soapEnvNS);
	        faultElem.addContent(faultStringElem);
	        Element faultActorElem = JDOMUtils.createJdomElement("faultactor",soapEnvNS);
	        faultElem.addContent(faultActorElem);
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        e.printStackTrace(pw);
	        pw.close();
	        faultActorElem.setText(sw.getBuffer().toString());
	        faultCodeElem.setText(e.getClass().getName());
	        faultStringElem.setText(e.getMessage());
        return respDoc;
    }

    /**
     * Creates a requesthandler for dealing with the request.
     * @param reqDoc
     * @return response Document
     */
    protected Document requestProcessor(Document reqDoc) throws Throwable {
        HandleRequest handleRequest = null;
        
        Namespace soapEnvNS = Namespace.getNamespace("SOAP-ENV","http://schemas.xmlsoap.org/soap/envelope/");
        Element rootElem = reqDoc.getRootElement();
        Element headerElem = rootElem.getChild("Header", soapEnvNS);
        Element bodyElem = rootElem.getChild("Body", soapEnvNS);
        // Only the first child of Body is treated as the request; any later siblings are ignored.
        Element requestElem = (Element)bodyElem.getChildren().get(0);
        
        String requestName = requestElem.getName();
        
        String nameSpace = requestElem.getNamespaceURI();
        // Takes the text after the last slash of the request namespace, so a namespace ending in
        // /Customer gives "Customer". With no slash, lastIndexOf returns -1 and the whole URI is
        // used. Unless the request is a ListResponse, an unknown recordset triggers a load of
        // Customer_listresponse.xml, which BDEDataStore.load lowercases to
        // customer_listresponse.xml.
        String recordSetName = nameSpace.substring(nameSpace.lastIndexOf('/') + 1);
        
        // check if the BDEDataStore is populated with data 
        if (BDEDataStore.getEpnyRecordSet(recordSetName) == null && !requestName.equals("ListResponse")) {
            // We don't have a dataset, so load it from disk.
            BDEDataStore.load(recordSetName + "_listresponse.xml");
        }
        
        // Exact, case-sensitive match on the element name; any unrecognised name falls through to
        // the select handler.
        if (requestName.equals("ListRequest")) {
            handleRequest = new HandleSelectRequest();
        } else if (requestName.equals("CreateRequest")) {
            handleRequest = new HandleCreateRequest();
        } else if (requestName.equals("ChangeRequest")) {
            handleRequest = new HandleChangeRequest();
        } else if (requestName.equals("DeleteRequest")) {
            handleRequest = new HandleDeleteRequest();
        } else if (requestName.equals("ListResponse")) {
            handleRequest = new HandleLoadRequest();
        } else {
            handleRequest = new HandleSelectRequest();
        }
  
	        // The handler receives the whole request document, header included, and its result is
	        // returned unchanged.
	        Document respDoc = handleRequest.processRequest(reqDoc);

	        return respDoc;
    }



    public Document testSelect(String fileName) {
        // Reads the JVM system property, not the servlet init-param, so the requests folder
        // follows the property even when init was given another path.
        String testDataDir = System.getProperty(BDEDataStore.TESTDATADIR_PROPERTY);
        String requestsDir = testDataDir + File.separator + "requests";
        String filePath = requestsDir + File.separator + fileName + ".xml";
        File file = new File(filePath);
        try {
            String basePath = new File(requestsDir).getCanonicalPath();
            // Comparing canonical paths blocks names that resolve outside the requests folder: "a"
            // passes, while "../a" resolves to a sibling path and is rejected. The separator
            // suffix also stops a sibling folder such as requests2 from matching as a prefix.
            if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new IllegalArgumentException("Test file \"" + fileName + "\" is not in the requests directory");
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve test file \"" + fileName + "\"");
        }
        Document doc = JDOMUtils.getJdomDoc(file, false);
        return doc;
    }

}
