package com.calravio.cs.service.soap;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.service.Call;
import com.calravio.cs.service.RequestProcessor;
import com.calravio.cs.service.Service;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.encod.SOAPMappingRegistry;
import com.calravio.cs.service.socket.proxy.SocketProxy;

import java.util.Hashtable;
import java.util.Map;

/**
 * This service represents a remote service
 */
public class SOAPProxyService  implements Service
{
    ServiceConfig m_config = null;
    Class m_class = null;
    Map m_methods = new Hashtable();
    private Context m_serviceContext = new Context();

    /** The target URI. This will be used to dispatch,
      * a service implementation in the target url will be invoked.
      * The target URI represents the endpoint address of the service end
      */
    private String m_targetURI;
    
    /** The encoding to be used */
    private String m_encoding;

    private String m_name;

    /**
      * The class that handles requests
      */
    private RequestProcessor m_processor;
    
    /**
     * The xmljavamapping  to be used.
     */
    private XMLJavaMappingRegistry m_xjmr;
    
    /**
     * Constructs the proxy for a remote service from its config.
     * The target URI is taken from the configured endpoint.
     */
    public SOAPProxyService(ServiceConfig config)
        throws GenException
    {
        m_config = config;

        m_name = config.getName();
        m_targetURI = config.getEndpoint();
        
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
        m_processor = getProxy();
        m_processor.initialize(config);
        
        if ( xjmrClass != null)
        {
            try
            {
                m_xjmr = (XMLJavaMappingRegistry)Class.forName(xjmrClass).newInstance();
            }
            catch(ClassNotFoundException e)
            {
                throw new GenException(e);
            }
            catch(InstantiationException e)
            {
                throw new GenException(e);
            }
            catch(IllegalAccessException e)
            {
                throw new GenException(e);
            }
        }
        else
        {
            m_xjmr = new SOAPMappingRegistry();
        }
        
        if ( null == m_encoding )
        {
            m_encoding = "http://www.w3.org/2003/05/soap-encoding";
        }
    }
    
    /**
     * This will create and return the proxy
     */
    private RequestProcessor getProxy()
    {
        return new SocketProxy();
    }


    /**
     * This will create a call represented by the method name.
     */
    public Call createCall(String methodName)
        throws com.calravio.cs.exceptions.GenException
    {
        return new SOAPProxyCall(methodName, m_processor, m_targetURI,
                    m_encoding, m_serviceContext, m_xjmr);
    }


    /**
     *  setContext
     */
    public void setContext(Context serviceContext)
    {
        if ( null != serviceContext )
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
     *  getServiceName
     */
    public String getServiceName()
    {
    	return m_name;
    }

}
