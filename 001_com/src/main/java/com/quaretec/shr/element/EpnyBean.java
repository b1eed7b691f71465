package com.quaretec.shr.element;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.serialization.EpiSerializer;
import com.quaretec.shr.util.serialization.SerializationUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A base class for all types of epinarys. Any class interested in supporting its
 * own properties should extend this class.
 **/

public abstract class EpnyBean implements Externalizable, EpnyDataBean
{
    // Logger for the EpnyBean class
    private static final ILoggerCategory _logger =
        LoggerFactory.getInstance(EpnyBean.class);

    /**
     * Used by path mapped attributes to indicate the separator
     * attribute
     **/
    public static String PATH_MAPPED_ATTRIB_SEPARATOR = ".";

    /**
     * Indicates if the local values of the bean has changed after
     * it was serialized. This flag is used to determine whether or
     * not the bean needs to be saved.
     **/
    private boolean isDirty = true;

    /**
     * Bean manager instance
     **/
    protected BeanManager beanManager = null;

    /**
     * Unique ID of the bean - defaults to BeanFactory.generateId()
     **/
    private String beanId = null;

    /**
     * Bean info associated with the bean
     **/
    private transient BeanInfo beanInfo = null;

    /**
     * Set by save() and cleared by markForGC(); the bean is safe
     * to delete while it is unset.
     */
    protected transient boolean saveFlag = false;

    /**
     * Hashtable to hold property information
     **/
    private transient HashMap propertyInfoHash = null;

    /**
     * Externalizable deserialization calls this public no-arg constructor, so the transient
     * beanInfo is filled in again here, since writeExternal never writes it.
     */
    public EpnyBean()
    {
        beanInfo = getBeanInfo();
    }

    /**
     * Returns the names of the properties supported by this bean
     *
     * @return array of property names
     *
     **/
    public String[] getPropertyNames()
    {
        // Names come from the cached hash, so a name appears once even if it is both a static and
        // a dynamic property.
        Set propertyNames = getPropertyInfoHash().keySet();
        String[] propArr = new String[propertyNames.size()];
        return (String[])propertyNames.toArray(propArr);
    }

    /**
     * Returns the info associated with the property passed in
     *
     * @param propertyName name of the property
     * @return an PropertyInfo object associated with the property
     *
     **/
    public PropertyInfo getPropertyInfo(String propertyName)
    {
        return (PropertyInfo)getPropertyInfoHash().get(propertyName);
    }

    /**
     * Returns all the property infos for this bean
     *
     * @return an array of PropertyInfo objects
     **/
    public PropertyInfo[] getPropertyInfos()
    {
        PropertyInfo[] infos = null;
        // The result holds dynamic infos first and static infos after them. For example, 3 dynamic
        // and 3 static infos give dynamic at indices 0-2 and static at 3-5.
        PropertyInfo[] staticInfos = BeanFactory.getInstance().getProperties(getClass());
        int startIndex = 0;

        // for hashed attributes, we should remember to
        // add them to the list of properties as well.
        if (getBeanInfo().usesHashedAttributes())
        {
            PropertyInfo[] dynamicInfos = getDynamicPropertyInfos();
            if (dynamicInfos != null)
            {
                startIndex = dynamicInfos.length;
                infos = new PropertyInfo[staticInfos.length + dynamicInfos.length];
                for (int i = 0; i < dynamicInfos.length; i++)
                {
                    infos[i] = dynamicInfos[i];
                }
            }
        }
        // if there is no dynamic infos
        if (infos == null)
        {
            // With hashed attributes off, or getDynamicPropertyInfos returning null, the factory's
            // static array itself is returned.
            infos = staticInfos;
        }
        else
        {
            // insert the static infos at startIndex location
            for (int i = startIndex; i < (startIndex + staticInfos.length); i++)
            {
                infos[i] = staticInfos[i - startIndex];
            }
        }
        return infos;
    }

    /** return a hashtable representation of all the properties **/
    protected HashMap getPropertyInfoHash()
    {
        // Built once and never refreshed, so hashed attributes added after the first call do not
        // show up in getPropertyNames or getPropertyInfo.
        if (propertyInfoHash == null)
        {
            propertyInfoHash = new HashMap();
            PropertyInfo[] infos = getPropertyInfos();
            for (int i = 0; i < infos.length; i++)
            {
                // Static infos are put after dynamic ones, so on a name clash the static info
                // wins.
                propertyInfoHash.put(infos[i].getName(),infos[i]);
            }
        }
        return propertyInfoHash;
    }

    // The following methods access EpnyBean attributes/properties
    // They can be used to read/write to the properties supported
    // by the bean

    /**
     * Get the value of the attribute
     *
     * @param attribute the attribute name
     * @return the attribute value
     *
     **/
    public Object getValue(String attribute)
    {
        return getValue(attribute, false);
    }

    /**
     * Get the value of the attribute
     *
     * @param attribute the attribute name
     * @param isOldValue flag telling whether we should get old or new value
     * @return the attribute value
     *
     **/
    public Object getValue(String attribute, boolean isOldValue)
    {
        Object[] param = null;
        // Lookup order is the declared gettor first, then a path-mapped name, then the hashed
        // gettor.
        Method method = getBeanInfo().getGettor(attribute);
        if (method == null)
        {
            if (isPathMapped(attribute))
            {
                return getPathMappedValue(attribute);
            }
            if (getBeanInfo().usesHashedAttributes())
            {
                method = getBeanInfo().getHashedGettor();
                // The hashed gettor takes either (String) or (String, boolean), and the param
                // array must match that arity for invoke to accept it.
                if (doesGetMethodSupportOldValue())
                {
                    param = new Object[2];
                    param[1] = new Boolean(isOldValue);
                }
                else
                {
                    param = new Object[1];
                }
                param[0] = attribute;
            }
        }
        Object val = null;

        try
        {
            val = method.invoke(this, param);
        }
        catch (InvocationTargetException ite)
        {
            // An EpiRuntimeException from the gettor propagates unwrapped. Any other failure is
            // logged and gives null, which looks the same as an unset attribute.
            Throwable re = ite.getTargetException();
            if (re instanceof EpiRuntimeException)
            {
                throw (EpiRuntimeException)re;
            }

            _logger.error("LOG_ERROR_GETTING_ATTRIBUTE_VALUE",
                "Error while trying to get value of " + attribute +
                " on bean of type " + this.getClass().getName(), ite);
            return null;
        }
        catch (IllegalAccessException iae)
        {
            _logger.error("LOG_ERROR_ACCESSING_GETTOR_FOR_ATTRIBUTE",
                "Error while accessing the gettor for " + attribute +
                " on bean of type " + this.getClass().getName(), iae);
            return null;
        }

        // The typed conversion applies whenever the bean uses hashed attributes, even when a
        // declared gettor supplied the value.
        if (getBeanInfo().usesHashedAttributes())
        {
            val = getTypedReturnValue(attribute,val);
        }
        return val;
    }

    /**
     * Set value for the attribute
     *
     * @param attribute the attribute name to set value for
     * @param value the value of the attribute
     *
     **/
    public void setValue(String attribute, Object value)
    {
        Object[] param = new Object[] {value};
        Method method = getBeanInfo().getSettor(attribute);
        if (method == null)
        {
            if (isPathMapped(attribute))
            {
                // The bean at the end of the path is set and marked dirty; this bean's dirty flag
                // is left unchanged.
                setPathMappedValue(attribute, value);
                return;
            }
            if (getBeanInfo().usesHashedAttributes())
            {
                method = getBeanInfo().getHashedSettor();
                param = new Object[2];
                param[0] = attribute;
                // Only the hashed path passes the value through getTypedValue; declared settors
                // receive it as given.
                param[1] = getTypedValue(attribute,value);
            }
        }
        try
        {
            method.invoke(this, param);
            // Dirty is set only after a successful invoke, so a failed set leaves the flag as it
            // was.
            markDirty();
        }
        catch (InvocationTargetException ite)
        {
            Throwable re = ite.getTargetException();
            if (re instanceof EpiRuntimeException)
            {
                throw (EpiRuntimeException)re;
            }

            _logger.error("LOG_ERROR_SETTING_ATTRIBUTE_VALUE",
                "Error while trying to set value of " + attribute +
                " on bean of type " + this.getClass().getName(), ite);
            return;
        }
        catch (IllegalAccessException iae)
        {
            _logger.error("LOG_ERROR_ACCESSING_SETTOR",
                "Error while accessing the settor for " + attribute +
                    " on bean of type " + this.getClass().getName(), iae);
            return;
        }
    }

    /**
     * Set value for the attribute
     *
     * @param attribute the attribute name to set value for
     * @param value the value of the attribute
     * @param oldVal the old value of the attribute if available
     *
     **/
    public void setValue(String attribute, Object value, Object oldVal)
    {
        // oldVal is not used; this behaves exactly like the two-argument form.
        setValue(attribute,value);
    }

    /**
     * Bean subclasses that have hashed attributes can override this
     * method to use typed as opposed to untyped tuples.
     **/
    protected Object getTypedValue(String attribute, Object value)
    {
        return value;
    }

    protected Object getTypedReturnValue(String attribute, Object value)
    {
        return value;
    }

    /**
     * Returns the unique id associated with this bean, generated
     * by the BeanFactory on first access.
     *
     * @return unique ID associated with the bean
     **/
    public String getId()
    {
        if (beanId == null)
        {
            // The id is generated once and then kept. writeExternal writes it, so a restored bean
            // keeps the same id.
            beanId = BeanFactory.getInstance().generateId(getClass());
        }
        return beanId;
    }

    /**
     * Returns the bean info for this bean's class, looking it up lazily
     */
    protected BeanInfo getBeanInfo()
    {
        if (beanInfo == null)
        {
            beanInfo = BeanFactory.getInstance().getBeanInfo(getClass());
        }
        return beanInfo;
    }

    /**
     * All beans derived from this should implement this init method.
     * This method initializes any timestamps, or other internal
     * information required for the bean.
     *
     * @param params array of parameters that may be need to initialize the
     *        bean
     **/
    public abstract void init(Object[] params);

    /**
     * Can be overridden to not support path mapped attributes
     **/
    protected boolean usesPathMappedAttributes()
    {
        return true;
    }

    ///// Support for path mapped attributes

   /**
    * Returns true if the attribute is path mapped
    **/
    private boolean isPathMapped(String attribute)
    {
        if (!usesPathMappedAttributes())
        {
            return false;
        }
        // A null name is never path mapped. Any name containing the separator is, including one
        // with a leading or trailing separator.
        if ((attribute == null) ||
            (attribute.indexOf(PATH_MAPPED_ATTRIB_SEPARATOR) == -1))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the suffix of a path mapped attribute.
     * Returns null if the attribute name ends in the separator attribute.
     **/
    private String getPathMappedSuffix(String attribute)
    {
        // For example, "order.customer.name" gives "name" and "order.customer." gives null.
        // index+1 assumes the separator is one character long.
        int index = attribute.lastIndexOf(PATH_MAPPED_ATTRIB_SEPARATOR);
        if (index == (attribute.length() -1))
        {
            return null;
        }
        return attribute.substring(index+1);
    }

    /**
     * Returns the bean reference for the specified attribute of this bean
     **/
    private EpnyBean getBean(String attribute)
    {
        // The attribute may hold a bean id String, resolved through beanManager (which must then
        // be set), or the bean itself. Any other non-null type fails the cast.
        Object val = getValue(attribute);
        EpnyBean bean = null;
        if (val instanceof String)
        {
            bean = beanManager.getBeanFromId((String)val);
        }
        else
        {
            bean = (EpnyBean)val;
        }
        return bean;
    }

    /**
     * Returns a bean for the specified path mapped attribute.
     * Walks all tokens but the last, returning the bean that contains
     * the attribute in the path mapped name
     **/
    private EpnyBean getPathMappedBean(String attribute)
    {
        // StringTokenizer skips empty tokens, so "a..b" yields a and b. All tokens but the last
        // are walked, so "order.customer.name" returns the customer bean.
        StringTokenizer st =
            new StringTokenizer(attribute,PATH_MAPPED_ATTRIB_SEPARATOR);
        int size = st.countTokens();
        EpnyBean bean = this;
        int ctr = 0; // represents the current token
        while (st.hasMoreTokens() && (ctr != (size -1)))
        {
            String attrib = st.nextToken();
            bean = bean.getBean(attrib);
            if (bean == null)
            {
                Object[] args = new Object[] {beanId,attrib,attribute};
                throw new EpiRuntimeException(
                      "EXP_ATT_NOT_BEAN",
                      "AttributeNotBean %1 %2 %3",args);
            }
            ctr++;
        }
        return bean;
    }

    /**
     * Returns the value of the path mapped attribute
     **/
    private Object getPathMappedValue(String attribute)
    {
         // The path is walked before the suffix is checked, so a trailing separator can still
         // throw EXP_ATT_NOT_BEAN before returning null.
         EpnyBean bean = getPathMappedBean(attribute);
         String attrib = getPathMappedSuffix(attribute);
         if (attrib != null)
         {
             return bean.getValue(attrib);
         }
         return null;
    }

    /**
     * Sets the value of the path mapped attribute
     **/
    private void setPathMappedValue(String attribute, Object value)
    {
         EpnyBean bean = getPathMappedBean(attribute);
         String attrib = getPathMappedSuffix(attribute);
         if (attrib != null)
         {
             bean.setValue(attrib,value);
         }
    }

    /**
     * Sets the bean manager
     **/
    public void setBeanManager(BeanManager bm)
    {
        beanManager = bm;
    }

    /**
     * Marks the instance of the bean dirty
     **/
    public void markDirty()
    {
        isDirty = true;
    }

    /**
     * Returns true if the local values of the bean has changed after
     * it was last serialized
     **/
    public boolean isDirty()
    {
        return isDirty;
    }

    /**
     * Epiphany serializes the bean differently from java serialization.
     * It uses the implementation of SerializationUtil as opposed to the
     * default read/writeObject methods that the java serialization
     * mechanism provides
     **/
    public byte[] serialize()
    {
        // Cleared before serializing, so the flag stays cleared even if
        // SerializationUtil.serialize throws.
        isDirty = false;
        return SerializationUtil.serialize(this);
    }

// post restore entries

    /**
     * Hook to resolve bean references held by this bean after it is
     * restored and has a valid reference to the BeanManager.
     *
     */
    public void postRestore()
    {
        Field fields[];
        Class clazz = getClass();
        // Walks the runtime class and each superclass, stopping before EpnyBean, so EpnyBean's own
        // fields are never visited. beanManager must be set before this runs.
        do
        {
            fields = clazz.getDeclaredFields();
            for (int i=0, length=fields.length; i < length; i++)
            {
                try
                {
                    fields[i].setAccessible(true);
                    Object o = fields[i].get(this);
                    if (o instanceof EpnyBean)
                    {
                        EpnyBean org_bean = (EpnyBean) o;
                        org_bean.setBeanManager(beanManager);
                        String beanId = org_bean.getId();
                        // If the manager already holds a bean with this id, the field is pointed
                        // at that instance so references share one object. Otherwise the restored
                        // copy is kept and its own references are resolved recursively.
                        EpnyBean bean = beanManager.getBeanFromId(beanId);
                        // reset the field
                        if (bean != null)
                        {
                            fields[i].set(this,bean);
                            o = null;
                        }
                        else
                        {
                            org_bean.postRestore();
                        }
                    }
                }
                catch (IllegalAccessException iae)
                {
                    // A field that cannot be read or written is left as it is, and the walk goes
                    // on.
                    iae.printStackTrace();
                }
            }
        }
        while (!((clazz = clazz.getSuperclass()).equals(EpnyBean.class)));

        // deal with stuff in the properties
        PropertyInfo[] infos = getDynamicPropertyInfos();
        // Only dynamic properties whose declared class is EpnyBean or a subclass are resolved.
        if (infos != null)
        {
            EpnyBean bean = null;
            String key = null;
            for (int i=0;i < infos.length;i++)
            {
                key = infos[i].getName();
                Class valType = infos[i].getPropertyClass();
                // handle beans
                if (EpnyBean.class.isAssignableFrom(valType))
                {
                    EpnyBean org_bean = (EpnyBean) getValue(key);
                    bean = null;
                    if (org_bean != null)
                    {
                        org_bean.setBeanManager(beanManager);
                        bean = beanManager.getBeanFromId(org_bean.getId());
                    }
                    if (bean != null)
                    {
                        // Going through setValue marks this bean dirty.
                        setValue(key,bean);
                    }
                    else if (org_bean != null)
                    {
                        org_bean.postRestore();
                    }
                }
            }
        }
    }

    /**
     * Override if bean allows for dynamic properties.
     **/
    public PropertyInfo[] getDynamicPropertyInfos()
    {
        return null;
    }

    /**
     *  Can be overridden to do any additional cleanup
     */
    protected void cleanup()
    {
    }

    /**
     * Returns true if the bean has not been flagged by save().
     * **/
    public boolean safeToDelete()
    {
        // A bean is deletable until save() is called, and becomes deletable again after
        // markForGC().
        return !saveFlag;
    }

    public void save()
    {
        saveFlag = true;
    }

    public void markForGC()
    {
        saveFlag = false;
    }

    protected void removeFromBeanManager()
    {
        // cleanup runs before removal, while the bean is still registered. beanManager must be
        // non-null here.
        cleanup();
        beanManager.removeBean(getId());
    }

    /**
     * This method restores the isDirty flag, the beanId and the bean manager for the bean
     */
    public void readExternal(ObjectInput in) throws IOException,
                                                    ClassNotFoundException
    {
        // The read order must match writeExternal: the flag, then the id, then the manager.
        isDirty = in.readBoolean();
        beanId = (String)EpiSerializer.readObject(in);
        beanManager = (BeanManager)EpiSerializer.readObject(in);
    }

    /**
     * This method writes the isDirty flag, the beanId and the bean manager to the stream
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeBoolean(isDirty);

        EpiSerializer.writeObject(out,beanId);
        EpiSerializer.writeObject(out,beanManager);
    }

    public boolean doesGetMethodSupportOldValue()
    {
        Method method = getBeanInfo().getHashedGettor();
        if (method == null)
        {
            return false;
        }
        // Old-value support needs the second parameter to be exactly primitive boolean; a Boolean
        // parameter does not count. The Boolean passed by getValue is unboxed by reflection.
        if (method.getParameterTypes().length == 2)
        {
            if (method.getParameterTypes()[1].equals(boolean.class))
            {
                return true;
            }
        }
        return false;
    }
}
