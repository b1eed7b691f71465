/*
 * Reads one NTLM directory entry from the SSO configuration as a SAX handler and registers it.
 * Text is buffered between events, and each recognised child of the directory element in the SSO
 * namespace copies its buffered text into a setting when it ends. The includeLocalGroups attribute
 * is read when the directory element starts. When the directory element ends, the handler pops
 * itself off the processing stack, builds an NTLMDirectorySpec from the collected settings and
 * registers it under the directory name.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.service.config.NullProcessor;
import com.quaretec.shr.sso.service.config.ProcessingStack;
import com.quaretec.shr.sso.service.config.startup.SSOInitialization;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NTLMHashProcessor extends NullProcessor {
    private SSOInitialization _ssoInit;
    /**
     * Passed unchanged to registerDirSpec, so the directory is registered either as part of a
     * composite directory or on its own.
     */
    private boolean _isPartOfCompositeDir = false;
    /* Constructor */
    public NTLMHashProcessor( boolean composite, SSOInitialization ssoInit) {
        _ssoInit = ssoInit;
        _isPartOfCompositeDir = composite;
    } /* End of NTLMHashProcessor */

    /**
     * Namespace and element names the events are matched against: _localName is the enclosing
     * directory element and the other names are its child elements.
     */
    private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
    private String _localName = "directory";
    private String _domainName = "domainName";
    private String domainName;
    private String _checkOnlyInDefaultDomain = "checkOnlyInDefaultDomain";
    private boolean checkOnlyInDefaultDomain;
    private String _checkRolesOnlyInUserDomain = "getRolesForLoggedInUsersDomainOnly";
    private boolean checkRolesOnlyInUserDomain;
    private String _dirName = "name";
    /**
     * Used as the registration name when no name element appears; domainName stays null when no
     * domainName element appears.
     */
    private String directoryName = "NTLM";
    private StringBuffer _characterdata = new StringBuffer();

    private ProcessingStack _processingStack;

    /**
     * When their attribute or elements are missing, includeLocalGroups and both domain checks
     * default to false, while authn and authz default to true.
     */
    private boolean includeLocalGroups = false;
    private boolean doAuthenticate = true;
    private boolean doAuthorize = true;
    /**
     * Must be called before the closing directory element, because handling that element pops this
     * stack; if it is left unset, that pop fails with a NullPointerException.
     */
    public void setProcessingStack(ProcessingStack a_processingStack) {
        _processingStack = a_processingStack;
    } /* End of setProcessingStack */

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if ((namespaceURI.equals(_nameSpaceURI)) &&
            (localName.equals(_localName))) {
            // The attribute is looked up by its namespace-qualified name. A missing attribute
            // gives null, which new Boolean turns into false, and only the text true in any letter
            // case gives true.
            String incLG = atts.getValue( _nameSpaceURI, "includeLocalGroups");
            includeLocalGroups = (new Boolean(incLG)).booleanValue();
        } /* End of if */


        //Start collecting the character data of the new element
        _characterdata = new StringBuffer();
    } /* End of startElement */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if ( ( namespaceURI.equals(_nameSpaceURI) ) &&
             ( localName.equals(_dirName) ) ) {

            // The text is stored exactly as buffered, with no trimming, so whitespace around the
            // name becomes part of the registration name.
            directoryName = _characterdata.toString();
            _characterdata = new StringBuffer();
        } else if ((namespaceURI.equals(_nameSpaceURI)) &&
            (localName.equals(_domainName))) {

            domainName  = _characterdata.toString();
            _characterdata = new StringBuffer();
        } else if ( ( namespaceURI.equals(_nameSpaceURI) ) &&
                    ( localName.equals("authn") ) ) {

            String doAuthenticateAsString = _characterdata.toString();
            try {
                // Boolean.valueOf gives true only for the text true, ignoring case; any other text
                // gives false, for example true padded with spaces or a newline. The same rule
                // applies to authz and both domain checks below.
                doAuthenticate = Boolean.valueOf( doAuthenticateAsString ).booleanValue();
            } catch (Exception e) {
                Object[] args = new Object[] {doAuthenticateAsString};
	            String theMessage = "Error ocurred while parsing a boolean value from the string {0}";
                EpiRuntimeException retval = new EpiRuntimeException("EXP_NTLM_BOOLEAN_PARSE", theMessage, SuggestedCategory.SSO, e, args);
                throw retval;
            }
            _characterdata = new StringBuffer();
        } else if ( ( namespaceURI.equals(_nameSpaceURI) ) &&
                    ( localName.equals("authz") ) ) {

            String doAuthorizeAsString = _characterdata.toString();
            try {
                doAuthorize = Boolean.valueOf( doAuthorizeAsString ).booleanValue();
            } catch (Exception e) {
                Object[] args = new Object[] {doAuthorizeAsString};
	            String theMessage = "Error ocurred while parsing a boolean value from the string {0}";
                EpiRuntimeException retval = new EpiRuntimeException("EXP_NTLM_BOOLEAN_PARSE", theMessage, SuggestedCategory.SSO, e, args );
                throw retval;
            }
            _characterdata = new StringBuffer();
        } else if ((namespaceURI.equals(_nameSpaceURI)) &&
                    (localName.equals(_checkOnlyInDefaultDomain))) {

            String checkOnlyInDefaultDomainStr = _characterdata.toString();
            try {
                checkOnlyInDefaultDomain  = Boolean.valueOf(checkOnlyInDefaultDomainStr).booleanValue();
            } catch (Exception e) {
                Object[] args = new Object[]{checkOnlyInDefaultDomainStr};
                String theMessage = "Error ocurred while parsing a boolean value from the string {0}";
                EpiRuntimeException retval = new EpiRuntimeException("EXP_NTLM_BOOLEAN_PARSE", theMessage, SuggestedCategory.SSO, e, args);
                throw retval;
            }
            _characterdata = new StringBuffer();
        } else if ((namespaceURI.equals(_nameSpaceURI)) &&
                    (localName.equals(_checkRolesOnlyInUserDomain))) {

            String checkRolesOnlyInUserDomainStr = _characterdata.toString();
            try {
                checkRolesOnlyInUserDomain  = Boolean.valueOf(checkRolesOnlyInUserDomainStr).booleanValue();
            } catch (Exception e) {
                Object[] args = new Object[]{checkRolesOnlyInUserDomainStr};
                String theMessage = "Error ocurred while parsing a boolean value from the string {0}";
                EpiRuntimeException retval = new EpiRuntimeException("EXP_NTLM_BOOLEAN_PARSE", theMessage, SuggestedCategory.SSO, e, args);
                throw retval;
            }
            _characterdata = new StringBuffer();
        } else if ((namespaceURI.equals(_nameSpaceURI)) &&
            (localName.equals(_localName))) {

            //End of the directory element: leave this processor and register the directory
            _processingStack.pop();

            SSOInitialization._log.debug("LOG_NTLM","NTLM Domain Name = {0} IncludeLocal Groups = {1}" ,SuggestedCategory.SSO,domainName,new Boolean(includeLocalGroups));
            // Uses the six-argument constructor so that every service object, including user
            // authentication and role membership, is created from the collected values.
            NTLMDirectorySpec dirSpec = new NTLMDirectorySpec(domainName,includeLocalGroups,checkOnlyInDefaultDomain, checkRolesOnlyInUserDomain, doAuthenticate, doAuthorize );
            // Runs after the pop above, so this handler is no longer on the stack when the
            // directory is registered.
            _ssoInit.registerDirSpec(_isPartOfCompositeDir,directoryName, dirSpec);
            SSOInitialization._log.debug("LOG_NTLM_DONE","Successfully created a NTLMDirectory object with Domain Name = {0} IncludeLocal Groups = {1}",SuggestedCategory.SSO, domainName,new Boolean(includeLocalGroups));
        } /* End of if */

    } /* End of endElement */
    /**
     * A parser may deliver one text run in several chunks, so chunks are appended. Every
     * startElement empties the buffer, so only text after the most recently started element is
     * kept.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        this._characterdata.append(ch,start,length);
    } /* End of characters */
} /* End of class NTLMHashProcessor */
