package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.exchange.ns.CalendarNS;
import com.quaretec.shr.eai.exchange.ns.DAVNS;
import com.quaretec.shr.eai.exchange.ns.DTNS;
import com.quaretec.shr.eai.exchange.ns.HttpMailNS;
import com.quaretec.shr.eai.exchange.ns.MAPINS;
import com.quaretec.shr.eai.exchange.ns.MailHeaderNS;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.ecs.access.eai.EAINoResponseReceived;
import com.quaretec.shr.ecs.access.http.HTTPHeaders;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.GregorianCalendar;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Builds a PROPPATCH propertyupdate body that creates one item, named from its subject or from a
 * GUID.
 */
public class ExchangeWebDAVInsertProducer implements BusinessDataProducer {

  final static String OPERATION = "WebDAVInsert";

  /**
   * @param dataToTranslate - An EAIProducer object.
   */
  public void businessDataProcess(EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate) throws EAIError, EAIWarning 
  {
	  EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER",                 //NLSKEY

							   "Within {0} SPECIFIC HEADER {1} ... String is {2}",                //NLSKEY
							   new Object[]{"WebDAVInsert", "PROCESSOR", dataToTranslate});

	  // Set up the document - only one is allowed per request......
	  EAIProducerInfo producerInfo = (EAIProducerInfo)dataToTranslate;

	  // Get the URI
	  EAIRecordSet eaiRecordSet = producerInfo.getRecordSets()[0]; //there should always be only one recordSet
	  // Only the first record set is read; any others are ignored.
	  EAIDataField[] eaiDataFields = eaiRecordSet.getFields();
	  // Find folder and file names for webdav url
	  String eventTitle = null;					// This is a required field
	  String folderHRef = null;					// This is a required field
	  String ecsConnectorURI = null;

	  // Maps a namespace URI to its Namespace, preloaded with dt and DAV, and is shared with every
	  // insertExchangeProperty call.
	  HashMap nsMap = new HashMap(10);
	  Namespace dtNS = Namespace.getNamespace("dt", DTNS.URN);  //NLSKEY
	  Namespace davNS = Namespace.getNamespace("DAV", DAVNS.URN);  //NLSKEY

	  nsMap.put(dtNS.getURI(), dtNS);
	  nsMap.put(davNS.getURI(), davNS);

	  // Now build the request
	  Element rootRequest = new Element("propertyupdate", davNS); //NLSKEY
	  // Declared on the root so that child properties and dt:dt attributes can use these prefixes.
	  rootRequest.addNamespaceDeclaration(dtNS);
	  rootRequest.addNamespaceDeclaration(davNS);

	  // A mutable one-element holder, starting at 'a', shared across all insertExchangeProperty
	  // calls on this document.
	  char[] nsPrefix = new char[1];
	  nsPrefix[0] = 'a';

	  // An appointment or invite gets its fixed properties first, so that the record's own values,
	  // written after them, win.
	  if (eaiRecordSet.getName().equals("exchange_webdav_appointment") || eaiRecordSet.getName().equals("exchange_webdav_invite"))	//NLSKEY
	    addMandatoryFields(eaiRecordSet.getName(), rootRequest, nsMap, nsPrefix);
	  for (int i = 0; i < eaiDataFields.length; i++) 
	  { 
		// Every field, including folder_href_insert and ecs_connector_uri, is still passed to
		// insertExchangeProperty below.
		if (eaiDataFields[i].getName().equals("folder_href_insert"))				//NLSKEY
			folderHRef = (String)eaiDataFields[i].getValue();
		if (eaiDataFields[i].getName().equals("ecs_connector_uri"))					//NLSKEY
			ecsConnectorURI = (String)eaiDataFields[i].getValue();
	    Property prop = WebDAVUtils.insertExchangeProperty(nsMap, nsPrefix, rootRequest, 
									 eaiDataFields[i].getName(), eaiDataFields[i].getType(), 
									 eaiDataFields[i].getValue());
		// The title comes from whichever field maps to the subject property; a null return is
		// skipped.
		if (prop != null && prop.getPropName().equals(HttpMailNS.SUBJECT))
			eventTitle = (String)eaiDataFields[i].getValue();
	  }
	  
	  // Check for presents of required fields

	  WebDAVUtils.checkRequiredInputField(OPERATION, HttpMailNS.SUBJECT, eventTitle);
	  // These checks run after the loop, so a missing subject or folder fails only after the
	  // properties are built.
	  WebDAVUtils.checkRequiredInputField(OPERATION, "folder_href_insert", folderHRef);
	  	  
	  // Note that from the EAI perspective, there is no UID. Exchange
	  // makes a UID available for each item stored on the server. This UID is
	  // not available on the PIM client side.
	  // So managing UIDs is only an issue on the Exchange server.

	  String recordSetName = eaiRecordSet.getName();	 

	  // Sends a HEAD request to the server first, so each insert costs an extra round trip before
	  // the PROPPATCH.
	  String urlPrefix = checkFileURLUniqueness(ecsConnectorURI, folderHRef, eventTitle);

	  // Now build the document
	  Document jdomDoc = null;

	  jdomDoc = JDOMUtils.createNewDocument(rootRequest);

	  // Get headers
	  HTTPHeaders httpRequestHeaders = (HTTPHeaders)preProcessedData.getCustomProperty("HTTP_Request_Headers"); //NLSKEY

	  // Headers stored by an earlier step are reused rather than replaced.
	  if(httpRequestHeaders == null) {
	    // Create one if needed
	    httpRequestHeaders = new HTTPHeaders();
	    preProcessedData.setCustomProperty("HTTP_Request_Headers", httpRequestHeaders); //NLSKEY
	  }
	  // Set HTTP request headers information
	  httpRequestHeaders.setHeader("Content-type", "text/xml; charset=utf-8"); //NLSKEY
	  // Prepare for response
	  httpRequestHeaders.setHeader("Accept", "text/xml");			//NLSKEY
	  // For a WebDAV PROPPATCH request, always use depth value '0'.
	  httpRequestHeaders.setHeader("Depth", "0");					//NLSKEY

	  	  // Target URI information
	  preProcessedData.setECSConnectorURI( ecsConnectorURI );
	  // The JDOM document travels as the return value and becomes the request body.
	  preProcessedData.setReturnValue( jdomDoc );
	  preProcessedData.setCustomProperty("HTTP_URL_Prefix", urlPrefix); //NLSKEY

	  // METHOD
	  preProcessedData.setMethodName("PROPPATCH"); //NLSKEY

  }
  
 /* 
  * Returns the title-based URL if a HEAD request reports it as not found (404),
  * otherwise a URL built from a new GUID.
  */
  private String checkFileURLUniqueness(String ecsConnectorURI, String folderHRef, String eventTitle) throws EAIError
  {
	// Only a 404 selects the title-based URL. A 200, any other code, or missing headers all fall
	// back to a GUID name, so a URL already in use is not chosen.
	EAIAccess eaiAccess = new EAIAccess();
    String rootName = folderHRef + "/"; //NLS ok 
	HashMap customPropertiesMap = new HashMap();
	// Example: title "Team sync" gives folder + "/" + the encoded form of "Team sync.EML".
	String encodeName = WebDAVUtils.URLEncode(eventTitle + ".EML");
	String fullURLName = rootName + encodeName;
	// The 64-character limit includes the folder part, so a long folder href always yields a GUID
	// name, even for a short title.
	if (fullURLName.length() <= 64) {
		// Attempt head of the original file URL
		try 
		{
			customPropertiesMap.put("HTTP_URL_Prefix", fullURLName);
			// A separate synchronous call that carries only the URL prefix as a custom property.
			ReturnValue retValue = (ReturnValue)eaiAccess.getSyncResponseParameter(null, ecsConnectorURI, "HEAD", null, false, customPropertiesMap); //NLSKEY
			HTTPHeaders httpRespHeaders = (HTTPHeaders) retValue.getCustomReturnPropertiesMap().get("HTTP_Response_Headers"); //NLSKEY
			if(httpRespHeaders != null) {
				Integer responseCode = httpRespHeaders.getResponseCode();
				if (responseCode != null) {
					int code = responseCode.intValue();
					if (code == 404) {
						return fullURLName;
					}
				}
			}
		} catch (EAINoResponseReceived ex) {
			// Only a missing response becomes an EAIError with the code EAI_COMM_ERROR; any reply
			// from the server falls through.
			throw new EAIError("EAI_COMM_ERROR", "Error while publishing to serviceURI: {0} ", SuggestedCategory.EAI_FRAMEWORK, ex, new Object[] { ecsConnectorURI }); //NLSKEY
		}
	}
	// A fresh GUID makes the name unique, so it gets no further HEAD check.
	encodeName = WebDAVUtils.URLEncode(new GUID().toString() + ".EML");		//NLSKEY
	fullURLName = rootName + encodeName;
	return fullURLName;
  }

  /**
   * Adds a fixed property set. Only "exchange_webdav_invite" gets the invite set; every other
   * record set name gets the appointment set.
   */
  private void addMandatoryFields(String recordSetName, Element rootRequest, HashMap nsMap, char[] nsPrefix)
  {
	Namespace dtNS = (Namespace) nsMap.get(DTNS.URN);
	Namespace davNS = (Namespace) nsMap.get(DAVNS.URN);

	// Each row is {full property name, type name, value} and is passed in order to
	// insertExchangeProperty.
	Object mandatoryFields[][] = {};
	if (recordSetName.equals("exchange_webdav_invite")) {		//NLSKEY
		Object mandatoryInviteFields[][] = {
			{"http://schemas.microsoft.com/exchange/outlookmessageclass", "STRING", "IPM.Schedule.Meeting.Request"},	//NLSKEY
			{DAVNS.URN + "contentclass",  "STRING", "urn:content-classes:calendarmessage"},				//NLSKEY
			{CalendarNS.URN + "timezoneid", "INT", new Integer(10)},			 						//NLSKEY
			{MAPINS.URN + "x00170003", "INT", new Integer(1)},											//NLSKEY
			{MailHeaderNS.URN + "priority", "STRING", "NORMAL"},										//NLSKEY
			{CalendarNS.URN + "instancetype", "INT", CalendarNS.InstanceType.SINGLE},					//NLSKEY
			{MAPINS.URN + "apptstateflags", "INT", new Integer(1)},										//NLSKEY
			{MAPINS.URN + "responsestatus", "INT", new Integer(5)},										//NLSKEY
			{CalendarNS.URN + "responserequested", "BOOLEAN", new Boolean(true)},						//NLSKEY
			{"http://schemas.microsoft.com/exchange/sensitivity", "INT", new Integer(0)}			 	//NLSKEY
		};
		mandatoryFields = mandatoryInviteFields;
	} else {
		// The created and dtstamp rows take the current time at the moment this method runs.
		Object mandatoryApptFields[][] = {
			{"http://schemas.microsoft.com/exchange/outlookmessageclass", "STRING", "IPM.Appointment"},	//NLSKEY
			{DAVNS.URN + "contentclass",  "STRING", "urn:content-classes:appointment"},					//NLSKEY
			{CalendarNS.URN + "timezoneid", "INT", new Integer(10)},									//NLSKEY
			{CalendarNS.URN + "alldayevent", "BOOLEAN", new Boolean(false)},							//NLSKEY
			{MAPINS.URN + "x00170003", "INT", new Integer(1)},											//NLSKEY
			{MailHeaderNS.URN + "priority", "STRING", "NORMAL"},										//NLSKEY
			{CalendarNS.URN + "instancetype", "INT", CalendarNS.InstanceType.SINGLE},					//NLSKEY
			{CalendarNS.URN + "transparent", "STRING", "OPAQUE"},										//NLSKEY
			{MAPINS.URN + "apptstateflags", "INT", new Integer(0)},										//NLSKEY
			{MAPINS.URN + "responsestatus", "INT", new Integer(0)},										//NLSKEY
			{CalendarNS.URN + "responserequested", "BOOLEAN", new Boolean(true)},						//NLSKEY
			{CalendarNS.URN + "method", "STRING", "REQUEST"},											//NLSKEY
			{CalendarNS.URN + "created", "DATE", new GregorianCalendar()},								//NLSKEY
			{CalendarNS.URN + "sequence", "INT", new Integer(0)},										//NLSKEY
			{CalendarNS.URN + "dtstamp", "DATE", new GregorianCalendar()},								//NLSKEY
			{"http://schemas.microsoft.com/exchange/sensitivity", "INT", new Integer(0)},				//NLSKEY
			{CalendarNS.URN + "reminderoffset", "INT", new Integer(0)}			 						//NLSKEY
		};
		// Appointments also get an empty MAPI_ID_4 element typed as a string, in the first set/prop
		// block, before the fixed properties.
		mandatoryFields = mandatoryApptFields;

		// Declare an empty MAPI_ID_4 property wrapped in <set><prop>.
		Namespace mapi4NS = Namespace.getNamespace("MAPI_ID_4", 
													"http://schemas.microsoft.com/mapi/id/" + 
														"{00062008-0000-0000-C000-000000000046}/"); //NLSKEY
		rootRequest.addNamespaceDeclaration(mapi4NS);
		Element set = new Element("set", davNS); //NLSKEY
		rootRequest.addContent(set);
		Element prop = new Element("prop", davNS); //NLSKEY
		set.addContent(prop);
		Element mapi4 = new Element("MAPI_ID_4"); //NLSKEY
		mapi4.setAttribute("dt", "string", dtNS); //NLSKEY
		prop.addContent(mapi4);
	}

	for (int i = 0; i < mandatoryFields.length; i++) 
		WebDAVUtils.insertExchangeProperty(nsMap, nsPrefix, rootRequest, (String) mandatoryFields[i][0],
												(String) mandatoryFields[i][1], mandatoryFields[i][2]);
  }

}
