/*
 * Rewrites the selectionAttribute values in a BDE SOAP response so each keeps only the part after
 * its last dot. It walks from Body to Body's first child, then to ControlArea, then to Selection.
 * The method returns 0 whether or not anything was found or changed.
 */
package com.quaretec.shr.eai.bde.extension;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.extensions.MessageProducerExtensionBase;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class StripComponentNameFromSelectionAttributes extends MessageProducerExtensionBase
{
	protected int businessDataProcess( EpnyUserContext epnyUserCtx,
										EAIDataExchange exchangedData,
										Object dataToTranslate )
			throws EAIError, EAIWarning
	{
		// process parameters
		Document processedXMLDoc = null;
		boolean xmlDocPreprocessed = true;
		// A Document left as the return value by an earlier step is edited instead of the raw
		// input. Either way the change is made in place on that Document and nothing is stored
		// back.
		if(exchangedData.getReturnValue() == null)
		{
			xmlDocPreprocessed = false;
			processedXMLDoc = (Document)dataToTranslate;
		}
		else
		{
			processedXMLDoc = (Document)exchangedData.getReturnValue();
		}
			
		Element rootElem = processedXMLDoc.getRootElement();
		
		Namespace soapNS = Namespace.getNamespace("http://schemas.xmlsoap.org/soap/envelope/");
		Element bodyElem = rootElem.getChild("Body", soapNS);
		
		List bodyChildren = bodyElem.getChildren();
		// Body must exist and have at least one child. The first child is taken as the response,
		// and its namespace is used for every later lookup.
		Element listResponseElem = (Element) bodyChildren.get(0);
		Namespace bdeNS = listResponseElem.getNamespace();
 		Element controlAreaElem = listResponseElem.getChild("ControlArea", bdeNS);
		if(controlAreaElem == null)
		{
			// there is nothing to do
			return 0;
		}
		Element selectionElem = controlAreaElem.getChild("Selection", bdeNS);
		if(selectionElem == null)
		{
			// there is nothing to do
			return 0;
		}
		List selectionAttributeList = selectionElem.getChildren("selectionAttribute", bdeNS);
		if(selectionAttributeList == null)
		{
			// there is nothing to do
			return 0;
		}
		// fix selection
		for(Iterator it = selectionAttributeList.iterator(); it.hasNext(); )
		{
			Element selectionAttributeElem = (Element) it.next();
			String selection = selectionAttributeElem.getText();
			// Keeps the text after the last dot, e.g. 'Order.Item.price' becomes 'price'. Text
			// with no dot is left untouched.
			int idx = selection.lastIndexOf('.');
			if(idx != -1)
			{
				selection = selection.substring(idx+1);
				selectionAttributeElem.setText(selection);
			}
		}
		return 0;
	}
}
