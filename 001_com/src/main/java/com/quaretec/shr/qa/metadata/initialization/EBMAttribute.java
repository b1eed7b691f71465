/*
 * Holds one name/value attribute of an EBM object; equality compares both strings, and toString
 * writes the escaped pair as one tab-indented attribute line.
 */
package com.quaretec.shr.qa.metadata.initialization;

import org.apache.commons.lang.StringEscapeUtils;

/* Model for all xml attributes from the ebm files
 *
 */
public class EBMAttribute {

  private String name;
  private String value;

  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getValue() {
    return value;
  }
  public void setValue(String value) {
    this.value = value;
  }

  // compare values by checking name and value
  public boolean equals(Object obj) {
    if (obj instanceof EBMAttribute) {
      EBMAttribute passedAttribute = (EBMAttribute) obj;
      // Compares through the passed object's getters, so that object's name and value must be
      // non-null.
      if ( (passedAttribute.getName().equals(this.name))
          && (passedAttribute.getValue().equals(this.value))) {
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return false;
    }
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Both name and value are XML-escaped, so a value a<b is written as a&lt;b.
    String separator = "\" ";
    // <attribute name="delimiter" value="false" />
    sb.append("\t<attribute name=\"").append(StringEscapeUtils.escapeXml(name))
        .append(separator).append("value=\"").append(StringEscapeUtils.escapeXml(
        value)).append(separator)
        .append("/>\n");
    return sb.toString();
  }

}
