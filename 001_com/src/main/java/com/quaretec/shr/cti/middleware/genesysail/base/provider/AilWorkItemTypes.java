/*
 * String keys, each prefixed "ail", that name three work-item types: a service status change and
 * two dn out-of-service cases.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

public interface AilWorkItemTypes {
    public static final String SERVICE_STATUS_CHANGED = "ailServiceStatusChanged";
    public static final String DN_STATUS_CHANGED_OUT_OF_SERVICE = "ailDnStatusChanged_OutOfService";
    public static final String DN_INIT_OUT_OF_SERVICE = "ailDnInit_OutOfService";

}
