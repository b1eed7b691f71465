/*
 * Converts a RuntimeMenu tree to XML text and back, so a menu's runtime state can be kept as a
 * string and rebuilt later. Each menu or item becomes an element of scalar child elements, and
 * menus add an allElements container holding their children in iteration order, which the reader
 * walks recursively. Override maps go through PropertyMapSerializer with the controller state,
 * then Java serialization and Base64. Focus beans are stored as reference strings that are
 * resolved again on read through the state's default unit of work, and metadata-backed nodes are
 * looked up by ID in Metadata.
 */
package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.MenuItem;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.serialization.SerializationUtil;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RuntimeMenuSerializer {
  /**
   * Supplies the context for property map conversion and the unit of work that resolves focus
   * references on read.
   */
  private EpnyControllerState state;
  private PropertyMapSerializer pms = new PropertyMapSerializer();

  public RuntimeMenuSerializer(EpnyControllerState state) {
    this.state = state;
  }

  /**
   * Returns null when building or printing the document throws; the stack trace is printed and
   * nothing is rethrown.
   */
  public String serializeMenu(RuntimeMenu menu) {
    try {
      Document doc = XMLUtil.createDocument();
      Element elem = serializeMenu(menu, doc);
      return XMLUtil.toString(elem);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public Element serializeMenu(RuntimeMenu menu, Document doc) {
    if (menu == null) {
      return null;
    }
    // A null ID or name is written as an empty string rather than null.
    String id = nvl(menu.getID(), "");
    String name = nvl(menu.getName(), "");
    String hasMetadata = String.valueOf(menu.hasMetadata());
    String ignoreBioReference = String.valueOf(menu.getIgnoreBioReference());
    String bioRefType = null;
    String focus = null;
    String overrideProperties = null;
    String overrideLabels = null;
    try {
      // Only BioBean and BioCollectionBean foci are recorded, as a type tag plus a reference
      // string; any other DataBean leaves both null, and an exception here is only printed.
      DataBean db = menu.getFocus();
      if (db != null) {
        if (db.isBio()) {
          bioRefType = "BioBean";
          focus = ((BioBean) db).getBioRef().getBioRefString();
        }
        else if (db.isBioCollection()) {
          bioRefType = "BioCollectionBean";
          focus = ((BioCollectionBean) db).getBioCollectionRef().getBioCollectionRefString();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    Map overridePropertiesMap = menu._overrideProperties;
    // Empty or absent maps pass null instead of an encoded string.
    if (overridePropertiesMap != null && overridePropertiesMap.size() > 0) {
      overrideProperties = serializeMap(overridePropertiesMap);
    }
    Map overrideLabelsMap = menu._overrideLabels;
    if (overrideLabelsMap != null && overrideLabelsMap.size() > 0) {
      overrideLabels = serializeMap(overrideLabelsMap);
    }
    // put everything into an element
    Element elem = doc.createElement("menu");
    XMLUtil.addTextElementToNode("id", id, elem);
    XMLUtil.addTextElementToNode("name", name, elem);
    XMLUtil.addTextElementToNode("hasMetadata", hasMetadata, elem);
    XMLUtil.addTextElementToNode("ignoreBioReference", ignoreBioReference, elem);
    XMLUtil.addTextElementToNode("bioRefType", bioRefType, elem);
    XMLUtil.addTextElementToNode("focus", focus, elem);
    XMLUtil.addTextElementToNode("overrideProperties", overrideProperties, elem);
    XMLUtil.addTextElementToNode("overrideLabels", overrideLabels, elem);
    // Children are written in menu iteration order. A type of "menu" recurses, and any other
    // element is cast to RuntimeMenuItem, so a third element type would throw ClassCastException.
    Element allElements = XMLUtil.createElement(elem, "allElements");
    Iterator it = menu.getElements();
    while (it.hasNext()) {
      RuntimeMenuElement me = (RuntimeMenuElement) it.next();
      if (me.getType().equals("menu")) {
        Element subElem = serializeMenu((RuntimeMenu) me, doc);
        allElements.appendChild(subElem);
      }
      else {
        Element subElem = serializeMenuItem((RuntimeMenuItem) me, doc);
        allElements.appendChild(subElem);
      }
    }
    return elem;
  }

  /**
   * Writes the same fields as a menu plus isSeparator, with no allElements container.
   */
  public Element serializeMenuItem(RuntimeMenuItem menuItem, Document doc) {
    String id = nvl(menuItem.getID(), "");
    String name = nvl(menuItem.getName(), "");
    String hasMetadata = String.valueOf(menuItem.hasMetadata());
    String ignoreBioReference = String.valueOf(menuItem.getIgnoreBioReference());
    String bioRefType = null;
    String focus = null;
    String overrideProperties = null;
    String overrideLabels = null;
    // Unlike menus, items also record the separator flag, which comes from metadata when the item
    // has it.
    String isSeparator = String.valueOf(menuItem.isSeparator());
    try {
      DataBean db = menuItem.getFocus();
      if (db != null) {
        if (db.isBio()) {
          bioRefType = "BioBean";
          focus = ((BioBean) db).getBioRef().getBioRefString();
        }
        else if (db.isBioCollection()) {
          bioRefType = "BioCollectionBean";
          focus = ((BioCollectionBean) db).getBioCollectionRef().getBioCollectionRefString();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    Map overridePropertiesMap = menuItem._overrideProperties;
    if (overridePropertiesMap != null && overridePropertiesMap.size() > 0) {
      overrideProperties = serializeMap(overridePropertiesMap);
    }
    Map overrideLabelsMap = menuItem._overrideLabels;
    if (overrideLabelsMap != null && overrideLabelsMap.size() > 0) {
      overrideLabels = serializeMap(overrideLabelsMap);
    }
    // put everything into an element
    Element elem = doc.createElement("menuItem");
    XMLUtil.addTextElementToNode("id", id, elem);
    XMLUtil.addTextElementToNode("name", name, elem);
    XMLUtil.addTextElementToNode("hasMetadata", hasMetadata, elem);
    XMLUtil.addTextElementToNode("ignoreBioReference", ignoreBioReference, elem);
    XMLUtil.addTextElementToNode("bioRefType", bioRefType, elem);
    XMLUtil.addTextElementToNode("focus", focus, elem);
    XMLUtil.addTextElementToNode("overrideProperties", overrideProperties, elem);
    XMLUtil.addTextElementToNode("overrideLabels", overrideLabels, elem);
    XMLUtil.addTextElementToNode("isSeparator", isSeparator, elem);
    return elem;
  }

  /**
   * Expects text produced by serializeMenu(RuntimeMenu); on any parse or rebuild exception it
   * prints the trace and returns null.
   */
  public RuntimeMenu deserializeMenu(String xml, RuntimeFormWidgetInterface rfwi) {
    try {
      Document doc = XMLUtil.createDocumentFromString(xml);
      Element element = doc.getDocumentElement();
      return deserializeMenu(element, rfwi);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private RuntimeMenu deserializeMenu(Element element, RuntimeFormWidgetInterface rfwi) {
    RuntimeMenu runtimeMenu = null;
    String id = XMLUtil.getValue("id", element);
    String name = XMLUtil.getValue("name", element);
    String hasMetadata = XMLUtil.getValue("hasMetadata", element);
    String ignoreBioReference = XMLUtil.getValue("ignoreBioReference", element);
    String bioRefType = XMLUtil.getValue("bioRefType", element);
    String focus = XMLUtil.getValue("focus", element);
    String overrideProperties = XMLUtil.getValue("overrideProperties", element);
    String overrideLabels = XMLUtil.getValue("overrideLabels", element);
    // hasMetadata is matched case-insensitively, so "true" and "TRUE" both select the metadata
    // path.
    if ("true".equalsIgnoreCase(hasMetadata)) {
      Metadata metadata = Metadata.getInstance();
      Menu menu = metadata.lookupMenu(id);
      runtimeMenu = new RuntimeMenu(menu, rfwi);
      // The metadata menu arrives with its defined children. They are cleared so the tree is
      // rebuilt only from allElements and children are not added twice.
      runtimeMenu.getAllMenuElements().clear();
    }
    else {
      // Without metadata, the stored ID string is parsed back into a GUID and set as the dynamic
      // ID.
      runtimeMenu = new RuntimeMenu(name);
      runtimeMenu.setDynamicID(new GUID(id));
    }
    try {
      // An unknown or null type tag sets the focus to null. A lookup failure is printed and leaves
      // the focus as the constructor set it.
      DataBean db = null;
      if ("BioBean".equals(bioRefType)) {
        db = state.getDefaultUnitOfWork().getBioBean(BioRef.createBioRefFromString(focus));
      }
      else if ("BioCollectionBean".equals(bioRefType)) {
        db = state.getDefaultUnitOfWork().getBioCollection(BioCollectionRef.createBioCollectionRefFromString(focus));
      }
      runtimeMenu.setFocus(db);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    if ("true".equalsIgnoreCase(ignoreBioReference)) {
      runtimeMenu.setIgnoreBioReference();
    }
    // Decoded overrides are re-applied through setProperty and setLabel; a null source string
    // yields no entries.
    Map overridePropertiesMap = deserializeMap(overrideProperties);
    for (Iterator iteratorProperties = overridePropertiesMap.keySet().iterator(); iteratorProperties.hasNext();) {
      String propertyName = (String) iteratorProperties.next();
      Object propertyValue = overridePropertiesMap.get(propertyName);
      runtimeMenu.setProperty(propertyName, propertyValue);
    }
    Map overrideLabelsMap = deserializeMap(overrideLabels);
    for (Iterator iteratorLabels = overrideLabelsMap.keySet().iterator(); iteratorLabels.hasNext();) {
      String labelName = (String) iteratorLabels.next();
      String labelValue = (String) overrideLabelsMap.get(labelName);
      runtimeMenu.setLabel(labelName, labelValue);
    }
    Element allElements = XMLUtil.getElement("allElements", element);
    NodeList childNodes = allElements.getChildNodes();
    // Only element nodes are read, so whitespace text between children is skipped. An element
    // named "menu" recurses, and anything else is read as a menu item.
    for (int k=0; k<childNodes.getLength(); k++) {
      Node childNode = childNodes.item(k);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        Element childElem = (Element) childNode;
        if ("menu".equals(childElem.getNodeName())) {
          RuntimeMenu runtimeSubMenu = deserializeMenu(childElem, rfwi);
          runtimeMenu.addElement(runtimeSubMenu);
        }
        else {
          RuntimeMenuItem runtimeMenuItem = deserializeMenuItem(childElem, rfwi);
          runtimeMenu.addElement(runtimeMenuItem);
        }
      }
    }
    return runtimeMenu;
  }

  private RuntimeMenuItem deserializeMenuItem(Element element, RuntimeFormWidgetInterface rfwi) {
    RuntimeMenuItem runtimeMenuItem = null;
    String id = XMLUtil.getValue("id", element);
    String name = XMLUtil.getValue("name", element);
    String hasMetadata = XMLUtil.getValue("hasMetadata", element);
    String ignoreBioReference = XMLUtil.getValue("ignoreBioReference", element);
    String bioRefType = XMLUtil.getValue("bioRefType", element);
    String focus = XMLUtil.getValue("focus", element);
    String overrideProperties = XMLUtil.getValue("overrideProperties", element);
    String overrideLabels = XMLUtil.getValue("overrideLabels", element);
    String isSeparator = XMLUtil.getValue("isSeparator", element);
    // Metadata items are rebuilt from their looked-up MenuItem, so the stored isSeparator value is
    // used only on the name-based path.
    if ("true".equalsIgnoreCase(hasMetadata)) {
      Metadata metadata = Metadata.getInstance();
      MenuItem menuItem = metadata.lookupMenuItem(id);
      runtimeMenuItem = new RuntimeMenuItem(menuItem, rfwi);
    }
    else {
      runtimeMenuItem = new RuntimeMenuItem(name, ("true".equalsIgnoreCase(isSeparator)));
      runtimeMenuItem.setDynamicID(new GUID(id));
    }
    try {
      DataBean db = null;
      if ("BioBean".equals(bioRefType)) {
        db = state.getDefaultUnitOfWork().getBioBean(BioRef.createBioRefFromString(focus));
      }
      else if ("BioCollectionBean".equals(bioRefType)) {
        db = state.getDefaultUnitOfWork().getBioCollection(BioCollectionRef.createBioCollectionRefFromString(focus));
      }
      runtimeMenuItem.setFocus(db);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    if ("true".equalsIgnoreCase(ignoreBioReference)) {
      runtimeMenuItem.setIgnoreBioReference();
    }
    Map overridePropertiesMap = deserializeMap(overrideProperties);
    for (Iterator iteratorProperties = overridePropertiesMap.keySet().iterator(); iteratorProperties.hasNext();) {
      String propertyName = (String) iteratorProperties.next();
      Object propertyValue = overridePropertiesMap.get(propertyName);
      runtimeMenuItem.setProperty(propertyName, propertyValue);
    }
    Map overrideLabelsMap = deserializeMap(overrideLabels);
    for (Iterator iteratorLabels = overrideLabelsMap.keySet().iterator(); iteratorLabels.hasNext();) {
      String labelName = (String) iteratorLabels.next();
      String labelValue = (String) overrideLabelsMap.get(labelName);
      runtimeMenuItem.setLabel(labelName, labelValue);
    }
    return runtimeMenuItem;
  }

  /**
   * The map goes through PropertyMapSerializer with the state, then Java serialization, then
   * Base64 to text in the platform default charset. deserializeMap must undo these steps in
   * reverse order.
   */
  private String serializeMap(Map srcMap) {
    Map pmsMap = pms.serializeProperties(state, srcMap);
    byte[] encoded = Base64.encode(SerializationUtil.serialize(pmsMap));
    String result = new String(encoded);
    return result;
  }

  private Map deserializeMap(String src) {
    // Returns an empty map for null input. On a decoding failure the trace is printed and the map
    // last assigned is returned.
    Map map = new HashMap();
    if (src == null) {
      return map;
    }
    try {
      byte[] bytes = Base64.decode(src.getBytes());
      map = (Map) SerializationUtil.deserialize(bytes);
      map = pms.deserializeProperties(state, map);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return map;
  }

  private String nvl(Object obj) {
    return nvl(obj, null);
  }

  /**
   * Returns def for null and toString() otherwise; e.g. a null name with def "" gives "".
   */
  private String nvl(Object obj, String def) {
    if (obj == null) {
      return def;
    } 
    return obj.toString();
  }
}
