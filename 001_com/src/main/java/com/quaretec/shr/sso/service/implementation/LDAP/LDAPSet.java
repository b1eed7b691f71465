/*
 * A set of name strings stored as keys of the inherited hashtable h and normalized on insert and
 * removal by lowercasing and LDAPNameNormalizer.removeSpaces, so differently written forms of one
 * name share one entry. It also offers union and escaping of values for LDAP search filters.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.common.LDAPNameNormalizer;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base implementation of the Set class for the LDAP protocol directory service.
 */

public class LDAPSet extends Set {

    private static ILoggerCategory _log = LoggerFactory.getInstance(LDAPSet.class);
	
    public LDAPSet () {
	super();
    }

    public void addElement(Object o) {
	if (o == null) {
	    return;
	}

	// Non-String objects are ignored silently; key and value are the same normalized string.
	if (o instanceof String) {
	    String s = (String) o;
	    s = s.toLowerCase();
	    s = LDAPSet.removeSpaces(s);
	    h.put(s , s);
	}
    }

    public void removeElement(Object o) {
	if (o == null) {
	    return;
	}

	if (o instanceof String) {
	    String s = (String) o;
	    s = s.toLowerCase();
	    s = LDAPSet.removeSpaces(s);
	    h.remove(s);
	}
    }

    /**
     * A null argument yields a clone of this set; neither operand is changed.
     */
    public LDAPSet union(LDAPSet s) {
	if (s == null) {
	    return (LDAPSet) clone();
	}

	Hashtable s1;
	LDAPSet u;
	// The larger set is copied and the smaller one's keys are re-added, so fewer entries pass
	// through addElement; on equal sizes the argument is the one copied.
	if (h.size() > s.size()) {
	    s1 = s.h;
	    u = new LDAPSet(this);
	}
	else {
	    s1 = this.h;
	    u = new LDAPSet(s);
	}
	
	Enumeration e = s1.keys();
	while (e.hasMoreElements()) {
	    Object o = e.nextElement();
	    u.addElement(o);
	}
	return u;
    }

    /**
     * Clones the other set's hashtable, so later changes to either set do not affect the other;
     * null gives an empty set.
     */
    public LDAPSet(LDAPSet s) {
	super();
	if (s == null)
	    h = new Hashtable();
	else
	    h = (Hashtable) s.h.clone();
    }

    public static String removeSpaces(String s) {
	return LDAPNameNormalizer.removeSpaces(s);
    }

    // escapes the special characters of a value before it is used
    // in an LDAP search filter.
    public static String escapeForLDAPSearches(String s) {
	if (s == null)
	    return s;

	if (_log.isDebugEnabled()) {
	    _log.debug("LOG_LDAP_BEFORE_ESCAPING_FOR_SEARCH" , "DN before escaping for searches is {0}" , SuggestedCategory.SSO , s);
	}

	StringBuffer sb = new StringBuffer();

	int len = s.length();
	// Each backslash, asterisk, parenthesis and NUL becomes a backslash and two hex digits, e.g.
	// "a*(b)" gives "a\2A\28b\29"; a null input is returned as null.
	for (int i = 0 ; i < len; i++) {
	    char c = s.charAt(i);
	    if (c == '\\') {
		sb.append("\\5C");
		continue;
	    }
	    if (c == '*') {
		sb.append("\\2A");
		continue;
	    }
	    if (c == '(') {
		sb.append("\\28");
	        continue;
	    }
	    if (c == ')' ) {
		sb.append("\\29");
		continue;
	    }
	    if (c == (char)0) {
		sb.append("\\00");
		continue;
	    }
	    sb.append(c);
	}

	String ret = sb.toString();
	if (_log.isDebugEnabled()) {
	    _log.debug("LOG_LDAP_AFTER_ESCAPING_FOR_SEARCH" , "DN after escaping for searches is {0}" , SuggestedCategory.SSO , ret);
	}
	return ret;
    }
}
