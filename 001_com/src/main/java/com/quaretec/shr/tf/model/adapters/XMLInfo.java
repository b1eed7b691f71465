package com.quaretec.shr.tf.model.adapters;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Info tree filled from XML. Attributes and text-only elements become values; other elements
 * become child Infos or fold into their parent, with "_macros" sections rewriting paths, roles,
 * names and values.
 */
public class XMLInfo extends Info {

  protected static Object _log = Reporter.getLog(XMLInfo.class);

  public static final String _ADD_TYPE = "_addType";
  public static final String _ATTR_ROLE = "_attrRole";
  public static final String _ATTR_VALUE = "_attrValue";
  public static final String _CONTENT = "_content";
  public static final String __DATA = "__data";
  public static final String _EXPAND_AS = "_expandAs";
  public static final String _FILE = "_file";
  public static final String _GLOBAL_MACROS = "_globalMacros";
  public static final String _MACROS = "_macros";
  public static final String _NA = "_n/a";
  public static final String _NAME = "_name";
  public static final String _SA = "_s/a";
  public static final String _SCOPE = "_scope";
  public static final String _VALUE = "_value";
  public static final String ANY_ = "ANY_";
  public static final String ROOT = "root";

  /**
   * An include name may hold "%_name%", replaced by the including element's "_name".
   */
  public static final String _FILE_NAME_MACRO = "%" + _NAME + "%";
  public static final String PATH_DELIMITER = "/";
  public static final String PARENT_FILE = ".." + PATH_DELIMITER;
  public static final String INSERT_MARKER = "?";
  public static final String XML = "xml";
  public static final String _ATTRIBUTE_DOMAIN = "_attributeDomain";
  public static final String BASE = "base";
  public static final String NAME = "name";
  public static final String VALUE = "value";
  public static final String XS_COLON = "xs:";
  public static final String XS_ENUMERATION = "xs:enumeration";
  public static final String XS_RESTRICTION = "xs:restriction";
  public static final String XS_SIMPLE_TYPE = "xs:simpleType";
  public static final String _DOMAIN_TYPE_PREFIX = "->_domainType.";

  /**
    * XML location in format: <source-file-name> <source-file-local-path>, e.g. "C:\SHR\release\temp\Information Model.xml root/_entity/_attribute"
    */
  private String _location;

  /**
   * Macros associated with the source XML data
   */
  private Info _macros;

  //If set, the Info objects filled from the XML file can have XOP annotation. If not set, the Info objects are limited to XOC annotation.
  private boolean _isXParent;

  /**
   * Macros globaly applied on the entire XML source
   */
  private static Info _globalMacros;
  /**
   * Allocates new empty XML Info object
   */
  public XMLInfo() {
  }

  /**
   * Allocates new XML Info object 
    * @param value - identifier
    * @param file - source XML file
    * @param location - offset within the XML file
    * @param status - processing status, e.g. Domain
    * @throws Exception 
    */
  public XMLInfo(String value, String file, String location, String status) throws Exception {
    super(value);
    if (file != null) {
      if (location != null) {
        // Location stays null unless both file and location are given.
        _location = new StringBuffer(file).append(' ').append(location).toString();
      }
    }
  }

  /**
   * Allocates new XML Info object 
    * @param element - XML element of the source file
    * @param info - target Info, if null - this
    * @param macros - target info macros (Info form of XML macros)
    * @param isNoReferences - if set the resulting Info must not contain link Info references
    * @param type - additional type
    * @param baseTemplate - macro to adapt a low level XML data for Info 
    * @param file - source XML file
    * @param location - offset within the XML file
    * @param status - processing status, e.g. Domain
    * @param isXOP - if set, the tree is converted to XOP format so that the structure always consists of Entity->Attribute->Value
    * @param isXParent - if set, this is a XOP attribute/value parent
    * @throws Exception 
    */
  public XMLInfo(Element element, Info info, Info macros, boolean isNoReferences, String type, String[] baseTemplate, String file, String location, String status, boolean isXOP, boolean isXParent) throws Exception {
    _isXParent = isXParent;
    _macros = macros;
    if (info == null) {
      info = this;
    }

    if (file != null) {
      if (location != null) {
        _location = new StringBuffer(file).append(' ').append(location).toString();
      }
    }

    // The type becomes a "_type" child value of this Info.
    if (type != null) {
      addLeafInfo(element, info, null, _ADD_TYPE, type, null, null, isNoReferences, null, file, location, status, isXOP);
    }
  }

  /**
   * Populate the Info from a XML file
    * @param file - file name
    * @throws Exception
    */
  public void load(String file) throws Exception {
    // A file that cannot be parsed gives a null root, leaving this Info empty.
    loadElement(getRootElement(file), this, null, false, null, file, ROOT, null, false);
  }

  /**
   * As load, but a file that cannot be read or parsed throws instead of leaving this Info empty.
    * @param file - file name
    * @throws Exception
    */
  public void loadOrThrow(String file) throws Exception {
    Element root = XMLUtil.createDocumentFromFile(file).getDocumentElement();
    Reporter.report("TF_LOG_XMLINFO", new StringBuffer().append("XML File = ").append(file).toString(), 0, _log);
    loadElement(root, this, null, false, null, file, ROOT, null, false);
  }

  /**
    * Extract values from the XML element to Info
    * @param element - XML element of the source file
    * @param info - target Info for the leaf values
    * @param parentReference - used to create an additional reference chain
    * @param isNoReferences - if set the resulting Info must not contain link Info references
    * @param baseTemplate - macro to adapt a low level XML data for Info 
    * @param file - source XML file
    * @param location - offset within the XML file
    * @param status - processing status, e.g. Domain
    * @param isXOP - if set, the tree is converted to XOP format so that the structure always consists of Entity->Attribute->Value
    * @throws Exception 
    */
  public void loadElement(Element element, Info info, StringBuffer parentReference, boolean isNoReferences, String[] baseTemplate, String file, String location, String status, boolean isXOP) throws Exception {
    // Also reached for an include whose file could not be read.
    if (element == null) {
      return;
    }
    if (!skipElementAttributes(element)) {
      // add attributes
      NamedNodeMap attrs = element.getAttributes();
      int n = attrs.getLength();
      for (int i = 0; i < n; ++i) {
        Attr attr = (Attr) attrs.item(i);
        // e.g. location "root/_entity" and attribute "kind" give "root/_entity/kind".
        StringBuffer buffer = new StringBuffer(location).append(PATH_DELIMITER).append(attr.getName());
        String childLocation = buffer.toString();
        // In XOP the attribute name also serves as its role.
        addLeafInfo(element, info, isXOP ? attr.getName() : null, attr.getName(), attr.getValue(), baseTemplate, parentReference, isNoReferences, null, file, childLocation, status, isXOP);
      }
    }
    
    // Elements directly under "__data" are XOP attribute/value parents.
    boolean isXParent = __DATA.equals(element.getNodeName());

    // add children
    NodeList nodeList = element.getChildNodes();
    int n = nodeList.getLength();
    // iElement counts element children only, giving 1-based indexes such as "root/_entity[2]". A
    // "_name" replaces the index, as in "root/_entity[Customer]".
    for (int i = 0, iElement = 0; i < n; ++i) {
      Node node = nodeList.item(i);
      if (node.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      ++iElement;
      StringBuffer buffer = new StringBuffer(location).append(PATH_DELIMITER).append(node.getNodeName());
      String name = getNamedValue((Element) node, _NAME);
      if (name != null) {
        buffer.append('[').append(name).append(']');
      } else if (n > 1) {
        buffer.append('[').append(Integer.toString(iElement)).append(']');
      }
      String childLocation = buffer.toString();
      String value = getValue((Element) node);
      // Elements without a value, or marked "_SKIP", take the branch path, which then drops the
      // skipped ones.
      if (value == null || "true".equals(getNamedValue((Element) node, "_SKIP"))) {
        addBranchInfo((Element) node, parentReference, isNoReferences, baseTemplate, file, childLocation, status, isXOP, isXParent);
      } else {
        // The parent element is passed so that its xs: prefix decides skipping; outside XOP the
        // child's "_role" supplies the role.
        addLeafInfo(element, info, isXOP ? null : getNamedValue((Element) node, "_role"), node.getNodeName(), value, baseTemplate, parentReference, isNoReferences, null, file, childLocation, status, isXOP);
      }
    }
  }

  /**
    * Add an Info value from the parsed XML value
    * @param element - Parent XML element of the leaf Info
    * @param info - Info receiving the references
    * @param role - role, if null - defined by the name
    * @param name - name of the attribute or element
    * @param value - value
    * @param baseTemplate - macro to adapt a low level XML data for Info 
    * @param file - source XML file
    * @param location - offset within the XML file
    * @param status - processing status, e.g. Domain
    * @param isXOP - if set, the tree is converted to XOP format so that the structure always consists of Entity->Attribute->Value
    * @param parentReference - used to create an additional reference chain
    * @param isNoReferences - if set the resulting Info must not contain link Info references
    * @param modificationLog - if set, used in the next Info add.  
    * @throws Exception 
    */
  protected final void addLeafInfo(Element element, Info info, String role, String name, String value, String[] baseTemplate, StringBuffer parentReference, boolean isNoReferences, InfoModificationLog modificationLog, String file, String location, String status, boolean isXOP) throws Exception {
    if (skipElementAttribute(element, name, isNoReferences, isXOP)) {
      return;
    }

    boolean isReference = true;
    Object[] ret = null;
    String path = null;
    String expandAs = null;
    // The extra type is stored as a plain "_type" value, never a reference and never passed
    // through compose.
    if (_ADD_TYPE.equals(name)) { // add derived type
      path = "_type";
      isReference = false;
    } else {
      path = name;
      if (!isNoReferences) {
        ret = compose(baseTemplate, path, null, role, value, _macros, isXOP);
        path = (String) ret[1];
        role = (String) ret[2];
        value = (String) ret[5];
        expandAs = (String) ret[6];
      }
    }
    // Operand order matters: ret[2] is read only when compose ran, because isNoReferences or the
    // "_addType" case stops evaluation first. A value becomes a reference only when compose
    // yielded no role.
    isReference = !isNoReferences && isReference && (ret[2] == null);
    Info added;
    if (isReference) {
      // Without a path the value is appended unnamed and relinked to its role.
      if (path == null && role != null) {
        added = info.appendReference(value, parentReference, null);
        added.resetLink(role);
      } else {
        added = info.addReference(path, value, parentReference, null);
      }
    } else {
      // Non-reference values keep their source file and location.
      XMLInfo xmlInfo = new XMLInfo(value, file, location, status);
      if (path == null && role != null) {
        added = append(xmlInfo, modificationLog);
        added.resetLink(role);
      } else {
        added = add(path, xmlInfo, modificationLog);
      }
    }
    if (expandAs != null) {
      // Expansion is queued on the root, not applied here.
      getRoot().requestExpansion(expandAs, added);
    }
  }

  /**
    * Add an Info value from the parsed XML branch
    * @param element - XML element of the branch
    * @param parentReference - used to create an additional reference chain
    * @param isNoReferences - if set the resulting Info must not contain link Info references
    * @param baseTemplate - macro to adapt a low level XML data for Info 
    * @param file - source XML file
    * @param location - offset within the XML file
    * @param status - processing status, e.g. Domain
    * @param isXOP - if set, the tree is converted to XOP format so that the structure always consists of Entity->Attribute->Value
    * @throws Exception 
    */
  protected final void addBranchInfo(Element element, StringBuffer parentReference, boolean isNoReferences, String[] baseTemplate, String file, String location, String status, boolean isXOP, boolean isXParent) throws Exception {

    String path = element.getNodeName();
    String role = null;
    String type = null;
    String name = null;
    String expandAs = null;
    // The incoming template is dropped, so a branch takes templates only from its own macro's
    // _attrRole/_attrValue, as returned by compose.
    baseTemplate = null;
    boolean isRole = false;

    boolean isReference = true;
    boolean isMacros = false;
    boolean isGlobalMacros = false;

    // Skip this element
    if ("true".equals(getNamedValue(element, "_SKIP"))) {
      return;
    }

    // Macro sections are never references and load with references off, so compose is not applied
    // inside them.
    if (_MACROS.equals(path) || _GLOBAL_MACROS.equals(path)) {
      // Macros
      isMacros = true;
      isReference = false;
      isNoReferences = true;
      if (_GLOBAL_MACROS.equals(path)) {
        isGlobalMacros = true;
      }
    } else if (isNoReferences) {
      isReference = false;
    } else if (XS_SIMPLE_TYPE.equals(path)) {
      // Simple type => preprocess
      path = null;
      // Reset so that only a recognised domain marks its restriction and enumerations as "Domain".
      status = null;
      String elementName = getNamedValue(element, NAME);
      // Unnamed simple types and relationship types are not loaded.
      if (elementName == null || elementName.indexOf("_relationship") != -1) {
        return;
      }

      // Without "DirectName", the name must contain "_attributeDomain" or "_dataDomain" after at
      // least one character. "Color_attributeDomain" gives name "Color" and status "Domain", while
      // a name starting with the key is skipped.
      if (elementName.indexOf("DirectName") == -1) {
        String key = _ATTRIBUTE_DOMAIN;
        int i = elementName.indexOf(key);
        if (i == -1) {
          key = "_dataDomain";
          i = elementName.indexOf(key);
        }
        if (i <= 0) {
          return;
        }
        status = "Domain";
        name = new StringBuffer(elementName).delete(i, i + key.length()).toString();
      }
      isRole = true;
    } else if (XS_RESTRICTION.equals(path)) {
      path = null;
      if ("Domain".equals(status)) {
        String domainType = getNamedValue(element, BASE);
        if (domainType.startsWith(XS_COLON)) {
          domainType = domainType.substring(XS_COLON.length());
        }
        // This puts onto the Info whose loadElement is running, which is the one made for the
        // enclosing xs:simpleType. For example, base "xs:integer" gives "_domainType" "Integer".
        put("_domainType", null, new Info(composeDomainType(domainType)), null);
        if (domainType.equals("boolean")) {
          put("_domain", "true", new Info(), null);
          put("_domain", "false", new Info(), null);
          // A boolean domain is fixed to true/false, and enumerations inside this restriction are
          // not loaded.
          return;
        }
      }
    } else if (XS_ENUMERATION.equals(path)) {
      path = null;
      if ("Domain".equals(status)) {
        // Inside a domain each enumeration becomes a "_domain" entry named by its value attribute;
        // elsewhere it is put with no path under that value.
        path = "_domain";
      }
      name = getNamedValue(element, VALUE);
      isRole = true;
    } else {
      // apply macros to retrieve role, name and type
      role = getNamedValue(element, "_xop");
      if (role == null) {
        role = getNamedValue(element, "_xopc");
      }
      // Without "_xop"/"_xopc", an element turns XOP with role "__child" only when this Info is an
      // XOP parent and the element is not directly under "__data". An explicit role or a "__data"
      // parent always turns XOP on.
      if (role == null && !isXParent) {
        if (_isXParent) {
          isXOP = true;
          role = "__child";
        }
      } else {
        isXOP = true;
      }
      name = getNamedValue(element, _NAME);
      Object[] ret = compose(null, path, name, isXOP ? role : getNamedValue(element, "_role"), null, _macros, isXOP);
      name = (String) ret[0];
      path = (String) ret[1];
      role = (String) ret[2];
      isRole = isRole || (role != null);
      type = (String) ret[3];
      baseTemplate = (String[]) ret[4];
      expandAs = (String) ret[6];
    }
    // Named, role-bearing, templated or XOP branches get their own Info; anything else folds into
    // this one through a reference chain.
    if (name != null || isRole || baseTemplate != null || isXOP) {
      isReference = false;
    }

    // Include file at 'element', if any
    String filename = getNamedValue(element, _FILE);
    // Read before the element is swapped, so "%_name%" in the include name takes the including
    // element's "_name".
    String elementName = getNamedValue(element, _NAME);
    if (filename != null) {
      // The included file's root replaces the element and locations restart at "root"; an
      // unreadable file makes getRootElement return null.
      file = expandFileName(file, filename, elementName);
      if (file != null) {
        location = ROOT;
        element = getRootElement(file);
      }
    }

    // add Info object
    if (isReference) {
      // reference
      addReference(element, path, parentReference, isNoReferences, baseTemplate, file, location, status, isXOP);
    } else {
      // new Info

      addInfo(element, path, role, name, type, expandAs, isMacros, isGlobalMacros, isNoReferences, baseTemplate, file, location, status, isXOP, isXParent);
    }
  }

  private final void addReference(Element element, String path, StringBuffer parentReference, boolean isNoReferences, String[] baseTemplate, String file, String location, String status, boolean isXOP) throws Exception {
    // Extends the chain with a dot, so "a" and path "b" give "a.b". With neither, the chain stays
    // empty and children load into this Info rather than a new one.
    StringBuffer reference = (parentReference == null) ? new StringBuffer() : new StringBuffer(parentReference.toString());
    if (reference.length() != 0) {
      reference.append('.');
    }
    if (path != null) {
      reference.append(path);
    }
    loadElement(element, this, reference, isNoReferences, baseTemplate, file, location, status, isXOP);
  }

  private void addInfo(Element element, String path, String role, String name, String type, String expandAs, boolean isMacros, boolean isGlobalMacros, boolean isNoReferences, String[] baseTemplate, String file, String location, String status, boolean isXOP, boolean isXParent) throws Exception {
    XMLInfo info = this;
    // A new child Info is made only for macros or when a path, role, name or XOP applies;
    // otherwise the children load straight into this Info.
    if (isMacros || path != null || role != null || name != null || isXOP) {
      info = new XMLInfo(element, null, _macros, isNoReferences, type, baseTemplate, file, location, status, isXOP, isXParent);
      if (isMacros) {
        if (isGlobalMacros) {
          // Global macros are static and shared by every XMLInfo, so a "_globalMacros" section
          // affects all later loads.
          if (_globalMacros == null) {
            _globalMacros = new XMLInfo();
          }
          info = (XMLInfo) _globalMacros.put(null, getNamedValue(element, _NAME), info, null);
        } else {  
          if (_macros == null) { 
            _macros = new XMLInfo();
          }
          info = (XMLInfo) _macros.put(null, getNamedValue(element, _NAME), info, null);
        }
      } else {
        // With no path and no name, the child is appended and relinked under its role.
        if (path == null && name == null) {
          info = (XMLInfo) append(info, null);
          info.resetLink(role);
        } else {
          info = (XMLInfo) put(path, trimName(role, name), info, null);
        }
        // "_merge" is never entered in the name table, so several elements can carry it.
        if (name != null && !"_merge".equals(name)) {
          bindName(info, name);
        }
      }
    }
    info.loadElement(element, info, null, isNoReferences, baseTemplate, file, location, status, isXOP);
    if (expandAs != null) {
      getRoot().requestExpansion(expandAs, info);
    }
    if (isMacros) {
      // Local macros are reported when present; global macros are reported only when no local ones
      // exist.
      if (_macros != null) {
        _macros.report("TF_LOG_INFO_MACROS", null, 0, false, true, _log);
      } else if (_globalMacros != null) {
        _globalMacros.report("TF_LOG_INFO_GLOBAL_MACROS", null, 0, false, true, _log);
      }
    }
  }

  /**
   * The role falls back to this Info's link, and only entity, attribute and relationship names
   * lose their prefix.
   */
  private String trimName(String role, String name) {
    if (role == null) {
      role = _link;
    }
    if ("_entity".equals(role) || "_attribute".equals(role) || "_relationship".equals(role)) {
      name = trimPrefix(name);
    }
    return name;
  }

  /**
   * Names are registered under the link of the new Info's parent. The first binding stays, and a
   * different Info with the same name only produces a warning.
   */
  private final void bindName(Info info, String name) {
    Info role = _nameTable.get(info.getParent().getLink(), null);
    Info resolved = byReference(role, name);
    if (resolved == null) {
      role.addReference(name, info, null);
    } else if (resolved != info) {
      reportWarning("TF_LOG_NAME_COLLISION", new StringBuffer(role.getLink()).append(".").append(name).append("->").append(resolved.getId()).append(" ").append(info.getId()).toString(), _log);
    }
  }

  /**
    * If there is a match of keys to one of the _MACROS of this XML element, return resulted values.
    * @param baseTemplate - macro to adapt a low level XML data for Info 
    * @param path - 
    * @param name - 
    * @param role - 
    * @param value - 
    * @param macros
    * @param isXOP - if set, the tree is converted to XOP format so that the structure always consists of Entity->Attribute->Value
    * @return array of 7 elements containing: name, path, role, type, base template, value, expandAs
    */
  protected Object[] compose(String[] baseTemplate, String path, String name, String role, String value, Info macros, boolean isXOP) {

    String baseRoleTemplate = null;
    String baseValueTemplate = null;

    String valuePath = path;
    String type = null;

    String inPath = path;
    String inName = name;
    String inRole = role;
    String inValue = value;

    if (baseTemplate != null) {
      baseRoleTemplate = baseTemplate[0];
      baseValueTemplate = baseTemplate[1];
    }

    // Macro for this XML element, if any
    Info macro = getMacro(path, macros);
    String expandAs = null;

    // With no role outside XOP, a path starting with "_" (other than "_baseTest") serves as the
    // role, and any other path is dropped.
    if (role == null && !isXOP) {
      if (path != null && isRole(path)) {
        role = path;
      } else {
        path = null;
      }
    } else {
      // In XOP the element name is kept as type while the role takes over path and value path. The
      // macro lookup retries with the role when the element name found none.
      if (isXOP) {
        type = path;
      }
      // 'role' has precedence, only when missing it can become a role
      path = role;
      valuePath = role;
      if (macro == null) {
        macro = getMacro(path, macros);
      }
    }
    if (macro != null || baseTemplate != null) {
      // Apply templates to role, name and value
      role = applyTemplate(macro, "_role", baseRoleTemplate, valuePath);
      if (role != null && !_SA.equals(role)) {
        path = role;
      }
      name = applyTemplate(macro, _NAME, null, name);
      value = applyTemplate(macro, _VALUE, baseValueTemplate, value);
      // A "?" still in the value is filled with the value path, e.g. value "a?b" with value path
      // "_x" gives "a_xb".
      if (valuePath != null && value != null && value.indexOf(INSERT_MARKER) > -1) {
        value = applyTemplate(null, null, value, valuePath);
      }
      // Derive optional paths of child Infos
      expandAs = applyTemplate(macro, _EXPAND_AS, null, null);
      baseRoleTemplate = getTemplate(macro, _ATTR_ROLE);
      baseValueTemplate = getTemplate(macro, _ATTR_VALUE);
      if (baseRoleTemplate != null || baseValueTemplate != null) {
        String[] tmp = { baseRoleTemplate, baseValueTemplate };
        baseTemplate = tmp;
      }
      // "_s/a": derive the role from the path without its trailing underscores
      if (_SA.equals(role)) {
        // Path "_value__" gives role "_value" and no path; with no path the role is dropped.
        if (path != null) {
          for (role = path; role.endsWith("_"); role = role.substring(0, role.length() - 1)) {
          }
          path = null;
        } else {
          role = null;
        }
      } else {
        // Otherwise the path always equals the templated role, which may be null.
        path = role;
      }
    }

    // Array is used to return multiple values
    Object[] ret = { name, path, role, type, baseTemplate, value, expandAs };
    // Callers read this array by index: 0 name, 1 path, 2 role, 3 type, 4 base template, 5 value,
    // 6 expandAs.
    return ret;
  }

  /**
    * Find the macro for the key: a key starting with "_" matches the macro named without it,
    * a key ending with "_" matches "ANY_" followed by the part after its first "_"
    * @param key - 
    * @param macros - 
    * @return Info macro
    */
  protected final static Info getMacro(String key, Info macros) {
    Info info = null;
    if (key != null) {
      if (key.startsWith("_")) {
        // "_entity" looks up the macro "entity".
        key = key.substring("_".length());
        info = doGetMacro(key, macros);
      } else if (key.endsWith("_")) {
        // "foo_bar_" looks up "ANY_bar_"; a key with no other "_" matches nothing.
        int i = key.substring(0, key.length() - 1).indexOf("_");
        if (i != -1) {
          info = doGetMacro(new StringBuffer().append(ANY_).append(key.substring(i + 1)).toString(), macros);
        }
      }
    }
    return info;
  }

  /**
    * Find the macro in the given macros and, if not found, in the global macros
    * @param key - 
    * @param macros - 
    * @return Info macro
    */
  protected final static Info doGetMacro(String key, Info macros) {
    Info info = null;
    if (macros != null) {
      info = macros.find(key);
    }
    // Local macros shadow global ones with the same key.
    if (info == null && _globalMacros != null) {
      info = _globalMacros.find(key);
    }
    return info;
  }

  /**
    * Modify based on macro template: insert value replacing "?"
    * @param macro
    * @param link
    * @param baseTemplate
    * @param input
    * @return attribute value
    */
  public final static String applyTemplate(Info macro, String link, String baseTemplate, String input) {
    String output = input;

    String template = getTemplate(macro, link);
    if (template == null) {
      template = baseTemplate;
    }

    if (template != null) {
      if (input == null) {
        output = template;
      } else {
        // Only the last "?" is replaced, so "a?b?" with "x" gives "a?bx". A template without "?"
        // replaces the input entirely, and a null input gets the template unchanged.
        int i = template.lastIndexOf(INSERT_MARKER);
        if (i >= 0) {
          StringBuffer buffer = new StringBuffer(template);
          output = buffer.replace(i, i + 1, input).toString();
        } else {
          output = template;
        }
      }
      // A macro with "_isReference" true turns its value into a reference by prefixing "->" once.
      if (_VALUE.equals(link) && macro != null && "true".equals(macro.getValue("_isReference"))) {
        if (output != null && !output.startsWith("->")) {
          output = new StringBuffer().append("->").append(output).toString();
        }
      }
    }
    // "_n/a" from any source, the bare input included, yields null, so a macro can drop a role,
    // name or value.
    return (_NA.equals(output) ? null : output);
  }

  /**
    * Returns the first occurrence of the attribute's value
    * @param macro
    * @param link
    * @return attribute's value
    */
  public final static String getTemplate(Info macro, String link) {
    if (macro != null) {
      Info info = macro.find(link);
      if (info != null) {
        return info.getValue();
      }
    }
    return null;
  }

  /**
    * Composes the full file name from the simplified 'name' using the path of the 'currentFilename'.
    * Rules:
    * 1- Replace each '%_name%' with 'subst'
    * 2- If the resulted 'name' string starts with '/', concatenate it to the directory of the 'currentFilename'
    * 3- If the resulted 'name' string starts with '../', go up one directory level per '../' from the directory of the 'currentFilename'
    * 4- Else return the resulted 'name' string
    * @param currentFilename - 
    * @param name - 
    * @param subst - 
    * @return resulted full file name
    */
  protected final String expandFileName(String currentFilename, String name, String subst) {
    String string = name;
    int i = 0;
    while (i >= 0) {
      i = string.indexOf(_FILE_NAME_MACRO);
      if (i >= 0) {
        // Every "%_name%" is replaced; a null subst inserts the text "null".
        string = new StringBuffer(string).delete(i, i + _FILE_NAME_MACRO.length()).insert(i, subst).toString();
      }
    }

    // A leading '/' joins the name to the current file's directory: "m/model.xml" with
    // "/parts/%_name%.xml" and subst "Order" gives "m/parts/Order.xml".
    if (string.startsWith(PATH_DELIMITER) && currentFilename != null) {
      i = currentFilename.lastIndexOf(PATH_DELIMITER);
      if (i == -1) {
        return string.substring(PATH_DELIMITER.length());
      }
      return new StringBuffer().append(currentFilename.substring(0, i)).append(string).toString();
    }

    if (string.startsWith(PARENT_FILE)) {
      File file = new File(currentFilename);
      if (file != null) {
        file = file.getParentFile();
      }
      // The first getParentFile gives the file's directory, and each "../" climbs one more level.
      // "a/b/c.xml" with "../d.xml" gives an absolute path ending "a/d.xml". If the parents run
      // out, the partly stripped name is returned.
      while (file != null && string.startsWith(PARENT_FILE)) {
        file = file.getParentFile();
        string = string.substring(PARENT_FILE.length());
      }
      if (file != null) {
        if (string.length() > 0) {
          file = new File(file, string);
        }
        // Separators become '/' so the '/' handling of later includes applies.
        string = file.getAbsolutePath().replace('\\', PATH_DELIMITER.charAt(0));
      }
    }
    return string;
  }

  /**
    * @param filename
    * @return root XML element of the file
    */
  private static Element getRootElement(String filename) {
    Reporter.report("TF_LOG_XMLINFO", new StringBuffer().append("XML File = ").append(filename).toString(), 0, _log);
    try {
      // Any parse failure returns null; only a missing file prints a stack trace.
      return XMLUtil.createDocumentFromFile(filename).getDocumentElement();
    } catch (Exception e) {
      if (e instanceof FileNotFoundException) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
    * (1) Return the value of "_content" attribute. (2) Return the text of the element if it is its only child.
    * @param element
    * @return content value of the element
    */
  private static String getValue(Element element) {
    // A non-empty "_content" attribute wins; otherwise only an element whose sole child is text
    // has a value.
    String content = element.getAttribute(_CONTENT);
    if (content != null && content.length() > 0) {
      return content;
    }
    if (element.getChildNodes().getLength() == 1) {
      Node childNode = element.getFirstChild();
      if (childNode != null && childNode.getNodeType() == Node.TEXT_NODE) {
        return childNode.getNodeValue();
      }
    }
    return null;
  }

  /**
    * Return the value of attribute 'name' of the element
    * @param element
    * @param name
    * @return value of the attribute 'name' of the element
    */
  private static String getAttributeValue(Element element, String name) {
    if (element != null) {
      String value = element.getAttribute(name);
      if (value != null && value.length() > 0) {
        return value;
      }
    }
    return null;
  }

  /**
    * Identify attribute and value. 1- Value of the attribute 'name' of the element. 2- Content of the 'name' child node from the element. 3- Name of the child's child node.
    * @param element
    * @param name
    * @return value of the 'name'
    */
  private static String getNamedValue(Element element, String name) {
    if (element == null) {
      return null;
    }
    // For "_name", both <x _name="A"/> and <x><_name>A</_name></x> give "A", and
    // <x><_name><B/></_name></x> gives "B". Only the first element child is examined.
    String key = getAttributeValue(element, name);
    if (key == null) {
      Node node;
      // first child 'element'
      for (node = element.getFirstChild(); node != null && node.getNodeType() != Node.ELEMENT_NODE; node = node.getNextSibling()) {
      }
      // 'element' as 'name'
      if (node != null && name.equals(node.getNodeName())) {
        element = (Element) node;
        key = getValue(element);
        if (key == null) {
          // first child of 'element' as 'name'
          for (node = node.getFirstChild(); node != null && node.getNodeType() != Node.ELEMENT_NODE; node = node.getNextSibling()) {
          }
          // 'name' equal to an empty child
          if (node != null && !node.hasChildNodes()) {
            key = node.getNodeName();
          }
        }
      }
    }
    return key;
  }

  /**
    * Skip attribute for some elements.
    * @param element
    * @return true if the attributes of the element are skipped
    */
  private boolean skipElementAttributes(Element element) {
    String name = element.getNodeName();
    // Attributes of root and of xs: elements other than simpleType and enumeration are ignored.
    if (ROOT.equals(name) || (name.startsWith(XS_COLON) && !XS_SIMPLE_TYPE.equals(name) && !XS_ENUMERATION.equals(name))) {
      return true;
    }
    return false;
  }

  /**
    * skip value but not attribute (Info)
    * @param element
    * @param name
    * @param isNoReferences
    * @param isXOP
    * @return true if 'name' is in the skip list
    */
  private boolean skipElementAttribute(Element element, String name, boolean isNoReferences, boolean isXOP) {
    // "_SKIP", "_name" and anything whose parent is an xs: element are always dropped. With
    // references allowed, "_file", "_xop", "_xopc", "_content" and, outside XOP, "_role" are
    // dropped too, since the loader reads them as directives.
    if ("_SKIP".equals(name) || "_name".equals(name)
        || !(isNoReferences || (!"_file".equals(name) && !"_xop".equals(name) && !"_xopc".equals(name) && (isXOP || !"_role".equals(name)) && !"_content".equals(name)))
        || element.getNodeName().startsWith(XS_COLON)) {
      return true;
    }
    return false;
  }

  /**
   * @return the location in a XML file
   */
  public String getLocation() {
    return _location;
  }
  
  /**
   * Set macros globally applied during loading of the XML Info
   * @param globalMacros
   */
  public static void setGlobalMacros(XMLInfo globalMacros) {
    _globalMacros = globalMacros;
  }

  public boolean isRole(String path) {
    // Names starting with "_" are roles, except "_baseTest".
    return path.startsWith("_") && !"_baseTest".equals(path);
  }
  
  /**
   * Known schema names map to fixed types, and any other becomes a reference, e.g. "date" gives
   * "->_domainType.date".
   */
  static String composeDomainType(String name) {
    if ("string".equals(name)) {
      return "String";
    }
    if ("boolean".equals(name)) {
      return "boolean";
    }
    if ("ID".equals(name)) {
      return "ID";
    }
    if ("integer".equals(name)) {
      return "Integer";
    }
    if ("time".equals(name)) {
      return "time";
    }
    return new StringBuffer().append(_DOMAIN_TYPE_PREFIX).append(name).toString();
  }
}
