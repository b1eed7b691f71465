package com.calravio.cs.locator;

import com.calravio.cs.common.utils.PropertyUtils;
import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.RegistryService;
import com.calravio.cs.reg.api.ServiceConfig;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 *
 * Locator provides methods for locating services.  getProxy() and
 * getServiceProxy() take a service name and a Context and return a proxy
 * object to the caller.
 *
 * An example:
 * Locator locator = Locator.getInstance();
 * ServiceProxy sp = locator.getServiceProxy("SomeService", new Context());
 *
 */
public class Locator implements Serializable {
    public static final String TYPE_SERVICE = "service";
    private static Locator m_s_instance;
    private static final String REGISTRY = "RegistryService";
    private static final String END_POINT = "endpoint";
    private static final String FACTORY = "factory";

    private RegistryService m_registryService = null;
    private Map m_serviceConfigs = new Hashtable();

    private Locator() {
        //singleton
    }

    /**
     * get the default instance of the Locator.
     *
     * @return the default instance of the Locator.
     */
    public static Locator getInstance() throws LocatorException {
        // Created on the first call; after that the same instance is returned.
        if (null == m_s_instance) {
            initializeLocator();
        }
        return m_s_instance;
    }

    /**
     * query to check if a service is registered.
     * @param name
     */
    public boolean isRegisteredService(String name)
        throws LocatorException {
        // The registry service always counts as registered because its configuration comes from a
        // properties file, not from the registry.
        if (name.equals(REGISTRY)) {
            return true;
        }

        try {
            if (getRegistryService().getServiceConfig(name) == null) {
                return false;
            }
        } catch (GenException ge) {
            throw new LocatorException(ge);
        }
        return true;
    }

    /**
     * get a proxy given a name and a context.
     * @param name
     * @param context
     */
    public ServiceProxy getServiceProxy(
        String name,
        Context context)
        throws LocatorException {
        return (ServiceProxy) getProxy(name, TYPE_SERVICE, context);
    }

    /**
     * get a proxy given a name, type and a context.
     * @param name
     * @param type
     * @param context
     */
    public Proxy getProxy(
        String name,
        String type,
        Context context)
        throws LocatorException {
        if (name == null) {
            throw new IllegalArgumentException();
        }

        ServiceConfig config;

        try {
            // The registry's own configuration is read from the "RegistryService" properties file;
            // every other name goes through the registry.
            if (name.equals(REGISTRY)) {
                config = loadConfigFromPropertiesFile(REGISTRY);
            } else {
                config = loadConfigFromRegistry(name, context);
            }

            return getProxyPrivate(config, context);
        } catch (ProxyFactoryException pfe) {
            throw new LocatorException(pfe);
        } catch (GenException ge) {
            throw new LocatorException(ge);
        } catch (Exception e) {
            throw new LocatorException(e);
        }
    }

    /**
     * load a service configuration from the registry, caching it.
     * @throws GenException
     */
    private ServiceConfig loadConfigFromRegistry(
        String name,
        Context context)
        throws GenException {
        // Configurations are cached by name for the life of this Locator, so a later change in the
        // registry is not seen here.
        ServiceConfig sc =
            (ServiceConfig) m_serviceConfigs.get(name);

        if (null == sc) {
            sc = getRegistryService().getServiceConfig(name);
            m_serviceConfigs.put(name, sc);
        }

        return sc;
    }

    /**
     * load a service configuration from the property file of the given name.
     *
     * @exception GenException
     */
    private ServiceConfig loadConfigFromPropertiesFile(String name)
        throws GenException {
        ServiceConfig config = new ServiceConfig();
        // The "endpoint" and "factory" properties give the endpoint and the factory class name.
        // Every property, those two included, is also copied as an attribute.
        Properties prop = PropertyUtils.loadProperties(name);

        config.setName(name);
        config.setEndpoint(prop.getProperty(END_POINT));
        config.setProxyFactory(prop.getProperty(FACTORY));

        Enumeration keys = prop.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            config.setAttribute(new Attribute(key,
                                prop.getProperty(key)));
        }
        return config;

    }

    /*
     * use the ServiceConfig to return a Proxy
     */
    private Proxy getProxyPrivate(ServiceConfig config, Context context) throws ProxyFactoryException, Exception {
        // A new factory is created and initialized for every proxy request; factories are not
        // cached.
        ProxyFactory factory = getFactory(config.getProxyFactory());
        factory.initialize();
        return factory.getProxy(config, context);
    }

    private ProxyFactory getFactory(String proxyFactory) throws Exception {
            // Loaded through the thread's context class loader so factory classes visible only to
            // the calling application resolve. The class needs a public no-argument constructor.
            return (ProxyFactory) Class.forName(proxyFactory,
                                                        true,
                                                        Thread.
                                                        currentThread().
                                                        getContextClassLoader())
                        .newInstance();
    }
// **************private methods ****************************************

    /**
     * create an instance of the locator
     */
    private static void initializeLocator() {
        m_s_instance = new Locator();
    }

    private RegistryService getRegistryService() throws GenException {
        if (null == m_registryService) {
            // Created once with a fresh, empty Context, not with any caller's context.
            m_registryService = RegistryService.getDefaultInstance(new Context());
        }
        return m_registryService;
    }
}
