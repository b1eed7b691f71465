package com.quaretec.shr.util.startup;

import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;

import java.util.ArrayList;

/**
 * What the service manager and the startup classes know about one service: how it runs, how far
 * its start got, and the messages it left. The startup classes hand these out, keyed by service
 * name, from getServiceStartupInfo; EpnyStartup and the management pages read them.
 * <p>
 * state is 1 while the service starts, 2 when it is ready, 3 when it is ready with warnings,
 * 4 when it failed and 5 when it was stopped.
 */
public class EpnyServiceInfo implements java.io.Serializable
{
    public static final int STATE_STARTING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_READY_WITH_WARNINGS = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_STOPPED = 5;

    /** The service's name, the key it is registered under. */
    public String serviceName;

    /** One of the STATE_ values; 0 until the service is first started. */
    public int state;

    /** The EpnyServiceMessage objects the service left while it started, or null for none. */
    public ArrayList serviceStartupMessages;

    /** The service object when it runs in this process, else null. */
    public transient Object localService;

    /** The remote (EJB) reference to the service, if one is held, else null. */
    public transient Object remoteService;

    /** For a service that runs as an EJB: the class of its bean, used to run it as plain Java. */
    public String beanClassName;

    /** For a service that runs as an EJB: the factory that creates it through its home. */
    public transient EpnyEJBServiceFactory ejbServiceFactory;

    /** True when the service is deployed as an EJB. */
    public boolean bIsEjb;

    /** True when the server cannot run without this service. */
    public boolean bIsCritical;

    /** True when the service needs the metadata database. */
    public boolean bUsesMetaDB;

    public String toString()
    {
        return "EpnyServiceInfo[" + serviceName + ", state=" + state + (bIsEjb ? ", ejb" : "")
            + (bIsCritical ? ", critical" : "") + "]";
    }
}
