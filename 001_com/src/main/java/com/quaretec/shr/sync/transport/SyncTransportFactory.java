/*
 * Hands out one shared factory and caches transports in it, so repeated requests for the same
 * address reuse one SyncAxisTransport instead of building a new one. The int overloads check the
 * requested implementation code and delegate to the string overloads, which look up and fill the
 * cache.
 */
package com.quaretec.shr.sync.transport;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.transport.axis.SyncAxisTransport;

import java.util.Hashtable;

/*
 * A singleton factory for transport implementations. It is currently hard-coded to return the axis implementation.
 * Transports are cached by URL (and servlet name, when given).
 */
public final class SyncTransportFactory
{
    // Types of available implmentations
    public final static int AXIS_IMPL = 0;

    /**
     * Keys are the URL alone, or the URL with the servlet name appended, and both kinds share this
     * one table.
     */
    private Hashtable _transportTable = new Hashtable();

    private static SyncTransportFactory _factory = null;

    public static SyncTransportFactory getFactory()
    {
        if( _factory != null )
            return( _factory );

        // The second null check stops two threads that both passed the first check from creating
        // two factories.
        synchronized(SyncTransportFactory.class)
        {
            if( _factory == null )
                _factory = new SyncTransportFactory();

            return( _factory );
        }
    }

    /**
     * On a cache miss the transport is built before it is stored, so if its constructor throws
     * SyncException nothing is cached and the next call tries again.
     */
    public SyncTransport getSyncTransport( String p_url ) throws SyncException
    {
        SyncTransport st = (SyncTransport) _transportTable.get( p_url );

        if( st == null )
        {
            st = new SyncAxisTransport( p_url );
            _transportTable.put( p_url, st );
        }

        return( st );
    }

    public SyncTransport getSyncTransport( String p_url, String p_servletName ) throws SyncException
    {
        SyncTransport st = (SyncTransport) _transportTable.get( p_url + p_servletName );

        if( st == null )
        {
            st = new SyncAxisTransport( p_url, p_servletName );
            _transportTable.put( p_url + p_servletName, st );
        }

        return( st );
    }


    public SyncTransport getSyncTransport( int impl, String p_url ) throws SyncException
    {
        // Only AXIS_IMPL (0) is handled; any other value falls out of the switch to the
        // SyncException below.
        switch( impl )
        {
            case AXIS_IMPL:
                return( getSyncTransport( p_url ) );
        }

        throw new SyncException( "EXP_SYNCTRANSPORTFACTORY_GETTRANSPORT_EXCEPTION", "Transport Creator of requested type is not implemented yet." );
    }

    public SyncTransport getSyncTransport( int impl, String p_url, String p_servletName ) throws SyncException
    {
        switch( impl )
        {
            case AXIS_IMPL:
                return( getSyncTransport( p_url, p_servletName ) );
        }

        throw new SyncException( "EXP_SYNCTRANSPORTFACTORY_GETTRANSPORT_EXCEPTION", "Transport Creator of requested type is not implemented yet." );
    }


}
