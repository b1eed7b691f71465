/*
 * Reads a user's attributes from a native call into a Hashtable keyed by attribute name; the
 * user's domain comes from the ID or defaults to the configured one. getUserAttributes fetches
 * every attribute and then drops the keys that were not requested. main runs one such query from
 * the command line.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.exception.InvalidUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NTLMUserAttributesImplementation implements UserAttributes {
    private String domain = null;

    private String[] supportedNames = { "com.quaretec.User.FullName", "com.quaretec.User.Description" };

    public NTLMUserAttributesImplementation(String a_DomainName) {
        domain = a_DomainName;
    }

    public String[] getUserAttributeNames() {
        // Returns the field's array itself, not a copy.
        return supportedNames;
    }

    public Hashtable getAllUserAttributes(String UserID) throws InvalidUser {
        String userid = NTLMUtils.getIDWithoutDomainName(UserID);
        String userdomain = NTLMUtils.getDomainFromId(UserID, domain);
        Hashtable Attrs = new Hashtable();

        nativeGetUserAttributes(userid, Attrs, userdomain);

        return Attrs;
    }

    public Hashtable getUserAttributes(String UserID, String[] Names) throws InvalidUser {
        // Null or empty Names returns an empty table without calling the native library.
        if (Names == null || Names.length == 0) {
            return new Hashtable();
        }
        else {
            String userid = NTLMUtils.getIDWithoutDomainName(UserID);
            String userdomain = NTLMUtils.getDomainFromId(UserID, domain);
            Hashtable Attrs = new Hashtable();
            nativeGetUserAttributes(userid, Attrs, userdomain);

            // Each name maps to itself because Hashtable.contains tests values, so the check below
            // works as a membership test on the requested names.
            Hashtable nameList = new Hashtable();
            for(int k = 0; k < Names.length; k++) {
                nameList.put(Names[k], Names[k]);
            }

            // Keys are collected first and removed afterwards, so the table is not changed while
            // its keys are being enumerated. Example: with FullName and Locale requested and
            // FullName and Description fetched, Description is removed and Locale is simply
            // absent.
            Vector removeElements = new Vector();
            Enumeration e = Attrs.keys();
            while (e.hasMoreElements()) {
                String Key = (String) e.nextElement();
                if (!nameList.contains(Key)) {
                    removeElements.addElement(Key);
                }
            }

            for (e = removeElements.elements(); e.hasMoreElements();) {
                Attrs.remove(e.nextElement());
            }

            return Attrs;
        }
    }

    private native static void nativeGetUserAttributes(String userId, Hashtable attributes, String domain)
        throws InvalidUser, java.lang.UnsatisfiedLinkError;

    /**
     * searchOrder is ignored in these overloads.
     */
    public Hashtable getAllUserAttributes(String UserID, String searchOrder) throws InvalidUser {
        return getAllUserAttributes(UserID);
    }

    public String[] getUserAttributeNames(String searchOrder) {
        return getUserAttributeNames();
    }

    public Hashtable getUserAttributes(String UserID, String[] Names, String searchOrder) throws InvalidUser {
        return getUserAttributes(UserID, Names);
    }

    static {
        System.loadLibrary("SSO_NTLM_Implementation");
    }

    /**
     * args[0] optionally sets the domain and args[1] the user ID. Requested names with no fetched
     * value do not appear in the printed map, and any exception is printed rather than rethrown.
     */
    public static void main(String[] args) {
        try {
            String[] names =
                new String[] { "com.quaretec.User.Description", "com.quaretec.User.FullName", "com.quaretec.User.Locale" };
            String domain = "EXAMPLEDOMAIN";
            if (args != null && args.length > 0) {
                domain = args[0];
            }

            String userid = "testuser";
            if (args != null && args.length > 1) {
                userid = args[1];
            }

            NTLMUserAttributesImplementation instance = new NTLMUserAttributesImplementation(domain);
            Hashtable attrs = instance.getUserAttributes(userid, names);

            System.out.println("attributeMap=" + attrs);
            for (Enumeration en = attrs.keys(); en.hasMoreElements();) {
                String key = (String) en.nextElement();
                System.out.println("Key=" + key + "  Value=" + attrs.get(key));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
