package com.quaretec.shr.cti.util;

import com.quaretec.shr.sf.ServerRef;

import java.io.Serializable;

/**
 * Implementation of the CtiLocation interface.
 * 
 */

public class CtiLocationImpl
    implements CtiLocation, Serializable {

    /**
     * Calling reset makes the type start as undefined, never null. Setting the type to null makes
     * toString throw NullPointerException.
     */
    public CtiLocationImpl()
    {
        reset();
    }

    /**
     * @return the name of the provider associated with the data.
     */
    public String getProvider()
    {
        return provider;
    }

    /**
     * Sets the name of the provider associated with the data.
     * @param provider the name of the provider.
     */
    public void setProvider(String provider)
    {
        this.provider = provider;
    }

    /**
     * Gets the ServerRef object associated with the data.
     * @return the ServerRef object.
     */
    public ServerRef getServer()
    {
        return server;
    }

    /**
     * Sets the ServerRef object that represents the server from which
     * this data originated.
     * @param server the ServerRef object.
     */
    public void setServer(ServerRef server)
    {
        this.server = server;
    }

    /**
     * Gets the service name associated with the data.
     * @return the service name.
     */
    public String getService()
    {
        return service;
    }

    /**
     * Sets the service name that represents the service from which
     * this data originated.
     * @param service the service name.
     */
    public void setService(String service)
    {
        this.service = service;
    }

    /**
     * Gets the manager associated with this data.
     * @return the manager as a generic object (could be AgentMgr, for example).
     */
    public Object getManager()
    {
        return manager;
    }

    /**
     * Sets the manager object that originated this data.
     * @param manager an object representing the origination manager.
     */
    public void setManager(Object manager)
    {
        this.manager = manager;
    }

    /**
     * Returns whether this data originated from an application or not.
     * @return true if this data was generated from within an application,
     * false if it was not.
     */
    public boolean getApps()
    {
        return apps;
    }

    /**
     * Sets the Apps flag.
     * @param apps true to indicate this data originated from an application,
     * false if it did not.
     */
    public void setApps(boolean apps)
    {
        this.apps = apps;
    }

    /**
     * @return the type of location.
     */
    public String getLocationType()
    {
        return type;
    }

    /**
     * Sets the type of location.
     */
    public void setLocationType( String type )
    {
        this.type = type;
    }

    /**
     * Resets all members of this class to their default values.
     */
    public void reset()
    {
        // This restores exactly the state a new instance has.
        server = null;
        service = null;
        provider = null;
        apps = false;
        manager = null;
        type = LOCATION_TYPE_UNDEFINED;
    }

    /**
     * Generate a string representation of this location object for
     * troubleshooting purposes.  Provide only relevant
     * information based on the type.  This will be a single-line
     * string consisting of the concatenation of strings for each
     * location parameter, delimited by commas.
     *
     * @return the concatenated string representation.
     */
    public String toString()
    {
    	String s; 
    	// This stays "null" when the type is manager, service or provider but that field is unset.
    	String instance = "null" ;
        if ( type.equals(LOCATION_TYPE_MANAGER) )
        {
    	    s = "Manager" ;
    	    if ( manager != null )
      	    {
    		    instance = manager.toString() ;
    		   }
        }
        else if ( type.equals(LOCATION_TYPE_SERVICE) )
        {
    	    s = "Service" ;
    	    if ( service != null )
      	    {
    		    instance = service ;
    		   }
        }
        else if ( type.equals(LOCATION_TYPE_PROVIDER) )
        {
    	    s = "Provider" ;
    	    if ( provider != null )
      	    {
    		    instance = provider ;
    		   }
        }
        else if ( type.equals(LOCATION_TYPE_MIDDLEWARE) )
        {
    	    s = "Middleware" ;
    	    instance = "NA" ;
        }
        else if ( type.equals(LOCATION_TYPE_APPLICATION) )
        {
    	    s = "Application" ;
    	    instance = "NA" ;
        }
        else if ( type.equals(LOCATION_TYPE_CALLGENERATOR) )
        {
    	    s = "CallGenerator" ;
    	    instance = "NA" ;
        }
        else if ( type.equals(LOCATION_TYPE_DISCARD) )
        {
    	    s = "Discard" ;
    	    instance = "NA" ;
        }
        else if ( type.equals(LOCATION_TYPE_UNDEFINED) )
        {
    	    s = "Undefined" ;
    	    instance = "NA" ;
        }
        else
        {
    	    // An unknown type returns no instance detail, and the result does not use resultBase.
    	    return "CtiLocation(unsupported value)";
        }
        // For example, type provider with provider "p1" gives
        // "CtiLocation(type,[instance])(Provider,p1)". Type manager with no manager gives
        // "...(Manager,null)".
        return new StringBuffer().append(resultBase).append(s).append(",").append(instance).append(")").toString() ;

    }

    /**
     * Server and apps never appear in toString. Serializing this object fails if the manager or
     * server value is not itself Serializable.
     */
    private ServerRef server;
    private String service;
    private String provider;
    private boolean apps;
    private Object manager;
    private String type;

    private final static String resultBase = "CtiLocation(type,[instance])(" ;

}
