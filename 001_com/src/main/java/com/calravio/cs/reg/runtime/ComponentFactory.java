package com.calravio.cs.reg.runtime;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.Component;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.ComponentType;
import com.calravio.cs.reg.dto.PComponent;
import com.calravio.cs.reg.dto.PComponentIterator;
import com.calravio.cs.reg.dto.PConfiguration;
import com.calravio.cs.reg.dto.PConfigurationIterator;
import com.calravio.cs.reg.exceptions.ComponentNotFoundException;
import com.calravio.cs.reg.exceptions.NameChangedException;
import com.calravio.cs.reg.util.RegUtil;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.ValidationException;

/**
 * This factory knows how to create Component objects.
 */
class ComponentFactory {
    /** Used to issue messages to the log */
    private static final Log log = LogFactory.getLog(ComponentFactory.class);

    /** Factory for creating PRegistry objects. */
    private PRegistryFactory factory = null;

    /** Factory for creating Attributes objects. */
    private AttributesFactory attributesFactory = null;

    /** Factory for creating DeploymentData objects */
    private DeploymentDataFactory deploymentFactory = null;

    /** Factory for creating Configuration objects */
    private ConfigurationFactory configurationFactory;

    /** Task factory */
    private TaskFactory taskFactory;

    /** Task group factory */
    private TaskGroupFactory taskGroupFactory;

    /**
     * Initializes any required factories.
     * @throws GenException
     */
    ComponentFactory() throws GenException {
        // Each sub-factory is built before the DAO lookup, and a GenException from any of them
        // aborts this constructor.
        attributesFactory = new AttributesFactory();
        deploymentFactory = new DeploymentDataFactory();
        configurationFactory = new ConfigurationFactory();
        taskFactory = new TaskFactory();
        taskGroupFactory = new TaskGroupFactory();
        try {
            factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry"); //$NON-NLS-1$
        } catch (DAOException ex) {
            //Special case for initialization.
            log.error("Error initializing component factory", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Creates a Component instance based on a PComponent.
     * @param pobject The persistent component
     * @return A component representing the persistent component.
     * @throws GenException
     */
    Component newComponent(PComponent pobject) throws GenException {
        Component object = new Component();

        object.setParentID(pobject.getParentID());
        object.setContextID(pobject.getContextID());
        object.setName(pobject.getName());
        object.setDescription(pobject.getDescription());
        // A component with no type keeps its type unset instead of failing.
        ComponentType type = pobject.getType();
        if (type != null) {
            object.setType(type.getName());
        }
        // Attributes are read using the context ID set above, so the IDs must be copied first.
        object.setAttributes(attributesFactory.get(object));

        return object;
    }

    /**
     * Creates a set of components from an array.
     * @param parent The parent object.
     * @param name  The array of component names.
     * @return The components that correspond to the names.
     * @throws GenException
     */
    Component[] create(RegistryObject parent, String[] name) throws GenException {
        Component[] result = new Component[name.length];

        // Components are created in name order. A failure stops the loop, and components already
        // saved for earlier names stay.
        for (int i = 0, limit = name.length; i < limit; i++)
            result[i] = create(parent, name[i]);

        return result;
    }

    /**
     * Modifies a set of components.
     * @param object The array of components.
     * @throws GenException
     */
    void modify(Component[] object) throws GenException {
        for (int i = 0, limit = object.length; i < limit; i++) {
            modify(object[i]);
        }
    }

    /**
     * Removes a set of components
     * @param parent The parent object.
     * @param name  The array of component names.
     * @throws GenException
     */
    void remove(RegistryObject parent, String[] name) throws GenException {
        // Components are removed in name order. A failure stops the loop, leaving later names in
        // place.
        for (int i = 0, limit = name.length; i < limit; i++) {
            remove(parent, name[i]);
        }
    }

    /**
     * Creates a new component.
     * @param parent The parent of the component.
     * @param name  The name of the new component.
     * @return The Component instance.
     * @throws GenException
     */
    Component create(RegistryObject parent, String name) throws GenException {
        String parentID = parent.getContextID();
        // The context ID is derived from the parent and the name, so the same name under the same
        // parent always maps to the same ID.
        String contextID = RegUtil.contextID(parent, name);

        try {
            PComponent pobject = factory.newPComponent();
            pobject.setParentID(parentID);
            pobject.setContextID(contextID);
            pobject.setName(name);
            // The record is saved before conversion, so the returned component reflects the stored
            // record.
            pobject.save();
            Component object = newComponent(pobject);

            return object;
        } catch (ValidationException ex) {
            log.error("Validation error creating component", ex); //$NON-NLS-1$
            throw new GenException(ex);
        } catch (DAOException ex) {
            log.error("DAO error creating component", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Modifies the information about a component.
     * @param object The Component instance that holds the information about
     *  the component.
     * @throws GenException
     */
    void modify(Component object) throws GenException {
        try {
            PComponent pobject = PComponent.find(object.getContextID());

            // The record is found by the context ID, which is derived from the name. A name that
            // differs from the stored one raises NameChangedException instead of renaming.
            if (!pobject.getName().equals(object.getName()))
                throw new NameChangedException();

            pobject.setDescription(object.getDescription());
            pobject.setType(ComponentType.get(object.getType()));
            pobject.save();

            // Deployment data is written only when it was explicitly set on the object, otherwise
            // the stored data is left alone. Attributes, by contrast, are always replaced.
            if  (object.isDeploymentDataSet())
                deploymentFactory.set(object, object.getDeploymentData());

            attributesFactory.set(object, object.getAttributes());
        } catch (ValidationException ex) {
            log.error("Validation error updating component", ex); //$NON-NLS-1$
            throw new GenException(ex);
        } catch (DAORecordNotFoundException ex) {
            // A missing component is reported as ComponentNotFoundException without logging.
            throw new ComponentNotFoundException();
        } catch (DAOException ex) {
            log.error("DAO error updating component", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Removes a component (and all its sub-components) from the registry.
     * @param parent The parent registry object.
     * @param name  The name of the component to remove.
     * @throws GenException
     */
    void remove(RegistryObject parent, String name) throws GenException {
        String contextID = RegUtil.contextID(parent, name);

        try {
            try {
                // If no record exists for this context ID, nothing is removed and no error is
                // raised.
                PComponent pobject = PComponent.find(contextID);
                Component component = newComponent(pobject);

                // Delete the children.
                PComponentIterator i = PComponent.findByParent(contextID);
                while (i.hasNext()) {
                    PComponent pcomponent = i.next();
                    // The parent passed is a fresh copy of this component, so each child's context
                    // ID is derived from this component and the child's name. The children are
                    // removed recursively.
                    remove(this.newComponent(pobject), pcomponent.getName());
                }

                attributesFactory.remove(component);
                deploymentFactory.remove(component);

                // Clear out any configurations associated with this component.
                PConfigurationIterator configurations = PConfiguration.findByParent(contextID);
                while (configurations.hasNext()) {
                    configurationFactory.remove(component, configurations.next().getName());
                }

                // Remove any tasks associated with this component.
                taskFactory.remove(contextID);

                // Remove any task groups associated with this component
                taskGroupFactory.removeByParentID(contextID);

                // The component record is destroyed last, after its children, attributes,
                // deployment data, configurations, tasks and task groups.
                pobject.destroy();
            } catch (DAORecordNotFoundException ex) {
                //Not found: nothing to remove.
            }
        } catch (DAOException ex) {
            log.error("DAO error deleting component", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }
}
