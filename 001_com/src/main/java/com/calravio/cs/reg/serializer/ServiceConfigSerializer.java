/*
 * Converts a ServiceConfig to and from a DOM element for the mapping registry. marshall opens a
 * namespace scope, adds one ServiceConfig element under the output node and hands each field to
 * the registry under a fixed child tag name, then closes the scope. unmarshall checks the
 * element's name, walks its child elements and routes each known tag to the matching setter. Plain
 * text fields go through a string deserializer and the attributes go through the registry.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.ServiceConfig;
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

public class ServiceConfigSerializer implements Serializer,DeSerializer{



	public void marshall(String inScopeEncStyle,Class javaType,Object src,Object context,
		Node dataOut,NameSpaceStack nsStack,XMLJavaMappingRegistry xjmr) 
			throws IllegalArgumentException,IOException {
		// The scope pushed here is popped only at the end, so every field element written in
		// between shares it.
		nsStack.pushScope();
		ServiceConfig _serviceConfig = (ServiceConfig)src;
		Element ele = DOMUtils.createElement((Element)dataOut,SerializerConstants.Q_SERVICECONFIG);

		// parentID is the only field skipped when null; every other field is handed to the
		// registry whatever its value.
		if(_serviceConfig.getParentID() != null) {
			xjmr.marshall(inScopeEncStyle,String.class,_serviceConfig.getParentID(),"parentID",ele,nsStack);
		}


		xjmr.marshall(inScopeEncStyle,String.class,_serviceConfig.getContextID(),"contextID",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_serviceConfig.getName(),"name",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_serviceConfig.getDescription(),"description",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_serviceConfig.getProxyFactory(),"proxyFactory",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_serviceConfig.getEndpoint(),"endpoint",ele,nsStack);


		// Attributes are passed to the registry under their own type, so the registry decides how
		// they are written.
		xjmr.marshall(inScopeEncStyle,Attributes.class,_serviceConfig.getAttributes(),"attributes",ele,nsStack);

		nsStack.popScope();
	}

	public Bean unmarshall(String inScopeEncStyle,QName elementType,Node src,XMLJavaMappingRegistry xjmr)throws

		IllegalArgumentException {
		Bean princi = null;
		Element el,root = (Element)src;


		ServiceConfig _serviceConfig = null;
		// An element with any other name yields a null Bean rather than an exception, so callers
		// must check the result.
		if(SerializerConstants.Q_SERVICECONFIG.matches(src)) {
			_serviceConfig = new ServiceConfig();

			String tagName;
			// Looked up once and reused for every plain string field in the loop.
			DeSerializer deser = xjmr.queryDeserializer(Constants.string2001QName,inScopeEncStyle);
			// Tags are matched by exact tag name and unknown ones are skipped. A repeated tag
			// overwrites the earlier value, and a missing tag leaves that field as the new
			// ServiceConfig had it.
			for(el=DOMUtils.getFirstChildElement(root);el!=null;el=DOMUtils.getNextSiblingElement(el)) {
				tagName = el.getTagName();
				if(tagName.equals("parentID")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_serviceConfig.setParentID((String)paramBean.value);
				} else if(tagName.equals("contextID")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_serviceConfig.setContextID((String)paramBean.value);
				} else if(tagName.equals("name")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_serviceConfig.setName((String)paramBean.value);
				} else if(tagName.equals("description")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_serviceConfig.setDescription((String)paramBean.value);
				} else if(tagName.equals("proxyFactory")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_serviceConfig.setProxyFactory((String)paramBean.value);
				} else if(tagName.equals("endpoint")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_serviceConfig.setEndpoint((String)paramBean.value);
				} else if(tagName.equals("attributes")) {
					Bean paramBean = xjmr.unmarshall(inScopeEncStyle,SerializerConstants.Q_ATTRIBUTES,el);
					_serviceConfig.setAttributes((Attributes)paramBean.value);
				}
			}
			princi = new Bean(ServiceConfig.class,_serviceConfig);
		}

		return princi;
	}

}
