package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 * ConvertDeleteToXML
 *
 * Converts an shr delete operation to the xml form necessary for the
 * EAI.
 *
 */
public class ConvertDeleteToXML
    extends ConvertToXML
    implements DeleteXMLElements
{


    private Document _jdomRootDoc;

    private EAIProducerInfo _deleteProducerInfo;

    /**
     * Constructor
     *
     * @param producerInfo
     * @param jdomRootDoc
     */
    public ConvertDeleteToXML( EAIProducerInfo producerInfo, Document jdomRootDoc )
    {
        _jdomRootDoc = jdomRootDoc;
        _deleteProducerInfo = producerInfo;
    }


    /**
     * Creates an $identity element and its contents for a DELETE operation
     *
     * @param identityElem
     * @param identity
     * @throws EAIError
     */
    private void createIdentity( Element         identityElem,
                                 EAIDataField[] identity )
    throws EAIError
    {
        // Each identity field becomes one data_field whose children are name, value and type, in
        // that order.
        for ( int i = 0; i < identity.length; i++ )
        {
            Element identityDataFieldElem = JDOMUtils.appendNewJdomElement( identityElem, "data_field" );
            JDOMUtils.appendNewJdomElement( identityDataFieldElem, "name", identity[i].getName() );
            writeValueObject( identityDataFieldElem, identity[i].getValue(), identity[i].getType() );
            JDOMUtils.appendNewJdomElement( identityDataFieldElem, "type", identity[i].getType() );
        }
    }


    /**
     * Creates the contents of a $record_set for a DELETE operation
     *
     * @param rootDeleteElem
     * @param recordSet
     * @return the created record_set element
     * @throws EAIError
     */
    private Element createRecordSetElement( Element        rootDeleteElem,
                                            EAIRecordSet recordSet )
    throws EAIError
    {
        // Append a record_set element to the delete element
        Element recordSetElem = JDOMUtils.appendNewJdomElement( rootDeleteElem, "record_set" );

        // Add in the name field
        JDOMUtils.appendNewJdomElement( recordSetElem, "record_set_name", recordSet.getName() );

        // A filter replaces the identity, so a record_set carries either a filter or an identity
        // element but never both. The filter comes from the producer info, so every record set in
        // the request gets the same filter.
        if(_deleteProducerInfo.getFilter()!= null)
        {
        	JDOMUtils.appendNewJdomElement( recordSetElem, "filter", _deleteProducerInfo.getFilter());
        }
        else
        {
	        // Add in the identity field
	        Element identityElem = JDOMUtils.appendNewJdomElement( recordSetElem, "identity" );
	        createIdentity( identityElem, recordSet.getIdentity() );
        }

        // Return the record_set element
        return ( recordSetElem );
    }

    /**
    * Converts the SHR representation of a delete to an xml document.
    */
    public Document toXML() throws EAIError
    {

        // Get the document root element
        Element rootElement = _jdomRootDoc.getRootElement();

        // Now append the $data element to the root
        Element deleteElement = JDOMUtils.appendNewJdomElement( rootElement, "data" );

        // Record sets are handled in an array form
        EAIRecordSet[] recordSets = _deleteProducerInfo.getRecordSets();

        // One record_set element is added per record set, in array order, all under a single data
        // element. An empty array leaves data empty.
        for ( int i = 0; i < recordSets.length; i++ )
        {
            EAIDPLogger.trace( "Converting deleting from " + recordSets[i].getName() + " to XML document." );

            createRecordSetElement( deleteElement, recordSets[i] );
        }

        // Debug logging
        if ( EAIDPLogger.isDebugEnabled() )
        {
            EAIDPLogger.debugLogPrint( "EAI_DP_CONVERTED_FORM",
                                       "Converted form is -------- {0}",
                                       JDOMUtils.createStringForm( _jdomRootDoc ) );
        }

        // The document passed to the constructor is changed in place and returned, so calling
        // toXML twice appends a second data element.
        return( _jdomRootDoc );
    }

}
