package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * HandleDeleteReply is used to convert an XML reply to a delete request into
 * the appropriate reply structures for returning rowsAffected and other information
 * to the user.
 */
public class HandleDeleteReply extends ConvertFromXML implements DeleteReplyXMLElements {

  private Document _docNode;
  private Element _rootNode;

  private void processRecordSet(EAIReplyInfo retVal, Element recordSetNode)
      throws EAIError {
    // rows_affected is passed on as text, not parsed.
    String recordSetName = JDOMUtils.getChildNodeText(recordSetNode, "record_set_name");
    String rowsAffected = JDOMUtils.getChildNodeText(recordSetNode, "rows_affected");
    retVal.createRecordSet(recordSetName, rowsAffected);
    EAIDPLogger.debugLogPrint("EAI_DP_NUM_ROWS_AFFECTED", "Within {0}: ROWS affected are ---- {1}.", "HandleDeleteReply", rowsAffected);
  }

  /**
   * HandleDeleteReply constructor
   *
   * @param jdomRootDoc for our inputs
   */
  public HandleDeleteReply(Document jdomRootDoc) {
    _docNode = jdomRootDoc;
    // The root element is captured once at construction.
    _rootNode = _docNode.getRootElement();
  }

  /**
   * Process the xml to return the appropriate return value.
   *
   * @return  Return value from the deletion.
   */
  public Object getReturnValue() throws EAIError {
    EAIDPLogger.trace("Generating return value of deletion.");
    List recordSets = _rootNode.getChildren("record_set");
    EAIDPLogger.debugLogPrint("EAI_DP_NUM_RECORD_SET_IN_INPUT", "This input XML file has {0} recordSet(s).", Integer.toString(recordSets.size()));
    // Exactly one record_set is required. Zero fails here as well as two or more.
    if (recordSets.size() != 1) {
      throw new EAIError("EAI_MORE_THAN_ONE_RECORD_SET_ERROR",
          "Cannot Handle more than 1 recordSet... in {0}.", SuggestedCategory.EAI_DP,
          new String[] { "HandleDeleteReply" });
    }

    EAIReplyInfo retVal = EAIDPUtil.createDeleteReplyInfo();
    Iterator itr = recordSets.iterator();

    // if there was more than one record set, we could go through the list of
    // record sets here
    while (itr.hasNext()) {
      Element recordSet = (Element) itr.next();
      processRecordSet(retVal, recordSet);
    }

    return retVal;
  }


}
