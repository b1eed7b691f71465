/*
 * Declares persistence operations for PAttribute records, each run inside a caller-supplied
 * DAOSession: insert, update and delete of one record, lookup of one by context ID, and iteration
 * by parent context ID or over all records.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PAttribute;
import com.calravio.cs.reg.dto.PAttributeIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PAttributeDAO {

	/**
	 * Only insert and update declare ValidationException; the others raise only DAOException.
	 */
	public void insert( PAttribute pattribute, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void update( PAttribute pattribute, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void delete( PAttribute pattribute, DAOSession session ) 
		throws DAOException;

	public PAttribute find( String contextID, DAOSession session )
		throws DAOException;

	public PAttributeIterator findByParent( String contextID, 
		DAOSession session )
		throws DAOException;

	public PAttributeIterator findAll( DAOSession session )
		throws DAOException;

}
