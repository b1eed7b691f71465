/*
 * Turns a SOAP ListResponse into a select reply. After choosing the document and running
 * checkForBDEException, it counts the element children of DataArea. When the query's maximum size
 * is reached, it caps the count at that size and marks the reply incomplete. It then builds one
 * reply record per element up to that count. It reads the isFetch and queryID properties left by
 * the select producer, and stores the identity of the last processed record in the session under
 * queryID for the next page's filter.
 */
package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.SelectProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * A SOAP request/response class that is used to process a select reply.
 */
public class BDESoapSelectReplyConsumer extends BDESoapConsumer
{
  public String getOperation()
  {
    return "ListResponse";
  }

  public void businessDataProcess(EpnyUserContext epnyUserContext,
                                  EAIDataExchange preProcessedData,
                                  Object dataToTranslate, Object inHelperData)
    throws EAIError, EAIWarning
  {
    EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER",
                              "Within {0} SPECIFIC HEADER {1} ... String is {2}",
                              new Object[]{getOperation(), "CONSUMER",
                              dataToTranslate});
    
    Document processedXMLDoc = null;
    
    boolean xmlDocPreprocessed = true;
    
    // A non-null return value means an earlier step produced the document; otherwise the raw input
    // must be a Document.
    if (preProcessedData.getReturnValue() == null)
    {
      xmlDocPreprocessed = false;
      processedXMLDoc = (Document) dataToTranslate;
    }
    else
    {
      processedXMLDoc = (Document) preProcessedData.getReturnValue();
    }

    checkForBDEException(processedXMLDoc);

    SelectProducerInfo producerInfo =
      (SelectProducerInfo) inHelperData;

    String               recordSetName;
    
    // The name must match the one the producer used, or the ListResponse lookup in that namespace
    // returns null.
    if (producerInfo.isQuery())
    {
      DPRecordSet rs = producerInfo.getRecordSet();
      recordSetName =
        rs.getRecordSetType().getRecordSetPhysicalName();
    }
    else
    {
      DPRecord rec = producerInfo.getRecord();
      recordSetName =
        rec.getRecordSetType().getRecordSetPhysicalName();
    }

    EAIRelationshipTypeMap eaiRelationshipTypeMap =
      producerInfo.getRelationshipTypeMap();
        
    boolean hasFetchedAllRecords = true;
    
    Element rootElem = processedXMLDoc.getRootElement();
    
    Namespace soapNS = Namespace.getNamespace("http://schemas.xmlsoap.org/soap/envelope/");
    
    Element bodyElem = rootElem.getChild("Body", soapNS);

    Namespace bdeNS = Namespace.getNamespace("http://www.calravio.com/businessinterface/" + recordSetName);
    Element listResponseElem = bodyElem.getChild(getOperation(),bdeNS);
    Element controlAreaElem = listResponseElem.getChild("ControlArea",bdeNS);
    
    int numReplyRecords = 0;
    Element  dataAreaElem = listResponseElem.getChild("DataArea",bdeNS);
    // A response without DataArea becomes an empty reply marked complete, and the session's stored
    // identity is left unchanged.
    if (dataAreaElem == null)
    {
      EAIReplyInfo replyInfo = 
        EAIDPUtil.createSelectReplyInfo(true);
      preProcessedData.setReturnValue(replyInfo);
      return;
    }
    List bdeList = dataAreaElem.getChildren();

    for (Iterator it = bdeList.iterator(); it.hasNext(); )
    {
      Object o = it.next();
      if (!(o instanceof Element))
        continue;

      Element bdeElem = (Element)o;
      String  bdeName = bdeElem.getName();
      ++numReplyRecords;
    }

    // The producer asks for the maximum plus one. With a maximum of 50, both 51 and exactly 50
    // returned elements are marked incomplete and cut to 50. A maximum of 0 means no cap.
    if (producerInfo.getQueryMaxSize() != 0 && 
        numReplyRecords >= producerInfo.getQueryMaxSize())
    {
      hasFetchedAllRecords = false;
      numReplyRecords = producerInfo.getQueryMaxSize();
    }

    EAIReplyInfo replyInfo = 
      EAIDPUtil.createSelectReplyInfo(hasFetchedAllRecords);

    EAIIdentity  lastIdentity = null;

    EAIRecordSet eaiReplyRecordSet = null;
    
    for (Iterator it = bdeList.iterator(); it.hasNext(); )
    {
      Object o = it.next();
      if (!(o instanceof Element))
        continue;

      Element bdeElem = (Element)o;
      String  bdeName = bdeElem.getName();

      int eaiReplyRecordIdx = replyInfo.createRecord();
      eaiReplyRecordSet =
        replyInfo.createRecordSet(eaiReplyRecordIdx, bdeName);

      populateBDERecordset(replyInfo, bdeElem,
                           eaiReplyRecordSet,
                           producerInfo.getRelationshipTypeMap());
      Boolean isFetch = (Boolean)preProcessedData.getCustomProperty("isFetch");
      // Child relationships are marked complete for single-record fetches and for queries whose
      // filter was a fetch, because only those requests selected child fields.
      if (!producerInfo.isQuery() || (isFetch != null && isFetch.booleanValue()))
        setCompleteAllChildRelationships(eaiRelationshipTypeMap,
                                              eaiReplyRecordSet);
      
      // Stops once the reply holds the counted number of records, which drops the extra row the
      // producer requested; the identity of the record just filled becomes the starting point for
      // the next page.
      if (replyInfo.getNumRecords() >=  numReplyRecords)
      {
        // We are done with the reply, compute start of next set
        lastIdentity = eaiReplyRecordSet.getEAIIdentity();
        break;
      }
    }
    BDESession bdeSession = BDESession.getBDESession();
    String queryID = (String) preProcessedData.getCustomProperty("queryID");
    // Only queries set queryID, so single-record fetches never touch the session; if no record was
    // processed, a null identity is stored.
    if( queryID != null)
      bdeSession.setLastIdentity(queryID, lastIdentity);
    preProcessedData.setReturnValue(replyInfo);
  }
}
