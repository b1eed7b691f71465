/*
 * Parses an XML configuration string with a validating, namespace-aware Xerces SAX parser and
 * builds a DefaultImplementation describing an external SSO vendor, which it hands to the
 * SessionIDImplementation passed to parse. The class is itself the SAX handler: each content event
 * goes to whichever IXMLProcessor is on top of a ProcessingStack. That stack starts with a
 * HashProcessor holding one anonymous processor registered under
 * "Default_External_SSO_Integration". That processor collects element text and fills in protocols
 * and their locations as elements close. When externalSSOVendor closes, it pops the stack and
 * passes the vendor on. Parse failures are logged rather than thrown. Entity lookups for the
 * configuration schema are served through ComponentRegistry, and others go to the parser's own
 * resolver.
 */
package com.quaretec.shr.sso.client.config;

import com.quaretec.shr.sso.client.SessionIDImplementation;
import com.quaretec.shr.sso.client.config.ExternalSSOVendor.DefaultImplementation;
import com.quaretec.shr.sso.client.config.ExternalSSOVendor.ProtocolLocation;
import com.quaretec.shr.sso.client.config.ExternalSSOVendor.ProtocolObject;
import com.quaretec.shr.sso.service.ComponentRegistry;
import com.quaretec.shr.sso.service.config.HashProcessor;
import com.quaretec.shr.sso.service.config.IXMLProcessor;
import com.quaretec.shr.sso.service.config.NullProcessor;
import com.quaretec.shr.sso.service.config.ProcessingStack;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ExternalSSOParser extends DefaultHandler
{
	/**
	 * Receives every parse failure caught in parse, each wrapped in an EpiException with code
	 * EXP_PARSING.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(ExternalSSOParser.class);

    /**
     * The default parser we use.
     */
    private static final String DEFAULT_PARSER_NAME =
        "org.apache.xerces.parsers.SAXParser";

    public static final String XMLSchemaInstanceNamespaceURI = "http://www.w3.org/2000/10/XMLSchema-instance";
    /**
     * Same namespace the anonymous processor hardcodes as _nameSpaceURI; every element it reacts
     * to must be in it.
     */
    public static final String SSOInstanceNamespaceURI = "http://www.quaretec.com/shr/sso";

    /**
     * Recreated at the start of each parse, so processors registered by an earlier parse are not
     * carried over.
     */
    private HashProcessor startProcessor;
    /**
     * Every content event is sent to peek() on this stack, so it must stay non-empty while the
     * document is being read.
     */
    private ProcessingStack proc_stack;
    /**
     * The parser's resolver captured before this class replaces it, so unmatched lookups can fall
     * through to it; may be null.
     */
    private EntityResolver _resolverChainNext;
    
    /**
     * Set at the start of parse and read by the anonymous processor when the vendor element
     * closes.
     */
    SessionIDImplementation _sessionIDImplementation;

	/**
	 * Parses a configuration string and hands the external SSO vendor to the session ID implementation.
	 */
	public void parse(SessionIDImplementation sessionIDImplementation, String systemConfiguration)
	{
		// Assigned before parsing begins because endElement calls setExternalSSOVendor on it
		// during parser.parse.
		_sessionIDImplementation = sessionIDImplementation;
		
		// Loaded by reflection below, so a missing class surfaces as an exception caught by the
		// final catch.
		String parserName = DEFAULT_PARSER_NAME;
		boolean validate = true;
		boolean setNameSpaces = true;
		boolean setSchemaSupport = true;

		try
		{
			// create the first processor to load (the outermost processor -- a hash processor)

			startProcessor = new HashProcessor();

			// create the processing stack

			proc_stack = new ProcessingStack();

			// initialize the hash processors

			initializeHashProcessors();

			// push the first processor onto the stack

			proc_stack.push(startProcessor);

			// create SAX 2 XMLReader object

			XMLReader parser = (XMLReader)Class.forName(parserName).newInstance();

			// set the reference to this class for DTD(s) and XSD(s)

			parser.setContentHandler(this);
			// Neither error nor fatalError is overridden, so DefaultHandler's defaults apply:
			// recoverable validation errors are ignored, and fatal errors are thrown into the
			// catch blocks below.
			parser.setErrorHandler(this);
			// Read before setEntityResolver(this) overwrites it; reversing these two lines would
			// make resolveEntity delegate to itself.
			_resolverChainNext = parser.getEntityResolver();
			parser.setEntityResolver(this);

			// set parser features

			parser.setFeature("http://xml.org/sax/features/validation", validate);
			parser.setFeature("http://xml.org/sax/features/namespaces", setNameSpaces);
			// Xerces-specific feature that turns on XML Schema validation on top of the generic
			// validation flag.
			parser.setFeature("http://apache.org/xml/features/validation/schema", setSchemaSupport);
			// do not expand external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			long s = System.currentTimeMillis();
			// Parsing is synchronous, so the vendor has been handed to _sessionIDImplementation
			// before this returns, provided its closing element was reached.
			parser.parse(new InputSource(new StringReader(systemConfiguration)));
			long e = System.currentTimeMillis();
		}
		catch (SAXParseException Ex)
		{
			// Caught before SAXException because it is a subclass; it is logged with its own
			// location details.
			_log.error(new EpiException("EXP_PARSING", "Exception parsing configuration", SuggestedCategory.SSO,  Ex));
		}
		catch(SAXException se)
		{
			// Unwraps an embedded cause when present, for example the IOException that
			// resolveEntity wraps, so the log shows the real failure.
			if(se.getException() != null)
			{
				_log.error(new EpiException("EXP_PARSING", "Exception parsing configuration", SuggestedCategory.SSO, se.getException()));
			}
			else
			{
				_log.error(new EpiException("EXP_PARSING", "Exception parsing configuration", SuggestedCategory.SSO, se));
			}
		}
		catch (FileNotFoundException Ex)
		{
				// Logged with the same code as the other failures; no failure is rethrown, so
				// callers cannot tell from parse whether configuration loaded.
				_log.error(new EpiException("EXP_PARSING", "Exception parsing configuration", SuggestedCategory.SSO, Ex));
		}
		catch (Exception Ex)
		{
				// Covers the reflection failures from Class.forName and newInstance, and the
				// NullPointerException raised when systemConfiguration is null.
				_log.error(new EpiException("EXP_PARSING", "Exception parsing configuration", SuggestedCategory.SSO, Ex));
		}
	}

    /**
     * Only an exact match on this relative systemId string is served locally; any other
     * identifier, including a differently written path to the same schema, goes to the next
     * resolver.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        // Custom XSD
        try {
            // Calls equals on systemId, so it relies on the parser always supplying a non-null
            // system identifier.
            if (systemId.equals("com/quaretec/shr/sso/service/config/configuration.xsd")) {
               String alternameFileName = "sso_configuration.xsd";
                // ComponentRegistry is given both the schema path and the alternate name
                // "sso_configuration.xsd"; a null result falls through to the chained resolver.
                InputStream is = ComponentRegistry.findResource(systemId, alternameFileName);
                if (is != null) {
                    return new InputSource(is);
                }
            }
            if (_resolverChainNext == null) {
                // Returning null tells the SAX parser to open the system identifier itself.
                return null;
            } else {
                return _resolverChainNext.resolveEntity(publicId, systemId);
            }
        } catch (IOException Ex) {
            // Wrapped so the checked IOException fits the SAXException contract; parse later
            // unwraps it through getException.
            throw new SAXException(Ex);
        }
    }

    /**
     * Routes each start tag to the current top processor, so pushing or popping processors changes
     * who handles the following events.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        ((IXMLProcessor) proc_stack.peek()).startElement(namespaceURI, localName, qName, atts);
    }

    /**
     * End tags follow the same routing; the anonymous processor pops the stack here when its
     * vendor element closes.
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        ((IXMLProcessor) proc_stack.peek()).endElement(namespaceURI, localName, qName);
    }

    /**
     * Text may arrive in several chunks per element, and each chunk reaches the top processor
     * separately.
     */
    public void characters(char ch[], int start, int length) throws SAXException {
        ((IXMLProcessor) proc_stack.peek()).characters(ch, start, length);
    }

	/**
	 * Registers the single vendor processor with startProcessor; must run before that processor is
	 * pushed and parsing starts.
	 */
	private void initializeHashProcessors() throws SAXException
	{
		startProcessor.addProcessor("Default_External_SSO_Integration",
			new NullProcessor()
			{
				// All element and attribute lookups below are qualified by this namespace.
				private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
				private String _localName = "externalSSOVendor";
				// Text buffer for the current element, reset when a text-bearing element opens and
				// again after its value is read.
				private StringBuffer _characterdata = new StringBuffer();
				private String _classNameName = "className";
				private String _protocolElementName = "protocol";
				private String _protocolNameName = "protocolName";
				private String _userIDName = "userID";
				private String _directoryNameSpaceName = "directoryNameSpace";
				private String _directoryServerName = "directoryServer";
				private String _timeToExpireName = "timeToExpire";
				private String _timeToExpireUnitsName = "timeToExpireUnits";
				private String _userroles = "userroles";
				private String _roleMembershipSeparatorName = "roleMembershipSeparator";
				private String _parameterNameName = "parameterName";
				private String _parameterLocationName = "parameterLocation";
				private String _defaultValueName = "defaultValue";

				// Only set through setProcessingStack; it must be set before the vendor element
				// closes, since endElement pops it.
				private ProcessingStack _processingStack;
				private DefaultImplementation _externalSSOObj = null;
				// Protocol that location and unit elements are attached to, so those elements need
				// an enclosing protocol opened first.
				private ProtocolObject _currentProtocolObject = null;
				// Innermost open location; parameterName, parameterLocation and defaultValue write
				// into it.
				private ProtocolLocation _currentProtocolLocation = null;

				public void setProcessingStack(ProcessingStack a_processingStack)
				{
					_processingStack = a_processingStack;
				}

				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
				{
					// Elements outside the namespace, or with unknown names, fall through every
					// branch and are ignored.
					if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
					{
						// we have an external sso vendor
						String isReq = atts.getValue(_nameSpaceURI, "isRequired");
						// Boolean parsing yields true only for "true" in any letter case; a
						// missing attribute gives null and so false.
						boolean isRequired = (new Boolean(isReq)).booleanValue();
						_externalSSOObj = new DefaultImplementation();
						_externalSSOObj.setRequired(isRequired);
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_classNameName))
					{
						// must be a class name
						_characterdata = new StringBuffer();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_protocolElementName))
					{
						// must be a protocol element
						_currentProtocolObject = new ProtocolObject();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_protocolNameName))
					{
						// must be a protocol name, get the character data
						_characterdata = new StringBuffer();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_userIDName))
					{
						// must be a userID value
						_currentProtocolLocation = new ProtocolLocation();
						// Linked to the protocol before its fields are filled, so later parameter
						// values land on this same object.
						_currentProtocolObject.setUserIDProtocolLocation(_currentProtocolLocation);
						String isReq = atts.getValue(_nameSpaceURI, "isRequired");
						boolean isRequired = (new Boolean(isReq)).booleanValue();
						_currentProtocolLocation.setRequired(isRequired);
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_directoryNameSpaceName))
					{
						// must be a directoryNameSpace value
						_currentProtocolLocation = new ProtocolLocation();
						_currentProtocolObject.setDirectoryNameSpaceProtocolLocation(_currentProtocolLocation);
						String isReq = atts.getValue(_nameSpaceURI, "isRequired");
						boolean isRequired = (new Boolean(isReq)).booleanValue();
						_currentProtocolLocation.setRequired(isRequired);
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_directoryServerName))
					{
						// must be a directoryServer value
						_currentProtocolLocation = new ProtocolLocation();
						_currentProtocolObject.setDirectoryServerProtocolLocation(_currentProtocolLocation);
						String isReq = atts.getValue(_nameSpaceURI, "isRequired");
						boolean isRequired = (new Boolean(isReq)).booleanValue();
						_currentProtocolLocation.setRequired(isRequired);
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_timeToExpireName))
					{
						// must be a timeToExpire value
						_currentProtocolLocation = new ProtocolLocation();
						_currentProtocolObject.setTimeToExpireProtocolLocation(_currentProtocolLocation);
						String isReq = atts.getValue(_nameSpaceURI, "isRequired");
						boolean isRequired = (new Boolean(isReq)).booleanValue();
						_currentProtocolLocation.setRequired(isRequired);
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_roleMembershipSeparatorName))
					{
						// must be a roleMembershipSeparator protocol location
						_currentProtocolLocation = new ProtocolLocation();
						// Takes no isRequired attribute; its separatorString goes onto the
						// protocol object. No endElement branch clears this location, so it stays
						// current until the next location element replaces it.
						_currentProtocolObject.setRoleMembershipSeparatorLocation(_currentProtocolLocation);
						String separatorString = atts.getValue(_nameSpaceURI, "separatorString");
						_currentProtocolObject.setRoleMembershipSeparator(separatorString);
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_timeToExpireUnitsName))
					{
						// must be timeToExpiry values
						_characterdata = new StringBuffer();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_userroles))
					{
						// must be a role membership location
						_currentProtocolLocation = new ProtocolLocation();
						_currentProtocolObject.setRoleMembershipProtocolLocation(_currentProtocolLocation);
						String isReq = atts.getValue(_nameSpaceURI, "isRequired");
						boolean isRequired = (new Boolean(isReq)).booleanValue();
						_currentProtocolLocation.setRequired(isRequired);
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_parameterNameName))
					{
						// parameter name
						_characterdata = new StringBuffer();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_parameterLocationName))
					{
						// parameter location
						_characterdata = new StringBuffer();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_defaultValueName))
					{
						// default value
						_characterdata = new StringBuffer();
					}
				}

				public void endElement(String namespaceURI, String localName, String qName) throws SAXException
				{
					if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
					{
						// The stack is popped before the vendor is handed over, so events after
						// this point go to whatever processor lies beneath.
						_processingStack.pop();
						_sessionIDImplementation.setExternalSSOVendor(_externalSSOObj);
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_classNameName))
					{
						String s = _characterdata.toString();
						_characterdata = new StringBuffer();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_protocolElementName))
					{
						// must be a protocol element
						_currentProtocolObject = new ProtocolObject();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_protocolNameName))
					{
						// must be a protocol name, get the character data
						String protName = _characterdata.toString();
						// Name taken from text collected since protocolName opened, for example
						// "basic" from a protocolName element containing that text.
						_currentProtocolObject.setProtocolName(protName);
						_characterdata = new StringBuffer();
						// The protocol is added to the vendor only when its name closes; elements
						// handled later still modify the same object through
						// _currentProtocolObject.
						_externalSSOObj.addProtocol(_currentProtocolObject);
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_userIDName))
					{
						// Ends the location's scope; parameter elements that close after this need
						// a new location element to open first.
						_currentProtocolLocation = null;
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_directoryNameSpaceName))
					{
						_currentProtocolLocation = null;
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_directoryServerName))
					{
						_currentProtocolLocation = null;
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_timeToExpireName))
					{
						_currentProtocolLocation = null;
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_userroles))
					{
						_currentProtocolLocation = null;
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_timeToExpireUnitsName))
					{
						String timeToExpireUnits = _characterdata.toString();
						// Units are stored on the protocol, not on the timeToExpire location.
						_currentProtocolObject.setTimeToExpireUnits(timeToExpireUnits);
						_characterdata = new StringBuffer();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_parameterNameName))
					{
						// parameter name
						String parameterName = _characterdata.toString();
						// Applies to whichever location element is currently open, for example the
						// userID location.
						_currentProtocolLocation.setParameterName(parameterName);
						_characterdata = new StringBuffer();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_parameterLocationName))
					{
						// parameter location
						String parameterLocation = _characterdata.toString();
						_currentProtocolLocation.setParameterLocation(parameterLocation);
						_characterdata = new StringBuffer();
					}
					else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_defaultValueName))
					{
						// default value
						String defaultValue = _characterdata.toString();
						_currentProtocolLocation.setDefaultValue(defaultValue);
						_characterdata = new StringBuffer();
					}
				}

				public void characters(char ch[], int start, int length) throws SAXException
				{
					// Appends rather than replaces because one text node may be split across
					// several characters calls.
					_characterdata.append(ch, start, length);
				}
			}
		);
	}

}
