package com.quaretec.shr.cti.util;

import com.quaretec.shr.sf.ServerRef;

/**
 * Interface used by ConfiguredX that provides the capability for
 * a validation rule unit to determine validation rule behavior based
 * on the location of that unit.
 *
 */


public interface CtiLocation {

    /**
     * Public constants to specify location type.  The type specifies
     * which location information is valid for an entity of the specified type.
     */
    public static final String LOCATION_TYPE_UNDEFINED = "undefined";
    /**
     * The type decides which field CtiLocationImpl.toString reports: the manager, service or
     * provider for those types, and "NA" for all others.
     */
    public static final String LOCATION_TYPE_MANAGER = "manager";
    public static final String LOCATION_TYPE_SERVICE = "service";
    public static final String LOCATION_TYPE_PROVIDER = "provider";
    /**
     * Types other than manager, service and provider carry no instance detail in toString.
     */
    public static final String LOCATION_TYPE_MIDDLEWARE = "middleware";
    public static final String LOCATION_TYPE_APPLICATION = "application";
    public static final String LOCATION_TYPE_CALLGENERATOR = "callgenerator";
    /**
     * Comparisons use the value string "discarded", not the constant's name. Any string outside
     * this list prints as "unsupported value".
     */
    public static final String LOCATION_TYPE_DISCARD = "discarded";

    /**
     * @return the name of the provider associated with the data.
     */
    public String getProvider();

    /**
     * Sets the name of the provider associated with the data.
     * @param provider the name of the provider.
     */
    public void setProvider(String provider);

    /**
     * Gets the ServerRef object associated with the data.
     * @return the ServerRef object.
     */
    public ServerRef getServer();

    /**
     * Sets the ServerRef object that represents the server from which
     * this data originated.
     * @param server the ServerRef object.
     */
    public void setServer(ServerRef server);

    /**
     * Gets the service name associated with the data.
     * @return the service name.
     */
    public String getService();

    /**
     * Sets the service name that represents the service from which
     * this data originated.
     * @param service the service name.
     */
    public void setService(String service);

    /**
     * Gets the manager associated with this data.
     * @return the manager as a generic object (could be AgentMgr, for example).
     */
    public Object getManager();

    /**
     * Sets the manager object that originated this data.
     * @param manager an object representing the origination manager.
     */
    public void setManager(Object manager);

    /**
     * Returns whether this data originated from an application or not.
     * @return true if this data was generated from within an application,
     * false if it was not.
     */
    public boolean getApps();

    /**
     * Sets the Apps flag.
     * @param apps true to indicate this data originated from an application,
     * false if it did not.
     */
    public void setApps(boolean apps);

    /**
     * @return the type of location.
     */
    public String getLocationType();

    /**
     * Sets the type of location.
     */
    public void setLocationType(String type);

    /**
     * Resets all members of this class to their default values.
     */
    public void reset();
}
