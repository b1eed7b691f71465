/*
 * Declares persistence for DaoPackage records in a caller-supplied DAOSession: insert, update and
 * delete of one package, lookup of a single package by its name, and an iterator over all
 * packages.
 */
package com.calravio.dao.extensible.dao;

import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;
import com.calravio.dao.extensible.dto.DaoPackage;
import com.calravio.dao.extensible.dto.DaoPackageIterator;

public interface DaoPackageDAO {

	public void insert(DaoPackage dto, DAOSession session) throws DAOException, ValidationException;
	public void update(DaoPackage dto, DAOSession session) throws DAOException, ValidationException;
	public void delete(DaoPackage dto, DAOSession session) throws DAOException;
	public DaoPackage find(String name, DAOSession session) throws DAOException;
	public DaoPackageIterator findAll(DAOSession session) throws DAOException;

}
