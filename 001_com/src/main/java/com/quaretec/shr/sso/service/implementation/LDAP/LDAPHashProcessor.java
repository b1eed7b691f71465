/*
 * SAX content handler that turns one directory element of the SSO configuration into an
 * LDAPDirectorySpec. The constructor seeds _settings with defaults, startElement copies attributes
 * of the directory element into _settings, and characters gathers text into _characterdata.
 * endElement stores each finished element's text under its local name, collects user attribute
 * name/value pairs and can decrypt an encoded connect password. When the directory element closes,
 * the handler pops itself from the stack given to setProcessingStack, builds the spec from
 * _settings and registers it with SSOInitialization, so setProcessingStack must be called before
 * that closing tag arrives.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.sso.service.config.NullProcessor;
import com.quaretec.shr.sso.service.config.ProcessingStack;
import com.quaretec.shr.sso.service.config.startup.SSOInitialization;
import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Reads an LDAP directory configuration element and registers an LDAPDirectorySpec. */
public class LDAPHashProcessor extends NullProcessor {

  private boolean _isPartOfCompositeDir = false;

  public LDAPHashProcessor(boolean composite, SSOInitialization ssoInit) {

    // These defaults hold for any setting the configuration leaves out; _settings is usable here
    // because field initializers run before the constructor body, even though it is declared
    // further down.
    _settings.put("serverName", "ldapserver.company.com");
    _settings.put("serverPort", new Integer(389).toString());
    _settings.put("authenticationMode", "AUTHENTICATION_SIMPLE");
    _settings.put("user_base_dn", "ou=People");
    _settings.put("group_base_dn", "ou=Groups");
    _settings.put("organization_base_dn", "o=company.com");
    _settings.put("userid_attribute_name", "uid");
    _settings.put("group_membership_attribute_name", "uniquemember");
    _settings.put("user_object_classes", "inetorgperson organizationalPerson");
    _settings.put("group_object_classes", "groupofuniquenames");
    _settings.put("connect_as_userid", "");
    _settings.put("connect_as_userid_password", "");
    _settings.put("group_attribute_filters", "");
    // An empty filter string with an empty delimiter makes parseGroupFilters return a one-element
    // array holding the empty string.
    _settings.put("group_filter_delimiter", "");
    _characterdata = new StringBuffer();
    _ssoInit = ssoInit;
    // The composite flag is only passed on to registerDirSpec when the directory element closes.
    _isPartOfCompositeDir = composite;
  }
  /**
   * endElement requires this namespace URI for its named branches, while startElement matches the
   * directory element by local name alone.
   */
  private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
  private String _localName = "directory";
  private String _dirName = "name";
  /**
   * Used as the registration name unless a name element supplies another.
   */
  private String directoryName = "LDAP";
  private String _user_attributes_varname = "user_attributes";
  private String _user_attribute_varname = "user_attribute";
  private String _user_attribute_name_varname = "user_attribute_name";
  private String _user_attribute_value_varname = "user_attribute_value";
  /**
   * Pairs collected from user_attribute_name and user_attribute_value elements, handed to the
   * LDAPDirectorySpec when the directory closes.
   */
  private Hashtable _userAttributesMap = new Hashtable();
  /**
   * Holds the half of a pair seen so far; whichever of the two elements ends second stores the
   * pair and clears both.
   */
  private String attributeName = null;
  private String attributeValue = null;
  /**
   * Attributes of the most recently started element; endElement reads the encoded flag from it and
   * replaces it at the end of most branches.
   */
  private HashMap elementAttributesMap = new HashMap();

  private SSOInitialization _ssoInit;

  // A Hashtable (keys are Strings) for name/value pairs.
  private Hashtable _settings = new Hashtable();

  // This is a temporary buffer to hold characters that make up values in the file
  // when they span noncontiguous lines.
  private StringBuffer _characterdata;

  // This is a stack to hold each instance of a ContentHandler (including
  // this one).  This stack is used to keep track of the state.
  private ProcessingStack _processingStack;

  /**
   * Sets the ProcessingStack that holds the active ContentHandlers.
   */
  public void setProcessingStack(ProcessingStack a_processingStack) {
    _processingStack = a_processingStack;
  }

  //Grab attributes for this file
  public void startElement(
    String namespaceURI,
    String localName,
    String qName,
    Attributes attrs)
    throws SAXException {
    // Reset at every start tag, so an element's text is whatever arrives after the most recent
    // start tag; a parent with child elements keeps only the text after its last child.
    _characterdata = new StringBuffer();
    if (attrs != null) {
      // If there are attributes on the tag, then add them to the table.
      for (int i = 0; i < attrs.getLength(); i++) {
        String attributeName = attrs.getLocalName(i);
        String attributeValue = attrs.getValue(i);
        if ((null != attributeName) & (null != attributeValue)) {
          // Every element's attributes are recorded, but only those of the directory element
          // become settings; a type attribute there, for instance, supplies the type
          // createLDAPDirectorySpec reads.
          elementAttributesMap.put(attributeName, attributeValue);

          if (localName.equalsIgnoreCase(_localName))
            _settings.put(attributeName, attributeValue);
        }
      }
    }
  }

  /**
   * Stores the collected character data for the element that ends.
   * At the end of the directory element the LDAPDirectorySpec is created
   * and registered.
   */
  //Process this element
  public void endElement(String namespaceURI, String localName, String qName)
    throws SAXException {

    // Branches are tried in order; the final else handles every other element, including ones
    // outside this namespace, by storing its text under its local name.
    if (namespaceURI.equals(_nameSpaceURI) && (localName.equals(_dirName))) {

      //		update the LDAP Directory Name
      directoryName = _characterdata.toString();

      // clear out all the values we've collected
      _characterdata = new StringBuffer();
    }
    // If this is the end of the </directory> tag, then create the object
    else if (namespaceURI.equals(_nameSpaceURI) && (localName.equals(_localName))) {
      // Pop off our ContentHandler from the stack
      _processingStack.pop();
      // Popping first hands later events back to the enclosing handler; the spec is then built
      // from everything gathered so far and registered with the composite flag and directory name.
      IDirectorySpec dirspec = createLDAPDirectorySpec();
      _ssoInit.registerDirSpec(_isPartOfCompositeDir, directoryName, dirspec);
      SSOInitialization._log.debug("LOG_LDAP_DONE",
              "Successfully created a LDAP Directory object",
          SuggestedCategory.SSO);
    }
    else if (namespaceURI.equals(_nameSpaceURI)
        && localName.equals(_user_attribute_name_varname)) {
      // Example: a user_attribute_name of mail followed by a user_attribute_value of email stores
      // mail mapped to email; the reverse order gives the same result because both branches test
      // for a complete pair.
      attributeName = _characterdata.toString();
      if (null != attributeName && null != attributeValue) {
        _userAttributesMap.put(attributeName, attributeValue);
        attributeValue = null;
        attributeName = null;
      }
    }
    else if (namespaceURI.equals(_nameSpaceURI)
    		&& localName.equals(_user_attribute_value_varname)) {
      attributeValue = _characterdata.toString();
      if (null != attributeName && null != attributeValue) {
        _userAttributesMap.put(attributeName, attributeValue);
        attributeValue = null;
        attributeName = null;
      }
    }
    else if (namespaceURI.equals(_nameSpaceURI)
    		&& localName.equals(_user_attribute_varname)) {
      // The wrapper elements' end tags return early, so they add nothing to _settings and leave
      // elementAttributesMap as it was.
      return;
    }
    else if (namespaceURI.equals(_nameSpaceURI)
    		&& localName.equals(_user_attributes_varname)) {
      return;
    }
    else if (namespaceURI.equals(_nameSpaceURI)
      && (localName.equals("connect_as_userid_password"))
      && (elementAttributesMap != null)) {
      // Decrypts only when the element carries encoded set to true (Boolean parsing ignores case);
      // any other value stores the text unchanged.
      if (elementAttributesMap.containsKey("encoded")
        && new Boolean((String) elementAttributesMap.get("encoded"))
          .booleanValue()) {
        String val = (_characterdata.toString());
        try {

          // The key is the Value_Lookup property from ConfigService; if reading it or decrypting
          // fails, the stack trace is printed and the undecrypted text is stored.
          String keyGenerated =
            ConfigService.getInstance().getProperty(
              "Value_Lookup",
              "value");

          val = Cipher.decrypt(val, keyGenerated);
        } catch (Exception e) {
          e.printStackTrace();
        }
        _settings.put(localName, val);
      } else {
        String val = _characterdata.toString();
        _settings.put(localName, val);
      }
    } else {
      String val = _characterdata.toString();
      _settings.put(localName, val);
    }
    //clear out the attributes
    elementAttributesMap = new HashMap();

  }

  /** Collects characters into a temporary buffer. */
  public void characters(char[] ch, int start, int length) throws SAXException {
    // SAX may deliver one element's text in several chunks, so chunks are appended until the next
    // start tag resets the buffer.
    _characterdata.append(ch, start, length);
  }

  /** Creates an LDAPDirectorySpec from the hashtable */
  private IDirectorySpec createLDAPDirectorySpec() {
    String serverName = (String) _settings.get("serverName");
    // The port text must be a decimal integer; otherwise new Integer throws NumberFormatException
    // and no spec is built.
    Integer serverPort = new Integer((String) _settings.get("serverPort"));
    String authenticationModeStr =
      (String) _settings.get("authenticationMode");
    // Mode mapping: AUTHENTICATION_CERTIFICATE gives 1, AUTHENTICATION_SASL gives 2, and any other
    // text, including the default AUTHENTICATION_SIMPLE, gives 0; LDAPAttributesImplementation
    // uses an SSL socket factory only for 1.
    Integer authenticationMode = new Integer(0);
    String type =
        (String) _settings.get("type");
    if (authenticationModeStr.equalsIgnoreCase("AUTHENTICATION_CERTIFICATE")) {
      authenticationMode = new Integer(1);
    }
    else if (authenticationModeStr.equalsIgnoreCase("AUTHENTICATION_SASL")) {
      authenticationMode = new Integer(2);
    }

    String user_base_dn = (String) _settings.get("user_base_dn");
    String group_base_dn = (String) _settings.get("group_base_dn");
    String organization_base_dn =
      (String) _settings.get("organization_base_dn");
    String userid_attribute_name =
      (String) _settings.get("userid_attribute_name");
    String group_membership_attribute_name =
      (String) _settings.get("group_membership_attribute_name");
    String user_object_classesStr =
      (String) _settings.get("user_object_classes");
    String group_object_classesStr =
      (String) _settings.get("group_object_classes");
    String[] user_object_classes =
      _ssoInit.parseStringList(user_object_classesStr);
    String[] group_object_classes =
      _ssoInit.parseStringList(group_object_classesStr);
    String connect_as_userid = (String) _settings.get("connect_as_userid");
    String connect_as_userid_password =
      (String) _settings.get("connect_as_userid_password");
    String find_nested_group_membership =
        (String) _settings.get("find_nested_group_membership");
    // Nested group search defaults to true; when the setting is present, Boolean.valueOf turns
    // anything other than true, in any case, into false.
    boolean find_nested_group_membership_bool = true;
    String group_filter_delimiter = (String) _settings.get("group_filter_delimiter");
    String group_attribute_filtersStr = (String) _settings.get("group_attribute_filters");
    String[] group_attribute_filters = parseGroupFilters(group_attribute_filtersStr,group_filter_delimiter);

    if (find_nested_group_membership != null)
        find_nested_group_membership_bool = Boolean.valueOf(find_nested_group_membership).booleanValue();

    LDAPDirectorySpec spec =
      new LDAPDirectorySpec(
        serverName,
        serverPort,
        authenticationMode,
        organization_base_dn,
        group_base_dn,
        user_base_dn,
        group_membership_attribute_name,
        userid_attribute_name,
        user_object_classes,
        group_object_classes,
		group_attribute_filters,
        connect_as_userid,
        connect_as_userid_password,
        _userAttributesMap,
            find_nested_group_membership_bool,
        type);
    // Debug output is wrapped in a catch-all so a failure while logging cannot stop the spec from
    // being returned.
    try {
    	SSOInitialization._log.debug("LOG_LDAP_SERVERINFO1",
        "SSOStartup: Created a LDAP Serverinfo Object ServerName={0} ServerPort={1} AuthenticationMode={2}",
        SuggestedCategory.SSO,
        serverName,
        serverPort,
        authenticationModeStr);
        SSOInitialization._log.debug("LOG_LDAP_SERVERINFO2",
        "SSOStartup: LDAP User Base DN={0} Group Base DN={1} Organization Base DN={2}",
        SuggestedCategory.SSO,
        user_base_dn,
        group_base_dn,
        organization_base_dn);
        SSOInitialization._log.debug("LOG_LDAP_SERVERINFO3",
        "SSOStartup: LDAP Group Membership attribute Name={0} UserID Attribute Name={1} User Object Classes={2} Group Object Classes={3}",
        SuggestedCategory.SSO,
        group_membership_attribute_name,
        userid_attribute_name,
        user_object_classes,
        group_object_classes);
        SSOInitialization._log.debug("LOG_LDAP_SERVERINFO4",
        "SSOStartup: LDAP Connect as UserID={0} Connect as password is {1} long",
        SuggestedCategory.SSO,
        connect_as_userid,
        new Integer(connect_as_userid_password.length()).toString());
    }catch (Exception Ex){
    	//just in case
    }
    return spec;
  }

  /** Parses an array of String values from the delimited list. */
  private String[] parseGroupFilters(String filterStr, String delimiter) {
	  // With no filter text the result is a single empty string, never an empty array.
	  if (null == filterStr) {
		  return new String[] {""};
	  }
    Vector v = new Vector();
    StringTokenizer st = null;
    // Without a delimiter the whole text is one filter, e.g. the default settings give {""}.
    if (null == delimiter || delimiter.equals("")) {
      return new String[] {filterStr};
    }
    // StringTokenizer treats each character of the delimiter as a separator and skips empty
    // tokens: "a;;b" with ";" gives {a, b}, and an empty filter string with a delimiter gives an
    // empty array.
    st = new StringTokenizer(filterStr, delimiter);
    while (st.hasMoreTokens()) {
      v.addElement(st.nextToken());
    }

    String[] ret = new String[v.size()];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = (String) v.elementAt(i);
    }
    return ret;
  }
}
