/*
 * Concrete RegistryService that forwards every call to one RegistryProxy, obtained either from the
 * Locator by service name and Context or handed in directly. Lookup methods turn a name into a
 * contextID under the solutions or services base and ask the proxy for one keyed match. Listing
 * methods search with no effective limit and copy the result array into an ArrayList iterator.
 * Single-item create, modify and remove methods wrap their argument in a one-element array and
 * call the batch proxy method.
 */
package com.calravio.cs.reg.api;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.locator.Locator;
import com.calravio.cs.locator.ServiceProxy;
import com.calravio.cs.reg.proxy.RegistryProxy;
import com.calravio.cs.reg.util.RegUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registry holds the default RegistryProxy object.
 *
 */
public class Registry extends RegistryService
{
    /**
     * Set by a constructor; the public methods use it without a null check.
     */
    private RegistryProxy proxy = null;

    // Used by the RegistryService to set the server service proxy. 
    Registry( String name, Context ctx )
        throws GenException
    {
        // getProxy both assigns the field and returns it, so this line stores the same reference
        // again.
        proxy = getProxy( name, ctx );
    }

    public Registry( ServiceProxy proxy )
    {
        // The cast throws ClassCastException unless the given proxy is a RegistryProxy.
        this.proxy = (RegistryProxy)proxy;
    } 

    public Solution getSolution( String name ) throws GenException
    {
        // The contextID is the name placed under SOLUTIONS_CONTEXT by RegUtil.
        String contextID[] =
        {
            RegUtil.contextID(SOLUTIONS_CONTEXT, name)
        };
        Attributes matchingAttributes = new Attributes();
        matchingAttributes.put(new Attribute(RegistryConstants.ATTR_NAME, name));

        // Keyed lookup capped at one result, with subcontexts excluded; null is returned when
        // nothing matches.
        Object solution[] = proxy.search(RegistryService.SOLUTION, contextID, null, 1, 0, true, false);
        
        if ( solution.length > 0 )
            return (Solution) solution[0];
        else
            return null;
    }

    public Iterator getAllSolutions() throws GenException
    {
        String contextID[] =
        {
            ""
        };
        // 0x7fffffff equals Integer.MAX_VALUE, so every match is asked for in page 0.
        Object allSolutions[] = proxy.search(RegistryService.SOLUTION, contextID, null, 0x7fffffff, 0, false, false);

        ArrayList valueVector = new ArrayList();
        int length = allSolutions.length;
        for ( int i = 0; i < length; i++ )
            valueVector.add(allSolutions[i]);

        return valueVector.iterator();
    }

    public Solution[] createSolutions( String name[] ) throws GenException
    {
        return proxy.createSolutions(name);
    }

    public Solution createSolution( String contextID ) throws GenException
    {
        String contextID2[] =
        {
            contextID
        };
        Solution solution[] = proxy.createSolutions(contextID2);
        // Null rather than an exception when the proxy returns an empty array.
        if ( solution.length > 0 )
            return solution[0];
        else
            return null;
    }

    public void modifySolutions( Solution solution[] ) throws GenException
    {
        proxy.modifySolutions(solution);
    }

    public void modifySolution( Solution solution ) throws GenException
    {
        Solution solution1[] =
        {
            solution
        };
        proxy.modifySolutions(solution1);
    }

    public void removeSolutions( String contextID[] ) throws GenException
    {
        proxy.removeSolutions(contextID);
    }

    public void removeSolution( String contextID ) throws GenException
    {
        String contextID2[] =
        {
            contextID
        };
        proxy.removeSolutions(contextID2);
    }

    public ServiceConfig getServiceConfig( String name ) throws GenException
    {
        // Same keyed lookup as getSolution, but under SERVICES_CONTEXT.
        String contextID[] =
        {
            RegUtil.contextID(SERVICES_CONTEXT, name)
        };
        Object service[] =
            proxy.search(RegistryService.SERVICECONFIG, contextID, null, 1, 0, true, false);
        if ( service.length > 0 )
            return (ServiceConfig) service[0];
        else
            return null;
    }

    public Iterator getAllServiceConfig() throws GenException
    {
        String contextID[] =
        {
            ""
        };
        // Lists service configs with no effective limit; the result array is copied into a list
        // below.
        Object allServices[] = proxy.search(RegistryService.SERVICECONFIG, contextID, null, 0x7fffffff, 0, false, false);

        ArrayList valueVector = new ArrayList();
        int i = 0;
        for ( int j = allServices.length; i < j; i++ )
            valueVector.add(allServices[i]);

        return valueVector.iterator();
    }

    public void addServices( ServiceConfig service[] ) throws GenException
    {
        proxy.addServices(service);
    }

    public void addService( ServiceConfig service ) throws GenException
    {
        ServiceConfig service2[] =
        {
            service
        };
        proxy.addServices(service2);
    }

    public void modifyServices( ServiceConfig service[] ) throws GenException
    {
        proxy.modifyServices(service);
    }

    public void modifyService( ServiceConfig service ) throws GenException
    {
        ServiceConfig service2[] =
        {
            service
        };
        proxy.modifyServices(service2);
    }

    public void removeServices( String contextID[] ) throws GenException
    {
        proxy.removeServices(contextID);
    }

    public void removeService( String contextID ) throws GenException
    {
        String contextID2[] =
        {
            contextID
        };
        proxy.removeServices(contextID2);
    }

    public Iterator search(String objectType, String searchBase, Attributes matchingAttributes, int searchLimit, int page) throws GenException
    {
        // The defaults treat the search base as a base rather than a key and also search
        // subcontexts, which is the opposite of the single-item getters (true, false).
        return search( objectType, searchBase, matchingAttributes, searchLimit, page, false, true );
    }

    public Iterator search( String objectType, String searchBase, Attributes matchingAttributes, int searchLimit, int page, boolean contextIDIsKey, boolean allHierarchyLevels ) throws GenException
    {
        // Wraps the single base so that both overloads end up in the array form.
        String searchBaseArray[] = { searchBase };
        return search( objectType, searchBaseArray, matchingAttributes, searchLimit, page, contextIDIsKey, allHierarchyLevels );
   }
    
    public Iterator search( String objectType, String searchBase[], Attributes matchingAttributes, int searchLimit, int page, boolean contextIDIsKey, boolean allHierarchyLevels ) throws GenException
    {
        Object o[] = proxy.search( objectType, searchBase, matchingAttributes, searchLimit, page, contextIDIsKey, allHierarchyLevels );
        
        // Copies the proxy's array so the abstract API can return an Iterator.
        ArrayList valueVector = new ArrayList();
        int i = 0;
        for ( int j = o.length; i < j; i++ )
            valueVector.add( o[i] );

        return valueVector.iterator();
    }

    private RegistryProxy getProxy(String name, Context ctx)
        throws GenException
    {
        // When called from the named constructor the field is still null, because its initializer
        // has already run, so the Locator is always consulted there.
        if ( proxy != null )
            return proxy;

        Locator locator = Locator.getInstance();
        // The Locator's result is cast, so a service of another type fails with
        // ClassCastException.
        proxy = (RegistryProxy) locator.getServiceProxy(name, ctx);

        return proxy;
    }
    
    
    public static final String SERVICE_NAME = "Registry";
}
