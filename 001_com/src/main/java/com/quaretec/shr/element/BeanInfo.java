package com.quaretec.shr.element;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/*******************************************************************************
 *
 * Class which contains the Java Bean introspection information.
 * Contains lookup meta data for a certain class and all of its methods and
 * properties.
 *
 ******************************************************************************/
public class BeanInfo
{
  /* Application logger. */
  private static final ILoggerCategory _logger = LoggerFactory.getInstance(BeanInfo.class);

  /**
   * Name of an optional public static no-argument method on a bean class, returning extra property
   * names to skip.
   */
  private static final String EXCLUDE_STATIC_METHOD = "excludeProperties";

  /* Properties excluded from introspection */
  protected static HashMap EXCLUDED_PROPERTIES = new HashMap();
  static {
    // Keys are matched against the method name minus its "get"/"set" prefix, with case unchanged.
    // For example, getClass() gives "Class" and is skipped. An entry excludes both the getter and
    // the setter.
    EXCLUDED_PROPERTIES.put("Class","Class");
    EXCLUDED_PROPERTIES.put("Id","Id");
    EXCLUDED_PROPERTIES.put("Value","Value");
    EXCLUDED_PROPERTIES.put("BeanInfo","BeanInfo");
    EXCLUDED_PROPERTIES.put("BeanManager","BeanManager");
    EXCLUDED_PROPERTIES.put("PropertyInfo","PropertyInfo");
    EXCLUDED_PROPERTIES.put("PropertyInfos","PropertyInfos");
    EXCLUDED_PROPERTIES.put("PropertyNames","PropertyNames");
    EXCLUDED_PROPERTIES.put("DynamicPropertyInfos","DynamicPropertyInfos");
    EXCLUDED_PROPERTIES.put("SafeToDelete","SafeToDelete");
  }

  /* Map of attributes to their gettor methods */
  protected HashMap gettorInfo = null;

  /* Map of attributes names to their corresponding settor methods */
  protected HashMap settorInfo = null;

  /* Map of multi-valued attributes; not filled by the introspection */
  protected HashMap multiValueInfo = null;

  /* Are the attributes of this class accessed through generic get/set methods?  */
  protected boolean hashedAttributes = false;

  /* Generic get method signature for accessing attributes */
  protected Method hashedGettorMethod = null;

  /* Generic set method signature for accessing attributes */
  protected Method hashedSettorMethod = null;

  /* Map of property names to their property info */
  protected HashMap propertyInfos = null;


  /***************************************************************************
   * Set up the container objects for the attributes...
   * Do not initialize the data...
   **************************************************************************/
  protected BeanInfo()
  {
    this.gettorInfo = new HashMap();
    this.settorInfo = new HashMap();
    this.multiValueInfo = new HashMap();
    this.propertyInfos = new HashMap();
  }

  /**************************************************************************
   * Return the map of properties which are to not be introspected
   * on classes of this type.
   *
   * @return map of excluded property names
   */
  protected HashMap getExcludedProperties()
  {
    // Subclasses may override this to use a different exclusion set.
    return this.EXCLUDED_PROPERTIES;
  }

  /***************************************************************************
   * This is the method used to actually do the introspection on a
   * class...
   * @param beanClass
   * @return the introspection data for the class
   **************************************************************************/
  public static BeanInfo generateBeanInfo(Class beanClass)
  {
    BeanInfo bi = new BeanInfo();
    bi.doGeneralIntrospection(beanClass);
    return bi;
  }

  /***************************************************************************
   * Introspect over the methods in the given bean class.
   * @param beanClass the class to introspect over.
   **************************************************************************/
  private void doGeneralIntrospection(Class beanClass)
  {
    Method[] beanMethods = null;

    // Get all the methods
    beanMethods = beanClass.getMethods();
    // getMethods() lists public methods only, inherited ones included.
    if (beanMethods == null)
      return;


    HashMap additionalExclusionMap = null;
    // See if this class has a static method that returns
    // an array of String (properties) to exclude in the
    // getter/setter methods introspection
    try
    {
      // Only a public method is found this way. invoke with a null target works only if the method
      // is static.
      Method excludeMethod = (beanClass.getMethod(EXCLUDE_STATIC_METHOD, null));
      String[] additionalExclusions = (String[]) excludeMethod.invoke(null, (Object[]) null);
      if (additionalExclusions != null)
      {
        additionalExclusionMap = new HashMap();
        for (int i=0; i < additionalExclusions.length; i++)
        {
          // Names are compared like EXCLUDED_PROPERTIES entries, in capitalised form (e.g. "Name"
          // for getName).
          additionalExclusionMap.put(additionalExclusions[i], additionalExclusions[i]);
        }
      }
    }
    catch (NoSuchMethodException nsme)
    {
      // No additional exclusions for this class
    }
    catch (IllegalAccessException iae)
    {
      _logger.error("LOG_COULD_NOT_ACCESS_METHOD", "Could not access the method " + EXCLUDE_STATIC_METHOD + " on " + beanClass.getName(), iae);
    }
    catch (InvocationTargetException ite)
    {
      _logger.error("LOG_RUNTIME_EXCEPTION_WHILE_EXECUTING_METHOD", "Runtime exception while executing method " + EXCLUDE_STATIC_METHOD + " on " + beanClass.getName(), ite);
    }

    // Constants for comparison
    String methodName = null;
    Class attrType = null;
    StringBuffer attributeNameBuf = null;
    StringBuffer attributeNameBufLower = null;


    // Loop over each method...
    // Get general type and placement info
    int i = 0;
    for (i=0; i<beanMethods.length; i++)
    {
      methodName = beanMethods[i].getName();

      // Assume all get and set methods start with these prefixes
      if (methodName.startsWith("get") || methodName.startsWith("set"))
      {
        // Drops the three-character prefix. For the exact names "get" and "set" this leaves an
        // empty string.
        attributeNameBuf = new StringBuffer(methodName.substring(3));

        if (getExcludedProperties().containsKey(attributeNameBuf.toString()))
          continue;

        if (additionalExclusionMap != null && additionalExclusionMap.containsKey(attributeNameBuf.toString()))
          continue;

        // The exact names "get" and "set" are handled here, before lowerFirstChar, which needs at
        // least one character.
        if (methodName.equals("get"))
        {
          // The two-argument form wins whichever order getMethods() returns the methods in. The
          // one-argument form below only fills an empty slot.
          if ((beanMethods[i].getParameterTypes().length == 2) &&
             (beanMethods[i].getParameterTypes()[0].equals(String.class))
             && (beanMethods[i].getParameterTypes()[1].equals(Boolean.TYPE)) )
           {
            // Generic getter taking the attribute key and a boolean flag
            this.hashedGettorMethod = beanMethods[i];
            this.hashedAttributes = true;
          }
          else if ((beanMethods[i].getParameterTypes().length == 1) &&
               (beanMethods[i].getParameterTypes()[0].equals(String.class)) )
          {
            // Generic getter taking the attribute key; the two argument
            // form takes precedence
            if (this.hashedGettorMethod == null)
            {
              this.hashedGettorMethod = beanMethods[i];
              this.hashedAttributes = true;
            }
          }
        }
        else if (methodName.equals("set"))
        {
          // Only set(String, Object) counts as the generic setter. Other "set" overloads are
          // ignored.
          if ((beanMethods[i].getParameterTypes().length == 2) &&
               (beanMethods[i].getParameterTypes()[0].equals(String.class)) &&
               (beanMethods[i].getParameterTypes()[1].equals(Object.class)) )
           {
            // Generic setter taking the attribute key and the value
            this.hashedSettorMethod = beanMethods[i];
            this.hashedAttributes = true;
          }
        }
        else
        {
          // Lower case the first character for lookup use
          attributeNameBufLower = this.lowerFirstChar(attributeNameBuf);

          // Get or create the property info for this property
          PropertyInfo pi = null;
          // Properties are keyed by the lower-first name, so getFoo and setFoo share one
          // PropertyInfo.
          pi = (PropertyInfo) this.propertyInfos.get(attributeNameBufLower.toString());
          if (pi == null)
          {
            pi = new PropertyInfo(attributeNameBufLower.toString());
            this.propertyInfos.put(attributeNameBufLower.toString(), pi);
          }

          // now the get/settor method stuff
          if (methodName.startsWith("get"))
          {
            // Getter method
            attrType = beanMethods[i].getReturnType();
            // The parameter count is not checked, so getFoo(int) also counts as a getter. When
            // getter and setter types differ, whichever method comes last sets the property class.
            pi.setIsReadable(true);
            pi.setPropertyClass(attrType);
            this.setMethodInfo(this.gettorInfo, attributeNameBuf, attributeNameBufLower, beanMethods[i]);
          }
          else if (methodName.startsWith("set"))
          {
            // Settor method
            Class[] parameters = beanMethods[i].getParameterTypes();

            // The PropertyInfo was already created above, so a property with only multi-argument
            // setters keeps an entry that is neither readable nor writeable.
            if( parameters.length != 1)
              continue;   // Not a single-argument setter

            attrType = parameters[0];
            pi.setIsWriteable(true);
            pi.setPropertyClass(attrType);
            this.setMethodInfo(this.settorInfo, attributeNameBuf, attributeNameBufLower, beanMethods[i]);
          }

          // Preload the bean info on this method if it returns a bean object
          Class ejBeanClazz = epnyBeanClass == null ? (epnyBeanClass = classForName("com.quaretec.shr.element.EpnyBean")) : epnyBeanClass;
          // Primitive and void types are never assignable to EpnyBean, so only object-typed bean
          // properties are preloaded. A null result caused by the recursion guard is ignored.
          if (ejBeanClazz.isAssignableFrom(attrType))
          {
            BeanFactory.getInstance().getBeanInfo(attrType);
          }
        }
      }
    }
  }

  /***************************************************************************
   * Return the getter method for a given attribute name.
   *
   * @param attrName the name of the attribute to get the getter method for.
   * @return the getter method, or null
   **************************************************************************/
  public Method getGettor(String attrName) {
    return (Method) this.gettorInfo.get(attrName);
  }

  /***************************************************************************
   * Return the setter method for a given attribute name.
   *
   * @param attrName the name of the attribute to get the setter method for.
   * @return the setter method, or null
   **************************************************************************/
  public Method getSettor(String attrName) {
    return (Method) this.settorInfo.get(attrName);
  }

  /***************************************************************************
   * Return true if the given attribute is multi valued.
   *
   * @param attrName the name of the attribute to get the multival info for.
   * @return the multi value flag, or null
   **************************************************************************/
  public Boolean isMultiValue(String attrName) {
    return (Boolean) this.multiValueInfo.get(attrName);
  }

  /***************************************************************************
   * Get flag which tells if this class uses hashed attributes.
   * @return hashedAttributes flag
   **************************************************************************/
  public boolean usesHashedAttributes() {
    return this.hashedAttributes;
  }

  /***************************************************************************
   * Get the generic getter method for hashed attribute access.
   *
   * @return hashedGetterMethod
   **************************************************************************/
  public Method getHashedGettor() {
    return this.hashedGettorMethod;
  }

  /***************************************************************************
   * Get the generic setter method for hashed attribute access.
   *
   * @return hashedSetterMethod
   **************************************************************************/
  public Method getHashedSettor () {
    return this.hashedSettorMethod;
  }

  /***************************************************************************
   * Get the property info object
   *
   * @return the property info for the given name, or null
   **************************************************************************/
  public PropertyInfo getPropertyInfo(String propertyName) {
    // Expects the lower-first form, e.g. "firstName".
    return (PropertyInfo) this.propertyInfos.get(propertyName);
  }

  /***************************************************************************
   * Get an array of property names on this object.
   *
   * @return array of property names
   **************************************************************************/
  public String[] getPropertyNames() {
    // Order follows the HashMap and is not stable. Each name is in lower-first form.
    Set keys = this.propertyInfos.keySet();
    String[] names = new String[keys.size()];
    return (String[]) keys.toArray(names);
  }

  /***************************************************************************
   * Get an array of properties on this object.
   *
   * @return array of property infos
   **************************************************************************/
  public PropertyInfo[] getPropertyInfos() {
    Collection values = this.propertyInfos.values();
    PropertyInfo[] infos = new PropertyInfo[values.size()];
    return (PropertyInfo[]) values.toArray(infos);
  }

  /***************************************************************************
   * Helper method to lower the case on the first char of a string.
   *
   * @param attributeNameBuf
   * @return a copy with the first char lower cased
   **************************************************************************/
  private StringBuffer lowerFirstChar(StringBuffer attributeNameBuf) {
    // Only the first character changes. For example, "URL" becomes "uRL".
    char firstCharUpper = attributeNameBuf.charAt(0);
    char firstCharLower = Character.toLowerCase(firstCharUpper);
    StringBuffer attributeNameBufLower = new StringBuffer(attributeNameBuf.toString());
    attributeNameBufLower.setCharAt(0, firstCharLower);

    return attributeNameBufLower;
  }

  /***************************************************************************
   * Helper method to set map presence and lookup for various method types.
   *
   * @param infoMap
   * @param attributeNameBuf
   * @param attributeNameBufLower
   * @param beanMethod
   **************************************************************************/
  private void setMethodInfo(HashMap infoMap, StringBuffer attributeNameBuf, StringBuffer attributeNameBufLower, Method beanMethod) {
    // Stored under both spellings, e.g. "FirstName" and "firstName". When the suffix already
    // starts in lower case, both puts use the same key.
    infoMap.put(attributeNameBuf.toString(), beanMethod);

    // Set up the lower cased first char as well...
    infoMap.put(attributeNameBufLower.toString(), beanMethod);
  }

  static Class epnyBeanClass;

  /**
   * Turns the checked lookup failure into an Error, so static field initializers can call this.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }

  }

}
