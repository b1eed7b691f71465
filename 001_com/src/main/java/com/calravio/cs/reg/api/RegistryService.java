package com.calravio.cs.reg.api;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.locator.ServiceProxy;

import java.util.Iterator;

/**
 * Entry point for registry lookups; each factory call builds a new Registry.
 */
public abstract class RegistryService
{
    /**
     * Object type strings passed as objectType to search. SERVICECONFIG's "service" matches
     * Component.TYPE_SERVICE only as a string.
     */
    public static final String COMPONENT = "component";
    public static final String CONFIGURATION = "configuration";
    public static final String DEPLOYMENTDATA = "deployment";
    
    public static final String SERVICECONFIG = "service";
    public static final String SOLUTION = "solution";
    
    public static final String TASK = "task";
    public static final String TASKGROUP = "taskgroup";

    /**
     * Context prefixes that Registry combines with a name to form a context ID.
     */
    public static final String SOLUTIONS_CONTEXT = "/solutions";
    public static final String SERVICES_CONTEXT = "/services";
    
    protected String m_name;
    
    protected RegistryService()
    {
    }
    
    public String getName()
    {
        return m_name;
    }

    /**
     * The proxy must be a RegistryProxy, or the Registry constructor's cast throws.
     */
    public static RegistryService getInstanceByProxy( ServiceProxy serviceProxy ) throws GenException
    {
        return new Registry( serviceProxy );
    }
    
    /**
     * Creates a new RegistryService bound to the service named "RegistryService".
     * @param ctx
     * @throws GenException
     */
    public static RegistryService getDefaultInstance( Context ctx ) throws GenException
    {
        // Binds to the service name "RegistryService" rather than SERVICE_NAME, which is
        // "Registry".
        return new Registry( "RegistryService", ctx );
    }

    /**
     * Creates a new RegistryService bound to the service with the given name.
     * @param ctx
     * @throws GenException
     */
    public static RegistryService getInstance( String name, Context ctx ) throws GenException
    {
        return new Registry( name, ctx );
    }

    /**
     * Short form; Registry fills in contextIDIsKey false and allHierarchyLevels true.
     */
    public abstract Iterator search( String objectType, String searchBase, Attributes matchingAttributes, int searchLimit, int page ) throws GenException;

    /**
     * Returns instances of objects of the given objectType
     * that match the given attributes.
     * @param searchBase - the context to begin the search at
     * @param matchingAttributes - attributes to look for 
     * @param searchLimit - the maximum number of records to return
     * @param page - starting page to obtain
     * @param contextIDIsKey - the contextID is treated as a unique identifier (think primary key)
     * @param allHierarchyLevels - whether subcontexts are searched as well
     * @throws GenException
     */
    public abstract Iterator search( String objectType, String searchBase, Attributes matchingAttributes, int searchLimit, int page, boolean contextIDIsKey, boolean allHierarchyLevels ) throws GenException;
    
    public abstract Solution getSolution( String name ) throws GenException;

    public abstract Iterator getAllSolutions() throws GenException;

    public abstract ServiceConfig getServiceConfig( String name ) throws GenException;

    public abstract Iterator getAllServiceConfig() throws GenException;

    public abstract Solution createSolution( String contextID ) throws GenException;

    public abstract void modifySolution( Solution solution ) throws GenException;

    public abstract void removeSolution( String contextID ) throws GenException;

    public abstract void addService( ServiceConfig service ) throws GenException;

    public abstract void modifyService( ServiceConfig service ) throws GenException;

    public abstract void removeService( String contextID ) throws GenException;

}
