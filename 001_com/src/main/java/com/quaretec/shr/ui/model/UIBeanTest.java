/*
 * JUnit 3 tests for property access on two nested UIBean subclasses: a sample bean with
 * getter/setter properties plus a map of dynamic attributes described by getDynamicPropertyInfos,
 * and an address bean it owns. Each test builds beans directly and calls init itself, with no bean
 * manager. Values are then checked through getValue and setValue against the direct getters and
 * the map. Bean classes are resolved lazily by name and cached in two static fields shared across
 * tests.
 */
package com.quaretec.shr.ui.model;

import com.quaretec.shr.element.BeanFactory;
import com.quaretec.shr.element.PropertyInfo;

import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class UIBeanTest extends TestCase
{

  public UIBeanTest(String name)
  {
    super(name);
  }

  public void setUp()
  {
  }

  public void testBeanCreation()
  {

    // Beans come from the constructor and init(null), not from UIBeanManager, so their scope stays
    // -1 and their type stays null.
    UIBean bean = new SampleBean(this);
    bean.init(null);
    // The class is resolved by name only while the static field is still null; the binary name
    // with its dollar sign must match the runtime class.
    assertEquals("testing sample bean class", bean.getClass(),
      sampleBeanClass == null ? (sampleBeanClass =
        classForName("com.quaretec.shr.ui.model.UIBeanTest$SampleBean"))
        : sampleBeanClass);
    SampleBean sampleBean = (SampleBean) bean;
    bean = new AddressBean(this);
    bean.init(null);
    assertEquals("testing address bean class", bean.getClass(),
      addressBeanClass == null ? (addressBeanClass =
        classForName("com.quaretec.shr.ui.model.UIBeanTest$AddressBean"))
        : addressBeanClass);
  }

  public void testBeanGettors()
  {

    SampleBean bean = new SampleBean(this);
    bean.init(null);
    // firstName has no getter but is listed by getDynamicPropertyInfos, so getValue is expected to
    // give the same result as get on the attribute map.
    assertEquals("Getting first name ", bean.getValue("firstName"), bean
      .get("firstName"));
    assertEquals("Getting address", bean.getValue("address"), bean.getAddress());

    AddressBean addressBean = (AddressBean) bean.getValue("address");

    // The dotted path is expected to go through the address property into the nested AddressBean's
    // city, San Mateo after init.
    assertEquals("Getting address.city ", bean.getValue("address.city"),
      addressBean.getCity());
    assertEquals("Getting wt", bean.getValue("wt"), bean.get("wt"));
    // [Ljava.lang.Float; is the JVM name of Float[], so the stored array must come back as an
    // array.
    assertEquals("Getting wts", bean.getValue("wts").getClass().getName(),
      "[Ljava.lang.Float;");

  }

  public void testBeanSettors()
  {

    String firstName = "Jim";
    String city = "New York";
    String no = "1234";

    SampleBean bean = new SampleBean(this);
    bean.init(null);
    bean.setValue("firstName", "Jim");
    assertEquals("Getting first name ", firstName, bean.get("firstName"));
    AddressBean addressBean = (AddressBean) bean.getValue("address");
    bean.setValue("address.city", city);
    assertEquals("Getting address.city ", city, addressBean.getCity());

    ArrayList list = new ArrayList();
    list.add("123.0");
    list.add("456.0");
    Float[] amc =
    {
      new Float(123.0), new Float(456.0)
    };
    // The string 435 is expected back unchanged from the map, although wt is declared as Float.
    bean.setValue("wt", "435");
    assertEquals("Verifiying set wt", bean.get("wt"), "435");
    bean.setValue("wts", list);
    ArrayList result = (ArrayList) bean.get("wts");

    // i never changes, so each pass removes the first element until result is empty; list is then
    // expected empty, which holds only if setValue stored that same list instance.
    int i = 0;
    while (i < result.size())
    {
      result.remove(i);
    }
    assertTrue("Verifying set wts", list.isEmpty());

  }

  public void testPropertyInfos()
  {
    String[] properties =
    {
      "address", "email", "favorite", "preferences"
    };
    // These four come from SampleBean's getter and setter pairs; the dynamic attributes are not
    // checked here.
    Class[] classes =
    {
      addressBeanClass == null ? (addressBeanClass =
        classForName("com.quaretec.shr.ui.model.UIBeanTest$AddressBean"))
        : addressBeanClass,
      String.class,
      String.class,
      ArrayList.class
    };
    propertyInfosForClass(sampleBeanClass == null ? (sampleBeanClass =
      classForName("com.quaretec.shr.ui.model.UIBeanTest$SampleBean"))
      : sampleBeanClass, properties, classes);

  }

  /**
   * Each property the factory reports is matched by name against the expected list and must have
   * the matching class. Reported properties not in the list are ignored. Afterwards every expected
   * name must have been seen.
   */
  private void propertyInfosForClass(Class beanClass, String[] properties, Class[] classes)
  {
    PropertyInfo[] propertyInfos = BeanFactory.getInstance().getProperties(
      beanClass);

    assertNotNull(propertyInfos);

    boolean[] foundYet = new boolean[properties.length];

    for (int i = 0; i < properties.length; i++)
    {
      foundYet[i] = false;
    }

    boolean found = false;
    PropertyInfo propertyInfo;

    for (int i = 0; i < propertyInfos.length; i++)
    {
      propertyInfo = propertyInfos[i];
      System.out.println("Checking property " + propertyInfo.getName());

      for (int j = 0; j < properties.length; j++)
      {
        if (propertyInfo.getName().equals(properties[j]))
        {
          assertTrue(propertyInfo.getPropertyClass().equals(classes[j]));
          found = true;
          foundYet[j] = true;
          break;
        }
      }
    }

    for (int i = 0; i < foundYet.length; i++)
    {
      assertTrue("Checking property " + properties[i], foundYet[i]);
    }
  }

  public static class SampleBean extends UIBean
  {
    private HashMap attributes;
    private String firstName;
    private String lastName;
    private String email;
    private AddressBean address;
    private ArrayList preferences;
    private String favorite;
    
    // reference to the enclosing test
    private final UIBeanTest outer;
    
    public SampleBean(UIBeanTest outer)
    {
      this.outer = outer;
      attributes = null;
      firstName = null;
      lastName = null;
      email = null;
      address = null;
      preferences = null;
      favorite = null;
    }

    /**
     * Fills the fields and the attribute map; the constructor leaves the map null, so get and set
     * throw a NullPointerException before this runs.
     */
    public void init(Object[] params)
    {
      firstName = "Jordan";
      lastName = "Tester";
      email = "jtester@mail.example";
      preferences = new ArrayList();
      address = new AddressBean(outer);
      address.init(null);
      preferences.add("Phone");
      preferences.add("Email");
      preferences.add("SMail");
      favorite = "Email";
      
      attributes = new HashMap();
      attributes.put("firstName", "Jordan");
      attributes.put("lastName", "Tester");
      attributes.put("wt", new Float(140.0f));

      Float[] bac =
      {
        new Float(1.0f), new Float(3.0f)
      };
      attributes.put("wt", new Float(140.0f));
      attributes.put("wts", bac);
    }

    public void setAddress(AddressBean address)
    {
      this.address = address;
    }

    public AddressBean getAddress()
    {
      return address;
    }

    public void setEmail(String email)
    {
      this.email = email;
    }

    public String getEmail()
    {
      return email;
    }

    public ArrayList getPreferences()
    {
      return preferences;
    }

    public void setPreferences(ArrayList preferences)
    {
      this.preferences = preferences;
    }

    public String getFavorite()
    {
      return favorite;
    }

    public void setFavorite(String favorite)
    {
      this.favorite = favorite;
    }


    public void set(String attr, Object val) 
    {
        attributes.put(attr, val);
    }


    public Object get(String attr) 
    {
        return attributes.get(attr);
    }


    /**
     * Declares the four map-backed attributes with their types, all readable and writeable; a new
     * array is built on each call.
     */
    public PropertyInfo[] getDynamicPropertyInfos()
    {
      PropertyInfo[] infos = new PropertyInfo[4];
      infos[0] = new PropertyInfo("firstName", String.class);
      infos[0].setIsReadable(true);
      infos[0].setIsWriteable(true);
      infos[1] = new PropertyInfo("lastName", String.class);
      infos[1].setIsReadable(true);
      infos[1].setIsWriteable(true);
      infos[2] = new PropertyInfo("wt", Float.class);
      infos[2].setIsReadable(true);
      infos[2].setIsWriteable(true);
      infos[3] = new PropertyInfo("wts", Float[].class);
      infos[3].setIsReadable(true);
      infos[3].setIsWriteable(true);
      return infos;
    }

  }

  public static class AddressBean extends UIBean
  {
    private String city;
    private int zip;

    // reference to the enclosing test
    private final UIBeanTest outer;
    
    public AddressBean(UIBeanTest outer)
      {
        this.outer = outer;
        
        city = null;
        zip = 0;
      }

    public void init(Object[] params)
    {
      city = "San Mateo";
      zip = 94402;
    }

    public void setCity(String city)
    {
      this.city = city;
    }

    public String getCity()
    {
      return city;
    }

    /**
     * zip is kept as an int and shown as text, so 94402 becomes "94402"; setZip throws
     * NumberFormatException for non-numeric input.
     */
    public String getZip()
    {
      return Integer.toString(zip);
    }

    public void setZip(String zip)
    {
      this.zip = Integer.parseInt(zip);
    }
  }

  /**
   * Collects every public test method of this class into a suite.
   */
  public static Test suite()
  {
    return new TestSuite(UIBeanTest.class);
  }
  static Class sampleBeanClass;
  static Class addressBeanClass;

  /**
   * Wraps the checked ClassNotFoundException in an unchecked error so the lookup can sit inside
   * the expressions above.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
