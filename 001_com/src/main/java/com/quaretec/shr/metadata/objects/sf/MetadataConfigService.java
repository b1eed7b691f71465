/*
 * Adapts a ServiceConfig tree to the config-service stubs, looking values up by path.
 */
package com.quaretec.shr.metadata.objects.sf;

import com.quaretec.shr.util.config.ConfigServiceStubs;

public class MetadataConfigService extends ConfigServiceStubs {
    private final ServiceConfig _config;

    public MetadataConfigService(ServiceConfig config) {
        _config = config;
    }

    /**
     * Type code 0 reads a string, 1 a boolean and 2 an integer; any other code returns null, while
     * an unknown path throws ConfigServiceException from ServiceConfig.
     */
    public Object getProperty(String propertyName, int type) {
        switch (type) {
            case 0:
                return _config.getStringValue(propertyName);
            case 1:
                return _config.getBooleanValue(propertyName);
            case 2:

                return _config.getIntValue(propertyName);
        }
        return null;
    }

    /**
     * Serves only to give toArray the element type.
     */
    private final String[] ARRAY_TYPE = new String[]{};

    public String[] getConfigParamNames(String startName) {
        return (String[]) (_config.getSubConfigNames(startName).toArray(ARRAY_TYPE));
    }


}
