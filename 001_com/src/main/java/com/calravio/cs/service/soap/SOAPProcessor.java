package com.calravio.cs.service.soap;

import com.calravio.cs.common.utils.XMLUtils;
import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.service.Call;
import com.calravio.cs.service.Parameter;
import com.calravio.cs.service.RequestProcessor;
import com.calravio.cs.service.Service;
import com.calravio.cs.service.ServiceFactory;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.encod.SOAPMappingRegistry;
import com.calravio.cs.service.xml.DOMUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is the class in the server that when a message from the client
 * side proxy arrives, dispatches to the right service
 */
public class SOAPProcessor implements RequestProcessor 
{
    XMLJavaMappingRegistry xjmr = null;

    // The corresponding service name
    String m_serviceName = null;
    
    //The service config
    ServiceConfig m_config = null;

    //Encoding used.
    String m_encoding;

    /**
     * Creates the processor for the given service config
     */
    public SOAPProcessor(ServiceConfig config)
    {
        m_config = config;
    }
    
    /**
     * Initialize the request processor.
     * @see RequestProcessor#initialize(ServiceConfig)
     */
    public void initialize(ServiceConfig config)
    {
        try
        {
            m_serviceName = config.getName();

            Attribute encodingAttribute = config.getAttribute("encoding");
        
            Attribute xjAttribute = config.getAttribute("xjregistry");
        
            String xjmrClass = null;
        
            if ( null != encodingAttribute )
            {
                m_encoding = (String)encodingAttribute.getValue();
            }
            if ( null != xjAttribute )
            {
                xjmrClass = (String)xjAttribute.getValue();
            }
        
            xjmr = (XMLJavaMappingRegistry)Class.forName(xjmrClass).newInstance();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Use the default registry
            xjmr = new SOAPMappingRegistry();
        }
        
    }    
    
    /**
     * Process the request from the client side proxy.
     * @param request the XML string for the request from the client side proxy
     * @return the response in proper xml format
     */
    public String process(String request)
    {
        Node responseNode = null;
        String response = "";
        try
        {
            responseNode = process(DOMUtils.parseXMLString(request));
            response = DOMUtils.getXMLString(responseNode);        
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                Envelope faultEnv = new Envelope();
                Body faultBody = new Body();
                Vector faultEntries = new Vector();
                faultEntries.add(new Fault(e));
                faultBody.setBodyEntries(faultEntries);
                faultEnv.setBody(faultBody);
                Document faultDoc = XMLUtils.getNewDocument();
                faultEnv.marshall(faultDoc, xjmr);
                response = DOMUtils.getXMLString(faultDoc);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Do the call. This will call the method object and return
     * either an exception object or data bound to the response.
     * @param request the message representation for the request
     * @return the message representation for the response
     */
    private Envelope call(Envelope request)
    {
        Envelope response = new Envelope();
        Body body = request.getBody();
        Method requestMethod = null;
        Method responseMethod = null;
        Fault responseFault = null;
        Fault requestFault = null;
        Body responseBody = new Body();
        Header header = request.getHeader();
        Vector bodyEntries = new Vector();

        try
        {
            requestMethod = getMethod(body);
            Service service = getService(getServiceName(requestMethod));
            // set the service context from the header entries
            service.setContext(getServiceContext(header));
            Call call = service.createCall(requestMethod.getMethodName());
            Object obj = call.invoke(requestMethod.getParams());
            Vector responseParams = new Vector();
            if ( obj != null )
            {
                responseParams.add( new Parameter("response", obj));
            }
            else
            {
                responseParams.add( new Parameter("response", Object.class, null, "http://www.w3.org/2003/05/soap-encoding"));                
            }

            responseMethod = new Method(requestMethod.encodingStyleURI,
                requestMethod.getMethodName()+"Response",
                responseParams, "http://www.w3.org/2003/05/soap-encoding");

            bodyEntries.add(responseMethod);
        }
        catch (Exception e)
        {
            if ( e.getCause() != null )
                responseFault = new Fault( e.getCause() );
            else
                responseFault = new Fault( e );
            bodyEntries.add(responseFault);
        }
        responseBody.setBodyEntries(bodyEntries);
        response.setBody(responseBody);
        return response;
    }
    
    private Service m_service = null;
    
    /**
     * Returns the cached service, creating a new one when none exists
     * or the name differs.
     * @param serviceName the requested service name
     * @return the service
     * @throws GenException if the service cannot be created
     */
    private Service getService(String serviceName) throws GenException
    {
        // We shall now dynamically create this service
        if ( m_service == null || 
                ( !m_service.getServiceName().equals(serviceName) ))
        {
            ServiceFactory sf = ServiceFactory.newInstance();
            m_service = sf.createService(m_config);
        }
        return m_service;
    }
    
    /**
     * Extracts the service name as the last path segment of the target URI.
     * @param method the request method
     * @return the service name, or an empty string if there is no target URI
     */
    private String getServiceName(Method method)
    {
        String targetURI = method.getFullTargetObjectURI();    
        String serviceName = "";
        if (null != targetURI)
        {
            serviceName  = 
            		targetURI.substring(
                                    targetURI.lastIndexOf("/")+1,
                                    targetURI.length());
        }
        return serviceName;
    }
    
    /**
     * Builds a service context from the header entries.
     * @param header the request header, may be null
     * @return the service context
     */
    private Context getServiceContext(Header header)
    {
        Context sc = new Context();
        if ( header != null )
        {
            List l = header.getHeaderEntries();
            Iterator it = l.iterator();
            while ( it.hasNext() )
            {
                Parameter param = (Parameter)it.next();
                sc.setAttribute(param.getName(), param.getValue());
            }
        }
        return sc;
    }
    
    /**
     * Finds the method entry in the body.
     * @param body the request body
     * @return the last method entry found, or null
     */
    private Method getMethod(Body body)
    {
        // Only one method entry is processed.
        Method m = null;
        Iterator it = body.getBodyEntries().iterator();
        while ( it.hasNext() )
        {
            Object obj = it.next();
            if ( obj instanceof Method )
                m = (Method)obj;
        }
        return m;
    }
    
    /**
     * Process the request and create a response
     * @param request the request document
     * @return the response document as returned by the object
     */
    private Document process(Document request) throws Exception
    {
        Document response = XMLUtils.getNewDocument();
        Envelope env = Envelope.unmarshall("http://www.w3.org/2003/05/soap-encoding",
           Constants.Q_ELEM_ENVELOPE,request.getFirstChild(), xjmr);
        Envelope resEnv = call(env);
        resEnv.marshall(response, xjmr);
        return response;
    }
}
