/*
 * Declares the publishing service: callers hand a message to a named product object with a publish
 * mode, sometimes for a given application. The message can be a JDOM Document, XML text or an
 * untyped object. The same four input shapes recur in several groups: synchronous calls that
 * return a result, asynchronous calls that return nothing but take a correlation ID, and session
 * variants of both. Further overloads add a timeout flag to the synchronous forms. A pair of
 * methods opens and closes an external business session; the first returns a string ID and the
 * second takes one.
 */
package com.quaretec.shr.eai.bean;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.EpnyService;

import org.jdom.Document;

public interface MessagePublisherService extends EpnyService {

	/**
	 * JNDI name under which the service is bound.
	 */
	String JNDI_NAME = "MessagePublisherService";
	
    // Methods without a session parameter
    public Object publishMessage(String _applicationName, Document _inXmlData, Object _hData, String _productObjectName, String _publishMode) throws EAIError, EAIWarning;
    /**
     * Same as the Document form above, but with the message as XML text.
     */
    public Object publishMessage(String _applicationName, String _inXmlData, Object _hData, String _productObjectName, String _publishMode) throws EAIError, EAIWarning;
    /**
     * Omits the application name; the helper data, product object name and publish mode still
     * apply.
     */
    public Object publishMessage(Document _inXmlData, Object _hData, String _productObjectName, String _publishMode) throws EAIError, EAIWarning;
    /**
     * Takes one untyped input and no separate helper data argument.
     */
    public Object publishMessage(String _applicationName, Object _inData, String _productObjectName, String _publishMode) throws EAIError, EAIWarning;
    
    /**
     * The asynchronous forms mirror the four synchronous ones but return void and add a
     * correlation ID as the last argument.
     */
    public void publishMessageAsync(String _applicationName, Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _correlationID) throws EAIError, EAIWarning;
    public void publishMessageAsync(String _applicationName, String _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _correlationID) throws EAIError, EAIWarning;
    public void publishMessageAsync(Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _correlationID) throws EAIError, EAIWarning;
    public void publishMessageAsync(String _applicationName, Object _inData, String _productObjectName, String _publishMode, String _correlationID) throws EAIError, EAIWarning;
    
    // Methods with a session parameter
    public Object publishMessageWithSession(String _applicationName, Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _sessionKey) throws EAIError, EAIWarning;
    /**
     * The session forms add the session key after the publish mode; their four input shapes match
     * the plain forms.
     */
    public Object publishMessageWithSession(String _applicationName, String _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _sessionKey) throws EAIError, EAIWarning;
    public Object publishMessageWithSession(Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _sessionKey) throws EAIError, EAIWarning;
    public Object publishMessageWithSession(String _applicationName, Object _inData, String _productObjectName, String _publishMode, String _sessionKey) throws EAIError, EAIWarning;

    /**
     * The asynchronous session forms put the session key before the correlation ID.
     */
    public void publishMessageAsyncWithSession(String _applicationName, Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _sessionKey, String _correlationID) throws EAIError, EAIWarning;
    public void publishMessageAsyncWithSession(String _applicationName, String _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _sessionKey, String _correlationID) throws EAIError, EAIWarning;
    public void publishMessageAsyncWithSession(Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _sessionKey, String _correlationID) throws EAIError, EAIWarning;
    public void publishMessageAsyncWithSession(String _applicationName, Object _inData, String _productObjectName, String _publishMode, String _sessionKey, String _correlationID) throws EAIError, EAIWarning;
    
    // Support for session IDs
    public String beginExternalBusinessSession() throws EAIError, EAIWarning;
    /**
     * Takes the session ID as a string, the type that beginExternalBusinessSession returns.
     */
    public void endExternalBusinessSession(String _sessionID) throws EAIError, EAIWarning;
    
    
    // Methods without a session parameter
    public Object publishMessage(String _applicationName, Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, boolean _timeOut) throws EAIError, EAIWarning;
    /**
     * The timeout overloads repeat the four synchronous shapes with a trailing boolean flag.
     */
    public Object publishMessage(String _applicationName, String _inXmlData, Object _hData, String _productObjectName, String _publishMode, boolean _timeOut) throws EAIError, EAIWarning;
    public Object publishMessage(Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, boolean _timeOut) throws EAIError, EAIWarning;
    public Object publishMessage(String _applicationName, Object _inData, String _productObjectName, String _publishMode, boolean _timeOut) throws EAIError, EAIWarning;
    
    // Methods with a session parameter
    public Object publishMessageWithSession(String _applicationName, Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _sessionKey, boolean _timeOut) throws EAIError, EAIWarning;
    /**
     * With both a session and a timeout, the flag comes last, after the session key.
     */
    public Object publishMessageWithSession(String _applicationName, String _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _sessionKey, boolean _timeOut) throws EAIError, EAIWarning;
    public Object publishMessageWithSession(Document _inXmlData, Object _hData, String _productObjectName, String _publishMode, String _sessionKey, boolean _timeOut) throws EAIError, EAIWarning;
    public Object publishMessageWithSession(String _applicationName, Object _inData, String _productObjectName, String _publishMode, String _sessionKey, boolean _timeOut) throws EAIError, EAIWarning;

}
