package com.calravio.cs.reg.runtime;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.DeploymentData;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PDeploymentData;
import com.calravio.cs.reg.util.RegUtil;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.ValidationException;

/**
 * This factory knows how to create DeploymentData objects.
 */
class DeploymentDataFactory {
    /** Used to issue messages to the log */
    private static final Log log = LogFactory.getLog(DeploymentDataFactory.class);

    /** Factory for creating PRegistry objects. */
    PRegistryFactory factory = null;

    /** Factory for creating Attributes objects. */
    private AttributesFactory attributesFactory = null;

    /**
     * Initializes any required factories.
     * @throws GenException
     */
    DeploymentDataFactory() throws GenException {
        attributesFactory = new AttributesFactory();
        try {
            // A lookup failure is logged and rethrown, so construction fails rather than leaving
            // factory null.
            factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry"); //$NON-NLS-1$
        } catch (DAOException ex) {
            //Special case for initialization.
            log.error("Error initializing deployment data factory", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Creates a Deployment Data instance based on a PDeploymentData.
     * @param pobject The persistent deployment data
     * @return The corresponding deployment data.
     * @throws GenException
     */
    DeploymentData newDeploymentData(PDeploymentData pobject) throws GenException {
        DeploymentData object = new DeploymentData();

        object.setParentID(pobject.getParentID());
        object.setContextID(pobject.getContextID());
        // Dependent deployments and patches are stored as single strings and split back into
        // arrays here.
        object.setDependentDeployments(RegUtil.stringToStringArray(pobject.getDependDeployments()));
        object.setFeaturePacks(pobject.getFeaturePacks());
        object.setInstallationDate(pobject.getInstallationDate());
        object.setInstalledUser(pobject.getInstalledUser());
        object.setInstallLocation(pobject.getInstallLocation());
        object.setPatches(RegUtil.stringToStringArray(pobject.getPatches()));
        object.setProductID(pobject.getProductID());
        object.setProductVersion(pobject.getProductVersion());
        // Attributes are read using the context ID set above, so the IDs must be copied first.
        object.setAttributes(attributesFactory.get(object));

        return object;
    }

    /**
     * Creates a new set of deployment data.
     * @param parent The parent object of the deployment data.
     * @param object The deployment data.
     * @return The new deployment data.
     * @throws GenException
     */
    DeploymentData create(RegistryObject parent, DeploymentData object) throws GenException {
        String parentID = parent.getContextID();
        // Here the context ID is derived from the parent and the data's name. set instead keys the
        // record by the parent's own context ID.
        String contextID = RegUtil.contextID(parent, object.getName());

        try {
            PDeploymentData pobject = factory.newPDeploymentData();
            pobject.setParentID(parentID);
            pobject.setContextID(contextID);
            pobject.setProductID(object.getProductID());
            pobject.setProductVersion(object.getProductVersion());
            pobject.setInstallationDate(object.getInstallationDate());
            pobject.setInstalledUser(object.getInstalledUser());
            pobject.setInstallLocation(object.getInstallLocation());
            pobject.setFeaturePacks(object.getFeaturePacks());
            pobject.setPatches(RegUtil.stringArrayToString(object.getPatches()));
            pobject.setDependDeployments(RegUtil.stringArrayToString(object.getDependentDeployments()));
            pobject.save();
            // The result is a new object read back from the saved record, not the argument.
            return newDeploymentData(pobject);
        } catch (ValidationException ex) {
            log.error("Validation error creating deployment data", ex); //$NON-NLS-1$
            throw new GenException(ex);
        } catch (DAOException ex) {
            log.error("DAO error creating deployment data", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Sets the deployment data for an object.
     * @param parent The object that owns the data.
     * @param object The deployment data.
     * @return The new deployment data instance.
     * @throws GenException
     */
    DeploymentData set(RegistryObject parent, DeploymentData object) throws GenException {
        try {
            PDeploymentData pdeployment = null;

            try {
                // Try to locate an existing deployment object.
                pdeployment = PDeploymentData.find(parent.getContextID());
            } catch (DAORecordNotFoundException ex) {
                //Not an error.
            }

            // A null object means delete. Existing data is destroyed and null is returned, and
            // with nothing stored nothing happens.
            if (object == null) {
                if (pdeployment != null)
                    pdeployment.destroy();
            } else {
                // An existing record is updated in place, and a new one is created only when none
                // was found.
                if (pdeployment == null) {
                    // Create new data record.
                    pdeployment = factory.newPDeploymentData();
                }

                // The record takes the parent's parent ID and the parent's own context ID, so the
                // lookup above finds it on the next call.
                pdeployment.setParentID(parent.getParentID());
                pdeployment.setContextID(parent.getContextID());
                pdeployment.setProductID(object.getProductID());
                pdeployment.setProductVersion(object.getProductVersion());
                pdeployment.setInstallationDate(object.getInstallationDate());
                pdeployment.setInstalledUser(object.getInstalledUser());
                pdeployment.setInstallLocation(object.getInstallLocation());
                pdeployment.setFeaturePacks(object.getFeaturePacks());
                pdeployment.setPatches(RegUtil.stringArrayToString(object.getPatches()));
                pdeployment.setDependDeployments(RegUtil.stringArrayToString(object.getDependentDeployments()));

                pdeployment.save();

                // The result is a new object read back from the saved record, including its stored
                // attributes.
                object = newDeploymentData(pdeployment);
            }

            return object;
        } catch (ValidationException ex) {
            log.error("Validation error updating deployment data", ex); //$NON-NLS-1$
            throw new GenException(ex);
        } catch (DAOException ex) {
            log.error("DAO error updating deployment data", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }

    /**
     * Removes any deployment data objects associated with a parent object.
     * @param parent The parent object.
     * @throws GenException
     */
    void remove(RegistryObject parent) throws GenException {
        remove(parent.getContextID());
    }

    /**
     * Removes any deployment data objects associated with a parent object
     * based on its context ID
     * @param parentID The parent object ID.
     * @throws GenException
     */
    void remove(String parentID) throws GenException {
        try {
            try {
                // The lookup uses the given ID directly. remove(RegistryObject) passes the
                // parent's context ID, matching the key used by set.
                PDeploymentData pobject = PDeploymentData.find(parentID);
                pobject.destroy();
            } catch (DAORecordNotFoundException ex) {
                //Not an error.
            }
        } catch (DAOException ex) {
            log.error("DAO error deleting deployment data", ex); //$NON-NLS-1$
            throw new GenException(ex);
        }
    }
}
