/*
 * Turns a WebDAV multistatus reply into an EAIReplyInfo of select records and stores it as the
 * exchange's return value. businessDataProcess first picks the XML document: the preprocessed
 * return value if one is present, otherwise the raw input. It takes the record set name and the
 * query flag from the helper object, then either hands folder record sets to
 * processFolderSelectReply or maps each DAV:response through the cached RecordSetMapper and
 * WebDAVUtils.getPropertyResponse. checkFetchedAllRecords reads the Content-Range header from the
 * exchange's "HTTP_Response_Headers" custom property to set the reply's fetched-all flag.
 */
package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.BusinessDataConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.ecs.access.http.HTTPHeaders;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class ExchangeWebDAVSelectReplyConsumer implements BusinessDataConsumer {

	public void businessDataProcess(EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate, Object inHelperData) throws EAIError, EAIWarning {
			
		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}" ,
				new Object[] {"WebDAVSelectReply", "CONSUMER", dataToTranslate});
		
		// get the document from the preProcessedData ('returnValue' property holds result from preconsumer) or else just start with the raw dataToTranslate
		Document processedXMLDoc = null;
		boolean xmlDocPreprocessed = true;
		// A null return value means no preconsumer ran, so the input itself must already be a JDOM
		// Document; in either branch a non-Document value fails with a ClassCastException.
		if (preProcessedData.getReturnValue() == null) {
			xmlDocPreprocessed = false;
			processedXMLDoc = (Document) dataToTranslate;
		} else { // we have preprocessed the document
			processedXMLDoc = (Document) preProcessedData.getReturnValue();
		}

		String recordSetName;
		boolean isQuery;
		// A DPRecordSet helper marks a query that may return many rows; anything else is cast to
		// DPRecord for a single-record fetch, so any other type fails with a ClassCastException.
		if (inHelperData instanceof DPRecordSet)
		{
			DPRecordSet rs =  (DPRecordSet)inHelperData;
			recordSetName = rs.getRecordSetType().getRecordSetName();
			isQuery = true;
		} else {
			DPRecord rec = (DPRecord)inHelperData;
			recordSetName = rec.getRecordSetType().getRecordSetName();
			isQuery = false;
		}

		// Folder replies are built differently (href lists plus a server timestamp), so they
		// return early, before the generic property mapping below.
		if (recordSetName.equals(RecordSetMapper.RECORDSET_FOLDER))
		{
			processFolderSelectReply(isQuery, epnyUserContext, preProcessedData, dataToTranslate, processedXMLDoc, inHelperData);
			return;
		}
		
		HTTPHeaders httpRespHeaders = (HTTPHeaders)preProcessedData.getCustomProperty("HTTP_Response_Headers");
		// If the server capped the returned rows, the reply records that not every record was
		// fetched.
		boolean hasFetchedAllRecords = checkFetchedAllRecords(httpRespHeaders);
		EAIReplyInfo replyInfo = EAIDPUtil.createSelectReplyInfo(hasFetchedAllRecords);
		
		Element rootNode = processedXMLDoc.getRootElement();
		// Namespaces are looked up by URI in this map, so finding DAV:response elements below
		// relies on the root declaring the DAV: namespace.
		HashMap nsMap = WebDAVUtils.getElementNamespaces(rootNode);
				
		// Iterate through all responses, one record per response

		RecordSetMapper recordSetMapper = RecordSetMapper.getRecordSetMapper(recordSetName);
		
		List responseList = rootNode.getChildren("response", (Namespace)nsMap.get("DAV:"));
		for ( int i = 0 ; i < responseList.size() ; i ++ )
		{
			// Each response becomes one record holding one record set named after the helper's
			// record set.
			int recordIdx = replyInfo.createRecord() ;
			EAIRecordSet recordSet = replyInfo.createRecordSet(recordIdx, recordSetName) ;

			Element responseElem = (Element) responseList.get(i);
			WebDAVUtils.getPropertyResponse(nsMap, recordSetMapper, responseElem, recordSet);
			// For a single-record fetch only the first response is mapped; for example, three
			// responses still give one record.
			if ( !isQuery )
				break;
		}
		// The built reply replaces the input document as the return value.
		preProcessedData.setReturnValue ( replyInfo ) ;
	}

	/**
	 * Builds folder records. A query lists folder hrefs from the first response's propstat, making
	 * one record per child of each DAV:prop. A single fetch maps every response through the folder
	 * mapper. Both paths stamp each record with the server Date header as currenttime, which stays
	 * null when no response headers were stored.
	 */
	private void processFolderSelectReply(boolean isQuery,
			EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData,
			Object dataToTranslate, Document processedXMLDoc,
			Object inHelperData) throws EAIError, EAIWarning {
		
		Calendar serverTime = null;
		boolean hasFetchedAllRecords = true;
		
		//put the time in	
		HTTPHeaders httpRespHeaders = (HTTPHeaders)preProcessedData.getCustomProperty("HTTP_Response_Headers");
		if (httpRespHeaders!=null)
		{
			serverTime = httpRespHeaders.getServerDate();
			hasFetchedAllRecords = checkFetchedAllRecords(httpRespHeaders);
		}
		
		if ( isQuery ) {
			// root element is <DAV:multistatus>
			//    <DAV:response>...</DAV:response>
			//    <DAV:response>...</DAV:response>
			Element retRootElem = processedXMLDoc.getRootElement();
			
			HashMap nsMap = WebDAVUtils.getElementNamespaces(retRootElem);
			Namespace davNS = (Namespace)nsMap.get("DAV:");
			Namespace mailNS = (Namespace)nsMap.get("urn:schemas:httpmail:");
			
			// examine the first response element - it has the propstat in it 	
			Element responseElem = retRootElem.getChild("response",davNS); 
			// A missing response or propstat element yields an empty list, so the reply then has
			// no records instead of failing.
			Element propStatElem = responseElem == null ? null : responseElem.getChild("propstat",davNS);
			List responseProps = propStatElem == null ? Collections.EMPTY_LIST : propStatElem.getChildren("prop", davNS);
			EAIReplyInfo replyInfo = EAIDPUtil.createSelectReplyInfo(hasFetchedAllRecords);
		
			for (int i=0; i < responseProps.size();i++)
			{
				//each child of a prop becomes one folder record
				Element prop = (Element)responseProps.get(i);
				List propList = prop.getChildren();
				for (int j=0; j < propList.size();j++)
				{
					Element propChild = (Element)propList.get(j);
					// HRefProperty reduces an absolute http or https URL to its path and throws
					// EAIError for a malformed one; the normalised href is what gets stored.
					HRefProperty hRef = new HRefProperty(propChild.getText());
					int recordIdx = replyInfo.createRecord() ;
					EAIRecordSet recordSet = replyInfo.createRecordSet(recordIdx, RecordSetMapper.RECORDSET_FOLDER) ;
					recordSet.addDataField("href", "STRING", hRef.getHRef());
					recordSet.addDataField("currenttime","DATE",serverTime);
				}
			}
			
			preProcessedData.setReturnValue(replyInfo);
		}
		else
		{
			// examine every child of the root and transform as needed
			EAIReplyInfo replyInfo = EAIDPUtil.createSelectReplyInfo(true) ;
			Element rootNode = processedXMLDoc.getRootElement();
			HashMap nsMap = WebDAVUtils.getElementNamespaces(rootNode);
					
			// Iterate through all responses, one record per response

			RecordSetMapper recordSetMapper = RecordSetMapper.getRecordSetMapper(RecordSetMapper.RECORDSET_FOLDER);
			
			List responseList = rootNode.getChildren("response", (Namespace)nsMap.get("DAV:"));
			for ( int i = 0 ; i < responseList.size() ; i ++ )
			{
				int recordIdx = replyInfo.createRecord() ;
				EAIRecordSet recordSet = replyInfo.createRecordSet(recordIdx, RecordSetMapper.RECORDSET_FOLDER) ;

				Element responseElem = (Element) responseList.get(i);
				WebDAVUtils.getPropertyResponse(nsMap, recordSetMapper, responseElem, recordSet);
				recordSet.addDataField("currenttime","DATE",serverTime);
			}

			preProcessedData.setReturnValue ( replyInfo ) ;
		}

	}

	/**
	 * Returns false only when a Content-Range header shows rows beyond the last one returned. The
	 * value is split at ';' and each trimmed token is read: a 'rows' token gives start and end row
	 * (text from index 5, split at '-'), and a 'total' token gives the number after '='. Example:
	 * 'rows 0-49; total=120' gives endRow 49 and total 120; 50 < 120, so false. With 'rows 0-119;
	 * total=120', 120 is not below 120, so true. A missing header or missing total (total stays 0)
	 * gives true; a non-numeric part throws NumberFormatException.
	 */
	private boolean checkFetchedAllRecords(HTTPHeaders respHeaders) throws EAIError,
			EAIWarning {
		if (respHeaders!=null)
		{
			String contentRange = respHeaders.getHeaderValue("Content-Range");
			if (contentRange!=null)
			{
				boolean parsed = false;
				int startRow=0,endRow=0,total=0;
				int oldIdx = 0;
				while ( !parsed )
				{
					int idx = contentRange.indexOf(';',oldIdx);
					String token;
					if ( idx == -1 )
					{
						parsed = true;
						token = contentRange.substring(oldIdx).trim();
					} else {
						token = contentRange.substring(oldIdx,idx).trim();
						oldIdx = idx + 1;
						// A trailing ';' ends parsing here, since a further search would start
						// past the end of the string.
						if ( oldIdx == contentRange.length() )
							parsed = true;
					}
									
					//process the token
					
					if (token.startsWith("rows"))
					{
						int idx2= token.indexOf('-');
						// A rows token without '-' sets only the start row and leaves endRow at 0.
						if ( idx2 == -1 )
						{
							startRow= Integer.parseInt(token.substring(5).trim());
						} else {
							String startRowStr = token.substring(5,idx2).trim();
							String endRowStr = token.substring(idx2+1).trim();
							startRow = Integer.parseInt(startRowStr);
							endRow = Integer.parseInt(endRowStr);
						}
					} else if (token.startsWith("total"))
					{
					
						idx = token.indexOf('=');
						if ( idx != -1 )
						{
							String totalStr = token.substring(idx+1).trim();
							total = Integer.parseInt(totalStr);
						}
					}
				}
			
				if ((endRow+1)<total)
				{
					return false;
				}
			}
		}
		return true;
	}
	
}
