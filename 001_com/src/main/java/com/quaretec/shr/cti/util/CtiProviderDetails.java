/*
 * Bundles one provider's type, version, integration type, provider instance and rule engine, all
 * fixed by the constructor and read back through getters; the three string getters satisfy
 * CtiProviderInfo, while getProvider and getEngine add access to the live objects.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.cti.middleware.general.provider.CtiProvider;

/**
 *
 * Holds a provider's details: its type, version, integration type, the CtiProvider instance
 * and the CtiRuleEngine it employs.
 */
public class CtiProviderDetails implements CtiProviderInfo
{
    /**
     * Arguments are stored as given, nulls included; note that integrationType comes fourth, after
     * provider, not next to version.
     */
    public CtiProviderDetails(String type, String version, CtiProvider provider, String integrationType, CtiRuleEngine engine) {
        this.type=type;
        this.version=version;
        this.provider=provider;
        this.integrationType=integrationType;
        this.engine=engine;
    }
    /**
     * These null initializers run before the constructor body even though they appear after it, so
     * they never overwrite the constructor's arguments.
     */
    private String type=null;
    private String version=null;
    private CtiProvider provider=null;
    private CtiRuleEngine engine=null;
    private String integrationType=null;
    /**
     * @see com.quaretec.shr.cti.util.CtiProviderInfo#getIntegrationType()
     */
    public String getIntegrationType()
    {
        return integrationType;
    }

    /**
     * @see com.quaretec.shr.cti.util.CtiProviderInfo#getType()
     */
    public String getType()
    {
        return type;
    }

    /**
     * @see com.quaretec.shr.cti.util.CtiProviderInfo#getVersion()
     */
    public String getVersion()
    {
        return version;
    }
    public CtiProvider getProvider()
    {
        return provider;
    }
    /**
     * @return Returns the engine.
     */
    public CtiRuleEngine getEngine()
    {
        return engine;
    }
}
