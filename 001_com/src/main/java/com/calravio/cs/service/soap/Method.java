package com.calravio.cs.service.soap;

import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Parameter;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.encod.SoapEncUtils;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;
import com.calravio.cs.service.xml.StringUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A call element together with its parameters. As a Serializer it writes the element and one child
 * per Parameter.
 */
public class Method implements Serializer
{
  protected String targetObjectURI;
  protected String fullTargetObjectURI;
  protected String methodName;
  protected List params;
  protected Header header;
  protected String encodingStyleURI;

  public Method(final String targetObjectURI, final String methodName, final List params, final String encodingStyleURI)
  {
    setTargetObjectURI(targetObjectURI);
    this.methodName       = methodName;
    this.params           = params;
    this.encodingStyleURI = encodingStyleURI;
  }
  public void setTargetObjectURI(final String targetObjectURI)
  {
    // keep the full URI and the parsed target object URI.
    this.fullTargetObjectURI = targetObjectURI;
    // Both forms are kept. The parsed URI is returned by getTargetObjectURI, while marshall writes
    // the full URI as the element namespace.
    this.targetObjectURI = StringUtils.parseFullTargetObjectURI(targetObjectURI);
  }

  public String getTargetObjectURI()
  {
    return targetObjectURI;
  }

  /** same as setTargetObjectURI
   */
  public void setFullTargetObjectURI(final String targetObjectURI)
  {
    setTargetObjectURI(targetObjectURI);
  }

  public String getFullTargetObjectURI()
  {
    return fullTargetObjectURI;
  }

  public void setMethodName(final String methodName)
  {
    this.methodName = methodName;
  }

  public String getMethodName()
  {
    return methodName;
  }

  public void setParams(final List params)
  {
    this.params = params;
  }

  public List getParams()
  {
    return params;
  }

  public void setEncodingStyleURI(final String encodingStyleURI)
  {
    this.encodingStyleURI = encodingStyleURI;
  }
  
  public String getEncodingStyleURI()
  {
    return encodingStyleURI;
  }
  protected Envelope buildEnvelope(boolean isResponse)
  {
    Envelope env = new Envelope();
    Body body = new Body();
    Vector bodyEntries = new Vector();
    // The body entry is a Bean that pairs the Call class with this Method, not the Method itself.
    bodyEntries.addElement(new  Bean(com.calravio.cs.service.Call.class,this));
    body.setBodyEntries(bodyEntries);
    env.setBody(body);
    env.setHeader(header);
    return env;
  }
  
  public void marshall(final String inScopeEncStyle, final Class javaType, 
                       final Object src, final Object context, final Node sink,
                       final NameSpaceStack nsStack, final XMLJavaMappingRegistry xjmr)
    throws IllegalArgumentException, IOException
  {
    // Opens a namespace scope that the popScope at the end closes.
    nsStack.pushScope();
    Method msg = (Method)src;
    // No suffix is added here: SOAPProcessor names the response method itself ("addResponse"), so a
    // method "add" with prefix "p" is written as "p:add".
    boolean isResponse = false;
    final String targetObjectURI = msg.getFullTargetObjectURI();
    final String methodName = msg.getMethodName();
    final List params = msg.getParams();
    String suffix = (isResponse) ? "Response" : "";

    // the message's encoding style overrides the in-scope one
    final String declMsgEncStyle = msg.getEncodingStyleURI();
    final String actualMsgEncStyle = (declMsgEncStyle != null) ? declMsgEncStyle : inScopeEncStyle;

    final StringWriter envSink = new StringWriter();
    final StringWriter bodySink = new StringWriter();

    final String targetObjectNSPrefix = nsStack.getPrefixFromURI(targetObjectURI, sink);
    final String methodTag = targetObjectNSPrefix + ":" + methodName + suffix;

    // create the node for the method
    final Element methodNode = DOMUtils.createElementNS(sink, targetObjectURI, methodTag);
    // get the prefix for the targetObjectURI
    nsStack.getPrefixFromURI(targetObjectURI, methodNode);
    // get the prefix for the SOAP 1.2 ENV
    final String soapEnvNSPrefix = nsStack.getPrefixFromURI("http://www.w3.org/2003/05/soap-envelope", envSink);

    // output the encoding style
    if (declMsgEncStyle != null)
    {
      // Written only when the message itself declares a style, so an inherited style is never
      // repeated on the element.
      DOMUtils.setAttributeNS(methodNode, "http://www.w3.org/2003/05/soap-envelope", soapEnvNSPrefix + ":" + "encodingStyle", declMsgEncStyle);
    }
    // Parameters without their own style fall back to the resolved message style.
    serializeParams(params, actualMsgEncStyle, methodNode, nsStack, xjmr);
    nsStack.popScope();
  }
  
  
  /**
   * Serialize the given parameter list.
   * 
   * @param params
   * @param inScopeEncStyle
   * @param sink
   * @param nsStack
   * @param xjmr
   * @throws IOException
   */
  private void serializeParams(final List params, final String inScopeEncStyle, 
                               final Node sink, final NameSpaceStack nsStack,
                               final XMLJavaMappingRegistry xjmr)
    throws IOException
  {
    if (params != null)
    {
      final int size = params.size();
      for (int i=0; i<size; i++)
      {
        // Every list element must be a Parameter, or a ClassCastException is thrown.
        Parameter param = (Parameter)params.get(i);

        // If the Parameter doesn't have an encoding style set on itself then use the 
        // method's (passed) encoding style.
        final String declParamEncStyle = param.getEncodingStyleURI();
        final String actualParamEncStyle = (declParamEncStyle != null) ? 
                                            declParamEncStyle : inScopeEncStyle;

        // locate the serializer registered for Parameter under that encoding style
        // and let it serialize the whole Parameter.
        final Serializer ser = xjmr.querySerializer(Parameter.class, actualParamEncStyle);
        // The lookup uses the parameter's resolved style, but inScopeEncStyle is what is passed
        // down to the serializer.
        ser.marshall(inScopeEncStyle, Parameter.class, param, null, sink, nsStack, xjmr);
      }
    }
  }

  /**
   * Build a Method from the given element, its child elements becoming the parameters.
   *
   * @return Method the unmarshalled method
   */
  public static Method unmarshall(final String inScopeEncStyle, final QName elementType, 
                                   final Node src, final XMLJavaMappingRegistry xjmr)
  {
		Method method = null;
    final Element root = (Element)src;
    final List params = new Vector();
    // One deserializer serves every child. It is looked up for Parameter's element type under the
    // SOAP 1.2 encoding URI, whatever inScopeEncStyle is.
    final DeSerializer deSer = xjmr.queryDeserializer(xjmr.queryElementType(Parameter.class, "http://www.w3.org/2003/05/soap-encoding"),
                                                      "http://www.w3.org/2003/05/soap-encoding");

    for (Element el = DOMUtils.getFirstChildElement(root); el != null; 
                 el = DOMUtils.getNextSiblingElement(el))
		{
      QName paramQName = SoapEncUtils.getTypeQName(el);
      Bean paramBean = deSer.unmarshall(inScopeEncStyle, paramQName, el, xjmr);
      // Children with no bean or a null value are dropped, so params can be shorter than the
      // number of child elements. The list holds the bean values, not the beans.
      if (paramBean != null && paramBean.value != null)
        params.add(paramBean.value);
		}

    // Name and target URI come from the element's local name and namespace URI. On a DOM built
    // without namespace support, getLocalName returns null.
    final String methodName = src.getLocalName();
    final String targetURI = src.getNamespaceURI();
    method = new Method(targetURI, methodName, params, inScopeEncStyle);

		return method;
  }
}
