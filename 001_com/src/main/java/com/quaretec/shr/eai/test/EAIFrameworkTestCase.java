package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.CustomProcessingConsumer;
import com.quaretec.shr.eai.producer.CustomProcessingProducer;
import com.quaretec.shr.eai.xml.DefaultXSLTransformation;
import com.quaretec.shr.eai.xslt.XSLTransformation;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Tests of the EAI framework's own pipeline handlers, called the way MessageMetaDataInfo calls a
 * configured handler: the handler method is looked up by name with the argument types its stage
 * declares (METHOD_ARGS) and invoked with one EAIDataExchange that carries each stage's result
 * to the next. A document published through the byte serializer (custom producer stage) comes
 * back as a document from the byte deserializer (custom consumer stage); the XSLT stage then
 * replaces it with the transformed document. Needs no server.
 */
public class EAIFrameworkTestCase extends TestCase
{
	public EAIFrameworkTestCase(String name)
	{
		super(name);
	}

	public static Test suite()
	{
		return new TestSuite(EAIFrameworkTestCase.class);
	}

	private boolean _appNameSet = false;

	/**
	 * The framework (EAIUtils) reads the application name from the configuration, which falls
	 * back to the system property; outside a server the suite's application name (EAIFrameworkTestSuite.APP_NAME) is used.
	 */
	protected void setUp()
	{
		if (System.getProperty("application.name") == null)
		{
			System.setProperty("application.name", "EAIFrameworkTest");
			_appNameSet = true;
		}
	}

	protected void tearDown()
	{
		if (_appNameSet)
			System.getProperties().remove("application.name");
	}

	private static Object invokeStage(Object handler, String methodName, Class[] methodArgs, Object[] args) throws Exception
	{
		Method method = handler.getClass().getMethod(methodName, methodArgs);
		try
		{
			return method.invoke(handler, args);
		}
		catch (InvocationTargetException ite)
		{
			if (ite.getTargetException() instanceof Error)
				throw (Error) ite.getTargetException();
			throw (Exception) ite.getTargetException();
		}
	}

	private static Document sampleOrder()
	{
		Element order = new Element("order");
		order.setAttribute("id", "42");
		Element item = new Element("item");
		item.setText("printer paper");
		order.addContent(item);
		// EAI reads documents with DTD validation, so the message carries its grammar
		DocType docType = new DocType("order");
		docType.setInternalSubset("<!ELEMENT order (item)><!ATTLIST order id CDATA #REQUIRED><!ELEMENT item (#PCDATA)>");
		return new Document(order, docType);
	}

	public void testDocumentSurvivesByteSerializationAndTransformation() throws Exception
	{
		// publish side: the custom producer stage turns the document into bytes
		EAIDataExchange published = new EAIDataExchange();
		invokeStage(new XMLBytesSerializerProducer(), "customProcess", CustomProcessingProducer.METHOD_ARGS,
			new Object[] { null, published, sampleOrder() });
		assertTrue(published.getReturnValue() instanceof byte[]);

		// consume side: the custom consumer stage reads the bytes back into a document
		EAIDataExchange consumed = new EAIDataExchange();
		invokeStage(new XMLBytesDeserializerConsumer(), "customProcess", CustomProcessingConsumer.METHOD_ARGS,
			new Object[] { null, consumed, published.getReturnValue(), null });
		Document received = (Document) consumed.getReturnValue();
		assertEquals("order", received.getRootElement().getName());
		assertEquals("42", received.getRootElement().getAttributeValue("id"));
		assertEquals("printer paper", received.getRootElement().getChildText("item"));

		// the XSLT stage transforms the document held by the exchange
		File stylesheet = File.createTempFile("eaiframework", ".xsl");
		try
		{
			FileWriter fw = new FileWriter(stylesheet);
			fw.write("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/order'><purchase number='{@id}'><line><xsl:value-of select='item'/></line></purchase></xsl:template>"
				+ "</xsl:stylesheet>");
			fw.close();
			invokeStage(new DefaultXSLTransformation(), "xslTransform", XSLTransformation.METHOD_ARGS,
				new Object[] { null, consumed, stylesheet.getAbsolutePath(), null });
		}
		finally
		{
			stylesheet.delete();
		}
		Element purchase = ((Document) consumed.getReturnValue()).getRootElement();
		assertEquals("purchase", purchase.getName());
		assertEquals("42", purchase.getAttributeValue("number"));
		assertEquals("printer paper", purchase.getChildText("line"));
	}
}
