/*
 * Holds six optional string attributes that describe a form target, read either from a JDOM
 * element or from a W3C DOM attribute map. Both constructors look up the same attribute names and
 * leave any absent one null, so every getter can return null. No setter exists, so values are
 * fixed once built. isSpecialFormType and toString base their results on which of the bio class
 * name and the special form type are present.
 */
package com.quaretec.shr.qa.fist.proto.transl;

import org.jdom.Attribute;
import org.jdom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FormInfo {
  private String _bioClassName;
  private String _specialFormTypeName;
  private String _perspective;
  private String _formSlotId;
  private String _tabIdx;
  private String _widgetId;

  //constructors
  public FormInfo(Element e) {
    Attribute attr = null;

    // Each attribute is optional; a missing one leaves its field null rather than empty.
    if((attr = e.getAttribute("bioClassName")) != null)
      _bioClassName = attr.getValue();

    if((attr = e.getAttribute("specialFormType")) != null)
      _specialFormTypeName = attr.getValue();

    if((attr = e.getAttribute("perspective")) != null)
      _perspective = attr.getValue();

    if((attr = e.getAttribute("formSlotId")) != null)
      _formSlotId = attr.getValue();

    if((attr = e.getAttribute("tabIdx")) != null)
      _tabIdx = attr.getValue();

    if((attr = e.getAttribute("widgetId")) != null)
      _widgetId = attr.getValue();
  }

  /**
   * Reads the same six attribute names as the JDOM constructor, so equal attributes give an equal
   * object whichever DOM model supplied them.
   */
  public FormInfo(NamedNodeMap actionAttrs) {
    Node node = null;

    if((node = actionAttrs.getNamedItem("bioClassName")) != null)
      _bioClassName = node.getNodeValue();

    if((node = actionAttrs.getNamedItem("specialFormType")) != null)
      _specialFormTypeName = node.getNodeValue();

    if((node = actionAttrs.getNamedItem("perspective")) != null)
      _perspective = node.getNodeValue();

    if((node = actionAttrs.getNamedItem("formSlotId")) != null)
      _formSlotId = node.getNodeValue();

    if((node = actionAttrs.getNamedItem("tabIdx")) != null)
      _tabIdx = node.getNodeValue();

    if((node = actionAttrs.getNamedItem("widgetId")) != null)
      _widgetId = node.getNodeValue();
  }

  //getters
  public String getBioClassName() {
    return _bioClassName;
  }

  public String getSpecialFormTypeName() {
    return _specialFormTypeName;
  }

  public String getPerspective() {
    return _perspective;
  }

  public String getFormSlotId() {
    return _formSlotId;
  }

  public String getTabIdx() {
    return _tabIdx;
  }

  public String getWidgetId() {
    return _widgetId;
  }

  //convenience methods
  public boolean isSpecialFormType() {
    // True only when a special form type is given and no bio class name is; with both set, for
    // example, it returns false.
    return (_specialFormTypeName != null && _bioClassName == null);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("\n      ** FORM INFO:");

    // The bio class name takes precedence: when both are set only bioClassName is printed, and
    // when neither is set neither line appears.
    if(_bioClassName != null)
      sb.append("\n            bioClassName: " + _bioClassName);
    else if(_specialFormTypeName != null)
      sb.append("\n            specialFormType: " + _specialFormTypeName);

    // These fields are printed even when null, showing the text "null".
    sb.append("\n            perspective: " + _perspective);
    sb.append("\n            formSlotId: " + _formSlotId);
    sb.append("\n            tabIdx: " + _tabIdx);
    sb.append("\n            widgetId: " + _widgetId);
    sb.append("\n");

    return sb.toString();
  }
}
