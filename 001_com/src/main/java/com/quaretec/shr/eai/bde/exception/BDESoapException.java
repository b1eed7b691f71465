/*
 * Turns a BDE Result element from a SOAP response into an EAIError. The error message embeds the
 * element's serialized XML, and the fields hold the Result's ID attribute and its message child
 * texts. Each Message under MessageDetails is converted recursively into its own BDESoapException,
 * giving a tree reachable through getDetails.
 */
package com.quaretec.shr.eai.bde.exception;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

public class BDESoapException extends EAIError
{
	/**
	 * Builds the exception from a BDE Result element, including its nested
	 * MessageDetails/Message elements.
	 * 
	 * @param resultElem  the Result element of the SOAP response
	 */
	public BDESoapException(Element resultElem)
	{
		// The whole Result element fills the {0} placeholder, so the error text shows the raw
		// response even when the field reads below stop early.
		super("EXP_BDESOAP_RESULT",
				"BDESoapException occurred in the following Result message:\r\n{0}",
				new String[] {JDOMUtils.createStringForm(resultElem, false)});
		try
		{
			// Every lookup uses the Result element's own namespace, so a child in any other
			// namespace is not found and its field stays null.
			Namespace ns = resultElem.getNamespace();
			_id = resultElem.getAttributeValue("ID", ns);
			_messageCode = resultElem.getChildText("messageCode", ns);
			_messageType = resultElem.getChildText("messageType", ns);
			_messageSource = resultElem.getChildText("messageSource", ns);
			_messageText = resultElem.getChildText("messageText", ns);
			_messageCorrectiveAction = resultElem.getChildText("messageCorrectiveAction", ns);
			_messageAdditionalHelpText = resultElem.getChildText("messageAdditionalHelpText", ns);
			Element messageDetailsElem = resultElem.getChild("MessageDetails", ns);
			if (messageDetailsElem == null)
				return;
			List messageDetailsList = messageDetailsElem.getChildren("Message", ns);
			_detail = new BDESoapException[messageDetailsList.size()];
			int i=0;
			// The loop has an empty body and fills slot i in its update step, recursing once per
			// Message, so nested MessageDetails produce a deeper tree.
			for (Iterator it = messageDetailsList.iterator(); it.hasNext(); 
					_detail[i++] = new BDESoapException((Element)it.next()));
		}
		catch(Throwable e)
		{
			// Any Throwable is printed and swallowed, so construction still succeeds with whatever
			// fields were set before it.
			e.printStackTrace();
		}
	}	
    
	public String getID() 
	{
		return _id;
	}
	
	public String getMessageCode() 
	{
		return _messageCode;
	}
	
	public String getMessageType() 
	{
		return _messageType;
	}
	
	public String getMessageText() 
	{
		return _messageText;
	}
	
	public String getMessageSource() 
	{
		return _messageSource;
	}
	
	public String getMessageCorrectiveAction() 
	{
		return _messageCorrectiveAction;
	}
	
	public String getMessageAdditionalHelpText() 
	{
		return _messageAdditionalHelpText;
	}

	/**
	 * Null when the Result had no MessageDetails element, not an empty array.
	 */
	public BDESoapException[] getDetails() 
	{
		return _detail;
	}
	
	protected String _id;
	protected String _messageCode;
	protected String _messageType;
	protected String _messageSource;
	protected String _messageText;
	protected String _messageCorrectiveAction;
	protected String _messageAdditionalHelpText;
	protected BDESoapException[] _detail;
}
