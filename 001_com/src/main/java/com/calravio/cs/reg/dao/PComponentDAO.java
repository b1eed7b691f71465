/*
 * Declares persistence operations for PComponent records inside a caller-supplied DAOSession. It
 * covers insert, update and delete of one record, lookup of one by context ID, and three iterator
 * queries: by parent, over all records, and searchByParent.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PComponent;
import com.calravio.cs.reg.dto.PComponentIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PComponentDAO {

	public void insert( PComponent pcomponent, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void update( PComponent pcomponent, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void delete( PComponent pcomponent, DAOSession session ) 
		throws DAOException;

	public PComponent find( String contextID, DAOSession session )
		throws DAOException;

	public PComponentIterator findByParent( String contextID, 
		DAOSession session )
		throws DAOException;

	public PComponentIterator findAll( DAOSession session )
		throws DAOException;

	/**
	 * searchByParent takes the same parent context ID and returns the same iterator type as
	 * findByParent.
	 */
	public PComponentIterator searchByParent( String contextID, 
		DAOSession session )
		throws DAOException;

}
