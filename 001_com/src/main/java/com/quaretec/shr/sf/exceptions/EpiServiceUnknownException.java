/*
 * Acquisition failure for a service name that cannot be found. It uses the parent's protected
 * constructor with key EXP_SF_SERVICE_UNKNOWN, argument {0} as the type, {1} as the name, and no
 * cause.
 */
package com.quaretec.shr.sf.exceptions;

public class EpiServiceUnknownException extends EpiServiceAcquisitionException
{
    public EpiServiceUnknownException(String serviceType, String serviceName)
    {
        super(
                "EXP_SF_SERVICE_UNKNOWN", 
                "Could not find {0} service with name <{1}>.  Check that the name is correct and that the service was registered during server startup.", 
                new String[] { serviceType, serviceName } 
            );
    }
}
