package com.quaretec.shr.cti.util;

/**
 * This class provides information on a provider's state
 */
public interface CtiProviderInfo
{
    /**
     * This is a read-only view that exposes no provider or engine.
     */
    public String getIntegrationType();
    public String getVersion();
    public String getType();
}
