/*
 * Converts a DeploymentData to and from an XML element named Q_DEPLOYMENTDATA, using the mapping
 * registry passed in for each field. marshall writes each scalar field as a single child. It
 * writes the two String arrays, dependentDeployments and patches, as one repeated child per entry.
 * unmarshall gathers the repeated children into lists and turns them into arrays after its loop.
 * Strings use the registry's string deserializer, the installation date is resolved through the
 * element's own type, and attributes go through whatever is mapped to Q_ATTRIBUTES.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.DeploymentData;
import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.Constants;
import com.calravio.cs.service.soap.encod.SoapEncUtils;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DeploymentDataSerializer implements Serializer, DeSerializer {

  public DeploymentDataSerializer() {
  }

  public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context,
      Node dataOut, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
      throws IllegalArgumentException, IOException {
    // This scope is paired with the popScope at the end, so namespace declarations made for the
    // children stay local to this element.
    nsStack.pushScope();
    DeploymentData _deploymentData = (DeploymentData)src;
    Element ele = DOMUtils.createElement((Element)dataOut, SerializerConstants.Q_DEPLOYMENTDATA);
    xjmr.marshall(inScopeEncStyle, String.class, _deploymentData.getParentID(), "parentID", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, String.class, _deploymentData.getContextID(), "contextID", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, String.class, _deploymentData.getName(), "name", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, String.class, _deploymentData.getDescription(), "description", ele, nsStack);
    
    // The array must be non-null because its length is read directly. Each entry becomes its own
    // sibling element with the same name: {"a","b"} gives two dependentDeployments children, and
    // an empty array gives none.
    String[] _dependentDeployments = _deploymentData.getDependentDeployments();
    int limit = _dependentDeployments.length;
    for (int i = 0; i < limit; i++) {
      xjmr.marshall(inScopeEncStyle, String.class, _dependentDeployments[i], "dependentDeployments", ele, nsStack);
    }
    
    xjmr.marshall(inScopeEncStyle, String.class, _deploymentData.getFeaturePacks(), "featurePacks", ele, nsStack);
    // On first use this loads java.util.Date by name and keeps it in dateClass, so later calls
    // reuse the cached Class.
    xjmr.marshall(inScopeEncStyle, dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass, _deploymentData.getInstallationDate(), "installationDate", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, String.class, _deploymentData.getInstalledUser(), "installedUser", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, String.class, _deploymentData.getInstallLocation(), "installLocation", ele, nsStack);
    
    // Patches use the same repeated-element scheme as dependentDeployments and have the same
    // non-null requirement.
    String[] _patches = _deploymentData.getPatches();
    int limit1 = _patches.length;
    for (int i = 0; i < limit1; i++) {
      xjmr.marshall(inScopeEncStyle, String.class, _patches[i], "patches", ele, nsStack);
    }
    
    xjmr.marshall(inScopeEncStyle, String.class, _deploymentData.getProductID(), "productID", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, String.class, _deploymentData.getProductVersion(), "productVersion", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, Attributes.class, _deploymentData.getAttributes(), "attributes", ele, nsStack);
    nsStack.popScope();
  }

  public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr) throws IllegalArgumentException {
    Bean bean = null;
    Element root = (Element)src;
    DeploymentData _deploymentData = null;
    // Returns null when src is not the expected element.
    if (SerializerConstants.Q_DEPLOYMENTDATA.matches(src)) {
      _deploymentData = new DeploymentData();
      // Repeated children are collected in lists because their count is known only after the whole
      // loop has run.
      ArrayList _dependentDeployments = new ArrayList();
      ArrayList _patches = new ArrayList();
      DeSerializer deser = xjmr.queryDeserializer(Constants.string2001QName, inScopeEncStyle);
      // Dispatch is by the DOM tag name, so child order does not matter. Unknown tags are skipped,
      // and a repeated scalar tag keeps only its last value.
      for (Element el = DOMUtils.getFirstChildElement(root); el != null; el = DOMUtils.getNextSiblingElement(el)) {
        String tagName = el.getTagName();
        if (tagName.equals("parentID")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _deploymentData.setParentID((String)paramBean.value);
        } else if (tagName.equals("contextID")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _deploymentData.setContextID((String)paramBean.value);
        } else if (tagName.equals("name")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _deploymentData.setName((String)paramBean.value);
        } else if (tagName.equals("description")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _deploymentData.setDescription((String)paramBean.value);
        } else if (tagName.equals("dependentDeployments")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          // Each occurrence appends one entry, so the array keeps document order.
          _dependentDeployments.add(paramBean.value);
        } else if (tagName.equals("featurePacks")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _deploymentData.setFeaturePacks((String)paramBean.value);
        } else if (tagName.equals("installationDate")) {
          // Unlike the string fields, the date uses the type QName that SoapEncUtils.getTypeQName
          // takes from the element itself. The registry then picks whichever deserializer is
          // mapped to that type.
          Bean paramBean = xjmr.unmarshall(inScopeEncStyle, SoapEncUtils.getTypeQName(el), el);
          _deploymentData.setInstallationDate((Date)paramBean.value);
        } else if (tagName.equals("installedUser")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _deploymentData.setInstalledUser((String)paramBean.value);
        } else if (tagName.equals("installLocation")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _deploymentData.setInstallLocation((String)paramBean.value);
        } else if (tagName.equals("patches")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _patches.add(paramBean.value);
        } else if (tagName.equals("productID")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _deploymentData.setProductID((String)paramBean.value);
        } else if (tagName.equals("productVersion")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _deploymentData.setProductVersion((String)paramBean.value);
        } else if (tagName.equals("attributes")) {
          Bean paramBean = xjmr.unmarshall(inScopeEncStyle, SerializerConstants.Q_ATTRIBUTES, el);
          _deploymentData.setAttributes((Attributes)paramBean.value);
        }
      }
      // Both arrays are always set, even when no matching children were found. Zero children gives
      // a zero-length array rather than null, so marshall can read its length later without
      // failing.
      _deploymentData.setDependentDeployments((String[])_dependentDeployments.toArray(new String[_dependentDeployments.size()]));
      _deploymentData.setPatches((String[])_patches.toArray(new String[_patches.size()]));
      bean = new Bean(DeploymentData.class, _deploymentData);
    }
    return bean;
  }

  /**
   * A lazily filled cache of the Date class, shared by all instances. It stays null until the
   * first call to marshall.
   */
  static Class dateClass;
  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
   * ClassNotFoundException handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
