package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.EAIDataTypes;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipField;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyRecordSet;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIDataFieldImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIDeleteRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIIdentityImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIReplyRecordSetImpl;
import com.quaretec.shr.eai.bde.exception.BDESoapException;
import com.quaretec.shr.eai.consumer.BusinessDataConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exchange.webdav.WebDAVUtils;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Base for consumers that read BDE SOAP responses into EAI record sets. Subclasses name the
 * operation, and the helpers here handle faults, nested record sets, identities and iterators.
 */
public abstract class BDESoapConsumer implements BusinessDataConsumer
{
    public abstract String getOperation();
    /**
     * Throw an error if the response is a SOAP fault.  If the SOAP 
     * exception is a BDE exception, transform the BDE exception to
     * a BDESoapException.
     * 
     * @param responseDoc
     * @throws EAIError
     */
    protected void checkForBDEException(Document responseDoc) throws EAIError
    {
    	Element rootElem = responseDoc.getRootElement();
    	// Body and Fault are only matched in the SOAP 1.1 envelope namespace.
    	Namespace soapNS = Namespace.getNamespace("http://schemas.xmlsoap.org/soap/envelope/");
		Element bodyElem = rootElem.getChild("Body", soapNS);
    
		Element faultElem;
    	
		faultElem = bodyElem.getChild("Fault", soapNS);
		
    	// A response without a Fault is a normal reply, so nothing is thrown.
    	if (faultElem == null)
    	{
    		return;
    	}

		// Check to see if a BDE exception was thrown
    	Element detailElem = faultElem.getChild("detail", null);
    	if (detailElem != null)
    	{
    		List children = detailElem.getChildren();
    		Iterator it = children.iterator();
    		// The first child named "Result" under detail becomes a BDESoapException. Other detail
    		// children are skipped.
    		while (it.hasNext())
    		{
    			Element resultElem = (Element)it.next();
    			if (resultElem.getName().equals("Result"))
    			{
    				throw new BDESoapException(resultElem);
    			}
    		}
    	}
    	
		// This is a generic SOAP exception.
    	String faultXML = JDOMUtils.createStringForm(faultElem, false);
    	// When there is no detail or no Result child, the whole fault element is serialized into
    	// the error text.
    	throw new EAIError(
			"EXP_SOAP_FAULT",
			"Soap Fault Exception XML below: \r\n{0}",
			0L,
			new Object[]{faultXML}
		);
    }
    
    
    /**
     * Populate all the data from a BDE element to a EAIRecordSet
     * 
     * @param replyInfo
     * @param bdeElem
     * @param recordSet
     * @param eaiRelationshipTypeMap
     * @throws EAIError
     */
    protected void populateBDERecordset(
    	EAIReplyInfo replyInfo,
    	Element bdeElem, 
    	EAIRecordSet recordSet,
    	EAIRelationshipTypeMap eaiRelationshipTypeMap) throws EAIError
    {
    	Metadata metadata = Metadata.getInstance();
    	
    	RecordSetType recordSetType;
    	boolean processedAsRecordSet;
    	recordSetType = metadata.getPhysicalRecordSetType(recordSet.getName()); 
    	
    	// Each child element is either a simple field (text only) or a child record set (has
    	// element children). Its name is the field name or the child record set name.
    	Iterator it = bdeElem.getChildren().iterator();
        while (it.hasNext())
        {
        	Object node = it.next();
            if (!(node instanceof Element))
            {
            	continue;
            }

            Element bdeFieldElem = (Element)node;
            String bdeFieldName = bdeFieldElem.getName();
        	processedAsRecordSet = false;

        	// One element child is enough to treat the field as a record set. The break ensures
        	// the recursion runs once per field element, not once per grandchild.
        	Iterator childIt = bdeFieldElem.getChildren().iterator();
            while (childIt.hasNext())
            {
            	Object childNode = childIt.next();
	            if (!(childNode instanceof Element))
	            {
	            	continue;
	            }

	            // This element is actually a recordset
                String childRecordSetName = bdeFieldName;
                Map childRelMap = 
	            	eaiRelationshipTypeMap.getChildrenRelationshipTypeMap(recordSet.getName());
                // The child record set must be declared as a child of this record set in the
                // relationship map, otherwise population stops with an error.
                RelationshipTypeElement rte = (RelationshipTypeElement)childRelMap.get(childRecordSetName);
        		if (rte == null)
        		{
        			throw new EAIError(
						"EXP_BDE_CHILD_IS_NOT_A_PARENT_OF",
						"Child recordset {0} is not a parent of {1}",
						0L,
						new Object[]{
							// Allegedly child
							childRecordSetName,
							// Allegedly parent
							recordSet.getName()
						}
					);
        		}

            	EAIRecordSet childRecordSet
            		= replyInfo.createChildRecordSet(recordSet, childRecordSetName);

				// Key fields missing on the child element are taken from its nearest ancestor that
				// has them. A child can therefore inherit parent key values it does not repeat.
				updateIdentity(childRecordSet, bdeFieldElem);
                recordSet.getChildrenMap().putRecordset(childRecordSet);

            	// Recursion depth follows the XML nesting depth.
            	populateBDERecordset(replyInfo, bdeFieldElem, childRecordSet, eaiRelationshipTypeMap);

                // the element is a recordset
                processedAsRecordSet = true;
                break;
            }
            
            // This field was not sub recordset, it must be a simple field.
            if (!processedAsRecordSet)
            {
            	// A simple field name not in the physical record set type throws, which stops the
            	// whole population.
            	int index = recordSetType.getFieldIndexPhysicalSafe(bdeFieldName);
            	if (index == -1)
            	{
            		// Should never get here <------------------------------------
        			throw new EAIError(
						"LOG_BDE_FIELD_NOT_FOUND",
						"Field name {0} is not defined for recordset type {1}.  Ignoring field.",
						0L,
						new Object[]{bdeFieldName, recordSetType.getRecordSetPhysicalName()});
            	}
            	
                Field field = recordSetType.getField(index);
                String bdeFieldValue = bdeFieldElem.getText();
                // Empty text becomes a null value, because typeCastField returns null for "".
                Object fieldValue = typeCastField(bdeFieldValue, field.getDataType());
		    	String dataType = AttributeType.lookupType(field.getDataType());
		        String eaiDataType = EAIDataTypes.getEAIDataType(dataType, null);
		        recordSet.addDataField(bdeFieldName, eaiDataType, fieldValue);
            }
        }
    }
    
    
    /**
     * Parse out and update the identity on this record set.
     * 
     * @param recordSet
     * @param bdeElem
     * @throws EAIError
     */
    protected void updateIdentity(EAIRecordSet recordSet, Element bdeElem) throws EAIError
    {
    	Metadata metadata = Metadata.getInstance();
    	
    	// Parse and update the identity
    	EAIIdentity eaiIdentity
    		= parseIdentity(
    			metadata.getPhysicalRecordSetType(recordSet.getName()), bdeElem);
    	// Every primary-key field is appended as a data field, in key field set order.
    	EAIDataField[] identity = eaiIdentity.getIdentity();
    	for (int i=0; i<identity.length; i++)
    	{
	        recordSet.addDataField(identity[i].getName(), identity[i].getType(), identity[i].getValue());
    	}
    }
    
    
    /**
     * Populate the results from a create all on a BDE element into a reply recordset.
     * 
     * This method is similar to populateBDERecordset, except that is a little different
     * because we get back artificial identities.
     * 
     * @param requestRecordSet
     * @param bdeElem
     * @param replyRecordSet
     * @param eaiRelationshipTypeMap
     * @throws EAIError
     */
    protected void populateBDERecordsetForUpsert(
    	EAIRecordSet requestRecordSet,
    	Element bdeElem, 
    	EAIReplyRecordSet replyRecordSet,
    	EAIRelationshipTypeMap eaiRelationshipTypeMap) throws EAIError
    {
    	Metadata metadata = Metadata.getInstance();
    	
    	// If the request did not use an assigned key, then we will not get a response.
    	metadata.getPhysicalRecordSetType(requestRecordSet.getName()); 
    	EAIIdentity requestIdentity = requestRecordSet.getEAIIdentity();
    	// The response identity is copied only when the request identity has artificial fields.
    	if (requestIdentity.hasArtificialFields())
    	{
    		updateIdentity(replyRecordSet, bdeElem);
    	}
    	
		// Iterator through requests for children for the request recordset
		Iterator requestChildIterator = null;

		// We relying on the fact that the children will come back in the same order as the request.
    	Iterator it = bdeElem.getChildren().iterator();
        while (it.hasNext())
        {
        	Object node = it.next();
            if (!(node instanceof Element))
            {
            	continue;
            }
            
            // The iterator is only created once an element child exists. With no element children,
            // no missing-response warnings are logged.
            if (requestChildIterator == null)
            {
            	requestChildIterator = requestRecordSet.getChildrenMap().values().iterator();
            }
            
            Element bdeFieldElem = (Element)node;
            String bdeFieldName = bdeFieldElem.getName();
        	boolean processedAsRecordSet = false;

        	Iterator childIt = bdeFieldElem.getChildren().iterator();
            while (childIt.hasNext())
            {
            	Object childNode = childIt.next();
	            if (!(childNode instanceof Element))
	            {
	            	continue;
	            }

                String childRecordSetName = bdeFieldName;
                EAIRecordSet childRequestRecordSet = null;
                
                // Each nested element consumes the next request child, so one response without a
                // matching request shifts every later pairing.
                childRequestRecordSet = requestChildIterator.hasNext()
                	? (EAIRecordSet)requestChildIterator.next() : null;

                // The next sibling that has a child must be the child we are looking for
                // only if this request was not a delete.
                while (
                	childRequestRecordSet != null && 
                	childRequestRecordSet instanceof EAIDeleteRecordSetImpl)
                {
                    childRequestRecordSet = requestChildIterator.hasNext()
                    	? (EAIRecordSet)requestChildIterator.next() : null;
                }
                
                // Running out of non-delete requests means the response has more child record sets
                // than the request.
                if (childRequestRecordSet == null)
                {
                	// Should never get here <---------------------------------------
                    throw new EAIError(
						"EXP_BDE_RESPONSE_MISSING_REQUEST",
						"No matching create request for a create response on a subcomponent with key {0}",
						0L,
						new Object[]{parseIdentity(
							metadata.getPhysicalRecordSetType(childRecordSetName), bdeFieldElem
						)}
					);
                }
                
            	// The child reply wraps its matching request, and the recursion pairs
            	// grandchildren the same way.
            	EAIReplyRecordSet childReplyRecordSet = new EAIReplyRecordSetImpl(childRequestRecordSet);
                populateBDERecordsetForUpsert(childRequestRecordSet, bdeFieldElem, childReplyRecordSet, eaiRelationshipTypeMap);
                replyRecordSet.getChildrenMap().putRecordset(childReplyRecordSet);

                // the element is a recordset
                processedAsRecordSet = true;
                break;
            }
        }
        
        // Warn about every remaining non-delete child request that got no response.
        while (requestChildIterator != null && requestChildIterator.hasNext())
        {
            EAIRecordSet childRequestRecordSet = (EAIRecordSet)requestChildIterator.next();
            if (childRequestRecordSet instanceof EAIDeleteRecordSetImpl)
            {
            	continue;
            }
            
	        _log.warn(
				"LOG_BDE_REQUEST_MISSING_RESPONSE",
				"Did not get response for create request on subcomponent for key {0}",
				0L,
				new Object[]{childRequestRecordSet.getEAIIdentity()}
			);
        }
    }
    
    
    /**
     * Make sure there are no missing relationships (i.e. key only items) in the final recordset.
     * 
     * @param eaiRelationshipTypeMap
     * @param recordSet
     * @throws EAIError
     */
    protected void setCompleteAllChildRelationships(
    	EAIRelationshipTypeMap eaiRelationshipTypeMap,
    	EAIRecordSet recordSet) throws EAIError
    {
    	Metadata metadata = Metadata.getInstance();
    	metadata.getPhysicalRecordSetType(recordSet.getName());

    	Map childRelMap = eaiRelationshipTypeMap.getChildrenRelationshipTypeMap(recordSet.getName());
    	EAIRelationshipField[] rels = recordSet.getRelationships();

        // Every child type in the map that has no relationship on this record set gets a
        // relationship field added.
        Iterator it = childRelMap.keySet().iterator();
        while (it.hasNext())
        {
        	String childRecordSetName = (String)it.next();
        	if (childRecordSetName == null)
        	{
        		continue;
        	}

        	// Check if there is a relationship for this child
            boolean found = false;
        	for (int j=0; j<rels.length; j++)
        	{
        		// A relationship matches when its type equals the child record set name.
        		if (childRecordSetName.equals(rels[j].getType()))
        		{
        			found = true;
        			break;
        		}
        	}
        	
        	if (!found)
        	{
                RelationshipTypeElement rte = (RelationshipTypeElement)childRelMap.get(childRecordSetName);
        		// The key came from keySet, so a null here means the map stores a null value for
        		// that key.
        		if (rte == null)
        		{
        			throw new EAIError(
						"EXP_BDE_CHILD_IS_NOT_A_PARENT_OF",
						"Child recordset {0} is not a parent of {1}",
						0L,
						new Object[]{
							// Allegedly child
							childRecordSetName,
							// Allegedly parent
							recordSet.getName()
						}
					);
        		}
        		
        		// Complete the relationship with the partial key.
        		String groupID = new GUID().toString();

	        	metadata.getPhysicalRecordSetType(childRecordSetName);
                String leftFSName = rte.getSourceFieldSet().getName();;
                String rightFSName = rte.getDestinationFieldSet().getName();
                
        		// The value is null: only the field set names and the child type are recorded.
        		recordSet.addRelationshipField(
    				groupID,
    				leftFSName,
    				rightFSName,
    				childRecordSetName,
    				null
				);
        	}
        }
    }
    
    
    /**
     * Parse out the iterator to use for the next query.
     * 
     * @param queryID
     * @param controlAreaElem
     * @return the iterator ID, or null if there is none
     */
    protected String parseIterator(
    	String queryID,
    	Element controlAreaElem)
	{
        // A missing control area means there is no iterator.
        if (controlAreaElem == null)
        {
        	return null;
        }
        
		String iteratorID = null;

        Element iteratorIDElem = controlAreaElem.getChild("iteratorID", controlAreaElem.getNamespace());
        if (iteratorIDElem != null)
         {
            iteratorID = iteratorIDElem.getText();
            // Empty iteratorID text is turned into null, so callers only need a null check.
            if (iteratorID != null && iteratorID.length() == 0)
            {
            	iteratorID = null;
            }
        }

        return iteratorID;
    }
    
    
    /**
     * Typecast a String value to the appropriate type
     */
    public static Object typeCastField(String value, int type) throws EAIError
    {
        // Null and "" both return null before any type handling, so the parsers below never see an
        // empty string. Type codes are the numbers in the case labels.
        Object castedValue = value;
        if (value == null) {
             return null;
        }
        if (value.length() == 0) {
              return null;
        }

        if (value != null) {
           switch (type) {
              // Boolean(String) is true only for "true" in any case. For example " TRUE " gives
              // true, and "yes" or "1" give false.
              case 7: // boolean
                    value = value.trim();
                    castedValue = new Boolean(value.toUpperCase());
                    break;
              // String values keep their surrounding whitespace.
              case 1: // string
                    castedValue = value;
                    break;
              // Numbers are trimmed first, so " 42 " becomes Integer 42. Malformed text throws
              // NumberFormatException, not EAIError.
              case 2: // integer
                    value = value.trim();
                    castedValue = new Integer(value);
                    break;
              case 3: // double
                    value = value.trim();
                    castedValue = new Double(value);
                    break;
              case 4: // decimal
                    value = value.trim();
                    castedValue = new BigDecimal(value);
                    break;
              // Date text is passed to the converter untrimmed.
              case 6: // date/time
                    if (value.length() == 0) {
                       castedValue = null;
                    }
                    else
                    {
                      castedValue = WebDAVUtils.DAVDateToCalendar(value);
                    }
                    break;
              case 5: // binary
                    value = value.trim();
                    try {
                        // getBytes() uses the platform default charset before decoding.
                        castedValue = Base64.decode(value.getBytes());
                    } catch (UnsupportedEncodingException e) {
                      throw new EAIError("EAI_CANNOT_DECODE",
                                  "Cannot decode the binary data.", SuggestedCategory.EAI_DP);
                    }

                    break;
              // Plain-text GUIDs are always rejected.
              case 9: // guid
                    throw new EAIError("EAI_INVALID_GUID_EXPRESSION",
                                  "Guid value should be represented using <guidValue>.", SuggestedCategory.EAI_DP);
              case 13: // other
                  throw new EAIError("EAI_UNSUPPORTED_DATA_TYPE",
                                "Data type {0} is not supported by EAI.", SuggestedCategory.EAI_DP,
                                new String[]{"OTHER_TYPE"});
              default:
                  throw new EAIError("EAI_UNSUPPORTED_DATA_TYPE",
                                "Data type {0} is not supported by EAI.", SuggestedCategory.EAI_DP,
                                new String[]{Integer.toString(type)});

           }
        }

        return castedValue;
    }
    
    
    /**
     * Parse the identity fields of a BDE element into an EAIIdentity.
     * 
     * @param recordSetType
     * @param bdeElem
     * @return the parsed identity
     * @throws EAIError
     */
    protected EAIIdentity parseIdentity(RecordSetType recordSetType, Element bdeElem) throws EAIError
	{
    	// Parse the identity fieldset
    	FieldSet fs = recordSetType.getPrimaryKeyFieldSet();
    	// One data field per primary-key field, in the same order as the key field set.
    	int numFields = fs.getFieldNames().length;
    	EAIDataField[] dataFields = new EAIDataField[numFields];
		for (int i=0; i<numFields; i++)
		{
	    	Field field = fs.getFieldAt(i);
        	String fieldName = field.getPhysicalName();
        	
        	// Look for the field in this element and then in its ancestors
        	Element parentElem = bdeElem;
        	Element bdeFieldElem = parentElem.getChild(fieldName, bdeElem.getNamespace());
        	while (bdeFieldElem == null)
        	{
        		parentElem = parentElem.getParent();
            	// Reaching past the top element without a match throws.
            	if (parentElem == null)
            	{
            		throw new EAIError(
						"EXP_EAIIDENTITY_NOT_FOUND",
						"Unable to find identity field {0}",
						new Object[]{fieldName}
					);
            	}

            	bdeFieldElem = parentElem.getChild(fieldName, bdeElem.getNamespace());
        	}

            String bdeFieldValue = bdeFieldElem.getText();
            Object fieldValue = BDESoapSelectReplyConsumer.typeCastField(bdeFieldValue, field.getDataType());
	    	String dataType = AttributeType.lookupType(field.getDataType());
	        String eaiDataType = EAIDataTypes.getEAIDataType(dataType, null);
			dataFields[i] = new EAIDataFieldImpl(fieldName, eaiDataType, fieldValue);
		}
		
		return new EAIIdentityImpl(dataFields);
	}

	/**
	 * Used for the missing-response warnings in the upsert population.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(BDESoapConsumer.class);
}
