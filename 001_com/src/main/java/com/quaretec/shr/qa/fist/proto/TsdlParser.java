package com.quaretec.shr.qa.fist.proto;

import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Test Scenario Description Language File Parser. Wraps the JDom API
 * to perform parsing on XML files formatted with TSDL tags.
 */
public class TsdlParser
{
  /** the input object */
  private Object _input = null;

  /** the JDom document */
  private Document _document = null;

  /** Constructor */
  protected TsdlParser(Object input)
  {
  	_input = input;
  }

  /**
   * Returns an instance of this parser given the input object.
   * Used to ensure use of a factory method for building the parser as
   * opposed to using the constructor.
   * @return TsdlParser the generated parser which will perform
   * the parsing function
   */
  public static TsdlParser newInstance(Object input)
  {
  	TsdlParser newParser = new TsdlParser(input);
    return newParser;
  }

  /**
   * Uses a validating JDom SAXBuilder to do the parsing.
   * This method is used to perform the parsing, and as such, should not be
   * called more than once. To access the document a second time, use
   * the method getDocument().
   * @return Document the parsed JDom Document
   * @throws InputProcessingException if an error occurs.
   */
  public Document parseDocument() throws InputProcessingException
  {
  	try
  	{
      // use the JDom SAXBuilder to do the actual work on SAX processing
  		SAXBuilder builder = new SAXBuilder(false);
	  	// Turns on DTD and XML Schema validation, so input that does not validate raises
	  	// JDOMException and surfaces as InputProcessingException.
	  	builder.setFeature("http://xml.org/sax/features/validation", true);
	  	builder.setFeature("http://apache.org/xml/features/validation/schema", true);
	  	// do not resolve external entities
	  	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  	// With both kinds turned off, external entity content the document references is not read.
	  	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

  		// Input of any other type, including null, is skipped; _document keeps its previous value
  		// and is returned without error.
  		if (_input instanceof InputSource)
  			_document = builder.build( (InputSource)_input);
  		else if (_input instanceof InputStream)
  			_document = builder.build( (InputStream)_input);
  	}
  	catch (JDOMException jde)
		{
		  throw new InputProcessingException("Error parsing document:", jde);
		}
  	catch (java.io.IOException ioe)
		{
		  throw new InputProcessingException("Error parsing document:", ioe);
		}
  	
  	// Each call builds again from the same input object, so a stream already read by an earlier
  	// call yields nothing new.
  	return _document;
  }

  /**
   * This should only be called after method parseDocument has been called
   * at least once. It provides access to the generated Document.
   * @return Document The JDom document needed by creators of the SDML documents
   */
  public Document getDocument()
  {
    return _document;
  }
}
