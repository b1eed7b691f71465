package com.calravio.cs.reg.runtime;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PAttribute;
import com.calravio.cs.reg.dto.PAttributeIterator;
import com.calravio.cs.reg.util.RegUtil;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.ValidationException;

import java.util.Iterator;

/**
 * This factory knows how to create Attributes objects.
 */
class AttributesFactory {
    /** Used to issue messages to the log */
    private static final Log log = LogFactory.getLog(AttributesFactory.class);

    /** Factory for creating PRegistry objects. */
    PRegistryFactory factory = null;

    /**
     * Initializes any required factories.
     * @throws GenException
     */
    AttributesFactory() throws GenException {
        try {
            // A lookup failure is logged and rethrown, so construction fails rather than leaving
            // factory null.
            factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry"); //$NON-NLS-1$
        } catch (DAOException ex) {
            //Special case for initialization.
            log.error("Error initializing attributes factory", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Returns the attributes for a given registry object.
     * @param parent The registry object that owns the attributes.
     * @return An Attributes instance.
     * @throws GenException
     */
    Attributes get(RegistryObject parent) throws GenException {
        Attributes object = new Attributes();
        try {
           // Attributes are keyed by the parent's context ID, so the parent must already carry
           // one.
           PAttributeIterator i = PAttribute.findByParent(parent.getContextID());
           while (i.hasNext()) {
               PAttribute pattr = i.next();
               // Array values are stored as one string, and the array flag decides whether RegUtil
               // splits it back into a String[].
               if (pattr.isArray()) {
                   object.put(new Attribute(pattr.getName(), RegUtil.stringToStringArray(pattr.getValue())));
               } else {
                   object.put(new Attribute(pattr.getName(), pattr.getValue()));
               }
           }
        } catch (DAOException ex) {
            log.error("DAO error reading attributes", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }

        return object;
    }

    /**
     * Sets the attributes for a given registry object.
     * @param parent The parent object that will own the attributes.
     * @param object The attribute list.
     * @throws GenException
     */
    void set(RegistryObject parent, Attributes object) throws GenException {
        try {
            // This replaces the attributes rather than merging them. Every stored attribute of the
            // parent is deleted first, so a null or empty object leaves the parent with none.
            remove(parent.getContextID());
            if (object != null) {
                Iterator i =  object.getAll();
                while (i.hasNext()) {
                    Attribute attr = (Attribute)i.next();
                    String name = attr.getName();
                    Object value = attr.getValue();
                    PAttribute pattr = factory.newPAttribute();
                    pattr.setParentID(parent.getContextID());
                    // Each attribute gets its own context ID, derived from the parent and the
                    // attribute name.
                    pattr.setContextID(RegUtil.contextID(parent, name));
                    pattr.setName(name);
                    // Only String[] is flagged as an array. Any other value is cast to String, so
                    // a value of another type throws ClassCastException here.
                    if (value instanceof String[]) {
                        pattr.setArray(Boolean.TRUE);
                        pattr.setValue(RegUtil.stringArrayToString((String[])value));
                    } else {
                        pattr.setArray(Boolean.FALSE);
                        pattr.setValue((String)value);
                    }
                    pattr.save();
                }
            }
        } catch (ValidationException ex) {
            log.error("Validation error setting attributes", ex); //$NON-NLS-1$
            throw new GenException(ex);
        } catch (DAOException ex) {
            log.error("DAO error setting attributes", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Removes a set of attributes from the system.
     * @param parent The object that owns the attributes.
     * @throws GenException
     */
    void remove(RegistryObject parent) throws GenException {
        remove(parent.getContextID());
    }

    /**
     * Removes the attributes for a registry object from the database.
     * @param parentID The parent context ID.
     * @throws GenException
     */
    void remove(String parentID) throws GenException {
        try {
            // Every attribute row found for the parent is destroyed. If none are found, nothing
            // happens.
            PAttributeIterator i = PAttribute.findByParent(parentID);
            while (i.hasNext()) {
                i.next().destroy();
            }
        } catch (DAOException ex) {
            log.error("DAO error setting attributes", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }
}
