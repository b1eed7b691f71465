/*
 * Converts a Configuration to and from an XML element named Q_CONFIGURATION, handing each field to
 * the mapping registry passed in. marshall writes parentID, contextID, name, description and
 * attributes as child elements in that order. unmarshall walks the children by tag name, so their
 * order does not matter, and fills a new Configuration. String fields go through the registry's
 * string deserializer, while attributes go through whatever the registry maps to Q_ATTRIBUTES, as
 * RegistrySoapMappingRegistry does.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Configuration;
import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.Constants;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigurationSerializer implements Serializer, DeSerializer {

  public ConfigurationSerializer() {
  }

  public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context,
      Node dataOut, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
      throws IllegalArgumentException, IOException {
    // The scope opened here is closed after the last child is written, so namespace declarations
    // made for the children stay local to this element.
    nsStack.pushScope();
    Configuration _configuration = (Configuration)src;
    // The new element is created under dataOut, which must be an Element. Every field below
    // becomes a child of this new element rather than of dataOut.
    Element ele = DOMUtils.createElement((Element)dataOut, SerializerConstants.Q_CONFIGURATION);
    xjmr.marshall(inScopeEncStyle, String.class, _configuration.getParentID(), "parentID", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, String.class, _configuration.getContextID(), "contextID", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, String.class, _configuration.getName(), "name", ele, nsStack);
    xjmr.marshall(inScopeEncStyle, String.class, _configuration.getDescription(), "description", ele, nsStack);
    // Attributes are passed back to the registry as a whole, so their inner layout is decided by
    // the serializer mapped for Attributes.
    xjmr.marshall(inScopeEncStyle, Attributes.class, _configuration.getAttributes(), "attributes", ele, nsStack);
    nsStack.popScope();
  }

  public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr) throws IllegalArgumentException {
    Bean bean = null;
    Element root = (Element)src;
    Configuration _configuration = null;
    // If src is not the expected element, the method returns null rather than throwing, and the
    // caller must handle the mismatch.
    if (SerializerConstants.Q_CONFIGURATION.matches(src)) {
      _configuration = new Configuration();
      // The string deserializer is looked up once here and reused for every String child.
      DeSerializer deser = xjmr.queryDeserializer(Constants.string2001QName, inScopeEncStyle);
      // Children with unknown tag names are skipped. A repeated tag overwrites the earlier value,
      // and a field with no child keeps the value from new Configuration().
      for (Element el = DOMUtils.getFirstChildElement(root); el != null; el = DOMUtils.getNextSiblingElement(el)) {
        String tagName = el.getTagName();
        if (tagName.equals("parentID")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _configuration.setParentID((String)paramBean.value);
        } else if (tagName.equals("contextID")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _configuration.setContextID((String)paramBean.value);
        } else if (tagName.equals("name")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _configuration.setName((String)paramBean.value);
        } else if (tagName.equals("description")) {
          Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
          _configuration.setDescription((String)paramBean.value);
        } else if (tagName.equals("attributes")) {
          Bean paramBean = xjmr.unmarshall(inScopeEncStyle, SerializerConstants.Q_ATTRIBUTES, el);
          _configuration.setAttributes((Attributes)paramBean.value);
        }
      }
      bean = new Bean(Configuration.class, _configuration);
    }
    return bean;
  }

}
