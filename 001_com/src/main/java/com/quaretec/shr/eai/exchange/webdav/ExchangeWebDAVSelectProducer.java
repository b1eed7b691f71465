/*
 * Prepares a WebDAV read for a record set, either a query or a single-record fetch, and stores the
 * request on the shared EAIDataExchange: method name, URL prefix, connector URI, headers and a
 * JDOM request body as the return value. A query with no href becomes a SEARCH whose body wraps
 * SQL built from the record set's mapped properties and the parsed query. A known href becomes a
 * PROPFIND on folder/href that lists those same properties. The exchange_webdav_folder record set
 * goes to its own folder PROPFIND, and every path sets the default XML headers, including Depth 0.
 */
package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.SelectProducerInfo;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.access.http.HTTPHeaders;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class ExchangeWebDAVSelectProducer implements BusinessDataProducer {

	static final String OPERATION = "WebDAVSelect";

	public void businessDataProcess(EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate)
		throws
			EAIError,
			EAIWarning {

		//translate the data to jdom document
 		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}", new Object[] { OPERATION, "PROCESSOR", dataToTranslate});

		//dataToTranslate is SelectProducerInfo
		SelectProducerInfo producerInfo = (SelectProducerInfo) dataToTranslate;

		//get the record set type
		String recordSetName;
		// A query carries its record set type on the record set, while a fetch carries it on the
		// required field set of its fetch specification.
		if (producerInfo.isQuery()) {
			recordSetName = producerInfo.getRecordSet().getRecordSetType().getRecordSetName();
		} else {
			recordSetName = producerInfo.getFetchSpecification().getRequiredFieldSet().getRecordSetType().getRecordSetName();
		}

		// Folder reads map their own properties and are addressed by folder_name and the folder
		// href, so they skip the item logic entirely.
		if (recordSetName.equals("exchange_webdav_folder")) {
			processFolderSelect(epnyUserContext, preProcessedData, producerInfo);
			return;
		}

		RecordSetMapper recordSetMapper = RecordSetMapper.getRecordSetMapper(recordSetName);

		String hRef = null;
		String folderHRef = null;
		String ecsConnectorURI = null;

		// determine the 'href' attribute

		if (producerInfo.isQuery()) {

			// In a query the three addressing values are read from constant equality terms, e.g.
			// folder_href = '/inbox'.
			WebDAVQuery wdQuery = new WebDAVQuery(producerInfo.getQuery());
			folderHRef = (String)wdQuery.getConstEquality("folder_href");
			hRef = (String)wdQuery.getConstEquality("href");
			ecsConnectorURI = (String)wdQuery.getConstEquality("ecs_connector_uri");

		} else {
			// In a fetch the record supplies the values and href goes through the required-field
			// check; the query path has no such check, and there a missing href selects SEARCH
			// below.
			hRef = (String) producerInfo.getRecord().getField("href");
			folderHRef = (String) producerInfo.getRecord().getField("folder_href");
			WebDAVUtils.checkRequiredInputField(OPERATION, "href", hRef);
			ecsConnectorURI = (String)producerInfo.getRecord().getField("ecs_connector_uri");
		}

		WebDAVUtils.checkRequiredInputField(OPERATION, "folder_href", folderHRef);

		preProcessedData.setECSConnectorURI(ecsConnectorURI);

		HTTPHeaders httpRequestHeaders = setDefaultRequestHeaders(preProcessedData);

		Document jdomDoc = null;

		// No href means a folder but no item was named, so matching items are searched within that
		// folder.
		if (hRef == null) {

			//do a select
			//generateSelectSql
			WebDAVQuery wdQuery = new WebDAVQuery(producerInfo.getQuery());

			String sqlSelect =
				generateSelectSql(
					producerInfo.getRecordSet().getRecordSetType().getKeyFields(),
					recordSetMapper,
					wdQuery,
					folderHRef);
			// The SQL is placed as text inside a DAV:sql element and parsed into JDOM, so it must
			// read as valid XML; quoteHRef escapes the folder for this.
			String req =
				new StringBuffer("<?xml version=\"1.0\"?><DAV:searchrequest xmlns:DAV=\"DAV:\"><DAV:sql>").append(
					sqlSelect).append(
					"</DAV:sql></DAV:searchrequest>").toString();
			// a Select will be done through SEARCH
			jdomDoc = JDOMUtils.getJdomDoc(req);

			preProcessedData.setReturnValue(jdomDoc);

			int queryMaxSize = producerInfo.getQueryMaxSize();
			int offsetIndex = producerInfo.getOffsetIndex();
			// Range is an inclusive row span: offset 20 and max size 10 give rows=20-29. With a
			// max size of 0 or less no Range is sent.
			if (queryMaxSize > 0) {

				httpRequestHeaders.setHeader(
					"Range",
					new StringBuffer("rows=").append(Integer.toString(offsetIndex)).append(
						"-").append(Integer.toString(offsetIndex + queryMaxSize - 1)).toString());

			}

			preProcessedData.setMethodName("SEARCH");
			preProcessedData.setCustomProperty("HTTP_URL_Prefix", folderHRef);


		} else {

			// The map is keyed by namespace URI so the property insertion can look namespaces up;
			// DAV and dt are declared on the root in advance.
			HashMap nsMap = new HashMap(10);
	  		Namespace dtNS = Namespace.getNamespace("dt", "urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/");
			Namespace davNS = Namespace.getNamespace("DAV", "DAV:");
			nsMap.put(dtNS.getURI(), dtNS);
			nsMap.put(davNS.getURI(), davNS);

			Element rootRequest = new Element("propfind",davNS);
			rootRequest.addNamespaceDeclaration(dtNS);
			rootRequest.addNamespaceDeclaration(davNS);
		    // A one-element array serves as a mutable prefix letter starting at 'a', so
		    // insertExchangeFindProperty can change it and the change carries over to the next
		    // property.
		    char[] nsPrefix = new char[1];
			nsPrefix[0] = 'a';

		  	// a fetch will be done through PROPFIND
		    Iterator it = recordSetMapper._attribToPropMap.keySet().iterator();
			while(it.hasNext()) {
				String attributeName = (String)it.next();
				Property prop = (Property)recordSetMapper._attribToPropMap.get(attributeName);
				WebDAVUtils.insertExchangeFindProperty(nsMap,nsPrefix,rootRequest,prop);
			}
			jdomDoc = JDOMUtils.createNewDocument(rootRequest);
			// The built document is serialized and parsed again, so the stored return value is the
			// document read back from its text form.
			String req = JDOMUtils.createStringForm(jdomDoc);

			jdomDoc = JDOMUtils.getJdomDoc(req);
			preProcessedData.setReturnValue(jdomDoc);
			preProcessedData.setMethodName("PROPFIND");
			// PROPFIND targets the single item, e.g. folder /inbox and href m.eml give
			// /inbox/m.eml.
			preProcessedData.setCustomProperty("HTTP_URL_Prefix", new StringBuffer().append(folderHRef).append("/").append(hRef).toString());
		}

		if (EAIDPLogger.isDebugEnabled()) {
			if (jdomDoc != null)
				EAIDPLogger.debugLogPrint(
					"EAI_WEBDAV_REQUEST_DATA",
					"Sending WebDAV request {0} on prefix {1}\r\n{2}",
					new Object[] {
						preProcessedData.getMethodName(),
						preProcessedData.getCustomProperty("HTTP_URL_Prefix"),
						JDOMUtils.createStringForm(jdomDoc)});
		}
	}

	/**
	 * Builds a PROPFIND for a folder. A query asks for one httpmail property, named by
	 * folder_name, on the folder at href; e.g. folder_name unreadcount yields
	 * <HTTPMAIL:unreadcount/>. A fetch asks for every property mapped for exchange_webdav_folder
	 * on the record's href.
	 */
	private void processFolderSelect(EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, SelectProducerInfo producerInfo)
		throws
			EAIError,
			EAIWarning {

		if (producerInfo.isQuery()) {


			WebDAVQuery webDAVQuery = new WebDAVQuery(producerInfo.getQuery());
			String folderName = (String)webDAVQuery.getConstEquality("folder_name");
			String folderHRef = (String)webDAVQuery.getConstEquality("href");
			String ecsConnectorURI = (String)webDAVQuery.getConstEquality("ecs_connector_uri");

			// an Equality 'Select' on the folder
			WebDAVUtils.checkRequiredInputField(OPERATION, "folder_name", folderName);
			WebDAVUtils.checkRequiredInputField(OPERATION, "href", folderHRef);

			StringBuffer folderReq = new StringBuffer();

			// generate each folder element
			folderReq.append(
				new StringBuffer("<DAV:prop><HTTPMAIL:").append(folderName).append("/></DAV:prop>").toString());

			String req =
				new StringBuffer(
					"<?xml version=\"1.0\"?><DAV:propfind xmlns:HTTPMAIL=\"urn:schemas:httpmail:\" xmlns:DAV=\"DAV:\">").append(
					folderReq.toString()).append(
					"</DAV:propfind>").toString();

			Document jdomDoc = JDOMUtils.getJdomDoc(req);

			preProcessedData.setECSConnectorURI(ecsConnectorURI);
			setDefaultRequestHeaders(preProcessedData);

			preProcessedData.setReturnValue(jdomDoc);
			preProcessedData.setMethodName("PROPFIND");
			preProcessedData.setCustomProperty("HTTP_URL_Prefix", folderHRef);
		} else {

			HashMap nsMap = new HashMap(10);
	  		Namespace dtNS = Namespace.getNamespace("dt", "urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/");
			Namespace davNS = Namespace.getNamespace("DAV", "DAV:");
			nsMap.put(dtNS.getURI(), dtNS);
			nsMap.put(davNS.getURI(), davNS);

			Element rootRequest = new Element("propfind",davNS);
			rootRequest.addNamespaceDeclaration(dtNS);
			rootRequest.addNamespaceDeclaration(davNS);
		    char[] nsPrefix = new char[1];
			nsPrefix[0] = 'a';

			RecordSetMapper recordSetMapper = RecordSetMapper.getRecordSetMapper("exchange_webdav_folder");
		  	// a fetch will be done through PROPFIND
		    Iterator it = recordSetMapper._attribToPropMap.keySet().iterator();
			while(it.hasNext()) {
				String attributeName = (String)it.next();
				Property property = recordSetMapper.getProperty(attributeName);
				WebDAVUtils.insertExchangeFindProperty(nsMap, nsPrefix, rootRequest, property);
			}
			// compile the folder request
			// get only the specified folder

			String ecsConnectorURI = (String) producerInfo.getRecord().getField("ecs_connector_uri");
			// Here href is the folder's own URL, not an item inside folder_href as in the item
			// fetch.
			String folderHRef = (String) producerInfo.getRecord().getField("href");

			WebDAVUtils.checkRequiredInputField(OPERATION, "href", folderHRef);

			Document jdomDoc = JDOMUtils.createNewDocument(rootRequest);
			setDefaultRequestHeaders(preProcessedData);

			preProcessedData.setECSConnectorURI(ecsConnectorURI);
			preProcessedData.setReturnValue(jdomDoc);
			preProcessedData.setMethodName("PROPFIND");

			preProcessedData.setCustomProperty("HTTP_URL_Prefix", folderHRef);
		}
	}

	/**
	 * Builds the SEARCH statement: a comma-separated select list with each mapped property written
	 * as namespace plus name in double quotes, e.g. "DAV:href","DAV:displayname", in the key-set
	 * order of the map. Then comes FROM the quoted folder, and a WHERE clause only when the parsed
	 * query gives a non-empty expression.
	 */
	private String generateSelectSql(
		Field[] keyFields,
		RecordSetMapper recordSetMapper,
		WebDAVQuery webDavQuery,
		String folderHRef) {
		//generate sql
		StringBuffer sqlSelect = new StringBuffer(256);
		sqlSelect.append("SELECT ");
		boolean start = true;

        Iterator it = recordSetMapper._attribToPropMap.keySet().iterator();
		while(it.hasNext()) {
			String attributeName = (String)it.next();
			// The comma goes before every item but the first, so no trailing comma is left.
			if (!start) {
				sqlSelect.append(",");
			}
			Property prop = (Property)recordSetMapper._attribToPropMap.get(attributeName);
			sqlSelect.append("\"");
			sqlSelect.append(prop.getNS());
			sqlSelect.append(prop.getPropName());
			sqlSelect.append("\"");
			start = false;
		}

		sqlSelect.append(new StringBuffer(" FROM \"").append(quoteHRef(folderHRef)).append("\"").toString());

		String whereClause = webDavQuery.getParsedDavQueryExpression();
		if (whereClause != null && whereClause.length() > 0) {
			sqlSelect.append(" WHERE ");
			sqlSelect.append(whereClause);
		}
		return sqlSelect.toString();
	}

	/**
	 * Escapes the folder URL for the double-quoted FROM scope inside XML. A double quote becomes
	 * %22 so it cannot close the scope, and &, < and > become XML entities; e.g. /a&b becomes
	 * /a&amp;b. hRef must not be null.
	 */
	private static String quoteHRef(String hRef) {
		StringBuffer quoted = new StringBuffer(hRef.length() + 16);
		for (int i = 0; i < hRef.length(); i++) {
			char c = hRef.charAt(i);
			switch (c) {
				case '"' :
					quoted.append("%22");
					break;
				case '&' :
					quoted.append("&amp;");
					break;
				case '<' :
					quoted.append("&lt;");
					break;
				case '>' :
					quoted.append("&gt;");
					break;
				default :
					quoted.append(c);
			}
		}
		return quoted.toString();
	}

	/**
	 * Fetches or creates the request headers stored on the exchange and sets the XML content type,
	 * Accept and Depth 0, which keeps a PROPFIND to the addressed resource itself. It returns the
	 * stored object so callers can add headers such as Range.
	 */
	private HTTPHeaders setDefaultRequestHeaders(EAIDataExchange preProcessedData) {

		HTTPHeaders httpRequestHeaders =
			(HTTPHeaders) preProcessedData.getCustomProperty("HTTP_Request_Headers");

		if (httpRequestHeaders == null) {
			httpRequestHeaders = new HTTPHeaders();
			preProcessedData.setCustomProperty("HTTP_Request_Headers", httpRequestHeaders);
		}

		httpRequestHeaders.setHeader("Content-type", "text/xml; charset=utf-8");
		httpRequestHeaders.setHeader("Accept", "text/xml");
		httpRequestHeaders.setHeader("Depth", "0");
		return httpRequestHeaders;

	}
}
