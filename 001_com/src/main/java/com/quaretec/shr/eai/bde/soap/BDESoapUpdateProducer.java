/*
 * Builds the SOAP request for a change operation from the first record set of an update request.
 * The Envelope's Body holds ChangeRequest, which holds ControlArea (with processingScope set to
 * request) and DataArea (with one element named after the record set). All business elements share
 * one namespace: a fixed base URI plus the record set name. The inherited generateUpdateElement
 * fills in the record set's fields. The finished document and the operation name go back through
 * the data exchange.
 */
package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.UpdateProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.sf.util.EpnyUserContext;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class BDESoapUpdateProducer extends BDESoapProducer {

	/**
	 * The returned name is both the element name under Body and the method name set on the
	 * exchange, so changing it changes both.
	 */
	public String getOperation() {
		return "ChangeRequest";
	}

	public void businessDataProcess(
		EpnyUserContext _userContext,
		EAIDataExchange _dataExchange,
		Object _productData)
		throws EAIError, EAIWarning {



		EAIDPLogger.debugLogPrint(
			"EAI_DP_XML_HEADER",
			"Within {0} SPECIFIC HEADER {1} ... String is {2}",
			new Object[]{
				this.getOperation(),
				"PROCESSOR",
				_productData });

		// The product data must be an UpdateProducerInfo; any other type fails here with a
		// ClassCastException.
		UpdateProducerInfo _updateProducerInfo =
			(UpdateProducerInfo) _productData;

		// Only the first record set is sent, and an empty array fails with an
		// ArrayIndexOutOfBoundsException. Its name picks the business namespace, so a set named
		// SEINV gives the base URI ending in /SEINV.
		EAIRecordSet _eaiRS = _updateProducerInfo.getRecordSets()[0];
		String _bdeRecordSetName = _eaiRS.getName();

		String _soapHeaderBasicAuthUser = null;
		String _soapHeaderBasicAuthPassword = null;
		String _sapUrlName = null;

		// Create the root element
		Namespace _soapNS =
			Namespace.getNamespace(
				"SOAP-ENV",
				"http://schemas.xmlsoap.org/soap/envelope/");

		// The envelope elements use the SOAP-ENV prefix bound to the SOAP 1.1 envelope namespace.
		Element _rootNode =
			JDOMUtils.createJdomElement(
				"Envelope",
				_soapNS);

		Document _doc = JDOMUtils.createNewDocument(_rootNode);

		// Create the header
		Element _headerNode =
			JDOMUtils.createJdomElement(
				"Header",
				_soapNS);

		_rootNode.addContent(_headerNode);

		// Create the body
		Element _bodyNode =
			JDOMUtils.createJdomElement(
				"Body",
				_soapNS);

		_rootNode.addContent(_bodyNode);

		/*
		 * Now create body content
		 *
		 * <Body> <ChangeRequest> <ControlArea> <processingScope>request</processingScope>
		 * </ControlArea> <DataArea> <SEINV> ... </SEINV> </DataArea> </ChangeRequest> </Body>
		 */

		// Create ChangeRequest node in body
		Element _changeRequestNode =
			JDOMUtils.createJdomElement(
				this.getOperation(),
				Namespace.getNamespace(
				"http://www.calravio.com/businessinterface/"
						+ _bdeRecordSetName));

		_bodyNode.addContent(_changeRequestNode);

		// Create control area node
		Element _controlAreaNode =
			JDOMUtils.createJdomElement(
				"ControlArea",
				Namespace.getNamespace(
				"http://www.calravio.com/businessinterface/"
						+ _bdeRecordSetName));

		_changeRequestNode.addContent(_controlAreaNode);

		// Create Processing scope node
		Element _processingNode =
			JDOMUtils.createJdomElement(
				"processingScope",
				Namespace.getNamespace(
				"http://www.calravio.com/businessinterface/"
						+ _bdeRecordSetName));

		_processingNode.addContent("request");
		_controlAreaNode.addContent(_processingNode);

		// Create data area
		Element _dataAreaNode =
			JDOMUtils.createJdomElement(
				"DataArea",
				Namespace.getNamespace(
				"http://www.calravio.com/businessinterface/"
						+ _bdeRecordSetName));

		_changeRequestNode.addContent(_dataAreaNode);

		// Create the record set element
		Element _itemNode =
			JDOMUtils.createJdomElement(
				_eaiRS.getName(),
				Namespace.getNamespace(
				"http://www.calravio.com/businessinterface/"
						+ _bdeRecordSetName));

		// Add record set node
		_dataAreaNode.addContent(_itemNode);

		// Populate the record set element with the update data
		this.generateUpdateElement(_eaiRS, _itemNode);

		// Set the request XML doc
		_dataExchange.setReturnValue(_doc);

		// set the method
		_dataExchange.setMethodName(this.getOperation());

	}

}
