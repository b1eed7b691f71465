/*
 * Holds a service's configuration in two string-keyed maps, one for plain properties and one for
 * nested configurations, plus one set of names marked multi-valued. The set methods store one
 * value under a name and replace any earlier value. The add methods mark the name multi-valued and
 * append to a LinkedList kept under it. The readers reshape those lists: getProperty returns a
 * typed array, getNestedConfig pairs each nested config with the property value at the same index,
 * and getNestedConfigs returns an array in all cases.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpnyServiceConfigImpl implements EpnyServiceConfig {
  /**
   * Maps each property name to its value, or to a LinkedList of values once addProperty has been
   * used for that name.
   */
  private final Map _props = new HashMap();
  /**
   * Maps each nested-config name to one config, or to a LinkedList of configs once addSubConfig
   * has been used for that name.
   */
  private final Map _subConfig = new HashMap();
  /**
   * One set serves both maps, so a name marked by addProperty or addSubConfig changes how both
   * getProperty and getNestedConfig read it.
   */
  private final Set _multiValued  = new HashSet();
  
  public EpnyServiceConfigImpl() {
  }
  
  /**
   * Prints properties, then nested configs recursively with one more tab per level, then the
   * multi-valued names; every non-list nested entry is expected to be an EpnyServiceConfigImpl.
   */
  public void print(String indent) {
    System.out.println(indent + "Props");
    for (Iterator it = _props.keySet().iterator(); it.hasNext();) {
      String key = (String)it.next();
      Object val  = _props.get(key);
      System.out.println(indent + "  " + key + "=" + val);
    }
    
    System.out.println(indent + "Subs");
    for (Iterator it = _subConfig.keySet().iterator(); it.hasNext();) {
      String key = (String)it.next();
      Object val = _subConfig.get(key);

      System.out.println(indent + key + "=");
      if (val instanceof List) {
        List l = (List)val;
        for (Iterator itl = l.iterator(); itl.hasNext();) {
          Object valNext = itl.next();
          if (valNext instanceof EpnyServiceConfigImpl) {
            ((EpnyServiceConfigImpl)valNext).print(indent + "\t");
          } else {
            System.out.println(indent + "\t" + valNext);
          }
        }
      } else {
        EpnyServiceConfigImpl epie = (EpnyServiceConfigImpl)val;
        epie.print(indent + "\t");
      }
    }
    
    System.out.println(indent + "MV Keys:\n\t" + indent + Algorithms.join((String[])_multiValued.toArray(new String[_multiValued.size()]), ",\n" + indent + "\t  "));
  }

  /**
   * Absent names give null, and single values come back as stored. For a multi-valued name the
   * list becomes an array whose component type is the runtime class of its first element, e.g. two
   * Integers give an Integer[] of length 2.
   */
  public Object getProperty(String s) {
    Object o = _props.get(s);
    if ((o != null) && _multiValued.contains(s)) {
      // make an array
      List l = (List)o;
      
      // With no first element there is no class to type the array, so an empty list yields null
      // instead of an empty array.
      if (l.isEmpty()) {
        return null;
      }
      
      return l.toArray((Object[])Array.newInstance(l.get(0).getClass(), l.size()));
    } else {
      return o;
    }
  }
  
  /**
   * For a multi-valued name, builds a map whose i-th key is the i-th property added under the same
   * name and whose value is the i-th config. For example, properties [a, b] and configs [c1, c2]
   * give {a=c1, b=c2}. So addProperty and addSubConfig must be called under that name in matching
   * order, at least as often; duplicate keys keep the later config.
   */
  public Object getNestedConfig(String s) {
    Object o = _subConfig.get(s);
    if ((o != null) && _multiValued.contains(s)) {
      // make a map
      List l = (List)o;
      if (l.isEmpty()) {
        return null;
      }
      
      List keys = (List)_props.get(s);
      int len = l.size();
      
      // A capacity of about twice the entry count keeps the default 0.75 load factor from forcing
      // a rehash while the map is filled.
      Map tmp = new HashMap((len << 1)+1);
      for (int i = 0; i < len; i++) {
        tmp.put(keys.get(i), l.get(i)); 
      }
      return tmp;
    } else {
      return o;
    }
  }
  
  /**
   * Ignores the multi-valued set: a single config becomes a one-element array, a list becomes an
   * array in list order, and an absent name gives null.
   */
  public EpnyServiceConfig[] getNestedConfigs(String s) {
    Object o = _subConfig.get(s);
    if (o == null) {
      return null;
    }
    
    if (o instanceof List) {
      List l = (List)o;
      return (EpnyServiceConfig[])l.toArray(new EpnyServiceConfig[l.size()]);
    } else if (o instanceof EpnyServiceConfig) {
      EpnyServiceConfig[] result = new EpnyServiceConfig[1];
      result[0] = (EpnyServiceConfig)o;
      return result;
    } else {
      Assert.assertCondition(false,  "Unknown type " + o.getClass().getName());
      return null;
    }
  }

  /**
   * Asserts a value exists, then unboxes. A non-Integer value, including the array returned for a
   * multi-valued name, throws ClassCastException.
   */
  public int getIntProperty(String s) throws ClassCastException {
    Object o = this.getProperty(s);
    Assert.assertCondition((o != null), "No value for int property " + (s));
    return ((Integer)o).intValue();
  }

  /**
   * There is no presence check, so an absent name returns null.
   */
  public String getStringProperty(String s) throws ClassCastException {
    return (String)this.getProperty(s);
  }

  public boolean getBooleanProperty(String s) throws ClassCastException {
    Object o = this.getProperty(s);
    Assert.assertCondition((o != null), "No value for boolean property " + (s));
    
    return ((Boolean)o).booleanValue();
  }
  
  public void setProperty(String name, Object val) {
    _props.put(name, val);
  }
  
  public void addProperty(String name, Object val) {
    _multiValued.add(name);
    
    List l = (List)_props.get(name);
    if (l == null) {
      l = new LinkedList();
      _props.put(name, l);
    }
    
    l.add(val);
  }
  
  public void setSubConfig(String name, EpnyServiceConfig val) {
    _subConfig.put(name,val);
  }
  
  public void addSubConfig(String name, EpnyServiceConfig val) {
    _multiValued.add(name);
    
    List l = (List)_subConfig.get(name);
    if (l == null) {
      l = new LinkedList();
      _subConfig.put(name,l);
    }
    
    l.add(val);
  }

  /**
   * Returns the internal map itself, lists included, so changes made by callers alter this config.
   */
  public Map getProperties() {
    return _props;
  }
}
