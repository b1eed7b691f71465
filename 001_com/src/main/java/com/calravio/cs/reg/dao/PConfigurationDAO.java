/*
 * Declares persistence operations for PConfiguration records, each run within a DAOSession that
 * the caller supplies. Single records are inserted, updated, deleted or found by context ID, and
 * PConfigurationIterator results come from findByParent, findAll and searchByParent.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PConfiguration;
import com.calravio.cs.reg.dto.PConfigurationIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PConfigurationDAO {

	/**
	 * Insert and update may raise ValidationException as well as DAOException; delete and the
	 * finders declare only DAOException.
	 */
	public void insert( PConfiguration pconfiguration, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void update( PConfiguration pconfiguration, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void delete( PConfiguration pconfiguration, DAOSession session ) 
		throws DAOException;

	public PConfiguration find( String contextID, DAOSession session )
		throws DAOException;

	public PConfigurationIterator findByParent( String contextID, 
		DAOSession session )
		throws DAOException;

	public PConfigurationIterator findAll( DAOSession session )
		throws DAOException;

	public PConfigurationIterator searchByParent( String contextID, 
		DAOSession session )
		throws DAOException;

}
