package com.quaretec.shr.cti.middleware.tserver.base.provider;

/**
 * Interface implemented by the Objects maintained by the TServer.
 *
 */
public interface TServerTeleObject {

    /**
     * Activation states are plain strings. Compare them against these constants by equals, since
     * setActivationState accepts any string.
     */
    public final static String ACTIVATIONSTATE_ACTIVE = "active";
    public final static String ACTIVATIONSTATE_INACTIVE = "inactive";
    public final static String ACTIVATIONSTATE_ACTIVATION_PENDING = "activation pending";
    public final static String ACTIVATIONSTATE_DEACTIVATION_PENDING = "deactiviation pending";

    /**
     * Returns the activation state of this TServerTeleObject.
     *
     * @return activation state of this TServerTeleObject
     */
    public String getActivationState();

    /**
     * Sets the activation state of this TServerTeleObject.
     *
     * @param inActivationState activation state of this TServerTeleObject
     */
    public void setActivationState(String inActivationState);

}
