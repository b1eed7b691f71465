/*
 * Extends DAOFactory for the extensible entities, pairing a creator for each of the three record
 * types with an accessor for its DAO; the DTO classes fetch their DAO through it at class load.
 */
package com.calravio.dao.extensible.dao;

import com.calravio.dao.DAOFactory;
import com.calravio.dao.extensible.dto.DaoClass;
import com.calravio.dao.extensible.dto.DaoPackage;
import com.calravio.dao.extensible.dto.ExtensionProperty;

public interface ExtensibleFactory extends DAOFactory {

	public DaoPackage               newDaoPackage();
	public DaoPackageDAO            getDaoPackageDAO();
	public DaoClass                 newDaoClass();
	public DaoClassDAO              getDaoClassDAO();
	public ExtensionProperty        newExtensionProperty();
	public ExtensionPropertyDAO     getExtensionPropertyDAO();

}
