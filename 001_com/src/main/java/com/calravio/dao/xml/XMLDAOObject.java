package com.calravio.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.dao.DAOObject;
import com.calravio.dao.ExtensibleDataObject;
import com.calravio.dao.extensible.dto.ExtensionProperty;
import com.calravio.dao.extensible.dto.PropertyType;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Maps properties to attributes of one element. A null is written as a companion attribute
 * "<property>-isnull" set to "true", and every getter checks it first.
 */
public abstract class XMLDAOObject
    extends DAOObject {
  private static final Log log = LogFactory.getLog(XMLDAOObject.class);
  protected static final SimpleDateFormat _sdfDate = new SimpleDateFormat(
      "yyyy-MM-dd");
  protected static final SimpleDateFormat _sdfTime = new SimpleDateFormat(
      "HH:mm:ss");
  /**
   * Millisecond precision; values with finer fractions lose them on write.
   */
  protected static final SimpleDateFormat _sdfTimestamp = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss.SSS");

  public XMLDAOObject() {
  }

  public XMLDAOObject(String packageName, String className) {
    super(packageName, className);
  }

  /**
   * Get a BLOB value from an attribute in the document
   *
   * @param element Element
   * @param property String
   * @return byte[]
   */
  protected byte[] getBlob(Element element, String property) {
    // An empty attribute reads as null, so a zero-length array written by setBlobAttribute comes
    // back as null.
    if (
      "true".equals(element.getAttribute(property + "-isnull")) ||
      "".equals(element.getAttribute(property)))
      return null;

    StringTokenizer st = new StringTokenizer(element.getAttribute(property),
                                             ",");
    int tokens = st.countTokens();
    byte[] bytes = new byte[tokens];
    int i = 0;
    while (st.hasMoreTokens()) {
      // Each token must be a signed decimal byte in -128..127; anything else throws
      // NumberFormatException from here.
      bytes[i] = Byte.parseByte(st.nextToken());
      i++;
    }
    return (bytes);
  }

  /**
   * Get a BOOLEAN value from an attribute in the docment
   *
   * @param element Element
   * @param property String
   * @return Boolean
   */
  protected Boolean getBoolean(Element element, String property) {
    // Any value other than "true" in any letter case gives FALSE, including an absent attribute.
    if ("true".equals(element.getAttribute(property + "-isnull")))
      return null;
    return Boolean.valueOf(element.getAttribute(property));
  }

  /**
   * Get an CLOB value from an attribute in the document
   *
   * @param element Element
   * @param property String
   * @return String
   */
  protected String getClob(Element element, String property) {
    // Unlike getString, an empty value reads as null.
    if (
      "true".equals(element.getAttribute(property + "-isnull")) ||
      "".equals(element.getAttribute(property)))
      return null;
    return element.getAttribute(property);
  }

  /**
   * get a an attribute containing a date
   *
   * @param element Element
   * @param property String
   * @return Date
   */
  protected Date getDate(Element element, String property) {
    if ("true".equals(element.getAttribute(property + "-isnull")))
      return null;
    try {
      synchronized (_sdfDate) {
        return _sdfDate.parse(element.getAttribute(property));
      }
    } catch (ParseException ex) {
      log.warn("Error parsing date value \"" + element.getAttribute(property) +
               "\" for property " + property, ex);
      return null;
    }
  }

  /**
   * Get a DECIMAL value from an attribute in the document
   *
   * @param element Element
   * @param property String
   * @return BigDecimal
   */
  protected BigDecimal getDecimal(Element element, String property) {
    if ("true".equals(element.getAttribute(property + "-isnull")))
      return null;
    try {
      // An absent attribute arrives as an empty string, which fails to parse and is logged, then
      // null is returned; the other numeric and date getters work the same way.
      return new BigDecimal(element.getAttribute(property));
    } catch (NumberFormatException ex) {
      log.warn("Error parsing decimal value \"" + element.getAttribute(property) +
               "\" for property " + property, ex);
      return null;
    }
  }

  /**
   * Get a INTEGER value from an attribute in the document
   *
   * @param element Element
   * @param property String
   * @return Integer
   */
  protected Integer getInteger(Element element, String property) {
    if ("true".equals(element.getAttribute(property + "-isnull")))
      return null;
    try {
      return Integer.valueOf(element.getAttribute(property));
    } catch (NumberFormatException ex) {
      log.warn("Error parsing integer value \"" + element.getAttribute(property) +
               "\" for property " + property, ex);
      return null;
    }
  }

  /**
   * Get a LONG value from an attribute in the document
   *
   * @param element Element
   * @param property String
   * @return Long
   */
  protected Long getLong(Element element, String property) {
    if ("true".equals(element.getAttribute(property + "-isnull")))
      return null;
    try {
      return Long.valueOf(element.getAttribute(property));
    } catch (NumberFormatException ex) {
      log.warn("Error parsing long value \"" + element.getAttribute(property) +
               "\" for property " + property, ex);
      return null;
    }
  }

  /**
   * Get a STRING value from an attribute in the document
   *
   * @param element Element
   * @param property String
   * @return String
   */
  protected String getString(Element element, String property) {
    if ("true".equals(element.getAttribute(property + "-isnull")))
      return null;
    // An absent attribute reads as an empty string, not null.
    return element.getAttribute(property);
  }

  /**
   * get a an attribute containing a time
   *
   * @param element Element
   * @param property String
   * @return Date
   */
  protected Date getTime(Element element, String property) {
    if ("true".equals(element.getAttribute(property + "-isnull")))
      return null;
    try {
      synchronized (_sdfTime) {
        return _sdfTime.parse(element.getAttribute(property));
      }
    } catch (ParseException ex) {
      log.warn("Error parsing time value \"" + element.getAttribute(property) +
               "\" for property " + property, ex);
      return null;
    }
  }

  /**
   * get a an attribute containing a timestamp
   *
   * @param element Element
   * @param property String
   * @return Date
   */
  protected Date getTimestamp(Element element, String property) {
    if ("true".equals(element.getAttribute(property + "-isnull")))
      return null;
    try {
      synchronized (_sdfTimestamp) {
        return _sdfTimestamp.parse(element.getAttribute(property));
      }
    } catch (ParseException ex) {
      log.warn("Error parsing timestamp value \"" + element.getAttribute(property) +
               "\" for property " + property, ex);
      return null;
    }
  }

  /**
   * Set an attribute in the the doc for a column of various objects
   */
  protected void setAttribute(Element element, String property, Object value) {
    if (value == null) {
      element.setAttribute(property + "-isnull", "true");
    }
    else {
      // Stored as toString(); the numeric getters must be able to parse it back.
      element.removeAttribute(property + "-isnull");
      element.setAttribute(property, value.toString());
    }
  }

  /**
   * set a BLOB atribute to a column
   */
  protected void setBlobAttribute(Element element, String property, byte[] value) {
    if (value == null) {
      element.setAttribute(property + "-isnull", "true");
    }
    else {
      int count = value.length;
      int i;
      // Initial capacity only; the buffer grows if the text is longer.
      StringBuffer b = new StringBuffer(count * 4);
      i = 0;
      // Writes signed decimal values separated by commas, e.g. {1, -2, 127} becomes "1,-2,127",
      // which getBlob splits back.
      while (i < count) {
        b.append(value[i]);
        if (++i < count) {
          b.append(",");
        }
      }
      element.removeAttribute(property + "-isnull");
      element.setAttribute(property, b.toString());
    }
  }

  /**
   * Set a date attribute in the document
   */
  protected void setDateAttribute(Element element, String property, Date value) {
    if (value == null) {
      element.setAttribute(property + "-isnull", "true");
    }
    else {
      element.removeAttribute(property + "-isnull");
      synchronized (_sdfDate) {
        element.setAttribute(property, _sdfDate.format(value));
      }
    }
  }

  /**
   * Set a time attribute in the document
   */
  protected void setTimeAttribute(Element element, String property, Date value) {
    if (value == null) {
      element.setAttribute(property + "-isnull", "true");
    }
    else {
      element.removeAttribute(property + "-isnull");
      synchronized (_sdfTime) {
        element.setAttribute(property, _sdfTime.format(value));
      }
    }
  }

  /**
   * Set a timestamp attribute in the document
   */
  protected void setTimestampAttribute(Element element, String property,
                                       Date value) {
    if (value == null) {
      element.setAttribute(property + "-isnull", "true");
    }
    else {
      element.removeAttribute(property + "-isnull");
      synchronized (_sdfTimestamp) {
        element.setAttribute(property, _sdfTimestamp.format(value));
      }
    }
  }

  protected void getExtensions(Element element,
                               ExtensibleDataObject obj,
                               ExtensionProperty[] extensions) {
    // Property types not tested below are skipped and leave the object's property unchanged.
    for (int i = 0; i < extensions.length; i++) {
      ExtensionProperty extension = extensions[i];
      String name = extension.getName();
      PropertyType type = extension.getType();
      if (type == PropertyType.BLOB) {
        obj.setProperty(name, getBlob(element, name));
      }
      else if (type == PropertyType.CLOB) {
        obj.setProperty(name, getClob(element, name));
      }
      else if (type == PropertyType.DATE) {
        obj.setProperty(name, getDate(element, name));
      }
      else if (type == PropertyType.DECIMAL) {
        obj.setProperty(name, getDecimal(element, name));
      }
      else if (type == PropertyType.INTEGER) {
        obj.setProperty(name, getInteger(element, name));
      }
      else if (type == PropertyType.LONG) {
        obj.setProperty(name, getLong(element, name));
      }
      else if (type == PropertyType.STRING) {
        obj.setProperty(name, getString(element, name));
      }
      else if (type == PropertyType.TIME) {
        obj.setProperty(name, getTime(element, name));
      }
      else if (type == PropertyType.TIMESTAMP) {
        obj.setProperty(name, getTimestamp(element, name));
      }
    }
  }

  protected void setExtensions(Element element,
                               ExtensibleDataObject obj,
                               ExtensionProperty[] extensions) {
    for (int i = 0; i < extensions.length; i++) {
      ExtensionProperty extension = extensions[i];
      String name = extension.getName();
      PropertyType type = extension.getType();
      // The value must match the declared type: BLOB needs byte[], and DATE, TIME and TIMESTAMP
      // need Date, or the cast throws ClassCastException.
      Object value = obj.getProperty(name);
      if (type == PropertyType.BLOB) {
        setBlobAttribute(element, name, (byte[])value);
      }
      else if (type == PropertyType.CLOB) {
        setAttribute(element, name, value);
      }
      else if (type == PropertyType.DATE) {
        setDateAttribute(element, name, (Date) value);
      }
      else if (type == PropertyType.DECIMAL) {
        setAttribute(element, name, value);
      }
      else if (type == PropertyType.INTEGER) {
        setAttribute(element, name, value);
      }
      else if (type == PropertyType.LONG) {
        setAttribute(element, name, value);
      }
      else if (type == PropertyType.STRING) {
        setAttribute(element, name, value);
      }
      else if (type == PropertyType.TIME) {
        setTimeAttribute(element, name, (Date) value);
      }
      else if (type == PropertyType.TIMESTAMP) {
        setTimestampAttribute(element, name, (Date) value);
      }
    }
  }
}
