/*
 * Declares persistence for ExtensionProperty records, each call run in the given DAOSession. One
 * record is keyed by package name, class name and property name; the find overloads narrow by
 * dropping key parts from the end, to one class, one package, or none for findAll.
 */
package com.calravio.dao.extensible.dao;

import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;
import com.calravio.dao.extensible.dto.ExtensionProperty;
import com.calravio.dao.extensible.dto.ExtensionPropertyIterator;

public interface ExtensionPropertyDAO {

	public void insert(ExtensionProperty dto, DAOSession session) throws DAOException, ValidationException;
	public void update(ExtensionProperty dto, DAOSession session) throws DAOException, ValidationException;
	public void delete(ExtensionProperty dto, DAOSession session) throws DAOException;
	public ExtensionProperty find(String packageName, String className, String name, DAOSession session) throws DAOException;
	public ExtensionPropertyIterator find(String packageName, String className, DAOSession session) throws DAOException;
	public ExtensionPropertyIterator find(String packageName, DAOSession session) throws DAOException;
	public ExtensionPropertyIterator findAll(DAOSession session) throws DAOException;

}
