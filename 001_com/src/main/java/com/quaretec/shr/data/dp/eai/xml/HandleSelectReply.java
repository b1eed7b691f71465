/*
 * Turns a select-reply XML document into an EAIReplyInfo. getReturnValue walks each record element
 * of the root and builds one reply record per element. It fills that record from its first
 * record_set and from any secondary record sets, adding data fields and relationships, then
 * returns the filled reply. The input object given to the constructor supplies the metadata used
 * to look up each record set's declared field types. The constructor caches the root element, and
 * getReturnValue reads it on each call.
 */
package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class HandleSelectReply
    extends ConvertFromXML
    implements SelectReplyXMLElements
{

    public final static int INDETERMINATE = -1;

    public Object getReturnValue() throws EAIError
    {
        EAIDPLogger.trace("Generating return value of selection.");

        // The root must have a fetched_all_record child. Boolean(String) gives true only for the
        // text "true" in any case, so "yes" or an empty element gives false.
        Element element = _rootNode.getChild(FETCHED_ALL_RECORD);
        element.getText();
        boolean hasFetchedAllRecords =
            new Boolean(element.getText().toUpperCase()).booleanValue();

        EAIReplyInfo replyInfo =
            EAIDPUtil.createSelectReplyInfo(hasFetchedAllRecords);

        List records = _rootNode.getChildren(RECORD);

        Iterator recordItr = records.iterator();
        // _inData must be a DPRecord or a DPRecordSet; any other non-null object fails the cast in
        // the else branch. Its metadata maps record set names to physical types for the field type
        // lookups below.
        Metadata metadata = null;
        if (_inData instanceof DPRecord)
        {
        	metadata = ((DPRecord)_inData).getRecordSetType().getMetadata();
        }
        else
        {
        	metadata = ((DPRecordSet)_inData).getRecordSetType().getMetadata();
        }
        
        for (; recordItr.hasNext();)
        {
            Element recordElem = (Element) recordItr.next();

            List recordSetList = recordElem.getChildren(RECORD_SET);

            // The record is created before any checks, so reply record indices follow the order of
            // record elements. For three record elements where the second has no record_set, the
            // reply still holds three records, with the second one empty.
            int recordIndex = replyInfo.createRecord();

            // A record skipped here also skips its secondary_record_set children, because those
            // are read only after the primary set is filled.
            if (recordSetList == null || recordSetList.size() == 0)
            {
                // no record_set in this record: leave it empty
                continue;
            }

            // Only the first record_set is used
            Element recordSetElem = (Element) recordSetList.get(0);
            Element recordSetNameElem = recordSetElem.getChild(RECORD_SET_NAME);
            // A missing name aborts the whole conversion, and the records already built are lost
            // with the local reply.
            if (recordSetNameElem == null)
            {
                throw new EAIError(
                    "EAI_MISSING_XML_ROOT_NODE_RECORDSET_NAME",
                    "The node \"record_set_name\" is missing.",
                    SuggestedCategory.EAI_DP);
            }

            String recordSetName = recordSetNameElem.getText();
            if (recordSetName == null)
            {
                throw new EAIError(
                    "EAI_MISSING_XML_ROOT_NODE_RECORDSET_NAME_VALUE",
                    "The node \"record_set_name\" value is null.",
                    SuggestedCategory.EAI_DP);
            }

            // The primary set is registered under the record's index so that the secondary sets
            // created below attach to the same record.
            EAIRecordSet recordSet =
                replyInfo.createRecordSet(recordIndex, recordSetName);
            
            // Fields are read in document order. Each field name is looked up through getField in
            // the metadata of the physical record set named here, and its declared data type is
            // passed on with the value.
            List dataFields = JDOMUtils.getChildren(recordSetElem, FIELD);
            
            // create and populate data fields for primary and secondary recordsets
            PopulateDataFields(dataFields, recordSet, metadata.getPhysicalRecordSetType(recordSetName));

            List relationshipFields =
                JDOMUtils.getChildren(recordSetElem, RELATIONSHIP);
            
            PopulateRelationshipFields(relationshipFields, recordSet);

            List secondaryRecordSetList =
                recordElem.getChildren(SECONDARY_RECORDSET);

            if (secondaryRecordSetList == null
                || secondaryRecordSetList.size() == 0)
            {
                continue; // move to the next record since there are no secondary recordsets
            }

            // Each secondary record set needs both a name and a group id. Secondary names are
            // resolved against the same metadata taken from the input data, not against the
            // primary set's type.
            for (Iterator secondaryRecordSetItr =
                secondaryRecordSetList.iterator();
                secondaryRecordSetItr.hasNext();
                )
            {
                Element secondaryRecordSetElem =
                    (Element) secondaryRecordSetItr.next();

                Element secondaryRecordSetNameElem =
                    secondaryRecordSetElem.getChild(SECONDARY_RECORDSET_NAME);
                Element secRSGroupIdElem =
                    secondaryRecordSetElem.getChild(GROUP_ID);

                if (secondaryRecordSetNameElem == null
                    || secRSGroupIdElem == null)
                {
                    throw new EAIError(
                        "EAI_MISSING_XML_SECONDARY_RECORDSET_NODE",
                        "The node \"secondary_record_set_name\" or goup_id is missing.",
                        SuggestedCategory.EAI_DP);
                }

                String secondaryRecordSetName =
                    secondaryRecordSetNameElem.getText();
                String secRSGroupId = secRSGroupIdElem.getText();

                if (secondaryRecordSetName == null || secRSGroupId == null)
                {
                    throw new EAIError(
                        "EAI_MISSING_XML_SECONDARY_RECORDSET_NODE_VALUE",
                        "The node \"secondary_record_set_name\" or goup_id value is missing.",
                        SuggestedCategory.EAI_DP);
                }

                // One secondary set is added to the same record index per element, in document
                // order, after the primary set.
                EAIRecordSet secondaryRecordSet =
                    replyInfo.createSecondaryRecordSet(
                        recordIndex,
                        secondaryRecordSetName,
                        secRSGroupId);
                
                // create and populate data fields for primary and secondary recordsets
                List secDataFields = JDOMUtils.getChildren(secondaryRecordSetElem, FIELD);
                PopulateDataFields(secDataFields, secondaryRecordSet, metadata.getPhysicalRecordSetType(secondaryRecordSetName));
                
                List secRelationshipFields = JDOMUtils.getChildren(secondaryRecordSetElem, RELATIONSHIP);
                PopulateRelationshipFields(secRelationshipFields, secondaryRecordSet);
            }
        } // end recordItr loop

        return replyInfo;
    }

    /////////////////////////////////////////////////////
	private void PopulateDataFields(List dataFields, EAIRecordSet recordSet, 
			RecordSetType recordSetType) throws EAIError {
		// Each field element supplies name and type child texts. readValueObject gets the element,
		// the XML type text and the type from metadata, while the XML type text, not the metadata
		// one, is stored with the value.
		for (Iterator fieldItr = dataFields.iterator(); fieldItr.hasNext();) {
		    Element fieldElement = (Element)fieldItr.next(); 
		    
		    String fieldName = JDOMUtils.getChildNodeText(fieldElement, "name");
			String dataType = JDOMUtils.getChildNodeText(fieldElement, "type");
			
			Object value = readValueObject(fieldElement, dataType, 
					getField(recordSetType, fieldName).getDataType());

		    recordSet.addDataField(fieldName, dataType, value);
		 } // end dataFields Itr loop

	}
	/////////////////////////////////////////////////////
	private void PopulateRelationshipFields(List relationshipFields, EAIRecordSet recordSet) throws EAIError
	{
	    // Each relationship element's groupid, both fieldset names, type and many2many link name
	    // are passed as text to addRelationshipField in document order, without conversion.
	    for (Iterator relationshipItr = relationshipFields.iterator();
	        relationshipItr.hasNext();
	)
	{
	    Element relationshipElement = (Element)relationshipItr.next();
	    
	    String groupId = JDOMUtils.getChildNodeText(relationshipElement, GROUP_ID);
	    String leftFSName =
	        JDOMUtils.getChildNodeText(
	            relationshipElement,
	            LEFT_FIELDSET_NAME);
	    String rightFSName =
	        JDOMUtils.getChildNodeText(
	            relationshipElement,
	            RIGHT_FIELDSET_NAME);
	    String type = JDOMUtils.getChildNodeText(relationshipElement, "type");
	    String many2manyRsName =
	        JDOMUtils.getChildNodeText(
	            relationshipElement,
	            MANY_2_MANY_LINK_RECORDSET_NAME);
	    
	    recordSet.addRelationshipField(
	        groupId,
	        leftFSName,
	        rightFSName,
	        type,
	        many2manyRsName);
	}
	}

	/**
	 * The root element is read once here. getReturnValue uses it together with inData, which must
	 * be a DPRecord or DPRecordSet by the time getReturnValue runs.
	 */
	public HandleSelectReply(Document jdomRootDoc, Object inData)
    {
        _docNode = jdomRootDoc;
        _rootNode = _docNode.getRootElement();
        _inData = inData;
    }

    private Document _docNode;

    private Element _rootNode;

    private Object _inData;
}
