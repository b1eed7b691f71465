/*
 * A SOAPConnection that sends Axis messages through one Axis Call bound to a fixed endpoint.
 * createContext must run first, because it builds the Call and keeps the MessageContext that
 * setTimeOut and call both use. call hands each request's envelope and attachments to that Call,
 * invokes it and returns the response. close only marks the connection, so any later call or close
 * throws.
 */
package com.quaretec.shr.sync.transport.axis;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Iterator;

import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.Attachments;
import org.apache.axis.client.Call;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.utils.Messages;

public class ExtendedSOAPConnection extends SOAPConnection
{
	/**
	 * Set by close. Both call and close throw a SOAPException once it is true.
	 */
	boolean _closed = false;
	Call _call = null;
	MessageContext _ctx = null;
	
	public void createContext(Object endpoint) throws SOAPException {

		try
		{
			// The endpoint's string form is taken as the target URL, and a malformed one surfaces
			// as a SOAPException.
			_call = new Call(endpoint.toString());
			_ctx = _call.getMessageContext();
		}
		catch (MalformedURLException ex)
		{
			throw new SOAPException(ex);
		}
	} 
	
	public void setTimeOut(int p_milliseconds) {
	    _ctx.setTimeout( p_milliseconds );    
	}
	
	/**
	 * The endpoint argument is not read; the target is the one given to createContext.
	 */
	public SOAPMessage call(SOAPMessage request,
			Object endpoint)
			throws SOAPException {
		
		if (_closed)
		{
			throw new SOAPException(
					Messages.getMessage("connectionClosed00"));
		}

		try
		{
			// Set our message context from the calling context
			//
			((Message) request).setMessageContext(_ctx);

			// Get the SOAPEnvelope and attachments from the SOAPMessage to send
			//
			SOAPEnvelope env = ((Message) request).getSOAPEnvelope();
			Attachments attachments = ((Message) request).getAttachmentsImpl();

			// Add the attachments to the actual Call object
			//
			if (attachments != null) {
	            // Each attachment of the request is added to the Call so that it travels with the
	            // envelope.
	            Iterator iterator = attachments.getAttachments().iterator();
	            while (iterator.hasNext()) {
	                Object attachment = iterator.next();
	                _call.addAttachmentPart(attachment);
	            }
	        }

			// Make the call.  This results in a SOAP response.
			//
			_call.setReturnClass(SOAPMessage.class);
			// Axis faults and other remote errors are both rewrapped as SOAPException, the only
			// checked type this method declares.
			_call.invoke(env);
			return _call.getResponseMessage();
		}
		catch (AxisFault af)
		{
			throw new SOAPException(af);
		}
		catch (RemoteException re)
		{
			throw new SOAPException(re);
		}
	}

	public void close() throws SOAPException
	{
		if (_closed)
		{
			throw new SOAPException(
					Messages.getMessage("connectionClosed00"));
		}
		_closed = true;
	}

}
