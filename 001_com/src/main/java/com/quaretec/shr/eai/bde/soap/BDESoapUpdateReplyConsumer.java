/*
 * Reads the SOAP reply to a change request and turns it into an update reply. It takes the reply
 * document from the exchange when an earlier step put one there, and from the raw input otherwise.
 * It checks the document for a BDE exception, then walks Envelope, Body, ChangeResponse and
 * DataArea. Each element child of DataArea gets a reply record set built from the first request
 * record set and filled by populateBDERecordsetForUpsert. The collected reply becomes the
 * exchange's return value.
 */
package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.UpdateProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyRecordSet;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIUpdateRecordSetImpl;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class BDESoapUpdateReplyConsumer extends BDESoapConsumer {

	public String getOperation() {
		return "ChangeResponse";
	}

	public void businessDataProcess(
		EpnyUserContext _userContext,
		EAIDataExchange _dataExchange,
		Object _dataToTranslate,
		Object _helperData)
		throws EAIError, EAIWarning {

		EAIDPLogger.debugLogPrint(
			"EAI_DP_XML_HEADER",
			"Within {0} SPECIFIC HEADER {1} ... String is {2}",
			new Object[]{
				this.getOperation(),
				"CONSUMER",
				_dataToTranslate });

		Document _processedXMLDoc = null;
		boolean _xmlDocPreprocessed = true;

		// A non-null return value is taken as the already processed document; either source must
		// hold a JDOM Document or the cast fails.
		if (_dataExchange.getReturnValue() == null) {
			_xmlDocPreprocessed = false;
			_processedXMLDoc = (Document) _dataToTranslate;
		} else {
			_processedXMLDoc =
				(Document) _dataExchange.getReturnValue();
		}

		this.checkForBDEException(_processedXMLDoc);

		UpdateProducerInfo _updateProducerInfo =
			(UpdateProducerInfo) _helperData;

		// The helper data must be the request's UpdateProducerInfo, and its first record set must
		// be an EAIUpdateRecordSetImpl; that set's name selects the namespace searched below.
		EAIUpdateRecordSetImpl _upRS =
			(EAIUpdateRecordSetImpl) _updateProducerInfo.getRecordSets()[0];

		String _bdeRecordSetName = _upRS.getName();

		_updateProducerInfo.getRelationshipTypeMap();

		// JDOM's getChild returns null when no matching child exists, so a reply without Body,
		// ChangeResponse or DataArea in the expected namespaces ends in a NullPointerException.
		Element _rootNode = _processedXMLDoc.getRootElement();
		// Get SOAP namespace
		Namespace _soapNS =
			Namespace.getNamespace(
				"http://schemas.xmlsoap.org/soap/envelope/");
		// Get SOAP body
		Element _bodyNode =
			_rootNode.getChild(
				"Body",
				_soapNS);
		// Get change response node
		Element _responseNode =
			_bodyNode.getChild(
				this.getOperation(),
				Namespace.getNamespace(
				"http://www.calravio.com/businessinterface/"
						+ _bdeRecordSetName));
		//Get data area from change response node
		Element _dataNode =
			_responseNode.getChild(
				"DataArea",
				Namespace.getNamespace(
				"http://www.calravio.com/businessinterface/"
						+ _bdeRecordSetName));

		List _children = _dataNode.getChildren();

		// Create an Update Reply object
		EAIReplyInfo _replyInfo =
			EAIDPUtil.createUpdateReplyInfo();

		// Now parse the BDE XML
		Element _bdeChild = null;
		EAIReplyRecordSet _replyRS = null;

		// With two children under DataArea, createRecordSet is called twice, once per child, each
		// time from the same request record set.
		Iterator _chIterator = _children.iterator();

		// One child for each go-through of the loop
		while (_chIterator.hasNext()) {

			_bdeChild = (Element) _chIterator.next();

			String _eaiRSName = _bdeChild.getName();

			// Create a reply record set from the request record set
			_replyRS = (EAIReplyRecordSet)
				_replyInfo.createRecordSet(_upRS);


			// Fill the reply record set from the BDE element
			this.populateBDERecordsetForUpsert(_upRS, _bdeChild, _replyRS, _updateProducerInfo.getRelationshipTypeMap());
		}

		// Place the reply into the datapipe
		_dataExchange.setReturnValue(_replyInfo);

	}

}
