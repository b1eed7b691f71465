/*
 * Reads a SOAP create response and turns it into an insert reply. The document comes from the
 * exchange's return value, or from the raw input when that is empty. It goes through
 * checkForBDEException, and then the code walks Envelope, Body, the operation element and
 * DataArea. The code pairs each element child of DataArea by position with the producer info's
 * record sets and fills a new reply record set from it. The finished reply info replaces the
 * document as the exchange's return value.
 */
package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.InsertProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyRecordSet;
import com.quaretec.shr.data.dp.util.DPRecord;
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
 * A SOAP request/response class that is used to process an insert reply.
 */
public class BDESoapInsertReplyConsumer extends BDESoapConsumer
{
  /**
   * The returned name is also the element looked up under Body, so changing it changes which
   * response element is read.
   */
  public String getOperation()
  {
    return "CreateResponse";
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
    
    // A non-null return value means an earlier step already produced the document; otherwise
    // dataToTranslate itself must be a Document or the cast fails.
    if (preProcessedData.getReturnValue() == null)
    {
      xmlDocPreprocessed = false;
      processedXMLDoc = (Document) dataToTranslate;
    }
    else
    {
      processedXMLDoc = (Document) preProcessedData.getReturnValue();
    }

    // Runs before any navigation, so the response goes through the exception check before the
    // expected element chain is read.
    checkForBDEException(processedXMLDoc);

    InsertProducerInfo producerInfo =
      (InsertProducerInfo) inHelperData;

    DPRecord             dpRecord = producerInfo.getRecord();
    String               recordSetName =
      dpRecord.getRecordSetType().getRecordSetPhysicalName();

    EAIReplyInfo replyInfo =  EAIDPUtil.createInsertReplyInfo();
        
    Element rootElem = processedXMLDoc.getRootElement();
    Namespace soapNS = Namespace.getNamespace("http://schemas.xmlsoap.org/soap/envelope/");
    Element bodyElem = rootElem.getChild("Body", soapNS);
    // The response namespace ends with the physical name of the inserted record's record set;
    // getChild returns null under any other namespace, and the chained calls below use each result
    // without a null check.
    Namespace bdeNS = Namespace.getNamespace("http://www.calravio.com/businessinterface/" + recordSetName);
    Element createResponseElem = bodyElem.getChild(getOperation(),bdeNS);
    Element dataAreaElem = createResponseElem.getChild("DataArea",bdeNS);

    List bdeList = dataAreaElem.getChildren();

    // Also serves as the index into producerInfo.getRecordSets(): the first element child pairs
    // with record set 0, the second with record set 1, and so on.
    int recordsUpdated = 0;
    
    for (Iterator it = bdeList.iterator(); it.hasNext();)
    {
      Object o = it.next();
      // Skipped entries do not advance recordsUpdated, so only element children are matched to
      // record sets.
      if (!(o instanceof Element))
        continue;

      Element bdeElem = (Element) o;
      String  bdeName = bdeElem.getName();

      EAIRecordSet eaiRecordSet = producerInfo.getRecordSets()[recordsUpdated++];

      EAIReplyRecordSet eaiReplyRecordSet =
        (EAIReplyRecordSet)replyInfo.createRecordSet(eaiRecordSet);

      populateBDERecordsetForUpsert(eaiRecordSet, bdeElem, eaiReplyRecordSet,
          producerInfo.getRelationshipTypeMap());
    }

    // Replaces the SOAP document held as the return value with the reply info, so later readers of
    // the exchange see the reply.
    preProcessedData.setReturnValue(replyInfo);
  }
}
