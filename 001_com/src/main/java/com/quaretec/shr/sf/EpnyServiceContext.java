package com.quaretec.shr.sf;

import com.quaretec.shr.util.GUID;

import java.util.Date;

/**
 * This interface provides access to various services and configuration information made available by the container to the service. The context is an
 * object known by both the service code and the service container code. Using the context, services can build on the Domino environment and provide a more
 * managed environment where other services are available.
 * 
 */

public interface EpnyServiceContext extends EpnyServiceManager {

    /**
     * Return the name of the service
     * 
     * @return Service name
     */

    public String getServiceName();

    /**
     * The service GUID. Note that this is the ID of the service and not the service instance. And in some contexts, this may not be unique. Also note that
     * each registered service must have an ID.
     * 
     * @return The service ID
     */
    public GUID getID();

    /**
     * This method will return, if it has one, the name of the Epi configuration file that this service could process. If this service does not implemnt
     * this method, but the Epi-Configuration file is named SERVICENAME.xml, and the absolute path to the file can be specified in the system intialization
     * file under the heading Epiphany with a variable Epi-Configuration -Path, the service configuration data will be accessible. Before a service can
     * access this data it will have to create the proper config handler for reading into data, but the path to the config file will be provided.
     * 
     * @return This method will return the Epi Configuration file that this service understands. Null if using default
     */
    public EpnyServiceConfig getConfigHandle();

    /**
     * Starts the given cluster singleton service under the given instance name.
     */
    public void startCWSInstance(ClusterSingleton service, String instancename);

    /**
     * Answers true if this is a child CWS instance.
     */
    public boolean isChildCWS();

    /**
     * Gets the instance name of the CWS this context belongs to (if any).
     */
    public String getCWSInstanceName();

    /**
     * Marks the start of a traced method call. The returned Date is the beginDate that
     * traceMethodAfter takes for the same method name.
     */
    public Date traceMethodBefore(String methodName);

    /**
     * Closes a trace begun by traceMethodBefore. beginDate should be the value that call returned,
     * so the start and end belong to the same call.
     */
    public void traceMethodAfter(String methodName, Date beginDate);

    /**
     * Returns the hostname of the server this service call is going to. Since each service call goes to one server all by itself, this method will come in
     * handy in logging information. Such information will be useful for finding and tracking problems in a session that is serviced across multiple
     * servers.
     */

    public String getHostName();

    /**
     * Returns the hostname and port of the server this service call is going to in 'hostname:port' format. Since each service call goes to one server all
     * by itself, this method will come in handy in logging information. Such information will be useful for finding and tracking problems in a session that
     * is serviced across multiple servers.
     */

    public String getHostPortAsString();

    /**
     * Returns the port of the server this service call is going to. Since each service call goes to one server all by itself, this method will come in
     * handy in logging information.
     */

    public int getHostPort();

}
