/*
 * Registry object naming a proxy factory and an endpoint. Two ServiceConfigs are equal when both
 * strings match, and the hash is built from the same two strings, so equals and hashCode agree.
 */
package com.calravio.cs.reg.api;

public class ServiceConfig extends RegistryObject
{
    private String proxyFactory;
    private String endpoint;
    /**
     * Zero means the hash has not been computed yet.
     */
    private transient int m_cachedHashCode = 0;

    public ServiceConfig()
    {
    }

    public String getProxyFactory()
    {
        return proxyFactory;
    }

    public void setProxyFactory( String proxyFactory )
    {
        this.proxyFactory = proxyFactory;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public void setEndpoint( String endpoint )
    {
        this.endpoint = endpoint;
    }

    public int hashCode()
    {
        // A hash that really is 0 cannot be told apart from one not yet computed, so it is
        // recomputed on each call; both fields must be non-null, or this throws
        // NullPointerException.
        if ( m_cachedHashCode == 0 )
        {
            m_cachedHashCode = proxyFactory.hashCode() ^ endpoint.hashCode();
        }
        return m_cachedHashCode;
    }

    public boolean equals( Object obj )
    {
        if ( obj != null && obj instanceof ServiceConfig )
        {
            if ( obj == this )
                return true;

            ServiceConfig config = (ServiceConfig)obj;
            // Only these two fields are compared; inherited fields such as the name play no part
            // in equality.
            if ( !proxyFactory.equals(config.getProxyFactory()) )
                return false;
            if ( !endpoint.equals(config.getEndpoint()) )
                return false;

            return true;
        } else
        {
            return false;
        }
    }
}
