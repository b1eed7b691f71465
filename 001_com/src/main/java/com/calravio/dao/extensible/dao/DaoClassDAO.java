/*
 * Declares the persistence operations for DaoClass records, each run in the DAOSession the caller
 * passes: insert, update and delete of one record, lookup of one record by package name and name,
 * and iterators by package or over all records.
 */
package com.calravio.dao.extensible.dao;

import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;
import com.calravio.dao.extensible.dto.DaoClass;
import com.calravio.dao.extensible.dto.DaoClassIterator;

public interface DaoClassDAO {

	public void insert(DaoClass dto, DAOSession session) throws DAOException, ValidationException;
	public void update(DaoClass dto, DAOSession session) throws DAOException, ValidationException;
	public void delete(DaoClass dto, DAOSession session) throws DAOException;
	public DaoClass find(String packageName, String name, DAOSession session) throws DAOException;
	public DaoClassIterator find(String packageName, DAOSession session) throws DAOException;
	public DaoClassIterator findAll(DAOSession session) throws DAOException;

}
