package com.quaretec.shr.sync.transport;

import com.quaretec.shr.sync.SyncException;

import java.util.ArrayList;

/*
 * An absract base class that defines what the transport must provide.
 * Transport implmentations should be obtained only through the factory.
 */
public abstract class SyncTransport
{
	/**
	 * Instances come from SyncTransportFactory, which keeps one per URL key, so several callers
	 * may share one transport.
	 */
	public SyncTransport()
	{
	}

    //**** Utility Methods ****
    public abstract SyncMessageHeader ping( String p_destReplica, SyncMessageHeader p_header ) throws SyncException;

    public abstract SyncMessageHeader runTestCase( SyncMessageHeader p_packageIn ) throws SyncException;

    //**** Package Methods ****
    public abstract SyncMessageHeader receivePackage( SyncMessageHeader p_packageIn ) throws SyncException;

    public abstract SyncMessageHeader sendPackage( String p_destReplica, SyncMessageHeader p_packageIn ) throws SyncException;

    /**
     * These overloads pass the replication scheme along with the header. Every method returns the
     * reply as a SyncMessageHeader.
     */
    public abstract SyncMessageHeader receivePackage( SyncMessageHeader p_recMsg,  ArrayList p_replicationScheme ) throws SyncException;

    public abstract SyncMessageHeader  sendPackage( String p_srcReplica, SyncMessageHeader p_header, ArrayList p_replicationScheme ) throws SyncException;

}
