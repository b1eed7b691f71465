/*
 * Declares persistence operations for PSolution records inside a caller-supplied DAOSession.
 * Single records are inserted, updated, deleted or found by context ID, and PSolutionIterator
 * results come from findByParent, findAll and searchByParent.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PSolution;
import com.calravio.cs.reg.dto.PSolutionIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PSolutionDAO {

	public void insert( PSolution psolution, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void update( PSolution psolution, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void delete( PSolution psolution, DAOSession session ) 
		throws DAOException;

	/**
	 * Returns a single PSolution for one context ID, while the parent queries return iterators.
	 */
	public PSolution find( String contextID, DAOSession session )
		throws DAOException;

	public PSolutionIterator findByParent( String contextID, 
		DAOSession session )
		throws DAOException;

	public PSolutionIterator findAll( DAOSession session )
		throws DAOException;

	public PSolutionIterator searchByParent( String contextID, 
		DAOSession session )
		throws DAOException;

}
