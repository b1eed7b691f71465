/*
 * Parses one DB directory element from the SSO configuration XML as a SAX handler and registers a
 * DBDirectorySpec built from it. startElement clears the text buffer, characters appends to it,
 * and endElement reads the buffered text according to which element in the SSO namespace just
 * closed. Attribute name and value elements are paired into a shared Hashtable. When the enclosing
 * directory element closes, this handler pops itself from the processing stack and registers the
 * spec under the parsed name. The composite flag decides whether the spec is registered as part of
 * a composite directory.
 */
package com.quaretec.shr.sso.service.implementation.DB;

import com.quaretec.shr.sso.service.config.NullProcessor;
import com.quaretec.shr.sso.service.config.ProcessingStack;
import com.quaretec.shr.sso.service.config.startup.SSOInitialization;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;


/**
 * This class is used by the Directory Manager to process data from the XML Object Model
 * to construct a DBDirectorySpec object based on the XML response
 */
public class DBHashProcessor extends NullProcessor
{
	private SSOInitialization _ssoInit;
	/**
	 * False unless the two-argument constructor is used.
	 */
	private boolean _isPartOfCompositeDir = false;
	private java.lang.String _localName = "directory";
	private java.lang.String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
	private java.lang.String _dirName = "name";
	/**
	 * Used as the registration name when no name element appears before the directory closes.
	 */
	private java.lang.String directoryName = "DB";
	private StringBuffer _characterdata = new StringBuffer();
	/**
	 * Must be set before the directory end tag, because endElement pops it there.
	 */
	private ProcessingStack _processingStack;
	private java.lang.String _user_attributes_varname = "user_attributes";
	private java.lang.String _user_attribute_varname = "user_attribute";
	private java.lang.String _user_attribute_name_varname = "user_attribute_name";
	private java.lang.String _user_attribute_value_varname = "user_attribute_value";
	/**
	 * Passed by reference into DBDirectorySpec, which hands it to the user-attributes view.
	 */
	private Hashtable _userAttributesMap = new Hashtable();

	/**
	 * Holds a name or value until its partner arrives; whichever closes second completes the pair.
	 */
	private String attributeName = null;
	private String attributeValue = null;



	public DBHashProcessor(SSOInitialization ssoInit)
	{
		_ssoInit = ssoInit;
	}

	public DBHashProcessor(boolean composite, SSOInitialization ssoInit)
	{
		this(ssoInit);
		_isPartOfCompositeDir = composite;
	}

    public void setProcessingStack(ProcessingStack a_processingStack)
    {
      this._processingStack = a_processingStack;
    }


	public void startElement(String namespaceURI, String localName,
			 String qName, Attributes atts)
		throws SAXException
	{
		// Only text after the most recent start tag is kept, so each leaf element yields just its
		// own text.
		_characterdata = new StringBuffer();
	}

 	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException
	{
		if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_dirName))
		{
			directoryName = _characterdata.toString();
			_characterdata = new StringBuffer();
		}
		else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_user_attribute_name_varname))
		{
			attributeName = _characterdata.toString();
            	// Example: name "dept" then value "sales" first stores "dept" and waits, then puts
            	// dept=sales and clears both; the reverse order gives the same entry.
            	if(attributeName != null && attributeValue != null)
            	{
            		// Hashtable.put replaces any earlier value for a repeated name.
            		_userAttributesMap.put(attributeName,attributeValue);
            		attributeName = null;
            		attributeValue = null;
            	}
		}
		else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_user_attribute_value_varname))
		{
			attributeValue = _characterdata.toString();
			// If a name had no value, the next value closed pairs with it.
			if(attributeName != null && attributeValue != null)		
            	{	
            		_userAttributesMap.put(attributeName,attributeValue);                    	
            		attributeName = null;
            		attributeValue = null;
            	}
		}
	// 	Handle User Attributes properties hash table from config file
		else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_user_attribute_varname)))
        	{
        		// do nothing
        	}
    		else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_user_attributes_varname)))
        	{
        		// do nothing
        	}

		// last tag, create the DB SSO Directory Spec object
		else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
		{
			// Popping first returns control to the enclosing processor before registration.
			_processingStack.pop();
			SSOInitialization._log.debug("LOG_DM", "DB SSO IMPL ", SuggestedCategory.SSO);

			// Built once per directory element, with whatever pairs were collected up to this
			// point.
			DBDirectorySpec dirSpec = new DBDirectorySpec(_userAttributesMap);
			// The composite flag from construction decides where registerDirSpec files the spec.
			_ssoInit.registerDirSpec(_isPartOfCompositeDir, directoryName, dirSpec);

				SSOInitialization._log.debug("LOG_DB_SSO_IMPL_DONE",
            			"Successfully created a DBDirectory object",
            			 SuggestedCategory.SSO);


		}
	}



	public void characters(char[] ch, int start, int length)
		throws SAXException
	{
		// SAX may split one element's text across several calls, so the chunks are appended rather
		// than replacing the buffer.
		_characterdata.append(ch, start, length);

	}

}
