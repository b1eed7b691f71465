/*
 * Lets Java code obtain proxies for registered services by URI. getInstance returns null when the
 * service has no handle for the protocol type used here; otherwise it asks the service for a proxy
 * keyed by this object's session id. Each service that hands out a proxy is remembered, so that
 * finalize can remove this session's proxies again. The three protected methods describe this
 * access kind to ECSAccess.
 */
package com.quaretec.shr.ecs.access.java;

import com.quaretec.shr.ecs.access.ECSAccess;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.util.ECSIdGenerator;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

/**
 * 
 *  A Java application can access local services by using this class.
 *  
 *  @see com.quaretec.shr.ecs.access.ECSAccess
 */
public class JavaAccess extends ECSAccess
{
  /**
   * Generated once per JavaAccess, so all proxies obtained through one instance share a session
   * id, while a second JavaAccess gets its own.
   */
  private String sessionId = null;
  public static String SERVICE_URI = "JavaAccess";
  public static String CLASS_NAME  = "com.quaretec.shr.ecs.access.java.JavaAccess";
  private LinkedList list = new LinkedList();

  public JavaAccess()
  {
    sessionId = ECSIdGenerator.generateSessionId();
  }

  public Object getInstance(String uri)
  {
    return (getInstance(uri,null));
  }


  public Object getInstance(String uri, Object[] args)
  {
    Service service = ServiceFactory.getService(uri);
    Handle handle = service.getHandle(ProtocolType.getType(2));
    if (handle == null)
      return null;


    try
    {
      Object proxy = service.getProxy(sessionId,args);
      // Added only after getProxy succeeds; requesting the same URI twice adds the service twice,
      // so finalize calls removeProxy once per entry.
      list.add(service);

      return proxy;
    } 
    catch (EpiException efe)
    {
      LoggerFactory.getInstance(JavaAccess.class).error(efe);
    }

    return null;
  }




  protected int getAccessType()
  {
    return 2;
  }

  protected ServiceURI getServiceURI()
  {
    return new ServiceURI(SERVICE_URI);
  }

  protected Properties getAccessProperties()
  {
    Properties props = new Properties();
    props.setProperty("className", CLASS_NAME);
    return props;
  }




  /**
   * Removes the proxies this session obtained from the services it used.
   * 
   * @see java.lang.Object#finalize()
   */
  protected synchronized void finalize() throws Throwable
  {
    Iterator it = list.iterator();

    while(it.hasNext())
    {
      ((Service)it.next()).removeProxy(sessionId);
    }

    super.finalize();
  }

}
