package com.calravio.cs.service.soap;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.exceptions.GenRuntimeException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.service.Call;
import com.calravio.cs.service.Parameter;
import com.calravio.cs.service.RequestProcessor;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.xml.DOMUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * This class is an implementation of the call where the
 * call is encoded using SOAP. The original call is encoded
 * appropriately in a SOAP envelope which is then dispatched
 * through the request processor. The response is a SOAP response which
 * is then decoded to return either the result or a
 * throw the exception.
 * @see com.calravio.cs.service.Call
 */
public class SOAPProxyCall implements Call
{
    private Context m_serviceContext;
    private RequestProcessor m_processor;
    private String m_methodName;
    private String m_targetURI;
    private XMLJavaMappingRegistry m_xjmr;
    private String m_encoding;

    /**
     * Creates a call for the given method on the target.
     * @param methodName the method to invoke
     * @param processor the processor that dispatches the request
     * @param target the target URI
     * @param encoding the encoding style
     * @param context the service context
     * @param xjmr the XML/Java mapping registry
     */
    SOAPProxyCall(String methodName,
        RequestProcessor processor,
        String target,
        String encoding,
        Context context,
        XMLJavaMappingRegistry xjmr)
    {
        m_methodName = methodName;
        m_serviceContext = context;
        m_processor = processor;
        m_targetURI = target;
        m_xjmr = xjmr;
        m_encoding = encoding;
    }


    /**
     *  Invokes the call with the current service context.
     */
    public Object invoke(List inputParams)
        throws com.calravio.cs.exceptions.GenException
    {
        return invoke(inputParams, m_serviceContext);
    }


    /**
     *  Invokes the call with the given service context.
     */
    public Object invoke(List inputParams, Context serviceContext)
        throws com.calravio.cs.exceptions.GenException
    {
        Envelope env = new Envelope();
        env.setBody(getBody(inputParams));
        env.setHeader(getHeader(serviceContext));
        try
        {
            return processRequest(env);
        }
        catch (GenException e) {
            throw e;
        }
        catch (Exception e) {
        	if(e.getCause() instanceof GenException)
        		throw (GenException)e.getCause();
        	else if(e.getCause() instanceof GenRuntimeException)
        		throw (GenRuntimeException)e.getCause();
        	else
        		throw new GenException(e);
        }
    }


     /**
      * Process the request and obtain a response. The
      * response that was sent out in encoded SOAP format needs to
      * be reverted to there java equivalent or an exception needs
      * to be thrown.
      * @param env the operation to be performed, the request is
      * in SOAP format
      * @return the java equivalent of the response that was got
      * @exception any exception of type GenException that was thrown by the
      * service on performing the requested operation.
      */
     private Object processRequest(Envelope env)
        throws GenException
     {
        Object response = null;

        try
        {
            Document requestNode = DOMUtils.getNewDocument();
            env.marshall(requestNode, m_xjmr);

            String responseString = m_processor.
                process(DOMUtils.getXMLString(requestNode));

            response = getResponse(DOMUtils.parseXMLString(responseString));
            return response;
        }
        catch (GenException e)
        {
            throw e;
        }
        catch (Exception e) {
        	if(e.getCause() instanceof GenException)
        		throw (GenException)e.getCause();
        	else if(e.getCause() instanceof GenRuntimeException)
        		throw (GenRuntimeException)e.getCause();
        	else
        		throw new GenException(e);
        }
     }


    /**
     *  setContext
     */
    public void setContext(Context serviceContext)
    {
        m_serviceContext = serviceContext;
    }


    /**
     *  getContext
     */
    public Context getContext()
    {
        return m_serviceContext;
    }

    /**
     * Decodes the XML to get a response
     * @param the xml document containing the response
     * @return an object that corresponds to the return value, else
     * an exception.
     * @exception throws the exception in the response.
     */
     private Object getResponse(Document response)
        throws GenException
     {
        try
        {
            Document doc = response;
            Envelope env = Envelope.unmarshall("http://www.w3.org/2003/05/soap-encoding",
                Constants.Q_ELEM_ENVELOPE,doc.getFirstChild(), this.m_xjmr);
            Throwable e = Utils.getException(env.getBody());
            if ( null != e )
                throw e;
            Method m = Utils.getMethod(env.getBody());
            List params = m.getParams();
            Parameter returnVal = (Parameter)params.get(0);
            //  If a null object is passed in, then return null
            //  rather that return a casting exception
            if ( null == response )
                return null;
            return returnVal.getValue();
        }
        catch(GenException e)
        {
            throw e;
        }
        catch(Throwable e)
        {
        	if(e.getCause() instanceof GenException)
        		throw (GenException)e.getCause();
        	else if(e.getCause() instanceof GenRuntimeException)
        		throw (GenRuntimeException)e.getCause();
        	else
        		throw new GenException(e);
        }        
     }


    /**
     * Get the header for the mechanism
     * @param serviceContext the service context of the component
     * @return the header corresponding for the service context
     */
    private Header getHeader(Context serviceContext)
    {
        Header header = new Header();
        Map scMap = serviceContext.attributeMap();
        Set set = scMap.keySet();
        Iterator it = set.iterator();
        String name;
        while ( it.hasNext() )
        {
            name = (String)it.next();
            Parameter param = new Parameter(name, scMap.get(name));
            header.addHeaderEntry(param);
        }
            
        return header;
    }


     /**
      * Get the Body for the mechanism
      * @param inputParams the parameters that will be sent to the proxy
      * @return SOAP body
      */
     private Body getBody(List inputParams)
     {
        Body body = new Body();
        Method m = new Method(m_targetURI, m_methodName,
            inputParams, m_encoding);
        body.addEntry(m);
        return body;
     }
}
