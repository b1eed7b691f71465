/*
 * Converts an update-reply XML document into an EAIReplyInfo holding the name and affected-row
 * count of its single record set. The constructor caches the root element. getReturnValue checks
 * the number of record_set children, then processRecordSet records and logs each one.
 */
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

public class HandleUpdateReply extends ConvertFromXML implements UpdateReplyXMLElements
{

    public Object getReturnValue() throws EAIError
    {
        EAIDPLogger.trace("Generating return value of updating.");

        // There should be only one recordSet
        List recordSets = _rootNode.getChildren(RECORD_SET);

        EAIDPLogger.debugLogPrint(
            "EAI_DP_NUM_RECORD_SET_IN_INPUT",
            "This input XML file has {0} recordSet(s).",
            Integer.toString(recordSets.size()));
        // Both zero and two or more record_set children throw, so the loop below runs exactly
        // once.
        if (recordSets.size() != 1)
        {
            throw new EAIError(
                "EAI_MORE_THAN_ONE_RECORD_SET_ERROR",
                "Cannot Handle more than 1 recordSet... in {0}.", 
                SuggestedCategory.EAI_DP, 
                new String[] { "HandleUpdateReply" });
        }

        EAIReplyInfo retVal = EAIDPUtil.createUpdateReplyInfo();

        for (Iterator itr = recordSets.iterator(); itr.hasNext();)
        {
            Element recordSet = (Element) itr.next();
            processRecordSet(retVal, recordSet);
        }

        return retVal;
    }

    private void processRecordSet(EAIReplyInfo retVal, Element recordSetNode)
        throws EAIError
    {
        String recordSetName = JDOMUtils.getChildNodeText(recordSetNode, RECORD_SET_NAME);
        // The affected-row count is kept as the element's text and passed on as a string, with no
        // numeric parsing.
        String rowsAffected = JDOMUtils.getChildNodeText(recordSetNode, ROWS_AFFECTED);

        retVal.createRecordSet(recordSetName, rowsAffected);

        EAIDPLogger.debugLogPrint(
            "EAI_DP_NUM_ROWS_AFFECTED",
            "Within {0}: ROWS affected are ---- {1}.",
            "HandleUpdateReply",
            rowsAffected);

    }

    /**
     * Only the document is needed; unlike the select handler, no input data is kept, since update
     * replies carry no field values to type.
     */
    public HandleUpdateReply(Document jdomRootDoc)
    {
        _docNode = jdomRootDoc;
        _rootNode = _docNode.getRootElement();
    }

    private Document _docNode;

    private Element _rootNode;

}
