/*
 * Persistent deployment record: product ID and version, installation date and user, feature packs,
 * patches, dependent deployments and install location, linked to a parent and keyed by contextID.
 * A PDeploymentDataDAO obtained once at class load from the "pregistry" DAO factory does all
 * persistence and lookups. save chooses insert or update from the inherited inserting flag.
 * validate requires both contextID and productID. Every operation comes in one form that takes a
 * DAOSession and one that uses the factory's current session.
 */
package com.calravio.cs.reg.dto;

import com.calravio.cs.reg.dao.PDeploymentDataDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;

import java.util.Date;

public abstract class PDeploymentData extends DataObject
{
	private static final com.calravio.cs.logging.Log log = com.calravio.cs.logging.LogFactory.getLog(PDeploymentData.class);

    private String			parentID;
    private String					contextID;
    private String			productID;
    private String			productVersion;
    private Date			installationDate;
    private String			installedUser;
    /**
     * featurePacks, patches, dependDeployments and installLocation are each held as a single
     * String; this class neither parses nor checks their contents.
     */
    private String					featurePacks;
    private String					patches;
    private String					dependDeployments;
    private String					installLocation;

    private static PRegistryFactory _factory = null;
    private static PDeploymentDataDAO _dao = null;
    static {
        // A DAOException is only logged, so _factory and _dao stay null and every later call
        // relies on this lookup having succeeded.
        try {
            _factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry");
            _dao = _factory.getPDeploymentDataDAO();
        } catch (DAOException ex) {
            log.error("Error initializing DAOFactory instance",ex);
        }
    }

	public String getParentID() {
		return parentID;
	}
    public void setParentID(String parentID) {
		this.parentID = parentID;
	}

    public String getContextID() {
		return contextID;
	}
    public void setContextID(String contextID) {
		this.contextID = contextID;
	}

	public String getProductID() {
		return productID;
	}
    public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductVersion() {
		return productVersion;
	}
    public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public Date getInstallationDate() {
		return installationDate;
	}
    public void setInstallationDate(Date installationDate) {
		this.installationDate = installationDate;
	}

	public String getInstalledUser() {
		return installedUser;
	}
    public void setInstalledUser(String installedUser) {
		this.installedUser = installedUser;
	}

    public String getFeaturePacks() {
		return featurePacks;
	}
    public void setFeaturePacks(String featurePacks) {
		this.featurePacks = featurePacks;
	}

    public String getPatches() {
		return patches;
	}
    public void setPatches(String patches) {
		this.patches = patches;
	}

    public String getDependDeployments() {
		return dependDeployments;
	}
    public void setDependDeployments(String dependDeployments) {
		this.dependDeployments = dependDeployments;
	}

    public String getInstallLocation() {
		return installLocation;
	}
    public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}


    public void save()
        throws DAOException, ValidationException
    {
        // Uses the two-flag session overload, unlike the finders, which call the no-argument
        // getCurrentDAOSession.
        save(_factory.getCurrentDAOSession(false, false));
    }
    public void save(DAOSession _session)
        throws DAOException, ValidationException
    {
        // inserting, inherited from DataObject, picks insert for a new record and update
        // otherwise.
        if (inserting) {
            _dao.insert(this,_session);
        } else {
            _dao.update(this,_session);
        }
    }
    public void destroy()
        throws DAOException
    {
        destroy(_factory.getCurrentDAOSession(false, false));
    }
    public void destroy(DAOSession _session)
        throws DAOException
    {
        _dao.delete(this,_session);
    }
    public void validate()
        throws ValidationException
    {
        // Checks contextID and productID separately and throws once with every failure. With
        // contextID "c1" and an empty productID, the list holds one RequiredPropertyException for
        // productID; with both null, it holds two.
        java.util.ArrayList errors = new java.util.ArrayList();
        if (contextID == null || "".equals(contextID)) {
            errors.add(new RequiredPropertyException(this,"contextID"));
        }
        if (productID == null || "".equals(productID)) {
            errors.add(new RequiredPropertyException(this,"productID"));
        }
        if (errors.size() > 0) {
            throw new ValidationException(this,errors);
        }
    }


    /**
     * PComponent.getDeploymentData calls this form, passing the component's own contextID, so a
     * component and its deployment data share that key.
     */
    public static PDeploymentData find(String contextID)
        throws DAOException
    {
        return find(contextID,_factory.getCurrentDAOSession());
    }
    public static PDeploymentData find(String contextID, DAOSession _session)
        throws DAOException
    {
        return _dao.find(contextID,_session);
    }
    public static PDeploymentDataIterator findByParent(String parentID)
        throws DAOException
    {
        return findByParent(parentID,_factory.getCurrentDAOSession());
    }
    public static PDeploymentDataIterator findByParent(String parentID, DAOSession _session)
        throws DAOException
    {
        return _dao.findByParent(parentID,_session);
    }

    public static PDeploymentDataIterator findAll()
        throws DAOException
    {
        return findAll(_factory.getCurrentDAOSession());
    }
    public static PDeploymentDataIterator findAll(DAOSession _session)
        throws DAOException
    {
        return _dao.findAll(_session);
    }

    /**
     * Goes to the DAO's searchByParent, which is a different query from findByParent.
     */
    public static PDeploymentDataIterator searchByParent(String parentID)
        throws DAOException
    {
        return searchByParent(parentID,_factory.getCurrentDAOSession());
    }
    public static PDeploymentDataIterator searchByParent(String parentID, DAOSession _session)
        throws DAOException
    {
        return _dao.searchByParent(parentID,_session);
    }

}
