/*
 * Models an EBM object as a type, a primary-key name and value, and an ordered list of
 * EBMAttribute entries. Two objects are equal when type, key name and key value all match.
 * compareAttributeList and compareNonPKAttributesList check attribute content in both directions
 * through EBMAttribute.equals. toString writes the object as an XML element followed by its
 * attribute lines, and getDeleteString writes a matching delete element.
 */
package com.quaretec.shr.qa.metadata.initialization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/* Model for all xml objects from the ebm files
 *
 */
public class EBMObject {

  private String type;
  private String primaryKey;
  private String primaryKeyValue;

  /**
   * Starts empty; setAttributeList replaces the list object itself, so later addAttribute calls
   * write into the list the caller passed.
   */
  private List attributeList = new ArrayList();


  public List getAttributeList() {
    return attributeList;
  }

  public List getNonPKAttributesList () {

    // Builds a new list, in the original order, of the attributes whose name differs from
    // primaryKey.
    ArrayList list = new ArrayList();
    Iterator iter = attributeList.iterator();
    while (iter.hasNext()) {
      EBMAttribute obj = (EBMAttribute) iter.next();
      if (!(obj.getName().equals(this.primaryKey))) {
        list.add(obj);
      }
    }

    return list;
  }

  public void setAttributeList(List attributeList) {
    this.attributeList = attributeList;
  }
  public String getPrimaryKey() {
    return primaryKey;
  }
  public void setPrimaryKey(String primaryKey) {
    this.primaryKey = primaryKey;
  }
  public String getPrimaryKeyValue() {
    return primaryKeyValue;
  }
  public void setPrimaryKeyValue(String primaryKeyValue) {
    this.primaryKeyValue = primaryKeyValue;
  }
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }

  public void addAttribute (EBMAttribute attribute) {
    attributeList.add(attribute);
  }

  // compare values by checking type, pk, and pk value
  public boolean equals(Object obj) {
    if (obj instanceof EBMObject) {
      EBMObject compObj = (EBMObject) obj;
      // Compares through the other object's getters, so its type, key name and key value must be
      // non-null.
      if ( (compObj.getType().equals(this.type))
           && (compObj.getPrimaryKey().equals(this.primaryKey))
           && (compObj.getPrimaryKeyValue().equals(this.primaryKeyValue))) {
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

  //compare all attributes
  public boolean compareAttributeList (EBMObject obj2) {

    List attList1 = this.attributeList;
    List attList2 = obj2.getAttributeList();

    // make sure both lists are non-empty
    if ( (attList1.size() > 0) && (attList2.size() > 0)
        && (attList1.size() == attList1.size())) {

      // Every attribute here must appear in the other list by name and value unless skipAttribute
      // exempts it, and then the same check runs the other way. If either list is empty, the
      // result is false. Duplicates are not counted, so [a,a,b] matches [a,b].
      Iterator iter1 = attList1.iterator();
      while (iter1.hasNext()) {
        EBMAttribute iterNext = (EBMAttribute) iter1.next();
        if ( (attList2.contains(iterNext)) || (skipAttribute(iterNext))) {
          // ok!!!!
        }
        else {
          return false;
        }
      }

      Iterator iter2 = attList2.iterator();
      while (iter2.hasNext()) {
        EBMAttribute iterNext = (EBMAttribute) iter2.next();
        if ( (attList1.contains(iterNext)) || (skipAttribute(iterNext))) {
          // ok
        }
        else {
          return false;
        }
      }

    }
    else {
      return false;
    }

    // everything matched
    return true;
  }

  private boolean skipAttribute (EBMAttribute ebmAttrib) {

    // True for app_module_id, web_page_resource_id and crystal_wcs_id, which compareAttributeList
    // ignores, so objects that differ only in these still match.
    boolean retVal = false;

    // if the name is app_module_id
    if (0 == ebmAttrib.getName().compareTo("app_module_id")) {
      retVal = true;
    }

    // if the name is web_page_resource_id
    if (0 == ebmAttrib.getName().compareTo("web_page_resource_id")) {
      retVal = true;
    }

    // if the name is crystal_wcs_id
    if (0 == ebmAttrib.getName().compareTo("crystal_wcs_id")) {
      retVal = true;
    }

    // default
    return retVal;
  }

  // compare all attributes except the pk
  public boolean compareNonPKAttributesList (EBMObject obj2) {

    // Uses the same two-way containment as compareAttributeList, but over attributes other than
    // the primary key and with no skipped names; two objects whose only difference is the key
    // value therefore match.
    List attList1 = this.getNonPKAttributesList();
    List attList2 = obj2.getNonPKAttributesList();

    // make sure both lists are non-empty
    if ( (attList1.size() > 0) && (attList2.size() > 0)
        && (attList1.size() == attList1.size())) {

      Iterator iter1 = attList1.iterator();
      while (iter1.hasNext()) {
        if (!(attList2.contains(iter1.next()))) {
          return false;
        }
      }

      Iterator iter2 = attList2.iterator();
      while (iter2.hasNext()) {
        if (!(attList1.contains(iter2.next()))) {
          return false;
        }
      }

    }
    else {
      return false;
    }

    // everything matched
    return true;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // type and primaryKey are written unescaped, while primaryKeyValue and each attribute (through
    // EBMAttribute.toString) are XML-escaped.
    String separator = "\" ";
    // <object type="TRT" primary-key="trt_id" primary-key-value="TRT123" >
    sb.append("<object type=\"").append(type).append(separator).append(
        "primary-key=\"").append(primaryKey).append(separator).append(
        "primary-key-value=\"").append(StringEscapeUtils.escapeXml(
        primaryKeyValue)).append(separator).append(">\n");

    // loop through the attributes
    Iterator iter = attributeList.iterator();
    while (iter.hasNext()) {
      sb.append(iter.next().toString());
    }

    sb.append("</object>\n");
    return sb.toString();
  }

  /* Create a delete EBM statement for this object
   * <delete type="TRT" primary-key="trt_id" primary-key-value="TRT123" cd="0" />
   * */
  public String getDeleteString() {

    // Uses the same unescaped type and key name and the escaped key value as toString, and always
    // writes cd as "0".
    StringBuffer sb = new StringBuffer();
    String separator = "\" ";

    sb.append("<delete type=\"").append(type).append(separator).append(
        "primary-key=\"").append(primaryKey).append(separator).append(
        "primary-key-value=\"").append(StringEscapeUtils.escapeXml(
        primaryKeyValue))
        .append(separator).append("cd=\"0").append(separator)
        .append("/>\n");

    return sb.toString();
  }

}
