/*
 * Reads the attributes of one directory entry, named by its DN, into a Hashtable keyed by
 * attribute name. getAttributesForDN picks a path from the server info's implementation type. For
 * the LDAP type it opens a Netscape LDAPConnection, reads the entry and walks its attribute set.
 * For the ADS type it asks the server info for a JNDI DirContext and walks the returned
 * Attributes. Both paths keep only names that AttrNameIsSupported accepts, which depends on the _h
 * table this constructor leaves empty, and store one value as a String and several as a Vector.
 * For any other implementation type the table comes back empty.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.factory.JSSESocketFactory;

/**
 * Contains attributes as well as a common implementation for 
 * getAttributesForDN for getting LDAP or ADS attributes
 */
public class LDAPAttributesImplementation {

  private static ILoggerCategory _log =
    LoggerFactory.getInstance(com.quaretec.shr.sso.service.implementation.LDAP.LDAPAttributesImplementation.class);

  //A reference to server information that is passed
  // in at creation time.
  protected EpiLDAPServerInfo _serv = null;

  //A hashtable of attribute names that are considered supported
  protected Hashtable _h = null;

  //String array containing names of attributes that are supported
  protected String[] supportedNames = null;

  /**
   * Constructor 
   * @param serverInfo  a reference to an object containing server information
   * that is passed to the constructor
   */
  public LDAPAttributesImplementation(
    EpiLDAPServerInfo serverInfo) {
    super();
    // The server info is held by reference and supplies the authentication mode, implementation
    // type, connection and context on every lookup.
    _serv = serverInfo;

    // Starts empty with room for five entries; AttrNameIsSupported reads it, so until entries are
    // added no attribute passes the filter and both lookup paths return an empty table.
    _h = new Hashtable(5);
  }

  public Hashtable getAllAttributesForDN(String ID)
    throws InvalidRoleName {
    // Runs the same lookup as getAttributesForDN, passing the supportedNames field as the name
    // list.
    return getAttributesForDN(ID, supportedNames);
  }

  public Hashtable getAttributesForDN(
    String RoleID,
    String[] Names)
    throws InvalidRoleName {

    // Result table mapping attribute name to a String for one value or a Vector of Strings for
    // several; it is returned even when no branch matches, so callers get an empty table rather
    // than null.
    Hashtable Attrs = new Hashtable();
    //for use with LDAPI
    LDAPConnection ldConn = null;
    int authmode = _serv.getAuthenticationMode();
    // Mode 1 is what LDAPHashProcessor maps AUTHENTICATION_CERTIFICATE to; it gives the connection
    // a JSSE socket factory for an SSL/TLS socket, while every other mode uses the default plain
    // connection.
    if (authmode == 1) {
      ldConn =
        new LDAPConnection(
          new JSSESocketFactory(
            null));
    } else {
      ldConn = new LDAPConnection();
    }

    // The comparison ignores case, so any capitalisation of the type string selects this branch.
    if (_serv.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification")) {
      try {

        try {
          // Connecting is left to the server info, which holds host, port and bind details; a
          // failure is logged and turned into an SSORuntimeException carrying the DN, and the
          // finally block below still calls disconnect.
          _serv.connect(ldConn);
        } catch (LDAPException ldape) {
          _log.error(
            "EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER_LDAPAI4",
            "Failed to connect to the ldap server with roleId {0}",
            SuggestedCategory.SSO,
            new Object[] { RoleID });
          throw new SSORuntimeException(
            "EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER_LDAPAI4",
            "Failed to connect to the ldap server with roleId {0}",
            new Object[] { RoleID });
        }

        //Use the server info obj to get to our entry
        EpiLDAPServerInfo serverInfo = _serv;

        LDAPEntry findEntry = null;
        try {
          //find the entry
          findEntry = ldConn.read(RoleID);
          // An absent entry and a failed read both become InvalidRoleName, but with different
          // message keys (LDAPAI1 and LDAPAI2) so logs show which case happened; only the failed
          // read keeps the LDAPException as cause.
          if (findEntry == null) {
            throw new InvalidRoleName(
              "EXP_FAILED_GETTING_ROLE_LDAPAI1",
              "Failed getting role from LDAP using roleID {0}",
              new Object[] { RoleID });
          }
        } catch (LDAPException ldape) {
          throw new InvalidRoleName(
            "EXP_FAILED_GETTING_ROLE_LDAPAI2",
            "Failed getting role from LDAP using roleID {0}",
            ldape,
            new Object[] { RoleID });
        }

        //fetch each of the Names and put Name-value in hashtable.
        LDAPAttributeSet findAttrs = findEntry.getAttributeSet();
        Enumeration enumAttrs = findAttrs.getAttributes();
        Enumeration enumVals = null;
        while (enumAttrs.hasMoreElements()) {
          LDAPAttribute anAttr = (LDAPAttribute) enumAttrs.nextElement();
          String attrName = anAttr.getName();
          //Find it in the list
          if (AttrNameIsSupported(attrName)) {
            //Sure, go ahead, and add it
            enumVals = anAttr.getStringValues();
            Vector attrValuesVector = new Vector();
            while (enumVals.hasMoreElements()) {
              String aVal = (String) enumVals.nextElement();
              attrValuesVector.addElement(aVal);
            }

            // Example: a cn attribute with the single value Admins is stored as the String Admins,
            // while a member attribute with two values is stored as a two-element Vector, so
            // callers must check the type of each value.
            if (attrValuesVector.size() > 1) {
              Attrs.put(attrName, attrValuesVector);
            } else {
              Attrs.put(attrName, (String) attrValuesVector.elementAt(0));
            }
          }

        }

      } catch (InvalidRoleName ex) {
        // InvalidRoleName is rethrown as is rather than going through the EpiException handler
        // below.
        throw ex;
      } catch (EpiException e) {

        //Otherwise, bring up any new exceptions
        Object[] args = new Object[1];
        args[0] = RoleID;
        _log.error(
          new EpiException(
            "EXP_LDAP_GETATTRIBUTESFORDN",
            "LDAP Exception in method getAttributesForDN for DN {0}",
            SuggestedCategory.SSO,
            e,
            args));
        // Other EpiException failures are logged with the DN and reported as a
        // NoServerAvailableException wrapping the original.
        throw new NoServerAvailableException(e);
      } finally {
        try {
          // Runs on every exit from the LDAP branch; errors while disconnecting are swallowed so
          // they cannot replace the result or the first exception.
          ldConn.disconnect();
        } catch (Exception fx) {
        }
      }
    } else if (_serv.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification")) {
      DirContext ctx = null;
      try {
        // The context is fetched from the server info on each call and closed in the finally
        // block, so none is kept between lookups.
        ctx = _serv.getContext();
        Attributes attrs = ctx.getAttributes(RoleID);
        if (attrs != null) {
          NamingEnumeration en = attrs.getAll();
          while (en.hasMoreElements()) {
            Attribute jndiAttr = (Attribute) en.nextElement();
            String attrName = jndiAttr.getID();
            //Find it in the list
            if (AttrNameIsSupported(attrName)) {
              //get the values.
              NamingEnumeration attrvalueenum = null;
              try {
                // If the values cannot be listed, the stack trace is printed and attrvalueenum
                // stays null, so the loop below is skipped and the attribute is left out.
                attrvalueenum = jndiAttr.getAll();
              } catch (NamingException ne) {
                ne.printStackTrace();
              }
              Vector attrValuesVector = new Vector();
              while ((attrvalueenum != null) && attrvalueenum.hasMore()) {
                String aVal = (String) attrvalueenum.nextElement();
                attrValuesVector.addElement(aVal);
              }

              if (attrValuesVector.size() > 1) {
                Attrs.put(attrName, attrValuesVector);
              } else if (attrValuesVector.size() == 1) {
                Attrs.put(attrName, (String) attrValuesVector.elementAt(0));
              }
            }
          }
        }
      } catch (NamingException e) {
        // A NamingException ends the walk with only a message on standard error; the method still
        // returns whatever was collected before the failure.
        System.err.println(
          "Problem getting attribute: " + e);
      } finally {
        try {
          if (ctx != null) {
            ctx.close();
          }
        } catch (NamingException ne) {
          EpiException e =
            new EpiException(
              "EXP_LDAP_GETATTRIBUTESFORDN",
              "LDAP Exception in method getAttributesForDN for DN {0}",
              SuggestedCategory.SSO,
              ne,
              new Object[] { RoleID });
        }
      }
    }
    return Attrs;

  }

  private boolean AttrNameIsSupported(String name) {
    // Hashtable.contains tests the table's values, not its keys, so a name counts as supported
    // when some key in _h maps to that exact name string.
    return _h.contains(name);
  }

}
