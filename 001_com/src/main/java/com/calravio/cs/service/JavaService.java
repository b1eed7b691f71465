package com.calravio.cs.service;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.reg.api.ServiceConfig;

/**
 * A service implemented by a class in this process, named by an endpoint
 * "java://class.Name". The class needs a public no-argument constructor; one
 * instance serves every call of this service.
 */
public class JavaService implements Service
{
    private String m_name;
    private Object m_target;
    private Context m_serviceContext = new Context();

    public JavaService(ServiceConfig config) throws GenException
    {
        m_name = config.getName();
        String className = config.getEndpoint().substring(ServiceFactory.JAVA_ENDPOINT_PREFIX.length());
        try
        {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // The thread's context class loader is preferred so that classes visible only to it
            // are found; load, instantiation and access failures are each wrapped in GenException.
            Class implClass = (loader != null) ? Class.forName(className, true, loader) : Class.forName(className);
            m_target = implClass.newInstance();
        }
        catch (ClassNotFoundException e)
        {
            throw new GenException(e);
        }
        catch (InstantiationException e)
        {
            throw new GenException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new GenException(e);
        }
    }

    public Call createCall(String methodName) throws GenException
    {
        return new JavaCall(m_target, methodName, m_serviceContext);
    }

    public void setContext(Context serviceContext)
    {
        // A null context is ignored and the previous one kept; calls created earlier keep the
        // context they were given.
        if (null != serviceContext)
            m_serviceContext = serviceContext;
    }

    public Context getContext()
    {
        return m_serviceContext;
    }

    public String getServiceName()
    {
        return m_name;
    }
}
