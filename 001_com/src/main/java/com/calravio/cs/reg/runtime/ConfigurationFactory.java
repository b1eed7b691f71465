package com.calravio.cs.reg.runtime;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.Configuration;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PConfiguration;
import com.calravio.cs.reg.exceptions.ConfigurationNotFoundException;
import com.calravio.cs.reg.util.RegUtil;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.ValidationException;

/**
 * This factory knows how to create Configuration objects.
 */
class ConfigurationFactory {
    /** Used to issue messages to the log */
    private static final Log log = LogFactory.getLog(ConfigurationFactory.class);

    /** Factory for creating PRegistry objects. */
    private PRegistryFactory factory = null;

    /** Factory for creating Attributes objects. */
    private AttributesFactory attributesFactory = null;

    /**
     * Initializes any required factories.
     * @throws GenException
     */
    ConfigurationFactory() throws GenException {
        attributesFactory = new AttributesFactory();
        try {
            // A lookup failure is logged and rethrown, so construction fails rather than leaving
            // factory null.
            factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry"); //$NON-NLS-1$
        } catch (DAOException ex) {
            //Special case for initialization.
            log.error("Error initializing configuration factory", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Creates a Configuration instance based on a PConfiguration.
     * @param pobject The persistent configuration
     * @return A configuration representing the persistent configuration.
     * @throws GenException
     */
    Configuration newConfiguration(PConfiguration pobject) throws GenException {
        Configuration object = new Configuration();

        object.setParentID(pobject.getParentID());
        object.setContextID(pobject.getContextID());
        object.setName(pobject.getName());
        object.setDescription(pobject.getDescription());
        // Attributes are read using the context ID set above, so the IDs must be copied first.
        object.setAttributes(attributesFactory.get(object));

        return object;
    }

    /**
     * Adds a collection of configuration definitions to a common parent.
     * @param parent The parent object for the configurations.
     * @param object The configurations to add.
     * @throws GenException
     */
    void add(RegistryObject parent, Configuration[] object) throws GenException {
        // Configurations are added in array order. A failure stops the loop, and earlier ones stay
        // saved.
        for (int i = 0, limit = object.length; i < limit; i++)
            add(parent, object[i]);
    }

    /**
     * Modifies a collection of configuration definitions to a common parent.
     * @param parent The parent object for the configurations.
     * @param object The configurations to modify.
     * @throws GenException
     */
    void modify(RegistryObject parent, Configuration[] object) throws GenException {
        for (int i = 0, limit = object.length; i < limit; i++)
            modify(parent, object[i]);
    }

    /**
     * Removes a set of configurations from the system.
     * @param parent  The parent of the configurations.
     * @param name    The names of the configurations to remove.
     * @throws GenException
     */
    void remove(RegistryObject parent, String[] name) throws GenException {
        for (int i = 0, limit = name.length; i < limit; i++) {
            remove(parent, name[i]);
        }
    }

    /**
     * Adds a configuration definition to the system.
     * @param parent The parent object for the configuration definition.
     * @param object The configuration definition.
     * @throws GenException
     */
    void add(RegistryObject parent, Configuration object) throws GenException {
        String name = object.getName();
        String parentID = parent.getContextID();
        String contextID = RegUtil.contextID(parent, name);

        // The caller's Configuration is updated in place with the derived IDs, even if saving then
        // fails.
        object.setParentID(parentID);
        object.setContextID(contextID);

        try {
            PConfiguration pobject = factory.newPConfiguration();
            pobject.setParentID(parentID);
            pobject.setContextID(contextID);
            pobject.setName(name);
            pobject.setDescription(object.getDescription());
            pobject.save();
            // Attributes are written after the configuration record, and AttributesFactory.set
            // replaces any that exist. If that step fails, the saved record remains.
            attributesFactory.set(object, object.getAttributes());
        } catch (ValidationException ex) {
            log.error("Validation error creating configuration", ex); //$NON-NLS-1$
            throw new GenException(ex);
        } catch (DAOException ex) {
            log.error("DAO error creating configuration", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Modifies the information about a configuration.
     * @param parent The parent object.
     * @param object The Configuration instance that holds the information about
     *  the configuration.
     * @throws GenException
     */
    void modify(RegistryObject parent, Configuration object) throws GenException {
        // The record is located by an ID derived from the name, so modify cannot rename a
        // configuration. A changed name looks up a different record.
        String contextID = RegUtil.contextID(parent, object.getName());

        object.setParentID(parent.getContextID());
        object.setContextID(contextID);

        try {
            PConfiguration pobject = null;

            try {
                pobject = PConfiguration.find(contextID);
            } catch (DAORecordNotFoundException ex) {
                // A missing record is reported as ConfigurationNotFoundException without logging.
                throw new ConfigurationNotFoundException();
            }

            // The parent and context IDs are written again, so the stored record matches the IDs
            // just set on the object.
            pobject.setParentID(parent.getContextID());
            pobject.setContextID(contextID);
            pobject.setName(object.getName());
            pobject.setDescription(object.getDescription());
            pobject.save();
            attributesFactory.set(object, object.getAttributes());
        } catch (ValidationException ex) {
            log.error("Validation error modifying configuration", ex); //$NON-NLS-1$
            throw new GenException(ex);
        } catch (DAOException ex) {
            log.error("DAO error modifying configuration", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Removes a configuration and its attributes from the registry.
     * @param parent The parent registry object.
     * @param name  The name of the configuration to remove.
     * @throws GenException
     */
    void remove(RegistryObject parent, String name) throws GenException {
        String contextID = RegUtil.contextID(parent, name);

        try {
            try {
                // Attributes are deleted before the lookup, so they are removed even when no
                // configuration record exists for that ID.
                attributesFactory.remove(contextID);
                PConfiguration pobject = PConfiguration.find(contextID);
                pobject.destroy();
            } catch (DAORecordNotFoundException ex) {
                //Not found: nothing to remove.
            }
        } catch (DAOException ex) {
            log.error("DAO error deleting configuration", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }
}
