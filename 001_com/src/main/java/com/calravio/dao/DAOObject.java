/*
 * Base class for data objects with three services: extension property definitions loaded for a
 * package and class through the "extensible" DAO factory, checks on required extension values, and
 * string encryption with named SymmetricKeys. Most of the code is a set of protected comparison
 * helpers for byte arrays, Strings, Dates and Numbers. Each takes (parameter, property) and tests
 * property against parameter, so isLessThan(5, 3) asks whether 3 < 5 and is true. The ordering
 * tests and isContains give false when either side is null. The equality tests, isStartsWith and
 * isEndsWith treat the same reference, including two nulls, as a match.
 */
package com.calravio.dao;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.dao.extensible.dao.ExtensibleFactory;
import com.calravio.dao.extensible.dto.ExtensionProperty;
import com.calravio.dao.extensible.dto.ExtensionPropertyIterator;
import com.calravio.dao.security.CryptoException;
import com.calravio.dao.security.SymmetricKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DAOObject {

    private static final Log log = LogFactory.getLog(DAOObject.class);

    private static final char [] gs = {29};
    private static final char [] us = {31};
    /**
     * Each string holds exactly one char, built from the one-element arrays above.
     */
    public static final String GS = new String(gs);
    public static final String US = new String(us);

    /**
     * Stays null unless the two-argument constructor loads it without a DAOException; validate
     * needs it set.
     */
    private ExtensionProperty[] extensions = null;

    public ExtensionProperty[] getExtensions() {
        return(extensions);
    }

    public DAOObject() {
    }
    
    public DAOObject(String packageName, String className) {
        this();
        try {
            ArrayList props = new ArrayList();
            // The factory registered as "extensible" must be an ExtensibleFactory, or this cast
            // throws ClassCastException.
            ExtensibleFactory factory = (ExtensibleFactory)DAOFactoryImpl.getDAOFactory("extensible");
            // The session stays open while the extension query runs and is released in the finally
            // block even if iteration throws.
            DAOSession session = factory.getDAOSession();
            try {
                ExtensionPropertyIterator i = ExtensionProperty.find(packageName,className);
                while (i.hasNext()) {
                    props.add(i.next());
                }
            } finally {
                factory.release(session);
            }
            // Array order follows the iterator's order.
            extensions = (ExtensionProperty[])props.toArray(new ExtensionProperty[props.size()]);
        } catch (DAOException ex) {
            // Failures are only logged; the object is still built, with extensions left null.
            log.error("Error initializing DAO extensions",ex);
        }
    }

    public void validate(DataObject object, HashMap values)
            throws ValidationException {
        ArrayList errors = new ArrayList();
        // Every missing required value is collected before throwing, so one ValidationException
        // reports all of them. A null required flag counts as not required, and a key mapped to
        // null counts as missing; extensions a (required) and b (not) with values {b=1} yield one
        // error, for a.
        for (int i=0; i<extensions.length; i++) {
            ExtensionProperty extension = extensions[i];
            Object value = values.get(extension.getName());
            if (((value == null) && (extension.getRequired() != null)) && extension.getRequired().booleanValue()) {
                errors.add(new RequiredPropertyException(object,extension.getName()));
            }
        }
        if (errors.size() > 0) {
            throw new ValidationException(this, errors);
        }
    }

    public byte[] encrypt(String keyname, String cleartext)
            throws DAOException {
        try {
            // The key is looked up by name on every call, and a CryptoException is logged and
            // wrapped in a DAOException; decrypt works the same way.
            return(SymmetricKey.getSymmetricKey(keyname).encrypt(cleartext));
        } catch (CryptoException ex) {
            log.error("Error encrypting string using key named " + "\"" + keyname + "\"", ex);
            throw new DAOException("Error encrypting string using key named " + "\"" + keyname + "\"", ex);
        }
    }

    public String decrypt(String keyname, byte[] bytes)
            throws DAOException {
        try {
            return(SymmetricKey.getSymmetricKey(keyname).decrypt(bytes));
        } catch (CryptoException ex) {
            log.error("Error encrypting string using key named " + "\"" + keyname + "\"", ex);
            throw new DAOException("Error encrypting string using key named " + "\"" + keyname + "\"", ex);
        }
    }

    protected boolean isLessThan(byte [] parameter, byte [] property) {
        if ((property != null) && (parameter != null)) {
            // Bytes compare as signed Java bytes, so 0x80 (-128) sorts below 0x01. The first
            // differing byte decides; if one array is a prefix of the other, the shorter sorts
            // first, so property {1} is less than parameter {1,2}.
            for (int i=0; (i<property.length) && (i<parameter.length); i++) {
                if (property[i] < parameter[i]) return(true);
                else if (property[i] > parameter[i]) return(false);
            }
            return(property.length < parameter.length);
        } else {
            return(false);
        }
    }

    protected boolean isLessThan(String parameter, String property) {
        if ((property != null) && (parameter != null)) {
            // String.compareTo orders by UTF-16 char values and is case sensitive, so "Z" is less
            // than "a".
            return(property.compareTo(parameter) < 0);
        } else {
            return(false);
        }
    }

    protected boolean isLessThan(Date parameter, Date property) {
        if ((property != null) && (parameter != null)) {
            // Dates compare by their millisecond values.
            return(property.compareTo(parameter) < 0);
        } else {
            return(false);
        }
    }

    protected boolean isLessThan(Number parameter, Number property) {
        if ((property != null) && (parameter != null)) {
            // Numbers compare as doubles, so a NaN makes the test false, and longs above 2^53 can
            // round together: 9007199254740993 and 9007199254740992 both become
            // 9007199254740992.0.
            return(property.doubleValue() < parameter.doubleValue());
        } else {
            return(false);
        }
    }

    protected boolean isLessThanOrEqual(byte [] parameter, byte [] property) {
        if ((property != null) && (parameter != null)) {
            for (int i=0; (i<property.length) && (i<parameter.length); i++) {
                if (property[i] < parameter[i]) return(true);
                else if (property[i] > parameter[i]) return(false);
            }
            // Reached when the shared prefix is equal; equal arrays pass here because their
            // lengths match.
            return(property.length <= parameter.length);
        } else {
            return(false);
        }
    }

    protected boolean isLessThanOrEqual(String parameter, String property) {
        if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) <= 0);
        } else {
            return(false);
        }
    }

    protected boolean isLessThanOrEqual(Date parameter, Date property) {
        if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) <= 0);
        } else {
            return(false);
        }
    }

    protected boolean isLessThanOrEqual(Number parameter, Number property) {
        if ((property != null) && (parameter != null)) {
            return(property.doubleValue() <= parameter.doubleValue());
        } else {
            return(false);
        }
    }

    protected boolean isGreaterThan(byte [] parameter, byte [] property) {
        if ((property != null) && (parameter != null)) {
            for (int i=0; (i<property.length) && (i<parameter.length); i++) {
                if (property[i] > parameter[i]) return(true);
                else if (property[i] < parameter[i]) return(false);
            }
            // Mirrors isLessThan with the roles swapped: a longer array that shares the other's
            // prefix is greater.
            return(property.length > parameter.length);
        } else {
            return(false);
        }
    }

    protected boolean isGreaterThan(String parameter, String property) {
        if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) > 0);
        } else {
            return(false);
        }
    }

    protected boolean isGreaterThan(Date parameter, Date property) {
        if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) > 0);
        } else {
            return(false);
        }
    }

    protected boolean isGreaterThan(Number parameter, Number property) {
        if ((property != null) && (parameter != null)) {
            return(property.doubleValue() > parameter.doubleValue());
        } else {
            return(false);
        }
    }

    protected boolean isGreaterThanOrEqual(byte [] parameter, byte [] property) {
        if ((property != null) && (parameter != null)) {
            for (int i=0; (i<property.length) && (i<parameter.length); i++) {
                if (property[i] > parameter[i]) return(true);
                else if (property[i] < parameter[i]) return(false);
            }
            return(property.length >= parameter.length);
        } else {
            return(false);
        }
    }

    protected boolean isGreaterThanOrEqual(String parameter, String property) {
        if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) >= 0);
        } else {
            return(false);
        }
    }

    protected boolean isGreaterThanOrEqual(Date parameter, Date property) {
        if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) >= 0);
        } else {
            return(false);
        }
    }

    protected boolean isGreaterThanOrEqual(Number parameter, Number property) {
        if ((property != null) && (parameter != null)) {
            return(property.doubleValue() >= parameter.doubleValue());
        } else {
            return(false);
        }
    }

    protected boolean isEqual(byte [] parameter, byte [] property) {
        // The identity check also covers both null; after it, both arrays must match in length and
        // in every byte.
        if (property == parameter) {
            return(true);
        } else if ((property != null) && (parameter != null)) {
            if (property.length != parameter.length) return(false);
            for (int i=0; i<property.length; i++) {
                if (property[i] != parameter[i]) return(false);
            }
            return(true);
        } else {
            return(false);
        }
    }

    protected boolean isEqual(String parameter, String property) {
        if (property == parameter) {
            return(true);
        } else if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) == 0);
        } else {
            return(false);
        }
    }

    protected boolean isEqual(Date parameter, Date property) {
        if (property == parameter) {
            return(true);
        } else if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) == 0);
        } else {
            return(false);
        }
    }

    protected boolean isEqual(Number parameter, Number property) {
        if (property == parameter) {
            return(true);
        } else if ((property != null) && (parameter != null)) {
            // Double equality means Integer 1 equals Double 1.0, while NaN never equals anything
            // unless it is the same reference.
            return(property.doubleValue() == parameter.doubleValue());
        } else {
            return(false);
        }
    }

    protected boolean isNotEqual(byte [] parameter, byte [] property) {
        if (property == parameter) {
            return(false);
        } else if ((property != null) && (parameter != null)) {
            // Each isNotEqual gives the exact negation of the matching isEqual for every input,
            // nulls included.
            if (property.length != parameter.length) return(true);
            for (int i=0; i<property.length; i++) {
                if (property[i] != parameter[i]) return(true);
            }
            return(false);
        } else {
            return(true);
        }
    }

    protected boolean isNotEqual(String parameter, String property) {
        if (property == parameter) {
            return(false);
        } else if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) != 0);
        } else {
            return(true);
        }
    }

    protected boolean isNotEqual(Date parameter, Date property) {
        if (property == parameter) {
            return(false);
        } else if ((property != null) && (parameter != null)) {
            return(property.compareTo(parameter) != 0);
        } else {
            return(true);
        }
    }

    protected boolean isNotEqual(Number parameter, Number property) {
        if (property == parameter) {
            return(false);
        } else if ((property != null) && (parameter != null)) {
            return(property.doubleValue() != parameter.doubleValue());
        } else {
            return(true);
        }
    }

    protected boolean isContains(String parameter, String property) {
        if ((property != null) && (parameter != null)) {
            // An empty parameter is found at index 0, so it is contained in any non-null property;
            // unlike isStartsWith, two nulls give false.
            return(property.indexOf(parameter) != -1);
        } else {
            return(false);
        }
    }

    protected boolean isStartsWith(String parameter, String property) {
        if (property == parameter) {
            return(true);
        } else if ((property != null) && (parameter != null)) {
            // An empty parameter always matches, since every string starts with the empty string.
            return(property.startsWith(parameter));
        } else {
            return(false);
        }
    }

    protected boolean isEndsWith(String parameter, String property) {
        if (property == parameter) {
            return(true);
        } else if ((property != null) && (parameter != null)) {
            return(property.endsWith(parameter));
        } else {
            return(false);
        }
    }

}
