package com.quaretec.shr.element;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

/*******************************************************************************
 *
 * Factory which handles all operations on bean instantiation and introspection.
 *
 ******************************************************************************/
public class BeanFactory {

    /* Singleton instance */
    private static BeanFactory instance = new BeanFactory();

    /* Static field containing unique ID counter */
    private static int ID_COUNT = 0;

    /* Cache which handles all bean storage */
    private BeanStoreInterface beanStore = null;

    /* System specific suffix appended to generated ids */
    private StringBuffer idSuffix = null;

    /* Introspection meta data about all objects passed into this application */
    private HashMap beanInfos = null;

    /**
     * Keyed by Class, while beanInfos is keyed by class name. An entry here means generation has
     * started for that class.
     */
    private final HashMap _haveGeneratedBeanInfo = new HashMap();


    /**
     * Always returns the same instance, created when the class is initialized.
     */
    public static BeanFactory getInstance() {
        return instance;
    }

    /***************************************************************************
     * Constructor
     **************************************************************************/
    private BeanFactory() {
        beanStore = new BeanStoreImpl();
        beanInfos = new HashMap();
    }

    /***************************************************************************
     *  Generate a system id which is appended to the id of the beans
     *
     *  @return the host name, followed by ":" and the port when one is configured
     **************************************************************************/
    private StringBuffer getIdSuffix()
    {
        // Computed on first use and cached for the life of the factory. A later change to app.port
        // or app.server is not picked up.
        if (this.idSuffix == null)
        {
            String systemNetAddress = null, port = null,hostname = null, apphost = null;
            port = ConfigService.getInstance().getProperty("app.port");
            apphost = ConfigService.getInstance().getProperty("app.server");
            try
            {
                // Prefer the name of the local host
                InetAddress inet = InetAddress.getLocalHost();
                hostname = inet.getHostName();
            }
            catch (UnknownHostException uhe)
            {
                // Just use the apphost...
                hostname = apphost;
            }

            // Gives "host:port" when app.port is set, otherwise the bare host name. If the local
            // host cannot be resolved and app.server is unset, hostname is null.
            if (port != null)
            {
                systemNetAddress = hostname + ":" + port;
            }
            else
            {
                systemNetAddress = hostname;
            }

            this.idSuffix = new StringBuffer(systemNetAddress);
        }
        return this.idSuffix;
    }


    /***************************************************************************
     *  Generate a new unique id string.
     *
     * @param beanClass The type of object to have an id generated for.
     * @return the newly generated id string.
     **************************************************************************/
    public String generateId(Class beanClass) {
        // The hashed input is class name, then host suffix, then counter, so the counter is what
        // varies between calls for one class on one host.
        StringBuffer id = new StringBuffer(beanClass.getName());
        id = id.append(this.getIdSuffix().toString());
        int idCount = this.getIdCount();
        id.append(idCount);

        // Only the hash of the combined string is kept. The id cannot be turned back into class,
        // host or counter.
        int val = id.toString().hashCode();
        // Folds negative hashes onto the positive range so the base-36 text has no minus sign.
        if (val < 0)
        {
            val = -val;
        }

        // Base 36 uses 0-9 and a-z. For example, 46655 becomes "$zzz". Since 36^6 exceeds 2^31,
        // the part after "$" is at most six characters.
        return "$" + Integer.toString(val, 36);
    }

    /***************************************************************************
     * Get the static ID counter
     * @return static ID counter
     **************************************************************************/
    private synchronized int getIdCount()
    {
        // Post-increment, so the first id uses 0. The synchronized guard is on the singleton
        // instance, and that instance is the only one, so concurrent callers never get the same
        // count.
        return ID_COUNT++;
    }


    /***************************************************************************
     * Return an array of property names for a given bean class.
     *
     * @param beanClass the bean class to get property names for.
     * @return array of property names
     **************************************************************************/
    public String[] getPropertyNames(Class beanClass) {
        // Returns null while beanClass is still being introspected, and the next call then fails.
        BeanInfo beanInfo = getBeanInfo(beanClass);
        return beanInfo.getPropertyNames();
    }

    /***************************************************************************
     * Return an array of property objects for a given bean class.
     *
     * @param beanClass the bean class to get properties for.
     * @return array of properties
     **************************************************************************/
    public PropertyInfo[] getProperties(Class beanClass) {
        BeanInfo beanInfo = getBeanInfo(beanClass);
        return beanInfo.getPropertyInfos();
    }

    /***************************************************************************
     * Return the property object for a given bean class and property name.
     *
     * @param beanClass the type of object to get property objects for.
     * @param propertyName the name of the property to get info for.
     **************************************************************************/
    public PropertyInfo getPropertyInfo (Class beanClass, String propertyName) {
        BeanInfo beanInfo = getBeanInfo(beanClass);
        return beanInfo.getPropertyInfo(propertyName);
    }

    /***************************************************************************
     * Pre-load the BeanInfo's for the given array of beans.
     *
     * @param beans array of bean types.
     **************************************************************************/
    public void loadBeans(String[] beans) throws EpiException {
        // Stops at the first class that cannot be loaded. Bean infos already generated for earlier
        // entries stay cached.
        for (int i=0; i<beans.length; i++) {
            Class beanClass = null;
            try {
                beanClass = Class.forName(beans[i]);
            }
            catch (ClassNotFoundException cnfe) {
                throw new EpiException("EXP_BEANFACTORY_FIND_CLASS","Could not find class %1 in classpath",
                    cnfe, new Object[] {beans[i]});
            }
            getBeanInfo(beanClass);
        }
    }

    /***************************************************************************
     * Get the introspection data for a given bean class.
     *
     * @param beanClass
     * @return the introspection data, or null while it is still being generated
     **************************************************************************/
    public synchronized BeanInfo getBeanInfo(Class beanClass)
    {
      // Cache hit by class name. Generation runs at most once per class.
      BeanInfo bi = (BeanInfo) this.beanInfos.get(beanClass.getName());
      if (bi == null)
      {
        // Guards against recursion. Introspection preloads bean-typed properties through this
        // method, so a class that refers back to itself, directly or through others, sees null
        // here instead of looping forever.
        if (_haveGeneratedBeanInfo.containsKey(beanClass))
          return null;
        // Marked before generating, so a nested call for the same class already sees the marker.
        _haveGeneratedBeanInfo.put(beanClass, Boolean.TRUE);
        bi = BeanInfo.generateBeanInfo(beanClass);
        this.beanInfos.put(beanClass.getName(), bi);
      }
      return bi;
    }

    /***************************************************************************
     * Instantiate a bean instance of the given type.
     *
     * @param type the type of object to create a bean for.
     * @return the bean object
     **************************************************************************/
    public EpnyBean createBean (String type) throws EpiException {
        EpnyBean bean = null;

        try {
            // Requires an accessible no-argument constructor. A class that does not implement
            // EpnyBean raises ClassCastException, which is not wrapped in EpiException.
            bean = (EpnyBean) Class.forName(type).newInstance();
        }
        catch (ClassNotFoundException cnfe) {
            throw new EpiException("EXP_CLASS_NOT_FOUND_BEANFACTORY","Class %1 not found in classpath",
                cnfe, new Object[] {type});
        }
        catch (java.lang.IllegalAccessException iae) {
            throw new EpiException("EXP_BEANFACTORY_ACCESS","Could not access class %1",
                iae, new Object[] {type});
        }
        catch (java.lang.InstantiationException ie) {
            String errorMessage = "Could not instantiate object of type " + type + ".";
            throw new EpiException("EXP_BEANFACTORY_INST","Could not instantiate object of type %1",
                ie, new Object[] {type});
        }

        return bean;
    }

    public EpnyBean getBeanFromId(String id)
    {
      return this.beanStore.getBean(id);
    }

    public void registerBean(String key, EpnyBean bean, boolean persisted)
    {
      this.beanStore.putBean(key, bean, false);
    }

} // end BeanFactory
