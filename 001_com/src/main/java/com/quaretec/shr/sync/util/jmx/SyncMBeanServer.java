/*
 * Wraps a JMX MBeanServer that is also exposed over HTTP through an mx4j adaptor, and registers
 * any object under a generated name. getInstance lazily creates one shared instance, while the
 * public constructor builds a new server on each call. A Hashtable maps each registered object to
 * its ObjectName so that unregisterMBean can find the name again.
 */
package com.quaretec.shr.sync.util.jmx;

import java.util.Hashtable;

import javax.management.Attribute;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

public class SyncMBeanServer 
{
    protected MBeanServer _MBeanServer           = null;
    protected Hashtable   _MBeanRegistry         = null;
    
    private static SyncMBeanServer _SyncMBeanServer = null;
    
    /**
     * Counter appended to generated names. It only grows, so one instance never reuses a name.
     */
    protected int _id = 0;
    
    public static SyncMBeanServer getInstance()
    {
        if(null == _SyncMBeanServer)
        {
            _SyncMBeanServer = new SyncMBeanServer();
        }
        
        return _SyncMBeanServer;
    }
    
    public SyncMBeanServer()
    {
        _MBeanRegistry = new Hashtable();
        
        _MBeanServer = MBeanServerFactory.createMBeanServer();
        
        // Here we create the HTTP and XSLT processor and set the port.
        //
        // Here we expose our MBeanServer using HTTP and even provide XSLT
        // capabilities.
        try
        {
            // The adaptor is created, given port 8082 and host localhost, then started, and an
            // XSLT processor is attached to it. Any failure is only printed, which leaves the
            // MBeanServer usable without HTTP access.
            ObjectName name = new ObjectName( "Server:name=HttpAdaptor" );
            _MBeanServer.createMBean( "mx4j.adaptor.http.HttpAdaptor", name );
            _MBeanServer.setAttribute( name, new Attribute( "Port", new Integer(8082) ) );
            _MBeanServer.setAttribute( name, new Attribute("Host", "localhost") );
            _MBeanServer.invoke( name, "start", null, null );
            ObjectName processorName = new ObjectName("Http:name=XSLTProcessor");
            _MBeanServer.createMBean("mx4j.adaptor.http.XSLTProcessor", processorName);
            _MBeanServer.setAttribute(name, new Attribute("ProcessorName", processorName));            
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }        
    }
    
    public void registerMBean( Object object )
    {
        ObjectName objectName = null;
        
        try
        {
            String domainName = _MBeanServer.getDefaultDomain();
            String className  = object.getClass().getName();
            // Example: the third registration, for a com.x.Foo in the default domain
            // DefaultDomain, is named DefaultDomain:type=com.x.Foo_3. Because the counter is
            // incremented first, numbering starts at 1, and it also advances when registration
            // fails.
            _id++;
            objectName = new ObjectName( domainName + ":type=" + className + "_" + (new Integer(_id)).toString() );
            _MBeanRegistry.put( object, objectName );
            _MBeanServer.registerMBean( object, objectName );            
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
        
    public void unregisterMBean( Object object)
    {
        // The lookup uses the object's equals and hashCode, so callers must pass the same object
        // they gave to registerMBean.
        ObjectName objectName = (ObjectName)_MBeanRegistry.get( object );
        
        try
        {
            _MBeanServer.unregisterMBean( objectName );
        }
        catch( MBeanRegistrationException mBeanRegistrationException )
        {
            mBeanRegistrationException.printStackTrace();
        }
        
        catch( InstanceNotFoundException instanceNotFoundException )
        {
            instanceNotFoundException.printStackTrace();
        }
        
        // The mapping is removed even when unregistering fails, because both exceptions are only
        // printed.
        _MBeanRegistry.remove( object );
    }
}
