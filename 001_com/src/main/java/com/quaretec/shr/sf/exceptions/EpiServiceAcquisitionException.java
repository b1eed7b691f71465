package com.quaretec.shr.sf.exceptions;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * <p>
 * Thrown when a service cannot be acquired by a service client.
 * </p>
 *
 */
public class EpiServiceAcquisitionException extends EpiException
{
    
    /**
     * Sets the error code, text, flag values, and arguments.
     * 
     * @param msgKey
     * @param msg
     * @param args
     */
    protected EpiServiceAcquisitionException(String msgKey, String msg, String[] args)
    {
        // Both protected constructors pass the same flag value, so every subclass gets it too.
        super ( msgKey, msg, SuggestedCategory.SERVICE_FRAMEWORK, args );
    }
    
    /**
     * Sets the error code, text, flag values, and arguments.
     * 
     * @param msgKey
     * @param msg
     * @param t
     * @param args
     */
    protected EpiServiceAcquisitionException(String msgKey, String msg, Throwable t, String[] args)
    {
        super ( msgKey, msg, SuggestedCategory.SERVICE_FRAMEWORK, t, args );
    }

    /**
     * Local acquisition error.
     * 
     * @param t
     * @param serviceType
     * @param serviceName
     */
    public EpiServiceAcquisitionException(Throwable t, String serviceType, String serviceName)
    {
        // The args fill the message placeholders in order: {0} is the service type and {1} is the
        // service name.
        this(
                "EXP_SF_LOCAL_ACQUISITION",
                "Could not acquire local {0} service <{1}>.  Check that the service was registered during server startup.",
                t,
                new String[] { serviceType, serviceName }
            );
    }

    /**
     * Remote acquisition error.
     * 
     * @param t
     * @param serviceType
     * @param serviceName
     * @param server
     */
    public EpiServiceAcquisitionException(Throwable t, String serviceType, String serviceName, ServerRef server)
    {
        // server must not be null, because its toString() fills {2} and a null would throw
        // NullPointerException here.
        this(
                "EXP_SF_REMOTE_ACQUISITION",
                "Could not acquire remote {0} service <{1}> at server <{2}>.  Check that the service was registered during server startup on the remote server.",
                t,
                new String[] { serviceType, serviceName, server.toString() }
            );
    }

    /**
     * Local acquisition error (without a throwable).
     * 
     * @param serviceType
     * @param serviceName
     */
    public EpiServiceAcquisitionException(String serviceType, String serviceName)
    {
        // A null first argument selects the local (Throwable, String, String) constructor and
        // leaves no cause.
        this( null, serviceType, serviceName );
    }

    /**
     * Remote acquisition error (without a throwable).
     * 
     * @param serviceType
     * @param serviceName
     * @param server
     */
    public EpiServiceAcquisitionException(String serviceType, String serviceName, ServerRef server)
    {
        // A null first argument selects the remote constructor with no cause. server must still be
        // non-null.
        this( null, serviceType, serviceName, server );
    }
}
